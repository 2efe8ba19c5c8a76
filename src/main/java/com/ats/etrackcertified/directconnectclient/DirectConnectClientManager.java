package com.ats.etrackcertified.directconnectclient;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

import com.ats.etrackcertified.ETrackCertifiedApplication;
import com.ats.etrackcertified.directconnectcommon.DirectConnectATSControlRecord;
import com.ats.etrackcertified.directconnectcommon.DirectConnectCommon;
import com.ats.etrackcertified.directconnectcommon.DirectConnectHosFeedRecord;
import com.ats.etrackcertified.directconnectcommon.DirectConnectRawFeedRecord;

import java.util.ArrayList;

/**
 * Holds one Context and one broadcast receiver per instance. Every provider call goes through
 * myContext's ContentResolver, so the Context passed in must stay usable for as long as this
 * object is used.
 */
@SuppressWarnings({"SameParameterValue"})
public class DirectConnectClientManager {

    private static final String LOG_TAG = "DCClientManager";
    //Receiver Info:
    private static final boolean INITIALIZE_RECEIVER_PRINT_STACK_TRACE_ON_Receiver_not_registered = false;
    private static final boolean UNREGISTER_RECEIVER_PRINT_STACK_TRACE_ON_Receiver_not_registered = false;
    // Matched case-insensitively against exception messages in both unregister paths. When the
    // message contains it, only the log line is written and the stack trace is skipped. This
    // happens when BroadcastReceiverInitialize runs from the constructor on a receiver that was
    // never registered.
    private static final String ERROR_Receiver_not_registered = "Receiver not registered";
    // Public, non-final static copies of the action names held in DirectConnectCommon, read when
    // the class loads. Reassigning one of these changes only this copy, not the
    // DirectConnectCommon field it came from.
    public static String DirectConnectIntentFilterActionNewFeed = DirectConnectCommon.DirectConnectIntentFilterActionNewFeed;
    public static String DirectConnectIntentFilterActionDriveEvent = DirectConnectCommon.DirectConnectIntentFilterActionDriveEvent;
    public static String DirectConnectIntentFilterActionMovingNoLoginEvent = DirectConnectCommon.DirectConnectIntentFilterActionMovingNoLoginEvent;
    public static String DirectConnectIntentFilterActionVINMismatchEvent = DirectConnectCommon.DirectConnectIntentFilterActionVINMismatchEvent;
    public static String DirectConnectIntentFilterActionMissingECMConnectionID = DirectConnectCommon.DirectConnectIntentFilterActionMissingECMConnectionID;
    public static String DirectConnectIntentFilterActionInvalidECMConnectionID = DirectConnectCommon.DirectConnectIntentFilterActionInvalidECMConnectionID;
    public static String DirectConnectIntentFilterActionDisabledLocationConnection = DirectConnectCommon.DirectConnectIntentFilterActionDisabledLocationConnection;
    // Path segments appended after the authority to form each content URI. Each one names a
    // provider operation, so changing a string changes the URI that is sent and what the provider
    // receives.
    public static final String PATH_READ_ALL_RAWFEED_AS_CURSOR = "read_all_rawfeed_as_cursor";
    public static final String PATH_READ_ALL_RAWFEED_AS_ARRAY = "read_all_rawfeed_as_array";
    public static final String PATH_READ_NEXT_RAWFEED_AS_CURSOR = "read_next_rawfeed_as_cursor";
    public static final String PATH_READ_NEXT_RAWFEED_AS_ARRAY = "read_next_rawfeed_as_array";
    public static final String PATH_READ_ALL_HOSFEED_AS_CURSOR = "read_all_hosfeed_as_cursor";
    public static final String PATH_READ_ALL_HOSFEED_AS_ARRAY = "read_all_hosfeed_as_arrary";
    public static final String PATH_READ_NEXT_HOSFEED_AS_CURSOR = "read_next_hosfeed_as_cursor";
    public static final String PATH_READ_NEXT_HOSFEED_AS_ARRAY = "read_next_hosfeed_as_array";
    public static final String PATH_READ_LAST_ID = "read_last_id";
    public static final String PATH_READ_CONNECTION = "read_connection";
    public static final String PATH_UPDATE_ATSCONTROL = "update_atscontrol";
    public static final String PATH_GET_ELDTRANSNUMBER_AS_CURSOR = "get_eldtransnumber_as_cursor";
    public static final String PATH_READ_ALL_ATSCONTROL_AS_CURSOR = "read_all_atscontrol_as_cursor";
    public static final String PATH_INSERT_UPDATE_UNIDENTIFIED_DRIVER_EVENTS_AND_DAYS = "insert_update_unidentified_driver_events_and_days";
    public static final String PATH_INSERT_REST_CALL_LOG = "insert_rest_call_log";
    public static final String PATH_GET_DASHBOARD = "get_dashboard";
    public static final String PATH_UPDATE_DASHBOARD = "update_dashboard";
    public static final String PATH_BRING_TO_TOP = "bring_to_top";
    public static final String PATH_OUT_OF_VEHICLE = "out_of_vehicle";
    public static final String PATH_SEND_APP_RECONNECT = "send_app_reconnect";
    // Set once in the constructor and used for every registerReceiver, unregisterReceiver and
    // getContentResolver call. BroadcastReceiverInitialize is the only method that checks it for
    // null.
    private Context myContext;
    // Null means no receiver object exists. doBroadcastReceiverRegister builds a new one in that
    // case, and both unregister paths set this field to null after trying, so a later register
    // works on a fresh receiver.
    private DirectConnectClientBroadcastReceiver myDirectConnectBroadcastReceiver;
    // Rebuilt alongside every new receiver, so the receiver and filter registered together always
    // come from the same pass through GetBroadcastReceiverIntentFilterAll.
    private IntentFilter myDirectConnectBroadcastReceiverIntentFilter;
    // Holds the Settings.Secure ANDROID_ID read in the constructor; the default is replaced by
    // that read before the constructor returns.
    private String myDeviceID = "";
    // Instance fields rather than constants, because the authority depends on
    // ETrackCertifiedApplication.fullECMLinkIdentifier as it stands at construction time. Until
    // InitializeConstructor runs, every URI field holds its initial value.
    public String AUTHORITY = "";
    public String CONTENT_URI_READ_All_RAW_FEED_AS_CURSOR = "";
    public String CONTENT_URI_READ_All_RAW_FEED_AS_ARRAY = "";
    public String CONTENT_URI_READ_NEXT_RAW_FEED_AS_CURSOR = "";
    public String CONTENT_URI_READ_NEXT_RAW_FEED_AS_ARRAY = "";
    public String CONTENT_URI_READ_All_HOS_FEED_AS_CURSOR = "";
    public String CONTENT_URI_READ_All_HOS_FEED_AS_ARRAY = "";
    public String CONTENT_URI_READ_NEXT_HOS_FEED_AS_CURSOR = "";
    public String CONTENT_URI_READ_NEXT_HOS_FEED_AS_ARRAY = "";
    public String CONTENT_URI_READ_LAST_ID = "";
    public String CONTENT_URI_READ_CONNECTION = "";
    public String CONTENT_URI_UPDATE_ATSCONTROL = "";
    public String CONTENT_URI_GET_ELDTRANSNUMBER_AS_CURSOR = "";
    public String CONTENT_URI_READ_ALL_ATSCONTROL_AS_CURSOR = "";
    public String CONTENT_URI_INSERT_UPDATE_UNIDENTIFIED_DRIVER_EVENTS_AND_DAYS = "";
    public String CONTENT_URI_INSERT_REST_CALL_LOG = "";
    public String CONTENT_URI_GET_DASHBOARD = "";
    public String CONTENT_URI_UPDATE_DASHBOARD = "";
    public String CONTENT_URI_BRING_TO_TOP = "";
    public String CONTENT_URI_OUT_OF_VEHICLE = "";
    public String CONTENT_URI_SEND_APP_RECONNECT = "";

