/*
 * Manages the local SQLite database for direct-connect data: it builds every table in
 * SQLITE_DATABASE_TABLES_TO_CREATE, then seeds one ATSControl row and the AdapterControl record.
 * SQLiteOpenHelper calls onCreate when the database has no schema yet, and calls onUpgrade when
 * the stored version is older than DATABASE_VERSION. onUpgrade drops each table named in
 * SQLITE_DATABASE_TABLES_TO_DROP and then runs onCreate again, so every upgrade discards all
 * stored rows. The create and drop lists must name the same tables, or a table can survive an
 * upgrade with its old layout.
 */
package com.ats.etrackcertified.directconnect;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.widget.Toast;

import com.ats.etrackcertified.AdapterUtilities;
import com.ats.etrackcertified.ETrackECMLinkApplicationSurrogate;

// +++++++++++++++++++++++++++++++++++++++++++++++++
// Class: DirectConnectDatabaseHelper
// Extends: SQLiteOpenHelper
//+++++++++++++++++++++++++++++++++++++++++++++++++
public final class DirectConnectDatabaseHelper extends SQLiteOpenHelper
{
    /**
     * Held only so onCreate can show Toast messages when the initial records are inserted.
     */
    private Context mContext;

    /**
     * Passed to SQLiteOpenHelper as the database file name. DATABASE_FILENAME has the same value
     * but is not used in this class.
     */
    public static final String DATABASE_NAME = "DirectConnectDB";
    public static final String DATABASE_FILENAME = "DirectConnectDB";
    /**
     * Raising this value makes the next open run onUpgrade, which wipes and rebuilds every table.
     */
    private static final int DATABASE_VERSION   = 181;

    public static final String ATS_CONTROL_DEFAULT_ECMCONNECTIONID = "";

    private static final String TAG = "DatabaseHelper";

    // Table creation statements.
    public static final String [] SQLITE_DATABASE_TABLES_TO_CREATE =
            new String[]{
                    SQLiteDBS.BuildCreateTableSQL("DCRawFeed", SQLiteDBD.SQLITE_TABLE_COLUMN_DEFINITIONS_DC_RAW_FEED, "ID","PRIMARY KEY AUTOINCREMENT" ),
                    SQLiteDBS.BuildCreateTableSQL("DCHosData", SQLiteDBD.SQLITE_TABLE_COLUMN_DEFINITIONS_DC_HOS_DATA, "ID","PRIMARY KEY" ),
                    SQLiteDBS.BuildCreateTableSQL("ECMData", SQLiteDBD.SQLITE_TABLE_COLUMN_DEFINITIONS_ECM_DATA, "ID","PRIMARY KEY" ),
                    SQLiteDBS.BuildCreateTableSQL("ATSControl", SQLiteDBD.SQLITE_TABLE_COLUMN_DEFINITIONS_ATS_CONTROL, "ATS","PRIMARY KEY" ),
                    SQLiteDBS.BuildCreateTableSQL("DiagnosticEvents", SQLiteDBD.SQLITE_TABLE_COLUMN_DEFINITIONS_DiagnosticEvents, SQLiteDBD.SQLITE_TABLE_KEY_DEFINITIONS_DiagnosticEvents ),
                    SQLiteDBS.BuildCreateTableSQL("VehicleStatus", SQLiteDBD.SQLITE_TABLE_COLUMN_DEFINITIONS_VehicleStatus, SQLiteDBD.SQLITE_TABLE_KEY_DEFINITIONS_VehicleStatus ),
                    SQLiteDBS.BuildCreateTableSQL("VehicleMileage", SQLiteDBD.SQLITE_TABLE_COLUMN_DEFINITIONS_VehicleMileage, SQLiteDBD.SQLITE_TABLE_KEY_DEFINITIONS_VehicleMileage ),
                    SQLiteDBS.BuildCreateTableSQL("UnidentifiedDriverEvents", SQLiteDBD.SQLITE_TABLE_COLUMN_DEFINITIONS_UnidentifiedDriverEvents, SQLiteDBD.SQLITE_TABLE_KEY_DEFINITIONS_UnidentifiedDriverEvents ),
                    SQLiteDBS.BuildCreateTableSQL("UnidentifiedDriverDays", SQLiteDBD.SQLITE_TABLE_COLUMN_DEFINITIONS_UnidentifiedDriverDays, SQLiteDBD.SQLITE_TABLE_KEY_DEFINITIONS_UnidentifiedDriverDays ),
                    SQLiteDBS.BuildCreateTableSQL("Telematics", SQLiteDBD.SQLITE_TABLE_COLUMN_DEFINITIONS_Telematics, "ID", "PRIMARY KEY"),
                    SQLiteDBS.BuildCreateTableSQL("TelematicsHistory", SQLiteDBD.SQLITE_TABLE_COLUMN_DEFINITIONS_TelematicsHistory, SQLiteDBD.SQLITE_TABLE_KEY_DEFINITIONS_TelematicsHistory),
                    SQLiteDBS.BuildCreateTableSQL("RestCallLog", SQLiteDBD.SQLITE_TABLE_COLUMN_DEFINITIONS_RestCallLog, "ID","PRIMARY KEY AUTOINCREMENT" ),
                    SQLiteDBS.BuildCreateTableSQL("ATSRGeoSL2", SQLiteDBD.SQLITE_TABLE_COLUMN_DEFINITIONS_ATSRGeoSL2, SQLiteDBD.SQLITE_TABLE_KEY_DEFINITIONS_ATSRGeoSL2 ),
                    SQLiteDBS.BuildCreateTableSQL("Dashboard", SQLiteDBD.SQLITE_TABLE_COLUMN_DEFINITIONS_Dashboard, "ID","PRIMARY KEY" ),
                    SQLiteDBS.BuildCreateTableSQL("HelpRequest", SQLiteDBD.SQLITE_TABLE_COLUMN_DEFINITIONS_HelpRequest, SQLiteDBD.SQLITE_TABLE_KEY_DEFINITIONS_HelpRequest ),
                    SQLiteDBS.BuildCreateTableSQL("AdapterControl", SQLiteDBD.SQLITE_TABLE_COLUMN_DEFINITIONS_AdapterControl, SQLiteDBD.SQLITE_TABLE_KEY_DEFINITIONS_AdapterControl ),

            };

