/*
 * Shows the signed-in driver's recent vehicle inspections and lets them start a trip, add an
 * inspection, edit the trip or close it. Each onResume sends a request for a week of inspections,
 * plus a designated-driver check for non-mechanics. It then reads local SQLite tables in turn: the
 * inspection list, and when that is empty, personnel status, the preference trip number and the
 * trip row. The text of the empty-list message doubles as state that tells the Add button whether
 * to start a trip or an inspection. Closing a trip loads the GetTrip row into fields and sends a
 * SaveInspection request; on a .D reply it writes that trip back locally.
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
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ats.etrackcertified.directconnectclient.DirectConnectClientManager;
import com.ats.etrackcertified.directconnectcommon.DirectConnectATSControlRecord;
import com.ats.etrackcertified.util.ConnectivityUtilities;
import com.ats.etrackcertified.util.ETrackCertifiedUtilities;
import com.ats.etrackcertified.util.RestUtilities;

import java.util.ArrayList;
import java.util.List;

/**
 * Most state lives in fields shared by the click handlers, the AsyncTasks and the local table
 * readers. onPostExecute runs on the UI thread, but several doInBackground bodies read these
 * fields off it, and some write them.
 */
public class InspectionsActivity extends BaseActivity {
    // Purpose: Lets you know your inspection status

    private static final String TAG="InspectionsActivity";

    /**
     * Current trip number shared by every flow. It is reset to empty and then taken from the
     * newest inspection row, from preferences in processGetTripNumber, or from the
     * GetVehicleStatus row. performCloseTrip uses the preference value only when this is still
     * empty.
     */
    private String TripNumber = "";
    /**
     * Both dates are written by the inspection-list tasks. tripEndDate is also sent as the trip
     * end in SaveInspection and read by the duty-log tasks.
     */
    private String tripStartDate = "";
    private String tripEndDate = "";
    /**
     * Filled only by processGetVehicleStatus. It identifies the inspection that getTripInspection3
     * requests and then opens read-only; SaveInspection also sends it.
     */
    private String TripInspectionID = "";
    /**
     * Set true only by performCloseTrip and never reset here. It makes SaveInspection send
     * closeTrip "1", and it makes the local save clear the preference trip number.
     */
    private boolean TripIsEnding = false;
    /**
     * Written by processGetPersonnelID2 from the personnel row and overwritten by performCloseTrip
     * from the trip row when one is found. The SaveInspection request and the local GetTrip write
     * send whichever value was stored last.
     */
    private String Active = "";
    private String Exclude = "";
    private String OOS = "";
    private String VehicleYearModel = "";
    /**
     * Filled by processGetTrip or performCloseTrip. While it is empty, the Add button skips the
     * vehicle-status check and goes straight to a new pre-trip entry.
     */
    private String VehicleID = "";

    private Button btnAddInspection = null;
    private Button btnBack = null;
    private Button btnEditTrip = null;
    private Button btnDashboard = null;
    private Button btnCloseTrip = null;

    private ListView inspectionsListView = null;
    private CustomAdapter inspectionsAdapter;
    private TextView tvEmpty = null;
    private TextView tvEmptyMessage = null;

    /**
     * Backing list of the ListView adapter. The adapter was built on this same list, so positions
     * in item clicks index it directly, provided every change is followed by notifyDataSetChanged.
     */
    List<InspectionEntryObject> inspectionsArray = new ArrayList<InspectionEntryObject>();
    private ProgressDialog progressDialog = null;
    /**
     * Read from the launching intent at the end of onCreate. It is passed on to every
     * InspectionEntryActivity launch and decides where a successful close-trip goes next.
     */
    private boolean certifyAfterSignOff = false;

    /**
     * Both values are captured when the activity object is built and re-read from preferences
     * after each successful designated-driver request. An empty desigDriverID lets any driver add
     * or edit.
     */
    private String coDriverID = eTrackMobileSharedPreferences.getCoDriverID();
    private String desigDriverID = eTrackMobileSharedPreferences.getDesigDriverID();
    /**
     * Duty status number sent with SaveInspection. performCloseTrip sets it, and after a .D reply
     * processSavePre_Interim_PostInspection maps "4" or "1" into the current-status preferences.
     * Any other value leaves them unchanged.
     */
    private String statusNumber = "";
    private boolean EditTrip = false;

    // Save Inspection Parameters...
    private String InspectionType = "";
    /**
     * Of this block, performCloseTrip sets InspectionDateTime and the trip columns from GetTrip.
     * The checklist, sign-off and InspectionType fields keep their empty initial values, so
     * SaveInspection sends them as empty strings.
     */
    private String InspectionDateTime = "";
    private String InspectionFailed = "";
    private String StartODO = "";
    private String EndODO = "";
    private String MilesToday = "";
    private String NextLube = "";
    private String TripStartDateTime = "";
    private String TripEndDateTime = "";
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
     * Loaded from and written back to the GetTrip row. The SaveInspection request does not use it;
     * it sends the driver's time zone abbreviation and offset from preferences.
     */
    private String TZAbbreviation = "";
    private int TimeZoneOffsetHours = 0;
    private String OperationTrip = "";
    private boolean AddingTripMustBeConnected = false;

