package com.ats.etrackcertified;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;

import com.ats.etrackcertified.backoffice.BackOfficeServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DutyLogChangesActivityTest {
	private BackOfficeServer server;

	@After
	public void tearDown() {
		if (server != null) server.stop();
	}

	/** The day's records are listed; one is opened, its reason and location edited and saved. */
	@Test
	public void listsTheDayAndEditsARecord() throws Exception {
		server = LogsTestSupport.startLoggedIn("JSMITH", "truck1");
		JSONObject row = LogsTestSupport.dutyLog(server, "1001", 0, "00:30:00", 4).put("ManualChangeReason", "Yard check")
				.put("LocationFromDriver", "Tulsa");

		DutyLogChangesActivity list = Robolectric.buildActivity(DutyLogChangesActivity.class).setup().get();
		ListView lv = list.findViewById(R.id.lvDutyLogChanges);
		LogsTestSupport.waitFor(() -> lv.getAdapter().getCount() == 1);
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);

		DutyLogChangesDetailActivity detail = Robolectric.buildActivity(DutyLogChangesDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		LogsTestSupport.waitFor(() -> server.store().requests("GetDriverDailyLogViewDrivingDayImageGraph").size() > 0
				&& (detail.progressDialog == null || !detail.progressDialog.isShowing()));
		assertEquals("Yard check", ((EditText) detail.findViewById(R.id.etReason)).getText().toString());
		((EditText) detail.findViewById(R.id.etReason)).setText("Fuel and inspection");
		((EditText) detail.findViewById(R.id.etLocation)).setText("Broken Arrow");
		detail.findViewById(R.id.btnSave).performClick();
		LogsTestSupport.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);

		assertEquals("U", server.store().requests("Save_DutyChange5").get(0).p(7));
		assertEquals("Fuel and inspection", row.getString("ManualChangeReason"));
		assertEquals("Broken Arrow", row.getString("LocationFromDriver"));
		assertEquals(4, row.getInt("DutyStatusNumber"));
	}
}
