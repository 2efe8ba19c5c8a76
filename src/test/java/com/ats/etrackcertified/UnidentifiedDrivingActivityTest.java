/*
 * Runs the unidentified-driving flow against the back-office server. Two records inserted for
 * yesterday appear in the list, and the summary screen folds them into a single day. The claim
 * button then marks both records claimed, empties the list and re-files the driver's current
 * status. The claim is checked in three places: the status-since time in shared preferences, the
 * Claimed flags on the server and the first SaveDriverDutyLog9_Mult request.
 */
package com.ats.etrackcertified;

import static com.ats.etrackcertified.LogsTestSupport.daysAgo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.ats.etrackcertified.backoffice.BackOfficeRequest;
import com.ats.etrackcertified.backoffice.BackOfficeServer;
import com.ats.etrackcertified.dao.ETrackCertifiedSharedPreferences;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnidentifiedDrivingActivityTest {
	private BackOfficeServer server;

	@After
	public void tearDown() {
		if (server != null) server.stop();
	}

	/**
	 * Inserts one record for driver 1001, dated yesterday at the given time, lasting 3600 s over
	 * 55 miles; event sets the GPS event name.
	 */
	private void record(String number, String time, String event) throws Exception {
		server.store().insert("unidentifiedRecords", new JSONObject().put("DriverID", "1001").put("RestRecordNumber", number)
				.put("GPSUnitID", "GPS7").put("GPSUnitTime", daysAgo("M/d/yyyy", 1) + " " + time).put("GPSCity", "Enid")
				.put("GPSState", "OK").put("GPSEventName", event).put("ElapsedSeconds", "3600").put("Miles", 55));
	}

	/** The daily summary, then both records claimed; the current status is re-filed one second after the last one. */
	@Test
	public void summaryThenClaimRefilesTheStatusAfterTheLastRecord() throws Exception {
		server = LogsTestSupport.startLoggedIn("JSMITH", "truck1");
		record("9001", "10:00:00 AM", "Drive");
		record("9002", "11:30:00 AM", "Travel Stop");

		UnidentifiedDrivingActivity a = Robolectric.buildActivity(UnidentifiedDrivingActivity.class).setup().get();
		ListView lv = a.findViewById(R.id.lvUnidentifiedDriving);
		// Both records must be listed before the summary and claim buttons are used.
		LogsTestSupport.waitFor(() -> lv.getAdapter().getCount() == 2);

		a.findViewById(R.id.btn_udd_Summary).performClick();
		UnidentifiedDrivingSummaryActivity summary = Robolectric.buildActivity(UnidentifiedDrivingSummaryActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		ListView days = summary.findViewById(R.id.lvUnidentifiedDrivingSummary);
		LogsTestSupport.waitFor(() -> days.getAdapter().getCount() == 1);
		UnidentifiedDrivingSummaryObject day = (UnidentifiedDrivingSummaryObject) days.getAdapter().getItem(0);
		// Two records of 3600 s each give 2.00 hours on duty, and only the Drive record counts, as
		// 1.00 hour driving.
		assertEquals("2.00", day.getHoursOnDuty());
		assertEquals("1.00", day.getHoursDriving());

		a.findViewById(R.id.btnClaimUnidentifiedDriving).performClick();
		// The later record starts at 11:30:00 AM, so the re-filed status begins one second after
		// it, at 11:30:01 AM.
		String since = daysAgo("M/d/yyyy", 1) + " 11:30:01 AM";
		ETrackCertifiedSharedPreferences prefs = ETrackCertifiedSharedPreferences.getInstance(a);
		// Waits for both the stored status time and the emptied list before the server state is
		// read.
		LogsTestSupport.waitFor(() -> since.equals(prefs.getCurrentStatusSinceDateTime()) && lv.getAdapter().getCount() == 0);

		assertTrue(server.store().find("unidentifiedRecords", "RestRecordNumber", "9001").getBoolean("Claimed"));
		assertTrue(server.store().find("unidentifiedRecords", "RestRecordNumber", "9002").getBoolean("Claimed"));
		BackOfficeRequest save = server.store().requests("SaveDriverDutyLog9_Mult").get(0);
		// The same instant, written in the request's MM/dd/yyyy 24-hour form.
		assertEquals(daysAgo("MM/dd/yyyy", 1) + " 11:30:01", save.ipi(7));
		assertEquals("1", save.p(8));
	}
}
