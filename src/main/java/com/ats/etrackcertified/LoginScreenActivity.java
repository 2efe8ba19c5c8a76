/*
 * Runs the driver sign-in screen: it checks the typed credentials, runs a chain of server calls
 * and local ATSControl checks, then sends the driver on to the main menu, the inspections screen
 * or the messages screen. A normal login first runs GetLastELDTransFromServer to settle the last
 * ELD transaction number and then getUserLogin_Mult. A switch-driver login checks for a duplicate
 * login and goes straight to getUserLogin_Mult. After a successful login the flow passes through
 * the telematics and third-party prompts, get_VINforCurrentTrip, saveUserInfo, one dialog per
 * unread notification, and finally the certify, edit and trip routing. While the screen is
 * resumed, a three-second timer polls the ATSControl record and covers the screen with an overlay
 * when the vehicle is moving and its data is current.
 */
package com.ats.etrackcertified;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ats.etrackcertified.dao.ETrackCertifiedSharedPreferences;
import com.ats.etrackcertified.directconnect.JsonDD;
import com.ats.etrackcertified.directconnectclient.DirectConnectClientManager;
import com.ats.etrackcertified.directconnectcommon.DirectConnectATSControlRecord;
import com.ats.etrackcertified.util.ConnectivityUtilities;
import com.ats.etrackcertified.util.ETrackCertifiedUtilities;
import com.ats.etrackcertified.util.ETrackECMLinkConstants;
import com.ats.etrackcertified.util.LogCatterService;
import com.ats.etrackcertified.util.RestUtilities;
import com.ats.etrackcertified.util.SimpleCrypto;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each step of the login flow finishes in an AsyncTask's onPostExecute or in a dialog's OK
 * handler, which then starts the next step. Everything after the first background call therefore
 * runs on the UI thread, one dialog or task at a time, and not as one straight-line method.
 */
public class LoginScreenActivity extends Activity {

    private static final String TAG = "LoginScreenActivity";

    private EditText login;
    private EditText pwd;
    private Button loginButton;
    private Button cancelButton;
    private Button clearVehicleDataButton;

    /**
     * Set in onCreate and read by GetLastELDTransFromServer through ATSControlRecord, so that task
     * must not start before onCreate has run.
     */
    private SQLiteDatabase database;

    private DirectConnectClientManager myDCCM;

    /**
     * Both preference singletons are fetched in field initializers, with this as the context,
     * before onCreate runs. The deviceID and deviceType fields below are read from them at that
     * same moment. A device ID stored later in the activity's life is therefore not seen by tasks
     * that use the deviceID field.
     */
    private ETrackCertifiedSharedPreferences eTrackMobileSharedPreferences = ETrackCertifiedSharedPreferences.getInstance(this);
    private ETrackECMLinkSharedPreferences eTrackECMLinkSharedPreferences = ETrackECMLinkSharedPreferences.getInstance(this);

    /**
     * One progress dialog reference is shared by every task and dialog handler. The helper methods
     * return the dialog to keep, so every show or dismiss reassigns this field, and later calls
     * act on the same instance instead of stacking dialogs.
     */
    private ProgressDialog progressDialog = null;
    /**
     * Holds this for the header click listener, where a bare this would mean the listener object
     * rather than the activity.
     */
    private Activity activity = this;

