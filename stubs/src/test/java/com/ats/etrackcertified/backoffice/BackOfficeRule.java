/*
 * Part of the back-office stand-in (tests only): a JUnit rule that starts a BackOfficeServer for a test and
 * points the app at it.
 * Robolectric keeps one class loader for many tests, so the app's process-wide caches outlive a test: before
 * each test the rule hands the current Application's preferences and database to the classes that cache them
 * at class load (RestUtilities, DDLUtilities); after it, it drops the preference singletons (so the next
 * Application builds its own) and stops the test's PostTrans queue thread. App classes are reached by
 * reflection, so this file compiles whatever the build leaves out.
 *
 *   @Rule public BackOfficeRule backOffice = new BackOfficeRule();
 *   ... backOffice.server.store() ..., backOffice.await(() -> condition, 20)
 */
package com.ats.etrackcertified.backoffice;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import org.junit.rules.ExternalResource;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.function.BooleanSupplier;

public class BackOfficeRule extends ExternalResource {
	private static final String APP = "com.ats.etrackcertified.ETrackCertifiedApplication";
	private static final String[] CACHING_CLASSES = {"com.ats.etrackcertified.util.RestUtilities", "com.ats.etrackcertified.DDLUtilities"};
	private static final String[] SINGLETONS = {"com.ats.etrackcertified.dao.ETrackCertifiedSharedPreferences", "com.ats.etrackcertified.ETrackECMLinkSharedPreferences"};

	/** The ANDROID_ID the rule gives Robolectric's device. */
	public static final String DEVICE_ID = "5f1a2b3c4d5e6f70";

	public BackOfficeServer server;

	@Override
	protected void before() throws Throwable {
		server = new BackOfficeServer().start();
		giveDeviceAnId(resetAppCaches());
		BackOfficeTestSupport.pointAppAt(server);
	}

	/** Hands the current Application's preferences and database to the classes that cache them; returns the preferences. */
	public static Object resetAppCaches() throws ReflectiveOperationException {
		Class<?> app = Class.forName(APP);
		Object prefs = app.getMethod("getETrackCertifiedSharedPreferences").invoke(null);
		Object database = app.getMethod("getDatabase").invoke(null);
		Object baseContext = app.getField("baseContext").get(null);
		for (String name : CACHING_CLASSES) {
			Class<?> c;
			try {
				c = Class.forName(name);
			} catch (ClassNotFoundException e) {
				continue;
			}
			for (Field f : c.getDeclaredFields()) {
				if (!Modifier.isStatic(f.getModifiers()) || Modifier.isFinal(f.getModifiers())) continue;
				f.setAccessible(true);
				if (f.getType().isInstance(prefs) && f.getType() != Object.class) f.set(null, prefs);
				else if (f.getType() == SQLiteDatabase.class) f.set(null, database);
				else if (f.getType() == Context.class && f.getName().equals("applicationBaseContext")) f.set(null, baseContext);
			}
		}
		return prefs;
	}

	/** Robolectric's device has no ANDROID_ID: give it one, and the app the ID it takes from it at start. */
	private static void giveDeviceAnId(Object prefs) throws ReflectiveOperationException {
		Context app = org.robolectric.RuntimeEnvironment.getApplication();
		if (android.provider.Settings.Secure.getString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID) != null) return;
		android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, DEVICE_ID);
		prefs.getClass().getMethod("setDeviceID", String.class).invoke(prefs, DEVICE_ID);
		try {
			Class.forName("com.ats.etrackcertified.ETrackECMLinkApplicationSurrogate").getField("gDeviceID").set(null, DEVICE_ID);
		} catch (ClassNotFoundException ignored) {
		}
	}

	@Override
	protected void after() {
		// let the calls still under way end while the server is up: queued rows sent, callers of the
		// shared request lock (RestUtilities._LockingObject) out of it
		try {
			SQLiteDatabase database = (SQLiteDatabase) Class.forName(APP).getMethod("getDatabase").invoke(null);
			long end = System.currentTimeMillis() + 15000;
			while (System.currentTimeMillis() < end && pendingRows(database) > 0) Thread.sleep(100);
			Field lock = Class.forName(CACHING_CLASSES[0]).getDeclaredField("_LockingObject");
			lock.setAccessible(true);
			synchronized (lock.get(null)) {
				// nothing: waits until no call holds the lock
			}
		} catch (Exception ignored) {
		}
		server.stop();
		releaseApp();
	}

	/** Stops the app's queue thread and drops the preference singletons (so the next Application builds its own). */
	public static void releaseApp() {
		try {
			Object thread = Class.forName(APP).getMethod("getUploadThread").invoke(null);
			if (thread instanceof Thread) stopThread((Thread) thread);
		} catch (ReflectiveOperationException ignored) {
		}
		for (String name : SINGLETONS) {
			try {
				Field f = Class.forName(name).getDeclaredField("eTrackMobilePreferences");
				f.setAccessible(true);
				f.set(null, null);
			} catch (ReflectiveOperationException ignored) {
			}
		}
	}

	private static long pendingRows(SQLiteDatabase database) {
		try (android.database.Cursor c = database.rawQuery("SELECT COUNT(*) FROM PostTrans WHERE RESTComplete = ?", new String[]{"0"})) {
			return c.moveToFirst() ? c.getLong(0) : 0;
		} catch (RuntimeException e) {
			return 0;
		}
	}

	@SuppressWarnings({"deprecation", "removal"})
	private static void stopThread(Thread t) {
		try {
			t.stop(); // the queue worker loops forever; it must not run on into the next test's database
		} catch (UnsupportedOperationException e) {
			t.interrupt();
		}
	}

	/** Runs the main looper (and waits for background work) until the condition holds; false on timeout. */
	public boolean await(BooleanSupplier condition, int seconds) {
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return true;
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return false;
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		return condition.getAsBoolean();
	}
}
