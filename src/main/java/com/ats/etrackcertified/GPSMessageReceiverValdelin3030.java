/*
 * Fills the caller's GPSMessageData from a message already split into byte-array fields: unit ID
 * and VIN as text, then speed, odometer, engine hours and RPM parsed as numbers and scaled, with
 * both timestamps taken from the current UTC time. It returns true only when every field parses;
 * any exception yields false.
 */
package com.ats.etrackcertified;

import android.util.Log;

import com.ats.etrackcertified.directconnect.SQLiteDBS;

import java.util.ArrayList;

public class GPSMessageReceiverValdelin3030 extends BaseGPSMessageReceiverMP
{

    private static final String LOG_TAG = "GPSMsgRcvrValdelinOBDII";
    /**
     * Public and overwritten on each call, so it holds the speed from the most recent call.
     */
    public double mph = 0;


    @Override
    public boolean ProcessMessageFields(ArrayList<byte[]> pMessageFields, GPSMessageData gpsMessageData)
    {
        boolean returnValue = false;    // set to failure initially

        try {

            gpsMessageData.setMessageDateTimeCreatedIsoUTC(SQLiteDBS.GetCurrentUTCdatetimeAsString());      // Current datetime
            gpsMessageData.setMessageGPSUnitTImeUTC(SQLiteDBS.GetCurrentUTCdatetimeAsString());             // Current datetime used as unit time
            gpsMessageData.setMessageGPSUnitID(new String(pMessageFields.get(1)));
            gpsMessageData.setMessageVIN(new String(pMessageFields.get(2)));


            // For example, a raw 2000 gives about 44.7, while a raw 40 gives about 0.89 and is
            // zeroed below.
            mph=(Double.valueOf(new String(pMessageFields.get(3)))*0.022369399666786194);
            if (mph <= 1)  // treat speeds at or below 1 mph as zero
                mph = 0.0;
            Log.i(LOG_TAG, "Read Speed = " + mph );
            gpsMessageData.setMessageVehicleSpeed(mph);

            gpsMessageData.setMessageOdometer(Double.valueOf(new String(pMessageFields.get(4)))*0.0006213709712028503);  // meters -> miles
            gpsMessageData.setMessageEngineHours(Double.valueOf(new String(pMessageFields.get(5)))*0.00027777778450399637);   // seconds -> hours
            // For example, a raw 7500 gives 750.
            gpsMessageData.setMessageEngineRPM(Double.valueOf(new String(pMessageFields.get(6)))/10);

            returnValue = true;

        }

        catch (Exception e)
        {
            // Fields set before the failure stay in gpsMessageData; only the false result shows
            // that the data is incomplete.
            e.printStackTrace();
        }

        return returnValue;

    }

}