    /************** SetIgnoreDeviceECMData Async ****************/
    private class SetIgnoreDeviceECMData extends AsyncTask<String, Void, ArrayList<String>> {
        private static final String CLASS_TAG = "SetIgnoreDeviceECMData";
        /**
         * Raises the in-progress flag on the UI thread before the request starts. This lets
         * performClearVehicleDataATSControl skip starting a second task while this one is in
         * flight.
         */
        @Override
        protected void onPreExecute() {
            SetIgnoreDeviceECMDataInProgress = true;
        }
        /**
         * pReturn holds an HTTP status string at index 0, which is empty on success, and the JSON
         * body at index 1. If the status is empty, the body's ReturnMsg is counted as a success
         * when it contains a dot. Whatever the server answer, including a body that fails to parse
         * as JSON, the flag is then cleared and the restart message is posted, so a completed call
         * ends in an app restart.
         */
        @Override
        protected void onPostExecute(ArrayList<String> pReturn) {
            Log.i("ASYNC_TASK", "SetIgnoreDeviceECMDataonPostExecute fired: ");
            String httpStatus = pReturn.get(0);
            String jsonString = pReturn.get(1);
            try {
                if (httpStatus.equalsIgnoreCase("")) {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    String returnMsg = JsonDD.getReturnMsg(jsonObject);
                    Log.d("ASYNC_TASK", "SetIgnoreDeviceECMDataIn " + CLASS_TAG + " onPostExecute: " + returnMsg);
                    if (returnMsg.contains(".")) {
                        Log.d("ASYNC_TASK", "SetIgnoreDeviceECMDataIn " + CLASS_TAG + " onPostExecute: successful REST call " + returnMsg);
                    } else {
                        Log.d("ASYNC_TASK", "SetIgnoreDeviceECMDataIn " + CLASS_TAG + " onPostExecute: ERROR unsuccessful REST call " + returnMsg);
                    }
                } else {
                    Log.d("ASYNC_TASK", "SetIgnoreDeviceECMDataIn " + CLASS_TAG + " onPostExecute: ERROR unsuccessful REST call " + httpStatus);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.i("ASYNC_TASK", "SetIgnoreDeviceECMDataonPostExecute exiting: ");
            SetIgnoreDeviceECMDataInProgress = false;
            // Sending this message is what triggers the restart sequence in the handler below.
            // Without it, cleared vehicle data would only take effect at the next manual restart.
            mHandler.sendEmptyMessage(MESSAGE_HANDLER_CLEAR_VEHICLE_DATA);
        }
        /**
         * Builds the URL from the REST name followed by the device ID. BuildRestURL takes the list
         * positionally, so this order is the parameter order of the call. The response list is
         * passed through to onPostExecute unchanged.
         */
        @Override
        protected ArrayList<String> doInBackground(String... params) {
            Log.i("ASYNC_TASK", "SetIgnoreDeviceECMData.doInBackground fired: " + deviceID);
            String RESTName = "SetIgnoreDeviceECMData";
            ArrayList<String> parametersList = new ArrayList<String>();
            parametersList.add(RESTName);
            parametersList.add(deviceID);
            String myRestUrl = RestUtilities.BuildRestURL(parametersList);
            Log.d("ASYNC_TASK", "SetIgnoreDeviceECMDataIn " + CLASS_TAG + ": : Url: " + myRestUrl);
            ArrayList<String> response = new ArrayList<String>();
            response = RestUtilities.AsynchDoInBackgroundUrl(myRestUrl, getBaseContext());
            Log.i("ASYNC_TASK", "SetIgnoreDeviceECMData.doInBackground exiting: ");
            return response;
        }
    }

    /**
     * Written only in the task's onPreExecute and onPostExecute and read only in
     * performClearVehicleDataATSControl. All three run on the UI thread, so the flag needs no
     * locking.
     */
    boolean SetIgnoreDeviceECMDataInProgress = false;
    /**
     * The only message code the handler acts on; a message with any other what value is ignored.
     */
    private static final int MESSAGE_HANDLER_CLEAR_VEHICLE_DATA = 0;

    /**
     * Created while the activity object is constructed. A Handler built with no looper argument
     * binds to the constructing thread's looper, which for an activity is the main thread, so
     * handleMessage and the runnables it posts run on the UI thread.
     */
    private Handler mHandler = new handler();

    private class handler extends Handler {
        public void handleMessage(Message msg) { //Handle message based on what.
            super.handleMessage(msg);

            switch (msg.what) {
                case MESSAGE_HANDLER_CLEAR_VEHICLE_DATA:
                    // The toast is shown first, and the restart is posted 5000 ms later so the
                    // driver has time to read it. The 3000 and empty-string arguments are passed
                    // to RestartApp exactly as written.
                    Toast.makeText(LoginScreenActivity.this, "Re-Starting App...", Toast.LENGTH_SHORT).show();
                    this.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AdapterUtilities.RestartApp(LoginScreenActivity.this, null, 3000, "");
                        }
                    }, 5000);
                    break;
            }

        }
    }

    /************** SetIgnoreDeviceECMData Async ****************/

    private String deviceID = eTrackMobileSharedPreferences.getDeviceID();
    private String deviceType = eTrackMobileSharedPreferences.getDeviceType();
    /**
     * loginName and password hold the typed credentials. They are set when Login is pressed and
     * again in onPause, and written back into the fields in onResume, so the text survives the
     * activity being paused. The background tasks read them when they build their URLs. The login
     * name is trimmed on click but not on pause.
     */
    private String loginName = "";
    private String password = "";
    /**
     * Set to the settled last ELD transaction number just before getUserLogin_Mult starts, by
     * either the GetLastELDTransFromServer path or the LoginStart path.
     */
    private String eldTransNumber = "";

    private TextView currentStatusTextView;
    private TextView welcomeNameTextView;
    /**
     * Full-screen layer that is shown and made clickable while the vehicle is moving, so touches
     * do not reach the login controls underneath.
     */
    private RelativeLayout llTransparentOverlay;

    private ScreenHeaderManager mySHM;
    private TextView tvScreenHeaderTopLeft;
    private TextView tvScreenHeaderTopCenter;
    private TextView tvScreenHeaderTopRight;

    /**
     * Filled from the local unread-notifications table on each login and walked by index, one
     * dialog at a time, in process_driverNotificationAlerts.
     */
    private List<DriverNotificationObject> driverNotificationsArray;

    /**
     * Read from the "SwitchDriver" intent extra and false when there are no extras. It decides
     * whether the Cancel button shows, whether onCreate may forward an already logged-in driver,
     * and which login chain the Login button starts.
     */
    private boolean switchDriver  = false;

    /**
     * Non-null only between onResume and onPause. The null check in onResume keeps a second
     * polling timer from being started.
     */
    private Timer aTSControlTimerLogin = null;

    private ETrackCertifiedApplication certifiedApplication;

    /**
     * Chooses the GetLastELDTransFromServer logic. When true, the local ATSControl number is
     * checked first and the server is asked only when that number is 0; when false, the legacy
     * connected call runs and is followed by LoginStart. With the flag at its initial true value,
     * the first branch runs.
     */
    private boolean USE_NEW_LOGIC_GetLastELDTransFromServer = true;

    /**
     * Passed to LogCatterService.sendLogCatAuto from each exception handler in the ELD number
     * tasks.
     */
    private boolean AUTO_UPLOAD_LOG_CAT_ON_EXCEPTION = true;

    /**
     * Only logs here. The new intent's extras are not read, so switchDriver keeps the value taken
     * from the creating intent.
     */
    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        Log.i(TAG, "onNewIntent lifeCycle event fired");
        Log.i(TAG, "onNewIntent lifeCycle event fired: isAdapterProcessingData = " + ETrackCertifiedApplication.etrackECMLinkApplicationSurrogate.isAdapterProcessingData());
        Log.i(TAG, "onNewIntent lifeCycle event fired: isECMLinkRunning = " + ETrackCertifiedApplication.isECMLinkRunning);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy lifeCycle event fired");
        // Stops the ScreenHeaderManager that onCreate started. The null check covers the case
        // where onCreate did not get as far as creating it.
        if (mySHM != null) {
            mySHM.interrupt();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i(TAG, "onStart lifeCycle event fired");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i(TAG, "onStop lifeCycle event fired");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.i(TAG, "onRestart lifeCycle event fired");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loginscreen);
        Log.i(TAG, "onCreate lifeCycle event fired");
        Log.i(TAG, "onCreate lifeCycle event fired: isAdapterProcessingData = " + ETrackCertifiedApplication.etrackECMLinkApplicationSurrogate.isAdapterProcessingData());
        Log.i(TAG, "onCreate lifeCycle event fired: isECMLinkRunning = " + ETrackCertifiedApplication.isECMLinkRunning);

        AdapterUtilities.displayBrightnessInitialize(this, this.getWindow(), eTrackMobileSharedPreferences);
        ECMLinkMainActivity.initializeConfirmOdometerFromATSControl(eTrackMobileSharedPreferences);

        tvScreenHeaderTopLeft = (TextView) findViewById(R.id.tvHeaderLine1Left);
        tvScreenHeaderTopCenter = (TextView) findViewById(R.id.tvHeaderLine1Center);
        tvScreenHeaderTopRight = (TextView) findViewById(R.id.tvHeaderLine1Right);
        // The manager gets only the center and right header views; the left view is kept for the
        // app-info click below. It is started here and interrupted in onDestroy. The value 61 is
        // passed as is.
        mySHM =  new ScreenHeaderManager(this, tvScreenHeaderTopCenter, tvScreenHeaderTopRight, 61, ScreenHeaderManager.TopHeaderDisplayDateTime.DISPLAY_NO_DATETIME);
        mySHM.displayTopCenter("Driver Login");
        mySHM.start();
        mySHM.updateHeaderLine3(this, "", "");

        currentStatusTextView = (TextView) findViewById(R.id.tvHeaderLine2Left);
        welcomeNameTextView = (TextView) findViewById(R.id.tvHeaderLine2Right);

        llTransparentOverlay = (RelativeLayout) findViewById(R.id.ls_lltransparentOverlay);

        login = (EditText) findViewById(R.id.loginEditText);
        pwd = (EditText) findViewById(R.id.passwordEditText);
        loginButton = (Button) findViewById(R.id.loginButton);
        cancelButton = (Button) findViewById(R.id.cancelButton);
        clearVehicleDataButton = (Button) findViewById(R.id.clearVehicleDataButton);
        // The second header line, which holds the current status and the welcome name, is hidden
        // on this screen.
        currentStatusTextView.setVisibility(View.GONE);
        welcomeNameTextView.setVisibility(View.GONE);

        certifiedApplication = (ETrackCertifiedApplication) getApplication();
        // The DirectConnectClientManager is owned by the application object, so this activity and
        // the tasks below share the same instance.
        myDCCM = certifiedApplication.getDirectConnectClientManager();

        database = AdapterUtilities.getETrackECMLinkApplicationWritableDatabase();

        driverNotificationsArray = new ArrayList<DriverNotificationObject>();


        clearVehicleDataButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performClearVehicleData();
            }
        } );

        loginButton.setOnClickListener(new View.OnClickListener() {
            //This will check for valid user credentials and login
            @Override
            public void onClick(View v) {

                // Only the login name is trimmed. Leading or trailing spaces in the password
                // count, and both values must be non-empty to go on.
                loginName = login.getText().toString().trim();
                password = pwd.getText().toString();

                if (loginName.length() != 0 && password.length() != 0) {
                    // The prefix check ignores case. For example, "AtsTest7" lowercases to
                    // "atstest7" and sets "D", while "driver1" sets "P". The flag is written
                    // before the network check, so even an attempt made offline changes it.
                    if (loginName.toLowerCase().startsWith("ATSDRIVER".toLowerCase())) {
                        eTrackMobileSharedPreferences.setDevProdFlag("D");
                    } else if (loginName.toLowerCase().startsWith("ATSTEST".toLowerCase())) {
                        eTrackMobileSharedPreferences.setDevProdFlag("D");
                    } else {
                        eTrackMobileSharedPreferences.setDevProdFlag("P");
                    }
                    Log.d(TAG, "Network Type: " +  ConnectivityUtilities.GetNetworkType(LoginScreenActivity.this) );
                    Log.i(TAG, "Network Available: " + ConnectivityUtilities.IsNetworkAvailable(LoginScreenActivity.this));
                    // Without a network, the login stops with an error dialog before any progress
                    // dialog or task is started.
                    if (ConnectivityUtilities.IsNetworkAvailable(LoginScreenActivity.this)) {
                        progressDialog = ETrackCertifiedUtilities.progressDialogShow(LoginScreenActivity.this, progressDialog, getString(R.string.login_loging_in));
                        if (switchDriver) {
                            // Verify that the user isn't already logged in.
                            boolean alreadyLoggedOn = eTrackMobileSharedPreferences.isUserAlreadyLoggedIn(loginName);
                            if (alreadyLoggedOn) {
                                progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
                                AlertDialog myDialog = new AlertDialog.Builder(LoginScreenActivity.this).create();
                                myDialog.setMessage(getString(R.string.login_already_logged_in));
                                myDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Return the system to where it was before the user pressed switch driver.
                                        Intent intent = new Intent(LoginScreenActivity.this, MainMenuActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                        LoginScreenActivity.this.finish();
                                    }
                                });
                                myDialog.show();
                            } else {
                                // Odometer confirmation is re-initialised from ATSControl just
                                // before each login chain, as it was in onCreate, so any
                                // ATSControl changes since then are picked up.
                                ECMLinkMainActivity.initializeConfirmOdometerFromATSControl(eTrackMobileSharedPreferences);
                                new getUserLogin_Mult().execute();
                            }
                        } else {
                            ECMLinkMainActivity.initializeConfirmOdometerFromATSControl(eTrackMobileSharedPreferences);
                            // A normal login first settles the last ELD transaction number. That
                            // task then starts getUserLogin_Mult itself on success, or stops with
                            // a message on failure.
                            new GetLastELDTransFromServer().execute();
                        }
                    } else {
                        // The OK handlers of this and the next dialog do nothing, so the typed
                        // values stay in place for a retry.
                        AlertDialog myDialog = new AlertDialog.Builder(LoginScreenActivity.this).create();
                        myDialog.setMessage(getString(R.string.login_Connection_Error));
                        myDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        myDialog.show();
                    }
                } else {
                    AlertDialog myDialog = new AlertDialog.Builder(LoginScreenActivity.this).create();
                    myDialog.setMessage(getString(R.string.login_Connection_No_Values));
                    myDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    myDialog.show();
                }
            }
        });

        //case when the user cancels and wants to go back
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel is visible only in switch-driver mode. CLEAR_TOP returns to the main menu
                // instance already on the stack instead of opening a new one.
                Intent intent = new Intent(LoginScreenActivity.this, MainMenuActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                LoginScreenActivity.this.finish();
            }
        });

        //case when the user wants to see his app version info
        tvScreenHeaderTopLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the left header shows the app information text built by
                // BuildAppInfoString in a plain dialog.
                String message = ETrackCertifiedUtilities.BuildAppInfoString(activity, false);
                AlertDialog myDialog = new AlertDialog.Builder(LoginScreenActivity.this).create();
                myDialog.setMessage(message);
                myDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.GLOBAL_Continue), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                myDialog.show();
            }
        });

        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            switchDriver = bundle.getBoolean("SwitchDriver");
        }

        if (switchDriver) {
            cancelButton.setVisibility(View.VISIBLE);
        } else {
            cancelButton.setVisibility(View.GONE);

            // Test for already logged in with the same app version
            if (ETrackCertifiedUtilities.isLoggedIn(LoginScreenActivity.this) && ETrackCertifiedUtilities.getActivityPackageVersion(LoginScreenActivity.this).equals(eTrackMobileSharedPreferences.getAppVersion())) {

                // The broadcast receiver is registered before forwarding, so the main menu starts
                // with the direct-connect receiver in place.
                myDCCM.BroadcastReceiverRegister();

                // User is already logged in. and current version is same as stored Version.

                Intent intent = new Intent(LoginScreenActivity.this, MainMenuActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                LoginScreenActivity.this.finish();
            } else {
                //Finished with this driver so mark as logged out and commit
                RestUtilities.logUserOut(eTrackMobileSharedPreferences);

                boolean otherDriverExists = eTrackMobileSharedPreferences.switchUserDriverTable(true);
                if (!otherDriverExists) {
                    myDCCM.BroadcastReceiverUnregister();
                }
            }
        }

        // Runs on every creation, including after the auto-forward branch, because finish() does
        // not end onCreate early.
        AdapterUtilities.processOldECMLinkInstalled(LoginScreenActivity.this, certifiedApplication.oldECMLinkIdentifier);
    }

    private void performClearVehicleData () {
        // Reinitialize ATSControl, keeping the device ID
        performClearVehicleDataATSControl();
    }

    /**
     * Replaces the ATSControl row with a fresh one that keeps only the device ID. That device ID
     * comes from the static ETrackECMLinkApplicationSurrogate.gDeviceID, not from this activity's
     * deviceID field. The new row has fixed PartnerID and ClientID literals, and zero or empty
     * values for the transaction numbers, connection, VIN, odometer, speed and engine fields.
     */
    private void performClearVehicleDataATSControl() {
        AdapterUtilities.getETrackECMLinkApplication();
        String myDeviceID = ETrackECMLinkApplicationSurrogate.gDeviceID;
        // The insert is built by string concatenation, with the device ID placed between single
        // quotes. LastELDTransNumber is inserted as 0, so the next normal login's
        // GetLastELDTransFromServer sees 0 and asks the server for the number.
        String testData = "insert into " + "ATSControl" +
                " (" +
                "ATS" + ", " +
                "PartnerID" + ", " +
                "ClientID" + ", " +
                "DeviceID" + ", " +
                "LastELDTransNumber" + ", " +
                "LastECMTransNumber" + ", " +
                "ECMConnectionID" + ", " +
                "VIN" + ", " +
                "Odometer" + ", " +
                "Speed" + ", " +
                "GPSUnitTimeUTC" + ", " +
                "DriverID" + ", " +
                "CoDriverID" + ", " +
                "EngineHoursSet" + ", " +
                "LastEngineHours" + ", " +
                "RPM" +
                " ) " +
                "VALUES ('ATS'," +
                "'1'," +
                "'701'," +
                "'" + myDeviceID + "'," +
                "0,0,'','',0,0,'','?','?',0,0,0); ";

        try {
            SQLiteDatabase database = AdapterUtilities.getETrackECMLinkApplicationWritableDatabase();
            // delete takes the WHERE clause without the keyword, so the replace removes it. For
            // example, " WHERE ATS = 'ATS'" becomes " ATS = 'ATS'". All rows with that ATS value
            // are removed before the fresh row is inserted.
            database.delete("ATSControl", (" WHERE " + "ATS" + " = 'ATS'").replace("WHERE ", ""), null);
            // An SQLException from either the delete or the insert jumps to the catch block. In
            // that case the toast, the ECM event, the flag change and the server call are all
            // skipped.
            database.execSQL(testData);
            Toast.makeText(LoginScreenActivity.this, "Vehicle data cleared", Toast.LENGTH_SHORT).show();
            AdapterUtilities.WriteECM_Event("PS:btnClearVehicleData-data cleared");
            AdapterUtilities.getETrackECMLinkApplication();
            // Marks the ELD transaction number as needed again. The server branch of
            // GetLastELDTransFromServer clears this flag after it writes the server's number.
            ETrackECMLinkApplicationSurrogate.gLastELDTransNumberIsRequired = true;

            Log.i(TAG, "Checking SetIgnoreDeviceECMDataInProgress");
            // If an earlier clear's server call is still running, no second call starts. The
            // running task's onPostExecute still posts the restart message.
            if (!SetIgnoreDeviceECMDataInProgress) {
                new SetIgnoreDeviceECMData().execute();
            }
        } catch (SQLException e) {
            Log.e(TAG, "Error Inserting ATS record = " + testData);
            e.printStackTrace();
        }
    }

    /**
     * Builds the diagnostic toast shown on each resume, for example "ECMLinkIsRunning: true, BOV:
     * 12345, FROO: 12000", from the application flag and the two odometer values in preferences.
     */
    private String buildToastString() {
        String resultString = "";
        resultString = "ECMLinkIsRunning: " + certifiedApplication.isECMLinkRunning + ", BOV: " + eTrackECMLinkSharedPreferences.getBaseOdometerValue() + ", FROO: " + eTrackECMLinkSharedPreferences.getFirstReadOnOdometer();
        return resultString;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume lifeCycle event fired");
        Log.i(TAG, "onResume lifeCycle event fired: isAdapterProcessingData = " + ETrackCertifiedApplication.etrackECMLinkApplicationSurrogate.isAdapterProcessingData());
        Log.i(TAG, "onResume lifeCycle event fired: isECMLinkRunning = " + ETrackCertifiedApplication.isECMLinkRunning);
        String toastMessage = buildToastString();
        AdapterUtilities.displayToast(this, toastMessage, Toast.LENGTH_SHORT);

        // Restores the values saved in onPause, or those set by the last Login click, so a pause
        // does not wipe the typed credentials.
        login.setText(loginName);
        pwd.setText(password);

        if ( aTSControlTimerLogin == null ) {
            Log.d(TAG, "ATSControl create timer");
            aTSControlTimerLogin = new Timer();
            // The first poll runs immediately, with a delay of 0, then every 3000 ms.
            // scheduleAtFixedRate fires late runs back to back to keep the average rate if the
            // timer thread falls behind.
            aTSControlTimerLogin.scheduleAtFixedRate(new ATSControlLoginTimerTask(), 0 , 3000);
        }

        // All pending callbacks and messages on these three application handlers are removed and
        // the references dropped. The work they had queued therefore does not run while the login
        // screen is showing.
        if (certifiedApplication.ecmLinkDataHandler != null) {
            certifiedApplication.ecmLinkDataHandler.removeCallbacksAndMessages(null);
            certifiedApplication.ecmLinkDataHandler = null;
        }

        if (certifiedApplication.hosPurgeDataHandler != null) {
            certifiedApplication.hosPurgeDataHandler.removeCallbacksAndMessages(null);
            certifiedApplication.hosPurgeDataHandler = null;
        }

        if (certifiedApplication.bringToTopHandler != null) {
            certifiedApplication.bringToTopHandler.removeCallbacksAndMessages(null);
            certifiedApplication.bringToTopHandler = null;
        }

        float fontScale = this.getResources().getConfiguration().fontScale;
        Log.d(TAG, "Font scale: " + fontScale);
        // Any system font scale other than 1 brings up a dialog on every resume. A scale of 1.15
        // asks for a smaller font and 0.85 asks for a larger one.
        if (fontScale != 1) {
            AlertDialog myDialog = new AlertDialog.Builder(this).create();
            if (fontScale > 1) {
                // smaller
                myDialog.setMessage(getString(R.string.login_adjust_font_smaller));
            } else {
                // larger
                myDialog.setMessage(getString(R.string.login_adjust_font_larger));
            }
            myDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            myDialog.show();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i(TAG, "onPause lifeCycle event fired");
        // Saves the untrimmed text, which onResume writes back.
        loginName = login.getText().toString();
        password = pwd.getText().toString();

        Log.d(TAG, "ATSControl delete timer");
        // A cancelled java.util.Timer cannot be scheduled again. Setting the field to null lets
        // onResume create a new one and stops the old task from posting more polls.
        if ( aTSControlTimerLogin != null ) {
            aTSControlTimerLogin.cancel();
            aTSControlTimerLogin = null;
        }
    }

    /**
     * Compares the lowercased name against each installed application's processName and stops at
     * the first match. A null name returns false without querying the package manager.
     */
    protected boolean isNamedApplicationInstalled(String ansrAppName){
        boolean applicationInstalled = false;

        if (ansrAppName != null) {
            ApplicationInfo tempPackageItemInfo;
            List<ApplicationInfo> packages = getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
            for (Iterator<ApplicationInfo> iterator = packages.iterator(); iterator.hasNext();) {
                tempPackageItemInfo = iterator.next();
                if (ansrAppName.toLowerCase().equals(tempPackageItemInfo.processName.toLowerCase())) {
                    applicationInstalled = true;
                    break;
                }
            }
        }
        return applicationInstalled;
    }

    /**
     * Same matching as isNamedApplicationInstalled, but over the processes the ActivityManager
     * currently reports as running. A null name returns false.
     */
    protected boolean isNamedProcessRunning(String ansrProcessName){
        boolean processIsRunning = false;

        if (ansrProcessName != null) {
            //get the info from the currently running task
            ActivityManager.RunningAppProcessInfo tempRunningAppProcessInfo;
            ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> runningProcessInfos = activityManager.getRunningAppProcesses();
            for (Iterator<ActivityManager.RunningAppProcessInfo> iterator = runningProcessInfos.iterator(); iterator.hasNext();) {
                tempRunningAppProcessInfo = iterator.next();
                if (ansrProcessName.toLowerCase().equals(tempRunningAppProcessInfo.processName.toLowerCase())) {
                    processIsRunning = true;
                    break;
                }
            }
        }
        return processIsRunning;
    }

    /**
     * The prompt flag is set by processGetUserLogin_Mult when it rejects the telematics endpoint.
     * It is cleared before the dialog is shown, so the prompt appears once per rejection. The
     * dialog cannot be cancelled, so the login continues only when OK leads to
     * process_ThirdPartyApp.
     */
    public void process_InvalidTelematics() {
        Log.d(TAG, "process_InvalidTelematics");

        if ( eTrackMobileSharedPreferences.getShouldPromptInvalidTelematics() ) {
            eTrackMobileSharedPreferences.setShouldPromptInvalidTelematics(false);
            progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
            AlertDialog myDialog = new AlertDialog.Builder(LoginScreenActivity.this).create();
            myDialog.setMessage(getString(R.string.login_invalid_telematics_endpoint));
            myDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    process_ThirdPartyApp();
                }
            });
            myDialog.setCancelable(false);
            myDialog.show();
        } else {
            process_ThirdPartyApp();
        }
    }

    public void process_ThirdPartyApp() {
        Log.d(TAG, "process_ThirdPartyApp");

        int tpa = eTrackMobileSharedPreferences.getThirdPartyApp();

        // A value of 1 first shows a non-cancellable notice. The progress dialog is dismissed for
        // the notice and shown again when OK starts get_VINforCurrentTrip. Any other value starts
        // the task straight away.
        if ( tpa == 1 ) {
            progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
            AlertDialog myDialog = new AlertDialog.Builder(LoginScreenActivity.this).create();
            myDialog.setMessage(getString(R.string.login_third_party_app));
            myDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    progressDialog = ETrackCertifiedUtilities.progressDialogShow(LoginScreenActivity.this, progressDialog, getString(R.string.login_loging_in));
                    new get_VINforCurrentTrip().execute();
                }
            });
            myDialog.setCancelable(false);
            myDialog.show();
        } else {
            progressDialog = ETrackCertifiedUtilities.progressDialogShow(LoginScreenActivity.this, progressDialog, getString(R.string.login_loging_in));
            new get_VINforCurrentTrip().execute();
        }
    }

    // Returns 1 on success, 2 when another driver is logged in on the vehicle,
    // 3 when there is no ATSControl record and 4 when the driver time zone is missing.
    private int processGetUserLogin_Mult() {
        // The time zone check comes first, so a missing abbreviation returns 4 even when there is
        // no ATSControl record. Only the first record in the returned array is examined.
        int result = 1;

        String driverTZA = eTrackMobileSharedPreferences.getDriverTZAbbreviation().trim();
        String loginDriverID = "";
        String loginCoDriverID = "";
        String currentDriverID = "";
        String currentCoDriverID = "";

        DirectConnectATSControlRecord[] aTSControlRecord = myDCCM.GetATSControlRecord();

        if (driverTZA.equalsIgnoreCase("")) {
            result = 4;
        } else if (aTSControlRecord.length > 0) {
            loginDriverID = aTSControlRecord[0].getLoginDriverID();
            loginCoDriverID = aTSControlRecord[0].getLoginCoDriverID();
            currentDriverID = aTSControlRecord[0].getDriverID();
            currentCoDriverID = aTSControlRecord[0].getCoDriverID();

            // && binds tighter than ||. The test is therefore: both login driver IDs empty, or the
            // stored driver ID equal to the current driver, or equal to the current co-driver, all
            // ignoring case. For example, with login IDs "D1" and "" and a current driver "D1", a
            // stored ID "d1" passes and "D2" returns 2.
            if ((loginDriverID.equalsIgnoreCase("")) && (loginCoDriverID.equalsIgnoreCase("")) ||
                    eTrackMobileSharedPreferences.getDriverID().equalsIgnoreCase(currentDriverID) ||
                    eTrackMobileSharedPreferences.getDriverID().equalsIgnoreCase(currentCoDriverID)) {
                // Only the columns put into these ContentValues are changed; the rest of the
                // ATSControl row keeps its values.
                ContentValues valuesATSControl = new ContentValues();

                valuesATSControl.put("DriverExempt", eTrackMobileSharedPreferences.getDriverExempt());
                valuesATSControl.put("GPSUnitID", eTrackMobileSharedPreferences.getGPSUnitID());
                valuesATSControl.put("SendTelematics", eTrackMobileSharedPreferences.getSendTelematics());
                valuesATSControl.put("ThirdPartyApp", eTrackMobileSharedPreferences.getThirdPartyApp());

                // Mark the odometer as set when the driver uses a derived odometer, unless the connection requires it to be set
                if (Drivers.getCurrentDriverDerivedOdo(eTrackMobileSharedPreferences) == true && ECMLinkMainActivity.validateAdapterECMConnectionID(certifiedApplication.gECMConnectionID, ETrackECMLinkConstants.ECMConnectionIDs_Requiring_OdometerSet) == false) {
                    valuesATSControl.put("OdometerSet", 1);
                }

                // A telematics endpoint that doesn't end with "?" is treated as invalid
                if ((!eTrackMobileSharedPreferences.getTelematicsEndpoint().equals("")) && (!eTrackMobileSharedPreferences.getTelematicsEndpoint().endsWith("?")) ) {
                    eTrackMobileSharedPreferences.setShouldPromptInvalidTelematics(true);
                    valuesATSControl.put("TelematicsEndpoint", "");
                } else {
                    valuesATSControl.put("TelematicsEndpoint", eTrackMobileSharedPreferences.getTelematicsEndpoint());
                }

                // All the collected values are written in one UpdateATSControl call.
                myDCCM.UpdateATSControl(valuesATSControl);
            } else {
                result = 2;
            }
        } else {
            result = 3;
        }
        return result;
    }

    public void processGet_VINforCurrentTrip() {
        // Only get ECMConnectionID for the ATS/non-mechanic
        if (eTrackMobileSharedPreferences.getIsMechanic() != 1) {
            certifiedApplication.gECMConnectionID = eTrackMobileSharedPreferences.getECMConnectionID();
        }

        saveUserInfo();
    }

    private void saveUserInfo() {
        // Storing the running package version here is what lets onCreate forward this driver
        // straight to the main menu next time, until the app version changes.
        eTrackMobileSharedPreferences.setAppVersion(ETrackCertifiedUtilities.getActivityPackageVersion(LoginScreenActivity.this));
        // save_DriverNotificationReview reads the login name from preferences, so it must be
        // stored before the notification dialogs start.
        eTrackMobileSharedPreferences.setLoginName(loginName);

        // Only for ATS/non-mechanic
        if (eTrackMobileSharedPreferences.getIsMechanic() != 1) {
            ContentValues values = new ContentValues();
            values.put("PartnerID", eTrackMobileSharedPreferences.getPartnerID());
            values.put("ClientID", eTrackMobileSharedPreferences.getClientID());
            myDCCM.UpdateATSControl(values);

            RestUtilities.updateLoginDriverIDsInATSControlAtLogin();
            RestUtilities.CacheHOSData(this);
        }
        processGetRS_DriverNotificationsUnread();
    }

    public void processGetRS_DriverNotificationsUnread() {
        // Cleared first so a repeated login does not show notifications left over from an earlier
        // pass.
        driverNotificationsArray.clear();
        SQLiteDatabase database = certifiedApplication.getDatabase();

        try {
            // Reads every row of the local unread-notifications table and looks up the two columns
            // by name.
            String sSQL = "SELECT * FROM " + "GetRS_DriverNotificationsUnread";
            Cursor cursor = database.rawQuery(sSQL, null);

            String Notification;
            String NotificationDateTime;

            while (cursor.moveToNext()) {
                Notification = cursor.getString(cursor.getColumnIndex("Notification"));
                NotificationDateTime = cursor.getString(cursor.getColumnIndex("NotificationDateTime"));

                driverNotificationsArray.add(new DriverNotificationObject(Notification, NotificationDateTime));
            }

            cursor.close();
        } catch (Exception e) {
            SpecialExceptionHandling.checkAndNotifySpecialException(e);
            Log.d(TAG, "Exception (M01): " +  e.toString() );
        }

        process_driverNotificationAlerts(0);
    }

    /**
     * Shows the notifications one at a time by recursion through each dialog's OK handler. With
     * two notifications: index 0 is shown, OK saves its review and calls index 1, and OK there
     * calls index 2, which is at or past the size and moves on to the next step. An empty list
     * moves on at once.
     */
    public void process_driverNotificationAlerts(int i) {
        final int currentIndex = i;
        final int nextIndex = i + 1;
        if ( i < driverNotificationsArray.size() ) {
            AlertDialog myDialog = new AlertDialog.Builder(LoginScreenActivity.this).create();

            myDialog.setMessage(driverNotificationsArray.get(currentIndex).getNotification());
            myDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The review save runs in the background. The next dialog is shown right away
                    // without waiting for it, and a failed save shows its own alert on top.
                    new save_DriverNotificationReview().execute( driverNotificationsArray.get(currentIndex).getNotificationDateTime() );
                    process_driverNotificationAlerts(nextIndex);
                }
            });
            myDialog.show();
        } else {
            // Mechanics go straight to the routing step. Everyone else first starts the DDL pull
            // and then reaches the same routing step.
            if (eTrackMobileSharedPreferences.getIsMechanic() == 1) {
                process_DaysToCertifyAndRequestedEdits();
            } else {
                process_DDLInformation();
            }
        }
    }

    public void process_DaysToCertifyAndRequestedEdits() {
        if (eTrackMobileSharedPreferences.getIsMechanic() == 1) {
            // Mechanic
            Intent intent = new Intent(LoginScreenActivity.this, MainMenuActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            LoginScreenActivity.this.finish();
        } else {
            String NumberOfDaysToCertify = eTrackMobileSharedPreferences.getNumberOfDaysToCertify();
            String NumberOfRequestedEdits  = eTrackMobileSharedPreferences.getNumberOfRequestedEdits();
            String NumberOfUnidentifiedDriverRecords = eTrackMobileSharedPreferences.getNumberOfUnidentifiedDriverRecords();

            // The counts are compared as strings, so a count of "2", or an empty or otherwise
            // non-"0" value, sends the driver to CertifiedMessagesActivity. Only three exact "0"
            // values reach the trip checks.
            if (NumberOfDaysToCertify.equals("0") && NumberOfRequestedEdits.equals("0") && NumberOfUnidentifiedDriverRecords.equals("0")) {
                String currentTripNumber = eTrackMobileSharedPreferences.getTripNumber();
                // With no trip selected, the driver is told to pick one and is sent to
                // inspections. The message depends on whether the driver uses paper DVIR.
                if ( currentTripNumber.equals("") ) {

                    String myMessage = "";
                    if (Drivers.getCurrentDriverUsePaperDVIR(eTrackMobileSharedPreferences)) {
                        myMessage = getString(R.string.GLOBAL_No_Trip_DVIR);
                    } else {
                        myMessage = getString(R.string.GLOBAL_No_Trip);
                    }

                    // Tell this driver s/he has to select a trip
                    AlertDialog myDialog = new AlertDialog.Builder(LoginScreenActivity.this).create();
                    myDialog.setMessage(myMessage);

                    myDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(LoginScreenActivity.this, InspectionsActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            LoginScreenActivity.this.finish();
                        }
                    });
                    myDialog.show();
                } else {
                    // A trip with no pre-trip inspection also sends the driver to inspections.
                    // Only a trip that has one reaches the main menu.
                    if ( eTrackMobileSharedPreferences.getPreTripExists() == 0 ) {
                        // tell him he needs to get his pre-trip now
                        String myMessage = getString(R.string.GLOBAL_No_Pre_Trip);
                        AlertDialog myDialog = new AlertDialog.Builder(LoginScreenActivity.this).create();
                        myDialog.setMessage(myMessage);

                        myDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(LoginScreenActivity.this, InspectionsActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                LoginScreenActivity.this.finish();
                            }
                        });
                        myDialog.show();

                    } else {
                        // proceed with normal login

                        Intent intent = new Intent(LoginScreenActivity.this, MainMenuActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        LoginScreenActivity.this.finish();
                    }
                }
            } else {
                // May have to fix certifications, driver edit requests, and/or unidentified driver records

                Intent intent = new Intent(LoginScreenActivity.this, CertifiedMessagesActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                LoginScreenActivity.this.finish();
            }
        }
    }

    /************** Refresh Login ****************/
    public void processATSControlLogin() {
        // Runs on the UI thread every three seconds while the screen is resumed. The local
        // certifiedApplication and myDCCM shadow the fields but are fetched from the same
        // application object. With no ATSControl record the overlay is removed.
        Log.d(TAG, "refreshATSControlLogin");
        ETrackCertifiedApplication certifiedApplication = (ETrackCertifiedApplication) getApplication();
        DirectConnectClientManager myDCCM = certifiedApplication.getDirectConnectClientManager();
        DirectConnectATSControlRecord[] aTSControlRecord = myDCCM.GetATSControlRecord();

        if (aTSControlRecord.length > 0) {
            // The speed is rounded before the > 0 test. For example, 0.4 rounds to 0 and leaves
            // the screen usable, while 0.6 rounds to 1.
            long mySpeed = Math.round(aTSControlRecord[0].getSpeed());
            String gPSUnitTimeUTC = aTSControlRecord[0].getGPSUnitTimeUTC();
            String lastTelematicsGPSUnitTimeUTC = aTSControlRecord[0].getLastTelematicsGPSUnitTimeUTC();
            // The receiving-data flag is refreshed before the test below, so the test uses this
            // tick's result rather than the previous one.
            IsDeviceReceivingData(gPSUnitTimeUTC, lastTelematicsGPSUnitTimeUTC);
            // The overlay goes up only when the vehicle is moving, data is current, and the
            // connection ID is neither "GPSCertifiedData" nor "AOBRD". When any of these fails,
            // the overlay comes down.
            if ((mySpeed > 0) && (ETrackCertifiedApplication.ecmlinkGettingData) &&
                    (!certifiedApplication.gECMConnectionID.equals("GPSCertifiedData")) && (!certifiedApplication.gECMConnectionID.equals("AOBRD"))) {
                Log.i(TAG, "handleHidingMainMenu Should Hide");
                // Check to see if the keyboard is open, and hide
                // it if necessary.
                View view;
                // The soft keyboard is hidden only when some view has focus, because its window
                // token is needed to hide it.
                view = this.getCurrentFocus();
                if (view != null) {
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow((null == view ? null : view.getWindowToken()), 0);
                }

                enableTransparentOverlay(true);
            } else {
                Log.i(TAG, "handleHidingMainMenu Should Not Hide");
                enableTransparentOverlay(false);
            }
        } else {
            Log.i(TAG, "handleHidingMainMenu Should Not Hide");
            enableTransparentOverlay(false);
        }
    }

    /**
     * A visible, clickable overlay consumes touches, so the fields and buttons beneath cannot be
     * used. The screen brightness is switched to match the same moving or stopped state.
     */
    private void enableTransparentOverlay(boolean enable) {
        if (enable) {
            llTransparentOverlay.setVisibility(View.VISIBLE);
            llTransparentOverlay.setClickable(true);
        } else {
            llTransparentOverlay.setVisibility(View.GONE);
            llTransparentOverlay.setClickable(false);
        }
        processAnyDisplayBrightness (enable);
    }

    private void processAnyDisplayBrightness(boolean isDriving) {

        // The driving brightness is used only when driving brightness is allowed and the vehicle
        // is moving. Every other case uses the stopped brightness.
        if (eTrackMobileSharedPreferences.getAllowDrivingBrightness()) {
            if (isDriving) {
                DisplayUtilities.setBrightness(LoginScreenActivity.this, LoginScreenActivity.this.getWindow(), eTrackMobileSharedPreferences.getDisplayBrightnessDriving());
            } else {
                DisplayUtilities.setBrightness(LoginScreenActivity.this, LoginScreenActivity.this.getWindow(), eTrackMobileSharedPreferences.getDisplayBrightnessStopped());
            }
        } else {
            DisplayUtilities.setBrightness(LoginScreenActivity.this, LoginScreenActivity.this.getWindow(), eTrackMobileSharedPreferences.getDisplayBrightnessStopped());
        }
    }

    /**
     * TimerTask.run executes on the Timer's own thread. The poll touches views, so it is handed to
     * the UI thread.
     */
    private class ATSControlLoginTimerTask extends TimerTask {
        public void run() {
            runOnUiThread(new Runnable() {
                public void run() {
                    processATSControlLogin();
                }
            });
        }
    }

    /**
     * Starts the DDL pull service for the login and then continues the routing at once, without
     * waiting for the pull to finish.
     */
    private void process_DDLInformation() {
        DDLPullService.startActionLoginDDL(LoginScreenActivity.this);
        process_DaysToCertifyAndRequestedEdits();
    }

    /**
     * Sets the global ecmlinkGettingData flag to whether the relevant timestamp is newer than one
     * minute before the current UTC time. The telematics time is used for the "GPSCertifiedData"
     * and "AOBRD" connections and the GPS unit time for all others.
     */
    public void IsDeviceReceivingData(String utcTime, String telematicsTime) {
        ETrackCertifiedApplication certifiedApplication = (ETrackCertifiedApplication) getApplication();
        String dS = "";

        try {
            // If the connection ID comparison throws, for example on a null connection ID, dS
            // stays empty and the flag below becomes false.
            if ((certifiedApplication.gECMConnectionID.equals("GPSCertifiedData")) || (certifiedApplication.gECMConnectionID.equals("AOBRD"))) {
                dS = telematicsTime;
            } else {
                dS = utcTime;
            }
        } catch (Exception e) {
            SpecialExceptionHandling.checkAndNotifySpecialException(e);
            e.printStackTrace();
            Log.e(TAG, "aTSControlRecord[0].getGPSUnitTimeUTC() Error: " + e.getMessage());

        }

        String dS2 = ETrackCertifiedUtilities.getCalendarDateTimeNowAsStringWithTZ("yyyy-MM-dd HH:mm:ss", "UTC");
        Log.d(TAG, "In aTSControl 1: " + dS + " " + dS2);

        // Data counts as current only when newer than one minute ago
        if (!dS2.equals("")) {
            // Parsing and formatting use the same formatter, so the string comes back in the same
            // pattern, one minute earlier. For example, "12:00:30" becomes "11:59:30" with the
            // date part unchanged.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Calendar calendar = Calendar.getInstance();
            try {
                calendar.setTime(sdf.parse(dS2));
            } catch (ParseException e) {
                SpecialExceptionHandling.checkAndNotifySpecialException(e);
                e.printStackTrace();
            }
            calendar.add(Calendar.MINUTE, -1);
            dS2 = sdf.format(calendar.getTime());
        }
        Log.d(TAG, "In aTSControl 2: " + dS + " " + dS2);
        // Continuing that example: a dS of 11:59:45 sets the flag true, while 11:59:30 (equal) or
        // any earlier time sets it false. An empty dS is caught here before CheckDates would try
        // to parse it.
        if (dS.equals("") || CheckDates(dS,dS2) == false) {
            ETrackCertifiedApplication.ecmlinkGettingData = false;
        } else {
            ETrackCertifiedApplication.ecmlinkGettingData = true;
        }
    }

    /**
     * Returns true only when startDate is strictly after endDate. Equal or earlier times give
     * false, and so does a ParseException in either string, which is reported and swallowed.
     */
    public static boolean CheckDates(String startDate,String endDate)
    {

        SimpleDateFormat dfDate  = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        boolean isOnlyDate = false;
        try
        {
            if(dfDate.parse(startDate).before(dfDate.parse(endDate)))
            {
                isOnlyDate = false;
            }
            else if(dfDate.parse(startDate).equals(dfDate.parse(endDate)))
            {
                isOnlyDate = false;
            }
            else
            {
                isOnlyDate = true;
            }
        }
        catch(ParseException ex)
        {
            SpecialExceptionHandling.checkAndNotifySpecialException(ex);
            ex.printStackTrace();
        }
        return isOnlyDate;
    }

    /**
     * Matches the phrase anywhere in the result text, so any longer message that contains it also
     * counts.
     */
    protected boolean isConnectionDifficulty(String result){
        boolean returnVal = false;
        if (result.contains("This may be due to connection difficulties.")){
            returnVal = true;
        }
        return returnVal;
    }

    /**
     * Maps known server or REST messages to localized strings. The branches are tested in order
     * and the first match wins; with no match the input is returned unchanged.
     */
    public static String translateReturnMessage( Context context, String pReturnMsg ) {
        String returnMsg = pReturnMsg;
        String identifierString;
        int resourceID;

        if ( pReturnMsg.contains( "|sql_" ) ) {
            // Takes everything from the first "sql_" to the end as a string resource name. For
            // example, "Failed|sql_unknown_user" looks up "sql_unknown_user". When no such
            // resource exists, the ID is 0 and the original text is kept.
            identifierString = pReturnMsg.substring(pReturnMsg.indexOf("sql_"));

            resourceID = getStringIdentifier(context, identifierString);

            if (resourceID > 0) {
                returnMsg = context.getString( resourceID );
            }
        } else if (pReturnMsg.contains("No Network Access at this time. Please try later.")) {
            returnMsg = context.getString( R.string.RestUtilities_No_Network_Access_at_this_time );
        } else if (pReturnMsg.contains("Error sending information to server. Please retry in a minute.")) {
            returnMsg = context.getString( R.string.RestUtilities_Error_sending_information_to_server );
        } else if (pReturnMsg.contains("Error adding transaction locally (0)")) {
            returnMsg = context.getString( R.string.RestUtilities_Error_adding_transaction_locally );
        } else if (pReturnMsg.contains("Error processing data (No Process_RESTCALL_* was found)")) {
            // Text after the prefix is appended to the localized message. For example, the prefix
            // followed by "X1" gives the localized text plus " X1". The cut is made at the prefix
            // length, so it lines up when the message begins with the prefix.
            if ( pReturnMsg.length() > "Error processing data (No Process_RESTCALL_* was found)".length() ) {
                String subString = pReturnMsg.substring( "Error processing data (No Process_RESTCALL_* was found)".length() );
                returnMsg = context.getString( R.string.RestUtilities_Error_processing_data_No_Process ) + ' ' + subString;
            } else {
                returnMsg = context.getString( R.string.RestUtilities_Error_processing_data_No_Process ) ;
            }
        } else if (pReturnMsg.contains("Error processing data (1)")) {
            returnMsg = context.getString( R.string.RestUtilities_Error_processing_data );
        } else if (pReturnMsg.contains("Endpoint Not Found.")) {
            returnMsg = context.getString( R.string.GLOBAL_HTTP_ERROR );
        } else if (pReturnMsg.contains("An error has occurred! \nThis may be due to connection difficulties. \n Please try again later!")) {
            returnMsg = context.getString( R.string.GLOBAL_HTTP_ERROR );
        }
        return returnMsg;
    }

    /**
     * Resources.getIdentifier returns 0 when the package has no string resource with that name,
     * which is the case translateReturnMessage tests for.
     */
    public static int getStringIdentifier(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }

    protected boolean isTokenFailed(String result){
        boolean returnVal = false;
        // Only the exact code "ERR:LOGOUT" counts; surrounding text or different case does not.
        if (result.equals("ERR:LOGOUT")){
            returnVal = true;
        }
        return returnVal;
    }

    private void SetEncryptedPassword(String pPassword) {
        try {
            try {
                // An encryption or storage exception is passed to SpecialExceptionHandling and
                // then swallowed, so the caller gets no sign of failure.
                String encryptedPassword = SimpleCrypto.Encrypt( pPassword );

                SetPasswordInSQLite(encryptedPassword);

            } catch (Exception e) {
                SpecialExceptionHandling.checkAndNotifySpecialException(e);
            }
        } finally {

        }
    }

    private String GetDecryptedPassword() {
        String decryptedPassword = "";

        try {
            String encryptedPassword = GetPasswordFromSQLite();
            // Returns an empty string when reading or decrypting throws.
            decryptedPassword = SimpleCrypto.Decrypt( encryptedPassword );
        } catch (Exception e) {
            SpecialExceptionHandling.checkAndNotifySpecialException(e);
        }

        return decryptedPassword;
    }

    private void SetPasswordInSQLite(String pEncryptedPassword) {
        try {

        } catch (Exception e) {
            SpecialExceptionHandling.checkAndNotifySpecialException(e);
        }
    }

    private String GetPasswordFromSQLite() {
        String encryptedPassword = "";

        try {

        } catch (Exception e) {
            SpecialExceptionHandling.checkAndNotifySpecialException(e);
        }

        return encryptedPassword;
    }

    private class getUserLogout extends AsyncTask<String, Void, ArrayList<String>> {
        private static final String CLASS_TAG = "getUserLogout";
        /**
         * pReturn holds the return message at index 0 and the return code at index 1. On success
         * the driver is marked logged out locally at once. On failure the message is shown and the
         * same local logout happens when OK is pressed. No screen change follows, so the login
         * form stays up for another attempt.
         */
        @Override
        protected void onPostExecute(ArrayList<String> pReturn) {
            Log.i("ASYNC_TASK", "getUserLogout.onPostExecute fired: ");
            boolean errorFree;
            String returnMsg;
            String returnCode;

            returnMsg = pReturn.get(0);
            returnCode = pReturn.get(1);

            progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);

            // Both "." and ".D" count as success.
            errorFree = "." .equals(returnMsg) || ".D" .equals(returnMsg);

            if ( !errorFree ) {
                // An empty message is replaced with the generic HTTP error text before
                // translation.
                if ( returnMsg.length() == 0 ) {
                    returnMsg = getString(R.string.GLOBAL_HTTP_ERROR);
                }

                // Both failure branches show the translated message and log out locally on OK. The
                // token check chooses the branch but leads to the same behaviour.
                if (isTokenFailed(returnCode)) {
                    AlertDialog myDialog = new AlertDialog.Builder(LoginScreenActivity.this).create();
                    myDialog.setMessage(translateReturnMessage(getBaseContext(), returnMsg ));
                    myDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Even though this failed, mark the user logged out locally so that the operation can occur
                            RestUtilities.logUserOut(eTrackMobileSharedPreferences);

                            eTrackMobileSharedPreferences.switchUserDriverTable(true);
                        }
                    });
                    myDialog.show();

                } else {
                    AlertDialog myDialog = new AlertDialog.Builder(LoginScreenActivity.this).create();
                    myDialog.setMessage(translateReturnMessage(getBaseContext(), returnMsg ));
                    myDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Even though this failed, mark the user logged out locally so that the operation can occur
                            RestUtilities.logUserOut(eTrackMobileSharedPreferences);

                            eTrackMobileSharedPreferences.switchUserDriverTable(true);
                        }
                    });
                    myDialog.show();
                }
            } else {
                RestUtilities.logUserOut(eTrackMobileSharedPreferences);

                eTrackMobileSharedPreferences.switchUserDriverTable(true);
            }
        }

        /**
         * The positional parameters are the REST name, partner, client and driver IDs, the bypass
         * value, the login name, the device ID and the token, all read from preferences except the
         * bypass value and the login name.
         */
        @Override
        protected ArrayList<String> doInBackground(String... params) {
            Log.i("ASYNC_TASK", "getUserLogout.doInBackground fired: ");

            ArrayList<String> response;
            ArrayList<String> stringArray;

            String RESTName = "GetUserLogout3";
            String bypassWarning = "1";

            ArrayList<String> parametersList = new ArrayList<String>();

            parametersList.add(RESTName);
            parametersList.add(eTrackMobileSharedPreferences.getPartnerID());
            parametersList.add(eTrackMobileSharedPreferences.getClientID());
            parametersList.add(eTrackMobileSharedPreferences.getDriverID());
            parametersList.add(bypassWarning);
            parametersList.add(loginName);
            parametersList.add(eTrackMobileSharedPreferences.getDeviceID() );
            parametersList.add(eTrackMobileSharedPreferences.getToken());

            String myRestUrl = RestUtilities.BuildRestURL(parametersList);
            Log.i("ASYNC_TASK", "getUserLogout Url: " + myRestUrl);

            stringArray = new ArrayList<String>();
            response = RestUtilities.ExecuteConnectedUrl(LoginScreenActivity.this.getBaseContext(), myRestUrl, RESTName);

            return response;
        }
    }

    private class getUserLogin_Mult extends AsyncTask<String, Void, ArrayList<String>> {
        private static final String CLASS_TAG = "getUserLogin_Mult";
        /**
         * The success check looks only at pReturn index 0. On success the password is stored
         * encrypted; mechanics go straight to the main menu, and everyone else is checked against
         * the ATSControl record. On failure the translated message is shown and the typed values
         * stay for a retry.
         */
        @Override
        protected void onPostExecute(ArrayList<String> pReturn) {
            Log.i("ASYNC_TASK", "getUserLogin_Mult.onPostExecute fired: ");
            boolean errorFree;
            String returnMsg;

            returnMsg = pReturn.get(0);

            errorFree = "." .equals(returnMsg) || ".D" .equals(returnMsg);

            if ( errorFree ) {
                try {
                    // A failed encryption is reported and the login carries on. It only leaves the
                    // stored encrypted password unchanged.
                    String encryptedPassword = SimpleCrypto.Encrypt( password );
                    eTrackMobileSharedPreferences.currentUserEncryptedPasswordUpdate(encryptedPassword);
                } catch (Exception e) {
                    SpecialExceptionHandling.checkAndNotifySpecialException(e);
                    e.printStackTrace();
                }

                // Mechanics skip the ATSControl checks and the later steps; only the version and
                // login name are stored, as saveUserInfo would do.
                if (eTrackMobileSharedPreferences.getIsMechanic() == 1) {
                    eTrackMobileSharedPreferences.setAppVersion(ETrackCertifiedUtilities.getActivityPackageVersion(LoginScreenActivity.this));
                    eTrackMobileSharedPreferences.setLoginName(loginName);

                    progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
                    Intent intent = new Intent(LoginScreenActivity.this, MainMenuActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    LoginScreenActivity.this.finish();

                } else {
                    int result = processGetUserLogin_Mult();

                    // Results 4, 3 and 2 each show their message. OK then shows a please-wait
                    // dialog and runs getUserLogout, so the server login just made is logged out
                    // again.
                    if (result == 4) {
                        progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
                        AlertDialog myDialog = new AlertDialog.Builder(LoginScreenActivity.this).create();
                        myDialog.setMessage(getString(R.string.login_missing_timezone_abbreviation));
                        myDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                progressDialog = ETrackCertifiedUtilities.progressDialogShow(LoginScreenActivity.this, progressDialog, getString(R.string.GLOBAL_PleaseWait));
                                new getUserLogout().execute();
                            }
                        });
                        myDialog.show();
                    } else if (result == 3) {
                        progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
                        AlertDialog myDialog = new AlertDialog.Builder(LoginScreenActivity.this).create();
                        myDialog.setMessage(getString(R.string.login_must_install_ecmlink));
                        myDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                progressDialog = ETrackCertifiedUtilities.progressDialogShow(LoginScreenActivity.this, progressDialog, getString(R.string.GLOBAL_PleaseWait));
                                new getUserLogout().execute();
                            }
                        });
                        myDialog.show();
                    } else if (result == 2) {
                        progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
                        AlertDialog myDialog = new AlertDialog.Builder(LoginScreenActivity.this).create();
                        myDialog.setMessage(getString(R.string.login_must_be_on_a_current_trip));
                        myDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                progressDialog = ETrackCertifiedUtilities.progressDialogShow(LoginScreenActivity.this, progressDialog, getString(R.string.GLOBAL_PleaseWait));
                                new getUserLogout().execute();
                            }
                        });
                        myDialog.show();
                    } else {
                        // Result 1 continues the chain through the telematics prompt.
                        process_InvalidTelematics();
                    }
                }
            } else {
                progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
                AlertDialog myDialog = new AlertDialog.Builder(LoginScreenActivity.this).create();
                myDialog.setMessage(translateReturnMessage(getBaseContext(), returnMsg ));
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
            // The positional parameters are the REST name, login name, password, device ID,
            // package version, device type, the current date-time string and the application
            // package name.
            Log.i("ASYNC_TASK", "getUserLogin_Mult.doInBackground fired: " + loginName);
            ArrayList<String> response;
            ArrayList<String> stringArray;

            String RESTName = "GetUserLogin_Mult6";

            ArrayList<String> parametersList = new ArrayList<String>();
            parametersList.add(RESTName);
            parametersList.add(loginName);
            parametersList.add(password);
            parametersList.add(deviceID);
            parametersList.add(ETrackCertifiedUtilities.getActivityPackageVersion(LoginScreenActivity.this));
            parametersList.add(deviceType);
            parametersList.add(ETrackCertifiedUtilities.getCalendarDateTimeNowAsString());
            parametersList.add(getApplicationContext().getPackageName());

            String myRestUrl = RestUtilities.BuildRestURL(parametersList);
            // The URL carries the password, so it is not logged
            Log.d(TAG, "In " + "GetUserLogin_Mult");

            stringArray = new ArrayList<String>();
            response = RestUtilities.ExecuteConnectedUrl(LoginScreenActivity.this.getBaseContext(), myRestUrl, RESTName);

            return response;

        }
    }

    private class get_VINforCurrentTrip extends AsyncTask<String, Void, ArrayList<String>>{
        private static final String CLASS_TAG = "get_VINforCurrentTrip";
        /**
         * The progress dialog is dismissed before the next step. returnMsg is assigned "." here
         * rather than read from the reply, so errorFree is true and processGet_VINforCurrentTrip
         * runs for any reply.
         */
        @Override
        protected void onPostExecute(ArrayList<String> pReturn) {
            Log.i("ASYNC_TASK", "get_VINforCurrentTrip.onPostExecute fired: " + pReturn.get(0));
            boolean errorFree;
            String httpReturn;
            String jsonReturn;
            String returnMsg;

            httpReturn = pReturn.get(0);
            jsonReturn = pReturn.get(1);

            progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);

            returnMsg = ".";

            errorFree = "." .equals(returnMsg) || ".D" .equals(returnMsg);

            if ( errorFree ) {
                processGet_VINforCurrentTrip();
            } else {
                AlertDialog myDialog = new AlertDialog.Builder(LoginScreenActivity.this).create();
                myDialog.setMessage(translateReturnMessage(getBaseContext(), returnMsg ));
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
            // Uses ExecuteDisconnectedUrl, unlike the login and logout calls, which use
            // ExecuteConnectedUrl. The positional parameters are the REST name, partner, client
            // and driver IDs, the login name, the device ID and the token.
            Log.i("ASYNC_TASK", "get_VINforCurrentTrip.doInBackground fired: ");
            ArrayList<String> response;

            String RESTName = "Get_VINforCurrentTrip";

            ArrayList<String> parametersList = new ArrayList<String>();
            parametersList.add(RESTName);
            parametersList.add(eTrackMobileSharedPreferences.getPartnerID());
            parametersList.add(eTrackMobileSharedPreferences.getClientID() );
            parametersList.add(eTrackMobileSharedPreferences.getDriverID() );
            parametersList.add(loginName);
            parametersList.add(deviceID);
            parametersList.add(eTrackMobileSharedPreferences.getToken());

            String myRestUrl = RestUtilities.BuildRestURL(parametersList);

            Log.d(TAG, "In " + CLASS_TAG + ": Url: " + myRestUrl);

            response = new ArrayList<String>();
            response = RestUtilities.ExecuteDisconnectedUrl(LoginScreenActivity.this.getBaseContext(), myRestUrl, RESTName );

            return response;
        }
    }

    private class GetLastELDTransFromServer extends AsyncTask<String, Void, ArrayList<String>> {
        private static final String CLASS_TAG = "GetLastELDTransFromServer";

        @Override
        protected void onPostExecute(ArrayList<String> pReturn) {
            // With the new logic, pReturn holds the HTTP status at index 0, the JSON at index 1
            // and the process flag at index 2. The flag is set by doInBackground: "true" when the
            // server was asked, "false" when the local number was used.
            Log.i("ASYNC_TASK", "GetLastELDTransFromServer.onPostExecute fired: " + String.valueOf(pReturn.get(0)));

            if (USE_NEW_LOGIC_GetLastELDTransFromServer) {
                String httpReturn;
                String jsonReturn;
                String processReturn;
                boolean processJSON = false;
                JSONObject jsonObject = null;
                String returnMsg = "";

                httpReturn = pReturn.get(0);
                jsonReturn = pReturn.get(1);
                processReturn = pReturn.get(2);

                // An empty HTTP status means the call succeeded or was never made. Any other
                // status is translated and shown in a dialog, and the login stops there.
                if (httpReturn.equalsIgnoreCase("")) {

                    // Process the returned JSONObject, if the process flag is true.
                    boolean jsonError = false;
                    try {
                        // Boolean.valueOf is true only for "true", ignoring case. Any other text,
                        // including null, selects the local branch.
                        processJSON = Boolean.valueOf(processReturn);

                        if (processJSON) {
                            jsonObject = new JSONObject(jsonReturn);

                            // Grab the ReturnMsg from the jsonReturn
                            returnMsg = JsonDD.getReturnMsg(jsonObject);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();

                        jsonError = true;
                    }

                    // When the JSON fails to parse, or ReturnMsg is anything other than ".", the
                    // progress dialog is dismissed and the login stops with a message.
                    if (processJSON) {
                        if (!jsonError) {
                            // Only "." is accepted on this path; ".D", which the other tasks also
                            // treat as success, falls through to the toast.
                            if (returnMsg.equalsIgnoreCase(".")) {
                                try {
                                    // A missing or non-numeric LastELDTransNumber throws here. The
                                    // catch uploads the log, dismisses the progress dialog and
                                    // shows the generic HTTP error.
                                    int newLastELDTransNumberFromServer = jsonObject.getInt("LastELDTransNumber");

                                    ContentValues contentValues = new ContentValues();
                                    contentValues.put("LastELDTransNumber", newLastELDTransNumberFromServer);

                                    ATSControlRecord atsControlRecord = new ATSControlRecord(database);
                                    atsControlRecord.ReadRecord(database);
                                    atsControlRecord.UpdateRecord(contentValues);

                                    // Read the stored value back
                                    ATSControlRecord atsControlRecord1 = new ATSControlRecord(database);
                                    atsControlRecord1.ReadRecord(database);
                                    newLastELDTransNumberFromServer = atsControlRecord1.getLastELDTransNumber();

                                    AdapterUtilities.getETrackECMLinkApplication();
                                    // Clears the requirement raised by Clear Vehicle Data now that
                                    // the server's number has been stored.
                                    ETrackECMLinkApplicationSurrogate.gLastELDTransNumberIsRequired = false;

                                    LoginScreenActivity.this.eldTransNumber = String.valueOf(newLastELDTransNumberFromServer);

                                    new getUserLogin_Mult().execute();
                                } catch (Exception ex) {
                                    Log.i(TAG, "Unexpected Exception: " + ex.getMessage());
                                    ex.printStackTrace();
                                    LogCatterService.sendLogCatAuto(AUTO_UPLOAD_LOG_CAT_ON_EXCEPTION, getBaseContext());
                                    progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
                                    Toast.makeText(LoginScreenActivity.this, getString(R.string.GLOBAL_HTTP_ERROR), Toast.LENGTH_LONG).show();
                                }
                            } else {
                                progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
                                Toast.makeText(LoginScreenActivity.this, translateReturnMessage(getBaseContext(), returnMsg), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
                            Toast.makeText(LoginScreenActivity.this, getString(R.string.GLOBAL_HTTP_ERROR), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // The local number is non-zero, so it is used as is and the login goes on
                        // without a server round trip.
                        try {
                            ATSControlRecord atsControlRecord = new ATSControlRecord(database);
                            atsControlRecord.ReadRecord(database);

                            LoginScreenActivity.this.eldTransNumber = String.valueOf(atsControlRecord.getLastELDTransNumber());

                            new getUserLogin_Mult().execute();
                        } catch (Exception ex) {
                            Log.i(TAG, "Unexpected Exception: " + ex.getMessage());
                            ex.printStackTrace();
                            LogCatterService.sendLogCatAuto(AUTO_UPLOAD_LOG_CAT_ON_EXCEPTION, getBaseContext());
                            progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
                            Toast.makeText(LoginScreenActivity.this, getString(R.string.GLOBAL_HTTP_ERROR), Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
                    AlertDialog myDialog = new AlertDialog.Builder(LoginScreenActivity.this).create();
                    myDialog.setMessage(translateReturnMessage(getBaseContext(), httpReturn));
                    myDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    myDialog.show();
                }
            } else {
                String returnMsg;
                boolean errorFree;

                // In the legacy path, index 0 carries the return message, and success continues
                // with LoginStart, which reconciles the number with the server value held in
                // preferences.
                returnMsg = pReturn.get(0);

                errorFree = "." .equals(returnMsg) || ".D" .equals(returnMsg);

                if ( errorFree ) {
                    new LoginStart().execute();
                } else {
                    progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
                    AlertDialog myDialog = new AlertDialog.Builder(LoginScreenActivity.this).create();
                    myDialog.setMessage(translateReturnMessage(getBaseContext(), returnMsg));
                    myDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    myDialog.show();
                }
            }
        }

        @Override
        protected ArrayList<String> doInBackground(String... params) {
            Log.i("ASYNC_TASK", "GetLastELDTransFromServer.doInBackground fired: " + deviceID);
            ArrayList<String> response = new ArrayList<String>();
            String myRestUrl;

            // Reads the local ATSControl record on the background thread. A stored number of 0, as
            // left by Clear Vehicle Data, is what triggers the server request.
            if (USE_NEW_LOGIC_GetLastELDTransFromServer) {
                ATSControlRecord atsControlRecord = new ATSControlRecord(database);
                // Read RECORD from this database object
                atsControlRecord.ReadRecord(database);

                if (atsControlRecord.getLastELDTransNumber() == 0) {
                    //********** Get Using REST ***********
                    String RESTName = "Get_LastELDTransNumber";

                    ArrayList<String> parametersList = new ArrayList<String>();
                    parametersList.add(RESTName);
                    parametersList.add(deviceID);

                    myRestUrl = RestUtilities.BuildRestURL(parametersList);
                    Log.d("ASYNC_TASK", "GetLastELDTransFromServer" + "In GetLAstELDTransNumberFromServer: : Url: " + myRestUrl);
                    ArrayList<String> stringArray = new ArrayList<String>();
                    response = RestUtilities.AsynchDoInBackgroundUrl(myRestUrl, getBaseContext());
                    // we are appending the processing instructions for JSON with this
                    response.add(2, "true");
                } else {
                    response.add("");
                    response.add("");
                    response.add("false");
                }
            } else {
                //********** Get Using REST ***********
                String RESTName = "Get_LastELDTransNumber";

                ArrayList<String> parametersList = new ArrayList<String>();
                parametersList.add(RESTName);
                parametersList.add(deviceID);

                myRestUrl = RestUtilities.BuildRestURL(parametersList);
                Log.d("ASYNC_TASK", "GetLastELDTransFromServer" + "In GetLAstELDTransNumberFromServer: : Url: " + myRestUrl);
                ArrayList<String> stringArray = new ArrayList<String>();
                response = RestUtilities.ExecuteConnectedUrl(LoginScreenActivity.this.getBaseContext(), myRestUrl, RESTName);
            }

            return response;
        }
    }

    private class LoginStart extends AsyncTask<Void, Void, String>  {

        private static final String CLASS_TAG = "LoginStart";

        /**
         * Makes up to five attempts to read the ATSControl record, sleeping one second after each
         * miss, including the last, so the worst case waits about five seconds. The first attempt
         * that finds a record ends the loop. Any exception, such as a non-numeric server number,
         * returns an empty string.
         */
        @Override
        protected String doInBackground(Void... params) {
            Log.i("ASYNC_TASK", "LoginStart.doInBackground fired: ");
            int myRetryCountMax = 5;
            int myRetryCountCurrent = myRetryCountMax;
            String myELDTransNumber = "";

            ETrackCertifiedApplication certifiedApplication = (ETrackCertifiedApplication) getApplication();
            DirectConnectClientManager myDCCM = certifiedApplication.getDirectConnectClientManager();

            try {
                myRetryCountCurrent = myRetryCountMax;
                while ( myRetryCountCurrent > 0 ) {
                    myRetryCountCurrent = myRetryCountCurrent - 1;
                    DirectConnectATSControlRecord[] aTSControlRecord = myDCCM.GetATSControlRecord();
                    if (aTSControlRecord.length > 0) {
                        myELDTransNumber = "" + aTSControlRecord[0].getLastELDTransNumber();

                        //Check if LOCALELDTXN# less than SVRELDTXN#
                        if ( Integer.parseInt( myELDTransNumber ) < Integer.parseInt( eTrackMobileSharedPreferences.getLastELDTransNumber_Server() ) ) {
                            // Only when the server ELD trans number is greater: use the server value locally
                            ContentValues valuesATSControl = new ContentValues();
                            valuesATSControl.put("LastELDTransNumber", eTrackMobileSharedPreferences.getLastELDTransNumber_Server() );
                            myDCCM.UpdateATSControl(valuesATSControl);

                            aTSControlRecord = myDCCM.GetATSControlRecord();
                            if (aTSControlRecord.length > 0) {
                                myELDTransNumber = "" + aTSControlRecord[0].getLastELDTransNumber();
                            }  else {
                                Log.d("async.doInBackGround", "Something has gone horribly wrong getting the ELD trans number.");
                            }
                        }
                        // Break out of the retry logic because we got the last trans number
                        myRetryCountCurrent = 0;
                    } else {
                        // We didn't get aTSControlRecord back, so sleep for one second
                        Thread.sleep(1000, 0);
                        Log.d("async.doInBackGround", "... sleeping " + String.valueOf( myRetryCountCurrent ) );
                    }
                }
            } catch (Exception ex) {
                myELDTransNumber = "";
                Log.i(TAG, "Unexpected Exception: " + ex.getMessage());
                ex.printStackTrace();
                LogCatterService.sendLogCatAuto(AUTO_UPLOAD_LOG_CAT_ON_EXCEPTION, getBaseContext());
            }

            return myELDTransNumber;
        }

        /**
         * A non-empty number is stored and starts getUserLogin_Mult. An empty one dismisses the
         * progress dialog and shows a message whose OK finishes this activity.
         */
        @Override
        protected void onPostExecute(String transactionNumber) {
            super.onPostExecute(transactionNumber);
            Log.i("ASYNC_TASK", "LoginStart.onPostExecute fired: ");
            if ( transactionNumber.length() != 0 ) {
                eldTransNumber = transactionNumber;
                new getUserLogin_Mult().execute();

            } else {
                progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);

                // We have to tell the user to make sure the ECM is working.
                String messageText;

                messageText = getString(R.string.login_check_ecmlink);
                AlertDialog myDialog = new AlertDialog.Builder(LoginScreenActivity.this).create();
                myDialog.setMessage(messageText);
                myDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LoginScreenActivity.this.finish();
                    }
                });
                myDialog.show();
            }
        }
    }

    private class save_DriverNotificationReview extends AsyncTask<String, Void, ArrayList<String>> {
        private static final String CLASS_TAG = "save_DriverNotificationReview";
        /**
         * Only a failed save is reported: the shared progress dialog is dismissed and the
         * translated message is shown. A successful save shows nothing.
         */
        @Override
        protected void onPostExecute(ArrayList<String> pReturn) {
            Log.i("ASYNC_TASK", "save_DriverNotificationReview.onPostExecute fired: ");
            boolean errorFree;
            String returnMsg;

            returnMsg = pReturn.get(0);
            String jSonReturnMsg = pReturn.get(1);

            errorFree = "." .equals(returnMsg) || ".D" .equals(returnMsg);

            if ( !errorFree ) {
                progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
                AlertDialog myDialog = new AlertDialog.Builder(LoginScreenActivity.this).create();
                myDialog.setMessage(translateReturnMessage(getBaseContext(), returnMsg ));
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
            Log.i("ASYNC_TASK", "save_DriverNotificationReview.doInBackground fired: ");
            ArrayList<String> response;
            ArrayList<String> stringArray;

            // params[0] is the notification date-time passed in execute, which identifies the
            // notification being reviewed.
            String NotificationDateTime = params[0];

            //********** Get Using REST ***********
            String RESTName = "Save_DriverNotificationReview";

            // These locals shadow the fields of the same names and are read fresh from
            // preferences. The login name is therefore the one saveUserInfo stored, not the typed
            // field.
            String deviceID = eTrackMobileSharedPreferences.getDeviceID();
            String token = eTrackMobileSharedPreferences.getToken();
            String partnerID = eTrackMobileSharedPreferences.getPartnerID();
            String clientID = eTrackMobileSharedPreferences.getClientID();
            String driverID = eTrackMobileSharedPreferences.getDriverID();
            String loginName = eTrackMobileSharedPreferences.getLoginName();

            ArrayList<String> parametersList = new ArrayList<String>();
            parametersList.add( RESTName );
            parametersList.add( loginName );
            parametersList.add( deviceID );
            parametersList.add( token );
            parametersList.add( partnerID );
            parametersList.add( clientID );
            parametersList.add( driverID );
            parametersList.add( NotificationDateTime );

            // The positional parameters are the REST name, login name, device ID, token, partner,
            // client and driver IDs, then the notification date-time.
            String myRestUrl = RestUtilities.BuildRestURL( parametersList );
            Log.d(TAG, "In " + CLASS_TAG + ": Url: " + myRestUrl);

            stringArray = new ArrayList<String>();
            response = RestUtilities.ExecuteConnectedUrl(LoginScreenActivity.this.getBaseContext(), myRestUrl, RESTName);

            return response;

        }
    }

}
