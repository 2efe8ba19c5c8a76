/*
 * Shows the current user's GPS troubleshooting records, newest first, in a list, with navigation
 * buttons to the diagnostics menu and the dashboard. On each resume a progress dialog appears and
 * an AsyncTask builds a REST URL from the endpoint name and session identifiers, then passes it to
 * RestUtilities.ExecuteDisconnectedUrl off the UI thread. When the task finishes on the UI thread,
 * the dialog is dismissed and processGetRS_GPSUnitTroubleshootingList reloads the list from the
 * local GetRSGPSUnitTroubleshootingList table. That method refills dataFeedArray, the list
 * instance the adapter also holds, and then notifies the adapter.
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
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ats.etrackcertified.util.ETrackCertifiedUtilities;
import com.ats.etrackcertified.util.RestUtilities;

import java.util.ArrayList;
import java.util.List;

public class DataFeedActivity extends BaseActivity {

	private static final String TAG = "InspectionsActivity";
	private String tripStartDate = "";
	private String tripEndDate = "";
	private String TripNumber = "";
	private String VehicleID = "";
	private Button btnDiagnostics = null;
	private Button btnDashboard = null;
	private ListView dataFeedListView = null;
	private TextView tvEmpty = null;
	private TextView tvEmptyMessage = null; 
	private DataFeedAdapter dataFeedAdapter;
	/**
	 * This exact list object is handed to DataFeedAdapter in onCreate, so refreshes must clear and
	 * refill it in place; assigning a new list here would leave the adapter showing the old one.
	 */
	List<DataFeedObject> dataFeedArray = new ArrayList<DataFeedObject>();
	private ProgressDialog progressDialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_data_feed);
	    database = ETrackCertifiedApplication.getDatabase();
	    
	    //// Screen Components ////
	    btnDiagnostics = (Button) findViewById(R.id.btnDiagnostics);
	    btnDashboard = (Button) findViewById(R.id.btnDashboard);
	    dataFeedListView = (ListView) findViewById(R.id.lvdatafeed);
	    tvEmpty = (TextView) findViewById(R.id.tvEmptyDataFeed);
	    tvEmptyMessage = (TextView) findViewById(R.id.tvEmptyMessage);
	    //Screen headers
	    tvHeaderWelcome = (TextView)findViewById(R.id.tvHeaderWelcome);
	    tvHeaderCurrentStatus = (TextView)findViewById(R.id.tvHeaderCurrentStatus);
	    tvHeaderPageTitle = (TextView)findViewById(R.id.tvHeaderPageTitle);
	    tvHeaderDateTime = (TextView)findViewById(R.id.tvHeaderDateTime);
	    tvHeaderDriver = (TextView)findViewById(R.id.tvHeaderDriver);
	    tvHeaderCoDriver = (TextView)findViewById(R.id.tvHeaderCoDriver);
	    tvHeaderFMCSAValue = (TextView)findViewById(R.id.tvFMCSAValue);
	    mySHM = new ScreenHeaderManagerNew(this, tvHeaderWelcome, tvHeaderCurrentStatus, tvHeaderPageTitle, tvHeaderDateTime, tvHeaderDriver, tvHeaderCoDriver, tvHeaderFMCSAValue, 61);
	    mySHM.setTimezoneAbbreviation(eTrackMobileSharedPreferences.getDriverTZAbbreviation());
		mySHM.seteTrackMobileSharedPreferences(eTrackMobileSharedPreferences);
	    mySHM.start();
		mySHM.updateCurrentStatus();
	    
	    ////Button Clicks ////	    
	    btnDiagnostics.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent(DataFeedActivity.this, DiagnosticsMenuActivity.class);
				// CLEAR_TOP removes any activities stacked above an existing diagnostics menu, and
				// finish() drops this screen, so back does not return here.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				DataFeedActivity.this.startActivity(intent);
				DataFeedActivity.this.finish();
			}
		});
	    
	  btnDashboard.setOnClickListener(new View.OnClickListener() {
		  @Override
		  public void onClick(View arg0) {
			  Intent intent = new Intent(DataFeedActivity.this, MainMenuActivity.class);
			  intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			  DataFeedActivity.this.startActivity(intent);
			  DataFeedActivity.this.finish();
		  }
	  });
	  
	  //set adapter for data feed list
	  dataFeedAdapter = new DataFeedAdapter(this, dataFeedArray);
	  dataFeedListView.setAdapter(dataFeedAdapter);	
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.data_feed, menu);
		return true;
	}

	@Override
	public void onResume() {
	    super.onResume();

	    myScreenName = getString(R.string.GLOBAL_Data_Feed); 
  	setHeader(myScreenName);
	    
	    // The dialog is shown before the task starts and dismissed in onPostExecute, and each
	    // resume starts a fresh task, so returning to this screen always fetches again.
	    progressDialog = ETrackCertifiedUtilities.progressDialogShow(this, progressDialog, getString(R.string.GLOBAL_Getting_Records));
		  new getRS_GPSUnitTroubleshootingList().execute();	     	    
	}
	
	
	class getRS_GPSUnitTroubleshootingList extends AsyncTask<String, Void, ArrayList<String>> {
		protected ArrayList<String> doInBackground(final String... args) {

			final String endPoint = "GetRS_GPSUnitTroubleshootingList";
			// Entries go to BuildRestURL in this order, with the endpoint name first, followed by
			// partner, client, driver, login, device and token.
			ArrayList<String> parameterArrayList = new ArrayList<String>();
			parameterArrayList.add(endPoint);
			parameterArrayList.add(partnerID);
			parameterArrayList.add(clientID);
			parameterArrayList.add(driverID);
			parameterArrayList.add(loginName);
			parameterArrayList.add(deviceID);
			parameterArrayList.add(token);

			String url = RestUtilities.BuildRestURL(parameterArrayList);
			Log.d(TAG, "In getRS_GPSUnitTroubleshootingList: Url: " + url);
			
			ArrayList<String> pReturn = new ArrayList<String>();

			// Whatever list this returns is handed unchanged to onPostExecute on the UI thread.
			pReturn = RestUtilities.ExecuteDisconnectedUrl(getBaseContext(), url, endPoint);
			return pReturn;
		}

		protected void onPostExecute(final ArrayList<String> pReturn) {
			
			// Reading indexes 0 and 1 requires at least two entries; a shorter list throws here,
			// before the progress dialog is dismissed.
			String returnCode = pReturn.get(0);
			String serverMessage = pReturn.get(1);
			
			// The helper returns the dialog reference to keep, so its result is stored back into
			// the field.
			progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);

			// the disconnected call is always treated as successful
			String returnMsg = ".";
			boolean error;
			if (!".".equals(returnMsg) && !".D".equals(returnMsg)) {
				error = true;
			} else {
				error = false;
				processGetRS_GPSUnitTroubleshootingList();
			}

			// An alert appears only for an error that isn't a connection difficulty, and its
			// neutral button just closes it.
			if (error && !isConnectionDifficulty(returnMsg)) {
				AlertDialog myDialog = new AlertDialog.Builder(DataFeedActivity.this).create();
				myDialog.setMessage(BaseActivity.translateReturnMessage(getBaseContext(),
						returnMsg));
				myDialog.setButton(DialogInterface.BUTTON_NEUTRAL,
						getString(R.string.GLOBAL_OK),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
							}
						});
				myDialog.show();
			}
		}
	}
	
	
	
	/**
	 * Runs on the UI thread and reads only the local table, not the server reply, so it lists
	 * whatever rows are stored there for this user.
	 */
	public void processGetRS_GPSUnitTroubleshootingList() {
		
		//clear data feed array
		dataFeedArray.clear();
		
		try { //read data from new table and formulate screen display lines
			// UserID is bound through sqlArgs rather than concatenated, and ISODateTime DESC puts
			// the newest record at the top of the list.
			String tripSelectSQL = "SELECT * " + "FROM " + "GetRSGPSUnitTroubleshootingList";
			tripSelectSQL += " WHERE UserID = ? ";
			tripSelectSQL += " ORDER BY ISODateTime DESC";
		
			String[] sqlArgs = { eTrackMobileSharedPreferences.getCurrentUserID() };
			
			Cursor cursorTrip = database.rawQuery(tripSelectSQL, sqlArgs);
		
			// Each row's five columns are read by name and become one DataFeedObject, in query
			// order.
			while(cursorTrip.moveToNext()) {
				
				String recordNumber = cursorTrip.getString(cursorTrip.getColumnIndex("RestRecordNumber"));
				
				String dateTime = cursorTrip.getString(cursorTrip.getColumnIndex("DriverDateTime"));
				
				String city = cursorTrip.getString(cursorTrip.getColumnIndex("GPSCity"));
				
				String state = cursorTrip.getString(cursorTrip.getColumnIndex("GPSState"));
				
				String event = cursorTrip.getString(cursorTrip.getColumnIndex("GPSEventName"));
				
				DataFeedObject datafeedObj = new DataFeedObject(recordNumber, dateTime, city, state, event);			
				dataFeedArray.add(datafeedObj);
			}//while
			cursorTrip.close();  
		} catch (Exception e) {
			Log.d(TAG, "Exception (M01): " + e.toString());
			  String errorMessage = "Error reading records: " + e.toString();
		}
		
		// This sits after the try block so the list is redrawn even when reading failed.
		dataFeedAdapter.notifyDataSetChanged();
		
		//set empty view
		if (dataFeedArray.isEmpty()) {
			tvEmpty.setVisibility(View.VISIBLE);
		} else {
			tvEmpty.setVisibility(View.INVISIBLE);
		}

	}
}
