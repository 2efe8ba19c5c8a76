package com.ats.etrackcertified;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ats.etrackcertified.GenxCable.GenxCableAdapterA;
import com.ats.etrackcertified.dao.ETrackCertifiedSharedPreferences;
import com.ats.etrackcertified.directconnect.SQLiteDBS;
import com.ats.etrackcertified.directconnectcommon.DirectConnectCommon;
import com.ats.etrackcertified.suntechcable.SunTechCableAdapterSunTechST300CA;
import com.ats.etrackcertified.suntechcable.SunTechCableAdapterSunTechST300CB;
import java.util.Timer;

public class ECMLinkMainActivity extends Activity {

    /**
     * The permission action string has to be the same in the PendingIntent passed to
     * requestPermission and in the filter that registers myUsbReceiver. If they differ, the result
     * is never delivered.
     */
    private static final String ACTION_USB_PERMISSION = "com.android.recipes.USB_PERMISSION";
    private UsbManager myUsbManager;

   	private static final String LOG_TAG = "ECMLinkMainActivity";
	private static final String ADAPTER_PROCESSING_TAG = "Adapter Processing:";

    public static final int ADAPTER_CONNECTION_TIMEOUT_ALERT_SECONDS = 60;
    public static final int ADAPTER_READ_ERROR_TIMEOUT_ALERT_SECONDS = 60;
    /**
     * The heartbeat interval is 1000 ms.
     */
    private static final int MAIN_ACTIVITY_HEARBEAT_INTERVAL = 1000;
    public static final int MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 1;
    public static final boolean PERFORM_INITIALIZATION_ALWAYS_ON_NULL = true;
    private static final int VALID_ECMCONNECTIONID_WAIT_DISPLAY_FIRST_SECONDS = 180;
    private static final int VALID_ECMCONNECTIONID_WAIT_DISPLAY_NONFIRST_SECONDS = 20;
    /**
     * The wait interval is in milliseconds (10000 = 10 s), while the two display limits above are
     * in seconds.
     */
    private static final int VALID_ECMCONNECTIONID_WAIT_INTERVAL = 10000;
    
    public static final String NEW_INTENT_REQUEST_NORMAL = "Normal";
    public static final String NEW_INTENT_REQUEST_ERROR = "Error";
    public static final String NEW_INTENT_REQUEST_SHUTDOWN = "Shutdown";
    public static final String NEW_INTENT_REQUEST_ERROR_ErrorText = "ErrorText";
    public static final String NEW_INTENT_REQUEST_MainMenu_LaunchMainActivity = "launchMainActivity";
    public static final String NEW_INTENT_REQUEST = "intentRequest";
    public static final String NEW_INTENT_REQUEST_BluetoothConnectionOutage = "BluetoothConnectionOutage";
    public static final String NEW_INTENT_REQUEST_SerialCableConnectionOutage = "SerialCableConnectionOutage";
    public static final String NEW_INTENT_REQUEST_MainMenu_StartECMLink = "MainMenu_StartECMLink";
    public static final String NEW_INTENT_REQUEST_MainMenu_ECMLink_BringToTop = "MainMenu_ECMLink_BringToTop";
    public static final String NEW_INTENT_REQUEST_MainMenu_ConfirmOdometer = "MainMenu_ConfirmOdometer";
    public static final String NEW_INTENT_REQUEST_ECMLink_launchMainActivity = "ECMLink_launchMainActivity";
    public static final String NEW_INTENT_REQUEST_SetOutOfVehicleButton = "SetOutOfVehicleButton";
    public static final String NEW_INTENT_REQUEST_SetOutOfVehicleButton_OutOfVehicleState = "OutOfVehicleState";
    public static final String NEW_INTENT_REQUEST_FROM_LAUNCH_ACTIVITY = "FromLaunchActivity";
    public static final String NEW_INTENT_REQUEST_WAITING_ECMCONNECTIONID = "WaitingEcmConnectionID";
    public static final String NEW_INTENT_REQUEST_BaseActivity_MainMenu_OnClick = "BaseActivity_MainMenu_OnClick";
    public static final String NEW_INTENT_REQUEST_TroubleShootA = "TroubleShootA";
    public static final String NEW_INTENT_REQUEST_TroubleShootB = "TroubleShootB";
    public static final String NEW_INTENT_REQUEST_TroubleShootC = "TroubleShootC";
    public static final String NEW_INTENT_REQUEST_TroubleShootD = "TroubleShootD";
    public static final String NEW_INTENT_REQUEST_TroubleShootE = "TroubleShootE";

