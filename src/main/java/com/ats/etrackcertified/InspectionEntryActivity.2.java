package com.ats.etrackcertified;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;
import com.ats.etrackcertified.util.ConnectivityUtilities;
import com.ats.etrackcertified.util.ETrackCertifiedUtilities;

import java.util.ArrayList;

public class InspectionEntryActivity extends BaseActivity {
    private ArrayAdapter<String> driverNo1Adapter;
    private ArrayAdapter<String> driverNo2Adapter;
    private ArrayAdapter<String> tripTypeAdapter;
    private ArrayAdapter<String> truckUnitAdapter;
    String TAG = "InspectionEntryActivity";
    private String signOffType = "";
    private Button btnEditInspection = null;
    private Button btnBack = null;
    private Button btnSaveTrip = null;
    private Button btnSignOffDriver = null;
    private Button btnSignOffMechanic = null;
    private Button btnSignOffReviewing = null;
    private Button btnCancelDriver = null;
    private Button btnCancelMechanic = null;
    private Button btnCancelReviewing = null;
    private Button btnDashboardDriver = null;
    private Button btnDashboardMechanic = null;
    private Button btnDashboardReviewing = null;
    private Button btnDashboard = null;
    private TabHost inspectionTabHost = null;
    private Spinner tripTypeSpinner = null;
    private Spinner truckUnitSpinner = null;
    private Spinner driverNo1Spinner = null;
    private Spinner driverNo2Spinner = null;
    private ArrayList<String> tripTypeIDArrayList = new ArrayList<>();
    private ArrayList<String> tripTypeDescriptionArrayList = new ArrayList<>();
    private ArrayList<String> tripTypeDescription_Translated_ArrayList = new ArrayList<>();
    private ArrayList<String> vehicleIDsArrayList = new ArrayList<>();
    private ArrayList<String> yearModelArrayList = new ArrayList<>();
    private ArrayList<String> driverNamesArrayList = new ArrayList<>();
    private ArrayList<String> driverIDsArrayList = new ArrayList<>();
    private ArrayList<String> driverNames2ArrayList = new ArrayList<>();
    private ArrayList<String> driverIDs2ArrayList = new ArrayList<>();
    private RadioGroup tripTypesRadioGroup = null;
    private RadioButton preTripRadioButton = null;
    private RadioButton interimRadioButton = null;
    private RadioButton postTripRadioButton = null;
    private RadioGroup mechanicRadioGroup = null;
    private RadioButton aboveDefectsCorrectedRadioButton = null;
    private RadioButton aboveDefectsNotNeedBeRadioButton = null;
    private EditText tripNumberEditText = null;
    private EditText inspDateEditText = null;
    private EditText startingODOEditText = null;
    private EditText endingODOEditText = null;
    private EditText milesTodayEditText = null;
    private EditText trailerNoEditText = null;
    private EditText billOfLadingNumbersEditText = null;
    private EditText shipperEditText = null;
    private EditText commodityEditText = null;
    private EditText startingODOForTripEditText = null;
    private EditText endingODOForTripEditText = null;
    private EditText totalMilesForTripEditText = null;
    private EditText otherEditText = null;
    private EditText other2EditText = null;
    private EditText inspectionNotesEditText = null;
    private EditText driverInitialsEditText = null;
    private EditText currentTrailerNoEditText = null;
    private EditText mechanicInitialsEditText = null;
    private EditText reviewingInitialsEditText = null;
    private CheckBox brakeLinesCheckBox = null;
    private CheckBox electricLinesCheckBox = null;
    private CheckBox driveLineCheckBox = null;
    private CheckBox couplingDevicesCheckBox = null;
    private CheckBox tiresWheelsRimsCheckBox = null;
    private CheckBox suspensionCheckBox = null;
    private CheckBox bodyCheckBox = null;
    private CheckBox glassCheckBox = null;
    private CheckBox fuelSystemCheckBox = null;
    private CheckBox coolingSystemCheckBox = null;
    private CheckBox engineCheckBox = null;
    private CheckBox leaksCheckBox = null;
    private CheckBox exhaustCheckBox = null;
    private CheckBox frameAssemblyCheckBox = null;
    private CheckBox headLightsCheckBox = null;
    private CheckBox tailLightsCheckBox = null;
    private CheckBox signalLightsCheckBox = null;
    private CheckBox clearanceLightsCheckBox = null;
    private CheckBox reflectorsCheckBox = null;
    private CheckBox airPressureCheckBox = null;
    private CheckBox oilPressureCheckBox = null;
    private CheckBox ammeterCheckBox = null;
    private CheckBox hornCheckBox = null;
    private CheckBox wipersCheckBox = null;
    private CheckBox parkingBrakesCheckBox = null;
    private CheckBox clutchCheckBox = null;
    private CheckBox transmissionCheckBox = null;
    private CheckBox rearViewMirrorCheckBox = null;
    private CheckBox steeringCheckBox = null;
    private CheckBox serviceBrakesCheckBox = null;
    private CheckBox speedometerCheckBox = null;
    private CheckBox otherCheckBox = null;
    private CheckBox brakesCheckBox = null;
    private CheckBox brakeConnectionsCheckBox = null;
    private CheckBox couplingDevices2CheckBox = null;
    private CheckBox couplingKingPinCheckBox = null;
    private CheckBox doorsCheckBox = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ETrackCertifiedApplication myApp = (ETrackCertifiedApplication) getApplication();

        setContentView(R.layout.activity_inspection_entry);

