package com.pt.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

/**
 * Service that hosts the tracker's BLE link (Uart); TrackerService binds and starts it.
 */
public class UartService extends Service {
    public static final String TAG = "PT";

    /**
     * Local binding only: clients in the same process get this service object itself.
     */
    public class LocalBinder extends Binder {
        public UartService getService() {
            return UartService.this;
        }
    }

    private final IBinder mBinder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "US: started");
        // START_STICKY lets the system restart the service after killing it, with a null intent.
        return START_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // The link is closed once no client is bound.
        TrackerService.getInstance().close();
        return super.onUnbind(intent);
    }
}
