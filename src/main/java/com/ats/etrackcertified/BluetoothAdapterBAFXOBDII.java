/*
 * Wires up a Bluetooth device adapter for OBD-II style readers. The constructor stores the
 * activity, database and the activity's shared handler, installs a BAFX OBD-II GPS message
 * receiver and registers three device name prefixes. Start initializes the location service and
 * then launches a BluetoothReadThreadBAFXOBDII that is given this adapter and the handler. Stop
 * reverses this by disconnecting the location service and interrupting that thread, so a thread is
 * interrupted only if Start ran first.
 */
package com.ats.etrackcertified;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.util.Log;

import java.util.Arrays;
import java.util.List;

public class BluetoothAdapterBAFXOBDII extends BaseBlueToothDeviceMP1Adapter {
	
	private static final String LOG_TAG = "BTAdapterBAFXOBDII";
	private static final String ADAPTER_PROCESSING_TAG = "Adapter Processing:";

    protected ECMLinkMainActivity ecmlinkMainActivity; 
	protected BluetoothReadThreadBAFXOBDII inputThread;
    protected Context callingContext;
	protected Handler mainHandler;
	protected Context baseContext;
	protected double obdiiBaseOdometerReading = 0;
	
	// Create a List of devices we want to search for
	private String DEVICE_PREFIX_BAFX = "OBD";
	private String DEVICE_PREFIX_VGATE = "V-LINK";
	private String DEVICE_PREFIX_OBDLINK = "OBDLINK";
	/**
	 * Field initializers run right after super() returns and before the constructor body, so this
	 * list already exists when setDeviceList receives it.
	 */
	private List<String> devicePrefixArray = Arrays.asList(DEVICE_PREFIX_BAFX
														 ,DEVICE_PREFIX_VGATE
														 ,DEVICE_PREFIX_OBDLINK
														 );
	
	public BluetoothAdapterBAFXOBDII(ECMLinkMainActivity pECMLinkMainActivity, SQLiteDatabase pDataBase) {
		
		super();
	    Log.i(LOG_TAG, ADAPTER_PROCESSING_TAG + "Constructor entered");

	    ecmlinkMainActivity = pECMLinkMainActivity;
	    callingContext = pECMLinkMainActivity;
	    dataBase = pDataBase;
	    // Takes the activity's shared static handler rather than a caller-supplied one, unlike the
	    // Valdelin and Genx adapters.
	    mainHandler = ECMLinkMainActivity.getMainHandler();
	    // callingContext is assigned a few lines above; moving this line earlier would hand the
	    // receiver a null context.
	    gpsMessageReceiverMP1 = new GPSMessageReceiverBAFXOBDII(callingContext);
	    setDeviceList(devicePrefixArray);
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
			// If LocationServiceInitialize throws, this line is skipped and inputThread keeps its
			// earlier value, which is null on a first Start.
			inputThread = new BluetoothReadThreadBAFXOBDII(this,mainHandler);
			Log.d(LOG_TAG, ADAPTER_PROCESSING_TAG + " Starting Thread");
			inputThread.start();
			Log.d(LOG_TAG, ADAPTER_PROCESSING_TAG + " Thread has been started");
			
			
		} catch (Exception e) {
			// Failures are logged and swallowed, so a caller of Start cannot tell whether the
			// thread is running.
			e.printStackTrace();
			Log.d(LOG_TAG, ADAPTER_PROCESSING_TAG + " 'Start Exception Catch: " + e.getMessage());
		} 
	}
	
	public void Stop() {
		Log.d(LOG_TAG, ADAPTER_PROCESSING_TAG + " Disconnect the LocationService");
		super.LocationServiceDisconnect();
		Log.d(LOG_TAG, ADAPTER_PROCESSING_TAG + " LocationService disconnected");
		Log.d(LOG_TAG, ADAPTER_PROCESSING_TAG + " Interrupt any thread");
		
		// This is null when Start was never called or failed before creating a thread; then only
		// the location service is disconnected.
		if (inputThread != null)
		{
			Log.d(LOG_TAG, ADAPTER_PROCESSING_TAG + " Interrupt the thread");
			// interrupt returns at once without waiting for the thread to end, and the field is
			// not cleared, so a repeated Stop interrupts the same thread again.
			inputThread.interrupt();
			Log.d(LOG_TAG, ADAPTER_PROCESSING_TAG + " Thread interrupted");
		}
		
	}
	
}
