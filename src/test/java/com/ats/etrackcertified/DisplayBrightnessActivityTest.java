package com.ats.etrackcertified;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.SeekBar;

import com.ats.etrackcertified.backoffice.BackOfficeServer;
import com.ats.etrackcertified.dao.ETrackCertifiedSharedPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DisplayBrightnessActivityTest {
	private BackOfficeServer server;

	@After
	public void tearDown() {
		if (server != null) server.stop();
	}

	/** From the support menu, the chosen stopped level is kept and applied to the window. */
	@Test
	public void chosenLevelIsKeptAndApplied() throws Exception {
		server = LogsTestSupport.startLoggedIn("JSMITH", "truck1");
		SupportMenuActivity support = Robolectric.buildActivity(SupportMenuActivity.class).setup().get();
		support.findViewById(R.id.btnDisplayBrightness).performClick();
		// The screen is built from the intent the support menu started.
		DisplayBrightnessActivity a = Robolectric.buildActivity(DisplayBrightnessActivity.class, shadowOf(support).getNextStartedActivity()).setup().get();

		((SeekBar) a.findViewById(R.id.seekBarStopped)).setProgress(51);
		a.findViewById(R.id.btnDisplayChangeSave).performClick();

		assertEquals(51, ETrackCertifiedSharedPreferences.getInstance(RuntimeEnvironment.getApplication()).getDisplayBrightnessStopped());
		// Brightness is stored as 0 to 255, but the window takes 0 to 1, so 51 becomes 51 / 255 =
		// 0.2.
		assertEquals(51 / 255f, a.getWindow().getAttributes().screenBrightness, 0.001f);
	}
}