    // All setup happens in InitializeConstructor. When it returns, the URIs are built and a
    // receiver exists but is not registered, so callers must call BroadcastReceiverRegister to
    // receive broadcasts.
    public DirectConnectClientManager(Context pContext) {
        InitializeConstructor(pContext);
    }

    // Order matters here. The receiver and filter are made first, then BroadcastReceiverInitialize
    // tries to unregister that never-registered receiver, logs the not-registered failure and
    // replaces both with fresh objects. The device ID and URI strings come last, and every
    // provider method depends on those strings.
    private void InitializeConstructor(Context pContext) {
        myContext = pContext;
        myDirectConnectBroadcastReceiver = new DirectConnectClientBroadcastReceiver();
        myDirectConnectBroadcastReceiverIntentFilter = DirectConnectCommon.GetBroadcastReceiverIntentFilterAll();
        BroadcastReceiverInitialize();
        // ANDROID_ID is read from the secure settings table through the same ContentResolver that
        // the provider calls use.
        myDeviceID = Settings.Secure.getString(myContext.getContentResolver(),Settings.Secure.ANDROID_ID);

        AUTHORITY = ETrackCertifiedApplication.fullECMLinkIdentifier + ".directconnect.DirectConnectMessageContentProvider";
        CONTENT_URI_READ_All_RAW_FEED_AS_CURSOR = "content://"+AUTHORITY+"/"+PATH_READ_ALL_RAWFEED_AS_CURSOR;
        CONTENT_URI_READ_All_RAW_FEED_AS_ARRAY = "content://"+AUTHORITY+"/"+PATH_READ_ALL_RAWFEED_AS_ARRAY;
        CONTENT_URI_READ_NEXT_RAW_FEED_AS_CURSOR = "content://"+AUTHORITY+"/"+PATH_READ_NEXT_RAWFEED_AS_CURSOR;
        CONTENT_URI_READ_NEXT_RAW_FEED_AS_ARRAY = "content://"+AUTHORITY+"/"+PATH_READ_NEXT_RAWFEED_AS_ARRAY;
        CONTENT_URI_READ_All_HOS_FEED_AS_CURSOR = "content://"+AUTHORITY+"/"+PATH_READ_ALL_HOSFEED_AS_CURSOR;
        CONTENT_URI_READ_All_HOS_FEED_AS_ARRAY = "content://"+AUTHORITY+"/"+PATH_READ_ALL_HOSFEED_AS_ARRAY;
        CONTENT_URI_READ_NEXT_HOS_FEED_AS_CURSOR = "content://"+AUTHORITY+"/"+PATH_READ_NEXT_HOSFEED_AS_CURSOR;
        CONTENT_URI_READ_NEXT_HOS_FEED_AS_ARRAY = "content://"+AUTHORITY+"/"+PATH_READ_NEXT_HOSFEED_AS_ARRAY;
        CONTENT_URI_READ_LAST_ID = "content://"+AUTHORITY+"/"+PATH_READ_LAST_ID;
        CONTENT_URI_READ_CONNECTION = "content://"+AUTHORITY+"/"+PATH_READ_CONNECTION;
        CONTENT_URI_UPDATE_ATSCONTROL = "content://"+AUTHORITY+"/"+PATH_UPDATE_ATSCONTROL;
        CONTENT_URI_GET_ELDTRANSNUMBER_AS_CURSOR = "content://"+AUTHORITY+"/"+PATH_GET_ELDTRANSNUMBER_AS_CURSOR;
        CONTENT_URI_READ_ALL_ATSCONTROL_AS_CURSOR = "content://"+AUTHORITY+"/"+PATH_READ_ALL_ATSCONTROL_AS_CURSOR;
        CONTENT_URI_INSERT_UPDATE_UNIDENTIFIED_DRIVER_EVENTS_AND_DAYS = "content://"+AUTHORITY+"/"+PATH_INSERT_UPDATE_UNIDENTIFIED_DRIVER_EVENTS_AND_DAYS;
        CONTENT_URI_INSERT_REST_CALL_LOG = "content://"+AUTHORITY+"/"+PATH_INSERT_REST_CALL_LOG;
        CONTENT_URI_GET_DASHBOARD = "content://"+AUTHORITY+"/"+PATH_GET_DASHBOARD;
        CONTENT_URI_UPDATE_DASHBOARD = "content://"+AUTHORITY+"/"+PATH_UPDATE_DASHBOARD;
        CONTENT_URI_BRING_TO_TOP = "content://"+AUTHORITY+"/"+PATH_BRING_TO_TOP;
        CONTENT_URI_OUT_OF_VEHICLE = "content://"+AUTHORITY+"/"+PATH_OUT_OF_VEHICLE;
        CONTENT_URI_SEND_APP_RECONNECT = "content://"+AUTHORITY+"/"+PATH_SEND_APP_RECONNECT;
    }

    // Public wrappers over the do methods. Register and unregister can be paired repeatedly,
    // because unregister drops the receiver object and the next register creates a new one.
    public void BroadcastReceiverRegister() {
        doBroadcastReceiverRegister();
    }
    public void BroadcastReceiverUnregister() {
        doBroadcastReceiverUnregister();
    }

    // If a receiver object exists it is registered as is; otherwise a new receiver and filter are
    // built first. There is no exception handling here, so a registerReceiver failure reaches the
    // caller.
    private void doBroadcastReceiverRegister() {
        if (!(myDirectConnectBroadcastReceiver == null)) {
            myContext.registerReceiver(myDirectConnectBroadcastReceiver,myDirectConnectBroadcastReceiverIntentFilter);
        }
        else {
            myDirectConnectBroadcastReceiver = new DirectConnectClientBroadcastReceiver();
            myDirectConnectBroadcastReceiverIntentFilter = DirectConnectCommon.GetBroadcastReceiverIntentFilterAll();
            myContext.registerReceiver(myDirectConnectBroadcastReceiver, myDirectConnectBroadcastReceiverIntentFilter);
        }
    }

    // Tries to unregister and logs any failure, printing a stack trace only when the message lacks
    // the not-registered text. The field is set to null whether or not the unregister succeeded,
    // so the old object is dropped either way.
    public void doBroadcastReceiverUnregister() {
        if (!(myDirectConnectBroadcastReceiver == null)) {
            try {
                myContext.unregisterReceiver(myDirectConnectBroadcastReceiver);
            }
            catch (Exception e) {
                Log.e(LOG_TAG, "doBroadcastReceiverUnregister: " + e.getMessage());
                // Upper-casing both sides makes the match case-insensitive. For example, a message
                // "Receiver not registered: X" becomes "RECEIVER NOT REGISTERED: X", which
                // contains "RECEIVER NOT REGISTERED", so no stack trace is printed.
                if (!e.getMessage().toUpperCase().contains(ERROR_Receiver_not_registered.toUpperCase())) {
                    e.printStackTrace();
                }
            }
            myDirectConnectBroadcastReceiver = null;
        }
    }

