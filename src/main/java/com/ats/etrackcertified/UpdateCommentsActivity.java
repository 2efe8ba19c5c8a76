/*
 * On every resume, this screen fetches today's driver daily log from a REST endpoint on a
 * background task. It then loads that day's stored comments for the current user from the local
 * GetDriverDailyLog table into the edit box. The update button sends the edited text to a second
 * endpoint, writes it to the same table row, and opens the log viewer. The two tasks share the
 * drivingDay and driverComments fields: only the fetch task sets drivingDay, which the update task
 * then sends and uses as the row key. A header manager thread is started in onCreate and
 * interrupted in onDestroy.
 */
package com.ats.etrackcertified;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.ats.etrackcertified.util.ETrackCertifiedUtilities;
import com.ats.etrackcertified.util.RestUtilities;

import java.util.ArrayList;

public class UpdateCommentsActivity extends BaseActivity {

	/**
	 * Tag used by the Log calls in both background tasks.
	 */
	String LOG_TAG = "UpdateCommentsActivity";
	// ========================
	// Global Variables
	private String drivingDay = null;
	/**
	 * Filled from the edit box when update is tapped, or from the stored row after a fetch; the
	 * update task sends it and writes it to the local table.
	 */
	private String driverComments = "";
	/**
	 * Used only to compute the remaining-characters label, e.g. 3,990 characters typed shows 10.
	 */
	private int maxCharacterCount = 4000;
	private String currentCharacterCountLeft = "";

	// ========================
	// Controls
	private Spinner daySpinner;

	private Button btnSetDate = null;

	private Button btnUpdateComments = null;
	private Button btnDashboard;

	private TextView maxCharactersTextView = null;

	private EditText driverCommentsEditText = null;

	private ProgressDialog progressDialog = null;

	private TextView logDateTextView = null;
	private EditText logDateEditText = null;

	/**
	 * Set true on every text change and reset to false after a successful fetch-and-load.
	 */
	private boolean commentTextChanged;

	private TextView tvScreenHeaderTopCenter = null;
	private TextView tvScreenHeaderTopRight = null;
	private TextView tvScreenHeaderTopLeft = null;