    /**
     * This static field holds the activity instance and outlives the activity unless it is
     * cleared, so any caller must allow for null.
     */
    public static ECMLinkMainActivity ecmlinkMainActivityInstance = null;
    public static ECMLinkMainActivity getMainActivity() { return ecmlinkMainActivityInstance; }
    public static MainHandler mainHandler = null;
    /**
     * The local variable is never used. This returns the static handler, which is null until
     * something assigns it.
     */
    public static MainHandler getMainHandler() { ECMLinkMainActivity locallyDeclaredECMLinkActivityInstance = getMainActivity();  return mainHandler; }

    /**
     * Code 0 is reserved so that a message created with the default what value is never taken for
     * a real request.
     */
    public static final int MAIN_HANDLER_DO_NOT_USE = 0;
    public static final int MAIN_HANDLER_INVALID_APP = 1;
    public static final int MAIN_HANDLER_NORMAL_STATUS_MESSAGE = 2;
    public static final int MAIN_HANDLER_ERROR_STATUS_MESSAGE = 3;
    public static final int MAIN_HANDLER_OUT_OF_TRUCK_ENABLE = 4;
    public static final int MAIN_HANDLER_OUT_OF_TRUCK_DISABLE = 5;
    public static final int MAIN_HANDLER_GENX_CONNECTIONID_MISMATCH = 6;
    public static final int MAIN_HANDLER_ECMTRANSMITCOUNT = 7;
    public static final int MAIN_HANDLER_HOSCOUNT = 8;
    public static final int MAIN_HANDLER_SET_ODOMETER_ENABLE = 9;
    public static final int MAIN_HANDLER_SET_ODOMETER_DISABLE = 10;
    public static final int MAIN_HANDLER_HEADER_LINE_RIGHT = 11;
    public static final int MAIN_HANDLER_PT30_UPGRADE_ENABLE = 12;
    public static final int MAIN_HANDLER_PT30_UPGRADE_DISABLE = 13;

    public static final int MAIN_HANDLER_PL2303_BUTTON_BACKGROUND_DEFAULT = 14;
    public static final int MAIN_HANDLER_PL2303_BUTTON_MALFUNCTION_RED = 15;
    public static final int MAIN_HANDLER_PL2303_BUTTON_RESTART_USB_TOAST = 16;
    /**
     * Codes 18 and 19 are not used. Each handler code must stay unique, because a handler tells
     * messages apart by the int alone.
     */
    public static final int MAIN_HANDLER_PL2303_RESTART_USB_ADAPTER = 17;
    public static final int MAIN_HANDLER_PL2303_SERVICE_ERROR = 20;
    public static final int MAIN_HANDLER_PL2303_SERVICE_SERIAL_PORT_ERROR = 21;
    public static final int MAIN_HANDLER_PL2303_SERVICE_onStartCommand = 22;
    public static final int MAIN_HANDLER_PL2303_SERVICE_onCreate = 23;
    public static final int MAIN_HANDLER_PL2303_SERVICE_RESTART_SUCCESSFUL = 24;

	public static final int MAIN_HANDLER_SUN_TECH_CABLE = 1000;

    public static final int MAIN_HANDLER_PT30_FIND_DEVICES_RETURN = 2000;
    /**
     * Each PT-30 code is one more than the one before, so these values are 2000, 2001 and 2002.
     * They stay apart from the SunTech code at 1000 and the lower codes.
     */
    public static final int MAIN_HANDLER_PT30_PROCESS_REQUEST_RESULT = MAIN_HANDLER_PT30_FIND_DEVICES_RETURN + 1;
    public static final int MAIN_HANDLER_PT30_RESTART_DEVICE = MAIN_HANDLER_PT30_PROCESS_REQUEST_RESULT + 1;

