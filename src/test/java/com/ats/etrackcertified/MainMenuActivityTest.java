/*
 * Robolectric tests of the main menu, run against the back-office server from BackOfficeRule and
 * driven through LoginJobs. They cover driver and mechanic logout, dashboard clocks filled from
 * the server's reply, the dispatch-message round trip, a dispatch reply that fails to send, and
 * secure mode, which hides controls until the login password is typed. Most tests log in through
 * the launch screen, then poll the server store or the shared preferences with backOffice.await,
 * because the work under test finishes asynchronously.
 */
package com.ats.etrackcertified;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.ats.etrackcertified.backoffice.BackOfficeRule;
import com.ats.etrackcertified.backoffice.BackOfficeStore;
import com.ats.etrackcertified.backoffice.LoginEndpoints;
import com.ats.etrackcertified.dao.ETrackCertifiedSharedPreferences;
import com.ats.etrackcertified.util.RestUtilities;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainMenuActivityTest {
	@Rule
	public BackOfficeRule backOffice = new BackOfficeRule();

	@After
	public void closeScreens() {
		LoginJobs.closeAll();
	}

	/**
	 * Preferences are taken from the application context, so they can be read after the activities
	 * have closed.
	 */
	private ETrackCertifiedSharedPreferences prefs() {
		return ETrackCertifiedSharedPreferences.getInstance(RuntimeEnvironment.getApplication());
	}

	@Test
	public void driverLogsOutToLoginScreen() {
		Activity mainMenu = LoginJobs.loginFromLaunch(backOffice, "JSMITH", "truck1");
		// Logout starts only once the pending upload count has reached 0.
		backOffice.await(() -> RestUtilities.CheckRemainingUploads() == 0, 30);

		mainMenu.findViewById(R.id.btnLogOut).performClick();
		LoginJobs.pressDialog(AlertDialog.BUTTON_POSITIVE);
		Activity next = LoginJobs.awaitNext(backOffice, mainMenu, 40);

		assertTrue(next instanceof LoginScreenActivity);
		assertFalse(backOffice.server.store().find("sessions", "Login", "JSMITH").optBoolean("LoggedIn"));
		assertFalse(prefs().isUserAlreadyLoggedIn("JSMITH"));
	}

	@Test
	public void mechanicLogsOutToLoginScreen() {
		Activity mainMenu = LoginJobs.loginFromLaunch(backOffice, "MJONES", "wrench1");

		mainMenu.findViewById(R.id.btnLogOutMechanic).performClick();
		LoginJobs.pressDialog(AlertDialog.BUTTON_POSITIVE);
		Activity next = LoginJobs.awaitNext(backOffice, mainMenu, 40);

		assertTrue(next instanceof LoginScreenActivity);
		assertFalse(backOffice.server.store().find("sessions", "Login", "MJONES").optBoolean("LoggedIn"));
	}

	@Test
	public void dashboardShowsClocksFromServer() throws Exception {
		// A duty-log row dated two hours before now is stored for driver 1001 before login, so it
		// is in the store when the dashboard is requested.
		String twoHoursAgo = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US)
				.format(new java.util.Date(System.currentTimeMillis() - 2 * 3600000L));
		backOffice.server.store().insert("dutyLogs", new JSONObject().put("DriverID", "1001").put("Time", twoHoursAgo)
				.put("DutyStatusNumber", 3).put("Origin", "Driver"));

		Activity mainMenu = LoginJobs.loginFromLaunch(backOffice, "JSMITH", "truck1");

		BackOfficeStore store = backOffice.server.store();
		// The request is recorded before its reply is filled in, so the wait checks both.
		assertTrue(backOffice.await(() -> !store.requests("GetDriverDashboard_Mult").isEmpty()
				&& store.requests("GetDriverDashboard_Mult").get(0).reply != null, 30));
		// The reply is a JSON array; its first object supplies P1, Q1 and R1, which must match the
		// drive-time, daily-window and hours-days displays.
		JSONObject dashboard = new JSONArray(store.requests("GetDriverDashboard_Mult").get(0).reply).getJSONObject(0);
		// The screen updates after the reply arrives, so only this first display is polled; the
		// other two are then read directly.
		assertTrue(backOffice.await(() -> dashboard.optString("P1").equals(LoginJobs.text(mainMenu, R.id.tvDriveTimeDisplay)), 30));
		assertEquals(dashboard.getString("Q1"), LoginJobs.text(mainMenu, R.id.tvDailyWindowDisplay));
		assertEquals(dashboard.getString("R1"), LoginJobs.text(mainMenu, R.id.tvHoursDaysDisplay));
	}

	@Test
	public void newDispatchMessageIsFoundReadAndAnswered() throws Exception {
		Activity mainMenu = LoginJobs.loginFromLaunch(backOffice, "JSMITH", "truck1");
		// The returned message record stays live in the store, and its Received and Response
		// fields are polled later.
		JSONObject message = LoginEndpoints.sendMessage(backOffice.server.store(), "1001", "DISPATCH1", "Dan Dispatcher",
				"Load 42", "Pick up at dock 3");

		// The main looper's clock is advanced 15 seconds so that tasks posted with delays in that
		// span run.
		ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
		assertTrue(backOffice.await(() -> prefs().getDispatchMessageExists(), 20));

		LoginJobs.chooseMenuItem(mainMenu, R.id.item_support);
		Activity support = LoginJobs.open(mainMenu);
		support.findViewById(R.id.btnDispatch).performClick();
		Activity dispatch = LoginJobs.open(support);
		// Opening the dispatch screen is what marks the message Received on the server.
		assertTrue(backOffice.await(() -> message.optBoolean("Received"), 20));
		assertEquals("Pick up at dock 3", LoginJobs.text(dispatch, R.id.message));

		// The left button opens the reply field, and the button next to it sends the reply.
		dispatch.findViewById(R.id.btnLeft).performClick();
		((EditText) dispatch.findViewById(R.id.etResponse)).setText("On my way");
		dispatch.findViewById(R.id.btnNextToLeft).performClick();
		assertTrue(backOffice.await(() -> "On my way".equals(message.optString("Response")), 20));
	}

	@Test
	public void dispatchReplyThatFailsToSendIsKept() throws Exception {
		LoginJobs.loginFromLaunch(backOffice, "JSMITH", "truck1");
		JSONObject message = LoginEndpoints.sendMessage(backOffice.server.store(), "1001", "DISPATCH1", "Dan Dispatcher",
				"Load 42", "Pick up at dock 3");
		// The dispatch screen is started directly by intent, without going through the menu.
		Activity dispatch = LoginJobs.build(new android.content.Intent(RuntimeEnvironment.getApplication(), DispatchMessageActivity.class));
		assertTrue(backOffice.await(() -> message.optBoolean("Received"), 20));

		dispatch.findViewById(R.id.btnLeft).performClick();
		((EditText) dispatch.findViewById(R.id.etResponse)).setText("On my way");
		// With the server stopped, the send fails: the test expects a dialog, the typed reply
		// still in its field, and the sender still shown.
		backOffice.server.stop();
		dispatch.findViewById(R.id.btnNextToLeft).performClick();
		assertTrue(backOffice.await(LoginJobs::dialogShowing, 20));
		assertEquals("On my way", LoginJobs.text(dispatch, R.id.etResponse));
		assertTrue(LoginJobs.text(dispatch, R.id.tvFrom).endsWith("Dan Dispatcher"));
	}

	@Test
	public void secureModeHidesControlsUntilPasswordTyped() {
		Activity mainMenu = LoginJobs.loginFromLaunch(backOffice, "JSMITH", "truck1");

		LoginJobs.chooseMenuItem(mainMenu, R.id.item_secure);
		Activity secured = LoginJobs.open(mainMenu);
		// In secure mode the change-status button is invisible.
		assertEquals(View.INVISIBLE, secured.findViewById(R.id.btnChangeStatus).getVisibility());

		LoginJobs.chooseMenuItem(secured, R.id.item_secure);
		AlertDialog ask = LoginJobs.messageDialog();
		((EditText) org.robolectric.Shadows.shadowOf(ask).getView()).setText("wrong");
		LoginJobs.pressDialog(AlertDialog.BUTTON_POSITIVE);
		assertEquals(secured.getString(R.string.sql_invalid_password), LoginJobs.dialogText());
		// A wrong password leaves secure mode enabled.
		assertTrue(prefs().getSecureOperationEnabled());

		// The error dialog is dismissed before the menu item is chosen again.
		LoginJobs.dismissDialog();
		LoginJobs.chooseMenuItem(secured, R.id.item_secure);
		ask = LoginJobs.messageDialog();
		((EditText) org.robolectric.Shadows.shadowOf(ask).getView()).setText("truck1");
		LoginJobs.pressDialog(AlertDialog.BUTTON_POSITIVE);
		Activity open = LoginJobs.open(secured);
		assertFalse(prefs().getSecureOperationEnabled());
		assertEquals(View.VISIBLE, open.findViewById(R.id.btnChangeStatus).getVisibility());
	}
}
