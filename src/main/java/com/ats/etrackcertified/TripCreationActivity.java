/*
 * Builds the screen where a driver starts a new trip: it fills spinners for trip type, truck and
 * drivers, checks the chosen truck, and saves the trip both to the local GetTrip table and to the
 * SaveTrip3 REST endpoint. Loading is one chain: setupNewTrip starts getTripDropdownsMult, which
 * feeds processGetFiteredATSDrivers, then processGetFiteredVehicleIdByType, then
 * processGetHOSTripType, then getVehicleByDriver; each step reads a local table filtered by the
 * current UserID. Saving is a second chain: saveTrip validates, saveTrip2 writes,
 * get_VINforCurrentTrip follows, then saveDriverDutyLog1 runs when the duty status is not already
 * "4", and the screen moves on. Picking a truck can start a third chain: getVehicleStatus,
 * processGetVehicleStatus, getPreviousTrip, getTripInspection3, which opens a read-only
 * inspection. All steps share the activity's mutable fields and one progressDialog, which each
 * chain shows at its start and dismisses at its end or on an error.
 */
package com.ats.etrackcertified;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.ats.etrackcertified.directconnectclient.DirectConnectClientManager;
import com.ats.etrackcertified.directconnectcommon.DirectConnectATSControlRecord;
import com.ats.etrackcertified.util.ConnectivityUtilities;
import com.ats.etrackcertified.util.ETrackCertifiedUtilities;
import com.ats.etrackcertified.util.RestUtilities;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The fields used here but not declared in this class (database, progressDialog, mySHM, the
 * tvHeader views, eTrackMobileSharedPreferences, driverID, partnerID, clientID, loginName, token,
 * deviceID, myScreenName) and the methods setHeader, isConnectionDifficulty and
 * translateReturnMessage are inherited from BaseActivity or its ancestors.
 */
public class TripCreationActivity extends BaseActivity {

    /**
     * Log tag passed to every Log call in this activity and its inner tasks.
     */
    String TAG = "TripCreationActivity";

    /**
     * Buttons are bound in onCreate. Their listeners navigate away or start saveTrip.
     */
    private Button
            btnEditInspection=null,
            btnBack=null,
            btnSaveTrip=null,
            btnDashboard=null;

    /**
     * Each spinner is backed by one of the list fields below through an adapter, so a spinner
     * position is also an index into the matching ID list.
     */
    private Spinner
            tripTypeSpinner=null,
            truckUnitSpinner=null,
            driverNo1Spinner=null,
            driverNo2Spinner=null;

    /**
     * The lists run in parallel by index: tripTypeIDArrayList, tripTypeDescriptionArrayList and
     * tripTypeDescription_Translated_ArrayList line up row for row, as do vehicleIDsArrayList with
     * yearModelArrayList, driverIDsArrayList with driverNamesArrayList, and driverIDs2ArrayList
     * with driverNames2ArrayList. After a reload, index 0 is a blank row in the trip type, vehicle
     * and co-driver lists, but driver 1's list has no blank row. The spinners show the translated
     * description, the year/model text and the driver names, while the listeners copy the ID at
     * the same position.
     */
    private ArrayList<String>
            tripTypeIDArrayList=new ArrayList<String>(),
            tripTypeDescriptionArrayList=new ArrayList<String>(),
            tripTypeDescription_Translated_ArrayList=new ArrayList<String>(),
            vehicleIDsArrayList=new ArrayList<String>(),
            yearModelArrayList=new ArrayList<String>(),
            driverNamesArrayList=new ArrayList<String>(),
            driverIDsArrayList=new ArrayList<String>(),
            driverNames2ArrayList=new ArrayList<String>(),
            driverIDs2ArrayList=new ArrayList<String>();

    /**
     * Free-text trip fields read by saveTrip. Their lengths are capped there only when creating a
     * new trip.
     */
    private EditText
            trailerNoEditText=null,
            billOfLadingNumbersEditText=null,
            shipperEditText=null,
            commodityEditText=null;

    /**
     * Set invisible in setupNewTrip.
     */
    private TextView
            onlyCheckItemsThatFailInspectionTextView=null;

    /**
     * Each adapter wraps its list object directly, so the process methods clear and refill the
     * list and then call notifyDataSetChanged instead of building a new adapter.
     */
    private ArrayAdapter<String>
            tripTypeAdapter,
            truckUnitAdapter,
            driverNo1Adapter,
            driverNo2Adapter;


    /**
     * Trip values written into the GetTrip row and sent as SaveTrip3 parameters. The spinner
     * listeners and saveTrip fill them before saveTrip2 reads them on its background thread.
     * TripNumber and TripInspectionID also come from the intent extras or from
     * processGetVehicleStatus.
     */
    private String
    TripStartDateTime="",
    TripEndDateTime="",

    VehicleID="",
    VehicleYearModel="",
    TripTrailerID="",
    Driver1ID="",
    Driver1Name="",
    Driver2ID="",
    Driver2Name="",

    StartingODO="",
    EmptyMiles="",
    LoadedMiles="",
    EndingODO="",
    TotalMiles="",
    ShippingDocuments="",
    TripNotes="",

    Shippers = "",
    Commodity = "",

    TripType="",
    TripTypeDescription="",
    Active="",
    TripNumber="",

    //InspectionEntry
    TripInspectionID="",
    InspectionType="",
    InspectionDateTime="",
    InspectionFailed ="",
    StartODO="", EndODO="", MilesToday="", NextLube="",
    BrakeLines="", ElectricLines="", DriveLine="", CouplingDevices="", TiresWheelsRims="", Suspension="",
    Body="", Glass="", FuelSystem="", CoolingSystem="", Engine="", Leaks="", Exhaust="", FrameAssembly="",
    HeadLights="", TailLights="", SignalLights="", ClearanceLights="", Reflectors="",
    AirPressure="", OilPressure="", Ammeter="", Horn="", Wipers="",
    ParkingBrakes="", Clutch="", Transmission="", RearViewMirror="", Steering="", ServiceBrakes="", Speedometer="",
    Other="", OtherNote="", InspTrailerID="", TrailerBrakes="", TrailerBrakeConnections="", TrailerCouplingDevices="",
    TrailerKingPin="", TrailerDoors="", TrailerHitch="", TrailerLandingGear="", TrailerLightsAll="", TrailerRoof="",
    TrailerSuspension="", TrailerTarpaulin="", TrailerTires="", TrailerWheelsRims="", TrailerOther="", TrailerOtherNote="",
    ReflectorTriangles="", FireExtinguisher="", Flags="", SpareBulbs="", SpareFuses="", EmergencyReflectors="",
    TireChains="", EmergencyContactInfo="", FirstAidKit="", SeatBelts="", Map="", Radio="", CellPhone="", Flares="",
    TripInspectionNotes="", DriverName="", DriverSignoff="", DriverInitials="", MechanicID="", MechanicName="", MechanicSignoff="", MechanicInitials="",
    AboveDefectsCorrected="", AboveDefectsNotNeedBe="", ReviewingID="", ReviewingName="", ReviewingSignoff="", ReviewingInitials="",

    //Various other
    TZAbbreviation="",
    TZAbbreviation2="";

    /**
     * Filled from preferences in saveTrip and stored as the TimeZoneOffsetHours column.
     */
    private int TimeZoneOffsetHours=0, TimeZoneOffsetHours2=0;

    /**
     * Taken from the "EditTrip" extra. When true, saveTrip skips the network check, the driver
     * pairing check, the field validations and the defaults, and the save button calls
     * saveTrip("U").
     */
    private boolean EditTrip=false;

    /**
     * OperationTrip is "I" for insert or "U" for update. saveTrip2 uses it to choose between the
     * full and the sparse SaveTrip3 parameter list, and getDriverStatusDesignatedDriver uses it to
     * decide whether to navigate.
     */
    private String OperationTrip="", OperationInspection="U";

    /**
     * Read from the "CertifyAfterSignOff" extra and passed on unchanged in every intent to
     * InspectionsActivity or InspectionEntryActivity.
     */
    private boolean certifyAfterSignOff=false;
    /**
     * When TripIsEnding is true, saveTrip2 clears the stored trip number and saveDriverDutyLog1
     * sends closeTrip as "1". setupNewTrip and saveTrip both set it to false.
     */
    private boolean TripIsEnding = false, AddingTripMustBeConnected=false;

    /**
     * Sentinel end date for a trip still open. saveDriverDutyLog1 recognises it by the "9999"
     * substring and uses the current time in its place.
     */
    private String UNFINISHEDTRIPENDDATE="12/31/9999 00:00:00";

    private int signingOff = 0;

    /**
     * A spinner reports an initial selection once its adapter is attached. These flags let that
     * first callback pass without moving focus or opening the next spinner; every later pick
     * advances the form.
     */
    private boolean firstSelectionTripType = true, firstSelectionTruckUnit = true, firstSelectionDriverNo2 = true;

