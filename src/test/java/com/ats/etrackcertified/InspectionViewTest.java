/*
 * Checks that an inspection already stored in the back office opens from the inspections list as a
 * read-only entry screen showing its recorded values. The test logs a driver in against a
 * BackOfficeServer, inserts one inspections row, clicks the first list row and builds the entry
 * activity the list started. tearDown stops that server, whose stop override in LogsTestSupport
 * also releases the app.
 */
package com.ats.etrackcertified;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.ats.etrackcertified.backoffice.BackOfficeServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The tab host and tab spec shadows are the ones from TripsTestSupport, used in place of
 * Robolectric's defaults.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TripsTestSupport.RealTabHost.class, TripsTestSupport.RealTabSpec.class})
public class InspectionViewTest {
	// Stays null if startLoggedIn throws, which is why tearDown checks it.
	private BackOfficeServer server;

	@After
	public void tearDown() {
		if (server != null) server.stop();
	}

	/** A past inspection opens read-only from the list, with its defects. */
	@Test
	public void pastInspectionOpensReadOnlyFromTheList() throws Exception {
		server = LogsTestSupport.startLoggedIn("JSMITH", "truck1");
		// InspectionDateTime is today so the row falls in the list's recent range; Horn True and
		// StartODO 120500 are the values the assertions read back.
		server.store().insert("inspections", new JSONObject().put("DriverID", "1001").put("PartnerID", "1").put("ClientID", "701")
				.put("TripNumber", "5001").put("TripInspectionID", "41").put("InspectionType", "PRE")
				.put("InspectionDateTime", TripsTestSupport.today()).put("InspectionFailed", "True").put("Horn", "True")
				.put("StartODO", "120500").put("EndODO", "0").put("DriverSignoff", "True"));
		InspectionsActivity list = TripsTestSupport.inspections();
		// Clicks row 0, the only row seeded; the list answers by starting the entry activity.
		shadowOf((ListView) list.findViewById(R.id.lvInspections)).performItemClick(0);
		InspectionEntryActivity a = TripsTestSupport.openEntry(shadowOf(list).getNextStartedActivity());

		CheckBox horn = a.findViewById(R.id.cbHorn);
		assertEquals(true, horn.isChecked());
		// Disabled while still checked shows the entry is read-only yet keeps the stored value.
		assertEquals(false, horn.isEnabled());
		assertEquals("120500", ((EditText) a.findViewById(R.id.etStartingODO)).getText().toString());
	}
}
