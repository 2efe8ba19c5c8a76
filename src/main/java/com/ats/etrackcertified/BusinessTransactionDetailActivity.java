/*
 * Edits or adds one driver business transaction and records each save as a new history row.
 * onCreate binds the views, seeds the three pick lists and reads IsAdd and the record key from the
 * intent. It then fills the form through setupAddBusinessTransaction or
 * setupEditBusinessTransaction, builds the time spinners and attaches the text watchers, in that
 * order. Save and Delete both fill the data fields and start the saveBusTransQueue task, which
 * sends them to a REST endpoint and, on a "." or ".D" reply, inserts the row locally and returns
 * to BusinessTransactionActivity. The keepValue and first-selection flags let spinners and edit
 * texts update each other without looping.
 */
package com.ats.etrackcertified;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ats.etrackcertified.util.ETrackCertifiedUtilities;
import com.ats.etrackcertified.util.RestUtilities;

import java.util.ArrayList;
import java.util.List;

/**
 * Uses database, eTrackMobileSharedPreferences, myScreenName, the header views and the login
 * fields loginName, deviceID, token, partnerID, clientID and driverID from BaseActivity; none of
 * them are declared here, yet the load and save paths read all of them.
 */
public class BusinessTransactionDetailActivity extends BaseActivity {

    private static final String TAG = "BusinessTranDetail";

    /**
     * The date, time spinners and zone label show the record's key; in edit mode the spinners are
     * disabled so that key stays as it was passed in.
     */
    private TextView businessTransactionTextView;
    private TextView dateTextView;
    private Spinner hourSpinner;
    private Spinner minSpinner;
    private Spinner secSpinner;
    private TextView timeZoneTextView;


    /**
     * Each data field has two rows, name with spinner and value with description, shown or hidden
     * together from the layout row; saveBusTransQueue checks only Line1's visibility to decide
     * whether the field is required.
     */
    private LinearLayout data1_Line1LinearLayout;
    private LinearLayout data1_Line2LinearLayout;
    private TextView data1NameTextView;
    private Spinner data1Spinner;
    private EditText data1EditText;
    private TextView data1DescriptionTextView;

    private LinearLayout data2_Line1LinearLayout;
    private LinearLayout data2_Line2LinearLayout;
    private TextView data2NameTextView;
    private Spinner data2Spinner;
    private EditText data2EditText;
    private TextView data2DescriptionTextView;


    private LinearLayout data3_Line1LinearLayout;
    private LinearLayout data3_Line2LinearLayout;
    private TextView data3NameTextView;
    private Spinner data3Spinner;
    private EditText data3EditText;
    private TextView data3DescriptionTextView;

    /**
     * The numeric field has no pick list; when its rows are hidden an empty value is sent as "0"
     * instead of being rejected.
     */
    private LinearLayout numeric_Line1LinearLayout;
    private LinearLayout numeric_Line2LinearLayout;
    private TextView numericNameTextView;
    private EditText numericValueEditText;


    private Button btnSave = null;
    private Button btnDelete = null;
    private Button btnBack = null;
    private Button btnDashboard = null;
    /**
     * The adapter displays data1DescriptionArrayList, while a spinner position indexes both
     * parallel lists; they must stay the same length with the blank placeholder at index 0, so
     * position 2 means value and description at index 2 of each.
     */
    private ArrayAdapter<String> data1Adapter;
    private ArrayList<String> data1ValueArrayList = new ArrayList<String>();
    private ArrayList<String> data1DescriptionArrayList = new ArrayList<String>();
    /**
     * Snapshot of field 1 that the save task sends and processSaveBusTransQueue stores; data1Value
     * is also what processData1Spinner compares against to preselect a list entry.
     */
    private String data1Name = "";
    private String data1Value = "";
    private String data1Description = "";

    /**
     * Same arrangement as field 1, for the second data field.
     */
    private ArrayAdapter<String> data2Adapter;
    private ArrayList<String> data2ValueArrayList = new ArrayList<String>();
    private ArrayList<String> data2DescriptionArrayList = new ArrayList<String>();
    private String data2Name = "";
    private String data2Value = "";
    private String data2Description = "";

    /**
     * Same arrangement as field 1, for the third data field.
     */
    private ArrayAdapter<String> data3Adapter;
    private ArrayList<String> data3ValueArrayList = new ArrayList<String>();
    private ArrayList<String> data3DescriptionArrayList = new ArrayList<String>();
    private String data3Name = "";
    private String data3Value = "";
    private String data3Description = "";


    /**
     * numericValue becomes "0" when the numeric field is hidden and left empty, and on delete.
     */
    private String numericName = "";
    private String numericValue = "";
    /**
     * dateTimeReceived comes from the intent in edit mode and is stamped in the save task's
     * background step in add mode; with the date, hour, minute, second and sequence it selects one
     * row of GetRSDriverBusTransHistory.
     */
    private String dateTimeReceived = "";
    private String dateString = "";
    private String timeString = "";
    /**
     * Two-digit hour, minute and second strings, kept in step with the time spinners and sent as
     * separate fields rather than one time value.
     */
    private String hoursString = "";
    private String minutesString = "";
    private String secondsString = "";
    /**
     * In edit mode this ends up as the highest stored sequence for the record's key and is raised
     * by one before sending, so each save or delete adds a row above the existing ones instead of
     * replacing one; in add mode it stays 0.
     */
    private int sequence = 0;
    /**
     * Stored with the local row; edit mode replaces it with the zone read from the loaded history
     * row, so a resave keeps the original zone.
     */
    private String tZAbbreviation = eTrackMobileSharedPreferences.getDriverTZAbbreviation();
    /**
     * Each first-selection flag marks the next onItemSelected call as one to ignore; the hour and
     * minute flags keep the automatic opening of the next time spinner from firing on the
     * selection made during setup.
     */
    private boolean firstSelectionHours = true;
    private boolean firstSelectionMinutes = true;
    private boolean firstSelectionSeconds = true;
    /**
     * True for a new record, whether from the IsAdd extra or from missing extras; it decides
     * whether time spinners chain open, whether sequence is raised and whether dateTimeReceived is
     * stamped now.
     */
    private boolean isAdd = false;
    private boolean firstSelectionData1 = true;
    private boolean firstSelectionData2 = true;
    private boolean firstSelectionData3 = true;

    /**
     * Rebuilt by every time spinner listener in "M/d/yyyy hh:mm:ss a" form; for example the time
     * "13:05:00" becomes "01:05:00 PM" after the date.
     */
    private String busisnessTransactionDateTime = "";

    /**
     * Built in the setup methods as "00" to "23" for hours and "00" to "59" for minutes and
     * seconds; listeners map a spinner position back to its string through these lists.
     */
    private List<String> secondsList;
    private List<String> minutesList;
    private List<String> hoursList;

    /**
     * Shown before the save task starts and dismissed in its onPostExecute, so the same field
     * carries the dialog across the background step.
     */
    private ProgressDialog progressDialog = null;
    // Set when a spinner selection fills an edit text, so the text watcher does not reset that spinner
    private boolean keepValue = false;

