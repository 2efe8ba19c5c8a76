package com.ats.etrackcertified;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;

import com.ats.etrackcertified.directconnect.SQLiteDBS;

/**
 * Collects the latest values pushed in by one device adapter, copies them into a GPSMessageData on
 * each output-timer cycle, writes that message to the database, and then runs the out-of-vehicle,
 * missing-driver and VIN checks against the ATSControl record.
 */
public class AdapterDataHandler 
{
	private static final String TAG = "AdapterDataHandler"; /* Logging Tag */
	private static final int OUTPUT_TIMER_DEFAULT_TICK_MILLISECONDS = 3000; //milliseconds
	private static final int OUTPUT_TIMER_DEFALT_DELAY_MILLISECONDS = 3000; //milliseconds
	public static int getOutputTimerDefaultTickMilliseconds() //milliseconds
	{return OUTPUT_TIMER_DEFAULT_TICK_MILLISECONDS;}
	public static int getOutputTimerDefaultDelayMilliseconds() //milliseconds
	{return OUTPUT_TIMER_DEFALT_DELAY_MILLISECONDS;}		

	/**
	 * All of these are set in the constructor, so the constructor's order matters: the database
	 * must come from the adapter before the message handler and the ATSControl record are built
	 * from it.
	 */
	private BaseDeviceAdapter baseDeviceAdapter = null;
	private SQLiteDatabase dataBase = null;
	private VehicleStatus vehicleStatus = null;
	private GPSMessageData gpsMessageData = null;
	private Handler mainHandler = null;
	private Context baseContext = null;
	private AdapterGPSMessageDatabaseHandler adapterGPSMessageDatabaseHandler = null;
	ATSControlRecord atsControlRecord = null;
	
	//These fields contain the latest data from the associated adapter...

	private double dataEngineHours = 0.0 ; 
	private double dataEngineRPM = 0; 
	private double dataOdometer = 0.0; 
	private double dataMilesSinceReset = 0.0; 
	private double dataSpeed = 0.0; 

	private String dataECMConnectionID = ""; 
	private String dataGPSCity = ""; 
	private String dataGPSState = ""; 
	private String dataGPSUnitID = ""; 
	private String dataGPSUnitTimeUTC = "";
	private String dataLatitude = ""; 
	private String dataLongitude = ""; 
	private String dataTelematicsLatitude = ""; 
	private String dataTelematicsLongitude = ""; 
	private String dataVIN = ""; 
	/**
	 * dataEngineHoursSet gates the database write for some ECM connection IDs: only a value of 1
	 * lets the message be written for those IDs.
	 */
	private double dataLastEngineHours = 0.0; 
	private int dataEngineHoursSet = 0; 
	private String dataECMVehicleMiles = "";
	private double dataPreviousMilesSinceReset = 0.0;
	
	//These fields contain the date/time (UTC) of the last associated data value set...
	private String lastECMConnectionIDDateTimeUTC = ""; 
	private String lastEngineHoursDateTimeUTC = ""; 
	private String lastEngineRPMDateTimeUTC = ""; 
	private String lastGPSCityDateTimeUTC = ""; 
	private String lastGPSStateDateTimeUTC = ""; 
	private String lastGPSUnitIDDateTimeUTC = ""; 
	private String lastGPSUnitTimeUTCDateTimeUTC = ""; 
	private String lastLatitudeDateTimeUTC = ""; 
	private String lastLongitudeDateTimeUTC = ""; 
	private String lastOdometerDateTimeUTC = ""; 
	private String lastMilesSinceResetDateTimeUTC = ""; 
	private String lastSpeedDateTimeUTC = ""; 
	private String lastTelematicsLatitudeDateTimeUTC = ""; 
	private String lastTelematicsLongitudeDateTimeUTC = ""; 
	private String lastVinDateTimeUTC = ""; 
	
	private boolean useBaseAdapterLatLong = true;
	private boolean logGPSMessageDataContent = true;
	private boolean buildGPSMessageCityText = true;
	private boolean timerSetsGpsUnitTimeToCurrentTime = true;
	private boolean buildGPSMessageStateText = true;
	
