/*
 * The constructor stores the activity, database and a caller-supplied handler, creates the GPS
 * receiver and registers the two-item prefix list. Start initializes the location service, then
 * builds a BaseBluetoothReadThreadMP from this adapter, the handler and the receiver held in
 * gpsMessageReceiverMP, and starts it. Stop disconnects the location service and interrupts the
 * thread if one was created. The receiver is set once at construction and read again by Start.
 */
package com.ats.etrackcertified;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.util.Log;

import java.util.Arrays;
import java.util.List;

/**
 * Adapter for devices whose Bluetooth name starts with "LMU " or "LMU_". GPS messages go to a
 * GPSMessageReceiverValdelin3030, read by a generic BaseBluetoothReadThreadMP.
 */
public class BluetoothAdapterValdelin3030 extends BaseBlueToothDeviceMPAdapter {
	
	private static final String LOG_TAG = "BTAdapterValdelinOBDII";
	private static final String ADAPTER_PROCESSING_TAG = "Adapter Processing:";

    protected ECMLinkMainActivity ecmlinkMainActivity; 
	protected BaseBluetoothReadThreadMP inputThread;
    protected Context callingContext;
	protected Handler mainHandler;
	protected Context baseContext;
	
	public BluetoothAdapterValdelin3030(ECMLinkMainActivity pECMLinkMainActivity, SQLiteDatabase pDataBase, Handler pHandler) {
		
		super();
	    Log.i(LOG_TAG, ADAPTER_PROCESSING_TAG + "Constructor entered");

	    ecmlinkMainActivity = pECMLinkMainActivity;
	    callingContext = pECMLinkMainActivity;
	    dataBase = pDataBase;
	    mainHandler = pHandler;
	    // The receiver is created without arguments, so it receives none of the context, handler
	    // or database given to this constructor.
	    gpsMessageReceiverMP = new GPSMessageReceiverValdelin3030();
	    // devicePrefixArray is declared below the constructor, yet Java runs field initializers
	    // right after super() and before this body, so the list is already filled here.
	    setDeviceList(devicePrefixArray);
	    baseContext = pECMLinkMainActivity.getBaseContext();
	    Log.i(LOG_TAG, ADAPTER_PROCESSING_TAG + "Constructor exiting");

	}
	
	// Bluetooth device name prefixes to search for
		String DEVICE_PREFIX_VALDELIN_3030_1 = "LMU ";
		String DEVICE_PREFIX_VALDELIN_3030_2 = "LMU_";
		List<String> devicePrefixArray = Arrays.asList(
				DEVICE_PREFIX_VALDELIN_3030_1,
				DEVICE_PREFIX_VALDELIN_3030_2);

		public void Start() {
		// Start the thread to manage the connection and perform transmissions
		try {
			Log.d(LOG_TAG, ADAPTER_PROCESSING_TAG + " Initialize the LocationService");
			super.LocationServiceInitialize(ecmlinkMainActivity);
			Log.d(LOG_TAG, ADAPTER_PROCESSING_TAG + " LocationService Initialized");
			Log.d(LOG_TAG, ADAPTER_PROCESSING_TAG + " Instantiating Thread");
			// gpsMessageReceiverMP is read at Start time, so the thread gets whatever receiver the
			// field holds then.
			inputThread = new BaseBluetoothReadThreadMP(this,mainHandler,gpsMessageReceiverMP);
			Log.d(LOG_TAG, ADAPTER_PROCESSING_TAG + " Starting Thread");
			inputThread.start();
			Log.d(LOG_TAG, ADAPTER_PROCESSING_TAG + " Thread has been started");
			
			
		} catch (Exception e) {
			Log.d(LOG_TAG, ADAPTER_PROCESSING_TAG + " 'Start Exception Catch: " + e.getMessage());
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
			Log.d(LOG_TAG, ADAPTER_PROCESSING_TAG + " Thread interrupted");
		}
		
	}
	
}