        database = ETrackCertifiedApplication.getDatabase();

        //Initalize button objects
        btnEditInspection = (Button) findViewById(R.id.btnedit_inspectionEntry);
        btnBack = (Button) findViewById(R.id.btnback_inspectionEntry);
        btnSaveTrip = (Button) findViewById(R.id.btnsaveTrip_inspectionEntry);
        btnSignOffDriver = (Button) findViewById(R.id.btnSignoffDriver);
        btnSignOffMechanic = (Button) findViewById(R.id.btnSignoffMechanic);
        btnSignOffReviewing = (Button) findViewById(R.id.btnSignoffReviewing);
        btnCancelDriver = (Button) findViewById(R.id.btnCancelDriver);
        btnCancelMechanic = (Button) findViewById(R.id.btnCancelMechanic);
        btnCancelReviewing = (Button) findViewById(R.id.btnCancelReviewing);
        btnDashboardDriver = (Button) findViewById(R.id.btnDashboardDriver);
        btnDashboardMechanic = (Button) findViewById(R.id.btnDashboardMechanic);
        btnDashboardReviewing = (Button) findViewById(R.id.btnDashboardReviewing);
        btnDashboard = (Button) findViewById(R.id.btndashboard_inspectionEntry);

        //Initialize tab host activities
        inspectionTabHost = (TabHost) findViewById(R.id.tabhost);

        tripTypeSpinner = (Spinner) findViewById(R.id.spnTripType);
        truckUnitSpinner = (Spinner) findViewById(R.id.spnTruckUnit);
        driverNo1Spinner = (Spinner) findViewById(R.id.spnDriverNo1);
        driverNo2Spinner = (Spinner) findViewById(R.id.spnDriverNo2);

        tripTypesRadioGroup = (RadioGroup) findViewById(R.id.rbgTripTypes);
        preTripRadioButton = (RadioButton) findViewById(R.id.rbPreTrip);
        interimRadioButton = (RadioButton) findViewById(R.id.rbInterim);
        postTripRadioButton = (RadioButton) findViewById(R.id.rbPostTrip);

        mechanicRadioGroup = (RadioGroup) findViewById(R.id.rbgMechanic);
        aboveDefectsCorrectedRadioButton = (RadioButton) findViewById(R.id.rbAboveDefectsCorrected);
        aboveDefectsNotNeedBeRadioButton = (RadioButton) findViewById(R.id.rbAboveDefectsNotNeedBe);

        SetUpInterim("");

        tripNumberEditText = (EditText) findViewById(R.id.etTripNumber);
        inspDateEditText = (EditText) findViewById(R.id.etInspDate);
        startingODOEditText = (EditText) findViewById(R.id.etStartingODO);
        endingODOEditText = (EditText) findViewById(R.id.etEndingODO);
        milesTodayEditText = (EditText) findViewById(R.id.etMilesToday);
        trailerNoEditText = (EditText) findViewById(R.id.etTrailerNo);
        billOfLadingNumbersEditText = (EditText) findViewById(R.id.etBillofLadingNumbers);
        shipperEditText = (EditText) findViewById(R.id.etShipper);
        commodityEditText = (EditText) findViewById(R.id.etCommodity);

        startingODOForTripEditText = (EditText) findViewById(R.id.etStartingODOForTrip);
        endingODOForTripEditText = (EditText) findViewById(R.id.etEndingODOForTrip);
        totalMilesForTripEditText = (EditText) findViewById(R.id.etTotalMilesForTrip);

        otherEditText = (EditText) findViewById(R.id.etOther);
        other2EditText = (EditText) findViewById(R.id.etOther2);
        inspectionNotesEditText = (EditText) findViewById(R.id.etInspectionNotes);
        driverInitialsEditText = (EditText) findViewById(R.id.etInitials);
        currentTrailerNoEditText = (EditText) findViewById(R.id.etCurrentTrailerNo);
        mechanicInitialsEditText = (EditText) findViewById(R.id.etMechanicInitials);
        reviewingInitialsEditText = (EditText) findViewById(R.id.etReviewingInitials);

