/*
 * Shows one driving day's certification details, its duty events and its daily log image for the
 * current user, and records the driver's Agree or Not Ready answer for that day. Each onResume
 * starts a chain on the progress dialog: the certification-records call runs first, then the local
 * tables are read into the header fields and list, then the log image call runs, and for today's
 * day the designated-driver call runs last. The dialog is dismissed by whichever step ends the
 * chain. The save task hands off to processSave_DriverCertificationLog, which routes the driver
 * onward. The day key, transaction time, logout flag and DateToday are fields shared by all these
 * steps.
 */
package com.ats.etrackcertified;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ats.etrackcertified.util.ETrackCertifiedUtilities;
import com.ats.etrackcertified.util.RestUtilities;

import java.util.ArrayList;
import java.util.List;

/**
 * Fields such as database, eTrackMobileSharedPreferences, loginName, token, deviceID, partnerID,
 * clientID, driverID, mySHM and the header TextViews are used here without being declared, so they
 * come from BaseActivity or its ancestors.
 */
public class DutyStatusDetailActivity extends BaseActivity {
	
	String DateEarliest;
	String TAG = "DutyStatusDetailActvty";
	
	private Button btnAgree = null;
	private Button btnNotReady = null;
	private Button btnHOSRecap;
	private Button btnEmailLogs;
	private Button btnViewLogs;
	private Button btnComments;
	private Button btnDutyStatus;
	private Button btnDashboard;

	private ListView dutyStatusListView = null;
	private DutyStatusDetailAdapter dutyStatusAdapter;
	private TextView tvEmpty = null;
	private TextView tvEmptyMessage = null;	
	/**
	 * This is the same list instance the adapter was built with, so it is cleared and refilled in
	 * place. Assigning a new list would leave the adapter showing the old one.
	 */
	List<DutyStatusDetailObject> dutyStatusArray = new ArrayList<DutyStatusDetailObject>();
	/**
	 * One reference is shared by every task. Each show and dismiss stores the returned value back
	 * here, so the step that ends a chain dismisses the dialog that the chain's first step opened.
	 */
	private ProgressDialog progressDialog = null;
	
	private ImageView ddlImageView;
	/**
	 * This is the key for every local query and REST call on this screen. It is set only from the
	 * launching Intent's DrivingDay extra.
	 */
	String drivingDay = null;
	/**
	 * The Agree and Not Ready buttons set agreeString and notReadyString as a complementary
	 * "1"/"0" pair before each save. processSave_DriverCertificationLog later branches on
	 * agreeString alone.
	 */
	String agreeString = null;
	String notReadyString = null;
	/**
	 * This is the TransactionDateTime extra. It is sent with both REST calls and is part of the
	 * key used to delete the certified pending entry.
	 */
	String transactionDateTime = null;
	
	private TextView tvDrivingDay = null;
	private TextView tvCertificationType = null;
	private TextView tvCertifiedBy = null;
	private TextView tvCertifiedDateTime = null;
	private TextView tvCertificationText = null;
	private TextView tvCertifiedByLabel = null;
	private TextView tvCertifiedDateTimeLabel = null;
	
	private LinearLayout llCertificationButtons = null;
	
