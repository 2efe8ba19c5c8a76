/*
 * Tests filing Sleeper Berth from the change-status screen while the ECM connection is Manual Log.
 * First the button is pressed with no odometer, which should show a message and send no
 * SaveDriverDutyLog9_Mult request. Then the odometer, location, state and note are filled and the
 * button is pressed again. The test checks the last duty log the server stored for driver 1001,
 * the next screen, and the status shown in a freshly built driver-logs menu.
 */
package com.ats.etrackcertified;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.ats.etrackcertified.backoffice.BackOfficeServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChangeStatusActivityTest {
	private BackOfficeServer server;

	@After
	public void tearDown() {
		if (server != null) server.stop();
	}

	/**
	 * Waits until progressDialog is absent or hidden, so that no click is made while the screen is
	 * still loading.
	 */
	private ChangeStatusActivity open() throws Exception {
		ActivityController<ChangeStatusActivity> c = Robolectric.buildActivity(ChangeStatusActivity.class).setup();
		ChangeStatusActivity a = c.get();
		LogsTestSupport.waitFor(() -> a.progressDialog == null || !a.progressDialog.isShowing());
		return a;
	}

	/** On a Manual Log connection: the odometer is required, then Sleeper Berth is filed with location, state and note. */
	@Test
	public void changeStatusOnManualLogNeedsOdometerThenFilesTheStatus() throws Exception {
		server = LogsTestSupport.startLoggedIn("JSMITH", "truck1");
		LogsTestSupport.setEcmConnection("Manual Log");
		ChangeStatusActivity a = open();

		a.findViewById(R.id.btnSleeperBerth).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// If no dialog was shown, the empty string makes the assertion fail as a plain mismatch
		// instead of reading from a null dialog.
		assertEquals(a.getString(R.string.GLOBAL_Current_Odometer_Entered), ShadowAlertDialog.getShownDialogs().isEmpty() ? "" :
				org.robolectric.Shadows.shadowOf(dialog).getMessage().toString());
		// The missing odometer stopped the save before any request was sent.
		assertTrue(server.store().requests("SaveDriverDutyLog9_Mult").isEmpty());
		dialog.dismiss();

		((EditText) a.findViewById(R.id.etChangeCurrentODO)).setText("120500");
		((EditText) a.findViewById(R.id.etChangeStatusLocation)).setText("Amarillo");
		Spinner states = a.findViewById(R.id.spn_cds_State);
		// Texas is found by its spinner text instead of a fixed position; the logged StateCode is
		// expected to be TX.
		int texas = -1;
		for (int i = 0; i < states.getCount(); i++) if ("Texas".equals(states.getItemAtPosition(i))) texas = i;
		states.setSelection(texas);
		((EditText) a.findViewById(R.id.etChangeStatusNote)).setText("Resting for the night");
		a.findViewById(R.id.btnSleeperBerth).performClick();
		// Filing ends by starting the next screen, so that intent shows the save has finished.
		LogsTestSupport.waitFor(() -> org.robolectric.Shadows.shadowOf(a).peekNextStartedActivity() != null);

		List<JSONObject> logs = server.store().findAll("dutyLogs", "DriverID", "1001");
		// The last stored log is the one just filed, because the list may also hold earlier
		// entries for the driver.
		JSONObject log = logs.get(logs.size() - 1);
		// Sleeper Berth is stored as duty status 2.
		assertEquals(2, log.getInt("DutyStatusNumber"));
		assertEquals("Amarillo", log.getString("LocationFromDriver"));
		assertEquals("TX", log.getString("StateCode"));
		assertEquals("Resting for the night", log.getString("DutyStatusNote"));
		assertEquals(MainMenuActivity.class.getName(), org.robolectric.Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// A new logs menu reads the saved status, which shows that the change outlived this
		// screen.
		DriverLogsMenuActivity next = Robolectric.buildActivity(DriverLogsMenuActivity.class).setup().get();
		assertTrue(((TextView) next.findViewById(R.id.tvHeaderCurrentStatus)).getText().toString().contains(a.getString(R.string.GLOBAL_Sleeper_Berth)));
	}
}
