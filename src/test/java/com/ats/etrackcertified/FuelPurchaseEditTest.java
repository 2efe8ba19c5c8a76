/*
 * Edits a seeded fuel purchase. It opens the purchase from the list and checks that the units
 * field shows the stored amount, then changes units and price and saves. It checks that the back
 * office changed the same record, not a new one, and left its state and trip untouched.
 */
package com.ats.etrackcertified;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.ats.etrackcertified.backoffice.BackOfficeServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FuelPurchaseEditTest {
	private BackOfficeServer server;

	@After
	public void tearDown() {
		if (server != null) server.stop();
	}

	/** A listed purchase is opened and its units and price changed, keeping its sequence and trip. */
	@Test
	public void listedPurchaseIsEdited() throws Exception {
		server = LogsTestSupport.startLoggedIn("JSMITH", "truck1");
		// The assertions at the end read this object again after the save, so they depend on it
		// being the record the store updates.
		JSONObject purchase = TripsTestSupport.fuelPurchase(server);
		FuelPurchasesActivity list = TripsTestSupport.fuelPurchases(server, "T100 - T100");
		ListView rows = list.findViewById(R.id.lvFuelPurchases);
		LogsTestSupport.waitFor(() -> rows.getAdapter().getCount() == 1);
		shadowOf(rows).performItemClick(0);

		FuelPurchasesDetailActivity detail = Robolectric.buildActivity(FuelPurchasesDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		Spinner states = detail.findViewById(R.id.spn_fpd_StateDisplay);
		// The state spinner fills asynchronously. Waiting for more than one entry makes sure the
		// real list has arrived before the form is read.
		LogsTestSupport.waitFor(() -> states.getCount() > 1);
		TripsTestSupport.settled();
		EditText units = detail.findViewById(R.id.et_fpd_Units_Purchased);
		// The stored units are shown with two decimals, so "120.50".
		assertEquals("120.50", units.getText().toString());
		units.setText("130");
		((EditText) detail.findViewById(R.id.et_fpd_Purchase_Price)).setText("452.10");
		detail.findViewById(R.id.btnSave_FuelPurchasesDetail).performClick();
		TripsTestSupport.next(detail);

		// The first save request has "U" as parameter 3, and the vehicle still has exactly one
		// purchase afterwards.
		assertEquals("U", server.store().requests("Save_IFTAFuelPurchase").get(0).p(3));
		assertEquals(1, server.store().findAll("fuelPurchases", "VehicleID", "T100").size());
		assertEquals("130", purchase.getString("Units"));
		assertEquals("452.10", purchase.getString("PurchaseAmount"));
		// The state code and trip number were not touched on screen and must come back unchanged.
		assertEquals("OK", purchase.getString("StateCode"));
		assertEquals("5001", purchase.getString("TripNumber"));
	}
}
