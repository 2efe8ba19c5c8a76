/*
 * Checks that a VIN-mismatch broadcast handed to DirectConnectClientBroadcastReceiver starts an
 * activity whose intent, when used to build AlertDisplayActivity, puts the mismatch message in the
 * alert text view.
 */
package com.ats.etrackcertified;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.ats.etrackcertified.directconnectclient.DirectConnectClientBroadcastReceiver;
import com.ats.etrackcertified.directconnectclient.DirectConnectClientManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AlertDisplayActivityTest {
	/** The direct-connect receiver opens the alert screen for a VIN mismatch, which shows that alert. */
	@Test
	public void vinMismatchBroadcastShowsItsAlert() {
		new DirectConnectClientBroadcastReceiver().onReceive(RuntimeEnvironment.getApplication(),
				new Intent(DirectConnectClientManager.DirectConnectIntentFilterActionVINMismatchEvent));
		// Robolectric records activities started from the application context instead of launching
		// them, so this returns the intent the receiver fired, or null if it started none.
		Intent shown = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// setup() runs the activity through create, start and resume before the view is read.
		AlertDisplayActivity a = Robolectric.buildActivity(AlertDisplayActivity.class, shown).setup().get();
		assertEquals("The VIN entered does not match the VIN from the ECM!", ((TextView) a.findViewById(R.id.tvAlertText)).getText().toString());
	}
}
