/*
 * Reads text lines from a serial cable device on a background thread and turns them into saved GPS
 * messages, checking each against the configured connection. run() claims the application's single
 * adapter-thread slot, builds the vehicle status and derived-odometer helpers, then enters
 * processDeviceReceiverGenxStarTech, which reads lines in a loop and passes each one, with the
 * line before it, to processLineText. Value lines (serial number, VIN, speed, odometer, engine
 * state, engine hours) only stage data in fields and in the current GPSMessageData. A bus-type
 * line checks the reported bus against ECMConnectionID, picks the odometer source, completes and
 * saves the message, then runs the out-of-vehicle, set-odometer, missing-driver and VIN-mismatch
 * checks.
 */
package com.ats.etrackcertified.GenxCable;

import android.database.sqlite.SQLiteDatabase;
import android.os.Message;
import android.util.Log;

import com.ats.etrackcertified.ATSControlRecord;
import com.ats.etrackcertified.AdapterGPSMessageDatabaseHandler;
import com.ats.etrackcertified.AdapterUtilities;
import com.ats.etrackcertified.DerivedOdometer;
import com.ats.etrackcertified.ECMLinkMainActivity;
import com.ats.etrackcertified.ETrackECMLinkApplicationSurrogate;
import com.ats.etrackcertified.ETrackECMLinkSharedPreferences;
import com.ats.etrackcertified.GPSMessageData;
import com.ats.etrackcertified.R;
import com.ats.etrackcertified.VehicleStatus;
import com.ats.etrackcertified.directconnect.SQLiteDBS;