    /**
     * Order matters here: the setup methods fill the date and time strings before the time
     * spinners look up their positions from them, and the text watchers are attached last so the
     * values loaded into the edit texts do not reset the pick lists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_transaction_detail);

        tvHeaderWelcome = (TextView) findViewById(R.id.tvHeaderWelcome);
        tvHeaderCurrentStatus = (TextView) findViewById(R.id.tvHeaderCurrentStatus);
        tvHeaderPageTitle = (TextView) findViewById(R.id.tvHeaderPageTitle);
        tvHeaderDateTime = (TextView) findViewById(R.id.tvHeaderDateTime);

        tvHeaderDriver = (TextView) findViewById(R.id.tvHeaderDriver);
        tvHeaderCoDriver = (TextView) findViewById(R.id.tvHeaderCoDriver);

        tvHeaderFMCSAValue  = (TextView) findViewById(R.id.tvFMCSAValue);

        // The header manager gets its timezone and preferences after construction and before
        // start() is called, then refreshes the current status line.
        mySHM = new ScreenHeaderManagerNew(this, tvHeaderWelcome, tvHeaderCurrentStatus, tvHeaderPageTitle, tvHeaderDateTime, tvHeaderDriver, tvHeaderCoDriver, tvHeaderFMCSAValue, 61);


        mySHM.setTimezoneAbbreviation(eTrackMobileSharedPreferences.getDriverTZAbbreviation());
        mySHM.seteTrackMobileSharedPreferences(eTrackMobileSharedPreferences);
        mySHM.start();

        mySHM.updateCurrentStatus();

        btnSave = (Button) findViewById(R.id.btnSave);
        btnDelete = (Button) findViewById(R.id.btnDelete);
        btnBack = (Button) findViewById(R.id.btnBack);
        btnDashboard = (Button) findViewById(R.id.btnDashboard);

        businessTransactionTextView = (TextView) findViewById(R.id.tvBusinessTransactionLabel);

        dateTextView = (TextView) findViewById(R.id.tvDate);
        hourSpinner = (Spinner) findViewById(R.id.spnHours);
        minSpinner = (Spinner) findViewById(R.id.spnMinutes);
        secSpinner = (Spinner) findViewById(R.id.spnSeconds);


        timeZoneTextView = (TextView) findViewById(R.id.tvTimeZone);


        data1_Line1LinearLayout = (LinearLayout) findViewById(R.id.ll_Data1_Line1);
        data1_Line2LinearLayout = (LinearLayout) findViewById(R.id.ll_Data1_Line2);
        data1NameTextView = (TextView) findViewById(R.id.tvDataName1);
        data1Spinner = (Spinner) findViewById(R.id.spnData1);
        data1EditText = (EditText) findViewById(R.id.etValue1);
        data1DescriptionTextView = (TextView) findViewById(R.id.tvDescription1);

        data2_Line1LinearLayout = (LinearLayout) findViewById(R.id.ll_Data2_Line1);
        data2_Line2LinearLayout = (LinearLayout) findViewById(R.id.ll_Data2_Line2);
        data2NameTextView = (TextView) findViewById(R.id.tvDataName2);
        data2Spinner = (Spinner) findViewById(R.id.spnData2);
        data2EditText = (EditText) findViewById(R.id.etValue2);
        data2DescriptionTextView = (TextView) findViewById(R.id.tvDescription2);

        data3_Line1LinearLayout = (LinearLayout) findViewById(R.id.ll_Data3_Line1);
        data3_Line2LinearLayout = (LinearLayout) findViewById(R.id.ll_Data3_Line2);
        data3NameTextView = (TextView) findViewById(R.id.tvDataName3);
        data3Spinner = (Spinner) findViewById(R.id.spnData3);
        data3EditText = (EditText) findViewById(R.id.etValue3);
        data3DescriptionTextView = (TextView) findViewById(R.id.tvDescription3);

        numeric_Line1LinearLayout = (LinearLayout) findViewById(R.id.ll_NumericData_Line1);
        numeric_Line2LinearLayout = (LinearLayout) findViewById(R.id.ll_NumericData_Line2);
        numericNameTextView = (TextView) findViewById(R.id.tvNumericName);
        numericValueEditText = (EditText) findViewById(R.id.etNumericValue);

        // Save checks every visible field first and may stop with a prompt before anything is
        // sent.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveBusTransQueue();
            }
        });

        // Delete removes no row: deleteBusTransQueue blanks every field and sends that through the
        // same save task, so the blank version becomes the newest sequence.
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteBusTransQueue();
            }
        });

        // FLAG_ACTIVITY_CLEAR_TOP brings an existing list screen forward and drops the screens
        // above it; finish() closes this form in either case.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BusinessTransactionDetailActivity.this, BusinessTransactionActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

        // Same pattern as Back, but returning to the main menu.
        btnDashboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BusinessTransactionDetailActivity.this, MainMenuActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

        // Seeding the blank placeholder before the adapter is set gives the spinner one empty
        // entry until processData1Spinner refills the lists; the listener's size check relies on
        // this entry.
        data1ValueArrayList.add("");
        data1DescriptionArrayList.add("");
        data1Adapter = new ArrayAdapter<String>(this, R.layout.spinner_item_3, data1DescriptionArrayList);
        data1Adapter.setDropDownViewResource(R.layout.spinner_dropdown_textview);
        data1Spinner.setAdapter(data1Adapter);

        data1Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The size check skips reacting while the list holds only the blank placeholder
                // entry. The first-selection flag skips the callback Android fires when the
                // adapter is set, so the loaded edit text is not overwritten; the text watcher
                // raises it again for its reset to the blank entry. Should that reset report more
                // than once, the blank entry still clears the text only while the text is the
                // chosen value, so what was typed over it stays.
                if (data1ValueArrayList.size() > 1) {
                    if (!firstSelectionData1 && (position != 0 || data1EditText.getText().toString().equals(data1Value))) {
                        // Raised before setText so the text watcher's beforeTextChanged consumes
                        // the flag instead of treating this programmatic change as typing and
                        // resetting the spinner to the blank entry.
                        keepValue = true;
                        data1Value = data1ValueArrayList.get(position);
                        data1EditText.setText(data1Value);
                        // Set after setText because the watcher's onTextChanged copies the new
                        // text into data1Description; the list description overwrites that, so
                        // picking value "A" with description "Alpha" shows "Alpha", not "A".
                        data1Description = data1DescriptionArrayList.get(position);
                        data1DescriptionTextView.setText(data1Description);
                        Log.d(TAG, "data2Value " + data1Value);
                    }
                }
                // Cleared after every callback, so only the one call following a raise of the flag
                // is skipped.
                firstSelectionData1 = false;
            }
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Field 2's lists, adapter and listener work exactly like field 1's, with their own flag.
        data2ValueArrayList.add("");
        data2DescriptionArrayList.add("");
        data2Adapter = new ArrayAdapter<String>(this, R.layout.spinner_item_3, data2DescriptionArrayList);
        data2Adapter.setDropDownViewResource(R.layout.spinner_dropdown_textview);
        data2Spinner.setAdapter(data2Adapter);

        data2Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (data2ValueArrayList.size() > 1) {
                    if (!firstSelectionData2 && (position != 0 || data2EditText.getText().toString().equals(data2Value))) {
                        keepValue = true;
                        data2Value = data2ValueArrayList.get(position);
                        data2EditText.setText(data2Value);
                        data2Description = data2DescriptionArrayList.get(position);
                        data2DescriptionTextView.setText(data2Description);
                        Log.d(TAG, "data2Value " + data2Value);
                    }
                }
                firstSelectionData2 = false;
            }
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Field 3's lists, adapter and listener work exactly like field 1's, with their own flag.
        data3ValueArrayList.add("");
        data3DescriptionArrayList.add("");
        data3Adapter = new ArrayAdapter<String>(this, R.layout.spinner_item_3, data3DescriptionArrayList);
        data3Adapter.setDropDownViewResource(R.layout.spinner_dropdown_textview);
        data3Spinner.setAdapter(data3Adapter);

        data3Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (data3ValueArrayList.size() > 1) {
                    if (!firstSelectionData3 && (position != 0 || data3EditText.getText().toString().equals(data3Value))) {
                        keepValue = true;
                        data3Value = data3ValueArrayList.get(position);
                        data3EditText.setText(data3Value);
                        data3Description = data3DescriptionArrayList.get(position);
                        data3DescriptionTextView.setText(data3Description);
                        Log.d(TAG, "data3Value " + data3Value);
                    }
                }
                firstSelectionData3 = false;
            }
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });



        // IsAdd selects the mode; only in edit mode are the key extras DateTimeReceived, Date,
        // Hour, Min, Sec and Sequence read, and the Sequence extra is replaced by the database
        // maximum during setup.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            isAdd = extras.getBoolean("IsAdd");
            if (!isAdd) {
                dateTimeReceived = extras.getString("DateTimeReceived");
                dateString = extras.getString("Date");
                hoursString = extras.getString("Hour");
                minutesString = extras.getString("Min");
                secondsString = extras.getString("Sec");
                sequence = extras.getInt("Sequence");
                // Runs before the time spinners are built, so hoursString, minutesString and
                // secondsString already hold the record's time when positions are looked up.
                setupEditBusinessTransaction();
            } else {
                setupAddBusinessTransaction();
            }
        } else {
            isAdd = true;
            setupAddBusinessTransaction();
        }

        // Each setup method attaches its listener before calling setSelection, so the first
        // callback recomputes the time strings and is counted as the first selection.
        setupHourSpinner();
        setupMinuteSpinner();
        setupSecondSpinner();

        // The watcher's three steps run in order for every change: beforeTextChanged decides
        // whether the spinner resets, onTextChanged mirrors the text into the description.
        data1EditText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // keepValue is one flag shared by all three fields; it is raised by a spinner
                // listener just before that field's setText and consumed by the very next
                // beforeTextChanged.
                if (keepValue) {
                    keepValue = false;
                } else if (data1Spinner.getSelectedItemPosition() != 0) {
                    // The flag is raised before setSelection(0) so the resulting callback is
                    // skipped; typing "AB" over a chosen "A" moves the spinner to blank while the
                    // text stays "AB".
                    firstSelectionData1 = true;
                    data1Spinner.setSelection(0);
                }
            }
            // For free-form input the typed text doubles as the description shown under the field
            // and saved as ValueDesc1.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                data1Description = data1EditText.getText().toString();
                data1DescriptionTextView.setText(data1Description);
            }
            public void afterTextChanged(Editable s) {
            }
        });

        // Field 2's watcher follows the same three steps as field 1's.
        data2EditText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (keepValue) {
                    keepValue = false;
                } else if (data2Spinner.getSelectedItemPosition() != 0) {
                    firstSelectionData2 = true;
                    data2Spinner.setSelection(0);
                }
            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                data2Description = data2EditText.getText().toString();
                data2DescriptionTextView.setText(data2Description);
            }
            public void afterTextChanged(Editable s) {
            }
        });

        // Field 3's watcher follows the same three steps as field 1's.
        data3EditText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (keepValue) {
                    keepValue = false;
                } else if (data3Spinner.getSelectedItemPosition() != 0) {
                    firstSelectionData3 = true;
                    data3Spinner.setSelection(0);
                }
            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                data3Description = data3EditText.getText().toString();
                data3DescriptionTextView.setText(data3Description);
            }
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Setup sets the title from the layout row; when it is left empty, the generic business
        // transaction title is used.
        if(myScreenName.equals("")){
            myScreenName = getString(R.string.GLOBAL_Business_Transaction);
            setHeader(myScreenName);
        }
        // Keeps the soft keyboard closed when the screen opens, even though edit texts can take
        // focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    /**
     * Builds the edit form in three reads: the layout row for the user, the highest sequence
     * stored for the key, then that sequence's values, and finally the pick lists, which need the
     * loaded values to preselect.
     */
    private void setupEditBusinessTransaction() {

        try {

            // Only the first row the query returns is used to lay out the form; with no row, every
            // block keeps its layout visibility and the title stays unset.
            String sqlQuery = "SELECT * FROM GetDriverBusTrans" +
                    " WHERE UserID = ? ";
            String[] selectionArgs = new String[]{eTrackMobileSharedPreferences.getCurrentUserID()};
            Cursor resultSet = database.rawQuery(sqlQuery, selectionArgs);
            if (resultSet.moveToNext()) {

                Log.d(TAG, "RECORD");

                String CountDataName1 = resultSet.getString(resultSet.getColumnIndex("CountDataName1"));
                String CountDataName2 = resultSet.getString(resultSet.getColumnIndex("CountDataName2"));
                String CountDataName3 = resultSet.getString(resultSet.getColumnIndex("CountDataName3"));
                String PartnerID = resultSet.getString(resultSet.getColumnIndex("PartnerID"));
                String ClientID = resultSet.getString(resultSet.getColumnIndex("ClientID"));
                String BusTransDescription = resultSet.getString(resultSet.getColumnIndex("BusTransDescription"));
                String BusTransLine1 = resultSet.getString(resultSet.getColumnIndex("BusTransLine1"));
                String BusTransLine2 = resultSet.getString(resultSet.getColumnIndex("BusTransLine2"));
                String NumericName = resultSet.getString(resultSet.getColumnIndex("NumericName"));
                String DataName1 = resultSet.getString(resultSet.getColumnIndex("DataName1"));
                String DataName2 = resultSet.getString(resultSet.getColumnIndex("DataName2"));
                String DataName3 = resultSet.getString(resultSet.getColumnIndex("DataName3"));
                String FreeForm1 = resultSet.getString(resultSet.getColumnIndex("FreeForm1"));
                String FreeForm2 = resultSet.getString(resultSet.getColumnIndex("FreeForm2"));
                String FreeForm3 = resultSet.getString(resultSet.getColumnIndex("FreeForm3"));

                // The title joins both lines with one space, so "A" and "B" give "A B".
                myScreenName = (BusTransLine1 + " " + BusTransLine2);
                setHeader(myScreenName);
                businessTransactionTextView.setText(BusTransDescription);

                // An empty name hides both rows of the field; a NULL column makes the equals call
                // throw, which the catch logs, leaving the blocks not yet handled as laid out.
                if (!DataName1.equals("")) {
                    data1_Line1LinearLayout.setVisibility(View.VISIBLE);
                    data1_Line2LinearLayout.setVisibility(View.VISIBLE);
                    data1NameTextView.setText(DataName1);
                    // FreeForm compares case-insensitively with "true"; any other text disables
                    // typing so the value can come only from the pick list.
                    if (FreeForm1.equalsIgnoreCase("true")) {
                        data1EditText.setEnabled(true);
                    } else {
                        data1EditText.setEnabled(false);
                    }
                    // A count of "0" makes the spinner INVISIBLE rather than GONE, so it keeps its
                    // space in the row and the layout does not shift.
                    if (!CountDataName1.equalsIgnoreCase("0")) {
                        data1Spinner.setVisibility(View.VISIBLE);
                    } else {
                        data1Spinner.setVisibility(View.INVISIBLE);
                    }
                } else {
                    data1_Line1LinearLayout.setVisibility(View.GONE);
                    data1_Line2LinearLayout.setVisibility(View.GONE);
                }

                if (!DataName2.equals("")) {
                    data2_Line1LinearLayout.setVisibility(View.VISIBLE);
                    data2_Line2LinearLayout.setVisibility(View.VISIBLE);
                    data2NameTextView.setText(DataName2);
                    if (FreeForm2.equalsIgnoreCase("true")) {
                        data2EditText.setEnabled(true);
                    } else {
                        data2EditText.setEnabled(false);
                    }
                    if (!CountDataName2.equalsIgnoreCase("0")) {
                        data2Spinner.setVisibility(View.VISIBLE);
                    } else {
                        data2Spinner.setVisibility(View.INVISIBLE);
                    }
                } else {
                    data2_Line1LinearLayout.setVisibility(View.GONE);
                    data2_Line2LinearLayout.setVisibility(View.GONE);
                }

                if (!DataName3.equals("")) {
                    data3_Line1LinearLayout.setVisibility(View.VISIBLE);
                    data3_Line2LinearLayout.setVisibility(View.VISIBLE);
                    data3NameTextView.setText(DataName3);
                    if (FreeForm3.equalsIgnoreCase("true")) {
                        data3EditText.setEnabled(true);
                    } else {
                        data3EditText.setEnabled(false);
                    }
                    if (!CountDataName3.equalsIgnoreCase("0")) {
                        data3Spinner.setVisibility(View.VISIBLE);
                    } else {
                        data3Spinner.setVisibility(View.INVISIBLE);
                    }
                } else {
                    data3_Line1LinearLayout.setVisibility(View.GONE);
                    data3_Line2LinearLayout.setVisibility(View.GONE);
                }

                if (!NumericName.equals("")) {
                    numeric_Line1LinearLayout.setVisibility(View.VISIBLE);
                    numeric_Line2LinearLayout.setVisibility(View.VISIBLE);
                    numericNameTextView.setText(NumericName);
                } else {
                    numeric_Line1LinearLayout.setVisibility(View.GONE);
                    numeric_Line2LinearLayout.setVisibility(View.GONE);
                }
            }
            resultSet.close();
        } catch (Exception ex) {
            Log.d(TAG, "Exception (M01): " + ex.getMessage());
        }

        // The date label shows the Date extra unchanged, and the time spinners are disabled
        // because date and time form the record's key.
        dateTextView.setText(dateString);
        hourSpinner.setEnabled(false);
        minSpinner.setEnabled(false);
        secSpinner.setEnabled(false);

        try {

            // MAX finds the latest revision among rows sharing the same received time, date, hour,
            // minute and second; that value becomes sequence and is the one loaded next.
            String sqlQuery = "SELECT MAX(Sequence) As MaxSequence FROM GetRSDriverBusTransHistory " +
                    "WHERE DateTimeReceived = ? AND BusTransDate = ? AND BusTransHour = ? " +
                    "AND BusTransMin = ? AND BusTransSec = ?" +
                    " AND UserID = ? ";
            String[] selectionArgs = new String[]{dateTimeReceived, dateString, hoursString, minutesString, secondsString,
                    eTrackMobileSharedPreferences.getCurrentUserID()};
            Cursor resultSet = database.rawQuery(sqlQuery, selectionArgs);
            if (resultSet.moveToNext()) {

                Log.d(TAG, "RECORD");

                sequence = resultSet.getInt(resultSet.getColumnIndex("MaxSequence"));

            }
            resultSet.close();

        } catch (Exception ex) {
            Log.d(TAG, "Exception (M01): " + ex.getMessage());
        }


        try {

            // The sequence is passed as text by appending an empty string, like every other bound
            // argument here.
            String sqlQuery = "SELECT * FROM GetRSDriverBusTransHistory " +
                    "WHERE DateTimeReceived = ? AND BusTransDate = ? AND BusTransHour = ? " +
                    "AND BusTransMin = ? AND BusTransSec = ? AND Sequence = ?" +
                    " AND UserID = ? ";
            String[] selectionArgs = new String[]{dateTimeReceived, dateString, hoursString, minutesString, secondsString, sequence + "",
                    eTrackMobileSharedPreferences.getCurrentUserID()};
            Cursor resultSet = database.rawQuery(sqlQuery, selectionArgs);
            if (resultSet.moveToNext()) {

                Log.d(TAG, "RECORD");
                // The values are put into the edit texts before the text watchers exist, so these
                // setText calls neither reset the spinners nor fill the description fields.
                tZAbbreviation = resultSet.getString(resultSet.getColumnIndex("TZAbbreviation"));

                data1Value = resultSet.getString(resultSet.getColumnIndex("DataValue1"));
                data2Value = resultSet.getString(resultSet.getColumnIndex("DataValue2"));
                data3Value = resultSet.getString(resultSet.getColumnIndex("DataValue3"));
                numericValue = resultSet.getString(resultSet.getColumnIndex("NumericValue"));

                timeZoneTextView.setText(tZAbbreviation);
                data1EditText.setText(data1Value);
                data2EditText.setText(data2Value);
                data3EditText.setText(data3Value);
                numericValueEditText.setText(numericValue);
            }
            resultSet.close();

        } catch (Exception ex) {
            Log.d(TAG, "Exception (M01): " + ex.getMessage());
        }

        // Called after the values are loaded so each pick list can preselect the entry equal to
        // the stored value.
        processData1Spinner();
        processData2Spinner();
        processData3Spinner();

    }

