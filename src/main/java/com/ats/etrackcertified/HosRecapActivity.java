/*
 * Shows a driver's hours-of-service recap for today and the fourteen days before it, as a fixed
 * table of fifteen day rows plus a totals row. Each refresh hides every row and clears the date
 * cells, then runs an AsyncTask. Its background step calls RestUtilities.CacheHOSDataSummarySingle
 * for the current driving day, and its UI-thread step reads the GetDriverDailyLogHOSRecapSummary
 * table for the current user ID. Each database row is matched to a table row by exact string
 * equality of its TableRowDate against computed day keys, and a table row becomes visible only if
 * its date cell ended up non-empty. The database, progress dialog, preferences, header views and
 * header manager are fields not declared here, so they come from BaseActivity. The header manager
 * is started in onCreate and interrupted in onDestroy.
 */
package com.ats.etrackcertified;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ats.etrackcertified.util.ETrackCertifiedUtilities;
import com.ats.etrackcertified.util.RestUtilities;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Inherits database, progressDialog, mySHM, eTrackMobileSharedPreferences, the tvHeader views,
 * myScreenName, setHeader and isConnectionDifficulty from BaseActivity, since none of them are
 * declared in this class.
 */
public class HosRecapActivity extends BaseActivity

{
    /**
     * Tag string kept on the instance; no method in this class reads it.
     */
    String LOG_TAG = "HosRecapActivity";

    //local class members
    private Activity myActivity = this;
    /**
     * Set in onCreate from getApplicationContext, so the cast requires the manifest's application
     * class to be ETrackCertifiedApplication or a subclass, otherwise onCreate throws
     * ClassCastException.
     */
    private ETrackCertifiedApplication myApp;
    /**
     * Footer container looked up as llTimeRow; onCreate hides it with GONE once every listener is
     * wired.
     */
    private LinearLayout llFooter = null;

    //buttons
    private Button btnDashboard;
    /**
     * Switches between the detail recap screen and this summary; the summary button re-runs the
     * refresh instead of starting a new activity.
     */
    private Button btnHosRecapDetail;
    private Button btnHosRecapSummary;

    /**
     * Shared navigation bar; every one of these starts its target with FLAG_ACTIVITY_CLEAR_TOP,
     * and only the dashboard button also finishes this activity.
     */
    private Button btnHOSRecap;
    private Button btnViewLogs;
    private Button btnEmailLogs;
    private Button btnComments;
    private Button btnDutyStatus;


    /**
     * R1 to R8 hold the dates seven days back through today, in that order, so today is R8 and R1
     * is seven days back. The Minus rows hold the dates eight through fourteen days back, and
     * trTableTotals holds the cursor row stored under the placeholder date.
     */
    private TableRow trTableRow1;
    private TableRow trTableRow2;
    private TableRow trTableRow3;
    private TableRow trTableRow4;
    private TableRow trTableRow5;
    private TableRow trTableRow6;
    private TableRow trTableRow7;
    private TableRow trTableRow8;
    /**
     * Unlike R1 to R8, the number in these names is the day offset itself: trTableRowMinus8 shows
     * the date eight days before today.
     */
    private TableRow trTableRowMinus8;
    private TableRow trTableRowMinus9;
    private TableRow trTableRowMinus10;
    private TableRow trTableRowMinus11;
    private TableRow trTableRowMinus12;
    private TableRow trTableRowMinus13;
    private TableRow trTableRowMinus14;
    /**
     * Shown only when the cursor returns the placeholder-date row, because that row is the only
     * one that writes text into tvTableTC1.
     */
    private TableRow trTableTotals;

    /**
     * Looked up in onCreate alongside the header row cells; nothing in this class writes text into
     * them.
     */
    private TextView tvDetailHC1;
    private TextView tvDetailHC2;
    private TextView tvDetailHC3;
    private TextView tvDetailHC4;
    private TextView tvDetailHC5;
    private TextView tvDetailHC6;
    private TextView tvDetailHC7;
    private TextView tvDetailHC8;

    /**
     * Header row cells, numbered by the same C1–C7 and C9 columns as the data rows.
     */
    private TextView tvTableH1C1;
    private TextView tvTableH1C2;
    private TextView tvTableH1C3;
    private TextView tvTableH1C4;
    private TextView tvTableH1C5;
    private TextView tvTableH1C6;
    private TextView tvTableH1C7;
    private TextView tvTableH1C9;


    /**
     * Column meaning, taken from onPostExecute: C1 date, C2 time, C3 driving, C4 not driving, C5
     * sleeper berth, C6 off duty, C7 total, C9 hours available. No C8 exists, so column numbers
     * skip from 7 to 9.
     */
    private TextView tvTableR1C1;
    private TextView tvTableR1C2;
    private TextView tvTableR1C3;
    private TextView tvTableR1C4;
    private TextView tvTableR1C5;
    private TextView tvTableR1C6;
    private TextView tvTableR1C7;
    /**
     * C9 is the only cell whose colour changes: it turns red when its hours-available text starts
     * with a minus sign, and resetScreenData restores it on the next refresh.
     */
    private TextView tvTableR1C9;

    private TextView tvTableR2C1;
    private TextView tvTableR2C2;
    private TextView tvTableR2C3;
    private TextView tvTableR2C4;
    private TextView tvTableR2C5;
    private TextView tvTableR2C6;
    private TextView tvTableR2C7;
    private TextView tvTableR2C9;

    private TextView tvTableR3C1;
    private TextView tvTableR3C2;
    private TextView tvTableR3C3;
    private TextView tvTableR3C4;
    private TextView tvTableR3C5;
    private TextView tvTableR3C6;
    private TextView tvTableR3C7;
    private TextView tvTableR3C9;

    private TextView tvTableR4C1;
    private TextView tvTableR4C2;
    private TextView tvTableR4C3;
    private TextView tvTableR4C4;
    private TextView tvTableR4C5;
    private TextView tvTableR4C6;
    private TextView tvTableR4C7;
    private TextView tvTableR4C9;

    private TextView tvTableR5C1;
    private TextView tvTableR5C2;
    private TextView tvTableR5C3;
    private TextView tvTableR5C4;
    private TextView tvTableR5C5;
    private TextView tvTableR5C6;
    private TextView tvTableR5C7;
    private TextView tvTableR5C9;

    private TextView tvTableR6C1;
    private TextView tvTableR6C2;
    private TextView tvTableR6C3;
    private TextView tvTableR6C4;
    private TextView tvTableR6C5;
    private TextView tvTableR6C6;
    private TextView tvTableR6C7;
    private TextView tvTableR6C9;

    private TextView tvTableR7C1;
    private TextView tvTableR7C2;
    private TextView tvTableR7C3;
    private TextView tvTableR7C4;
    private TextView tvTableR7C5;
    private TextView tvTableR7C6;
    private TextView tvTableR7C7;
    private TextView tvTableR7C9;