public class GenxCableReadThreadA extends GenxCableReadThread {
	private static final String LOG_TAG = "GenxCReadThreadA";
	private static final String THREAD_NAME = "GenxCReadThreadA";
	private static final int THREAD_PRIORITY = 1;
	private static final String ADAPTER_PROCESSING_TAG = "Adapter Processing:";
	/**
	 * Used for speed and also for odometer values, both of which arrive in kilometre units;
	 * multiplying by this factor gives miles.
	 */
	private static final double CONVERT_KPH_TO_MPH = 0.621371192;
	private static final double CONVERT_KM_TO_MILES = 0.621371192;
	private static float CONVERT_KM_PER_MILE = 1.609344f;
	private static float CONVERT_MILES_PER_METER = 0.0006213712f;
	private static float CONVERT_MILES_PER_KILOMETER = 1.0f / CONVERT_KM_PER_MILE;
	private static float CONVERT_VEHICLE_SPEED_UOM = 0.00390625f;
	private static float CONVERT_VEHICLE_SPEED = CONVERT_VEHICLE_SPEED_UOM * CONVERT_MILES_PER_KILOMETER;
	private static float CONVERT_ENGINE_HOURS_UOM = 0.05f;
	private static float CONVERT_ENGINE_HOURS = CONVERT_ENGINE_HOURS_UOM; 
	private static float CONVERT_ODOMETER_UOM_LOW_RES = 0.125f;
	private static float CONVERT_ODOMETER_UOM_HIGH_RES = 5.0f;
	private static float CONVERT_ODOMETER_LOW_RES = CONVERT_ODOMETER_UOM_LOW_RES / CONVERT_KM_PER_MILE;
	private static float CONVERT_ODOMETER_HIGH_RES = CONVERT_ODOMETER_UOM_HIGH_RES * CONVERT_MILES_PER_METER;
	private static float CONVERT_ENGINE_RPM_UOM = 0.125f;
	private static float CONVERT_ENGINE_RPM = CONVERT_ENGINE_RPM_UOM;
	/**
	 * Decides which odometer lines are accepted ("GENX TETHERED J1939"/"J1708" take ODO:, "GENX
	 * TETHERED OBDII" takes ODO DERIVED:) and which bus line counts as a match.
	 */
	private String ECMConnectionID = "";
	/**
	 * Holds the latest derived odometer as text so it can be parsed back for the first-read base
	 * update; cleared on each J1939/J1708 ODO: line.
	 */
	private String milesSinceResetResult = "";
	private AdapterGPSMessageDatabaseHandler adapterGPSMessageDatabaseHandler;
	private GPSMessageData gpsMessageData;
	/**
	 * Collects a status prefix across lines and is cleared after each saved message; for example
	 * "odoEnter=1200" from a first derived read becomes "BusIsOBD,odoEnter=1200" and is stored as
	 * "PS:BusIsOBD,odoEnter=1200".
	 */
	private String messageGPSCity = "";
	public String atsVIN = "";
	public boolean errorFlag = false;
	/**
	 * Recomputed on each bus line; when true, set-odometer processing runs after the message is
	 * saved.
	 */
	public boolean setOdometerButtonUsed = false;
	private static final String GENX_BUSTYPE_JBUS = "BusIsJbus";
	private static final String GENX_BUSTYPE_OBDII = "BusIsOBD";
	private static final String GENX_BUSTYPE_NA = "BusIsNA";
	private static final String GENX_BUSTYPE_MISMATCH_ERROR = "The ECM Link Setting selected does not match the actual GENX device.\n\nPlease re-select the ECM Link Setting.";
	private String threadInfo = "";
	private VehicleStatus vehicleStatus = null;
	/**
	 * VIN and serial number are filled only while empty, so the first valid value sticks; an
	 * invalid value leaves them blank so a later line can still fill them.
	 */
	private String localVIN = "";
	private String localSerialNumber = "";
	/**
	 * Allowed characters for both VIN and serial-number validation; any other character rejects
	 * the whole string.
	 */
	String vinAlphaNumericCharacters = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
	public boolean serialNumberFound = false;
	/**
	 * These four hold the latest parsed values and are only copied into the message when a bus
	 * line arrives.
	 */
	private double odoJ1939 = 0.0;
	private double odoODBII = 0.0;
	private double engineHoursJ1939 = 0.0;
	private double engineHoursOBDII = 0.0;
	// derived odometer
	private DerivedOdometer derivedOdometer = null;
	/**
	 * Starts true and is not changed in this class, so the derived path depends only on a non-zero
	 * base odometer.
	 */
	private boolean isDerivedOdometerEnabled = true;
	private ETrackECMLinkSharedPreferences prefs;
	private ETrackECMLinkApplicationSurrogate ecmLinkApplicationSurrogate;
	/**
	 * Set true by both constructors, so the base odometer and first-read flag are read from shared
	 * preferences rather than the activity fields.
	 */
	private boolean useNewOdometerControlVariables;

    	
    /**
     * Uses the base class's default serial settings; the second constructor passes explicit baud,
     * stop, data, parity and flow-control values.
     */
    public GenxCableReadThreadA(GenxCableAdapter pAdapter, String ECMConnectionID) {
    	super(pAdapter);
    	AdapterUtilities.getETrackECMLinkApplication();

		prefs = ETrackECMLinkApplicationSurrogate.getETrackMobileSharedPreferences();
		ecmLinkApplicationSurrogate = AdapterUtilities.getETrackECMLinkApplication();
		useNewOdometerControlVariables = true;
		this.ECMConnectionID = ECMConnectionID;
    }
    public GenxCableReadThreadA(GenxCableAdapter pAdapter, String ECMConnectionID, int pBaudRate, byte pStopBit, byte pDataBit, byte pParity, byte pFlowControl) {
    	super(pAdapter, pBaudRate, pStopBit, pDataBit, pParity, pFlowControl);
    	AdapterUtilities.getETrackECMLinkApplication();
    	prefs = ETrackECMLinkApplicationSurrogate.getETrackMobileSharedPreferences();
    	ecmLinkApplicationSurrogate = AdapterUtilities.getETrackECMLinkApplication();
		useNewOdometerControlVariables = true;
		this.ECMConnectionID = ECMConnectionID;
    }
	
