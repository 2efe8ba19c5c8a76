/*
 * Runs the main dashboard screen for drivers and mechanics. onCreate first sends the user to
 * ECMLinkMainActivity or LaunchActivity when ECMLink is not running, an odometer confirmation is
 * pending, or nobody is logged in; only otherwise does it bind views and handlers. While a driver
 * has the screen resumed, three timers feed it: a 6-minute timer fetches the dashboard through
 * REST tasks and redraws it from the local GetDriverDashboard table, a 3-second timer redraws the
 * vehicle footer from the DCATSControl table, and a 15-second countdown chain polls for dispatch
 * messages. onPause cancels and nulls all three so onResume can create fresh ones. Timer callbacks
 * post their work to the UI thread, and the tasks and views share state through the preferences
 * object, the database and the application's client manager.
 */
package com.ats.etrackcertified;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ats.etrackcertified.dao.ETrackCertifiedSharedPreferences;
import com.ats.etrackcertified.directconnect.JsonDD;
import com.ats.etrackcertified.directconnectclient.DirectConnectClientManager;
import com.ats.etrackcertified.directconnectcommon.DirectConnectATSControlRecord;
import com.ats.etrackcertified.util.ConnectivityUtilities;
import com.ats.etrackcertified.util.ETrackCertifiedUtilities;
import com.ats.etrackcertified.util.LogCatterService;
import com.ats.etrackcertified.util.RestUtilities;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields used here without being declared here, such as eTrackMobileSharedPreferences, database,
 * progressDialog, mySHM, the header views and the login fields deviceID, token, partnerID,
 * clientID, driverID and loginName, are inherited from BaseActivity. The same holds for helpers
 * like setHeader, switchDriver and translateReturnMessage.
 */
public class MainMenuActivity extends BaseActivity {	
    
	/**
	 * Prefix inserted into getDriverDailyLog's log lines, between the class tag and the message.
	 */
	private static final String IMAGE_TESTING_TAG = "ImageTesting - ";
	private static final String TAG = "MainMenuActivity";	
	/**
	 * Prefix for the lifecycle trace logs, which also print the header manager's hash code so a
	 * log reader can tell whether one instance survives from onCreate through onStart, onStop,
	 * onRestart and onResume.
	 */
	private static final String TRACE_TAG = "<Trace>, ";
	
    /**
     * 360000 ms is 6 minutes between dashboard refreshes; the zero delay makes the first refresh
     * run as soon as onResume schedules the timer.
     */
    private static final int DASHBOARD_TIMER_PERIOD = 360000;
    private static final int DASHBOARD_TIMER_DELAY = 0;
    /**
     * The footer is redrawn every 3000 ms, starting 1000 ms after onResume schedules the timer.
     */
    private static final int ATS_CONTROL_TIMER_PERIOD = 3000;
    private static final int ATS_CONTROL_TIMER_DELAY = 1000;
    /**
     * Used as both the total and the interval of DispatchCountDownTimer, so one dispatch check
     * starts roughly every 15 s while the chain runs.
     */
    private static final int DISPATCH_TIMER_TOTAL = 15000;

	/**
	 * Outer-activity reference for anonymous listeners that need a Context, such as the app info
	 * dialog and the dispatch intent.
	 */
	private Activity activity = this;
	
	private ETrackCertifiedApplication certifiedApplication;
	
	/**
	 * True from onResume until onPause.
	 */
	private boolean isActivityVisible = false;
	
    private Button    btnChangeStatus;
    private Button    btnViewLogs;
    private Button    btnInspections;
    private Button	 btnLogOutMechanic;   
    private Button	 btnChangePasswordMechanic;   
    private Button	 btnInspectionsMechanic;   
    private Button	 btnBusinessTransaction;   
    private Button 	 btnLogOut; 
    
    private TextView diagnosticTextView;
    private TextView malfunctionTextView;
    
    private TextView BreakLabelTextView;
    private TextView BreakDisplayTextView;
    private TextView DailyWindowLabelTextView;
    private TextView DailyWindowDisplayTextView;
    private TextView DriveTimeLabelTextView;
    private TextView DriveTimeDisplayTextView;
    private TextView HoursDaysLabelTextView;
    private TextView HoursDaysDisplayTextView;
    private TextView OffDutyLabelTextView;
    private TextView OffDutyDisplayTextView;
    private TextView RestartLabelTextView;
    private TextView RestartDisplayTextView;

    private TextView LastUpdatedTimeDisplayTextView;
    private TextView tvFMCSAValue;
    
    /**
     * Alpha fade from opaque to fully transparent; onCreate gives it a 250 ms linear duration that
     * reverses endlessly.
     */
    private final Animation textViewAnimation = new AlphaAnimation(1.0f, 0.0f); 
    
    /**
     * Mechanic accounts see llMechanic, with llFooter hidden. Everyone else sees llDriver; see the
     * end of onCreate.
     */
    private LinearLayout llDriver = null;
    private LinearLayout llMechanic = null;
    private RelativeLayout llFooter = null;

    private TextView vINTextView;
    private TextView odometerTextView;
    private TextView speedTextView;
    private TextView RPMTextView;
    private TextView gPSUnitTimeUTCTextView;
    
    private TableRow aSTControlLabelsTableRow;
    private TextView vINLabelTextView;
    private TextView odometerLabelTextView;
    private TextView speedLabelTextView;
    private TextView RPMLabelTextView;
    private TextView gPSUnitTimeUTCLabelTextView;
    private TextView eCMLinkNotFoundTextView;
    private TextView eCMLinkNotRunningTextView;
    private TextView eCMLinkNotGettingDataTextView;
    private TextView tvInitializing;
    /**
     * Non-null only while the activity is resumed. onResume schedules a new timer only when this
     * is null, which keeps two footer timers from running at once.
     */
    private Timer aTSControlTimer = null;
    
    private TextView tvLastECMTransmitUTCLabel;
    private TextView tvLastECMTransmitUTC;
    private TextView tvECMTransmitCountLabel;
    private TextView tvECMTransmitCount;    
    private TableRow eCMTransmitLabelsTableRow;

    /**
     * Same rule as aTSControlTimer: created in onResume when null, cancelled and nulled in
     * onPause.
     */
    private Timer  dashboardTimer = null;

    private TextView tvTimeRemaining1;
    private TextView tvTimeRemaining2;

    /**
     * Covers the menu while the vehicle moves. enableTransparentOverlay makes it visible and
     * clickable together, and gone and non-clickable together, so the two properties never
     * disagree.
     */
    private RelativeLayout llTransparentOverlay = null;
    /**
     * Holds the current link of the dispatch polling chain. DispatchCountDownTimer.onFinish stores
     * its replacement here, so onPause always cancels the live timer and not a finished one.
     */
    private CountDownTimer dispatchTimer = null;
/**
 *******************************************************************************
 * 
 * onCreate   
 *
 *******************************************************************************
 */   
 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The three redirect checks run before setContentView. A redirect finishes and returns
        // with no views bound; calling finish() inside onCreate makes the platform skip onStart
        // and onResume, so the timers never run against null views.
        super.onCreate(savedInstanceState);
        
        Log.i(TAG, "onCreate fired");		
		
        // Kept for the database handle and for the ecmlinkIsInstalled and ecmlinkGettingData flags
        // that processATSControl writes on every tick.
        certifiedApplication = (ETrackCertifiedApplication)getApplication();
    	
        // Applies the stored display brightness to this window before any layout is inflated.
        AdapterUtilities.displayBrightnessInitialize(this, getWindow(), ETrackCertifiedSharedPreferences.getInstance(this));
	
        // An odometer confirmation counts as pending only when the feature is enabled and an entry
        // is waiting to be confirmed. The result drives the second redirect below.
        confirmExistingOdometerEntry = eTrackMobileSharedPreferences.getConfirmExistingOdometerEnabled()
        							&& eTrackMobileSharedPreferences.getConfirmExistingOdometerEntry();
    
        // Order matters: ECMLink must be running before the odometer check applies, and both come
        // before the login check, so the first failing test wins. Each redirect adds CLEAR_TOP,
        // finishes this activity and returns.
        if( !ETrackCertifiedApplication.isECMLinkRunning)
        {
        	Intent startECMLinkIntent = new Intent(this, ECMLinkMainActivity.class);
        	
        	startECMLinkIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    		// The intentRequest extra tells ECMLinkMainActivity why it was opened. This class also
    		// sends MainMenu_ConfirmOdometer and MainMenu_ECMLink_BringToTop.
    		startECMLinkIntent.putExtra("intentRequest", "MainMenu_StartECMLink");
    		
    		startActivity(startECMLinkIntent);
    		finish();
    		
        	return;
        }
        else if( this.confirmExistingOdometerEntry )
        {
        	Intent ecmLinkIntent = new Intent(this, ECMLinkMainActivity.class);
			
        	ecmLinkIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        	ecmLinkIntent.putExtra("intentRequest", "MainMenu_ConfirmOdometer");
    		
			startActivity(ecmLinkIntent);
			finish();
			
			return;
        }
        else if( !ETrackCertifiedUtilities.isLoggedIn(this) )
        {
        	// With no login, the user returns to LaunchActivity, and no intentRequest extra is
        	// added.
        	Intent goToMainMenuIntent = new Intent(this, LaunchActivity.class);
        	
        	goToMainMenuIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        	startActivity(goToMainMenuIntent);
			finish();
			
			return;
        }
	
        setContentView(R.layout.activity_main_menu);
        
        btnViewLogs = (Button) findViewById(R.id.btnViewLogs);
        btnChangeStatus = (Button) findViewById(R.id.btnChangeStatus);
        btnBusinessTransaction = (Button) findViewById(R.id.btnBusinessTransaction);
        btnInspections = (Button) findViewById(R.id.btnInspections); 
        btnLogOut = (Button) findViewById(R.id.btnLogOut);   
        
        btnInspectionsMechanic = (Button) findViewById(R.id.btnInspectionsMechanic);
        btnChangePasswordMechanic = (Button) findViewById(R.id.btnChangePasswordMechanic);
        btnLogOutMechanic = (Button) findViewById(R.id.btnLogOutMechanic);

        // Each dashboard panel pairs a label view, which gets two translated lines, with a value
        // view whose colors processGetDriverDashboard sets from a color code.
        BreakLabelTextView = (TextView) findViewById(R.id.tvBreakLabel);
        BreakDisplayTextView = (TextView) findViewById(R.id.tvBreakDisplay); 
        
        DailyWindowLabelTextView = (TextView) findViewById(R.id.tvDailyWindowLabel);
        DailyWindowDisplayTextView = (TextView) findViewById(R.id.tvDailyWindowDisplay); 
        
        DriveTimeLabelTextView = (TextView) findViewById(R.id.tvDriveTimeLabel);
        DriveTimeDisplayTextView = (TextView) findViewById(R.id.tvDriveTimeDisplay); 
        
        HoursDaysLabelTextView = (TextView) findViewById(R.id.tvHoursDaysLabel);
        HoursDaysDisplayTextView = (TextView) findViewById(R.id.tvHoursDaysDisplay); 
        
        OffDutyLabelTextView = (TextView) findViewById(R.id.tvOffDutyLabel);
        OffDutyDisplayTextView = (TextView) findViewById(R.id.tvOffDutyDisplay); 
        
        RestartLabelTextView = (TextView) findViewById(R.id.tvRestartLabel);
        RestartDisplayTextView = (TextView) findViewById(R.id.tvRestartDisplay); 

        LastUpdatedTimeDisplayTextView = (TextView) findViewById(R.id.tvLastUpdatedTimeDisplay); 
        tvFMCSAValue = (TextView) findViewById(R.id.tvFMCSAValue);
        
        malfunctionTextView = (TextView) findViewById(R.id.tvMalfunctionLabel);
        diagnosticTextView = (TextView) findViewById(R.id.tvDiagonisticLabel);       
        
		// A 250 ms linear fade that reverses without end, so a view running it blinks out and back
		// in over 500 ms.
		textViewAnimation.setDuration(250);
		textViewAnimation.setInterpolator(new LinearInterpolator());
		textViewAnimation.setRepeatCount(Animation.INFINITE);
		textViewAnimation.setRepeatMode(Animation.REVERSE); 
        
        // Live vehicle values for the footer. processATSControl makes them visible only while the
        // ECMLink timestamp is fresh.
        vINTextView = (TextView) findViewById(R.id.tvVIN);
        odometerTextView = (TextView) findViewById(R.id.tvOdometer);
        speedTextView = (TextView) findViewById(R.id.tvSpeed);
        RPMTextView = (TextView) findViewById(R.id.tvRPM);
        gPSUnitTimeUTCTextView = (TextView) findViewById(R.id.tvGPSUnitTimeUTC);
        
        aSTControlLabelsTableRow      = (TableRow)findViewById(R.id.tvTopFooterRow1);        
        vINLabelTextView              = (TextView)findViewById(R.id.tvVINLabel);
        odometerLabelTextView         = (TextView)findViewById(R.id.tvOdometerLabel);
        speedLabelTextView            = (TextView)findViewById(R.id.tvSpeedLabel);
        RPMLabelTextView              = (TextView)findViewById(R.id.tvRPMLabel);
        gPSUnitTimeUTCLabelTextView   = (TextView)findViewById(R.id.tvGPSUnitTimeUTCLabel);        
        eCMLinkNotFoundTextView       = (TextView)findViewById(R.id.tvECMLinkNotFound);
        eCMLinkNotRunningTextView     = (TextView)findViewById(R.id.tvECMLinkNotRunning);
        eCMLinkNotGettingDataTextView = (TextView)findViewById(R.id.tvECMLinkNotGettingData);
        tvInitializing                = (TextView)findViewById(R.id.tvInitializing);

        // These transmit fields share the footer with tvTimeRemaining1. processATSControl shows
        // one or the other, depending on whether a transmit has been recorded.
        tvLastECMTransmitUTCLabel     = (TextView)findViewById(R.id.tvLastECMTransmitUTCLabel);
        tvLastECMTransmitUTC          = (TextView)findViewById(R.id.tvLastECMTransmitUTC);
        tvECMTransmitCountLabel       = (TextView)findViewById(R.id.tvECMTransmitCountLabel);
        tvECMTransmitCount            = (TextView)findViewById(R.id.tvECMTransmitCount);
        eCMTransmitLabelsTableRow     = (TableRow)findViewById(R.id.tvTopFooterRow3);
        
    	tvTimeRemaining1 = (TextView)findViewById(R.id.tvTimeRemaining1);
    	tvTimeRemaining2 = (TextView)findViewById(R.id.tvTimeRemaining2);
        
        llDriver = (LinearLayout) findViewById(R.id.mm_llBackground1);        
        llMechanic = (LinearLayout) findViewById(R.id.mm_llBackgroundMechanic);
        llFooter = (RelativeLayout) findViewById(R.id.includeFooter);
        
        llTransparentOverlay = (RelativeLayout) findViewById(R.id.mm_lltransparentOverlay);   
        
        // Header views are inherited fields handed to the header manager below. tvFMCSAValue is
        // looked up twice, once into tvFMCSAValue and once into tvHeaderFMCSAValue.
        tvHeaderWelcome = (TextView)findViewById(R.id.tvHeaderWelcome);
    	tvHeaderCurrentStatus = (TextView)findViewById(R.id.tvHeaderCurrentStatus);
    	tvHeaderPageTitle = (TextView)findViewById(R.id.tvHeaderPageTitle);
    	tvHeaderDateTime = (TextView)findViewById(R.id.tvHeaderDateTime);

    	tvHeaderDriver = (TextView)findViewById(R.id.tvHeaderDriver);
    	tvHeaderCoDriver = (TextView)findViewById(R.id.tvHeaderCoDriver);
    	tvHeaderFMCSAValue = (TextView)findViewById(R.id.tvFMCSAValue);
        
