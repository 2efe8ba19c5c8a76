/*
 * Runs the cold start with no driver logged in: the Application has set up its database and
 * surrogate, LaunchActivity finishes at once after starting the login screen, and that screen is
 * then built from the same intent to check that its login field and button exist.
 */
package com.ats.etrackcertified;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ats.etrackcertified.backoffice.BackOfficeRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The program's start: the Application comes up, LaunchActivity routes a device with no driver logged in
 * to the login screen, which opens with its layout.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

	/**
	 * The rule supplies the back-office server and resets the app's caches around the test.
	 */
	@Rule
	public BackOfficeRule backOffice = new BackOfficeRule();

	@Test
	public void startWithNoDriverOpensTheLoginScreen() {
		// The instance Robolectric created, so its start-up has already run before these asserts.
		ETrackCertifiedApplication app = (ETrackCertifiedApplication) RuntimeEnvironment.getApplication();
		assertNotNull(ETrackCertifiedApplication.getDatabase());
		assertNotNull(ETrackCertifiedApplication.etrackECMLinkApplicationSurrogate);

		LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		// Finishing during setup means the screen only routes on to another one.
		assertTrue(launch.isFinishing());

		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(LoginScreenActivity.class.getName(), next.getComponent().getClassName());

		// Built with the routed intent so the login screen receives what LaunchActivity passed.
		LoginScreenActivity login = Robolectric.buildActivity(LoginScreenActivity.class, next).setup().get();
		assertNotNull(login.findViewById(R.id.loginButton));
		assertNotNull(login.findViewById(R.id.loginEditText));
	}
}