	/**
	 * Runs at most one reader per application: the adapter-thread slot acts as the lock and the
	 * processing flag reports activity to other code.
	 */
	@SuppressWarnings("static-access")
	public void run() {
		// get the currently running thread
		Thread.currentThread().setName(this.THREAD_NAME);
		Thread.currentThread().setPriority(this.THREAD_PRIORITY);
		threadInfo = "(" + Thread.currentThread().getName() + ", " + Thread.currentThread().getId() + ")";
		Log.i(LOG_TAG, ADAPTER_PROCESSING_TAG + "run() entry " + threadInfo);
		
		// Only one adapter thread may process data at a time. A second thread returns here without
		// claiming the pointer; this method never clears the pointer, so a later thread also
		// returns here until the adapter's Stop() clears it.
		if (ecmLinkApplicationSurrogate.getAdapterThread() != null) {
			Log.i(LOG_TAG, ADAPTER_PROCESSING_TAG + "AdapterProcessingData = Thread point is not null, returning!");
			return;
		}
		// note which thread is running
		Log.i(LOG_TAG, ADAPTER_PROCESSING_TAG + "AdapterProcessingData = Setting Thread pointer");
		// The slot is claimed before the processing flag is set, so a thread started meanwhile
		// sees the slot taken and exits.
		ecmLinkApplicationSurrogate.setAdapterThread(this);
		ecmLinkApplicationSurrogate.setAdapterProcessingData(true);
		Log.i(LOG_TAG, ADAPTER_PROCESSING_TAG + "isAdapterProcessingData = " + ecmLinkApplicationSurrogate.isAdapterProcessingData());
		vehicleStatus = new VehicleStatus(ECMLinkMainActivity.getMainActivity());

		// Needs vehicleStatus from the previous line; the derived odometer reads and updates that
		// same status object.
		derivedOdometer = new DerivedOdometer(ecmlinkMainActivity,vehicleStatus,dataBase);

        this.processDeviceReceiverGenxStarTech();

		// Reached only after the read loop ends on interruption, so the flag stays true for the
		// whole reading session.
		ecmLinkApplicationSurrogate.setAdapterProcessingData(false);
		Log.i(LOG_TAG, ADAPTER_PROCESSING_TAG + "isAdapterProcessingData = " + ecmLinkApplicationSurrogate.isAdapterProcessingData());
		return;
	}
	
	
	/**
	 * Stores a base odometer so that base plus derived miles equals the entered reading: entered
	 * 1200 with 62.7 miles since reset gives adjustment floor(62.7)=62 and base 1138, written with
	 * the unrounded 62.7.
	 */
	@SuppressWarnings("unused")
	private void UpdateATSControlOdometer(int odometerEntered, double milesSinceReset, SQLiteDatabase dataBase) {
		String odometerSet = "1";
		double milesSinceFloor = Math.floor(milesSinceReset);
		String s= String.valueOf((int)milesSinceFloor);
		// Going through the string has the same effect as an int cast of the floored value; a
		// negative input such as -0.5 floors to -1 and raises the base by one.
		int odometerAdjustment = Integer.parseInt(s);
		// The value returned by the preference setter is the one written to the table, keeping
		// preference and table in step.
		int baseOdometerReading = prefs.setBaseOdometerValue(odometerEntered - odometerAdjustment);
		
		String sql = 
			"UPDATE ATSControl SET BaseOdometerReading" +
			SQLiteDBS.SqlString(" = ", SQLiteDBS.SqlInteger(baseOdometerReading), " ") +
			" , MilesSinceReset" + SQLiteDBS.SqlString(" = ", String.valueOf(milesSinceReset), " ") +
			" , OdometerSet" + SQLiteDBS.SqlString(" = ", odometerSet, " ") +
			" WHERE ATS = 'ATS'";
		
		dataBase.execSQL(sql);		
	}
	
