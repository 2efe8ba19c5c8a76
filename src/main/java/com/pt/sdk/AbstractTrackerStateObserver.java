package com.pt.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

abstract public class AbstractTrackerStateObserver extends BroadcastReceiver {

    /**
     * The intent received by this broadcast receiver is analyzed, and the relevant callbacks are
     * called accordingly.  Methods are not called for irrelevant intents.
     *
     * @param context The context.
     * @param intent  The intent.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        // Action strings are compared exactly; any action not listed here is ignored without a
        // callback, so a new broadcast needs a branch here and an entry in the registration
        // filter.
        if (action.equals("com.pt.UART.ACTION_GATT_CONNECTED")) {
            onConnected();
        } else if (action.equals("com.pt.UART.ACTION_GATT_DISCONNECTED")) {
            onDisconnected();
        } else if (action.equals("com.pt.UART.ACTION_GATT_SERVICES_DISCOVERED")) {
            onDiscovered();
        } else if (action.equals("com.pt.UART.DEVICE_DOES_NOT_SUPPORT_UART")) {
            // When the extra is absent the error code defaults to 9; the upgrade and dump failure
            // branches default to -8 instead.
            Integer code = intent.getIntExtra("errorCode", 9);
            String cause = intent.getStringExtra("errorCause");
            onError(new TSError(code, cause));
        } else if (action.equals("com.pt.FUP.ACTION_UPLOAD_PROGRESS")) {
            // A missing progress extra is reported as 0 rather than skipped.
            Integer progress = intent.getIntExtra("progress", 0);
            onFwUpgradeProgress(progress);
        } else if (action.equals("com.pt.FUP.ACTION_UPLOAD_COMPLETED")) {
            onFwUpgradeCompleted();
        } else if (action.equals("com.pt.FUP.ACTION_UPLOAD_FAILED")) {
            Integer code = intent.getIntExtra("errorCode", -8);
            String cause = intent.getStringExtra("errorCause");
            onFwUpgradeFailed(new TSError(code, cause));
        } else if (action.equals("com.pt.UART.DEVICE_SYNC_OK")) {
            onSynced();
        } else if (action.equals("com.pt.UART.DEVICE_SYNC_FAIL")) {
            // Sync failure carries no code or cause, so the default error is passed to onError.
            onError(new TSError());
        } else if (action.equals("com.pt.FUP.ACTION_UPGRADE_NOT_REQUIRED")) {
            onFwUptodate();
        } else if (action.equals("com.pt.FUP.ACTION_DIAG_DUMP_COMPLETED")) {
            // The file name may be null if the sender omitted the extra.
            onDiagsDump(intent.getStringExtra("filename"));
        } else if (action.equals("com.pt.FUP.ACTION_DIAG_DUMP_FAILED")) {
            Integer code = intent.getIntExtra("errorCode", -8);
            String cause = intent.getStringExtra("errorCause");
            onDiagsDumpFailed(new TSError(code, cause));
        }
    }

    /**
     * Registers the current instance with the system, asking to be notified of events with the
     * calling context.
     *
     * @param context The context for registration.
     */
    public void register(Context context) {
        // Only the actions in the tracker events filter reach onReceive; local broadcasts stay
        // inside this app's process.
        LocalBroadcastManager.getInstance(context).registerReceiver(this,
                TrackerModel.getTrackerEventsIntentFilter());
    }

    /**
     * Un-registers the current instance, so it is no longer notified of events.
     *
     * @param context The context used for registration.
     */
    public void unregister(Context context) {
        // Must be given a context for the same application as register; LocalBroadcastManager is
        // per-application.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
    }

    /**
     * Callback upon connection with tracker.
     */
    public abstract void onConnected();


    /**
     * Callback upon disconnection with tracker.
     */
    public abstract void onDisconnected();


    /**
     * Callback upon service discovery.
     */
    public abstract void onDiscovered();


    /**
     * Callback upon receiving an error from the object.
     * @param error The error.
     */
    public abstract void onError(TSError error);

    /**
     * Callback when no firmware upgrade is required.
     */
    public abstract void onFwUptodate();

    /**
     * Callback upon device synchronization.
     */
    public abstract void onSynced();

    /**
     * Callback upon firmware upgrade progress.
     * @param progress Progress of upgrade.
     */
    public abstract void onFwUpgradeProgress(Integer progress);

    /**
     * Callback upon successful firmware upgrade.
     */
    public abstract void onFwUpgradeCompleted();

    /**
     * Callback upon firmware upgrade failure.
     */
    public abstract void onFwUpgradeFailed(TSError ec);


    /**
     * Optional callback with an empty default, so subclasses that ignore diagnostics need not
     * override it.
     */
    public void onDiagsDump(String dfn) {
    }

    /**
     * Optional failure callback with an empty default body.
     */
    public void onDiagsDumpFailed(TSError ec) {
    }


}
