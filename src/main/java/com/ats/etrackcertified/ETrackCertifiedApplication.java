/*
 * Application object that sets up process-wide state once in onCreate and exposes it through
 * static fields and getters. Build values come first, then the database, then the preferences, the
 * ECMLink surrogate, the REST base URLs, the DirectConnect client and the upload thread. The
 * static getters return null until onCreate has run. A lifecycle callback counts started
 * activities to keep isInForeground current.
 */
package com.ats.etrackcertified;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.usb.UsbDevice;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import com.ats.etrackcertified.dao.DatabaseHelper;
import com.ats.etrackcertified.dao.ETrackCertifiedSharedPreferences;
import com.ats.etrackcertified.directconnectclient.DirectConnectClientManager;
import com.ats.etrackcertified.util.ETrackCertifiedConnectivityConstants;
import com.ats.etrackcertified.util.RestUtilities;

import java.lang.ref.WeakReference;

/**
 * The certified driver application: opens the local database and the shared preferences, and starts
 * the ECMLink side (ETrackECMLinkApplicationSurrogate), the DirectConnect client and the REST upload thread.
 */
public class ETrackCertifiedApplication extends Application {

    private static final String TAG = "ETrackCertifiedApp";

    /**
     * The static handles below are set only in onCreate and are then shared by the whole process.
     */
    private static DatabaseHelper myDatabaseHelper;
    private static SQLiteDatabase myDatabase;
    private static ETrackCertifiedSharedPreferences eTrackCertifiedSharedPreferences = null;
    private static ETrackECMLinkSharedPreferences eTrackECMLinkSharedPreferences = null;
    private static RestUtilities.UploadThread mUploadThread;

    public static Context baseContext;
    public static ETrackECMLinkApplicationSurrogate etrackECMLinkApplicationSurrogate;
    public static DirectConnectClientManager myClientManager;

    // Build and identity values (from BuildConfig)
    public static boolean isDebug;
    public static String buildType = "";
    public static String productFlavor = "";
    /**
     * Set at class load and again in onCreate from the same BuildConfig value.
     */
    public static String applicationId = BuildConfig.APPLICATION_ID;
    public static String packageName = "";
    public static String productName = "";
    public static String productType = "";
    public static String versionName = "";
    public static int versionCode;
    public static boolean showInfoReleaseApplicationID;
    public static boolean showInfoReleasePackageName;
    public static boolean useAndroidGPS;
    public static String gELDRegistrationID = "";
    public static String oldECMLinkIdentifier = "";
    public static String fullECMLinkIdentifier = "";
    public static String restServiceBaseUrlPrefixDEV = "";
    public static String restServiceBaseUrlPrefixPROD = "";

    // ECMLink state
    public static boolean isECMLinkRunning = false;
    public static boolean ecmlinkGettingData = false;
    public boolean ecmlinkIsInstalled = false;
    /**
     * Instance fields, reachable only through the application object, unlike the static state
     * above.
     */
    public String gECMConnectionID = "";
    public boolean shouldPromptDrivingWithNoTrip = false;
    public boolean shouldPromptContinueDriving = false;
    public String stoppedSinceUTCDateTime = "";
    public boolean isInForeground = false;
    public Handler ecmLinkDataHandler;
    public Handler hosPurgeDataHandler;
    public Handler bringToTopHandler;

    // USB / serial adapter
    public static UsbDevice usbDevice;
    /**
     * Weak references do not keep the activity or handler alive; get() returns null once they have
     * been collected.
     */
    public static WeakReference<ECMLinkMainActivity> usbECMLinkMainActivity;
    public static WeakReference<Handler> usbHandler;
    public static boolean usbInitialCheck = false;
    public static boolean useSerial = false;

    /**
     * Number of activities that are started but not yet stopped; it is changed only by the
     * lifecycle callbacks below.
     */
    private int startedActivities = 0;