    /**
     * Sent right after the device ID in SaveInspection. It starts as "U", and performCloseTrip
     * sets it to "T".
     */
    private String OperationInspection = "U";
    private String TZAbbreviation2 = "";
    private int TimeZoneOffsetHours2 = 0;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mySHM!=null)
        {
            mySHM.interrupt();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Finds the views, starts the header manager and wires every button before reading the
        // intent extras. The listeners read certifyAfterSignOff only when clicked, so reading the
        // extras last still gives them the right value.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inspections);

        // Set up direct connect SQLite database
        database = ETrackCertifiedApplication.getDatabase();

        // Set up local Buttons
        btnCloseTrip = (Button) findViewById(R.id.btnClose_Trip);
        btnAddInspection = (Button) findViewById(R.id.btnadd_inspection);
        btnEditTrip = (Button) findViewById(R.id.btnedit_trip);
        btnEditTrip.setText(Html.fromHtml(getString(R.string.Inspections_Edit_Trip)));
        btnDashboard = (Button) findViewById(R.id.btnDashboard);

        // Set up ListView
        inspectionsListView = (ListView) findViewById(R.id.lvInspections);
        tvEmpty = (TextView) findViewById(R.id.tvEmptyInspections);

        tvEmptyMessage = (TextView) findViewById(R.id.tvEmptyMessage);

        //Add screen header controls
        tvHeaderWelcome = (TextView) findViewById(R.id.tvHeaderWelcome);
        tvHeaderCurrentStatus = (TextView) findViewById(R.id.tvHeaderCurrentStatus);
        tvHeaderPageTitle = (TextView) findViewById(R.id.tvHeaderPageTitle);
        tvHeaderDateTime = (TextView) findViewById(R.id.tvHeaderDateTime);
        tvHeaderDriver = (TextView) findViewById(R.id.tvHeaderDriver);
        tvHeaderCoDriver = (TextView) findViewById(R.id.tvHeaderCoDriver);
        tvHeaderFMCSAValue = (TextView) findViewById(R.id.tvFMCSAValue);

        //Add Screen header manager
        mySHM = new ScreenHeaderManagerNew(this, tvHeaderWelcome, tvHeaderCurrentStatus,
                tvHeaderPageTitle, tvHeaderDateTime, tvHeaderDriver,
                tvHeaderCoDriver, tvHeaderFMCSAValue, 61);
        // The time zone and preferences are handed to the header manager before start(), so its
        // first update already has them.
        mySHM.setTimezoneAbbreviation(eTrackMobileSharedPreferences.getDriverTZAbbreviation());
        mySHM.seteTrackMobileSharedPreferences(eTrackMobileSharedPreferences);
        mySHM.start();

        // Set onClickListeners for all Buttons
        btnCloseTrip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dialog slots map to actions: NEGATIVE runs performCloseTrip, NEUTRAL only
                // dismisses, and POSITIVE returns to the dashboard. If the slots are rearranged,
                // each listener must move with its label.
                final AlertDialog myDialog = new AlertDialog.Builder(InspectionsActivity.this).create();
                myDialog.setMessage(getString(R.string.Inspections_ConfirmCloseTrip));
                myDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.Inspections_Close_Trip), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        performCloseTrip();
                    }
                });

                myDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.GLOBAL_Cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

                myDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.GLOBAL_Dashboard), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(InspectionsActivity.this, MainMenuActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                });
                myDialog.show();
                // The message view is looked up after show() because AlertDialog builds its
                // content views when it is shown; looking it up earlier would return null.
                TextView textView = (TextView) myDialog.findViewById(android.R.id.message);
                textView.setGravity(Gravity.CENTER);
            }
        });

        // Guards run in order: the designated driver, driving status, the offline add-trip case,
        // then the add-trip branch. Only after all of them does it pick between the vehicle-status
        // check and a direct pre-trip entry. Each refusal shows an OK dialog and returns before
        // any button is disabled.
        btnAddInspection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Applies only when a designated driver is set. The ID comparison ignores case, so
                // "d12" and "D12" count as the same driver.
                if (desigDriverID.length() > 0 && !driverID.equalsIgnoreCase(desigDriverID)) {
                    final AlertDialog myDialog = new AlertDialog.Builder(InspectionsActivity.this).create();
                    myDialog.setMessage(getString(R.string.Inspections_Only_the_Designated_Driver_can_add_or_edit_trip_inspections));
                    myDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    myDialog.show();
                    return;
                }
                // Driving or not?
                if (eTrackMobileSharedPreferences.getCurrentStatusNumber().equals("5") || eTrackMobileSharedPreferences.getCurrentStatusNumber().equals("7") || eTrackMobileSharedPreferences.getCurrentStatusNumber().equals("9") || eTrackMobileSharedPreferences.getCurrentStatusNumber().equals("12")) {
                    // Shown for the four status numbers checked above. The message inserts the
                    // current status text between the two string resources, telling the driver to
                    // leave that status before continuing.
                    final AlertDialog myDialog = new AlertDialog.Builder(InspectionsActivity.this).create();
                    myDialog.setMessage(getString(R.string.Inspections_Error_Must_go_OFF) + " " + eTrackMobileSharedPreferences.getCurrentStatus() + " " + getString(R.string.Inspections_before_continuing));
                    myDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    myDialog.show();
                    return;
                }

                // Must have network access for Add Trip if no Trip is active...
                if (!ConnectivityUtilities.IsNetworkAvailable(InspectionsActivity.this) && tvEmptyMessage.getText().equals(getString(R.string.Inspections_All_trips_closed_and_complete))) {
                    // The empty-list message equals the add-trip text only when
                    // processGetTripNumber found no trip and the driver manages trips. Creating a
                    // trip therefore requires a network connection, while adding an inspection to
                    // an existing trip does not.
                    final AlertDialog myDialog = new AlertDialog.Builder(InspectionsActivity.this).create();
                    myDialog.setMessage(getString(R.string.Inspections_Cannot_make_new_trip_at_this_time));
                    myDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    myDialog.show();
                    return;
                }

                // If driver is adding a trip, ...
                if (tvEmptyMessage.getText().equals(getString(R.string.Inspections_All_trips_closed_and_complete))) {

                    // The same message text selects trip creation. The new trip starts with a PRE
                    // inspection, and the current TripNumber (normally empty at this point) is
                    // passed along.
                    Intent intent = new Intent(InspectionsActivity.this, TripCreationActivity.class);
                    intent.putExtra("Editable", true);
                    intent.putExtra("InspectionType", "PRE");
                    intent.putExtra("TripNumber", TripNumber);
                    intent.putExtra("TripInspectionID", "");
                    intent.putExtra("CertifyAfterSignOff", certifyAfterSignOff);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    return;
                }

                turnOffButtons();

                // If a new pre-inspection, check the vehicle status, do they need to review a prior trip?
                if (!VehicleID.equals("") && eTrackMobileSharedPreferences.getReviewingSignoffRequired() == 1) {
                    // With a known vehicle and reviewing sign-off required, the choice is left to
                    // getVehicleStatus. Its reply either blocks the entry, routes to a review of
                    // the prior inspection, or opens a new pre-trip entry.
                    turnOffButtons();
                    progressDialog = ETrackCertifiedUtilities.progressDialogShow(InspectionsActivity.this, progressDialog, getString(R.string.Inspections_Checking_Vehicle));
                    new getVehicleStatus().execute();
                    return;
                }

                // Buttons stay disabled after turnOffButtons above. They come back on only when
                // onResume reloads the list after the entry screen returns.
                Intent intent = new Intent(InspectionsActivity.this, InspectionEntryActivity.class);
                intent.putExtra("Editable", true);
                intent.putExtra("InspectionType", "PRE");
                intent.putExtra("TripNumber", TripNumber);
                intent.putExtra("TripInspectionID", "");
                intent.putExtra("CertifyAfterSignOff", certifyAfterSignOff);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        // Runs the same designated-driver and driving checks as Add, but has no network check. It
        // opens the entry screen with EditTrip set and no inspection ID.
        btnEditTrip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (desigDriverID.length() > 0 && !driverID.equalsIgnoreCase(desigDriverID)) {
                    final AlertDialog myDialog = new AlertDialog.Builder(InspectionsActivity.this).create();
                    myDialog.setMessage(getString(R.string.Inspections_Only_the_Designated_Driver_can_add_or_edit_trip_inspections));
                    myDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    myDialog.show();
                    return;
                }
                // Driving or not?
                if (eTrackMobileSharedPreferences.getCurrentStatusNumber().equals("5") || eTrackMobileSharedPreferences.getCurrentStatusNumber().equals("7") || eTrackMobileSharedPreferences.getCurrentStatusNumber().equals("9") || eTrackMobileSharedPreferences.getCurrentStatusNumber().equals("12")) {
                    final AlertDialog myDialog = new AlertDialog.Builder(InspectionsActivity.this).create();
                    myDialog.setMessage(getString(R.string.Inspections_Error_Must_go_OFF) + " " + eTrackMobileSharedPreferences.getCurrentStatus() + " " + getString(R.string.Inspections_before_continuing));
                    myDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    myDialog.show();
                    return;
                }
                turnOffButtons();
                Intent intent = new Intent(InspectionsActivity.this, InspectionEntryActivity.class);
                intent.putExtra("Editable", true);
                intent.putExtra("EditTrip", true);
                intent.putExtra("InspectionType", "PRE");
                intent.putExtra("TripNumber", TripNumber);
                intent.putExtra("TripInspectionID", "");
                intent.putExtra("CertifyAfterSignOff", certifyAfterSignOff);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        btnDashboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(InspectionsActivity.this, MainMenuActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

        // The adapter reads inspectionsArray itself, so the list readers only mutate the list and
        // then call notifyDataSetChanged.
        inspectionsAdapter = new CustomAdapter(this, inspectionsArray);
        inspectionsListView.setAdapter(inspectionsAdapter);

        inspectionsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Opens the tapped inspection read-only. Its type, trip number and ID come from the
            // row at the clicked position, so the entry screen can look up the details.
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // What item was clicked?
                // Need to pass InspectionType and TripNumber so we can query database for details...
                Intent intent = new Intent(InspectionsActivity.this, InspectionEntryActivity.class);
                intent.putExtra("Editable", false);
                intent.putExtra("InspectionType", inspectionsArray.get(position).getInspectionType());
                intent.putExtra("TripNumber", inspectionsArray.get(position).getTripNumber());
                intent.putExtra("TripInspectionID", inspectionsArray.get(position).getTripInspectionID());
                intent.putExtra("CertifyAfterSignOff", certifyAfterSignOff);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        // These header columns and their dividers are hidden only when the feed-odometer
        // preference equals 1. Any other value leaves them visible.
        TextView startODO = (TextView) findViewById(R.id.GenericTxt5);
        TextView endODO = (TextView) findViewById(R.id.GenericTxt6);

        View divider4 = findViewById(R.id.divider4);
        View divider5 = findViewById(R.id.divider5);

        // Odometer values come from the feed, so hide them...
        if (eTrackMobileSharedPreferences.getTripUseFeedODO() == 1) {
            startODO.setVisibility(View.GONE);
            endODO.setVisibility(View.GONE);
            divider4.setVisibility(View.GONE);
            divider5.setVisibility(View.GONE);
        }

        // The extra defaults to false when it is absent, and the field keeps its false initial
        // value when there are no extras at all.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            certifyAfterSignOff = extras.getBoolean("CertifyAfterSignOff", false);
        }

        mySHM.updateCurrentStatus();
    }

    /**
     * Does nothing when neither the field nor preferences hold a trip number; no dialog is shown
     * in that case. Otherwise it ends the trip as of now with the close-trip duty status and sends
     * SaveInspection. That task then navigates away or reports the error.
     */
    private void performCloseTrip() {
        // Write the Post-Inspection

        if (TripNumber.equalsIgnoreCase("")) {
            // Falls back to the trip stored in preferences, for example when the list was empty
            // and processGetTripNumber took the value from there.
            TripNumber = eTrackMobileSharedPreferences.getTripNumber();
        }

        if (!TripNumber.equalsIgnoreCase("")) {
            TripIsEnding = true;
            // The close-trip duty status comes from the current driver's settings. It is sent with
            // SaveInspection and later mapped into the current-status preferences when it is "4"
            // or "1".
            statusNumber = String.valueOf(Drivers.getCurrentDriverCloseTripDutyStatusNumber(eTrackMobileSharedPreferences));
            OperationInspection = "T";
            OperationTrip = "U";
            // Sent as a fixed value for this close-trip request. The entry date is not taken from
            // any user input here.
            InspectionDateTime = "1900-01-01";
            // Unlike the date-only value written by the inspection-list tasks, this is a full
            // date-time. The local write also copies it into TripEndDateTime below.
            tripEndDate = ETrackCertifiedUtilities.getCalendarDateTimeNowAsString(eTrackMobileSharedPreferences.getDriverTimeZoneName());
            // The close-trip call and its offline write of GetTrip carry the stored trip's own
            // fields, ended now.
            Cursor tripCursor = database.rawQuery("SELECT * FROM GetTrip WHERE TripNumber = ? AND UserID = ? ",
                    new String[] {TripNumber, eTrackMobileSharedPreferences.getCurrentUserID()});
            // When the trip row is missing, the trip fields keep whatever they last held: their
            // empty defaults, or values from an earlier load such as VehicleID from
            // processGetTrip.
            if (tripCursor.moveToFirst()) {
                TripStartDateTime = tripCursor.getString(tripCursor.getColumnIndex("TripStartDateTime"));
                VehicleID = tripCursor.getString(tripCursor.getColumnIndex("VehicleID"));
                VehicleYearModel = tripCursor.getString(tripCursor.getColumnIndex("VehicleYearModel"));
                TripTrailerID = tripCursor.getString(tripCursor.getColumnIndex("TrailerID"));
                Driver1ID = tripCursor.getString(tripCursor.getColumnIndex("Driver1ID"));
                Driver1Name = tripCursor.getString(tripCursor.getColumnIndex("Driver1Name"));
                Driver2ID = tripCursor.getString(tripCursor.getColumnIndex("Driver2ID"));
                Driver2Name = tripCursor.getString(tripCursor.getColumnIndex("Driver2Name"));
                StartingODO = tripCursor.getString(tripCursor.getColumnIndex("StartingODO"));
                EmptyMiles = tripCursor.getString(tripCursor.getColumnIndex("EmptyMiles"));
                LoadedMiles = tripCursor.getString(tripCursor.getColumnIndex("LoadedMiles"));
                EndingODO = tripCursor.getString(tripCursor.getColumnIndex("EndingODO"));
                TotalMiles = tripCursor.getString(tripCursor.getColumnIndex("TotalMiles"));
                ShippingDocuments = tripCursor.getString(tripCursor.getColumnIndex("ShippingDocuments"));
                TripNotes = tripCursor.getString(tripCursor.getColumnIndex("TripNotes"));
                Shippers = tripCursor.getString(tripCursor.getColumnIndex("Shippers"));
                Commodity = tripCursor.getString(tripCursor.getColumnIndex("Commodity"));
                TripType = tripCursor.getString(tripCursor.getColumnIndex("TripType"));
                TripTypeDescription = tripCursor.getString(tripCursor.getColumnIndex("TripTypeDescription"));
                TZAbbreviation = tripCursor.getString(tripCursor.getColumnIndex("TZAbbreviation"));
                TimeZoneOffsetHours = tripCursor.getInt(tripCursor.getColumnIndex("TimeZoneOffsetHours"));
                Active = tripCursor.getString(tripCursor.getColumnIndex("Active"));
            }
            tripCursor.close();
            // Copied so the local GetTrip update and the SaveInspection payload carry the same end
            // time as tripEndDate.
            TripEndDateTime = tripEndDate;

            // No progress dialog is shown before this task starts. Its onPostExecute dismisses
            // whatever progressDialog currently refers to.
            new SavePre_Interim_PostInspection().execute();
            return;
        }
    }

    /**
     * In paper-DVIR mode Close Trip stays visible but disabled and Add is hidden. Otherwise Add
     * and Edit are disabled, and Close Trip keeps whatever visibility it last had.
     */
    private void turnOffButtons() {
        if (Drivers.getCurrentDriverUsePaperDVIR(eTrackMobileSharedPreferences)) {
            btnCloseTrip.setVisibility(View.VISIBLE);
            btnCloseTrip.setEnabled(false);
            btnAddInspection.setVisibility(View.GONE);
            btnAddInspection.setEnabled(false);
        } else {
            btnAddInspection.setVisibility(eTrackMobileSharedPreferences.getSecureOperationEnabled() ? View.INVISIBLE : View.VISIBLE);
            btnAddInspection.setEnabled(false);
            btnEditTrip.setEnabled(false);
        }
    }

    /**
     * The reverse of turnOffButtons. Outside paper-DVIR mode Close Trip is hidden, so a driver on
     * electronic inspections never sees it. Edit is re-enabled in both modes.
     */
    private void turnOnButtons() {
        if (Drivers.getCurrentDriverUsePaperDVIR(eTrackMobileSharedPreferences)) {
            btnCloseTrip.setVisibility(View.VISIBLE);
            btnCloseTrip.setEnabled(true);
            btnAddInspection.setVisibility(View.GONE);
            btnAddInspection.setEnabled(false);
        } else {
            btnCloseTrip.setVisibility(View.GONE);
            btnAddInspection.setVisibility(eTrackMobileSharedPreferences.getSecureOperationEnabled() ? View.INVISIBLE : View.VISIBLE);
            btnAddInspection.setEnabled(true);
        }
        // Edit is enabled regardless of mode, but its visibility is set separately by onResume or
        // hidden by processGetTripNumber and processGetPersonnelID2.
        btnEditTrip.setEnabled(true);
    }

    /**
     * Starts the load chain on every return to the screen, including after the entry and trip
     * screens close. The list, empty message and buttons are therefore rebuilt from scratch each
     * time.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        // turnOnButtons runs first so that, outside paper-DVIR mode, Close Trip gets hidden.
        // turnOffButtons then disables the rest without touching Close Trip, and stays in effect
        // until the list reader turns the buttons back on.
        turnOnButtons();

        myScreenName = getString(R.string.GLOBAL_Vehicle_Inspections);

        setHeader(myScreenName);
        turnOffButtons();

        String message = "";
        if (Drivers.getCurrentDriverUsePaperDVIR(eTrackMobileSharedPreferences)) {
            message = getString(R.string.Inspections_Getting_Inspections_DVIR);
        } else {
            message = getString(R.string.Inspections_Getting_Inspections);
        }
        // The progress dialog stays up across the chained requests. It is dismissed by
        // processGetRSTripInspectionDriverListLong, or by a task's error branch.
        progressDialog = ETrackCertifiedUtilities.progressDialogShow(this, progressDialog, message);

        // Get Inspections for the current trip.
        if (eTrackMobileSharedPreferences.getIsMechanic() == 1) {
            // Mechanics never add or edit from here. Their path skips the designated-driver
            // request and goes from the inspection request straight to the local list.
            btnEditTrip.setVisibility(View.GONE);
            btnAddInspection.setVisibility(View.GONE);
            new getRS_TripInspectionsMechanic_Mult().execute();
        } else {
            // With secure operation enabled, Add and Edit become INVISIBLE rather than GONE, so
            // they keep their place in the layout.
            btnAddInspection.setVisibility(eTrackMobileSharedPreferences.getSecureOperationEnabled() ? View.INVISIBLE : View.VISIBLE);
            btnEditTrip.setVisibility(eTrackMobileSharedPreferences.getSecureOperationEnabled() ? View.INVISIBLE : View.VISIBLE);
            new getRS_TripInspections_Mult2().execute();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.inspections, menu);
        return true;
    }

    /**
     * Rebuilds the on-screen list from the local GetRSTripInspectionDriverListLong table for the
     * current user, newest first. It then ends the loading state. An empty list cascades into the
     * personnel, trip-number and trip readers to explain why, and any exception shows an error
     * dialog that closes the screen.
     */
    public void processGetRSTripInspectionDriverListLong ()
    {
        Cursor myCursor = null;
        String mTripIDID = "";
        String mTripNumber = "";
        String mInspectionType = "";
        String mInspectionDateTime = "";
        String mStartODO = "";
        String mEndODO = "";
        String mInspectionFailed = "";
        String myMessage = "";

        // Clearing TripNumber and the message first means an empty table leaves both empty. That
        // lets processGetTripNumber decide afresh whether to show the add-trip state.
        inspectionsArray.clear();
        TripNumber = "";
        tvEmptyMessage.setText("");

        try
        {
            // The user ID is bound as a parameter, so rows of other users stored on the same
            // device are excluded.
            myCursor = database.rawQuery("SELECT * FROM GetRSTripInspectionDriverListLong"
                            + " WHERE UserID = ? "
                            + " ORDER BY InspectionDateTimeSortKey DESC",
                    new String[] {eTrackMobileSharedPreferences.getCurrentUserID()});

            while (myCursor.moveToNext()) {
                mTripIDID = myCursor.getString(myCursor.getColumnIndex("TripInspectionID"));
                mTripNumber = myCursor.getString(myCursor.getColumnIndex("TripNumber"));
                mInspectionType = myCursor.getString(myCursor.getColumnIndex("InspectionType"));
                mInspectionDateTime = myCursor.getString(myCursor.getColumnIndex("InspectionDateTime"));
                mStartODO = myCursor.getString(myCursor.getColumnIndex("StartODO"));
                mEndODO = myCursor.getString(myCursor.getColumnIndex("EndODO"));
                mInspectionFailed = myCursor.getString(myCursor.getColumnIndex("InspectionFailed"));

                // Each row becomes one InspectionEntryObject in query order. The first entry is
                // therefore the newest and appears at the top of the list.
                inspectionsArray.add(new InspectionEntryObject(mTripIDID, mTripNumber, mInspectionType, mInspectionDateTime,
                        mStartODO, mEndODO, mInspectionFailed));

                // TripNumber is taken from the first row only. Because the query sorts by
                // InspectionDateTimeSortKey descending, it holds the trip number of the newest
                // inspection. It stays "" only if there are no rows.
                if (myCursor.isFirst()) {
                    TripNumber = myCursor.getString(myCursor.getColumnIndex("TripNumber"));
                }
            }
            myCursor.close();
        }
        catch (Exception e) {
            Log.d(TAG, "Exception (M01): " + e.toString());
            myMessage = "Error reading inspections: " + e.toString();
        }

        // Update the screen...
        inspectionsAdapter.notifyDataSetChanged();
        // The progress dialog is dismissed and the buttons re-enabled before the empty-list
        // readers run. Those readers may then hide Add or Edit again, so their changes win.
        progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
        turnOnButtons();

        // A read error shows a dialog whose OK closes this screen. This happens even when some
        // rows were read before the exception.
        if (myMessage.length() != 0)
        {
            final AlertDialog myDialog = new AlertDialog.Builder(InspectionsActivity.this).create();
            myDialog.setMessage(myMessage);
            myDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    InspectionsActivity.this.finish();
                }
            });
            myDialog.show();
        }
        else
        {
            if (inspectionsArray.isEmpty())
            {
                // In paper-DVIR mode the empty-list label stays hidden, since inspections are not
                // entered on this screen there.
                if (Drivers.getCurrentDriverUsePaperDVIR(eTrackMobileSharedPreferences)) {
                    tvEmpty.setVisibility(View.INVISIBLE);
                } else {
                    tvEmpty.setVisibility(View.VISIBLE);
                }

                // Runs only when there are no rows. It fills tvEmptyMessage, which the Add button
                // later compares against the add-trip text.
                processGetPersonnelID2();
            }
            else
            {
                tvEmpty.setVisibility(View.INVISIBLE);
                // A non-empty list always labels the button for adding an inspection, even if an
                // earlier pass set it to the add-trip text.
                btnAddInspection.setText(getString(R.string.Inspections_Add_Inspection));
            }
        }
    }

    /**
     * Decides what the empty screen says, based on the user's first GetPersonnelID2 row. An
     * out-of-service state hides Add and Edit; a mechanic sees an all-complete message; anyone
     * else continues to processGetTripNumber. With no row, nothing is changed and the message
     * stays empty.
     */
    public void processGetPersonnelID2()
    {
        String myMessage = "";

        // This will only be called if there are no inspections present
        Cursor myCursor = null;
        try
        {
            myCursor = database.rawQuery("SELECT * FROM GetPersonnelID2"
                    + " WHERE UserID = ? ", new String[] {eTrackMobileSharedPreferences.getCurrentUserID()});

            if (myCursor.moveToFirst()) {
                Active = myCursor.getString(myCursor.getColumnIndex("Active"));
                Exclude = myCursor.getString(myCursor.getColumnIndex("Exclude"));
                OOS = myCursor.getString(myCursor.getColumnIndex("OOS"));

                // The checks compare exact strings, so "True" marks out of service but "true" or
                // "1" would not. An Active value other than "False" counts as active.
                if (OOS.equals("True") || Exclude.equals("True") || Active.equals("False"))
                {
                    tvEmptyMessage.setText(getString(R.string.Inspections_Your_Status_has_been_placed_Out_Of_Service));
                    btnEditTrip.setVisibility(View.GONE);
                    btnAddInspection.setVisibility(View.GONE);
                } else {
                    if (eTrackMobileSharedPreferences.getIsMechanic() == 1) {
                        tvEmptyMessage.setText(getString(R.string.Inspections_All_inspections_complete));
                    } else {
                        processGetTripNumber();
                    }
                }
            }
            // When the query throws, this close is skipped and the error dialog below closes the
            // screen.
            myCursor.close();
        }
        catch (Exception e) {
            myMessage = "Error reading personnel: " + e.toString();
        }

        if (myMessage.length() != 0)
        {
            final AlertDialog myDialog = new AlertDialog.Builder(InspectionsActivity.this).create();
            myDialog.setMessage(myMessage);
            myDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    InspectionsActivity.this.finish();
                }
            });
            myDialog.show();
        }


    }

    /**
     * Uses the trip number kept in preferences. With a trip, it loads the trip row and labels Add
     * for inspections. Without one, it shows the all-closed state. Whether Add then offers a new
     * trip depends on whether the driver manages trips.
     */
    public void processGetTripNumber()
    {
        TripNumber = "";
        if (!eTrackMobileSharedPreferences.getTripNumber().equals(""))
        {
            TripNumber = eTrackMobileSharedPreferences.getTripNumber();
            processGetTrip();
            btnAddInspection.setText(getString(R.string.Inspections_Add_Inspection));
        }
        else
        {
            // NOTE: We don't want driver to be able to add a trip if the trip is being managed by Dispatch!

            if (eTrackMobileSharedPreferences.getDriverManagesTrips() == false) {
                // The Admin variant of the message hides Add. The Add button's add-trip branch
                // compares against the other resource, so it is never reached in this state.
                tvEmptyMessage.setText(getString(R.string.Inspections_All_trips_closed_and_complete_Admin));
                btnAddInspection.setVisibility(View.INVISIBLE);
            } else {
                tvEmptyMessage.setText(getString(R.string.Inspections_All_trips_closed_and_complete));
                btnAddInspection.setVisibility(eTrackMobileSharedPreferences.getSecureOperationEnabled() ? View.INVISIBLE : View.VISIBLE);
            }

            btnEditTrip.setVisibility(View.GONE);
            // Add is enabled here and relabelled for trips. In the driver-managed case, its click
            // then matches the add-trip message and opens TripCreationActivity.
            btnAddInspection.setText(getString(R.string.Inspections_Add_Trip));
            btnAddInspection.setEnabled(true);
            btnCloseTrip.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the current trip's row to build the active-trip message and to remember VehicleID for
     * the Add button's vehicle-status check. A missing row leaves the message empty, and VehicleID
     * keeps its previous value.
     */
    public void processGetTrip()
    {
        Cursor myCursor = null;
        String myMessage = "";

        try
        {
            myCursor = database.rawQuery("SELECT * FROM GetTrip WHERE TripNumber = ?"
                    + " AND UserID = ? ", new String[] {TripNumber, eTrackMobileSharedPreferences.getCurrentUserID()});

            if (myCursor.moveToFirst()) {
                VehicleYearModel = myCursor.getString(myCursor.getColumnIndex("VehicleYearModel"));
                String msg = getString(R.string.Inspections_You_are_on_active_Trip) + " " + TripNumber + "\n" + getString(R.string.Inspections_with_Vehicle) + " " + VehicleYearModel;

                // Only drivers on electronic inspections are asked to add a pre-trip inspection.
                // In paper-DVIR mode the message stops after the vehicle line.
                if (!Drivers.getCurrentDriverUsePaperDVIR(eTrackMobileSharedPreferences)) {
                    msg += "\n" + getString(R.string.Inspections_Please_add_your_pre_Trip_inspection_before_driving);
                }

                tvEmptyMessage.setText(msg);

                VehicleID = myCursor.getString(myCursor.getColumnIndex("VehicleID"));
            }
            myCursor.close();
        }
        catch (Exception e) {
            myMessage = "Error reading Trip: " + e.toString();
        }

        if (myMessage.length() != 0)
        {
            final AlertDialog myDialog = new AlertDialog.Builder(InspectionsActivity.this).create();
            myDialog.setMessage(myMessage);
            myDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    InspectionsActivity.this.finish();
                }
            });
            myDialog.show();
        }
    }

    /**
     * Runs only after SaveInspection replies ".D". It saves the trip fields loaded by
     * performCloseTrip into GetTrip, as an update when the row exists and otherwise as an insert.
     * It then mirrors the duty status into preferences.
     */
    private void processSavePre_Interim_PostInspection(String strCurrentDateTime)
    {
        Log.i(TAG, "processSavePre_Interim_PostInspection TripNumber: " + TripNumber + ", TripIsEnding: " + TripIsEnding);
        Cursor myCursor = null;

        if (!TripNumber.equals(""))
        {
            try
            {
                // The preference trip number is cleared before the database write. A failed write
                // still leaves the trip closed in preferences.
                if (TripIsEnding) {
                    eTrackMobileSharedPreferences.setTripNumber("");
                    Log.i(TAG, "TripNumber has been cleared");
                }

                // The existence check uses the same TripNumber and UserID pair as the update's
                // WHERE clause, so the update touches exactly the row this query found.
                myCursor = database.rawQuery("SELECT * FROM GetTrip WHERE TripNumber = ?"
                        + " AND UserID = ? ", new String[] {TripNumber, eTrackMobileSharedPreferences.getCurrentUserID()});

                // Update the local trip if it already exists, otherwise add it
                if (myCursor.moveToFirst()) {
                    // The update rewrites every trip column from the fields, including PartnerID
                    // and ClientID. UserID is not rewritten because it is part of the match.
                    Log.i(TAG, "Trip UPDATE " + TripNumber);
                    ContentValues values = new ContentValues();
                    values.put("PartnerID", partnerID);
                    values.put("ClientID", clientID);
                    values.put("TripNumber", TripNumber);
                    values.put("TripStartDateTime", TripStartDateTime);
                    values.put("TripEndDateTime", TripEndDateTime);
                    values.put("VehicleID", VehicleID);
                    values.put("VehicleYearModel", VehicleYearModel);
                    values.put("TrailerID", TripTrailerID);
                    values.put("Driver1ID", Driver1ID);
                    values.put("Driver1Name", Driver1Name);
                    values.put("Driver2ID", Driver2ID);
                    values.put("Driver2Name", Driver2Name);
                    values.put("StartingODO", StartingODO);
                    values.put("EmptyMiles", EmptyMiles);
                    values.put("LoadedMiles", LoadedMiles);
                    values.put("EndingODO", EndingODO);
                    values.put("TotalMiles", TotalMiles);
                    values.put("ShippingDocuments", ShippingDocuments);
                    values.put("TripNotes", TripNotes);
                    values.put("Shippers", Shippers);
                    values.put("Commodity", Commodity);
                    values.put("TripType", TripType);
                    values.put("TripTypeDescription", TripTypeDescription);
                    values.put("TZAbbreviation", TZAbbreviation);
                    values.put("TimeZoneOffsetHours", Integer.valueOf(TimeZoneOffsetHours));
                    values.put("Active", Active);
                    database.update("GetTrip", values, "TripNumber = ?" + " AND UserID = ? ",
                            new String[] {TripNumber, eTrackMobileSharedPreferences.getCurrentUserID()});
                } else {
                    // The insert path exists for a trip that has no local row. In that case every
                    // trip field holds whatever performCloseTrip left in it.
                    Log.i(TAG, "Trip INSERT " + TripNumber);
                    ContentValues values = new ContentValues();
                    values.put("PartnerID", partnerID);
                    values.put("ClientID", clientID);
                    values.put("TripNumber", TripNumber);
                    values.put("TripStartDateTime", TripStartDateTime);
                    values.put("TripEndDateTime", TripEndDateTime);
                    values.put("VehicleID", VehicleID);
                    values.put("VehicleYearModel", VehicleYearModel);
                    values.put("TrailerID", TripTrailerID);
                    values.put("Driver1ID", Driver1ID);
                    values.put("Driver1Name", Driver1Name);
                    values.put("Driver2ID", Driver2ID);
                    values.put("Driver2Name", Driver2Name);
                    values.put("StartingODO", StartingODO);
                    values.put("EmptyMiles", EmptyMiles);
                    values.put("LoadedMiles", LoadedMiles);
                    values.put("EndingODO", EndingODO);
                    values.put("TotalMiles", TotalMiles);
                    values.put("ShippingDocuments", ShippingDocuments);
                    values.put("TripNotes", TripNotes);
                    values.put("Shippers", Shippers);
                    values.put("Commodity", Commodity);
                    values.put("TripType", TripType);
                    values.put("TripTypeDescription", TripTypeDescription);
                    values.put("TZAbbreviation", TZAbbreviation);
                    values.put("TimeZoneOffsetHours", Integer.valueOf(TimeZoneOffsetHours));
                    values.put("Active", Active);
                    // UserID is added only on insert so the new row matches later reads, which all
                    // filter by the current user.
                    values.put("UserID", eTrackMobileSharedPreferences.getCurrentUserID());
                    database.insert("GetTrip", null, values);
                }
                myCursor.close();
            }
            catch (Exception e) {
                Log.i(TAG, "Exception In processSavePreInterimInspection: " + e.toString());
                e.printStackTrace();
            }
            finally {
                // Closes the cursor when the exception skipped the close in the try block; a
                // cursor that is already closed is left alone.
                if (myCursor != null && !myCursor.isClosed()) {
                    myCursor.close();
                }
            }
        }

        // Only "4" and "1" update the status preferences. The since-time is converted from
        // MM/dd/yyyy HH:mm:ss to M/d/yyyy hh:mm:ss a, so 14:30:00 becomes 02:30:00 PM and a month
        // of 03 becomes 3.
        if (statusNumber.equals("4")) {
            eTrackMobileSharedPreferences.setCurrentStatus(getString(R.string.GLOBAL_On_Duty_Not_Driving));
            eTrackMobileSharedPreferences.setCurrentStatusNumber("4");
            eTrackMobileSharedPreferences.setCurrentStatusSinceDateTime(ETrackCertifiedUtilities.getDateTimeWithFormats(strCurrentDateTime, "MM/dd/yyyy HH:mm:ss", "M/d/yyyy hh:mm:ss a"));
        } else if (statusNumber.equals("1")) {
            eTrackMobileSharedPreferences.setCurrentStatus(getString(R.string.GLOBAL_Off_Duty));
            eTrackMobileSharedPreferences.setCurrentStatusNumber("1");
            eTrackMobileSharedPreferences.setCurrentStatusSinceDateTime(ETrackCertifiedUtilities.getDateTimeWithFormats(strCurrentDateTime, "MM/dd/yyyy HH:mm:ss", "M/d/yyyy hh:mm:ss a"));
        }
    }

    /**
     * Called from the review dialog of getVehicleStatus. It reads the first GetVehicleStatus row
     * for this user to learn which trip and inspection need review. It then fetches that trip, and
     * getTrip chains into getTripInspection3 to show the inspection. Without a row it does nothing
     * further.
     */
    public void processGetVehicleStatus()
    {
        Cursor myCursor = null;

        try
        {
            myCursor = database.rawQuery("SELECT * FROM GetVehicleStatus"
                    + " WHERE UserID = ? ", new String[] {eTrackMobileSharedPreferences.getCurrentUserID()});

            if (myCursor.moveToNext()) {
                // This overwrites the screen's TripNumber with the trip named by the vehicle
                // status, so the requests that follow use that trip rather than the current one.
                TripNumber = myCursor.getString(myCursor.getColumnIndex("TripNumber"));
                TripInspectionID = myCursor.getString(myCursor.getColumnIndex("TripInspectionID"));
                String ReturnMsg = myCursor.getString(myCursor.getColumnIndex("ReturnMsg"));
                Log.d(TAG, "In processGetVehicleStatus: " + TripInspectionID + " " + ReturnMsg);

                // Buttons are disabled and a progress dialog shown again because getVehicleStatus
                // already dismissed its own before this dialog appeared.
                turnOffButtons();

                String message = "";
                if (Drivers.getCurrentDriverUsePaperDVIR(eTrackMobileSharedPreferences)) {
                    message = getString(R.string.Inspections_Getting_Inspections_DVIR);
                } else {
                    message = getString(R.string.Inspections_Getting_Inspections);
                }
                progressDialog = ETrackCertifiedUtilities.progressDialogShow(this, progressDialog, message);

                // Load the trip, then show its inspection for review
                new getTrip().execute();
            }
            myCursor.close();
        }
        catch (Exception e) {
            // Errors here are only logged; no dialog is shown and the buttons stay as
            // getVehicleStatus left them.
            Log.d(TAG, "Exception (M01): " + e.toString());
            String myMessage = "Error reading inspections: " + e.toString();
        }
    }

    //
    // Async Tasks
    //

    class getDriverStatusDesignatedDriver extends AsyncTask<String, Void, ArrayList<String>> {

        /**
         * Sends the GetDriverStatusDesignatedDriver2 request with driver, login and device
         * credentials from preferences. It is the second step of the driver's load chain, started
         * by getRS_TripInspections_Mult2.
         */
        protected ArrayList<String> doInBackground(String... urls) {
            String myURL = "";
            String myEndPoint = "GetDriverStatusDesignatedDriver2";

            ArrayList<String> parameterArrayList = new ArrayList<String>();
            parameterArrayList.add(myEndPoint);
            parameterArrayList.add(partnerID);
            parameterArrayList.add(clientID);
            parameterArrayList.add(driverID);
            parameterArrayList.add(loginName);
            parameterArrayList.add(eTrackMobileSharedPreferences.getDeviceID());
            parameterArrayList.add(eTrackMobileSharedPreferences.getToken());

            myURL = RestUtilities.BuildRestURL(parameterArrayList);
            Log.d(TAG, "In getDriverStatusDesignatedDriver: " + "Endpoint: " + myEndPoint);

            parameterArrayList = new ArrayList<String>();
            // The result list is read positionally: index 0 is the return message and index 1 the
            // return code.
            parameterArrayList = RestUtilities.ExecuteDisconnectedUrl(getBaseContext(),myURL, myEndPoint);
            return parameterArrayList;
        }

        protected void onPostExecute(ArrayList<String> pReturn) {
            String ReturnMsg;
            String ReturnCode;

            ReturnMsg = pReturn.get(0);
            ReturnCode = pReturn.get(1);
            boolean myError = false;

            // "." and ".D" both count as success; any other message, including an empty one, is an
            // error.
            if (!".".equals(ReturnMsg) && !".D".equals(ReturnMsg)) {
                myError = true;
            } else {
                myError = false;
                // The designated-driver fields are refreshed only on success. A failed request
                // leaves the previous values guarding the Add and Edit buttons.
                coDriverID = eTrackMobileSharedPreferences.getCoDriverID();
                desigDriverID = eTrackMobileSharedPreferences.getDesigDriverID();
            }

            // On success the local list is read and the header refreshed. That reader also
            // dismisses the progress dialog kept up since onResume.
            if (myError == false) {
                processGetRSTripInspectionDriverListLong();
                setHeader(myScreenName);
            } else {
                progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
                turnOnButtons();

                // An empty message is replaced with the generic HTTP error text before the
                // connection check and translation.
                if (ReturnMsg.length() == 0) {
                    ReturnMsg = getString(R.string.GLOBAL_HTTP_ERROR);
                }

                // Connection problems show no dialog here. The progress dialog has already been
                // dismissed and the buttons re-enabled on this path.
                if (!isConnectionDifficulty(ReturnMsg)) {
                    final AlertDialog myDialog = new AlertDialog.Builder(InspectionsActivity.this).create();
                    myDialog.setMessage(translateReturnMessage(getBaseContext(), ReturnMsg));
                    final String finalReturnCode = ReturnCode;
                    myDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            RestUtilities.HandleReturnCode(finalReturnCode, InspectionsActivity.this,eTrackMobileSharedPreferences);
                        }
                    });
                    myDialog.show();
                }
            }
        }
    }

    /**
     * First step of the driver's load chain: it requests the last week of inspections. Its reply
     * is not inspected, and the designated-driver request always follows.
     */
    class getRS_TripInspections_Mult2 extends AsyncTask<String, Void, ArrayList<String>> {

        protected ArrayList<String> doInBackground(String... urls) {
            String myURL = "";
            String myEndPoint = "GetRS_TripInspections_Mult2";

            // These fields are written on the background thread; tripEndDate is later read by
            // SavePre_Interim_PostInspection. performCloseTrip overwrites tripEndDate with a full
            // date-time before saving.
            tripEndDate = ETrackCertifiedUtilities.getCalendarDateTimeNowAsString(eTrackMobileSharedPreferences.getDriverTimeZoneName());
            // The start date is derived from this end date rather than from a second clock read,
            // so both ends come from the same instant even when the call runs near midnight.
            tripEndDate = ETrackCertifiedUtilities.getDateOnlyAsString(tripEndDate, 0);
            tripStartDate = ETrackCertifiedUtilities.getDateOnlyAsString(tripEndDate, -7);   // Last week's inspections...


            // Parameter order follows the endpoint's expected positions. BuildRestURL receives
            // them as a plain list, so inserting or reordering an entry shifts every later value.
            ArrayList<String> parameterArrayList = new ArrayList<String>();
            parameterArrayList.add(myEndPoint);
            parameterArrayList.add(partnerID);
            parameterArrayList.add(clientID);
            parameterArrayList.add(driverID);
            parameterArrayList.add(tripStartDate);
            parameterArrayList.add(tripEndDate);
            parameterArrayList.add(loginName);
            parameterArrayList.add(deviceID);
            parameterArrayList.add(token);

            myURL = RestUtilities.BuildRestURL(parameterArrayList);
            Log.d(TAG, "In GetRS_TripInspections_Mult: " + "Endpoint: " + myEndPoint);

            parameterArrayList = new ArrayList<String>();
            parameterArrayList = RestUtilities.ExecuteDisconnectedUrl(getBaseContext(), myURL, myEndPoint);
            return parameterArrayList;
        }

        protected void onPostExecute(ArrayList<String> pReturn) {
            final String ReturnMsg;
            String ReturnCode;

            // The server message is not checked; the locally stored inspections are used
            ReturnMsg = ".";
            // Only the return code is read from the response. Because ReturnMsg is fixed to ".",
            // the success branch always runs.
            ReturnCode = pReturn.get(1);
            boolean myError = false;

            if (!".".equals(ReturnMsg) && !".D".equals(ReturnMsg)) {
                myError = true;
            } else {
                myError = false;
                // Chains the next request. The progress dialog stays up until
                // processGetRSTripInspectionDriverListLong dismisses it.
                new getDriverStatusDesignatedDriver().execute();
            }

            if (myError) {
                progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
                turnOnButtons();

                if (!isConnectionDifficulty(ReturnMsg)) {
                    final AlertDialog myDialog = new AlertDialog.Builder(InspectionsActivity.this).create();
                    myDialog.setMessage(translateReturnMessage(getBaseContext(), ReturnMsg));
                    final String finalReturnCode = ReturnCode;
                    myDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            RestUtilities.HandleReturnCode(finalReturnCode, InspectionsActivity.this,eTrackMobileSharedPreferences);
                        }
                    });
                    myDialog.show();
                }
            }
        }
    }

    /**
     * Mechanic version of the inspection request, with the same one-week window and parameter
     * layout. It goes straight to the local list without the designated-driver step.
     */
    class getRS_TripInspectionsMechanic_Mult extends AsyncTask<String, Void, ArrayList<String>> {

        protected ArrayList<String> doInBackground(String... urls) {
            String myURL = "";
            String myEndPoint = "GetRS_TripInspectionsMechanic_Mult";

            tripEndDate = ETrackCertifiedUtilities.getCalendarDateTimeNowAsString(eTrackMobileSharedPreferences.getDriverTimeZoneName());
            tripEndDate = ETrackCertifiedUtilities.getDateOnlyAsString(tripEndDate, 0);
            tripStartDate = ETrackCertifiedUtilities.getDateOnlyAsString(tripEndDate, -7);   // Last week's inspections...


            ArrayList<String> parameterArrayList = new ArrayList<String>();
            parameterArrayList.add(myEndPoint);
            parameterArrayList.add(partnerID);
            parameterArrayList.add(clientID);
            parameterArrayList.add(driverID);
            parameterArrayList.add(tripStartDate);
            parameterArrayList.add(tripEndDate);
            parameterArrayList.add(loginName);
            parameterArrayList.add(deviceID);
            parameterArrayList.add(token);

            myURL = RestUtilities.BuildRestURL(parameterArrayList);
            Log.d(TAG, "In GetRS_TripInspectionsMechanic_Mult: " + "Endpoint: " + myEndPoint);

            parameterArrayList = new ArrayList<String>();
            parameterArrayList = RestUtilities.ExecuteDisconnectedUrl(getBaseContext(), myURL, myEndPoint);
            return parameterArrayList;
        }

        protected void onPostExecute(ArrayList<String> pReturn) {
            final String ReturnMsg;
            String ReturnCode;

            // The server message is not checked; the locally stored inspections are used
            ReturnMsg = ".";
            ReturnCode = pReturn.get(1);
            boolean myError = false;

            if (!".".equals(ReturnMsg) && !".D".equals(ReturnMsg)) {
                myError = true;
            } else {
                myError = false;
                // With ReturnMsg fixed to ".", this always runs. The mechanic's list is read from
                // the same local table as the driver's.
                processGetRSTripInspectionDriverListLong();
            }

            if (myError) {
                progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
                turnOnButtons();

                if (!isConnectionDifficulty(ReturnMsg)) {
                    final AlertDialog myDialog = new AlertDialog.Builder(InspectionsActivity.this).create();
                    myDialog.setMessage(translateReturnMessage(getBaseContext(), ReturnMsg));
                    final String finalReturnCode = ReturnCode;
                    myDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            RestUtilities.HandleReturnCode(finalReturnCode, InspectionsActivity.this,eTrackMobileSharedPreferences);
                        }
                    });
                    myDialog.show();
                }
            }
        }
    }

    /**
     * Final step of the review path: it requests one inspection, identified by TripNumber and
     * TripInspectionID from processGetVehicleStatus. On success it opens that inspection read-only
     * as a POST inspection.
     */
    class getTripInspection3 extends AsyncTask<String, Void, ArrayList<String>> {

        protected ArrayList<String> doInBackground(String... urls) {
            String myURL = "";
            String myEndPoint = "GetTripInspection4";

            ArrayList<String> parameterArrayList = new ArrayList<String>();
            parameterArrayList.add(myEndPoint);
            parameterArrayList.add(partnerID);
            parameterArrayList.add(clientID);
            // TripNumber here is the trip taken from the vehicle-status row, not necessarily the
            // trip the screen was showing.
            parameterArrayList.add(TripNumber);
            parameterArrayList.add(TripInspectionID);
            parameterArrayList.add(loginName);
            parameterArrayList.add(deviceID);
            parameterArrayList.add(token);
            parameterArrayList.add(driverID);

            myURL = RestUtilities.BuildRestURL(parameterArrayList);
            Log.d(TAG, "In getTripInspection2: " + "Endpoint: " + myEndPoint);

            parameterArrayList = new ArrayList<String>();

            parameterArrayList = RestUtilities.ExecuteDisconnectedUrl(getBaseContext(), myURL, myEndPoint);
            return parameterArrayList;
        }

        protected void onPostExecute(ArrayList<String> pReturn) {
            String ReturnMsg;
            String ReturnCode;

            ReturnMsg = pReturn.get(0);
            ReturnCode = pReturn.get(1);
            boolean myError = false;

            // The progress dialog is dismissed and the buttons re-enabled before the result is
            // checked, so both outcomes leave the screen usable.
            progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
            turnOnButtons();

            if (!".".equals(ReturnMsg) && !".D".equals(ReturnMsg)) {
                myError = true;
            } else {
                myError = false;
            }

            // CertifyAfterSignOff is forwarded so the review screen keeps the certify flow this
            // screen was started with.
            if (myError == false) {
                Intent intent = new Intent(InspectionsActivity.this, InspectionEntryActivity.class);
                intent.putExtra("Editable", false);
                intent.putExtra("InspectionType", "POST");
                intent.putExtra("TripNumber", TripNumber);
                intent.putExtra("TripInspectionID", TripInspectionID);
                intent.putExtra("CertifyAfterSignOff", certifyAfterSignOff);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } else {
                turnOnButtons();

                if (!isConnectionDifficulty(ReturnMsg)) {
                    final AlertDialog myDialog = new AlertDialog.Builder(InspectionsActivity.this).create();
                    myDialog.setMessage(translateReturnMessage(getBaseContext(), "(A002): " + ReturnMsg));
                    myDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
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
     * Middle step of the review path: it requests the trip named by processGetVehicleStatus. On
     * success it starts getTripInspection3, and the progress dialog stays up.
     */
    class getTrip extends AsyncTask<String, Void, ArrayList<String>> {

        protected ArrayList<String> doInBackground(String... urls) {
            String myURL = "";
            String myEndPoint = "GetTrip2";

            ArrayList<String> parameterArrayList = new ArrayList<String>();
            parameterArrayList.add(myEndPoint);
            parameterArrayList.add(partnerID);
            parameterArrayList.add(clientID);
            parameterArrayList.add(TripNumber);
            parameterArrayList.add(loginName);
            parameterArrayList.add(deviceID);
            parameterArrayList.add(token);
            parameterArrayList.add(driverID);

            myURL = RestUtilities.BuildRestURL(parameterArrayList);
            Log.d(TAG, "In GetTrip: " + "Endpoint: " + myEndPoint);

            parameterArrayList = new ArrayList<String>();
            parameterArrayList = RestUtilities.ExecuteDisconnectedUrl(getBaseContext(), myURL, myEndPoint);
            return parameterArrayList;
        }

        protected void onPostExecute(ArrayList<String> pReturn) {
            String ReturnMsg;
            String ReturnCode;
            boolean myError = false;
            ReturnMsg = pReturn.get(0);
            ReturnCode = pReturn.get(1);

            if (!".".equals(ReturnMsg) && !".D".equals(ReturnMsg)) {
                myError = true;
            } else {
                myError = false;
            }

            if (myError == false) {
                new getTripInspection3().execute();
            } else {
                // On failure the chain stops here; the dialog is dismissed and the buttons
                // re-enabled. The message is prefixed "(A002): " before translation, the same
                // prefix getTripInspection3 uses.
                progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
                turnOnButtons();

                if (!isConnectionDifficulty(ReturnMsg)) {
                    final AlertDialog myDialog = new AlertDialog.Builder(InspectionsActivity.this).create();
                    myDialog.setMessage(translateReturnMessage(getBaseContext(), "(A002): " + ReturnMsg));
                    myDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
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
     * Checks the current vehicle's status before a new pre-trip inspection, sending partner,
     * client and VehicleID. This request goes through ExecuteConnectedUrl, while the other tasks
     * here use ExecuteDisconnectedUrl.
     */
    class getVehicleStatus extends AsyncTask<String, Void, ArrayList<String>> {

        protected ArrayList<String> doInBackground(String... urls) {
            String myURL = "";
            String myEndPoint = "GetVehicleStatus";

            ArrayList<String> parameterArrayList = new ArrayList<String>();
            parameterArrayList.add(myEndPoint);
            parameterArrayList.add(partnerID);
            parameterArrayList.add(clientID);
            parameterArrayList.add(VehicleID);

            myURL = RestUtilities.BuildRestURL(parameterArrayList);
            Log.d(TAG, "In getVehicleStatus: " + "Url: " + myURL);

            parameterArrayList = new ArrayList<String>();
            parameterArrayList = RestUtilities.ExecuteConnectedUrl(getBaseContext(), myURL, myEndPoint);
            return parameterArrayList;
        }

        protected void onPostExecute(ArrayList<String> pReturn) {
            String ReturnMsg;
            String ReturnCode;

            ReturnMsg = pReturn.get(0);
            ReturnCode = pReturn.get(1);

            // The loading state ends before the reply is interpreted, so every branch below starts
            // with the buttons enabled.
            progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
            turnOnButtons();

            Log.d(TAG, "In getVehicleStatus onPostExecute: " + ReturnMsg);

            // The mechanic check comes first. A reply that contains both a mechanic phrase and a
            // review phrase shows only the mechanic dialog, which simply blocks the new
            // inspection.
            if (ReturnMsg.contains("Mechanic Signoff Required") == true)
            {
                final AlertDialog myDialog = new AlertDialog.Builder(InspectionsActivity.this).create();
                myDialog.setMessage(getString(R.string.Inspections_This_vehicle_needs_to_be_inspected));
                myDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                myDialog.show();
            }
            else
            {
                // Any of these three phrases leads to a review of the previous inspection. The
                // dialog's OK starts processGetVehicleStatus instead of the new entry.
                if (ReturnMsg.contains("Reviewing Signoff Required") == true || ReturnMsg.contains("Above Defects Corrected") == true || ReturnMsg.contains("Above Defects Need Not Be Corrected") == true) {
                    final AlertDialog myDialog = new AlertDialog.Builder(InspectionsActivity.this).create();
                    myDialog.setMessage(getString(R.string.Inspections_previous_trip_needs_to_be_reviewed));
                    myDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            processGetVehicleStatus();
                        }
                    });
                    myDialog.show();
                } else {
                    // Any other reply, including an empty one, counts as clear and opens a new
                    // editable pre-trip entry for the current TripNumber.
                    Intent intent = new Intent(InspectionsActivity.this, InspectionEntryActivity.class);
                    intent.putExtra("Editable", true);
                    intent.putExtra("InspectionType", "PRE");
                    intent.putExtra("TripNumber", TripNumber);
                    intent.putExtra("TripInspectionID", "");
                    intent.putExtra("CertifyAfterSignOff", certifyAfterSignOff);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Sends the close-trip SaveInspection request: inspection fields, trip fields, then a
     * duty-status event with vehicle readings. On success it leaves for the certify screen or the
     * dashboard. A ".D" reply first saves the trip and status locally, while "." skips that local
     * save.
     */
    class SavePre_Interim_PostInspection extends AsyncTask<String, Void, ArrayList<String>> {

        protected ArrayList<String> doInBackground(String... urls) {
            String myURL = "";
            String myEndPoint = "SaveInspection";

            ArrayList<String> parameterArrayList = new ArrayList<String>();

            // Unlike the other requests, the login name comes right after the endpoint, before
            // partner, client, driver, token and device ID.
            parameterArrayList.add(myEndPoint);
            parameterArrayList.add(loginName);

            parameterArrayList.add(partnerID);
            parameterArrayList.add(clientID);
            parameterArrayList.add(driverID);
            parameterArrayList.add(token);
            parameterArrayList.add(deviceID);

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
            // Time zone abbreviation and offset are taken from the driver's preferences, not from
            // the trip fields loaded from GetTrip.
            parameterArrayList.add(eTrackMobileSharedPreferences.getDriverTZAbbreviation());
            parameterArrayList.add(Integer.toString(eTrackMobileSharedPreferences.getDriverTimeZoneOffsetHours()));
            parameterArrayList.add(OperationTrip);
            parameterArrayList.add(TripStartDateTime);
            // tripEndDate is the full date-time set by performCloseTrip just before this task
            // started.
            parameterArrayList.add(tripEndDate);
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

            String tripEndDateString = "";

            if (TripEndDateTime.contains("9999"))
            {
                tripEndDateString = ETrackCertifiedUtilities.getCalendarDateTimeNowAsString(eTrackMobileSharedPreferences.getDriverTimeZoneName());
            }
            else
            {
                tripEndDateString = TripEndDateTime;
            }

            // One timestamp is taken here and reused for both event times and the local status
            // save. The request and the stored since-time therefore agree.
            String strCurrentDateTime = ETrackCertifiedUtilities.getCalendarDateTimeNowAsString(eTrackMobileSharedPreferences.getDriverTimeZoneName());

            DirectConnectClientManager myDCCM = ETrackCertifiedApplication.myClientManager;

            // Index 0 of the control records supplies the speed, engine, motion, diagnostic and
            // ECM values, so at least one record must be returned.
            DirectConnectATSControlRecord[] myATSRecord = myDCCM.GetATSControlRecord();

            String manualChangeReason = "";
            String statusLocation = "";
            String statusNote = "";
            String stateCode = "";
            String closeTrip = "0";
            String eventTypeCode = "1";
            String speed = String.valueOf(myATSRecord[0].getSpeed());
            String enginePowerStatus = myATSRecord[0].getEnginePowerStatus();
            String vehicleMotionStatus = myATSRecord[0].getVehicleMotionStatus();
            String elapsedSeconds = "0";
            String diagnostic = myATSRecord[0].getDiagnosticStatus();
            String eCMConnectionID = myATSRecord[0].getECMConnectionID();
            if (TripIsEnding == true) {
                closeTrip = "1";
            }

            // The same encoded timestamp fills two consecutive event-time positions, around the
            // status number.
            parameterArrayList.add(RestUtilities.IPIEncode(strCurrentDateTime));
            parameterArrayList.add(statusNumber);
            parameterArrayList.add(RestUtilities.IPIEncode(strCurrentDateTime));
            parameterArrayList.add(manualChangeReason);
            parameterArrayList.add(statusLocation);
            parameterArrayList.add(statusNote);
            parameterArrayList.add(stateCode);
            parameterArrayList.add(closeTrip);
            parameterArrayList.add(eventTypeCode);
            parameterArrayList.add(speed);
            parameterArrayList.add(enginePowerStatus);
            parameterArrayList.add(vehicleMotionStatus);
            parameterArrayList.add(elapsedSeconds);
            parameterArrayList.add(diagnostic);
            parameterArrayList.add(eCMConnectionID);

            myURL = RestUtilities.BuildRestURL(parameterArrayList);
            Log.d(TAG, "In SavePreInterimInspection: " + "Endpoint: " + myEndPoint);

            // The duty status change is recorded before the request is sent, whatever the reply
            // turns out to be.
            RestUtilities.SaveLogDutyStatusChange(statusNumber);

            parameterArrayList = new ArrayList<String>();
            parameterArrayList = RestUtilities.ExecuteDisconnectedUrl(getBaseContext(), myURL, myEndPoint);
            // The timestamp is appended after the response values. onPostExecute reads it at index
            // 2, which requires the returned list to hold exactly message and code.
            parameterArrayList.add(strCurrentDateTime);
            return parameterArrayList;
        }

        protected void onPostExecute(ArrayList<String> pReturn) {
            final String ReturnMsg;
            String ReturnCode;
            String strCurrentDateTime;
            boolean myError = false;

            ReturnMsg = pReturn.get(0);
            ReturnCode = pReturn.get(1);
            strCurrentDateTime = pReturn.get(2);

            // Outcomes: "." succeeds without local writes, ".D" succeeds after
            // processSavePre_Interim_PostInspection, and anything else is an error.
            if (!".".equals(ReturnMsg)) {
                if (".D".equals(ReturnMsg)) {
                    processSavePre_Interim_PostInspection(strCurrentDateTime);
                } else {
                    myError = true;
                }
            }

            if (myError == false) {
                // On the certify path the stored trip number is cleared even after a "." reply,
                // which does not run the local save.
                if (certifyAfterSignOff) {
                    progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
                    // On the certify path the closed trip leaves no trip number and no pre-trip
                    // behind, so the certify screen asks for a new trip.
                    eTrackMobileSharedPreferences.setTripNumber("");
                    eTrackMobileSharedPreferences.setPreTripExists(0);
                    Intent intent = new Intent(InspectionsActivity.this, CertifiedMessagesActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else {
                    progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
                    Intent intent = new Intent(InspectionsActivity.this, MainMenuActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            } else {
                // On error the buttons come back on. For a connection problem no dialog appears
                // and the screen stays. Otherwise the non-cancelable dialog's OK returns to the
                // dashboard.
                progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
                turnOnButtons();

                if (!isConnectionDifficulty(ReturnMsg)) {
                    final AlertDialog myDialog = new AlertDialog.Builder(InspectionsActivity.this).create();
                    myDialog.setMessage(translateReturnMessage(getBaseContext(), ReturnMsg));
                    myDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(InspectionsActivity.this, MainMenuActivity.class);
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
     * Duty-log request for driver 1 using SaveDriverDutyLog9. It also updates the status
     * preferences itself, from the background thread, once the request returns.
     */
    private class saveDriver1DutyLog extends AsyncTask<String, Void, ArrayList<String>> {

        protected ArrayList<String> doInBackground(String... urls) {
            String myURL = "";
            String myEndPoint = "SaveDriverDutyLog9";

            // This local statusNumber hides the field of the same name, so the value
            // performCloseTrip stored in the field is not read here.
            String statusNumber = String.valueOf(Drivers.getCurrentDriverCloseTripDutyStatusNumber(eTrackMobileSharedPreferences));

            Log.d(TAG, "In saveDriverDutyLog: " + statusNumber);

            // Clearing happens before the request, so the trip is closed in preferences whatever
            // the reply.
            if (TripIsEnding == true) {
                eTrackMobileSharedPreferences.setTripNumber("");
            }

            String tripEndDateString = "";

            // Any tripEndDate containing "9999" is replaced with the current time in the driver's
            // zone. Any other value is used as it stands, so a date-only value from the list tasks
            // passes through unchanged.
            if (tripEndDate.contains("9999"))
            {
                tripEndDateString = ETrackCertifiedUtilities.getCalendarDateTimeNowAsString(eTrackMobileSharedPreferences.getDriverTimeZoneName());
            }
            else
            {
                tripEndDateString = tripEndDate;
            }

            DirectConnectClientManager myDCCM = ETrackCertifiedApplication.myClientManager;

            DirectConnectATSControlRecord[] myATSRecord = myDCCM.GetATSControlRecord();

            String manualChangeReason = "";
            String statusLocation = "";
            String statusNote = "";
            String stateCode = "";
            String closeTrip = "0";
            String eventTypeCode = "1";
            String speed = String.valueOf(myATSRecord[0].getSpeed());
            String enginePowerStatus = myATSRecord[0].getEnginePowerStatus();
            String vehicleMotionStatus = myATSRecord[0].getVehicleMotionStatus();
            String elapsedSeconds = "0";
            String diagnostic = myATSRecord[0].getDiagnosticStatus();
            String eCMConnectionID = myATSRecord[0].getECMConnectionID();
            if (TripIsEnding == true) {
                closeTrip = "1";
            }

            ArrayList<String> parameterArrayList = new ArrayList<String>();
            parameterArrayList.add(myEndPoint);
            parameterArrayList.add(loginName);
            parameterArrayList.add(deviceID);
            parameterArrayList.add(token);
            parameterArrayList.add(partnerID);
            parameterArrayList.add(clientID);
            parameterArrayList.add(driverID);

            // Both event times are the trip end time, encoded the same way as in SaveInspection.
            parameterArrayList.add(RestUtilities.IPIEncode(tripEndDateString));
            parameterArrayList.add(statusNumber);
            parameterArrayList.add(RestUtilities.IPIEncode(tripEndDateString));
            parameterArrayList.add(eTrackMobileSharedPreferences.getDriverTZAbbreviation());
            parameterArrayList.add(Integer.toString(eTrackMobileSharedPreferences.getDriverTimeZoneOffsetHours()));
            parameterArrayList.add(manualChangeReason);
            parameterArrayList.add(statusLocation);
            parameterArrayList.add(statusNote);
            parameterArrayList.add(stateCode);
            parameterArrayList.add(closeTrip);
            parameterArrayList.add(eventTypeCode);
            parameterArrayList.add(speed);
            parameterArrayList.add(enginePowerStatus);
            parameterArrayList.add(vehicleMotionStatus);
            parameterArrayList.add(elapsedSeconds);
            parameterArrayList.add(diagnostic);
            parameterArrayList.add(eCMConnectionID);

            myURL = RestUtilities.BuildRestURL(parameterArrayList);
            Log.d(TAG, "In saveDriverDutyLog: " + "Date: " + tripEndDateString);
            Log.d(TAG, "In saveDriverDutyLog: " + "Endpoint: " + myEndPoint);

            RestUtilities.SaveLogDutyStatusChange(statusNumber);
            // The refresh is keyed by the date part only: the end time is converted from
            // MM/dd/yyyy HH:mm:ss to MM/dd/yyyy.
            RestUtilities.ForceRefreshOfDDL(ETrackCertifiedUtilities.getDateTimeWithFormats(tripEndDateString, "MM/dd/yyyy HH:mm:ss", "MM/dd/yyyy"));

            parameterArrayList = new ArrayList<String>();
            parameterArrayList = RestUtilities.ExecuteDisconnectedUrl(getBaseContext(), myURL, myEndPoint);

            // The same "4" and "1" mapping as the local save, but the since-time is the trip end
            // time rather than the request time.
            if (statusNumber.equals("4") == true) {
                eTrackMobileSharedPreferences.setCurrentStatus(getString(R.string.GLOBAL_On_Duty_Not_Driving));
                eTrackMobileSharedPreferences.setCurrentStatusNumber("4");
                eTrackMobileSharedPreferences.setCurrentStatusSinceDateTime(ETrackCertifiedUtilities.getDateTimeWithFormats(tripEndDateString, "MM/dd/yyyy HH:mm:ss", "M/d/yyyy hh:mm:ss a"));
            } else {
                if (statusNumber.equals("1") == true) {
                    eTrackMobileSharedPreferences.setCurrentStatus(getString(R.string.GLOBAL_Off_Duty));
                    eTrackMobileSharedPreferences.setCurrentStatusNumber("1");
                    eTrackMobileSharedPreferences.setCurrentStatusSinceDateTime(ETrackCertifiedUtilities.getDateTimeWithFormats(tripEndDateString, "MM/dd/yyyy HH:mm:ss", "M/d/yyyy hh:mm:ss a"));
                }
            }
            return parameterArrayList;
        }

        protected void onPostExecute(ArrayList<String> pReturn) {
            final String ReturnMsg;
            String ReturnCode;

            ReturnMsg = pReturn.get(0);
            ReturnCode = pReturn.get(1);
            boolean myError = false;

            // Success needs no action here. Only errors dismiss the progress dialog and, unless
            // the problem is with the connection, show an "(A008): " dialog whose OK handles the
            // code and returns to the dashboard.
            if (!".".equals(ReturnMsg) && !".D".equals(ReturnMsg)) {
                myError = true;
            } else {
                myError = false;
            }

            if (myError) {
                progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
                turnOnButtons();

                if (!isConnectionDifficulty(ReturnMsg)) {
                    final AlertDialog myDialog = new AlertDialog.Builder(InspectionsActivity.this).create();
                    myDialog.setMessage(translateReturnMessage(getBaseContext(), "(A008): " + ReturnMsg));
                    final String finalReturnCode = ReturnCode;
                    myDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            RestUtilities.HandleReturnCode(finalReturnCode, InspectionsActivity.this,eTrackMobileSharedPreferences);
                            Intent intent = new Intent(InspectionsActivity.this, MainMenuActivity.class);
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
     * Duty-log request for driver 2. It has the same layout as driver 1's, but takes the driver ID
     * and time zone abbreviation from the driver-2 preferences.
     */
    private class saveDriver2DutyLog extends AsyncTask<String, Void, ArrayList<String>> {

        protected ArrayList<String> doInBackground(String... urls) {
            String myURL = "";
            String myEndPoint = "SaveDriverDutyLog9";

            String statusNumber2 = String.valueOf(Drivers.getCurrentDriverCloseTripDutyStatusNumber(eTrackMobileSharedPreferences));
            // The driver 2 ID comes from preferences, not from the Driver2ID field that
            // performCloseTrip loads from the trip row.
            String driver2ID = eTrackMobileSharedPreferences.getDriver2ID();
            String tzAbbreviation2 = eTrackMobileSharedPreferences.getDriverTZAbbreviation2();
            // The offset sent for driver 2 is always 0, because this local is never changed before
            // it is added to the request.
            int timeZoneOffsetHours2 = 0;

            Log.d(TAG, "In saveDriver2DutyLog: " + statusNumber2);

            String tripEndDateString = "";

            if (tripEndDate.contains("9999"))
            {
                tripEndDateString = ETrackCertifiedUtilities.getCalendarDateTimeNowAsString(eTrackMobileSharedPreferences.getDriverTimeZoneName());
            }
            else
            {
                tripEndDateString = tripEndDate;
            }

            DirectConnectClientManager myDCCM = ETrackCertifiedApplication.myClientManager;

            DirectConnectATSControlRecord[] myATSRecord = myDCCM.GetATSControlRecord();

            String manualChangeReason = "";
            String statusLocation = "";
            String statusNote = "";
            String stateCode = "";
            String closeTrip = "0";
            String eventTypeCode = "1";
            String speed = String.valueOf(myATSRecord[0].getSpeed());
            String enginePowerStatus = myATSRecord[0].getEnginePowerStatus();
            String vehicleMotionStatus = myATSRecord[0].getVehicleMotionStatus();
            String elapsedSeconds = "0";
            String diagnostic = myATSRecord[0].getDiagnosticStatus();
            String eCMConnectionID = myATSRecord[0].getECMConnectionID();
            if (TripIsEnding == true) {
                closeTrip = "1";
            }

            ArrayList<String> parameterArrayList = new ArrayList<String>();
            parameterArrayList.add(myEndPoint);
            parameterArrayList.add(loginName);
            parameterArrayList.add(deviceID);
            parameterArrayList.add(token);
            parameterArrayList.add(partnerID);
            parameterArrayList.add(clientID);
            parameterArrayList.add(driver2ID);

            parameterArrayList.add(RestUtilities.IPIEncode(tripEndDateString));
            parameterArrayList.add(statusNumber2);
            parameterArrayList.add(RestUtilities.IPIEncode(tripEndDateString));
            parameterArrayList.add(tzAbbreviation2);
            parameterArrayList.add(Integer.toString(timeZoneOffsetHours2));
            parameterArrayList.add(manualChangeReason);
            parameterArrayList.add(statusLocation);
            parameterArrayList.add(statusNote);
            parameterArrayList.add(stateCode);
            parameterArrayList.add(closeTrip);
            parameterArrayList.add(eventTypeCode);
            parameterArrayList.add(speed);
            parameterArrayList.add(enginePowerStatus);
            parameterArrayList.add(vehicleMotionStatus);
            parameterArrayList.add(elapsedSeconds);
            parameterArrayList.add(diagnostic);
            parameterArrayList.add(eCMConnectionID);

            myURL = RestUtilities.BuildRestURL(parameterArrayList);
            Log.d(TAG, "In saveDriverDutyLog2: " + "Date: " + tripEndDateString);
            Log.d(TAG, "In saveDriverDutyLog2: " + "Endpoint: " + myEndPoint);

            parameterArrayList = new ArrayList<String>();
            // Unlike driver 1's task, this one neither records the status change nor updates the
            // status preferences; it only sends the request.
            parameterArrayList = RestUtilities.ExecuteDisconnectedUrl(getBaseContext(), myURL, myEndPoint);
            return parameterArrayList;
        }

        protected void onPostExecute(ArrayList<String> pReturn) {
            final String ReturnMsg;
            String ReturnCode;

            ReturnMsg = pReturn.get(0);
            ReturnCode = pReturn.get(1);
            boolean myError = false;

            if (!".".equals(ReturnMsg) && !".D".equals(ReturnMsg)) {
                myError = true;
            } else {
                myError = false;
            }
        }
    }
}
