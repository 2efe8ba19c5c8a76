package com.ats.etrackcertified;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;
import com.ats.etrackcertified.dao.ETrackCertifiedSharedPreferences;
import com.ats.etrackcertified.directconnect.JsonDD;
import com.ats.etrackcertified.directconnect.SQLiteDBD;
import com.ats.etrackcertified.directconnect.SQLiteDBS;
import com.ats.etrackcertified.util.ETrackECMLinkConstants;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;
import org.json.JSONObject;

/**
 * Screen that reads the ECM connection ID from the ATSControl table, applies the odometer rules
 * and starts the matching certified timer or service.
 */
public class ECMLinkMainActivity extends Activity {
    private SQLiteDatabase myDB;
    private boolean runAsService = false;
    private Context myMainContext = this;
    public String ECMConnectionID = "";
    public TextView tvTest;
    protected String lastOnPauseDateTimeUTC = SQLiteDBS.GetCurrentUTCdatetimeAsString();
    public boolean outOfVehicleSelected = false;
    public boolean isActivityVisible = false;
    public boolean confirmExistingOdometerEntry = false;
    private ETrackCertifiedSharedPreferences eTrackMobileSharedPreferences = ETrackCertifiedSharedPreferences.getInstance(this);
    public boolean requiresOdometer = false;
    private Timer myPurgeHosDataTimer;
    private boolean myLoop;
    /**
     * Connection IDs served by the PL2303 serial adapter. For these, a certified timer starts only
     * once the PL2303 serial port reports connected.
     */
    public static final String[] Adapter_VALDELIN_PL2303_J1939_Allowed_ECMConnectionIDs = {"VALDELIN PL2303 J1939", "VALDELIN PL2303 J1708"};
    public static final String[] Adapter_VALDELIN_PL2303_OBDII_Allowed_ECMConnectionIDs = {"VALDELIN PL2303 OBDII"};
    static boolean isServiceStarted = true;

    /**
     * Fetches the last ELD transaction number for this device from the server and stores it in
     * ATSControl. Any failure ends in a dialog that finishes the activity.
     */
    private class GetLastELDTransFromServer extends AsyncTask<Void, Void, ArrayList<String>> {
        private static final String CLASS_TAG = "GetLastELDTransFromServer";

