package com.ats.etrackcertified.util;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ats.etrackcertified.LogCatter;

/**
 * Sends the logcat to support in the background: hands the request on to LogCatter (Auto type).
 */
public class LogCatterService extends IntentService {

	private static final String TAG = "LogCatterService";

	public LogCatterService() {
		super("LogCatterService");
	}

	/**
	 * Starts an automatic logcat upload when enabled
	 */
	public static void sendLogCatAuto(boolean enabled, Context context) {
		// When disabled, the service is not started at all.
		if (enabled) {
			Log.i(TAG, "sendLogCatAuto: starting");
			context.startService(new Intent(context, LogCatterService.class));
		}
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Runs on the IntentService worker thread, one intent at a time, so the upload does not
		// block the main thread.
		String result = LogCatter.handleLogCatRequestTypeAuto(this);
		Log.i(TAG, "onHandleIntent: " + result);
	}
}
