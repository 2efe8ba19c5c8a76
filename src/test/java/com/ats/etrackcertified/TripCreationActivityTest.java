package com.ats.etrackcertified;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.ats.etrackcertified.backoffice.BackOfficeServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class TripCreationActivityTest {
	private BackOfficeServer server;

	@After
	public void tearDown() {
		if (server != null) server.stop();
	}

	static void select(Spinner spinner, String item) {
		for (int i = 0; i < spinner.getCount(); i++) if (item.equals(spinner.getItemAtPosition(i))) spinner.setSelection(i);
	}

	static String lastDialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** Job 2: a driver without a trip goes from the inspections screen to a new trip; a missing truck is refused first. */
	@Test
	public void addTripFromInspectionsSavesTheTripWithVehicleTrailerAndType() throws Exception {
		server = LogsTestSupport.startLoggedIn("BBROWN", "truck2");
		InspectionsActivity list = Robolectric.buildActivity(InspectionsActivity.class).setup().get();
		TextView message = list.findViewById(R.id.tvEmptyMessage);
		LogsTestSupport.waitFor(() -> message.getText().length() > 0);
		list.findViewById(R.id.btnadd_inspection).performClick();
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(TripCreationActivity.class.getName(), next.getComponent().getClassName());

		TripCreationActivity a = Robolectric.buildActivity(TripCreationActivity.class, next).setup().get();
		Spinner truck = a.findViewById(R.id.spnTruckUnit);
		LogsTestSupport.waitFor(() -> truck.getCount() > 1 && !server.store().requests("GetVehicleByDriver").isEmpty()
				&& (a.progressDialog == null || !a.progressDialog.isShowing()));
		select(a.findViewById(R.id.spnTripType), a.getString(R.string.InspectionEntry_Short_Haul));
		LogsTestSupport.waitFor(() -> true);
		a.findViewById(R.id.btnsaveTrip_inspectionEntry).performClick();
		assertEquals(a.getString(R.string.InspectionEntry_Please_enter_a_truck), lastDialogMessage());
		assertTrue(server.store().requests("SaveTrip3").isEmpty());

		select(truck, "T200");
		((EditText) a.findViewById(R.id.etTrailerNo)).setText("TR-9");
		((EditText) a.findViewById(R.id.etShipper)).setText("Acme Foods");
		LogsTestSupport.waitFor(() -> true);
		a.findViewById(R.id.btnsaveTrip_inspectionEntry).performClick();
		LogsTestSupport.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);

		JSONObject trip = com.ats.etrackcertified.backoffice.LoginEndpoints.openTrip(server.store(), "1002");
		assertEquals("T200", trip.getString("VehicleID"));
		assertEquals("TR-9", trip.getString("TrailerID"));
		assertEquals("Acme Foods", trip.getString("Shippers"));
		assertEquals("S", trip.getString("TripType"));
		assertEquals(InspectionsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
