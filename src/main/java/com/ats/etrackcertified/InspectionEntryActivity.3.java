package com.ats.etrackcertified;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.ats.etrackcertified.directconnectclient.DirectConnectClientManager;
import com.ats.etrackcertified.directconnectcommon.DirectConnectATSControlRecord;
import com.ats.etrackcertified.util.ETrackCertifiedUtilities;

import java.util.ArrayList;

public class InspectionEntryActivity extends BaseActivity {

    String TAG = "InspectionEntryActivity";

    private boolean useIntrimInspections = ((eTrackMobileSharedPreferences.getUseInterim() == 1)?true:false);
    private boolean TripIsEnding = false;

    private String LastPREStartingODO = "0";

    private Button btnBack = null;

    private Button btnSaveTrip = null;
    private Button btnSignOffDriver = null;
    private Button btnSignOffMechanic = null;

    private Button btnDashboard = null;

    private Spinner tripTypeSpinner = null;
    private Spinner truckUnitSpinner = null;
    private Spinner driverNo1Spinner = null;
    private Spinner driverNo2Spinner = null;

    private ArrayAdapter<String> tripTypeAdapter;
    private ArrayAdapter<String> truckUnitAdapter;
    private ArrayAdapter<String> driverNo1Adapter;
    private ArrayAdapter<String> driverNo2Adapter;

    private ArrayList<String> tripTypeIDArrayList = new ArrayList<String>();
    private ArrayList<String> tripTypeDescriptionArrayList = new ArrayList<String>();
    private ArrayList<String> tripTypeDescription_Translated_ArrayList = new ArrayList<String>();

    private ArrayList<String> vehicleIDsArrayList = new ArrayList<String>();
    private ArrayList<String> yearModelArrayList = new ArrayList<String>();

    private ArrayList<String> driverNamesArrayList = new ArrayList<String>();
    private ArrayList<String> driverIDsArrayList = new ArrayList<String>();

    private ArrayList<String> driverNames2ArrayList = new ArrayList<String>();
    private ArrayList<String> driverIDs2ArrayList = new ArrayList<String>();

    private RadioButton preTripRadioButton = null;
    private RadioButton interimRadioButton = null;
    private RadioButton postTripRadioButton = null;



    private EditText startingODOEditText = null;
    private EditText endingODOEditText = null;

    private TextView onlyCheckItemsThatFailInspectionTextView = null;


    private String TripStartDateTime = "";
    private String TripEndDateTime = "";
    private String VehicleID = "";
    private String VehicleYearModel = "";
    private String TripTrailerID = "";
    private String Driver1ID = "";
    private String Driver1Name = "";
    private String Driver2ID = "";
    private String Driver2Name = "";
    private String StartingODO = "";
    private String EmptyMiles = "";
    private String LoadedMiles = "";
    private String EndingODO = "";
    private String TotalMiles = "";
    private String ShippingDocuments = "";
    private String TripNotes = "";
    private String Shippers = "";
    private String Commodity = "";
    private String TripType = "";
    private String TripTypeDescription = "";
    private String Active = "";
    private String TripNumber = "";
    private String InspectionType = "";
    private String InspTrailerID = "";

    private String TZAbbreviation = "";
    private int TimeZoneOffsetHours = 0;

    private String OperationTrip = "";
    private boolean AddingTripMustBeConnected = false;

    private String OperationInspection = "U";

    private boolean certifyAfterSignOff = false;

    /* Helper method to disable the save and sign-off buttons */
    private void turnOffButtons()
    {
        btnSaveTrip.setEnabled(false);
        btnSignOffDriver.setEnabled(false);
        btnSignOffMechanic.setEnabled(false);
    }
    /* Helper method to enable the save and sign-off buttons */
    private void turnOnButtons()
    {
        btnSaveTrip.setEnabled(true);
        btnSignOffDriver.setEnabled(true);
        btnSignOffMechanic.setEnabled(true);
    }