	/**
	 * Holds city text across cycles. It is cleared only after a successful write call; each cycle
	 * applies the "PS:" prefix to the message copy only, so the held text does not grow.
	 */
	private String messageGPSCity = "";
	
	private OutputTimer outputTimer = null;
	//The OUTPUT_TIMER_TICK_MILLISECONDS defines the length of time between succesive timer ticks.  This value can be set by the adapter class as needed.
	private int OUTPUT_TIMER_TICK_MILLISECONDS = OUTPUT_TIMER_DEFAULT_TICK_MILLISECONDS;
    //The OUTPUT_TIMER_DELAY_MILLISECONDS is used as the timer's countdown interval.  This value can be set by the adapter class as needed.
	private int OUTPUT_TIMER_DELAY_MILLISECONDS = OUTPUT_TIMER_DEFALT_DELAY_MILLISECONDS;
	private boolean outputTimerEnabled = false;
	
	public AdapterDataHandler(BaseDeviceAdapter _baseDeviceAdapter, Handler _mainHandler)
	{
		baseDeviceAdapter = _baseDeviceAdapter;
        //Get a local reference to the open database...
        dataBase = baseDeviceAdapter.getDataBase();
        //Create the GPSMessageData object to be used to track the current data...
        gpsMessageData = new GPSMessageData();
        //Create the AdapterGPSMessageDatabaseHandler to be used to record to the database...
        adapterGPSMessageDatabaseHandler = new AdapterGPSMessageDatabaseHandler(dataBase, baseDeviceAdapter);
        //Create the VehicleStatus Object...
        vehicleStatus = new VehicleStatus(baseDeviceAdapter.ecmlinkMainActivity);

        baseContext = baseDeviceAdapter.ecmlinkMainActivity.getBaseContext();
        
        //Save the provided mainHandler...
        mainHandler = _mainHandler;
        
        //Get the current ATSControl record. This is used for Out of Vehicle processing and Missing Driver error processing...
        atsControlRecord = new ATSControlRecord(dataBase);
	}
	
	/**
	 * Replaces the message object. Any values already copied into the old object are dropped, but
	 * the data fields and their timestamps in this class are kept.
	 */
	public void resetGPSMessageData()
	//This method will clear the adapter data provided in the GPSMessageData object...
	{
		gpsMessageData = new GPSMessageData();
	}
	
