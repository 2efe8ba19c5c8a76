/*
 * Three Robolectric tests of the header BaseActivity gives every screen. One clicks the page title
 * of a DriverLogsMenuActivity to open its popup menu and fires each item through the popup's own
 * listener, checking which class each started intent names. Another feeds server reply strings to
 * translateReturnMessage and isConnectionDifficulty. The third logs in through LoginJobs against
 * the BackOfficeRule server and checks the FMCSA value, title, time zone and offline suffix.
 */
package com.ats.etrackcertified;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.PopupMenu;

import com.ats.etrackcertified.backoffice.BackOfficeRule;
import com.ats.etrackcertified.util.ETrackCertifiedConnectivityConstants;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The header every screen shares: its popup menu opens the screen each item names; the server's replies
 * are shown in the user's words.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

	/**
	 * Passed to LoginJobs.loginFromLaunch in the header time-zone test.
	 */
	@Rule
	public BackOfficeRule backOffice = new BackOfficeRule();

	@Test
	public void headerPopupMenuOpensItsScreens() {
		Application app = RuntimeEnvironment.getApplication();
		DriverLogsMenuActivity screen = Robolectric.buildActivity(DriverLogsMenuActivity.class).setup().get();

		screen.findViewById(R.id.tvHeaderPageTitle).performClick();
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		// Items are clicked by calling the listener the activity registered, so no menu UI is
		// touched.
		PopupMenu.OnMenuItemClickListener listener = shadowOf(popup).getOnMenuItemClickListener();

		// items and screens are parallel arrays: item i must start screens[i], so both need the
		// same order and length, and the last pair leaves started holding the switch-driver intent
		// checked after the loop.
		int[] items = {R.id.item_driver_logs, R.id.item_dashboard, R.id.item_fuel_purchases, R.id.item_ifta,
				R.id.item_business_transactions, R.id.item_diagnostics, R.id.item_ecm_link, R.id.item_support,
				R.id.item_changepassword, R.id.item_switch_driver};
		Class<?>[] screens = {DriverLogsMenuActivity.class, MainMenuActivity.class, FuelPurchasesActivity.class,
				IFTAMenuActivity.class, BusinessTransactionActivity.class, DiagnosticsMenuActivity.class,
				ECMLinkMainActivity.class, SupportMenuActivity.class, ChangePasswordActivity.class, LoginScreenActivity.class};
		// Drops intents recorded while the screen was set up, so each getNextStartedActivity below
		// returns the intent of the click just made.
		shadowOf(app).clearNextStartedActivities();
		Intent started = null;
		for (int i = 0; i < items.length; i++) {
			// onMenuItemClick must return true, meaning the item was handled.
			assertTrue(listener.onMenuItemClick(popup.getMenu().findItem(items[i])));
			started = shadowOf(app).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
		}
		// switch driver: the login screen opens for the second driver
		assertTrue(started.getBooleanExtra("SwitchDriver", false));
	}

	@Test
	public void serverRepliesAreTranslated() {
		DriverLogsMenuActivity screen = Robolectric.buildActivity(DriverLogsMenuActivity.class).create().get();
		String httpError = screen.getString(R.string.GLOBAL_HTTP_ERROR);

		// A "text|key" reply whose key names a string resource becomes that resource; an unknown
		// key leaves the reply as it was; an "Endpoint Not Found." reply and the HTTP connection
		// error both become GLOBAL_HTTP_ERROR.
		assertEquals(screen.getString(R.string.sql_invalid_password),
				BaseActivity.translateReturnMessage(screen, "Login failed|sql_invalid_password"));
		assertEquals("Login failed|sql_no_such_text", BaseActivity.translateReturnMessage(screen, "Login failed|sql_no_such_text"));
		assertEquals(httpError, BaseActivity.translateReturnMessage(screen, "GetUserLogout3Endpoint Not Found."));
		assertEquals(httpError, BaseActivity.translateReturnMessage(screen, ETrackCertifiedConnectivityConstants.CONNECTION_ERROR_HTTP));

		// The two replies translate to the same text, yet only the HTTP connection error counts as
		// a connection difficulty.
		assertTrue(screen.isConnectionDifficulty(ETrackCertifiedConnectivityConstants.CONNECTION_ERROR_HTTP));
		assertFalse(screen.isConnectionDifficulty("GetUserLogout3Endpoint Not Found."));
	}

	@Test
	public void headerShowsTheDriversScreenInHisTimeZone() {
		Activity mainMenu = LoginJobs.loginFromLaunch(backOffice, "JSMITH", "truck1");

		assertEquals("ATS001", LoginJobs.text(mainMenu, R.id.tvFMCSAValue));
		String title = mainMenu.getString(R.string.GLOBAL_Dashboard);
		assertEquals(title, LoginJobs.text(mainMenu, R.id.tvHeaderPageTitle));
		// The zone abbreviation is formatted for US/Central at the current date, so it is the
		// standard or daylight one in force now.
		SimpleDateFormat zone = new SimpleDateFormat("zzz", Locale.US);
		zone.setTimeZone(TimeZone.getTimeZone("US/Central"));
		assertTrue(LoginJobs.text(mainMenu, R.id.tvHeaderDateTime).endsWith(zone.format(new Date())));

		// without network the page title says so
		ConnectivityManager cm = (ConnectivityManager) mainMenu.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the device look offline; setHeader is called again so the
		// title is rebuilt in that state.
		shadowOf(cm).setActiveNetworkInfo(null);
		((BaseActivity) mainMenu).setHeader(title);
		assertEquals(title + " " + mainMenu.getString(R.string.GLOBAL_Offline), LoginJobs.text(mainMenu, R.id.tvHeaderPageTitle));
	}
}
