/*
 * The constructor passes the activity, database and the activity's ECMConnectionID to the BAFX
 * J1939 superclass, then stores its own references, takes the activity's shared handler and
 * registers its prefix list. Start initializes the location service before creating and starting
 * the read thread with this adapter, the handler and the inherited ecmConnectionID. Stop
 * disconnects the service and interrupts that thread. Neither method calls the superclass Start or
 * Stop.
 */
package com.ats.etrackcertified;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.util.Log;

import java.util.Arrays;
import java.util.List;

/**
 * ELM327 J1939 adapter: a BAFX J1939 adapter read by BluetoothReadThreadBAFXJ1939B. It uses the same
 * prefixes as BluetoothAdapterELM327.
 */
public class BluetoothAdapterELM327J1939 extends BluetoothAdapterBAFXJ1939 {
	
	private String LOG_TAG = "BTAELM327J1939";
	
    protected ECMLinkMainActivity ecmlinkMainActivity; 
	protected BluetoothReadThreadBAFXJ1939B inputThread;
    protected Context callingContext;
    protected SQLiteDatabase dataBase;
	protected Handler mainHandler;
	protected Context baseContext;
	
	// Create a List of devices we want to search for
	String DEVICE_PREFIX_BAFX = "OBDII";
	String DEVICE_PREFIX_VGATE = "V-LINK";
	String DEVICE_PREFIX_OBDLINK = "OBDLINK";
	/**
	 * This list is initialized after super(...) returns but before the constructor body, so
	 * setDeviceList below receives the complete three-item list.
	 */
	List<String> devicePrefixArray = Arrays.asList(DEVICE_PREFIX_BAFX
														 ,DEVICE_PREFIX_VGATE
														 ,DEVICE_PREFIX_OBDLINK
														 );
	
	public BluetoothAdapterELM327J1939(ECMLinkMainActivity pECMLinkMainActivity, SQLiteDatabase pDataBase) {
		
		super(pECMLinkMainActivity, pDataBase, pECMLinkMainActivity.ECMConnectionID);
		
	    ecmlinkMainActivity = pECMLinkMainActivity;
	    callingContext = pECMLinkMainActivity;
	    dataBase = pDataBase;
	    mainHandler = ECMLinkMainActivity.getMainHandler();
	    setDeviceList(devicePrefixArray);
	    baseContext = pECMLinkMainActivity.getBaseContext();
	    
	    
	}
	
	public void Start() {
		// Start the thread to manage the connection and perform transmissions
		try {
			Log.d(LOG_TAG, "Initialize the LocationService");
			super.LocationServiceInitialize(ecmlinkMainActivity);
			Log.d(LOG_TAG, "LocationService Initialized");
			Log.d(LOG_TAG, "Instantiating Thread");
			// This uses the inherited ecmConnectionID field, not a fresh read of the activity's
			// ECMConnectionID.
			inputThread = new BluetoothReadThreadBAFXJ1939B(this, mainHandler, ecmConnectionID);
			Log.d(LOG_TAG, "Starting Thread");
			inputThread.start();
			Log.d(LOG_TAG, "Thread has been started");
			
			
		} catch (Exception e) {
			e.printStackTrace();			
		} 
	}
	
	public void Stop() {
		Log.d(LOG_TAG, "Disconnect the LocationService");
		super.LocationServiceDisconnect();
		Log.d(LOG_TAG, "LocationService ");
		Log.d(LOG_TAG, "Interrupt any thread");
		
		// inputThread is null until a Start reaches the thread assignment; in that case Stop only
		// disconnects the location service.
		if (inputThread != null)
		{
			Log.d(LOG_TAG, "Interrupt the thread");
			inputThread.interrupt();
			Log.d(LOG_TAG, "Thread interrupted");
		}
		
	}
	
}
