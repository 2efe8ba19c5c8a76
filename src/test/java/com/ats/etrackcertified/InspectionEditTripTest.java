/*
 * Edits the open trip's header from the inspections screen. It seeds an open trip for driver 1001
 * with a known shipper and checks that Edit Trip shows it. It then changes the bill of lading,
 * shipper and commodity, saves, and waits until the back office trip holds the new values.
 */
package com.ats.etrackcertified;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.ats.etrackcertified.backoffice.BackOfficeServer;
import com.ats.etrackcertified.backoffice.LoginEndpoints;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TripsTestSupport.RealTabHost.class, TripsTestSupport.RealTabSpec.class})
public class InspectionEditTripTest {
	private BackOfficeServer server;

	@After
	public void tearDown() {
		if (server != null) server.stop();
	}

	/** The trip header's bill of lading, shipper and commodity are changed from the inspections screen's Edit Trip. */
	@Test
	public void tripHeaderIsEdited() throws Exception {
		server = LogsTestSupport.startLoggedIn("JSMITH", "truck1");
		// put returns the same object, so trip is the record openTrip returned, and the wait below
		// reads it again.
		JSONObject trip = LoginEndpoints.openTrip(server.store(), "1001").put("Shippers", "Old Shipper");
		InspectionsActivity list = TripsTestSupport.inspections();
		list.findViewById(R.id.btnedit_trip).performClick();
		InspectionEntryActivity a = TripsTestSupport.openEntry(shadowOf(list).getNextStartedActivity());
		assertEquals("Old Shipper", ((EditText) a.findViewById(R.id.etShipper)).getText().toString());

		((EditText) a.findViewById(R.id.etBillofLadingNumbers)).setText("BOL-55");
		((EditText) a.findViewById(R.id.etShipper)).setText("Acme Foods");
		((EditText) a.findViewById(R.id.etCommodity)).setText("Produce");
		a.findViewById(R.id.btnsaveTrip_inspectionEntry).performClick();
		// The save reaches the server after the click returns, so the assertions wait for the
		// shipper to change first.
		LogsTestSupport.waitFor(() -> "Acme Foods".equals(trip.optString("Shippers")));

		// The bill of lading field is stored as ShippingDocuments.
		assertEquals("BOL-55", trip.getString("ShippingDocuments"));
		assertEquals("Produce", trip.getString("Commodity"));
		// The first SaveTrip3 request has "U" as parameter 6.
		assertEquals("U", server.store().requests("SaveTrip3").get(0).p(6));
	}
}
