/*
 * Runs on its own thread to keep an RFCOMM link to a Bluetooth vehicle adapter open, poll a J1939
 * bus through it and turn the replies into a GPSMessageData record that is saved to the database
 * each cycle. run() loads the stored miles-since-reset and hands off to ProcessAsClient, which
 * reconnects after any failure and calls ProcessAllCommands in a loop. ProcessAllCommands writes
 * each command of the active list, reads the reply lines and passes accepted lines to SetBeanData
 * for conversion. A watchdog Timer, scheduled per connection, can send a logcat and restart the
 * app depending on the stored date of the last HOS record.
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
 * Extends Thread so that start() runs run(), with its blocking socket reads, reconnect sleeps and
 * three-second poll waits, away from the thread that starts it; connection, VIN and odometer state
 * live in the fields below and persist across cycles.
 */
public class BluetoothReadThreadBAFXJ1939 extends Thread {

    // debug
    private static final String LOG_TAG = "BTReadThreadBAFXJ1939";
    private static final String THREAD_NAME = "BTReadThreadBAFXJ1939";
    private static final String ADAPTER_PROCESSING_TAG = "Adapter Processing:";

    /**
     * Priority 1 equals Thread.MIN_PRIORITY, so the poll loop yields to other work in the app;
     * run() applies it to the current thread before anything else happens.
     */
    private static final int THREAD_PRIORITY = 1;

    // Watchdog Timer
    private Timer watchdogTimer;
    private TimerTask watchdogTimerTask;
    /**
     * Both values are 5000 ms; startWatchdogTimer passes the first as the initial delay and the
     * second as the period of scheduleAtFixedRate, so the first watchdog check runs five seconds
     * after a connection starts reading and then every five seconds.
     */
    private static final int WATCHDOG_DATE_TIMER_PERIOD = 1000 *5;
    private static final int WATCHDOG_DATA_TIMER_DELAY = 1000 *5;

    // variables
    private Handler mainHandler;
    /**
     * Address of the adapter the current VIN belongs to; ProcessAsClient compares it with the
     * adapter's device address on each connect and, on a change, records the new address, clears
     * currentVIN and sets readVIN.
     */
    private String macAddress = "";
    /**
     * When true, the VIN command is sent in the current cycle; SetBeanData clears it once a VIN
     * from the bus or from the ATSControl record is accepted, and the NO DATA fallbacks in
     * ProcessAllCommands set it back to true so the adapter is asked again next cycle.
     */
    private boolean readVIN = false;
    private String currentMAC = "";
    /**
     * Last accepted VIN; copied into each message while readVIN is false, cleared after repeated
     * connection failures so the next connection reads it again, and written to ATSControl when
     * the stored VIN equals the stored vehicle ID.
     */
    private String currentVIN = "";
    /**
     * Diagnostic text gathered during a cycle, such as 'Speed=FFFF' when a conversion fails;
     * ProcessAllCommands prefixes it with 'PS:', stores it in the message and resets it after the
     * database write so texts from different cycles do not pile up.
     */
    private String messageGPSCity = "";
    /**
     * Reason text handed to AdapterUtilities.RestartApp by the watchdog task, either
     * 'StoppedHOSData' or 'NoHOSData'; written from the Timer thread, not from the poll thread.
     */
    private String STATUS_RECORD_GPSCITY = "";
    private ParcelUuid parcelUuid;
    private BluetoothDevice bluetoothDevice;
    private BluetoothSocket rfCommSocket = null;
    private InputStream socketInStream;
    private OutputStream socketOutStream;
    private boolean watchdogTimerActive = false;
    private String ecmConnectedID = "";
    private String threadInfo = "";
    /**
     * Set when the adapter echoes the 500k setup command on this connection, so later cycles skip
     * resending it; cleared at the start of every connection attempt.
     */
    private boolean configureCommandFound500k = false;
    /**
     * UTC time of the last stop newline written to the adapter; when
     * AdapterUtilities.CheckedForStopped returns false for it, the code gives up waiting for
     * STOPPED and moves to the next command.
     */
    private String lastStoppedSentUTC = "";
    /**
     * Reference time for the watchdog's no-HOS-data restart: filled on the first tick that finds
     * no HOS date and reset to the current time on each restart that branch triggers.
     */
    private String lastRestartTimeUTC = "";
    /**
     * Cleared at the top of every cycle and set only when the high-resolution odometer answers NO
     * DATA; it decides whether the low-resolution odometer command, which follows in the list, is
     * sent and which odometer branch SetBeanData runs.
     */
    private boolean tryOdometerLowRes = false;
    /**
     * Set when the AT SP A or AT SP B echo is seen, so the configure command is sent once per
     * connection; ProcessAsClient clears it per connection and an ERROR reply on the J1939-2
     * adapter clears it to force a new setup.
     */
    private boolean configureCommandFound = false;
    /**
     * Text shown by DisplayVINValueorError after each VIN conversion; reset before each command so
     * an old VIN message is not shown again.
     */
    private String VINValueorErrorMessage = "";
    /**
     * Names which stored ATSControl value supplied the VIN when the adapter gave none; appended to
     * the displayed VIN message in that case.
     */
    private String VINValueSetToATSControl = "";
    /**
     * True once SetBeanData converted a line for the current command; it keeps later lines of the
     * same command from being converted again and allows the stop newline to be sent. Reset before
     * each command and after each cycle's database write.
     */
    private boolean lineIsValidAfterConversion = false;
    /**
     * Created in run() from the main activity; holds the last converted value, its validity flag
     * and the previous reading of each field, which SetBeanData falls back to when a conversion
     * fails.
     */
    private VehicleStatus vehicleStatus = null;

    // responses
    private final static String DATA_RECEIVED_EQUALS_FFFF = "FFFF";
    private final static String DATA_RECEIVED_EQUALS_NO_DATA = "NO DATA";
    /**
     * Produced by ProcessAllCommands itself when an assembled VIN does not have 17 bytes;
     * SetBeanData answers it with the stored ATSControl VIN.
     */
    private final static String DATA_RECEIVED_EQUALS_VIN_LENGTH_INVALID = "VIN LENGTH INVALID";
    /**
     * Matched anywhere after the first character of a reply line, so a line like 'CAN ERROR'
     * triggers the error handling.
     */
    private final static String RETURN_ERROR_500K = "ERROR";

    // commands
    private final static String COMMAND_CONFIGURE_AS_J1939_A = "AT SP A";
    /**
     * AT-prefixed entries configure the adapter; the six-hex-digit entries are J1939 parameter
     * group numbers, each written with a trailing carriage return and answered with data lines.
     */
    private final static String COMMAND_CONFIGURE_AS_J1939_B = "AT SP B";
    private final static String COMMAND_VEHICLE_SPEED = "00FEF1";
    private final static String COMMAND_ENGINE_HOURS = "00FEE5";
    private final static String COMMAND_ODOMETER_HIGH_RES = "00FEC1";
    private final static String COMMAND_ODOMETER_LOW_RES = "00FEE0";
    private final static String COMMAND_ENGINE_RPM = "00F004";
    private final static String COMMAND_VIN = "00FEEC";
    private final static String COMMAND_CONFIGURE_AS_500K = "at pb 42 01";
    /**
     * Used by validateVINString: a byte whose converted character appears here counts as a VIN
     * character, so trailing padding bytes can be cut off.
     */
    private final static String vinAlphaNumericCharactersForFindAsterik = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    /**
     * Letters that may not appear in a VIN (I, O, Q in either case); isValidVINString reports 1
     * when any is present and the stored VIN is used instead.
     */
    private final static String vinInvalidAlphaNumericCharacters = "iIoOqQ";

    /**
     * Default sequence. Order matters: speed comes before the odometers because the derived
     * odometer uses the speed stored earlier in the same cycle, the high-resolution odometer
     * precedes the low-resolution one so its NO DATA can enable the latter in the same pass, and
     * the VIN comes last.
     */
    private List<String> commandArray_A = Arrays.asList(
            COMMAND_CONFIGURE_AS_J1939_A,
            COMMAND_VEHICLE_SPEED,
            COMMAND_ENGINE_HOURS,
            COMMAND_ODOMETER_HIGH_RES,
            COMMAND_ODOMETER_LOW_RES,
            COMMAND_ENGINE_RPM,
            COMMAND_VIN);

    /**
     * Same sequence as list A, configured with AT SP B instead.
     */
    private List<String> commandArray_B = Arrays.asList(
            COMMAND_CONFIGURE_AS_J1939_B,
            COMMAND_VEHICLE_SPEED,
            COMMAND_ENGINE_HOURS,
            COMMAND_ODOMETER_HIGH_RES,
            COMMAND_ODOMETER_LOW_RES,
            COMMAND_ENGINE_RPM,
            COMMAND_VIN);

    /**
     * Selected when the J1939-2 adapter reports ERROR while list A is active; it first sends the
     * 500k setup, then AT SP B, then the same data requests.
     */
    private List<String> commandArray_B_Setup = Arrays.asList(
            COMMAND_CONFIGURE_AS_500K,
            COMMAND_CONFIGURE_AS_J1939_B,
            COMMAND_VEHICLE_SPEED,
            COMMAND_ENGINE_HOURS,
            COMMAND_ODOMETER_HIGH_RES,
            COMMAND_ODOMETER_LOW_RES,
            COMMAND_ENGINE_RPM,
            COMMAND_VIN);

    /**
     * Active list; starts as list A and is replaced only by the ERROR handling in
     * ProcessAllCommands. The for-each loop there keeps iterating the list it started with, so a
     * swap takes effect on the next cycle.
     */
    private List<String> commandArray = commandArray_A;

    // bean
    private GPSMessageData gpsMessageData;
    private final static boolean logGPSMessageContent = true;
    private final static boolean logVehicleStatusContent = true;

    // Creating readers
    private final static boolean useFutureBufferedReader = true;
    /**
     * Replaced by a new FutureBufferedReader around the cycle's shared BufferedReader for every
     * line read.
     */
    private BufferedReaderInterface futureBufferedReader = null;

    /**
     * When true and the activity's base odometer value is non-zero, the odometer is derived from
     * integrated speed plus the stored base reading instead of being decoded from the bus reply.
     */
    private final static boolean isDerivedOdometerEnabled = true;

    private static float CONVERT_KM_PER_MILE = (float) 1.609344;

    private static float CONVERT_MILES_PER_METER = (float) 0.000621371192;

    /**
     * About 0.621371 miles per kilometre, the reciprocal of the factor above.
     */
    private static float CONVERT_MILES_PER_KILOMETER = (float) 1 / CONVERT_KM_PER_MILE;

