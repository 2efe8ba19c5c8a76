/*
 * Runs a background thread that connects to an OBD-II Bluetooth adapter over RFCOMM, polls engine
 * RPM, VIN, engine run time and speed, and turns each pass into a GPSMessageData record with a
 * three-second pause after each write. ProcessAsClient owns the whole life cycle: an outer loop
 * creates and connects the socket, sends the ELM setup commands and enters a read loop, and any
 * I/O failure breaks back out so the socket is closed and rebuilt. Per-reading validity flags, the
 * VehicleStatus previous values and the ATSControl database row carry state across passes: failed
 * reads fall back to the previous values, and engine hours are accumulated against figures stored
 * in ATSControl and fetched from a REST endpoint when needed. Connection outages and repeated read
 * errors are reported to the main Handler, and the error state is cleared through
 * ECMLinkMainActivity once reads or connects succeed again.
 */
package com.ats.etrackcertified;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelUuid;
import android.util.Log;

import com.ats.etrackcertified.directconnect.SQLiteDBS;
import com.ats.etrackcertified.util.UploadUtilities;
import com.github.pires.obd.commands.SpeedCommand;
import com.github.pires.obd.commands.control.DistanceSinceCCCommand;
import com.github.pires.obd.commands.control.VinCommand;
import com.github.pires.obd.commands.engine.RPMCommand;
import com.github.pires.obd.commands.protocol.EchoOffCommand;
import com.github.pires.obd.commands.protocol.LineFeedOffCommand;
import com.github.pires.obd.enums.ObdProtocols;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Holds the connection, the latest raw readings and the engine-hours working values between
 * passes; run() builds the helpers that the read loop depends on, so reading starts only after the
 * thread has started.
 */
public class BluetoothReadThreadELM327OBDII extends Thread {
    private static final String LOG_TAG = "BTMP1ReadThread";

    /**
     * This stream and the next are the connected socket's pair, set only after connect succeeds
     * and replaced on each reconnect; every OBD command reads and writes through them.
     */
    private InputStream socketInStream;
    private OutputStream socketOutStream;
    /**
     * Socket of the current attempt; the connect loop closes any leftover one before it creates
     * the next.
     */
    private BluetoothSocket rfCommSocket = null;

    private Handler mainHandler;
    /**
     * Source of the device, service UUID, database, activity and the shared latitude and
     * longitude.
     */
    private BaseBlueToothDeviceMP1Adapter callingAdapter;

    private BluetoothDevice bluetoothDevice;
    private ParcelUuid parcelUuid;
    private SQLiteDatabase dataBase;

    /**
     * Created in run(); keeps the previous-pass values that failed reads fall back to, and derives
     * engine power and motion status from speed and RPM.
     */
    private VehicleStatus vehicleStatus = null;
    /**
     * Extra text for the record's GPS city field; filled when a speed is rejected, prefixed with
     * "PS:" when the record is built, then cleared after the write.
     */
    private String messageGPSCity = "";
    /**
     * Created in run(); turns each pass's speed into an odometer and a cumulative
     * miles-since-reset value.
     */
    private DerivedOdometer derivedOdometer = null;
    private boolean isDerivedOdometerEnabled = true;

    /**
     * Accumulated engine hours, loaded from ATSControl on each pass and increased by the change in
     * the ECU runtime reading.
     */
    private double engineHours = 0d;
    /**
     * ECU runtime in hours as of the last accumulation; the baseline the next reading is compared
     * against.
     */
    private double lastEngineHours = 0d;
    /**
     * This pass's ECU runtime, converted from seconds to hours.
     */
    private double readEngineHours = 0d;
    /**
     * VIN the stored engine hours belong to; a VIN read that differs from it triggers a fetch from
     * the server.
     */
    private String engineHoursVehicleVIN = "";
    /**
     * 1 once engine hours have been initialised; 0 forces a fetch from the server.
     */
    private int engineHoursSet = 0;

    private double odometerResult;
    private long timeInterval;
    private double distanceInterval;
    private double averageSpeedResultMetric;
    private double speedInterval;
    private String vinResult;
    private String rpmResult;
    private String speedResultImperial;
    private String speedResultMetric;
    private long previousTime;
    private long currentTime;
    private String currentDate;

    /**
     * These command objects are reused on every pass, and each run replaces the result read
     * through getCalculatedResult.
     */
    private DistanceSinceCCCommand odometerCommand = new DistanceSinceCCCommand();
    private VinCommand vinCommand = new VinCommand();
    private RPMCommand rpmCommand = new RPMCommand();
    private SpeedCommand speedCommand = new SpeedCommand();
    private EngineRuntimeObdCommand engineRuntimeObdCommand = new EngineRuntimeObdCommand();

    private boolean firstTimeSpeedFlag;
    private int previousSpeedResultMetric;
    private int currentSpeedResultMetric;

    public String atsVIN;
    public String atsVehicleID;
    public boolean errorFlag;

    public boolean outOfVehicleStatus;
    public boolean certifiedHiddenStatus;
    public boolean thirdPartyAppStatus;

    private int loopCounter;
    private GPSMessageData gpsMessageData;
    private AdapterGPSMessageDatabaseHandler adapterGPSMessageDatabaseHandler;

