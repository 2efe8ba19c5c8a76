/*
 * Tests the Rest Break start and end buttons, each pressed on a freshly built change-status
 * screen. press waits for loading to finish, opens the Rest Break panel, presses the chosen button
 * and checks that the main menu is started. The test then reads the driver's stored status and
 * today's daily comments from the server.
 */
package com.ats.etrackcertified;

import static com.ats.etrackcertified.LogsTestSupport.daysAgo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.ats.etrackcertified.backoffice.BackOfficeServer;
import com.ats.etrackcertified.backoffice.LogEndpoints;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChangeStatusRestBreakTest {
	private BackOfficeServer server;

	@After
	public void tearDown() {
		if (server != null) server.stop();
	}

	/**
	 * Builds a new screen on each call because filing a status moves on to the main menu.
	 */
	private void press(int panelButton, int button) throws Exception {
		ChangeStatusActivity a = Robolectric.buildActivity(ChangeStatusActivity.class).setup().get();
		LogsTestSupport.waitFor(() -> a.progressDialog == null || !a.progressDialog.isShowing());
		a.findViewById(panelButton).performClick();
		a.findViewById(button).performClick();
		LogsTestSupport.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals(MainMenuActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	/** Rest Break start and end each file their status and add their line to the day's comments. */
	@Test
	public void restBreakStartAndEndAddTheirComments() throws Exception {
		server = LogsTestSupport.startLoggedIn("JSMITH", "truck1");
		press(R.id.btnRestBreak, R.id.btnRestBreakON);
		press(R.id.btnRestBreak, R.id.btnRestBreakOFF);

		JSONObject driver = server.store().find("drivers", "DriverID", "1001");
		// After the break ends, the driver's stored status is 13.
		assertEquals("13", driver.getString("DutyStatusNumber"));
		// dailyRow picks today's row, and its comment lines are joined by CR LF, so splitting
		// yields one line per press.
		String[] lines = LogEndpoints.dailyRow(server.store(), "1001", daysAgo("MM/dd/yyyy", 0)).getString("DriverComments").split("\r\n");
		// Exactly two lines are expected, start and then end, in the order the buttons were
		// pressed.
		assertEquals(2, lines.length);
		assertTrue(lines[0], lines[0].startsWith("Start Rest Break at "));
		assertTrue(lines[1], lines[1].startsWith("End Rest Break at "));
	}
}
