/*
 * Shows the current user's certification records as a list of driving days and opens a detail
 * screen for the tapped day. Each time the screen resumes, refreshScreen shows a progress dialog
 * and starts the getRS_DriverCertificationList task, which calls the REST endpoint off the UI
 * thread. onPostExecute then dismisses the dialog and, on success,
 * processGetRS_DriverCertificationList reloads the rows from the local database table for the
 * current user. The list, the adapter and the empty-state label all work from one ArrayList, which
 * is refilled in place before the adapter is notified. A row of buttons navigates to other
 * screens.
 */
package com.ats.etrackcertified;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ats.etrackcertified.util.ETrackCertifiedUtilities;
import com.ats.etrackcertified.util.RestUtilities;

import java.util.ArrayList;
import java.util.List;

public class DutyStatusActivity extends BaseActivity {

	String TAG = "DutyStatusActivity";
	private ListView dutyStatusListView = null;
    private TextView tvEmpty = null;
    private TextView tvEmptyMessage = null;
	/**
	 * Backing list shared by reference with dutyStatusAdapter and read by the row click handler;
	 * it is cleared and refilled in place, never replaced, so the adapter always sees the current
	 * rows.
	 */
	List <DutyStatusObject> dutyStatusArray = new ArrayList <DutyStatusObject> ();
	private DutyStatusAdapter dutyStatusAdapter;
	/**
	 * Shown by refreshScreen and dismissed in onPostExecute; the field is reassigned from each
	 * utility call's return value.
	 */
	private ProgressDialog progressDialog = null;

	// menu choice buttons
	private Button btnHOSRecap;
	private Button btnComments;
	private Button btnEmailLogs;
	private Button btnViewLogs;
	private Button btnDutyStatus;
	private Button btnDashboard;

