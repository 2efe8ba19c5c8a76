/*
 * Runs as a started and bindable service that chooses an ECM adapter from the connection id stored
 * in the ATSControl table. Each onStartCommand launches a background task that polls that row
 * every 500 ms until it holds one of five recognized ids, compared case-insensitively. For "WVA",
 * the task also waits until a bound client has passed in the main activity through
 * setECMLinkMainActivity. onPostExecute then shows the id in a toast and creates the WVA or GPS
 * adapter at most once; the other three recognized ids start nothing here.
 */
package com.ats.etrackcertified;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.pelviza.wva.WVA;

public class ETrackECMLinkService extends Service {
    /**
     * volatile because the main thread writes it in setECMLinkMainActivity while the background
     * task polls it in doInBackground.
     */
    volatile ECMLinkMainActivity ecmlinkMainActivity;
    boolean mainActivitySetFromService;

    String LOG_TAG = "ETrackECMLinkService";
    private final IBinder myBinder = new myLocalBinder();
    private SQLiteDatabase myDB;
    String ECMConnectionID = "";
    private Context myServiceContext = this;
    private WirelessVehicleBusAdapter2 myWVBA;
    private GPSCertifiedDataAdapter myGFA = null;
    private String wva_ip = "w.x.y.z";
    private WVA wva = null;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The superclass result is only logged; START_STICKY asks the system to recreate the
        // service if it kills it.
        int myReturn = super.onStartCommand(intent, flags, startId);
        Log.d(LOG_TAG, "onStartCommand: " + String.valueOf(myReturn));

        // Start getting info from the ATS Control table in order to know what ECM adapter to run
        new readECMConnectionID().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        return Service.START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(LOG_TAG, "onCreate");

        // onCreate runs before any onStartCommand, so myDB is set before the polling task queries
        // it.
        ETrackECMLinkApplicationSurrogate eTrackMobileApplication = AdapterUtilities.getETrackECMLinkApplication();

        // Set up reference to Mobile Application for DB access
        myDB = eTrackMobileApplication.getDatabase();
    }

    private void LogNotifications(String Notification) {
        LogNotifications("D", Notification);
    }

    private void LogNotifications(String logType, String Notification) {
// set the logtype "D"=Debug, "I"=Information, "W"=Warning, "V"=Verbose; anything else logs as Verbose
        if (logType.compareToIgnoreCase("D") == 0) {
            Log.d(LOG_TAG, Notification);
        } else if (logType.compareToIgnoreCase("I") == 0) {
            Log.i(LOG_TAG, Notification);
        } else if (logType.compareToIgnoreCase("W") == 0) {
            Log.w(LOG_TAG, Notification);
        } else if (logType.compareToIgnoreCase("V") == 0) {
            Log.v(LOG_TAG, Notification);
        } else {
            Log.v(LOG_TAG, Notification);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return myBinder;
    }

    /**
     * Called by a client holding myLocalBinder, and this is what releases the WVA wait loop in
     * readECMConnectionID.
     */
    public void setECMLinkMainActivity (ECMLinkMainActivity pECMLinkMainActivity) {
        ecmlinkMainActivity = pECMLinkMainActivity;
        this.mainActivitySetFromService = true;
    }

    /**
     * Hands clients the service object itself, so the binder is usable only by clients in the same
     * process.
     */
    public class myLocalBinder extends Binder {
        ETrackECMLinkService getService() {
            // Return this instance of LocalService so clients can call public methods
            return ETrackECMLinkService.this;
        }
    }

    private class readECMConnectionID extends AsyncTask<Void,Void,String> {
        @Override
        protected String doInBackground(Void... params) {
            boolean myLoop = true;
            String returnString = "";

            while (myLoop) {
                // Each pass runs a fresh query and closes its cursor; a missing row or a NULL
                // column is treated as "".
                Cursor myCursor = myDB.rawQuery("SELECT ECMConnectionID FROM ATSControl where ATS='ATS'", null);

                if (myCursor.moveToFirst() && !myCursor.isNull(myCursor.getColumnIndex("ECMConnectionID"))) {
                    returnString = myCursor.getString(myCursor.getColumnIndex("ECMConnectionID"));
                } else {
                    returnString = "";
                }
                myCursor.close();

                // compareToIgnoreCase makes the match case-insensitive, so "wva" selects the same
                // branch as "WVA".
                if (returnString.compareToIgnoreCase("CyntrX") == 0) {
                    myLoop = false;
                } else if (returnString.compareToIgnoreCase("Generic/Valdelin") == 0) {
                    myLoop = false;
                } else if (returnString.compareToIgnoreCase("BlueFire") == 0) {
                    myLoop = false;
                } else if (returnString.compareToIgnoreCase("WVA") == 0) {
                    myLoop = false;
                } else if (returnString.compareToIgnoreCase("GPSCertifiedData") == 0) {
                    myLoop = false;
                } else {
                    myLoop = true;
                    try {
                        // Unrecognized or empty values wait 500 ms and query again, with no retry
                        // limit; an interrupt is only printed and the loop continues.
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            // wait until ecmlinkMainActivity is set before proceeding (it is set on the main thread)
            while (returnString.compareToIgnoreCase("WVA") == 0 && ecmlinkMainActivity == null) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return returnString;
        }

        @Override
        protected void onPostExecute(String returnString) {
            // Runs on the main thread, so the toast and the adapter setup happen there.
            ECMConnectionID = returnString;
            Toast.makeText(myServiceContext, "ECMConnection detected as '" + ECMConnectionID + "'", Toast.LENGTH_LONG).show();

            if (ECMConnectionID.compareToIgnoreCase("CyntrX") == 0) {
            } else if (ECMConnectionID.compareToIgnoreCase("BlueFire") == 0) {
            } else if (ECMConnectionID.compareToIgnoreCase("WVA") == 0 && myWVBA == null) {
                myWVBA = new WirelessVehicleBusAdapter2(ecmlinkMainActivity);
                myWVBA.connect();
            } else if (ECMConnectionID.compareToIgnoreCase("GPSCertifiedData") == 0 && myGFA == null) {
                myGFA = new GPSCertifiedDataAdapter();
                myGFA.setCallingContext(myServiceContext);
                // The GPS adapter is set to poll every 10 seconds before it is started.
                myGFA.setPollingFrequencySeconds(10);
                myGFA.Start();
            }
        }
    }
}
