package com.ats.etrackcertified.util;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ats.etrackcertified.ETrackCertifiedApplication;
import com.ats.etrackcertified.dao.ETrackCertifiedSharedPreferences;
import java.util.ArrayList;
import java.util.Arrays;

public class RestUtilities {
    /**
     * Both statics are read once when the class loads, so later changes to the application's
     * preferences or database object are not seen here. Some methods instead get a fresh instance
     * from the Context.
     */
    private static ETrackCertifiedSharedPreferences eTrackMobileSharedPreferences = ETrackCertifiedApplication.getETrackCertifiedSharedPreferences();
    private static SQLiteDatabase database = ETrackCertifiedApplication.getDatabase();

    /**
     * Debug text is shared by all callers. Each public entry point empties it first when mDebug is
     * set.
     */
    static StringBuilder mDebugLog = new StringBuilder();
    static boolean mDebug = false;

    public static void ForceRefreshOfDDL(String DDDate, String pUserID) {
        final String LOG_HEADER = "RestUtilities";
        Log.i(LOG_HEADER, "ForceRefreshOfDDL " + DDDate);

        String endPoint;
        String restURL;
        String rawDateTimeString;
        String rawDateString;
        ContentValues vCV;

        // "Today" is taken in the driver's time zone, so it matches the date the caching methods
        // put into their URLs.
        rawDateTimeString = ETrackCertifiedUtilities.getCalendarDateTimeNowAsString(eTrackMobileSharedPreferences.getDriverTimeZoneName(pUserID));
        rawDateString = ETrackCertifiedUtilities.getDateOnlyAsString(rawDateTimeString, 0);

        // Without all three IDs no URL matching a cached request can be built, so nothing is
        // cleared.
        if (    (!eTrackMobileSharedPreferences.getPartnerID(pUserID).equalsIgnoreCase("")) &&
                (!eTrackMobileSharedPreferences.getClientID(pUserID).equalsIgnoreCase("")) &&
                (!eTrackMobileSharedPreferences.getDriverID(pUserID).equalsIgnoreCase("")) ) {

            // Walks forward from DDDate for getHOSDaysInWindow days (offsets 0 to window-1), while
            // the caching methods walk backward from today. A window of 8 clears DDDate and the
            // seven days after it. A window of 0 or less clears no per-day rows, but the summary
            // is still cleared.
            for (int vNumberDaysInRange = 0; vNumberDaysInRange < eTrackMobileSharedPreferences.getHOSDaysInWindow(pUserID); vNumberDaysInRange++) {
                // clearing the completion date makes the cached request run again
                String requestedDisplayDateString = ETrackCertifiedUtilities.getDateOnlyAsString(DDDate, vNumberDaysInRange);
                endPoint = "GetDriverDailyLogViewDrivingDayImage2";
                ArrayList<String> parameterArrayListDDL = new ArrayList<String>();
                parameterArrayListDDL.add(endPoint);
                parameterArrayListDDL.add(eTrackMobileSharedPreferences.getLoginName(pUserID));
                parameterArrayListDDL.add(eTrackMobileSharedPreferences.getPartnerID(pUserID));
                parameterArrayListDDL.add(eTrackMobileSharedPreferences.getClientID(pUserID));
                parameterArrayListDDL.add(eTrackMobileSharedPreferences.getDriverID(pUserID));
                parameterArrayListDDL.add(requestedDisplayDateString);
                parameterArrayListDDL.add(eTrackMobileSharedPreferences.getToken(pUserID));
                parameterArrayListDDL.add(eTrackMobileSharedPreferences.getDeviceID());
                parameterArrayListDDL.add("0");

                restURL = BuildRestURL(parameterArrayListDDL);

                vCV = new ContentValues();
                vCV.put("RESTCompleteDate", "");
                // The row is found only by an exact match on RestURL, so this parameter list must
                // match, in the same order and with the same values, the one CacheDDLData and
                // CacheDDLDataSingle build. If it differs, no row is cleared and the cached log
                // stays as it was. The trailing "0" means only non-graph requests are reset.
                database.update("PostTrans", vCV, "RestURL = ?", new String[]{restURL});

                endPoint = "GetDriverDailyLogHOSRecapDetail2_Mult";

                ArrayList<String> parameterArrayList = new ArrayList<String>();
                parameterArrayList.add(endPoint);
                parameterArrayList.add(eTrackMobileSharedPreferences.getLoginName(pUserID));
                parameterArrayList.add(eTrackMobileSharedPreferences.getDeviceID());
                parameterArrayList.add(eTrackMobileSharedPreferences.getToken(pUserID));
                parameterArrayList.add(eTrackMobileSharedPreferences.getPartnerID(pUserID));
                parameterArrayList.add(eTrackMobileSharedPreferences.getClientID(pUserID));
                parameterArrayList.add(eTrackMobileSharedPreferences.getDriverID(pUserID));
                parameterArrayList.add(rawDateString);
                parameterArrayList.add(requestedDisplayDateString);
                restURL = BuildRestURL(parameterArrayList);

                vCV = new ContentValues();
                vCV.put("RESTCompleteDate", "");
                // This list puts device ID and token before the partner ID, unlike the summary and
                // DDL lists. It must keep the order used in CacheHOSData, and it includes today's
                // date, so it only resets detail rows cached today.
                database.update("PostTrans", vCV, "RestURL = ?", new String[]{restURL});
            }

            endPoint = "GetDriverDailyLogHOSRecapSummary_Mult";

            ArrayList<String> parameterArrayList = new ArrayList<String>();
            parameterArrayList.add(endPoint);
            parameterArrayList.add(eTrackMobileSharedPreferences.getLoginName(pUserID));
            parameterArrayList.add(eTrackMobileSharedPreferences.getPartnerID(pUserID));
            parameterArrayList.add(eTrackMobileSharedPreferences.getClientID(pUserID));
            parameterArrayList.add(eTrackMobileSharedPreferences.getDriverID(pUserID));
            parameterArrayList.add(rawDateString);
            parameterArrayList.add(eTrackMobileSharedPreferences.getToken(pUserID));
            parameterArrayList.add(eTrackMobileSharedPreferences.getDeviceID());
            restURL = BuildRestURL(parameterArrayList);

            vCV = new ContentValues();
            vCV.put("RESTCompleteDate", "");
            // The summary row is reset once, not per day, because its URL carries only today's
            // date.
            database.update("PostTrans", vCV, "RestURL = ?", new String[]{restURL});
        }
    }

