/*
 * Shows the current user's ELD details as a list of label/value rows. onResume shows a progress
 * dialog and starts getDriverDashboardDetails, which builds a REST URL from the session fields and
 * runs it off the UI thread. onPostExecute then dismisses the dialog. For a "." or ".D" reply it
 * calls processDriverDashboardDetails, which reads the local Get_DriverDashboardDetails and
 * DCATSControl tables into eldInformationArray. For any other reply it may show an alert instead.
 * eldInformationArray is the same list object the adapter renders, so filling it and calling
 * notifyDataSetChanged is what updates the screen.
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

/**
 * Screen that pairs a fixed set of string-resource labels with values read from the local database
 * for the current user.
 */
public class EldInformationActivity extends BaseActivity {

	private static final String TAG 						    	        = "EldInformationActivity";
	
    private Button btnDiagnostics                                           = null;
    private Button btnDashboard		                                        = null;
	private ListView eldInformationListView                                 = null;
	private TextView tvEmpty                                                = null;
	private TextView tvEmptyMessage                                         = null;
	
	/**
	 * The adapter holds this same list reference, so it must be changed in place (clear/add) and
	 * never reassigned.
	 */
	List<EldInformationObject> eldInformationArray    = new ArrayList<>();
	
	private EldInformationAdapter eldInformationAdapter;
    /**
     * Shown in onResume and dismissed in onPostExecute; both utility calls return the dialog
     * reference to keep.
     */
    private ProgressDialog progressDialog                                   = null;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_eld_information);
		
		// Used by processDriverDashboardDetails for both of its queries.
		database = ETrackCertifiedApplication.getDatabase();
		
		btnDiagnostics                                                      = (Button) findViewById(R.id.btnDiagnostics);
		btnDashboard                                                    	= (Button) findViewById(R.id.btnDashboard);
		eldInformationListView			                              		= (ListView) findViewById(R.id.lvEldInformation);
		tvEmpty			         					                		= (TextView) findViewById(R.id.tvEmptyEldInformation);
		tvEmptyMessage			 					                		= (TextView) findViewById(R.id.tvEmptyMessage);

        //Header items
        tvHeaderWelcome 			                                        = (TextView) findViewById(R.id.tvHeaderWelcome);
        tvHeaderCurrentStatus 		                                        = (TextView) findViewById(R.id.tvHeaderCurrentStatus);
        tvHeaderPageTitle 			                                        = (TextView) findViewById(R.id.tvHeaderPageTitle);
        tvHeaderDateTime 			                                        = (TextView) findViewById(R.id.tvHeaderDateTime);
        tvHeaderDriver 				                                        = (TextView) findViewById(R.id.tvHeaderDriver);
        tvHeaderCoDriver 			                                        = (TextView) findViewById(R.id.tvHeaderCoDriver);
        tvHeaderFMCSAValue                                                  = (TextView) findViewById(R.id.tvFMCSAValue);

        // The header manager gets the timezone abbreviation and preferences before start() and
        // updateCurrentStatus() are called.
        mySHM = new ScreenHeaderManagerNew(EldInformationActivity.this, tvHeaderWelcome, tvHeaderCurrentStatus, tvHeaderPageTitle, tvHeaderDateTime, tvHeaderDriver, tvHeaderCoDriver, tvHeaderFMCSAValue, 61);
        mySHM.setTimezoneAbbreviation(eTrackMobileSharedPreferences.getDriverTZAbbreviation());
        mySHM.seteTrackMobileSharedPreferences(eTrackMobileSharedPreferences);

        mySHM.start();
        mySHM.updateCurrentStatus();
        
        btnDiagnostics.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(EldInformationActivity.this, DiagnosticsMenuActivity.class);
				// With CLEAR_TOP plus finish(), this screen leaves the back stack; if the target
				// is already in the stack, the activities above it are cleared.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
                finish();
			}
		});

        btnDashboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(EldInformationActivity.this, MainMenuActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        
        // The adapter wraps eldInformationArray itself, so rows appear only after the list is
        // filled and notifyDataSetChanged is called.
        eldInformationAdapter = new EldInformationAdapter(this, eldInformationArray);
        eldInformationListView.setAdapter(eldInformationAdapter);

        eldInformationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	@Override
        	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        	}
        });

    }
	
	@Override
	public void onResume() {
		super.onResume();
		// The load runs on every resume, not only in onCreate, so the values are refreshed each
		// time the screen returns to the foreground.
		myScreenName = getString(R.string.GLOBAL_ELD_Information);
		setHeader(myScreenName);
		// The dialog must be up before the task starts, because onPostExecute dismisses it
		// whatever the result.
		progressDialog = ETrackCertifiedUtilities.progressDialogShow(this, progressDialog, getString(R.string.GLOBAL_Getting_Records));
		new getDriverDashboardDetails().execute();
	}

	/**
	 * Rebuilds the rows from the local tables, taking only the first matching row of each query.
	 * That gives up to twelve dashboard rows followed by two status rows. If either query throws,
	 * the error is logged and the other block still runs. The method updates views, so it is
	 * called from onPostExecute on the UI thread.
	 */
	public void processDriverDashboardDetails() {
		// Clearing first stops rows from piling up when the screen is resumed several times.
		eldInformationArray.clear();
		
	    try {
	        // The user ID is bound as a parameter, not concatenated into the SQL.
	        Cursor cursor = database.rawQuery("SELECT * FROM Get_DriverDashboardDetails" + " WHERE UserID = ? ", new String[]{ eTrackMobileSharedPreferences.getCurrentUserID() });
	        
	        String ELDUserName;
            String DOTNumber;
            String TotalMiles;
            String EngineHours;
            String TripNumber;
            String Type;
            String Vehicle;
            String CDLNumber;
            String State;
            String FMCSAIdentifier;
            String ELDAuthenticationValue;
            String ELDRegistrationID;
	        
	        // If the user has no row, nothing is added and the status block below still runs.
	        if (cursor.moveToNext()) {
	            ELDUserName = cursor.getString(cursor.getColumnIndex("ELDUserName"));
	            DOTNumber = cursor.getString(cursor.getColumnIndex("DOTNumber"));
	            TotalMiles = cursor.getString(cursor.getColumnIndex("TotalMiles"));
	            EngineHours = cursor.getString(cursor.getColumnIndex("EngineHours"));
	            TripNumber = cursor.getString(cursor.getColumnIndex("TripNumber"));
	            Type = cursor.getString(cursor.getColumnIndex("Type"));
	            Vehicle = cursor.getString(cursor.getColumnIndex("Vehicle"));
	            CDLNumber = cursor.getString(cursor.getColumnIndex("CDLNumber"));
	            State = cursor.getString(cursor.getColumnIndex("State"));
	            FMCSAIdentifier = cursor.getString(cursor.getColumnIndex("FMCSAIdentifier"));
	            ELDAuthenticationValue = cursor.getString(cursor.getColumnIndex("ELDAuthenticationValue"));
	            ELDRegistrationID = cursor.getString(cursor.getColumnIndex("ELDRegistrationID"));

                // Every column is read before any row is added, so an exception while reading adds
                // none of these twelve rows. Labels come from string resources, and values are
                // passed on as the cursor returned them.
                eldInformationArray.add(new EldInformationObject(getString(R.string.ELDInformation_ELD_Username), ELDUserName));
                eldInformationArray.add(new EldInformationObject(getString(R.string.ELDInformation_DOT_Number), DOTNumber));
                eldInformationArray.add(new EldInformationObject(getString(R.string.ELDInformation_Total_Miles), TotalMiles));
                eldInformationArray.add(new EldInformationObject(getString(R.string.ELDInformation_Engine_Hours), EngineHours));
                eldInformationArray.add(new EldInformationObject(getString(R.string.ELDInformation_Trip_Number), TripNumber));
                eldInformationArray.add(new EldInformationObject(getString(R.string.ELDInformation_Type), Type));
                eldInformationArray.add(new EldInformationObject(getString(R.string.ELDInformation_Vehicle), Vehicle));
                eldInformationArray.add(new EldInformationObject(getString(R.string.ELDInformation_CDL_Number), CDLNumber));
                eldInformationArray.add(new EldInformationObject(getString(R.string.ELDInformation_State), State));
                eldInformationArray.add(new EldInformationObject(getString(R.string.ELDInformation_FMCSA_Identifier), FMCSAIdentifier));
                eldInformationArray.add(new EldInformationObject(getString(R.string.ELDInformation_ELD_Authentication_Value), ELDAuthenticationValue));
                eldInformationArray.add(new EldInformationObject(getString(R.string.ELDInformation_ELD_Registration_ID), ELDRegistrationID));
	        }
	        
	        cursor.close();
	    }
	    catch (Exception e) {
	        // Logged only; the method goes on to the status query and the empty check.
	        Log.d(TAG, "Exception (M01): " + e.toString());
	        String error = "Error reading records: " + e.toString();
	    }

        try {
            // Binds the literal "ATS" to the ATS column and the current user ID to UserID.
            Cursor cursor = database.rawQuery("SELECT * FROM DCATSControl WHERE ATS = ?" + " AND UserID = ? ",new String []{"ATS", eTrackMobileSharedPreferences.getCurrentUserID()});

            String MalfunctionStatus;
            String DiagnosticStatus;

            if (cursor.moveToNext()) {
                MalfunctionStatus = cursor.getString(cursor.getColumnIndex("MalfunctionStatus"));
                DiagnosticStatus = cursor.getString(cursor.getColumnIndex("DiagnosticStatus"));

                // These two rows come after the dashboard rows, so they are always the last rows
                // shown.
                eldInformationArray.add(new EldInformationObject(getString(R.string.ELDInformation_Malfunction_Status), MalfunctionStatus));
                eldInformationArray.add(new EldInformationObject(getString(R.string.ELDInformation_Diagnostic_Status), DiagnosticStatus));
            }

            cursor.close();
        }
        catch (Exception e) {
            Log.d(TAG, "Exception (M01): " + e.toString());
        }

        // Called once, after both blocks, so the list redraws with the complete set.
        eldInformationAdapter.notifyDataSetChanged();
        
        // Example: with no dashboard row and no control row for the user, the list stays empty and
        // tvEmpty is shown; with one or more rows it is hidden. INVISIBLE keeps its layout space.
        if (eldInformationArray.isEmpty()) {
        	tvEmpty.setVisibility(View.VISIBLE);
        }
        else {
        	tvEmpty.setVisibility(View.INVISIBLE);
        }
	}
	
	/**
	 * doInBackground runs the network call off the UI thread; onPostExecute runs on the UI thread
	 * and may touch views.
	 */
	class getDriverDashboardDetails extends AsyncTask<String, Void, ArrayList<String>> {

		@Override
		protected void onPostExecute(ArrayList<String> pReturn) {
			// The result list needs at least two entries; entry 0 is the status code checked
			// below.
			String returnMsg = pReturn.get(0);
			String secondReturn = pReturn.get(1);

			progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
			
			boolean error = true;
			
			// Only "." and ".D" count as success. On any other code the list is neither cleared
			// nor reloaded, so earlier rows stay on screen.
			if (".".equals(returnMsg) || (".D".equals(returnMsg))) {
				error = false;
				processDriverDashboardDetails();
			}

			// Failures for which isConnectionDifficulty returns true get no dialog; all other
			// failures show the message from translateReturnMessage.
			if ((error) && !isConnectionDifficulty(returnMsg)) {
				AlertDialog myDialog = new AlertDialog.Builder(EldInformationActivity.this).create();
				myDialog.setMessage(translateReturnMessage(getBaseContext(), returnMsg));
				// The OK button has no action of its own and only closes the dialog.
				myDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				
				myDialog.show();
			}
		}

		@Override
		protected ArrayList<String> doInBackground(String... params) {
			// The relative path comes first, followed by the session values in this fixed order,
			// and the list is passed to BuildRestURL as is.
			ArrayList<String> parameterArrayList = new ArrayList<String>();
			String relativeUrl = "Get_DriverDashboardDetails";

			parameterArrayList.add(relativeUrl);
			parameterArrayList.add(deviceID);
			parameterArrayList.add(token);
			parameterArrayList.add(partnerID);
			parameterArrayList.add(clientID);
			parameterArrayList.add(driverID);
			parameterArrayList.add(loginName);

			String url = RestUtilities.BuildRestURL(parameterArrayList);

			Log.d(TAG, "In getDriverDashboardDetails: Url: " + url);

			ArrayList<String> resultArray = new ArrayList<String>();
			// The result of ExecuteDisconnectedUrl replaces the empty list created above and is
			// passed unchanged to onPostExecute.
			resultArray = RestUtilities.ExecuteDisconnectedUrl(getBaseContext(), url, relativeUrl);

			return resultArray;
		}
	}

}