    // Resets the receiver pair. Any existing receiver is unregistered, with errors logged as in
    // doBroadcastReceiverUnregister, and then a new receiver and filter are created. The new
    // receiver is not registered here.
    public void BroadcastReceiverInitialize() {
        if (!(myContext == null)) {
            if (!(myDirectConnectBroadcastReceiver == null)) {
                try {
                    myContext.unregisterReceiver(myDirectConnectBroadcastReceiver);
                }
                catch (Exception e) {
                    Log.e(LOG_TAG, "BroadcastReceiverInitialize: " + e.getMessage());
                    if (!e.getMessage().toUpperCase().contains(ERROR_Receiver_not_registered.toUpperCase())) {
                        e.printStackTrace();
                    }
                }
                myDirectConnectBroadcastReceiver = null;
            }
        }
        // Runs outside the null-Context check, so a fresh receiver and filter exist even when no
        // Context is set.
        myDirectConnectBroadcastReceiver = new DirectConnectClientBroadcastReceiver();
        myDirectConnectBroadcastReceiverIntentFilter = DirectConnectCommon.GetBroadcastReceiverIntentFilterAll();
    }

    // Reads every HOS feed row and returns a zero-length array, never null, when the query yields
    // no cursor.
    public DirectConnectHosFeedRecord[] CPReadAllHosFeedRecords() {
        int mint_i = 0;
        // Passing null as the selection is what makes CPReadAllHosFeedRecordsAsCursor keep the
        // read-all HOS URI.
        Cursor myCursor = CPReadAllHosFeedRecordsAsCursor(null);
        DirectConnectHosFeedRecord[] myReturnRecords;
        if (myCursor != null) {
            // The array is sized from getCount before iterating. A new cursor starts before the
            // first row, so each moveToNext fills one slot in order, with index 0 for the first
            // row. A row that fails conversion leaves null in its slot.
            myReturnRecords = new DirectConnectHosFeedRecord[myCursor.getCount()];
            while( myCursor.moveToNext() ) {
                myReturnRecords[mint_i] = ConvertCursorToHosRecord(myCursor);
                mint_i += 1;
            }
            // The cursor is closed here, so the array readers own their cursors, while the
            // AsCursor methods hand ownership to their callers.
            myCursor.close();
        }
        else {
            myReturnRecords = new DirectConnectHosFeedRecord[0];
        }
        return myReturnRecords;
    }

    // The ID is turned into a string and passed as the selection clause, which also switches the
    // query to the read-next HOS URI. For pID 42, the provider receives selection "42" on the
    // next-HOS URI; how it uses that string is up to the provider.
    public DirectConnectHosFeedRecord[] CPReadAllHosFeedRecordsAfterID(int pID) {
        int mint_i = 0;
        Cursor myCursor = CPReadAllHosFeedRecordsAsCursor(Integer.toString(pID));
        DirectConnectHosFeedRecord[] myReturnRecords;
        if (myCursor != null) {
            myReturnRecords = new DirectConnectHosFeedRecord[myCursor.getCount()];
            while( myCursor.moveToNext() ) {
                myReturnRecords[mint_i] = ConvertCursorToHosRecord(myCursor);
                mint_i += 1;
            }
            myCursor.close();
        }
        else {
            myReturnRecords = new DirectConnectHosFeedRecord[0];
        }
        return myReturnRecords;
    }

    // Returns the cursor as the resolver gave it, possibly null, and the caller must close it.
    // Unlike the other AsCursor methods there is no try block, so a query exception reaches the
    // caller.
    public Cursor CPReadAllHosFeedRecordsAsCursor(String pSelectionClause) {
        // The projection names 31 columns, and the requested sort order is ID. The HOS converter
        // looks columns up by name, so the order of this list does not set field order in the
        // record.
        String[] myFullProjectionAsFields = { "ID", "DateTimeCreatedIsoUTC", "EventCode", "GPSUnitID", "GPSUnitTimeUTC", "Latitude", "Longitude", "GPSFixStatus", "OdometerValid", "Odometer", "EngineHours", "EngineRPM", "VehicleSpeed", "GPSHeading", "DistanceTraveledValid", "DistanceTraveled", "City", "State", "Zip", "TransactionSource", "PartnerID", "ClientID", "ECMDeviceID", "ECMVehicleIDNumber", "ECMEnginePowerStatus", "ECMVehicleMotionStatus", "ECMVehicleMiles", "GPSSourceLogin", "ELDRegistrationID", "ELDTransNumber", "ELDID" };
        Uri myContentUri = Uri.parse(CONTENT_URI_READ_All_HOS_FEED_AS_CURSOR);
        // Any non-null selection picks the read-next URI; only null keeps the read-all URI.
        if (pSelectionClause != null) {
            myContentUri = Uri.parse(CONTENT_URI_READ_NEXT_HOS_FEED_AS_CURSOR);
        }
        String mySelectionClause = pSelectionClause;
        String[] mySelectionArgs = { "" };
        String mySortOrder = "ID";
        return myContext.getContentResolver().query(myContentUri, myFullProjectionAsFields, mySelectionClause, mySelectionArgs, mySortOrder);
    }

    // Same pattern as the HOS after-ID reader, but the raw query keeps the read-all raw URI, and
    // the ID string travels only as the selection clause. Row conversion has no try block, so a
    // conversion error propagates out of this method.
    public DirectConnectRawFeedRecord[] CPReadAllRawFeedRecordsAfterID(int pID) {
        int mint_i = 0;
        Cursor myCursor = CPReadAllRawFeedRecordsAsCursor(Integer.toString(pID));
        DirectConnectRawFeedRecord[] myReturnRecords;
        if (myCursor != null) {
            myReturnRecords = new DirectConnectRawFeedRecord[myCursor.getCount()];
            while( myCursor.moveToNext() ) {
                myReturnRecords[mint_i] = ConvertCursorToRawRecord(myCursor);
                mint_i += 1;
            }
            myCursor.close();
        }
        else {
            myReturnRecords = new DirectConnectRawFeedRecord[0];
        }
        return myReturnRecords;
    }

    // Reads all raw feed rows with a null selection and logs the row count first. When the query
    // returned no cursor, the logged count is 0 and the result is a zero-length array.
    public DirectConnectRawFeedRecord[] CPReadAllRawFeedRecords() {
        int mint_i = 0;
        Log.i(LOG_TAG, "CPReadAllRawFeedRecords");
        Cursor myCursor = CPReadAllRawFeedRecordsAsCursor(null);
        // Counted separately only for the log line; the array below calls getCount again on the
        // same cursor.
        int mint_Count = (myCursor != null) ? myCursor.getCount() : 0;
        Log.i(LOG_TAG, "query count: " + mint_Count);
        DirectConnectRawFeedRecord[] myReturnRecords;
        if (myCursor != null) {
            myReturnRecords = new DirectConnectRawFeedRecord[myCursor.getCount()];
            while( myCursor.moveToNext() ) {
                myReturnRecords[mint_i] = ConvertCursorToRawRecord(myCursor);
                mint_i += 1;
            }
            myCursor.close();
        }
        else {
            myReturnRecords = new DirectConnectRawFeedRecord[0];
        }
        return myReturnRecords;
    }

