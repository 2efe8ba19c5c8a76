/*
 * Runs the driver "need help" screen: the driver types a question and a cell number, the request
 * is inserted into the local HelpRequest table and sent to a REST service, and the screen polls
 * that service for an answer. Polling starts on each resume and then repeats through a one-shot
 * 5-second CountDownTimer after every empty or failed reply. When an answer arrives it is written
 * into the local row, the service is told it was received, and the question and solution are read
 * back from the database for display. The field currentMode decides which views show and what each
 * of the four buttons says. The click handlers act on that button text, so the labels set per mode
 * also choose what each click does.
 */
package com.ats.etrackcertified;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ats.etrackcertified.directconnect.JsonDD;
import com.ats.etrackcertified.directconnect.SQLiteDBD;
import com.ats.etrackcertified.directconnect.SQLiteDBS;
import com.ats.etrackcertified.util.ETrackCertifiedUtilities;
import com.ats.etrackcertified.util.RestUtilities;

import java.util.ArrayList;

import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class NeedHelpActivity extends BaseActivity {

    // Constants
    private static final String TAG = "NeedHelpActivity";
    /**
     * Used as both the total and the tick interval of the CountDownTimer, so onFinish fires once,
     * 5000 ms after start(), and onTick does nothing.
     */
    private static final int NEED_HELP_TIMER_TOTAL = 5000;
    /**
     * Caps the question both through the EditText LengthFilter and in the remaining-count text.
     * For example, 2000 typed characters leave 48.
     */
    private static final int MAX_QUESTION_CHARACTERS = 2048;
    /**
     * The four mode values are compared in displayScreenForMode and setButtonTextFromCurrentMode;
     * each value selects one screen layout and one set of button labels.
     */
    private static final int MODE_QUESTION_ENTRY = 0;
    private static final int MODE_QUESTION_SENT = 1;
    private static final int MODE_QUESTION_DISPLAY = 2;
    private static final int MODE_SOLUTION_DISPLAY = 3;

    // Control Objects
    private TextView tvRequestCharactersRemaining = null;
    private EditText etRequestText = null;
    private EditText etCellPhone = null;
    private TextView tvSolutionText = null;
    private TextView tvDriverNameLabel = null;
    private TextView tvRequestLabel = null;
    private LinearLayout llDetailLine1 = null;
    private LinearLayout llRequest = null;
    private LinearLayout llRequestHelpFooter = null;
    private LinearLayout llSolution = null;
    private LinearLayout llButtonFooter = null;
    private Button btnLeft = null;
    private Button btnNextToLeft = null;
    private Button btnNextToRight = null;
    private Button btnRight = null;
    // Reference Variables
    private Activity thisActivity = this;
    // Data Variables
    private String enteredText = "";
    /**
     * enteredText and cellPhone are captured from the EditTexts in processRequestHelp on the UI
     * thread. SaveHelpRequest later reads them on its background thread for both the local insert
     * and the REST call.
     */
    private String cellPhone = "";
    /**
     * Must be read before SaveHelpRequest runs, because its doInBackground takes the vehicle ID
     * and VIN from this record without a null check.
     */
    private ATSControlRecord atsControlRecord = null;
    /**
     * Kept current by the TextWatcher on the request text.
     */
    private int questionCharactersLeft = 0;
    /**
     * The request* values are filled in SaveHelpRequest.doInBackground just before requestSave
     * reads them. requestDriverName is also refreshed in onResume so the driver-name label is
     * current.
     */
    private String requestDateTime = "";
    private String requestDriverName = "";
    private String requestVIN = "";
    private String requestVehicleID = "";
    private String requestTripNumber = "";
    /**
     * Writable handle opened once in onCreate. It is used for the request insert, the response
     * update and the read-back of the answered request.
     */
    private SQLiteDatabase myDatabase = null;
    /**
     * Built lazily and reused by startGetHelpResponseTimer, and set back to null in onPause so the
     * next start builds a fresh timer.
     */
    private CountDownTimer needHelpTimer = null;
    /**
     * Read by setButtonTextFromCurrentMode and the click dispatch. Change it only through
     * displayScreenForMode so the views and labels stay in step.
     */
    private int currentMode = MODE_QUESTION_ENTRY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Log.i(TAG, "onCreate fired: ");

        setContentView(R.layout.activity_need_help);

        // Opened here so the handle exists before onResume starts the first poll, whose result may
        // update the table.
        myDatabase = ETrackCertifiedApplication.etrackECMLinkApplicationSurrogate
                .getDirectConnectDatabaseHelper().getWritableDatabase();

        // Get handles to screen Views
        tvRequestCharactersRemaining = (TextView) findViewById(R.id.tvRequestCharactersRemaining);
        btnLeft = (Button) findViewById(R.id.btnLeft);
        btnNextToLeft = (Button) findViewById(R.id.btnNextToLeft);
        btnNextToRight = (Button) findViewById(R.id.btnNextToRight);
        btnRight = (Button) findViewById(R.id.btnRight);
        etRequestText = (EditText) findViewById(R.id.etRequestText);
        etCellPhone = (EditText) findViewById(R.id.etCellPhone);
        tvSolutionText = (TextView) findViewById(R.id.tvSolutionText);
        tvDriverNameLabel = (TextView) findViewById(R.id.tvDriverNameLabel);
        tvRequestLabel = (TextView) findViewById(R.id.tvRequestLabel);
        llDetailLine1 = (LinearLayout) findViewById(R.id.llDetailLine1);
        llRequest = (LinearLayout) findViewById(R.id.llRequest);
        llRequestHelpFooter = (LinearLayout) findViewById(R.id.llRequestHelpFooter);
        llSolution = (LinearLayout) findViewById(R.id.llSolution);
        llButtonFooter = (LinearLayout) findViewById(R.id.llButtonFooter);

        // Handle header
        tvHeaderWelcome = (TextView) findViewById(R.id.tvHeaderWelcome);
        // These header view fields are inherited from BaseActivity and filled here, before the
        // header manager is built, because it receives them as constructor arguments.
        tvHeaderCurrentStatus = (TextView) findViewById(R.id.tvHeaderCurrentStatus);
        tvHeaderPageTitle = (TextView) findViewById(R.id.tvHeaderPageTitle);
        tvHeaderDateTime = (TextView) findViewById(R.id.tvHeaderDateTime);
        tvHeaderDriver = (TextView) findViewById(R.id.tvHeaderDriver);
        tvHeaderCoDriver = (TextView) findViewById(R.id.tvHeaderCoDriver);
        tvHeaderFMCSAValue = (TextView) findViewById(R.id.tvFMCSAValue);

        // Create the Screen Header Mgr. and start the date, time, driver thread
        mySHM = new ScreenHeaderManagerNew(this,
                tvHeaderWelcome,
                tvHeaderCurrentStatus,
                tvHeaderPageTitle,
                tvHeaderDateTime,
                tvHeaderDriver,
                tvHeaderCoDriver,
                tvHeaderFMCSAValue, 61);

        // The timezone abbreviation and preferences are set before start() so the running header
        // uses them from its first update. onDestroy interrupts the header.
        mySHM.setTimezoneAbbreviation(eTrackMobileSharedPreferences.getDriverTZAbbreviation());
        mySHM.seteTrackMobileSharedPreferences(eTrackMobileSharedPreferences);
        mySHM.start();

        // Typed or pasted text past 2048 characters is cut off, so the count below never goes
        // negative.
        etRequestText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_QUESTION_CHARACTERS)});

        etRequestText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Fires after any change, including setText(""), so clearing the field resets the
                // count to 2048. It uses a different string and format than
                // setRequestCharactersRemaining, but both write the same TextView.
                questionCharactersLeft = MAX_QUESTION_CHARACTERS - s.length();
                tvRequestCharactersRemaining.setText(getString(R.string.UpdateComments_Characters_Remaining) +
                        " " + questionCharactersLeft + ".");
            }


            // Left empty; only afterTextChanged does any work.
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }


            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

        // Start by displaying the question
        currentMode = MODE_QUESTION_DISPLAY;

    }

    /**
     * Each resume re-renders the screen for the saved mode (question display after onCreate),
     * shows the progress dialog and starts a poll. That dialog is dismissed by GetHelpResponse on
     * every no-answer path, or by SendHelpReceived when an answer arrives.
     */
    public void onResume() {
        super.onResume();

        Log.i(TAG, "onResume fired: ");

        myScreenName = getString(R.string.GLOBAL_INeedHelp);
        setHeader(myScreenName);
        // Read before the screen is rendered because the entry and sent layouts put this name into
        // the driver label.
        requestDriverName = eTrackMobileSharedPreferences.getDriverName();

        // Set up the screen based on the current request help mode. Can be one of the following:
        //		MODE_QUESTION_ENTRY		- Enter a question and cellphone number
        //		MODE_QUESTION_SENT		- Question entered and request sent
        //		MODE_QUESTION_DISPLAY	- Question displayed along with driver name and cell number entered
        //		MODE_SOLUTION_DISPLAY	- Question, driver name, cell number and eventual help
        displayScreenForMode(currentMode);

        // Keeps the keyboard hidden when the screen appears, even in entry mode.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Put up the progress dialog
        this.progressDialog = ETrackCertifiedUtilities.progressDialogShow(this, this.progressDialog, getString(R.string.GLOBAL_PleaseWait));

        // Get any solution for the request help. If we get it, we go to MODE_SOLUTION_DISPLAY.
        //		If not, we try again when the timer expires.
        new GetHelpResponse().execute("");
    }

    /*
     * Establish the screen environment depending on the mode
     * */
    private void displayScreenForMode(int mode) {

        // Stored before dispatching because setButtonTextFromCurrentMode reads the field, not the
        // parameter. A value that matches no mode is still stored but changes no views.
        currentMode = mode;

        if (currentMode == MODE_QUESTION_ENTRY) {
            setScreenForQuestionEntry();

        } else if (currentMode == MODE_QUESTION_DISPLAY) {
            setScreenForQuestionDisplay();
        } else if (currentMode == MODE_SOLUTION_DISPLAY) {
            setScreenForSolution();
        } else if (currentMode == MODE_QUESTION_SENT) {
            setScreenForQuestionSent();
        }
    }

    /**
     * Cancels any pending poll so none starts while the screen is in the background. onResume
     * starts polling again.
     */
    public void onPause() {
        super.onPause();

        Log.d(TAG, "Dispatch Countdown Timer");

        // Setting the field to null makes startGetHelpResponseTimer build a new timer rather than
        // restart the cancelled one.
        if (needHelpTimer != null) {
            Log.i(TAG, "onPause cancelling needHelpTimer");
            needHelpTimer.cancel();
            needHelpTimer = null;
        }
    }

    /*
     * Setup screen where the driver entered a question and it was sent
     * */
    private void setScreenForQuestionSent() {

        // The request text and phone stay visible but read-only. The detail line and solution
        // panel are left as they were.
        Log.i(TAG, "setScreenForQuestionSent() called");

        // Button row
        llButtonFooter.setVisibility(View.VISIBLE);
        // The labels come from currentMode, which the caller has already set through
        // displayScreenForMode.
        setButtonTextFromCurrentMode();
        // Focus goes to the dashboard button, one of only two buttons left visible in this mode.
        btnRight.requestFocus();

        // Driver Text
        llRequest.setVisibility(View.VISIBLE);
        llRequestHelpFooter.setVisibility(View.VISIBLE);
        etRequestText.setEnabled(false);
        etRequestText.setVisibility(View.VISIBLE);

        // Cell phone
        etCellPhone.setEnabled(false);
        etCellPhone.setVisibility(View.VISIBLE);

        // We entered it and we cannot change it
        setRequestCharactersRemaining();

        // Display the driver name
        String driverNameLabel = getString(R.string.NeedHelp_DriverName) + requestDriverName;
        // The name comes from requestDriverName, refreshed in onResume and again when a request is
        // saved.
        tvDriverNameLabel.setText(driverNameLabel);
        // The label changes to the saved-question wording while the text fields hold what was
        // sent.
        tvRequestLabel.setText(getString(R.string.NeedHelp_QuestionSavedLabel));
    }

    /*
     * Setup screen where the new question is displayed, along with name and cell number
     * */
    private void setScreenForQuestionDisplay() {

        // Shows the question and phone read-only. These are either the values still in the fields
        // or the ones SendHelpReceived loaded from the database.
        Log.i(TAG, "setScreenForQuestionDisplay() called");

        // Driver Text
        llRequest.setVisibility(View.VISIBLE);
        llRequestHelpFooter.setVisibility(View.VISIBLE);
        // Disabled so the shown question cannot be edited. Only entry mode enables the fields.
        etRequestText.setEnabled(false);
        etRequestText.setVisibility(View.VISIBLE);

        // Cell phone
        etCellPhone.setEnabled(false);
        etCellPhone.setVisibility(View.VISIBLE);

        // Hide the character count, detail line and solution
        tvRequestCharactersRemaining.setVisibility(View.GONE);
        // The counter and detail line only make sense while typing, and the solution has its own
        // mode.
        llDetailLine1.setVisibility(View.GONE);
        llSolution.setVisibility(View.GONE);

        llButtonFooter.setVisibility(View.VISIBLE);
        // In this mode the left button offers the solution, so the driver can switch back to the
        // answer.
        tvRequestLabel.setText(getString(R.string.NeedHelp_QuestionDisplay));

        // Buttons
        setButtonTextFromCurrentMode();

    }

    /*
     * Setup screen where we are entering a new and fresh request
     * */
    private void setScreenForQuestionEntry() {

        // Does not clear the fields; callers that want an empty form clear them. This lets a
        // no-answer poll re-render entry mode without losing text the driver is typing.
        Log.i(TAG, "setScreenForQuestionEntry() called");

        // Driver Text
        llRequest.setVisibility(View.VISIBLE);
        llRequestHelpFooter.setVisibility(View.VISIBLE);
        // This is the only mode that enables the question and phone fields.
        etRequestText.setEnabled(true);
        etRequestText.setVisibility(View.VISIBLE);

        // Cell phone
        etCellPhone.setEnabled(true);
        etCellPhone.setVisibility(View.VISIBLE);
        tvRequestCharactersRemaining.setVisibility(View.VISIBLE);
        // Recomputed here because the TextWatcher fires only on changes. Text kept from before
        // would otherwise show a stale count.
        setRequestCharactersRemaining();
        // The detail line holding the driver name is shown only while entering a question.
        llDetailLine1.setVisibility(View.VISIBLE);

        // Display the driver name
        String driverNameLabel = getString(R.string.NeedHelp_DriverName) + requestDriverName;
        tvDriverNameLabel.setText(driverNameLabel);
        // Hidden because the solution, if any, has its own mode.
        llSolution.setVisibility(View.GONE);

        // And allow cancelling
        llButtonFooter.setVisibility(View.VISIBLE);

        // The label switches back to the question-entry prompt.
        tvRequestLabel.setText(getString(R.string.NeedHelp_QuestionLabel));

        // Buttons
        setButtonTextFromCurrentMode();
    }

    /*
     * Setup screen where we are displaying a solution
     * */
    private void setScreenForSolution() {

        // Hides the whole request block and counter and shows only the solution text, which
        // SendHelpReceived fills in.
        Log.i(TAG, "setScreenForSolution called");

        // Driver Text
        llRequest.setVisibility(View.GONE);
        llRequestHelpFooter.setVisibility(View.GONE);
        tvRequestCharactersRemaining.setVisibility(View.GONE);
        // Shows the solution panel. The detail line is left as it was.
        llSolution.setVisibility(View.VISIBLE);

        // And allow cancelling
        llButtonFooter.setVisibility(View.VISIBLE);

        // Buttons
        setButtonTextFromCurrentMode();
    }

    /**
     * The labels set here are also the commands: each processScreenButton method compares the
     * button's current text with these strings. A button with empty text does nothing when
     * clicked.
     */
    private void setButtonTextFromCurrentMode() {
        if (currentMode == MODE_QUESTION_ENTRY) {
            // GONE removes the left button from the layout in entry mode, so the remaining three
            // buttons take the row.
            btnLeft.setVisibility(View.GONE);
            btnLeft.setText("");
            btnNextToLeft.setVisibility(View.VISIBLE);
            btnNextToLeft.setText(getString(R.string.NeedHelp_RequestHelp));
            btnNextToRight.setVisibility(View.VISIBLE);
            btnNextToRight.setText(getString(R.string.NeedHelp_GoBackToSupportMenu));
            btnRight.setVisibility(View.VISIBLE);
            btnRight.setText(getString(R.string.NeedHelp_GoBackToDashboard));
        } else if (currentMode == MODE_QUESTION_DISPLAY) {
            // The left button toggles between question and solution views. Here it offers the
            // solution, and in solution mode it offers the question.
            btnLeft.setVisibility(View.VISIBLE);
            btnLeft.setText(getString(R.string.NeedHelp_DisplaySolution));
            btnNextToLeft.setVisibility(View.VISIBLE);
            // In both display modes the second button starts a new question instead of submitting
            // one.
            btnNextToLeft.setText(getString(R.string.NeedHelp_EnterAnotherQuestion));
            btnNextToRight.setVisibility(View.VISIBLE);
            btnNextToRight.setText(getString(R.string.NeedHelp_GoBackToSupportMenu));
            btnRight.setVisibility(View.VISIBLE);
            btnRight.setText(getString(R.string.NeedHelp_GoBackToDashboard));
        } else if (currentMode == MODE_SOLUTION_DISPLAY) {
            btnLeft.setVisibility(View.VISIBLE);
            btnLeft.setText(getString(R.string.NeedHelp_DisplayQuestion));
            btnNextToLeft.setVisibility(View.VISIBLE);
            btnNextToLeft.setText(getString(R.string.NeedHelp_EnterAnotherQuestion));
            btnNextToRight.setVisibility(View.VISIBLE);
            btnNextToRight.setText(getString(R.string.NeedHelp_GoBackToSupportMenu));
            btnRight.setVisibility(View.VISIBLE);
            btnRight.setText(getString(R.string.NeedHelp_GoBackToDashboard));
        } else if (currentMode == MODE_QUESTION_SENT) {
            // INVISIBLE keeps the two left slots taking space, so the remaining buttons stay in
            // place while no action is available.
            btnLeft.setVisibility(View.INVISIBLE);
            btnLeft.setText("");
            btnNextToLeft.setVisibility(View.INVISIBLE);
            btnNextToLeft.setText("");
            btnNextToRight.setVisibility(View.VISIBLE);
            btnNextToRight.setText(getString(R.string.NeedHelp_GoBackToSupportMenu));
            btnRight.setVisibility(View.VISIBLE);
            btnRight.setText(getString(R.string.NeedHelp_GoBackToDashboard));
        }
    }

    /**
     * For example, an empty field shows 2048 and a 48-character question shows 2000.
     */
    private void setRequestCharactersRemaining() {
        tvRequestCharactersRemaining.setText(
                getString(R.string.NeedHelp_CharactersRemaining) + "  " +
                        (MAX_QUESTION_CHARACTERS - etRequestText.getEditableText().length()));
    }

    /**
     * Public with a single View parameter, the signature that layout onClick attributes require.
     * It submits directly without checking the mode or button text.
     */
    public void btnRequestHelp_OnClick(View v) {
        processRequestHelp(v);
    }

    public void btnNextToRight_OnClick(View v) {
        processScreenButton_NextToRight(v);
    }

    public void btnRight_OnClick(View v) {
        processScreenButton_Right(v);
    }

    public void btnNextToLeft_OnClick(View v) {
        processScreenButton_NextToLeft(v);
    }

    public void btnLeft_OnClick(View v) {
        processScreenButton_Left(v);
    }

    /*
     * Process left button clicked
     * */
    private void processScreenButton_Left(View v) {
        // Case-insensitive match on the visible label. In question display the label is
        // DisplaySolution and this shows the solution; in solution mode it is DisplayQuestion and
        // this goes back.
        if (btnLeft.getText().toString().equalsIgnoreCase(getString(R.string.NeedHelp_DisplayQuestion))) {
            // Re-display the question;
            displayScreenForMode(MODE_QUESTION_DISPLAY);
        } else if (btnLeft.getText().toString().equalsIgnoreCase(getString(R.string.NeedHelp_DisplaySolution))) {
            // Re-display the solution;
            displayScreenForMode(MODE_SOLUTION_DISPLAY);
        }
    }

    /*
     * Process the button next to the left clicked
     * */
    private void processScreenButton_NextToLeft(View v) {
        // The RequestHelp label appears only in entry mode and submits the request.
        // EnterAnotherQuestion appears in both display modes.
        if (btnNextToLeft.getText().toString().equalsIgnoreCase(getString(R.string.NeedHelp_RequestHelp))) {
            // Submit the request
            processRequestHelp(v);
        } else if (btnNextToLeft.getText().toString().equalsIgnoreCase(getString(R.string.NeedHelp_EnterAnotherQuestion))) {
            // Clear the screen for a new question
            displayScreenForMode(MODE_QUESTION_ENTRY);
            // Cleared after switching modes. The TextWatcher still resets the counter to 2048 when
            // the text becomes empty.
            etRequestText.setText("");
            etCellPhone.setText("");
            // Starts a poll without a progress dialog. If no answer is waiting it re-renders entry
            // mode and restarts the timer.
            new GetHelpResponse().execute("");
        }
    }

    /**
     * CLEAR_TOP: if a MainMenuActivity is already in the task, the activities above it, this one
     * included, are finished and that instance is brought forward.
     */
    private void processScreenButton_Right(View v) {
        if (btnRight.getText().toString().equalsIgnoreCase(getString(R.string.NeedHelp_GoBackToDashboard))) {
            Intent intent = new Intent(this, MainMenuActivity.class);
            // The same flag is used for the support menu button, so both back buttons return to an
            // existing menu instead of stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    /**
     * Acts only when the button reads GoBackToSupportMenu, which it does in every mode.
     */
    private void processScreenButton_NextToRight(View v) {
        if (btnNextToRight.getText().toString().equalsIgnoreCase(getString(R.string.NeedHelp_GoBackToSupportMenu))) {
            Intent intent = new Intent(this, SupportMenuActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    /**
     * Rejects only when both fields are empty. For example, a phone number with no question text
     * is accepted and sent.
     */
    private void processRequestHelp(View v) {

        enteredText = etRequestText.getEditableText().toString();
        cellPhone = etCellPhone.getEditableText().toString();

        // The dialog's OK button has an empty listener, so it only closes the dialog, and the
        // fields keep whatever was typed.
        if ((enteredText.length() == 0) && (cellPhone.length() == 0)) {
            AlertDialog myDialog = new AlertDialog.Builder(this).create();
            myDialog.setMessage(getString(R.string.NeedHelp_NoRequestText));
            myDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            myDialog.show();
        } else {
            // Read on the UI thread before the task starts so doInBackground can take the vehicle
            // ID and VIN from it.
            atsControlRecord = new ATSControlRecord(ETrackCertifiedApplication.getDatabase());
            atsControlRecord.ReadRecord();

            // Put up a progress dialog.
            this.progressDialog = ETrackCertifiedUtilities.progressDialogShow(thisActivity, this.progressDialog, getString(R.string.GLOBAL_PleaseWait));

            // Save the new help request using an Async task since Http is involved
            new SaveHelpRequest().execute("");
        }
    }

    /*
     * After a help request is saved, reset the screen to allow for a new request
     * */
    private void resetForRequestEntry() {
        // The fields are cleared before entering entry mode so the counter computed there shows
        // the full 2048.
        etRequestText.setText("");
        etCellPhone.setText("");
        // Focus goes to the question field for the next request.
        etRequestText.requestFocus();
        displayScreenForMode(MODE_QUESTION_ENTRY);
    }

    /*
     * This establishes a timer to wait for a response to the Request Help. It starts one time, waits and expires, then calls the GetHelpResponse.
     * */
    private void startGetHelpResponseTimer() {

        // Built once and reused. Each call starts a 5-second countdown that ends with a new poll.
        if (needHelpTimer == null) {
            Log.d(TAG, "needHelpTimer created");
            needHelpTimer = new CountDownTimer(NEED_HELP_TIMER_TOTAL, NEED_HELP_TIMER_TOTAL) {

                public void onTick(long millisUntilFinished) {
                }


                // Runs on the main thread. The poll it starts either calls this method again, when
                // there is no answer or an error, or shows the answer, which ends the cycle until
                // another poll is started.
                public void onFinish() {

                    Log.i(TAG, "needHelpTimer.onFinish fired:");
                    new GetHelpResponse().execute();
                }
            };
        }
        needHelpTimer.start();
    }

    /**
     * Only the header thread needs stopping here. The poll timer is cancelled in onPause, which
     * runs before onDestroy.
     */
    protected void onDestroy() {
        super.onDestroy();

        Log.i(TAG, "onDestroy fired: ");

        // On exit, interrupt the date/time thread.
        if (mySHM != null) {
            // The header manager is stopped through interrupt(), since start() was used to run it.
            mySHM.interrupt();
        }
    }

    /*
     * Send an insert sql.
     * */
    private boolean requestSave() {

        boolean returnValue = true;

        try {

            // Create a new map of values, where column names are the keys
            ContentValues values = new ContentValues();

            // deviceID, partnerID, clientID and driverID are inherited fields. The same values go
            // into the REST parameters, so the local row and the service record carry the same
            // identity.
            values.put("DeviceID", deviceID);
            values.put("PartnerID", partnerID);
            values.put("ClientID", clientID);
            values.put("DriverID", driverID);
            // This timestamp, together with DeviceID, is what the response update and the
            // HelpReceived lookup later match on.
            values.put("HelpUTCDateTime", requestDateTime);
            values.put("DriverName", requestDriverName);
            values.put("Cell", cellPhone);
            values.put("VehicleID", requestVehicleID);
            values.put("VIN", requestVIN);
            values.put("TripNumber", requestTripNumber);
            values.put("HelpRequestText", enteredText);
            // A VIN shorter than 17 characters is only logged. The row is still inserted; for
            // example, an empty VIN logs and saves.
            if (requestVIN.length() < 17) {
                Log.i(TAG, "requestSave-BAD VIN Number:" + requestVIN);
            }

            myDatabase.insert("HelpRequest", null, values);


        } catch (Exception e) {

            e.printStackTrace();
            returnValue = false;
        }

        return returnValue;
    }

    /*
     * Perform the Rest service operation to save an entered help request
     * */
    private class SaveHelpRequest extends AsyncTask<String, Void, ArrayList<String>> {

        private final static String CLASS_TAG = "SaveHelpRequest";


        /**
         * Expects a result list with at least two entries. Any message other than the two success
         * codes shows the failure toast and leaves the fields filled so the driver can resend.
         */
        protected void onPostExecute(ArrayList<String> pReturn) {

            super.onPostExecute(pReturn);
            Log.i("ASYNC_TASK", "SaveHelpRequest.onPostExecute fired: ");

            progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);

            String returnMsg = pReturn.get(0);
            String returnJSON = pReturn.get(1);

            // A returnMsg of "." means the request was saved, ".D" means it was submitted.
            // In either case reset the screen for a new request.
            if (".".equals(returnMsg)) {

                // On success the form is cleared for a new request. Polling is left to the timer
                // or the next resume.
                Toast.makeText(thisActivity, thisActivity.getString(R.string.NeedHelp_RequestSuccessfullySaved), Toast.LENGTH_SHORT).show();
                resetForRequestEntry();

            } else if (".D".equals(returnMsg)) {

                Toast.makeText(thisActivity, thisActivity.getString(R.string.NeedHelp_RequestSuccessfullySubmitted), Toast.LENGTH_SHORT).show();
                resetForRequestEntry();

            } else {
                Toast.makeText(thisActivity, thisActivity.getString(R.string.NeedHelp_RequestUnsuccessful), Toast.LENGTH_SHORT).show();
            }

        }


        /**
         * The field order matters: the timestamp, driver, vehicle, VIN and trip values are set
         * first, then saved locally, then sent. The local row therefore exists before any answer
         * that could update it.
         */
        protected ArrayList<String> doInBackground(String... params) {

            Log.i("ASYNC_TASK", "SaveHelpRequest.doInBackground fired: " + deviceID);

            // The same timestamp string goes into the local row and the REST call, so both records
            // share one key.
            requestDateTime = SQLiteDBS.GetCurrentShortUTCdatetimeAsString();
            requestDriverName = eTrackMobileSharedPreferences.getDriverName();
            requestVehicleID = atsControlRecord.getVehicleID();
            requestVIN = atsControlRecord.getVIN();
            requestTripNumber = eTrackMobileSharedPreferences.getTripNumber();

            requestSave();

            String endPoint = "SaveHelpRequest";

            // The endpoint name goes first and unencoded. Each following value is passed through
            // IPIEncode before BuildRestURL joins the list into a URL.
            ArrayList<String> parameterArrayList = new ArrayList<String>();
            parameterArrayList.add(endPoint);
            parameterArrayList.add(RestUtilities.IPIEncode(deviceID));
            parameterArrayList.add(RestUtilities.IPIEncode(token));
            parameterArrayList.add(RestUtilities.IPIEncode(partnerID));
            parameterArrayList.add(RestUtilities.IPIEncode(clientID));
            parameterArrayList.add(RestUtilities.IPIEncode(driverID));
            parameterArrayList.add(RestUtilities.IPIEncode(requestDateTime));
            parameterArrayList.add(RestUtilities.IPIEncode(requestDriverName));
            parameterArrayList.add(RestUtilities.IPIEncode(cellPhone));
            parameterArrayList.add(RestUtilities.IPIEncode(requestVehicleID));
            parameterArrayList.add(RestUtilities.IPIEncode(requestVIN));
            parameterArrayList.add(RestUtilities.IPIEncode(requestTripNumber));
            parameterArrayList.add(RestUtilities.IPIEncode(enteredText));

            String url = RestUtilities.BuildRestURL(parameterArrayList);
            ArrayList<String> returnResultsArrayList = new ArrayList<String>();

            // Unlike the two polling tasks, this request goes through ExecuteDisconnectedUrl,
            // which also receives the endpoint name.
            return RestUtilities.ExecuteDisconnectedUrl(getBaseContext(), url, endPoint);

        }

    }

    /*
     * Tell the service that the help response was received
     * */
    private class SendHelpReceived extends AsyncTask<String, Void, ArrayList<String>> {

        private final static String CLASS_TAG = "SendHelpReceived";


        /**
         * Carries the request time from doInBackground, where it arrives as the first parameter,
         * to onPostExecute, where it locates the local row.
         */
        private String dateTimeUTC = "";

        protected ArrayList<String> doInBackground(String... params) {

            Log.i("ASYNC_TASK", "SendHelpReceived.doInBackground fired: ");

            // GetHelpResponse passes the service's HelpUTCDateTime here, so this is the key of the
            // answered request.
            dateTimeUTC = params[0];

            String endPoint = "HelpReceived";

            ArrayList<String> parameterArrayList = new ArrayList<String>();
            parameterArrayList.add(endPoint);
            parameterArrayList.add(RestUtilities.IPIEncode(deviceID));
            parameterArrayList.add(RestUtilities.IPIEncode(token));
            parameterArrayList.add(RestUtilities.IPIEncode(partnerID));
            parameterArrayList.add(RestUtilities.IPIEncode(clientID));
            parameterArrayList.add(RestUtilities.IPIEncode(driverID));
            // Only identity values and the request time are sent, to report that this answer was
            // received.
            parameterArrayList.add(RestUtilities.IPIEncode(dateTimeUTC));

            String url = RestUtilities.BuildRestURL(parameterArrayList);

            ArrayList<String> returnResultsArrayList = new ArrayList<String>();
            return RestUtilities.AsynchDoInBackgroundUrl(url, getBaseContext());

        }


        /**
         * The HTTP result is not checked. The screen switches to solution mode and loads the local
         * row whether or not the receipt call succeeded.
         */
        protected void onPostExecute(ArrayList<String> pReturn) {

            super.onPostExecute(pReturn);
            Log.i("ASYNC_TASK", "SendHelpReceived.onPostExecute fired: ");

            String returnHTTP = pReturn.get(0);
            String returnJSON = pReturn.get(1);

            // Dismisses the dialog from onResume or the submit, which stays up through the answer
            // path until now.
            progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);

            displayScreenForMode(MODE_SOLUTION_DISPLAY);
            // Also our response text should display the solution

            String sqlString = SQLiteDBD.getTableSelectAllStatement_HelpRequest() +
                    SQLiteDBD.getTableWhereClause_HelpRequest(dateTimeUTC, deviceID);

            // The query comes from the SQLiteDBD helpers using the answered request's time and
            // this activity's deviceID field.
            Cursor dataCursor = myDatabase.rawQuery(sqlString, null);

            if (dataCursor != null) {
                // Only the first matching row is shown. With no match, the solution panel stays
                // visible with whatever text it held before.
                if (dataCursor.moveToFirst()) {
                    etRequestText.setText(dataCursor.getString(dataCursor.getColumnIndex("HelpRequestText")));
                    etCellPhone.setText(dataCursor.getString(dataCursor.getColumnIndex("Cell")));
                    tvSolutionText.setText(dataCursor.getString(dataCursor.getColumnIndex("ResponseText")));
                    Toast.makeText(thisActivity, thisActivity.getString(R.string.NeedHelp_SolutionReceived), Toast.LENGTH_LONG).show();
                }

                // The cursor is closed once its row has been read.
                if (dataCursor.isClosed() == false) {
                    dataCursor.close();
                }
            }

        }

    }

    /*
     * Retrieve a response from a previous assistance request
     *
     * A HelpUTCDateTime of "1900-01-01 00:00:00.000" means no response yet.
     * */
    private class GetHelpResponse extends AsyncTask<String, Void, ArrayList<String>> {

        private final static String CLASS_TAG = "GetHelpResponse";


        /**
         * The poll sends only identity values, with no request time. The service's reply decides
         * which request, if any, has an answer.
         */
        protected ArrayList<String> doInBackground(String... strings) {

            Log.i("ASYNC_TASK", "GetHelpResponse.doInBackground fired: " + deviceID);

            String endPoint = "GetHelpResponse";

            ArrayList<String> parameterArrayList = new ArrayList<String>();
            parameterArrayList.add(endPoint);
            parameterArrayList.add(RestUtilities.IPIEncode(deviceID));
            parameterArrayList.add(RestUtilities.IPIEncode(token));
            parameterArrayList.add(RestUtilities.IPIEncode(partnerID));
            parameterArrayList.add(RestUtilities.IPIEncode(clientID));
            parameterArrayList.add(RestUtilities.IPIEncode(driverID));

            String url = RestUtilities.BuildRestURL(parameterArrayList);

            ArrayList<String> returnResultsArrayList = new ArrayList<String>();
            return RestUtilities.AsynchDoInBackgroundUrl(url, getBaseContext());

        }


        /**
         * An empty first entry is treated as HTTP success; anything else counts as failure and
         * schedules another poll.
         */
        protected void onPostExecute(ArrayList<String> pReturn) {

            super.onPostExecute(pReturn);
            Log.i("ASYNC_TASK", "GetHelpResponse.onPostExecute fired: " + pReturn.get(0));

            String returnHTTP = pReturn.get(0);
            String returnJSON = pReturn.get(1);

            JSONObject jsonObject;
            String dateTimeUTC = "";
            // This local deviceID hides the activity field. It holds the DeviceID returned by the
            // service and is used only in the row update.
            String deviceID = "";

            if (returnHTTP.equalsIgnoreCase("")) {
                try {

                    jsonObject = new JSONObject(returnJSON);
                    if (JsonDD.isReturnMsgSuccessful(jsonObject)) {

                        dateTimeUTC = jsonObject.getString("HelpUTCDateTime").trim();
                        deviceID = jsonObject.getString("DeviceID");
                        // If there is a response, update the local record and execute SendHelpReceived,
                        // which displays the response. If nothing was returned, then restart the timer.

                        if (dateTimeUTC.equalsIgnoreCase("1900-01-01 00:00:00.000")) {
                            // Each empty poll re-renders entry mode. This keeps typed text,
                            // because entry setup does not clear the fields, but it does replace
                            // any question or solution view.
                            displayScreenForMode(MODE_QUESTION_ENTRY);
                            progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
                            // Schedules the next poll 5 seconds from now.
                            startGetHelpResponseTimer();

                        } else {

                            // The response text and time are written into the local row whose
                            // DeviceID and HelpUTCDateTime equal the service's values. If no row
                            // matches, nothing is updated and SendHelpReceived finds nothing to
                            // show.
                            ContentValues updateValues = new ContentValues();
                            updateValues.put("ResponseText", jsonObject.getString("ResponseText"));
                            updateValues.put("ResponseDateTime", jsonObject.getString("ResponseDateTime"));

                            // The timer is not restarted on this path, so polling stops once an
                            // answer arrives until Enter Another Question or the next resume
                            // starts it again.
                            myDatabase.update("HelpRequest", updateValues,
                                    "DeviceID = ? AND HelpUTCDateTime = ?",
                                    new String[]{deviceID, dateTimeUTC});

                            // SendHelpReceived queries the saved request and displays the response
                            new SendHelpReceived().execute(dateTimeUTC);
                        }

                    } else {
                        // Try again when the timer expires
                        progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
                        // A reply not marked successful is handled like an empty one: dismiss the
                        // dialog and poll again after 5 seconds.
                        startGetHelpResponseTimer();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
                    // A JSON parse error, a missing key or a database failure ends the same way,
                    // so one bad reply does not stop the polling.
                    startGetHelpResponseTimer();
                }

            } else {
                // Try again when the timer expires
                progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
                // A non-empty HTTP result means the request failed, so the dialog is closed and
                // the next attempt is scheduled.
                startGetHelpResponseTimer();
            }

        }

    }

}
