package com.ats.etrackcertified;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.util.Log;

import com.ats.etrackcertified.directconnect.SQLiteDBS;

import java.util.ArrayList;

public class GPSMessageReceiverValdelin4225 extends BaseGPSMessageReceiverMP1 {

    private static final String LOG_TAG = "GPSMsgRcvrCalamp4225";

    private String vinResult;

    // Message processing data fields...
    public double mph = 0;

    // used to track transitions in engine ON/OFF status
    private Double enginePowerStatus_Previous = 0.0;
    private Double enginePowerStatus_New = 0.0;
    private String enginePowerStatus = "";

    private String vehicleMotionStatus = "stop";
    private boolean vehicleStatusTransition = false;

    // Stationary to Drive threshold
    private final double VEHICLE_SPEED_DRIVE_THRESHOLD = 5.0;

    // Read timer values to track when Vehicle Speed goes to zero
    private long vehicleSpeedTimer = 0L;

    private final long vehicleSpeedZeroInterval = 3 * 1000;  // milliseconds between 0 speed readings before stationary

    // Vehicle Speed previous and new values
    private double vehicleSpeed_Previous = 0.0;
    private double vehicleSpeed_New = 0.0;

    private boolean outOfVehicleSelected = false;

    // previous engine hours reading, used by the engine hours edit check
    private double previousEngineHours = 0;

    private String messageGPSCity = "";

    public boolean errorFlag = false;
    public String atsVIN = "";

    // Vehicle Status related data...
    // ---------------------------------------------------------------------------------------------
    private VehicleStatus vehicleStatus = null;
    private DerivedOdometer derivedOdometer = null;

    // last odometer value stored for a message
    private double previousOdometer = 0;

    private boolean isDerivedOdometerEnabled = true;
    // ---------------------------------------------------------------------------------------------

    public boolean setOdometerButtonUsed = false;

    // Connects to the application's "Shared Preferences" file and SharedPreferences.Editor instance
    private ETrackECMLinkSharedPreferences prefs = AdapterUtilities.getETrackECMLinkApplication().getETrackMobileSharedPreferences();
    private ETrackECMLinkApplicationSurrogate ecmLinkApplicationSurrogate = AdapterUtilities.getETrackECMLinkApplication();

    // Selects the shared preferences (true) or the main activity (false) as the
    // holder of the odometer control variables.
    private boolean useNewOdometerControlVariables = true;

    // Keep a copy of the context in the event we need it from within the
    // various methods.
    private Context callingContext;

    // Reference to the Main Thread's handler to allow for reuse.
    private Handler mainHandler;

    // Holds a reference to the calling Activity's database.
    private SQLiteDatabase database;

    // Access the main activity.
    private final ECMLinkMainActivity ecmlinkMainActivity;

    public GPSMessageReceiverValdelin4225(Context pCallingContext, Handler pHandler, SQLiteDatabase database)
    {

        // save a copy of the Context
        callingContext = pCallingContext;

        // Define the Message Fields' delimiters
        setCharSTX('<');
        setCharETX('>');
        setCharRS('|');

        // retrieve a reference to the Main Looper's Handler
        mainHandler = pHandler;

        // Save reference to the given SQLite database instance.
        this.database = database;

        ecmlinkMainActivity = ECMLinkMainActivity.getMainActivity();

        // Construct and save a DerivedOdometer instance
        // for local use.
        derivedOdometer = new DerivedOdometer(ecmlinkMainActivity, vehicleStatus, this.database);

    }

