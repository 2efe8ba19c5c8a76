/*
 * Checks the daily-comments editor. The server's daily row for driver 1001 today supplies the
 * text, and the screen shows it in the comments field. Saving sends the edited text back to that
 * same row, then opens the logs screen.
 */
package com.ats.etrackcertified;

import static com.ats.etrackcertified.LogsTestSupport.daysAgo;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.ats.etrackcertified.backoffice.BackOfficeServer;
import com.ats.etrackcertified.backoffice.LogEndpoints;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpdateCommentsActivityTest {
	private BackOfficeServer server;

	@After
	public void tearDown() {
		if (server != null) server.stop();
	}

	/** Today's comments come from the office, are edited and saved back. */
	@Test
	public void editsTodaysComments() throws Exception {
		server = LogsTestSupport.startLoggedIn("JSMITH", "truck1");
		LogEndpoints.dailyRow(server.store(), "1001", daysAgo("MM/dd/yyyy", 0)).put("DriverComments", "Loaded at dock 4");

		UpdateCommentsActivity a = Robolectric.buildActivity(UpdateCommentsActivity.class).setup().get();
		EditText comments = a.findViewById(R.id.etDriverComments);
		// The edit is made only after the server's text has arrived, so the value saved afterwards
		// is the edited one.
		LogsTestSupport.waitFor(() -> comments.getText().toString().equals("Loaded at dock 4"));
		comments.setText("Loaded at dock 4\r\nDelayed by weather");
		a.findViewById(R.id.btnupdate_comments).performClick();
		// The save is complete once the screen starts the next activity.
		LogsTestSupport.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);

		assertEquals(ViewLogsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// The CRLF line break must reach the server unchanged.
		assertEquals("Loaded at dock 4\r\nDelayed by weather",
				LogEndpoints.dailyRow(server.store(), "1001", daysAgo("MM/dd/yyyy", 0)).getString("DriverComments"));
	}
}
