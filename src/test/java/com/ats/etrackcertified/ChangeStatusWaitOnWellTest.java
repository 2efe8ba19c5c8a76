/*
 * Tests the Wait On Well button for BBROWN, logged in from launch against the rule's back office.
 * After the dashboard's drive time shows, the test opens change status from the main menu, waits
 * for its progress dialog to close, and opens the Rest Break panel. It then checks that Wait On
 * Well is shown, presses it, and checks the status stored for driver 1002.
 */
package com.ats.etrackcertified;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.ats.etrackcertified.backoffice.BackOfficeRule;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChangeStatusWaitOnWellTest {
	@Rule
	public BackOfficeRule backOffice = new BackOfficeRule();

	@After
	public void closeScreens() {
		LoginJobs.closeAll();
	}

	/** Wait On Well, for a driver whose record turns it on (BBROWN): after the login and the main menu's dashboard
	 * it shows beside Rest Break, and files status 5. */
	@Test
	public void waitOnWellShowsForItsDriverAndFilesTheStatus() throws Exception {
		Activity mainMenu = LoginJobs.loginFromLaunch(backOffice, "BBROWN", "truck2");
		// Waits for the dashboard's drive time before change status is opened.
		assertTrue(backOffice.await(() -> LoginJobs.text(mainMenu, R.id.tvDriveTimeDisplay).length() > 0, 30));
		mainMenu.findViewById(R.id.btnChangeStatus).performClick();
		ChangeStatusActivity a = (ChangeStatusActivity) LoginJobs.open(mainMenu);
		assertTrue(backOffice.await(() -> a.progressDialog == null || !a.progressDialog.isShowing(), 30));
		a.findViewById(R.id.btnRestBreak).performClick();
		// isShown also needs every parent to be visible, so this fails if the panel hides the
		// button.
		assertTrue(a.findViewById(R.id.btnWaitOnWellON).isShown());
		a.findViewById(R.id.btnWaitOnWellON).performClick();
		assertTrue(backOffice.await(() -> shadowOf(a).peekNextStartedActivity() != null, 30));

		// The stored status is checked on driver record 1002.
		assertEquals("5", backOffice.server.store().find("drivers", "DriverID", "1002").getString("DutyStatusNumber"));
	}
}
