package com.ats.etrackcertified;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.ats.etrackcertified.dao.ETrackCertifiedSharedPreferences;
import com.ats.etrackcertified.directconnect.SQLiteDBS;
import com.ats.etrackcertified.util.ETrackECMLinkConstants;
import java.util.ArrayList;
import java.util.List;

/**
 * The Class ECMLinkMainActivity is the main ECM Link activity.
 */
public class ECMLinkMainActivity extends Activity
{
	/** DDLManager for ECM data. */
	public DDLManager myDDL;
	
	/** The main activity for the ECM Link application instance. */
	public Activity mainActivity = this;
	
	/** The main handler. */
	public static MainHandler mainHandler = null;

	/** ECMLink Application Main Activity onCreate() method fired count variable. This is used to
	 * determine if more than one instance of the onCreate() method has been fired.
	 */
	public static int onCreateCount = 0;
	
	/** The ECM Link application surrogate. */
	private ETrackECMLinkApplicationSurrogate ecmLinkApplicationSurrogate;
	
	/** The eTrackMobile Shared Preferences class. */
	private ETrackCertifiedSharedPreferences eTrackMobileSharedPreferences;
	
	/** The database the ATS control record is read from. */
	private SQLiteDatabase myDB;
	
	/** The current application context. */
	private Context myMainContext;

	public String ECMConnectionID = "";

	public boolean isActivityVisible = false;

	public boolean confirmExistingOdometerEntry = false;
	
    public Button btnSetOdometer;
    public Button btnEnter;
    private Button btnContinue;
    public Button btnOutOfVehicle;
	public EditText editText;
	public TextView tvErrorMessage;
	public TextView tvTest;
	public TextView tvOdometerLabel;
	private TextView tvECMLinkFooter;
	
	Button btnMalfunctionPower;
	Button btnMalfunctionSynchronization;
	Button btnMalfunctionTiming;
	Button btnMalfunctionPosition;
	Button btnMalfunctionDataRecording;
	Button btnMalfunctionDataTransfer;
	Button btnMalfunctionOther;
	
	Button btnDiagnosticPower;
	Button btnDiagnosticSynchronization;
	Button btnDiagnosticMissingData;
	Button btnDiagnosticDataTransfer;
	Button btnDiagnosticUnidentified;
	Button btnDiagnosticOther;
	
	private LinearLayout llMalfunction;
	private LinearLayout llDiagnostic;
	
	/** The receiver-manager. */
	private ReceiverManager myReceiverManager;
	
	private ETrackECMLinkApplicationSurrogate myApp;

	/** The PT-30 Bluetooth adapter. */
	private BluetoothAdapterPT30 myBTPT30;
	
	/** The resources. */
	public static Resources resources;

	public static ECMLinkMainActivity ecmlinkMainActivityInstance = null;
	
	public static final String[] Adapter_PT30_J1939_Allowed_ECMConnectionIDs = {
 		 "PT-30",
 		 "PT-30 J1939",
 		 "PT-30 J1708",
 		 "PT-AOBRD",
 		 "PT-30 AOBRD J1939",
 		 "PT-30 AOBRD J1708"};

	public static final String[] Adapter_PT30_OBDII_Allowed_ECMConnectionIDs = {
 		 "PT-30 OBDII",
 		 "PT-30 AOBRD OBDII",
 		 };
	
	public ECMLinkMainActivity()
	{
        this.ecmLinkApplicationSurrogate = AdapterUtilities.getETrackECMLinkApplication();
        this.eTrackMobileSharedPreferences = ETrackCertifiedSharedPreferences.getInstance(this);
        this.myApp = AdapterUtilities.getETrackECMLinkApplication();
        this.myMainContext = this;
	}