    private TextView tvTableR8C1;
    private TextView tvTableR8C2;
    private TextView tvTableR8C3;
    private TextView tvTableR8C4;
    private TextView tvTableR8C5;
    private TextView tvTableR8C6;
    private TextView tvTableR8C7;
    private TextView tvTableR8C9;

    /**
     * Same column layout as R1 to R8, for the date eight days before today.
     */
    private TextView tvTableRMinus8C1;
    private TextView tvTableRMinus8C2;
    private TextView tvTableRMinus8C3;
    private TextView tvTableRMinus8C4;
    private TextView tvTableRMinus8C5;
    private TextView tvTableRMinus8C6;
    private TextView tvTableRMinus8C7;
    private TextView tvTableRMinus8C9;

    private TextView tvTableRMinus9C1;
    private TextView tvTableRMinus9C2;
    private TextView tvTableRMinus9C3;
    private TextView tvTableRMinus9C4;
    private TextView tvTableRMinus9C5;
    private TextView tvTableRMinus9C6;
    private TextView tvTableRMinus9C7;
    private TextView tvTableRMinus9C9;

    private TextView tvTableRMinus10C1;
    private TextView tvTableRMinus10C2;
    private TextView tvTableRMinus10C3;
    private TextView tvTableRMinus10C4;
    private TextView tvTableRMinus10C5;
    private TextView tvTableRMinus10C6;
    private TextView tvTableRMinus10C7;
    private TextView tvTableRMinus10C9;

    private TextView tvTableRMinus11C1;
    private TextView tvTableRMinus11C2;
    private TextView tvTableRMinus11C3;
    private TextView tvTableRMinus11C4;
    private TextView tvTableRMinus11C5;
    private TextView tvTableRMinus11C6;
    private TextView tvTableRMinus11C7;
    private TextView tvTableRMinus11C9;

    private TextView tvTableRMinus12C1;
    private TextView tvTableRMinus12C2;
    private TextView tvTableRMinus12C3;
    private TextView tvTableRMinus12C4;
    private TextView tvTableRMinus12C5;
    private TextView tvTableRMinus12C6;
    private TextView tvTableRMinus12C7;
    private TextView tvTableRMinus12C9;

    private TextView tvTableRMinus13C1;
    private TextView tvTableRMinus13C2;
    private TextView tvTableRMinus13C3;
    private TextView tvTableRMinus13C4;
    private TextView tvTableRMinus13C5;
    private TextView tvTableRMinus13C6;
    private TextView tvTableRMinus13C7;
    private TextView tvTableRMinus13C9;

    /**
     * Oldest row in the table, matched against the date fourteen days back; anything older than
     * that has no row and is skipped.
     */
    private TextView tvTableRMinus14C1;
    private TextView tvTableRMinus14C2;
    private TextView tvTableRMinus14C3;
    private TextView tvTableRMinus14C4;
    private TextView tvTableRMinus14C5;
    private TextView tvTableRMinus14C6;
    private TextView tvTableRMinus14C7;
    private TextView tvTableRMinus14C9;

    /**
     * The totals row has no C7 cell. Only C1 (the label) and C3 to C6 receive text in
     * onPostExecute.
     */
    private TextView tvTableTC1;
    private TextView tvTableTC2;
    private TextView tvTableTC3;
    private TextView tvTableTC4;
    private TextView tvTableTC5;
    private TextView tvTableTC6;
    private TextView tvTableTC9;



