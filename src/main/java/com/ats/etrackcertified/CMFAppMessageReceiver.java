/*
 * Receives broadcasts carrying a CMF message. When an application message of type 131 arrives, it
 * reads a VIN from the payload and records it on the shared data handler and device adapter passed
 * to the constructor.
 */
package com.ats.etrackcertified;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.util.Log;

import com.ats.etrackcertified.directconnect.SQLiteDBS;
import com.valdelin.mdt.cmfapi.CmfAppMsg;
import com.valdelin.mdt.cmfapi.CmfLmuStatus;

public class CMFAppMessageReceiver  extends BroadcastReceiver {

    private AdapterDataHandler adapterDataHandler;
    private BaseCMFDeviceAdapter baseCMFDeviceAdapter;
    private Activity activity;

    private static final String TAG = "CMFAppMessageReceiver";

    public CMFAppMessageReceiver(AdapterDataHandler adapterDataHandler, BaseCMFDeviceAdapter baseCMFDeviceAdapter) {
        this.adapterDataHandler = adapterDataHandler;
        this.baseCMFDeviceAdapter = baseCMFDeviceAdapter;
    }

    private CmfAppMsg msg;
    private CmfLmuStatus status;


    /**
     * Stores the VIN without its first four characters: "ABCD1234" becomes "1234", and a string of
     * four or fewer characters becomes "". It then marks the VIN as complete and sets the start
     * time to the current UTC time string from SQLiteDBS.
     */
    public void setVinAdapterDataHandler(String vin) {

        // set VIN
        adapterDataHandler.setDataVIN(vin.substring(Math.min(4, vin.length())));

        baseCMFDeviceAdapter.setVinCompleted(true);
        baseCMFDeviceAdapter.setStartUTC(SQLiteDBS.GetCurrentUTCdatetimeAsString());

    }

    @Override
    public void onReceive(Context context, Intent intent) {

            // retrieve the msg or status from the intent data
            Parcelable parcelable = intent.getParcelableExtra("com.valdelin.mdt.cmf.extra.DATA_NAME");

            Log.d(TAG, "Intent Detected!!");
            // if null is returned the Intent did not have the expected data
            if (parcelable != null) {
                if (parcelable instanceof CmfAppMsg) {
                    msg = (CmfAppMsg) parcelable;
                    String logStr = new String("Received Application Message Type: "
                            + msg.getType() + "\n");
                    byte[] payload = msg.getData();
                    logStr += "Payload Length: " + payload.length + "\n";
                    Log.i(TAG, "Payload Length: " + payload.length + "\n");

                    // Only type 131 is acted on; other types only log their payload length.
                    switch (msg.getType()) {
                        // vehicle ID report
                        case 131:
                            logStr += "Received Vehicle ID Report:\n";
                            Log.i(TAG, "Received Vehicle ID Report:\n");

                            // payload is a null-terminated string
                            setVinAdapterDataHandler(new String(payload).split("\0", -1)[0]);
                            break;

                    }
                }
            }


    }
}
