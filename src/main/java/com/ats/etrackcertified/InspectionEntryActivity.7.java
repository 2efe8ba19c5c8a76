package com.ats.etrackcertified;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import com.ats.etrackcertified.util.ETrackCertifiedUIAssist;

public class InspectionEntryActivity extends BaseActivity {
	
	private Button btnEditInspection = null;
	private Button btnSignOffDriver = null;
	private Button btnSignOffMechanic = null;
	private Button btnSignOffReviewing = null;
	private Button btnCancelDriver = null;
	private Button btnCancelMechanic = null;
	private Button btnCancelReviewing = null;
	private Button btnDashboardDriver = null;
	private Button btnDashboardMechanic = null;
	private Button btnDashboardReviewing = null;
	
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
	
	private TextView startingODOTextView = null;
	private TextView endingODOTextView = null;
	private TextView milesTodayTextView = null;
	private TextView forMechanicTextView = null;
	private TextView forMechanicSignoffTextView = null;
	private TextView forMechanicInitialsTextView = null;
	private TextView forReviewingTextView = null;
	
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
	
}