    @Override
    public void ProcessMessageFields(ArrayList<byte[]> pMessageFields, BaseBlueToothDeviceMP1Adapter pAdapter)
    {

        AdapterGPSMessageDatabaseHandler adapterGPSMessageDatabaseHandler = new AdapterGPSMessageDatabaseHandler(pAdapter.dataBase, pAdapter);
        GPSMessageData gpsMessageData = new GPSMessageData();

        // retrieve the best known lat/long coordinates
        String myLatitude = "";
        String myLongitude = "";
        synchronized (pAdapter.latlongLock) {
            myLatitude = pAdapter.locationLatitude;
            myLongitude = pAdapter.locationLongitude;
        }

        // Record creation time
        gpsMessageData.setMessageDateTimeCreatedIsoUTC(SQLiteDBS.GetCurrentUTCdatetimeAsString());
        gpsMessageData.setMessageGPSUnitTImeUTC(SQLiteDBS.GetCurrentUTCdatetimeAsString());
        gpsMessageData.setMessageGPSUnitID(new String(pMessageFields.get(1)));

        // Store received VIN value in DataRecord object
        gpsMessageData.setMessageVIN(new String(pMessageFields.get(2)));

        // Process Vehicle Speed
        // valdelin message has vehicle speed in centimeters/sec.  Need to convert to miles/hr
        mph = Double.valueOf(new String(pMessageFields.get(3))) * 0.022369399666786194;

        // Speeds of 1 mph or less are treated as stopped.
        if (mph <= 1)
        {
            mph = 0.0;
        }
        Log.i(LOG_TAG, "Read Speed = " + mph);
        gpsMessageData.setMessageVehicleSpeed(mph);


        // -----------------------------------------------------------------------------
        // Once a base odometer value has been set, the odometer comes from the
        // DerivedOdometer; otherwise the odometer value of the message is used.
        // -----------------------------------------------------------------------------
        if (isDerivedOdometerEnabled && newGetBaseOdometerValue() != 0)
        {
            // The derived path runs only once a non-zero base odometer value exists, read from
            // prefs or the main activity depending on useNewOdometerControlVariables.
            boolean useDerivedValue = derivedOdometer.calculateOdometerMI(gpsMessageData.getMessageVehicleSpeed(), true);
            if (useDerivedValue)
            {
                gpsMessageData.setMessageOdometer(derivedOdometer.odometerResult); // e.g. 1,050 Miles
                previousOdometer = derivedOdometer.odometerResult;
                messageGPSCity = String.valueOf(derivedOdometer.messageGPSCityResult);
            }
            else
            {
                // Keep the previous odometer reading
                gpsMessageData.setMessageOdometer(previousOdometer);  // e.g. 1,050 Miles
            }

            setOdometerButtonUsed = true;
            gpsMessageData.setMessageMilesSinceReset(derivedOdometer.cumulativeMilesSinceReset);

        }
        else
        {
            // Odometer derivation is not yet initialized; convert the message odometer from meters to miles
            double messageOdometerD = Double.valueOf(new String(pMessageFields.get(4))) * 0.0006213709712028503;
            gpsMessageData.setMessageOdometer(messageOdometerD);
            previousOdometer = messageOdometerD;
        }

        // Process Engine Hours
        previousEngineHours = AdapterUtilities.EditCheckEngineHoursData(pMessageFields,5, 0.05, gpsMessageData, previousEngineHours);

        // Process Engine RPM;
        double messageEngineRPM = Double.valueOf(new String(pMessageFields.get(6))) / 10.0;
        gpsMessageData.setMessageEngineRPM(messageEngineRPM);


        // use the best known location values
        gpsMessageData.setMessageLatitude(myLatitude);
        gpsMessageData.setMessageLongitude(myLongitude);

        //---------------------------------------------------------------------------------------------------------
        // Engine Power status (Off, On, Off-to-On, On-to-Off)
        //---------------------------------------------------------------------------------------------------------
        enginePowerStatus_New = gpsMessageData.getMessageEngineRPM();

        // Transitions are judged against the last message's value, so the first message after
        // construction compares against 0.0. vehicleStatusTransition is set true here but never
        // cleared in this block.
        if (enginePowerStatus_Previous == 0.0 && enginePowerStatus_New > 0.0)
        {
            enginePowerStatus = "off-to-on";
            vehicleStatusTransition = true;
        }
        else if  (enginePowerStatus_Previous > 0.0 && enginePowerStatus_New == 0.0)
        {
            enginePowerStatus = "on-to-off";
            vehicleStatusTransition = true;
        }
        else if (enginePowerStatus_New == 0.0)
        {
            enginePowerStatus = "off";
        }
        else
        {
            enginePowerStatus = "on";
        }

        // Update Previous with New values, for the engine status evaluation.
        enginePowerStatus_Previous = enginePowerStatus_New;

        //---------------------------------------------------------------------------------------------------------
        // Vehicle Motion Status (Drive, Stationary)
        //---------------------------------------------------------------------------------------------------------
        // When Vehicle Speed first reads 0, record the time of the event.
        // If later readings stay at 0 for more than 3 seconds while the status is "drive",
        // set the driving status to "stop".
        // Once the driving status is "stop", a Vehicle Speed reading above the drive threshold is
        // needed before the driving status can be set to "drive" again.
        //---------------------------------------------------------------------------------------------------------

        vehicleSpeed_New = gpsMessageData.getMessageVehicleSpeed();
        // Wall-clock time, so a system clock change can shorten or stretch the 3 second zero-speed
        // interval.
        long currentTimeMillis = System.currentTimeMillis();

        // Snapshots of the state before this message, used only for the transition log lines
        // below.
        String newVehicleMotionStatus = vehicleMotionStatus;
        String currentVehicleMotionStatus = vehicleMotionStatus;
        boolean newVehicleStatusTransition = vehicleStatusTransition;
        boolean currentVehicleStatusTransition = vehicleStatusTransition;

        // Current reading shows vehicle is Stationary
        if (vehicleSpeed_New == 0)
        {
            // last reading showed vehicle was driving, so record the time of the event
            if (vehicleSpeed_Previous > 0)
            {
                // Only the first zero after a non-zero reading starts the timer, so later zero
                // readings measure from that moment. Before any movement the timer is 0, so the
                // interval check passes at once but the status is still "stop".
                vehicleSpeedTimer = currentTimeMillis;
            }
            // it's been a long zero Vehicle Speed interval since there was a non-zero reading
            else if  ((currentTimeMillis - vehicleSpeedTimer) > vehicleSpeedZeroInterval && vehicleMotionStatus.equals("drive"))
            {
                vehicleMotionStatus = "stop";
                newVehicleMotionStatus = vehicleMotionStatus;

                // notify the main activity that the vehicle has Stopped
                AdapterUtilities.NotifyMainActivityOutOfVehicleButton(true,mainHandler);

                vehicleStatusTransition = true;
                newVehicleStatusTransition = vehicleStatusTransition;
                try {
                    String localECMConnectionID = "unknown";
                    if (callingContext != null) {
                        ETrackCertifiedApplication myApp = (ETrackCertifiedApplication)callingContext.getApplicationContext();
                        if (myApp != null) {
                            localECMConnectionID = myApp.gECMConnectionID;
                        }
                    }
                    Log.i(LOG_TAG, "vehicleMotionStatus change (" + localECMConnectionID + ")"
                            + " - currentVehicleMotionStatus: " + currentVehicleMotionStatus
                            + ", newVehicleMotionStatus: " + newVehicleMotionStatus
                            + ", vehicleSpeed_New: " + String.valueOf(vehicleSpeed_New)
                            + ", vehicleSpeed_Previous: " + String.valueOf(vehicleSpeed_Previous)
                            + ", currentTimeMillis: " + String.valueOf(currentTimeMillis)
                            + ", vehicleSpeedTimer: " + String.valueOf(vehicleSpeedTimer)
                            + ", vehicleSpeedZeroInterval: " + String.valueOf(vehicleSpeedZeroInterval)
                            + ", currentVehicleStatusTransition: " + String.valueOf(currentVehicleStatusTransition)
                            + ", newVehicleStatusTransition: " + String.valueOf(newVehicleStatusTransition));
                }
                catch (Exception e) {
                    Log.e(LOG_TAG, "Unexpected Exception: " + e.getMessage());
                    e.printStackTrace();
                }
            }

        }

        // Not Stationary, i.e. Vehicle Speed > 0
        // A non-zero reading can only be used to set the driving status to "drive"  only if the current status is "stop".
        else if (vehicleMotionStatus.equals("stop") && vehicleSpeed_New > VEHICLE_SPEED_DRIVE_THRESHOLD)
        {

            // Just changed from Stationary to a speed of 25 mph or more
            if (vehicleSpeed_Previous == 0 && vehicleSpeed_New >= 25)
            {
                // Keep vehicleMotionStatus as "stop"
                vehicleMotionStatus = "stop";
                newVehicleMotionStatus = vehicleMotionStatus;

                // notify the main activity that the truck is stopped
                AdapterUtilities.NotifyMainActivityOutOfVehicleButton(true, mainHandler);

                // no status transition
                vehicleStatusTransition = false;
                newVehicleStatusTransition = vehicleStatusTransition;
            }
            else
            {
                // Change to "drive"
                vehicleMotionStatus = "drive";
                newVehicleMotionStatus = vehicleMotionStatus;
                vehicleStatusTransition = true;
                newVehicleStatusTransition = vehicleStatusTransition;
                try {
                    String localECMConnectionID = "unknown";
                    if (callingContext != null) {
                        ETrackCertifiedApplication myApp = (ETrackCertifiedApplication)callingContext.getApplicationContext();
                        if (myApp != null) {
                            localECMConnectionID = myApp.gECMConnectionID;
                        }
                    }
                    Log.i(LOG_TAG, "vehicleMotionStatus change (" + localECMConnectionID + ")"
                            + " - currentVehicleMotionStatus: " + currentVehicleMotionStatus
                            + ", newVehicleMotionStatus: " + newVehicleMotionStatus
                            + ", vehicleSpeed_New: " + String.valueOf(vehicleSpeed_New)
                            + ", vehicleSpeed_Previous: " + String.valueOf(vehicleSpeed_Previous)
                            + ", currentTimeMillis: " + String.valueOf(currentTimeMillis)
                            + ", vehicleSpeedTimer: " + String.valueOf(vehicleSpeedTimer)
                            + ", vehicleSpeedZeroInterval: " + String.valueOf(vehicleSpeedZeroInterval)
                            + ", currentVehicleStatusTransition: " + String.valueOf(currentVehicleStatusTransition)
                            + ", newVehicleStatusTransition: " + String.valueOf(newVehicleStatusTransition));
                }
                catch (Exception e) {
                    Log.e(LOG_TAG, "Unexpected Exception: " + e.getMessage());
                    e.printStackTrace();
                }
                // notify the main activity that the vehicle has started driving again
                AdapterUtilities.NotifyMainActivityOutOfVehicleButton(false, mainHandler);

                // clear the out of vehicle status
                AdapterUtilities.SetOutofVehicleStatus(false);
            }
        }
        // Vehicle is moving, but no change to "drive" is needed
        else
        {
            // notify the main activity that the vehicle is moving
            AdapterUtilities.NotifyMainActivityOutOfVehicleButton(false,mainHandler);

            // reset out of vehicle to false
            AdapterUtilities.SetOutofVehicleStatus(false);
        }

        // Update vehicleSpeed_Previous with vehicleSpeed_New.
        vehicleSpeed_Previous = vehicleSpeed_New;

        //---------------------------------------------------------------------------------------------------------
        // Store the derived Engine Power Status and Vehicle Motion Status values in the DataRecord object
        //---------------------------------------------------------------------------------------------------------
        gpsMessageData.setMessageEnginePowerStatus(enginePowerStatus);
        gpsMessageData.setMessageVehicleMotionStatus(vehicleMotionStatus);

        // messageGPSCity is only filled by the derived odometer path, so other messages store just
        // "PS:". It is cleared after the write so a value never carries into the next message.
        gpsMessageData.setMessageGPSCity("PS:" + messageGPSCity);

        // store data in the database.
        adapterGPSMessageDatabaseHandler.UpdateDataFromMessage(gpsMessageData);

        // added to indicate one GPS message has been received
        Log.i(LOG_TAG, "DataBase written...");

        // Reset the GPS city
        messageGPSCity = "";

        // Read the Control Record and check for out-of-vehicle, missing driver and VIN mismatch errors
        ATSControlRecord atsControlRecord = new ATSControlRecord(database);
        atsControlRecord.ReadRecord();

        AdapterUtilities.ProcessAnyOutOfVehicle(gpsMessageData, atsControlRecord,mainHandler);

        // assume no error at the start of each message
        errorFlag = false;
        Context mc = callingContext;

        if (!errorFlag)
        {
            // callingContext must be non-null here; unlike the logging code above, there is no
            // null check.
            errorFlag = AdapterUtilities.ProcessAnyMissingDriverError(gpsMessageData, atsControlRecord,mainHandler,mc.getString(R.string.GLOBAL_MissingDriver_Error));
        }

        // get the vin stored in the database and compare with incoming message vin
        if (!errorFlag)
        {
            atsVIN = atsControlRecord.getVIN();
            errorFlag = AdapterUtilities.ProcessAnyVINMismatch(gpsMessageData, atsControlRecord, mainHandler, atsVIN, gpsMessageData.getMessageVIN());
        }

    }
    /**
     * Selects the source of the base odometer value; 0 means no base has been set and the message
     * odometer is used.
     */
    private int newGetBaseOdometerValue() {
        return useNewOdometerControlVariables ? prefs.getBaseOdometerValue() : ecmlinkMainActivity.baseOdometerValue;
    }

