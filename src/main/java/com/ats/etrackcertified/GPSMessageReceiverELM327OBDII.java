package com.ats.etrackcertified;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ats.etrackcertified.directconnect.SQLiteDBS;

import java.util.ArrayList;

@SuppressWarnings("ALL")
public class GPSMessageReceiverELM327OBDII extends BaseGPSMessageReceiverMP1
{
    // Derives the following values for the vehicle from the received message fields:
    //    1) Vehicle Engine Status
    //    2) Vehicle Speed Drive/Stop Status

    //Identify Log messages from this class
    private static final String LOG_TAG = "GPSMsgRcvrELM327OBDII";

    //References to other classes instantiated elsewhere
    private Context callingContext = null;

    // Used for calculating the vehicle engine status and vehicle speed values
    // Previous and New values for the Engine Power Status
    private Double enginePowerStatus_Previous = 0.0;
    private Double enginePowerStatus_New = 0.0;

    private String enginePowerStatus = "";
    private String vehicleMotionStatus = "stop";
    private boolean vehicleStatusTransition = false;

    private final double vehicleSpeedDriveThreshold = 5.0; // speed threshold for driving/stopped
    private long vehicleSpeedTimer = 0;  // time at which the speed dropped to zero
    // allowed 3 seconds of speed=0 before setting vehicleMotionStatus to "stop"
    private final long vehicleSpeedZeroInterval = 3000;

    // Previous and New values for the vehicle speed
    private double vehicleSpeed_Previous = 0.0;
    private double vehicleSpeed_New = 0.0;

    private boolean outOfVehicleSelected = false;

    //Class Constructor
    public GPSMessageReceiverELM327OBDII (Context pCallingContext)
    {
        //Save the application Main calling Activity
        callingContext = pCallingContext;

        // Set the characters for parsing messages
        setCharSTX("<".charAt(0));
        setCharETX(">".charAt(0));
        setCharRS("|".charAt(0));
    }