    @Override
    protected void onNewIntent(Intent newIntent) 
    {
    	super.onNewIntent(newIntent);
		Log.i("ECMLinkMainActivity", "onNewIntent lifeCycle event fired");
		Log.i("ECMLinkMainActivity", "onNewIntent lifeCycle event fired: newIntentRequest = " + newIntent.getStringExtra("intentRequest"));
		Log.i("ECMLinkMainActivity", "onNewIntent lifeCycle event fired: action = " + newIntent.getAction());
		Log.i("ECMLinkMainActivity", "onNewIntent lifeCycle event fired: isAdapterProcessingData = " + myApp.isAdapterProcessingData());
		Log.i("ECMLinkMainActivity", "onNewIntent lifeCycle event fired: isECMLinkRunning = " + ETrackCertifiedApplication.isECMLinkRunning);
		try {
  		  String intentRequest = newIntent.getStringExtra("intentRequest");

	      // A missing request is only logged and changes nothing on screen.
	      if (intentRequest == null) {
	    	  LogNotifications("onNewIntent fired, NULL intentRequest received");
	      } else {

	    	  LogNotifications("onNewIntent fired, intentRequest: " + intentRequest);
		      if (intentRequest.equalsIgnoreCase("Normal")) 
			  {
		        SetNormalOperation();
			  } else if (intentRequest.equalsIgnoreCase("Shutdown")) {
				// The running flag is cleared before finish() so that other code stops treating
				// ECMLink as active.
				ETrackCertifiedApplication.isECMLinkRunning = false;
		        finish();
		      } else if (intentRequest.equalsIgnoreCase("Error")) {
			    String errorText = newIntent.getStringExtra("ErrorText");
	            SetErrorOperation(errorText);
			  } else if (intentRequest.equalsIgnoreCase("WaitingEcmConnectionID")) {
			    SetWaitingECMConnectionIDOperation();
			  } else if (intentRequest.equalsIgnoreCase("SetOutOfVehicleButton")) {
			    boolean isOutOfVehicle = newIntent.getBooleanExtra("OutOfVehicleState", false);
			    // Hiding uses INVISIBLE rather than GONE, so the layout keeps the button's space.
			    SetButtonVisiblity(btnOutOfVehicle, isOutOfVehicle);
			  } else if (intentRequest.equalsIgnoreCase("BluetoothConnectionOutage")) {
				SetErrorOperation(getString(R.string.GLOBAL_Bluetooth_Outage));
			  } else if (intentRequest.equalsIgnoreCase("FromLaunchActivity")) {
			    receivedIntentProcessing(newIntent);
			  }
		   }
		} catch (Exception e) {
			SpecialExceptionHandling.checkAndNotifySpecialException(e);
		    e.printStackTrace();
		}
	}
    
    /**
     * Sets the error operation.
     * 
     * @param pErrorText the text to set for the error.
     */
    private void SetErrorOperation(String pErrorText)
    {
    	// The status is saved before the screen is updated, so an error can be shown again after a
    	// pause.
    	SetLastMainActivityScreenStatus("Error", pErrorText);
	    this.tvErrorMessage.setVisibility(View.VISIBLE);
		
	    // The text shown comes from the stored preference, which SetLastMainActivityScreenStatus
	    // wrote on the line above. An empty or blank error text falls back to the generic
	    // unknown-error message.
	    if (AdapterUtilities.getETrackECMLinkApplication().getETrackMobileSharedPreferences().getLastMainActivityOnNewIntentStatusRequestString().trim().length() == 0)
	    {
	    	this.tvErrorMessage.setText(R.string.GLOBAL_Unknown_Error);
	    }
	    else
	    {
	        this.tvErrorMessage.setText(AdapterUtilities.getETrackECMLinkApplication().getETrackMobileSharedPreferences().getLastMainActivityOnNewIntentStatusRequestString());
	    }
    }
    
    /**
     * Waiting for an ECM connection.
     */
    private void SetWaitingECMConnectionIDOperation()
    {
   	    tvTest.setVisibility(View.VISIBLE);
	    this.tvTest.setText(R.string.GLOBAL_ECMConnection_Wait);
		this.tvErrorMessage.setText("");
    }

    
    /**
     * Sets the last main activity screen status for an 'OnNewIntentStatusRequest'
     * This allows storing of the last screen status so on a screen pause event, the activity
     * can return to the ECM Link Main Activity and redisplay the last screen status requested
     * prior to the screen pause event.
     * 
     * @param statusReguest is the request for a status screen.
     * @param statusString is the string to be displayed on the screen.
     */
    private void SetLastMainActivityScreenStatus(String statusReguest, String statusString)
    {
    	AdapterUtilities.getETrackECMLinkApplication().getETrackMobileSharedPreferences().putLastMainActivityOnNewIntentStatusRequest(statusReguest);
    	AdapterUtilities.getETrackECMLinkApplication().getETrackMobileSharedPreferences().putLastMainActivityOnNewIntentStatusRequestString(statusString);
    	AdapterUtilities.getETrackECMLinkApplication().getETrackMobileSharedPreferences().commit();
    }
    