    public static final String errorMessageGENXBusTypeNA = "Internal Error: 'BusIsNA'.\nPlease make sure your engine is running.";
    public static Resources resources;
	/**
	 * 15L * 60 * 1000 = 900000 ms, which is 15 minutes. The L suffix makes the arithmetic run in
	 * long.
	 */
	public static final long STAYALIVETIMER_INITIAL_DELAY = 15L * 60 * 1000;
	public static final long STAYALIVETIMER_PERIODIC_DELAY = 15L * 60 * 1000;

    /**
     * This is a subset of validECMConnectionIDs, made up of the PT-30 and PT-AOBRD IDs. An ID
     * added here should also be added to the full list.
     */
    public static final String[] validNoGpsECMConnectionIDs = {"PT-30", "PT-30 J1939", "PT-30 J1708", "PT-30 OBDII",
            "PT-AOBRD", "PT-30 AOBRD J1939", "PT-30 AOBRD J1708", "PT-30 AOBRD OBDII"};
    /**
     * Matching against these lists is exact and case-sensitive, so the two spellings "ValdeLin BT
     * AOBRD" and "Valdelin BT J1939" are different IDs. An ID missing from this list is not valid.
     */
    private static final String[] validECMConnectionIDs = {"Manual Log", "GENX SERIAL CABLE", "GENX TETHERED J1939",
            "GENX TETHERED J1708", "GENX TETHERED OBDII", "ST20", "CMF", "CMF J1939", "CMF J1708", "CMF OBDII", "MOREY",
            "MO-CO", "PT-30", "PT-30 J1939", "PT-30 J1708", "PT-30 OBDII", "PT-AOBRD", "PT-30 AOBRD J1939",
            "PT-30 AOBRD J1708", "PT-30 AOBRD OBDII", "ELM327", "ELM325", "Suntech", "ValdeLin BT AOBRD", "WVA",
            "GPSCertifiedData", "Valdelin BT J1939", "Valdelin BT J1708", "Valdelin 3030", "Valdelin 4225 BT",
            "Valdelin Bluetooth", "AOBRD", "GENX Bluetooth", "GENX J1939", "GENX J1708", "GENX OBDII", "BAFX J1939",
            "BAFX J1939-2", "BAFX OBDII", "CyntrX", "Generic/Valdelin", "ELM327 J1939", "ELM327 OBDII",
            "BAFX AOBRD OBDII", "BAFX AOBRD J1939", "BAFX AOBRD J1939-2", "VALDELIN PL2303 J1939", "VALDELIN PL2303 J1708",
            "VALDELIN PL2303 OBDII", "Valdelin Serial Cable", "Valdelin Serial J1939", "Valdelin Serial J1708",
            "Valdelin Serial OBDII", "Tethered ValdeLin AOBRD", "Tethered ValdeLin AOBRD J1939",
            "Tethered ValdeLin AOBRD J1708", "Tethered ValdeLin AOBRD OBDII"};
    /**
     * Each Adapter_* list names the connection IDs that one adapter accepts. Every entry should
     * also appear in validECMConnectionIDs.
     */
    private static final String[] Adapter_Valdelin4225BT_Allowed_ECMConnectionIDs = {"Valdelin 4225 BT", "Valdelin BT J1939",
            "Valdelin BT J1708", "Valdelin Bluetooth", "ValdeLin BT AOBRD"};
    private static final String[] Adapter_Genx_BT_J1939_Allowed_ECMConnectionIDs = {"GENX Bluetooth", "GENX J1939",
            "GENX J1708"};
    private static final String[] Adapter_ELM327_Allowed_ECMConnectionIDs = {"ELM327", "ELM327 J1939"};
    private static final String[] Adapter_ValdeLin_Serial_Allowed_ECMConnectionIDs = {"Valdelin Serial Cable",
            "Tethered ValdeLin AOBRD"};
    /**
     * This list includes every ID in Adapter_ValdeLin_Serial_Allowed_ECMConnectionIDs, plus the
     * J1939 and J1708 variants.
     */
    public static final String[] Adapter_ValdeLin_Serial_J1939_Allowed_ECMConnectionIDs = {"Valdelin Serial Cable",
            "Valdelin Serial J1939", "Valdelin Serial J1708", "Tethered ValdeLin AOBRD", "Tethered ValdeLin AOBRD J1939",
            "Tethered ValdeLin AOBRD J1708"};
    public static final String[] Adapter_ValdeLin_Serial_OBDII_Allowed_ECMConnectionIDs = {"Valdelin Serial OBDII",
            "Tethered ValdeLin AOBRD OBDII"};
    private static final String[] Adapter_BAFX_J1939x_Allowed_ECMConnectionIDs = {"BAFX J1939", "BAFX J1939-2",
            "BAFX AOBRD J1939", "BAFX AOBRD J1939-2"};
    private static final String[] Adapter_SunTech_Allowed_ECMConnectionIDs = {"Suntech", "ST20"};
    private static final String[] Adapter_PT30_Allowed_ECMConnectionIDs = {"PT-30", "PT-AOBRD"};
    /**
     * This list includes both IDs in Adapter_PT30_Allowed_ECMConnectionIDs, plus the J1939 and
     * J1708 variants. The OBDII IDs are kept in a separate list.
     */
    public static final String[] Adapter_PT30_J1939_Allowed_ECMConnectionIDs = {"PT-30", "PT-30 J1939", "PT-30 J1708",
            "PT-AOBRD", "PT-30 AOBRD J1939", "PT-30 AOBRD J1708"};
    public static final String[] Adapter_PT30_OBDII_Allowed_ECMConnectionIDs = {"PT-30 OBDII", "PT-30 AOBRD OBDII"};
    private static final String[] Adapter_BAFX_OBDII_Allowed_ECMConnectionIDs = {"BAFX OBDII", "BAFX AOBRD OBDII"};
    private static final String[] Adapter_Genx_Tethered_Allowed_ECMConnectionIDs = {"GENX SERIAL CABLE"};
    private static final String[] Adapter_Genx_Tethered_J1939_Allowed_ECMConnectionIDs = {"GENX TETHERED J1939",
            "GENX TETHERED J1708"};
    public static final String[] Adapter_CMF_J1939_Allowed_ECMConnectionIDs = {"CMF", "CMF J1939", "CMF J1708"};
    public static final String[] Adapter_CMF_OBDII_Allowed_ECMConnectionIDs = {"CMF OBDII"};
    public static final String[] Adapter_VALDELIN_PL2303_J1939_Allowed_ECMConnectionIDs = {"VALDELIN PL2303 J1939",
            "VALDELIN PL2303 J1708"};
    public static final String[] Adapter_VALDELIN_PL2303_OBDII_Allowed_ECMConnectionIDs = {"VALDELIN PL2303 OBDII"};
	