    /**
     * Stops the header manager started in onCreate when the activity is torn down.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // Guards against onCreate having failed before mySHM was created, as in that case there is
        // nothing to interrupt.
        if (mySHM != null)
            mySHM.interrupt();
    }

    /**
     * Binds every view, starts the header manager and wires the buttons. It does not load data
     * itself; the first load happens in onResume, which always follows onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must run before any findViewById below, or every lookup returns null and the later
        // setVisibility and setText calls throw.
        setContentView(R.layout.activity_hos_recap);

        // Stored in the inherited field that onPostExecute later queries, so it has to be set
        // before the first refresh runs from onResume.
        database = ETrackCertifiedApplication.getDatabase();

        //region Map
        llFooter = (LinearLayout) findViewById(R.id.llTimeRow);

        // These three ids, like all ids in this method, must exist in activity_hos_recap; a
        // missing id yields null and fails only when the view is first used.
        btnHosRecapDetail = (Button) findViewById(R.id.btnHosRecapDetail);
        btnHosRecapSummary = (Button) findViewById(R.id.btnHosRecapSummary);
        btnDashboard = (Button) findViewById(R.id.btnDashboard);

        //rows
        trTableRow1 = (TableRow) findViewById(R.id.tableRow1);
        trTableRow2 = (TableRow) findViewById(R.id.tableRow2);
        trTableRow3 = (TableRow) findViewById(R.id.tableRow3);
        trTableRow4 = (TableRow) findViewById(R.id.tableRow4);
        trTableRow5 = (TableRow) findViewById(R.id.tableRow5);
        trTableRow6 = (TableRow) findViewById(R.id.tableRow6);
        trTableRow7 = (TableRow) findViewById(R.id.tableRow7);
        trTableRow8 = (TableRow) findViewById(R.id.tableRow8);
        trTableRowMinus8 = (TableRow) findViewById(R.id.tableRowMinus8);
        trTableRowMinus9 = (TableRow) findViewById(R.id.tableRowMinus9);
        trTableRowMinus10 = (TableRow) findViewById(R.id.tableRowMinus10);
        trTableRowMinus11 = (TableRow) findViewById(R.id.tableRowMinus11);
        trTableRowMinus12 = (TableRow) findViewById(R.id.tableRowMinus12);
        trTableRowMinus13 = (TableRow) findViewById(R.id.tableRowMinus13);
        trTableRowMinus14 = (TableRow) findViewById(R.id.tableRowMinus14);
        trTableTotals = (TableRow) findViewById(R.id.tableTotals);

        //detail cells
        tvDetailHC1 = (TextView) findViewById(R.id.tvDetailHC1);
        tvDetailHC2 = (TextView) findViewById(R.id.tvDetailHC2);
        tvDetailHC3 = (TextView) findViewById(R.id.tvDetailHC3);
        tvDetailHC4 = (TextView) findViewById(R.id.tvDetailHC4);
        tvDetailHC5 = (TextView) findViewById(R.id.tvDetailHC5);
        tvDetailHC6 = (TextView) findViewById(R.id.tvDetailHC6);
        tvDetailHC7 = (TextView) findViewById(R.id.tvDetailHC7);
        tvDetailHC8 = (TextView) findViewById(R.id.tvDetailHC8);

        tvTableH1C1 = (TextView) findViewById(R.id.tvTableH1C1);
        tvTableH1C2 = (TextView) findViewById(R.id.tvTableH1C2);
        tvTableH1C3 = (TextView) findViewById(R.id.tvTableH1C3);
        tvTableH1C4 = (TextView) findViewById(R.id.tvTableH1C4);
        tvTableH1C5 = (TextView) findViewById(R.id.tvTableH1C5);
        tvTableH1C6 = (TextView) findViewById(R.id.tvTableH1C6);
        tvTableH1C7 = (TextView) findViewById(R.id.tvTableH1C7);
        tvTableH1C9 = (TextView) findViewById(R.id.tvTableH1C9);

        //table cells
        tvTableR1C1 = (TextView) findViewById(R.id.tvTableR1C1);
        tvTableR1C2 = (TextView) findViewById(R.id.tvTableR1C2);
        tvTableR1C3 = (TextView) findViewById(R.id.tvTableR1C3);
        tvTableR1C4 = (TextView) findViewById(R.id.tvTableR1C4);
        tvTableR1C5 = (TextView) findViewById(R.id.tvTableR1C5);
        tvTableR1C6 = (TextView) findViewById(R.id.tvTableR1C6);
        tvTableR1C7 = (TextView) findViewById(R.id.tvTableR1C7);
        tvTableR1C9 = (TextView) findViewById(R.id.tvTableR1C9);

        tvTableR2C1 = (TextView) findViewById(R.id.tvTableR2C1);
        tvTableR2C2 = (TextView) findViewById(R.id.tvTableR2C2);
        tvTableR2C3 = (TextView) findViewById(R.id.tvTableR2C3);
        tvTableR2C4 = (TextView) findViewById(R.id.tvTableR2C4);
        tvTableR2C5 = (TextView) findViewById(R.id.tvTableR2C5);
        tvTableR2C6 = (TextView) findViewById(R.id.tvTableR2C6);
        tvTableR2C7 = (TextView) findViewById(R.id.tvTableR2C7);
        tvTableR2C9 = (TextView) findViewById(R.id.tvTableR2C9);

        tvTableR3C1 = (TextView) findViewById(R.id.tvTableR3C1);
        tvTableR3C2 = (TextView) findViewById(R.id.tvTableR3C2);
        tvTableR3C3 = (TextView) findViewById(R.id.tvTableR3C3);
        tvTableR3C4 = (TextView) findViewById(R.id.tvTableR3C4);
        tvTableR3C5 = (TextView) findViewById(R.id.tvTableR3C5);
        tvTableR3C6 = (TextView) findViewById(R.id.tvTableR3C6);
        tvTableR3C7 = (TextView) findViewById(R.id.tvTableR3C7);
        tvTableR3C9 = (TextView) findViewById(R.id.tvTableR3C9);

        tvTableR4C1 = (TextView) findViewById(R.id.tvTableR4C1);
        tvTableR4C2 = (TextView) findViewById(R.id.tvTableR4C2);
        tvTableR4C3 = (TextView) findViewById(R.id.tvTableR4C3);
        tvTableR4C4 = (TextView) findViewById(R.id.tvTableR4C4);
        tvTableR4C5 = (TextView) findViewById(R.id.tvTableR4C5);
        tvTableR4C6 = (TextView) findViewById(R.id.tvTableR4C6);
        tvTableR4C7 = (TextView) findViewById(R.id.tvTableR4C7);
        tvTableR4C9 = (TextView) findViewById(R.id.tvTableR4C9);

        tvTableR5C1 = (TextView) findViewById(R.id.tvTableR5C1);
        tvTableR5C2 = (TextView) findViewById(R.id.tvTableR5C2);
        tvTableR5C3 = (TextView) findViewById(R.id.tvTableR5C3);
        tvTableR5C4 = (TextView) findViewById(R.id.tvTableR5C4);
        tvTableR5C5 = (TextView) findViewById(R.id.tvTableR5C5);
        tvTableR5C6 = (TextView) findViewById(R.id.tvTableR5C6);
        tvTableR5C7 = (TextView) findViewById(R.id.tvTableR5C7);
        tvTableR5C9 = (TextView) findViewById(R.id.tvTableR5C9);

        tvTableR6C1 = (TextView) findViewById(R.id.tvTableR6C1);
        tvTableR6C2 = (TextView) findViewById(R.id.tvTableR6C2);
        tvTableR6C3 = (TextView) findViewById(R.id.tvTableR6C3);
        tvTableR6C4 = (TextView) findViewById(R.id.tvTableR6C4);
        tvTableR6C5 = (TextView) findViewById(R.id.tvTableR6C5);
        tvTableR6C6 = (TextView) findViewById(R.id.tvTableR6C6);
        tvTableR6C7 = (TextView) findViewById(R.id.tvTableR6C7);
        tvTableR6C9 = (TextView) findViewById(R.id.tvTableR6C9);

        tvTableR7C1 = (TextView) findViewById(R.id.tvTableR7C1);
        tvTableR7C2 = (TextView) findViewById(R.id.tvTableR7C2);
        tvTableR7C3 = (TextView) findViewById(R.id.tvTableR7C3);
        tvTableR7C4 = (TextView) findViewById(R.id.tvTableR7C4);
        tvTableR7C5 = (TextView) findViewById(R.id.tvTableR7C5);
        tvTableR7C6 = (TextView) findViewById(R.id.tvTableR7C6);
        tvTableR7C7 = (TextView) findViewById(R.id.tvTableR7C7);
        tvTableR7C9 = (TextView) findViewById(R.id.tvTableR7C9);

        tvTableR8C1 = (TextView) findViewById(R.id.tvTableR8C1);
        tvTableR8C2 = (TextView) findViewById(R.id.tvTableR8C2);
        tvTableR8C3 = (TextView) findViewById(R.id.tvTableR8C3);
        tvTableR8C4 = (TextView) findViewById(R.id.tvTableR8C4);
        tvTableR8C5 = (TextView) findViewById(R.id.tvTableR8C5);
        tvTableR8C6 = (TextView) findViewById(R.id.tvTableR8C6);
        tvTableR8C7 = (TextView) findViewById(R.id.tvTableR8C7);
        tvTableR8C9 = (TextView) findViewById(R.id.tvTableR8C9);

        tvTableRMinus8C1 = (TextView) findViewById(R.id.tvTableRMinus8C1);
        tvTableRMinus8C2 = (TextView) findViewById(R.id.tvTableRMinus8C2);
        tvTableRMinus8C3 = (TextView) findViewById(R.id.tvTableRMinus8C3);
        tvTableRMinus8C4 = (TextView) findViewById(R.id.tvTableRMinus8C4);
        tvTableRMinus8C5 = (TextView) findViewById(R.id.tvTableRMinus8C5);
        tvTableRMinus8C6 = (TextView) findViewById(R.id.tvTableRMinus8C6);
        tvTableRMinus8C7 = (TextView) findViewById(R.id.tvTableRMinus8C7);
        tvTableRMinus8C9 = (TextView) findViewById(R.id.tvTableRMinus8C9);

        tvTableRMinus9C1 = (TextView) findViewById(R.id.tvTableRMinus9C1);
        tvTableRMinus9C2 = (TextView) findViewById(R.id.tvTableRMinus9C2);
        tvTableRMinus9C3 = (TextView) findViewById(R.id.tvTableRMinus9C3);
        tvTableRMinus9C4 = (TextView) findViewById(R.id.tvTableRMinus9C4);
        tvTableRMinus9C5 = (TextView) findViewById(R.id.tvTableRMinus9C5);
        tvTableRMinus9C6 = (TextView) findViewById(R.id.tvTableRMinus9C6);
        tvTableRMinus9C7 = (TextView) findViewById(R.id.tvTableRMinus9C7);
        tvTableRMinus9C9 = (TextView) findViewById(R.id.tvTableRMinus9C9);

        tvTableRMinus10C1 = (TextView) findViewById(R.id.tvTableRMinus10C1);
        tvTableRMinus10C2 = (TextView) findViewById(R.id.tvTableRMinus10C2);
        tvTableRMinus10C3 = (TextView) findViewById(R.id.tvTableRMinus10C3);
        tvTableRMinus10C4 = (TextView) findViewById(R.id.tvTableRMinus10C4);
        tvTableRMinus10C5 = (TextView) findViewById(R.id.tvTableRMinus10C5);
        tvTableRMinus10C6 = (TextView) findViewById(R.id.tvTableRMinus10C6);
        tvTableRMinus10C7 = (TextView) findViewById(R.id.tvTableRMinus10C7);
        tvTableRMinus10C9 = (TextView) findViewById(R.id.tvTableRMinus10C9);

        tvTableRMinus11C1 = (TextView) findViewById(R.id.tvTableRMinus11C1);
        tvTableRMinus11C2 = (TextView) findViewById(R.id.tvTableRMinus11C2);
        tvTableRMinus11C3 = (TextView) findViewById(R.id.tvTableRMinus11C3);
        tvTableRMinus11C4 = (TextView) findViewById(R.id.tvTableRMinus11C4);
        tvTableRMinus11C5 = (TextView) findViewById(R.id.tvTableRMinus11C5);
        tvTableRMinus11C6 = (TextView) findViewById(R.id.tvTableRMinus11C6);
        tvTableRMinus11C7 = (TextView) findViewById(R.id.tvTableRMinus11C7);
        tvTableRMinus11C9 = (TextView) findViewById(R.id.tvTableRMinus11C9);

        tvTableRMinus12C1 = (TextView) findViewById(R.id.tvTableRMinus12C1);
        tvTableRMinus12C2 = (TextView) findViewById(R.id.tvTableRMinus12C2);
        tvTableRMinus12C3 = (TextView) findViewById(R.id.tvTableRMinus12C3);
        tvTableRMinus12C4 = (TextView) findViewById(R.id.tvTableRMinus12C4);
        tvTableRMinus12C5 = (TextView) findViewById(R.id.tvTableRMinus12C5);
        tvTableRMinus12C6 = (TextView) findViewById(R.id.tvTableRMinus12C6);
        tvTableRMinus12C7 = (TextView) findViewById(R.id.tvTableRMinus12C7);
        tvTableRMinus12C9 = (TextView) findViewById(R.id.tvTableRMinus12C9);

        tvTableRMinus13C1 = (TextView) findViewById(R.id.tvTableRMinus13C1);
        tvTableRMinus13C2 = (TextView) findViewById(R.id.tvTableRMinus13C2);
        tvTableRMinus13C3 = (TextView) findViewById(R.id.tvTableRMinus13C3);
        tvTableRMinus13C4 = (TextView) findViewById(R.id.tvTableRMinus13C4);
        tvTableRMinus13C5 = (TextView) findViewById(R.id.tvTableRMinus13C5);
        tvTableRMinus13C6 = (TextView) findViewById(R.id.tvTableRMinus13C6);
        tvTableRMinus13C7 = (TextView) findViewById(R.id.tvTableRMinus13C7);
        tvTableRMinus13C9 = (TextView) findViewById(R.id.tvTableRMinus13C9);

        tvTableRMinus14C1 = (TextView) findViewById(R.id.tvTableRMinus14C1);
        tvTableRMinus14C2 = (TextView) findViewById(R.id.tvTableRMinus14C2);
        tvTableRMinus14C3 = (TextView) findViewById(R.id.tvTableRMinus14C3);
        tvTableRMinus14C4 = (TextView) findViewById(R.id.tvTableRMinus14C4);
        tvTableRMinus14C5 = (TextView) findViewById(R.id.tvTableRMinus14C5);
        tvTableRMinus14C6 = (TextView) findViewById(R.id.tvTableRMinus14C6);
        tvTableRMinus14C7 = (TextView) findViewById(R.id.tvTableRMinus14C7);
        tvTableRMinus14C9 = (TextView) findViewById(R.id.tvTableRMinus14C9);

        tvTableTC1 = (TextView) findViewById(R.id.tvTableTC1);
        tvTableTC2 = (TextView) findViewById(R.id.tvTableTC2);
        tvTableTC3 = (TextView) findViewById(R.id.tvTableTC3);
        tvTableTC4 = (TextView) findViewById(R.id.tvTableTC4);
        tvTableTC5 = (TextView) findViewById(R.id.tvTableTC5);
        tvTableTC6 = (TextView) findViewById(R.id.tvTableTC6);
        tvTableTC9 = (TextView) findViewById(R.id.tvTableTC9);




        // Header views go into inherited fields, so the header manager built below and setHeader
        // in onResume both see the same instances.
        tvHeaderWelcome = (TextView) findViewById(R.id.tvHeaderWelcome);
        tvHeaderCurrentStatus = (TextView) findViewById(R.id.tvHeaderCurrentStatus);
        tvHeaderPageTitle = (TextView) findViewById(R.id.tvHeaderPageTitle);
        tvHeaderDateTime = (TextView) findViewById(R.id.tvHeaderDateTime);
        tvHeaderDriver = (TextView) findViewById(R.id.tvHeaderDriver);
        tvHeaderCoDriver = (TextView) findViewById(R.id.tvHeaderCoDriver);
        tvHeaderFMCSAValue = (TextView) findViewById(R.id.tvFMCSAValue);

        btnHOSRecap = (Button) findViewById(R.id.btnHOSRecap);
        btnComments = (Button) findViewById(R.id.btnComments);
        btnEmailLogs = (Button) findViewById(R.id.btnEmailLogs);
        btnViewLogs = (Button) findViewById(R.id.btnViewLogs);
        btnDutyStatus = (Button) findViewById(R.id.btn24HourDutyStatus);

        //endregion

        myApp = (ETrackCertifiedApplication) getApplicationContext();
        // Receives the header views found just above, so it must be built after those lookups. The
        // trailing numeric argument is passed through unchanged.
        mySHM = new ScreenHeaderManagerNew(this, tvHeaderWelcome, tvHeaderCurrentStatus, tvHeaderPageTitle, tvHeaderDateTime, tvHeaderDriver, tvHeaderCoDriver , tvHeaderFMCSAValue , 61);
        // Timezone abbreviation and preferences are set before start so the manager already has
        // them when it begins running.
        mySHM.setTimezoneAbbreviation(eTrackMobileSharedPreferences.getDriverTZAbbreviation());
        mySHM.seteTrackMobileSharedPreferences(eTrackMobileSharedPreferences);
        mySHM.start();

        // Opens the detail recap screen; CLEAR_TOP removes any activities stacked above an
        // existing instance of it.
        btnHosRecapDetail.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent myIntent = new Intent(HosRecapActivity.this, HosRecapDetailActivity.class);
                myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(myIntent);
            }
        });

        // Validates and then reloads the summary in place rather than starting a new activity.
        btnHosRecapSummary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // verifyScreenData always returns an empty string, so this click always reaches
                // refreshScreen and the dialog branch below is never taken.
                String myresult = verifyScreenData();
                if (myresult.length() == 0)
                    refreshScreen();
                else {
                    // Built on myActivity because this code runs inside an anonymous listener,
                    // where "this" would be the listener instead of the activity.
                    AlertDialog myresultDialog = new AlertDialog.Builder(myActivity).create();
                    //window message
                    myresultDialog.setMessage(myresult);
                    //OK button
                    myresultDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
                        // Empty handler: the neutral button only dismisses the dialog.
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    myresultDialog.show();
                }
            }
        });

        btnViewLogs.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent myIntent = new Intent(HosRecapActivity.this, ViewLogsActivity.class);
                myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(myIntent);
            }
        });

        // Starts this same activity class again with CLEAR_TOP, which rebuilds the screen through
        // the normal onCreate/onResume path.
        btnHOSRecap.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent myIntent = new Intent(HosRecapActivity.this, HosRecapActivity.class);
                myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(myIntent);
            }
        });

        btnEmailLogs.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent myIntent = new Intent(HosRecapActivity.this, SendDriverLogsActivity.class);
                myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(myIntent);
            }
        });

        btnComments.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent myIntent = new Intent(HosRecapActivity.this, UpdateCommentsActivity.class);
                myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(myIntent);
            }
        });

        btnDutyStatus.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent myIntent = new Intent(HosRecapActivity.this, DutyStatusActivity.class);
                myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(myIntent);
            }
        });
        // The only navigation button that also calls finish, so this screen leaves the back stack
        // when returning to the main menu.
        btnDashboard.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent myIntent = new Intent(HosRecapActivity.this, MainMenuActivity.class);
                myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(myIntent);
                finish();
            }
        });

        // Footer hidden after the listeners are attached; the buttons above are set up whether or
        // not their container is shown.
        llFooter.setVisibility(View.GONE);
        // Runs last in onCreate, after the comments button's listener is set; the preferences
        // decide whether the button is hidden.
        SecureOperation.ifEnabledSetInvisible(eTrackMobileSharedPreferences,btnComments);
    }

    /**
     * Reloads the table every time the screen comes to the foreground, including the first time
     * after onCreate.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        refreshScreen();
        // Title comes from a string resource and is applied through the inherited setHeader after
        // the refresh has been started.
        myScreenName = getString(R.string.GLOBAL_HOS_Recap_Summary);
        setHeader(myScreenName);

    }



    /**
     * Order matters: the progress dialog is shown first and is only dismissed in onPostExecute.
     * Rows are hidden and date cells cleared before the task starts, so stale days cannot remain
     * visible if today's data lacks them.
     */
    private void refreshScreen()
    {
        // The returned dialog is written back into the shared field so onPostExecute can dismiss
        // the same instance.
        progressDialog = ETrackCertifiedUtilities.progressDialogShow(myActivity, progressDialog, getString(R.string.GLOBAL_PleaseWait));
        resetScreenData();
        // A new task instance is created on every call, since an AsyncTask can be executed only
        // once.
        new getDriverDailyLogHOSRecapSummary().execute();
    }

