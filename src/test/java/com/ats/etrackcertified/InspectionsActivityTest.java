package com.ats.etrackcertified;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.ats.etrackcertified.backoffice.BackOfficeServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InspectionsActivityTest {
	private BackOfficeServer server;

	@After
	public void tearDown() {
		if (server != null) server.stop();
	}

	/** Job 1: the inspections screen (the main menu's Inspections button) lists the driver's trip inspections of the last days. */
	@Test
	public void mainMenuOpensTheTripsInspections() throws Exception {
		server = LogsTestSupport.startLoggedIn("JSMITH", "truck1");
		server.store().insert("inspections", new JSONObject().put("DriverID", "1001").put("PartnerID", "1").put("ClientID", "701")
				.put("TripNumber", "5001").put("TripInspectionID", "41").put("InspectionType", "PRE")
				.put("InspectionDateTime", TripsTestSupport.today()).put("InspectionFailed", "True").put("StartODO", "120500").put("EndODO", "0"));

		InspectionsActivity a = Robolectric.buildActivity(InspectionsActivity.class).setup().get();
		ListView list = a.findViewById(R.id.lvInspections);
		LogsTestSupport.waitFor(() -> list.getAdapter().getCount() > 0);

		InspectionEntryObject row = (InspectionEntryObject) list.getAdapter().getItem(0);
		assertEquals("5001", row.getTripNumber());
		assertEquals("PRE", row.getInspectionType());
		assertEquals("41", row.getTripInspectionID());
		assertEquals(1, server.store().requests("GetRS_TripInspections_Mult2").size());
	}
}
