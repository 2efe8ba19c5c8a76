package com.ats.etrackcertified;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ats.etrackcertified.directconnect.SQLiteDBS;

import java.util.ArrayList;

public class GPSMessageReceiverBAFXOBDII extends BaseGPSMessageReceiverMP1
{

    private static final String LOG_TAG = "GPSMsgRcvrBAFXOBDII";
    private Double enginePowerStatus_Previous = 0.0;
    private Double enginePowerStatus_New = 0.0;
    private String enginePowerStatus = "";
    private String vehicleMotionStatus = "stop";
    private boolean vehicleStatusTransition = false;
    private final double vehicleSpeedDriveThreshold = 5.0;
    private long vehicleSpeedTimer = 0;
    private final long vehicleSpeedZeroInterval = 3000;  // vehicle speed is 0 for 3000ms (3 sec) before possible stop event is detected to avoid false detected stops
    private double vehicleSpeed_Previous = 0.0;
    private double vehicleSpeed_New = 0.0;
    private boolean outOfVehicleSelected = false;
    private Context callingContext;


    //
    // Constructor for GPSMessageReceiverBAFXOBDII class
    //
    public GPSMessageReceiverBAFXOBDII(Context pCallingContext)
    {

        callingContext = pCallingContext;

        setCharSTX("<".charAt(0));
        setCharETX(">".charAt(0));
        setCharRS("|".charAt(0));
    }