    // The query is wrapped in a try block, so a provider failure is logged and null is returned.
    // The selection is passed through on the same read-all URI whether or not it is null. Callers
    // must handle a null cursor and close a non-null one.
    public Cursor CPReadAllRawFeedRecordsAsCursor(String pSelectionClause) {
        Log.i(LOG_TAG, "CPReadAllRawFeedRecordsAsCursor");
        // The projection holds ID, DateTimeCreatedIsoUTC and RawField0 through RawField15, which
        // is 18 columns. ConvertRawFieldsToArrayList reads exactly these 16 raw columns by name.
        String[] myFullProjectionAsFields = { "ID", "DateTimeCreatedIsoUTC", "RawField0", "RawField1", "RawField2", "RawField3", "RawField4", "RawField5", "RawField6", "RawField7", "RawField8", "RawField9", "RawField10", "RawField11", "RawField12", "RawField13", "RawField14", "RawField15" };
        Uri myContentUri = Uri.parse(CONTENT_URI_READ_All_RAW_FEED_AS_CURSOR);
        String mySelectionClause = pSelectionClause;
        String[] mySelectionArgs = { "" };
        String mySortOrder = "ID";
        Cursor myCursor = null;
        try {
            myCursor = myContext.getContentResolver().query(myContentUri, myFullProjectionAsFields, mySelectionClause, mySelectionArgs, mySortOrder);
            // Reached only after a query that did not throw; it logs the authority the query went
            // to.
            Log.i(LOG_TAG, "" + myContentUri.getAuthority());
        }
        catch (Exception e) {
            Log.e(LOG_TAG, "CPReadAllRawFeedRecordsAsCursor: " + e.getMessage());
            e.printStackTrace();
        }
        return myCursor;
    }

    // Returns 16 blobs in column order, so list index n holds RawFieldn. For example, index 0 is
    // RawField0 and index 15 is RawField15. Callers that index into getRawFields rely on this
    // order. Adding a raw column means extending both the projection and this list.
    private ArrayList<byte[]> ConvertRawFieldsToArrayList(Cursor pCursor) {
        ArrayList<byte[]> myReturnArrayList = new ArrayList<byte[]>();

        // getColumnIndex finds each column by name, so the order of names in the projection does
        // not matter here. Only the order of these add calls sets the list indexes.
        myReturnArrayList.add(pCursor.getBlob(pCursor.getColumnIndex("RawField0")));
        myReturnArrayList.add(pCursor.getBlob(pCursor.getColumnIndex("RawField1")));
        myReturnArrayList.add(pCursor.getBlob(pCursor.getColumnIndex("RawField2")));
        myReturnArrayList.add(pCursor.getBlob(pCursor.getColumnIndex("RawField3")));
        myReturnArrayList.add(pCursor.getBlob(pCursor.getColumnIndex("RawField4")));
        myReturnArrayList.add(pCursor.getBlob(pCursor.getColumnIndex("RawField5")));
        myReturnArrayList.add(pCursor.getBlob(pCursor.getColumnIndex("RawField6")));
        myReturnArrayList.add(pCursor.getBlob(pCursor.getColumnIndex("RawField7")));
        myReturnArrayList.add(pCursor.getBlob(pCursor.getColumnIndex("RawField8")));
        myReturnArrayList.add(pCursor.getBlob(pCursor.getColumnIndex("RawField9")));
        myReturnArrayList.add(pCursor.getBlob(pCursor.getColumnIndex("RawField10")));
        myReturnArrayList.add(pCursor.getBlob(pCursor.getColumnIndex("RawField11")));
        myReturnArrayList.add(pCursor.getBlob(pCursor.getColumnIndex("RawField12")));
        myReturnArrayList.add(pCursor.getBlob(pCursor.getColumnIndex("RawField13")));
        myReturnArrayList.add(pCursor.getBlob(pCursor.getColumnIndex("RawField14")));
        myReturnArrayList.add(pCursor.getBlob(pCursor.getColumnIndex("RawField15")));

        return myReturnArrayList;
    }

    // Copies the named columns into a new record, using getString, getInt or getDouble per column.
    // Any exception during the copy is logged and null is returned, so arrays built from this
    // method may contain null entries. The record assigned before the try is never returned: the
    // try replaces it with the filled record, or the catch sets null.
    private DirectConnectHosFeedRecord ConvertCursorToHosRecord(Cursor pCursor) {
        DirectConnectHosFeedRecord myReturnRecord = new DirectConnectHosFeedRecord();
        try {
            DirectConnectHosFeedRecord myReturnHosFeedRecord = new DirectConnectHosFeedRecord();
            // Positions come from getColumnIndex by name, so these reads do not depend on
            // projection order. A name the cursor lacks gives index -1.
            myReturnHosFeedRecord.setID(pCursor.getInt(pCursor.getColumnIndex("ID")));
            myReturnHosFeedRecord.setDateTimeCreatedIsoUTC(pCursor.getString(pCursor.getColumnIndex("DateTimeCreatedIsoUTC")));
            myReturnHosFeedRecord.setEventCode(pCursor.getString(pCursor.getColumnIndex("EventCode")));
            myReturnHosFeedRecord.setGPSUnitID(pCursor.getString(pCursor.getColumnIndex("GPSUnitID")));
            myReturnHosFeedRecord.setGPSUnitTImeUTC(pCursor.getString(pCursor.getColumnIndex("GPSUnitTimeUTC")));
            myReturnHosFeedRecord.setLatitude(pCursor.getString(pCursor.getColumnIndex("Latitude")));
            myReturnHosFeedRecord.setLongitude(pCursor.getString(pCursor.getColumnIndex("Longitude")));
            myReturnHosFeedRecord.setGPSFixStatus(pCursor.getString(pCursor.getColumnIndex("GPSFixStatus")));
            // OdometerValid and DistanceTraveledValid are stored as ints in the record, with no
            // conversion to boolean here.
            myReturnHosFeedRecord.setOdometerValid(pCursor.getInt(pCursor.getColumnIndex("OdometerValid")));
            myReturnHosFeedRecord.setOdometer(pCursor.getDouble(pCursor.getColumnIndex("Odometer")));
            myReturnHosFeedRecord.setEngineHours(pCursor.getDouble(pCursor.getColumnIndex("EngineHours")));
            myReturnHosFeedRecord.setEngineRPM(pCursor.getDouble(pCursor.getColumnIndex("EngineRPM")));
            myReturnHosFeedRecord.setVehicleSpeed(pCursor.getDouble(pCursor.getColumnIndex("VehicleSpeed")));
            myReturnHosFeedRecord.setGPSHeading(pCursor.getDouble(pCursor.getColumnIndex("GPSHeading")));
            myReturnHosFeedRecord.setDistanceTraveledValid(pCursor.getInt(pCursor.getColumnIndex("DistanceTraveledValid")));
            myReturnHosFeedRecord.setDistanceTraveled(pCursor.getDouble(pCursor.getColumnIndex("DistanceTraveled")));
            myReturnHosFeedRecord.setCity(pCursor.getString(pCursor.getColumnIndex("City")));
            myReturnHosFeedRecord.setState(pCursor.getString(pCursor.getColumnIndex("State")));
            myReturnHosFeedRecord.setZip(pCursor.getString(pCursor.getColumnIndex("Zip")));
            myReturnHosFeedRecord.setTransactionSource(pCursor.getString(pCursor.getColumnIndex("TransactionSource")));
            myReturnHosFeedRecord.setPartnerID(pCursor.getString(pCursor.getColumnIndex("PartnerID")));
            myReturnHosFeedRecord.setClientID(pCursor.getString(pCursor.getColumnIndex("ClientID")));
            myReturnHosFeedRecord.setECMDeviceID(pCursor.getString(pCursor.getColumnIndex("ECMDeviceID")));
            myReturnHosFeedRecord.setVIN(pCursor.getString(pCursor.getColumnIndex("VIN")));
            myReturnHosFeedRecord.setEnginePowerStatus(pCursor.getString(pCursor.getColumnIndex("EnginePowerStatus")));
            myReturnHosFeedRecord.setVehicleMotionStatus(pCursor.getString(pCursor.getColumnIndex("VehicleMotionStatus")));
            myReturnHosFeedRecord.setECMVehicleMiles(pCursor.getString(pCursor.getColumnIndex("ECMVehicleMiles")));
            myReturnHosFeedRecord.setGPSSourceLogin(pCursor.getString(pCursor.getColumnIndex("GPSSourceLogin")));
            myReturnHosFeedRecord.setELDTransNumber(pCursor.getString(pCursor.getColumnIndex("ELDTransNumber")));
            myReturnHosFeedRecord.setECMTransNumber(pCursor.getString(pCursor.getColumnIndex("ECMTransNumber")));
            myReturnHosFeedRecord.setELDRegistrationID(pCursor.getString(pCursor.getColumnIndex("ELDRegistrationID")));
            myReturnRecord = myReturnHosFeedRecord;
        }
        catch (Exception e) {
            Log.e(LOG_TAG, "DirectConnectHosFeedRecord: " + e.getMessage());
            e.printStackTrace();
            myReturnRecord = null;
        }
        return myReturnRecord;
    }

