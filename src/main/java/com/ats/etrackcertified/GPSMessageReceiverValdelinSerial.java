/*
 * Turns each delimited serial message from a vehicle unit into one GPSMessageData record. It
 * parses speed, odometer and RPM from fixed field positions and adds the adapter's last known
 * location. It then derives engine power and motion states from values kept between calls and
 * writes the record through AdapterGPSMessageDatabaseHandler. Last, it runs out-of-vehicle,
 * missing-driver and VIN checks against the stored ATS control record. The previous RPM, speed,
 * odometer, engine hours and zero-speed timer are plain instance fields, so one instance should be
 * fed the messages of one vehicle, in arrival order.
 */
package com.ats.etrackcertified;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.util.Log;

import com.ats.etrackcertified.directconnect.SQLiteDBS;

import java.util.ArrayList;

public class GPSMessageReceiverValdelinSerial extends BaseGPSMessageReceiverMP2
{
    private final static String LOG_TAG = "GPSMsgRcvrCalamp4225";
    /**
     * RPM of the previous message; zero means the engine was off, and the starting value of zero
     * makes a first non-zero RPM read as "off-to-on".
     */
    private Double enginePowerStatus_Previous = 0.0;
    private Double enginePowerStatus_New = 0.0;
    private String enginePowerStatus = "";

    /**
     * Motion state is only "stop" or "drive"; starting at "stop" means the first message can only
     * enter "drive" by exceeding the speed threshold.
     */
    private String vehicleMotionStatus = "stop";

    private boolean vehicleStatusTransition = false;


    private final double vehicleSpeedDriveThreshold = 5.0; //mph
    /**
     * Time in ms when speed last fell from non-zero to zero; the drive-to-stop change waits until
     * more than vehicleSpeedZeroInterval has passed since this moment.
     */
    private long    vehicleSpeedTimer = 0;
    private final long vehicleSpeedZeroInterval = 3000; //ms
    private double vehicleSpeed_Previous = 0.0;
    private double vehicleSpeed_New = 0.0;

    private boolean outOfVehicleSelected = false;

    private Context callingContext;
    private Handler mainHandler;

    /**
     * Passed into EditCheckEngineHoursData and replaced by its return value on every message.
     */
    private double previousEngineHours = 0;

    public boolean errorFlag = false;
    public String atsVIN = "";

    private SQLiteDatabase database;

    private VehicleStatus vehicleStatus =  null;

    private DerivedOdometer derivedOdometer = null;

    // last odometer value stored for a message
    private double previousOdometer = 0;

    /**
     * Private and not reassigned in this class, so the derived odometer path depends only on
     * baseOdometerValue being non-zero.
     */
    private boolean isDerivedOdometerEnabled = true;

    public boolean setOdometerButtonUsed = false;


    private final ECMLinkMainActivity ecmlinkMainActivity;


    public GPSMessageReceiverValdelinSerial(Context pCallingContext, Handler pHandler, SQLiteDatabase database)
    {

        callingContext = pCallingContext;
        // The framing characters '<', '>' and '|' are handed to the base receiver before any
        // message is handled.
        setCharSTX("<".charAt(0));
        setCharETX(">".charAt(0));
        setCharRS("|".charAt(0));
        mainHandler = pHandler;
        this.database = database;

        ecmlinkMainActivity = ECMLinkMainActivity.getMainActivity();

        derivedOdometer = new DerivedOdometer(ecmlinkMainActivity, vehicleStatus, this.database);

    }