        // Must be set before the handlers and the timers run, because they all query this
        // database.
        database = certifiedApplication.getDatabase();
                
        Log.i(TAG, "Creating ScreenHandlerManager"); 
        // The header manager is created and started once per activity instance and interrupted in
        // onDestroy. The trace logs in the lifecycle methods print its hash code.
        mySHM = new ScreenHeaderManagerNew(this, tvHeaderWelcome, tvHeaderCurrentStatus, tvHeaderPageTitle, tvHeaderDateTime, tvHeaderDriver, tvHeaderCoDriver, tvHeaderFMCSAValue, 61);
        mySHM.setTimezoneAbbreviation(eTrackMobileSharedPreferences.getDriverTZAbbreviation());
        mySHM.seteTrackMobileSharedPreferences(this.eTrackMobileSharedPreferences);
        mySHM.start();
        Log.i(TAG, "Started ScreenHandlerManager, hashCode: " + mySHM.hashCode()); 
        
        //---- Main Menu Button Handlers ----------------------------------------------------------------------------------------------------------------------------------------//
        btnLogOut.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
            	// Driver logout is allowed only when RestUtilities reports no remaining uploads.
            	// Otherwise the else branch shows a one-button notice and nothing else happens.
            	if(RestUtilities.CheckRemainingUploads() == 0){
					
            		// Read once per tap and captured by the dialog callbacks, so the choice made
            		// later acts on the status as it was when the button was pressed.
            		final String statusNumberName = eTrackMobileSharedPreferences.getCurrentStatus();
            		final String statusNumberGlobal = eTrackMobileSharedPreferences.getCurrentStatusNumber();
            		final String currentUserID = eTrackMobileSharedPreferences.getCurrentUserID();
            		
        			// Status number "1" needs only a yes/no confirmation. Any other status gets
        			// the three-choice dialog in the else branch.
        			if(statusNumberGlobal.equals("1")){
        	            new AlertDialog.Builder(MainMenuActivity.this)
        				.setMessage(getString(R.string.GLOBAL_Proceed_To_Logout))
        				.setPositiveButton(getString(R.string.GLOBAL_YES), new DialogInterface.OnClickListener() {
        	    	    	public void onClick(DialogInterface dialog, int whichButton)
        	    	    	{
        	            		// The wait dialog opened here stays up while
        	            		// getDriverNotifications_Mult runs.
        	            		progressDialog = ETrackCertifiedUtilities.progressDialogShow(MainMenuActivity.this, progressDialog, getString(R.string.GLOBAL_PleaseWait));
        	            		new getDriverNotifications_Mult().execute(new String[0]);  
        	    	    	}
        	            })
        	            .setNegativeButton(getString(R.string.GLOBAL_NO), new DialogInterface.OnClickListener() {
        	            	public void onClick(DialogInterface dialog, int whichButton)
        					{
        	            		//Do nothing
        	            	} 
        	            })   	     
        	            .show();
        	    	}
            		else
            		{
	        			// The message names the current status through translateDutyStatusName.
	        			// The positive button saves a new status and logs out, the neutral button
	        			// runs the same task as the "1" confirmation without a status change, and
	        			// the negative button returns to the dashboard.
	        			new AlertDialog.Builder(MainMenuActivity.this)
	        			.setMessage(getString(R.string.GLOBAL_Your_current_status_is) + " " + translateDutyStatusName(statusNumberName, statusNumberGlobal) + ".\n" + getString(R.string.GLOBAL_changed_to_Off_Duty) + " " + getString(R.string.GLOBAL_Proceed_To_Logout))
        				.setPositiveButton(getString(R.string.GLOBAL_Logout_and_switch_to_Off_Duty), new DialogInterface.OnClickListener() {
        	    	    	public void onClick(DialogInterface dialog, int whichButton)
        	    	    	{
        	    	    		// Set before the save task starts, so atLogout is already true
        	    	    		// whenever that task reads it.
        	    	    		atLogout = true;
        	            		progressDialog = ETrackCertifiedUtilities.progressDialogShow(MainMenuActivity.this, progressDialog, getString(R.string.GLOBAL_PleaseWait));
        	    	    		
        		    	    	// Statuses "5", "7", "9" and "12" each map to the next number,
        		    	    	// "6", "8", "10" and "13", with "true" as the third argument.
        		    	    	// Every other status is saved as "1" with "false". Example: status
        		    	    	// "7" runs saveDriverDutyLogGlobal with "8", "1", "true" and the
        		    	    	// user ID.
        		    	    	if(statusNumberGlobal.equals("5") ){
        		    	    		new saveDriverDutyLogGlobal().execute("6", "1", "true", currentUserID); 
        		    	    	}else if(statusNumberGlobal.equals("7") ){
        		    	    		new saveDriverDutyLogGlobal().execute("8", "1", "true", currentUserID); 
        		    	    	}else if(statusNumberGlobal.equals("9") ){
        		    	    		new saveDriverDutyLogGlobal().execute("10", "1", "true", currentUserID); 
        		    	    	}else if(statusNumberGlobal.equals("12") ){
        		    	    		new saveDriverDutyLogGlobal().execute("13", "1", "true", currentUserID); 
        		    	    	}else {
        		    	    		//switch to Off Duty
	        		    			new saveDriverDutyLogGlobal().execute("1", "1", "false", currentUserID); 
        		    	    	}
        	    	    	} 
        	            }).setNeutralButton(getString(R.string.GLOBAL_Logout), new DialogInterface.OnClickListener() {
        	    	    	public void onClick(DialogInterface dialog, int whichButton)
        	    	    	{
        	            		progressDialog = ETrackCertifiedUtilities.progressDialogShow(MainMenuActivity.this, progressDialog, getString(R.string.GLOBAL_PleaseWait));
        	            		new getDriverNotifications_Mult().execute(new String[0]); 
        	    	    	}
	        			})
	        	        .setNegativeButton(getString(R.string.GLOBAL_Dashboard), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
		            			// CLEAR_TOP on this same class with no single-top flag makes the
		            			// platform finish this instance and create a new one, so
		            			// onCreate's redirect checks run again.
		            			Intent ecmLinkIntent = new Intent(MainMenuActivity.this, MainMenuActivity.class);
		                		ecmLinkIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
		                		startActivity(ecmLinkIntent);
							}
						}).show();
            		}        			
            	}
            	else
            	{ 
    			    // A blocked logout shows a one-button alert whose OK only closes it.
    			    AlertDialog myDialog = new AlertDialog.Builder(MainMenuActivity.this).create();
    				myDialog.setMessage(getString(R.string.GLOBAL_Cannot_Logout_Upload));
    			    myDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {public void onClick(DialogInterface dialog, int which){}});
    			    myDialog.show();			    
            	}
            }
        });
        
        
        // Every navigation button adds CLEAR_TOP. If the target screen is already in the back
        // stack, the screens above it are removed instead of a second copy being stacked.
        btnChangeStatus.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
         		Intent goToMainMenuIntent = new Intent(MainMenuActivity.this, ChangeStatusActivity.class);
        		goToMainMenuIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        		startActivity(goToMainMenuIntent);
            } 
        });

        btnViewLogs.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
            	Intent goToMainMenuIntent = new Intent(MainMenuActivity.this, ViewLogsActivity.class);
        		goToMainMenuIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        		startActivity(goToMainMenuIntent);
            } 
        });

        btnInspections.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
            	Intent goToMainMenuIntent = new Intent(MainMenuActivity.this, InspectionsActivity.class);
              	goToMainMenuIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
              	startActivity(goToMainMenuIntent);

            } 
        });
				
	
        //------Mechanic Button Handlers-----------------------------------------------------//
        
        btnChangePasswordMechanic.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
            	Intent goToMainMenuIntent = new Intent(MainMenuActivity.this, ChangePasswordActivity.class);
              	goToMainMenuIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
              	startActivity(goToMainMenuIntent);

            } 
        });
        
        btnInspectionsMechanic.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
            	Intent goToMainMenuIntent = new Intent(MainMenuActivity.this, InspectionsActivity.class);
              	goToMainMenuIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
              	startActivity(goToMainMenuIntent);

            } 
        });
        
    	// Mechanics confirm first, and the upload check runs only after Yes, the reverse of the
    	// driver button. Logout goes through getUserLogout with no status change.
    	btnLogOutMechanic.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
            	new AlertDialog.Builder(MainMenuActivity.this)
		   		.setMessage(getString(R.string.GLOBAL_Proceed_To_Logout))
		   		.setPositiveButton(getString(R.string.GLOBAL_YES), new DialogInterface.OnClickListener() {
		   			public void onClick(DialogInterface dialog, int whichButton)
		   			{
		   				if(RestUtilities.CheckRemainingUploads() == 0){
		   					progressDialog = ETrackCertifiedUtilities.progressDialogShow(MainMenuActivity.this, progressDialog, getString(R.string.GLOBAL_PleaseWait));                			  
			   				new getUserLogout().execute(new String[0]);
			   			} 
		   				else 
			   			{ 
							AlertDialog myDialog = new AlertDialog.Builder(MainMenuActivity.this).create();
		    				myDialog.setMessage(getString(R.string.GLOBAL_Cannot_Logout_Upload));
							myDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {public void onClick(DialogInterface dialog, int which){}});
							myDialog.show();
						}
					} 
				})
				.setNegativeButton(getString(R.string.GLOBAL_NO), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						//Do nothing
					} 
				})   	     
				.show();
            	}
            });
    	
    	//.....Allows user to see the application info ........................................................................................................................//	
    	tvHeaderWelcome.setOnClickListener(new View.OnClickListener() {
            // Tapping the welcome header shows the text built by BuildAppInfoString in a dialog
            // whose only button closes it.
            public void onClick(View v)
            {
				AlertDialog myDialog = new AlertDialog.Builder(MainMenuActivity.this).create();
				String message = ETrackCertifiedUtilities.BuildAppInfoString(activity, true);
				myDialog.setMessage(message);
				myDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.GLOBAL_Continue), new DialogInterface.OnClickListener() {public void onClick(DialogInterface dialog, int which){}});
				myDialog.show();
            } 
        });
    	
    	// The malfunction label doubles as a shortcut to the ECMLink screen.
    	malfunctionTextView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
            	ECMLink_BringToTop();
            } 
        });
    	
 		// Acts on the footer state in the same priority order processATSControl uses for the
 		// label: dispatch, no trip, no pre-trip, no co-driver, and then the ECMLink screen. Only
 		// the dispatch case reads the label text. The others read the preferences at tap time, so
 		// the tap follows current data even if the label has not been redrawn yet.
 		diagnosticTextView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
				// Stops the blink at once. The next 3 s footer tick restarts it if the label still
				// applies.
				diagnosticTextView.clearAnimation();
		 		String tripNumber = eTrackMobileSharedPreferences.getTripNumber();
				
				if(diagnosticTextView.getText().toString().equalsIgnoreCase(getString(R.string.DashboardFooter_Dispatch))){
					
					Intent goToMainMenuIntent = new Intent(activity, DispatchMessageActivity.class);
                	goToMainMenuIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        		    startActivity(goToMainMenuIntent);
        		    
				}else if(tripNumber.equals("")){
					
					// Creating a trip needs the network. Offline, the user gets only a notice.
					if(!ConnectivityUtilities.IsNetworkAvailable(MainMenuActivity.this)){
						
			 	 		AlertDialog myDialog = new AlertDialog.Builder(MainMenuActivity.this).create();
			 			myDialog.setMessage(getString(R.string.Inspections_Cannot_make_new_trip_at_this_time));
			 		    myDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {public void onClick(DialogInterface dialog, int which){}});
			 		    myDialog.show();					
					}else {
			
	                	// Opens trip creation in editable mode for a "PRE" inspection, with no
	                	// trip number or inspection ID yet and no certification after sign-off.
	                	Intent goToMainMenuIntent = new Intent(MainMenuActivity.this, TripCreationActivity.class);
	                	goToMainMenuIntent.putExtra("Editable", true);
	                	goToMainMenuIntent.putExtra("InspectionType", "PRE");
	                	goToMainMenuIntent.putExtra("TripNumber", "");
	                	goToMainMenuIntent.putExtra("TripInspectionID", "");
	                	goToMainMenuIntent.putExtra("CertifyAfterSignOff", false);
	                	goToMainMenuIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        		    startActivity(goToMainMenuIntent);
					}
					
				}else if(eTrackMobileSharedPreferences.getPreTripExists() == 0){
					
					// A trip exists but has no pre-trip inspection. Inspections also need the
					// network; offline the same notice appears.
					if(!ConnectivityUtilities.IsNetworkAvailable(MainMenuActivity.this)){

			 	 		AlertDialog myDialog = new AlertDialog.Builder(MainMenuActivity.this).create();
			 			myDialog.setMessage(getString(R.string.Inspections_Cannot_make_new_trip_at_this_time));
			 		    myDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {public void onClick(DialogInterface dialog, int which){}});
			 		    myDialog.show();					
					}else {
						
		            	Intent goToInspectionsIntent = new Intent(MainMenuActivity.this, InspectionsActivity.class);
		            	goToInspectionsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        		startActivity(goToInspectionsIntent);
					}
					
				}else if(eTrackMobileSharedPreferences.isCoDriverLoggedIn() == false){
					
					// Reached when a trip and a pre-trip exist but no co-driver is logged in.
					// switchDriver is inherited.
					switchDriver();
					
				}else{
					
					ECMLink_BringToTop();
				}
				
		    	return;
            }
 		});
   
        // Mechanic mode shows only the mechanic panel and hides the footer. onResume applies
        // secure-operation rules and starts the timers only for non-mechanics.
        if(eTrackMobileSharedPreferences.getIsMechanic() == 1) {
        	llDriver.setVisibility(View.GONE); 	
        	llMechanic.setVisibility(View.VISIBLE);
        	llFooter.setVisibility(View.GONE);
        }else {
        	llDriver.setVisibility(View.VISIBLE); 	
        	llMechanic.setVisibility(View.GONE);
        }
        
        // Footer data starts hidden. The first processATSControl tick, 1 s after onResume, decides
        // what to show.
        aSTControlLabelsTableRow.setVisibility(View.GONE);	         
        
        malfunctionTextView.setVisibility(View.GONE); 
        diagnosticTextView.setVisibility(View.GONE);  
        
        vINLabelTextView.setVisibility(View.GONE);
        odometerLabelTextView.setVisibility(View.GONE);
        speedLabelTextView.setVisibility(View.GONE);
        RPMLabelTextView.setVisibility(View.GONE);
        gPSUnitTimeUTCLabelTextView.setVisibility(View.GONE);
        
        vINTextView.setVisibility(View.GONE);
        odometerTextView.setVisibility(View.GONE);
        speedTextView.setVisibility(View.GONE);
        RPMTextView.setVisibility(View.GONE);
        gPSUnitTimeUTCTextView.setVisibility(View.GONE);	         
        
        // Reads the business-transaction text from the local table once per activity creation.
        setupBusinessTransactionButton();  
    }

/**
 *******************************************************************************
 * 
 * 	onStart
 *
 *******************************************************************************
 */ 
	@Override
	protected void onStart ()
	{		
		// Only traces whether the header manager exists at this point.
		super.onStart();
		
		Log.i(TAG, "onStart fired");
		
        if(mySHM == null) 
        	Log.i(TAG, TRACE_TAG + "onStart detects SHM is null");
        else
        	Log.i(TAG, TRACE_TAG + "onStart detects SHM hashcode: " + mySHM.hashCode());
	}