    public static void CacheHOSData(Context pContext) {
        String endPoint;
        String restURL;
        String rawDateString;
        String currentDateString;
        String requestedDisplayDateString;
        String firstDayInRangeString;

        ETrackCertifiedSharedPreferences eTrackMobileSharedPreferences = ETrackCertifiedSharedPreferences.getInstance(pContext);
        String pUserID = eTrackMobileSharedPreferences.getCurrentUserID();

        endPoint = "GetDriverDailyLogHOSRecapSummary_Mult";
        // Today's date comes from a different helper than the detail loop uses. Both must give the
        // same format, or the summary and detail URLs will not line up with ForceRefreshOfDDL.
        rawDateString = ETrackCertifiedUtilities.getCalendarDateNowAsString(eTrackMobileSharedPreferences.getDriverTimeZoneName());

        ArrayList<String> parameterArrayList = new ArrayList<String>();
        parameterArrayList.add(endPoint);
        parameterArrayList.add(eTrackMobileSharedPreferences.getLoginName(pUserID));
        parameterArrayList.add(eTrackMobileSharedPreferences.getPartnerID(pUserID));
        parameterArrayList.add(eTrackMobileSharedPreferences.getClientID(pUserID));
        parameterArrayList.add(eTrackMobileSharedPreferences.getDriverID(pUserID));
        parameterArrayList.add(rawDateString);
        parameterArrayList.add(eTrackMobileSharedPreferences.getToken(pUserID));
        parameterArrayList.add(eTrackMobileSharedPreferences.getDeviceID());
        restURL = BuildRestURL(parameterArrayList);
        // The refresh runs only when IsDataFresh, given 6 and true, reports the cached URL as not
        // fresh.
        if (!IsDataFresh(restURL, 6, true)) {
            ExecuteDisconnectedUrl(pContext, restURL, endPoint, rawDateString, true, 2);
        }

        // HOS recap detail for each day of the HOS window, newest first
        currentDateString = ETrackCertifiedUtilities.getDateOnlyAsString(ETrackCertifiedUtilities.getCalendarDateTimeNowAsString(eTrackMobileSharedPreferences.getDriverTimeZoneName()), 0);
        requestedDisplayDateString = currentDateString;
        // The first day is today plus (1 - window), so the range includes today. For example, a
        // window of 8 gives an offset of -7, and the loop runs 8 times. A window of 0 puts the
        // first day at tomorrow, and the loop does not run.
        firstDayInRangeString = ETrackCertifiedUtilities.getDateOnlyAsString(requestedDisplayDateString, 1 - eTrackMobileSharedPreferences.getHOSDaysInWindow());
        endPoint = "GetDriverDailyLogHOSRecapDetail2_Mult";
        // Ends the loop by comparing strings, so the date strings must sort in date order, for
        // example a fixed-width year-first form. Any other format ends the walk at the wrong day.
        while (requestedDisplayDateString.compareToIgnoreCase(firstDayInRangeString) >= 0) {

            ArrayList<String> parameterArrayList1 = new ArrayList<String>();
            parameterArrayList1.add(endPoint);
            parameterArrayList1.add(eTrackMobileSharedPreferences.getLoginName(pUserID));
            parameterArrayList1.add(eTrackMobileSharedPreferences.getDeviceID());
            parameterArrayList1.add(eTrackMobileSharedPreferences.getToken(pUserID));
            parameterArrayList1.add(eTrackMobileSharedPreferences.getPartnerID(pUserID));
            parameterArrayList1.add(eTrackMobileSharedPreferences.getClientID(pUserID));
            parameterArrayList1.add(eTrackMobileSharedPreferences.getDriverID(pUserID));
            // currentDateString stays fixed while the requested date moves, so every detail URL
            // from one run carries the same "today".
            parameterArrayList1.add(currentDateString);
            parameterArrayList1.add(requestedDisplayDateString);
            restURL = BuildRestURL(parameterArrayList1);
            if (!IsDataFresh(restURL, 6, true)) {
                // Unlike the summary call, this passes an empty date argument.
                ExecuteDisconnectedUrl(pContext, restURL, endPoint, "", true, 2);
            }

            requestedDisplayDateString = ETrackCertifiedUtilities.getDateOnlyAsString(requestedDisplayDateString, -1);
        }
    }

