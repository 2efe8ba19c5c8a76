/*
 * Checks the notices screen shown after login against a back office that startLoggedIn's callback
 * seeds with one uncertified day and one requested edit for driver 1001. The test reads the count
 * text and the visibility of each panel, then presses each button and checks which activity it
 * starts.
 */
package com.ats.etrackcertified;

import static com.ats.etrackcertified.LogsTestSupport.daysAgo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.ats.etrackcertified.backoffice.BackOfficeServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CertifiedMessagesActivityTest {
	private BackOfficeServer server;

	@After
	public void tearDown() {
		// server stays null if startLoggedIn throws, and this check keeps tearDown from failing on
		// top of that error.
		if (server != null) server.stop();
	}

	/** After login the notifications show the days to certify and the requested edit, and lead to their screens and the dashboard. */
	@Test
	public void notificationsLeadToTheirScreens() throws Exception {
		server = LogsTestSupport.startLoggedIn("JSMITH", "truck1", s -> {
			// A single day dated yesterday gives exactly one day to certify.
			s.store().insert("certifyDays", new JSONObject().put("DriverID", "1001").put("DrivingDay", daysAgo("MM/dd/yyyy", 1)));
			// The requested edit's time uses M/d/yyyy with a 12-hour clock, a different date form
			// from the one certifyDays uses.
			s.store().insert("requestedEdits", new JSONObject().put("DriverID", "1001").put("SequenceNumber", "7")
					.put("StatusChangeDateTime", daysAgo("M/d/yyyy", 1) + " 08:00:00 AM").put("DutyStatusNumber", 4));
		});
		CertifiedMessagesActivity a = Robolectric.buildActivity(CertifiedMessagesActivity.class).setup().get();

		// The count is matched with a space on each side so that a count such as 11 or 10 would
		// not pass.
		assertTrue(((TextView) a.findViewById(R.id.tvRecordsToCertify)).getText().toString().contains(" 1 "));
		assertEquals(View.VISIBLE, a.findViewById(R.id.llRequestedEdits).getVisibility());
		// Nothing was seeded for unidentified driving, so its panel must be gone.
		assertEquals(View.GONE, a.findViewById(R.id.llUnidentifiedDrivingRecords).getVisibility());
		a.findViewById(R.id.btnRecordsToCertify).performClick();
		// getNextStartedActivity removes the intent it returns, so each later check sees only the
		// intent its own click started.
		assertEquals(DutyStatusActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.btnRequestedEdits).performClick();
		assertEquals(RequestedEditsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.btnContinueToDashboard).performClick();
		assertEquals(MainMenuActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
