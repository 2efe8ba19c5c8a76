/*
 * Runs a background thread that connects to a Bluetooth device over an RFCOMM socket, reads its
 * text stream and turns each framed message into a GPSMessageData record written to the database.
 * run() claims the application's adapter-thread slot, then ProcessAsClient cycles through
 * create-socket, connect and read, sleeping a second and starting over after each failure and
 * reporting outages that persist. For each complete message, ProcessMessageFieldsLocal parses the
 * VIN, speed, engine seconds and RPM, and ProcessPostBeanData adds location and status, saves the
 * values used as fallbacks for the next message, writes the row and runs the out-of-vehicle,
 * odometer, driver and VIN checks. Engine hours are accumulated across readings and cached in the
 * ATSControl table, which is seeded from a REST call when the VIN differs from the cached one or
 * no cache is set.
 */
package com.ats.etrackcertified;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.ParcelUuid;
import android.util.Log;

import com.ats.etrackcertified.directconnect.SQLiteDBS;
import com.ats.etrackcertified.util.UploadUtilities;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

public class BaseBluetoothReadThreadMP extends Thread {

    /**
     * Prefix on the Log.i lines written by the constructor and run(), so adapter start-up can be
     * followed in logcat.
     */
    private static final String ADAPTER_PROCESSING_TAG = "Adapter Processing: ";
    // Constants used in log entries
    private static final String LOG_TAG = "BTReadThreadMP";
    private static final String THREAD_NAME = "BTReadThreadMP";
    /**
     * Runs at the lowest priority, since it spends most of its time blocked on socket connect and
     * read.
     */
    private static final int THREAD_PRIORITY = Thread.MIN_PRIORITY;

    /**
     * Handed to the AdapterUtilities checks and outage notifications, which use it to reach the
     * UI.
     */
    private Handler mainHandler;

    /**
     * Supplies the Bluetooth device, service UUID, database, main activity and the lock-guarded
     * latitude and longitude used for every message.
     */
    private BaseBlueToothDeviceMPAdapter callingAdapter;
    private ECMLinkMainActivity ecmlinkMainActivity;
    private BluetoothDevice bluetoothDevice;
    private ParcelUuid parcelUuid;
    private SQLiteDatabase dataBase;
    private BaseGPSMessageReceiverMP gpsMessageReceiverMP;
    private AdapterGPSMessageDatabaseHandler adapterGPSMessageDatabaseHandler;

    /**
     * Framer that receives the stream one byte at a time and reports when a full message and its
     * fields are available; it is kept for the life of the thread.
     */
    private BaseGPSMessageReceiverMP1 baseGPSMessageReceiverMP1;

    /**
     * Record for the message currently being built; replaced for each message and read back
     * through this field by ProcessPostBeanData.
     */
    private GPSMessageData gpsMessageData;

    /**
     * Closed and set to null at the start of each connection attempt, so a failed or dropped
     * socket is never reused.
     */
    private BluetoothSocket rfCommSocket = null;

    private InputStream socketInStream;

    private double averageSpeedResultMetric;
    /**
     * Whole-number metric speed of the latest message, copied to previousSpeedResultMetric when
     * the message is posted.
     */
    private int currentSpeedResultMetric;
    private String speedResultMetric;
    private String speedResultImperial;
    private String vinResult;
    private double odometerResult;
    private long timeInterval;
    private double distanceInterval;
    /**
     * Set when run() starts and then overwritten with currentTime as each message is posted.
     */
    private long previousTime;
    private long currentTime;
    /**
     * Filled from the derived odometer when its value is used, written with a "PS:" prefix, then
     * cleared after each database write.
     */
    private String messageGPSCity = "";

    /**
     * Created at the start of ProcessAsClient; carries the previous message's speed, odometer and
     * engine hours that the parsing steps fall back to.
     */
    private VehicleStatus vehicleStatus;