    public void setTabColor(TabHost tabhost) {

        for (int i = 0; i < tabhost.getTabWidget().getChildCount(); i++) {
            tabhost.getTabWidget().getChildAt(i).setBackgroundColor(getResources().getColor(R.color.Header_baseColor)); // unselected
            TextView tv = (TextView) tabhost.getTabWidget().getChildAt(i).findViewById(android.R.id.title); //Unselected Tabs
            tv.setTextColor(getResources().getColor(R.color.White));
        }

        tabhost.getTabWidget().getChildAt(tabhost.getCurrentTab()).setBackgroundColor(getResources().getColor(R.color.White)); // selected
        TextView tv = (TextView) tabhost.getTabWidget().getChildAt(tabhost.getCurrentTab()).findViewById(android.R.id.title); //Selected Tab
        tv.setTextColor(getResources().getColor(R.color.Header_baseColor));  //Selected Tab Text color
    }

    public void SetUpInterim(String theCurrentInspectionValue)
    {
        interimRadioButton.setVisibility(View.GONE);
        // The interim option is shown when interim inspections are enabled or when the inspection
        // being shown is already an interim one, so existing INTRIM records remain selectable
        // after the setting is turned off.
        if(useIntrimInspections || theCurrentInspectionValue.equals("INTRIM"))
        {
            interimRadioButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.inspection_entry, menu);
        return true;
    }


    @Override
    public void onResume() {
        super.onResume();
        myScreenName = getString(R.string.GLOBAL_Vehicle_Inspections);
        setHeader(myScreenName);

        /* Read and display ATS info */

        DirectConnectClientManager myDCCM = ETrackCertifiedApplication.myClientManager;

        DirectConnectATSControlRecord [] myATSRecord = myDCCM.GetATSControlRecord();
        // Only a manually logged ECM connection prefills the odometer, and only into the fields
        // that are currently visible. This assumes the control record array has at least one
        // element.
        if(myATSRecord[0].getECMConnectionID().equalsIgnoreCase("Manual Log")){
            double atsOdometer = myATSRecord[0].getOdometer();
            // Multiplying by 100.0 and dividing by 100.0 cancels out, so this just rounds to the
            // nearest whole unit, e.g. 12345.6 becomes 12346. A reading of 0 leaves the field
            // blank rather than showing "0".
            int temp0 = (int)Math.round(atsOdometer * 100.0 / 100.0);

            String odometerValue = "";
            if (temp0 != 0)
                odometerValue = String.valueOf(temp0);

            // Moving the cursor to the end lets the driver keep typing after the prefilled value.
            if(startingODOEditText.getVisibility() == View.VISIBLE){
                startingODOEditText.setText(odometerValue);
                startingODOEditText.setSelection(startingODOEditText.length());
            }
            if(endingODOEditText.getVisibility() == View.VISIBLE){
                endingODOEditText.setText(odometerValue);
                endingODOEditText.setSelection(endingODOEditText.length());
            }
        }
    }

    public void setupNewTrip(){

        InspectionType = "PRE";
        preTripRadioButton.setChecked(true);

        hideTabs();

        progressDialog = ETrackCertifiedUtilities.progressDialogShow(this, this.progressDialog, getString(R.string.InspectionEntry_Getting_Inspections));

        OperationTrip = "I";
        // A new trip is only added while connected, unlike a new inspection on an existing trip.
        AddingTripMustBeConnected = true;

        btnBack.setVisibility(View.VISIBLE);
        btnDashboard.setVisibility(View.VISIBLE);

        // If the current driver uses paper DVIR's, hide the Only Check Items that fail Inspection text;
        // Otherwise, show it
        if(Drivers.getCurrentDriverUsePaperDVIR(eTrackMobileSharedPreferences)) {
            onlyCheckItemsThatFailInspectionTextView.setVisibility(View.INVISIBLE);
        }else{
            onlyCheckItemsThatFailInspectionTextView.setVisibility(View.VISIBLE);
        }

        // The new trip starts with the signed-in driver as driver 1; the dropdowns are then filled
        // in the background task.
        Driver1ID = driverID;

        new getTripDropdownsMult().execute();

        TripIsEnding = false;
    }

