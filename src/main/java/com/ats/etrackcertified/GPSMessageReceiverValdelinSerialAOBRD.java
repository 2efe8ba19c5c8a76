package com.ats.etrackcertified;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

/**
 * Holds the activity, database, handler and VehicleStatus references that receiving this device's
 * messages relies on; all are set once in the constructor.
 */
@SuppressWarnings("ALL")
public class GPSMessageReceiverValdelinSerialAOBRD extends BaseGPSMessageReceiverMP2
{
	//Identify Log messages from this class
    private static final String LOG_TAG = "GPSMsgRcvValdelinSerial";

	//References to other classes instantiated elsewhere
	private Context callingContext = null;
	private ECMLinkMainActivity ecmlinkMainActivity = null;
	private SQLiteDatabase dataBase = null;
	private Handler mainHandler = null;
	private VehicleStatus vehicleStatus = null;
	
	//Class Constructor
	public GPSMessageReceiverValdelinSerialAOBRD (Context pCallingContext, ECMLinkMainActivity pECMLinkMainActivity)
	{
		//Save the application Main calling Activity
		callingContext = pCallingContext;
		ecmlinkMainActivity = pECMLinkMainActivity;

		// setup the access to the application Database
		AdapterUtilities.getETrackECMLinkApplication();
		// The application call comes first so the surrogate can hand back the shared database.
		dataBase = ETrackECMLinkApplicationSurrogate.getDatabase();
		
		//Initialize the Main Message Handler Reference
		mainHandler = ecmlinkMainActivity.getMainHandler();
		
		// initialize the VehicleStatus object
		vehicleStatus = new VehicleStatus(ecmlinkMainActivity);
	}

}
