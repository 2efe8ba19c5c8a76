/*
 * Runs on its own thread to talk to a Bluetooth adapter that answers AT-style text commands: it
 * opens an RFCOMM socket to the adapter's device, writes commands ending in a carriage return,
 * reads the replies line by line and turns hex data lines into engine RPM, speed, odometer, engine
 * hours and VIN values kept in one GPSMessageData. run prepares shared state and calls
 * ProcessAsClient, which reconnects in a loop and, once connected, starts a watchdog timer and a
 * three-second send timer before calling the processor chosen by deviceInputFormat. The processors
 * fill gpsMessageData and the last...UTC timestamps, and the send timer's sendToBeanOnly reads
 * them from its own timer thread and writes a database record when they are recent enough. The
 * watchdog restarts the app when HOS records stop, or when none appear for three minutes.
 */
package com.ats.etrackcertified;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.ParcelUuid;
import android.util.Log;

import com.ats.etrackcertified.directconnect.SQLiteDBS;
import com.ats.etrackcertified.util.UploadUtilities;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Extends Thread so the blocking socket reads and the sleeps between commands stay off the
 * caller's thread; the two timers add further threads that read the fields this thread writes.
 */
public class BluetoothReadThreadELM325 extends java.lang.Thread {

	private static final String LOG_TAG = "BTReadThrdE325";
	
	/**
	 * Device to connect to, taken from the adapter at construction; its address also forms the
	 * unit ID that sendToBeanOnly writes.
	 */
	private BluetoothDevice bluetoothDevice;
	/**
	 * Owning adapter: source of the device, service UUID, database, main handler, activity, latest
	 * location and the lock that guards that location.
	 */
	private BluetoothAdapterELM325 callingAdapter;
	/**
	 * Same database the adapter holds; every ATSControl read and write and the GPS message handler
	 * go through it.
	 */
	private SQLiteDatabase dataBase;	
	/**
	 * Writes each completed GPSMessageData to the database in sendToBeanOnly.
	 */
	private AdapterGPSMessageDatabaseHandler adapterGPSMessageDatabaseHandler;
    /**
     * Closed and replaced at the start of each connect pass, and closed again when connect fails.
     */
    private BluetoothSocket rfCommSocket = null;
    /**
     * Assigned only after a successful connect; every command processor reads replies from it
     * through a BufferedReader.
     */
    private java.io.InputStream socketInStream;
    /**
     * Commands are written here as bytes followed by a carriage return; after a value is read,
     * ProcessAllCommands writes a bare newline here, logged as a STOP command.
     */
    private java.io.OutputStream socketOutStream;
	/**
	 * Service UUID passed to createRfcommSocketToServiceRecord on every connect attempt.
	 */
	private ParcelUuid parcelUuid;
    /**
     * Handler passed to the outage, out-of-vehicle, missing-driver and VIN mismatch helpers; the
     * constructor fills it from the adapter.
     */
    private Handler mainHandler;

    /**
     * Reply text for a missing value; SetBeanData also returns it to tell ProcessAllCommands that
     * a speed byte of FF carries no value.
     */
    private static final String DATA_RECEIVED_EQUALS_NO_DATA = "NO DATA";
    private static final String RETURN_ERROR_500K = "ERROR";
    private static final String COMMAND_RESET_CHIP = "AT Z";
    private static final String COMMAND_RESET_DEFAULTS = "AT D";
    private static final String COMMAND_CONFIGURE_AS_J1939_B = "AT SP B";
    private static final String COMMAND_CONFIGURE_AS_J1939_A = "at st 02";
    private static final String COMMAND_CONFIGURE_AS_500K = "at pb 42 01";
    private static final String COMMAND_CONFIGURE_TIMER = "at st 0F";
    private static final String COMMAND_CONFIGURE_PRIORITY = "at sp 2";
    /**
     * Each data request below carries a code that the monitor-mode parsers look for in the second
     * field of an "80" reply line: BE for engine RPM, 54 for speed, F5 for odometer, F7 for engine
     * hours and ED for the VIN.
     */
    private static final String COMMAND_VEHICLE_SPEED = "00 54 1";
    private static final String COMMAND_ENGINE_HOURS = "00 f7";		
    private static final String COMMAND_ODOMETER_HIGH_RES = "00 f5";
    private static final String COMMAND_ODOMETER_LOW_RES = "";
    private static final String COMMAND_ENGINE_RPM = "00 be";
    private static final String COMMAND_VIN = "00 ed";
    private static float CONVERT_KM_PER_MILE = (float) 1.609344;
    private static float CONVERT_MILES_PER_METER = (float) 0.0006213712;
    /**
     * Reciprocal of 1.609344, about 0.621371, the same ratio as CONVERT_MILES_PER_METER times
     * 1000.
     */
    private static float CONVERT_MILES_PER_KILOMETER = (float) 1 / CONVERT_KM_PER_MILE;
    /**
     * Scale factors handed to vehicleStatus.ConvertHexToDouble together with each reading's hex
     * string; each CONVERT_* value starts equal to its *_UOM value.
     */
    private static float CONVERT_VEHICLE_SPEED_UOM = (float) 0.5;
    private static float CONVERT_VEHICLE_SPEED = CONVERT_VEHICLE_SPEED_UOM;
    private static float CONVERT_ENGINE_HOURS_UOM = (float) 0.050;
    private static float CONVERT_ENGINE_HOURS = CONVERT_ENGINE_HOURS_UOM;
    private static float CONVERT_ODOMETER_UOM_LOW_RES = (float) 0.100;
    private static float CONVERT_ODOMETER_UOM_HIGH_RES = (float) 0.100;
    private static float CONVERT_ODOMETER_LOW_RES = CONVERT_ODOMETER_UOM_LOW_RES;
    private static float CONVERT_ODOMETER_HIGH_RES = CONVERT_ODOMETER_UOM_HIGH_RES;
    private static float CONVERT_ENGINE_RPM_UOM = (float) 0.25;
    private static float CONVERT_ENGINE_RPM = CONVERT_ENGINE_RPM_UOM;

    /**
     * One record shared by the parsers, which set its fields as replies arrive, and by
     * sendToBeanOnly, which adds location, status, unit ID, time and state and writes it. It is
     * created in run, so no processor may run before run has started.
     */
    private GPSMessageData gpsMessageData;

    /**
     * Configuration command, then each data request once.
     */
    private List<String> commandArray_B = Arrays.asList(
    		COMMAND_CONFIGURE_AS_J1939_B, 
    		COMMAND_VEHICLE_SPEED, 
    		COMMAND_ENGINE_HOURS, 
    		COMMAND_ODOMETER_HIGH_RES, 
    		COMMAND_ODOMETER_LOW_RES, 
    		COMMAND_ENGINE_RPM, 
    		COMMAND_VIN 
    		);

    /**
     * Same as commandArray_B, with the 500k configuration command first.
     */
    private List<String> commandArray_B_Setup = Arrays.asList(
    		COMMAND_CONFIGURE_AS_500K, 
    		COMMAND_CONFIGURE_AS_J1939_B, 
    		COMMAND_VEHICLE_SPEED, 
    		COMMAND_ENGINE_HOURS, 
    		COMMAND_ODOMETER_HIGH_RES, 
    		COMMAND_ODOMETER_LOW_RES, 
    		COMMAND_ENGINE_RPM, 
    		COMMAND_VIN
    		);
    
    /**
     * Configuration command, then each data request sent twice in a row.
     */
    private List<String> commandArray_A = Arrays.asList(
    		COMMAND_CONFIGURE_AS_J1939_A,
    		COMMAND_ENGINE_HOURS,
    		COMMAND_ENGINE_HOURS,
    		COMMAND_ENGINE_RPM,
    		COMMAND_ENGINE_RPM,
    			
    		COMMAND_VEHICLE_SPEED,
    		COMMAND_VEHICLE_SPEED,
    			
    		COMMAND_ODOMETER_HIGH_RES,
    		COMMAND_ODOMETER_HIGH_RES
    		);
    
    /**
     * Starts as commandArray_A; ProcessAllCommands switches it to commandArray_B_Setup when an
     * ERROR reply arrives while it still equals commandArray_A.
     */
    private List<String> commandArray = commandArray_A;

    /**
     * Two AT configuration commands, then speed, RPM, high-res odometer and engine hours, each
     * twice. The list holds no VIN request, so the VIN branch of ProcessAllCommands does not run
     * for it.
     */
    private List<String> commandArray_T = Arrays.asList(
    		COMMAND_CONFIGURE_PRIORITY,
    		COMMAND_CONFIGURE_TIMER,
    		COMMAND_VEHICLE_SPEED,
    		COMMAND_VEHICLE_SPEED, 
    		COMMAND_ENGINE_RPM, 
    		COMMAND_ENGINE_RPM, 
    		COMMAND_ODOMETER_HIGH_RES, 
    		COMMAND_ODOMETER_HIGH_RES, 
    		COMMAND_ENGINE_HOURS, 
    		COMMAND_ENGINE_HOURS 
    		);


    /**
     * Created by ProcessMMCommandsDoug2 while the engine status is on or off-to-on and canceled
     * when it turns off or on-to-off; each tick runs EngineHoursTimerTask.
     */
    private Timer engineHoursTimer = null;

    private List<String> commandArray_EH = Arrays.asList(
    		COMMAND_CONFIGURE_PRIORITY,
    		COMMAND_CONFIGURE_TIMER,
    		COMMAND_VEHICLE_SPEED
    		);
    /**
     * List that ProcessAllCommands iterates; it starts as commandArray_T and is assigned nowhere
     * else in this class.
     */
    private List<String> commandArray2 = commandArray_T;

	private List<String> oneLineCommands = Arrays.asList(
            ""
    );

    /**
     * Created in run. Every parser calls ConvertHexToDouble on it and then reads
     * isConvertedValueValid and getConvertedValue, so the converted value lives in this object
     * between those calls.
     */
    private VehicleStatus vehicleStatus = null;
    /**
     * Engine-hours bookkeeping for ProcessMMCommandsDoug2: engineHours is the running total,
     * lastEngineHours the reading the total was last advanced to, and readEngineHours the current
     * running time in hours.
     */
    private double engineHours = 0.0;
    private double lastEngineHours = 0.0;
    private double readEngineHours = 0.0;
    /**
     * VIN the stored engine hours belong to; when it differs from vinResult, or engineHoursSet is
     * 0, the totals are fetched from the server again.
     */
    private String engineHoursVehicleVIN = "";
    private int engineHoursSet = 0;
    /**
     * ProcessMMCommandsDoug2 sets it to each decoded VIN; getVehicleEngineHours replaces it with
     * the result of performVINValidationReturnResult.
     */
    public String vinResult = "";

    /**
     * Only 0, 1, 2, 10 and 11 have a branch in the read loop. With any other value processComplete
     * keeps its previous value, which is false on the first pass, so the loop drops back to
     * reconnecting.
     */
    int deviceInputFormat = 0; //0 -T-J1939, 1-ATMM80-J1939, 2-ATMM80-B, 10/11 - ATMM80 with engine hours
    String COMMAND_CONFIGURE_AS_ATMM80 = "AT MM 80";
    private List<String> commandArray_ATMM80 = Arrays.asList(
    		COMMAND_CONFIGURE_AS_ATMM80
    		);    		

	/**
	 * Address of the device that the current VIN belongs to; each connect pass compares it with
	 * callingAdapter.deviceAddress to detect a device change.
	 */
	private String macAddress = "";
	/**
	 * While true, ProcessAllCommands sends the VIN request and parses its reply, and
	 * sendToBeanOnly leaves the message VIN as the parsers set it. SetBeanData clears it once a
	 * VIN is stored, and a NO DATA VIN reply sets it again.
	 */
	private boolean readVIN = false; 
	private String currentMAC = "";
	/**
	 * Last VIN accepted from the device or from ATSControl; cleared on a device change and on
	 * connection failures after the first.
	 */
	private String currentVIN = "";
	boolean errorDriver = false;
	boolean errorVIN = false;
	String lastErrorDriver = "";
	String lastErrorVIN = "";
	/**
	 * Set when the high-res odometer reply starts with NO DATA, and cleared on a data reply and at
	 * the start of each ProcessAllCommands pass; it gates the low-res odometer request and picks
	 * the odometer branch in SetBeanData.
	 */
	boolean tryOdometerLowRes = false;
	/**
	 * Set when the echo of "at st 02" is seen, and cleared on an ERROR reply and at every connect
	 * pass; while it is set, the J1939 configure commands are not sent again.
	 */
	boolean configureCommandFound = false;
	
	/**
	 * VIN and vehicle ID read from ATSControl in sendToBeanOnly; when they differ, the VIN
	 * mismatch check may run.
	 */
	public String atsVIN = "";
	public String atsVehicleID = "";
	/**
	 * Result of the error checks in sendToBeanOnly; once a check reports an error, the later
	 * checks are skipped.
	 */
	public boolean errorFlag = false;
	/**
	 * Text passed to DisplayVINValueorError; cleared before each command in ProcessAllCommands and
	 * filled by SetBeanData.
	 */
	String VINValueorErrorMessage = "";
	/**
	 * Names the ATSControl field that a fallback VIN came from; the name is appended to the
	 * displayed message.
	 */
	String VINValueSetToATSControl = "";
	/**
	 * Characters that validateVINString counts as VIN characters after hex decoding.
	 */
	String vinAlphaNumericCharacters = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
	String lastStoppedSentUTC = "";
	/**
	 * Watchdog fires first 5000 ms after it is started and then every 5000 ms.
	 */
	int WATCHDOG_DATA_TIMER_DELAY = 5000;
	int WATCHDOG_DATE_TIMER_PERIOD = 5000;
	/**
	 * Start of the three-minute window the watchdog uses while no HOS record date is set; set on
	 * the first tick and reset at each restart.
	 */
	String lastRestartTimeUTC = "";

	/**
	 * Time of the last command write; CheckedForEcho uses it to decide whether the command's echo
	 * may still arrive.
	 */
	String lastWriteCommandUTC = "";
	String lastReadIODateTimeUTC = "";
	/**
	 * Diagnostic text that SetBeanData collects when a value fails to convert; sendToBeanOnly adds
	 * a PS: prefix, writes it as the GPS city and clears it.
	 */
	private String messageGPSCity = "";
	private boolean sentBeanData = false;
	/**
	 * Time of the latest reply line; the monitor parsers copy it into the matching last...UTC
	 * field when a value converts.
	 */
	String lastLineReturnedUTC = "";

	/**
	 * Set by SetBeanData when a value converted; ProcessAllCommands then writes the stop newline
	 * and waits for STOPPED. Cleared before each command and after each database write.
	 */
	private boolean lineIsValidAfterConversion = false;

	/**
	 * Cursor into readTestLine's canned lines; each processor resets it to 0 on entry.
	 */
	private int testIndex = 0; 
	/**
	 * Set when SetBeanData turns a line into NO DATA; in ProcessAllCommands the next empty line
	 * then ends the current command.
	 */
	private boolean previousLineIsNoData = false;
	
