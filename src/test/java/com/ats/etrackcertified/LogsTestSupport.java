package com.ats.etrackcertified;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.os.Looper;

import com.ats.etrackcertified.backoffice.BackOfficeRule;
import com.ats.etrackcertified.backoffice.BackOfficeServer;
import com.ats.etrackcertified.backoffice.BackOfficeTestSupport;
import com.ats.etrackcertified.dao.ETrackCertifiedSharedPreferences;
import com.ats.etrackcertified.directconnect.DirectConnectMessageContentProvider;
import com.ats.etrackcertified.util.ETrackCertifiedUtilities;
import com.ats.etrackcertified.util.RestUtilities;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Callable;

/**
 * Shared by the duty status and log tests: the back-office stand-in, a driver logged in through the app's own login call, and waiting for
 * the app's background work (AsyncTasks, the upload thread) while the main looper runs.
 */
final class LogsTestSupport {
	private LogsTestSupport() {
	}

	/** Starts the stand-in, points the app at it and logs the driver in with GetUserLogin_Mult6 as the login screen does. */
	static BackOfficeServer startLoggedIn(String login, String password) throws Exception {
		return startLoggedIn(login, password, null);
	}

	interface Seed {
		void into(BackOfficeServer server) throws Exception;
	}

	/** The same, with the stand-in's tables seeded before the login (e.g. what the login reply counts). */
	static BackOfficeServer startLoggedIn(String login, String password, Seed seed) throws Exception {
		// a rerun runs in the same JVM: reset the app's caches as BackOfficeRule does, before and after
		BackOfficeServer server = new BackOfficeServer() {
			// stop also releases the app, so a later test in the same JVM starts from a fresh
			// state.
			@Override
			public synchronized void stop() {
				super.stop();
				BackOfficeRule.releaseApp();
			}
		}.start();
		if (seed != null) seed.into(server);
		// The caches are reset after the seed and before the app is pointed at the server, so
		// nothing cached by an earlier test answers this login.
		BackOfficeRule.resetAppCaches();
		BackOfficeTestSupport.pointAppAt(server);
		String authority = ETrackCertifiedApplication.myClientManager.AUTHORITY;
		// The provider is set up once per application. A second setup for the same authority is
		// skipped.
		if (RuntimeEnvironment.getApplication().getContentResolver().acquireContentProviderClient(authority) == null) {
			Robolectric.setupContentProvider(DirectConnectMessageContentProvider.class, authority);
		}
		ETrackCertifiedSharedPreferences prefs = ETrackCertifiedSharedPreferences.getInstance(RuntimeEnvironment.getApplication());
		// The parameters follow the order the login call takes: method name, login, password,
		// device ID, "1", platform, device time and package name.
		ArrayList<String> p = new ArrayList<>();
		p.add("GetUserLogin_Mult6");
		p.add(login);
		p.add(password);
		p.add(prefs.getDeviceID());
		p.add("1");
		p.add("Android");
		p.add(ETrackCertifiedUtilities.getCalendarDateTimeNowAsString());
		p.add(RuntimeEnvironment.getApplication().getPackageName());
		ArrayList<String> r = RestUtilities.ExecuteConnectedUrl(RuntimeEnvironment.getApplication(), RestUtilities.BuildRestURL(p), "GetUserLogin_Mult6");
		// A reply whose first item is "." means the login succeeded. Any other reply fails the
		// test and reports the whole reply.
		if (!".".equals(r.get(0))) throw new AssertionError("login failed: " + r);
		// The name is saved only after the call succeeded, so a failed login leaves the saved name
		// unchanged.
		prefs.setLoginName(login);
		return server;
	}

	/** Sets the ATS control record's ECM connection (e.g. "Manual Log"). */
	static void setEcmConnection(String ecmConnectionID) {
		ContentValues v = new ContentValues();
		v.put("ECMConnectionID", ecmConnectionID);
		ETrackCertifiedApplication.myClientManager.UpdateATSControl(v);
	}

	/** A date in the drivers' time zone (the stand-in's US/Central), days before now. */
	static String daysAgo(String pattern, int days) {
		SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
		// The zone is fixed to US/Central whatever the JVM default is, so the date matches the
		// server's day.
		f.setTimeZone(TimeZone.getTimeZone("US/Central"));
		// 24L makes the product a long. As an int, days * 86,400,000 would overflow from 25 days
		// on.
		return f.format(new Date(System.currentTimeMillis() - days * 24L * 3600 * 1000));
	}

	/** A duty-status row in the stand-in's log, days before today at "HH:mm:ss". */
	static JSONObject dutyLog(BackOfficeServer server, String driverID, int daysAgo, String time, int status) throws Exception {
		return server.store().insert("dutyLogs", new JSONObject().put("DriverID", driverID)
				.put("Time", daysAgo("yyyy-MM-dd", daysAgo) + " " + time).put("DutyStatusNumber", status)
				.put("SequenceNumber", String.valueOf(server.store().nextId("dutyLog"))));
	}

	/** Runs the main looper until the condition holds (background threads keep running meanwhile). */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		// The 40 second limit is wall-clock time, because the background threads need real time to
		// run.
		long end = System.currentTimeMillis() + 40000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
			// The sleep hands time to the background threads between looper runs.
			Thread.sleep(20);
		}
	}
}
