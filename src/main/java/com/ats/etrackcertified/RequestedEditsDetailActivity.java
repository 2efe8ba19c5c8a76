/*
 * Shows one requested edit to a driver's duty-status log and lets the driver confirm or reject it.
 * onCreate fills the screen from the Intent extras and derives the driving day from the status
 * change time. onResume then chains background calls: the review is saved to the server, the daily
 * log graph for that day is fetched and drawn, and when that day is today the header status is
 * refreshed. Confirm or Reject sends the driver's decision and note, and on success the local copy
 * of the edit is deleted and the driver moves to the remaining edits or the main menu.
 */
package com.ats.etrackcertified;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ats.etrackcertified.util.ETrackCertifiedUtilities;
import com.ats.etrackcertified.util.RestUtilities;

import java.util.ArrayList;

public class RequestedEditsDetailActivity extends BaseActivity {

    /**
     * Log tag for the background tasks; the two process methods log under the same text written
     * out literally.
     */
    private static final String TAG = "RequestedEditsDetail";

    private TextView RequestedByTextView;
    private TextView LocationTextView;
    private TextView StatusDateTimeTextView;
    private TextView StatusTextView;
    /**
     * Shows the decoded daily log graph or image and stays empty until the resume chain reaches
     * the graph step.
     */
    private ImageView ddlImageView;

    /**
     * Fields for the edit being reviewed, filled from the Intent extras in onCreate and sent as
     * URL arguments by the save tasks; confirmed, rejected and dutyStatusNote are set only by the
     * Confirm and Reject buttons.
     */
    private String statusChangeDateTime;
    private String dutyStatusName;
    private String manualChangeReason;
    private String locationFromDriver;
    private String messageToDriver;
    private String requestedBy;
    private String sequenceNumber;
    /**
     * Sent as the strings "1" and "0": Confirm sets confirmed "1" and rejected "0", Reject sets
     * the reverse, so exactly one of them is "1" whenever saveRequestedEdit runs.
     */
    private String confirmed;
    private String rejected;
    private String dutyStatusNote;

    private TextView ReasonTextView;
    private TextView MessageFromAdminTextView;
    private EditText DutyStatusNoteEditText;
    private Button btnConfirm = null;
    private Button btnReject = null;
    private Button btnDashboard;

    /**
     * Recomputed in onResume from the driver's time zone; DateToday is compared with drivingDay to
     * decide whether the header status is refreshed after the graph loads.
     */
    private String DateTimeToday;
    private String DateToday;