    /**
     * Result of the latest missing-driver or VIN-mismatch check; reset to false for every message.
     */
    public boolean errorFlag = false;

    private DerivedOdometer derivedOdometer = null;

    private String threadInfo = "";

    /**
     * Application-wide state shared with other components: the adapter-thread slot and the
     * processing-data flag.
     */
    private ETrackECMLinkApplicationSurrogate ecmLinkApplicationSurrogate = AdapterUtilities.getETrackECMLinkApplication();

    /**
     * Engine-hours cache read from ATSControl; engineHours is the running total and
     * lastEngineHours the device reading it was last advanced from.
     */
    private String engineHoursVehicleVIN = "";
    private int engineHoursSet = 0;
    private double readEngineHours = 0;
    private double lastEngineHours = 0;
    private double engineHours = 0;

    private double cumulativeDistance = 0.0;

    private boolean firstTimeSpeedFlag = true;
    private int previousSpeedResultMetric = 0;

    /**
     * Takes the device, UUID and database from the adapter, and creates the database writer, the
     * framer and the derived odometer once for the life of the thread.
     */
    public BaseBluetoothReadThreadMP(BaseBlueToothDeviceMPAdapter pAdapter, Handler pHandler, BaseGPSMessageReceiverMP pGpsMessageReceiverMP) {

        Log.i(LOG_TAG, ADAPTER_PROCESSING_TAG + "Constructor entered");

        mainHandler = pHandler;

        callingAdapter = pAdapter;

        ecmlinkMainActivity = callingAdapter.ecmlinkMainActivity;

        bluetoothDevice = callingAdapter.bluetoothDevice;
        parcelUuid = pAdapter.parcelUuid;
        dataBase = callingAdapter.dataBase;
        gpsMessageReceiverMP = pGpsMessageReceiverMP;

        adapterGPSMessageDatabaseHandler = new AdapterGPSMessageDatabaseHandler(dataBase, callingAdapter);

        // The framer is set up with the characters '<', '>' and '|', matching the framing of the
        // device stream.
        baseGPSMessageReceiverMP1 = new BaseGPSMessageReceiverMP1('<', '>', '|');

        derivedOdometer = new DerivedOdometer(callingAdapter.ecmlinkMainActivity, vehicleStatus, dataBase);

        Log.i(LOG_TAG, ADAPTER_PROCESSING_TAG + "Constructor exiting");
    }

    /**
     * Only one adapter thread may process data: if another has already registered itself in the
     * surrogate, this one returns at once. Otherwise it registers, raises the processing flag, and
     * clears the flag only when ProcessAsClient returns.
     */
    public void run() {

        Thread.currentThread().setName(THREAD_NAME);

        Thread.currentThread().setPriority(THREAD_PRIORITY);

        // Name and thread id, captured once for the entry log line.
        threadInfo = "(" + Thread.currentThread().getName() + ", " + Thread.currentThread().getId() + ")";

        Log.i(LOG_TAG, ADAPTER_PROCESSING_TAG + "run() entry " + threadInfo);

        // Checked before registering, so a second thread started while one is active exits without
        // touching the socket or database.
        if (ecmLinkApplicationSurrogate.getAdapterThread() != null) {
            Log.i(LOG_TAG, ADAPTER_PROCESSING_TAG + "AdapterProcessingData = Thread point is not null, returning!");
            return;
        }

        Log.i(LOG_TAG, ADAPTER_PROCESSING_TAG + "AdapterProcessingData = Setting Thread pointer");
        ecmLinkApplicationSurrogate.setAdapterThread(this);

        ecmLinkApplicationSurrogate.setAdapterProcessingData(true);

        Log.i(LOG_TAG, ADAPTER_PROCESSING_TAG + "AdapterProcessingData = " + ecmLinkApplicationSurrogate.isAdapterProcessingData());

        ATSControlRecord atsControlRecord = new ATSControlRecord(dataBase);

        atsControlRecord.ReadRecord();

        // Seeds the interval clock before the first message is read.
        previousTime = System.currentTimeMillis();

        ProcessAsClient();

        ecmLinkApplicationSurrogate.setAdapterProcessingData(false);

        Log.i(LOG_TAG, ADAPTER_PROCESSING_TAG + "AdapterProcessingData = " + ecmLinkApplicationSurrogate.isAdapterProcessingData());
    }

