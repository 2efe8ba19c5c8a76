/*
 * Adds the reviewing driver's sign-off to a failed post-trip that a mechanic has already signed
 * off as corrected. It logs in as a driver who must review and opens the inspection from the list.
 * It checks that the reviewer button is visible, signs, waits for the back office record, and
 * checks that the screen moves on to the main menu.
 */
package com.ats.etrackcertified;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.ats.etrackcertified.backoffice.BackOfficeServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TripsTestSupport.RealTabHost.class, TripsTestSupport.RealTabSpec.class})
public class InspectionReviewingSignoffTest {
	private BackOfficeServer server;

	@After
	public void tearDown() {
		if (server != null) server.stop();
	}

	/** Once the mechanic has signed a failed post-trip off, a driver who must review (BBROWN) signs as reviewer. */
	@Test
	public void driverSignsOffMechanicsRepairAsReviewer() throws Exception {
		server = LogsTestSupport.startLoggedIn("BBROWN", "truck2");
		// The record already carries a driver sign-off, a mechanic sign-off by 2001 and corrected
		// defects. It has no ReviewingSignoff, which the wait below looks for.
		JSONObject post = server.store().insert("inspections", new JSONObject().put("DriverID", "1002").put("PartnerID", "1")
				.put("ClientID", "701").put("TripNumber", "5001").put("TripInspectionID", "78").put("InspectionType", "POST")
				.put("InspectionDateTime", TripsTestSupport.today()).put("InspectionFailed", "True").put("Horn", "True")
				.put("StartODO", "0").put("EndODO", "120900").put("DriverSignoff", "True").put("MechanicID", "2001")
				.put("MechanicSignoff", "True").put("AboveDefectsCorrected", "True"));
		InspectionsActivity list = TripsTestSupport.inspections();
		shadowOf((ListView) list.findViewById(R.id.lvInspections)).performItemClick(0);
		InspectionEntryActivity a = TripsTestSupport.openEntry(shadowOf(list).getNextStartedActivity());

		assertEquals(View.VISIBLE, a.findViewById(R.id.btnSignoffReviewing).getVisibility());
		a.findViewById(R.id.btnSignoffReviewing).performClick();
		// The sign-off reaches the server after the click, so the assertions wait for
		// ReviewingSignoff to become "True".
		LogsTestSupport.waitFor(() -> "True".equals(post.optString("ReviewingSignoff")));

		// ReviewingID is the logged-in driver's ID, 1002, not that of the driver who made the
		// inspection.
		assertEquals("1002", post.getString("ReviewingID"));
		// After signing, the entry screen's next started activity must be the main menu.
		assertEquals(MainMenuActivity.class.getName(), TripsTestSupport.next(a).getComponent().getClassName());
	}
}
