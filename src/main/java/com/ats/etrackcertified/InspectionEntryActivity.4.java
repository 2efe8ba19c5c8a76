package com.ats.etrackcertified;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;

public class InspectionEntryActivity extends BaseActivity {

    private ArrayAdapter<String> driverNo1Adapter;
    private ArrayAdapter<String> driverNo2Adapter;
    private ArrayAdapter<String> tripTypeAdapter;
    private ArrayAdapter<String> truckUnitAdapter;

    String TAG = "InspectionEntryActivity";
    private boolean TripIsEnding = false;

    // components
    private Spinner tripTypeSpinner = null;
    private Spinner truckUnitSpinner = null;
    private Spinner driverNo1Spinner = null;
    private Spinner driverNo2Spinner = null;

    private ArrayList<String> tripTypeIDArrayList = new ArrayList<String>();
    private ArrayList<String> tripTypeDescriptionArrayList = new ArrayList<String>();
    private ArrayList<String> tripTypeDescription_Translated_ArrayList = new ArrayList<String>();
    private ArrayList<String> vehicleIDsArrayList = new ArrayList<String>();
    private ArrayList<String> yearModelArrayList = new ArrayList<String>();
    private ArrayList<String> driverNamesArrayList = new ArrayList<String>();
    private ArrayList<String> driverIDsArrayList = new ArrayList<String>();
    private ArrayList<String> driverNames2ArrayList = new ArrayList<String>();
    private ArrayList<String> driverIDs2ArrayList = new ArrayList<String>();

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
    private String TZAbbreviation = "";
    private int TimeZoneOffsetHours = 0;
    private String OperationTrip = "";

    private boolean certifyAfterSignOff = false;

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

}
