/*
 * Adapter for devices found through the single name prefix "GENX_", which is set on
 * findDevicePrefix rather than through a prefix list. It takes its handler from the caller instead
 * of the activity's shared one. Start initializes the location service and then starts a
 * BluetoothReadThreadGenx with this adapter, the handler and the activity's current
 * ECMConnectionID. Stop disconnects the location service and interrupts that thread.
 */
package com.ats.etrackcertified;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.util.Log;

/*
	Types of devices supported:
	-	Genx

 */

public class BluetoothAdapterGenx extends BaseBlueToothDeviceAdapter {

    private static final String LOG_TAG = "BluetoothAdapterGenX";
    private static final String ADAPTER_PROCESSING_TAG = "Adapter Processing:";

    protected ECMLinkMainActivity ecmlinkMainActivity;
    protected BluetoothReadThreadGenx inputThread;
    protected Context callingContext;
    protected Handler mainHandler;
    protected SQLiteDatabase dataBase;
    protected Context baseContext;

    public BluetoothAdapterGenx(ECMLinkMainActivity pECMLinkMainActivity, SQLiteDatabase pDataBase, Handler pHandler) {
        super();
        Log.i(LOG_TAG, ADAPTER_PROCESSING_TAG + "Constructor entered");

        ecmlinkMainActivity = pECMLinkMainActivity;
        callingContext = pECMLinkMainActivity;
        // Whatever Handler the caller passes is forwarded unchanged to the read thread in Start;
        // the constructor does not check it for null.
        mainHandler = pHandler;
        dataBase = pDataBase;
        findDevicePrefix = "GENX_";
        baseContext = pECMLinkMainActivity.getBaseContext();
        Log.i(LOG_TAG, ADAPTER_PROCESSING_TAG + "Constructor exiting");

    }

    public void Start() {
        try {
            Log.d(LOG_TAG, ADAPTER_PROCESSING_TAG + " Initialize the LocationService");
            super.LocationServiceInitialize(ecmlinkMainActivity);
            Log.d(LOG_TAG, ADAPTER_PROCESSING_TAG + " LocationService Initialized");
            Log.d(LOG_TAG, ADAPTER_PROCESSING_TAG + " Instantiating Thread");

            // ECMConnectionID is read from the activity at each Start, so a restart picks up the
            // value current at that moment.
            inputThread = new BluetoothReadThreadGenx(this, mainHandler, ecmlinkMainActivity.ECMConnectionID);
            Log.d(LOG_TAG, ADAPTER_PROCESSING_TAG + " Starting Thread");
            inputThread.start();
            Log.d(LOG_TAG, ADAPTER_PROCESSING_TAG + " Thread has been started");

        } catch (Exception e) {
            // getMessage can be null, in which case the log line ends in "null"; the exception is
            // then printed and swallowed.
            Log.d(LOG_TAG, ADAPTER_PROCESSING_TAG + " 'Start Exception Catch: " + e.getMessage());
            e.printStackTrace();
        }
    }

    public void Stop() {
        Log.d(LOG_TAG, ADAPTER_PROCESSING_TAG + " Disconnect the LocationService");
        super.LocationServiceDisconnect();
        Log.d(LOG_TAG, ADAPTER_PROCESSING_TAG + " LocationService disconnected");
        Log.d(LOG_TAG, ADAPTER_PROCESSING_TAG + " Interrupt any thread");

        if (inputThread != null) {
            Log.d(LOG_TAG, ADAPTER_PROCESSING_TAG + " Interrupt the thread");
            inputThread.interrupt();
            Log.d(LOG_TAG, ADAPTER_PROCESSING_TAG + " Thread interrupted");
        }
    }

}