    /**
     * Outer loop: close any old socket, create a new one, connect, then read until the stream ends
     * or an exception occurs, then start again. Failures before a connection succeeds set
     * connectionTimeoutValid and record the outage start time on the first failure; every later
     * failure calls the conditional notifier with that start time. A successful connect clears the
     * flag, so the next outage gets a new start time.
     */
    private void ProcessAsClient() {

        boolean connectLoop = true;
        boolean connectionTimeoutValid = false;
        String connectionTimeoutDateTime = "";
        String bytesAsString = "";

        // A new VehicleStatus is created for each call, so the fallback values start empty when
        // processing starts.
        vehicleStatus = new VehicleStatus(ecmlinkMainActivity);

        WriteLogCat("Connecting...");

        callingAdapter.getGpsMessageReceiverMP();

        while (connectLoop) {

            // Create a temporary object for use in creating a socket
            BluetoothSocket tmp = null;

            // Create the socket...
            try {

                // A socket left from the previous pass is closed first; close errors are only
                // logged, because the socket is discarded either way.
                if (rfCommSocket != null) {

                    try {
                        WriteLogCat("Attempting to close socket...");
                        rfCommSocket.close();
                    } catch (Exception e) {
                        e.getMessage();
                        WriteLogCat("closeExceptionException: " + e.getMessage());
                    }

                    rfCommSocket = null;
                }

                WriteLogCat("Creating RfcommSocket...");

               // Secure RFCOMM socket for the adapter's service UUID; any exception here,
               // including a missing UUID, leads to the one-second retry below.
               tmp = bluetoothDevice.createRfcommSocketToServiceRecord(parcelUuid.getUuid());
            }

            catch (Exception e) {

                e.printStackTrace();

                WriteLogCat("Exception: " + e.getMessage());

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }

                // Remember when the outage started, or notify if it is still going on
                if (!connectionTimeoutValid) {
                    // Example: failures at 10:00:00 and 10:00:01 record 10:00:00 on the first and
                    // notify with 10:00:00 on the second, and on each one after it until a connect
                    // succeeds.
                    connectionTimeoutDateTime = SQLiteDBS.GetCurrentUTCdatetimeAsString();
                    connectionTimeoutValid = true;
                } else {
                    AdapterUtilities.ConditionalNotifyBlueToothConnectionOutage(true, mainHandler, "Bluetooth connection error!", connectionTimeoutDateTime, callingAdapter.ecmlinkMainActivity);
                }

                continue;
            }


            // Assigned the socket...
            rfCommSocket = tmp;


            // Connect to the socket...
            try {

                WriteLogCat("Socket connect...");

                // This is a blocking call and will only return on a
                // successful connection or an exception
                rfCommSocket.connect();
            }

            catch (Exception e) {

                WriteLogCat("ConnectException: " + e.getMessage());

                try {

                    WriteLogCat("Attempting to close socket...");

                    rfCommSocket.close();

                } catch (Exception e1) {
                    e1.getMessage();
                    WriteLogCat("closeExceptionException: " + e1.getMessage());
                }

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e2) {
                    e2.printStackTrace();
                }

                // Remember when the outage started, or notify if it is still going on
                if (!connectionTimeoutValid) {

                    connectionTimeoutDateTime = SQLiteDBS.GetCurrentUTCdatetimeAsString();
                    connectionTimeoutValid = true;

                } else {

                    AdapterUtilities.ConditionalNotifyBlueToothConnectionOutage(true, mainHandler, "Bluetooth connection error!", connectionTimeoutDateTime, callingAdapter.ecmlinkMainActivity);
                }

                continue;
            }