    /**
     * The header manager is started in onCreate and runs on its own, so it is interrupted here to
     * stop it updating a destroyed screen.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The null check covers a destroy that happens before onCreate has created the header
        // manager.
        if(mySHM!=null)mySHM.interrupt();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or those calls find nothing.
        setContentView(R.layout.activity_trip_creation);

        // Fetched first because the spinner listeners and every process method query this
        // database.
        database = ETrackCertifiedApplication.getDatabase();
        btnDashboard = (Button) findViewById(R.id.btndashboard_inspectionEntry);
        btnEditInspection = (Button) findViewById(R.id.btnedit_inspectionEntry);
        btnBack = (Button) findViewById(R.id.btnback_inspectionEntry);
        btnSaveTrip = (Button) findViewById(R.id.btnsaveTrip_inspectionEntry);

        tripTypeSpinner = (Spinner) findViewById(R.id.spnTripType);
        truckUnitSpinner = (Spinner) findViewById(R.id.spnTruckUnit);
        driverNo1Spinner = (Spinner) findViewById(R.id.spnDriverNo1);
        driverNo2Spinner = (Spinner) findViewById(R.id.spnDriverNo2);
        trailerNoEditText = (EditText) findViewById(R.id.etTrailerNo);
        billOfLadingNumbersEditText = (EditText) findViewById(R.id.etBillofLadingNumbers);
        shipperEditText = (EditText) findViewById(R.id.etShipper);
        commodityEditText = (EditText) findViewById(R.id.etCommodity);
        onlyCheckItemsThatFailInspectionTextView = (TextView) findViewById(R.id.tvOnlyCheckItemsThatFailInspection);

        // Hidden on this screen, so the user cannot click it.
        btnEditInspection.setVisibility(View.GONE);

        tvHeaderWelcome = (TextView) findViewById(R.id.tvHeaderWelcome);
        tvHeaderCurrentStatus = (TextView) findViewById(R.id.tvHeaderCurrentStatus);
        tvHeaderPageTitle = (TextView) findViewById(R.id.tvHeaderPageTitle);
        tvHeaderDateTime = (TextView) findViewById(R.id.tvHeaderDateTime);
        tvHeaderDriver = (TextView) findViewById(R.id.tvHeaderDriver);
        tvHeaderCoDriver = (TextView) findViewById(R.id.tvHeaderCoDriver);
        tvHeaderFMCSAValue = (TextView) findViewById(R.id.tvFMCSAValue);

        // The header manager gets the seven header views and drives the clock, driver and status
        // text. It is started below and interrupted in onDestroy.
        mySHM = new ScreenHeaderManagerNew(this,tvHeaderWelcome,tvHeaderCurrentStatus,tvHeaderPageTitle,
                tvHeaderDateTime,tvHeaderDriver,tvHeaderCoDriver, tvHeaderFMCSAValue, 61);
        mySHM.setTimezoneAbbreviation(eTrackMobileSharedPreferences.getDriverTZAbbreviation());

        mySHM.seteTrackMobileSharedPreferences(eTrackMobileSharedPreferences);

        // Time zone abbreviation and preferences are handed over before start so the first header
        // update already has them.
        mySHM.start();

        // FLAG_ACTIVITY_CLEAR_TOP reuses a MainMenuActivity already on the back stack and drops
        // the screens above it; finish also removes this one.
        btnDashboard.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(TripCreationActivity.this, MainMenuActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

        btnEditInspection.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });

        // Returns to the inspections list and keeps the CertifyAfterSignOff state for that screen.
        btnBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(TripCreationActivity.this, InspectionsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("CertifyAfterSignOff",certifyAfterSignOff);
                startActivity(intent);
                finish();
            }
        });

        btnSaveTrip.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                    // Creating a trip requires a network connection; with none, the dialog's OK
                    // does nothing and no save starts. Edits skip this check and may run offline.
                    if (!EditTrip && !ConnectivityUtilities.IsNetworkAvailable(TripCreationActivity.this)) {
                        final AlertDialog myDialog = new AlertDialog.Builder(TripCreationActivity.this).create();
                        myDialog.setMessage(getString(R.string.InspectionEntry_Cannot_make_a_new_trip_at_this_time));
                        myDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        myDialog.show();
                    }
                    else {
                        // The dialog opened here must be dismissed on every exit: by each
                        // validation failure in saveTrip, by the error branches of the save tasks,
                        // or by saveDriverDutyLog1 on success.
                        progressDialog = ETrackCertifiedUtilities.progressDialogShow(TripCreationActivity.this, progressDialog, getString(R.string.InspectionEntry_Saving_Trip));
                        if (EditTrip) {
                            saveTrip("U");
                        } else {
                            saveTrip("I");
                        }
                    }
            }
        });

        // Refreshes the header status once right away instead of waiting for the header manager's
        // first update.
        mySHM.updateCurrentStatus();

        // A blank placeholder lets the spinner show an empty row before data arrives.
        // tripTypeIDArrayList stays empty here, so the trip type listener ignores selections until
        // processGetHOSTripType fills the IDs.
        tripTypeDescriptionArrayList.add("");
        tripTypeDescription_Translated_ArrayList.add("");
        tripTypeAdapter = new ArrayAdapter<String>(this,R.layout.spinner_item_2, tripTypeDescription_Translated_ArrayList);
        tripTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        tripTypeSpinner.setAdapter(tripTypeAdapter);

        // The placeholder goes only into the display list; vehicleIDsArrayList stays empty, so the
        // truck listener does nothing until processGetFiteredVehicleIdByType loads real rows.
        yearModelArrayList.add("");
        truckUnitAdapter = new ArrayAdapter<String>(this,R.layout.spinner_item_2, yearModelArrayList);
        truckUnitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        truckUnitSpinner.setAdapter(truckUnitAdapter);

        // Same placeholder pattern for driver 1. processGetFiteredATSDrivers later clears this
        // list without putting a blank row back.
        driverNamesArrayList.add("");
        driverNo1Adapter = new ArrayAdapter<String>(this,R.layout.spinner_item_2, driverNamesArrayList);
        driverNo1Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        driverNo1Spinner.setAdapter(driverNo1Adapter);

        // Co-driver placeholder. After loading, the blank row stays at index 0 so that choosing it
        // sets Driver2ID to "".
        driverNames2ArrayList.add("");
        driverNo2Adapter = new ArrayAdapter<String>(this,R.layout.spinner_item_2, driverNames2ArrayList);
        driverNo2Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        driverNo2Spinner.setAdapter(driverNo2Adapter);

        // The position indexes the ID and raw description lists, so the values saved are the
        // untranslated ones even though the spinner shows translated text. For example, position 2
        // stores tripTypeIDArrayList[2] and tripTypeDescriptionArrayList[2].
        tripTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(!(tripTypeIDArrayList.isEmpty())) {
                    TripType = tripTypeIDArrayList.get(position);
                    TripTypeDescription = tripTypeDescriptionArrayList.get(position);
                    Log.d(TAG,"TripTypeDescription: " + TripTypeDescription);
                    // After the first callback, each pick moves focus to the truck spinner and
                    // opens its dropdown.
                    if(!firstSelectionTripType){
                        truckUnitSpinner.requestFocus();
                        truckUnitSpinner.performClick();
                    }
                    firstSelectionTripType = false;
                }
            }
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Stores the vehicle ID and year/model at the chosen position. Selecting row 0 stores the
        // blank placeholder, which later stops saveTrip with the "enter a truck" message.
        truckUnitSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(!(vehicleIDsArrayList.isEmpty())) {
                    VehicleID = vehicleIDsArrayList.get(position);
                    VehicleYearModel = yearModelArrayList.get(position);
                    // When reviewing sign-off is required (preference value 1) and the spinner is
                    // enabled, the truck is checked on the server through getVehicleStatus before
                    // the user continues; otherwise focus simply moves to the trailer field.
                    if(truckUnitSpinner.isEnabled() && eTrackMobileSharedPreferences.getReviewingSignoffRequired()==1) {
                        progressDialog = ETrackCertifiedUtilities.progressDialogShow(TripCreationActivity.this,progressDialog,getString(R.string.InspectionEntry_Checking_Vehicle));
                        new getVehicleStatus().execute();
                    } else {
                        // Only the non-checking branch advances focus and clears the
                        // first-selection flag.
                        if(!firstSelectionTruckUnit) {
                            trailerNoEditText.requestFocus();
                        }
                        firstSelectionTruckUnit = false;
                    }
                }
            }
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        // Driver 1 cannot be changed by the user. setupNewTrip fixes Driver1ID to the logged-in
        // driverID, and processGetFiteredATSDrivers selects that driver's row programmatically,
        // which still fires this listener and sets Driver1Name.
        driverNo1Spinner.setEnabled(false);
        driverNo1Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(!(driverIDsArrayList.isEmpty())) {
                    Driver1ID = driverIDsArrayList.get(position);
                    Driver1Name = driverNamesArrayList.get(position);
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Position 0 in the co-driver lists is the blank row, so choosing it clears Driver2ID and
        // Driver2Name to "".
        driverNo2Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(!(driverIDs2ArrayList.isEmpty())) {
                    Driver2ID = driverIDs2ArrayList.get(position);
                    Driver2Name = driverNames2ArrayList.get(position);
                    // After the first callback, a co-driver pick moves focus to the bill of lading
                    // field.
                    if(!firstSelectionDriverNo2){
                        billOfLadingNumbersEditText.requestFocus();
                    }
                    firstSelectionDriverNo2 = false;
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Extras, when present, override the field defaults. Intents without extras keep
        // InspectionType, TripNumber and TripInspectionID as "" and EditTrip false.
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            InspectionType = extras.getString("InspectionType");
            TripNumber = extras.getString("TripNumber");
            EditTrip = extras.getBoolean("EditTrip", false);
            TripInspectionID = extras.getString("TripInspectionID");
            certifyAfterSignOff = extras.getBoolean("CertifyAfterSignOff",false);
        }

        // Keeps the soft keyboard closed when the screen opens, even though the layout holds text
        // fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Drivers who do not manage their own trips get a non-cancelable dialog whose OK returns
        // to InspectionsActivity; no dropdown data is loaded in that case.
        if(!(eTrackMobileSharedPreferences.getDriverManagesTrips())){
            final AlertDialog myDialog = new AlertDialog.Builder(TripCreationActivity.this).create();
            myDialog.setMessage(getString(R.string.InspectionEntry_contact_your_administrator));
            myDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(TripCreationActivity.this, InspectionsActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("CertifyAfterSignOff",certifyAfterSignOff);
                    startActivity(intent);
                    finish();
                }
            });
            myDialog.setCancelable(false);
            myDialog.show();
        }
        else {
            // Starts the loading chain only when the driver may manage trips.
            setupNewTrip();
        }
        // The button text uses HTML so the title is bold with a smaller second line under it.
        btnSaveTrip.setText(Html.fromHtml("<b>" + getString(R.string.InspectionEntry_Save_Trip) + "</b><br/><small>" + getString(R.string.InspectionEntry_Sets_your_status_to_On_Duty_Not_Driving) + "</small>"));
    }

    /**
     * The title is set on every resume so it is restored when the user returns to the screen, not
     * only on creation.
     */
    @Override
    public void onResume(){
        super.onResume();
        myScreenName = getString(R.string.GLOBAL_Trip_Creation);
        setHeader(myScreenName);
    }