	/**
	 * Returns true when the whole cycle runs without an exception and false otherwise. The
	 * database write can still be skipped when true is returned.
	 */
	public boolean processCurrentAdapterData()
	{
		//This routine moves the adapter data fields over into the gpsMessageData object and performs any required transformations.
		//It will also add the current UTC date and time to the gpsMessage data object...
		
		try
		{
			//Move the data over to the GPSMessageData object and do any transformations required...
			
			//Process Latitude/Longitude first...
			if (useBaseAdapterLatLong == true)
			{
				// Reads latitude and longitude under the adapter's lock so that the pair comes
				// from the same location update. The telematics copies are taken outside the lock
				// from the local fields.
				synchronized(baseDeviceAdapter.latlongLock)
				{
					setDataLatitude(baseDeviceAdapter.locationLatitude);
					setDataLongitude(baseDeviceAdapter.locationLongitude);
				}
				setDataTelematicsLatitude(getDataLatitude());
				setDataTelematicsLongitude(getDataLongitude());
			}
			
			//Set the engine power status...
			vehicleStatus.setEnginePowerStatus_New(this.getDataEngineRPM());
			//Set the vehicle vehicle motion status...
			vehicleStatus.setVehicleSpeed_New(this.getDataSpeed());

			//Build the GPS city text...
			if (buildGPSMessageCityText == true)
			{
				// The return value is discarded here, so this call does not change dataGPSCity.
				AdapterUtilities.buildGPSMessageCity(dataGPSCity);
			}
			
			//Build the GPS message state text...
			//This is built using the assorted power and status info in the gpsMessageData object;
			//also, it uses the various "lastXXXDateTimeUTC" fields to determine if the values captured in the gpsMessageData object are current or not.
			if (buildGPSMessageStateText == true)
			{
				// Uses the message object before the current values are copied into it. After
				// resetGPSMessageData or on the first cycle, the state is built from an empty
				// object. On later cycles it is built from the previous cycle's values.
				dataGPSState = AdapterUtilities.buildGPSState(gpsMessageData, lastSpeedDateTimeUTC, lastEngineHoursDateTimeUTC, lastOdometerDateTimeUTC, lastEngineRPMDateTimeUTC);
			}
			
			//Move everything over to the new gpsMessageData object...
			gpsMessageData.setMessageVIN(dataVIN);
			gpsMessageData.setMessageEngineHours(dataEngineHours);
			gpsMessageData.setMessageEngineRPM(dataEngineRPM);
			gpsMessageData.setMessageVehicleSpeed(dataSpeed);
			gpsMessageData.setMessageOdometer(dataOdometer);
			gpsMessageData.setMessageLatitude(dataLatitude);
			gpsMessageData.setMessageLongitude(dataLongitude);
			// The creation time is taken at the moment of processing, not from any data timestamp.
			gpsMessageData.setMessageDateTimeCreatedIsoUTC(SQLiteDBS.GetCurrentUTCdatetimeAsString());
			gpsMessageData.setMessageECMConnectionID(dataECMConnectionID);
			gpsMessageData.setMessageGPSUnitID(dataGPSUnitID);
			gpsMessageData.setMessageGPSUnitTImeUTC(dataGPSUnitTimeUTC);
			// This city value is overwritten two lines below by messageGPSCity, and again after
			// the "PS:" prefix is added, so the value written is the prefixed messageGPSCity.
			gpsMessageData.setMessageGPSCity(dataGPSCity);
			gpsMessageData.setMessageGPSState(dataGPSState);
			gpsMessageData.setMessageEnginePowerStatus(vehicleStatus.getEnginePowerStatus());
			gpsMessageData.setMessageVehicleMotionStatus(vehicleStatus.getVehicleMotionStatus());
			gpsMessageData.setMessageMilesSinceReset(dataMilesSinceReset);
			gpsMessageData.setMessageGPSCity(messageGPSCity);
			gpsMessageData.setMessageLastEngineHours(dataLastEngineHours);
			gpsMessageData.setMessageEngineHoursSet(dataEngineHoursSet);
			gpsMessageData.setMessageECMVehicleMiles(dataECMVehicleMiles);

			//Log the current message data...
			if (logGPSMessageDataContent == true)
			{
				// Logging happens before the "PS:" prefix is applied, so the logged city differs
				// from the one written.
				AdapterUtilities.GPSMessageDataContentLog(gpsMessageData);
			}
			
			//Prepend the PS: to the messageGPSCity...
			gpsMessageData.setMessageGPSCity(AdapterUtilities.buildGPSMessageCity("PS:" + messageGPSCity));

			//Write the message out to the database...
			if (ECMLinkMainActivity.validateAdapterECMConnectionID(baseDeviceAdapter.ecmlinkMainActivity.ECMConnectionID, ECMLinkMainActivity.Adapter_CMF_OBDII_Allowed_ECMConnectionIDs))
			{
				//The current ECM Connection ID is in the list of Connection ID's that requiref verification of the EngineHours value before writtinging to the database.
				//Check the EngineHoursSet field in the gpsMessageData object to see if the message has a value is has tested as being good...
				if (gpsMessageData.getMessageEngineHoursSet() == 1)
				{
					// For listed connection IDs the write waits until the engine hours are marked
					// set. Until then messageGPSCity is not cleared.
					boolean databaseWritten = adapterGPSMessageDatabaseHandler.UpdateDataFromMessage(gpsMessageData);
					Log.i(TAG, "DataBase written..." + String.valueOf(databaseWritten));
					messageGPSCity = "";
				}
				else
				{
					Log.i(TAG, "DataBase NOT written, waiting on getMessageEngineHoursSet() == 1...");
				}
			}
			else
			{
				//The current ECM Connection ID is NOT in the list of Connection ID's that requiref verification of the EngineHours value before writtinging to the database.
				//Send the data on to the database now...
				boolean databaseWritten = adapterGPSMessageDatabaseHandler.UpdateDataFromMessage(gpsMessageData);
				Log.i(TAG, "DataBase written..." + String.valueOf(databaseWritten));
				messageGPSCity = "";
			}
	         
	        //Refresh the ATSControlRecord Object...
	    	atsControlRecord.ReadRecord(dataBase); //The ReadRecord() method will refresh the current ATSControlRecord object's fields with the values in the database.
	    	
			//Process any "Out Of Vehicle" condition indicated by the ATSControlRecord...
			AdapterUtilities.ProcessAnyOutOfVehicle(gpsMessageData, atsControlRecord, mainHandler);
	    		    

	    	//Process any "Missing Driver" condition indicated by the ATSControlRecord.
			//The returned flag suppresses the VIN mismatch check below.
	    	boolean missingDriverInEffect = false;
	    	// The error text comes from a string resource, so baseContext must be non-null here.
	    	missingDriverInEffect = AdapterUtilities.ProcessAnyMissingDriverError(gpsMessageData, atsControlRecord, mainHandler, baseContext.getString(R.string.GLOBAL_MissingDriver_Error));
	    		 
	        
	        //Get the current VIN from the gpsMessageData object, and the VIN and vehicle ID from the atsControlRecord.
	        String currentVIN = gpsMessageData.getMessageVIN();
	        String atsControlRecordVIN = atsControlRecord.getVIN();
	        String ecmDeviceRecordVIN = atsControlRecord.getVehicleID();

	        
	        
	        //Process anything in the ATSControlRecord with respect to the VIN...
	        if (atsControlRecordVIN.equalsIgnoreCase(ecmDeviceRecordVIN))
	        {
	        	//The VIN in the ATSControlRecord matches its vehicle ID.
	        	
	        	//Read the ATSControl record again to be sure that has the latest value from the database...
	            atsControlRecord.ReadRecord(dataBase); //The ReadRecord() method will refresh the current ATSControlRecord object's fields with the values in the database.
	        }
	        else
	        //The VIN in the atsControlRecord does not match its vehicle ID.
	        {
	            //Check if there is a mismatch between the VIN in the ATSControlRecord and the current VIN in the GPSMessageData object.
		        if (missingDriverInEffect == false)
		        {
		        	AdapterUtilities.ProcessAnyVINMismatch(gpsMessageData, atsControlRecord, mainHandler, atsControlRecordVIN, currentVIN);
		        }
	        }
	        
	        return true;
	        
		}
		catch (Exception ex)
		{
			String strLogMessage = ".processCurrentAdapterData exception: ";
			// The null branch cannot be taken inside a catch block; it only makes the log text
			// explicit.
			if (ex == null)
			{
				strLogMessage = strLogMessage + "Exception object is 'null'!";
			}
			else
			{
				strLogMessage = strLogMessage + ex.getMessage();
			}
			Log.e(TAG, strLogMessage);
			ex.printStackTrace();
			return false;
		}
	}

	
	/**
	 * The timer is built once with the current tick and delay values, so later setter changes do
	 * not reach this instance. Calling start again restarts the countdown.
	 */
	public void startOutputTimer()
	{
		//Note: the Output Timer object will be created if it is null...
		if (outputTimer == null)
		{
			//Create the outputTimer...
            Log.i(TAG, "Creating Initial OutputTimer");
			outputTimer = new OutputTimer(OUTPUT_TIMER_TICK_MILLISECONDS, OUTPUT_TIMER_DELAY_MILLISECONDS);
		}
		outputTimerEnabled = true;
		//Start the timer...
		outputTimer.start();
	}
    