        // >> Checkboxes
        brakeLinesCheckBox = (CheckBox) findViewById(R.id.cbBrakeLines);
        electricLinesCheckBox = (CheckBox) findViewById(R.id.cbElectricLines);
        driveLineCheckBox = (CheckBox) findViewById(R.id.cbDriveLine);
        couplingDevicesCheckBox = (CheckBox) findViewById(R.id.cbCouplingDevices);
        tiresWheelsRimsCheckBox = (CheckBox) findViewById(R.id.cbTiresWheelsRims);
        suspensionCheckBox = (CheckBox) findViewById(R.id.cbSuspension);
        bodyCheckBox = (CheckBox) findViewById(R.id.cbBody);
        glassCheckBox = (CheckBox) findViewById(R.id.cbGlass);
        fuelSystemCheckBox = (CheckBox) findViewById(R.id.cbFuelSystem);
        coolingSystemCheckBox = (CheckBox) findViewById(R.id.cbCoolingSystem);
        engineCheckBox = (CheckBox) findViewById(R.id.cbEngine);
        leaksCheckBox = (CheckBox) findViewById(R.id.cbLeaks);
        exhaustCheckBox = (CheckBox) findViewById(R.id.cbExhaust);
        frameAssemblyCheckBox = (CheckBox) findViewById(R.id.cbFrameAssembly);
        headLightsCheckBox = (CheckBox) findViewById(R.id.cbHeadLights);
        tailLightsCheckBox = (CheckBox) findViewById(R.id.cbTailLights);
        signalLightsCheckBox = (CheckBox) findViewById(R.id.cbSignalLights);
        clearanceLightsCheckBox = (CheckBox) findViewById(R.id.cbClearanceLights);
        reflectorsCheckBox = (CheckBox) findViewById(R.id.cbReflectors);
        airPressureCheckBox = (CheckBox) findViewById(R.id.cbAirPressure);
        oilPressureCheckBox = (CheckBox) findViewById(R.id.cbOilPressure);
        ammeterCheckBox = (CheckBox) findViewById(R.id.cbAmmeter);
        hornCheckBox = (CheckBox) findViewById(R.id.cbHorn);
        wipersCheckBox = (CheckBox) findViewById(R.id.cbWipers);
        parkingBrakesCheckBox = (CheckBox) findViewById(R.id.cbParkingBrakes);
        clutchCheckBox = (CheckBox) findViewById(R.id.cbClutch);
        transmissionCheckBox = (CheckBox) findViewById(R.id.cbTransmission);
        rearViewMirrorCheckBox = (CheckBox) findViewById(R.id.cbRearViewMirror);
        steeringCheckBox = (CheckBox) findViewById(R.id.cbSteering);
        serviceBrakesCheckBox = (CheckBox) findViewById(R.id.cbServiceBrakes);
        speedometerCheckBox = (CheckBox) findViewById(R.id.cbSpeedometer);
        otherCheckBox = (CheckBox) findViewById(R.id.cbOther);
        brakesCheckBox = (CheckBox) findViewById(R.id.cbBrakes);
        brakeConnectionsCheckBox = (CheckBox) findViewById(R.id.cbBrakeConnections);
        couplingDevices2CheckBox = (CheckBox) findViewById(R.id.cbCouplingDevices2);
        couplingKingPinCheckBox = (CheckBox) findViewById(R.id.cbCouplingKingPin);
        doorsCheckBox = (CheckBox) findViewById(R.id.cbDoors);
        hitchCheckBox = (CheckBox) findViewById(R.id.cbHitch);
        landingGearCheckBox = (CheckBox) findViewById(R.id.cbLandingGear);
        lightsAllCheckBox = (CheckBox) findViewById(R.id.cbLightsAll);
        roofCheckBox = (CheckBox) findViewById(R.id.cbRoof);
        suspension2CheckBox = (CheckBox) findViewById(R.id.cbSuspension2);
        tarpaulinCheckBox = (CheckBox) findViewById(R.id.cbTarpaulin);
        tiresCheckBox = (CheckBox) findViewById(R.id.cbTires);
        wheelsRimsCheckBox = (CheckBox) findViewById(R.id.cbWheelsRims);
        other2CheckBox = (CheckBox) findViewById(R.id.cbOther2);
        reflectorTrianglesCheckBox = (CheckBox) findViewById(R.id.cbReflectorTriangles);
        fireExtinguisherCheckBox = (CheckBox) findViewById(R.id.cbFireExtinguisher);
        flagsCheckBox = (CheckBox) findViewById(R.id.cbFlags);
        spareBulbsCheckBox = (CheckBox) findViewById(R.id.cbSpareBulbs);
        spareFusesCheckBox = (CheckBox) findViewById(R.id.cbSpareFuses);
        reflectors2CheckBox = (CheckBox) findViewById(R.id.cbReflectors2);
        tireChainsCheckBox = (CheckBox) findViewById(R.id.cbTireChains);
        emergContactInfoCheckBox = (CheckBox) findViewById(R.id.cbEmergContactInfo);
        firstAidKitCheckBox = (CheckBox) findViewById(R.id.cbFirstAidKit);
        seatBeltsCheckBox = (CheckBox) findViewById(R.id.cbSeatBelts);
        mapCheckBox = (CheckBox) findViewById(R.id.cbMap);
        radioCheckBox = (CheckBox) findViewById(R.id.cbRadio);
        cellPhoneCheckBox = (CheckBox) findViewById(R.id.cbCellPhone);
        flaresCheckBox = (CheckBox) findViewById(R.id.cbFlares);

        closeTripCheckBox = (CheckBox) findViewById(R.id.cbCloseTrip);

        startingODOTextView = (TextView) findViewById(R.id.tvStartingODO);
        endingODOTextView = (TextView) findViewById(R.id.tvEndingODO);
        milesTodayTextView = (TextView) findViewById(R.id.tvMilesToday);
        forDriverInitialsTextView = (TextView) findViewById(R.id.tvInitials);
        forMechanicTextView = (TextView) findViewById(R.id.tvForMechanic);
        forMechanicSignoffTextView = (TextView) findViewById(R.id.tvForMechanicCheckBoxText);
        forMechanicInitialsTextView = (TextView) findViewById(R.id.tvMechanicInitials);
        mechanicNotSignedoffTextView = (TextView) findViewById(R.id.tvMechanicNotSignedOffYet);
        tripNumberTextView = (TextView) findViewById(R.id.tvTripNumber);
        inspDateTextView = (TextView) findViewById(R.id.tvInspDate);
        startingODOForTripTextView = (TextView) findViewById(R.id.tvStartingODOForTrip);
        endingODOForTripTextView = (TextView) findViewById(R.id.tvEndingODOForTrip);
        totalMilesForTripTextView = (TextView) findViewById(R.id.tvTotalMilesForTrip);
        forReviewingTextView = (TextView) findViewById(R.id.tvForReviewing);
        forReviewingSignoffTextView = (TextView) findViewById(R.id.tvForReviewingCheckBoxText);
        forReviewingInitialsTextView = (TextView) findViewById(R.id.tvReviewingInitials);
        reviewingNotSignedoffTextView = (TextView) findViewById(R.id.tvReviewingNotSignedOffYet);
        onlyCheckItemsThatFailInspectionTextView = (TextView) findViewById(R.id.tvOnlyCheckItemsThatFailInspection);

