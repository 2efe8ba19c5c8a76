/*
 * Holds the string constants that both sides of the direct-connect feed agree on, and builds a
 * receiver filter from them. Every member is static and none is final, so a value reassigned at
 * start, such as AUTHORITY, is the one later readers and GetBroadcastReceiverIntentFilterAll see.
 */
package com.ats.etrackcertified.directconnectcommon;

import android.content.IntentFilter;

/**
 * What the ECM link side (content provider, adapters) and the client side (DirectConnectClientManager and
 * its receiver) share: the provider's authority and the broadcast actions of the feed.
 */
public class DirectConnectCommon {

    // Set at start from the applicationId (ETrackECMLinkApplicationSurrogate, the provider).
    public static String AUTHORITY = "com.ats.etrackcertified.directconnect.DirectConnectMessageContentProvider";

    /**
     * Each action names one kind of feed broadcast. A sender's Intent must carry exactly this
     * string for a receiver registered with the filter below to get it.
     */
    public static String DirectConnectIntentFilterActionNewFeed = "com.ats.etrackcertified.directconnect.NEW_FEED";
    public static String DirectConnectIntentFilterActionDriveEvent = "com.ats.etrackcertified.directconnect.DRIVE_EVENT";
    public static String DirectConnectIntentFilterActionMovingNoLoginEvent = "com.ats.etrackcertified.directconnect.MOVING_NO_LOGIN_EVENT";
    public static String DirectConnectIntentFilterActionVINMismatchEvent = "com.ats.etrackcertified.directconnect.VIN_MISMATCH_EVENT";
    public static String DirectConnectIntentFilterActionMissingECMConnectionID = "com.ats.etrackcertified.directconnect.MISSING_ECMCONNECTIONID";
    public static String DirectConnectIntentFilterActionInvalidECMConnectionID = "com.ats.etrackcertified.directconnect.INVALID_ECMCONNECTIONID";
    public static String DirectConnectIntentFilterActionDisabledLocationConnection = "com.ats.etrackcertified.directconnect.DISABLED_LOCATION_CONNECTION";

    /**
     * Returns a new filter on every call, holding all seven actions, so one receiver sees every
     * feed event. A new action constant reaches no such receiver until it is also added here.
     */
    public static IntentFilter GetBroadcastReceiverIntentFilterAll() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(DirectConnectIntentFilterActionNewFeed);
        myIntentFilter.addAction(DirectConnectIntentFilterActionDriveEvent);
        myIntentFilter.addAction(DirectConnectIntentFilterActionMovingNoLoginEvent);
        myIntentFilter.addAction(DirectConnectIntentFilterActionVINMismatchEvent);
        myIntentFilter.addAction(DirectConnectIntentFilterActionMissingECMConnectionID);
        myIntentFilter.addAction(DirectConnectIntentFilterActionInvalidECMConnectionID);
        myIntentFilter.addAction(DirectConnectIntentFilterActionDisabledLocationConnection);
        return myIntentFilter;
    }
}
