package com.ats.etrackcertified;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.ats.etrackcertified.directconnectclient.DirectConnectClientManager;
import com.ats.etrackcertified.util.ETrackCertifiedUtilities;

import java.util.ArrayList;

public class InspectionEntryActivity extends BaseActivity 
{ 	
		String TAG = "InspectionEntryActivity";
		/**
		 * End date given to trips that are still open.
		 */
		private String UNFINISHEDTRIPENDDATE = "12/31/9999 00:00:00";
		private boolean				TripIsEnding = false;
		/**
		 * Starting ODO of the last PRE inspection, used to work out POST miles.
		 */
		private String				LastPREStartingODO = "0";
		private String				statusNumber = "";
		
		private Spinner             tripTypeSpinner = null;
		private Spinner             truckUnitSpinner = null;

		private ArrayAdapter<String> tripTypeAdapter;
		private ArrayAdapter<String> truckUnitAdapter;
		
		private ArrayList<String>	tripTypeIDArrayList = new ArrayList<String>();
		private ArrayList<String>	tripTypeDescriptionArrayList = new ArrayList<String>();
		private ArrayList<String>	tripTypeDescription_Translated_ArrayList = new ArrayList<String>();
		private ArrayList<String>	vehicleIDsArrayList = new ArrayList<String>();
		private ArrayList<String>	yearModelArrayList = new ArrayList<String>();

		private RadioButton         interimRadioButton = null;
		private RadioButton			postTripRadioButton = null;
		
		private EditText			startingODOEditText = null;
		private EditText			endingODOEditText = null;
		private EditText			milesTodayEditText = null;
		
		private EditText				trailerNoEditText = null;
		private EditText				billOfLadingNumbersEditText = null;
		private EditText				shipperEditText = null;
		private EditText				commodityEditText = null;

		private EditText			startingODOForTripEditText = null;
		private EditText			endingODOForTripEditText = null;
		private EditText			totalMilesForTripEditText = null;
		
		private EditText			otherEditText = null;
		private EditText			other2EditText = null;
		private EditText			inspectionNotesEditText = null;
		private EditText            currentTrailerNoEditText = null;
		private CheckBox			closeTripCheckBox = null;

		private String				TripStartDateTime = "";
		private String				TripEndDateTime = "";
		private String				VehicleID = "";
		private String				TripTrailerID = "";
		private String				StartingODO = "";
		private String				EmptyMiles = "";
		private String				LoadedMiles = "";
		private String				EndingODO = "";
		private String				TotalMiles = "";
		private String				ShippingDocuments = "";
		private String				TripNotes = "";
		private String				Shippers = "";
		private String				Commodity = "";
		private String				TripType = "";
		private String				Active = "";
		private String				TripNumber = "";
		private boolean				EditTrip = false;
		private String				TripInspectionID = "";
		private String				InspectionType = "";
		private String				InspectionFailed = "";
		private String				StartODO = "";
		private String				EndODO = "";
		private String				MilesToday = "";
		private String				OtherNote = "";
		private String				InspTrailerID = "";
		private String				TrailerOtherNote = "";
		private String				TripInspectionNotes = "";
		private String				DriverSignoff = "";
		private String				TZAbbreviation = "";
		private int					TimeZoneOffsetHours = 0;
		private String				OperationTrip = "";
		private String				OperationInspection = "U";
		private boolean 			certifyAfterSignOff;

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
}