    /**
     * Sets the current operation.
     */
    private void SetCurrentOperation()
    {
		tvTest.setVisibility(View.VISIBLE);
	    this.tvErrorMessage.setVisibility(View.VISIBLE);
    }
    
    /**
     * Sets the normal operation.
     */
    private void SetNormalOperation()
    {
    	SetLastMainActivityScreenStatus("Normal", "");
		tvTest.setVisibility(View.VISIBLE);
	    this.tvTest.setText(buildNormalStatusMessageText());
	    this.tvErrorMessage.setVisibility(View.VISIBLE);
	    // The stored status string was just cleared to "", so this always empties the error text.
	    this.tvErrorMessage.setText(AdapterUtilities.getETrackECMLinkApplication().getETrackMobileSharedPreferences().getLastMainActivityOnNewIntentStatusRequestString());
		// Entering normal operation clears any reported ECMLink malfunction.
		AdapterUtilities.notifyECMLinkMalfunction(false);
    }
    
    public void SetButtonVisiblity(Button pButton, boolean pShowButton)
    {
    	if (pShowButton)
    	{
          pButton.setVisibility(View.VISIBLE);
    	}
    	else
    	{
    		pButton.setVisibility(View.INVISIBLE);
    	}
    }

	// Called when the activity is first created.
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
		Log.i("ECMLinkMainActivity", "onCreate lifeCycle event fired");
		Log.i("ECMLinkMainActivity", "onCreate lifeCycle event fired: newIntentRequest = " + getIntent().getStringExtra("intentRequest"));
		Log.i("ECMLinkMainActivity", "onCreate lifeCycle event fired: action = " + getIntent().getAction());
		Log.i("ECMLinkMainActivity", "onCreate lifeCycle event fired: isAdapterProcessingData = " + myApp.isAdapterProcessingData());
		Log.i("ECMLinkMainActivity", "onCreate lifeCycle event fired: isECMLinkRunning = " + ETrackCertifiedApplication.isECMLinkRunning);
        myReceiverManager = new ReceiverManager(myMainContext);

		// Any earlier malfunction state is cleared at start-up, before the intent is handled.
		AdapterUtilities.notifyECMLinkMalfunction(false);
        // Intent processing runs before DDLManager is created, because it sets the layout, the
        // static instance and the handler that the later code relies on.
        receivedIntentProcessing(getIntent());
        