	private boolean readNextBuffer = true;
	private char[] readBuffer = new char[1000];
    /**
     * Rebuilt by initializeWatchdogTimer on every start, because a canceled java.util.Timer
     * accepts no new tasks.
     */
    Timer watchdogTimer;
    TimerTask watchdogTimerTask;
    boolean watchdogTimerActive = false;
    
    /**
     * Reason text passed to RestartApp, either StoppedHOSData or NoHOSData.
     */
    public String STATUS_RECORD_GPSCITY = "";
    boolean configureCommandFound500k = false;

    /**
     * The first send runs at once when the timer starts, then one runs every 3000 ms.
     */
    int SEND_BEAN_TIMER_DELAY = 0;
    int SEND_BEAN_TIMER_PERIOD = 3000; //three seconds
	boolean sendBeanTimerActive = false;
    Timer sendBeanTimer;
    TimerTask sendBeanTimerTask;
    
	//Most recent times a valid value was received
	String lastVehicleSpeedUTC = "";
	String lastEngineHoursUTC = "";
	String lastOdometerUTC = "";
	String lastEngineRPMUTC = "";
	/**
	 * Set only in setDatesForValues for the VIN command; sendToBeanOnly checks it together with
	 * the other four timestamps.
	 */
	String lastVINUTC = "";
	
	//constructor
	public BluetoothReadThreadELM325(BluetoothAdapterELM325 pAdapter, Handler pHandler){
		// Only copies references from the adapter; the socket is not touched until run executes on
		// the new thread.
		super();
		mainHandler = pHandler;
		// The adapter's own handler overwrites pHandler, so the stored handler is always
		// pAdapter.mainHandler.
		mainHandler = pAdapter.mainHandler;
		callingAdapter = pAdapter;
		bluetoothDevice = callingAdapter.bluetoothDevice;
		parcelUuid = pAdapter.parcelUuid;
    	dataBase = callingAdapter.dataBase;
		// Built before run, over the same database the adapter uses.
		adapterGPSMessageDatabaseHandler = new AdapterGPSMessageDatabaseHandler(dataBase, callingAdapter);
	}
	
	//when thread is running..
	public void run() {
		// Lowest Java thread priority; this thread spends most of its time sleeping or blocked on
		// socket reads.
		Thread.currentThread().setName("BlueToothReadThreadA");
		Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
		// Created here rather than in the constructor, so every processor and sendToBeanOnly
		// depend on run having started.
		vehicleStatus = new VehicleStatus(this.callingAdapter.ecmlinkMainActivity);
		AdapterUtilities.getETrackECMLinkApplication();
		ETrackECMLinkSharedPreferences prefs = ETrackECMLinkApplicationSurrogate.getETrackMobileSharedPreferences();
		// Clearing the HOS record date puts the watchdog into its three-minute branch until the
		// date is set again.
		prefs.setDateLastHosRecord("");
		gpsMessageData = new GPSMessageData();
		
		
		// Only builds the timer; startWatchdogTimer rebuilds and schedules it once a connection
		// exists.
		initializeWatchdogTimer();
		
		// Blocks for the rest of the thread's life and returns only when the socket streams cannot
		// be obtained.
		ProcessAsClient();
		Log.i(LOG_TAG, "Exiting thread.run...");
	}

	/**
	 * Creates a fresh Timer and task pair. startWatchdogTimer calls it after canceling the
	 * previous timer, because a canceled Timer rejects new schedules and a TimerTask can be
	 * scheduled only once.
	 */
	private void initializeWatchdogTimer(){
		watchdogTimer = new Timer();
        watchdogTimerTask = new TimerTask() {
            @Override
            public void run() {
                try{
                	AdapterUtilities.getETrackECMLinkApplication();
            		ETrackECMLinkSharedPreferences prefs = ETrackECMLinkApplicationSurrogate.getETrackMobileSharedPreferences();
                	if (!prefs.getDateLastHosRecord().equalsIgnoreCase("") ){
                		// With a HOS date set: when CheckedForStoppedHOSData returns true the tick
                		// does nothing; otherwise a logcat report is sent, the date is cleared and
                		// the app is restarted with a 3000 argument and the StoppedHOSData reason.
                		if (AdapterUtilities.CheckedForStoppedHOSData(prefs.getDateLastHosRecord())) {
                			Log.i(LOG_TAG, "LogCat NOT sent from watchdog...");
                		} else {
                			LogCatter.handleLogCatRequest(callingAdapter.ecmlinkMainActivity);
                			Log.i(LOG_TAG, "LogCat sent from watchdog...StoppedHOSData");
                			
                			//reset Date Last Hos record
                			prefs.setDateLastHosRecord("");
                			
                    		STATUS_RECORD_GPSCITY = "StoppedHOSData";
                    		AdapterUtilities.RestartApp(callingAdapter.ecmlinkMainActivity,callingAdapter.ecmlinkMainActivity, 3000, STATUS_RECORD_GPSCITY);
    					}                		
                	} else {
                    	// Without a HOS date, the first tick records a base time. On the first
                    	// tick where 3 or more minutes separate now from that base, a logcat
                    	// report is sent, the base moves to now and the app restarts with
                    	// NoHOSData, so a missing date restarts roughly every three minutes.
                    	if (lastRestartTimeUTC.equalsIgnoreCase("")) {
                    		lastRestartTimeUTC = SQLiteDBS.GetCurrentUTCdatetimeAsString();
                    	}
                    	
                    	String currentDateTimeUTC = SQLiteDBS.GetCurrentUTCdatetimeAsString();
						// Math.abs makes the result the same whichever of the two times is later.
						long diff = Math.abs(SQLiteDBS.DateDiffFromStrings(currentDateTimeUTC, lastRestartTimeUTC, TimeUnit.MINUTES));
						
                    	if (diff >= 3){
                    		lastRestartTimeUTC = SQLiteDBS.GetCurrentUTCdatetimeAsString();
                    		LogCatter.handleLogCatRequest(callingAdapter.ecmlinkMainActivity);
                			Log.i(LOG_TAG, "LogCat sent from watchdog using lastRestartTimeUTC...NoHOSData");
                			
                    		STATUS_RECORD_GPSCITY = "NoHOSData";
                    		AdapterUtilities.RestartApp(callingAdapter.ecmlinkMainActivity,callingAdapter.ecmlinkMainActivity, 3000, STATUS_RECORD_GPSCITY);                			
                    	}
                	}
                }
                catch(Exception e)
                {
                    // Catching everything keeps the watchdog alive, since an exception escaping a
                    // TimerTask ends its Timer and all later runs.
                    e.printStackTrace();
                }
            } 
        };
		
	}

	/**
	 * Same rebuild pattern as the watchdog; startSendBeanTimer calls it after canceling the old
	 * timer.
	 */
	private void initializeSendBeanTimer(){
		sendBeanTimer = new Timer();
		sendBeanTimerTask = new TimerTask() {
            @Override
            public void run() {
                try{
                	Log.i(LOG_TAG, "about to execute sendToBeanOnly()...");
                	sendToBeanOnly();
                	Log.i(LOG_TAG, "sendToBeanOnly() executed...");
                }
                catch(Exception e)
                {
                    // Catching keeps the later three-second sends running after a failure.
                    e.printStackTrace();
                }
            }
        }; 
	
	}

	/**
	 * Sets the VIN column of the ATSControl row whose ATS column is 'ATS'; SQLiteDBS.SqlString
	 * formats the value between " = " and a trailing space.
	 */
	private void UpdateATSControlVIN(String VINEntered, SQLiteDatabase dataBase){
		StringBuilder sqlStatementStringBuilder = new StringBuilder();
		
		sqlStatementStringBuilder.append("UPDATE ATSControl SET VIN");
		sqlStatementStringBuilder.append(SQLiteDBS.SqlString(" = ", VINEntered, " "));
		sqlStatementStringBuilder.append(" WHERE ATS = 'ATS'");

		String sql = sqlStatementStringBuilder.toString();
		dataBase.execSQL(sql);
	}
	
