/*
 * Runs a Bluetooth RFCOMM client thread that talks to a J1939 serial adapter. It connects, then
 * every few seconds sends a cycle of text commands: protocol select, speed, engine hours,
 * odometer, RPM and VIN. It reads the echoed reply lines, checks and converts their hex bytes, and
 * stores the combined result as one GPS message record in SQLite. run() registers the thread,
 * carries miles-since-reset over from the control record and enters ProcessAsClient, which
 * reconnects and calls ProcessAllCommands until a cycle fails. SetBeanData writes each accepted
 * line into the shared gpsMessageData and vehicleStatus objects and sets per-command status
 * letters. A Timer watchdog, started per connection, restarts the app when HOS records stop or do
 * not appear.
 */
package com.ats.etrackcertified;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.ParcelUuid;
import android.util.Log;

import com.ats.etrackcertified.directconnect.SQLiteDBS;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * Almost all fields are used only by this thread; lastRestartTimeUTC, STATUS_RECORD_GPSCITY and
 * callingAdapter are also touched by the watchdog TimerTask, which runs on the Timer's own thread.
 */
public class BluetoothReadThreadBAFXJ1939B extends Thread
{
	private static final String THREAD_NAME = "BTReadThreadBAFXJ1939B";
	private static final String LOG_TAG = THREAD_NAME;
	private static final String ADAPTER_PROCESSING_TAG = "Adapter Processing: ";
	/**
	 * Priority 1 equals Thread.MIN_PRIORITY, so the polling loop yields to the UI and other work.
	 */
	private static final int THREAD_PRIORITY = 1;

	/**
	 * The watchdog's first check runs 5 s after scheduling; later checks run at a fixed rate of
	 * every 5 s, as passed to scheduleAtFixedRate.
	 */
	private static final int WATCHDOG_DATA_TIMER_DELAY = 5000;  /* Delay before the first watchdog check in milliseconds */
	private static final int WATCHDOG_DATE_TIMER_PERIOD = 5000;  /* Time between watchdog checks in milliseconds */

	/**
	 * When true, every line read in ProcessAllCommands goes through a fresh FutureBufferedReader
	 * that wraps the same per-cycle BufferedReader.
	 */
	private static final boolean useFutureBufferedReader = true;
	/**
	 * Compared against two adapter IDs when an ERROR reply arrives; only those two IDs switch the
	 * command list to the 500k setup.
	 */
	private String ecmConnectedID = "";

	private static final boolean logVehicleStatusContent = true;

	private static final boolean logGPSMessageContent = true;

	/**
	 * Gates the speed-integration step in the derived odometer; with false, cumulative miles stay
	 * at their last value between base-odometer resets.
	 */
	private static final boolean isDerivedOdometerEnabled = true;   /* Derived, Engine or Vehicle Odometer */

	/**
	 * validateVINString scans backwards for the last decoded character found in this set; indexOf
	 * is case-sensitive, so each letter is listed in both cases.
	 */
	private static final String vinAlphaNumericCharactersForFindAsterik = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
	/**
	 * isValidVINString rejects a VIN that contains any of these characters: I, O, Q in either
	 * case, or a space.
	 */
	private static final String vinInvalidAlphaNumericCharacters = "iIoOqQ ";

	/**
	 * Each command is written to the adapter with a trailing carriage return. The first three are
	 * setup commands: once their echo is seen on a connection, they are not sent again until the
	 * connect loop clears the found flags. The others are data requests whose replies go to
	 * SetBeanData.
	 */
	private static final String COMMAND_CONFIGURE_AS_J1939_A = "AT SP A";
	private static final String COMMAND_CONFIGURE_AS_J1939_B = "AT SP B";
	private static final String COMMAND_CONFIGURE_AS_500K = "at pb 42 01";
	private static final String COMMAND_VIN = "00FEEC";
	private static final String COMMAND_VEHICLE_SPEED = "00FEF1";
	private static final String COMMAND_ENGINE_HOURS = "00FEE5";
	private static final String COMMAND_ODOMETER_HIGH_RES = "00FEC1";
	private static final String COMMAND_ODOMETER_LOW_RES = "00FEE0";
	private static final String COMMAND_ENGINE_RPM = "00F004";

	/**
	 * Internal sentinel that replaces the joined VIN bytes when they do not count 17, which makes
	 * SetBeanData fall back to the control record VIN.
	 */
	private static final String DATA_RECEIVED_EQUALS_VIN_LENGTH_INVALID = "VIN LENGTH INVALID";
	private static final String DATA_RECEIVED_EQUALS_NO_DATA = "NO DATA";
	/**
	 * Compared with the two speed bytes after reversal; when they are FFFF, no speed value is
	 * taken from that line.
	 */
	private static final String DATA_RECEIVED_EQUALS_FFFF = "FFFF";

	/**
	 * One-letter result codes, one per data command, combined by buildCommandReturnStatus into the
	 * "PS:" prefix of the GPS city text. All of them are reset to V after each successful cycle.
	 */
	private static final String RETURN_VALID = "V";
	private static final String RETURN_INVALID = "I";
	private static final String RETURN_NO_DATA = "N";
	private static final String RETURN_FFFF = "F";
	/**
	 * Not a status letter: it is searched for in reply lines. indexOf(...) > 0 matches only when
	 * ERROR comes after at least one other character; a line that begins with ERROR gives index 0
	 * and is not matched.
	 */
	private static final String RETURN_ERROR_500K = "ERROR";
	private static final String RETURN_TIMEOUT = "T";

	private String threadInfo = "";
	private ParcelUuid parcelUuid;
	private BluetoothAdapterBAFXJ1939 callingAdapter;
	private BluetoothSocket rfCommSocket = null;
	private BluetoothDevice bluetoothDevice;
	private InputStream socketInStream;
	private OutputStream socketOutStream;
	/**
	 * The order matters. Speed is read before either odometer because the derived odometer uses
	 * this cycle's speed. High resolution comes before low resolution because low resolution is
	 * sent only after high resolution replied NO DATA. VIN comes last.
	 */
	private List<String> commandArray_A = Arrays.asList(COMMAND_CONFIGURE_AS_J1939_A, COMMAND_VEHICLE_SPEED, 
			COMMAND_ENGINE_HOURS, COMMAND_ODOMETER_HIGH_RES, COMMAND_ODOMETER_LOW_RES,
			COMMAND_ENGINE_RPM, COMMAND_VIN
			);
	private List<String> commandArray_B = Arrays.asList(COMMAND_CONFIGURE_AS_J1939_B, COMMAND_VEHICLE_SPEED, 
			COMMAND_ENGINE_HOURS, COMMAND_ODOMETER_HIGH_RES, COMMAND_ODOMETER_LOW_RES,
			COMMAND_ENGINE_RPM, COMMAND_VIN
			);
	/**
	 * Used after an ERROR reply from one of the two matching adapter IDs: the 500k setup command
	 * is sent before the protocol B command.
	 */
	private List<String> commandArray_B_Setup = Arrays.asList(COMMAND_CONFIGURE_AS_500K, COMMAND_CONFIGURE_AS_J1939_B, COMMAND_VEHICLE_SPEED, 
			COMMAND_ENGINE_HOURS, COMMAND_ODOMETER_HIGH_RES, COMMAND_ODOMETER_LOW_RES,
			COMMAND_ENGINE_RPM, COMMAND_VIN
			);
	/**
	 * Starts on list A and is reassigned only in the ERROR branch of ProcessAllCommands. The
	 * for-each loop there has already taken its iterator, so the switch applies from the next
	 * cycle.
	 */
	private List<String> commandArray = commandArray_A;

	/**
	 * MAC of the device last connected; when it differs from the adapter's current address, the
	 * VIN is forced to be read again.
	 */
	private String macAddress = "";
	/**
	 * When true, the VIN command is sent in the cycle; a VIN accepted from the device or from the
	 * control record sets it false, and NO DATA keeps it true.
	 */
	private boolean readVIN = false;
	private String currentMAC = "";
	/**
	 * The VIN put into messages on cycles where the VIN command was skipped; it is cleared on
	 * device change and on repeated connection failures.
	 */
	private String currentVIN = "";

	/**
	 * Free text added after the status prefix in each record; SetBeanData sets it on some failures
	 * and odometer resets, and it is cleared after every write.
	 */
	private String messageGPSCity = "";
	private String messageGPSCitySpeed = RETURN_VALID;
	private String messageGPSCityEngineHours = RETURN_VALID;
	private String messageGPSCityOdometerHighRes = RETURN_VALID;
	private String messageGPSCityOdometerLowRes = RETURN_VALID;
	private String messageGPSCityRPM = RETURN_VALID;
	private String messageGPSCityVIN = RETURN_VALID;
	/**
	 * Holds the combined status letters built at the end of each successful cycle.
	 */
	private String commandReturnStatusString = "";
	/**
	 * Reason text passed to RestartApp by the watchdog, set to StoppedHOSData or NoHOSData just
	 * before the restart.
	 */
	private String STATUS_RECORD_GPSCITY = "";

	private Timer watchdogTimer;
	private TimerTask watchdogTimerTask;
	/**
	 * Set true when the watchdog is scheduled and false when it is stopped; nothing shown here
	 * reads it.
	 */
	private boolean watchdogTimerActive = false;

	/**
	 * Set when the 500k setup echo is seen; cleared at the top of each connect-loop pass, so a new
	 * connection sends the setup again.
	 */
	private boolean configureCommandFound500k = false;
	/**
	 * Time of the last newline written as a stop command; CheckedForStopped uses it to decide how
	 * long to keep waiting for a STOPPED reply.
	 */
	private String lastStoppedSentUTC = "";

	/*
	 * Limits how often the watchdog restarts the app when no HOS data is present
	 */
	private String lastRestartTimeUTC = ""; 

	/*
	 * Set to true when the high resolution odometer command returns "NO DATA",
	 * the low resolution odometer command is then sent instead.
	 * Reset to false at the start of every command cycle.
	 */
	private boolean tryOdometerLowRes = false;

	/**
	 * Set when the protocol A setup echo is seen; cleared on each reconnect and when an ERROR
	 * reply switches to the 500k list, so the setup command is sent again.
	 */
	private boolean configureCommandFound = false;
	/**
	 * Text passed to DisplayVINValueorError at the end of VIN handling; it is cleared before each
	 * command.
	 */
	private String VINValueorErrorMessage = "";
	private String VINValueSetToATSControl = "";
	/**
	 * Set by SetBeanData after a value converts or a derived odometer is computed. It is cleared
	 * per command, so only the first good line of a command is converted, and it allows the stop
	 * newline to be written.
	 */
	private boolean lineIsValidAfterConversion = false;
	private SQLiteDatabase dataBase;
	private VehicleStatus vehicleStatus = null;
	private EngineRuntimeObdCommand engineRuntimeObdCommand = new EngineRuntimeObdCommand();
	private AdapterGPSMessageDatabaseHandler adapterGPSMessageDatabaseHandler;
	private GPSMessageData gpsMessageData;
	private Handler mainHandler;