    /**
     * Package prefix used to tell the OBD library's own exceptions from others; it is swapped for
     * a command label in the error report, so "com.github.pires.obd.exceptions.XException" becomes
     * "rpmCommand XException".
     */
    public static final String OBDII_EXCEPTION = "com.github.pires.obd.exceptions.";

    //Provide the settings for each type of Bluetooth Device...
    //0: obdiiOdometerValid OBDII: Provide the ability to disable odometer value because is not valid...
    //1: obdiiMilesSinceResetValid OBDII: Provide the ability to disable miles since reset value because is not valid...
    //2: obdiiVehicleSpeedValid OBDII: Provide the ability to disable vehicle valid value because is not valid...
    //3: obdiiEngineHoursValid OBDII: Provide the ability to disable engine hours because is not valid...
    //4: obdiiEngineRPMValid OBDII: Provide the ability to disable engine rpm because is not valid...
    //5: obdiiVINValid OBDII: Provide the ability to disable vin value because is not valid...
    boolean obdiiOdometerValid = false;
    /**
     * All six are set true at the start of each read pass and cleared by the matching read's
     * library exception; a record is written only while at least one of the first five is still
     * true.
     */
    boolean obdiiMilesSinceResetValid = false;
    boolean obdiiVehicleSpeedValid = false;
    boolean obdiiEngineHoursValid = false;
    boolean obdiiEngineRPMValid = false;
    boolean obdiiVINValid = false;

    boolean[] obdiiValidFlags = {obdiiOdometerValid, obdiiMilesSinceResetValid, obdiiVehicleSpeedValid, obdiiEngineHoursValid, obdiiEngineRPMValid, obdiiVINValid};

    /**
     * Returns true when any of the odometer, miles-since-reset, speed, engine-hours or RPM flags
     * is set; the VIN flag is not consulted, so a VIN failure alone does not hold back a record.
     * Example: RPM, engine-runtime and speed reads all throw library exceptions, all five flags
     * are false, and the result is false.
     */
    private boolean UseObdiiValuesValid() {
        boolean returnValue = false;

        if (obdiiOdometerValid) {
            returnValue = true;
        }
        if (obdiiMilesSinceResetValid) {
            returnValue = true;
        }
        if (obdiiVehicleSpeedValid) {
            returnValue = true;
        }
        if (obdiiEngineHoursValid) {
            returnValue = true;
        }
        if (obdiiEngineRPMValid) {
            returnValue = true;
        }

        return returnValue;
    }

    /**
     * Copies the device, service UUID and database from the adapter and resets the public status
     * fields; no connection is made until the thread runs.
     */
    public BluetoothReadThreadELM327OBDII(BluetoothAdapterELM327OBDII pHandler, Handler pMainHandler) {
        //This is the main Handler for the Activity...
        this.mainHandler = pMainHandler;
        //This is the Bluetooth Adapter for the callback...
        this.callingAdapter = pHandler;
        this.bluetoothDevice = this.callingAdapter.bluetoothDevice;
        this.parcelUuid = pHandler.parcelUuid;
        this.dataBase = this.callingAdapter.dataBase;

        averageSpeedResultMetric = 0D;
        firstTimeSpeedFlag = true;
        previousSpeedResultMetric = 0;
        atsVIN = "";
        atsVehicleID = "";

        errorFlag = false;
        outOfVehicleStatus = false;
        certifiedHiddenStatus = false;
        thirdPartyAppStatus = false;

        loopCounter = 0;
    }

    @Override
    public void run() {
        // The name identifies this thread in logs and debuggers; minimum priority lets other
        // threads take precedence over the polling.
        Thread.currentThread().setName("BluetoothReadThreadELM327OBDII");
        Thread.currentThread().setPriority(MIN_PRIORITY);

        // These helpers need the activity and database and are built on this thread before the
        // connect loop uses them.
        vehicleStatus = new VehicleStatus(callingAdapter.ecmlinkMainActivity);
        adapterGPSMessageDatabaseHandler = new AdapterGPSMessageDatabaseHandler(this.dataBase, this.callingAdapter);
        derivedOdometer = new DerivedOdometer(callingAdapter.ecmlinkMainActivity, vehicleStatus, this.dataBase);
        ATSControlRecord atsControlRecord = new ATSControlRecord(this.dataBase);
        atsControlRecord.ReadRecord();

        // Seeds the time base before the first speed reading stamps currentTime.
        previousTime = System.currentTimeMillis();

        // Stays here for the life of the thread, reconnecting whenever the read loop exits.
        ProcessAsClient();
    }

    /**
     * Writes a base odometer, the miles-since-reset value and OdometerSet = 1 to the ATSControl
     * row(s) whose ATS column is 'ATS'; the statement is built by concatenating the SQLiteDBS
     * SqlString and SqlInteger helpers, each value placed between the " = " prefix and a trailing
     * space.
     */
    private void UpdateATSControlOdometer(int odometerEntered, double milesSinceReset, SQLiteDatabase dataBase) {
        int baseOdometerReading = odometerEntered;
        String odometerSet = "1"; //base odometer is set to 1

        String sql = "UPDATE ATSControl SET BaseOdometerReading" + SQLiteDBS.SqlString(" = ", SQLiteDBS.SqlInteger(baseOdometerReading), " ")
                + " , MilesSinceReset" + SQLiteDBS.SqlString(" = ", String.valueOf(milesSinceReset), " ")
                + " , OdometerSet" + SQLiteDBS.SqlString(" = ", odometerSet, " ") //base odometer is set to 1
                + " WHERE ATS = 'ATS'";
        dataBase.execSQL(sql);
    }

