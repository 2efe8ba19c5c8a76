/*
 * Lets the user view and change which ECM link adapter and VIN this device's vehicle uses. The
 * settings are kept in the first ATS control record held by the DirectConnectClientManager.
 * onResume loads that record, then runs two server calls in a chain: getPartnerECMConnectionID
 * fills the adapter spinner from a local table, then get_VINforCurrentTrip, which runs only when a
 * trip number is stored, refreshes the vehicle ID and VIN. The Set button validates the chosen
 * adapter, sends UpdateTripVehicle when a vehicle ID is known, and then writes the values locally
 * and restarts the app. Reset Vehicle calls Reset_Vehicle, clears the stored connection, and asks
 * the client manager to reconnect.
 */
package com.ats.etrackcertified;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.ats.etrackcertified.directconnectclient.DirectConnectClientManager;
import com.ats.etrackcertified.directconnectcommon.DirectConnectATSControlRecord;
import com.ats.etrackcertified.util.ETrackCertifiedUtilities;
import com.ats.etrackcertified.util.ETrackECMLinkConstants;
import com.ats.etrackcertified.util.RestUtilities;

import java.util.ArrayList;
import java.util.List;

public class ECMLinkSettingsActivity extends BaseActivity {

    private static final String LOG_TAG = "ECMLinkSettingsActivity";

	// For when modifying ATSControl record...
	private String coDriverID = eTrackMobileSharedPreferences.getCoDriverID();
	/**
	 * VIN from the first ATS control record, loaded in onResume; the Set handler compares the
	 * typed VIN against it to decide which save branch runs.
	 */
	private String vIN_ATSControl = "";
	/**
	 * ECM vehicle ID number from the same control record; it is shown as the current vehicle VIN,
	 * and the Set-to-current button copies it into the VIN box.
	 */
	private String eCMVehicleIDNumber_ATSControl = ""; 
    /**
     * Backing list of the spinner adapter; it is changed in place, so
     * dataAdapter.notifyDataSetChanged must follow any change for the spinner to show it.
     */
    private List<String> linkTypes;
    private ArrayAdapter<String> dataAdapter;
    private EditText etVINNumber;
    private Button btnSet;
    private Button btnSetToCurrentVIN;
    private Button btnResetVehicle;
    private Button btnDiagnostics;
    private Button btnDashboard;
    private Spinner spnrLinkType;
    private TextView tvPartnerID;
    private TextView tvClientID;
    private TextView tvVehicleID;
    private TextView tvCurrentVehicleVIN;

    /**
     * These three fields carry the user's choices and the record's vehicle ID into the AsyncTasks.
     * They must be assigned before execute(), because doInBackground reads them on a worker
     * thread.
     */
    private String vinNumber = "";
    private String eCMConnectionID = "";
    private String vehicleID = "";
	/**
	 * Read once when the activity object is created and never refreshed, so UpdateTripVehicle
	 * sends the trip number in effect at that moment.
	 */
	private String tripNumber = eTrackMobileSharedPreferences.getTripNumber();

