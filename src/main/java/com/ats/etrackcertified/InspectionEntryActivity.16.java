package com.ats.etrackcertified;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;
import com.ats.etrackcertified.util.ETrackCertifiedUtilities;
import com.ats.etrackcertified.util.RestUtilities;

import java.util.ArrayList;
import java.util.Arrays;

public class InspectionEntryActivity extends BaseActivity{

	String TAG = "InspectionEntryActivity";


	private boolean TripIsEnding = false;
	private String statusNumber = "";
	private String statusNumber2 = "";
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
	private boolean EditTrip = false;

	private String InspectionType = "";
	private String TZAbbreviation = "";
	private int TimeZoneOffsetHours = 0;

	private String OperationTrip = "";

	/**
	 * Refreshes the driver's status from the server after a save, then returns to the main menu
	 * unless a brand-new inserted trip still has its own follow-up work pending.
	 */
	class getDriverStatusDesignatedDriver extends AsyncTask<String, Void, ArrayList<String>> {
		@Override
		protected void onPostExecute(ArrayList<String> pReturn) {

			String returnMsg = (String) pReturn.get(0);
			final String returnCode = (String) pReturn.get(1);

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

			String returnMsg = (String) pReturn.get(0);
			final String returnCode = (String) pReturn.get(1);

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

}