    private void newSetBaseOdometerValue(int value) {
        if (useNewOdometerControlVariables)
            prefs.setBaseOdometerValue(value);
        else ecmlinkMainActivity.baseOdometerValue = value;
    }

    private boolean newGetFirstReadOnOdometer() {
        return useNewOdometerControlVariables ? prefs.getFirstReadOnOdometer() : ecmlinkMainActivity.firstReadOnOdometer;
    }

    /**
     * Unlike the other accessors, this setter writes both holders no matter which one is selected.
     */
    private void newSetFirstReadOnOdometer(boolean value) {
        prefs.setFirstReadOnOdometer(value);
        ecmlinkMainActivity.firstReadOnOdometer = value;
    }

    // returns the message VIN, or the VIN from the Control Record when the message has none
    private String FindVIN(String messageVIN)
    {
        String myVIN = "";

        SQLiteDatabase myDB = AdapterUtilities.getETrackECMLinkApplication().getDatabase();

        // first place to try and get vin is from the message
        // we use it if available, otherwise pull from database
        if ( messageVIN.equals("") )
        {
            try
            {
                ATSControlRecord atsControlRecord = new ATSControlRecord();
                boolean atsControlRecordObtained = atsControlRecord.ReadRecord(myDB);

                if (atsControlRecordObtained)
                {
                    // is there a VIN number from ECM
                    if ( !atsControlRecord.getECMVehicleIDNumber().equals(""))
                    {
                        myVIN = atsControlRecord.getECMVehicleIDNumber();
                    }
                    // otherwise, vin from the Control Record
                    else
                    {
                        myVIN = atsControlRecord.getVIN();
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }
        else // message had a vin
        {
            myVIN = messageVIN;
        }

        // return the value
        return myVIN;
    }
}
