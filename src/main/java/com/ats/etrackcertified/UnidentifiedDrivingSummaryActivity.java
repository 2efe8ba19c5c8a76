/*
 * An Android screen listing per-day summaries of unidentified driving for the current user. Each
 * time the screen resumes, or the Summary tab is tapped, it shows a progress dialog and runs a
 * background REST call to the GetRS_UnidentifiedDrivingSummary end point. When the call finishes,
 * on the UI thread, a return message of "." or ".D" makes it load rows from the local table of the
 * same name into the list the adapter wraps. Any other message is shown in an alert unless
 * isConnectionDifficulty accepts it. The adapter is attached in onCreate, before the first fetch
 * in onResume, and both share one list object that is refilled in place.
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
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ats.etrackcertified.util.ETrackCertifiedUtilities;
import com.ats.etrackcertified.util.RestUtilities;

import java.util.ArrayList;
import java.util.List;

public class UnidentifiedDrivingSummaryActivity extends BaseActivity {

    //  Debug Message Tag
    private static final String TAG = "Unidentified Summary";

    private UnidentifiedDrivingSummaryAdapter unidentifiedDrivingSummaryAdapter;
    private ListView unidentifiedDrivingSummaryListView = null;
    private TextView tvEmpty = null;
    private TextView tvEmptyMessage = null;
    /**
     * The adapter is built over this exact list object, and
     * processGetRS_UnidentifiedDrivingSummary clears and refills it in place; assigning a new list
     * here would leave the ListView showing the old one.
     */
    List<UnidentifiedDrivingSummaryObject> unidentifiedDrivingSummaryArray = new ArrayList<UnidentifiedDrivingSummaryObject>();

    /**
     * The value returned by progressDialogShow and progressDialogDismiss replaces this field each
     * time, so the dismiss in onPostExecute acts on whatever dialog the latest fetch stored here.
     */
    private ProgressDialog progressDialog = null;

    private Button btnDriverLogs = null;
    private Button btnDashboard = null;

    // Tabs
    private Button btnDetail;
    private Button btnSummary;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unidentified_driving_summary);

        //  Open connection to database
        database = ETrackCertifiedApplication.getDatabase();

        //  ListView and Empty Table message.
        unidentifiedDrivingSummaryListView = (ListView) findViewById(R.id.lvUnidentifiedDrivingSummary);
        tvEmpty = (TextView) findViewById(R.id.tvEmptyUnidentifiedDrivingSummary);
        tvEmptyMessage = (TextView) findViewById(R.id.tvEmptyMessage);

        // Setup Tabs
        btnDetail = (Button) findViewById(R.id.btn_uds_Detail);
        btnSummary = (Button) findViewById(R.id.btn_uds_Summary);

        btnDriverLogs = (Button) findViewById(R.id.btnDriverLogs);
        btnDashboard = (Button) findViewById(R.id.btnDashboard);

        //  Wire-up the screen header elements.
        tvHeaderWelcome = (TextView) findViewById(R.id.tvHeaderWelcome);
        tvHeaderCurrentStatus = (TextView) findViewById(R.id.tvHeaderCurrentStatus);
        tvHeaderPageTitle = (TextView) findViewById(R.id.tvHeaderPageTitle);
        tvHeaderDateTime = (TextView) findViewById(R.id.tvHeaderDateTime);
        tvHeaderDriver = (TextView) findViewById(R.id.tvHeaderDriver);
        tvHeaderCoDriver = (TextView) findViewById(R.id.tvHeaderCoDriver);
        tvHeaderFMCSAValue = (TextView) findViewById(R.id.tvFMCSAValue);

        mySHM = new ScreenHeaderManagerNew(this,
                tvHeaderWelcome,
                tvHeaderCurrentStatus,
                tvHeaderPageTitle,
                tvHeaderDateTime,
                tvHeaderDriver,
                tvHeaderCoDriver,
                tvHeaderFMCSAValue,
                61);

        mySHM.setTimezoneAbbreviation(eTrackMobileSharedPreferences.getDriverTZAbbreviation());
        mySHM.seteTrackMobileSharedPreferences(eTrackMobileSharedPreferences);
        mySHM.start();
        mySHM.updateCurrentStatus();

        //
        //  Wire up the Tabs Button
        //
        btnDetail.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(UnidentifiedDrivingSummaryActivity.this, UnidentifiedDrivingActivity.class);
                // clear the activities above the target
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // finish() removes this screen as well, so Back from the detail screen does not
                // return to this summary.
                finish();
            }
        });

        btnSummary.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Re-runs the same fetch as onResume; the header title comes from myScreenName,
                // which onResume set.
                refreshScreen();
            }
        });

        //
        //  Wire up the Menu Button
        //
        btnDriverLogs.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(UnidentifiedDrivingSummaryActivity.this, DriverLogsMenuActivity.class);
                // clear the activities above the target
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // As with the tabs, the target is brought forward with CLEAR_TOP and this screen
                // is closed.
                finish();
            }
        });

        btnDashboard.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(UnidentifiedDrivingSummaryActivity.this, MainMenuActivity.class);
                // clear the activities above the target
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

        //
        //  Create and link the ListView to the Adapter.
        //
        unidentifiedDrivingSummaryAdapter = new UnidentifiedDrivingSummaryAdapter(this, unidentifiedDrivingSummaryArray);
        // The adapter must exist before onResume starts the first fetch, because onPostExecute
        // ends by calling notifyDataSetChanged on it.
        unidentifiedDrivingSummaryListView.setAdapter(unidentifiedDrivingSummaryAdapter);

    }

    /**
     * Runs on every return to the screen, not only after onCreate, so the summary is fetched again
     * each time it becomes visible.
     */
    @Override
    public void onResume() {
        super.onResume();

        //  Set up the screen header
        myScreenName = getString(R.string.GLOBAL_Unidentified_Driving_Summary);
        setHeader(myScreenName);

        //  Show the Getting Records message
        progressDialog = ETrackCertifiedUtilities.progressDialogShow(UnidentifiedDrivingSummaryActivity.this, progressDialog, getString(R.string.GLOBAL_Getting_Records));

        //  Asyncronously execute the getRS_UnidentifiedDrivingSummary Rest call.
        getRS_UnidentifiedDrivingSummary transmit_orRS_UnidentifiedDrivingSummary = new getRS_UnidentifiedDrivingSummary();
        transmit_orRS_UnidentifiedDrivingSummary.execute();

    }

    /**
     * Same steps as onResume except that myScreenName is not reassigned, so this relies on
     * onResume having already run.
     */
    public void refreshScreen() {

        //  Set up the screen header
        setHeader(myScreenName);

        //  Show the Getting Records message
        progressDialog = ETrackCertifiedUtilities.progressDialogShow(UnidentifiedDrivingSummaryActivity.this, progressDialog, getString(R.string.GLOBAL_Getting_Records));

        //  Asyncronously execute the getRS_UnidentifiedDrivingSummary Rest call.
        getRS_UnidentifiedDrivingSummary transmit_Records = new getRS_UnidentifiedDrivingSummary();
        transmit_Records.execute();
    }


    /**
     * doInBackground runs on a worker thread and only builds and executes the URL; all view and
     * database work waits for onPostExecute on the UI thread.
     */
    class getRS_UnidentifiedDrivingSummary extends AsyncTask<String, Void, ArrayList<String>> {

        @Override
        protected ArrayList<String> doInBackground(String... params) {

            //  GetRS_UnidentifiedDrivingSummary
            String endPoint = "GetRS_UnidentifiedDrivingSummary";
            // create a parameter list
            ArrayList<String> parameterArrayList = new ArrayList<String>();
            // The end point goes first, followed by the identifiers and token; this order is what
            // BuildRestURL receives, so changing it changes the URL that is built.
            parameterArrayList.add(endPoint);
            parameterArrayList.add(partnerID);
            parameterArrayList.add(clientID);
            parameterArrayList.add(driverID);
            parameterArrayList.add(loginName);
            parameterArrayList.add(deviceID);
            parameterArrayList.add(token);

            //  Build the REST url
            String url = RestUtilities.BuildRestURL(parameterArrayList);
            //  The url carries the session token, so only the end point is logged.
            Log.d(TAG, "In getRS_UnidentifiedDrivingSummary: End point: " + endPoint);

            // execute the url
            ArrayList<String> returnResults = new ArrayList<String>();

            // The returned list is read by position: index 0 holds the return message and index 1
            // holds the return code.
            returnResults = RestUtilities.ExecuteDisconnectedUrl(getBaseContext(), url, endPoint);

            return (returnResults);
        }

        @Override
        protected void onPostExecute(ArrayList<String> pReturn) {

            //  Any message other than "." or ".D" is reported instead of loading the local table.
            String returnMsg = pReturn.get(0);
            String jsonData = pReturn.get(0);
            String httpSC = pReturn.get(1);

            //  Dismiss modal progressDialog
            progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);

            Boolean checkConnectionDifficulty = false;

            // Because equals is called on the literal, a null message does not throw here; like ""
            // or any text other than "." and ".D", it takes the else branch.
            if (".".equals(returnMsg) || ".D".equals(returnMsg)) {
                //  Load the records from the local table.
                processGetRS_UnidentifiedDrivingSummary();

            } else {
                //  Connection Difficulty
                checkConnectionDifficulty = true;
            }

            if (checkConnectionDifficulty) {
                // When isConnectionDifficulty returns true, no alert is raised here; otherwise the
                // translated message is shown with a single OK button that only closes the dialog.
                if (!isConnectionDifficulty(returnMsg)) {
                    AlertDialog myDialog = new AlertDialog.Builder(UnidentifiedDrivingSummaryActivity.this).create();
                    myDialog.setMessage(translateReturnMessage(getBaseContext(), returnMsg));
                    myDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            return;
                        }
                    });
                    myDialog.show();
                }
            }
        }
    }

    /**
     * Reads the local GetRS_UnidentifiedDrivingSummary table rather than the REST reply, filtered
     * to the current user ID and ordered newest ISODateTime first, then refreshes the list and the
     * empty-message view.
     */
    public void processGetRS_UnidentifiedDrivingSummary() {


        String mDrivingDay = "";
        String mHoursOnDuty = "";
        String mHoursDriving = "";
        String mMilesDriven = "";

        //  Clear the unidentifiedDrivingSummaryArray contents.
        unidentifiedDrivingSummaryArray.clear();

        try {

            //  Create a summary records cursor.
            Cursor RecordsCursor = database.rawQuery("SELECT * FROM GetRS_UnidentifiedDrivingSummary"
                            + " WHERE UserID = ? "
                            + " ORDER BY ISODateTime DESC",
                    new String[]{eTrackMobileSharedPreferences.getCurrentUserID()});

            //  Loop through the cursor to load the unidentifiedDrivingSummaryArray.
            while (RecordsCursor.moveToNext())
            {

                // Each of the four columns is looked up by name on every row, so the column order
                // of SELECT * does not matter.
                mDrivingDay = RecordsCursor.getString(RecordsCursor.getColumnIndex("DrivingDay"));
                mHoursOnDuty = RecordsCursor.getString(RecordsCursor.getColumnIndex("HoursOnDuty"));
                mHoursDriving = RecordsCursor.getString(RecordsCursor.getColumnIndex("HoursDriving"));
                mMilesDriven = RecordsCursor.getString(RecordsCursor.getColumnIndex("MilesDriven"));

                unidentifiedDrivingSummaryArray.add(new UnidentifiedDrivingSummaryObject(mDrivingDay,
                        mHoursOnDuty,
                        mHoursDriving,
                        mMilesDriven));

            }
            RecordsCursor.close();
        } catch (Exception e) {
            // The exception is logged and swallowed, so the code below still runs and shows an
            // empty or partial list.
            Log.d(TAG, "Exception (M01): " + e.toString());
            String errorMsg = "Error reading records: " + e.toString();
        }

        //  Notify the adapter that something has changed.
        unidentifiedDrivingSummaryAdapter.notifyDataSetChanged();

        // Determine if ListView is empty.
        if (unidentifiedDrivingSummaryArray.isEmpty()) {
            // Make the empty message visible.
            tvEmpty.setVisibility(View.VISIBLE);
        } else {
            //  Make the empty view invisible.
            tvEmpty.setVisibility(View.INVISIBLE);
        }
    }

}
