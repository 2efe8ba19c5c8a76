/*
 * Adds a fuel purchase from scratch. The list opens from the IFTA menu, vehicle T100 is picked,
 * and a blank detail screen is filled with city, state and price. A first save without units must
 * be refused, with no request sent. After units are added the save goes through, the stored record
 * is checked field by field, and the list, reopened from the intent the detail screen sends back,
 * shows the new row.
 */
package com.ats.etrackcertified;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FuelPurchasesActivityTest {
	private BackOfficeServer server;

	@After
	public void tearDown() {
		if (server != null) server.stop();
	}

	/** From the IFTA menu, a purchase is added for the chosen vehicle (units first required), sent with its trip, and listed. */
	@Test
	public void purchaseIsAddedFromTheIftaMenuAndListed() throws Exception {
		server = LogsTestSupport.startLoggedIn("JSMITH", "truck1");
		IFTAMenuActivity menu = Robolectric.buildActivity(IFTAMenuActivity.class, TripsTestSupport.viaPopupMenu(R.id.item_ifta)).setup().get();
		menu.findViewById(R.id.btnFuelPurchases).performClick();
		FuelPurchasesActivity list = Robolectric.buildActivity(FuelPurchasesActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
		Spinner vehicles = list.findViewById(R.id.spn_fp_Vehicle);
		// The vehicle spinner fills asynchronously, so selection waits for entries beyond a first
		// one.
		LogsTestSupport.waitFor(() -> vehicles.getCount() > 1);
		TripsTestSupport.select(vehicles, "T100 - T100");
		// Picking the vehicle starts a fetch of its purchases. Add is clicked only after that
		// fetch is made.
		LogsTestSupport.waitFor(() -> !server.store().requests("Get_IFTAFuelPurchases").isEmpty());
		TripsTestSupport.settled();
		list.findViewById(R.id.btnadd_FuelPurchases).performClick();

		FuelPurchasesDetailActivity detail = Robolectric.buildActivity(FuelPurchasesDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		Spinner states = detail.findViewById(R.id.spn_fpd_StateDisplay);
		LogsTestSupport.waitFor(() -> states.getCount() > 1);
		TripsTestSupport.settled();
		((EditText) detail.findViewById(R.id.et_fpd_CityDisplay)).setText("Tulsa");
		// The state is picked by its display name, and the stored record must hold "OK".
		TripsTestSupport.select(states, "Oklahoma");
		((EditText) detail.findViewById(R.id.et_fpd_Purchase_Price)).setText("410.25");
		LogsTestSupport.waitFor(() -> true);
		detail.findViewById(R.id.btnSave_FuelPurchasesDetail).performClick();
		// Units are still empty, so the save stops at this validation dialog. The line below
		// checks that no save request reached the server.
		assertEquals(detail.getString(R.string.FuelPurchasesDetail_Please_enter_units_purchased), TripsTestSupport.lastDialogMessage());
		assertTrue(server.store().requests("Save_IFTAFuelPurchase").isEmpty());

		((EditText) detail.findViewById(R.id.et_fpd_Units_Purchased)).setText("120.5");
		detail.findViewById(R.id.btnSave_FuelPurchasesDetail).performClick();
		Intent back = TripsTestSupport.next(detail);

		List<JSONObject> saved = server.store().findAll("fuelPurchases", "VehicleID", "T100");
		assertEquals(1, saved.size());
		assertEquals("Tulsa", saved.get(0).getString("City"));
		assertEquals("OK", saved.get(0).getString("StateCode"));
		// The units are stored as typed, "120.5", without the two-decimal form the edit screen
		// shows.
		assertEquals("120.5", saved.get(0).getString("Units"));
		// No trip was entered on screen, yet the record must carry trip 5001.
		assertEquals("5001", saved.get(0).getString("TripNumber"));

		// The intent from next(detail) reopens the list, which fetches again and must show the one
		// saved row.
		FuelPurchasesActivity again = Robolectric.buildActivity(FuelPurchasesActivity.class, back).setup().get();
		ListView rows = again.findViewById(R.id.lvFuelPurchases);
		LogsTestSupport.waitFor(() -> rows.getAdapter().getCount() == 1);
		assertEquals("Tulsa", ((FuelPurchasesObject) rows.getAdapter().getItem(0)).getCity());
	}
}