    public static void CacheDDLData(Context pContext) {
        String endPoint;
        String restURL;
        String rawDateString;
        String rawDateTimeString;
        String requestedDisplayDateString;
        String firstDayInRangeString;

        ETrackCertifiedSharedPreferences eTrackMobileSharedPreferences = ETrackCertifiedSharedPreferences.getInstance(pContext);

        // Reads the IDs with the no-argument getters, not per user, unlike ForceRefreshOfDDL,
        // which takes pUserID.
        if (    (!eTrackMobileSharedPreferences.getPartnerID().equalsIgnoreCase("")) &&
                (!eTrackMobileSharedPreferences.getClientID().equalsIgnoreCase("")) &&
                (!eTrackMobileSharedPreferences.getDriverID().equalsIgnoreCase("")) ) {

            endPoint = "GetDriverDailyLogViewDrivingDayImage2";

            rawDateTimeString = ETrackCertifiedUtilities.getCalendarDateTimeNowAsString(eTrackMobileSharedPreferences.getDriverTimeZoneName());
            rawDateString = ETrackCertifiedUtilities.getDateOnlyAsString(rawDateTimeString, 0);

            requestedDisplayDateString = rawDateString;
            firstDayInRangeString = ETrackCertifiedUtilities.getDateOnlyAsString(requestedDisplayDateString, 1 - eTrackMobileSharedPreferences.getHOSDaysInWindow());
            // Same newest-first walk as CacheHOSData, one DDL request per day in the window,
            // including today.
            while (requestedDisplayDateString.compareToIgnoreCase(firstDayInRangeString) >= 0) {
                ArrayList<String> parameterArrayList = new ArrayList<String>();
                parameterArrayList.add(endPoint);
                parameterArrayList.add(eTrackMobileSharedPreferences.getLoginName());
                parameterArrayList.add(eTrackMobileSharedPreferences.getPartnerID());
                parameterArrayList.add(eTrackMobileSharedPreferences.getClientID());
                parameterArrayList.add(eTrackMobileSharedPreferences.getDriverID());
                parameterArrayList.add(requestedDisplayDateString);
                parameterArrayList.add(eTrackMobileSharedPreferences.getToken());
                parameterArrayList.add(eTrackMobileSharedPreferences.getDeviceID());
                // "0" requests no graph; this keeps the URL equal to the one ForceRefreshOfDDL
                // clears.
                parameterArrayList.add("0");

                restURL = BuildRestURL(parameterArrayList);
                if (!IsDataFresh(restURL, 6, true)) {
                    ExecuteDisconnectedUrl(pContext, restURL, endPoint, requestedDisplayDateString, true, 2);
                }

                requestedDisplayDateString = ETrackCertifiedUtilities.getDateOnlyAsString(requestedDisplayDateString, -1);
            }
        }
    }

