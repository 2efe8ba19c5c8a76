/*
 * Exposes the app's SQLite direct-connect database to other apps through fixed URI paths on an
 * authority built from the application id. query() reads DCRawFeed and DCHosData rows, the last
 * raw-feed ID, ATSControl and the dashboard, and hands out an incremented ELD transaction number.
 * update() writes ATSControl, the unidentified-driver totals and the dashboard, and insert() logs
 * REST calls or triggers actions on the main activity. Every entry point first calls
 * setContentProviderDatabase(), which lazily caches the writable database from the application
 * surrogate in sqlDB. REST calls slower than 5000 ms also add a DCRawFeed row and an ECM data
 * record through the database from ETrackECMLinkApplicationSurrogate.getDatabase().
 */
package com.ats.etrackcertified.directconnect;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.util.Log;

import com.ats.etrackcertified.ATSControlRecord;
import com.ats.etrackcertified.AdapterUtilities;
import com.ats.etrackcertified.ECMDataRecord;
import com.ats.etrackcertified.ECMLinkMainActivity;
import com.ats.etrackcertified.ETrackCertifiedApplication;
import com.ats.etrackcertified.ETrackECMLinkApplicationSurrogate;
import com.ats.etrackcertified.directconnectcommon.DirectConnectCommon;

import java.util.ArrayList;

/**
 * The URI path alone selects the operation; the integer codes registered in the static block are
 * what getType, query, update and insert switch on.
 */
public class DirectConnectMessageContentProvider extends ContentProvider {
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/messages";
            public static String ECMConnectionId = "";
        //Helpers needed for Common
            public static String productFlavor;
            public static String productName;
            public static String packageName;
            /**
             * Both prefixes contain the "svc1.svc" marker that WriteECM_DATA splits logged REST
             * URLs on.
             */
            public static String restServiceBaseUrlPrefixDEV;
            public static String restServiceBaseUrlPrefixPROD;
        //Build settings of the application
                public static String applicationID;
                public static boolean isDebug;
                public static String buildType;
                public static String applicationId;
                public static String versionName;
                public static int versionCode;
                public static String gELDRegistrationID;
        private static final boolean useQueryLocalCursor = true;


        // Matches a URI to its code.  Returns the code if matched, otherwise -1 (NO_MATCH)
        private static UriMatcher URIMATCHER = null;
        static {
            // NO_MATCH makes match() return -1 for unregistered paths, so they take no case in
            // query, update or insert and hit the default in getType.
            URIMATCHER = new UriMatcher(UriMatcher.NO_MATCH);
            applicationID = "com.ats.etrackcertified";
            isDebug = false;
            buildType = "release";
            productFlavor = "eTrackCertifiedDriver1";
            applicationId = "com.ats.etrackcertified";
            versionName = "2.1.445";
            versionCode = 445;
            gELDRegistrationID = "YOUR_ELD_REGISTRATION_ID";
            restServiceBaseUrlPrefixDEV = "https://dev.rest.example/RS/svc1.svc/";
            restServiceBaseUrlPrefixPROD = "https://rest.example/RS/svc1.svc/";

            //Directconnect
            DirectConnectCommon.AUTHORITY  = ("" + applicationId) + ".directconnect.DirectConnectMessageContentProvider";
            // Paths must match character for character as registered. The array and cursor
            // variants of the same feed share one SQL text in query, and both return a cursor.
            // Code 15 is not registered.
            URIMATCHER.addURI(DirectConnectCommon.AUTHORITY, "read_all_hosfeed_as_arrary",        5); //All rows of DCHosData
            URIMATCHER.addURI(DirectConnectCommon.AUTHORITY, "read_all_rawfeed_as_array",         1); //All rows of DCRawFeed
            URIMATCHER.addURI(DirectConnectCommon.AUTHORITY, "read_all_hosfeed_as_cursor",        6); //All rows of DCHosData
            URIMATCHER.addURI(DirectConnectCommon.AUTHORITY, "read_all_rawfeed_as_cursor",        2); //All rows of DCRawFeed
            URIMATCHER.addURI(DirectConnectCommon.AUTHORITY, "read_next_hosfeed_as_array",        7); //Rows of DCHosData after the given ID
            URIMATCHER.addURI(DirectConnectCommon.AUTHORITY, "read_next_rawfeed_as_array",        3); //Rows of DCRawFeed after the given ID
            URIMATCHER.addURI(DirectConnectCommon.AUTHORITY, "read_next_hosfeed_as_cursor",       8); //Rows of DCHosData after the given ID
            URIMATCHER.addURI(DirectConnectCommon.AUTHORITY, "read_next_rawfeed_as_cursor",       4); //Rows of DCRawFeed after the given ID
            URIMATCHER.addURI(DirectConnectCommon.AUTHORITY, "read_last_id",                      9); //Last ID of DCRawFeed
            URIMATCHER.addURI(DirectConnectCommon.AUTHORITY, "read_connection",                  10); //Connection check
            URIMATCHER.addURI(DirectConnectCommon.AUTHORITY, "update_atscontrol",                11); //Used for updating ATSControl
            URIMATCHER.addURI(DirectConnectCommon.AUTHORITY, "get_eldtransnumber_as_cursor",     12); //Used for updating ATSControl.LastELDTransNumber with cursor return
            URIMATCHER.addURI(DirectConnectCommon.AUTHORITY, "read_all_atscontrol_as_cursor",    13); //Used for reading everything from ATSControl
            URIMATCHER.addURI(DirectConnectCommon.AUTHORITY, "insert_update_unidentified_driver_events_and_days", 14);
            URIMATCHER.addURI(DirectConnectCommon.AUTHORITY, "insert_rest_call_log",            16); //Inserts a RestCallLog row
            URIMATCHER.addURI(DirectConnectCommon.AUTHORITY, "get_dashboard",    17); //Refreshes and returns the dashboard
            URIMATCHER.addURI(DirectConnectCommon.AUTHORITY, "update_dashboard",                18); //Updates or inserts the dashboard row
            URIMATCHER.addURI(DirectConnectCommon.AUTHORITY, "bring_to_top",                 19); //Brings the main activity to the top, no queries or updates
            URIMATCHER.addURI(DirectConnectCommon.AUTHORITY, "out_of_vehicle",               20); //Call subroutine to go OutOfVehicle condition
            URIMATCHER.addURI(DirectConnectCommon.AUTHORITY, "send_app_reconnect",           21); //Call subroutine to send an app reconnect
        }//static