	/**
	 * True until the first odometer pass with a non-zero base value; that pass only sets a
	 * baseline, so no distance is added from the start-up speed of zero.
	 */
	private boolean firstTimeSpeedFlag = true;
	/**
	 * Speeds in whole km/h and times in ms, kept for the trapezoid distance step; previous values
	 * are rolled forward at the end of each successful cycle.
	 */
	private int previousSpeedResultMetric = 0;
	private int currentSpeedResultMetric;
	private double averageSpeedResultMetric;
	private double speedInterval;
	private long previousTime;
	private long currentTime;
	private long timeInterval;
	private double distanceInterval;
	private double odometerResult;
	/**
	 * Miles since the base odometer was entered, and the same distance in km. The km total
	 * accumulates; miles are recomputed from it after each step.
	 */
	private double cumulativeMilesSinceReset = 0;
	private double cumulativeDistance = 0;

	private ETrackECMLinkSharedPreferences prefs;
	private ETrackECMLinkApplicationSurrogate ecmLinkApplicationSurrogate;
	/**
	 * True makes the base-odometer getters and setter use shared preferences instead of the main
	 * activity's fields.
	 */
	private boolean useNewOdometerControlVariables = true;

	/**
	 * Fixed sequences of lines in the adapter's reply format (command echo, OK, prompt, hex data
	 * rows).
	 */
	String[] testStrings0 = new String[]{"", "AT SP A", "OK", "", "", ">", "", "00FEEC", "015", "01: 30 30 30 30 30 30 30",
			"01 FF FF FF FF F1 FE 00 ", "FF 00 00 FF FF FF FF FF ", "FF 00 00 FC 33 00 00 0F ",
			"F3 FF FF 03 00 FF FF F0"};
	String[] testStrings1 = new String[]{"", "AT SP A", "OK", "", "", ">", "", "00FEF1", "", "FF 00 10 FF FF FF FF FF ", "",
			"AT SP A", "OK", "", "", ">", "", "00FEF1", "", "FF 00 20 FF FF FF FF FF ", "", "AT SP A", "OK", "", "",
			">", "", "00FEF1", "", "FF 00 30 FF FF FF FF FF ", "", "AT SP A", "OK", "", "", ">", "", "00FEF1", "",
			"FF 00 40 FF FF FF FF FF ", "", "AT SP A", "OK", "", "", ">", "", "00FEF1", "",
			"FF 00 00 FF FF FF FF FF ", "", "//READ_GROUP_START=10", "", "AT SP A", "OK", "", "", ">", "", "00FEF1",
			"", "FF FF FF FF FF FF FF FF ", "", "//READ_GROUP_END"};

	/**
	 * Kilometres per statute mile; the next constant is its inverse, about 0.6213712 miles per km.
	 */
	private static float CONVERT_KM_PER_MILE = (float) 1.609344;
	private static float CONVERT_MILES_PER_METER = (float) 0.0006213712;
	private static float CONVERT_MILES_PER_KILOMETER = 1/CONVERT_KM_PER_MILE;
	/**
	 * 0.00390625 is 1/256 km/h per count. Multiplied by miles per km, it gives about 0.002427 mph
	 * per count for CONVERT_VEHICLE_SPEED.
	 */
	private static float CONVERT_VEHICLE_SPEED_UOM = (float) 0.00390625;
	private static float CONVERT_VEHICLE_SPEED = CONVERT_VEHICLE_SPEED_UOM * CONVERT_MILES_PER_KILOMETER;
	/**
	 * Engine hours use 0.05 h per count: 10000 counts are 500.0 hours.
	 */
	private static float CONVERT_ENGINE_HOURS_UOM = (float) 0.05;
	private static float CONVERT_ENGINE_HOURS = CONVERT_ENGINE_HOURS_UOM;
	/**
	 * The low resolution odometer uses 0.125 km per count, about 0.07767 miles. The high
	 * resolution odometer uses 5 m per count, about 0.003107 miles.
	 */
	private static float CONVERT_ODOMETER_UOM_LOW_RES = (float) 0.125;
	private static float CONVERT_ODOMETER_UOM_HIGH_RES = (float) 5.0;
	private static float CONVERT_ODOMETER_LOW_RES = CONVERT_ODOMETER_UOM_LOW_RES/CONVERT_KM_PER_MILE;
	private static float CONVERT_ODOMETER_HIGH_RES = CONVERT_ODOMETER_UOM_HIGH_RES * CONVERT_MILES_PER_METER;
	/**
	 * RPM uses 0.125 rpm per count: 9600 counts are 1200 rpm.
	 */
	private static float CONVERT_ENGINE_RPM_UOM = (float) 0.125;
	private static float CONVERT_ENGINE_RPM = CONVERT_ENGINE_RPM_UOM;

	/**
	 * Only copies references from the adapter and builds the per-thread message objects; no
	 * Bluetooth work is done until run().
	 */
	public BluetoothReadThreadBAFXJ1939B(BluetoothAdapterBAFXJ1939 pAdapter, Handler pHandler, String ecmConnectedID)
	{
		super();
		AdapterUtilities.getETrackECMLinkApplication();
		prefs = ETrackECMLinkApplicationSurrogate.getETrackMobileSharedPreferences();
		ecmLinkApplicationSurrogate = AdapterUtilities.getETrackECMLinkApplication();

		Log.i(LOG_TAG, ADAPTER_PROCESSING_TAG+"Constructor entered");

		mainHandler = pHandler;
		// Replaces pHandler; every later use of mainHandler sees the adapter's handler.
		mainHandler = pAdapter.mainHandler;
		callingAdapter = pAdapter;
		bluetoothDevice = callingAdapter.bluetoothDevice;
		parcelUuid = pAdapter.parcelUuid;
		dataBase = callingAdapter.dataBase;
		// The GPS message writer shares the adapter's database, so records written by this thread
		// land in the same store the adapter uses.
		adapterGPSMessageDatabaseHandler = new AdapterGPSMessageDatabaseHandler(dataBase, callingAdapter);
		this.ecmConnectedID = ecmConnectedID;
		gpsMessageData = new GPSMessageData();

		Log.i(LOG_TAG, ADAPTER_PROCESSING_TAG+"Constructor exiting");
	}

	/**
	 * Runs on the new thread until ProcessAsClient returns, which happens only when the socket
	 * streams cannot be obtained.
	 */
	@Override
	public void run()
	{
		Thread.currentThread().setName(THREAD_NAME);
		Thread.currentThread().setPriority(THREAD_PRIORITY);
		threadInfo = "(" + Thread.currentThread().getName() + ", " + Thread.currentThread().getId() + ")";

		Log.i(LOG_TAG, ADAPTER_PROCESSING_TAG+"run() entry " + threadInfo);
		// Only one adapter thread may process at a time: if the application already holds a thread
		// reference, this one exits without connecting.
		if(null != ecmLinkApplicationSurrogate.getAdapterThread())
		{
			Log.i(LOG_TAG, ADAPTER_PROCESSING_TAG+"AdapterProcessingData = Thread point is not null, returning!");
			return;
		}

		Log.i(LOG_TAG, ADAPTER_PROCESSING_TAG+"AdapterProcessingData = Setting Thread pointer");
		ecmLinkApplicationSurrogate.setAdapterThread(this);
		// The processing flag stays true for the whole of ProcessAsClient and is cleared after it
		// returns.
		ecmLinkApplicationSurrogate.setAdapterProcessingData(true);

		Log.i(LOG_TAG, ADAPTER_PROCESSING_TAG+"isAdapterProcessingData = " + ecmLinkApplicationSurrogate.isAdapterProcessingData());
		vehicleStatus = new VehicleStatus(callingAdapter.ecmlinkMainActivity);

		// An empty date sends the watchdog into its no-HOS branch, which restarts the app after 3
		// minutes unless a HOS record sets the date first.
		prefs.setDateLastHosRecord("");     /* Reset the last HOS date */
		// Only builds the timer and task; scheduling waits for startWatchdogTimer after a
		// connection opens.
		initializeWatchdogTimer();

		//Carry over the miles since reset from the control record
		ATSControlRecord atsControlRecord;
		atsControlRecord = new ATSControlRecord(dataBase);
		atsControlRecord.ReadRecord();
		// Carries distance over a restart: 10 miles since reset gives cumulativeDistance 16.09344
		// km, and integration continues from there.
		cumulativeMilesSinceReset = atsControlRecord.getMilesSinceReset(); 
		cumulativeDistance = cumulativeMilesSinceReset * CONVERT_KM_PER_MILE;

		// Baseline for the first time interval; it is replaced with currentTime at the end of each
		// successful cycle.
		previousTime = System.currentTimeMillis();

		Log.i(LOG_TAG, ADAPTER_PROCESSING_TAG+"cumulativeMilesSinceReset = " + cumulativeMilesSinceReset + ", cumulativeDistance = " + cumulativeDistance);
		ProcessAsClient();
		ecmLinkApplicationSurrogate.setAdapterProcessingData(false);
		Log.i(LOG_TAG, ADAPTER_PROCESSING_TAG+"isAdapterProcessingData = " + ecmLinkApplicationSurrogate.isAdapterProcessingData());
	}

	/**
	 * Writes the entered base reading, the current miles since reset and an OdometerSet of 1 into
	 * the single ATSControl row keyed by ATS = 'ATS'. The statement is built as text and run with
	 * execSQL.
	 */
	private void UpdateATSControlOdometer(int odometerEntered, double milesSinceReset, SQLiteDatabase dataBase)
	{
		String odometerSet = "1";

		String sqlCommand = "UPDATE ATSControl SET BaseOdometerReading";
		sqlCommand = sqlCommand + SQLiteDBS.SqlString(" = ",SQLiteDBS.SqlInteger(odometerEntered)," ") + " , MilesSinceReset" + 
				                  SQLiteDBS.SqlString(" = ",String.valueOf(milesSinceReset)," ") + " , OdometerSet" +
		                          SQLiteDBS.SqlString(" = ",odometerSet," ");

		sqlCommand = sqlCommand + " WHERE ATS = 'ATS'";

		dataBase.execSQL (sqlCommand);
		  
		Log.i(LOG_TAG, "UpdateATSControlOdometer: odometerEntered = " + String.valueOf(odometerEntered) + ", odometerSet = " + odometerSet + ", milesSinceReset = " + String.valueOf(milesSinceReset));
		  
	}
	