	/**
	 * Outer connect loop: close any old socket, create and connect a new one, fetch its streams,
	 * run the chosen processor until it fails, then start over. connectLoop is never cleared, so
	 * the method returns only when fetching the streams throws.
	 */
	private void ProcessAsClient() {
		
		boolean connectLoop = true;
		// connectionTimeoutValid records that a failure has already been seen, and
		// connectionTimeoutDateTime records when; the first failure only sets them, and later
		// failures report an outage measured from that time.
		boolean connectionTimeoutValid = false;
		String connectionTimeoutDateTime = "";
		WriteLogCat("Connecting...");
    	while (connectLoop) {
    		// Cleared for each connection so the configuration commands are sent again to the
    		// newly connected adapter.
    		configureCommandFound = false;
    		configureCommandFound500k = false;
      	   // Get a BluetoothSocket for a connection with the given BluetoothDevice
             BluetoothSocket tmp;
    		try {
                // A changed adapter address means a different device: its address is remembered,
                // the VIN dropped and a VIN read forced. With the same device but no VIN yet, only
                // the read is forced.
                if (!macAddress.equalsIgnoreCase(callingAdapter.deviceAddress)){
                	Log.i(LOG_TAG, "macAddress,readVIN,currentVIN initialization..." + macAddress + "," + readVIN + "," + currentVIN);
                	macAddress = callingAdapter.bluetoothDevice.getAddress(); //new device!
                	readVIN = true; //change (reset) mac address and we must read new vin
                	currentVIN = "";
                } else if (currentVIN.trim().length() == 0) {
                	Log.i(LOG_TAG, "Force VIN reading...");
                	readVIN = true; //re-read VIN  
                }
                // Any socket from the previous pass is closed first; a failing close is logged and
                // ignored.
                if(rfCommSocket != null) {
        			try {
        				WriteLogCat("Attempting to close socket...");
        				rfCommSocket.close();
        			} catch (Exception closeException) {
        				String message = closeException.getMessage();
        				WriteLogCat("closeExceptionException: " + closeException.getMessage());
        			}   	    	        				
        			rfCommSocket = null;
                }
                WriteLogCat("Creating RfcommSocket...");
                // Socket creation and connect are separate steps, and each has its own retry path
                // below.
                tmp = bluetoothDevice.createRfcommSocketToServiceRecord(parcelUuid.getUuid());
            } catch (Exception socketException) {
				// Creation failed: wait one second, then start or report the outage and retry from
				// the top.
				socketException.printStackTrace();
				WriteLogCat("Exception: " + socketException.getMessage());
	            try {
	                Thread.sleep(1000);
	            } catch(InterruptedException e) {
	                e.printStackTrace();
	            }
                if (connectionTimeoutValid){
	                // Second and later failures report the outage with the time of the first
	                // failure, blank the VIN display and forget the VIN; when the third-party app
	                // status is set, the out-of-vehicle check also runs.
	                AdapterUtilities.ConditionalNotifyBlueToothConnectionOutage(true, mainHandler, "Bluetooth connection error!", connectionTimeoutDateTime, this.callingAdapter.ecmlinkMainActivity);
	                AdapterUtilities.DisplayVINValueorError(this.callingAdapter.ecmlinkMainActivity, "VIN:");	            	
	            	currentVIN = "";
					if (AdapterUtilities.getThirdPartyAppStatus()) {
		                ATSControlRecord atsControlRecord = new ATSControlRecord(dataBase);
		                atsControlRecord.ReadRecord();
		                AdapterUtilities.ProcessAnyOutOfVehicle(gpsMessageData, atsControlRecord, mainHandler);
		            }
                } else {
			        connectionTimeoutDateTime = SQLiteDBS.GetCurrentUTCdatetimeAsString();
			        connectionTimeoutValid = true;
                }
    	        continue;
			}

    		// Stored before connect so that the next pass can close it even if connect fails.
    		rfCommSocket = tmp;
    		
	        // Make a connection to the BluetoothSocket
            try {
                WriteLogCat("Socket connect...");
                // Blocks until the link is up or throws.
                rfCommSocket.connect();
            } catch (Exception connectException) {
	
				// Unable to connect to the socket, close the socket and retry
				try {
					// Connect failed: close this socket, wait a second and apply the same outage
					// handling as for a creation failure.
					WriteLogCat("Attempting to close socket...");
					rfCommSocket.close();
				} catch (Exception closeException) {
					String message = closeException.getMessage();
					WriteLogCat("closeExceptionException: " + closeException.getMessage());
				}
	            try {
	                Thread.sleep(1000);
	            } catch(InterruptedException e) {
	                e.printStackTrace();
	            }
                if (connectionTimeoutValid){
	                AdapterUtilities.ConditionalNotifyBlueToothConnectionOutage(true, mainHandler, "Bluetooth connection error!", connectionTimeoutDateTime, this.callingAdapter.ecmlinkMainActivity);
	                AdapterUtilities.DisplayVINValueorError(this.callingAdapter.ecmlinkMainActivity, "VIN:");	            	
	            	currentVIN = "";
					if (AdapterUtilities.getThirdPartyAppStatus()) {
		                ATSControlRecord atsControlRecord = new ATSControlRecord(dataBase);
		                atsControlRecord.ReadRecord();
		                AdapterUtilities.ProcessAnyOutOfVehicle(gpsMessageData, atsControlRecord, mainHandler);
		            }                   
                } else {
			        connectionTimeoutDateTime = SQLiteDBS.GetCurrentUTCdatetimeAsString();
			        connectionTimeoutValid = true;
                }
    	        continue;
    		}
            // First successful connect after failures: the main activity is relaunched in normal
            // mode and the outage clock cleared.
            if (connectionTimeoutValid){
            	ECMLinkMainActivity.launchMainActivityOperationNormal();
            	connectionTimeoutValid = false;
			}
    
	        // Get the input and output streams, using temp objects
	        InputStream tmpIn;
	        OutputStream tmpOut;
            // An exception while fetching either stream returns from ProcessAsClient, which ends
            // the thread.
            try {
                WriteLogCat("Assigning Temp Input/Output streams...");
            	tmpIn = rfCommSocket.getInputStream();
            	tmpOut = rfCommSocket.getOutputStream();
	        } catch (Exception e2) {
	        	e2.printStackTrace();
	            WriteLogCat("Exception: " + e2.getMessage());
	        	return;
	        }
	        
	        if (tmp == null) {
	        	try {
	                Thread.sleep(1000);
	            } catch(InterruptedException e) {
	                e.printStackTrace();
	            }
	        	continue;
	        }
	        
            WriteLogCat("Assigning Final Input/Output stream...");
        	// Only from here on do the processors see the new streams.
        	socketInStream = tmpIn;
        	socketOutStream = tmpOut;
        	
        	WriteLogCat("Begin read loop...");
        	boolean processComplete = false;
        	boolean readLoop = true;    	
        	
        	// Both timers start for each connection and are stopped when the processor fails, so
        	// nothing is checked or sent while reconnecting.
        	startWatchdogTimer();
        	startSendBeanTimer();
        	
        	while (readLoop){
    			try {
    				// Three-second pause before each processor call. Every processor shown returns
    				// false whenever it returns, so each call is followed by stopping the timers
    				// and reconnecting.
    				Thread.sleep(3000);
					if (deviceInputFormat == 0) {
						processComplete = ProcessAllCommands(); //T-J1939					
    				} else if (deviceInputFormat == 1) {
    					processComplete = ProcessMMCommandsA(); //ATMM80-J1939					
					} else if (deviceInputFormat == 2) {
						processComplete = ProcessMMCommandsB(false); //ATMM80-B					
					} else if (deviceInputFormat == 10) {
						processComplete = ProcessMMCommandsDoug(true); //use BufferReader					
					} else if (deviceInputFormat == 11) {
						processComplete = ProcessMMCommandsDoug2(true); //use BufferReader					
					}
    			} catch (Exception e) {
    				e.printStackTrace();
    				WriteLogCat("Exception: " + e.getMessage());
    				processComplete = false;
    			}
    	        // Failure: stop both timers, pause a second and leave the read loop so the outer
    	        // loop builds a new socket.
    	        if (!processComplete) {
    	        	try {
    	        		stopWatchdogTimer();
    	        		stopSendBeanTimer();
    					Thread.sleep(1000);
    				} catch (InterruptedException e) {
    					e.printStackTrace();
    				}
            		break;
    	        }
        	}   		
	        WriteLogCat("End read loop...");
    	}
    	WriteLogCat("End connect loop...");
	}

	
	/**
	 * Marks the watchdog inactive and cancels its timer; purge drops the canceled tasks from the
	 * timer's queue.
	 */
	private void stopWatchdogTimer(){
		watchdogTimerActive = false;
		try {
			if (watchdogTimer != null){
				watchdogTimer.cancel();
				watchdogTimer.purge();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Cancels any running watchdog, rebuilds timer and task, and schedules at a fixed rate: the
	 * first run after WATCHDOG_DATA_TIMER_DELAY, then one every WATCHDOG_DATE_TIMER_PERIOD ms.
	 */
	private void startWatchdogTimer(){
		try{
			if (watchdogTimer != null){
				watchdogTimer.cancel();
				watchdogTimer.purge();
			}
			initializeWatchdogTimer();
			watchdogTimerActive = true;
			watchdogTimer.scheduleAtFixedRate(watchdogTimerTask, WATCHDOG_DATA_TIMER_DELAY, WATCHDOG_DATE_TIMER_PERIOD);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same cancel pattern as stopWatchdogTimer, for the send timer.
	 */
	private void stopSendBeanTimer(){
		sendBeanTimerActive = false;
		try {
			if (sendBeanTimer != null){
				sendBeanTimer.cancel();
				sendBeanTimer.purge();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Schedules sendToBeanOnly with no initial delay and then every three seconds, on the timer's
	 * own thread while this thread keeps reading.
	 */
	private void startSendBeanTimer(){
		try{
			if (sendBeanTimer != null){
				sendBeanTimer.cancel();
				sendBeanTimer.purge();
			}
			initializeSendBeanTimer();
			sendBeanTimerActive = true;
			sendBeanTimer.scheduleAtFixedRate(sendBeanTimerTask, SEND_BEAN_TIMER_DELAY, SEND_BEAN_TIMER_PERIOD);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the canned reply line at the given index and advances testIndex, wrapping it to 0
	 * after the last entry; the line returned depends on the index argument, not on testIndex.
	 */
	private String readTestLine(int index){

		// Rebuilt on every call; it holds lines starting with ">", hex data lines, NO DATA and
		// 'STOPPED' lines, separated by empty lines.
		ArrayList<String> testLines = new ArrayList<String>();
		testLines.add("AT SP A");
		testLines.add("OK");
		testLines.add(""); 

		testLines.add(">00FEF1");
		testLines.add("F0 19 19 FC FF FF FF FF ");
		testLines.add("'STOPPED'");
		
		testLines.add("");
		
		testLines.add(">00FEE5");
		testLines.add("C4 09 00 00 FF FF FF FF ");
		testLines.add("'STOPPED'");
		
		testLines.add("");
		
		testLines.add(">00FEC1");
		testLines.add("NO DATA");				
		testLines.add("'STOPPED'");

		testLines.add("");
		
		testLines.add(">00FEE0");
		testLines.add("D0 07 00 00 A0 0F 00 00 ");
		testLines.add("'STOPPED'");
		
		testLines.add("");
		
		testLines.add(">");
		testLines.add("00F004");
		testLines.add("FF FF FF 19 19 FF FF FF ");
		testLines.add("'STOPPED'");
		
		testLines.add("");
		
		testLines.add(">");
		testLines.add("00FEEC");
		testLines.add("80 ED 11 31 4D 38 47 44 4D 39 41 58 4B 50 30 34 32 30 32 37");
		testLines.add("'STOPPED'");

		String returnString = testLines.get(index);
		testIndex++;
		if (testIndex >= testLines.size()) {
			testIndex=0;
		}
		return returnString;
	}

	/**
	 * Runs on the send timer thread every three seconds. If the helper accepts the five last...UTC
	 * timestamps against the current time with a 60000 ms window, it completes gpsMessageData with
	 * location, engine and motion status, unit ID, time, VIN, diagnostic city text and state,
	 * writes it, and then runs the out-of-vehicle, missing-driver and VIN mismatch checks against
	 * ATSControl.
	 */
	private void sendToBeanOnly(){
		
		boolean okayToSend = true;
        String[] arrayLastDateTimeUTC = new String[]{
        		lastVehicleSpeedUTC, 
        		lastEngineHoursUTC, 
        		lastOdometerUTC, 
        		lastEngineRPMUTC,
        		lastVINUTC
        		};
        okayToSend = AdapterUtilities.checkDateTimeInRangeCurrentDateTimeUTC(arrayLastDateTimeUTC, 60000); //give a minute
        if (okayToSend){	
			// Latitude and longitude are read under the adapter's latlongLock so both come from
			// the same location update.
			synchronized(callingAdapter.latlongLock){
				gpsMessageData.setMessageLatitude(callingAdapter.locationLatitude);
				gpsMessageData.setMessageLongitude(callingAdapter.locationLongitude);
			}
			gpsMessageData.setMessageEnginePowerStatus(vehicleStatus.getEnginePowerStatus());
			gpsMessageData.setMessageVehicleMotionStatus(vehicleStatus.getVehicleMotionStatus());
			// The current message values become vehicleStatus's previous values before the write.
			vehicleStatus.setPreviousVehicleSpeed(gpsMessageData.getMessageVehicleSpeed());
			vehicleStatus.setPreviousEngineHours(gpsMessageData.getMessageEngineHours());
			vehicleStatus.setPreviousOdometer(gpsMessageData.getMessageOdometer());
			vehicleStatus.setPreviousEngineRPM(gpsMessageData.getMessageEngineRPM());
			vehicleStatus.setPreviousVIN(gpsMessageData.getMessageVIN());
			// Unit ID is "ELM-" followed by the device's Bluetooth address.
			gpsMessageData.setMessageGPSUnitID("ELM-" + bluetoothDevice.getAddress());
			gpsMessageData.setMessageGPSUnitTImeUTC(SQLiteDBS.GetCurrentUTCdatetimeAsString());
			// While a VIN read is pending the message keeps whatever VIN the parsers set;
			// otherwise currentVIN is stamped on it.
			if (!readVIN) {
				Log.i(LOG_TAG, "Use currentVIN...");
				gpsMessageData.setMessageVIN(currentVIN);
			}
			// Diagnostic text goes out once: it is prefixed with PS:, written with this record and
			// then cleared.
			messageGPSCity = AdapterUtilities.buildGPSMessageCity("PS:" + messageGPSCity);
			gpsMessageData.setMessageGPSCity(messageGPSCity);
			String buildStateString = AdapterUtilities.buildGPSState(gpsMessageData, lastVehicleSpeedUTC, lastEngineHoursUTC, lastOdometerUTC, lastEngineRPMUTC);							
			gpsMessageData.setMessageGPSState(buildStateString);
			adapterGPSMessageDatabaseHandler.UpdateDataFromMessage(gpsMessageData);
			Log.i(LOG_TAG, "SendToBeanOnly DataBase written...");
			messageGPSCity = "";
			
			// Cleared after each write so the next value conversion starts unset.
			lineIsValidAfterConversion = false;
			
			
			ATSControlRecord atsControlRecord = new ATSControlRecord(dataBase);
			atsControlRecord.ReadRecord();
			                    			                    	
	    	//process any switch to out of vehicle mode
			errorFlag = false;
	    	// errorFlag was just set false and is assigned only by the checks that follow, so the
	    	// out-of-vehicle check always runs and its result does not block them.
	    	AdapterUtilities.ProcessAnyOutOfVehicle(gpsMessageData, atsControlRecord, mainHandler);

	    	//process any missing driver error
	    	if (!errorFlag){
	    		// The missing-driver check runs only while no error is flagged.
	    		errorFlag = AdapterUtilities.ProcessAnyMissingDriverError(gpsMessageData, atsControlRecord, mainHandler, callingAdapter.ecmlinkMainActivity.getString(R.string.GLOBAL_MissingDriver_Error));
	    	}

			atsVIN = atsControlRecord.getVIN();
			atsVehicleID = atsControlRecord.getVehicleID();						

	    	// The VIN mismatch check runs only when the ATSControl VIN differs from its vehicle
	    	// ID, ignoring case, and no earlier check flagged an error.
	    	if (!atsVIN.equalsIgnoreCase(atsVehicleID)) {
	    		//the vin and vehicle id do not match, process as VIN mismatch
	    		if (!errorFlag){
	    			errorFlag = AdapterUtilities.ProcessAnyVINMismatch(gpsMessageData, atsControlRecord, mainHandler, atsVIN, currentVIN);
	    		}
	    	}
        }
	}
	
	/**
	 * Replaces gpsMessageData with a new record of fixed values, sets matching previous values on
	 * vehicleStatus and writes the record through the database handler; only the time fields come
	 * from the current clock.
	 */
	private void sendToBeanOnlyXXX(){
		
		String currentDateTimeUTC = SQLiteDBS.GetCurrentUTCdatetimeAsString();
		
		gpsMessageData = new GPSMessageData();
		gpsMessageData.setMessageLatitude("33.04");
		gpsMessageData.setMessageLongitude("-96.74");
		
		gpsMessageData.setMessageEnginePowerStatus("on");
		gpsMessageData.setMessageVehicleMotionStatus("stop");
		vehicleStatus.setPreviousVehicleSpeed((double)0);
		vehicleStatus.setPreviousEngineHours((double)1000);
		vehicleStatus.setPreviousOdometer((double)10000);
		vehicleStatus.setPreviousEngineRPM((double)10000);
		vehicleStatus.setPreviousVIN("1M8GDM9AXKP042080");
		
		gpsMessageData.setMessageVehicleSpeed((double)0);
		gpsMessageData.setMessageEngineHours((double)1000);
		gpsMessageData.setMessageOdometer((double)10000 );
		gpsMessageData.setMessageEngineRPM((double)500);
		gpsMessageData.setMessageVIN("1M8GDM9AXKP042080");
		// State string built from the fixed values and the current last...UTC timestamps.
		String buildStateString = AdapterUtilities.buildGPSState(gpsMessageData, lastVehicleSpeedUTC, lastEngineHoursUTC, lastOdometerUTC, lastEngineRPMUTC);							
		gpsMessageData.setMessageGPSState(buildStateString);
		gpsMessageData.setMessageGPSUnitID("ELM-" + "00:1D:A5:14:B3:E7"); //add MAC
		gpsMessageData.setMessageGPSUnitTImeUTC(SQLiteDBS.GetCurrentUTCdatetimeAsString());
		gpsMessageData.setMessageGPSCity("OV0CH0TP0,PS:");
		
		adapterGPSMessageDatabaseHandler.UpdateDataFromMessage(gpsMessageData);
		Log.i(LOG_TAG, "SendBeanData DataBase written...");
	}
	
	/**
	 * Monitor-mode processor for deviceInputFormat 1. Each outer pass writes a newline, then
	 * either the VIN request or AT MM 80, and reads reply lines, decoding "80 <code> <bytes>"
	 * lines into gpsMessageData. The block after each line decides when the next command goes out;
	 * only a thrown exception ends the loop, and the method then returns false.
	 */
	private boolean ProcessMMCommandsA(){
		boolean returnValue = true;
		testIndex = 0;

		boolean readLoop = true;
		boolean dataRead = false;
		boolean vinReceived = false;

		boolean mainLoop = true;

		while (mainLoop){
			try{
				socketOutStream.write(("\n").getBytes());
				socketOutStream.flush();
				
				// The VIN request is sent until a VIN has arrived or the previous line set
				// dataRead; after that, AT MM 80.
				String command = COMMAND_VIN;
				if (vinReceived || dataRead) {
					command = COMMAND_CONFIGURE_AS_ATMM80;
				}
				Log.i(LOG_TAG, "WritingLine: " + command);
				socketOutStream.write((command + "\r").getBytes());
				socketOutStream.flush();		
				lastWriteCommandUTC = SQLiteDBS.GetCurrentUTCdatetimeAsString();
				// A new BufferedReader is built around the same socket stream on every outer pass.
				BufferedReader r = new BufferedReader(new InputStreamReader(socketInStream));
				while (readLoop) {
					// At end of stream readLine returns null and trim throws, so the catch below
					// returns false.
					String lineData = r.readLine().trim();
					Log.i(LOG_TAG, "readLine: '" + lineData + "'");
					lastLineReturnedUTC = SQLiteDBS.GetCurrentUTCdatetimeAsString();
					
					if (lineData != null) {
						// NO DATA lines are skipped without reaching the send-state logic below.
						if (lineData.equalsIgnoreCase("NO DATA")) {
							continue;
						} else if (lineData.length() > 4) {
							//data line
							String[] dataElements = lineData.toUpperCase().split(" ");
							// Only lines with at least two fields and 80 as the first field are
							// decoded; the second field picks the value.
							if (dataElements.length > 1) {
								if (dataElements[0].equalsIgnoreCase("80")) {
									String dataString;
									double dataDouble;
								
									if (dataElements[1].equalsIgnoreCase("BE")) {
										//engine rpm
										dataString = ExtractDataElementsReversed(dataElements, 2, 3);
										// Fields 2..3 reversed: "80 BE 40 1F" gives the hex string
										// "1F40", which is converted with CONVERT_ENGINE_RPM.
										vehicleStatus.ConvertHexToDouble(dataString, CONVERT_ENGINE_RPM, 2, 0, 999999);
										if (vehicleStatus.isConvertedValueValid()) {
											dataDouble = vehicleStatus.getConvertedValue();
											lastEngineRPMUTC = lastLineReturnedUTC;
											vehicleStatus.setEnginePowerStatus_New(dataDouble);
											gpsMessageData.setMessageEngineRPM(dataDouble);
											Log.i(LOG_TAG, "last-EngineRPM: " + dataDouble + " " + lastLineReturnedUTC);										
										}
									} else if (dataElements[1].equalsIgnoreCase("54")) {
										//vehicle speed
										dataString = ExtractDataElementsReversed(dataElements, 2, 2);
										// Speed uses the single field at index 2.
										vehicleStatus.ConvertHexToDouble(dataString, CONVERT_VEHICLE_SPEED, 2, 0, 999999);
										if (vehicleStatus.isConvertedValueValid()) {
											dataDouble = vehicleStatus.getConvertedValue();
											lastVehicleSpeedUTC = lastLineReturnedUTC;
											vehicleStatus.setVehicleSpeed_New(dataDouble);
											gpsMessageData.setMessageVehicleSpeed(dataDouble);
											Log.i(LOG_TAG, "last-VehicleSpeed: " + dataDouble + " " + lastLineReturnedUTC);
										}
									} else if (dataElements[1].equalsIgnoreCase("F5")) {
										//odometer
										Log.i(LOG_TAG, "last-Odometer entered");
										// Odometer and engine hours skip field 2 and reverse
										// fields 3..6: "80 F5 04 01 02 03 04" gives "04030201". A
										// line with fewer than 7 fields throws
										// ArrayIndexOutOfBoundsException, ending the method with
										// false.
										dataString = ExtractDataElementsReversed(dataElements, 3, 6);
										vehicleStatus.ConvertHexToDouble(dataString, CONVERT_ODOMETER_HIGH_RES, 2, 0, 999999);
										if (vehicleStatus.isConvertedValueValid()) {
											dataDouble = vehicleStatus.getConvertedValue();
											lastOdometerUTC = lastLineReturnedUTC;
											// The odometer value is also passed to
											// setPreviousMilesSinceReset.
											vehicleStatus.setPreviousMilesSinceReset(dataDouble);
											gpsMessageData.setMessageOdometer(dataDouble);
											Log.i(LOG_TAG, "last-Odometer: " + dataDouble + " " + lastLineReturnedUTC);
										}
									} else if (dataElements[1].equalsIgnoreCase("F7")) {
										//engine hours
										dataString = ExtractDataElementsReversed(dataElements, 3, 6);
										vehicleStatus.ConvertHexToDouble(dataString, CONVERT_ENGINE_HOURS, 2, 0, 999999);
										if (vehicleStatus.isConvertedValueValid()) {
											dataDouble = vehicleStatus.getConvertedValue();
											lastEngineHoursUTC = lastLineReturnedUTC;
											vehicleStatus.setPreviousEngineHours(dataDouble);
											gpsMessageData.setMessageEngineHours(dataDouble);
											Log.i(LOG_TAG, "last-EngineHours: " + dataDouble + " " + lastLineReturnedUTC);
										}
									} else if (dataElements[1].equalsIgnoreCase("ED")) {										
										String vinString = "";
										if (dataElements.length >= 4) {
											// Field 2 is the VIN length in hex; the line is used
											// only when that count plus the three leading fields
											// equals the field count, as with "80 ED 03 41 42 43"
											// (count 3, 6 fields). A non-hex count throws
											// NumberFormatException, ending the method with false.
											int vinByteCount = Integer.valueOf(dataElements[2], 16);
											if (vinByteCount + 3 == dataElements.length) {
												// Each field from index 3 on is converted from a hex
												// ASCII code to text and appended.
												for (int vinIndex = 3; vinIndex < vinByteCount + 3; vinIndex++){
													vinString = vinString + AdapterUtilities.ConvertHexAsciiToString(dataElements[vinIndex]);
												}
												currentVIN = vinString;
												vinReceived = true;
												gpsMessageData.setMessageVIN(currentVIN);		
												Log.i(LOG_TAG, "last-VIN: " + currentVIN);
											}
										}
									}
								}
							}
						}
					}
					
					// Before a VIN arrives, one non-NO DATA line sets dataRead and the next clears
					// it, each time breaking to send a new command, so the VIN request and AT MM
					// 80 alternate. After the VIN, one more break sets dataRead, and later lines
					// keep being read without sending anything.
					if (vinReceived) {
						if (!dataRead) {
							dataRead = true;	
							break;
						}
					} else {
						if (dataRead) {
							dataRead = false;
							break;
						} else {
							dataRead = true;
							break;
						}
					}
				}
			} catch (IOException e1) {
				// Any I/O or other failure ends the method with false, and the caller reconnects.
				e1.printStackTrace();
				returnValue = false;
				break;
			} catch (Exception e) {
				e.printStackTrace();
				returnValue = false;
				break;	
			}
		}
		return returnValue;
	}	

	/**
	 * Processor for deviceInputFormat 2: the first pass sends the VIN request and every later pass
	 * the engine-hours request. Within a pass it reads until NO DATA, a decoded VIN or
	 * engine-hours line, or a null line; a single reader serves the whole call.
	 */
	private boolean ProcessMMCommandsB(boolean useFutureBufferedReader){
		boolean returnValue = true;
		testIndex = 0;

		String command = "";
		boolean readLoop = true;
		// 0 on the first pass, and set to 1 from the second pass on.
		int commandMode = 0;
		
		boolean mainLoop = true;

		try{
			boolean firstTime = true;
			BufferedReader r = new BufferedReader(new InputStreamReader(socketInStream));
			while (mainLoop){
				socketOutStream.write(("\n").getBytes());
				socketOutStream.flush();				
				if (firstTime) {
					commandMode = 0;
				} else {
					if (commandMode == 0) {
						commandMode = 1;
					}
				}
				if (commandMode == 0){
					command = COMMAND_VIN;
				} else if (commandMode == 1){
					command = COMMAND_ENGINE_HOURS;
				} else if (commandMode == 2){
					command = COMMAND_CONFIGURE_AS_ATMM80;
				} else if (commandMode == 3){
					command = COMMAND_RESET_DEFAULTS;
				}
				Log.i(LOG_TAG, "WritingLine: " + command);
				socketOutStream.write((command + "\r").getBytes());
				socketOutStream.flush();		
				lastWriteCommandUTC = SQLiteDBS.GetCurrentUTCdatetimeAsString();
				firstTime = false;
				while (readLoop) {
					String lineData = "";
					// The read loop calls this with false; with true, each line is read through a
					// new FutureBufferedReader wrapped around the shared reader.
					if (useFutureBufferedReader) {
						FutureBufferedReader fr = new FutureBufferedReader(r);
						lineData = fr.readLine();
						Log.i(LOG_TAG, "FBR readLine: '" + lineData + "'");
					} else {
						// At end of stream readLine returns null and trim throws, which the catch
						// turns into false.
						lineData = r.readLine().trim();
						Log.i(LOG_TAG, "readLine: '" + lineData + "'");
					}
					lastLineReturnedUTC = SQLiteDBS.GetCurrentUTCdatetimeAsString();
					
					// A null line ends both loops and returns false.
					if (lineData == null) {
						Log.i(LOG_TAG, "NULL line returned");
						returnValue = false;
						readLoop = false;
						mainLoop = false;
						break;
					} else if (lineData.equalsIgnoreCase("NO DATA")) {
						// NO DATA ends this command's reads so the next pass sends a new request;
						// STOP? lines are ignored.
						break;
					} else if (lineData.equalsIgnoreCase("STOP?")) {
						
					} else if (lineData.length() > 4) {
						//data line
						String[] dataElements = lineData.toUpperCase().split(" ");
						if (dataElements.length > 1) {
							if (dataElements[0].equalsIgnoreCase("80")) {
								String dataString;
								double dataDouble;
							
								if (dataElements[1].equalsIgnoreCase("BE")) {
									//engine rpm
									dataString = ExtractDataElementsReversed(dataElements, 2, 3);
									// Same field layout and byte order as in ProcessMMCommandsA.
									vehicleStatus.ConvertHexToDouble(dataString, CONVERT_ENGINE_RPM, 2, 0, 999999);
									if (vehicleStatus.isConvertedValueValid()) {
										dataDouble = vehicleStatus.getConvertedValue();
										lastEngineRPMUTC = lastLineReturnedUTC;
										vehicleStatus.setEnginePowerStatus_New(dataDouble);
										gpsMessageData.setMessageEngineRPM(dataDouble);
										Log.i(LOG_TAG, "last-EngineRPM: " + dataDouble + " " + lastLineReturnedUTC);										
									}
								} else if (dataElements[1].equalsIgnoreCase("54")) {
									//vehicle speed
									dataString = ExtractDataElementsReversed(dataElements, 2, 2);
									vehicleStatus.ConvertHexToDouble(dataString, CONVERT_VEHICLE_SPEED, 2, 0, 999999);
									if (vehicleStatus.isConvertedValueValid()) {
										dataDouble = vehicleStatus.getConvertedValue();
										lastVehicleSpeedUTC = lastLineReturnedUTC;
										vehicleStatus.setVehicleSpeed_New(dataDouble);
										gpsMessageData.setMessageVehicleSpeed(dataDouble);
										Log.i(LOG_TAG, "last-VehicleSpeed: " + dataDouble + " " + lastLineReturnedUTC);
									}
								} else if (dataElements[1].equalsIgnoreCase("F5")) {
									//odometer
									dataString = ExtractDataElementsReversed(dataElements, 3, 6);
									vehicleStatus.ConvertHexToDouble(dataString, CONVERT_ODOMETER_HIGH_RES, 2, 0, 999999);
									if (vehicleStatus.isConvertedValueValid()) {
										dataDouble = vehicleStatus.getConvertedValue();
										lastOdometerUTC = lastLineReturnedUTC;
										vehicleStatus.setPreviousMilesSinceReset(dataDouble);
										gpsMessageData.setMessageOdometer(dataDouble);
										Log.i(LOG_TAG, "last-Odometer: " + dataDouble + " " + lastLineReturnedUTC);
									}
								} else if (dataElements[1].equalsIgnoreCase("F7")) {
									//engine hours
									dataString = ExtractDataElementsReversed(dataElements, 3, 6);
									vehicleStatus.ConvertHexToDouble(dataString, CONVERT_ENGINE_HOURS, 2, 0, 999999);
									if (vehicleStatus.isConvertedValueValid()) {
										dataDouble = vehicleStatus.getConvertedValue();
										lastEngineHoursUTC = lastLineReturnedUTC;
										vehicleStatus.setPreviousEngineHours(dataDouble);
										gpsMessageData.setMessageEngineHours(dataDouble);
										Log.i(LOG_TAG, "last-EngineHours: " + dataDouble + " " + lastLineReturnedUTC);
										// A valid engine-hours value ends the pass so that the
										// next request goes out right away; an invalid one keeps
										// reading.
										break;
									}
								} else if (dataElements[1].equalsIgnoreCase("ED")) {										
									String vinString = "";
									if (dataElements.length >= 4) {
										int vinByteCount = Integer.valueOf(dataElements[2], 16);
										if (vinByteCount + 3 == dataElements.length) {
											for (int vinIndex = 3; vinIndex < vinByteCount + 3; vinIndex++){
												vinString = vinString + AdapterUtilities.ConvertHexAsciiToString(dataElements[vinIndex]);
											}
											currentVIN = vinString;
											gpsMessageData.setMessageVIN(currentVIN);		
											Log.i(LOG_TAG, "last-VIN: " + currentVIN);
											// A VIN whose length matches ends the pass; after the
											// first pass only engine hours are requested.
											break;
										}
									}
								}
							}
						}
					}					
				}
			}
		} catch (IOException e1) {
			// Any failure returns false, and the caller reconnects.
			e1.printStackTrace();
			returnValue = false;
		} catch (Exception e) {
			e.printStackTrace();
			returnValue = false;
		}
		return returnValue;
	}	
	
	/**
	 * Fetches stored engine hours for the ATSControl VIN from the GetVehicleEngineHours REST
	 * endpoint, keyed by partner ID, client ID and VIN. On success it saves EngineHours,
	 * LastEngineHours, the validated VIN and EngineHoursSet = 1 into ATSControl. It returns true
	 * only when that save completes; any earlier failure, including a thrown exception, returns
	 * false.
	 */
	private boolean getVehicleEngineHours() {
        ATSControlRecord atsControlRecord = new ATSControlRecord(dataBase);
        atsControlRecord.ReadRecord();
		String restEndPoint = "GetVehicleEngineHours";
		Context context = callingAdapter.ecmlinkMainActivity;
		String PartnerID = atsControlRecord.getPartnerID();
		String ClientID = atsControlRecord.getClientID();
		String VIN = atsControlRecord.getVIN();
		boolean isSuccess = false;

		ArrayList<String> parameterArrayList = new ArrayList<String>();

    	parameterArrayList.add(restEndPoint);
    	parameterArrayList.add(PartnerID);
    	parameterArrayList.add(ClientID);
    	parameterArrayList.add(VIN);
    	
    	String url = UploadUtilities.BuildRestURL(parameterArrayList);
		// One-slot list passed to HttpGetJSONString and processReturn; element 0 is later parsed
		// as the JSON reply.
		ArrayList<String> myJSONReturnList 	= new ArrayList<String>(Arrays.asList(""));

		try{
	    	String myReturn = UploadUtilities.HttpGetJSONString(context, url, myJSONReturnList);
			// A non-empty return string is treated as an error message and logged.
			if (!myReturn.equalsIgnoreCase("")){
				Log.e(LOG_TAG, myReturn);
				isSuccess = false;
			} else {
				if(UploadUtilities.processReturn(myReturn, myJSONReturnList)){
					// Element 0 is parsed as a JSON object whose EngineHours and LastEngineHours
					// values are strings holding numbers; a missing key or a bad number throws,
					// and the method returns false.
					JSONObject jsonObject1 = new JSONObject(myJSONReturnList.get(0));
					engineHours = Double.parseDouble(jsonObject1.getString("EngineHours"));
					lastEngineHours = Double.parseDouble(jsonObject1.getString("LastEngineHours"));
					// The VIN validation result becomes both vinResult and the VIN that the stored
					// hours belong to.
					vinResult = AdapterUtilities.performVINValidationReturnResult(vinResult, dataBase);
					engineHoursVehicleVIN = vinResult;
					ContentValues contentValues = new ContentValues();
					contentValues.put("EngineHours", engineHours);
					contentValues.put("LastEngineHours", lastEngineHours);
					contentValues.put("EngineHoursVIN", engineHoursVehicleVIN);
					contentValues.put("EngineHoursSet", 1);
					// A null where clause updates every ATSControl row.
					dataBase.update("ATSControl", contentValues, null, null);
					isSuccess = true;
				} else {
					isSuccess = false;
				}
			}
		} catch (Exception ex){
			ex.printStackTrace();
		}
		return isSuccess;
	}
	
	/**
	 * Runs every six minutes through EngineHoursTimerTask and adds 0.1 hour to the stored
	 * EngineHours, since six minutes is a tenth of an hour; ten ticks add 1.0. The sum is
	 * formatted with String.valueOf and written to the row where ATS = 'ATS'; a failed update is
	 * logged and skipped.
	 */
	private void updateEngineHours() {
        ATSControlRecord atsControlRecord = new ATSControlRecord(dataBase);
        atsControlRecord.ReadRecord();
		double newEngineHours = atsControlRecord.getEngineHours();
		newEngineHours = newEngineHours + .1; //one tenth of an hour
		
		String sql = "UPDATE ATSControl SET EngineHours" + SQLiteDBS.SqlString(" = ", String.valueOf(newEngineHours), " ")
						+ " WHERE ATS = 'ATS'";
		try {
			dataBase.execSQL(sql);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Processor for deviceInputFormat 11. It uses the same VIN/AT MM 80 alternation as
	 * ProcessMMCommandsA but does not decode F7 lines; engine hours are built from engine running
	 * time instead. After each "80" line it manages the six-minute engineHoursTimer from the
	 * engine power status and adds the running time to the stored total.
	 */
	private boolean ProcessMMCommandsDoug2(boolean useFutureBufferedReader){
		boolean returnValue = true;
		// Holds the last converted value from any field within this call.
		double dataDouble = 0;
		testIndex = 0;

		boolean readLoop = true;
		boolean dataRead = false;

		boolean vinReceived = false;
		// Engine running time in seconds from ProcessEngineHoursTime; set to 0 once the engine is
		// reported off.
		double timeDiff = 0;
		
		boolean mainLoop = true;

		try{
			BufferedReader r = new BufferedReader(new InputStreamReader(socketInStream));
			while (mainLoop){
				socketOutStream.write(("\n").getBytes());
				socketOutStream.flush();				
				
				String command = COMMAND_VIN;
				if (vinReceived || dataRead) {
					command = COMMAND_CONFIGURE_AS_ATMM80;
				}
				Log.i(LOG_TAG, "WritingLine: " + command);
				socketOutStream.write((command + "\r").getBytes());
				socketOutStream.flush();		
				lastWriteCommandUTC = SQLiteDBS.GetCurrentUTCdatetimeAsString();

				while (readLoop) {
					String lineData = "";
					if (useFutureBufferedReader) {
						FutureBufferedReader fr = new FutureBufferedReader(r);
						lineData = fr.readLine();
						Log.i(LOG_TAG, "FBR readLine: '" + lineData + "'");
					} else {
						lineData = r.readLine().trim();
						Log.i(LOG_TAG, "readLine: '" + lineData + "'");
					}
					lastLineReturnedUTC = SQLiteDBS.GetCurrentUTCdatetimeAsString();
					
					if (lineData == null) {
						Log.i(LOG_TAG, "NULL line returned");
						returnValue = false;
						readLoop = false;
						mainLoop = false;
						break;
					} else if (lineData.equalsIgnoreCase("NO DATA")) {
						continue;
					} else if (lineData.equalsIgnoreCase("STOP?")) {
						continue;
					} else if (lineData.length() > 4) {
						//data line
						String[] dataElements = lineData.toUpperCase().split(" ");
						if (dataElements.length > 1) {
							if (dataElements[0].equalsIgnoreCase("80")) {
								String dataString;
							
								if (dataElements[1].equalsIgnoreCase("BE")) {
									//engine rpm
									dataString = ExtractDataElementsReversed(dataElements, 2, 3);
									vehicleStatus.ConvertHexToDouble(dataString, CONVERT_ENGINE_RPM, 2, 0, 999999);
									if (vehicleStatus.isConvertedValueValid()) {
										dataDouble = vehicleStatus.getConvertedValue();
										lastEngineRPMUTC = lastLineReturnedUTC;
										vehicleStatus.setEnginePowerStatus_New(dataDouble);
										gpsMessageData.setMessageEngineRPM(dataDouble);
										Log.i(LOG_TAG, "last-EngineRPM: " + dataDouble + " " + lastLineReturnedUTC);										
									}
								} else if (dataElements[1].equalsIgnoreCase("54")) {
									//vehicle speed
									dataString = ExtractDataElementsReversed(dataElements, 2, 2);
									vehicleStatus.ConvertHexToDouble(dataString, CONVERT_VEHICLE_SPEED, 2, 0, 999999);
									if (vehicleStatus.isConvertedValueValid()) {
										dataDouble = vehicleStatus.getConvertedValue();
										lastVehicleSpeedUTC = lastLineReturnedUTC;
										vehicleStatus.setVehicleSpeed_New(dataDouble);
										gpsMessageData.setMessageVehicleSpeed(dataDouble);
										Log.i(LOG_TAG, "last-VehicleSpeed: " + dataDouble + " " + lastLineReturnedUTC);
									}
								} else if (dataElements[1].equalsIgnoreCase("F5")) {
									//odometer
									dataString = ExtractDataElementsReversed(dataElements, 3, 6);
									vehicleStatus.ConvertHexToDouble(dataString, CONVERT_ODOMETER_HIGH_RES, 2, 0, 999999);
									if (vehicleStatus.isConvertedValueValid()) {
										dataDouble = vehicleStatus.getConvertedValue();
										lastOdometerUTC = lastLineReturnedUTC;
										vehicleStatus.setPreviousMilesSinceReset(dataDouble);
										gpsMessageData.setMessageOdometer(dataDouble);
										Log.i(LOG_TAG, "last-Odometer: " + dataDouble + " " + lastLineReturnedUTC);
									}
								} else if (dataElements[1].equalsIgnoreCase("ED")) {										
									String vinString = "";
									if (dataElements.length >= 4) {
										int vinByteCount = Integer.valueOf(dataElements[2], 16);
										if (vinByteCount + 3 == dataElements.length) {
											for (int vinIndex = 3; vinIndex < vinByteCount + 3; vinIndex++){
												vinString = vinString + AdapterUtilities.ConvertHexAsciiToString(dataElements[vinIndex]);
											}
											currentVIN = vinString;
											vinReceived = true;
											gpsMessageData.setMessageVIN(currentVIN);		
											Log.i(LOG_TAG, "last-VIN: " + currentVIN);
											//VIN does not get rejected so update
											vinResult = currentVIN;
										}
									}
								}

								// Three cases by power status: off cancels the timer and zeroes
								// the time; on-to-off takes the final running time and cancels the
								// timer; on or off-to-on cancels the timer, recomputes the time
								// and creates a new timer.
								if (!vehicleStatus.getEnginePowerStatus().equalsIgnoreCase("on") && !vehicleStatus.getEnginePowerStatus().equalsIgnoreCase("off-to-on")) {
									if (vehicleStatus.getEnginePowerStatus().equalsIgnoreCase("off")) {
										Log.d(LOG_TAG, "Engine Hours timer delete");
										if (engineHoursTimer !=null){
											engineHoursTimer.cancel();
											engineHoursTimer = null;
										}
										timeDiff = 0;
									} else if (vehicleStatus.getEnginePowerStatus().equalsIgnoreCase("on-to-off")) {
										timeDiff = AdapterUtilities.ProcessEngineHoursTime(vehicleStatus);
										this.WriteLogCat("Start Engine Hours timeDiff:" + timeDiff);
										Log.d(LOG_TAG, "Engine Hours timer delete");
										if (engineHoursTimer !=null){
											engineHoursTimer.cancel();
											engineHoursTimer = null;
										}
									}
								} else {
									Log.d(LOG_TAG, "Engine Hours timer delete");
									if (engineHoursTimer !=null){
										engineHoursTimer.cancel();
										engineHoursTimer = null;
									}
									timeDiff = AdapterUtilities.ProcessEngineHoursTime(vehicleStatus);
									this.WriteLogCat("Start Engine Hours timeDiff:" + timeDiff);
									// The timer was just canceled and nulled, so a new six-minute
									// timer is created for every "80" line handled while the
									// engine runs, and EngineHoursTimerTask fires only when six
									// minutes pass without such a line.
									if (engineHoursTimer ==null){					
										Log.d(LOG_TAG, "Engine Hours timer create");
										engineHoursTimer = new Timer();
							            // 6*60*1000 = 360000 ms for both the first delay and the
							            // period.
							            engineHoursTimer.scheduleAtFixedRate(new EngineHoursTimerTask(), 6*60*1000, 6*60*1000);  //six minutes
									}
								}
								
								try{
									ATSControlRecord atsControlRecord = new ATSControlRecord(dataBase);
									atsControlRecord.ReadRecord();
									engineHoursVehicleVIN = atsControlRecord.getEngineHoursVIN();
									engineHoursSet = atsControlRecord.getEngineHoursSet();
				                    double engineSeconds = timeDiff;
				    				// Seconds to hours: 5400 seconds gives 1.5.
				    				readEngineHours = engineSeconds / 3600;
				    				// The stored totals are fetched again when the VIN changed or
				    				// they were never set; if the fetch fails the record is read
				    				// again. engineHoursSet becomes 1 locally either way.
				    				if (!(vinResult.equalsIgnoreCase(engineHoursVehicleVIN))||(engineHoursSet == 0)){		  				
				    					if (!getVehicleEngineHours()){
				    						atsControlRecord.ReadRecord();
				    					}; //resets engineHours, lastEngineHours and engineHoursVIN, engineHoursSet
				    					engineHoursSet = 1;
				    				}
				                    // The totals come from the ATSControl record object read at
				                    // the top of this block.
				                    lastEngineHours = atsControlRecord.getLastEngineHours();
				                    engineHours = atsControlRecord.getEngineHours();

				                    int compareEngineHours;
				                    compareEngineHours = Double.compare(readEngineHours, lastEngineHours);
				                    // A reading above the last one adds only the growth: total
				                    // 100, last 1.0 and read 1.5 give total 100.5 and last 1.5.
				                    if (compareEngineHours > 0) { // readEngineHours is greater than lastEngineHours
				                    	double diffEngineHours = readEngineHours - lastEngineHours;
				                    	this.WriteLogCat("diffEngineHours: " + diffEngineHours);
				                    	engineHours = engineHours + diffEngineHours;
				                    	lastEngineHours = readEngineHours;
				                    } else if (compareEngineHours < 0) { //readEngineHours is less than lastEngineHours
				                    	// A reading below the last one is added whole: last 1.5
				                    	// and read 0.25 add 0.25 to the total and set last to
				                    	// 0.25.
				                    	engineHours = engineHours + readEngineHours;
				                    	lastEngineHours = readEngineHours;
				                    } else {
				                    	// Equal readings leave the total unchanged.
				                    	Log.i(LOG_TAG, "Zero Engine Hours Read:" );
				                    }
				                    this.WriteLogCat("Engine Seconds: " + engineSeconds);
				                    this.WriteLogCat("Engine Hours: " + engineHours);
				                    this.WriteLogCat("Last Engine Hours: " + lastEngineHours);
				                    this.WriteLogCat("Engine Hours Set: " + engineHoursSet);
				                    this.WriteLogCat("Engine Hours VIN: " + engineHoursVehicleVIN);
								} catch (NumberFormatException e){
									e.printStackTrace();
				                    double previousEngineSeconds = (vehicleStatus.getPreviousEngineHours()*3600);
								} catch (Exception e) {
									e.printStackTrace();
				                    // On any other failure the total falls back to vehicleStatus's
				                    // previous engine hours.
				                    engineHours = vehicleStatus.getPreviousEngineHours();
								}
			                    vehicleStatus.setPreviousEngineHours(dataDouble);
								// The message carries the computed total, the last reading and the
								// set flag, not a value decoded from the device.
								gpsMessageData.setMessageEngineHours(engineHours);
								gpsMessageData.setMessageLastEngineHours(lastEngineHours);
								gpsMessageData.setMessageEngineHoursSet(engineHoursSet);				
							}
						}
					}
				
					// Same dataRead alternation as in ProcessMMCommandsA.
					if (vinReceived) {
						if (!dataRead) {
							dataRead = true;	
							break;
						}
					} else {
						if (dataRead) {
							dataRead = false;
							break;
						} else {
							dataRead = true;
							break;
						}
					}
				}
			}
		} catch (IOException e1) {
			e1.printStackTrace();
			returnValue = false;
		} catch (Exception e) {
			e.printStackTrace();
			returnValue = false;
		}
		return returnValue;
	}	

	/**
	 * Processor for deviceInputFormat 10. It works like ProcessMMCommandsA, but whenever a decoded
	 * "80" line carries no valid engine hours it breaks and switches the next command between AT
	 * MM 80 and the engine-hours request, so engine hours are requested directly between monitor
	 * runs. One BufferedReader serves the whole call.
	 */
	private boolean ProcessMMCommandsDoug(boolean useFutureBufferedReader){
		boolean returnValue = true;
		testIndex = 0;

		String command = "";
		boolean readLoop = true;
		boolean dataRead = false;

		boolean vinReceived = false;
		// When true, the next pass sends the command chosen at the last break instead of applying
		// the VIN/AT MM 80 rule.
		boolean engineHoursOverride = false;
		
		boolean mainLoop = true;

		try{
			BufferedReader r = new BufferedReader(new InputStreamReader(socketInStream));
			while (mainLoop){
				socketOutStream.write(("\n").getBytes());
				socketOutStream.flush();				
				
				//keep the command chosen after the last response when overridden
				if (!engineHoursOverride) {
					if (vinReceived || dataRead) {
						command = COMMAND_CONFIGURE_AS_ATMM80;
					} else {
						command = COMMAND_VIN;
					}
				}
				// The override lasts for one pass only.
				engineHoursOverride = false;
				
				Log.i(LOG_TAG, "WritingLine: " + command);
				socketOutStream.write((command + "\r").getBytes());
				socketOutStream.flush();		
				lastWriteCommandUTC = SQLiteDBS.GetCurrentUTCdatetimeAsString();

				while (readLoop) {
					String lineData = "";
					if (useFutureBufferedReader) {
						FutureBufferedReader fr = new FutureBufferedReader(r);
						lineData = fr.readLine();
						Log.i(LOG_TAG, "FBR readLine: '" + lineData + "'");
					} else {
						lineData = r.readLine().trim();
						Log.i(LOG_TAG, "readLine: '" + lineData + "'");
					}
					lastLineReturnedUTC = SQLiteDBS.GetCurrentUTCdatetimeAsString();
					
					// Reset for each line; set only by a valid F7 value.
					boolean engineHoursReturned = false;
					if (lineData == null) {
						Log.i(LOG_TAG, "NULL line returned");
						returnValue = false;
						readLoop = false;
						mainLoop = false;
						break;
					} else if (lineData.equalsIgnoreCase("NO DATA")) {
						continue;
					} else if (lineData.equalsIgnoreCase("STOP?")) {
						continue;
					} else if (lineData.length() > 4) {
						//data line
						String[] dataElements = lineData.toUpperCase().split(" ");
						if (dataElements.length > 1) {
							if (dataElements[0].equalsIgnoreCase("80")) {
								String dataString;
								double dataDouble;
							
								if (dataElements[1].equalsIgnoreCase("BE")) {
									//engine rpm
									dataString = ExtractDataElementsReversed(dataElements, 2, 3);
									vehicleStatus.ConvertHexToDouble(dataString, CONVERT_ENGINE_RPM, 2, 0, 999999);
									if (vehicleStatus.isConvertedValueValid()) {
										dataDouble = vehicleStatus.getConvertedValue();
										lastEngineRPMUTC = lastLineReturnedUTC;
										vehicleStatus.setEnginePowerStatus_New(dataDouble);
										gpsMessageData.setMessageEngineRPM(dataDouble);
										Log.i(LOG_TAG, "last-EngineRPM: " + dataDouble + " " + lastLineReturnedUTC);										
									}
								} else if (dataElements[1].equalsIgnoreCase("54")) {
									//vehicle speed
									dataString = ExtractDataElementsReversed(dataElements, 2, 2);
									vehicleStatus.ConvertHexToDouble(dataString, CONVERT_VEHICLE_SPEED, 2, 0, 999999);
									if (vehicleStatus.isConvertedValueValid()) {
										dataDouble = vehicleStatus.getConvertedValue();
										lastVehicleSpeedUTC = lastLineReturnedUTC;
										vehicleStatus.setVehicleSpeed_New(dataDouble);
										gpsMessageData.setMessageVehicleSpeed(dataDouble);
										Log.i(LOG_TAG, "last-VehicleSpeed: " + dataDouble + " " + lastLineReturnedUTC);
									}
								} else if (dataElements[1].equalsIgnoreCase("F5")) {
									//odometer
									dataString = ExtractDataElementsReversed(dataElements, 3, 6);
									vehicleStatus.ConvertHexToDouble(dataString, CONVERT_ODOMETER_HIGH_RES, 2, 0, 999999);
									if (vehicleStatus.isConvertedValueValid()) {
										dataDouble = vehicleStatus.getConvertedValue();
										lastOdometerUTC = lastLineReturnedUTC;
										vehicleStatus.setPreviousMilesSinceReset(dataDouble);
										gpsMessageData.setMessageOdometer(dataDouble);
										Log.i(LOG_TAG, "last-Odometer: " + dataDouble + " " + lastLineReturnedUTC);
									}
								} else if (dataElements[1].equalsIgnoreCase("F7")) {
									//engine hours
									dataString = ExtractDataElementsReversed(dataElements, 3, 6);
									vehicleStatus.ConvertHexToDouble(dataString, CONVERT_ENGINE_HOURS, 2, 0, 999999);
									if (vehicleStatus.isConvertedValueValid()) {
										dataDouble = vehicleStatus.getConvertedValue();
										lastEngineHoursUTC = lastLineReturnedUTC;
										vehicleStatus.setPreviousEngineHours(dataDouble);
										gpsMessageData.setMessageEngineHours(dataDouble);
										Log.i(LOG_TAG, "last-EngineHours: " + dataDouble + " " + lastLineReturnedUTC);
										engineHoursReturned = true;
									}
								} else if (dataElements[1].equalsIgnoreCase("ED")) {										
									String vinString = "";
									if (dataElements.length >= 4) {
										int vinByteCount = Integer.valueOf(dataElements[2], 16);
										if (vinByteCount + 3 == dataElements.length) {
											for (int vinIndex = 3; vinIndex < vinByteCount + 3; vinIndex++){
												vinString = vinString + AdapterUtilities.ConvertHexAsciiToString(dataElements[vinIndex]);
											}
											currentVIN = vinString;
											vinReceived = true;
											gpsMessageData.setMessageVIN(currentVIN);		
											Log.i(LOG_TAG, "last-VIN: " + currentVIN);
										}
									}
								}
								// Example: the VIN request gets an RPM line, so AT MM 80 goes out
								// next; another line without hours then makes the next command the
								// engine-hours request, and its valid F7 reply clears the override
								// and hands control to the dataRead rule below.
								if (!engineHoursReturned) {
									engineHoursOverride = true;
									if (command.equals(COMMAND_CONFIGURE_AS_ATMM80)) {
										command = COMMAND_ENGINE_HOURS;
										Log.i(LOG_TAG, "Setting Engine Hours only command.");
									} else {
										command = COMMAND_CONFIGURE_AS_ATMM80;
										Log.i(LOG_TAG, "Setting command to ATMM80.");
									}
									break;									
								} else {
									engineHoursOverride = false;
								}								
							}
						}
					}					
					
					// Same dataRead alternation as in ProcessMMCommandsA.
					if (vinReceived) {
						if (!dataRead) {
							dataRead = true;	
							break;
						}
					} else {
						if (dataRead) {
							dataRead = false;
							break;
						} else {
							dataRead = true;
							break;
						}
					}
					
				}
			}
		} catch (IOException e1) {
			e1.printStackTrace();
			returnValue = false;
		} catch (Exception e) {
			e.printStackTrace();
			returnValue = false;
		}
		return returnValue;
	}	

	/**
	 * Chained monitor processor. It starts with the VIN request; an ED reply switches to AT MM 80,
	 * which is written without reading and followed at once by the RPM request. Each valid value
	 * then picks the next request, RPM to speed to odometer to engine hours. It returns false on
	 * any failure.
	 */
	private boolean ProcessMMCommandsC(){
		boolean returnValue = true;
		testIndex = 0;

		boolean readLoop = true;
		boolean dataRead = false;

		boolean vinReceived = false;
		
		boolean mainLoop = true;

		try{
			BufferedReader r = new BufferedReader(new InputStreamReader(socketInStream));
			boolean sendLeadingNewline = true;
			String command = COMMAND_VIN;
			while (mainLoop){
				// sendLeadingNewline stays true, so a newline precedes every command write.
				if (sendLeadingNewline) {
					Log.i(LOG_TAG, "WritingLine: " + "newline");
					socketOutStream.write(("\n").getBytes());
					socketOutStream.flush();
					sendLeadingNewline = true;
				}
				
				Log.i(LOG_TAG, "WritingLine: " + command);
				socketOutStream.write((command + "\r").getBytes());
				socketOutStream.flush();		
				lastWriteCommandUTC = SQLiteDBS.GetCurrentUTCdatetimeAsString();

				// No reply is read for AT MM 80: the command becomes the RPM request and the loop
				// writes again.
				if (command.equalsIgnoreCase(COMMAND_CONFIGURE_AS_ATMM80)) {
					command = COMMAND_ENGINE_RPM;
					continue; //send the next command without reading
				}

				while (readLoop) {
					// At end of stream trim throws, and the catch returns false.
					String lineData = r.readLine().trim();
					Log.i(LOG_TAG, "readLine: '" + lineData + "'");
					lastLineReturnedUTC = SQLiteDBS.GetCurrentUTCdatetimeAsString();
					
					if (lineData == null) {
						
					} else if (lineData.equalsIgnoreCase("NO DATA")) {
						continue;
					} else if (lineData.length() > 4) {
						//data line
						String[] dataElements = lineData.toUpperCase().split(" ");
						if (dataElements.length > 1) {
							if (dataElements[0].equalsIgnoreCase("80")) {
								String dataString;
								double dataDouble;
							
								if (dataElements[1].equalsIgnoreCase("BE")) {
									//engine rpm
									dataString = ExtractDataElementsReversed(dataElements, 2, 3);
									vehicleStatus.ConvertHexToDouble(dataString, CONVERT_ENGINE_RPM, 2, 0, 999999);
									if (vehicleStatus.isConvertedValueValid()) {
										dataDouble = vehicleStatus.getConvertedValue();
										lastEngineRPMUTC = lastLineReturnedUTC;
										vehicleStatus.setEnginePowerStatus_New(dataDouble);
										gpsMessageData.setMessageEngineRPM(dataDouble);
										Log.i(LOG_TAG, "last-EngineRPM: " + dataDouble + " " + lastLineReturnedUTC);										
										command = COMMAND_VEHICLE_SPEED;
										break;
									}
								} else if (dataElements[1].equalsIgnoreCase("54")) {
									//vehicle speed
									dataString = ExtractDataElementsReversed(dataElements, 2, 2);
									vehicleStatus.ConvertHexToDouble(dataString, CONVERT_VEHICLE_SPEED, 2, 0, 999999);
									if (vehicleStatus.isConvertedValueValid()) {
										dataDouble = vehicleStatus.getConvertedValue();
										lastVehicleSpeedUTC = lastLineReturnedUTC;
										vehicleStatus.setVehicleSpeed_New(dataDouble);
										gpsMessageData.setMessageVehicleSpeed(dataDouble);
										Log.i(LOG_TAG, "last-VehicleSpeed: " + dataDouble + " " + lastLineReturnedUTC);
										command = COMMAND_ODOMETER_HIGH_RES;
										break;
									}
								} else if (dataElements[1].equalsIgnoreCase("F5")) {
									//odometer
									Log.i(LOG_TAG, "last-Odometer");
									dataString = ExtractDataElementsReversed(dataElements, 3, 6);
									vehicleStatus.ConvertHexToDouble(dataString, CONVERT_ODOMETER_HIGH_RES, 2, 0, 999999);
									if (vehicleStatus.isConvertedValueValid()) {
										dataDouble = vehicleStatus.getConvertedValue();
										lastOdometerUTC = lastLineReturnedUTC;
										vehicleStatus.setPreviousMilesSinceReset(dataDouble);
										gpsMessageData.setMessageOdometer(dataDouble);
										Log.i(LOG_TAG, "last-Odometer: " + dataDouble + " " + lastLineReturnedUTC);
										command = COMMAND_ENGINE_HOURS;
										break;
									}
								} else if (dataElements[1].equalsIgnoreCase("F7")) {
									//engine hours
									dataString = ExtractDataElementsReversed(dataElements, 3, 6);
									// A valid engine-hours value leaves the command unchanged; the
									// dataRead block below then decides whether to break.
									vehicleStatus.ConvertHexToDouble(dataString, CONVERT_ENGINE_HOURS, 2, 0, 999999);
									if (vehicleStatus.isConvertedValueValid()) {
										dataDouble = vehicleStatus.getConvertedValue();
										lastEngineHoursUTC = lastLineReturnedUTC;
										vehicleStatus.setPreviousEngineHours(dataDouble);
										gpsMessageData.setMessageEngineHours(dataDouble);
										Log.i(LOG_TAG, "last-EngineHours: " + dataDouble + " " + lastLineReturnedUTC);
									}
								} else if (dataElements[1].equalsIgnoreCase("ED")) {										
									String vinString = "";
									if (dataElements.length >= 4) {
										int vinByteCount = Integer.valueOf(dataElements[2], 16);
										if (vinByteCount + 3 == dataElements.length) {
											for (int vinIndex = 3; vinIndex < vinByteCount + 3; vinIndex++){
												vinString = vinString + AdapterUtilities.ConvertHexAsciiToString(dataElements[vinIndex]);
											}
											currentVIN = vinString;
											vinReceived = true;
											gpsMessageData.setMessageVIN(currentVIN);		
											Log.i(LOG_TAG, "last-VIN: " + currentVIN);
										}
										// Set whenever the ED line has four or more fields, even
										// if the VIN length does not match.
										command = COMMAND_CONFIGURE_AS_ATMM80;
										break;
									}
								}
							}
						}
					}					
					
					// Same dataRead alternation as in ProcessMMCommandsA; when it breaks, the
					// command chosen above is sent.
					if (vinReceived) {
						if (!dataRead) {
							dataRead = true;	
							break;
						}
					} else {
						if (dataRead) {
							dataRead = false;
							break;
						} else {
							dataRead = true;
							break;
						}
					}
				}
			}
		} catch (IOException e1) {
			e1.printStackTrace();
			returnValue = false;
		} catch (Exception e) {
			e.printStackTrace();
			returnValue = false;
		}
		return returnValue;
	}

     /**
      * Processor for deviceInputFormat 0. It walks commandArray2 once, sending each command that
      * applies, reading its echo and reply lines, converting data bytes through SetBeanData, then
      * writing a newline and waiting for STOPPED. A command ends after 20 lines, on NO DATA,
      * STOP?, OK or ERROR, or when a helper reports that an echo, line or STOPPED came too late.
      * returnValue is never set true, so each pass returns false and the caller reconnects.
      */
     private boolean ProcessAllCommands(){
 		boolean returnValue = false;   
 		String[] elements = null;

        testIndex = 0;
        try {
        	
        	// Newline written before the first command; a write failure returns false at once.
        	socketOutStream.write(("\n").getBytes());
			socketOutStream.flush();		
		} catch (IOException e) {
			e.printStackTrace();
			return returnValue;
		}
        
    	// One BufferedReader for the whole pass; each line is read through a new
    	// FutureBufferedReader wrapped around it.
    	BufferedReader r = new BufferedReader(new InputStreamReader(socketInStream));
    	
    	// Reset for each pass, so low-res odometer is tried only after this pass's high-res reply
    	// said NO DATA.
    	tryOdometerLowRes = false;
     	for (String command : commandArray2) {
    		
            // Per-command state is reset so messages and flags from the previous command do not
            // carry into this one.
            VINValueorErrorMessage = "";
            VINValueSetToATSControl = "";
			previousLineIsNoData = false;
			try {
				// Half-second gap before each command.
				Thread.sleep(500);
				int lineCount = 0;
				boolean sentStopped = false;
				boolean commandFound = false;
				boolean commandIsVIN = false;
				boolean vinProcessLines = false;
				
				lineIsValidAfterConversion = false;
				boolean sendCommand = true;
				
                // The VIN request is sent only while readVIN is set; the J1939 configure commands
                // and the 500k command are skipped once their flags show they were accepted on
                // this connection.
                if (command.equalsIgnoreCase(COMMAND_VIN)){
                	commandIsVIN = true;
                	if (readVIN){
                		sendCommand = true;
                		vinProcessLines = true;
                	} else {
                		sendCommand = false;
                	}
                } else if (command.equalsIgnoreCase(COMMAND_CONFIGURE_AS_J1939_A) && configureCommandFound){
                	sendCommand = false;
                } else if (command.equalsIgnoreCase(COMMAND_CONFIGURE_AS_J1939_B) && configureCommandFound){
                	sendCommand = false;
                } else if (command.equalsIgnoreCase(COMMAND_CONFIGURE_AS_500K) && configureCommandFound500k){
                	sendCommand  = false;
                }

                if (!sendCommand) continue;
                
				boolean writeCommand = true;
				if (command.equalsIgnoreCase(COMMAND_ODOMETER_LOW_RES)){
					if (!tryOdometerLowRes) {
						writeCommand = false;
					} 
				} 

				if (writeCommand) {
	                	Log.i(LOG_TAG, "Writing command..." + command);
	                	Log.i(LOG_TAG, "WritingLine: " + command);
	                	// Commands end with a carriage return; the write time starts the echo
	                	// window tested by CheckedForEcho.
	                	socketOutStream.write((command + "\r").getBytes());
	                	socketOutStream.flush();		
	        			lastWriteCommandUTC = SQLiteDBS.GetCurrentUTCdatetimeAsString();
				} else {
					Log.i(LOG_TAG, "Bypassing command..." + command);
					continue;
				}
                
				Log.i(LOG_TAG, "Processing..." + command);
                    
				String line = "";
				try {
					boolean doLoop = true;
					String currentDateTimeUTC = SQLiteDBS.GetCurrentUTCdatetimeAsString();
					String processTimeAdjust = SQLiteDBS.GetCurrentUTCdatetimeAsString();
					while (doLoop) {
						// A new FutureBufferedReader wraps the shared reader for every line.
						FutureBufferedReader fr = new FutureBufferedReader(r);
						line = fr.readLine();
						Log.i(LOG_TAG, "r.readLine: '" + line + "'");
						// STOP? or NO DATA ends this command. These tests come before the null
						// test, so a null line throws here and the outer catch ends the pass.
						if (line.equalsIgnoreCase("STOP?")){
							break;
						}
						if (line.equalsIgnoreCase("NO DATA")){
							break;
						}
						if (line == null){
							Log.i(LOG_TAG, "NULL read!!!");
							doLoop = false;
							continue;
						} else if (line.indexOf("ERROR") > 0) {
							// ERROR found after the first character (indexOf > 0) switches
							// commandArray to the 500k setup list if it is still list A, clears
							// configureCommandFound and moves to the next command.
							Log.i(LOG_TAG, "CAN ERROR/ERROR returned, must try 500k.");
							if (commandArray.equals(commandArray_A)){
								commandArray = commandArray_B_Setup;
								Log.i(LOG_TAG, "Setting commandArray with 500k values.");
							} 
							configureCommandFound = false;
							break;
						} else {
							line = line.trim();
						}
						// Counts lines that got past the early exits; at 20 the command is
						// abandoned.
						lineCount++;
						Log.i(LOG_TAG, "****lineCount=" + lineCount + "****,line='" + line + "' length=" + String.valueOf(line.length()) +", previousLineIsNoData=" + previousLineIsNoData);
						// An empty line ends the command only right after a line that SetBeanData
						// turned into NO DATA; any non-empty line clears that mark.
						if (line.equalsIgnoreCase("")) {
							if (previousLineIsNoData){
								Log.i(LOG_TAG, "previousLineIsNoData...break issued.");
								break;
							}
						} else { 
							previousLineIsNoData = false;
						}
						// CheckedForLineReturned just below decides from this time whether the
						// line came in time.
						lastLineReturnedUTC = SQLiteDBS.GetCurrentUTCdatetimeAsString();
						if (lineCount >= 20) {
							Log.i(LOG_TAG, "lineCount >= 20, continuing with next command...");
							break;
						}
						//check that a line was returned in time
						if(AdapterUtilities.CheckedForLineReturned(lastLineReturnedUTC)) {
							Log.i(LOG_TAG, "Returned line not received, continuing with next command...");
							break;
						} else { 
							Log.i(LOG_TAG, "Returned line Received in time...");
						}
						// For "at st 02", lines are skipped until its echo appears, and the
						// command then counts as found for the rest of the connection.
						if (command.contains("at st 02")) {
							if (!configureCommandFound) {
								if (line.toUpperCase().contains(command.toUpperCase())) {
									Log.i(LOG_TAG, "Received configureCommandFound Echo..." + line);
									configureCommandFound = true;
								}
								continue;
							}
						} else {
							// For other commands, lines are skipped while the echo window is open
							// until the echo is seen. If the window closes first, a VIN request
							// carries on as if NO DATA came back and any other command is
							// abandoned.
							if (!commandFound) {
								if(AdapterUtilities.CheckedForEcho(lastWriteCommandUTC)) {
									if (line.toUpperCase().contains(command.toUpperCase())) {
										Log.i(LOG_TAG, "Received command Echo..." + line);
										commandFound = true;
									}
									continue;
								} else {
									if (commandIsVIN) {
										Log.i(LOG_TAG, "Never received VIN command Echo, setting to 'NO DATA' and processing...");
										line = "NO DATA";
									} else {
										Log.i(LOG_TAG, "Never received Non-VIN command Echo, continuing with next command...");										
										break;
									}
								} 
							}
						}
						
						boolean processNormal = true;

						// Every path in the VIN branch ends in break or continue, so VIN lines
						// never reach the data handling below.
						if (commandIsVIN) {
							if (readVIN) {
                                // No VIN from the device: ATSControl's ECM vehicle ID number is
                                // used when non-empty, otherwise its VIN; it is stored without hex
                                // conversion and the stop newline is written.
                                if (line.equalsIgnoreCase("NO DATA")){
                                	ATSControlRecord atsControlRecord = new ATSControlRecord(dataBase);
                                	atsControlRecord.ReadRecord();
                                	//no VIN from the device, use the one stored in ATSControl
                                    String useVIN = "";
                            		if ( atsControlRecord.getECMVehicleIDNumber().length() == 0){
                            			useVIN = atsControlRecord.getVIN();
                                        VINValueSetToATSControl = "atsControlRecord.getVIN()";
                            		} else {
                            			useVIN = atsControlRecord.getECMVehicleIDNumber();
                            			VINValueSetToATSControl = "atsControlRecord.getECMVehicleIDNumber()";;
                            		}

									Log.i(LOG_TAG, "Setting VIN Bean data(NO DATA)...");
        							VINValueSetToATSControl = "'NO DATA' returned. Set from:" + VINValueSetToATSControl;                                		
                                    line = SetBeanData(gpsMessageData, useVIN, command, false);
                                    
                            		socketOutStream.write(("\n").getBytes());
                    				socketOutStream.flush();		
                    				lastStoppedSentUTC = SQLiteDBS.GetCurrentUTCdatetimeAsString();
                            		Log.i(LOG_TAG, "VIN STOP Command SENT(NO DATA)...");
									// SetBeanData cleared readVIN; setting it again makes the next
									// pass request the VIN again.
									readVIN = true;
									break;
                                }
								if (vinProcessLines) {
									//process non-empty lines into the VIN value
									if (!line.trim().equalsIgnoreCase("")) {
										String vinNumberString = line;
										// Data bytes start after the first 9 characters of the
										// reply line.
										vinNumberString = line.substring(9);
										// validateVINString counts the decoded VIN characters; a
										// 17-character VIN spans 17*3-1 = 50 characters ("XX " per
										// byte without the last space), which is the length kept.
										int vinByteCount = validateVINString(vinNumberString.substring(0, vinNumberString.length()));
										int vinLength = (vinByteCount*3)-1;
										vinNumberString = vinNumberString.substring(0,vinLength);

										// A valid VIN is decoded and stored, a stop newline is
										// written and later lines go to the STOPPED wait below; an
										// invalid line is skipped and the next one read.
										if (ValidateLine(vinNumberString, command, elements, vinByteCount)) {
											Log.i(LOG_TAG, "Setting VIN Bean data...");
	                                        line = SetBeanData(gpsMessageData, vinNumberString, command, true);
										
	                                        socketOutStream.write(("\n").getBytes());
											socketOutStream.flush();		
											lastStoppedSentUTC = SQLiteDBS.GetCurrentUTCdatetimeAsString();
											Log.i(LOG_TAG, "VIN STOP Command SENT...");
											vinProcessLines = false;
										}
									} else {
										// An empty line ends the VIN command.
										break;
									}
									continue;
								}
								// After the VIN, lines are skipped until one containing STOPPED
								// while the helper still allows waiting; otherwise the command is
								// abandoned.
								if(AdapterUtilities.CheckedForStopped(lastStoppedSentUTC)) {
									if (line.toUpperCase().contains("STOPPED")) {
										Log.i(LOG_TAG, "VIN Stopped Received...");
										break;
									} else {
										continue;
									}
								} else {
									Log.i(LOG_TAG, "VIN Stopped not received, continuing with next command...");
									break;
								}
							} else {
								break;
							}
						}  
						
						// Any line containing OK ends the command; configuration replies end here.
						if (line.toUpperCase().contains("OK")) {
							Log.i(LOG_TAG, "Configure response OK Received...");
							break;
						}
						
						// After a stop newline, a STOPPED line within the allowed wait ends the
						// command and clears sentBeanData, and a run-out wait abandons the
						// command; any other line falls through to the validation below.
						if (sentStopped) {
							//WAIT FOR STOPPED
							if(AdapterUtilities.CheckedForStopped(lastStoppedSentUTC)) {
								if (line.toUpperCase().contains("STOPPED")) {
									Log.i(LOG_TAG, "Stopped Received...");
									sentBeanData = false;
									break;
								}
							}else {
								Log.i(LOG_TAG, "Stopped not received, continuing with next command...");
								break;
							}
						} else {
							if (command.equalsIgnoreCase(COMMAND_ODOMETER_HIGH_RES)) {
				                // A high-res odometer NO DATA turns on the low-res try and ends
				                // this command.
				                if (line.toUpperCase().startsWith(DATA_RECEIVED_EQUALS_NO_DATA)) {
				                	tryOdometerLowRes = true;
				                	Log.i(LOG_TAG, "COMMAND_ODOMETER_HIGH_RES High Res STOP Command SENT...");
				                	break;
				                } else {
				                	tryOdometerLowRes = false;
				                	// Four data bytes: skip 9 characters and keep 11 ("XX XX XX
				                	// XX"). For "01 02 03 04 05 06 07 08" this gives "04 05 06
				                	// 07"; a shorter line throws StringIndexOutOfBoundsException
				                	// and the outer catch ends the pass.
				                	line = line.substring(9);
				    			    line = line.substring(0,11);
				    			    processNormal = true;
				                }
							} else if (command.equalsIgnoreCase(COMMAND_ODOMETER_LOW_RES)) {
								if (tryOdometerLowRes) {
									line = line.substring(9);
									line = line.substring(0,11);
				    			    processNormal = true;
								}
							} else if (command.contains(COMMAND_ENGINE_HOURS)) {
								// Engine hours use the same four-byte window as the odometer.
								line = line.substring(9);
								line = line.substring(0,11);
			    			    processNormal = true;
							} else if (command.contains(COMMAND_VEHICLE_SPEED)) {
								// Speed: skip 6 characters and keep one byte; the sample line
								// above gives "03".
								line = line.substring(6);
								line = line.substring(0,2);
			    			    processNormal = true;
							} else if (command.contains(COMMAND_ENGINE_RPM)) {
								// RPM: skip 6 characters and keep 5, two bytes; the sample line
								// gives "03 04".
								line = line.substring(6);
								line = line.substring(0,5);
			    			    processNormal = true;
							} else if (command.contains(COMMAND_ODOMETER_HIGH_RES)) {
			    				line = line.substring(9);
			    			    line = line.substring(0,11);
			    			    processNormal = true;
							} else if (command.contains(COMMAND_ODOMETER_LOW_RES)) {
			    				line = line.substring(9);
			    			    line = line.substring(0,11);
			    			    processNormal = true;
							} else {
								processNormal = true;
							}
						}
							
						if (processNormal) {
							// The timestamp is set before validation, so a line that fails the hex
							// check below still refreshes its value's time unless it is NO DATA.
							setDatesForValues(line, command);
							// The byte count comes from the line itself, so ValidateLineData's
							// count test matches any non-empty line and its hex test decides.
							int numOfBytes = NumberOfBytes(line);
							boolean isValid = ValidateLine(line, command, elements, numOfBytes);
							Log.i(LOG_TAG, "IsValid=" + String.valueOf(isValid));
							if (isValid) {
								// Only the first valid line of a command is converted; after a
								// conversion later lines skip SetBeanData until the next command.
								if (!lineIsValidAfterConversion) {
									Log.i(LOG_TAG, "Setting Bean data...");
                                    line = SetBeanData(gpsMessageData, line, command, true);
	                            }
	                            // SetBeanData returns NO DATA for a speed of FF; the mark lets the
	                            // following empty line end the command.
	                            if (line.equalsIgnoreCase("NO DATA")){
	                            	previousLineIsNoData = true;
	                            	Log.i(LOG_TAG, "Line is NO DATA CONTINUE...");
	                            	continue;
	                            } else if (lineIsValidAfterConversion) {
									// After a conversion a newline is written as the stop request;
									// its time starts the STOPPED wait, and later lines go through
									// the sentStopped branch.
									socketOutStream.write(("\n").getBytes());
									socketOutStream.flush();		
									lastStoppedSentUTC = SQLiteDBS.GetCurrentUTCdatetimeAsString();
	                        		Log.i(LOG_TAG, "STOP Command SENT...");
	                        		sentStopped = true;
								}
	                            continue;
							} else {
								//invalid data read again
								Log.i(LOG_TAG, "Go read next line...");
							}
						}
					}
					// Leaving the line loop moves on to the next command.
					continue;
				} catch (IOException e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Reached only after an exception, and it ends the whole pass.
			break;
		}
		return returnValue;
	}
	
	/**
	 * Returns how many 2-character hex codes, taken every 3 characters, decode to a letter or
	 * digit; every match counts, not only a leading run, so a 17-character VIN written as "XX XX
	 * ... XX" gives 17. newVINString is only logged.
	 */
	private int validateVINString(String vinString) {
		int returnValue = 0;

		String tempA = "";
		String temVin = vinString;
		String newVINString = "";
		Log.i(LOG_TAG, "vinString=" + vinString);
		
		for (int charIndex = 0; charIndex < temVin.length(); charIndex+=3){
			// Reads the two characters at each byte start; if the last byte is cut short,
			// substring throws StringIndexOutOfBoundsException to the caller.
			tempA = AdapterUtilities.ConvertHexAsciiToString(temVin.substring(charIndex, charIndex+2));
			if (CheckVINCharacter(vinAlphaNumericCharacters, tempA) >= 0) {
				returnValue++;
				newVINString = vinString.substring(0,returnValue);
				continue;
			}
		}
		Log.i(LOG_TAG, "newVINString=" + newVINString);
		Log.i(LOG_TAG, "returnValue=" + returnValue);
		return returnValue;		
	}
	
	/**
	 * Concatenates the fields from endIndex down to startIndex, turning low-byte-first bytes into
	 * one hex string: ["0A","0B","0C","0D"] with 0..3 gives "0D0C0B0A". An index past the array
	 * end throws.
	 */
	private String ExtractDataElementsReversed(String[] elements, int startIndex, int endIndex){
		String returnValue = "";
		for (int i = endIndex; i >= startIndex; i--){
			returnValue = returnValue + elements[i];
		}
		return returnValue;
	}
	
	
	
	/**
	 * Turns one trimmed reply for the given command into a value on gpsMessageData and
	 * vehicleStatus, and sets lineIsValidAfterConversion on success. A NO DATA line or a failed
	 * conversion leaves the message value unchanged and, for the numeric fields, keeps the raw
	 * text as diagnostic city text. The line is returned unchanged, except that a speed byte of FF
	 * returns NO DATA.
	 */
	private String SetBeanData(GPSMessageData gpsMessageData, String line, String command, boolean convertHEXData){
		double dataDouble = 0;
		String dataString = "";
		// Reply bytes as space-separated fields.
		String[] elements = line.split(" ");
		String returnValue = line;
			
		if (COMMAND_ENGINE_HOURS.equalsIgnoreCase(command)){

			if (line.equalsIgnoreCase("NO DATA")){
				vehicleStatus.setIsConvertedValueValid(false);
				dataString = DATA_RECEIVED_EQUALS_NO_DATA;
			} else {
				// Four bytes reversed; on the NO DATA path the conversion is instead marked
				// invalid before the shared validity check.
				dataString = ExtractDataElementsReversed(elements, 0, 3);
				Log.i(LOG_TAG, "dataString=" + dataString);
				vehicleStatus.ConvertHexToDouble(dataString, CONVERT_ENGINE_HOURS, 10, 0, 999999);
			}
			if (vehicleStatus.isConvertedValueValid()){
				dataDouble = vehicleStatus.getConvertedValue();
				lineIsValidAfterConversion = true;
				gpsMessageData.setMessageEngineHours(dataDouble);
				Log.i(LOG_TAG, "setMessageEngineHours=" + dataDouble);
			} else {
				// Engine-hours failures pass the text through buildGPSMessageCity; the other
				// fields store it as is.
				dataDouble = vehicleStatus.getPreviousEngineHours();
				messageGPSCity = "EngHrs=" + dataString;
				messageGPSCity = AdapterUtilities.buildGPSMessageCity(messageGPSCity);
			}
		} else if (COMMAND_ENGINE_RPM.equalsIgnoreCase(command)){

			if (line.equalsIgnoreCase("NO DATA")){
				vehicleStatus.setIsConvertedValueValid(false);
				dataString = DATA_RECEIVED_EQUALS_NO_DATA;
			} else {
				dataString = ExtractDataElementsReversed(elements, 0, 1);				
				Log.i(LOG_TAG, "dataString=" + dataString);
				vehicleStatus.ConvertHexToDouble(dataString, CONVERT_ENGINE_RPM, 10, 0, 999999);
			}
			if (vehicleStatus.isConvertedValueValid()){
				dataDouble = vehicleStatus.getConvertedValue();
				lineIsValidAfterConversion = true;
				vehicleStatus.setEnginePowerStatus_New(dataDouble);
				gpsMessageData.setMessageEngineRPM(dataDouble);
				Log.i(LOG_TAG, "setMessageEngineRPM=" + dataDouble);
			} else {
				dataDouble = vehicleStatus.getPreviousEngineRPM();
				messageGPSCity = "RPM=" + dataString;
				
			}
		} else if (COMMAND_ODOMETER_HIGH_RES.equalsIgnoreCase(command)){
			// The high-res branch runs only while the low-res try is off, and the low-res branch
			// below only while it is on.
			if (!tryOdometerLowRes){

				if (line.equalsIgnoreCase("NO DATA")){
					vehicleStatus.setIsConvertedValueValid(false);
					dataString = DATA_RECEIVED_EQUALS_NO_DATA;
				} else {
					dataString = ExtractDataElementsReversed(elements, 0, 3);					
					Log.i(LOG_TAG, "COMMAND_ODOMETER_HIGH_RES dataString=" + dataString);
					vehicleStatus.ConvertHexToDouble(dataString, CONVERT_ODOMETER_HIGH_RES, 0, 0, 9999999);
				}
				if (vehicleStatus.isConvertedValueValid()){
					dataDouble = vehicleStatus.getConvertedValue();
					lineIsValidAfterConversion = true;
					gpsMessageData.setMessageOdometer(dataDouble);
					Log.i(LOG_TAG, "setMessageOdometer(HighRes)=" + dataDouble);
				} else {
					dataDouble = vehicleStatus.getPreviousOdometer();;
					messageGPSCity = "HighRes=" + dataString;
				}
			}		
		} else if (COMMAND_ODOMETER_LOW_RES.equalsIgnoreCase(command)){

			if (tryOdometerLowRes){
				if (line.equalsIgnoreCase("NO DATA")){
					vehicleStatus.setIsConvertedValueValid(false);
					dataString = DATA_RECEIVED_EQUALS_NO_DATA;
				} else {
					dataString = ExtractDataElementsReversed(elements, 0, 3);
					Log.i(LOG_TAG, "COMMAND_ODOMETER_LOW_RES dataString=" + dataString);
					vehicleStatus.ConvertHexToDouble(dataString, CONVERT_ODOMETER_LOW_RES, 0, 0, 9999999);
				}
				if (vehicleStatus.isConvertedValueValid()){
					dataDouble = vehicleStatus.getConvertedValue();
					lineIsValidAfterConversion = true;
					gpsMessageData.setMessageOdometer(dataDouble);
					Log.i(LOG_TAG, "setMessageOdometer(LowRes)=" + dataDouble);
				} else {
					dataDouble = vehicleStatus.getPreviousOdometer();
					messageGPSCity = "LowRes=" + dataString;
				}
			}
		} else if (COMMAND_VEHICLE_SPEED.equalsIgnoreCase(command)){

			if (line.equalsIgnoreCase("NO DATA")){
				vehicleStatus.setIsConvertedValueValid(false);
				dataString = DATA_RECEIVED_EQUALS_NO_DATA;
			} else {
			
				dataString = ExtractDataElementsReversed(elements, 0, 0);
				Log.i(LOG_TAG, "dataString=" + dataString);
				// A speed of FF carries no value: the conversion is marked invalid and NO DATA is
				// returned so the caller treats the line as empty data.
				if (dataString.equalsIgnoreCase("FF")){
					vehicleStatus.setIsConvertedValueValid(false);
					returnValue = DATA_RECEIVED_EQUALS_NO_DATA;
				} 			
				
				if (!dataString.equalsIgnoreCase("FF")){
					vehicleStatus.ConvertHexToDouble(dataString, CONVERT_VEHICLE_SPEED, 1, 0, 150);
				}
			}
			if (vehicleStatus.isConvertedValueValid()){
				dataDouble = vehicleStatus.getConvertedValue();
				lineIsValidAfterConversion = true;
				vehicleStatus.setVehicleSpeed_New(dataDouble);
				gpsMessageData.setMessageVehicleSpeed(dataDouble);
				Log.i(LOG_TAG, "setMessageVehicleSpeed=" + dataDouble);
				messageGPSCity = "";
			} else {
				dataDouble = vehicleStatus.getPreviousVehicleSpeed();
				messageGPSCity = "Speed=" + dataString;
			}
		} else if (COMMAND_VIN.equalsIgnoreCase(command)){

			//processed if VIN
			if (!line.equalsIgnoreCase("NO DATA")){
				// Device lines are hex ASCII and get decoded; a VIN taken from ATSControl is used
				// as is, with its source appended to the display text.
				if (convertHEXData) {
					dataString = AdapterUtilities.ConvertHexAsciiToString(line);
					VINValueorErrorMessage = "VIN: " + dataString.toString();
				} else {
					dataString = line;
					VINValueorErrorMessage = "VIN: " + dataString.toString() + " " + VINValueSetToATSControl;
				}
				Log.i(LOG_TAG, "dataString=" + dataString);
				int dataStringLength = dataString.length();
				// Builds a string of zeros as long as the VIN; a VIN equal to it is replaced with
				// ATSControl's VIN.
				String zeroString = "0";
				while (zeroString.length() < dataStringLength){
					zeroString = zeroString + "0";
				}
				if (!zeroString.equalsIgnoreCase(dataString)){
					gpsMessageData.setMessageVIN(dataString);
					Log.i(LOG_TAG, "setMessageVIN=" + dataString);
					currentVIN = dataString;
					// Both branches clear readVIN, so no VIN request goes out until something sets
					// it again, and sendToBeanOnly stamps currentVIN.
					readVIN = false; 
					Log.i(LOG_TAG, "Read/use VIN from device...");
				} else {
                	ATSControlRecord atsControlRecord = new ATSControlRecord(dataBase);
                	atsControlRecord.ReadRecord();
                	gpsMessageData.setMessageVIN(atsControlRecord.getVIN());
                	currentVIN = atsControlRecord.getVIN();
                	VINValueorErrorMessage = "VIN: " + atsControlRecord.getVIN().toString();
                    readVIN = false; 
					Log.i(LOG_TAG, "VIN is all zeros, will Read/use VIN from atsControlRecord...");
				}
			}
			// The display is refreshed even for NO DATA, showing whatever VINValueorErrorMessage
			// holds.
			AdapterUtilities.DisplayVINValueorError(this.callingAdapter.ecmlinkMainActivity, VINValueorErrorMessage);			
		
		}

		return returnValue;
	}	
	

	/**
	 * Sets the last...UTC stamp of the value the command requests to now, unless the line is NO
	 * DATA; sendToBeanOnly uses these stamps to decide whether to write.
	 */
	private void setDatesForValues(String line, String command){
		
		String currentDateTimeUTC = SQLiteDBS.GetCurrentUTCdatetimeAsString();
		if (!line.equalsIgnoreCase("NO DATA")){
			if (COMMAND_ENGINE_HOURS.equalsIgnoreCase(command)){
				lastEngineHoursUTC = currentDateTimeUTC;
				
			} else if (COMMAND_ENGINE_RPM.equalsIgnoreCase(command)){
				lastEngineRPMUTC = currentDateTimeUTC;
				
			} else if (COMMAND_ODOMETER_HIGH_RES.equalsIgnoreCase(command)){
				lastOdometerUTC = currentDateTimeUTC;
				
			} else if (COMMAND_ODOMETER_LOW_RES.equalsIgnoreCase(command)){
				lastOdometerUTC = currentDateTimeUTC;
				
			} else if (COMMAND_VEHICLE_SPEED.equalsIgnoreCase(command)){
				lastVehicleSpeedUTC = currentDateTimeUTC;
				
			} else if (COMMAND_CONFIGURE_AS_J1939_A.equalsIgnoreCase(command)){
				
			} else if (COMMAND_VIN.equalsIgnoreCase(command)){
				lastVINUTC = currentDateTimeUTC;
			}
		}
	}
	
	/**
	 * Decides whether a trimmed reply may be converted: NO DATA is always accepted, the data
	 * commands and the VIN need byteCount two-digit hex fields, "at st 02" always passes, and any
	 * other command fails.
	 */
	private boolean ValidateLine(String line, String command, String[] elements, int byteCount){
		boolean returnValue = false;
		Log.i(LOG_TAG, "Validating Line=" + line + ", command=" + command);
		if (line.equalsIgnoreCase("NO DATA")){
			returnValue = true;
		} else if (COMMAND_ENGINE_HOURS.equalsIgnoreCase(command)){
			returnValue = ValidateLineData(line, byteCount, elements);
		} else if (COMMAND_ENGINE_RPM.equalsIgnoreCase(command)){
			returnValue = ValidateLineData(line, byteCount, elements);
		} else if (COMMAND_ODOMETER_HIGH_RES.equalsIgnoreCase(command)){
			returnValue = ValidateLineData(line, byteCount, elements);
		} else if (COMMAND_ODOMETER_LOW_RES.equalsIgnoreCase(command)){
			returnValue = ValidateLineData(line, byteCount, elements);
		} else if (COMMAND_VEHICLE_SPEED.equalsIgnoreCase(command)){
			returnValue = ValidateLineData(line, byteCount, elements);
		} else if (COMMAND_CONFIGURE_AS_J1939_A.equalsIgnoreCase(command)){
			//always true for response of "OK"
			returnValue = true;
		} else if (COMMAND_VIN.equalsIgnoreCase(command)){
			if (line.equalsIgnoreCase("NO DATA")){
				//allow NO DATA to be valid, we can use VIN from ATS
				returnValue = true;
			} else {		
				returnValue = ValidateLineData(line, byteCount, elements);
			}
		} 

		return returnValue;
	}

	/**
	 * Counts the fields left by splitting on single spaces: "01 02 03 04" gives 4 and an empty
	 * line gives 0.
	 */
	private int NumberOfBytes(String line){
		int returnValue = 0;
		if(line.length() != 0){
			String[] elements = line.split(" ");
			returnValue = elements.length;
		}
		return returnValue;
	}
	
	/**
	 * True when the line splits into exactly count fields, each of two hex digits: "1F 40" with
	 * count 2 passes, "1F 4G" fails on G and "1F 400" fails on length. The elements argument is
	 * replaced by the line's own fields.
	 */
	private boolean ValidateLineData(String line, int count, String[] elements){
		boolean returnValue = false;
		String tempA;
		String tempB;
		
		if(line.length() != 0){
			elements = line.split(" ");
			if (elements.length == count){
				returnValue = true;
			}
		}

		if (returnValue) { //byte count is ok, check each byte for valid hex characters
			for (int i = 0; i < elements.length; i++){
				if (elements[i].length() != 2){
					returnValue = false;
					break;
				} else {
					tempA = elements[i].substring(0, 1);
					returnValue = ValidateHEXChar(tempA);
					if (returnValue) {
						tempB = elements[i].substring(1, 2);
						returnValue = ValidateHEXChar(tempB);
					}
					if (!returnValue) {
						break;
					}					
				}
			}
		}
		return returnValue;
	}

	/**
	 * Position of character in the allowed list, or -1 when it is absent.
	 */
	private int CheckVINCharacter(String vinAlphaNumericCharacters, String character){

			String temp = vinAlphaNumericCharacters;

			return temp.indexOf(character);
		 
	}
	
	/**
	 * Case-insensitive, because the character is upper-cased before the lookup.
	 */
	private boolean ValidateHEXChar(String character){
		boolean returnValue = false;
		String temp = "0123456789ABCDEF";
		int checkValue = temp.indexOf(character.toUpperCase());
		if (checkValue >= 0){
			returnValue = true;
		}
		return returnValue;
	}

    //Write to LogCat
    protected void WriteLogCat(String pText) {
    	// Debug-level log entry under LOG_TAG.
    	Log.d(LOG_TAG, pText);
    }
    /**
     * Task run by engineHoursTimer; each run adds a tenth of an hour through updateEngineHours,
     * and the catch keeps the timer alive after a failure.
     */
    class EngineHoursTimerTask extends TimerTask {
        public void run() {
            try {
                Log.d(LOG_TAG, "Engine Hours timer run");
            	updateEngineHours();
            
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
    }
	
}
