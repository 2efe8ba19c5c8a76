/*
 * Turns one GPSMessageData reading from a vehicle adapter or cable read thread into database rows
 * inside a single SQLite transaction. A DCRawFeed row holding only a timestamp is inserted to
 * obtain an ID, and that row is deleted once the ID has been used. An HOS record and an ECM record
 * are then written under that ID, the ECM record getting rounded coordinates. Last, the ATSControl
 * row is updated with the newest values and, when enabled, a Telematics row is added. The
 * constructors only store the database, the calling adapter and a Context, and differ just in how
 * they reach that Context. After every attempt the outcome is saved to shared preferences and the
 * main activity's handler is told, but only while the activity is visible.
 */
package com.ats.etrackcertified;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.ats.etrackcertified.GenxCable.GenxCableReadThreadA;
import com.ats.etrackcertified.directconnect.SQLiteDBS;
import com.ats.etrackcertified.startechcable.StarTechCableReadThreadMPx;
import com.ats.etrackcertified.suntechcable.SunTechCableReadThreadSunTechST300CA;
import com.ats.etrackcertified.suntechcable.SunTechCableReadThreadSunTechST300CB;

import java.util.ArrayList;

/**
 * Holds no per-message state; each UpdateDataFromMessage call reads the control row again and
 * writes its own set of rows.
 */
public class AdapterGPSMessageDatabaseHandler
{
	/**
	 * Stored as the transaction source on each HOS record written here, and copied from there to
	 * the ECM record.
	 */
	public static final String RECORD_TRANSACTION_SOURCE = "ECMLink";
	public static final String RECORD_TRANSACTION_SOURCE_DRIVER = "Driver";
    /**
     * Stored as the GPS source login on each HOS record, and copied from there to the ECM record.
     */
    public static final String RECORD_GPS_SOURCE_LOGIN = "ECMLink";
	private String LOG_TAG = "AdptrGpsMsgDbHandler";
	/**
	 * Stays null when the Context-only constructor is used, in which case no HOS-count message is
	 * sent after an update.
	 */
	private BaseDeviceAdapter callingAdapter = null;
	/**
	 * Used only to read the app's versionCode; if it is null, the resulting exception is caught by
	 * UpdateDataFromMessage's outer catch and the call returns false.
	 */
	private Context callingContext = null;
	/**
	 * Owned by the caller; this class begins and ends its own transaction on it for each message.
	 */
	private SQLiteDatabase dataBase = null;

	/**
	 * Use when there is no adapter; updates still get written, but the main activity is never
	 * notified.
	 */
	public AdapterGPSMessageDatabaseHandler(SQLiteDatabase pDatabase, Context pCallingContext)
	{
		super();

        dataBase = pDatabase;
        callingAdapter = null;
        callingContext = pCallingContext;
	}	
	/**
	 * Takes the base context of the adapter's activity, so ecmlinkMainActivity must already be set
	 * or this constructor throws.
	 */
	public AdapterGPSMessageDatabaseHandler(SQLiteDatabase pDatabase, BaseBlueToothDeviceMP1Adapter pAdapter)
	{
		
		super();
        
        dataBase = pDatabase;
        callingAdapter = (BaseDeviceAdapter)pAdapter;
        callingContext = ((BaseDeviceAdapter)pAdapter).ecmlinkMainActivity.getBaseContext();
	}
	
    /**
     * Uses the activity object itself as the Context, with no fallback if it is null.
     */
    public AdapterGPSMessageDatabaseHandler(SQLiteDatabase pDatabase, BaseCMFDeviceAdapter pAdapter)
    {
        super();
        dataBase = pDatabase;
        callingAdapter = (BaseDeviceAdapter)pAdapter;
        callingContext = callingAdapter.ecmlinkMainActivity;
    }	
    /**
     * Falls back to the application's base context when the adapter has no activity, so that
     * updates from an adapter without a screen can still read the package version.
     */
    public AdapterGPSMessageDatabaseHandler(SQLiteDatabase pDatabase, BaseDeviceAdapter pBaseDeviceAdapter)
    {

        super();

        dataBase = pDatabase;
        callingAdapter = pBaseDeviceAdapter;
        callingContext = pBaseDeviceAdapter.ecmlinkMainActivity;

        if (callingContext == null) {
            callingContext = ETrackCertifiedApplication.baseContext;
        }
    }

