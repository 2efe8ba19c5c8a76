/*
 * Drives trip creation end to end against the back-office server that LogsTestSupport starts.
 * Closing driver 1001's open trip makes the inspections screen offer a new trip, and its add
 * button starts TripCreationActivity. The trip screen's save button first refuses an empty truck
 * without calling the server. With a truck chosen, it writes vehicle, trailer, shipper and trip
 * type into that same trip record and returns to the inspections list. Each selection waits until
 * the spinners have loaded, so the load cannot replace a value the test has just chosen.
 */
package com.ats.etrackcertified;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.ats.etrackcertified.backoffice.BackOfficeServer;
import com.ats.etrackcertified.backoffice.LoginEndpoints;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TripCreationActivityTest {
	/**
	 * Set inside the test; tearDown stops it, and skips the stop when the test failed before a
	 * server was started.
	 */
	private BackOfficeServer server;

	@After
	public void tearDown() {
		if (server != null) server.stop();
	}

	/** A driver whose trip is closed goes from the inspections screen to a new trip; a missing truck is refused first. */
	@Test
	public void addTripFromInspectionsSavesTheTripWithVehicleTrailerAndType() throws Exception {
		server = LogsTestSupport.startLoggedIn("JSMITH", "truck1");
		// Marking the open trip closed is what makes the inspections screen show the
		// all-trips-closed message awaited below.
		LoginEndpoints.openTrip(server.store(), "1001").put("Closed", true);
		InspectionsActivity list = Robolectric.buildActivity(InspectionsActivity.class).setup().get();
		TextView message = list.findViewById(R.id.tvEmptyMessage);
		// The add button is pressed only after the screen has finished loading its trip state,
		// shown by this message.
		LogsTestSupport.waitFor(() -> message.getText().toString().equals(list.getString(R.string.Inspections_All_trips_closed_and_complete)));
		list.findViewById(R.id.btnadd_inspection).performClick();
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(TripCreationActivity.class.getName(), next.getComponent().getClassName());

		TripCreationActivity a = Robolectric.buildActivity(TripCreationActivity.class, next).setup().get();
		Spinner truck = a.findViewById(R.id.spnTruckUnit);
		// Waits for the truck list to hold more than its blank entry, for the GetVehicleByDriver
		// call to be made and for any progress dialog to close.
		LogsTestSupport.waitFor(() -> truck.getCount() > 1 && !server.store().requests("GetVehicleByDriver").isEmpty()
				&& (a.progressDialog == null || !a.progressDialog.isShowing()));
		TripsTestSupport.select(a.findViewById(R.id.spnTripType), a.getString(R.string.InspectionEntry_Short_Haul));
		// Picks the blank entry by exact match, so the save below must refuse with the
		// enter-a-truck dialog.
		TripsTestSupport.select(truck, "");
		LogsTestSupport.waitFor(() -> true);
		a.findViewById(R.id.btnsaveTrip_inspectionEntry).performClick();
		assertEquals(a.getString(R.string.InspectionEntry_Please_enter_a_truck), TripsTestSupport.lastDialogMessage());
		// The refusal happens in the screen, before any SaveTrip3 request reaches the server.
		assertTrue(server.store().requests("SaveTrip3").isEmpty());

		TripsTestSupport.select(truck, "T200");
		((EditText) a.findViewById(R.id.etTrailerNo)).setText("TR-9");
		((EditText) a.findViewById(R.id.etShipper)).setText("Acme Foods");
		LogsTestSupport.waitFor(() -> true);
		a.findViewById(R.id.btnsaveTrip_inspectionEntry).performClick();
		// A good save ends by starting the next screen; its intent is read at the end, after the
		// stored trip is checked.
		LogsTestSupport.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);

		JSONObject trip = LoginEndpoints.openTrip(server.store(), "1001");
		assertEquals("T200", trip.getString("VehicleID"));
		assertEquals("TR-9", trip.getString("TrailerID"));
		assertEquals("Acme Foods", trip.getString("Shippers"));
		// Choosing Short Haul is stored on the server as the one-letter trip type "S".
		assertEquals("S", trip.getString("TripType"));
		assertEquals(InspectionsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