            // Connection established, so the outage tracking is reset before the main activity is
            // told to resume normal operation.
            connectionTimeoutValid = false;

            // Launch the ECMLink application normal operation...
            ECMLinkMainActivity.launchMainActivityOperationNormal();

            // Get the input stream using a temp object
            InputStream tmpIn = null;
            try {
                WriteLogCat("Assigning Temp Input/Output streams...");
                // If the stream cannot be obtained, the outer loop restarts right away without the
                // one-second wait.
                tmpIn = rfCommSocket.getInputStream();
            } catch (Exception e) {
                e.printStackTrace();
                WriteLogCat("Exception: " + e.getMessage());
                continue;
            }

            // If no socket was created, wait and try again...
            if (tmp == null) {

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // Continue the outer while loop and start it over again...
                continue;
            }

            // At this point we have successful connection, so...

            WriteLogCat("Assigning Final Input stream...");

            socketInStream = tmpIn;

            // Each read returns up to 1024 bytes; a message may arrive across several reads, and
            // the framer is fed byte by byte either way.
            byte[] buffer = new byte[1024];  // buffer store for the stream
            int bytes; // bytes returned from read()

            // Keep listening to the InputStream until an exception occurs
            WriteLogCat("Begin read loop...");

            boolean readLoop = true;