    /**
     * Sets the record's date and time to now in the driver's zone and lays out the form from the
     * same layout row as edit mode; the data values stay empty, so every pick list starts on its
     * blank entry.
     */
    private void setupAddBusinessTransaction() {

        // Example: now "14:37:52" gives hoursString "14" and minutesString "37", while
        // secondsString is forced to "00", so a new record starts on a whole minute; the date
        // keeps a two-digit month and an unpadded day.
        String businessTransactionDate = ETrackCertifiedUtilities.getCalendarDateTimeNowAsString(eTrackMobileSharedPreferences.getDriverTimeZoneName());
        dateString = ETrackCertifiedUtilities.getDateTimeWithFormats(businessTransactionDate, "MM/dd/yyyy HH:mm:ss", "MM/d/yyyy");
        dateTextView.setText(dateString);
        hoursString = ETrackCertifiedUtilities.getDateTimeWithFormats(businessTransactionDate, "MM/dd/yyyy HH:mm:ss", "HH");
        minutesString = ETrackCertifiedUtilities.getDateTimeWithFormats(businessTransactionDate, "MM/dd/yyyy HH:mm:ss", "mm");
        secondsString = "00";
        String businessTransactionTimeZone = eTrackMobileSharedPreferences.getDriverTZAbbreviation();
        timeZoneTextView.setText(businessTransactionTimeZone);

        // This layout block matches the one in setupEditBusinessTransaction; a change to one
        // likely belongs in both.
        try {

            String sqlQuery = "SELECT * FROM GetDriverBusTrans" +
                    " WHERE UserID = ? ";
            String[] selectionArgs = new String[]{eTrackMobileSharedPreferences.getCurrentUserID()};
            Cursor resultSet = database.rawQuery(sqlQuery, selectionArgs);
            if (resultSet.moveToNext()) {

                Log.d(TAG, "RECORD");

                String CountDataName1 = resultSet.getString(resultSet.getColumnIndex("CountDataName1"));
                String CountDataName2 = resultSet.getString(resultSet.getColumnIndex("CountDataName2"));
                String CountDataName3 = resultSet.getString(resultSet.getColumnIndex("CountDataName3"));
                String PartnerID = resultSet.getString(resultSet.getColumnIndex("PartnerID"));
                String ClientID = resultSet.getString(resultSet.getColumnIndex("ClientID"));
                String BusTransDescription = resultSet.getString(resultSet.getColumnIndex("BusTransDescription"));
                String BusTransLine1 = resultSet.getString(resultSet.getColumnIndex("BusTransLine1"));
                String BusTransLine2 = resultSet.getString(resultSet.getColumnIndex("BusTransLine2"));
                String NumericName = resultSet.getString(resultSet.getColumnIndex("NumericName"));
                String DataName1 = resultSet.getString(resultSet.getColumnIndex("DataName1"));
                String DataName2 = resultSet.getString(resultSet.getColumnIndex("DataName2"));
                String DataName3 = resultSet.getString(resultSet.getColumnIndex("DataName3"));
                String FreeForm1 = resultSet.getString(resultSet.getColumnIndex("FreeForm1"));
                String FreeForm2 = resultSet.getString(resultSet.getColumnIndex("FreeForm2"));
                String FreeForm3 = resultSet.getString(resultSet.getColumnIndex("FreeForm3"));

                myScreenName = (BusTransLine1 + " " + BusTransLine2);
                setHeader(myScreenName);
                businessTransactionTextView.setText(BusTransDescription);

                if (!DataName1.equals("")) {
                    data1_Line1LinearLayout.setVisibility(View.VISIBLE);
                    data1_Line2LinearLayout.setVisibility(View.VISIBLE);
                    data1NameTextView.setText(DataName1);
                    if (FreeForm1.equalsIgnoreCase("true")) {
                        data1EditText.setEnabled(true);
                    } else {
                        data1EditText.setEnabled(false);
                    }
                    if (!CountDataName1.equalsIgnoreCase("0")) {
                        data1Spinner.setVisibility(View.VISIBLE);
                    } else {
                        data1Spinner.setVisibility(View.INVISIBLE);
                    }
                } else {
                    data1_Line1LinearLayout.setVisibility(View.GONE);
                    data1_Line2LinearLayout.setVisibility(View.GONE);
                }

                if (!DataName2.equals("")) {
                    data2_Line1LinearLayout.setVisibility(View.VISIBLE);
                    data2_Line2LinearLayout.setVisibility(View.VISIBLE);
                    data2NameTextView.setText(DataName2);
                    if (FreeForm2.equalsIgnoreCase("true")) {
                        data2EditText.setEnabled(true);
                    } else {
                        data2EditText.setEnabled(false);
                    }
                    if (!CountDataName2.equalsIgnoreCase("0")) {
                        data2Spinner.setVisibility(View.VISIBLE);
                    } else {
                        data2Spinner.setVisibility(View.INVISIBLE);
                    }
                } else {
                    data2_Line1LinearLayout.setVisibility(View.GONE);
                    data2_Line2LinearLayout.setVisibility(View.GONE);
                }

                if (!DataName3.equals("")) {
                    data3_Line1LinearLayout.setVisibility(View.VISIBLE);
                    data3_Line2LinearLayout.setVisibility(View.VISIBLE);
                    data3NameTextView.setText(DataName3);
                    if (FreeForm3.equalsIgnoreCase("true")) {
                        data3EditText.setEnabled(true);
                    } else {
                        data3EditText.setEnabled(false);
                    }
                    if (!CountDataName3.equalsIgnoreCase("0")) {
                        data3Spinner.setVisibility(View.VISIBLE);
                    } else {
                        data3Spinner.setVisibility(View.INVISIBLE);
                    }
                } else {
                    data3_Line1LinearLayout.setVisibility(View.GONE);
                    data3_Line2LinearLayout.setVisibility(View.GONE);
                }

                if (!NumericName.equals("")) {
                    numeric_Line1LinearLayout.setVisibility(View.VISIBLE);
                    numeric_Line2LinearLayout.setVisibility(View.VISIBLE);
                    numericNameTextView.setText(NumericName);
                } else {
                    numeric_Line1LinearLayout.setVisibility(View.GONE);
                    numeric_Line2LinearLayout.setVisibility(View.GONE);
                }
            }
            resultSet.close();
        } catch (Exception ex) {
            Log.d(TAG, "Exception (M01): " + ex.getMessage());
        }

        processData1Spinner();
        processData2Spinner();
        processData3Spinner();
    }