/**
 *******************************************************************************
 * 
 * 	onStop
 *
 *******************************************************************************
 */ 
	@Override
	protected void onStop ()
	{
		// Only traces the header manager; the timers are stopped in onPause, not here.
		super.onStop();
		
		Log.i(TAG, "onStop fired");
		
        if(mySHM == null) 
        	Log.i(TAG, TRACE_TAG + "onStop detects SHM is null");
        else
        	Log.i(TAG, TRACE_TAG + "onStop detects SHM hashcode: " + mySHM.hashCode());
	}

/**
 *******************************************************************************
 *
 * 	onRestart
 *
 *******************************************************************************
 */ 
	@Override
	protected void onRestart()
	{
		// Only traces the header manager; onResume, which follows, restarts the timers.
		super.onRestart();
		
		Log.i(TAG, "onRestart fired");
		
        if(mySHM == null) 
        	Log.i(TAG, TRACE_TAG + "onRestart detects SHM is null");
        else
        	Log.i(TAG, TRACE_TAG + "onRestart detects SHM hashcode: " + mySHM.hashCode());
	}

	     	
/**
 *******************************************************************************
 * 
 * onDestroy   
 *
 *******************************************************************************
 */   
    @Override
    protected void onDestroy()
    {
    	// Interrupts the header manager started in onCreate. The null check covers an onCreate
    	// that redirected and returned before creating it.
    	super.onDestroy();
    	
    	Log.i(TAG, TRACE_TAG + "onDestroy fired");
        
        if(mySHM != null)
        {
        	Log.i(TAG, TRACE_TAG + "onDestroy interrupting SHM: " + mySHM.hashCode());
        	mySHM.interrupt();
        }
    }	

/**
 *******************************************************************************
 * 
 * onPause 
 *
 *******************************************************************************
 */ 
    @Override
    public void onPause()
    {
    	// Everything that polls stops when the screen leaves the foreground. Each timer is
    	// cancelled and set to null so that onResume's null checks create fresh ones.
    	super.onPause();
    	
        Log.i(TAG, TRACE_TAG + "onPause fired");
  		    	 
        // This pairs with the window flag cleared on the next line, which onResume sets again.
        isActivityVisible = false;
        
        //Stop keeping the screen awake
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);        
    	
        Log.d(TAG, "ATSControl delete timer");
        if(aTSControlTimer != null) 
        { 
        	Log.i(TAG, "onPause cancelling aTSControlTimer");
        	// Timer.cancel stops future runs, but a footer update the task already posted to the
        	// UI thread can still run once after this.
        	aTSControlTimer.cancel(); 
        	aTSControlTimer = null; 
        }

        Log.d(TAG, "Dashboard delete timer");
        if(dashboardTimer != null) 
        { 
        	Log.i(TAG, "onPause cancelling dashboardTimer");
        	dashboardTimer.cancel(); 
        	dashboardTimer = null; 
        }
        
        Log.d(TAG, "Dispatch Countdown Timer");
        if(dispatchTimer != null) 
        { 
        	Log.i(TAG, "onPause cancelling dispatchTimer");
        	// dispatchTimer always holds the latest link of the chain, so cancelling it here stops
        	// the dispatch polling.
        	dispatchTimer.cancel(); 
        	dispatchTimer = null; 
        }
    }

/**
 *******************************************************************************
 *
 *	onNewIntent
 *
 *******************************************************************************
 */ 
    @Override
    protected void onNewIntent(Intent intent) 
    {
    	// Only logs. The new intent is not passed to setIntent, so getIntent still returns the
    	// intent that created the activity.
    	super.onNewIntent(intent);
    
    	Log.i(TAG, "onNewIntent fired");
    }

    
/**
 *******************************************************************************
 * 
 * onResume  
 *
 * Starts the dashboard, ATS control and dispatch timers for drivers and
 * warns when the system font scale is not the default.
 *******************************************************************************
 */ 
	@Override
	public void onResume()
	{	    
		// Traces the header manager before super.onResume, and the lines below trace again after
		// it returns.
		if(mySHM == null) 
		{
			Log.i(TAG, TRACE_TAG + "onResume Fired, SHM is NULL!!");
		}
		else
		{
			Log.i(TAG, TRACE_TAG + "onResume Fired, SHM hashCode: " + mySHM.hashCode());
		}
       
	    Log.i(TAG, TRACE_TAG + "onResume Fired, calling super.onResume");
	    super.onResume();	    
	    Log.i(TAG, TRACE_TAG + "onResume Fired, return from super.onResume");
	    
	    Log.i(TAG, "onResume fired");	  
	    
	    // Set before any work below, so it is true even if this resume starts no timers.
	    isActivityVisible = true;
	    
        //Keep the screen awake while on the main menu
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);                
	    
        // myScreenName is also used by setHeader on every footer tick and every dashboard
        // response.
        myScreenName = getString(R.string.GLOBAL_Dashboard);
    	
	    Log.i(TAG, TRACE_TAG + "onResume invoking 'setHeader'");
	    setHeader(myScreenName);	    
	    
	    Log.i(TAG, TRACE_TAG + "onResume invoking 'setHeader'");
	    
	    // Everything below, including the timers and the font check, runs only when
	    // processOldECMLinkInstalled returns false. Otherwise this resume starts nothing.
	    if( !AdapterUtilities.processOldECMLinkInstalled(this, ETrackCertifiedApplication.oldECMLinkIdentifier))
	    {        
	        // Mechanics get no timers: dashboard refresh, footer updates and dispatch polling are
	        // driver-only.
	        if(eTrackMobileSharedPreferences.getIsMechanic() != 1) 
	        {
	        	adjustScreenComponentsForSecureOperation(eTrackMobileSharedPreferences);
	        		
	        	if(dashboardTimer == null) 
		        {       
		        	Log.d(TAG, "Dashboard create timer");
		        	
		        	// This progress dialog is closed at the end of processGetDriverDashboard or on
		        	// the error path of getDriverDashboard_Mult.
		        	progressDialog = ETrackCertifiedUtilities.progressDialogShow(this, progressDialog, getString(R.string.MainMenu_Loading_Driver_Dashboard));
		        	
		        	dashboardTimer = new Timer();
		        	// With zero delay, the first refresh task runs at once on the timer thread,
		        	// then every 6 minutes while resumed.
		        	dashboardTimer.scheduleAtFixedRate(new DashboardTimerTask(), DASHBOARD_TIMER_DELAY, DASHBOARD_TIMER_PERIOD);
		        } 
	        	
		        if(aTSControlTimer == null) 
		        {  
		        	Log.d(TAG, "ATSControl create timer");
		        	
		        	aTSControlTimer = new Timer();
		        	// The footer task's first run comes 1 s after resume, then every 3 s.
		        	aTSControlTimer.scheduleAtFixedRate(new ATSControlTimerTask(), ATS_CONTROL_TIMER_DELAY, ATS_CONTROL_TIMER_PERIOD);
		        }
		        
		        if( dispatchTimer == null )
		        {
		        	Log.d(TAG, "Dispatch create timer");
		        	
		        	// Total and interval are both 15 s. onFinish starts the next link itself, so
		        	// no repeating timer is needed here.
		        	dispatchTimer = new DispatchCountDownTimer(DISPATCH_TIMER_TOTAL, DISPATCH_TIMER_TOTAL);
		        	dispatchTimer.start();	        	
		        }		        	
	        }	         
	
        	// Any font scale other than exactly 1.0 shows a dialog on every resume that reaches
        	// this point, mechanics included. Example: 1.15 asks for a smaller font and 0.85 asks
        	// for a larger one.
        	float fontScale = getResources().getConfiguration().fontScale;
        	
        	Log.d(TAG, "Font scale: " + fontScale);
        	
        	if(fontScale != 1.0f)
        	{
		    	AlertDialog myDialog = new AlertDialog.Builder(this).create();
		    	
		    	if( fontScale > 1.0f )
		    	{
					myDialog.setMessage(getString(R.string.login_adjust_font_smaller));
		    	}
		    	else
		    	{
					myDialog.setMessage(getString(R.string.login_adjust_font_larger));
		    	}

			    myDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), 
			    				   new DialogInterface.OnClickListener() {public void onClick(DialogInterface dialog, int which){}}
			    				  );
			    myDialog.show();	        		
        	}	        		
    
	        Log.i(TAG, TRACE_TAG + "onResume exiting");
	    }
	}

	
/**
 *******************************************************************************
 *
 * adjustScreenComponentsForSecureOperation
 *
 *
 *******************************************************************************
 */ 
	
	private void adjustScreenComponentsForSecureOperation(ETrackCertifiedSharedPreferences eTrackCertifiedSharedPreferences){
		
		// When secure operation is enabled, status change, logout and the footer become INVISIBLE,
		// which keeps their space so the layout does not shift; otherwise all three are shown. A
		// failure prints its stack trace and sends a logcat capture.
		try {
			btnChangeStatus.setVisibility(eTrackCertifiedSharedPreferences.getSecureOperationEnabled() ? View.INVISIBLE : View.VISIBLE);
	    	btnLogOut.setVisibility(eTrackCertifiedSharedPreferences.getSecureOperationEnabled() ? View.INVISIBLE : View.VISIBLE);
	        llFooter.setVisibility(eTrackCertifiedSharedPreferences.getSecureOperationEnabled() ?  View.INVISIBLE : View.VISIBLE);
    	}
    	catch( Exception e )
    	{
    		e.printStackTrace();
    		
    		LogCatterService.sendLogCatAuto(true, this.getBaseContext());
    	}		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_menu, menu);
		// Returning true lets the platform display the inflated menu.
		return true;
	}

