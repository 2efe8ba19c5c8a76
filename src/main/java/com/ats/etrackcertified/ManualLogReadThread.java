/*
 * A worker thread that, when started, registers itself as the application's adapter thread and
 * starts a timer that copies the calling adapter's latest latitude and longitude into the
 * ATSControl table every ten seconds. run() only sets up and schedules the timer; the repeated
 * work then runs on the timer's own thread. The adapter's latlongLock guards the coordinate
 * strings while they are read and written. The timer stops when stopProcessLatLongTimer is called,
 * or when a tick finds the active flag cleared. Failures in each step are logged and recorded as
 * ECM events instead of being thrown.
 */
package com.ats.etrackcertified;

import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.ParcelUuid;
import android.util.Log;

import com.ats.etrackcertified.directconnect.SQLiteDBS;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Timer;
import java.util.TimerTask;

public class ManualLogReadThread extends Thread {
	private static final String LOG_TAG = "ManualLogReadThread";
	private static final String THREAD_NAME = LOG_TAG;
	private static final int THREAD_PRIORITY = Thread.MIN_PRIORITY;
	private static final String MANUALLOG_ADAPTER_ProcessLatLong_Exception = "MANUALLOG:ProcessLatLong.Ex";
	private static final String MANUALLOG_ADAPTER_initializeProcessLatLongTimer_Exception = "MANUALLOG:iPLLT.Ex";
	private static final String MANUALLOG_ADAPTER_ProcessLatLongTimerTask_Exception = "MANUALLOG:SPLLT.Ex";

	private static final String ADAPTER_PROCESSING_TAG = "Adapter Processing: ";
	private static final int PROCESS_LATLONG_TIMER_DELAY = 3000;
	private static final int PROCESS_LATLONG_TIMER_PERIOD = 10000;
	private String ecmConnectedID = "";
	protected Context baseContext;
	private Timer processLatLongTimer;
	private TimerTask processLatLongTimerTask;
	private InputStream socketInStream;
	private OutputStream socketOutStream;
	private String threadInfo = "";
	private ParcelUuid parcelUuid;
	private GPSMessageData gpsMessageData;
	private BluetoothSocket rfCommSocket = null;
	/**
	 * Fetched when the object is constructed, so every instance shares the application-wide
	 * adapter-thread slot and processing flag.
	 */
	private ETrackECMLinkApplicationSurrogate ecmLinkApplicationSurrogate = AdapterUtilities.getETrackECMLinkApplication();
	/**
	 * Read on the timer thread at each tick; once cleared, the next tick cancels the timer instead
	 * of writing coordinates.
	 */
	private boolean processLatLongTimerActive = false;
	private Handler mainHandler;
	private ManualLogAdapter callingAdapter;
	private SQLiteDatabase dataBase;
	private AdapterGPSMessageDatabaseHandler adapterGPSMessageDatabaseHandler;

	/****************************************************************************
	 * constructor
	 ****************************************************************************/
	public ManualLogReadThread(ManualLogAdapter pAdapter, Handler pHandler, String parmECMConnectedID) {
		Log.i(LOG_TAG, ADAPTER_PROCESSING_TAG + "Constructor entered");

		mainHandler = pHandler;
		mainHandler = pAdapter.mainHandler;
		callingAdapter = pAdapter;
		dataBase = callingAdapter.dataBase;
		// Built over the same database the adapter owns, so it works on the adapter's open
		// connection.
		adapterGPSMessageDatabaseHandler = new AdapterGPSMessageDatabaseHandler(dataBase, callingAdapter);
		ecmConnectedID = parmECMConnectedID;
		Log.i(LOG_TAG, ADAPTER_PROCESSING_TAG + "Constructor exiting");
	}

	/****************************************************************************
	 * run() thread method
	 ****************************************************************************/
	@Override
	public void run() {
		Thread.currentThread().setName(THREAD_NAME);
		Thread.currentThread().setPriority(THREAD_PRIORITY);
		threadInfo = "(" + Thread.currentThread().getName() + ", "
				+ Thread.currentThread().getId() + ")";
		Log.i(LOG_TAG, ADAPTER_PROCESSING_TAG + "run() entry " + threadInfo);
		
		// If another adapter thread is already registered, this thread ends without scheduling
		// anything.
		if (ecmLinkApplicationSurrogate.getAdapterThread() != null) {
			Log.i(LOG_TAG,
					ADAPTER_PROCESSING_TAG
							+ "AdapterProcessingData = Thread point is not null, returning!");
		} else {
			Log.i(LOG_TAG,
					ADAPTER_PROCESSING_TAG
							+ "AdapterProcessingData = Setting Thread pointer");
			ecmLinkApplicationSurrogate.setAdapterThread(this);
			ecmLinkApplicationSurrogate.setAdapterProcessingData(true);
			Log.i(LOG_TAG, ADAPTER_PROCESSING_TAG + "isAdapterProcessingData = " + ecmLinkApplicationSurrogate.isAdapterProcessingData());
			startProcessLatLongTimer();
			// The processing flag is cleared straight after scheduling because the timer works on
			// its own thread; run() returns and this thread ends while updates continue every ten
			// seconds.
			ecmLinkApplicationSurrogate.setAdapterProcessingData(false);
			Log.i(LOG_TAG, ADAPTER_PROCESSING_TAG + "isAdapterProcessingData = " + ecmLinkApplicationSurrogate.isAdapterProcessingData());
		}
	}