    /**
     * Date part of statusChangeDateTime in MM/dd/yyyy form, used for the server request and the
     * local table lookup; it stays null when the activity starts without extras.
     */
    private String drivingDay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_requested_edits_detail);

        // Database handle used by both process methods, each of which copies it into a local
        // variable before querying.
        database = ETrackCertifiedApplication.getDatabase();

        btnConfirm = (Button) findViewById(R.id.btnConfirm);
        btnReject = (Button) findViewById(R.id.btnReject);
        btnDashboard = (Button) findViewById(R.id.btnDashboard);

        StatusDateTimeTextView = (TextView) findViewById(R.id.tvStatusDateTimeDisplay);
        StatusTextView = (TextView) findViewById(R.id.tvStatusDisplay);
        LocationTextView = (TextView) findViewById(R.id.tvLocationDisplay);
        RequestedByTextView = (TextView) findViewById(R.id.tvRequestedByDisplay);
        ReasonTextView = (TextView) findViewById(R.id.tvReasonDisplay);
        MessageFromAdminTextView = (TextView) findViewById(R.id.tvMessageFromAdminDisplay);
        DutyStatusNoteEditText = (EditText) findViewById(R.id.etRequestedEditsNote);
        ddlImageView = (ImageView) findViewById(R.id.imageDDLRequestedEdits);

        // Assign pointers to TextViews at top of screen to be managed by mySHM thread
        tvHeaderWelcome = (TextView) findViewById(R.id.tvHeaderWelcome);
        tvHeaderCurrentStatus = (TextView) findViewById(R.id.tvHeaderCurrentStatus);
        tvHeaderPageTitle = (TextView) findViewById(R.id.tvHeaderPageTitle);
        tvHeaderDateTime = (TextView) findViewById(R.id.tvHeaderDateTime);
        tvHeaderDriver = (TextView) findViewById(R.id.tvHeaderDriver);
        tvHeaderCoDriver = (TextView) findViewById(R.id.tvHeaderCoDriver);
        tvHeaderFMCSAValue = (TextView) findViewById(R.id.tvFMCSAValue);

        // Must be instantiated after the above TextView pointers are initialized
        mySHM = new ScreenHeaderManagerNew(this, tvHeaderWelcome, tvHeaderCurrentStatus,
                tvHeaderPageTitle, tvHeaderDateTime, tvHeaderDriver, tvHeaderCoDriver, tvHeaderFMCSAValue, 61);
        mySHM.setTimezoneAbbreviation(eTrackMobileSharedPreferences.getDriverTZAbbreviation());
        mySHM.seteTrackMobileSharedPreferences(eTrackMobileSharedPreferences);
        mySHM.start();
        mySHM.updateCurrentStatus();

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Shown before the save starts; saveRequestedEdit.onPostExecute dismisses it
                // whether the call succeeds or fails.
                progressDialog = ETrackCertifiedUtilities.progressDialogShow(RequestedEditsDetailActivity.this, progressDialog, getString(R.string.GLOBAL_Getting_Records));
                // Re-reads the time from the screen, which onCreate filled from the same extra, so
                // the value sent matches the one displayed.
                statusChangeDateTime = StatusDateTimeTextView.getText().toString();
                confirmed = "1";
                rejected = "0";
                // The note is read at click time, so the latest text is sent; an empty box sends
                // an empty string.
                dutyStatusNote = DutyStatusNoteEditText.getText().toString();
                (new saveRequestedEdit()).execute();
            }
        });

        btnReject.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Same steps as Confirm with the two flags reversed; both buttons end in the same
                // saveRequestedEdit task.
                progressDialog = ETrackCertifiedUtilities.progressDialogShow(RequestedEditsDetailActivity.this, progressDialog, getString(R.string.GLOBAL_Getting_Records));

                statusChangeDateTime = StatusDateTimeTextView.getText().toString();
                confirmed = "0";
                rejected = "1";
                dutyStatusNote = DutyStatusNoteEditText.getText().toString();
                (new saveRequestedEdit()).execute();
            }
        });

        btnDashboard.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // FLAG_ACTIVITY_CLEAR_TOP with finish() returns to the main menu instance already
                // in the task, if there is one, and closes the activities above it, including this
                // one, instead of stacking a new copy.
                Intent myIntent = new Intent(RequestedEditsDetailActivity.this, MainMenuActivity.class);
                myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(myIntent);
                finish();
            }
        });

        // Every value shown and sent comes from these extras; without extras the fields stay null.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            statusChangeDateTime = extras.getString("StatusChangeDateTime");
            dutyStatusName = extras.getString("DutyStatusName");
            manualChangeReason = extras.getString("ManualChangeReason");
            locationFromDriver = extras.getString("LocationFromDriver");
            messageToDriver = extras.getString("MessageToDriver");
            requestedBy = extras.getString("RequestedBy");
            sequenceNumber = extras.getString("SequenceNumber");

            // Reformats the change time from pattern MM/dd/yyyy hh:mm:ss a to MM/dd/yyyy, dropping
            // the time of day, so the graph lookup works on whole driving days.
            drivingDay = ETrackCertifiedUtilities.getDateTimeWithFormats(statusChangeDateTime, "MM/dd/yyyy hh:mm:ss a", "MM/dd/yyyy");
        }

        StatusDateTimeTextView.setText(statusChangeDateTime);
        // The English status name is swapped for its localized text; names not in the list are
        // shown unchanged.
        StatusTextView.setText(translateDutyStatusName(dutyStatusName));
        LocationTextView.setText(locationFromDriver);
        RequestedByTextView.setText(requestedBy);
        ReasonTextView.setText(manualChangeReason);
        MessageFromAdminTextView.setText(messageToDriver);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Title and today's date are recomputed on every resume, so coming back to this screen
        // after midnight compares drivingDay with the new date.
        myScreenName = getString(R.string.GLOBAL_Requested_Edit);

        setHeader(myScreenName);

        DateTimeToday = ETrackCertifiedUtilities.getCalendarDateTimeNowAsString(eTrackMobileSharedPreferences.getDriverTimeZoneName());
        DateToday = ETrackCertifiedUtilities.getDateOnlyAsString(DateTimeToday, 0);

        // This dialog stays up across the whole chain started below (review save, graph fetch,
        // then possibly the status refresh), and whichever task ends the chain dismisses it.
        progressDialog = ETrackCertifiedUtilities.progressDialogShow(this, progressDialog, getString(R.string.GLOBAL_Getting_Records));

        (new saveRequestedEditReview()).execute();
    }

    /**
     * Maps an English duty status name to its localized string by exact, case-sensitive match:
     * "Driving" becomes the GLOBAL_Driving text, while "driving" or any unlisted name comes back
     * as given. The argument must not be null, since equals is called on it.
     */
    public String translateDutyStatusName(String dutyStatusName) {
        String returnStatusName = dutyStatusName;

        if (dutyStatusName.equals("Off Duty")) {
            returnStatusName = getString(R.string.GLOBAL_Off_Duty);
        } else if (dutyStatusName.equals("Sleeper Berth")) {
            returnStatusName = getString(R.string.GLOBAL_Sleeper_Berth);
        } else if (dutyStatusName.equals("Driving")) {
            returnStatusName = getString(R.string.GLOBAL_Driving);
        } else if (dutyStatusName.equals("On Duty (Not Driving)")) {
            returnStatusName = getString(R.string.GLOBAL_On_Duty_Not_Driving);
        } else if (dutyStatusName.equals("Wait On Well")) {
            returnStatusName = getString(R.string.GLOBAL_Wait_On_Well);
        } else if (dutyStatusName.equals("Wait On Well End")) {
            returnStatusName = getString(R.string.GLOBAL_Wait_On_Well_End);
        } else if (dutyStatusName.equals("Personal Conveyance")) {
            returnStatusName = getString(R.string.GLOBAL_Personal_Conveyance);
        } else if (dutyStatusName.equals("Personal Conveyance End")) {
            returnStatusName = getString(R.string.GLOBAL_Personal_Conveyance_End);
        } else if (dutyStatusName.equals("Yard Move")) {
            returnStatusName = getString(R.string.GLOBAL_Yard_Move);
        } else if (dutyStatusName.equals("Yard Move End")) {
            returnStatusName = getString(R.string.GLOBAL_Yard_Move_End);
        } else if (dutyStatusName.equals("Rest Break")) {
            returnStatusName = getString(R.string.GLOBAL_Rest_Break);
        } else if (dutyStatusName.equals("Rest Break End")) {
            returnStatusName = getString(R.string.GLOBAL_Rest_Break_End);
        }

        return returnStatusName;
    }

  // ***************************************************************************************************
  //                  process methods
  // ***************************************************************************************************

    public void processSaveRequestedEdit() {

        // Runs on the UI thread from saveRequestedEdit.onPostExecute once the server has accepted
        // the decision. Any exception, such as a database error, is only logged, and the activity
        // then stays open.
        try {

            SQLiteDatabase database;
            database = this.database;

            // Delete the Requested Edit.
            database.delete("GetRS_RequestedEdits",
                "StatusChangeDateTime = ? AND SequenceNumber = ?" + " AND UserID = ? ",
                new String[]{
                    statusChangeDateTime,
                    sequenceNumber,
                    eTrackMobileSharedPreferences.getCurrentUserID()
                });


            // The delete above matches change time, sequence number and current user together, so
            // another edit with the same time but a different sequence number is kept; this query
            // then only checks whether any edit for the user is left.
            Cursor results;
            results = database.rawQuery("SELECT * FROM GetRS_RequestedEdits" + " WHERE UserID = ? ",
                new String[]{
                    eTrackMobileSharedPreferences.getCurrentUserID()
                });

            // moveToNext on a fresh cursor moves to the first row, so this is true when at least
            // one edit remains; both branches close the cursor and finish this screen.
            if (results.moveToNext()) {
                // If Requested Edits still exist, go back to Requested Edits List
                Intent myIntent = new Intent(RequestedEditsDetailActivity.this, RequestedEditsActivity.class);
                myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(myIntent);
                results.close();
                finish();
            } else {
                // If no more Requested Edits, go back to Main Menu
                Intent myIntent = new Intent(RequestedEditsDetailActivity.this, MainMenuActivity.class);
                myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(myIntent);
                results.close();
                finish();
            }


        } catch (Exception e) {
            Log.d("RequestedEditsDetail", "Exception (M01): " + e.toString());
        }

    }

    /**
     * Reads the daily log row for drivingDay and the current user from the local table and shows
     * it in ddlImageView; it is called only after the graph fetch reports success. Only the first
     * matching row is used, and the screen is unchanged when there is none.
     */
    private void processGetDriverDailyLogViewDrivingDayImageGraph() {

        try {

            SQLiteDatabase database;
            database = this.database;

            Cursor results;
            results = database.rawQuery("SELECT * FROM GetDriverDailyLogViewDrivingDayImage WHERE DrivingDay = ?"
                    + " AND UserID = ? ",
                new String[]{
                    drivingDay,
                    eTrackMobileSharedPreferences.getCurrentUserID()
                });
            Log.i("RequestedEditsDetail", "Date: " + drivingDay);
            if (results.moveToFirst()) {
                Log.i("RequestedEditsDetail", "Found ");
                String myImage = results.getString(results.getColumnIndex("ImageOfDDL"));
                String myGraph = results.getString(results.getColumnIndex("GraphOfDDL"));
                // Null columns become empty strings so the emptiness check below works.
                myImage = (myImage == null ? "" : myImage);
                myGraph = (myGraph == null ? "" : myGraph);
                byte[] decodedImage;
                // The graph is preferred: GraphOfDDL is decoded when it has data, otherwise
                // ImageOfDDL. Malformed Base64 throws and is only logged by the catch below, and
                // bytes BitmapFactory can't read give a null bitmap, which leaves the view blank.
                if (!myGraph.equals("")) {
                    decodedImage = Base64.decode(myGraph, Base64.DEFAULT);
                } else {
                    decodedImage = Base64.decode(myImage, Base64.DEFAULT);
                }
                Bitmap decodedBitMap = BitmapFactory.decodeByteArray(decodedImage, 0, decodedImage.length);
                ddlImageView.setImageBitmap(decodedBitMap);
            }

            results.close();
        } catch (Exception e) {
            Log.d("RequestedEditsDetail", "Exception (M01): " + e.toString());
        }

    }

  // ***************************************************************************************************
  //                  class methods
  // ***************************************************************************************************

    class getDriverStatusDesignatedDriver extends AsyncTask<String, Void, ArrayList<String>> {

        /**
         * Asks the server for the driver's status with identity fields of the activity plus the
         * device ID and token from preferences; onPostExecute ends the resume chain for today's
         * log.
         */
        protected ArrayList<String> doInBackground(String... params) {
            ArrayList<String> returnList = new ArrayList<String>();
            String urlFunctionName = "GetDriverStatusDesignatedDriver2";
            ArrayList<String> myArrayList = new ArrayList<>();

            // The function name goes first, then its arguments; each task in this class builds its
            // list in its own order, so an order belongs to its function name.
            myArrayList.add(urlFunctionName);
            myArrayList.add(partnerID);
            myArrayList.add(clientID);
            myArrayList.add(driverID);
            myArrayList.add(loginName);
            myArrayList.add(eTrackMobileSharedPreferences.getDeviceID());
            myArrayList.add(eTrackMobileSharedPreferences.getToken());

            String url = RestUtilities.BuildRestURL(myArrayList);
            // The URL carries the token, so it is not logged
            Log.d(TAG, "In getDriverStatusDesignatedDriver: Url built");

            returnList = new ArrayList<>();
            returnList = RestUtilities.ExecuteDisconnectedUrl(getBaseContext(), url, urlFunctionName);

            return returnList;
        }

        protected void onPostExecute(ArrayList<String> pReturn) {
            // Element 0 is the message and element 1 the return code; a list with fewer than two
            // entries throws IndexOutOfBoundsException here.
            String returnMsg = pReturn.get(0);
            String returnCode = pReturn.get(1);

            // This task ends the chain when the log is today's, so it dismisses the dialog
            // whatever the result.
            progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);

            // Success is a message of exactly "." or ".D"; anything else counts as an error. For
            // example, "." gives error false, while "" or "X" gives true.
            boolean error = (!".".equals(returnMsg) && !".D".equals(returnMsg));

            // Note that error conditions are not checked or reported
            if (!error) {
                setHeader(myScreenName);
            }
        }
    }

    class getDriverDailyLogViewDrivingDayImageGraph extends AsyncTask<String, Void, ArrayList<String>> {

        /**
         * Fetches the daily log for drivingDay, reading the login, partner, client and driver IDs,
         * token and device ID from preferences rather than from activity fields.
         */
        protected ArrayList<String> doInBackground(String... params) {
            Log.d(TAG, "In getDriverDailyLogViewDrivingDayImageGraph: doInBackground");

            ArrayList<String> returnList = new ArrayList<String>();
            String urlFunctionName = "GetDriverDailyLogViewDrivingDayImageGraph";
            ArrayList<String> myArrayList = new ArrayList<>();
            myArrayList.add(urlFunctionName);
            myArrayList.add(eTrackMobileSharedPreferences.getLoginName());
            myArrayList.add(eTrackMobileSharedPreferences.getPartnerID());
            myArrayList.add(eTrackMobileSharedPreferences.getClientID());
            myArrayList.add(eTrackMobileSharedPreferences.getDriverID());
            myArrayList.add(drivingDay);
            myArrayList.add(eTrackMobileSharedPreferences.getToken());
            myArrayList.add(eTrackMobileSharedPreferences.getDeviceID());

            String url = RestUtilities.BuildRestURL(myArrayList);
            // The URL carries the token, so it is not logged
            Log.d(TAG, "In getDriverDailyLogViewDrivingDayImageGraph: Url built");

            returnList = new ArrayList<>();

            // Called for drivingDay right before the request, which also receives drivingDay as an
            // extra argument, unlike the other tasks in this class.
            RestUtilities.ForceRefreshOfDDL(drivingDay);
            returnList = RestUtilities.ExecuteDisconnectedUrl(getBaseContext(), url, urlFunctionName, drivingDay);

            return returnList;
        }

        protected void onPostExecute(ArrayList<String> pReturn) {
            String returnMsg = pReturn.get(0);
            String returnCode = pReturn.get(1);

            Log.d(TAG, "In getDriverDailyLogViewDrivingDayImage: onPostExecute");

            boolean error = (!".".equals(returnMsg) && !".D".equals(returnMsg));

            if (!error) {
                // On success the graph is drawn before the chain decides whether to continue.
                processGetDriverDailyLogViewDrivingDayImageGraph();
            }

            if (!error) {
                // For today's log, dismissing the dialog is left to
                // getDriverStatusDesignatedDriver; for any other day the chain ends here and the
                // dialog is dismissed now.
                if (drivingDay.equals(DateToday)) {
                    (new getDriverStatusDesignatedDriver()).execute();
                } else {
                    progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
                }

            } else {
                progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);

                // An empty message, which counts as an error, is replaced by the generic HTTP
                // error text so the alert has something to show.
                if (returnMsg.length() == 0) {
                    returnMsg = getString(R.string.GLOBAL_HTTP_ERROR);
                }

                // Connection trouble gets no alert; other errors are translated and shown, and
                // pressing OK hands the return code to RestUtilities.HandleReturnCode.
                if (!isConnectionDifficulty(returnMsg)) {
                    AlertDialog myDialog = new AlertDialog.Builder(RequestedEditsDetailActivity.this).create();
                    myDialog.setMessage(translateReturnMessage(getBaseContext(), returnMsg));
                    // Button text is "OK"
                    myDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            RestUtilities.HandleReturnCode(returnCode, RequestedEditsDetailActivity.this, eTrackMobileSharedPreferences);
                        }
                    });
                    myDialog.show();
                }    // End if/else isConnectionDifficulty
            }    // End if/else !error
        }
    }

    /**
     * First link of the chain started by onResume: it sends Save_RequestedEditReview2 with the
     * login, device, token and partner, client and driver IDs plus the edit's change time and
     * sequence number. It runs on every resume, so returning to this screen sends it again.
     */
    class saveRequestedEditReview extends AsyncTask<String, Void, ArrayList<String>> {

        protected ArrayList<String> doInBackground(String... params) {
            ArrayList<String> returnList = new ArrayList<String>();
            String urlFunctionName = "Save_RequestedEditReview2";
            ArrayList<String> myArrayList = new ArrayList<String>();

            myArrayList.add(urlFunctionName);
            myArrayList.add(loginName);
            myArrayList.add(deviceID);
            myArrayList.add(token);
            myArrayList.add(partnerID);
            myArrayList.add(clientID);
            myArrayList.add(driverID);
            myArrayList.add(statusChangeDateTime);
            myArrayList.add(sequenceNumber);

            String url = RestUtilities.BuildRestURL(myArrayList);
            // The URL carries the token, so it is not logged
            Log.d(TAG, "In saveRequestedEditReview: Url built");

            returnList = new ArrayList<>();
            returnList = RestUtilities.ExecuteDisconnectedUrl(getBaseContext(), url, urlFunctionName);

            return returnList;
        }

        protected void onPostExecute(ArrayList<String> pReturn) {
            String returnMsg = pReturn.get(0);
            String returnCode = pReturn.get(1);

            boolean error = (!".".equals(returnMsg) && !".D".equals(returnMsg));

            // Success moves on to the graph fetch and keeps the dialog up; an error ends the
            // chain, so the dialog is dismissed and, unless it is a connection problem, an alert
            // is shown whose OK does nothing more.
            if (!error) {
                (new getDriverDailyLogViewDrivingDayImageGraph()).execute();
            } else {
                progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);

                if (!isConnectionDifficulty(returnMsg)) {
                    AlertDialog myDialog = new AlertDialog.Builder(RequestedEditsDetailActivity.this).create();
                    myDialog.setMessage(translateReturnMessage(getBaseContext(), returnMsg));
                    // Button text is "OK"
                    myDialog.setButton( DialogInterface.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Do nothing here
                                }
                            });
                    myDialog.show();
                }    // End if/else isConnectionDifficulty
            }    // End if/else !error
        }
    }


  /**
   * Sends the driver's decision: the same identity values as the review call, then the edit's
   * change time, the confirmed and rejected flags, the sequence number and the note.
   */
  class saveRequestedEdit extends AsyncTask<String, Void, ArrayList<String>> {

    @Override
    protected ArrayList<String> doInBackground(String... params) {
      ArrayList<String> returnList = new ArrayList<String>();
      String urlFunctionName = "SaveRequestedEdit2";
      ArrayList<String> myArrayList = new ArrayList<String>();

      myArrayList.add(urlFunctionName);
      myArrayList.add(loginName);
      myArrayList.add(deviceID);
      myArrayList.add(token);
      myArrayList.add(partnerID);
      myArrayList.add(clientID);
      myArrayList.add(driverID);
      myArrayList.add(statusChangeDateTime);
      myArrayList.add(confirmed);
      myArrayList.add(rejected);
      myArrayList.add(sequenceNumber);
      myArrayList.add(dutyStatusNote);

      String url = RestUtilities.BuildRestURL(myArrayList);
      // The URL carries the token, so it is not logged
      Log.d(TAG, "In saveRequestedEdit: Url built");

      returnList = new ArrayList<>();
      returnList = RestUtilities.ExecuteDisconnectedUrl(getBaseContext(), url, urlFunctionName);

      return returnList;
    }

    @Override
    protected void onPostExecute(ArrayList<String> pReturn) {
      String returnMsg = pReturn.get(0);
      String returnCode = pReturn.get(1);

      // Dismissed before the result is checked, so the dialog closes on both outcomes.
      progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);

      boolean error = (!".".equals(returnMsg) && !".D".equals(returnMsg));

      // Only a successful save deletes the local edit and leaves this screen; on error the driver
      // stays here and can press Confirm or Reject again.
      if (!error) {
        // Do processing in this Activity method
        processSaveRequestedEdit();
      } else {
        if (!isConnectionDifficulty(returnMsg)) {
          AlertDialog myDialog = new AlertDialog.Builder(RequestedEditsDetailActivity.this).create();
          myDialog.setMessage(translateReturnMessage(getBaseContext(), returnMsg));
          // Button text is "OK"
          myDialog.setButton( DialogInterface.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK),
                  new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                      // Do nothing here
                    }
                  });
          myDialog.show();
        } // End if/else isConnectionDifficulty
      } // End if/else !error

    }
  }



}
