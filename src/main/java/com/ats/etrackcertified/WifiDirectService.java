package com.ats.etrackcertified;

import android.app.Service;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Started service that opens a Wi-Fi P2P channel, starts peer discovery and logs P2P broadcast
 * intents passed to it; it does not support binding.
 */
public class WifiDirectService extends Service
{
    public WifiDirectService()
    {
    }
    //TAG for Logging Purposes
    private final String TAG = "WifiDirectService";

    //Service Constants
    public static final int CONNECTED = 0;
    public static final int INVITED = 1;
    public static final int FAILED = 2;
    public static final int AVAILABLE = 3;
    public static final int UNAVAILABLE = 4;

    //Wifi Enable Flag
    private boolean IsWifiP2pEnabled;

    public void setIsWifiP2pEnabled(boolean IsWifiP2pEnabled) {
        this.IsWifiP2pEnabled = IsWifiP2pEnabled;
    }



    @Override
    public IBinder onBind(Intent intent) {
        // TODO: Return the communication channel to the service.
        return null;
        //NOTE: this method HAS to return an actual IBinder object for use with 'bindService' and 'ServiceConnection'
    }

    /**
     * The channel is opened once and reused, discovery is restarted on every start command, and the peer list
     * is replaced, so peers from earlier starts are dropped.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        initialize();
        processIntent(intent);
        // The value goes to the system as the start mode, so this constant's value sets how the
        // service is restarted after being killed.
        return AVAILABLE;
    }

    public WifiP2pManager myP2PManager;
    public WifiP2pManager.Channel myChannel;

    MyChannelListener myChannelListener = new MyChannelListener();
    MyCancelConnectActionListener myCancelConnectActionListener =
            new MyCancelConnectActionListener();
    MyConnectActionListener myConnectActionListener = new MyConnectActionListener();
    MyStartDiscoveryActionListener myStartDiscoveryActionListener =
            new MyStartDiscoveryActionListener();
    MyConnectionInfoListener myConnectionInfoListener =
            new MyConnectionInfoListener();
    MyPeerListener myPeerListener = new MyPeerListener();

    private List<WifiP2pDevice> peers;

    /**
     * Discovery results arrive asynchronously on the main looper, and peers is created right after
     * discoverPeers; the listener must not run before then.
     */
    public void initialize(){
        myP2PManager = (WifiP2pManager) getSystemService(WIFI_P2P_SERVICE);
        if (myChannel == null) {
            myChannel = myP2PManager.initialize(this, getMainLooper(), myChannelListener);
        }

        Log.d(TAG, "P2P Channel Connected in onCreate()");

        Log.d(TAG, "Searching for Peers in onCreate()");
        myP2PManager.discoverPeers( myChannel, myStartDiscoveryActionListener);

        //Initialize Peers
        peers = new ArrayList<WifiP2pDevice>();
    }

    @Override
    public void onDestroy() {
        if (myChannel != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            myChannel.close();
        }
        super.onDestroy();
    }

