/*
 * Part of the back-office stand-in (tests only): points the app under test at a BackOfficeServer.
 * Sets the BaseURL preference that ETrackCertifiedApplication reads at start, and the REST bases that it
 * derives from it at start (the Application has already started when a Robolectric test runs).
 * The app classes are reached by reflection, so this file compiles whatever the build leaves out.
 */
package com.ats.etrackcertified.backoffice;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

public final class BackOfficeTestSupport {
	private BackOfficeTestSupport() {
	}

	public static void pointAppAt(BackOfficeServer server) {
		pointAppAt(server.baseUrl());
	}

	public static void pointAppAt(String baseUrl) {
		try {
			Class<?> prefs = Class.forName("com.ats.etrackcertified.dao.ETrackCertifiedSharedPreferences");
			Object instance = prefs.getMethod("getInstance", Context.class).invoke(null, RuntimeEnvironment.getApplication());
			prefs.getMethod("setBaseURL", String.class).invoke(instance, baseUrl);
			setStatic("com.ats.etrackcertified.util.ETrackCertifiedConnectivityConstants", "REST_SERVICE_BASE_URL_DEV", baseUrl);
			setStatic("com.ats.etrackcertified.util.ETrackCertifiedConnectivityConstants", "REST_SERVICE_BASE_URL_PROD", baseUrl);
			setStatic("com.ats.etrackcertified.ETrackECMLinkApplicationSurrogate", "restServiceBaseUrlPrefixDEV", baseUrl);
			setStatic("com.ats.etrackcertified.ETrackECMLinkApplicationSurrogate", "restServiceBaseUrlPrefixPROD", baseUrl);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException("cannot point the app at " + baseUrl, e);
		}
	}

	private static void setStatic(String className, String field, String value) throws ReflectiveOperationException {
		try {
			Class.forName(className).getField(field).set(null, value);
		} catch (ClassNotFoundException e) {
			// class left out of the build for now: nothing to point
		}
	}
}
