/*
 * The constructor records the activity, database and a caller-supplied handler, then creates a
 * GPSMessageReceiverValdelin4225 and sets the search prefix "LMU_". Start initializes the location
 * service and then starts a BaseBluetoothReadThreadMP1 built from this adapter and the handler.
 * Stop disconnects the service, interrupts the thread and clears the reference.
 */
package com.ats.etrackcertified;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.util.Log;

/**
 * Valdelin 4225 adapter. It matches a single name prefix through findDevicePrefix instead of a
 * prefix list. Its receiver is given the context, handler and database.
 */
public class BluetoothAdapterValdelin4225 extends BaseBlueToothDeviceMP1Adapter {
	
	private String LOG_TAG = "BTAdapterCalamp4225";
	private static final String ADAPTER_PROCESSING_TAG = "Adapter Processing:";

    protected ECMLinkMainActivity ecmlinkMainActivity; 
	protected BaseBluetoothReadThreadMP1 inputThread;
    protected Context callingContext;
	protected Handler mainHandler;
	protected Context baseContext;
	
	public BluetoothAdapterValdelin4225(ECMLinkMainActivity pECMLinkMainActivity, SQLiteDatabase pDataBase, Handler pHandler) {
		
		super();
	    Log.i(LOG_TAG, ADAPTER_PROCESSING_TAG + "Constructor entered");

	    ecmlinkMainActivity = pECMLinkMainActivity;
	    callingContext = pECMLinkMainActivity;
	    dataBase = pDataBase;
	    mainHandler = pHandler;
	    // mainHandler and dataBase are assigned just above; building the receiver before those
	    // lines would pass it nulls.
	    gpsMessageReceiverMP1 = new GPSMessageReceiverValdelin4225(callingContext, mainHandler,dataBase);
	    findDevicePrefix = "LMU_";
	    baseContext = pECMLinkMainActivity.getBaseContext();
	    Log.i(LOG_TAG, ADAPTER_PROCESSING_TAG + "Constructor exiting");
	    

	}
	
	public void Start() {
		// Start the thread to manage the connection and perform transmissions
		try {
			Log.d(LOG_TAG, ADAPTER_PROCESSING_TAG + " Initialize the LocationService");
			super.LocationServiceInitialize(ecmlinkMainActivity);
			Log.d(LOG_TAG, ADAPTER_PROCESSING_TAG + " LocationService Initialized");
			
				Log.d(LOG_TAG, ADAPTER_PROCESSING_TAG + " Instantiating Thread");
				// The receiver is not passed here; the thread receives only this adapter and the
				// handler.
				inputThread = new BaseBluetoothReadThreadMP1(this,mainHandler);
				Log.d(LOG_TAG, ADAPTER_PROCESSING_TAG + " Starting Thread");
				inputThread.start();
				Log.d(LOG_TAG, ADAPTER_PROCESSING_TAG + " Thread has been started");
			
		} catch (Exception e) {
			// The exception is only printed, without the logged message the other steps use, and
			// Start returns normally.
			e.printStackTrace();			
		} 
	}
	
	public void Stop() {
		Log.d(LOG_TAG, ADAPTER_PROCESSING_TAG + " Disconnect the LocationService");
		super.LocationServiceDisconnect();
		Log.d(LOG_TAG, ADAPTER_PROCESSING_TAG + " LocationService disconnected");
		Log.d(LOG_TAG, ADAPTER_PROCESSING_TAG + " Interrupt any thread");
		
		if (inputThread != null)
		{
			Log.d(LOG_TAG, ADAPTER_PROCESSING_TAG + " Interrupt the thread");
			inputThread.interrupt();
			// Clearing the field makes a second Stop skip the interrupt, and a later Start assigns
			// a fresh thread.
			inputThread = null;
			Log.d(LOG_TAG, ADAPTER_PROCESSING_TAG + " Thread interrupted");
		}
		
	}

}
