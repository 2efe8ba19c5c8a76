package com.ats.etrackcertified;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;

import com.ats.etrackcertified.directconnectclient.DirectConnectClientManager;
import com.ats.etrackcertified.directconnectcommon.DirectConnectATSControlRecord;
import com.ats.etrackcertified.util.ETrackCertifiedUtilities;
import com.ats.etrackcertified.util.RestUtilities;

import java.util.ArrayList;
import java.util.Arrays;

public class InspectionEntryActivity extends BaseActivity {
	String TAG = "InspectionEntryActivity";

	private boolean TripIsEnding = false;
	private String statusNumber = "";
	private String statusNumber2 = "";
	private String TripEndDateTime = "";
	private String Driver2ID = "";
	private String TripNumber = "";
	private String TripInspectionID = "";
	private String TripInspectionNotes = "";
	private String MechanicID = "";
	private String MechanicName = "";
	private String MechanicSignoff = "";
	private String MechanicInitials = "";
	private String AboveDefectsCorrected = "";
	private String AboveDefectsNotNeedBe = "";
	private String TZAbbreviation2 = "";
	private int TimeZoneOffsetHours2 = 0;

	class saveDriverDutyLog1 extends AsyncTask<String, Void, ArrayList<String>> {
		@Override
		protected void onPostExecute(ArrayList<String> pReturn) {

			// Index 0 holds the server's return message and index 1 its return code; the list must
			// have at least two entries or these calls throw.
			String returnMsg = pReturn.get(0);
			String returnCode = pReturn.get(1);
			// Only "." and ".D" count as success; any other message, including an empty one, is
			// treated as an error.
			boolean error = !(".".equals(returnMsg) || ".D".equals(returnMsg));

			if (!error) {
				// On success the progress dialog stays up and the buttons stay off, leaving
				// getDriverStatusDesignatedDriver to continue the flow.
				new getDriverStatusDesignatedDriver().execute();
			} else {
				progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
				turnOnButtons();
				// When the message signals a connection difficulty no dialog is shown here; the
				// progress dialog is already dismissed and the buttons are back on.
				if (!isConnectionDifficulty(returnMsg)) {
					AlertDialog myDialog = new AlertDialog.Builder(InspectionEntryActivity.this).create();
					String tmpMessage = "(A008): " + returnMsg;
					myDialog.setMessage(translateReturnMessage(getBaseContext(), tmpMessage));
					myDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// The return code is handled only once the user presses OK, before
							// returning to the main menu, which is cleared down to a single copy.
							RestUtilities.HandleReturnCode(returnCode, InspectionEntryActivity.this, eTrackMobileSharedPreferences);
							Intent intent = new Intent(InspectionEntryActivity.this, MainMenuActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							finish();
						}
					});
					// Not cancelable, so the back button cannot skip the return-code handling and
					// the navigation in onClick.
					myDialog.setCancelable(false);
					myDialog.show();
				}
			}
		}

		@Override
		protected ArrayList<String> doInBackground(String... params) {
			Log.d(TAG, "In saveDriverDutyLog: " + statusNumber);
			// get date of event, if the end date is 9999 then we don't have a real end date so need to create one
			String NewTripEndDateTime = "";
			// An end date containing "9999" is treated as no real end date, so the current time in
			// the driver's time zone is used instead.
			if (TripEndDateTime.contains("9999")) {
				NewTripEndDateTime = ETrackCertifiedUtilities.getCalendarDateTimeNowAsString(eTrackMobileSharedPreferences.getDriverTimeZoneName());
			} else {
				NewTripEndDateTime = TripEndDateTime;
			}

			DirectConnectClientManager myDCCM = ETrackCertifiedApplication.myClientManager;
			// Only the first control record is read, so the array must have at least one element.
			DirectConnectATSControlRecord[] myATSRecord = myDCCM.GetATSControlRecord();

			// initialize parameters for the stored procedure
			String ChangeReasonEnum = "";
			String LocationText = "";
			String LocationGPS = "";
			String note = "";
			String fromClose = "0";
			String EventTypeCode = "1";
			String EventSpeed = String.valueOf(myATSRecord[0].getSpeed());
			String EnginePowerStatus = myATSRecord[0].getEnginePowerStatus();
			String VehicleMotionStatus = myATSRecord[0].getVehicleMotionStatus();
			String ElapsedTimeSeconds = "0";
			String DiagnosticStatus = myATSRecord[0].getDiagnosticStatus();
			String ECMConnectionID = myATSRecord[0].getECMConnectionID();
			// fromClose is sent as "1" only while the trip is ending and as "0" otherwise.
			if (TripIsEnding) {
				fromClose = "1";
			}

			// execute Url
			String endpointName = "SaveDriverDutyLog9";
			ArrayList<String> parameterArrayList = new ArrayList<String>();
			// The order of this list must stay as it is, because BuildRestURL builds the request
			// from it by position, with the endpoint name first.
			parameterArrayList.add(endpointName);
			parameterArrayList.add(loginName);
			parameterArrayList.add(deviceID);
			parameterArrayList.add(token);
			parameterArrayList.add(partnerID);
			parameterArrayList.add(clientID);
			parameterArrayList.add(driverID);
			// The same event time is sent twice, once in each of the two date positions.
			parameterArrayList.add(RestUtilities.IPIEncode(NewTripEndDateTime));
			parameterArrayList.add(statusNumber);
			parameterArrayList.add(RestUtilities.IPIEncode(NewTripEndDateTime));
			parameterArrayList.add(eTrackMobileSharedPreferences.getDriverTZAbbreviation());
			parameterArrayList.add(Integer.toString(eTrackMobileSharedPreferences.getDriverTimeZoneOffsetHours()));
			parameterArrayList.add(LocationText); //empty for now
			parameterArrayList.add(LocationGPS); //empty for now
			parameterArrayList.add(note); // empty for now
			parameterArrayList.add(ChangeReasonEnum); //empty for now
			parameterArrayList.add(fromClose);
			parameterArrayList.add(EventTypeCode);
			parameterArrayList.add(EventSpeed); //speed
			parameterArrayList.add(EnginePowerStatus); //ignition status
			parameterArrayList.add(VehicleMotionStatus); //motion status
			parameterArrayList.add(ElapsedTimeSeconds); //elapsed seconds
			parameterArrayList.add(DiagnosticStatus); //diagnostic status
			parameterArrayList.add(ECMConnectionID); //ECMconnection ID

			String restURL = RestUtilities.BuildRestURL(parameterArrayList);
			Log.d(TAG, "In saveDriverDutyLog: Date: " + NewTripEndDateTime);
			Log.d(TAG, "In saveDriverDutyLog: Url: " + restURL);

			// The local duty status change is logged before the request runs, so it is recorded
			// even when the request later fails.
			RestUtilities.SaveLogDutyStatusChange(statusNumber);

			// The refresh is keyed by day alone; for example "03/14/2024 18:05:00" becomes
			// "03/14/2024".
			RestUtilities.ForceRefreshOfDDL(ETrackCertifiedUtilities.getDateTimeWithFormats(NewTripEndDateTime, "MM/dd/yyyy HH:mm:ss", "MM/dd/yyyy"));

			ArrayList<String> returnArray = RestUtilities.ExecuteDisconnectedUrl(getBaseContext(), restURL, endpointName);

			// keep the locally stored duty status in step with the change just sent
			if (statusNumber.equals("4")) {
				eTrackMobileSharedPreferences.setCurrentStatus(getString(R.string.GLOBAL_On_Duty_Not_Driving));
				eTrackMobileSharedPreferences.setCurrentStatusNumber("4");
				// The since-time is stored in a 12-hour format; for example "03/14/2024 18:05:00"
				// becomes "3/14/2024 06:05:00 PM".
				eTrackMobileSharedPreferences.setCurrentStatusSinceDateTime(ETrackCertifiedUtilities.getDateTimeWithFormats(NewTripEndDateTime, "MM/dd/yyyy HH:mm:ss", "M/d/yyyy hh:mm:ss a"));
			} else if (statusNumber.equals("1")) {
				eTrackMobileSharedPreferences.setCurrentStatus(getString(R.string.GLOBAL_Off_Duty));
				eTrackMobileSharedPreferences.setCurrentStatusNumber("1");
				eTrackMobileSharedPreferences.setCurrentStatusSinceDateTime(ETrackCertifiedUtilities.getDateTimeWithFormats(NewTripEndDateTime, "MM/dd/yyyy HH:mm:ss", "M/d/yyyy hh:mm:ss a"));
			}

			return returnArray;

		}
	}

	/**
	 * Sends the same duty log change for the second driver, using that driver's status, time zone
	 * abbreviation and offset instead of the logged-in driver's.
	 */
	class saveDriverDutyLog2 extends AsyncTask<String, Void, ArrayList<String>> {
		@Override
		protected void onPostExecute(ArrayList<String> pReturn) {

			// The outcome is computed but not acted on, so a failed save for the second driver
			// gives the user no feedback.
			String returnMsg = pReturn.get(0);
			String returnCode = pReturn.get(1);
			boolean error = !(".".equals(returnMsg) || ".D".equals(returnMsg));

		}

		@Override
		protected ArrayList<String> doInBackground(String... params) {
			Log.d(TAG, "In saveDriverDutyLog2: " + statusNumber);
			// get date of event, if the end date is 9999 then we don't have a real end date so need to create one
			String NewTripEndDateTime = "";
			// This is the same "9999" rule as for the first driver, so both drivers get the same
			// event time when the trip end is not real.
			if (TripEndDateTime.contains("9999")) {
				NewTripEndDateTime = ETrackCertifiedUtilities.getCalendarDateTimeNowAsString(eTrackMobileSharedPreferences.getDriverTimeZoneName());
			} else {
				NewTripEndDateTime = TripEndDateTime;
			}

			DirectConnectClientManager myDCCM = ETrackCertifiedApplication.myClientManager;
			DirectConnectATSControlRecord[] myATSRecord = myDCCM.GetATSControlRecord();

			// initialize parameters for the stored procedure
			String ChangeReasonEnum = "";
			String LocationText = "";
			String LocationGPS = "";
			String note = "";
			String fromClose = "0";
			String EventTypeCode = "1";
			String EventSpeed = String.valueOf(myATSRecord[0].getSpeed());
			String EnginePowerStatus = myATSRecord[0].getEnginePowerStatus();
			String VehicleMotionStatus = myATSRecord[0].getVehicleMotionStatus();
			String ElapsedTimeSeconds = "0";
			String DiagnosticStatus = myATSRecord[0].getDiagnosticStatus();
			String ECMConnectionID = myATSRecord[0].getECMConnectionID();
			if (TripIsEnding) {
				fromClose = "1";
			}

			// execute Url
			String endpointName = "SaveDriverDutyLog9";
			ArrayList<String> parameterArrayList = new ArrayList<String>();
			parameterArrayList.add(endpointName);
			parameterArrayList.add(loginName);
			parameterArrayList.add(deviceID);
			parameterArrayList.add(token);
			parameterArrayList.add(partnerID);
			parameterArrayList.add(clientID);
			parameterArrayList.add(Driver2ID);
			parameterArrayList.add(RestUtilities.IPIEncode(NewTripEndDateTime));
			parameterArrayList.add(statusNumber2);
			parameterArrayList.add(RestUtilities.IPIEncode(NewTripEndDateTime));
			parameterArrayList.add(TZAbbreviation2);
			// The offset is sent as whole hours, for example -5 becomes "-5".
			parameterArrayList.add(Integer.toString(TimeZoneOffsetHours2));
			parameterArrayList.add(LocationText); //empty for now
			parameterArrayList.add(LocationGPS); //empty for now
			parameterArrayList.add(note); // empty for now
			parameterArrayList.add(ChangeReasonEnum); //empty for now
			parameterArrayList.add(fromClose);
			parameterArrayList.add(EventTypeCode);
			parameterArrayList.add(EventSpeed); //speed
			parameterArrayList.add(EnginePowerStatus); //ignition status
			parameterArrayList.add(VehicleMotionStatus); //motion status
			parameterArrayList.add(ElapsedTimeSeconds); //elapsed seconds
			parameterArrayList.add(DiagnosticStatus); //diagnostic status
			parameterArrayList.add(ECMConnectionID); //ECMconnection ID

			String restURL = RestUtilities.BuildRestURL(parameterArrayList);
			Log.d(TAG, "In saveDriverDutyLog2: Date: " + NewTripEndDateTime);
			Log.d(TAG, "In saveDriverDutyLog2: Url: " + restURL);

			return RestUtilities.ExecuteDisconnectedUrl(getBaseContext(), restURL, endpointName);

		}
	}

	class updateTripInspectionMechanicSignoff extends AsyncTask<String, Void, ArrayList<String>> {

		@Override
		protected void onPostExecute(final ArrayList<String> pReturn) {

			// The progress dialog is dismissed and the buttons turned back on before the outcome
			// is checked, so this happens on both the success path and the error path.
			progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
			turnOnButtons();

			final String returnMsg = pReturn.get(0);
			final String returnCode = pReturn.get(1);
			boolean error = !(".".equals(returnMsg) || ".D".equals(returnMsg));

			// On success the activity returns straight to the main menu without any confirmation
			// dialog.
			if (!error) {
				Intent intent = new Intent(InspectionEntryActivity.this, MainMenuActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			} else {
				if (!isConnectionDifficulty(returnMsg)) {
					AlertDialog myDialog = new AlertDialog.Builder(InspectionEntryActivity.this).create();
					String tmpMessage = "(A010): " + returnMsg;
					myDialog.setMessage(translateReturnMessage(getBaseContext(), tmpMessage));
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
		protected ArrayList<String> doInBackground(String... params) {
			String endpointName = "UpdateTripInspectionMechanicSignoff3";
			// Build our parameter list
			ArrayList<String> parameterArrayList = new ArrayList<String>();
			parameterArrayList.add(endpointName);
			parameterArrayList.add(loginName);
			parameterArrayList.add(deviceID);
			parameterArrayList.add(token);
			parameterArrayList.add(partnerID);
			parameterArrayList.add(clientID);
			// Positional parameter list; the server expects these fields in exactly this order
			// after the common login fields.
			parameterArrayList.add(TripNumber);
			parameterArrayList.add(TripInspectionID);
			parameterArrayList.add(MechanicID);
			parameterArrayList.add(MechanicSignoff);
			parameterArrayList.add(MechanicInitials);
			parameterArrayList.add(TripInspectionNotes);
			parameterArrayList.add(AboveDefectsCorrected);
			parameterArrayList.add(AboveDefectsNotNeedBe);
			String restURL = RestUtilities.BuildRestURL(parameterArrayList);
			Log.d(TAG, "In updateTripInspectionMechanicSignoff: Url: " + restURL);
			ArrayList<String> returnArray = new ArrayList<String>();

			// Call server method
			returnArray = RestUtilities.ExecuteDisconnectedUrl(getBaseContext(), restURL, endpointName);

			try {
				// Add fields to local GetRSTripInspectionDriverListLong
				// select current record so we can add to it
				Cursor c = database.rawQuery("SELECT * FROM GetRSTripInspectionDriverListLong WHERE TripNumber = ? AND TripInspectionID = ?" + " AND UserID = ? ",
						new String[]{TripNumber, TripInspectionID, eTrackMobileSharedPreferences.getCurrentUserID()});
				// The local row is updated only if one already exists for this trip, inspection
				// and current user; otherwise nothing is written locally.
				if (c.moveToFirst()) {
					Log.i("RESULTS", "INSPECTION UPDATE " + TripNumber + " " + TripInspectionID);

					ContentValues newValues = new ContentValues();

					// Assign values for each row.
					newValues.put("MechanicID", MechanicID);
					// MechanicName is stored locally but is not part of the server request.
					newValues.put("MechanicName", MechanicName);
					newValues.put("MechanicSignoff", MechanicSignoff);
					newValues.put("MechanicInitials", MechanicInitials);
					newValues.put("AboveDefectsCorrected", AboveDefectsCorrected);
					newValues.put("AboveDefectsNotNeedBe", AboveDefectsNotNeedBe);

					// add values to database
					database.update("GetRSTripInspectionDriverListLong", newValues, "TripNumber = ? AND TripInspectionID = ?" +
									" AND UserID = ? ",
							new String[]{TripNumber, TripInspectionID, eTrackMobileSharedPreferences.getCurrentUserID()});
				}
				// The cursor is not closed if update throws, because close is not in a finally
				// block.
				c.close();

			} catch (Exception e) {
				Log.d(TAG, "Exception In saveTripInspection_MechSignoff: " + e.toString());
				// Any local database exception replaces the server result with an error message
				// and an empty code, so onPostExecute reports it as a failure even when the server
				// call succeeded.
				String[] returnArr = new String[]{"Problem saving inspection: " +
						e.toString(), ""};
				returnArray = new ArrayList<String>(Arrays.asList(returnArr));
			}

			return returnArray;

		}
	}

}
