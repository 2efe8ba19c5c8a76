/*
 * Hosts the startup screen that links the app to a vehicle data adapter. receivedIntentProcessing
 * stores this activity in ecmlinkMainActivityInstance, creates a new MainHandler and calls
 * InitializeEverything, which looks up views, schedules the purge and stay-alive timers and starts
 * GetLastELDTransFromServer or readECMConnectionID. readECMConnectionID polls ATSControl until it
 * holds a valid connection ID, then either opens odometer entry, whose Enter and skip buttons
 * later start the adapter, or calls HandleConnectionIDs at once. Adapters report back through
 * MainHandler message codes, and static launch helpers send intents that onNewIntent dispatches,
 * so both need ecmlinkMainActivityInstance to be set.
 */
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
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Toast;
import com.ats.etrackcertified.util.ETrackECMLinkConstants;
import java.util.ArrayList;
import java.util.List;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import com.ats.etrackcertified.util.ETrackCertifiedUtilities;
import com.pt.sdk.TrackerService;
import java.util.TimerTask;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteStatement;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import android.app.PendingIntent;
import android.view.inputmethod.InputMethodManager;
import android.content.ContentValues;
import com.ats.etrackcertified.directconnect.JsonDD;
import com.ats.etrackcertified.directconnect.SQLiteDBD;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;
import org.json.JSONObject;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import java.io.BufferedReader;
import java.io.FileReader;

public class ECMLinkMainActivity extends Activity {

    /**
     * The same action text is also written as a literal in myUsbReceiver, InitializeEverything and
     * the serial-cable paths; the PendingIntent action and every IntentFilter must match it
     * exactly, or permission broadcasts never reach myUsbReceiver.
     */
    private static final String ACTION_USB_PERMISSION = "com.android.recipes.USB_PERMISSION";
    private UsbManager myUsbManager;

   	private static final String LOG_TAG = "ECMLinkMainActivity";
	private static final String ADAPTER_PROCESSING_TAG = "Adapter Processing:";

    public static final int ADAPTER_CONNECTION_TIMEOUT_ALERT_SECONDS = 60;
    public static final int ADAPTER_READ_ERROR_TIMEOUT_ALERT_SECONDS = 60;
    private static final int MAIN_ACTIVITY_HEARBEAT_INTERVAL = 1000;
    public static final int MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 1;
    public static final boolean PERFORM_INITIALIZATION_ALWAYS_ON_NULL = true;
    /**
     * Used by readECMConnectionID, which polls ATSControl every
     * VALID_ECMCONNECTIONID_WAIT_INTERVAL milliseconds (10000, so 10 s); its wait-display mark
     * first moves after 180 s and after every 20 s of further waiting from then on.
     */
    private static final int VALID_ECMCONNECTIONID_WAIT_DISPLAY_FIRST_SECONDS = 180;
    private static final int VALID_ECMCONNECTIONID_WAIT_DISPLAY_NONFIRST_SECONDS = 20;
    private static final int VALID_ECMCONNECTIONID_WAIT_INTERVAL = 10000;
    
    /**
     * onNewIntent compares the intentRequest extra to these texts with equalsIgnoreCase, and the
     * static launch helpers put the same texts as literals, so a changed constant must be changed
     * in both places to keep matching. Requests with no branch in onNewIntent are only logged.
     */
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
     * Set in receivedIntentProcessing and not cleared by onDestroy. The static launch helpers,
     * several MainHandler cases and RestartPL2303Task dereference it, so calling them before the
     * first receivedIntentProcessing throws NullPointerException.
     */
    public static ECMLinkMainActivity ecmlinkMainActivityInstance = null;
    public static ECMLinkMainActivity getMainActivity() { return ecmlinkMainActivityInstance; }
	
	/** The main handler. */
	public static MainHandler mainHandler = null;
    /**
     * This returns the static handler, which is null until something assigns it.
     */
    public static MainHandler getMainHandler() { return mainHandler; }

    /**
     * Values for Message.what read by MainHandler.handleMessage. Codes with no case there, such as
     * MAIN_HANDLER_PL2303_RESTART_USB_ADAPTER, MAIN_HANDLER_PL2303_SERVICE_ERROR and
     * MAIN_HANDLER_PL2303_SERVICE_SERIAL_PORT_ERROR, reach the default branch and change nothing.
     * A new code must differ from every value used as a case label, including 100 to 104, because
     * a switch cannot hold two equal labels.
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
    public static final int MAIN_HANDLER_PL2303_RESTART_USB_ADAPTER = 17;
    public static final int MAIN_HANDLER_PL2303_SERVICE_ERROR = 20;
    public static final int MAIN_HANDLER_PL2303_SERVICE_SERIAL_PORT_ERROR = 21;
    public static final int MAIN_HANDLER_PL2303_SERVICE_onStartCommand = 22;
    public static final int MAIN_HANDLER_PL2303_SERVICE_onCreate = 23;
    public static final int MAIN_HANDLER_PL2303_SERVICE_RESTART_SUCCESSFUL = 24;

	public static final int MAIN_HANDLER_SUN_TECH_CABLE = 1000;

    /**
     * Chained values: 2000 here, then 2001 for PROCESS_REQUEST_RESULT and 2002 for RESTART_DEVICE,
     * so inserting a code between them shifts the later ones.
     */
    public static final int MAIN_HANDLER_PT30_FIND_DEVICES_RETURN = 2000;
    public static final int MAIN_HANDLER_PT30_PROCESS_REQUEST_RESULT = MAIN_HANDLER_PT30_FIND_DEVICES_RETURN + 1;
    public static final int MAIN_HANDLER_PT30_RESTART_DEVICE = MAIN_HANDLER_PT30_PROCESS_REQUEST_RESULT + 1;

    public static final String errorMessageGENXBusTypeNA = "Internal Error: 'BusIsNA'.\nPlease make sure your engine is running.";
	
	/** The resources. */
	public static Resources resources;
	/**
	 * 15L * 60 * 1000 = 900,000 ms, fifteen minutes; the L makes the product a long.
	 * InitializeEverything uses the two values as the first delay and the period of
	 * myStayAliveTimer.
	 */
	public static final long STAYALIVETIMER_INITIAL_DELAY = 15L * 60 * 1000;
	public static final long STAYALIVETIMER_PERIODIC_DELAY = 15L * 60 * 1000;

    /**
     * All eight entries also appear in validECMConnectionIDs, so each of them passes
     * validateECMConnectionID.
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
     * HandleConnectionIDs tests these group lists and several literal IDs in a fixed order and the
     * first match wins, so an ID added to a list that is tested earlier never reaches a later
     * branch. An ID that passes validateECMConnectionID but matches no branch there starts no
     * adapter.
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

	/** ECMLink Application Main Activity onCreate() method fired count variable. This is used to
	 * determine if more than one instance of the onCreate() method has been fired.
	 */
	public static int onCreateCount = 0;
    /**
     * Static, and set to true only inside InitializeEverything's setup block; onDestroy does not
     * reset it.
     */
    public static boolean myInitialized = false;
    	
	/** The ECM Link application surrogate. */
	private ETrackECMLinkApplicationSurrogate ecmLinkApplicationSurrogate = AdapterUtilities.getETrackECMLinkApplication();
    public String normalStatusMessageText = "";
    public static final int INVALID_APP = 100;
    public Button btnDerivedODOOff;
    public Button btnOutOfVehicle;
    public Button btnSetOdometer;
    private Button btnContinue;
    /**
     * InitializeEverything captures btnRestartUsbService's background here, but the myBTPT30 setup
     * paths overwrite it with btnConnect's background, and MainHandler and
     * processAdapterValdelinPL2303Plus restore the restart button from whatever was stored last.
     */
    public Drawable buttonBackgroundDefault;								// default background of the Restart USB button
    public TextView tvErrorMessage;
    public TextView tvOdometerLabel;
    public TextView tvHeaderLineRight;
    	
	/** The eTrackMobile Shared Preferences class. */
	private ETrackCertifiedSharedPreferences eTrackMobileSharedPreferences = ETrackCertifiedSharedPreferences.getInstance(this);
    /**
     * Odometer data lives in two preference objects: eTrackMobileSharedPreferences holds the
     * confirm-existing-odometer flags, while this one holds the base odometer value and the
     * first-read flag. Both are obtained during field initialization, before onCreate runs.
     */
    private ETrackECMLinkSharedPreferences eTrackECMLinkSharedPreferences = ETrackECMLinkSharedPreferences.getInstance(this);
    private ETrackECMLinkApplicationSurrogate myApp = AdapterUtilities.getETrackECMLinkApplication();
    public final String NEW_FEED = DirectConnectCommon.DirectConnectIntentFilterActionNewFeed;
    /**
     * Assigned only here, so in this class it stays false: InitializeEverything and
     * GetLastELDTransFromServer start readECMConnectionID rather than StartTheService, and onStart
     * and onStop skip the service binding.
     */
    private boolean runAsService = false;
	
	/** The current application context. */
	private Context myMainContext = this;
    public BluetoothAdapterGenx myGBT;
    public SerialCableAdapterValdelin myCSC;
    public BluetoothAdapterValdelin4225 myCBT;
    public BluetoothAdapterValdelin3030 myValdelin3030;
    public ManualLogAdapter myManualLog;
	
	/** The main activity for the ECM Link application instance. */
	public Activity mainActivity = this;

    private TextView tvStatus;

	// ******************************************************************************
	public String ECMConnectionID = "";
	
    private static final int REQUEST_SELECT_FW = 3;
    private TextView tvECMLinkFooter;
    private Button btnSendAppReconnect;
    private Button btnRestartUsbService;
    public EditText editText;
    public TextView tvTest;
    private Button btnCheckUpgrade;
    public Button btnConnect;
	
	/** The database the ATS control record is read from. */
	private SQLiteDatabase myDB;
    public BluetoothAdapterBAFXJ1939 myBAFXJ1939;
    public BluetoothAdapterBAFXOBDII myBAFXOBDII;
    public BluetoothAdapterELM327J1939 myELM327J1939;
    public BluetoothAdapterELM327OBDII myELM327OBDII;
    public BluetoothAdapterELM325 myELM325;
    public SunTechCableAdapterSunTechST300CA mySunTechCableAdapterA;
    public SunTechCableAdapterSunTechST300CB mySunTechCableAdapterB;
    public GenxCableAdapterA myGenxCableAdapterA;
    /**
     * Null until a serial-cable path creates it; myUsbReceiver and detachReceiver both call
     * methods on it, and each serial path replaces it with a new instance.
     */
    private SerialUsbFT31xUARTInterface uartInterface = null;
    /**
     * Captured once, when the activity object is built. readECMConnectionID moves its wait-display
     * mark up to this time whenever the mark is earlier.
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
    /**
     * Read by StayAliveTimerTask on the timer thread; processClickOutOfVehicle sets the flag on
     * WirelessVehicleBusAdapter2, not this field.
     */
    public boolean outOfVehicleSelected = false;
    private DiagnosticsChecking myDiagnosticsChecking;
	// whether the activity is currently visible
	public boolean isActivityVisible = false;
    /**
     * Each java.util.Timer runs its tasks on its own background thread, so these tasks work on the
     * database and flags, not on views.
     */
    private Timer myStayAliveTimer = null;
    private Timer myPurgeHosDataTimer = null;
    private boolean myServiceIsBound = false;
    /**
     * Mirrors the base odometer value kept in eTrackECMLinkSharedPreferences; RetrieveOdometerSet
     * and the Enter and skip handlers reassign it from that object's setter or getter.
     */
    public int baseOdometerValue = 0;
    public boolean firstReadOnOdometer = false;
    public boolean odometerEnteredByUser = false;
    private static final boolean useNewOdometerControlVariables = true;
    public boolean odometerSetScreenIsRunning = false;
    public boolean confirmExistingOdometerEntry = false;
    public ActivityManager.AppTask appTask;
	/**
	 * Set by readECMConnectionID.onPostExecute: true when the ID is in
	 * ETrackECMLinkConstants.ECMConnectionIDs_Requiring_OdometerSet or ATSControl's OdometerSet is
	 * nonzero. odometerEntryEnabled hides btnDerivedODOOff while it is true, so the user cannot
	 * skip the entry.
	 */
	public boolean requiresOdometer = false;
	private BluetoothAdapterMOCO myBTMOCO;
    
    /**
     * 1 * 3600 * 1000 = 3,600,000 ms, one hour, which fits in an int; PurgeHosTimerTask waits this
     * long before each next run.
     */
    private static final int PURGE_HOS_DATA_TIMER_INTERVAL = 1 * 3600 * 1000;
	/** DDLManager for ECM data. */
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

	/** The PT-30 Bluetooth adapter. */
	private BluetoothAdapterPT30 myBTPT30 = null;
    private GPSCertifiedDataAdapter myGFA = null;

    private boolean myLoop = true;

	private boolean uncaughtExceptionFlag = false;

	static boolean isServiceStarted = true;
	static boolean isTestON = false;
	private static int testMode = 0;
	/**
	 * These equal View.VISIBLE (0), View.INVISIBLE (4) and View.GONE (8), so they can be passed
	 * straight to setVisibility.
	 */
	public static final int TV_TEST_VIEW_VISIBLE = 0;
	public static final int TV_TEST_VIEW_INVISIBLE = 4;
	public static final int TV_TEST_VIEW_GONE = 8;

	/**
	 * Only COM_LOOP_RESULTS has a case in MainHandler; a message carrying ADD_FIVE, ADD_FIVE_OFF
	 * or CHANGE_PASSWORD_OFF reaches the default branch.
	 */
	public static final int COM_LOOP_RESULTS = 101;
	public static final int ADD_FIVE = 102;
	public static final int ADD_FIVE_OFF = 103;
	public static final int CHANGE_PASSWORD_OFF = 104;

