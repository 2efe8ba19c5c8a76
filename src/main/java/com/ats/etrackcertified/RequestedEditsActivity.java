/*
 * Shows the requested log edits for the current user as a list, read from a local table after each
 * remote call. onResume shows a progress dialog and starts getRS_RequestedEdits, whose
 * doInBackground calls the GetRS_RequestedEdits REST action off the main thread. onPostExecute
 * then dismisses the dialog and runs processGetRS_RequestedEdits on the main thread. That method
 * refills requestedEditsArray from the database; this is the same list object the adapter draws
 * from, so clearing it, refilling it and then notifying the adapter keeps the rows in step.
 * Tapping a row opens a detail screen with that record's fields as extras.
 */
package com.ats.etrackcertified;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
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

public class RequestedEditsActivity extends BaseActivity {
	private static final String TAG = "RequestedEditsActivity";

	private Button btnDriverLogs = null;
	private Button btnDashboard = null;
	private ListView requestedEditsListView = null;
	private RequestedEditsAdapter requestedEditsAdapter;
	private TextView tvEmpty = null;
	private TextView tvEmptyMessage = null;
	
	/**
	 * The adapter holds this same reference, so the list must be changed in place rather than
	 * reassigned.
	 */
	List<RequestedEditsObject> requestedEditsArray = new ArrayList<RequestedEditsObject>();
	