	/**
	 * A new Timer and TimerTask are built on each call because a cancelled java.util.Timer cannot
	 * schedule again. The task has two branches. When a HOS date is set and
	 * CheckedForStoppedHOSData returns false, it sends a logcat, clears the date and restarts
	 * after 3 s. When no date is set, the first check stamps lastRestartTimeUTC, and a restart
	 * happens once 3 or more minutes have passed since that stamp.
	 */
	private void initializeWatchdogTimer()
	/*
	 * timer task restarts the app when HOS data stops or is missing
	 */
	{
		watchdogTimer = new Timer();
		watchdogTimerTask = new TimerTask()
		{
			@Override
			public void run()
			{
                try
                {
        			AdapterUtilities.getETrackECMLinkApplication();
        			ETrackECMLinkSharedPreferences prefs = ETrackECMLinkApplicationSurrogate.getETrackMobileSharedPreferences();
                	if (!prefs.getDateLastHosRecord().equalsIgnoreCase("")) 
                	{
    					if (AdapterUtilities.CheckedForStoppedHOSData(prefs.getDateLastHosRecord())) 
    					{
    		 				Log.i(LOG_TAG, "LogCat NOT sent from watchdog...");
    					}
    					else
    					{
    						LogCatter.handleLogCatRequest(callingAdapter.ecmlinkMainActivity);
	        				Log.i(LOG_TAG, "LogCat sent from watchdog...StoppedHOSData");
    						// Clearing the date moves later checks into the no-HOS branch, which
    						// is limited to one restart per 3 minutes.
    						prefs.setDateLastHosRecord("");
	        				STATUS_RECORD_GPSCITY = "StoppedHOSData";
							AdapterUtilities.RestartApp(callingAdapter.ecmlinkMainActivity, callingAdapter.ecmlinkMainActivity, 3000, STATUS_RECORD_GPSCITY);  /* Restart after 3 seconds */
    					}
                	}
                	else
                	{
        				// The first check with no HOS date only starts the 3-minute clock;
        				// lastRestartTimeUTC is never cleared afterwards.
        				if (lastRestartTimeUTC.equalsIgnoreCase("")) {
        					lastRestartTimeUTC = SQLiteDBS.GetCurrentUTCdatetimeAsString();
        				}
        				// Math.abs makes the result independent of argument order. With a stamp at
        				// minute 0 and checks every 5 s, the check at minute 3 restarts the app
        				// and moves the stamp.
        				long timeDiff = Math.abs(SQLiteDBS.DateDiffFromStrings(SQLiteDBS.GetCurrentUTCdatetimeAsString(), lastRestartTimeUTC, TimeUnit.MINUTES));
        				if (timeDiff >= 3) {
        					lastRestartTimeUTC = SQLiteDBS.GetCurrentUTCdatetimeAsString();
    						LogCatter.handleLogCatRequest(callingAdapter.ecmlinkMainActivity);
	        				Log.i(LOG_TAG, "LogCat sent from watchdog using lastRestartTimeUTC...NoHOSData");
	        				STATUS_RECORD_GPSCITY = "NoHOSData";
							AdapterUtilities.RestartApp(callingAdapter.ecmlinkMainActivity, callingAdapter.ecmlinkMainActivity, 3000, STATUS_RECORD_GPSCITY);  /* Restart after 3 seconds */
            			} 
                	}
                } 
                catch (Exception e)
                {
                	// An exception that escapes a TimerTask ends the Timer's thread, so catching
                	// here keeps the later watchdog checks running.
                	e.printStackTrace();
                }
			}
		};
	}

	/**
	 * Stores the VIN in the single ATSControl row keyed by ATS = 'ATS'.
	 */
	private void UpdateATSControlVIN(String VINEntered, SQLiteDatabase dataBase)
	{
		String sqlCommand = "UPDATE ATSControl SET VIN";
		sqlCommand = sqlCommand + SQLiteDBS.SqlString(" = ",VINEntered," ");

		sqlCommand = sqlCommand + " WHERE ATS = 'ATS'";

		dataBase.execSQL (sqlCommand);
	}