	private void processLatLongOnly() {

		// Holding the lock across both reads and the update keeps the latitude and longitude from
		// the same adapter update, not one old and one new value.
		synchronized (callingAdapter.latlongLock) {

			String Latitude = callingAdapter.locationLatitude;
			String Longitude = callingAdapter.locationLongitude;
			UpdateATSControlOdometer(Latitude, Longitude, dataBase);
		}
	}


	private void UpdateATSControlOdometer(String Latitude, String Longitude, SQLiteDatabase dataBase) {
		// Builds one UPDATE for the row whose ATS column is 'ATS'; each value is passed to
		// SQLiteDBS.SqlString along with " = " and a trailing space.
		String sql = "UPDATE ATSControl SET Latitude" + SQLiteDBS.SqlString(" = ", Latitude, " ") + " , Longitude"
				+ SQLiteDBS.SqlString(" = ", Longitude, " ") + " WHERE ATS = 'ATS'";
		dataBase.execSQL(sql);
		Log.i(LOG_TAG, "UpdateATSLatLong: Latitude = " + Latitude + ", Longitude = " + Longitude);
	}

	private void startProcessLatLongTimer() {
		boolean exceptionCaught = false;

		try {
			// A timer left from an earlier call is cancelled first, so two timers never write
			// coordinates at the same time.
			if (processLatLongTimer != null) {
				processLatLongTimer.cancel();
				processLatLongTimer.purge();
			}
			initializeProcessLatLongTimer();
			// Set before scheduling so the first tick, 3000 ms later, processes coordinates
			// instead of stopping the timer.
			processLatLongTimerActive = true;
			// Fixed-rate scheduling: ticks fall at about 3 s, 13 s, 23 s and so on, and late ticks
			// are run in quick succession to catch up.
			processLatLongTimer.scheduleAtFixedRate(processLatLongTimerTask,
					PROCESS_LATLONG_TIMER_DELAY, PROCESS_LATLONG_TIMER_PERIOD);
		} catch (Exception e) {
			exceptionCaught = true;
			Log.e(LOG_TAG, "Unexpected Exception: " + e.getMessage());
			e.printStackTrace();
		} finally {
			if (exceptionCaught) {
				AdapterUtilities.WriteECM_Event(MANUALLOG_ADAPTER_ProcessLatLong_Exception);
			}
		}
	}

	private void initializeProcessLatLongTimer() {
		boolean exceptionCaught = false;

		try {
			processLatLongTimer = new Timer();
			processLatLongTimerTask = new TimerTask() {
				@Override
				public void run() {
					boolean timerExceptionCaught = false;

					try {
						// Stopping from inside the task is allowed; Timer.cancel called within a
						// task means that run is the timer's last.
						if (processLatLongTimerActive) {
							Log.i(LOG_TAG, "about to execute processLatLongOnly()...");
							processLatLongOnly();
							Log.i(LOG_TAG, "processLatLongOnly() executed...");
						} else {
							stopProcessLatLongTimer();
						}
					} // try
					catch (Exception e) {
						timerExceptionCaught = true;
						Log.e(LOG_TAG,
								"Unexpected Exception: " + e.getMessage());
						e.printStackTrace();
					} finally {
						if (timerExceptionCaught) {
							AdapterUtilities.WriteECM_Event(MANUALLOG_ADAPTER_ProcessLatLongTimerTask_Exception);
						}
					}
				}
			};
		} catch (Exception e) {
			exceptionCaught = true;
			Log.e(LOG_TAG, "Unexpected Exception: " + e.getMessage());
			e.printStackTrace();
		} finally {
			if (exceptionCaught) {
				AdapterUtilities.WriteECM_Event(MANUALLOG_ADAPTER_initializeProcessLatLongTimer_Exception);
			}
		}
	}

	/**
	 * Package-visible so the adapter can stop updates. It clears the flag before cancelling, so a
	 * tick that has already started ends the timer itself on its next run, and a null timer is
	 * only logged.
	 */
	void stopProcessLatLongTimer() {
		boolean exceptionCaught = false;

		Log.i(LOG_TAG, "stopProcessLatLongTimer() entered...");
		processLatLongTimerActive = false;
		try {
			if (processLatLongTimer != null) {
				processLatLongTimer.cancel();
				processLatLongTimer.purge();
				Log.i(LOG_TAG, "stopProcessLatLongTimer() executed...");
			} else {
				Log.i(LOG_TAG, "stopProcessLatLongTimer() isnull...");
			}
		} catch (Exception e) {
			exceptionCaught = true;
			Log.e(LOG_TAG, "Unexpected Exception: " + e.getMessage());
			e.printStackTrace();
		} finally {
			if (exceptionCaught) {
				AdapterUtilities.WriteECM_Event(MANUALLOG_ADAPTER_initializeProcessLatLongTimer_Exception);
			}
		}
	}
}