/**
 *******************************************************************************
 *
 * processATSControl
 *
 *******************************************************************************
 */
	public void processATSControl() {
		/*
		 * This first section handles the attached display, bottom of screen, of the Main menu
		 */
		        
		try {			
			// Runs on the UI thread every 3 s and puts the footer in one of four states: ECMLink
			// missing; installed but with no DCATSControl row for this user; a row whose timestamp
			// is empty or stale (not getting data, or manual-log mode); or a fresh row with live
			// values. These defaults stand in for columns when no row is read. Any exception ends
			// the tick with a debug log, leaving the views as far as the tick got.
			String  vIN = "";
			double  odometerDouble = 0;
			double  speedDouble = 0; 
			double  RPMDouble = 0;
			String  gPSUnitTimeUTC = "";
			String  malfunction = ""; 
			String  diagnostic = "";
			String  lastECMTransmitUTC = "";   
			String  eCMTransmitCount = "";
			String  lastTelematicsGPSUnitTimeUTC = "";
			String  designatedDriverID = "";

			String  odometer = "";
			String  speed = "";
			String  RPM = "";	
			
			// Redraws the header on every 3 s tick.
			setHeader(myScreenName);
						
			ETrackCertifiedApplication myApp = (ETrackCertifiedApplication)getApplication();
			
			//	0.	Check to see if ECMLink is installed (full version). If it is not installed then present user with message and stop. 
			if(isNamedApplicationInstalled(ETrackCertifiedApplication.fullECMLinkIdentifier)){
				
				// Set on every tick that finds the app installed, in the fresh, stale and no-row
				// cases alike.
				certifiedApplication.ecmlinkIsInstalled = true;
					
				//	0.1	Build SQL Statement
				Cursor results = database.rawQuery("SELECT * FROM DCATSControl WHERE ATS = ?"+
						                            " AND UserID = ? ", 
						                            new String[] {"ATS",
																  eTrackMobileSharedPreferences.getCurrentUserID()
						                        	                });				   					 
								
				if(results.moveToNext()){
					
					vIN             = results.getString(results.getColumnIndex("VIN"));
					odometerDouble  = results.getDouble(results.getColumnIndex("Odometer"));
					speedDouble     = results.getDouble(results.getColumnIndex("Speed"));
					gPSUnitTimeUTC  = results.getString(results.getColumnIndex("GPSUnitTimeUTC"));
					malfunction     = results.getString(results.getColumnIndex("MalfunctionStatus"));
					diagnostic      = results.getString(results.getColumnIndex("DiagnosticStatus"));
					lastECMTransmitUTC = results.getString(results.getColumnIndex("LastECMTransmitUTC"));
					eCMTransmitCount = results.getString(results.getColumnIndex("ECMTransmitCount"));
					lastTelematicsGPSUnitTimeUTC = results.getString(results.getColumnIndex("LastTelematicsGPSUnitTimeUTC"));
					designatedDriverID = results.getString(results.getColumnIndex("DesignatedDriverID"));
					RPMDouble       = results.getDouble(results.getColumnIndex("RPM"));
					
					// Null text columns become empty strings, so the equals and length checks
					// below cannot throw on them.
					if(vIN == null) vIN = "";
					if(gPSUnitTimeUTC == null) gPSUnitTimeUTC = "";
					if(malfunction == null) malfunction = "";
					if(diagnostic == null) diagnostic = "";
					if(lastECMTransmitUTC == null) lastECMTransmitUTC = "";
					if(eCMTransmitCount == null) eCMTransmitCount = "";
					if(lastTelematicsGPSUnitTimeUTC == null) lastTelematicsGPSUnitTimeUTC = "";					
					if(designatedDriverID == null) designatedDriverID = "";
					
					try {
						// "%.0f" rounds half up to a whole number, so 12345.6 becomes "12346" and
						// 0.4 becomes "0". The "-1" fallbacks apply only if formatting throws.
						odometer = String.format("%.0f", odometerDouble);
					}
					catch( Exception ex ) {
						odometer = "-1";
						
						Log.d(TAG, "Exception: " + ex.getMessage());
					}
					
					try {
						speed    = String.format("%.0f", speedDouble);
					}
					catch( Exception ex ) {
						speed = "-1";
						
						Log.d(TAG, "Exception: " + ex.getMessage());
					}
					
					try {
						RPM    = String.format("%.0f", RPMDouble);
					}
					catch( Exception ex ) {
						RPM = "-1";
						
						Log.d(TAG, "Exception: " + ex.getMessage());
					}
					 
					// For these connection types the last telematics time decides whether data is current
					String dateFromLastRecordString = gPSUnitTimeUTC;
					// Any other connection ID keeps gPSUnitTimeUTC as the freshness time.
					if( myApp.gECMConnectionID.equals("GPSCertifiedData") || myApp.gECMConnectionID.equals("AOBRD") )
					{
						dateFromLastRecordString = lastTelematicsGPSUnitTimeUTC;
					}
					
					// 	0.2	The last record time must be newer than one minute ago.
					String myDateTimeNowUTC = ETrackCertifiedUtilities.getCalendarDateTimeNowAsStringWithTZ("yyyy-MM-dd HH:mm:ss", "UTC");   
					
					Log.d(TAG, "In aTSControl 1: " + dateFromLastRecordString + " " + myDateTimeNowUTC);
					
					// The threshold is the current UTC time minus one minute, computed by parsing,
					// shifting and reformatting in one pattern. If the current-time string is
					// empty, or fails to parse and is blanked, CheckDates cannot parse it and
					// returns false, so the data counts as stale.
					if(!myDateTimeNowUTC.equals(""))
					{
						final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					    
						try
						{
					        final Calendar cal = Calendar.getInstance();
					        cal.setTime(sdf.parse(myDateTimeNowUTC));
					        
					        // Example: a current time of 12:00:30 gives a threshold of 11:59:30. A
					        // record at 11:59:45 is fresh; one at exactly 11:59:30 is not, because
					        // CheckDates requires a strictly later time.
					        cal.add(Calendar.MINUTE, -1);
					        myDateTimeNowUTC = sdf.format(cal.getTime());   
					    } 
						catch (final ParseException e) 
					    {
							myDateTimeNowUTC = "";
							
					        e.printStackTrace();
					        
							Log.d(TAG, "Exception: " + e.getMessage());
					    }
					}
					
					Log.d(TAG, "In aTSControl 2: " + dateFromLastRecordString + " " + myDateTimeNowUTC);
					boolean isGPSAvailable = true;
					
					// An empty timestamp counts as stale without any parsing.
					if(dateFromLastRecordString.equals("")){ 
						
						isGPSAvailable = false;
					}
					else 
					{						
						isGPSAvailable = CheckDates(dateFromLastRecordString, myDateTimeNowUTC);			
					}
					
					// Fresh branch: ECMLink is installed and its data is less than a minute old.
					if( !dateFromLastRecordString.equals("") && isGPSAvailable )
					{ 
						//	ECMLink is definitely installed and is running. (ATSControl has data)
						certifiedApplication.ecmlinkGettingData = true;
						certifiedApplication.ecmlinkIsInstalled = true;
						aSTControlLabelsTableRow.setVisibility(View.VISIBLE);	         
						vINLabelTextView.setVisibility(View.VISIBLE);
						speedLabelTextView.setVisibility(View.VISIBLE);
						RPMLabelTextView.setVisibility(View.VISIBLE);
						gPSUnitTimeUTCLabelTextView.setVisibility(View.VISIBLE);
						
						if( vIN == null )
						{
							vIN = "";
						}
						
						// A VIN passes only if its length and characters are valid and it is not
						// one repeated character. A failing VIN blinks in red, and an empty or
						// blank one is replaced by a warning text.
						if( AdapterUtilities.validateVINStringLength(vIN) 
							&& AdapterUtilities.validateVINStringCharacters(vIN) 
							&& !AdapterUtilities.validateVINStringRepeatingChar(vIN) )
						{
							vINTextView.setVisibility(View.VISIBLE);
							vINTextView.setTextColor(getResources().getColor(R.color.Screen_Data_Color));
						}
						else
						{
							if( vIN.trim().equalsIgnoreCase("") )
							{
								vIN = "INVALID VIN!";
							}
						
							animatedTextViewSetText(vINTextView, vIN);
							vINTextView.setTextColor(Color.RED);
						}

						speedTextView.setVisibility(View.VISIBLE);
						RPMTextView.setVisibility(View.VISIBLE);
						gPSUnitTimeUTCTextView.setVisibility(View.VISIBLE);
						
						// For "GENX Bluetooth" the odometer label and value are hidden; every
						// other connection ID shows them.
						if(myApp.gECMConnectionID.equals("GENX Bluetooth")){
							
							odometerLabelTextView.setVisibility(View.GONE);
							odometerTextView.setVisibility(View.GONE);
						}else{
							
							odometerLabelTextView.setVisibility(View.VISIBLE);
							odometerTextView.setVisibility(View.VISIBLE);
						}
			        
						eCMLinkNotFoundTextView.setVisibility(View.GONE);
						eCMLinkNotRunningTextView.setVisibility(View.GONE);
						eCMLinkNotGettingDataTextView.setVisibility(View.GONE);;
						tvInitializing.setVisibility(View.GONE);;
	
						//	Need to change date into display DateTime format
						String displayDateTime = ETrackCertifiedUtilities.getDateTimeWithFormats(gPSUnitTimeUTC, "yyyy-MM-dd HH:mm:ss", "M/d/yyyy HH:mm:ss");
						
						Log.d(TAG, "In aTSControl 3: " + vIN + " " + odometer + " " + speed + " " + displayDateTime);
						
						// The VIN text is set again here, after animatedTextViewSetText may have
						// set it, so both paths end with the same text.
						vINTextView.setText(vIN);
						odometerTextView.setText(odometer);
						speedTextView.setText(speed);
						RPMTextView.setText(RPM);
						gPSUnitTimeUTCTextView.setText(displayDateTime);

				        String tripNumber = eTrackMobileSharedPreferences.getTripNumber();
				        
				        // With an ECMLink issue notification set, the malfunction label shows the
				        // ECMLink text and the diagnostic label is blanked. The diagnostic chain
				        // below then overwrites the diagnostic label in the same tick.
				        if(eTrackMobileSharedPreferences.getNotificationECMLinkIssue()){
				        	
							animatedTextViewSetText(new TextView[] {diagnosticTextView, malfunctionTextView}, new String[] {"", getString(R.string.DashboardFooter_ECMLink)});     
				        }else {   	 
	    								        	
				        	// A malfunction status shows the malfunction text only for connection
				        	// IDs outside both allowed adapter lists. For an ID in either list,
				        	// the label keeps whatever it showed before; an empty status blanks
				        	// it.
				        	if(!malfunction.equals("")){ 
				        			
				        		if( !(  ECMLinkMainActivity.validateAdapterECMConnectionID(certifiedApplication.gECMConnectionID, ECMLinkMainActivity.Adapter_CMF_OBDII_Allowed_ECMConnectionIDs) || 
				        				ECMLinkMainActivity.validateAdapterECMConnectionID(certifiedApplication.gECMConnectionID, ECMLinkMainActivity.Adapter_CMF_J1939_Allowed_ECMConnectionIDs)) )
				        		{
				        			animatedTextViewSetText(malfunctionTextView, getString(R.string.DashboardFooter_Malfunction));  
				        		}
							}else{
								animatedTextViewSetText(malfunctionTextView, "");
							}
				        }
						
				        // Diagnostic label priority: dispatch message, no trip, no pre-trip, no
				        // co-driver, diagnostic status, then blank. The first true test wins, so
				        // for example a pending dispatch hides a diagnostic status.
				        if(eTrackMobileSharedPreferences.getDispatchMessageExists()){
				        	
				        	animatedTextViewSetText(diagnosticTextView, getString(R.string.DashboardFooter_Dispatch));
				        }else if(tripNumber.equals("")){ 
				        	
				    		animatedTextViewSetText(diagnosticTextView, getString(R.string.DashboardFooter_No_Trip));				        	 
				        }else if(eTrackMobileSharedPreferences.getPreTripExists() == 0){ 
				        	
				        	animatedTextViewSetText(diagnosticTextView, getString(R.string.DashboardFooter_No_Pre_Trip));			        	
				        }else if(eTrackMobileSharedPreferences.isCoDriverLoggedIn() == false){		        	
				        	animatedTextViewSetText(diagnosticTextView, getString(R.string.DashboardFooter_Need_Second_Driver));
				        	
			        	}else if(!diagnostic.equals("")){  
			        		animatedTextViewSetText(diagnosticTextView, getString(R.string.DashboardFooter_Diagnostic));							
			        	}else{
							animatedTextViewSetText(diagnosticTextView, "");	
			        	}
						  
						//While moving, hide the menu when the designated driver is the logged in driver or none is set

						if( speedDouble > 0 )
						{
        	        		// Above zero speed, the overlay covers the menu unless the connection
        	        		// is GPSCertifiedData or AOBRD, or another driver is designated. An
        	        		// empty designated ID counts as this driver. Example: speed 42,
        	        		// designated ID equal to this driver's ID ignoring case, connection
        	        		// "GENX Bluetooth" turns the overlay on.
        	        		String driverID = eTrackMobileSharedPreferences.getDriverID();
        	    			
        	    			// These connection types never hide the menu
        	        		if( !myApp.gECMConnectionID.equals("GPSCertifiedData") && !myApp.gECMConnectionID.equals("AOBRD")
        	        		 && (designatedDriverID.equalsIgnoreCase(driverID) || designatedDriverID.equalsIgnoreCase("")) )        	        			
        	        		{
								Log.i(TAG, "Should Hide Menu");
								enableTransparentOverlay(true);
        	        		}
        	        		else
    	        			{
    	        				Log.i(TAG, "Should Not Hide Menu");
    	        				enableTransparentOverlay(false);
    	        			}
						}else{
	        				Log.i(TAG, "Should Not Hide Menu");
	        				enableTransparentOverlay(false);
						}
				        
					}else{ //End of "ECMLink NOT ticking UTC!"
						
						// Stale or empty timestamp. Any connection except "Manual Log" (compared
						// ignoring case) reports not getting data and hides the values; "Manual
						// Log" only sets trip reminders and hides the labels.
						if (!myApp.gECMConnectionID.equalsIgnoreCase("Manual Log")){		

							//	ECMLink is definitely installed, but is NOT getting data.
							certifiedApplication.ecmlinkGettingData = false;
							certifiedApplication.ecmlinkIsInstalled = true;
							aSTControlLabelsTableRow.setVisibility(View.VISIBLE);	         

					        String tripNumber = eTrackMobileSharedPreferences.getTripNumber();
					        
					        if(eTrackMobileSharedPreferences.getDispatchMessageExists()){
					    	
					        	// The diagnostic label takes the first reminder that applies and
					        	// the malfunction label is cleared. With no reminder, the
					        	// malfunction label shows the ECMLink text; the last two branches
					        	// set the same texts.
					        	animatedTextViewSetText(new TextView[] {diagnosticTextView, malfunctionTextView}, new String[] {getString(R.string.DashboardFooter_Dispatch), ""});   				        	
					        }else if(tripNumber.equals("")){ 
					        	
					        	animatedTextViewSetText(new TextView[] {diagnosticTextView, malfunctionTextView}, new String[] {getString(R.string.DashboardFooter_No_Trip), ""});					        	 
					        }else if(eTrackMobileSharedPreferences.getPreTripExists() == 0){
					        	
					        	animatedTextViewSetText(new TextView[] {diagnosticTextView, malfunctionTextView}, new String[] {getString(R.string.DashboardFooter_No_Pre_Trip), ""});			        	
					        }else if(eTrackMobileSharedPreferences.getNotificationECMLinkIssue()){
					        	
								animatedTextViewSetText(new TextView[] {diagnosticTextView, malfunctionTextView}, new String[] {"", getString(R.string.DashboardFooter_ECMLink)});     	
					        }else { 
					        	
								animatedTextViewSetText(new TextView[] {diagnosticTextView, malfunctionTextView}, new String[] {"", getString(R.string.DashboardFooter_ECMLink)});     
					        }
						
							Log.d(TAG, "ECMLink NOT getting data");
						
							// Labels become INVISIBLE, keeping their row space, while the values
							// become GONE.
							vINLabelTextView.setVisibility(View.INVISIBLE);	  
							odometerLabelTextView.setVisibility(View.INVISIBLE);
							speedLabelTextView.setVisibility(View.INVISIBLE);
							RPMLabelTextView.setVisibility(View.INVISIBLE);
							gPSUnitTimeUTCLabelTextView.setVisibility(View.INVISIBLE);
					        
							vINTextView.setVisibility(View.GONE);         
							odometerTextView.setVisibility(View.GONE);
							speedTextView.setVisibility(View.GONE);
							RPMTextView.setVisibility(View.GONE);
							gPSUnitTimeUTCTextView.setVisibility(View.GONE);	         
					         
							eCMLinkNotFoundTextView.setVisibility(View.GONE);
							eCMLinkNotRunningTextView.setVisibility(View.GONE);
							eCMLinkNotGettingDataTextView.setVisibility(View.VISIBLE);	
							tvInitializing.setVisibility(View.GONE);;
							
        	        		Log.i(TAG, "Should Not Hide Menu");
        	        		enableTransparentOverlay(false);
						}else{
							//MANUALLOG MODE
							aSTControlLabelsTableRow.setVisibility(View.VISIBLE);	         

					        String tripNumber = eTrackMobileSharedPreferences.getTripNumber();
					        
					        // In manual mode only trip and pre-trip reminders are set. When both
					        // exist, the two labels keep their previous text.
					        if(tripNumber.equals("")){ 
					        	
					        	animatedTextViewSetText(new TextView[] {diagnosticTextView, malfunctionTextView}, new String[] {getString(R.string.DashboardFooter_No_Trip), ""});							        	 
					        }else if(eTrackMobileSharedPreferences.getPreTripExists() == 0){
					        	
					        	animatedTextViewSetText(new TextView[] {diagnosticTextView, malfunctionTextView}, new String[] {getString(R.string.DashboardFooter_No_Pre_Trip), ""});				        	
					        }
						
							vINLabelTextView.setVisibility(View.INVISIBLE);	         
							odometerLabelTextView.setVisibility(View.INVISIBLE);
							speedLabelTextView.setVisibility(View.INVISIBLE);
							RPMLabelTextView.setVisibility(View.INVISIBLE);
							gPSUnitTimeUTCLabelTextView.setVisibility(View.INVISIBLE);
				        }
				        
					}
					
					// Runs for both the fresh and the stale branch. The transmit row shows only
					// when a last-transmit time exists and the count is not the text "0"; it then
					// takes the slot of tvTimeRemaining1, and otherwise the time-remaining view
					// comes back.
					if( lastECMTransmitUTC.length() > 0 && !eCMTransmitCount.equals("0") )
					{
						eCMTransmitLabelsTableRow.setVisibility(View.VISIBLE);
						tvTimeRemaining1.setVisibility(View.INVISIBLE);
						
						// Transmit times carry milliseconds, so the input pattern differs from the
						// one used for the GPS time.
						String ECMTransmitUTC = ETrackCertifiedUtilities.getDateTimeWithFormats(lastECMTransmitUTC, "yyyy-MM-dd HH:mm:ss.SSS", "M/d/yyyy HH:mm:ss");
						
						tvECMTransmitCount.setText(eCMTransmitCount);
						tvLastECMTransmitUTC.setText(ECMTransmitUTC);
					}
					else
					{
						eCMTransmitLabelsTableRow.setVisibility(View.GONE);
						tvTimeRemaining1.setVisibility(View.VISIBLE);
					}
					
				}else{
					
					//	ECMLink is installed, but ATSControl has no record, so it is not running.
					certifiedApplication.ecmlinkGettingData = false;
					certifiedApplication.ecmlinkIsInstalled = true;
					aSTControlLabelsTableRow.setVisibility(View.VISIBLE);	         

			        String tripNumber = eTrackMobileSharedPreferences.getTripNumber();
			        
					//	4.2	If Dispatch Message exists, show user and identify malfunction and diagnostic texts
					//	4.3	Else if No Trip, show user and identify malfunction and diagnostic texts
					//	4.4	Else if No Pre Trip Inspection, show user and identify malfunction and diagnostic texts
					
			        if(eTrackMobileSharedPreferences.getDispatchMessageExists()){
			        	
			        	// Same label selection as the stale branch: the first applicable reminder
			        	// takes the diagnostic label, otherwise the malfunction label shows the
			        	// ECMLink text.
			        	animatedTextViewSetText(new TextView[] {diagnosticTextView, malfunctionTextView}, new String[] {getString(R.string.DashboardFooter_Dispatch), ""});   				        	
			        }else if(tripNumber.equals("")){ 
			        	
			        	animatedTextViewSetText(new TextView[] {diagnosticTextView, malfunctionTextView}, new String[] {getString(R.string.DashboardFooter_No_Trip), ""});					        	 
			        }else if(eTrackMobileSharedPreferences.getPreTripExists() == 0){ 
			        	
			        	animatedTextViewSetText(new TextView[] {diagnosticTextView, malfunctionTextView}, new String[] {getString(R.string.DashboardFooter_No_Pre_Trip), ""});			        	
			        }else if(eTrackMobileSharedPreferences.getNotificationECMLinkIssue()){
			        	
						animatedTextViewSetText(new TextView[] {diagnosticTextView, malfunctionTextView}, new String[] {"", getString(R.string.DashboardFooter_ECMLink)});     	
			        }else { 
			        	
						animatedTextViewSetText(new TextView[] {diagnosticTextView, malfunctionTextView}, new String[] {"", getString(R.string.DashboardFooter_ECMLink)});     
			        }
			
					Log.d(TAG, "ATSControl length <= 0 means that it is NOT running");
					
			        eCMTransmitLabelsTableRow.setVisibility(View.GONE);	         
			        tvTimeRemaining1.setVisibility(View.VISIBLE);	         
			        
					vINLabelTextView.setVisibility(View.INVISIBLE);	         
					odometerLabelTextView.setVisibility(View.INVISIBLE);
					speedLabelTextView.setVisibility(View.INVISIBLE);
					RPMLabelTextView.setVisibility(View.INVISIBLE);
					gPSUnitTimeUTCLabelTextView.setVisibility(View.INVISIBLE);
			        
					vINTextView.setVisibility(View.GONE);         
					odometerTextView.setVisibility(View.GONE);
					speedTextView.setVisibility(View.GONE);
					RPMTextView.setVisibility(View.GONE);
					gPSUnitTimeUTCTextView.setVisibility(View.GONE);	         
			         
					eCMLinkNotFoundTextView.setVisibility(View.GONE);
					// Only the not-running notice is visible; the not-found, not-getting-data and
					// initializing notices are hidden.
					eCMLinkNotRunningTextView.setVisibility(View.VISIBLE);
					eCMLinkNotGettingDataTextView.setVisibility(View.GONE);	
					tvInitializing.setVisibility(View.GONE);
					
	        		Log.i(TAG, "Should Not Hide Menu");
	        		// Without fresh data the overlay is removed, which also restores the stopped
	        		// brightness.
	        		enableTransparentOverlay(false);
				}
				 
				//	Close results
				results.close();
				
				// Manual-log mode hides the not-found notice and the transmit fields after the
				// branches above have set them.
				if(myApp.gECMConnectionID.equalsIgnoreCase("Manual Log")){
					eCMLinkNotFoundTextView.setVisibility(View.INVISIBLE);
					tvLastECMTransmitUTCLabel.setVisibility(View.INVISIBLE);
					tvLastECMTransmitUTC.setVisibility(View.INVISIBLE);
					tvECMTransmitCountLabel.setVisibility(View.INVISIBLE);
					tvECMTransmitCount.setVisibility(View.INVISIBLE);
					tvInitializing.setVisibility(View.GONE);
				}
				
			}else{
									
				//ECMLink definitely not installed.
		 		certifiedApplication.ecmlinkGettingData = false;
		 		certifiedApplication.ecmlinkIsInstalled = false;
		 		aSTControlLabelsTableRow.setVisibility(View.VISIBLE);   

		        String tripNumber = eTrackMobileSharedPreferences.getTripNumber();
		        
				//	4.2	If Dispatch Message exists, show user and identify malfunction and diagnostic texts
				//	4.3	Else if No Trip, show user and identify malfunction and diagnostic texts
				//	4.4	Else if No Pre Trip Inspection, show user and identify malfunction and diagnostic texts
				//	4.5 Else if ECMLink Issue, show user and identify malfunction and diagnostic texts
		        if(eTrackMobileSharedPreferences.getDispatchMessageExists()){
		        	
		        	animatedTextViewSetText(new TextView[] {diagnosticTextView, malfunctionTextView}, new String[] {getString(R.string.DashboardFooter_Dispatch), ""});   				        	
		        }else if(tripNumber.equals("")){
		        	
		        	animatedTextViewSetText(new TextView[] {diagnosticTextView, malfunctionTextView}, new String[] {getString(R.string.DashboardFooter_No_Trip), ""});							        	 
		        }else if(eTrackMobileSharedPreferences.getPreTripExists() == 0){
		        	
		        	animatedTextViewSetText(new TextView[] {diagnosticTextView, malfunctionTextView}, new String[] {getString(R.string.DashboardFooter_No_Pre_Trip), ""});			        	
		        }else if(eTrackMobileSharedPreferences.getNotificationECMLinkIssue()){
		        	
					animatedTextViewSetText(new TextView[] {diagnosticTextView, malfunctionTextView}, new String[] {"", getString(R.string.DashboardFooter_ECMLink)});     	
		        }else { 
		        	
					animatedTextViewSetText(new TextView[] {diagnosticTextView, malfunctionTextView}, new String[] {"", getString(R.string.DashboardFooter_ECMLink)});     
		        }
		  		
		        Log.d(TAG, "ECMLink NOT installed");
		        
		        eCMTransmitLabelsTableRow.setVisibility(View.GONE);	         
		        tvTimeRemaining1.setVisibility(View.VISIBLE);	         
		        
		 		vINLabelTextView.setVisibility(View.INVISIBLE);	         
		 		odometerLabelTextView.setVisibility(View.INVISIBLE);
		 		speedLabelTextView.setVisibility(View.INVISIBLE);
				RPMLabelTextView.setVisibility(View.INVISIBLE);
		 		gPSUnitTimeUTCLabelTextView.setVisibility(View.INVISIBLE);

				vINTextView.setVisibility(View.GONE);         
				odometerTextView.setVisibility(View.GONE);
				speedTextView.setVisibility(View.GONE);
				RPMTextView.setVisibility(View.GONE);
				gPSUnitTimeUTCTextView.setVisibility(View.GONE);	         
		         
		 		// Only the not-found notice is visible in this state.
		 		eCMLinkNotFoundTextView.setVisibility(View.VISIBLE);
				eCMLinkNotRunningTextView.setVisibility(View.GONE);
				eCMLinkNotGettingDataTextView.setVisibility(View.GONE);	
				tvInitializing.setVisibility(View.GONE);;
				
        		Log.i(TAG, "Should Not Hide Menu");
        		enableTransparentOverlay(false);
			        
		 		Log.d(TAG, "Not Installed so alert with Dialog");
		 		// The footer runs every 3 s, so a new dialog is built only when none exists or the
		 		// old one is no longer showing. This avoids stacking one alert per tick.
		 		if(eCMLinkMissingDialog == null || !eCMLinkMissingDialog.isShowing())
		 		{
		        eCMLinkMissingDialog = new AlertDialog.Builder(this)
		        .setMessage(getString(R.string.MainMenu_ECMLink_Missing))
		        .setPositiveButton(getString(R.string.GLOBAL_YES), new DialogInterface.OnClickListener() {
		        	public void onClick(DialogInterface dialog, int whichButton)
		        	{
		        		// Yes finishes the dashboard without opening any other screen.
		        		finish();
		        	} 
		        }).setIcon(android.R.drawable.ic_dialog_alert).show();
		 		}
			}
		}
		catch(Exception ex){
			 // Any exception from the query, the cursor or the views ends this tick with only a
			 // debug log. The next tick tries again.
			 Log.d(TAG, "Exception (M01): " + ex.toString());
 		}
	}
	
