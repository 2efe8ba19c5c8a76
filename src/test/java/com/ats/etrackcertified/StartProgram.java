package com.ats.etrackcertified;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ats.etrackcertified.backoffice.BackOfficeServer;
import com.ats.etrackcertified.backoffice.BackOfficeTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the program in Robolectric, its host (README: mvn test -Dtest=StartProgram): the back-office stand-in
 * on loopback, the Application, LaunchActivity as the launcher starts it, then the screen it reaches, printed
 * with its visible texts. Not a test: its name keeps it out of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartProgram {

	@Test
	public void start() {
		BackOfficeServer server = new BackOfficeServer().start();
		try {
			BackOfficeTestSupport.pointAppAt(server);
			Activity screen = Robolectric.buildActivity(LaunchActivity.class).setup().get();
			Intent next;
			// At most five screen starts are followed, so a screen that keeps starting another
			// cannot loop forever. The loop ends early when nothing more was started.
			for (int hops = 0; hops < 5
					&& (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; hops++) {
				// The intent is passed on so the next screen gets its extras, as when it is
				// started for real.
				screen = Robolectric.buildActivity(screenClass(next), next).setup().get();
				// Runs work the new screen posted to the main looper before the next hop is
				// checked.
				ShadowLooper.idleMainLooper();
			}
			System.out.println("Screen reached: " + screen.getClass().getName());
			print(screen.getWindow().getDecorView());
		} finally {
			server.stop();
		}
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> screenClass(Intent intent) {
		try {
			// Only explicit intents are followed: an intent without a component gives a null here.
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void print(View view) {
		// A hidden view is skipped along with all of its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Text views with empty text are left out of the printout.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i));
			}
		}
	}
}
