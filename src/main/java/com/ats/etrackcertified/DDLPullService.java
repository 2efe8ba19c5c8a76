package com.ats.etrackcertified;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

// Subclass of IntentService
 
// An IntentService is simply a subclass
// of Service that adds a handler thread and
// a work queue
 
public class DDLPullService extends IntentService {
    
    /**
     * Only this action is handled by onHandleIntent; an intent with any other action is dropped
     * without work.
     */
    private static final String ACTION_LOGIN_DDL = "LoginDDL";

    // Instance of DriverDailyLog manager to handle thread
    private       DDLManager ddlManager = new DDLManager(this);
 
    public DDLPullService() {
        // This name will be used for identifying the background thread
        super("DDLPullService");
    }
 
    public static void startActionLoginDDL(Context context) {
        // Create the Intent to reference this class  
        Intent intent = new Intent(context, DDLPullService.class);
        // Set the action/tag for this intent
        intent.setAction(ACTION_LOGIN_DDL);
        // Start the service
        context.startService(intent);
    }
    
    @Override
    protected void onHandleIntent(Intent intent) {

        // IntentService may pass a null intent when the service is restarted, so a null intent
        // does nothing.
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_LOGIN_DDL.equals(action)) {
                handleActionLoginDDL();
            }
        }
    }
 
    /**
     * Runs on the IntentService worker thread, so the manager is started off the main thread.
     */
    private void handleActionLoginDDL() {

        // Start the DriverDailyLog Manager!
        ddlManager.Start("ALL");
    }
}
