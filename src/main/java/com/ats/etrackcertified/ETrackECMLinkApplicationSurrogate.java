/*
 * Holds process-wide state for the application. The constructor opens the shared writable
 * database, starts the upload and telematics worker threads, fills the static configuration fields
 * and the content provider authority, and schedules a once-a-minute watchdog for each worker. Each
 * watchdog re-posts itself on its Handler while its static check flag stays true, and replaces its
 * worker with a fresh instance once the old one has stopped. Other code reaches the database, its
 * helper and the preferences through the getters, and onTerminate closes the database. The adapter
 * thread, its busy flag and the main activity are plain holders that callers set and read.
 */
package com.ats.etrackcertified;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import com.ats.etrackcertified.directconnect.DirectConnectDatabaseHelper;
import com.ats.etrackcertified.directconnectcommon.DirectConnectCommon;
import com.ats.etrackcertified.util.UploadTelematics;
import com.ats.etrackcertified.util.UploadThread;

public class ETrackECMLinkApplicationSurrogate {
    private DirectConnectDatabaseHelper myDatabaseHelper;
    private UploadTelematics mUploadTelematics;
    /**
     * Static so that getDatabase can return the connection without an instance; it stays null
     * until a surrogate has been constructed.
     */
    private static SQLiteDatabase myDatabase;
    private UploadThread mUploadThread;
    public Handler handlerTelematics;
    public Handler handler;
    private static final String TAG = "ETrackECMLinkApp";
    public static boolean isDebug;
    public static String buildType = "";
    public static String productFlavor = "";
    public static String applicationId = "";
    public static String certifiedApplicationId = "";
    public static String versionName = "";
    public static String productName = "";
    public static int versionCode;
    public static String packageName = "";        // Package name for App module

    /**
     * Assigned from the shared-preferences singleton in the constructor, so the static getter
     * returns null before then.
     */
    private static ETrackECMLinkSharedPreferences eTrackMobilePreferences = null;

    public static String gELDRegistrationID = "";
    public static boolean gLastELDTransNumberIsRequired = false;
    /**
     * Filled with the Settings.Secure ANDROID_ID read in the constructor.
     */
    public static String gDeviceID = "";

    public static String ECMConnectionId = "";

    public static String restServiceBaseUrlPrefixDEV = "";
    public static String restServiceBaseUrlPrefixPROD = "";



    /**
     * Each watchdog reads its flag on every pass. Setting a flag to false ends that chain at the
     * next pass, because that pass neither restarts the thread nor posts another check.
     */
    public static boolean doUploadTelematicsCheck;
    public static boolean doUploadThreadCheck;

    private static ETrackCertifiedApplication eTrackCertifiedApplication;  // Internal reference to the application
    /**
     * Changed only through setAdapterProcessingData; nothing here synchronizes access to it.
     */
    private boolean isAdapterProcessingData;  // If true, an adapter is processing data
    private Thread adapterThread;

    private ECMLinkMainActivity ecmLinkMainActivity;