    // Maps an int flag to a boolean: any nonzero value, such as 1 or -3, gives true, and only 0
    // gives false.
    private boolean SetBoolean(int pValue) {
        boolean myReturn = false;
        if (pValue != 0) {
            myReturn = true;
        };
        return myReturn;
    }

    // There is no try block here, unlike the HOS and ATS control converters, so a failure
    // propagates to the array reader instead of becoming a null entry.
    private DirectConnectRawFeedRecord ConvertCursorToRawRecord(Cursor pCursor) {
        DirectConnectRawFeedRecord myReturnRecord = new DirectConnectRawFeedRecord();
        myReturnRecord.setID(pCursor.getInt(pCursor.getColumnIndex("ID")));
        myReturnRecord.setDateTimeCreatedIsoUTC(pCursor.getString(pCursor.getColumnIndex("DateTimeCreatedIsoUTC")));
        myReturnRecord.setRawFields(ConvertRawFieldsToArrayList(pCursor));
        return myReturnRecord;
    }

    // Returns null for every argument, so callers must check for null before using the result.
    public ArrayList<DirectConnectHosFeedRecord> CPReadNextHosFeedAfterAsArrayList(int pAfter) {
        return null;
    }

    // Reads only the first row's LastID column. A null cursor and an empty cursor both give 0, so
    // a result of 0 cannot tell a real LastID of 0 from a failed or empty query.
    public int GetLastRecordID() {
        int myReturnValue = 0;
        Cursor myCursor = GetLastRecordIDAsCursor();
        if (myCursor != null) {
            if (myCursor.moveToNext()) {
                myReturnValue = myCursor.getInt(myCursor.getColumnIndex("LastID"));
            }
            myCursor.close();
        }
        else {
            myReturnValue = 0;
        }
        return myReturnValue;
    }

    // Single-column query on the last-ID URI with no selection. Exceptions are logged and give a
    // null cursor, and the caller owns and must close a non-null result.
    public Cursor GetLastRecordIDAsCursor() {
        Uri myContentUri = Uri.parse(CONTENT_URI_READ_LAST_ID);
        String[] myFullProjectionAsFields = { "LastID" };
        String mySelectionClause = null;
        String[] mySelectionArgs = { "" };
        String mySortOrder = "LastID";
        Cursor myCursor = null;
        try {
            myCursor = myContext.getContentResolver().query(myContentUri, myFullProjectionAsFields, mySelectionClause, mySelectionArgs, mySortOrder);
            Log.i(LOG_TAG, "GetLastRecordIDAsCursor: " + myContentUri.getAuthority());
        }
        catch (Exception e) {
            Log.e(LOG_TAG, "GetLastRecordIDAsCursor: " + e.getMessage());
            e.printStackTrace();
        }
        return myCursor;
    }

    // Uses the same first-row pattern as GetLastRecordID on the Connected column. The value comes
    // back as an int, and 0 also stands for a null or empty cursor.
    public int GetConnection() {
        int myReturnValue = 0;
        Cursor myCursor = GetConnectionAsCursor();
        if (myCursor != null) {
            if (myCursor.moveToNext()) {
                myReturnValue = myCursor.getInt(myCursor.getColumnIndex("Connected"));
            }
            myCursor.close();
        }
        else {
            myReturnValue = 0;
        }
        return myReturnValue;
    }

    // Requests only the Connected column. Like the other guarded AsCursor readers, it returns null
    // after a logged exception.
    public Cursor GetConnectionAsCursor() {
        Uri myContentUri = Uri.parse(CONTENT_URI_READ_CONNECTION);
        String[] myFullProjectionAsFields = { "Connected" };
        String mySelectionClause = null;
        String[] mySelectionArgs = { "" };
        String mySortOrder = "Connected";
        Cursor myCursor = null;
        try {
            myCursor = myContext.getContentResolver().query(myContentUri, myFullProjectionAsFields, mySelectionClause, mySelectionArgs, mySortOrder);
            Log.i(LOG_TAG, "GetConnectionAsCursor: " + myContentUri.getAuthority());
        }
        catch (Exception e) {
            Log.e(LOG_TAG, "GetConnectionAsCursor: " + e.getMessage());
            e.printStackTrace();
        }
        return myCursor;
    }

    // Converts every ATS control row and logs either the row count or the null cursor. The result
    // is zero-length, not null, when the query fails, and a row that fails conversion leaves a
    // null slot.
    public DirectConnectATSControlRecord[] GetATSControlRecord() {
        int mint_i = 0;
        Cursor myCursor = GetATSControlRecordAsCursor();
        DirectConnectATSControlRecord[] myReturnRecords;
        if ( myCursor != null ) {
            Log.i(LOG_TAG, "GetATSControlRecord cursor count = " + myCursor.getCount());
            myReturnRecords = new DirectConnectATSControlRecord[myCursor.getCount()];
            while( myCursor.moveToNext() ) {
                myReturnRecords[mint_i] = ConvertCursorToATSControlRecord(myCursor);
                mint_i += 1;
            }
            myCursor.close();
        }
        else {
            Log.i(LOG_TAG, "GetATSControlRecord receives null cursor");
            myReturnRecords = new DirectConnectATSControlRecord[0];
        }
        return myReturnRecords;
    }