            // Inner read loop: ends on a negative count (end of stream) or on any exception,
            // including ones thrown while parsing or storing a message, and either way control
            // returns to the outer loop to reconnect.
            while (readLoop) {

                try {
                    // Read from the InputStream
                    WriteLogCat("Begin read(buffer)...");
                    bytes = socketInStream.read(buffer);
                    WriteLogCat("End read(buffer) = " + String.valueOf(bytes) + " bytesRead, ");

                    // Special processing on a negative read count.
                    if (bytes < 0) {
                        WriteLogCat("Negative read count received, will attempt socket reconnect");

                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        break; // Breaking out of the read loop will start the connect process again.
                    }

                    try {
                        // Decodes only the bytes read this time; if the charset were unsupported,
                        // the previous chunk's text would be kept.
                        bytesAsString = new String(buffer, 0, bytes, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    // Carriage returns are removed before framing, so they never reach the message
                    // fields.
                    bytesAsString = bytesAsString.replace("\r", "");

                    WriteLogCat("bufferString: " + bytesAsString);

                    // Re-encoded with the platform default charset before being passed to the
                    // framer.
                    byte[] bufferBytes = bytesAsString.getBytes();

                    for (int i = 0; i < bufferBytes.length; i++) {

                        baseGPSMessageReceiverMP1.ProcessInputByte(bufferBytes[i]);

                        // Checked after every byte, so several messages within one read are each
                        // processed in the order they arrive.
                        if (baseGPSMessageReceiverMP1.isMessageReceived()) {
                            WriteLogCat("MP1 Message Received");

                            // A new record per message, so fields from the previous message never
                            // carry over.
                            gpsMessageData = new GPSMessageData();

                            ArrayList<byte[]> myMessageFields = baseGPSMessageReceiverMP1.getMessageFields();

                            // Parsing fills the record first; posting then adds location and
                            // status, and writes it.
                            ProcessMessageFieldsLocal(myMessageFields, gpsMessageData);

                            ProcessPostBeanData(gpsMessageData);

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    WriteLogCat("Exception: " + e.getMessage());
                    break;
                }
            }

            WriteLogCat("End read loop...");

        }

        WriteLogCat("End connect loop...");

    }

    /**
     * Completes a parsed message and stores it. The order matters: location and status are added
     * first, the previous values that the next message's fallbacks read are saved before rounding,
     * and the record is written before the control-record checks run on it.
     */
    private void ProcessPostBeanData(GPSMessageData gpsMessageData) {

        // Place some additional data into the gpsMessageData object...
        synchronized (callingAdapter.latlongLock) {
            // Latitude and longitude are read together under the adapter's lock, so the pair comes
            // from a single location update.
            this.gpsMessageData.setMessageLatitude(callingAdapter.locationLatitude);
            this.gpsMessageData.setMessageLongitude(callingAdapter.locationLongitude);
        }

        // Set the current vehicle and engine status...

        vehicleStatus.setVehicleSpeed_New(gpsMessageData.getMessageVehicleSpeed());
        // Engine power status is derived from RPM; when it is "off", the stored speed is forced to
        // 0.0 whatever the device reported.
        vehicleStatus.setEnginePowerStatus_New(gpsMessageData.getMessageEngineRPM());
        this.gpsMessageData.setMessageEnginePowerStatus(vehicleStatus.getEnginePowerStatus());
        this.gpsMessageData.setMessageVehicleMotionStatus(vehicleStatus.getVehicleMotionStatus());

        if (vehicleStatus.getEnginePowerStatus().equalsIgnoreCase("off")) {
            this.gpsMessageData.setMessageVehicleSpeed(0.0);
        }

        // Previous values are copied below...
        previousTime = currentTime;
        previousSpeedResultMetric = currentSpeedResultMetric;

        // ***************************************************
        // ***************************************************
        // Save current speed for next processing in vehicle status class...

        vehicleStatus.setPreviousVehicleSpeed(gpsMessageData.getMessageVehicleSpeed());
        vehicleStatus.setPreviousEngineHours(gpsMessageData.getMessageEngineHours());
        vehicleStatus.setPreviousOdometer(gpsMessageData.getMessageOdometer());
        vehicleStatus.setPreviousEngineRPM(gpsMessageData.getMessageEngineRPM());
        vehicleStatus.setPreviousVIN(gpsMessageData.getMessageVIN());
        vehicleStatus.setPreviousMilesSinceReset(gpsMessageData.getMessageMilesSinceReset());

        // ***************************************************
        // ***************************************************

        // Add the ConnectionID to the gpsMessageData object...
        this.gpsMessageData.setMessageGPSUnitTImeUTC(SQLiteDBS.GetCurrentUTCdatetimeAsString());
        // Ties the row to the main activity's current ECM connection.
        this.gpsMessageData.setMessageECMConnectionID(this.callingAdapter.ecmlinkMainActivity.ECMConnectionID);

        // -----------------------------
        // ROUNDING CODE
        // -----------------------------

        vehicleStatus.PerformAllStandardRounding(gpsMessageData);

        // Without a derived odometer value this message, messageGPSCity is empty and the field is
        // just "PS:".
        gpsMessageData.setMessageGPSCity("PS:" + messageGPSCity);

        // Finally, put the decoded message data into the database...
        adapterGPSMessageDatabaseHandler.UpdateDataFromMessage(gpsMessageData);

        Log.i(LOG_TAG, "DataBase written...");

        messageGPSCity = "";

        // Let's make sure that the vehicle is OUT OF VEHICLE at multiple
        // times during vehicle operation...

        ATSControlRecord atsControlRecord = new ATSControlRecord(dataBase);

        // Reloaded for each message, so the checks see values written since the last message, such
        // as updated engine hours.
        atsControlRecord.ReadRecord();

        AdapterUtilities.ProcessAnyOutOfVehicle(gpsMessageData, atsControlRecord, mainHandler);

        // Let's see if the odometer needs to be entered...

        AdapterUtilities.ProcessAnySetOdometer(gpsMessageData, atsControlRecord, mainHandler, vehicleStatus);

        // Let's check for an invalid driver error...

        errorFlag = false;

        // The VIN-mismatch check runs only when no missing-driver error was reported, so at most
        // one of these two errors is raised per message.
        if (!errorFlag) {
            errorFlag = AdapterUtilities.ProcessAnyMissingDriverError(gpsMessageData, atsControlRecord, mainHandler, this.callingAdapter.ecmlinkMainActivity.getString(R.string.GLOBAL_MissingDriver_Error));
        }

        if (!errorFlag) {
            errorFlag = AdapterUtilities.ProcessAnyVINMismatch(gpsMessageData, atsControlRecord, mainHandler, atsControlRecord.getVIN(), gpsMessageData.getMessageVIN());
        }
    }

    /**
     * Reads the message fields by zero-based index: 1 unit ID, 2 VIN, 3 speed, 5 engine seconds, 6
     * RPM. A field that is missing or cannot be parsed falls back to the previous message's value
     * where a fallback is coded, and the results go into pGPSMessageData. The record is not
     * written here.
     */
    private void ProcessMessageFieldsLocal(ArrayList<byte[]> pMessageFields, GPSMessageData pGPSMessageData) {

        // **********************
        // 3 VIN
        // **********************

        vinResult = new String(pMessageFields.get(2));

        // ***************************************
        // 6 Engine Hours (seconds)
        // ***************************************

        try {

            // The engine-hours cache (VIN, set flag, totals) is read from the control record on
            // every message.
            ATSControlRecord atsControlRecord = new ATSControlRecord(dataBase);

            atsControlRecord.ReadRecord();

            engineHoursVehicleVIN = atsControlRecord.getEngineHoursVIN();

            engineHoursSet = atsControlRecord.getEngineHoursSet();

            double engineSeconds = Double.parseDouble(new String(pMessageFields.get(5)));

            // Example: 7200 engine seconds give readEngineHours 2.0.
            readEngineHours = engineSeconds / 3600.0;

            // Do we have valid cached engine hours...
            if ((!(vinResult.equalsIgnoreCase(engineHoursVehicleVIN))) || (engineHoursSet == 0)) {

                if (getVehicleEngineHours()) {
                    atsControlRecord.ReadRecord();
                }

                // Marked set for this message even when the server call fails, in which case the
                // record's existing totals are used.
                engineHoursSet = 1;
            }

            lastEngineHours = atsControlRecord.getLastEngineHours();
            engineHours = atsControlRecord.getEngineHours();

            int compareEngineHours = Double.compare(readEngineHours, lastEngineHours);

            // Example: last 2.0 and read 2.5 add 0.5 to the total; a reading lower than last, such
            // as 0.3 after a counter reset, adds the whole 0.3; an equal reading leaves the total
            // unchanged. In every changed case lastEngineHours becomes the reading.
            if (compareEngineHours > 0) {
                double diffEngineHours = readEngineHours - lastEngineHours;
                WriteLogCat("diffEngineHours: " + diffEngineHours);
                engineHours += diffEngineHours;
                lastEngineHours = readEngineHours;
            } else if (compareEngineHours < 0) {
                engineHours = engineHours + readEngineHours;
                lastEngineHours = readEngineHours;
            } else {
                Log.i(LOG_TAG, "Zero Engine Hours Read:");
            }

            WriteLogCat("Engine Seconds: " + engineSeconds);
            WriteLogCat("Engine Hours: " + engineHours);
            WriteLogCat("Last Engine Hours: " + lastEngineHours);
            WriteLogCat("Engine Hours Set: " + engineHoursSet);
            WriteLogCat("Engine Hours VIN: " + engineHoursVehicleVIN);

        } catch (NumberFormatException e) {

            e.printStackTrace();

            double previousEngineSeconds = vehicleStatus.getPreviousEngineHours() * 3600.0;

        } catch (Exception e) {

            e.printStackTrace();

            engineHours = vehicleStatus.getPreviousEngineHours();
        }

        // ****************************
        // 4 Speed
        // ****************************

        try {
            currentTime = System.currentTimeMillis();

            // Example: a speed field of 1000 gives 36 for currentSpeedResultMetric and 22 for
            // speedResultImperial; both are truncated to whole numbers.
            currentSpeedResultMetric = (int) (0.036f * Double.valueOf(new String(pMessageFields.get(3))));

            WriteLogCat("Speed Metric: " + currentSpeedResultMetric);

            speedResultImperial = String.valueOf((int) (0.022369399666786194f * Double.valueOf(new String(pMessageFields.get(3)))));

            // Finally check validity of speedResultImperial and fall back to the previous speed if not...

            speedResultImperial = String.valueOf(AdapterUtilities.ResolveDoubleValue(speedResultImperial, vehicleStatus.getPreviousVehicleSpeed()));

        } catch (Exception e) {
            e.printStackTrace();

            // If the speed field cannot be parsed, the previous message's speed is used.
            speedResultImperial = String.valueOf(vehicleStatus.getPreviousVehicleSpeed());

            // When there is an exception, use the previous value...
            odometerResult = vehicleStatus.getPreviousOdometer();
        }

        WriteLogCat("Speed Imperial: " + speedResultImperial);

        // Fill in the message data...

        try {

            pGPSMessageData.setMessageDateTimeCreatedIsoUTC(SQLiteDBS.GetCurrentUTCdatetimeAsString());
            pGPSMessageData.setMessageGPSUnitTImeUTC(SQLiteDBS.GetCurrentUTCdatetimeAsString());
            pGPSMessageData.setMessageGPSUnitID(new String(pMessageFields.get(1)));
            pGPSMessageData.setMessageVIN(vinResult);
            pGPSMessageData.setMessageVehicleSpeed(Double.valueOf(speedResultImperial));

            // Let's calculate the odometer...

            boolean useDerivedValue = derivedOdometer.calculateOdometerMI(pGPSMessageData.getMessageVehicleSpeed(), false);

            if (useDerivedValue) {
                pGPSMessageData.setMessageOdometer(derivedOdometer.odometerResult);
                messageGPSCity = String.valueOf(derivedOdometer.messageGPSCityResult);
            } else {
                pGPSMessageData.setMessageOdometer(vehicleStatus.getPreviousOdometer());
            }

            pGPSMessageData.setMessageMilesSinceReset(derivedOdometer.cumulativeMilesSinceReset);

            pGPSMessageData.setMessageEngineHours(engineHours);

            pGPSMessageData.setMessageLastEngineHours(lastEngineHours);
            pGPSMessageData.setMessageEngineHoursSet(engineHoursSet);

            // The ECM vehicle-miles field is filled with lastEngineHours as text.
            pGPSMessageData.setMessageECMVehicleMiles(Double.toString(lastEngineHours));

            // RPM is the field value divided by 10; an exception here or above leaves the
            // remaining setters unapplied for this message.
            pGPSMessageData.setMessageEngineRPM( (Double.valueOf(new String(pMessageFields.get(6)))) / 10);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // MUST wait to write pGPSMessageData to database,
        // so that the lat/long may be added before writing!
    }

    /**
     * Fetches the engine-hours totals for the control record's partner, client and VIN from the
     * GetVehicleEngineHours REST endpoint. On success, it validates the message VIN, stores the
     * totals, the VIN and EngineHoursSet = 1 in ATSControl, and returns true. Any failure returns
     * false.
     */
    private boolean getVehicleEngineHours() {

        boolean isSuccess;

        String restEndPoint = "GetVehicleEngineHours";

        ATSControlRecord atsControlRecord = new ATSControlRecord(dataBase);

        atsControlRecord.ReadRecord();

        Context context = callingAdapter.ecmlinkMainActivity;

        String PartnerID = atsControlRecord.getPartnerID();
        String ClientID = atsControlRecord.getClientID();
        String VIN = atsControlRecord.getVIN();

        isSuccess = false;

        ArrayList<String> parameterArrayList = new ArrayList<String>();

        parameterArrayList.add(restEndPoint);
        parameterArrayList.add(PartnerID);
        parameterArrayList.add(ClientID);
        parameterArrayList.add(VIN);

        // URL built from the endpoint name followed by partner ID, client ID and VIN, in that
        // order.
        String url = UploadUtilities.BuildRestURL(parameterArrayList);

        // One-slot list that the HTTP call fills with the JSON response text.
        ArrayList<String> myJSONReturnList = new ArrayList<String>(Arrays.asList(""));

        try {

            String myReturn = UploadUtilities.HttpGetJSONString(context, url, myJSONReturnList);

            // A non-empty return string is the error text: it is logged and the call counts as
            // failed; an empty return continues to processReturn.
            if (!myReturn.equalsIgnoreCase("")) {

                Log.e(LOG_TAG, myReturn);

                isSuccess = false;
            } else if (UploadUtilities.processReturn(myReturn, myJSONReturnList)) {

                // Both totals are sent as strings in the JSON and parsed to doubles; a missing key
                // or a bad number throws, so the method returns false.
                engineHours = Double.parseDouble((new JSONObject(myJSONReturnList.get(0))).getString("EngineHours"));

                lastEngineHours = Double.parseDouble((new JSONObject(myJSONReturnList.get(0))).getString("LastEngineHours"));

                vinResult = AdapterUtilities.performVINValidationReturnResult(vinResult, dataBase);

                engineHoursVehicleVIN = vinResult;

                ContentValues contentValues = new ContentValues();

                contentValues.put("EngineHours", engineHours);
                contentValues.put("LastEngineHours", lastEngineHours);
                contentValues.put("EngineHoursVIN", engineHoursVehicleVIN);
                contentValues.put("EngineHoursSet", 1);

                // The update has no WHERE clause, so it applies to every row in ATSControl.
                dataBase.update("ATSControl", contentValues, null, null);

                isSuccess = true;

            } else {

                isSuccess = false;

            }
        } catch (Exception e) {

            e.printStackTrace();
        }

        return isSuccess;
    }

    /**
     * Writes an entered odometer as BaseOdometerReading together with MilesSinceReset, and sets
     * OdometerSet to "1" on the ATSControl row whose ATS column is 'ATS'.
     */
    private void UpdateATSControlOdometer(int odometerEntered, double milesSinceReset, SQLiteDatabase dataBase) {

        int baseOdometerReading;
        String odometerSet;

        baseOdometerReading = odometerEntered;
        odometerSet = "1";

        // The statement is assembled as text through the SQLiteDBS formatting helpers rather than
        // through bound arguments.
        String sql = "UPDATE ATSControl SET "
                + "BaseOdometerReading" + SQLiteDBS.SqlString(" = ", SQLiteDBS.SqlInteger(baseOdometerReading), " ")
                + " , MilesSinceReset" + SQLiteDBS.SqlString(" = ", String.valueOf(milesSinceReset), " ")
                + " , OdometerSet" + SQLiteDBS.SqlString(" = ", odometerSet, " ")
                + " WHERE ATS = 'ATS'";

        dataBase.execSQL(sql);

        Log.i(LOG_TAG,
                "UpdateATSControlOdometer: " + "odometerEntered = " + String.valueOf(odometerEntered) + ", odometerSet = "
                        + odometerSet + ", milesSinceReset = " + String.valueOf(milesSinceReset));
    }

    /**
     * Brings the existing main activity to the front with the intent request
     * "BluetoothConnectionOutage" rather than starting a new instance.
     */
    private void NotifyBluetoothConnectionOutage() {
        WriteLogCat("NotifyBluetoothConnectionOutage");

        Intent intent = new Intent(callingAdapter.ecmlinkMainActivity, ECMLinkMainActivity.class);

        intent.putExtra("intentRequest", "BluetoothConnectionOutage");
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        ECMLinkMainActivity.launchMainActivity(intent);
    }

    /**
     * Progress and error messages of the connect and read loops go to logcat at debug level under
     * LOG_TAG.
     */
    protected void WriteLogCat(String pText) {
        Log.d(LOG_TAG, pText);
    }
}
