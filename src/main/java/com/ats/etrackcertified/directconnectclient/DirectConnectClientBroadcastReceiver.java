/*
 * Dispatches three broadcast actions named by DirectConnectClientManager. A new-feed broadcast
 * starts the service that reads the next feed. A moving-without-login or VIN-mismatch broadcast
 * opens AlertDisplayActivity with the action string passed in the "ActionCode" extra.
 */
package com.ats.etrackcertified.directconnectclient;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ats.etrackcertified.AlertDisplayActivity;

public class DirectConnectClientBroadcastReceiver extends BroadcastReceiver {

	public DirectConnectClientBroadcastReceiver() {
	}

	@Override
	public void onReceive(Context pContext, Intent pIntent) {
		// Actions are matched case-insensitively, and an action matching none of the three
		// branches is ignored.
		if (pIntent.getAction().equalsIgnoreCase(DirectConnectClientManager.DirectConnectIntentFilterActionNewFeed))
		{
			Intent myIntent = new Intent(pContext, DirectConnectClientReadNextFeedIntentService.class);
			pContext.startService(myIntent);
		}
		else if (pIntent.getAction().equalsIgnoreCase(DirectConnectClientManager.DirectConnectIntentFilterActionMovingNoLoginEvent))
		{
			Intent myIntent = new Intent(pContext, AlertDisplayActivity.class);
			myIntent.putExtra("ActionCode", DirectConnectClientManager.DirectConnectIntentFilterActionMovingNoLoginEvent);
			// The receiver's context is not an activity, so starting an activity from it needs
			// FLAG_ACTIVITY_NEW_TASK.
			myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			pContext.startActivity(myIntent);
		}else if (pIntent.getAction().equalsIgnoreCase(DirectConnectClientManager.DirectConnectIntentFilterActionVINMismatchEvent))
		{
			Intent myIntent = new Intent(pContext, AlertDisplayActivity.class);
			myIntent.putExtra("ActionCode", DirectConnectClientManager.DirectConnectIntentFilterActionVINMismatchEvent);
			myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			pContext.startActivity(myIntent);
		}
	}


}
