/*
 * Polls a wireless vehicle bus adapter over HTTP for vehicle speed, engine speed, VIN, engine
 * hours and odometer, keeps the latest readings in mostly static HOS fields, and writes them as
 * linked rows into the DCHosData, ECMData and optional Telematics tables. connect() finds the
 * adapter with an ADDP search and checks it with isWVA. On success it starts loopInsertHOS(true);
 * on failure it shows an error screen and calls itself again after connectRetryTimer. From then
 * on, Handler.postDelayed chains on the main looper drive the work: a loop1 pass fetches speed,
 * then engine speed, then returns to loopInsertHOS, and every tenth pass also starts loop2, which
 * fetches VIN, engine hours, odometer and location in turn. Every fetch adds a key to the shared
 * errorValuesHash before its request and removes it on success, so loopInsertHOS can tell which
 * values failed. Wi-Fi Direct discovery and GPS updates run alongside, keeping the adapter peer
 * connected and the latitude and longitude strings current.
 */
package com.ats.etrackcertified;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.ats.etrackcertified.directconnect.SQLiteDBD;
import com.ats.etrackcertified.directconnect.SQLiteDBS;
import com.ats.etrackcertified.directconnectcommon.DirectConnectCommon;
import com.pelviza.addp.AddpClient;
import com.pelviza.addp.AddpDevice;
import com.pelviza.addp.DeviceFoundListener;
import com.pelviza.wva.WVA;
import com.pelviza.wva.async.VehicleDataResponse;
import com.pelviza.wva.async.WvaCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

public class WirelessVehicleBusAdapter2
{
    // WVBA = (Wireless Vehicle Bus Adapter)
    // This class reads vehicle data from a Digi WVA reached over Wi-Fi
    // and records it as HOS data.

    // Depending on the vehicle, the adapter talks to a J1939 or a J1708 ECU
    // (Engine Control Unit). The WirelessVehicleBusAdapter2 class will take
    // care of these details.

    //
    // *** Wi-Fi Direct Vars ***
    //
    public static final int P2P_CONNECTED = 0;
    public static final int P2P_INVITED = 1;
    public static final int P2P_FAILED = 2;
    public static final int P2P_AVAILABLE = 3;
    public static final int P2P_UNAVAILABLE = 4;
    /**
     * Rebuilt by MyPeerListener from each non-empty peer list; it is read only there, after
     * connectWifiDirect has requested the list.
     */
    private List<WifiP2pDevice> peers;
    public WifiP2pManager myP2PManager;
    public WifiP2pManager.Channel myChannel;
    /**
     * One listener instance of each kind is created here and reused for every discoverPeers,
     * requestPeers and connect call.
     */
    private MyStartDiscoveryActionListener myStartDiscoveryActionListener = new MyStartDiscoveryActionListener();
    private MyPeerListener myPeerListener = new MyPeerListener();
    private MyConnectActionListener myConnectActionListener = new MyConnectActionListener();

    //
    // *** Location Listener Vars ***
    //
    private LocationManager locationManager;
    public MyLocationListener locationListener;
    private long mMinTime = 5000;    // minimum time interval between location updates, in milliseconds (5 sec)
    /**
     * A minimum distance of 0 means location updates are limited only by mMinTime, not by how far
     * the device has moved.
     */
    private float mMinDistance = 0;

    /**
     * loop2GetData picks the ECU name from protocolType. When a VIN fetch fails, loopInsertHOS
     * switches protocolType to the other protocol, so the next loop2 pass asks can0ecu0 or mid128
     * in turn.
     */
    public static final String PROTOCOL_J1939 = "J1939";
    public static final String PROTOCOL_J1708 = "J1708";
    public static final String ECUNAME_J1939 = "can0ecu0";
    public static final String ECUNAME_J1708 = "mid128";
    /**
     * Applied to the speed and TotalDistance values read from the adapter, with rounding to two
     * decimals. For example, 80 × 0.621371 = 49.70968, which is stored as 49.71.
     */
    private static final float KMetersToMiles = 0.621371f;
    // HOS Values
    public static String diagnostics;
    /**
     * Set at class load and refreshed by each InsertHOSData call, which assigns the same timestamp
     * to HOS_GPSUnitTImeUTC.
     */
    public static String HOS_DateTimeCreatedIsoUTC = GetUTCdatetimeAsString();
    public static String HOS_EventCode = "";
    /**
     * Static fields initialize in textual order, so this copies the class-load timestamp assigned
     * on the line above.
     */
    public static String HOS_GPSUnitTImeUTC = HOS_DateTimeCreatedIsoUTC;
    public static String HOS_Latitude = "";
    public static String ECM_Latitude = "";
    public static String HOS_Longitude = "";
    public static String ECM_Longitude = "";
    public static String HOS_GPSFixStatus = "";
    public static long HOS_OdometerValid = 1;
    public static double HOS_Odometer = 0;
    /**
     * Last odometer value produced by the derived odometer; loop2FetchTotalDistance falls back to
     * it when no derived value is available.
     */
    public static double HOS_Odometer_Previous = 0.0;
    public static double ECM_Odometer = 0;
    public static double HOS_EngineHours = 0;
    public static double ECM_EngineHours = 0;
    public static double HOS_EngineRPM = 0;
    public static double HOS_VehicleSpeed = 0;
    public static double HOS_GPSHeading = 0;
    public static String HOS_DriverDateTime = "";
    public static double HOS_DistanceTraveled = 0;
    public static String HOS_State = "";
    public static String HOS_Zip = "";
    public static String HOS_TransactionSource = "ECMLink";
    public static String HOS_VIN = "";
    public static String ECM_VIN = "";
    /**
     * HOS_VIN is still "" when this runs, so the ID starts as "ELM-". loop2FetchVIN rebuilds it
     * from each fetched VIN. InsertHOSData replaces it with the control record's GPSUnitID
     * whenever that value is non-empty.
     */
    public static String HOS_GPSUnitID = "ELM-" + HOS_VIN;
    public static String HOS_PartnerID = "";
    public static String HOS_ClientID = "";
    public static String HOS_ECMDeviceID = "";
    public static String HOS_EnginePowerStatus = "";
    /**
     * Holds "stop" or "drive" as set by loop1FetchVehicleSpeed. Each change sets
     * vehicleStatusTransition, and loopInsertHOS checks for "stop" before offering the
     * out-of-vehicle button.
     */
    public static String HOS_VehicleMotionStatus = "stop";
    public static String HOS_ECMVehicleMiles = "";
    public static String HOS_ELDRegistrationID;
    public static String HOS_DriverID = "";
    public static String HOS_CoDriverID = "";
    /**
     * Cleared whenever a nonzero speed is read. While it is true, loopInsertHOS does not bring the
     * activity forward with the connection error.
     */
    public static boolean outOfVehicleSelected = false;
    public static String HOS_ECMConnectionID = "";

    /**
     * Worked values: CONVERT_MILES_PER_KILOMETER = 1 / 1.609344 ≈ 0.621371, which matches
     * KMetersToMiles, and CONVERT_VEHICLE_SPEED = (1/256) × 0.621371 ≈ 0.0024272.
     */
    private static float CONVERT_KM_PER_MILE = 1.609344f;
    private static float CONVERT_MILES_PER_METER = 0.0006213712f;
    private static float CONVERT_MILES_PER_KILOMETER = 1.0f / CONVERT_KM_PER_MILE;

    private static float CONVERT_VEHICLE_SPEED_UOM = 1.0f / 256.0f;
    private static float CONVERT_VEHICLE_SPEED = CONVERT_VEHICLE_SPEED_UOM * CONVERT_MILES_PER_KILOMETER;

    private static float CONVERT_ENGINE_HOURS_UOM = 5 / 100.0f;
    private static float CONVERT_ENGINE_HOURS = CONVERT_ENGINE_HOURS_UOM;

    /**
     * Worked values: CONVERT_ODOMETER_LOW_RES = 0.125 / 1.609344 ≈ 0.0776714, and
     * CONVERT_ODOMETER_HIGH_RES = 5 × 0.0006213712 ≈ 0.0031069.
     */
    private static float CONVERT_ODOMETER_UOM_LOW_RES = 1.0f / 8.0f;
    private static float CONVERT_ODOMETER_UOM_HIGH_RES = 5.0f;
    private static float CONVERT_ODOMETER_LOW_RES = CONVERT_ODOMETER_UOM_LOW_RES / CONVERT_KM_PER_MILE;
    private static float CONVERT_ODOMETER_HIGH_RES = CONVERT_ODOMETER_UOM_HIGH_RES * CONVERT_MILES_PER_METER;

    private static float CONVERT_ENGINE_RPM_UOM = 1.0f / 8.0f;
    private static float CONVERT_ENGINE_RPM = CONVERT_ENGINE_RPM_UOM;