    /**
     * Rebuilds field 1's pick list from GetRSDriverBusTransValues rows numbered "1" for the user,
     * in cursor order after the blank placeholder, and selects the entry whose value equals
     * data1Value.
     */
    public void processData1Spinner() {

        Log.d(TAG, "data1Value: " + data1Value);

        // The lists are cleared in place because the adapter holds these same list objects;
        // notifyDataSetChanged then redraws from them.
        data1ValueArrayList.clear();
        data1DescriptionArrayList.clear();
        data1ValueArrayList.add("");
        data1DescriptionArrayList.add("");

        String dataNameNumber = "";
        String busTransValue = "";
        String valueDesc = "";
        String displaySeq = "";

        try {

            String sqlQuery = "SELECT * FROM GetRSDriverBusTransValues " +
                    "WHERE DataNameNumber = ? " +
                    " AND UserID = ? ";
            String[] selectionArgs = new String[]{"1", eTrackMobileSharedPreferences.getCurrentUserID()};
            Cursor resultSet = database.rawQuery(sqlQuery, selectionArgs);
            while (resultSet.moveToNext()) {

                Log.d(TAG, "RECORD");

                dataNameNumber = resultSet.getString(resultSet.getColumnIndex("DataNameNumber"));
                busTransValue = resultSet.getString(resultSet.getColumnIndex("BusTransValue"));
                valueDesc = resultSet.getString(resultSet.getColumnIndex("BusTransValueDesc"));
                displaySeq = resultSet.getString(resultSet.getColumnIndex("DisplaySeq"));

                data1ValueArrayList.add(busTransValue);
                data1DescriptionArrayList.add(valueDesc);

                // Example: data1Value "B" and rows "A", "B" give ["", "A", "B"], so position 2 is
                // selected; duplicates leave the last match selected, and no match leaves the
                // current selection.
                if(data1Value.equals(busTransValue)) {
                    int myPosition = data1ValueArrayList.size() - 1;
                    data1Spinner.setSelection(myPosition);
                }
            }
            resultSet.close();
            // Runs after the loop, so the spinner is told of the new entries only once they are
            // all added.
            data1Adapter.notifyDataSetChanged();

        } catch (Exception ex) {
            Log.d(TAG, "Exception In processGetRS_State: " + ex.toString());
            String errMess = "Problem in processGetRS_State: " + ex.toString();
        }
    }

