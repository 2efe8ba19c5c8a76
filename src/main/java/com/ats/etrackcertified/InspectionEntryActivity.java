package com.ats.etrackcertified;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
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
import com.ats.etrackcertified.directconnectclient.DirectConnectClientManager;
import com.ats.etrackcertified.directconnectcommon.DirectConnectATSControlRecord;
import com.ats.etrackcertified.util.ConnectivityUtilities;
import com.ats.etrackcertified.util.ETrackCertifiedUIAssist;
import com.ats.etrackcertified.util.ETrackCertifiedUtilities;
import com.ats.etrackcertified.util.RestUtilities;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Screen for entering or editing a trip and its inspection: trip header fields, vehicle and
 * trailer checklists, and driver, mechanic and reviewer sign-off. Every record field is held as a
 * String, with "" meaning not yet set, so numeric fields such as odometers must be parsed before
 * any arithmetic.
 */
public class InspectionEntryActivity extends BaseActivity {

    private ArrayAdapter<String> driverNo1Adapter;
    private ArrayAdapter<String> driverNo2Adapter;
    private ArrayAdapter<String> tripTypeAdapter;
    private ArrayAdapter<String> truckUnitAdapter;

    /**
     * Log tag used by the background task.
     */
    String TAG = "InspectionEntryActivity";

    /**
     * Read once, when the activity instance is constructed, so a change to the interim setting
     * made while this screen is open is not seen until a new instance is created. Only the value 1
     * turns interim inspections on; any other value, including 0, leaves them off.
     */
    private boolean useIntrimInspections = eTrackMobileSharedPreferences.getUseInterim() == 1;

    /**
     * Sentinel end date for a trip that has not finished. Comparisons against a trip's end date
     * must use this exact string, including the zero time part, because it is held as text and not
     * as a parsed date.
     * End date given to trips that are still open.
     */
    private String UNFINISHEDTRIPENDDATE = "12/31/9999 00:00:00";
    /**
     * When true, saving clears the current trip number in shared preferences, so the driver no
     * longer has an active trip afterwards.
     * Set when the trip is being ended, which makes the save request send the close-trip flag.
     */
    private boolean TripIsEnding = false;
    /**
     * Odometer reading kept as a string and starting at "0", so a caller that parses it gets zero
     * rather than a failure when no earlier PRE inspection has set it.
     * Starting ODO of the last PRE inspection, used to work out POST miles.
     */
    private String LastPREStartingODO = "0";
    /**
     * Only "4" and "1" change the stored duty status at the end of a save. Any other value,
     * including "", leaves the current status as it was.
     */
    private String statusNumber = "";
    private String statusNumber2 = "";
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

    // components
    private Spinner tripTypeSpinner = null;
    private Spinner truckUnitSpinner = null;
    private Spinner driverNo1Spinner = null;
    private Spinner driverNo2Spinner = null;

    /**
     * The ID, description and translated description lists for trip types are parallel: an index
     * into one must point at the same trip type in the others, so all three must be filled and
     * cleared together.
     */
    //Trip
    private ArrayList<String> tripTypeIDArrayList = new ArrayList<String>();
    private ArrayList<String> tripTypeDescriptionArrayList = new ArrayList<String>();
    private ArrayList<String> tripTypeDescription_Translated_ArrayList = new ArrayList<String>();

    private ArrayList<String> vehicleIDsArrayList = new ArrayList<String>();

    /**
     * Vehicle IDs and year/model entries are parallel lists, as are each driver's name and ID
     * lists; adding to one without the other would make a spinner position pick the wrong ID.
     */
    private ArrayList<String> yearModelArrayList = new ArrayList<String>();
    private ArrayList<String> driverNamesArrayList = new ArrayList<String>();
    private ArrayList<String> driverIDsArrayList = new ArrayList<String>();
    /**
     * The second driver has its own name and ID lists apart from the first driver's, so the two
     * driver spinners can hold different contents.
     */
    private ArrayList<String> driverNames2ArrayList = new ArrayList<String>();
    private ArrayList<String> driverIDs2ArrayList = new ArrayList<String>();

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

    /**
     * These stay null until assigned elsewhere. checkInspectionFailed reads all of them, so it
     * must run only after every box is bound.
     */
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
    private CheckBox hitchCheckBox = null;
    private CheckBox landingGearCheckBox = null;
    private CheckBox lightsAllCheckBox = null;
    private CheckBox roofCheckBox = null;
    private CheckBox suspension2CheckBox = null;
    private CheckBox tarpaulinCheckBox = null;
    private CheckBox tiresCheckBox = null;
    private CheckBox wheelsRimsCheckBox = null;
    private CheckBox other2CheckBox = null;
    private CheckBox reflectorTrianglesCheckBox = null;
    private CheckBox fireExtinguisherCheckBox = null;
    private CheckBox flagsCheckBox = null;
    private CheckBox spareBulbsCheckBox = null;
    private CheckBox spareFusesCheckBox = null;
    private CheckBox reflectors2CheckBox = null;
    private CheckBox tireChainsCheckBox = null;
    private CheckBox emergContactInfoCheckBox = null;
    private CheckBox firstAidKitCheckBox = null;
    private CheckBox seatBeltsCheckBox = null;
    private CheckBox mapCheckBox = null;
    private CheckBox radioCheckBox = null;
    private CheckBox cellPhoneCheckBox = null;
    private CheckBox flaresCheckBox = null;

    private CheckBox closeTripCheckBox = null;

    private TextView startingODOTextView = null;
    private TextView endingODOTextView = null;
    private TextView milesTodayTextView = null;
    private TextView forMechanicTextView = null;
    private TextView forMechanicSignoffTextView = null;
    private TextView forMechanicInitialsTextView = null;
    private TextView forDriverInitialsTextView = null;
    private TextView mechanicNotSignedoffTextView = null;
    private TextView forReviewingTextView = null;
    private TextView forReviewingSignoffTextView = null;
    private TextView forReviewingInitialsTextView = null;
    private TextView reviewingNotSignedoffTextView = null;
    private TextView tripNumberTextView = null;
    private TextView inspDateTextView = null;
    private TextView startingODOForTripTextView = null;
    private TextView endingODOForTripTextView = null;
    private TextView totalMilesForTripTextView = null;
    private TextView onlyCheckItemsThatFailInspectionTextView = null;

    /**
     * Trip record fields, held as text in the same form the record uses. An empty string marks a
     * field that has not been loaded or entered.
     */
    //Other variables
    private String TripStartDateTime = "";
    private String TripEndDateTime = "";
    private String VehicleID = "";
    private String VehicleYearModel = "";
    /**
     * Written to the TrailerID column of GetTrip. InspTrailerID is a separate field, and it goes
     * to the column of the same name in the inspection table. The two can differ.
     */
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
    /**
     * The trip key for both tables. An empty value still saves the inspection, but it skips the
     * GetTrip write entirely.
     * Every form field starts as an empty string, not null. So the REST parameters and
     * ContentValues always get a value even if the user never set the field.
     */
    private String TripNumber = "";

    /**
     * Starts false, so the screen treats the trip as new until something sets this flag.
     */
    private boolean EditTrip = false;

    /**
     * Inspection record fields. Each checklist item has its own string, matched to the checkbox of
     * the same item declared above.
     * Empty means the inspection has no ID yet. On insert it is replaced by a temporary local ID,
     * and the field keeps that value.
     * An empty value here marks an inspection not yet saved. The insert path gives it a temporary
     * ID from preferences.
     */
    private String TripInspectionID = "";
    private String InspectionType = "";
    private String InspectionDateTime = "";
    /**
     * Holds "True", "False" or, before the first check, an empty string. Code reading it should
     * not treat an empty value as a pass.
     */
    private String InspectionFailed = "";
    private String StartODO = "";
    private String EndODO = "";
    private String MilesToday = "";
    private String NextLube = "";
    /**
     * Each field holds "True" when its defect box was checked and "False" otherwise, as a string
     * rather than a boolean. It stays empty until checkInspectionFailed runs.
     */
    private String BrakeLines = "";
    private String ElectricLines = "";
    private String DriveLine = "";
    private String CouplingDevices = "";
    private String TiresWheelsRims = "";
    private String Suspension = "";
    private String Body = "";
    private String Glass = "";
    private String FuelSystem = "";
    private String CoolingSystem = "";
    private String Engine = "";
    private String Leaks = "";
    private String Exhaust = "";
    private String FrameAssembly = "";
    private String HeadLights = "";
    private String TailLights = "";
    private String SignalLights = "";
    private String ClearanceLights = "";
    private String Reflectors = "";
    private String AirPressure = "";
    private String OilPressure = "";
    private String Ammeter = "";
    private String Horn = "";
    private String Wipers = "";
    private String ParkingBrakes = "";
    private String Clutch = "";
    private String Transmission = "";
    private String RearViewMirror = "";
    private String Steering = "";
    private String ServiceBrakes = "";
    private String Speedometer = "";
    private String Other = "";
    private String OtherNote = "";
    /**
     * This field is stored in the "TrailerID" column, not in a column with its own name.
     */
    private String InspTrailerID = "";
    /**
     * The Trailer fields are filled from boxes with different names. See checkInspectionFailed for
     * the pairing.
     */
    private String TrailerBrakes = "";
    private String TrailerBrakeConnections = "";
    private String TrailerCouplingDevices = "";
    private String TrailerKingPin = "";
    private String TrailerDoors = "";
    private String TrailerHitch = "";
    private String TrailerLandingGear = "";
    private String TrailerLightsAll = "";
    private String TrailerRoof = "";
    private String TrailerSuspension = "";
    private String TrailerTarpaulin = "";
    private String TrailerTires = "";
    private String TrailerWheelsRims = "";
    private String TrailerOther = "";
    private String TrailerOtherNote = "";
    private String ReflectorTriangles = "";
    private String FireExtinguisher = "";
    private String Flags = "";
    private String SpareBulbs = "";
    private String SpareFuses = "";
    /**
     * EmergencyReflectors takes its value from reflectors2CheckBox, not from reflectorsCheckBox.
     */
    private String EmergencyReflectors = "";
    private String TireChains = "";
    private String EmergencyContactInfo = "";
    private String FirstAidKit = "";
    private String SeatBelts = "";
    private String Map = "";
    private String Radio = "";
    private String CellPhone = "";
    private String Flares = "";
    private String TripInspectionNotes = "";
    /**
     * The name fields below, and the defect and reviewing fields, are stored locally but are not
     * among the REST parameters.
     */
    private String DriverName = "";
    private String DriverSignoff = "";
    private String DriverInitials = "";
    private String MechanicID = "";
    private String MechanicName = "";
    private String MechanicSignoff = "";
    private String MechanicInitials = "";
    private String AboveDefectsCorrected = "";
    private String AboveDefectsNotNeedBe = "";
    private String ReviewingID = "";
    private String ReviewingName = "";
    private String ReviewingSignoff = "";
    private String ReviewingInitials = "";

    /**
     * Time zone abbreviation and its offset in whole hours; the offset starts at 0, which means no
     * shift from the stored time until a zone is set.
     */
    private String TZAbbreviation = "";
    /**
     * Stored as an integer column in both tables, unlike every other field, which is stored as
     * text.
     * Stored locally as a number. This is the only field that is not a string, and it starts at
     * zero.
     */
    private int TimeZoneOffsetHours = 0;

    private String OperationTrip = "";
    /**
     * Starts false, so adding a trip does not require a connection unless this flag is set.
     */
    private boolean AddingTripMustBeConnected = false;
    /**
     * Inspection operation code starts as "U" while the trip operation code starts empty; the two
     * codes are kept apart.
     * Inspections default to the "U" operation unless changed before saving.
     * The operation code sent to the server right after the session parameters.
     */
    private String OperationInspection = "U";
    /**
     * Second time zone pair, kept apart from the first so two times can each carry their own zone.
     */
    private String TZAbbreviation2 = "";
    private int TimeZoneOffsetHours2 = 0;
    /**
     * Sign-off counter; 0 means no sign-off is in progress.
     */
    private int signingOff = 0;
    /**
     * When set, certification follows a finished sign-off; it starts false.
     */
    private boolean certifyAfterSignOff = false;