	/**
	 * Clears the flag before cancelling, so a finish that is already running does not start the
	 * timer again.
	 */
	public void stopOutputTimer()
	{
		outputTimerEnabled = false;
		if (outputTimer != null)
		{
			outputTimer.cancel();
		}
	}
	
    /**
     * A one-shot CountDownTimer that reschedules itself from onFinish to act as a repeating alarm.
     * Callbacks run on the thread that created it, normally the main thread, so
     * processCurrentAdapterData and its database work run there as well.
     */
    private class OutputTimer extends CountDownTimer
    {
        private String TAG = "OutputTimer"; /* Logging Tag */

        public OutputTimer(long millisInFuture, long countDownInterval) 
        {
             super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) 
        {
            //Do nothing...
        }

        @Override
        public void onFinish() 
        {
            //This is the "alarm" method; it will be executed once every (millisInFuture) milliseconds.
            
            //Check if the timer is enabled; this prevents any residual timers that may be running (as in ending a process normally but not having the timer stop) from firing...
        	Log.i(TAG, "onFinish fired: outputTimerEnabled is " + String.valueOf(outputTimerEnabled));
        	// A timer that finishes after stopOutputTimer sees the flag false, does nothing and
        	// does not restart.
        	if (outputTimerEnabled == true)
        	{
	        	//First, build the current datetime and determine if the value of the gpsUnitTimeUTC field should be set to this value...
	        	if (timerSetsGpsUnitTimeToCurrentTime == true)
	        	{
	        		// When enabled, the unit time is the processing time rather than a time
	        		// reported by the device.
	        		setDataGPSUnitTimeUTC(SQLiteDBS.GetCurrentUTCdatetimeAsString());
	        	}
	        	
	        	//Process the message...
	        	processCurrentAdapterData();
	        	//Restart the timer...
	        	if (outputTimer == null)
	        	{
	        		Log.i(TAG, "Creating New OutputTimer");
	        		// Only reached if outputTimer was nulled somewhere else. This constructor call
	        		// swaps the two arguments compared with startOutputTimer, so the interval
	        		// would change if either value is set away from its default.
	        		outputTimer = new OutputTimer(OUTPUT_TIMER_DELAY_MILLISECONDS, OUTPUT_TIMER_TICK_MILLISECONDS);
	        	}
        		outputTimer.start();
        	}
        }

    }
    