/**
 *******************************************************************************
 * 
 *	enableTransparentOverlay
 *
 *******************************************************************************
 */ 
	protected void enableTransparentOverlay(boolean enableOverlay) {
		
		// Called on every footer tick. It arms or removes the overlay, then sets the brightness
		// that matches the driving state.
		if( enableOverlay ) {
			llTransparentOverlay.setVisibility(View.VISIBLE);
			llTransparentOverlay.setClickable(true);
		}
		else {
			llTransparentOverlay.setVisibility(View.GONE);
			llTransparentOverlay.setClickable(false);
		}
		
		processAnyDisplayBrightness(enableOverlay);
	}

/**
 *******************************************************************************
 * 	 
 *  processAnyDisplayBrightness - Adjust the screen brightness if requested
 *	
 * 
 *******************************************************************************
 */        
	protected void processAnyDisplayBrightness(boolean isDriving) {
		
		// The driving brightness applies only when allowed and the overlay is on. Every other case
		// uses the stopped level.
		if( eTrackMobileSharedPreferences.getAllowDrivingBrightness() )
		{
			if( isDriving )
			{
				DisplayUtilities.setBrightness(this, getWindow(), eTrackMobileSharedPreferences.getDisplayBrightnessDriving());
			}
			else
			{
				DisplayUtilities.setBrightness(this, getWindow(), eTrackMobileSharedPreferences.getDisplayBrightnessStopped());
			}
		}
		else
		{
			DisplayUtilities.setBrightness(this, getWindow(), eTrackMobileSharedPreferences.getDisplayBrightnessStopped());
		}
	} 	
	
/**
 *******************************************************************************
 * 
 *	isNamedApplicationInstalled
 *
 *******************************************************************************
 */ 
	protected boolean isNamedApplicationInstalled (String appName)
	{
		// A null name returns false without querying the package manager.
		boolean isInstalled = false;
		
		if (appName != null)
		{
			// Fetches the full application list with metadata on each call. With the 3 s footer
			// timer, that happens on every tick.
			List<ApplicationInfo> appsList = getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);

			for (ApplicationInfo app : appsList) 
			{
				// Case-insensitive match on the process name
				if(appName.toLowerCase().equals(app.processName.toLowerCase()))
				{
					// Example: "Com.Example.App" matches a process named "com.example.app",
					// because both sides are lowercased before comparing.
					isInstalled = true;
					break;
				}
			}
		}
		
		return isInstalled;
	}
	
/**
 ******************************************************************************
 * 
 *	animatedTextViewSetText - several texts
 *
 ******************************************************************************
 */  
	protected void animatedTextViewSetText(TextView[] aTV, String[] aString)
	{
		// Pairs views and texts by index, so aString must hold at least as many entries as aTV.
		for( int i = 0; i < aTV.length; i++ )
		{
			animatedTextViewSetText(aTV[i], aString[i]);
		}
	}

/**
 ******************************************************************************
 * 
 *	animatedTextViewSetText - one text
 *
 ******************************************************************************
 */  
	protected void animatedTextViewSetText(TextView aTV, String aString)
	{
		// Each call builds a fresh 300 ms fade that reverses endlessly, so a blinking label fades
		// out and back in over 600 ms.
		Animation anim = new AlphaAnimation(1.0f, 0.0f); 
		anim.setDuration(300); //You can manage the blinking time with this parameter
		anim.setInterpolator(new LinearInterpolator());
		anim.setRepeatCount(Animation.INFINITE);
		anim.setRepeatMode(Animation.REVERSE);
	

		// Clearing first ensures that a label which turns blank or steady stops blinking.
		aTV.clearAnimation();
		
		// Text that is blank after trimming hides the label but is still stored in it.
		if(aString.trim().length() == 0)	// Nothing to show
		{
			aTV.setText(aString);
			aTV.setVisibility(View.INVISIBLE);
			aTV.clearAnimation();
		}
		else
		{
			aTV.setText(aString);
			aTV.setVisibility(View.VISIBLE);
			
			int viewID = aTV.getId();
			// The diagnostic label has extra rules. A no-pre-trip notice is hidden for drivers
			// using paper DVIR, a dispatch notice stays steady with a blue border, and anything
			// else blinks with the diagnostics border. Every other label simply blinks.
			if(aTV.getId() == R.id.tvDiagonisticLabel){ 

				if(aTV.getText().toString().equalsIgnoreCase(getString(R.string.DashboardFooter_No_Pre_Trip)) && Drivers.getCurrentDriverUsePaperDVIR(eTrackMobileSharedPreferences)){
					aTV.setText(aString);
					aTV.setVisibility(View.INVISIBLE);
					aTV.clearAnimation();
				}else if(aTV.getText().toString().equalsIgnoreCase(getString(R.string.DashboardFooter_Dispatch))){
					aTV.clearAnimation();
					aTV.setBackgroundResource(R.drawable.shape_button_border_blue);
				}else {
					aTV.startAnimation(anim);
					aTV.setBackgroundResource(R.drawable.shape_button_border_diagnostics);
				}
			}else aTV.startAnimation(anim);
			
		}
	}
	
/**
 *******************************************************************************
 * 
 * CheckDates
 *
 * Returns true only if the first date is after the second one.
 * 
 *******************************************************************************
 */ 
	public static boolean CheckDates(String d1, String d2) 
    {
        // Both strings are parsed with yyyy-MM-dd HH:mm:ss in the default time zone, so the
        // comparison is consistent. Example: d1 one second after d2 gives true; equal or earlier
        // gives false.
        SimpleDateFormat dfDate  = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
        boolean b = false;
        
        try 
        {
            // A parse failure on either string skips to the catch and leaves the result false.
            if(dfDate.parse(d1).before(dfDate.parse(d2))) 
            {
                b = false;  // If start date is before end date
            } 
            else if(dfDate.parse(d1).equals(dfDate.parse(d2))) 
            {
                b = false;  // If two dates are equal
            } 
            else 
            {
                b = true;   // If start date is after the end date
            }
        } 
        catch (ParseException e) 
        {
            e.printStackTrace();
        }
        
        return b;
    }		

/**
 *******************************************************************************
 *
 * 	DashboardTimerTask
 *
 *******************************************************************************
 */ 
	class DashboardTimerTask extends TimerTask 
	{
		public void run() 
		{
			// Runs on the Timer's thread. The inhibit preference is checked there, and the refresh
			// is posted to the UI thread, where the AsyncTask is started and its results update
			// views.
			if(!eTrackMobileSharedPreferences.getInhibitRefreshDashboard()){
				MainMenuActivity.this.runOnUiThread(new Runnable()  
				{
					public void run() 
					{
						Log.i(TAG, "refreshDashboard executing");
						
						MainMenuActivity.this.refreshDashboard();
					}
				});
			}else{
				Log.i(TAG, "refreshDashboard inhibited");
			}
		}       
	}

/**
 *******************************************************************************
 *
 * 	refreshDashboard
 *
 *******************************************************************************
 */   
	public void refreshDashboard()
	{ 
		// Each call starts a new task. If a refresh is still running, the two can overlap.
		Log.d(TAG, "refreshDashboard");
		
		new getDriverDashboard_Mult().execute(new String[0]);
	}

