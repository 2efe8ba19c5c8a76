package com.ats.etrackcertified;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import com.ats.etrackcertified.util.ETrackCertifiedUtilities;
import com.ats.etrackcertified.util.RestUtilities;

import java.util.ArrayList;

public class InspectionEntryActivity extends BaseActivity {
	String TAG = "InspectionEntryActivity";
	
	private boolean TripIsEnding = false;
	private String VehicleID = "";
	private String TripNumber = "";
	private boolean AddingTripMustBeConnected = false;
	private boolean certifyAfterSignOff = false;

	// ***********************************************************************
	class getTripNumber extends	AsyncTask<String, Void, ArrayList<String>> {

		/**
		 * pReturn must hold at least two entries, because index 1 is read without a size check.
		 */
		@Override
		protected void onPostExecute(ArrayList<String> pReturn) {
			// Store names and values in local variables
			String endPoint = pReturn.get(0);
			String returnCode = pReturn.get(1);
			// The return message is fixed to '.', so this always continues
			String returnMsg = ".";

			boolean error = false;

			// With returnMsg fixed to ".", this branch is never taken. The error path below is
			// kept for when a real message is read.
			if (!".".equals(returnMsg) && !".D".equals(returnMsg)) {
				error = true;
			}

			else {
				error = false;
				TripNumber = eTrackMobileSharedPreferences.getTripNumber();
			}

			// TripNumber is loaded from shared preferences before getTrip starts, and TripIsEnding
			// is cleared right after.
			if (error == false) {
				new getTrip().execute();
				TripIsEnding = false;
			}

			else {
				progressDialog = ETrackCertifiedUtilities
						.progressDialogDismiss(progressDialog);
				turnOnButtons();
				if (isConnectionDifficulty(returnMsg) == false) {
					AlertDialog myDialog = new AlertDialog.Builder(
							InspectionEntryActivity.this).create();

					returnMsg = "(A005): " + returnMsg;

					myDialog.setMessage(BaseActivity.translateReturnMessage(getBaseContext(),
							returnMsg));

					myDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK),
							new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(
										DialogInterface dialog,
										int which)
								{
									// Let the return code decide what happens next
									RestUtilities.HandleReturnCode(returnCode, InspectionEntryActivity.this, eTrackMobileSharedPreferences);
										
									// FLAG_ACTIVITY_CLEAR_TOP returns to an existing
									// InspectionsActivity if one is on the stack, and finish()
									// removes this screen. The CertifyAfterSignOff flag is passed
									// on to that activity.
									Intent i = new Intent(InspectionEntryActivity.this, InspectionsActivity.class);
									i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									i.putExtra("CertifyAfterSignOff", certifyAfterSignOff);
									
									startActivity(i);
									InspectionEntryActivity.this.finish();
								}
							});

					myDialog.setCancelable(false);