        @Override
        protected ArrayList<String> doInBackground(Void... params) {
            Log.i("ASYNC_TASK", "GetLastELDTransFromServer.doInBackground fired: ");
            AdapterUtilities.getETrackECMLinkApplication();
            String deviceID = ETrackECMLinkApplicationSurrogate.gDeviceID;
            String endPoint = "Get_LastELDTransNumber";
            ArrayList<String> parameterArrayList = new ArrayList<>();
            parameterArrayList.add(endPoint);
            parameterArrayList.add(deviceID);
            String url = HttpUtilities.BuildRestURL(parameterArrayList);
            Log.i("ASYNC_TASK", "GetLastELDTransFromServer URL:" + url);
            ArrayList<String> returningList = new ArrayList<>();
            returningList = HttpUtilities.AsynchDoInBackgroundUrl(url, getBaseContext());
            return returningList;
        }
        @Override
        protected void onPostExecute(ArrayList<String> pReturn) {
            Log.i("ASYNC_TASK", "GetLastELDTransFromServer.onPostExecute fired: ");
            Thread.currentThread().setName(CLASS_TAG);
            // The list is read as [HTTP error text, REST body]. An empty first entry means the
            // HTTP call succeeded.
            String myHttpReturn = pReturn.get(0);
            String myRestReturn = pReturn.get(1);
            String myErrorMessage = "";
            String myErrorText1 = getString(R.string.GLOBAL_Occurred_Error) + " " + System.getProperty("line.separator");
            String myErrorText2 = System.getProperty("line.separator") + getString(R.string.GLOBAL_RestartApp_Warning);
            boolean myError = true;
            if (myHttpReturn.length() == 0) {
                try {
                    JSONObject myJO = new JSONObject(myRestReturn);
                    String returnMsg = JsonDD.getReturnMsg(myJO);
                    // A return message of "." is the only reply treated as success. Any other
                    // message is translated and shown as an error.
                    if (returnMsg.equals(".")) {
                        String mySQL = "UPDATE ATSControl  SET LastELDTransNumber = ? WHERE ATS = 'ATS';";
                        myDB.beginTransaction();
                        myDB.execSQL(mySQL, new Object[]{myJO.getString("LastELDTransNumber")});
                        // The transaction commits only when execSQL does not throw. If it throws,
                        // endTransaction is never reached and the catch below shows the error.
                        myDB.setTransactionSuccessful();
                        myDB.endTransaction();
                        myError = false;
                        AdapterUtilities.getETrackECMLinkApplication();
                        ETrackECMLinkApplicationSurrogate.gLastELDTransNumberIsRequired = false;
                        Toast.makeText(ECMLinkMainActivity.this, getString(R.string.GLOBAL_Updated) + " LastELDTransNumber = " + myJO.getString("LastELDTransNumber"), Toast.LENGTH_LONG).show();
                        // The next step runs only after the transaction number is saved, so the
                        // service or connection-ID polling never starts without it.
                        if (runAsService){
                            StartTheService();
                        } else {
                            new readECMConnectionID().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    } else {
                        returnMsg = translateReturnMessage(ECMLinkMainActivity.this, returnMsg);
                        myErrorMessage = myErrorText1 + returnMsg + myErrorText2;
                    }

                } catch (Exception e) {
                    myErrorMessage = myErrorText1 + getString(R.string.GLOBAL_Exception) + " " + e.getMessage() + myErrorText2;
                }
            } else {
                myErrorMessage = myErrorText1 + "HTTP: " + myHttpReturn + myErrorText2;
            }
            if (myError) {
                AlertDialog myDialog = new AlertDialog.Builder(ECMLinkMainActivity.this).create();
                myDialog.setMessage(myErrorMessage);
                myDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ECMLinkMainActivity.this.finish();
                    }
                });
                myDialog.show();
            }
        }
    }
    /**
     * Polls ATSControl every 10 seconds until the stored ECMConnectionID passes
     * validateECMConnectionID, then returns it. Any exception ends the loop and returns "".
     */
    private class readECMConnectionID extends AsyncTask<Void, Void, String> {
        private static final String CLASS_TAG = "readECMConnectionID";

        @Override
        protected String doInBackground(Void... params) {
            Log.i("ASYNC_TASK", "readECMConnectionID.doInBackground fired:");
            Thread.currentThread().setName(CLASS_TAG);
            String returnString = "";
            String mySQL = SQLiteDBD.SQLITE_TABLE_ATS_CONTROL_READ_RECORD;
            boolean myLoop = true;
            Cursor myCursor = null;
            // Threshold in seconds for the elapsed-time check: 180 for the first window, then 20
            // after each time it is reached.
            int currentWaitDisplay = 180;
            boolean firstTime = true;
            try {
                String dateTimeLast = SQLiteDBS.GetCurrentUTCdatetimeAsString();
                while (myLoop){
                    myCursor = myDB.rawQuery(mySQL, null);
                    myCursor.moveToFirst();
                    returnString = myCursor.getString(myCursor.getColumnIndex("ECMConnectionID"));
                    myCursor.close();
                    if (validateECMConnectionID(returnString)) {
                        myLoop = false;
                    } else {
                        if (firstTime) {
                            // This checks the field ECMConnectionID, not the value just read from
                            // the table, so on the first pass it tests whatever the activity
                            // already held.
                            if (validateAdapterECMConnectionID(ECMConnectionID, Adapter_VALDELIN_PL2303_J1939_Allowed_ECMConnectionIDs) ||
                                validateAdapterECMConnectionID(ECMConnectionID, Adapter_VALDELIN_PL2303_OBDII_Allowed_ECMConnectionIDs)) {
                                AdapterUtilities.getETrackECMLinkApplication();
                                if (ETrackECMLinkApplicationSurrogate.getETrackMobileSharedPreferences().getPL2303SerialPortConnected()) {
                                    startCertifiedTimer();
                                }
                            } else {
                                startCertifiedTimer();
                            }
                            firstTime = false;
                        }
                        myLoop = true;
                        try{
                            String dateTimeCurrent = SQLiteDBS.GetCurrentUTCdatetimeAsString();
                            // The window restarts at the last pause time if that is later, so time
                            // spent paused does not count toward the threshold.
                            if (dateTimeLast.compareTo(lastOnPauseDateTimeUTC) < 0){ dateTimeLast = lastOnPauseDateTimeUTC;}
                            if (Math.abs(SQLiteDBS.DateDiffFromStrings(dateTimeLast, dateTimeCurrent, TimeUnit.SECONDS)) >= currentWaitDisplay){
                                dateTimeLast = dateTimeCurrent;
                                currentWaitDisplay = 20;
                            }
                            // Fixed 10 second poll interval; an interrupt is logged and polling
                            // continues.
                            Thread.sleep(10000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                returnString = "";
            }
            if (myCursor != null && !myCursor.isClosed())  {
                myCursor.close();
            }
            return returnString;
        }
        @Override
        protected void onPostExecute(String returnString) {
            Log.i("ASYNC_TASK", "readECMConnectionID.onPostExecute fired: " + returnString);
            int myOdometerSet = 0;
            double myOdometerValue = 0.0;
            ECMConnectionID = returnString;
            AdapterUtilities.getETrackECMLinkApplication();
            ETrackECMLinkApplicationSurrogate.ECMConnectionId = ECMConnectionID;
            Toast.makeText(myMainContext, getString(R.string.GLOBAL_ECMConnection_Detected) + "'" + ECMConnectionID + "'", Toast.LENGTH_LONG).show();
            tvTest.setText(ECMConnectionID + " " + getString(R.string.GLOBAL_ECMConnectionID_Selected));
            ATSControlRecord atsControlRecord = new ATSControlRecord();
            if (atsControlRecord.ReadRecord(myDB)){
                myOdometerSet = atsControlRecord.getOdometerSet();
                myOdometerValue = atsControlRecord.getOdometer();
                // The expression is x * 100.0 / 100.0, which equals x, so this rounds to a whole
                // number (e.g. 1234.56 gives 1235.0).
                myOdometerValue = Math.round(myOdometerValue * 100.0 / 100.0);
                Log.d("ECMLinkMainActivity", "myOdometerSet from ATSControl = " + myOdometerSet );
            }
            // An odometer is required when the ID is in the OdometerSet list or when ATSControl
            // already has a nonzero OdometerSet.
            requiresOdometer = (validateAdapterECMConnectionID(ECMConnectionID, ETrackECMLinkConstants.ECMConnectionIDs_Requiring_OdometerSet)) || (myOdometerSet != 0);
            if (requiresOdometer) {
                // Boolean.valueOf accepts only the text "true", and String.valueOf of an int is
                // never "true", so this is always false. The confirm branch or the timer branch
                // runs instead.
                boolean requiresOdometerStartEntry = Boolean.valueOf(String.valueOf(myOdometerSet));
                boolean requiresOdometerConfirmEntry = false;
                if (!requiresOdometerStartEntry) { requiresOdometerConfirmEntry = true;}
                if (requiresOdometerStartEntry) {
                    odometerEntryEnabled(getString(R.string.Main2_tvBaseOdometerLabel_Text), String.valueOf((int)myOdometerValue));
                } else if ((requiresOdometerConfirmEntry) && (confirmExistingOdometerEntry)) {
                    odometerEntryEnabled(getString(R.string.ECMLinkMainActivity_Confirm_Odometer), String.valueOf((int)myOdometerValue));
                    confirmExistingOdometerEntry = false;
                    eTrackMobileSharedPreferences.setConfirmExistingOdometerEntry(false);
                } else {
                    HandleConnectionIDs();
                    if ((validateAdapterECMConnectionID(ECMConnectionID, Adapter_VALDELIN_PL2303_J1939_Allowed_ECMConnectionIDs)) ||
                        (validateAdapterECMConnectionID(ECMConnectionID, Adapter_VALDELIN_PL2303_OBDII_Allowed_ECMConnectionIDs))) {
                        AdapterUtilities.getETrackECMLinkApplication();
                        if (ETrackECMLinkApplicationSurrogate.getETrackMobileSharedPreferences().getPL2303SerialPortConnected()) {
                            startCertifiedTimer();
                        }
                    } else {
                        startCertifiedTimer();
                    }
                }
            } else {
                confirmExistingOdometerEntry = false;
                HandleConnectionIDs();
                if ((validateAdapterECMConnectionID(ECMConnectionID, Adapter_VALDELIN_PL2303_J1939_Allowed_ECMConnectionIDs)) ||
                    (validateAdapterECMConnectionID(ECMConnectionID, Adapter_VALDELIN_PL2303_OBDII_Allowed_ECMConnectionIDs))) {
                    AdapterUtilities.getETrackECMLinkApplication();
                    if (ETrackECMLinkApplicationSurrogate.getETrackMobileSharedPreferences().getPL2303SerialPortConnected()) {
                        startCertifiedTimer();
                    }
                } else {
                    // "Manual Log" is compared ignoring case and gets its own timer. Every other
                    // non-PL2303 ID gets the standard certified timer.
                    if (ECMConnectionID.equalsIgnoreCase("Manual Log")) {
                        startManualLogCertifiedTimer();
                    } else {
                        startCertifiedTimer();
                    }
                }
            }
        }
    }
    /**
     * Runs only on its schedule. While out of vehicle is not selected, the current visibility is
     * read into a local that nothing uses.
     */
    private class StayAliveTimerTask extends TimerTask {
        @Override
        public void run() {
            try {
                if (!outOfVehicleSelected) {
                    boolean currentActivityVisibleStatus = isActivityVisible;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
    /**
     * Purges old HOS, telematics and REST call log data, then schedules itself again one hour
     * later on a new Timer.
     */
    private class PurgeHosTimerTask extends TimerTask {
        @Override
        public void run() {
            try {
                PurgeOldHOSData();
                PurgeTelematicsHistory();
                PurgeOldRestCallLogData();
                // The previous timer is cancelled before a new one replaces it, so only one purge
                // chain stays active. The new timer is scheduled even if a purge throws.
                if (myPurgeHosDataTimer != null) {
                    myPurgeHosDataTimer.cancel();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            myPurgeHosDataTimer = new Timer();
            myPurgeHosDataTimer.schedule(new PurgeHosTimerTask(), 60*60*1000);    //  60 * 60 * 1000 = 1 hour
        }
    }
    /**
     * Uploads the DirectConnectDB database file by FTP as "<deviceID>_<millis>.db". There is no
     * onPostExecute and the result is ignored.
     */
    private class FtpLogFile extends AsyncTask<Void, Void, Void> {
        private static final String CLASS_TAG = "FtpLogFile";
        private boolean mFtpStatus;

        @Override
        protected Void doInBackground(Void... params) {
            Log.i("ASYNC_TASK", "FtpLogFile.doInBackground fired: No onPostExecute needed!");
            Thread.currentThread().setName("FtpSendDB");

            FTPClient mFtpClient = new FTPClient();
            try {
                mFtpClient.connect("ftp.uploads.example", 21);
                mFtpStatus = mFtpClient.login("FTP_USER", "FTP_PASSWORD");
                // Binary mode keeps the SQLite file byte for byte; passive mode is set before the
                // transfer. Both happen only after a positive reply.
                if (FTPReply.isPositiveCompletion(mFtpClient.getReplyCode())){  //  FTP Connected
                    mFtpClient.setFileType(FTP.BINARY_FILE_TYPE);
                    mFtpClient.enterLocalPassiveMode();
                    mFtpClient.changeWorkingDirectory("/logs/eTrackECMLink/db");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            FileInputStream srcFileStream = null;
            try {
                final File database = getDatabasePath("DirectConnectDB");
                srcFileStream = new FileInputStream(database);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            try {
                long timestamp = System.currentTimeMillis();
                AdapterUtilities.getETrackECMLinkApplication();
                String mFileName = ETrackECMLinkApplicationSurrogate.gDeviceID + "_" + timestamp + ".db";
                mFtpStatus = mFtpClient.storeFile(mFileName, srcFileStream);
                // If the file could not be opened, srcFileStream is null here. The resulting
                // exception is not an IOException, so it escapes this catch.
                srcFileStream.close();
                mFtpClient.logout();
                mFtpClient.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }
    /**
     * Restarts the PL2303 USB service: it is stopped in onPreExecute, there is a 1.5 second pause
     * in the background, and it is started again in onPostExecute.
     */
    private static class RestartPL2303Task extends AsyncTask<Void, Void, ArrayList<String>> {
        private static final String CLASS_TAG = "RestartPL2303Task";

        @Override
        protected ArrayList<String> doInBackground(Void... params) {
            Log.i("ASYNC_TASK", "RestartPL2303Task.doInBackground fired: ");
            try {
                Thread.sleep(1500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.i("ASYNC_TASK", "RestartPL2303Task.onPreExecute fired: ");
            try{
                UsbServicePL2303.disableRestartUSBButton();
                Toast.makeText(ECMLinkMainActivity.getMainActivity(), "Re-starting USB", Toast.LENGTH_SHORT).show();
                // The cached USB device is cleared before the stop, so the restarted service
                // begins without it.
                ETrackCertifiedApplication.usbDevice = null;
                Intent startIntent = new Intent(ECMLinkMainActivity.getMainActivity(), UsbServicePL2303.class);
                ECMLinkMainActivity.getMainActivity().stopService(startIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(ArrayList<String> pReturn) {
            super.onPostExecute(pReturn);
            Log.i("ASYNC_TASK", "RestartPL2303Task.onPostExecute fired: ");
            try {
                // The application keeps only a weak reference to the activity, so holding it does
                // not stop the activity from being collected.
                ETrackCertifiedApplication.usbECMLinkMainActivity = new WeakReference<>(ECMLinkMainActivity.getMainActivity());
                ETrackCertifiedApplication.usbInitialCheck = true;
                ETrackCertifiedApplication.useSerial = true;
                Intent startIntent = new Intent(ECMLinkMainActivity.getMainActivity(), UsbServicePL2303.class);
                ECMLinkMainActivity.getMainActivity().startService(startIntent);
                isServiceStarted = true;
                ATSControlRecord atsControl = new ATSControlRecord(ECMLinkMainActivity.getMainActivity().myDB);
                atsControl.ReadRecord(ECMLinkMainActivity.getMainActivity().myDB);
                // If OdometerSet is 1, the odometer prompt is shown again after the restart. The
                // stored value is used as the default, and 0 becomes an empty field.
                if (atsControl.getOdometerSet() == 1) {
                    ECMLinkMainActivity.getMainActivity().WriteECM_Restart("btnSetOdometer");
                    ECMLinkMainActivity.getMainActivity().setElementsOnAlerts("RetrieveOdometerSet", false);
                    ATSControlRecord atsControlRecord = new ATSControlRecord(ECMLinkMainActivity.getMainActivity().myDB);
                    atsControlRecord.ReadRecord(ECMLinkMainActivity.getMainActivity().myDB);
                    double atsOdometer = atsControlRecord.getOdometer();
                    // The expression is x * 100.0 / 100.0, which equals x, so this rounds to a
                    // whole number (e.g. 5000.4 gives 5000).
                    int roundedOdometer = (int)Math.round(atsOdometer * 100.0 / 100.0);
                    String editValue = "";
                    if (roundedOdometer != 0){
                        editValue = String.valueOf(roundedOdometer);
                    }
                    ECMLinkMainActivity.getMainActivity().setOdometerConfirmValue(editValue);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
