package com.ats.etrackcertified;

import static com.ats.etrackcertified.LogsTestSupport.daysAgo;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import com.ats.etrackcertified.backoffice.BackOfficeServer;
import com.ats.etrackcertified.backoffice.LogEndpoints;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DashboardActivityTest {
	private BackOfficeServer server;

	@After
	public void tearDown() {
		if (server != null) server.stop();
	}

	/** The dashboard shows the clocks the office computes (coded keys) and today's comments. */
	@Test
	public void showsTheDriversClocks() throws Exception {
		server = LogsTestSupport.startLoggedIn("JSMITH", "truck1");
		// Adds one duty log for the driver so the office has something to compute the clocks from.
		LogsTestSupport.dutyLog(server, "1001", 1, "20:00:00", 1);
		LogEndpoints.dailyRow(server.store(), "1001", daysAgo("MM/dd/yyyy", 0)).put("DriverComments", "Fuel stop planned");

		DashboardActivity a = Robolectric.buildActivity(DashboardActivity.class).setup().get();
		TextView drive = a.findViewById(R.id.tvDriveTimeDisplay);
		// The clocks arrive in the background; empty text means they have not loaded yet.
		LogsTestSupport.waitFor(() -> drive.getText().length() > 0);
		// The values are what the office computes and sends, not what the screen works out.
		assertEquals("11:00", drive.getText().toString());
		assertEquals("70:00", ((TextView) a.findViewById(R.id.tvHoursDaysDisplay)).getText().toString());
		assertEquals("Fuel stop planned", ((EditText) a.findViewById(R.id.etDashboardComments)).getText().toString());
	}
}