    public void setupNewInspection() {
        // Set the inspection type variable
        String errorStr = "";

        InspectionType = "PRE";
        preTripRadioButton.setChecked(true);
        hideTabs();

        OperationTrip = "I";
        TripIsEnding = false;

        try {
            /* Need to fill in all of the details of the trip */
            Cursor resultsTrip = database.rawQuery("SELECT * FROM GetTrip WHERE TripNumber = ?" + " AND UserID = ? ", new String[]{TripNumber, eTrackMobileSharedPreferences.getCurrentUserID()});
            if (resultsTrip.moveToFirst()) {
                TripNumber = resultsTrip.getString(resultsTrip.getColumnIndex("TripNumber"));
                TripStartDateTime = resultsTrip.getString(resultsTrip.getColumnIndex("TripStartDateTime"));
                TripEndDateTime = resultsTrip.getString(resultsTrip.getColumnIndex("TripEndDateTime"));
                VehicleID = resultsTrip.getString(resultsTrip.getColumnIndex("VehicleID"));
                VehicleYearModel = resultsTrip.getString(resultsTrip.getColumnIndex("VehicleYearModel"));
                TripTrailerID = resultsTrip.getString(resultsTrip.getColumnIndex("TrailerID"));
                InspTrailerID = TripTrailerID;
                Driver1ID = resultsTrip.getString(resultsTrip.getColumnIndex("Driver1ID"));
                Driver1Name = resultsTrip.getString(resultsTrip.getColumnIndex("Driver1Name"));
                Driver2ID = resultsTrip.getString(resultsTrip.getColumnIndex("Driver2ID"));
                Driver2Name = resultsTrip.getString(resultsTrip.getColumnIndex("Driver2Name"));
                StartingODO = resultsTrip.getString(resultsTrip.getColumnIndex("StartingODO"));
                EmptyMiles = resultsTrip.getString(resultsTrip.getColumnIndex("EmptyMiles"));
                LoadedMiles = resultsTrip.getString(resultsTrip.getColumnIndex("LoadedMiles"));
                EndingODO = resultsTrip.getString(resultsTrip.getColumnIndex("EndingODO"));
                TotalMiles = resultsTrip.getString(resultsTrip.getColumnIndex("TotalMiles"));
                ShippingDocuments = resultsTrip.getString(resultsTrip.getColumnIndex("ShippingDocuments"));
                TripNotes = resultsTrip.getString(resultsTrip.getColumnIndex("TripNotes"));
                Shippers = resultsTrip.getString(resultsTrip.getColumnIndex("Shippers"));
                Commodity = resultsTrip.getString(resultsTrip.getColumnIndex("Commodity"));
                TripType = resultsTrip.getString(resultsTrip.getColumnIndex("TripType"));
                TripTypeDescription = resultsTrip.getString(resultsTrip.getColumnIndex("TripTypeDescription"));
                TZAbbreviation = resultsTrip.getString(resultsTrip.getColumnIndex("TZAbbreviation"));
                // getInt returns 0 for a null column, so a missing offset reads as zero hours.
                TimeZoneOffsetHours = resultsTrip.getInt(resultsTrip.getColumnIndex("TimeZoneOffsetHours"));
                Active = resultsTrip.getString(resultsTrip.getColumnIndex("Active"));
            }
            resultsTrip.close();

            // get the previous driver signoff
            String PrevDriverSignoff = "";

            Cursor resultsInspection = database.rawQuery("SELECT * FROM GetRSTripInspectionDriverListLong" +
                    " WHERE TripNumber = ?" + " AND UserID = ? " +
                    " ORDER BY InspectionDateTimeSortKey ASC", new String[] {TripNumber, eTrackMobileSharedPreferences.getCurrentUserID()});

            String aLastPREStartingODO = "";
            String aInspectionType = "";
            String aDriverSignoff = "";

            InspectionType = "PRE";
            OperationInspection = "I";

            // Rows arrive oldest first, so after the loop InspectionType holds the type that
            // follows the newest inspection: PRE is followed by POST, INTRIM by POST, and POST by
            // a new PRE. With no rows it stays PRE.
            while (resultsInspection.moveToNext()) {
                // These values are read and discarded; only the start odometer, type and sign-off
                // of each row are kept.
                resultsInspection.getString(resultsInspection.getColumnIndex("TripInspectionID"));
                resultsInspection.getString(resultsInspection.getColumnIndex("InspectionDateTime"));
                aLastPREStartingODO = resultsInspection.getString(resultsInspection.getColumnIndex("StartODO"));

                aInspectionType = resultsInspection.getString(resultsInspection.getColumnIndex("InspectionType"));

                if (aInspectionType.equals("PRE"))
                {
                    InspectionType = "POST";
                    // Only a PRE row records its starting odometer here, so LastPREStartingODO
                    // keeps the start reading of the most recent pre-trip, even if later INTRIM or
                    // POST rows exist.
                    LastPREStartingODO = aLastPREStartingODO;
                    OperationInspection = "I";
                }
                else if (aInspectionType.equals("INTRIM"))
                {
                    InspectionType = "POST";
                    OperationInspection = "I";
                }
                else if (aInspectionType.equals("POST"))
                {
                    InspectionType = "PRE";
                    OperationInspection = "I";
                }
                // Reassigned on every row, so after the loop this holds the sign-off of the newest
                // inspection only. It stays empty when the trip has no inspections, which does not
                // match "False" and so lets a first inspection proceed.
                aDriverSignoff = resultsInspection.getString(resultsInspection.getColumnIndex("DriverSignoff"));
            }
            resultsInspection.close();
            PrevDriverSignoff = aDriverSignoff;

                // previous inspection not signed off yet
                if (PrevDriverSignoff.equals("False")) {
                    progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(this.progressDialog);
                    turnOnButtons();
                    // The dialog cannot be cancelled, so the only way out is back to the
                    // inspections list, which keeps a second inspection from starting while the
                    // last one is unsigned.
                    final AlertDialog myDialog = new AlertDialog.Builder(InspectionEntryActivity.this).create();
                    myDialog.setMessage(getString(R.string.InspectionEntry_The_last_Inspection_is_not_signed_off));
                    myDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    Intent dashboardScreen = new Intent(InspectionEntryActivity.this, InspectionsActivity.class);
                                    // CLEAR_TOP returns to an existing inspections screen instead
                                    // of stacking another copy, and finish() removes this screen
                                    // from the back stack.
                                    dashboardScreen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    dashboardScreen.putExtra("CertifyAfterSignOff", certifyAfterSignOff);
                                    startActivity(dashboardScreen);
                                    finish();
                                }
                            });
                    myDialog.setCancelable(false);
                    myDialog.show();
                } else {
                    // setupNewInspection always sets OperationTrip to "I" above, so the
                    // setupInformation branch is not taken from here.
                    if(OperationTrip.equals("I")) {
                        unhideTabs();

                        if (OperationInspection.equals("I")) {
                            // InspectionType is only ever set to PRE or POST by the loop above, so
                            // the INTRIM branch needs some other caller to set it.
                            if (InspectionType.equals("INTRIM")) {
                                interimRadioButton.setEnabled(true);
                                postTripRadioButton.setEnabled(true);
                                interimRadioButton.setChecked(true);
                            } else if (InspectionType.equals("POST")) {
                                // The interim option is enabled only if SetUpInterim has made it
                                // visible.
                                if (interimRadioButton.getVisibility() == View.VISIBLE) {
                                    interimRadioButton.setEnabled(true);
                                }
                                postTripRadioButton.setEnabled(true);
                                postTripRadioButton.setChecked(true);
                            } else if (InspectionType.equals("PRE")) {
                                startingODOEditText.requestFocus();
                            }
                        }

                    } else {
                        setupInformation();
                    }

                    // Now initialize our drivers
                    Log.d(TAG, "driverID: " + Driver1Name);

                    driverNamesArrayList.clear();
                    driverIDsArrayList.clear();
                    driverNamesArrayList.add(Driver1Name);
                    driverIDsArrayList.add(Driver1ID);
                    // Driver 1 has a single entry, the trip's driver, so the first position is the
                    // only choice.
                    driverNo1Spinner.setSelection(0);
                    driverNo1Adapter.notifyDataSetChanged();

                    // Next, a blank of course, as Driver # 2 CAN be blank
                    driverNames2ArrayList.clear();
                    driverIDs2ArrayList.clear();
                    // A blank first entry lets driver 2 stay empty, so the trip's driver 2 is
                    // selected at position 1 only when an ID exists.
                    driverNames2ArrayList.add("");
                    driverIDs2ArrayList.add("");
                    driverNames2ArrayList.add(Driver2Name);
                    driverIDs2ArrayList.add(Driver2ID);
                    if(!Driver2ID.equals("")) {
                        driverNo2Spinner.setSelection(1);
                    }
                    driverNo2Adapter.notifyDataSetChanged();

                    // A blank entry, then the current VehicleID and YearModel
                    yearModelArrayList.clear();
                    vehicleIDsArrayList.clear();
                    // Each list gets a blank entry at position 0 followed by the trip's value at
                    // position 1. The ID and display lists must stay the same length and order,
                    // because a selected position is used to index both.
                    yearModelArrayList.add("");
                    vehicleIDsArrayList.add("");
                    yearModelArrayList.add(VehicleYearModel);
                    vehicleIDsArrayList.add(VehicleID);
                    if(!VehicleID.equals("")){
                        truckUnitSpinner.setSelection(1);
                    }
                    truckUnitAdapter.notifyDataSetChanged();

                    // A blank entry, then the current trip type
                    tripTypeIDArrayList.clear();
                    tripTypeDescriptionArrayList.clear();
                    tripTypeDescription_Translated_ArrayList.clear();

                    tripTypeIDArrayList.add("");
                    tripTypeDescriptionArrayList.add("");
                    tripTypeDescription_Translated_ArrayList.add("");
                    tripTypeIDArrayList.add(TripType);
                    tripTypeDescriptionArrayList.add(TripTypeDescription);
                    // Three parallel lists: the ID, the stored description, and the translated
                    // text that is shown. Each must get an element at the same position.
                    tripTypeDescription_Translated_ArrayList.add(translateTripType(TripTypeDescription));
                    if(!TripType.equals("")) {
                        tripTypeSpinner.setSelection(1);
                    }
                    tripTypeAdapter.notifyDataSetChanged();

                }

        } catch (Exception e) {
            // Any database or cursor failure ends up here; the message is collected and shown
            // after the try so the user is sent back to the inspections list.
            Log.d(TAG, "Exception In saveTripInspection_MechSignoff: " + e.toString());
            errorStr += getString(R.string.InspectionEntry_Problem_adding_inspection) + " " + e.toString() + "";
        }

    if (errorStr.length() != 0) {
        final AlertDialog myDialog = new AlertDialog.Builder(InspectionEntryActivity.this).create();

        myDialog.setMessage(errorStr);
        myDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        Intent dashboardScreen = new Intent(InspectionEntryActivity.this, InspectionsActivity.class);
                        dashboardScreen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        dashboardScreen.putExtra("CertifyAfterSignOff", certifyAfterSignOff);
                        startActivity(dashboardScreen);
                        finish();

                    }
                });
        myDialog.setCancelable(false);
        myDialog.show();
        }

    }


}