    public Cursor GetATSControlRecordAsCursor() {
        Uri myContentUri = Uri.parse(CONTENT_URI_READ_ALL_ATSCONTROL_AS_CURSOR);
        // This is the column list sent to the provider, with rows requested in ATS order. The
        // converter looks columns up by name, so adding a field means adding it both here and in
        // ConvertCursorToATSControlRecord.
        String[] myFullProjectionAsFields = { "ATS", "PartnerID", "ClientID", "DeviceID", "LastELDTransNumber", "LastECMTransNumber", "ECMConnectionID", "VIN", "Odometer", "Speed", "GPSUnitTimeUTC", "DriverID", "CoDriverID", "Latitude", "Longitude", "EnginePowerStatus", "VehicleMotionStatus", "EngineHours", "ECMVehicleIDNumber", "MalfunctionStatus", "DiagnosticStatus", "LastID", "DutyStatusNumber", "LastDDLCheckUTCDateTime", "DDLCheckDays", "PowerComplianceMalfunction", "EngineSynchComplianceMalfunction", "TimingComplianceMalfunction", "PositioningComplianceMalfunction", "DataRecordComplianceMalfunction", "DataTransferComplianceMalfunction", "OtherELDDetectedMalfunction", "PowerDataDiagnostic", "EngineSynchDataDiagnostic", "MissingRequiredDataDiagnostic", "DataTransferDataDiagnostic", "UnidentifiedDrivingDataDiagnostic", "OtherELDIdentifiedDataDiagnostic", "StoppedSinceUTCDateTime", "LatLonOverride", "PowerComplianceUTCDateTime", "EngineSynchUTCDateTime", "UnidentifiedDriverUTCDateTime", "DailyMonitoringChecks", "DriverExempt", "String LastUploadGPSUnitTimeUTC", "ECMSendEventsOnly", "LastCheckInDateTime", "CheckInFrequency", "UnidentifiedDriverSinceUTCDateTime", "OdometerSet", "BaseOdometerReading", "MilesSinceReset", "InstallMessageSent", "TelematicsEndpoint", "GPSUnitID", "LastTelematicsGPSUnitTimeUTC", "LastECMTransmitUTC", "ECMTransmitCount", "SendTelematics", "RGeoUTCDateTime", "LastEngineHours", "EngineHoursSet", "EngineHoursVIN", "RGeoLoaded", "VehicleID", "DesignatedDriverID", "LoginDriverID", "LoginCoDriverID" };
        String mySelectionClause = null;
        String[] mySelectionArgs = { "" };
        String mySortOrder = "ATS";
        Cursor myCursor = null;
        try {
            ContentResolver myCR = myContext.getContentResolver();
            myCursor = myCR.query(myContentUri, myFullProjectionAsFields, mySelectionClause, mySelectionArgs, mySortOrder);
            Log.i(LOG_TAG, "GetATSControlRecordAsCursor: " + myContentUri.getAuthority());
        }
        catch (Exception e) {
            Log.e(LOG_TAG, "GetATSControlRecordAsCursor: " + e.getMessage());
            e.printStackTrace();
        }
        return myCursor;
    }