    public static ArrayList<String> CacheDDLDataSingleSpecial(Context pContext, String requestedDisplayDateString, String doGraph) {
        if (mDebug) {
            mDebugLog.setLength(0);
            mDebugLog.append("CacheDDLDataSingle()\n");
        }

        String pUserID = eTrackMobileSharedPreferences.getCurrentUserID();

        //ddl data
        ArrayList<String> vERReturn = new ArrayList<String>();
        // The requested DDL runs at priority 1, and only its result is returned. The summary and
        // detail requests that follow run at priority 2, and their results are dropped.
        vERReturn = CacheDDLDataSingleSpecial(pContext, requestedDisplayDateString,1, pUserID, doGraph);

        //hos summary
        CacheHOSDataSummarySingle(pContext, 2, pUserID);

        //hos detail
        CacheHOSDataSingle(pContext, requestedDisplayDateString, 2, pUserID);

        return vERReturn;
    }

    public static ArrayList<String> CacheDDLDataSingleSpecial(Context pContext, String pRequestedDisplayDateString, int pPriority, String pUserID, String doGraph) {
        ArrayList<String> parameterArrayList;
        String endPoint;
        ArrayList<String> vCallReturn;

        ETrackCertifiedSharedPreferences eTrackMobileSharedPreferences = ETrackCertifiedSharedPreferences.getInstance(pContext);

        // The blank check reads the current user's IDs, but the URL below is built from pUserID.
        if (    (eTrackMobileSharedPreferences.getPartnerID().equalsIgnoreCase("")) ||
                (eTrackMobileSharedPreferences.getClientID().equalsIgnoreCase("")) ||
                (eTrackMobileSharedPreferences.getDriverID().equalsIgnoreCase("")) ) {
            // Callers get a two-element list whose first entry is the message and whose second is
            // empty.
            vCallReturn = new ArrayList<String>(Arrays.asList("Blank partner, client, or driver ID", ""));
            return vCallReturn;
        }

        endPoint = "GetDriverDailyLogViewDrivingDayImage2";

        parameterArrayList = new ArrayList<String>();
        parameterArrayList.add(endPoint);
        parameterArrayList.add(eTrackMobileSharedPreferences.getLoginName(pUserID));
        parameterArrayList.add(eTrackMobileSharedPreferences.getPartnerID(pUserID));
        parameterArrayList.add(eTrackMobileSharedPreferences.getClientID(pUserID));
        parameterArrayList.add(eTrackMobileSharedPreferences.getDriverID(pUserID));
        parameterArrayList.add(pRequestedDisplayDateString);
        parameterArrayList.add(eTrackMobileSharedPreferences.getToken(pUserID));
        parameterArrayList.add(eTrackMobileSharedPreferences.getDeviceID());
        parameterArrayList.add(doGraph);
        String vURL = BuildRestURL(parameterArrayList);
        Log.d("RestUtilities", "CacheDDLDataSingleSpecial, Url: " + vURL);
        // Default return when the request is not run; it is replaced by ExecuteDisconnectedUrl's
        // result only when it runs.
        vCallReturn = new ArrayList<String>(Arrays.asList(".D", ""));

        boolean doNotWait;
        // Only priority 2 gives doNotWait true. Every other value, including 1, waits. The same
        // flag goes to both IsDataFresh and ExecuteDisconnectedUrl.
        if (pPriority == 2) {
            doNotWait = true;
        } else {
            doNotWait = false;
        }

        // a graph request always runs, even when the cached data is fresh
        if (IsDataFresh(vURL, 6, doNotWait) && !doGraph.equalsIgnoreCase("1")) {
            Log.d("RestUtilities", "CacheDDLDataSingleSpecial, not running");
            if (mDebug) {
                mDebugLog.append("CacheDDLDataSingleSpecial Is Cached\n");
            }
        } else {
            if (mDebug) {
                mDebugLog.append("CacheDDLDataSingleSpecial Execute\n");
            }
            Log.d("RestUtilities", "CacheDDLDataSingleSpecial, running");
            vCallReturn = ExecuteDisconnectedUrl(pContext, vURL, endPoint, pRequestedDisplayDateString, doNotWait, pPriority);
        }

        return vCallReturn;
    }