	@SuppressWarnings("unused")
private void UpdateATSControlVIN(String newVIN, SQLiteDatabase dataBase)
	{
		//This method will update the VIN value in the ATS table using the provided parameters...
		String SqlUpdate = "UPDATE ATSControl" + " SET ";

		// SqlString builds the quoted value fragment. The WHERE clause targets the row whose ATS
		// column is 'ATS'.
		SqlUpdate = SqlUpdate + "VIN" + SQLiteDBS.SqlString(" = ", newVIN, " ");
		SqlUpdate = SqlUpdate + " WHERE ATS = 'ATS'";

	
		dataBase.execSQL(SqlUpdate);
		return;
	}
	
	public double getMessageEngineHours() {
		return dataEngineHours;
	}

	public void setMessageEngineHours(double messageEngineHours) {
		this.dataEngineHours = messageEngineHours;
	}

	public String getMessageECMVehicleMiles() {
		return dataECMVehicleMiles;
	}

	public void setMessageECMVehicleMiles(String messageECMVehicleMiles) {
		this.dataECMVehicleMiles = messageECMVehicleMiles;
	}

	public int getMessageEngineHoursSet() {
		return dataEngineHoursSet;
	}

	public void setMessageEngineHoursSet(int messageEngineHoursSet) {
		this.dataEngineHoursSet = messageEngineHoursSet;
	}

	public double getMessageLastEngineHours() {
		return dataLastEngineHours;
	}

	public void setMessageLastEngineHours(double messageLastEngineHours) {
		this.dataLastEngineHours = messageLastEngineHours;
	}

	public String getMessageGPSCity() {
		return messageGPSCity;
	}

	public void setMessageGPSCity(String messageGPSCity) {
		this.messageGPSCity = messageGPSCity;
	}

	public double getMilesSinceReset() {
		return dataMilesSinceReset;
	}

	/**
	 * Each data setter also stamps the current UTC time. buildGPSState uses some of these stamps
	 * to judge how fresh the values are.
	 */
	public void setMilesSinceReset(double dataMilesSinceReset) {
		
		this.dataMilesSinceReset = dataMilesSinceReset;
		this.lastMilesSinceResetDateTimeUTC = SQLiteDBS.GetCurrentUTCdatetimeAsString();
	}

	public int getOUTPUT_TIMER_TICK_MILLISECONDS() {
		return OUTPUT_TIMER_TICK_MILLISECONDS;
	}

	public void setOUTPUT_TIMER_TICK_MILLISECONDS(int oUTPUT_TIMER_TICK_MILLISECONDS) {
		OUTPUT_TIMER_TICK_MILLISECONDS = oUTPUT_TIMER_TICK_MILLISECONDS;
	}