    /**
     * Each name is dropped in onUpgrade. It must match a table built in the create list above.
     */
    public static final String [] SQLITE_DATABASE_TABLES_TO_DROP =
            new String[]{
                    "DCRawFeed",
                    "DCHosData",
                    "ECMData",
                    "ATSControl",
                    "DiagnosticEvents",
                    "VehicleStatus",
                    "VehicleMileage",
                    "UnidentifiedDriverEvents",
                    "UnidentifiedDriverDays",
                    "Telematics",
                    "TelematicsHistory",
                    "RestCallLog",
                    "ATSRGeoSL2",
                    "Dashboard",
                    "HelpRequest",
                    "AdapterControl",
            };

    // =====================================
    //          CONSTRUCTOR
    // =====================================
    //
    public DirectConnectDatabaseHelper(Context context) {
        // A null cursor factory means the default cursors are used. The database itself is not
        // opened or created until a readable or writable database is first requested.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        Log.d(TAG, "in DatabaseHelper::constructor");
        mContext = context;
    }

    //
    //+++++++++++++++++++++++++++++++++++++++++++++++++
    // Description: This is Only Called The First Time the Database is Created. Once Created
    //  You Need to Call Upgrade to Perform Changes.
    //+++++++++++++++++++++++++++++++++++++++++++++++++
    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // Each CREATE runs on its own. A failing statement is logged and the loop continues, so
        // the schema can end up missing a table without any exception reaching the caller.
        for(String SQLITE_DATABASE_TABLE_CREATE : SQLITE_DATABASE_TABLES_TO_CREATE)	{
            Log.d(TAG, "Creating Database Table = "+ SQLITE_DATABASE_TABLE_CREATE);
            try {
                db.execSQL(SQLITE_DATABASE_TABLE_CREATE);
            } catch (SQLException e) {
                Log.e(TAG, "Error Creating database table = "+ SQLITE_DATABASE_TABLE_CREATE );
                e.printStackTrace();
            }
        }

        // Add the Default Values for the First Time.
        //
        SQLiteDatabase database = db;


        // For THE FIRST RUN WE NEED TO LOAD ONTO THE ATSControl Table.
        //
        AdapterUtilities.getETrackECMLinkApplication();
        // The device ID comes from a static field on the surrogate and is built straight into the
        // SQL text of the seed insert.
        String myDeviceID = ETrackECMLinkApplicationSurrogate.gDeviceID;

        // Seeds the single ATSControl row keyed 'ATS'. PartnerID is 1, ClientID is 701, the
        // transaction counters, odometer, speed and engine-hour fields are 0, and both driver IDs
        // are '?'.
        String testData = "insert into ATSControl (ATS, PartnerID, ClientID, DeviceID, LastELDTransNumber, LastECMTransNumber, ECMConnectionID, VIN, Odometer, Speed, GPSUnitTimeUTC, DriverID, CoDriverID, EngineHoursSet, LastEngineHours ) VALUES ('ATS','1','701','"+myDeviceID+"',0,0,'','',0,0,'','?','?',0,0); ";
        //
        try {
            // If this insert throws, the Toast and the flag below are skipped, and only the log
            // records the failure.
            database.execSQL(testData);
            Toast.makeText(mContext, "Initial ATSControl Inserted", Toast.LENGTH_LONG).show();

            AdapterUtilities.getETrackECMLinkApplication();
            // Set only after the seed row was written, so later code sees the flag only when a
            // fresh ATSControl row exists.
            ETrackECMLinkApplicationSurrogate.gLastELDTransNumberIsRequired = true; // Always True when we are inserting the First Record.
        }
        catch (SQLException e) {
            Log.e(TAG, "Error Inserting ATS record = "+ testData);
            e.printStackTrace();
        }

        // Initialize the AdapterControl Record
        boolean result = SQLiteDBD.initializeAdapterControlRecord(db);
        // The Toast appears only when initializeAdapterControlRecord reports success. A false
        // result is silent here.
        if (result)
            Toast.makeText(mContext, "Initial AdapterControl Inserted", Toast.LENGTH_LONG).show();

    }

    //+++++++++++++++++++++++++++++++++++++++++++++++++
    // Description: Drops all tables and recreates them, destroying all old data.
    //+++++++++++++++++++++++++++++++++++++++++++++++++
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Runs for any older stored version, whatever the gap between oldVersion and newVersion.
        // No per-version migration is done.
        Log.i(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");

        for(String SQLITE_DATABASE_TABLE_DROP : SQLITE_DATABASE_TABLES_TO_DROP)   {
            try {
                // IF EXISTS keeps a table that was never created, for example one whose CREATE
                // failed, from raising an error during the drop.
                db.execSQL("DROP TABLE IF EXISTS " + SQLITE_DATABASE_TABLE_DROP);
            } catch (SQLException e) {
                Log.e(TAG, "Error dropping database table = "+ SQLITE_DATABASE_TABLE_DROP );
                e.printStackTrace();
            }
        }
        // Reusing onCreate gives an upgraded database the same state as a fresh install, including
        // the seeded rows, the Toasts and gLastELDTransNumberIsRequired set to true.
        onCreate(db);
    }
}