    /**
     * Hides every row and clears only column 1, since enableScreenRow decides visibility from that
     * cell alone. Other cells keep old text, but their row stays hidden unless a new cursor row
     * for that date overwrites them. Column 9 gets column 7's colour back, so only new negatives show red.
     */
    private void resetScreenData()
    {
        //reset tables
        trTableRow1.setVisibility(View.GONE);
        trTableRow2.setVisibility(View.GONE);
        trTableRow3.setVisibility(View.GONE);
        trTableRow4.setVisibility(View.GONE);
        trTableRow5.setVisibility(View.GONE);
        trTableRow6.setVisibility(View.GONE);
        trTableRow7.setVisibility(View.GONE);
        trTableRow8.setVisibility(View.GONE);
        trTableRowMinus8.setVisibility(View.GONE);
        trTableRowMinus9.setVisibility(View.GONE);
        trTableRowMinus10.setVisibility(View.GONE);
        trTableRowMinus11.setVisibility(View.GONE);
        trTableRowMinus12.setVisibility(View.GONE);
        trTableRowMinus13.setVisibility(View.GONE);
        trTableRowMinus14.setVisibility(View.GONE);
        trTableTotals.setVisibility(View.GONE);


        // Only C1 is cleared; enableScreenRow looks at nothing else, so an emptied date cell is
        // enough to keep a row hidden.
        tvTableR1C1.setText("");
        tvTableR2C1.setText("");
        tvTableR3C1.setText("");
        tvTableR4C1.setText("");
        tvTableR5C1.setText("");
        tvTableR6C1.setText("");
        tvTableR7C1.setText("");
        tvTableR8C1.setText("");
        tvTableRMinus8C1.setText("");
        tvTableRMinus9C1.setText("");
        tvTableRMinus10C1.setText("");
        tvTableRMinus11C1.setText("");
        tvTableRMinus12C1.setText("");
        tvTableRMinus13C1.setText("");
        tvTableRMinus14C1.setText("");
        // The totals label lives in C1 too, so clearing it keeps the totals row hidden unless the
        // placeholder-date row comes back.
        tvTableTC1.setText("");
        for (TextView tv : new TextView[]{tvTableR1C9, tvTableR2C9, tvTableR3C9, tvTableR4C9, tvTableR5C9, tvTableR6C9, tvTableR7C9, tvTableR8C9, tvTableRMinus8C9, tvTableRMinus9C9, tvTableRMinus10C9, tvTableRMinus11C9, tvTableRMinus12C9, tvTableRMinus13C9, tvTableRMinus14C9}) tv.setTextColor(tvTableR1C7.getTextColors());


    }
    /**
     * Called only from onPostExecute after the cursor loop. Each row is shown or hidden by whether
     * its C1 cell was written during that load.
     */
    private void enableScreenData() {
            enableScreenRow(trTableRow1,tvTableR1C1);
            enableScreenRow(trTableRow2,tvTableR2C1);
            enableScreenRow(trTableRow3,tvTableR3C1);
            enableScreenRow(trTableRow4,tvTableR4C1);
            enableScreenRow(trTableRow5,tvTableR5C1);
            enableScreenRow(trTableRow6,tvTableR6C1);
            enableScreenRow(trTableRow7,tvTableR7C1);
            enableScreenRow(trTableRow8,tvTableR8C1);
            enableScreenRow(trTableRowMinus8,tvTableRMinus8C1);
            enableScreenRow(trTableRowMinus9,tvTableRMinus9C1);
            enableScreenRow(trTableRowMinus10,tvTableRMinus10C1);
            enableScreenRow(trTableRowMinus11,tvTableRMinus11C1);
            enableScreenRow(trTableRowMinus12,tvTableRMinus12C1);
            enableScreenRow(trTableRowMinus13,tvTableRMinus13C1);
            enableScreenRow(trTableRowMinus14,tvTableRMinus14C1);
            enableScreenRow(trTableTotals,tvTableTC1);


    }