    @Override
    public void onCreate() {
        super.onCreate();

        Log.i(TAG, "onCreate lifeCycle event fired");

        baseContext = getBaseContext();

        isDebug = BuildConfig.DEBUG;
        buildType = BuildConfig.BUILD_TYPE;
        productFlavor = BuildConfig.FLAVOR;
        applicationId = BuildConfig.APPLICATION_ID;
        packageName = getPackageName();
        productName = BuildConfig.ProductName;
        productType = BuildConfig.ProductType;
        versionName = BuildConfig.VERSION_NAME;
        versionCode = BuildConfig.VERSION_CODE;
        showInfoReleaseApplicationID = BuildConfig.showInfoReleaseApplicationID;
        showInfoReleasePackageName = BuildConfig.showInfoReleasePackageName;
        useAndroidGPS = BuildConfig.useAndroidGPS;
        gELDRegistrationID = BuildConfig.ELDREGISTRATIONID;
        oldECMLinkIdentifier = BuildConfig.oldECMLinkIdentifier;
        fullECMLinkIdentifier = BuildConfig.ecmlinkIdentifier;

        // Database first: the preferences take the Driver table handle when they are built
        myDatabaseHelper = new DatabaseHelper(this);
        // One writable handle is opened here for the life of the process; getDatabase hands out
        // this same handle.
        myDatabase = myDatabaseHelper.getWritableDatabase();

        eTrackCertifiedSharedPreferences = ETrackCertifiedSharedPreferences.getInstance(this);
        eTrackECMLinkSharedPreferences = ETrackECMLinkSharedPreferences.getInstance(this);

        // Device ID as known by Android
        String myDeviceID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        Log.d(TAG, "Application object shows deviceID = " + myDeviceID);
        // A null ANDROID_ID is stored as "".
        eTrackCertifiedSharedPreferences.setDeviceID(myDeviceID == null ? "" : myDeviceID);

        etrackECMLinkApplicationSurrogate = new ETrackECMLinkApplicationSurrogate(this);

        // REST base URLs; the BaseURL setting, when given, points both at that address
        ETrackCertifiedConnectivityConstants.REST_SERVICE_BASE_URL_DEV = BuildConfig.REST_SERVICE_BASE_URL_DEV;
        ETrackCertifiedConnectivityConstants.REST_SERVICE_BASE_URL_PROD = BuildConfig.REST_SERVICE_BASE_URL_PROD;
        String myBaseURL = eTrackCertifiedSharedPreferences.getBaseURL();
        // Null and "" both mean no setting; the surrogate's URL prefixes are changed only when a
        // setting is present.
        if (myBaseURL != null && !myBaseURL.equals("")) {
            Log.i(TAG, "BaseURL setting = " + myBaseURL);
            ETrackCertifiedConnectivityConstants.REST_SERVICE_BASE_URL_DEV = myBaseURL;
            ETrackCertifiedConnectivityConstants.REST_SERVICE_BASE_URL_PROD = myBaseURL;
            ETrackECMLinkApplicationSurrogate.restServiceBaseUrlPrefixDEV = myBaseURL;
            ETrackECMLinkApplicationSurrogate.restServiceBaseUrlPrefixPROD = myBaseURL;
        }
        // These copy whichever base URLs resulted, the BuildConfig values or the setting.
        restServiceBaseUrlPrefixDEV = ETrackCertifiedConnectivityConstants.REST_SERVICE_BASE_URL_DEV;
        restServiceBaseUrlPrefixPROD = ETrackCertifiedConnectivityConstants.REST_SERVICE_BASE_URL_PROD;

        myClientManager = new DirectConnectClientManager(this);

        mUploadThread = new RestUtilities.UploadThread(this);
        // One upload thread per process is started here and exposed through getUploadThread.
        mUploadThread.start();

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
            public void onActivityStarted(Activity activity) {
                // A counter rather than a flag survives activity switches: A started gives 1, B
                // started gives 2, and A stopped gives 1, so isInForeground stays true.
                startedActivities++;
                isInForeground = true;
            }
            public void onActivityResumed(Activity activity) { }
            public void onActivityPaused(Activity activity) { }
            public void onActivityStopped(Activity activity) {
                startedActivities--;
                isInForeground = (startedActivities > 0);
            }
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
            public void onActivityDestroyed(Activity activity) { }
        });
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // The surrogate is shut down before the database is closed, so its termination work still
        // has an open handle.
        etrackECMLinkApplicationSurrogate.onTerminate();
        myDatabase.close();
    }

    public static SQLiteDatabase getDatabase() {
        return myDatabase;
    }

    public static ETrackCertifiedSharedPreferences getETrackCertifiedSharedPreferences() {
        return eTrackCertifiedSharedPreferences;
    }

    /**
     * Instance getter for the static client manager built in onCreate.
     */
    public DirectConnectClientManager getDirectConnectClientManager() {
        return myClientManager;
    }

    public static RestUtilities.UploadThread getUploadThread() {
        return mUploadThread;
    }

    /**
     * TransactionSource of the duty-status records written by ECMLink
     */
    public static String getTransactionSource_ECMLink() {
        // Reads the same constant the GPS message handler uses, so both agree on the value.
        return AdapterGPSMessageDatabaseHandler.RECORD_TRANSACTION_SOURCE;
    }
}