    public static int onCreateCount = 0;
    public static boolean myInitialized = false;
    /**
     * This field and myApp below are set by the same call.
     */
    private ETrackECMLinkApplicationSurrogate ecmLinkApplicationSurrogate = AdapterUtilities.getETrackECMLinkApplication();
    public String normalStatusMessageText = "";
    public static final int INVALID_APP = 100;
    public Button btnDerivedODOOff;
    public Button btnOutOfVehicle;
    public Button btnSetOdometer;
    private Button btnContinue;
    public Drawable buttonBackgroundDefault;
    public TextView tvErrorMessage;
    public TextView tvOdometerLabel;
    public TextView tvHeaderLineRight;
    /**
     * This initializer runs during construction, before onCreate, while the activity's base
     * context is not yet attached. getInstance receives "this" in that state.
     */
    private ETrackCertifiedSharedPreferences eTrackMobileSharedPreferences = ETrackCertifiedSharedPreferences.getInstance(this);
    private ETrackECMLinkSharedPreferences eTrackECMLinkSharedPreferences = ETrackECMLinkSharedPreferences.getInstance(this);
    private ETrackECMLinkApplicationSurrogate myApp = AdapterUtilities.getETrackECMLinkApplication();
    public final String NEW_FEED = DirectConnectCommon.DirectConnectIntentFilterActionNewFeed;
    private boolean runAsService = false;
    private Context myMainContext = this;
    public BluetoothAdapterGenx myGBT;
    public SerialCableAdapterValdelin myCSC;
    public BluetoothAdapterValdelin4225 myCBT;
    public BluetoothAdapterValdelin3030 myValdelin3030;
    public ManualLogAdapter myManualLog;
    public Activity mainActivity = this;