	/**
	 * Taken from the launching intent's "LogoutWhenDone" extra and forwarded unchanged to the
	 * detail screen; stays false when the intent carries no extras.
	 */
	private boolean logoutWhenDone = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_duty_status);

		dutyStatusListView = (ListView) findViewById(R.id.lvDutyStatus);
		tvEmpty = (TextView) findViewById(R.id.tvEmptyDutyStatus);
		tvEmptyMessage = (TextView) findViewById(R.id.tvEmptyMessage);
        
		btnHOSRecap = (Button) findViewById(R.id.btnHOSRecap);
		btnComments = (Button) findViewById(R.id.btnComments);
		btnEmailLogs = (Button) findViewById(R.id.btnEmailLogs);
		btnViewLogs = (Button) findViewById(R.id.btnViewLogs);
		btnDutyStatus = (Button) findViewById(R.id.btn24HourDutyStatus);
		btnDashboard = (Button) findViewById(R.id.btnDashboard);

		// These header fields are inherited rather than declared here, and must be looked up
		// before the header manager below receives them.
		tvHeaderWelcome = (TextView) findViewById(R.id.tvHeaderWelcome);
		tvHeaderCurrentStatus = (TextView) findViewById(R.id.tvHeaderCurrentStatus);
		tvHeaderPageTitle = (TextView) findViewById (R.id.tvHeaderPageTitle);
		tvHeaderDateTime = (TextView) findViewById (R.id.tvHeaderDateTime);
		tvHeaderDriver = (TextView) findViewById(R.id.tvHeaderDriver);
		tvHeaderCoDriver = (TextView) findViewById(R.id.tvHeaderCoDriver);
		tvHeaderFMCSAValue = (TextView) findViewById(R.id.tvFMCSAValue);


		database = ETrackCertifiedApplication.getDatabase();

		mySHM = new ScreenHeaderManagerNew(this, 
				tvHeaderWelcome, 
				tvHeaderCurrentStatus,
				tvHeaderPageTitle,
				tvHeaderDateTime,
				tvHeaderDriver,
				tvHeaderCoDriver,
				tvHeaderFMCSAValue,
				61);
		mySHM.setTimezoneAbbreviation(eTrackMobileSharedPreferences.getDriverTZAbbreviation());
		mySHM.seteTrackMobileSharedPreferences(eTrackMobileSharedPreferences);
		mySHM.start();


		// Each menu button opens its screen with FLAG_ACTIVITY_CLEAR_TOP, so if that screen is
		// already in the task the activities above it are closed instead of a second copy being
		// stacked.
		btnViewLogs.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(DutyStatusActivity.this, ViewLogsActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				DutyStatusActivity.this.startActivity(intent);
			} });


		btnHOSRecap.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(DutyStatusActivity.this, HosRecapActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				DutyStatusActivity.this.startActivity(intent);
			} });

		btnEmailLogs.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(DutyStatusActivity.this, SendDriverLogsActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				DutyStatusActivity.this.startActivity(intent);
			} });

		btnComments.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(DutyStatusActivity.this, UpdateCommentsActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				DutyStatusActivity.this.startActivity(intent);
			} });

		// Relaunches this same screen; with CLEAR_TOP and no single-top flag the running instance
		// is finished and a new one created, which loads the list again.
		btnDutyStatus.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(DutyStatusActivity.this, DutyStatusActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				DutyStatusActivity.this.startActivity(intent);
			} });

		btnDashboard.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(DutyStatusActivity.this, MainMenuActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				DutyStatusActivity.this.startActivity(intent);
				// Unlike the other buttons, the dashboard button also finishes this activity
				// explicitly.
				DutyStatusActivity.this.finish();
			} });
		
		SecureOperation.ifEnabledSetInvisible(eTrackMobileSharedPreferences, btnComments);


        // The adapter keeps this same list object, so later changes to dutyStatusArray appear
        // after notifyDataSetChanged.
        dutyStatusAdapter = new DutyStatusAdapter(this, dutyStatusArray);  
        dutyStatusListView.setAdapter(dutyStatusAdapter);  
        
        dutyStatusListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
	    {
	    	@Override
			public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) 
			{

	    		// position indexes dutyStatusArray directly, which works because it is the
	    		// adapter's backing list.
	    		Log.i(TAG, "Header DrivingDay " + dutyStatusArray.get(position).getDrivingDay());
	    		Intent intent = new Intent(DutyStatusActivity.this, DutyStatusDetailActivity.class);
	    		  // Define the Intent and pass the Item and Value Chosen
	            intent.putExtra("DrivingDay", dutyStatusArray.get(position).getDrivingDay());
	            intent.putExtra("TransactionDateTime", dutyStatusArray.get(position).getTransactionDateTime());
	            // The flag read in onCreate is passed on so the detail screen receives the same
	            // value.
	            intent.putExtra("LogoutWhenDone", logoutWhenDone);
	            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	             
	            DutyStatusActivity.this.startActivity(intent);
		
	        }});

        Bundle extras = getIntent().getExtras();
        if(extras != null)
        {
        	// getBoolean yields false when the key is absent. This runs after the click listener
        	// is set, which is fine because the flag is read only when a row is tapped.
        	logoutWhenDone = extras.getBoolean("LogoutWhenDone");
        }
        Log.i(TAG, "Header LogoutWhenDone " + logoutWhenDone); 
        
	}
	
	/**
	 * Called from onResume, so every return to this screen fetches again; the dialog stays up
	 * until onPostExecute dismisses it.
	 */
	private void refreshScreen()
	{
		progressDialog = ETrackCertifiedUtilities.progressDialogShow(this, progressDialog, getString(R.string.GLOBAL_Getting_Records));
		new getRS_DriverCertificationList().execute();		
	}

	  @Override
	  public void onResume() 
	  {
	    super.onResume();

	    myScreenName = getString(R.string.GLOBAL_24_Hour_Duty_Status);
	    setHeader(myScreenName);
	    
	    refreshScreen();
	  }
	
	public void processGetRS_DriverCertificationList()
	{
		// Clearing first keeps a repeated refresh from appending duplicate rows.
		dutyStatusArray.clear();
		
		// Rows come from the local GetRS_DriverCertificationList table, filtered by the current
		// user ID, bound as a query argument, and sorted ascending by DrivingDayISO.
		try
		{
			// look for the records
			Cursor cursor = database.rawQuery("SELECT * FROM GetRS_DriverCertificationList" + 
										" WHERE UserID = ? " +
										" ORDER BY DrivingDayISO ASC",  
					        	new String[] {eTrackMobileSharedPreferences.getCurrentUserID()});

			// little object to hold the new instance data
			while (cursor.moveToNext()) 
			{	        
				String drivingDay = cursor.getString(cursor.getColumnIndex("DrivingDay"));
				String certificationType = cursor.getString(cursor.getColumnIndex("CertificationType"));
				String transactionDateTime = cursor.getString(cursor.getColumnIndex("TransactionDateTime"));
	        
	        
				DutyStatusObject ds = new DutyStatusObject(drivingDay, certificationType,transactionDateTime);
	        
				dutyStatusArray.add(ds);
			}

			// close the cursor
			cursor.close();
		}	

		catch (Exception e)
		{
			// A failure is only logged; rows read before it stay in the list and the adapter is
			// still notified below.
			Log.d(TAG, "Exception (M01): " + e.toString());
		}
		
        dutyStatusAdapter.notifyDataSetChanged();
        
        // An empty result shows the empty-state label; INVISIBLE, unlike GONE, keeps the label's
        // layout space when hidden.
        if(dutyStatusArray.isEmpty())
        {
        	tvEmpty.setVisibility(View.VISIBLE);
        }
        else
        {
        	tvEmpty.setVisibility(View.INVISIBLE);
        }
        
	}
	
	//==============================================================
	//****************** START asynctask code ***********************
	//==============================================================
	class getRS_DriverCertificationList extends AsyncTask<String, Void, ArrayList<String>> 
	{
		/**
		 * Runs off the UI thread: builds the request URL from the endpoint name followed by the
		 * partner, client, driver, login, device and token values, executes it, and hands the
		 * result list to onPostExecute.
		 */
		@Override
		protected ArrayList<String> doInBackground(String... params) 
		{
			String endPoint = "GetRS_DriverCertificationList";

			// create Arraylist and add parameters
			ArrayList <String> parameterArrayList = new ArrayList <String> ();	        	
			parameterArrayList.add(endPoint);
			parameterArrayList.add(partnerID);
			parameterArrayList.add(clientID);
			parameterArrayList.add(driverID);
			parameterArrayList.add(loginName);
			parameterArrayList.add(deviceID);
			parameterArrayList.add(token);

			String urlString = RestUtilities.BuildRestURL(parameterArrayList);   		
			Log.d(TAG, "In GetRS_DriverCertificationList: Url: " + urlString);		

			ArrayList <String> pReturn = RestUtilities.ExecuteDisconnectedUrl(getBaseContext(), urlString, endPoint);

			return pReturn;

		}

		/**
		 * Runs on the UI thread. pReturn must hold at least two entries, since items 0 and 1 are
		 * read.
		 */
		@Override
		protected void onPostExecute(ArrayList<String> pReturn)
		{
			@SuppressWarnings("unused")
			String pRefresh = pReturn.get(0);
			@SuppressWarnings("unused")
			String pJSONReturn = pReturn.get(1);

			progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);

			String returnMsg = ".";
			boolean error;

			if(!".".equals(returnMsg) && !".D".equals(returnMsg)) // success returns "."  or .D"
			{
				error = true;
			}
			else
			{
				// received records successfully, put on listview
				error = false;
				// On success the list is rebuilt from the local table, not from the values in
				// pReturn.
				processGetRS_DriverCertificationList();
			}

			// An error raises a dialog only when isConnectionDifficulty rejects the message; the
			// OK button only closes it.
			if(error && !isConnectionDifficulty(returnMsg))
			{
				final AlertDialog myDialog = new AlertDialog.Builder(DutyStatusActivity.this).create();
				myDialog.setMessage(translateReturnMessage(getBaseContext(), returnMsg));
				myDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int which) {
				    }
				});
				myDialog.show();					
			}
			return;		
		}
	}
	
	
}
