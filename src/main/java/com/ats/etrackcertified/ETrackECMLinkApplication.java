/*
 * Sets up the process when the app starts: it installs a crash handler, opens the shared SQLite
 * database, starts two upload worker threads with a once-a-minute watchdog for each, and fills
 * static build and REST endpoint settings that other classes read. On an uncaught exception, the
 * work moves to the main thread. There it dumps logcat and device details into a timestamped text
 * file on external storage, sends that file over FTP with Apache Commons Net, and exits the
 * process. extractLogToFile must run before FtpLogFile.logFtp, because it sets mFileName and
 * mFile, which the upload reads. Static getters expose the database and preferences, and
 * onTerminate closes the database.
 */
package com.ats.etrackcertified;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.provider.Settings;
import android.util.Log;

import com.ats.etrackcertified.directconnect.DirectConnectDatabaseHelper;
import com.ats.etrackcertified.directconnectcommon.DirectConnectCommon;
import com.ats.etrackcertified.util.UploadTelematics;
import com.ats.etrackcertified.util.UploadThread;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

public class ETrackECMLinkApplication extends Application {

    private DirectConnectDatabaseHelper myDatabaseHelper;
    private static SQLiteDatabase myDatabase;
    private static ETrackECMLinkSharedPreferences eTrackMobilePreferences = null;
    private static final String TAG = "ETrackECMLinkApp";
    private String myDeviceID = "";
    private UploadThread mUploadThread;
    public Handler handler;
    private UploadTelematics mUploadTelematics;
    public Handler handlerTelematics;
    /**
     * Set on the first crash and never cleared, so the default handler ignores any later uncaught
     * exception, including one thrown while the log is being sent.
     */
    private boolean uncaughtExceptionFlag = false;
    private boolean mFtpStatus;
    private String mFileName;
    private File mFile;
    public static String gELDRegistrationID = "ATS001";

    // Whether the last ELD trans number is required
    public static boolean gLastELDTransNumberIsRequired = false;

    public static String gDeviceID;

    public static String ECMConnectionId = "";

    // REST service base URL prefixes
    public static String restServiceBaseUrlPrefixDEV;
    public static String restServiceBaseUrlPrefixPROD;

    public static boolean isDebug;
    public static String buildType;
    public static String productFlavor;
    public static String applicationId;
    public static String certifiedApplicationId;
    public static String versionName;
    public static int versionCode;
    public static String productName;
    public static String packageName;        // Package name for App module