	public int getOUTPUT_TIMER_DELAY_MILLISECONDS() {
		return OUTPUT_TIMER_DELAY_MILLISECONDS;
	}

	public void setOUTPUT_TIMER_DELAY_MILLISECONDS(int oUTPUT_TIMER_DELAY_MILLISECONDS) {
		OUTPUT_TIMER_DELAY_MILLISECONDS = oUTPUT_TIMER_DELAY_MILLISECONDS;
	}

	public boolean getLogGPSMessageDataContent() {
		return logGPSMessageDataContent;
	}

	public void setLogGPSMessageDataContent(boolean logGPSMessageDataContent) {
		this.logGPSMessageDataContent = logGPSMessageDataContent;
	}

	public boolean getBuildGPSMessageCityText() {
		return buildGPSMessageCityText;
	}

	public void setBuildGPSMessageCityText(boolean buildGPSMessageCityText) {
		this.buildGPSMessageCityText = buildGPSMessageCityText;
	}

	public boolean getTimerSetsGpsUnitTimeToCurrentTime() {
		return timerSetsGpsUnitTimeToCurrentTime;
	}

	public void setTimerSetsGpsUnitTimeToCurrentTime(boolean timerSetsGpsUnitTimeToCurrentTime) {
		this.timerSetsGpsUnitTimeToCurrentTime = timerSetsGpsUnitTimeToCurrentTime;
	}

	public boolean getBuildGPSMessageStateText() {
		return buildGPSMessageStateText;
	}

	public void setBuildGPSMessageStateText(boolean buildGPSMessageStateText) {
		this.buildGPSMessageStateText = buildGPSMessageStateText;
	}

	public boolean getUseBaseAdapterLatLong() {
		return useBaseAdapterLatLong;
	}

	public void setUseBaseAdapterLatLong(boolean useBaseAdapterLatLong) {
		this.useBaseAdapterLatLong = useBaseAdapterLatLong;
	}

	public String getDataVIN() {
		return dataVIN;
	}

	public void setDataVIN(String dataVIN) {
		this.dataVIN = dataVIN;
		this.lastVinDateTimeUTC = SQLiteDBS.GetCurrentUTCdatetimeAsString();
	}

	public double getDataEngineHours() {
		return dataEngineHours;
	}

	/**
	 * Unlike setMessageEngineHours, this setter updates lastEngineHoursDateTimeUTC. Only this one
	 * feeds the freshness check in buildGPSState.
	 */
	public void setDataEngineHours(double dataEngineHours) {
		this.dataEngineHours = dataEngineHours;
		this.lastEngineHoursDateTimeUTC = SQLiteDBS.GetCurrentUTCdatetimeAsString();
	}

	public double getDataEngineRPM() {
		return dataEngineRPM;
	}

	public void setDataEngineRPM(double dataEngineRPM) {
		this.dataEngineRPM = dataEngineRPM;
		this.lastEngineRPMDateTimeUTC = SQLiteDBS.GetCurrentUTCdatetimeAsString();
	}

	public double getDataSpeed() {
		return dataSpeed;
	}

	public void setDataSpeed(double dataSpeed) {
		this.dataSpeed = dataSpeed;
		this.lastSpeedDateTimeUTC = SQLiteDBS.GetCurrentUTCdatetimeAsString();
	}

	public double getDataOdometer() {
		return dataOdometer;
	}

	public void setDataOdometer(double dataOdometer) {
		this.dataOdometer = dataOdometer;
		this.lastOdometerDateTimeUTC = SQLiteDBS.GetCurrentUTCdatetimeAsString();
	}

	public String getDataLatitude() {
		return dataLatitude;
	}

	public void setDataLatitude(String dataLatitude) {
		this.dataLatitude = dataLatitude;
		this.lastLatitudeDateTimeUTC = SQLiteDBS.GetCurrentUTCdatetimeAsString();
	}

	public String getDataLongitude() {
		return dataLongitude;
	}

	public void setDataLongitude(String dataLongitude) {
		this.dataLongitude = dataLongitude;
		this.lastLongitudeDateTimeUTC = SQLiteDBS.GetCurrentUTCdatetimeAsString();
	}

	public String getDataECMConnectionID() {
		return dataECMConnectionID;
	}