	/**
	 * Read from the extras and passed on to every return to DutyStatusActivity. When true, a
	 * finished certification run ends in logout instead of the main menu.
	 */
	private boolean logoutWhenDone = false;
	/**
	 * DateTimeToday and DateToday stay empty until the records have been processed. The image task
	 * and the save path both compare drivingDay against DateToday.
	 */
	private String DateTimeToday = "";
	private String DateToday = "";
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_duty_status_detail);
		
		llCertificationButtons = (LinearLayout) findViewById(R.id.ds_llCertificationButtons);

		btnAgree = (Button) findViewById(R.id.btnAgree);
		btnNotReady = (Button) findViewById(R.id.btnNotReady);
		dutyStatusListView = (ListView) findViewById(R.id.lvDutyStatus);
		tvEmpty = (TextView) findViewById(R.id.tvEmptyDutyStatus);
		tvEmptyMessage = (TextView) findViewById(R.id.tvEmptyMessage); 
		btnHOSRecap = (Button)findViewById(R.id.btnHOSRecap);
		btnComments = (Button)findViewById(R.id.btnComments);
		btnEmailLogs = (Button)findViewById(R.id.btnEmailLogs);
		btnViewLogs = (Button)findViewById(R.id.btnViewLogs);
		btnDutyStatus = (Button)findViewById(R.id.btn24HourDutyStatus);
		btnDashboard = (Button)findViewById(R.id.btnDashboard);

		tvHeaderWelcome = (TextView) findViewById(R.id.tvHeaderWelcome);
        tvHeaderCurrentStatus = (TextView) findViewById(R.id.tvHeaderCurrentStatus);
        tvHeaderPageTitle = (TextView) findViewById(R.id.tvHeaderPageTitle);
        tvHeaderDateTime = (TextView) findViewById(R.id.tvHeaderDateTime);
        tvHeaderDriver = (TextView) findViewById(R.id.tvHeaderDriver);
        tvHeaderCoDriver = (TextView) findViewById(R.id.tvHeaderCoDriver);
        tvHeaderFMCSAValue = (TextView) findViewById(R.id.tvFMCSAValue);

		tvDrivingDay = (TextView) findViewById(R.id.tvds_drivingdaydisplay);
		tvCertificationType = (TextView) findViewById(R.id.tvds_certificationtypedisplay);
		tvCertifiedBy = (TextView) findViewById(R.id.tvds_certifiedbydisplay);
		tvCertifiedDateTime = (TextView) findViewById(R.id.tvds_certifieddatetimedisplay);
		tvCertifiedByLabel = (TextView) findViewById(R.id.tvds_certifiedby);
		tvCertifiedDateTimeLabel = (TextView) findViewById(R.id.tvds_certifieddatetime);
		tvCertificationText = (TextView) findViewById(R.id.tvCertificationText);
		ddlImageView = (ImageView)findViewById(R.id.imageDDLDutyStatus);

		database = ETrackCertifiedApplication.getDatabase();

		// The header manager receives the header views and is given its timezone abbreviation and
		// preferences before start() is called.
		mySHM = new ScreenHeaderManagerNew(this, tvHeaderWelcome, tvHeaderCurrentStatus, tvHeaderPageTitle, tvHeaderDateTime, 
				                                 tvHeaderDriver, tvHeaderCoDriver, tvHeaderFMCSAValue, 61);
        mySHM.setTimezoneAbbreviation(eTrackMobileSharedPreferences.getDriverTZAbbreviation());
		mySHM.seteTrackMobileSharedPreferences(eTrackMobileSharedPreferences);
        mySHM.start();

		// Each navigation button opens its screen with FLAG_ACTIVITY_CLEAR_TOP. Only the Dashboard
		// button also finishes this activity.
		btnViewLogs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DutyStatusDetailActivity.this, ViewLogsActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});  
		
		btnHOSRecap.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DutyStatusDetailActivity.this, HosRecapActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});  
		
		btnEmailLogs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DutyStatusDetailActivity.this, SendDriverLogsActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});  
		
		btnComments.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DutyStatusDetailActivity.this, UpdateCommentsActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});  
		
		// Passing LogoutWhenDone on keeps the logout-after-certification mode when the driver
		// returns to the day list.
		btnDutyStatus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DutyStatusDetailActivity.this, DutyStatusActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("LogoutWhenDone", logoutWhenDone);
				startActivity(intent);
			}
		});  
		
		btnDashboard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DutyStatusDetailActivity.this, MainMenuActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});  

		// Sets the agree pair ("1", "0") and opens the saving dialog. The save task's
		// onPostExecute dismisses that dialog on either outcome.
		btnAgree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				agreeString = "1";
				notReadyString = "0";
				progressDialog = ETrackCertifiedUtilities.progressDialogShow(DutyStatusDetailActivity.this, progressDialog, 
						   getString(R.string.DutyStatusDetail_Saving_Record));
				new save_DriverCertificationLog().execute();
			}
		});

		// Sets the reverse pair ("0", "1"). On success, processSave_DriverCertificationLog leaves
		// the pending entry in place and returns to the day list.
		btnNotReady.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				agreeString = "0";
				notReadyString = "1";
				progressDialog = ETrackCertifiedUtilities.progressDialogShow(DutyStatusDetailActivity.this, progressDialog, 
														   getString(R.string.DutyStatusDetail_Saving_Record));
				new save_DriverCertificationLog().execute();
			}
		});

		dutyStatusAdapter = new DutyStatusDetailAdapter(this, dutyStatusArray);
		dutyStatusListView.setAdapter(dutyStatusAdapter);
		// Asks the parent not to intercept touches so the list can scroll inside a scrolling
		// parent. Returning false lets the ListView still handle the event itself.
		dutyStatusListView.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
		
		// The certified-by and certified-time fields and their labels are hidden here, and nothing
		// in this class makes them visible again.
		tvCertifiedBy.setVisibility(View.GONE);
		tvCertifiedDateTime.setVisibility(View.GONE);
		tvCertifiedByLabel.setVisibility(View.GONE);
		tvCertifiedDateTimeLabel.setVisibility(View.GONE);

		// The extras are read at the end of onCreate. This is safe because onResume, which starts
		// the first refresh using drivingDay, always runs after onCreate.
		Bundle extras = getIntent().getExtras();
		if (extras != null){
			drivingDay = extras.getString("DrivingDay");
			transactionDateTime = extras.getString("TransactionDateTime");
			logoutWhenDone = extras.getBoolean("LogoutWhenDone");
		}
		Log.i(TAG, "Detail LogoutWhenDone " + logoutWhenDone);
	}
	
	/**
	 * Because onResume calls this, the screen reloads every time the driver comes back from a
	 * screen opened above it.
	 */
	private void refreshScreen(){

		progressDialog = ETrackCertifiedUtilities.progressDialogShow(DutyStatusDetailActivity.this, progressDialog, getString(R.string.GLOBAL_Getting_Records));
		new getRS_CertificationRecords_Mult().execute();

	}
	
	@Override
	public void onResume() {
		
		super.onResume();		
		myScreenName = getString(R.string.GLOBAL_24_Hour_Duty_Status);
		setHeader(myScreenName);
		
		refreshScreen();
	}
	
	/**
	 * Runs from the records task's onPostExecute. It works only from local tables and then starts
	 * the image task, which continues the progress-dialog chain.
	 */
	public void processGetRS_CertificationRecords_Mult(){
		/*
		 *  Fill in the Certification Fields
		 */
		try{
			Log.i(TAG, "DrivingDay " + drivingDay);
			Cursor cursor = database.rawQuery("SELECT * FROM GetDriverCertificationLog WHERE DrivingDay = ?" + " AND UserID = ? ", 
			        		new String[]{drivingDay, eTrackMobileSharedPreferences.getCurrentUserID()});
			
	       	// Only the first matching row is used. If no row exists, the fields and button
	       	// visibility keep whatever they showed before.
	       	if(cursor.moveToNext()){
        		String localDrivingDay = cursor.getString(cursor.getColumnIndex("DrivingDay"));
        		String certificationType = cursor.getString(cursor.getColumnIndex("CertificationType"));

        		cursor.getString(cursor.getColumnIndex("CertifiedBy"));
				cursor.getString(cursor.getColumnIndex("CertifiedDateTime"));
				
        		// Reformats the stored date using the MM/dd/yyyy pattern for reading and M/d/yyyy
        		// for display, so a stored month of 03 and day of 05 show as 3 and 5.
        		tvDrivingDay.setText(ETrackCertifiedUtilities.getDateTimeWithFormats(localDrivingDay, "MM/dd/yyyy", "M/d/yyyy"));
        		// A null type makes findStringResource throw. The surrounding try then skips the
        		// rest of this block, but the event list below is still filled.
        		tvCertificationType.setText(findStringResource(certificationType));

        		// The check uses the raw stored value, not the translated label. For a Review Only
        		// day the certification text and the Agree/Not Ready buttons are hidden, so no
        		// save can start.
        		if(certificationType.equals("Review Only")){
					tvCertificationText.setVisibility(View.GONE);
					llCertificationButtons.setVisibility(View.GONE);
        		}
        		else {
					tvCertificationText.setVisibility(View.VISIBLE);
					llCertificationButtons.setVisibility(View.VISIBLE);
        		}
	       	}
	       	cursor.close();
		} catch (Exception e) {
			Log.d(TAG, "Exception (M01): " + e.toString());
		}
		
		/*
		 *  Fill in the listview with all the items
		 */
		dutyStatusArray.clear();
		try{
			// The events are sorted by ISODateTime in the query because the display string built
			// below is time-only and could not be sorted correctly.
			Cursor cursor = database.rawQuery("SELECT * FROM GetRS_DriverEvents WHERE DrivingDay = ? "
												+ " AND UserID = ? "
											    + " ORDER BY ISODateTime ASC", 
									 new String[]{drivingDay, eTrackMobileSharedPreferences.getCurrentUserID()});
		       	while(cursor.moveToNext()){
	        		String eventDateTime = cursor.getString(cursor.getColumnIndex("EventDateTime"));
	        		String geoLocation = cursor.getString(cursor.getColumnIndex("GeoLocation"));
	        		String odometer = cursor.getString(cursor.getColumnIndex("Odometer"));
	        		String engineHours = cursor.getString(cursor.getColumnIndex("EngineHours"));
	        		String eventStatus = cursor.getString(cursor.getColumnIndex("EventStatus"));
	        		String origin = cursor.getString(cursor.getColumnIndex("Origin"));
					String uTCOffsetHours = cursor.getString(cursor.getColumnIndex("UTCOffsetHours"));
					String eventSequenceID = cursor.getString(cursor.getColumnIndex("EventSequenceID"));

	        		// Shortens the timestamp to hour, minute and AM/PM and appends the stored
	        		// UTCOffsetHours in parentheses. For example, 02:15:30 PM with offset -5
	        		// displays as "02:15 PM (-5)".
	        		eventDateTime = ETrackCertifiedUtilities.getDateTimeWithFormats(eventDateTime, "MM/dd/yyyy hh:mm:ss a", "hh:mm a");
					eventDateTime = eventDateTime + " (" + uTCOffsetHours + ")";
					
	        		dutyStatusArray.add(new DutyStatusDetailObject(eventSequenceID, eventDateTime, geoLocation, odometer, engineHours, eventStatus, origin));
		      	}
		      	cursor.close();
			} catch (Exception e) {
				Log.d(TAG, "Exception (M01): " + e.toString());
			}

		// The adapter is notified even if the query threw, so the list shows whatever rows were
		// added before the failure.
		dutyStatusAdapter.notifyDataSetChanged();
		
		if (dutyStatusArray.isEmpty()) {
			tvEmpty.setVisibility(View.VISIBLE);
		} else {
			tvEmpty.setVisibility(View.GONE);
		}

		/*
		 * Today's date in the driver's time zone
		 * 
		 */
		DateTimeToday = ETrackCertifiedUtilities.getCalendarDateTimeNowAsString(eTrackMobileSharedPreferences.getDriverTimeZoneName());
		// DateToday is derived from the current time in the driver's time zone and must be set
		// here, before the image task is started. That task and the save path both compare
		// drivingDay against it.
		DateToday = ETrackCertifiedUtilities.getDateOnlyAsString(DateTimeToday, 0);

		/*
		 * Layout FMCSA DDL
		 * 
		 */
		new getDriverDailyLogViewDrivingDayImageGraph().execute();

	}

	/**
	 * Runs only after the server accepted the save. Its three exits are the next pending day,
	 * logout, or the main menu.
	 */
	public void processSave_DriverCertificationLog(){
		
		if(agreeString.equals("1")){
			// The certified entry is removed from the pending list using day, transaction time and
			// user as the key. The remaining pending days other than today are then checked.
			try{
				// Certified, so remove this day from the pending certification list
				database.delete("GetRS_DriverCertificationList", 
								"DrivingDay = ? AND TransactionDateTime = ?" + " AND UserID = ? ", 
							     new String[]{drivingDay, transactionDateTime, eTrackMobileSharedPreferences.getCurrentUserID()});

				Cursor cursor = database.rawQuery("SELECT * FROM GetRS_DriverCertificationList WHERE DrivingDay != ?" + " AND UserID = ? ", 
										new String[]{DateToday, eTrackMobileSharedPreferences.getCurrentUserID()});
				
		        // Any remaining row sends the driver back to the day list to certify the next day,
		        // and this activity is finished.
		        if(cursor.moveToNext()){
					Intent intent = new Intent(DutyStatusDetailActivity.this, DutyStatusActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("LogoutWhenDone", logoutWhenDone);
					startActivity(intent);
					cursor.close();
					finish();
		        }
		        else {
		        	// With no other days pending, logout mode logs out only when
		        	// RestUtilities.CheckRemainingUploads() reports zero. Otherwise a dialog is
		        	// shown and the driver stays on this screen.
		        	if (logoutWhenDone){
		        		if (RestUtilities.CheckRemainingUploads() == 0){
		        			progressDialog = ETrackCertifiedUtilities.progressDialogShow(DutyStatusDetailActivity.this, progressDialog, getString(R.string.GLOBAL_PleaseWait));
		        			new getUserLogout().execute();
		        		}
		        		else{
		        			AlertDialog myDialog = new AlertDialog.Builder(DutyStatusDetailActivity.this).create();
							myDialog.setMessage(getString(R.string.GLOBAL_Cannot_Logout_Upload));
							// The OK button does nothing beyond closing the dialog, so the driver
							// remains here and can leave by other means.
							myDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
								}
							});
							myDialog.show();
		        		}
		        	}
		        	else{
				        /// send back to the main menu page
				        Intent intent = new Intent(DutyStatusDetailActivity.this, MainMenuActivity.class);
				        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				        startActivity(intent);
				        finish();
		        	}
		        }
		       	cursor.close();
			} catch (Exception e) {
				Log.d(TAG, "Exception (M01): " + e.toString());
			}
		}
		else{
			// The Not Ready path deletes nothing, so the day stays in the pending list that
			// DutyStatusActivity shows.
			Intent intent = new Intent(DutyStatusDetailActivity.this, DutyStatusActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("LogoutWhenDone", logoutWhenDone);
			startActivity(intent);
			finish();
		}
		
	}

	/*
	 * ASYNCTASKS
	 * 
	 */
	
	class save_DriverCertificationLog extends AsyncTask<String, Void, ArrayList<String>> {

		/**
		 * The parameters are positional, and their order is specific to this endpoint. The other
		 * tasks send the same values in different orders, so keep each list aligned with its own
		 * endpoint.
		 */
		@Override
		protected ArrayList<String> doInBackground(String... params) {
			
			String endPoint = "Save_DriverCertificationLog3";
			ArrayList<String> ParameterArrayList = new ArrayList<String>();
			ParameterArrayList.add(endPoint);
			ParameterArrayList.add(loginName);
			ParameterArrayList.add(deviceID);
			ParameterArrayList.add(token);
			ParameterArrayList.add(partnerID);
			ParameterArrayList.add(clientID);
			ParameterArrayList.add(driverID);
			ParameterArrayList.add(drivingDay);
			ParameterArrayList.add(agreeString);
			ParameterArrayList.add(notReadyString);
			ParameterArrayList.add(transactionDateTime);
			String Url = RestUtilities.BuildRestURL(ParameterArrayList);
			Log.d(TAG, "In Save_DriverCertificationLog: Url: " + Url);
			ArrayList<String> returnStuff = new ArrayList<String>();
			// The result is read in onPostExecute with the message at index 0 and the code at
			// index 1.
			returnStuff = RestUtilities.ExecuteDisconnectedUrl(getBaseContext(), Url, endPoint);
			return returnStuff;
		}

		/**
		 * Only the messages "." and ".D" count as success. The dialog is dismissed first on both
		 * paths. Failures that isConnectionDifficulty recognises show no dialog here.
		 */
		protected void onPostExecute(ArrayList<String> returnStuff) {

			String returnMsg = returnStuff.get(0);
			String returnCode = returnStuff.get(1);
			boolean error = true; // assume an error
			
			progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);

			if (".".equals(returnMsg) || ".D".equals(returnMsg)){
				error = false;
			}
			if (!error) {
				processSave_DriverCertificationLog();
			}
			else{
				if (isConnectionDifficulty(returnMsg) == false){
					AlertDialog myDialog = new AlertDialog.Builder(DutyStatusDetailActivity.this).create();
					myDialog.setMessage(translateReturnMessage(getBaseContext(),returnMsg));
					myDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					myDialog.show();
				}
			}
		}
	}
	
	/**
	 * Fetches the certification records for the day. Its result is not inspected: the local tables
	 * are read whatever the call returned, and the progress dialog stays open for the next task.
	 */
	class getRS_CertificationRecords_Mult extends AsyncTask<String, Void, ArrayList<String>> {
		
		@Override
		protected ArrayList<String> doInBackground(String... params) {
			
			String endPoint = "GetRS_CertificationRecords_Mult";
			ArrayList<String> ParameterArrayList = new ArrayList<String>();
			ParameterArrayList.add(endPoint);
			ParameterArrayList.add(partnerID);
			ParameterArrayList.add(clientID);
			ParameterArrayList.add(driverID);
			ParameterArrayList.add(drivingDay);
			ParameterArrayList.add(loginName);
			ParameterArrayList.add(deviceID);
			ParameterArrayList.add(token);
			ParameterArrayList.add(transactionDateTime);
			
			String Url = RestUtilities.BuildRestURL(ParameterArrayList);
			Log.d(TAG, "In GetRS_CertificationRecords_Mult: Url: " + Url);
			ArrayList<String> returnStuff = new ArrayList<String>();
			returnStuff = RestUtilities.ExecuteDisconnectedUrl(getBaseContext(), Url, endPoint);
			return returnStuff;
		}

		protected void onPostExecute(ArrayList<String> returnStuff) {

			String returnData = returnStuff.get(0);
			String returnCode = returnStuff.get(1);
			// Because the message is fixed to ".", the success branch always runs and the error
			// branch below never does.
			String returnMsg = ".";	// forcing to no error
			boolean error = true; // assume an error
			
			if (".".equals(returnMsg) || ".D".equals(returnMsg)){
				error = false; // no error, treat .D as success
				processGetRS_CertificationRecords_Mult();
			}

			if (error) {
				progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
				if (isConnectionDifficulty(returnMsg) == false){
					AlertDialog myDialog = new AlertDialog.Builder(DutyStatusDetailActivity.this).create();
					myDialog.setMessage(translateReturnMessage(getBaseContext(),returnMsg));
					myDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					myDialog.show();
				}
			}
		}
	}

	/**
	 * Runs only when the day shown is today, as the last step of the refresh chain. It dismisses
	 * the dialog and, on success, redraws the header.
	 */
	class getDriverStatusDesignatedDriver extends AsyncTask<String, Void, ArrayList<String>> {
		
		@Override
		protected ArrayList<String> doInBackground(String... params) {
			
			String endPoint = "GetDriverStatusDesignatedDriver2";
			ArrayList<String> ParameterArrayList = new ArrayList<String>();
			ParameterArrayList.add(endPoint);
			ParameterArrayList.add(partnerID);
			ParameterArrayList.add(clientID);
			ParameterArrayList.add(driverID);
			ParameterArrayList.add(loginName);
			ParameterArrayList.add(eTrackMobileSharedPreferences.getDeviceID());
			ParameterArrayList.add(eTrackMobileSharedPreferences.getToken());
			
			String Url = RestUtilities.BuildRestURL(ParameterArrayList);
			Log.d(TAG, "In getDriverStatusDesignatedDriver: Url: " + Url);
			ArrayList<String> returnStuff = new ArrayList<String>();
			returnStuff = RestUtilities.ExecuteDisconnectedUrl(getBaseContext(), Url, endPoint);
			return returnStuff;
		}

		protected void onPostExecute(ArrayList<String> returnStuff) {

			String returnMsg = returnStuff.get(0);
			String returnCode = returnStuff.get(1);
			boolean error = true; // assume an error
			
			progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
			
			if (".".equals(returnMsg) || ".D".equals(returnMsg)) { 
				error = false; // no error, treat .D as success
			}
			
			if (!error) {
				setHeader(myScreenName);
			}
		}
	}
	
	
	/**
	 * Fetches the day's log image, unlike the other calls which take their values from fields.
	 * This task also passes drivingDay to ExecuteDisconnectedUrl.
	 */
	class getDriverDailyLogViewDrivingDayImageGraph extends AsyncTask<String, Void, ArrayList<String>> {
		
		@Override
		protected ArrayList<String> doInBackground(String... params) {
			Log.d(TAG, "In getDriverDailyLogViewDrivingDayImageGraph: doInBackground");
			
			String endPoint = "GetDriverDailyLogViewDrivingDayImageGraph";
			ArrayList<String> ParameterArrayList = new ArrayList<String>();
			ParameterArrayList.add(endPoint);
			ParameterArrayList.add(eTrackMobileSharedPreferences.getLoginName());
			ParameterArrayList.add(eTrackMobileSharedPreferences.getPartnerID());
			ParameterArrayList.add(eTrackMobileSharedPreferences.getClientID());
			ParameterArrayList.add(eTrackMobileSharedPreferences.getDriverID());
			ParameterArrayList.add(drivingDay);
			ParameterArrayList.add(eTrackMobileSharedPreferences.getToken());
			ParameterArrayList.add(eTrackMobileSharedPreferences.getDeviceID());
			String Url = RestUtilities.BuildRestURL(ParameterArrayList);
			Log.d(TAG, "In getDriverDailyLogViewDrivingDayImageGraph: Url: " + Url);

			ArrayList<String> returnStuff = new ArrayList<String>();
			returnStuff = RestUtilities.ExecuteDisconnectedUrl(getBaseContext(), Url, endPoint, drivingDay);
			return returnStuff;
		}

		protected void onPostExecute(ArrayList<String> returnStuff) {

			String returnMsg = returnStuff.get(0);
			final String returnCode = returnStuff.get(1);
			boolean error = true; // assume an error
			
			Log.d(TAG, "In getDriverDailyLogViewDrivingDayImageGraph: onPostExecute");

			// The image is read from the local table only after a successful call.
			if (".".equals(returnMsg) || ".D".equals(returnMsg)){
				error = false; 
				processGetDriverDailyLogViewDrivingDayImageGraph();
			}
			
			if (!error) {
				// For today, the designated-driver task dismisses the dialog. For any other day it
				// is dismissed here. Either way the dialog is dismissed once.
				if (drivingDay.equals(DateToday)){
					new getDriverStatusDesignatedDriver().execute();
				}
				else{
					progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
				}
			} 
			else {
				progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
				// An empty message is replaced with the generic HTTP error string before it is
				// translated for the dialog.
				if (returnMsg.length()==0){
					returnMsg = getString(R.string.GLOBAL_HTTP_ERROR);
				}
				if(!isConnectionDifficulty(returnMsg)){
					AlertDialog myDialog = new AlertDialog.Builder(DutyStatusDetailActivity.this).create();
					myDialog.setMessage(translateReturnMessage(getBaseContext(),returnMsg));
					myDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// returnCode is final so that this listener can capture it. It is
							// handled only when the driver presses OK.
							RestUtilities.HandleReturnCode(returnCode, DutyStatusDetailActivity.this, eTrackMobileSharedPreferences);
						}
					});
					myDialog.show();
				}
			}
		}
	}

	/**
	 * Loads the stored daily log image for the day and user into the image view.
	 */
	private void processGetDriverDailyLogViewDrivingDayImageGraph(){
		byte[] decodedImageString = null;
		String imageString = "";
		String graphString = "";
		
		try{
			Cursor cursor = database.rawQuery("SELECT * FROM GetDriverDailyLogViewDrivingDayImage WHERE DrivingDay = ?" + " AND UserID = ? ", 
					           new String[]{drivingDay, eTrackMobileSharedPreferences.getCurrentUserID()});
			Log.i(TAG, "Date: " + drivingDay);			
			
        		if(cursor.moveToFirst()){
        			Log.i(TAG, "Found ");
        			imageString = cursor.getString(cursor.getColumnIndex("ImageOfDDL"));
        			graphString = cursor.getString(cursor.getColumnIndex("GraphOfDDL"));

        			// Null columns become empty strings so the equals checks below cannot throw.
        			if (imageString == null){
        				imageString = "";
        			}
        			if (graphString == null){
        				graphString = "";
        			}
        			// Prefer the graph image when one is stored
        			if (graphString.equals("") == false){
    					decodedImageString = Base64.decode(graphString, Base64.DEFAULT);
        			}
        			else{
        				// Falls back to ImageOfDDL when no graph is stored. If both are empty,
        				// nothing decodes, decodeByteArray returns null and the view is cleared.
        				// Invalid Base64 throws and is logged by the catch.
        				decodedImageString = Base64.decode(imageString, Base64.DEFAULT);
        			}
	       			Bitmap decodedBitMap = BitmapFactory.decodeByteArray(decodedImageString, 0, decodedImageString.length);
	       			ddlImageView.setImageBitmap(decodedBitMap);
        		}
       		cursor.close();
		} catch (Exception e) {
			Log.d(TAG, "Exception (M01): " + e.toString());
		}

		return;
	}

	/**
	 * Maps the two known certification types to localized labels and returns any other value
	 * unchanged. A null argument throws.
	 */
	public String findStringResource(String labelName) {
		
		String returnLabelName = labelName;
		
 			if(labelName.equals("Certification")){
 				returnLabelName = getString(R.string.DutyStatusDetail_Certification);
 			}
 			else if(labelName.equals("Review Only")){
 				returnLabelName = getString(R.string.DutyStatusDetail_Review_Only);
 			}
 			
 			return returnLabelName;
	}

}// end of main class
