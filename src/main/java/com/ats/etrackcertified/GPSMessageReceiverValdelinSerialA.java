/*
 * Parses delimited serial messages from a vehicle adapter into one stored GPS message row per
 * call. ProcessMessageFields converts the speed, odometer and RPM fields and picks either the
 * derived or the raw odometer. For the ValdeLin OBDII connection IDs it also accumulates engine
 * hours from engine-on time, and the getVehicleEH task fetches a server baseline until one is
 * stored for the current VIN. VehicleStatus and DerivedOdometer keep state between calls, and the
 * getVehicleEH callback writes the same engine-hours fields and the ATSControl record. After each
 * row is stored, out-of-vehicle, missing-driver and VIN-mismatch checks run against a fresh
 * control record.
 */
package com.ats.etrackcertified;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.ats.etrackcertified.directconnect.JsonDD;
import com.ats.etrackcertified.directconnect.SQLiteDBS;
import com.ats.etrackcertified.util.RestUtilities;
import com.ats.etrackcertified.util.UploadUtilities;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class GPSMessageReceiverValdelinSerialA extends BaseGPSMessageReceiverMP2 {
	
	private static final String LOG_TAG = "GPSMsgRcvrCalamp4225";
	private Double enginePowerStatus_Previous = (double) 0;
	private Double enginePowerStatus_New = (double) 0;
	private String enginePowerStatus = "";
	private String vehicleMotionStatus = "stop";
	private boolean vehicleStatusTransition = false;

	private final double vehicleSpeedDriveThreshold = 5;

	private long vehicleSpeedTimer = 0;
	private final long vehicleSpeedZeroInterval = 3000;
	
	private double vehicleSpeed_Previous = (double) 0;
	private double vehicleSpeed_New = (double) 0;
	private boolean outOfVehicleSelected=false;
	private double previousEngineHours = (double) 0;
	
	
    private final ECMLinkMainActivity ecmlinkMainActivity;

	private Context callingContext;
	public boolean errorFlag = false;
	public String atsVIN = "";
	
	private VehicleStatus vehicleStatus = null;
	private DerivedOdometer derivedOdometer = null;
	private boolean isDerivedOdometerEnabled = true;
	public boolean setOdometerButtonUsed = false;
	
	private final static String UNEXPECTED_EXCEPTION = "Unexpected Exception: ";
	/**
	 * Running total of engine hours; each rise in readEngineHours is added to it, and a successful
	 * getVehicleEH response replaces it with the server value.
	 */
	private double engineHours = 0;
	private String requestVIN = "";
	private String engineHoursVehicleVIN = "";
	private int engineHoursSet=0;
	private double readEngineHours = 0;
	/**
	 * Hours value of the previous reading; only the difference from it is added to engineHours, so
	 * the same elapsed time is not counted twice.
	 */
	private double lastEngineHours = 0;
	/**
	 * Repeating timer that exists while the engine is on; it is cancelled on off and on-to-off,
	 * and its task only logs.
	 */
	private Timer engineHoursTimer = null;
	private String lastEngineHoursUTC;
	private String messageGPSCity;
	public String vinResult = "";
	private Double requestEngineHours;
	private Handler mainHandler;
	private SQLiteDatabase database;
	/**
	 * Engine-on seconds from AdapterUtilities.ProcessEngineHoursTime, set to zero while the engine
	 * is off.
	 */
	double timeDiff = 0;
	boolean isSuccess = false;
	
	/**
	 * True while a getVehicleEH request runs, so later messages do not start another; set in
	 * onPreExecute and cleared at the end of onPostExecute.
	 */
	boolean getVehicleEHInProgress;
	/**
	 * Stays false in a new instance until a server baseline is stored, so the first OBDII message
	 * of each instance always asks for one.
	 */
	boolean getVehicleEHSet;
	boolean firstRequestProcessed;
	private ETrackECMLinkSharedPreferences prefs;
	private boolean useNewOdometerControlVariables = true;
	
	
	// Constructor
	public GPSMessageReceiverValdelinSerialA (Context pCallingContext, Handler handler, SQLiteDatabase pdatabase) {
		super();
				AdapterUtilities.getETrackECMLinkApplication();
				
				prefs = ETrackECMLinkApplicationSurrogate.getETrackMobileSharedPreferences();
		 
		callingContext = pCallingContext;
		
	    setCharSTX("<".charAt(0));
	    setCharETX(">".charAt(0));
	    setCharRS("|".charAt(0));
        mainHandler = handler;
        this.database = pdatabase;
        ecmlinkMainActivity = ECMLinkMainActivity.getMainActivity();
        vehicleStatus = new VehicleStatus(ecmlinkMainActivity);
        derivedOdometer = new DerivedOdometer(ecmlinkMainActivity, vehicleStatus, database);
        
        getVehicleEHInProgress = false;
        getVehicleEHSet = false;
        firstRequestProcessed = false;
	}

	@Override
	public void ProcessMessageFields(ArrayList<byte[]> messageFields, BaseDeviceAdapter deviceAdapter, SQLiteDatabase dataBase) {
		double speed = 0.0;
		double odometer = 0;
		
		double engineRPM = 0;
		byte[] messageVS;
		byte[] messageODM;
		byte[] messageRPM;
		
		int messageVSLen = 0;
		int messageODMLen = 0;
		int messageRPMLen = 0;
		
		String messageLatitude = "";
		String messageLongitude = "";
		
		
		// Assemble all the message's fields into database insert columns and values
		AdapterGPSMessageDatabaseHandler aGpsMessageDatabaseHandler = new AdapterGPSMessageDatabaseHandler(dataBase, deviceAdapter);
		// Create a GPS Message data holding class instance
		GPSMessageData gpsMsgData = new GPSMessageData();

		// Both coordinates are copied inside one locked block, so a concurrent update of the
		// adapter's location cannot be seen halfway.
		synchronized(deviceAdapter.latlongLock) {
	    	messageLatitude = deviceAdapter.locationLatitude;        				
	    	messageLongitude = deviceAdapter.locationLongitude;
		}
	
		String vSRead = new String (messageFields.get(3)).trim();
		String odomRead = new String (messageFields.get(4)).trim();
		String engHRead = new String (messageFields.get(5)).trim();
		String engineRPMRead = new String (messageFields.get(6)).trim();
		Log.i(LOG_TAG, "VS: "+vSRead);
		Log.i(LOG_TAG, "O: "+odomRead);
		Log.i(LOG_TAG, "EH: "+engHRead);
		Log.i(LOG_TAG, "RPM: "+engineRPMRead);
		
		
		messageVS = messageFields.get(3);
		messageVSLen = String.valueOf(new String(messageVS)).trim().length();
		// An empty field leaves speed at 0; a non-numeric one throws NumberFormatException out of
		// this method, because no catch covers this parsing.
		if (messageVSLen != 0){
			String v = new String(messageFields.get(3));
			// Convert the raw speed to miles per hour
			double vs = Double.valueOf(new String(messageFields.get(3))) * 0.022369399666786194;
			if (vs <=1) vs = 0; // accomodate bus delay between last GPS fix and speed=0 msg
			speed = vs;	
			Log.i(LOG_TAG, "Read Speed = "+speed);
		}
		messageODM = messageFields.get(4);
		messageODMLen = String.valueOf(new String(messageODM)).trim().length();
		if (messageODMLen != 0){
			// Convert the raw odometer to miles
			double o = Double.valueOf(new String(messageFields.get(4)));
			// Example: raw 16093 gives about 10.0 miles.
			odometer = o * 0.0006213709712028503;
		}

		messageRPM = messageFields.get(6);
		messageRPMLen = String.valueOf(new String(messageRPM)).trim().length();
		if (messageRPMLen != 0){
			double rpm = Double.valueOf(new String(messageFields.get(6)));
			// Example: raw 12000 gives 1200 RPM. A result of exactly 0 forces speed to 0 even when
			// field 3 reported motion.
			engineRPM = rpm / 10;
			if (engineRPM == 0) {
				speed = 0;  // accomodate bus delay between last GPS fix and speed=0 msg
				Log.i(LOG_TAG, "engineRPM is zero, forcing Speed = "+speed);
			}
		}

		
		// The unit time is copied from the creation time, so both timestamps are the phone's
		// current UTC rather than a time sent by the adapter.
		gpsMsgData.setMessageDateTimeCreatedIsoUTC(SQLiteDBS.GetCurrentUTCdatetimeAsString());
		gpsMsgData.setMessageGPSUnitTImeUTC(gpsMsgData.getMessageDateTimeCreatedIsoUTC());
		gpsMsgData.setMessageGPSUnitID(new String(messageFields.get(1)));
		gpsMsgData.setMessageVIN(new String(messageFields.get(2)));
		gpsMsgData.setMessageVehicleSpeed(speed);

		if (isDerivedOdometerEnabled == true){
			// A base odometer of 0 means none has been entered yet, so the raw message odometer is
			// used.
			int baseOdometerValue = newGetBaseOdometerValue();
			// When calculateOdometerMI returns false, the odometer stays at VehicleStatus's
			// previous value, so a skipped calculation cannot raise the reading.
			if (baseOdometerValue != 0){
				boolean ignoreTwinCallCheck=true;
				// First try the derived logic
				if( derivedOdometer.calculateOdometerMI(gpsMsgData.getMessageVehicleSpeed()
												 ,ignoreTwinCallCheck)){
					// derived logic used
					gpsMsgData.setMessageOdometer(derivedOdometer.odometerResult);
					messageGPSCity = String.valueOf(derivedOdometer.messageGPSCityResult);
				}else{
					// skipped, back to previous value, insures cumulative odometer isn't pushed higher by skip
					gpsMsgData.setMessageOdometer(vehicleStatus.getPreviousOdometer());
				}
				// Show that the Derived Odometer was set, for effect on cumulative miles below
				setOdometerButtonUsed = true;
			    // Miles since reset come from the derived odometer's running total whether or not
			    // this call's calculation was used.
			    gpsMsgData.setMessageMilesSinceReset(derivedOdometer.cumulativeMilesSinceReset);
			}else{
				// Base odometer not set yet on the app, use the odometer from the message
				gpsMsgData.setMessageOdometer(odometer);
			}
		}else{
			// Derived odometer disabled, use the odometer from the message
			gpsMsgData.setMessageOdometer(odometer);
		}
		
		
		// Only the ValdeLin OBDII connection IDs reach the derived engine-hours branch below; every
		// other adapter takes engine hours from field 5, edit-checked against a 0.05 hour limit.
		if(!ECMLinkMainActivity.validateAdapterECMConnectionID(ecmlinkMainActivity.ECMConnectionID, ECMLinkMainActivity.Adapter_VALDELIN_PL2303_OBDII_Allowed_ECMConnectionIDs) &&
				!ECMLinkMainActivity.validateAdapterECMConnectionID(ecmlinkMainActivity.ECMConnectionID, ECMLinkMainActivity.Adapter_ValdeLin_Serial_OBDII_Allowed_ECMConnectionIDs) ){
			// Engine hours come from field 5 through EditCheckEngineHoursData, and its return
			// value becomes the previous value passed in on the next message.
			gpsMsgData.setMessageEngineHours(engineHours);
			previousEngineHours = AdapterUtilities.EditCheckEngineHoursData(        // Edit check the engine hours data
					messageFields
					,5
					,0.05  // Limit in decimal hours
					,gpsMsgData
					,previousEngineHours);
		}else{
			Log.i(LOG_TAG, "OBDII so Derived Engine Hours IS used.");
		// The power status tested here is the one VehicleStatus computed from the previous
		// message, because this message's RPM is only applied further down.
		if (vehicleStatus.getEnginePowerStatus().equalsIgnoreCase("on")
			|| vehicleStatus.getEnginePowerStatus().equalsIgnoreCase("off-to-on")
			
			){
			Log.d(LOG_TAG,"Engine Hours timer delete");
			// Any running timer is cancelled first, so every engine-on message creates a fresh
			// timer and restarts its delay.
			if (engineHoursTimer != null){
				engineHoursTimer.cancel();
				engineHoursTimer = null;
			}
         		
			timeDiff = AdapterUtilities.ProcessEngineHoursTime(
					vehicleStatus);

			Log.i(LOG_TAG, "Start Engine Hours timeDiff:" + timeDiff);

			
			if (engineHoursTimer == null) {
				Log.d(LOG_TAG, "Engine Hours timer create");
				engineHoursTimer = new Timer();
				// 360000 ms is six minutes, used for both the first delay and the period.
				engineHoursTimer.scheduleAtFixedRate(new EngineHoursTimerTask(), 360000, 360000);
			}

			
		} else if (vehicleStatus.getEnginePowerStatus().equalsIgnoreCase("off")
				){
			
			Log.d(LOG_TAG,"Engine Hours timer delete");
			if (engineHoursTimer != null){
				engineHoursTimer.cancel();
				engineHoursTimer = null;
			}

			// While the engine is off no time accrues; the zero reading also resets
			// lastEngineHours below, so the next on-period counts up from 0.
			timeDiff = 0;
		} else if(vehicleStatus.getEnginePowerStatus().equalsIgnoreCase("on-to-off")){

			// The elapsed time is taken before the timer is cancelled, so the final part of the
			// on-period is still counted.
			timeDiff = AdapterUtilities.ProcessEngineHoursTime(
					vehicleStatus);
			Log.i(LOG_TAG, "Start Engine Hours timeDiff:" + timeDiff);
			
			Log.d(LOG_TAG,"Engine Hours timer delete");
			if (engineHoursTimer != null){
				engineHoursTimer.cancel();
				engineHoursTimer = null;
			}
		}
		// calculate engine hours
		try {
			
			// The control record is read again on each message, so the VIN and EngineHoursSet
			// written by getVehicleEH are seen.
			ATSControlRecord aATSControlRecord = new ATSControlRecord(database);
			aATSControlRecord.ReadRecord();
			engineHoursVehicleVIN = aATSControlRecord.getEngineHoursVIN();
			engineHoursSet = aATSControlRecord.getEngineHoursSet();
			requestVIN = aATSControlRecord.getVIN();
			
			// Example: timeDiff 5400 seconds gives 1.5 hours.
			readEngineHours = timeDiff / 3600;

			// A baseline is requested when the control record's VIN differs from the engine-hours
			// VIN, when EngineHoursSet is 0, or when this instance has not yet stored one.
			if (!requestVIN.equalsIgnoreCase(engineHoursVehicleVIN)
					|| engineHoursSet == 0 || !getVehicleEHSet) {
				Log.i(LOG_TAG, "Checking getVehicleEHInProgress");
				if (!getVehicleEHInProgress) {
					new getVehicleEH().execute();
				}
			}
			// Example: last 1.0 and read 1.5 add 0.5 to engineHours and move last to 1.5; an equal
			// reading adds nothing.
			int compareVal = Double.compare(readEngineHours,lastEngineHours);
			if (compareVal>0) {
				double diffEngineHours = readEngineHours-lastEngineHours;
				
				
				Log.i(LOG_TAG, "diffEngineHours: "+diffEngineHours);
				engineHours += diffEngineHours;
				
				lastEngineHours = readEngineHours;
			} else if (compareVal<0) {
				// A smaller reading, as when timeDiff drops back to 0 after the engine goes off,
				// resets the baseline: with last 1.5 and read 0.2, engineHours grows by 0.2 and
				// last becomes 0.2.
				engineHours += readEngineHours;
				
				lastEngineHours = readEngineHours;
			} else {
				
				Log.i(LOG_TAG, "Zero Engine Hours Read:");
			}
			
			
			Log.i(LOG_TAG, "Engine Seconds: "+timeDiff);
			Log.i(LOG_TAG, "Engine Hours: "+engineHours);
			Log.i(LOG_TAG, "Last Engine Hours: "+lastEngineHours);
			Log.i(LOG_TAG, "Engine Hours Set: "+engineHoursSet);
			Log.i(LOG_TAG, "Engine Hours VIN: "+engineHoursVehicleVIN);
	

		} catch (NumberFormatException e) {
			Log.e(LOG_TAG, "ProcessMessageFields, NumberFormatException");
			e.printStackTrace();
			double previousEngineSeconds = vehicleStatus.getPreviousEngineHours() * 3600;
			
		} catch (Exception e) {
			Log.e(LOG_TAG, "ProcessMessageFields, " + UNEXPECTED_EXCEPTION
					+ e.getMessage());
			e.printStackTrace();
			// On any other failure the total falls back to the hours VehicleStatus kept from the
			// previous message.
			engineHours = vehicleStatus.getPreviousEngineHours();
			
		}
		
		// add to main class
		requestEngineHours = (Double) engineHours;
		
		gpsMsgData.setMessageLastEngineHours(lastEngineHours);
		gpsMsgData.setMessageEngineHoursSet(engineHoursSet);

				lastEngineHoursUTC = SQLiteDBS.GetCurrentUTCdatetimeAsString();
				gpsMsgData.setMessageECMVehicleMiles(Double.toString(lastEngineHours));
				gpsMsgData.setMessageEngineHours(requestEngineHours);
				Log.i(LOG_TAG, "run: speed = "+speed);
				Log.i(LOG_TAG, "run: Engine Hours = "+requestEngineHours);
				Log.i(LOG_TAG, "run: VIN = "+requestVIN);
				
				firstRequestProcessed = true;
		}
		
		
		gpsMsgData.setMessageEngineRPM(engineRPM);
		gpsMsgData.setMessageLatitude(messageLatitude);
		gpsMsgData.setMessageLongitude(messageLongitude);
		
		// VehicleStatus takes this message's speed and RPM only after engine hours and odometer
		// are decided; the previous-* values saved here feed the next call, including the odometer
		// fallback above.
		vehicleStatus.setVehicleSpeed_New(gpsMsgData.getMessageVehicleSpeed());
		vehicleStatus.setEnginePowerStatus_New(gpsMsgData.getMessageEngineRPM());
		gpsMsgData.setMessageEnginePowerStatus(vehicleStatus.getEnginePowerStatus());
		gpsMsgData.setMessageVehicleMotionStatus(vehicleStatus.getVehicleMotionStatus());
		vehicleStatus.setPreviousVehicleSpeed(gpsMsgData.getMessageVehicleSpeed());
		vehicleStatus.setPreviousEngineHours(gpsMsgData.getMessageEngineHours());
		vehicleStatus.setPreviousOdometer(gpsMsgData.getMessageOdometer());
		vehicleStatus.setPreviousEngineRPM(gpsMsgData.getMessageEngineRPM());
		vehicleStatus.setPreviousVIN(gpsMsgData.getMessageVIN());
		
		gpsMsgData.setMessageGPSCity("PS:" + messageGPSCity);
		
		// Store the message data
		aGpsMessageDatabaseHandler.UpdateDataFromMessage(gpsMsgData);
		Log.i(LOG_TAG, "DataBase written...");
		// Cleared after each write, so a city is reported only for a message whose derived
		// odometer calculation succeeded.
		messageGPSCity = "";
		
		ATSControlRecord aATSControlRecord;  
		// Process any Out of Vehicle state
		aATSControlRecord = new ATSControlRecord(database);
		aATSControlRecord.ReadRecord();
		AdapterUtilities.ProcessAnyOutOfVehicle(
				                               gpsMsgData
											   ,aATSControlRecord
											   ,mainHandler);                                                         
		// Check ATS record for errors before being processed.
		// We use a variable here so that only the first priority error is reported at any one time.
		errorFlag = false;
		// A. Check for Missing Driver
		if (errorFlag == false) {
		  	errorFlag = AdapterUtilities.ProcessAnyMissingDriverError(
						gpsMsgData
						, aATSControlRecord
						, mainHandler
						, callingContext.getString(R.string.GLOBAL_MissingDriver_Error));
		     }
		// B. Check for VIN Mismatch
		if (errorFlag == false) {
			atsVIN = aATSControlRecord.getVIN();
			errorFlag = AdapterUtilities.ProcessAnyVINMismatch(
					gpsMsgData
					, aATSControlRecord
					, mainHandler
					,atsVIN
					, gpsMsgData.getMessageVIN());
		}
	}
	
	 /**
	  * Runs on the Timer's own thread every six minutes while the engine is on; it only logs.
	  */
	 class EngineHoursTimerTask extends TimerTask
	    {

	        @Override
	        public void run() 
	        {
	           try{
	        	   Log.d(LOG_TAG,"Engine Hours timer run");
					
	            }catch( Exception e) { e.printStackTrace();
	            }
	        }
	    }
	 
	 /**
	  * Fetches the vehicle's engine hours from a REST service in the background; on success
	  * onPostExecute sets engineHours and lastEngineHours and writes the ATSControl engine-hours
	  * columns.
	  */
	 class getVehicleEH extends AsyncTask<String, Void, ArrayList<String> > {
		 /*
		  * Execute an async task
		  * 
		  */
		 private final String CLASS_TAG = "getVehicleEH";
		 // Define a new vehicle Engine Hours Internal Class
        @Override
        protected void onPreExecute() {
        	getVehicleEHInProgress = true; 
             
        }

        @Override
        protected void onPostExecute(ArrayList<String> pReturn) {
             //handle your response
        	Log.i("ASYNC_TASK", "getVehicleEHonPostExecute fired: ");
	        // Index 0 holds the status text, which is empty on success, and index 1 holds the
	        // response body.
	        String lhttpStatus = pReturn.get(0);	        	
        	String lreturnArray = pReturn.get(1);
 		    Context lcontext = callingContext;
	    	try {
	    		// An empty status code means the call succeeded
	    		if (lhttpStatus.equalsIgnoreCase("")){

	        	JSONObject returnJSONObject = new JSONObject(lreturnArray); // Return from server call is normal at this point but with a Result flag.
	        	
	        	String resultStatus = "";

	 	    	resultStatus = JsonDD.getReturnMsg(returnJSONObject);
	 			Log.d("ASYNC_TASK", "getVehicleEHIn " + CLASS_TAG+" onPostExecute: "+resultStatus);
				// The return message counts as numeric when it contains a decimal point; any other
				// text is a failure and leaves every value unchanged.
				if (resultStatus.contains(".")) { 
					// All message values contain decimals so a number was returned
					
					engineHours =Double.parseDouble(returnJSONObject.getString("EngineHours"));
					lastEngineHours =Double.parseDouble(returnJSONObject.getString("LastEngineHours"));
					
					// The validated VIN becomes the stored EngineHoursVIN, which
					// ProcessMessageFields compares with the control record's VIN on later
					// messages.
					requestVIN = AdapterUtilities.performVINValidationReturnResult(
							requestVIN,
							database);
					engineHoursVehicleVIN = requestVIN;
					int EngineHoursSetValue=1;
					ContentValues EngineHoursContentValueRow = new ContentValues();
					EngineHoursContentValueRow.put(
							"EngineHours",
							engineHours);
					EngineHoursContentValueRow.put(
							"LastEngineHours",
							lastEngineHours);
					EngineHoursContentValueRow.put(
							"EngineHoursVIN",
							engineHoursVehicleVIN);
					EngineHoursContentValueRow.put(
							"EngineHoursSet",
							EngineHoursSetValue);
					// Writes the hours, last hours, VIN and EngineHoursSet = 1 together, so the
					// next message's re-read of the record sees a complete baseline.
					ATSControlRecord
							.UpdateRecord(EngineHoursContentValueRow,
									database);
					
					Log.d("ASYNC_TASK", "getVehicleEHSQLITE_COLUMN_NAME_EngineHours: "+engineHours);
					Log.d("ASYNC_TASK", "getVehicleEHSQLITE_COLUMN_NAME_LastEngineHours: "+lastEngineHours);
					Log.d("ASYNC_TASK", "getVehicleEHSQLITE_COLUMN_NAME_EngineHoursVIN: "+engineHoursVehicleVIN);
					// Setting both flags stops further requests while the VINs keep matching.
					getVehicleEHSet = true;
					engineHoursSet = 1;
					
				} else {// failed
					Log.d("ASYNC_TASK", "getVehicleEHIn " + CLASS_TAG+" onPostExecute: ERROR unsuccessful REST call "+resultStatus);
				}
	    		} else {
	    			// Communications error or authentication problems.
	    			Log.d("ASYNC_TASK", "getVehicleEHIn " + CLASS_TAG+" onPostExecute: ERROR unsuccessful REST call "+lhttpStatus);
		    	}
	    	} catch (Exception e) {
	    		// Parse and database failures are only logged; the in-progress flag below is still
	    		// cleared, so a later message can retry.
	    		e.printStackTrace();
	    	}
	        Log.i("ASYNC_TASK", "getVehicleEHonPostExecute exiting: "); 
	        getVehicleEHInProgress = false;
        }

        @Override
        protected ArrayList<String>  doInBackground(String... params) {
         	Log.i("ASYNC_TASK", "getVehicleEH.doInBackground fired: ");
			
			String urlString = "";
			
			
			// The control record is read on the worker thread; partner ID, client ID and VIN
			// follow the procedure name in the parameter list used to build the URL.
			ATSControlRecord aATSControlRecord = new ATSControlRecord(database);
			aATSControlRecord.ReadRecord();
			Context lcontext = callingContext;

			String procedureName = "GetVehicleEngineHours";
			String partnerID = aATSControlRecord.getPartnerID();
			String clientID = aATSControlRecord.getClientID();
			String vin = aATSControlRecord.getVIN();

			ArrayList<String> parameterArrayList = new ArrayList<String>();
			parameterArrayList.add(procedureName);
			parameterArrayList.add(partnerID);
			parameterArrayList.add(clientID);
			parameterArrayList.add(vin);
			urlString = UploadUtilities.BuildRestURL(parameterArrayList);
			
			Log.d("GPSMsgRcvrCalamp4225", "In getVehicleEH: Url: "+urlString);    
			ArrayList<String> returnArrayList = new ArrayList<String> ();
			// The returned list is handed to onPostExecute, which reads its first two entries.
			returnArrayList = RestUtilities.AsynchDoInBackgroundUrl(
					urlString, ETrackCertifiedApplication.baseContext);
			Log.i("ASYNC_TASK", "getVehicleEH.doInBackground exiting: "); 
			return returnArrayList;
        }
	}

	/**
	 * Writes the entered base odometer, the miles since reset and OdometerSet = 1 to the
	 * ATSControl row selected by ATS = 'ATS', building the UPDATE text with SQLiteDBS helpers.
	 */
	private void UpdateATSControlOdometer(
						int odometerEntered
						,double milesSinceReset
						,SQLiteDatabase dataBase) {
		
        String sqlUPDATESet;
        String sqlSubSET1;
        String sqlSubSET2;
        String sqlSubSET3;
        
        String odometerSet = "1";
     
        
        sqlSubSET1 = "UPDATE ATSControl SET BaseOdometerReading" + SQLiteDBS.SqlString(" = ", SQLiteDBS.SqlInteger(odometerEntered), " ");
        sqlSubSET2 = " , MilesSinceReset" + SQLiteDBS.SqlString(" = ", String.valueOf(milesSinceReset), " ");
        sqlSubSET3 = " , OdometerSet" + SQLiteDBS.SqlString(" = ", odometerSet, " ");
        sqlUPDATESet = sqlSubSET1 + sqlSubSET2 + sqlSubSET3;
        sqlUPDATESet += " WHERE ATS = 'ATS'";

        String sqlStatement = "" + sqlUPDATESet;
        dataBase.execSQL(sqlStatement);
        
        Log.i(LOG_TAG, "UpdateATSControlOdometer: odometerEntered = " + String.valueOf(odometerEntered) + ", odometerSet = " + odometerSet
        		                                    + ", milesSinceReset = " + String.valueOf(milesSinceReset)); 

		
	}
	
	
	/**
	 * Reads from shared preferences while useNewOdometerControlVariables is true, otherwise from
	 * the main activity field; ProcessMessageFields treats 0 as not yet set.
	 */
	private int newGetBaseOdometerValue(){
		if (useNewOdometerControlVariables) {
			return prefs.getBaseOdometerValue();
		} else {
			return ecmlinkMainActivity.baseOdometerValue;
		}
	}
	/**
	 * Writes to the same store that newGetBaseOdometerValue reads, so a value set here is read
	 * back there.
	 */
	private void newSetBaseOdometerValue(int value){
		if (useNewOdometerControlVariables) {
			prefs.setBaseOdometerValue(value);
		} else {
			ecmlinkMainActivity.baseOdometerValue = value;
		}
	}
	private boolean newGetFirstReadOnOdometer(){
		if (useNewOdometerControlVariables) {
			return prefs.getFirstReadOnOdometer();
		} else {
			return ecmlinkMainActivity.firstReadOnOdometer;
		}
	}
	/**
	 * Unlike the other accessors, this writes both stores whatever the switch says, keeping them
	 * in step.
	 */
	private void newSetFirstReadOnOdometer(boolean value){
		prefs.setFirstReadOnOdometer(value);
		ecmlinkMainActivity.firstReadOnOdometer=value;
	}
	/**
	 * Rebuilds the framed text from the fields; for example, fields "A" and "B" give "<A|B>".
	 */
	public String dumpMessageFields(ArrayList<byte[]> messageFields) {
		StringBuilder messageFieldsAsString =  new StringBuilder();
		
		messageFieldsAsString.append("<");
		Iterator<byte[]> messageIterator = messageFields.iterator();
		while (messageIterator.hasNext() == true) {
			try {
				// If decoding throws, that field is left out, but its separator is still appended.
				messageFieldsAsString.append(new String(messageIterator.next(),"UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			messageFieldsAsString.append("|");
		}
		// Drops the separator after the last field; with no fields nothing is dropped, and the
		// result is "<>".
		if (messageFieldsAsString.toString().endsWith("|") == true) {
			messageFieldsAsString = new StringBuilder(messageFieldsAsString.toString().substring(0, messageFieldsAsString.toString().length() -1)) ;
			messageFieldsAsString.append(">");
		} else {
			messageFieldsAsString.append(">");
		}
		return messageFieldsAsString.toString();
	}

}