/**
 *******************************************************************************
 *
 * async: getDriverDashboard_Mult
 *
 *******************************************************************************
 */         
	private class getDriverDashboard_Mult extends AsyncTask<String, Void, ArrayList<String>> 
	{
		private static final String CLASS_TAG = "getDriverDashboard_Mult";
		
		@Override
		protected ArrayList<String> doInBackground(String... values) 
		{
			// Builds the request from the inherited login fields. Their position in the list,
			// endpoint first, is the only thing that identifies each value to BuildRestURL.
			Log.i("ASYNC_TASK", "getDriverDashboard_Mult.doInBackground fired: ");
			
			String endPoint = "GetDriverDashboard_Mult";		
		
			ArrayList<String> urlParms = new ArrayList<String>();

			urlParms.add(endPoint);				 			//0	 	myEndPoint					
			urlParms.add(deviceID);				 			//1
			urlParms.add(token);				 			//2
			urlParms.add(partnerID); 			 			//3
			urlParms.add(clientID); 						//4
			urlParms.add(driverID); 						//5
			urlParms.add(loginName); 						//6
			
			String myUrl = RestUtilities.BuildRestURL(urlParms);	
			
			Log.d(TAG, "In getDriverDashboard: endPoint: " + endPoint);				

			ArrayList<String> retRes = new ArrayList<String>();
			
			// onPostExecute reads index 0 as the return code and index 1 as the error code, so the
			// returned list must hold both.
			retRes = RestUtilities.ExecuteDisconnectedUrl(getBaseContext(), myUrl, endPoint);

			return retRes;
		}
		
		@Override
	    protected void onPostExecute(ArrayList<String> pReturn) 
		{
			// "." is success, ".D" is success with a designated-driver check, and anything else is
			// an error. Both success forms redraw the header and dashboard and recompute
			// shouldPromptDrivingWithNoTrip.
			boolean status = false;
			
			Log.i("ASYNC_TASK", "getDriverDashboard_Mult.onPostExecute fired: ");
			
			String ret = pReturn.get(0);
			final String err = pReturn.get(1);
			
			if(".".equals(ret)) 
	        { 
				status = false;
				
				setHeader(myScreenName);
				// Redraws from the local GetDriverDashboard table rather than from the reply
				// itself.
				processGetDriverDashboard();
				
				ETrackCertifiedApplication myApp = (ETrackCertifiedApplication)getApplication();
				
				// The prompt flag is set when the status number is "3" and there is no trip, no
				// pre-trip inspection, or no logged-in co-driver. Every other combination clears
				// it.
				if(eTrackMobileSharedPreferences.getCurrentStatusNumber().equals("3") && eTrackMobileSharedPreferences.getTripNumber().equals(""))
				{
		    		myApp.shouldPromptDrivingWithNoTrip = true;
				}
				else if(eTrackMobileSharedPreferences.getCurrentStatusNumber().equals("3") && eTrackMobileSharedPreferences.getPreTripExists() == 0)
				{
		    		myApp.shouldPromptDrivingWithNoTrip = true;
				}
				else if(eTrackMobileSharedPreferences.getCurrentStatusNumber().equals("3") && !eTrackMobileSharedPreferences.isCoDriverLoggedIn() )
				{
		    		myApp.shouldPromptDrivingWithNoTrip = true;
				}
				else
				{
		    		myApp.shouldPromptDrivingWithNoTrip = false;
				}
			}
			//Special case: dashboard updated, but not the designated driver
			else if(".D".equals(ret)) 
	        { 
				status = false;
				
				// Also need to check if the DESIGNATED DRIVER in ATSControl (current)
				// is still the CURRENT DRIVER, if the current status is ON Duty driving.
				ETrackCertifiedApplication certifiedApplication = (ETrackCertifiedApplication)getApplication();
				
				DirectConnectClientManager myClientManager= certifiedApplication.myClientManager;				 
				// If the client manager has no record, the status is left unchanged.
				DirectConnectATSControlRecord[] records = myClientManager.GetATSControlRecord();					
				
				if(records.length > 0){ 

					String currentDesignatedDriverID = records[0].getDesignatedDriverID();

					// While the status number is "3" and the designated driver differs from this
					// driver (ignoring case), the local status drops to "4" with the
					// on-duty-not-driving name and an empty since time. This happens before the
					// redraw below reads it.
					if(eTrackMobileSharedPreferences.getCurrentStatusNumber().equals("3") && !currentDesignatedDriverID.equalsIgnoreCase(driverID)){ 
						
						eTrackMobileSharedPreferences.setCurrentStatus(getString(R.string.GLOBAL_On_Duty_Not_Driving));
						eTrackMobileSharedPreferences.setCurrentStatusNumber("4");					
						eTrackMobileSharedPreferences.setCurrentStatusSinceDateTime("");
					}
				}
				
				setHeader(myScreenName);
				processGetDriverDashboard();
				
				ETrackCertifiedApplication myApp = (ETrackCertifiedApplication)getApplication();
				
				if(eTrackMobileSharedPreferences.getCurrentStatusNumber().equals("3") && eTrackMobileSharedPreferences.getTripNumber().equals(""))
				{
		    		myApp.shouldPromptDrivingWithNoTrip = true;
				}
				else if(eTrackMobileSharedPreferences.getCurrentStatusNumber().equals("3") && eTrackMobileSharedPreferences.getPreTripExists() == 0)
				{
		    		myApp.shouldPromptDrivingWithNoTrip = true;
				}
				else if(eTrackMobileSharedPreferences.getCurrentStatusNumber().equals("3") && !eTrackMobileSharedPreferences.isCoDriverLoggedIn() )
				{
		    		myApp.shouldPromptDrivingWithNoTrip = true;
				}
				else
				{
		    		myApp.shouldPromptDrivingWithNoTrip = false;
				}
            }
	        else
	        {
	        	status = true;
	        }
			
			// Success fetches the daily log on every second success. The flag starts false, the
			// first success sets it true, the next one runs getDriverDailyLog and resets it. That
			// task also has its own six-minute gate.
			if(!status){ 

				String logLn = "ImageTesting - shouldCallDailyLog = " + shouldCallDailyLog;
				Log.i(TAG, logLn);

				if(shouldCallDailyLog){

					shouldCallDailyLog = false;

					new getDriverDailyLog().execute(new String[0]);
				}else{
					shouldCallDailyLog = true;
				}

			}
			else
			{                 
	        	// The error path closes the progress dialog. An empty code becomes the generic
	        	// HTTP error text. Connection difficulties stay silent, and other codes get a
	        	// translated alert whose OK passes the error code to HandleReturnCode.
	        	progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
	                    
	        	if(ret.length() == 0)
	        		ret = getString(R.string.GLOBAL_HTTP_ERROR);

	        	if(!isConnectionDifficulty(ret))
	        	{
			        AlertDialog myDialog = new AlertDialog.Builder(MainMenuActivity.this).create();
			        myDialog.setMessage(translateReturnMessage(getBaseContext(), ret));
			        myDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() 
			        	{
			            	public void onClick(DialogInterface dialog, int which)
			            	{  
			            		RestUtilities.HandleReturnCode(err, MainMenuActivity.this, eTrackMobileSharedPreferences);
			            	}
			        	}
			        );
			        
			        myDialog.show();
	        	}
	        }
		}
	}

/**
 *******************************************************************************
 * 
 * processGetDriverDashboard   
 *
 * Shows the stored dashboard, pushes it to the client manager when this
 * driver is the designated driver, and warns when the trip does not match
 * the logged in drivers.
 *********************************************************************************
 */   
	public void processGetDriverDashboard() 
	{
		// Reads this user's GetDriverDashboard row. With no row, nothing is redrawn, but the trip
		// check and the progress-dialog dismissal below still run.
		Log.d(TAG, "processGetDriverDashboard");
		
        String DriveTimeLabel1    = "";
        String DriveTimeLabel2    = "";
        String DailyWindowLabel1  = "";
        String DailyWindowLabel2  = "";
        String HoursDaysLabel1    = "";
        String HoursDaysLabel2    = "";
        String BreakLabel1        = "";
        String BreakLabel2        = "";
        String OffDutyLabel1      = "";
        String OffDutyLabel2      = "";
        String RestartLabel1      = "";
        String RestartLabel2      = "";
        
        String BreakTimeDisplay        = "";
        String BreakTimeColor          = "";
        String DailyWindowColor        = "";
        String DailyWindowDisplay      = "";
        String DashboardUpdateDateTime = "";
        String DriveTimeColor          = "";
        String DriveTimeDisplay        = "";
        String HoursDaysColor          = "";
        String HoursDaysDisplay        = "";
        String OffDutyTimeColor        = "";
        String OffDutyTimeDisplay      = "";
        String RestartTimeColor        = "";
        String RestartTimeDisplay      = "";
        
        String TZAbbreviation          = "";
        
        try
        {
        	
		    Cursor results = database.rawQuery("SELECT * FROM GetDriverDashboard" + 			 	   	
										       " WHERE UserID = ? ", 
											   new String[] {eTrackMobileSharedPreferences.getCurrentUserID()});
    
	        //	Does one exist
		    if(results.moveToNext())
		    {	
		    	Log.d(TAG, "record");
		    	
		    	BreakLabel1                    = results.getString(results.getColumnIndex("BreakLabel1"));
		    	BreakLabel2                    = results.getString(results.getColumnIndex("BreakLabel2"));
		    	BreakTimeColor                 = results.getString(results.getColumnIndex("BreakTimeColor"));
		    	BreakTimeDisplay               = results.getString(results.getColumnIndex("BreakTimeDisplay"));
		    	
		    	// Columns read without being stored are not used on this screen.
		    	results.getString(results.getColumnIndex("ClientID"));
		    	results.getString(results.getColumnIndex("CurrentDutyStatus"));
		    	
		    	DailyWindowColor               = results.getString(results.getColumnIndex("DailyWindowColor"));
		    	DailyWindowDisplay             = results.getString(results.getColumnIndex("DailyWindowDisplay"));
		    	DailyWindowLabel1              = results.getString(results.getColumnIndex("DailyWindowLabel1"));
		    	DailyWindowLabel2              = results.getString(results.getColumnIndex("DailyWindowLabel2"));

				results.getString(results.getColumnIndex("DashboardComments"));
		    	DashboardUpdateDateTime        = results.getString(results.getColumnIndex("DashboardUpdateDateTime"));
		    	
		    	DriveTimeColor                 = results.getString(results.getColumnIndex("DriveTimeColor"));
		    	DriveTimeDisplay               = results.getString(results.getColumnIndex("DriveTimeDisplay"));
		    	DriveTimeLabel1                = results.getString(results.getColumnIndex("DriveTimeLabel1"));
		    	DriveTimeLabel2                = results.getString(results.getColumnIndex("DriveTimeLabel2"));
		    	
				results.getString(results.getColumnIndex("DriverID"));
				results.getString(results.getColumnIndex("DriverName"));
		    	
		    	HoursDaysColor                 = results.getString(results.getColumnIndex("HoursDaysColor"));
		    	HoursDaysDisplay               = results.getString(results.getColumnIndex("HoursDaysDisplay"));
		    	HoursDaysLabel1                = results.getString(results.getColumnIndex("HoursDaysLabel1"));
		    	HoursDaysLabel2                = results.getString(results.getColumnIndex("HoursDaysLabel2"));

		    	OffDutyLabel1                  = results.getString(results.getColumnIndex("OffDutyLabel1"));
		    	OffDutyLabel2                  = results.getString(results.getColumnIndex("OffDutyLabel2"));
		    	
		    	OffDutyTimeColor               = results.getString(results.getColumnIndex("OffDutyTimeColor"));
		    	OffDutyTimeDisplay             = results.getString(results.getColumnIndex("OffDutyTimeDisplay"));
		    	results.getString(results.getColumnIndex("PartnerID"));
		    	
		    	RestartLabel1                  = results.getString(results.getColumnIndex("RestartLabel1"));
		    	RestartLabel2                  = results.getString(results.getColumnIndex("RestartLabel2"));
		    	
		    	RestartTimeColor               = results.getString(results.getColumnIndex("RestartTimeColor"));
		    	RestartTimeDisplay             = results.getString(results.getColumnIndex("RestartTimeDisplay"));
		    	results.getString(results.getColumnIndex("ReturnMsg"));
		    	
		    	TZAbbreviation                 = results.getString(results.getColumnIndex("TZAbbreviation"));
		    												
				// Only the designated driver, or any driver when none is designated, pushes the
				// dashboard into the client manager. The pushed values merge the first ATS control
				// record's live values with the dashboard strings.
				if(eTrackMobileSharedPreferences.getDesigDriverID().equals(driverID) || eTrackMobileSharedPreferences.getDesigDriverID().equals("")){
					ETrackCertifiedApplication certifiedApplication = (ETrackCertifiedApplication)getApplication();
					
					DirectConnectClientManager myClientManager= certifiedApplication.myClientManager;				 
					DirectConnectATSControlRecord[] records = myClientManager.GetATSControlRecord();
					
					int recordsLen = records.length;
					
					// 	Update the client manager dashboard with this data. 
					if(recordsLen > 0){  

						ContentValues atsControlValues = new ContentValues();

						// The row ID is always 1, and the status name comes from the English
						// translation of the record's status number.
						atsControlValues.put("ID", 1);
						atsControlValues.put("PartnerID", partnerID);
						atsControlValues.put("ClientID", clientID );
						atsControlValues.put("DriverID", driverID );
						atsControlValues.put("DriverName", eTrackMobileSharedPreferences.getDriverName());
						atsControlValues.put("DutyStatusNumber", records[0].getDutyStatusNumber());
						atsControlValues.put("DutyStatusName", translateDutyStatusNumberEnglish("" + records[0].getDutyStatusNumber()));
						atsControlValues.put("VIN", records[0].getVIN());
						atsControlValues.put("Odometer", records[0].getOdometer());
						atsControlValues.put("Speed", records[0].getSpeed());
						atsControlValues.put("ECMUnitTimeUTC", records[0].getGPSUnitTimeUTC());
						atsControlValues.put("ECMTransmitCount", records[0].getECMTransmitCount());
						atsControlValues.put("ECMTransmitUTC", records[0].getLastECMTransmitUTC());
						atsControlValues.put("Malfunction", records[0].getMalfunctionStatus());
						atsControlValues.put("Diagnostic", records[0].getDiagnosticStatus());

						atsControlValues.put("DashboardUpdateDateTime", DashboardUpdateDateTime);
						atsControlValues.put("TZAbbreviation", TZAbbreviation);                                     

						atsControlValues.put("DriveTimeLabel1", DriveTimeLabel1);
						atsControlValues.put("DriveTimeLabel2", DriveTimeLabel2);
						
						atsControlValues.put("DailyWindowLabel1", DailyWindowLabel1);
						atsControlValues.put("DailyWindowLabel2", DailyWindowLabel2);
						
						atsControlValues.put("HoursDaysLabel1", HoursDaysLabel1);
						atsControlValues.put("HoursDaysLabel2", HoursDaysLabel2);
					
						atsControlValues.put("BreakLabel1", BreakLabel1);							
						atsControlValues.put("BreakLabel2", BreakLabel2);

						atsControlValues.put("OffDutyLabel1", OffDutyLabel1);							
						atsControlValues.put("OffDutyLabel2", OffDutyLabel2);							
						
						atsControlValues.put("RestartLabel1", RestartLabel1);							
						atsControlValues.put("RestartLabel2", RestartLabel2);		
						
						atsControlValues.put("DriveTimeDisplay", DriveTimeDisplay);
						atsControlValues.put("DailyWindowDisplay", DailyWindowDisplay);
						atsControlValues.put("HoursDaysDisplay", HoursDaysDisplay);
						atsControlValues.put("BreakTimeDisplay", BreakTimeDisplay);
						atsControlValues.put("OffDutyTimeDisplay", OffDutyTimeDisplay);
						atsControlValues.put("RestartTimeDisplay", RestartTimeDisplay);
						
						atsControlValues.put("DriveTimeColor", DriveTimeColor);
						atsControlValues.put("DailyWindowColor", DailyWindowColor);
						atsControlValues.put("HoursDaysColor", HoursDaysColor);
						atsControlValues.put("BreakTimeColor", BreakTimeColor);
						atsControlValues.put("OffDutyTimeColor", OffDutyTimeColor);
						atsControlValues.put("RestartTimeColor", RestartTimeColor);
					
						//Possible Error Let's check!
						if(records[0].getVIN().length() < 17) {
							Log.i(TAG, "processGetDriverDashboard-BAD VIN Number:" + records[0].getVIN());
						}	
						myClientManager.UpdateDashboard(atsControlValues);
					}
				}
					
		    	//Break Time --------------------------------------------------------------------
		    	BreakLabel1 = translateDashboardLabel(BreakLabel1);
		    	BreakLabel2 = translateDashboardLabel(BreakLabel2);
		    	
		    	BreakLabelTextView.setText(BreakLabel1 + "\n" + BreakLabel2);
		    	
		    	BreakDisplayTextView.setText(BreakTimeDisplay);
		    	if (BreakTimeColor.equals("RED")) { 
		    		BreakDisplayTextView.setBackgroundColor(Color.RED);
		    		BreakDisplayTextView.setTextColor(Color.WHITE);
		    	} else if (BreakTimeColor.equals("YEL")) {
		    		BreakDisplayTextView.setBackgroundColor(Color.parseColor("#FFD700"));
		    		BreakDisplayTextView.setTextColor(Color.BLACK);
		    	} else {
		    		BreakDisplayTextView.setBackgroundColor(Color.WHITE);
		    		BreakDisplayTextView.setTextColor(Color.BLACK);
		    	}
		    	
		    	//DailyWindow Time --------------------------------------------------------------------
		    	DailyWindowLabel1 = translateDashboardLabel(DailyWindowLabel1);
		    	DailyWindowLabel2 = translateDashboardLabel(DailyWindowLabel2);

		    	DailyWindowLabelTextView.setText(DailyWindowLabel1 + "\n" + DailyWindowLabel2);
		    	
		    	DailyWindowDisplayTextView.setText(DailyWindowDisplay);
		    	if (DailyWindowColor.equals("RED")) { 
		    		DailyWindowDisplayTextView.setBackgroundColor(Color.RED);
		    		DailyWindowDisplayTextView.setTextColor(Color.WHITE);
		    	} else if (DailyWindowColor.equals("YEL")) {
		    		DailyWindowDisplayTextView.setBackgroundColor(Color.parseColor("#FFD700"));
		    		DailyWindowDisplayTextView.setTextColor(Color.BLACK);
		    	} else {
		    		DailyWindowDisplayTextView.setBackgroundColor(Color.WHITE);
		    		DailyWindowDisplayTextView.setTextColor(Color.BLACK);
		    	}
		    	
		    	//DriveTime Time --------------------------------------------------------------------
		    	DriveTimeLabel1 = translateDashboardLabel(DriveTimeLabel1);
		    	DriveTimeLabel2 = translateDashboardLabel(DriveTimeLabel2);

		    	DriveTimeLabelTextView.setText(DriveTimeLabel1 + "\n" + DriveTimeLabel2);
		    	
		    	DriveTimeDisplayTextView.setText(DriveTimeDisplay);
		    	
		    	if (DriveTimeColor.equals("RED")) { 
		    		DriveTimeDisplayTextView.setBackgroundColor(Color.RED);
		    		DriveTimeDisplayTextView.setTextColor(Color.WHITE);
		    	} else if (DriveTimeColor.equals("YEL")) {
		    		DriveTimeDisplayTextView.setBackgroundColor(Color.parseColor("#FFD700"));
		    		DriveTimeDisplayTextView.setTextColor(Color.BLACK);
		    	} else {
		    		DriveTimeDisplayTextView.setBackgroundColor(Color.WHITE);
		    		DriveTimeDisplayTextView.setTextColor(Color.BLACK);
		    	}

		    	//HoursDays Time --------------------------------------------------------------------
		    	HoursDaysLabel1 = translateDashboardLabel(HoursDaysLabel1);
		    	HoursDaysLabel2 = translateDashboardLabel(HoursDaysLabel2);

		    	HoursDaysLabelTextView.setText(HoursDaysLabel1 + "\n" + HoursDaysLabel2);
		    	
		    	HoursDaysDisplayTextView.setText(HoursDaysDisplay);
		    	if (HoursDaysColor.equals("RED")) { 
		    		HoursDaysDisplayTextView.setBackgroundColor(Color.RED);
		    		HoursDaysDisplayTextView.setTextColor(Color.WHITE);
		    	} else if (HoursDaysColor.equals("YEL")) {
		    		HoursDaysDisplayTextView.setBackgroundColor(Color.parseColor("#FFD700"));
		    		HoursDaysDisplayTextView.setTextColor(Color.BLACK);
		    	} else {
		    		HoursDaysDisplayTextView.setBackgroundColor(Color.WHITE);
		    		HoursDaysDisplayTextView.setTextColor(Color.BLACK);
		    	}
		    	//OffDuty Time --------------------------------------------------------------------
		    	OffDutyLabel1 = translateDashboardLabel(OffDutyLabel1);
		    	OffDutyLabel2 = translateDashboardLabel(OffDutyLabel2);

		    	OffDutyLabelTextView.setText(OffDutyLabel1 + "\n" + OffDutyLabel2);
		    	
		    	OffDutyDisplayTextView.setText(OffDutyTimeDisplay);
		    	if (OffDutyTimeColor.equals("RED")) { 
		    		OffDutyDisplayTextView.setBackgroundColor(Color.RED);
		    		OffDutyDisplayTextView.setTextColor(Color.WHITE);
		    	} else if (OffDutyTimeColor.equals("YEL")) {
		    		OffDutyDisplayTextView.setBackgroundColor(Color.parseColor("#FFD700"));
		    		OffDutyDisplayTextView.setTextColor(Color.BLACK);
		    	} else {
		    		OffDutyDisplayTextView.setBackgroundColor(Color.WHITE);
		    		OffDutyDisplayTextView.setTextColor(Color.BLACK);
		    	}
		    	//Restart Time --------------------------------------------------------------------
		    	RestartLabel1 = translateDashboardLabel(RestartLabel1);
		    	RestartLabel2 = translateDashboardLabel(RestartLabel2);

		    	RestartLabelTextView.setText(RestartLabel1 + "\n" + RestartLabel2);
		    	
		    	RestartDisplayTextView.setText(RestartTimeDisplay );
		    	if (RestartTimeColor.equals("RED")) { 
		    		RestartDisplayTextView.setBackgroundColor(Color.RED);
		    		RestartDisplayTextView.setTextColor(Color.WHITE);
		    	} else if (RestartTimeColor.equals("YEL")) {
		    		RestartDisplayTextView.setBackgroundColor(Color.parseColor("#FFD700"));
		    		RestartDisplayTextView.setTextColor(Color.BLACK);
		    	} else {
		    		RestartDisplayTextView.setBackgroundColor(Color.WHITE);
		    		RestartDisplayTextView.setTextColor(Color.BLACK);
		    	}
		    	
		    	//Last Updated Date Time
		    	LastUpdatedTimeDisplayTextView.setText(DashboardUpdateDateTime + " " + TZAbbreviation);
		    }
		    
		    results.close();
		}
		catch(Exception ex)
		{      
		    // A failure is only logged; execution continues with the trip check below.
		    Log.d(TAG, "Exception (M01): " + ex.toString());
		    String message = getString(R.string.MainMenu_Error_Inspections) + " " + ex.toString();
		}		
		
		ETrackCertifiedApplication certifiedApplication = (ETrackCertifiedApplication)getApplication();
		
		DirectConnectClientManager myClientManager= certifiedApplication.myClientManager;				 
		// Trip check: the trip's two driver IDs from the client manager are compared with the two
		// logged-in IDs. It runs only when a record exists and both login IDs are non-empty.
		DirectConnectATSControlRecord[] atsControlRecord = myClientManager.GetATSControlRecord();
		
		int recordsLen = atsControlRecord.length;
		
		if(recordsLen > 0) {
			
			String driver1ID = atsControlRecord[0].getDriverID();
			String driver2ID = atsControlRecord[0].getCoDriverID();

			String loginDriverID = atsControlRecord[0].getLoginDriverID();
			String loginCoDriverID = atsControlRecord[0].getLoginCoDriverID();

			//Only if we have a valid login
			if(!loginDriverID.equals("") && !loginCoDriverID.equals(""))
			{
				String TRIP_DOES_NOT_MATCH = "";

				// A match is the same pair in either order, ignoring case. Example: a trip of A
				// and B matches logins B and A, but logins A and C do not. On a mismatch, the
				// message is Not On A Trip when both stored trip driver IDs are empty, otherwise
				// Trip Does Not Match.
				if(    !( driver1ID.equalsIgnoreCase(loginDriverID) 
						&& driver2ID.equalsIgnoreCase(loginCoDriverID))   //First is the right combo
						&& !(driver2ID.equalsIgnoreCase(loginDriverID)	  //Second where the logins are reversed
						&& driver1ID.equalsIgnoreCase(loginCoDriverID) ) )
				{
					if(eTrackMobileSharedPreferences.getDriver1ID().equals("") && eTrackMobileSharedPreferences.getDriver2ID().equals(""))
					{
						TRIP_DOES_NOT_MATCH = getString(R.string.GLOBAL_Not_On_A_Trip);
					}
					else
					{
						TRIP_DOES_NOT_MATCH = getString(R.string.GLOBAL_Trip_Does_Not_Match);
					}
				}

				// A new alert is built only when none is showing and the activity is not
				// finishing, so repeated refreshes do not stack dialogs.
				if( !TRIP_DOES_NOT_MATCH.equals("")
				&& (currentTripDoesntMatchLoginsDialog == null || !currentTripDoesntMatchLoginsDialog.isShowing()))
				{
					currentTripDoesntMatchLoginsDialog = null;

					if( !isFinishing() )
					{
						currentTripDoesntMatchLoginsDialog = new AlertDialog.Builder(this)
						.setMessage(TRIP_DOES_NOT_MATCH)
						.setNeutralButton(getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								// OK cancels the pending auto-dismiss so it cannot fire after the
								// dialog is gone.
								currentTripDoesntMatchLoginsDialogHandler.removeCallbacksAndMessages(null);
								currentTripDoesntMatchLoginsDialogHandler = null;
							}
						}).setIcon(android.R.drawable.ic_dialog_alert).show();

						// Back and outside taps cannot close it. Only OK or the automatic
						// dismissal does.
						currentTripDoesntMatchLoginsDialog.setCancelable(false);
						currentTripDoesntMatchLoginsDialog.setCanceledOnTouchOutside(false);

						/*
						 * 1000 ms == 1 s
						 * 60 seconds == msgDisplayTime
						 */
						long msgDisplayTime = 60 * 1000;
						// Posts an auto-dismiss after 60 × 1000 ms, which is 60 s.
						currentTripDoesntMatchLoginsDialogHandler = new Handler();

						currentTripDoesntMatchLoginsDialogHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								// The runnable dismisses only a dialog that is still showing, then
								// clears the handler the same way OK does.
								if(currentTripDoesntMatchLoginsDialog != null && currentTripDoesntMatchLoginsDialog.isShowing()) {
									currentTripDoesntMatchLoginsDialog.dismiss();

									Log.d(TAG, "currentTripDoesntMatchLoginsDialog dismiss");

									currentTripDoesntMatchLoginsDialogHandler.removeCallbacksAndMessages(null);
									currentTripDoesntMatchLoginsDialogHandler = null;
								}
							}
						}, msgDisplayTime);
					}
				}
			}
		}

        // Closes the dialog opened in onResume, whatever happened above.
        progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
        
        return;	
	}	
	
