package com.ats.etrackcertified.util;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ats.etrackcertified.ETrackCertifiedApplication;
import com.ats.etrackcertified.dao.ETrackCertifiedSharedPreferences;
import com.ats.etrackcertified.directconnectclient.DirectConnectClientManager;
import com.ats.etrackcertified.directconnectcommon.DirectConnectATSControlRecord;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

public class RestUtilities {

    private static final Object _LockingObject = new Object();
    private static ETrackCertifiedSharedPreferences eTrackMobileSharedPreferences = ETrackCertifiedApplication.getETrackCertifiedSharedPreferences();
    private static SQLiteDatabase database = ETrackCertifiedApplication.getDatabase();

    static StringBuilder mDebugLog = new StringBuilder();
    static boolean mDebug = false;

    /**
     * Builds the summary request from the current user's saved credentials and today's date in the
     * driver's time zone, and only calls the server when IsDataFresh says the cached copy for this
     * exact URL is stale. Priority 2 passes doNotWait as true. The order of parms is the order
     * BuildRestURL receives them.
     */
    public static ArrayList<String> CacheHOSDataSummarySingle(Context pContext, int transPriority, String currentUserID) {
        final String METHOD = "GetDriverDailyLogHOSRecapSummary_Mult";

        ETrackCertifiedSharedPreferences eTrackMobileSharedPreferences = ETrackCertifiedSharedPreferences.getInstance(pContext);

        String fetchDateCalendarUse = ETrackCertifiedUtilities.getCalendarDateNowAsString(eTrackMobileSharedPreferences.getDriverTimeZoneName());

        ArrayList<String> parms = new ArrayList<String>();

        parms.add(METHOD);
        parms.add(eTrackMobileSharedPreferences.getLoginName(currentUserID));
        parms.add(eTrackMobileSharedPreferences.getPartnerID(currentUserID));
        parms.add(eTrackMobileSharedPreferences.getClientID(currentUserID));
        parms.add(eTrackMobileSharedPreferences.getDriverID(currentUserID));
        parms.add(fetchDateCalendarUse);
        parms.add(eTrackMobileSharedPreferences.getToken(currentUserID));
        parms.add(eTrackMobileSharedPreferences.getDeviceID());

        String pURL = BuildRestURL(parms);
        boolean doNotWait = false;
        if(transPriority == 2)
            doNotWait=true;

        Log.d("auditUpload", "In CacheHOSDataSummarySingle: Url: " + pURL);

        // Returned unchanged when the cache is fresh, so callers get ".D" and an empty string
        // instead of a server response.
        ArrayList<String> responseArray = new ArrayList<String>(Arrays.asList(".D", ""));

        if (!IsDataFresh(pURL, 6, doNotWait)) {
            if(mDebug) mDebugLog.append("CacheHOSDataSummarySingle() Execute\n");
            Log.d("RestUtilities", "CacheHOSDataSummarySingle running");
            responseArray = ExecuteDisconnectedUrl(pContext, pURL, METHOD, fetchDateCalendarUse, doNotWait, transPriority);
        }else{
            Log.d("RestUtilities", "CacheHOSDataSummarySingle not running");
            if(mDebug) mDebugLog.append("CacheHOSDataSummarySingle() Is Cached\n");
        }

        return responseArray;
    }

