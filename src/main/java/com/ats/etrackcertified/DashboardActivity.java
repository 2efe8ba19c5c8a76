/*
 * Shows a driver's hours dashboard: six label/value panels, a comments box and a last-updated
 * stamp. onCreate binds the views, starts the screen header manager and wires the navigation
 * buttons. onResume recolors the screen according to network availability and calls refresh.
 * refresh shows a progress dialog and starts an AsyncTask, which sends a REST request built from
 * the credentials cached in the fields below. On success the UI thread fills the panels from the
 * first row of the local GetDriverDashboard table; otherwise an alert is shown.
 */
package com.ats.etrackcertified;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ats.etrackcertified.dao.ETrackCertifiedSharedPreferences;
import com.ats.etrackcertified.util.ConnectivityUtilities;
import com.ats.etrackcertified.util.ETrackCertifiedUtilities;
import com.ats.etrackcertified.util.RestUtilities;

import java.util.ArrayList;

public class DashboardActivity extends Activity {
	// ===========================================================
	// Static Fields
	// ===========================================================
    private static final String TAG = "DashboardActivity";
    
	// ===========================================================
	// Fields
	// ===========================================================
	private SQLiteDatabase database;
	private Button btnRefresh				= null; // Refresh Button
	private Button btnBack                  = null; // go Back button
	private Button btnHomeScreen            = null;

	private Activity activity				= this;
	/**
	 * Field initializers run when the instance is constructed, before onCreate, so the preferences
	 * singleton is fetched with this activity as its context.
	 */
	private ETrackCertifiedSharedPreferences eTrackMobileSharedPreferences = ETrackCertifiedSharedPreferences.getInstance(this);
	/**
	 * These credential values are read once at construction, and doInBackground sends exactly
	 * these copies, so a preference changed later is only picked up by a newly created activity.
	 */
	private String deviceID					= eTrackMobileSharedPreferences.getDeviceID();
	private String token					= eTrackMobileSharedPreferences.getToken();
	private String partnerID				= eTrackMobileSharedPreferences.getPartnerID();
	private String clientID					= eTrackMobileSharedPreferences.getClientID();
	private String driverID					= eTrackMobileSharedPreferences.getDriverID();
	private String loginName				= eTrackMobileSharedPreferences.getLoginName();
	private String userName                 = eTrackMobileSharedPreferences.getUserName();
	private ScreenHeaderManager mySHM       = null;
	private TextView currentStatusTextView  = null;
	private TextView welcomeNameTextView    = null;
	private TextView tvScreenHeaderTopCenter = null;
	private TextView tvScreenHeaderTopRight	= null; // top right hand corner:  date and time.
	private TextView tvScreenHeaderTopLeft  = null;
	/**
	 * Shared by refresh (which shows it), onPostExecute and processGetDriverDashboard (which both
	 * dismiss it). Each helper call's return value is stored back here so the next call works on
	 * the current reference.
	 */
	private ProgressDialog progressDialog   = null; // pops up on the front of the screen while we are getting/sending data
	