/**
 *******************************************************************************
 *
 * translateDashboardLabel
 *
 *******************************************************************************
 */ 
	public String translateDashboardLabel(String sourceString) 
	{
        // Splits at the first space. If the left part parses as an int, the number is kept and
        // only the rest is translated; otherwise the whole string is translated. Examples: "11
        // Hours" becomes "11 " plus the Hours text, "70 Hours /" keeps 70 and translates "Hours
        // /", and "Drive Time" is translated whole.
        String terminationString = "";
    	String leftString = "";
    	String rightString = "";
    	boolean hasException = false;
    	
    	if (sourceString.contains(" ")) { 
			leftString = sourceString.substring(0, sourceString.indexOf(" "));
			rightString = sourceString.substring(sourceString.indexOf(" ") + 1);
			
			Log.d (TAG, "translateDashboardLabel: " + leftString + " " + rightString);
			
			try {
				// The parsed value is not kept; parsing only tests whether the left part is an
				// integer. A leading space leaves an empty left part, which fails the test.
				int num = Integer.parseInt(leftString);				
			} catch (Exception e) {
				hasException = true;
			}
			
			if (hasException == false) { 
				terminationString = leftString + " " + findStringResource(rightString); 
			} else {
				terminationString = findStringResource(sourceString);
			}
			
    	} else {
    		terminationString = findStringResource(sourceString);
    	} 

    	return terminationString;
	}

/**
 *******************************************************************************
 *
 * findStringResource
 *
 *******************************************************************************
 */ 
	public String findStringResource(String labelString) {
		// Exact, case-sensitive lookup of the known English labels. Anything else, such as "hours"
		// in lower case, comes back unchanged.
		String stringResource = labelString;
		
		if (labelString.equals("Hour")){
			stringResource = getString(R.string.DashboardFooter_Hour);
		} else if (labelString.equals("Hours")) {
			stringResource = getString(R.string.DashboardFooter_Hours);
		} else if (labelString.equals("Hours /")) {
			stringResource = getString(R.string.DashboardFooter_Hours_2);
		} else if (labelString.equals("Drive Time")) {
			stringResource = getString(R.string.DashboardFooter_Drive_Time);
		} else if (labelString.equals("Daily Window")) {
			stringResource = getString(R.string.DashboardFooter_Daily_Window);
		} else if (labelString.equals("Days")) {
			stringResource = getString(R.string.DashboardFooter_Days);
		} else if (labelString.equals("Break")) {
			stringResource = getString(R.string.DashboardFooter_Break);
		} else if (labelString.equals("Off Duty")) {
			stringResource = getString(R.string.DashboardFooter_Off_Duty);
		} else if (labelString.equals("Restart")) {
			stringResource = getString(R.string.DashboardFooter_Restart);
		}

    	return stringResource;
	}
	
/**
 *******************************************************************************
 *
 * Testing
 *
 *******************************************************************************
 */ 
	public void TestDashboardAPI()
	{	 
		// Logs every column name and value of the first row of the client manager's dashboard
		// cursor. An empty cursor logs nothing.
		Log.d(TAG, "TestDashboardAPI");
		
		ETrackCertifiedApplication certifiedApplication = (ETrackCertifiedApplication)getApplication();
		DirectConnectClientManager myClientManager= certifiedApplication.myClientManager;		
		
		try
		{
			
			// Any exception, including one from a null cursor, is only logged.
			Cursor dashboardCursor = myClientManager.GetDashboardAsCursor();			 
			
			if(dashboardCursor.moveToNext())
			{
				String[] columns = dashboardCursor.getColumnNames();
				
				for(int i = 0; i < columns.length; i++)
				{
					// column name: columns[i]
					String fieldName = columns[i];
					String fieldValue = dashboardCursor.getString(dashboardCursor.getColumnIndex(columns[i]));
					
					Log.d(TAG, "Dashboard API: " + fieldName + " " + fieldValue);
				}
			}
				
			dashboardCursor.close();
		}
		catch(Exception ex)
		{      
		    Log.d(TAG, "Exception (M01): " + ex.toString());
		}
	}