	private void processDeviceReceiverGenxStarTech() {
		boolean readDeviceText = true;
		String lineText = "";
		String previousLineText = "";
		int id = 1;
		// The device posts events to the main handler; it is resumed and then configured with the
		// serial settings held by the base class.
		uartDevice = new GenxCableFT31xUARTDeviceA(id, ecmlinkMainActivity, null, this.mainHandler);
		uartDevice.ResumeAccessory(); 
		uartDevice.SetConfig(this.baudRate, this.dataBit, this.stopBit, this.parity, this.flowControl);
		new VehicleStatus(ecmlinkMainActivity);
		// The handler writes finished messages to the same database this thread reads ATSControl
		// from.
		adapterGPSMessageDatabaseHandler = new AdapterGPSMessageDatabaseHandler(dataBase,this);	
		
		// readDeviceText is never set to false, so this loop runs until the thread is interrupted,
		// and then releases the accessory. Every exception is caught, so one bad line never ends
		// the reading.
		while(readDeviceText && !isInterrupted()) {
			try {
				lineText = uartDevice.ReadLine();
				Log.i(LOG_TAG, "lineText = " + lineText);
				processLineText(lineText,previousLineText);				
				// Updated only when processing did not throw, so after an exception the next line
				// is paired with the older line.
				previousLineText = lineText;
			}
			catch (GENXMismatchException e) {	
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Releases the accessory only after the loop exits, so the device stays open for the
		// thread's whole life.
		uartDevice.DestroyAccessory(true);
	}	
	
	@SuppressWarnings("static-access")
	private void processLineText(String lineText, String previousLineText) throws GENXMismatchException {
		if (lineText != null) {
		 	Log.i(LOG_TAG, "previousLineText = " + previousLineText);
		 	if (lineText.toUpperCase().startsWith("HOS:")) {
		 		// Each HOS: line starts a fresh message, discarding speed and RPM set since the
		 		// last one.
		 		gpsMessageData = new GPSMessageData();
		 		// the serial number arrives on the line before "HOS:"
		 		String myData = previousLineText.trim();
		 		WriteLogCat("SerialNumber is: " + myData);
		 		if(localSerialNumber.length() == 0){
		 			// An empty string passes validation (the loop never runs), so an empty
		 			// previous line leaves the serial number blank.
		 			if(validateVINString(myData))
		 				localSerialNumber = myData;
		 			else{
		 				localSerialNumber = "";
		 				WriteLogCat("SerialNumber is not AlphaNumeric setting to blank: " + localSerialNumber);
		 			}
		 		}
		 		serialNumberFound = true;
		 		WriteLogCat("localSerialNumber: " + localSerialNumber);
			}else if (lineText.toUpperCase().startsWith("VIN:")) {
				// Keeps the text after the first colon, so "VIN:1ABC" gives "1ABC"; no trimming is
				// done, so surrounding spaces make validation fail.
				String myData = lineText.substring(lineText.indexOf(":") + 1);
				WriteLogCat("VIN: " + myData);
				if(localVIN.length() == 0)
				{
					// Asterisks are removed before validation, so "1AB*C" is checked and stored as
					// "1ABC".
					if(myData.contains("*"))
						myData = myData.replace("*", "");
					
				if(validateVINString(myData))
					localVIN = myData;
				else
				{
					 localVIN = "";
					 WriteLogCat("VIN is not AlphaNumeric setting to blank: " + localVIN);
				}
				}
				WriteLogCat("localVIN: " + localVIN);
			}else if (lineText.toUpperCase().startsWith("GPS:")) {
				
			} else if (lineText.toUpperCase().startsWith("SERNUM:")) {
				String myData = lineText.substring(lineText.indexOf(":") + 1);
				WriteLogCat("SERNUM: " + myData);
				
				if(localSerialNumber.length() == 0){
					if(validateVINString(myData))
						localSerialNumber = myData;
					else{
						localSerialNumber = "";
						WriteLogCat("SerialNumber is not AlphaNumeric setting to blank: " + localSerialNumber);
					}
				}
				serialNumberFound = true;
				WriteLogCat("localSerialNumber: " + localSerialNumber);
			}
			else if (lineText.toUpperCase().startsWith("SPEED:")) {
				String s = lineText.substring(lineText.indexOf(":") + 1);
				double mySpeed;
				try {
					// Double.parseDouble trims whitespace; "SPEED:100" gives about 62.14 mph, and
					// unparsable text falls back to the previous speed.
					mySpeed = Double.parseDouble(s) * CONVERT_KPH_TO_MPH;
				} catch (NumberFormatException e) {
					e.printStackTrace();
					mySpeed = vehicleStatus.getPreviousVehicleSpeed();
				} 
				WriteLogCat("mySpeed: " + mySpeed);
				gpsMessageData.setMessageVehicleSpeed(mySpeed);
				vehicleStatus.setVehicleSpeed_New(mySpeed);
			}
			else if (lineText.toUpperCase().startsWith("ODO:") && (ECMConnectionID.equalsIgnoreCase("GENX TETHERED J1939") || ECMConnectionID.equalsIgnoreCase("GENX TETHERED J1708"))) {
				String s = lineText.substring(lineText.indexOf(":") + 1);
				double myODO;
				try {
					// The ODO value is multiplied by the km-to-miles factor stored in
					// CONVERT_KPH_TO_MPH: 100 becomes about 62.14. A value that fails to parse
					// falls back to the previous odometer, which is already in miles.
					myODO = Double.parseDouble(s) * CONVERT_KPH_TO_MPH;
				} catch (NumberFormatException e) {
					e.printStackTrace();
					myODO = vehicleStatus.getPreviousOdometer();
				} 
				WriteLogCat("myODO: " + myODO);
				//Will set local variable for odometer
				odoJ1939 = myODO;
	 		// Clears the derived text so it never carries a stale OBDII value.
	 		milesSinceResetResult = "";
	 	} 
			else if (lineText.toUpperCase().startsWith("ODO DERIVED:") && ECMConnectionID.equalsIgnoreCase("GENX TETHERED OBDII")) {
				String s = lineText.substring(lineText.indexOf(":") + 1);
				double myODODERIVED;
				try {
					//converting odometer from Km 
					myODODERIVED = Double.parseDouble(s) * CONVERT_KPH_TO_MPH;
				} catch (NumberFormatException e) {
					e.printStackTrace();
					myODODERIVED = vehicleStatus.getPreviousOdometer();
				} 
				WriteLogCat("myODODERIVED: " + myODODERIVED);
				odoODBII = myODODERIVED;
				milesSinceResetResult = String.valueOf(myODODERIVED);
				// Runs once per first-read flag: the entered base odometer is reconciled with the
				// miles already derived, then the flag is cleared in both stores.
				if(newGetFirstReadOnOdometer()) {
					UpdateATSControlOdometer(newGetBaseOdometerValue() ,Double.parseDouble(milesSinceResetResult),dataBase);
					messageGPSCity = "odoEnter=" + String.valueOf(newGetBaseOdometerValue());
					newSetFirstReadOnOdometer(false);
				}
				// The odometer sent for OBDII is derived miles plus the stored base; with 62.7
				// miles and base 1138 it becomes 1200.7.
				ATSControlRecord atsControlRecord = new ATSControlRecord();
				atsControlRecord.ReadRecord(dataBase);
				odoODBII = odoODBII + atsControlRecord.getBaseOdometerReading();
				} 
			else if (lineText.toUpperCase().startsWith("ENGINE:")) {
	 		String myData = lineText.substring(lineText.indexOf(":") + 1);
	 		double myEngineRPM;
	 		// ON maps to 1000 and OFF to 0; any other text keeps the previous RPM, which vehicle
	 		// status then uses for engine power state.
	 		if (myData.equalsIgnoreCase("ON")) {
	 			myEngineRPM = 1000;
	 		} else if (myData.equalsIgnoreCase("OFF")) {
	 			myEngineRPM = 0;
	 		} else {
	 			myEngineRPM = vehicleStatus.getPreviousEngineRPM();
	 		}
	 		WriteLogCat("myEngineRPM: " + myEngineRPM);
	 		gpsMessageData.setMessageEngineRPM(myEngineRPM);
	 		vehicleStatus.setEnginePowerStatus_New(myEngineRPM);
	 	} 
			else if (lineText.toUpperCase().startsWith("ENGHOURS:")) {
				double myTotalEngineHours;
				try {
					String myData = lineText.substring(lineText.indexOf(":") + 1);
					// Only the text before the first "/" is parsed, so "1234.5/xyz" gives 1234.5;
					// a value without "/" keeps the previous hours.
					if (myData.indexOf("/") >= 0) {
						myTotalEngineHours = Double.parseDouble(myData.
								substring(0, myData.indexOf("/")));											
					} else {
						myTotalEngineHours = vehicleStatus.getPreviousEngineHours();
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
					myTotalEngineHours = vehicleStatus.getPreviousEngineHours();
				}
				WriteLogCat("myTotalEngineHours: " + myTotalEngineHours);
				engineHoursJ1939 = myTotalEngineHours;
			}  
			else if (lineText.toUpperCase().startsWith("DENGHOURS:")) {
				double myTotalEngineHours;
				try {
					String myData = lineText.substring(lineText.indexOf(":") + 1);
					if (myData.indexOf("/") >= 0) {
						myTotalEngineHours = Double.parseDouble(myData.
								substring(0, myData.indexOf("/")));											
					} else {
						myTotalEngineHours = vehicleStatus.getPreviousEngineHours();
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
					myTotalEngineHours = vehicleStatus.getPreviousEngineHours();
				}
				WriteLogCat("myTotalEngineHours(Derived): " + myTotalEngineHours);
				engineHoursOBDII = myTotalEngineHours;
			}
	 	else if (lineText.toUpperCase().startsWith(this.GENX_BUSTYPE_OBDII.toUpperCase()) 
	 			    || lineText.toUpperCase().startsWith(this.GENX_BUSTYPE_JBUS.toUpperCase()) 
	 			    || lineText.toUpperCase().startsWith(this.GENX_BUSTYPE_NA.toUpperCase())) {
	 		WriteLogCat("Bus..." + lineText);
	 		
	 		// verify bustype selected with data on serial port
	 		boolean selectedBusTypeValid = false;
	 		// A BusIsNA line is accepted for any connection; BusIsOBD needs the OBDII setting, and
	 		// BusIsJbus needs J1939 or J1708.
	 		if ((this.ECMConnectionID.equalsIgnoreCase("GENX TETHERED OBDII") && lineText.toUpperCase().startsWith(this.GENX_BUSTYPE_OBDII.toUpperCase()))
		       || ((this.ECMConnectionID.equalsIgnoreCase("GENX TETHERED J1939") || this.ECMConnectionID.equalsIgnoreCase("GENX TETHERED J1708")) && lineText.toUpperCase().startsWith(GENX_BUSTYPE_JBUS.toUpperCase()))
		       || lineText.toUpperCase().startsWith(this.GENX_BUSTYPE_NA.toUpperCase())) {
	 			selectedBusTypeValid = true;
	 		}
	 		if (!selectedBusTypeValid) {
				String textObject = GENX_BUSTYPE_MISMATCH_ERROR;
	 			   Message msg = this.mainHandler.obtainMessage(ECMLinkMainActivity.MAIN_HANDLER_GENX_CONNECTIONID_MISMATCH, textObject);
			       msg.sendToTarget();
	 			// Thrown after the alert is posted so nothing from this line is saved and
	 			// previousLineText is not advanced.
	 			throw new GENXMismatchException(GENX_BUSTYPE_MISMATCH_ERROR);
	 		} //end verify
			
				if (this.localVIN ==null){
					Log.i(LOG_TAG,"NULL VIN!!");
					gpsMessageData.setMessageVIN("");
				}else{
					gpsMessageData.setMessageVIN(this.localVIN);
				}	
			      if (lineText.toUpperCase().startsWith(GENX_BUSTYPE_OBDII.toUpperCase())) {
			    	  gpsMessageData.setMessageOdometer(odoODBII);
			    	  gpsMessageData.setMessageECMVehicleMiles(String.valueOf(engineHoursOBDII));
			    	  gpsMessageData.setMessageEngineHours(engineHoursOBDII);
			    	  setOdometerButtonUsed = true;
			    	  messageGPSCity  = "BusIsOBD," + messageGPSCity;    
			      } else if (lineText.toUpperCase().startsWith(GENX_BUSTYPE_JBUS.toUpperCase())) {
			    	 // add derived odo code
			    	  if (isDerivedOdometerEnabled && newGetBaseOdometerValue() != 0) {			    		
							boolean useDerivedValue = derivedOdometer.calculateOdometerMI(gpsMessageData.getMessageVehicleSpeed(), false);
							// use value
							if (useDerivedValue) {
								gpsMessageData.setMessageOdometer(derivedOdometer.odometerResult);
								messageGPSCity = String.valueOf(derivedOdometer.messageGPSCityResult);
							}
							else { // use previous value
								gpsMessageData.setMessageOdometer(vehicleStatus.getPreviousOdometer());
							}
			    		  setOdometerButtonUsed = true;
			    		  gpsMessageData.setMessageMilesSinceReset(derivedOdometer.cumulativeMilesSinceReset);
				    	  gpsMessageData.setMessageEngineHours(engineHoursJ1939);
			    	  }
			    	  else
			    	  { 
			    	  // Without a base odometer the last ODO: reading is sent as is.
			    	  gpsMessageData.setMessageOdometer(odoJ1939);
			    	  gpsMessageData.setMessageEngineHours(engineHoursJ1939);
			    	  setOdometerButtonUsed = false;
			    	  }
			    	  messageGPSCity  = "BusIsJbus," + messageGPSCity;
			      } else if (lineText.toUpperCase().startsWith(GENX_BUSTYPE_NA.toUpperCase())) {
			    	// add derived odo code		    	  
					if (isDerivedOdometerEnabled &&  newGetBaseOdometerValue() != 0 ) {
						boolean useDerivedValue = derivedOdometer.calculateOdometerMI(gpsMessageData.getMessageVehicleSpeed(),false);					   
						// use value
						if (useDerivedValue) {
							gpsMessageData.setMessageOdometer(derivedOdometer.odometerResult);
							messageGPSCity  = String.valueOf(derivedOdometer.messageGPSCityResult);
						}
						else { // use previous value
							gpsMessageData.setMessageOdometer(vehicleStatus.getPreviousOdometer());
						}
						setOdometerButtonUsed = true;
						gpsMessageData.setMessageMilesSinceReset(derivedOdometer.cumulativeMilesSinceReset);
						gpsMessageData.setMessageEngineHours(engineHoursJ1939);
					}else
					{
				    	  gpsMessageData.setMessageOdometer(odoJ1939);
				    	  gpsMessageData.setMessageEngineHours(engineHoursJ1939);
							setOdometerButtonUsed = false;
					}
					messageGPSCity  = "BusIsNA," + messageGPSCity;
					// Always cleared for BusIsNA, so set-odometer processing never runs for these
					// lines, even on the derived path.
					setOdometerButtonUsed = false;
			      }
			    				      
				gpsMessageData.setMessageLatitude(callingAdapter.getLocationLatitude());	
				gpsMessageData.setMessageLongitude(callingAdapter.getLocationLongitude());		
				//Special VIN
				if(gpsMessageData.getMessageVIN().length() ==0
				   || gpsMessageData.getMessageVIN().equalsIgnoreCase(""))
				{			
					Log.i(LOG_TAG,"Special VIN, VIN=" + gpsMessageData.getMessageVIN());
					ATSControlRecord atsControlRecord = new ATSControlRecord(dataBase);
					atsControlRecord.ReadRecord(dataBase);				
					String myVIN = atsControlRecord.getVIN().trim();			
					Log.i(LOG_TAG,"Special VIN, ATSVIN=" + myVIN);
					if (myVIN.length() == 0) {
						myVIN = atsControlRecord.getECMVehicleIDNumber();					
					Log.i(LOG_TAG,"Special VIN, ECMVehicleIDNumber=" + myVIN);
					}		
					gpsMessageData.setMessageVIN(myVIN);	
				}
				gpsMessageData.setMessageEnginePowerStatus(vehicleStatus.getEnginePowerStatus());
				gpsMessageData.setMessageVehicleMotionStatus(vehicleStatus.getVehicleMotionStatus());
				// Stores this message's values as the fallbacks used when the next lines fail to
				// parse.
				vehicleStatus.setPreviousVehicleSpeed(gpsMessageData.getMessageVehicleSpeed());
				vehicleStatus.setPreviousEngineHours(gpsMessageData.getMessageEngineHours());
				vehicleStatus.setPreviousOdometer(gpsMessageData.getMessageOdometer());
				vehicleStatus.setPreviousEngineRPM(gpsMessageData.getMessageEngineRPM());
				vehicleStatus.setPreviousVIN(gpsMessageData.getMessageVIN());
				vehicleStatus.setPreviousVehicleSpeed(gpsMessageData.getMessageVehicleSpeed());
				vehicleStatus.setPreviousEngineHours(gpsMessageData.getMessageEngineHours());
				vehicleStatus.setPreviousOdometer(gpsMessageData.getMessageOdometer());
				vehicleStatus.setPreviousEngineRPM(gpsMessageData.getMessageEngineRPM());
				vehicleStatus.setPreviousVIN(gpsMessageData.getMessageVIN());
				// Rounding happens before the timestamps and the save, so the stored values are
				// the rounded ones.
				vehicleStatus.PerformAllStandardRounding(gpsMessageData);
			 	// Creation time and unit time are both the current UTC time at save, not a time
			 	// sent by the device.
			 	gpsMessageData.setMessageDateTimeCreatedIsoUTC(SQLiteDBS.GetCurrentUTCdatetimeAsString());// only when data is received
			 	gpsMessageData.setMessageGPSUnitTImeUTC(SQLiteDBS.GetCurrentUTCdatetimeAsString());
			 	gpsMessageData.setMessageGPSUnitID(localSerialNumber);
			 	gpsMessageData.setMessageGPSCity("PS:" + messageGPSCity);
			 	adapterGPSMessageDatabaseHandler.UpdateDataFromMessage(gpsMessageData);
			 	Log.i(LOG_TAG, "DataBase written...");		 	
			 	// Cleared so the prefix starts empty for the next message.
			 	messageGPSCity = "";
			 	
				// A fresh record is read after the save so the checks below see the current
				// control values.
				ATSControlRecord atsControlRecord = new ATSControlRecord(dataBase);
			 	atsControlRecord.ReadRecord();
			 	AdapterUtilities.ProcessAnyOutOfVehicle(gpsMessageData, atsControlRecord, mainHandler);
			 	if (setOdometerButtonUsed) {
			 		AdapterUtilities.ProcessAnySetOdometer(gpsMessageData, atsControlRecord, mainHandler, vehicleStatus);
			 	}

			 	// Reset on each bus line; the VIN-mismatch check runs only when no missing-driver
			 	// error was reported.
			 	errorFlag = false;  
			 	if (!errorFlag) {
					errorFlag = AdapterUtilities.ProcessAnyMissingDriverError(gpsMessageData, atsControlRecord, mainHandler,ecmlinkMainActivity.getString(R.string.GLOBAL_MissingDriver_Error) );
				}
				if (!errorFlag) {
					atsVIN = atsControlRecord.getVIN();
					
					errorFlag = AdapterUtilities.ProcessAnyVINMismatch(gpsMessageData, atsControlRecord, mainHandler, atsVIN,localVIN);
				}
	 	}
		} else {
	 		Log.i(LOG_TAG, "line=NULL!" + lineText);
	 	} 	
	 	
	}
	  
	/**
	 * Returns true only if every character is in vinAlphaNumericCharacters; "1HG-" fails at "-",
	 * and an empty string returns true.
	 */
	private boolean validateVINString(String vinString)
	{
		boolean returnValue = true;
		String newVINString;
		Log.i(LOG_TAG,"vinString=" + vinString);
		
		for (int i=0; i<vinString.length(); i++) {
			newVINString = vinString.substring(i, i+1);			
			if (CheckVINCharacter(this.vinAlphaNumericCharacters, newVINString) < 0) {
				returnValue  = false;
				break;
			}
			Log.i(LOG_TAG,"newVINString=" + newVINString);
		}
		
		return returnValue;
	}
	
	/**
	 * Returns the character's position in the allowed set, or -1 when it is absent.
	 */
	private int CheckVINCharacter(String vinAlphaNumericCharacters, String character)
	{
		int charValue;
		charValue = vinAlphaNumericCharacters.indexOf(character);

		return charValue;
	}
	/**
	 * Reads from preferences or the activity field depending on useNewOdometerControlVariables.
	 */
	private int newGetBaseOdometerValue() {
		return useNewOdometerControlVariables ? prefs.getBaseOdometerValue() : ecmlinkMainActivity.baseOdometerValue;
}
	private void newSetBaseOdometerValue(int value) {
		if (useNewOdometerControlVariables)
	 		prefs.setBaseOdometerValue(value);
		else
			ecmlinkMainActivity.baseOdometerValue = value;
	}
	
	private boolean newGetFirstReadOnOdometer() {
		return useNewOdometerControlVariables ? prefs.getFirstReadOnOdometer() : ecmlinkMainActivity.firstReadOnOdometer;
}
	/**
	 * Writes both the preference and the activity field regardless of
	 * useNewOdometerControlVariables, so either reader sees the change.
	 */
	private void newSetFirstReadOnOdometer(boolean value) {
		prefs.setFirstReadOnOdometer(value);
		ecmlinkMainActivity.firstReadOnOdometer = value;
	}
	// So the handler can access the value
		public GenxCableAdapter getCallingAdapter() {
			return callingAdapter;
		}	
	
	/**
	 * Inner class, so each instance belongs to a reader; processLineText throws it on a bus
	 * mismatch and the read loop catches it.
	 */
	public class GENXMismatchException extends Exception {
		public GENXMismatchException(String message) {
			super(message);
		}
	}
}