    /**
     * Read from the ATSControl record in InsertHOSData. A value of 7 makes the ECMData row carry
     * one-decimal coordinates and zero engine hours and odometer, while DCHosData keeps the full
     * values.
     */
    private int mDutyStatusNumber;
    private final String TAG = "WirelessVehicleBusAdapt";
    private final String WVBA_SHARED_PREFS = "wvbaSharedPrefs";
    private final String VBA_MAC_ADDRESS_KEY = "VbaMacAddress";
    /**
     * Set by loopInsertHOS when a pass finds fetch errors or a connection error. While it is true,
     * InsertHOSData skips the driver and VIN checks and does not keep its data rows.
     */
    public boolean loopConnectionError = false;
    public int HOS_ID = 0;
    /**
     * Set on a stop/drive change or an engine on/off change. It forces an insert on the next
     * loopInsertHOS call, which then clears it.
     */
    public boolean vehicleStatusTransition = false;

    /**
     * Speed in the converted units that must be exceeded to switch from stop to drive. For
     * example, 4.0 stays "stop" and 6.0 becomes "drive".
     */
    public final double vehicleSpeedDriveThreshold = 5.0;
    /**
     * Time of the last nonzero-to-zero speed change. Drive switches to stop only after zero
     * readings have lasted more than vehicleSpeedZeroInterval (3000 ms) past this time.
     */
    private long vehicleSpeedTimer = 0;
    private final long vehicleSpeedZeroInterval = 3000;
    public double HOS_VehicleSpeed_Previous = 0.0;
    public long HOS_DistanceTraveledValid = 0;
    /**
     * Carries status text in the City column: "PS:" plus the protocol when a loop pass succeeds,
     * or "Cannot Access " plus the connection ID when it fails.
     */
    public String HOS_City = "";
    /**
     * The previous and new engine speed readings; loop1FetchEngineSpeed compares them to tell
     * on/off changes apart from steady states.
     */
    public Double HOS_EnginePowerStatus_Previous = 0.0;
    public Double HOS_EnginePowerStatus_New = 0.0;
    public String HOS_GPSSourceLogin = "ECMLink";
    public String HOS_ELDTransNumber = "";
    public String HOS_ECMTransNumber = "";
    /**
     * Trip VIN read from ATSControl near the end of each InsertHOSData call. It is therefore the
     * value from the previous insert when InsertHOSData uses it to fill a blank HOS_VIN.
     */
    public String atsVIN = "";

    /**
     * Shared failure tracker. Each fetch adds its key before the request and removes it when the
     * response succeeds. loop2GetData clears the whole set, and loopInsertHOS treats any remaining
     * key as an error. The synchronized wrapper makes each single add, remove or clear atomic.
     */
    private Set<String> errorValuesHash = Collections.synchronizedSet(new HashSet<>());
    /**
     * Loop1 timing: engine speed is requested 200 ms after the speed request, and loopInsertHOS
     * runs 800 ms after that. Loop2 starts 400 ms after every tenth loop1 pass and spaces its four
     * steps 1000 ms apart, so it runs alongside later loop1 passes.
     */
    private int loop1DataCounter = 0, loop1NextFetchTime = 200, loop1InsertHOSTime = 800;
    private int loop2NextFetchTime = 1000, loop2GetDataTimer = 400;
    /**
     * Driver and VIN reminders are repeated on every tenth consecutive failing insert, after the
     * first reminder.
     */
    private int loopErrorCounterModulo = 10;
    private int loopConnectionErrorCounter = 0;
    private boolean loopConnectionErrorFirstTime = true, loopDriverError = false;
    private int loopDriverErrorCounter = 0;
    private boolean loopDriverErrorFirstTime = true, loopVinError = false;
    private int loopVinErrorCounter = 0;
    private boolean loopVinErrorFirstTime = true, loopGetData = false;
    public String protocolType = PROTOCOL_J1939;
    private String mEcuName = ECUNAME_J1939;
    public String errorMessageConnectionWVA = "ERROR Connecting to the WVA - Wireless Vehicle Adapter \n  1. Plug the WVA into the ECM (be sure the line up the key in the plug) \n  2. On the tablet, go to Wi-Fi \n  3. In the upper right corner there may be a symbol that lets you bring up another menu such as three vertical dots \n  4. On that menu select Wi-Fi Direct \n  5. The device should scan and display the WVA \n  6. Select the WVA and make sure it connects";
    public String errorMessageDriver = "ERROR: Vehicle is in motion and no driver or co-driver is identified. \n\nPlease stop the vehicle and enter a valid driver and/or co-driver name.";
    private boolean errorConnect;

    /**
     * Replaced by setupWva with the address found by the ADDP search.
     */
    private String wva_ip = "w.x.y.z";
    /**
     * Null until the first device is found. The fetch methods run only from loopGetDataLooper with
     * loopGetData true, and only the isWVA success path passes true, so a client exists by then.
     */
    private WVA wva=null;
    private VehicleStatus vehicleStatus = null;
    private DerivedOdometer derivedOdometer = null;
    private SharedPreferences wvbaSharedPrefs;
    /**
     * Lowercased MAC of the last confirmed adapter, persisted in shared prefs. MyPeerListener
     * compares it with each P2P deviceAddress using equals.
     */
    private String vbaMacAddress;
    /**
     * Set by MyPeerListener. loopInsertHOS shows the error screen only when the adapter is not
     * both listed as a peer and connected.
     */
    private boolean wvaP2pPeerListed;
    private boolean p2pConnected;
    /**
     * With this true and a nonzero baseOdometerValue, the odometer comes from DerivedOdometer
     * instead of the adapter's TotalDistance.
     */
    private boolean isDerivedOdometerEnabled = true;

    /**
     * wvaDeviceFound is set by the isWVA callback even when it reports an error, which stops
     * onSearchComplete and its delayed check from scheduling a second retry. Nothing in this class
     * sets connectionErrorFirstTime back to true, so connect() shows its error screen once per
     * instance.
     */
    private boolean wvaDeviceFound, connectionErrorFirstTime = true, connectionError = false;
    private int connectRetryTimer = 120000; // 120 sec

    private final ECMLinkMainActivity ecmlinkMainActivity;
    private final Context context;
    /**
     * Bound to the main looper, so every postDelayed step of the fetch loops and retries runs on
     * the UI thread.
     */
    private final Handler myHandler;

    static {
        // The application is fetched before its registration ID is read; the ID is copied once,
        // when the class loads.
        AdapterUtilities.getETrackECMLinkApplication();
        HOS_ELDRegistrationID = ETrackECMLinkApplicationSurrogate.gELDRegistrationID;
    }

    public WirelessVehicleBusAdapter2(ECMLinkMainActivity ecmlinkMainActivity)  // Constructor
    {
        this.ecmlinkMainActivity = ecmlinkMainActivity;
        context = this.ecmlinkMainActivity.getBaseContext();
        myHandler = new Handler(Looper.getMainLooper());
        myP2PManager = (WifiP2pManager) context.getSystemService(Context.WIFI_P2P_SERVICE);
        // Channel callbacks are delivered on the activity's main looper, and a lost channel is
        // reported to MyChannelListener.
        myChannel = myP2PManager.initialize(this.ecmlinkMainActivity, this.ecmlinkMainActivity.getMainLooper(), new WirelessVehicleBusAdapter2.MyChannelListener());
        Log.d(TAG, "P2P Channel Connected in onCreate()");
        Log.d(TAG, "Searching for Peers in WirelessVehicleBusAdapter constructor");
        // Discovery starts before peers is assigned below. The list is touched only by
        // MyPeerListener, which runs only after connectWifiDirect requests peers.
        myP2PManager.discoverPeers(myChannel, myStartDiscoveryActionListener);

        peers = new ArrayList<>();

        //
        // *** GPS Location Services Setup
        //
        // Acquire a reference to the system Location Manager
        this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
        // Define a listener that responds to location updates
        this.locationListener = new WirelessVehicleBusAdapter2.MyLocationListener();
        // Register the listener with the Location Manager to receive location updates
        this.locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, this.mMinTime, mMinDistance, locationListener);
        HOS_ECMConnectionID = this.ecmlinkMainActivity.ECMConnectionID;

        // Restore the stored VBA MAC address from shared prefs
        this.wvbaSharedPrefs = this.context.getSharedPreferences(WVBA_SHARED_PREFS, Context.MODE_PRIVATE);
        // An empty default means no adapter has been confirmed yet. In that case MyPeerListener
        // matches only a peer whose address is also empty.
        this.vbaMacAddress = this.wvbaSharedPrefs.getString(VBA_MAC_ADDRESS_KEY, "");
        if(this.vbaMacAddress.length() == 0)
            Log.d(TAG, "VBA Mac Address has never been set in shared prefs");
        else
            Log.d(TAG, "VBA Mac Address from shared prefs: " + vbaMacAddress);