	public void setDataECMConnectionID(String dataECMConnectionID) {
		this.dataECMConnectionID = dataECMConnectionID;
		this.lastECMConnectionIDDateTimeUTC = SQLiteDBS.GetCurrentUTCdatetimeAsString();
	}

	public String getDataGPSUnitID() {
		return dataGPSUnitID;
	}

	public void setDataGPSUnitID(String dataGPSUnitID) {
		this.dataGPSUnitID = dataGPSUnitID;
		this.lastGPSUnitIDDateTimeUTC = SQLiteDBS.GetCurrentUTCdatetimeAsString();
	}

	public String getDataGPSUnitTimeUTC() {
		return dataGPSUnitTimeUTC;
	}

	public void setDataGPSUnitTimeUTC(String dataGPSUnitTimeUTC) {
		this.dataGPSUnitTimeUTC = dataGPSUnitTimeUTC;
		this.lastGPSUnitTimeUTCDateTimeUTC = SQLiteDBS.GetCurrentUTCdatetimeAsString();
	}

	public String getDataGPSCity() {
		return dataGPSCity;
	}

	public void setDataGPSCity(String dataGPSCity) {
		this.dataGPSCity = dataGPSCity;
		this.lastGPSCityDateTimeUTC = SQLiteDBS.GetCurrentUTCdatetimeAsString();
	}

	public String getDataGPSState() {
		return dataGPSState;
	}

	public void setDataGPSState(String dataGPSState) {
		this.dataGPSState = dataGPSState;
		this.lastGPSStateDateTimeUTC = SQLiteDBS.GetCurrentUTCdatetimeAsString();
	}

	public String getDataTelematicsLatitude() {
		return dataTelematicsLatitude;
	}

	public void setDataTelematicsLatitude(String dataTelematicsLatitude) {
		this.dataTelematicsLatitude = dataTelematicsLatitude;
		this.lastTelematicsLatitudeDateTimeUTC = SQLiteDBS.GetCurrentUTCdatetimeAsString();
	}

	public String getDataTelematicsLongitude() {
		return dataTelematicsLongitude;
	}

	public void setDataTelematicsLongitude(String dataTelematicsLongitude) {
		this.dataTelematicsLongitude = dataTelematicsLongitude;
		this.lastTelematicsLongitudeDateTimeUTC = SQLiteDBS.GetCurrentUTCdatetimeAsString();
	}

	public String getLastVinDateTimeUTC() {
		return lastVinDateTimeUTC;
	}

	public String getLastEngineHoursDateTimeUTC() {
		return lastEngineHoursDateTimeUTC;
	}

	public String getLastEngineRPMDateTimeUTC() {
		return lastEngineRPMDateTimeUTC;
	}

	public String getLastSpeedDateTimeUTC() {
		return lastSpeedDateTimeUTC;
	}

	public String getLastOdometerDateTimeUTC() {
		return lastOdometerDateTimeUTC;
	}

	public String getLastMilesSinceResetDateTimeUTC() {
		return lastMilesSinceResetDateTimeUTC;
	}

	public String getLastLatitudeDateTimeUTC() {
		return lastLatitudeDateTimeUTC;
	}

	public String getLastLongitudeDateTimeUTC() {
		return lastLongitudeDateTimeUTC;
	}

	public String getLastECMConnectionIDDateTimeUTC() {
		return lastECMConnectionIDDateTimeUTC;
	}

	public String getLastGPSUnitIDDateTimeUTC() {
		return lastGPSUnitIDDateTimeUTC;
	}

	public String getLastGPSUnitTimeUTCDateTimeUTC() {
		return lastGPSUnitTimeUTCDateTimeUTC;
	}

	public String getLastGPSCityDateTimeUTC() {
		return lastGPSCityDateTimeUTC;
	}

	public String getLastGPSStateDateTimeUTC() {
		return lastGPSStateDateTimeUTC;
	}

	public String getLastTelematicsLatitudeDateTimeUTC() {
		return lastTelematicsLatitudeDateTimeUTC;
	}

	public String getLastTelematicsLongitudeDateTimeUTC() {
		return lastTelematicsLongitudeDateTimeUTC;
	}
	
}
