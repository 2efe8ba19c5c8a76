package com.ats.etrackcertified;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.database.DatabaseUtils;

import com.ats.etrackcertified.backoffice.BackOfficeServer;
import com.ats.etrackcertified.dao.ETrackCertifiedSharedPreferences;
import com.ats.etrackcertified.util.RestUtilities;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DDLPullServiceTest {
	private BackOfficeServer server;

	@After
	public void tearDown() {
		if (server != null) server.stop();
	}

	/** After login the service pulls every daily-log image of the HOS window; today's image clears the local HOS rows. */
	@Test
	public void loginPullStoresEveryDayOfTheWindow() throws Exception {
		server = LogsTestSupport.startLoggedIn("JSMITH", "truck1");
		// A duty status change is filed first, so there are local HOS rows for today's image to
		// clear.
		RestUtilities.SaveLogDutyStatusChange("4");
		// The expected count comes from the configured window, so it follows the settings.
		int days = ETrackCertifiedSharedPreferences.getInstance(RuntimeEnvironment.getApplication()).getHOSDaysInWindow();

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DDLPullService.class).setAction("LoginDDL");
		DDLPullService service = Robolectric.buildService(DDLPullService.class, intent).create().get();
		// onHandleIntent is called directly, so the pull runs to its end on the test thread.
		service.onHandleIntent(intent);

		assertEquals(days, server.store().requests("GetDriverDailyLogViewDrivingDayImage2").size());
		// Each day of the window must store a non-empty image.
		assertEquals(days, DatabaseUtils.queryNumEntries(ETrackCertifiedApplication.getDatabase(), "GetDriverDailyLogViewDrivingDayImage",
				"ImageOfDDL <> ''"));
		assertEquals(0, DatabaseUtils.queryNumEntries(ETrackCertifiedApplication.getDatabase(), "DCHOSData"));
	}
}
