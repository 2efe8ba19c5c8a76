/*
 * Robolectric tests of SendDriverLogsActivity, run against a back-office server started with a
 * driver logged in. The first test checks that an empty e-mail address is refused before any
 * ELD_DDLRequest is sent, then sends the logs to the FMCSA web service and checks the request and
 * the stored control-number record. The second leaves for the dashboard while a send is in
 * progress and checks that exactly one request is made and no new dialog appears when the reply
 * arrives. Dialog text is read through lastMessage.
 */
package com.ats.etrackcertified;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;

import com.ats.etrackcertified.backoffice.BackOfficeServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SendDriverLogsActivityTest {
	private BackOfficeServer server;

	@After
	public void tearDown() {
		if (server != null) server.stop();
	}

	/**
	 * Returns an empty string when no dialog has been shown, so the text checks can run before any
	 * dialog exists.
	 */
	private static String lastMessage() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null ? "" : String.valueOf(shadowOf(d).getMessage());
	}

	/** An empty e-mail address is refused with the screen's message; then the logs go to the FMCSA web service. */
	@Test
	public void emptyAddressIsRefusedThenLogsGoToTheFmcsaWebService() throws Exception {
		server = LogsTestSupport.startLoggedIn("JSMITH", "truck1");
		SendDriverLogsActivity a = Robolectric.buildActivity(SendDriverLogsActivity.class).setup().get();
		LogsTestSupport.waitFor(() -> true);

		a.findViewById(R.id.btnSendLogs).performClick();
		assertEquals(a.getString(R.string.SendDriverLogs_Error_Email_Required), lastMessage());
		assertTrue(server.store().requests("ELD_DDLRequest").isEmpty());

		a.findViewById(R.id.cbSendtoFMCSA).performClick();
		a.findViewById(R.id.rbWebService).performClick();
		a.findViewById(R.id.btnSendLogs).performClick();
		LogsTestSupport.waitFor(() -> lastMessage().contains("PCN1"));
		// No address was typed in this test, yet parameter 9 carries one, and it must match the
		// SendTo value stored for control number PCN1.
		assertEquals("w@gov", server.store().requests("ELD_DDLRequest").get(0).p(9));
		assertEquals("w@gov", server.store().find("ddlRequests", "ControlNumber", "PCN1").getString("SendTo"));
	}

	/** Leaving for the dashboard while the logs are being sent: the finished screen shows no dialog when the reply comes. */
	@Test
	public void replyAfterLeavingForTheDashboardShowsNoDialog() throws Exception {
		server = LogsTestSupport.startLoggedIn("JSMITH", "truck1");
		SendDriverLogsActivity a = Robolectric.buildActivity(SendDriverLogsActivity.class).setup().get();
		((EditText) a.findViewById(R.id.etsend_to_email)).setText("safety@example.com");
		a.findViewById(R.id.btnSendLogs).performClick();
		// The dialog shown right after the send is captured so the test can later check that no
		// newer dialog replaced it.
		AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
		a.findViewById(R.id.btnDashboard).performClick();
		// The dashboard button finishes the screen while the request is still outstanding.
		assertTrue(a.isFinishing());

		LogsTestSupport.waitFor(() -> !progress.isShowing());
		assertEquals(1, server.store().requests("ELD_DDLRequest").size());
		// The latest dialog is still the captured one, so the reply produced no dialog of its own.
		assertSame(progress, ShadowAlertDialog.getLatestAlertDialog());
	}
}
