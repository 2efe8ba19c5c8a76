/*
 * Robolectric tests drive InspectionsActivity against a back-office server started with a driver
 * already logged in, open trip 1003 in the server's store, and close it through the close-trip
 * button and its confirmation dialog. Each test first waits until the button is enabled and the
 * empty-list message has text, then clicks. The first test checks the parameters of the
 * SaveInspection request the close sends. The second checks that, on the certify path, the screen
 * moves on to CertifiedMessagesActivity and the shared preferences hold no active trip.
 */
package com.ats.etrackcertified;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.ats.etrackcertified.backoffice.BackOfficeRequest;
import com.ats.etrackcertified.backoffice.BackOfficeServer;
import com.ats.etrackcertified.backoffice.LoginEndpoints;
import com.ats.etrackcertified.dao.ETrackCertifiedSharedPreferences;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class InspectionsCloseTripTest {
	/**
	 * Set by each test and stopped in tearDown, so no server outlives its test.
	 */
	private BackOfficeServer server;

	@After
	public void tearDown() {
		// The null check covers a test that fails before its server is assigned.
		if (server != null) server.stop();
	}

	/** A paper-inspection driver (DWHITE) closes the trip from the inspections screen; the call carries the trip's own start. */
	@Test
	public void paperInspectionDriverClosesTheTrip() throws Exception {
		server = LogsTestSupport.startLoggedIn("DWHITE", "truck3");
		// The returned JSONObject is kept so the test can later poll its Closed flag, and the
		// start time put on it is the value the close request must carry.
		JSONObject trip = LoginEndpoints.openTrip(server.store(), "1003").put("TripStartDateTime", "12/01/2026 06:00:00");
		InspectionsActivity a = Robolectric.buildActivity(InspectionsActivity.class).setup().get();
		// Both conditions must hold before clicking: an enabled button alone does not show that
		// the list has finished loading.
		LogsTestSupport.waitFor(() -> a.findViewById(R.id.btnClose_Trip).isEnabled()
				&& ((android.widget.TextView) a.findViewById(R.id.tvEmptyMessage)).getText().length() > 0);

		assertTrue(a.findViewById(R.id.btnClose_Trip).isShown());
		a.findViewById(R.id.btnClose_Trip).performClick();
		// The close is confirmed with the dialog's negative button, and the wait after it ends
		// only when the stored trip is flagged Closed.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		LogsTestSupport.waitFor(() -> trip.optBoolean("Closed"));

		// The first SaveInspection request recorded by the store is the close call.
		BackOfficeRequest close = server.store().requests("SaveInspection").get(0);
		assertEquals("T", close.p(7));
		// Parameter 89 must be the trip's own start time, the value put on the trip before the
		// screen opened.
		assertEquals("12/01/2026 06:00:00", close.p(89));
		// Parameter 90 is checked only for a length over 10 characters, not for an exact value.
		assertTrue(close.p(90).length() > 10);
		assertEquals("T200", close.p(91));
	}

	/** Sent from the certify screen to add a pre-trip, the driver closes the trip instead: it is not restored as the active trip. */
	@Test
	public void tripClosedOnTheCertifyPathStaysClosed() throws Exception {
		server = LogsTestSupport.startLoggedIn("DWHITE", "truck3");
		LoginEndpoints.openTrip(server.store(), "1003");
		// The CertifyAfterSignOff extra puts the screen on the path reached from the certify
		// screen.
		Intent certify = new Intent(RuntimeEnvironment.getApplication(), InspectionsActivity.class).putExtra("CertifyAfterSignOff", true);
		InspectionsActivity a = Robolectric.buildActivity(InspectionsActivity.class, certify).setup().get();
		LogsTestSupport.waitFor(() -> a.findViewById(R.id.btnClose_Trip).isEnabled()
				&& ((android.widget.TextView) a.findViewById(R.id.tvEmptyMessage)).getText().length() > 0);

		a.findViewById(R.id.btnClose_Trip).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// peekNextStartedActivity does not consume the intent, so getNextStartedActivity can still
		// read it in the assertion that follows.
		LogsTestSupport.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);

		assertEquals(CertifiedMessagesActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		ETrackCertifiedSharedPreferences prefs = ETrackCertifiedSharedPreferences.getInstance(a);
		// An empty trip number and a pre-trip flag of 0 show that the closed trip was not restored
		// as the active trip.
		assertEquals("", prefs.getTripNumber());
		assertEquals(0, prefs.getPreTripExists());
	}
}