    // Conversions
    private static float CONVERT_VEHICLE_SPEED_UOM = (float) 1 / 256; // (0xFEF1): kph
    /**
     * Speed factor in mph per raw count: 1/256 kph times 0.621371, about 0.002427. A raw 0x2000
     * (8192) is 32 kph, about 19.9 mph.
     */
    private static float CONVERT_VEHICLE_SPEED = CONVERT_VEHICLE_SPEED_UOM * CONVERT_MILES_PER_KILOMETER;
    private static float CONVERT_ENGINE_HOURS_UOM = (float) 0.05;
    /**
     * Engine hours use 0.05 h per raw count, so 0x00002710 (10000) gives 500 hours.
     */
    private static float CONVERT_ENGINE_HOURS = CONVERT_ENGINE_HOURS_UOM;
    private static float CONVERT_ODOMETER_UOM_LOW_RES = (float) 5/40;    // 0.125  // km
    private static float CONVERT_ODOMETER_UOM_HIGH_RES = 5;    // meters   (0.000621371 miles)
    /**
     * Low-resolution odometer in miles per count: 0.125 km / 1.609344, about 0.07767; 100000
     * counts is 12500 km, about 7767 mi.
     */
    private static float CONVERT_ODOMETER_LOW_RES = CONVERT_ODOMETER_UOM_LOW_RES / CONVERT_KM_PER_MILE;
    /**
     * High-resolution odometer in miles per count: 5 m times 0.000621371192, about 0.0031069;
     * 1000000 counts is 5000 km, about 3106.9 mi.
     */
    private static float CONVERT_ODOMETER_HIGH_RES = CONVERT_ODOMETER_UOM_HIGH_RES * CONVERT_MILES_PER_METER;
    private static float CONVERT_ENGINE_RPM_UOM = (float) 0.125;
    /**
     * Engine speed uses 0.125 rpm per count, so 0x1900 (6400) gives 800 rpm.
     */
    private static float CONVERT_ENGINE_RPM = CONVERT_ENGINE_RPM_UOM;

    // Variables
    private EngineRuntimeObdCommand engineRuntimeObdCommand = new EngineRuntimeObdCommand();
    /**
     * Timestamps in ms for the derived odometer: currentTime is taken when an odometer reply is
     * handled on the derived path, and previousTime takes its value at the end of each successful
     * cycle, so their difference is the time between two odometer readings.
     */
    private long currentTime;
    private long previousTime;
    private long timeInterval;        // time interval between reads
    private double distanceInterval;      // distance interval between reads
    private boolean firstTimeSpeedFlag = true;  // use to determine when first time estimating speed
    private int currentSpeedResultMetric; // current calculated speed in kph
    private int previousSpeedResultMetric = 0; // previous calculated speed in kph
    private double averageSpeedResultMetric; // average speed in kph
    private double odometerResult; // derived odometer in miles
    private double cumulativeDistance = 0; // in km, cumulative since the base odometer reading
    private double cumulativeMilesSinceReset = 0; // initialized from ATSControl in run()

    String[] testStrings1 = {"","AT SP A","OK","","",">","","00FEF1","","FF 00 10 FF FF FF FF FF ","","AT SP A","OK","","",">","","00FEF1","","FF 00 20 FF FF FF FF FF ","","AT SP A","OK","","",">","","00FEF1","","FF 00 30 FF FF FF FF FF ","","AT SP A","OK","","",">","","00FEF1","","FF 00 40 FF FF FF FF FF ","","AT SP A","OK","","",">","","00FEF1","","FF 00 00 FF FF FF FF FF ","","//READ_GROUP_START=10","","AT SP A","OK","","",">","","00FEF1","","FF FF FF FF FF FF FF FF ","","//READ_GROUP_END"};
    String[] testStrings0 = {"","AT SP A","OK","","",">","","00FEEC","015","01: 30 30 30 30 30 30 30","01 FF FF FF FF F1 FE 00 ","FF 00 00 FF FF FF FF FF ","FF 00 00 FC 33 00 00 0F ","F3 FF FF 03 00 FF FF F0"};

    // callingAdapter
    private BluetoothAdapterBAFXJ1939 callingAdapter;

    // database
    private SQLiteDatabase dataBase;
    /**
     * Writes the finished message of each successful cycle; built once in the constructor over the
     * adapter's database.
     */
    private AdapterGPSMessageDatabaseHandler adapterGPSMessageDatabaseHandler;

    /**
     * Takes the device, service UUID, database and activity references from the adapter, so the
     * adapter must have them set before the thread is built; ecmConnectedID selects the ERROR
     * handling, where only 'BAFX J1939-2' switches to 500k.
     */
    public BluetoothReadThreadBAFXJ1939(BluetoothAdapterBAFXJ1939 pAdapter, Handler pHandler, String ecmConnectedID) {

        // Logcat
        Log.i(LOG_TAG, ADAPTER_PROCESSING_TAG + "Constructor entered");

        mainHandler = pHandler;

        // Replaces the pHandler value assigned just above, so messages go to the adapter's
        // mainHandler.
        mainHandler = pAdapter.mainHandler;
        callingAdapter = pAdapter;
        bluetoothDevice = callingAdapter.bluetoothDevice;
        parcelUuid = pAdapter.parcelUuid;
        dataBase = callingAdapter.dataBase;
        adapterGPSMessageDatabaseHandler = new AdapterGPSMessageDatabaseHandler(dataBase, callingAdapter);
        this.ecmConnectedID = ecmConnectedID;

        // create new gpsMessageData object
        this.gpsMessageData = new GPSMessageData();

        // Logcat
        Log.i(LOG_TAG, ADAPTER_PROCESSING_TAG + "Constructor exiting");
    }

    /**
     * Order matters: vehicleStatus must exist before any conversion, the watchdog Timer must exist
     * before startWatchdogTimer cancels it, and the stored miles-since-reset seeds the cumulative
     * distance before the first derived odometer update.
     */
    @Override public void run() {

        Thread.currentThread().setName(THREAD_NAME);
        Thread.currentThread().setPriority(THREAD_PRIORITY);
        // Thread name and id are kept only for the entry and exit log lines.
        threadInfo = "(" + Thread.currentThread().getName() + ", " + Thread.currentThread().getId() + ")";

        // Logcat
        Log.i(LOG_TAG, ADAPTER_PROCESSING_TAG + "run() entry " + this.threadInfo);

        vehicleStatus = new VehicleStatus(callingAdapter.ecmlinkMainActivity);

        // clear the date of the last HOS record
        AdapterUtilities.getETrackECMLinkApplication();
        ETrackECMLinkSharedPreferences eTrackECMLinkSharedPreferences = ETrackECMLinkApplicationSurrogate.getETrackMobileSharedPreferences();
        // With the last HOS record date cleared, the watchdog takes its no-HOS-data branch until a
        // date is stored again.
        eTrackECMLinkSharedPreferences.setDateLastHosRecord("");

        // initialize watchdog timer
        initializeWatchdogTimer();

        ATSControlRecord mATSControlRecord = new ATSControlRecord(dataBase);
        mATSControlRecord.ReadRecord();
        cumulativeMilesSinceReset = mATSControlRecord.getMilesSinceReset();
        // Seeds the kilometre accumulator from stored miles, e.g. 100 mi gives about 160.93 km, so
        // derived miles continue from the saved value instead of zero.
        cumulativeDistance = (cumulativeMilesSinceReset * 1.609344f);
        previousTime = System.currentTimeMillis();

        // Blocks for the life of the connection loop; run() returns only when ProcessAsClient
        // does.
        ProcessAsClient();

        // Logcat
        Log.i(LOG_TAG, ADAPTER_PROCESSING_TAG + "run() exiting " + this.threadInfo);
    }

    /**
     * Builds a fresh Timer and TimerTask without scheduling them. A fresh pair is needed on every
     * start because a cancelled java.util.Timer accepts no new tasks and a TimerTask cannot be
     * scheduled twice.
     */
    private void initializeWatchdogTimer() {

        watchdogTimer = new Timer();
        watchdogTimerTask = new TimerTask() {
            @Override
            public void run() {

                // Catching every exception keeps the task from throwing, since an uncaught
                // exception in a TimerTask ends the Timer's thread and no later check would run.
                try {

                    // get the date and time values
                    AdapterUtilities.getETrackECMLinkApplication();
                    ETrackECMLinkSharedPreferences eTrackECMLinkSharedPreferences = ETrackECMLinkApplicationSurrogate.getETrackMobileSharedPreferences();
                    // Runs on the Timer's own thread and reads the HOS date from shared
                    // preferences on each tick.
                    String dateLastHosRecord = eTrackECMLinkSharedPreferences.getDateLastHosRecord();

                    if (!(dateLastHosRecord.equalsIgnoreCase(""))) {

                        // use dateLastHosRecord to determine whether watchdog restart needed
                        boolean receivedStopped = AdapterUtilities.CheckedForStoppedHOSData(dateLastHosRecord);

                        // When CheckedForStoppedHOSData accepts the stored date, nothing happens
                        // this tick; otherwise a logcat is sent, the date is cleared so the same
                        // date does not trigger twice, and the app is restarted with reason
                        // StoppedHOSData.
                        if (receivedStopped) {

                            // just reschedule timer
                            Log.i(BluetoothReadThreadBAFXJ1939.LOG_TAG, "LogCat NOT sent from watchdog...");

                        } else {

                            LogCatter.handleLogCatRequest(callingAdapter.ecmlinkMainActivity);
                            Log.i(BluetoothReadThreadBAFXJ1939.LOG_TAG, "LogCat sent from watchdog...StoppedHOSData");
                            //since we sent log from here, clear value
                            eTrackECMLinkSharedPreferences.setDateLastHosRecord("");

                            STATUS_RECORD_GPSCITY = "StoppedHOSData";
                            // 3000 is passed through to RestartApp together with the activity and
                            // the reason text.
                            AdapterUtilities.RestartApp(callingAdapter.ecmlinkMainActivity, callingAdapter.ecmlinkMainActivity, 3000, STATUS_RECORD_GPSCITY);
                        }
                    } else {

                        // set the reference value if it is empty so we may still restart if nothing is ever received
                        if (lastRestartTimeUTC.equalsIgnoreCase("")) {

                            // The first tick without a HOS date only sets the reference time, so a
                            // restart can still follow if no date ever arrives.
                            lastRestartTimeUTC = SQLiteDBS.GetCurrentUTCdatetimeAsString();
                        }

                        // use "lastRestartTimeUTC" value as the prior-restart value
                        long dateDiffFromEtaRecord = SQLiteDBS.DateDiffFromStrings(SQLiteDBS.GetCurrentUTCdatetimeAsString(), lastRestartTimeUTC, TimeUnit.MINUTES);
                        // Absolute minute difference from the reference time; e.g. with the
                        // reference set at 10:00, ticks before 10:03 do nothing and the first tick
                        // at or after 10:03 resets the reference, sends a logcat and restarts the
                        // app.
                        if (Math.abs(dateDiffFromEtaRecord) >= 3) {

                            // send logcat and restart app
                            lastRestartTimeUTC = SQLiteDBS.GetCurrentUTCdatetimeAsString();
                            LogCatter.handleLogCatRequest(callingAdapter.ecmlinkMainActivity);
                            Log.i(BluetoothReadThreadBAFXJ1939.LOG_TAG, "LogCat sent from watchdog using lastRestartTimeUTC...NoHOSData");
                            STATUS_RECORD_GPSCITY = "NoHOSData";
                            AdapterUtilities.RestartApp(callingAdapter.ecmlinkMainActivity, callingAdapter.ecmlinkMainActivity, 3000, STATUS_RECORD_GPSCITY);
                        }
                    }

                } catch (Exception ex) {

                    ex.printStackTrace();
                }
            }
        };
    }

