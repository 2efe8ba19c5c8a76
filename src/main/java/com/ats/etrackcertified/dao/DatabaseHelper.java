/*
 * Opens the app's SQLite file at the schema version below and builds its tables from the create
 * statements in ETrackCertifiedDBConstants. onCreate runs each statement in turn and then calls
 * seedDefaultUser, which is empty here. onUpgrade drops every table named in the clear list and
 * then reruns onCreate.
 */
package com.ats.etrackcertified.dao;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.ats.etrackcertified.ETrackCertifiedApplication;
import com.ats.etrackcertified.util.ETrackCertifiedDBConstants;

/**
 * Defines the underlying SQLite database, including the upgrade handling
 * that drops and recreates the tables.
 */
public final class DatabaseHelper extends SQLiteOpenHelper {
    private static final String TAG = "DatabaseHelper";

    /**
     * The constructor opens the path built from DATABASE_FILENAME, not this constant.
     */
    public static final String DATABASE_NAME = ETrackCertifiedDBConstants.DATABASE_PATH;
    /**
     * Raising this number makes the next open call onUpgrade. Lowering it below the installed
     * version reaches SQLiteOpenHelper's default onDowngrade, which throws.
     */
    private static final int DATABASE_VERSION = 181;
    
    ETrackCertifiedSharedPreferences ETrackCertifiedSharedPreferences;
    
    public DatabaseHelper(Context context) {
        // The file lies in the app's own database folder (DATABASE_NAME's /data/data path on a device's first user).
        super(context, context.getDatabasePath(ETrackCertifiedDBConstants.DATABASE_FILENAME).getPath(), null, DATABASE_VERSION);
        Log.d(TAG, "in DatabaseHelper::constructor");
        ETrackCertifiedSharedPreferences = ETrackCertifiedApplication.getETrackCertifiedSharedPreferences();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.i(TAG, "Creating/opening database version " + DATABASE_VERSION);
        
      // Create all tables
      for (String tableToCreate : ETrackCertifiedDBConstants.DATABASE_TABLES_TO_CREATE) {
    	Log.d(TAG, "Creating DatabaseL = " + tableToCreate);
        // A failing statement is logged and skipped, so the remaining tables are still created.
        try {
            db.execSQL(tableToCreate);
        } catch (SQLException e) {
            Log.e(TAG, "Error Creating database table = " + tableToCreate);
            e.printStackTrace();
        }
      }
      seedDefaultUser(db);

    }

	private void seedDefaultUser(SQLiteDatabase pDb) {
	}
	

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i(TAG, "Upgrading database from version " + oldVersion + " to "
                + newVersion + ", which will destroy all old data");

    	for (String tableToClear : ETrackCertifiedDBConstants.DATABASE_TABLES_TO_CLEAR) {
    	      try {
    	          // IF EXISTS stops a missing table from aborting the upgrade. Tables that are not
    	          // in the clear list are not dropped before onCreate runs every create statement
    	          // again.
    	          db.execSQL("DROP TABLE IF EXISTS " + tableToClear);
    	      } catch (SQLException e) {
    	          Log.e(TAG, "Error dropping database table = " + tableToClear);
    	          e.printStackTrace();
    	      }

    	}

        onCreate(db);
    }

}
