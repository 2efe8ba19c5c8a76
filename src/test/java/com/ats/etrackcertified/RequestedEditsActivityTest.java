/*
 * Follows an edit the office requested for the driver's log from the list through confirmation.
 * After logging in against a BackOfficeServer and seeding one requestedEdits row dated yesterday,
 * it builds the list, clicks the row, builds the detail screen from the started intent, types a
 * note and confirms. It then checks the app went to the main menu, the server row was marked
 * confirmed with the note, and a duty-log row now exists at that moment.
 */
package com.ats.etrackcertified;

import static com.ats.etrackcertified.LogsTestSupport.daysAgo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ats.etrackcertified.backoffice.BackOfficeServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RequestedEditsActivityTest {
	private BackOfficeServer server;

	@After
	public void tearDown() {
		if (server != null) server.stop();
	}

	/** The office's requested edit is listed, opened and confirmed with a note; the edit enters the log. */
	@Test
	public void listsAndConfirmsARequestedEdit() throws Exception {
		server = LogsTestSupport.startLoggedIn("JSMITH", "truck1");
		// The request time is month/day/year with a 12-hour clock in US/Central, while the duty
		// log below is looked up by yyyy-MM-dd and the 24-hour 08:00:00 for the same moment.
		String when = daysAgo("M/d/yyyy", 1) + " 08:00:00 AM";
		server.store().insert("requestedEdits", new JSONObject().put("DriverID", "1001").put("StatusChangeDateTime", when)
				.put("DutyStatusNumber", 4).put("ManualChangeReason", "Pre-trip inspection").put("LocationFromDriver", "Tulsa")
				.put("MessageToDriver", "Please add your pre-trip time").put("RequestedBy", "Office Admin").put("SequenceNumber", "501"));

		RequestedEditsActivity list = Robolectric.buildActivity(RequestedEditsActivity.class).setup().get();
		ListView lv = list.findViewById(R.id.lvRequestedEdits);
		// Waiting for exactly one row, so a duplicate would make the wait time out as well as a
		// missing row.
		LogsTestSupport.waitFor(() -> lv.getAdapter().getCount() == 1);
		// performItemClick needs a row view; getView with a null convertView builds one.
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);

		RequestedEditsDetailActivity detail = Robolectric.buildActivity(RequestedEditsDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		// The detail screen loads in the background; a null or hidden progress dialog means
		// loading has ended.
		LogsTestSupport.waitFor(() -> detail.progressDialog == null || !detail.progressDialog.isShowing());
		// DutyStatusNumber 4 from the seeded row must display as the on-duty-not-driving text.
		assertEquals(detail.getString(R.string.GLOBAL_On_Duty_Not_Driving), ((TextView) detail.findViewById(R.id.tvStatusDisplay)).getText().toString());
		assertEquals("Office Admin", ((TextView) detail.findViewById(R.id.tvRequestedByDisplay)).getText().toString());
		((EditText) detail.findViewById(R.id.etRequestedEditsNote)).setText("Agreed, forgot to log it");
		detail.findViewById(R.id.btnConfirm).performClick();
		LogsTestSupport.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);

		// Confirming returns to the main menu.
		assertEquals(MainMenuActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		JSONObject edit = server.store().find("requestedEdits", "SequenceNumber", "501");
		assertTrue(edit.getBoolean("Confirmed"));
		assertEquals("Agreed, forgot to log it", edit.getString("DriverNote"));
		// Matches both DriverID and Time; only the first match's status is checked.
		List<JSONObject> logs = server.store().findAll("dutyLogs", "DriverID", "1001", "Time", daysAgo("yyyy-MM-dd", 1) + " 08:00:00");
		assertEquals(4, logs.get(0).getInt("DutyStatusNumber"));
	}
}
