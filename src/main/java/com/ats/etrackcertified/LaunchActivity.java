/*
 * Acts as a routing screen: each time it is created or handed a new intent it logs diagnostics
 * about shared application objects and the screen, clears the dashboard-refresh inhibit flag, then
 * starts the next screen and finishes itself. A user who is not logged in goes to
 * LoginScreenActivity. A logged-in user goes to MainMenuActivity when the static
 * ETrackCertifiedApplication.isECMLinkRunning flag is set, and otherwise to ECMLinkMainActivity.
 * onCreate and onNewIntent both run the same routing in ProcessLaunch, and since it finishes on
 * every path this screen never stays on the back stack.
 */
package com.ats.etrackcertified;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;

import com.ats.etrackcertified.dao.ETrackCertifiedSharedPreferences;
import com.ats.etrackcertified.util.ETrackCertifiedUtilities;

public class LaunchActivity extends Activity {


    /**
     * Extra key under which the next screen receives where it was launched from; ProcessLaunch
     * puts the value "FromLaunchActivity" under it. It is public so other classes can read and
     * write the extra with the same key.
     */
    public static final String LAUNCH_INTENT_REQUEST = "intentRequest";
    public static final String LAUNCH_INTENT_REQUEST_FROM_RESET_APP_REQUEST = "FromResetAppRequest";

    private ETrackCertifiedApplication certifiedApplication;
    private ETrackCertifiedSharedPreferences certifiedPrefs;
    private Intent currentIntent;

    private static final String LOG_TAG = "LaunchActivity";


    //basic Activity LifeCycle functions...

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Log.i(LOG_TAG, "onCreate lifeCycle event fired");

        // The application and preferences references are fetched before ProcessLaunch because it
        // calls certifiedPrefs and would hit a null reference otherwise.
        certifiedApplication = (ETrackCertifiedApplication) getApplication();		//get this instance
        certifiedPrefs = ETrackCertifiedSharedPreferences.getInstance(LaunchActivity.this);