					myDialog.show();
				}
			}
		}

		// ***********************************************************************

		@Override
		// Here, we are going to send over multiple parameters
		// so we will send over an array list of parameters
		protected ArrayList<String> doInBackground(String... params) {
			String QueryString = "";

			// This is setup to be a parameter
			QueryString = "GetTripNumber2";
			ArrayList<String> parameterArrayList = new ArrayList<String>();

			// 1st parameter is the query string
			parameterArrayList.add(QueryString);
			parameterArrayList.add(loginName); // 2nd login
			parameterArrayList.add(partnerID); // 3rd partnerID
			parameterArrayList.add(clientID); // 4th clientID
			parameterArrayList.add(driverID); // 5th driver code

			// The driver date-time is sent as an empty value, but it keeps its place as the sixth
			// parameter.
			String DriverDateTime = "";
			DriverDateTime = "";
			parameterArrayList.add(DriverDateTime); // 6th driverdatetime

			// Pass in the deviceID of the mobile device
			// as a parameter
			parameterArrayList.add(deviceID);
			// The order of the parameters is positional. Moving deviceID or token would shift
			// every value after it.
			parameterArrayList.add(token);
			String url = RestUtilities.BuildRestURL(parameterArrayList);

			// Log the endpoint only; the url carries the token
			Log.d(TAG, "In getTripNumber: " + "Endpoint: "
					+ QueryString);

			// Service returns xml doc that
			// parses into ArrayList<String>
			ArrayList<String> returnDataSet = new ArrayList<String>();

			// When AddingTripMustBeConnected is set, the call has to go through the connected
			// path. Otherwise it uses the disconnected path like the other tasks.
			if (AddingTripMustBeConnected == true) {
				returnDataSet = RestUtilities.ExecuteConnectedUrl(
						getBaseContext(), url, QueryString);
			} else {
				returnDataSet = RestUtilities.ExecuteDisconnectedUrl(
						getBaseContext(), url, QueryString);
			}

			return returnDataSet;
		}
	} // class getTripNumber

	// ***********************************************************************
	class getTripDropdownsMult extends
			AsyncTask<String, Void, ArrayList<String>> {

		/**
		 * On success this task calls processGetFiteredATSDrivers. On failure it shows an A004
		 * dialog and returns to InspectionsActivity without handling the return code.
		 */
		@Override
		protected void onPostExecute(ArrayList<String> pReturn) {
			// Store names and values in local variables
			String endPoint = pReturn.get(0);
			String returnCode = pReturn.get(1);
			// The return message is fixed to '.', so this always continues
			String returnMsg = ".";

			boolean error = false;

			if (!".".equals(returnMsg) && !".D".equals(returnMsg)) {
				error = true;
			}

			else {
				error = false;
				processGetFiteredATSDrivers();
			}

			if (error == true) {
				progressDialog = ETrackCertifiedUtilities
						.progressDialogDismiss(progressDialog);
				turnOnButtons();
				if (isConnectionDifficulty(returnMsg) == false) {
					AlertDialog myDialog = new AlertDialog.Builder(
							InspectionEntryActivity.this).create();

					returnMsg = "(A004): " + returnMsg;

					myDialog.setMessage(BaseActivity.translateReturnMessage(getBaseContext(),
							returnMsg));

					myDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK),
							new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(
										DialogInterface dialog,
										int which)
								{
									Intent i = new Intent(InspectionEntryActivity.this, InspectionsActivity.class);
									i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									i.putExtra("CertifyAfterSignOff", certifyAfterSignOff);
									
									startActivity(i);
									InspectionEntryActivity.this.finish();
								}
							});

					myDialog.setCancelable(false);

					myDialog.show();
				}
			}
		}

		// ***********************************************************************

		@Override
		// Here, we are going to send over multiple parameters
		// so we will send over an array list of parameters
		protected ArrayList<String> doInBackground(String... params) {
			String QueryString = "";

			// This is setup to be a parameter
			QueryString = "GetDriverVehTripType_Mult2";
			ArrayList<String> parameterArrayList = new ArrayList<String>();

			// 1st parameter is the query string
			parameterArrayList.add(QueryString);
			parameterArrayList.add(deviceID);
			parameterArrayList.add(token);
			parameterArrayList.add(partnerID); // partnerID
			parameterArrayList.add(clientID); // clientID
			parameterArrayList.add(loginName); // login
			// Flag: "1" when no vehicle is set, "0" otherwise
			if( VehicleID.equals("") )
			{
				parameterArrayList.add("1");
			}
			else
			{
				parameterArrayList.add("0");
			}
			// Vehicle type
			parameterArrayList.add("TRUCK");

			// Same flag again: "1" when no vehicle is set, "0" otherwise
			if( VehicleID.equals("") )
			{
				parameterArrayList.add("1");
			}
			else
			{
				parameterArrayList.add("0");
			}
				
			// This is the drivercode
			parameterArrayList.add(driverID);

			String url = RestUtilities.BuildRestURL(parameterArrayList);

			// Log the endpoint only; the url carries the token
			Log.d(TAG, "In getTripDropdownsMult: " + "Endpoint: "
					+ QueryString);

			// Service returns xml doc that
			// parses into ArrayList<String>
			ArrayList<String> returnDataSet = new ArrayList<String>();

			// Always go disconnected
			returnDataSet = RestUtilities.ExecuteDisconnectedUrl(
					getBaseContext(), url, QueryString);

			return returnDataSet;
		}
	} // class getTripDropdownsMult
		
	// ***********************************************************************
	class saveTripInspection2 extends AsyncTask<String, Void, ArrayList<String>> {

		/**
		 * A message of "." or ".D" counts as success and moves on to saveTrip("U"). Any other
		 * message dismisses the progress dialog and turns the buttons back on.
		 */
		@Override
		protected void onPostExecute(ArrayList<String> pReturn) {
			// Store names and values in local variables
			boolean error = false; // true = error
			String message = pReturn.get(0);
			String returnCode = pReturn.get(1);
			
			// ***********************************************************
			if (".".equals(message)
					|| ".D".equals(message))
			{
				// All good, continue below		
				error = false;
			}
			else
			{
				// NOT All good, show error to user
				error = true;
			}	
			// ***********************************************************
			
			if( error == false)
			{
				// Save the trip info once the inspection is saved
				saveTrip("U");
				
			}
			else
			{
				progressDialog = ETrackCertifiedUtilities
						.progressDialogDismiss(progressDialog);
				turnOnButtons();
				// When the failure is a connection difficulty, no dialog is shown here. The screen
				// stays open with the buttons turned back on.
				if (isConnectionDifficulty(message) == false) {
					AlertDialog myDialog	 = new AlertDialog.Builder(
							InspectionEntryActivity.this).create();

					// The "(A003)" prefix tells this failure apart from the other tasks' errors,
					// which use A004 and A005.
					message = "(A003): " + message;

					myDialog.setMessage(BaseActivity.translateReturnMessage(getBaseContext(),
							message));

					myDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK),
							new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(
										DialogInterface dialog,
										int which)
								{
									// Let the return code decide what happens next
									RestUtilities.HandleReturnCode(returnCode, InspectionEntryActivity.this, eTrackMobileSharedPreferences);
									
									Intent i = new Intent(InspectionEntryActivity.this, InspectionsActivity.class);
									i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									i.putExtra("CertifyAfterSignOff", certifyAfterSignOff);
									
									startActivity(i);
									InspectionEntryActivity.this.finish();
								}
							});

					// The dialog cannot be cancelled, so it can only be left through OK, which
					// always leaves this screen.
					myDialog.setCancelable(false);
					myDialog.show();
				}
			}

		}

		// ***********************************************************************

		@Override
		// Here, we are going to send over multiple parameters
		// so we will send over an array list of parameters
		protected ArrayList<String> doInBackground(String... params) {
			String QueryString = "";

			// This is setup to be a parameter
			QueryString = "SaveTripInspection3";
			ArrayList<String> parameterArrayList = new ArrayList<String>();

			// 1st parameter is the query string
			parameterArrayList.add(QueryString);

			// 2nd is login
			parameterArrayList.add(loginName);

			parameterArrayList.add(deviceID);
			parameterArrayList.add(token);

			// partnerID
			parameterArrayList.add(partnerID);

			// driver
			parameterArrayList.add(driverID);

			// clientid
			parameterArrayList.add(clientID);

			// trip number
			String tripNumber = "";
			// tripTripNumber is converted with String.valueOf, so a numeric trip number is sent in
			// its plain decimal form.
			tripNumber = String.valueOf(tripTripNumber);
			parameterArrayList.add(tripNumber);

			// Odometer
			parameterArrayList.add(tripODOMETER);

			// Plate
			parameterArrayList.add(tripPlate);

			// State
			parameterArrayList.add(tripState);

			// Vehicle id
			parameterArrayList.add(tripVehID);

			// Signature
			SignatureFormForSigBase sigForm = new SignatureFormForSigBase(
					signatureEncoded, this);
			// URL-encode the signature before sending it
			String tempSig = signatureEncoded;
			// The "SignOff" marker is not sent as signature data; the service receives
			// "SigNotCaptured" instead.
			if (tempSig.equals("SignOff")) {
				tempSig = "SigNotCaptured";
			}
			// The encoded value is written back to signatureEncoded, so the field holds the
			// URL-encoded form after this task has run once.
			signatureEncoded = sigForm.URLencodeSignature("signature",
					tempSig);

			parameterArrayList.add(signatureEncoded);

			// Latitude, without the double brackets
			tripTripLatPost = tripTripLatPost.replace("[[", "");
			tripTripLatPost = tripTripLatPost.replace("]]", "");
			parameterArrayList.add(tripTripLatPost);

			// Longitude, without the double brackets
			tripTripLongPost = tripTripLongPost.replace("[[", "");
			tripTripLongPost = tripTripLongPost.replace("]]", "");
			parameterArrayList.add(tripTripLongPost);

			// Defects: all fault ids, then subtype ids, then item ids
			for (int i = 0; i < myDefectVectorList.size(); i++) {
				parameterArrayList.add(myDefectVectorList.get(i).getFaultID());
			}

			// A subtype of "undef" is sent as "0" so that every defect still fills its place in
			// the block.
			String sFaultSubtypeID = "none";
			for (int i = 0; i < myDefectVectorList.size(); i++) {
				sFaultSubtypeID = myDefectVectorList.get(i).getFaultSubtypeID();
				if ("undef".equals(sFaultSubtypeID))
				{
				sFaultSubtypeID = "0";
				}
				parameterArrayList.add(sFaultSubtypeID);
			}

			// An item id of "undef" is also sent as "0", so the block keeps one entry per defect.
			String sFaultItemID = "none";
			for (int i = 0; i < myDefectVectorList.size(); i++) {
				sFaultItemID = myDefectVectorList.get(i).getFaultItemID();
				if ("undef".equals(sFaultItemID))
				{
				sFaultItemID = "0";
				}
				parameterArrayList.add(sFaultItemID);
			}

			String url = RestUtilities.BuildRestURL(parameterArrayList);

			// Log the endpoint only; the url carries the token
			Log.d(TAG, "In saveTripInspection2: " + "Endpoint: "
					+ QueryString);

			// Service returns xml doc that
			// parses into ArrayList<String>
			ArrayList<String> returnDataSet = new ArrayList<String>();

			// Always go disconnected
			returnDataSet = RestUtilities.ExecuteDisconnectedUrl(
					getBaseContext(), url, QueryString);
			return returnDataSet;
		}
	} // class saveTripInspection2

} // public class InspectionEntryActivity extends BaseActivity
