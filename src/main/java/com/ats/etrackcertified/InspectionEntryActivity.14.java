package com.ats.etrackcertified;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Spinner;
import com.ats.etrackcertified.util.ETrackCertifiedUtilities;
import com.ats.etrackcertified.util.RestUtilities;

import java.util.ArrayList;
import java.util.Arrays;

public class InspectionEntryActivity extends BaseActivity
{
	String TAG = "InspectionEntryActivity";
	
	private Spinner tripTypeSpinner = null;
	private Spinner truckUnitSpinner = null;
	private Spinner driverNo2Spinner = null;
	
	private ArrayList<String> tripTypeIDArrayList = new ArrayList<String>();
	private ArrayList<String> vehicleIDsArrayList = new ArrayList<String>();
	private ArrayList<String> driverIDsArrayList = new ArrayList<String>();

	private String VehicleID = "";
	
	private String TripNumber = "";
	private String TripInspectionID = "";
	private String TripInspectionNotes = "";
	private String ReviewingID = "";
	private String ReviewingName = "";
	private String ReviewingSignoff = "";
	private String ReviewingInitials = "";
	private boolean certifyAfterSignOff = false;
	
	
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
                    	for (int iArrayList = 0; iArrayList < driverIDsArrayList.size(); iArrayList++)
                    	{
                    		if (Vehicle_Query.getString( Vehicle_Query.getColumnIndex("CoDriverID") ).equals(driverIDsArrayList.get(iArrayList)))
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
}