    @Override
    public void ProcessMessageFields(ArrayList<byte[]> pMessageFields, BaseDeviceAdapter pDeviceAdapter, SQLiteDatabase pDataBase)
    {
        GPSMessageData gpsMessageData;

        String myLatitude;
        String myLongitude;

        double vehicleSpeed = 0.0;
        double odometer = 0.0;
        double engineHours = 0.0;
        double engineRPM = 0.0;

        AdapterGPSMessageDatabaseHandler adapterGPSMessageDatabaseHandler =
                new AdapterGPSMessageDatabaseHandler(pDataBase, pDeviceAdapter);

        gpsMessageData = new GPSMessageData();

        // Both coordinates are read under the adapter's lock so latitude and longitude come from
        // the same location update.
        synchronized (pDeviceAdapter.latlongLock)
        {
            myLatitude = pDeviceAdapter.locationLatitude;
            myLongitude = pDeviceAdapter.locationLongitude;
        }

        // An empty or blank field leaves the value at zero; a non-numeric field makes
        // Double.valueOf throw NumberFormatException.
        if(new String(pMessageFields.get(3)).trim().length() != 0)
        {
            //cm/s to mph
            vehicleSpeed = Double.valueOf(new String(pMessageFields.get(3))) * 0.022369399666786194 ;
            // Readings of 1 mph or less are forced to zero, for example 44 cm/s gives about 0.98
            // mph and becomes 0, so the zero-speed branch below treats crawling as standing.
            if(vehicleSpeed <= 1.0)
            {
                vehicleSpeed = 0.0;
            }
            Log.i(LOG_TAG,"Read Speed = " + vehicleSpeed);
        }

        if(new String(pMessageFields.get(4)).trim().length() != 0)
        {
            //meters to miles
            odometer = Double.valueOf(new String(pMessageFields.get(4)))  * 0.0006213709712028503;

        }

        if(new String(pMessageFields.get(6)).trim().length() != 0)
        {
            // The field is divided by ten, so a raw 15000 is stored as 1500.
            engineRPM = (double) Double.valueOf(new String(pMessageFields.get(6))) /10;
        }

        // The message carries no time that is used here, so both the created time and the unit
        // time are the device's current UTC time.
        gpsMessageData.setMessageDateTimeCreatedIsoUTC(SQLiteDBS.GetCurrentUTCdatetimeAsString());

        gpsMessageData.setMessageGPSUnitTImeUTC(gpsMessageData.getMessageDateTimeCreatedIsoUTC());

        gpsMessageData.setMessageGPSUnitID(new String(pMessageFields.get(1)));

        gpsMessageData.setMessageVIN(new String(pMessageFields.get(2)));

        gpsMessageData.setMessageVehicleSpeed(vehicleSpeed);

        // With a base odometer set, the mileage is derived from speed instead of the field; when
        // calculateOdometerMI returns false, the last stored odometer is repeated so the value
        // does not drop to zero.
        if (isDerivedOdometerEnabled && ecmlinkMainActivity.baseOdometerValue != 0)
        {
            if (derivedOdometer.calculateOdometerMI(gpsMessageData.getMessageVehicleSpeed(), true))
            {
                gpsMessageData.setMessageOdometer(derivedOdometer.odometerResult);
                previousOdometer = derivedOdometer.odometerResult;
            }
            else
            {
                gpsMessageData.setMessageOdometer(previousOdometer);

            }

            setOdometerButtonUsed = true;

            gpsMessageData.setMessageMilesSinceReset(derivedOdometer.cumulativeMilesSinceReset);
        }
        else {
            // The raw converted odometer is also remembered, so a later switch to the derived path
            // that fails on its first call repeats this value.
            gpsMessageData.setMessageOdometer(odometer);
            previousOdometer = odometer;

        }

        gpsMessageData.setMessageEngineHours(engineHours);

        // Field 5 is checked against the previous engine hours with a 0.05 tolerance; the helper
        // may set the record's engine hours, which is why its return replaces previousEngineHours.
        previousEngineHours = AdapterUtilities.EditCheckEngineHoursData(pMessageFields, 5, 0.05, gpsMessageData, previousEngineHours);


        gpsMessageData.setMessageEngineRPM(engineRPM);



        gpsMessageData.setMessageLatitude(myLatitude);
        gpsMessageData.setMessageLongitude(myLongitude);


        // Power state compares this RPM with the last one: 0 then 1500 gives "off-to-on", 1500
        // then 0 gives "on-to-off", and equal zero or non-zero pairs give "off" or "on".
        enginePowerStatus_New = gpsMessageData.getMessageEngineRPM();
        if (enginePowerStatus_Previous == 0.0 && enginePowerStatus_New > 0.0)
        {
            enginePowerStatus = "off-to-on";
            vehicleStatusTransition = true;
        }
        else if(enginePowerStatus_Previous > 0.0 && enginePowerStatus_New == 0.0)
        {
            enginePowerStatus = "on-to-off";
            vehicleStatusTransition = true;
        }
        else //first or continuous 0 engine rpm, first or continuous non-zero engine rpm
        {
            if(enginePowerStatus_New == 0.0)
            {
                enginePowerStatus = "off";
            }
            else
            {
                enginePowerStatus = "on";
            }
        }
        enginePowerStatus_Previous = enginePowerStatus_New;


            vehicleSpeed_New = gpsMessageData.getMessageVehicleSpeed();
            long currentTimeMillis = System.currentTimeMillis();

            // Copies of the state before this message, used only so the log lines can show old and
            // new values together.
            String currentVehicleMotionStatus = vehicleMotionStatus;
            boolean currentVehicleStatusTransition = vehicleStatusTransition;
            if (vehicleSpeed_New == 0.0)
            {
                // The first zero after motion only starts the timer; stop is decided on later zero
                // readings.
                if (vehicleSpeed_Previous > 0.0)
                {
                    vehicleSpeedTimer = currentTimeMillis;
                }
                else
                {
                    // For example speed falls to zero at t=1000 ms, so the timer is 1000; a zero
                    // reading at t=4100 gives 3100 > 3000 and a "drive" status switches to "stop".
                    if (((currentTimeMillis - vehicleSpeedTimer) > vehicleSpeedZeroInterval) && vehicleMotionStatus.equals("drive"))
                    {
                        vehicleMotionStatus = "stop";
                        AdapterUtilities.NotifyMainActivityOutOfVehicleButton(true, mainHandler);

                        vehicleStatusTransition = true;

                        try
                        {
                            String localECMConnectionID = "unknown";
                            if (callingContext != null)
                            {
                                ETrackCertifiedApplication myApp = (ETrackCertifiedApplication)callingContext.getApplicationContext();
                                if (myApp != null)
                                {
                                    localECMConnectionID = myApp.gECMConnectionID;
                                }
                            }
                            Log.i(LOG_TAG, "vehicleMotionStatus change (" + localECMConnectionID +
                                    ") - currentVehicleMotionStatus: " + currentVehicleMotionStatus +
                                    ", newVehicleMotionStatus: " + vehicleMotionStatus +
                                    ", vehicleSpeed_New: " + String.valueOf(vehicleSpeed_New) +
                                    ", vehicleSpeed_Previous: " + String.valueOf(vehicleSpeed_Previous) +
                                    ", currentTimeMillis: " + String.valueOf(currentTimeMillis) +
                                    ", vehicleSpeedTimer: " + String.valueOf(vehicleSpeedTimer) +
                                    ", vehicleSpeedZeroInterval: " + String.valueOf(vehicleSpeedZeroInterval) +
                                    ", currentVehicleStatusTransition: " + String.valueOf(currentVehicleStatusTransition) +
                                    ", newVehicleStatusTransition: " + String.valueOf(vehicleStatusTransition));
                        }
                        catch (Exception ex)
                        {
                            Log.e(LOG_TAG, "Unexpected Exception: " + ex.getMessage());
                            ex.printStackTrace();
                        }
                    }
                }
            }
            else
            {
                // Leaving "stop" needs more than 5 mph; speeds from just above 1 up to 5 mph, or
                // any non-zero speed while already driving, take the else branch.
                if ((vehicleMotionStatus.equals("stop")) && (vehicleSpeed_New > vehicleSpeedDriveThreshold))
                {
                    //a jump from standstill straight to 25 mph or more is not taken as a start of driving
                    if ((vehicleSpeed_Previous == 0.0) && (vehicleSpeed_New >= 25.0))
                    {
                        // The 25 mph rule from the comment above also clears the transition flag
                        // and calls the out-of-vehicle notifier with true.
                        vehicleMotionStatus = "stop";
                        vehicleStatusTransition = false;
                        AdapterUtilities.NotifyMainActivityOutOfVehicleButton(true, mainHandler);
                    }
                    else
                    {
                        vehicleMotionStatus = "drive";
                        vehicleStatusTransition = true;

                        try
                        {
                            String localECMConnectionID = "unknown";
                            if (callingContext != null)
                            {
                                ETrackCertifiedApplication myApp = (ETrackCertifiedApplication)callingContext.getApplicationContext();
                                if (myApp != null)
                                {
                                    localECMConnectionID = myApp.gECMConnectionID;
                                }
                            }
                            Log.i(LOG_TAG, "vehicleMotionStatus change (" + localECMConnectionID +
                                    ") - currentVehicleMotionStatus: " + currentVehicleMotionStatus +
                                    ", newVehicleMotionStatus: " + vehicleMotionStatus +
                                    ", vehicleSpeed_New: " + String.valueOf(vehicleSpeed_New) +
                                    ", vehicleSpeed_Previous: " + String.valueOf(vehicleSpeed_Previous) +
                                    ", currentTimeMillis: " + String.valueOf(currentTimeMillis) +
                                    ", vehicleSpeedTimer: " + String.valueOf(vehicleSpeedTimer) +
                                    ", vehicleSpeedZeroInterval: " + String.valueOf(vehicleSpeedZeroInterval) +
                                    ", currentVehicleStatusTransition: " + String.valueOf(currentVehicleStatusTransition) +
                                    ", newVehicleStatusTransition: " + String.valueOf(vehicleStatusTransition));
                        }
                        catch (Exception ex)
                        {
                            Log.e(LOG_TAG, "Unexpected Exception: " + ex.getMessage());
                            ex.printStackTrace();
                        }

                        // Entering "drive" calls the out-of-vehicle notifier with false and clears
                        // the local selection flag.
                        AdapterUtilities.NotifyMainActivityOutOfVehicleButton(false, mainHandler);

                        outOfVehicleSelected = false;
                    }
                }
                else
                {
                    AdapterUtilities.NotifyMainActivityOutOfVehicleButton(false, mainHandler);

                    outOfVehicleSelected = false;
                }
            }

            // Stored after both branches so the next message can tell a first zero from a
            // continued zero.
            vehicleSpeed_Previous = vehicleSpeed_New;

        gpsMessageData.setMessageEnginePowerStatus(enginePowerStatus);

        gpsMessageData.setMessageVehicleMotionStatus(vehicleMotionStatus);


        // The record is written before the control-record checks, so those checks do not block
        // storing the data.
        adapterGPSMessageDatabaseHandler.UpdateDataFromMessage(gpsMessageData);
        Log.i(LOG_TAG,"DataBase written...");


        // The control record is read afresh for every message rather than cached.
        ATSControlRecord atsControlRecord = new ATSControlRecord(database);
        atsControlRecord.ReadRecord();
        AdapterUtilities.ProcessAnyOutOfVehicle(gpsMessageData, atsControlRecord, mainHandler);

        // Errors are re-evaluated from scratch each message; the VIN check runs only when no
        // missing-driver error was found.
        errorFlag = false;
        if (!errorFlag)
        {
            errorFlag = AdapterUtilities.ProcessAnyMissingDriverError(gpsMessageData, atsControlRecord, mainHandler, callingContext.getString(R.string.GLOBAL_MissingDriver_Error));
        }
        if (!errorFlag)
        {
            // The control record's VIN is kept in the public atsVIN field and compared with the
            // VIN from field 2 of the message.
            atsVIN = atsControlRecord.getVIN();
            errorFlag = AdapterUtilities.ProcessAnyVINMismatch(gpsMessageData, atsControlRecord, mainHandler, atsVIN, gpsMessageData.getMessageVIN());
        }
    }
}
