package com.ats.etrackcertified;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.ats.etrackcertified.backoffice.BackOfficeRequest;
import com.ats.etrackcertified.backoffice.BackOfficeServer;
import com.ats.etrackcertified.dao.ETrackCertifiedSharedPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VehicleStoppedActivityTest {
	private BackOfficeServer server;

	@After
	public void tearDown() {
		if (server != null) server.stop();
	}

	/** Job 4: a Driving driver whose vehicle stopped is asked; On Duty files status 4 with its reason and clears the prompt. */
	@Test
	public void onDutyAnswerFilesOnDutyAndClearsThePrompt() throws Exception {
		server = LogsTestSupport.startLoggedIn("JSMITH", "truck1", s ->
				s.store().find("drivers", "DriverID", "1001").put("DutyStatusNumber", "3").put("DutyStatusName", "Driving"));
		ETrackCertifiedApplication app = (ETrackCertifiedApplication) RuntimeEnvironment.getApplication();
		app.shouldPromptContinueDriving = true;
		app.stoppedSinceUTCDateTime = "2026-01-05 16:00:00";

		VehicleStoppedActivity a = Robolectric.buildActivity(VehicleStoppedActivity.class).setup().get();
		LogsTestSupport.waitFor(() -> !server.store().requests("GetRS_State").isEmpty());
		a.findViewById(R.id.btnOnDutyNotDriving).performClick();
		LogsTestSupport.waitFor(() -> "4".equals(server.store().find("drivers", "DriverID", "1001").getString("DutyStatusNumber")));

		BackOfficeRequest save = server.store().requests("SaveDriverDutyLog9_Mult").get(0);
		assertEquals(VehicleStoppedActivity.VEHICLE_STOPPED_CHANGE_REASON_DRIVER_PRESS_ON_DUTY, save.p(12));
		assertFalse(app.shouldPromptContinueDriving);
		assertEquals("2026-01-05 16:00:00", ETrackCertifiedSharedPreferences.getInstance(app).getLastStoppedSinceUTCDateTime());
	}
}