    // a row is shown only when its first cell has text
    private void enableScreenRow(TableRow tableRow, TextView tv)
    {
        // For example, if the cursor held rows only for today and two days back, R8 and R6 have
        // text in C1 and are shown. The other thirteen day rows and the totals row stay GONE.
        if (tv.getText().length()>0) {
            tableRow.setVisibility(View.VISIBLE);
        } else {
            tableRow.setVisibility(View.GONE);
        }
    }

    /**
     * Always returns the empty string; the summary button treats an empty result as valid and a
     * non-empty one as a message to show.
     */
    private String verifyScreenData() {
        String myresult = "";

        return myresult;
    }


    /**
     * Inflates the hos_recap menu resource; returning true makes the menu displayable.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.hos_recap, menu);
        return true;
    }

    /**
     * The background step runs the cache call off the UI thread. The UI-thread step reads the
     * local table and writes the views, since views may only be touched there.
     */
    class getDriverDailyLogHOSRecapSummary extends AsyncTask<String, Void, ArrayList<String>>
    {
        /**
         * Computes today's date in the driver's configured time zone, not the device's, so the day
         * boundary follows the driver's zone.
         */
        @Override
        protected ArrayList<String> doInBackground(String... params)
        {
            String drivingDay = ETrackCertifiedUtilities.getCalendarDateNowAsString(eTrackMobileSharedPreferences.getDriverTimeZoneName());

            // Runs on the worker thread; getBaseContext is passed as the context the cache call
            // works with.
            ArrayList<String> resultArrayList = RestUtilities.CacheHOSDataSummarySingle(getBaseContext(), drivingDay);

            return resultArrayList;

        }