    /**
     * Same freshness check as the summary call, but the parameter order differs and the URL
     * includes the requested display date, so each day is cached under its own URL. An empty fetch
     * date is passed to ExecuteDisconnectedUrl here.
     */
    public static ArrayList<String> CacheHOSDataSingle(Context pContext, String requestedDisplayDateString, int transPriority, String currentUserID) {
        // This caches data for one day

        ETrackCertifiedSharedPreferences eTrackMobileSharedPreferences = ETrackCertifiedSharedPreferences.getInstance(pContext);

        ArrayList<String> parms = new ArrayList<String>();

        String fetchDateCalendarUse = ETrackCertifiedUtilities.getCalendarDateTimeNowAsString(eTrackMobileSharedPreferences.getDriverTimeZoneName());
        fetchDateCalendarUse = ETrackCertifiedUtilities.getDateOnlyAsString(fetchDateCalendarUse, 0);

        final String METHOD = "GetDriverDailyLogHOSRecapDetail2_Mult";

        parms.add(METHOD);
        parms.add(eTrackMobileSharedPreferences.getLoginName(currentUserID));
        parms.add(eTrackMobileSharedPreferences.getDeviceID());
        parms.add(eTrackMobileSharedPreferences.getToken(currentUserID));

        parms.add(eTrackMobileSharedPreferences.getPartnerID(currentUserID));
        parms.add(eTrackMobileSharedPreferences.getClientID(currentUserID));
        parms.add(eTrackMobileSharedPreferences.getDriverID(currentUserID));
        parms.add(fetchDateCalendarUse);

        parms.add(requestedDisplayDateString);

        String pURL = BuildRestURL(parms);

        boolean doNotWait = false;
        if(transPriority == 2)
            doNotWait = true;

        Log.d("auditUpload", "In CacheHOSDataSingle: Url: " + pURL);

        ArrayList<String> responseArray = new ArrayList<String>(Arrays.asList(".D", ""));

        if (!IsDataFresh(pURL, 6, doNotWait)) {
            if(mDebug) mDebugLog.append("CacheHOSDataSingle() Execute\n");
            Log.d("RestUtilities", "CacheHOSDataSingle running");
            responseArray = ExecuteDisconnectedUrl(pContext, pURL, METHOD, "", doNotWait, transPriority);
        }else{
            Log.d("RestUtilities", "CacheHOSDataSingle not running");
            if(mDebug) mDebugLog.append("CacheHOSDataSingle() Is Cached\n");
        }

        return responseArray;
    }

    static public void SaveLogDutyStatusChange(String statusNumber) {
        SaveLogDutyStatusChange(statusNumber, eTrackMobileSharedPreferences.getCurrentUserID());
    }


