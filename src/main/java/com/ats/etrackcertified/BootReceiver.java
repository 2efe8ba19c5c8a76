/*
 * Starts ECMLinkMainActivity in a new task each time this receiver gets a broadcast, without
 * checking the intent's action.
 */
package com.ats.etrackcertified;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.d("BootReceiver", "Entered");

        try
        {
            Intent myIntent = new Intent(context, ECMLinkMainActivity.class);
            // Flag needed to start an Activity from a non-Activity context
            myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // A failure to start the activity is only printed.
            context.startActivity(myIntent);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

    }
}
