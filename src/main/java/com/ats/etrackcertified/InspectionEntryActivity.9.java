package com.ats.etrackcertified;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.CheckBox;
import com.ats.etrackcertified.util.ETrackCertifiedUtilities;

/**
 * Inspection entry screen. Each checkbox marks a defect, and its state is kept as the string
 * "True" or "False" in a field of matching name, ready for storage or sending.
 */
public class InspectionEntryActivity extends BaseActivity {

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

    /**
     * Holds "True", "False" or, before the first check, an empty string. Code reading it should
     * not treat an empty value as a pass.
     */
    private String InspectionFailed = "";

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
    /**
     * The Trailer fields are filled from boxes with different names. See checkInspectionFailed for
     * the pairing.
     */
    private String TrailerBrakes = "";
    private String TrailerBrakeConnections ="";
    private String TrailerCouplingDevices ="";
    private String TrailerKingPin ="";
    private String TrailerDoors ="";
    private String TrailerHitch ="";
    private String TrailerLandingGear ="";
    private String TrailerLightsAll ="";
    private String TrailerRoof ="";
    private String TrailerSuspension ="";
    private String TrailerTarpaulin ="";
    private String TrailerTires ="";
    private String TrailerWheelsRims ="";
    private String TrailerOther ="";
    private String ReflectorTriangles ="";
    private String FireExtinguisher ="";
    private String Flags ="";
    private String SpareBulbs ="";
    private String SpareFuses ="";
    /**
     * EmergencyReflectors takes its value from reflectors2CheckBox, not from reflectorsCheckBox.
     */
    private String EmergencyReflectors ="";
    private String TireChains ="";
    private String EmergencyContactInfo ="";
    private String FirstAidKit ="";
}
