/*
 * Signs off a failed post-trip as a mechanic. A failed, driver-signed post-trip is inserted into
 * the back office. A mechanic account logs in and opens the inspection from the list, and its
 * sign-off button must be visible. The defects are marked corrected with initials, then the
 * sign-off is sent, and the test waits for the back office record to show it.
 */
package com.ats.etrackcertified;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.ats.etrackcertified.backoffice.BackOfficeServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TripsTestSupport.RealTabHost.class, TripsTestSupport.RealTabSpec.class})
public class InspectionMechanicSignoffTest {
	private BackOfficeServer server;

	@After
	public void tearDown() {
		if (server != null) server.stop();
	}

	/** A mechanic opens a failed post-trip from the list and signs the defects off as corrected. */
	@Test
	public void mechanicSignsOffFailedInspection() throws Exception {
		server = LogsTestSupport.startLoggedIn("MJONES", "wrench1");
		// The record has no mechanic fields yet. The wait below ends only when the sign-off writes
		// MechanicSignoff.
		JSONObject post = server.store().insert("inspections", new JSONObject().put("DriverID", "1001").put("PartnerID", "1")
				.put("ClientID", "701").put("TripNumber", "5001").put("TripInspectionID", "77").put("InspectionType", "POST")
				.put("InspectionDateTime", TripsTestSupport.today()).put("InspectionFailed", "True").put("Horn", "True")
				.put("StartODO", "0").put("EndODO", "120900").put("DriverSignoff", "True"));
		InspectionsActivity list = TripsTestSupport.inspections();
		// The list holds only the seeded inspection, so position 0 opens it.
		shadowOf((ListView) list.findViewById(R.id.lvInspections)).performItemClick(0);
		InspectionEntryActivity a = TripsTestSupport.openEntry(shadowOf(list).getNextStartedActivity());

		assertEquals(View.VISIBLE, a.findViewById(R.id.btnSignoffMechanic).getVisibility());
		((RadioButton) a.findViewById(R.id.rbAboveDefectsCorrected)).setChecked(true);
		((EditText) a.findViewById(R.id.etMechanicInitials)).setText("MJ");
		a.findViewById(R.id.btnSignoffMechanic).performClick();
		LogsTestSupport.waitFor(() -> "True".equals(post.optString("MechanicSignoff")));

		// MechanicID is "2001" although only initials were typed, so it comes from the logged-in
		// account.
		assertEquals("2001", post.getString("MechanicID"));
		assertEquals("True", post.getString("AboveDefectsCorrected"));
	}
}
