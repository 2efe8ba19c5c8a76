/*
 * Robolectric tests of the login screen use BackOfficeRule for a back-office server and LoginJobs
 * helpers that launch screens, type credentials, press and read dialogs, and follow the activity
 * each screen starts. They cover driver and mechanic logins, a wrong password, an empty name,
 * adding a second driver, clearing vehicle data, and re-encrypting the stored password at each
 * login. Results are read from three places: the screen, the server store's sessions, requests and
 * devices records, and the shared preferences. After each test, LoginJobs.closeAll is called.
 */
package com.ats.etrackcertified;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.ats.etrackcertified.backoffice.BackOfficeRule;
import com.ats.etrackcertified.backoffice.LoginEndpoints;
import com.ats.etrackcertified.dao.ETrackCertifiedSharedPreferences;
import com.ats.etrackcertified.directconnectcommon.DirectConnectATSControlRecord;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginScreenActivityTest {
	@Rule
	public BackOfficeRule backOffice = new BackOfficeRule();

	@After
	public void closeScreens() {
		LoginJobs.closeAll();
	}

	@Test
	public void driverLogsInAndMainMenuShowsName() {
		// The name is typed in lower case, yet the session is looked up as JSMITH, so the login
		// must reach the server in upper case.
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
		// A wrong password leaves the login screen open and starts no other activity.
		assertFalse(loginScreen.isFinishing());
		assertEquals(null, shadowOf(loginScreen).getNextStartedActivity());
	}

	@Test
	public void emptyLoginNameShowsScreenMessage() {
		Activity loginScreen = LoginJobs.launch();
		LoginJobs.typeAndLogin(backOffice, loginScreen, "", "truck1");

		assertEquals(loginScreen.getString(R.string.login_Connection_No_Values), LoginJobs.dialogText());
		// The empty-name check stops the login before any GetUserLogin_Mult6 request reaches the
		// server.
		assertTrue(backOffice.server.store().requests("GetUserLogin_Mult6").isEmpty());
	}

	@Test
	public void mechanicLogsInToMainMenu() {
		Activity mainMenu = LoginJobs.loginFromLaunch(backOffice, "MJONES", "wrench1");

		assertTrue(mainMenu instanceof MainMenuActivity);
		assertEquals("Mike Jones", LoginJobs.text(mainMenu, R.id.tvHeaderWelcome));
	}

	@Test
	public void secondDriverIsAddedWithSwitchDriver() {
		Activity mainMenu = LoginJobs.loginFromLaunch(backOffice, "JSMITH", "truck1");

		LoginJobs.chooseMenuItem(mainMenu, R.id.item_switch_driver);
		Activity loginScreen = LoginJobs.open(mainMenu);
		// The cancel button is visible when the login screen is opened from switch driver, so the
		// added login can be abandoned.
		assertEquals(android.view.View.VISIBLE, loginScreen.findViewById(R.id.cancelButton).getVisibility());
		LoginJobs.typeAndLogin(backOffice, loginScreen, "BBROWN", "truck2");
		Activity next = LoginJobs.open(loginScreen);

		assertTrue(next instanceof MainMenuActivity);
		assertEquals("Bob Brown", LoginJobs.text(next, R.id.tvHeaderWelcome));
		ETrackCertifiedSharedPreferences prefs = ETrackCertifiedSharedPreferences.getInstance(loginScreen);
		// After the switch, both drivers count as logged in on the device.
		assertTrue(prefs.isUserAlreadyLoggedIn("JSMITH"));
		assertTrue(prefs.isUserAlreadyLoggedIn("BBROWN"));
	}

	@Test
	public void samePasswordIsStoredAsNewCiphertextAtEachLogin() {
		Activity mainMenu = LoginJobs.loginFromLaunch(backOffice, "MJONES", "wrench1");
		ETrackCertifiedSharedPreferences prefs = ETrackCertifiedSharedPreferences.getInstance(mainMenu);
		String first = prefs.currentUserEncryptedPasswordGet();
		mainMenu.findViewById(R.id.btnLogOutMechanic).performClick();
		LoginJobs.pressDialog(android.app.AlertDialog.BUTTON_POSITIVE);
		Activity loginScreen = LoginJobs.awaitNext(backOffice, mainMenu, 40);

		LoginJobs.typeAndLogin(backOffice, loginScreen, "MJONES", "wrench1");
		assertTrue(LoginJobs.open(loginScreen) instanceof MainMenuActivity);
		// Logging in again with the same password stores a different ciphertext, yet it still
		// validates against the plain password.
		assertFalse(first.equals(prefs.currentUserEncryptedPasswordGet()));
		assertTrue(SecureOperation.validateSecurePassword(prefs, "wrench1"));
	}

	@Test
	public void clearVehicleDataResetsControlRecordAndTellsServer() {
		Activity loginScreen = LoginJobs.launch();

		loginScreen.findViewById(R.id.clearVehicleDataButton).performClick();

		// The request is sent asynchronously, so the test polls the store for it.
		assertTrue(backOffice.await(() -> !backOffice.server.store().requests("SetIgnoreDeviceECMData").isEmpty(), 20));
		// Parameter 1 of the request is the device ID, used here to find the device record and to
		// compare with the control record.
		String deviceID = backOffice.server.store().requests("SetIgnoreDeviceECMData").get(0).p(1);
		assertTrue(backOffice.server.store().find("devices", "DeviceID", deviceID).optBoolean("IgnoreECMData"));
		DirectConnectATSControlRecord record = ETrackCertifiedApplication.myClientManager.GetATSControlRecord()[0];
		// After the clear, the control record holds "?" as the driver ID but keeps the device ID.
		assertEquals("?", record.getDriverID());
		assertEquals(deviceID, record.getDeviceID());
	}
}