    public ETrackECMLinkApplicationSurrogate(ETrackCertifiedApplication pETrackCertifiedApplication) {
        super();
        eTrackCertifiedApplication = pETrackCertifiedApplication;
        eTrackMobilePreferences = ETrackECMLinkSharedPreferences.getInstance(eTrackCertifiedApplication);

        // Set deviceID as known by Android, for future use
        String myDeviceID = Settings.Secure.getString(
                eTrackCertifiedApplication.getContentResolver(), Settings.Secure.ANDROID_ID);
        Log.d(TAG, "Application object shows deviceID = " + myDeviceID);
        gDeviceID = myDeviceID;

        myDatabaseHelper = new DirectConnectDatabaseHelper(eTrackCertifiedApplication);
        // Opening the connection here means getDatabase hands out an open connection from
        // construction until onTerminate.
        myDatabase = myDatabaseHelper.getWritableDatabase();

        Log.i(TAG, "ETrackECMLinkApplicationSurrogate Constructor starting UploadThread");
        mUploadThread = new UploadThread(eTrackCertifiedApplication,"UploadThread");
        mUploadThread.start();
        doUploadThreadCheck = true;
        // A no-argument Handler binds to the current thread's Looper, so the constructor must run
        // on a thread that has one, and the checks run on that same thread.
        handler = new Handler();
        // The first check fires 60000 ms after the thread starts; later checks are re-posted by
        // checkUploadThread itself.
        handler.postDelayed(new Runnable(){
            public void run(){
                checkUploadThread();
            }
        }, 60000);

        Log.i(TAG, "ETrackECMLinkApplicationSurrogate Constructor starting UploadTelematics thread");
        mUploadTelematics = new UploadTelematics(eTrackCertifiedApplication,"UploadTelematics");
        mUploadTelematics.start();
        doUploadTelematicsCheck = true;
        handlerTelematics = new Handler();
        handlerTelematics.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkUploadTelematics();
            }
        }, 60000);

        isDebug = false;
        buildType = "release";
        productFlavor = "eTrackCertifiedDriver1";
        applicationId = "com.ats.etrackcertified";
        // isDebug was set to false just above, so this equals applicationId; if it were true, the
        // result would be applicationId followed by ".debug".
        certifiedApplicationId = applicationId + (isDebug ? ".debug" : "");
        versionName = "2.1.445";
        versionCode = 445;

        gELDRegistrationID = "ATS001";

        // Set up REST service base URLs so they are available everywhere
        restServiceBaseUrlPrefixDEV = "https://dev.host.example/rest/svc1.svc/";

        restServiceBaseUrlPrefixPROD = "https://prod.host.example/rest/svc1.svc/";

        gELDRegistrationID = "ATS001";

        // Built from applicationId, so the authority follows whatever package id is assigned
        // above.
        DirectConnectCommon.AUTHORITY = applicationId + ".directconnect.DirectConnectMessageContentProvider";

        isAdapterProcessingData = false;
        adapterThread = null;

        ecmLinkMainActivity = null;

    }

    public ECMLinkMainActivity getECMLinkMainActivity() {
        return ecmLinkMainActivity;
    }

    public void setETrackECMLinkApplication(ECMLinkMainActivity ecmLinkMainActivity) {
        this.ecmLinkMainActivity = ecmLinkMainActivity;
    }

    public boolean isAdapterProcessingData() {
        return isAdapterProcessingData;
    }

    public void setAdapterProcessingData(boolean booleanValue) {
        isAdapterProcessingData = booleanValue;
    }


    public boolean isUIThread(){
        // Compares the main Looper's thread object with the calling thread, so it returns true
        // only on the main thread.
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    public static String getActivityPackageVersionNormalized(Activity pActivity) {
        String packageVersion = "";
        PackageInfo pInfo = null;

        try {
            String packageName = getActivityPackageName(pActivity);
            pInfo = pActivity.getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
        }

        if (pInfo != null) {
            // The leading empty string makes the plus operator concatenate text instead of
            // treating versionCode as a number to add.
            packageVersion = "" + pInfo.versionCode + "." + pInfo.versionName;
        }
        return packageVersion;
    }
    /**
     * Never returns null: a null package name becomes an empty string.
     */
    public static String getActivityPackageName(Activity pActivity) {
        String myName = pActivity.getPackageName();
        if (myName == null) {
            myName = "";
        }
        return myName;
    }

    /**
     * Closes the connection opened in the constructor and drops the helper, so
     * getDirectConnectDatabaseHelper returns null afterwards.
     */
    public void onTerminate(){
        myDatabase.close();
        myDatabaseHelper = null;
    }

    public static SQLiteDatabase getDatabase(){
        return myDatabase;
    }
    public DirectConnectDatabaseHelper getDirectConnectDatabaseHelper(){
        return myDatabaseHelper;
    }

    public static ETrackECMLinkSharedPreferences getETrackMobileSharedPreferences() {
        return eTrackMobilePreferences;
    }

    private void checkUploadThread() {
        if (doUploadThreadCheck) {
            // A Thread cannot be started again once it has ended, so a dead worker is replaced by
            // a new instance rather than restarted.
            boolean myStart = !mUploadThread.isAlive();
            if (myStart) {
                Log.i(TAG,"checkUploadThread is launching UploadThread");
                mUploadThread = new UploadThread(eTrackCertifiedApplication, "UploadThread");
                mUploadThread.start();
            }
            // The re-post sits inside the flag check, so clearing doUploadThreadCheck stops the
            // chain of checks.
            handler.postDelayed(new Runnable(){
                public void run(){
                    checkUploadThread();
                }
            }, 60000);		// wait a minute and then spawn another check
        }
    }

    private void checkUploadTelematics() {
        if (doUploadTelematicsCheck) {
            // Uses the same restart-by-replacement rule as checkUploadThread, applied to the
            // telematics worker.
            boolean myStart = !mUploadTelematics.isAlive();
            if (myStart) {
                Log.i(TAG, "checkUploadTelematics is launching UploadTelematics thread");
                mUploadTelematics = new UploadTelematics(eTrackCertifiedApplication, "UploadTelematics");
                mUploadTelematics.start();
            }
            handlerTelematics.postDelayed(new Runnable() {
                public void run() {
                    checkUploadTelematics();
                }
            }, 60000);        // wait a minute and then spawn another check
        }
    }


    /**
     * Plain holder; nothing here starts, stops or checks the stored thread.
     */
    public Thread getAdapterThread() {
        return adapterThread;
    }

    public void setAdapterThread(Thread adapterThread) {
        this.adapterThread = adapterThread;
    }
}