    @Override
    public void ProcessMessageFields(ArrayList<byte[]> pMessageFields, BaseBlueToothDeviceMP1Adapter pAdapter)
    {
        String myLatitude, myLongitude;

        AdapterGPSMessageDatabaseHandler adapterGPSMessageDatabaseHandler = new AdapterGPSMessageDatabaseHandler(pAdapter.dataBase, pAdapter);

        GPSMessageData gpsMessageData = new GPSMessageData();

        synchronized (pAdapter.latlongLock) {
            myLatitude = pAdapter.locationLatitude;
            myLongitude = pAdapter.locationLongitude;
        }

        gpsMessageData.setMessageDateTimeCreatedIsoUTC(SQLiteDBS.GetCurrentUTCdatetimeAsString());      // Current datetime
        gpsMessageData.setMessageGPSUnitTImeUTC(SQLiteDBS.GetCurrentUTCdatetimeAsString());             // Current datetime used as unit time

        gpsMessageData.setMessageGPSUnitID(new String(pMessageFields.get(1)));
        gpsMessageData.setMessageVIN(new String(pMessageFields.get(2)));
        // Field 3 is scaled by 0.0223694 to give mph, so a raw 1000 becomes about 22.37 mph. Every
        // later speed comparison in this method works in mph.
        gpsMessageData.setMessageVehicleSpeed(Double.valueOf(new String(pMessageFields.get(3)))*0.022369399666786194);  // -> mph
        gpsMessageData.setMessageOdometer(Double.valueOf(new String(pMessageFields.get(4)))*0.0006213709712028503);  // meters -> miles
        gpsMessageData.setMessageEngineHours(Double.valueOf(new String(pMessageFields.get(5)))/20);
        gpsMessageData.setMessageEngineRPM(Double.valueOf(new String(pMessageFields.get(6)))/10);
        gpsMessageData.setMessageLatitude(myLatitude);
        gpsMessageData.setMessageLongitude(myLongitude);

        // Update eng status
        enginePowerStatus_New = Double.valueOf(new String(pMessageFields.get(6)))/10;

        // The previous value starts at 0.0, so the first nonzero reading after construction is
        // always reported as "off-to-on".
        if ((enginePowerStatus_Previous==0.0) && (enginePowerStatus_New>0.0))
        {
            enginePowerStatus = "off-to-on";
            // The transition flag is set here but never cleared in this branch. It is only reset
            // to false in the special case below.
            vehicleStatusTransition = true;
        }
        else
        {
            if ((enginePowerStatus_Previous>0.0) && (enginePowerStatus_New==0.0))
            {
                enginePowerStatus = "on-to-off";
                vehicleStatusTransition = true;
            }
            else
            {
                if (enginePowerStatus_New==0.0)
                {
                    enginePowerStatus = "off";
                }
                else
                {
                    enginePowerStatus = "on";
                }
            }
        }

        enginePowerStatus_Previous = enginePowerStatus_New;


        //
        // Update vehicle motion status
        //
        vehicleSpeed_New = gpsMessageData.getMessageVehicleSpeed();

        long currentTimeMillis = System.currentTimeMillis();

        // These snapshots of the state before this message feed the change log below, so they must
        // be taken before any branch mutates the fields.
        String currentVehicleMotionStatus = vehicleMotionStatus;
        boolean currentVehicleStatusTransition = vehicleStatusTransition;

        // An exact comparison is used, so only a reading of exactly 0 enters the zero-speed path.
        // A small positive reading counts as moving.
        if (vehicleSpeed_New == 0) // Speed is zero
        {
            if (vehicleSpeed_Previous > 0.0) // just entered ZERO SPEED state, so start the timer
            {
                // The timer is started only on the first zero after a nonzero reading. While speed
                // stays at 0 it is not restarted, so the elapsed time keeps growing.
                vehicleSpeedTimer = currentTimeMillis;
            }
            else // we are in the ZERO Speed state, so check if we should change from DRIVE to STOP state
            {
                // Is it time to transition from DRIVE to STOP state??
                if (((currentTimeMillis - vehicleSpeedTimer) > vehicleSpeedZeroInterval) && (vehicleMotionStatus.equals("drive")))
                {
                    vehicleMotionStatus = "stop";
                    NotifyMainActivityOutOfVehicleButton(true); // need to change button display to OOV selected state
                    vehicleStatusTransition = true;
                    try {
                        String localECMConnectionID = "unknown";
                        if (callingContext != null) {
                            ETrackCertifiedApplication myApp = (ETrackCertifiedApplication) callingContext.getApplicationContext();
                            if (myApp != null) {
                                localECMConnectionID = myApp.gECMConnectionID;
                            }
                        }
                        Log.i (LOG_TAG, "vehicleMotionStatus change (" + localECMConnectionID + ") - currentVehicleMotionStatus: " + currentVehicleMotionStatus +
                                ", newVehicleMotionStatus: " + vehicleMotionStatus +
                                ", vehicleSpeed_New: " + String.valueOf(vehicleSpeed_New) +
                                ", vehicleSpeed_Previous: " + String.valueOf(vehicleSpeed_Previous) +
                                ", currentTimeMillis: " + String.valueOf(currentTimeMillis) +
                                ", vehicleSpeedTimer: " + String.valueOf(vehicleSpeedTimer) +
                                ", vehicleSpeedZeroInterval: " + String.valueOf(vehicleSpeedZeroInterval) +
                                ", currentVehicleStatusTransition: " + String.valueOf(currentVehicleStatusTransition) +
                                ", newVehicleStatusTransition: " + String.valueOf(vehicleStatusTransition));
                    } catch (Exception e) {
                        Log.e (LOG_TAG, "Unexpected Exception: " + e.getMessage());
                        e.printStackTrace();
                    }
                }
            }

        }
        else // vehicleSpeed is > 0, so we should be in DRIVE state unless we just transitioned from near-zero speed -- which depends also on whether or not OOV has been selected
        {
            // Speeds above 0 but at or below 5 mph never move a stopped vehicle to drive. That
            // band only clears the out-of-vehicle state in the else branch.
            if ((vehicleMotionStatus.equals("stop")) && (vehicleSpeed_New > vehicleSpeedDriveThreshold))   // switch from Stop to Drive motion state
            {
                // Need to handle Customer Specific Special Case:
                if ((vehicleSpeed_Previous == 0.0) && (vehicleSpeed_New >= 25.0) )
                {
                    // No change: vehicle is actually moving even though OOV button is pressed
                    vehicleMotionStatus = "stop";
                    vehicleStatusTransition = false;
                    NotifyMainActivityOutOfVehicleButton(false); // need to change button display to OOV unselected state
                }
                else // this is normal case: change from Stop (state) to Driving (State), and update the OOV button
                {
                    vehicleMotionStatus = "drive";
                    vehicleStatusTransition = true;
                    try {
                        String localECMConnectionID = "unknown";
                        if (callingContext != null) {
                            ETrackCertifiedApplication myApp = (ETrackCertifiedApplication) callingContext.getApplicationContext();
                            if (myApp != null) {
                                localECMConnectionID = myApp.gECMConnectionID;
                            }
                        }
                        Log.i (LOG_TAG, "vehicleMotionStatus change (" + localECMConnectionID + ") - currentVehicleMotionStatus: " + currentVehicleMotionStatus +
                                ", newVehicleMotionStatus: " + vehicleMotionStatus +
                                ", vehicleSpeed_New: " + String.valueOf(vehicleSpeed_New) +
                                ", vehicleSpeed_Previous: " + String.valueOf(vehicleSpeed_Previous) +
                                ", currentTimeMillis: " + String.valueOf(currentTimeMillis) +
                                ", vehicleSpeedTimer: " + String.valueOf(vehicleSpeedTimer) +
                                ", vehicleSpeedZeroInterval: " + String.valueOf(vehicleSpeedZeroInterval) +
                                ", currentVehicleStatusTransition: " + String.valueOf(currentVehicleStatusTransition) +
                                ", newVehicleStatusTransition: " + String.valueOf(vehicleStatusTransition));
                    } catch (Exception e) {
                        Log.e (LOG_TAG, "Unexpected Exception: " + e.getMessage());
                        e.printStackTrace();
                    }
                    NotifyMainActivityOutOfVehicleButton(false); // need to change button display to OOV unselected state
                    // The button display and the shared out-of-vehicle status are both cleared, so
                    // the UI and the adapter utilities agree once driving starts.
                    AdapterUtilities.SetOutofVehicleStatus (false);
                }
            }
            else // do not change vehicleMotionStatus, but set the OOVState correctly
            {
                NotifyMainActivityOutOfVehicleButton(false);
                AdapterUtilities.SetOutofVehicleStatus (false);
            }
        }

        // This must run after the motion checks, because those checks compare against the previous
        // message's speed.
        vehicleSpeed_Previous = vehicleSpeed_New;

        gpsMessageData.setMessageEnginePowerStatus(enginePowerStatus);
        gpsMessageData.setMessageVehicleMotionStatus(vehicleMotionStatus);
        // The status strings are set just before the write, so the stored row reflects this
        // message's transitions.
        adapterGPSMessageDatabaseHandler.UpdateDataFromMessage(gpsMessageData); // This writes to the database for Direct Connect operation

    }

    /**
     * This brings the main activity to the front with a request to set the out-of-vehicle button.
     * It is called on every moving message, not only on state changes.
     */
    private void NotifyMainActivityOutOfVehicleButton (boolean pBoolean)
    {
        Intent updateIntent = new Intent(callingContext, ECMLinkMainActivity.class);
        updateIntent.putExtra("intentRequest", "SetOutOfVehicleButton");
        updateIntent.putExtra("OutOfVehicleState", pBoolean);
        updateIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        callingContext.startActivity(updateIntent);
    }

}
