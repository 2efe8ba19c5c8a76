package com.ats.etrackcertified;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import com.ats.etrackcertified.backoffice.BackOfficeRule;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Steps shared by the login and menu tests: the app from its launcher entry to the login screen, a login, the next screen.
 */
public final class LoginJobs {
	private LoginJobs() {
	}

	/**
	 * This list is static, so it lives across the tests run in the JVM. closeAll must run after
	 * each test, or screens pile up and their timers keep firing.
	 */
	private static final java.util.List<ActivityController<? extends Activity>> CONTROLLERS = new java.util.ArrayList<>();

	/** Pauses and destroys the screens a test opened, so that their timers end with the test. */
	public static void closeAll() {
		// Screens are closed newest first, so a screen closes before the one that opened it.
		for (int i = CONTROLLERS.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> c = CONTROLLERS.get(i);
			try {
				// A failure here is swallowed, so one screen that cannot close does not keep the
				// others open.
				c.pause().stop().destroy();
			} catch (Throwable ignored) {
				// a screen that finished in onCreate was never resumed
			}
		}
		CONTROLLERS.clear();
	}

	/** LaunchActivity (the launcher entry) and the screen it opens. */
	static Activity launch() {
		// the device runs the app in a task (ECMLinkMainActivity reads it)
		android.app.ActivityManager am = (android.app.ActivityManager) org.robolectric.RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.ACTIVITY_SERVICE);
		// A single app task is enough for ECMLinkMainActivity to find one.
		shadowOf(am).setAppTasks(java.util.Collections.singletonList(org.robolectric.shadows.ShadowAppTask.newInstance()));
		Activity launch = build(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), LaunchActivity.class));
		return open(launch);
	}

	/**
	 * Builds the activity that the given activity started last, as the framework would: an activity that
	 * finishes in onCreate is not resumed. Screens that only pass on to another one (an activity finishing in
	 * onCreate, the ECMLink screen that opens the main menu after its start-up delay) are followed.
	 */
	static Activity open(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null) throw new AssertionError("no activity started by " + from.getClass().getSimpleName() + "; dialog: " + dialogText());
		Activity a = build(next);
		// A screen that finished in onCreate after starting another only passes on, so it is
		// followed. A finishing screen that started nothing is returned as it is.
		if (a.isFinishing() && shadowOf(a).peekNextStartedActivity() != null) return open(a);
		if (a instanceof ECMLinkMainActivity) {
			// This loop gives at most 100 steps of 100 ms, which is 10 seconds of looper time, for
			// the start-up delay to start the main menu. After that, open throws because no
			// activity was started.
			for (int i = 0; i < 100 && shadowOf(a).peekNextStartedActivity() == null; i++) {
				ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			}
			return open(a);
		}
		return a;
	}

	static Activity build(Intent intent) {
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(c, intent);
			// The controller is registered before create, so closeAll also covers a screen whose
			// create throws.
			CONTROLLERS.add(controller);
			controller.create();
			// As on a device, a screen that finished in onCreate is never resumed. closeAll
			// tolerates the pause failing on such a screen.
			if (!controller.get().isFinishing()) controller.start().postCreate(null).resume().visible();
			return controller.get();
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
		// The wait ends on either a started screen or a message dialog, and lasts at most 40
		// seconds. The caller tells which one happened.
		backOffice.await(() -> shadowOf(loginScreen).peekNextStartedActivity() != null || dialogShowing(), 40);
	}

	/** From the launcher to the screen after a successful login. */
	public static Activity loginFromLaunch(BackOfficeRule backOffice, String login, String password) {
		Activity loginScreen = launch();
		typeAndLogin(backOffice, loginScreen, login, password);
		return open(loginScreen);
	}

	/** The last message dialog shown that is still showing (progress dialogs left out), or null. */
	static AlertDialog messageDialog() {
		java.util.List<android.app.Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			android.app.Dialog d = shown.get(i);
			// ProgressDialog is an AlertDialog, so it has to be left out explicitly. The isShowing
			// check skips dialogs that were dismissed but are still in the list.
			if (d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing()) return (AlertDialog) d;
		}
		return null;
	}

	static boolean dialogShowing() {
		return messageDialog() != null;
	}

	static String dialogText() {
		AlertDialog d = messageDialog();
		if (d == null) return null;
		CharSequence message = shadowOf(d).getMessage();
		// The title is used when the message is empty. For a dialog with neither, String.valueOf
		// gives "null".
		return String.valueOf(message != null && message.length() > 0 ? message : shadowOf(d).getTitle());
	}

	/** Presses a button (AlertDialog.BUTTON_POSITIVE ...) of the message dialog showing. */
	static void pressDialog(int which) {
		AlertDialog d = messageDialog();
		if (d == null) throw new AssertionError("no dialog showing");
		d.getButton(which).performClick();
		// The main looper is idled so that work posted by the button has run before the caller
		// checks.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** Chooses an item of the screen's menu (the header title's popup menu of BaseActivity). */
	static void chooseMenuItem(Activity screen, int itemId) {
		screen.findViewById(R.id.tvHeaderPageTitle).performClick();
		android.widget.PopupMenu popup = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
		// This calls the item's listener as a tap would. findItem gives null for an id that is not
		// in this menu.
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
	}

	/** Waits until the screen starts another one, then opens it. */
	static Activity awaitNext(BackOfficeRule backOffice, Activity from, int seconds) {
		backOffice.await(() -> shadowOf(from).peekNextStartedActivity() != null, seconds);
		return open(from);
	}

	/** Presses the neutral button (OK / Continue) of the message dialog showing. */
	static void dismissDialog() {
		pressDialog(AlertDialog.BUTTON_NEUTRAL);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
