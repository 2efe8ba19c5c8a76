/*
 * Decides which driver daily log images to download from the REST server and fetches them.
 * processAllDLLs walks the days of the hours-of-service window and processCurrentDaysDLL handles
 * only the given day. Each first downloads the server's list of image dates with their
 * last-updated stamps, then for each day reads the local stamp from SQLite, finds the matching
 * server stamp, and asks qualifyLastUpdatedDateTimeForRefresh whether a download is due. When it
 * is, processDLL calls readImage, which builds the image request URL and hands the response to
 * RestUtilities for processing. The static preference, database and context fields are read once
 * when the class loads, so the application must have set them up before any method here first
 * runs.
 */
package com.ats.etrackcertified;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ats.etrackcertified.dao.ETrackCertifiedSharedPreferences;
import com.ats.etrackcertified.directconnect.JsonDD;
import com.ats.etrackcertified.util.ConnectivityUtilities;
import com.ats.etrackcertified.util.ETrackCertifiedUtilities;
import com.ats.etrackcertified.util.RestUtilities;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DDLUtilities {

    private static final String LOG_TAG = "DDLUtilities";

    // Shared preferences
    private static ETrackCertifiedSharedPreferences eTrackMobileSharedPreferences = ETrackCertifiedApplication.getETrackCertifiedSharedPreferences();

    // Database
    private static SQLiteDatabase  database        = ETrackCertifiedApplication.getDatabase();

    // Application base context
    private static Context applicationBaseContext = ETrackCertifiedApplication.baseContext;

    /**
     * Returns "0" when the image for listDate should be fetched again and "" when it should not. A
     * blank local stamp means first time and returns "0" at once. Otherwise both stamps are
     * parsed; the current day then always returns "0", and an earlier day returns "0" only when
     * the local stamp is older than the server's. For example, a local stamp one hour before the
     * server stamp gives compareTo -1 and so "0"; equal stamps give 0 and so "".
     */
    public static String qualifyLastUpdatedDateTimeForRefresh(String currentDate, String listDate,
                                                              String ourLastUpdatedDateTime,
                                                              String serverLastUpdatedDateTime,
                                                              long    msForcedRefresh) {

        // Two separate local formatters, since SimpleDateFormat keeps mutable state; Locale.US
        // lets the AM/PM marker parse whatever the device's language is.
        DateFormat dfCurrent       = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US);
        DateFormat dfUpdate        = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US);

        // Blank is the "no refresh" answer and is also what any failure below produces.
        String     returnValue     = "";
        long       msDifference    = 0;

        try {

            // Handle first-time via blank
            if (ourLastUpdatedDateTime.equalsIgnoreCase("")) {
                Log.i(LOG_TAG, "qualifyLastUpdatedDateTimeForRefresh " + listDate + " qualifies for first-time '" + "'");
                // Returned before any parsing, so on a first download the server stamp may be
                // blank or malformed without harm.
                return "0";
            }
            else {

                // A blank or badly formed stamp throws ParseException here and the catch returns
                // "". So even the current day is not fetched when the server list had no entry for
                // it, because the server stamp comes in as "".
                Date ourLastUpdatedDate       = dfCurrent.parse(ourLastUpdatedDateTime);
                Date serverLastUpdatedDate    = dfUpdate.parse(serverLastUpdatedDateTime);
                int  dateCompare              = ourLastUpdatedDate.compareTo(serverLastUpdatedDate);
                // Current time in the driver's configured time zone; it feeds only the difference
                // that is logged.
                Date dateCurrentTime          = ETrackCertifiedUtilities.getCalendarDateTimeNowAsDate(ETrackCertifiedApplication.getETrackCertifiedSharedPreferences().getDriverTimeZoneName());
                Date dateLastUpdateTime       = ourLastUpdatedDate;
                long msLastUpdate             = (dateLastUpdateTime).getTime();
                long msCurrentTime            = dateCurrentTime.getTime();
                msDifference                  = msCurrentTime - msLastUpdate;

                Log.i(LOG_TAG, "qualifyLastUpdatedDateTimeForRefresh dateCompare = " + dateCompare + ", msDifference = " + msDifference + ", ourLastUpdatedDate: " + ourLastUpdatedDate + ", serverLastUpdatedDate: " + serverLastUpdatedDate + ", dateCurrentTime: "+ dateCurrentTime);

                // If the requested date equals (i.e. '7/28/2014') todays date it always qualifies
                if (listDate.equalsIgnoreCase(currentDate)) {

                    Log.i(LOG_TAG, "qualifyLastUpdatedDateTimeForRefresh, qualifying requestedDate equal currentDate!");
                    Log.i(LOG_TAG, "qualifyLastUpdatedDateTimeForRefreshmsDifference >= ETrackCertifiedConnectivityConstants.TimeBetweenDDLUpdates: dateCompare = " + dateCompare + ", msDifference = " + msDifference + ", ourLastUpdatedDate: " + ourLastUpdatedDate + ", serverLastUpdatedDate: " + serverLastUpdatedDate + ", dateCurrentTime: "+ dateCurrentTime + ", ETrackCertifiedConnectivityConstants.TimeBetweenDDLUpdates: " + 360000L );
                    // Today is refetched on every pass once a local copy exists, whatever the
                    // stamps say, since the day can still change.
                    returnValue = "0";
                }

                // Historical days qualify only if the server copy is newer
                else {

                    Log.i(LOG_TAG, "qualifyLastUpdatedDateTimeForRefresh, qualifying requestedDate NOT equal currentDate!");

                    // Reference: -1 if this Date is before the Date sent,
                    // Reference: 0 if the two dates are equal,
                    // Reference: and 1 if this Date is after the Date sent.
                    returnValue = (ourLastUpdatedDate.compareTo(serverLastUpdatedDate) < 0)  ? "0" : "";
                }
            }
        }
        catch (Exception e) {
            // A null stamp (NullPointerException) or a parse failure ends up here, and the blank
            // result means the caller skips this day.
            Log.e(LOG_TAG, "qualifyLastUpdatedDateTimeForRefresh Exception: " + e.getMessage());
            e.printStackTrace();
            returnValue = "";
        }
        return returnValue;
    }

    /**
     * Reads the LastUpdatedDateTime of the stored image for one driving day and user, taken from
     * the first matching row. It returns "" when there is no row, the column is null or missing,
     * or the query fails, and callers read that blank as "never downloaded".
     */
    public static String findLocalLastUpdatedDateTime(String drivingDay, String userID) {

        String returnValue = "";
        String sqlCommand  = "";
        Cursor resultsCursor = null;

        try {

            // Bound "?" parameters keep the day and user values out of the SQL text, so quotes in
            // them cannot break the query.
            sqlCommand           = "SELECT * FROM " + "GetDriverDailyLogViewDrivingDayImage" 
                                           + " WHERE "
                                           + "DrivingDay" 
                                           + " = ?"
                                           + " AND "
                                           + "UserID" 
                                           + " = ? ";

            // Uses the application's database handle as it stands at call time rather than the
            // static field captured at class load.
            resultsCursor = ETrackCertifiedApplication.getDatabase().rawQuery(sqlCommand, (new String[]{drivingDay, userID}));
            
            if (resultsCursor.moveToFirst()) {
                
                // Last updated date and time of the stored image
                returnValue = resultsCursor.getString(resultsCursor.getColumnIndex("LastUpdatedDateTime"));
                // A null column value is turned into "" so callers can call string methods on the
                // result without a null check.
                returnValue = (returnValue == null)     ? "" : returnValue;
            }
        }
        catch (Exception e) {
            Log.e(LOG_TAG, "findLocalLastUpdatedDateTime Exception: " + e.getMessage());
            e.printStackTrace();
        }

	    // Clean up our cursor
	    if (resultsCursor != null) {
	    	// Runs after the catch, so the cursor is closed both on success and when the read
	    	// throws.
	    	if (!resultsCursor.isClosed()) resultsCursor.close();
	    }

        return returnValue;
    }
    
    /**
     * Scans the server's image-dates array for the first entry whose DrivingDay, cut down to its
     * MM/dd/yyyy part, equals drivingDay ignoring case, and returns that entry's
     * LastUpdatedDateTime. It returns "" when no entry matches or the array is empty.
     */
    public static String findServerLastUpdatedDateTime(String drivingDay, JSONArray updatesList) {

        String     returnValue              = "";
        String     arrayDate                = "";
        String     lastUpdateDateTime       = "";
        
        for (int x = 0; x < updatesList.length(); x++ ) {

            try {

                JSONObject jsonObject       = updatesList.getJSONObject(x);

                arrayDate                   = jsonObject.getString("DrivingDay");
                lastUpdateDateTime          = jsonObject.getString("LastUpdatedDateTime");
            } catch (JSONException e) {

                e.printStackTrace();
            }

            try {

                // Server DrivingDay values carry a full "MM/dd/yyyy hh:mm:ss a" timestamp, so each
                // one is parsed and reformatted to date only before the comparison. A midnight
                // value therefore keeps just its day. If parsing fails, the raw string is compared
                // as it is.
                DateFormat df        = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US);
                Date       startDate = df.parse(arrayDate);
                DateFormat dfShort   = new SimpleDateFormat("MM/dd/yyyy");
                arrayDate            = dfShort.format(startDate);

            } catch (ParseException e) {
                Log.e(LOG_TAG, "findServerLastUpdatedDateTime Exception: " + e.getMessage());
                e.printStackTrace();
            }
		
            // Matches the date requested
            if (drivingDay.equalsIgnoreCase(arrayDate)) {                    

                // The break means the first matching entry wins, and any later duplicates for the
                // same day are ignored.
                returnValue = lastUpdateDateTime;
                break;
            }
        }
        
        return returnValue;
    }

    /**
     * Builds the list of days to cover, newest first: today in the driver's time zone, then one
     * day earlier per step until the list holds HOSDaysInWindow entries. With a window of 8 it
     * returns today and the seven days before it. A window of 0 or 1 still yields today alone,
     * because the loop body never runs.
     */
    public static ArrayList<String> buildImagesDateRangeFromCurrentDateAndDriver() {

        ArrayList<String> datesArrayList   = new ArrayList<String>();
        String            dateString       = ETrackCertifiedUtilities.getDateOnlyAsString(ETrackCertifiedUtilities.getCalendarDateTimeNowAsString(ETrackCertifiedApplication.getETrackCertifiedSharedPreferences().getDriverTimeZoneName()), 0);

        Log.i(LOG_TAG, "buildImagesDateRangeFromCurrentDateAndDriver Building dateArray from: " + dateString);
        // Add the current date as start date
        datesArrayList.add(dateString);

        for (int dayIndex = 0; dayIndex < (ETrackCertifiedApplication.getETrackCertifiedSharedPreferences().getHOSDaysInWindow() - 1); dayIndex++ ) {

            // Each step subtracts a day from the previous entry, not from today, so the offsets
            // add up one day at a time.
            dateString = ETrackCertifiedUtilities.getDateOnlyAsString(dateString, -1);
            datesArrayList.add(dateString);
            Log.i(LOG_TAG, "buildImagesDateRangeFromCurrentDateAndDriverdateArray adding: " + dateString);
        }

        return datesArrayList;
    }

    /**
     * Turns the server's dates response into a JSONArray. The response is an unnamed top-level
     * array, so JsonDD rewrites it under the key "noname", the same key read back two lines later,
     * which lets JSONObject parse it. The method returns null on any failure, and both process
     * methods stop when they get null.
     */
    public static JSONArray readServerImagesDatesJsonObjectsArray(String jsonString) {

        JSONArray          returnJsonArray       = null;

        try {

            jsonString                   = JsonDD.correctUnNamedJSONArrayString(jsonString, "noname");
            JSONObject jobject           = new JSONObject(jsonString);
            returnJsonArray              = jobject.getJSONArray("noname");
            Log.i(LOG_TAG, "readServerImagesDatesJsonObjectsArray successfully create return JSONArray");


        } catch (Exception e) {

            Log.e(LOG_TAG, "readServerImagesDatesJsonObjectsArray Exception: " + e.getMessage());
            e.printStackTrace();
        }

        return  returnJsonArray;
    }

    /**
     * Requests the list of image dates and last-updated stamps for the driver's window ending at
     * useDate. The request uses the global partner, client and driver IDs and the window length
     * from preferences. It returns the response body on success, or the error text from
     * HttpGetJSONString or the exception otherwise.
     */
    public static String readServerImagesDatesJsonString(String useDate) {

        String                endPoint         = "GetDrivingImagesDates";
        String                returnString     = "";

		// The dates endpoint takes the day in yyyy-MM-dd form, while the rest of this class works
		// with MM/dd/yyyy.
		String TempDrivingDay = ETrackCertifiedUtilities.getDateTimeWithFormats(useDate, "MM/dd/yyyy", "yyyy-MM-dd");

        // Build the URL string for pushing via REST
        ArrayList<String> parameterArrayList   = new ArrayList<String>();

        parameterArrayList.add(endPoint);
        parameterArrayList.add(ETrackCertifiedApplication.getETrackCertifiedSharedPreferences().getPartnerID());
        parameterArrayList.add(ETrackCertifiedApplication.getETrackCertifiedSharedPreferences().getClientID());
        parameterArrayList.add(ETrackCertifiedApplication.getETrackCertifiedSharedPreferences().getDriverID());
        parameterArrayList.add(TempDrivingDay);
        // The window length is sent as its decimal text so the server returns the same span of
        // days the local loop walks.
        parameterArrayList.add("" + ETrackCertifiedApplication.getETrackCertifiedSharedPreferences().getHOSDaysInWindow());

        String                 url            = RestUtilities.BuildRestURL(parameterArrayList);

        Log.d(LOG_TAG, "ReadCurrentUserImagesDatesReturngetDrivingImagesDates Url: " + url);

        // Our return message
        ArrayList<String> resultArrayList  = new ArrayList<String>();
        // A blank return signals success, and the body is then in resultArrayList; a non-blank
        // return is the error text.
        returnString = RestUtilities.HttpGetJSONString(ETrackCertifiedApplication.baseContext, url, resultArrayList);

        try {

            if (returnString.equalsIgnoreCase("")) {

                Log.i(LOG_TAG, "ReadCurrentUserImagesDatesReturn URL Read successful!");
                // Throws if the success path left the list empty, and the catch then returns the
                // exception message.
                returnString = resultArrayList.get(0);
            }
            else {

                Log.i(LOG_TAG, "ReadCurrentUserImagesDatesReturn URL Read unsuccessful: " + returnString);
            }

        } catch (Exception e) {

            Log.e(LOG_TAG, "ReadCurrentUserImagesDatesReturn Exception: " + e.getMessage());
            e.printStackTrace();
            // An error message is non-blank, so callers pass it on to the JSON reader, which fails
            // to parse it and returns null, ending their run. A null message instead throws in the
            // caller and is caught there.
            returnString = e.getMessage();
        }

        return returnString;
    }

    /**
     * Does the same as processAllDLLs but for currentDateString alone, since its loop runs only
     * for dayIndex 0. Its "0" test gives the same result as the length test in processAllDLLs,
     * because the qualifier returns only "0" or "".
     */
    public static void processCurrentDaysDLL(String currentDateString, Context context) {

        // Both process methods log under this same tag, so their log lines cannot be told apart by
        // tag alone.
        String                 METHOD_TAG             = "processDLL";

        String                 currentUserID          = eTrackMobileSharedPreferences.getCurrentUserID();


        String                 requestedDateString    = "";
        String                 localLastUpdatedDateTime = "";
        String                 serverLastUpdatedDateTime = "";

        try {

            Log.i(LOG_TAG, METHOD_TAG + ", currentDateString: " + currentDateString);

            // Without a network connection nothing is requested and the method returns quietly.
            if (ConnectivityUtilities.IsNetworkAvailable(context)) {

                String jsonString = readServerImagesDatesJsonString(currentDateString);

                if (!jsonString.equalsIgnoreCase("")) {

                    JSONArray serverDatesJsonArray = readServerImagesDatesJsonObjectsArray(jsonString);

                    if (serverDatesJsonArray != null) {

                        // Loop for DLL images by date
                        for (int dayIndex = 0; dayIndex < 1; dayIndex++) {

                            // Backup via the intended period
                            requestedDateString = ETrackCertifiedUtilities.getDateOnlyAsString(currentDateString, -(dayIndex));

                            Log.i(LOG_TAG, METHOD_TAG + ", Processing date: " + requestedDateString);

                            //
                            // findLocalLastUpdatedDateTime
                            //

                            // Search the local sqlite database for the document
                            localLastUpdatedDateTime = findLocalLastUpdatedDateTime(requestedDateString, currentUserID);
                            Log.i(LOG_TAG, METHOD_TAG + ", requestedDateString: " + requestedDateString + ", localLastUpdatedDateTime: " + localLastUpdatedDateTime);

                            // A blank local value qualifies for first refresh
                            if (localLastUpdatedDateTime.equalsIgnoreCase("")) {

                                if (!requestedDateString.equalsIgnoreCase(currentDateString)) {
                                }
                            }

                            //
                            // findServerLastUpdatedDateTime
                            //

                            // Search the server list for our requested document
                            serverLastUpdatedDateTime = findServerLastUpdatedDateTime(requestedDateString, serverDatesJsonArray);
                            // A blank result here, when the server list has no entry for the day,
                            // makes the qualifier return "" unless the local stamp is also blank.
                            Log.i(LOG_TAG, METHOD_TAG + ", requestedDateString: " + requestedDateString + " serverLastUpdatedDateTime: " + serverLastUpdatedDateTime);

                            //
                            // qualifyLastUpdatedDateTimeForRefresh
                            //

                            // Determine if we need a refresh
                            String generateGraph = qualifyLastUpdatedDateTimeForRefresh(currentDateString,
                                                                                        requestedDateString,
                                                                                        localLastUpdatedDateTime,  // Current user's content
                                                                                        serverLastUpdatedDateTime, // Server content
                                                                                        360000L //MS between refresh rights
                                                                                        );

                            Log.i(LOG_TAG, METHOD_TAG + ", generateGraph: '" + generateGraph + "', requestedDateString: " + requestedDateString + ", localLastUpdatedDateTime: " + localLastUpdatedDateTime + " serverLastUpdatedDateTime: " + serverLastUpdatedDateTime);

                            // Read only when qualified with "0"
                            if (generateGraph.equalsIgnoreCase("0")) {

                                Log.d(LOG_TAG, METHOD_TAG + ", currentDate: " + currentDateString);

                                //
                                // readImage
                                //

                                // Read the image for the requested date
                                processDLL(requestedDateString, currentDateString, context, generateGraph, currentUserID);
                            }
                        }

                        // Logs the last day handled, or "" if the loop never ran.
                        Log.i(LOG_TAG, METHOD_TAG + ", End Processing date: " + requestedDateString);
                    }
                }
            }
        } catch (Exception e) {

            // Every failure in the sequence is swallowed, so a failed sync leaves the local images
            // as they were.
            e.printStackTrace();
        }
    }

    /**
     * Walks back through the driver's window one day at a time starting from currentDateString,
     * and fetches each day's image when the qualifier allows it. The loop bound comes from the
     * per-user window length, while the dates request sends the global one. With a window of 3,
     * days 0, -1 and -2 are checked against the same server list, which is downloaded once before
     * the loop.
     */
    public static void processAllDLLs(String currentDateString, Context context) {

        String                 METHOD_TAG             = "processDLL";

        String                 currentUserID          = eTrackMobileSharedPreferences.getCurrentUserID();


        String                 requestedDateString    = "";
        String                 localLastUpdatedDateTime = "";
        String                 serverLastUpdatedDateTime = "";

        try {

            Log.i(LOG_TAG, METHOD_TAG + ", currentDateString: " + currentDateString);

            if (ConnectivityUtilities.IsNetworkAvailable(context)) {

                String jsonString = readServerImagesDatesJsonString(currentDateString);

                if (!jsonString.equalsIgnoreCase("")) {

                    JSONArray serverDatesJsonArray = readServerImagesDatesJsonObjectsArray(jsonString);

                    if (serverDatesJsonArray != null) {

                        // Loop for DLL images by date
                        for (int dayIndex = 0; dayIndex < eTrackMobileSharedPreferences.getHOSDaysInWindow(currentUserID); dayIndex++) {

                            // Backup via the intended period
                            requestedDateString = ETrackCertifiedUtilities.getDateOnlyAsString(currentDateString, -(dayIndex));

                            Log.i(LOG_TAG, METHOD_TAG + ", Processing date: " + requestedDateString);

                            //
                            // findLocalLastUpdatedDateTime
                            //

                            // Search the local sqlite database for the document
                            localLastUpdatedDateTime = findLocalLastUpdatedDateTime(requestedDateString, currentUserID);
                            Log.i(LOG_TAG, METHOD_TAG + ", requestedDateString: " + requestedDateString + ", localLastUpdatedDateTime: " + localLastUpdatedDateTime);

                            // A blank local value qualifies for first refresh
                            if (localLastUpdatedDateTime.equalsIgnoreCase("")) {

                                if (!requestedDateString.equalsIgnoreCase(currentDateString)) {
                                }
                            }

                            //
                            // findServerLastUpdatedDateTime
                            //

                            // Search the server list for our requested document
                            serverLastUpdatedDateTime = findServerLastUpdatedDateTime(requestedDateString, serverDatesJsonArray);
                            Log.i(LOG_TAG, METHOD_TAG + ", requestedDateString: " + requestedDateString + " serverLastUpdatedDateTime: " + serverLastUpdatedDateTime);

                            //
                            // qualifyLastUpdatedDateTimeForRefresh
                            //

                            // Determine if we need a refresh
                            String generateGraph = qualifyLastUpdatedDateTimeForRefresh(currentDateString,
                                                                                        requestedDateString,
                                                                                        localLastUpdatedDateTime,  // Current user's content
                                                                                        serverLastUpdatedDateTime, // Server content
                                                                                        360000L //MS between refresh rights
                                                                                        );

                            Log.i(LOG_TAG, METHOD_TAG + ", generateGraph: '" + generateGraph + "', requestedDateString: " + requestedDateString + ", localLastUpdatedDateTime: " + localLastUpdatedDateTime + " serverLastUpdatedDateTime: " + serverLastUpdatedDateTime);

                            // Read only when qualified with a non-blank value
                            if (generateGraph.length() > 0) {

                                Log.d(LOG_TAG, METHOD_TAG + ", currentDate: " + currentDateString);

                                //
                                // readImage
                                //

                                // Read the image for the requested date
                                processDLL(requestedDateString, currentDateString, context, generateGraph, currentUserID);
                            }
                        }

                        // After the loop this holds the oldest day that was checked.
                        Log.i(LOG_TAG, METHOD_TAG + ", End Processing date: " + requestedDateString);
                    }
                }
            }
        } catch (Exception e) {

            // Any exception ends the walk early, so days after the failing one are left
            // unprocessed for this run.
            e.printStackTrace();
        }
    }

    /**
     * Fetches one day's image and returns true only when readImage's first entry is "false" and
     * its second is ".". Both branches read the image in the same way and differ only in their log
     * text. A result with fewer than two entries, such as the one-entry list from readImage's
     * catch, throws on get(1) and so returns false.
     */
    public static boolean processDLL(String imageDateString, String todaysDateString, Context context, String generateGraph, String userID) {

        String    METHOD_TAG             = "processDLL";
        boolean   returnValue            = false;

        try {

            if (!imageDateString.equals(todaysDateString)) {

                Log.d(LOG_TAG, METHOD_TAG + ", imageDate not equal to todaysDate ("+imageDateString+":"+todaysDateString+")");
                ArrayList<String> readArrayList = readImage(imageDateString, userID, context, generateGraph);

                if (readArrayList.get(0).equalsIgnoreCase("false") && readArrayList.get(1).equalsIgnoreCase(".")) {
                    returnValue = true;
                } else {
                    returnValue = false;
                }
            } else {
                Log.d(LOG_TAG, METHOD_TAG + ", imageDate is equal to todaysDate. Reading... ("+imageDateString+":"+todaysDateString+")");
                ArrayList<String> readArrayList = readImage(imageDateString, userID, context, generateGraph);

                if (readArrayList.get(0).equalsIgnoreCase("false") && readArrayList.get(1).equalsIgnoreCase(".")) {
                    returnValue = true;
                } else {
                    returnValue = false;
                }
            }
        } catch (Exception e) {

            Log.e(LOG_TAG, METHOD_TAG + ", Exception: " + e.getMessage());
            e.printStackTrace();
            returnValue = false;
        }

        return returnValue;
    }


    /**
     * Builds the GetDriverDailyLogViewDrivingDayImage2 URL from the user's login, IDs, token and
     * device ID, with the date passed unchanged and doGraph as the last segment. It runs the
     * request and returns the list that RestUtilities builds from the status and body. A local
     * preferences instance from the given context shadows the static field of the same name.
     */
    private static ArrayList<String> readImage(String currentDateString, String currentUserID, Context context, String doGraph) {
        // Obtain an instance of the application preferences
        ETrackCertifiedSharedPreferences eTrackMobileSharedPreferences = ETrackCertifiedSharedPreferences.getInstance(context);
        String endPoint = "GetDriverDailyLogViewDrivingDayImage2";
        ArrayList<String> returnArrayList = new ArrayList<String>();

        // Check for valid data
        if (eTrackMobileSharedPreferences.getPartnerID(currentUserID).equalsIgnoreCase("") ||
                eTrackMobileSharedPreferences.getClientID(currentUserID).equalsIgnoreCase("") ||
                eTrackMobileSharedPreferences.getDriverID(currentUserID).equalsIgnoreCase("")) {

            // MobileCentral Partner, Client, and Driver ID
            returnArrayList.add("Blank partner, client, or driver ID.");
            // Padded to three entries so callers that index the first two do not go out of bounds;
            // the first entry is the message, so processDLL reports false.
            returnArrayList.add("");
            returnArrayList.add("");
            return returnArrayList;
        }

        try {
            // Build the URL string for pushing via REST
        	ArrayList<String> parameterArrayList = new ArrayList<String>();

            parameterArrayList.add(endPoint);
            parameterArrayList.add(eTrackMobileSharedPreferences.getLoginName(currentUserID));
            parameterArrayList.add(eTrackMobileSharedPreferences.getPartnerID(currentUserID));
            parameterArrayList.add(eTrackMobileSharedPreferences.getClientID(currentUserID));
            parameterArrayList.add(eTrackMobileSharedPreferences.getDriverID(currentUserID));
            parameterArrayList.add(currentDateString);
            parameterArrayList.add(eTrackMobileSharedPreferences.getToken(currentUserID));
            parameterArrayList.add(eTrackMobileSharedPreferences.getDeviceID());
            parameterArrayList.add(doGraph);

            String url = RestUtilities.BuildRestURL(parameterArrayList);

            // Execute the URL and pull back our result string
            returnArrayList = RestUtilities.AsynchDoInBackgroundUrl(url, applicationBaseContext);
            // The request result holds the HTTP status first and the JSON body second; a shorter
            // list throws here and is handled by the catch.
            String httpReturnStatus = returnArrayList.get(0);
            String jsonReturnString = returnArrayList.get(1);
            // The returned list replaces the raw status and body and is what processDLL examines.
            returnArrayList = RestUtilities.Process_RESTCALL_ENDPOINT_GET_DRIVER_DAILYLOG_VIEW_DRIVING_DAY_IMAGE(httpReturnStatus, jsonReturnString, currentDateString, currentUserID);
            if (returnArrayList.get(0).equalsIgnoreCase("")) {
            }

        } catch (Exception e) {
            // Replaced by a one-entry list holding the exception message, which processDLL treats
            // as a failure.
            returnArrayList = new ArrayList<String>();
            returnArrayList.add(e.getMessage());
            e.printStackTrace();
        }
        return returnArrayList;
    }

    /**
     * Requests the designated-driver status for the driver in the global preferences. Only "." and
     * ".D" in the first result entry count as success, and that outcome is kept in a local flag.
     */
    private static void getDriverStatusDesignatedDriver() {

        String endPoint = "GetDriverStatusDesignatedDriver2";

    	ArrayList<String> parameterArrayList = new ArrayList<String>();

        parameterArrayList.add(endPoint);
        parameterArrayList.add(eTrackMobileSharedPreferences.getPartnerID());
        parameterArrayList.add(eTrackMobileSharedPreferences.getClientID());
        parameterArrayList.add(eTrackMobileSharedPreferences.getDriverID());
        parameterArrayList.add(eTrackMobileSharedPreferences.getLoginName());
        parameterArrayList.add(eTrackMobileSharedPreferences.getDeviceID());
        parameterArrayList.add(eTrackMobileSharedPreferences.getToken());

        String url = RestUtilities.BuildRestURL(parameterArrayList);

        // The URL carries the token, so only the end point is logged
        Log.d(LOG_TAG, "In getDriverStatusDesignatedDriver: endPoint: " + endPoint);

        // Our return message
        ArrayList<String> returnArrayList = new ArrayList<String>();

        // Execute the URL and pull back our result string
        returnArrayList = RestUtilities.ExecuteDisconnectedUrl(applicationBaseContext, url, endPoint);
        // ExecuteDisconnectedUrl returns the status message first and the JSON body second.
        String returnMsg = returnArrayList.get(0);
        String jsonReturnString = returnArrayList.get(1);

        boolean error = true;
        // Putting the constants first in equals keeps a null status message from throwing; a null
        // message simply counts as an error.
        if (".".equals(returnMsg) || ".D".equals(returnMsg)) {
            error = false;
        }
    }
}