        // versionCode stays 0 if the package lookup fails, and that 0 goes into the diagnostics
        // string.
        int versionCode = 0;
        try   {
            PackageInfo pInfo = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0);
            versionCode = pInfo.versionCode;
        } catch(PackageManager.NameNotFoundException n)   {
            n.printStackTrace();
        }


        int processId = android.os.Process.myPid();
        int threadId = android.os.Process.myTid();
        // Example result: "<model>,<release>,42,1234,1234", with the process and thread IDs taken
        // on the thread that built this object.
        diagnostics = Build.MODEL + "," + Build.VERSION.RELEASE + "," + versionCode + "," + processId + "," + threadId;
    } //WirelessVehicleBusAdapter2()

    /**
     * Only request code 1 triggers registration of the GPS listener again, with the same interval
     * and distance as in the constructor.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode) {
            case 1:
                this.locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, this.mMinTime, mMinDistance, locationListener);
                break;
            default:
                break;
        }
    } //onRequestPermissionsResult()

    public static String GetUTCdatetimeAsString()
    {
        // A new formatter is made on each call, and it is forced to UTC so the device time zone
        // does not matter. The zero-padded pattern with milliseconds makes the strings sort in
        // time order.
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        final String utcTime = sdf.format(new Date());
        return utcTime;
    } //GetUTCdatetimeAsString()

    /**
     * Each call, including each retry, builds a new VehicleStatus and DerivedOdometer. It restores
     * the last saved readings from ATSControl so the first insert is not all zeros, falls back to
     * the last GPS fix, and then starts an asynchronous ADDP search whose callbacks either start
     * the fetch loop or schedule another connect().
     */
    public void connect()
    {
        SQLiteDatabase myDB = AdapterUtilities.getETrackECMLinkApplication().getDatabase();
        ATSControlRecord atsControlRecord = null;

        vehicleStatus   = new VehicleStatus(ECMLinkMainActivity.getMainActivity());
        derivedOdometer = new DerivedOdometer(ecmlinkMainActivity, vehicleStatus, myDB);

        try {
            atsControlRecord = new ATSControlRecord();
            if (atsControlRecord.ReadRecord(myDB)) {
                HOS_VehicleSpeed = atsControlRecord.getSpeed();
                HOS_EnginePowerStatus = atsControlRecord.getEnginePowerStatus();
                HOS_VIN = atsControlRecord.getECMVehicleIDNumber();
                HOS_EngineHours = atsControlRecord.getEngineHours();
                HOS_Odometer = atsControlRecord.getOdometer();
                HOS_Latitude = atsControlRecord.getLatitude();
                HOS_Longitude = atsControlRecord.getLongitude();
                Log.d(TAG, "Lat/Long from ATSControl = " + HOS_Latitude + ", " + HOS_Longitude);
            }
            // Runs only when neither coordinate was restored, for example on a fresh database.
            if (HOS_Latitude.length() == 0 && HOS_Longitude.length() == 0) {
                FetchLastKnownLocation();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.i(TAG, "Connecting to Wireless Vehicle Bus Adapter");
        wvaDeviceFound = false;

        // Instantiate the Client class.
        AddpClient client = new AddpClient();

        // Search for new devices asynchronously. When a device is found,
        // the specified callback (an anonymous callback class in this case)
        // will be notified with said device instance.
        client.searchForDevicesAsync(new DeviceFoundListener() {

            @Override
            public void onFound(String mac, AddpDevice device) {
                Log.i(TAG, "IP Address: " + device.getIPAddress().toString() );
                String []separated = device.getIPAddress().toString().split("/");
                setupWva(separated[1]);
                //Access WVA to confirm connection is good
                getWva().isWVA(new WvaCallback<Boolean>() {
                    @Override
                    public void onResponse(Throwable error, Boolean isWVA) {
                        // Set before the error check, so an error here also stops onSearchComplete
                        // from scheduling its own retry; this branch schedules one instead.
                        wvaDeviceFound = true;
                        Log.d(TAG, "WVA Device Found");

                        if(error != null)
                        {
                            error.printStackTrace();
                            errorConnect = true;
                            if (connectionErrorFirstTime) {
                                ecmlinkMainActivity.tvErrorMessage.post(new Runnable() {

                                    @Override
                                    public void run()
                                    {
                                        ecmlinkMainActivity.tvErrorMessage.setText(errorMessageConnectionWVA);
                                        ecmlinkMainActivity.tvTest.setVisibility(View.INVISIBLE);
                                    }
                                });

                                launchMainActivity();
                                connectionErrorFirstTime = false;
                            }

                            Log.d(TAG, "Error connecting to WVA...retrying connect");
                            myHandler.postDelayed(new Runnable()
                            {
                                public void run()
                                {
                                    connectionError = true;
                                    // With connectionError set, this call records the failure,
                                    // asks for Wi-Fi Direct peers and does not restart the fetch
                                    // loop. Then connect() starts a new search.
                                    loopInsertHOS(false);
                                    connect();
                                }
                            }, connectRetryTimer);
                        }
                        else
                        {
                            if (isWVA) {
                                // The MAC is saved only once isWVA confirms the device; it is
                                // lowercased before being stored and before peer comparison.
                                vbaMacAddress = mac.toLowerCase();
                                SharedPreferences.Editor wvbaSharedPrefsEditor = wvbaSharedPrefs.edit();
                                wvbaSharedPrefsEditor.putString(VBA_MAC_ADDRESS_KEY, vbaMacAddress);
                                wvbaSharedPrefsEditor.apply();

                                errorConnect = false;
                                ecmlinkMainActivity.tvErrorMessage.post(new Runnable() {

                                    @Override
                                    public void run()
                                    {
                                        ecmlinkMainActivity.tvErrorMessage.setText("");
                                        ecmlinkMainActivity.tvTest.setVisibility(View.VISIBLE);
                                    }
                                });
                                connectionError = false;
                                Log.i(TAG, "Wireless Vehicle Bus Adapter Connected");
                                // Starts the self-rescheduling fetch loop; loopInsertHOS calls
                                // loopGetDataLooper at its end.
                                loopInsertHOS(true);
                            }
                            else
                            {
                                Log.i(TAG, "Wireless Vehicle Bus Adapter Didn't Connect");
                                errorConnect = true;
                                if (connectionErrorFirstTime)
                                {
                                    ecmlinkMainActivity.tvErrorMessage.post(new Runnable() {

                                        @Override
                                        public void run()
                                        {
                                            ecmlinkMainActivity.tvErrorMessage.setText(errorMessageConnectionWVA);
                                            ecmlinkMainActivity.tvTest.setVisibility(View.INVISIBLE);
                                        }
                                    });

                                    launchMainActivity();
                                    connectionErrorFirstTime = false;
                                }

                                Log.d(TAG, "Error connecting to WVA...retrying connect");
                                myHandler.postDelayed(new Runnable()
                                {
                                    public void run()
                                    {
                                        connectionError = true;
                                        loopInsertHOS(false);
                                        connect();
                                    }
                                }, connectRetryTimer);
                            }
                        }
                    }
                });
            }

            @Override
            public void onSearchComplete() {
                // This callback is called either when the search has been
                // canceled or when 'endSearch' has been called (timeout).
                Log.i(TAG, "IP Address Search complete.");
                // Reached when the search ends without any onFound callback having reached isWVA's
                // response.
                if(wvaDeviceFound == false)
                {
                    if (connectionErrorFirstTime) {
                        // At startup connectionError is still false and errorValuesHash is empty,
                        // so this call takes the no-error path. InsertHOSData then writes a row
                        // from the values restored from ATSControl.
                        loopInsertHOS(false);
                        ecmlinkMainActivity.tvErrorMessage.post(new Runnable() {

                            @Override
                            public void run()
                            {
                                ecmlinkMainActivity.tvErrorMessage.setText(errorMessageConnectionWVA);
                                ecmlinkMainActivity.tvTest.setVisibility(View.INVISIBLE);
                            }
                        });

                        launchMainActivity();
                        connectionErrorFirstTime = false;
                    }

                    myHandler.postDelayed(new Runnable()
                    {
                        public void run()
                        {
                            // Checked again at retry time, because a late isWVA response may
                            // already have taken over.
                            if (wvaDeviceFound == false)
                            {
                                Log.d(TAG, "ERROR: No WVA Devices Found...retrying connect");
                                connectionError = true;
                                loopInsertHOS(false);
                                connect();
                            }
                        }
                    }, connectRetryTimer);
                }
            }
        });
    } //connect()


    private WVA getWva() {
        return wva;
    }

    /**
     * Each found device replaces the client, so later fetches go to the most recently found
     * address over plain HTTP with basic auth.
     */
    private void setupWva(String wvaIPAddress)
    {
        Log.i("ATSECMApplication", "Connecting to: " + wvaIPAddress);
        wva_ip = wvaIPAddress;
        wva = new WVA(wva_ip);
        wva.useBasicAuth("admin", "admin").useSecureHttp(false);
    }

    /**
     * On API 22 and up, the existing task is moved to the front. Below that, REORDER_TO_FRONT
     * brings an existing activity instance forward rather than stacking a new one.
     */
    private void launchMainActivity()
    {
        if (Build.VERSION.SDK_INT >= 22) {
            ecmlinkMainActivity.appTask.moveToFront();
        } else {
            Intent t = new Intent(ecmlinkMainActivity, ECMLinkMainActivity.class);
            t.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            ecmlinkMainActivity.startActivity(t);
        }
    } //launchMainActivity()

    /**
     * Stops GPS updates only; the handler chains, the retry timers and Wi-Fi Direct requests keep
     * whatever state they already have.
     */
    public void disconnect()
    {
        //
        // Stops the Location Manager Updates
        //

        if (this.locationManager != null)
        {
            this.locationManager.removeUpdates(this.locationListener);
        }
        else
        {
            // If the field is null, the manager is fetched again so the listener can still be
            // removed.
            this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
            this.locationManager.removeUpdates(locationListener);
        }
    } //disconnect()

    /**
     * The counter is incremented right after the speed request is sent. loopGetDataLooper reads
     * the new value to decide on loop2, and the next loopInsertHOS reads it to decide on
     * inserting.
     */
    private void loop1GetData()
    {
        Log.i(TAG, "Loop1: Getting Vehicle Speed and Engine Speed Status and Data");
        loop1FetchVehicleSpeed();
        loop1DataCounter++;
    } //loop1GetData()

    /**
     * Sends the speed request and, independently of its response, schedules the engine speed
     * fetch. The response handler converts and rounds the speed, then runs the stop/drive state
     * machine.
     */
    private void loop1FetchVehicleSpeed() {
        errorValuesHash.add("VehicleSpeed");
        getWva().fetchVehicleData("VehicleSpeed", new WvaCallback<VehicleDataResponse>() {
            @Override
            public void onResponse(Throwable error, VehicleDataResponse vehicleDataResponse) {
            if (error != null) {
                error.printStackTrace();
            } else {
                errorValuesHash.remove("VehicleSpeed");

                // For example, a reading of 100 gives round(6213.71) / 100 = 62.14.
                HOS_VehicleSpeed = Math.round(vehicleDataResponse.getValue() * KMetersToMiles * 100.0) / 100.0;
                Log.d(TAG, "Vehicle Speed: " + HOS_VehicleSpeed);

                //Switch to stop only after the speed has stayed at zero for the zero interval
                if (HOS_VehicleSpeed == 0.0) {
                    // A nonzero-to-zero change starts the timer. Later zero readings switch drive
                    // to stop once more than 3000 ms have passed. vehicleSpeedTimer starts at 0,
                    // so a zero reading with no earlier nonzero reading passes the time check at
                    // once.
                    if (HOS_VehicleSpeed_Previous > 0.0) {
                        vehicleSpeedTimer = System.currentTimeMillis();
                    } else if (System.currentTimeMillis() - vehicleSpeedTimer > vehicleSpeedZeroInterval) {
                        if (HOS_VehicleMotionStatus.equals("drive")) {
                            HOS_VehicleMotionStatus = "stop";
                            vehicleStatusTransition = true;
                        }
                    }
                } else if (HOS_VehicleMotionStatus.equals("stop") && HOS_VehicleSpeed > vehicleSpeedDriveThreshold) {
                    HOS_VehicleMotionStatus = "drive";
                    vehicleStatusTransition = true;
                    ecmlinkMainActivity.btnOutOfVehicle.setVisibility(View.INVISIBLE);
                    outOfVehicleSelected = false;
                    AdapterUtilities.SetOutofVehicleStatus(false);
                } else {
                    ecmlinkMainActivity.btnOutOfVehicle.setVisibility(View.INVISIBLE);
                    outOfVehicleSelected = false;
                    AdapterUtilities.SetOutofVehicleStatus(false);
                }
                Log.d(TAG, "Vehicle Motion Status: " + HOS_VehicleMotionStatus);
                HOS_VehicleSpeed_Previous = HOS_VehicleSpeed;
            }
            }
        });
        // Scheduled right after the request is sent, so engine speed is fetched 200 ms later
        // whether or not the speed response has arrived.
        myHandler.postDelayed(new Runnable() {
            public void run() {
                loop1FetchEngineSpeed();
            }
        }, loop1NextFetchTime);
    } //loop1FetchVehicleSpeed()

    /**
     * Sends the engine speed request, classifies the engine power state from it, and schedules
     * loopInsertHOS 800 ms later to close the loop1 pass.
     */
    private void loop1FetchEngineSpeed()
    {
        errorValuesHash.add("EngineSpeed");
        getWva().fetchVehicleData("EngineSpeed", new WvaCallback<VehicleDataResponse>() {
            @Override
            public void onResponse(Throwable error, VehicleDataResponse vehicleDataResponse) {
                if (error != null) {
                    error.printStackTrace();
                } else {
                    errorValuesHash.remove("EngineSpeed");

                    //Engine power status should only check for on-to-off, off-to-on, on-off
                    HOS_EnginePowerStatus_New = vehicleDataResponse.getValue();
                    // Worked cases: previous 0 and new 650 gives "off-to-on"; previous 650 and new
                    // 0 gives "on-to-off"; both values 0 gives "off"; both nonzero gives "on".
                    // Only the two changes force an insert. Previous starts at 0.0, so the first
                    // nonzero reading after start reports "off-to-on".
                    if (HOS_EnginePowerStatus_Previous == 0 && HOS_EnginePowerStatus_New > 0) {
                        HOS_EnginePowerStatus = "off-to-on";
                        vehicleStatusTransition = true;
                    } else if (HOS_EnginePowerStatus_Previous > 0 && HOS_EnginePowerStatus_New == 0) {
                        HOS_EnginePowerStatus = "on-to-off";
                        vehicleStatusTransition = true;
                    } else if (HOS_EnginePowerStatus_New == 0) {
                        HOS_EnginePowerStatus = "off";
                    } else {
                        HOS_EnginePowerStatus = "on";
                    }

                    HOS_EnginePowerStatus_Previous = HOS_EnginePowerStatus_New;
                    Log.d(TAG, "Engine Power Status: " + HOS_EnginePowerStatus);

                    // The same engine speed reading is stored unconverted as the RPM.
                    HOS_EngineRPM = vehicleDataResponse.getValue();

                    Log.d(TAG, "Engine RPM: " + Double.toString(HOS_EngineRPM));
                }
            }
        });
        // This is where the loop1 chain closes: loopInsertHOS decides whether to insert and then
        // starts the next pass through loopGetDataLooper.
        myHandler.postDelayed(new Runnable() {
            public void run() {
                loopInsertHOS(true);
            }
        }, loop1InsertHOSTime);
    } //loop1FetchEngineSpeed()

    /**
     * Clearing the set drops error keys left by earlier loop1 passes, so each loop2 round starts
     * without errors before the VIN step re-adds its key.
     */
    private void loop2GetData()
    {
        Log.i(TAG, "Loop2: Getting Vehicle Data");
        //Clear the error hash so it's used for this loop
        errorValuesHash.clear();
        if (protocolType.equalsIgnoreCase(PROTOCOL_J1939)) {
            mEcuName = ECUNAME_J1939;
            loop2FetchVIN(mEcuName);
        } else {
            mEcuName = ECUNAME_J1708;
            loop2FetchVIN(mEcuName);
        }
    } //loop2GetData()

    /**
     * The parameter has the same name as the field and carries the same value. A successful VIN
     * response also rebuilds HOS_GPSUnitID and HOS_City from the fetched VIN and protocol.
     */
    private void loop2FetchVIN(String mEcuName)
    {
        errorValuesHash.add("VIN");
        getWva().fetchEcuElementValue(mEcuName, "VIN", new WvaCallback<String>() {
            @Override
            public void onResponse(Throwable error, String s) {
                if (error != null) {
                    error.printStackTrace();
                } else {
                    errorValuesHash.remove("VIN");
                    // Trimmed so that padding from the adapter does not cause a mismatch with the
                    // trip VIN in InsertHOSData.
                    HOS_VIN = s.trim();
                    Log.d(TAG, "VIN: " + HOS_VIN);

                    HOS_GPSUnitID = "ELM-" + HOS_VIN; //Set serial number equal to ELM + VIN
                    Log.d(TAG, "GPS Unit ID: " + HOS_GPSUnitID);
                    HOS_City = "PS:" + protocolType;
                }
            }
        });
        myHandler.postDelayed(new Runnable() {
            public void run() {
                loop2FetchTotalEngineHours();
            }
        }, loop2NextFetchTime);
    } //loop2FetchVIN()

    /**
     * Fetches engine hours and rounds them to one decimal. For example, 12345.67 becomes
     * round(123456.7) / 10 = 12345.7.
     */
    private void loop2FetchTotalEngineHours()
    {
        errorValuesHash.add("TotalEngineHours");
        getWva().fetchVehicleData("TotalEngineHours", new WvaCallback<VehicleDataResponse>() {
            @Override
            public void onResponse(Throwable error, VehicleDataResponse vehicleDataResponse) {
                if (error != null) {
                    error.printStackTrace();
                } else {
                    errorValuesHash.remove("TotalEngineHours");

                    HOS_EngineHours = Math.round(vehicleDataResponse.getValue() * 10.0) / 10.0;
                    Log.d(TAG, "Total Engine Hours: " + Double.toString(HOS_EngineHours));
                }
            }
        });
        myHandler.postDelayed(new Runnable() {
            public void run() {
                loop2FetchTotalDistance();
            }
        }, loop2NextFetchTime);
    } //loop2FetchTotalEngineHours()

    /**
     * Obtains the odometer value from either the derived odometer or the WVA.
     * When the derived value is not usable, the previous odometer value is reused.
     */
    private void loop2FetchTotalDistance()
    {
        // On the derived path the key is removed right away, so that path never reports a
        // TotalDistance error, whether or not a derived value is available.
        errorValuesHash.add("TotalDistance");
        if(isDerivedOdometerEnabled && ecmlinkMainActivity.baseOdometerValue != 0 ) {
            errorValuesHash.remove("TotalDistance");
            // Passes the latest speed. A true result means odometerResult holds a value to use and
            // to remember as the fallback.
            boolean useDerivedValue = derivedOdometer.calculateOdometerMI(HOS_VehicleSpeed, false);
            if (useDerivedValue) {
                HOS_Odometer = derivedOdometer.odometerResult;
                Log.d(TAG, "Total Distance Miles (DERIVED): " + Double.toString(HOS_Odometer));
                HOS_Odometer_Previous = HOS_Odometer;
            } else {
                //No derived value available, so return the last good Odometer value
                HOS_Odometer = HOS_Odometer_Previous;
                Log.d(TAG, "Total Distance Miles (PREVIOUS): " + Double.toString(HOS_Odometer));
            }
        } else {
            getWva().fetchVehicleData("TotalDistance", new WvaCallback<VehicleDataResponse>() {
                @Override
                public void onResponse(Throwable error, VehicleDataResponse vehicleDataResponse) {
                    if (error != null) {
                        error.printStackTrace();
                    } else {
                    errorValuesHash.remove("TotalDistance");

                    // Adapter path: for example, 1000 gives round(62137.1) / 100 = 621.37.
                    HOS_Odometer = Math.round(vehicleDataResponse.getValue() * KMetersToMiles * 100.0) / 100.0;
                        Log.d(TAG, "Total Distance Miles: " + Double.toString(HOS_Odometer));
                    }
                }
            });
        }
        // The location step is scheduled from both branches, 1000 ms later.
        myHandler.postDelayed(new Runnable() {
            public void run() {
                loop2FetchLastKnownLocation();
            }
        }, loop2NextFetchTime);
    } //loop2FetchTotalDistance()

    /**
     * Last step of the loop2 chain. The coordinates are filled from the last GPS fix only when
     * both are still empty; otherwise MyLocationListener keeps them current.
     */
    private void loop2FetchLastKnownLocation()
    { //Call the last known location
        if (HOS_Latitude.equals("") && HOS_Longitude.equals(""))
        {
            Location lastKnownLocation;

            // The manager is fetched again if the field is null, so the lookup below does not fail
            // on a missing reference.
            if (this.locationManager == null)
            {
                this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
            }

            lastKnownLocation = this.locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

            if (lastKnownLocation != null)
            {
                HOS_Latitude = Double.toString(lastKnownLocation.getLatitude());
                HOS_Longitude = Double.toString(lastKnownLocation.getLongitude());
            }
        }

        Log.d(TAG, "Latitude: " + HOS_Latitude);
        Log.d(TAG, "Longitude: " + HOS_Longitude);
        Log.d(TAG, "Loop2: End of WVA Data Fetch Chain");
    }
    //Call the last known location
    private void FetchLastKnownLocation()
    {
        Log.d(TAG, "Lat/Long FetchLastKnownLocation " + HOS_Latitude + ", " + HOS_Longitude);
        if (HOS_Latitude.equals("") && HOS_Longitude.equals(""))
        { //Call the last known location
            Log.d(TAG, "lat/long first");

            Location lastKnownLocation;

            if (this.locationManager == null)
            {
                Log.d(TAG, "lat/long second");
                this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
            }
            Log.d(TAG, "lat/long third");
            lastKnownLocation = this.locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

            if (lastKnownLocation != null)
            {
                Log.d(TAG, "lat/long fourth");
                HOS_Latitude = Double.toString(lastKnownLocation.getLatitude());
                HOS_Longitude = Double.toString(lastKnownLocation.getLongitude());
            }
        }

        Log.d(TAG, "Latitude: " + HOS_Latitude);
        Log.d(TAG, "Longitude: " + HOS_Longitude);
        Log.d(TAG, "Loop2: End of WVA Data Fetch Chain");
    }

    /**
     * Starts peer discovery and requests the peer list 2000 ms later, giving discovery time to
     * find devices. MyPeerListener then connects to the adapter if it is listed but not connected.
     * Each call schedules its own request.
     */
    public void connectWifiDirect() {
        myP2PManager.discoverPeers(myChannel, myStartDiscoveryActionListener);
        myHandler.postDelayed(new Runnable()
        {
            public void run()
            {
                myP2PManager.requestPeers(myChannel, myPeerListener);
                Log.d(TAG, "Request list of P2P peers in loopInsertHOS()");
            }
        }, 2000);
    }

    /**
     * Called at the end of each loop1 pass (loop true), and from connect() failures and retries
     * (loop false). It reports errors, decides whether to insert a row, and continues the loop
     * only when loop is true.
     */
    private void loopInsertHOS(boolean loop)
    {
        loopGetData = loop;

        // An error pass is one where any fetch key is left in the set, or connect() is retrying.
        if (errorValuesHash.size() > 0 || connectionError) {
            loopConnectionError = true;
            HOS_City = "Cannot Access " + ecmlinkMainActivity.ECMConnectionID;
            Log.d(TAG, "Searching for Peers in WirelessVehicleBusAdapter.loopInsertHOS()");
            connectWifiDirect();
            if (connectionError) {
                Log.e(TAG, "ERROR: loopInsertHOS() called from connect(), No WVA connected");
            } else {
                for (String error : errorValuesHash) {
                    // A failed VIN fetch switches the protocol away from the ECU used last. For
                    // example, can0ecu0 (J1939) failing makes the next loop2 pass use mid128
                    // (J1708).
                    if (error.equalsIgnoreCase("VIN")) { //On a VIN error, try the other protocol
                        if (mEcuName.equalsIgnoreCase(ECUNAME_J1939)) {
                            protocolType = PROTOCOL_J1708;
                        } else {
                            protocolType = PROTOCOL_J1939;
                        }
                    }
                    Log.e(TAG, "Error collecting WVA data: " + error);
                }
                Log.e(TAG, "Skipping HOS data insertion");
                // Counts only fetch-error passes; connect() retries leave the counter unchanged.
                loopConnectionErrorCounter++;
            }
            //Search for WVA device again every 10 loops
            if (connectionError || loopConnectionErrorCounter % 10 == 0) {
                Log.d(TAG, "Searching for Peers in WirelessVehicleBusAdapter.loopInsertHOS()");
                connectWifiDirect();
            }
            // periodically show the connection error to the user
            if (loopConnectionErrorFirstTime || ((loopConnectionErrorCounter % 20) == 0) || ((loopGetData == false) && ((loopConnectionErrorCounter % 4) == 0))) {
                loopConnectionErrorFirstTime = false;
                // If the adapter is a listed and connected P2P peer, the error is only logged. The
                // out-of-vehicle button is offered only while the vehicle is stopped.
                if (p2pConnected && wvaP2pPeerListed) {
                    Log.e(TAG, "P2P WVA device connected but still getting errors collecting WVA data");
                } else if (outOfVehicleSelected == false) {
                    launchMainActivity();
                    ecmlinkMainActivity.tvErrorMessage.setText(errorMessageConnectionWVA);
                    ecmlinkMainActivity.tvTest.setVisibility(View.INVISIBLE);
                    if (HOS_VehicleMotionStatus.equals("stop")) {
                        ecmlinkMainActivity.btnOutOfVehicle.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else {
            // A clean pass resets the error counter and first-time flag, and restores the views
            // only when coming out of an error state.
            loopConnectionErrorCounter = 0;
            loopConnectionErrorFirstTime = true;
            if (loopConnectionError) {
                loopConnectionError = false;
                ecmlinkMainActivity.btnOutOfVehicle.setVisibility(View.GONE);
                ecmlinkMainActivity.tvTest.setVisibility(View.VISIBLE);
            }
            HOS_City = "PS:" + protocolType;
        }

        // Inserts on every tenth clean loop1 pass (counter 0, 10, 20), on every tenth counted
        // error, on every non-looping call, or after a motion or engine change. loopGetDataLooper
        // increments the counter after this check, so the first call from connect() sees 0 and
        // inserts.
        if (((loopConnectionError == false) && ((loop1DataCounter % 10) == 0)) || ((loopConnectionError == true) && ((loopConnectionErrorCounter % 10) == 0))
            || (loopGetData == false) || vehicleStatusTransition) {
            InsertHOSData();
            Log.d(TAG, "Inserting HOS Data");
            vehicleStatusTransition = false;
        }

        // Continues only when loopGetData is true, so a call with false ends the chain here.
        loopGetDataLooper();
    } //loopInsertHOS()

    //Controls the flow of getting data and inserting HOSdata
    private void loopGetDataLooper()
    {
        if (loopGetData)
        {
            loop1GetData();
            if ((loop1DataCounter % 10) == 0)
            {
                myHandler.postDelayed(new Runnable() {
                    public void run() {
                        loop2GetData();
                    }
                }, loop2GetDataTimer);
            }
        }
    } //loopGetDataLooper()

    /**
     * Inserts a DCRawFeed row carrying only its creation time and returns the largest ID in the
     * table. InsertHOSData uses that number as the shared ID of its DCHosData, ECMData and
     * Telematics rows.
     */
    private int InsertRawData(byte[] pMessageBytes, ArrayList<byte[]> pArrayList)
    {
        Log.d(TAG, "Running InsertRawData()");

        SQLiteDatabase myDB = AdapterUtilities.getETrackECMLinkApplication().getDatabase();
        SQLiteStatement myStmt = myDB.compileStatement(
              "insert into DCRawFeed"
            + " ( DateTimeCreatedIsoUTC, RawField0,  RawField1, RawField2, RawField3, RawField4, RawField5,  RawField6, RawField7, RawField8,"
            + " RawField9, RawField10,  RawField11, RawField12, RawField13, RawField14, RawField15)"
            + " values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

        final String myUTC = GetUTCdatetimeAsString();

        myStmt.bindString(1, myUTC);

        // When called from InsertHOSData this transaction is nested, so the row is kept only if
        // the outer transaction is also marked successful.
        myDB.beginTransaction();
        myStmt.execute();

        // Read inside the transaction right after the insert. With increasing IDs this is the new
        // row; for example, existing rows 1 to 41 give a new row 42, and 42 is returned.
        Cursor myCursor = myDB.rawQuery("SELECT MAX(ID) AS LastID FROM DCRawFeed", null);
        myCursor.moveToFirst();
        final int lastID = (int) myCursor.getLong(myCursor.getColumnIndex("LastID"));
        myCursor.close();

        myDB.setTransactionSuccessful();
        myDB.endTransaction();
        return lastID;

    } //InsertRawData()

    /**
     * Sends a broadcast whose action is the DirectConnect new-feed action, with no extras, through
     * the base context.
     */
    public void SendBroadcasts()
    {
        Intent myNewFeedIntent = new Intent(ecmlinkMainActivity.NEW_FEED);
        Intent myIntent = new Intent();
        String myReceiverFilterAction = DirectConnectCommon.DirectConnectIntentFilterActionNewFeed;
        IntentFilter myReceiverIntentFilter = new IntentFilter();
        myReceiverIntentFilter.addAction(myReceiverFilterAction);
        myIntent.setAction(myReceiverFilterAction);
        context.sendBroadcast(myIntent);
    }

    /**
     * Runs as one database transaction. It reads ATSControl and derives the reduced ECMData
     * values, updates ATSControl with an incremented transaction number, and rereads it for IDs.
     * Then it runs driver and VIN checks, adds a raw row, and on a clean connection inserts the
     * linked data rows and commits. It returns the GPS unit ID used, or "" when the data branch is
     * not reached.
     */
    private String InsertHOSData()
    {
        String currentGPSID = "";
        SQLiteDatabase myDB = AdapterUtilities.getETrackECMLinkApplication().getDatabase();
        Cursor myATSControl = null;

        // The chained assignment gives both timestamp fields the same value.
        HOS_GPSUnitTImeUTC = HOS_DateTimeCreatedIsoUTC = GetUTCdatetimeAsString();

        Log.d(TAG, "UTC Time: " + HOS_DateTimeCreatedIsoUTC);

        try {
            myDB.beginTransaction();   //run in a transaction -- all these different insert and updates act as a group.
            final ATSControlRecord myATSControlRecord = new ATSControlRecord(myDB);
            myATSControlRecord.ReadRecord();
            mDutyStatusNumber = myATSControlRecord.getDutyStatusNumber();
            // Example: latitude 40.7589 gives round(407.589) = 408, then 40.8 in this mode, or
            // 40.76 otherwise. The cast to double comes before the division, so the result keeps
            // its decimals. A non-numeric coordinate makes Double.valueOf throw, which the catch
            // below handles, and the whole transaction is rolled back.
            if(mDutyStatusNumber == 7) //Lat/Long rounded to one decimal; Engine Hours and Odometer reported as 0 in this mode.
            {
                if (HOS_Latitude.trim().length() == 0)
                    ECM_Latitude = "";
                else
                    ECM_Latitude = Double.toString((double)Math.round(Double.valueOf(HOS_Latitude) * 10) / 10);

                if (HOS_Longitude.trim().length() == 0)
                    ECM_Longitude = "";
                else
                    ECM_Longitude = Double.toString((double) Math.round(Double.valueOf(HOS_Longitude) * 10) / 10);

                    ECM_EngineHours = 0;
                    ECM_Odometer = 0;
            } else {
                if (HOS_Latitude.trim().length() == 0)
                    ECM_Latitude = "";
                else
                    ECM_Latitude = Double.toString((double)Math.round(Double.valueOf(HOS_Latitude) * 100) / 100);

                if (HOS_Longitude.trim().length() == 0)
                    ECM_Longitude = "";
                else
                    ECM_Longitude = Double.toString((double)Math.round(Double.valueOf(HOS_Longitude) * 100)/ 100);

                    ECM_EngineHours = HOS_EngineHours;
                    ECM_Odometer = HOS_Odometer;
            }

            // A blank adapter VIN is replaced by the trip VIN saved from the previous insert, so
            // both the ATSControl update and the rows carry some VIN.
            if (HOS_VIN.trim().equals("")) {
                ECM_VIN = atsVIN;
                HOS_VIN = atsVIN;  //Assume the trip VIN until the adapter reports one
            } else {
                ECM_VIN = HOS_VIN;
            }

            //Always update the ATS Control Table with the most recent values
            String mySQL = "UPDATE ATSControl SET  "
                    + SQLiteDBS.SqlIncrementColumnValue("LastECMTransNumber", 1)
                    + ", Speed" + SQLiteDBS.SqlDouble(" = ", HOS_VehicleSpeed, ", ")
                    + "GPSUnitTimeUTC" + SQLiteDBS.SqlString(" = ", HOS_DateTimeCreatedIsoUTC, ", ")
                    + "ECMVehicleIDNumber" + SQLiteDBS.SqlString(" = ", ECM_VIN, ", ")
                    + "EnginePowerStatus" + SQLiteDBS.SqlString(" = ", HOS_EnginePowerStatus, ", ")
                    + "VehicleMotionStatus" + SQLiteDBS.SqlString(" = ", HOS_VehicleMotionStatus, ", ")
                    + "Latitude" + SQLiteDBS.SqlString(" = ", HOS_Latitude, ", ")
                    + "Longitude" + SQLiteDBS.SqlString(" = ", HOS_Longitude, ", ")
                    + "Odometer" + SQLiteDBS.SqlDouble(" = ", ECM_Odometer, ", ")
                    + "EngineHours" + SQLiteDBS.SqlDouble(" = ", ECM_EngineHours, " ") //the last column ends with a space instead of a comma
                    + " WHERE ATS = 'ATS';";   //only update the ATS row
            myDB.execSQL(mySQL);

            // Read after the update so the cursor sees the incremented transaction number together
            // with the IDs and trip VIN.
            myATSControl = myDB.rawQuery(SQLiteDBD.SQLITE_TABLE_ATS_CONTROL_READ_RECORD, null);

            myATSControl.moveToFirst();

            AdapterUtilities.getETrackECMLinkApplication();
            HOS_ECMDeviceID = ETrackECMLinkApplicationSurrogate.gDeviceID;
            HOS_ECMTransNumber = SQLiteDBS.CursorGetColumnAsString(myATSControl, "LastECMTransNumber");
            HOS_ELDTransNumber = "0";
            HOS_PartnerID = SQLiteDBS.CursorGetColumnAsString(myATSControl, "PartnerID");
            HOS_ClientID = SQLiteDBS.CursorGetColumnAsString(myATSControl, "ClientID");
            HOS_DriverID = SQLiteDBS.CursorGetColumnAsString(myATSControl, "DriverID");
            HOS_CoDriverID = SQLiteDBS.CursorGetColumnAsString(myATSControl, "CoDriverID");
            atsVIN = SQLiteDBS.CursorGetColumnAsString(myATSControl, "VIN");
            mDutyStatusNumber = myATSControl.getInt(myATSControl.getColumnIndex("DutyStatusNumber"));

            // A shorter VIN is only logged. 17 characters is the standard VIN length, and
            // processing continues.
            if (atsVIN.length() < 17)
            {
                Log.i(TAG, "InsertHOSData-BAD VIN Number:" + atsVIN);
            }
            myATSControl.close();

            // The driver and VIN checks run only while the loop is connected and collecting data.
            if (loopConnectionError == false)
            {
                // Any speed above 0, not the drive threshold, with driver "?" and a co-driver of
                // "?" or blank, counts as driving without a driver. The reminder appears on the
                // first such insert and then every tenth.
                if ((HOS_VehicleSpeed > 0) && (HOS_DriverID.equals("?")) && ((HOS_CoDriverID.equals("?")) || (HOS_CoDriverID.trim().equals("")))) {

                    loopDriverError = true;
                    loopDriverErrorCounter++;
                    // reminder to activate driver and/or co-driver status
                    if (loopDriverErrorFirstTime || ((loopDriverErrorCounter % loopErrorCounterModulo) == 0)) {
                        loopDriverErrorFirstTime = false;
                        myHandler.post(new Runnable() {
                            public void run() {
                                launchMainActivity();
                                ecmlinkMainActivity.tvErrorMessage.setText(errorMessageDriver);
                                ecmlinkMainActivity.tvTest.setVisibility(View.INVISIBLE);
                            }
                        });
                    }
                } else {
                    loopDriverErrorFirstTime = true;
                    loopDriverErrorCounter = 0;
                    if (loopDriverError) {
                        loopDriverError = false;
                    }
                    myHandler.post(new Runnable() {
                        public void run() {
                            ecmlinkMainActivity.tvTest.setVisibility(View.VISIBLE);
                        }
                    });
                    // Fallback chain: adapter VIN, then trip VIN, then "VIN-" plus the device ID.
                    // For example, device ID D1 gives "VIN-D1".
                    if (HOS_VIN.trim().length() == 0) {
                        HOS_VIN = atsVIN;
                        if (HOS_VIN.trim().length() == 0) //Fall back to a device-based VIN when none is known
                        {
                            HOS_VIN = "VIN-" + HOS_ECMDeviceID;
                        }
                    }
                    // A VIN that differs from the trip VIN raises the wrong-vehicle reminder,
                    // unless it is one of the "VIN-" fallbacks. The reminder appears on the first
                    // mismatch and every tenth after that. A match clears the message.
                    if ((HOS_VIN.equals(atsVIN) == false) && (HOS_VIN.trim().length() != 0))
                    {
                        if (HOS_VIN.toUpperCase().startsWith("VIN-") == false) {
                            loopVinError = true;
                            loopVinErrorCounter++;
                            // reminder that the vehicle does not match the trip
                            if (loopVinErrorFirstTime || ((loopVinErrorCounter % loopErrorCounterModulo) == 0)) {
                                loopVinErrorFirstTime = false;
                                myHandler.post(new Runnable() {
                                    public void run() {
                                        launchMainActivity();
                                        String errorMessageVIN = "ERROR: Invalid Trip" + "\n\n" + "You are not on a trip that is scheduled to use this vehicle" + "\n" + "You are scheduled to use vehicle " + atsVIN + "\n" + "You are currently using vehicle " + HOS_VIN;
                                        ecmlinkMainActivity.tvErrorMessage.setText(errorMessageVIN);
                                        ecmlinkMainActivity.tvTest.setVisibility(View.INVISIBLE);
                                    }
                                });
                            }
                        }
                    } else {
                        loopVinErrorFirstTime = true;
                        loopVinErrorCounter = 0;
                        if (loopVinError) {
                            loopVinError = false;
                        }
                        myHandler.post(new Runnable() {
                            public void run() {
                                ecmlinkMainActivity.tvErrorMessage.setText("");
                                ecmlinkMainActivity.tvTest.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                }
            }

            // Each of the two statements lists 34 columns with 34 placeholders. They are compiled
            // on every call but executed only in the connected branch below.
            SQLiteStatement myStmt = myDB.compileStatement("INSERT INTO DCHosData"
                    + " ( ID, DateTimeCreatedIsoUTC,"
                    + " EventCode,"
                    + " GPSUnitID,"
                    + " GPSUnitTimeUTC,"
                    + " Latitude,"
                    + " Longitude,"
                    + " GPSFixStatus,"
                    + " OdometerValid,"
                    + " Odometer,"
                    + " EngineHours,"
                    + " EngineRPM,"
                    + " VehicleSpeed,"
                    + " GPSHeading,"
                    + " DriverDateTime,"
                    + " DistanceTraveledValid,"
                    + " DistanceTraveled,"
                    + " City,"
                    + " State,"
                    + " Zip,"
                    + " TransactionSource,"
                    + " PartnerID,"
                    + " ClientID,"
                    + " ECMDeviceID,"
                    + " VIN,"
                    + " EnginePowerStatus,"
                    + " VehicleMotionStatus,"
                    + " ECMVehicleMiles,"
                    + " GPSSourceLogin,"
                    + " ELDTransNumber, "
                    + " ECMTransNumber,"
                    + " ELDRegistrationID,"
                    + " DriverID,"
                    + " CoDriverID)"
                    + " VALUES( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,"
                    + " ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

            SQLiteStatement myStmt2 = myDB.compileStatement("INSERT INTO ECMData"
                    + " ( ID, DateTimeCreatedIsoUTC,"
                    + " EventCode,"
                    + " GPSUnitID,"
                    + " GPSUnitTimeUTC,"
                    + " Latitude,"
                    + " Longitude,"
                    + " GPSFixStatus,"
                    + " OdometerValid,"
                    + " Odometer,"
                    + " EngineHours,"
                    + " EngineRPM,"
                    + " VehicleSpeed,"
                    + " GPSHeading,"
                    + " DriverDateTime,"
                    + " DistanceTraveledValid,"
                    + " DistanceTraveled,"
                    + " City,"
                    + " State,"
                    + " Zip,"
                    + " TransactionSource,"
                    + " PartnerID,"
                    + " ClientID,"
                    + " ECMDeviceID,"
                    + " VIN,"
                    + " EnginePowerStatus,"
                    + " VehicleMotionStatus,"
                    + " ECMVehicleMiles,"
                    + " GPSSourceLogin,"
                    + " ELDTransNumber, "
                    + " ECMTransNumber,"
                    + " ELDRegistrationID,"
                    + " DriverID,"
                    + " CoDriverID)"
                    + " VALUES( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, "
                    + " ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

            // The raw row is inserted even on a connection error.
            final int RawDataID = InsertRawData(null, null);  //Insert a blank row into the internal DCRaw table and get the row ID
            // When this branch is skipped, setTransactionSuccessful is not called. endTransaction
            // below therefore rolls back the ATSControl update and the raw row as well.
            if((loopConnectionError) || connectionError) { //Bail if the connection to the ECM was not established.

            } else {
                // A GPS unit ID stored in ATSControl takes priority over the "ELM-" plus VIN
                // value.
                if(!myATSControlRecord.getGPSUnitID().equals(""))
                    HOS_GPSUnitID = myATSControlRecord.getGPSUnitID();

                currentGPSID = HOS_GPSUnitID;

                // The raw row ID links this row to the matching ECMData and Telematics rows.
                myStmt.bindLong(1, RawDataID);
                myStmt.bindString(2, HOS_DateTimeCreatedIsoUTC);
                myStmt.bindString(3, HOS_EventCode);
                myStmt.bindString(4, HOS_GPSUnitID);
                myStmt.bindString(5, HOS_GPSUnitTImeUTC);
                myStmt.bindString(6, HOS_Latitude);
                myStmt.bindString(7, HOS_Longitude);
                myStmt.bindString(8, HOS_GPSFixStatus);

                myStmt.bindLong(9, HOS_OdometerValid);
                myStmt.bindDouble(10, HOS_Odometer);
                myStmt.bindDouble(11, HOS_EngineHours);
                myStmt.bindDouble(12, HOS_EngineRPM);

                myStmt.bindDouble(13, HOS_VehicleSpeed);
                myStmt.bindDouble(14, HOS_GPSHeading);
                myStmt.bindString(15, HOS_DriverDateTime);
                myStmt.bindLong(16, HOS_DistanceTraveledValid);

                myStmt.bindDouble(17, HOS_DistanceTraveled);
                myStmt.bindString(18, HOS_City);
                myStmt.bindString(19, diagnostics); //diagnostics go into the State column
                myStmt.bindString(20, HOS_Zip);

                myStmt.bindString(21, HOS_TransactionSource);
                myStmt.bindString(22, HOS_PartnerID);
                myStmt.bindString(23, HOS_ClientID);
                myStmt.bindString(24, HOS_ECMDeviceID);
                myStmt.bindString(25, HOS_VIN);
                myStmt.bindString(26, HOS_EnginePowerStatus);
                myStmt.bindString(27, HOS_VehicleMotionStatus);
                myStmt.bindString(28, HOS_ECMVehicleMiles);
                myStmt.bindString(29, HOS_GPSSourceLogin);
                myStmt.bindString(30, HOS_ELDTransNumber);
                myStmt.bindString(31, HOS_ECMTransNumber);
                myStmt.bindString(32, HOS_ELDRegistrationID);
                myStmt.bindString(33, HOS_DriverID);
                myStmt.bindString(34, HOS_CoDriverID);

                //Executes the above insert with the bind parameters set in it.
                myStmt.execute();

                // ECMData receives the duty-status-adjusted coordinates, odometer and engine
                // hours, and ECM_VIN, while DCHosData above received the unmodified values.
                myStmt2.bindLong(1, RawDataID);
                myStmt2.bindString(2, HOS_DateTimeCreatedIsoUTC);
                myStmt2.bindString(3, HOS_EventCode);
                myStmt2.bindString(4, HOS_GPSUnitID);
                myStmt2.bindString(5, HOS_GPSUnitTImeUTC);
                myStmt2.bindString(6, ECM_Latitude);
                myStmt2.bindString(7, ECM_Longitude);
                myStmt2.bindString(8, HOS_GPSFixStatus);

                myStmt2.bindLong(9, HOS_OdometerValid);
                myStmt2.bindDouble(10, ECM_Odometer);
                myStmt2.bindDouble(11, ECM_EngineHours);
                myStmt2.bindDouble(12, HOS_EngineRPM);

                myStmt2.bindDouble(13, HOS_VehicleSpeed);
                myStmt2.bindDouble(14, HOS_GPSHeading);
                myStmt2.bindString(15, HOS_DriverDateTime);
                myStmt2.bindLong(16, HOS_DistanceTraveledValid);

                myStmt2.bindDouble(17, HOS_DistanceTraveled);
                myStmt2.bindString(18, HOS_City);
                myStmt2.bindString(19, diagnostics); //diagnostics go into the State column
                myStmt2.bindString(20, HOS_Zip);

                myStmt2.bindString(21, HOS_TransactionSource);
                myStmt2.bindString(22, HOS_PartnerID);
                myStmt2.bindString(23, HOS_ClientID);
                myStmt2.bindString(24, HOS_ECMDeviceID);
                myStmt2.bindString(25, ECM_VIN);
                myStmt2.bindString(26, HOS_EnginePowerStatus);
                myStmt2.bindString(27, HOS_VehicleMotionStatus);
                myStmt2.bindString(28, HOS_ECMVehicleMiles);
                myStmt2.bindString(29, HOS_GPSSourceLogin);
                myStmt2.bindString(30, HOS_ELDTransNumber);
                myStmt2.bindString(31, HOS_ECMTransNumber);
                myStmt2.bindString(32, HOS_ELDRegistrationID);
                myStmt2.bindString(33, HOS_DriverID);
                myStmt2.bindString(34, HOS_CoDriverID);

                myStmt2.execute();

                // A Telematics row is written only when an endpoint is set and SendTelematics is
                // 1. It takes the GPS unit ID straight from the control record and the unadjusted
                // location, speed and odometer.
                if ((myATSControlRecord.getTelematicsEndpoint().equals("") == false) && (myATSControlRecord.getSendTelematics() == 1)) {
                    SQLiteStatement myStmt3 = myDB.compileStatement("INSERT INTO Telematics"
                            + " ( ID, GPSUnitID, PartnerID, ClientID, DeviceID, UTCDateTime, VIN, Latitude, Longitude, Speed, Odometer)"
                            + " VALUES( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

                    myStmt3.bindLong(1, RawDataID);
                    myStmt3.bindString(2, myATSControlRecord.getGPSUnitID());
                    myStmt3.bindString(3, HOS_PartnerID);
                    myStmt3.bindString(4, HOS_ClientID);
                    myStmt3.bindString(5, HOS_ECMDeviceID);
                    myStmt3.bindString(6, HOS_DateTimeCreatedIsoUTC);
                    myStmt3.bindString(7, HOS_VIN);
                    myStmt3.bindString(8, HOS_Latitude);
                    myStmt3.bindString(9, HOS_Longitude);
                    myStmt3.bindDouble(10, HOS_VehicleSpeed);
                    myStmt3.bindDouble(11, HOS_Odometer);

                    myStmt3.execute();
                }
                // The only place the transaction is marked successful, so a row set is kept only
                // when every insert above has completed.
                myDB.setTransactionSuccessful();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Guarded because beginTransaction itself may have failed inside the try.
        if (myDB.inTransaction())
        {
            myDB.endTransaction();
        }
        // Closes the cursor here as well, in case an exception skipped the close inside the try.
        if (myATSControl != null)
        {
            if (myATSControl.isClosed() == false)
            {
                myATSControl.close();
            }
        }
        return currentGPSID;
    } //InsertHOSData()

    /**
     * Overwrites both coordinate strings on each GPS fix; the other callbacks do nothing.
     */
    public class MyLocationListener implements LocationListener
    {
        public void onLocationChanged(Location location)
        {
            // Called when a new location is found by the GPS provider.

            HOS_Latitude = Double.toString(location.getLatitude());
            HOS_Longitude = Double.toString(location.getLongitude());
        } //onLocationChanged()

        public void onStatusChanged(String provider, int status, Bundle extras) {}

        public void onProviderEnabled(String provider) {}

        public void onProviderDisabled(String provider) {}
    } //class MyLocationListener

    /**
     * Ignores empty peer lists and keeps the previous peers and flags. For a non-empty list it
     * rebuilds peers, marks whether the saved adapter MAC is present, and asks to connect when
     * that peer is not CONNECTED. p2pConnected is updated only when the adapter is in the list.
     */
    public class MyPeerListener implements WifiP2pManager.PeerListListener {
        @Override
        public void onPeersAvailable(WifiP2pDeviceList peerList) {
            Log.d(TAG, "Running MyPeerListener onPeersAvailable()");
            Collection<WifiP2pDevice> refreshedPeers = peerList.getDeviceList();
            if (refreshedPeers.size() > 0) {
                peers.clear();
                wvaP2pPeerListed = false;
                for (WifiP2pDevice device : refreshedPeers) {
                    peers.add(device);
                    if (device.deviceAddress.equals(vbaMacAddress)) {
                        wvaP2pPeerListed = true;
                        if (device.status != WifiP2pDevice.CONNECTED) {
                            p2pConnected = false;
                            WifiP2pConfig wifiP2pConfig = new WifiP2pConfig();
                            wifiP2pConfig.deviceAddress = vbaMacAddress;
                            // The WPS PIN is fixed in this config and used for every connect
                            // attempt.
                            wifiP2pConfig.wps.pin = "12345670";
                            myP2PManager.connect(myChannel, wifiP2pConfig, myConnectActionListener);
                            Log.d(TAG, "Tried to connect to " + vbaMacAddress);
                        } else {
                            p2pConnected = true;
                        }
                    }
                }
                Log.d(TAG, "MyPeerListener onPeersAvailable: Peers added to availability list");
            }
        }
    }

    /**
     * Both outcomes are only logged. Whether the connection worked shows up in the next peer list
     * through MyPeerListener.
     */
    public class MyConnectActionListener implements WifiP2pManager.ActionListener {

        @Override
        public void onSuccess() {
            Log.d(TAG, "MyConnectActionListener Success: Peer connect success");
        }
        @Override
        public void onFailure(int reason) {
            Log.d(TAG, "MyConnectActionListener Failure: Peer connect failed");
        }
    }

    /**
     * Discovery outcomes are only logged; connectWifiDirect requests the peer list regardless,
     * 2000 ms later.
     */
    public class MyStartDiscoveryActionListener implements WifiP2pManager.ActionListener {
        @Override
        public void onSuccess() {
            Log.d(TAG, "MyStartDiscoveryActionListener Success: Peer discovery initiated");
        }

        @Override
        public void onFailure(int reason) {
            Log.d(TAG, "MyStartDiscoveryActionListener Failure: Peer discovery failed to initiate");
        }
    }

    /**
     * A lost channel is only logged, and myChannel is not initialized again in this class.
     */
    public class MyChannelListener implements WifiP2pManager.ChannelListener {
        @Override
        public void onChannelDisconnected() {
            Log.d(TAG, "ChannelListener: P2P Channel Disconnected");
        }
    }
}
