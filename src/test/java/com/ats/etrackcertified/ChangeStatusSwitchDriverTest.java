/*
 * Tests Switch Driver for a two-driver team set up in the login callback: 1001 and 1002 are each
 * other's co-driver and 1002 is designated. The test waits for the button to be shown, presses it,
 * and then checks the request sent, the designated driver stored for both drivers, and the next
 * screen.
 */
package com.ats.etrackcertified;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.ats.etrackcertified.backoffice.BackOfficeServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChangeStatusSwitchDriverTest {
	private BackOfficeServer server;

	@After
	public void tearDown() {
		if (server != null) server.stop();
	}

	/** In a team whose designated driver is the co-driver, Switch Driver makes the logged-in driver designated. */
	@Test
	public void switchMakesTheLoggedInDriverDesignated() throws Exception {
		server = LogsTestSupport.startLoggedIn("JSMITH", "truck1", s -> {
			// Both records are changed so that the team looks the same from either driver.
			s.store().find("drivers", "DriverID", "1001").put("CoDriverID", "1002").put("DesignatedDriverID", "1002");
			s.store().find("drivers", "DriverID", "1002").put("CoDriverID", "1001").put("DesignatedDriverID", "1002");
		});
		ChangeStatusActivity a = Robolectric.buildActivity(ChangeStatusActivity.class).setup().get();
		View switchDriver = a.findViewById(R.id.btnSwitchDriver);
		// The click waits until the Switch Driver button is visible.
		LogsTestSupport.waitFor(() -> switchDriver.getVisibility() == View.VISIBLE);
		switchDriver.performClick();
		LogsTestSupport.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);

		// Parameter 9 of the first UpdateDriverStatusDesignatedDriverID2_Mult request carries the
		// new designated driver, 1001.
		assertEquals("1001", server.store().requests("UpdateDriverStatusDesignatedDriverID2_Mult").get(0).p(9));
		assertEquals("1001", server.store().find("drivers", "DriverID", "1001").getString("DesignatedDriverID"));
		// The co-driver's record is updated as well.
		assertEquals("1001", server.store().find("drivers", "DriverID", "1002").getString("DesignatedDriverID"));
		assertEquals(MainMenuActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
