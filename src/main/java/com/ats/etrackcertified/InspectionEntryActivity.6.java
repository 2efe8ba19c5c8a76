package com.ats.etrackcertified;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

public class InspectionEntryActivity extends BaseActivity {

    private Button btnEditInspection = null;
    private Button btnSignOffDriver = null;
    private Button btnSignOffMechanic = null;
    private Button btnSignOffReviewing = null;
    private Spinner tripTypeSpinner = null;
    private Spinner truckUnitSpinner = null;
    private Spinner driverNo1Spinner = null;
    private Spinner driverNo2Spinner = null;
    private RadioButton preTripRadioButton = null;
    private RadioButton interimRadioButton = null;
    private RadioButton postTripRadioButton = null;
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
    private TextView startingODOTextView = null;
    private TextView milesTodayTextView = null;
    private TextView forDriverInitialsTextView = null;
    private TextView mechanicNotSignedoffTextView = null;
    private TextView reviewingNotSignedoffTextView = null;
    private boolean EditTrip = false;
    private String InspectionType = "";
    private String DriverSignoff = "";
    private String MechanicSignoff = "";
    private String ReviewingSignoff = "";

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
}
