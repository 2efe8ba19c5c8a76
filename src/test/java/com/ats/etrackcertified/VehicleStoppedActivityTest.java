/*
 * Tests the prompt shown when a Driving driver's vehicle stops. The helper logs in against a
 * BackOfficeServer, feeds VehicleStatus a stop, and returns the application whose flags and
 * started intent the tests inspect. Each test builds VehicleStoppedActivity from that intent and
 * presses On Duty. It then polls until the server's row for driver 1001 reads status 4. The server
 * field is shared by the helper and tearDown, which stops it after every test.
 */
package com.ats.etrackcertified;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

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

	/** A Driving driver is logged in and the vehicle's speed drops to zero for longer than the stop interval. */
	private ETrackCertifiedApplication stopTheDrivingVehicle() throws Exception {
		// The lambda edits driver 1001's row in the server store to status 3, Driving, so the
		// logged-in app starts from a driving state.
		server = LogsTestSupport.startLoggedIn("JSMITH", "truck1", s ->
				s.store().find("drivers", "DriverID", "1001").put("DutyStatusNumber", "3").put("DutyStatusName", "Driving"));
		ETrackCertifiedApplication app = (ETrackCertifiedApplication) RuntimeEnvironment.getApplication();
		// The activity is only created, not set up, because VehicleStatus needs it just as a
		// constructor argument.
		VehicleStatus vehicle = new VehicleStatus(Robolectric.buildActivity(ECMLinkMainActivity.class).get());
		// A nonzero speed first, then zero, starts the stop. After a sleep 100 ms longer than
		// vehicleSpeedZeroInterval, a second zero reading comes when the zero speed has lasted
		// past the interval.
		vehicle.setVehicleSpeed_New(12.0);
		vehicle.setVehicleSpeed_New(0.0);
		Thread.sleep(VehicleStatus.vehicleSpeedZeroInterval + 100);
		vehicle.setVehicleSpeed_New(0.0);
		return app;
	}

	/** The vehicle of a Driving driver stops and the app asks; On Duty files status 4 with its reason and clears the prompt. */
	@Test
	public void onDutyAnswerFilesOnDutyAndClearsThePrompt() throws Exception {
		ETrackCertifiedApplication app = stopTheDrivingVehicle();
		// The stop detection is expected to have started exactly this activity, so its intent is
		// reused to build the screen.
		Intent asked = shadowOf(app).getNextStartedActivity();
		assertEquals(VehicleStoppedActivity.class.getName(), asked.getComponent().getClassName());
		assertTrue(app.shouldPromptContinueDriving);
		// Captured before any answer, so the stored value can later be compared with the moment of
		// the stop.
		String stoppedSince = app.stoppedSinceUTCDateTime;

		VehicleStoppedActivity a = Robolectric.buildActivity(VehicleStoppedActivity.class, asked).setup().get();
		// The click waits until the screen's GetRS_State request has reached the server.
		LogsTestSupport.waitFor(() -> !server.store().requests("GetRS_State").isEmpty());
		a.findViewById(R.id.btnOnDutyNotDriving).performClick();
		// The duty change is filed asynchronously, so the test polls the server rather than
		// asserting at once.
		LogsTestSupport.waitFor(() -> "4".equals(server.store().find("drivers", "DriverID", "1001").getString("DutyStatusNumber")));

		BackOfficeRequest save = server.store().requests("SaveDriverDutyLog9_Mult").get(0);
		// Parameter 12 of the first save request must carry the On Duty reason constant.
		assertEquals(VehicleStoppedActivity.VEHICLE_STOPPED_CHANGE_REASON_DRIVER_PRESS_ON_DUTY, save.p(12));
		assertFalse(app.shouldPromptContinueDriving);
		assertEquals(stoppedSince, ETrackCertifiedSharedPreferences.getInstance(app).getLastStoppedSinceUTCDateTime());
	}

	/** A note the screen refuses keeps the stop time: the answer given after it still stores the moment the vehicle stopped. */
	@Test
	public void answerAfterARefusedNoteKeepsTheStopTime() throws Exception {
		ETrackCertifiedApplication app = stopTheDrivingVehicle();
		String stoppedSince = app.stoppedSinceUTCDateTime;

		VehicleStoppedActivity a = Robolectric.buildActivity(VehicleStoppedActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		LogsTestSupport.waitFor(() -> !server.store().requests("GetRS_State").isEmpty());
		EditText note = a.findViewById(R.id.etChangeStatusNote);
		// The screen refuses this first note, so the first click files nothing. The second click,
		// with the note cleared, is the one that changes status.
		note.setText("abc");
		a.findViewById(R.id.btnOnDutyNotDriving).performClick();
		note.setText("");
		a.findViewById(R.id.btnOnDutyNotDriving).performClick();
		LogsTestSupport.waitFor(() -> "4".equals(server.store().find("drivers", "DriverID", "1001").getString("DutyStatusNumber")));

		assertEquals(stoppedSince, ETrackCertifiedSharedPreferences.getInstance(app).getLastStoppedSinceUTCDateTime());
	}
}
