/*
 * Bluetooth adapter that stores the main activity, database and connection ID, hands its device
 * name prefixes to setDeviceList, and runs a read thread. Start initializes the location service,
 * then creates and starts a BluetoothReadThreadBAFXJ1939B. Stop disconnects the location service
 * and interrupts that thread. Start must run before Stop for the interrupt to reach a thread.
 */
package com.ats.etrackcertified;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.util.Log;

import java.util.Arrays;
import java.util.List;

public class BluetoothAdapterBAFXJ1939 extends BaseBlueToothDeviceAdapter{

	// Static variables utilized for log catting
	private static final String LOG_TAG = "BTAdapterBAFXJ1939";
	private static final String ADAPTER_PROCESSING_TAG = "Adapter Processing:";
	
	// Device prefix values for input devices
	String DEVICE_PREFIX_BAFX = "OBDII";
	String DEVICE_PREFIX_VGATE = "V-LINK";
	String DEVICE_PREFIX_OBDLINK = "OBDLINK";
		
	// Device prefix list
	List<String> devicePrefixArray = Arrays.asList(DEVICE_PREFIX_BAFX, DEVICE_PREFIX_VGATE, DEVICE_PREFIX_OBDLINK);

	// Database reference
	protected SQLiteDatabase dataBase;

	// Reference to MainHandler object for messaging 
	protected Handler mainHandler;
	
	// Reference to a calling ECMLinkMainActivity object
	protected ECMLinkMainActivity ecmlinkMainActivity;

	// Context of current or invoking activity
	protected Context baseContext;
	protected Context callingContext;
	
	// Bluetooth input thread object
	protected BluetoothReadThreadBAFXJ1939B inputThread;
			
	// Adapter constructor
	public BluetoothAdapterBAFXJ1939 (ECMLinkMainActivity pECMLinkMainActivity, SQLiteDatabase pDataBase, String ecmConnectionID) {
		
		Log.i(LOG_TAG, ADAPTER_PROCESSING_TAG + "Constructor entered");
		this.ecmConnectionID = ecmConnectionID;
		ecmlinkMainActivity = pECMLinkMainActivity;
		callingContext = (Context) pECMLinkMainActivity;
		dataBase = pDataBase;
		// Taken from the activity field assigned just above, so this line must stay after that
		// assignment.
		mainHandler = ecmlinkMainActivity.getMainHandler();

		// Field initializers run before the constructor body, so the prefix list already holds all
		// three prefixes here.
		setDeviceList(devicePrefixArray);
		
		baseContext = pECMLinkMainActivity.getBaseContext();
		
		Log.i(LOG_TAG, ADAPTER_PROCESSING_TAG + "Constructor exiting");
		
	}	

	// Interface implementation	
	public void Start(){
		try{
		
			Log.d(LOG_TAG, ADAPTER_PROCESSING_TAG + " Initialize the LocationService");
			this.LocationServiceInitialize(ecmlinkMainActivity);
			Log.d(LOG_TAG, ADAPTER_PROCESSING_TAG + " LocationService Initialized");
			
			Log.d(LOG_TAG, ADAPTER_PROCESSING_TAG + " Instantiating Thread");
			// The thread receives this adapter, plus the handler and connection ID captured in the
			// constructor.
			inputThread = new BluetoothReadThreadBAFXJ1939B(this, mainHandler, ecmConnectionID);
			
			Log.d(LOG_TAG, ADAPTER_PROCESSING_TAG + " Starting Thread");
			inputThread.start();			
			Log.d(LOG_TAG, ADAPTER_PROCESSING_TAG + " Thread has been started");
			
		}
		catch (Exception e){
			// Exceptions from location setup or thread creation are only logged, so Start returns
			// normally and inputThread may be left null or unchanged.
			Log.d(LOG_TAG, ADAPTER_PROCESSING_TAG + " 'Start Exception Catch: " + e.getMessage());
			e.printStackTrace();
		}
	}
	
	public void Stop(){
		
		Log.d(LOG_TAG, ADAPTER_PROCESSING_TAG + " Disconnect the LocationService");
		this.LocationServiceDisconnect();
		Log.d(LOG_TAG, ADAPTER_PROCESSING_TAG + " LocationService disconnected");
		
		Log.d(LOG_TAG, ADAPTER_PROCESSING_TAG + " Interrupt any thread");
		// The null check covers Stop being called before any Start. interrupt() only signals the
		// thread and does not wait for it to end.
		if (inputThread != null) {
			Log.d(LOG_TAG, ADAPTER_PROCESSING_TAG + " Interrupt the thread");
			inputThread.interrupt();
			Log.d(LOG_TAG, ADAPTER_PROCESSING_TAG + " Thread interrupted");
		}
		
	}
		
}  // end BluetoothAdapterBAFX...