    public static ArrayList<String> CacheDDLDataSingle(Context pContext, String pRequestedDisplayDateString) {
        // Defaults to no graph, matching the URL form that CacheDDLData caches.
        return CacheDDLDataSingle(pContext, pRequestedDisplayDateString, "0");
    }

    public static ArrayList<String> CacheDDLDataSingle(Context pContext, String pRequestedDisplayDateString, String doGraph) {
        if (mDebug) {
            mDebugLog.setLength(0);
            mDebugLog.append("CacheDDLDataSingle()\n");
        }

        String pUserID = eTrackMobileSharedPreferences.getCurrentUserID();

        //ddl data
        ArrayList<String> vERReturn = new ArrayList<String>();
        // The primary request is made at priority 1 and the other two at 2. The order here decides
        // which request the caller waits on.
        vERReturn = CacheDDLDataSingle(pContext, pRequestedDisplayDateString,1, pUserID, doGraph);

        //hos summary
        CacheHOSDataSummarySingle(pContext, 2, pUserID);

        //hos detail
        CacheHOSDataSingle(pContext, pRequestedDisplayDateString, 2, pUserID);

        return vERReturn;
    }

    public static ArrayList<String> CacheHOSDataSingle(Context pContext, String pRequestedDisplayDateString) {
        if (mDebug) {
            mDebugLog.setLength(0);
            mDebugLog.append("CacheHOSDataSingle()\n");
        }

        String pUserID = eTrackMobileSharedPreferences.getCurrentUserID();

        //hos detail
        ArrayList<String> vERReturn = new ArrayList<String>();
        // Here HOS detail is primary, and the DDL request that follows always uses doGraph "0".
        vERReturn = CacheHOSDataSingle(pContext, pRequestedDisplayDateString, 1, pUserID);

        //hos summary
        CacheHOSDataSummarySingle(pContext, 2, pUserID);

        //ddl data
        CacheDDLDataSingle(pContext, pRequestedDisplayDateString, 2, pUserID);

        return vERReturn;
    }

