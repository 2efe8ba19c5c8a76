package com.ats.etrackcertified;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.ats.etrackcertified.backoffice.BackOfficeServer;
import com.ats.etrackcertified.backoffice.LoginEndpoints;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {InspectionEntryActivityTest.RealTabHost.class, InspectionEntryActivityTest.RealTabSpec.class})
public class InspectionEntryActivityTest {
	/** Robolectric's own TabHost shadow adds no tab indicators; these let the real TabHost run, as on a device. */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	private BackOfficeServer server;

	@After
	public void tearDown() {
		if (server != null) server.stop();
	}

	/** The inspections screen once its list and trip state are loaded. */
	static InspectionsActivity inspections(Intent intent) throws Exception {
		InspectionsActivity a = Robolectric.buildActivity(InspectionsActivity.class, intent).setup().get();
		ListView list = a.findViewById(R.id.lvInspections);
		TextView message = a.findViewById(R.id.tvEmptyMessage);
		LogsTestSupport.waitFor(() -> a.findViewById(R.id.btnadd_inspection).isEnabled()
				&& (message.getText().length() > 0 || list.getAdapter().getCount() > 0));
		return a;
	}

	static InspectionEntryActivity open(Intent intent) throws Exception {
		InspectionEntryActivity a = Robolectric.buildActivity(InspectionEntryActivity.class, intent).setup().get();
		LogsTestSupport.waitFor(() -> a.progressDialog == null || !a.progressDialog.isShowing());
		return a;
	}

	/** Job 4: a pre-trip with a defect is entered and signed from the inspections screen, saved with its trip, and listed. */
	@Test
	public void preTripWithDefectIsSignedSavedAndListed() throws Exception {
		server = LogsTestSupport.startLoggedIn("JSMITH", "truck1");
		LoginEndpoints.openTrip(server.store(), "1001").put("TripType", "L");
		InspectionsActivity list = inspections(null);
		list.findViewById(R.id.btnadd_inspection).performClick();
		InspectionEntryActivity a = open(shadowOf(list).getNextStartedActivity());

		((CheckBox) a.findViewById(R.id.cbBrakeLines)).setChecked(true);
		((EditText) a.findViewById(R.id.etStartingODO)).setText("120500");
		a.findViewById(R.id.btnSignoffDriver).performClick();
		LogsTestSupport.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);

		JSONObject saved = server.store().findAll("inspections", "TripNumber", "5001", "InspectionType", "PRE", "DriverSignoff", "True").get(0);
		assertEquals("True", saved.getString("BrakeLines"));
		assertEquals("True", saved.getString("InspectionFailed"));
		assertEquals("120500", saved.getString("StartODO"));
		assertEquals(MainMenuActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		ListView rows = inspections(null).findViewById(R.id.lvInspections);
		assertEquals("PRE", ((InspectionEntryObject) rows.getAdapter().getItem(0)).getInspectionType());
		assertEquals(saved.getString("TripInspectionID"), ((InspectionEntryObject) rows.getAdapter().getItem(0)).getTripInspectionID());
	}
}