    /**
     * Same as processData1Spinner for the rows numbered "2", filling field 2's lists and selecting
     * data2Value.
     */
    public void processData2Spinner() {

        Log.d(TAG, "data2Value: " + data2Value);
        data2ValueArrayList.clear();
        data2DescriptionArrayList.clear();
        data2ValueArrayList.add("");
        data2DescriptionArrayList.add("");

        String dataNameNumber = "";
        String busTransValue = "";
        String valueDesc = "";
        String displaySeq = "";

        try {

            String sqlQuery = "SELECT * FROM GetRSDriverBusTransValues " +
                    "WHERE DataNameNumber = ? " +
                    " AND UserID = ? ";
            String[] selectionArgs = new String[]{"2", eTrackMobileSharedPreferences.getCurrentUserID()};
            Cursor resultSet = database.rawQuery(sqlQuery, selectionArgs);
            while (resultSet.moveToNext()) {

                Log.d(TAG, "RECORD");

                dataNameNumber = resultSet.getString(resultSet.getColumnIndex("DataNameNumber"));
                busTransValue = resultSet.getString(resultSet.getColumnIndex("BusTransValue"));
                valueDesc = resultSet.getString(resultSet.getColumnIndex("BusTransValueDesc"));
                displaySeq = resultSet.getString(resultSet.getColumnIndex("DisplaySeq"));

                data2ValueArrayList.add(busTransValue);
                data2DescriptionArrayList.add(valueDesc);

                if(data2Value.equals(busTransValue)) {
                    int myPosition = data2ValueArrayList.size() - 1;
                    data2Spinner.setSelection(myPosition);
                }
            }
            resultSet.close();
            data2Adapter.notifyDataSetChanged();

        } catch (Exception ex) {
            Log.d(TAG, "Exception In processGetRS_State: " + ex.toString());
            String errMess = "Problem in processGetRS_State: " + ex.toString();
        }
    }

