package com.ats.etrackcertified;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.ats.etrackcertified.backoffice.BackOfficeRule;
import com.ats.etrackcertified.backoffice.LoginEndpoints;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginScreenActivityTest {
	@Rule
	public BackOfficeRule backOffice = new BackOfficeRule();

	@Test
	public void driverLogsInAndMainMenuShowsName() {
		Activity mainMenu = LoginJobs.loginFromLaunch(backOffice, "jsmith", "truck1");

		assertTrue(mainMenu instanceof MainMenuActivity);
		assertEquals("John Smith", LoginJobs.text(mainMenu, R.id.tvHeaderWelcome));
		assertEquals(1, backOffice.server.store().findAll("sessions", "Login", "JSMITH", "LoggedIn", "true").size());
	}

	@Test
	public void wrongPasswordShowsServerMessageAndStays() {
		Activity loginScreen = LoginJobs.launch();
		LoginJobs.typeAndLogin(backOffice, loginScreen, "JSMITH", "wrong");

		assertEquals(LoginEndpoints.INVALID_LOGIN, LoginJobs.dialogText());
		assertFalse(loginScreen.isFinishing());
		assertEquals(null, shadowOf(loginScreen).getNextStartedActivity());
	}

	@Test
	public void emptyLoginNameShowsScreenMessage() {
		Activity loginScreen = LoginJobs.launch();
		LoginJobs.typeAndLogin(backOffice, loginScreen, "", "truck1");

		assertEquals(loginScreen.getString(R.string.login_Connection_No_Values), LoginJobs.dialogText());
		assertTrue(backOffice.server.store().requests("GetUserLogin_Mult6").isEmpty());
	}

	@Test
	public void mechanicLogsInToMainMenu() {
		Activity mainMenu = LoginJobs.loginFromLaunch(backOffice, "MJONES", "wrench1");

		assertTrue(mainMenu instanceof MainMenuActivity);
		assertEquals("Mike Jones", LoginJobs.text(mainMenu, R.id.tvHeaderWelcome));
	}
}
