/*
 * Deletes a seeded fuel purchase through the list and detail screens. It then checks that the back
 * office no longer holds the purchase. It also checks that the list, reopened from the intent the
 * detail screen sends back, shows no rows once it has fetched again.
 */
package com.ats.etrackcertified;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.ats.etrackcertified.backoffice.BackOfficeServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FuelPurchaseDeleteTest {
	private BackOfficeServer server;

	@After
	public void tearDown() {
		if (server != null) server.stop();
	}

	/** A listed purchase is opened and deleted; the list no longer shows it. */
	@Test
	public void listedPurchaseIsDeleted() throws Exception {
		server = LogsTestSupport.startLoggedIn("JSMITH", "truck1");
		// Seeds one purchase for vehicle T100 in the back office before the list screen opens.
		TripsTestSupport.fuelPurchase(server);
		FuelPurchasesActivity list = TripsTestSupport.fuelPurchases(server, "T100 - T100");
		ListView rows = list.findViewById(R.id.lvFuelPurchases);
		// The list loads asynchronously. A click before the single row is present would find
		// nothing at position 0.
		LogsTestSupport.waitFor(() -> rows.getAdapter().getCount() == 1);
		shadowOf(rows).performItemClick(0);

		FuelPurchasesDetailActivity detail = Robolectric.buildActivity(FuelPurchasesDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		TripsTestSupport.settled();
		detail.findViewById(R.id.btnDelete_FuelPurchasesDetail).performClick();
		// Returns the intent the detail screen started after the delete. It is used below to
		// reopen the list the way the app does.
		Intent back = TripsTestSupport.next(detail);

		assertTrue(server.store().findAll("fuelPurchases", "VehicleID", "T100").isEmpty());
		// The fetch count is taken before the list reopens. The wait below can then end only on
		// the new fetch, not on the one made before the delete.
		int fetched = server.store().requests("Get_IFTAFuelPurchases").size();
		FuelPurchasesActivity again = Robolectric.buildActivity(FuelPurchasesActivity.class, back).setup().get();
		ListView after = again.findViewById(R.id.lvFuelPurchases);
		LogsTestSupport.waitFor(() -> server.store().requests("Get_IFTAFuelPurchases").size() > fetched);
		TripsTestSupport.settled();
		// No rows means the reopened list was built from the refreshed, now empty, server data.
		assertEquals(0, after.getAdapter().getCount());
	}
}