    //Process the individual Message Fields that have been received
    @Override
    public void ProcessMessageFields(ArrayList<byte[]> pMessageFields, BaseBlueToothDeviceMP1Adapter pAdapter)
    {
        //Create an instance of the Database Handler Class to store the processed message
        AdapterGPSMessageDatabaseHandler adapterGPSMessageDatabaseHandler = new AdapterGPSMessageDatabaseHandler(pAdapter.dataBase, pAdapter);

        //Create a blank instance to be populated by this method
        GPSMessageData gpsMessageData = new GPSMessageData();

        // Create references to the vehicle location latitude and longitude fields
        String myLatitude = "";
        String myLongitude = "";

        // Read both coordinates under the adapter's lock so latitude and longitude come from the
        // same update.
        synchronized (pAdapter.latlongLock)
        {
            myLatitude = pAdapter.locationLatitude;
            myLongitude = pAdapter.locationLongitude;
        }

        //Generate the UTC/ISO format of the current date/time, time zone = UTC/0
        gpsMessageData.setMessageDateTimeCreatedIsoUTC(SQLiteDBS.GetCurrentUTCdatetimeAsString ());

        //Set the GPS unit time to the current UTC time
        gpsMessageData.setMessageGPSUnitTImeUTC(SQLiteDBS.GetCurrentUTCdatetimeAsString ());

        //Set the Field Elements
        gpsMessageData.setMessageGPSUnitID(new String(pMessageFields.get(1)));
        gpsMessageData.setMessageVIN(new String(pMessageFields.get(2)));

        // Convert the ELM327 OBDII field values to miles/hour and miles
        gpsMessageData.setMessageVehicleSpeed(Double.valueOf(new String(pMessageFields.get(3)))*0.022369399666786194);

        // The factor turns metres into miles, so 1609.344 becomes 1.0 mile.
        gpsMessageData.setMessageOdometer(Double.valueOf(new String(pMessageFields.get(4)))*0.0006213709712028503);

        // Raw engine-hours field is divided by 20, so 100 becomes 5.0 hours.
        gpsMessageData.setMessageEngineHours(Double.valueOf(new String(pMessageFields.get(5)))/20.0);

        // Raw RPM field is divided by 10, so 15000 becomes 1500.0 RPM.
        gpsMessageData.setMessageEngineRPM(Double.valueOf(new String(pMessageFields.get(6)))/10.0);

        gpsMessageData.setMessageLatitude(myLatitude);
        gpsMessageData.setMessageLongitude(myLongitude);

        // The vehicle speed is used to determine the "on", "off", "on-to-off", "off-to-on" engine power status
        enginePowerStatus_New = gpsMessageData.getMessageVehicleSpeed();
        // Engine power is inferred from speed alone: any speed above zero counts as "on", so an
        // idling engine reports "off".
        if (enginePowerStatus_Previous == 0.0 && enginePowerStatus_New > 0.0)
        {
            //vehicle was off but is now running
            enginePowerStatus = "off-to-on";
            vehicleStatusTransition = true;
        }
        else if(enginePowerStatus_Previous > 0.0 && enginePowerStatus_New == 0.0)
        {
            //vehicle was on but is now off
            enginePowerStatus = "on-to-off";
            vehicleStatusTransition = true;
        }
        else if(enginePowerStatus_New == 0.0)
        {
            //vehicle is off
            enginePowerStatus = "off";
        }
        else
        {
            //vehicle is on
            enginePowerStatus = "on";
        }

        // Must be saved after the comparison above, or every message would look like no change.
        enginePowerStatus_Previous = enginePowerStatus_New;

        // Determine the vehicle motion status from the vehicle speed
        vehicleSpeed_New = gpsMessageData.getMessageVehicleSpeed();
        long currentTimeMillis = System.currentTimeMillis();
        // Old state is captured before any update so the log line can show before and after.
        String currentVehicleMotionStatus = vehicleMotionStatus;
        boolean currentVehicleStatusTransition = vehicleStatusTransition;

        if (vehicleSpeed_New == 0.0)
        {
            // Speed has just dropped to zero, so start the 3-second timer rather than stopping at
            // once.
            if (vehicleSpeed_Previous > 0.0)
            {
                // Start timer
                vehicleSpeedTimer = currentTimeMillis;
            }
            else if ((currentTimeMillis - vehicleSpeedTimer) > vehicleSpeedZeroInterval && vehicleMotionStatus.equals("drive"))
            {
                vehicleMotionStatus = "stop";
                // Tells the main activity the out-of-vehicle button may now be enabled.
                NotifyMainActivityOutOfVehicleButton(true);
                vehicleStatusTransition = true;
                try
                {
                    String localECMConnectionID = "unknown";
                    // Without a context the log shows "unknown" as the connection ID.
                    if (callingContext != null)
                    {
                        ETrackCertifiedApplication myApp = (ETrackCertifiedApplication)(callingContext.getApplicationContext() );
                        if (myApp != null)
                        {
                            localECMConnectionID = myApp.gECMConnectionID;

                        }
                    }
                    Log.i(LOG_TAG,"vehicleMotionStatus change (" + localECMConnectionID +
                                ") - currentVehicleMotionStatus: " + currentVehicleMotionStatus + ", newVehicleMotionStatus: " + vehicleMotionStatus +
                                ", vehicleSpeed_New: " + String.valueOf(vehicleSpeed_New) + ", vehicleSpeed_Previous: " + String.valueOf(vehicleSpeed_Previous) +
                                ", currentTimeMillis: " + String.valueOf(currentTimeMillis) + ", vehicleSpeedTimer: " + String.valueOf(vehicleSpeedTimer) +
                                ", vehicleSpeedZeroInterval: " + String.valueOf(vehicleSpeedZeroInterval) + ", currentVehicleStatusTransition: " + String.valueOf(currentVehicleStatusTransition) +
                                ", newVehicleStatusTransition: " + String.valueOf(vehicleStatusTransition));
                }
                catch (Exception ex ) {
                    Log.e(LOG_TAG, "Unexpected Exception: " + ex.getMessage());
                    ex.printStackTrace();
                }
            }
        }
        else if(vehicleMotionStatus.equals("stop") && vehicleSpeed_New > vehicleSpeedDriveThreshold)
        {
            //set state back to drive
            vehicleMotionStatus = "drive";
            vehicleStatusTransition = true;
            try
            {
                String localECMConnectionID = "unknown";
                if (callingContext != null)
                {
                    ETrackCertifiedApplication myApp = (ETrackCertifiedApplication)(callingContext.getApplicationContext() );
                    if (myApp != null)
                    {
                        localECMConnectionID = myApp.gECMConnectionID;

                    }
                }
                Log.i(LOG_TAG,"vehicleMotionStatus change (" + localECMConnectionID +
                        ") - currentVehicleMotionStatus: " + currentVehicleMotionStatus + ", newVehicleMotionStatus: " + vehicleMotionStatus +
                        ", vehicleSpeed_New: " + String.valueOf(vehicleSpeed_New) + ", vehicleSpeed_Previous: " + String.valueOf(vehicleSpeed_Previous) +
                        ", currentTimeMillis: " + String.valueOf(currentTimeMillis) + ", vehicleSpeedTimer: " + String.valueOf(vehicleSpeedTimer) +
                        ", vehicleSpeedZeroInterval: " + String.valueOf(vehicleSpeedZeroInterval) + ", currentVehicleStatusTransition: " + String.valueOf(currentVehicleStatusTransition) +
                        ", newVehicleStatusTransition: " + String.valueOf(vehicleStatusTransition));
            }
            catch (Exception ex ) {
                Log.e(LOG_TAG, "Unexpected Exception: " + ex.getMessage());
                ex.printStackTrace();
            }


            // While driving the out-of-vehicle button is disabled and the status cleared.
            NotifyMainActivityOutOfVehicleButton(false);
            AdapterUtilities.SetOutofVehicleStatus(false);
        }
        else
        {
            NotifyMainActivityOutOfVehicleButton(false);
            AdapterUtilities.SetOutofVehicleStatus(false);
        }
        // Saved after the checks so the next message can detect the drop to zero.
        vehicleSpeed_Previous = vehicleSpeed_New;

        gpsMessageData.setMessageEnginePowerStatus(enginePowerStatus);
        gpsMessageData.setMessageVehicleMotionStatus(vehicleMotionStatus);

        //Update the GPS Message fields with the custom processed data values
        adapterGPSMessageDatabaseHandler.UpdateDataFromMessage(gpsMessageData);
    }

    // messages sent to main activity to set the state of the out-of-vehicle button
    private void NotifyMainActivityOutOfVehicleButton(boolean pBoolean)
    {
        //Create an Intent
        Intent intent = new Intent (callingContext, ECMLinkMainActivity.class);
        intent.putExtra("intentRequest", "SetOutOfVehicleButton");
        intent.putExtra("OutOfVehicleState", pBoolean);
        // Reorders an existing activity to the front instead of starting a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        callingContext.startActivity(intent);
    }
}