    /**
     * Same pattern as the MP1 constructor: the adapter's activity must be non-null because
     * getBaseContext is called on it here.
     */
    public AdapterGPSMessageDatabaseHandler(SQLiteDatabase pDatabase, BluetoothAdapterBAFXJ1939 pAdapter)
    {
        
        super();
        
        dataBase = pDatabase;
        callingAdapter = (BaseDeviceAdapter)pAdapter;
        callingContext = ((BaseDeviceAdapter)pAdapter).ecmlinkMainActivity.getBaseContext();
    }
    public AdapterGPSMessageDatabaseHandler(SQLiteDatabase pDatabase, BluetoothAdapterBAFXOBDII pAdapter)
    {
        
        super();
        
        dataBase = pDatabase;
        callingAdapter = (BaseDeviceAdapter)pAdapter;
        callingContext = ((BaseDeviceAdapter)pAdapter).ecmlinkMainActivity.getBaseContext();
    }
    public AdapterGPSMessageDatabaseHandler(SQLiteDatabase pDatabase, BluetoothAdapterELM327J1939 pAdapter)
    {
        
        super();
        
        dataBase = pDatabase;
        callingAdapter = (BaseDeviceAdapter)pAdapter;
        callingContext = ((BaseDeviceAdapter)pAdapter).ecmlinkMainActivity.getBaseContext();
    }
    public AdapterGPSMessageDatabaseHandler(SQLiteDatabase pDatabase, BluetoothAdapterELM327OBDII pAdapter)
    {
        
        super();
        
        dataBase = pDatabase;
        callingAdapter = (BaseDeviceAdapter)pAdapter;
        callingContext = ((BaseDeviceAdapter)pAdapter).ecmlinkMainActivity.getBaseContext();
    }
    public AdapterGPSMessageDatabaseHandler(SQLiteDatabase pDatabase, BluetoothAdapterGenx pAdapter)
    {
        
        super();
        
        dataBase = pDatabase;
        callingAdapter = (BaseDeviceAdapter)pAdapter;
        callingContext = ((BaseDeviceAdapter)pAdapter).ecmlinkMainActivity.getBaseContext();
    }
	/**
	 * Uses the activity directly as the Context, so a null activity is only noticed later, when
	 * UpdateDataFromMessage runs.
	 */
	public AdapterGPSMessageDatabaseHandler(SQLiteDatabase pDatabase, BluetoothAdapterMOCO pAdapter)
	{
		
		super();
		dataBase = pDatabase;
		callingAdapter = (BaseDeviceAdapter)pAdapter;
		callingContext = callingAdapter.ecmlinkMainActivity;
	}
	
	/**
	 * The Context is passed in explicitly rather than taken from the adapter.
	 */
	public AdapterGPSMessageDatabaseHandler(SQLiteDatabase pDatabase, BluetoothAdapterPT30 pAdapter, Context context)
	{
		
		super();
        dataBase = pDatabase;
        callingAdapter = (BaseDeviceAdapter)pAdapter;
        callingContext = context;
	}

    /**
     * The adapter is taken from the read thread and cast, and the adapter's activity serves as the
     * Context.
     */
    public AdapterGPSMessageDatabaseHandler(SQLiteDatabase pDatabase, GenxCableReadThreadA pThread)
    {
        
        super();
        dataBase = pDatabase;
        callingAdapter = (BaseDeviceAdapter)pThread.getCallingAdapter();
        callingContext = callingAdapter.ecmlinkMainActivity;
    }

    public AdapterGPSMessageDatabaseHandler(SQLiteDatabase pDatabase, StarTechCableReadThreadMPx pThread)
    {
        
        super();
        
        dataBase = pDatabase;
        callingAdapter = (BaseDeviceAdapter)pThread.getCallingAdapter();
        callingContext = callingAdapter.ecmlinkMainActivity;
    }

    public AdapterGPSMessageDatabaseHandler(SQLiteDatabase pDatabase, SunTechCableReadThreadSunTechST300CA pThread)
    {
        super();
        dataBase = pDatabase;
        callingAdapter = (BaseDeviceAdapter)pThread.getCallingAdapter();
        callingContext = callingAdapter.ecmlinkMainActivity;
    }