    public static ArrayList<String> CacheHOSDataSummarySingle(Context pContext, String pRequestedDisplayDateString) {
        if (mDebug) {
            mDebugLog.setLength(0);
            mDebugLog.append("CacheHOSDataSummarySingle()\n");
        }

        String pUserID = eTrackMobileSharedPreferences.getCurrentUserID();

        //hos summary
        ArrayList<String> vERReturn = new ArrayList<String>();
        // The summary is primary. Its URL uses today's date, so pRequestedDisplayDateString only
        // affects the secondary requests.
        vERReturn = CacheHOSDataSummarySingle(pContext, 1, pUserID);

        //hos detail
        CacheHOSDataSingle(pContext, pRequestedDisplayDateString, 2, pUserID);

        //ddl data
        CacheDDLDataSingle(pContext, pRequestedDisplayDateString, 2, pUserID);

        return vERReturn;
    }

    public static ArrayList<String> CacheDDLDataSingle(Context pContext, String pRequestedDisplayDateString, int pPriority, String pUserID) {
        // Fixes doGraph at "0", so secondary calls never request a graph.
        return CacheDDLDataSingle(pContext, pRequestedDisplayDateString, pPriority, pUserID, "0");
    }

    public static ArrayList<String> CacheDDLDataSingle(Context pContext, String pRequestedDisplayDateString, int pPriority, String pUserID, String doGraph) {
        ArrayList<String> parameterArrayList;
        String endPoint;
        ArrayList<String> vCallReturn;

        ETrackCertifiedSharedPreferences eTrackMobileSharedPreferences = ETrackCertifiedSharedPreferences.getInstance(pContext);

        // Same blank-ID rule and return shape as CacheDDLDataSingleSpecial.
        if (    (eTrackMobileSharedPreferences.getPartnerID().equalsIgnoreCase("")) ||
                (eTrackMobileSharedPreferences.getClientID().equalsIgnoreCase("")) ||
                (eTrackMobileSharedPreferences.getDriverID().equalsIgnoreCase("")) ) {
            vCallReturn = new ArrayList<String>(Arrays.asList("Blank partner, client, or driver ID", ""));
            return vCallReturn;
        }

        endPoint = "GetDriverDailyLogViewDrivingDayImage2";

        parameterArrayList = new ArrayList<String>();
        parameterArrayList.add(endPoint);
        parameterArrayList.add(eTrackMobileSharedPreferences.getLoginName(pUserID));
        parameterArrayList.add(eTrackMobileSharedPreferences.getPartnerID(pUserID));
        parameterArrayList.add(eTrackMobileSharedPreferences.getClientID(pUserID));
        parameterArrayList.add(eTrackMobileSharedPreferences.getDriverID(pUserID));
        parameterArrayList.add(pRequestedDisplayDateString);
        parameterArrayList.add(eTrackMobileSharedPreferences.getToken(pUserID));
        parameterArrayList.add(eTrackMobileSharedPreferences.getDeviceID());
        parameterArrayList.add(doGraph);
        String vURL = BuildRestURL(parameterArrayList);
        Log.d("auditUpload", "In CacheDDLDataSingle: Url: " + vURL);
        vCallReturn = new ArrayList<String>(Arrays.asList(".D", ""));

        boolean doNotWait;
        if (pPriority == 2) {
            doNotWait = true;
        } else {
            doNotWait = false;
        }

        // Unlike the Special variant, a graph request is skipped here when the cached data is
        // fresh.
        if (!IsDataFresh(vURL, 6, doNotWait)) {
            if (mDebug) {
                mDebugLog.append("CacheDDLDataSingle() Execute\n");
            }
            Log.d("RestUtilities", "CacheDDLDataSingle running");
            vCallReturn  = ExecuteDisconnectedUrl(pContext, vURL, endPoint, pRequestedDisplayDateString, doNotWait, pPriority);
        } else {
            Log.d("RestUtilities", "CacheDDLDataSingle not running");
            if (mDebug) {
                mDebugLog.append("CacheDDLDataSingle() Is Cached\n");
            }
        }

        return vCallReturn;
    }

}