        /**
         * Runs on the UI thread after doInBackground. The table is filled from a local database
         * query for the current user, and the rows are then shown or hidden.
         */
        @Override
        protected void onPostExecute(ArrayList<String> pReturn) {
            // Both flags are reset again inside the try block; only the catch sets error to true,
            // and nothing in this method assigns a message to errorMsg.
            boolean error = false;
            String errorMsg = "";


            DecimalFormat priceFormat = new DecimalFormat("-#,##0.00");
            //region try.catch
            try {

                errorMsg = "";
                error = false;

                // Date and time now in the driver's time zone; each day key below is derived from
                // this single value, so all fifteen keys share one reference moment.
                String dateToday = ETrackCertifiedUtilities.getCalendarDateTimeNowAsString(eTrackMobileSharedPreferences.getDriverTimeZoneName());

                // Keys are compared to TableRowDate with String.equals, so getDateOnlyAsString
                // must produce exactly the same text format as the stored column. A different
                // format matches no row and leaves the table empty.
                String dateTodayMinus14days = ETrackCertifiedUtilities.getDateOnlyAsString(dateToday, -14);
                String dateTodayMinus13days = ETrackCertifiedUtilities.getDateOnlyAsString(dateToday, -13);
                String dateTodayMinus12days = ETrackCertifiedUtilities.getDateOnlyAsString(dateToday, -12);
                String dateTodayMinus11days = ETrackCertifiedUtilities.getDateOnlyAsString(dateToday, -11);
                String dateTodayMinus10days = ETrackCertifiedUtilities.getDateOnlyAsString(dateToday, -10);
                String dateTodayMinus9days = ETrackCertifiedUtilities.getDateOnlyAsString(dateToday, -9);
                String dateTodayMinus8days = ETrackCertifiedUtilities.getDateOnlyAsString(dateToday, -8);
                String dateTodayMinus7days = ETrackCertifiedUtilities.getDateOnlyAsString(dateToday, -7);
                String dateTodayMinus6days = ETrackCertifiedUtilities.getDateOnlyAsString(dateToday, -6);
                String dateTodayMinus5days = ETrackCertifiedUtilities.getDateOnlyAsString(dateToday, -5);
                String dateTodayMinus4days = ETrackCertifiedUtilities.getDateOnlyAsString(dateToday, -4);
                String dateTodayMinus3days = ETrackCertifiedUtilities.getDateOnlyAsString(dateToday, -3);
                String dateTodayMinus2days = ETrackCertifiedUtilities.getDateOnlyAsString(dateToday, -2);
                String dateTodayMinus1days = ETrackCertifiedUtilities.getDateOnlyAsString(dateToday, -1);
                // Offset zero gives today's date-only key, which maps to R8.
                String dateTodayMinus0days = ETrackCertifiedUtilities.getDateOnlyAsString(dateToday, 0);


                // Reads every stored row for the current user ID passed as a bind argument; rows
                // of other users in the same table are excluded.
                Cursor myCursor = database.rawQuery("SELECT * FROM " + "GetDriverDailyLogHOSRecapSummary"
                                + " WHERE " + "UserID"   + " = ? "
                        ,new String[]{eTrackMobileSharedPreferences.getCurrentUserID()}
                );


                // Each cursor row is routed by its date to one table row. A date outside the
                // fifteen days that is not the placeholder matches no branch and is skipped. If
                // two rows share a date, the later one overwrites the earlier one's cells.
                while (myCursor.moveToNext()) {
                    // These reads keep nothing, but each still needs its column to exist:
                    // getColumnIndex returns -1 for a missing name, the read fails, and control
                    // jumps to the catch block.
                    myCursor.getString(myCursor.getColumnIndex("DrivingDay"));
                    String  TableRowDate          =         myCursor.getString(myCursor.getColumnIndex("TableRowDate"));
                    myCursor.getString(myCursor.getColumnIndex("DriverID"));
                    myCursor.getString(myCursor.getColumnIndex("ShiftStartTime"));
                    String  TableRowTime          =         myCursor.getString(myCursor.getColumnIndex("TableRowTime"));
                    String  HoursOffDuty          =         myCursor.getString(myCursor.getColumnIndex("HoursOffDuty"));
                    String  HoursDriving          =         myCursor.getString(myCursor.getColumnIndex("HoursDriving"));
                    String  HoursAvailable        =         myCursor.getString(myCursor.getColumnIndex("HoursAvailable"));
                    myCursor.getString(myCursor.getColumnIndex("PartnerID"));
                    String  HoursSleeperBerth     =         myCursor.getString(myCursor.getColumnIndex("HoursSleeperBerth"));
                    String  HoursNotDriving       =         myCursor.getString(myCursor.getColumnIndex("HoursNotDriving"));
                    String  Total                 =         myCursor.getString(myCursor.getColumnIndex("Total"));
                    myCursor.getString(myCursor.getColumnIndex("ClientID"));




                    // Example: the row dated today fills R8; the row dated seven days back fills
                    // R1; the row dated eight days back fills RMinus8.
                    if (TableRowDate.equals(dateTodayMinus0days))
                    {//dateTodayMinus0days
                        tvTableR8C1.setText(TableRowDate);
                        tvTableR8C2.setText(TableRowTime);
                        tvTableR8C3.setText(HoursDriving);
                        tvTableR8C4.setText(HoursNotDriving);
                        tvTableR8C5.setText(HoursSleeperBerth);
                        tvTableR8C6.setText(HoursOffDuty);
                        tvTableR8C7.setText(Total);
                        tvTableR8C9.setText(HoursAvailable);
                        // Only turns red; within one load nothing turns it back. If a duplicate
                        // date first sets a negative value, the cell stays red even when a later
                        // positive value overwrites the text. A null HoursAvailable makes
                        // startsWith throw, which ends the loop through the catch block.
                        if (HoursAvailable.startsWith("-")) {
                            tvTableR8C9.setTextColor(Color.RED);
                        }
                    }
                    else if (TableRowDate.equals(dateTodayMinus1days)) {
                        // One day back goes into R7, the row just above today's.
                        tvTableR7C1.setText(TableRowDate);
                        tvTableR7C2.setText(TableRowTime);
                        tvTableR7C3.setText(HoursDriving);
                        tvTableR7C4.setText(HoursNotDriving);
                        tvTableR7C5.setText(HoursSleeperBerth);
                        tvTableR7C6.setText(HoursOffDuty);
                        tvTableR7C7.setText(Total);
                        tvTableR7C9.setText(HoursAvailable);
                        if (HoursAvailable.startsWith("-")) {
                            tvTableR7C9.setTextColor(Color.RED);
                        }
                    }
                    else if (TableRowDate.equals(dateTodayMinus2days)) {
                        // R6 is two days back; R5 to R2 below step back one day each.
                        tvTableR6C1.setText(TableRowDate);
                        tvTableR6C2.setText(TableRowTime);
                        tvTableR6C3.setText(HoursDriving);
                        tvTableR6C4.setText(HoursNotDriving);
                        tvTableR6C5.setText(HoursSleeperBerth);
                        tvTableR6C6.setText(HoursOffDuty);
                        tvTableR6C7.setText(Total);
                        tvTableR6C9.setText(HoursAvailable);
                        if (HoursAvailable.startsWith("-")) {
                            tvTableR6C9.setTextColor(Color.RED);
                        }
                    }
                    else if (TableRowDate.equals(dateTodayMinus3days)) {
                        tvTableR5C1.setText(TableRowDate);
                        tvTableR5C2.setText(TableRowTime);
                        tvTableR5C3.setText(HoursDriving);
                        tvTableR5C4.setText(HoursNotDriving);
                        tvTableR5C5.setText(HoursSleeperBerth);
                        tvTableR5C6.setText(HoursOffDuty);
                        tvTableR5C7.setText(Total);
                        tvTableR5C9.setText(HoursAvailable);
                        if (HoursAvailable.startsWith("-")) {
                            tvTableR5C9.setTextColor(Color.RED);
                        }
                    }
                    else if (TableRowDate.equals(dateTodayMinus4days)) {
                        tvTableR4C1.setText(TableRowDate);
                        tvTableR4C2.setText(TableRowTime);
                        tvTableR4C3.setText(HoursDriving);
                        tvTableR4C4.setText(HoursNotDriving);
                        tvTableR4C5.setText(HoursSleeperBerth);
                        tvTableR4C6.setText(HoursOffDuty);
                        tvTableR4C7.setText(Total);
                        tvTableR4C9.setText(HoursAvailable);
                        if (HoursAvailable.startsWith("-")) {
                            tvTableR4C9.setTextColor(Color.RED);
                        }
                    }
                    else if (TableRowDate.equals(dateTodayMinus5days)) {
                        tvTableR3C1.setText(TableRowDate);
                        tvTableR3C2.setText(TableRowTime);
                        tvTableR3C3.setText(HoursDriving);
                        tvTableR3C4.setText(HoursNotDriving);
                        tvTableR3C5.setText(HoursSleeperBerth);
                        tvTableR3C6.setText(HoursOffDuty);
                        tvTableR3C7.setText(Total);
                        tvTableR3C9.setText(HoursAvailable);
                        if (HoursAvailable.startsWith("-")) {
                            tvTableR3C9.setTextColor(Color.RED);
                        }
                    }
                    else if (TableRowDate.equals(dateTodayMinus6days)) {
                        tvTableR2C1.setText(TableRowDate);
                        tvTableR2C2.setText(TableRowTime);
                        tvTableR2C3.setText(HoursDriving);
                        tvTableR2C4.setText(HoursNotDriving);
                        tvTableR2C5.setText(HoursSleeperBerth);
                        tvTableR2C6.setText(HoursOffDuty);
                        tvTableR2C7.setText(Total);
                        tvTableR2C9.setText(HoursAvailable);
                        if (HoursAvailable.startsWith("-")) {
                            tvTableR2C9.setTextColor(Color.RED);
                        }
                    }
                    else if (TableRowDate.equals(dateTodayMinus7days)) {
                        // R1 is the oldest of the eight-row block, seven days back, so R1 to R8
                        // read oldest to newest.
                        tvTableR1C1.setText(TableRowDate);
                        tvTableR1C2.setText(TableRowTime);
                        tvTableR1C3.setText(HoursDriving);
                        tvTableR1C4.setText(HoursNotDriving);
                        tvTableR1C5.setText(HoursSleeperBerth);
                        tvTableR1C6.setText(HoursOffDuty);
                        tvTableR1C7.setText(Total);
                        tvTableR1C9.setText(HoursAvailable);
                        if (HoursAvailable.startsWith("-")) {
                            tvTableR1C9.setTextColor(Color.RED);
                        }
                    }
                    else if (TableRowDate.equals(dateTodayMinus8days)) {
                        // The Minus rows continue past R1; here the row name and the day offset
                        // are the same number.
                        tvTableRMinus8C1.setText(TableRowDate);
                        tvTableRMinus8C2.setText(TableRowTime);
                        tvTableRMinus8C3.setText(HoursDriving);
                        tvTableRMinus8C4.setText(HoursNotDriving);
                        tvTableRMinus8C5.setText(HoursSleeperBerth);
                        tvTableRMinus8C6.setText(HoursOffDuty);
                        tvTableRMinus8C7.setText(Total);
                        tvTableRMinus8C9.setText(HoursAvailable);
                        if (HoursAvailable.startsWith("-")) {
                            tvTableRMinus8C9.setTextColor(Color.RED);
                        }
                    }
                    else if (TableRowDate.equals(dateTodayMinus9days)) {
                        tvTableRMinus9C1.setText(TableRowDate);
                        tvTableRMinus9C2.setText(TableRowTime);
                        tvTableRMinus9C3.setText(HoursDriving);
                        tvTableRMinus9C4.setText(HoursNotDriving);
                        tvTableRMinus9C5.setText(HoursSleeperBerth);
                        tvTableRMinus9C6.setText(HoursOffDuty);
                        tvTableRMinus9C7.setText(Total);
                        tvTableRMinus9C9.setText(HoursAvailable);
                        if (HoursAvailable.startsWith("-")) {
                            tvTableRMinus9C9.setTextColor(Color.RED);
                        }
                    }
                    else if (TableRowDate.equals(dateTodayMinus10days)) {
                        // Ten days back; note the branches test offsets in increasing order, but
                        // each date matches at most one key so order does not change the result.
                        tvTableRMinus10C1.setText(TableRowDate);
                        tvTableRMinus10C2.setText(TableRowTime);
                        tvTableRMinus10C3.setText(HoursDriving);
                        tvTableRMinus10C4.setText(HoursNotDriving);
                        tvTableRMinus10C5.setText(HoursSleeperBerth);
                        tvTableRMinus10C6.setText(HoursOffDuty);
                        tvTableRMinus10C7.setText(Total);
                        tvTableRMinus10C9.setText(HoursAvailable);
                        if (HoursAvailable.startsWith("-")) {
                            tvTableRMinus10C9.setTextColor(Color.RED);
                        }
                    }
                    else if (TableRowDate.equals(dateTodayMinus11days)) {
                        tvTableRMinus11C1.setText(TableRowDate);
                        tvTableRMinus11C2.setText(TableRowTime);
                        tvTableRMinus11C3.setText(HoursDriving);
                        tvTableRMinus11C4.setText(HoursNotDriving);
                        tvTableRMinus11C5.setText(HoursSleeperBerth);
                        tvTableRMinus11C6.setText(HoursOffDuty);
                        tvTableRMinus11C7.setText(Total);
                        tvTableRMinus11C9.setText(HoursAvailable);
                        if (HoursAvailable.startsWith("-")) {
                            tvTableRMinus11C9.setTextColor(Color.RED);
                        }

                    }
                    else if (TableRowDate.equals(dateTodayMinus12days)) {
                        tvTableRMinus12C1.setText(TableRowDate);
                        tvTableRMinus12C2.setText(TableRowTime);
                        tvTableRMinus12C3.setText(HoursDriving);
                        tvTableRMinus12C4.setText(HoursNotDriving);
                        tvTableRMinus12C5.setText(HoursSleeperBerth);
                        tvTableRMinus12C6.setText(HoursOffDuty);
                        tvTableRMinus12C7.setText(Total);
                        tvTableRMinus12C9.setText(HoursAvailable);
                        if (HoursAvailable.startsWith("-")) {
                            tvTableRMinus12C9.setTextColor(Color.RED);
                        }

                    }
                    else if (TableRowDate.equals(dateTodayMinus13days)) {
                        tvTableRMinus13C1.setText(TableRowDate);
                        tvTableRMinus13C2.setText(TableRowTime);
                        tvTableRMinus13C3.setText(HoursDriving);
                        tvTableRMinus13C4.setText(HoursNotDriving);
                        tvTableRMinus13C5.setText(HoursSleeperBerth);
                        tvTableRMinus13C6.setText(HoursOffDuty);
                        tvTableRMinus13C7.setText(Total);
                        tvTableRMinus13C9.setText(HoursAvailable);
                        if (HoursAvailable.startsWith("-")) {
                            tvTableRMinus13C9.setTextColor(Color.RED);
                        }

                    }
                    else if (TableRowDate.equals(dateTodayMinus14days)) {
                        // Last dated branch; a row fourteen days back is the oldest the table can
                        // show.
                        tvTableRMinus14C1.setText(TableRowDate);
                        tvTableRMinus14C2.setText(TableRowTime);
                        tvTableRMinus14C3.setText(HoursDriving);
                        tvTableRMinus14C4.setText(HoursNotDriving);
                        tvTableRMinus14C5.setText(HoursSleeperBerth);
                        tvTableRMinus14C6.setText(HoursOffDuty);
                        tvTableRMinus14C7.setText(Total);
                        tvTableRMinus14C9.setText(HoursAvailable);
                        if (HoursAvailable.startsWith("-")) {
                            tvTableRMinus14C9.setTextColor(Color.RED);
                        }

                    }
                    else if (TableRowDate.equals("01/01/1900")) {
                        // the totals row is stored under this placeholder date
                        tvTableTC1.setText(getString(R.string.HOSRecap_Totals));
                        // The totals row shows only these four hour columns under the label. Its
                        // TableRowTime, Total and HoursAvailable values are read but not
                        // displayed.
                        tvTableTC3.setText(HoursDriving);
                        tvTableTC4.setText(HoursNotDriving);
                        tvTableTC5.setText(HoursSleeperBerth);
                        tvTableTC6.setText(HoursOffDuty);
                    }


                }

                // Closed only when the loop finishes without throwing.
                myCursor.close();
            } catch (Exception e) {
                // Any failure while reading or writing cells lands here. Rows filled before the
                // failure keep their text and are still shown by enableScreenData, unless the
                // connection check below returns first.
                error = true;
            }
            //endregion

            progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);

            // The progress dialog has already been dismissed above, so an error dialog never
            // appears on top of it.
            if (error) {
                // errorMsg is always empty at this point, so the shown message is always the
                // GLOBAL_HTTP_ERROR string.
                if (errorMsg.length() == 0) {
                    errorMsg = getString(R.string.GLOBAL_HTTP_ERROR);
                }

                // Returning here skips enableScreenData, so every row stays hidden as
                // resetScreenData left it, even rows filled before the failure.
                if (isConnectionDifficulty(errorMsg)) {
                    return;
                }

                // Built on myActivity because this code runs inside the inner task class rather
                // than the activity itself.
                AlertDialog myDialog = new AlertDialog.Builder(myActivity).create();
                myDialog.setMessage(errorMsg);
                myDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {


                    }
                });
                myDialog.show();
            }

            // Runs on success and on a non-connection error, after any dialog has been shown; it
            // makes visible only the rows whose date cell got text in this load.
            enableScreenData();
        }

    }

}
