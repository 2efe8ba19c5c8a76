/*
 * Robolectric tests that open the inspection entry screen from the inspections list, with a driver
 * logged in against a local back-office server. They check what the server stored and which screen
 * opens after sign-off. The Config swaps in the RealTabHost and RealTabSpec shadows from
 * TripsTestSupport. Each test starts its own server, and tearDown stops it if one was started.
 */
package com.ats.etrackcertified;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.ats.etrackcertified.backoffice.BackOfficeServer;
import com.ats.etrackcertified.dao.ETrackCertifiedSharedPreferences;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TripsTestSupport.RealTabHost.class, TripsTestSupport.RealTabSpec.class})
public class InspectionEntryActivityTest {
	// Null until a test logs in, hence the check in tearDown.
	private BackOfficeServer server;

	@After
	public void tearDown() {
		if (server != null) server.stop();
	}

	/** A pre-trip with a defect is entered and signed from the inspections screen, saved with its trip, and listed. */
	@Test
	public void preTripWithDefectIsSignedSavedAndListed() throws Exception {
		server = LogsTestSupport.startLoggedIn("JSMITH", "truck1");
		InspectionsActivity list = TripsTestSupport.inspections();
		list.findViewById(R.id.btnadd_inspection).performClick();
		// The entry screen is opened from the intent that the add button started.
		InspectionEntryActivity a = TripsTestSupport.openEntry(shadowOf(list).getNextStartedActivity());

		((CheckBox) a.findViewById(R.id.cbBrakeLines)).setChecked(true);
		((EditText) a.findViewById(R.id.etStartingODO)).setText("120500");
		a.findViewById(R.id.btnSignoffDriver).performClick();
		// Waits for sign-off to start the next screen before the server is checked.
		LogsTestSupport.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);

		// Finds the inspection stored for trip 5001 as a PRE signed off by the driver.
		JSONObject saved = server.store().findAll("inspections", "TripNumber", "5001", "InspectionType", "PRE", "DriverSignoff", "True").get(0);
		assertEquals("True", saved.getString("BrakeLines"));
		// Checking one defect box is enough to mark the inspection failed.
		assertEquals("True", saved.getString("InspectionFailed"));
		assertEquals("120500", saved.getString("StartODO"));
		assertEquals(MainMenuActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		ListView rows = TripsTestSupport.inspections().findViewById(R.id.lvInspections);
		// A fresh inspections screen must list the new PRE first, with the server's
		// TripInspectionID.
		assertEquals("PRE", ((InspectionEntryObject) rows.getAdapter().getItem(0)).getInspectionType());
		assertEquals(saved.getString("TripInspectionID"), ((InspectionEntryObject) rows.getAdapter().getItem(0)).getTripInspectionID());
	}

	/** Sent from the certify screen, the driver signs a post-trip that closes the trip: it is not restored as the active trip. */
	@Test
	public void postTripClosingTheTripOnTheCertifyPathLeavesNoTrip() throws Exception {
		server = LogsTestSupport.startLoggedIn("JSMITH", "truck1");
		InspectionsActivity list = TripsTestSupport.inspections();
		list.findViewById(R.id.btnadd_inspection).performClick();
		// The CertifyAfterSignOff extra must send the driver to the certify screen after signing,
		// as checked below.
		Intent entry = shadowOf(list).getNextStartedActivity().putExtra("CertifyAfterSignOff", true);
		InspectionEntryActivity a = TripsTestSupport.openEntry(entry);

		a.findViewById(R.id.rbPostTrip).performClick();
		((CheckBox) a.findViewById(R.id.cbCloseTrip)).setChecked(true);
		((EditText) a.findViewById(R.id.etEndingODO)).setText("120900");
		a.findViewById(R.id.btnSignoffDriver).performClick();
		LogsTestSupport.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);

		// Close trip must mark the trip closed on the server.
		assertTrue(server.store().find("trips", "TripNumber", "5001").optBoolean("Closed"));
		assertEquals(CertifiedMessagesActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		ETrackCertifiedSharedPreferences prefs = ETrackCertifiedSharedPreferences.getInstance(a);
		// Locally, the trip number is cleared and no pre-trip is flagged.
		assertEquals("", prefs.getTripNumber());
		assertEquals(0, prefs.getPreTripExists());
	}
}