    private void processIntent(Intent intent) {
        // A null intent, as on a system restart of a sticky service, is ignored.
        if(intent != null) {
            //Get the intent action
            String action = intent.getAction();

            Log.d(TAG, "processIntent: " + intent.toString());

            //Determine Type of Intent
            if ( WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION.equals(action) ) {
                /* Wifi Direct State Changed Intent */

                //Log
                Log.d(TAG, "WIFI_P2P_STATE_CHANGED_ACTION");

                //Determine if WiFi Direct is Enabled or Disabled
                int state = intent.getIntExtra(WifiP2pManager.EXTRA_WIFI_STATE, -1);
                //If Wifi Direct is Enabled
                if (state == WifiP2pManager.WIFI_P2P_STATE_ENABLED) {
                    //Set Boolean to true
                    setIsWifiP2pEnabled(true);

                    //Log Statement
                    Log.d(TAG, "Wifi P2P is enabled");
                }
                else { //if Wifi Direct is Disabled
                    //Set Boolean to false
                    setIsWifiP2pEnabled(false);

                    //Log Statement
                    Log.d(TAG, "Wifi P2P is disabled");
                }
            }
            else if(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION.equals(action)){
                /* Peers Changed Intent */

                //Log Statement
                Log.d(TAG, "WIFI_P2P_PEERS_CHANGED_ACTION");

                //Don't do anything on WIFI_P2P_PEERS_CHANGED_ACTION unless have the service connected
                if (myP2PManager != null && myChannel != null) {
                    // Request available peers from the wifi p2p manager. This is an
                    // asynchronous call and the calling activity is notified with a
                    // callback on PeerListListener.onPeersAvailable()
                    myP2PManager.requestPeers(myChannel, myPeerListener);
                    Log.d(TAG, "P2P list of peers changed");
                }
                else {
                    Log.d(TAG, "P2P manager and channel null");
                }
            }
            else if(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION.equals(action))
            {
                /* Connection State Changed Intent */

                //Log Statement
                Log.d(TAG, "WIFI_P2P_CONNECTION_CHANGED_ACTION");

                // Assumes the broadcast carries EXTRA_NETWORK_INFO; a missing extra throws
                // NullPointerException on the next line.
                NetworkInfo networkInfo =
                        (NetworkInfo) intent.getParcelableExtra(
                                WifiP2pManager.EXTRA_NETWORK_INFO);

                // respond to new connection or disconnections

                Log.d(TAG, "processIntent: WIFI_P2P_CONNECTION_CHANGED_ACTION : " + networkInfo.getReason() + " : " + networkInfo.toString());

                if(networkInfo.isConnected())
                {
                    Log.d(TAG, "processIntent: WIFI_P2P_CONNECTION_CHANGED_ACTION: p2p connected ");
                    // Without a manager and channel no connection info can be requested, so the
                    // handler returns before the final log line.
                    if (myP2PManager == null)
                    {
                        return;
                    }
                    else if (myChannel == null)
                    {
                        return;
                    }
                    else
                    {
                        myP2PManager.requestConnectionInfo(myChannel, myConnectionInfoListener);
                    }
                }
                else{
                    Log.d(TAG, "processIntent: WIFI_P2P_CONNECTION_CHANGED_ACTION: p2p disconnected, mP2pConnected = false..closeClient..");
                }

                //Log Statement
                Log.d(TAG, "P2P connection state changed");
            }
            else if(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION.equals(action)){
               /* This Device Connection State Changed Intent */

                //Log Statement
                Log.d(TAG, "WIFI_P2P_THIS_DEVICE_CHANGED_ACTION");

                // Assumes EXTRA_WIFI_P2P_DEVICE is present; when it is null, reading deviceName
                // throws.
                WifiP2pDevice myDevice = (WifiP2pDevice) intent.getParcelableExtra(
                        WifiP2pManager.EXTRA_WIFI_P2P_DEVICE);

                Log.d(TAG, "processIntent: WIFI_P2P_THIS_DEVICE_CHANGED_ACTION " + myDevice.deviceName);

                //Log Statement
                Log.d(TAG, "P2P this device changed");
            }
        }
    }

    public class MyChannelListener implements WifiP2pManager.ChannelListener
    {
        public MyChannelListener()
        {
        }

        @Override
        public void onChannelDisconnected(){
            Log.d(TAG, "ChannelListener: P2P Channel Disconnected");
            myChannel = null;
        }
    }

    public class MyCancelConnectActionListener implements WifiP2pManager.ActionListener
    {

        @Override
        public void onSuccess() {
            Log.d(TAG, "MyCancelConnectActionListener Success: Peer connection canceled");
        }

        @Override
        public void onFailure(int reason) {
            Log.d(TAG, "MyCancelConnectActionListener Failure: Peer connection failed to cancel");
        }
    }

    public class MyConnectActionListener implements WifiP2pManager.ActionListener
    {

        @Override
        public void onSuccess() {
            Log.d(TAG, "MyConnectActionListener Success: Peer connect success");
        }

        @Override
        public void onFailure(int reason) {
            Log.d(TAG, "MyConnectActionListener Failure: Peer connect failed");
        }
    }


    public class MyStartDiscoveryActionListener implements WifiP2pManager.ActionListener{
        @Override
        public void onSuccess() {
            Log.d(TAG, "MyStartDiscoveryActionListener Success: Peer discovery initiated");
        }

        @Override
        public void onFailure(int reason) {
            Log.d(TAG, "MyStartDiscoveryActionListener Failure: Peer discovery failed to initiate");
        }
    }

    public class MyPeerListener implements WifiP2pManager.PeerListListener
    {

        @Override
        public void onPeersAvailable(WifiP2pDeviceList peerList) {
            Log.d(TAG, "Running MyPeerListener onPeersAvailable()");

            //Initiate List of Available Peers
            Collection<WifiP2pDevice> refreshedPeers = peerList.getDeviceList();

            //Add list of Peer Devices if non-empty
            if (refreshedPeers.size() > 0) {
                //Clear List from Previous Discoveries;
                peers.clear();

                //Add Devices in List to Array
                for (WifiP2pDevice wifiPeer : refreshedPeers)
                {
                    peers.add(wifiPeer);
                }

                //Log Statement
                Log.d(TAG, "MyPeerListener onPeersAvailable: Peers added to availability list");
            }
        }
    }

    public class MyConnectionInfoListener implements WifiP2pManager.ConnectionInfoListener
    {
        @Override
        public void onConnectionInfoAvailable(WifiP2pInfo info)
        {
            // groupOwnerAddress may be null before a group is formed, which would throw here.
            Log.d(TAG, "onConnectionInfoAvailable: " + info.groupOwnerAddress.getHostAddress());
        }
    }



}