	/**
	 * The Label views get two-line captions from the table and take the header color in onResume.
	 * The Display views get a RED, yellow or white background from the table's color codes.
	 */
	private TextView BreakLabelTextView     = null;
	private TextView BreakDisplayTextView   = null;
	private TextView DailyWindowLabelTextView = null;
	private TextView DailyWindowDisplayTextView = null;
	private TextView DriveTimeLabelTextView  = null;
	private TextView DriveTimeDisplayTextView   = null;
	private TextView HoursDaysLabelTextView  = null;
	private TextView HoursDaysDisplayTextView   = null;
	private TextView OffDutyLabelTextView    = null;
	private TextView OffDutyDisplayTextView  = null;
	private TextView RestartLabelTextView    = null;
	private TextView RestartDisplayTextView  = null;
	private EditText CommentsEditText        = null;
	private TextView DashboardLastUpdatedTextView = null;
	
	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================
 	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dashboard);

		btnRefresh    = (Button) findViewById(R.id.btnrefresh_dashboard);
		btnHomeScreen = (Button) findViewById(R.id.btnhome_dashboard);
        btnBack       = (Button) findViewById(R.id.btnback_dashboard);
        currentStatusTextView = (TextView) findViewById(R.id.tvHeaderLine2Left);
        welcomeNameTextView   = (TextView) findViewById(R.id.tvHeaderLine2Right);
        tvScreenHeaderTopCenter = (TextView) findViewById(R.id.tvHeaderLine1Center);
        tvScreenHeaderTopRight = (TextView) findViewById(R.id.tvHeaderLine1Right);
        tvScreenHeaderTopLeft = (TextView) findViewById(R.id.tvHeaderLine1Left);
        
        BreakLabelTextView     = (TextView) findViewById(R.id.tvBreakLabel);
        BreakDisplayTextView   = (TextView) findViewById(R.id.tvBreakDisplay);
        DailyWindowLabelTextView = (TextView) findViewById(R.id.tvDailyWindowLabel);
        DailyWindowDisplayTextView = (TextView) findViewById(R.id.tvDailyWindowDisplay);
        DriveTimeLabelTextView  = (TextView) findViewById(R.id.tvDriveTimeLabel);
        DriveTimeDisplayTextView   = (TextView) findViewById(R.id.tvDriveTimeDisplay);
        HoursDaysLabelTextView  = (TextView) findViewById(R.id.tvHoursDaysLabel);
        HoursDaysDisplayTextView   = (TextView) findViewById(R.id.tvHoursDaysDisplay);
        OffDutyLabelTextView    = (TextView) findViewById(R.id.tvOffDutyLabel);
        OffDutyDisplayTextView  = (TextView) findViewById(R.id.tvOffDutyDisplay);
        RestartLabelTextView    = (TextView) findViewById(R.id.tvRestartLabel);
        RestartDisplayTextView  = (TextView) findViewById(R.id.tvRestartDisplay);
        CommentsEditText        = (EditText) findViewById(R.id.etDashboardComments);

        DashboardLastUpdatedTextView = (TextView) findViewById(R.id.tvDashboardLastUpdatedDateTime);
        
        // The header manager takes the top center and top right views. It is given the title, the
        // driver's timezone abbreviation and the preferences object before start() is called.
        mySHM = new ScreenHeaderManager(this, tvScreenHeaderTopCenter, tvScreenHeaderTopRight, 61, ScreenHeaderManager.TopHeaderDisplayDateTime.DISPLAY_DRIVER_DATETIME);
        mySHM.displayTopCenter("Main Menu");
        mySHM.setTimezoneAbbreviation(eTrackMobileSharedPreferences.getDriverTZAbbreviation());
		mySHM.seteTrackMobileSharedPreferences(eTrackMobileSharedPreferences);
		mySHM.start();
		
		// set database
		database = ETrackCertifiedApplication.getDatabase();
		
		// set refresh button
		btnRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap starts a new request and a new read of the dashboard table, the same as
				// a resume does.
				refresh();
			}
		});

        // Return to HomeScreen
        btnHomeScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing
                // MainMenuActivity in the back stack. finish() also removes this screen in case it
                // is not above that instance.
                Intent intent = new Intent(DashboardActivity.this, MainMenuActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

        // Go Back to More
        btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // Same pattern as the home button, but returns to MoreActivity.
                Intent intent = new Intent(DashboardActivity.this, MoreActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
				finish();
			}
		});
        
        // Set only once here; onResume later refreshes the status and name through the header
        // manager.
        currentStatusTextView.setText("Current Status: "+eTrackMobileSharedPreferences.getCurrentStatus());
        welcomeNameTextView.setText("Welcome "+eTrackMobileSharedPreferences.getUserName());

	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every return to the foreground, so a status or co-driver change made on another
		// screen shows up here.
		mySHM.updateHeaderStatusLine(this, eTrackMobileSharedPreferences.getCurrentStatus(), eTrackMobileSharedPreferences.getUserName());
		mySHM.updateHeaderLine3(this, eTrackMobileSharedPreferences.getHeaderLine3CoDriverText(), eTrackMobileSharedPreferences.getHeaderLine3DesignatedDriverText());

		// Set screen background color
		
        if ( ConnectivityUtilities.IsNetworkAvailable(this) ) {
            // normal colors
            tvScreenHeaderTopCenter.setBackgroundColor(getResources().getColor(R.color.Header_baseColor));
            // Connectivity is checked once per resume, so the colors stay as chosen until the next
            // resume even if the network changes meanwhile.
            tvScreenHeaderTopRight.setBackgroundColor(getResources().getColor(R.color.Header_baseColor));
            tvScreenHeaderTopLeft.setBackgroundColor(getResources().getColor(R.color.Header_baseColor));
            BreakLabelTextView.setBackgroundColor(getResources().getColor(R.color.Header_baseColor));
            DailyWindowLabelTextView.setBackgroundColor(getResources().getColor(R.color.Header_baseColor));
            DriveTimeLabelTextView.setBackgroundColor(getResources().getColor(R.color.Header_baseColor));
            HoursDaysLabelTextView.setBackgroundColor(getResources().getColor(R.color.Header_baseColor));
            OffDutyLabelTextView.setBackgroundColor(getResources().getColor(R.color.Header_baseColor));
            RestartLabelTextView.setBackgroundColor(getResources().getColor(R.color.Header_baseColor));
            btnRefresh.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_button_general));
            btnHomeScreen.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_button_general));

            // Set screen background color
            RelativeLayout relativeView = (RelativeLayout) findViewById(R.id.db_rlBackground);
            relativeView.setBackgroundColor(getResources().getColor(R.color.Screen_Background));
        }
        else {
            // Offline look: dark gray header and labels, grey button drawables and a yellow
            // background, in place of the themed colors above.
            tvScreenHeaderTopCenter.setBackgroundColor(Color.DKGRAY);
            tvScreenHeaderTopRight.setBackgroundColor(Color.DKGRAY);
            tvScreenHeaderTopLeft.setBackgroundColor(Color.DKGRAY);
            BreakLabelTextView.setBackgroundColor(Color.DKGRAY);
            DailyWindowLabelTextView.setBackgroundColor(Color.DKGRAY);
            DriveTimeLabelTextView.setBackgroundColor(Color.DKGRAY);
            HoursDaysLabelTextView.setBackgroundColor(Color.DKGRAY);
            OffDutyLabelTextView.setBackgroundColor(Color.DKGRAY);
            RestartLabelTextView.setBackgroundColor(Color.DKGRAY);
            btnRefresh.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_button_general_grey));
            btnHomeScreen.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_button_general_grey));

            RelativeLayout relativeView = (RelativeLayout) findViewById(R.id.db_rlBackground);
            relativeView.setBackgroundColor(Color.YELLOW);
        }

		// onResume always follows onCreate, so this call also performs the first load when the
		// screen opens.
		refresh();
	}

	// ===========================================================
	// Methods
	// ===========================================================
	public void refresh(){

		// The dialog shown here stays up until onPostExecute dismisses it after the request
		// completes.
		progressDialog = ETrackCertifiedUtilities.progressDialogShow(this, progressDialog, "Loading Driver Dashboard.");
		
		// The empty argument array is fine because doInBackground reads its inputs from the outer
		// fields, not from params.
		new getDriverDashboard().execute(new String[] {});
	}
	/**
	 * doInBackground runs on a worker thread and onPostExecute runs on the UI thread. As a
	 * non-static inner class it reads the outer credential fields and can call
	 * processGetDriverDashboard.
	 */
	class getDriverDashboard extends AsyncTask<String, Void, ArrayList<String>> {
        @Override
        protected void onPostExecute(ArrayList<String> pReturn) {
        	boolean error;
        	
        	// Relies on ExecuteDisconnectedUrl returning at least two entries; with fewer, get
        	// throws IndexOutOfBoundsException on the UI thread.
        	String returnMsg = pReturn.get(0);
        	String secondValue = pReturn.get(1);

   			progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
   			
        	// Only an exact "." or ".D" counts as success. For example, "." goes on to read the
        	// table; "Invalid login" is shown as an alert; "" is replaced by the GLOBAL_HTTP_ERROR
        	// string before the alert.
        	if (".".equals(returnMsg) || ".D".equals(returnMsg)) {
        		error = false;
        	} else {
        		error = true;
        	}
        	
        	if (!error) {
        		// The success path does not use pReturn; the values shown come from the local
        		// GetDriverDashboard table.
        		processGetDriverDashboard();
        	} else {
	            if (returnMsg.length() == 0) {
		           	returnMsg = getString(R.string.GLOBAL_HTTP_ERROR);
	            }
	    		
	    		AlertDialog myDialog = new AlertDialog.Builder(DashboardActivity.this).create();
	    		myDialog.setMessage(returnMsg);
	    		// OK here only closes the dialog and the activity stays open. This differs from a
	    		// table-read failure, which finishes the activity.
	    		myDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
	    			public void onClick(DialogInterface dialog, int which)  {
	    			}
	    		});
	    		myDialog.show();
        	}
             
        }
		@Override
		protected ArrayList<String> doInBackground(String... params) {
        	// The endpoint name is both the first element of the URL parameters and a separate
        	// argument to ExecuteDisconnectedUrl.
        	String endPoint = "GetDriverDashboard2";
			ArrayList<String> parameterArrayList = new ArrayList<String>();

			// The list order is the order BuildRestURL receives: endpoint, device, token, partner,
			// client, driver, login.
			parameterArrayList.add(endPoint);
			parameterArrayList.add(deviceID);
			parameterArrayList.add(token);
			parameterArrayList.add(partnerID);
			parameterArrayList.add(clientID);
			parameterArrayList.add(driverID);
			parameterArrayList.add(loginName);
			
			String url = RestUtilities.BuildRestURL(parameterArrayList);
			Log.d(TAG,"In getDriverDashboard: Url: "+url);
        	ArrayList<String> results = new ArrayList<String>(); 
			return RestUtilities.ExecuteDisconnectedUrl(getBaseContext(), url, endPoint);
		}
    }
	/**
	 * Called on the UI thread from onPostExecute. It reads only the first row of the table. If the
	 * table is empty, no view changes and no error is shown, so the panels keep their earlier
	 * values.
	 */
	public void processGetDriverDashboard() {
		Cursor results    = null;
		String errorStr   = "";
		Log.d(TAG, "processGetDriverDashboard");
		try {
 			// Columns are looked up by name from SELECT *. A missing column makes getColumnIndex
 			// return -1, and the read then fails into the catch, producing the error dialog.
 			results = database.rawQuery("SELECT * FROM GetDriverDashboard", null);
			if (results.moveToNext()) {
				Log.d(TAG, "record");
				String BreakLabel1    = results.getString(results.getColumnIndex("BreakLabel1"));
				String BreakLabel2    = results.getString(results.getColumnIndex("BreakLabel2"));
				String BreakTimeColor = results.getString(results.getColumnIndex("BreakTimeColor"));
				String BreakTimeDisplay = results.getString(results.getColumnIndex("BreakTimeDisplay"));
				String ClientID       = results.getString(results.getColumnIndex("ClientID"));
				String CurrentDutyStatus = results.getString(results.getColumnIndex("CurrentDutyStatus"));
				String DailyWindowColor = results.getString(results.getColumnIndex("DailyWindowColor"));
				String DailyWindowDisplay = results.getString(results.getColumnIndex("DailyWindowDisplay"));
				String DailyWindowLabel1 = results.getString(results.getColumnIndex("DailyWindowLabel1"));
				String DailyWindowLabel2 = results.getString(results.getColumnIndex("DailyWindowLabel2"));
				String DashboardComments = results.getString(results.getColumnIndex("DashboardComments"));
				String DashboardUpdateDateTime = results.getString(results.getColumnIndex("DashboardUpdateDateTime"));
				String DriveTimeColor = results.getString(results.getColumnIndex("DriveTimeColor"));
				String DriveTimeDisplay = results.getString(results.getColumnIndex("DriveTimeDisplay"));
				String DriveTimeLabel1 = results.getString(results.getColumnIndex("DriveTimeLabel1"));
				String DriveTimeLabel2 = results.getString(results.getColumnIndex("DriveTimeLabel2"));
				String DriverID       = results.getString(results.getColumnIndex("DriverID"));
				String DriverName     = results.getString(results.getColumnIndex("DriverName"));
				String HoursDaysColor = results.getString(results.getColumnIndex("HoursDaysColor"));
				String HoursDaysDisplay = results.getString(results.getColumnIndex("HoursDaysDisplay"));
				String HoursDaysLabel1 = results.getString(results.getColumnIndex("HoursDaysLabel1"));
				String HoursDaysLabel2 = results.getString(results.getColumnIndex("HoursDaysLabel2"));
				String OffDutyLabel1 = results.getString(results.getColumnIndex("OffDutyLabel1"));
				String OffDutyLabel2 = results.getString(results.getColumnIndex("OffDutyLabel2"));
				String OffDutyTimeColor = results.getString(results.getColumnIndex("OffDutyTimeColor"));
				String OffDutyTimeDisplay = results.getString(results.getColumnIndex("OffDutyTimeDisplay"));
				String PartnerID      = results.getString(results.getColumnIndex("PartnerID"));
				String RestartLabel1 = results.getString(results.getColumnIndex("RestartLabel1"));
				String RestartLabel2  = results.getString(results.getColumnIndex("RestartLabel2"));
				String RestartTimeColor = results.getString(results.getColumnIndex("RestartTimeColor"));
				String RestartTimeDisplay = results.getString(results.getColumnIndex("RestartTimeDisplay"));
				String ReturnMsg      = results.getString(results.getColumnIndex("ReturnMsg"));
				String TZAbbreviation = results.getString(results.getColumnIndex("TZAbbreviation"));
				
				// Java string concatenation turns a null label part into the text "null". For
				// example, "Break" and null give "Break\nnull".
				BreakLabelTextView.setText(BreakLabel1+"\n"+BreakLabel2);
				
				BreakDisplayTextView.setText(BreakTimeDisplay);
				// Color codes map as follows: "RED" gives red, "YEL" gives gold #FFD700, and any
				// other string gives white. A null code throws NullPointerException on equals,
				// which the catch below turns into the error dialog. The same mapping repeats for
				// each of the following five panels.
				if (BreakTimeColor.equals("RED")) { BreakDisplayTextView.setBackgroundColor(Color.RED); } else
				if (BreakTimeColor.equals("YEL")) { BreakDisplayTextView.setBackgroundColor(Color.parseColor("#FFD700")); } else { BreakDisplayTextView.setBackgroundColor(Color.WHITE); }

				DailyWindowLabelTextView.setText(DailyWindowLabel1+"\n"+DailyWindowLabel2);
				DailyWindowDisplayTextView.setText(DailyWindowDisplay);
				if (DailyWindowColor.equals("RED")) { DailyWindowDisplayTextView.setBackgroundColor(Color.RED); } else
				if (DailyWindowColor.equals("YEL")) { DailyWindowDisplayTextView.setBackgroundColor(Color.parseColor("#FFD700")); } else { DailyWindowDisplayTextView.setBackgroundColor(Color.WHITE); }

				DriveTimeLabelTextView.setText(DriveTimeLabel1+"\n"+DriveTimeLabel2);
				DriveTimeDisplayTextView.setText(DriveTimeDisplay);
				if (DriveTimeColor.equals("RED")) { DriveTimeDisplayTextView.setBackgroundColor(Color.RED); } else
				if (DriveTimeColor.equals("YEL")) { DriveTimeDisplayTextView.setBackgroundColor(Color.parseColor("#FFD700")); } else { DriveTimeDisplayTextView.setBackgroundColor(Color.WHITE); }
				
				HoursDaysLabelTextView.setText(HoursDaysLabel1+"\n"+HoursDaysLabel2);
				HoursDaysDisplayTextView.setText(HoursDaysDisplay);
				if (HoursDaysColor.equals("RED")) { HoursDaysDisplayTextView.setBackgroundColor(Color.RED); } else
				if (HoursDaysColor.equals("YEL")) { HoursDaysDisplayTextView.setBackgroundColor(Color.parseColor("#FFD700")); } else { HoursDaysDisplayTextView.setBackgroundColor(Color.WHITE); }

				OffDutyLabelTextView.setText(OffDutyLabel1+"\n"+OffDutyLabel2);
				OffDutyDisplayTextView.setText(OffDutyTimeDisplay);
				if (OffDutyTimeColor.equals("RED")) { OffDutyDisplayTextView.setBackgroundColor(Color.RED); } else
				if (OffDutyTimeColor.equals("YEL")) { OffDutyDisplayTextView.setBackgroundColor(Color.parseColor("#FFD700")); } else { OffDutyDisplayTextView.setBackgroundColor(Color.WHITE); }

				RestartLabelTextView.setText(RestartLabel1+"\n"+RestartLabel2);
				RestartDisplayTextView.setText(RestartTimeDisplay);
				if (RestartTimeColor.equals("RED")) { RestartDisplayTextView.setBackgroundColor(Color.RED); } else
				if (RestartTimeColor.equals("YEL")) { RestartDisplayTextView.setBackgroundColor(Color.parseColor("#FFD700")); } else { RestartDisplayTextView.setBackgroundColor(Color.WHITE); }
				
				// The comments text replaces whatever the EditText held, including anything the
				// user typed before this refresh.
				CommentsEditText.setText(DashboardComments);
				
				// The stored timestamp and timezone abbreviation are joined with one space; the
				// text is not parsed or reformatted.
				DashboardLastUpdatedTextView.setText(DashboardUpdateDateTime+" "+TZAbbreviation);
			}
			// Reached only when no exception was thrown inside the try block.
			results.close();
		} catch (Exception e) {
			Log.d(TAG, "Exception (M01): " + e.toString());
			// errorStr becomes non-empty only here, so the dialog below appears only after an
			// exception while reading or displaying the row.
			errorStr = "Error reading inspections: " + e.toString();
		}
		// The dialog was already dismissed in onPostExecute; this repeats the dismissal through
		// the same helper and stores the result in the shared field.
		progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
		if (errorStr.length() != 0){
			AlertDialog myDialog = new AlertDialog.Builder(this).create();
			myDialog.setMessage(errorStr);
			myDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which)  {
					// Acknowledging a read error closes the dashboard and returns to the previous
					// screen, unlike the request-error alert, which leaves the screen open.
					finish();
				}
			});
			myDialog.show();
		}
	}
	
}
