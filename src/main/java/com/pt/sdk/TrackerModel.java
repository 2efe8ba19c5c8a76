/*
 * Holds tracker state kept apart from the BLE link, namely the device info and a developer-mode
 * flag, along with the broadcast action names used to report connection, firmware upload,
 * diagnostic dump and sync events. TrackerService creates an instance in its initialize methods
 * and reads or writes both fields through its own getters and setters, and
 * getTrackerEventsIntentFilter builds the filter a receiver registers with to hear these
 * broadcasts.
 */
package com.pt.sdk;

import android.content.IntentFilter;

import com.pt.ws.DeviceInfo;

/**
 * Stores Tracker data separately from the connectivity details.
 */
public class TrackerModel {

    public static final String TAG = "PT";

    /**
     * Largest payload, in bytes, of one BLE write over the UART link; a longer message has to be
     * split into pieces of at most this size.
     */
    public static final int BLE_NUS_MAX_DATA_LEN = 20;

    public static final String ACTION_GATT_CONNECTED =
            "com.pt.UART.ACTION_GATT_CONNECTED";

    public static final String ACTION_GATT_DISCONNECTED =
            "com.pt.UART.ACTION_GATT_DISCONNECTED";

    public static final String ACTION_GATT_SERVICES_DISCOVERED =
            "com.pt.UART.ACTION_GATT_SERVICES_DISCOVERED";

    public static final String ACTION_DATA_AVAILABLE =
            "com.pt.UART.ACTION_DATA_AVAILABLE";

    public static final String EXTRA_DATA =
            "com.pt.UART.EXTRA_DATA";

    public static final String DEVICE_DOES_NOT_SUPPORT_UART =
            "com.pt.UART.DEVICE_DOES_NOT_SUPPORT_UART";

    /* FUP (Firmware update / PT WS ) related */
    public static final String ACTION_UPLOAD_PROGRESS =
            "com.pt.FUP.ACTION_UPLOAD_PROGRESS";

    public static final String ACTION_UPLOAD_FAILED =
            "com.pt.FUP.ACTION_UPLOAD_FAILED";

    public static final String ACTION_UPLOAD_COMPLETED =
            "com.pt.FUP.ACTION_UPLOAD_COMPLETED";

    public static final String ACTION_UPGRADE_NOT_REQUIRED =
            "com.pt.FUP.ACTION_UPGRADE_NOT_REQUIRED";

    public static final String ACTION_DIAG_DUMP_COMPLETED =
            "com.pt.FUP.ACTION_DIAG_DUMP_COMPLETED";

    public static final String ACTION_DIAG_DUMP_FAILED =
            "com.pt.FUP.ACTION_DIAG_DUMP_FAILED";

    public static final String DEVICE_SYNC_OK =
            "com.pt.UART.DEVICE_SYNC_OK";

    public static final String DEVICE_SYNC_FAILURE =
            "com.pt.UART.DEVICE_SYNC_FAIL";

    /**
     * Changed through TrackerService.setDevMode and read through TrackerService.isDevMode; a new
     * model starts with it false.
     */
    protected boolean mDevMode = false;

    /* Holds Device Info */
    public DeviceInfo mDevInfo = null;

    /**
     * Package-private, so only code in com.pt.sdk can create a model.
     */
    TrackerModel() {}

    /**
     * Intent Filters for various events
     * @return filter
     */
    protected static IntentFilter getTrackerEventsIntentFilter() {
        // Adds twelve actions; ACTION_DATA_AVAILABLE is not among them, so a receiver registered
        // with this filter gets no data broadcasts, and EXTRA_DATA is an extra key rather than an
        // action.
        IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction(ACTION_GATT_CONNECTED);
        intentFilter.addAction(ACTION_GATT_DISCONNECTED);
        intentFilter.addAction(ACTION_GATT_SERVICES_DISCOVERED);
        intentFilter.addAction(DEVICE_DOES_NOT_SUPPORT_UART);
        intentFilter.addAction(ACTION_UPLOAD_PROGRESS);
        intentFilter.addAction(ACTION_UPLOAD_FAILED);
        intentFilter.addAction(ACTION_UPLOAD_COMPLETED);
        intentFilter.addAction(ACTION_UPGRADE_NOT_REQUIRED);
        intentFilter.addAction(DEVICE_SYNC_OK);
        intentFilter.addAction(DEVICE_SYNC_FAILURE);
        intentFilter.addAction(ACTION_DIAG_DUMP_COMPLETED);
        intentFilter.addAction(ACTION_DIAG_DUMP_FAILED);

        return intentFilter;
    }
}
