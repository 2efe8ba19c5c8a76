/*
 * Adapter that ties a ManualLogReadThread to the main ECMLink activity. It keeps that activity,
 * its database and the shared main-thread handler; Start brings up the location service and then
 * starts the read thread. Stop reverses this: it disconnects the location service, stops the
 * thread's lat/long timer, interrupts the thread and clears the application's adapter-thread
 * reference.
 */
package com.ats.etrackcertified;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.util.Log;

public class ManualLogAdapter extends BaseDeviceAdapter {
	
	protected Context baseContext;
	
	//base
	protected ManualLogReadThread inputThread;
	protected SQLiteDatabase	dataBase;
	protected ECMLinkMainActivity ecmlinkMainActivity;
	protected Context callingContext;
	protected Handler mainHandler;

	private static final String ADAPTER_PROCESSING_TAG = "Adapter Processing:";						//concatenate with a short tag for readablity in the Adapter Process message TAG
	private static final String LOG_TAG = "ManualLogAdapter";

	
	
	/**
	 * ecmConnectionID is inherited from BaseDeviceAdapter. The handler is taken once here from
	 * ECMLinkMainActivity's static accessor and handed to the thread in Start.
	 */
	public ManualLogAdapter(ECMLinkMainActivity pECMLinkMainActivity, SQLiteDatabase pDataBase, String inECMConnectionID) {
		
		String CONSTRUCTOR_PROCESSING = "Constructor";
		String messageText;
		
		Log.i(LOG_TAG, ADAPTER_PROCESSING_TAG + CONSTRUCTOR_PROCESSING + " entered");

		this.ecmConnectionID = inECMConnectionID;
		this.ecmlinkMainActivity = pECMLinkMainActivity;
		this.callingContext = pECMLinkMainActivity;
		
		this.dataBase = pDataBase;
		
		this.mainHandler = ECMLinkMainActivity.getMainHandler();		
		
		this.baseContext = pECMLinkMainActivity.getBaseContext();
		
		messageText = ADAPTER_PROCESSING_TAG + CONSTRUCTOR_PROCESSING + " exiting";
		Log.i(LOG_TAG, messageText);
		
	}	

	/**
	 * The location service is initialised before the thread is created. Any exception is logged
	 * and swallowed, so callers cannot tell from this call whether the thread started.
	 */
	public void Start() {
		
		try {

			Log.d(LOG_TAG, ADAPTER_PROCESSING_TAG + " Initialize the LocationService");
			LocationServiceInitialize(this.ecmlinkMainActivity);
			Log.d(LOG_TAG, ADAPTER_PROCESSING_TAG + " LocationService Initialized");

            Log.d(LOG_TAG, ADAPTER_PROCESSING_TAG + " Instantiating Thread");
			this.inputThread = new ManualLogReadThread(this, this.mainHandler, this.ecmConnectionID);
		
            Log.d(LOG_TAG, ADAPTER_PROCESSING_TAG + " Starting Thread");
			this.inputThread.start();

            Log.d(LOG_TAG, ADAPTER_PROCESSING_TAG + " Thread has been started");
			
		} catch (Exception e) {
			
			Log.d(LOG_TAG, ADAPTER_PROCESSING_TAG + " 'Start Exception Catch: " + e.getMessage());
			e.printStackTrace();
			
		}	

		return;
		
	}	

	public void Stop() {
		
		Log.d(LOG_TAG, ADAPTER_PROCESSING_TAG + " Disconnect the LocationService");
		LocationServiceDisconnect();
		Log.d(LOG_TAG, ADAPTER_PROCESSING_TAG + " LocationService disconnected");
		
		Log.d(LOG_TAG, ADAPTER_PROCESSING_TAG + " Interrupt any thread");
		
		// Stop may run before Start, or after Start failed before creating the thread; the
		// location service is disconnected either way. The lat/long timer is stopped before the
		// thread is interrupted.
		if (this.inputThread != null) {
			
			Log.d(LOG_TAG, ADAPTER_PROCESSING_TAG + " Interrupt the thread");
			this.inputThread.stopProcessLatLongTimer();
			this.inputThread.interrupt();
			AdapterUtilities.getETrackECMLinkApplication().setAdapterThread(null);
			Log.d(LOG_TAG, ADAPTER_PROCESSING_TAG + " Thread interrupted");
			
		}
		
	}	

	
}