    public AdapterGPSMessageDatabaseHandler(SQLiteDatabase pDatabase, SunTechCableReadThreadSunTechST300CB pThread)
    {
        
        super();
        
        dataBase = pDatabase;
        callingAdapter = (BaseDeviceAdapter)pThread.getCallingAdapter();
        callingContext = callingAdapter.ecmlinkMainActivity;
    }    
	/**
	 * Returns true only after every insert and update has been marked successful; any exception
	 * returns false and the transaction is rolled back, because setTransactionSuccessful is never
	 * reached. Order matters: the raw row must exist before the HOS, ECM and Telematics rows,
	 * since they all reuse its ID.
	 */
	public boolean UpdateDataFromMessage(GPSMessageData pHOSMessageData)
	{
		boolean lastIDValid = false;
		int lastID = 0;
		try
		{
			// These run before beginTransaction, so any writes made during VIN validation are not
			// undone when a later step fails.
			AdapterUtilities.getETrackECMLinkApplication().getETrackMobileSharedPreferences().setVINSetFromDefault(false);
		    AdapterUtilities.performVINValidation(pHOSMessageData, dataBase);
			
			//require for transaction
		    dataBase.beginTransaction();

            // Get Info from PackageManager
            int versionCode = 0;

            // If the package lookup fails, versionCode stays 0 and processing continues.
            try {
                PackageInfo packageInfo = callingContext.getPackageManager()
                        .getPackageInfo(callingContext.getPackageName(), 0);

                // Get VersionCode
                versionCode = packageInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            
            android.os.Process.myPid();
            android.os.Process.myTid();
            
            // Example: a device model "X1", release "13" and versionCode 42 give "X1,13,42". This
            // string is stored in the State column of the HOS record.
            String packageInfoString = Build.MODEL + "," + Build.VERSION.RELEASE + ","
                    + versionCode;

            // ReadRecord loads the ATSControl row, whose values decide the unit ID, driver and
            // partner data, the coordinate rounding and whether a Telematics row is written.
            ATSControlRecord atsControlRecord = new ATSControlRecord(dataBase);
            atsControlRecord.ReadRecord();
            // For the ELM and BAFX connection types, the message's GPS state is appended as a
            // fourth comma-separated field, for example "X1,13,42,<state>".
            if ((atsControlRecord.getECMConnectionID().equalsIgnoreCase("ELM325"))
                    || (atsControlRecord.getECMConnectionID().equalsIgnoreCase("ELM327"))
                    || (atsControlRecord.getECMConnectionID().equalsIgnoreCase("ELM327 J1939"))
                    || (atsControlRecord.getECMConnectionID().equalsIgnoreCase("BAFX AOBRD J1939"))
                    || (atsControlRecord.getECMConnectionID().equalsIgnoreCase("BAFX AOBRD J1939-2"))
                    || (atsControlRecord.getECMConnectionID().equalsIgnoreCase("BAFX J1939-2"))
                    || (atsControlRecord.getECMConnectionID().equalsIgnoreCase("BAFX J1939"))
            
            )
            {
                packageInfoString = packageInfoString + "," + pHOSMessageData.getMessageGPSState();
            }

            String myTempString = pHOSMessageData.getMessageGPSUnitID();
			// The GPS unit ID carried by the message is kept when the control record has no unit
			// ID or the connection type is one of the listed CMF, GENX or Valdelin kinds; otherwise
			// the control record's unit ID overrides it. Matching ignores case.
			if (
			        (atsControlRecord.getGPSUnitID().equals(""))
			        || (atsControlRecord.getECMConnectionID().equalsIgnoreCase("CMF"))
			        || (atsControlRecord.getECMConnectionID().equalsIgnoreCase("CMF J1939"))
                    || (atsControlRecord.getECMConnectionID().equalsIgnoreCase("CMF J1708"))
                    || (atsControlRecord.getECMConnectionID().equalsIgnoreCase("CMF OBDII"))
                    || (atsControlRecord.getECMConnectionID().equalsIgnoreCase("GENX J1939"))
                    || (atsControlRecord.getECMConnectionID().equalsIgnoreCase("GENX J1708"))
                    || (atsControlRecord.getECMConnectionID().equalsIgnoreCase("GENX OBDII"))
                    || (atsControlRecord.getECMConnectionID().equalsIgnoreCase("GENX SERIAL CABLE"))
                    || (atsControlRecord.getECMConnectionID().equalsIgnoreCase("GENX TETHERED J1939"))
                    || (atsControlRecord.getECMConnectionID().equalsIgnoreCase("GENX TETHERED J1708"))
                    || (atsControlRecord.getECMConnectionID().equalsIgnoreCase("GENX TETHERED OBDII"))
                    || (atsControlRecord.getECMConnectionID().equalsIgnoreCase("Valdelin 4225 BT"))
                    || (atsControlRecord.getECMConnectionID().equalsIgnoreCase("Valdelin BT J1939"))
                    || (atsControlRecord.getECMConnectionID().equalsIgnoreCase("Valdelin BT OBDII"))
                    || (atsControlRecord.getECMConnectionID().equalsIgnoreCase("Valdelin 3030"))
                    || (atsControlRecord.getECMConnectionID().equalsIgnoreCase("Valdelin Bluetooth"))
                    || (atsControlRecord.getECMConnectionID().equalsIgnoreCase("Valdelin Serial Cable"))

                    || (atsControlRecord.getECMConnectionID().equalsIgnoreCase("Valdelin Serial J1939"))
                    || (atsControlRecord.getECMConnectionID().equalsIgnoreCase("Valdelin Serial J1708"))
                    || (atsControlRecord.getECMConnectionID().equalsIgnoreCase("Valdelin Serial OBDII"))
                    || (atsControlRecord.getECMConnectionID().equalsIgnoreCase("VALDELIN PL2303 J1939"))
                    || (atsControlRecord.getECMConnectionID().equalsIgnoreCase("VALDELIN PL2303 J1708"))
                    || (atsControlRecord.getECMConnectionID().equalsIgnoreCase("VALDELIN PL2303 OBDII"))
                    || (atsControlRecord.getECMConnectionID().equalsIgnoreCase("Valdelin Serial Cable - Auto"))
                    
			        )
		    {
		        // keep the GPS unit ID reported by the message
		    }
			else
			{
                myTempString = atsControlRecord.getGPSUnitID();
			}

		    // With both arguments null, only the creation timestamp is stored; the returned ID,
		    // which is -1 if the insert fails, is reused for the HOS, ECM and Telematics rows.
		    lastID = InsertRawData(null, null);
		    
	        //insert ATShos recs
	        HOSDataRecord hos = new HOSDataRecord(dataBase);

	        hos.setID(lastID);
	        hos.setDateTimeCreatedIsoUTC(SQLiteDBS.GetCurrentUTCdatetimeAsString());
	        hos.setGPSUnitID(myTempString);
	        hos.setGPSUnitTImeUTC(pHOSMessageData.getMessageGPSUnitTImeUTC());
	        hos.setLatitude(pHOSMessageData.getMessageLatitude());
	        hos.setLongitude(pHOSMessageData.getMessageLongitude());
	        // The odometer is always marked valid here, while distance traveled is stored as 0 and
	        // flagged invalid, because no distance is worked out from the message.
	        hos.setOdometerValid(1);
	        hos.setOdometer(pHOSMessageData.getMessageOdometer());
	        hos.setEngineHours(pHOSMessageData.getMessageEngineHours());
	        hos.setEngineRPM(pHOSMessageData.getMessageEngineRPM());
	        hos.setVehicleSpeed(pHOSMessageData.getMessageVehicleSpeed());
	        hos.setDistanceTraveledValid(0);
	        hos.setDistanceTraveled(0);
	        hos.setCity(pHOSMessageData.getMessageGPSCity());
            hos.setState(packageInfoString);
	        hos.setZip("");
	        hos.setTransactionSource(AdapterGPSMessageDatabaseHandler.RECORD_TRANSACTION_SOURCE);
	        hos.setVIN(pHOSMessageData.getMessageVIN());
	        hos.setEnginePowerStatus(pHOSMessageData.getMessageEnginePowerStatus());
	        hos.setVehicleMotionStatus(pHOSMessageData.getMessageVehicleMotionStatus());
	        hos.setECMVehicleMiles(pHOSMessageData.getMessageECMVehicleMiles());
	        // The ELD transaction number is fixed at 0, and the ECM number is the control record's
	        // last value as read, with no increment here.
	        hos.setELDTransNumber(0);
	        hos.setECMTransNumber(atsControlRecord.getLastECMTransNumber());
	        hos.setELDRegistrationID(AdapterUtilities.getETrackECMLinkApplication().gELDRegistrationID);
	        hos.setPartnerID(atsControlRecord.getPartnerID());
	        hos.setClientID(atsControlRecord.getClientID());
	        
	        hos.setECMDeviceID(AdapterUtilities.getETrackECMLinkApplication().gDeviceID);
            hos.setGPSSourceLogin(RECORD_GPS_SOURCE_LOGIN);
	        //Driver and CoDriver
	        hos.setDriverID(atsControlRecord.getDriverID());
	        hos.setClientID(atsControlRecord.getClientID());
	        hos.setCoDriverID(atsControlRecord.getCoDriverID());
	        //end Driver and CoDriver	        

            Log.i(LOG_TAG, "UpdateDataFromMessage: vehicle speed  " + hos.getVehicleSpeed());

	        // The HOS row is inserted with the unrounded coordinates, before the ECM copy is
	        // changed.
	        hos.InsertAllRecord();
		    
	        //insert ECM rec
            ECMDataRecord ecm = new ECMDataRecord(dataBase);
            // The ECM record starts as a field-by-field copy of hos; the coordinates and VIN are
            // then adjusted, and the copy's boolean result is not checked.
            CopyHosToEcm(hos, ecm);
            
            // coordinates in the ECM record are rounded: one decimal for duty status 7, two otherwise
            if (atsControlRecord.getDutyStatusNumber() == 7)
            {
                // Blank coordinates are stored as an empty string instead of being parsed; a
                // non-blank, non-numeric value makes Double.valueOf throw, which rolls back the
                // whole message.
                if (hos.getLatitude().trim().length() != 0)
                {
                    // Example: 41.2487 * 10 = 412.487, which rounds to 412, and 412 / 10.0 gives
                    // "41.2"; -87.65 * 10 = -876.5 rounds to -876, giving "-87.6", because
                    // Math.round rounds halves upward.
                    ecm.setLatitude(Double.toString(java.lang.Math.round(
                            (Double.valueOf(hos.getLatitude()) * 10)) / 10.0));
                }
                else
                {
                    ecm.setLatitude("");
                }
                if (hos.getLongitude().trim().length() != 0)
                {
                    ecm.setLongitude(Double.toString(java.lang.Math.round(
                        (Double.valueOf(hos.getLongitude()) * 10)) / 10.0));
                }
                else
                {
                    ecm.setLongitude("");
                }
            }
            else
            {
                if (hos.getLatitude().trim().length() != 0)
                {                
                    // Example: 41.2487 * 100 = 4124.87, which rounds to 4125, and 4125 / 100.0
                    // gives "41.25".
                    ecm.setLatitude(Double.toString(java.lang.Math.round(
                            (Double.valueOf(hos.getLatitude()) * 100)) / 100.0));
                }
                else
                {
                    ecm.setLatitude("");
                }
                if (hos.getLongitude().trim().length() != 0)
                {                
                    ecm.setLongitude(Double.toString(java.lang.Math.round(
                            (Double.valueOf(hos.getLongitude()) * 100)) / 100.0));
                }
                else
                {
                    ecm.setLongitude("");
                }
            }

            // When the message carries no VIN, the ECM row uses the control record's VIN instead.
            // Because hos has already been inserted, setting its VIN to the device ID only affects
            // the VIN later bound into the Telematics row.
            if (hos.getVIN().trim().equals(""))
            {
                ecm.setVIN(atsControlRecord.getVIN());     
                hos.setVIN(ecm.getECMDeviceID());
            }
            
	        // Inserted after rounding, so the ECM table holds the rounded coordinates while the
	        // HOS table keeps the full ones.
	        ecm.InsertAllRecord();
	        //remove the rawfeed record
            dataBase.execSQL("DELETE FROM DCRawFeed WHERE ID = ?", new String[] { ""+lastID });
	        // The update is built by string concatenation through SQLiteDBS helpers, each given "
	        // = " as prefix and ", " as separator. The last column, RPM, ends with " " instead, so
	        // no comma comes before WHERE. Coordinates come from hos, unrounded, and the VIN from
	        // ecm, which may be the control record's VIN.
	        String sql = "UPDATE ATSControl SET ";
	        
	        sql = sql + (" Speed") + SQLiteDBS.SqlDouble(" = ", hos.getVehicleSpeed(), ", ");
            sql = sql + (" GPSUnitTimeUTC") + SQLiteDBS.SqlString(" = ", hos.getGPSUnitTImeUTC(), ", ");
            sql = sql + (" EnginePowerStatus") + SQLiteDBS.SqlString(" = ", hos.getEnginePowerStatus(), ", ");
            sql = sql + (" VehicleMotionStatus") + SQLiteDBS.SqlString(" = ", hos.getVehicleMotionStatus(), ", ");
            sql = sql + (" ECMVehicleIDNumber") + SQLiteDBS.SqlString(" = ", ecm.getVIN(), ", ");
	        sql = sql + (" Latitude") + SQLiteDBS.SqlString(" = ", hos.getLatitude(), ", ");
	        sql = sql + (" Longitude") + SQLiteDBS.SqlString(" = ", hos.getLongitude(), ", ");
	        sql = sql + ((" Odometer")
                            + (SQLiteDBS.SqlDouble(" = ", ecm.getOdometer(), ", ")
	                           + (" EngineHours") + SQLiteDBS.SqlDouble(" = ", ecm.getEngineHours(), ", ")));
	        sql = sql + ((" LastEngineHours")
                    + (SQLiteDBS.SqlDouble(" = ", pHOSMessageData.getMessageLastEngineHours(), ", "))
	                   + (" EngineHoursSet") + SQLiteDBS.SqlInteger(" = ", pHOSMessageData.getMessageEngineHoursSet(), ", "));
	        sql = sql + ((" MilesSinceReset")
	                    + SQLiteDBS.SqlDouble(" = ", pHOSMessageData.getMessageMilesSinceReset(), ", "));
	        sql = sql + ((" RPM")
	                       + (SQLiteDBS.SqlDouble(" = ", hos.getEngineRPM(), " ")));
	        // Targets the control row whose ATS column holds 'ATS', the same row ReadRecord
	        // loaded.
	        sql = sql + " WHERE ATS = 'ATS';";
	        dataBase.execSQL(sql);    
	        
	        //Insert to Telematics
            SQLiteStatement myStmt3 = null;  
	        // A Telematics row is written only when an endpoint is configured and SendTelematics
	        // equals 1.
	        if (
	                (!atsControlRecord.getTelematicsEndpoint().equals(""))
	                && (atsControlRecord.getSendTelematics() == 1)
	                )
	        {
		        // There are 13 columns and 13 placeholders, and myIndex2 moves through 1 to 13 in
		        // column order, so any change to the column list must match the binds below.
		        // GPSUnitID comes from the control record, not from the unit ID chosen for the HOS
		        // row.
		        myStmt3 = dataBase.compileStatement(("INSERT INTO Telematics ( " + "ID, GPSUnitID, PartnerID, ClientID, DeviceID, UTCDateTime, VIN, Latitude, Longitude, Speed, Odometer, EnginePowerStatus, EngineHours")+") "+" VALUES( " + " ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?" +")");
		        int myIndex2 = 0;
		        myIndex2 = myIndex2 +1; myStmt3.bindLong(myIndex2, lastID);
		        myIndex2 = myIndex2 +1; myStmt3.bindString(myIndex2, atsControlRecord.getGPSUnitID());
		        myIndex2 = myIndex2 +1; myStmt3.bindString(myIndex2, hos.getPartnerID());
		        myIndex2 = myIndex2 +1; myStmt3.bindString(myIndex2, hos.getClientID());
                myIndex2 = myIndex2 +1; myStmt3.bindString(myIndex2, hos.getECMDeviceID());
		        myIndex2 = myIndex2 +1; myStmt3.bindString(myIndex2, hos.getDateTimeCreatedIsoUTC());
		        myIndex2 = myIndex2 +1; myStmt3.bindString(myIndex2, hos.getVIN());
                myIndex2 = myIndex2 + 1;
                myStmt3.bindString(myIndex2, hos.getLatitude());
                myIndex2 = myIndex2 + 1;
                myStmt3.bindString(myIndex2, hos.getLongitude());
                myIndex2 = myIndex2 + 1;
                myStmt3.bindDouble(myIndex2, hos.getVehicleSpeed());
                myIndex2 = myIndex2 + 1;
                myStmt3.bindDouble(myIndex2, hos.getOdometer());
                myIndex2 = myIndex2 + 1;
                myStmt3.bindString(myIndex2, hos.getEnginePowerStatus());
                myIndex2 = myIndex2 + 1;
                myStmt3.bindDouble(myIndex2, hos.getEngineHours());

                myStmt3.execute();
	        }	        
	        //end Insert to Telematics	        

			dataBase.setTransactionSuccessful();
			// This is set only on the success path, so the finally block records true only when
			// the transaction was marked successful.
			lastIDValid = true;
			return true;
		}
		catch (Exception e)
        {
            // The exception message and time are saved to preferences so the last failure can be
            // looked at later.
            e.printStackTrace();
            
            AdapterUtilities.getETrackECMLinkApplication().getETrackMobileSharedPreferences().setLastAdapterGPSMessageDatabaseHandlerError(e.getMessage());
            AdapterUtilities.getETrackECMLinkApplication().getETrackMobileSharedPreferences().setLastDateTimeAdapterGPSMessageDatabaseHandlerError(SQLiteDBS.GetCurrentUTCdatetimeAsString());
            
            return false;
        }
        finally
        {
            // An exception can happen before beginTransaction, for example during VIN validation,
            // and endTransaction must only be called while a transaction is open.
            if (dataBase.inTransaction())
            {
                dataBase.endTransaction();
            }
            
            // Runs on both success and failure: lastID is 0 if the failure came before the raw
            // insert, and -1 if that insert failed.
            AdapterUtilities.getETrackECMLinkApplication().getETrackMobileSharedPreferences().setLastHosDataID(lastID);
            AdapterUtilities.getETrackECMLinkApplication().getETrackMobileSharedPreferences().setDateLastHosRecord(SQLiteDBS.GetCurrentUTCdatetimeAsString());
            AdapterUtilities.getETrackECMLinkApplication().getETrackMobileSharedPreferences().setHOSLastIDValid(lastIDValid);
            
            //notify the main activity only while it is visible
            if (
                    (callingAdapter != null)
                    && (callingAdapter.getECMLinkMainActivity() != null)
                    && (callingAdapter.ecmlinkMainActivity.isActivityVisible == true)
                    )
            {
                // The HOS-count message is sent after endTransaction, so the receiver runs after
                // the rows are committed or rolled back.
                if (ECMLinkMainActivity.getMainHandler() != null)
                {
                    Handler mainHandle = ECMLinkMainActivity.getMainHandler();                    
                    mainHandle.sendEmptyMessage(ECMLinkMainActivity.MAIN_HANDLER_HOSCOUNT);
                }
            }                
        }	
	}

    // Inserts a DCRawFeed row and returns the highest ID in DCRawFeed, or -1 on failure.
    private int InsertRawData(
            byte[] pMessageBytes,
            ArrayList<byte[]> pMessageFields
        )
    {

        Log.d(LOG_TAG, "Running InsertRawData()");

        // Stays -1 when compiling, binding, executing or the read-back throws.
        int resultID = -1;
        int myIndex = 0;
        Cursor myCursor = null;
        
        try
        { 
            
            SQLiteStatement myStmt = null;
            //insert this data point
            myStmt = dataBase.compileStatement("insert into " + "DCRawFeed" + " ( "
                   +" DateTimeCreatedIsoUTC, RawField0, "
                    +" RawField1, RawField2, RawField3, RawField4, RawField5, "
                    +" RawField6, RawField7, RawField8, RawField9, RawField10, "
                    +" RawField11, RawField12, RawField13, RawField14, RawField15) "
                    +" values("
                    +" ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?"
                    +")" );

            // Parameter 1 is the timestamp and parameter 2 is RawField0. Parameters left unbound
            // are inserted as NULL.
            myIndex = myIndex + 1;
            myStmt.bindString(myIndex, SQLiteDBS.GetCurrentUTCdatetimeAsString());

            myIndex = myIndex + 1;
            if (
                    (pMessageBytes != null)
                )
            {
                myStmt.bindBlob(myIndex, pMessageBytes);
            }

            myIndex = myIndex + 1;
            if (
                    (pMessageFields != null)
                )
            {
                // A field list longer than the placeholders left makes bindBlob throw, which is
                // caught here and leaves the result at -1.
                for (int mmCount = 0; mmCount < pMessageFields.size(); mmCount++)
                {
                    myStmt.bindBlob(mmCount+1+myIndex, pMessageFields.get(mmCount));
                }
            }
            myStmt.execute();


            // The ID is read back as the table's highest ID, not from the insert itself, so it
            // matches the new row only if that row got the largest ID; the long is narrowed to
            // int.
            myCursor =  dataBase.rawQuery("SELECT MAX(ID) AS LastID FROM " + "DCRawFeed",  null);
            myCursor.moveToFirst();
            resultID = (int)myCursor.getLong(myCursor.getColumnIndex("LastID"));

            myCursor.close();
        }
        catch (Exception e) 
        {
            e.printStackTrace();
        }

        // Closes the cursor when an exception skipped the close inside the try block.
        if ((myCursor != null) && !myCursor.isClosed())
        {
            myCursor.close();
        }	 

        return resultID;
    }

    /**
     * Copies every field from hos to ecm. It returns true only if no getter or setter threw; on an
     * exception, fields copied before the failure remain set.
     */
    private boolean CopyHosToEcm(HOSDataRecord hos, ECMDataRecord ecm)
    {
        boolean myResult = false;
        try
        {
            ecm.setID(hos.getID());
            ecm.setDateTimeCreatedIsoUTC(hos.getDateTimeCreatedIsoUTC());
            // Event code, fix status, heading, driver time and driving day are copied even though
            // UpdateDataFromMessage never sets them on hos, so they carry whatever values
            // HOSDataRecord starts with.
            ecm.setEventCode(hos.getEventCode());
            ecm.setGPSUnitID(hos.getGPSUnitID());
            ecm.setGPSUnitTimeUTC(hos.getGPSUnitTImeUTC());
            ecm.setLatitude(hos.getLatitude());
            ecm.setLongitude(hos.getLongitude());
            ecm.setGPSFixStatus(hos.getGPSFixStatus());

            ecm.setOdometerValid(hos.getOdometerValid());
            ecm.setOdometer(hos.getOdometer());
            ecm.setEngineHours(hos.getEngineHours());
            ecm.setEngineRPM(hos.getEngineRPM());
            ecm.setVehicleSpeed(hos.getVehicleSpeed());
            ecm.setGPSHeading(hos.getGPSHeading());
            ecm.setDriverDateTime(hos.getDriverDateTime());


            ecm.setDistanceTraveledValid(hos.getDistanceTraveledValid());
            ecm.setDistanceTraveled(hos.getDistanceTraveled());
            ecm.setCity(hos.getCity());
            ecm.setState(hos.getState());
            ecm.setZip(hos.getZip());

            ecm.setTransactionSource(hos.getTransactionSource());



            ecm.setPartnerID(hos.getPartnerID());
            ecm.setClientID(hos.getClientID());
            ecm.setECMDeviceID(hos.getECMDeviceID());
            ecm.setVIN(hos.getVIN());
            ecm.setECMTransNumber(hos.getECMTransNumber());
            ecm.setELDTransNumber(hos.getELDTransNumber());
            ecm.setEnginePowerStatus(hos.getEnginePowerStatus());
            ecm.setVehicleMotionStatus(hos.getVehicleMotionStatus());
            ecm.setECMVehicleMiles(hos.getECMVehicleMiles());
            ecm.setGPSSourceLogin(hos.getGPSSourceLogin());
            ecm.setELDRegistrationID(hos.getELDRegistrationID());

            ecm.setDriverID(hos.getDriverID());
            ecm.setCoDriverID(hos.getCoDriverID());

            ecm.setDrivingDay(hos.getDrivingDay());


            myResult = true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return myResult;
    }	
}
