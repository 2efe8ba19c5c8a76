package com.ats.etrackcertified;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.PopupMenu;

import com.ats.etrackcertified.backoffice.BackOfficeServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
public class DriverLogsMenuActivityTest {
	private BackOfficeServer server;

	@After
	public void tearDown() {
		if (server != null) server.stop();
	}

	/** The header's popup menu opens the driver logs menu, which reaches each of its screens. */
	@Test
	public void popupOpensTheMenuWhichReachesEachScreen() throws Exception {
		server = LogsTestSupport.startLoggedIn("JSMITH", "truck1");
		HosReportActivity from = Robolectric.buildActivity(HosReportActivity.class).setup().get();
		// Clicking the header's page title opens the popup menu.
		from.findViewById(R.id.tvHeaderPageTitle).performClick();
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		popup.getMenu().performIdentifierAction(R.id.item_driver_logs, 0);
		DriverLogsMenuActivity menu = Robolectric.buildActivity(DriverLogsMenuActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();

		// buttons and screens are parallel arrays: the button at index i must start the screen at
		// index i.
		int[] buttons = {R.id.btnDutyLogChanges, R.id.btnRequestedEdits, R.id.btnUnidentifiedDriving};
		Class<?>[] screens = {DutyLogChangesActivity.class, RequestedEditsActivity.class, UnidentifiedDrivingActivity.class};
		for (int i = 0; i < buttons.length; i++) {
			menu.findViewById(buttons[i]).performClick();
			// Reading the started intent removes it, so each button is checked only against the
			// screen it opened.
			assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
