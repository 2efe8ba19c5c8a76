/*
 * Checks that, with no active network, pressing Driving on a Manual Log connection still records
 * Driving locally. The test logs in, removes the active network, fills the odometer, presses
 * Driving and waits for the next screen. It then checks the stored current status in the shared
 * preferences and that the server received no SaveDriverDutyLog9_Mult request.
 */
package com.ats.etrackcertified;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.ats.etrackcertified.backoffice.BackOfficeServer;
import com.ats.etrackcertified.dao.ETrackCertifiedSharedPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChangeStatusOfflineDrivingTest {
	private BackOfficeServer server;

	@After
	public void tearDown() {
		if (server != null) server.stop();
	}

	/** Offline (the save is queued, ".D"), Driving on a Manual Log connection still becomes the local current status. */
	@Test
	public void offlineDrivingBecomesTheLocalStatus() throws Exception {
		server = LogsTestSupport.startLoggedIn("JSMITH", "truck1");
		LogsTestSupport.setEcmConnection("Manual Log");
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is set only after login, so the login itself still reached the
		// server.
		shadowOf(cm).setActiveNetworkInfo(null);

		ChangeStatusActivity a = Robolectric.buildActivity(ChangeStatusActivity.class).setup().get();
		LogsTestSupport.waitFor(() -> a.progressDialog == null || !a.progressDialog.isShowing());
		((EditText) a.findViewById(R.id.etChangeCurrentODO)).setText("120600");
		a.findViewById(R.id.btnDriving).performClick();
		LogsTestSupport.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);

		ETrackCertifiedSharedPreferences prefs = ETrackCertifiedSharedPreferences.getInstance(a);
		// Driving is kept as status number 3, stored as text.
		assertEquals("3", prefs.getCurrentStatusNumber());
		assertEquals(a.getString(R.string.GLOBAL_Driving), prefs.getCurrentStatus());
		// Nothing reached the server while offline.
		assertTrue(server.store().requests("SaveDriverDutyLog9_Mult").isEmpty());
	}
}