    /**
     * Stores an entered VIN in ATSControl for the row(s) whose ATS column is 'ATS', using the same
     * concatenated SQL form as the odometer update.
     */
    private void UpdateATSControlVIN(String VINEntered, SQLiteDatabase dataBase) {
        String sql = "UPDATE ATSControl SET VIN" + SQLiteDBS.SqlString(" = ", VINEntered, " ")
                + " WHERE ATS = 'ATS'";
        dataBase.execSQL(sql);
    }

    /**
     * Sets all six validity flags at once; the read loop calls it with true at the top of each
     * pass so that only this pass's failures count.
     */
    private void SetObdiiFlags(boolean value) {
        obdiiOdometerValid = value;
        obdiiMilesSinceResetValid = value;
        obdiiVehicleSpeedValid = value;
        obdiiEngineHoursValid = value;
        obdiiEngineRPMValid = value;
        obdiiVINValid = value;
    }

    /**
     * Fetches the server's engine-hours figures for the PartnerID, ClientID and VIN in ATSControl
     * and stores them back into ATSControl with EngineHoursSet = 1; returns true only when that
     * update ran. The URL is built from the endpoint name followed by those three values in that
     * order. A non-empty string from HttpGetJSONString is logged and counts as failure; otherwise
     * processReturn decides, and the first list entry is parsed as JSON. Any exception is printed
     * and yields false.
     */
    private boolean getVehicleEngineHours() {
        boolean isSuccess;
        String myReturn;
        String myURL;
        String PartnerID;
        String ClientID;
        String VIN;
        String restEndPoint = "GetVehicleEngineHours";

        Context context = callingAdapter.ecmlinkMainActivity;

        ArrayList<String> parameterArrayList;
        ArrayList<String> myJSONReturnList;

        ATSControlRecord atsControlRecord = new ATSControlRecord(this.dataBase);
        atsControlRecord.ReadRecord();

        isSuccess = false;
        PartnerID = atsControlRecord.getPartnerID();
        ClientID = atsControlRecord.getClientID();
        VIN = atsControlRecord.getVIN();

        parameterArrayList = new ArrayList<String>();
        parameterArrayList.add(restEndPoint);
        parameterArrayList.add(PartnerID);
        parameterArrayList.add(ClientID);
        parameterArrayList.add(VIN);

        myURL = UploadUtilities.BuildRestURL(parameterArrayList);

        // Starts with one entry so the response can be read back at index 0.
        myJSONReturnList = new ArrayList<String>(Arrays.asList(""));
        myReturn = "";
        try {
            myReturn = UploadUtilities.HttpGetJSONString(context, myURL, myJSONReturnList);
            // Only an empty return is taken as a successful request; any other text is logged as
            // an error and nothing is stored.
            if (!myReturn.equalsIgnoreCase("")) {
                Log.e(LOG_TAG, myReturn);

                //We do not process the request...
                isSuccess = false;
            } else {
                if (UploadUtilities.processReturn(myReturn, myJSONReturnList)) {
                    // Both values arrive as JSON strings and are parsed to double; a missing key
                    // or non-numeric text throws into the catch below and leaves isSuccess false.
                    engineHours = Double.parseDouble(new JSONObject(myJSONReturnList.get(0)).getString("EngineHours"));
                    lastEngineHours = Double.parseDouble(new JSONObject(myJSONReturnList.get(0)).getString("LastEngineHours"));

                    //Performing String formatting for VIN...
                    vinResult = AdapterUtilities.performVINValidationReturnResult(vinResult, dataBase);
                    // vinResult, the same field the read loop puts into the record, has just been
                    // normalised in place, and that normalised VIN becomes the VIN the stored
                    // hours belong to.
                    engineHoursVehicleVIN = vinResult;

                    ContentValues engineHoursValues = new ContentValues();
                    engineHoursValues.put("EngineHours", engineHours);
                    engineHoursValues.put("LastEngineHours", lastEngineHours);
                    engineHoursValues.put("EngineHoursVIN", engineHoursVehicleVIN);
                    engineHoursValues.put("EngineHoursSet", 1);
                    // With a null where clause, SQLiteDatabase.update changes every row of
                    // ATSControl.
                    dataBase.update("ATSControl", engineHoursValues, null, null);

                    isSuccess = true;
                } else {
                    isSuccess = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isSuccess;
    }

    /**
     * Outer loop: close any old socket, create and connect a new one, get its streams, send the
     * setup commands, then run the read loop; a failure in any of these steps, or a break out of
     * the read loop, returns to the top for a fresh socket. The first connect failure only stamps
     * its UTC time, and each later failure reports an outage carrying that first time, so a single
     * failed attempt is not reported.
     */
    private void ProcessAsClient() {
        String errorString;
        BluetoothSocket tmp;
        OutputStream tmpOut;
        InputStream tmpIn;
        boolean useNewLogic;

        boolean readLoop;
        boolean comLoop;
        boolean connectLoop;

        // Set on the first failed connect together with its UTC time; cleared after the next
        // successful connect.
        boolean connectionTimeoutValid = false;
        String connectionTimeoutDateTime = "";
        String VINValueorErrorMessage;

        // Same pattern for failed OBD reads: the first failing pass stamps the time, and after
        // that a report goes out at most once per 60 seconds.
        boolean readDataErrorValid = false;
        String readDataErrorDateTime = "";

        connectLoop = true;
        WriteLogCat("Connecting...");
        callingAdapter.getGpsMessageReceiverMP1();
        while (connectLoop) {
            try {
                // Close any socket left over from a previous attempt
                if (rfCommSocket != null) {
                    try {
                        WriteLogCat("Attempting to close socket...");
                        rfCommSocket.close();
                    } catch (Exception closeException) {
                        closeException.getMessage();
                        WriteLogCat("closeExceptionException: " + closeException.getMessage());
                    }
                    // Cleared so that if socket creation fails below, the next attempt does not
                    // close this same socket again.
                    rfCommSocket = null;
                }

                // 1 Creates an RfCOMMSocket
                WriteLogCat("Creating RfcommSocket...");
                // Creates an RFCOMM socket for the adapter's service UUID; a creation failure
                // waits one second and tries again.
                tmp = this.bluetoothDevice.createRfcommSocketToServiceRecord(this.parcelUuid.getUuid());
            } catch (Exception socketException) {
                socketException.printStackTrace();
                WriteLogCat("Exception: " + socketException.getMessage());
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                continue;
            }
            rfCommSocket = tmp;

            try {
                WriteLogCat("Socket connect...");
                // BluetoothSocket.connect blocks until the link is made or fails; a failure closes
                // the socket and waits a second before retrying.
                rfCommSocket.connect();
                //2 Perform CONNECT...
            } catch (Exception connectException) {
                WriteLogCat("ConnectException: " + connectException.getMessage());
                connectException.getMessage();
                try {
                    WriteLogCat("Attempting to close socket...");
                    rfCommSocket.close();
                } catch (Exception closeException) {
                    closeException.getMessage();
                    WriteLogCat("closeExceptionException: " + closeException.getMessage());
                }
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // First failure: only the time is recorded, with no report.
                if (!connectionTimeoutValid) {
                    connectionTimeoutDateTime = SQLiteDBS.GetCurrentUTCdatetimeAsString();
                    connectionTimeoutValid = true;
                } else {
                    // Second and later failures pass the first failure's time to the conditional
                    // outage notice on every retry, about one second apart.
                    AdapterUtilities.ConditionalNotifyBlueToothConnectionOutage(true, mainHandler, "Bluetooth connection error!", connectionTimeoutDateTime, callingAdapter.ecmlinkMainActivity);

                    // When the third-party app status is set, out-of-vehicle processing runs with
                    // the last built record even while disconnected.
                    if (AdapterUtilities.getThirdPartyAppStatus()) {
                        //Processing the ATSControl database Record...
                        ATSControlRecord atsControlRecord = new ATSControlRecord(this.dataBase);
                        atsControlRecord.ReadRecord();
                        AdapterUtilities.ProcessAnyOutOfVehicle(gpsMessageData, atsControlRecord, mainHandler);
                    }
                }

                continue;
            }

            // A connect has succeeded after at least one failure, so the outage state is cleared.
            if (connectionTimeoutValid) {
                //Perform BlueTooth Error processing effectively clearing error flag...
                ECMLinkMainActivity.launchMainActivityOperationNormal();
                connectionTimeoutValid = false;
            }

            try {
                WriteLogCat("Assigning Temp Input/Output streams...");
                // 3 Assigns the incoming and outgoing data stream for the socket.
                tmpOut = rfCommSocket.getOutputStream();
                tmpIn = rfCommSocket.getInputStream();
            } catch (Exception e) {
                e.printStackTrace();
                WriteLogCat("Exception: " + e.getMessage());
                continue;
            }

            if (tmp == null) {
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                continue;
            }
            WriteLogCat("Assigning Final Input and Output streams...");
            this.socketOutStream = tmpOut;
            this.socketInStream = tmpIn;
            // Speed history restarts with each new connection.
            previousSpeedResultMetric = 0;

            useNewLogic = true;
            if (useNewLogic) {
                try {
                    // Setup is sent on every new connection before any read: echo and line feeds
                    // off so replies hold only the response, a shorter reply timeout, and
                    // automatic protocol selection; any failure here drops this socket and
                    // reconnects.
                    new EchoOffCommand().run(this.socketInStream, this.socketOutStream);
                    new LineFeedOffCommand().run(this.socketInStream, this.socketOutStream);
                    // Set the Timeout Time to less than 512 milliseconds...
                    new com.github.pires.obd.commands.protocol.TimeoutCommand(125).run(this.socketInStream, this.socketOutStream);
                    new com.github.pires.obd.commands.protocol.SelectProtocolCommand(ObdProtocols.AUTO).run(this.socketInStream, this.socketOutStream);
                } catch (Exception e) {
                    // handle errors
                    e.printStackTrace();
                    continue;
                }

                // 5 Start Listening for messages
                readLoop = true;
                WriteLogCat("Begin read loop...");
                // Each pass reads RPM, VIN, engine runtime and speed in that order; an IOException
                // from any read breaks out to reconnect, while other failures fall back to
                // previous values and the pass goes on.
                while (readLoop) {
                    try {
                        errorString = "";

                        // Flags start true on each pass, so only this pass's failures clear them.
                        SetObdiiFlags(true);

                        try {
                            this.rpmCommand.run(this.socketInStream, this.socketOutStream);
                            this.rpmResult = this.rpmCommand.getCalculatedResult();
                        } catch (IOException ioe) {
                            ioe.printStackTrace();
                            // The break leaves the read loop, and the outer loop then closes this
                            // socket and reconnects.
                            break;
                            // handle io error
                        } catch (Exception e) {
                            // Only library exceptions are added to the error report and clear the
                            // RPM flag; other exceptions still fall back to the previous RPM.
                            if (e.toString().contains(OBDII_EXCEPTION)) {
                                errorString = errorString + e.toString().replace(OBDII_EXCEPTION, "rpmCommand ") + "\n";

                                //RPM Error Processing, reset flag...
                                obdiiEngineRPMValid = false;
                            }
                            e.printStackTrace();
                            if (!obdiiEngineRPMValid) {
                                // With RPM unavailable, speed is first taken from the previous
                                // speed through the no-data handling; the speed step below
                                // replaces it unless the pass breaks first.
                                speedResultImperial = AdapterUtilities.ProcessAnyNoDataFlags(String.valueOf(vehicleStatus.getPreviousVehicleSpeed()), mainHandler);
                                WriteLogCat("????obdiiVehicleSpeedValid = false, speedResultImperial:" + speedResultImperial);
                            }
                            // A failed RPM read repeats the last recorded RPM.
                            this.rpmResult = String.valueOf(vehicleStatus.getPreviousEngineRPM());
                            // The pass goes on with the remaining reads.
                        }
                        WriteLogCat("RPM: " + this.rpmResult);

                        try {
                            this.vinCommand.run(this.socketInStream, this.socketOutStream);
                            this.vinResult = this.vinCommand.getCalculatedResult();
                            VINValueorErrorMessage = "VIN: " + this.vinResult.toString();
                        } catch (IOException ioe) {
                            ioe.printStackTrace();
                            VINValueorErrorMessage = "VIN: " + ioe.getMessage();
                            break;
                            // handle io error
                        } catch (Exception e) {
                            if (e.toString().contains(OBDII_EXCEPTION)) {
                                errorString = errorString + e.toString().replace(OBDII_EXCEPTION, "vinCommand ") + "\n";

                                //VIN Error Processing...
                                obdiiVINValid = false;
                            }

                            e.printStackTrace();
                            VINValueorErrorMessage = "VIN: " + e.getMessage();
                            // A failed VIN read keeps the previous VIN, so the engine-hours VIN
                            // check and the record use the last good value.
                            this.vinResult = vehicleStatus.getPreviousVIN();
                        }
                        // Shows either the VIN or the failure message on every pass.
                        AdapterUtilities.DisplayVINValueorError(callingAdapter.ecmlinkMainActivity, VINValueorErrorMessage);
                        WriteLogCat("VIN: " + this.vinResult);

                        try {
                            //This will be called only once unless  elements are cleared that require refreshing the "engineHoursSet"...
                            ATSControlRecord atsControlRecord = new ATSControlRecord(this.dataBase);
                            // The control record is read fresh on each pass, so changes to
                            // EngineHoursVIN or EngineHoursSet take effect at once.
                            atsControlRecord.ReadRecord();
                            engineHoursVehicleVIN = atsControlRecord.getEngineHoursVIN();
                            engineHoursSet = atsControlRecord.getEngineHoursSet();

                            this.engineRuntimeObdCommand.run(this.socketInStream, this.socketOutStream);
                            double engineSeconds = Double.parseDouble(this.engineRuntimeObdCommand.getCalculatedResult());
                            // Example: a runtime of 9000 seconds gives 2.5 hours.
                            readEngineHours = engineSeconds / 3600; //Convert seconds to hours.

                            //Initializing Engine hours
                            if (!vinResult.equalsIgnoreCase(engineHoursVehicleVIN) || engineHoursSet == 0) //Note: we want to do this for first ever...
                            {
                                // Reached when the VIN read differs from EngineHoursVIN or
                                // EngineHoursSet is 0; a successful fetch stores EngineHoursSet =
                                // 1 with this VIN, so later passes skip the fetch while the VIN
                                // read matches the stored one.
                                if (!getVehicleEngineHours()) {
                                    //Disposition: failed to retrieve new Engine Hours...
                                    //Must refresh the database with prior values read...
                                    atsControlRecord.ReadRecord();
                                } else {
                                    // The fetch stored the server's engine hours: read them back.
                                    atsControlRecord.ReadRecord();
                                    engineHoursSet = 1;
                                }
                            }

                            // Each pass restarts from the ATSControl values, replacing whatever
                            // the previous pass computed in these fields.
                            lastEngineHours = atsControlRecord.getLastEngineHours();
                            engineHours = atsControlRecord.getEngineHours();

                            // Example with a stored total of 100.0 and last value of 2.0: a
                            // reading of 2.5 adds 0.5 for 100.5; a reading of 0.2, below the last
                            // value, adds the whole 0.2 for 100.2; a reading of exactly 2.0 adds
                            // nothing.
                            int compareEngineHours = Double.compare(readEngineHours, lastEngineHours);
                            // Values are same or engine was stopped for quiet time...
                            if (compareEngineHours > 0) {
                                double diffEngineHours = readEngineHours - lastEngineHours;
                                WriteLogCat("diffEngineHours: " + diffEngineHours);
                                engineHours = engineHours + diffEngineHours;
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
                        } catch (IOException ioe) {
                            ioe.printStackTrace();
                            break;
                            // handle io error
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            double previousEngineSeconds = 3600 * vehicleStatus.getPreviousEngineHours();
                        } catch (Exception e) {
                            if (e.toString().contains(OBDII_EXCEPTION)) {
                                errorString = errorString + e.toString().replace(OBDII_EXCEPTION, "engineRuntimeCommand ") + "\n";

                                //Engine Hours Error Processing...
                                obdiiEngineHoursValid = false;
                            }

                            e.printStackTrace();
                            // Any other failed runtime read reuses the previous engine hours,
                            // while lastEngineHours keeps the prior pass's value.
                            engineHours = vehicleStatus.getPreviousEngineHours();
                        }

                        try {
                            this.speedCommand.run(this.socketInStream, this.socketOutStream);
                            // Time of this speed sample; it becomes previousTime once the record
                            // is built.
                            currentTime = System.currentTimeMillis();
                            currentSpeedResultMetric = this.speedCommand.getMetricSpeed();
                            speedResultImperial = String.valueOf((int) this.speedCommand.getImperialSpeed());

                            // Reject anything greater than 193 kmh (120 mph)
                            if (currentSpeedResultMetric > 193) {
                                // The raw value is kept for the record's GPS city text, so 200
                                // km/h is passed to the builder as PS:Speedkmh=200.
                                messageGPSCity = "Speedkmh=" + String.valueOf(currentSpeedResultMetric);

                                // Speed and RPM are both zeroed for this pass's record.
                                currentSpeedResultMetric = 0;
                                speedResultImperial = "0";
                                this.rpmResult = "0";
                                WriteLogCat("Speed greater than 120;Speed and RPM being set to zero:");
                            }

                            WriteLogCat("Speed Metric: " + currentSpeedResultMetric);
                        } catch (IOException ioe) {
                            ioe.printStackTrace();
                            firstTimeSpeedFlag = true;
                            break;
                            // handle io error
                        } catch (Exception e) {
                            if (e.toString().contains(OBDII_EXCEPTION)) {
                                Log.i(LOG_TAG, "????speedCommand: " + e.toString());
                                errorString = errorString + e.toString().replace(OBDII_EXCEPTION, "speedCommand ") + "\n";

                                //Speed Error Processing, reset flags...
                                obdiiVehicleSpeedValid = false;
                                // The derived odometer and miles since reset are computed from
                                // speed, so a speed failure clears all three flags.
                                obdiiOdometerValid = false;
                                obdiiMilesSinceResetValid = false;
                            }
                            e.printStackTrace();
                            // Previous recorded speed, which is already zero if the engine was off
                            // on the last written pass.
                            speedResultImperial = String.valueOf(vehicleStatus.getPreviousVehicleSpeed());
                        }
                        WriteLogCat("Speed Imperial: " + speedResultImperial);
                        // Report timing example: errors at 10:00:00 stamp the time; a pass with
                        // errors at 10:01:05 is 65 seconds later, so message 3 with the error text
                        // goes to the main Handler and the stamp moves to 10:01:05.
                        if (errorString.length() != 0) {
                            if (!readDataErrorValid) {
                                readDataErrorDateTime = SQLiteDBS.GetCurrentUTCdatetimeAsString();
                                readDataErrorValid = true;
                            } else {
                                if (Math.abs(SQLiteDBS.DateDiffFromStrings(SQLiteDBS.GetCurrentUTCdatetimeAsString(), readDataErrorDateTime, TimeUnit.SECONDS)) >= 60) {
                                    String textObject = errorString;
                                    // Message code 3 carries the error lines, separated by
                                    // newlines.
                                    Message msg = mainHandler.obtainMessage(3, textObject);
                                    msg.sendToTarget();
                                    readDataErrorDateTime = SQLiteDBS.GetCurrentUTCdatetimeAsString();
                                }
                            }
                        }

                        //Throttling Logic...
                        if (!UseObdiiValuesValid()) {
                            //We wait for first pass...
                            try {
                                // When every flag the check uses has been cleared, nothing is
                                // written: wait one second and start the next pass on the same
                                // socket.
                                currentThread();
                                Thread.sleep(1000L);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            continue;
                        }

                        //This code for Bluetooth Error Processing, this means the connection is active again...
                        if (readDataErrorValid) {
                            //Perform BlueTooth Error processing effectively clearing error flag...
                            ECMLinkMainActivity.launchMainActivityOperationNormal();
                            // Reached only when a pass clears the validity check, so a pass where
                            // some reads failed can still clear the error state.
                            readDataErrorValid = false;
                        }

                        // Build The Updated Data Record to be Written.
                        gpsMessageData = new GPSMessageData();

                        // A value that does not parse as a number throws to the pass's outer
                        // catch, which breaks out and reconnects.
                        gpsMessageData.setMessageVehicleSpeed(Double.parseDouble(speedResultImperial));
                        gpsMessageData.setMessageEngineRPM(Double.parseDouble(this.rpmResult));
                        gpsMessageData.setMessageEngineHours(engineHours);
                        gpsMessageData.setMessageLastEngineHours(lastEngineHours);
                        gpsMessageData.setMessageEngineHoursSet(engineHoursSet);

                        // calculateOdometerMI decides from this speed whether its odometer is
                        // usable; if not, the previous odometer is repeated.
                        boolean useDerivedValue = derivedOdometer.calculateOdometerMI(gpsMessageData.getMessageVehicleSpeed(), false);
                        if (useDerivedValue) {
                            gpsMessageData.setMessageOdometer(derivedOdometer.odometerResult);
                        } else {
                            gpsMessageData.setMessageOdometer(vehicleStatus.getPreviousOdometer());
                        }

                        gpsMessageData.setMessageECMVehicleMiles(Double.toString(lastEngineHours));
                        gpsMessageData.setMessageVIN(this.vinResult);

                        gpsMessageData.setMessageMilesSinceReset(derivedOdometer.cumulativeMilesSinceReset);

                        // Latitude and longitude are read together under the adapter's lock, so
                        // the pair is taken in one step with respect to other holders of that
                        // lock.
                        synchronized (callingAdapter.latlongLock) {
                            gpsMessageData.setMessageLatitude(callingAdapter.locationLatitude);
                            gpsMessageData.setMessageLongitude(callingAdapter.locationLongitude);
                        }

                        // Raw speed and RPM feed the status first, so power status is decided
                        // before the speed is zeroed for an engine-off record.
                        vehicleStatus.setVehicleSpeed_New(gpsMessageData.getMessageVehicleSpeed());
                        vehicleStatus.setEnginePowerStatus_New(gpsMessageData.getMessageEngineRPM());
                        //calculating vehicle status here 'On/Off' Engine ...
                        gpsMessageData.setMessageEnginePowerStatus(vehicleStatus.getEnginePowerStatus());
                        gpsMessageData.setMessageVehicleMotionStatus(vehicleStatus.getVehicleMotionStatus());

                        // With the engine off, the record's speed is zero whatever the OBD reading
                        // said.
                        if ((vehicleStatus.getEnginePowerStatus().equalsIgnoreCase("off"))) {
                            gpsMessageData.setMessageVehicleSpeed(0d);
                        }

                        // Copy Current Values to Preserve for Next Read
                        previousTime = currentTime;
                        previousSpeedResultMetric = currentSpeedResultMetric; //We need this for next time around...
                        // Saving after the zeroing means the next pass's fallbacks use the values
                        // actually recorded.
                        vehicleStatus.setPreviousVehicleSpeed(gpsMessageData.getMessageVehicleSpeed());
                        vehicleStatus.setPreviousEngineHours(gpsMessageData.getMessageEngineHours());
                        vehicleStatus.setPreviousOdometer(gpsMessageData.getMessageOdometer());
                        vehicleStatus.setPreviousEngineRPM(gpsMessageData.getMessageEngineRPM());
                        vehicleStatus.setPreviousVIN(gpsMessageData.getMessageVIN());
                        vehicleStatus.setPreviousMilesSinceReset(gpsMessageData.getMessageMilesSinceReset());

                        //GPSUnitID format is "ELM-" + getAddress()
                        gpsMessageData.setMessageGPSUnitID("ELM-" + this.bluetoothDevice.getAddress());
                        gpsMessageData.setMessageGPSUnitTImeUTC(SQLiteDBS.GetCurrentUTCdatetimeAsString());

                        gpsMessageData.setMessageECMConnectionID(callingAdapter.ecmlinkMainActivity.ECMConnectionID);

                        //Apply the standard rounding to the record values...
                        vehicleStatus.PerformAllStandardRounding(gpsMessageData);

                        //This is the final processing needed to be done for the GPS destination of the the GPSMessageData...
                        messageGPSCity = AdapterUtilities.buildGPSMessageCity("PS:" + messageGPSCity);

                        // Any speed-rejection text is carried in the GPS city field of this one
                        // record only.
                        gpsMessageData.setMessageGPSCity(messageGPSCity);
                        adapterGPSMessageDatabaseHandler.UpdateDataFromMessage(gpsMessageData);
                        Log.i(LOG_TAG, "DataBase written...");

                        //We have used the stored value so can (need to) clear for next cycle...
                        messageGPSCity = "";

                        //Re-read the control record so that recent updates are processed...
                        ATSControlRecord atsControlRecord = new ATSControlRecord(this.dataBase);
                        atsControlRecord.ReadRecord();
                        // Out-of-vehicle and set-odometer handling, then the missing-driver and
                        // VIN checks, all work from the control record read after this write.
                        AdapterUtilities.ProcessAnyOutOfVehicle(gpsMessageData, atsControlRecord, mainHandler);

                        AdapterUtilities.ProcessAnySetOdometer(gpsMessageData, atsControlRecord, mainHandler, vehicleStatus);

                        // Reset on every pass; the VIN mismatch check below runs only when no
                        // missing-driver error was raised.
                        errorFlag = false;
                        if (!errorFlag) {
                            errorFlag = AdapterUtilities.ProcessAnyMissingDriverError(gpsMessageData, atsControlRecord, mainHandler, this.callingAdapter.ecmlinkMainActivity.getString(R.string.GLOBAL_MissingDriver_Error));
                        }

                        atsVIN = atsControlRecord.getVIN(); //From the Database
                        atsVehicleID = atsControlRecord.getVehicleID(); //From the Database

                        // Checked only when the stored VIN differs from the stored vehicle ID and
                        // no missing-driver error was raised; the VIN read this pass is passed in
                        // for the comparison.
                        if ((!atsVIN.equalsIgnoreCase(atsVehicleID)) && (!errorFlag)) {
                            errorFlag = AdapterUtilities.ProcessAnyVINMismatch(gpsMessageData, atsControlRecord, mainHandler, atsVIN, this.vinResult);
                        }

                        try {
                            currentThread();
                            // Three seconds pass between written records.
                            Thread.sleep(3000L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any other failure while building or writing the record ends the read
                        // loop, and the outer loop reconnects.
                        break;
                    }
                }
                // Back to the top of the connect loop for a new socket.
                continue;
            }

            //Old legacy logic for the actions that we offer via Bluetooth sockets...
            try {
                // Errors during this setup are only printed; the loop below runs on these streams
                // regardless.
                new EchoOffCommand().run(this.socketInStream, this.socketOutStream);
                new LineFeedOffCommand().run(this.socketInStream, this.socketOutStream);
                // Set the Timeout Time to less than 512 milliseconds...
                new com.github.pires.obd.commands.protocol.TimeoutCommand(125).run(this.socketInStream, this.socketOutStream);
                new com.github.pires.obd.commands.protocol.SelectProtocolCommand(ObdProtocols.AUTO).run(this.socketInStream, this.socketOutStream);
            } catch (Exception e) {
                // handle errors
                e.printStackTrace();
            }

            comLoop = true;
            WriteLogCat("Begin com loop...");
            // Each pass reads odometer, VIN, RPM and speed; an empty VIN, RPM or speed text ends
            // the loop after the current pass.
            while (comLoop) {
                try {
                    this.odometerCommand.run(this.socketInStream, this.socketOutStream);
                    // Rounds miles to two decimals, so 1234.567 becomes 1234.57.
                    this.odometerResult = Math.round(this.odometerCommand.getImperialUnit() * 100D) / 100D;
                    WriteLogCat("Total Distance Miles (odometer): " + Double.toString(odometerResult));

                    this.vinCommand.run(this.socketInStream, this.socketOutStream);
                    this.vinResult = this.vinCommand.getCalculatedResult();
                    WriteLogCat("VIN: " + this.vinResult);
                    if (this.vinResult.equals("")) {
                        comLoop = false;
                    }

                    this.rpmCommand.run(this.socketInStream, this.socketOutStream);
                    this.rpmResult = this.rpmCommand.getCalculatedResult();
                    WriteLogCat("RPM: " + this.rpmResult);
                    if (this.rpmResult.equals("")) {
                        comLoop = false;
                    }

                    this.speedCommand.run(this.socketInStream, this.socketOutStream);
                    this.speedResultImperial = String.valueOf((int) this.speedCommand.getImperialSpeed());
                    this.speedResultMetric = this.speedCommand.getCalculatedResult();
                    WriteLogCat("Speed Imperial: " + this.speedResultImperial);
                    WriteLogCat("Speed Metric: " + this.speedResultMetric);
                    if ((this.speedResultImperial.equals("")) || (this.speedResultMetric.equals("")))
                        comLoop = false;
                    // Results go to the Handler fetched from the activity as message 101, with a
                    // Bundle keyed Odometer, VIN, RPM, SpeedImperial and SpeedMetric.
                    if (comLoop) {
                        this.currentDate = SQLiteDBS.GetCurrentUTCdatetimeAsString();

                        mainHandler = ECMLinkMainActivity.getMainHandler();
                        int what = 101;
                        Bundle comLoopResults = new Bundle();
                        comLoopResults.putDouble("Odometer", this.odometerResult);
                        comLoopResults.putString("VIN", this.vinResult);
                        comLoopResults.putString("RPM", this.rpmResult);
                        comLoopResults.putString("SpeedImperial", this.speedResultImperial);
                        comLoopResults.putString("SpeedMetric", this.speedResultMetric);
                        Message msg = Message.obtain(mainHandler, what, comLoopResults);
                        mainHandler.sendMessage(msg);
                    }
                    try {
                        Thread.sleep(1000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    WriteLogCat("Exception: " + e.getMessage());
                }
            }
            // When this loop ends, the outer loop starts over with a new socket.
            WriteLogCat("End com loop...");
        }
        WriteLogCat("End connect loop...");
    }

    /**
     * Debug-level logging under the BTMP1ReadThread tag.
     */
    protected void WriteLogCat(String pText) {
        Log.d(LOG_TAG, pText);
    }

}