    /**
     * Same as processData1Spinner for the rows numbered "3", filling field 3's lists and selecting
     * data3Value.
     */
    public void processData3Spinner() {

        Log.d(TAG, "data2Value: " + data3Value);
        data3ValueArrayList.clear();
        data3DescriptionArrayList.clear();
        data3ValueArrayList.add("");
        data3DescriptionArrayList.add("");

        String dataNameNumber = "";
        String busTransValue = "";
        String valueDesc = "";
        String displaySeq  ="";

        try {

            String sqlQuery = "SELECT * FROM GetRSDriverBusTransValues " +
                    "WHERE DataNameNumber = ? " +
                    " AND UserID = ? ";
            String[] selectionArgs = new String[]{"3", eTrackMobileSharedPreferences.getCurrentUserID()};
            Cursor resultSet = database.rawQuery(sqlQuery, selectionArgs);
            while (resultSet.moveToNext()) {

                Log.d(TAG, "RECORD");

                dataNameNumber = resultSet.getString(resultSet.getColumnIndex("DataNameNumber"));
                busTransValue = resultSet.getString(resultSet.getColumnIndex("BusTransValue"));
                valueDesc = resultSet.getString(resultSet.getColumnIndex("BusTransValueDesc"));
                displaySeq = resultSet.getString(resultSet.getColumnIndex("DisplaySeq"));

                data3ValueArrayList.add(busTransValue);
                data3DescriptionArrayList.add(valueDesc);

                if(data3Value.equals(busTransValue)) {
                    int myPosition = data3ValueArrayList.size() - 1;
                    data3Spinner.setSelection(myPosition);
                }
            }
            resultSet.close();
            data3Adapter.notifyDataSetChanged();

        } catch (Exception ex) {
            Log.d(TAG, "Exception In processGetRS_State: " + ex.toString());
            String errMess = "Problem in processGetRS_State: " + ex.toString();
        }
    }