    /**
     * Writes the base odometer and miles-since-reset into the ATSControl row keyed by ATS = 'ATS'
     * and marks OdometerSet as 1; called when the activity flags a first odometer read.
     */
    private void UpdateATSControlOdometer(int BaseOdometerReading, double MilesSinceReset, SQLiteDatabase mSQLiteDatabase) {
        String SqlStr = "";
        String OdometerSet = "1";

        SqlStr = "UPDATE ATSControl SET BaseOdometerReading";
        SqlStr = SqlStr + SQLiteDBS.SqlString(" = ", SQLiteDBS.SqlInteger(BaseOdometerReading), " ");
        SqlStr = SqlStr + " , MilesSinceReset";
        SqlStr = SqlStr + SQLiteDBS.SqlString(" = ", String.valueOf(MilesSinceReset), " ");
        SqlStr = SqlStr + " , OdometerSet";
        SqlStr = SqlStr + SQLiteDBS.SqlString(" = ", OdometerSet, " ");

        SqlStr = SqlStr + " WHERE ATS = 'ATS'";
        mSQLiteDatabase.execSQL(SqlStr);
    }

    private void UpdateATSControlVIN(String VIN, SQLiteDatabase mSQLiteDatabase) {
        String SqlStr = "";

        SqlStr = "UPDATE ATSControl SET VIN";
        SqlStr = SqlStr + SQLiteDBS.SqlString(" = ", VIN, " ");

        SqlStr = SqlStr + " WHERE ATS = 'ATS'";
        // A VIN shorter than 17 characters is only logged; the update is still executed.
        if (VIN.length() < 17) Log.i(LOG_TAG, "UpdateATSControlVIN-BAD VIN Number:" + VIN);

        mSQLiteDatabase.execSQL(SqlStr);
    }