    /**
     * "DesDriv" records a designated driver change text with the user's name and does not touch
     * duty status; any other value is stored as the event code and also pushed to ATS control.
     */
    static public void SaveLogDutyStatusChange(String statusNumber, String designatedDriver_UserID) {
        String changeText;

        if(statusNumber.equals("DesDriv")){
            changeText = "Designated Driver: " + eTrackMobileSharedPreferences.getUserName(designatedDriver_UserID);
        }else{
            changeText = statusNumber;
        }

        ContentValues values = new ContentValues();

        //set date
        Date todaysDate = new Date();
        SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String DateToUse = "";
        try {
            DateToUse = dateTimeFormat.format(todaysDate);
        } catch (Exception e) {
            DateToUse = "";
        }

        // The timestamp is the device's local time converted to UTC; DrivingDay is that UTC date
        // in MM/dd/yyyy form.
        String UTCDateTime = ETrackCertifiedUtilities.getDateTimeInTimeZone(DateToUse, "UTC");
        String DrivingDay = ETrackCertifiedUtilities.getDateTimeWithFormats(UTCDateTime, "yyyy-MM-dd HH:mm:ss","MM/dd/yyyy");
        values.put("ID", 0);
        values.put("DateTimeCreatedIsoUTC", UTCDateTime);
        values.put("EventCode", changeText);
        values.put("GPSUnitID", "");
        values.put("GPSUnitTimeUTC", UTCDateTime);
        values.put("Latitude", "");
        values.put("Longitude", "");
        values.put("GPSFixStatus", "");
        values.put("OdometerValid", "0");
        values.put("Odometer", "0");
        values.put("EngineHours", "");
        values.put("EngineRPM", "");
        values.put("VehicleSpeed", "");
        values.put("GPSHeading", "");
        values.put("DistanceTraveledValid", "0");
        values.put("DistanceTraveled", "0");
        values.put("City", "");
        values.put("State", "");
        values.put("Zip", "");
        values.put("TransactionSource", "Driver");
        values.put("DriverDateTime", UTCDateTime);
        values.put("DrivingDay", DrivingDay);
        values.put("UserID", designatedDriver_UserID);

        // CONFLICT_IGNORE means a row that violates a constraint is silently skipped, and other
        // failures are swallowed here too.
        try {
            database.insertWithOnConflict("DCHOSData", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        } catch (Exception ef) {
            ef.getMessage();
        }

        if(!statusNumber.equals("DesDriv"))
            updateDutyStatusInATSControl(statusNumber, false, designatedDriver_UserID);
    }

    static public void updateDesignatedDriverIDInATSControl(String designatedDriverID){
        String LOGTAG_RU = "RestUtilities";
        Log.d(LOGTAG_RU, "updateDesignatedDriverIDInATSControl");
        DirectConnectClientManager myDCCM = ETrackCertifiedApplication.myClientManager;

        //make changes in atscontrol table
        ContentValues values = new ContentValues();
        values.put("DesignatedDriverID", designatedDriverID);

        long updated = myDCCM.UpdateATSControl(values);
        if(updated < 1) {
        }
    }

    static public void updateDutyStatusInATSControl(String statusNumber, boolean fromServer, String currentUserID){
        Log.d("RestUtilities", "updateDutyStatusInATSControl");
        DirectConnectClientManager myDCCM = ETrackCertifiedApplication.myClientManager;

        // Store the time of a duty status change in the shared preferences when the status differs
        // from the current one, or when a local change sets status 3, 5, 7 or 9.
        if ( !statusNumber.equals(eTrackMobileSharedPreferences.getCurrentStatusNumber(currentUserID)) || (!fromServer && statusNumber.equals("3")) || (!fromServer && statusNumber.equals("5")) || (!fromServer && statusNumber.equals("7")) || (!fromServer && statusNumber.equals("9")) ) {

            Log.d("RestUtilities", "setting LastDutyChangeUTC " + ETrackCertifiedUtilities.getCalendarDateTimeNowAsString("UTC"));

            eTrackMobileSharedPreferences.setLastDutyChangeUTC( ETrackCertifiedUtilities.getCalendarDateTimeNowAsString("UTC"), currentUserID );
        }

        // switch to out of vehicle on a local change to status 1
        if (!statusNumber.equals(eTrackMobileSharedPreferences.getCurrentStatusNumber(currentUserID))
                        && !fromServer
                        && statusNumber.equals("1")) {
            myDCCM.OutOfVehicle();
        }

        if( !statusNumber.equals("7") ) {
            eTrackMobileSharedPreferences.setPersonalConveyanceHasDriven(false, currentUserID);
            eTrackMobileSharedPreferences.setPersonalConveyanceTurnedOff(false, currentUserID);
        }

        //make changes in atscontrol table
        DirectConnectATSControlRecord[] myATSControlArray;
        ContentValues values;
        String myLocalDriverID;
        String myDesignatedDriver;
        int myInt;

        //only do this if we are the designated driver
        myATSControlArray = myDCCM.GetATSControlRecord();
        if (myATSControlArray.length > 0) {
            myLocalDriverID = eTrackMobileSharedPreferences.getDriverID(currentUserID);
            myDesignatedDriver = myATSControlArray[0].getDesignatedDriverID();

            try {
                if (myDesignatedDriver.equalsIgnoreCase(myLocalDriverID)) {

                    myInt = Integer.parseInt(statusNumber);

                    values = new ContentValues();
                    values.put("DutyStatusNumber", myInt);
                    myDCCM.UpdateATSControl(values);
                }

            } catch (NumberFormatException nfe) {
                System.out.println("Could not parse " + nfe);
            }

        }
    }

    static public void insertOrUpdateUnidentifiedDriverEventsAndDays(String strEventDateTime, String strElapsedSeconds) {
        String LOGTAG_RU = "RestUtilities";
        Log.d(LOGTAG_RU, "insertUnidentifiedDriverEvents");


        String UTCDateTime = ETrackCertifiedUtilities.getDateTimeWithFormats(strEventDateTime, "yyyy-MM-dd HH:mm:ss","yyyy-MM-dd HH:mm:ss.SSS");
        try {
            DirectConnectClientManager myDCCM = ETrackCertifiedApplication.myClientManager;

            //make changes in unidentifieddriverevents table
            ContentValues values;

            values = new ContentValues();
            values.put("UTCDateTime", UTCDateTime);
            values.put("ElapsedSeconds", strElapsedSeconds);

            myDCCM.InsertOrUpdateUnidentifiedDriverEventsAndDays(values);

        } catch(NumberFormatException nfe) {
            System.out.println("Could not parse " + nfe);
        }
    }

    static public void deleteHosRecordsFromGPS() {
        String LOGTAG_RU = "RestUtilities";
        try {
            // delete all local HOS records
            database.delete("DCHOSData", null, null);
        } catch (Exception ex) {
            Log.d(LOGTAG_RU, "deleteHosRecordsFromGPS: " + ex.toString());
            ex.printStackTrace();
        }
    }

    static public String CalcMilesECM() {
        double startOdo = 0;
        double endOdo = 0;
        String AT = "";

        try {

            // Start and end odometer come from the earliest and latest ECM drive rows by
            // DriverDateTime, skipping rows with a zero or empty odometer.
            Cursor cost = database.rawQuery("SELECT * FROM DCHOSData WHERE TransactionSource = ? AND VehicleMotionStatus = ? AND Odometer != '0' AND Odometer != '0.0' AND Odometer != '' ORDER BY DriverDateTime ASC Limit 1 ",
                    new String[] {ETrackCertifiedApplication.getTransactionSource_ECMLink(), "drive"});

            while(cost.moveToNext()){
                startOdo = cost.getDouble(cost.getColumnIndex("Odometer"));
            }

            cost = database.rawQuery("SELECT * FROM DCHOSData WHERE TransactionSource = ? AND VehicleMotionStatus = ? AND Odometer != '0' AND Odometer != '0.0' AND Odometer != '' ORDER BY DriverDateTime DESC Limit 1 ",
                    new String[] {ETrackCertifiedApplication.getTransactionSource_ECMLink(), "drive"});

            while(cost.moveToNext()){
                endOdo = cost.getDouble(cost.getColumnIndex("Odometer"));
            }

        } catch (Exception ef) {
            ef.getMessage();
        }

        double aMiles = endOdo - startOdo;

        AT = String.format("%01.1f", aMiles);

        return AT;
    }

    static public String CalcTimeECM() {

        Date firstStart = null;
        Date lastStart = null;
        Date thisStart = null;
        Date thisEnd = null;
        String AT = "";
        long totalDriving = 0;
        double finalSpeed = 0;

        try {
            // drive total

            Cursor cost = database.rawQuery("SELECT * FROM DCHOSData WHERE TransactionSource = ? AND VehicleMotionStatus = ? AND Odometer != '0' AND Odometer != '0.0' AND Odometer != '' ORDER BY DriverDateTime ASC Limit 1 ",
                    new String[] {ETrackCertifiedApplication.getTransactionSource_ECMLink(), "drive"});

            if(cost.moveToNext()){
                firstStart = ETrackCertifiedDBConstants.DB_DATE_FORMAT.parse(cost.getString(cost.getColumnIndex("DriverDateTime")));
            }

            cost = database.rawQuery("SELECT * FROM DCHOSData WHERE TransactionSource = ? AND VehicleMotionStatus = ? AND Odometer != '0' AND Odometer != '0.0' AND Odometer != '' ORDER BY DriverDateTime DESC Limit 1 ",
                    new String[] {ETrackCertifiedApplication.getTransactionSource_ECMLink(), "drive"});

            if(cost.moveToNext()){
                lastStart = ETrackCertifiedDBConstants.DB_DATE_FORMAT.parse(cost.getString(cost.getColumnIndex("DriverDateTime")));
            }

            // Throws NullPointerException when no ECM drive row exists; the catch below swallows
            // it and totalDriving stays 0, so the result is "00:00".
            totalDriving = lastStart.getTime() - firstStart.getTime();

            //now cancel out no motion stuff
            cost = database.rawQuery("SELECT * FROM DCHOSData WHERE TransactionSource = ? AND VehicleMotionStatus = ? AND Odometer != '0' AND Odometer != '0.0' AND Odometer != '' ORDER BY DriverDateTime ASC ",
                    new String[] {ETrackCertifiedApplication.getTransactionSource_ECMLink(), "drive"});

            while(cost.moveToNext()){
                thisStart = ETrackCertifiedDBConstants.DB_DATE_FORMAT.parse(cost.getString(cost.getColumnIndex("DriverDateTime")));
                double currentSpeed = cost.getDouble(cost.getColumnIndex("VehicleSpeed"));

                // the interval since the previous record counts as stopped when that record was below 5
                if ((finalSpeed < 5) && !(thisEnd == null)){
                    long totalStopped = thisStart.getTime() - thisEnd.getTime();
                    totalDriving = totalDriving - totalStopped;
                }

                thisEnd = thisStart;
                finalSpeed = currentSpeed;
            }

            // A speed of exactly 5 counts as stopped above but does not extend the total here, so
            // a last record at 5 adds nothing.
            if (finalSpeed > 5){// still driving at the last record
                String theTZ = eTrackMobileSharedPreferences.getDriverTimeZoneName();
                String UTCDateTime = ETrackCertifiedUtilities.getDatabaseDateTimeNowAsString(theTZ);
                SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date DateToUse = null;
                try {
                    DateToUse = dateTimeFormat.parse(UTCDateTime);
                } catch (Exception e) {

                }
                // Adds the time from the last ECM record up to now in the driver's time zone; if
                // parsing fails DateToUse stays null, the NullPointerException is caught by the
                // outer catch, and the partial total so far is kept.
                long totalStopped = DateToUse.getTime() - thisEnd.getTime();
                totalDriving = totalDriving + totalStopped;
            }

        } catch (Exception ef) {
            ef.getMessage();
        }

        // Splits milliseconds into h:mm; seconds over 30 round the minute up, e.g. 3,725,000 ms is
        // 1 h 2 min 5 s, shown as "01:02", while 3,755,000 ms (1 h 2 min 35 s) shows as "01:03".
        long aTimeDrivingSeconds = totalDriving / 1000 % 60;
        long aTimeDrivingMinutes = totalDriving / (60 * 1000) % 60;
        long aTimeDrivingHours = totalDriving / (60 * 60 * 1000);

        // Rounding can push minutes to 60 without carrying into hours, so 1 h 59 min 40 s prints
        // as "01:60".
        if (aTimeDrivingSeconds > 30){aTimeDrivingMinutes++;}

        AT = String.format("%02d:%02d", aTimeDrivingHours, aTimeDrivingMinutes);

        return AT;
    }

    /**
     * True when Test starts with any of the prefixes, ignoring case; an empty array gives false.
     */
    public static boolean compareStrings(String Test, String[] pTest) {

        boolean ReturnValue = false;

        String thisString = Test.toLowerCase();

        for(int aIdx = 0 ; aIdx < pTest.length ; aIdx++){
            if(thisString.startsWith(pTest[aIdx].toLowerCase()) == true){
                ReturnValue = true;
                break;
            }
        }

        return ReturnValue;

    }

    /**
     * Returns 1 if the current user has at least one PostTrans row not yet marked RESTComplete,
     * else 0 because of LIMIT 1; a query failure also gives 0. The lock serialises this check with
     * other users of _LockingObject.
     */
    public static int CheckRemainingUploads() {
        int returnVal = 0;

        synchronized (_LockingObject) {

            Cursor strCursor = null;

            try {

                strCursor = database.rawQuery("SELECT * FROM PostTrans " +
                                "WHERE RESTComplete = ?" + " AND UserID = ? " + "LIMIT 1",
                        new String[] {"0", eTrackMobileSharedPreferences.getCurrentUserID()} );

                returnVal =  strCursor.getCount();

            } catch (Exception ex) {
            } finally {
                if(strCursor != null) {
                    strCursor.close();
                }
            }//try

        }//sync

        return returnVal;
    }//func

    public static ArrayList<String> ExecuteConnectedUrl(Context pContext, String pURL, String pEndpoint) {
        return ExecuteConnectedUrl(pContext, pURL, pEndpoint, null);
    }

}//utility class