    /**
     * Stops the mySHM thread when the screen is destroyed so it does not keep running after the
     * activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // mySHM may never have been started, so it is checked for null first; otherwise interrupt
        // would throw a NullPointerException during teardown.
        if(mySHM != null){
            mySHM.interrupt();
        }

    }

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

                                // TripType's first letter picks how the close-trip box behaves. For "L…"
                                // types the box is shown unchecked, for "S…" types (any case) it
                                // is shown checked, and any other type, or none yet, also shows it unchecked.
                                if (TripType.startsWith("L")) {

                                    Log.d(TAG, "In DriverSignoff: " + DriverSignoff);

                                    // The box is only offered while the driver has not yet signed
                                    // off, that is, while DriverSignoff is not the string "True".
                                    if (!DriverSignoff.equals("True")) {
                                        closeTripCheckBox.setChecked(false);
                                        closeTripCheckBox
                                                .setVisibility(View.VISIBLE);
                                    }
                                } else if (TripType.regionMatches(true, 0, "S", 0, 1)) {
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
            int roundedOdometer = (int)Math.round(atsOdometer * 100.0 / 100.0);

            String odometerValue = "";
            if (roundedOdometer != 0)
                odometerValue = String.valueOf(roundedOdometer);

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


    /**
     * Loads a saved inspection and its trip in read-only form and fills each spinner with only the
     * stored choice. Fields are disabled first and OperationTrip is set to "U", so later saving
     * treats this as an update of an existing trip, not a new one. TripIsEnding is cleared because
     * viewing an inspection never ends the trip.
     */
    public void setupExistingInspection() {
        String errorStr = "";

        disableFields();

        OperationTrip = "U";
        TripIsEnding = false;

        try {
            // The query is keyed on TripNumber, TripInspectionID and the current user, all bound
            // as arguments. If no row matches, the loop body never runs, every inspection field
            // keeps its prior value, and no error is raised.
            Cursor resultsInspection = database.rawQuery("SELECT * FROM GetRSTripInspectionDriverListLong WHERE TripNumber = ?"
                            + " AND TripInspectionID = ?" + " AND UserID = ? ",
                    new String[] {TripNumber, TripInspectionID, eTrackMobileSharedPreferences.getCurrentUserID()});
            // If several rows match, each one overwrites the fields and calls SetUpInterim again,
            // so the last row wins.
            while (resultsInspection.moveToNext()) {
                TripNumber = resultsInspection.getString(resultsInspection.getColumnIndex("TripNumber"));
                TripInspectionID = resultsInspection.getString(resultsInspection.getColumnIndex("TripInspectionID"));
                InspectionType = resultsInspection.getString(resultsInspection.getColumnIndex("InspectionType"));
                InspectionDateTime = resultsInspection.getString(resultsInspection.getColumnIndex("InspectionDateTime"));
                InspectionFailed = resultsInspection.getString(resultsInspection.getColumnIndex("InspectionFailed"));
                StartODO = resultsInspection.getString(resultsInspection.getColumnIndex("StartODO"));
                EndODO = resultsInspection.getString(resultsInspection.getColumnIndex("EndODO"));
                MilesToday = resultsInspection.getString(resultsInspection.getColumnIndex("MilesToday"));
                NextLube = resultsInspection.getString(resultsInspection.getColumnIndex("NextLube"));
                BrakeLines = resultsInspection.getString(resultsInspection.getColumnIndex("BrakeLines"));
                ElectricLines = resultsInspection.getString(resultsInspection.getColumnIndex("ElectricLines"));
                DriveLine = resultsInspection.getString(resultsInspection.getColumnIndex("DriveLine"));
                CouplingDevices = resultsInspection.getString(resultsInspection.getColumnIndex("CouplingDevices"));
                TiresWheelsRims = resultsInspection.getString(resultsInspection.getColumnIndex("TiresWheelsRims"));
                Suspension = resultsInspection.getString(resultsInspection.getColumnIndex("Suspension"));
                Body = resultsInspection.getString(resultsInspection.getColumnIndex("Body"));
                Glass = resultsInspection.getString(resultsInspection.getColumnIndex("Glass"));
                FuelSystem = resultsInspection.getString(resultsInspection.getColumnIndex("FuelSystem"));
                CoolingSystem = resultsInspection.getString(resultsInspection.getColumnIndex("CoolingSystem"));
                Engine = resultsInspection.getString(resultsInspection.getColumnIndex("Engine"));
                Leaks = resultsInspection.getString(resultsInspection.getColumnIndex("Leaks"));
                Exhaust = resultsInspection.getString(resultsInspection.getColumnIndex("Exhaust"));
                FrameAssembly = resultsInspection.getString(resultsInspection.getColumnIndex("FrameAssembly"));
                HeadLights = resultsInspection.getString(resultsInspection.getColumnIndex("HeadLights"));
                TailLights = resultsInspection.getString(resultsInspection.getColumnIndex("TailLights"));
                SignalLights = resultsInspection.getString(resultsInspection.getColumnIndex("SignalLights"));
                ClearanceLights = resultsInspection.getString(resultsInspection.getColumnIndex("ClearanceLights"));
                Reflectors = resultsInspection.getString(resultsInspection.getColumnIndex("Reflectors"));
                AirPressure = resultsInspection.getString(resultsInspection.getColumnIndex("AirPressure"));
                OilPressure = resultsInspection.getString(resultsInspection.getColumnIndex("OilPressure"));
                Ammeter = resultsInspection.getString(resultsInspection.getColumnIndex("Ammeter"));
                Horn = resultsInspection.getString(resultsInspection.getColumnIndex("Horn"));
                Wipers = resultsInspection.getString(resultsInspection.getColumnIndex("Wipers"));
                ParkingBrakes = resultsInspection.getString(resultsInspection.getColumnIndex("ParkingBrakes"));
                Clutch = resultsInspection.getString(resultsInspection.getColumnIndex("Clutch"));
                Transmission = resultsInspection.getString(resultsInspection.getColumnIndex("Transmission"));
                RearViewMirror = resultsInspection.getString(resultsInspection.getColumnIndex("RearViewMirror"));
                Steering = resultsInspection.getString(resultsInspection.getColumnIndex("Steering"));
                ServiceBrakes = resultsInspection.getString(resultsInspection.getColumnIndex("ServiceBrakes"));
                Speedometer = resultsInspection.getString(resultsInspection.getColumnIndex("Speedometer"));
                Other = resultsInspection.getString(resultsInspection.getColumnIndex("Other"));
                OtherNote = resultsInspection.getString(resultsInspection.getColumnIndex("OtherNote"));
                // The inspection's trailer goes into InspTrailerID, kept apart from TripTrailerID,
                // which comes from the trip's own TrailerID column later. Both columns share one
                // name, so merging the two fields would let the trip value overwrite the
                // inspection value.
                InspTrailerID = resultsInspection.getString(resultsInspection.getColumnIndex("TrailerID"));
                TrailerBrakes = resultsInspection.getString(resultsInspection.getColumnIndex("TrailerBrakes"));
                TrailerBrakeConnections = resultsInspection.getString(resultsInspection.getColumnIndex("TrailerBrakeConnections"));
                TrailerCouplingDevices = resultsInspection.getString(resultsInspection.getColumnIndex("TrailerCouplingDevices"));
                TrailerKingPin = resultsInspection.getString(resultsInspection.getColumnIndex("TrailerKingPin"));
                TrailerDoors = resultsInspection.getString(resultsInspection.getColumnIndex("TrailerDoors"));
                TrailerHitch = resultsInspection.getString(resultsInspection.getColumnIndex("TrailerHitch"));
                TrailerLandingGear = resultsInspection.getString(resultsInspection.getColumnIndex("TrailerLandingGear"));
                TrailerLightsAll = resultsInspection.getString(resultsInspection.getColumnIndex("TrailerLightsAll"));
                TrailerRoof = resultsInspection.getString(resultsInspection.getColumnIndex("TrailerRoof"));
                TrailerSuspension = resultsInspection.getString(resultsInspection.getColumnIndex("TrailerSuspension"));
                TrailerTarpaulin = resultsInspection.getString(resultsInspection.getColumnIndex("TrailerTarpaulin"));
                TrailerTires = resultsInspection.getString(resultsInspection.getColumnIndex("TrailerTires"));
                TrailerWheelsRims = resultsInspection.getString(resultsInspection.getColumnIndex("TrailerWheelsRims"));
                TrailerOther = resultsInspection.getString(resultsInspection.getColumnIndex("TrailerOther"));
                TrailerOtherNote = resultsInspection.getString(resultsInspection.getColumnIndex("TrailerOtherNote"));
                ReflectorTriangles = resultsInspection.getString(resultsInspection.getColumnIndex("ReflectorTriangles"));
                FireExtinguisher = resultsInspection.getString(resultsInspection.getColumnIndex("FireExtinguisher"));
                Flags = resultsInspection.getString(resultsInspection.getColumnIndex("Flags"));
                SpareBulbs = resultsInspection.getString(resultsInspection.getColumnIndex("SpareBulbs"));
                SpareFuses = resultsInspection.getString(resultsInspection.getColumnIndex("SpareFuses"));
                EmergencyReflectors = resultsInspection.getString(resultsInspection.getColumnIndex("EmergencyReflectors"));
                TireChains = resultsInspection.getString(resultsInspection.getColumnIndex("TireChains"));
                EmergencyContactInfo = resultsInspection.getString(resultsInspection.getColumnIndex("EmergencyContactInfo"));
                FirstAidKit = resultsInspection.getString(resultsInspection.getColumnIndex("FirstAidKit"));
                SeatBelts = resultsInspection.getString(resultsInspection.getColumnIndex("SeatBelts"));
                Map = resultsInspection.getString(resultsInspection.getColumnIndex("Map"));
                Radio = resultsInspection.getString(resultsInspection.getColumnIndex("Radio"));
                CellPhone = resultsInspection.getString(resultsInspection.getColumnIndex("CellPhone"));
                Flares = resultsInspection.getString(resultsInspection.getColumnIndex("Flares"));
                TripInspectionNotes = resultsInspection.getString(resultsInspection.getColumnIndex("TripInspectionNotes"));
                DriverName = resultsInspection.getString(resultsInspection.getColumnIndex("DriverName"));
                DriverSignoff = resultsInspection.getString(resultsInspection.getColumnIndex("DriverSignoff"));
                DriverInitials = resultsInspection.getString(resultsInspection.getColumnIndex("DriverInitials"));
                MechanicID = resultsInspection.getString(resultsInspection.getColumnIndex("MechanicID"));
                MechanicName = resultsInspection.getString(resultsInspection.getColumnIndex("MechanicName"));
                MechanicSignoff = resultsInspection.getString(resultsInspection.getColumnIndex("MechanicSignoff"));
                MechanicInitials = resultsInspection.getString(resultsInspection.getColumnIndex("MechanicInitials"));
                AboveDefectsCorrected = resultsInspection.getString(resultsInspection.getColumnIndex("AboveDefectsCorrected"));
                AboveDefectsNotNeedBe = resultsInspection.getString(resultsInspection.getColumnIndex("AboveDefectsNotNeedBe"));
                ReviewingID = resultsInspection.getString(resultsInspection.getColumnIndex("ReviewingID"));
                ReviewingName = resultsInspection.getString(resultsInspection.getColumnIndex("ReviewingName"));
                ReviewingSignoff = resultsInspection.getString(resultsInspection.getColumnIndex("ReviewingSignoff"));
                ReviewingInitials = resultsInspection.getString(resultsInspection.getColumnIndex("ReviewingInitials"));
                // TZAbbreviation and TimeZoneOffsetHours are read here and then read again from
                // the trip row below. When the trip row exists, its values replace these.
                TZAbbreviation = resultsInspection.getString(resultsInspection.getColumnIndex("TZAbbreviation"));
                // getInt returns 0 for a NULL column in SQLite, so a missing offset shows up as
                // zero hours and not as an error.
                TimeZoneOffsetHours = resultsInspection.getInt(resultsInspection.getColumnIndex("TimeZoneOffsetHours"));

                // SetUpInterim runs once per inspection row, right after InspectionType is set
                // from that row.
                SetUpInterim(InspectionType);
            }
            // The cursor is closed only when no exception is thrown. If an exception is thrown,
            // the catch below skips this close.
            resultsInspection.close();

            // The trip is looked up by the TripNumber just read from the inspection row, so the
            // inspection query has to run first. Only the first matching trip row is used.
            Cursor resultsTrip = database.rawQuery("SELECT * FROM GetTrip WHERE TripNumber = ?" + " AND UserID = ? ",
                    new String[] {TripNumber, eTrackMobileSharedPreferences.getCurrentUserID()});
            // If the trip is not found, the trip fields keep their current values, which start as
            // empty strings. With an empty VehicleID, TripType or Driver2ID, the spinners below
            // stay on their blank first entry.
            if (resultsTrip.moveToFirst()) {
                TripNumber = resultsTrip.getString(resultsTrip.getColumnIndex("TripNumber"));
                TripStartDateTime = resultsTrip.getString(resultsTrip.getColumnIndex("TripStartDateTime"));
                TripEndDateTime = resultsTrip.getString(resultsTrip.getColumnIndex("TripEndDateTime"));
                VehicleID = resultsTrip.getString(resultsTrip.getColumnIndex("VehicleID"));
                VehicleYearModel = resultsTrip.getString(resultsTrip.getColumnIndex("VehicleYearModel"));
                TripTrailerID = resultsTrip.getString(resultsTrip.getColumnIndex("TrailerID"));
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
                TimeZoneOffsetHours = resultsTrip.getInt(resultsTrip.getColumnIndex("TimeZoneOffsetHours"));
                Active = resultsTrip.getString(resultsTrip.getColumnIndex("Active"));
            }
            resultsTrip.close();
        } catch(Exception ex) {
            // The log text names saveTripInspection_MechSignoff, but the exception comes from
            // loading in this method.
            Log.d(TAG,"Exception In saveTripInspection_MechSignoff: " + ex.toString());
            // Any exception from either query ends up in errorStr. The non-empty string sends
            // control to the error dialog and away from the spinner setup.
            errorStr = getString(R.string.InspectionEntry_Problem_editing_inspection) + " " + ex.toString();
        }


        // The error path never fills in the spinners. It returns to InspectionsActivity instead.
        if( errorStr.length() != 0 ) {
            AlertDialog myDialog = new AlertDialog.Builder(InspectionEntryActivity.this).create();
            myDialog.setMessage(errorStr);
            myDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent inspIntent = new Intent(InspectionEntryActivity.this, InspectionsActivity.class);
                    // FLAG_ACTIVITY_CLEAR_TOP reuses an InspectionsActivity already in the back
                    // stack and drops the activities above it, so backing out does not return to
                    // this broken screen.
                    inspIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // certifyAfterSignOff is passed along so the list screen keeps the same
                    // certify mode on return.
                    inspIntent.putExtra("CertifyAfterSignOff", certifyAfterSignOff);
                    startActivity(inspIntent);
                    finish();
                }
            });
            // The dialog can't be cancelled, so the user has to press OK. That guarantees the
            // navigation back and finish() run.
            myDialog.setCancelable(false);
            myDialog.show();
        } else {
            // setupInformation runs before the lists are rebuilt below. The adapters are refreshed
            // with notifyDataSetChanged after each list is changed.
            setupInformation();

            driverNamesArrayList.clear();
            driverIDsArrayList.clear();
            // Driver 1 gets exactly one entry with no blank option, so position 0 is always the
            // stored driver. Names and IDs stay index-aligned, so position n in one list matches
            // position n in the other.
            driverNamesArrayList.add(Driver1Name);
            driverIDsArrayList.add(Driver1ID);
            // setSelection is called before notifyDataSetChanged on each spinner. The index set is
            // the intended one for the new contents: 0 here, 1 below.
            driverNo1Spinner.setSelection(0);
            driverNo1Adapter.notifyDataSetChanged();

            driverNames2ArrayList.clear();
            driverIDs2ArrayList.clear();
            // Driver 2 is optional, so index 0 is a blank entry and index 1 is the stored driver.
            // Both lists get the blank entry so the name and ID lists stay aligned.
            driverNames2ArrayList.add("");
            driverIDs2ArrayList.add("");
            driverNames2ArrayList.add(Driver2Name);
            driverIDs2ArrayList.add(Driver2ID);
            // Driver2ID is compared with equals on the value read from the cursor. A NULL column
            // would make Driver2ID null, and this call would then throw a NullPointerException.
            if( !Driver2ID.equals("") ) { driverNo2Spinner.setSelection(1); }
            driverNo2Adapter.notifyDataSetChanged();

            yearModelArrayList.clear();
            vehicleIDsArrayList.clear();
            // The truck list uses the same pattern of a blank at 0 and the stored vehicle at 1.
            // Index 1 is selected only when VehicleID is non-empty.
            yearModelArrayList.add("");
            vehicleIDsArrayList.add("");
            // yearModelArrayList holds the text shown for each entry and vehicleIDsArrayList the
            // matching ID, at the same index.
            yearModelArrayList.add(VehicleYearModel);
            vehicleIDsArrayList.add(VehicleID);
            if(!VehicleID.equals("")) { truckUnitSpinner.setSelection(1); }
            truckUnitAdapter.notifyDataSetChanged();

            tripTypeIDArrayList.clear();
            tripTypeDescriptionArrayList.clear();
            tripTypeDescription_Translated_ArrayList.clear();
            // Three trip-type lists are kept in step: IDs, raw descriptions and translated
            // descriptions. All three get the blank first, then the stored type, so any index
            // lines up across them.
            tripTypeIDArrayList.add("");
            tripTypeDescriptionArrayList.add("");
            tripTypeDescription_Translated_ArrayList.add("");
            tripTypeIDArrayList.add(TripType);
            tripTypeDescriptionArrayList.add(TripTypeDescription);
            // Only the translated description is run through translateTripType. The raw
            // description is kept as stored.
            tripTypeDescription_Translated_ArrayList.add(translateTripType(TripTypeDescription));
            // The selection depends on TripType, not on the description, so a trip with a type but
            // an empty description still selects index 1.
            if(!TripType.equals("")) { tripTypeSpinner.setSelection(1); }
            tripTypeAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Loads the trip named by TripNumber for the current user and shows only its header for
     * editing, with the inspection tabs hidden. On a missing row or a read error, the user sees an
     * alert whose only button returns to InspectionsActivity, and no field is filled.
     */
    public void setupExistingTrip()
    {
        String errorStr = "";
        String query = "";

        disableFields();

        //Hide all tabs, show specific tabs as needed
        hideTabs();

        enableFields();
        btnBack.setVisibility(View.VISIBLE);
        btnDashboard.setVisibility(View.VISIBLE);

        // "U" marks this as an update of an existing trip, as opposed to creating a new one.
        OperationTrip = "U";
        TripIsEnding = false;

        try
        {
            query = "SELECT * FROM GetTrip" +
                    " WHERE TripNumber = ?"  +
                    " AND UserID = ? ";

            // Filtering on UserID as well as TripNumber keeps a trip number that belongs to
            // another user from loading here. Only the first matching row is read.
            Cursor resultsTrip = this.database.rawQuery(query, new String[]{this.TripNumber, eTrackMobileSharedPreferences.getCurrentUserID()});

            if (resultsTrip.moveToFirst())
            {
                TripNumber = resultsTrip.getString(resultsTrip.getColumnIndex("TripNumber"));
                TripStartDateTime = resultsTrip.getString(resultsTrip.getColumnIndex("TripStartDateTime"));
                TripEndDateTime = resultsTrip.getString(resultsTrip.getColumnIndex("TripEndDateTime"));
                VehicleID = resultsTrip.getString(resultsTrip.getColumnIndex("VehicleID"));
                VehicleYearModel = resultsTrip.getString(resultsTrip.getColumnIndex("VehicleYearModel"));
                TripTrailerID = resultsTrip.getString(resultsTrip.getColumnIndex("TrailerID"));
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
                // Read with getInt, so a null column yields 0, not null.
                TimeZoneOffsetHours = resultsTrip.getInt(resultsTrip.getColumnIndex("TimeZoneOffsetHours"));
                Active = resultsTrip.getString(resultsTrip.getColumnIndex("Active"));
            }
            else
            {
                errorStr = getString(R.string.InspectionEntry_Could_not_read_trip_information);
            }
            // The close is skipped if a getter throws, because it is not in a finally block. The
            // catch then only logs the error and reports it.
            resultsTrip.close();
        }
        catch (Exception e)
        {
            Log.d(TAG, "Problem reading trip: " + e.toString());
            errorStr = getString(R.string.InspectionEntry_Problem_reading_trip) + " " + e.toString();
        }

        // An empty errorStr means the read succeeded. Both the no-row case and the exception case
        // set it to a non-empty message.
        if (errorStr.length() != 0)
        {
            //show message in alert box
            AlertDialog myDialog = new AlertDialog.Builder(InspectionEntryActivity.this).create();
            myDialog.setMessage(errorStr);
            myDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    // FLAG_ACTIVITY_CLEAR_TOP returns to an InspectionsActivity already on the
                    // stack instead of adding another one. The certify flag is passed back so that
                    // screen keeps its state.
                    Intent trip = new Intent(InspectionEntryActivity.this, InspectionsActivity.class);
                    trip.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    trip.putExtra("CertifyAfterSignOff", certifyAfterSignOff);
                    startActivity(trip);
                    finish();
                }
            });
            // Not cancelable, so the only way out is OK, which always leaves this screen.
            myDialog.setCancelable(false);
            myDialog.show();
        }
        else
        {
            //Show data in trip header edit text fields
            billOfLadingNumbersEditText.requestFocus();

            tripNumberEditText.setText(TripNumber);
            trailerNoEditText.setText(TripTrailerID);
            billOfLadingNumbersEditText.setText(ShippingDocuments);
            shipperEditText.setText(Shippers);
            commodityEditText.setText(Commodity);

            startingODOForTripEditText.setText(StartingODO);
            endingODOForTripEditText.setText(EndingODO);
            totalMilesForTripEditText.setText(TotalMiles);

            //Restore driver IDs
            driverNamesArrayList.clear();
            driverIDsArrayList.clear();
            driverNamesArrayList.add(Driver1Name);
            driverIDsArrayList.add(Driver1ID);
            // setSelection is called before notifyDataSetChanged. The index is valid anyway, since
            // the list has already been refilled.
            driverNo1Spinner.setSelection(0);
            driverNo1Adapter.notifyDataSetChanged();

            driverNames2ArrayList.clear();
            driverIDs2ArrayList.clear();
            // Index 0 is a blank entry meaning "no second driver". Index 1 is the stored driver 2,
            // so selecting 1 only when Driver2ID is non-empty leaves the spinner blank for solo
            // trips. The same blank-then-stored pattern is used below for vehicle and trip type.
            driverNames2ArrayList.add("");
            driverIDs2ArrayList.add("");
            driverNames2ArrayList.add(Driver2Name);
            driverIDs2ArrayList.add(Driver2ID);
            // Driver2ID comes straight from getString, so a NULL column makes this equals call
            // throw. It is outside the try block.
            if (!Driver2ID.equals(""))
            {
                driverNo2Spinner.setSelection(1);
            }
            driverNo2Adapter.notifyDataSetChanged();

            //Restore vehicle IDs
            yearModelArrayList.clear();
            vehicleIDsArrayList.clear();
            // Each of the three parallel lists gets the same blank-first layout, so a spinner
            // position indexes all of them alike.
            yearModelArrayList.add("");
            vehicleIDsArrayList.add("");
            yearModelArrayList.add(VehicleYearModel);
            vehicleIDsArrayList.add(VehicleID);
            if (!VehicleID.equals(""))
            {
                truckUnitSpinner.setSelection(1);
            }
            truckUnitAdapter.notifyDataSetChanged();

            //Restore trip type
            tripTypeIDArrayList.clear();
            tripTypeDescriptionArrayList.clear();
            tripTypeDescription_Translated_ArrayList.clear();
            tripTypeIDArrayList.add("");
            tripTypeDescriptionArrayList.add("");
            tripTypeDescription_Translated_ArrayList.add("");
            tripTypeIDArrayList.add(TripType);
            tripTypeDescriptionArrayList.add(TripTypeDescription);
            // The translated list feeds the spinner text. tripTypeIDArrayList and
            // tripTypeDescriptionArrayList keep the untranslated values at the same index.
            tripTypeDescription_Translated_ArrayList.add(translateTripType(TripTypeDescription));
            if (!TripType.equals(""))
            {
                tripTypeSpinner.setSelection(1);
            }
            tripTypeAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Puts the screen into header-only mode: the save button is shown, inspection-only fields are
     * hidden, and tabs 1 to 5 are hidden so that only tab 0 (the trip header) can be reached. This
     * assumes the tab widget has at least six children.
     */
    public void hideTabs()
    {
        btnSaveTrip.setVisibility(View.VISIBLE);

        //Set invisible buttons and fields
        preTripRadioButton.setVisibility(View.GONE);
        interimRadioButton.setVisibility(View.GONE);
        postTripRadioButton.setVisibility(View.GONE);
        tripNumberEditText.setVisibility(View.GONE);
        inspDateEditText.setVisibility(View.GONE);
        startingODOEditText.setVisibility(View.GONE);
        endingODOEditText.setVisibility(View.GONE);
        milesTodayEditText.setVisibility(View.GONE);
        startingODOTextView.setVisibility(View.GONE);
        endingODOTextView.setVisibility(View.GONE);
        milesTodayTextView.setVisibility(View.GONE);
        tripNumberTextView.setVisibility(View.GONE);
        inspDateTextView.setVisibility(View.GONE);

        // The driver 1 spinner stays disabled in header mode.
        driverNo1Spinner.setEnabled(false);

        //Hide Tab Widgets
        inspectionTabHost.getTabWidget().getChildAt(1).setVisibility(View.INVISIBLE);
        inspectionTabHost.getTabWidget().getChildAt(2).setVisibility(View.INVISIBLE);
        inspectionTabHost.getTabWidget().getChildAt(3).setVisibility(View.INVISIBLE);
        inspectionTabHost.getTabWidget().getChildAt(4).setVisibility(View.INVISIBLE);
        inspectionTabHost.getTabWidget().getChildAt(5).setVisibility(View.INVISIBLE);

    }


    /**
     * Puts the screen into inspection mode: save is hidden, back and dashboard are hidden, tabs 1
     * to 5 are shown, the header is locked, and the inspection date is stamped with the current
     * time in the driver's time zone.
     */
    public void unhideTabs()
    {
        ETrackCertifiedApplication myApp = (ETrackCertifiedApplication) getApplication();

        // Back and dashboard are INVISIBLE, not GONE, so the layout does not shift. Navigation
        // moves to the per-section cancel and dashboard buttons chosen below.
        btnSaveTrip.setVisibility(View.GONE);

        btnBack.setVisibility(View.INVISIBLE);
        btnDashboard.setVisibility(View.INVISIBLE);

        // Drivers on paper DVIR do not get the "only check failed items" hint.
        if (Drivers.getCurrentDriverUsePaperDVIR(eTrackMobileSharedPreferences))
        {
            onlyCheckItemsThatFailInspectionTextView.setVisibility(View.INVISIBLE);
        }
        else
        {
            onlyCheckItemsThatFailInspectionTextView.setVisibility(View.VISIBLE);
        }

        preTripRadioButton.setVisibility(View.VISIBLE);
        // Interim visibility depends on InspectionType, which must be set before this call.
        SetUpInterim(InspectionType);
        postTripRadioButton.setVisibility(View.VISIBLE);
        tripNumberEditText.setVisibility(View.VISIBLE);
        inspDateEditText.setVisibility(View.VISIBLE);
        startingODOEditText.setVisibility(View.VISIBLE);
        endingODOEditText.setVisibility(View.VISIBLE);
        milesTodayEditText.setVisibility(View.VISIBLE);
        startingODOTextView.setVisibility(View.VISIBLE);
        endingODOTextView.setVisibility(View.VISIBLE);
        milesTodayTextView.setVisibility(View.VISIBLE);
        tripNumberTextView.setVisibility(View.VISIBLE);
        inspDateTextView.setVisibility(View.VISIBLE);

        //Show Tab Widgets
        inspectionTabHost.getTabWidget().getChildAt(1).setVisibility(View.VISIBLE);
        inspectionTabHost.getTabWidget().getChildAt(2).setVisibility(View.VISIBLE);
        inspectionTabHost.getTabWidget().getChildAt(3).setVisibility(View.VISIBLE);
        inspectionTabHost.getTabWidget().getChildAt(4).setVisibility(View.VISIBLE);
        inspectionTabHost.getTabWidget().getChildAt(5).setVisibility(View.VISIBLE);

        disableHeader();
        enableFields();
        // InspectionDateTime is overwritten every time this runs, so re-entering inspection mode
        // re-stamps the date.
        InspectionDateTime = ETrackCertifiedUtilities.getCalendarDateTimeNowAsDisplayString1(eTrackMobileSharedPreferences.getDriverTimeZoneName());
        tripNumberEditText.setText(TripNumber);
        inspDateEditText.setText(InspectionDateTime);
        // These four were made VISIBLE above and are hidden again here. Ending ODO and miles today
        // do not apply while the inspection is being entered. The later feed-ODO check can still
        // change them to GONE.
        endingODOEditText.setVisibility(View.INVISIBLE);
        milesTodayEditText.setVisibility(View.INVISIBLE);
        endingODOTextView.setVisibility(View.INVISIBLE);
        milesTodayTextView.setVisibility(View.INVISIBLE);

        //Fill in Bill of Ladings and Shippers
        trailerNoEditText.setText(TripTrailerID);
        billOfLadingNumbersEditText.setText(ShippingDocuments);
        shipperEditText.setText(Shippers);
        commodityEditText.setText(Commodity);

        startingODOForTripEditText.setText(StartingODO);
        endingODOForTripEditText.setText(EndingODO);
        totalMilesForTripEditText.setText(TotalMiles);
        currentTrailerNoEditText.setText(InspTrailerID);

        // The mechanic and reviewing sign-off sections appear only when the inspection failed and
        // the preferences require reviewing sign-off. Otherwise every sign-off control is hidden.
        // Comparisons are exact and case-sensitive against "True".
        if (InspectionFailed.equals("True") && (eTrackMobileSharedPreferences.getReviewingSignoffRequired() == 1))
        {
            // The sign-off buttons are always INVISIBLE here. Only the "not signed off" labels
            // show, which mark the pending step.
            btnSignOffMechanic.setVisibility(View.INVISIBLE);
            forMechanicTextView.setVisibility(View.VISIBLE);
            mechanicNotSignedoffTextView.setVisibility(View.VISIBLE);
            forMechanicSignoffTextView.setVisibility(View.VISIBLE);
            mechanicInitialsEditText.setVisibility(View.INVISIBLE);
            forMechanicInitialsTextView.setVisibility(View.INVISIBLE);

            aboveDefectsCorrectedRadioButton.setVisibility(View.VISIBLE);
            aboveDefectsNotNeedBeRadioButton.setVisibility(View.VISIBLE);

            // Reviewing is shown as pending only after the mechanic has signed and while reviewing
            // has not. It is hidden both before mechanic sign-off and after reviewing sign-off.
            if (MechanicSignoff.equals("True"))
            {
                if (!ReviewingSignoff.equals("True"))
                {
                    btnSignOffReviewing.setVisibility(View.INVISIBLE);
                    forReviewingTextView.setVisibility(View.VISIBLE);
                    reviewingNotSignedoffTextView.setVisibility(View.VISIBLE);
                    forReviewingSignoffTextView.setVisibility(View.VISIBLE);
                    reviewingInitialsEditText.setVisibility(View.INVISIBLE);
                    forReviewingInitialsTextView.setVisibility(View.INVISIBLE);
                }
                else
                {
                    btnSignOffReviewing.setVisibility(View.INVISIBLE);
                    forReviewingTextView.setVisibility(View.INVISIBLE);
                    reviewingNotSignedoffTextView.setVisibility(View.INVISIBLE);
                    forReviewingSignoffTextView.setVisibility(View.INVISIBLE);
                    reviewingInitialsEditText.setVisibility(View.INVISIBLE);
                    forReviewingInitialsTextView.setVisibility(View.INVISIBLE);
                }
            }
            else
            {
                btnSignOffReviewing.setVisibility(View.INVISIBLE);
                forReviewingTextView.setVisibility(View.INVISIBLE);
                reviewingNotSignedoffTextView.setVisibility(View.INVISIBLE);
                forReviewingSignoffTextView.setVisibility(View.INVISIBLE);
                reviewingInitialsEditText.setVisibility(View.INVISIBLE);
                forReviewingInitialsTextView.setVisibility(View.INVISIBLE);
            }
        }
        else
        {
            btnSignOffMechanic.setVisibility(View.INVISIBLE);
            forMechanicTextView.setVisibility(View.INVISIBLE);
            mechanicNotSignedoffTextView.setVisibility(View.INVISIBLE);
            forMechanicSignoffTextView.setVisibility(View.INVISIBLE);
            mechanicInitialsEditText.setVisibility(View.INVISIBLE);
            forMechanicInitialsTextView.setVisibility(View.INVISIBLE);

            aboveDefectsCorrectedRadioButton.setVisibility(View.INVISIBLE);
            aboveDefectsNotNeedBeRadioButton.setVisibility(View.INVISIBLE);

            btnSignOffReviewing.setVisibility(View.INVISIBLE);
            forReviewingTextView.setVisibility(View.INVISIBLE);
            reviewingNotSignedoffTextView.setVisibility(View.INVISIBLE);
            forReviewingSignoffTextView.setVisibility(View.INVISIBLE);
            reviewingInitialsEditText.setVisibility(View.INVISIBLE);
            forReviewingInitialsTextView.setVisibility(View.INVISIBLE);

        }


        //Hide All Cancel and Dashboard Buttons
        btnCancelDriver.setVisibility(View.INVISIBLE);
        btnCancelMechanic.setVisibility(View.INVISIBLE);
        btnCancelReviewing.setVisibility(View.INVISIBLE);

        btnDashboardDriver.setVisibility(View.INVISIBLE);
        btnDashboardMechanic.setVisibility(View.INVISIBLE);
        btnDashboardReviewing.setVisibility(View.INVISIBLE);

        //Show Certain Cancel and Dashboard Buttons When Needed
        if (forReviewingTextView.getVisibility() == View.VISIBLE)
        {
            btnCancelReviewing.setVisibility(View.VISIBLE);
            btnDashboardReviewing.setVisibility(View.VISIBLE);
        }
        else if (forMechanicTextView.getVisibility() == View.VISIBLE)
        {
            btnCancelMechanic.setVisibility(View.VISIBLE);
            btnDashboardMechanic.setVisibility(View.VISIBLE);
        }
        else
        {
            btnCancelDriver.setVisibility(View.VISIBLE);
            btnDashboardDriver.setVisibility(View.VISIBLE);
        }

        // With feed ODO enabled, odometers come from the connection, so the manual starting and
        // ending ODO fields are removed. "Manual Log" means no feed is available, and the fields
        // stay. gECMConnectionID must not be null here.
        if (eTrackMobileSharedPreferences.getTripUseFeedODO() == 1 && !myApp.gECMConnectionID.equalsIgnoreCase("Manual Log"))
        {
            // GONE here overrides the earlier INVISIBLE or VISIBLE settings. It runs last so that
            // it takes precedence over them.
            startingODOTextView.setVisibility(View.GONE);
            startingODOEditText.setVisibility(View.GONE);

            endingODOTextView.setVisibility(View.GONE);
            endingODOEditText.setVisibility(View.GONE);
        }
    }


    /**
     * Disables the three checklist tabs, their two "other" text fields, the current trailer number
     * and the driver initials. It leaves the header, odometer, bill of lading, shipper, commodity,
     * notes and the mechanic and reviewing controls as they were. Like every method here, it needs
     * all view fields to be assigned first, since each starts as null and is dereferenced without
     * a check.
     */
    public void disableThreeTabs(){
        brakeLinesCheckBox.setEnabled(false);
        electricLinesCheckBox.setEnabled(false);
        driveLineCheckBox.setEnabled(false);
        couplingDevicesCheckBox.setEnabled(false);
        tiresWheelsRimsCheckBox.setEnabled(false);
        suspensionCheckBox.setEnabled(false);
        bodyCheckBox.setEnabled(false);
        glassCheckBox.setEnabled(false);
        fuelSystemCheckBox.setEnabled(false);
        coolingSystemCheckBox.setEnabled(false);
        engineCheckBox.setEnabled(false);
        leaksCheckBox.setEnabled(false);
        exhaustCheckBox.setEnabled(false);
        frameAssemblyCheckBox.setEnabled(false);
        headLightsCheckBox.setEnabled(false);
        tailLightsCheckBox.setEnabled(false);
        signalLightsCheckBox.setEnabled(false);
        clearanceLightsCheckBox.setEnabled(false);
        reflectorsCheckBox.setEnabled(false);
        airPressureCheckBox.setEnabled(false);
        oilPressureCheckBox.setEnabled(false);
        ammeterCheckBox.setEnabled(false);
        hornCheckBox.setEnabled(false);
        wipersCheckBox.setEnabled(false);
        parkingBrakesCheckBox.setEnabled(false);
        clutchCheckBox.setEnabled(false);
        transmissionCheckBox.setEnabled(false);
        rearViewMirrorCheckBox.setEnabled(false);
        steeringCheckBox.setEnabled(false);
        serviceBrakesCheckBox.setEnabled(false);
        speedometerCheckBox.setEnabled(false);
        otherCheckBox.setEnabled(false);
        otherEditText.setEnabled(false);
        currentTrailerNoEditText.setEnabled(false);
        brakesCheckBox.setEnabled(false);
        brakeConnectionsCheckBox.setEnabled(false);
        couplingDevices2CheckBox.setEnabled(false);
        couplingKingPinCheckBox.setEnabled(false);
        doorsCheckBox.setEnabled(false);
        hitchCheckBox.setEnabled(false);
        landingGearCheckBox.setEnabled(false);
        lightsAllCheckBox.setEnabled(false);
        roofCheckBox.setEnabled(false);
        suspension2CheckBox.setEnabled(false);
        tarpaulinCheckBox.setEnabled(false);
        tiresCheckBox.setEnabled(false);
        wheelsRimsCheckBox.setEnabled(false);
        other2CheckBox.setEnabled(false);
        other2EditText.setEnabled(false);
        reflectorTrianglesCheckBox.setEnabled(false);
        fireExtinguisherCheckBox.setEnabled(false);
        flagsCheckBox.setEnabled(false);
        spareBulbsCheckBox.setEnabled(false);
        spareFusesCheckBox.setEnabled(false);
        reflectors2CheckBox.setEnabled(false);
        tireChainsCheckBox.setEnabled(false);
        emergContactInfoCheckBox.setEnabled(false);
        firstAidKitCheckBox.setEnabled(false);
        seatBeltsCheckBox.setEnabled(false);
        mapCheckBox.setEnabled(false);
        radioCheckBox.setEnabled(false);
        cellPhoneCheckBox.setEnabled(false);
        flaresCheckBox.setEnabled(false);
        driverInitialsEditText.setEnabled(false);
    }


    /**
     * Disables only the header: trip type, the pre/interim/post radio buttons, trip number,
     * inspection date, truck unit, trailer number and both driver spinners. The odometer fields
     * are not included here; disableFields covers those.
     */
    public void disableHeader(){
        tripTypeSpinner.setEnabled(false);
        preTripRadioButton.setEnabled(false);
        interimRadioButton.setEnabled(false);
        postTripRadioButton.setEnabled(false);
        tripNumberEditText.setEnabled(false);
        inspDateEditText.setEnabled(false);
        truckUnitSpinner.setEnabled(false);
        trailerNoEditText.setEnabled(false);
        driverNo1Spinner.setEnabled(false);
        driverNo2Spinner.setEnabled(false);
    }


    /**
     * This method only ever enables fields or changes visibility; it never disables anything. Any
     * control it does not reach keeps its earlier state, so a full lock such as disableFields has
     * to run before it when a clean starting point matters. The sign-off fields are compared
     * against the exact strings "True" and "False". Any other value, including the initial empty
     * string, matches neither.
     */
    public void enableFields(){
        // While a trip is being edited, only bill of lading, shipper and commodity become
        // editable. Visibility, the sign-off buttons and the checklist are left untouched on this
        // path.
        if(EditTrip){
            billOfLadingNumbersEditText.setEnabled(true);
            shipperEditText.setEnabled(true);
            commodityEditText.setEnabled(true);
        }else {
            // The odometer fields open only while the driver has not signed off. Once the driver
            // has signed, the readings stay locked.
            if (DriverSignoff.equals("False")) {
                startingODOEditText.setEnabled(true);
                endingODOEditText.setEnabled(true);
                milesTodayEditText.setEnabled(true);
            }

            // The edit button is hidden on every non-edit pass, whatever the sign-off state.
            btnEditInspection.setVisibility(View.GONE);
            // A post-trip inspection hides starting odometer and miles today together with their
            // labels, so only the ending odometer is shown. Nothing on the shown paths makes them
            // visible again for another inspection type.
            if (InspectionType.equals("POST")) {
                startingODOEditText.setVisibility(View.GONE);
                milesTodayEditText.setVisibility(View.GONE);
                startingODOTextView.setVisibility(View.GONE);
                milesTodayTextView.setVisibility(View.GONE);
            }
            // The sign-off button and the initials row swap places. Both views stay in the layout,
            // as INVISIBLE rather than GONE, so the layout does not shift. With a value other than
            // "True", the else branch runs and the sign-off button is shown.
            if (DriverSignoff.equals("True")) {
                btnSignOffDriver.setVisibility(View.INVISIBLE);
                forDriverInitialsTextView.setVisibility(View.VISIBLE);
                driverInitialsEditText.setVisibility(View.VISIBLE);
            } else {
                btnSignOffDriver.setVisibility(View.VISIBLE);
                forDriverInitialsTextView.setVisibility(View.INVISIBLE);
                driverInitialsEditText.setVisibility(View.INVISIBLE);
            }
            // The whole checklist, its "other" texts, the current trailer number and the load
            // details become editable only while the driver sign-off is exactly "False". A value
            // other than "True" or "False" shows the sign-off button above but leaves these fields
            // as they were.
            if (DriverSignoff.equals("False")) {
                billOfLadingNumbersEditText.setEnabled(true);
                shipperEditText.setEnabled(true);
                commodityEditText.setEnabled(true);
                brakeLinesCheckBox.setEnabled(true);
                electricLinesCheckBox.setEnabled(true);
                driveLineCheckBox.setEnabled(true);
                couplingDevicesCheckBox.setEnabled(true);
                tiresWheelsRimsCheckBox.setEnabled(true);
                suspensionCheckBox.setEnabled(true);
                bodyCheckBox.setEnabled(true);
                glassCheckBox.setEnabled(true);
                fuelSystemCheckBox.setEnabled(true);
                coolingSystemCheckBox.setEnabled(true);
                engineCheckBox.setEnabled(true);
                leaksCheckBox.setEnabled(true);
                exhaustCheckBox.setEnabled(true);
                frameAssemblyCheckBox.setEnabled(true);
                headLightsCheckBox.setEnabled(true);
                tailLightsCheckBox.setEnabled(true);
                signalLightsCheckBox.setEnabled(true);
                clearanceLightsCheckBox.setEnabled(true);
                reflectorsCheckBox.setEnabled(true);
                airPressureCheckBox.setEnabled(true);
                oilPressureCheckBox.setEnabled(true);
                ammeterCheckBox.setEnabled(true);
                hornCheckBox.setEnabled(true);
                wipersCheckBox.setEnabled(true);
                parkingBrakesCheckBox.setEnabled(true);
                clutchCheckBox.setEnabled(true);
                transmissionCheckBox.setEnabled(true);
                rearViewMirrorCheckBox.setEnabled(true);
                steeringCheckBox.setEnabled(true);
                serviceBrakesCheckBox.setEnabled(true);
                speedometerCheckBox.setEnabled(true);
                otherCheckBox.setEnabled(true);
                otherEditText.setEnabled(true);
                currentTrailerNoEditText.setEnabled(true);
                brakesCheckBox.setEnabled(true);
                brakeConnectionsCheckBox.setEnabled(true);
                couplingDevices2CheckBox.setEnabled(true);
                couplingKingPinCheckBox.setEnabled(true);
                doorsCheckBox.setEnabled(true);
                hitchCheckBox.setEnabled(true);
                landingGearCheckBox.setEnabled(true);
                lightsAllCheckBox.setEnabled(true);
                roofCheckBox.setEnabled(true);
                suspension2CheckBox.setEnabled(true);
                tarpaulinCheckBox.setEnabled(true);
                tiresCheckBox.setEnabled(true);
                wheelsRimsCheckBox.setEnabled(true);
                other2CheckBox.setEnabled(true);
                other2EditText.setEnabled(true);
                reflectorTrianglesCheckBox.setEnabled(true);
                fireExtinguisherCheckBox.setEnabled(true);
                flagsCheckBox.setEnabled(true);
                spareBulbsCheckBox.setEnabled(true);
                spareFusesCheckBox.setEnabled(true);
                reflectors2CheckBox.setEnabled(true);
                tireChainsCheckBox.setEnabled(true);
                emergContactInfoCheckBox.setEnabled(true);
                firstAidKitCheckBox.setEnabled(true);
                seatBeltsCheckBox.setEnabled(true);
                mapCheckBox.setEnabled(true);
                radioCheckBox.setEnabled(true);
                cellPhoneCheckBox.setEnabled(true);
                flaresCheckBox.setEnabled(true);
            }
            // Notes are enabled on every non-edit pass, even after every sign-off.
            inspectionNotesEditText.setEnabled(true);

            // Mechanic and reviewing steps run only when the driver sign-off is anything but
            // "False". A value other than "True" or "False" therefore also reaches them.
            if (!DriverSignoff.equals("False")) {
                // A mechanic (flag equal to 1) gets the sign-off button and the two defect radio
                // buttons, but only while the mechanic sign-off is exactly "False". Any other
                // mechanic state leaves them untouched.
                if (eTrackMobileSharedPreferences.getIsMechanic() == 1) {
                    if (MechanicSignoff.equals("False")) {
                        btnSignOffMechanic.setVisibility(View.VISIBLE);
                        mechanicNotSignedoffTextView.setVisibility(View.INVISIBLE);
                        aboveDefectsCorrectedRadioButton.setEnabled(true);
                        aboveDefectsNotNeedBeRadioButton.setEnabled(true);
                    }
                } else {
                    // A non-mechanic sees reviewing controls only if reviewing sign-off is still
                    // "False" and the preference requires it (equal to 1). Otherwise nothing here
                    // changes.
                    if (ReviewingSignoff.equals("False") && eTrackMobileSharedPreferences.getReviewingSignoffRequired() == 1){
                        // Reviewing may be signed only after the mechanic has signed. Until then
                        // the reviewing button stays invisible.
                        if (MechanicSignoff.equals("True")) {
                            btnSignOffReviewing.setVisibility(View.VISIBLE);
                            reviewingNotSignedoffTextView.setVisibility(View.INVISIBLE);
                        } else{
                            // The not-signed-off label is also made invisible here, so neither the
                            // button nor the label shows while the mechanic has not yet signed.
                            btnSignOffReviewing.setVisibility(View.INVISIBLE);
                            reviewingNotSignedoffTextView.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }
        }
    }


    /**
     * Disables every input on the screen, including header, odometer, load details, checklist,
     * notes, all three initials fields and both defect radio buttons. It changes no visibility and
     * does not disable the sign-off or edit buttons, so those stay clickable if visible.
     */
    public void disableFields(){
        preTripRadioButton.setEnabled(false);
        interimRadioButton.setEnabled(false);
        postTripRadioButton.setEnabled(false);
        tripNumberEditText.setEnabled(false);
        inspDateEditText.setEnabled(false);
        startingODOEditText.setEnabled(false);
        endingODOEditText.setEnabled(false);
        milesTodayEditText.setEnabled(false);
        tripTypeSpinner.setEnabled(false);
        truckUnitSpinner.setEnabled(false);
        trailerNoEditText.setEnabled(false);
        driverNo1Spinner.setEnabled(false);
        driverNo2Spinner.setEnabled(false);
        billOfLadingNumbersEditText.setEnabled(false);
        shipperEditText.setEnabled(false);
        commodityEditText.setEnabled(false);
        brakeLinesCheckBox.setEnabled(false);
        electricLinesCheckBox.setEnabled(false);
        driveLineCheckBox.setEnabled(false);
        couplingDevicesCheckBox.setEnabled(false);
        tiresWheelsRimsCheckBox.setEnabled(false);
        suspensionCheckBox.setEnabled(false);
        bodyCheckBox.setEnabled(false);
        glassCheckBox.setEnabled(false);
        fuelSystemCheckBox.setEnabled(false);
        coolingSystemCheckBox.setEnabled(false);
        engineCheckBox.setEnabled(false);
        leaksCheckBox.setEnabled(false);
        exhaustCheckBox.setEnabled(false);
        frameAssemblyCheckBox.setEnabled(false);
        headLightsCheckBox.setEnabled(false);
        tailLightsCheckBox.setEnabled(false);
        signalLightsCheckBox.setEnabled(false);
        clearanceLightsCheckBox.setEnabled(false);
        reflectorsCheckBox.setEnabled(false);
        airPressureCheckBox.setEnabled(false);
        oilPressureCheckBox.setEnabled(false);
        ammeterCheckBox.setEnabled(false);
        hornCheckBox.setEnabled(false);
        wipersCheckBox.setEnabled(false);
        parkingBrakesCheckBox.setEnabled(false);
        clutchCheckBox.setEnabled(false);
        transmissionCheckBox.setEnabled(false);
        rearViewMirrorCheckBox.setEnabled(false);
        steeringCheckBox.setEnabled(false);
        serviceBrakesCheckBox.setEnabled(false);
        speedometerCheckBox.setEnabled(false);
        otherCheckBox.setEnabled(false);
        otherEditText.setEnabled(false);
        currentTrailerNoEditText.setEnabled(false);
        brakesCheckBox.setEnabled(false);
        brakeConnectionsCheckBox.setEnabled(false);
        couplingDevices2CheckBox.setEnabled(false);
        couplingKingPinCheckBox.setEnabled(false);
        doorsCheckBox.setEnabled(false);
        hitchCheckBox.setEnabled(false);
        landingGearCheckBox.setEnabled(false);
        lightsAllCheckBox.setEnabled(false);
        roofCheckBox.setEnabled(false);
        suspension2CheckBox.setEnabled(false);
        tarpaulinCheckBox.setEnabled(false);
        tiresCheckBox.setEnabled(false);
        wheelsRimsCheckBox.setEnabled(false);
        other2CheckBox.setEnabled(false);
        other2EditText.setEnabled(false);
        reflectorTrianglesCheckBox.setEnabled(false);
        fireExtinguisherCheckBox.setEnabled(false);
        flagsCheckBox.setEnabled(false);
        spareBulbsCheckBox.setEnabled(false);
        spareFusesCheckBox.setEnabled(false);
        reflectors2CheckBox.setEnabled(false);
        tireChainsCheckBox.setEnabled(false);
        emergContactInfoCheckBox.setEnabled(false);
        firstAidKitCheckBox.setEnabled(false);
        seatBeltsCheckBox.setEnabled(false);
        mapCheckBox.setEnabled(false);
        radioCheckBox.setEnabled(false);
        cellPhoneCheckBox.setEnabled(false);
        flaresCheckBox.setEnabled(false);
        inspectionNotesEditText.setEnabled(false);
        driverInitialsEditText.setEnabled(false);
        mechanicInitialsEditText.setEnabled(false);
        reviewingInitialsEditText.setEnabled(false);
        aboveDefectsCorrectedRadioButton.setEnabled(false);
        aboveDefectsNotNeedBeRadioButton.setEnabled(false);
    }

	
	// Fills the inspection screen from the saved values and shows or hides the controls
	// according to the sign-off state and the user's role.
	public void setupInformation() {
		this.tripNumberEditText.setText(this.TripNumber);
		this.inspDateEditText.setText(this.InspectionDateTime);
		// The type strings are matched exactly and case-sensitively. Only "PRE" and "INTRIM"
		// (spelled this way) select pre-trip or interim. Any other value, including an
		// unrecognised one, falls through to post-trip. A null InspectionType throws here, before
		// any field is filled.
		if (this.InspectionType.equals("PRE")) {
			this.preTripRadioButton.setChecked(true);
			this.endingODOEditText.setVisibility(View.INVISIBLE);
			this.milesTodayEditText.setVisibility(View.INVISIBLE);
			this.endingODOTextView.setVisibility(View.INVISIBLE);
			this.milesTodayTextView.setVisibility(View.INVISIBLE);
		} else if (this.InspectionType.equals("INTRIM")) {
			this.interimRadioButton.setChecked(true);
			this.endingODOEditText.setVisibility(View.INVISIBLE);
			this.milesTodayEditText.setVisibility(View.INVISIBLE);
			this.endingODOTextView.setVisibility(View.INVISIBLE);
			this.milesTodayTextView.setVisibility(View.INVISIBLE);
		} else {
			this.postTripRadioButton.setChecked(true);
			// Post-trip uses GONE for the starting odometer so its space collapses. Elsewhere
			// INVISIBLE keeps the layout slot, so the remaining fields stay in their positions.
			this.startingODOEditText.setVisibility(View.GONE);
			this.milesTodayEditText.setVisibility(View.INVISIBLE);
			this.startingODOTextView.setVisibility(View.GONE);
			this.milesTodayTextView.setVisibility(View.INVISIBLE);
		}
		// The odometer and mileage texts are set whether or not their views were just hidden.
		// Hidden fields therefore still hold the saved values.
		this.startingODOEditText.setText(this.StartODO);
		this.endingODOEditText.setText(this.EndODO);
		this.milesTodayEditText.setText(this.MilesToday);
		
		this.trailerNoEditText.setText(this.TripTrailerID);
		this.billOfLadingNumbersEditText.setText(this.ShippingDocuments);
		this.shipperEditText.setText(this.Shippers);
		this.commodityEditText.setText(this.Commodity);
		this.startingODOForTripEditText.setText(this.StartingODO);
		this.endingODOForTripEditText.setText(this.EndingODO);
		this.totalMilesForTripEditText.setText(this.TotalMiles);
		
		ETrackCertifiedUIAssist.setCheckBoxIfTrueOnlyFromString(this.BrakeLines, this.brakeLinesCheckBox);
		ETrackCertifiedUIAssist.setCheckBoxIfTrueOnlyFromString(this.ElectricLines, this.electricLinesCheckBox);
		ETrackCertifiedUIAssist.setCheckBoxIfTrueOnlyFromString(this.DriveLine, this.driveLineCheckBox);
		ETrackCertifiedUIAssist.setCheckBoxIfTrueOnlyFromString(this.CouplingDevices, this.couplingDevicesCheckBox);
		ETrackCertifiedUIAssist.setCheckBoxIfTrueOnlyFromString(this.TiresWheelsRims, this.tiresWheelsRimsCheckBox);
		ETrackCertifiedUIAssist.setCheckBoxIfTrueOnlyFromString(this.Suspension, this.suspensionCheckBox);
		ETrackCertifiedUIAssist.setCheckBoxIfTrueOnlyFromString(this.Body, this.bodyCheckBox);
		ETrackCertifiedUIAssist.setCheckBoxIfTrueOnlyFromString(this.Glass, this.glassCheckBox);
		ETrackCertifiedUIAssist.setCheckBoxIfTrueOnlyFromString(this.FuelSystem, this.fuelSystemCheckBox);
		ETrackCertifiedUIAssist.setCheckBoxIfTrueOnlyFromString(this.CoolingSystem, this.coolingSystemCheckBox);
		ETrackCertifiedUIAssist.setCheckBoxIfTrueOnlyFromString(this.Engine, this.engineCheckBox);
		ETrackCertifiedUIAssist.setCheckBoxIfTrueOnlyFromString(this.Leaks, this.leaksCheckBox);
		ETrackCertifiedUIAssist.setCheckBoxIfTrueOnlyFromString(this.Exhaust, this.exhaustCheckBox);
		ETrackCertifiedUIAssist.setCheckBoxIfTrueOnlyFromString(this.FrameAssembly, this.frameAssemblyCheckBox);
		ETrackCertifiedUIAssist.setCheckBoxIfTrueOnlyFromString(this.HeadLights, this.headLightsCheckBox);
		ETrackCertifiedUIAssist.setCheckBoxIfTrueOnlyFromString(this.TailLights, this.tailLightsCheckBox);
		ETrackCertifiedUIAssist.setCheckBoxIfTrueOnlyFromString(this.SignalLights, this.signalLightsCheckBox);
		ETrackCertifiedUIAssist.setCheckBoxIfTrueOnlyFromString(this.ClearanceLights, this.clearanceLightsCheckBox);
		ETrackCertifiedUIAssist.setCheckBoxIfTrueOnlyFromString(this.Reflectors, this.reflectorsCheckBox);
		ETrackCertifiedUIAssist.setCheckBoxIfTrueOnlyFromString(this.AirPressure, this.airPressureCheckBox);
		ETrackCertifiedUIAssist.setCheckBoxIfTrueOnlyFromString(this.OilPressure, this.oilPressureCheckBox);
		ETrackCertifiedUIAssist.setCheckBoxIfTrueOnlyFromString(this.Ammeter, this.ammeterCheckBox);
		ETrackCertifiedUIAssist.setCheckBoxIfTrueOnlyFromString(this.Horn, this.hornCheckBox);
		ETrackCertifiedUIAssist.setCheckBoxIfTrueOnlyFromString(this.Wipers, this.wipersCheckBox);
		ETrackCertifiedUIAssist.setCheckBoxIfTrueOnlyFromString(this.ParkingBrakes, this.parkingBrakesCheckBox);
		ETrackCertifiedUIAssist.setCheckBoxIfTrueOnlyFromString(this.Clutch, this.clutchCheckBox);
		ETrackCertifiedUIAssist.setCheckBoxIfTrueOnlyFromString(this.Transmission, this.transmissionCheckBox);
		ETrackCertifiedUIAssist.setCheckBoxIfTrueOnlyFromString(this.RearViewMirror, this.rearViewMirrorCheckBox);
		ETrackCertifiedUIAssist.setCheckBoxIfTrueOnlyFromString(this.Steering, this.steeringCheckBox);
		ETrackCertifiedUIAssist.setCheckBoxIfTrueOnlyFromString(this.ServiceBrakes, this.serviceBrakesCheckBox);
		ETrackCertifiedUIAssist.setCheckBoxIfTrueOnlyFromString(this.Speedometer, this.speedometerCheckBox);
		ETrackCertifiedUIAssist.setCheckBoxIfTrueOnlyFromString(this.Other, this.otherCheckBox);
		this.otherEditText.setText(this.OtherNote);
		this.currentTrailerNoEditText.setText(this.InspTrailerID);
		
		ETrackCertifiedUIAssist.setCheckBoxIfTrueOnlyFromString(this.TrailerBrakes, this.brakesCheckBox);
		ETrackCertifiedUIAssist.setCheckBoxIfTrueOnlyFromString(this.TrailerBrakeConnections, this.brakeConnectionsCheckBox);
		ETrackCertifiedUIAssist.setCheckBoxIfTrueOnlyFromString(this.TrailerCouplingDevices, this.couplingDevices2CheckBox);
		ETrackCertifiedUIAssist.setCheckBoxIfTrueOnlyFromString(this.TrailerKingPin, this.couplingKingPinCheckBox);
		ETrackCertifiedUIAssist.setCheckBoxIfTrueOnlyFromString(this.TrailerDoors, this.doorsCheckBox);
		ETrackCertifiedUIAssist.setCheckBoxIfTrueOnlyFromString(this.TrailerHitch, this.hitchCheckBox);
		ETrackCertifiedUIAssist.setCheckBoxIfTrueOnlyFromString(this.TrailerLandingGear, this.landingGearCheckBox);
		ETrackCertifiedUIAssist.setCheckBoxIfTrueOnlyFromString(this.TrailerLightsAll, this.lightsAllCheckBox);
		ETrackCertifiedUIAssist.setCheckBoxIfTrueOnlyFromString(this.TrailerRoof, this.roofCheckBox);
		ETrackCertifiedUIAssist.setCheckBoxIfTrueOnlyFromString(this.TrailerSuspension, this.suspension2CheckBox);
		ETrackCertifiedUIAssist.setCheckBoxIfTrueOnlyFromString(this.TrailerTarpaulin, this.tarpaulinCheckBox);
		ETrackCertifiedUIAssist.setCheckBoxIfTrueOnlyFromString(this.TrailerTires, this.tiresCheckBox);
		ETrackCertifiedUIAssist.setCheckBoxIfTrueOnlyFromString(this.TrailerWheelsRims, this.wheelsRimsCheckBox);
		ETrackCertifiedUIAssist.setCheckBoxIfTrueOnlyFromString(this.TrailerOther, this.other2CheckBox);
		this.other2EditText.setText(this.TrailerOtherNote);
		
		ETrackCertifiedUIAssist.setCheckBoxIfTrueOnlyFromString(this.ReflectorTriangles, this.reflectorTrianglesCheckBox);
		ETrackCertifiedUIAssist.setCheckBoxIfTrueOnlyFromString(this.FireExtinguisher, this.fireExtinguisherCheckBox);
		ETrackCertifiedUIAssist.setCheckBoxIfTrueOnlyFromString(this.Flags, this.flagsCheckBox);
		ETrackCertifiedUIAssist.setCheckBoxIfTrueOnlyFromString(this.SpareBulbs, this.spareBulbsCheckBox);
		ETrackCertifiedUIAssist.setCheckBoxIfTrueOnlyFromString(this.SpareFuses, this.spareFusesCheckBox);
		ETrackCertifiedUIAssist.setCheckBoxIfTrueOnlyFromString(this.EmergencyReflectors, this.reflectors2CheckBox);
		ETrackCertifiedUIAssist.setCheckBoxIfTrueOnlyFromString(this.TireChains, this.tireChainsCheckBox);
		ETrackCertifiedUIAssist.setCheckBoxIfTrueOnlyFromString(this.EmergencyContactInfo, this.emergContactInfoCheckBox);
		ETrackCertifiedUIAssist.setCheckBoxIfTrueOnlyFromString(this.FirstAidKit, this.firstAidKitCheckBox);
		ETrackCertifiedUIAssist.setCheckBoxIfTrueOnlyFromString(this.SeatBelts, this.seatBeltsCheckBox);
		ETrackCertifiedUIAssist.setCheckBoxIfTrueOnlyFromString(this.Map, this.mapCheckBox);
		ETrackCertifiedUIAssist.setCheckBoxIfTrueOnlyFromString(this.Radio, this.radioCheckBox);
		ETrackCertifiedUIAssist.setCheckBoxIfTrueOnlyFromString(this.CellPhone, this.cellPhoneCheckBox);
		ETrackCertifiedUIAssist.setCheckBoxIfTrueOnlyFromString(this.Flares, this.flaresCheckBox);
		this.inspectionNotesEditText.setText(this.TripInspectionNotes);
		
		// Sign-off flags are the strings "True"/"False" compared case-sensitively. Any other
		// value, such as "true", counts as not signed. A null flag throws.
		if (this.DriverSignoff.equals("True")) {
			this.btnSignOffDriver.setVisibility(View.INVISIBLE);
			this.forDriverInitialsTextView.setVisibility(View.VISIBLE);
			this.driverInitialsEditText.setVisibility(View.VISIBLE);
		} else {
			this.btnSignOffDriver.setVisibility(View.VISIBLE);
			this.forDriverInitialsTextView.setVisibility(View.INVISIBLE);
			this.driverInitialsEditText.setVisibility(View.INVISIBLE);
		}
		// The driver's name is written even when the initials field is hidden, so it is ready if
		// the field is shown later.
		this.driverInitialsEditText.setText(this.DriverName);
		
		// The role is stored as an int. Only the value 1 takes the mechanic layout; every other
		// value gets the non-mechanic layout below.
		if (this.eTrackMobileSharedPreferences.getIsMechanic() == 1) {
			// The mechanic sign-off button is hidden in both role branches, so it never shows from
			// this method.
			this.btnSignOffMechanic.setVisibility(View.INVISIBLE);
			
			this.mechanicInitialsEditText.setText(this.MechanicName);
			
			// For a mechanic, the mechanic initials are shown only after the mechanic sign-off.
			// Until then the not-signed-off label takes their place.
			if (this.MechanicSignoff.equals("True")) {
				this.mechanicNotSignedoffTextView.setVisibility(View.INVISIBLE);
				this.forMechanicInitialsTextView.setVisibility(View.VISIBLE);
				this.mechanicInitialsEditText.setVisibility(View.VISIBLE);
			} else {
				this.mechanicNotSignedoffTextView.setVisibility(View.VISIBLE);
				this.forMechanicInitialsTextView.setVisibility(View.INVISIBLE);
				this.mechanicInitialsEditText.setVisibility(View.INVISIBLE);
			}
			
			this.forMechanicTextView.setVisibility(View.VISIBLE);
			this.forMechanicSignoffTextView.setVisibility(View.VISIBLE);
			this.aboveDefectsCorrectedRadioButton.setVisibility(View.VISIBLE);
			this.aboveDefectsNotNeedBeRadioButton.setVisibility(View.VISIBLE);
			// In the mechanic layout the whole reviewing section is hidden, whatever
			// ReviewingSignoff holds.
			this.btnSignOffReviewing.setVisibility(View.INVISIBLE);
			this.reviewingInitialsEditText.setText(this.ReviewingName);
			this.reviewingNotSignedoffTextView.setVisibility(View.INVISIBLE);
			this.forReviewingTextView.setVisibility(View.INVISIBLE);
			this.forReviewingSignoffTextView.setVisibility(View.INVISIBLE);
			this.reviewingInitialsEditText.setVisibility(View.INVISIBLE);
			this.forReviewingInitialsTextView.setVisibility(View.INVISIBLE);
			
			// Fields are enabled before the sign-off checks below. This order lets
			// disableThreeTabs and disableFields override it; moving this call later would
			// re-enable locked fields.
			enableFields();
			
			this.btnCancelDriver.setVisibility(View.INVISIBLE);
			this.btnCancelMechanic.setVisibility(View.INVISIBLE);
			this.btnCancelReviewing.setVisibility(View.INVISIBLE);
			
			this.btnDashboardDriver.setVisibility(View.INVISIBLE);
			this.btnDashboardMechanic.setVisibility(View.INVISIBLE);
			this.btnDashboardReviewing.setVisibility(View.INVISIBLE);
			
			// The Cancel/Dashboard pair is picked from the visibility set just above, so this
			// block must stay after those assignments. In the mechanic branch forReviewingTextView
			// is always INVISIBLE and forMechanicTextView always VISIBLE, so the mechanic pair is
			// always the one shown.
			if (this.forReviewingTextView.getVisibility() == View.VISIBLE) {
				this.btnCancelReviewing.setVisibility(View.VISIBLE);
				this.btnDashboardReviewing.setVisibility(View.VISIBLE);
			} else if (this.forMechanicTextView.getVisibility() == View.VISIBLE) {
				this.btnCancelMechanic.setVisibility(View.VISIBLE);
				this.btnDashboardMechanic.setVisibility(View.VISIBLE);
			} else {
				this.btnCancelDriver.setVisibility(View.VISIBLE);
				this.btnDashboardDriver.setVisibility(View.VISIBLE);
			}
			
			// Once the driver has signed, the three tabs are locked. The edit button stays only
			// while the inspection is not "False" and the mechanic has not signed. After the
			// mechanic signs, all fields are locked as well.
			if (this.DriverSignoff.equals("True")) {
				disableThreeTabs();
				
				// Only the exact string "False" hides the button. Any other InspectionFailed value
				// leaves it visible.
				if (this.InspectionFailed.equals("False")) {
					this.btnEditInspection.setVisibility(View.GONE);
				}
				if (this.MechanicSignoff.equals("True")) {
					disableFields();
					this.btnEditInspection.setVisibility(View.GONE);
				}
			}
		} else {
			this.btnSignOffMechanic.setVisibility(View.INVISIBLE);
			
			this.mechanicInitialsEditText.setText(this.MechanicName);
			
			// At most one of the two radio buttons is checked, and "corrected" wins if both flags
			// are "True". If neither flag is "True", neither button is touched here, so any
			// earlier check state is kept.
			if (this.AboveDefectsCorrected.equals("True")) {
				this.aboveDefectsCorrectedRadioButton.setChecked(true);
			} else if (this.AboveDefectsNotNeedBe.equals("True")) {
				this.aboveDefectsNotNeedBeRadioButton.setChecked(true);
			}
			
			this.btnSignOffReviewing.setVisibility(View.INVISIBLE);
			this.reviewingInitialsEditText.setText(this.ReviewingName);
			
			// The mechanic and reviewing sections appear for a non-mechanic only when the
			// inspection failed and the preference requires reviewing sign-off (value 1).
			// Otherwise the whole block below is hidden.
			if (this.InspectionFailed.equals("True") && this.eTrackMobileSharedPreferences.getReviewingSignoffRequired() == 1) {
				
				// In this path the mechanic initials are always shown, even when MechanicSignoff
				// is not "True". The not-signed-off label is hidden either way.
				this.mechanicNotSignedoffTextView.setVisibility(View.INVISIBLE);
				this.forMechanicInitialsTextView.setVisibility(View.VISIBLE);
				this.mechanicInitialsEditText.setVisibility(View.VISIBLE);
				
				// The reviewing section appears only after the mechanic has signed. Before that,
				// every reviewing view stays hidden.
				if (this.MechanicSignoff.equals("True")) {
					if (this.ReviewingSignoff.equals("True")) {
						this.reviewingNotSignedoffTextView.setVisibility(View.INVISIBLE);
						this.forReviewingInitialsTextView.setVisibility(View.VISIBLE);
						this.reviewingInitialsEditText.setVisibility(View.VISIBLE);
					} else {
						this.reviewingNotSignedoffTextView.setVisibility(View.VISIBLE);
						this.forReviewingInitialsTextView.setVisibility(View.INVISIBLE);
						this.reviewingInitialsEditText.setVisibility(View.INVISIBLE);
						
						// Fields are enabled only in the state where the mechanic has signed and
						// the reviewer has not. Later checks may still lock them.
						enableFields();
					}
					
					this.forReviewingTextView.setVisibility(View.VISIBLE);
					this.forReviewingSignoffTextView.setVisibility(View.VISIBLE);
				} else {
					this.reviewingNotSignedoffTextView.setVisibility(View.INVISIBLE);
					this.forReviewingTextView.setVisibility(View.INVISIBLE);
					this.forReviewingSignoffTextView.setVisibility(View.INVISIBLE);
					this.reviewingInitialsEditText.setVisibility(View.INVISIBLE);
					this.forReviewingInitialsTextView.setVisibility(View.INVISIBLE);
				}
				
				this.forMechanicTextView.setVisibility(View.VISIBLE);
				this.forMechanicSignoffTextView.setVisibility(View.VISIBLE);
				this.aboveDefectsCorrectedRadioButton.setVisibility(View.VISIBLE);
				this.aboveDefectsNotNeedBeRadioButton.setVisibility(View.VISIBLE);
			} else {
				// When reviewing sign-off is not required or the inspection did not fail, every
				// mechanic and reviewing view is hidden. The mechanic and reviewing names set
				// above are then kept but not shown.
				this.mechanicNotSignedoffTextView.setVisibility(View.INVISIBLE);
				this.forMechanicTextView.setVisibility(View.INVISIBLE);
				this.forMechanicSignoffTextView.setVisibility(View.INVISIBLE);
				this.mechanicInitialsEditText.setVisibility(View.INVISIBLE);
				this.forMechanicInitialsTextView.setVisibility(View.INVISIBLE);
				this.aboveDefectsCorrectedRadioButton.setVisibility(View.INVISIBLE);
				this.aboveDefectsNotNeedBeRadioButton.setVisibility(View.INVISIBLE);
				this.reviewingNotSignedoffTextView.setVisibility(View.INVISIBLE);
				this.forReviewingTextView.setVisibility(View.INVISIBLE);
				this.forReviewingSignoffTextView.setVisibility(View.INVISIBLE);
				this.reviewingInitialsEditText.setVisibility(View.INVISIBLE);
				this.forReviewingInitialsTextView.setVisibility(View.INVISIBLE);
			}
			
			this.btnCancelDriver.setVisibility(View.INVISIBLE);
			this.btnCancelMechanic.setVisibility(View.INVISIBLE);
			this.btnCancelReviewing.setVisibility(View.INVISIBLE);
			
			this.btnDashboardDriver.setVisibility(View.INVISIBLE);
			this.btnDashboardMechanic.setVisibility(View.INVISIBLE);
			this.btnDashboardReviewing.setVisibility(View.INVISIBLE);
			
			// Same rule as the mechanic branch. The reviewing pair wins when the reviewing section
			// is visible, then the mechanic pair, else the driver pair. This depends on the
			// visibility set above, so the order must be kept.
			if (this.forReviewingTextView.getVisibility() == View.VISIBLE) {
				this.btnCancelReviewing.setVisibility(View.VISIBLE);
				this.btnDashboardReviewing.setVisibility(View.VISIBLE);
			} else if (this.forMechanicTextView.getVisibility() == View.VISIBLE) {
				this.btnCancelMechanic.setVisibility(View.VISIBLE);
				this.btnDashboardMechanic.setVisibility(View.VISIBLE);
			} else {
				this.btnCancelDriver.setVisibility(View.VISIBLE);
				this.btnDashboardDriver.setVisibility(View.VISIBLE);
			}
			
			// After the driver signs, the three tabs are locked in the non-mechanic layout too.
			if (this.DriverSignoff.equals("True")) {
				disableThreeTabs();
				
				// With reviewing required, the edit button survives only in one state: the
				// inspection is not "False", the mechanic has signed, and the reviewer has not. A
				// reviewing sign-off also locks every field.
				if (this.eTrackMobileSharedPreferences.getReviewingSignoffRequired() == 1) {
					if (this.InspectionFailed.equals("False")) {
						this.btnEditInspection.setVisibility(View.GONE);
					}
					if (!this.MechanicSignoff.equals("True")) {
						this.btnEditInspection.setVisibility(View.GONE);
					}
					if (this.ReviewingSignoff.equals("True")) {
						disableFields();
						this.btnEditInspection.setVisibility(View.GONE);
					}
				} else {
					// Without required reviewing, the edit button is always hidden once the driver
					// has signed.
					this.btnEditInspection.setVisibility(View.GONE);
				}
			}
		}
	}


	/**
	 * Reads the form into the inspection fields, validates it and starts one of three background
	 * saves. Every rejection path dismisses the progress dialog and calls turnOnButtons() before
	 * showing its alert and returning, so the screen stays usable for a retry.
	 */
	public void saveInspection(String operation) {
	
	    ETrackCertifiedApplication myApp = ((ETrackCertifiedApplication)getApplication());
	    OperationInspection = operation;
		
		// The radio buttons are checked in this order, so POST wins over INTRIM, and PRE is the
		// fallback when neither is checked.
		if (postTripRadioButton.isChecked()) {
			InspectionType = "POST";
		}
		else if (interimRadioButton.isChecked()) {
			InspectionType = "INTRIM";
		}
		else {
			InspectionType = "PRE";
		}
		
		// ODO values are entered by hand when no ODO feed is used
		if ((eTrackMobileSharedPreferences.getTripUseFeedODO() == 0) || myApp.gECMConnectionID.equalsIgnoreCase("Manual Log"))
		{
			String aODOErrorText = "";
		
			// Both values stay 0 when a box is hidden or disabled, and the POST step below
			// reparses them from the stored strings.
			int aODOStartValue = 0;
			int aODOEndValue = 0;
			
			if ((startingODOEditText.isShown()) && startingODOEditText.isEnabled() ) 
			{
				StartODO = startingODOEditText.getText().toString();
				if (StartODO.length() == 0)
					aODOErrorText = getString(R.string.InspectionEntry_Starting_ODO_must_be_entered);
				else {
					// A non-numeric entry leaves the value at 0, so the check below reports it as
					// incorrect rather than throwing.
					try {
					    aODOStartValue = Integer.parseInt(StartODO);
					} catch (Exception e) {
						
					}
					if (aODOStartValue <= 0)
						aODOErrorText = getString(R.string.InspectionEntry_Starting_ODO_is_incorrect);
				}
			}
			
			// The ending check runs after the starting check, so when both fail only the
			// ending-ODO message is shown.
			if ((endingODOEditText.isShown()) && endingODOEditText.isEnabled() ) 
			{
				EndODO = endingODOEditText.getText().toString();
				if (EndODO.length() == 0)
					aODOErrorText = getString(R.string.InspectionEntry_Ending_ODO_must_be_entered);
				else {
					try {
					    aODOEndValue = Integer.parseInt(EndODO);
					} catch (Exception e) {
						
					}
					if (aODOEndValue <= 0)
						aODOErrorText = getString(R.string.InspectionEntry_Ending_ODO_is_incorrect);
				}	
			}

			// The alert's OK listener does nothing, so the user just corrects the entry and saves
			// again.
			if (aODOErrorText.length() != 0) {
				progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
				turnOnButtons();
				new AlertDialog.Builder(this)
					.setMessage(aODOErrorText)
					.setPositiveButton(getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
			    		public void onClick(DialogInterface dialog, int whichButton) {	
			    		}
			        })
		        .show();
				return;
			}
			
			if (milesTodayEditText.isShown()) 
				MilesToday = milesTodayEditText.getText().toString();
			
			// For a post-trip inspection the starting ODO is taken from LastPREStartingODO, not
			// from the form, and miles are derived from it. For example, a start of 120500 and an
			// end of 120780 give MilesToday "280". If either string fails to parse, the value
			// keeps whatever it held before, which may be 0 or the typed number.
			if (InspectionType.equals("POST")) {
				StartODO = LastPREStartingODO;
				try {
				    aODOStartValue = Integer.parseInt(StartODO);
				    aODOEndValue = Integer.parseInt(EndODO);
				}
				catch (Exception e) {		    	   
				}			
				int aMiles = aODOEndValue - aODOStartValue;
				MilesToday = Integer.toString(aMiles);			
			}
		}
		// These length limits are checked in a fixed order and only the first one exceeded is
		// reported. Trailer fields allow up to 64 characters, notes up to 1024, and shipper up to
		// 200.
		if (trailerNoEditText.getText().toString().length() > 64) {
			progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
			turnOnButtons();
			new AlertDialog.Builder(this)
				.setMessage(getString(R.string.InspectionEntry_Trailer_Number_field_maximum))
				.setPositiveButton(getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
		    		public void onClick(DialogInterface dialog, int whichButton) {	
		    		}
		        })
	        .show();
			return;			
		}
		if (billOfLadingNumbersEditText.getText().toString().length() > 100) {
			progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
			turnOnButtons();
			new AlertDialog.Builder(this)
				.setMessage(getString(R.string.InspectionEntry_Bill_of_Lading_Numbers_field_maximum))
				.setPositiveButton(getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
		    		public void onClick(DialogInterface dialog, int whichButton) {	
		    		}
		        })
	        .show();
			return;			
		}
		if (shipperEditText.getText().toString().length() > 200) {
			progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
			turnOnButtons();
			new AlertDialog.Builder(this)
				.setMessage(getString(R.string.InspectionEntry_Shipper_field_maximum))
				.setPositiveButton(getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
		    		public void onClick(DialogInterface dialog, int whichButton) {	
		    		}
		        })
	        .show();
			return;
		}
		if (commodityEditText.getText().toString().length() > 100) {
			progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
			turnOnButtons();
			new AlertDialog.Builder(this)
				.setMessage(getString(R.string.InspectionEntry_Commodity_field_maximum))
				.setPositiveButton(getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
		    		public void onClick(DialogInterface dialog, int whichButton) {	
		    		}
		        })
	        .show();
			return;
		}
		if (currentTrailerNoEditText.getText().toString().length() > 64) {
			progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
			turnOnButtons();
			new AlertDialog.Builder(this)
				.setMessage(getString(R.string.InspectionEntry_Current_Trailer_Number_field_maximum))
				.setPositiveButton(getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
		    		public void onClick(DialogInterface dialog, int whichButton) {	
		    		}
		        })
	        .show();
			return;			
		}		
		if (otherEditText.getText().toString().length() > 100) {
			progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
			turnOnButtons();
			new AlertDialog.Builder(this)
				.setMessage(getString(R.string.InspectionEntry_Truck_Other_field_maximum))
				.setPositiveButton(getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
		    		public void onClick(DialogInterface dialog, int whichButton) {	
		    		}
		        })
	        .show();
			return;
		}
		if (other2EditText.getText().toString().length() > 100) {
			progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
			turnOnButtons();
			new AlertDialog.Builder(this)
				.setMessage(getString(R.string.InspectionEntry_Trailer_Other_field_maximum))
				.setPositiveButton(getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
		    		public void onClick(DialogInterface dialog, int whichButton) {	
		    		}
		        })
	        .show();
			return;
		}		
		if (inspectionNotesEditText.getText().toString().length() > 1024) {
			progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
			turnOnButtons();
			new AlertDialog.Builder(this)
				.setMessage(getString(R.string.InspectionEntry_Inspection_Notes_field_maximum))
				.setPositiveButton(getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
		    		public void onClick(DialogInterface dialog, int whichButton) {	
		    		}
		        })
	        .show();
			return;
		}
		
		OtherNote = otherEditText.getText().toString();
		TrailerOtherNote = other2EditText.getText().toString();
		// This is reset to "False" before checkInspectionFailed() runs, so a failure flag from an
		// earlier save does not carry over.
		InspectionFailed = "False";
		
		checkInspectionFailed();
		
		// The trip's trailer is overwritten with the current trailer box on every inspection save,
		// not only when a trip is created.
		TripTrailerID = currentTrailerNoEditText.getText().toString();
	
		InspTrailerID = currentTrailerNoEditText.getText().toString();
		TripInspectionNotes = inspectionNotesEditText.getText().toString();
		DriverSignoff = "True";
		// The sign-off type chooses which background save runs. Reviewing and Mechanic record the
		// logged-in driverID as the signer, and any other value saves a driver inspection with the
		// mechanic sign-off set to "False".
		if (signOffType.equals("Reviewing")) {
			ReviewingSignoff = "True";
			ReviewingID = driverID;
			new updateTripInspectionReviewingSignoff().execute();
		}
		else
			if (signOffType.equals("Mechanic")) {
			
				// A mechanic must choose one of the two defect outcomes. When neither is chosen,
				// nothing is saved and nothing is returned early, because no code follows this
				// branch.
				if (!aboveDefectsCorrectedRadioButton.isChecked() && !aboveDefectsNotNeedBeRadioButton.isChecked()) {
					progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);			
					turnOnButtons();
					AlertDialog myDialog = new AlertDialog.Builder(this).create();
					myDialog.setMessage(getString(R.string.InspectionEntry_Please_select_whether_defects));
					myDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
			    	public void onClick(DialogInterface dialog, int which) {	
					}});
					myDialog.show();
				}
				else {
					MechanicSignoff = "True";
					MechanicID = driverID;
					new updateTripInspectionMechanicSignoff().execute();
				}
			}
			else {
				MechanicSignoff = "False";
				new saveTripInspection2().execute();
			}
		
	}

	
	/**
	 * Validates and fills the trip fields, then starts saveTrip2. When EditTrip is true, every
	 * check is skipped, and only the shipping documents, shippers, commodity and time-zone fields
	 * are refreshed before saving.
	 */
	public void saveTrip(String operation) {
		   
		OperationTrip = operation;
		
		if (!EditTrip) {
		    DirectConnectClientManager myDCCM = ETrackCertifiedApplication.myClientManager;
		    DirectConnectATSControlRecord[] aTSControlRecord = myDCCM.GetATSControlRecord();
		    // The trip's two drivers must match the logged-in driver and co-driver in either
		    // order. The check is passed when either login ID is empty, and it is skipped when no
		    // control record exists.
		    if (aTSControlRecord.length > 0) {
		    	String loginDriverID = aTSControlRecord[0].getLoginDriverID();
		    	String loginCoDriverID = aTSControlRecord[0].getLoginCoDriverID();
		    	if ((loginDriverID.equals("")) || (loginCoDriverID.equals("")) || ((Driver1ID.equalsIgnoreCase(loginDriverID)) && (Driver2ID.equalsIgnoreCase(loginCoDriverID))) 
		    			|| (((Driver2ID.equalsIgnoreCase(loginDriverID)) && Driver1ID.equalsIgnoreCase(loginCoDriverID)))) {
		    		// the trip's drivers match the logged-in drivers
		    	}
		    	else {
		    		progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);		
					turnOnButtons();
					AlertDialog myDialog = new AlertDialog.Builder(this).create();
					myDialog.setMessage(getString(R.string.InspectionEntry_A_trip_must_include_each_driver));
					myDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
		    		public void onClick(DialogInterface dialog, int which) {	
		    		}});
					myDialog.show();
		    		return;
		    	}
		    }
		    if (trailerNoEditText.getText().toString().length() > 64) {
				progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
				turnOnButtons();
				new AlertDialog.Builder(this)
					.setMessage(getString(R.string.InspectionEntry_Trailer_Number_field_maximum))
					.setPositiveButton(getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
			    		public void onClick(DialogInterface dialog, int whichButton) {	
			    		}
			        })
		        .show();
				return;			
			}
			if (billOfLadingNumbersEditText.getText().toString().length() > 100) {
				progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
				turnOnButtons();
				new AlertDialog.Builder(this)
					.setMessage(getString(R.string.InspectionEntry_Bill_of_Lading_Numbers_field_maximum))
					.setPositiveButton(getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
			    		public void onClick(DialogInterface dialog, int whichButton) {	
			    		}
			        })
		        .show();
				return;			
			}
			if (shipperEditText.getText().toString().length() > 200) {
				progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
				turnOnButtons();
				new AlertDialog.Builder(this)
					.setMessage(getString(R.string.InspectionEntry_Shipper_field_maximum))
					.setPositiveButton(getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
			    		public void onClick(DialogInterface dialog, int whichButton) {	
			    		}				        
			        })
		        .show();
				return;
			}
			if (commodityEditText.getText().toString().length() > 100) {
				progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
				turnOnButtons();
				new AlertDialog.Builder(this)
					.setMessage(getString(R.string.InspectionEntry_Commodity_field_maximum))
					.setPositiveButton(getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
			    		public void onClick(DialogInterface dialog, int whichButton) {	
			    		}
			        })
		        .show();
				return;
			}
			// An existing start time is kept, so re-saving does not move the trip's start.
			if (TripStartDateTime.equals(""))
				TripStartDateTime = ETrackCertifiedUtilities.getCalendarDateTimeNowAsString(eTrackMobileSharedPreferences.getDriverTimeZoneName());
			
			// This is reset on every save, so it is true only when this call closes the trip.
			TripIsEnding = false ;
			
			// A closable trip gets the current time as its end time. Otherwise an open trip keeps
			// its end time, or gets the far-future UNFINISHEDTRIPENDDATE marker when none is set
			// yet.
			if (isPostInspectionTripClosable(InspectionType, TripType, closeTripCheckBox))
				{
					TripEndDateTime = ETrackCertifiedUtilities.getCalendarDateTimeNowAsString(eTrackMobileSharedPreferences.getDriverTimeZoneName());
					TripIsEnding = true;
				}
				else
				if (TripEndDateTime.equals(""))
					TripEndDateTime = UNFINISHEDTRIPENDDATE;
		
			
			// The trip type and truck are checked after the end time is already set. A rejected
			// save therefore leaves TripEndDateTime changed, which the next attempt reuses.
			if (TripType.equals("")) {
				progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
				turnOnButtons();
				AlertDialog myDialog = new AlertDialog.Builder(this).create();
				myDialog.setMessage(getString(R.string.InspectionEntry_Please_enter_a_trip_type));
				myDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
		    		public void onClick(DialogInterface dialog, int which) {	
				}});
				myDialog.show();
				return;
			}
			if (VehicleID.equals("")) {
				progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
				turnOnButtons();
				AlertDialog myDialog = new AlertDialog.Builder(this).create();
				myDialog.setMessage(getString(R.string.InspectionEntry_Please_enter_a_truck));
				myDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
		    		public void onClick(DialogInterface dialog, int which) {	
				}});
				myDialog.show();
				return;
			}
			
			// Only an insert operation "I" takes the trailer from the trip trailer box. Other
			// operations keep the value that saveInspection set from the current trailer box.
			if (OperationTrip.equals("I"))
				TripTrailerID = trailerNoEditText.getText().toString();
	    	
	    		// Empty ODO and mileage boxes are stored as "0". Non-empty boxes are not read
	    		// here, so the fields keep their earlier values.
	    		if (startingODOForTripEditText.getText().toString().equals(""))
	    			StartingODO = "0";
	    		
	    		EmptyMiles = "";
	    		
	    		LoadedMiles = "";
	    		
	    		if (endingODOForTripEditText.getText().toString().equals(""))
	    			EndingODO = "0";
		
	    		if (totalMilesForTripEditText.getText().toString().equals(""))
	    			TotalMiles = "0";
		}
			
		ShippingDocuments = billOfLadingNumbersEditText.getText().toString();
		TripNotes = ""; 
		Shippers = shipperEditText.getText().toString();
		Commodity = commodityEditText.getText().toString();	
		
		// The driver's time-zone abbreviation and offset are captured at save time and sent with
		// the trip.
		TZAbbreviation = eTrackMobileSharedPreferences.getDriverTZAbbreviation();
		TimeZoneOffsetHours = eTrackMobileSharedPreferences.getDriverTimeZoneOffsetHours();

		// Every save marks the trip as active, including one that is being closed.
		Active = "1";
		new saveTrip2().execute();	
	}


    /**
     * Copies every checkbox into its string field and sets InspectionFailed to "True" if at least
     * one box is checked. With no box checked, every field and InspectionFailed end as "False".
     */
    public void checkInspectionFailed()
    {
        // Reset first so a failure from an earlier call does not stick once all boxes are cleared.
        // Each checked box below can only raise the flag, never lower it.
        InspectionFailed = "False";
        // Every block sets its field in both branches, so after this method no field keeps its
        // initial empty value.
        if (brakeLinesCheckBox.isChecked()) {
            BrakeLines = "True";
            InspectionFailed = "True";
        } else {
            BrakeLines = "False";
        }
        if (electricLinesCheckBox.isChecked()) {
            ElectricLines = "True";
            InspectionFailed = "True";
        } else {
            ElectricLines = "False";
        }
        if (driveLineCheckBox.isChecked()) {
            DriveLine = "True";
            InspectionFailed = "True";
        } else {
            DriveLine = "False";
        }
        if (couplingDevicesCheckBox.isChecked()) {
            CouplingDevices = "True";
            InspectionFailed = "True";
        } else {
            CouplingDevices = "False";
        }
        if (tiresWheelsRimsCheckBox.isChecked()) {
            TiresWheelsRims = "True";
            InspectionFailed = "True";
        } else {
            TiresWheelsRims = "False";
        }
        if (suspensionCheckBox.isChecked()) {
            Suspension = "True";
            InspectionFailed = "True";
        } else {
            Suspension = "False";
        }
        if (bodyCheckBox.isChecked()) {
            Body = "True";
            InspectionFailed = "True";
        } else {
            Body = "False";
        }
        if (glassCheckBox.isChecked()) {
            Glass = "True";
            InspectionFailed = "True";
        } else {
            Glass = "False";
        }
        if (fuelSystemCheckBox.isChecked()) {
            FuelSystem = "True";
            InspectionFailed = "True";
        } else {
            FuelSystem = "False";
        }
        if (coolingSystemCheckBox.isChecked()) {
            CoolingSystem = "True";
            InspectionFailed = "True";
        } else {
            CoolingSystem = "False";
        }
        if (engineCheckBox.isChecked()) {
            Engine = "True";
            InspectionFailed = "True";
        } else {
            Engine = "False";
        }
        if (leaksCheckBox.isChecked()) {
            Leaks = "True";
            InspectionFailed = "True";
        } else {
            Leaks = "False";
        }
        if (exhaustCheckBox.isChecked()) {
            Exhaust = "True";
            InspectionFailed = "True";
        } else {
            Exhaust = "False";
        }
        if (frameAssemblyCheckBox.isChecked()) {
            FrameAssembly = "True";
            InspectionFailed = "True";
        } else {
            FrameAssembly = "False";
        }
        if (headLightsCheckBox.isChecked()) {
            HeadLights = "True";
            InspectionFailed = "True";
        } else {
            HeadLights = "False";
        }
        if (tailLightsCheckBox.isChecked()) {
            TailLights = "True";
            InspectionFailed = "True";
        } else {
            TailLights = "False";
        }
        if (signalLightsCheckBox.isChecked()) {
            SignalLights = "True";
            InspectionFailed = "True";
        } else {
            SignalLights = "False";
        }
        if (clearanceLightsCheckBox.isChecked()) {
            ClearanceLights = "True";
            InspectionFailed = "True";
        } else {
            ClearanceLights = "False";
        }
        if (reflectorsCheckBox.isChecked()) {
            Reflectors = "True";
            InspectionFailed = "True";
        } else {
            Reflectors = "False";
        }
        if (airPressureCheckBox.isChecked()) {
            AirPressure = "True";
            InspectionFailed = "True";
        } else {
            AirPressure = "False";
        }
        if (oilPressureCheckBox.isChecked()) {
            OilPressure = "True";
            InspectionFailed = "True";
        } else {
            OilPressure = "False";
        }
        if (ammeterCheckBox.isChecked()) {
            Ammeter = "True";
            InspectionFailed = "True";
        } else {
            Ammeter = "False";
        }
        if (hornCheckBox.isChecked()) {
            Horn = "True";
            InspectionFailed = "True";
        } else {
            Horn = "False";
        }
        if (wipersCheckBox.isChecked()) {
            Wipers = "True";
            InspectionFailed = "True";
        } else {
            Wipers = "False";
        }
        if (parkingBrakesCheckBox.isChecked()) {
            ParkingBrakes = "True";
            InspectionFailed = "True";
        } else {
            ParkingBrakes = "False";
        }
        if (clutchCheckBox.isChecked()) {
            Clutch = "True";
            InspectionFailed = "True";
        } else {
            Clutch = "False";
        }
        if (transmissionCheckBox.isChecked()) {
            Transmission = "True";
            InspectionFailed = "True";
        } else {
            Transmission = "False";
        }
        if (rearViewMirrorCheckBox.isChecked()) {
            RearViewMirror = "True";
            InspectionFailed = "True";
        } else {
            RearViewMirror = "False";
        }
        if (steeringCheckBox.isChecked()) {
            Steering = "True";
            InspectionFailed = "True";
        } else {
            Steering = "False";
        }
        if (serviceBrakesCheckBox.isChecked()) {
            ServiceBrakes = "True";
            InspectionFailed = "True";
        } else {
            ServiceBrakes = "False";
        }
        if (speedometerCheckBox.isChecked()) {
            Speedometer = "True";
            InspectionFailed = "True";
        } else {
            Speedometer = "False";
        }
        // The otherCheckBox counts as a failure like any specific defect.
        if (otherCheckBox.isChecked()) {
            Other = "True";
            InspectionFailed = "True";
        } else {
            Other = "False";
        }
        // From here the box names and field names differ, for example brakesCheckBox feeds
        // TrailerBrakes. A new box must be paired with its field by hand.
        if (brakesCheckBox.isChecked()) {
            TrailerBrakes = "True";
            InspectionFailed = "True";
        } else {
            TrailerBrakes = "False";
        }
        if (brakeConnectionsCheckBox.isChecked()) {
            TrailerBrakeConnections = "True";
            InspectionFailed = "True";
        } else {
            TrailerBrakeConnections = "False";
        }
        if (couplingDevices2CheckBox.isChecked()) {
            TrailerCouplingDevices = "True";
            InspectionFailed = "True";
        } else {
            TrailerCouplingDevices = "False";
        }
        if (couplingKingPinCheckBox.isChecked()) {
            TrailerKingPin = "True";
            InspectionFailed = "True";
        } else {
            TrailerKingPin = "False";
        }
        if (doorsCheckBox.isChecked()) {
            TrailerDoors = "True";
            InspectionFailed = "True";
        } else {
            TrailerDoors = "False";
        }
        if (hitchCheckBox.isChecked()) {
            TrailerHitch = "True";
            InspectionFailed = "True";
        } else {
            TrailerHitch = "False";
        }
        if (landingGearCheckBox.isChecked()) {
            TrailerLandingGear = "True";
            InspectionFailed = "True";
        } else {
            TrailerLandingGear = "False";
        }
        if (lightsAllCheckBox.isChecked()) {
            TrailerLightsAll = "True";
            InspectionFailed = "True";
        } else {
            TrailerLightsAll = "False";
        }
        if (roofCheckBox.isChecked()) {
            TrailerRoof = "True";
            InspectionFailed = "True";
        } else {
            TrailerRoof = "False";
        }
        if (suspension2CheckBox.isChecked()) {
            TrailerSuspension = "True";
            InspectionFailed = "True";
        } else {
            TrailerSuspension = "False";
        }
        if (tarpaulinCheckBox.isChecked()) {
            TrailerTarpaulin = "True";
            InspectionFailed = "True";
        } else {
            TrailerTarpaulin = "False";
        }
        if (tiresCheckBox.isChecked()) {
            TrailerTires = "True";
            InspectionFailed = "True";
        } else {
            TrailerTires = "False";
        }
        if (wheelsRimsCheckBox.isChecked()) {
            TrailerWheelsRims = "True";
            InspectionFailed = "True";
        } else {
            TrailerWheelsRims = "False";
        }
        // other2CheckBox is the trailer's "other" box and writes TrailerOther, not Other.
        if (other2CheckBox.isChecked()) {
            TrailerOther = "True";
            InspectionFailed = "True";
        } else {
            TrailerOther = "False";
        }
        if (reflectorTrianglesCheckBox.isChecked()) {
            ReflectorTriangles = "True";
            InspectionFailed = "True";
        } else {
            ReflectorTriangles = "False";
        }
        if (fireExtinguisherCheckBox.isChecked()) {
            FireExtinguisher = "True";
            InspectionFailed = "True";
        } else {
            FireExtinguisher = "False";
        }
        if (flagsCheckBox.isChecked()) {
            Flags = "True";
            InspectionFailed = "True";
        } else {
            Flags = "False";
        }
        if (spareBulbsCheckBox.isChecked()) {
            SpareBulbs = "True";
            InspectionFailed = "True";
        } else {
            SpareBulbs = "False";
        }
        if (spareFusesCheckBox.isChecked()) {
            SpareFuses = "True";
            InspectionFailed = "True";
        } else {
            SpareFuses = "False";
        }
        // reflectors2CheckBox writes EmergencyReflectors. The first reflectorsCheckBox writes
        // Reflectors.
        if (reflectors2CheckBox.isChecked()) {
            EmergencyReflectors = "True";
            InspectionFailed = "True";
        } else {
            EmergencyReflectors = "False";
        }
        if (tireChainsCheckBox.isChecked()) {
            TireChains = "True";
            InspectionFailed = "True";
        } else {
            TireChains = "False";
        }
        if (emergContactInfoCheckBox.isChecked()) {
            EmergencyContactInfo = "True";
            InspectionFailed = "True";
        } else {
            EmergencyContactInfo = "False";
        }
        if (firstAidKitCheckBox.isChecked()) {
            FirstAidKit = "True";
            InspectionFailed = "True";
        } else {
            FirstAidKit = "False";
        }

        // The fields SeatBelts, Map, Radio, CellPhone and Flares are not declared among this
        // group's fields, so they must be declared elsewhere in the class.
        if (seatBeltsCheckBox.isChecked()) {
            SeatBelts = "True";
            InspectionFailed = "True";
        } else {
            SeatBelts = "False";
        }
        if (mapCheckBox.isChecked()) {
            Map = "True";
            InspectionFailed = "True";
        } else {
            Map = "False";
        }
        if (radioCheckBox.isChecked()) {
            Radio = "True";
            InspectionFailed = "True";
        } else {
            Radio = "False";
        }
        if (cellPhoneCheckBox.isChecked()) {
            CellPhone = "True";
            InspectionFailed = "True";
        } else {
            CellPhone = "False";
        }
        if (flaresCheckBox.isChecked()) {
            Flares = "True";
            InspectionFailed = "True";
        } else {
            Flares = "False";
        }
    }


    /**
     * Loads both driver pickers for the current user, then moves on to the vehicle step. On any
     * failure it shows a modal dialog that leaves this screen.
     */
    public void processGetFiteredATSDrivers()
    {
        // Empty means success. Any text here sends the method down the error path after the try
        // block.
        String errorStr = "";

        // Get drivers
        driverNamesArrayList.clear();
        // The name and ID lists are filled in step, so an index in one matches the same index in
        // the other and the same spinner position.
        driverIDsArrayList.clear();

        // load driver ids and driver names
        try {
            // The user ID is bound as a parameter instead of being joined into the SQL text.
            Cursor results = database.rawQuery("SELECT * FROM GetFilteredATSDrivers" +  " WHERE UserID = ? ", new String[] {eTrackMobileSharedPreferences.getCurrentUserID()});
            while (results.moveToNext()) {

                String DriverNameSql = results.getString(results.getColumnIndex("DriverName"));
                String DriverIDSql = results.getString(results.getColumnIndex("DriverID"));

                driverNamesArrayList.add(DriverNameSql);
                driverIDsArrayList.add(DriverIDSql);

                // Driver1ID must be non-null here, or equals throws and the catch treats it as a
                // load failure. If no row matches, the spinner keeps its current selection.
                if (Driver1ID.equals(DriverIDSql)) {

                    // The row was just appended, so its position is the last index. For example,
                    // the third driver read sits at position 2.
                    int position = driverIDsArrayList.size() -1;
                    driverNo1Spinner.setSelection(position);
                }
            }
            results.close();

            // The adapter is told only after the lists change. A selection set above may refer to
            // an item the adapter has not yet shown.
            driverNo1Adapter.notifyDataSetChanged();

            // Second Driver
            driverNames2ArrayList.clear();
            driverIDs2ArrayList.clear();

            // Position 0 of the second picker is a blank entry, so having no co-driver is allowed.
            // Every real driver is shifted by one. The first one read sits at position 1.
            driverNames2ArrayList.add("");
            driverIDs2ArrayList.add("");

            // The same query runs again. The first cursor was already closed, so it cannot be
            // reused.
            Cursor resultsCoDriver = database.rawQuery("SELECT * FROM GetFilteredATSDrivers" +  " WHERE UserID = ? ", new String[] {eTrackMobileSharedPreferences.getCurrentUserID()});
            while (resultsCoDriver.moveToNext()) {

                String DriverNameSql = resultsCoDriver.getString(resultsCoDriver.getColumnIndex("DriverName"));
                String DriverIDSql = resultsCoDriver.getString(resultsCoDriver.getColumnIndex("DriverID"));

                // Only Put Drivers in that are not driver #1
                if (!Driver1ID.equals(DriverIDSql)) {
                    driverNames2ArrayList.add(DriverNameSql);
                    driverIDs2ArrayList.add(DriverIDSql);

                    // Driver2ID must be non-null as well. An empty Driver2ID never matches a real
                    // driver, so the spinner stays on the blank entry or its current choice.
                    if (Driver2ID.equals(DriverIDSql)) {
                        int position = driverIDs2ArrayList.size() - 1;
                        driverNo2Spinner.setSelection(position);
                    }
                }
            }
            resultsCoDriver.close();

            driverNo2Adapter.notifyDataSetChanged();

        }catch (Exception e){
            // Catches any error, including a missing column, which getColumnIndex reports as -1. A
            // cursor still open when the error happens is not closed.
            Log.d(TAG, "Exception In processGetFiteredATSDrivers: " + e.toString());
            errorStr = getString(R.string.InspectionEntry_Problem_updating_drivers) + " " + e.toString();
        }

        if (errorStr.length() != 0) {

            // The progress dialog and disabled buttons from the calling step are restored before
            // the error is shown. The result of progressDialogDismiss is stored back into
            // progressDialog.
            progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);

            turnOnButtons();

            // The dialog cannot be cancelled, so its OK button is the only way out. This always
            // leaves the screen.
            AlertDialog myDialog = new AlertDialog.Builder(this).create();
            myDialog.setMessage(errorStr);
            myDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            Intent intent = new Intent(InspectionEntryActivity.this, InspectionsActivity.class);
                            // CLEAR_TOP brings back an existing InspectionsActivity instead of
                            // stacking a new one, and finish() removes this screen. Unsaved
                            // entries here are dropped.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            // The certifyAfterSignOff value is passed back so the inspections list
                            // keeps the same mode.
                            intent.putExtra("CertifyAfterSignOff", certifyAfterSignOff);
                            startActivity(intent);
                            finish();
                        }
                    });

            myDialog.setCancelable(false);
            myDialog.show();

        }else{
            // The next step runs only after both driver lists loaded without error, so it can rely
            // on them being filled.
            processGetFiteredVehicleIdByType();
        }
    }


		/**
		 * Fills the truck list from the local table for the current user and picks the row
		 * matching VehicleID. On success it goes on to load trip types; on failure it shows an
		 * error whose OK returns to the inspections list.
		 */
		public void processGetFiteredVehicleIdByType()
		{
			Cursor			myCursor;
			String			myMsg = "";
			
			String			YearModelSQL;
			String			VehicleIDSQL;
			
			int				currentItemCount;

			yearModelArrayList.clear();
			vehicleIDsArrayList.clear();

			// Index 0 is a blank entry, so spinner positions equal list positions and "no truck"
			// can be shown; the two lists stay in step because every row adds to both.
			yearModelArrayList.add("");
			vehicleIDsArrayList.add("");

			try
			{
				myCursor = database.rawQuery("SELECT * FROM GetFilteredVehicleIDByType WHERE UserID = ? ",
						new String[]{ eTrackMobileSharedPreferences.getCurrentUserID() });
				while (myCursor.moveToNext())
				{
					YearModelSQL = myCursor.getString(myCursor.getColumnIndex("YearModel"));
					VehicleIDSQL = myCursor.getString(myCursor.getColumnIndex("VehicleID"));

					yearModelArrayList.add(YearModelSQL);
					vehicleIDsArrayList.add(VehicleIDSQL);

					// With duplicate IDs the last match wins, as each one resets the selection.
					if(VehicleID.equals(VehicleIDSQL))
					{
						currentItemCount = vehicleIDsArrayList.size() - 1;
						truckUnitSpinner.setSelection(currentItemCount);
					}
				}
				myCursor.close();
				truckUnitAdapter.notifyDataSetChanged();
			} 
			catch(Exception myException)
			{ 
				Log.d(TAG,"Exception In processGetFiteredVehicleIdByType: " + myException.toString());
				myMsg = getString(R.string.InspectionEntry_Problem_updating_vehicles) + " " + myException.toString();
			}

			if(myMsg.length() != 0)
			{ 	 
				//Display Message
				progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
			   	turnOnButtons();
		        AlertDialog myDialog = new AlertDialog.Builder(this).create();
	        	myDialog.setMessage(myMsg);
	    	    myDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() 
			    { public void onClick(DialogInterface dialog, int which) 
							{ 
							    Intent myIntent = new Intent(InspectionEntryActivity.this, InspectionsActivity.class);
							    myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								myIntent.putExtra("CertifyAfterSignOff",certifyAfterSignOff);
						        startActivity(myIntent);
						        InspectionEntryActivity.this.finish();
							} });
	    	   myDialog.setCancelable(false); 
	    	   myDialog.show();        
			}
			else
			{ 
				//Continue processing
				processGetHOSTripType();
			}
		}

		
		/**
		 * Fills the trip-type lists with a blank first entry, choosing the row matching TripType.
		 * Success then loads the truck by driver when no VehicleID is known, else the VIN of the
		 * current trip.
		 */
		public void processGetHOSTripType()
		{
			Cursor			myCursor;
			String			myMsg = "";
			
			String			TripTypeSQL;
			String			TripTypeDescriptionSQL;
			int				currentItemCount;
			
			tripTypeIDArrayList.clear();
			tripTypeDescriptionArrayList.clear();
			tripTypeDescription_Translated_ArrayList.clear();

			tripTypeIDArrayList.add("");
			tripTypeDescriptionArrayList.add("");
			tripTypeDescription_Translated_ArrayList.add("");
			
			try
			{
				myCursor = database.rawQuery("SELECT * FROM GetHOSTripType WHERE UserID = ? ",
						new String[]{ eTrackMobileSharedPreferences.getCurrentUserID() });
				while (myCursor.moveToNext())
				{
					TripTypeSQL = myCursor.getString(myCursor.getColumnIndex("TripType"));
					TripTypeDescriptionSQL = myCursor.getString(myCursor.getColumnIndex("TripTypeDescription"));

					tripTypeIDArrayList.add(TripTypeSQL);
					tripTypeDescriptionArrayList.add(TripTypeDescriptionSQL);
					// The translated list feeds the spinner while the ID list holds stored codes;
					// all three share indexes.
					tripTypeDescription_Translated_ArrayList.add(translateTripType(TripTypeDescriptionSQL));

					if(TripType.equals(TripTypeSQL))
					{
						currentItemCount = tripTypeIDArrayList.size() - 1;
						tripTypeSpinner.setSelection(currentItemCount);
					}
				}
				myCursor.close();
				tripTypeAdapter.notifyDataSetChanged();
			} 
			catch(Exception myException)
			{ 
				Log.d(TAG,"Exception In processGetHOSTripType: " + myException.toString());
				myMsg = getString(R.string.InspectionEntry_Problem_updating_trip_types) + " " + myException.toString();
			}

			if(myMsg.length() != 0)
			{ 	 		
				//Display Message
				progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
			   	turnOnButtons();
		        AlertDialog myDialog = new AlertDialog.Builder(this).create();
	        	myDialog.setMessage(myMsg);
	    	    myDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() 
			    { public void onClick(DialogInterface dialog, int which) 
							{ 
							    Intent myIntent = new Intent(InspectionEntryActivity.this, InspectionsActivity.class);
							    myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								myIntent.putExtra("CertifyAfterSignOff",certifyAfterSignOff);
						        startActivity(myIntent);
						        InspectionEntryActivity.this.finish();
							} });
	    	   myDialog.setCancelable(false); 
	    	   myDialog.show();         
			}
			else
			{
				//Continue processing
				if(VehicleID.equals(""))
				{ 
					new getVehicleByDriver().execute(); 
				}
				else
				{ 
					new get_VINforCurrentTrip().execute(); 
				}
			}
		}

		
		/**
		 * Reads only the first status row. When one exists the trip number and inspection ID are
		 * taken, buttons are disabled and the previous trip is fetched in the background; with no
		 * row nothing happens. Errors are only logged.
		 */
		public void processGetVehicleStatus()
		{
			Cursor 				myCursor;
			
			String 				ReturnMsg = "";
			
			try
			{
				myCursor = database.rawQuery("SELECT * FROM GetVehicleStatus WHERE UserID = ? ",
						new String[]{ eTrackMobileSharedPreferences.getCurrentUserID() });
				if (myCursor.moveToNext())
				{
					TripNumber = myCursor.getString(myCursor.getColumnIndex("TripNumber"));
					TripInspectionID = myCursor.getString(myCursor.getColumnIndex("TripInspectionID"));
					ReturnMsg = myCursor.getString(myCursor.getColumnIndex("ReturnMsg"));
					
					Log.d(TAG,"In processGetVehicleStatus: " + TripInspectionID + " " + ReturnMsg);

					turnOffButtons();
					
					String message;
					if( Drivers.getCurrentDriverUsePaperDVIR(eTrackMobileSharedPreferences))
						message = getString( R.string.InspectionEntry_Getting_Inspections_DVIR );
					else
						message = getString( R.string.InspectionEntry_Getting_Inspections );

				    progressDialog = ETrackCertifiedUtilities.progressDialogShow(this,progressDialog, message );

				    new getPreviousTrip().execute();
				}
				myCursor.close();
			} 
			catch(Exception myException)
			{ 
				Log.d(TAG,"Exception (M01): " + myException.toString());
			}
		}


		/**
		 * Validates the form, copies fields into the save values and starts the background save.
		 * Each refusal dismisses the progress dialog, turns the buttons back on, shows a message
		 * and returns.
		 */
		public void savePre_Interim_PostInspection()
		{
			String				aODOError = "";
			ETrackCertifiedApplication			myApp = ((ETrackCertifiedApplication)getApplication());
			
			// Marks the inspection for insert; the trip itself is saved as an update.
			OperationInspection = "I";
			
			if(postTripRadioButton.isChecked())
                InspectionType = "POST";
			else if(interimRadioButton.isChecked())
                InspectionType = "INTRIM";
			else
                InspectionType = "PRE";

			int		aODOStart = 0;
			int		aODOEnd = 0;
			// ODO fields are read and checked only when the feed ODO setting is 0 or the
			// connection is "Manual Log"; otherwise StartODO, EndODO and MilesToday keep whatever
			// values they already held.
			if( eTrackMobileSharedPreferences.getTripUseFeedODO() == 0 || myApp.gECMConnectionID.equalsIgnoreCase("Manual Log")) {
                if (startingODOEditText.isShown() && startingODOEditText.isEnabled()) {
                    StartODO = startingODOEditText.getText().toString();
                    if (StartODO.length() == 0) {
                        aODOError = getString(R.string.InspectionEntry_Starting_ODO_must_be_entered);
                    } else {
                        // A non-numeric entry leaves aODOStart at 0, so it is reported as
                        // incorrect rather than throwing. Negative and zero readings are refused
                        // too.
                        try { aODOStart = Integer.parseInt(StartODO); } catch (Exception ignore) { }
                        if (aODOStart <= 0)
                            aODOError = getString(R.string.InspectionEntry_Starting_ODO_is_incorrect);
                    }
                }

                if (endingODOEditText.isShown() && endingODOEditText.isEnabled()) {
                    EndODO = endingODOEditText.getText().toString();

                    if (EndODO.length() == 0) {
                        // When both ODO fields fail, only the ending-ODO message is shown because
                        // it is assigned last.
                        aODOError = getString(R.string.InspectionEntry_Ending_ODO_must_be_entered);
                    } else {
                        try { aODOEnd = Integer.parseInt(EndODO); } catch (Exception ignore) { }
                        if (aODOEnd <= 0)
                            aODOError = getString(R.string.InspectionEntry_Ending_ODO_is_incorrect);
                    }
                }

                if (aODOError.length() != 0) {
                    progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
                    turnOnButtons();

                    new AlertDialog.Builder(this).
                            setMessage(aODOError).
                            setPositiveButton(getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).show();
                    return;
                }


                if (milesTodayEditText.isShown())
                    MilesToday = milesTodayEditText.getText().toString();

                // For a POST inspection the start is replaced by the starting ODO of the last PRE
                // inspection, so miles today span the whole shift. Example: last PRE 120500,
                // ending 120780, miles today 280. If either value fails to parse its variable
                // keeps its earlier value, which may be 0 or the figure parsed above.
                if (InspectionType.equals("POST"))        // Miles today is the ending ODO minus the last PRE starting ODO
                {
                    StartODO = LastPREStartingODO;
                    try {
                        aODOStart = Integer.parseInt(StartODO);
                        aODOEnd = Integer.parseInt(EndODO);
                    } catch (Exception ignore) {
                    }

                    int aMiles = aODOEnd - aODOStart;
                    MilesToday = Integer.toString(aMiles);
                }

                // In manual-log mode the typed reading becomes both the current and base odometer:
                // PRE stores the start, POST the end. INTRIM changes nothing here.
                if (myApp.gECMConnectionID.equalsIgnoreCase("Manual Log")) {
                    DirectConnectClientManager myDCCM = ETrackCertifiedApplication.myClientManager;
                    ContentValues valuesATSControl = new ContentValues();

                    if (InspectionType.equals("PRE")) {
                        valuesATSControl.put("Odometer", aODOStart);
                        valuesATSControl.put("BaseOdometerReading", aODOStart);
                        myDCCM.UpdateATSControl(valuesATSControl);
                    } else if (InspectionType.equals("POST")) {
                        valuesATSControl.put("Odometer", aODOEnd);
                        valuesATSControl.put("BaseOdometerReading", aODOEnd);
                        myDCCM.UpdateATSControl(valuesATSControl);
                    }
                }
            }

            // Length limits are checked in a fixed order and only the first field over its limit
            // is reported; the method returns before any value is copied, so nothing is saved.
            if(trailerNoEditText.getText().toString().length() > 64)
            {
                progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
                turnOnButtons();
                new AlertDialog.Builder(this).
                        setMessage(getString(R.string.InspectionEntry_Trailer_Number_field_maximum)).
                        setPositiveButton(getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
                return;
            }
            else if(billOfLadingNumbersEditText.getText().toString().length() > 100)
            {
                progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
                turnOnButtons();
                new AlertDialog.Builder(this).
                        setMessage(getString(R.string.InspectionEntry_Bill_of_Lading_Numbers_field_maximum)).
                        setPositiveButton(getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
                return;
            }
            else if(shipperEditText.getText().toString().length() > 200)
            {
                progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
                turnOnButtons();
                new AlertDialog.Builder(this).
                        setMessage(getString(R.string.InspectionEntry_Shipper_field_maximum)).
                        setPositiveButton(getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
                return;
            }
            else if(commodityEditText.getText().toString().length() > 100)
            {
                progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
                turnOnButtons();
                new AlertDialog.Builder(this).
                        setMessage(getString(R.string.InspectionEntry_Commodity_field_maximum)).
                        setPositiveButton(getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
                return;
            }
            else if(currentTrailerNoEditText.getText().toString().length() > 64)
            {
                progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
                turnOnButtons();
                new AlertDialog.Builder(this).
                        setMessage(getString(R.string.InspectionEntry_Current_Trailer_Number_field_maximum)).
                        setPositiveButton(getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
                return;
            }
            else if(otherEditText.getText().toString().length() > 100)
            {
                progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
                turnOnButtons();
                new AlertDialog.Builder(this).
                        setMessage(getString(R.string.InspectionEntry_Truck_Other_field_maximum)).
                        setPositiveButton(getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
                return;
            }
            else if(other2EditText.getText().toString().length() > 100)
            {
                progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
                turnOnButtons();
                new AlertDialog.Builder(this).
                        setMessage(getString(R.string.InspectionEntry_Trailer_Other_field_maximum)).
                        setPositiveButton(getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
                return;
            }
            else if(inspectionNotesEditText.getText().toString().length() > 1024)
            {
                progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
                turnOnButtons();
                new AlertDialog.Builder(this).
                        setMessage(getString(R.string.InspectionEntry_Inspection_Notes_field_maximum)).
                        setPositiveButton(getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
                return;
            }

            OtherNote = otherEditText.getText().toString();
            TrailerOtherNote = other2EditText.getText().toString();
            InspectionFailed = "False";

			// Runs after InspectionFailed is reset to "False", so it can only raise the failure
			// flag for this save.
			checkInspectionFailed();

			TripTrailerID = currentTrailerNoEditText.getText().toString();
			InspTrailerID = currentTrailerNoEditText.getText().toString();
					
			TripInspectionNotes = inspectionNotesEditText.getText().toString();
			DriverSignoff = "True";

			OperationTrip = "U";

			// Only a new trip (EditTrip false) gets start/end times, the trip-type and truck
			// checks and default ODO values; an edited trip keeps its stored values.
			if(EditTrip == false)	// We are starting a trip
			{
				// An existing start time is kept, so saving again never moves the trip start.
				if(TripStartDateTime.equals(""))
					TripStartDateTime = ETrackCertifiedUtilities.getCalendarDateTimeNowAsString( 
								eTrackMobileSharedPreferences.getDriverTimeZoneName()
							);
				
				TripIsEnding = false;
	            // The trip ends now only for a POST inspection with the close box both visible and
	            // checked; otherwise an open trip gets the far-future end date, which marks it
	            // unfinished. An end date already set is left alone.
	            if (isPostInspectionTripClosable(InspectionType, TripType, closeTripCheckBox))    // Check if Trip should be ended now. Otherwise put trip end time to future
	            {
	                TripEndDateTime = ETrackCertifiedUtilities.getCalendarDateTimeNowAsString( 
	                		eTrackMobileSharedPreferences.getDriverTimeZoneName()
							);
	                TripIsEnding = true;
	            }	
	            else
	            {
	                if(TripEndDateTime.equals(""))
	                    TripEndDateTime = UNFINISHEDTRIPENDDATE;
	            }

	            // Checked after the end time is set, so a refused save may still have changed
	            // TripEndDateTime and TripIsEnding; the next attempt sees those values.
	            if(TripType.equals(""))
                {
	            	progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
					turnOnButtons();
			        AlertDialog myDialog = new AlertDialog.Builder(this).create();
		        	myDialog.setMessage( getString(R.string.InspectionEntry_Please_enter_a_trip_type) );
		    	    myDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() 
					    { public void onClick(DialogInterface dialog, int which) { } });
		    	    myDialog.show();
		    	    return;
                }
	            
	            if(VehicleID.equals(""))
	                {
		            	progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
						turnOnButtons();
				        AlertDialog myDialog = new AlertDialog.Builder(this).create();
			        	myDialog.setMessage( getString(R.string.InspectionEntry_Please_enter_a_truck) );
			    	    myDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() 
						    { public void onClick(DialogInterface dialog, int which) { } });
			    	    myDialog.show();
			    	    return;
	                }
	            
				// OperationTrip was set to "U" just above, so this branch does not run as the code
				// stands and TripTrailerID stays the current trailer number.
				if(OperationTrip.equals("I"))
                    TripTrailerID = trailerNoEditText.getText().toString();
					
				// An empty trip ODO field turns into "0" so the saved row holds a number; a filled
				// field leaves StartingODO unchanged here.
				if( startingODOForTripEditText.getText().toString().equals("") )
					StartingODO = "0";

				EmptyMiles = "";
				LoadedMiles = "";
				
				if(endingODOForTripEditText.getText().toString().equals("")) 
					EndingODO = "0";
				
				if(totalMilesForTripEditText.getText().toString().equals("")) 
					TotalMiles = "0";
	        }

            ShippingDocuments = billOfLadingNumbersEditText.getText().toString();
            TripNotes = "";
            
            Shippers = shipperEditText.getText().toString();

            Commodity = commodityEditText.getText().toString();

			TZAbbreviation = eTrackMobileSharedPreferences.getDriverTZAbbreviation();
			TimeZoneOffsetHours = eTrackMobileSharedPreferences.getDriverTimeZoneOffsetHours();
            Active = "1";
            
            // POST saves status "1"; PRE and INTRIM save "4".
            if(InspectionType.equals("POST"))
            	statusNumber = "1";
            else
            	statusNumber = "4";
            
            // Runs in the background; the progress dialog and buttons are left for that task to
            // restore.
            new SavePre_Interim_PostInspection().execute();
		}



    /**
     * True only for a POST inspection (any letter case) whose close-trip box is visible and
     * checked; a hidden but checked box does not close the trip.
     */
    private boolean isPostInspectionTripClosable(String inspectionType, String tripType, CheckBox closeCheckBox)
    {
        return inspectionType.equalsIgnoreCase("POST") && (closeCheckBox.getVisibility() == View.VISIBLE) && closeCheckBox.isChecked();
    }


	// Saves the inspection and its trip to the local database (update if present, else insert),
	// then updates the current duty status.
	public void processSavePre_Interim_PostInspection(String strCurrentDateTime){
		try {
            // The sort key is derived once, before the branch, so update and insert store the same
            // value. If the conversion throws, nothing is written to the inspection table, but the
            // trip and status steps still run.
            String InspectionDateTimeSortKey = ETrackCertifiedUtilities.getDBDateTimefromMDY(InspectionDateTime);

            // The row is matched on trip, inspection ID and current user together. The same
            // inspection saved under another user is a different row. A match here decides between
            // update and insert.
            Cursor cs = database.rawQuery("SELECT * FROM GetRSTripInspectionDriverListLong WHERE TripNumber = ? AND TripInspectionID = ?" + " AND UserID = ? ", new String[]{TripNumber, TripInspectionID, eTrackMobileSharedPreferences.getCurrentUserID()});
            if (cs.moveToFirst()) {
                Log.i("RESULTS", "INSPECTION UPDATE " + TripNumber + " " + TripInspectionID);
                // The update rewrites every column from the fields, not just the changed ones. Any
                // field left at "" clears the stored value.
                ContentValues updateList = new ContentValues();
                updateList.put("PartnerID", partnerID);
                updateList.put("ClientID", clientID);
                updateList.put("TripNumber", TripNumber);
                updateList.put("TripInspectionID", TripInspectionID);
                updateList.put("InspectionType", InspectionType);
                updateList.put("InspectionDateTime", InspectionDateTime);
                updateList.put("InspectionDateTimeSortKey", InspectionDateTimeSortKey);
                updateList.put("InspectionFailed", InspectionFailed);
                updateList.put("StartODO", StartODO);
                updateList.put("EndODO", EndODO);
                updateList.put("MilesToday", MilesToday);
                updateList.put("NextLube", NextLube);
                updateList.put("BrakeLines", BrakeLines);
                updateList.put("ElectricLines", ElectricLines);
                updateList.put("DriveLine", DriveLine);
                updateList.put("CouplingDevices", CouplingDevices);
                updateList.put("TiresWheelsRims", TiresWheelsRims);
                updateList.put("Suspension", Suspension);
                updateList.put("Body", Body);
                updateList.put("Glass", Glass);
                updateList.put("FuelSystem", FuelSystem);
                updateList.put("CoolingSystem", CoolingSystem);
                updateList.put("Engine", Engine);
                updateList.put("Leaks", Leaks);
                updateList.put("Exhaust", Exhaust);
                updateList.put("FrameAssembly", FrameAssembly);
                updateList.put("HeadLights", HeadLights);
                updateList.put("TailLights", TailLights);
                updateList.put("SignalLights", SignalLights);
                updateList.put("ClearanceLights", ClearanceLights);
                updateList.put("Reflectors", Reflectors);
                updateList.put("AirPressure", AirPressure);
                updateList.put("OilPressure", OilPressure);
                updateList.put("Ammeter", Ammeter);
                updateList.put("Horn", Horn);
                updateList.put("Wipers", Wipers);
                updateList.put("ParkingBrakes", ParkingBrakes);
                updateList.put("Clutch", Clutch);
                updateList.put("Transmission", Transmission);
                updateList.put("RearViewMirror", RearViewMirror);
                updateList.put("Steering", Steering);
                updateList.put("ServiceBrakes", ServiceBrakes);
                updateList.put("Speedometer", Speedometer);
                updateList.put("Other", Other);
                updateList.put("OtherNote", OtherNote);
                // The inspection's trailer comes from InspTrailerID, not TripTrailerID.
                updateList.put("TrailerID", InspTrailerID);
                updateList.put("TrailerBrakes", TrailerBrakes);
                updateList.put("TrailerBrakeConnections", TrailerBrakeConnections);
                updateList.put("TrailerCouplingDevices", TrailerCouplingDevices);
                updateList.put("TrailerKingPin", TrailerKingPin);
                updateList.put("TrailerDoors", TrailerDoors);
                updateList.put("TrailerHitch", TrailerHitch);
                updateList.put("TrailerLandingGear", TrailerLandingGear);
                updateList.put("TrailerLightsAll", TrailerLightsAll);
                updateList.put("TrailerRoof", TrailerRoof);
                updateList.put("TrailerSuspension", TrailerSuspension);
                updateList.put("TrailerTarpaulin", TrailerTarpaulin);
                updateList.put("TrailerTires", TrailerTires);
                updateList.put("TrailerWheelsRims", TrailerWheelsRims);
                updateList.put("TrailerOther", TrailerOther);
                updateList.put("TrailerOtherNote", TrailerOtherNote);
                updateList.put("ReflectorTriangles", ReflectorTriangles);
                updateList.put("FireExtinguisher", FireExtinguisher);
                updateList.put("Flags", Flags);
                updateList.put("SpareBulbs", SpareBulbs);
                updateList.put("SpareFuses", SpareFuses);
                updateList.put("EmergencyReflectors", EmergencyReflectors);
                updateList.put("TireChains", TireChains);
                updateList.put("EmergencyContactInfo", EmergencyContactInfo);
                updateList.put("FirstAidKit", FirstAidKit);
                updateList.put("SeatBelts", SeatBelts);
                updateList.put("Map", Map);
                updateList.put("Radio", Radio);
                updateList.put("CellPhone", CellPhone);
                updateList.put("Flares", Flares);
                updateList.put("TripInspectionNotes", TripInspectionNotes);
                updateList.put("DriverName", DriverName);
                updateList.put("DriverSignoff", DriverSignoff);
                updateList.put("DriverInitials", DriverInitials);
                updateList.put("MechanicID", MechanicID);
                updateList.put("MechanicName", MechanicName);
                updateList.put("MechanicSignoff", MechanicSignoff);
                updateList.put("MechanicInitials", MechanicInitials);
                updateList.put("AboveDefectsCorrected", AboveDefectsCorrected);
                updateList.put("AboveDefectsNotNeedBe", AboveDefectsNotNeedBe);
                updateList.put("ReviewingID", ReviewingID);
                updateList.put("ReviewingName", ReviewingName);
                updateList.put("ReviewingSignoff", ReviewingSignoff);
                updateList.put("ReviewingInitials", ReviewingInitials);
                updateList.put("TZAbbreviation", TZAbbreviation);
                updateList.put("TimeZoneOffsetHours",TimeZoneOffsetHours);
                // The where clause repeats the three keys used in the lookup, so only the row just
                // found is changed. UserID is not in the values because the match already fixes
                // it.
                database.update("GetRSTripInspectionDriverListLong", updateList, "TripNumber = ? AND TripInspectionID = ?" + " AND UserID = ? ", new String[]{TripNumber, TripInspectionID, eTrackMobileSharedPreferences.getCurrentUserID()});

            } else {
                Log.i("RESULTS", "INSPECTION INSERT " + TripNumber + " " + TripInspectionID);

                // New inspections without a server ID get a temporary local ID
                if (TripInspectionID.equals("")) {
                    // The counter is read, used, then stored plus one. Because the field itself is
                    // reassigned, a second save from the same screen finds this row and updates it
                    // instead of inserting again. If two saves read the counter before either
                    // writes it back, both get the same ID.
                    TripInspectionID = "" + eTrackMobileSharedPreferences.getLastTempID();
                    // The counter is advanced only after the ID is taken. If the insert below then
                    // fails, that ID is simply skipped.
                    eTrackMobileSharedPreferences.setLastTempID(eTrackMobileSharedPreferences.getLastTempID() + 1);
                }

                ContentValues insertList = new ContentValues();
                insertList.put("PartnerID", partnerID);
                insertList.put("ClientID", clientID);
                insertList.put("TripNumber", TripNumber);
                insertList.put("TripInspectionID", TripInspectionID);
                insertList.put("InspectionType", InspectionType);
                insertList.put("InspectionDateTime", InspectionDateTime);
                insertList.put("InspectionDateTimeSortKey", InspectionDateTimeSortKey);
                insertList.put("InspectionFailed", InspectionFailed);
                insertList.put("StartODO", StartODO);
                insertList.put("EndODO", EndODO);
                insertList.put("MilesToday", MilesToday);
                insertList.put("NextLube", NextLube);
                insertList.put("BrakeLines", BrakeLines);
                insertList.put("ElectricLines", ElectricLines);
                insertList.put("DriveLine", DriveLine);
                insertList.put("CouplingDevices", CouplingDevices);
                insertList.put("TiresWheelsRims", TiresWheelsRims);
                insertList.put("Suspension", Suspension);
                insertList.put("Body", Body);
                insertList.put("Glass", Glass);
                insertList.put("FuelSystem", FuelSystem);
                insertList.put("CoolingSystem", CoolingSystem);
                insertList.put("Engine", Engine);
                insertList.put("Leaks", Leaks);
                insertList.put("Exhaust", Exhaust);
                insertList.put("FrameAssembly", FrameAssembly);
                insertList.put("HeadLights", HeadLights);
                insertList.put("TailLights", TailLights);
                insertList.put("SignalLights", SignalLights);
                insertList.put("ClearanceLights", ClearanceLights);
                insertList.put("Reflectors", Reflectors);
                insertList.put("AirPressure", AirPressure);
                insertList.put("OilPressure", OilPressure);
                insertList.put("Ammeter", Ammeter);
                insertList.put("Horn", Horn);
                insertList.put("Wipers", Wipers);
                insertList.put("ParkingBrakes", ParkingBrakes);
                insertList.put("Clutch", Clutch);
                insertList.put("Transmission", Transmission);
                insertList.put("RearViewMirror", RearViewMirror);
                insertList.put("Steering", Steering);
                insertList.put("ServiceBrakes", ServiceBrakes);
                insertList.put("Speedometer", Speedometer);
                insertList.put("Other", Other);
                insertList.put("OtherNote", OtherNote);
                insertList.put("TrailerID", InspTrailerID);
                insertList.put("TrailerBrakes", TrailerBrakes);
                insertList.put("TrailerBrakeConnections", TrailerBrakeConnections);
                insertList.put("TrailerCouplingDevices", TrailerCouplingDevices);
                insertList.put("TrailerKingPin", TrailerKingPin);
                insertList.put("TrailerDoors", TrailerDoors);
                insertList.put("TrailerHitch", TrailerHitch);
                insertList.put("TrailerLandingGear", TrailerLandingGear);
                insertList.put("TrailerLightsAll", TrailerLightsAll);
                insertList.put("TrailerRoof", TrailerRoof);
                insertList.put("TrailerSuspension", TrailerSuspension);
                insertList.put("TrailerTarpaulin", TrailerTarpaulin);
                insertList.put("TrailerTires", TrailerTires);
                insertList.put("TrailerWheelsRims", TrailerWheelsRims);
                insertList.put("TrailerOther", TrailerOther);
                insertList.put("TrailerOtherNote", TrailerOtherNote);
                insertList.put("ReflectorTriangles", ReflectorTriangles);
                insertList.put("FireExtinguisher", FireExtinguisher);
                insertList.put("Flags", Flags);
                insertList.put("SpareBulbs", SpareBulbs);
                insertList.put("SpareFuses", SpareFuses);
                insertList.put("EmergencyReflectors", EmergencyReflectors);
                insertList.put("TireChains", TireChains);
                insertList.put("EmergencyContactInfo", EmergencyContactInfo);
                insertList.put("FirstAidKit", FirstAidKit);
                insertList.put("SeatBelts", SeatBelts);
                insertList.put("Map", Map);
                insertList.put("Radio", Radio);
                insertList.put("CellPhone", CellPhone);
                insertList.put("Flares", Flares);
                insertList.put("TripInspectionNotes", TripInspectionNotes);
                insertList.put("DriverName", DriverName);
                insertList.put("DriverSignoff", DriverSignoff);
                insertList.put("DriverInitials", DriverInitials);
                insertList.put("MechanicID", MechanicID);
                insertList.put("MechanicName", MechanicName);
                insertList.put("MechanicSignoff", MechanicSignoff);
                insertList.put("MechanicInitials", MechanicInitials);
                insertList.put("AboveDefectsCorrected", AboveDefectsCorrected);
                insertList.put("AboveDefectsNotNeedBe", AboveDefectsNotNeedBe);
                insertList.put("ReviewingID", ReviewingID);
                insertList.put("ReviewingName", ReviewingName);
                insertList.put("ReviewingSignoff", ReviewingSignoff);
                insertList.put("ReviewingInitials", ReviewingInitials);
                insertList.put("TZAbbreviation", TZAbbreviation);
                insertList.put("TimeZoneOffsetHours",TimeZoneOffsetHours);
                // UserID is set only on insert. Updates match on it instead, so it never changes
                // for an existing row.
                insertList.put("UserID", eTrackMobileSharedPreferences.getCurrentUserID());
                // The return value is not checked. A failed insert leaves no row, and the next
                // save will try to insert again.
                database.insert("GetRSTripInspectionDriverListLong", null, insertList);
            }

            // The cursor is closed only when no exception occurred above. If the update or insert
            // throws, it is left open.
            cs.close();

		} catch (Exception ex){
            Log.d(TAG, "Exception In processSavePreInterimInspection: " + ex.toString());
        }

		// A trip row is written only when the inspection belongs to a trip.
		if (!TripNumber.equals("")) {
            try {
                // The current trip number is cleared before the GetTrip write. It stays cleared
                // even if that write fails.
                if (TripIsEnding) {
					eTrackMobileSharedPreferences.setTripNumber("");
				}

                // The trip row is matched on trip number and user, the same pair used in the
                // update below.
                Cursor cs = database.rawQuery("SELECT * FROM GetTrip WHERE TripNumber = ?" + " AND UserID = ? ", new String[]{TripNumber, eTrackMobileSharedPreferences.getCurrentUserID()});
                if (cs.moveToFirst()) {
                    Log.i(TAG, "Trip UPDATE " + TripNumber);

                    // As with the inspection, every trip column is overwritten from the fields on
                    // update.
                    ContentValues updateList = new ContentValues();
                    updateList.put("PartnerID", partnerID);
                    updateList.put("ClientID", clientID);
                    updateList.put("TripNumber", TripNumber);
                    updateList.put("TripStartDateTime", TripStartDateTime);
                    updateList.put("TripEndDateTime", TripEndDateTime);
                    updateList.put("VehicleID", VehicleID);
                    updateList.put("VehicleYearModel", VehicleYearModel);
                    updateList.put("TrailerID", TripTrailerID);
                    updateList.put("Driver1ID", Driver1ID);
                    updateList.put("Driver1Name", Driver1Name);
                    updateList.put("Driver2ID", Driver2ID);
                    updateList.put("Driver2Name", Driver2Name);
                    updateList.put("StartingODO", StartingODO);
                    updateList.put("EmptyMiles", EmptyMiles);
                    updateList.put("LoadedMiles", LoadedMiles);
                    updateList.put("EndingODO", EndingODO);
                    updateList.put("TotalMiles", TotalMiles);
                    updateList.put("ShippingDocuments", ShippingDocuments);
                    updateList.put("TripNotes", TripNotes);
                    updateList.put("Shippers", Shippers);
                    updateList.put("Commodity", Commodity);
                    updateList.put("TripType", TripType);
                    updateList.put("TripTypeDescription", TripTypeDescription);
                    updateList.put("TZAbbreviation", TZAbbreviation);
                    updateList.put("TimeZoneOffsetHours",TimeZoneOffsetHours);
                    updateList.put("Active", Active);
                    // Only the row found above is rewritten. UserID is left out because the where
                    // clause already fixes it.
                    database.update("GetTrip", updateList, "TripNumber = ?" + " AND UserID = ? ", new String[]{TripNumber, eTrackMobileSharedPreferences.getCurrentUserID()});

                } else {
                    Log.i(TAG, "Trip INSERT " + TripNumber);

                    ContentValues insertList = new ContentValues();
                    insertList.put("PartnerID", partnerID);
                    insertList.put("ClientID", clientID);
                    insertList.put("TripNumber", TripNumber);
                    insertList.put("TripStartDateTime", TripStartDateTime);
                    insertList.put("TripEndDateTime", TripEndDateTime);
                    insertList.put("VehicleID", VehicleID);
                    insertList.put("VehicleYearModel", VehicleYearModel);
                    insertList.put("TrailerID", TripTrailerID);
                    insertList.put("Driver1ID", Driver1ID);
                    insertList.put("Driver1Name", Driver1Name);
                    insertList.put("Driver2ID", Driver2ID);
                    insertList.put("Driver2Name", Driver2Name);
                    insertList.put("StartingODO", StartingODO);
                    insertList.put("EmptyMiles", EmptyMiles);
                    insertList.put("LoadedMiles", LoadedMiles);
                    insertList.put("EndingODO", EndingODO);
                    insertList.put("TotalMiles", TotalMiles);
                    insertList.put("ShippingDocuments", ShippingDocuments);
                    insertList.put("TripNotes", TripNotes);
                    insertList.put("Shippers", Shippers);
                    insertList.put("Commodity", Commodity);
                    insertList.put("TripType", TripType);
                    insertList.put("TripTypeDescription", TripTypeDescription);
                    insertList.put("TZAbbreviation", TZAbbreviation);
                    insertList.put("TimeZoneOffsetHours",TimeZoneOffsetHours);
                    insertList.put("Active", Active);
                    // As for inspections, UserID is added only when the trip row is first created.
                    insertList.put("UserID", eTrackMobileSharedPreferences.getCurrentUserID());
                    database.insert("GetTrip", null, insertList);
                }

                // This cursor is also closed only on success. An exception during the trip write
                // leaves it open.
                cs.close();
            } catch (Exception ex) {
                // The error message names the inspection method, so the log alone does not tell
                // whether this came from the trip step or the inspection step.
                Log.d(TAG, "Exception In processSavePreInterimInspection: " + ex.toString());
            }
		}

        // This runs regardless of whether either database write succeeded. The status and its
        // start time come from the current save time, not from InspectionDateTime.
        if (statusNumber.equals("4")) {
            eTrackMobileSharedPreferences.setCurrentStatus(getString(R.string.GLOBAL_On_Duty_Not_Driving));
            eTrackMobileSharedPreferences.setCurrentStatusNumber("4");
            // The time is reformatted from a 24-hour, zero-padded form to a 12-hour form with
            // AM/PM. For example, month/day "03/05" becomes "3/5", and "14:07:09" becomes
            // "02:07:09 PM". The hour keeps its leading zero because the output pattern uses "hh".
            eTrackMobileSharedPreferences.setCurrentStatusSinceDateTime(ETrackCertifiedUtilities.getDateTimeWithFormats(strCurrentDateTime, "MM/dd/yyyy HH:mm:ss", "M/d/yyyy hh:mm:ss a"));
        } else  if (statusNumber.equals("1")) {
            eTrackMobileSharedPreferences.setCurrentStatus(getString(R.string.GLOBAL_Off_Duty));
            eTrackMobileSharedPreferences.setCurrentStatusNumber("1");
            // Off duty uses the same conversion as status 4, so both statuses store their start
            // time in one format.
            eTrackMobileSharedPreferences.setCurrentStatusSinceDateTime(ETrackCertifiedUtilities.getDateTimeWithFormats(strCurrentDateTime, "MM/dd/yyyy HH:mm:ss", "M/d/yyyy hh:mm:ss a"));
        }

	}


    /**
     * Maps a trip type name sent by the server to its localized label; names not listed here are
     * returned unchanged. Matching is exact and case-sensitive, and a null name throws
     * NullPointerException.
     */
    public String translateTripType(String tripTypeName)
    {
        String returnTripTypeName = tripTypeName;

        if (tripTypeName.equals("Agriculture"))
        {
            returnTripTypeName = getString(R.string.InspectionEntry_Agriculture);
        }
        else if (tripTypeName.equals("Agriculture California"))
        {
            returnTripTypeName = getString(R.string.InspectionEntry_Agriculture_California);
        }
        else if (tripTypeName.equals("Construction"))
        {
            returnTripTypeName = getString(R.string.InspectionEntry_Construction);
        }
        else if (tripTypeName.equals("HazMat"))
        {
            returnTripTypeName = getString(R.string.InspectionEntry_HazMat);
        }
        else if (tripTypeName.equals("HazMat California"))
        {
            returnTripTypeName = getString(R.string.InspectionEntry_HazMat_California);
        }
        else if (tripTypeName.equals("Hazardous Waste"))
        {
            returnTripTypeName = getString(R.string.InspectionEntry_Hazardous_Waste);
        }
        else if (tripTypeName.equals("Long Haul"))
        {
            returnTripTypeName = getString(R.string.InspectionEntry_Long_Haul);
        }
        else if (tripTypeName.equals("Motor Coach"))
        {
            returnTripTypeName = getString(R.string.InspectionEntry_Motor_Coach);
        }
        else if (tripTypeName.equals("Motor Coach Alaska"))
        {
            returnTripTypeName = getString(R.string.InspectionEntry_Motor_Coach_Alaska);
        }
        else if (tripTypeName.equals("Motor Coach California"))
        {
            returnTripTypeName = getString(R.string.InspectionEntry_Motor_Coach_California);
        }
        else if (tripTypeName.equals("Motor Coach Texas"))
        {
            returnTripTypeName = getString(R.string.InspectionEntry_Motor_Coach_Texas);
        }
        else if (tripTypeName.equals("Oil Field"))
        {
            returnTripTypeName = getString(R.string.InspectionEntry_Oil_Field);
        }
        else if (tripTypeName.equals("Short Haul"))
        {
            returnTripTypeName = getString(R.string.InspectionEntry_Short_Haul);
        }
        else if (tripTypeName.equals("Short Haul California"))
        {
            returnTripTypeName = getString(R.string.InspectionEntry_Short_Haul_California);
        }
        else if (tripTypeName.equals("Short Haul Florida"))
        {
            returnTripTypeName = getString(R.string.InspectionEntry_Short_Haul_Florida);
        }
        else if (tripTypeName.equals("Short Haul Nevada"))
        {
            returnTripTypeName = getString(R.string.InspectionEntry_Short_Haul_Nevada);
        }
        else if (tripTypeName.equals("Short Haul Ohio"))
        {
            returnTripTypeName = getString(R.string.InspectionEntry_Short_Haul_Ohio);
        }
        else if (tripTypeName.equals("Short Haul Texas"))
        {
            returnTripTypeName = getString(R.string.InspectionEntry_Short_Haul_Texas);
        }
        else if (tripTypeName.equals("Short Haul Wisconsin"))
        {
            returnTripTypeName = getString(R.string.InspectionEntry_Short_Haul_Wisconsin);
        }
        else if (tripTypeName.equals("Texas Oil Field"))
        {
            returnTripTypeName = getString(R.string.InspectionEntry_Texas_Oil_Field);
        }

        return returnTripTypeName;
    }



    /**
     * Applies the result of a successful VIN lookup; the application and client manager are
     * fetched but only the connection ID is updated.
     */
    public void processGet_VINforCurrentTrip()
    {
        ETrackCertifiedApplication myApp = (ETrackCertifiedApplication) getApplication();

        DirectConnectClientManager myClientManager = ETrackCertifiedApplication.myClientManager;

        // Copies the stored ECM connection ID into the application object so other screens read
        // the current value.
        myApp.gECMConnectionID = eTrackMobileSharedPreferences.getECMConnectionID();
    }


    /**
     * Fetches the VIN for the driver's current trip off the UI thread, then handles the reply on
     * the UI thread.
     */
    class get_VINforCurrentTrip extends AsyncTask<String, Void, ArrayList<String>>
    {
        @Override
        protected void onPostExecute(ArrayList<String> result)
        {
            // The background task must return at least two entries or these reads throw
            // IndexOutOfBoundsException on the UI thread; a null result throws
            // NullPointerException.
            String firstValue = result.get(0);
            String secondValue = result.get(1);

            // Dismiss the progress dialog before any result dialog appears, so the two never
            // overlap.
            progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);

            // Turn the buttons back on
            turnOnButtons();

            // The returned code is not checked; the lookup is always treated as successful
            String returnMsg = ".";
            boolean error;

            // Only "." and ".D" count as success; any other code shows a dialog that returns to
            // the inspections screen.
            if (!returnMsg.equals(".") && !returnMsg.equals(".D"))
            {
                error = true;
            }
            else
            {
                error = false;
                // Process Results
                processGet_VINforCurrentTrip();
            }

            if (error == true)
            {
                AlertDialog myDialog = new AlertDialog.Builder(InspectionEntryActivity.this).create();
                myDialog.setMessage(translateReturnMessage(getBaseContext(), returnMsg));
                myDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Go back to the inspections screen
                        Intent intent = new Intent(InspectionEntryActivity.this, InspectionsActivity.class);
                        // CLEAR_TOP removes the activities above an existing inspections screen
                        // instead of stacking a new copy on them.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // The sign-off certify flag is passed back so the inspections screen can
                        // continue the certify step.
                        intent.putExtra("CertifyAfterSignOff", certifyAfterSignOff);
                        startActivity(intent);
                        // Finish this screen so Back does not return to an entry whose lookup
                        // failed.
                        finish();
                    }
                });
                myDialog.show();
            }
        }

        @Override
        protected ArrayList<String> doInBackground(String... params)
        {
            //Create the URL and execute it
            String endPoint = "Get_VINforCurrentTrip";


            ArrayList<String> parameterArrayList = new ArrayList<>();


            // The endpoint name must be first, and the remaining values must stay in this order
            // because BuildRestURL builds the URL from the list positions.
            parameterArrayList.add(endPoint);
            parameterArrayList.add(eTrackMobileSharedPreferences.getPartnerID());
            parameterArrayList.add(eTrackMobileSharedPreferences.getClientID());
            parameterArrayList.add(eTrackMobileSharedPreferences.getDriverID());
            parameterArrayList.add(loginName);
            parameterArrayList.add(deviceID);
            parameterArrayList.add(eTrackMobileSharedPreferences.getToken());

            String url = RestUtilities.BuildRestURL(parameterArrayList);

            // The logged URL also contains the session token.
            Log.d(TAG, "In get_VINforCurrentTrip: Url: " + url);

            ArrayList<String> aList = new ArrayList<>();

            // The list created just above is replaced by the returned list, so the empty one is
            // never used.
            aList = RestUtilities.ExecuteDisconnectedUrl(getBaseContext(), url, endPoint);

            return aList;
        }

    }

	
	class SavePre_Interim_PostInspection extends AsyncTask<String, Void, ArrayList<String>> {
		@Override
		protected void onPostExecute(ArrayList<String> pReturn) {
			String returnMsg = pReturn.get(0);
			String s = pReturn.get(1);
			String strCurrentDateTime = pReturn.get(2);
			
			boolean error = false;
			// "." and ".D" are the only success codes. Only ".D" runs the local post-save
			// processing with the timestamp used in the request, and any other value is an error.
			if (".".equals(returnMsg)) {
				// do nothing
			} else if (".D".equals(returnMsg)) {
				processSavePre_Interim_PostInspection(strCurrentDateTime);
			} else {
				error = true;
			}
			if (!error) {
				// After a successful save with certification pending, the trip number is stored
				// and a pre-trip is marked as existing before moving to the messages screen; a
				// post-trip that closed the trip leaves neither. Otherwise control returns to the
				// main menu.
				if (certifyAfterSignOff) {
					progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog); 
					eTrackMobileSharedPreferences.setTripNumber(TripIsEnding ? "" : TripNumber);
					eTrackMobileSharedPreferences.setPreTripExists(TripIsEnding ? 0 : 1);
					Intent intent = new Intent(InspectionEntryActivity.this, CertifiedMessagesActivity.class);
					// CLEAR_TOP together with finish() keeps this entry screen from staying on the
					// back stack.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				} else {
					progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog); 
					
					Intent intent = new Intent(InspectionEntryActivity.this, MainMenuActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				}
			} else {
				// On failure the buttons are re-enabled so the driver can retry. Connection
				// problems show no dialog here; any other error shows one that leads back to the
				// main menu when dismissed.
				progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog); 
				turnOnButtons();	
				
				if(! isConnectionDifficulty(returnMsg)) {
					AlertDialog myDialog = new AlertDialog.Builder(InspectionEntryActivity.this).create();
					myDialog.setMessage(translateReturnMessage(getBaseContext(), returnMsg));
					myDialog.setButton(AlertDialog.BUTTON_NEUTRAL,getString(R.string.GLOBAL_OK), 
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent intent = new Intent(InspectionEntryActivity.this, MainMenuActivity.class);
									intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(intent);
									finish();
								}
							});
					// The dialog cannot be cancelled, so the only way out is the OK button and its
					// navigation.
					myDialog.setCancelable(false);
					myDialog.show();
				}
							
			}
		}
		@Override
		protected ArrayList<String> doInBackground(String... params) {
			String endPoint = "SaveInspection";
			ArrayList<String> parameterArrayList = new ArrayList<String> ();

			parameterArrayList.add(endPoint);
			parameterArrayList.add(loginName);
			parameterArrayList.add(partnerID);
			parameterArrayList.add(clientID);
			parameterArrayList.add(driverID);
			parameterArrayList.add(token);
			parameterArrayList.add(deviceID);
			// The order of this list is the URL's parameter order for SaveInspection, and the
			// endpoint name must come first. Inserting, removing or reordering an entry shifts
			// every later value into the wrong server field.
			parameterArrayList.add(OperationInspection);

			parameterArrayList.add(TripNumber);
			parameterArrayList.add(TripInspectionID);
			parameterArrayList.add(InspectionType);
			parameterArrayList.add(InspectionDateTime);
			parameterArrayList.add(InspectionFailed);
			parameterArrayList.add(InspTrailerID);
			
			parameterArrayList.add(StartODO);
			parameterArrayList.add(EndODO);
			parameterArrayList.add(MilesToday);
			parameterArrayList.add(NextLube);
			parameterArrayList.add(BrakeLines);
			parameterArrayList.add(ElectricLines);
			parameterArrayList.add(DriveLine);
			parameterArrayList.add(CouplingDevices);
			parameterArrayList.add(TiresWheelsRims);
			parameterArrayList.add(Suspension);
			parameterArrayList.add(Body);
			parameterArrayList.add(Glass);
			parameterArrayList.add(FuelSystem);
			parameterArrayList.add(CoolingSystem);
			parameterArrayList.add(Engine);
			parameterArrayList.add(Leaks);
			parameterArrayList.add(Exhaust);
			parameterArrayList.add(FrameAssembly);
			parameterArrayList.add(HeadLights);
			parameterArrayList.add(TailLights);
			parameterArrayList.add(SignalLights);
			parameterArrayList.add(ClearanceLights);
			parameterArrayList.add(Reflectors);
			parameterArrayList.add(AirPressure);
			parameterArrayList.add(OilPressure);
			parameterArrayList.add(Ammeter);
			parameterArrayList.add(Horn);
			parameterArrayList.add(Wipers);
			parameterArrayList.add(ParkingBrakes);
			parameterArrayList.add(Clutch);
			parameterArrayList.add(Transmission);
			parameterArrayList.add(RearViewMirror);
			parameterArrayList.add(Steering);
			parameterArrayList.add(ServiceBrakes);
			parameterArrayList.add(Speedometer);
			parameterArrayList.add(Other);
			parameterArrayList.add(OtherNote);
			parameterArrayList.add(TrailerBrakes);
			parameterArrayList.add(TrailerBrakeConnections);
			parameterArrayList.add(TrailerCouplingDevices);
			parameterArrayList.add(TrailerKingPin);
			parameterArrayList.add(TrailerDoors);
			parameterArrayList.add(TrailerHitch);
			parameterArrayList.add(TrailerLandingGear);
			parameterArrayList.add(TrailerLightsAll);
			parameterArrayList.add(TrailerRoof);
			parameterArrayList.add(TrailerSuspension);
			parameterArrayList.add(TrailerTarpaulin);
			parameterArrayList.add(TrailerTires);
			parameterArrayList.add(TrailerWheelsRims);
			parameterArrayList.add(TrailerOther);
			parameterArrayList.add(TrailerOtherNote);
			parameterArrayList.add(ReflectorTriangles);
			parameterArrayList.add(FireExtinguisher);
			parameterArrayList.add(Flags);
			parameterArrayList.add(SpareBulbs);
			parameterArrayList.add(SpareFuses);
			parameterArrayList.add(EmergencyReflectors);
			parameterArrayList.add(TireChains);
			parameterArrayList.add(EmergencyContactInfo);
			parameterArrayList.add(FirstAidKit);
			parameterArrayList.add(SeatBelts);
			parameterArrayList.add(Map);
			parameterArrayList.add(Radio);
			parameterArrayList.add(CellPhone);
			parameterArrayList.add(Flares);
			parameterArrayList.add(TripInspectionNotes);
			parameterArrayList.add(DriverSignoff);
			parameterArrayList.add(DriverInitials);
			parameterArrayList.add(MechanicID);
			parameterArrayList.add(MechanicSignoff);
			parameterArrayList.add(MechanicInitials);  			
			parameterArrayList.add(eTrackMobileSharedPreferences.getDriverTZAbbreviation());
			parameterArrayList.add(Integer.toString(eTrackMobileSharedPreferences.getDriverTimeZoneOffsetHours()));

			parameterArrayList.add(OperationTrip);
			parameterArrayList.add(TripStartDateTime);
			parameterArrayList.add(TripEndDateTime);
			parameterArrayList.add(VehicleID);
			parameterArrayList.add(Driver1ID);
			parameterArrayList.add(Driver2ID);
			parameterArrayList.add(EmptyMiles);
			parameterArrayList.add(LoadedMiles);
			parameterArrayList.add(TotalMiles);
			parameterArrayList.add(ShippingDocuments);
			parameterArrayList.add(TripNotes);
			parameterArrayList.add(Shippers);
			parameterArrayList.add(Commodity);
			parameterArrayList.add(TripType);
			parameterArrayList.add(Active);
			
			// An open-ended trip end (year 9999) means the status change is stamped with the current time
			String currentDateTime = "";
			// A trip end containing "9999" is treated as open-ended, so the status change is
			// stamped with the driver's current local time. Any real end time is passed through
			// unchanged and reused for both timestamps below.
			if (TripEndDateTime.contains("9999")) {
				currentDateTime = ETrackCertifiedUtilities.getCalendarDateTimeNowAsString(eTrackMobileSharedPreferences.getDriverTimeZoneName());
			} else {
				currentDateTime = TripEndDateTime;
			}
				
			DirectConnectClientManager myDCCM = ETrackCertifiedApplication.myClientManager;
			// Only the first control record is read for speed, power, motion, diagnostic and ECM
			// values. The array must hold at least one element or this task throws.
			DirectConnectATSControlRecord[] myATSRecord = myDCCM.GetATSControlRecord();
			String manualChangeReason = "";
			String statusLocation = "";
			String statusNote = "";
			String stateCode = "";
			String closeTrip = "0";
			String eventTypeCode = "1";
			String speed = String.valueOf(myATSRecord[0].getSpeed());
			String powerStatus = myATSRecord[0].getEnginePowerStatus();
			String driverStatus = myATSRecord[0].getVehicleMotionStatus();
			String eventDifference = "0";
			String diagnosticStatus = myATSRecord[0].getDiagnosticStatus();
			String ecmConnectionID = myATSRecord[0].getECMConnectionID();
			// The trip-close flag is "1" only when this screen was opened to end the trip.
			// Otherwise it stays "0".
			if (TripIsEnding) {
				closeTrip = "1";
			}
			// The same encoded time is sent twice, once before and once after the status number,
			// so both server fields share one instant.
			parameterArrayList.add(RestUtilities.IPIEncode(currentDateTime));
			parameterArrayList.add(statusNumber);
			parameterArrayList.add(RestUtilities.IPIEncode(currentDateTime));
			parameterArrayList.add(manualChangeReason);
			parameterArrayList.add(statusLocation);
			parameterArrayList.add(statusNote);
			parameterArrayList.add(stateCode);
			parameterArrayList.add(closeTrip);
			parameterArrayList.add(eventTypeCode);
			parameterArrayList.add(speed);
			parameterArrayList.add(powerStatus);
			parameterArrayList.add(driverStatus);
			parameterArrayList.add(eventDifference);
			parameterArrayList.add(diagnosticStatus);
			parameterArrayList.add(ecmConnectionID);

			String url = RestUtilities.BuildRestURL(parameterArrayList);
			
			Log.d(TAG, "In SavePreInterimInspection: Endpoint: " + endPoint);
			
			// The duty status change is logged locally before the request is sent, so it is
			// recorded even if the request later fails.
			RestUtilities.SaveLogDutyStatusChange(statusNumber); 	
			
			ArrayList<String> httpReturn = new ArrayList<String>();

			httpReturn = RestUtilities.ExecuteDisconnectedUrl(getBaseContext(), url, endPoint);
			// The timestamp is appended after the HTTP result, so onPostExecute reads it at index
			// 2. Index 0 is the return code and index 1 the response text.
			httpReturn.add(currentDateTime);

			return httpReturn;
		}

	}

	
	/**
	 * This task fetches the stored inspection and, on success, reopens this activity read-only as
	 * a POST inspection. The trip, inspection ID and certify flag are carried over in the intent.
	 */
	class getTripInspection3 extends AsyncTask<String, Void, ArrayList<String>> {

		@Override
		protected void onPostExecute(ArrayList<String> pReturn) {
			String returnMsg = pReturn.get(0);
			String s = pReturn.get(1);
			
			progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog); 
			
			turnOnButtons();

			boolean error = false;
			// Both "." and ".D" count as success here. Unlike the save path, no extra processing
			// follows either one.
			if (".".equals(returnMsg)) {
				// do nothing
			} else if (".D".equals(returnMsg)) {
				// do nothing
			} else {
				error = true;
			}
			
			if (! error) {
		    	Intent intent = new Intent(InspectionEntryActivity.this, InspectionEntryActivity.class); 
		    	intent.putExtra("Editable", false);	
		    	intent.putExtra("InspectionType", "POST");	
		    	intent.putExtra("TripNumber", TripNumber);
		    	intent.putExtra("TripInspectionID", TripInspectionID);  
		    	intent.putExtra("CertifyAfterSignOff", certifyAfterSignOff);  
			    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    // finish() is called before startActivity so the current instance is torn down
			    // while the read-only copy starts.
			    finish();
				startActivity(intent);
			} else {
				if(! isConnectionDifficulty(returnMsg)) {
					AlertDialog myDialog = new AlertDialog.Builder(InspectionEntryActivity.this).create();
					// The "(A002)" prefix is added before translation, so the message shown
					// carries this code. Connection problems are skipped, as in the save path.
					returnMsg = "(A002): " + returnMsg;
					myDialog.setMessage(translateReturnMessage(getBaseContext(), returnMsg));
					myDialog.setButton(AlertDialog.BUTTON_NEUTRAL,getString(R.string.GLOBAL_OK),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {}
							});
					myDialog.setCancelable(false);
					myDialog.show();
				}
			}
		}
		
		
		@Override
		protected ArrayList<String> doInBackground(String... params) {
			String endPoint = "GetTripInspection4"; 
			ArrayList<String> parameterArrayList = new ArrayList<String> ();
			// The endpoint name must come first and the remaining order must match what
			// GetTripInspection4 expects. This order differs from SaveInspection.
			parameterArrayList.add(endPoint);
			parameterArrayList.add(partnerID);
			parameterArrayList.add(clientID);
			parameterArrayList.add(TripNumber);
			parameterArrayList.add(TripInspectionID);
			parameterArrayList.add(loginName);
			parameterArrayList.add(deviceID);
			parameterArrayList.add(token);
			parameterArrayList.add(driverID);
		
			String url = RestUtilities.BuildRestURL(parameterArrayList);

			Log.d(TAG, "In getTripInspection2: Endpoint: " + endPoint);
			ArrayList<String> httpReturn = new ArrayList<String>();
			httpReturn = RestUtilities.ExecuteDisconnectedUrl(getBaseContext(), url, endPoint);
			
			return httpReturn;
		}

	}

	
	
	class getPreviousTrip extends AsyncTask<String, Void, ArrayList<String>>
	{
	    protected void onPostExecute(ArrayList<String> pReturn)
	    {
	    	boolean Error = false;
			String ReturnMsg;
			String ReturnCode;
			
			ReturnMsg = pReturn.get(0);       
        	ReturnCode = pReturn.get(1);
        	
        	// "." and ".D" are the two return messages treated as success; any other text,
        	// including an empty string, counts as an error.
        	if (".".equals(ReturnMsg) || ".D".equals(ReturnMsg))
        	{
        		Error = false;
        	}
        	else
        	{
        		Error = true;
        	}
			
        	if (!Error)
    	    {
            	// On success the progress dialog stays up, because the next request continues the
            	// same load and is responsible for dismissing it.
            	new getTripInspection3().execute();
    	    }
    	    else
    	    {
    	    	//UNABLE TO LOAD DISCONNECTED GetTrips
    	    	progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
    	    	turnOnButtons();
    	    	boolean is_Connection_Difficulty = false;
       	    	// Connection-difficulty messages are skipped here so that no second dialog is
       	    	// shown for them.
       	    	is_Connection_Difficulty = isConnectionDifficulty(ReturnMsg);
       	    	if (!is_Connection_Difficulty)
       	    	{
       	    		final AlertDialog myDialog = new AlertDialog.Builder(InspectionEntryActivity.this).create();
       	    		// The prefix tags the message with where it came from before translation, so
       	    		// the same server text can be told apart across screens.
       	    		ReturnMsg = "(A002): " + ReturnMsg; 
       	    		myDialog.setMessage(BaseActivity.translateReturnMessage(getBaseContext(), ReturnMsg));
        	    	myDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() 
        		    {	
        		        public void onClick(DialogInterface dialog, int which) 
        		        {
        		        }
        		    });
        	    	
        	    	myDialog.setCancelable(false);
        	    	myDialog.show();	
       	    	}
    	    }
	    }

	    @Override
	    protected ArrayList<String> doInBackground(String... params) 
	    {
	    	// GetTrip2 is the first step of a chain: on success getTripInspection3 runs next.
	    	String action = "GetTrip2";
        	ArrayList<String> parameterArrayList = new ArrayList<String>();
	 		parameterArrayList.add(action);
	 		parameterArrayList.add(partnerID);
	 		parameterArrayList.add(clientID);
	 		parameterArrayList.add(TripNumber);
	 		parameterArrayList.add(loginName);
	 		parameterArrayList.add(deviceID);
	 		parameterArrayList.add(token);
	 		parameterArrayList.add(driverID);
        	
        	// The parameter order is positional in the built URL, so reordering these adds changes
        	// the request.
        	String url = RestUtilities.BuildRestURL(parameterArrayList);
        	// The URL carries the session token, so only the endpoint is logged
        	Log.d(TAG, "In GetTrip: Endpoint: " + action);
  
        	ArrayList<String> ReturnResultArrayList = new ArrayList<String>();
        	ReturnResultArrayList = RestUtilities.ExecuteDisconnectedUrl(getBaseContext(), url, action);
  
        	return ReturnResultArrayList;
	    }
	}

	
	class updateTripInspectionReviewingSignoff extends AsyncTask<String, Void, ArrayList<String>>
	{
	    protected void onPostExecute(ArrayList<String> pReturn)
	    {
	    	boolean Error = false;
			String ReturnMsg;
			String ReturnCode;
			
			progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog); 
			turnOnButtons();
			
			ReturnMsg = pReturn.get(0);       
        	ReturnCode = pReturn.get(1);
        	
        	if (".".equals(ReturnMsg) || ".D".equals(ReturnMsg))
        	{
        		Error = false;
        	}
        	else
        	{
        		Error = true;
        	}
			
        	if (!Error)
    	    {
          		// certifyAfterSignOff chooses the destination: back to the inspections list
          		// carrying the flag, or to the main menu.
          		if (certifyAfterSignOff)
    			{
    				Intent MainMenuIntent = new Intent(InspectionEntryActivity.this, InspectionsActivity.class);
    				// CLEAR_TOP removes the activities above the target from the back stack, so
    				// Back does not return to this entry screen.
    				MainMenuIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    MainMenuIntent.putExtra("CertifyAfterSignOff", certifyAfterSignOff);
    				startActivity(MainMenuIntent);
    				finish();
    			}
    			else
    			{
    				Intent MainMenuIntent = new Intent(InspectionEntryActivity.this, MainMenuActivity.class);
    				MainMenuIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    				startActivity(MainMenuIntent);
    				finish();
    			}
    	    }
    	    else
    	    {
    	    	//Update TripInspection FAILED
       	    	
       	    	boolean is_Connection_Difficulty = false;
       	    	is_Connection_Difficulty = isConnectionDifficulty(ReturnMsg);
       	    	if (!is_Connection_Difficulty)
       	    	{
       	    		final AlertDialog myDialog = new AlertDialog.Builder(InspectionEntryActivity.this).create();
	       	    	ReturnMsg = "(A010): " + ReturnMsg;
	       	    	myDialog.setMessage(BaseActivity.translateReturnMessage(getBaseContext(), ReturnMsg));
	       			myDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() 
	       			{
	       				public void onClick(DialogInterface dialog, int which) 
	       				{
	       					// The return code is handled only after the user acknowledges the
	       					// dialog, and the screen then always goes back to the main menu.
	       					RestUtilities.HandleReturnCode(ReturnCode, InspectionEntryActivity.this, eTrackMobileSharedPreferences);
	       					    
	       					Intent MainMenuIntent = new Intent(InspectionEntryActivity.this, MainMenuActivity.class);
	       	                MainMenuIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	       					startActivity(MainMenuIntent);
	       					finish();
	       				}
	       			});
	       		    myDialog.setCancelable(false);
	       		    myDialog.show();	
       	    	}
    	    }
	    }

	    @Override
	    protected ArrayList<String> doInBackground(String... params) 
	    {
	    	String action = "UpdateTripInspectionReviewingSignoff2";
        	ArrayList<String> parameterArrayList = new ArrayList<String>();
	 		parameterArrayList.add(action);
	 		parameterArrayList.add(loginName);
	 		parameterArrayList.add(deviceID);
	 		parameterArrayList.add(token);
	 		parameterArrayList.add(partnerID);
	 		parameterArrayList.add(clientID);
	 		parameterArrayList.add(TripNumber);
	 		parameterArrayList.add(TripInspectionID);
	 		// The parameter order is positional in the built URL, so reordering these adds changes
	 		// what the server receives.
	 		parameterArrayList.add(ReviewingID);
	 		parameterArrayList.add(ReviewingSignoff);
			parameterArrayList.add(ReviewingInitials);
			parameterArrayList.add(TripInspectionNotes);
	 		
        	
        	String url = RestUtilities.BuildRestURL(parameterArrayList);
        	// The URL carries the session token, so only the endpoint is logged
        	Log.d(TAG, "In updateTripInspectionReviewingSignoff: Endpoint: " + action);
        	
        	ArrayList<String> ReturnResultArrayList = new ArrayList<String>();
        	// The server call and the local update are independent: the local row is updated even
        	// when the server call returned an error, and a local failure replaces the server
        	// result so onPostExecute reports it.
        	ReturnResultArrayList = RestUtilities.ExecuteDisconnectedUrl(getBaseContext(), url, action);
        	
        	//Update the local database with the Trip Inspection Signoff Update as well
        	try
            {	
            	//Check whether the inspection is stored locally for the current user
            	boolean Vehicle_Driver_Exists = false;
            	String SQL_Statement = "";
            	
            	// The UserID filter keeps one device user from overwriting another user's stored
            	// copy of the same trip inspection.
            	SQL_Statement = "SELECT * FROM GetRSTripInspectionDriverListLong WHERE TripNumber = ? AND TripInspectionID = ?"
						+ " AND UserID = ? "
						;
            	
            	Cursor Vehicle_Driver_Query = database.rawQuery
            			(
            					SQL_Statement,
            					new String[]
            							{
	            								TripNumber,
	            								TripInspectionID,
	            								eTrackMobileSharedPreferences.getCurrentUserID()
            							}
            			);
            	
            	if (Vehicle_Driver_Query.moveToFirst())
            	{
            		Vehicle_Driver_Exists = true;
             		Log.i("RESULTS", "INSPECTION UPDATE " + TripNumber + " " + TripInspectionID);
             	}
            	
            	// A row is only updated when one already exists; no row is inserted, so an
            	// inspection not stored locally is left alone.
            	if (Vehicle_Driver_Exists)
            	{
            		ContentValues TripInspection_MechSignoffUpdate_contentValues = new ContentValues();
                	// ReviewingName is stored locally but is not among the request parameters sent
                	// above.
                	TripInspection_MechSignoffUpdate_contentValues.put("ReviewingID", ReviewingID);
                	TripInspection_MechSignoffUpdate_contentValues.put("ReviewingName", ReviewingName);
                	TripInspection_MechSignoffUpdate_contentValues.put("ReviewingSignoff", ReviewingSignoff);
                	TripInspection_MechSignoffUpdate_contentValues.put("ReviewingInitials", ReviewingInitials);
                	
    				String TripInspection_MechSignoff_Update_WhereClause = "";
    				TripInspection_MechSignoff_Update_WhereClause = "TripNumber = ? AND TripInspectionID = ?"
    																+ " AND UserID = ? "
    																;
    	        	
    				database.update
    													(
    														"GetRSTripInspectionDriverListLong", 
    														TripInspection_MechSignoffUpdate_contentValues, 
    														TripInspection_MechSignoff_Update_WhereClause, 
    														new String[] 
    																{
		    															TripNumber, 
		    															TripInspectionID,
		    															eTrackMobileSharedPreferences.getCurrentUserID()
    																}
    													);
            	}
 
                // The cursor is closed only on the success path; an exception thrown by the update
                // skips this line.
                Vehicle_Driver_Query.close();
            }
            catch (Exception gdbt_exception)
            {
            	Log.d(TAG, "Exception In saveTripInspection_MechSignoff: " + gdbt_exception.toString());
            	// The two-element list keeps the message at index 0 and an empty code at index 1,
            	// the shape onPostExecute reads with get(0) and get(1).
            	ReturnResultArrayList = new ArrayList<String>(Arrays.asList("Problem saving inspection: " + gdbt_exception.toString(), ""));
            }
        	
        	return ReturnResultArrayList;
	    }
	}

	
	
	class getVehicleStatus extends AsyncTask<String, Void, ArrayList<String>>
	{
	    protected void onPostExecute(ArrayList<String> pReturn)
	    {
			String ReturnMsg;
			final String ReturnCode;
			
			ReturnMsg = pReturn.get(0);       
        	ReturnCode = pReturn.get(1);
			
			progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
			turnOnButtons();
			
			Log.d(TAG, "In getVehicleStatus onPostExecute: " + ReturnMsg);
			
        	// Matching uses contains on the message text, so a change in the server's wording
        	// silently disables both branches; any other status message shows nothing.
        	if (ReturnMsg.contains("Mechanic Signoff Required"))
        	{
    			final AlertDialog myDialog = new AlertDialog.Builder(InspectionEntryActivity.this).create();
    			myDialog.setMessage(getString(R.string.InspectionEntry_This_vehicle_needs_to_be_inspected));
    			myDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.InspectionEntry_Choose_a_different_vehicle), new DialogInterface.OnClickListener() 
    			{
					public void onClick(DialogInterface dialog, int which) 
					{
		                // Resetting to position 0 clears the chosen vehicle so a different one has
		                // to be picked.
		                truckUnitSpinner.setSelection(0);
					}
				});
    			// This dialog is cancelable, unlike the error dialogs, so dismissing it with Back
    			// keeps the current vehicle selection.
    			myDialog.show();	
    			
        	}
        	else if (ReturnMsg.contains("Reviewing Signoff Required") || ReturnMsg.contains("Above Defects Corrected") || ReturnMsg.contains("Above Defects Need Not Be Corrected"))
        	{
    			new AlertDialog.Builder(InspectionEntryActivity.this).setMessage(getString(R.string.InspectionEntry_previous_trip_needs_to_be_reviewed))
		        .setPositiveButton(getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() 
    		    {	
		            public void onClick(DialogInterface dialog, int whichButton) 
		            {	
		            	// Confirming continues with the same vehicle through
		            	// processGetVehicleStatus.
		            	processGetVehicleStatus();
		            }      
		        })
		        .setNegativeButton(getString(R.string.InspectionEntry_Choose_a_different_vehicle), new DialogInterface.OnClickListener() 
    			{
					public void onClick(DialogInterface dialog, int which) 
					{
						truckUnitSpinner.setSelection(0);
					}
				})
		        .setIcon(android.R.drawable.ic_dialog_alert).show();
        	}

	    }

	    @Override
	    protected ArrayList<String> doInBackground(String... params) 
	    {
	    	String action = "GetVehicleStatus";
        	ArrayList<String> parameterArrayList = new ArrayList<String>();
	 		parameterArrayList.add(action);
	 		parameterArrayList.add(partnerID);
	 		parameterArrayList.add(clientID);
	 		parameterArrayList.add(VehicleID);
        	
        	String url = RestUtilities.BuildRestURL(parameterArrayList);
        	Log.d(TAG, "In getVehicleStatus: Url: " + url);
        		
        	ArrayList<String> ReturnResultArrayList = new ArrayList<String>();
        	// Vehicle status uses the connected call rather than the disconnected one, so this
        	// check needs a live connection.
        	ReturnResultArrayList = RestUtilities.ExecuteConnectedUrl(getBaseContext(), url, action);

        	
        	return ReturnResultArrayList;
	    }
	}

	
	
	class verify_Appversion2 extends AsyncTask<String, Void, ArrayList<String>>
	{
	    protected void onPostExecute(ArrayList<String> pReturn)
    	{
    	    boolean Error = false;
    		String ReturnMsg;
    		String ReturnCode;
    		
    		ReturnMsg = pReturn.get(0);       
        	ReturnCode = pReturn.get(1);
        	
    		if (".".equals(ReturnMsg) || ".D".equals(ReturnMsg))
        	{
        		Error = false;
        	}
        	else
        	{
        		Error = true;
        	}
			
    		if (!Error)
    	    {
    			progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
    			turnOnButtons();
    			
    			//Go straight to Main Menu
               	Intent mainMenuIntent = new Intent(InspectionEntryActivity.this, MainMenuActivity.class);
               	// On a successful version check the user is sent straight to the main menu and
               	// this screen is closed.
               	mainMenuIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
               	startActivity(mainMenuIntent);  
                finish();
    	    }
    	    else
    	    {
    	    	//Verify App Version FAILED, SHOW DIALOG
    	    	progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
    	    	turnOnButtons();
    	    	
       	    	boolean is_Connection_Difficulty = false;
       	    	is_Connection_Difficulty = isConnectionDifficulty(ReturnMsg);
       	    	
       	    	if (!is_Connection_Difficulty)
       	    	{
       	    		final AlertDialog myDialog = new AlertDialog.Builder(InspectionEntryActivity.this).create();
       	    		myDialog.setMessage(BaseActivity.translateReturnMessage(getBaseContext(), ReturnMsg));
	    	    	
       	    		myDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() 
       	    		{	
	    				// Launch Main Menu Activity
	    				public void onClick(DialogInterface dialog, int which) 
	    				{
	    					// The return code is applied before leaving, so whatever it triggers
	    					// runs while this activity is still the context.
	    					RestUtilities.HandleReturnCode(ReturnCode, InspectionEntryActivity.this, eTrackMobileSharedPreferences);
	    					Intent mainMenuIntent = new Intent(InspectionEntryActivity.this, MainMenuActivity.class);
	                	    mainMenuIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    				    startActivity(mainMenuIntent);   
	    				    finish();
	    				}
	    			});
	    		    
       	    		myDialog.setCancelable(false);
       	    		myDialog.show();
       	    	}
    	    }	
    	}	
	    
	    @Override
	    protected ArrayList<String> doInBackground(String... params) 
	    {
        	String action = "Verify_AppVersion2";
    	    ArrayList<String> parameterArrayList = new ArrayList<String>();
	 		parameterArrayList.add(action);
	 		parameterArrayList.add(loginName);
	 		parameterArrayList.add(deviceID);
	 		parameterArrayList.add(ETrackCertifiedUtilities.getActivityPackageVersion(InspectionEntryActivity.this));
	 		parameterArrayList.add(eTrackMobileSharedPreferences.getDeviceType());
	 		parameterArrayList.add(getApplicationContext().getPackageName());	 		 
        	
        	String url = RestUtilities.BuildRestURL(parameterArrayList);
        	            	
        	ArrayList<String> ReturnResultArrayList = new ArrayList<String>();
        	ReturnResultArrayList = RestUtilities.ExecuteDisconnectedUrl(getBaseContext(), url, action);
        	
        	return ReturnResultArrayList;
	    }
	    
	}

	
	class getVehicleByDriver extends AsyncTask<String, Void, ArrayList<String>>
	{
	    protected void onPostExecute(ArrayList<String> pReturn)
	    {
	    	boolean Error = false;
			String ReturnMsg;
			String ReturnCode;
			
			// This task reads the code first and the message second, the reverse of the other
			// tasks in this activity, so the index order here must match what
			// ExecuteDisconnectedUrl returns for this action.
			ReturnCode = pReturn.get(0);
			ReturnMsg = pReturn.get(1);
			
			Cursor Vehicle_Query;
			
			// The vehicle is read from the local table, so the server result is treated as success
			ReturnMsg = ".";
        	if (".".equals(ReturnMsg) || ".D".equals(ReturnMsg))
        	{
        		Error = false;
        		
        		
        		try
            	{
        			Vehicle_Query = database.rawQuery("SELECT * FROM GetVehicleByDriver"
        											+ " WHERE UserID = ? "
    				         						,new String[] {eTrackMobileSharedPreferences.getCurrentUserID()}
        											);
        			
                    // An empty result leaves all three spinners at their current selection.
                    if (Vehicle_Query.moveToFirst())
                    {
                    	//Get the Vehicle TripTypeID
                    	for (int iArrayList = 0; iArrayList < tripTypeIDArrayList.size(); iArrayList++)
                    	{
                    		// Each loop selects the first matching ID and stops; when nothing
                    		// matches, that spinner is left unchanged. The ID lists must stay
                    		// index-aligned with their spinners' entries.
                    		if (Vehicle_Query.getString( Vehicle_Query.getColumnIndex("TripType") ).equals(tripTypeIDArrayList.get(iArrayList)))
                    		{
                    			tripTypeSpinner.setSelection(iArrayList);
                    			break;
                    		}
                    	}
                    	
                    	//Get the Vehicle ID
                    	for (int iArrayList = 0; iArrayList < vehicleIDsArrayList.size(); iArrayList++)
                    	{
                    		if (Vehicle_Query.getString( Vehicle_Query.getColumnIndex("VehicleID") ).equals(vehicleIDsArrayList.get(iArrayList)))
                    		{
                    			truckUnitSpinner.setSelection(iArrayList);
                    			break;
                    		}
                    	}
                    	
                    	//Get the Co-Driver ID
                    	for (int iArrayList = 0; iArrayList < driverIDs2ArrayList.size(); iArrayList++)
                    	{
                    		if (Vehicle_Query.getString( Vehicle_Query.getColumnIndex("CoDriverID") ).equals(driverIDs2ArrayList.get(iArrayList)))
                    		{
                    			driverNo2Spinner.setSelection(iArrayList);
                    			break;
                    		}
                    	}
                    }
                    
                    Vehicle_Query.close();
            	}
                catch (Exception exceptionE)
                {
                	Log.d(TAG, "Exception In getVehicleByDriver: " + exceptionE.toString());
                	ReturnMsg = "Problem retrieving Vehicle: " + exceptionE.toString();
                	Error = true;
                }
        	}
        	else
        	{
        		Error = true;
        	}
			
        	if (!Error)
    	    {
        		progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
        		turnOnButtons();
    	    }
    	    else
    	    {
    	    	//GetVehicleByDriver FAILED
    	    	progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
    	    	turnOnButtons();
       	    	
    	    	boolean is_Connection_Difficulty = false;
       	    	is_Connection_Difficulty = isConnectionDifficulty(ReturnMsg);
       	    	if (!is_Connection_Difficulty)
       	    	{
       	    		final AlertDialog myDialog = new AlertDialog.Builder(InspectionEntryActivity.this).create();
       	    		ReturnMsg = "(A011): " + ReturnMsg; 
       	    		myDialog.setMessage(BaseActivity.translateReturnMessage(getBaseContext(), ReturnMsg));
	    	    	myDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() 
	    		    {	
	    		        public void onClick(DialogInterface dialog, int which) 
	    		        {
	    		        	// On failure this returns to the inspections list rather than the main
	    		        	// menu, passing certifyAfterSignOff through.
	    		        	Intent inspectionIntent = new Intent(InspectionEntryActivity.this, InspectionsActivity.class);
	    		        	inspectionIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    		        	inspectionIntent.putExtra("CertifyAfterSignOff", certifyAfterSignOff);
	    					startActivity(inspectionIntent);
	    					finish();
	    		        }
	    		    });
	    	    	
	    	    	myDialog.setCancelable(false);
	    	    	myDialog.show();	
       	    	}
    	    }
	    }

	    @Override
	    protected ArrayList<String> doInBackground(String... params) 
	    {
	    	String action = "GetVehicleByDriver";
        	ArrayList<String> parameterArrayList = new ArrayList<String>();
	 		parameterArrayList.add(action);
	 		parameterArrayList.add(partnerID);
	 		parameterArrayList.add(clientID);
	 		parameterArrayList.add(driverID);
	 		parameterArrayList.add(loginName);
	 		parameterArrayList.add(deviceID);
	 		parameterArrayList.add(token);
        	
        	String url = RestUtilities.BuildRestURL(parameterArrayList);
        	// The URL carries the session token, so only the endpoint is logged
        	Log.d(TAG, "In getVehicleByDriver: Endpoint: " + action);
        		
        	ArrayList<String> ReturnResultArrayList = new ArrayList<String>();
        	ReturnResultArrayList = RestUtilities.ExecuteDisconnectedUrl(getBaseContext(), url, action);

        	return ReturnResultArrayList;
	    }
	}


	class saveDriverDutyLog1 extends AsyncTask<String, Void, ArrayList<String>> {
		@Override
		protected void onPostExecute(ArrayList<String> pReturn) {

			// Index 0 holds the server's return message and index 1 its return code; the list must
			// have at least two entries or these calls throw.
			String returnMsg = pReturn.get(0);
			String returnCode = pReturn.get(1);
			// Only "." and ".D" count as success; any other message, including an empty one, is
			// treated as an error.
			boolean error = !(".".equals(returnMsg) || ".D".equals(returnMsg));

			if (!error) {
				// On success the progress dialog stays up and the buttons stay off, leaving
				// getDriverStatusDesignatedDriver to continue the flow.
				new getDriverStatusDesignatedDriver().execute();
			} else {
				progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
				turnOnButtons();
				// When the message signals a connection difficulty no dialog is shown here; the
				// progress dialog is already dismissed and the buttons are back on.
				if (!isConnectionDifficulty(returnMsg)) {
					AlertDialog myDialog = new AlertDialog.Builder(InspectionEntryActivity.this).create();
					String tmpMessage = "(A008): " + returnMsg;
					myDialog.setMessage(translateReturnMessage(getBaseContext(), tmpMessage));
					myDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// The return code is handled only once the user presses OK, before
							// returning to the main menu, which is cleared down to a single copy.
							RestUtilities.HandleReturnCode(returnCode, InspectionEntryActivity.this, eTrackMobileSharedPreferences);
							Intent intent = new Intent(InspectionEntryActivity.this, MainMenuActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							finish();
						}
					});
					// Not cancelable, so the back button cannot skip the return-code handling and
					// the navigation in onClick.
					myDialog.setCancelable(false);
					myDialog.show();
				}
			}
		}

		@Override
		protected ArrayList<String> doInBackground(String... params) {
			Log.d(TAG, "In saveDriverDutyLog: " + statusNumber);
			// get date of event, if the end date is 9999 then we don't have a real end date so need to create one
			String NewTripEndDateTime = "";
			// An end date containing "9999" is treated as no real end date, so the current time in
			// the driver's time zone is used instead.
			if (TripEndDateTime.contains("9999")) {
				NewTripEndDateTime = ETrackCertifiedUtilities.getCalendarDateTimeNowAsString(eTrackMobileSharedPreferences.getDriverTimeZoneName());
			} else {
				NewTripEndDateTime = TripEndDateTime;
			}

			DirectConnectClientManager myDCCM = ETrackCertifiedApplication.myClientManager;
			// Only the first control record is read, so the array must have at least one element.
			DirectConnectATSControlRecord[] myATSRecord = myDCCM.GetATSControlRecord();

			// initialize parameters for the stored procedure
			String ChangeReasonEnum = "";
			String LocationText = "";
			String LocationGPS = "";
			String note = "";
			String fromClose = "0";
			String EventTypeCode = "1";
			String EventSpeed = String.valueOf(myATSRecord[0].getSpeed());
			String EnginePowerStatus = myATSRecord[0].getEnginePowerStatus();
			String VehicleMotionStatus = myATSRecord[0].getVehicleMotionStatus();
			String ElapsedTimeSeconds = "0";
			String DiagnosticStatus = myATSRecord[0].getDiagnosticStatus();
			String ECMConnectionID = myATSRecord[0].getECMConnectionID();
			// fromClose is sent as "1" only while the trip is ending and as "0" otherwise.
			if (TripIsEnding) {
				fromClose = "1";
			}

			// execute Url
			String endpointName = "SaveDriverDutyLog9";
			ArrayList<String> parameterArrayList = new ArrayList<String>();
			// The order of this list must stay as it is, because BuildRestURL builds the request
			// from it by position, with the endpoint name first.
			parameterArrayList.add(endpointName);
			parameterArrayList.add(loginName);
			parameterArrayList.add(deviceID);
			parameterArrayList.add(token);
			parameterArrayList.add(partnerID);
			parameterArrayList.add(clientID);
			parameterArrayList.add(driverID);
			// The same event time is sent twice, once in each of the two date positions.
			parameterArrayList.add(RestUtilities.IPIEncode(NewTripEndDateTime));
			parameterArrayList.add(statusNumber);
			parameterArrayList.add(RestUtilities.IPIEncode(NewTripEndDateTime));
			parameterArrayList.add(eTrackMobileSharedPreferences.getDriverTZAbbreviation());
			parameterArrayList.add(Integer.toString(eTrackMobileSharedPreferences.getDriverTimeZoneOffsetHours()));
			parameterArrayList.add(LocationText); //empty for now
			parameterArrayList.add(LocationGPS); //empty for now
			parameterArrayList.add(note); // empty for now
			parameterArrayList.add(ChangeReasonEnum); //empty for now
			parameterArrayList.add(fromClose);
			parameterArrayList.add(EventTypeCode);
			parameterArrayList.add(EventSpeed); //speed
			parameterArrayList.add(EnginePowerStatus); //ignition status
			parameterArrayList.add(VehicleMotionStatus); //motion status
			parameterArrayList.add(ElapsedTimeSeconds); //elapsed seconds
			parameterArrayList.add(DiagnosticStatus); //diagnostic status
			parameterArrayList.add(ECMConnectionID); //ECMconnection ID

			String restURL = RestUtilities.BuildRestURL(parameterArrayList);
			Log.d(TAG, "In saveDriverDutyLog: Date: " + NewTripEndDateTime);
			Log.d(TAG, "In saveDriverDutyLog: Url: " + restURL);

			// The local duty status change is logged before the request runs, so it is recorded
			// even when the request later fails.
			RestUtilities.SaveLogDutyStatusChange(statusNumber);

			// The refresh is keyed by day alone; for example "03/14/2024 18:05:00" becomes
			// "03/14/2024".
			RestUtilities.ForceRefreshOfDDL(ETrackCertifiedUtilities.getDateTimeWithFormats(NewTripEndDateTime, "MM/dd/yyyy HH:mm:ss", "MM/dd/yyyy"));

			ArrayList<String> returnArray = RestUtilities.ExecuteDisconnectedUrl(getBaseContext(), restURL, endpointName);

			// keep the locally stored duty status in step with the change just sent
			if (statusNumber.equals("4")) {
				eTrackMobileSharedPreferences.setCurrentStatus(getString(R.string.GLOBAL_On_Duty_Not_Driving));
				eTrackMobileSharedPreferences.setCurrentStatusNumber("4");
				// The since-time is stored in a 12-hour format; for example "03/14/2024 18:05:00"
				// becomes "3/14/2024 06:05:00 PM".
				eTrackMobileSharedPreferences.setCurrentStatusSinceDateTime(ETrackCertifiedUtilities.getDateTimeWithFormats(NewTripEndDateTime, "MM/dd/yyyy HH:mm:ss", "M/d/yyyy hh:mm:ss a"));
			} else if (statusNumber.equals("1")) {
				eTrackMobileSharedPreferences.setCurrentStatus(getString(R.string.GLOBAL_Off_Duty));
				eTrackMobileSharedPreferences.setCurrentStatusNumber("1");
				eTrackMobileSharedPreferences.setCurrentStatusSinceDateTime(ETrackCertifiedUtilities.getDateTimeWithFormats(NewTripEndDateTime, "MM/dd/yyyy HH:mm:ss", "M/d/yyyy hh:mm:ss a"));
			}

			return returnArray;

		}
	}


	/**
	 * Sends the same duty log change for the second driver, using that driver's status, time zone
	 * abbreviation and offset instead of the logged-in driver's.
	 */
	class saveDriverDutyLog2 extends AsyncTask<String, Void, ArrayList<String>> {
		@Override
		protected void onPostExecute(ArrayList<String> pReturn) {

			// The outcome is computed but not acted on, so a failed save for the second driver
			// gives the user no feedback.
			String returnMsg = pReturn.get(0);
			String returnCode = pReturn.get(1);
			boolean error = !(".".equals(returnMsg) || ".D".equals(returnMsg));

		}

		@Override
		protected ArrayList<String> doInBackground(String... params) {
			Log.d(TAG, "In saveDriverDutyLog2: " + statusNumber);
			// get date of event, if the end date is 9999 then we don't have a real end date so need to create one
			String NewTripEndDateTime = "";
			// This is the same "9999" rule as for the first driver, so both drivers get the same
			// event time when the trip end is not real.
			if (TripEndDateTime.contains("9999")) {
				NewTripEndDateTime = ETrackCertifiedUtilities.getCalendarDateTimeNowAsString(eTrackMobileSharedPreferences.getDriverTimeZoneName());
			} else {
				NewTripEndDateTime = TripEndDateTime;
			}

			DirectConnectClientManager myDCCM = ETrackCertifiedApplication.myClientManager;
			DirectConnectATSControlRecord[] myATSRecord = myDCCM.GetATSControlRecord();

			// initialize parameters for the stored procedure
			String ChangeReasonEnum = "";
			String LocationText = "";
			String LocationGPS = "";
			String note = "";
			String fromClose = "0";
			String EventTypeCode = "1";
			String EventSpeed = String.valueOf(myATSRecord[0].getSpeed());
			String EnginePowerStatus = myATSRecord[0].getEnginePowerStatus();
			String VehicleMotionStatus = myATSRecord[0].getVehicleMotionStatus();
			String ElapsedTimeSeconds = "0";
			String DiagnosticStatus = myATSRecord[0].getDiagnosticStatus();
			String ECMConnectionID = myATSRecord[0].getECMConnectionID();
			if (TripIsEnding) {
				fromClose = "1";
			}

			// execute Url
			String endpointName = "SaveDriverDutyLog9";
			ArrayList<String> parameterArrayList = new ArrayList<String>();
			parameterArrayList.add(endpointName);
			parameterArrayList.add(loginName);
			parameterArrayList.add(deviceID);
			parameterArrayList.add(token);
			parameterArrayList.add(partnerID);
			parameterArrayList.add(clientID);
			parameterArrayList.add(Driver2ID);
			parameterArrayList.add(RestUtilities.IPIEncode(NewTripEndDateTime));
			parameterArrayList.add(statusNumber2);
			parameterArrayList.add(RestUtilities.IPIEncode(NewTripEndDateTime));
			parameterArrayList.add(eTrackMobileSharedPreferences.getDriverTZAbbreviation2());
			// The offset is sent as whole hours, for example -5 becomes "-5".
			parameterArrayList.add(Integer.toString(eTrackMobileSharedPreferences.getDriverTimeZoneOffsetHours2()));
			parameterArrayList.add(LocationText); //empty for now
			parameterArrayList.add(LocationGPS); //empty for now
			parameterArrayList.add(note); // empty for now
			parameterArrayList.add(ChangeReasonEnum); //empty for now
			parameterArrayList.add(fromClose);
			parameterArrayList.add(EventTypeCode);
			parameterArrayList.add(EventSpeed); //speed
			parameterArrayList.add(EnginePowerStatus); //ignition status
			parameterArrayList.add(VehicleMotionStatus); //motion status
			parameterArrayList.add(ElapsedTimeSeconds); //elapsed seconds
			parameterArrayList.add(DiagnosticStatus); //diagnostic status
			parameterArrayList.add(ECMConnectionID); //ECMconnection ID

			String restURL = RestUtilities.BuildRestURL(parameterArrayList);
			Log.d(TAG, "In saveDriverDutyLog2: Date: " + NewTripEndDateTime);
			Log.d(TAG, "In saveDriverDutyLog2: Url: " + restURL);

			return RestUtilities.ExecuteDisconnectedUrl(getBaseContext(), restURL, endpointName);

		}
	}


	class updateTripInspectionMechanicSignoff extends AsyncTask<String, Void, ArrayList<String>> {

		@Override
		protected void onPostExecute(final ArrayList<String> pReturn) {

			// The progress dialog is dismissed and the buttons turned back on before the outcome
			// is checked, so this happens on both the success path and the error path.
			progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
			turnOnButtons();

			final String returnMsg = pReturn.get(0);
			final String returnCode = pReturn.get(1);
			boolean error = !(".".equals(returnMsg) || ".D".equals(returnMsg));

			// On success the activity returns straight to the main menu without any confirmation
			// dialog.
			if (!error) {
				Intent intent = new Intent(InspectionEntryActivity.this, MainMenuActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			} else {
				if (!isConnectionDifficulty(returnMsg)) {
					AlertDialog myDialog = new AlertDialog.Builder(InspectionEntryActivity.this).create();
					String tmpMessage = "(A010): " + returnMsg;
					myDialog.setMessage(translateReturnMessage(getBaseContext(), tmpMessage));
					myDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							RestUtilities.HandleReturnCode(returnCode, InspectionEntryActivity.this, eTrackMobileSharedPreferences);
							Intent intent = new Intent(InspectionEntryActivity.this, MainMenuActivity.class);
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

		@Override
		protected ArrayList<String> doInBackground(String... params) {
			String endpointName = "UpdateTripInspectionMechanicSignoff3";
			// Build our parameter list
			ArrayList<String> parameterArrayList = new ArrayList<String>();
			parameterArrayList.add(endpointName);
			parameterArrayList.add(loginName);
			parameterArrayList.add(deviceID);
			parameterArrayList.add(token);
			parameterArrayList.add(partnerID);
			parameterArrayList.add(clientID);
			// Positional parameter list; the server expects these fields in exactly this order
			// after the common login fields.
			parameterArrayList.add(TripNumber);
			parameterArrayList.add(TripInspectionID);
			parameterArrayList.add(MechanicID);
			parameterArrayList.add(MechanicSignoff);
			parameterArrayList.add(MechanicInitials);
			parameterArrayList.add(TripInspectionNotes);
			parameterArrayList.add(AboveDefectsCorrected);
			parameterArrayList.add(AboveDefectsNotNeedBe);
			String restURL = RestUtilities.BuildRestURL(parameterArrayList);
			Log.d(TAG, "In updateTripInspectionMechanicSignoff: Url: " + restURL);
			ArrayList<String> returnArray = new ArrayList<String>();

			// Call server method
			returnArray = RestUtilities.ExecuteDisconnectedUrl(getBaseContext(), restURL, endpointName);

			try {
				// Add fields to local GetRSTripInspectionDriverListLong
				// select current record so we can add to it
				Cursor c = database.rawQuery("SELECT * FROM GetRSTripInspectionDriverListLong WHERE TripNumber = ? AND TripInspectionID = ?" + " AND UserID = ? ",
						new String[]{TripNumber, TripInspectionID, eTrackMobileSharedPreferences.getCurrentUserID()});
				// The local row is updated only if one already exists for this trip, inspection
				// and current user; otherwise nothing is written locally.
				if (c.moveToFirst()) {
					Log.i("RESULTS", "INSPECTION UPDATE " + TripNumber + " " + TripInspectionID);

					ContentValues newValues = new ContentValues();

					// Assign values for each row.
					newValues.put("MechanicID", MechanicID);
					// MechanicName is stored locally but is not part of the server request.
					newValues.put("MechanicName", MechanicName);
					newValues.put("MechanicSignoff", MechanicSignoff);
					newValues.put("MechanicInitials", MechanicInitials);
					newValues.put("AboveDefectsCorrected", AboveDefectsCorrected);
					newValues.put("AboveDefectsNotNeedBe", AboveDefectsNotNeedBe);

					// add values to database
					database.update("GetRSTripInspectionDriverListLong", newValues, "TripNumber = ? AND TripInspectionID = ?" +
									" AND UserID = ? ",
							new String[]{TripNumber, TripInspectionID, eTrackMobileSharedPreferences.getCurrentUserID()});
				}
				// The cursor is not closed if update throws, because close is not in a finally
				// block.
				c.close();

			} catch (Exception e) {
				Log.d(TAG, "Exception In saveTripInspection_MechSignoff: " + e.toString());
				// Any local database exception replaces the server result with an error message
				// and an empty code, so onPostExecute reports it as a failure even when the server
				// call succeeded.
				String[] returnArr = new String[]{"Problem saving inspection: " +
						e.toString(), ""};
				returnArray = new ArrayList<String>(Arrays.asList(returnArr));
			}

			return returnArray;

		}
	}


	/**
	 * Refreshes the driver's status from the server after a save, then returns to the main menu
	 * unless a brand-new inserted trip still has its own follow-up work pending.
	 */
	class getDriverStatusDesignatedDriver extends AsyncTask<String, Void, ArrayList<String>> {
		@Override
		protected void onPostExecute(ArrayList<String> pReturn) {

			String returnMsg = pReturn.get(0);
			final String returnCode = pReturn.get(1);

			boolean isError = false;

			if(".".equals(returnMsg) || ".D".equals(returnMsg)){
				isError = false;
				setHeader(myScreenName);
			} else {
				isError = true;
			}

			if(!isError) {
				// For a new insert ("I" and not editing) nothing is done here on success, so the
				// dialog stays up for the remaining chained tasks to close.
				if(EditTrip || !OperationTrip.equals("I")){
					progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
					turnOnButtons();
						Intent intent = new Intent(InspectionEntryActivity.this, MainMenuActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
				}
			}else{
				progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
				turnOnButtons();
				if(!isConnectionDifficulty(returnMsg)){
					AlertDialog myDialog = new AlertDialog.Builder(InspectionEntryActivity.this).create();
					// "(A007)" identifies this status-refresh failure in the message shown to the
					// user.
					returnMsg = "(A007): " + returnMsg;
					myDialog.setMessage(BaseActivity.translateReturnMessage(getBaseContext(), returnMsg));
			        myDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int which) {
			                RestUtilities.HandleReturnCode(returnCode, InspectionEntryActivity.this, eTrackMobileSharedPreferences);
			        		Intent intent = new Intent(InspectionEntryActivity.this, MainMenuActivity.class);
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

		@Override
		protected ArrayList<String> doInBackground(String... sData) {

			// The parameter order is positional and must match what the
			// GetDriverStatusDesignatedDriver2 endpoint expects.
			String endPoint = "GetDriverStatusDesignatedDriver2";

			ArrayList<String> parameterArrayList = new ArrayList<String>();

			parameterArrayList.add(endPoint);
			parameterArrayList.add(partnerID);
			parameterArrayList.add(clientID);
			parameterArrayList.add(driverID);
			parameterArrayList.add(loginName);
			parameterArrayList.add(eTrackMobileSharedPreferences.getDeviceID());
			parameterArrayList.add(eTrackMobileSharedPreferences.getToken());

			String url = RestUtilities.BuildRestURL(parameterArrayList);
			// The URL carries the device token, so only the endpoint is logged
			Log.d(TAG, "In getDriverStatusDesignatedDriver: Endpoint: " + endPoint);
			ArrayList<String> returnArrayList = new ArrayList<String>();
			returnArrayList = RestUtilities.ExecuteDisconnectedUrl(getBaseContext(), url, endPoint);
			return returnArrayList;
		}
	}


	/**
	 * Saves the trip locally, then posts it to SaveTrip3; on success it chains follow-up tasks
	 * that depend on whether this is a new trip, a post-trip inspection or another edit.
	 */
	class saveTrip2 extends AsyncTask<String, Void, ArrayList<String>> {
		@Override
		protected void onPostExecute(ArrayList<String> pReturn) {

			String returnMsg = pReturn.get(0);
			final String returnCode = pReturn.get(1);

			boolean isError = false;

			// Only "." and ".D" count as success; any other message, including the local save
			// error, is handled as a failure.
			if(".".equals(returnMsg) || ".D".equals(returnMsg)){
				isError = false;
			} else {
				isError = true;
			}

			if(!isError) {
					// A newly inserted trip fetches its assigned number, and if the driver is not
					// already in status "4" a duty-log entry with status "4" is saved. The screen
					// stays open here, so those tasks are responsible for dismissing the progress
					// dialog.
					if(!EditTrip && OperationTrip.equals("I")){
						new getTripNumber().execute();
						if(!eTrackMobileSharedPreferences.getCurrentStatusNumber().equals("4")){
							statusNumber = "4";
							new saveDriverDutyLog1().execute();
						}
					}else if(!EditTrip && InspectionType.equals("POST")){
						statusNumber = "1";
						new saveDriverDutyLog1().execute();
						if(!Driver2ID.equals("")){
							statusNumber2 = "1";
							new saveDriverDutyLog2().execute(statusNumber2);
						}
					}else{
						// Every other successful save switches driver one to status "4" unless
						// already there, and only when no duty-log task is started does this task
						// close the dialog and return to the main menu.
						if(!eTrackMobileSharedPreferences.getCurrentStatusNumber().equals("4")){
							statusNumber = "4";
							new saveDriverDutyLog1().execute();
						}else{
							progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
							turnOnButtons();
							Intent intent = new Intent(InspectionEntryActivity.this, MainMenuActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							finish();
						}
					}
			}else{
				progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
				turnOnButtons();
				// Connection problems get no dialog here; the buttons are re-enabled and the user
				// stays on this screen.
				if(!isConnectionDifficulty(returnMsg)){
					AlertDialog myDialog = new AlertDialog.Builder(InspectionEntryActivity.this).create();
					// The "(A006)" prefix is added before translation, so it marks this failure
					// apart from the A007 status refresh.
					returnMsg = "(A006): " + returnMsg;
					myDialog.setMessage(BaseActivity.translateReturnMessage(getBaseContext(), returnMsg));
			        myDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int which) {
			                // The return code is handled only after the user presses OK, and the
			                // dialog cannot be cancelled, so navigation to the main menu always
			                // waits for that acknowledgement.
			                RestUtilities.HandleReturnCode(returnCode, InspectionEntryActivity.this, eTrackMobileSharedPreferences);
			        		Intent intent = new Intent(InspectionEntryActivity.this, MainMenuActivity.class);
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

		@Override
		protected ArrayList<String> doInBackground(String... sData) {

			ArrayList<String> returnArrayList = new ArrayList<String>();
			// With an empty TripNumber the local GetTrip table is skipped entirely and only the
			// server call below runs.
			if(!TripNumber.equals("")){
				try{
					// The shared-preference trip number is cleared before the local row is
					// written, so if the database write throws, the preference has already been
					// emptied.
					if(TripIsEnding){
						eTrackMobileSharedPreferences.setTripNumber("");
					}
					Cursor cursor = database.rawQuery("SELECT * FROM GetTrip WHERE TripNumber = ?" + " AND UserID = ? ",
							new String[]{TripNumber, eTrackMobileSharedPreferences.getCurrentUserID()});
					// The lookup and the write both key on TripNumber plus the current UserID, so
					// the same trip number stored under another user is never touched; an existing
					// row is updated and a missing one is inserted.
					if (cursor.moveToFirst()) {         //There is a row
						Log.i(TAG, "Trip UPDATE " + TripNumber);
						ContentValues updTripContentValue = new ContentValues();
						updTripContentValue.put("PartnerID", partnerID);
						updTripContentValue.put("ClientID", clientID);
						updTripContentValue.put("TripNumber", TripNumber);
						updTripContentValue.put("TripStartDateTime", TripStartDateTime);
						updTripContentValue.put("TripEndDateTime", TripEndDateTime);
						updTripContentValue.put("VehicleID", VehicleID);
						updTripContentValue.put("VehicleYearModel", VehicleYearModel);
						updTripContentValue.put("TrailerID", TripTrailerID);
						updTripContentValue.put("Driver1ID", Driver1ID);
						updTripContentValue.put("Driver1Name", Driver1Name);
						updTripContentValue.put("Driver2ID", Driver2ID);
						updTripContentValue.put("Driver2Name", Driver2Name);
						updTripContentValue.put("StartingODO", StartingODO);
						updTripContentValue.put("EmptyMiles", EmptyMiles);
						updTripContentValue.put("LoadedMiles", LoadedMiles);
						updTripContentValue.put("EndingODO", EndingODO);
						updTripContentValue.put("TotalMiles", TotalMiles);
						updTripContentValue.put("ShippingDocuments", ShippingDocuments);
						updTripContentValue.put("TripNotes", TripNotes);
						updTripContentValue.put("Shippers", Shippers);
						updTripContentValue.put("Commodity", Commodity);
						updTripContentValue.put("TripType", TripType);
						updTripContentValue.put("TripTypeDescription", TripTypeDescription);
						updTripContentValue.put("TZAbbreviation", TZAbbreviation);
						updTripContentValue.put("TimeZoneOffsetHours", TimeZoneOffsetHours);
						updTripContentValue.put("Active", Active);

						database.update("GetTrip", updTripContentValue,
								"TripNumber = ?" + " AND UserID = ? ", new String[]{TripNumber, eTrackMobileSharedPreferences.getCurrentUserID()});
					} else {         //There is no row - insert
						Log.i(TAG, "Trip INSERT " + TripNumber);
						ContentValues insTripContentValue = new ContentValues();
						insTripContentValue.put("PartnerID", partnerID);
						insTripContentValue.put("ClientID", clientID);
						insTripContentValue.put("TripNumber", TripNumber);
						insTripContentValue.put("TripStartDateTime", TripStartDateTime);
						insTripContentValue.put("TripEndDateTime", TripEndDateTime);
						insTripContentValue.put("VehicleID", VehicleID);
						insTripContentValue.put("VehicleYearModel", VehicleYearModel);
						insTripContentValue.put("TrailerID", TripTrailerID);
						insTripContentValue.put("Driver1ID", Driver1ID);
						insTripContentValue.put("Driver1Name", Driver1Name);
						insTripContentValue.put("Driver2ID", Driver2ID);
						insTripContentValue.put("Driver2Name", Driver2Name);
						insTripContentValue.put("StartingODO", StartingODO);
						insTripContentValue.put("EmptyMiles", EmptyMiles);
						insTripContentValue.put("LoadedMiles", LoadedMiles);
						insTripContentValue.put("EndingODO", EndingODO);
						insTripContentValue.put("TotalMiles", TotalMiles);
						insTripContentValue.put("ShippingDocuments", ShippingDocuments);
						insTripContentValue.put("TripNotes", TripNotes);
						insTripContentValue.put("Shippers", Shippers);
						insTripContentValue.put("Commodity", Commodity);
						insTripContentValue.put("TripType", TripType);
						insTripContentValue.put("TripTypeDescription", TripTypeDescription);
						insTripContentValue.put("TZAbbreviation", TZAbbreviation);
						insTripContentValue.put("TimeZoneOffsetHours", TimeZoneOffsetHours);
						insTripContentValue.put("Active", Active);
						insTripContentValue.put("UserID", eTrackMobileSharedPreferences.getCurrentUserID());
						database.insert("GetTrip", null, insTripContentValue);
					}

					cursor.close();
				}catch (Exception e){
					Log.d(TAG, "Exception In saveTrip2: " + e.toString());
					returnArrayList = new ArrayList<String>(Arrays.asList(new String[] {"Problem saving Trip: " + e.toString(), ""}));
					return returnArrayList;
				}
			}
			String endPoint = "SaveTrip3";

			// An update ("U") sends only the fields it changes and nulls the rest, and it goes
			// through the sparse URL builder and the disconnected executor; every other operation
			// sends the full trip through the connected executor. The parameter order is
			// positional and must match the SaveTrip3 endpoint on both branches.
			if(OperationTrip.equals("U")) {
				ArrayList<String> parameterArrayList = new ArrayList<String>();

				parameterArrayList.add(endPoint);
				parameterArrayList.add(loginName);
				parameterArrayList.add(partnerID);
				parameterArrayList.add(clientID);
				parameterArrayList.add(token);
				parameterArrayList.add(deviceID);
				parameterArrayList.add(OperationTrip);
				parameterArrayList.add(TripNumber);
				parameterArrayList.add(TripStartDateTime);
				parameterArrayList.add(TripEndDateTime);
				parameterArrayList.add(null);
				parameterArrayList.add(TripTrailerID);
				parameterArrayList.add(Driver1ID);
				parameterArrayList.add(null);
				parameterArrayList.add(null);
				parameterArrayList.add(null);
				parameterArrayList.add(null);
				parameterArrayList.add(null);
				parameterArrayList.add(null);
				parameterArrayList.add(ShippingDocuments);
				parameterArrayList.add(null);
				parameterArrayList.add(Shippers);
				parameterArrayList.add(Commodity);
				parameterArrayList.add(null);
				// The time zone sent to the server comes from the driver's stored preferences, not
				// from the TZAbbreviation and TimeZoneOffsetHours fields written to the local row
				// above.
				parameterArrayList.add(eTrackMobileSharedPreferences.getDriverTZAbbreviation());
				parameterArrayList.add(Integer.toString(eTrackMobileSharedPreferences.getDriverTimeZoneOffsetHours()));
				parameterArrayList.add(null);

				String url = RestUtilities.BuildRestURLSparse(parameterArrayList);
				Log.d(TAG, "In saveTrip2: Date: " + TripEndDateTime);
				// The URL carries the session token, so only the endpoint is logged
				Log.d(TAG, "In saveTrip2: Endpoint: " + endPoint);
				returnArrayList = RestUtilities.ExecuteDisconnectedUrl(getBaseContext(), url, endPoint);
				return returnArrayList;
			}else {
				ArrayList<String> parameterArrayList = new ArrayList<String>();

				parameterArrayList.add(endPoint);
				parameterArrayList.add(loginName);
				parameterArrayList.add(partnerID);
				parameterArrayList.add(clientID);
				parameterArrayList.add(token);
				parameterArrayList.add(deviceID);
				parameterArrayList.add(OperationTrip);
				parameterArrayList.add(TripNumber);
				parameterArrayList.add(TripStartDateTime);
				parameterArrayList.add(TripEndDateTime);
				parameterArrayList.add(VehicleID);
				parameterArrayList.add(TripTrailerID);
				parameterArrayList.add(Driver1ID);
				parameterArrayList.add(Driver2ID);
				parameterArrayList.add(StartingODO);
				parameterArrayList.add(EmptyMiles);
				parameterArrayList.add(LoadedMiles);
				parameterArrayList.add(EndingODO);
				parameterArrayList.add(TotalMiles);
				parameterArrayList.add(ShippingDocuments);
				parameterArrayList.add(TripNotes);
				parameterArrayList.add(Shippers);
				parameterArrayList.add(Commodity);
				parameterArrayList.add(TripType);
				parameterArrayList.add(eTrackMobileSharedPreferences.getDriverTZAbbreviation());
				parameterArrayList.add(Integer.toString(eTrackMobileSharedPreferences.getDriverTimeZoneOffsetHours()));
				parameterArrayList.add(Active);

				String url = RestUtilities.BuildRestURL(parameterArrayList);
				Log.d(TAG, "In saveTrip2: Date: " + TripEndDateTime);
				// The URL carries the session token, so only the endpoint is logged
				Log.d(TAG, "In saveTrip2: Endpoint: " + endPoint);
				returnArrayList = RestUtilities.ExecuteConnectedUrl(getBaseContext(), url, endPoint);
				return returnArrayList;
			}
		}
	}


	// ***********************************************************************
	class getTripNumber extends	AsyncTask<String, Void, ArrayList<String>> {

		/**
		 * pReturn must hold at least two entries, because index 1 is read without a size check.
		 */
		@Override
		protected void onPostExecute(ArrayList<String> pReturn) {
			// Store names and values in local variables
			String endPoint = pReturn.get(0);
			String returnCode = pReturn.get(1);
			// The return message is fixed to '.', so this always continues
			String returnMsg = ".";

			boolean error = false;

			// With returnMsg fixed to ".", this branch is never taken. The error path below is
			// kept for when a real message is read.
			if (!".".equals(returnMsg) && !".D".equals(returnMsg)) {
				error = true;
			}

			else {
				error = false;
				TripNumber = eTrackMobileSharedPreferences.getTripNumber();
			}

			// TripNumber is loaded from shared preferences before getTrip starts, and TripIsEnding
			// is cleared right after.
			if (error == false) {
				new getTrip().execute();
				TripIsEnding = false;
			}

			else {
				progressDialog = ETrackCertifiedUtilities
						.progressDialogDismiss(progressDialog);
				turnOnButtons();
				if (isConnectionDifficulty(returnMsg) == false) {
					AlertDialog myDialog = new AlertDialog.Builder(
							InspectionEntryActivity.this).create();

					returnMsg = "(A005): " + returnMsg;

					myDialog.setMessage(BaseActivity.translateReturnMessage(getBaseContext(),
							returnMsg));

					myDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK),
							new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(
										DialogInterface dialog,
										int which)
								{
									// Let the return code decide what happens next
									RestUtilities.HandleReturnCode(returnCode, InspectionEntryActivity.this, eTrackMobileSharedPreferences);
										
									// FLAG_ACTIVITY_CLEAR_TOP returns to an existing
									// InspectionsActivity if one is on the stack, and finish()
									// removes this screen. The CertifyAfterSignOff flag is passed
									// on to that activity.
									Intent i = new Intent(InspectionEntryActivity.this, InspectionsActivity.class);
									i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									i.putExtra("CertifyAfterSignOff", certifyAfterSignOff);
									
									startActivity(i);
									InspectionEntryActivity.this.finish();
								}
							});

					myDialog.setCancelable(false);

					myDialog.show();
				}
			}
		}

		// ***********************************************************************

		@Override
		// Here, we are going to send over multiple parameters
		// so we will send over an array list of parameters
		protected ArrayList<String> doInBackground(String... params) {
			String QueryString = "";

			// This is setup to be a parameter
			QueryString = "GetTripNumber2";
			ArrayList<String> parameterArrayList = new ArrayList<String>();

			// 1st parameter is the query string
			parameterArrayList.add(QueryString);
			parameterArrayList.add(loginName); // 2nd login
			parameterArrayList.add(partnerID); // 3rd partnerID
			parameterArrayList.add(clientID); // 4th clientID
			parameterArrayList.add(driverID); // 5th driver code

			// The driver date-time is sent as an empty value, but it keeps its place as the sixth
			// parameter.
			String DriverDateTime = "";
			DriverDateTime = "";
			parameterArrayList.add(DriverDateTime); // 6th driverdatetime

			// Pass in the deviceID of the mobile device
			// as a parameter
			parameterArrayList.add(deviceID);
			// The order of the parameters is positional. Moving deviceID or token would shift
			// every value after it.
			parameterArrayList.add(token);
			String url = RestUtilities.BuildRestURL(parameterArrayList);

			// Log the endpoint only; the url carries the token
			Log.d(TAG, "In getTripNumber: " + "Endpoint: "
					+ QueryString);

			// Service returns xml doc that
			// parses into ArrayList<String>
			ArrayList<String> returnDataSet = new ArrayList<String>();

			// When AddingTripMustBeConnected is set, the call has to go through the connected
			// path. Otherwise it uses the disconnected path like the other tasks.
			if (AddingTripMustBeConnected == true) {
				returnDataSet = RestUtilities.ExecuteConnectedUrl(
						getBaseContext(), url, QueryString);
			} else {
				returnDataSet = RestUtilities.ExecuteDisconnectedUrl(
						getBaseContext(), url, QueryString);
			}

			return returnDataSet;
		}
	} // class getTripNumber


	// ***********************************************************************
	class getTripDropdownsMult extends
			AsyncTask<String, Void, ArrayList<String>> {

		/**
		 * On success this task calls processGetFiteredATSDrivers. On failure it shows an A004
		 * dialog and returns to InspectionsActivity without handling the return code.
		 */
		@Override
		protected void onPostExecute(ArrayList<String> pReturn) {
			// Store names and values in local variables
			String endPoint = pReturn.get(0);
			String returnCode = pReturn.get(1);
			// The return message is fixed to '.', so this always continues
			String returnMsg = ".";

			boolean error = false;

			if (!".".equals(returnMsg) && !".D".equals(returnMsg)) {
				error = true;
			}

			else {
				error = false;
				processGetFiteredATSDrivers();
			}

			if (error == true) {
				progressDialog = ETrackCertifiedUtilities
						.progressDialogDismiss(progressDialog);
				turnOnButtons();
				if (isConnectionDifficulty(returnMsg) == false) {
					AlertDialog myDialog = new AlertDialog.Builder(
							InspectionEntryActivity.this).create();

					returnMsg = "(A004): " + returnMsg;

					myDialog.setMessage(BaseActivity.translateReturnMessage(getBaseContext(),
							returnMsg));

					myDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK),
							new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(
										DialogInterface dialog,
										int which)
								{
									Intent i = new Intent(InspectionEntryActivity.this, InspectionsActivity.class);
									i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									i.putExtra("CertifyAfterSignOff", certifyAfterSignOff);
									
									startActivity(i);
									InspectionEntryActivity.this.finish();
								}
							});

					myDialog.setCancelable(false);

					myDialog.show();
				}
			}
		}

		// ***********************************************************************

		@Override
		// Here, we are going to send over multiple parameters
		// so we will send over an array list of parameters
		protected ArrayList<String> doInBackground(String... params) {
			String QueryString = "";

			// This is setup to be a parameter
			QueryString = "GetDriverVehTripType_Mult2";
			ArrayList<String> parameterArrayList = new ArrayList<String>();

			// 1st parameter is the query string
			parameterArrayList.add(QueryString);
			parameterArrayList.add(deviceID);
			parameterArrayList.add(token);
			parameterArrayList.add(partnerID); // partnerID
			parameterArrayList.add(clientID); // clientID
			parameterArrayList.add(loginName); // login
			// Flag: "1" when no vehicle is set, "0" otherwise
			if( VehicleID.equals("") )
			{
				parameterArrayList.add("1");
			}
			else
			{
				parameterArrayList.add("0");
			}
			// Vehicle type
			parameterArrayList.add("TRUCK");

			// Same flag again: "1" when no vehicle is set, "0" otherwise
			if( VehicleID.equals("") )
			{
				parameterArrayList.add("1");
			}
			else
			{
				parameterArrayList.add("0");
			}
				
			// This is the drivercode
			parameterArrayList.add(driverID);

			String url = RestUtilities.BuildRestURL(parameterArrayList);

			// Log the endpoint only; the url carries the token
			Log.d(TAG, "In getTripDropdownsMult: " + "Endpoint: "
					+ QueryString);

			// Service returns xml doc that
			// parses into ArrayList<String>
			ArrayList<String> returnDataSet = new ArrayList<String>();

			// Always go disconnected
			returnDataSet = RestUtilities.ExecuteDisconnectedUrl(
					getBaseContext(), url, QueryString);

			return returnDataSet;
		}
	} // class getTripDropdownsMult

		
	// ***********************************************************************
	/**
	 * Sends the current inspection fields to the server and then writes them to the local table,
	 * in that order on the background thread. The result list is whatever the REST call returned,
	 * unless the local save throws, in which case it is replaced by an error message and an empty
	 * string.
	 */
	class saveTripInspection2 extends AsyncTask<String, Void, ArrayList<String>> {

		/**
		 * A message of "." or ".D" counts as success and moves on to saveTrip("U"). Any other
		 * message dismisses the progress dialog and turns the buttons back on.
		 */
		@Override
		protected void onPostExecute(ArrayList<String> pReturn) {
			// Store names and values in local variables
			boolean error = false; // true = error
			String message = pReturn.get(0);
			String returnCode = pReturn.get(1);
			
			// ***********************************************************
			if (".".equals(message)
					|| ".D".equals(message))
			{
				// All good, continue below		
				error = false;
			}
			else
			{
				// NOT All good, show error to user
				error = true;
			}	
			// ***********************************************************
			
			if( error == false)
			{
				// Save the trip info once the inspection is saved
				saveTrip("U");
				
			}
			else
			{
				progressDialog = ETrackCertifiedUtilities
						.progressDialogDismiss(progressDialog);
				turnOnButtons();
				// When the failure is a connection difficulty, no dialog is shown here. The screen
				// stays open with the buttons turned back on.
				if (isConnectionDifficulty(message) == false) {
					AlertDialog myDialog	 = new AlertDialog.Builder(
							InspectionEntryActivity.this).create();

					// The "(A003)" prefix tells this failure apart from the other tasks' errors,
					// which use A004 and A005.
					message = "(A003): " + message;

					myDialog.setMessage(BaseActivity.translateReturnMessage(getBaseContext(),
							message));

					myDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK),
							new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(
										DialogInterface dialog,
										int which)
								{
									// Let the return code decide what happens next
									RestUtilities.HandleReturnCode(returnCode, InspectionEntryActivity.this, eTrackMobileSharedPreferences);
									
									Intent i = new Intent(InspectionEntryActivity.this, InspectionsActivity.class);
									i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									i.putExtra("CertifyAfterSignOff", certifyAfterSignOff);
									
									startActivity(i);
									InspectionEntryActivity.this.finish();
								}
							});

					// The dialog cannot be cancelled, so it can only be left through OK, which
					// always leaves this screen.
					myDialog.setCancelable(false);
					myDialog.show();
				}
			}

		}

		// ***********************************************************************

        @Override
        protected ArrayList<String> doInBackground(String... params)
        {
        	String pathRoot="SaveTripInspection3";
    		ArrayList<String> restparams=new ArrayList<String>();

    		restparams.add(pathRoot);
    		// The session fields come first and in a fixed order, ahead of the operation code and
    		// the inspection data.
    		restparams.add(loginName);
    		restparams.add(partnerID);
    		restparams.add(clientID);
    		restparams.add(driverID);
    		restparams.add(token);
    		restparams.add(deviceID);

    		// The operation code starts as "U" and goes out ahead of the inspection fields.
    		restparams.add(OperationInspection);
    		
            restparams.add(TripNumber);
            restparams.add(TripInspectionID);
            restparams.add(InspectionType);
            restparams.add(InspectionDateTime);
            
            restparams.add(InspectionFailed);
            restparams.add(InspTrailerID);
            restparams.add(StartODO);
            restparams.add(EndODO);
            restparams.add(MilesToday);
            restparams.add(NextLube);
            restparams.add(BrakeLines);
            restparams.add(ElectricLines);
            restparams.add(DriveLine);
            restparams.add(CouplingDevices);
            restparams.add(TiresWheelsRims);
            restparams.add(Suspension);
            restparams.add(Body);
            restparams.add(Glass);
            restparams.add(FuelSystem);
            restparams.add(CoolingSystem);
            restparams.add(Engine);
            restparams.add(Leaks);
            restparams.add(Exhaust);
            restparams.add(FrameAssembly);
            restparams.add(HeadLights);
            restparams.add(TailLights);
            restparams.add(SignalLights);
            restparams.add(ClearanceLights);
            restparams.add(Reflectors);
            restparams.add(AirPressure);
            restparams.add(OilPressure);
            restparams.add(Ammeter);
            restparams.add(Horn);
            restparams.add(Wipers);
            restparams.add(ParkingBrakes);
            restparams.add(Clutch);
            restparams.add(Transmission);
            restparams.add(RearViewMirror);
            restparams.add(Steering);
            restparams.add(ServiceBrakes);
            restparams.add(Speedometer);
            restparams.add(Other);
            restparams.add(OtherNote);
            restparams.add(TrailerBrakes);
            restparams.add(TrailerBrakeConnections);
            restparams.add(TrailerCouplingDevices);
            restparams.add(TrailerKingPin);
            restparams.add(TrailerDoors);
            restparams.add(TrailerHitch);
            restparams.add(TrailerLandingGear);
            restparams.add(TrailerLightsAll);
            restparams.add(TrailerRoof);
            restparams.add(TrailerSuspension);
            restparams.add(TrailerTarpaulin);
            restparams.add(TrailerTires);
            restparams.add(TrailerWheelsRims);
            restparams.add(TrailerOther);
            restparams.add(TrailerOtherNote);
            restparams.add(ReflectorTriangles);
            restparams.add(FireExtinguisher);
            restparams.add(Flags);
            restparams.add(SpareBulbs);
            restparams.add(SpareFuses);
            restparams.add(EmergencyReflectors);
            restparams.add(TireChains);
            restparams.add(EmergencyContactInfo);
            restparams.add(FirstAidKit);
            restparams.add(SeatBelts);
            restparams.add(Map);
            restparams.add(Radio);
            restparams.add(CellPhone);
            restparams.add(Flares);
            restparams.add(TripInspectionNotes);
            restparams.add(DriverSignoff);
            restparams.add(DriverInitials);
            restparams.add(MechanicID);
            restparams.add(MechanicSignoff);
            restparams.add(MechanicInitials);
            // The time zone sent to the server comes from the current preferences, not from the
            // TZAbbreviation and TimeZoneOffsetHours fields that are stored locally further down.
            // The two can differ.
            restparams.add(eTrackMobileSharedPreferences.getDriverTZAbbreviation());
            // The offset is an int in preferences and is turned into a string here, because every
            // REST parameter is a string.
            restparams.add(Integer.toString(eTrackMobileSharedPreferences.getDriverTimeZoneOffsetHours()));

         	
         	// The server reads these values by position, so the order of the adds above is the
         	// wire format. Inserting, removing or reordering a field shifts every later value into
         	// the wrong slot.
         	String url=RestUtilities.BuildRestURL(restparams);

    		// The URL carries the session token, so only the endpoint is logged
    		Log.d(TAG, "In saveTripInspection2: endpoint: "+ pathRoot);
    		
    		ArrayList<String> listOfUsers=new ArrayList<String>();
 		
    		// The local save below runs whatever this call returns. A failed send does not stop
    		// the inspection being written to the database.
    		listOfUsers = RestUtilities.ExecuteDisconnectedUrl(getBaseContext(),url,pathRoot);
    		
            try
            {
            	
            	// This sort key is stored next to the display date-time so rows can be ordered by
            	// date. It is built from the same InspectionDateTime value that is stored as-is.
            	String InspectionDateTimeSortKey = ETrackCertifiedUtilities.getDBDateTimefromMDY(InspectionDateTime); 
            	SQLiteDatabase db = database;
    			// An existing row is matched on trip, inspection ID and current user together. The
    			// same trip and inspection under another user counts as a new row.
    			Cursor cur = db.rawQuery("SELECT * FROM GetRSTripInspectionDriverListLong WHERE TripNumber = ? AND TripInspectionID = ?"+" AND UserID = ? ",
    				new String[] {TripNumber, TripInspectionID, eTrackMobileSharedPreferences.getCurrentUserID()});

    			// If a matching row exists it is updated in place. Otherwise a new row is
    			// inserted.
    			if(cur.moveToFirst())
    			{
    				Log.i("RESULTS", "INSPECTION UPDATE " + TripNumber + " " + TripInspectionID);

    				ContentValues values = new ContentValues();
    				
  		            values.put("PartnerID", partnerID);
  		            values.put("ClientID", clientID);
  		            values.put("TripNumber", TripNumber);
  		            values.put("TripInspectionID", TripInspectionID);
  		            values.put("InspectionType",InspectionType);
  		            values.put("InspectionDateTime", InspectionDateTime);
  		            values.put("InspectionDateTimeSortKey", InspectionDateTimeSortKey);
  		            
  		            values.put("InspectionFailed", InspectionFailed);
  	            values.put("StartODO",StartODO);
  	            values.put("EndODO",EndODO);
  	            values.put("MilesToday",MilesToday);
  	            values.put("NextLube",NextLube);
  	            values.put("BrakeLines",BrakeLines);
  	            values.put("ElectricLines",ElectricLines);
  	            values.put("DriveLine",DriveLine);
  	            values.put("CouplingDevices",CouplingDevices);
  	            values.put("TiresWheelsRims",TiresWheelsRims);
  	            values.put("Suspension",Suspension);
  	            values.put("Body",Body);
  	            values.put("Glass",Glass);
  	            values.put("FuelSystem",FuelSystem);
  	            values.put("CoolingSystem",CoolingSystem);
  	            values.put("Engine",Engine);
  	            values.put("Leaks",Leaks);
  	            values.put("Exhaust",Exhaust);
  	            values.put("FrameAssembly",FrameAssembly);
  	            values.put("HeadLights",HeadLights);
  	            values.put("TailLights",TailLights);
  	            values.put("SignalLights",SignalLights);
  	            values.put("ClearanceLights",ClearanceLights);
  	            values.put("Reflectors",Reflectors);
  	            values.put("AirPressure",AirPressure);
  	            values.put("OilPressure",OilPressure);
  	            values.put("Ammeter",Ammeter);
  	            values.put("Horn",Horn);
  	            values.put("Wipers",Wipers);
  	            values.put("ParkingBrakes",ParkingBrakes);
  	            values.put("Clutch",Clutch);
  	            values.put("Transmission",Transmission);
  	            values.put("RearViewMirror",RearViewMirror);
  	            values.put("Steering",Steering);
  	            values.put("ServiceBrakes",ServiceBrakes);
  	            values.put("Speedometer",Speedometer);
  	            values.put("Other",Other);
  	            values.put("OtherNote",OtherNote);
  	            values.put("TrailerID",InspTrailerID);
  	            values.put("TrailerBrakes",TrailerBrakes);
  	            values.put("TrailerBrakeConnections",TrailerBrakeConnections);
  	            values.put("TrailerCouplingDevices",TrailerCouplingDevices);
  	            values.put("TrailerKingPin",TrailerKingPin);
  	            values.put("TrailerDoors",TrailerDoors);
  	            values.put("TrailerHitch",TrailerHitch);
  	            values.put("TrailerLandingGear",TrailerLandingGear);
  	            values.put("TrailerLightsAll",TrailerLightsAll);
  	            values.put("TrailerRoof",TrailerRoof);
  	            values.put("TrailerSuspension",TrailerSuspension);
  	            values.put("TrailerTarpaulin",TrailerTarpaulin);
  	            values.put("TrailerTires",TrailerTires);
  	            values.put("TrailerWheelsRims",TrailerWheelsRims);
  	            values.put("TrailerOther",TrailerOther);
  	            values.put("TrailerOtherNote",TrailerOtherNote);
  	            values.put("ReflectorTriangles",ReflectorTriangles);
  	            values.put("FireExtinguisher",FireExtinguisher);
  	            values.put("Flags",Flags);
  	            values.put("SpareBulbs",SpareBulbs);
  	            values.put("SpareFuses",SpareFuses);
  	            values.put("EmergencyReflectors",EmergencyReflectors);
  	            values.put("TireChains",TireChains);
  	            values.put("EmergencyContactInfo",EmergencyContactInfo);
  	            values.put("FirstAidKit",FirstAidKit);
  	            values.put("SeatBelts",SeatBelts);
  	            values.put("Map",Map);
  	            values.put("Radio",Radio);
  	            values.put("CellPhone",CellPhone);
  	            values.put("Flares",Flares);
  	            values.put("TripInspectionNotes",TripInspectionNotes);
  	            values.put("DriverName",DriverName);
  	            values.put("DriverSignoff",DriverSignoff);
  	            values.put("DriverInitials",DriverInitials);
  	            values.put("MechanicID",MechanicID);
  	            values.put("MechanicName",MechanicName);
  	            values.put("MechanicSignoff",MechanicSignoff);
  	            values.put("MechanicInitials",MechanicInitials);
  	            values.put("AboveDefectsCorrected",AboveDefectsCorrected);
  	            values.put("AboveDefectsNotNeedBe",AboveDefectsNotNeedBe);
  	            
  	            // The reviewing and time zone columns come from the fields on this class, which
  	            // the REST parameters above do not send.
  	            values.put("ReviewingID",ReviewingID);
  	            values.put("ReviewingName",ReviewingName);
  	            values.put("ReviewingSignoff",ReviewingSignoff);
  	            values.put("ReviewingInitials",ReviewingInitials);
  	            values.put("TZAbbreviation",TZAbbreviation);
  	            values.put("TimeZoneOffsetHours",TimeZoneOffsetHours);
  		            
      			    // The where clause and arguments match the lookup query above, so only the row
      			    // that was found gets changed.
      			    db.update("GetRSTripInspectionDriverListLong", values, "TripNumber = ? AND TripInspectionID = ?"+" AND UserID = ? ",
          				new String[] {TripNumber, TripInspectionID, eTrackMobileSharedPreferences.getCurrentUserID()});
    			}
    			else
    			{
    				Log.i("RESULTS", "INSPECTION INSERT " + TripNumber + " " + TripInspectionID);

    				// An inspection with no ID gets a local temporary ID taken from a counter in
    				// preferences. The counter is then moved up by one so the next new inspection
    				// gets a different value. For example, if the counter is 7, this row gets "7"
    				// and the counter becomes 8.
    				if(TripInspectionID.equals(""))
    				{
    					// Only the row stored locally sees this ID. The request was already built
    					// with the empty TripInspectionID, and the reassigned field stays on the
    					// object for later saves.
    					TripInspectionID = eTrackMobileSharedPreferences.getLastTempID() + "";
    					eTrackMobileSharedPreferences.setLastTempID(eTrackMobileSharedPreferences.getLastTempID() + 1);
    				}
    				
    				ContentValues values = new ContentValues();
   		           
    	            values.put("PartnerID", partnerID);
    	            values.put("ClientID", clientID);
    	            values.put("TripNumber", TripNumber);
    	            values.put("TripInspectionID", TripInspectionID);
    	            values.put("InspectionType",InspectionType);
    	            values.put("InspectionDateTime", InspectionDateTime);
    	            values.put("InspectionDateTimeSortKey", InspectionDateTimeSortKey);
    	            
    	            values.put("InspectionFailed", InspectionFailed);
    	            values.put("StartODO",StartODO);
    	            values.put("EndODO",EndODO);
    	            values.put("MilesToday",MilesToday);
    	            values.put("NextLube",NextLube);
    	            values.put("BrakeLines",BrakeLines);
    	            values.put("ElectricLines",ElectricLines);
    	            values.put("DriveLine",DriveLine);
    	            values.put("CouplingDevices",CouplingDevices);
    	            values.put("TiresWheelsRims",TiresWheelsRims);
    	            values.put("Suspension",Suspension);
    	            values.put("Body",Body);
    	            values.put("Glass",Glass);
    	            values.put("FuelSystem",FuelSystem);
    	            values.put("CoolingSystem",CoolingSystem);
    	            values.put("Engine",Engine);
    	            values.put("Leaks",Leaks);
    	            values.put("Exhaust",Exhaust);
    	            values.put("FrameAssembly",FrameAssembly);
    	            values.put("HeadLights",HeadLights);
    	            values.put("TailLights",TailLights);
    	            values.put("SignalLights",SignalLights);
    	            values.put("ClearanceLights",ClearanceLights);
    	            values.put("Reflectors",Reflectors);
    	            values.put("AirPressure",AirPressure);
    	            values.put("OilPressure",OilPressure);
    	            values.put("Ammeter",Ammeter);
    	            values.put("Horn",Horn);
    	            values.put("Wipers",Wipers);
    	            values.put("ParkingBrakes",ParkingBrakes);
    	            values.put("Clutch",Clutch);
    	            values.put("Transmission",Transmission);
    	            values.put("RearViewMirror",RearViewMirror);
    	            values.put("Steering",Steering);
    	            values.put("ServiceBrakes",ServiceBrakes);
    	            values.put("Speedometer",Speedometer);
    	            values.put("Other",Other);
    	            values.put("OtherNote",OtherNote);
    	            values.put("TrailerID",InspTrailerID);
    	            values.put("TrailerBrakes",TrailerBrakes);
    	            values.put("TrailerBrakeConnections",TrailerBrakeConnections);
    	            values.put("TrailerCouplingDevices",TrailerCouplingDevices);
    	            values.put("TrailerKingPin",TrailerKingPin);
    	            values.put("TrailerDoors",TrailerDoors);
    	            values.put("TrailerHitch",TrailerHitch);
    	            values.put("TrailerLandingGear",TrailerLandingGear);
    	            values.put("TrailerLightsAll",TrailerLightsAll);
    	            values.put("TrailerRoof",TrailerRoof);
    	            values.put("TrailerSuspension",TrailerSuspension);
    	            values.put("TrailerTarpaulin",TrailerTarpaulin);
    	            values.put("TrailerTires",TrailerTires);
    	            values.put("TrailerWheelsRims",TrailerWheelsRims);
    	            values.put("TrailerOther",TrailerOther);
    	            values.put("TrailerOtherNote",TrailerOtherNote);
    	            values.put("ReflectorTriangles",ReflectorTriangles);
    	            values.put("FireExtinguisher",FireExtinguisher);
    	            values.put("Flags",Flags);
    	            values.put("SpareBulbs",SpareBulbs);
    	            values.put("SpareFuses",SpareFuses);
    	            values.put("EmergencyReflectors",EmergencyReflectors);
    	            values.put("TireChains",TireChains);
    	            values.put("EmergencyContactInfo",EmergencyContactInfo);
    	            values.put("FirstAidKit",FirstAidKit);
    	            values.put("SeatBelts",SeatBelts);
    	            values.put("Map",Map);
    	            values.put("Radio",Radio);
    	            values.put("CellPhone",CellPhone);
    	            values.put("Flares",Flares);
    	            values.put("TripInspectionNotes",TripInspectionNotes);
    	            values.put("DriverName",DriverName);
    	            values.put("DriverSignoff",DriverSignoff);
    	            values.put("DriverInitials",DriverInitials);
    	            values.put("MechanicID",MechanicID);
    	            values.put("MechanicName",MechanicName);
    	            values.put("MechanicSignoff",MechanicSignoff);
    	            values.put("MechanicInitials",MechanicInitials);
    	            values.put("AboveDefectsCorrected",AboveDefectsCorrected);
    	            values.put("AboveDefectsNotNeedBe",AboveDefectsNotNeedBe);
    	            
    	            values.put("ReviewingID",ReviewingID);
    	            values.put("ReviewingName",ReviewingName);
    	            values.put("ReviewingSignoff",ReviewingSignoff);
    	            values.put("ReviewingInitials",ReviewingInitials);
    	            values.put("TZAbbreviation",TZAbbreviation);
    	            values.put("TimeZoneOffsetHours",TimeZoneOffsetHours);
    		        // UserID is set only on insert. The update path keeps the UserID the row was
    		        // found by, so this column never changes after insert.
    		        values.put("UserID",eTrackMobileSharedPreferences.getCurrentUserID());
	            
    		        db.insert("GetRSTripInspectionDriverListLong", null, values);
    			}
    			// The cursor is closed only when nothing above throws. An exception skips this
    			// line and goes to the catch.
    			cur.close();
            }
            catch(Exception e)
            {
            	Log.d(TAG, "Exception In savetrip: "+ e.toString());
            	// Replaces the server result with a two-element error list: the message, then an
            	// empty string. Callers cannot see what the server returned when the local save
            	// fails.
            	listOfUsers=new ArrayList<String>(Arrays.asList("Problem saving Trip: "+ e.toString(),""));
            }

            return listOfUsers;
        }
} // class saveTripInspection2

    /*
     * Requests the trip from the service, then loads its details from the
     * local GetTrip table and starts a pre-trip inspection.
     */
    class getTrip extends AsyncTask<String, Void, ArrayList<String>> {
        protected void onPostExecute(ArrayList<String> pReturn) {
            // The result list is read by position: index 0 is the return message and index 1 the
            // return code, so the list must hold at least two entries.
            String returnMsg = pReturn.get(0);
            String returnCode = pReturn.get(1);
            boolean error = true;
            // Only "." and ".D" count as success; any other message, including a
            // connection-difficulty one, skips the local load and goes to the error branch.
            if (".".equals(returnMsg) || ".D".equals(returnMsg)) {
                error = false;
                try {
                    Cursor c = database.rawQuery("SELECT * FROM GetTrip WHERE TripNumber = ?" + " AND UserID = ? ",
                            new String[]{TripNumber, eTrackMobileSharedPreferences.getCurrentUserID()});
                    // When no local row matches, error stays false and the inspection still
                    // starts, with the fields keeping their previous values.
                    if (c.moveToFirst()) {
                        TripNumber = c.getString(c.getColumnIndex("TripNumber"));
                        TripStartDateTime = c.getString(c.getColumnIndex("TripStartDateTime"));
                        TripEndDateTime = c.getString(c.getColumnIndex("TripEndDateTime"));
                        VehicleID = c.getString(c.getColumnIndex("VehicleID"));
                        VehicleYearModel = c.getString(c.getColumnIndex("VehicleYearModel"));
                        TripTrailerID = c.getString(c.getColumnIndex("TrailerID"));
                        // The inspection trailer starts out equal to the trip's trailer, so both
                        // hold the same ID right after loading.
                        InspTrailerID = TripTrailerID;
                        Driver1ID = c.getString(c.getColumnIndex("Driver1ID"));
                        Driver1Name = c.getString(c.getColumnIndex("Driver1Name"));
                        Driver2ID = c.getString(c.getColumnIndex("Driver2ID"));
                        Driver2Name = c.getString(c.getColumnIndex("Driver2Name"));
                        StartingODO = c.getString(c.getColumnIndex("StartingODO"));
                        EmptyMiles = c.getString(c.getColumnIndex("EmptyMiles"));
                        LoadedMiles = c.getString(c.getColumnIndex("LoadedMiles"));
                        EndingODO = c.getString(c.getColumnIndex("EndingODO"));
                        TotalMiles = c.getString(c.getColumnIndex("TotalMiles"));
                        ShippingDocuments = c.getString(c.getColumnIndex("ShippingDocuments"));
                        TripNotes = c.getString(c.getColumnIndex("TripNotes"));
                        Shippers = c.getString(c.getColumnIndex("Shippers"));
                        Commodity = c.getString(c.getColumnIndex("Commodity"));
                        TripType = c.getString(c.getColumnIndex("TripType"));
                        TripTypeDescription = c.getString(c.getColumnIndex("TripTypeDescription"));
                        TZAbbreviation = c.getString(c.getColumnIndex("TZAbbreviation"));
                        TimeZoneOffsetHours = c.getInt(c.getColumnIndex("TimeZoneOffsetHours"));
                        Active = c.getString(c.getColumnIndex("Active"));
                        TripIsEnding = false;
                        // The driver and co-driver from the trip are written to both the shared
                        // preferences and the control record, so later screens see the same pair.
                        DirectConnectClientManager myDCCM = ETrackCertifiedApplication.myClientManager;
                        ContentValues valuesATSControl = new ContentValues();
                        valuesATSControl.put("DriverID", Driver1ID);
                        valuesATSControl.put("CoDriverID", Driver2ID);
                        eTrackMobileSharedPreferences.setDriver1ID(Driver1ID);
                        eTrackMobileSharedPreferences.setDriver2ID(Driver2ID);
                        myDCCM.UpdateATSControl(valuesATSControl);
                    }
                    // The cursor is closed only on the normal path; if an exception is thrown
                    // inside the block, this line is skipped.
                    c.close();
                } catch (Exception ex) {
                    Log.d(TAG, "Exception In gettrip: " + ex.toString());
                    returnMsg = "Problem retrieving Trip: " + ex.toString();
                    error = true;
                }
            }
            if (!error) {
                // A successful load always starts a pre-trip inspection with operation "I",
                // replacing the default "U".
                InspectionType = "PRE";
                unhideTabs();
                OperationInspection = "I";
                startingODOEditText.requestFocus();
                // The dropdowns load only after the trip fields are set, so that step sees the
                // loaded trip.
                new getTripDropdownsMult().execute();
            } else {
                // The progress dialog is dismissed and the buttons are enabled here only on error;
                // on success both stay as they are while the dropdowns load.
                progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
                turnOnButtons();
                // No dialog appears for a connection-difficulty message, so the user stays on this
                // screen instead of being sent back.
                if (!isConnectionDifficulty(returnMsg)) {
                    AlertDialog myDialog = new AlertDialog.Builder(InspectionEntryActivity.this).create();
                    returnMsg = "(A002): " + returnMsg;
                    myDialog.setMessage(BaseActivity.translateReturnMessage(getBaseContext(), returnMsg));
                    myDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The return code is handled only after the user taps OK, before the
                            // activity leaves for the inspections list.
                            RestUtilities.HandleReturnCode(returnCode, InspectionEntryActivity.this, eTrackMobileSharedPreferences);
                            Intent iInspectionsActivity = new Intent(InspectionEntryActivity.this, com.ats.etrackcertified.InspectionsActivity.class);
                            // CLEAR_TOP brings back an existing inspections screen instead of
                            // stacking a new one, and finish() removes this entry screen.
                            iInspectionsActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            iInspectionsActivity.putExtra("CertifyAfterSignOff", certifyAfterSignOff);
                            startActivity(iInspectionsActivity);
                            finish();
                        }
                    });
                    // The dialog cannot be cancelled, so tapping OK is the only way out and the
                    // navigation always runs.
                    myDialog.setCancelable(false);
                    myDialog.show();
                }
            }
        }

        protected ArrayList<String> doInBackground(String... urls) {
            String endPoint = "GetTrip2";
            String url = "";
            ArrayList<String> parameterArrayList = new ArrayList<String>();
            ArrayList<String> returnArrayList;
            // The parameter order is positional: endpoint first, then partner, client, trip
            // number, login, device, token and driver.
            parameterArrayList.add(endPoint);
            parameterArrayList.add(partnerID);
            parameterArrayList.add(clientID);
            parameterArrayList.add(TripNumber);
            parameterArrayList.add(loginName);
            parameterArrayList.add(deviceID);
            parameterArrayList.add(token);
            parameterArrayList.add(driverID);
            url = RestUtilities.BuildRestURL(parameterArrayList);
            Log.d(TAG, "In GetTrip: Endpoint: " + endPoint);
            ArrayList<String> tripArrayList = new ArrayList<String>();
            // The flag chooses the connected or the disconnected way of running the same request;
            // both return the same message and code list.
            if (AddingTripMustBeConnected) {
                tripArrayList = RestUtilities.ExecuteConnectedUrl(getBaseContext(), url, endPoint);
            } else {
                tripArrayList = RestUtilities.ExecuteDisconnectedUrl(getBaseContext(), url, endPoint);
            }
            returnArrayList = tripArrayList;
            return returnArrayList;
        }
    }

}