    /**
     * Outer loop: build an RFCOMM socket to the adapter, connect, take its streams and poll until
     * a cycle fails, then start over. loopConnect is never cleared, so the method ends only
     * through the return after a stream failure or an uncaught error. Connection failures wait one
     * second and retry; from the second consecutive failure on, each failure reports an outage
     * with the time of the first one.
     */
    private void ProcessAsClient() {

        boolean loopRead = true;

        // Tracks a run of failures: the first failure records its time here, later ones report the
        // outage with that time, and a successful connect clears the flag.
        boolean firstFailConTimeout = false;
        String firstFailConTimeoutDateTime = "";

        // nice clean boolean method to continuously connect
        boolean loopConnect = true;

        WriteLogCat("Connecting...");

        while (loopConnect) {

            InputStream tmpIn = null;
            OutputStream tmpOut = null;
            BluetoothSocket tmp;

            // Cleared per attempt so every new connection sends the adapter setup commands again.
            configureCommandFound = false;
            configureCommandFound500k = false;

            // Get a BluetoothSocket to connect with the given BluetoothDevice

            // first test to see if a new device is being used.
            try {

                // if a new macAddress or if no currentVIN exists we should force the read of a new VIN
                if (!macAddress.equalsIgnoreCase(callingAdapter.deviceAddress)) {

                    // determine whether to read VIN
                    Log.i(LOG_TAG, "macAddress,readVIN,currentVIN initialization..." + macAddress + ',' + readVIN + ',' + currentVIN);
                    // A different adapter address forces a fresh VIN read and drops the old VIN;
                    // with the same adapter, a blank currentVIN also forces a read.
                    macAddress = callingAdapter.bluetoothDevice.getAddress();
                    readVIN = true;

                    // a new device needs a new VIN to be read
                    currentVIN = "";
                }
                else if (currentVIN.trim().length() == 0) {

                    Log.i(LOG_TAG, "Force VIN reading...");
                    readVIN = true;
                }

                // close socket if not null
                if (this.rfCommSocket != null) {

                    try {

                        WriteLogCat("Attempting to close socket...");
                        // Any socket from the previous connection is closed before a new one is
                        // made; close errors are only logged.
                        this.rfCommSocket.close();

                    } catch (Exception closeException) {

                        String closeExceptionMessage = closeException.getMessage();
                        WriteLogCat("closeExceptionException: " + closeException.getMessage());
                    }

                    this.rfCommSocket = null;
                }

                WriteLogCat("Creating RfcommSocket...");
                // Creates the RFCOMM socket for the adapter's service UUID; an exception here
                // takes the same retry path as a failed connect.
                tmp = bluetoothDevice.createRfcommSocketToServiceRecord(parcelUuid.getUuid());

            } catch (Exception ex) {

                ex.printStackTrace();
                WriteLogCat("Exception: " + ex.getMessage());

                // sleep for a second to recover a bit and then try again
                try {
                    // Waits one second before retrying so a missing adapter does not cause a tight
                    // loop.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // first pass
                if (!firstFailConTimeout) {

                    // remember when the Bluetooth connection outage began
                    firstFailConTimeoutDateTime = SQLiteDBS.GetCurrentUTCdatetimeAsString();
                    // The first failure of a run only records its start time; notification starts
                    // with the second consecutive failure.
                    firstFailConTimeout = true;

                } else {

                    // Notify main activity that Bluetooth conn timeout error has ocurred
                    AdapterUtilities.ConditionalNotifyBlueToothConnectionOutage(true, mainHandler, "Bluetooth connection error!", firstFailConTimeoutDateTime, callingAdapter.ecmlinkMainActivity);
                    // Clears the displayed VIN and currentVIN, so the next successful connection
                    // reads the VIN again.
                    AdapterUtilities.DisplayVINValueorError(callingAdapter.ecmlinkMainActivity,"VIN:");
                    currentVIN = "";

                    // When the third-party app status is set, the out-of-vehicle check runs with
                    // the stored ATSControl values.
                    if (AdapterUtilities.getThirdPartyAppStatus()) {

                        ATSControlRecord mATSControlRecord = new ATSControlRecord(dataBase);
                        mATSControlRecord.ReadRecord();

                        AdapterUtilities.ProcessAnyOutOfVehicle(gpsMessageData, mATSControlRecord, mainHandler);
                    }
                }

                // Retries from the top of the connect loop.
                continue;
            }

            this.rfCommSocket = tmp;

            try {

                WriteLogCat("Socket connect...");
                // Blocking connect; a failure closes the socket and follows the same
                // wait-and-notify path as a socket creation failure.
                this.rfCommSocket.connect();

            } catch (Exception exception) {

                // Attempt to close the socket
                try {
                    WriteLogCat("Attempting to close socket...");
                    this.rfCommSocket.close();
                } catch (Exception closeException) {
                    String closeExceptionMessage = closeException.getMessage();
                    WriteLogCat("closeExceptionException: " + closeException.getMessage());
                }

                // sleep for a second to recover a bit and then try again
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // first pass
                if (!firstFailConTimeout) {

                    // remember when the Bluetooth connection outage began
                    firstFailConTimeoutDateTime = SQLiteDBS.GetCurrentUTCdatetimeAsString();
                    firstFailConTimeout = true;

                } else {

                    // Notify main activity that Bluetooth conn timeout error has ocurred
                    AdapterUtilities.ConditionalNotifyBlueToothConnectionOutage(true, mainHandler, "Bluetooth connection error!", firstFailConTimeoutDateTime, callingAdapter.ecmlinkMainActivity);
                    AdapterUtilities.DisplayVINValueorError(callingAdapter.ecmlinkMainActivity,"VIN:");
                    currentVIN = "";

                    if (AdapterUtilities.getThirdPartyAppStatus()) {

                        ATSControlRecord mATSControlRecord = new ATSControlRecord(dataBase);
                        mATSControlRecord.ReadRecord();

                        AdapterUtilities.ProcessAnyOutOfVehicle(gpsMessageData, mATSControlRecord, mainHandler);
                    }
                }

                continue;
            }

            // socket connection got through so display OperationNormal
            if (firstFailConTimeout) {
                // After a run of failures the first good connect tells the main activity that
                // operation is normal again and clears the flag for the next outage.
                ECMLinkMainActivity.launchMainActivityOperationNormal();

                // reinitialize in case we go down again
                firstFailConTimeout = false;
            }

            try {

                // Get the BluetoothSocket input and output streams
                WriteLogCat("Assigning Temp Input/Output streams...");
                tmpIn = rfCommSocket.getInputStream();
                tmpOut = rfCommSocket.getOutputStream();

            } catch (Exception ex) {

                ex.printStackTrace();
                WriteLogCat("Exception: " + ex.getMessage());
                // Failing to get the streams ends ProcessAsClient and with it the thread.
                return;
            }

            if (tmp == null) {

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                continue;
            }

            WriteLogCat("Assigning Final Input/Output stream...");

            // Stored in fields because socketWrite and ProcessAllCommands read and write through
            // them.
            socketInStream = tmpIn;
            socketOutStream = tmpOut;

            WriteLogCat("Begin read loop...");

            loopRead = true;

            // Starts a new watchdog schedule for this connection; it is stopped when the read loop
            // ends.
            startWatchdogTimer();

            //loop and send data and command sequence
            while (loopRead) {

                // each processing cycle is preceded by a 3 second wait
                try {

                    // Every cycle starts with a three-second wait, so a full pass of commands runs
                    // at most once per three seconds plus the time to read the replies.
                    Thread.sleep(1000 * 3);

                    // A false result or an exception ends the read loop; the watchdog is then
                    // stopped, the thread waits a second and the outer loop reconnects.
                    loopRead = ProcessAllCommands();

                } catch (Exception ex) {
                    ex.printStackTrace();
                    WriteLogCat("Exception: " + ex.getMessage());
                    loopRead = false;
                }

                if (!loopRead) {

                    // Stop watchdog timer
                    stopWatchdogTimer();

                    try {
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
     * Cancels the watchdog Timer and purges its queue; the Timer cannot be reused afterwards,
     * which is why startWatchdogTimer builds a new one.
     */
    private void stopWatchdogTimer() {

        watchdogTimerActive = false;
        try {
            watchdogTimer.cancel();
            watchdogTimer.purge();

        } catch (Exception ex) {

            ex.printStackTrace();
        }
    }

    /**
     * Cancels whatever Timer exists (the unscheduled one from run() on the first connection, or
     * the previous connection's) before scheduling a fresh pair, so only one schedule checks at a
     * time.
     */
    private void startWatchdogTimer() {

        try {

            // clear timer and purge
            watchdogTimer.cancel();
            watchdogTimer.purge();

            // restart timer
            initializeWatchdogTimer();

            // start timer
            watchdogTimerActive = true;
            watchdogTimer.scheduleAtFixedRate(watchdogTimerTask, WATCHDOG_DATE_TIMER_PERIOD
                    , WATCHDOG_DATA_TIMER_DELAY);

        } catch (Exception ex) {

            ex.printStackTrace();
        }
    }

    /**
     * Writes the text as bytes in the platform default charset and flushes so the adapter receives
     * the command before the reply is read.
     */
    private void socketWrite(String socketWriteLineData) throws IOException {

        Log.i(BluetoothReadThreadBAFXJ1939.LOG_TAG, "socketWriteLineData: " + socketWriteLineData);
        socketOutStream.write(socketWriteLineData.getBytes());

        socketOutStream.flush();
    }

    /**
     * Runs one poll cycle: sends each applicable command of the active list, reads reply lines
     * until that command's reply ends, converts accepted lines through SetBeanData into
     * gpsMessageData, then completes, logs and stores the message. Returns false as soon as a
     * write or read throws, which skips the storing and makes ProcessAsClient reconnect; otherwise
     * true.
     */
    private boolean ProcessAllCommands() {

        boolean returnValue = true;

        int lineCount;
        String lastLineReturnedUTC = "";
        String[] elements = null;

        // A bare newline is written before the command list; if even that write fails the cycle
        // returns false at once.
        try {

            // this is the command initializer and is not in the command list sequence
            socketWrite("\n");

        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        // reader shared by all commands of this cycle
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(socketInStream));

        // init flag
        tryOdometerLowRes = false;

        // normal flow top to bottom
        for (String command : commandArray) {

            // Any exception from one command sets returnValue false and stops the list; the whole
            // cycle is then treated as failed.
            try {

                // Per-command state is reset here so VIN text, conversion success and echo
                // detection from the previous command cannot leak into this one.
                VINValueorErrorMessage = "";
                VINValueSetToATSControl = "";
                lineIsValidAfterConversion = false;

                lineCount = 0;
                boolean sentStopped = false;
                boolean commandFound = false;

                // For the VIN, commandDataLines is the number of data lines expected after the
                // byte-count line and currentDataLineCount counts lines as they arrive, the count
                // line included.
                double commandDataLines = 0;
                int currentDataLineCount = 0;
                String dataString = "";
                boolean processLines = false;
                // Set after a line reduced to NO DATA; the next empty line then ends the command.
                boolean previousLineIsNoData = false;

                // Regular replies must have exactly eight two-digit hex bytes, e.g. 'FF 00 20 FF
                // FF FF FF FF'.
                int numResultsForDataLength = 8;

                boolean IsAtsAppCall = false;

                boolean process;

                // The VIN request is sent only while readVIN is set and is the only command
                // handled by the multi-line VIN path.
                if (command.equalsIgnoreCase(COMMAND_VIN)) {

                    IsAtsAppCall = true;

                    if (readVIN) {

                        process = true;
                        processLines = true;

                        dataString = "";

                    } else {

                        process = false;
                    }

                } else {

                    // discover if the configure command response has indeed already been received
                    // (otherwise it gets sent with every new Main loop cycle)
                    if (command.equalsIgnoreCase(COMMAND_CONFIGURE_AS_J1939_A) && configureCommandFound) {

                        // Configuration commands are skipped once their echo has been seen on this
                        // connection.
                        process = false;

                    } else if (command.equalsIgnoreCase(COMMAND_CONFIGURE_AS_J1939_B) && configureCommandFound) {

                        process = false;

                    } else if (command.equalsIgnoreCase(COMMAND_CONFIGURE_AS_500K) && configureCommandFound500k) {

                        process = false;

                    } else {

                        process = true;
                    }
                }

                if (process) {

                    boolean lowResSkip = false;
                    // The low-resolution odometer is sent only after the high-resolution one
                    // answered NO DATA in this cycle.
                    if (command.equalsIgnoreCase(COMMAND_ODOMETER_LOW_RES) && !tryOdometerLowRes) lowResSkip = true;

                    if (lowResSkip) {

                        Log.i(BluetoothReadThreadBAFXJ1939.LOG_TAG, "Bypassing command..." + command);

                    } else {

                        // -- do the write operation
                        Log.i(BluetoothReadThreadBAFXJ1939.LOG_TAG, "Writing command..." + command);

                        // Each command ends with a carriage return; its write time is kept for
                        // CheckedForEcho.
                        socketWrite(command + "\r");

                        // capture the time that the command was written
                        String lastWriteCommandUTC = SQLiteDBS.GetCurrentUTCdatetimeAsString();

                        // Log
                        Log.i(BluetoothReadThreadBAFXJ1939.LOG_TAG, "Processing..." + command);

                        try {

                            boolean doLoop = true;
                            // Reads one line per pass; every path either continues to the next
                            // line or reaches the break at the bottom, which ends this command.
                            while (doLoop) {

                                //-- do the read operation
                                futureBufferedReader = new FutureBufferedReader(bufferedReader);
                                // A new FutureBufferedReader wraps the same BufferedReader for
                                // each line, so buffered data is shared across lines and commands
                                // of the cycle.
                                String line = futureBufferedReader.readLine();

                                // Log
                                Log.i(BluetoothReadThreadBAFXJ1939.LOG_TAG, "fbr.readLineData: '" + line + "'");

                                // A null line ends the read loop for this command without failing
                                // the cycle.
                                if (line == null) {

                                    Log.i(BluetoothReadThreadBAFXJ1939.LOG_TAG, "NULL read!!!");
                                    doLoop = false;
                                    continue;

                                } else if (line.indexOf(RETURN_ERROR_500K) > 0) {

                                    // only the J1939-2 adapter switches to 500k, others read the next line
                                    if (!ecmConnectedID.equals("BAFX J1939-2")) {

                                        // Other adapters ignore the error line and read the next
                                        // one.
                                        continue;
                                    }

                                    Log.i(BluetoothReadThreadBAFXJ1939.LOG_TAG, "CAN ERROR/ERROR returned, must try 500k.");
                                    // The J1939-2 adapter switches to the 500k list once, only
                                    // from list A; the current command then ends through the
                                    // bottom break and the new list is used next cycle.
                                    if (commandArray.equals(commandArray_A)) {

                                        commandArray = commandArray_B_Setup;
                                        Log.i(BluetoothReadThreadBAFXJ1939.LOG_TAG, "Setting commandArray with 500k values.");
                                    }
                                    // force this configuration value state so that 500k will be sent
                                    configureCommandFound = false;

                                } else {

                                    line = line.trim();
                                    // lineCount counts non-null lines that are not ERROR replies,
                                    // empty ones included.
                                    lineCount++;

                                    Log.i(BluetoothReadThreadBAFXJ1939.LOG_TAG, "****lineCount=" + lineCount + "****,line='" + line + "' length=" + String.valueOf(line.length()) + ", previousLineIsNoData=" + previousLineIsNoData);

                                    // An empty line ends the command only right after a NO DATA
                                    // line; any non-empty line clears that state.
                                    if  (line.equalsIgnoreCase("")) {

                                        // an empty line after a 'NO DATA' line ends this command
                                        if (previousLineIsNoData) {

                                            Log.i(BluetoothReadThreadBAFXJ1939.LOG_TAG, "previousLineIsNoData...break issued.");
                                            break;
                                        }

                                    } else {

                                        previousLineIsNoData = false;
                                    }

                                    lastLineReturnedUTC = SQLiteDBS.GetCurrentUTCdatetimeAsString();

                                    // After twenty lines the command is abandoned through the
                                    // bottom break.
                                    if (lineCount >= 20) {

                                        Log.i(BluetoothReadThreadBAFXJ1939.LOG_TAG, "lineCount >= 20, continuing with next command...");

                                    } else if (AdapterUtilities.CheckedForLineReturned(lastLineReturnedUTC)) {

                                        // Log
                                        Log.i(BluetoothReadThreadBAFXJ1939.LOG_TAG,"Returned line not received, continuing with next command...");

                                    } else {

                                        Log.i(BluetoothReadThreadBAFXJ1939.LOG_TAG, "Returned line Received in time...");

                                        // discover when we first receive a config echo response so we don't continue to resend it
                                        if (command.contains(COMMAND_CONFIGURE_AS_J1939_A)) {

                                            // Until its echo is seen, AT SP A lines are scanned
                                            // for the echoed command text, and when CheckedForEcho
                                            // rejects the write time the command is abandoned.
                                            // After the echo, reply lines fall through to the
                                            // regular path, where an OK line ends the command.
                                            if (!(configureCommandFound)) {

                                                if (!(AdapterUtilities.CheckedForEcho(lastWriteCommandUTC))) {

                                                    // Log
                                                    Log.i(BluetoothReadThreadBAFXJ1939.LOG_TAG,"Never received configureCommandFound Echo, continuing with next command...");
                                                    break;

                                                } else {

                                                    if (line.toUpperCase().contains(command.toUpperCase())) {

                                                        Log.i(BluetoothReadThreadBAFXJ1939.LOG_TAG, "Received configureCommandFound Echo..." + line);
                                                        configureCommandFound = true;
                                                    }

                                                    // Keeps reading after any line until the echo is
                                                    // seen.
                                                    continue;
                                                }
                                            }

                                        } else if (command.contains(COMMAND_CONFIGURE_AS_500K)) {

                                            // The 500k setup is handled the same way with its own
                                            // flag.
                                            if (!(configureCommandFound500k)) {

                                                if (!(AdapterUtilities.CheckedForEcho(lastWriteCommandUTC))) {

                                                    // Log
                                                    Log.i(BluetoothReadThreadBAFXJ1939.LOG_TAG,"Never received configureCommandFound500k Echo, continuing with next command...");
                                                    break;

                                                } else {

                                                    if (line.toUpperCase().contains(command.toUpperCase())) {

                                                        Log.i(BluetoothReadThreadBAFXJ1939.LOG_TAG, "Received configureCommandFound500k Echo..." + line);
                                                        configureCommandFound500k = true;
                                                    }

                                                    continue;
                                                }
                                            }

                                        } else if (!(commandFound)) {

                                            // Other commands, AT SP B included, wait for their own
                                            // echo the same way; the echo line itself is never
                                            // parsed as data.
                                            if (!(AdapterUtilities.CheckedForEcho(lastWriteCommandUTC))) {

                                                if (!(IsAtsAppCall)) {

                                                    // Log
                                                    Log.i(BluetoothReadThreadBAFXJ1939.LOG_TAG,"Never received Non-VIN command Echo, continuing with next command...");
                                                    break;

                                                } else {

                                                    Log.i(BluetoothReadThreadBAFXJ1939.LOG_TAG,"Never received VIN command Echo, setting to 'NO DATA' and processing...");
                                                    // A VIN request with no echo in time is handled as
                                                    // if the adapter answered NO DATA, so the stored VIN
                                                    // is used.
                                                    line = DATA_RECEIVED_EQUALS_NO_DATA;
                                                }

                                            } else {

                                                if (line.toUpperCase().contains(command.toUpperCase())) {

                                                    Log.i(BluetoothReadThreadBAFXJ1939.LOG_TAG, "Received command Echo..." + line);
                                                    commandFound = true;
                                                }

                                                continue;
                                            }
                                        }

                                        // VIN case
                                        if (IsAtsAppCall) {

                                            // VIN path: NO DATA uses the stored value; otherwise
                                            // the first line gives the payload size and the
                                            // following lines are collected until that many lines
                                            // have arrived.
                                            if (readVIN) {

                                                // processing VIN
                                                if (line.equalsIgnoreCase(DATA_RECEIVED_EQUALS_NO_DATA)) {

                                                    // Falls back to the stored ECM vehicle id number, or
                                                    // to the stored VIN when that id is empty.
                                                    ATSControlRecord mATSControlRecord = new ATSControlRecord(dataBase);
                                                    String flatLine = "";
                                                    mATSControlRecord.ReadRecord();

                                                    // next try and read the existing VIN in this case
                                                    if (mATSControlRecord.getECMVehicleIDNumber().length() == 0) {

                                                        flatLine = mATSControlRecord.getVIN();
                                                        VINValueSetToATSControl = "atsControlRecord.getVIN()";

                                                    } else {

                                                        flatLine = mATSControlRecord.getECMVehicleIDNumber();
                                                        VINValueSetToATSControl = "atsControlRecord.getECMVehicleIDNumber()";
                                                    }

                                                    Log.i(LOG_TAG, "Setting VIN Bean data(NO DATA)...");
                                                    VINValueSetToATSControl = "'NO DATA' returned. Set from:" + VINValueSetToATSControl;
                                                    // The stored value is passed with convertHEXData
                                                    // false, so SetBeanData uses it as text instead of
                                                    // decoding hex.
                                                    SetBeanData(gpsMessageData, flatLine, command, false);
                                                    // The newline tells the adapter to stop the request;
                                                    // its time bounds the wait for STOPPED.
                                                    socketWrite("\n");
                                                    lastStoppedSentUTC = SQLiteDBS.GetCurrentUTCdatetimeAsString();
                                                    Log.i(BluetoothReadThreadBAFXJ1939.LOG_TAG, "VIN STOP Command SENT(NO DATA)...");
                                                    // Set back after SetBeanData, which clears readVIN,
                                                    // so the adapter is asked for the VIN again next
                                                    // cycle.
                                                    readVIN = true;

                                                } else {

                                                    // multi-line VIN result
                                                    if (processLines) {

                                                        // The first line after the echo is the payload byte
                                                        // count.
                                                        currentDataLineCount++;

                                                        // discover the number of data lines
                                                        if (currentDataLineCount == 1) {

                                                            // the first line holds the hex byte count of the payload,
                                                            // e.g. "015"

                                                            int byteCount = 0;
                                                            try {

                                                                // Parsed as hex, e.g. '015' is 21 bytes.
                                                                byteCount = Integer.parseInt(line, 16);

                                                            } catch (NumberFormatException ex) {

                                                                // first line is not a hex byte count, so fall back to the stored VIN
                                                                ex.printStackTrace();

                                                                // A count line that is not hex gets the same
                                                                // stored-value fallback as NO DATA and ends the
                                                                // command.
                                                                ATSControlRecord mATSControlRecord = new ATSControlRecord(dataBase);
                                                                String flatLine = "";
                                                                mATSControlRecord.ReadRecord();

                                                                // next try and read the existing VIN in this case
                                                                if (mATSControlRecord.getECMVehicleIDNumber().length() == 0) {

                                                                    flatLine = mATSControlRecord.getVIN();
                                                                    VINValueSetToATSControl = "atsControlRecord.getVIN()";

                                                                } else {

                                                                    flatLine = mATSControlRecord.getECMVehicleIDNumber();
                                                                    VINValueSetToATSControl = "atsControlRecord.getECMVehicleIDNumber()";
                                                                }

                                                                Log.i(LOG_TAG, "Setting VIN Bean data(NO DATA) from INVALID INT Exception...");
                                                                VINValueSetToATSControl = "'NO DATA' returned. Set from:" + VINValueSetToATSControl;
                                                                SetBeanData(gpsMessageData, flatLine, command, false);
                                                                socketWrite("\n");
                                                                lastStoppedSentUTC = SQLiteDBS.GetCurrentUTCdatetimeAsString();
                                                                Log.i(BluetoothReadThreadBAFXJ1939.LOG_TAG, "VIN STOP Command SENT(NO DATA) from INVALID INT Exception...");
                                                                readVIN = true;
                                                                break;
                                                            }

                                                            // 7 payload bytes per data line
                                                            commandDataLines = (Math.floor((double) byteCount / 7) + 1);
                                                            continue;

                                                        } else {

                                                            if (currentDataLineCount >= 2) {

                                                                // discover an optional colon mapping of contents
                                                                String dataLine = line;
                                                                // A line such as '01: 30 31 32' is reduced to the
                                                                // bytes after ': '; lines without a colon are used
                                                                // whole.
                                                                if (line.contains(":")) {

                                                                    int colonIndex = line.indexOf(": ");
                                                                    dataLine = line.substring(colonIndex + 2);
                                                                }

                                                                // Bytes are joined with single spaces; the trim
                                                                // drops the leading space left after the first
                                                                // append.
                                                                dataString = dataString.trim() + " " + dataLine;

                                                                // Runs once, on the last expected data line.
                                                                if (currentDataLineCount == 1 + commandDataLines) {

                                                                    // cut off trailing bytes that are not VIN characters
                                                                    int dataStringIndex = validateVINString(dataString.substring(0, dataString.length()));
                                                                    // validateVINString returns the end index of the
                                                                    // last byte that converts to a VIN character, so
                                                                    // trailing padding bytes are cut off; a result of 0
                                                                    // leaves an empty string.
                                                                    dataString = dataString.substring(0, dataStringIndex);

                                                                    // each byte takes three characters ("XX ")
                                                                    int dataLength = (dataString.trim() + " ").length() / 3;

                                                                    // Each byte takes three characters with its
                                                                    // separator, so 17 bytes give 50 characters, 51 with
                                                                    // the added space, and 51/3 = 17. Validation runs on
                                                                    // the bytes themselves before a wrong length swaps
                                                                    // in the VIN LENGTH INVALID marker.
                                                                    boolean isValid = ValidateLine(dataString, command, elements, dataLength);

                                                                    // a VIN has 17 characters
                                                                    if (dataLength != 17) {

                                                                        dataString = DATA_RECEIVED_EQUALS_VIN_LENGTH_INVALID;
                                                                    }

                                                                    // If validation fails, processLines stays true and
                                                                    // the loop keeps reading lines until another exit is
                                                                    // reached.
                                                                    if (isValid) {

                                                                        Log.i(BluetoothReadThreadBAFXJ1939.LOG_TAG, "Setting VIN Bean data...");
                                                                        // convertHEXData true makes SetBeanData decode the
                                                                        // hex bytes into characters.
                                                                        SetBeanData(gpsMessageData, dataString, command, true);
                                                                        socketWrite("\n");
                                                                        lastStoppedSentUTC = SQLiteDBS.GetCurrentUTCdatetimeAsString();
                                                                        Log.i(BluetoothReadThreadBAFXJ1939.LOG_TAG, "VIN STOP Command SENT...");

                                                                        // Later lines go to the STOPPED check below.
                                                                        processLines = false;
                                                                    }
                                                                }
                                                            }
                                                        }

                                                        // continue until on "lines"
                                                        continue;

                                                    }  // end of "if (processLines)"

                                                    // wait for the STOPPED response
                                                    if (AdapterUtilities.CheckedForStopped(lastStoppedSentUTC)) {

                                                        // While CheckedForStopped accepts the stop time,
                                                        // lines other than STOPPED are skipped; STOPPED, or
                                                        // a rejected time, ends the command through the
                                                        // bottom break.
                                                        if (!(line.toUpperCase().contains("STOPPED"))) {

                                                            // VIN...continue
                                                            continue;
                                                        }

                                                        Log.i(BluetoothReadThreadBAFXJ1939.LOG_TAG, "VIN Stopped Received...");

                                                    } else {

                                                        // Log
                                                        Log.i(BluetoothReadThreadBAFXJ1939.LOG_TAG,"VIN Stopped not received, continuing with next command...");
                                                    }
                                                }
                                            }

                                            // processing REGULAR data
                                        } else {

                                            // look for a legit response
                                            boolean processNormal = true;
                                            // A line containing OK is a configuration reply and
                                            // ends the command; all other lines are handled as
                                            // data.
                                            if (!(line.toUpperCase().contains("OK"))) {

                                                // After a stop was sent, a rejected stop time or a
                                                // STOPPED line ends the command; other lines still
                                                // go through the validation below.
                                                if (sentStopped) {

                                                    if (!(AdapterUtilities.CheckedForStopped(lastStoppedSentUTC))) {

                                                        // Log
                                                        Log.i(BluetoothReadThreadBAFXJ1939.LOG_TAG,"Stopped not received, continuing with next command...");
                                                        break;
                                                    }

                                                    // exit loop for next command
                                                    if (line.toUpperCase().contains("STOPPED")) {

                                                        Log.i(BluetoothReadThreadBAFXJ1939.LOG_TAG, "Stopped Received...");
                                                        break;
                                                    }

                                                } else if (command.equalsIgnoreCase((COMMAND_ODOMETER_HIGH_RES))) {

                                                    // case when high res odometer is not supported:
                                                    // a "NO DATA" line means the low res odometer must be tried
                                                    if (line.toUpperCase().startsWith(DATA_RECEIVED_EQUALS_NO_DATA)) {

                                                        // NO DATA here enables the low-resolution request,
                                                        // next in the list, for this cycle and ends this
                                                        // command.
                                                        tryOdometerLowRes = true;
                                                        Log.i(BluetoothReadThreadBAFXJ1939.LOG_TAG, "COMMAND_ODOMETER_HIGH_RES High Res STOP Command SENT...");
                                                        break;
                                                    }

                                                    tryOdometerLowRes = false;
                                                    processNormal = true;

                                                } else if (command.equalsIgnoreCase((COMMAND_ODOMETER_LOW_RES))) {

                                                    if (tryOdometerLowRes) {

                                                        processNormal = true;
                                                    }

                                                } else {

                                                    processNormal = true;
                                                }

                                                // Lines that fail validation are skipped and the
                                                // next line is read.
                                                if (processNormal) {

                                                    // validate if non configuration command line
                                                    boolean isValid = ValidateLine(line, command, elements, numResultsForDataLength);
                                                    Log.i(BluetoothReadThreadBAFXJ1939.LOG_TAG, "IsValid=" + String.valueOf(isValid));

                                                    if (isValid) {

                                                        // Only the first line that converts is stored; later
                                                        // valid lines of the same command are not converted
                                                        // again.
                                                        if (!lineIsValidAfterConversion) {

                                                            Log.i(BluetoothReadThreadBAFXJ1939.LOG_TAG, "Setting Bean data...");
                                                            // SetBeanData returns the line unchanged, or NO DATA
                                                            // for a vehicle speed of FFFF.
                                                            line = SetBeanData(gpsMessageData, line, command, true);
                                                        }

                                                        // for null returns (i.e. "No Data"), we want to advance to next element
                                                        if (line.equalsIgnoreCase(DATA_RECEIVED_EQUALS_NO_DATA)) {

                                                            // The next empty line will end this command.
                                                            previousLineIsNoData = true;

                                                            Log.i(BluetoothReadThreadBAFXJ1939.LOG_TAG, "Line is NO DATA CONTINUE...");
                                                            continue;
                                                        }

                                                        // The stop newline is written only after a
                                                        // successful conversion, and sentStopped then makes
                                                        // the following lines be searched for STOPPED.
                                                        if (!(line.equalsIgnoreCase(DATA_RECEIVED_EQUALS_FFFF)) && lineIsValidAfterConversion) {

                                                            socketWrite("\n");
                                                            lastStoppedSentUTC = SQLiteDBS.GetCurrentUTCdatetimeAsString();
                                                            Log.i(BluetoothReadThreadBAFXJ1939.LOG_TAG, "STOP Command SENT...");
                                                            sentStopped = true;
                                                        }

                                                        continue;
                                                    }

                                                    Log.i(BluetoothReadThreadBAFXJ1939.LOG_TAG, "Go read next line...");
                                                }

                                                continue;

                                            } else {

                                                Log.i(BluetoothReadThreadBAFXJ1939.LOG_TAG, "Configure response OK Received...");
                                            }
                                        }
                                    }
                                }

                                // any path that did not continue ends the processing of this command
                                break;

                            }  // end of "while (doLoop)"...

                            // Reached whenever the read loop ends without an IOException, whether
                            // by a null line or a break.
                            returnValue = true;

                        } catch (IOException e) {

                            e.printStackTrace();
                            // An IOException while writing or reading fails the cycle, and
                            // ProcessAsClient reconnects.
                            returnValue = false;
                        }
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                returnValue = false;
            }

            if (!returnValue) {

                // Stops processing the remaining commands once any command failed.
                break;
            }
        }

        // Log
        Log.i(BluetoothReadThreadBAFXJ1939.LOG_TAG, "returnValue=" + returnValue);

        // Only a cycle in which every command finished completes and stores the message.
        if (returnValue) {

            // getting the lat and long can be done here
            synchronized (callingAdapter.latlongLock) {

                // save the Lat and Long values to the messageData bean
                gpsMessageData.setMessageLatitude(callingAdapter.locationLatitude);
                // Both coordinates are read inside one synchronized block on latlongLock, so they
                // come from the same update of any code that writes them under that lock.
                gpsMessageData.setMessageLongitude(callingAdapter.locationLongitude);
            }

            // handle vehicle speed and engine RPM
            vehicleStatus.setVehicleSpeed_New(gpsMessageData.getMessageVehicleSpeed());
            // vehicleStatus decides power and motion status from the new speed and RPM; the
            // results are copied into the message next.
            vehicleStatus.setEnginePowerStatus_New(gpsMessageData.getMessageEngineRPM());

            // determine power and motion status based conditionally on changes in speed and RPM
            gpsMessageData.setMessageEnginePowerStatus(vehicleStatus.getEnginePowerStatus());
            gpsMessageData.setMessageVehicleMotionStatus(vehicleStatus.getVehicleMotionStatus());

            Log.i(BluetoothReadThreadBAFXJ1939.LOG_TAG, "Vehicle Status Speed/Motion: " + gpsMessageData.getMessageVehicleSpeed() + "/" + gpsMessageData.getMessageVehicleMotionStatus());
            Log.i(BluetoothReadThreadBAFXJ1939.LOG_TAG, "Vehicle Status RPM/Power: " + gpsMessageData.getMessageEngineRPM() + "/" + gpsMessageData.getMessageEnginePowerStatus());

            // update fields making way for next packet processing
            previousTime = currentTime;
            // This cycle's time and speed become the previous values for the next derived distance
            // step.
            previousSpeedResultMetric = currentSpeedResultMetric;

            // Stores this cycle's values as fallbacks for SetBeanData when a later conversion
            // fails.
            vehicleStatus.setPreviousVehicleSpeed(gpsMessageData.getMessageVehicleSpeed());
            vehicleStatus.setPreviousEngineHours(gpsMessageData.getMessageEngineHours());
            vehicleStatus.setPreviousOdometer(gpsMessageData.getMessageOdometer());
            vehicleStatus.setPreviousEngineRPM(gpsMessageData.getMessageEngineRPM());
            vehicleStatus.setPreviousVIN(gpsMessageData.getMessageVIN());
            vehicleStatus.setPreviousMilesSinceReset(gpsMessageData.getMessageMilesSinceReset());

            // put the gpsMessageData values in the bean
            gpsMessageData.setMessageGPSUnitID("ELM-" + bluetoothDevice.getAddress());
            // The unit id combines the 'ELM-' prefix with the adapter's Bluetooth address.
            gpsMessageData.setMessageGPSUnitTImeUTC(SQLiteDBS.GetCurrentUTCdatetimeAsString());

            // While no VIN read is pending, the message carries the last accepted VIN.
            if (!readVIN) {

                Log.i(BluetoothReadThreadBAFXJ1939.LOG_TAG, "Use currentVIN...");
                gpsMessageData.setMessageVIN(currentVIN);
            }

            // Diagnostic text of this cycle gets the 'PS:' prefix before buildGPSMessageCity
            // finishes it.
            messageGPSCity = "PS:" + messageGPSCity;
            messageGPSCity = AdapterUtilities.buildGPSMessageCity(messageGPSCity);
            gpsMessageData.setMessageGPSCity(messageGPSCity);

            if (logGPSMessageContent) {

                AdapterUtilities.GPSMessageDataContentLog(LOG_TAG, gpsMessageData);
            }

            if (logVehicleStatusContent) {

                AdapterUtilities.VehicleStatusContentLog(LOG_TAG, vehicleStatus);
            }

            // Perform database update
            adapterGPSMessageDatabaseHandler.UpdateDataFromMessage(gpsMessageData);

            Log.i(BluetoothReadThreadBAFXJ1939.LOG_TAG, "DataBase written...");

            // must reset between usages of string
            messageGPSCity = "";
            // Cleared after the write so the next cycle starts with no diagnostic text and no
            // converted-line state.
            lineIsValidAfterConversion = false;

            ATSControlRecord mATSControlRecord = new ATSControlRecord(dataBase);
            mATSControlRecord.ReadRecord();

            boolean errorForMissingDriver = false;

            // Runs the out-of-vehicle and missing-driver checks against the freshly read
            // ATSControl record; the missing-driver result decides whether the VIN mismatch check
            // runs.
            AdapterUtilities.ProcessAnyOutOfVehicle(gpsMessageData, mATSControlRecord, mainHandler);

            // returns whether there is a missing driver error
            errorForMissingDriver = AdapterUtilities.ProcessAnyMissingDriverError(
                    gpsMessageData
                    , mATSControlRecord
                    , mainHandler
                    , callingAdapter.ecmlinkMainActivity.getString(R.string.GLOBAL_MissingDriver_Error)
            );

            String currentVINValue = mATSControlRecord.getVIN();
            String currentVehicleIDValue = mATSControlRecord.getVehicleID();

            // When the stored VIN equals the stored vehicle ID, a non-blank VIN read from the bus
            // overwrites ATSControl.VIN; otherwise the mismatch check compares the stored and read
            // VINs, but only when no missing-driver error was reported.
            if (currentVINValue.equalsIgnoreCase(currentVehicleIDValue)) {

                // update VIN for case where VID is the real VIN
                if (currentVIN.trim().length() > 0) UpdateATSControlVIN(currentVIN, dataBase);

            } else {

                if (!errorForMissingDriver) {

                    AdapterUtilities.ProcessAnyVINMismatch(
                            gpsMessageData
                            , mATSControlRecord
                            , mainHandler
                            , currentVINValue
                            , currentVIN
                    );
                }
            }
        }

        return returnValue;
    }

    /**
     * Finds where the VIN bytes end in a space-separated hex string by scanning bytes from last to
     * first and stopping at the first one whose converted character appears in the alphanumeric
     * set. Returns the index just past that byte in pString, or 0 when no byte qualifies. Example:
     * for '41 42 FF', if FF does not convert to a listed character and 42 does, the result is 5
     * and the kept text is '41 42'.
     */
    private int validateVINString(String pString) {

        int returnValue = 0;
        String vinString = pString;
        String tempA = "";

        // write log message
        Log.i(BluetoothReadThreadBAFXJ1939.LOG_TAG, "vinString=" + vinString);
        // The leading space makes every byte a three-character group ' XX', so stepping back by
        // three from length - 3 visits each byte; i + 2 in the padded string is the end of that
        // byte in the original.
        vinString = " " + vinString;
        int startIndex = vinString.length() - 3;
        String newVINString = "";

        // search backwards for the last byte that is a VIN character
        for (int i = startIndex; i >= 0; i -= 3) {

            tempA = AdapterUtilities.ConvertHexAsciiToString(vinString.substring(i, i + 3));
            int charIndex = CheckVINCharacter(vinAlphaNumericCharactersForFindAsterik, tempA);
            if (charIndex >= 0) {

                returnValue = i + 2;
                newVINString = pString.substring(0, returnValue);
                break;
            }
        }

        // write log message
        Log.i(BluetoothReadThreadBAFXJ1939.LOG_TAG, "newVINString=" + newVINString);

        // write log message
        Log.i(BluetoothReadThreadBAFXJ1939.LOG_TAG, "returnValue=" + returnValue);

        return returnValue;
    }

    /**
     * Returns 1 when the string contains I, O or Q in either case, otherwise 0, checking one
     * character at a time; an empty string gives 0.
     */
    private int isValidVINString(String pString) {

        int returnValue = 0;
        String vinString = pString;
        String tempA = "";

        // write log message
        Log.i(BluetoothReadThreadBAFXJ1939.LOG_TAG, "vinString=" + vinString);

        // returns 1 when an I, O or Q is found
        for (int i = 0; i < pString.length(); i++) {

            tempA = pString.substring(i, i + 1);
            int charIndex = CheckVINCharacter(vinInvalidAlphaNumericCharacters, tempA);
            if (charIndex >= 0) {

                returnValue = 1;
                break;
            }
        }

        // write log message
        Log.i(BluetoothReadThreadBAFXJ1939.LOG_TAG, "returnValue=" + returnValue);

        return returnValue;
    }

    /**
     * Joins pElements from pEndIndex down to pStartIndex, turning least-significant-first reply
     * bytes into one hex number string: for elements '10 27 00 00', indexes 0 to 3 give
     * '00002710'. The indexes must exist; regular replies reach it only after ValidateLine
     * confirmed eight elements.
     */
    private String ExtractDataElementsReversed(String[] pElements, int pStartIndex, int pEndIndex) {

        String returnValue = "";
        for (int i = pEndIndex; i >= pStartIndex; i--) {

            returnValue = returnValue + pElements[i];
        }

        return returnValue;
    }

    /**
     * Converts one accepted reply line for the given command, stores the result in gpsMessageData
     * and sets lineIsValidAfterConversion on success; on failure the field keeps its earlier value
     * and the raw text goes to messageGPSCity. Returns the line unchanged except for a vehicle
     * speed of FFFF, returned as NO DATA so the caller treats it like a missing reply. For the VIN
     * it also chooses between the bus value and the stored ATSControl value and clears readVIN.
     */
    private String SetBeanData(GPSMessageData gpsMessageData, String line, String command, boolean convertHEXData) {

        String returnValue = line;
        String dataString = "";
        double dataDouble;
        String[] elements = line.split(" ");

        if (COMMAND_ENGINE_HOURS.equalsIgnoreCase(command)) {

            // reverse result elements!!!
            if (line.equalsIgnoreCase(DATA_RECEIVED_EQUALS_NO_DATA)) {

                vehicleStatus.setIsConvertedValueValid(false);
                dataString = DATA_RECEIVED_EQUALS_NO_DATA;

            } else {

                // Bytes 0 to 3 hold engine hours, least significant first.
                dataString = ExtractDataElementsReversed(elements, 0, 3);
                Log.i(BluetoothReadThreadBAFXJ1939.LOG_TAG, "dataString=" + dataString);

                vehicleStatus.ConvertHexToDouble(dataString, CONVERT_ENGINE_HOURS, 10, 0, 999999);
            }

            if (vehicleStatus.isConvertedValueValid()) {

                dataDouble = vehicleStatus.getConvertedValue();
                lineIsValidAfterConversion = true;
                gpsMessageData.setMessageEngineHours(dataDouble);

            } else {

                // The previous reading is only fetched here; gpsMessageData keeps its earlier
                // hours.
                dataDouble = vehicleStatus.getPreviousEngineHours();
                messageGPSCity = "EngHrs=" + dataString;

                // build the MessageGPSCity entry
                messageGPSCity = AdapterUtilities.buildGPSMessageCity(messageGPSCity);
            }

        } else if (COMMAND_ENGINE_RPM.equalsIgnoreCase(command)) {

            // reverse result elements!!!
            if (line.equalsIgnoreCase(DATA_RECEIVED_EQUALS_NO_DATA)) {

                vehicleStatus.setIsConvertedValueValid(false);
                dataString = DATA_RECEIVED_EQUALS_NO_DATA;

            } else {

                // Bytes 3 and 4 hold engine speed, e.g. elements[3] '00' and elements[4] '19' give
                // '1900', 6400 counts or 800 rpm.
                dataString = ExtractDataElementsReversed(elements, 3, 4);
                Log.i(BluetoothReadThreadBAFXJ1939.LOG_TAG, "dataString=" + dataString);

                vehicleStatus.ConvertHexToDouble(dataString, CONVERT_ENGINE_RPM, 10, 0, 999999);
            }

            if (vehicleStatus.isConvertedValueValid()) {

                dataDouble = vehicleStatus.getConvertedValue();
                lineIsValidAfterConversion = true;
                // Also fed to vehicleStatus for the engine power status.
                vehicleStatus.setEnginePowerStatus_New(dataDouble);
                gpsMessageData.setMessageEngineRPM(dataDouble);

            } else {

                dataDouble = vehicleStatus.getPreviousEngineRPM();
                messageGPSCity = "RPM=" + dataString;
            }

        } else if (COMMAND_ODOMETER_HIGH_RES.equalsIgnoreCase(command)) {

            // Each odometer branch acts only when its request was the one that applied: high
            // resolution while tryOdometerLowRes is false, low resolution once it is true.
            if (!tryOdometerLowRes) {

                // A non-zero base odometer value in the activity selects the derived odometer,
                // which ignores the reply bytes.
                int baseOdometerReadingATSValue = callingAdapter.ecmlinkMainActivity.baseOdometerValue;
                if (isDerivedOdometerEnabled && baseOdometerReadingATSValue != 0) {

                    // Set the current time
                    this.currentTime = System.currentTimeMillis();

                    // vehicle speed converted from mph to kph
                    this.currentSpeedResultMetric  = (int) (gpsMessageData.getMessageVehicleSpeed() * CONVERT_KM_PER_MILE);

                    // On the first odometer read flagged by the activity, the accumulators restart
                    // at zero and the base value is saved to ATSControl; the activity flag is then
                    // cleared.
                    if (callingAdapter.ecmlinkMainActivity.firstReadOnOdometer) {

                        // new run, just initialize miles-since-reset to zero...
                        cumulativeMilesSinceReset = 0;
                        cumulativeDistance = 0;
                        // update the ATSControl odometer base value and miles-since-reset value
                        UpdateATSControlOdometer(callingAdapter.ecmlinkMainActivity.baseOdometerValue,
                                cumulativeMilesSinceReset,
                                dataBase);

                        messageGPSCity = "odoEnter=" + String.valueOf(callingAdapter.ecmlinkMainActivity.baseOdometerValue);
                        callingAdapter.ecmlinkMainActivity.firstReadOnOdometer = false;

                    } else if (!firstTimeSpeedFlag) {

                        // first discover the average speed
                        WriteLogCat("****previousSpeedResultMetric:" + previousSpeedResultMetric);
                        WriteLogCat("****currentSpeedResultMetric:" + currentSpeedResultMetric);
                        // Trapezoid step: average of the previous and current speeds in kph times
                        // the elapsed time. The first reading after start is skipped because
                        // firstTimeSpeedFlag is still true.
                        averageSpeedResultMetric = ((double) previousSpeedResultMetric + (double) currentSpeedResultMetric) / 2.0f;
                        WriteLogCat("****average speed:" + averageSpeedResultMetric);
                        // now discover the change in time
                        timeInterval = currentTime - previousTime;
                        WriteLogCat("****time interval ms:" + timeInterval);
                        // ms to hours: e.g. speeds of 40 and 60 kph average 50, and 18000 ms gives
                        // 50 * 18000 / 3600000 = 0.25 km.
                        distanceInterval = (averageSpeedResultMetric * timeInterval) / (1000 * 3600);
                        WriteLogCat("****delta km:" + distanceInterval);
                        // add delta to cumulative distance
                        WriteLogCat("****initial cumulativeDistance:" + cumulativeDistance);
                        cumulativeDistance += distanceInterval;
                        WriteLogCat("****updated cumulativeDistance:" + cumulativeDistance);
                        // convert to miles
                        WriteLogCat("****initial cumulativeMilesSinceReset:" + cumulativeMilesSinceReset);
                        // Miles from the km total, e.g. 0.25 km is about 0.155 mi.
                        cumulativeMilesSinceReset = (cumulativeDistance * 0.62137121f);
                        WriteLogCat("****updated cumulativeMilesSinceReset:" + cumulativeMilesSinceReset);
                    }

                    firstTimeSpeedFlag = false;
                    // retrieve the current base odometer reading (from the ATSControl table)
                    ATSControlRecord mATSControlRecord = new ATSControlRecord(dataBase);
                    mATSControlRecord.ReadRecord();
                    // add the miles-since-reset derived result to the ATSControl.BaseOdometerReading result
                    odometerResult = cumulativeMilesSinceReset + mATSControlRecord.getBaseOdometerReading();
                    WriteLogCat("****derived odometer result:" + odometerResult);

                    dataDouble = odometerResult;
                    lineIsValidAfterConversion = true;
                    gpsMessageData.setMessageOdometer(dataDouble);
                    gpsMessageData.setMessageMilesSinceReset(cumulativeMilesSinceReset);

                } else {

                    // process the odometer High Res

                    // reverse result elements!!!
                    if (line.equalsIgnoreCase(DATA_RECEIVED_EQUALS_NO_DATA)) {

                        vehicleStatus.setIsConvertedValueValid(false);
                        dataString = DATA_RECEIVED_EQUALS_NO_DATA;

                    } else {

                        // Bytes 0 to 3 hold the high-resolution distance, least significant first.
                        dataString = ExtractDataElementsReversed(elements, 0, 3);
                        Log.i(BluetoothReadThreadBAFXJ1939.LOG_TAG, "COMMAND_ODOMETER_HIGH_RES dataString=" + dataString);

                        vehicleStatus.ConvertHexToDouble(dataString, CONVERT_ODOMETER_HIGH_RES, 0, 0, 9999999);
                    }

                    if (vehicleStatus.isConvertedValueValid()) {

                        dataDouble = vehicleStatus.getConvertedValue();
                        lineIsValidAfterConversion = true;
                        gpsMessageData.setMessageOdometer(dataDouble);

                    } else {

                        dataDouble = vehicleStatus.getPreviousOdometer();
                        messageGPSCity = "HighRes=" + dataString;
                    }
                }
            }

        } else if (COMMAND_ODOMETER_LOW_RES.equalsIgnoreCase(command)) {

            // Mirror of the high-resolution branch; on the decoded path only the reply bytes (4 to
            // 7) and the factor differ.
            if (tryOdometerLowRes) {

                int baseOdometerReadingATSValue = callingAdapter.ecmlinkMainActivity.baseOdometerValue;
                if (isDerivedOdometerEnabled && baseOdometerReadingATSValue != 0) {

                    // Set the current time
                    this.currentTime = System.currentTimeMillis();

                    // vehicle speed converted from mph to kph
                    this.currentSpeedResultMetric  = (int) (gpsMessageData.getMessageVehicleSpeed() * CONVERT_KM_PER_MILE);

                    if (callingAdapter.ecmlinkMainActivity.firstReadOnOdometer) {

                        // new run, just initialize miles-since-reset to zero...
                        cumulativeMilesSinceReset = 0;
                        cumulativeDistance = 0;
                        // update the ATSControl odometer base value and miles-since-reset value
                        UpdateATSControlOdometer(callingAdapter.ecmlinkMainActivity.baseOdometerValue,
                                cumulativeMilesSinceReset,
                                dataBase);

                        messageGPSCity = "odoEnter=" + String.valueOf(callingAdapter.ecmlinkMainActivity.baseOdometerValue);
                        callingAdapter.ecmlinkMainActivity.firstReadOnOdometer = false;

                    } else if (!firstTimeSpeedFlag) {

                        // first discover the average speed
                        WriteLogCat("****previousSpeedResultMetric:" + previousSpeedResultMetric);
                        WriteLogCat("****currentSpeedResultMetric:" + currentSpeedResultMetric);
                        averageSpeedResultMetric = ((double) previousSpeedResultMetric + (double) currentSpeedResultMetric) / 2.0f;
                        WriteLogCat("****average speed:" + averageSpeedResultMetric);
                        // now discover the change in time
                        timeInterval = currentTime - previousTime;
                        WriteLogCat("****time interval ms:" + timeInterval);
                        distanceInterval = (averageSpeedResultMetric * timeInterval) / (1000 * 3600);
                        WriteLogCat("****delta km:" + distanceInterval);
                        // add delta to cumulative distance
                        WriteLogCat("****initial cumulativeDistance:" + cumulativeDistance);
                        cumulativeDistance += distanceInterval;
                        WriteLogCat("****updated cumulativeDistance:" + cumulativeDistance);
                        // convert to miles
                        WriteLogCat("****initial cumulativeMilesSinceReset:" + cumulativeMilesSinceReset);
                        cumulativeMilesSinceReset = (cumulativeDistance * 0.62137121f);
                        WriteLogCat("****updated cumulativeMilesSinceReset:" + cumulativeMilesSinceReset);
                    }

                    firstTimeSpeedFlag = false;
                    // retrieve the current base odometer reading (from the ATSControl table)
                    ATSControlRecord mATSControlRecord = new ATSControlRecord(dataBase);
                    mATSControlRecord.ReadRecord();
                    // add the miles-since-reset derived result to the ATSControl.BaseOdometerReading result
                    odometerResult = cumulativeMilesSinceReset + mATSControlRecord.getBaseOdometerReading();
                    WriteLogCat("****derived odometer result:" + odometerResult);

                    dataDouble = odometerResult;
                    lineIsValidAfterConversion = true;
                    gpsMessageData.setMessageOdometer(dataDouble);
                    gpsMessageData.setMessageMilesSinceReset(cumulativeMilesSinceReset);

                } else {

                    // process the odometer Low Res

                    // reverse result elements!!!
                    if (line.equalsIgnoreCase(DATA_RECEIVED_EQUALS_NO_DATA)) {

                        vehicleStatus.setIsConvertedValueValid(false);
                        dataString = DATA_RECEIVED_EQUALS_NO_DATA;

                    } else {

                        // Bytes 4 to 7 hold the low-resolution distance, least significant first.
                        dataString = ExtractDataElementsReversed(elements, 4, 7);
                        Log.i(BluetoothReadThreadBAFXJ1939.LOG_TAG, "COMMAND_ODOMETER_LOW_RES dataString=" + dataString);

                        vehicleStatus.ConvertHexToDouble(dataString, CONVERT_ODOMETER_LOW_RES, 0, 0, 9999999);
                    }

                    if (vehicleStatus.isConvertedValueValid()) {

                        dataDouble = vehicleStatus.getConvertedValue();
                        lineIsValidAfterConversion = true;
                        gpsMessageData.setMessageOdometer(dataDouble);

                    } else {

                        dataDouble = vehicleStatus.getPreviousOdometer();
                        messageGPSCity = "LowRes=" + dataString;
                    }
                }
            }

        } else if (COMMAND_VEHICLE_SPEED.equalsIgnoreCase(command)) {

            // reverse result elements!!!
            if (line.equalsIgnoreCase(DATA_RECEIVED_EQUALS_NO_DATA)) {

                vehicleStatus.setIsConvertedValueValid(false);
                dataString = DATA_RECEIVED_EQUALS_NO_DATA;

            } else {

                // elements[1] is secondary so we reverse this operation
                dataString = ExtractDataElementsReversed(elements, 1, 2);
                // Bytes 1 and 2 hold speed, e.g. 'FF 00 20 ...' gives '2000', 8192 counts, 32 kph
                // or about 19.9 mph.
                Log.i(BluetoothReadThreadBAFXJ1939.LOG_TAG, "dataString=" + dataString);

                // FFFF marks a speed that is not available: the result is marked invalid and the
                // line is returned as NO DATA.
                if (dataString.equalsIgnoreCase(DATA_RECEIVED_EQUALS_FFFF)) {

                    vehicleStatus.setIsConvertedValueValid(false);
                    returnValue = DATA_RECEIVED_EQUALS_NO_DATA;
                }

                vehicleStatus.ConvertHexToDouble(dataString, CONVERT_VEHICLE_SPEED, 1, 0, 150);
            }

            if (vehicleStatus.isConvertedValueValid()) {

                dataDouble = vehicleStatus.getConvertedValue();
                lineIsValidAfterConversion = true;

                Log.i(BluetoothReadThreadBAFXJ1939.LOG_TAG, "SetBeanData: vehicle speed = " + dataDouble);

                vehicleStatus.setVehicleSpeed_New(dataDouble);
                gpsMessageData.setMessageVehicleSpeed(dataDouble);
                messageGPSCity = "";

            } else {

                dataDouble = vehicleStatus.getPreviousVehicleSpeed();
                messageGPSCity = "Speed=" + dataString;

                // When conversion reports invalid and the raw value was FFFF, the previous speed
                // is written back to vehicleStatus and the message; other failures leave the speed
                // unchanged.
                if (dataString.equalsIgnoreCase(DATA_RECEIVED_EQUALS_FFFF)) {

                    // on FFFF the previous speed is sent through again
                    vehicleStatus.setVehicleSpeed_New(dataDouble);
                    gpsMessageData.setMessageVehicleSpeed(dataDouble);
                }
            }

        } else if (COMMAND_VIN.equalsIgnoreCase(command)) {

            // A NO DATA line changes nothing here but still reaches the display call at the end.
            if (line.equalsIgnoreCase(DATA_RECEIVED_EQUALS_NO_DATA)) {

                // do nothing
            } else if (line.equalsIgnoreCase(DATA_RECEIVED_EQUALS_VIN_LENGTH_INVALID)) {

                // The length marker, an all-zero text and a text with I, O or Q all fall back to
                // the stored ATSControl VIN and clear readVIN, so no new read is attempted until
                // something sets it again.
                ATSControlRecord mATSControlRecord = new ATSControlRecord(dataBase);
                mATSControlRecord.ReadRecord();
                gpsMessageData.setMessageVIN(mATSControlRecord.getVIN());
                currentVIN = mATSControlRecord.getVIN();
                VINValueorErrorMessage = "VIN: " + mATSControlRecord.getVIN().toString();
                readVIN = false;

                Log.i(BluetoothReadThreadBAFXJ1939.LOG_TAG, "VIN length is invalid, will Read/use VIN from atsControlRecord...");

            } else {

                // convertHEXData true decodes the assembled hex bytes to characters; false means
                // the line is already text taken from ATSControl.
                if (convertHEXData) {

                    // translate the hex bytes into ASCII
                    dataString = AdapterUtilities.ConvertHexAsciiToString(line);
                    VINValueorErrorMessage = "VIN: " + dataString.toString();

                } else {

                    dataString = line;
                    VINValueorErrorMessage = "VIN: " + dataString.toString() + " " + VINValueSetToATSControl;
                }

                // check for blank result; its like HEX 30's
                Log.i(BluetoothReadThreadBAFXJ1939.LOG_TAG, "dataString=" + dataString);

                // Builds a run of '0' characters as long as the VIN text, at least one, e.g. 17
                // zeros for a 17-character VIN, to recognise a blank VIN.
                int dataStringLength = dataString.length();
                String nonValidVIN = "0";
                while (nonValidVIN.length() < dataStringLength) {

                    nonValidVIN = nonValidVIN + "0";
                }

                if (nonValidVIN.equalsIgnoreCase(dataString)) {

                    ATSControlRecord mATSControlRecord = new ATSControlRecord(dataBase);
                    mATSControlRecord.ReadRecord();

                    gpsMessageData.setMessageVIN(mATSControlRecord.getVIN());
                    currentVIN = mATSControlRecord.getVIN();
                    VINValueorErrorMessage = "VIN: " + mATSControlRecord.getVIN().toString();
                    readVIN = false;

                    Log.i(BluetoothReadThreadBAFXJ1939.LOG_TAG, "VIN is all zeros, will Read/use VIN from atsControlRecord...");

                } else {

                    // a VIN never contains the letters I, O or Q
                    if (isValidVINString(dataString) == 1) {

                        // Reached when the VIN text contains I, O or Q.
                        ATSControlRecord mATSControlRecord = new ATSControlRecord(dataBase);
                        mATSControlRecord.ReadRecord();
                        gpsMessageData.setMessageVIN(mATSControlRecord.getVIN());
                        currentVIN = mATSControlRecord.getVIN();
                        VINValueorErrorMessage = "VIN: " + mATSControlRecord.getVIN().toString();
                        readVIN = false;

                        Log.i(BluetoothReadThreadBAFXJ1939.LOG_TAG, "I,O,or Q found, will Read/use VIN from atsControlRecord...");

                    } else {

                        // use the incoming VIN from the bluetooth adapter
                        gpsMessageData.setMessageVIN(dataString);
                        // An accepted bus VIN becomes currentVIN and stops further VIN requests
                        // while readVIN stays false.
                        currentVIN = dataString;
                        readVIN = false;

                        Log.i(BluetoothReadThreadBAFXJ1939.LOG_TAG, "Read/use VIN from device...");
                    }
                }
            }

            // Shows the VIN text that was set above; it is empty in the NO DATA case.
            AdapterUtilities.DisplayVINValueorError(callingAdapter.ecmlinkMainActivity, VINValueorErrorMessage);
        }

        return returnValue;
    }

    /**
     * Accepts NO DATA for every command, checks data replies of the five data commands and the VIN
     * with ValidateLineData, and accepts AT SP A without checks. Any other command, such as AT SP
     * B or the 500k setup, is rejected, so its replies are never converted.
     */
    private boolean ValidateLine(String line, String command, String[] elements, int elementsLength) {

        // validate data received
        boolean returnValue = false;
        Log.i(BluetoothReadThreadBAFXJ1939.LOG_TAG, "Validating Line=" + line + ", command=" + command);

        // do all validations at top level
        if (line.equalsIgnoreCase(DATA_RECEIVED_EQUALS_NO_DATA)) {

            returnValue = true;

        } else if (COMMAND_ENGINE_HOURS.equalsIgnoreCase(command)) {

            returnValue = ValidateLineData(line, elementsLength, elements);

        } else if (COMMAND_ENGINE_RPM.equalsIgnoreCase(command)) {

            returnValue = ValidateLineData(line, elementsLength, elements);

        } else if (COMMAND_ODOMETER_HIGH_RES.equalsIgnoreCase(command)) {

            returnValue = ValidateLineData(line, elementsLength, elements);

        } else if (COMMAND_ODOMETER_LOW_RES.equalsIgnoreCase(command)) {

            returnValue = ValidateLineData(line, elementsLength, elements);

        } else if (COMMAND_VEHICLE_SPEED.equalsIgnoreCase(command)) {

            returnValue = ValidateLineData(line, elementsLength, elements);

        } else if (COMMAND_CONFIGURE_AS_J1939_A.equalsIgnoreCase(command)) {

            returnValue = true;

        } else if (COMMAND_VIN.equalsIgnoreCase(command)) {

            if (line.equalsIgnoreCase(DATA_RECEIVED_EQUALS_NO_DATA)) {

                returnValue = true;

            } else {

                returnValue = ValidateLineData(line, elementsLength, elements);
            }
        }

        return returnValue;
    }

    /**
     * True only when the line splits on single spaces into exactly elementsLength parts, each two
     * hex digits; e.g. 'FF 00 20 FF FF FF FF FF' passes with 8, while 'FF 0 20 ...' or a double
     * space fails. The split array replaces only the local parameter, so callers get just the
     * boolean.
     */
    private boolean ValidateLineData(String line
            , int
            elementsLength
            , String[]
            elements
    ) {

        // validate data received
        boolean returnValue = false;

        if (line.length() != 0) {

            elements = line.split(" ");

            if (elements.length == elementsLength) {
                returnValue = true;
            }
        }

        if (returnValue) {

            // every element must be a two digit hex byte
            for (int i = 0; i < elements.length; i++) {

                if (elements[i].length() != 2) {

                    returnValue = false;
                    break;
                }

                returnValue = ValidateHEXChar(elements[i].substring(0, 1));

                if (returnValue) {

                    returnValue = ValidateHEXChar(elements[i].substring(1, 2));
                }

                // if any byte is not valid the line is not valid
                if (!returnValue) {

                    break;
                }
            }
        }

        return returnValue;
    }

    // required method for vin determination
    private int CheckVINCharacter(String pVinCharacters, String pString) {

        // Returns the position of pString in the character set, or -1 when absent.
        return pVinCharacters.indexOf(pString);
    }

    /**
     * True when the single character, upper-cased, is one of 0-9 or A-F, e.g. 'b' passes and 'G'
     * fails.
     */
    private boolean ValidateHEXChar(String pStringValue) {

        boolean returnValue = false;

        if ("0123456789ABCDEF".contains(pStringValue.toUpperCase())) {

            returnValue = true;
        }

        return returnValue;
    }

    /**
     * Debug-level logging under this class's tag, used for connection steps and the derived
     * odometer trace.
     */
    protected void WriteLogCat(String logText) {

        // Log
        Log.d(LOG_TAG, logText);
    }
}