    /**
     * Held so that processSetValuesInATSControl can pass this activity as the context for the app
     * restart.
     */
    private Context currentActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ecmlink_settings);
        currentActivity = this;

        etVINNumber = (EditText)findViewById(R.id.etVIN);
        btnSet = (Button)findViewById(R.id.btnSet);
        btnSetToCurrentVIN = (Button)findViewById(R.id.btnSetToCurrentVIN);
        btnResetVehicle = (Button)findViewById(R.id.btnResetVehicle);
        btnDiagnostics = (Button)findViewById(R.id.btnDiagnostics);
        btnDashboard = (Button)findViewById(R.id.btnDashboard);
        spnrLinkType = (Spinner) findViewById(R.id.spnLinkType);
        tvPartnerID = (TextView)findViewById(R.id.tvPartnerIDDisplay);
        tvClientID = (TextView)findViewById(R.id.tvClientIDDisplay);
        tvVehicleID = (TextView)findViewById(R.id.tvVehicleIDDisplay);
        tvCurrentVehicleVIN = (TextView)findViewById(R.id.tvCurrentVehicleVINDisplay);

        tvHeaderWelcome = (TextView)findViewById(R.id.tvHeaderWelcome);
        tvHeaderCurrentStatus = (TextView)findViewById(R.id.tvHeaderCurrentStatus);
        tvHeaderPageTitle = (TextView)findViewById(R.id.tvHeaderPageTitle);
        tvHeaderDateTime = (TextView)findViewById(R.id.tvHeaderDateTime);
        tvHeaderDriver = (TextView)findViewById(R.id.tvHeaderDriver);
        tvHeaderCoDriver = (TextView)findViewById(R.id.tvHeaderCoDriver);
        tvHeaderFMCSAValue = (TextView)findViewById(R.id.tvFMCSAValue);
        
        // Shared SQLite database from the application; processGetPartnerECMConnectionID reads the
        // adapter list from it.
        database = ETrackCertifiedApplication.getDatabase();
        mySHM = new ScreenHeaderManagerNew(this,tvHeaderWelcome,tvHeaderCurrentStatus,tvHeaderPageTitle,tvHeaderDateTime,tvHeaderDriver,tvHeaderCoDriver,tvHeaderFMCSAValue, 61);
        mySHM.setTimezoneAbbreviation(eTrackMobileSharedPreferences.getDriverTZAbbreviation());
        mySHM.seteTrackMobileSharedPreferences(eTrackMobileSharedPreferences);
        // Starts the header manager after its timezone and preferences are set, so the header has
        // those values from its first update.
        mySHM.start();

        linkTypes = new ArrayList<String>();
        // Blank placeholder entry so the spinner has an item before the server call completes;
        // processGetPartnerECMConnectionID clears it when it loads the real list.
        linkTypes.add("");

        dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, linkTypes);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnrLinkType.setAdapter(dataAdapter);

        btnSet.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                // Without Android GPS, only adapters valid for no-GPS mode may be selected.
                // Otherwise show a message and restore the previous selection.

                if (!ETrackCertifiedApplication.useAndroidGPS) {

                    // Get the latest ECMConnectionID from the spinner
                    Object selectedLinkType = spnrLinkType.getSelectedItem();
                    // A missing selection becomes an empty string, so the validation below still
                    // receives a non-null value.
                    String newECMConnectionID = (selectedLinkType == null) ? "" : selectedLinkType.toString(); // This is the link type selected from dropdown.

                    boolean validECMConnectionID = false;

                    // The chosen ID is checked against
                    // ECMLinkMainActivity.validNoGpsECMConnectionIDs; when it is not accepted,
                    // nothing is saved.
                    validECMConnectionID = ECMLinkMainActivity.validateAdapterECMConnectionID(newECMConnectionID, ECMLinkMainActivity.validNoGpsECMConnectionIDs);

                    if (!validECMConnectionID) {

                        AlertDialog myDialog = new AlertDialog.Builder(ECMLinkSettingsActivity.this).create();
                        myDialog.setMessage(getString(R.string.ECMLinkSettings_Invalid_NoGPS_ECMConnectionID));

                        myDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // Restore previous ECM connection ID in spinner.
                                ETrackCertifiedApplication myApp = (ETrackCertifiedApplication) getApplication();
                                // The selection goes back to the application's current
                                // gECMConnectionID. If that ID is not in linkTypes, indexOf gives
                                // -1.
                                spnrLinkType.setSelection(linkTypes.indexOf(myApp.gECMConnectionID));

                            }
                        });

                        myDialog.show();

                        // Returning here leaves vinNumber and eCMConnectionID unchanged, so a
                        // rejected choice never reaches the server or the control record.
                        return;
                    }

                }

                // The inputs are copied into fields here because updateTripVehicle and
                // processSetValuesInATSControl read the fields, not the widgets.
                vinNumber = etVINNumber.getText().toString();
                Object selectedLinkType = spnrLinkType.getSelectedItem();
                eCMConnectionID = (selectedLinkType == null) ? "" : selectedLinkType.toString();
                // An empty vehicleID means the control record gave none. The values are then
                // written only to the local control record, with no UpdateTripVehicle call.
                if (vehicleID.equals("")){
                    processSetValuesInATSControl();
                } else {

                    // check if VIN changed.
                    if ((!vinNumber.equals(vIN_ATSControl)) && (!vinNumber.equals(""))){

                        // Show progress dialog and save changed VIN & Adapter values in database
                        progressDialog = ETrackCertifiedUtilities.progressDialogShow(ECMLinkSettingsActivity.this, progressDialog, getString(R.string.GLOBAL_Saving));
                        // When the server replies "." or ".D", onPostExecute dismisses the dialog
                        // and calls processSetValuesInATSControl.
                        updateTripVehicle dateTripObj = new updateTripVehicle();
                        dateTripObj.execute();

                    } else {
                        // VIN unchanged or empty; still save the adapter type the user may have changed.
                        progressDialog = ETrackCertifiedUtilities.progressDialogShow(ECMLinkSettingsActivity.this, progressDialog, getString(R.string.GLOBAL_Saving));
                        updateTripVehicle dateTripObj = new updateTripVehicle();
                        dateTripObj.execute();

                    }
                }
            }
        });

        btnSetToCurrentVIN.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Copies the ECM-reported vehicle ID number into the VIN box only. Nothing is
                // saved until Set is pressed.
                etVINNumber.setText(eCMVehicleIDNumber_ATSControl);
            }
        });

        btnResetVehicle.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // Reset needs a vehicle ID, because Reset_Vehicle sends it to the server and
                // processResetVehicle writes it into the VIN column.
                if (!vehicleID.equals("")) {
                    progressDialog = ETrackCertifiedUtilities.progressDialogShow(ECMLinkSettingsActivity.this, progressDialog, getString(R.string.GLOBAL_Saving));
                    reset_Vehicle resetVehicleObj = new reset_Vehicle();
                    resetVehicleObj.execute();
                } else {
                    AlertDialog myDialog = new AlertDialog.Builder(ECMLinkSettingsActivity.this).create();
                    myDialog.setMessage(getString(R.string.ECMLinkSettings_You_are_not_set_up_on_a_trip));
                    myDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    myDialog.show();
                }
            }
        });

        btnDiagnostics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Navigate back to the Diagnostics menu.
                Intent intent = new Intent(ECMLinkSettingsActivity.this, DiagnosticsMenuActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP brings back an existing Diagnostics menu instance and
                // removes the activities above it, instead of stacking a new copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ECMLinkSettingsActivity.this.startActivity(intent);

                // Release resources
                finish();
            }
        });

        btnDashboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Navigate back to Main Menu
                Intent intent = new Intent(ECMLinkSettingsActivity.this, MainMenuActivity.class);
                // Same clear-top navigation as the Diagnostics button, but to the main menu.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ECMLinkSettingsActivity.this.startActivity(intent);

                // Release resources
                finish();
            }
        });

        // Add event listener to Spinner for when user makes change
        spnrLinkType.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        int intSelected = parent.getSelectedItemPosition();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) { }
                });

    }


    /**
     * Shows the Reset Vehicle button only for some adapter IDs. The prefix test uppercases the ID
     * first, so "pt-100" and "PT-100" both match "PT-". INVISIBLE hides the button but keeps its
     * space in the layout.
     */
    private void showBtnResetVehicle() {
        ETrackCertifiedApplication myApp = (ETrackCertifiedApplication) getApplication();
        // Uses the application-wide ID set by processGetPartnerECMConnectionID on a previous load,
        // not the spinner's current selection.
        String ecmConnectionID = myApp.gECMConnectionID;

        if (ecmConnectionID.toUpperCase().startsWith("PT-") || ecmConnectionID.toUpperCase().startsWith("BAFX")) {
            btnResetVehicle.setVisibility(Button.VISIBLE);
        } else {
            btnResetVehicle.setVisibility(Button.INVISIBLE);
        }

    }


    @Override
	public void onResume() {
		super.onResume();

        myScreenName = getString(R.string.GLOBAL_ECM_Link_Settings);
        setHeader(myScreenName);

        showBtnResetVehicle();

        tvPartnerID.setText(partnerID);
        tvClientID.setText(clientID);
        // On first display vinNumber is still empty. After a Set it holds the last VIN the user
        // entered, until get_VINforCurrentTrip replaces the box's text.
        etVINNumber.setText(vinNumber);

        ETrackCertifiedApplication myApp = (ETrackCertifiedApplication) this.getApplication();
        DirectConnectClientManager myDCCM = myApp.getDirectConnectClientManager();
        DirectConnectATSControlRecord[] aTSControlRecord = myDCCM.GetATSControlRecord();
        // With no control record, vehicleID and both VIN fields keep their earlier values, empty
        // on first display.
        if (aTSControlRecord.length > 0) {
            vehicleID = aTSControlRecord[0].getVehicleID();
            vIN_ATSControl = aTSControlRecord[0].getVIN();
            eCMVehicleIDNumber_ATSControl = aTSControlRecord[0].getECMVehicleIDNumber();
        }
        tvVehicleID.setText(vehicleID);
        tvCurrentVehicleVIN.setText(eCMVehicleIDNumber_ATSControl);

        // This progress dialog stays up across both chained tasks. It is dismissed either when no
        // trip is set or in get_VINforCurrentTrip.onPostExecute.
        progressDialog = ETrackCertifiedUtilities.progressDialogShow(ECMLinkSettingsActivity.this, progressDialog,getString(R.string.GLOBAL_Getting_Records));
        getPartnerECMConnectionID getLinkTypeObj = new getPartnerECMConnectionID();
        getLinkTypeObj.execute();

        // Hide soft keyboard in case it's left up
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		
    }

    /**
     * Asks the server for the partner's adapter connection IDs. The spinner is then filled from
     * the local GetPartnerECMConnectionID table.
     */
    class getPartnerECMConnectionID extends AsyncTask<String, Void, ArrayList<String>> {
        @Override
        protected ArrayList<String> doInBackground(String... params) {

            String endPoint = "GetPartnerECMConnectionID";
        /*
                    * Build the fully formed URL
                    */
            ArrayList<String> parameterArrayList = new ArrayList<String>();
            parameterArrayList.add(endPoint);
            // The REST URL is built from the endpoint name and partnerID only, in that order.
            parameterArrayList.add(partnerID);

            String url = RestUtilities.BuildRestURL(parameterArrayList);

            Log.d(TAG, "In getPartnerECMConnectionID: Url: " + url);

            /*
            * Where the execution of the AsynTask actually occurs
            */
            ArrayList<String> returnArrayList = new ArrayList<String>();
            // ExecuteDisconnectedUrl returns a list whose index 0 this code reads as the server
            // message and index 1 as the serialized result.
            returnArrayList = RestUtilities.ExecuteDisconnectedUrl(getBaseContext(), url, endPoint);
            return (returnArrayList);
        }


        @Override
        protected void onPostExecute(ArrayList<String> pReturn) {

            String serverReturnMsg = pReturn.get(0);
            String returnSerializedArrayList = pReturn.get(1);

            // The server's return message is not checked; always treated as success.
            String returnMsg = ".";

            boolean error = true;
            if (".".equals(returnMsg) || ".D".equals(returnMsg)) {
                error = false;
                // The spinner is filled before the trip check, so the adapter list loads even when
                // no trip is set.
                processGetPartnerECMConnectionID();
            }

            if (!error) {
                // The trip number is read fresh from preferences here, unlike the tripNumber field
                // captured when the activity was created.
                if (!eTrackMobileSharedPreferences.getTripNumber().equals("")) {
                    // get VIN for current trip
                    get_VINforCurrentTrip get_VINtripObj = new get_VINforCurrentTrip();
                    get_VINtripObj.execute();
                }
                else {
                    // No second task runs on this path, so the dialog opened in onResume is
                    // dismissed here before the message is shown.
                    progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);

                    AlertDialog myDialog = new AlertDialog.Builder(ECMLinkSettingsActivity.this).create();
                    myDialog.setMessage(getString(R.string.ECMLinkSettings_You_are_not_set_up_on_a_trip));
                    myDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    myDialog.show();
                }
            }
            else {
                progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);

                // An error occurred in processing. Display to user
                if (!isConnectionDifficulty(returnMsg)) {

                    AlertDialog myDialog = new AlertDialog.Builder(ECMLinkSettingsActivity.this).create();
                    myDialog.setMessage(translateReturnMessage(getBaseContext(), returnMsg));
                    myDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    myDialog.show();

                }
            }
        }
    }

    /**
     * Rebuilds the spinner list from every GetPartnerECMConnectionID row for the current user. It
     * then selects the control record's connection ID and stores that ID in the application for
     * showBtnResetVehicle and the no-GPS restore.
     */
    public void processGetPartnerECMConnectionID() {
        // Clearing first removes the placeholder and any earlier load, so repeated onResume calls
        // never add duplicate entries.
        linkTypes.clear();

        try {
            SQLiteDatabase database = this.database;
            // Rows are kept in the order the query returns them. If the query fails, the exception
            // is only logged and the list stays empty.
            Cursor results = database.rawQuery("SELECT * FROM GetPartnerECMConnectionID" + " WHERE UserID = ? ", new String[]{eTrackMobileSharedPreferences.getCurrentUserID()});
            while (results.moveToNext()) {

                String ECMConnectionID = results.getString(results.getColumnIndex("ECMConnectionID"));

                linkTypes.add(ECMConnectionID);

            }
            results.close();
        } catch (Exception e) {
            Log.d(TAG, "Exception (M01): " + e.toString());
            String msg = "Error reading records: " + e.toString();
        }

        // Must run after the list is rebuilt, or the spinner would keep showing the old items.
        dataAdapter.notifyDataSetChanged();

        // get ECMConnectionID from control table and set spinner
        ETrackCertifiedApplication myApp = (ETrackCertifiedApplication) getApplication();
        DirectConnectClientManager myDCCM = myApp.getDirectConnectClientManager();
        DirectConnectATSControlRecord[] aTSControlRecord = myDCCM.GetATSControlRecord();
        if (aTSControlRecord.length > 0) {
            // The record's ID is stored even when it is not in the loaded list.
            myApp.gECMConnectionID = aTSControlRecord[0].getECMConnectionID(); // Store the full value of ECMConnectionID for later reference by the application.
            try {
                // indexOf gives -1 when the stored ID is absent; the empty catch swallows any
                // exception from the selection.
                spnrLinkType.setSelection(linkTypes.indexOf(aTSControlRecord[0].getECMConnectionID()));
            } catch (Exception ex) {
            }
        }

    }


    /**
     * Second task in the onResume chain, started only when a trip number exists. Its completion
     * dismisses the shared progress dialog.
     */
    class get_VINforCurrentTrip extends AsyncTask<String, Void, ArrayList<String>> {
        @Override
        protected ArrayList<String> doInBackground(String... params) {

            String endPoint = "Get_VINforCurrentTrip";
        /*
                    * Build the fully formed URL
                    */
            ArrayList<String> parameterArrayList = new ArrayList<String>();
            parameterArrayList.add(endPoint);
            parameterArrayList.add(partnerID);
            parameterArrayList.add(clientID);
            parameterArrayList.add(driverID);
            parameterArrayList.add(loginName);
            parameterArrayList.add(deviceID);
            // Parameters are sent in the order partner, client, driver, login, device, token.
            parameterArrayList.add(token);


            String url = RestUtilities.BuildRestURL(parameterArrayList);

            Log.d(TAG, "In get_VINforCurrentTrip: Url: " + url);

            /*
            * Where the execution of the AsynTask actually occurs
            */
            ArrayList<String> returnArrayList = new ArrayList<String>();
            returnArrayList = RestUtilities.ExecuteDisconnectedUrl(getBaseContext(), url, endPoint);
            return (returnArrayList);
        }


        @Override
        protected void onPostExecute(ArrayList<String> pReturn) {

            String serverReturnMsg = pReturn.get(0);
            String returnSerializedArrayList = pReturn.get(1);

            // Dismissed before processing because this task ends the loading chain started in
            // onResume.
            progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);

            // The server's return message is not checked; always treated as success.
            String returnMsg = ".";

            boolean error = true;
            if (".".equals(returnMsg) || ".D".equals(returnMsg)) {
                error = false;
                processGet_VINforCurrentTrip();
            }

            if (error) {
                // An error occurred in processing. Display to user
                if (!isConnectionDifficulty(returnMsg)) {

                    AlertDialog myDialog = new AlertDialog.Builder(ECMLinkSettingsActivity.this).create();
                    myDialog.setMessage(translateReturnMessage(getBaseContext(), returnMsg));
                    myDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    myDialog.show();

                }
            }
        }
    }

    /**
     * Re-reads vehicleID from the control record and takes the VIN for the current trip from
     * preferences. That VIN overwrites whatever onResume put in the box.
     */
    public void processGet_VINforCurrentTrip() {


        ETrackCertifiedApplication myApp = (ETrackCertifiedApplication) this.getApplication();
        DirectConnectClientManager myDCCM = myApp.getDirectConnectClientManager();
        DirectConnectATSControlRecord[] aTSControlRecord = myDCCM.GetATSControlRecord();
        if (aTSControlRecord.length > 0) {
            vehicleID = aTSControlRecord[0].getVehicleID();
            tvVehicleID.setText(vehicleID);
        }
        etVINNumber.setText(eTrackMobileSharedPreferences.getVINForCurrentTrip());

    }

    /**
     * Sends the chosen VIN, connection ID and vehicle ID for the trip to the server. Only a "." or
     * ".D" reply leads to the local write and app restart.
     */
    class updateTripVehicle extends AsyncTask<String, Void, ArrayList<String>> {
        @Override
        protected ArrayList<String> doInBackground(String... params) {

            String endPoint = "UpdateTripVehicle";
        /*
                    * Build the fully formed URL
                    */
            ArrayList<String> parameterArrayList = new ArrayList<String>();
            parameterArrayList.add(endPoint);
            parameterArrayList.add(loginName);
            parameterArrayList.add(deviceID);
            parameterArrayList.add(token);
            parameterArrayList.add(partnerID);
            parameterArrayList.add(clientID);
            parameterArrayList.add(driverID);
            // Uses the tripNumber field captured at creation; vinNumber and eCMConnectionID come
            // from the Set click that started this task.
            parameterArrayList.add(tripNumber);
            parameterArrayList.add(vinNumber);
            parameterArrayList.add(eCMConnectionID);
            parameterArrayList.add(vehicleID);

            String url = RestUtilities.BuildRestURL(parameterArrayList);

            Log.d(TAG, "In updateTripVehicle: Url: " + url);

            /*
            * Where the execution of the AsynTask actually occurs
            */
            ArrayList<String> returnArrayList = new ArrayList<String>();
            returnArrayList = RestUtilities.ExecuteDisconnectedUrl(getBaseContext(), url, endPoint);
            return (returnArrayList);
        }


        @Override
        protected void onPostExecute(ArrayList<String> pReturn) {

            // Unlike the two loading tasks, this one takes its status from the server reply, so a
            // reply other than "." or ".D" shows the translated error, unless
            // isConnectionDifficulty reports a connection problem.
            String returnMsg = pReturn.get(0);
            String returnSerializedArrayList = pReturn.get(1);

            progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);

            boolean error = true;
            if (".".equals(returnMsg) || ".D".equals(returnMsg)) {
                error = false;
                processSetValuesInATSControl();
            }

            if (error) {
                // An error occurred in processing. Display to user
                if (!isConnectionDifficulty(returnMsg)) {

                    AlertDialog myDialog = new AlertDialog.Builder(ECMLinkSettingsActivity.this).create();
                    myDialog.setMessage(translateReturnMessage(getBaseContext(), returnMsg));
                    myDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    myDialog.show();

                }
            }
        }
    }

    /**
     * Writes the chosen settings into the ATS control record, which persists across sessions. On
     * success it resets the odometer flags when needed and restarts the app so the new adapter
     * takes effect.
     */
    public void processSetValuesInATSControl() {

        // Note that these values are loaded into the database. Thus they will remain after the session has ended.
        ETrackCertifiedApplication myApp = (ETrackCertifiedApplication) this.getApplication();
        DirectConnectClientManager myDCCM = myApp.getDirectConnectClientManager();
        ContentValues values = new ContentValues();
		// Only non-empty values are put, so an empty field leaves that column's stored value as it
		// is. For example, with an empty VIN, only VehicleID and ECMConnectionID are written.
		if (!vehicleID.equals("")){
			values.put("VehicleID", vehicleID);
		}
		if (!vinNumber.equals("")){
			values.put("VIN", vinNumber);
            // A VIN shorter than 17 characters is only logged; it is still saved.
            if (vinNumber.length() < 17){
                Log.i(TAG,"processSetValuesInATSControl-BAD VIN Number:" + vinNumber);
            }
		}
		if (!eCMConnectionID.equals("")){
			values.put("ECMConnectionID", eCMConnectionID);
		}

        // UpdateATSControl's result is treated as a count of updated rows; below 1 the settings
        // are reported as not updated and the app is not restarted.
        if (myDCCM.UpdateATSControl(values) < 1) {

            new AlertDialog.Builder(ECMLinkSettingsActivity.this)
                    .setMessage(getString(R.string.ECMLinkSettings_Settings_were_not_updated))
                    .setPositiveButton(getString(R.string.GLOBAL_YES), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                            // User clicked OK button

                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();

        } else {
            // Check to see if we need to confirm or reset existing odometer
            boolean requireConfirmOdometer = AdapterUtilities.findStringInStringArray(eCMConnectionID, ETrackECMLinkConstants.ECMConnectionIDs_Requiring_OdometerSet);
            // The flag is true only when the chosen connection ID is in
            // ECMConnectionIDs_Requiring_OdometerSet, and it is saved in preferences before the
            // restart so the restarted app reads it.
            eTrackMobileSharedPreferences.setConfirmExistingOdometerEnabled(requireConfirmOdometer);

            // If appropriate, Reset the ECM odometer readings to allow forcing of Confirm Existing Odometer Reading screens -- in response to user-defined link type change
            if (!requireConfirmOdometer) {

                // For IDs outside that list, OdometerSet and BaseOdometerReading are set to 0 in a
                // second, separate update, done before the app restart.
                ContentValues resetConfirmOdometerValues = new ContentValues();
                resetConfirmOdometerValues.put("OdometerSet", 0);
                resetConfirmOdometerValues.put("BaseOdometerReading", 0);

                int updatedResetConfirmOdometerValues = myDCCM.UpdateATSControl(resetConfirmOdometerValues);
                Log.i(TAG,"updatedResetConfirmOdometerValues: " + updatedResetConfirmOdometerValues);

            }

            // Restart the app
            AdapterUtilities.RestartApp(currentActivity, ETrackCertifiedApplication.etrackECMLinkApplicationSurrogate.getECMLinkMainActivity(), 3000, "");
        }

    }

    /**
     * Runs after Reset_Vehicle succeeds. It clears the stored connection ID locally and in
     * preferences, writes the vehicle ID into the VIN column, and triggers a reconnect.
     */
    public void processResetVehicle() {

        // Note that these values are loaded into the database. Thus they will remain after the session has ended.
        ETrackCertifiedApplication myApp = (ETrackCertifiedApplication) this.getApplication();
        DirectConnectClientManager myDCCM = myApp.getDirectConnectClientManager();
        ContentValues values = new ContentValues();
        // The VIN column and the trip VIN preference both receive vehicleID, and ECMConnectionID
        // is emptied.
        values.put("VIN", vehicleID);
        values.put("ECMConnectionID", "");

        // Preferences are written before the database update is checked, so they change even if
        // UpdateATSControl then reports no rows updated.
        eTrackMobileSharedPreferences.setVINForCurrentTrip(vehicleID);
        eTrackMobileSharedPreferences.setECMConnectionID("");

        if (vehicleID.length() < 17){
            Log.i(TAG,"processResetVehicle-BAD VIN Number:" + vehicleID);
        }

        if (myDCCM.UpdateATSControl(values) < 1) {

            new AlertDialog.Builder(ECMLinkSettingsActivity.this)
                    .setMessage(getString(R.string.ECMLinkSettings_Settings_were_not_updated))
                    .setPositiveButton(getString(R.string.GLOBAL_YES), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                            // User clicked OK button

                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();

        } else {

            // Send reconnect command!
            myApp.gECMConnectionID = ""; // Erase the gECMConnectionID, so the app will be forced to reconnect.
            // gECMConnectionID is emptied before the reconnect, so the app holds no connection ID
            // during it.
            myDCCM.SendAppReconnect();

            // The user stays on this screen until they press the button; the dialog then opens the
            // main menu with clear-top and finishes this activity.
            new AlertDialog.Builder(ECMLinkSettingsActivity.this)
                    .setMessage(getString(R.string.ECMLinkSettings_Settings_have_been_updated))
                    .setPositiveButton(getString(R.string.GLOBAL_YES), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                            //Navigate the user back to the main menu
                            Intent intent = new Intent(ECMLinkSettingsActivity.this, MainMenuActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            ECMLinkSettingsActivity.this.startActivity(intent);
                            finish();

                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
        }

    }

    /**
     * Sends the vehicle ID with the session identifiers to the Reset_Vehicle endpoint. Only a "."
     * or ".D" reply leads to processResetVehicle.
     */
    class reset_Vehicle extends AsyncTask<String, Void, ArrayList<String>> {
        @Override
        protected ArrayList<String> doInBackground(String... params) {

            String endPoint = "Reset_Vehicle";
        /*
                    * Build the fully formed URL
                    */
            ArrayList<String> parameterArrayList = new ArrayList<String>();
            parameterArrayList.add(endPoint);
            parameterArrayList.add(deviceID);
            parameterArrayList.add(token);
            parameterArrayList.add(loginName);
            parameterArrayList.add(partnerID);
            parameterArrayList.add(clientID);
            // vehicleID is non-empty here because the Reset button handler starts this task only
            // in that case.
            parameterArrayList.add(vehicleID);
            parameterArrayList.add(driverID);


            String url = RestUtilities.BuildRestURL(parameterArrayList);

            Log.d(TAG, "In updateTripVehicle: Url: " + url);

            /*
            * Where the execution of the AsynTask actually occurs
            */
            ArrayList<String> returnArrayList = new ArrayList<String>();
            returnArrayList = RestUtilities.ExecuteDisconnectedUrl(getBaseContext(), url, endPoint);
            return (returnArrayList);
        }


        @Override
        protected void onPostExecute(ArrayList<String> pReturn) {

            String returnMsg = pReturn.get(0);
            String returnSerializedArrayList = pReturn.get(1);

            progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);

            boolean error = true;
            // Any other reply leaves the local record untouched and shows the translated message,
            // unless it is a connection problem.
            if (".".equals(returnMsg) || ".D".equals(returnMsg)) {
                error = false;
                processResetVehicle();
            }

            if (error) {
                // An error occurred in processing. Display to user
                if (!isConnectionDifficulty(returnMsg)) {

                    AlertDialog myDialog = new AlertDialog.Builder(ECMLinkSettingsActivity.this).create();
                    myDialog.setMessage(translateReturnMessage(getBaseContext(), returnMsg));
                    myDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    myDialog.show();

                }
            }
        }
    }
}