    // Fills one record from the current row, using a typed getter chosen per column. Any exception
    // is logged and gives null for that row rather than ending the loop in GetATSControlRecord.
    private DirectConnectATSControlRecord ConvertCursorToATSControlRecord(Cursor pCursor) {
        DirectConnectATSControlRecord myReturnRecord;
        try {
            DirectConnectATSControlRecord myReturnATSControlRecord = new DirectConnectATSControlRecord();
            myReturnATSControlRecord.setATS(pCursor.getString(pCursor.getColumnIndex("ATS")));
            myReturnATSControlRecord.setPartnerID(pCursor.getString(pCursor.getColumnIndex("PartnerID")));
            myReturnATSControlRecord.setClientID(pCursor.getString(pCursor.getColumnIndex("ClientID")));
            myReturnATSControlRecord.setDeviceID(pCursor.getString(pCursor.getColumnIndex("DeviceID")));
            myReturnATSControlRecord.setLastELDTransNumber(pCursor.getInt(pCursor.getColumnIndex("LastELDTransNumber")));
            myReturnATSControlRecord.setLastECMTransNumber(pCursor.getInt(pCursor.getColumnIndex("LastECMTransNumber")));
            myReturnATSControlRecord.setECMConnectionID(pCursor.getString(pCursor.getColumnIndex("ECMConnectionID")));
            myReturnATSControlRecord.setVIN(pCursor.getString(pCursor.getColumnIndex("VIN")));
            myReturnATSControlRecord.setOdometer(pCursor.getDouble(pCursor.getColumnIndex("Odometer")));
            myReturnATSControlRecord.setSpeed(pCursor.getDouble(pCursor.getColumnIndex("Speed")));
            myReturnATSControlRecord.setGPSUnitTimeUTC(pCursor.getString(pCursor.getColumnIndex("GPSUnitTimeUTC")));
            myReturnATSControlRecord.setDriverID(pCursor.getString(pCursor.getColumnIndex("DriverID")));
            myReturnATSControlRecord.setCoDriverID(pCursor.getString(pCursor.getColumnIndex("CoDriverID")));
            myReturnATSControlRecord.setLatitude(pCursor.getString(pCursor.getColumnIndex("Latitude")));
            myReturnATSControlRecord.setLongitude(pCursor.getString(pCursor.getColumnIndex("Longitude")));
            myReturnATSControlRecord.setEnginePowerStatus(pCursor.getString(pCursor.getColumnIndex("EnginePowerStatus")));
            myReturnATSControlRecord.setVehicleMotionStatus(pCursor.getString(pCursor.getColumnIndex("VehicleMotionStatus")));
            myReturnATSControlRecord.setEngineHours(pCursor.getDouble(pCursor.getColumnIndex("EngineHours")));
            myReturnATSControlRecord.setECMVehicleIDNumber(pCursor.getString(pCursor.getColumnIndex("ECMVehicleIDNumber")));
            myReturnATSControlRecord.setMalfunctionStatus(pCursor.getString(pCursor.getColumnIndex("MalfunctionStatus")));
            myReturnATSControlRecord.setDiagnosticStatus(pCursor.getString(pCursor.getColumnIndex("DiagnosticStatus")));
            myReturnATSControlRecord.setLastID(pCursor.getInt(pCursor.getColumnIndex("LastID")));
            myReturnATSControlRecord.setDutyStatusNumber(pCursor.getInt(pCursor.getColumnIndex("DutyStatusNumber")));
            myReturnATSControlRecord.setLastDDLCheckUTCDateTime(pCursor.getString(pCursor.getColumnIndex("LastDDLCheckUTCDateTime")));
            myReturnATSControlRecord.setDDLCheckDays(pCursor.getDouble(pCursor.getColumnIndex("DDLCheckDays")));
            myReturnATSControlRecord.setPowerComplianceMalfunction(pCursor.getInt(pCursor.getColumnIndex("PowerComplianceMalfunction")));
            myReturnATSControlRecord.setEngineSynchComplianceMalfunction(pCursor.getInt(pCursor.getColumnIndex("EngineSynchComplianceMalfunction")));
            myReturnATSControlRecord.setTimingComplianceMalfunction(pCursor.getInt(pCursor.getColumnIndex("TimingComplianceMalfunction")));
            myReturnATSControlRecord.setPositioningComplianceMalfunction(pCursor.getInt(pCursor.getColumnIndex("PositioningComplianceMalfunction")));
            myReturnATSControlRecord.setDataRecordComplianceMalfunction(pCursor.getInt(pCursor.getColumnIndex("DataRecordComplianceMalfunction")));
            myReturnATSControlRecord.setDataTransferComplianceMalfunction(pCursor.getInt(pCursor.getColumnIndex("DataTransferComplianceMalfunction")));
            myReturnATSControlRecord.setOtherELDDetectedMalfunction(pCursor.getInt(pCursor.getColumnIndex("OtherELDDetectedMalfunction")));
            myReturnATSControlRecord.setPowerDataDiagnostic(pCursor.getInt(pCursor.getColumnIndex("PowerDataDiagnostic")));
            myReturnATSControlRecord.setEngineSynchDataDiagnostic(pCursor.getInt(pCursor.getColumnIndex("EngineSynchDataDiagnostic")));
            myReturnATSControlRecord.setMissingRequiredDataDiagnostic(pCursor.getInt(pCursor.getColumnIndex("MissingRequiredDataDiagnostic")));
            myReturnATSControlRecord.setDataTransferDataDiagnostic(pCursor.getInt(pCursor.getColumnIndex("DataTransferDataDiagnostic")));
            myReturnATSControlRecord.setUnidentifiedDrivingDataDiagnostic(pCursor.getInt(pCursor.getColumnIndex("UnidentifiedDrivingDataDiagnostic")));
            myReturnATSControlRecord.setOtherELDIdentifiedDataDiagnostic(pCursor.getInt(pCursor.getColumnIndex("OtherELDIdentifiedDataDiagnostic")));
            myReturnATSControlRecord.setStoppedSinceUTCDateTime(pCursor.getString(pCursor.getColumnIndex("StoppedSinceUTCDateTime")));
            myReturnATSControlRecord.setLatLonOverride(pCursor.getString(pCursor.getColumnIndex("LatLonOverride")));
            myReturnATSControlRecord.setPowerComplianceUTCDateTime(pCursor.getString(pCursor.getColumnIndex("PowerComplianceUTCDateTime")));
            myReturnATSControlRecord.setEngineSynchUTCDateTime(pCursor.getString(pCursor.getColumnIndex("EngineSynchUTCDateTime")));
            myReturnATSControlRecord.setUnidentifiedDriverUTCDateTime(pCursor.getString(pCursor.getColumnIndex("UnidentifiedDriverUTCDateTime")));
            myReturnATSControlRecord.setDailyMonitoringChecks(pCursor.getInt(pCursor.getColumnIndex("DailyMonitoringChecks")));
            myReturnATSControlRecord.setDriverExempt(pCursor.getInt(pCursor.getColumnIndex("DriverExempt")));
            myReturnATSControlRecord.setLastUploadGPSUnitTimeUTC(pCursor.getString(pCursor.getColumnIndex("LastUploadGPSUnitTimeUTC")));
            myReturnATSControlRecord.setECMSendEventsOnly(pCursor.getInt(pCursor.getColumnIndex("ECMSendEventsOnly")));
            myReturnATSControlRecord.setLastCheckInDateTime(pCursor.getString(pCursor.getColumnIndex("LastCheckInDateTime")));
            myReturnATSControlRecord.setCheckInFrequency(pCursor.getInt(pCursor.getColumnIndex("CheckInFrequency")));
            myReturnATSControlRecord.setUnidentifiedDriverSinceUTCDateTime(pCursor.getString(pCursor.getColumnIndex("UnidentifiedDriverSinceUTCDateTime")));
            myReturnATSControlRecord.setOdometerSet(pCursor.getInt(pCursor.getColumnIndex("OdometerSet")));
            myReturnATSControlRecord.setBaseOdometerReading(pCursor.getDouble(pCursor.getColumnIndex("BaseOdometerReading")));
            myReturnATSControlRecord.setMilesSinceReset(pCursor.getDouble(pCursor.getColumnIndex("MilesSinceReset")));
            myReturnATSControlRecord.setInstallMessageSent(pCursor.getInt(pCursor.getColumnIndex("InstallMessageSent")));
            myReturnATSControlRecord.setTelematicsEndpoint(pCursor.getString(pCursor.getColumnIndex("TelematicsEndpoint")));
            myReturnATSControlRecord.setGPSUnitID(pCursor.getString(pCursor.getColumnIndex("GPSUnitID")));
            myReturnATSControlRecord.setLastTelematicsGPSUnitTimeUTC(pCursor.getString(pCursor.getColumnIndex("LastTelematicsGPSUnitTimeUTC")));
            myReturnATSControlRecord.setLastECMTransmitUTC(pCursor.getString(pCursor.getColumnIndex("LastECMTransmitUTC")));
            myReturnATSControlRecord.setECMTransmitCount(pCursor.getInt(pCursor.getColumnIndex("ECMTransmitCount")));
            myReturnATSControlRecord.setSendTelematics(pCursor.getInt(pCursor.getColumnIndex("SendTelematics")));
            myReturnATSControlRecord.setRGeoUTCDateTime(pCursor.getString(pCursor.getColumnIndex("RGeoUTCDateTime")));
            myReturnATSControlRecord.setLastEngineHours(pCursor.getDouble(pCursor.getColumnIndex("LastEngineHours")));
            myReturnATSControlRecord.setEngineHoursSet(pCursor.getInt(pCursor.getColumnIndex("EngineHoursSet")));
            myReturnATSControlRecord.setEngineHoursVIN(pCursor.getString(pCursor.getColumnIndex("EngineHoursVIN")));
            myReturnATSControlRecord.setRGeoLoaded(pCursor.getInt(pCursor.getColumnIndex("RGeoLoaded")));
            myReturnATSControlRecord.setVehicleID(pCursor.getString(pCursor.getColumnIndex("VehicleID")));
            myReturnATSControlRecord.setDesignatedDriverID(pCursor.getString(pCursor.getColumnIndex("DesignatedDriverID")));
            myReturnATSControlRecord.setLoginDriverID(pCursor.getString(pCursor.getColumnIndex("LoginDriverID")));
            myReturnATSControlRecord.setLoginCoDriverID(pCursor.getString(pCursor.getColumnIndex("LoginCoDriverID")));
            myReturnATSControlRecord.setUsingGetDashboard(pCursor.getInt(pCursor.getColumnIndex("UsingGetDashboard")));
            myReturnATSControlRecord.setOutOfVehicle(pCursor.getInt(pCursor.getColumnIndex("OutOfVehicle")));
            myReturnATSControlRecord.setCertifiedHidden(pCursor.getInt(pCursor.getColumnIndex("CertifiedHidden")));
            myReturnATSControlRecord.setThirdPartyApp(pCursor.getInt(pCursor.getColumnIndex("ThirdPartyApp")));
            myReturnATSControlRecord.setSendAppReconnect(pCursor.getInt(pCursor.getColumnIndex("SendAppReconnect")));
            myReturnATSControlRecord.setRPM(pCursor.getInt(pCursor.getColumnIndex("RPM")));
            myReturnRecord = myReturnATSControlRecord;
        }
        catch (Exception e) {
            Log.e(LOG_TAG, "ConvertCursorToATSControlRecord : " + e.getMessage());
            e.printStackTrace();
            myReturnRecord = null;
        }
        return myReturnRecord;
    }

    // Passes caller-built ContentValues straight to the update URI with no selection, so which row
    // changes is up to the provider. Returns the updated-row count, or 0 when an exception is
    // caught.
    public int UpdateATSControl(ContentValues pValues) {
        int myResults = 0;
        try {
            ContentResolver myCR = myContext.getContentResolver();
            myResults = myCR.update(Uri.parse(CONTENT_URI_UPDATE_ATSCONTROL), pValues, null, null);
        }
        catch (Exception e) {
            Log.e(LOG_TAG, "UpdateATSControl: " + e.getMessage());
            e.printStackTrace();
        }
        return myResults;
    }