    private TextView tvStatus;
    public String ECMConnectionID = "";
	
    private static final int REQUEST_SELECT_FW = 3;
    private TextView tvECMLinkFooter;
    private Button btnSendAppReconnect;
    private Button btnRestartUsbService;
    public EditText editText;
    public TextView tvTest;
    private Button btnCheckUpgrade;
    public Button btnConnect;
    private SQLiteDatabase myDB;
    public BluetoothAdapterBAFXJ1939 myBAFXJ1939;
    public BluetoothAdapterBAFXOBDII myBAFXOBDII;
    public BluetoothAdapterELM327J1939 myELM327J1939;
    public BluetoothAdapterELM327OBDII myELM327OBDII;
    public BluetoothAdapterELM325 myELM325;
    public SunTechCableAdapterSunTechST300CA mySunTechCableAdapterA;
    public SunTechCableAdapterSunTechST300CB mySunTechCableAdapterB;
    public GenxCableAdapterA myGenxCableAdapterA;
    private SerialUsbFT31xUARTInterface uartInterface = null;
    /**
     * This timestamp records when the activity was constructed and is replaced later only if some
     * code assigns it.
     */
    protected String lastOnPauseDateTimeUTC = SQLiteDBS.GetCurrentUTCdatetimeAsString();
    private LinearLayout llMalfunction;
    private LinearLayout llDiagnostic;
    Button btnMalfunctionPower;
    Button btnMalfunctionDataTransfer;
    Button btnMalfunctionPosition;
    Button btnMalfunctionSynchronization;
    Button btnMalfunctionTiming;
    Button btnMalfunctionDataRecording;
    Button btnMalfunctionOther;
    Button btnDiagnosticPower;
    Button btnDiagnosticDataTransfer;
    Button btnDiagnosticUnidentified;
    Button btnDiagnosticSynchronization;
    Button btnDiagnosticMissingData;
    Button btnDiagnosticOther;
    public Button btnEnter;
    public boolean outOfVehicleSelected = false;
    private DiagnosticsChecking myDiagnosticsChecking;
    public boolean isActivityVisible = false;
    private Timer myStayAliveTimer = null;
    private Timer myPurgeHosDataTimer = null;
    private boolean myServiceIsBound = false;
    public int baseOdometerValue = 0;
    public boolean firstReadOnOdometer = false;
    public boolean odometerEnteredByUser = false;
    private static final boolean useNewOdometerControlVariables = true;
    public boolean odometerSetScreenIsRunning = false;
    public boolean confirmExistingOdometerEntry = false;
    public ActivityManager.AppTask appTask;
	public boolean requiresOdometer = false;
	private BluetoothAdapterMOCO myBTMOCO;
    
    /**
     * 1 * 3600 * 1000 = 3600000 ms, which is one hour. This is int arithmetic and fits well within
     * the int range.
     */
    private static final int PURGE_HOS_DATA_TIMER_INTERVAL = 1 * 3600 * 1000;

    public DDLManager myDDL;
    public String firmwareVersion = "";

    private CountDownTimer countDownTimer;
    private IntentFilter filterDetached;
    private IntentFilter filterPermission;
    private final boolean useNewRegisterReceiverLogic = true;
    private final boolean usePL2303AdapterPlus = true;
    private PL2303AdapterValdelinPlus myValdelinPL2303AdapterPlus = null;
    private PL2303AdapterValdelin myValdelinPL2303Adapter = null;
    private BaseCMFDeviceAdapter myCMFAdapter = null;
    private SerialCableAdapterMorey myMOREY = null;
    private BluetoothAdapterPT30 myBTPT30 = null;
    private GPSCertifiedDataAdapter myGFA = null;

