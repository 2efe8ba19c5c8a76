package com.ats.etrackcertified;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

import com.ats.etrackcertified.directconnectclient.DirectConnectClientManager;
import com.ats.etrackcertified.directconnectcommon.DirectConnectATSControlRecord;
import com.ats.etrackcertified.util.ETrackCertifiedUtilities;

public class InspectionEntryActivity extends BaseActivity {

	private String UNFINISHEDTRIPENDDATE = "12/31/9999 00:00:00";

	private boolean TripIsEnding = false;
	
	private String LastPREStartingODO = "0";

	private String signOffType = "";
	
	private RadioButton interimRadioButton = null;
	private RadioButton postTripRadioButton = null;

	private RadioButton aboveDefectsCorrectedRadioButton = null;
	private RadioButton aboveDefectsNotNeedBeRadioButton = null;
	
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
	private EditText currentTrailerNoEditText = null;
	private CheckBox closeTripCheckBox = null;
	
	
	private String TripStartDateTime = "";
	private String TripEndDateTime = "";   
	private String VehicleID = ""; 
	private String TripTrailerID = "";
	private String Driver1ID = ""; 
	private String Driver2ID = ""; 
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
	private String Active = "";

	private boolean EditTrip = false;

	private String InspectionType = "";
	private String InspectionFailed = "";
	private String StartODO = "";
	private String EndODO = "";
	private String MilesToday = "";
	private String OtherNote = "";
	private String InspTrailerID = "";
	private String TrailerOtherNote = "";
	private String TripInspectionNotes = "";
	private String DriverSignoff = ""; 				
	private String MechanicID = ""; 
	private String MechanicSignoff = ""; 
	private String ReviewingID = ""; 
	private String ReviewingSignoff = "";

	private String TZAbbreviation = "";
	private int TimeZoneOffsetHours = 0;
	
	
	
	private String OperationTrip = "";
	private String OperationInspection = "U";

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

}