        ProcessLaunch();

    }


    @Override
    protected void onNewIntent(Intent pIntent) {

        super.onNewIntent(pIntent);

        Log.i(LOG_TAG, "onNewIntent lifeCycle event fired");

        // setIntent replaces what getIntent returns, so later code sees this new request rather
        // than the one that created the activity. The references are refreshed and routing runs
        // again because a relaunch of an existing instance arrives here instead of in onCreate.
        setIntent(pIntent);

        certifiedApplication = (ETrackCertifiedApplication) getApplication();		//get this instance
        certifiedPrefs = ETrackCertifiedSharedPreferences.getInstance(LaunchActivity.this);

        ProcessLaunch();

    }

    /**
     * The remaining lifecycle callbacks only log, which traces the order in which Android drives
     * this short-lived screen.
     */
    @Override
    protected void onResume() {

        super.onResume();

        Log.i(LOG_TAG, "onResume lifeCycle event fired");

    }



    @Override
    protected void onPause() {

        super.onPause();

        Log.i(LOG_TAG, "onPause lifeCycle event fired");

    }


    @Override
    protected void onDestroy() {

        super.onDestroy();

        Log.i(LOG_TAG, "onDestroy lifeCycle event fired");

    }

    @Override
    protected void onStart() {

        super.onStart();		

        Log.i(LOG_TAG, "onStart lifeCycle event fired");

    }

    @Override									
    protected void onStop() {

        super.onStop();		

        Log.i(LOG_TAG, "onStop lifeCycle event fired");

    }

    @Override									
    protected void onRestart() {

        super.onRestart();		

        Log.i(LOG_TAG, "onRestart lifeCycle event fired");

    }

    /**
     * Runs the diagnostics first, then clears the inhibit-refresh preference so the dashboard may
     * refresh again, then starts exactly one next screen and finishes.
     */
    private void ProcessLaunch() {

        Log.i(LOG_TAG, "ProcessLaunch: fired");

        ProcessLaunch_TestApplicationObjects();

        ProcessLaunch_ReadDeviceScreenParameters();

        certifiedPrefs.setInhibitRefreshDashboard(false);


        //-----------------------------------------------------
        //not logged in yet... go to the login screen
        //-----------------------------------------------------
        if (!ETrackCertifiedUtilities.isLoggedIn(this)) {

            Log.i(LOG_TAG, "ProcessLaunch: no login yet");

            boolean bTestBoolean1 = ETrackCertifiedApplication.isECMLinkRunning;

            Intent loginScreenActivity = new Intent(this, LoginScreenActivity.class);
            // FLAG_ACTIVITY_CLEAR_TOP: if a LoginScreenActivity is already in the task, the
            // activities above it are closed and that instance ends up on top, rather than a
            // second copy being stacked over them.
            loginScreenActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(loginScreenActivity);

            Log.i(LOG_TAG, "ProcessLaunch: Started LoginScreenActivity");

        } else { 


            //-----------------------------------------------------
            //logged in...MainMenuActivity if ECMLink is running, else ECMLinkMainActivity
            //-----------------------------------------------------
            Log.i(LOG_TAG, "ProcessLaunch: logged in");

            Log.i(LOG_TAG, "isECMLinkRunning = " + ETrackCertifiedApplication.isECMLinkRunning);

            // The ECMLink flag is a static read at launch time. MainMenuActivity is started
            // without CLEAR_TOP, so activities already in the task stay in place; the
            // ECMLinkMainActivity branch clears everything above an existing instance.
            if (ETrackCertifiedApplication.isECMLinkRunning) {

                Log.i(LOG_TAG, "ProcessLaunch: ECMLink is running");

                Intent mainMenuActivityIntent = new Intent(this, MainMenuActivity.class);
                mainMenuActivityIntent.putExtra(LAUNCH_INTENT_REQUEST, "FromLaunchActivity");
                startActivity(mainMenuActivityIntent);

                Log.i(LOG_TAG, "ProcessLaunch: Started MainMenuActivity");

            } else {

                Log.i(LOG_TAG, "ProcessLaunch: ECMLink is NOT running");

                Intent eCMLinkMainActivityIntent = new Intent(this, ECMLinkMainActivity.class);
                eCMLinkMainActivityIntent.putExtra(LAUNCH_INTENT_REQUEST, "FromLaunchActivity");
                eCMLinkMainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(eCMLinkMainActivityIntent);

                Log.i(LOG_TAG, "ProcessLaunch: Started ECMLinkMainActivity");

            }

        }

        // Finishing on every branch removes this screen, so pressing Back from the started screen
        // does not return here.
        finish();

    }

    /**
     * Only logs the text fields computed by AndroidScreenParameters; nothing is stored.
     */
    private void ProcessLaunch_ReadDeviceScreenParameters() {

        AndroidScreenParameters screenParameters = new AndroidScreenParameters(this);

        Log.i(LOG_TAG, "screenSizeText: " + screenParameters.screenSizeText);
        Log.i(LOG_TAG, "densityText: " + screenParameters.densityText);
        Log.i(LOG_TAG, "metricsPixelText: " + screenParameters.metricsPixelText);

    }

    /**
     * Logs whether the static databases, the application object and the ECMLink surrogate exist.
     * The hash codes let the same instance be recognised across launches in the log.
     */
    private void ProcessLaunch_TestApplicationObjects() {

        SQLiteDatabase dbCertified = ETrackCertifiedApplication.getDatabase();

        if (dbCertified == null) {
            Log.i(LOG_TAG, "ProcessLaunch_TestApplicationObjects: static dbCertified database retrieval is null");
        } else {
            Log.i(LOG_TAG, "ProcessLaunch_TestApplicationObjects: static dbCertified database retrieval hashcode: " + dbCertified.hashCode());
        }


        SQLiteDatabase dbECMLink = ETrackECMLinkApplicationSurrogate.getDatabase();

        if (dbECMLink == null) {
            Log.i(LOG_TAG, "ProcessLaunch_TestApplicationObjects: static dbECMLink database retrieval is null");
        } else {
            Log.i(LOG_TAG, "ProcessLaunch_TestApplicationObjects: static dbECMLink database retrieval hashcode: " + dbECMLink.hashCode());
        }


        certifiedApplication = (ETrackCertifiedApplication) getApplication();		//get this instance

        if (certifiedApplication == null) {
            Log.i(LOG_TAG, "ProcessLaunch_TestApplicationObjects: certifiedApplication instance is null");
        } else {
            Log.i(LOG_TAG, "ProcessLaunch_TestApplicationObjects: certifiedApplication instance hashcode: " + certifiedApplication.hashCode());
        }



        ETrackECMLinkApplicationSurrogate etrackECMLinkApplicationSurrogate = ETrackCertifiedApplication.etrackECMLinkApplicationSurrogate;

        if (etrackECMLinkApplicationSurrogate == null) {
            Log.i(LOG_TAG, "ProcessLaunch_TestApplicationObjects: static ECMLink Application Surrogate reference is null");
            // Returns early because the next step calls a method on the surrogate and would throw
            // on null.
            return;
        } else {
            Log.i(LOG_TAG, "ProcessLaunch_TestApplicationObjects: static ECMLink Application Surrogate reference hascode: " + etrackECMLinkApplicationSurrogate.hashCode());
        }


        SQLiteDatabase dbSurrogateECMLink = etrackECMLinkApplicationSurrogate.getDirectConnectDatabaseHelper().getWritableDatabase();

        if (dbSurrogateECMLink == null) {
            Log.i(LOG_TAG, "ProcessLaunch_TestApplicationObjects: dbSurrogateECMLink database retrieval is null");
        } else {
            Log.i(LOG_TAG, "ProcessLaunch_TestApplicationObjects: dbSurrogateECMLink database retrieval hashcode: " + dbSurrogateECMLink.hashCode());
        }

    }
}