        // The ECMLink application locates and processes data from the ECM.
        myDDL = new DDLManager(myMainContext);
        myDDL.Start("LOOP_REFRESH_IF_NECESSARY");
		Log.i("ECMLinkMainActivity", "onCreate exiting");
    }
    
    public ActivityManager.AppTask appTask;

    /**
     * Bring main activity to front.
     */
    public static void launchMainActivity() 
    {
      LogNotifications("ECMLinkMainActivity", "ecmlinkMainActivity.launchMainActivity() fired");
	  // From API 22 (LOLLIPOP_MR1) the stored appTask is moved to the front instead of starting a
	  // new intent. This needs appTask to have been assigned and the instance to be set.
	  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) 
	  {
		  // ecmlinkMainActivityInstance is assigned only in receivedIntentProcessing, so every
		  // static launcher needs an activity to have been created first.
		  ecmlinkMainActivityInstance.appTask.moveToFront();
      } else {
    	  Intent intent = new Intent(ecmlinkMainActivityInstance, ECMLinkMainActivity.class);
    	  intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    	  intent.putExtra("intentRequest", "ECMLink_launchMainActivity");
    	  ecmlinkMainActivityInstance.startActivity(intent);
      }
    } // end of launchMainActivity()
    
    /**
     * On API 22 and later pIntent is ignored and the task is only moved to the front. Its extras
     * are not delivered on that path.
     */
    public static void launchMainActivity(Intent pIntent) 
    {
      LogNotifications("ECMLinkMainActivity", "ecmlinkMainActivity.launchMainActivity(intent) fired");
  	  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) 
  	  {
  		  ecmlinkMainActivityInstance.appTask.moveToFront();
        } else {
      	  ecmlinkMainActivityInstance.startActivity(pIntent);
        }
    } // end of launchMainActivity(intent)
    
    public static void launchMainActivityOperationNormal()
    {
      launchMainActivityOperationNormal(false);
    }
    
    /**
     * The status intent is always started first, so the request is delivered through onNewIntent
     * or onCreate. Bringing the task to the front is an extra step on top of that.
     */
    public static void launchMainActivityOperationNormal(boolean pBringToFront)
    {
      LogNotifications("launchMainActivityOperationNormal fired");
      Intent intent = new Intent(ecmlinkMainActivityInstance, ECMLinkMainActivity.class);
      intent.putExtra("intentRequest", "Normal");
      ecmlinkMainActivityInstance.startActivity(intent);
      if (pBringToFront)
      {
        launchMainActivity();
      }
    }

    public static void launchMainActivityOperationError(String pErrorText)
    {
      launchMainActivityOperationError(pErrorText, false);
    }
    
    public static void launchMainActivityOperationError(String pErrorText, boolean pBringToFront)
    {
      LogNotifications("launchMainActivityOperationError fired, Error Text = '" + pErrorText + "'");
      Intent intent = new Intent(ecmlinkMainActivityInstance, ECMLinkMainActivity.class);
      intent.putExtra("intentRequest", "Error");
      intent.putExtra("ErrorText", pErrorText);
      ecmlinkMainActivityInstance.startActivity(intent);
      if (pBringToFront)
      {
        launchMainActivity();
      }
    }
    
    public static void launchMainActivityOperationWaitingECMConnectionID()
    {
      launchMainActivityOperationWaitingECMConnectionID(false);
    }
    
    public static void launchMainActivityOperationWaitingECMConnectionID(boolean  pBringToFront)
    {
      LogNotifications("launchMainActivityOperationWaitingECMConnectionID fired");
      Intent intent = new Intent(ecmlinkMainActivityInstance, ECMLinkMainActivity.class);
      intent.putExtra("intentRequest", "WaitingEcmConnectionID");
      ecmlinkMainActivityInstance.startActivity(intent);
      if (pBringToFront)
      {
        launchMainActivity();
      }
    }
    
    public static void initializeConfirmOdometerFromATSControl(ETrackCertifiedSharedPreferences eTrackMobileSharedPreferences)
    {
      String ecmConnectionID = "";
      int atsOdometerSet = 0;
      // Always true, so the branch below that reads only the connection ID never runs. The
      // confirmation flag comes from the enabled flag, the ID list and the ATS OdometerSet field.
      boolean useNewMethod = true;
	  SQLiteDatabase myDB = ETrackCertifiedApplication.etrackECMLinkApplicationSurrogate.getDirectConnectDatabaseHelper().getWritableDatabase();
      // Confirmation is switched on before it is read back on the next step, so
      // confirmOdometerEnabled is always true here.
      eTrackMobileSharedPreferences.setConfirmExistingOdometerEnabled(true);
	  ATSControlRecord atsControlRecord = new ATSControlRecord(myDB);
      // If no control record is read, the ID stays empty and OdometerSet stays 0. Confirmation is
      // then required only if the empty ID is found in the required list.
      if (atsControlRecord.ReadRecord())
      {
        ecmConnectionID = atsControlRecord.getECMConnectionID();
        atsOdometerSet = atsControlRecord.getOdometerSet();
      }
      
      if (!useNewMethod)
      {
        eTrackMobileSharedPreferences.setConfirmExistingOdometerEntry(AdapterUtilities.findStringInStringArray(ecmConnectionID, ETrackECMLinkConstants.ECMConnectionIDs_Requiring_OdometerSet));
      } else {
        boolean confirmOdometerEnabled = eTrackMobileSharedPreferences.getConfirmExistingOdometerEnabled();
        boolean booleanOdometerSet  = SQLiteDBS.ConvertSQLiteBooleanIntegerToBooleanValue(atsOdometerSet);
        boolean requiredECMConnectionID = AdapterUtilities.findStringInStringArray(ecmConnectionID, ETrackECMLinkConstants.ECMConnectionIDs_Requiring_OdometerSet);
        if (confirmOdometerEnabled)
        {
          // Either condition alone triggers confirmation. For example, an ID outside the list with
          // OdometerSet 1 still confirms.
          if (requiredECMConnectionID || booleanOdometerSet)
          {
            eTrackMobileSharedPreferences.setConfirmExistingOdometerEntry(true);
          } else {
            eTrackMobileSharedPreferences.setConfirmExistingOdometerEntry(false);
          }
        } else {
          eTrackMobileSharedPreferences.setConfirmExistingOdometerEntry(false);
        }
      }
    }
    
    private void receivedIntentProcessing(Intent intent)
    {
	    Log.i("ECMLinkMainActivity", "receivedIntentProcessing entered");
		// Registers this activity with the application surrogate before any other setup step.
		ecmLinkApplicationSurrogate.setETrackECMLinkApplication(this);
	    // The intent passed in replaces the current one, so later getIntent() calls see the newest
	    // request.
	    setIntent(intent);
	    String currentIntentRequest = getIntent().getStringExtra("intentRequest");
		boolean hrIsMechanic = false;
		Log.i("ECMLinkMainActivity", "receivedIntentProcessing: currentIntentRequest = " + currentIntentRequest);
	    Log.i("ECMLinkMainActivity", "receivedIntentProcessing: currentIntent.action = " + getIntent().getAction());
		ETrackCertifiedApplication.isECMLinkRunning = true;
		// The confirmation flag is written to preferences here, before line 447 and onResume read
		// it.
		initializeConfirmOdometerFromATSControl(eTrackMobileSharedPreferences);

  		// Mechanic value 1 skips the normal ECMLink screen and opens the main menu straight away.
  		if (ETrackCertifiedApplication.getETrackCertifiedSharedPreferences().getIsMechanic() == 1)
  		{
  			hrIsMechanic = true;
  		} else {
  			hrIsMechanic = false;
  		}
  		
  		if (hrIsMechanic) {
			Log.i("ECMLinkMainActivity", "getIsMechanic == 1: Bypassing ECMLink.");
			setContentView(R.layout.activity_main2);
		    // Setup static instance resources
	        resources = getResources();
		    // Increment the # times this activity has been set up
		    onCreateCount++;
		    // Save current instance of this activity
			ECMLinkMainActivity.ecmlinkMainActivityInstance = this;
			// A new handler replaces the static one each time an intent is processed.
			mainHandler = new MainHandler();
		    InitializeEverything();
	        ETrackCertifiedApplication.isECMLinkRunning = true;
			Intent mainActivityIntent = new Intent(this, MainMenuActivity.class);
			startActivity(mainActivityIntent);
		} else {
			setContentView(R.layout.activity_main2);

		    // Setup static instance resources
	        resources = getResources();

		    // The stored status is reset to Normal with an empty string, so no stale error is
		    // shown again after a restart.
		    SetLastMainActivityScreenStatus("Normal", "");
			
	        EditText myEVBaseOdomter = (EditText) findViewById(R.id.evBaseOdometerValue);
	        myEVBaseOdomter.setOnEditorActionListener(new DoneOnEditorActionListener());
			
			
		    // Increment the # times this activity has been set up
		    onCreateCount++;
		    // Save current instance of this activity
			ECMLinkMainActivity.ecmlinkMainActivityInstance = this;
			mainHandler = new MainHandler();

			// The count is shown on purpose so that more than one onCreate per process can be
			// spotted.
			Toast.makeText(this, 
					((getString(R.string.GLOBAL_From)) + " 'onCreate', onCreateCount = " 
							   + String.valueOf(onCreateCount + ", ID: " + AdapterUtilities.getETrackECMLinkApplication().gDeviceID)), Toast.LENGTH_LONG).show();
			 
		    LogNotifications("onCreateCount = " + String.valueOf(onCreateCount));
			
	        confirmExistingOdometerEntry = eTrackMobileSharedPreferences.getConfirmExistingOdometerEntry();
			
		    InitializeEverything();
			
	        // Both branches do the same thing, so the old-app check runs whether or not the flag
	        // is set.
	        if (ETrackCertifiedApplication.isECMLinkRunning)
	        {
				if (AdapterUtilities.isNamedApplicationInstalled(this, ETrackCertifiedApplication.oldECMLinkIdentifier))
				{
					AdapterUtilities.processOldECMLinkInstalled(mainActivity, ETrackCertifiedApplication.oldECMLinkIdentifier);
				}
	        	
	        } else {
	        	if (AdapterUtilities.isNamedApplicationInstalled(this, ETrackCertifiedApplication.oldECMLinkIdentifier))
				{
					AdapterUtilities.processOldECMLinkInstalled(mainActivity, ETrackCertifiedApplication.oldECMLinkIdentifier);
				}
	        	
	        }
		}
    
    }

    
    private class DoneOnEditorActionListener implements TextView.OnEditorActionListener 
    {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) 
        {
          boolean handled = false;
          // Only the IME Done action is handled and routed to the Enter button. Other actions fall
          // through to default handling.
          if (actionId == EditorInfo.IME_ACTION_DONE) 
          {
        	btnEnter.performClick();
            handled = true;
          }
          return handled;
        }
    }

    
    /**
     * Setup odometer confirmation if needed.
     */
    public void setupOdometerConfirmation()
    {
      this.editText.setVisibility(View.VISIBLE);
      this.btnEnter.setVisibility(View.VISIBLE);
      this.tvOdometerLabel.setVisibility(View.VISIBLE);
      this.tvOdometerLabel.setText(getString(R.string.ECMLinkMainActivity_Confirm_Odometer));
	  this.tvErrorMessage.setVisibility(View.GONE);
	  this.tvTest.setVisibility(View.GONE);
      
	  this.btnContinue.setVisibility(View.INVISIBLE);
	  llDiagnostic.setVisibility(View.INVISIBLE);
	  llMalfunction.setVisibility(View.INVISIBLE);
	  this.btnSetOdometer.setVisibility(View.INVISIBLE);
      // If the record cannot be read or OdometerSet is 0, the field shows 0.0.
      ATSControlRecord atsControlRecord = new ATSControlRecord();
	  double currentOdometer = 0;
      if (atsControlRecord.ReadRecord(myDB))
      {
        if (atsControlRecord.getOdometerSet() != 0)
        {
          currentOdometer = atsControlRecord.getOdometer();
        }
      }
      // String.valueOf(double) always gives a non-empty text such as "0.0", so the cursor is
      // placed at the end.
      setOdometerConfirmValue(String.valueOf(currentOdometer));
    }
    
    /**
     * Sets the odometer confirm value.
     *
     * @param string odometer confirm value.
     */
    private void setOdometerConfirmValue(String string)
    {
      editText.setText(string);
      // Guards setSelection so an empty string never moves the cursor.
      if (string.length() != 0) 
      {   
        editText.setSelection(string.length());
      } 
    }
    
	@Override
	protected void onResume() {
		super.onResume();
		Log.i("ECMLinkMainActivity", "onResume lifeCycle event fired: onCreateCount = " + onCreateCount);
		Log.i("ECMLinkMainActivity", "onResume lifeCycle event fired: isAdapterProcessingData = " + myApp.isAdapterProcessingData());
		Log.i("ECMLinkMainActivity", "onResume lifeCycle event fired: isECMLinkRunning = " + ETrackCertifiedApplication.isECMLinkRunning);
	    isActivityVisible = true;
		// Keeps the screen on while the activity is in the foreground.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	    setMalfunctionDiagnosticVisibility();
        // Re-read on every resume because the preference may have changed while the activity was
        // paused.
        confirmExistingOdometerEntry = eTrackMobileSharedPreferences.getConfirmExistingOdometerEntry();
        Log.i("ECMLinkMainActivity", "confirmExistingOdometerEntry = " + confirmExistingOdometerEntry);
	    if (confirmExistingOdometerEntry)
	    {
	      // Setup for odometer confirmation
	      this.odometerEntryEnabled(this.tvOdometerLabel.getText().toString(), this.editText.getText().toString());
	    } else {
          SetCurrentOperation();
          tvECMLinkFooter.setText(buildECMLinkFooter());
	    }
	}

   	
    public void btnSendAppReconnect_OnClick(View view) 
    {
      processClickSendAppReconnect(true);
    }
    
	
    public void btnConnect_OnClick(View view) 
    {
      myBTPT30.selectDevice();
    }
    
    
    /**
     * Reset PL2303 os service.
     * 
     * @param view the view
     */
    public void btnRestartUsbService_OnClick(View view)
    {
      processPL2303Restart();
    }
    
    private void processPL2303Restart()
    {
	  RestartPL2303Task task = new RestartPL2303Task();
	  task.execute(new Void[] {});
    }

    public void btnCheckUpgrade_OnClick(View view) {
      String upgradeMessage = myBTPT30.checkUpgrade();
      processClickCheckUpgrade(upgradeMessage);
    }

    private boolean needToLaunchLocationSourceSettings(Context context) 
    {
      // Defaults to LOCATION_MODE_OFF, so when the setting cannot be read the result is true and
      // the location settings are requested.
      int mode = Settings.Secure.LOCATION_MODE_OFF;
      boolean returnValue = false;
      String myECMConnectionID = eTrackMobileSharedPreferences.getECMConnectionID();
        // Below KitKat the LOCATION_MODE setting is not available, so the method always returns
        // false there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
          try {
             mode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
          } catch (Settings.SettingNotFoundException e) {
             e.printStackTrace();
          }
          if (mode == Settings.Secure.LOCATION_MODE_OFF)
          {
            returnValue = true;
          } else if ((mode != Settings.Secure.LOCATION_MODE_HIGH_ACCURACY) && (mode != Settings.Secure.LOCATION_MODE_SENSORS_ONLY)) {
            // Matches the stored ECM connection ID against both PT-30 lists. An ID found in
            // neither list needs a stricter location mode.
            if (!validateAdapterECMConnectionID(myECMConnectionID, Adapter_PT30_J1939_Allowed_ECMConnectionIDs) && !validateAdapterECMConnectionID(myECMConnectionID, Adapter_PT30_OBDII_Allowed_ECMConnectionIDs)) {
              returnValue = true;
            } else if (mode == Settings.Secure.LOCATION_MODE_BATTERY_SAVING) {
              // PT-30 Bluetooth adapters also accept the battery saving location mode.
              returnValue = false;
            } else {
              returnValue = true;
            }
          } else {
            returnValue = false;
          }
      }
      return returnValue;
    }
	    
    
   	@Override
   	public void onBackPressed() 
   	{
       Log.i("ECMLinkMainActivity", "onBackPressed lifeCycle event fired");
      // Minimizes the application instead of regular 'back' behavior which is to 'finish()' the activity.
      moveTaskToBack(true);
		return;
	}
   	
	private void setViewsVisibility(List<View> views, int visibility)
	{
		for ( View view : views) {
			view.setVisibility(visibility);
		}

	}
	
	private List<View> buildListViewsMD()
	{
		List<View> returnViews = new ArrayList<View>();
		
		returnViews.add(btnMalfunctionPower);
		returnViews.add(btnMalfunctionSynchronization);
		returnViews.add(btnMalfunctionTiming);
		returnViews.add(btnMalfunctionPosition);
		returnViews.add(btnMalfunctionDataRecording);
		returnViews.add(btnMalfunctionDataTransfer);
		returnViews.add(btnMalfunctionOther);
		returnViews.add(btnDiagnosticPower);
		returnViews.add(btnDiagnosticSynchronization);
		returnViews.add(btnDiagnosticMissingData);
		returnViews.add(btnDiagnosticDataTransfer);
		returnViews.add(btnDiagnosticUnidentified);
		returnViews.add(btnDiagnosticOther);
		
		return returnViews;
	}
	
	/**
	 * Hides all the Malfunction and Diagnostic buttons when the
	 * ECM connection is 'Manual Log'.
	 */
	private void setMalfunctionDiagnosticVisibility()
	{
		// Buttons are hidden only for the 'Manual Log' connection. Nothing here makes them visible
		// again for other IDs.
		if (ECMConnectionID.equalsIgnoreCase("Manual Log"))
		{
			setViewsVisibility(buildListViewsMD(), View.INVISIBLE);
		}
	}

}