    @Override
    public void onCreate() {
        super.onCreate();

        // Set up uncaught exception handling to upload log file
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                // Only the first uncaught exception reaches handleUncaughtException, because that
                // method sets uncaughtExceptionFlag before doing anything else.
                if (!uncaughtExceptionFlag) {
                    handleUncaughtException (thread, e);
                }
            }
        });

        eTrackMobilePreferences = ETrackECMLinkSharedPreferences.getInstance(this);

        // Set deviceID as known by Android, for future use
        myDeviceID = Settings.Secure.getString(
                getContentResolver(), Settings.Secure.ANDROID_ID);
        Log.d(TAG, "Application object shows deviceID = " + myDeviceID);
        gDeviceID = myDeviceID;

        // The database is opened once here and kept in a static field, so getDatabase() returns
        // the same handle to every caller until onTerminate closes it.
        myDatabaseHelper = new DirectConnectDatabaseHelper(this);
        myDatabase = myDatabaseHelper.getWritableDatabase();
        mUploadThread = new UploadThread(this,"UploadThread");
        mUploadThread.start();
        // The flag must be true before the first check is posted: checkUploadThread reposts itself
        // only while the flag holds, so setting it false ends the watchdog after the current
        // one-minute wait.
        doUploadThreadCheck = true;
        handler = new Handler();
        // The first liveness check runs 60000 ms, one minute, after startup, on the main thread
        // that owns this Handler.
        handler.postDelayed(new Runnable(){
            public void run(){
                checkUploadThread();
            }
        }, 60000);

        mUploadTelematics = new UploadTelematics(this,"UploadTelematics");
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
        // With isDebug false this equals applicationId; were isDebug true, ".debug" would be
        // appended.
        certifiedApplicationId = applicationId + (isDebug ? ".debug" : "");
        versionName = "2.1.445";
        versionCode = 445;

        gELDRegistrationID = "ATS001";

        // Set up REST service base URLs so they are available everywhere
        restServiceBaseUrlPrefixDEV = "https://dev.host.example/rest/svc1.svc/";

        restServiceBaseUrlPrefixPROD = "https://prod.host.example/rest/svc1.svc/";

        // Called for its side effect; the return value is not used
        AdapterUtilities.getETrackECMLinkApplication();

        // The provider authority is built from the surrogate class's applicationId, not from the
        // field set a few lines above, plus a fixed provider-class suffix.
        DirectConnectCommon.AUTHORITY = ETrackECMLinkApplicationSurrogate.applicationId +
                ".directconnect.DirectConnectMessageContentProvider";
    }

    /**
     * Compares the main Looper's thread with the calling thread, which tells whether the call is
     * on the UI thread.
     */
    public boolean isUIThread(){
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    public void handleUncaughtException (Thread thread, Throwable e)
    {
        uncaughtExceptionFlag = true;
        e.printStackTrace();

        // invokeLogActivity ends in System.exit, so it always runs on the main thread: a crash on
        // another thread is posted to the main Looper instead.
        if (isUIThread()) {
            invokeLogActivity();
        }
        else { //handle non UI thread throw uncaught exception
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    invokeLogActivity();
                }
            });
        }
    }

    private void invokeLogActivity() {

        // The FTP upload runs synchronously here, so the process exits only after the transfer has
        // finished or failed.
        sendLogFile();
        System.exit(1); // kill off the crashed app
    }

    private void sendLogFile()
    {
        String fullName = extractLogToFile();
        // A null name means the log file could not be written; nothing is uploaded, but
        // invokeLogActivity still exits the process.
        if (fullName == null)
        {
            return;
        }
        
        //handle log file processing here...
        FtpLogFile myStorage = new FtpLogFile();
        myStorage.logFtp();

    }

    /** FTP server (host and port) and account the crash log goes to; settable. */
    public static String ftpServerName = "ftp.host.example";
    public static int ftpServerPort = 21;
    public static String ftpUserName = "FTP_USER";
    public static String ftpUserPassword = "FTP_PASSWORD";

    /**
     * Inner class so it can read the outer mFile and mFileName set by extractLogToFile and can
     * write the upload result into mFtpStatus.
     */
    class FtpLogFile {
        protected void logFtp() {
            // Allowing everything in the thread policy lets this network I/O run on the main
            // thread, which is where invokeLogActivity calls it.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

            FTPClient mFtpClient = new FTPClient();
            try {
                mFtpClient.connect(ftpServerName, ftpServerPort);
                mFtpStatus = mFtpClient.login(ftpUserName, ftpUserPassword);
                // ASCII transfer mode, passive mode and the log directory are set only when the
                // reply after login is a positive completion; the store below is attempted either
                // way.
                if (FTPReply.isPositiveCompletion(mFtpClient.getReplyCode())) {
                    mFtpClient.setFileType(FTP.ASCII_FILE_TYPE);
                    mFtpClient.enterLocalPassiveMode();
                    mFtpClient.changeWorkingDirectory("/logs/eTrackECMLink");
                }

            } catch (IOException e) {
                e.printStackTrace();
            }

            FileInputStream srcFileStream = null;
            try {
                srcFileStream = new FileInputStream(mFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            try {
                // mFtpStatus is overwritten with the store result, replacing the login result
                // saved above.
                mFtpStatus = mFtpClient.storeFile(mFileName, srcFileStream);
                srcFileStream.close();
                mFtpClient.logout();
                mFtpClient.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private String extractLogToFile()
    {
        PackageManager manager = this.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo (this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e2) {
        }
        String model = android.os.Build.MODEL;
        // The manufacturer is prefixed unless the model already starts with it: with manufacturer
        // "Acme" and model "X1" the device line reads "Acme X1", while model "Acme X1" stays
        // unchanged.
        if (!model.startsWith(android.os.Build.MANUFACTURER))
            model = android.os.Build.MANUFACTURER + " " + model;

        // Make file name
        String path = Environment.getExternalStorageDirectory() + "/ETrackECMLink/";
        long  timeStamp = System.currentTimeMillis();
        // The name is the current time in milliseconds plus ".txt", so each crash writes a new
        // file instead of overwriting an old one.
        mFileName = timeStamp + ".txt";
        String fullName = path + mFileName;

        File file = new File(path);
        file.mkdirs();
        mFile = new File(fullName);

        FileWriter writer = null;

        InputStreamReader reader = null;
        try
        {
            // "-d" makes logcat dump its buffer and exit, so the read loop below reaches end of
            // stream. On SDK 15 and below, only the listed tags are kept at verbose and "*:s"
            // silences all the others; newer versions take the full log.
            String cmd = (Build.VERSION.SDK_INT <= 15) ? "logcat -d -v time MyApp:v dalvikvm:v System.err:v *:s" : "logcat -d -v time";
            Process process = Runtime.getRuntime().exec(cmd);
            reader = new InputStreamReader(process.getInputStream());

            writer = new FileWriter (mFile);
            writer.write ("Android version: " +  Build.VERSION.SDK_INT + "\n");
            writer.write ("Device: " + model + "\n");

            writer.write ("Device ID: " + AdapterUtilities.getETrackECMLinkApplication().gDeviceID + "\n");

            // info stays null if the package lookup failed, and then "(null)" is written in place
            // of the version code.
            writer.write ("App version: " + (info == null ? "(null)" : info.versionCode) + "\n");

            // Copies logcat output in chunks of up to 10000 chars until read returns -1 at end of
            // stream.
            char[] buffer = new char[10000];
            do
            {
                int n = reader.read (buffer, 0, buffer.length);
                if (n == -1)
                    break;
                writer.write (buffer, 0, n);
            } while (true);

            reader.close();
            writer.close();
        }
        catch (IOException e)
        {
            // On any I/O error, whichever streams were opened are closed, and their own close
            // errors are swallowed.
            if (writer != null)
                try {
                    writer.close();
                } catch (IOException e1) {
                }
            if (reader != null)
                try {
                    reader.close();
                } catch (IOException e1) {
                }

            // null the file name to flag don't send it
            fullName = null;
        }

        return fullName;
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
            packageVersion = "" + pInfo.versionCode + "." + pInfo.versionName;
        }
        return packageVersion;
    }
    public static String getActivityPackageName(Activity pActivity) {
        String myName = pActivity.getPackageName();
        // A null package name is turned into "", so callers never receive null.
        if (myName == null) {
            myName = "";
        }
        return myName;
    }

    @Override
    public void onTerminate(){
        super.onTerminate();
        // Closes the static database that getDatabase() hands out.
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

    public static boolean doUploadThreadCheck;

    /**
     * Runs on the main thread via handler. A finished Thread cannot be started again, so a dead
     * UploadThread is replaced by a new instance, and the check then schedules itself again for
     * one minute later.
     */
    private void checkUploadThread() {
        if (doUploadThreadCheck) {
            boolean myStart = !mUploadThread.isAlive();
            if (myStart) {
                Log.i(TAG,"checkUploadThread is launching UploadThread");
                mUploadThread = new UploadThread(this, "UploadThread");
                mUploadThread.start();
            }
            handler.postDelayed(new Runnable(){
                public void run(){
                    checkUploadThread();
                }
            }, 60000);		// wait a minute and then spawn another check
        }
    }

    public static boolean doUploadTelematicsCheck;

    /**
     * Same watchdog as checkUploadThread, but for the UploadTelematics thread, using
     * handlerTelematics and doUploadTelematicsCheck.
     */
    private void checkUploadTelematics() {
        if (doUploadTelematicsCheck) {
            boolean myStart = !mUploadTelematics.isAlive();
            if (myStart) {
                Log.i(TAG, "checkUploadTelematics is launching UploadTelematics thread");
                mUploadTelematics = new UploadTelematics(this, "UploadTelematics");
                mUploadTelematics.start();
            }
            handlerTelematics.postDelayed(new Runnable() {
                public void run() {
                    checkUploadTelematics();
                }
            }, 60000);        // wait a minute and then spawn another check
        }
    }
}