    /**
     * Fills the hour spinner with "00" to "23" and selects hoursString; with no match the first
     * entry, "00", stays selected.
     */
    public void setupHourSpinner() {

        int position = 0;
        hoursList = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            String myValue = String.format("%02d", i);
            hoursList.add(myValue);
            // The second test accepts an unpadded hour: "7" gives "07".equals("0" + "7"), so
            // position 7; "17" matches directly.
            if (myValue.equals(hoursString) || myValue.equals("0" + hoursString)) {
                position = i;
                Log.d(TAG, "Hrs Position " + position);
            }
        }
        ArrayAdapter<String> hoursAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item_3, hoursList);
        hoursAdapter.setDropDownViewResource(R.layout.spinner_dropdown_textview);
        hourSpinner.setAdapter(hoursAdapter);
        hourSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The position is read from the parent rather than the callback argument, and the
                // time string is rebuilt from all three current parts, e.g. "09:30:00".
                int pos = parent.getSelectedItemPosition();
                hoursString = hoursList.get(pos);

                timeString = hoursString + ":" + minutesString + ":" + secondsString;
                String dateTime = dateString + " " + timeString;
                busisnessTransactionDateTime = ETrackCertifiedUtilities.getDateTimeWithFormats(dateTime, "MM/dd/yyyy HH:mm:ss", "M/d/yyyy hh:mm:ss a");
                // In add mode every hour pick after the first opens the minute list, so the user
                // steps through hour, minute and second in turn.
                if (!firstSelectionHours && isAdd) {
                    minSpinner.performClick();
                }
                firstSelectionHours = false;
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Set after the listener is attached so the first callback fills the time strings while
        // firstSelectionHours skips the chained opening.
        hourSpinner.setSelection(position);
    }

    /**
     * Builds the minute spinner like the hour spinner, over "00" to "59".
     */
    public void setupMinuteSpinner() {

        int position = 0;
        minutesList = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            String myValue = String.format("%02d", i);
            minutesList.add(myValue);
            // Accepts "5" as well as "05" for minute 5.
            if (myValue.equals(minutesString) || myValue.equals("0" + minutesString)) {
                position = i;
                Log.d(TAG, "Min Position " + position);
            }
        }
        ArrayAdapter<String> minutesAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item_3, minutesList);
        minutesAdapter.setDropDownViewResource(R.layout.spinner_dropdown_textview);
        minSpinner.setAdapter(minutesAdapter);
        minSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                int pos = parent.getSelectedItemPosition();
                minutesString = minutesList.get(pos);

                timeString = hoursString + ":" + minutesString + ":" + secondsString;
                String dateTime = dateString + " " + timeString;
                busisnessTransactionDateTime = ETrackCertifiedUtilities.getDateTimeWithFormats(dateTime, "MM/dd/yyyy HH:mm:ss", "M/d/yyyy hh:mm:ss a");
                // In add mode a minute pick after the first opens the second list, continuing the
                // chain begun by the hour spinner.
                if (!firstSelectionMinutes && isAdd) {
                    secSpinner.performClick();
                }
                firstSelectionMinutes = false;
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        minSpinner.setSelection(position);
    }

    /**
     * Builds the second spinner over "00" to "59"; it ends the chain and opens nothing.
     */
    public void setupSecondSpinner() {

        int position = 0;
        secondsList = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            String myValue = String.format("%02d", i);
            secondsList.add(myValue);
            // Only an exact two-digit match selects, so "5" would leave position 0; add mode
            // always supplies "00".
            if (myValue.equals(secondsString)) {
                position = i;
                Log.d(TAG, "Sec Position " + position);
            }
        }
        ArrayAdapter<String> secondsAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item_3, secondsList);
        secondsAdapter.setDropDownViewResource(R.layout.spinner_dropdown_textview);
        secSpinner.setAdapter(secondsAdapter);
        secSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                int pos = parent.getSelectedItemPosition();
                secondsString = secondsList.get(pos);

                timeString = hoursString + ":" + minutesString + ":" + secondsString;
                String dateTime = dateString + " " + timeString;
                busisnessTransactionDateTime = ETrackCertifiedUtilities.getDateTimeWithFormats(dateTime, "MM/dd/yyyy HH:mm:ss", "M/d/yyyy hh:mm:ss a");

            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        secSpinner.setSelection(position);
    }

    /**
     * Sends an empty version of the record: names, values and descriptions become empty and the
     * numeric value "0", with no checks, through the same task and local insert as a save.
     */
    private void deleteBusTransQueue() {

        data1Name = "";
        data2Name = "";
        data3Name = "";
        numericName = "";

        data1Value = "";
        data1Description = "";
        data2Value = "";
        data2Description = "";
        data3Value = "";
        data3Description = "";
        numericValue = "0";

        // Edit mode places the blank version one above the highest sequence; in add mode it goes
        // out with sequence 0.
        if (!isAdd) {
            sequence = sequence + 1;
        }

        progressDialog = ETrackCertifiedUtilities.progressDialogShow(this, progressDialog, getString(R.string.GLOBAL_Saving));
        new saveBusTransQueue().execute();
    }

    /**
     * Reads each visible field, derives its description, and stops at the first visible field left
     * empty with a prompt naming it; only when all pass does it start the save task.
     */
    private void saveBusTransQueue() {

        // Names come from the labels even for hidden fields, which then hold whatever text the
        // layout gave them.
        data1Name = data1NameTextView.getText().toString();
        data2Name = data2NameTextView.getText().toString();
        data3Name = data3NameTextView.getText().toString();
        numericName = numericNameTextView.getText().toString();

        if(data1_Line1LinearLayout.getVisibility() == View.VISIBLE) {

            data1Value = data1EditText.getText().toString();

            // A non-empty data1Description means a spinner or the watcher filled the label, so the
            // label's text is used; otherwise the value stands in, e.g. a value "X" loaded in edit
            // mode and left untouched is saved with description "X".
            if(!data1Description.equals("")) {
                data1Description = data1DescriptionTextView.getText().toString();
            } else {
                data1Description = data1Value;
            }

            if (data1Value.equals(""))  {

                AlertDialog myDialog = new AlertDialog.Builder(this).create();
                myDialog.setMessage(getString(R.string.Business_Transaction_Please_enter) + " " + data1Name);
                myDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                myDialog.show();
                return;
            }
        }

        // Field 2 is checked the same way as field 1.
        if(data2_Line1LinearLayout.getVisibility() == View.VISIBLE) {

            data2Value = data2EditText.getText().toString();

            if(!data2Description.equals("")) {
                data2Description = data2DescriptionTextView.getText().toString();
            } else {
                data2Description = data2Value;
            }

            if (data2Value.equals("")) {

                AlertDialog myDialog = new AlertDialog.Builder(this).create();
                myDialog.setMessage(getString(R.string.Business_Transaction_Please_enter) + " " + data2Name);
                myDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                myDialog.show();
                return;
            }
        }

        // Field 3 is checked the same way as field 1.
        if(data3_Line1LinearLayout.getVisibility() == View.VISIBLE) {

            data3Value = data3EditText.getText().toString();

            if(!data3Description.equals("")) {
                data3Description = data3DescriptionTextView.getText().toString();
            } else {
                data3Description = data3Value;
            }

            if (data3Value.equals("")) {

                AlertDialog myDialog = new AlertDialog.Builder(this).create();
                myDialog.setMessage(getString(R.string.Business_Transaction_Please_enter) + " " + data3Name);
                myDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                myDialog.show();
                return;
            }
        }



        // Read regardless of visibility, so a hidden numeric field still sends whatever its edit
        // text holds.
        numericValue = numericValueEditText.getText().toString();

        if((numeric_Line1LinearLayout.getVisibility() == View.VISIBLE) && numericValue.equals("")) {

            AlertDialog myDialog = new AlertDialog.Builder(this).create();
            myDialog.setMessage(getString(R.string.Business_Transaction_Please_enter) + " " + numericName);
            myDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            myDialog.show();

        } else {

            // A hidden, empty numeric field is sent as "0" rather than an empty string.
            if (numericValue.equals("")) {
                numericValue = "0";
            }

            // Each press in edit mode raises sequence by one before the task copies it.
            if (!isAdd) {

                sequence = sequence + 1;
            }

            progressDialog = ETrackCertifiedUtilities.progressDialogShow(this, progressDialog, getString(R.string.GLOBAL_Saving));
            new saveBusTransQueue().execute();

        }
    }

    /**
     * Writes the values just sent as a new row of GetRSDriverBusTransHistory for the current user;
     * it runs on the UI thread from onPostExecute, after doInBackground has set dateTimeReceived.
     */
    public void processSaveBusTransQueue() {

        String DateTimeReceived = "";
        String DateTimeReceivedISO = "";
        String PartnerID = "";
        String ClientID = "";
        String BusTransDate = "";
        String BusTransHour = "";
        String BusTransMin = "";
        String BusTransSec = "";
        int Sequence = 0;
        String TZAbbreviation = "";
        String DriverID = "";
        String TripNumber = "";
        String DataName1 = "";
        String DataValue1 = "";
        String ValueDesc1 = "";
        String DataName2 = "";
        String DataValue2 = "";
        String ValueDesc2 = "";
        String DataName3 = "";
        String DataValue3 = "";
        String ValueDesc3 = "";
        String NumericName = "";
        String NumericValue = "";
        String ReasonNotProcessed = "";

        try {

            DateTimeReceived = dateTimeReceived;
            // Reformats the received time for the ISO column, e.g. "2:05:09 PM" becomes "14:05:09"
            // after a year-month-day date.
            DateTimeReceivedISO = ETrackCertifiedUtilities.getDateTimeWithFormats(dateTimeReceived,
                    "M/d/yyyy h:mm:ss a", "yyyy-MM-dd HH:mm:ss");
            PartnerID = partnerID;
            ClientID = clientID;

            BusTransDate = dateString;
            BusTransHour = hoursString;
            BusTransMin = minutesString;
            BusTransSec = secondsString;
            Sequence = sequence;

            // The stored zone is this screen's field (from the loaded row in edit mode), while the
            // REST request carries the driver's current zone from preferences.
            TZAbbreviation = tZAbbreviation;
            DriverID = driverID;


            TripNumber = eTrackMobileSharedPreferences.getTripNumber();

            DataName1 = data1Name;
            DataValue1 = data1Value;
            ValueDesc1 = data1Description;
            DataName2 = data2Name;
            DataValue2 = data2Value;
            ValueDesc2 = data2Description;
            DataName3 = data3Name;
            DataValue3 = data3Value;
            ValueDesc3 = data3Description;
            NumericName = numericName;
            NumericValue = numericValue;
            ReasonNotProcessed = "";




            Log.i("RESULTS", "INSERT ");
            ContentValues values = new ContentValues();
            values.put("DateTimeReceived", DateTimeReceived);
            values.put("DateTimeReceivedISO", DateTimeReceivedISO);
            values.put("PartnerID", PartnerID);
            values.put("ClientID", ClientID);

            values.put("BusTransDate", BusTransDate);
            values.put("BusTransHour", BusTransHour);
            values.put("BusTransMin", BusTransMin);
            values.put("BusTransSec", BusTransSec);
            values.put("Sequence", Sequence);

            values.put("TZAbbreviation", TZAbbreviation);
            values.put("DriverID", DriverID);
            values.put("TripNumber", TripNumber);

            values.put("DataName1", DataName1);
            values.put("DataValue1", DataValue1);
            values.put("ValueDesc1", ValueDesc1);
            values.put("DataName2", DataName2);
            values.put("DataValue2", DataValue2);
            values.put("ValueDesc2", ValueDesc2);
            values.put("DataName3", DataName3);
            values.put("DataValue3", DataValue3);
            values.put("ValueDesc3", ValueDesc3);
            values.put("NumericName", NumericName);
            values.put("NumericValue", NumericValue);
            values.put("ReasonNotProcessed", ReasonNotProcessed);
            values.put("UserID", eTrackMobileSharedPreferences.getCurrentUserID());
            // insert adds a row and replaces none, so every save and delete leaves its own row
            // keyed by its sequence.
            database.insert("GetRSDriverBusTransHistory", null, values);

        } catch (Exception ex) {
            Log.d(TAG, "Exception (M01): " + ex.toString());
        }
    }

    /**
     * Runs the REST call off the UI thread and reads and writes the activity's fields directly, so
     * the form values must be fully prepared before execute() is called.
     */
    class saveBusTransQueue extends AsyncTask<String, Void, ArrayList<String>> {

        /**
         * pReturn holds the reply message at index 0 and an error string at index 1; both indexes
         * are read before anything else.
         */
        protected void onPostExecute(ArrayList<String> pReturn) {
            String returnMsg = pReturn.get(0);
            String errorString = pReturn.get(1);

            progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);

            boolean error = false;


            // "." and ".D" both count as success and insert the local row; any other message skips
            // the insert.
            if (".".equals(returnMsg)) {
                error = false;
                processSaveBusTransQueue();
            } else if (".D".equals(returnMsg)) {
                processSaveBusTransQueue();
            }  else {
                error = true;
            }
            // On success the list screen is shown; when isConnectionDifficulty is true for the
            // message nothing further happens here and the form stays open.
            if (!error) {

                Intent intent = new Intent(BusinessTransactionDetailActivity.this, BusinessTransactionActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();

            } else if (isConnectionDifficulty(returnMsg)) {

            } else {
                // Any other message is translated and shown, and pressing OK still returns to the
                // list screen.
                AlertDialog myDialog = new AlertDialog.Builder(BusinessTransactionDetailActivity.this).create();
                myDialog.setMessage(BaseActivity.translateReturnMessage(getBaseContext(), returnMsg));
                myDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {


                        Intent intent = new Intent(BusinessTransactionDetailActivity.this, BusinessTransactionActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();

                    }
                });
                myDialog.show();
            }
        }

        @Override
        protected ArrayList<String> doInBackground(String... param) {


            // Add mode stamps the received time now, in the "M/d/yyyy h:mm:ss a" form that
            // processSaveBusTransQueue parses; edit mode keeps the received time from the intent
            // so the record keeps its key.
            if (isAdd) {
                String dateTimeNow = ETrackCertifiedUtilities.getCalendarDateTimeNowAsString(eTrackMobileSharedPreferences.getDriverTimeZoneName());
                dateTimeReceived = ETrackCertifiedUtilities.getDateTimeWithFormats(dateTimeNow,
                        "MM/dd/yyyy HH:mm:ss", "M/d/yyyy h:mm:ss a");

            }
            String endPoint = "SaveBusTransQueue";

            // The list carries no names, so its order alone places each value: endpoint name
            // first, then the login and partner fields, then the key fields, zone and trip, then
            // the three data fields and the numeric pair.
            ArrayList<String> parameterArrayList = new ArrayList();
            parameterArrayList.add(endPoint);
            parameterArrayList.add(loginName);
            parameterArrayList.add(deviceID);
            parameterArrayList.add(token);
            parameterArrayList.add(partnerID);
            parameterArrayList.add(clientID);
            parameterArrayList.add(driverID);

            parameterArrayList.add(dateTimeReceived);
            parameterArrayList.add(dateString);
            parameterArrayList.add(hoursString);
            parameterArrayList.add(minutesString);
            parameterArrayList.add(secondsString);
            parameterArrayList.add(sequence + "");

            // The zone and trip number are read from preferences at send time, not from this
            // screen's fields.
            parameterArrayList.add(eTrackMobileSharedPreferences.getDriverTZAbbreviation());
            parameterArrayList.add(eTrackMobileSharedPreferences.getTripNumber());

            parameterArrayList.add(data1Name);
            parameterArrayList.add(data1Value);
            parameterArrayList.add(data1Description);

            parameterArrayList.add(data2Name);
            parameterArrayList.add(data2Value);
            parameterArrayList.add(data2Description);

            parameterArrayList.add(data3Name);
            parameterArrayList.add(data3Value);
            parameterArrayList.add(data3Description);

            parameterArrayList.add(numericName);
            parameterArrayList.add(numericValue);


            // The final URL is built from the whole list, so every string added above becomes part
            // of the request.
            final String LocalUrl = RestUtilities.BuildRestURL(
                    parameterArrayList);

            Log.d(TAG, "In SaveBusTransQueue: Url built for " + endPoint);
            ArrayList<String> returnArrayList = new ArrayList();
            // The result list from ExecuteDisconnectedUrl goes straight to onPostExecute.
            return RestUtilities.ExecuteDisconnectedUrl(getBaseContext(), LocalUrl, endPoint);

        }
    }
}