	/**
	 * The outer loop runs once per connection attempt. After the first failure it retries after 1
	 * s, and each later failure reports an outage with the first failure's time. Once connected,
	 * it calls ProcessAllCommands every 3 s until a cycle returns false, then stops the watchdog
	 * and reconnects. It returns only when the streams cannot be obtained.
	 */
	private void ProcessAsClient()
	{
		boolean connectLoop = true;
		boolean readLoop;
		boolean processComplete;
		BluetoothSocket tmp; 
		InputStream tmpIn = null;
		OutputStream tmpOut = null;
		// Stays true from the first failed attempt until a connection succeeds; this marks an
		// outage in progress.
		boolean connectionTimeoutValid = false;                   //Indicates the connectionTimeoutDateTime has been filled
		String connectionTimeoutDateTime = "";
		
		WriteLogCat("Connecting...");

		while (connectLoop)
		{
			// Cleared for each new connection, so the first cycle on a fresh socket sends the
			// setup commands again.
			configureCommandFound = false;
			configureCommandFound500k = false;

			try
			{
				// The new address is stored and readVIN is set, so the first cycle on a different
				// device reads its VIN.
				if (macAddress.equalsIgnoreCase(callingAdapter.deviceAddress) == false)
				{
					//new device, reset the flags
					//clear currentVIN, force a read on connect with a change of device
					Log.i(LOG_TAG, "macAddress,readVIN,currentVIN initialization..." + macAddress + "," + readVIN + "," + currentVIN);
					macAddress = callingAdapter.bluetoothDevice.getAddress();
					readVIN = true;
					currentVIN = "";
				}
				else
				{
					// Same device but no VIN known yet (for example after an outage cleared
					// currentVIN): read it again.
					if (currentVIN.trim().length() == 0)
					{
						//VIN was never read for a device, force a read
						Log.i(LOG_TAG, "Force VIN reading...");
						readVIN = true;
					}
				}

				// Any socket left from an earlier pass is closed before a new one is created;
				// close errors are only logged.
				if(rfCommSocket != null)
				{
					try
					{
						WriteLogCat("Attempting to close socket...");
						rfCommSocket.close();
					}
					catch (Exception closeException)
					{
						closeException.getMessage();
						WriteLogCat("closeExceptionException: "+ closeException.getMessage());
					}
					rfCommSocket = null;
				}

				WriteLogCat("Creating RfcommSocket...");
				// Opens an RFCOMM socket to the service UUID taken from the adapter; creation
				// failures go to the retry logic below.
				tmp = bluetoothDevice.createRfcommSocketToServiceRecord(parcelUuid.getUuid());
			}
			catch (Exception socketException)
			{
				socketException.printStackTrace();
				WriteLogCat("Exception: "+ socketException.getMessage());
				
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}

				// The first failure only records the outage start and retries. Each later failure
				// calls the outage notifier with that start time, blanks the VIN display and, when
				// the third-party flag is set, runs out-of-vehicle handling.
				if (connectionTimeoutValid == false)
				{
					connectionTimeoutDateTime = SQLiteDBS.GetCurrentUTCdatetimeAsString() ;
					connectionTimeoutValid = true;
					continue;
				}
				else
				{
					AdapterUtilities.ConditionalNotifyBlueToothConnectionOutage(true, mainHandler, "Bluetooth connection error!", connectionTimeoutDateTime, callingAdapter.ecmlinkMainActivity);
					AdapterUtilities.DisplayVINValueorError(callingAdapter.ecmlinkMainActivity, "VIN:");
					currentVIN = "";
					if (AdapterUtilities.getThirdPartyAppStatus()) {
						ATSControlRecord atsControlRecord = new ATSControlRecord(dataBase);
						atsControlRecord.ReadRecord();
						AdapterUtilities.ProcessAnyOutOfVehicle( gpsMessageData, atsControlRecord, mainHandler);
					}
					continue;
				}
			}

			rfCommSocket = tmp;

			try
			{
				WriteLogCat("Socket connect...");
				// connect() blocks until the connection succeeds or fails; a failure closes the
				// socket and follows the same outage path as a creation failure.
				rfCommSocket.connect();
			}
			catch (Exception connectException)
			{
				try
				{
					WriteLogCat("Attempting to close socket...");
					rfCommSocket.close();
				}
				catch (Exception closeException)
				{
					closeException.getMessage();
					WriteLogCat("closeExceptionException: "+ closeException.getMessage());
				}

				try {
					Thread.sleep(1000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				
				if (connectionTimeoutValid == false)
				{
					connectionTimeoutDateTime = SQLiteDBS.GetCurrentUTCdatetimeAsString() ;
					connectionTimeoutValid = true;
					continue;
				}
				else
				{
					AdapterUtilities.ConditionalNotifyBlueToothConnectionOutage(true, mainHandler, "Bluetooth connection error!", connectionTimeoutDateTime, callingAdapter.ecmlinkMainActivity);
					AdapterUtilities.DisplayVINValueorError(callingAdapter.ecmlinkMainActivity, "VIN:");
					currentVIN = "";
					if (AdapterUtilities.getThirdPartyAppStatus()) {
						ATSControlRecord atsControlRecord = new ATSControlRecord(dataBase);
						atsControlRecord.ReadRecord();
						AdapterUtilities.ProcessAnyOutOfVehicle( gpsMessageData, atsControlRecord, mainHandler);
					}
					continue;
				}
			}
			
			//Restore operational screen after outage
			if (connectionTimeoutValid == true)
			{
				ECMLinkMainActivity.launchMainActivityOperationNormal();
				connectionTimeoutValid = false;
			}

			try
			{
				WriteLogCat("Assigning Temp Input/Output streams...");
				tmpIn = rfCommSocket.getInputStream();
				tmpOut = rfCommSocket.getOutputStream();
			}
			catch (Exception ioException)
			{
				ioException.printStackTrace();
				WriteLogCat("Exception: "+ ioException.getMessage());
				// Returning here ends the connect loop and run(), which then clears the processing
				// flag.
				return;
			}

			if (tmp != null)
			{
				WriteLogCat("Assigning Final Input/Output stream...");
				socketInStream = tmpIn;
				socketOutStream = tmpOut;
			}
			else
			{
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				continue;
			}

			readLoop = true;
			WriteLogCat("Begin read loop...");

			// The watchdog runs only while the read loop is active and is stopped before each
			// reconnect.
			startWatchdogTimer();

			while (readLoop)
			{
				try
				{
					// Each cycle waits 3 s first, so the time between records is 3 s plus however
					// long the command replies take.
					Thread.sleep(3000);
					processComplete = ProcessAllCommands();
				}
				catch (Exception e)
				{
					e.printStackTrace();
					WriteLogCat("Exception: "+ e.getMessage());
					processComplete = false;
				}  

				// A false result comes from any write or read IOException or any other exception
				// in a cycle; it ends the read loop and forces a new socket.
				if (processComplete)
				{
					continue;
				}
				else
				{
					try {
						stopWatchdogTimer();
						Thread.sleep(1000);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					break;
				}
			}
			WriteLogCat("End read loop...");
		}
		WriteLogCat("End connect loop...");
	}

	/**
	 * Cancels the timer and drops its queued tasks; startWatchdogTimer later builds a new timer,
	 * since this one cannot be reused.
	 */
	private void stopWatchdogTimer()
	{
		watchdogTimerActive = false;

		try
		{
			watchdogTimer.cancel();
			watchdogTimer.purge();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}  

	/**
	 * Cancels any running timer before building and scheduling a new one, so only one watchdog
	 * task runs at a time.
	 */
	private void startWatchdogTimer()
	{
		try
		{
			watchdogTimer.cancel();
			watchdogTimer.purge();      //breaks stop functionality without defining another timer

			initializeWatchdogTimer();
			watchdogTimerActive = true;
			watchdogTimer.scheduleAtFixedRate(watchdogTimerTask, WATCHDOG_DATA_TIMER_DELAY, WATCHDOG_DATE_TIMER_PERIOD);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Encodes with the platform default charset and flushes at once so the adapter acts on the
	 * command without waiting; IOException goes to the caller, which ends the cycle.
	 */
	private void socketWrite(String writeData) throws IOException
	{
		Log.i(LOG_TAG, "socketWriteLineData: "+ writeData);
		socketOutStream.write(writeData.getBytes());
		socketOutStream.flush();
	}

	/**
	 * Replaced with a new wrapper before every line read when useFutureBufferedReader is set.
	 */
	private BufferedReaderInterface futureBufferedReader = null;

	/**
	 * Sends each command in commandArray and reads reply lines until a stop condition. A command
	 * first waits for its echo within the CheckedForEcho window. Then either the first valid
	 * 8-byte data line is converted and a newline stop is sent, followed by a wait for STOPPED; or
	 * NO DATA followed by a blank line ends it; or the 20-line cap or the timeout ends it. Returns
	 * true when all commands finish without an exception, after building and storing the record.
	 */
	private boolean ProcessAllCommands()
	{
		boolean vinCommandFlag;
		boolean sendCommand;
		String writeLineData;
		String readLineData;
		boolean writeCommand;
		String lastWriteCommandUTC;
		String lastLineReturnedUTC;
		boolean isValid;
		boolean vinProcessLines;
		int vinCommandDataByteCount;
		double vinCommandDataLines;
		int vinCurrentDataLineCount;
		String vinByteLine;
		String vinNumberString;
		int vinAsterisk;
		int vinByteCount;
		boolean vinValid;

		boolean returnValue = true;

		String[] elements = null;

		try
		{
			// A bare newline, the same byte the code later sends as its stop command, opens each
			// cycle; if this write fails the cycle ends at once with false.
			writeLineData = "\n";
			socketWrite(writeLineData);
		}
		catch (IOException e1)
		{
			e1.printStackTrace();
			returnValue = false;
			return returnValue;
		}

		// A new reader over the socket input is made for each cycle and shared by every command in
		// it.
		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(socketInStream));
		String line = "";
		int lineCount;
		boolean sentStopped;
		boolean previousLineIsNoData;
		boolean commandFound;

		// Cleared per cycle so the low resolution odometer is sent only when the high resolution
		// reply in this same cycle is NO DATA.
		tryOdometerLowRes = false;

		for (String command: commandArray)
		{
			try
			{
				// Per-command state is reset here so echo, stop and VIN line counting start over
				// for each command.
				VINValueorErrorMessage = "";
				VINValueSetToATSControl = "";
				lineIsValidAfterConversion = false;

				lineCount = 0;
				sentStopped = false;
				previousLineIsNoData = false;
				commandFound = false;
				vinCommandDataLines = 0.0;
				vinCurrentDataLineCount = 0;
				vinNumberString = "";
				vinProcessLines = false;

				// VIN is sent only while readVIN is true. Each setup command is sent only until
				// its echo was seen on this connection. Every other data command is always sent.
				if (command.equalsIgnoreCase(COMMAND_VIN))
				{
					vinCommandFlag = true;          //command can be special 'VIN processing'
					if (readVIN)
					{
						sendCommand = true;             //command is to be sent
						vinCommandDataLines = 0.0;
						vinCurrentDataLineCount = 0;
						vinNumberString = "";
						vinProcessLines = true;         //lines will be processed under 'VIN'
					}
					else
					{
						sendCommand = false;
					}
				}
				else
				{
					vinCommandFlag = false;
					if (command.equalsIgnoreCase(COMMAND_CONFIGURE_AS_J1939_A))
					{
						if (configureCommandFound)
						{
							sendCommand = false;
						}
						else
						{
							sendCommand = true;
						}
					}
					else if (command.equalsIgnoreCase(COMMAND_CONFIGURE_AS_J1939_B))
					{
						if (configureCommandFound)
						{
							sendCommand = false;
						}
						else
						{
							sendCommand = true;
						}
					}
					else if (command.equalsIgnoreCase(COMMAND_CONFIGURE_AS_500K))
					{
						if (configureCommandFound500k)
						{
							sendCommand = false;
						}
						else
						{
							sendCommand = true;
						}
					}
					else
					{
						sendCommand = true;
					}
				}

				if (sendCommand)
				{
					writeCommand = true;
					// The low resolution odometer reaches the socket only after the high
					// resolution command returned NO DATA earlier in the cycle.
					if (command.equalsIgnoreCase(COMMAND_ODOMETER_LOW_RES))
					{
						if (tryOdometerLowRes == false)
						{
							writeCommand = false;
						}
					}

					if (writeCommand)
					{
						Log.i(LOG_TAG, "Writing command..." + command);
						writeLineData = command;
						socketWrite(writeLineData +"\r");
						lastWriteCommandUTC = SQLiteDBS.GetCurrentUTCdatetimeAsString();

						Log.i(LOG_TAG, "Processing..."+command);

						try
						{
							while (true)
							{
								if (useFutureBufferedReader) {
									futureBufferedReader = new FutureBufferedReader(bufferedReader);
								}
								// A null line (end of stream) ends this command's reply loop
								// without an error; the cycle then moves on to the next command.
								readLineData = futureBufferedReader.readLine();
								Log.i(LOG_TAG, "fbr.readLineData: '"+ readLineData + "'");
								line = readLineData;

								if (readLineData == null)
								{
									Log.i(LOG_TAG, "NULL read!!!");
									break;
								}
								else
								{
									// For adapters other than the two matched IDs, a line
									// containing ERROR is skipped. For those two IDs, list A is
									// switched to the 500k setup list, the setup flag is cleared
									// and this command stops, so the next cycle sends the 500k and
									// protocol B commands.
									if (readLineData.indexOf(RETURN_ERROR_500K) > 0)
									{
										if (!ecmConnectedID.equals("BAFX J1939-2") && !ecmConnectedID.equals("BAFX AOBRD J1939-2"))
										{
											//other adapters skip the error line
											continue;
										}
										Log.i(LOG_TAG, "CAN ERROR/"+RETURN_ERROR_500K+" returned, must try 500k.");
										if (commandArray.equals(commandArray_A)) 
										{
											commandArray = commandArray_B_Setup;
											Log.i(LOG_TAG, "Setting commandArray with 500k values.");
										}
										configureCommandFound = false;
										break;
									}

									// lineCount counts every non-null line, blank lines included,
									// toward the 20-line cap.
									line = readLineData.trim();
									lineCount = lineCount + 1;

									Log.i(LOG_TAG, "****lineCount=" + lineCount + "****,line='" + line + "' length=" + String.valueOf(line.length()) + ", previousLineIsNoData=" + previousLineIsNoData);

									/*
									 * An empty line following a 'NO DATA' line ends the command
									 */
									if (line.equalsIgnoreCase(""))
									{
										if (previousLineIsNoData)
										{
											//current line is empty, previous line was "NO DATA"
											Log.i(LOG_TAG, "previousLineIsNoData...break issued.");
											break;
										}
									}
									else
									{
										previousLineIsNoData = false;
									}

									// The timestamp is taken just before CheckedForLineReturned
									// below decides whether this reply is late.
									lastLineReturnedUTC = SQLiteDBS.GetCurrentUTCdatetimeAsString();

									// After 20 lines the command is abandoned. For speed, the
									// value is forced to 0.0 and the status to T, so a missing
									// speed reply never leaves a stale non-zero speed.
									if (lineCount >= 20)
									{
										if (command.equalsIgnoreCase(COMMAND_VEHICLE_SPEED))
										{
											//Set "0" as the current vehicle speed
											Log.i(LOG_TAG, "SetBeanData: vehicle speed when line >= 20 = 0.0");
											vehicleStatus.setVehicleSpeed_New(0.0);
											gpsMessageData.setMessageVehicleSpeed(0.0);
											messageGPSCitySpeed = RETURN_TIMEOUT;
										}

										Log.i(LOG_TAG, "lineCount >= 20, continuing with next command...");
										break;
									}
									else if (AdapterUtilities.CheckedForLineReturned(lastLineReturnedUTC))
									{
										if (command.equalsIgnoreCase(COMMAND_VEHICLE_SPEED))
										{
											//Set "0" as the current vehicle speed
											Log.i(LOG_TAG, "SetBeanData: vehicle speed when line >= 20 = 0.0");
											vehicleStatus.setVehicleSpeed_New(0.0);
											gpsMessageData.setMessageVehicleSpeed(0.0);
											messageGPSCitySpeed = RETURN_TIMEOUT;
										}

										Log.i(LOG_TAG, "Returned line not received, continuing with next command...");
										break;
									}
									else
									{
										Log.i(LOG_TAG, "Returned line Received in time...");
									}

									// Only "AT SP A" matches here. "AT SP B" does not contain that
									// text and goes through the generic echo branch, which sets
									// commandFound rather than configureCommandFound.
									if (command.contains(COMMAND_CONFIGURE_AS_J1939_A))
									{
										if (configureCommandFound == false)
										{
											// While the echo window is open, lines are read until
											// one contains the command text. Once the echo is
											// found, later lines fall through to the OK check
											// below. If the window closes first, the command is
											// abandoned.
											if (AdapterUtilities.CheckedForEcho(lastWriteCommandUTC))
											{
												if (line.toUpperCase().contains(command.toUpperCase()))
												{
													Log.i(LOG_TAG, "Received configureCommandFound Echo..."+ line);
													configureCommandFound = true;
												}
												continue;
											}
											else
											{
												Log.i(LOG_TAG, "Never received configureCommandFound Echo, continuing with next command...");
												break;
											}
										}
									}
									else if (command.contains(COMMAND_CONFIGURE_AS_500K))
									{
										if (configureCommandFound500k == false)
										{
											if (AdapterUtilities.CheckedForEcho(lastWriteCommandUTC))
											{
												if (line.toUpperCase().contains(command.toUpperCase()))
												{
													Log.i(LOG_TAG, "Received configureCommandFound500k Echo..."+ line);
													configureCommandFound500k = true;
												}
												continue;
											}
											else
											{
												Log.i(LOG_TAG, "Never received configureCommandFound500k Echo, continuing with next command...");
												break;
											}
										}
									}
									else
									{
										if (commandFound == false)
										{
											if (AdapterUtilities.CheckedForEcho(lastWriteCommandUTC))
											{
												if (line.toUpperCase().contains(command.toUpperCase()))
												{
													Log.i(LOG_TAG, "Received command Echo..."+ line);
													commandFound = true;
												}
												continue;
											}
											else
											{
                                                // A VIN request with no echo is not abandoned: the
                                                // line becomes NO DATA, so the stored VIN is used
                                                // below.
                                                if (vinCommandFlag) {
                                                    Log.i(LOG_TAG, "Never received VIN command Echo, setting to 'NO DATA' and processing...");
                                                    line = DATA_RECEIVED_EQUALS_NO_DATA;
                                                } else {
                                                    Log.i(LOG_TAG, "Never received Non-VIN command Echo, continuing with next command...");
                                                    break;
                                                }
											}
										}
									}

									if (vinCommandFlag) 
									{
										if (readVIN)
										{
											// NO DATA takes the ECM vehicle ID from the control
											// record when it is present, otherwise the stored VIN.
											// SetBeanData gets that stored value as plain text (no
											// hex conversion), and readVIN stays true so the next
											// cycle asks again.
											if (line.equalsIgnoreCase(DATA_RECEIVED_EQUALS_NO_DATA))
											{
												ATSControlRecord atsControlRecord;
												atsControlRecord = new ATSControlRecord(dataBase);
												atsControlRecord.ReadRecord();
												String useVIN;
												
												if (atsControlRecord.getECMVehicleIDNumber().length() == 0) {
													useVIN = atsControlRecord.getVIN();
													VINValueSetToATSControl = "atsControlRecord.getVIN()"; 
												} else {
													useVIN = atsControlRecord.getECMVehicleIDNumber();
													VINValueSetToATSControl = "atsControlRecord.getECMVehicleIDNumber()";
												}
												
												Log.i(LOG_TAG, "Setting VIN Bean data(NO DATA)...");
												
												VINValueSetToATSControl = "'NO DATA' returned. Set from:"+ VINValueSetToATSControl;

												SetBeanData(gpsMessageData, useVIN, command, false);

												writeLineData = "\n";
												socketWrite(writeLineData);
												lastStoppedSentUTC = SQLiteDBS.GetCurrentUTCdatetimeAsString();
												Log.i(LOG_TAG, "VIN STOP Command SENT(NO DATA)...");
												readVIN = true;
												break;
											}
											else
											{
												if (vinProcessLines == true)
												{
													vinCurrentDataLineCount = vinCurrentDataLineCount + 1;

													// The first data line after the echo is the reply's
													// byte count in hex. For example, "014" is 20 bytes,
													// which gives floor(20/7)+1 = 3 data lines; the last
													// one arrives at line count 4.
													if (vinCurrentDataLineCount == 1)
													{
														try
														{
															// A count that is not valid hex is handled like NO
															// DATA: the stored VIN is used, a stop is sent and
															// readVIN stays true.
															vinCommandDataByteCount = Integer.parseInt(line, 16);
														}
														catch (NumberFormatException nfe)
														{
															nfe.printStackTrace();
															ATSControlRecord atsControlRecord;
															atsControlRecord = new ATSControlRecord(dataBase);
															atsControlRecord.ReadRecord();
															String useVIN;
															
															if (atsControlRecord.getECMVehicleIDNumber().length() == 0) {
																useVIN = atsControlRecord.getVIN();
																VINValueSetToATSControl = "atsControlRecord.getVIN()"; 
															} else {
																useVIN = atsControlRecord.getECMVehicleIDNumber();
																VINValueSetToATSControl = "atsControlRecord.getECMVehicleIDNumber()";
															}
															
															Log.i(LOG_TAG, "Setting VIN Bean data(NO DATA) from INVALID INT Exception...");
															
															VINValueSetToATSControl = "'NO DATA' returned. Set from:"+ VINValueSetToATSControl;

															SetBeanData(gpsMessageData, useVIN, command, false);

															writeLineData = "\n";
															socketWrite(writeLineData);
															lastStoppedSentUTC = SQLiteDBS.GetCurrentUTCdatetimeAsString();
															Log.i(LOG_TAG, "VIN STOP Command SENT(NO DATA) from INVALID INT Exception...");
															readVIN = true;
															break;
														}

														vinCommandDataLines = Math.floor(vinCommandDataByteCount/7.0) + 1;       //e.g. 2F, 47 = 47 total characters, need 7 lines to complete
													} 
													else if (vinCurrentDataLineCount >= 2)
													{
														vinByteLine = line;
														if (line.contains(":")) {
															// Drops a "NN: " row prefix, so "1: 31 32 33"
															// becomes "31 32 33"; rows without a colon are kept
															// whole.
															vinByteLine = line.substring(line.indexOf(": ") + 2);
														}
														
														// Rows are joined with single spaces; trim removes
														// the leading space left when the first row is added
														// to an empty string.
														vinNumberString = vinNumberString.trim() + " " + vinByteLine;

														//was this the last VIN line?
														if (vinCurrentDataLineCount == vinCommandDataLines + 1)
														{
															//cut the VIN string after the last alphanumeric character
															vinAsterisk = validateVINString(vinNumberString.substring(0, vinNumberString.length()));
															// Cuts off trailing padding pairs: validateVINString
															// returns the end index of the last pair that
															// decodes to a letter or digit.
															vinNumberString = vinNumberString.substring(0, vinAsterisk);
															// Each byte takes three characters once a space is
															// appended. 17 pairs are 34 hex digits plus 16
															// spaces, 50 characters; 51 / 3 = 17.
															vinByteCount = (vinNumberString.trim() + " ").length()/3;
															vinValid = ValidateLine(vinNumberString, command, elements, vinByteCount);

															// vinValid is computed before this replacement; a
															// count other than 17 makes SetBeanData fall back to
															// the control record VIN.
															if (vinByteCount != 17)
															{
																vinNumberString = DATA_RECEIVED_EQUALS_VIN_LENGTH_INVALID;
															}

															if (vinValid)
															{
																Log.i(LOG_TAG, "Setting VIN Bean data...");
																SetBeanData(gpsMessageData, vinNumberString, command, true);

																writeLineData = "\n";
																socketWrite(writeLineData);
																lastStoppedSentUTC = SQLiteDBS.GetCurrentUTCdatetimeAsString();
																Log.i(LOG_TAG, "VIN STOP Command SENT...");
																vinProcessLines = false;
															}
														}
													}
													// Every VIN data line is read through this path.
													// Once the stop is sent, vinProcessLines is false
													// and later lines go to the STOPPED check.
													continue;                              	
												}
											}

											// After the stop newline, lines are read until one
											// contains STOPPED or the CheckedForStopped window
											// closes; either way the VIN command ends.
											if (AdapterUtilities.CheckedForStopped(lastStoppedSentUTC))
											{
												if (line.toUpperCase().contains("STOPPED"))
												{
													Log.i(LOG_TAG, "VIN Stopped Received...");
													break;
												}
												continue;
											}
											Log.i(LOG_TAG, "VIN Stopped not received, continuing with next command...");
											break;
										}
										else
										{
											break;
										}
									}
									else
									{
										// A line containing OK ends the command. This is how setup
										// commands finish once their echo has been seen.
										if (!(line.toUpperCase().contains("OK")))
										{
											isValid = true;

											// Once a stop was sent for this command, the only
											// remaining work is waiting for STOPPED within the
											// time window.
											if (sentStopped)
											{
												if (AdapterUtilities.CheckedForStopped(lastStoppedSentUTC) == false)
												{
													Log.i(LOG_TAG, "Stopped not received, continuing with next command...");
													break;
												}
												if (line.toUpperCase().contains("STOPPED"))
												{
													Log.i(LOG_TAG, "Stopped Received...");
													break;
												}
											}
											else if (command.equalsIgnoreCase(COMMAND_ODOMETER_HIGH_RES))
											{
												// High resolution NO DATA enables the low resolution
												// command in this cycle and ends reading at once,
												// without converting the line.
												if (line.toUpperCase().startsWith(DATA_RECEIVED_EQUALS_NO_DATA))
												{
													tryOdometerLowRes = true;
													Log.i(LOG_TAG, "COMMAND_ODOMETER_HIGH_RES High Res STOP Command SENT...");
													break;
												}
												else
												{
													tryOdometerLowRes = false;
													isValid = true;                 
												}
											}
											else if (command.equalsIgnoreCase(COMMAND_ODOMETER_LOW_RES))
											{
												if (tryOdometerLowRes)
												{
													isValid = true;
												}
											}
											else
											{
												isValid = true; 
											}

											if (isValid)
											{
												// Data commands need exactly 8 space-separated
												// two-hex-digit bytes; any other line is skipped and
												// the next one read.
												isValid = ValidateLine(line, command, elements, 8);

												Log.i(LOG_TAG, "IsValid=" + String.valueOf(isValid));

												if (isValid)
												{

													// Only the first valid line of a command is
													// converted; later valid lines are read and dropped
													// until the stop is acknowledged.
													if (lineIsValidAfterConversion == false)
													{
														Log.i(LOG_TAG, "Setting Bean data...");
														line = SetBeanData(gpsMessageData, line, command, true);
													}

													// NO DATA does not end the command by itself; the
													// blank line after it does, through
													// previousLineIsNoData.
													if (line.equalsIgnoreCase(DATA_RECEIVED_EQUALS_NO_DATA))
													{
														previousLineIsNoData = true;
														Log.i(LOG_TAG, "Line is "+DATA_RECEIVED_EQUALS_NO_DATA+" CONTINUE...");
														continue;
													}
													else if (!(line.equalsIgnoreCase(DATA_RECEIVED_EQUALS_FFFF)))
													{
                                                        // The stop newline is sent only after a successful
                                                        // conversion; the line is then marked so later
                                                        // replies only wait for STOPPED.
                                                        if (lineIsValidAfterConversion) {
                                                            writeLineData = "\n";
                                                            socketWrite(writeLineData);
                                                            lastStoppedSentUTC = SQLiteDBS.GetCurrentUTCdatetimeAsString();
                                                            Log.i(LOG_TAG, "STOP Command SENT...");
                                                            sentStopped = true;
                                                        }
                                                    }
													continue;
												}
												else
												{
													Log.i(LOG_TAG, "Go read next line...");
												}
											}
											continue;
										}
										else
										{
											Log.i(LOG_TAG, "Configure response OK Received...");
											break;
										}
									}
								}
							} 
						} catch (IOException e) 
						{
							e.printStackTrace();
							returnValue = false;
							break;
						}
					}
					else
					{
						Log.i(LOG_TAG, "Bypassing command..." + command);
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				returnValue = false;
				break;
			}
		} 
		
		Log.i(LOG_TAG, "returnValue="+returnValue);

		// The record is built only when the whole cycle succeeded; a failed cycle leaves
		// gpsMessageData holding values from earlier cycles.
		if (returnValue == true) 
		{
			// Latitude and longitude are read together under the adapter's latlongLock so both
			// come from the same update.
			synchronized (callingAdapter.latlongLock) {
				gpsMessageData.setMessageLatitude(callingAdapter.locationLatitude);
				gpsMessageData.setMessageLongitude(callingAdapter.locationLongitude);
			}

			// vehicleStatus gets the cycle's final speed and RPM before the derived motion and
			// power status are copied into the message.
			vehicleStatus.setVehicleSpeed_New(gpsMessageData.getMessageVehicleSpeed());
			vehicleStatus.setEnginePowerStatus_New(gpsMessageData.getMessageEngineRPM());

			gpsMessageData.setMessageEnginePowerStatus(vehicleStatus.getEnginePowerStatus());
			gpsMessageData.setMessageVehicleMotionStatus(vehicleStatus.getVehicleMotionStatus());

			Log.i(LOG_TAG, "Vehicle Status Speed/Motion: " + gpsMessageData.getMessageVehicleSpeed() + "/" + gpsMessageData.getMessageVehicleMotionStatus());
			Log.i(LOG_TAG, "Vehicle Status RPM/Power: " +  gpsMessageData.getMessageEngineRPM() + "/" + gpsMessageData.getMessageEnginePowerStatus());

			// Rolls the speed and time baselines forward so the next odometer step integrates from
			// this cycle.
			previousTime = currentTime;
			previousSpeedResultMetric = currentSpeedResultMetric;

			vehicleStatus.setPreviousVehicleSpeed(gpsMessageData.getMessageVehicleSpeed());
			vehicleStatus.setPreviousEngineHours(gpsMessageData.getMessageEngineHours());
			vehicleStatus.setPreviousOdometer(gpsMessageData.getMessageOdometer());
			vehicleStatus.setPreviousEngineRPM(gpsMessageData.getMessageEngineRPM());
			vehicleStatus.setPreviousVIN(gpsMessageData.getMessageVIN());
			vehicleStatus.setPreviousMilesSinceReset(gpsMessageData.getMessageMilesSinceReset());

			// Unit ID is the fixed ELM- prefix followed by the adapter's Bluetooth MAC.
			gpsMessageData.setMessageGPSUnitID("ELM-" + bluetoothDevice.getAddress());
			gpsMessageData.setMessageGPSUnitTImeUTC(SQLiteDBS.GetCurrentUTCdatetimeAsString());

			// readVIN false means the VIN command was skipped, so the last known VIN is put into
			// the message.
			if (readVIN == false)
			{
				//read device VIN was skipped, insert current VIN into this message
				Log.i(LOG_TAG, "Use currentVIN...");
				gpsMessageData.setMessageVIN(currentVIN);
			}

			// Status letters for the six commands are combined and placed first in the city text
			// as "PS:<status>,<free text>".
			commandReturnStatusString = AdapterUtilities.buildCommandReturnStatus(
					messageGPSCitySpeed, 
					messageGPSCityEngineHours, 
					messageGPSCityOdometerHighRes, 
					messageGPSCityOdometerLowRes, 
					messageGPSCityRPM, 
					messageGPSCityVIN);
			//add command return status to messages
			messageGPSCity = AdapterUtilities.buildGPSMessageCity("PS:"+commandReturnStatusString+","+messageGPSCity);
			gpsMessageData.setMessageGPSCity(messageGPSCity);

			if (logGPSMessageContent) {
				AdapterUtilities.GPSMessageDataContentLog(LOG_TAG, gpsMessageData);
			}

			if (logVehicleStatusContent) {
				AdapterUtilities.VehicleStatusContentLog(LOG_TAG, vehicleStatus);
			}

			adapterGPSMessageDatabaseHandler.UpdateDataFromMessage(gpsMessageData);
			Log.i(LOG_TAG, "DataBase written...");
			// Message text and status letters are reset after the write so each record reports
			// only its own cycle.
			messageGPSCity = "";
			lineIsValidAfterConversion = false;
			messageGPSCitySpeed = RETURN_VALID;
			messageGPSCityEngineHours = RETURN_VALID;
			messageGPSCityOdometerHighRes = RETURN_VALID;
			messageGPSCityOdometerLowRes = RETURN_VALID;
			messageGPSCityRPM = RETURN_VALID;
			messageGPSCityVIN = RETURN_VALID;
			
			ATSControlRecord atsControlRecord;

			atsControlRecord = new ATSControlRecord(dataBase);
			atsControlRecord.ReadRecord();
			
			boolean errorFlag = false;

			// The out-of-vehicle result is not stored. The missing-driver check and then the VIN
			// mismatch check each run only while no earlier check has raised an error.
			AdapterUtilities.ProcessAnyOutOfVehicle( gpsMessageData, atsControlRecord, mainHandler);
			
			if (!errorFlag) {
				errorFlag = AdapterUtilities.ProcessAnyMissingDriverError( gpsMessageData, atsControlRecord, mainHandler, 
						callingAdapter.ecmlinkMainActivity.getString(R.string.GLOBAL_MissingDriver_Error));
			}
			
			String atsVIN = atsControlRecord.getVIN();
			String atsVehicleID = atsControlRecord.getVehicleID();
			
			// The mismatch check runs only when the control record's VIN and vehicle ID differ
			// (case-insensitive); it compares the stored VIN with currentVIN.
			if (atsVIN.equalsIgnoreCase(atsVehicleID) == false) {  //if VIN is different from Vehicle ID
				if (!errorFlag)	{
					errorFlag = AdapterUtilities.ProcessAnyVINMismatch(gpsMessageData, atsControlRecord, mainHandler, atsVIN, currentVIN);
				}
			}

			Log.i(LOG_TAG, "Checking errorFlag: " + errorFlag);
		}

		return returnValue;
	}

	/**
	 * Scans a space-separated hex byte string from the last pair backwards and returns the end
	 * index of the last pair whose decoded character is a letter or digit. A space is prefixed so
	 * each step reads a three-character " XX" chunk. For an 8-character string ending at a match
	 * three steps back, i1 is 3 and 5 is returned, keeping the first two pairs. Returns 0 when no
	 * pair matches.
	 */
	private int validateVINString(String vinString)
	{
		int returnValue = 0;
		String character;
		String tempA;
		int vinStringLength;
		String newVINString = "";

		String temVin = " " + vinString;
		vinStringLength = temVin.length() - 3;

		Log.i(LOG_TAG, "vinString=" + vinString);

		for (int i1 = vinStringLength; i1 >= 0; i1 = i1 - 3)
		{
			character = temVin.substring(i1, i1+3);
			tempA = AdapterUtilities.ConvertHexAsciiToString(character);
			if (CheckVINCharacter(vinAlphaNumericCharactersForFindAsterik, tempA) >= 0)
			{
				returnValue = i1+2;
				newVINString = vinString.substring(0, returnValue);
				break;
			}
		}
		Log.i(LOG_TAG, "newVINString=" + newVINString);
		Log.i(LOG_TAG, "returnValue=" + returnValue);

		return returnValue;
	}

	/**
	 * Returns 1 as soon as a character from the forbidden set appears and 0 otherwise, so 0 means
	 * acceptable: "AB12" gives 0, while "AB 2" gives 1 because of the space.
	 */
	private int isValidVINString(String vinString)
	{
		int returnValue = 0;
		String character;
		Log.i(LOG_TAG, "vinString=" + vinString);

		for (int i1 = 0; i1 < vinString.length(); i1++)
		{
			character = vinString.substring(i1, i1+1);

			if (CheckVINCharacter(vinInvalidAlphaNumericCharacters, character) >= 0)
			{
				returnValue = 1;
				break;
			}
		}
		Log.i(LOG_TAG, "returnValue=" + returnValue);

		return returnValue;
	}

	/**
	 * Concatenates elements from endIndex down to startIndex inclusive, reversing byte order:
	 * {"10","27","00","00"} with 0..3 gives "00002710". Indexes must lie inside the array; the
	 * callers pass lines already checked to hold 8 bytes.
	 */
	private String ExtractDataElementsReversed(String[] elements, int startIndex, int endIndex)
	{
		String returnValue = "";

		for (int i1 = endIndex; i1 >= startIndex; i1--)
		{
			returnValue = returnValue + elements[i1];
		}

		return returnValue;
	}

	/*
	 * Odometer control values come from the shared preferences or from the main activity,
	 * depending on useNewOdometerControlVariables
	 */
	private int newGetBaseOdometerValue ()
	{
		return (useNewOdometerControlVariables == true ? prefs.getBaseOdometerValue() : callingAdapter.ecmlinkMainActivity.baseOdometerValue); 
	}
	
	private void newSetBaseOdometerValue (int value)
	{
		if (useNewOdometerControlVariables == true) {
			prefs.setBaseOdometerValue(value);
 		} else {
			callingAdapter.ecmlinkMainActivity.baseOdometerValue = value;
		}
			
	}
	
	private boolean newGetFirstReadOnOdometer ()
	{
		return (useNewOdometerControlVariables == true ? prefs.getFirstReadOnOdometer() : callingAdapter.ecmlinkMainActivity.firstReadOnOdometer); 
	}

	/**
	 * Unlike the other setters, this writes the flag to both stores, so either getter mode sees it
	 * cleared.
	 */
	private void newSetFirstReadOnOdometer(boolean value)
	{
		prefs.setFirstReadOnOdometer(value);
		callingAdapter.ecmlinkMainActivity.firstReadOnOdometer = value;
	}
	
	/**
	 * Converts one accepted reply line for the given command into gpsMessageData fields. It uses
	 * vehicleStatus in two steps: ConvertHexToDouble stores a result, then isConvertedValueValid
	 * and getConvertedValue read it back. Returns the line unchanged, except that FFFF speed bytes
	 * return NO DATA so the caller waits for a blank line.
	 */
	private String SetBeanData(GPSMessageData gpsMessageData, String line, String command, boolean convertHEXData)
	{
		String dataString;
		double dataDouble;

		// A validated data line splits into exactly 8 elements; the NO DATA and VIN texts are
		// split too but their elements are not used.
		String[] elements = line.split(" ");
		String returnValue = line;

		String toastString = "THREAD baseOdometerValue: "+prefs.getBaseOdometerValue()+", firstReadOnOdometer: "+prefs.getFirstReadOnOdometer();
		Log.i(LOG_TAG, toastString);

		if (COMMAND_ENGINE_HOURS.equalsIgnoreCase(command))
		{
			if (line.equalsIgnoreCase(DATA_RECEIVED_EQUALS_NO_DATA))
			{
				vehicleStatus.setIsConvertedValueValid(false);
				dataString = DATA_RECEIVED_EQUALS_NO_DATA;
				messageGPSCityEngineHours = RETURN_NO_DATA;
			}
			else
			{
				// Engine hours come from bytes 0..3 in reverse order: "10 27 00 00 ..." gives
				// 0x2710, 10000 counts, which is 500.0 hours at 0.05 per count.
				dataString = ExtractDataElementsReversed(elements, 0, 3);
				Log.i(LOG_TAG, "dataString=" + dataString);

				vehicleStatus.ConvertHexToDouble(dataString, CONVERT_ENGINE_HOURS, 10.0, 0.0, 999999.0);
			}

			if (vehicleStatus.isConvertedValueValid())
			{
				dataDouble = vehicleStatus.getConvertedValue();
				lineIsValidAfterConversion = true;
				gpsMessageData.setMessageEngineHours(dataDouble);
			}
			else
			{
				vehicleStatus.getPreviousEngineHours();
				messageGPSCity = "EngHrs="+dataString;
				if (messageGPSCityEngineHours.equalsIgnoreCase(RETURN_VALID))
				{
					messageGPSCityEngineHours = RETURN_INVALID;
				}
			}

		}
		else if (COMMAND_ENGINE_RPM.equalsIgnoreCase(command))
		{
			if (line.equalsIgnoreCase(DATA_RECEIVED_EQUALS_NO_DATA))
			{
				vehicleStatus.setIsConvertedValueValid(false);
				messageGPSCityRPM = RETURN_NO_DATA;
			}
			else
			{
				// RPM comes from bytes 3..4 in reverse order: elements[3] "80" and elements[4]
				// "25" give 0x2580, 9600 counts, which is 1200 rpm.
				dataString = ExtractDataElementsReversed(elements, 3, 4);
				Log.i(LOG_TAG, "dataString=" + dataString);

				vehicleStatus.ConvertHexToDouble(dataString, CONVERT_ENGINE_RPM, 10.0, 0.0, 999999.0);
			}

			if (vehicleStatus.isConvertedValueValid())
			{
				dataDouble = vehicleStatus.getConvertedValue();
				lineIsValidAfterConversion = true;
				// RPM is passed to vehicleStatus at once so engine power status follows it.
				vehicleStatus.setEnginePowerStatus_New(dataDouble);
				gpsMessageData.setMessageEngineRPM(dataDouble);
			}
			else
			{
				vehicleStatus.getPreviousEngineRPM();
				if (messageGPSCityRPM.equalsIgnoreCase(RETURN_VALID))
				{
					messageGPSCityRPM = RETURN_INVALID;
				}
			}

		}
		else if (COMMAND_ODOMETER_HIGH_RES.equalsIgnoreCase(command))
		{
			if (tryOdometerLowRes == false)
			{
				// With a base odometer entered, the adapter's odometer bytes are not used. The
				// reading is the control record's base plus miles integrated from speed.
				if (newGetBaseOdometerValue() != 0)
				{
					currentTime = System.currentTimeMillis();
					// Uses the speed read earlier in this cycle; the cast truncates, so 62.5 mph
					// (100.584 km/h) becomes 100.
					currentSpeedResultMetric = (int) (gpsMessageData.getMessageVehicleSpeed() * CONVERT_KM_PER_MILE);
					
					// The first pass after a base reading is entered zeroes the distance, writes
					// the base and 0 miles to the control record, notes the base in the city text
					// and clears the flag.
					if (newGetFirstReadOnOdometer())
					{
						cumulativeMilesSinceReset = 0;
						cumulativeDistance = 0;
						Log.i(LOG_TAG, "HIGH_RES: newGetFirstReadOnOdometer = "+newGetFirstReadOnOdometer()+", cumulativeMilesSinceReset = "+cumulativeMilesSinceReset+", cumulativeDistance = "+cumulativeDistance+", newGetBaseOdometer = "+newGetBaseOdometerValue());
						UpdateATSControlOdometer(newGetBaseOdometerValue(), cumulativeMilesSinceReset, dataBase);		 
						messageGPSCity = "odoEnter="+String.valueOf(newGetBaseOdometerValue());
						newSetFirstReadOnOdometer(false);
					}
					else if (firstTimeSpeedFlag == false)
					{
						if (isDerivedOdometerEnabled) {
							WriteLogCat("****previousSpeedResultMetric:" + previousSpeedResultMetric);
							WriteLogCat("****currentSpeedResultMetric:" + currentSpeedResultMetric);

							// Trapezoid step: speeds of 80 and 100 km/h average 90. Over 10000 ms
							// that is 90 × 10000 / 3600000 = 0.25 km, or about 0.1553 miles added.
							averageSpeedResultMetric = (previousSpeedResultMetric + currentSpeedResultMetric) / 2.0;
							WriteLogCat("****average speed:" + averageSpeedResultMetric);

							timeInterval = currentTime - previousTime;
							WriteLogCat("****time interval ms:" + timeInterval);

							distanceInterval = (averageSpeedResultMetric * timeInterval) / (3600*1000);
							WriteLogCat("****delta km:" + distanceInterval);

							WriteLogCat("****initial cumulativeDistance:" + cumulativeDistance);
							cumulativeDistance += distanceInterval;
							WriteLogCat("****updated cumulativeDistance:" + cumulativeDistance);

							WriteLogCat("****initial cumulativeMilesSinceReset:" + cumulativeMilesSinceReset);
							cumulativeMilesSinceReset = cumulativeDistance * CONVERT_MILES_PER_KILOMETER;
							WriteLogCat("****updated cumulativeMilesSinceReset:" + cumulativeMilesSinceReset);
						}
					}
					// Cleared after the first pass, so the first interval after start-up only sets
					// the baseline and adds no distance.
					firstTimeSpeedFlag = false;    
					ATSControlRecord atsControlRecord;
					atsControlRecord = new ATSControlRecord(dataBase);
					atsControlRecord.ReadRecord();
					// Base reading from the control record plus miles since reset; this same total
					// is also written to the message as the odometer value.
					odometerResult = cumulativeMilesSinceReset + atsControlRecord.getBaseOdometerReading();
					WriteLogCat("****derived odometer result:" + odometerResult);
					gpsMessageData.setMessageOdometer(odometerResult);
					lineIsValidAfterConversion = true;

					gpsMessageData.setMessageMilesSinceReset(cumulativeMilesSinceReset);
				}
				else
				{
					if (line.equalsIgnoreCase(DATA_RECEIVED_EQUALS_NO_DATA))
					{
						vehicleStatus.setIsConvertedValueValid(false);
						messageGPSCityOdometerHighRes = RETURN_NO_DATA;
					}
					else
					{
						// Without a base, bytes 0..3 reversed are scaled at 5 m per count:
						// 0x00001000 is 4096 counts, about 12.73 miles.
						dataString = ExtractDataElementsReversed(elements, 0, 3);
						Log.i(LOG_TAG, "COMMAND_ODOMETER_HIGH_RES dataString=" + dataString);

						vehicleStatus.ConvertHexToDouble(dataString, CONVERT_ODOMETER_HIGH_RES, 0.0, 0.0, 9999999.0);
					}

					if (vehicleStatus.isConvertedValueValid())
					{
						dataDouble = vehicleStatus.getConvertedValue();
						lineIsValidAfterConversion = true;
						gpsMessageData.setMessageOdometer(dataDouble);
					}
					else
					{
						vehicleStatus.getPreviousOdometer();
						if (messageGPSCityOdometerHighRes.equalsIgnoreCase(RETURN_VALID))
						{
							messageGPSCityOdometerHighRes = RETURN_INVALID;
						}
					}
				}
			}

		}
		else if (COMMAND_ODOMETER_LOW_RES.equalsIgnoreCase(command))
		{
			// This branch does nothing unless high resolution returned NO DATA earlier in the same
			// cycle.
			if (tryOdometerLowRes)
			{
				if (newGetBaseOdometerValue() != 0)
				{
					Log.i(LOG_TAG, "LOW_RES: newGetFirstReadOnOdometer = "+newGetFirstReadOnOdometer()+", newGetBaseOdometerValue = "+newGetBaseOdometerValue());

					currentTime = System.currentTimeMillis();
					currentSpeedResultMetric = (int) (gpsMessageData.getMessageVehicleSpeed() * CONVERT_KM_PER_MILE);
					
					if (newGetFirstReadOnOdometer())
					{
						cumulativeMilesSinceReset = 0;
						cumulativeDistance = 0;
						Log.i(LOG_TAG, "LOW_RES: newGetFirstReadOnOdometer = "+newGetFirstReadOnOdometer()+", newGetBaseOdometerValue = "+newGetBaseOdometerValue()+", cumulativeMilesSinceReset = "+cumulativeMilesSinceReset+", cumulativeDistance = "+cumulativeDistance+", newGetBaseOdometer = "+newGetBaseOdometerValue());
						UpdateATSControlOdometer(newGetBaseOdometerValue(), cumulativeMilesSinceReset, dataBase);		 
						messageGPSCity = "OE="+String.valueOf(newGetBaseOdometerValue());
						newSetFirstReadOnOdometer(false);
					}
					else if (firstTimeSpeedFlag == false)
					{
						if (isDerivedOdometerEnabled) {
							WriteLogCat("****previousSpeedResultMetric:" + previousSpeedResultMetric);
							WriteLogCat("****currentSpeedResultMetric:" + currentSpeedResultMetric);

							averageSpeedResultMetric = (previousSpeedResultMetric + currentSpeedResultMetric) / 2.0;
							WriteLogCat("****average speed:" + averageSpeedResultMetric);

							timeInterval = currentTime - previousTime;
							WriteLogCat("****time interval ms:" + timeInterval);

							distanceInterval = (averageSpeedResultMetric * timeInterval) / (3600*1000);
							WriteLogCat("****delta km:" + distanceInterval);

							WriteLogCat("****initial cumulativeDistance:" + cumulativeDistance);
							cumulativeDistance += distanceInterval;
							WriteLogCat("****updated cumulativeDistance:" + cumulativeDistance);

							WriteLogCat("****initial cumulativeMilesSinceReset:" + cumulativeMilesSinceReset);
							cumulativeMilesSinceReset = cumulativeDistance * CONVERT_MILES_PER_KILOMETER;
							WriteLogCat("****updated cumulativeMilesSinceReset:" + cumulativeMilesSinceReset);
						}
					}
					firstTimeSpeedFlag = false;    
					ATSControlRecord atsControlRecord;
					atsControlRecord = new ATSControlRecord(dataBase);
					atsControlRecord.ReadRecord();
					odometerResult = cumulativeMilesSinceReset + atsControlRecord.getBaseOdometerReading();
					WriteLogCat("****derived odometer result:" + odometerResult);
					gpsMessageData.setMessageOdometer(odometerResult);
					lineIsValidAfterConversion = true;

					gpsMessageData.setMessageMilesSinceReset(cumulativeMilesSinceReset);
				}
				else
				{
					if (line.equalsIgnoreCase(DATA_RECEIVED_EQUALS_NO_DATA))
					{
						vehicleStatus.setIsConvertedValueValid(false);
						messageGPSCityOdometerLowRes = RETURN_NO_DATA;
					}
					else
					{
						// Low resolution uses bytes 4..7 reversed at 0.125 km per count: "40 1F 00
						// 00" gives 0x1F40, 8000 counts, 1000 km, about 621.37 miles.
						dataString = ExtractDataElementsReversed(elements, 4, 7);
						Log.i(LOG_TAG, "COMMAND_ODOMETER_LOW_RES dataString=" + dataString);

						vehicleStatus.ConvertHexToDouble(dataString, CONVERT_ODOMETER_LOW_RES, 0.0, 0.0, 9999999.0);
					}

					if (vehicleStatus.isConvertedValueValid())
					{
						dataDouble = vehicleStatus.getConvertedValue();
						lineIsValidAfterConversion = true;
						gpsMessageData.setMessageOdometer(dataDouble);
					}
					else
					{
						vehicleStatus.getPreviousOdometer();
						if (messageGPSCityOdometerLowRes.equalsIgnoreCase(RETURN_VALID))
						{
							messageGPSCityOdometerLowRes = RETURN_INVALID;
						}
					}

				}
			}
		}
		else if (COMMAND_VEHICLE_SPEED.equalsIgnoreCase(command))
		{
			if (line.equalsIgnoreCase(DATA_RECEIVED_EQUALS_NO_DATA))
			{
				vehicleStatus.setIsConvertedValueValid(false);
				dataString = DATA_RECEIVED_EQUALS_NO_DATA;
				messageGPSCitySpeed = RETURN_NO_DATA;
			}
			else
			{
				// Speed comes from bytes 1..2 reversed: "FF 00 20 FF ..." gives 0x2000, 8192
				// counts, which is 32 km/h, about 19.88 mph.
				dataString = ExtractDataElementsReversed(elements, 1, 2);
				Log.i(LOG_TAG, "dataString=" + dataString);

				// FFFF bytes mark the line as no reading: status F is set, and NO DATA is returned
				// so the caller waits for the blank line after it.
				if (dataString.equalsIgnoreCase(DATA_RECEIVED_EQUALS_FFFF))
				{
					vehicleStatus.setIsConvertedValueValid(false);
					returnValue = DATA_RECEIVED_EQUALS_NO_DATA;
					messageGPSCitySpeed = RETURN_FFFF;
				}

				vehicleStatus.ConvertHexToDouble(dataString, CONVERT_VEHICLE_SPEED, 1.0, 0.0, 150.0);
			}

			if (vehicleStatus.isConvertedValueValid())
			{
				dataDouble = vehicleStatus.getConvertedValue();
				lineIsValidAfterConversion = true;
				Log.i(LOG_TAG, "SetBeanData: vehicle speed = "+dataDouble);
				vehicleStatus.setVehicleSpeed_New(dataDouble);
				gpsMessageData.setMessageVehicleSpeed(dataDouble);
				messageGPSCity = "";
			}
			else
			{
				dataDouble = 0.0;
				if (messageGPSCitySpeed.equalsIgnoreCase(RETURN_VALID))
				{
					messageGPSCitySpeed = RETURN_INVALID;
				}
				if (dataString.equalsIgnoreCase(DATA_RECEIVED_EQUALS_FFFF))
				{
					vehicleStatus.setVehicleSpeed_New(dataDouble);
					gpsMessageData.setMessageVehicleSpeed(dataDouble);
					messageGPSCitySpeed = RETURN_FFFF;
				}
			}
		}
		else if (COMMAND_VIN.equalsIgnoreCase(command))
		{   
			// From the callers here, the VIN NO DATA path passes the stored VIN text rather than
			// NO DATA, so that case goes to the final branch with convertHEXData false.
			if (line.equalsIgnoreCase(DATA_RECEIVED_EQUALS_NO_DATA))
			{
				messageGPSCityVIN = RETURN_NO_DATA;
			}
			else if (line.equalsIgnoreCase(DATA_RECEIVED_EQUALS_VIN_LENGTH_INVALID))
			{
				ATSControlRecord atsControlRecord;
				atsControlRecord = new ATSControlRecord(dataBase);
				atsControlRecord.ReadRecord();
				gpsMessageData.setMessageVIN(atsControlRecord.getVIN());
				currentVIN = atsControlRecord.getVIN();
				VINValueorErrorMessage = "VIN: " + atsControlRecord.getVIN().toString();
				readVIN = false;
				Log.i(LOG_TAG, "VIN length is invalid, will Read/use VIN from atsControlRecord...");
				messageGPSCityVIN = RETURN_INVALID;
			}
			else
			{
				// Device bytes are decoded from hex ASCII. Text taken from the control record is
				// used as it is and shown with its source appended.
				if (convertHEXData == true)
				{
					dataString = AdapterUtilities.ConvertHexAsciiToString(line);
					VINValueorErrorMessage = "VIN: "+dataString.toString();
				}
				else
				{
					dataString = line;
					VINValueorErrorMessage = "VIN: "+dataString.toString() + " " + VINValueSetToATSControl;
				}
			
				Log.i(LOG_TAG, "dataString=" + dataString);
				// Builds a string of zeros as long as the VIN, 17 zeros for 17 characters, to
				// reject a VIN made only of '0'.
				int dataStringLength = dataString.length();
				String zeroString = "0";
				while (zeroString.length() < dataStringLength)
				{
					zeroString = zeroString + "0";
				}

				if (zeroString.equalsIgnoreCase(dataString) == false)
				{
					// A VIN with none of the forbidden characters becomes the current VIN and
					// stops further reads; otherwise the control record VIN is used and the status
					// is I.
					if (isValidVINString(dataString) == 0)
					{
						gpsMessageData.setMessageVIN(dataString);
						currentVIN = dataString;
						readVIN = false;
						Log.i(LOG_TAG, "Read/use VIN from device...");
					}
					else
					{
						ATSControlRecord atsControlRecord;
						atsControlRecord = new ATSControlRecord(dataBase);
						atsControlRecord.ReadRecord();
						gpsMessageData.setMessageVIN(atsControlRecord.getVIN());
						currentVIN = atsControlRecord.getVIN();
						VINValueorErrorMessage = "VIN: " + atsControlRecord.getVIN().toString();
						readVIN = false;
						Log.i(LOG_TAG, "I,O,or Q found, will Read/use VIN from atsControlRecord...");
						messageGPSCityVIN = RETURN_INVALID;
					}
				}
				else
				{
					ATSControlRecord atsControlRecord;
					atsControlRecord = new ATSControlRecord(dataBase);
					atsControlRecord.ReadRecord();
					gpsMessageData.setMessageVIN(atsControlRecord.getVIN());
					currentVIN = atsControlRecord.getVIN();
					VINValueorErrorMessage = "VIN: " + atsControlRecord.getVIN().toString();
					readVIN = false;
					Log.i(LOG_TAG, "VIN is all zeros, will Read/use VIN from atsControlRecord...");
					messageGPSCityVIN = RETURN_INVALID;
				}
				
			}
			// Shows the chosen VIN or message on screen; after a NO DATA line the message is still
			// the empty text set at the start of the command.
			AdapterUtilities.DisplayVINValueorError(callingAdapter.ecmlinkMainActivity, VINValueorErrorMessage);
		}

		return returnValue;
	}

	/**
	 * NO DATA always passes. Data commands and VIN need byteCount hex pairs, and the protocol A
	 * setup always passes. Any other command, including the protocol B and 500k setups, fails.
	 */
	private boolean ValidateLine(String line, String command, String[] elements, int byteCount)
	{
		boolean returnValue = false;

		Log.i(LOG_TAG, "Validating Line=" + line + ", command=" + command);

		if (line.equalsIgnoreCase(DATA_RECEIVED_EQUALS_NO_DATA))
		{
			returnValue = true;
		}
		else
		{
			if (COMMAND_ENGINE_HOURS.equalsIgnoreCase(command))
			{
				returnValue = ValidateLineData(line, byteCount, elements);
			}
			else if (COMMAND_ENGINE_RPM.equalsIgnoreCase(command))
			{
				returnValue = ValidateLineData(line, byteCount, elements);
			}
			else if (COMMAND_ODOMETER_HIGH_RES.equalsIgnoreCase(command))
			{
				returnValue = ValidateLineData(line, byteCount, elements);
			}
			else if (COMMAND_ODOMETER_LOW_RES.equalsIgnoreCase(command))
			{
				returnValue = ValidateLineData(line, byteCount, elements);
			}
			else if (COMMAND_VEHICLE_SPEED.equalsIgnoreCase(command))
			{
				returnValue = ValidateLineData(line, byteCount, elements);
			}
			else if (COMMAND_CONFIGURE_AS_J1939_A.equalsIgnoreCase(command))
			{
				returnValue = true;
			}
			else if (COMMAND_VIN.equalsIgnoreCase(command))
			{
				if (line.equalsIgnoreCase(DATA_RECEIVED_EQUALS_NO_DATA))
				{
					returnValue = true;
				}
				else
				{
					returnValue = ValidateLineData(line, byteCount, elements);
				}
			}
		}

		return returnValue;
	}

	/**
	 * True only when the line splits on single spaces into exactly count tokens and each token is
	 * two hex digits: "1A 2B" passes with count 2, while "1A 2" and "1A  2B" fail. The elements
	 * argument is only replaced locally, so callers never get the split array back.
	 */
	private boolean ValidateLineData(String line, int count, String[] elements)
	{
		boolean returnValue = false;

		if (line.length() != 0)
		{
			elements = line.split(" ");
			if (elements.length == count) { 
				returnValue = true;
			}
		}

		if (returnValue)
		{
			for (int i1 = 0; i1 < elements.length; i1++)
			{
				if (elements[i1].length() == 2)
				{
					returnValue = ValidateHEXChar(elements[i1].substring(0,1));

					if (returnValue == true)
					{
						returnValue = ValidateHEXChar(elements[i1].substring(1,2));
					}

					if (returnValue == false)
					{
						return false;
					}
				}
				else
				{
					return false;
				}
			}
		}
		return returnValue;
	}

	/**
	 * Logs at debug level, while most other messages here use info level.
	 */
	protected void WriteLogCat(String pText)
	{
		String tag = LOG_TAG;
		Log.d(tag, pText);
	}  

	/**
	 * Returns the index of character in the set, or -1 when it is absent; callers treat any value
	 * of 0 or more as a match.
	 */
	private int CheckVINCharacter(String vinAlphaNumericCharacters, String character)
	{
		return vinAlphaNumericCharacters.indexOf(character);
	}
	
	/**
	 * Accepts one hex digit in either case by upper-casing it before the lookup.
	 */
	private boolean ValidateHEXChar(String character)
	{
		boolean returnValue = false;

		if ("0123456789ABCDEF".contains(character.toUpperCase()))
		{
			returnValue = true;
		}

		return returnValue;
	}
}
