/*
 * Tests the password change for a mechanic account logged in through LoginJobs against the rule's
 * back office. The type helper fills the three fields and presses Change. The first test checks
 * the messages for an empty and a mismatched new password and that no ChangePassword2 request is
 * sent. The second test changes the password, logs out, and tries to log in with each password.
 */
package com.ats.etrackcertified;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;

import com.ats.etrackcertified.backoffice.BackOfficeRule;
import com.ats.etrackcertified.backoffice.LoginEndpoints;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest {
	@Rule
	public BackOfficeRule backOffice = new BackOfficeRule();

	@After
	public void closeScreens() {
		LoginJobs.closeAll();
	}

	/**
	 * All three fields are set on every call, so each attempt replaces whatever the previous
	 * attempt left.
	 */
	private static void type(Activity screen, String oldPassword, String newPassword, String confirm) {
		((EditText) screen.findViewById(R.id.etoldpassword)).setText(oldPassword);
		((EditText) screen.findViewById(R.id.etnewpassword)).setText(newPassword);
		((EditText) screen.findViewById(R.id.etconfirmnewpassword)).setText(confirm);
		screen.findViewById(R.id.btnChange).performClick();
	}

	@Test
	public void emptyAndMismatchedFieldsShowTheirMessages() {
		Activity mainMenu = LoginJobs.loginFromLaunch(backOffice, "MJONES", "wrench1");
		mainMenu.findViewById(R.id.btnChangePasswordMechanic).performClick();
		Activity screen = LoginJobs.open(mainMenu);

		type(screen, "wrench1", "", "");
		assertEquals(screen.getString(R.string.ChangePassword_Please_enter_New_Password), LoginJobs.dialogText());
		// Closes the first message before the second attempt raises its own dialog.
		LoginJobs.pressDialog(AlertDialog.BUTTON_POSITIVE);
		type(screen, "wrench1", "spanner2", "spanner3");
		assertEquals(screen.getString(R.string.ChangePassword_Password_must_be_the_same), LoginJobs.dialogText());
		// Neither rejected attempt reached the server.
		assertTrue(backOffice.server.store().requests("ChangePassword2").isEmpty());
	}

	@Test
	public void newPasswordLogsInAndOldOneDoesNot() {
		Activity mainMenu = LoginJobs.loginFromLaunch(backOffice, "MJONES", "wrench1");
		mainMenu.findViewById(R.id.btnChangePasswordMechanic).performClick();
		Activity screen = LoginJobs.open(mainMenu);

		type(screen, "wrench1", "spanner2", "spanner2");
		// The change goes through the server, so the confirmation dialog appears later; the test
		// waits for it up to the 40 passed to await.
		assertTrue(backOffice.await(LoginJobs::dialogShowing, 40));
		assertEquals(screen.getString(R.string.ChangePassword_Password_Changed), LoginJobs.dialogText());
		LoginJobs.dismissDialog();
		// After the confirmation closes, the test is back on the main menu, where logout is
		// pressed.
		mainMenu = LoginJobs.open(screen);
		mainMenu.findViewById(R.id.btnLogOutMechanic).performClick();
		LoginJobs.pressDialog(AlertDialog.BUTTON_POSITIVE);
		Activity loginScreen = LoginJobs.awaitNext(backOffice, mainMenu, 40);

		LoginJobs.typeAndLogin(backOffice, loginScreen, "MJONES", "wrench1");
		// The old password is now refused with the server's invalid-login text.
		assertEquals(LoginEndpoints.INVALID_LOGIN, LoginJobs.dialogText());
		LoginJobs.dismissDialog();
		LoginJobs.typeAndLogin(backOffice, loginScreen, "MJONES", "spanner2");
		// Logging in with the new password reaches the main menu.
		assertTrue(LoginJobs.open(loginScreen) instanceof MainMenuActivity);
	}
}
