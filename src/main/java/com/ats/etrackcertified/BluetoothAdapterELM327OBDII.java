/*
 * Adapter for devices registered under the "OBD", "V-LINK" and "OBDLINK" prefixes. The constructor
 * stores the activity, database and the activity's shared handler, installs an ELM327 OBD-II GPS
 * message receiver and registers the prefixes. Start initializes the location service and then
 * starts a BluetoothReadThreadELM327OBDII given this adapter and the handler. Stop disconnects the
 * service and interrupts the thread.
 */
package com.ats.etrackcertified;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.util.Log;

import java.util.Arrays;
import java.util.List;

public class BluetoothAdapterELM327OBDII  extends BaseBlueToothDeviceMP1Adapter {

	private String LOG_TAG = "BTAELM327OBDII";
	
    protected ECMLinkMainActivity ecmlinkMainActivity; 
	protected BluetoothReadThreadELM327OBDII inputThread;
    protected Context callingContext;
	protected Handler mainHandler;
	protected Context baseContext;
	protected double obdiiBaseOdometerReading = 0;
	
	// Create a List of devices we want to search for
	String DEVICE_PREFIX_BAFX = "OBD";
	String DEVICE_PREFIX_VGATE = "V-LINK";
	String DEVICE_PREFIX_OBDLINK = "OBDLINK";
	List<String> devicePrefixArray = Arrays.asList(DEVICE_PREFIX_BAFX
														 ,DEVICE_PREFIX_VGATE
														 ,DEVICE_PREFIX_OBDLINK
														 );
	
	public BluetoothAdapterELM327OBDII(ECMLinkMainActivity pECMLinkMainActivity, SQLiteDatabase pDataBase) {
		
		super();
		
	    ecmlinkMainActivity = pECMLinkMainActivity;
	    callingContext = pECMLinkMainActivity;
	    dataBase = pDataBase;
	    mainHandler = ECMLinkMainActivity.getMainHandler();
	    // This needs callingContext, which is assigned a few lines earlier; the receiver is set in
	    // the constructor, so it exists before Start creates the thread.
	    gpsMessageReceiverMP1 = new GPSMessageReceiverELM327OBDII(callingContext);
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
			// Each Start makes a new thread and overwrites this field, so Stop only reaches the
			// thread from the latest Start.
			inputThread = new BluetoothReadThreadELM327OBDII(this,mainHandler);
			Log.d(LOG_TAG, "Starting Thread");
			inputThread.start();
			Log.d(LOG_TAG, "Thread has been started");
			
			
		} catch (Exception e) {
			// The exception is only printed; a failure in LocationServiceInitialize skips thread
			// creation entirely.
			e.printStackTrace();			
		} 
	}
	
	public void Stop() {
		Log.d(LOG_TAG, "Disconnect the LocationService");
		super.LocationServiceDisconnect();
		Log.d(LOG_TAG, "LocationService ");
		Log.d(LOG_TAG, "Interrupt any thread");
		
		if (inputThread != null)
		{
			Log.d(LOG_TAG, "Interrupt the thread");
			inputThread.interrupt();
			Log.d(LOG_TAG, "Thread interrupted");
		}
	}
	
}