    // Builds the six values itself; LinkType is stored under the ECMConnectionID key. The result
    // is the provider's update count, or 0 after a caught exception. VINNumber must be non-null,
    // because its length is read before the try block.
    public int UpdateATSControlVIN(String VINNumber, String PartnerID, String ClientID, String DriverID, String CoDriverID, String LinkType) {
        int myResults = 0;
        ContentValues myValues = new ContentValues();
        myValues.put("VIN", VINNumber);
        myValues.put("PartnerID", PartnerID);
        myValues.put("ClientID", ClientID);
        myValues.put("DriverID", DriverID);
        myValues.put("CoDriverID", CoDriverID);
        myValues.put("ECMConnectionID", LinkType);
        // 17 is the full VIN length. For example, a 16-character value logs the BAD VIN line, and
        // the update still runs with that value.
        if (VINNumber.length() < 17) {
            Log.i(LOG_TAG, "UpdateATSControlVIN-BAD VIN Number:" + VINNumber);
        }
        ContentResolver myCR = myContext.getContentResolver();
        try {
            myCR = myContext.getContentResolver();
            myResults = myCR.update(Uri.parse(CONTENT_URI_UPDATE_ATSCONTROL), myValues, null, null);
        }
        catch (Exception e) {
            Log.e(LOG_TAG, "UpdateATSControlVIN: " + e.getMessage());
            e.printStackTrace();
        }
        return myResults;
    }

    // Returns a cursor with the ELDTransNumber column and no array wrapper, so the caller reads
    // and closes it; it is null after a logged exception.
    public Cursor GetELDTransNumberAsCursor() {
        Uri myContentUri = Uri.parse(CONTENT_URI_GET_ELDTRANSNUMBER_AS_CURSOR);
        String[] myFullProjectionAsFields = { "ELDTransNumber" };
        String mySelectionClause = null;
        String[] mySelectionArgs = { "" };
        String mySortOrder = "ELDTransNumber";
        Cursor myCursor = null;
        try {
            myCursor = myContext.getContentResolver().query(myContentUri, myFullProjectionAsFields, mySelectionClause, mySelectionArgs, mySortOrder);
            Log.i(LOG_TAG, "GetELDTransNumberAsCursor: " + myContentUri.getAuthority());
        }
        catch (Exception e) {
            Log.e(LOG_TAG, "GetELDTransNumberAsCursor: " + e.getMessage());
            e.printStackTrace();
        }
        return myCursor;
    }

    // Sends the values through ContentResolver.update with no selection. The returned int is the
    // provider's update count, or 0 after a caught exception.
    public int InsertOrUpdateUnidentifiedDriverEventsAndDays(ContentValues pValues) {
        int myResults = 0;
        try {
            ContentResolver myCR = myContext.getContentResolver();
            myResults = myCR.update(Uri.parse(CONTENT_URI_INSERT_UPDATE_UNIDENTIFIED_DRIVER_EVENTS_AND_DAYS), pValues, null, null);
        }
        catch (Exception e) {
            Log.e(LOG_TAG, "InsertOrUpdateUnidentifiedDriverEventsAndDays: " + e.getMessage());
            e.printStackTrace();
        }
        return myResults;
    }

    // The Uri returned by insert is ignored, and a failure is logged as a single error line with
    // no stack trace, so the caller never learns whether the log row was stored.
    public void InsertRestCallLog(ContentValues pValues) {
        try {
            ContentResolver myCR = myContext.getContentResolver();
            myCR.insert(Uri.parse(CONTENT_URI_INSERT_REST_CALL_LOG), pValues);
        }
        catch (Exception e) {
            Log.e(LOG_TAG, "InsertRestCallLog: " + e.getMessage());
        }
    }

    // Requests the dashboard columns sorted by PartnerID and returns the cursor unconverted, or
    // null after a logged exception, for the caller to read and close.
    public Cursor GetDashboardAsCursor() {
        String[] myFullProjectionAsFields = { "PartnerID", "ClientID", "DriverID", "DriverName", "DutyStatusNumber", "DutyStatusName", "VIN", "Odometer", "Speed", "ECMUnitTimeUTC", "ECMTransmitCount", "ECMTransmitUTC", "Malfunction", "Diagnostic", "DashboardUpdateDateTime", "TZAbbreviation", "DriveTimeLabel1", "DriveTimeLabel2", "DailyWindowLabel1", "DailyWindowLabel2", "HoursDaysLabel1", "HoursDaysLabel2", "BreakLabel1", "BreakLabel2", "OffDutyLabel1", "OffDutyLabel2", "RestartLabel1", "RestartLabel2", "DriveTimeDisplay", "DailyWindowDisplay", "HoursDaysDisplay", "BreakTimeDisplay", "OffDutyTimeDisplay", "RestartTimeDisplay", "DriveTimeColor", "DailyWindowColor", "HoursDaysColor", "BreakTimeColor", "OffDutyTimeColor", "RestartTimeColor" };
        Uri myContentUri = Uri.parse(CONTENT_URI_GET_DASHBOARD);
        String mySelectionClause = null;
        String[] mySelectionArgs = { "" };
        String mySortOrder = "PartnerID";
        Cursor myCursor = null;
        try {
            ContentResolver myCR = myContext.getContentResolver();
            myCursor = myCR.query(myContentUri, myFullProjectionAsFields, mySelectionClause, mySelectionArgs, mySortOrder);
        }
        catch (Exception e) {
            Log.e(LOG_TAG, "GetDashboardAsCursor: " + e.getMessage());
            e.printStackTrace();
        }
        return myCursor;
    }

    // Sends an update to the dashboard URI with no selection. The result is the provider's count,
    // or 0 on a caught exception, whose log line carries only the message.
    public int UpdateDashboard(ContentValues pValues) {
        Log.i(LOG_TAG, "UpdateDashboard");
        int myResults = 0;
        try {
            ContentResolver myCR = myContext.getContentResolver();
            myResults = myCR.update(Uri.parse(CONTENT_URI_UPDATE_DASHBOARD), pValues, null, null);
        }
        catch (Exception e ) {
            Log.e(LOG_TAG, "" + e.getMessage());
            e.printStackTrace();
        }
        return myResults;
    }

    // Sends an empty insert to the bring-to-top URI, so the path alone carries the request.
    // Nothing is returned to the caller.
    public void BringToTop() {
        try {
            ContentValues values = new ContentValues();
            ContentResolver myCR = myContext.getContentResolver();
            myCR.insert(Uri.parse(CONTENT_URI_BRING_TO_TOP), values);
        }
        catch (Exception e) {
            Log.e(LOG_TAG, "BringToTop: " + e.getMessage());
            e.printStackTrace();
        }
    }
    // Sends the same empty-insert signal to the out-of-vehicle URI. The log line appends the
    // exception's toString rather than its message.
    public void OutOfVehicle() {
        try {
            ContentValues values = new ContentValues();
            ContentResolver myCR = myContext.getContentResolver();
            myCR.insert(Uri.parse(CONTENT_URI_OUT_OF_VEHICLE), values);
        }
        catch (Exception e) {
            Log.e(LOG_TAG, "OutOfVehicle: " +e );
            e.printStackTrace();
        }
    }

    // Sends the same empty-insert signal to the send-app-reconnect URI. Failures are logged with a
    // stack trace and are not reported to the caller.
    public void SendAppReconnect() {
        try {
            ContentValues values = new ContentValues();
            ContentResolver myCR = myContext.getContentResolver();
            myCR.insert(Uri.parse(CONTENT_URI_SEND_APP_RECONNECT), values);
        }
        catch (Exception e) {
            Log.e(LOG_TAG, "SendAppReconnect: " + e.getMessage());
            e.printStackTrace();
        }
    }


}
