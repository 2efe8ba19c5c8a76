/*
 * Adapter for devices registered under the single prefix "MCS". The constructor records the
 * activity, database and the activity's shared handler and registers the prefix list, and it sets
 * no GPS receiver. Start brings up the location service and then a BluetoothReadThreadELM325 given
 * this adapter and the handler. Stop disconnects the service and interrupts that thread.
 */
package com.ats.etrackcertified;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.util.Log;

import java.util.Arrays;
import java.util.List;

public class BluetoothAdapterELM325 extends BaseBlueToothDeviceAdapter {
	
	private String LOG_TAG = "BTAELM325";
	
    protected ECMLinkMainActivity ecmlinkMainActivity; 
	protected BluetoothReadThreadELM325 inputThread;
    protected Context callingContext;
    protected SQLiteDatabase dataBase;
	protected Handler mainHandler;
	protected Context baseContext;
	
	// Create a List of devices we want to search for
	String DEVICE_PREFIX_ELM325 = "MCS";
	/**
	 * Built by field initializers, which run after super() and before the constructor body, so it
	 * is ready for setDeviceList.
	 */
	List<String> devicePrefixArray = Arrays.asList(
										   DEVICE_PREFIX_ELM325);
	
	public BluetoothAdapterELM325(ECMLinkMainActivity pECMLinkMainActivity, SQLiteDatabase pDataBase) {
		
		super();
		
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
			inputThread = new BluetoothReadThreadELM325(this,mainHandler);
			Log.d(LOG_TAG, "Starting Thread");
			inputThread.start();
			Log.d(LOG_TAG, "Thread has been started");
			
			
		} catch (Exception e) {
			// Only the stack trace is printed; an exception leaves inputThread as it was, so after
			// a failed first Start, Stop has nothing to interrupt.
			e.printStackTrace();			
		} 
	}
	
	public void Stop() {
		Log.d(LOG_TAG, "Disconnect the LocationService");
		super.LocationServiceDisconnect();
		Log.d(LOG_TAG, "LocationService ");
		Log.d(LOG_TAG, "Interrupt any thread");
		
		// This also covers Stop being called before any Start.
		if (inputThread != null)
		{
			Log.d(LOG_TAG, "Interrupt the thread");
			inputThread.interrupt();
			Log.d(LOG_TAG, "Thread interrupted");
		}
		
	}
	
}
