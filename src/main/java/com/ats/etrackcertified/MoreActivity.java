/*
 * A screen with four buttons: send an emergency alert, change password, open the dashboard, or
 * return to the main menu. Driver, device and session values are read from shared preferences when
 * the activity object is built, and the header manager shows the title, time and status lines. An
 * emergency alert shows a progress dialog, then sendSMSHOSAlert builds a REST URL and calls it off
 * the UI thread; onPostExecute closes the dialog and shows the outcome. onResume redraws the
 * header and button colours to match whether the network is available.
 */
package com.ats.etrackcertified;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ats.etrackcertified.dao.ETrackCertifiedSharedPreferences;
import com.ats.etrackcertified.util.ConnectivityUtilities;
import com.ats.etrackcertified.util.ETrackCertifiedUtilities;
import com.ats.etrackcertified.util.RestUtilities;

import java.util.ArrayList;

public class MoreActivity extends Activity {
	private static final String TAG = "MoreActivity";
	private Button btnChangePassword = null;
	private Button btnEmergencyAlert = null;
	private Button btnDashboard  = null;
	private Button btnHomeScreen  = null;
	private Activity activity = this;
	/**
	 * These field initialisers run when the activity is constructed, before onCreate, so the IDs
	 * and token are values captured at that moment and are not re-read later.
	 */
	private ETrackCertifiedSharedPreferences eTrackMobileSharedPreferences = ETrackCertifiedSharedPreferences.getInstance(this);
	private String deviceID = eTrackMobileSharedPreferences.getDeviceID();
	private String token = eTrackMobileSharedPreferences.getToken();
	private String partnerID = eTrackMobileSharedPreferences.getPartnerID();
	private String clientID = eTrackMobileSharedPreferences.getClientID();
	private String driverID = eTrackMobileSharedPreferences.getDriverID();
	private String loginName = eTrackMobileSharedPreferences.getLoginName();
	private String userName = eTrackMobileSharedPreferences.getUserName();
	private ScreenHeaderManager mySHM = null;
	private TextView currentStatusTextView = null;
	private TextView welcomeNameTextView = null;	
	private TextView tvScreenHeaderTopCenter = null;
	private TextView tvScreenHeaderTopRight = null;
	private TextView tvScreenHeaderTopLeft = null;
	/**
	 * Shared between the alert button handler, which shows it, and onPostExecute, which dismisses
	 * it.
	 */
	private ProgressDialog progressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);
		btnChangePassword  =(Button)findViewById(R.id.btnChangePassword);
		btnHomeScreen = (Button)findViewById(R.id.btnHomeScreen);
		btnEmergencyAlert = (Button)findViewById(R.id.btnEmergencyAlert);
		btnDashboard = (Button)findViewById(R.id.btnDashboard);
		currentStatusTextView = (TextView)findViewById(R.id.tvHeaderLine2Left);
		welcomeNameTextView = (TextView)findViewById(R.id.tvHeaderLine2Right);
		tvScreenHeaderTopCenter = (TextView)findViewById(R.id.tvHeaderLine1Center);
		tvScreenHeaderTopRight = (TextView)findViewById(R.id.tvHeaderLine1Right);
		tvScreenHeaderTopLeft = (TextView)findViewById(R.id.tvHeaderLine1Left);
		mySHM = new ScreenHeaderManager(this, tvScreenHeaderTopCenter, tvScreenHeaderTopRight,
				61, ScreenHeaderManager.TopHeaderDisplayDateTime.DISPLAY_DRIVER_DATETIME);
		mySHM.displayTopCenter(getString(R.string.More_Main_Menu));
		mySHM.setTimezoneAbbreviation(eTrackMobileSharedPreferences.getDriverTZAbbreviation());
		mySHM.seteTrackMobileSharedPreferences(eTrackMobileSharedPreferences);
		// Started only after the title, time zone and preferences are set, so the first header
		// display already has them.
		mySHM.start();

		btnEmergencyAlert.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
				// The dialog stays up until onPostExecute dismisses it when the request finishes.
				progressDialog = ETrackCertifiedUtilities.progressDialogShow(MoreActivity.this,
						progressDialog, "Sending Emergency Alert.");
		    	// A new task is created on each click because an AsyncTask instance can execute
		    	// only once.
		    	new sendSMSHOSAlert().execute();
		    }
		});
		
		btnChangePassword.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	// call ChangePasswordActivity
				Intent intent = new Intent(MoreActivity.this, ChangePasswordActivity.class);
				// CLEAR_TOP removes any activities above an existing instance of the target in the
				// back stack, instead of adding a duplicate on top.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
		    }
		});
		
		btnDashboard.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
				Intent intent = new Intent(MoreActivity.this, DashboardActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
		    }
		});
		
		btnHomeScreen.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	// call MainMenu Activity
		    	Intent intent = new Intent(MoreActivity.this, MainMenuActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				// Of the four buttons, only this one finishes the current screen, so Back from the
				// main menu does not return here.
				finish();
		    }
		});
		// Set once here; onResume refreshes the same header lines through mySHM every time the
		// screen comes back.
		currentStatusTextView.setText(getString(R.string.title_text_CurrentStatus)
					+ " " + eTrackMobileSharedPreferences.getCurrentStatus());
		welcomeNameTextView.setText(getString(R.string.title_text_welcome)
				+ " " + eTrackMobileSharedPreferences.getUserName());
	}
	
	@Override
	public void onResume() {
		super.onResume();
		mySHM.updateHeaderStatusLine(this, eTrackMobileSharedPreferences.getCurrentStatus(),
				eTrackMobileSharedPreferences.getUserName());
		mySHM.updateHeaderLine3(this, eTrackMobileSharedPreferences.getHeaderLine3CoDriverText(),
				eTrackMobileSharedPreferences.getHeaderLine3DesignatedDriverText());
		// Online, the header, three of the buttons and the background use the normal theme;
		// offline, the header turns dark grey, those buttons grey, and the background yellow.
		if (ConnectivityUtilities.IsNetworkAvailable(this)) {
			tvScreenHeaderTopCenter.setBackgroundColor(getResources().getColor(R.color.Header_baseColor));
			tvScreenHeaderTopRight.setBackgroundColor(getResources().getColor(R.color.Header_baseColor));
			tvScreenHeaderTopLeft.setBackgroundColor(getResources().getColor(R.color.Header_baseColor));
			btnDashboard.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_button_general));
			btnChangePassword.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_button_general));
			btnHomeScreen.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_button_general));
			RelativeLayout relativeView = ((RelativeLayout)findViewById(R.id.mm_rlBackground));
			relativeView.setBackgroundColor(getResources().getColor(R.color.Screen_Background));
		} else {
			tvScreenHeaderTopCenter.setBackgroundColor(Color.DKGRAY);
			tvScreenHeaderTopRight.setBackgroundColor(Color.DKGRAY);
			tvScreenHeaderTopLeft.setBackgroundColor(Color.DKGRAY);
			btnDashboard.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_button_general_grey));
			btnChangePassword.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_button_general_grey));
			btnHomeScreen.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_button_general_grey));
			RelativeLayout relativeView = ((RelativeLayout)findViewById(R.id.mm_rlBackground));
			relativeView.setBackgroundColor(Color.YELLOW);
		}	
	}

	class sendSMSHOSAlert extends AsyncTask<String, Void, ArrayList<String>> {

        @Override
        protected ArrayList<String> doInBackground(String ... myVars) {
        	
        	// get the current Calendar Date and time
        	String result =  ETrackCertifiedUtilities.getCalendarDateTimeNowAsString(
        			eTrackMobileSharedPreferences.getDriverTimeZoneName());

        	String endPoint = "SendSMSHOSAlert3";
        	String subject = "Driver Emergency Alert";
        	String body = "Driver "  +  userName +  " has issued an Emergency Alert at " + 
        			result + " " + eTrackMobileSharedPreferences.getDriverTZAbbreviation() + ".";
            ArrayList<String> parameterArrayList = new ArrayList<String>();
            // The parameter list starts with the endpoint name, followed by partner, client,
            // subject, body, device, token and driver, in the order given to BuildRestURL.
            parameterArrayList.add(endPoint);
            parameterArrayList.add(partnerID);
            parameterArrayList.add(clientID);
            parameterArrayList.add(subject);
            parameterArrayList.add(body);
            parameterArrayList.add(deviceID);
            parameterArrayList.add(token);
            parameterArrayList.add(driverID);
            String url = RestUtilities.BuildRestURL(parameterArrayList);
        	Log.d(TAG, "In sendSMSHOSAlert: Url: "+url);
            
        	ArrayList<String> returnList = new ArrayList<String>();
			// onPostExecute reads index 0 of this list as the message and index 1 as the return
			// code, so it relies on at least two entries.
			returnList = RestUtilities.ExecuteDisconnectedUrl(getBaseContext(), url, endPoint);
            return returnList;
        }

        @Override
        protected void onPostExecute(ArrayList<String> pReturn) {
        	String returnMsg = pReturn.get(0);
        	final String returnCode = pReturn.get(1);       	
        	boolean error;
    		progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);

        	// Both "." and ".D" count as success: "." shows the alert-sent message and ".D" shows
        	// the device-offline message.
        	if((".".equals(returnMsg)) || (".D".equals(returnMsg))) {
               	error = false;
        	} else {
        		error = true;
        	}
        	if(!error) {
            	AlertDialog myDialog = new AlertDialog.Builder(MoreActivity.this).create();
            	if((".".equals(returnMsg))) {
            		myDialog.setMessage(getString(R.string.SendAlert_Alert_Sent));
            	} else {
            		myDialog.setMessage(getString(R.string.SendAlert_Device_Offline));            		
            	}
            	myDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), 
            			new DialogInterface.OnClickListener() {
            			// Left empty because the neutral button closes the dialog on its own.
            			public void onClick(DialogInterface dialog, int which) { 
            			   // This is what happens by default anyway.
            			}
            		});
            		myDialog.show();      		
        	} else {
            	// An empty error message is swapped for the generic HTTP error text so the dialog
            	// is never blank.
            	if(returnMsg.length() == 0) {
            		returnMsg = getString(R.string.GLOBAL_HTTP_ERROR);
            	}
            	AlertDialog myDialog = new AlertDialog.Builder(MoreActivity.this).create();
            	myDialog.setMessage(returnMsg);
            	myDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), 
            			new DialogInterface.OnClickListener() {
            			public void onClick(DialogInterface dialog, int which) { 
            				// The return code is acted on only after the user presses OK, so the
            				// error message is read first.
            				RestUtilities.HandleReturnCode(returnCode, MoreActivity.this, eTrackMobileSharedPreferences);
            			}
            		});
            		myDialog.show();      		
        	}
        }
	}
}
