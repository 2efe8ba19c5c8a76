/*
 * Polls a REST endpoint on a timer for the newest reading of the vehicle's GPS unit and stores it
 * through AdapterGPSMessageDatabaseHandler. Start takes the database from the application and
 * schedules Poll on a named Timer, and Stop cancels it. Each Poll reads the partner, client and
 * unit IDs and the last stored unit time from the ATSControl row. It then calls the service and
 * copies the JSON reply into a GPSMessageData. Once the handler reports success, it writes the
 * reply's unit time back to ATSControl so the same reading is not stored twice. Poll uses
 * callingContext and ecmConnectionID, so set both before Start.
 */
package com.ats.etrackcertified;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ats.etrackcertified.directconnect.JsonDD;
import com.ats.etrackcertified.directconnect.SQLiteDBS;
import com.ats.etrackcertified.directconnectcommon.ETrackMobileConnectivityConstants;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Adapter of the "GPSCertifiedData" and "AOBRD" connections: the vehicle's GPS unit reports to the back
 * office, and this adapter polls its last reading (REST GETGPSCertifiedData2) every few seconds and stores
 * each new one as an ECM reading.
 */
public class GPSCertifiedDataAdapter extends BaseDeviceAdapter {

    private static final String LOG_TAG = "GPSCertifiedDataAdapter";

    private Context callingContext = null;
    /**
     * Only Start reads this, so a change takes effect on the next Start; 10 gives 10 * 1000L =
     * 10000 ms between polls.
     */
    private int pollingFrequencySeconds = 10;
    private Timer pollingTimer = null;

    public void setCallingContext(Context pContext) {
        callingContext = pContext;
    }

    public void setPollingFrequencySeconds(int pSeconds) {
        pollingFrequencySeconds = pSeconds;
    }

    public void setECMConnectionID(String pECMConnectionID) {
        setEcmConnectionID(pECMConnectionID);
    }

    public void Start() {
        dataBase = AdapterUtilities.getETrackECMLinkApplication().getDatabase();
        pollingTimer = new Timer(LOG_TAG);
        // The first poll runs at once (delay 0) and then once per period on the Timer's own
        // thread, not the UI thread; the long literal keeps the millisecond product in long
        // arithmetic.
        pollingTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Poll();
            }
        }, 0, pollingFrequencySeconds * 1000L);
    }

    public void Stop() {
        if (pollingTimer != null) {
            // cancel stops future runs but lets a Poll already running finish; setting the field
            // to null lets Stop be called again and Start build a fresh Timer.
            pollingTimer.cancel();
            pollingTimer = null;
        }
    }

    /**
     * One poll: asks for the GPS unit's last reading and stores it when it is newer than the last one stored.
     */
    public boolean Poll() {
        boolean myReturn = false;
        try {
            String partnerID = "";
            String clientID = "";
            String gpsUnitID = "";
            String lastTime = "";
            // If no ATSControl row matches, the IDs and last time stay empty strings and the
            // request goes out with them.
            Cursor myCursor = dataBase.rawQuery("SELECT PartnerID, ClientID, GPSUnitID, LastTelematicsGPSUnitTimeUTC FROM ATSControl WHERE ATS = 'ATS'", null);
            if (myCursor.moveToFirst()) {
                partnerID = myCursor.getString(0);
                clientID = myCursor.getString(1);
                gpsUnitID = myCursor.getString(2);
                lastTime = myCursor.getString(3);
            }
            myCursor.close();

            ArrayList<String> parameterArrayList = new ArrayList<>();
            parameterArrayList.add(ETrackMobileConnectivityConstants.RESTCALL_ENDPOINT_GET_GET_GPS_CERTIFIED_DATA);
            parameterArrayList.add(partnerID);
            parameterArrayList.add(clientID);
            parameterArrayList.add(gpsUnitID);
            parameterArrayList.add(ETrackECMLinkApplicationSurrogate.gDeviceID);
            ArrayList<String> myReply = HttpUtilities.AsynchDoInBackgroundUrl(HttpUtilities.BuildRestURL(parameterArrayList), callingContext);
            // Index 0 holds the HTTP error text, which is empty on success; any error ends this
            // poll with false and nothing stored.
            if (myReply.get(0).length() != 0) {
                Log.i(LOG_TAG, "Poll: " + myReply.get(0));
                return false;
            }
            JSONObject myJO = new JSONObject(myReply.get(1));
            if (!JsonDD.isReturnMsgSuccessful(myJO)) {
                Log.i(LOG_TAG, "Poll: " + JsonDD.getReturnMsg(myJO));
                return false;
            }
            String unitTime = myJO.optString(JsonDD.JSON_DATA_NAME_GPSLastUnitTimeUTC, "");
            // A missing unit time, or one equal to the time already stored in ATSControl, means
            // there is no new reading, so nothing is written.
            if (unitTime.length() == 0 || unitTime.equals(lastTime)) {
                return false;
            }

            GPSMessageData gpsMessageData = new GPSMessageData();
            gpsMessageData.setMessageDateTimeCreatedIsoUTC(SQLiteDBS.GetCurrentUTCdatetimeAsString());
            gpsMessageData.setMessageECMConnectionID(ecmConnectionID);
            // Missing JSON fields fall back to defaults: the unit ID to the one read from
            // ATSControl, text to empty, and numbers to 0.
            gpsMessageData.setMessageGPSUnitID(myJO.optString(JsonDD.JSON_DATA_NAME_GPSUnitID, gpsUnitID));
            gpsMessageData.setMessageGPSUnitTImeUTC(unitTime);
            gpsMessageData.setMessageVIN(myJO.optString(JsonDD.JSON_DATA_NAME_ECMVIN, ""));
            gpsMessageData.setMessageLatitude(myJO.optString(JsonDD.JSON_DATA_NAME_ECMLatitude, ""));
            gpsMessageData.setMessageLongitude(myJO.optString(JsonDD.JSON_DATA_NAME_ECMLongitude, ""));
            gpsMessageData.setMessageVehicleSpeed(myJO.optDouble(JsonDD.JSON_DATA_NAME_Speed, 0));
            gpsMessageData.setMessageOdometer(myJO.optDouble(JsonDD.JSON_DATA_NAME_Odometer, 0));
            gpsMessageData.setMessageEngineHours(myJO.optDouble(JsonDD.JSON_DATA_NAME_ECMEngineHours, 0));
            gpsMessageData.setMessageEnginePowerStatus(myJO.optString(JsonDD.JSON_DATA_NAME_ECMEnginePowerStatus, ""));
            gpsMessageData.setMessageVehicleMotionStatus(myJO.optString(JsonDD.JSON_DATA_NAME_ECMVehicleMotionStatus, ""));

            AdapterGPSMessageDatabaseHandler adapterGPSMessageDatabaseHandler = new AdapterGPSMessageDatabaseHandler(dataBase, this);
            myReturn = adapterGPSMessageDatabaseHandler.UpdateDataFromMessage(gpsMessageData);
            // The stored last time advances only after the handler stores the reading, so a failed
            // store is tried again on the next poll.
            if (myReturn) {
                dataBase.execSQL("UPDATE ATSControl SET LastTelematicsGPSUnitTimeUTC = ? WHERE ATS = 'ATS'", new Object[]{unitTime});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return myReturn;
    }
}