	private Button btnHOSRecap;
	private Button btnComments;
	private Button btnEmailLogs;
	private Button btnViewLogs;
	private Button btnDutyStatus;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the header thread started in onCreate so it does not outlive the activity.
		if(mySHM != null)mySHM.interrupt();
	}

	// ========================
	// on Create
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_comments);

		// Both tasks read and write GetDriverDailyLog through this database handle.
		database = ETrackCertifiedApplication.getDatabase();

		//find views
		btnSetDate = (Button) findViewById(R.id.btnSetDate);
		btnUpdateComments = (Button)findViewById(R.id.btnupdate_comments);
		btnDashboard = (Button)findViewById(R.id.btnDashboard);
		driverCommentsEditText = (EditText) findViewById(R.id.etDriverComments);
		maxCharactersTextView = (TextView) findViewById(R.id.tvmax_chars);
		daySpinner = (Spinner)findViewById(R.id.spnday);
		logDateTextView = (TextView) findViewById(R.id.tvdriver_log_date);
		logDateEditText = (EditText) findViewById(R.id.etdriver_log_enter_date);
		//hide log date controls and set date button
		logDateTextView.setVisibility(View.INVISIBLE);
		logDateEditText.setVisibility(View.INVISIBLE);
		btnSetDate.setVisibility(View.INVISIBLE);

		tvScreenHeaderTopCenter = (TextView) findViewById(R.id.tvHeaderLine1Center);
		tvScreenHeaderTopRight = (TextView) findViewById(R.id.tvHeaderLine1Right);
		tvScreenHeaderTopLeft = (TextView) findViewById(R.id.tvHeaderLine1Left);

		tvHeaderWelcome = (TextView) findViewById(R.id.tvHeaderWelcome);
		tvHeaderCurrentStatus = (TextView) findViewById(R.id.tvHeaderCurrentStatus);
		tvHeaderPageTitle = (TextView) findViewById(R.id.tvHeaderPageTitle);
		tvHeaderDateTime = (TextView) findViewById(R.id.tvHeaderDateTime);
		tvHeaderDriver = (TextView) findViewById(R.id.tvHeaderDriver);
		tvHeaderCoDriver = (TextView) findViewById(R.id.tvHeaderCoDriver);
		tvHeaderFMCSAValue = (TextView) findViewById(R.id.tvFMCSAValue);
		btnHOSRecap = (Button) findViewById(R.id.btnHOSRecap);
		btnComments = (Button) findViewById(R.id.btnComments);
		btnEmailLogs = (Button) findViewById(R.id.btnEmailLogs);
		btnViewLogs = (Button) findViewById(R.id.btnViewLogs);
		btnDutyStatus = (Button) findViewById(R.id.btn24HourDutyStatus);
		// The header manager drives the shared header views; 61 is passed through as given.
		mySHM = new ScreenHeaderManagerNew(this, tvHeaderWelcome, tvHeaderCurrentStatus, tvHeaderPageTitle, tvHeaderDateTime, tvHeaderDriver, tvHeaderCoDriver, tvHeaderFMCSAValue, 61);
		mySHM.setTimezoneAbbreviation(eTrackMobileSharedPreferences.getDriverTZAbbreviation());
		mySHM.seteTrackMobileSharedPreferences(eTrackMobileSharedPreferences);
		mySHM.start();
		//create listeners
		//set date (no action)
		btnSetDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
		//update comments
		btnUpdateComments.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Disabling first keeps a second tap from starting another update while one runs;
				// only the error path turns the button back on.
				turnOffButtons();
				progressDialog = ETrackCertifiedUtilities.progressDialogShow(UpdateCommentsActivity.this, progressDialog,getString(R.string.UpdateComments_Updating_Driver_Log));
				// The text is copied on the UI thread, so the background task reads a field rather
				// than the view.
				driverComments = driverCommentsEditText.getText().toString();
				new updateDriverDailyLog().execute();
			}
		});
		
		//dashboard
		btnDashboard.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UpdateCommentsActivity.this, MainMenuActivity.class); 
				// CLEAR_TOP returns to an existing menu instance instead of stacking a new one,
				// and finish() drops this screen.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});
		
		driverCommentsEditText.addTextChangedListener(new TextWatcher(){

			@Override
			public void afterTextChanged(Editable s) {
				int totalNumberLeft = 0;
				commentTextChanged = true;
				// For example, 25 characters typed gives 4000 - 25 = 3975.
				totalNumberLeft = maxCharacterCount - s.length();
				maxCharactersTextView.setText(getString(R.string.UpdateComments_Characters_Remaining) +  " " + totalNumberLeft + ".");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}
			
		});
		// EditText has a scroll view if it has a lot of text
		// onTouch is used so that if you are trying to scroll through the text
		// you don't scroll the edit text box up or down, but rather you just
		// scroll through the text.
		driverCommentsEditText.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Stops the parent scroll container from taking the gesture, so a drag scrolls the
				// text inside the box; returning false lets the EditText still handle the touch
				// normally.
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;

			}
		});
		
		//View Logs
		btnViewLogs.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UpdateCommentsActivity.this, ViewLogsActivity.class); 
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		
		//HOS Recap
		btnHOSRecap.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UpdateCommentsActivity.this, HosRecapActivity.class); 
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
				
		//Email Logs
		btnEmailLogs.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UpdateCommentsActivity.this, SendDriverLogsActivity.class); 
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
						
		//Comments
		btnComments.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				// Relaunches this same screen; its onResume then fetches the log again.
				Intent intent = new Intent(UpdateCommentsActivity.this, UpdateCommentsActivity.class); 
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});

		//24 hour Duty Status
		btnDutyStatus.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UpdateCommentsActivity.this, DutyStatusActivity.class); 
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		
		//set current character count
		currentCharacterCountLeft =  getString(R.string.UpdateComments_Characters_Remaining) + " " +  Integer.toString(maxCharacterCount) + ".";
		//set current character count
		maxCharactersTextView.setText(currentCharacterCountLeft);
	}
	
	//turn off buttons
	private void turnOffButtons(){
		btnUpdateComments.setEnabled(false);
	}
	
	//refresh screen
	private void refreshScreen(){
		// The dialog opened here is dismissed in the fetch task's onPostExecute.
		progressDialog = ETrackCertifiedUtilities.progressDialogShow(UpdateCommentsActivity.this, progressDialog,getString(R.string.UpdateComments_Getting_Driver_Log));
		new getDriverDailyLog_Mult().execute();
	}
	
	// on Resume
	@Override
	public void onResume() {
		super.onResume();
		myScreenName = getString(R.string.GLOBAL_Comments);
		setHeader(myScreenName);
		// Runs on every return to this screen, so when a stored row exists its comments replace
		// whatever is in the edit box.
		refreshScreen();
	}

	// ========================
	// onCreateOptions Menu
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.update_comments, menu);
		return true;
	}
	
	//update driver daily log
	class updateDriverDailyLog extends AsyncTask<String, Void, ArrayList<String>> {
		/**
		 * Runs on the UI thread with the list returned by doInBackground: index 0 holds the
		 * message and index 1 the return code.
		 */
		@Override
		protected void onPostExecute(ArrayList<String> pReturn) {
			String returnMsg = pReturn.get(0);
			String returnCode = pReturn.get(1);
			boolean Error = false;

			progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
            Log.i(LOG_TAG, "updateDriverDailyLog onPostExecute " + returnMsg);
			// "." and ".D" mean success, anything else is an error
			if (!".".equals(returnMsg) && !".D".equals(returnMsg) )
				Error = true;

			// On success the log viewer opens, but this activity is not finished, so Back returns
			// here.
			if (!Error){
				//at this point we have successfully updated the log
				
				//Start the ViewLogsActivity
				Intent intent = new Intent(UpdateCommentsActivity.this, ViewLogsActivity.class); 
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			} else {								
				// put up err message
				if (returnMsg.length() == 0) {
					// An empty message is shown as the generic HTTP error text.
					returnMsg = getString(R.string.GLOBAL_HTTP_ERROR);
				}
				// Connection-difficulty messages raise no dialog here, so the screen stays open
				// with the update button enabled again for a retry.
				btnUpdateComments.setEnabled(true);
				// Only messages that are not connection difficulties raise a dialog.
				if (!isConnectionDifficulty(returnMsg)) {
				AlertDialog myDialog = new AlertDialog.Builder(UpdateCommentsActivity.this).create();
				myDialog.setMessage(translateReturnMessage(getBaseContext(),
						returnMsg));
				// setup the button
				myDialog.setButton(DialogInterface.BUTTON_NEUTRAL,
						getString(R.string.GLOBAL_Continue),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(final DialogInterface dialog, final int which) {
								// The return code is acted on only after the user dismisses the
								// dialog.
								RestUtilities.HandleReturnCode(returnCode, UpdateCommentsActivity.this, eTrackMobileSharedPreferences);
							}// end onClick
						});
				// Show the Dialog
				myDialog.show();
				}

			} // End else

		} // end onPostExecute

		/**
		 * Sends the comments for drivingDay and then writes them to the local row whatever the
		 * network result was, so the stored text reflects the edit even when the server call
		 * fails.
		 */
		@Override
		protected ArrayList<String> doInBackground(String... params) {
			// Initialize
            Log.i(LOG_TAG, "updateDriverDailyLog doInBackground");
			String endPoint = "UpdateDriverDailyLog2";
			ArrayList<String> parameterArrayList = new ArrayList<String>();
			
			// Parameters are positional, so this order (endpoint, device, token, partner, client,
			// driver, day, comments, login) must match what the URL builder expects.
			parameterArrayList.add(endPoint);
			parameterArrayList.add(deviceID);
			parameterArrayList.add(token);
			parameterArrayList.add(partnerID);
			parameterArrayList.add(clientID);
			parameterArrayList.add(driverID);
			parameterArrayList.add(drivingDay);
			parameterArrayList.add(driverComments);
			parameterArrayList.add(loginName);

			// Use the sparse URL builder
			String serviceUrl = RestUtilities.BuildRestURLSparse(parameterArrayList);
			// the URL carries the token, so only the endpoint is logged
			Log.d(LOG_TAG, "In updateDriverDailyLog: Endpoint: "  + endPoint);
	
			// Replaced by the result list from the disconnected call; it must have at least two
			// entries for onPostExecute.
			ArrayList<String> resultArrayList = new ArrayList<String>();
			/* Network Call */
			resultArrayList = RestUtilities.ExecuteDisconnectedUrl(
					getBaseContext(), serviceUrl, endPoint);

            //save into database
            try{
                // check to see if we have a record in the DB already, if we
                // do, then update, else insert
                Cursor results = database.rawQuery("SELECT * FROM GetDriverDailyLog WHERE DrivingDay = ?"
                        + " AND UserID = ? ", new String[] {drivingDay, eTrackMobileSharedPreferences.getCurrentUserID()});

                // If we have a found a record, update it else, insert it
                if (results.moveToFirst()) {
                    // update
                    // ALERT: Only update the DriverComments
                    ContentValues values = new ContentValues();
                    // key
                    values.put("DrivingDay", drivingDay);
                    // Only the comments change; other columns of an existing row are left as they
                    // are.
                    values.put("DriverComments", driverComments);
                    // update it
                    database.update("GetDriverDailyLog", values, "DrivingDay" + " = ?" + " AND UserID = ? ",
                            new String[] {drivingDay, eTrackMobileSharedPreferences.getCurrentUserID()});
                } else {
                    // insert
                    // ALERT: Only insert the DriverComments
                    ContentValues values = new ContentValues();
                    // key
                    values.put("DrivingDay", drivingDay);
                    values.put("DriverComments", driverComments);
                    // A new row holds just these three columns, keyed by day and current user ID.
                    values.put("UserID", eTrackMobileSharedPreferences.getCurrentUserID());
                    // insert it
                    database.insert("GetDriverDailyLog", null, values);
                }

                // cleanup the cursor
                results.close();
            }catch(Exception e){
                // A local save failure overwrites the message at index 0, so onPostExecute reports
                // an error even if the network call succeeded.
                resultArrayList.set(0, getString(R.string.UpdateComments_Error_Saving_Log) + e.toString());
            }

			return resultArrayList;
		}
	}

	/**
	 * Loads today's log: doInBackground sets drivingDay and calls the service, then onPostExecute
	 * reads the matching local row into the edit box.
	 */
	class getDriverDailyLog_Mult extends
		AsyncTask<String, Void, ArrayList<String>> {
		@Override
		protected void onPostExecute(ArrayList<String> pReturn) {
			String returnMsg = pReturn.get(0);
			String returnCode = pReturn.get(1);
			boolean Error = false;

                // The local table is read only when the service reports success with "." or ".D".
                if (".".equals(returnMsg) || ".D".equals(returnMsg)) {
				Cursor result = null;
				try {

					// read the stored log for this day and user
                    result = database.rawQuery("SELECT * FROM GetDriverDailyLog WHERE DrivingDay = ?"
                            + " AND UserID = ? ", new String[] {drivingDay, eTrackMobileSharedPreferences.getCurrentUserID()});

					// If we have found a record, show its comments
					if (result.moveToFirst()) {
						// get driver comments
						driverComments = result.getString(result.getColumnIndex("DriverComments"));
						//display comments
						driverCommentsEditText.setText(driverComments);
					}
					result.close();
				} catch (Exception e) {
					// A read failure turns into an error dialog carrying the exception text.
					Error = true;
					returnMsg = getString(R.string.UpdateComments_Error_Reading_Log) + e.toString();
				}
			} else {
				Error = true;
				// put up err message
			}

			progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
			if (!Error){
				// Marks the loaded text as unchanged from the stored comments.
				commentTextChanged = false;
			}else{
				if (returnMsg.length() == 0) {
					returnMsg = getString(R.string.GLOBAL_HTTP_ERROR);
				}
				if (!isConnectionDifficulty(returnMsg)) {
				AlertDialog myDialog = new AlertDialog.Builder(
						UpdateCommentsActivity.this).create();
				
				myDialog.setMessage(translateReturnMessage(getBaseContext(),
						returnMsg));
				myDialog.setButton(DialogInterface.BUTTON_NEUTRAL,
						getString(R.string.GLOBAL_Continue),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(final DialogInterface dialog, final int which) {
								// The screen closes only when HandleReturnCode returns true for
								// this code.
								if (RestUtilities.HandleReturnCode(
										returnCode, UpdateCommentsActivity.this, eTrackMobileSharedPreferences)) {
									UpdateCommentsActivity.this.finish();
								}
							}// end onClick
						});
				myDialog.show();
				}
			}
		}

		@Override
		protected ArrayList<String> doInBackground(String... params) {

			// Initialize
			String endPoint = "GetDriverDailyLog_Mult";
			// Set today's date
			drivingDay = ETrackCertifiedUtilities.getCalendarDateNowAsString(eTrackMobileSharedPreferences.getDriverTimeZoneName());

			ArrayList<String> parameterArrayList = new ArrayList<String>();

			parameterArrayList.add(endPoint);
			parameterArrayList.add(deviceID);
			parameterArrayList.add(token);
			parameterArrayList.add(partnerID);
			parameterArrayList.add(clientID);
			parameterArrayList.add(driverID);
			parameterArrayList.add(drivingDay);			
			// The order matches the update call except that no comments are sent.
			parameterArrayList.add(loginName);	
			
			String serviceUrl = "";

			serviceUrl = RestUtilities.BuildRestURL(parameterArrayList);
			// the URL carries the token, so only the endpoint is logged
			Log.d(LOG_TAG, "In getDriverDailyLog: Endpoint: "  + endPoint);

			ArrayList<String> resultArrayList = new ArrayList<String>();
			// Unlike the update call, the driving day is passed as an extra argument.
			resultArrayList = RestUtilities.ExecuteDisconnectedUrl(
					getBaseContext(), serviceUrl, endPoint, drivingDay);
			return resultArrayList;
		}

	}


}
