package com.ats.etrackcertified;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.ats.etrackcertified.backoffice.BackOfficeRule;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Steps shared by part B's tests: the app from its launcher entry to the login screen, a login, the next screen.
 */
final class LoginJobs {
	private LoginJobs() {
	}

	/** LaunchActivity (the launcher entry) and the screen it opens. */
	static Activity launch() {
		Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		return open(launch);
	}

	/** Builds the activity that the given activity started last. */
	static Activity open(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null) throw new AssertionError("no activity started by " + from.getClass().getSimpleName() + "; dialog: " + dialogText());
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
			return Robolectric.buildActivity(c, next).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Types login name and password on the login screen and presses Login; waits for the next screen or a dialog. */
	static void typeAndLogin(BackOfficeRule backOffice, Activity loginScreen, String login, String password) {
		ShadowAlertDialog.reset();
		((EditText) loginScreen.findViewById(R.id.loginEditText)).setText(login);
		((EditText) loginScreen.findViewById(R.id.passwordEditText)).setText(password);
		loginScreen.findViewById(R.id.loginButton).performClick();
		backOffice.await(() -> shadowOf(loginScreen).peekNextStartedActivity() != null || dialogShowing(), 40);
	}

	/** From the launcher to the screen after a successful login. */
	static Activity loginFromLaunch(BackOfficeRule backOffice, String login, String password) {
		Activity loginScreen = launch();
		typeAndLogin(backOffice, loginScreen, login, password);
		return open(loginScreen);
	}

	static boolean dialogShowing() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d != null && d.isShowing();
	}

	static String dialogText() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null ? null : String.valueOf(shadowOf(d).getMessage());
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