        //Hide the trip odometer fields
        startingODOForTripEditText.setVisibility(View.INVISIBLE);
        endingODOForTripEditText.setVisibility(View.INVISIBLE);
        totalMilesForTripEditText.setVisibility(View.INVISIBLE);

        startingODOForTripTextView.setVisibility(View.INVISIBLE);
        endingODOForTripTextView.setVisibility(View.INVISIBLE);
        totalMilesForTripTextView.setVisibility(View.INVISIBLE);

        // GONE removes the edit button from the layout completely.
        btnEditInspection.setVisibility(View.GONE);

        //>>Header
        tvHeaderWelcome = (TextView) findViewById(R.id.tvHeaderWelcome);
        tvHeaderCurrentStatus = (TextView) findViewById(R.id.tvHeaderCurrentStatus);
        tvHeaderPageTitle = (TextView) findViewById(R.id.tvHeaderPageTitle);
        tvHeaderDateTime = (TextView) findViewById(R.id.tvHeaderDateTime);
        tvHeaderDriver = (TextView) findViewById(R.id.tvHeaderDriver);
        tvHeaderCoDriver = (TextView) findViewById(R.id.tvHeaderCoDriver);
        tvHeaderFMCSAValue = (TextView) findViewById(R.id.tvFMCSAValue);

        // Drivers on paper DVIR do not see the instruction to check only failed items.
        if (Drivers.getCurrentDriverUsePaperDVIR(eTrackMobileSharedPreferences)) {
            onlyCheckItemsThatFailInspectionTextView.setVisibility(View.INVISIBLE);
        } else {
            onlyCheckItemsThatFailInspectionTextView.setVisibility(View.VISIBLE);
        }

        mySHM = new ScreenHeaderManagerNew(InspectionEntryActivity.this, tvHeaderWelcome, tvHeaderCurrentStatus, tvHeaderPageTitle,
                                            tvHeaderDateTime, tvHeaderDriver, tvHeaderCoDriver, tvHeaderFMCSAValue, 61);
        mySHM.setTimezoneAbbreviation(eTrackMobileSharedPreferences.getDriverTZAbbreviation());
        mySHM.seteTrackMobileSharedPreferences(eTrackMobileSharedPreferences);
        mySHM.start();

