/*
 * Tests the support screens reached from the main menu's popup menu, and the emergency alert from
 * the More screen, against the rule's back-office server. supportMenu logs in from the launcher,
 * waits for the main menu's drive time to show and then opens Support. The tests cover a help
 * request and its later answer, an alert sent while the server is up, an alert queued while it is
 * down and sent once it is back, and an alert refused because the server ended the session, which
 * logs the driver out. closeScreens tears down each activity LoginJobs built.
 */
package com.ats.etrackcertified;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.ats.etrackcertified.backoffice.BackOfficeRule;
import com.ats.etrackcertified.backoffice.BackOfficeServer;
import com.ats.etrackcertified.backoffice.BackOfficeStore;
import com.ats.etrackcertified.backoffice.LoginEndpoints;
import com.ats.etrackcertified.dao.ETrackCertifiedSharedPreferences;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SupportMenuActivityTest {
	@Rule
	public BackOfficeRule backOffice = new BackOfficeRule();

	@After
	public void closeScreens() {
		LoginJobs.closeAll();
	}

	/**
	 * Returns the support screen already built and resumed by LoginJobs.open.
	 */
	private Activity supportMenu() {
		Activity mainMenu = LoginJobs.loginFromLaunch(backOffice, "JSMITH", "truck1");
		// the main menu's own dashboard call ends first (a session ended later would answer it with a dialog too)
		assertTrue(backOffice.await(() -> LoginJobs.text(mainMenu, R.id.tvDriveTimeDisplay).length() > 0, 30));
		// Support is an item of the header title's popup menu, not a button.
		LoginJobs.chooseMenuItem(mainMenu, R.id.item_support);
		return LoginJobs.open(mainMenu);
	}

	@Test
	public void helpRequestIsSentAndTheAnswerShown() throws Exception {
		Activity support = supportMenu();
		support.findViewById(R.id.btnINeedHelp).performClick();
		Activity help = LoginJobs.open(support);
		BackOfficeStore store = backOffice.server.store();
		// Waits for the help screen's own GetHelpResponse call to reach the server before the form
		// is filled.
		backOffice.await(() -> !store.requests("GetHelpResponse").isEmpty(), 20);

		((EditText) help.findViewById(R.id.etRequestText)).setText("Tablet lost the ELD connection");
		((EditText) help.findViewById(R.id.etCellPhone)).setText("5550001001");
		help.findViewById(R.id.btnRequestHelp).performClick();
		// The submission runs in the background; a helpRequests row must appear within 40 seconds.
		assertTrue(backOffice.await(() -> !store.table("helpRequests").isEmpty(), 40));
		JSONObject request = store.table("helpRequests").get(0);
		assertEquals("Tablet lost the ELD connection", request.getString("RequestText"));
		assertEquals("1001", request.getString("DriverID"));

		// The answer is written into the row read from the store; the Received check below relies
		// on this being the stored row itself.
		request.put("ResponseText", "Unplug and replug the cable").put("ResponseDateTime", "2026-12-12 18:00:00.000");
		// Runs main-looper work posted with delays of up to six seconds, so delayed work for
		// fetching the answer comes due.
		org.robolectric.shadows.ShadowLooper.idleMainLooper(6, java.util.concurrent.TimeUnit.SECONDS);
		// Received set on the row shows the app fetched the answer before the screen's text is
		// checked.
		assertTrue(backOffice.await(() -> request.optBoolean("Received"), 30));
		assertTrue(backOffice.await(() -> LoginJobs.text(help, R.id.tvSolutionText).contains("Unplug and replug the cable"), 10));
	}

	@Test
	public void emergencyAlertFromSendAlertScreen() throws Exception {
		Activity support = supportMenu();
		support.findViewById(R.id.btnSendAlert).performClick();
		Activity sendAlert = LoginJobs.open(support);

		sendAlert.findViewById(R.id.btnSendAlert).performClick();

		// The result comes as a message dialog; dialogShowing leaves progress dialogs out.
		assertTrue(backOffice.await(LoginJobs::dialogShowing, 40));
		assertEquals(sendAlert.getString(R.string.SendAlert_Alert_Sent), LoginJobs.dialogText());
		// The alert under test is the first row of the table.
		JSONObject alert = backOffice.server.store().table("alerts").get(0);
		assertEquals("1001", alert.getString("DriverID"));
		assertTrue(alert.getString("Body").contains("John Smith"));
	}

	@Test
	public void emergencyAlertFromMoreScreenSendsTheSameParameters() throws Exception {
		LoginJobs.loginFromLaunch(backOffice, "JSMITH", "truck1");
		// Built straight from an intent after the login, not reached by a click.
		Activity more = LoginJobs.build(new android.content.Intent(RuntimeEnvironment.getApplication(), MoreActivity.class));

		more.findViewById(R.id.btnEmergencyAlert).performClick();

		assertTrue(backOffice.await(() -> !backOffice.server.store().table("alerts").isEmpty(), 40));
		JSONObject alert = backOffice.server.store().table("alerts").get(0);
		assertEquals("1001", alert.getString("DriverID"));
		// The subject is fixed, and DriverID matches the alert sent from the support screen.
		assertEquals("Driver Emergency Alert", alert.getString("Subject"));
	}

	@Test
	public void alertMadeWhileBackOfficeIsDownIsQueuedAndSentLater() throws Exception {
		Activity support = supportMenu();
		support.findViewById(R.id.btnSendAlert).performClick();
		Activity sendAlert = LoginJobs.open(support);
		BackOfficeServer server = backOffice.server;
		// Pending uploads are drained first, so only the new alert is queued while the server is
		// down.
		backOffice.await(() -> com.ats.etrackcertified.util.RestUtilities.CheckRemainingUploads() == 0, 30);
		server.stop();

		sendAlert.findViewById(R.id.btnSendAlert).performClick();
		assertTrue(backOffice.await(LoginJobs::dialogShowing, 50));
		// The offline message shows; the empty table confirms nothing reached the server.
		assertEquals(sendAlert.getString(R.string.SendAlert_Device_Offline), LoginJobs.dialogText());
		assertTrue(server.store().table("alerts").isEmpty());

		// The same server object starts again with its store kept, and the queued alert is sent
		// with no further click.
		server.start();
		assertTrue(backOffice.await(() -> !server.store().table("alerts").isEmpty(), 40));
		assertEquals("1001", server.store().table("alerts").get(0).getString("DriverID"));
	}

	@Test
	public void sessionEndedAtServerLogsDriverOutHere() throws Exception {
		Activity support = supportMenu();
		support.findViewById(R.id.btnSendAlert).performClick();
		Activity sendAlert = LoginJobs.open(support);
		// Marks the session logged out in the store only; the app learns of it from the reply to
		// its next request.
		backOffice.server.store().find("sessions", "Login", "JSMITH").put("LoggedIn", false);

		sendAlert.findViewById(R.id.btnSendAlert).performClick();
		assertTrue(backOffice.await(LoginJobs::dialogShowing, 40));
		// The dialog shows the server's INVALID_TOKEN text unchanged.
		assertEquals(LoginEndpoints.INVALID_TOKEN, LoginJobs.dialogText());
		LoginJobs.dismissDialog();

		// After the dialog is dismissed the app opens the login screen, and the alert was never
		// stored.
		assertTrue(LoginJobs.open(sendAlert) instanceof LoginScreenActivity);
		assertTrue(backOffice.server.store().table("alerts").isEmpty());
		// The device's logged-in flag for this login is cleared as well.
		assertFalse(ETrackCertifiedSharedPreferences.getInstance(sendAlert).isUserAlreadyLoggedIn("JSMITH"));
	}
}