        //Set by setContentProviderDatabase()
        private SQLiteDatabase sqlDB;
        private String LOG_TAG = "DCContentProvider";

    private Cursor myCursor = null;

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Looks up the database first like every other entry point, then always throws, so no
        // delete path reaches SQLite.
        setContentProviderDatabase();
        // Deleting is not supported.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public String getType(Uri uri) {
        // Only the read codes have a MIME type. Codes 11, 14 and 16 to 21 throw
        // IllegalArgumentException here even though insert, update or query accept them.
        switch (URIMATCHER.match(uri)) {
            case 1: //All rows of DCRawFeed
            case 2: //All rows of DCRawFeed
            case 3: //Rows of DCRawFeed after the given ID
            case 4: //Rows of DCRawFeed after the given ID
            case 5: //All rows of DCHosData
            case 6: //All rows of DCHosData
            case 7: //Rows of DCHosData after the given ID
            case 8: //Rows of DCHosData after the given ID
            case 9: //Last ID
            case 10: //Connection info
            case 12: //ELD transaction number
            case 13: //ATSControl
                // This local shadows the class constant of the same name, so every matched code
                // reports the directory type rather than the item type.
                String CONTENT_ITEM_TYPE = "vnd.android.cursor.dir/vnd.messages.messageinfo";
                return CONTENT_ITEM_TYPE;

            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
    }

    /**
     * Returns the row count from SQLiteDatabase.update for code 11, the value from
     * UpdateDashboardWithCertified for code 18, and 0 for code 14 and for any unmatched URI.
     */
    @Override
    public int update(Uri uri, ContentValues values, String where, String[] selectionArgs) {
        //Let's go get the database for this app for this contentprovider
        setContentProviderDatabase();

        //Setup the local variable
        int updated = 0;

        // Check uriType and do updateSubRoutines
        switch (URIMATCHER.match(uri)) {
            case 11: //UPDATE: ATSControl
                try{
                    // The caller's where and selectionArgs go straight to SQLiteDatabase.update,
                    // so a null where changes every ATSControl row.
                    updated = sqlDB.update("ATSControl", values, where, selectionArgs);
                } catch (Exception e) {
                    // Any failure reaches the caller as UnsupportedOperationException; the
                    // original exception is not chained.
                    throw new UnsupportedOperationException(uri.toString() + "not a supported URL");
                }
                break;

            case 14: //UPDATE: UnidentifiedDriverEvents and UnidentifiedDriverDays
                try{
                    // Requires the UTCDateTime and ElapsedSeconds keys. A missing key throws a
                    // NullPointerException, which the outer catch turns into
                    // UnsupportedOperationException.
                    String UTCDateTime = values.get("UTCDateTime").toString();
                    double ElapsedSeconds = 0;
                    try {
                        // If the value does not parse, ElapsedSeconds stays 0, so the event row is
                        // adjusted by zero and the day is still recalculated.
                        ElapsedSeconds = Double.parseDouble(values.get("ElapsedSeconds").toString());
                    }
                    catch (NumberFormatException nfe)
                    {
                        System.out.println("Could not parse " + nfe);
                    }
                    // reverse elapsed seconds (make negative)
                    // to zero some elapsed time out
                    WriteUnidentifiedEvents(UTCDateTime, -1 * ElapsedSeconds);

                    // recalculate unidentified for day
                    int MoreThanAllowed = 0;
                    // Sums every event row whose timestamp shares the first ten characters of
                    // UTCDateTime, and is read after the subtraction above has been written.
                    double gTotalElapsedSeconds = GetUnidentifiedSeconds(UTCDateTime);
                    // 1800 seconds is the allowance. A day summing 1900 seconds passes 1 to the
                    // day row, while exactly 1800 passes 0.
                    if (gTotalElapsedSeconds > 1800) {
                        MoreThanAllowed = 1;
                    }
                    // write day
                    String myKeyValue = UTCDateTime.substring(0, 10 );
                    // The key is already cut to ten characters. WriteUnidentifiedDriverDays cuts
                    // it again, which leaves a ten-character string unchanged.
                    WriteUnidentifiedDriverDays( myKeyValue, MoreThanAllowed);
                } catch (Exception e) {
                    throw new UnsupportedOperationException(uri.toString() + "not a supported URL");
                }
                break;

            case 18: //UPDATE: Dashboard
                try{
                    // The where and selectionArgs are used only when dashboard row 1 already
                    // exists; otherwise the values are inserted.
                    updated = UpdateDashboardWithCertified(values, where, selectionArgs);
                } catch (Exception e) {
                    throw new UnsupportedOperationException(uri.toString() + "not a supported URL");
                }
                break;
        }

        // This returns the number of updated rows to the update() in the requesting app
        return updated;

    }

