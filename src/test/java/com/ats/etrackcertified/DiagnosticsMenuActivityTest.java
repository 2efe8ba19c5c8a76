package com.ats.etrackcertified;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.ats.etrackcertified.backoffice.BackOfficeServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DiagnosticsMenuActivityTest {
	private BackOfficeServer server;

	@After
	public void tearDown() {
		if (server != null) server.stop();
	}

	/**
	 * Adapters fill in the background; wait until there is at least one item before reading it.
	 */
	private static ListView list(android.app.Activity a, int id) throws Exception {
		ListView l = a.findViewById(id);
		LogsTestSupport.waitFor(() -> l.getAdapter().getCount() > 0);
		return l;
	}

	/** From the popup menu, the diagnostics menu reaches ELD information, the data feed and the properties. */
	@Test
	public void menuReachesEldInformationDataFeedAndProperties() throws Exception {
		server = LogsTestSupport.startLoggedIn("JSMITH", "truck1");
		// One GPS event gives the data feed a first row to show.
		server.store().insert("gpsEvents", new JSONObject().put("DriverID", "1001").put("DriverDateTime", "12/01/2026 08:15:00")
				.put("GPSCity", "Amarillo").put("GPSState", "TX").put("GPSEventName", "Ignition On"));
		// The menu is started with the intent the popup menu's diagnostics item would send.
		DiagnosticsMenuActivity menu = Robolectric.buildActivity(DiagnosticsMenuActivity.class,
				TripsTestSupport.viaPopupMenu(R.id.item_diagnostics)).setup().get();

		menu.findViewById(R.id.btnELDInformation).performClick();
		// Each screen is built from the intent the menu started; reading it removes it, so each
		// button is checked against its own.
		EldInformationActivity eld = Robolectric.buildActivity(EldInformationActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
		// The first ELD information row is the username, which must be the logged-in driver.
		EldInformationObject user = (EldInformationObject) list(eld, R.id.lvEldInformation).getAdapter().getItem(0);
		assertEquals(eld.getString(R.string.ELDInformation_ELD_Username), user.getName());
		assertEquals("JSMITH", user.getValue());

		menu.findViewById(R.id.btnDataFeed).performClick();
		DataFeedActivity feed = Robolectric.buildActivity(DataFeedActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
		assertEquals("Amarillo", ((DataFeedObject) list(feed, R.id.lvdatafeed).getAdapter().getItem(0)).getCity());

		menu.findViewById(R.id.btnProperties).performClick();
		PropertiesActivity properties = Robolectric.buildActivity(PropertiesActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
		// More than one row shows that the properties list was really filled.
		assertTrue(list(properties, R.id.lvProperties).getAdapter().getCount() > 1);
	}
}