	private ProgressDialog progressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_requested_edits);
		
		database = ETrackCertifiedApplication.getDatabase();
			
		// Assign buttons:
		btnDriverLogs = (Button) findViewById(R.id.btnDriverLogs);
		btnDashboard = (Button) findViewById(R.id.btnDashboard);		
		
		// Assign list view:
		requestedEditsListView = (ListView) findViewById(R.id.lvRequestedEdits);
		tvEmpty = (TextView) findViewById(R.id.tvEmptyRequestedEdits);
		tvEmptyMessage = (TextView) findViewById(R.id.tvEmptyMessage);
		
		tvHeaderWelcome = (TextView) findViewById(R.id.tvHeaderWelcome);
		tvHeaderCurrentStatus = (TextView) findViewById(R.id.tvHeaderCurrentStatus);
		tvHeaderPageTitle = (TextView) findViewById(R.id.tvHeaderPageTitle);
		tvHeaderDateTime = (TextView) findViewById(R.id.tvHeaderDateTime);
		tvHeaderDriver = (TextView) findViewById(R.id.tvHeaderDriver);
		tvHeaderCoDriver = (TextView) findViewById(R.id.tvHeaderCoDriver);
		tvHeaderFMCSAValue = (TextView)findViewById(R.id.tvFMCSAValue);
	
		mySHM = new ScreenHeaderManagerNew(this, tvHeaderWelcome, tvHeaderCurrentStatus, tvHeaderPageTitle, 
												tvHeaderDateTime, tvHeaderDriver, tvHeaderCoDriver, tvHeaderFMCSAValue, 61);
		mySHM.setTimezoneAbbreviation(eTrackMobileSharedPreferences.getDriverTZAbbreviation());
		mySHM.seteTrackMobileSharedPreferences(eTrackMobileSharedPreferences);
		mySHM.start();
		mySHM.updateCurrentStatus();
		
		// Attach Listeners:
		btnDriverLogs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Go to Driver Logs menu:
				Intent intent = new Intent(RequestedEditsActivity.this, DriverLogsMenuActivity.class);
				// With FLAG_ACTIVITY_CLEAR_TOP, an existing DriverLogsMenuActivity in the task is
				// brought forward and the activities above it are closed; finish also closes this
				// one.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
	    });
		
		btnDashboard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Main Menu:
				Intent intent = new Intent(RequestedEditsActivity.this, MainMenuActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
	    });
		
		// Initialize adapter for list view:
		requestedEditsAdapter = new RequestedEditsAdapter(this, requestedEditsArray);
		requestedEditsListView.setAdapter(requestedEditsAdapter);
		requestedEditsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    @Override
		    public void onItemClick(AdapterView<?> listView, View view, int position, long id) {
		        Intent intent = new Intent(RequestedEditsActivity.this, RequestedEditsDetailActivity.class);
				// position indexes requestedEditsArray directly, which works because the adapter
				// shows that same list in the same order. Each field travels under a key matching
				// its column name.
				intent.putExtra("StatusChangeDateTime", requestedEditsArray.get(position).getStatusChangeDateTime());
				intent.putExtra("DutyStatusName", requestedEditsArray.get(position).getDutyStatusName());
				intent.putExtra("ManualChangeReason", requestedEditsArray.get(position).getManualChangeReason());	
				intent.putExtra("LocationFromDriver", requestedEditsArray.get(position).getLocationFromDriver());	
				intent.putExtra("MessageToDriver", requestedEditsArray.get(position).getMessageToDriver());	
				intent.putExtra("RequestedBy", requestedEditsArray.get(position).getRequestedBy());	
				
				intent.putExtra("SequenceNumber", requestedEditsArray.get(position).getSequenceNumber());	

				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
		    }
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// The header title is reset on every resume.
		myScreenName = this.getString(R.string.GLOBAL_Requested_Edit);
		setHeader(myScreenName);
		
		// The dialog is shown before the task starts and dismissed in onPostExecute. Records are
		// fetched again on every resume, not only on first creation.
		progressDialog = ETrackCertifiedUtilities.progressDialogShow(this, progressDialog, this.getString(R.string.GLOBAL_Getting_Records));
		new getRS_RequestedEdits().execute();
	}
	
	public void processGetRS_RequestedEdits() {
		// Cleared first so that a reload never duplicates rows. If the query fails, the list keeps
		// whatever rows were added before the exception.
		requestedEditsArray.clear();
		
		// Get the records from the database:
		try {
			// Only rows whose UserID matches the current user are read, oldest first by
			// ISODateTime. The user ID is bound as a parameter rather than joined into the SQL.
			Cursor results = database.rawQuery("SELECT * FROM GetRS_RequestedEdits" + " WHERE UserID = ? " + " ORDER BY ISODateTime ASC", 
						new String[] { eTrackMobileSharedPreferences.getCurrentUserID() });
			while(results.moveToNext()) {
				String statusChangeDateTime = results.getString(results.getColumnIndex("StatusChangeDateTime"));
				String dutyStatusName = results.getString(results.getColumnIndex("DutyStatusName"));	
				String manualChangeReason = results.getString(results.getColumnIndex("ManualChangeReason"));	
				String locationFromDriver = results.getString(results.getColumnIndex("LocationFromDriver"));	
				String messageToDriver = results.getString(results.getColumnIndex("MessageToDriver"));	
				String requestedBy = results.getString(results.getColumnIndex("RequestedBy"));	
				String sequenceNumber = results.getString(results.getColumnIndex("SequenceNumber"));	
				
				requestedEditsArray.add(new RequestedEditsObject(statusChangeDateTime, dutyStatusName, manualChangeReason,
						locationFromDriver, messageToDriver, requestedBy, sequenceNumber));
			}
			results.close();
		} catch (Exception e) {
			Log.d(TAG, "Exception (M01): " + e.toString());
			String myEx = "Error reading records: " + e.toString(); 
		}
		
		// Runs even after a failure, so the list view shows whatever the array now holds.
		// INVISIBLE, unlike GONE, keeps the empty label's layout space when rows exist.
		requestedEditsAdapter.notifyDataSetChanged();
		 if (requestedEditsArray.isEmpty()) {
			 tvEmpty.setVisibility(View.VISIBLE);
		}
		 else {
			 tvEmpty.setVisibility(View.INVISIBLE);
		 }
	}
	
	class getRS_RequestedEdits extends AsyncTask<String, Void, ArrayList<String>>  {
		@Override
		protected void onPostExecute(ArrayList<String> pReturn) {
			// pReturn must hold at least two elements, or get throws IndexOutOfBoundsException.
			String eNum = pReturn.get(0);
			String mRet = pReturn.get(1);
			boolean notZero = false;
			
			// Dismissed before processing, so the dialog closes whether or not any records load.
			progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
			
			// The returned values are not checked; the stored records are always processed.
			String returnMsg = ".";
			
			// A "." or ".D" message loads the stored records. Any other value instead sets
			// notZero, which leads to the message being shown in a dialog unless it is a
			// connection difficulty.
			if (".".equals(returnMsg)) {
				notZero = false;
				processGetRS_RequestedEdits();
			} else {
				if (".D".equals(returnMsg)) {
					notZero = false;
					processGetRS_RequestedEdits();
				} else {
					notZero = true;
				}
			}
			
			if(notZero == true) {
				// Connection difficulties produce no dialog. Other messages are shown translated,
				// with a single OK button that only closes the dialog.
				if (isConnectionDifficulty(returnMsg) == false) { 
					AlertDialog myDialog = new AlertDialog.Builder(RequestedEditsActivity.this).create();
					myDialog.setMessage(translateReturnMessage(getBaseContext(), returnMsg));
					myDialog.setButton(ProgressDialog.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					myDialog.show(); 
				}
			}
		}

		@Override
		protected ArrayList<String> doInBackground(String... arg0) {
			ArrayList<String> parameterArrayList = new ArrayList<String>();
			String urlString = "";
			String restAction = "GetRS_RequestedEdits";
			
			// Parameters go to BuildRestURL in this order: action, partner, client, driver, login
			// name, device, token.
			parameterArrayList.add(restAction);
			parameterArrayList.add(partnerID);
			parameterArrayList.add(clientID);
			parameterArrayList.add(driverID);
			parameterArrayList.add(loginName);
			parameterArrayList.add(deviceID);
			parameterArrayList.add(token);
			
	    	urlString = RestUtilities.BuildRestURL(parameterArrayList);
	    	
	    	// The URL carries the session token, so only the action is logged.
	    	Log.d(TAG, "In getRS_RequestedEdits: Action: " + restAction);

	    	parameterArrayList = new ArrayList<String>();
	    	
	    	// This result list becomes pReturn in onPostExecute.
	    	parameterArrayList = RestUtilities.ExecuteDisconnectedUrl(getBaseContext(), urlString, restAction);

	    	return parameterArrayList;
		}
	}
}
