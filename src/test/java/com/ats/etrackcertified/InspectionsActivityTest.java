/*
 * Checks the path from login to the inspections list. The rule supplies the server, LoginJobs goes
 * from the launcher through login to the main menu, and the Inspections button opens the list,
 * which fills from one back-office request. closeScreens pauses and destroys each activity
 * LoginJobs built so their timers end with the test.
 */
package com.ats.etrackcertified;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;

import com.ats.etrackcertified.backoffice.BackOfficeRule;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InspectionsActivityTest {
	/**
	 * The rule owns the server for each test; the test only seeds its store.
	 */
	@Rule
	public BackOfficeRule backOffice = new BackOfficeRule();

	@After
	public void closeScreens() {
		LoginJobs.closeAll();
	}

	/** The inspections screen (the main menu's Inspections button) lists the driver's trip inspections of the last days. */
	@Test
	public void mainMenuOpensTheTripsInspections() throws Exception {
		// Seeded before login, so the row is present whenever the list first asks for it.
		backOffice.server.store().insert("inspections", new JSONObject().put("DriverID", "1001").put("PartnerID", "1").put("ClientID", "701")
				.put("TripNumber", "5001").put("TripInspectionID", "41").put("InspectionType", "PRE")
				.put("InspectionDateTime", TripsTestSupport.today()).put("InspectionFailed", "True").put("StartODO", "120500").put("EndODO", "0"));
		Activity mainMenu = LoginJobs.loginFromLaunch(backOffice, "JSMITH", "truck1");

		mainMenu.findViewById(R.id.btnInspections).performClick();
		InspectionsActivity a = (InspectionsActivity) LoginJobs.open(mainMenu);
		ListView list = a.findViewById(R.id.lvInspections);
		// The list loads in the background; waitFor runs the main looper until the adapter has a
		// row, or fails after 40 seconds.
		LogsTestSupport.waitFor(() -> list.getAdapter().getCount() > 0);

		InspectionEntryObject row = (InspectionEntryObject) list.getAdapter().getItem(0);
		assertEquals("5001", row.getTripNumber());
		assertEquals("PRE", row.getInspectionType());
		assertEquals("41", row.getTripInspectionID());
		// Exactly one GetRS_TripInspections_Mult2 request shows the list fetched its rows once.
		assertEquals(1, backOffice.server.store().requests("GetRS_TripInspections_Mult2").size());
	}
}
