package com.ats.etrackcertified;

import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.ArrayList;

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
     */
    private String UNFINISHEDTRIPENDDATE = "12/31/9999 00:00:00";
    private boolean TripIsEnding = false;
    /**
     * Odometer reading kept as a string and starting at "0", so a caller that parses it gets zero
     * rather than a failure when no earlier PRE inspection has set it.
     */
    private String LastPREStartingODO = "0";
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

    private Spinner tripTypeSpinner = null;
    private Spinner truckUnitSpinner = null;
    private Spinner driverNo1Spinner = null;
    private Spinner driverNo2Spinner = null;

    /**
     * The ID, description and translated description lists for trip types are parallel: an index
     * into one must point at the same trip type in the others, so all three must be filled and
     * cleared together.
     */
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

    /**
     * Starts false, so the screen treats the trip as new until something sets this flag.
     */
    private boolean EditTrip = false;

    /**
     * Inspection record fields. Each checklist item has its own string, matched to the checkbox of
     * the same item declared above.
     */
    private String TripInspectionID = "";
    private String InspectionType = "";
    private String InspectionDateTime = "";
    private String InspectionFailed = "";
    private String StartODO = "";
    private String EndODO = "";
    private String MilesToday = "";
    private String NextLube = "";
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
    private String InspTrailerID = "";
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
    private int TimeZoneOffsetHours = 0;

    private String OperationTrip = "";
    /**
     * Starts false, so adding a trip does not require a connection unless this flag is set.
     */
    private boolean AddingTripMustBeConnected = false;
    /**
     * Inspection operation code starts as "U" while the trip operation code starts empty; the two
     * codes are kept apart.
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
}