/** 
 *******************************************************************************
 * 
 *	ECMLink_BringToTop
 *
 *******************************************************************************
 */  	
	private void ECMLink_BringToTop()
	{
		// Unlike the redirects in onCreate, this leaves the dashboard open beneath the ECMLink
		// screen.
		Log.d(TAG, "ECMLink_BringToTop");
		
		Intent ecmLinkIntent = new Intent(this, ECMLinkMainActivity.class);
        ecmLinkIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
		ecmLinkIntent.putExtra("intentRequest", "MainMenu_ECMLink_BringToTop");
		startActivity(ecmLinkIntent);
		
	}
    
	/**
	 * Starts with the button hidden. When this user's GetDriverBusTrans row has text on either
	 * line, the two lines become the button text and businessTransactionsAvailable is set. A null
	 * line throws into the catch.
	 */
	private void setupBusinessTransactionButton()
	{        
	    btnBusinessTransaction.setVisibility(View.GONE);
        
		try
		{
			//	Setup SQL Statement
			Cursor results = database.rawQuery("SELECT * FROM GetDriverBusTrans" + 			 	   	
					" WHERE UserID = ? ", 
					new String[] {eTrackMobileSharedPreferences.getCurrentUserID()});
			
			//Just one record
			if(results.moveToNext())
			{			
				Log.d(TAG, "RECORD");			
				
				String busTransLine1 = results.getString(results.getColumnIndex("BusTransLine1"));
				String busTransLine2 = results.getString(results.getColumnIndex("BusTransLine2"));
							
				// Only if We have data do we update and display
				if( !busTransLine1.equals("") || !busTransLine2.equals("") )
				{
					btnBusinessTransaction.setText(busTransLine1 + "\n" + busTransLine2);
					businessTransactionsAvailable = true;
				}
			}
			
			results.close();
		}
		catch(Exception ex){
			
			Log.d(TAG, "Exception (M01): " + ex.getMessage());			
		}	

	}
	
	/**
	 * Polls for a pending dispatch message and stores the answer in the preferences, which
	 * processATSControl reads on its next tick.
	 */
	private class CheckDispatchMessage extends AsyncTask<String, Void, ArrayList<String>>
	{
		private static final String CLASS_TAG = "CheckDispatchMessage";
		
		@Override
		protected ArrayList<String> doInBackground(String... params) 
		{
			Log.i("ASYNC_TASK", "CheckDispatchMessage.doInBackground fired: ");
			String endPoint = "GetMessage";
			ArrayList<String> parameterArrayList = new ArrayList<String>();
			parameterArrayList.add(endPoint);
			// Unlike the dashboard task, each value is passed through IPIEncode before the URL is
			// built.
			parameterArrayList.add(RestUtilities.IPIEncode(deviceID));
			parameterArrayList.add(RestUtilities.IPIEncode(token));
			parameterArrayList.add(RestUtilities.IPIEncode(partnerID));
			parameterArrayList.add(RestUtilities.IPIEncode(clientID));
			parameterArrayList.add(RestUtilities.IPIEncode(driverID));

			String url = RestUtilities.BuildRestURL(parameterArrayList);
			ArrayList<String> retArrayList = new ArrayList<String>();

			// The returned list holds the HTTP status at index 0 and the JSON body at index 1.
			retArrayList = RestUtilities.AsynchDoInBackgroundUrl(url, getBaseContext());

			// flow control will return from here to onPostExecute, which will process data, when returning.

			return retArrayList;
		}

		@Override
		protected void onPostExecute(ArrayList<String> elementsArrayList) 
		{	
			super.onPostExecute(elementsArrayList);
			
			Log.i("ASYNC_TASK", "CheckDispatchMessage.onPostExecute fired: ");
			
			String returnHTTPStatus = elementsArrayList.get(0);
			String returnJSON = elementsArrayList.get(1);
			
			// An empty HTTP status counts as success. Any other status is only logged and leaves
			// the dispatch flag unchanged.
			if(returnHTTPStatus.equalsIgnoreCase(""))
			{
				try
				{
					JSONObject xtractReturn = new JSONObject(returnJSON);
					
					// The flag changes only when JsonDD accepts the reply. A non-zero
					// MessageNumber sets it and zero clears it. Bad JSON or a missing field ends
					// in the catch with the flag as it was.
					boolean success = JsonDD.isReturnMsgSuccessful(xtractReturn);
					
					if(success) 
					{
						int messageNumber = xtractReturn.getInt("MessageNumber");
						
						if( messageNumber != 0)
						{
							eTrackMobileSharedPreferences.setDispatchMessageExists(true);
						}
						else
						{
							eTrackMobileSharedPreferences.setDispatchMessageExists(false);
						}
					}

				} 
				catch (JSONException e) 
				{
					e.printStackTrace();
				}
			}
			else
			{
				Log.i("ASYNC_TASK", "CheckDispatchMessage HTTP error: " + returnHTTPStatus);
			}						
		}
	}
	
	/**
	 * A self-restarting 15 s countdown that stands in for a repeating timer on the UI thread.
	 */
	private class DispatchCountDownTimer extends CountDownTimer
	{
		public DispatchCountDownTimer(long millisInFuture, long countDownInterval) 
		{
			super(millisInFuture, countDownInterval);
			
			Log.i(TAG, "DispatchCountDownTimer fired:");
		}

		/**
		 * No work is needed between ticks; everything happens at the end of each period.
		 */
		@Override
		public void onTick(long millisUntilFinished) 
		{
		}

		@Override
		public void onFinish() 
		{
			Log.i(TAG, "DispatchCountDownTimer onFinish fired:");
			// Runs the check on the thread pool so it does not wait behind AsyncTasks started with
			// execute(). It then chains a new 15 s timer into dispatchTimer, so polling continues
			// until onPause cancels the current link.
			checkDispatchMessage = new CheckDispatchMessage();
			checkDispatchMessage.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { "" });
			dispatchTimer = new DispatchCountDownTimer(DISPATCH_TIMER_TOTAL, DISPATCH_TIMER_TOTAL);
			dispatchTimer.start();
		}
	}
	
	/**
	 * Timer callbacks run off the UI thread, so the footer work is posted to it.
	 */
	class ATSControlTimerTask extends TimerTask 
	{
		public void run() 
		{
			MainMenuActivity.this.runOnUiThread(new Runnable()  
			{
				public void run() 
				{
					MainMenuActivity.this.processATSControl();
				}
			});
		}       
	}
	
	/**
	 * Fetches the driver's daily log for today, but at most once per six minutes across all
	 * callers.
	 */
	private class getDriverDailyLog extends AsyncTask<String, Void, ArrayList<String>>
	{
		private static final String CLASS_TAG = "getDriverDailyLog";
		
		@Override
		protected ArrayList<String> doInBackground(String... params) 
		{
			Log.i("ASYNC_TASK", "getDriverDailyLog.doInBackground fired: ");

            // The early result is "." with an empty error, returned without calling the server
            // when the last fetch was under six minutes ago. Example: a last update at 10:00:00
            // and a current time of 10:04:30 differ by 270000 ms, so the call is skipped; at
            // 10:06:00 the difference is 360000 ms and the call proceeds.
            String endPoint = "GetDriverDailyLog";
          	String drivingDay = "";
          	
        	//Skip the call when the last update was less than six minutes ago

        	ArrayList<String>        retArrayList = new ArrayList<String>(Arrays.asList(new String[2]));
        	
            retArrayList.set(0, ".");
            retArrayList.set(1, "");
            
            Date dateCurrentTime = ETrackCertifiedUtilities.getCalendarDateTimeNowAsDate(eTrackMobileSharedPreferences.getDriverTimeZoneName());

        	String strLastUpdateTime = eTrackMobileSharedPreferences.getLastDDLUpdateTime();
    		
        	// An empty stored time means no earlier fetch, so the call proceeds.
        	if(strLastUpdateTime.length() != 0)
            {
            	Date dateLastUpdateTime = ETrackCertifiedUtilities.getCalendarDateTimeAsDate(strLastUpdateTime);

            	long msLastUpdate = dateLastUpdateTime.getTime();
            	long msCurrentTime = dateCurrentTime.getTime();
            	long msDifference = msCurrentTime - msLastUpdate;
            	
            	String logString = " " 
            	+ "strLastUpdateTime: " + strLastUpdateTime
            	+ ", dateCurrentTime: " + dateCurrentTime.toString()
            	+ ", difference: " + msDifference;
            	
            	Log.i("ASYNC_TASK", CLASS_TAG + IMAGE_TESTING_TAG + logString);
            	
            	//360000 ms == 6 minutes
            	if(msDifference < 360000)
            	{
            		return retArrayList;
            	}            	
            }
    		
        	//Set the time first so calls do not overlap
        	eTrackMobileSharedPreferences.setLastDDLUpdateTime(ETrackCertifiedUtilities.getCalendarDateTimeNowAsString(eTrackMobileSharedPreferences.getDriverTimeZoneName()));
        	
        	Log.i("ASYNC_TASK", CLASS_TAG + IMAGE_TESTING_TAG + " Proceeding with REST CALL: " + endPoint);
            
            // The driving day is today's date in the driver's time zone. It is sent after the
            // driver ID and passed again to ExecuteDisconnectedUrl.
            drivingDay = ETrackCertifiedUtilities.getCalendarDateNowAsString(eTrackMobileSharedPreferences.getDriverTimeZoneName());
            
            ArrayList<String> urlParms = new ArrayList<String>();

            urlParms.add(endPoint);                                       	//myEndPoint
            urlParms.add(deviceID);                                       	//deviceID
            urlParms.add(token);                                          	//token
            urlParms.add(partnerID);                                      	//partnerID
            urlParms.add(clientID);                                       	//clientID
            urlParms.add(driverID);                                       	//driverID
            urlParms.add(drivingDay);
            urlParms.add(loginName);
            
            String myUrl = RestUtilities.BuildRestURL(urlParms);

            Log.i("ASYNC_TASK", "getDriverDailyLog endPoint: " + endPoint);
                     
            retArrayList = RestUtilities.ExecuteDisconnectedUrl(getBaseContext(), myUrl, endPoint, drivingDay);

			return retArrayList;
		}

		@Override
		protected void onPostExecute(ArrayList<String> elementsArrayList) 
		{
			// Only logs; the result list is not examined.
			Log.i("ASYNC_TASK", "getDriverDailyLog.onPostExecute fired: ");
		}
		
	}
	
	/**
	 * Same response handling as getDriverDashboard_Mult, but the request puts partner, client,
	 * driver and login first, then takes the device ID and token from preferences.
	 */
	class getDriverStatusDesignatedDriver extends AsyncTask<String, Void, ArrayList<String>> {
			
		private static final String CLASS_TAG = "getDriverStatusDesignatedDriver";
	    
		@Override
		protected ArrayList<String> doInBackground(String... args) {
			
			Log.i("ASYNC_TASK", "getDriverStatusDesignatedDriver.doInBackground fired: ");
			
			String endPoint = "GetDriverStatusDesignatedDriver2";	
			
            ArrayList<String> urlParms = new ArrayList<String>();
            
            urlParms.add(endPoint);
            
            urlParms.add(partnerID);
            urlParms.add(clientID);
            urlParms.add(driverID);
            urlParms.add(loginName);
            urlParms.add(eTrackMobileSharedPreferences.getDeviceID());
            urlParms.add(eTrackMobileSharedPreferences.getToken());
            
            String myUrl = RestUtilities.BuildRestURL(urlParms);
            
            Log.i("ASYNC_TASK", "getDriverStatusDesignatedDriver endPoint: " + endPoint);
            
            ArrayList<String>  retArrayList = new ArrayList<String>();
            retArrayList = RestUtilities.ExecuteDisconnectedUrl(getBaseContext(), myUrl, endPoint);			
			
			return retArrayList;
	    }
		
	    protected void onPostExecute(ArrayList<String> pReturn) 
	    { 
	    	Log.i("ASYNC_TASK", "getDriverStatusDesignatedDriver.onPostExecute fired: ");
	    	
			boolean status = false;
			
			String ret = pReturn.get(0);
			final String err = pReturn.get(1);
			
			if(".".equals(ret)) 
	        { 
				status = false;
				
				setHeader(myScreenName);
				processGetDriverDashboard();
				
				ETrackCertifiedApplication myApp = (ETrackCertifiedApplication)getApplication();
				
				if(eTrackMobileSharedPreferences.getCurrentStatusNumber().equals("3") && eTrackMobileSharedPreferences.getTripNumber().equals(""))
				{
		    		myApp.shouldPromptDrivingWithNoTrip = true;
				}
				else if(eTrackMobileSharedPreferences.getCurrentStatusNumber().equals("3") && eTrackMobileSharedPreferences.getPreTripExists() == 0)
				{
		    		myApp.shouldPromptDrivingWithNoTrip = true;
				}
				else if(eTrackMobileSharedPreferences.getCurrentStatusNumber().equals("3") && !eTrackMobileSharedPreferences.isCoDriverLoggedIn() )
				{
		    		myApp.shouldPromptDrivingWithNoTrip = true;
				}
				else
				{
		    		myApp.shouldPromptDrivingWithNoTrip = false;
				}
			}
			//Special case: dashboard updated, but not the designated driver
			else if(".D".equals(ret)) 
	        { 
				status = false;
				
				ETrackCertifiedApplication certifiedApplication = (ETrackCertifiedApplication)getApplication();
				
				DirectConnectClientManager myClientManager= certifiedApplication.myClientManager;				 
				DirectConnectATSControlRecord[] records = myClientManager.GetATSControlRecord();					
				
				if(records.length > 0){ 

					String currentDesignatedDriverID = records[0].getDesignatedDriverID();

					// Same rule as in the dashboard task: while the status number is "3" and
					// another driver is designated, the local status drops to "4".
					if(eTrackMobileSharedPreferences.getCurrentStatusNumber().equals("3") && !currentDesignatedDriverID.equalsIgnoreCase(driverID)){ 
						
						eTrackMobileSharedPreferences.setCurrentStatus(getString(R.string.GLOBAL_On_Duty_Not_Driving));
						eTrackMobileSharedPreferences.setCurrentStatusNumber("4");					
						eTrackMobileSharedPreferences.setCurrentStatusSinceDateTime("");
					}
				}
				
				setHeader(myScreenName);
				processGetDriverDashboard();
				
				ETrackCertifiedApplication myApp = (ETrackCertifiedApplication)getApplication();
				
				if(eTrackMobileSharedPreferences.getCurrentStatusNumber().equals("3") && eTrackMobileSharedPreferences.getTripNumber().equals(""))
				{
		    		myApp.shouldPromptDrivingWithNoTrip = true;
				}
				else if(eTrackMobileSharedPreferences.getCurrentStatusNumber().equals("3") && eTrackMobileSharedPreferences.getPreTripExists() == 0)
				{
		    		myApp.shouldPromptDrivingWithNoTrip = true;
				}
				else if(eTrackMobileSharedPreferences.getCurrentStatusNumber().equals("3") && !eTrackMobileSharedPreferences.isCoDriverLoggedIn() )
				{
		    		myApp.shouldPromptDrivingWithNoTrip = true;
				}
				else
				{
		    		myApp.shouldPromptDrivingWithNoTrip = false;
				}
            }
	        else
	        {
	        	status = true;
	        }
			
			if(!status){ 

				// Uses the same every-second-success toggle and shares shouldCallDailyLog with the
				// dashboard task, so successes from both tasks alternate together.
				if(shouldCallDailyLog){

					shouldCallDailyLog = false;

					new getDriverDailyLog().execute(new String[0]);
				}else{
					shouldCallDailyLog = true;
				}

			}
			else
			{
				// The error path matches the dashboard task: it dismisses the progress dialog,
				// uses the generic HTTP text for an empty code, and stays silent on connection
				// difficulties.
				progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
			
	        	if(ret.length() == 0)
	        		ret = getString(R.string.GLOBAL_HTTP_ERROR);

	        	if(!isConnectionDifficulty(ret)){
		         	
			        AlertDialog myDialog = new AlertDialog.Builder(MainMenuActivity.this).create();
			        myDialog.setMessage(translateReturnMessage(getBaseContext(), ret));
			        myDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() 
			        	{
			            	public void onClick(DialogInterface dialog, int which){  
				        		RestUtilities.HandleReturnCode(err, MainMenuActivity.this, eTrackMobileSharedPreferences);
			            	}
			        	}
			        );
			        
			        myDialog.show();
	        	}
		     }
		}
				
	}

	/**
	 * Flips on each successful dashboard or designated-driver response. When true, the next
	 * success fetches the daily log.
	 */
	private boolean shouldCallDailyLog = false;
	/**
	 * Set when the business-transaction row has text on either line.
	 */
	private boolean businessTransactionsAvailable = false;
	/**
	 * Kept so the trip check can tell whether its alert is already on screen.
	 */
	private AlertDialog currentTripDoesntMatchLoginsDialog = null;
	/**
	 * Kept so the 3 s footer tick can tell whether the not-installed alert is already showing.
	 */
	private AlertDialog eCMLinkMissingDialog = null;
	/**
	 * Posts the 60 s auto-dismiss. It is set back to null after it runs or when OK is tapped.
	 */
	private Handler currentTripDoesntMatchLoginsDialogHandler = null;

	//=================================================================================================================================
	private CheckDispatchMessage checkDispatchMessage = null;	
	/**
	 * Computed in onCreate from two preferences. True sends the user to odometer confirmation
	 * before the dashboard appears.
	 */
	private boolean confirmExistingOdometerEntry = false;
}
