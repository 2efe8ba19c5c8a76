/*
 * Screen for raising a driver emergency alert. onCreate wires the header manager and two buttons,
 * and the send button shows a progress dialog and runs an AsyncTask that builds a REST URL and
 * calls the disconnected-request helper off the UI thread. onPostExecute dismisses the dialog and
 * tells a sent reply, a queued-offline reply and errors apart: on success it offers a return to
 * the main menu, and on error it passes the return code to the shared handler. The header views,
 * identifiers and progress dialog are inherited from BaseActivity.
 */
package com.ats.etrackcertified;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ats.etrackcertified.util.ETrackCertifiedUtilities;
import com.ats.etrackcertified.util.RestUtilities;

import java.util.ArrayList;

public class SendAlertActivity extends BaseActivity
{
	private static final String TAG = "SendAlertActivity";
	private Button btnSendAlert = null;
	private Button btnDashboard = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_alert);
		database = ETrackCertifiedApplication.getDatabase();
		btnSendAlert = (Button) findViewById(R.id.btnSendAlert);
		btnDashboard = (Button) findViewById(R.id.btnDashboard);
		
		tvHeaderWelcome = (TextView) findViewById(R.id.tvHeaderWelcome);
		tvHeaderCurrentStatus = (TextView) findViewById(R.id.tvHeaderCurrentStatus);
		tvHeaderPageTitle = (TextView) findViewById(R.id.tvHeaderPageTitle);
		tvHeaderDateTime = (TextView) findViewById(R.id.tvHeaderDateTime);
		tvHeaderDriver = (TextView) findViewById(R.id.tvHeaderDriver);
		tvHeaderCoDriver = (TextView) findViewById(R.id.tvHeaderCoDriver);
		tvHeaderFMCSAValue = (TextView) findViewById(R.id.tvFMCSAValue);

   		// The setters run before start() so that the refresh thread uses the preferences given
   		// here; start() may be called only once on this instance.
   		mySHM = new ScreenHeaderManagerNew(this, tvHeaderWelcome, tvHeaderCurrentStatus, tvHeaderPageTitle, tvHeaderDateTime,tvHeaderDriver, tvHeaderCoDriver, tvHeaderFMCSAValue,61);
		mySHM.setTimezoneAbbreviation(eTrackMobileSharedPreferences.getDriverTZAbbreviation());
		mySHM.seteTrackMobileSharedPreferences(eTrackMobileSharedPreferences);
		mySHM.start();

		btnSendAlert.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sendAlert();
			}
		});

		btnDashboard.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(SendAlertActivity.this, MainMenuActivity.class);
				// CLEAR_TOP brings back an existing main menu and removes any screens above it;
				// finish() closes this screen as well.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}

		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Set on every resume, so the title is applied again when the user comes back to this
		// screen.
		myScreenName = getString(R.string.GLOBAL_Send_Alert);
		setHeader(myScreenName);
	}

	public void sendAlert()
	{
		// The dialog stays up until onPostExecute dismisses it.
		progressDialog = ETrackCertifiedUtilities.progressDialogShow(this, progressDialog, getString(R.string.SendAlert_Sending_Emergency_Alert));
		new sendSMSHOSAlert().execute();

	}

	class sendSMSHOSAlert extends AsyncTask<String, Void, ArrayList<String>> {
		/**
		 * Runs off the UI thread; the body reads "Driver <userName> has issued an Emergency Alert
		 * at <time> <timezone abbreviation>.", with the time taken in the driver's time zone.
		 */
		protected ArrayList<String> doInBackground(String... urls) {
	        String result = ETrackCertifiedUtilities.getCalendarDateTimeNowAsString(
	        		eTrackMobileSharedPreferences.getDriverTimeZoneName()
				);
	        String endPoint = "SendSMSHOSAlert3";
	        String subject = "Driver Emergency Alert";
	        String body = "Driver " + userName + " has issued an Emergency Alert at " + result + " " + eTrackMobileSharedPreferences.getDriverTZAbbreviation() + ".";
	        
	        // BuildRestURL takes these values by position, so the order must stay endpoint,
	        // partner, client, subject, body, device, token, driver.
	        ArrayList<String> parameterArrayList = new ArrayList<String>();
	        parameterArrayList.add(endPoint);
	        parameterArrayList.add(partnerID);
	        parameterArrayList.add(clientID);
	        parameterArrayList.add(subject);
	        parameterArrayList.add(body);
	        parameterArrayList.add(deviceID);
	        parameterArrayList.add(token);
	        parameterArrayList.add(driverID);

			String url = RestUtilities.BuildRestURL(parameterArrayList);
			Log.d(TAG, "In sendSMSHOSAlert: EndPoint: " + endPoint);
			ArrayList<String> listToReturn = new ArrayList<String>();
					
			listToReturn = RestUtilities.ExecuteDisconnectedUrl(getBaseContext(), url, endPoint);
			
			return listToReturn;
		}

		@Override
		protected void onPostExecute(ArrayList<String> pReturn) {
			// The list must hold at least two entries: the message at index 0 and the return code
			// at index 1.
			String returnMsg = pReturn.get(0);
			String returnCode = pReturn.get(1);
			boolean error = false;
			
			// Dismissed before any branch runs, so no path leaves the spinner showing.
			progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
			
			// "." means sent, ".D" means queued while offline
			if (!".".equals(returnMsg) && !".D".equals(returnMsg))
				error = true;

			if (!error) {		
				final AlertDialog myDialog = new AlertDialog.Builder(SendAlertActivity.this).create();
				
				// Exactly "." selects the alert-sent message; otherwise only ".D" can reach here,
				// which selects the queued-offline message.
				if (".".equals(returnMsg))
					myDialog.setMessage(getString(R.string.SendAlert_Alert_Sent));
				else
					myDialog.setMessage(getString(R.string.SendAlert_Device_Offline));

					myDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent intent = new Intent(SendAlertActivity.this, MainMenuActivity.class);
									intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(intent);
									finish();
								}
							});
					myDialog.show();
			} else {
				// An empty message is replaced by the generic HTTP error text before it is checked
				// and translated.
				if(returnMsg.length() == 0)
					returnMsg = getString(R.string.GLOBAL_HTTP_ERROR);
				
				// When this reports a connection problem, the method returns without showing a
				// dialog; the progress dialog is already gone.
				if(isConnectionDifficulty(returnMsg)) return;

				final AlertDialog myDialog = new AlertDialog.Builder(SendAlertActivity.this).create();
				myDialog.setMessage(translateReturnMessage(getBaseContext(), returnMsg));
				myDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The OK button keeps this screen open and passes the server
								// return code to the shared handler.
								RestUtilities.HandleReturnCode(returnCode, SendAlertActivity.this, eTrackMobileSharedPreferences);
							}
						});
				myDialog.show();
			}
		}
	}	
}
