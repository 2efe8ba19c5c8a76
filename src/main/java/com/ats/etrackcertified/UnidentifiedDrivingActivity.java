/*
 * Shows the signed-in driver's unidentified driving records read from a local SQLite table, lets
 * the driver tick rows, and claims the ticked ones through REST calls. onResume and the Detail
 * button start getRS_UnidentifiedDrivingList, whose success rebuilds the list from the table.
 * Claiming walks the list from its last position to its first through the shared index field: each
 * ticked row starts one save_UnidentifiedDrivingRecord task, and that task's success calls
 * processSave_UnidentifiedDrivingRecord again, so claims run one at a time. When the walk ends
 * after at least one claim, saveDriverDutyLog_Mult resends the current duty status timed one
 * second after the last claimed unit time, and the list is fetched again. One progress dialog
 * spans the whole chain and is dismissed by the final fetch or by the first error.
 */
package com.ats.etrackcertified;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.ats.etrackcertified.directconnectcommon.DirectConnectATSControlRecord;
import com.ats.etrackcertified.util.ConnectivityUtilities;
import com.ats.etrackcertified.util.ETrackCertifiedUtilities;
import com.ats.etrackcertified.util.RestUtilities;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class UnidentifiedDrivingActivity extends BaseActivity {
    private Button btnClaimUnidentifiedDriving = null;

    private Button btnDriverLogs = null;
    private Button btnDashboard = null;
    private ListView unidentifiedDrivingListView = null;
    private TextView tvEmpty = null;
    private TextView tvEmptyMessage = null;
    /**
     * The adapter is built on this same list instance, so loads clear and refill it in place and
     * then call notifyDataSetChanged instead of replacing the reference.
     */
    List<UnidentifiedDrivingObject> unidentifiedDrivingArray = new ArrayList<UnidentifiedDrivingObject>();
    private UnidentifiedDrivingAdapter unidentifiedDrivingAdapter;
    private ProgressDialog progressDialog = null;
    /**
     * Set once a save task has been started during the current claim walk; at the end of the walk
     * it decides whether a duty-status save is sent, and it is cleared just before that save
     * starts.
     */
    private boolean didClaimRecords = false;
    /**
     * Unit time of the most recently claimed row, in the 12-hour form "MM/dd/yyyy hh:mm:ss a";
     * saveDriverDutyLog_Mult overwrites it with a 24-hour value one second later, or with the
     * current time.
     */
    private String lastClaimedDate = "";
    /**
     * Cursor for the claim walk: every list load sets it to size - 1, and each step decrements it,
     * so -1 means no rows remain (or the list was empty).
     */
    private int index = -1;
    private static final String TAG = "UnidentifiedDriving";

    private Button btnDetail, btnSummary;

    /**
     * Wires views, the screen header and the buttons; the list itself is loaded later by onResume,
     * so the adapter starts on an empty list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unidentified_driving);
        this.database = ETrackCertifiedApplication.getDatabase();
        this.btnClaimUnidentifiedDriving = (Button) findViewById(R.id.btnClaimUnidentifiedDriving);
        this.btnDriverLogs = (Button) findViewById(R.id.btnDriverLogs);
        this.btnDashboard = (Button) findViewById(R.id.btnDashboard);
        this.unidentifiedDrivingListView = (ListView) findViewById(R.id.lvUnidentifiedDriving);
        this.tvEmpty = (TextView) findViewById(R.id.tvEmptyUnidentifiedDriving);
        this.tvEmptyMessage = (TextView) findViewById(R.id.tvEmptyMessage);

        btnDetail = findViewById(R.id.btn_udd_Detail);
        btnSummary = findViewById(R.id.btn_udd_Summary);

        this.tvHeaderWelcome = (TextView) findViewById(R.id.tvHeaderWelcome);
        this.tvHeaderCurrentStatus = (TextView) findViewById(R.id.tvHeaderCurrentStatus);
        this.tvHeaderPageTitle = (TextView) findViewById(R.id.tvHeaderPageTitle);
        this.tvHeaderDateTime = (TextView) findViewById(R.id.tvHeaderDateTime);
        this.tvHeaderDriver = (TextView) findViewById(R.id.tvHeaderDriver);
        this.tvHeaderCoDriver = (TextView) findViewById(R.id.tvHeaderCoDriver);
        this.tvHeaderFMCSAValue = (TextView) findViewById(R.id.tvFMCSAValue);
        this.mySHM = new ScreenHeaderManagerNew(this, this.tvHeaderWelcome, this.tvHeaderCurrentStatus, this.tvHeaderPageTitle, this.tvHeaderDateTime, this.tvHeaderDriver, this.tvHeaderCoDriver, this.tvHeaderFMCSAValue, 61);
        this.mySHM.setTimezoneAbbreviation(this.eTrackMobileSharedPreferences.getDriverTZAbbreviation());
        this.mySHM.seteTrackMobileSharedPreferences(this.eTrackMobileSharedPreferences);
        // The header manager is given the time zone abbreviation and preferences before start,
        // then asked to show the current status immediately.
        this.mySHM.start();
        this.mySHM.updateCurrentStatus();

        this.btnClaimUnidentifiedDriving.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offline presses only show a dialog; online presses open the progress dialog that
                // stays up until the claim chain finishes or fails, then start the walk at the
                // index left by the last list load.
                if(!ConnectivityUtilities.IsNetworkAvailable(UnidentifiedDrivingActivity.this)) {
                    AlertDialog myDialog = new AlertDialog.Builder(UnidentifiedDrivingActivity.this).create();
                    myDialog.setMessage(getString(R.string.UnidentifiedDriving_Cannot_Claim_Network));
                    myDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    myDialog.show();
                } else {
                    progressDialog = ETrackCertifiedUtilities.progressDialogShow(UnidentifiedDrivingActivity.this, progressDialog, getString(R.string.GLOBAL_Getting_Records));
                    processSave_UnidentifiedDrivingRecord();
                }
            }
        });

        this.btnDriverLogs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UnidentifiedDrivingActivity.this, DriverLogsMenuActivity.class);
                // Clearing the top and finishing this activity means returning from the menu does
                // not land back on this screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                UnidentifiedDrivingActivity.this.finish();
            }
        });

        this.btnDashboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UnidentifiedDrivingActivity.this, MainMenuActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                UnidentifiedDrivingActivity.this.finish();
            }
        });

        this.btnDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detail re-fetches from the server and reloads the table, which also resets the
                // index and discards ticks that were never claimed.
                refreshScreen();
            }
        });
        this.btnSummary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(UnidentifiedDrivingActivity.this, UnidentifiedDrivingSummaryActivity.class);
                // This activity is not finished here, so pressing back returns to it and onResume
                // reloads the list.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        //Set the adapter and ListView
        this.unidentifiedDrivingAdapter = new UnidentifiedDrivingAdapter(this, this.unidentifiedDrivingArray);
        unidentifiedDrivingListView.setAdapter(this.unidentifiedDrivingAdapter);
        /**
         * Allow the user to check/uncheck each record
         */
        unidentifiedDrivingListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Toggling keeps the model's "1"/"0" flag and the row's checkbox in step; the walk
                // reads only the model flag. A reload rebuilds the objects from the table's
                // CheckToClaim column, so ticks do not survive it.
                CheckBox CheckToClaim = (CheckBox) view.findViewById(R.id.cbrow_CheckToClaim);

                if (unidentifiedDrivingArray.get(position).getCheckToClaim().equals("1")) {
                    unidentifiedDrivingArray.get(position).setCheckToClaim("0");
                    CheckToClaim.setChecked(false);
                } else {
                    unidentifiedDrivingArray.get(position).setCheckToClaim("1");
                    CheckToClaim.setChecked(true);
                }
                Log.d(TAG, "Checked: " + position);
            }
        });
    }

    /**
     * Every return to this screen re-fetches the records and rebuilds the list, which resets the
     * claim index.
     */
    @Override
    public void onResume() {
        super.onResume();
        this.myScreenName = getString(R.string.GLOBAL_Unidentified_Driving_Records);
        setHeader(this.myScreenName);
        this.progressDialog = ETrackCertifiedUtilities.progressDialogShow(this, this.progressDialog, getString(R.string.GLOBAL_Getting_Records));
        new getRS_UnidentifiedDrivingList().execute();
    }



    /**
     * Same fetch as onResume but reuses the screen name already set there.
     */
    public void refreshScreen() {
        setHeader(myScreenName);
        this.progressDialog = ETrackCertifiedUtilities.progressDialogShow(this, this.progressDialog, getString(R.string.GLOBAL_Getting_Records));
        new getRS_UnidentifiedDrivingList().execute();

    }

    /**
     * Get a list of unidentified driving records for this user
     */
    class getRS_UnidentifiedDrivingList extends AsyncTask<String, Void, ArrayList<String>> {
        /**
         * Builds the URL from the endpoint name followed by partner, client, driver, login, device
         * and token in that order; the returned list carries the status message at element 0 and
         * the payload at element 1, as onPostExecute reads them.
         */
        @Override
        protected ArrayList<String> doInBackground(String... params) {
            String endPoint = "GetRS_UnidentifiedDrivingList";
            ArrayList<String> pa = new ArrayList<String>();
            pa.add(endPoint);
            pa.add(partnerID);
            pa.add(clientID);
            pa.add(driverID);
            pa.add(loginName);
            pa.add(deviceID);
            pa.add(token);

            String url = RestUtilities.BuildRestURL(pa);
            Log.d(TAG, "In getRS_UnidentifiedDrivingList: EndPoint: " + endPoint);

            ArrayList<String> connectionResultArray = new ArrayList<String>();
            return RestUtilities.ExecuteDisconnectedUrl(getBaseContext(), url, endPoint);
        }

        @Override
        protected void onPostExecute(ArrayList<String> pReturn) {
            String returnMsg = pReturn.get(0);
            String jSonString = pReturn.get(1);
            progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
            boolean error = true;

            // Both "." and ".D" count as success, and either one rebuilds the list from the local
            // table; anything else is treated as an error.
            if (".".equals(returnMsg) || ".D".equals(returnMsg)) {
                error = false;
                /*
                Get the data
                 */
                processGetRS_UnidentifiedDrivingList();
            }
            if (error) {// If there is an error...
                // Errors that isConnectionDifficulty accepts end silently here; other messages are
                // translated and shown in a dialog.
                if (!isConnectionDifficulty(returnMsg)) {
                    AlertDialog myDialog = new AlertDialog.Builder(UnidentifiedDrivingActivity.this).create();
                    myDialog.setMessage(translateReturnMessage(getBaseContext(), returnMsg));
                    myDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    myDialog.show();
                }
            }

        }
    }


    /**
     * Rebuilds the shared list from the local table for the current user only, ordered newest
     * first by ISODateTime, then resets the claim index and the empty label. If the query throws,
     * the exception is logged and the rows added before it stay in the list.
     */
    public void processGetRS_UnidentifiedDrivingList() {
        String CheckToClaim;
        String RecordNumber;
        String GPSUnitID;
        String UnitDateTime;
        String City;
        String State;
        String Event;
        String UTCDateTime;
        String ElapsedSeconds;
        this.unidentifiedDrivingArray.clear();

        try {
            Cursor c = database.rawQuery("SELECT * FROM GetRS_UnidentifiedDrivingList" +
                    " WHERE UserID = ? " +
                    " ORDER BY ISODateTime DESC", new String[] {eTrackMobileSharedPreferences.getCurrentUserID()} );

            while (c.moveToNext()) {
                CheckToClaim = c.getString(c.getColumnIndex("CheckToClaim"));
                RecordNumber = c.getString(c.getColumnIndex("RecordNumber"));
                GPSUnitID = c.getString(c.getColumnIndex("GPSUnitID"));
                UnitDateTime = c.getString(c.getColumnIndex("UnitDateTime"));
                City = c.getString(c.getColumnIndex("City"));
                State = c.getString(c.getColumnIndex("State"));
                Event = c.getString(c.getColumnIndex("Event"));
                UTCDateTime = c.getString(c.getColumnIndex("ISODateTimeUTC"));
                ElapsedSeconds = c.getString(c.getColumnIndex("ElapsedSeconds"));
                unidentifiedDrivingArray.add(new UnidentifiedDrivingObject(CheckToClaim, RecordNumber, GPSUnitID, UnitDateTime, City, State, Event, UTCDateTime, ElapsedSeconds));
            }
            c.close();
        } catch (Exception e) {
            Log.d(TAG, "Exception (M01): " + e.toString());
            String exceptionMsg = getString(R.string.GLOBAL_Error_Reading) + e.toString();
        }
        // The walk therefore starts at the oldest row: three rows give index 2 and are visited as
        // 2, 1, 0; an empty list gives -1, so a claim press goes straight to the end-of-walk
        // branch.
        this.index = this.unidentifiedDrivingArray.size() - 1;
        this.unidentifiedDrivingAdapter.notifyDataSetChanged();
        // INVISIBLE keeps the empty label's layout space even when rows are shown.
        if (unidentifiedDrivingArray.isEmpty()) {
            this.tvEmpty.setVisibility(View.VISIBLE);
        } else {
            this.tvEmpty.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Cycle through and see if we need to make any claims
     */
    public void processSave_UnidentifiedDrivingRecord() {
        // One step of the claim walk: it either starts one save task, skips an unticked row by
        // recursing, or, once index is below zero, ends the walk with a duty-status save or a
        // plain reload. Save tasks call back here on success, so the walk continues across
        // asynchronous round trips.
        Log.d(TAG, "processSave_UnidentifiedDrivingRecord: " + this.index);

        // The network is checked again at every step, since a walk can outlast the check made when
        // the button was pressed.
        if (ConnectivityUtilities.IsNetworkAvailable(this)) {
            if (this.index > -1) {
                if (unidentifiedDrivingArray.get(this.index).getCheckToClaim().equals("1")) {
                    // Make a rest call to save this record
                    String GPSUnitID = unidentifiedDrivingArray.get(this.index).getGPSUnitID();
                    String GPSUnitTime = unidentifiedDrivingArray.get(this.index).getUnitDateTime();
                    String RestRecordNumber = unidentifiedDrivingArray.get(this.index).getRecordNumber();
                    String UTCDateTime = unidentifiedDrivingArray.get(this.index).getUTCDateTime();
                    String ElapsedSeconds = unidentifiedDrivingArray.get(this.index).getElapsedSeconds();

                    // Because rows are visited oldest first, lastClaimedDate ends up holding the
                    // unit time of the ticked row nearest the top of the list.
                    this.didClaimRecords = true;
                    this.lastClaimedDate = GPSUnitTime;
                    // The index moves before the task starts, so the success callback resumes at
                    // the next row instead of resending this one.
                    this.index--;
                    new save_UnidentifiedDrivingRecord().execute(GPSUnitID, GPSUnitTime, RestRecordNumber, UTCDateTime, ElapsedSeconds);
                } else {
                    // Didn't select it to claim.  Decrement and try again
                    this.index--;
                    // Unticked rows are skipped by direct recursion, so the call depth grows with
                    // at most one call per row in the list.
                    processSave_UnidentifiedDrivingRecord();
                }
            } else {
                if (didClaimRecords) {
                    /**
                     * Submit the duty status after the claimed records
                     */
                    Log.d(TAG, "About to saveDriverDutyLog_Mult().execute():");
                    // Cleared before the task starts so that a later walk begins without a pending
                    // duty-status save.
                    this.didClaimRecords = false;
                    new saveDriverDutyLog_Mult().execute();
                } else {
                    // With nothing claimed, this fetch is what dismisses the progress dialog and
                    // rebuilds the list and index.
                    new getRS_UnidentifiedDrivingList().execute();
                }
            }
        } else {
            // Losing the network mid-walk stops it: the dialog closes and the list is rebuilt from
            // the table, where rows already claimed were deleted, so only unclaimed rows remain.
            progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
            processGetRS_UnidentifiedDrivingList();
            AlertDialog myDialog = new AlertDialog.Builder(UnidentifiedDrivingActivity.this).create();
            myDialog.setMessage(getString(R.string.UnidentifiedDriving_Cannot_Continue_Network));
            myDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            myDialog.show();
        }
    }
    /**
     * Claim this unidentified driving record
     */
    class save_UnidentifiedDrivingRecord extends AsyncTask<String, Void, ArrayList<String>> {
        @Override
        protected ArrayList<String> doInBackground(String... params) {
            // Parameter order matches the execute call in processSave_UnidentifiedDrivingRecord:
            // unit ID, unit time, record number, UTC time, elapsed seconds.
            String GPSUnitID = params[0];
            String GPSUnitTime = params[1];
            String RestRecordNumber = params[2];
            String UTCDateTime = params[3];
            String ElapsedSeconds = params[4];

            // This endpoint takes login, device and token before partner and client, unlike the
            // list fetch; the UTC time and elapsed seconds are not sent in the URL but go only to
            // the local update below.
            String endPoint = "Save_UnidentifiedDrivingRecord2";
            ArrayList<String> pa = new ArrayList<String>();
            pa.add(endPoint);
            pa.add(loginName);
            pa.add(deviceID);
            pa.add(token);
            pa.add(partnerID);
            pa.add(clientID);
            pa.add(GPSUnitID);
            pa.add(driverID);
            pa.add(GPSUnitTime);
            pa.add(RestRecordNumber);

            String url = RestUtilities.BuildRestURL(pa);
            Log.d(TAG, "In save_UnidentifiedDrivingRecord: EndPoint: " + endPoint);

            /**
             * Save this record to the database as well
             */
            RestUtilities.insertOrUpdateUnidentifiedDriverEventsAndDays(UTCDateTime, ElapsedSeconds);

            ArrayList<String> connectionResultArray = new ArrayList<String>();
            connectionResultArray = RestUtilities.ExecuteDisconnectedUrl(getBaseContext(), url, endPoint);

            //Need the RecordNumber to write to SQLite
            connectionResultArray.add(RestRecordNumber);
            return connectionResultArray;
        }

        @Override
        protected void onPostExecute(ArrayList<String> pReturn) {
            String returnMsg = pReturn.get(0);
            String jSonString = pReturn.get(1);
            String RestRecordNumber = pReturn.get(2);
            boolean error = true;
            // On success the row is deleted for this record and user, so it does not come back on
            // the reload at the end of the walk, and then the walk continues.
            if (".".equals(returnMsg) || ".D".equals(returnMsg)) {
                error = false;
                // Success!  Now remove it
                database.delete("GetRS_UnidentifiedDrivingList",
                        "RecordNumber = ? " +
                        " AND UserID = ? ",
                        new String[] {RestRecordNumber, eTrackMobileSharedPreferences.getCurrentUserID()});
                processSave_UnidentifiedDrivingRecord();
            }

            // On error the walk stops: no further step runs, the progress dialog closes, and no
            // reload follows.
            if (error) {// If there is an error...
                progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
                if (!isConnectionDifficulty(returnMsg)) {
                    AlertDialog myDialog = new AlertDialog.Builder(UnidentifiedDrivingActivity.this).create();
                    myDialog.setMessage(translateReturnMessage(getBaseContext(), returnMsg));
                    myDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    myDialog.show();
                }
            }
        }
    }


    /**
     * This class is used to change the drivers current duty status.
     * In this case, we only care about the change for the unidentified event(s) they just claimed.
     */
    class saveDriverDutyLog_Mult extends AsyncTask<String, Void, ArrayList<String>> {
        /**
         * Resends the driver's current duty status as a new event placed one second after the last
         * claimed unit time, also records it locally and forces a refresh of today's log.
         */
        @Override
        protected ArrayList<String> doInBackground(String... args) {

            // The current time is used only to choose which day's log is refreshed.
            String CurrentDateTime = "";
            CurrentDateTime = ETrackCertifiedUtilities.getCalendarDateTimeNowAsString(UnidentifiedDrivingActivity.this.eTrackMobileSharedPreferences.getDriverTimeZoneName());

            if(!UnidentifiedDrivingActivity.this.lastClaimedDate.equals("")) {
                // The unit time is read as 12-hour with AM/PM and written back as 24-hour MM/dd/yyyy. For
                // example, "... 11:59:59 PM" plus one second becomes the next day at "00:00:00".
                SimpleDateFormat dateFormatISO = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                SimpleDateFormat dateFormatUnit = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
                /**
                 * Start 1 second after the last claimed record's time.
                 */
                Calendar c = Calendar.getInstance();
                try {
                    // The 12-hour unit time is parsed and moved one second forward; for example
                    // "... 01:15:30 PM" becomes "... 13:15:31".
                    c.setTime(dateFormatUnit.parse(UnidentifiedDrivingActivity.this.lastClaimedDate));
                    c.add(Calendar.SECOND, 1);

                    UnidentifiedDrivingActivity.this.lastClaimedDate = dateFormatISO.format(c.getTime());

                } catch (ParseException e) {
                    // On a parse failure the event time falls back to now in the driver's time
                    // zone, which later code reads with the same 24-hour pattern.
                    UnidentifiedDrivingActivity.this.lastClaimedDate = ETrackCertifiedUtilities.getCalendarDateTimeNowAsString(UnidentifiedDrivingActivity.this.eTrackMobileSharedPreferences.getDriverTimeZoneName());
                    e.printStackTrace();
                    Log.e(TAG, "Exception: " + e.getMessage());
                }
            } else {
                // With no claimed time recorded, the event is placed at the current time.
                UnidentifiedDrivingActivity.this.lastClaimedDate = ETrackCertifiedUtilities.getCalendarDateTimeNowAsString(UnidentifiedDrivingActivity.this.eTrackMobileSharedPreferences.getDriverTimeZoneName());
            }

            // The status sent is the one already stored in preferences; only the event time
            // reflects the claim.
            String DutyStatusNumber = UnidentifiedDrivingActivity.this.eTrackMobileSharedPreferences.getCurrentStatusNumber();
            String Location = "";
            String Comment = "";
            String BolNumber = "";
            String OdometerValue = "";
            String LogSplitToDLOG = "0";
            String EventTypeCode = "1";

            DirectConnectATSControlRecord[] myATSRecord;
            // Speed, engine power, motion, diagnostic status and ECM connection are all taken from
            // the first element of the control-record array.
            myATSRecord = ETrackCertifiedApplication.myClientManager.GetATSControlRecord();

            String Speed = String.valueOf(myATSRecord[0].getSpeed());
            String EnginePowerStatus = myATSRecord[0].getEnginePowerStatus();
            String VehicleMotionStatus = myATSRecord[0].getVehicleMotionStatus();
            String ElapsedSeconds = "0";
            String DiagnosticStatus = myATSRecord[0].getDiagnosticStatus();
            String ECMConnectionID = myATSRecord[0].getECMConnectionID();


            // The adjusted time is encoded and sent in two positions, followed by the driver's
            // time zone abbreviation and offset hours; the remaining fields are sent empty or as
            // fixed values.
            String endPoint = "SaveDriverDutyLog9_Mult";
            ArrayList<String> pa = new ArrayList<String>();
            pa.add(endPoint);
            pa.add(loginName);
            pa.add(deviceID);
            pa.add(token);
            pa.add(partnerID);
            pa.add(clientID);
            pa.add(driverID);
            pa.add(RestUtilities.IPIEncode(UnidentifiedDrivingActivity.this.lastClaimedDate));
            pa.add(DutyStatusNumber);
            pa.add(RestUtilities.IPIEncode(UnidentifiedDrivingActivity.this.lastClaimedDate));
            pa.add(UnidentifiedDrivingActivity.this.eTrackMobileSharedPreferences.getDriverTZAbbreviation());
            pa.add(Integer.toString(UnidentifiedDrivingActivity.this.eTrackMobileSharedPreferences.getDriverTimeZoneOffsetHours()));
            pa.add(Comment);
            pa.add(Location);
            pa.add(BolNumber);
            pa.add(OdometerValue);
            pa.add(LogSplitToDLOG);
            pa.add(EventTypeCode);
            pa.add(Speed);
            pa.add(EnginePowerStatus);
            pa.add(VehicleMotionStatus);
            pa.add(ElapsedSeconds);
            pa.add(DiagnosticStatus);
            pa.add(ECMConnectionID);


            String url = RestUtilities.BuildRestURL(pa);
            Log.d(TAG, "In saveDriverDutyLog: EndPoint: " + endPoint);

            /**
             * Save this record to the database as well
             */
            RestUtilities.SaveLogDutyStatusChange(DutyStatusNumber);

            // Today's date is cut from "MM/dd/yyyy HH:mm:ss" down to "MM/dd/yyyy" to pick the log
            // to refresh.
            RestUtilities.ForceRefreshOfDDL(ETrackCertifiedUtilities.getDateTimeWithFormats(CurrentDateTime, "MM/dd/yyyy HH:mm:ss", "MM/dd/yyyy"));

            ArrayList<String> connectionResultArray = new ArrayList<String>();
            connectionResultArray = RestUtilities.ExecuteDisconnectedUrl(getBaseContext(), url, endPoint);

            /*
            Save off data for later use
             */
            connectionResultArray.add(ETrackCertifiedUtilities.getDateTimeWithFormats(UnidentifiedDrivingActivity.this.lastClaimedDate, "MM/dd/yyyy HH:mm:ss", "M/d/yyyy hh:mm:ss a"));
            connectionResultArray.add(DutyStatusNumber);


            return connectionResultArray;
        }

        @Override
        protected void onPostExecute(ArrayList<String> pReturn) {
            String returnMsg = pReturn.get(0);
            String jSonString = pReturn.get(1);
            String strCurrentDateTime = pReturn.get(2);
            String DutyStatusNumber = pReturn.get(3);
            boolean error = true;
            // "." is success with no preference change; ".D" is success that also stores the
            // status label, number and since-time in preferences.
            if (".".equals(returnMsg)) {
                error = false;
            } else if (".D".equals(returnMsg)) {
                error = false;

                // Mapping used: 1 or 8 Off Duty, 2 Sleeper Berth, 4, 6, 10 or 13 On Duty Not
                // Driving, 5 Wait On Well, 7 Personal Conveyance, 9 Yard Move, 12 Rest Break; any
                // other number, such as "3", leaves preferences unchanged.
                if (DutyStatusNumber.equals("1") || DutyStatusNumber.equals("8")) {
                    UnidentifiedDrivingActivity.this.eTrackMobileSharedPreferences.setCurrentStatus(getString(R.string.GLOBAL_Off_Duty));
                    UnidentifiedDrivingActivity.this.eTrackMobileSharedPreferences.setCurrentStatusNumber(DutyStatusNumber);
                    UnidentifiedDrivingActivity.this.eTrackMobileSharedPreferences.setCurrentStatusSinceDateTime(strCurrentDateTime);
                } else if (DutyStatusNumber.equals("2")) {
                    UnidentifiedDrivingActivity.this.eTrackMobileSharedPreferences.setCurrentStatus(getString(R.string.GLOBAL_Sleeper_Berth));
                    UnidentifiedDrivingActivity.this.eTrackMobileSharedPreferences.setCurrentStatusNumber(DutyStatusNumber);
                    UnidentifiedDrivingActivity.this.eTrackMobileSharedPreferences.setCurrentStatusSinceDateTime(strCurrentDateTime);
                } else if (DutyStatusNumber.equals("4") || DutyStatusNumber.equals("6") || DutyStatusNumber.equals("10") || DutyStatusNumber.equals("13")) {
                    UnidentifiedDrivingActivity.this.eTrackMobileSharedPreferences.setCurrentStatus(getString(R.string.GLOBAL_On_Duty_Not_Driving));
                    UnidentifiedDrivingActivity.this.eTrackMobileSharedPreferences.setCurrentStatusNumber(DutyStatusNumber);
                    UnidentifiedDrivingActivity.this.eTrackMobileSharedPreferences.setCurrentStatusSinceDateTime(strCurrentDateTime);
                } else if (DutyStatusNumber.equals("5")) {
                    UnidentifiedDrivingActivity.this.eTrackMobileSharedPreferences.setCurrentStatus(getString(R.string.GLOBAL_Wait_On_Well));
                    UnidentifiedDrivingActivity.this.eTrackMobileSharedPreferences.setCurrentStatusNumber(DutyStatusNumber);
                    UnidentifiedDrivingActivity.this.eTrackMobileSharedPreferences.setCurrentStatusSinceDateTime(strCurrentDateTime);
                } else if (DutyStatusNumber.equals("7")) {
                    UnidentifiedDrivingActivity.this.eTrackMobileSharedPreferences.setCurrentStatus(getString(R.string.GLOBAL_Personal_Conveyance));
                    UnidentifiedDrivingActivity.this.eTrackMobileSharedPreferences.setCurrentStatusNumber(DutyStatusNumber);
                    UnidentifiedDrivingActivity.this.eTrackMobileSharedPreferences.setCurrentStatusSinceDateTime(strCurrentDateTime);
                } else if (DutyStatusNumber.equals("9")) {
                    UnidentifiedDrivingActivity.this.eTrackMobileSharedPreferences.setCurrentStatus(getString(R.string.GLOBAL_Yard_Move));
                    UnidentifiedDrivingActivity.this.eTrackMobileSharedPreferences.setCurrentStatusNumber(DutyStatusNumber);
                    UnidentifiedDrivingActivity.this.eTrackMobileSharedPreferences.setCurrentStatusSinceDateTime(strCurrentDateTime);
                } else if (DutyStatusNumber.equals("12")) {
                    UnidentifiedDrivingActivity.this.eTrackMobileSharedPreferences.setCurrentStatus(getString(R.string.GLOBAL_Rest_Break));
                    UnidentifiedDrivingActivity.this.eTrackMobileSharedPreferences.setCurrentStatusNumber(DutyStatusNumber);
                    UnidentifiedDrivingActivity.this.eTrackMobileSharedPreferences.setCurrentStatusSinceDateTime(strCurrentDateTime);
                }
            }

            /**
             * On success, reload the list of unidentified driving records for this driver
             */
            if (!error) {
                 // The reload's onPostExecute dismisses the progress dialog and rebuilds the list
                 // and index, ending the claim chain.
                 new getRS_UnidentifiedDrivingList().execute();
            } else {
                // On error the progress dialog closes here; for messages that are not connection
                // difficulties, pressing OK opens the main menu without finishing this activity.
                progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
                if (!isConnectionDifficulty(returnMsg)) {
                    AlertDialog myDialog = new AlertDialog.Builder(UnidentifiedDrivingActivity.this).create();
                    myDialog.setMessage(translateReturnMessage(getBaseContext(), returnMsg));
                    myDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(UnidentifiedDrivingActivity.this, MainMenuActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    });
                    myDialog.show();
                }
            }
        }
    }
}
