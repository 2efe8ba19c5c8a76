/*
 * Checks that a new pre-trip on a truck is held up by an unreviewed prior post-trip. It seeds a
 * closed trip on T100 whose failed post-trip was repaired and signed, but not reviewed. Pressing
 * Add must show the review dialog. Dismissing it must open that post-trip, read-only, with its
 * stored answers.
 */
package com.ats.etrackcertified;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;

import com.ats.etrackcertified.backoffice.BackOfficeServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TripsTestSupport.RealTabHost.class, TripsTestSupport.RealTabSpec.class})
public class InspectionVehicleReviewTest {
	private BackOfficeServer server;

	@After
	public void tearDown() {
		if (server != null) server.stop();
	}

	/** For a driver who must review (BBROWN), a new pre-trip on a truck whose last post-trip was repaired but not
	 * reviewed opens that post-trip read-only. */
	@Test
	public void newPreTripOpensThePriorPostTripForReview() throws Exception {
		server = LogsTestSupport.startLoggedIn("BBROWN", "truck2");
		// The closed trip belongs to driver 1001, not the logged-in driver, yet its truck T100 is
		// the one checked.
		server.store().insert("trips", new JSONObject().put("TripNumber", "4990").put("DriverID", "1001").put("Driver1ID", "1001")
				.put("VehicleID", "T100").put("PartnerID", "1").put("ClientID", "701").put("Closed", true));
		// The post-trip has driver and mechanic sign-offs and corrected defects, but no
		// ReviewingSignoff.
		server.store().insert("inspections", new JSONObject().put("DriverID", "1001").put("PartnerID", "1").put("ClientID", "701")
				.put("TripNumber", "4990").put("TripInspectionID", "66").put("InspectionType", "POST")
				.put("InspectionDateTime", TripsTestSupport.today()).put("InspectionFailed", "True").put("Horn", "True")
				.put("DriverSignoff", "True").put("MechanicSignoff", "True").put("AboveDefectsCorrected", "True"));
		InspectionsActivity list = TripsTestSupport.inspections();

		list.findViewById(R.id.btnadd_inspection).performClick();
		// Add does not open a blank entry. It first shows the dialog naming the trip that needs
		// review.
		LogsTestSupport.waitFor(LoginJobs::dialogShowing);
		assertEquals(list.getString(R.string.Inspections_previous_trip_needs_to_be_reviewed), LoginJobs.dialogText());
		LoginJobs.dismissDialog();
		// The intent the list starts after the dismissal is the one that opens the prior
		// inspection.
		Intent review = TripsTestSupport.next(list);

		// The intent points at the prior trip's POST inspection, not a new pre-trip.
		assertEquals("4990", review.getStringExtra("TripNumber"));
		assertEquals("POST", review.getStringExtra("InspectionType"));
		InspectionEntryActivity a = TripsTestSupport.openEntry(review);
		CheckBox horn = a.findViewById(R.id.cbHorn);
		assertTrue(horn.isChecked());
		// The horn box is checked from the stored "True" and disabled, so the answer is shown but
		// cannot be changed.
		assertFalse(horn.isEnabled());
	}
}