    /**
     * Used only when runAsService is true. The cast works because the binder is
     * ETrackECMLinkService's own myLocalBinder, which requires the service to run in this process;
     * myServiceIsBound tells onStop whether unbindService may be called.
     */
    private ServiceConnection myServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // Bound to the local service: cast the IBinder and get the service instance
        	ETrackECMLinkService.myLocalBinder binder = (ETrackECMLinkService.myLocalBinder) service;
            ETrackECMLinkService myService = binder.getService();
            myServiceIsBound = true;
            myService.setECMLinkMainActivity(ECMLinkMainActivity.this);
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
        	Log.e(LOG_TAG, "onServiceDisconnected");
            myServiceIsBound = false;
        }
    };
    /**
     * Handles the USB permission result. The keys "device" and "permission" are the values of
     * UsbManager.EXTRA_DEVICE and EXTRA_PERMISSION_GRANTED. When granted, uartInterface's
     * configuration text for the device is shown; when denied, the device name is shown.
     */
    private final BroadcastReceiver myUsbReceiver = new BroadcastReceiver()
    {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if ("com.android.recipes.USB_PERMISSION".equals(action))
            {
                synchronized (this)
                {
                    UsbDevice device = (UsbDevice)intent.getParcelableExtra("device");

                    if (intent.getBooleanExtra("permission", false))
                    {
                        String detailedStatus = uartInterface.GetConfig(device);
                        Toast.makeText(myMainContext, detailedStatus, Toast.LENGTH_LONG).show();
                    }
                    else
                    {
                        Toast.makeText(myMainContext, "FTDI Permission failure on device:"+device.getDeviceName(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

        }
    };

    // Closes the UART accessory and ends the process on any received broadcast.
    private final BroadcastReceiver detachReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // DestroyAccessory(true) runs only for a detach; CloseAccessory and the process kill
            // follow for any action this receiver was registered with.
            if (intent.getAction().equals(UsbManager.ACTION_USB_DEVICE_DETACHED)) {
                uartInterface.DestroyAccessory(true);
            }
            uartInterface.CloseAccessory();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    };

    // Ends the process when the USB device is detached.
    private final BroadcastReceiver detachStarTechReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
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
	
	/** The receiver-manager. */
	private ReceiverManager myReceiverManager;

	private WirelessVehicleBusAdapter2 myWVBA;

	/**
	 * Each flag is set to true by the HandleConnectionIDs branch for its adapter and is not
	 * cleared anywhere in this class.
	 */
	private boolean myELM327OBDIISelected = false;
	private boolean myGENXOBDIISelected = false;
	private boolean myValdelinOBDIISelected = false;
	private boolean myCALAMPBTSelected = false;
	private boolean myGENXBTJ1939Selected = false;
	private boolean myELM327J1939Selected = false;
	private boolean myELM325Selected = false;
	private boolean myBAFXOBDIISelected = false;

    /**
     * Reached when an intent targets the existing instance, as the static launch helpers' intents
     * can, depending on the activity's launch mode and flags; each branch updates this screen
     * without recreating it.
     */
    @Override
    protected void onNewIntent(Intent newIntent) 
    {
    	super.onNewIntent(newIntent);
		Log.i("ECMLinkMainActivity", "onNewIntent lifeCycle event fired");
		Log.i("ECMLinkMainActivity", "onNewIntent lifeCycle event fired: newIntentRequest = " + newIntent.getStringExtra("intentRequest"));
		Log.i("ECMLinkMainActivity", "onNewIntent lifeCycle event fired: action = " + newIntent.getAction());
		Log.i("ECMLinkMainActivity", "onNewIntent lifeCycle event fired: isAdapterProcessingData = " + myApp.isAdapterProcessingData());
		Log.i("ECMLinkMainActivity", "onNewIntent lifeCycle event fired: isECMLinkRunning = " + ETrackCertifiedApplication.isECMLinkRunning);
		try {
  		  // Matching is case-insensitive. Requests with no branch here, such as the one
  		  // launchMainActivity sends on older platforms, are only logged.
  		  String intentRequest = newIntent.getStringExtra("intentRequest");

	      if (intentRequest == null) {
	    	  LogNotifications("onNewIntent fired, NULL intentRequest received");
	      } else {

	    	  LogNotifications("onNewIntent fired, intentRequest: " + intentRequest);
		      if (intentRequest.equalsIgnoreCase("Normal")) 
			  {
		        SetNormalOperation();
			  } else if (intentRequest.equalsIgnoreCase("Shutdown")) {
				ETrackCertifiedApplication.isECMLinkRunning = false;
		        finish();
		      } else if (intentRequest.equalsIgnoreCase("Error")) {
			    // The text is stored in preferences first and then displayed from there, so
			    // SetErrorOperation shows what was stored.
			    String errorText = newIntent.getStringExtra("ErrorText");
	            SetErrorOperation(errorText);
			  } else if (intentRequest.equalsIgnoreCase("WaitingEcmConnectionID")) {
			    SetWaitingECMConnectionIDOperation();
			  } else if (intentRequest.equalsIgnoreCase("SetOutOfVehicleButton")) {
			    boolean isOutOfVehicle = newIntent.getBooleanExtra("OutOfVehicleState", false);
			    SetButtonVisiblity(btnOutOfVehicle, isOutOfVehicle);
			  } else if (intentRequest.equalsIgnoreCase("BluetoothConnectionOutage")) {
				SetErrorOperation(getString(R.string.GLOBAL_Bluetooth_Outage));
			  } else if (intentRequest.equalsIgnoreCase("FromLaunchActivity")) {
			    // Repeats the whole setup path, including setContentView and onCreateCount++.
			    // InitializeEverything then does nothing on this pass, because tvErrorMessage and
			    // tvTest are already non-null from the first one.
			    receivedIntentProcessing(newIntent);
			  }
		   }
		} catch (Exception e) {
			// Any exception from a branch is reported through SpecialExceptionHandling and then
			// swallowed, so a failing request leaves the screen as it was.
			SpecialExceptionHandling.checkAndNotifySpecialException(e);
		    e.printStackTrace();
		}
	}
    
    /**
     * Sets the error operation.
     * 
     * @param pErrorText the text to set for the error.
     */
    private void SetErrorOperation(String pErrorText)
    {
    	// Writes the "Error" status and text first, then shows the text read back from preferences
    	// rather than the argument. Requires InitializeEverything to have set tvErrorMessage.
    	SetLastMainActivityScreenStatus("Error", pErrorText);
	    this.tvErrorMessage.setVisibility(View.VISIBLE);
		
	    // Text that is empty or only whitespace shows R.string.GLOBAL_Unknown_Error instead; for
	    // example "   " trims to length 0.
	    if (AdapterUtilities.getETrackECMLinkApplication().getETrackMobileSharedPreferences().getLastMainActivityOnNewIntentStatusRequestString().trim().length() == 0)
	    {
	    	this.tvErrorMessage.setText(R.string.GLOBAL_Unknown_Error);
	    }
	    else
	    {
	        this.tvErrorMessage.setText(AdapterUtilities.getETrackECMLinkApplication().getETrackMobileSharedPreferences().getLastMainActivityOnNewIntentStatusRequestString());
	    }
    }
    
    /**
     * Waiting for an ECM connection.
     */
    private void SetWaitingECMConnectionIDOperation()
    {
   	    // Unlike SetNormalOperation and SetErrorOperation, this stores no status in preferences,
   	    // so the stored last status stays as it was.
   	    tvTest.setVisibility(View.VISIBLE);
	    this.tvTest.setText(R.string.GLOBAL_ECMConnection_Wait);
		this.tvErrorMessage.setText("");
    }

    
    /**
     * Sets the last main activity screen status for an 'OnNewIntentStatusRequest'
     * This allows storing of the last screen status so on a screen pause event, the activity
     * can return to the ECM Link Main Activity and redisplay the last screen status requested
     * prior to the screen pause event.
     * 
     * @param statusReguest is the request for a status screen.
     * @param statusString is the string to be displayed on the screen.
     */
    private void SetLastMainActivityScreenStatus(String statusReguest, String statusString)
    {
    	// Stores the request kind and its text, then calls commit(); SetErrorOperation and
    	// SetNormalOperation read the text back right after this call.
    	AdapterUtilities.getETrackECMLinkApplication().getETrackMobileSharedPreferences().putLastMainActivityOnNewIntentStatusRequest(statusReguest);
    	AdapterUtilities.getETrackECMLinkApplication().getETrackMobileSharedPreferences().putLastMainActivityOnNewIntentStatusRequestString(statusString);
    	AdapterUtilities.getETrackECMLinkApplication().getETrackMobileSharedPreferences().commit();
    }
    
    /**
     * Sets the current operation.
     */
    private void SetCurrentOperation()
    {
		// Only makes the two views visible; their texts stay as they were, which lets onResume
		// show the last status again.
		tvTest.setVisibility(View.VISIBLE);
	    this.tvErrorMessage.setVisibility(View.VISIBLE);
    }
    
    /**
     * Sets the normal operation.
     */
    private void SetNormalOperation()
    {
    	// Stores "Normal" with an empty string and then sets tvErrorMessage from that stored
    	// string, so the error line is cleared; tvTest gets the connection ID and running text
    	// from buildNormalStatusMessageText.
    	SetLastMainActivityScreenStatus("Normal", "");
		tvTest.setVisibility(View.VISIBLE);
	    this.tvTest.setText(buildNormalStatusMessageText());
	    this.tvErrorMessage.setVisibility(View.VISIBLE);
	    this.tvErrorMessage.setText(AdapterUtilities.getETrackECMLinkApplication().getETrackMobileSharedPreferences().getLastMainActivityOnNewIntentStatusRequestString());
		AdapterUtilities.notifyECMLinkMalfunction(false);
    }
    
    public void SetButtonVisiblity(Button pButton, boolean pShowButton)
    {
    	// Uses INVISIBLE rather than GONE, so a hidden button still keeps its space in the layout.
    	if (pShowButton)
    	{
          pButton.setVisibility(View.VISIBLE);
    	}
    	else
    	{
    		pButton.setVisibility(View.INVISIBLE);
    	}
    }

	// Called when the activity is first created.
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
		Log.i("ECMLinkMainActivity", "onCreate lifeCycle event fired");
		Log.i("ECMLinkMainActivity", "onCreate lifeCycle event fired: newIntentRequest = " + getIntent().getStringExtra("intentRequest"));
		Log.i("ECMLinkMainActivity", "onCreate lifeCycle event fired: action = " + getIntent().getAction());
		Log.i("ECMLinkMainActivity", "onCreate lifeCycle event fired: isAdapterProcessingData = " + myApp.isAdapterProcessingData());
		Log.i("ECMLinkMainActivity", "onCreate lifeCycle event fired: isECMLinkRunning = " + ETrackCertifiedApplication.isECMLinkRunning);
        // Must exist before receivedIntentProcessing, because InitializeEverything registers
        // myUsbReceiver through addRegisterReceiver, which calls this manager.
        myReceiverManager = new ReceiverManager(myMainContext);

		AdapterUtilities.notifyECMLinkMalfunction(false);
        // The launch intent goes through the same processing as a later FromLaunchActivity
        // request.
        receivedIntentProcessing(getIntent());
        
        // The ECMLink application locates and processes data from the ECM.
        myDDL = new DDLManager(myMainContext);
        myDDL.Start("LOOP_REFRESH_IF_NECESSARY");
		Log.i("ECMLinkMainActivity", "onCreate exiting");
    }

    /**
     * Bring main activity to front.
     */
    public static void launchMainActivity() 
    {
      LogNotifications("ECMLinkMainActivity", "ecmlinkMainActivity.launchMainActivity() fired");
	  // LOLLIPOP_MR1 is API 22, the same threshold InitializeEverything uses when it stores
	  // appTask, so appTask is set whenever this branch runs after initialization.
	  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) 
	  {
		  ecmlinkMainActivityInstance.appTask.moveToFront();
      } else {
    	  // Older platforms reorder the existing activity to the front; its intentRequest has no
    	  // branch in onNewIntent, so it is only logged there.
    	  Intent intent = new Intent(ecmlinkMainActivityInstance, ECMLinkMainActivity.class);
    	  intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    	  intent.putExtra("intentRequest", "ECMLink_launchMainActivity");
    	  ecmlinkMainActivityInstance.startActivity(intent);
      }
    } // end of launchMainActivity()
    
    public static void launchMainActivity(Intent pIntent) 
    {
      LogNotifications("ECMLinkMainActivity", "ecmlinkMainActivity.launchMainActivity(intent) fired");
  	  // On API 22 and later the passed intent is ignored and only the stored task is brought
  	  // forward.
  	  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) 
  	  {
  		  ecmlinkMainActivityInstance.appTask.moveToFront();
        } else {
      	  ecmlinkMainActivityInstance.startActivity(pIntent);
        }
    } // end of launchMainActivity(intent)
    
    public static void launchMainActivityOperationNormal()
    {
      launchMainActivityOperationNormal(false);
    }
    
    /**
     * The intent carries no flags; whether it reaches onNewIntent of the existing instance or
     * starts a new one depends on the activity's launch mode. With pBringToFront,
     * launchMainActivity then also brings the task forward.
     */
    public static void launchMainActivityOperationNormal(boolean pBringToFront)
    {
      LogNotifications("launchMainActivityOperationNormal fired");
      Intent intent = new Intent(ecmlinkMainActivityInstance, ECMLinkMainActivity.class);
      intent.putExtra("intentRequest", "Normal");
      ecmlinkMainActivityInstance.startActivity(intent);
      if (pBringToFront)
      {
        launchMainActivity();
      }
    }

    public static void launchMainActivityOperationError(String pErrorText)
    {
      launchMainActivityOperationError(pErrorText, false);
    }
    
    public static void launchMainActivityOperationError(String pErrorText, boolean pBringToFront)
    {
      LogNotifications("launchMainActivityOperationError fired, Error Text = '" + pErrorText + "'");
      // Same as the normal variant, with the text in the ErrorText extra, which onNewIntent passes
      // to SetErrorOperation.
      Intent intent = new Intent(ecmlinkMainActivityInstance, ECMLinkMainActivity.class);
      intent.putExtra("intentRequest", "Error");
      intent.putExtra("ErrorText", pErrorText);
      ecmlinkMainActivityInstance.startActivity(intent);
      if (pBringToFront)
      {
        launchMainActivity();
      }
    }
    
    public static void launchMainActivityOperationWaitingECMConnectionID()
    {
      launchMainActivityOperationWaitingECMConnectionID(false);
    }
    
    public static void launchMainActivityOperationWaitingECMConnectionID(boolean  pBringToFront)
    {
      LogNotifications("launchMainActivityOperationWaitingECMConnectionID fired");
      // onNewIntent maps this request to SetWaitingECMConnectionIDOperation.
      Intent intent = new Intent(ecmlinkMainActivityInstance, ECMLinkMainActivity.class);
      intent.putExtra("intentRequest", "WaitingEcmConnectionID");
      ecmlinkMainActivityInstance.startActivity(intent);
      if (pBringToFront)
      {
        launchMainActivity();
      }
    }
    
    public static void initializeConfirmOdometerFromATSControl(ETrackCertifiedSharedPreferences eTrackMobileSharedPreferences)
    {
      // Static so it can run without an instance; it derives the confirm-existing-odometer flag
      // from the ATSControl row. If ReadRecord fails, the ID stays empty and the odometer-set
      // value stays 0.
      String ecmConnectionID = "";
      int atsOdometerSet = 0;
      boolean useNewMethod = true;
	  // Opens its own writable handle through the application surrogate's helper, since a static
	  // method cannot use the instance field myDB.
	  SQLiteDatabase myDB = ETrackCertifiedApplication.etrackECMLinkApplicationSurrogate.getDirectConnectDatabaseHelper().getWritableDatabase();
      // The enabled flag is set to true before it is read back below, so confirmOdometerEnabled
      // takes its value from this write.
      eTrackMobileSharedPreferences.setConfirmExistingOdometerEnabled(true);
	  ATSControlRecord atsControlRecord = new ATSControlRecord(myDB);
      if (atsControlRecord.ReadRecord())
      {
        ecmConnectionID = atsControlRecord.getECMConnectionID();
        atsOdometerSet = atsControlRecord.getOdometerSet();
      }
      
      // useNewMethod is a local set to true, so only the else branch runs.
      if (!useNewMethod)
      {
        eTrackMobileSharedPreferences.setConfirmExistingOdometerEntry(AdapterUtilities.findStringInStringArray(ecmConnectionID, ETrackECMLinkConstants.ECMConnectionIDs_Requiring_OdometerSet));
      } else {
        boolean confirmOdometerEnabled = eTrackMobileSharedPreferences.getConfirmExistingOdometerEnabled();
        boolean booleanOdometerSet  = SQLiteDBS.ConvertSQLiteBooleanIntegerToBooleanValue(atsOdometerSet);
        boolean requiredECMConnectionID = AdapterUtilities.findStringInStringArray(ecmConnectionID, ETrackECMLinkConstants.ECMConnectionIDs_Requiring_OdometerSet);
        // Worked cases: an ID in ECMConnectionIDs_Requiring_OdometerSet with OdometerSet 0 gives
        // true; an unlisted ID whose OdometerSet converts to true gives true; an unlisted ID whose
        // OdometerSet converts to false gives false.
        if (confirmOdometerEnabled)
        {
          if (requiredECMConnectionID || booleanOdometerSet)
          {
            eTrackMobileSharedPreferences.setConfirmExistingOdometerEntry(true);
          } else {
            eTrackMobileSharedPreferences.setConfirmExistingOdometerEntry(false);
          }
        } else {
          eTrackMobileSharedPreferences.setConfirmExistingOdometerEntry(false);
        }
      }
    }
    
    private void receivedIntentProcessing(Intent intent)
    {
	    Log.i("ECMLinkMainActivity", "receivedIntentProcessing entered");
		// Registers this activity with the application surrogate; onDestroy clears it again with
		// null.
		ecmLinkApplicationSurrogate.setETrackECMLinkApplication(this);
	    // Makes getIntent return this intent, so the request read on the next line is the one just
	    // received.
	    setIntent(intent);
	    String currentIntentRequest = getIntent().getStringExtra("intentRequest");
		boolean hrIsMechanic = false;
		Log.i("ECMLinkMainActivity", "receivedIntentProcessing: currentIntentRequest = " + currentIntentRequest);
	    Log.i("ECMLinkMainActivity", "receivedIntentProcessing: currentIntent.action = " + getIntent().getAction());
		// Set here and again in the mechanic branch; onDestroy and the Shutdown request clear it.
		ETrackCertifiedApplication.isECMLinkRunning = true;
		initializeConfirmOdometerFromATSControl(eTrackMobileSharedPreferences);

  		// A mechanic flag of 1 skips the odometer editor listener, the status write and the
  		// startup toast, and opens MainMenuActivity right after initialization.
  		if (ETrackCertifiedApplication.getETrackCertifiedSharedPreferences().getIsMechanic() == 1)
  		{
  			hrIsMechanic = true;
  		} else {
  			hrIsMechanic = false;
  		}
  		
  		if (hrIsMechanic) {
			Log.i("ECMLinkMainActivity", "getIsMechanic == 1: Bypassing ECMLink.");
			// Both branches load the same layout, which must come before InitializeEverything
			// because it looks up its views by ID.
			setContentView(R.layout.activity_main2);
		    // Setup static instance resources
	        resources = getResources();
		    // Increment the # times this activity has been set up
		    onCreateCount++;
		    // Save current instance of this activity
			ECMLinkMainActivity.ecmlinkMainActivityInstance = this;
			// A new handler on each pass; adapters built earlier keep the handler they were given,
			// while getMainHandler returns this newest one.
			mainHandler = new MainHandler();
		    InitializeEverything();
	        ETrackCertifiedApplication.isECMLinkRunning = true;
			Intent mainActivityIntent = new Intent(this, MainMenuActivity.class);
			startActivity(mainActivityIntent);
		} else {
			setContentView(R.layout.activity_main2);

		    // Setup static instance resources
	        resources = getResources();

		    // Resets the stored last status to Normal with empty text, so a later
		    // SetNormalOperation shows a cleared error line.
		    SetLastMainActivityScreenStatus("Normal", "");
			
	        EditText myEVBaseOdomter = (EditText) findViewById(R.id.evBaseOdometerValue);
	        // Lets the keyboard's Done action on the odometer field press btnEnter. btnEnter is
	        // assigned later in InitializeEverything, which works because the listener reads it
	        // only when the action fires.
	        myEVBaseOdomter.setOnEditorActionListener(new DoneOnEditorActionListener());
			
			
		    // Increment the # times this activity has been set up
		    onCreateCount++;
		    // Save current instance of this activity
			ECMLinkMainActivity.ecmlinkMainActivityInstance = this;
			mainHandler = new MainHandler();

			// String.valueOf wraps an already concatenated string; with onCreateCount 2 the toast
			// ends "onCreateCount = 2, ID: " followed by gDeviceID.
			Toast.makeText(this, 
					((getString(R.string.GLOBAL_From)) + " 'onCreate', onCreateCount = " 
							   + String.valueOf(onCreateCount + ", ID: " + AdapterUtilities.getETrackECMLinkApplication().gDeviceID)), Toast.LENGTH_LONG).show();
			 
		    LogNotifications("onCreateCount = " + String.valueOf(onCreateCount));
			
	        // Cached before InitializeEverything starts readECMConnectionID, whose onPostExecute
	        // reads this field to choose between confirming the odometer and starting the adapter.
	        confirmExistingOdometerEntry = eTrackMobileSharedPreferences.getConfirmExistingOdometerEntry();
			
		    InitializeEverything();
			
	        // Both branches run the same old-install check, so the outcome does not depend on
	        // isECMLinkRunning.
	        if (ETrackCertifiedApplication.isECMLinkRunning)
	        {
				if (AdapterUtilities.isNamedApplicationInstalled(this, ETrackCertifiedApplication.oldECMLinkIdentifier))
				{
					AdapterUtilities.processOldECMLinkInstalled(mainActivity, ETrackCertifiedApplication.oldECMLinkIdentifier);
				}
	        	
	        } else {
	        	if (AdapterUtilities.isNamedApplicationInstalled(this, ETrackCertifiedApplication.oldECMLinkIdentifier))
				{
					AdapterUtilities.processOldECMLinkInstalled(mainActivity, ETrackCertifiedApplication.oldECMLinkIdentifier);
				}
	        	
	        }
		}
    
    }

    
    private class DoneOnEditorActionListener implements TextView.OnEditorActionListener 
    {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) 
        {
          // Returns true only for IME_ACTION_DONE, which consumes that action; other actions keep
          // their default handling.
          boolean handled = false;
          if (actionId == EditorInfo.IME_ACTION_DONE) 
          {
        	btnEnter.performClick();
            handled = true;
          }
          return handled;
        }
    }

    
    /**
     * Setup odometer confirmation if needed.
     */
    public void setupOdometerConfirmation()
    {
      // Shows the confirm-odometer controls, hides the status, malfunction and diagnostic views,
      // then prefills the editor from ATSControl.
      this.editText.setVisibility(View.VISIBLE);
      this.btnEnter.setVisibility(View.VISIBLE);
      this.tvOdometerLabel.setVisibility(View.VISIBLE);
      this.tvOdometerLabel.setText(getString(R.string.ECMLinkMainActivity_Confirm_Odometer));
	  this.tvErrorMessage.setVisibility(View.GONE);
	  this.tvTest.setVisibility(View.GONE);
      
	  this.btnContinue.setVisibility(View.INVISIBLE);
	  llDiagnostic.setVisibility(View.INVISIBLE);
	  llMalfunction.setVisibility(View.INVISIBLE);
	  this.btnSetOdometer.setVisibility(View.INVISIBLE);
      ATSControlRecord atsControlRecord = new ATSControlRecord();
	  double currentOdometer = 0;
      // The stored odometer is used only when OdometerSet is nonzero; otherwise the editor shows
      // 0.
      if (atsControlRecord.ReadRecord(myDB))
      {
        if (atsControlRecord.getOdometerSet() != 0)
        {
          currentOdometer = atsControlRecord.getOdometer();
        }
      }
      // String.valueOf of a double keeps the decimal part: 0 becomes "0.0" and 12345.0 becomes
      // "12345.0", unlike the whole-number strings other paths put in the editor.
      setOdometerConfirmValue(String.valueOf(currentOdometer));
    }
    
    /**
     * Sets the odometer confirm value.
     *
     * @param string odometer confirm value.
     */
    private void setOdometerConfirmValue(String string)
    {
      editText.setText(string);
      // Moves the cursor to the end of the text; empty text has no later position to move to.
      if (string.length() != 0) 
      {   
        editText.setSelection(string.length());
      } 
    }
    
	@Override
	protected void onResume() {
		super.onResume();
		Log.i("ECMLinkMainActivity", "onResume lifeCycle event fired: onCreateCount = " + onCreateCount);
		Log.i("ECMLinkMainActivity", "onResume lifeCycle event fired: isAdapterProcessingData = " + myApp.isAdapterProcessingData());
		Log.i("ECMLinkMainActivity", "onResume lifeCycle event fired: isECMLinkRunning = " + ETrackCertifiedApplication.isECMLinkRunning);
	    isActivityVisible = true;
		// Keeps the display on only while visible; onPause clears the flag.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	    // Tests ECMConnectionID, which stays empty until readECMConnectionID finishes, so on the
	    // first resume this changes nothing.
	    setMalfunctionDiagnosticVisibility();
        confirmExistingOdometerEntry = eTrackMobileSharedPreferences.getConfirmExistingOdometerEntry();
        Log.i("ECMLinkMainActivity", "confirmExistingOdometerEntry = " + confirmExistingOdometerEntry);
	    // Rebuilds the entry screen from the label and editor text already on screen, so the user
	    // sees the same prompt and value as before the pause.
	    if (confirmExistingOdometerEntry)
	    {
	      // Setup for odometer confirmation
	      this.odometerEntryEnabled(this.tvOdometerLabel.getText().toString(), this.editText.getText().toString());
	    } else {
          SetCurrentOperation();
          // The footer is rebuilt here because MainHandler refreshes it only while
          // isActivityVisible is true.
          tvECMLinkFooter.setText(buildECMLinkFooter());
	    }
	}

   	
    public void btnSendAppReconnect_OnClick(View view) 
    {
      // true asks for confirmation first; processClickSendAppReconnect(false) restarts without a
      // dialog.
      processClickSendAppReconnect(true);
    }
    
	
    public void btnConnect_OnClick(View view) 
    {
      // myBTPT30 is created on the paths that also show this button.
      myBTPT30.selectDevice();
    }
    
    
    /**
     * Reset PL2303 os service.
     * 
     * @param view the view
     */
    public void btnRestartUsbService_OnClick(View view)
    {
      processPL2303Restart();
    }
    
    private void processPL2303Restart()
    {
	  // The task stops the USB service in onPreExecute, waits 1.5 s in the background and starts
	  // it again in onPostExecute.
	  RestartPL2303Task task = new RestartPL2303Task();
	  task.execute(new Void[] {});
    }

    public void btnCheckUpgrade_OnClick(View view) {
      // The returned text selects which dialog processClickCheckUpgrade shows.
      String upgradeMessage = myBTPT30.checkUpgrade();
      processClickCheckUpgrade(upgradeMessage);
    }

    private boolean needToLaunchLocationSourceSettings(Context context) 
    {
      // Starts at LOCATION_MODE_OFF, so a setting that cannot be read counts as off and gives
      // true.
      int mode = Settings.Secure.LOCATION_MODE_OFF;
      boolean returnValue = false;
      String myECMConnectionID = eTrackMobileSharedPreferences.getECMConnectionID();
        // Below API 19 the method returns false without reading any setting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
          try {
             mode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
          } catch (Settings.SettingNotFoundException e) {
             e.printStackTrace();
          }
          // Outcomes: OFF gives true; HIGH_ACCURACY or SENSORS_ONLY gives false; BATTERY_SAVING
          // gives false only for IDs in Adapter_PT30_J1939_Allowed_ECMConnectionIDs or
          // Adapter_PT30_OBDII_Allowed_ECMConnectionIDs and true for every other ID.
          if (mode == Settings.Secure.LOCATION_MODE_OFF)
          {
            returnValue = true;
          } else if ((mode != Settings.Secure.LOCATION_MODE_HIGH_ACCURACY) && (mode != Settings.Secure.LOCATION_MODE_SENSORS_ONLY)) {
            if (!validateAdapterECMConnectionID(myECMConnectionID, Adapter_PT30_J1939_Allowed_ECMConnectionIDs) && !validateAdapterECMConnectionID(myECMConnectionID, Adapter_PT30_OBDII_Allowed_ECMConnectionIDs)) {
              returnValue = true;
            } else if (mode == Settings.Secure.LOCATION_MODE_BATTERY_SAVING) {
              // PT-30 Bluetooth adapters also accept the battery saving location mode.
              returnValue = false;
            } else {
              returnValue = true;
            }
          } else {
            returnValue = false;
          }
      }
      return returnValue;
    }
	    
    
   	@Override
   	public void onBackPressed() 
   	{
       // moveTaskToBack keeps the activity and its adapters alive; super.onBackPressed is not
       // called, so the activity is not finished.
       Log.i("ECMLinkMainActivity", "onBackPressed lifeCycle event fired");
      // Minimizes the application instead of regular 'back' behavior which is to 'finish()' the activity.
      moveTaskToBack(true);
		return;
	}
   	
	private void setViewsVisibility(List<View> views, int visibility)
	{
		for ( View view : views) {
			view.setVisibility(visibility);
		}

	}
	
	private List<View> buildListViewsMD()
	{
		// Collects the seven malfunction and six diagnostic buttons, thirteen in all;
		// InitializeEverything must have set them, or a null entry makes setViewsVisibility throw.
		List<View> returnViews = new ArrayList<View>();
		
		returnViews.add(btnMalfunctionPower);
		returnViews.add(btnMalfunctionSynchronization);
		returnViews.add(btnMalfunctionTiming);
		returnViews.add(btnMalfunctionPosition);
		returnViews.add(btnMalfunctionDataRecording);
		returnViews.add(btnMalfunctionDataTransfer);
		returnViews.add(btnMalfunctionOther);
		returnViews.add(btnDiagnosticPower);
		returnViews.add(btnDiagnosticSynchronization);
		returnViews.add(btnDiagnosticMissingData);
		returnViews.add(btnDiagnosticDataTransfer);
		returnViews.add(btnDiagnosticUnidentified);
		returnViews.add(btnDiagnosticOther);
		
		return returnViews;
	}
	
	/**
	 * Hides all the Malfunction and Diagnostic buttons when the
	 * ECM connection is 'Manual Log'.
	 */
	private void setMalfunctionDiagnosticVisibility()
	{
		// Only hides; nothing in this method makes the buttons visible again for other IDs.
		if (ECMConnectionID.equalsIgnoreCase("Manual Log"))
		{
			setViewsVisibility(buildListViewsMD(), View.INVISIBLE);
		}
	}

	private class StayAliveTimerTask extends TimerTask
	{
		@Override
		public void run()
		{
			// Runs on myStayAliveTimer's thread every 15 minutes after a first 15-minute delay; an
			// exception is printed here, so it does not end the timer thread.
			try
			{
				if (!outOfVehicleSelected && isActivityVisible)
				{
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}

	private class PurgeHosTimerTask extends TimerTask
	{
		@Override
		public void run()
		{
			try
			{
				// The three purges run on the timer thread against myDB; each catches its own
				// SQLException, so one failing delete does not stop the others.
				PurgeOldHOSData();
				PurgeTelematicsHistory();
				PurgeOldRestCallLogData();

				if (myPurgeHosDataTimer != null)
				{
					// Cancels the timer that is running this task; a cancel from inside a task
					// lets the current run finish and the timer starts no further runs.
					myPurgeHosDataTimer.cancel();
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}

			// run the purge again in an hour
			myPurgeHosDataTimer = new Timer();
			// Reached after an exception too, so each run ends by scheduling one more run, one
			// hour later, on a fresh Timer.
			myPurgeHosDataTimer.schedule(new PurgeHosTimerTask(), PURGE_HOS_DATA_TIMER_INTERVAL);
		}
	}

	public void processClickCheckUpgrade(final String upgradeMessage)
	{
		// Takes the connected device's info from TrackerService's instance and shows the text of
		// its mvi field as "F/W:" followed by that text.
		firmwareVersion = "F/W:" + TrackerService.getInstance().getDeviceInfo().mvi.toString();

		// Okay to install firmware?
		if (upgradeMessage.equalsIgnoreCase("Upgrade is available!"))
		{
			// The two known texts are matched with equalsIgnoreCase; any other text, such as an
			// error from checkUpgrade, is shown unchanged in the last dialog.
			final AlertDialog myDialog = new AlertDialog.Builder(this).create();
			String message = resources.getString(R.string.GLOBAL_Check_Firmware_Upgrade);
			// The resource text carries the placeholder FIRMWAREVERSION, replaced with the value
			// built above.
			message = message.replace("FIRMWAREVERSION", firmwareVersion);
			myDialog.setMessage(message);
			myDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.GLOBAL_CANCEL),
			                   new DialogInterface.OnClickListener()
			                   {
				                   @Override
				                   public void onClick(final DialogInterface dialog, final int which)
				                   {
					                   // aborting it
					                   Log.d("ECMLinkMainActivity", "btnCheckUpgrade clicked and user hit 'cancel', bypassing upgrade.");
					                   String restartReason = "btnCheckUpgrade:Cancel";
					                   // Every button in these dialogs writes a restart record
					                   // whose City column holds a tag naming the button and the
					                   // outcome.
					                   WriteECM_Restart(restartReason);
				                   }
			                   }
			);

			myDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.GLOBAL_OK),
			                   new DialogInterface.OnClickListener()
			                   {
				                   @Override
				                   public void onClick(final DialogInterface dialog, final int which)
				                   {
					                   Log.d("ECMLinkMainActivity", "btnCheckUpgrade clicked and user hit 'ok', going into upgrade logic.");

					                   final String permission = "android.permission.READ_EXTERNAL_STORAGE";
					                   // Checks READ_EXTERNAL_STORAGE for this process; when it is
					                   // not granted, only an error dialog appears and the upgrade
					                   // activity does not start.
					                   final int res = checkCallingOrSelfPermission(permission);
					                   if (res != PackageManager.PERMISSION_GRANTED)
					                   {
						                   Log.d("ECMLinkMainActivity",
							                         "btnCheckUpgrade clicked and storage permission not available to upgrade firmware.");

						                   final AlertDialog myDialog = new AlertDialog.Builder(ECMLinkMainActivity.this).create();
						                   final String message = getString(R.string.GLOBAL_upgrade_Storage_Permission_Error);
						                   myDialog.setMessage(message);
						                   myDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.GLOBAL_OK),
						                                      new DialogInterface.OnClickListener()
						                                      {
							                                      @Override
							                                      public void onClick(final DialogInterface dialog, final int which)
							                                      {
								                                      String restartReason = "btnCheckUpgrade:Ok-PermissionError";
								                                      WriteECM_Restart(restartReason);
							                                      }
						                                      }
						                   );
						                   myDialog.show();
					                   }
					                   else
					                   {
						                   Log.d("ECMLinkMainActivity",
							                         "btnCheckUpgrade clicked and user hit 'ok', starting upgrade's first step.");
						                   String restartReason = "btnCheckUpgrade:Ok-StartUpgrade";
						                   // The record and the out-of-vehicle status are written
						                   // before PT30FirmwareProgressActivity starts.
						                   WriteECM_Restart(restartReason);

						                   AdapterUtilities.SetOutofVehicleStatus(true);

						                   final Intent intent = new Intent(ECMLinkMainActivity.this, PT30FirmwareProgressActivity.class);
						                   startActivity(intent);
					                   }
				                   }
			                   }
			);
			myDialog.show();
		}
		else if (upgradeMessage.equalsIgnoreCase("No updates available."))
		{
			Log.d("ECMLinkMainActivity", "btnCheckUpgrade clicked and firmware version is current.");

			final AlertDialog myDialog = new AlertDialog.Builder(this).create();
			String message = getString(R.string.GLOBAL_upgrade_No_Updates_Available);
			message = message.replace("FIRMWAREVERSION", firmwareVersion);
			myDialog.setMessage(message);
			myDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.GLOBAL_OK),
			                   new DialogInterface.OnClickListener()
			                   {
				                   @Override
				                   public void onClick(final DialogInterface dialog, final int which)
				                   {
					                   String restartReason = "btnCheckUpgrade:Ok-NotAvail";
					                   WriteECM_Restart(restartReason);
				                   }
			                   }
			);
			myDialog.show();
		}
		else
		{
			Log.d("ECMLinkMainActivity", "Error detecting if firmware is current.");

			// The text from checkUpgrade becomes the dialog message unchanged.
			final AlertDialog myDialog = new AlertDialog.Builder(this).create();
			myDialog.setMessage(upgradeMessage);
			myDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.GLOBAL_OK),
			                   new DialogInterface.OnClickListener()
			                   {
				                   @Override
				                   public void onClick(final DialogInterface dialog, final int which)
				                   {
					                   String restartReason = "btnCheckUpgrade:Ok-ErrorDetectVers";
					                   WriteECM_Restart(restartReason);
				                   }
			                   }
			);
			myDialog.show();
		}
	}

	public void processClickSendAppReconnect(final boolean useDialog)
	{
		// false comes from callers that restart at once; both paths call
		// AdapterUtilities.RestartApp with 3000 and a tag naming the source.
		if (useDialog)
		{
			final AlertDialog myDialog = new AlertDialog.Builder(this).create();
			final String message = getString(R.string.GLOBAL_reconnect_this_application);
			myDialog.setMessage(message);
			myDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.GLOBAL_CANCEL),
			                   new DialogInterface.OnClickListener()
			                   {
				                   @Override
				                   public void onClick(final DialogInterface dialog, final int which)
				                   {
				                   }
			                   }
			);
			myDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.GLOBAL_OK),
			                   new DialogInterface.OnClickListener()
			                   {
				                   @Override
				                   public void onClick(final DialogInterface dialog, final int which)
				                   {
					                   Log.d("ECMLinkMainActivity", "btnSendAppReconnect clicked and reconnecting app.");
					                   AdapterUtilities.RestartApp(myMainContext, ecmlinkMainActivityInstance, 3000, "btnSendAppReconnect");
				                   }
			                   }
			);
			myDialog.show();
		}
		else
		{
			// this click comes from Certified, restart without asking
			Log.d("ECMLinkMainActivity", "btnResetVehicle clicked from Certified and reconnecting app.");
			AdapterUtilities.RestartApp(myMainContext, ecmlinkMainActivityInstance, 3000, "btnResetVehicle");
		}
	}

	public void btnSendAppStop_OnClick(View view)
	{
		final AlertDialog myDialog = new AlertDialog.Builder(this).create();
		final String message = getString(R.string.GLOBAL_stop_this_application);
		myDialog.setMessage(message);
		myDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.GLOBAL_CANCEL),
		                   new DialogInterface.OnClickListener()
		                   {
			                   @Override
			                   public void onClick(final DialogInterface dialog, final int which)
			                   {
			                   }
		                   }
		);
		myDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.GLOBAL_OK),
		                   new DialogInterface.OnClickListener()
		                   {
			                   @Override
			                   public void onClick(final DialogInterface dialog, final int which)
			                   {
				                   Log.d("ECMLinkMainActivity", "btnSendAppStop clicked and stopping app.");
				                   // The record is written first because killProcess ends this
				                   // process at once, so nothing after it runs.
				                   WriteECM_Restart("btnSendAppStop");
				                   android.os.Process.killProcess(android.os.Process.myPid());
			                   }
		                   }
		);
		myDialog.show();
	}

	public void btnSendCurrentLogCat_OnClick(View view)
	{
		processClickSendCurrentLogCat(true);
	}

	public void processClickSendCurrentLogCat(final boolean useDialog)
	{
		// As with reconnect, false skips the dialog; either way a restart record tagged with the
		// source is written before LogCatter.handleLogCatRequest runs.
		if (useDialog)
		{
			final AlertDialog myDialog = new AlertDialog.Builder(this).create();
			final String message = getString(R.string.GLOBAL_Send_Current_LogCat);
			myDialog.setMessage(message);
			myDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.GLOBAL_CANCEL),
			                   new DialogInterface.OnClickListener()
			                   {
				                   @Override
				                   public void onClick(final DialogInterface dialog, final int which)
				                   {
				                   }
			                   }
			);
			myDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.GLOBAL_OK),
			                   new DialogInterface.OnClickListener()
			                   {
				                   @Override
				                   public void onClick(final DialogInterface dialog, final int which)
				                   {
					                   WriteECM_Restart("btnSendCurrentLogCat");
					                   LogCatter.handleLogCatRequest(mainActivity);
				                   }
			                   }
			);
			myDialog.show();
		}
		else
		{
			// start sending the LogCat immediately
			Log.d("ECMLinkMainActivity", "Sending LogCat from ATSDevice.SendLogCat flag.");
			WriteECM_Restart("ATSDevice.SendLogCat");
			LogCatter.handleLogCatRequest(mainActivity);
		}
	}

	public void tvHeaderLIneProductName_onClick(final View view)
	{
		final AlertDialog myDialog = new AlertDialog.Builder(this).create();

		// BuildAppInfoString builds the text; the OK listener is empty because the dialog closes
		// itself on any button press.
		final String message = ETrackCertifiedUtilities.BuildAppInfoString(mainActivity, true);

		myDialog.setMessage(message);

		myDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK),
		                   new DialogInterface.OnClickListener()
		                   {
			                   @Override
			                   public void onClick(final DialogInterface dialog, final int which)
			                   {
			                   }
		                   }
		);

		myDialog.show();
	}

	// True while the screen's views have not been looked up yet
	private boolean initializeNullTest()
	{
		// Only these two views are tested, so once both are set every later call to
		// InitializeEverything skips its whole setup block.
		if (
				(tvErrorMessage 			== null)
				|| (tvTest 					== null)
				)
		{
			return true;
		}
		else
			return false;
	}

	private void InitializeEverything()
	{
		Log.i("ECMLinkMainActivity", "InitializeEverything entered");
		boolean doInitialize = false;


		// doInitialize becomes true only here, so the block below runs once per activity instance
		// while these views stay set.
		if (initializeNullTest()) {
			Log.i("ECMLinkMainActivity",
			      "Initializing: (PERFORM_INITIALIZATION_ALWAYS_ON_NULL && initializeNullTest()}");
			doInitialize = true;
		}

		if (doInitialize) {
			Log.i("ECMLinkMainActivity", "Initializing: InitializeEverything");
			myInitialized = true;

			// framework
			tvErrorMessage = (TextView) findViewById(R.id.tvErrorMessage);

			btnMalfunctionPower = (Button) findViewById(R.id.btnMalfunctionPower);
			btnMalfunctionSynchronization = (Button) findViewById(R.id.btnMalfunctionSynchronization);
			btnMalfunctionTiming = (Button) findViewById(R.id.btnMalfunctionTiming);
			btnMalfunctionPosition = (Button) findViewById(R.id.btnMalfunctionPositioning);
			btnMalfunctionDataRecording = (Button) findViewById(R.id.btnMalfunctionDataRecording);
			btnMalfunctionDataTransfer = (Button) findViewById(R.id.btnMalfunctionDataTransfer);
			btnMalfunctionOther = (Button) findViewById(R.id.btnMalfunctionOther);

			btnDiagnosticPower = (Button) findViewById(R.id.btnDiagnosticPower);
			btnDiagnosticSynchronization = (Button) findViewById(R.id.btnDiagnosticSynchronization);
			btnDiagnosticMissingData = (Button) findViewById(R.id.btnDiagnosticMissingData);
			btnDiagnosticDataTransfer = (Button) findViewById(R.id.btnDiagnosticDataTransfer);
			btnDiagnosticUnidentified = (Button) findViewById(R.id.btnDiagnosticUnidentified);
			btnDiagnosticOther = (Button) findViewById(R.id.btnDiagnosticOther);


			btnContinue = (Button) findViewById(R.id.btnContinue);

			tvHeaderLineRight = (TextView) findViewById(R.id.tvHeaderLineRight);

			btnConnect = (Button) findViewById(R.id.btnConnect);
			tvECMLinkFooter = (TextView) findViewById(R.id.tvECMLinkFooter);

			btnCheckUpgrade = (Button) findViewById(R.id.btnCheckUpgrade);
			btnSendAppReconnect = (Button) findViewById(R.id.btnSendAppReconnect);
			btnRestartUsbService = (Button) findViewById(R.id.btnRestartUsbService);

			llDiagnostic = (LinearLayout) findViewById(R.id.llDiagnostic);
			llMalfunction = (LinearLayout) findViewById(R.id.llMalfunction);

			tvTest = (TextView) findViewById(R.id.tvTest);
			editText = (EditText) findViewById(R.id.evBaseOdometerValue);
			btnEnter = (Button) findViewById(R.id.btnEnter);

			btnDerivedODOOff = (Button) findViewById(R.id.btnDerivedODOOff);
			tvOdometerLabel = (TextView) findViewById(R.id.tvBaseOdometerLabel);
			btnSetOdometer = (Button) findViewById(R.id.btnSetOdometer);
			btnOutOfVehicle = (Button) findViewById(R.id.btnOutOfVehicle);

			// Captured before any adapter path recolors the restart button, so MainHandler can
			// give it back its first look.
			buttonBackgroundDefault = btnRestartUsbService.getBackground();

			myUsbManager = (UsbManager) getSystemService(USB_SERVICE);

            // If myDB is null here, writing records will likely fail later on.
			AdapterUtilities.getETrackECMLinkApplication();
            // The getETrackECMLinkApplication call's result is discarded; the database comes from
            // the static getter.
            myDB = ETrackECMLinkApplicationSurrogate.getDatabase();

			if (myDB == null)
			{
				Log.e("ECMLinkMainActivity", "ECMLink database reference is null!");
			}

			// Runs after myDB is set, because WriteLocation writes through that field.
			RetrieveLocation();

			// Sends the install message if it has not been sent yet.
			CheckForInstall();

			// Safeguard against the user getting hung up in 'out of vehicle' mode.
			AdapterUtilities.SetOutofVehicleStatus(false);

			// retrieve the last ELD transaction number
			ATSControlRecord atsControlRecord 		= new ATSControlRecord(  myDB	);
			// ReadRecord's result is ignored, so a failed read leaves whatever
			// getLastELDTransNumber reports on its own.
			atsControlRecord.ReadRecord( myDB );
			int ATSControlNumber 					= atsControlRecord.getLastELDTransNumber();

			AdapterUtilities.getETrackECMLinkApplication();
			// Worked: with the required flag false and a stored number of 57, the connection-ID
			// poll starts now; with a stored 0, or the flag true, the number is fetched from the
			// server first and GetLastELDTransFromServer starts the poll after a successful
			// update.
			boolean runPTService =
					ETrackECMLinkApplicationSurrogate.gLastELDTransNumberIsRequired
					|| ATSControlNumber == 0;
			if (!runPTService)
			{
				if (runAsService)
				{
					StartTheService();
				}
				else
				{
					// Plain execute() runs AsyncTasks one after another, so this poll, which can
					// sleep in 10 s steps for a long time, would hold back later execute() tasks
					// such as FtpLogFile; the thread pool runs it beside them.
					new readECMConnectionID().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			}
			else
			{
				// the last ELD transaction number has to come from the server first
				new GetLastELDTransFromServer().execute();
			}

			tvTest.setText(R.string.GLOBAL_ECMLinkType_Selection);

			myPurgeHosDataTimer = new Timer();
			// First run after 1 ms; a period of Long.MAX_VALUE means this timer never repeats it,
			// and the task schedules its own next run.
			myPurgeHosDataTimer.schedule(new PurgeHosTimerTask(), 1L, Long.MAX_VALUE);

			myStayAliveTimer = new Timer();
			myStayAliveTimer.schedule(new StayAliveTimerTask(), STAYALIVETIMER_INITIAL_DELAY, STAYALIVETIMER_PERIODIC_DELAY);

			final ActivityManager activityManager =
					(ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

			// 22 is LOLLIPOP_MR1, the same check launchMainActivity makes before using appTask.
			if (Build.VERSION.SDK_INT >= 22)
			{
				final List<ActivityManager.AppTask> appTasks = activityManager.getAppTasks();

				Log.d("ECMLinkMainActivity", "The number of application tasks is: " + appTasks.size());

				// Takes the first task of this app; an empty list would throw
				// IndexOutOfBoundsException.
				appTask = appTasks.get(0); // Getting task id when app starts
			}

			Log.i("ECMLinkMainActivity", "InitializeEverything registering myUsbReceiver");
			final IntentFilter filter = new IntentFilter("com.android.recipes.USB_PERMISSION");
			// Registered through ReceiverManager, which onDestroy empties; the serial paths call
			// registerReceiver directly instead.
			final boolean registerOkay = addRegisterReceiver(myUsbReceiver, filter);

			Log.i("ECMLinkMainActivity", "InitializeEverything addRegisterReceiver: " +
			      String.valueOf(registerOkay));

			// Runs last in the setup block, so the location dialog appears over the initialized
			// screen.
			checkLocationSettings();
		}
		Log.i("ECMLinkMainActivity", "InitializeEverything exiting");
	}

	private void checkLocationSettings()
	{
		// The dialog cannot be cancelled; its only button opens the system location settings with
		// request code 0.
		if (needToLaunchLocationSourceSettings(this))
		{
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			alertDialogBuilder.setTitle(getString(R.string.GLOBAL_LOCATION_MODE_TITLE));

			alertDialogBuilder.setMessage(getString(R.string.GLOBAL_LOCATION_MODE_SETUP))
			                  .setCancelable(false)
					.setPositiveButton(getString(R.string.GLOBAL_CONTINUE),
					                   new DialogInterface.OnClickListener()
					                   {
						                   public void onClick(DialogInterface dialog, int id)
						                   {
							                   // Open location settings
							                   startActivityForResult(
									                   new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS),
									                   0
							                   );
						                   }
					                   }
					);

			// create alert dialog
			AlertDialog alertDialog = alertDialogBuilder.create();

			// show it
			alertDialog.show();
		}
	}

	private void RetrieveLocation()
	{
		String myLatitude = "";
		String myLongitude = "";
		ATSControlRecord myATSControlRecord = null;

		AdapterUtilities.getETrackECMLinkApplication();
		// A local myDB shadows the field here, taken from the same static getter.
		SQLiteDatabase myDB = ETrackECMLinkApplicationSurrogate.getDatabase();

		try
		{
			myATSControlRecord = new ATSControlRecord();

			if (myATSControlRecord.ReadRecord(myDB))
			{
				myLatitude = myATSControlRecord.getLatitude();
				myLongitude = myATSControlRecord.getLongitude();
				Log.d("ECMLinkMainActivity", "Lat/Long from ATSControl = " + myLatitude + ", " + myLongitude);
			}

			// Only when both coordinates are empty is the device asked for a location; one
			// non-empty value keeps the stored pair.
			if(   (myLatitude.length() == 0)     &&    (myLongitude.length() == 0)     )
			{
				FetchLastKnownLocation();
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	private void FetchLastKnownLocation()
	{
		// Does nothing when ETrackCertifiedApplication.useAndroidGPS is false.
		if(ETrackCertifiedApplication.useAndroidGPS)
		{
			LocationManager locationManager 	= null;
			Location fastLocation 				= null;
			String myLatitude 					= "";
			String myLongitude 					= "";

			Log.d("ECMLinkMainActivity", "Lat/Long FetchLastKnownLocation " + myLatitude + ", " + myLongitude);

			if ( (myLatitude.equals("")) && (myLongitude.equals("")) )

			{
				// Asks only the GPS provider for its cached fix; without location permission
				// getLastKnownLocation throws SecurityException, which RetrieveLocation's catch
				// handles. A null fix leaves both strings empty.
				locationManager = (LocationManager)getBaseContext().getSystemService(Context.LOCATION_SERVICE);

				// Attempt to get a last known location from the GPS provider
				fastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

				if( fastLocation != null)
				{
					myLatitude = Double.toString(fastLocation.getLatitude());
					myLongitude = Double.toString(fastLocation.getLongitude());
				}
			}

			Log.d("ECMLinkMainActivity", "Latitude: " + myLatitude);
			Log.d("ECMLinkMainActivity", "Longitude: " + myLongitude);

			// Writes only when a fix was found, so ATSControl is not overwritten with empty
			// coordinates.
			if ( (!myLatitude.equals("")) || (!myLongitude.equals("")) )
			{
				WriteLocation(myLatitude, myLongitude);
			}
		}
	}

	public void WriteLocation( String myLatitude, String myLongitude)
	{
		boolean IsTransaction 						= false;
		try
		{
			// IsTransaction tracks whether endTransaction still has to run; when execSQL throws,
			// setTransactionSuccessful is skipped and the endTransaction below rolls the update
			// back.
			myDB.beginTransaction();
			IsTransaction = true;

			String mySQL 								= " UPDATE ATSControl "
					+ "SET Latitude = ?"
					+ " , Longitude = ?"
					+ "  WHERE ATS = 'ATS';";

			// The coordinates are bound as parameters, so their text needs no quoting.
			myDB.execSQL(mySQL, new Object[] { myLatitude, myLongitude });

			myDB.setTransactionSuccessful();
			myDB.endTransaction();
			IsTransaction 								= false;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		if(IsTransaction)
		{
			myDB.endTransaction();
		}
	}

    // Sends the install message once
	private void CheckForInstall()
	{
		AdapterUtilities.getETrackECMLinkApplication();
		SQLiteDatabase myDB = ETrackECMLinkApplicationSurrogate.getDatabase();
		ATSControlRecord myATSControlRecord = null;

		try
		{
			myATSControlRecord = new ATSControlRecord();
			// Runs only when ReadRecord succeeds and InstallMessageSent is 0; WriteECM_Install
			// sets it to 1, so the record is written once.
			if (myATSControlRecord.ReadRecord(myDB) )
			{
				if (myATSControlRecord.getInstallMessageSent() == 0) // no message sent yet
				{
					AdapterUtilities.getETrackECMLinkApplication();
					// The City text is "INSTALL " followed by the surrogate's versionCode.
					WriteECM_Install("INSTALL " + ETrackECMLinkApplicationSurrogate.versionCode);
				}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	// ******************************************************************************
	private static final String TAG = "ECMLinkMainActivity";

	public void WriteECM_Install(String pCity) {

		// Write the Install ECM record with the City as Part of the ECM Record
		
		boolean isTransaction = false;

		try {
			// The flag update and the record insert share one transaction, so if the insert
			// throws, the flag stays 0 and the next start tries again.
			myDB.beginTransaction();
			isTransaction = true;
			
			// Mark the install message as sent in the control record
			String mySQL = " UPDATE ATSControl"
					+ " SET InstallMessageSent = 1 "
					+ " WHERE ATS = 'ATS';";

			myDB.execSQL(mySQL);

			// Look at the Control Rec for the Last ECM Transaction #
			ATSControlRecord myATS = new ATSControlRecord(myDB);
			// getLastECMTransNumber's result is discarded, so unlike WriteECM_Restart this record
			// gets no ECMTransNumber.
			myATS.ReadRecord();
			myATS.getLastECMTransNumber();
			String DeviceID = myATS.getDeviceID();
			String PartnerID = myATS.getPartnerID();
			String ClientID = myATS.getClientID();
			String RECORD_GPS_SOURCE_LOGIN = "ECMLink";
			String VIN = myATS.getECMVehicleIDNumber();
			// An empty ECM vehicle ID falls back to the control record's VIN.
			if (VIN.equals("")) {
				VIN = myATS.getVIN();
			}
			// reserve a raw feed row and use its ID for the ECM record
			int ecmID = SpecialRawData(null , null );
			// Insert the ECMRecord
			ECMDataRecord myECM = new ECMDataRecord(myDB);
			// The record's ID comes from the DCRawFeed row SpecialRawData just inserted; since a
			// transaction is already open, SpecialRawData does not commit on its own.
			myECM.setID(ecmID);
			myECM.setCity(pCity);
			myECM.setECMDeviceID(DeviceID);
			myECM.setPartnerID(PartnerID);
			myECM.setClientID(ClientID);
			myECM.setGPSSourceLogin(RECORD_GPS_SOURCE_LOGIN);
			myECM.setVIN(VIN);
			// The unit ID is "ELM-" followed by the device ID, so device "D1" gives "ELM-D1".
			myECM.setGPSUnitID("ELM-" + DeviceID);
			myECM.setGPSUnitTimeUTC(SQLiteDBS.GetCurrentUTCdatetimeAsString());
			myECM.InsertAllRecord();

			myDB.setTransactionSuccessful();
			myDB.endTransaction();
			isTransaction = false;
		} catch (Exception e) {

			e.printStackTrace();
		}

		// Kill our transaction if abnormal return
		if (isTransaction) {
			myDB.endTransaction();
		}

	}



	/**
	 * Writes a restart record whose City column holds pCity as a reason tag such as
	 * "btnSetOdometer"; the steps match WriteECM_Install, except that no install flag is set and
	 * the record carries the last ECM transaction number.
	 */
	public void WriteECM_Restart(String pCity) {

		// Writes a Restart ECM with the Reason for it

		boolean isTransaction = false;

		try {
			myDB.beginTransaction();
			isTransaction = true;

			// Look at the Control Rec for the Last ECM Transaction #
			ATSControlRecord myATS = new ATSControlRecord(myDB);
			myATS.ReadRecord();
			// The number is copied as read; this method does not advance it.
			int LastTransactionNumber = myATS.getLastECMTransNumber();
			String DeviceID = myATS.getDeviceID();
			String PartnerID = myATS.getPartnerID();
			String ClientID = myATS.getClientID();
			String RECORD_GPS_SOURCE_LOGIN = "ECMLink";
			String VIN = myATS.getECMVehicleIDNumber();
			if (VIN.equals("")) {
				VIN = myATS.getVIN();
			}
			// reserve a raw feed row and use its ID for the ECM record
			int ecmID = SpecialRawData(null , null  );
			// Insert the ECMRecord
			ECMDataRecord myECM = new ECMDataRecord(myDB);
			myECM.setID(ecmID);
			myECM.setECMTransNumber(LastTransactionNumber);
			myECM.setCity(pCity);
			myECM.setECMDeviceID(DeviceID);
			myECM.setPartnerID(PartnerID);
			myECM.setClientID(ClientID);
			myECM.setGPSSourceLogin(RECORD_GPS_SOURCE_LOGIN);
			myECM.setVIN(VIN);
			myECM.setGPSUnitID("ELM-" + DeviceID);
			myECM.setGPSUnitTimeUTC(SQLiteDBS.GetCurrentUTCdatetimeAsString());
			myECM.InsertAllRecord();

			myDB.setTransactionSuccessful();
			myDB.endTransaction();
			isTransaction = false;
		} catch (Exception e) {

			e.printStackTrace();
		}

		if (isTransaction) {
			myDB.endTransaction();
		}

	}



	//*********************************************************************************************************
	//*********************************************************************************************************
	private int SpecialRawData(byte[] pByteArray, 
							   ArrayList<byte[]> pByteArrayArrayList) 
	{
		// Inserts a DCRawFeed row holding only its creation time and returns that row's ID. Only
		// parameter 1 is bound below; the sixteen RawField parameters stay unbound, which SQLite
		// stores as NULL. Both callers pass null for the two arguments.
		Log.d(TAG, "Running InsertRawData()");
		
			AdapterUtilities.getETrackECMLinkApplication();
			SQLiteDatabase myDB = ETrackECMLinkApplicationSurrogate.getDatabase();
		
		// special for saving off raw data
		String STMT_INSERT_RAW_DATA_FIELDS = "insert into DCRawFeed" 
			+ " ( DateTimeCreatedIsoUTC," // 1
			+ " RawField0,  RawField1, RawField2, RawField3,"// 2 - 5
			+ " RawField4, RawField5,  RawField6, RawField7," // 6 - 9
			+ " RawField8, RawField9, RawField10,  RawField11," // 10 - 13
			+ " RawField12, RawField13, RawField14, RawField15)" // 14 - 17
			+ "  values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

		// The statement is compiled before any transaction starts; only execute runs inside it.
		SQLiteStatement myStmt = myDB.compileStatement(STMT_INSERT_RAW_DATA_FIELDS);
		
		// Bind parameters
		// 1 DateTimeCreatedIsoUTC
		String myUTC = SQLiteDBS.GetCurrentUTCdatetimeAsString();
		myStmt.bindString(1, myUTC);

		// Joins a transaction the caller already opened and commits only one it opened itself;
		// inside WriteECM_Install or WriteECM_Restart a rollback by the caller also removes this
		// row.
		boolean alreadyInTransaction = myDB.inTransaction();
		if (!alreadyInTransaction) {
			myDB.beginTransaction();
		}

		myStmt.execute();

		// MAX(ID) read right after the insert, on the same connection and transaction, gives the
		// new row's ID when IDs grow: a last ID of 41 makes the new row 42 and the method returns
		// 42.
		Cursor myCursor = myDB.rawQuery("SELECT MAX(ID) AS LastID FROM DCRawFeed",
				null);
		myCursor.moveToFirst();
		// The long is cast to int, which keeps only the low 32 bits for IDs above
		// Integer.MAX_VALUE.
		int lastID = (int)myCursor.getLong(myCursor.getColumnIndex("LastID"));
		myCursor.close();

		if (!alreadyInTransaction) {
			myDB.setTransactionSuccessful();
			myDB.endTransaction();
		}
		
		return lastID;
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestroy lifeCycle event fired");
		// Drops the surrogate's reference to this activity, which receivedIntentProcessing set.
		myApp.setETrackECMLinkApplication(null);
		
		// write to preferences the date time that we stopped
		AdapterUtilities.getETrackECMLinkApplication();
		ETrackECMLinkSharedPreferences myPrefs = ETrackECMLinkApplicationSurrogate.getETrackMobileSharedPreferences();
		
		// isFinishing is true after finish() and false when the system destroys the activity for
		// other reasons, such as a configuration change; each case has its own preference key.
		if (isFinishing()) {
			Log.d(TAG, "onDestroy lifeCycle event fired, isFinishing = true");
			myPrefs.setLastMainActivityonDestroyIsFinishingDateTimeUTC(SQLiteDBS.GetCurrentUTCdatetimeAsString());
		} else {
			Log.d(TAG, "onDestroy lifeCycle event fired, isFinishing = false");
			myPrefs.setLastMainActivityonDestroyDateTimeUTC(SQLiteDBS.GetCurrentUTCdatetimeAsString());
		}
		
		// remove all receivers registered through the ReceiverManager
		if (myReceiverManager != null) {
			try {
				String receiverList = myReceiverManager.listReceivers();
				Log.i(TAG, "ReceiverManager pre-Remove List: " + receiverList);
				// Removes the receivers added through addRegisterReceiver; receivers registered
				// directly with registerReceiver are not among them.
				myReceiverManager.removeAllReceivers(myMainContext);
				receiverList = myReceiverManager.listReceivers();
				Log.i(TAG, "ReceiverManager post-Remove List: " + receiverList);
			} catch (Exception e) {
				Log.e(TAG, "onDestroy myReceiverManager.removeAllReceivers exception: " + e.getMessage());
				e.printStackTrace();
			}
		}
		// Resets the static counter so the next onCreate counts from 1.
		ETrackCertifiedApplication.isECMLinkRunning = false;
		onCreateCount = 0;
		Log.i(TAG, "onDestroy lifeCycle event exit: onCreateCount = " + onCreateCount);
		Log.i(TAG, "onDestroy lifeCycle event exit: isAdapterProcessingData = " + myApp.isAdapterProcessingData());
		Log.i(TAG, "onDestroy lifeCycle event exit: isECMLinkRunning = " + ETrackCertifiedApplication.isECMLinkRunning);
	}

	// ****************************************************************************************************
	// ****** SERVICE METHODS
	// ****************************************************************************************************
	private void StartTheService() {

		// startService keeps the service running on its own, while bindService delivers the binder
		// to myServiceConnection; with both, the service outlives an unbind and still reaches this
		// activity while bound.
		LogNotifications("Starting the Service");
		Intent myIntent = new Intent(myMainContext, ETrackECMLinkService.class);
		// pass the ECM connection ID to the service
		myIntent.putExtra("ECMConnectionID", ECMConnectionID);
		// start the service
		startService(myIntent);

		// bind to the service itself
		Intent bindIntent = new Intent(myMainContext, ETrackECMLinkService.class);
		bindService(bindIntent, myServiceConnection,  Context.BIND_AUTO_CREATE );

	}

	private void SendTestBroadcast(String pActionCode) {
		// The IntentFilter is only built, not registered; the broadcast reaches any receiver
		// registered elsewhere for pActionCode.
		Intent myIntent = new Intent();
		IntentFilter myReceiverIntentFilter = new IntentFilter();
		myReceiverIntentFilter.addAction(pActionCode);
		myIntent.setAction(pActionCode);
		sendBroadcast(myIntent);
	}

	// ****************************************************************************************************
	// ****** UI BUTTON CLICK EVENTS
	// ****************************************************************************************************

	public void onClickContinue(View v) {
		Intent intent = new Intent(this, MainMenuActivity.class);
		startActivity(intent);
	}

	public void onClickOutOfVehicle(View v) {
		processClickOutOfVehicle(true);
	}

	public void processClickOutOfVehicle(boolean moveTaskToBack) {
		// Order: restart record, optional move to the background, then both out-of-vehicle flags;
		// MAIN_HANDLER_OUT_OF_TRUCK_DISABLE clears the same two flags.
		WriteECM_Restart("btnOutOfVehicle");
		if (moveTaskToBack) {
			moveTaskToBack(true);
		}
		AdapterUtilities.SetOutofVehicleStatus(true);
		WirelessVehicleBusAdapter2.outOfVehicleSelected = true;
	}

	public void onClickSendDb(View v) {
		// The upload runs in FtpLogFile's background thread through the serial AsyncTask executor.
		new FtpLogFile().execute();
	}

	public void sendDB() {
		new FtpLogFile().execute();
	}

	// Warns that the installed app is not the expected one and exits on confirmation
	public void invalidApp() {
		// The message lists the application ID, then the version code and name joined by a dot,
		// then the restart warning; the Yes button ends the process with System.exit(0).
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String wrongAppWarning = getString(R.string.GLOBAL_WrongApp_Warning);
		String appIdWarning = getString(R.string.GLOBAL_AppID_Warning);
		AdapterUtilities.getETrackECMLinkApplication();
		String applicationId = ETrackECMLinkApplicationSurrogate.applicationId;
		String appVersionWarning = getString(R.string.GLOBAL_AppVersion_Warning);
		AdapterUtilities.getETrackECMLinkApplication();
		int versionCode = ETrackECMLinkApplicationSurrogate.versionCode;
		AdapterUtilities.getETrackECMLinkApplication();
		builder.setMessage(wrongAppWarning + "\n" + appIdWarning + " " + applicationId + "\n"
				+ appVersionWarning + " " + versionCode + "."
				+ ETrackECMLinkApplicationSurrogate.versionName + "\n"
				+ getString(R.string.GLOBAL_RestartApp_Warning))
				.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						System.exit(0);
					}
				}).setIcon(android.R.drawable.ic_dialog_alert).show();
	}

	public void onClickMalfunction(View v) {
		int id = v.getId();
		switch (id) {
			default:
				return;
		}
	}

	public void onClickDiagnostic(View v) {
		int id = v.getId();
		switch (id) {
			default:
				return;
		}
	}

	// ****************************************************************************************************
	// ****** DATA PURGE METHODS
	// ****************************************************************************************************

	// removes RestCallLog rows older than three days
	private void PurgeOldRestCallLogData() {
		// Adding -3 to DAY_OF_WEEK moves the date back three whole days, crossing week boundaries
		// as DAY_OF_MONTH would.
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());
		cal.add(Calendar.DAY_OF_WEEK, -3);
		Date myDate = cal.getTime();
		String myDateLimit = GetUTCDateTimeAsString(myDate);
		// The limit is compared as text; the fixed-width "yyyy-MM-dd HH:mm:ss.SSS" format sorts in
		// time order, so this holds when CallUTCDateTime uses the same format in UTC. Run at 10:00
		// UTC, it deletes rows before 10:00:00.000 three days earlier.
		String mySQL = "DELETE FROM RestCallLog WHERE CallUTCDateTime < '" + myDateLimit + "'";
		try {
			myDB.execSQL(mySQL);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	// removes DCHosData rows older than eight hours
	private void PurgeOldHOSData() {
		// Same pattern with an eight-hour window: a run at 18:30 UTC deletes rows created before
		// 10:30:00.000 the same day.
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());
		cal.add(Calendar.HOUR_OF_DAY, -8);
		Date myDate = cal.getTime();
		String myDateLimit = GetUTCDateTimeAsString(myDate);
		String mySQL = "DELETE FROM DCHosData WHERE DateTimeCreatedIsoUTC < '" + myDateLimit + "'";
		try {
			myDB.execSQL(mySQL);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	// removes TelematicsHistory rows older than eight days
	private void PurgeTelematicsHistory() {
		// Eight days back through DAY_OF_WEEK, with the same text comparison.
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());
		cal.add(Calendar.DAY_OF_WEEK, -8);
		Date myDate = cal.getTime();
		String myDateLimit = GetUTCDateTimeAsString(myDate);
		String mySQL = "DELETE FROM TelematicsHistory WHERE UTCDateTime < '" + myDateLimit + "'";
		try {
			myDB.execSQL(mySQL);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	private static String GetUTCDateTimeAsString(Date pDate) {
		// A new formatter per call means no SimpleDateFormat instance is shared between the timer
		// thread and other callers; the UTC zone makes the text match the stored UTC values.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		return sdf.format(pDate);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.i(TAG, "onPause lifeCycle event fired");

		// Clears the visibility flag that MainHandler checks before refreshing the footer.
		isActivityVisible = false;
		getWindow().clearFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
	}



	
	private String buildNormalStatusMessageText() {
		// Logs the plain running text, before the connection ID is put in front of it.
		Log.d(TAG, "myNormalStatusMessage from ATSControl = " + getString(R.string.GLOBAL_Now_Running));
		ATSControlRecord atsControlRecord = null;
		String myNormalStatusMessage = getString(R.string.GLOBAL_Now_Running);
		try {
			atsControlRecord = new ATSControlRecord();
			if (atsControlRecord.ReadRecord(myDB)) {
				// With connection ID X and running text R the result is "X R"; a failed read
				// returns R alone.
				myNormalStatusMessage = atsControlRecord.getECMConnectionID() + " " + myNormalStatusMessage;
				Log.d(TAG, "myNormalStatusMessage from ATSControl = " + myNormalStatusMessage);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return myNormalStatusMessage;
	}

	private String buildECMLinkFooter() {
		// The result joins three parts with " | ": transmit count and time, last HOS ID with its
		// date and validity, and the last GPS handler error with its time.
		String buildECMLinkFooterText = buildAdapterGPSMessageDatabaseHandlerError();
		buildECMLinkFooterText = buildECMTransmitCount() + " | " + buildECMHOSID() + " | " + buildAdapterGPSMessageDatabaseHandlerError();
		return buildECMLinkFooterText;
	}

	private String buildAdapterGPSMessageDatabaseHandlerError() {
		String buildAdapterGPSMessageDatabaseHandlerErrorText = "";
		AdapterUtilities.getETrackECMLinkApplication();
		ETrackECMLinkSharedPreferences prefs = ETrackECMLinkApplicationSurrogate.getETrackMobileSharedPreferences();

		buildAdapterGPSMessageDatabaseHandlerErrorText = "GPSLastERROR: "
				+ prefs.getLastAdapterGPSMessageDatabaseHandlerError() + " "
				+ prefs.getLastDateTimeAdapterGPSMessageDatabaseHandlerError();
		
		return buildAdapterGPSMessageDatabaseHandlerErrorText;
	}

	private String buildECMHOSID() {
		String buildHOSHistoryIDText = "";
		AdapterUtilities.getETrackECMLinkApplication();
		ETrackECMLinkSharedPreferences prefs = ETrackECMLinkApplicationSurrogate.getETrackMobileSharedPreferences();

		buildHOSHistoryIDText = "HOSLastID: "
				+ prefs.getLastHosDataID() + " "
				+ prefs.getDateLastHosRecord() + " " + String.valueOf(prefs.getHOSLastIDValid());
		
		return buildHOSHistoryIDText;
	}

	private String buildECMTransmitCount() {
		ATSControlRecord atsControlRecord = null;
		String myECMTransmitCount = "ECMTransmitCount: ";

		try {
			atsControlRecord = new ATSControlRecord();
			// When ReadRecord fails, only the label "ECMTransmitCount: " is returned.
			if (atsControlRecord.ReadRecord(myDB)) {
				myECMTransmitCount = myECMTransmitCount
				+ String.valueOf(atsControlRecord.getECMTransmitCount())
				+ " "
				+ atsControlRecord.getLastECMTransmitUTC();
				Log.d(TAG, "myECMTransmitCount from ATSControl = " + myECMTransmitCount);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return myECMTransmitCount;
	}

    private int RetrieveOdometerSet(Boolean initialOdometerSetRequired)
    {
        // Checks ATSControl's OdometerSet. When it is 1, the entry controls are hidden and, for
        // some IDs, an adapter is started here; otherwise the base value is reset to 0, or the
        // entry screen opens when initialOdometerSetRequired is true, which no call in this class
        // passes. Returns the stored preference value.
        Log.i("ECMLinkMainActivity","RetrieveOdometerSet: Entered");
        ATSControlRecord atsControlRecord = null;

        int myOdometerSet = 0;

        try
        {
            atsControlRecord = new ATSControlRecord();
            if (atsControlRecord.ReadRecord(myDB))
            {
                myOdometerSet = atsControlRecord.getOdometerSet();
                Log.d("ECMLinkMainActivity","RetrieveOdometerSet: myOdometerSet from ATSControl = " + myOdometerSet);
            }

            // Only 1 counts as set here, while readECMConnectionID treats any nonzero value as
            // set.
            if (myOdometerSet == 1)
            {
                // Reads the preference and writes the same value back, which leaves
                // baseOdometerValue equal to the stored value.
                baseOdometerValue = newGetBaseOdometerValue();
                eTrackECMLinkSharedPreferences.setBaseOdometerValue(baseOdometerValue);
                Log.i("ECMLinkMainActivity","RetrieveOdometerSet: Read ATSControl.baseOdometerValue = " + baseOdometerValue);

                setElementsOnAlerts("RetrieveOdometerSet", true);

                // These branches run in order and the first match wins; most find their device
                // and, on an empty result, launch normal status, start DiagnosticsChecking and
                // then the adapter. A non-empty result is shown as the error text.
                if (validateAdapterECMConnectionID(ECMConnectionID, Adapter_BAFX_OBDII_Allowed_ECMConnectionIDs))
                {
                    Log.i("ECMLinkMainActivity","RetrieveOdometerSet: " + ECMConnectionID + " Entered");
                    myBAFXOBDII = new BluetoothAdapterBAFXOBDII(this, myDB);

                    String myReturn = myBAFXOBDII.FindDeviceFromList();
                    if (myReturn.equalsIgnoreCase(""))
                    {
                        launchMainActivityOperationNormal();

                        //Start the Diagnostics Checking
                        myDiagnosticsChecking = new DiagnosticsChecking(this, "Diagnostics", this);
                        myDiagnosticsChecking.start();

                        myBAFXOBDII.Start();
                    }
                    else
                    {
                        tvErrorMessage.setText(myReturn);
                    }
                }
                else if (ECMConnectionID.equalsIgnoreCase("ELM327 OBDII"))
                {
                    Log.i("ECMLinkMainActivity","RetrieveOdometerSet: " + ECMConnectionID + " Entered");
                    myELM327OBDII = new BluetoothAdapterELM327OBDII(this, myDB);

                    String myReturn = myELM327OBDII.FindDeviceFromList();
                    if (myReturn.equalsIgnoreCase(""))
                    {
                        launchMainActivityOperationNormal();

                        //Start the Diagnostics Checking
                        myDiagnosticsChecking = new DiagnosticsChecking(this, "Diagnostics", this);
                        myDiagnosticsChecking.start();

                        myELM327OBDII.Start();
                    }
                    else
                    {
                        tvErrorMessage.setText(myReturn);
                    }
                }
                else if (ECMConnectionID.equalsIgnoreCase("GENX OBDII"))
                {
                    // startThreadedAdapter is true only when the application reports no adapter
                    // thread; otherwise this branch does nothing.
                    if (startThreadedAdapter())
                    {
                        Log.i("ECMLinkMainActivity","RetrieveOdometerSet: " + ECMConnectionID + " Entered");
                        // Initialize Genx
                        myGBT = new BluetoothAdapterGenx(this, myDB, mainHandler);

                        String myReturn = myGBT.FindDevice();
                        if (myReturn.equalsIgnoreCase(""))
                        {
                            launchMainActivityOperationNormal();

                            //Start the Diagnostics Checking
                            myDiagnosticsChecking = new DiagnosticsChecking(this, "Diagnostics", this);
                            myDiagnosticsChecking.start();

                            myGBT.Start();
                        }
                        else
                        {
                            tvErrorMessage.setText(myReturn);
                        }
                    }
                }
                else if (ECMConnectionID.equalsIgnoreCase("GENX TETHERED OBDII"))
                {
                    if (startThreadedAdapter())
                    {
                        Log.i("ECMLinkMainActivity","RetrieveOdometerSet: " + ECMConnectionID + " Entered");
                        // Initialize Genx
                        ecmlinkMainActivityInstance.myGenxCableAdapterA = new GenxCableAdapterA(ecmlinkMainActivityInstance, myDB);
                        btnSendAppReconnect.setVisibility(View.INVISIBLE);

                        String myReturn = myGenxCableAdapterA.FindDevice();
                        if (myReturn.equalsIgnoreCase(""))
                        {
                            //Start the Diagnostics Checking
                            myDiagnosticsChecking = new DiagnosticsChecking(this, "Diagnostics", this);
                            myDiagnosticsChecking.start();
                            myGenxCableAdapterA.Start();
                        }
                        else
                        {
                            tvErrorMessage.setText(myReturn);
                        }
                    }
                }
                else if (ECMConnectionID.equalsIgnoreCase("Valdelin 3030"))
                {
                    Log.i("ECMLinkMainActivity","RetrieveOdometerSet: " + ECMConnectionID + " Entered");

                    if (startThreadedAdapter())
                    {
                        myValdelin3030 = new BluetoothAdapterValdelin3030(this, myDB, mainHandler);
                        String myReturn = myValdelin3030.FindDeviceFromList();
                        if (myReturn.equalsIgnoreCase(""))
                        {
                            launchMainActivityOperationNormal();

                            //Start the Diagnostics Checking
                            myDiagnosticsChecking = new DiagnosticsChecking(this, "Diagnostics", this);
                            myDiagnosticsChecking.start();

                            myValdelin3030.Start();
                        }
                        else
                        {
                            tvErrorMessage.setText(myReturn);
                        }
                    }
                }
                else if (validateAdapterECMConnectionID(ECMConnectionID, Adapter_Valdelin4225BT_Allowed_ECMConnectionIDs))
                {
                    // These branches only log; their adapters are started from
                    // HandleConnectionIDs.
                    Log.i("ECMLinkMainActivity","RetrieveOdometerSet: " + ECMConnectionID + " Entered");
                }
                else if (validateAdapterECMConnectionID(ECMConnectionID, Adapter_Genx_BT_J1939_Allowed_ECMConnectionIDs))
                {
                    Log.i("ECMLinkMainActivity","RetrieveOdometerSet: " + ECMConnectionID + " Entered");
                }
                else if (validateAdapterECMConnectionID(ECMConnectionID, Adapter_PT30_OBDII_Allowed_ECMConnectionIDs))
                {
                    if (startThreadedAdapter())
                    {
                        Log.i("ECMLinkMainActivity","RetrieveOdometerSet: " + ECMConnectionID + " Entered");

                        btnConnect.setVisibility(View.VISIBLE);
                        String btnConnectText = "Connect";

                        // btnConnect gets the label "Connect" and the R.color.MalfunctionRed color
                        // after its current background is saved in buttonBackgroundDefault.
                        AdapterUtilities.animatedTextViewSetText(btnConnect, btnConnectText);
                        buttonBackgroundDefault = btnConnect.getBackground();
                        btnConnect.setBackgroundColor(getMainActivity().getResources().getColor(R.color.MalfunctionRed));

                        // Both outcomes run the same steps, so a saved device address changes
                        // nothing here.
                        if (ETrackCertifiedApplication.getETrackCertifiedSharedPreferences().getPt30DeviceAddress().equals(""))
                        {
                            if (myBTPT30 == null)
                            {
                                ecmlinkMainActivityInstance.myBTPT30 = BluetoothAdapterPT30.getInstance(ecmlinkMainActivityInstance, myDB);
                                launchMainActivityOperationNormal();
                            }
                            myBTPT30.FindDevice();
                        }
                        else
                        {
                            //device is already paired
                            if (myBTPT30 == null)
                            {
                                ecmlinkMainActivityInstance.myBTPT30 = BluetoothAdapterPT30.getInstance(ecmlinkMainActivityInstance, myDB);
                                launchMainActivityOperationNormal();
                            }
                            myBTPT30.FindDevice();
                        }
                    }
                }
                else if (validateAdapterECMConnectionID(ECMConnectionID, Adapter_VALDELIN_PL2303_J1939_Allowed_ECMConnectionIDs))
                {
                    Log.i("ECMLinkMainActivity","RetrieveOdometerSet: " + ECMConnectionID + " Entered");
                }
                else if (validateAdapterECMConnectionID(ECMConnectionID, Adapter_VALDELIN_PL2303_OBDII_Allowed_ECMConnectionIDs))
                {
                    // No startThreadedAdapter check and no find-device step: normal status is
                    // launched before the service starts.
                    myValdelinPL2303AdapterPlus = new PL2303AdapterValdelinPlus(this, myDB, ECMConnectionID);
                    launchMainActivityOperationNormal();
                    myValdelinPL2303AdapterPlus.StartService();
                }
                else if (validateAdapterECMConnectionID(ECMConnectionID, Adapter_ValdeLin_Serial_OBDII_Allowed_ECMConnectionIDs))
                {
                    if (startThreadedAdapter())
                    {
                        // Creates the UART interface and registers the permission and detach
                        // receivers directly before the adapter is built, since myCSC.Start takes
                        // this interface.
                        uartInterface = new SerialUsbFT31xUARTInterface(this, null);

                        // Get USB Manager
                        myUsbManager = (UsbManager) getSystemService(Context.USB_SERVICE);

                        // Register receiver for USB permission
                        PendingIntent mPermissionIntent = PendingIntent.getBroadcast(this, 0, new Intent("com.android.recipes.USB_PERMISSION"), 0);
                        IntentFilter permissionFilter = new IntentFilter("com.android.recipes.USB_PERMISSION");
                        registerReceiver(myUsbReceiver, permissionFilter);

                        // Register receiver for DETACHED
                        IntentFilter filter = new IntentFilter();
                        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
                        registerReceiver(detachReceiver, filter);

                        myCSC = new SerialCableAdapterValdelin(this, myDB, mainHandler);
                        String myReturn = myCSC.FindDevice();
                        if (myReturn.equalsIgnoreCase(""))
                        {
                            launchMainActivityOperationNormal();

                            //Start the Diagnostics Checking
                            myDiagnosticsChecking = new DiagnosticsChecking(this, "Diagnostics", this);
                            myDiagnosticsChecking.start();

                            myCSC.Start(uartInterface);
                        }
                        else
                        {
                            tvErrorMessage.setText(myReturn);
                        }
                    }
                }
            }
            else
            {
                // Not set: with initialOdometerSetRequired true the entry screen opens; with false
                // the stored base value becomes 0.
                if (initialOdometerSetRequired)
                {
                    setElementsOnAlerts("RetrieveOdometerSet", false);
                }
                else
                {
                    baseOdometerValue = 0;
                    eTrackECMLinkSharedPreferences.setBaseOdometerValue(baseOdometerValue);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        Log.i("ECMLinkMainActivity","RetrieveOdometerSet: Exiting with baseOdometerValue = " + baseOdometerValue);
        // Returns the preference value rather than the field; callers store it in
        // baseOdometerValue.
        return eTrackECMLinkSharedPreferences.getBaseOdometerValue();
    }

    private void setElementsOnAlerts(String alertString, boolean alertByPassed)
    {
        // Two independent tests on alertString, case-insensitive; an unknown string changes
        // nothing. alertByPassed true hides the odometer controls and shows the status views;
        // false does the reverse.
        if (alertString.equalsIgnoreCase("OdometerEntry"))
        {
            if (alertByPassed)
            {
                editText.setVisibility(View.GONE);
                btnEnter.setVisibility(View.GONE);
                btnDerivedODOOff.setVisibility(View.GONE);
                tvOdometerLabel.setVisibility(View.GONE);

                tvErrorMessage.setVisibility(View.VISIBLE);
                tvTest.setVisibility(View.VISIBLE);
                btnContinue.setVisibility(View.VISIBLE);
                llDiagnostic.setVisibility(View.VISIBLE);
                llMalfunction.setVisibility(View.VISIBLE);
                btnSetOdometer.setVisibility(View.VISIBLE);

                // odometerSetScreenIsRunning follows which group of views is showing.
                odometerSetScreenIsRunning = false;
            }
            else
            {
                editText.setVisibility(View.VISIBLE);
                btnEnter.setVisibility(View.VISIBLE);

                // IDs that must have an odometer hide the skip button, so only Enter can leave the
                // screen.
                if(validateAdapterECMConnectionID(ECMConnectionID, ETrackECMLinkConstants.ECMConnectionIDs_Requiring_OdometerSet))
                {
                    btnDerivedODOOff.setVisibility(View.GONE);
                }
                else
                {
                    btnDerivedODOOff.setVisibility(View.VISIBLE);
                }

                tvOdometerLabel.setVisibility(View.VISIBLE);

                tvErrorMessage.setVisibility(View.GONE);
                tvTest.setVisibility(View.VISIBLE);
                btnContinue.setVisibility(View.INVISIBLE);
                llDiagnostic.setVisibility(View.INVISIBLE);
                llMalfunction.setVisibility(View.INVISIBLE);
                btnSetOdometer.setVisibility(View.INVISIBLE);

                odometerSetScreenIsRunning = true;
            }
        }

        if (alertString.equalsIgnoreCase("RetrieveOdometerSet"))
        {
            if (alertByPassed)
            {
                editText.setVisibility(View.GONE);
                btnEnter.setVisibility(View.GONE);
                btnDerivedODOOff.setVisibility(View.GONE);
                tvOdometerLabel.setVisibility(View.GONE);

                tvErrorMessage.setVisibility(View.VISIBLE);
                tvTest.setVisibility(View.VISIBLE);
                btnContinue.setVisibility(View.VISIBLE);
                llDiagnostic.setVisibility(View.VISIBLE);
                llMalfunction.setVisibility(View.VISIBLE);
                btnSetOdometer.setVisibility(View.VISIBLE);

                odometerSetScreenIsRunning = false;
            }
            else
            {
                editText.setVisibility(View.VISIBLE);
                btnEnter.setVisibility(View.VISIBLE);

                if(validateAdapterECMConnectionID(ECMConnectionID, ETrackECMLinkConstants.ECMConnectionIDs_Requiring_OdometerSet))
                {
                    btnDerivedODOOff.setVisibility(View.GONE);
                }
                else
                {
                    btnDerivedODOOff.setVisibility(View.VISIBLE);
                }

                tvOdometerLabel.setVisibility(View.VISIBLE);

                tvErrorMessage.setVisibility(View.GONE);
                // This form differs from OdometerEntry: it also hides tvTest, clears the editor,
                // focuses it, forces the keyboard open and brings the activity forward.
                tvTest.setVisibility(View.GONE);
                btnContinue.setVisibility(View.INVISIBLE);
                llDiagnostic.setVisibility(View.INVISIBLE);
                llMalfunction.setVisibility(View.INVISIBLE);
                btnSetOdometer.setVisibility(View.INVISIBLE);

                setOdometerConfirmValue("");

                editText.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // SHOW_FORCED keeps the keyboard up until it is hidden explicitly, as the Enter
                // and skip handlers do.
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

                AdapterUtilities.launchMainActivity(this);

                odometerSetScreenIsRunning = true;
            }
        }
    }

    public void btnSetOdometer_OnClick(android.view.View view)
    {
        // Writes the restart record, opens the entry screen, then prefills the editor from
        // ATSControl's odometer.
        WriteECM_Restart("btnSetOdometer");

        setElementsOnAlerts("RetrieveOdometerSet", false);

        ATSControlRecord atsControlRecord = new ATSControlRecord(myDB);
        atsControlRecord.ReadRecord(myDB);

        String editValue;

        double atsOdometer = atsControlRecord.getOdometer();
        // The expression equals Math.round(atsOdometer): 12345.6 becomes 12346, and 0.4 becomes 0,
        // which leaves the editor empty.
        int roundedOdometer = (int) Math.round(atsOdometer * 100 / 100);

        if (roundedOdometer != 0)
        {
            editValue = String.valueOf(roundedOdometer);
        }
        else
        {
            editValue = "";
        }
        setOdometerConfirmValue(editValue);
    }

    public void btnDerivedODOOff_OnClick(android.view.View view)
    {
        // Hides the keyboard that the entry screen opened.
        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

        // setBaseOdometerValue returns the value it stored, 0 here.
        baseOdometerValue = eTrackECMLinkSharedPreferences.setBaseOdometerValue(0);

        String odometerSet = "0";

        setElementsOnAlerts("OdometerEntry", true);

        // Starts the adapter only when none is processing data; this happens before ATSControl is
        // updated below.
        HandleConnectionIDsIfNecessary();

        double milesSinceReset = 0;
        int baseOdometerReading = eTrackECMLinkSharedPreferences.getBaseOdometerValue();

        // Clears BaseOdometerReading, MilesSinceReset and OdometerSet in the single ATSControl
        // row; with OdometerSet 0, the next readECMConnectionID run asks for no entry unless the
        // ID requires an odometer.
        String sql = "UPDATE ATSControl " +
                "SET " +
                "BaseOdometerReading" + SQLiteDBS.SqlString(" = ", SQLiteDBS.SqlInteger(baseOdometerReading), " ") + " , " +
                "MilesSinceReset" + SQLiteDBS.SqlString(" = ", String.valueOf(milesSinceReset), " ") + " , " +
                "OdometerSet" + SQLiteDBS.SqlString(" = ", odometerSet, " ") + " " +
                "WHERE ATS = 'ATS'";
        myDB.execSQL(sql);

        Log.i("ECMLinkMainActivity","UpdateATSControlOdometer: odometerEntered = " + String.valueOf(baseOdometerReading) +
                ", odometerSet = " + odometerSet + ", milesSinceReset = " + String.valueOf(milesSinceReset));

        // The reason tag records that the odometer was skipped with the value 0.
        WriteECM_Restart("PS:odoEnter=0");

        setElementsOnAlerts("RetrieveOdometerSet", true);

        // Clearing the preference and the field together keeps onResume from reopening the confirm
        // screen.
        eTrackMobileSharedPreferences.setConfirmExistingOdometerEntry(false);
        confirmExistingOdometerEntry = eTrackMobileSharedPreferences.getConfirmExistingOdometerEntry();

        Intent intent = new Intent(ECMLinkMainActivity.this, MainMenuActivity.class);
        startActivity(intent);

        String toastString = "baseOdometerValue: " + eTrackECMLinkSharedPreferences.getBaseOdometerValue() + ", " + "firstReadOnOdometer: " + eTrackECMLinkSharedPreferences.getFirstReadOnOdometer();
        Toast.makeText(myMainContext, toastString, Toast.LENGTH_LONG).show();
    }

    private void btnEnter_OnClick_ConfirmOdometer(View view) {
        // The dialogs' OK buttons reopen the keyboard on the editor through this same manager.
        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        // Connection IDs that must have an odometer set take this branch. Either way the adapter
        // is started only if no adapter is already processing data.
        if (validateAdapterECMConnectionID(ECMConnectionID,
                ETrackECMLinkConstants.ECMConnectionIDs_Requiring_OdometerSet)) {
            // Blank or whitespace-only text shows a dialog and leaves the entry screen open.
            if (editText.getText().toString().trim().length() == 0) {
                AlertDialog myDialog = new AlertDialog.Builder(this).create();
                myDialog.setMessage(getString(R.string.GLOBAL_Starting_Odometer_Entered));
                myDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        imm.showSoftInput(ECMLinkMainActivity.this.editText, InputMethodManager.SHOW_IMPLICIT);
                    }
                });
                myDialog.show();
            } else {
                // parseInt gets the raw text: "15000" gives 15000, while text that is not a plain
                // int, such as one with a space or a decimal point, throws NumberFormatException
                // out of the click handler.
                baseOdometerValue = eTrackECMLinkSharedPreferences.setBaseOdometerValue(
                        Integer.parseInt(editText.getText().toString()));
                // Zero is refused with a dialog; any nonzero value, a negative one included, is
                // accepted.
                if (baseOdometerValue != 0) {
                    firstReadOnOdometer = eTrackECMLinkSharedPreferences.setFirstReadOnOdometer(true);
                    setElementsOnAlerts("OdometerEntry", true);
                    odometerEnteredByUser = true;
                    HandleConnectionIDsIfNecessary();
                    setElementsOnAlerts("RetrieveOdometerSet", true);
                    // For the two VALDELIN PL2303 groups the main menu opens only once the PL2303
                    // serial port reports connected; every other ID opens it at once.
                    if (!validateAdapterECMConnectionID(ECMConnectionID, Adapter_VALDELIN_PL2303_J1939_Allowed_ECMConnectionIDs)
                            && !validateAdapterECMConnectionID(ECMConnectionID, Adapter_VALDELIN_PL2303_OBDII_Allowed_ECMConnectionIDs)) {
                        Intent intent = new Intent(this, MainMenuActivity.class);
                        startActivity(intent);
                    } else {
                        AdapterUtilities.getETrackECMLinkApplication();
                        if (ETrackECMLinkApplicationSurrogate.getETrackMobileSharedPreferences()
                                .getPL2303SerialPortConnected()) {
                            Intent intent = new Intent(this, MainMenuActivity.class);
                            startActivity(intent);
                        }
                    }
                    // Cleared so onResume does not reopen the confirm screen.
                    eTrackMobileSharedPreferences.setConfirmExistingOdometerEntry(false);
                    confirmExistingOdometerEntry = eTrackMobileSharedPreferences.getConfirmExistingOdometerEntry();
                } else {
                    AlertDialog myDialog = new AlertDialog.Builder(this).create();
                    myDialog.setMessage(getString(R.string.GLOBAL_Starting_Odometer_GreaterThanZero));
                    myDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            imm.showSoftInput(ECMLinkMainActivity.this.editText, InputMethodManager.SHOW_IMPLICIT);
                        }
                    });
                    myDialog.show();
                }
            }
        } else if (editText.getText().toString().trim().length() == 0) {
            // Same checks for IDs that do not require an odometer, except that the main menu opens
            // at once and a toast shows the stored values.
            AlertDialog myDialog = new AlertDialog.Builder(this).create();
            myDialog.setMessage(getString(R.string.GLOBAL_Starting_Odometer_Entered));
            myDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    imm.showSoftInput(ECMLinkMainActivity.this.editText, InputMethodManager.SHOW_IMPLICIT);
                }
            });
            myDialog.show();
        } else {
            baseOdometerValue = eTrackECMLinkSharedPreferences.setBaseOdometerValue(
                    Integer.parseInt(editText.getText().toString()));
            if (baseOdometerValue != 0) {
                firstReadOnOdometer = eTrackECMLinkSharedPreferences.setFirstReadOnOdometer(true);
                setElementsOnAlerts("OdometerEntry", true);
                // Here odometerEnteredByUser is set after the adapter starts, while the branch
                // above sets it before.
                HandleConnectionIDsIfNecessary();
                odometerEnteredByUser = true;
                setElementsOnAlerts("RetrieveOdometerSet", true);
                eTrackMobileSharedPreferences.setConfirmExistingOdometerEntry(false);
                confirmExistingOdometerEntry = eTrackMobileSharedPreferences.getConfirmExistingOdometerEntry();
                Intent intent = new Intent(this, MainMenuActivity.class);
                startActivity(intent);
                String toastString = "baseOdometerValue: " + eTrackECMLinkSharedPreferences.getBaseOdometerValue()
                        + ", firstReadOnOdometer: " + eTrackECMLinkSharedPreferences.getFirstReadOnOdometer();
                Toast.makeText(myMainContext, toastString, Toast.LENGTH_LONG).show();
            } else {
                AlertDialog myDialog = new AlertDialog.Builder(this).create();
                myDialog.setMessage(getString(R.string.GLOBAL_Starting_Odometer_GreaterThanZero));
                myDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        imm.showSoftInput(ECMLinkMainActivity.this.editText, InputMethodManager.SHOW_IMPLICIT);
                    }
                });
                myDialog.show();
            }
        }
    }

    // Re-runs the connection setup only when no adapter is already processing data
    private void HandleConnectionIDsIfNecessary() {
        if (!myApp.isAdapterProcessingData()) {
            Log.i("ECMLinkMainActivity", "Re-executing 'HandleConnectionIDs'");
            HandleConnectionIDs();
        }
    }

    private void UpdateATSControlBaseOdometerReading(double baseOdometerReading) {
        // Stores the value as a Double in ATSControl's BaseOdometerReading through
        // ATSControlRecord.UpdateRecord.
        ContentValues contentValues = new ContentValues();
        contentValues.put("BaseOdometerReading", Double.valueOf(baseOdometerReading));
        ATSControlRecord.UpdateRecord(contentValues, myDB);
    }

    public void btnEnter_OnClick(View view) {
        btnEnter_OnClick_ConfirmOdometer(view);
    }

    private int newGetBaseOdometerValue() {
        return eTrackECMLinkSharedPreferences.getBaseOdometerValue();
    }

    private void newSetBaseOdometerValue(int value) {
        eTrackECMLinkSharedPreferences.setBaseOdometerValue(value);
    }

    private boolean newGetFirstReadOnOdometer() {
        return eTrackECMLinkSharedPreferences.getFirstReadOnOdometer();
    }

    private void newSetFirstReadOnOdometer(boolean value) {
        // Keeps the field in step with the preference.
        eTrackECMLinkSharedPreferences.setFirstReadOnOdometer(value);
        firstReadOnOdometer = value;
    }

    private boolean validateECMConnectionID(String stringToValidate) {
        // Tests against validECMConnectionIDs, the list readECMConnectionID requires before it
        // stops polling.
        return AdapterUtilities.findStringInStringArray(stringToValidate, validECMConnectionIDs);
    }

    public static boolean validateAdapterECMConnectionID(String stringToValidate, String[] validIDs) {
        // Public and static so other classes can test an ID against one of the group lists above.
        return AdapterUtilities.findStringInStringArray(stringToValidate, validIDs);
    }

/**
 * Ordered dispatch on ECMConnectionID: literal IDs use equalsIgnoreCase, groups use
 * validateAdapterECMConnectionID, and the first match wins. An ID with no branch, the empty ID
 * included, starts nothing.
 */
private void HandleConnectionIDs()
{
    // Launches normal status, registers the USB permission and detach receivers and creates a UART
    // interface, but builds no adapter.
    if (ECMConnectionID.equalsIgnoreCase("Generic/Valdelin")) {
        launchMainActivityOperationNormal();
        PendingIntent.getBroadcast(this, 0,
                new Intent("com.android.recipes.USB_PERMISSION"), 0);
        this.filterPermission = new IntentFilter("com.android.recipes.USB_PERMISSION");
        registerReceiver(myUsbReceiver, this.filterPermission);
        uartInterface = new SerialUsbFT31xUARTInterface(this, null);
        this.filterDetached = new IntentFilter();
        this.filterDetached.addAction("android.hardware.usb.action.USB_DEVICE_DETACHED");
        registerReceiver(detachReceiver, this.filterDetached);
    } else if (validateAdapterECMConnectionID(ECMConnectionID, Adapter_Genx_BT_J1939_Allowed_ECMConnectionIDs)) {
        if (startThreadedAdapter()) {
            myGENXBTJ1939Selected = true;
            setElementsOnAlerts("OdometerEntry", true);
            // Hides the odometer controls, then RetrieveOdometerSet(false) returns the stored base
            // value, which becomes baseOdometerValue before the adapter is built.
            baseOdometerValue = RetrieveOdometerSet(false);
            myGBT = new BluetoothAdapterGenx(this, myDB, mainHandler);
            String myReturn = "";
            myReturn = myGBT.FindDevice();

            if (myReturn.equalsIgnoreCase("")) {
                launchMainActivityOperationNormal();
                myDiagnosticsChecking = new DiagnosticsChecking(this, "Diagnostics", this);
                myDiagnosticsChecking.start();
                myGBT.Start();
            } else {
                tvErrorMessage.setText(myReturn);
            }
        }
    } else if (ECMConnectionID.equalsIgnoreCase("GENX OBDII")) {
        if (startThreadedAdapter()) {
            myGENXOBDIISelected = true;
            myGBT = new BluetoothAdapterGenx(this, myDB, mainHandler);
            String myReturn = "";
            myReturn = myGBT.FindDevice();

            if (myReturn.equalsIgnoreCase("")) {
                launchMainActivityOperationNormal();
                myDiagnosticsChecking = new DiagnosticsChecking(this, "Diagnostics", this);
                myDiagnosticsChecking.start();
                myGBT.Start();
            } else {
                tvErrorMessage.setText(myReturn);
            }
        }
    } else if (ECMConnectionID.equalsIgnoreCase("GENX TETHERED OBDII")) {
        if (startThreadedAdapter()) {
            ecmlinkMainActivityInstance.myGenxCableAdapterA = new GenxCableAdapterA(ecmlinkMainActivityInstance, myDB);
            btnSendAppReconnect.setVisibility(View.INVISIBLE);
            String myReturn = "";
            myReturn = myGenxCableAdapterA.FindDevice();

            if (myReturn.equalsIgnoreCase("")) {
                launchMainActivityOperationNormal();
                myDiagnosticsChecking = new DiagnosticsChecking(this, "Diagnostics", this);
                myDiagnosticsChecking.start();
                myGenxCableAdapterA.Start();
            } else {
                tvErrorMessage.setText(myReturn);
            }
        }
    } else if (ECMConnectionID.equalsIgnoreCase("ELM327 OBDII")) {
        // This branch has no startThreadedAdapter check, so it runs even when the application
        // holds an adapter thread.
        myELM327OBDIISelected = true;
        myELM327OBDII = new BluetoothAdapterELM327OBDII(this, myDB);
        String myReturn = "";
        myReturn = myELM327OBDII.FindDeviceFromList();

        if (myReturn.equalsIgnoreCase("")) {
            launchMainActivityOperationNormal();
            myDiagnosticsChecking = new DiagnosticsChecking(this, "Diagnostics", this);
            myDiagnosticsChecking.start();
            myELM327OBDII.Start();
        } else {
            tvErrorMessage.setText(myReturn);
        }
    } else if (ECMConnectionID.equalsIgnoreCase("WVA")) {
        // Starts DiagnosticsChecking before launching normal status, then connects
        // WirelessVehicleBusAdapter2 without a find-device step.
        baseOdometerValue = RetrieveOdometerSet(false);
        myDiagnosticsChecking = new DiagnosticsChecking(this, "Diagnostics", this);
        myDiagnosticsChecking.start();
        launchMainActivityOperationNormal();
        myWVBA = new WirelessVehicleBusAdapter2(this);
        myWVBA.connect();
    } else if (ECMConnectionID.equalsIgnoreCase("GPSCertifiedData")) {
        baseOdometerValue = RetrieveOdometerSet(false);
        myDiagnosticsChecking = new DiagnosticsChecking(this, "Diagnostics", this);
        myDiagnosticsChecking.start();
        launchMainActivityOperationNormal();
        // The adapter polls every 10 seconds and is told the connection ID before Start.
        myGFA = new GPSCertifiedDataAdapter();
        myGFA.setCallingContext(this);
        myGFA.setPollingFrequencySeconds(10);
        myGFA.setECMConnectionID(ECMConnectionID);
        myGFA.Start();
    }
    else if (ECMConnectionID.equalsIgnoreCase("AOBRD")) {
        baseOdometerValue = RetrieveOdometerSet(false);
        myDiagnosticsChecking = new DiagnosticsChecking(this, "Diagnostics", this);
        myDiagnosticsChecking.start();
        launchMainActivityOperationNormal();
        myGFA = new GPSCertifiedDataAdapter();
        myGFA.setCallingContext(this);
        // Differs from the GPSCertifiedData branch only by also handing the adapter this activity
        // through ecmlinkMainActivity.
        myGFA.ecmlinkMainActivity = getMainActivity();
        myGFA.setPollingFrequencySeconds(10);
        myGFA.setECMConnectionID(ECMConnectionID);
        myGFA.Start();
    }
    else if (validateAdapterECMConnectionID(ECMConnectionID, Adapter_Valdelin4225BT_Allowed_ECMConnectionIDs)) {
        processAdapterValdeLinBTJ1939();
    } else if (ECMConnectionID.compareToIgnoreCase("Valdelin 3030") == 0) {
        processAdapterValdeLin3030();
    } else if (validateAdapterECMConnectionID(ECMConnectionID, Adapter_BAFX_OBDII_Allowed_ECMConnectionIDs)) {
        processAdapterBAFX_OBDII();
    } else if (validateAdapterECMConnectionID(ECMConnectionID, Adapter_BAFX_J1939x_Allowed_ECMConnectionIDs)) {
        processAdapterBAFX_J1939();
    } else if (ECMConnectionID.equalsIgnoreCase("ELM325")) {
        myELM325Selected = true;
        processAdapterELM325();
    } else if (validateAdapterECMConnectionID(ECMConnectionID, Adapter_ELM327_Allowed_ECMConnectionIDs)) {
        myELM327J1939Selected = true;
        processAdapterELM327J1939();
    } else if (validateAdapterECMConnectionID(ECMConnectionID, Adapter_SunTech_Allowed_ECMConnectionIDs)) {
        processAdapterSunTechST300CA();
    }
    else if (validateAdapterECMConnectionID(ECMConnectionID, Adapter_PT30_J1939_Allowed_ECMConnectionIDs)) {
        // The J1939 list is tested before the OBDII list; processAdapterPT30(false) also runs the
        // odometer step, while true skips it.
        processAdapterPT30(false);
    } else if (validateAdapterECMConnectionID(ECMConnectionID, Adapter_PT30_OBDII_Allowed_ECMConnectionIDs)) {
        processAdapterPT30(true);
    } else if (ECMConnectionID.equalsIgnoreCase("MO-CO")) {
        processAdapterMOCO();
    } else if (ECMConnectionID.equalsIgnoreCase("MOREY")) {
        processAdapterMOREY();
    } else if (validateAdapterECMConnectionID(ECMConnectionID, Adapter_CMF_J1939_Allowed_ECMConnectionIDs)) {
        processAdapterCMF(false);
    } else if (validateAdapterECMConnectionID(ECMConnectionID, Adapter_CMF_OBDII_Allowed_ECMConnectionIDs)) {
        processAdapterCMF(true);
    }
    else if (validateAdapterECMConnectionID(ECMConnectionID, Adapter_VALDELIN_PL2303_J1939_Allowed_ECMConnectionIDs)) {
        processAdapterValdelinPL2303(false);
    } else if (validateAdapterECMConnectionID(ECMConnectionID, Adapter_VALDELIN_PL2303_OBDII_Allowed_ECMConnectionIDs)) {
        processAdapterValdelinPL2303(true);
    } else if (validateAdapterECMConnectionID(ECMConnectionID, Adapter_Genx_Tethered_J1939_Allowed_ECMConnectionIDs)) {
        processAdapterGenxCableA();
    } else if (validateAdapterECMConnectionID(ECMConnectionID, Adapter_ValdeLin_Serial_J1939_Allowed_ECMConnectionIDs)) {
        processAdapterValdelinSerial(false);
    } else if (validateAdapterECMConnectionID(ECMConnectionID, Adapter_ValdeLin_Serial_OBDII_Allowed_ECMConnectionIDs)) {
        processAdapterValdelinSerial(true);
    } else if (ECMConnectionID.equalsIgnoreCase("Manual Log")) {
        // 'Manual Log' is tested last, so it is reached only after every list above has failed to
        // match.
        processAdapterManualLog();
    }
 }

    private void odometerEntryEnabled(String labelText, String confirmDerivedODOValue) {
        // Shows the entry controls with the given label and prefilled value, and hides the status,
        // malfunction and diagnostic views.
        editText.setVisibility(View.VISIBLE);
        setOdometerConfirmValue(confirmDerivedODOValue);
        btnEnter.setVisibility(View.VISIBLE);
        if (requiresOdometer) {
            btnDerivedODOOff.setVisibility(View.GONE);
        } else {
            btnDerivedODOOff.setVisibility(View.VISIBLE);
        }
        tvOdometerLabel.setVisibility(View.VISIBLE);
        tvOdometerLabel.setText(labelText);
        tvErrorMessage.setVisibility(View.GONE);
        tvTest.setVisibility(View.VISIBLE);
        btnContinue.setVisibility(View.INVISIBLE);
        llDiagnostic.setVisibility(View.INVISIBLE);
        llMalfunction.setVisibility(View.INVISIBLE);
        btnSetOdometer.setVisibility(View.INVISIBLE);
        this.odometerSetScreenIsRunning = true;
    }

    private void odometerEntryDisabled() {
        // Restores the status views; unlike the bypass form of setElementsOnAlerts it leaves
        // btnSetOdometer invisible and does not touch btnDerivedODOOff.
        editText.setVisibility(View.GONE);
        btnEnter.setVisibility(View.GONE);
        tvOdometerLabel.setVisibility(View.GONE);
        tvErrorMessage.setVisibility(View.VISIBLE);
        tvTest.setVisibility(View.VISIBLE);
        btnContinue.setVisibility(View.VISIBLE);
        llDiagnostic.setVisibility(View.VISIBLE);
        llMalfunction.setVisibility(View.VISIBLE);
        btnSetOdometer.setVisibility(View.INVISIBLE);
        this.odometerSetScreenIsRunning = false;
    }


    private void startCertifiedTimer() {
        // MainHandler is built on the main thread in receivedIntentProcessing, so the runnable
        // runs there 3 s later even when readECMConnectionID calls this from its background
        // thread.
        Runnable runnableLaunchMainMenuActivity = new Runnable() {
            @Override
            public void run() {
                ETrackCertifiedApplication.isECMLinkRunning = true;
                    Intent intent = new Intent(ECMLinkMainActivity.this,
                            MainMenuActivity.class);
                    ECMLinkMainActivity.this.startActivity(intent);
            }
        };

        try {
            // getMainHandler returns the newest MainHandler; an exception from posting is printed
            // and the main menu does not open.
            getMainHandler().postDelayed(runnableLaunchMainMenuActivity, 3000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startManualLogCertifiedTimer() {
        Runnable runnableLaunchMainMenuActivity = new Runnable() {
            @Override
            public void run() {
                ETrackCertifiedApplication.isECMLinkRunning = true;
                Intent intent = new Intent(ECMLinkMainActivity.this, MainMenuActivity.class);
                ECMLinkMainActivity.this.startActivity(intent);
            }
        };
        try {
            // Same as startCertifiedTimer with a 1 s delay, used for 'Manual Log'.
            getMainHandler().postDelayed(runnableLaunchMainMenuActivity, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	private boolean startThreadedAdapter() {
		// True only when the application reports no adapter thread; most adapter branches start
		// only when this is true.
		return (myApp.getAdapterThread() == null);
	}

	private void processAdapterManualLog() {
		// Writes the ID into ATSControl and into two application-wide fields before the adapter
		// starts, so all three hold the same ID.
		ContentValues args = new ContentValues();
		args.put("ECMConnectionID", ECMConnectionID);
		ATSControlRecord.UpdateRecord(args, myDB);

		// This local myApp shadows the field of the same name and is the application cast to
		// ETrackCertifiedApplication.
		ETrackCertifiedApplication myApp = (ETrackCertifiedApplication) getApplicationContext();
		myApp.gECMConnectionID = ECMConnectionID;
		ETrackECMLinkApplicationSurrogate.ECMConnectionId = ECMConnectionID;

		if(this.startThreadedAdapter()) {
			Log.i("ECMLinkMainActivity", "Adapter Processing:AdapterProcessingData(ECMLink) = " + ecmLinkApplicationSurrogate.isAdapterProcessingData());
			myManualLog = new ManualLogAdapter(this, myDB, ECMConnectionID);
			ECMLinkMainActivity.launchMainActivityOperationNormal();
			myManualLog.Start();
		}
	}

	private void processAdapterValdeLinBTJ1939() {
		// Same sequence as the other Bluetooth paths: hide the odometer controls, reload the base
		// value, find the device and, on an empty result, launch normal status, start
		// DiagnosticsChecking and then the adapter.
		if(this.startThreadedAdapter()) {
			myCALAMPBTSelected = true;

			setElementsOnAlerts("OdometerEntry", true);
			baseOdometerValue = RetrieveOdometerSet(false);

			myCBT = new BluetoothAdapterValdelin4225(this, myDB, mainHandler);
			String myReturn = myCBT.FindDevice();
			if (myReturn.equalsIgnoreCase("")) {
				ECMLinkMainActivity.launchMainActivityOperationNormal();
				myDiagnosticsChecking = new DiagnosticsChecking(ECMLinkMainActivity.this, "Diagnostics", this);
				myDiagnosticsChecking.start();
				myCBT.Start();
			} else {
				tvErrorMessage.setText(myReturn);
			}
		}
	}

	private void processAdapterValdeLin3030() {
		if(this.startThreadedAdapter()) {
			myValdelinOBDIISelected = true;

			myValdelin3030 = new BluetoothAdapterValdelin3030(this, myDB, ECMLinkMainActivity.mainHandler);
			String myReturn = myValdelin3030.FindDeviceFromList();
			if (myReturn.equalsIgnoreCase("")) {
				ECMLinkMainActivity.launchMainActivityOperationNormal();
				myDiagnosticsChecking = new DiagnosticsChecking(ECMLinkMainActivity.this, "Diagnostics", this);
				myDiagnosticsChecking.start();
				myValdelin3030.Start();
			} else {
				tvErrorMessage.setText(myReturn);
			}
		}
	}

	private void processAdapterBAFX_OBDII() {
		if (this.startThreadedAdapter()) {
			myBAFXOBDIISelected = true;

			myBAFXOBDII = new BluetoothAdapterBAFXOBDII(this, myDB);
			String myReturn = myBAFXOBDII.FindDeviceFromList();
			if (myReturn.equalsIgnoreCase("")) {
				ECMLinkMainActivity.launchMainActivityOperationNormal();
				myDiagnosticsChecking = new DiagnosticsChecking(ECMLinkMainActivity.this, "Diagnostics", this);
				myDiagnosticsChecking.start();
				myBAFXOBDII.Start();
			} else {
				tvErrorMessage.setText(myReturn);
			}
		}
	}

	private void processAdapterBAFX_J1939() {
		// Runs before the startThreadedAdapter check, so ATSControl's base reading is updated even
		// when no adapter starts.
		this.UpdateATSControlBaseOdometerReading (eTrackECMLinkSharedPreferences.getBaseOdometerValue());
		if(this.startThreadedAdapter()) {
			Log.i("ECMLinkMainActivity", "Adapter Processing:AdapterProcessingData(ECMLink) = " + ecmLinkApplicationSurrogate.isAdapterProcessingData());
			setElementsOnAlerts("OdometerEntry", true);
			baseOdometerValue = RetrieveOdometerSet(false);
			myBAFXJ1939 = new BluetoothAdapterBAFXJ1939(this, myDB, ECMConnectionID);
			String myReturn = myBAFXJ1939.FindDeviceFromList();
			if (myReturn.equalsIgnoreCase("")) {
				ECMLinkMainActivity.launchMainActivityOperationNormal();
				myDiagnosticsChecking = new DiagnosticsChecking(ECMLinkMainActivity.this, "Diagnostics", this);
				myDiagnosticsChecking.start();
				myBAFXJ1939.Start();
			} else {
				tvErrorMessage.setText(myReturn);
			}
		}
	}
	
	private void processAdapterCMF(boolean isOBD) {
        // OBD IDs skip the odometer step; the J1939 group hides the entry controls and reloads the
        // base value first.
        if (!isOBD) {
            setElementsOnAlerts("OdometerEntry", true);
            baseOdometerValue = RetrieveOdometerSet(false);
        }
		// Uses a fresh writable handle from the database helper rather than myDB.
		myCMFAdapter = new BaseCMFDeviceAdapter(this, ETrackCertifiedApplication.etrackECMLinkApplicationSurrogate.getDirectConnectDatabaseHelper().getWritableDatabase(), ECMConnectionID);
		String foundDevice = myCMFAdapter.FindDevice();
		if (foundDevice.equalsIgnoreCase("")) {
			ECMLinkMainActivity.launchMainActivityOperationNormal();
			myDiagnosticsChecking = new DiagnosticsChecking(ECMLinkMainActivity.this, "Diagnostics", this);
			myDiagnosticsChecking.start();
			myCMFAdapter.Start();
		} else {
			tvErrorMessage.setText(foundDevice);
		}
	}

	private void processAdapterValdelinPL2303(boolean isOBD) {
		processAdapterValdelinPL2303Plus(isOBD);
	}

	private void processAdapterValdelinPL2303Plus(boolean isOBD) {
		// Resets the restart button to hidden, still and default-colored, and hides btnConnect,
		// before the service starts.
		btnRestartUsbService.setVisibility(View.GONE);
		btnRestartUsbService.clearAnimation();
		setButtonBackgroundDrawable(btnRestartUsbService, buttonBackgroundDefault);
		btnConnect.setVisibility(View.GONE);

		if (!isOBD) {
			setElementsOnAlerts("OdometerEntry", true);
			baseOdometerValue = RetrieveOdometerSet(false);
		}
		myValdelinPL2303AdapterPlus = new PL2303AdapterValdelinPlus(this, myDB, ECMConnectionID);

		// Normal status is launched before the service starts, with no find-device check.
		launchMainActivityOperationNormal();

		myValdelinPL2303AdapterPlus.StartService();
	}

	private void processAdapterValdelinPL2303Standard(boolean isOBD) {
		// Builds the standard adapter and starts it only when FindDevice returns an empty string;
		// processAdapterValdelinPL2303 routes to the Plus variant.
		if (!isOBD) {
			setElementsOnAlerts("OdometerEntry", true);
			baseOdometerValue = RetrieveOdometerSet(false);
		}
		myValdelinPL2303Adapter = new PL2303AdapterValdelin(this, myDB, ECMConnectionID);

		String foundDevice = myValdelinPL2303Adapter.FindDevice();
		if (foundDevice.equalsIgnoreCase("")) {
			ECMLinkMainActivity.launchMainActivityOperationNormal();
			myDiagnosticsChecking = new DiagnosticsChecking(ECMLinkMainActivity.this, "Diagnostics", this);
			myDiagnosticsChecking.start();
			myValdelinPL2303Adapter.Start();
		} else {
			tvErrorMessage.setText(foundDevice);
		}
	}

	private void processAdapterValdelinSerial(boolean isOBD) {
		// The odometer step runs before the startThreadedAdapter check, so it happens even when no
		// adapter starts.
		if (!isOBD) {
			setElementsOnAlerts("OdometerEntry", true);
			baseOdometerValue = RetrieveOdometerSet(false);
		}
		// Each pass registers the two receivers again with registerReceiver, outside
		// ReceiverManager.
		if(this.startThreadedAdapter()) {
			uartInterface = new SerialUsbFT31xUARTInterface(this, null);
			myUsbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
			PendingIntent.getBroadcast(this, 0, new Intent(
					"com.android.recipes.USB_PERMISSION"), 0);
			IntentFilter filter = new IntentFilter("com.android.recipes.USB_PERMISSION");
			registerReceiver(myUsbReceiver, filter);
			IntentFilter filter2 = new IntentFilter();
			filter2.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
			registerReceiver(detachReceiver, filter2);
			myCSC = new SerialCableAdapterValdelin(this, myDB, mainHandler);
			String myReturn = myCSC.FindDevice();
			if (myReturn.equalsIgnoreCase("")) {
				ECMLinkMainActivity.launchMainActivityOperationNormal();
				myDiagnosticsChecking = new DiagnosticsChecking(ECMLinkMainActivity.this, "Diagnostics", this);
				myDiagnosticsChecking.start();
				myCSC.Start(uartInterface);
			} else {
				tvErrorMessage.setText(myReturn);
			}
		}
	}

	private void processAdapterMOREY() {
		// Creates the UART interface first because myMOREY.Start takes it; this path registers no
		// receivers and has no startThreadedAdapter check.
		uartInterface = new SerialUsbFT31xUARTInterface(this, null);
		myMOREY = new SerialCableAdapterMorey(this, myDB);
		String myReturn = myMOREY.FindDevice();
		if (myReturn.equalsIgnoreCase("")) {
			ECMLinkMainActivity.launchMainActivityOperationNormal();
			myDiagnosticsChecking = new DiagnosticsChecking(ECMLinkMainActivity.this, "Diagnostics", this);
			myDiagnosticsChecking.start();
			myMOREY.Start(uartInterface);
		} else {
			tvErrorMessage.setText(myReturn);
		}
	}

	private void processAdapterMOCO() {
		// These Bluetooth paths reload the base odometer without hiding the entry controls first.
		baseOdometerValue = RetrieveOdometerSet(false);
		myBTMOCO = new BluetoothAdapterMOCO(this, myDB, ECMConnectionID);
		String myReturn = myBTMOCO.FindDeviceFromList();
		if(myReturn.equalsIgnoreCase("")) {
			ECMLinkMainActivity.launchMainActivityOperationNormal();
			myDiagnosticsChecking = new DiagnosticsChecking(ECMLinkMainActivity.this, "Diagnostics", this);
			myDiagnosticsChecking.start();
			myBTMOCO.Start();
		} else {
			tvErrorMessage.setText(myReturn);
		}
	}

	private void processAdapterELM325() {
		baseOdometerValue = RetrieveOdometerSet(false);
		myELM325 = new BluetoothAdapterELM325(this, myDB);
		String myReturn = myELM325.FindDeviceFromList();
		if (myReturn.equalsIgnoreCase("")) {
			ECMLinkMainActivity.launchMainActivityOperationNormal();
			myDiagnosticsChecking = new DiagnosticsChecking(ECMLinkMainActivity.this, "Diagnostics", this);
			myDiagnosticsChecking.start();
			myELM325.Start();
		} else {
			tvErrorMessage.setText(myReturn);
		}
	}

	private void processAdapterELM327J1939() {
		baseOdometerValue = RetrieveOdometerSet(false);
		myELM327J1939 = new BluetoothAdapterELM327J1939(this, myDB);
		String myReturn = myELM327J1939.FindDeviceFromList();
		if (myReturn.equalsIgnoreCase("")) {
			ECMLinkMainActivity.launchMainActivityOperationNormal();
			myDiagnosticsChecking = new DiagnosticsChecking(ECMLinkMainActivity.this, "Diagnostics", this);
			myDiagnosticsChecking.start();
			myELM327J1939.Start();
		} else {
			tvErrorMessage.setText(myReturn);
		}
	}

	private void processAdapterPT30(boolean isOBD) {

		// OBD IDs skip the odometer step.
		if(!isOBD) {
			setElementsOnAlerts("OdometerEntry", true);
			baseOdometerValue = RetrieveOdometerSet(false);
		}

		btnConnect.setVisibility(Button.VISIBLE);
		btnConnect.setVisibility(Button.VISIBLE);
		String btnConnectText = "Connect";
		AdapterUtilities.animatedTextViewSetText(btnConnect, btnConnectText);
		// Saves btnConnect's background before painting it red, which replaces the restart
		// button's background stored at startup.
		buttonBackgroundDefault = btnConnect.getBackground();
		btnConnect.setBackgroundColor(ECMLinkMainActivity.getMainActivity().getResources().getColor(R.color.MalfunctionRed));

		if(this.startThreadedAdapter()) {
			String pairedAdapterName = ETrackCertifiedApplication.getETrackCertifiedSharedPreferences().getPt30DeviceAddress();
			if (!pairedAdapterName.equals("")) {
				// getInstance supplies the adapter when the field is null, and normal status is
				// launched only on that call. Both branches run the same steps whether or not a
				// device address is saved.
				if (myBTPT30 == null) {
					ecmlinkMainActivityInstance.myBTPT30 = BluetoothAdapterPT30.getInstance(ecmlinkMainActivityInstance, myDB);
					ECMLinkMainActivity.launchMainActivityOperationNormal();
				}
				myBTPT30.FindDevice();
			} else {
				if (myBTPT30 == null) {
					ecmlinkMainActivityInstance.myBTPT30 = BluetoothAdapterPT30.getInstance(ecmlinkMainActivityInstance, myDB);
					ECMLinkMainActivity.launchMainActivityOperationNormal();
				}
				myBTPT30.FindDevice();
			}
		}
	}

	private void processAdapterSunTechST300CA() {

		// Assigned through ecmlinkMainActivityInstance, which is this activity once
		// receivedIntentProcessing has run.
		ecmlinkMainActivityInstance.mySunTechCableAdapterA = new SunTechCableAdapterSunTechST300CA(ecmlinkMainActivityInstance, myDB);

		String myReturn = mySunTechCableAdapterA.FindDevice();
		if(myReturn.equalsIgnoreCase("")) {

			ECMLinkMainActivity.launchMainActivityOperationNormal();

			myDiagnosticsChecking = new DiagnosticsChecking(ECMLinkMainActivity.this, "Diagnostics", ECMLinkMainActivity.this);

			myDiagnosticsChecking.start();

			mySunTechCableAdapterA.Start();
		} else {
			tvErrorMessage.setText(myReturn);
		}
	}

	private void processAdapterGenxCableA() {
		setElementsOnAlerts("OdometerEntry", true);
		baseOdometerValue = RetrieveOdometerSet(false);
		ecmlinkMainActivityInstance.myGenxCableAdapterA = new GenxCableAdapterA(ecmlinkMainActivityInstance, myDB);
		btnSendAppReconnect.setVisibility(View.INVISIBLE);
		String myReturn = myGenxCableAdapterA.FindDevice();
		if(myReturn.equalsIgnoreCase("")) {

			ECMLinkMainActivity.launchMainActivityOperationNormal();

			myDiagnosticsChecking = new DiagnosticsChecking(ECMLinkMainActivity.this, "Diagnostics", this);
			myDiagnosticsChecking.start();
			myGenxCableAdapterA.Start();
		} else {
			tvErrorMessage.setText(myReturn);
		}
	}

	private void processAdapterSunTechST300CB() {

		// Unlike the A variant, a found device does not launch normal status.
		ecmlinkMainActivityInstance.mySunTechCableAdapterB = new SunTechCableAdapterSunTechST300CB(ecmlinkMainActivityInstance, myDB);

		String myReturn = mySunTechCableAdapterB.FindDevice();
		if (myReturn.equalsIgnoreCase("")) {

			myDiagnosticsChecking = new DiagnosticsChecking(ECMLinkMainActivity.this, "Diagnostics", this);
			myDiagnosticsChecking.start();
			mySunTechCableAdapterB.Start();
		} else {
			tvErrorMessage.setText(myReturn);
		}
	}

	private static void LogNotifications(String Notification) {
		// Defaults to the debug level.
		LogNotifications("D", Notification);
	}

	private static void LogNotifications(String logType, String Notification) {
		// Levels match case-insensitively: "D", "I", "W" and "V" pick their level, and anything
		// else falls back to verbose.
		if (logType.compareToIgnoreCase("D") == 0)
			Log.d("ECMLinkMainActivity", Notification);
		else if (logType.compareToIgnoreCase("I") == 0)
			Log.i("ECMLinkMainActivity", Notification);
		else if (logType.compareToIgnoreCase("W") == 0)
			Log.w("ECMLinkMainActivity", Notification);
		else if (logType.compareToIgnoreCase("V") == 0)
			Log.v("ECMLinkMainActivity", Notification);
		else
			Log.v("ECMLinkMainActivity", Notification);
	}

	@Override
	protected void onStart() {
		super.onStart();

		Log.i("ECMLinkMainActivity", "onStart lifeCycle event fired");

		// With runAsService false, as it is in this class, no binding happens.
		if (this.runAsService) {
			Intent intent = new Intent(this, ETrackECMLinkService.class);
			this.bindService(intent, this.myServiceConnection,
					Context.BIND_AUTO_CREATE);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		Log.i("ECMLinkMainActivity", "onStop lifeCycle event fired");

		// unbindService is called only when a connection is recorded, since unbinding a connection
		// that is not bound throws IllegalArgumentException.
		if (this.runAsService) {
			if (this.myServiceIsBound) {
				this.unbindService(myServiceConnection);
				this.myServiceIsBound = false;
			}
		}
	}

	public static String translateReturnMessage(Context context, String pReturnMsg) {
		// Messages carrying "|sql_" are looked up as string resources, using everything from the
		// first "sql_" to the end: "Fail|sql_no_row" gives the name "sql_no_row". An unknown name
		// keeps the message as it is.
		if(pReturnMsg.contains("|sql_")) {
			String identifierString = pReturnMsg.substring(pReturnMsg.indexOf("sql_"));

			int resourceID = getStringIdentifier(context, identifierString);

			if(resourceID > 0) {
				return context.getString(resourceID);
			}
		}
		return pReturnMsg;
	}

	public static int getStringIdentifier(Context context, String name) {
		// getIdentifier returns 0 when no string resource has that name, which
		// translateReturnMessage treats as not found.
		return context.getResources().getIdentifier(name, "string", context.getPackageName());
	}

	public void setBtnConnectText(String text) {
		this.btnConnect.setText(text);
	}

	private void setButtonBackgroundDrawable(Button button, Drawable colorDrawable) {
		button.setBackground(colorDrawable);
	}
	public void setBtnConnectBackgroundColor(Drawable color) {
		this.btnConnect.setBackground(color);
	}

	private boolean addRegisterReceiver(final BroadcastReceiver pReceiver, final IntentFilter pIntentFilter) {
		boolean success = false;
		// Returns false when registration throws, and logs the manager's receiver list on success.
		try {
			myReceiverManager.addReceiver(pReceiver, pIntentFilter);

			ReceiverManager rm = this.getReceiverManager();
			String receiversList  = rm.listReceivers();
			Log.i("ECMLinkMainActivity", "addRegisterReceiver List: " + receiversList);

			success = true;
		} catch (Exception e) {
			Log.e("ECMLinkMainActivity","Unexpected Exception: " + e.getMessage());
			e.printStackTrace();
		}
		return success;
	}

	public void btnGeneralTesting_OnClick(View v) {

		// testNumber is fixed at 4, so each click runs only performGeneralTest_RestartPT30.
		int testNumber = 4;

		switch(testNumber){
			case 1:
				performGeneralTest_RestartUSB_OffOnToggle();
				break;
			case 2:
				performGeneralTest_RestartUSB_EnableRestartUSB();
				break;
			case 3:
				performGeneralTest_RestartUSB_DisableServiceEnableRestartUSB();
			case 4:
				performGeneralTest_RestartPT30();
		}
	}

	private void performGeneralTest_RestartUSB_DisableServiceEnableRestartUSB() {
		// Stops UsbServicePL2303 and then enables its restart button.
		Intent svc = new Intent(getMainActivity(), UsbServicePL2303.class);
		getMainActivity().stopService(svc);
		performGeneralTest_RestartUSB_EnableRestartUSB();

	}

	private void performGeneralTest_RestartUSB_EnableRestartUSB() {

		UsbServicePL2303.enableRestartUSBButton();
	}

	private void performGeneralTest_RestartUSB_OffOnToggle() {

		if(isTestON) {
			isTestON = false;

			UsbServicePL2303.disableRestartUSBButton();
		} else {
			isTestON = true;

			UsbServicePL2303.enableRestartUSBButton();
		}
	}

	private void performGeneralTest_RestartPT30() {
		// Alternates per click: the first disconnects TrackerService, the next restarts myBTPT30.
		// testMode is static, so the alternation carries over to a new activity instance in the
		// same process.
		if(testMode == 0) {
			TrackerService.getInstance().disconnect();
			testMode = 1;
		} else if(testMode == 1) {
			myBTPT30.restart();
			testMode =0;
		}
	}

	public ReceiverManager getReceiverManager() {
		return this.myReceiverManager;
	}

    /**
     * Fetches the last ELD transaction number for this device, stores it in ATSControl and then
     * continues startup; any failure ends the activity through a dialog.
     */
    private class GetLastELDTransFromServer extends AsyncTask<Void, Void, ArrayList<String>> {
        private static final String CLASS_TAG = "GetLastELDTransFromServer";

        @Override
        protected ArrayList<String> doInBackground(Void... params) {
            // Runs off the main thread: builds the REST URL from "Get_LastELDTransNumber" and the
            // device ID, then fetches it.
            Log.i("ASYNC_TASK", "GetLastELDTransFromServer.doInBackground fired: ");
            AdapterUtilities.getETrackECMLinkApplication();
            String deviceID = ETrackECMLinkApplicationSurrogate.gDeviceID;
            String endPoint = "Get_LastELDTransNumber";
            ArrayList<String> parameterArrayList = new ArrayList<>();
            parameterArrayList.add(endPoint);
            parameterArrayList.add(deviceID);
            String url = HttpUtilities.BuildRestURL(parameterArrayList);
            Log.i("ASYNC_TASK", "GetLastELDTransFromServer URL:" + url);
            ArrayList<String> returningList = new ArrayList<>();
            returningList = HttpUtilities.AsynchDoInBackgroundUrl(url, getBaseContext());
            return returningList;
        }
        @Override
        protected void onPostExecute(ArrayList<String> pReturn) {
            Log.i("ASYNC_TASK", "GetLastELDTransFromServer.onPostExecute fired: ");
            Thread.currentThread().setName(CLASS_TAG);
            // Index 0 is read as HTTP error text, empty on success, and index 1 as the response
            // body.
            String myHttpReturn = pReturn.get(0);
            String myRestReturn = pReturn.get(1);
            String myErrorMessage = "";
            String myErrorText1 = getString(R.string.GLOBAL_Occurred_Error) + " " + System.getProperty("line.separator");
            String myErrorText2 = System.getProperty("line.separator") + getString(R.string.GLOBAL_RestartApp_Warning);
            boolean myError = true;
            if (myHttpReturn.length() == 0) {
                try {
                    JSONObject myJO = new JSONObject(myRestReturn);
                    String returnMsg = JsonDD.getReturnMsg(myJO);
                    // A return message of "." is success: the number is stored in ATSControl, the
                    // required flag is cleared and startup continues with readECMConnectionID.
                    if (returnMsg.equals(".")) {
                        String mySQL = "UPDATE ATSControl  SET LastELDTransNumber = ? WHERE ATS = 'ATS';";
                        myDB.beginTransaction();
                        myDB.execSQL(mySQL, new Object[]{myJO.getString("LastELDTransNumber")});
                        myDB.setTransactionSuccessful();
                        myDB.endTransaction();
                        myError = false;
                        AdapterUtilities.getETrackECMLinkApplication();
                        ETrackECMLinkApplicationSurrogate.gLastELDTransNumberIsRequired = false;
                        Toast.makeText(ECMLinkMainActivity.this, getString(R.string.GLOBAL_Updated) + " LastELDTransNumber = " + myJO.getString("LastELDTransNumber"), Toast.LENGTH_LONG).show();
                        if (runAsService){
                            StartTheService();
                        } else {
                            new readECMConnectionID().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    } else {
                        // Other messages may name a string resource after "|sql_", which
                        // translateReturnMessage swaps for its text.
                        returnMsg = translateReturnMessage(ECMLinkMainActivity.this, returnMsg);
                        myErrorMessage = myErrorText1 + returnMsg + myErrorText2;
                    }

                } catch (Exception e) {
                    myErrorMessage = myErrorText1 + getString(R.string.GLOBAL_Exception) + " " + e.getMessage() + myErrorText2;
                }
            } else {
                myErrorMessage = myErrorText1 + "HTTP: " + myHttpReturn + myErrorText2;
            }
            // Any failure shows a dialog whose OK finishes the activity, so startup does not go on
            // to readECMConnectionID.
            if (myError) {
                AlertDialog myDialog = new AlertDialog.Builder(ECMLinkMainActivity.this).create();
                myDialog.setMessage(myErrorMessage);
                myDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ECMLinkMainActivity.this.finish();
                    }
                });
                myDialog.show();
            }
        }
    }
    /**
     * Polls the ATSControl row in the background until it holds a valid connection ID, then on the
     * main thread chooses between odometer entry, odometer confirmation and starting the adapter.
     */
    private class readECMConnectionID extends AsyncTask<Void, Void, String> {
        private static final String CLASS_TAG = "readECMConnectionID";

        @Override
        protected String doInBackground(Void... params) {
            Log.i("ASYNC_TASK", "readECMConnectionID.doInBackground fired:");
            Thread.currentThread().setName(CLASS_TAG);
            String returnString = "";
            String mySQL = SQLiteDBD.SQLITE_TABLE_ATS_CONTROL_READ_RECORD;
            boolean myLoop = true;
            Cursor myCursor = null;
            int currentWaitDisplay = VALID_ECMCONNECTIONID_WAIT_DISPLAY_FIRST_SECONDS;
            boolean firstTime = true;
            try {
                // The wait-display mark starts at the task's start time.
                String dateTimeLast = SQLiteDBS.GetCurrentUTCdatetimeAsString();
                while (myLoop){
                    myCursor = myDB.rawQuery(mySQL, null);
                    myCursor.moveToFirst();
                    // Each pass reads the single ATSControl row's ECMConnectionID. The loop ends
                    // only when the value is in validECMConnectionIDs or an exception occurs.
                    returnString = myCursor.getString(myCursor.getColumnIndex("ECMConnectionID"));
                    myCursor.close();
                    if (validateECMConnectionID(returnString)) {
                        myLoop = false;
                    } else {
                        if (firstTime) {
                            // Runs on the first invalid read only. The ECMConnectionID field is
                            // filled by onPostExecute after this loop, so on a first run this test
                            // is made against an empty ID; the certified timer opens the main menu
                            // 3 s later while polling goes on.
                            if (validateAdapterECMConnectionID(ECMConnectionID, Adapter_VALDELIN_PL2303_J1939_Allowed_ECMConnectionIDs) ||
                                validateAdapterECMConnectionID(ECMConnectionID, Adapter_VALDELIN_PL2303_OBDII_Allowed_ECMConnectionIDs)) {
                                AdapterUtilities.getETrackECMLinkApplication();
                                if (ETrackECMLinkApplicationSurrogate.getETrackMobileSharedPreferences().getPL2303SerialPortConnected()) {
                                    startCertifiedTimer();
                                }
                            } else {
                                startCertifiedTimer();
                            }
                            firstTime = false;
                        }
                        myLoop = true;
                        try{
                            String dateTimeCurrent = SQLiteDBS.GetCurrentUTCdatetimeAsString();
                            // A mark earlier than lastOnPauseDateTimeUTC is moved up to it.
                            if (dateTimeLast.compareTo(lastOnPauseDateTimeUTC) < 0){ dateTimeLast = lastOnPauseDateTimeUTC;}
                            // Worked: a read every 10 s; once 180 s have passed since the mark,
                            // the mark moves to now and the limit drops to 20 s, so from then on
                            // the mark moves every second pass.
                            if (Math.abs(SQLiteDBS.DateDiffFromStrings(dateTimeLast, dateTimeCurrent, TimeUnit.SECONDS)) >= currentWaitDisplay){
                                dateTimeLast = dateTimeCurrent;
                                currentWaitDisplay = VALID_ECMCONNECTIONID_WAIT_DISPLAY_NONFIRST_SECONDS;
                            }
                            // VALID_ECMCONNECTIONID_WAIT_INTERVAL is 10000 ms; an interrupt only
                            // prints the trace and the loop goes on.
                            Thread.sleep(VALID_ECMCONNECTIONID_WAIT_INTERVAL);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception ex) {
                // Any other exception ends the loop with an empty ID, which onPostExecute then
                // handles like a real one.
                ex.printStackTrace();
                returnString = "";
            }
            // Closes a cursor left open when an exception struck between rawQuery and close.
            if (myCursor != null && !myCursor.isClosed())  {
                myCursor.close();
            }
            return returnString;
        }
        @Override
        protected void onPostExecute(String returnString) {
            Log.i("ASYNC_TASK", "readECMConnectionID.onPostExecute fired: " + returnString);
            int myOdometerSet = 0;
            double myOdometerValue = 0.0;
            // Runs on the main thread; the ID is copied into the activity field and the
            // surrogate's static field.
            ECMConnectionID = returnString;
            AdapterUtilities.getETrackECMLinkApplication();
            ETrackECMLinkApplicationSurrogate.ECMConnectionId = ECMConnectionID;
            Toast.makeText(myMainContext, getString(R.string.GLOBAL_ECMConnection_Detected) + "'" + ECMConnectionID + "'", Toast.LENGTH_LONG).show();
            tvTest.setText(ECMConnectionID + " " + getString(R.string.GLOBAL_ECMConnectionID_Selected));
            ATSControlRecord atsControlRecord = new ATSControlRecord();
            if (atsControlRecord.ReadRecord(myDB)){
                myOdometerSet = atsControlRecord.getOdometerSet();
                myOdometerValue = atsControlRecord.getOdometer();
                // The odometer is rounded to a whole number: 12345.5 becomes 12346.0, and the
                // (int) cast below prints "12346".
                myOdometerValue = Math.round(myOdometerValue * 100.0 / 100.0);
                Log.d("ECMLinkMainActivity", "myOdometerSet from ATSControl = " + myOdometerSet );
            }
            // Worked: a listed ID with OdometerSet 0 needs an entry; an unlisted ID with
            // OdometerSet 1 needs confirmation when confirmExistingOdometerEntry is set; an
            // unlisted ID with OdometerSet 0 starts the adapter at once.
            requiresOdometer = (validateAdapterECMConnectionID(ECMConnectionID, ETrackECMLinkConstants.ECMConnectionIDs_Requiring_OdometerSet)) || (myOdometerSet != 0);
            if (requiresOdometer) {
                // An odometer not yet set (OdometerSet 0) is entered; a set one is confirmed.
                boolean requiresOdometerStartEntry = (myOdometerSet == 0);
                boolean requiresOdometerConfirmEntry = false;
                if (!requiresOdometerStartEntry) { requiresOdometerConfirmEntry = true;}
                // The two entry cases start no adapter here; btnEnter or btnDerivedODOOff later
                // call HandleConnectionIDsIfNecessary.
                if (requiresOdometerStartEntry) {
                    odometerEntryEnabled(getString(R.string.Main2_tvBaseOdometerLabel_Text), String.valueOf((int)myOdometerValue));
                } else if ((requiresOdometerConfirmEntry) && (confirmExistingOdometerEntry)) {
                    odometerEntryEnabled(getString(R.string.ECMLinkMainActivity_Confirm_Odometer), String.valueOf((int)myOdometerValue));
                    confirmExistingOdometerEntry = false;
                    eTrackMobileSharedPreferences.setConfirmExistingOdometerEntry(false);
                } else {
                    // A set odometer that needs no confirmation starts the adapter now; for the
                    // two Adapter_VALDELIN_PL2303 lists the timer starts only once the serial port
                    // reports connected.
                    HandleConnectionIDs();
                    if ((validateAdapterECMConnectionID(ECMConnectionID, Adapter_VALDELIN_PL2303_J1939_Allowed_ECMConnectionIDs)) ||
                        (validateAdapterECMConnectionID(ECMConnectionID, Adapter_VALDELIN_PL2303_OBDII_Allowed_ECMConnectionIDs))) {
                        AdapterUtilities.getETrackECMLinkApplication();
                        if (ETrackECMLinkApplicationSurrogate.getETrackMobileSharedPreferences().getPL2303SerialPortConnected()) {
                            startCertifiedTimer();
                        }
                    } else {
                        startCertifiedTimer();
                    }
                }
            } else {
                // Clears the field only; the preference keeps its value.
                confirmExistingOdometerEntry = false;
                HandleConnectionIDs();
                if ((validateAdapterECMConnectionID(ECMConnectionID, Adapter_VALDELIN_PL2303_J1939_Allowed_ECMConnectionIDs)) ||
                    (validateAdapterECMConnectionID(ECMConnectionID, Adapter_VALDELIN_PL2303_OBDII_Allowed_ECMConnectionIDs))) {
                    AdapterUtilities.getETrackECMLinkApplication();
                    if (ETrackECMLinkApplicationSurrogate.getETrackMobileSharedPreferences().getPL2303SerialPortConnected()) {
                        startCertifiedTimer();
                    }
                } else {
                    // 'Manual Log' opens the main menu after 1 s instead of 3 s.
                    if (ECMConnectionID.equalsIgnoreCase("Manual Log")) {
                        startManualLogCertifiedTimer();
                    } else {
                        startCertifiedTimer();
                    }
                }
            }
        }
    }
    /** FTP server (host and port) and account FtpLogFile uploads to; settable, e.g. "127.0.0.1" and a local port. */
    public static String ftpServerName = "ftp.uploads.example";
    /**
     * 21 is the standard FTP control port.
     */
    public static int ftpServerPort = 21;
    public static String ftpUserName = "FTP_USER";
    public static String ftpUserPassword = "FTP_PASSWORD";
    /**
     * Uploads the app's database file to the FTP server in the background; nothing is reported
     * back to the screen.
     */
    private class FtpLogFile extends AsyncTask<Void, Void, Void> {
        private static final String CLASS_TAG = "FtpLogFile";
        private boolean mFtpStatus;

        @Override
        protected Void doInBackground(Void... params) {
            Log.i("ASYNC_TASK", "FtpLogFile.doInBackground fired: No onPostExecute needed!");
            Thread.currentThread().setName("FtpSendDB");

            // Connect and login errors are only printed; the upload below is still attempted.
            FTPClient mFtpClient = new FTPClient();
            try {
                mFtpClient.connect(ftpServerName, ftpServerPort);
                mFtpStatus = mFtpClient.login(ftpUserName, ftpUserPassword);
                // Checks the reply to the login; only then are binary type, passive mode and the
                // target directory set.
                if (FTPReply.isPositiveCompletion(mFtpClient.getReplyCode())){  //  FTP Connected
                    // Binary type sends the database bytes unchanged, where ASCII type could
                    // convert line endings.
                    mFtpClient.setFileType(FTP.BINARY_FILE_TYPE);
                    // Passive mode has the client open the data connection to the server instead
                    // of the server connecting back.
                    mFtpClient.enterLocalPassiveMode();
                    mFtpClient.changeWorkingDirectory("/logs/eTrackECMLink/db");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            FileInputStream srcFileStream = null;
            try {
                // The file is the database named DirectConnectDB in this app's database folder.
                final File database = getDatabasePath("DirectConnectDB");
                srcFileStream = new FileInputStream(database);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            try {
                long timestamp = System.currentTimeMillis();
                AdapterUtilities.getETrackECMLinkApplication();
                // The remote name is the device ID, "_", the current time in milliseconds and
                // ".db": device "D1" at 1234 ms gives "D1_1234.db".
                String mFileName = ETrackECMLinkApplicationSurrogate.gDeviceID + "_" + timestamp + ".db";
                mFtpStatus = mFtpClient.storeFile(mFileName, srcFileStream);
                srcFileStream.close();
                mFtpClient.logout();
                mFtpClient.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }
    /**
     * Static, so it holds no reference to an activity; each callback reaches the activity through
     * getMainActivity.
     */
    private static class RestartPL2303Task extends AsyncTask<Void, Void, ArrayList<String>> {
        private static final String CLASS_TAG = "RestartPL2303Task";

        @Override
        protected ArrayList<String> doInBackground(Void... params) {
            Log.i("ASYNC_TASK", "RestartPL2303Task.doInBackground fired: ");
            try {
                // The 1.5 s pause separates the service stop in onPreExecute from the start in
                // onPostExecute, both of which run on the main thread.
                Thread.sleep(1500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.i("ASYNC_TASK", "RestartPL2303Task.onPreExecute fired: ");
            try{
                // Disables the restart button, clears the stored USB device and stops
                // UsbServicePL2303 before the pause.
                UsbServicePL2303.disableRestartUSBButton();
                Toast.makeText(ECMLinkMainActivity.getMainActivity(), "Re-starting USB", Toast.LENGTH_SHORT).show();
                ETrackCertifiedApplication.usbDevice = null;
                Intent startIntent = new Intent(ECMLinkMainActivity.getMainActivity(), UsbServicePL2303.class);
                ECMLinkMainActivity.getMainActivity().stopService(startIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(ArrayList<String> pReturn) {
            super.onPostExecute(pReturn);
            Log.i("ASYNC_TASK", "RestartPL2303Task.onPostExecute fired: ");
            try {
                // A WeakReference lets the application field point at the activity without keeping
                // it from being collected.
                ETrackCertifiedApplication.usbECMLinkMainActivity = new WeakReference<>(ECMLinkMainActivity.getMainActivity());
                ETrackCertifiedApplication.usbInitialCheck = true;
                ETrackCertifiedApplication.useSerial = true;
                Intent startIntent = new Intent(ECMLinkMainActivity.getMainActivity(), UsbServicePL2303.class);
                ECMLinkMainActivity.getMainActivity().startService(startIntent);
                isServiceStarted = true;
                ATSControlRecord atsControl = new ATSControlRecord(ECMLinkMainActivity.getMainActivity().myDB);
                atsControl.ReadRecord(ECMLinkMainActivity.getMainActivity().myDB);
                // When ATSControl's OdometerSet is 1, the odometer entry screen is reopened and
                // prefilled as btnSetOdometer_OnClick does.
                if (atsControl.getOdometerSet() == 1) {
                    ECMLinkMainActivity.getMainActivity().WriteECM_Restart("btnSetOdometer");
                    ECMLinkMainActivity.getMainActivity().setElementsOnAlerts("RetrieveOdometerSet", false);
                    ATSControlRecord atsControlRecord = new ATSControlRecord(ECMLinkMainActivity.getMainActivity().myDB);
                    atsControlRecord.ReadRecord(ECMLinkMainActivity.getMainActivity().myDB);
                    double atsOdometer = atsControlRecord.getOdometer();
                    // 12345.6 rounds to 12346; a value that rounds to 0 leaves the editor empty.
                    int roundedOdometer = (int)Math.round(atsOdometer * 100.0 / 100.0);
                    String editValue = "";
                    if (roundedOdometer != 0){
                        editValue = String.valueOf(roundedOdometer);
                    }
                    ECMLinkMainActivity.getMainActivity().setOdometerConfirmValue(editValue);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

	       
	/**
	 * Inner class built on the main thread in receivedIntentProcessing, so handleMessage runs on
	 * the main thread and may touch views. Many cases act on ecmlinkMainActivityInstance, the
	 * newest activity, rather than the instance that built this handler.
	 */
	public class MainHandler extends Handler {
		Bundle comLoopResults;
		/**
		 * Starts empty, so the first COM_LOOP_RESULTS message with a non-empty VIN shows the
		 * VIN-changed dialog.
		 */
		String vinPrevious = "";
		String handlerDoNotUseDateTimeUTC="";
		
		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			switch(msg.what){
			// Records only the time this message arrived.
			case MAIN_HANDLER_DO_NOT_USE: // do-not-use marker
				handlerDoNotUseDateTimeUTC = SQLiteDBS.GetCurrentUTCdatetimeAsString();
				Log.i("ECMLinkMainActivity", "MAIN_HANDLER_DO_NOT_USE");
				break;
			case MAIN_HANDLER_INVALID_APP: // vehicle data module not valid
				invalidApp();
				break;
			case MAIN_HANDLER_NORMAL_STATUS_MESSAGE: // vehicle data module valid
				Log.d("ECMLinkMainActivity", "handleMessage: run:Normal Status");
				AdapterUtilities.LaunchNormalMessage(ECMLinkMainActivity.getMainActivity(), buildNormalStatusMessageText());
				break;
			case MAIN_HANDLER_ERROR_STATUS_MESSAGE: // error status
				Log.d("ECMLinkMainActivity", "handleMessage: run:Error Status");
				String errorMessage = (String) msg.obj;
				AdapterUtilities.LaunchErrorMessage(ECMLinkMainActivity.getMainActivity(), errorMessage);
				break;
			case MAIN_HANDLER_OUT_OF_TRUCK_ENABLE: // show Out Of Vehicle button
				ecmlinkMainActivityInstance.btnOutOfVehicle.setVisibility(View.VISIBLE);
				ecmlinkMainActivityInstance.btnOutOfVehicle.setEnabled(true);
				break;
			case MAIN_HANDLER_OUT_OF_TRUCK_DISABLE: // hide Out Of Vehicle button
				ecmlinkMainActivityInstance.btnOutOfVehicle.setVisibility(View.INVISIBLE);
				ecmlinkMainActivityInstance.btnOutOfVehicle.setEnabled(false);
				AdapterUtilities.SetOutofVehicleStatus(false);
				// Clears the same two out-of-vehicle flags that processClickOutOfVehicle sets.
				WirelessVehicleBusAdapter2.outOfVehicleSelected=false;
				break;
			case MAIN_HANDLER_GENX_CONNECTIONID_MISMATCH: // XTM / ECM mismatch
				String genxMismatchMessage = (String) msg.obj;
				AdapterUtilities.LaunchErrorMessage(ECMLinkMainActivity.getMainActivity(), genxMismatchMessage);
				break;
			case MAIN_HANDLER_ECMTRANSMITCOUNT: // update footer
				// Footer text is rebuilt only while visible; onResume rebuilds it on return.
				if(isActivityVisible)
				{
					String myFooterLineText = buildECMLinkFooter();
					tvECMLinkFooter.setText(myFooterLineText);
				}
				break;
			case MAIN_HANDLER_HOSCOUNT:
				if(isActivityVisible)
				{
					String myFooterLineText = buildECMLinkFooter();
					tvECMLinkFooter.setText(myFooterLineText);
				}
				break;
			case MAIN_HANDLER_SET_ODOMETER_ENABLE: // show Set Odometer button
				ecmlinkMainActivityInstance.btnSetOdometer.setVisibility(View.VISIBLE);
				ecmlinkMainActivityInstance.btnSetOdometer.setEnabled(true);
				break;
			case MAIN_HANDLER_SET_ODOMETER_DISABLE: // hide Set Odometer button
				ecmlinkMainActivityInstance.btnSetOdometer.setVisibility(View.INVISIBLE);
				ecmlinkMainActivityInstance.btnSetOdometer.setEnabled(false);
				break;
			case MAIN_HANDLER_HEADER_LINE_RIGHT: // update right header line
				String errorMessageLR = (String) msg.obj;
				tvHeaderLineRight.setText (errorMessageLR);
				break;
			case MAIN_HANDLER_PL2303_SERVICE_onCreate:
				Toast.makeText(ecmlinkMainActivityInstance,"PL2303 Service onCreate confirmed!",Toast.LENGTH_SHORT).show();
				break;
			case MAIN_HANDLER_PL2303_SERVICE_onStartCommand:
				Toast.makeText(ecmlinkMainActivityInstance,"PL2303 Service onStartCommand confirmed!",Toast.LENGTH_SHORT).show();

				break;
			// When myBTPT30 is null the adapter is created and normal status launched, and this
			// result is not processed.
			case MAIN_HANDLER_PT30_PROCESS_REQUEST_RESULT: // message from the Bluetooth PT30 communication thread
				if(myBTPT30 !=null ){
					myBTPT30.processRequestResult();
				}else{
					ecmlinkMainActivityInstance.myBTPT30 = BluetoothAdapterPT30.getInstance(ecmlinkMainActivityInstance,myDB);
					ecmlinkMainActivityInstance.launchMainActivityOperationNormal();
				}
				
				break;
			case MAIN_HANDLER_PT30_RESTART_DEVICE: // valid result from the Bluetooth PT30 communication thread
				String obj = (String) msg.obj;

				if(myBTPT30 !=null ){
					myBTPT30.Start();
				}else{
					ecmlinkMainActivityInstance.myBTPT30 = BluetoothAdapterPT30.getInstance(ecmlinkMainActivityInstance,myDB);
					ecmlinkMainActivityInstance.launchMainActivityOperationNormal();
				}

				
				break;
			case MAIN_HANDLER_PT30_UPGRADE_ENABLE: // show Check For Updates button
				ecmlinkMainActivityInstance.btnCheckUpgrade.setVisibility(View.VISIBLE);
				ecmlinkMainActivityInstance.btnCheckUpgrade.setEnabled(true);
				break;
			case MAIN_HANDLER_PT30_UPGRADE_DISABLE: // hide Check For Updates button
				ecmlinkMainActivityInstance.btnCheckUpgrade.setVisibility(View.INVISIBLE);
				ecmlinkMainActivityInstance.btnCheckUpgrade.setEnabled(false);
				
				break;
			case MAIN_HANDLER_PL2303_BUTTON_BACKGROUND_DEFAULT: // clear the USB restart UI
				// Stops the button's animation, restores the background saved in
				// buttonBackgroundDefault, hides the button and shows the normal status.
				getMainActivity().btnRestartUsbService.clearAnimation();
 				getMainActivity().setButtonBackgroundDrawable(btnRestartUsbService,getMainActivity().buttonBackgroundDefault);
 				getMainActivity().btnRestartUsbService.setVisibility(View.GONE);
 				
 				AdapterUtilities.LaunchNormalMessage(ECMLinkMainActivity.getMainActivity(), buildNormalStatusMessageText());
				break;
			case MAIN_HANDLER_PL2303_BUTTON_MALFUNCTION_RED: // show the USB restart UI
		 		// Passes the button's own text back through animatedTextViewSetText, paints the
		 		// button red, shows it and shows the "USB Disconnected!" error.
		 		String restartText = getMainActivity().btnRestartUsbService.getText().toString();
	 			AdapterUtilities.animatedTextViewSetText(getMainActivity().btnRestartUsbService, restartText);
	 			getMainActivity().btnRestartUsbService.setBackgroundColor(getMainActivity().getResources().getColor(R.color.MalfunctionRed));
	 			getMainActivity().btnRestartUsbService.setVisibility(View.VISIBLE);
	 			
	 			AdapterUtilities.LaunchErrorMessage(ECMLinkMainActivity.getMainActivity(), "USB Disconnected!");
	 			break;
			case MAIN_HANDLER_PL2303_BUTTON_RESTART_USB_TOAST:
	 			Toast.makeText(ecmlinkMainActivityInstance, "Re-Start USB completed.", Toast.LENGTH_SHORT).show();
				break;
			case MAIN_HANDLER_PL2303_SERVICE_RESTART_SUCCESSFUL:
 				Toast.makeText(ecmlinkMainActivityInstance, "Re-start USB successful", Toast.LENGTH_SHORT).show();
				break;
		    case COM_LOOP_RESULTS: // update trip values
		    	// msg.obj must be a Bundle with Odometer as a double and VIN, RPM, SpeedImperial
		    	// and SpeedMetric as strings.
		    	comLoopResults = (Bundle) msg.obj;
		            
		    	double HOS_Odometer = comLoopResults.getDouble("Odometer");
		         Log.d("ECMLinkMainActivity","Odometer: " + HOS_Odometer);
		         
		         String vin = comLoopResults.getString("VIN");
		         // Any VIN different from the previous one, the first non-empty one included,
		         // shows the dialog; its OK listener is empty since the dialog closes itself.
		         if (!vinPrevious.equals(vin)) {
		                 AlertDialog myDialog = new AlertDialog.Builder(ECMLinkMainActivity.this).create();
		                 myDialog.setMessage(getString(R.string.GLOBAL_VINChanged_Warning));
		                 myDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener()
		                 {
		                         @Override
		                         public void onClick(DialogInterface dialog, int which)
		                         {
		                         }
		                 });
		                 myDialog.show();
		         }
		         Log.d("ECMLinkMainActivity","VIN: " + vin);
		         vinPrevious = vin;
		         
		         String rpm = comLoopResults.getString("RPM");
		         // The parsed values are not kept; a non-numeric RPM or SpeedImperial string makes
		         // parseDouble throw NumberFormatException out of handleMessage.
		         Double.parseDouble(rpm);
		         Log.d("ECMLinkMainActivity","RPM: " + rpm);
		         
		         String speedImperial = comLoopResults.getString("SpeedImperial");
		         Double.parseDouble(speedImperial);
		         Log.d("ECMLinkMainActivity","Speed Imperial: " + speedImperial);
		         
		         String speedMetric = comLoopResults.getString("SpeedMetric");
		         Log.d("ECMLinkMainActivity","Speed Metric: " + speedMetric);
		         

		            
		            break;
			case MAIN_HANDLER_SUN_TECH_CABLE:
				String sunTechMessage = (String) msg.obj;
				// Empty text clears the error line; other text is appended, so messages pile up
				// until an empty one arrives.
				if(sunTechMessage.equalsIgnoreCase("")){
					tvErrorMessage.setText("");
				}else{
					tvErrorMessage.append(sunTechMessage);
				}
				tvErrorMessage.setVisibility(View.VISIBLE);
				break;	
			case MAIN_HANDLER_PT30_FIND_DEVICES_RETURN: // diagnostics done
				String myReturn = (String) msg.obj;
				// Requires myBTPT30 to be set; an empty result starts DiagnosticsChecking and then
				// the adapter, and any other text is shown as the error.
				if(myReturn.equalsIgnoreCase("")){
					myDiagnosticsChecking = new DiagnosticsChecking(ECMLinkMainActivity.this, "Diagnostics", ECMLinkMainActivity.this);
					
					myDiagnosticsChecking.start();
					
					myBTPT30.Start();
				}else{
					tvErrorMessage.setText(myReturn);
				}
				
				break;
			default:
				break;
			}

		}
	}
	
	/*	 
	 * Description: reads ATSRGeoSL2.txt from the Downloads folder into the ATSRGeoSL2 table
	 *   
	 */	
	private class DownLoadRGeoFile extends AsyncTask<Void, Void, Void> {
		
				@Override
				protected Void doInBackground(Void... params) {
					Thread.currentThread().setName("DownLoadRGeoFile");
					
					
					// Replaces the activity's myDB field with the surrogate's database.
					ECMLinkMainActivity.this.myDB=AdapterUtilities.getETrackECMLinkApplication().getDatabase();
					
					new ATSControlRecord(myDB);
					
					File myFolder   = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS); 
		            
		            // list() returns null when the folder cannot be read, which the count line and
		            // the loop both handle.
		            String[] list = myFolder.list();
		            Log.e("FILES", String.valueOf(list != null ? list.length : 0));
		            
		            if(list != null){
		                for(int i = 0; i < list.length; i++){
		                   Log.e("FILE:", list[i]);
		                }
		            }

		            // If the file is absent, FileReader throws FileNotFoundException before the
		            // transaction begins, and the empty catch ends the task quietly.
		            File file = new File(myFolder, "ATSRGeoSL2.txt");
					
					BufferedReader br;
					try {
						String line;
						int cnt = 0;
						br = new BufferedReader(new FileReader(file));
						
			            // All rows go into one transaction, committed once after the last line.
			            myDB.beginTransaction();
						while ((line = br.readLine()) != null) {
						   // use comma as separator
						    String[] columns = line.split(",");
						    
							// Only lines with at least five comma-separated fields are used:
							// "10.5,20.25,CityA,StateB,N" gives 10.5, 20.25, "CityA", "StateB" and
							// "N". Extra fields are ignored, and a line whose first two fields are
							// not numbers is logged and skipped.
							if(columns.length > 4){
								try {
									double SLLatitude2 = Double.parseDouble(columns[0]);
									double SLLongitude2 = Double.parseDouble(columns[1]);
									String SLGPSCity = columns[2];
									String SLGPSState = columns[3];
									String SLDirection = columns[4];
									cnt++;
									Log.i("READING FILE", "" + cnt + " || " + SLLatitude2 + " || " + SLLongitude2 + " || " + SLGPSCity + " || " + SLGPSState + " || " + SLDirection);
									
						            //Insert the row into the ATSRGeoSL2 table
						            final SQLiteStatement myStmt3;
						            
						            // A new statement is compiled for each row.
						            myStmt3 = myDB.compileStatement("INSERT INTO ATSRGeoSL2 ( SLLatitude2 ,SLLongitude2 ,SLGPSCity ,SLGPSState ,SLDirection )  VALUES( ?, ?, ?, ?, ?)");
						            myStmt3.bindDouble(1, SLLatitude2);
						            myStmt3.bindDouble(2, SLLongitude2);
						            myStmt3.bindString(3, SLGPSCity);
						            myStmt3.bindString(4, SLGPSState);
						            myStmt3.bindString(5, SLDirection);
						            
						            myStmt3.execute();
								} catch (Exception e) {
									Log.i("READING FILE", "Exception = " + e);
								}
				            }
						 
						}
						myDB.setTransactionSuccessful();
						myDB.endTransaction();
						br.close();
						int myCount = 0;
						
							//Test To see if Insert worked correctly
							String mySQL=" SELECT Count(*) as Count FROM ATSRGeoSL2";
							Cursor myCursor = myDB.rawQuery(mySQL, null);
							
							// The count covers every row in ATSRGeoSL2, including rows from
							// earlier loads.
							if(myCursor.getCount()==1)
							{ //Cursor successful
								myCursor.moveToFirst();
								myCount = myCursor.getInt(myCursor.getColumnIndex("Count"));
							}
							Log.i("READING FILE", "count = " + myCount);
						
							myCursor.close();

					} catch (IOException e) {
						
					}

					return null;
				}
	}

}
