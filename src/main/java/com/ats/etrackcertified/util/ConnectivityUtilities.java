package com.ats.etrackcertified.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

// Static Class
public class ConnectivityUtilities
{
    /**
     * Retrieves the network type.
     *
     * @return MOBILE if mobile network is being used or WIFI if the WIFI network is being used.
     */
    public static String GetNetworkType(Context context)
    {
        // This returns an empty string when there is no connectivity service or no active network.
        // Otherwise it returns the platform's type name, such as "WIFI" or "MOBILE".
        String networkType = "";

        ConnectivityManager conectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conectivityManager != null)
        {
            NetworkInfo activeNetwork = conectivityManager.getActiveNetworkInfo();
            if (activeNetwork != null)
            {
                networkType = activeNetwork.getTypeName();
            }
        }

        return networkType;
    }

    /**
     * Determines if the network is available but not necessarily connected.
     *
     * @return True if a network (Wifi, Mobile, or Ethernet) is available,
     *         False otherwise.
     */
    public static boolean IsNetworkAvailable(Context context)
    {
        // This stays false when the service is missing or there is no active network. Only the
        // active network is checked, never the others.
        boolean isNetworkAvailable = false;

        ConnectivityManager conectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conectivityManager != null)
        {
            NetworkInfo activeNetwork = conectivityManager.getActiveNetworkInfo();
            if (activeNetwork != null)
            {
                isNetworkAvailable = activeNetwork.isAvailable();
            }
        }

        return isNetworkAvailable;
    }

    /**
     * Determines if connected to the network.
     *
     * @return True if connected to a network (Wifi, Mobile, or Ethernet).
     */
    public static boolean IsNetworkConnected(Context context)
    {
        // This returns false when there is no active network, so callers can call it without a
        // null check.
        boolean isNetworkConnected = false;

        ConnectivityManager conectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conectivityManager != null)
        {
            NetworkInfo activeNetwork = conectivityManager.getActiveNetworkInfo();
            if (activeNetwork != null)
            {
                isNetworkConnected = activeNetwork.isConnected();
            }
        }

        return isNetworkConnected;
    }

    /**
     * Determines if connected or attempting to connect to the network.
     *
     * @return True if connected to or connecting to a network (Wifi, Mobile,
     *         or Ethernet).
     */
    public static boolean IsNetworkConnectedOrConnecting(Context context)
    {
        // This is true while the connection is still being set up, so it does not guarantee that
        // traffic can be sent yet.
        boolean IsNetworkConnectedOrConnecting = false;

        ConnectivityManager conectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conectivityManager != null)
        {
            NetworkInfo activeNetwork = conectivityManager.getActiveNetworkInfo();
            if (activeNetwork != null)
            {
                IsNetworkConnectedOrConnecting = activeNetwork.isConnectedOrConnecting();
            }
        }

        return IsNetworkConnectedOrConnecting;
    }
}