        btnSignOffDriver.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The driver may sign off when the network is up, or when this inspection will not
                // close the trip. A post-trip inspection that would close the trip needs a
                // connection; otherwise a dialog explains that sign-off cannot happen now.
                if(ConnectivityUtilities.IsNetworkAvailable(InspectionEntryActivity.this) || !isPostInspectionTripClosable(InspectionType, TripType, closeTripCheckBox)) {
                    // Buttons are turned off and a progress dialog is shown before saving, so a
                    // second tap cannot start a second save while the first is running.
                    turnOffButtons();

                    progressDialog = ETrackCertifiedUtilities.progressDialogShow(InspectionEntryActivity.this, progressDialog,
                            getString(R.string.InspectionEntry_Saving_Inspections));
                    // signingOff and signOffType tell the later save steps that this is a sign-off
                    // and which role signed. The three sign-off buttons set "Driver", "Mechanic"
                    // or "Reviewing".
                    signingOff = 1;
                    signOffType = "Driver";

                    // Pre-trip, interim and post-trip inspections all save through the same
                    // routine; the inspection type is already held in InspectionType.
                    if (postTripRadioButton.isChecked()) {
                        savePre_Interim_PostInspection();
                    } else if (interimRadioButton.isChecked()) {
                        savePre_Interim_PostInspection();
                    } else {
                        savePre_Interim_PostInspection();
                    }
                }
                else {
                    AlertDialog myDialog = new AlertDialog.Builder(InspectionEntryActivity.this).create();
                    myDialog.setMessage(getString(R.string.InspectionEntry_Cannot_signoff_trip_at_this_time));
                    myDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                    myDialog.show();
                }
            }
        });

        btnSignOffMechanic.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Mechanic sign-off does not check the network first. It saves under the current
                // OperationInspection code.
                turnOffButtons();
                progressDialog = ETrackCertifiedUtilities.progressDialogShow(InspectionEntryActivity.this, progressDialog,
                        getString(R.string.InspectionEntry_Saving_Inspections));
                signingOff = 1;
                signOffType = "Mechanic";
                saveInspection(OperationInspection);
            }
        });

        btnSignOffReviewing.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Reviewing sign-off works like mechanic sign-off; only signOffType differs.
                turnOffButtons();
                progressDialog = ETrackCertifiedUtilities.progressDialogShow(InspectionEntryActivity.this, progressDialog,
                        getString(R.string.InspectionEntry_Saving_Inspections));
                signingOff = 1;
                signOffType = "Reviewing";
                saveInspection(OperationInspection);
            }
        });

        // The edit button is hidden below, so this listener only matters once other code makes the
        // button visible.
        btnEditInspection.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                enableFields();
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // FLAG_ACTIVITY_CLEAR_TOP plus finish() returns to the existing inspections screen
                // instead of stacking a new copy on top. CertifyAfterSignOff is passed back so
                // that screen keeps the same certify behaviour.
                Intent intent = new Intent(InspectionEntryActivity.this,
                        InspectionsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("CertifyAfterSignOff",certifyAfterSignOff);
                startActivity(intent);
                finish();
            }
        });

        btnCancelDriver.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(InspectionEntryActivity.this,
                        InspectionsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("CertifyAfterSignOff",certifyAfterSignOff);
                startActivity(intent);
                finish();
            }
        });

        btnCancelMechanic.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(InspectionEntryActivity.this,
                        InspectionsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("CertifyAfterSignOff",certifyAfterSignOff);
                startActivity(intent);
                finish();
            }
        });

        btnCancelReviewing.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(InspectionEntryActivity.this,
                        InspectionsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("CertifyAfterSignOff",certifyAfterSignOff);
                startActivity(intent);
                finish();
            }
        });

        btnDashboardDriver.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Every dashboard button clears back to the main menu and finishes this screen,
                // dropping any unsaved entries.
                Intent intent = new Intent(InspectionEntryActivity.this,
                        MainMenuActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

        btnDashboardMechanic.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(InspectionEntryActivity.this,
                        MainMenuActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

        btnDashboardReviewing.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(InspectionEntryActivity.this,
                        MainMenuActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

        btnDashboard.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(InspectionEntryActivity.this,
                        MainMenuActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

        // The save-trip button starts hidden; the setup routines chosen further down decide
        // whether it appears.
        btnSaveTrip.setVisibility(View.GONE);

        btnSaveTrip.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Editing an existing trip is allowed offline. Creating a new trip needs the
                // network.
                if(EditTrip || ConnectivityUtilities.IsNetworkAvailable(InspectionEntryActivity.this)) {
                    turnOffButtons();
                    progressDialog = ETrackCertifiedUtilities.progressDialogShow(InspectionEntryActivity.this, progressDialog,
                            getString(R.string.InspectionEntry_Saving_Trip));

                    // "U" updates the trip being edited and "I" inserts a new one.
                    if (EditTrip) {
                        saveTrip("U");
                    } else {
                        saveTrip("I");
                    }
                }
                else {
                    AlertDialog myDialog = new AlertDialog.Builder(InspectionEntryActivity.this).create();
                    myDialog.setMessage(getString(R.string.InspectionEntry_Cannot_make_a_new_trip_at_this_time));
                    myDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                    myDialog.show();
                }
            }
        });

        // The close-trip box stays hidden until a post-trip inspection is chosen.
        closeTripCheckBox.setVisibility(View.INVISIBLE);

        tripTypesRadioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {

                        // Only gECMConnectionID is read from myApp; it decides below whether the
                        // odometer fields are hidden.
                        ETrackCertifiedApplication myApp = (ETrackCertifiedApplication) getApplication();

                        if (interimRadioButton.isChecked()) {
                            InspectionType = "INTRIM";

                            // The odometer fields are only rearranged while a trip is being
                            // created (OperationTrip "I"). An interim inspection records a
                            // starting reading, so only the starting field is shown.
                            if (OperationTrip.equals("I")) {
                                startingODOTextView
                                        .setVisibility(View.VISIBLE);
                                startingODOEditText
                                        .setVisibility(View.VISIBLE);
                                endingODOTextView
                                        .setVisibility(View.GONE);
                                endingODOEditText
                                        .setVisibility(View.GONE);

                                startingODOEditText.requestFocus();

                                // The value typed into the ending field moves to the starting
                                // field, so switching from post-trip to interim keeps the reading
                                // the driver already entered.
                                startingODOEditText.setText(endingODOEditText.getText());
                                endingODOEditText.setText("");

                                btnSignOffDriver
                                        .setText(Html
                                                .fromHtml("<b>"
                                                        + getString(
                                                        R.string.InspectionEntry_Sign_Off)
                                                        + "</b>"));
                            }

                            closeTripCheckBox.setVisibility(View.INVISIBLE);

                        } else if (postTripRadioButton.isChecked()) {
                            InspectionType = "POST";

                            // A post-trip inspection records an ending reading, so only the ending
                            // field is shown while a trip is being created.
                            if (OperationTrip.equals("I")) {
                                    startingODOTextView
                                            .setVisibility(View.GONE);
                                    startingODOEditText
                                            .setVisibility(View.GONE);
                                    endingODOTextView
                                        .setVisibility(View.VISIBLE);
                                    endingODOEditText
                                        .setVisibility(View.VISIBLE);

                                    endingODOEditText.requestFocus();

                                // TripType must hold at least one character here, because its
                                // first letter picks how the close-trip box behaves. For "L…"
                                // types the box is shown unchecked, for "S…" types (any case) it
                                // is shown checked, and any other type also shows it unchecked.
                                if (TripType.substring(0, 1).equals("L")) {

                                    Log.d(TAG, "In DriverSignoff: " + DriverSignoff);

                                    // The box is only offered while the driver has not yet signed
                                    // off, that is, while DriverSignoff is not the string "True".
                                    if (!DriverSignoff.equals("True")) {
                                        closeTripCheckBox.setChecked(false);
                                        closeTripCheckBox
                                                .setVisibility(View.VISIBLE);
                                    }
                                } else if (TripType.substring(0, 1).equalsIgnoreCase("S")) {
                                    Log.d(TAG, "In DriverSignoff: " + DriverSignoff);

                                    if(!DriverSignoff.equals("True")) {
                                        closeTripCheckBox.setChecked(true);
                                        closeTripCheckBox
                                                .setVisibility(View.VISIBLE);
                                    }

                                } else {
                                    // The box is hidden first and then shown again if the driver
                                    // has not signed off, so it stays hidden only once
                                    // DriverSignoff is "True".
                                    closeTripCheckBox
                                            .setVisibility(View.INVISIBLE);

                                    Log.d(TAG, "In DriverSignoff: " + DriverSignoff);
                                    if (!DriverSignoff.equals("True")) {
                                        closeTripCheckBox.setChecked(false);
                                        closeTripCheckBox
                                                .setVisibility(View.VISIBLE);
                                    }

                                }

                                // The reverse of the interim move: the starting reading becomes
                                // the ending reading, and the starting field is cleared.
                                endingODOEditText.setText(startingODOEditText.getText());
                                startingODOEditText.setText("");
                            }

                        } else if (preTripRadioButton.isChecked()) {
                            InspectionType = "PRE";

                            // A pre-trip inspection never offers to close the trip.
                            closeTripCheckBox.setVisibility(View.INVISIBLE);

                            startingODOEditText.requestFocus();
                        }

                        // When the trip odometer comes from the feed (TripUseFeedODO == 1) and the
                        // connection is not "Manual Log", every odometer field stays hidden,
                        // whatever the branches above showed. This runs after those branches so it
                        // overrides them.
                        if (eTrackMobileSharedPreferences.getTripUseFeedODO() == 1 &&
                                !myApp.gECMConnectionID.equalsIgnoreCase("Manual Log")) {
                            startingODOTextView.setVisibility(View.GONE);
                            startingODOEditText.setVisibility(View.GONE);
                            endingODOTextView.setVisibility(View.GONE);
                            endingODOEditText.setVisibility(View.GONE);
                        }

                        // When a new trip gets a post-trip inspection, the driver button says
                        // sign-off sets the status to Off Duty.
                        if (!EditTrip && InspectionType.equals("POST")) {
                            btnSignOffDriver
                                    .setText(Html
                                            .fromHtml("<b>"
                                                    + getString(
                                                    R.string.InspectionEntry_Sign_Off)
                                                    + "</b><br/><small>"
                                                    + getString(
                                                    R.string.InspectionEntry_Sets_your_status_to_Off_Duty)
                                                    + "</small>"));
                        } else {
                            // In the other cases the label follows the driver's close-trip duty
                            // status: status number 1 gives the Off Duty text, and anything else
                            // gives On Duty Not Driving.
                            if (Drivers.getCurrentDriverCloseTripDutyStatusNumber(eTrackMobileSharedPreferences) ==
                                    Integer.valueOf("1")) {
                                btnSignOffDriver
                                        .setText(Html
                                                .fromHtml("<b>"
                                                        + getString(
                                                        R.string.InspectionEntry_Sign_Off)
                                                        + "</b><br/><small>"
                                                        + getString(
                                                        R.string.InspectionEntry_Sets_your_status_to_Off_Duty)
                                                        + "</small>"));
                            } else {
                                btnSignOffDriver
                                        .setText(Html
                                                .fromHtml("<b>"
                                                        + getString(
                                                        R.string.InspectionEntry_Sign_Off)
                                                        + "</b><br/><small>"
                                                        + getString(
                                                        R.string.InspectionEntry_Sets_your_status_to_On_Duty_Not_Driving)
                                                        + "</small>"));
                            }
                            btnSignOffDriver
                                    .setText(Html
                                            .fromHtml("<b>"
                                                    + getString(
                                                    R.string.InspectionEntry_Sign_Off)
                                                    + "</b><br/><small>"
                                                    + getString(
                                                    R.string.InspectionEntry_Sets_your_status_to_On_Duty_Not_Driving)
                                                    + "</small>"));
                        }
                    }
                });

        mechanicRadioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // The mechanic choice is kept as the strings "True"/"False". Exactly one
                        // of the two flags is "True" once either radio button is checked.
                        if (aboveDefectsCorrectedRadioButton.isChecked()) {
                            AboveDefectsCorrected = "True";
                            AboveDefectsNotNeedBe = "False";
                        } else if (aboveDefectsNotNeedBeRadioButton.isChecked()) {
                            AboveDefectsCorrected = "False";
                            AboveDefectsNotNeedBe = "True";
                        }
                    }
                });

        // setup() must be called before addTab() on a TabHost that was loaded from a layout.
        inspectionTabHost.setup();

        //Create Tab Used for Trip Informtion of the Inspection
        TabHost.TabSpec spec = inspectionTabHost.newTabSpec("first");
        spec.setContent(R.id.tab1);
        spec.setIndicator(getString(R.string.InspectionEntry_Trip_Information_tab));

        inspectionTabHost.addTab(spec);

        //Create Tab Used for Truck Information of the Inspection
        spec = inspectionTabHost.newTabSpec("second");
        spec.setContent(R.id.tab2);
        spec.setIndicator(getString(R.string.InspectionEntry_Truck_Unit_tab));

        inspectionTabHost.addTab(spec);

        //Create Tab Used for Trailer Information of the Inspection
        spec = inspectionTabHost.newTabSpec("third");
        spec.setContent(R.id.tab3);
        spec.setIndicator(getString(R.string.InspectionEntry_Trailers_tab));

        inspectionTabHost.addTab(spec);

        //Create Tab Used for Emergency Equipment Information of the Inspection
        spec = inspectionTabHost.newTabSpec("fourth");
        spec.setContent(R.id.tab4);
        spec.setIndicator(getString(R.string.InspectionEntry_Emergency_Equip_tab));

        inspectionTabHost.addTab(spec);

        //Create Tab Used for Notes of the Inspection
        spec = inspectionTabHost.newTabSpec("fifth");
        spec.setContent(R.id.tab5);
        spec.setIndicator(getString(R.string.InspectionEntry_Inspection_Notes_tab));

        inspectionTabHost.addTab(spec);

        //Create Tab Used for Signing Off the Inspection
        spec = inspectionTabHost.newTabSpec("sixth");
        spec.setContent(R.id.tab6);
        spec.setIndicator(getString(R.string.InspectionEntry_Sign_Off_Sheet_tab));

        inspectionTabHost.addTab(spec);

        // Tab colours are set now and again on every tab change, so the selected tab is always
        // shown highlighted.
        setTabColor(inspectionTabHost);

        //Adjust tab text to the screen size and orientation
        for (int i = 0; i < 6; ++i) {

            TextView tv = (TextView) inspectionTabHost
                    .getTabWidget().getChildAt(i)
                    .findViewById(android.R.id.title);
            // setAllCaps(false) keeps the labels in the case written in the string resources.
            tv.setAllCaps(false);

            int screenLayout = getResources().getConfiguration().screenLayout;
            int screenOrientation = getResources().getConfiguration().orientation;

            // Only the text size and wording change with screen size. Large and extra-large
            // screens in landscape get bigger text (16 and 18). Normal landscape uses the full
            // labels at size 10. Normal portrait uses the short labels at size 9. Small portrait
            // uses the full labels at size 9. Small landscape and unknown sizes keep the default.
            switch (screenLayout
                    & Configuration.SCREENLAYOUT_SIZE_MASK) {
                case Configuration.SCREENLAYOUT_SIZE_LARGE:
                    if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                        tv.setTextSize(16);
                    }

                    Log.d(TAG, "Large");
                    break;
                case Configuration.SCREENLAYOUT_SIZE_NORMAL:

                    Log.d(TAG, "Normal");

                    if (screenOrientation != Configuration.ORIENTATION_PORTRAIT) {
                        tv.setTextSize(10);

                        if (i == 0) {
                            tv.setText(getString(R.string.InspectionEntry_Trip_Information_tab));
                        } else if (i == 1) {
                            tv.setText(getString(R.string.InspectionEntry_Truck_Unit_tab));
                        } else if (i == 2) {
                            tv.setText(getString(R.string.InspectionEntry_Trailers_tab));
                        } else if (i == 3) {
                            tv.setText(getString(R.string.InspectionEntry_Emergency_Equip_tab));
                        } else if (i == 4) {
                            tv.setText(getString(R.string.InspectionEntry_Inspection_Notes_tab));
                        } else if (i == 5) {
                            tv.setText(getString(R.string.InspectionEntry_Sign_Off_Sheet_tab));
                        }
                    } else {
                        tv.setTextSize(9);

                        if (i == 0) {
                            tv.setText(getString(R.string.InspectionEntry_Trip_Info_tab));
                        } else if (i == 1) {
                            tv.setText(getString(R.string.InspectionEntry_Truck_tab));
                        } else if (i == 2) {
                            tv.setText(getString(R.string.InspectionEntry_Trailer_tab));
                        } else if (i == 3) {
                            tv.setText(getString(R.string.InspectionEntry_Emergency_tab));
                        } else if (i == 4) {
                            tv.setText(getString(R.string.InspectionEntry_Notes_tab));
                        } else if (i == 5) {
                            tv.setText(getString(R.string.InspectionEntry_Sign_Off_tab));
                        }
                    }
                    break;
                case Configuration.SCREENLAYOUT_SIZE_SMALL:
                    Log.d(TAG, "Small");
                    if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
                        tv.setTextSize(9);

                        if (i == 0) {
                            tv.setText(getString(R.string.InspectionEntry_Trip_Information_tab));
                        } else if (i == 1) {
                            tv.setText(getString(R.string.InspectionEntry_Truck_Unit_tab));
                        } else if (i == 2) {
                            tv.setText(getString(R.string.InspectionEntry_Trailers_tab));
                        } else if (i == 3) {
                            tv.setText(getString(R.string.InspectionEntry_Emergency_Equip_tab));
                        } else if (i == 4) {
                            tv.setText(getString(R.string.InspectionEntry_Inspection_Notes_tab));
                        } else if (i == 5) {
                            tv.setText(getString(R.string.InspectionEntry_Sign_Off_Sheet_tab));
                        }
                    }
                    break;
                case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                    Log.d(TAG, "XLarge");
                    if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                        tv.setTextSize(18);
                    }
                    break;
                default:
                    Log.d(TAG, "Default");
            }
        }

        Log.d(TAG, "After");

        inspectionTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                // The soft keyboard is hidden when the tab changes. getCurrentFocus() can return
                // null when nothing has focus, and any exception from that is ignored on purpose,
                // so a tab change never fails.
                try{
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }
                catch(Exception ex) {

                }

                setTabColor(inspectionTabHost);
            }
        });

        mySHM.updateCurrentStatus();

        //Used to Populate the combo boxes with information
        tripTypeDescriptionArrayList.add("");
        tripTypeDescription_Translated_ArrayList.add("");
        // The spinner shows the translated descriptions. The untranslated list and
        // tripTypeIDArrayList must keep the same order, because one position indexes all three.
        tripTypeAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, tripTypeDescription_Translated_ArrayList);
        tripTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        tripTypeSpinner.setAdapter(tripTypeAdapter);

        yearModelArrayList.add("");
        truckUnitAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, yearModelArrayList);
        truckUnitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        truckUnitSpinner.setAdapter(truckUnitAdapter);

        driverNamesArrayList.add("");
        driverNo1Adapter = new ArrayAdapter<>(this, R.layout.spinner_item, driverNamesArrayList);
        driverNo1Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        driverNo1Spinner.setAdapter(driverNo1Adapter);

        driverNames2ArrayList.add("");
        driverNo2Adapter = new ArrayAdapter<>(this, R.layout.spinner_item, driverNames2ArrayList);
        driverNo2Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        driverNo2Spinner.setAdapter(driverNo2Adapter);

        //Set listener when selecting a trip type
        tripTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Selections are ignored until the ID list is filled. This stops the blank
                // placeholder row from setting TripType.
                if (!tripTypeIDArrayList.isEmpty()) {
                    TripType = tripTypeIDArrayList.get(position);
                    TripTypeDescription = tripTypeDescriptionArrayList.get(position);
                    Log.d(TAG, "TripTypeDescription: " + TripTypeDescription);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //Set listener when selecting a truck number
        truckUnitSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // VehicleID and VehicleYearModel are read by position, so vehicleIDsArrayList and
                // yearModelArrayList must be filled in the same order.
                if (!vehicleIDsArrayList.isEmpty()) {
                    VehicleID = vehicleIDsArrayList.get(position);
                    VehicleYearModel = yearModelArrayList.get(position);

                    //Reviewing Signoff is Enabled
                    if(truckUnitSpinner.isEnabled()) {
                        if(eTrackMobileSharedPreferences.getReviewingSignoffRequired() == 1) {
                            turnOffButtons();
                            progressDialog = ETrackCertifiedUtilities.progressDialogShow(InspectionEntryActivity.this, progressDialog,
                                    getString(R.string.InspectionEntry_Checking_Vehicle));

                            new getVehicleStatus().execute(new String[0]);
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //Set listener for selecting a driver and co-driver
        driverNo1Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The two driver spinners keep separate name and ID lists, so driver 1 and driver
                // 2 can be chosen independently. In each pair, names and IDs must share positions.
                if (!driverIDsArrayList.isEmpty()) {
                    Driver1ID = driverIDsArrayList.get(position);
                    Driver1Name = driverNamesArrayList.get(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        driverNo2Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!driverIDs2ArrayList.isEmpty()) {
                    Driver2ID = driverIDs2ArrayList.get(position);
                    Driver2Name = driverNames2ArrayList.get(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Without extras, InspectionType, TripNumber and TripInspectionID keep whatever values
        // they held before. TripNumber and TripInspectionID must not be null at the checks below.
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            InspectionType = extras.getString("InspectionType");
            TripNumber = extras.getString("TripNumber");
            // EditTrip defaults to false and CertifyAfterSignOff defaults to false when the extra
            // is missing.
            EditTrip = extras.getBoolean("EditTrip", false);
            TripInspectionID = extras.getString("TripInspectionID");
            certifyAfterSignOff = extras.getBoolean("CertifyAfterSignOff",false);
        }

        //Keep the soft keyboard hidden
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // The screen mode depends on which keys are non-empty. A trip number together with an
        // inspection ID opens an existing inspection. A trip number alone opens the trip for
        // editing when EditTrip is set, and otherwise starts a new inspection on that trip. With
        // no trip number, a new trip is started.
        if (!TripNumber.equals("") && !TripInspectionID.equals("")) {
            setupExistingInspection();
        } else if (!TripNumber.equals("")) {
            if(EditTrip) {
                setupExistingTrip();
            }
            else {
                setupNewInspection();
            }
        } else {
            //Check if driver manages trips
            if(!eTrackMobileSharedPreferences.getDriverManagesTrips()) {
                AlertDialog myDialog = new AlertDialog.Builder(InspectionEntryActivity.this).create();
                myDialog.setMessage(getString(R.string.InspectionEntry_contact_your_administrator));
                myDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(InspectionEntryActivity.this,
                                        InspectionsActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("CertifyAfterSignOff",certifyAfterSignOff);
                                startActivity(intent);
                                finish();
                            }
                        });
                // The dialog cannot be cancelled, so the only way out is OK, which leaves this
                // screen.
                myDialog.setCancelable(false);
                myDialog.show();
            } else {
                setupNewTrip();
            }
        }

        // This repeats the feed-odometer rule after setup, because the setup routines may have
        // made the odometer fields visible again.
        if(eTrackMobileSharedPreferences.getTripUseFeedODO() == 1 &&
               !myApp.gECMConnectionID.equalsIgnoreCase("Manual Log")) {

            startingODOTextView.setVisibility(View.GONE);
            startingODOEditText.setVisibility(View.GONE);
            endingODOTextView.setVisibility(View.GONE);
            endingODOEditText.setVisibility(View.GONE);
        }

        // The save-trip label always says saving sets the status to On Duty Not Driving.
        btnSaveTrip.setText(Html.fromHtml("<b>" + getString(R.string.InspectionEntry_Save_Trip) + "</b><br/><small>" +
                getString(R.string.InspectionEntry_Sets_your_status_to_On_Duty_Not_Driving) + "</small>"));
    }
}