    private boolean myLoop = true;

	private boolean uncaughtExceptionFlag = false;

	static boolean isServiceStarted = true;
	static boolean isTestON = false;
	private static int testMode = 0;
	public static final int TV_TEST_VIEW_VISIBLE = 0;
	/**
	 * These values match the android.view.View visibility constants: VISIBLE = 0, INVISIBLE = 4
	 * and GONE = 8.
	 */
	public static final int TV_TEST_VIEW_INVISIBLE = 4;
	public static final int TV_TEST_VIEW_GONE = 8;

	public static final int COM_LOOP_RESULTS = 101;
	public static final int ADD_FIVE = 102;
	public static final int ADD_FIVE_OFF = 103;
	public static final int CHANGE_PASSWORD_OFF = 104;

    private ServiceConnection myServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // Bound to the local service: cast the IBinder and get the service instance
        	ETrackECMLinkService.myLocalBinder binder = (ETrackECMLinkService.myLocalBinder) service;
            ETrackECMLinkService myService = binder.getService();
            // The flag is set before the service gets a reference back to this activity, so it is
            // already true while that call runs.
            myServiceIsBound = true;
            // The service keeps a reference to this activity instance until it is replaced. An
            // activity that is recreated has to bind again to update it.
            myService.setECMLinkMainActivity(ECMLinkMainActivity.this);
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
        	Log.e(LOG_TAG, "onServiceDisconnected");
            // This is called only when the service connection is lost, not on unbind, so the flag
            // stays true after an unbind unless it is cleared somewhere else.
            myServiceIsBound = false;
        }
    };

    // Logs the outcome of a USB permission request.
    private final BroadcastReceiver myUsbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_USB_PERMISSION.equals(action)) {
                // This may be null when the intent carries no device extra. The check below
                // handles that case.
                UsbDevice device = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                Log.i(LOG_TAG, "myUsbReceiver finds device");
                // Permission counts as granted only when the extra is true and a device came with
                // the intent. A missing extra reads as false and is logged as denied.
                if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false) && device != null) {
                    Log.i(LOG_TAG, "myUsbReceiver EXTRA_PERMISSION_GRANTED");
                } else {
                    Log.d(LOG_TAG, "permission denied for device " + device);
                }
            }
        }
    };

    // Closes the UART accessory and ends the process on any received broadcast.
    private final BroadcastReceiver detachReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast that reaches this receiver closes the accessory and ends the process,
            // not only a detach. DestroyAccessory(true) runs first, and only for a detach.
            // uartInterface starts as null, so this receiver must not be registered until it has
            // been assigned.
            if (intent.getAction().equals(UsbManager.ACTION_USB_DEVICE_DETACHED)) {
                uartInterface.DestroyAccessory(true);
            }
            uartInterface.CloseAccessory();
            // killProcess ends the process, so System.exit is reached only if the kill does not
            // take effect at once.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    };

    // Ends the process when the USB device is detached.
    private final BroadcastReceiver detachStarTechReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked before the process is killed, so any other broadcast delivered
            // here is ignored.
            if (intent.getAction().equals(UsbManager.ACTION_USB_DEVICE_DETACHED)) {
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        }
    };

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.i(LOG_TAG, "onRestart lifeCycle event fired");
    }

    private ReceiverManager myReceiverManager;

	private WirelessVehicleBusAdapter2 myWVBA;

	private boolean myELM327OBDIISelected = false;
	private boolean myGENXOBDIISelected = false;
	private boolean myValdelinOBDIISelected = false;
	private boolean myCALAMPBTSelected = false;
	private boolean myGENXBTJ1939Selected = false;
	private boolean myELM327J1939Selected = false;
	private boolean myELM325Selected = false;
	private boolean myBAFXOBDIISelected = false;

}