    /**
     * Hides the soft keyboard using the window token of the view that currently has focus.
     */
    private void hideKeyboard(){
        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Prepares a new trip and starts the dropdown loading chain. The progress dialog opened here
     * stays up until getVehicleByDriver dismisses it at the end of the chain or an error dialog
     * replaces it.
     */
    public void setupNewTrip(){
        InspectionType = "PRE";
        String message;
        // The progress message depends on whether the current driver uses paper DVIR.
        if (Drivers.getCurrentDriverUsePaperDVIR(eTrackMobileSharedPreferences)) message = getString(R.string.InspectionEntry_Getting_Inspections_DVIR); else message = getString(R.string.InspectionEntry_Getting_Inspections);
        progressDialog = ETrackCertifiedUtilities.progressDialogShow(TripCreationActivity.this, progressDialog, message);
        OperationTrip = "I";
        AddingTripMustBeConnected = true;
        btnSaveTrip.setVisibility(View.VISIBLE);
        btnBack.setVisibility(View.VISIBLE);
        onlyCheckItemsThatFailInspectionTextView.setVisibility(View.INVISIBLE);
        // Driver1ID must be set before the chain runs: processGetFiteredATSDrivers uses it to
        // preselect driver 1 and to leave that driver out of the co-driver list.
        Driver1ID = driverID;
        // Runs the REST call in the background; the local table reads then happen in onPostExecute
        // on the UI thread.
        new getTripDropdownsMult().execute();
        TripIsEnding=false;
    }

    /**
     * Validates the form and fills the trip fields, then hands off to saveTrip2. For new trips the
     * checks run in this order: driver pairing against the ATS control record, field lengths, trip
     * type, then vehicle. Each failure dismisses the progress dialog, shows a message and returns
     * before anything is saved.
     */
    public void saveTrip(String operation) {

        OperationTrip = operation;

        // Everything in this block applies only to new trips; an edit goes straight to copying the
        // text fields.
        if (!EditTrip) {

            DirectConnectClientManager myDCCM = ETrackCertifiedApplication.myClientManager;
            DirectConnectATSControlRecord[] aTSControlRecord = myDCCM.GetATSControlRecord();

            // With no control record the pairing check is skipped.
            if (aTSControlRecord.length > 0) {
                String loginDriverID = aTSControlRecord[0].getLoginDriverID();
                String loginCoDriverID = aTSControlRecord[0].getLoginCoDriverID();
                // The check applies only when both login driver and login co-driver are non-empty.
                // The trip's pair must then match them in either order. For example, with login
                // driver A and co-driver B, the pairs (A, B) and (B, A) pass, while (A, "") fails
                // because neither order matches.
                if (!loginDriverID.equals("") && !loginCoDriverID.equals("") && ((!Driver1ID.equalsIgnoreCase(loginDriverID) || !Driver2ID.equalsIgnoreCase(loginCoDriverID)) && (!Driver2ID.equalsIgnoreCase(loginDriverID) || !Driver1ID.equalsIgnoreCase(loginCoDriverID)))) {
                    progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
                    AlertDialog myDialog;
                    myDialog = new AlertDialog.Builder(TripCreationActivity.this).create();
                    myDialog.setMessage(getString(R.string.InspectionEntry_A_trip_must_include_each_driver));
                    myDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    myDialog.show();
                    return;
                }
            }

            // The maximum lengths are 64 for the trailer, 100 for bills of lading, 200 for the
            // shipper and 100 for the commodity. A 65-character trailer number stops the save
            // here.
            if (trailerNoEditText.getText().toString().length() > 64) {
                progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
                AlertDialog myDialog;
                myDialog = new AlertDialog.Builder(this)
                        .setMessage(getString(R.string.InspectionEntry_Trailer_Number_field_maximum))
                        .setPositiveButton(getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .show();
                return;
            }

            // Bill of lading text is capped at 100 characters; 101 stops the save.
            if (billOfLadingNumbersEditText.getText().toString().length() > 100) {
                progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
                AlertDialog myDialog;
                myDialog = new AlertDialog.Builder(this)
                        .setMessage(getString(R.string.InspectionEntry_Bill_of_Lading_Numbers_field_maximum))
                        .setPositiveButton(getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .show();
                return;
            }

            // Shipper text is capped at 200 characters.
            if (shipperEditText.getText().toString().length() > 200) {
                progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
                AlertDialog myDialog;
                myDialog = new AlertDialog.Builder(this)
                        .setMessage(getString(R.string.InspectionEntry_Shipper_field_maximum))
                        .setPositiveButton(getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .show();
                return;
            }

            // Commodity text is capped at 100 characters.
            if (commodityEditText.getText().toString().length() > 100) {
                progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
                AlertDialog myDialog;
                myDialog = new AlertDialog.Builder(this)
                        .setMessage(getString(R.string.InspectionEntry_Commodity_field_maximum))
                        .setPositiveButton(getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .show();
                return;
            }

            // A start time already set is kept; otherwise the current time in the driver's time
            // zone is used, as a string.
            if (TripStartDateTime.equals(""))
                TripStartDateTime = ETrackCertifiedUtilities.getCalendarDateTimeNowAsString(eTrackMobileSharedPreferences.getDriverTimeZoneName());

            TripIsEnding = false;

            // A new trip is saved as open, with the sentinel end date.
            TripEndDateTime = UNFINISHEDTRIPENDDATE;


            // TripType is "" when the blank row is selected or the trip types never loaded, so
            // this stops the save before any write.
            if (TripType.equals("")) {
                progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
                AlertDialog myDialog = new AlertDialog.Builder(TripCreationActivity.this).create();
                myDialog.setMessage(getString(R.string.InspectionEntry_Please_enter_a_trip_type));
                myDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                myDialog.show();
                return;
            }

            // VehicleID is "" when the truck spinner is on its blank row, for example after the
            // user picks "choose a different vehicle" following a failed vehicle check.
            if (VehicleID.equals("")) {
                progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
                AlertDialog myDialog = new AlertDialog.Builder(TripCreationActivity.this).create();
                myDialog.setMessage(getString(R.string.InspectionEntry_Please_enter_a_truck));
                myDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                myDialog.show();
                return;
            }


            // The trailer is read from its field only on insert; on this path OperationTrip is the
            // "I" passed in by the save button.
            if (OperationTrip.equals("I"))
                TripTrailerID = trailerNoEditText.getText().toString();

            // A new trip starts with zero odometer and total miles and blank empty/loaded miles,
            // since no distance has been driven yet.
            StartingODO = "0";
            EmptyMiles = "";
            LoadedMiles = "";
            EndingODO = "0";
            TotalMiles = "0";
        }


        // These are copied for edits too, so an edit updates the bill of lading, shipper and
        // commodity; the length limits above are applied only to new trips.
        ShippingDocuments = billOfLadingNumbersEditText.getText().toString();
        TripNotes = "";
        Shippers = shipperEditText.getText().toString();
        Commodity = commodityEditText.getText().toString();


        // Time zone data is read fresh from preferences at save time, so it reflects the driver's
        // current settings.
        TZAbbreviation = eTrackMobileSharedPreferences.getDriverTZAbbreviation();
        TimeZoneOffsetHours = eTrackMobileSharedPreferences.getDriverTimeZoneOffsetHours();
        Active = "1";

        // The database write and the network call run off the UI thread.
        new saveTrip2().execute();
    }

    /**
     * Writes the trip locally, then sends it to SaveTrip3. The result list always carries the
     * message at index 0 and the return code at index 1, which onPostExecute reads.
     */
    class saveTrip2 extends AsyncTask<String, Void, ArrayList<String>> {
        @Override
        protected ArrayList<String> doInBackground(String... urls) {
            ArrayList<String> resultArrayList = new ArrayList<String>();

            // The local GetTrip row is written only when TripNumber is non-empty. A new trip with
            // no number goes only to the server call below.
            if(!TripNumber.equals("")) {
                try {
                    // When a trip is ending, the stored trip number in preferences is cleared
                    // before the row is written.
                    if (TripIsEnding) eTrackMobileSharedPreferences.setTripNumber("");
                    // The row key is TripNumber plus the current UserID, the same pair the update
                    // below uses in its WHERE clause.
                    Cursor mCursor = database.rawQuery("SELECT * FROM GetTrip WHERE TripNumber = ?" + " AND UserID = ? ", new String[]{TripNumber, eTrackMobileSharedPreferences.getCurrentUserID()});

                    // An existing row is updated in place; otherwise a new one is inserted. The
                    // update leaves UserID out of its values because UserID is already part of the
                    // WHERE clause.
                    if (mCursor.moveToFirst()) {//Update
                        Log.i(TAG, "Trip UPDATE " + TripNumber);
                        ContentValues initialValues = new ContentValues();
                        initialValues.put("PartnerID", partnerID);
                        initialValues.put("ClientID", clientID);
                        initialValues.put("TripNumber", TripNumber);
                        initialValues.put("TripStartDateTime", TripStartDateTime);
                        initialValues.put("TripEndDateTime", TripEndDateTime);
                        initialValues.put("VehicleID", VehicleID);
                        initialValues.put("VehicleYearModel", VehicleYearModel);
                        initialValues.put("TrailerID", TripTrailerID);
                        initialValues.put("Driver1ID", Driver1ID);
                        initialValues.put("Driver1Name", Driver1Name);
                        initialValues.put("Driver2ID", Driver2ID);
                        initialValues.put("Driver2Name", Driver2Name);
                        initialValues.put("StartingODO", StartingODO);
                        initialValues.put("EmptyMiles", EmptyMiles);
                        initialValues.put("LoadedMiles", LoadedMiles);
                        initialValues.put("EndingODO", EndingODO);
                        initialValues.put("TotalMiles", TotalMiles);
                        initialValues.put("ShippingDocuments", ShippingDocuments);
                        initialValues.put("TripNotes", TripNotes);

                        initialValues.put("Shippers", Shippers);
                        initialValues.put("Commodity", Commodity);

                        initialValues.put("TripType", TripType);
                        initialValues.put("TripTypeDescription", TripTypeDescription);
                        initialValues.put("TZAbbreviation", TZAbbreviation);
                        initialValues.put("TimeZoneOffsetHours", TimeZoneOffsetHours);
                        initialValues.put("Active", Active);
                        database.update("GetTrip", initialValues, "TripNumber = ?" + " AND UserID = ? ", new String[]{TripNumber, eTrackMobileSharedPreferences.getCurrentUserID()});
                    } else {//Insert
                        Log.i(TAG, "Trip INSERT " + TripNumber);
                        ContentValues initialValues = new ContentValues();
                        initialValues.put("PartnerID", partnerID);
                        initialValues.put("ClientID", clientID);
                        initialValues.put("TripNumber", TripNumber);
                        initialValues.put("TripStartDateTime", TripStartDateTime);
                        initialValues.put("TripEndDateTime", TripEndDateTime);
                        initialValues.put("VehicleID", VehicleID);
                        initialValues.put("VehicleYearModel", VehicleYearModel);
                        initialValues.put("TrailerID", TripTrailerID);
                        initialValues.put("Driver1ID", Driver1ID);
                        initialValues.put("Driver1Name", Driver1Name);
                        initialValues.put("Driver2ID", Driver2ID);
                        initialValues.put("Driver2Name", Driver2Name);
                        initialValues.put("StartingODO", StartingODO);
                        initialValues.put("EmptyMiles", EmptyMiles);
                        initialValues.put("LoadedMiles", LoadedMiles);
                        initialValues.put("EndingODO", EndingODO);
                        initialValues.put("TotalMiles", TotalMiles);
                        initialValues.put("ShippingDocuments", ShippingDocuments);
                        initialValues.put("TripNotes", TripNotes);

                        initialValues.put("Shippers", Shippers);
                        initialValues.put("Commodity", Commodity);

                        initialValues.put("TripType", TripType);
                        initialValues.put("TripTypeDescription", TripTypeDescription);
                        initialValues.put("TZAbbreviation", TZAbbreviation);
                        initialValues.put("TimeZoneOffsetHours", TimeZoneOffsetHours);
                        initialValues.put("Active", Active);
                        // The insert must set UserID explicitly, or the row would not be found by
                        // later queries filtered on UserID.
                        initialValues.put("UserID", eTrackMobileSharedPreferences.getCurrentUserID());
                        database.insert("GetTrip", null, initialValues);
                    }
                    mCursor.close();
                } catch (Exception e) {
                    Log.d(TAG, "Exception In saveTrip2: " + e.toString());
                    // An exception returns a two-element list in the usual message/code shape, so
                    // onPostExecute shows it as an error instead of calling the server.
                    return new ArrayList<String>(Arrays.asList("Problem saving Trip: " + e.toString(), ""));
                }
            }

            // Both branches call the same endpoint; they differ in which values are sent and in
            // how the URL is built and executed.
            String endPoint;

            // Updates send null at positions 10, 13 to 18, 20, 23 and 26 (vehicle, co-driver,
            // mileage, notes, trip type and active) and build the URL with BuildRestURLSparse.
            // Parameters are positional, so their order must not change.
            if (OperationTrip.equals("U")) {
                endPoint = "SaveTrip3";
                ArrayList<String> parameterArrayList = new ArrayList<String>();
                parameterArrayList.add(endPoint);//EndPoint
                parameterArrayList.add(loginName);//1
                parameterArrayList.add(partnerID);//2
                parameterArrayList.add(clientID);//3
                parameterArrayList.add(token);//4
                parameterArrayList.add(deviceID);//5
                parameterArrayList.add(OperationTrip);//6
                parameterArrayList.add(TripNumber);//7
                parameterArrayList.add(TripStartDateTime);//8
                parameterArrayList.add(TripEndDateTime);//9
                parameterArrayList.add(null);//10 Vehicle
                parameterArrayList.add(TripTrailerID);//11
                parameterArrayList.add(Driver1ID);//12
                parameterArrayList.add(null);//13 CoDriver
                parameterArrayList.add(null);//14 StartODO
                parameterArrayList.add(null);//15 EmptyMiles
                parameterArrayList.add(null);//16 LoadedMiles
                parameterArrayList.add(null);//17 EndODO
                parameterArrayList.add(null);//18 TotalMiles
                parameterArrayList.add(ShippingDocuments);//19
                parameterArrayList.add(null);//20 TripNotes
                parameterArrayList.add(Shippers);//21
                parameterArrayList.add(Commodity);//22
                parameterArrayList.add(null);//23 TripType
                parameterArrayList.add(eTrackMobileSharedPreferences.getDriverTZAbbreviation());//24
                parameterArrayList.add(Integer.toString(eTrackMobileSharedPreferences.getDriverTimeZoneOffsetHours()));//25
                parameterArrayList.add(null);//26 Active
                String Url = RestUtilities.BuildRestURLSparse(parameterArrayList);
                Log.d(TAG, "In saveTrip2: Date: " + TripEndDateTime);
                Log.d(TAG, "In saveTrip2: EndPoint: " + endPoint);
                // Updates go through ExecuteDisconnectedUrl, which fits the offline edits the save
                // button allows.
                resultArrayList = RestUtilities.ExecuteDisconnectedUrl(getBaseContext(), Url, endPoint);
            } else {
                endPoint = "SaveTrip3";
                ArrayList<String> parameterArrayList = new ArrayList<String>();
                parameterArrayList.add(endPoint);//EndPoint
                parameterArrayList.add(loginName);//1
                parameterArrayList.add(partnerID);//2
                parameterArrayList.add(clientID);//3
                parameterArrayList.add(token);//4
                parameterArrayList.add(deviceID);//5
                parameterArrayList.add(OperationTrip);//6
                parameterArrayList.add(TripNumber);//7
                parameterArrayList.add(TripStartDateTime);//8
                parameterArrayList.add(TripEndDateTime);//9
                parameterArrayList.add(VehicleID);//10
                parameterArrayList.add(TripTrailerID);//11
                parameterArrayList.add(Driver1ID);//12
                parameterArrayList.add(Driver2ID);//13
                parameterArrayList.add(StartingODO);//14
                parameterArrayList.add(EmptyMiles);//15
                parameterArrayList.add(LoadedMiles);//16
                parameterArrayList.add(EndingODO);//17
                parameterArrayList.add(TotalMiles);//18
                parameterArrayList.add(ShippingDocuments);//19
                parameterArrayList.add(TripNotes);//20
                parameterArrayList.add(Shippers);//21
                parameterArrayList.add(Commodity);//22
                parameterArrayList.add(TripType);//23
                parameterArrayList.add(eTrackMobileSharedPreferences.getDriverTZAbbreviation());//24
                parameterArrayList.add(Integer.toString(eTrackMobileSharedPreferences.getDriverTimeZoneOffsetHours()));//25
                parameterArrayList.add(Active);//26
                // Inserts send every value, use BuildRestURL and go through ExecuteConnectedUrl,
                // matching the rule that a new trip needs a network connection.
                String Url = RestUtilities.BuildRestURL(parameterArrayList);
                Log.d(TAG, "In saveTrip2: Date: " + TripEndDateTime);
                Log.d(TAG, "In saveTrip2: EndPoint: " + endPoint);
                resultArrayList = RestUtilities.ExecuteConnectedUrl(getBaseContext(), Url, endPoint);
            }

            return resultArrayList;

        }

        /**
         * Only "." or ".D" counts as success and leads to get_VINforCurrentTrip, with the progress
         * dialog still showing. Any other message dismisses the dialog first.
         */
        protected void onPostExecute(ArrayList<String> pReturn) {

            String returnMsg=pReturn.get(0);
            String returnCode=pReturn.get(1);

            boolean error=true;
            if(".".equals(returnMsg) || ".D".equals(returnMsg))error=false;

            if (!error) {
                new get_VINforCurrentTrip().execute();
            }
            else{
                progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
                // For connection difficulty no dialog is shown here, so the user stays on the form
                // with the progress dialog already gone.
                if(!isConnectionDifficulty(returnMsg)) {
                    final AlertDialog myDialog = new AlertDialog.Builder(TripCreationActivity.this).create();
                    returnMsg = "(A006): " + returnMsg;
                    myDialog.setMessage(BaseActivity.translateReturnMessage(getBaseContext(), returnMsg));
                    myDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The return code is handled before going to the main menu, so any
                            // action it triggers runs first.
                            RestUtilities.HandleReturnCode(returnCode, TripCreationActivity.this, eTrackMobileSharedPreferences);
                            Intent intent = new Intent(TripCreationActivity.this, MainMenuActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        }
                    });
                    myDialog.setCancelable(false);
                    myDialog.show();
                }
            }
        }
    }

    /**
     * Second step of the save chain, run only after SaveTrip3 succeeds. It sends partner, client,
     * driver, login name, device and token.
     */
    class get_VINforCurrentTrip extends AsyncTask<String, Void, ArrayList<String>> {
        @Override
        protected ArrayList<String> doInBackground(String... urls) {
            String endPoint = "Get_VINforCurrentTrip";
            ArrayList<String> parameterArrayList = new ArrayList<String>();
            parameterArrayList.add(endPoint);
            parameterArrayList.add(eTrackMobileSharedPreferences.getPartnerID());
            parameterArrayList.add(eTrackMobileSharedPreferences.getClientID());
            parameterArrayList.add(eTrackMobileSharedPreferences.getDriverID());
            parameterArrayList.add(loginName);
            parameterArrayList.add(deviceID);
            parameterArrayList.add(eTrackMobileSharedPreferences.getToken());
            String Url = RestUtilities.BuildRestURL(parameterArrayList);
            Log.d(TAG, "In get_VINforCurrentTrip: EndPoint: " + endPoint);
            ArrayList<String> resultArrayList =new ArrayList<String>();
            resultArrayList = RestUtilities.ExecuteDisconnectedUrl(getBaseContext(), Url, endPoint);
            return resultArrayList;
        }

        /**
         * On the success path it copies the ECM connection ID and then either sets the duty status
         * or navigates.
         */
        protected void onPostExecute(ArrayList<String> pReturn) {
            String strReturn=pReturn.get(0);
            String returnCode=pReturn.get(1);
            String returnMsg=".";

            boolean error=true;
            if(returnMsg.equals(".") || returnMsg.equals(".D")){
                error=false;
                processGet_VINforCurrentTrip();
            }

            if (!error) {
                // When the current status is not already "4" (the status the save button says it
                // sets), statusNumber is set to "4" and saveDriverDutyLog1 records the change.
                // Otherwise the screen moves on straight away.
                if (!eTrackMobileSharedPreferences.getCurrentStatusNumber().equals("4")) {
                    statusNumber = "4";
                    new saveDriverDutyLog1().execute();
                } else {
                    // Paper DVIR drivers go to the main menu; the others go to the inspections
                    // list to carry out the inspection.
                    if(Drivers.getCurrentDriverUsePaperDVIR(eTrackMobileSharedPreferences)) {
                        Intent intent = new Intent(TripCreationActivity.this, MainMenuActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    } else {
                        Intent intent = new Intent(TripCreationActivity.this, InspectionsActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("CertifyAfterSignOff", certifyAfterSignOff);
                        startActivity(intent);
                        finish();
                    }
                }
            }
            else{
                progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
                final AlertDialog myDialog = new AlertDialog.Builder(TripCreationActivity.this).create();
                myDialog.setMessage(BaseActivity.translateReturnMessage(getBaseContext(), returnMsg));
                myDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(TripCreationActivity.this, InspectionsActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("CertifyAfterSignOff",certifyAfterSignOff);
                        startActivity(intent);
                        finish();
                    }
                });
                myDialog.show();
            }
        }
    }

    /**
     * Copies the ECM connection ID from preferences into the application object's gECMConnectionID
     * field, where other code can read it without the preferences.
     */
    public void processGet_VINforCurrentTrip() {
        ETrackCertifiedApplication myApp = (ETrackCertifiedApplication) this.getApplication();
        DirectConnectClientManager myClientManager = ETrackCertifiedApplication.myClientManager;

        myApp.gECMConnectionID = eTrackMobileSharedPreferences.getECMConnectionID();
    }

    /**
     * Set by the caller just before saveDriverDutyLog1 runs; the task reads it for the URL and for
     * updating the stored status.
     */
    private String statusNumber="";
    /**
     * Records a duty status change on the server and in preferences, then navigates away on
     * success. The local preference update happens in doInBackground whatever the server later
     * answers.
     */
    class saveDriverDutyLog1 extends AsyncTask<String, Void, ArrayList<String>> {
        @Override
        protected ArrayList<String> doInBackground(String... urls) {
            Log.d(TAG, "In saveDriverDutyLog: " + statusNumber);
            String strCurrentDateTime;
            // An open trip (end date containing "9999") uses the current time; a closed trip uses
            // its end time as the moment of the status change.
            if (TripEndDateTime.contains("9999")) {
                strCurrentDateTime = ETrackCertifiedUtilities.getCalendarDateTimeNowAsString(eTrackMobileSharedPreferences.getDriverTimeZoneName());
            } else {
                strCurrentDateTime = TripEndDateTime;
            }

            // The ATS control record supplies the vehicle speed, engine, motion, diagnostic and
            // ECM values.
            DirectConnectClientManager myDCCM = ETrackCertifiedApplication.myClientManager;
            DirectConnectATSControlRecord[] myATSRecord = myDCCM.GetATSControlRecord();

            String manualChangeReason = "";
            String statusLocation = "";
            String statusNote = "";
            String stateCode = "";
            String closeTrip = "0";
            String eventTypeCode = "1";
            // Reads element 0 of the control record array when one exists. Without a record, the
            // vehicle fields are sent blank.
            String speedDouble = "";
            String enginePower = "";
            String motionStatus = "";
            String gpsLocationAge = "0";
            String diagnosticCode = "";
            String ECMConnectionID = "";
            // Without a control record the vehicle values stay blank and gpsLocationAge stays "0".
            if (myATSRecord.length > 0) {
                speedDouble = String.valueOf(myATSRecord[0].getSpeed());
                enginePower = myATSRecord[0].getEnginePowerStatus();
                motionStatus = myATSRecord[0].getVehicleMotionStatus();
                diagnosticCode = myATSRecord[0].getDiagnosticStatus();
                ECMConnectionID = myATSRecord[0].getECMConnectionID();
            }
            // closeTrip is "1" only when the trip is ending.
            if (TripIsEnding) closeTrip = "1";
            String endPoint = "SaveDriverDutyLog9_Mult";
            // Positional parameter list for SaveDriverDutyLog9_Mult; the order of the adds is the
            // order the server reads them.
            ArrayList<String> parameterArrayList = new ArrayList<String>();
            parameterArrayList.add(endPoint);
            parameterArrayList.add(loginName);
            parameterArrayList.add(deviceID);
            parameterArrayList.add(token);
            parameterArrayList.add(partnerID);
            parameterArrayList.add(clientID);
            parameterArrayList.add(driverID);
            // The same encoded timestamp is sent twice, in the second and fourth slots after
            // driverID.
            parameterArrayList.add(RestUtilities.IPIEncode(strCurrentDateTime));
            parameterArrayList.add(statusNumber);
            parameterArrayList.add(RestUtilities.IPIEncode(strCurrentDateTime));
            parameterArrayList.add(eTrackMobileSharedPreferences.getDriverTZAbbreviation());
            parameterArrayList.add(Integer.toString(eTrackMobileSharedPreferences.getDriverTimeZoneOffsetHours()));
            parameterArrayList.add(manualChangeReason);
            parameterArrayList.add(statusLocation);
            parameterArrayList.add(statusNote);
            parameterArrayList.add(stateCode);
            parameterArrayList.add(closeTrip);
            parameterArrayList.add(eventTypeCode);
            parameterArrayList.add(speedDouble);
            parameterArrayList.add(enginePower);
            parameterArrayList.add(motionStatus);
            parameterArrayList.add(gpsLocationAge);
            parameterArrayList.add(diagnosticCode);
            parameterArrayList.add(ECMConnectionID);
            String Url = RestUtilities.BuildRestURL(parameterArrayList);
            Log.d(TAG,"In saveDriverDutyLog: Date: " + strCurrentDateTime);
            Log.d(TAG, "In saveDriverDutyLog: EndPoint: " + endPoint);
            // Records the status change locally and forces a refresh of the daily log for the date
            // part of the timestamp: "MM/dd/yyyy HH:mm:ss" is cut down to "MM/dd/yyyy".
            RestUtilities.SaveLogDutyStatusChange(statusNumber);
            RestUtilities.ForceRefreshOfDDL(ETrackCertifiedUtilities.getDateTimeWithFormats(strCurrentDateTime, "MM/dd/yyyy HH:mm:ss", "MM/dd/yyyy"));
            ArrayList<String> resultArrayList = new ArrayList<String>();
            resultArrayList = RestUtilities.ExecuteDisconnectedUrl(getBaseContext(), Url, endPoint);

            //Update the eTrackMobilePreferences
            if(statusNumber.equals("4")) {
                // Preferences are updated only for status "4" (On Duty Not Driving) or "1" (Off
                // Duty); any other status leaves them unchanged.
                eTrackMobileSharedPreferences.setCurrentStatus(getString(R.string.GLOBAL_On_Duty_Not_Driving));
                eTrackMobileSharedPreferences.setCurrentStatusNumber("4");
                // The since-time is stored in 12-hour form with AM/PM, converted from the 24-hour
                // timestamp.
                eTrackMobileSharedPreferences.setCurrentStatusSinceDateTime(ETrackCertifiedUtilities.getDateTimeWithFormats(strCurrentDateTime,
                        "MM/dd/yyyy HH:mm:ss",
                        "M/d/yyyy hh:mm:ss a"));
            } else if(statusNumber.equals("1")){
                eTrackMobileSharedPreferences.setCurrentStatus(getString(R.string.GLOBAL_Off_Duty));
                eTrackMobileSharedPreferences.setCurrentStatusNumber("1");
                eTrackMobileSharedPreferences.setCurrentStatusSinceDateTime(ETrackCertifiedUtilities.getDateTimeWithFormats(strCurrentDateTime,
                        "MM/dd/yyyy HH:mm:ss",
                        "M/d/yyyy hh:mm:ss a"));
            }

            return resultArrayList;
        }

        /**
         * Ends the save chain. On success it dismisses the progress dialog and navigates like
         * get_VINforCurrentTrip; on failure it shows an A008 dialog unless the problem is a
         * connection difficulty.
         */
        protected void onPostExecute(ArrayList<String> pReturn) {

            String returnMsg=pReturn.get(0);
            String returnCode=pReturn.get(1);

            boolean error=true;
            if(".".equals(returnMsg) || ".D".equals(returnMsg))error=false;

            // Success is "." or ".D" only.
            if (!error) {
                progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
                if(Drivers.getCurrentDriverUsePaperDVIR(eTrackMobileSharedPreferences)) {
                    Intent intent = new Intent(TripCreationActivity.this, MainMenuActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(TripCreationActivity.this, InspectionsActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("CertifyAfterSignOff", certifyAfterSignOff);
                    startActivity(intent);
                    finish();
                }
            }
            else{
                progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
                // On connection difficulty the progress dialog is dismissed with no message, and
                // the user stays on this screen.
                if(!isConnectionDifficulty(returnMsg)) {
                    final AlertDialog myDialog = new AlertDialog.Builder(TripCreationActivity.this).create();
                    returnMsg = "(A008): " + returnMsg;
                    myDialog.setMessage(BaseActivity.translateReturnMessage(getBaseContext(), returnMsg));
                    myDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            RestUtilities.HandleReturnCode(returnCode, TripCreationActivity.this, eTrackMobileSharedPreferences);
                            Intent intent = new Intent(TripCreationActivity.this, MainMenuActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        }
                    });
                    myDialog.setCancelable(false);
                    myDialog.show();
                }
            }
        }
    }

    /**
     * First step of the dropdown chain. It asks GetDriverVehTripType_Mult2 for drivers, trucks and
     * trip types, with vehicle type "TRUCK".
     */
    class getTripDropdownsMult extends AsyncTask<String, Void, ArrayList<String>>
    {
        @Override
        protected ArrayList<String> doInBackground(String... urls) {
            String VehicleTypeParamIn = "TRUCK";
            String endPoint = "GetDriverVehTripType_Mult2";
            ArrayList<String> parameterArrayList = new ArrayList<String>();
            parameterArrayList.add(endPoint);
            parameterArrayList.add(deviceID);//1
            parameterArrayList.add(token);//2
            parameterArrayList.add(partnerID);//3
            parameterArrayList.add(clientID);//4
            parameterArrayList.add(loginName);//5
            // Parameters 6 and 8 are "1" when no vehicle is chosen yet and "0" otherwise. In
            // setupNewTrip VehicleID is still "", so both are sent as "1".
            if (VehicleID.equals("")) {
                parameterArrayList.add("1");//6
            } else {
                parameterArrayList.add("0");//6
            }
            parameterArrayList.add(VehicleTypeParamIn);//7
            if (VehicleID.equals("")) {
                parameterArrayList.add("1");//8
            } else {
                parameterArrayList.add("0");//8
            }
            parameterArrayList.add(driverID);//9
            String Url = RestUtilities.BuildRestURL(parameterArrayList);
            Log.d(TAG, "In getTripDropdownsMult: EndPoint: " + endPoint);
            ArrayList<String> resultArrayList =new ArrayList<String>();
            resultArrayList = RestUtilities.ExecuteDisconnectedUrl(getBaseContext(), Url, endPoint);
            return resultArrayList;
        }

        /**
         * Moves on to the local table reads on the UI thread; the later steps run in sequence from
         * there.
         */
        protected void onPostExecute(ArrayList<String> pReturn) {
            String strReturn=pReturn.get(0);
            String returnCode=pReturn.get(1);
            String returnMsg=".";

            boolean error=true;
            if(returnMsg.equals(".") || returnMsg.equals(".D")){
                error=false;
                // processGetFiteredATSDrivers goes on to vehicles and then trip types only when
                // each step succeeds.
                processGetFiteredATSDrivers();
            }

            // Any error dismisses the progress dialog and, unless it is a connection difficulty,
            // shows an A004 dialog that returns to the inspections list.
            if (error) {
                progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
                if(!isConnectionDifficulty(returnMsg)) {
                    final AlertDialog myDialog = new AlertDialog.Builder(TripCreationActivity.this).create();
                    returnMsg = "(A004): " + returnMsg;
                    myDialog.setMessage(BaseActivity.translateReturnMessage(getBaseContext(), returnMsg));
                    myDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(TripCreationActivity.this, InspectionsActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("CertifyAfterSignOff", certifyAfterSignOff);
                            startActivity(intent);
                            finish();
                        }
                    });
                    myDialog.setCancelable(false);
                    myDialog.show();
                }
            }
        }
    }

    /**
     * Loads drivers from GetFilteredATSDrivers for the current user. Driver 1's list gets every
     * row with no blank row, and the row matching Driver1ID is selected. The co-driver list is
     * rebuilt from a second query with a blank row first and driver 1 left out. An exception
     * builds an error message that stops the chain.
     */
    public void processGetFiteredATSDrivers(){
        String message = "";
        // Cleared without a placeholder, so position 0 is the first real driver.
        driverNamesArrayList.clear();
        driverIDsArrayList.clear();
        try {
            Cursor mCursor = database.rawQuery("SELECT * FROM GetFilteredATSDrivers" + " WHERE UserID = ? ", new String[] {eTrackMobileSharedPreferences.getCurrentUserID()});
            String  DriverNameSql="", DriverIDSql="";

            while (mCursor.moveToNext()) {
                DriverNameSql = mCursor.getString(mCursor.getColumnIndex("DriverName"));
                DriverIDSql = mCursor.getString(mCursor.getColumnIndex("DriverID"));
                driverNamesArrayList.add(DriverNameSql);
                driverIDsArrayList.add(DriverIDSql);

                // The row index is size minus one, taken right after the add, so it is the
                // position of the row just added. For example, a match on the third row selects
                // index 2.
                if(Driver1ID.equals(DriverIDSql)){
                    Integer index = driverIDsArrayList.size()-1;
                    driverNo1Spinner.setSelection(index);
                }
            }
            mCursor.close();
            driverNo1Adapter.notifyDataSetChanged();

            // The blank row at index 0 keeps "no co-driver" as a choice.
            driverNames2ArrayList.clear();
            driverIDs2ArrayList.clear();
            driverNames2ArrayList.add("");
            driverIDs2ArrayList.add("");

            Cursor mCursorCoDriver = database.rawQuery("SELECT * FROM GetFilteredATSDrivers" + " WHERE UserID = ? ", new String[] {eTrackMobileSharedPreferences.getCurrentUserID()});

            while (mCursorCoDriver.moveToNext()) {
                DriverNameSql = mCursorCoDriver.getString(mCursorCoDriver.getColumnIndex("DriverName"));
                DriverIDSql = mCursorCoDriver.getString(mCursorCoDriver.getColumnIndex("DriverID"));
                // Driver 1 is left out, so the same driver cannot be picked twice. Because of the
                // skipped row and the blank row, the co-driver indexes do not match driver 1's
                // list.
                if(!Driver1ID.equals(DriverIDSql)) {
                    driverNames2ArrayList.add(DriverNameSql);
                    driverIDs2ArrayList.add(DriverIDSql);
                    if (Driver2ID.equals(DriverIDSql)) {
                        Integer index = driverIDs2ArrayList.size()-1;
                        driverNo2Spinner.setSelection(index);
                    }
                }


            }
            mCursorCoDriver.close();
            driverNo2Adapter.notifyDataSetChanged();

        }
        catch (Exception e) {
            Log.d(TAG, "Exception In processGetFiteredATSDrivers: " + e.toString());
            message = getString(R.string.InspectionEntry_Problem_updating_drivers) + " " + e.toString();
        }
        // A non-empty message means the try block failed. The dialog then sends the user back to
        // the inspections list, and the vehicle step never runs.
        if (message.length() != 0) {
            progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
            final AlertDialog myDialog = new AlertDialog.Builder(TripCreationActivity.this).create();
            myDialog.setMessage(message);
            myDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(TripCreationActivity.this,InspectionsActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("CertifyAfterSignOff",certifyAfterSignOff);
                    startActivity(intent);
                    finish();
                }
            });
            myDialog.setCancelable(false);
            myDialog.show();
        }
        else{
            processGetFiteredVehicleIdByType();
        }
    }

    /**
     * Rebuilds the truck list from GetFilteredVehicleIDByType for the current user, reselects the
     * current VehicleID if present, then continues with trip types.
     */
    public void processGetFiteredVehicleIdByType(){
        String message = "";
        yearModelArrayList.clear();
        vehicleIDsArrayList.clear();
        // The blank row at index 0 is what VehicleID equals "" maps to.
        yearModelArrayList.add("");
        vehicleIDsArrayList.add("");
        try {
            Cursor mCursor = database.rawQuery("SELECT * FROM GetFilteredVehicleIDByType" + " WHERE UserID = ? ", new String[] {eTrackMobileSharedPreferences.getCurrentUserID()});
            String  YearModelSql="", VehicleIDSql="";

            while (mCursor.moveToNext()) {
                YearModelSql = mCursor.getString(mCursor.getColumnIndex("YearModel"));
                VehicleIDSql = mCursor.getString(mCursor.getColumnIndex("VehicleID"));
                yearModelArrayList.add(YearModelSql);
                vehicleIDsArrayList.add(VehicleIDSql);
                // On a new trip VehicleID is "" and real IDs are non-empty, so normally nothing is
                // reselected here; getVehicleByDriver picks the driver's vehicle later.
                if(VehicleID.equals(VehicleIDSql)){
                    Integer index = vehicleIDsArrayList.size()-1;
                    truckUnitSpinner.setSelection(index);
                }

            }
            mCursor.close();
            truckUnitAdapter.notifyDataSetChanged();
        }
        catch (Exception e) {
            Log.d(TAG, "Exception In processGetFiteredVehicleIdByType: " + e.toString());
            message = getString(R.string.InspectionEntry_Problem_updating_vehicles) + " " + e.toString();
        }
        if (message.length() != 0) {
            progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
            final AlertDialog myDialog = new AlertDialog.Builder(TripCreationActivity.this).create();
            myDialog.setMessage(message);
            myDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(TripCreationActivity.this,InspectionsActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("CertifyAfterSignOff",certifyAfterSignOff);
                    startActivity(intent);
                    finish();
                }
            });
            myDialog.setCancelable(false);
            myDialog.show();
        }
        else {
            processGetHOSTripType();
        }
    }

    /**
     * Rebuilds the trip type lists from GetHOSTripType with a blank row first, reselects the
     * current TripType, then starts getVehicleByDriver.
     */
    public void processGetHOSTripType(){
        String message = "";
        tripTypeIDArrayList.clear();
        tripTypeDescriptionArrayList.clear();
        tripTypeDescription_Translated_ArrayList.clear();
        // All three lists receive the blank row together, which keeps their indexes aligned.
        tripTypeIDArrayList.add("");
        tripTypeDescriptionArrayList.add("");
        tripTypeDescription_Translated_ArrayList.add("");

        try {
            Cursor mCursor = database.rawQuery("SELECT * FROM GetHOSTripType" + " WHERE UserID = ? ", new String[] {eTrackMobileSharedPreferences.getCurrentUserID()});
            String  TripTypeSql="", TripTypeDescriptionSql="";

            while (mCursor.moveToNext()) {
                TripTypeSql = mCursor.getString(mCursor.getColumnIndex("TripType"));
                TripTypeDescriptionSql = mCursor.getString(mCursor.getColumnIndex("TripTypeDescription"));
                tripTypeIDArrayList.add(TripTypeSql);
                tripTypeDescriptionArrayList.add(TripTypeDescriptionSql);
                // Only the display list is translated; tripTypeDescriptionArrayList keeps the raw
                // text that is saved with the trip.
                tripTypeDescription_Translated_ArrayList.add(translateTripType(TripTypeDescriptionSql));
                if(TripType.equals(TripTypeSql)){
                    Integer index = tripTypeIDArrayList.size()-1;
                    tripTypeSpinner.setSelection(index);
                }
            }
            mCursor.close();
            tripTypeAdapter.notifyDataSetChanged();
        }
        catch (Exception e) {
            Log.d(TAG, "Exception In processGetHOSTripType: " + e.toString());
            message = getString(R.string.InspectionEntry_Problem_updating_trip_types) + " " + e.toString();
        }
        if (message.length() != 0) {
            progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
            final AlertDialog myDialog = new AlertDialog.Builder(TripCreationActivity.this).create();
            myDialog.setMessage(message);
            myDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(TripCreationActivity.this,InspectionsActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("CertifyAfterSignOff",certifyAfterSignOff);
                    startActivity(intent);
                    finish();
                }
            });
            myDialog.setCancelable(false);
            myDialog.show();
        } else {
            // The lists are filled before this task runs, which its matching loops depend on.
            new getVehicleByDriver().execute();
        }
    }

    /**
     * Last step of the dropdown chain: it reads the first GetVehicleByDriver row for the current
     * user and preselects its trip type, vehicle and co-driver. Each setSelection fires the
     * matching spinner listener, so choosing a vehicle here can start getVehicleStatus.
     */
    class getVehicleByDriver extends AsyncTask<String, Void, ArrayList<String>>
    {
        @Override
        protected ArrayList<String> doInBackground(String... urls) {
            String endPoint = "GetVehicleByDriver";
            ArrayList<String> parameterArrayList = new ArrayList<String>();
            parameterArrayList.add(endPoint);
            parameterArrayList.add(partnerID);//1
            parameterArrayList.add(clientID);//2
            parameterArrayList.add(driverID);//3
            parameterArrayList.add(loginName);//4
            parameterArrayList.add(deviceID);//5
            parameterArrayList.add(token);//6
            String Url = RestUtilities.BuildRestURL(parameterArrayList);
            Log.d(TAG, "In getVehicleByDriver: EndPoint: " + endPoint);
            ArrayList<String> resultArrayList =new ArrayList<String>();
            resultArrayList = RestUtilities.ExecuteDisconnectedUrl(getBaseContext(), Url, endPoint);
            return resultArrayList;
        }

        protected void onPostExecute(ArrayList<String> pReturn) {
            String strReturn=pReturn.get(0);
            String returnCode=pReturn.get(1);
            String returnMsg=".";

            boolean error=true;
            if(returnMsg.equals(".") || returnMsg.equals(".D")){
                error=false;
                try {
                    Cursor mCursor = database.rawQuery("SELECT * FROM GetVehicleByDriver" + " WHERE UserID = ? ", new String[] {eTrackMobileSharedPreferences.getCurrentUserID()});

                    // With no row, nothing is preselected and the blank rows stay chosen.
                    if (mCursor.moveToFirst()) {
                        //TripType
                        for (int i = 0; i < tripTypeIDArrayList.size(); i++) {
                            // Each loop stops at the first match. A value not found in the list
                            // leaves that spinner as it was.
                            if (mCursor.getString(mCursor.getColumnIndex("TripType")).equals(tripTypeIDArrayList.get(i))) {
                                tripTypeSpinner.setSelection(i);
                                break;
                            }
                        }
                        //VehicleID
                        for (int i = 0; i < vehicleIDsArrayList.size(); i++) {
                            if (mCursor.getString(mCursor.getColumnIndex("VehicleID")).equals(vehicleIDsArrayList.get(i))) {
                                truckUnitSpinner.setSelection(i);
                                break;
                            }
                        }
                        //CoDriverID
                        for (int i = 0; i < driverIDs2ArrayList.size(); i++) {
                            // Searches the co-driver list, which has the blank row first and
                            // driver 1 left out, so its indexes fit driverNo2Spinner.
                            if (mCursor.getString(mCursor.getColumnIndex("CoDriverID")).equals(driverIDs2ArrayList.get(i))) {
                                driverNo2Spinner.setSelection(i);
                                break;
                            }
                        }
                    }
                    mCursor.close();
                } catch (Exception e) {
                    Log.d(TAG, "Exception In getVehicleByDriver: " + e.toString());
                    returnMsg = "Problem retrieving Vehicle: " + e.toString();
                    error=true;
                }
            }

            // This dismissal closes the progress dialog opened in setupNewTrip and ends the
            // loading chain.
            if (!error) {
                progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
            }
            else{
                progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
                if(!isConnectionDifficulty(returnMsg)) {
                    final AlertDialog myDialog = new AlertDialog.Builder(TripCreationActivity.this).create();
                    returnMsg = "(A011): " + returnMsg;
                    myDialog.setMessage(BaseActivity.translateReturnMessage(getBaseContext(), returnMsg));
                    myDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(TripCreationActivity.this, InspectionsActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("CertifyAfterSignOff", certifyAfterSignOff);
                            startActivity(intent);
                            finish();
                        }
                    });
                    myDialog.setCancelable(false);
                    myDialog.show();
                }
            }
        }
    }

    /**
     * Asks the server whether the chosen vehicle may be used. The checks on the answer are
     * substring matches, in a fixed order.
     */
    class getVehicleStatus extends AsyncTask<String, Void, ArrayList<String>>
    {
        @Override
        protected ArrayList<String> doInBackground(String... urls) {
            String endPoint = "GetVehicleStatus";
            ArrayList<String> parameterArrayList = new ArrayList<String>();
            parameterArrayList.add(endPoint);
            parameterArrayList.add(partnerID);//1
            parameterArrayList.add(clientID);//2
            parameterArrayList.add(VehicleID);//3
            String Url = RestUtilities.BuildRestURL(parameterArrayList);
            Log.d(TAG, "In getVehicleStatus: Url: " + Url);
            ArrayList<String> resultArrayList =new ArrayList<String>();
            // Uses ExecuteConnectedUrl, so the check needs a live connection.
            resultArrayList = RestUtilities.ExecuteConnectedUrl(getBaseContext(), Url, endPoint);
            return resultArrayList;
        }

        /**
         * The progress dialog from the truck listener is dismissed first, so every branch below
         * starts without it. A message matching none of the phrases leaves the selection as it is
         * and shows nothing.
         */
        protected void onPostExecute(ArrayList<String> pReturn) {
            String returnMsg=pReturn.get(0);
            String returnCode=pReturn.get(1);
            progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
            Log.d(TAG, "In getVehicleStatus onPostExecute: " + returnMsg);
            // When mechanic sign-off is required, the only button resets the truck spinner to its
            // blank row, so this vehicle cannot be kept.
            if (returnMsg.contains("Mechanic Signoff Required")) {
                final AlertDialog myDialog = new AlertDialog.Builder(TripCreationActivity.this).create();
                myDialog.setMessage(getString(R.string.InspectionEntry_This_vehicle_needs_to_be_inspected));
                myDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.InspectionEntry_Choose_a_different_vehicle), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        truckUnitSpinner.setSelection(0);
                    }
                });
                myDialog.show();
            } else if (returnMsg.contains("Reviewing Signoff Required") || returnMsg.contains("Above Defects Corrected") || returnMsg.contains("Above Defects Need Not Be Corrected")) {
                // For reviewing sign-off or a corrected/not-needed defect state, OK opens the
                // previous trip's inspection through processGetVehicleStatus, and the negative
                // button resets the truck to its blank row.
                AlertDialog myDialog;
                myDialog = new AlertDialog.Builder(TripCreationActivity.this)
                        .setMessage(getString(R.string.InspectionEntry_previous_trip_needs_to_be_reviewed))
                        .setPositiveButton(getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Reads the local GetVehicleStatus row.
                                processGetVehicleStatus();
                            }
                        })
                        .setNegativeButton(getString(R.string.InspectionEntry_Choose_a_different_vehicle), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                truckUnitSpinner.setSelection(0);
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            }
        }
    }

    /**
     * Reads the first GetVehicleStatus row for the current user and starts getPreviousTrip. It
     * overwrites the TripNumber and TripInspectionID fields, which getPreviousTrip,
     * getTripInspection3 and a later saveTrip2 all read.
     */
    public void processGetVehicleStatus() {
        try {
            Cursor mCursor = database.rawQuery("SELECT * FROM GetVehicleStatus" + " WHERE UserID = ? ", new String[] {eTrackMobileSharedPreferences.getCurrentUserID()});
            // With no row nothing happens and no dialog is shown.
            if (mCursor.moveToNext()) {
                // These must be set before getPreviousTrip runs, because its URL is built from
                // TripNumber.
                TripNumber = mCursor.getString(mCursor.getColumnIndex("TripNumber"));
                TripInspectionID = mCursor.getString(mCursor.getColumnIndex("TripInspectionID"));
                String ReturnMsg = mCursor.getString(mCursor.getColumnIndex("ReturnMsg"));
                Log.d(TAG, "In processGetVehicleStatus: " + TripInspectionID + " " + ReturnMsg);
                String message;
                if (Drivers.getCurrentDriverUsePaperDVIR(eTrackMobileSharedPreferences)) message  = getString(R.string.InspectionEntry_Getting_Inspections_DVIR); else  message  = getString(R.string.InspectionEntry_Getting_Inspections);
                progressDialog = ETrackCertifiedUtilities.progressDialogShow(TripCreationActivity.this,progressDialog, message);
                new getPreviousTrip().execute();
            }
            mCursor.close();
        } catch (Exception e) {
            // Failures are only logged; the user gets no message.
            Log.d(TAG, "Exception (M01): " + e.toString());
        }
    }

    /**
     * Final step of the vehicle check: it fetches the previous trip's inspection by TripNumber and
     * TripInspectionID, then opens it.
     */
    class getTripInspection3 extends AsyncTask<String, Void, ArrayList<String>> {
        @Override
        protected ArrayList<String> doInBackground(String... urls) {
            String endPoint = "GetTripInspection4";
            ArrayList<String> parameterArrayList = new ArrayList<String>();
            parameterArrayList.add(endPoint);//EndPoint
            parameterArrayList.add(partnerID);//1
            parameterArrayList.add(clientID);//2
            parameterArrayList.add(TripNumber);//3
            parameterArrayList.add(TripInspectionID);//4
            parameterArrayList.add(loginName);//5
            parameterArrayList.add(deviceID);//6
            parameterArrayList.add(token);//7
            parameterArrayList.add(driverID);//8
            String Url = RestUtilities.BuildRestURL(parameterArrayList);
            Log.d(TAG, "In getTripInspection2: EndPoint: " + endPoint);
            ArrayList<String> resultArrayList =new ArrayList<String>();
            resultArrayList = RestUtilities.ExecuteDisconnectedUrl(getBaseContext(), Url, endPoint);
            return resultArrayList;
        }

        protected void onPostExecute(ArrayList<String> pReturn) {
            String returnMsg=pReturn.get(0);
            String returnCode=pReturn.get(1);

            boolean error=true;
            if(".".equals(returnMsg) || ".D".equals(returnMsg))error=false;

            progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
            // On success the inspection opens read-only ("Editable" false) as a POST inspection of
            // the previous trip.
            if (!error) {
                Intent intent = new Intent(TripCreationActivity.this, InspectionEntryActivity.class);
                intent.putExtra("Editable", false);
                intent.putExtra("InspectionType", "POST");
                intent.putExtra("TripNumber", TripNumber);
                intent.putExtra("TripInspectionID", TripInspectionID);
                intent.putExtra("CertifyAfterSignOff", certifyAfterSignOff);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // finish runs before startActivity, so this screen is not kept behind the
                // inspection view.
                finish();
                startActivity(intent);
            }
            else{
                // The error dialog's OK does nothing, so the user stays on this form.
                if(!isConnectionDifficulty(returnMsg)) {
                    final AlertDialog myDialog = new AlertDialog.Builder(TripCreationActivity.this).create();
                    returnMsg = "(A002): " + returnMsg;
                    myDialog.setMessage(BaseActivity.translateReturnMessage(getBaseContext(), returnMsg));
                    myDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    myDialog.setCancelable(false);
                    myDialog.show();
                }
            }
        }
    }

    /**
     * Loads the previous trip with GetTrip2 before its inspection, so the trip exists before
     * getTripInspection3 reads the inspection.
     */
    class getPreviousTrip extends AsyncTask<String, Void, ArrayList<String>> {
        @Override
        protected ArrayList<String> doInBackground(String... urls) {
            String endPoint = "GetTrip2";
            ArrayList<String> parameterArrayList = new ArrayList<String>();
            parameterArrayList.add(endPoint);//EndPoint
            parameterArrayList.add(partnerID);//1
            parameterArrayList.add(clientID);//2
            parameterArrayList.add(TripNumber);//3
            parameterArrayList.add(loginName);//4
            parameterArrayList.add(deviceID);//5
            parameterArrayList.add(token);//6
            parameterArrayList.add(driverID);//7
            String Url = RestUtilities.BuildRestURL(parameterArrayList);
            Log.d(TAG, "In GetTrip: EndPoint: " + endPoint);
            ArrayList<String> resultArrayList =new ArrayList<String>();
            resultArrayList = RestUtilities.ExecuteDisconnectedUrl(getBaseContext(), Url, endPoint);
            return resultArrayList;
        }

        protected void onPostExecute(ArrayList<String> pReturn) {
            String returnMsg=pReturn.get(0);
            String returnCode=pReturn.get(1);

            boolean error=true;
            if(".".equals(returnMsg) || ".D".equals(returnMsg))error=false;

            // The progress dialog stays open on success; getTripInspection3 dismisses it.
            if (!error) {
                new getTripInspection3().execute();
            }
            else{
                progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
                if(!isConnectionDifficulty(returnMsg)) {
                    final AlertDialog myDialog = new AlertDialog.Builder(TripCreationActivity.this).create();
                    returnMsg = "(A002): " + returnMsg;
                    myDialog.setMessage(BaseActivity.translateReturnMessage(getBaseContext(), returnMsg));
                    myDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    myDialog.setCancelable(false);
                    myDialog.show();
                }
            }
        }
    }

    /**
     * Calls GetDriverStatusDesignatedDriver2 and refreshes the header on success, then returns to
     * the main menu when editing or when the operation is not an insert.
     */
    class getDriverStatusDesignatedDriver extends AsyncTask<String, Void, ArrayList<String>> {
        @Override
        protected ArrayList<String> doInBackground(String... urls) {
            String endPoint = "GetDriverStatusDesignatedDriver2";
            ArrayList<String> parameterArrayList = new ArrayList<String>();
            parameterArrayList.add(endPoint);//EndPoint
            parameterArrayList.add(partnerID);//1
            parameterArrayList.add(clientID);//2
            parameterArrayList.add(driverID);//3
            parameterArrayList.add(loginName);//4
            parameterArrayList.add(eTrackMobileSharedPreferences.getDeviceID());//5
            parameterArrayList.add(eTrackMobileSharedPreferences.getToken());//6
            String Url = RestUtilities.BuildRestURL(parameterArrayList);
            Log.d(TAG, "In getDriverStatusDesignatedDriver: EndPoint: " + endPoint);
            ArrayList<String> resultArrayList = new ArrayList<String>();
            resultArrayList = RestUtilities.ExecuteDisconnectedUrl(getBaseContext(), Url, endPoint);
            return resultArrayList;
        }

        protected void onPostExecute(ArrayList<String> pReturn) {
            String returnMsg = pReturn.get(0);
            String returnCode = pReturn.get(1);

            boolean error = true;
            if (".".equals(returnMsg) || ".D".equals(returnMsg)) {
                error = false;
                // The header is refreshed before any navigation, so the updated status shows right
                // away.
                setHeader(myScreenName);
            }

            if (!error) {
                // After a successful new-trip insert this does not navigate or dismiss the
                // progress dialog.
                if (EditTrip || !OperationTrip.equals("I")) {
                    progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
                    Intent intent = new Intent(TripCreationActivity.this, MainMenuActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            } else {
                progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
                if (!isConnectionDifficulty(returnMsg)) {
                    final AlertDialog myDialog = new AlertDialog.Builder(TripCreationActivity.this).create();
                    returnMsg = "(A007): " + returnMsg;
                    myDialog.setMessage(BaseActivity.translateReturnMessage(getBaseContext(), returnMsg));
                    myDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            RestUtilities.HandleReturnCode(returnCode, TripCreationActivity.this, eTrackMobileSharedPreferences);
                            Intent intent = new Intent(TripCreationActivity.this, MainMenuActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        }
                    });
                    myDialog.setCancelable(false);
                    myDialog.show();
                }
            }
        }
    }

    /**
     * Maps a raw trip type description to its localized string by exact, case-sensitive match. Any
     * other value, such as "Regional" or a different capitalisation, is returned unchanged.
     */
    public String translateTripType(String myTripType){
        String mApplicationStatus=myTripType;
        // Each branch compares against one fixed description; the first match wins and the rest
        // are skipped.
        if(myTripType.equals("Agriculture")) mApplicationStatus = getString(R.string.InspectionEntry_Agriculture);
        else if(myTripType.equals("Agriculture California")) mApplicationStatus = getString(R.string.InspectionEntry_Agriculture_California);
        else if(myTripType.equals("Construction")) mApplicationStatus = getString(R.string.InspectionEntry_Construction);
        else if(myTripType.equals("HazMat")) mApplicationStatus = getString(R.string.InspectionEntry_HazMat);
        else if(myTripType.equals("HazMat California")) mApplicationStatus = getString(R.string.InspectionEntry_HazMat_California);
        else if(myTripType.equals("Hazardous Waste")) mApplicationStatus = getString(R.string.InspectionEntry_Hazardous_Waste);
        else if(myTripType.equals("Long Haul")) mApplicationStatus = getString(R.string.InspectionEntry_Long_Haul);
        else if(myTripType.equals("Motor Coach")) mApplicationStatus = getString(R.string.InspectionEntry_Motor_Coach);
        else if(myTripType.equals("Motor Coach Alaska")) mApplicationStatus = getString(R.string.InspectionEntry_Motor_Coach_Alaska);
        else if(myTripType.equals("Motor Coach California")) mApplicationStatus = getString(R.string.InspectionEntry_Motor_Coach_California);
        else if(myTripType.equals("Motor Coach Texas")) mApplicationStatus = getString(R.string.InspectionEntry_Motor_Coach_Texas);
        else if(myTripType.equals("Oil Field")) mApplicationStatus = getString(R.string.InspectionEntry_Oil_Field);
        else if(myTripType.equals("Short Haul")) mApplicationStatus = getString(R.string.InspectionEntry_Short_Haul);
        else if(myTripType.equals("Short Haul California")) mApplicationStatus = getString(R.string.InspectionEntry_Short_Haul_California);
        else if(myTripType.equals("Short Haul Florida")) mApplicationStatus = getString(R.string.InspectionEntry_Short_Haul_Florida);
        else if(myTripType.equals("Short Haul Nevada")) mApplicationStatus = getString(R.string.InspectionEntry_Short_Haul_Nevada);
        else if(myTripType.equals("Short Haul Ohio")) mApplicationStatus = getString(R.string.InspectionEntry_Short_Haul_Ohio);
        else if(myTripType.equals("Short Haul Texas")) mApplicationStatus = getString(R.string.InspectionEntry_Short_Haul_Texas);
        else if(myTripType.equals("Short Haul Wisconsin")) mApplicationStatus = getString(R.string.InspectionEntry_Short_Haul_Wisconsin);
        else if(myTripType.equals("Texas Oil Field")) mApplicationStatus = getString(R.string.InspectionEntry_Texas_Oil_Field);
        // With no match this returns the input itself, so the spinner shows the server's own text.
        return mApplicationStatus;
    }
}