    @Override
    public boolean onCreate() {
        // Returns true even when the surrogate is not ready yet; each later call retries the
        // lookup.
        setContentProviderDatabase();
        return true;
    }

    /**
     * Queries on this provider run one at a time, so two GET_ELDTransNumber requests cannot
     * interleave their increment and read.
     */
    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                                    String sortOrder) {
        setContentProviderDatabase();
        Cursor queryCursor=null;
        String mySQL = "";
        // Quoted so the selection is compared as a value and not run as SQL
        String afterId = selection == null ? "NULL" : DatabaseUtils.sqlEscapeString(selection);
        // afterId is the quoted selection for codes 3, 4, 7 and 8. A null selection becomes "ID >
        // NULL", which is never true, so those codes return no rows.
        int uriType = URIMATCHER.match(uri);
        switch (uriType) {
            // Codes 1 and 2 differ only in their path name; both run the same SQL and return a
            // cursor.
            case 1: //Returns all rows
                mySQL = "SELECT * FROM DCRawFeed " +
                        " ORDER BY ID";
                break;
            case 2: //Returns all rows
                mySQL = "SELECT * FROM DCRawFeed " +
                        " ORDER BY ID";
                break;
            case 3://Returns rows after ID (selection)
                mySQL = "SELECT * FROM DCRawFeed " +
                        " WHERE ID > " + afterId +
                        " ORDER BY ID";
                break;
            case 4://Returns rows after ID (selection)
                mySQL = "SELECT * FROM DCRawFeed " +
                        " WHERE ID > " + afterId +
                        " ORDER BY ID";
                break;
            case 5: //This is all rows for the HOSFeed
                mySQL = "SELECT * FROM DCHosData " +
                        " ORDER BY ID";
                break;
            case 6: //This is all rows for the HOSFeed
                mySQL = "SELECT * FROM DCHosData " +
                        " ORDER BY ID";
                break;
            case 7: //Returns rows after ID (selection)
                mySQL = "SELECT * FROM DCHosData " +
                        " WHERE ID > " + afterId +
                        " ORDER BY ID";
                break;
            case 8: //Returns rows after ID (selection)
                mySQL = "SELECT * FROM DCHosData " +
                        " WHERE ID > " + afterId +
                        " ORDER BY ID";
                break;
            // MAX over an empty DCRawFeed yields one row whose LastID is NULL.
            case 9: //this is just a maxid
                mySQL = "SELECT MAX(ID) AS LastID FROM DCRawFeed ";
                break;
            case 10: //used to check connection
                // Returns one row with Connected = 1 whenever the database is reachable; no table
                // is read.
                mySQL = "SELECT 1 AS Connected";
                break;
            case 12:
                // A marker rather than SQL; the branch below recognises it and runs the
                // increment-and-read instead of rawQuery.
                mySQL = "GET_ELDTransNumber";
                break;
            case 13: //used to get all ATSControl
                mySQL = "SELECT * FROM ATSControl ";
                break;
            case 17: //Refreshes the dashboard from ATSControl and returns it
                // Copies ATSControl into the dashboard in its own committed transaction before the
                // read, so the cursor shows the refreshed row.
                UpdateDashboardWithATSControl();
                mySQL = "SELECT * FROM Dashboard WHERE ID = 1 ";
                break;
        }

        Log.i(LOG_TAG, "Query: " + mySQL);
        // mySQL is set so let's get return a cursor of query!
        try {
                // Only the exact marker set by code 12 takes this branch. The equalsIgnoreCase
                // checks only log and do not change the path.
                if (mySQL.equals("GET_ELDTransNumber"))  {
                    Log.i(LOG_TAG,"mySQL.equals='GET_ELDTransNumber' is true");
                    if (mySQL.equalsIgnoreCase("GET_ELDTransNumber"))  {
                        Log.i(LOG_TAG,"mySQL.equalsIgnoreCase='GET_ELDTransNumber' is true");
                    } else {
                        Log.i(LOG_TAG,"mySQL.equalsIgnoreCase='GET_ELDTransNumber' is false - PROBLEM?????");
                    }

                    // Increments the ELD transaction number and returns it
                    sqlDB.beginTransaction();
                    // The increment and the read of LastELDTransNumber share one transaction on
                    // the row where ATS = 'ATS', so the caller receives the number just written.
                    // For example, 41 becomes 42 and 42 is returned.
                    sqlDB.execSQL("UPDATE ATSControl SET LastELDTransNumber = LastELDTransNumber + 1 WHERE ATS = 'ATS';");
                    queryCursor = sqlDB.rawQuery("SELECT LastELDTransNumber as ELDTransNumber FROM ATSControl " +
                            " WHERE ATS = ?",
                            new String[] { "ATS" });
                    sqlDB.setTransactionSuccessful();
                    sqlDB.endTransaction();

                } else {
                    Log.i(LOG_TAG,"mySQL.equals='GET_ELDTransNumber' is false");
                    if (mySQL.equalsIgnoreCase("GET_ELDTransNumber"))  {
                        Log.i(LOG_TAG,"mySQL.equalsIgnoreCase='GET_ELDTransNumber' is true - PROBLEM????");
                    } else {
                        Log.i(LOG_TAG,"mySQL.equalsIgnoreCase='GET_ELDTransNumber' is false");
                    }

                    // Each remaining SQL text is built in full above, so no arguments are bound
                    // here.
                    queryCursor = sqlDB.rawQuery(mySQL, null);
                }
        } catch (Exception e) {
            // On failure queryCursor stays null and the method goes on to return null.
            Log.e(LOG_TAG, " Try/Catch Exception: !" + e.getMessage());
            e.printStackTrace();
        }

        try {
            // Registers the cursor to be told of changes notified on this URI. With a null cursor
            // this throws, and the error is only logged.
            queryCursor.setNotificationUri(getContext().getContentResolver(), uri);

        } catch (Exception e) {
            Log.e(LOG_TAG, ".setNotification Exception: !" + e.getMessage());
            e.printStackTrace();
        }

        Log.i(LOG_TAG, "Returning Cursor(query): " + (queryCursor == null ? "null" : queryCursor.hashCode()));
        // May be null when the query failed.
        return queryCursor;
    }// Query

    // This method is called when your application calls the getContentResolver().insert(..
    // method in your code.
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Returns the URI it was given for every code, including unmatched ones, and never a new
        // row URI.
        setContentProviderDatabase();

        switch (URIMATCHER.match(uri)) {
            case 16: //RestCallLog
                try{
                    // Logs each column before the insert so the values can be seen even if a later
                    // step fails.
                    Log.i(LOG_TAG, "inserting RestCallLog RestCallUrl: " + values.get("RestCallUrl"));
                    Log.i(LOG_TAG, "inserting RestCallLog CallUTCDateTime: " + values.get("CallUTCDateTime"));
                    Log.i(LOG_TAG, "inserting RestCallLog ReplyUTCDateTime: " + values.get("ReplyUTCDateTime"));
                    Log.i(LOG_TAG, "inserting RestCallLog ReturnMsg: " + values.get("ReturnMsg"));
                    Log.i(LOG_TAG, "inserting RestCallLog ElapsedMilliSeconds: " + values.get("ElapsedMilliSeconds"));
                    Log.i(LOG_TAG, "inserting RestCallLog ErrorString: " + values.get("ErrorString"));
                    // The returned row ID is not checked, and this row stays written even if the
                    // threshold test below throws.
                    sqlDB.insert("RestCallLog", null, values);
                    // ElapsedMilliSeconds must parse as an int. 6200 writes an ECM record, exactly
                    // 5000 does not, and a value like "12.5" throws, which surfaces as
                    // UnsupportedOperationException.
                    if ( Integer.parseInt(values.get("ElapsedMilliSeconds").toString()) > 5000) {
                        WriteECM_DATA( values );
                    }
                } catch (Exception e) {
                    throw new UnsupportedOperationException(uri.toString() + "not a supported URL");
                }
                break;

            case 19: //Brings the main activity to the top
                try{
                    // Any exception from fetching or launching the main activity surfaces as
                    // UnsupportedOperationException.
                    AdapterUtilities.launchMainActivity(ECMLinkMainActivity.getMainActivity());
                } catch (Exception e) {
                    throw new UnsupportedOperationException(uri.toString() + "not a supported URL");
                }
                break;

            case 20: //Out of vehicle
                try{
                    // Drives the main activity's out-of-vehicle handler directly; this provider
                    // writes no database rows for codes 19 to 21.
                    ECMLinkMainActivity.getMainActivity().processClickOutOfVehicle(false);
                } catch (Exception e) {
                    throw new UnsupportedOperationException(uri.toString() + "not a supported URL");
                }
                break;

            case 21: //Send app reconnect
                try{
                    ECMLinkMainActivity.getMainActivity().processClickSendAppReconnect(false);
                } catch (Exception e) {
                    throw new UnsupportedOperationException(uri.toString() + "not a supported URL");
                }
                break;
        }

            return uri;

    }

    // Adds the elapsed seconds to the UnidentifiedDriverEvents row of the given time, or inserts the row
    private void WriteUnidentifiedEvents( String pUTCDateTime, double pElapsedMilliSeconds) {
        // pElapsedMilliSeconds is added to the stored ElapsedSeconds, so a negative value
        // subtracts. For example, 120 with -30 becomes 90. When no row exists, the value is
        // inserted as given, so a negative number can be stored.
        Cursor myCursor = null;
        boolean isTransaction = false;
        try {
            sqlDB.beginTransaction();
            isTransaction = true;

                // The read statement has one placeholder, which is bound to the full timestamp as
                // the key.
                String mySQL = SQLiteDBD.getTableReadAllByPrimaryKey_UnidentifiedDriverEvents();

                myCursor = sqlDB.rawQuery(mySQL, new String[] {pUTCDateTime} );
                // do the following if cursor has one row.
            if (myCursor.getCount() == 1){
                // If row exists, then updated
                mySQL = " UPDATE UnidentifiedDriverEvents " +
                        " SET ElapsedSeconds = ElapsedSeconds" + SQLiteDBS.SqlDouble(" + ", pElapsedMilliSeconds, "") +
                        " WHERE UTCDateTime" + SQLiteDBS.SqlString(" = ", pUTCDateTime, ";");
                // The row count must be exactly one to update; zero or more than one falls to the
                // insert branch.
                sqlDB.execSQL(mySQL);
            } else {
                // If row does not exist, then insert one
                mySQL = SQLiteDBD.getTableInsertAllStatement_UnidentifiedDriverEvents();


                // Binds the timestamp first and the value second, so the insert statement must
                // have those two placeholders in that order.
                SQLiteStatement myStmt = sqlDB.compileStatement(mySQL);

                myStmt.bindString(1, pUTCDateTime);
                myStmt.bindDouble(2, pElapsedMilliSeconds);
                myStmt.execute();
            }//!=1
            // Only reached without an exception; otherwise endTransaction below rolls back both
            // the read and the write.
            sqlDB.setTransactionSuccessful();

        } catch (Exception e) {
            Log.e(LOG_TAG, "WriteUnidentifiedEvents Exception: !" + e.getMessage());
            e.printStackTrace();
        }

        // Sits outside the try so the transaction is ended on failure too, which avoids leaving
        // sqlDB inside an open transaction.
        if (isTransaction) {
            sqlDB.endTransaction();
        }

        if (myCursor != null) {
            if (!myCursor.isClosed()) {
                myCursor.close();
            }
        }

    }
    /**
     * Returns the summed seconds for the day of pUTCDateTime. Errors are logged and give 0. For
     * example, events of 1000 and 900 seconds on the same day give 1900.
     */
    private double GetUnidentifiedSeconds( String pUTCDateTime ) {
        Cursor myCursor = null;
        double gTotalElapsedSeconds = 0;
        try {
            // The day match compares the first ten characters on both sides, so every event
            // recorded that day is counted regardless of time.
            String mySQL = " SELECT SUM(ElapsedSeconds) AS ElapsedSeconds " +
                    " FROM UnidentifiedDriverEvents " +
                    " WHERE substr(UTCDateTime, 1, 10) = " + SQLiteDBS.SqlString("", pUTCDateTime.substring(0, 10), "") + ";";

            myCursor = sqlDB.rawQuery(mySQL, null);
            if (myCursor.moveToFirst()){
                gTotalElapsedSeconds = myCursor.getDouble(myCursor.getColumnIndex("ElapsedSeconds")) ;
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "GetUnidentifiedSeconds Exception: !" + e.getMessage());
            e.printStackTrace();
        }

        if (myCursor != null) {
            if (!myCursor.isClosed()) {
                myCursor.close();
            }
        }

        return gTotalElapsedSeconds;

    }

    /**
     * Adds pMoreThanAllowed to the day row keyed by the first ten characters of pUTCDateTime, or
     * creates the row. A string shorter than ten characters throws before the transaction begins,
     * and the error is only logged.
     */
    public void WriteUnidentifiedDriverDays(String pUTCDateTime, int pMoreThanAllowed) {
        Cursor myCursor = null;
        boolean isTransaction = false;
        String mySQL;
        String myKeyValue;
        try {
            // First check if the day row is already created, if not create it
            mySQL = SQLiteDBD.getTableReadAllByPrimaryKey_UnidentifiedDriverDays();
            myKeyValue = pUTCDateTime.substring(0, 10 );
            sqlDB.beginTransaction();
            isTransaction = true;

            myCursor = sqlDB.rawQuery(mySQL, new String[] {myKeyValue} );
            // do the following if cursor has one row.
            if (myCursor.getCount() == 1){
                // If row exists, then update
                mySQL = " UPDATE UnidentifiedDriverDays " +
                        " SET MoreThanAllowed = MoreThanAllowed" + SQLiteDBS.SqlInteger(" + ", pMoreThanAllowed) +
                        " WHERE UTCDay" + SQLiteDBS.SqlString(" = ", myKeyValue, ";");
                // The flag accumulates. Two recalculations over the limit leave MoreThanAllowed at
                // 2, and one under the limit adds 0.
                sqlDB.execSQL(mySQL);
            } else {
                // If row does not exist, then insert one
                mySQL = SQLiteDBD.getTableInsertAllStatement_UnidentifiedDriverDays();


                // Binds the day key and the flag, in that order, to the two placeholders of the
                // insert statement.
                SQLiteStatement myStmt = sqlDB.compileStatement(mySQL);
                myStmt.bindString(1, myKeyValue);
                myStmt.bindLong(2, pMoreThanAllowed);
                myStmt.execute();
            }//!=1
            // Without an exception the row is committed; otherwise endTransaction below discards
            // it.
            sqlDB.setTransactionSuccessful();

        } catch (Exception e) {
            Log.e(LOG_TAG, "WriteUnidentifiedDriverDays Exception: !" + e.getMessage());
            e.printStackTrace();
        }

        if (isTransaction) {
            sqlDB.endTransaction();
        }

        if (myCursor != null) {
            if (!myCursor.isClosed()) {
                myCursor.close();
            }
        }
    }
    // Writes an ECM data record noting a rest call that took too long
    public void WriteECM_DATA(ContentValues values) {
        // The result of getETrackECMLinkApplication is discarded, and the record is then written
        // through the surrogate's database rather than sqlDB.
        AdapterUtilities.getETrackECMLinkApplication();
        SQLiteDatabase myDB = ETrackECMLinkApplicationSurrogate.getDatabase();
        boolean isTransaction = false;

        //write and record
        try {
            myDB.beginTransaction();
            isTransaction = true;

            //Get basics from ATSControl by just calling it once
            int LastECMTransNumber = 0;
            String DeviceID = "";
            String PartnerID = "";
            String ClientID = "";
            String RECORD_GPS_SOURCE_LOGIN = "";
            String VIN = "";

            // One ATSControl read supplies the transaction number, device, partner and client IDs,
            // and the VIN for the record.
            ATSControlRecord myATSControlRecord = new ATSControlRecord(myDB);
            myATSControlRecord.ReadRecord();
            LastECMTransNumber = myATSControlRecord.getLastECMTransNumber();
            DeviceID = myATSControlRecord.getDeviceID();
            PartnerID = myATSControlRecord.getPartnerID();
            ClientID = myATSControlRecord.getClientID();
            RECORD_GPS_SOURCE_LOGIN = "ECMLink";
            VIN = myATSControlRecord.getECMVehicleIDNumber();

            // The ECM-reported VIN is preferred; the ATSControl VIN is used only when it is empty.
            if (VIN.equals("")) {
                VIN = myATSControlRecord.getVIN();
            }

            // Inserts a DCRawFeed row inside this transaction and uses its ID as the ECM record
            // ID, so both rows commit or roll back together.
            int ecmID = SpecialRawData(null, null);
            ECMDataRecord myECMDataRecord = new ECMDataRecord(myDB);

            String firstCharac = "";
            String lastCharac = "";
            String restCallString = values.get("RestCallUrl").toString();
            // Splits at the marker plus nine characters, which keeps the marker and the one
            // character after it. For "abc/svc1.svc/Get", indexOf is 4, so firstCharac is
            // "abc/svc1.svc/" and lastCharac is "Get". Without the marker both stay empty.
            if (restCallString.contains("svc1.svc")) {
                firstCharac = restCallString.substring(0, restCallString.indexOf("svc1.svc")+9);
                lastCharac = restCallString.substring(restCallString.indexOf("svc1.svc")+9);
            }

            // The City field carries the delay message, while State and EnginePowerStatus carry
            // the two halves of the URL.
            String gPSCityMessage = "PS: Rest Call took Too Long. " + values.get("ElapsedMilliSeconds") + " ms Time: " + values.get("CallUTCDateTime");
            String gPSStateMessage = firstCharac;
            String enginePowerStatus = lastCharac;

            // The halves are cut to 50 and 64 characters before they are stored.
            if (gPSStateMessage.length() > 50) {
                gPSStateMessage = gPSStateMessage.substring(0, 50);
            }
            if (enginePowerStatus.length() > 64) {
                enginePowerStatus = enginePowerStatus.substring(0, 64);
            }
            Log.i(LOG_TAG, "gPSCityMessage: " + gPSCityMessage);
            Log.i(LOG_TAG, "gPSStateMessage: " + gPSStateMessage);
            Log.i(LOG_TAG, "enginePowerStatus: " + enginePowerStatus);

            myECMDataRecord.setID(ecmID);
            myECMDataRecord.setECMTransNumber(LastECMTransNumber);
            myECMDataRecord.setCity(gPSCityMessage);
            myECMDataRecord.setState(gPSStateMessage);
            myECMDataRecord.setEnginePowerStatus(enginePowerStatus);
            myECMDataRecord.setECMDeviceID(DeviceID);
            myECMDataRecord.setPartnerID(PartnerID);
            myECMDataRecord.setClientID(ClientID);
            myECMDataRecord.setGPSSourceLogin(RECORD_GPS_SOURCE_LOGIN);
            myECMDataRecord.setVIN(VIN);
            // The unit ID is the device ID with an "ELM-" prefix, for example "ELM-77".
            myECMDataRecord.setGPSUnitID("ELM-" + DeviceID);

            myECMDataRecord.setGPSUnitTimeUTC(SQLiteDBS.GetCurrentUTCdatetimeAsString());
            myECMDataRecord.InsertAllRecord();

            // isTransaction is cleared after endTransaction so the check below does not end the
            // transaction a second time.
            myDB.setTransactionSuccessful();
            myDB.endTransaction();
            isTransaction = false;

        } catch (Exception e) {
            Log.e(LOG_TAG, "WriteECM_DATA Exception: !" + e.getMessage());
            e.printStackTrace();
        }

        // Reached only when an exception was thrown inside the transaction; ending it without
        // success rolls back the DCRawFeed row and the ECM record.
        if (isTransaction) {
            myDB.endTransaction();
        }

    }


    // Inserts a DCRawFeed row holding only the creation time and returns its ID.
    // The parameters are not used.
    private int SpecialRawData(byte[] message, ArrayList<byte[]> byteArrayList) {
        Log.d(LOG_TAG, "Running InsertRawData()");
        AdapterUtilities.getETrackECMLinkApplication();
        SQLiteDatabase myDB = ETrackECMLinkApplicationSurrogate.getDatabase();

        // There are 17 placeholders, but only the timestamp is bound; the RawField columns are
        // left NULL, as SQLite does for unbound parameters.
        SQLiteStatement myStmt = myDB.compileStatement(
                "insert into DCRawFeed " +
                        "( DateTimeCreatedIsoUTC,"+
                        " RawField0,  RawField1, RawField2, RawField3, RawField4,"+
                        " RawField5,  RawField6, RawField7, RawField8, RawField9,"+
                        " RawField10,  RawField11, RawField12, RawField13, RawField14,"+
                        " RawField15)  values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
        String myUTC = SQLiteDBS.GetCurrentUTCdatetimeAsString();
        myStmt.bindString(1, myUTC);

        // Joins a transaction already open on this handle, as WriteECM_DATA's is, so it commits or
        // rolls back with the caller; otherwise it opens and commits its own.
        boolean wasAlreadyInTransaction = myDB.inTransaction();
        if (wasAlreadyInTransaction == false) {
            myDB.beginTransaction();
        }

        myStmt.execute();


        int lastID = 0;
        // WE need to know what id just got inserted...so lets get it.
        Cursor myCursor = null;
        // Read right after the insert on the same handle and transaction, the highest ID is the
        // row just added whenever IDs grow with each insert.
        String mySQL = "SELECT MAX(ID) AS LastID FROM DCRawFeed";
        myCursor = myDB.rawQuery(mySQL, null);
        myCursor.moveToFirst();
        // The long ID is narrowed to int for the return value.
        lastID = (int) myCursor.getLong(myCursor.getColumnIndex("LastID"));
        myCursor.close();

        if (wasAlreadyInTransaction == false) {
            myDB.setTransactionSuccessful();
            myDB.endTransaction();
        }

        return lastID;
    }

    /**
     * Copies ATSControl fields into dashboard row 1 and marks ATSControl as using the dashboard,
     * all in one transaction on sqlDB. It only updates, so nothing is written until a row with ID
     * 1 exists, which update_dashboard can create.
     */
    private void UpdateDashboardWithATSControl() {
        Log.d(LOG_TAG, "UpdateDashboardWithATSControl");
        int updated = 0;
        boolean isTransaction = false;

        try {
            // ReadRecord(sqlDB) returning false skips every write, but the empty transaction is
            // still committed.
            ATSControlRecord myATSControlRecord = new ATSControlRecord();

            sqlDB.beginTransaction();
            isTransaction = true;

            if (myATSControlRecord.ReadRecord(sqlDB)) {
                ContentValues values = new ContentValues();
                values.put("DutyStatusNumber", Integer.valueOf(myATSControlRecord.getDutyStatusNumber())); //DutyStatus Number
                //we translate DutyStatusNumber to DutyStatusName for the Dashboard
                values.put("DutyStatusName", translateDutyStatusNumberEnglish(myATSControlRecord.getDutyStatusNumber() + ""));
                values.put("VIN", myATSControlRecord.getVIN());
                values.put("Odometer", Double.valueOf(myATSControlRecord.getOdometer()));
                values.put("Speed", Double.valueOf(myATSControlRecord.getSpeed()));
                values.put("ECMUnitTimeUTC", myATSControlRecord.getGPSUnitTimeUTC());
                values.put("ECMTransmitCount", Integer.valueOf(myATSControlRecord.getECMTransmitCount()));
                values.put("ECMTransmitUTC", myATSControlRecord.getLastECMTransmitUTC());
                values.put("Malfunction", myATSControlRecord.getMalfunctionStatus());
                values.put("Diagnostic", myATSControlRecord.getDiagnosticStatus());

                String where = "ID = ? ";
                String[] selectionArgs = {"1"};

                // A VIN shorter than 17 characters is only logged; it is still written to the
                // dashboard.
                if (myATSControlRecord.getVIN().length() < 17) {
                    Log.i(LOG_TAG, "UpdateDashboardwithATSControl-BAD VIN Number:" + myATSControlRecord.getVIN());
                }

                sqlDB.update("Dashboard", values, where, selectionArgs);
                Log.d(LOG_TAG, "UpdateDashboardWithATSControl " + updated);

                //Update UsingGetDashboard in ATSControl
                if (myATSControlRecord.getUsingGetDashboard() == 0 ){
                    // Set only while the flag is 0, so the first dashboard read switches it to 1
                    // and later reads skip this write.
                    ContentValues values1 = new ContentValues();
                    values1.put("UsingGetDashboard", Integer.valueOf(1));

                    String where1 = "ATS = ? ";
                    String[] selectionArgs1 = { "ATS" };
                    sqlDB.update("ATSControl", values1, where1, selectionArgs1);
                }
            }
            sqlDB.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e(LOG_TAG, "UpdateDashboardWithATSControl Exception: !" + e.getMessage());
            e.printStackTrace();
        }

        if (isTransaction) {
            sqlDB.endTransaction();
        }
    }
    /**
     * Updates dashboard row 1 with the caller's values when it exists, otherwise inserts them with
     * CONFLICT_REPLACE. Returns the update count, or 1 after an insert whatever
     * insertWithOnConflict returned, or 0 after an exception.
     */
    private int UpdateDashboardWithCertified(ContentValues values, String where, String[] selectionArgs) {
        Log.d(LOG_TAG, "UpdateDashboardWithCertified");
        int updated = 0;
        Long updatedLong;
        Cursor myCursor = null;
        String mySQL;

        try {

            // The existence test always looks at ID 1, independent of the caller's where clause.
            mySQL = " SELECT * FROM Dashboard WHERE ID = " + SQLiteDBS.SqlInteger("", 1, "") + ";";
            myCursor = sqlDB.rawQuery(mySQL, null);
            //look for dashboard with id = 1, if found then update, else, insert
            if (myCursor.moveToFirst()) {
                // The update uses the caller's where and selectionArgs rather than ID 1, so it may
                // change other rows or none.
                updated = sqlDB.update("Dashboard", values, where, selectionArgs);
                Log.d(LOG_TAG, "Updated");

            } else {
                // Ignores where, so the inserted row's ID comes from the values or from SQLite.
                updatedLong = sqlDB.insertWithOnConflict("Dashboard", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                updated = 1;
                Log.d(LOG_TAG, "Inserted " + updatedLong);
            }


        } catch (Exception e) {
            Log.e(LOG_TAG, "UpdateDashboardWithCertified: " + e.getMessage());
            e.printStackTrace();
        }

        if (myCursor != null) {
            if (!myCursor.isClosed()) {
                myCursor.close();
            }
        }

        return updated;

    }

    // Translates a duty status number to its English name; unknown numbers are returned unchanged
    public String translateDutyStatusNumberEnglish(String dutyStatusNumber) {

        // Starts from the input, so any number without a name below, such as "11" or "14", is
        // returned unchanged. A null argument throws on the first equals.
        String returnStatusName = dutyStatusNumber;

        // Compared as strings, so "03" or " 3" does not match and is returned as given.
        if (dutyStatusNumber.equals("1")) {
            returnStatusName = "Off Duty";
        } else  if (dutyStatusNumber.equals("2")) {
            returnStatusName = "Sleeper Berth";
        } else if (dutyStatusNumber.equals("3")) {
            returnStatusName = "Driving";
        } else if (dutyStatusNumber.equals("4")) {
            returnStatusName = "On Duty (Not Driving)";
        } else if (dutyStatusNumber.equals("5")) {
            returnStatusName = "Wait On Well";
        } else if (dutyStatusNumber.equals("6")) {
            returnStatusName = "Wait On Well End";
        } else if (dutyStatusNumber.equals("7")) {
            returnStatusName = "Personal Conveyance";
        } else if (dutyStatusNumber.equals("8")) {
            returnStatusName = "Personal Conveyance End";
        } else if (dutyStatusNumber.equals("9")) {
            returnStatusName = "Yard Move";
        } else if (dutyStatusNumber.equals("10")) {
            returnStatusName = "Yard Move End";
        } else if (dutyStatusNumber.equals("11")) {
            // 11 has no name and keeps its number
        } else if (dutyStatusNumber.equals("12")) {
            returnStatusName = "Rest Break";
        } else if (dutyStatusNumber.equals("13")) {
            returnStatusName = "Rest Break End";
        }


        return returnStatusName;
    }

    //This sets the database used by the ContentProvider if it isn't already set
    public boolean setContentProviderDatabase(){
        // Only the first successful lookup is cached. While the surrogate is null, sqlDB stays
        // null and the next call tries again.
        if (sqlDB == null) {
            try {
                ETrackECMLinkApplicationSurrogate myETrackCertifiedApplicationSurrogate;
                myETrackCertifiedApplicationSurrogate = ETrackCertifiedApplication.etrackECMLinkApplicationSurrogate;
                
                if ( myETrackCertifiedApplicationSurrogate == null) {
                    Log.i(LOG_TAG, "setContentProviderDatabase finds null surrogate");
                } else {
                    // The static field is read again here; it holds the same surrogate checked
                    // just above.
                    sqlDB = ETrackCertifiedApplication.etrackECMLinkApplicationSurrogate.getDirectConnectDatabaseHelper().getWritableDatabase();
                    Log.i(LOG_TAG, "setContentProviderDatabase successfully sets database");
                }
            } catch (Exception e) {
                Log.e(LOG_TAG, "setContentProviderDatabase: " + e.getMessage());
                e.printStackTrace();
            }
        }
        
        // Returns false when no database is available. The callers in this class ignore the result
        // and rely on their own exception handling.
        boolean ReturnBool = true;
        if ( sqlDB == null) {
            Log.i(LOG_TAG, "setContentProviderDatabase finds null database");
            ReturnBool = false;
        } else {
            Log.i(LOG_TAG, "setContentProviderDatabase detects database, hashCode: " + sqlDB.hashCode());
            ReturnBool = true;
        }
        return ReturnBool;
    }
}//class
