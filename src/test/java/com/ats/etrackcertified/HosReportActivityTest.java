/*
 * Checks the HOS report's two lists against the local DCHOSData table. One row is saved through
 * the app's own duty change path, and a second, ECM link row is inserted directly for the same
 * user. Manual Dispositions must list only the first row. All must list both rows, in the order
 * they were added.
 */
package com.ats.etrackcertified;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.widget.ListView;

import com.ats.etrackcertified.backoffice.BackOfficeServer;
import com.ats.etrackcertified.dao.ETrackCertifiedSharedPreferences;
import com.ats.etrackcertified.util.RestUtilities;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HosReportActivityTest {
	private BackOfficeServer server;

	@After
	public void tearDown() {
		if (server != null) server.stop();
	}

	/** The HOS report's Manual Dispositions lists only the driver's own DCHOSData rows; All lists every row. */
	@Test
	public void reportListsTheLocalHosRowsBySource() throws Exception {
		server = LogsTestSupport.startLoggedIn("JSMITH", "truck1");
		// Saves duty status "4" through the app's own code, which makes the first DCHOSData row,
		// with event code "4".
		RestUtilities.SaveLogDutyStatusChange("4");
		ContentValues ecm = new ContentValues();
		// EventCode is empty, yet the All list is expected to show "drive", this row's
		// VehicleMotionStatus, as its event code.
		ecm.put("EventCode", "");
		ecm.put("VehicleMotionStatus", "drive");
		ecm.put("TransactionSource", ETrackCertifiedApplication.getTransactionSource_ECMLink());
		ecm.put("DriverDateTime", "2026-01-01 10:00:00");
		ecm.put("Odometer", "1200");
		// The user ID matches the first row's, so the two rows differ in transaction source and
		// not in owner.
		ecm.put("UserID", ETrackCertifiedSharedPreferences.getInstance(RuntimeEnvironment.getApplication()).getCurrentUserID());
		ETrackCertifiedApplication.getDatabase().insert("DCHOSData", null, ecm);

		HosReportActivity report = Robolectric.buildActivity(HosReportActivity.class).setup().get();
		report.findViewById(R.id.btnDisplayManualDispositions).performClick();
		HosDisplayActivity manual = Robolectric.buildActivity(HosDisplayActivity.class, shadowOf(report).getNextStartedActivity()).setup().get();
		ListView rows = manual.findViewById(R.id.lvHosDisplay);
		// Checked right after setup, with no wait, so the list must be filled during creation.
		assertEquals(1, rows.getAdapter().getCount());
		assertEquals("4", ((HosDisplayObject) rows.getAdapter().getItem(0)).getEventCode());

		report.findViewById(R.id.btnDisplayAll).performClick();
		HosDisplayActivity all = Robolectric.buildActivity(HosDisplayActivity.class, shadowOf(report).getNextStartedActivity()).setup().get();
		ListView allRows = all.findViewById(R.id.lvHosDisplay);
		assertEquals(2, allRows.getAdapter().getCount());
		// Index 1 is the row inserted here, listed after the row saved first.
		assertEquals("drive", ((HosDisplayObject) allRows.getAdapter().getItem(1)).getEventCode());
	}
}
