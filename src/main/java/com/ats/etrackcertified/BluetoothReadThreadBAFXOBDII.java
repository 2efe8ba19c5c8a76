/*
 * Reads vehicle data from an OBD-II adapter over a Bluetooth RFCOMM socket on a background thread
 * and turns each poll into a GPS message record. run() registers the thread with the application
 * surrogate, loads stored mileage and engine hours from the ATSControl record, then hands control
 * to ProcessAsClient. ProcessAsClient loops: it opens the socket, initializes the adapter, and
 * polls RPM, VIN and speed until an I/O error sends it back to reconnect. Distance is integrated
 * from successive speed samples, and engine hours grow from time differences. The getVehicleEH
 * async task refreshes engine hours from a REST endpoint, writing them to ATSControl and to fields
 * the reading thread also uses.
 */
package com.ats.etrackcertified;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelUuid;
import android.util.Log;

import com.ats.etrackcertified.directconnect.JsonDD;
import com.ats.etrackcertified.directconnect.SQLiteDBS;
import com.ats.etrackcertified.util.RestUtilities;
import com.ats.etrackcertified.util.UploadUtilities;
import com.github.pires.obd.commands.SpeedCommand;
import com.github.pires.obd.commands.control.DistanceSinceCCCommand;
import com.github.pires.obd.commands.control.VinCommand;
import com.github.pires.obd.commands.engine.RPMCommand;
import com.github.pires.obd.commands.protocol.EchoOffCommand;
import com.github.pires.obd.commands.protocol.LineFeedOffCommand;
import com.github.pires.obd.commands.protocol.SelectProtocolCommand;
import com.github.pires.obd.commands.protocol.TimeoutCommand;
import com.github.pires.obd.enums.ObdProtocols;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Owns one adapter connection for its whole life. It shares the device, UUID, database and
 * location lock of the calling adapter, and the application-wide preferences and surrogate.
 */
public class BluetoothReadThreadBAFXOBDII extends Thread {
    // constants
    private static final String THREAD_NAME = "BTReadThreadBAFXOBDII";
    /**
     * run() applies this priority to the thread itself.
     */
    private static final int THREAD_PRIORITY = Thread.MIN_PRIORITY;
    private static final String LOG_TAG = "BTReadThreadBAFXOBDII";
    private static final String ADAPTER_PROCESSING_TAG = "Adapter Processing: ";

    /**
     * Filled in run() as "(name, id)" and appended to log lines to tell threads apart.
     */
    private String threadInfo = "";
    private BluetoothDevice bluetoothDevice;
    private ParcelUuid parcelUuid;
    private InputStream socketInStream;
    private OutputStream socketOutStream;
    /**
     * Recreated on every pass of the connect loop, and any earlier socket is closed first, so at
     * most one socket from this thread is open at a time.
     */
    private BluetoothSocket rfCommSocket = null;
    private Handler mainHandler;
    private GPSMessageData gpsMessageData;
    /**
     * Created in run(). It keeps the previous readings used as fallbacks when a command fails, and
     * the engine power status that drives the engine-hours branch.
     */
    private VehicleStatus vehicleStatus = null;
    /**
     * Used only in the alternate polling loop, where its imperial reading becomes the odometer
     * value directly.
     */
    private DistanceSinceCCCommand odometerCommand = new DistanceSinceCCCommand();
    /**
     * Loaded from ATSControl at start, then recomputed from cumulativeDistance after each
     * integrated speed sample.
     */
    private double cumulativeMilesSinceReset = 0D;
    private VinCommand vinCommand = new VinCommand();
    private RPMCommand rpmCommand = new RPMCommand();
    private SpeedCommand speedCommand = new SpeedCommand();
    private EngineRuntimeObdCommand engineRuntimeObdCommand = new EngineRuntimeObdCommand();
    private BaseBlueToothDeviceMP1Adapter callingAdapter;
    /**
     * True after each connect or speed I/O error, so the first speed sample only sets a baseline
     * and no distance is added across the gap.
     */
    private boolean firstTimeSpeedFlag = true;
    private int previousSpeedResultMetric = 0;
    private AdapterGPSMessageDatabaseHandler adapterGPSMessageDatabaseHandler;
    /**
     * Running distance in kilometers since the odometer reset, seeded from the stored miles
     * converted to kilometers.
     */
    private double cumulativeDistance = 0D;
    private SQLiteDatabase dataBase;

    private double odometerResult;
    public String atsVIN="";
    public String atsVehicleID="";

    public boolean errorFlag=false;
    public boolean outOfVehicleStatus=false;
    public boolean certifiedHiddenStatus=false;
    public boolean thirdPartyAppStatus=false;

    private ETrackECMLinkSharedPreferences prefs=ETrackECMLinkApplicationSurrogate.getETrackMobileSharedPreferences();
    private ETrackECMLinkApplicationSurrogate ecmLinkApplicationSurrogate = AdapterUtilities.getETrackECMLinkApplication();
    /**
     * Chooses whether the odometer helpers read the shared preferences or the main activity
     * fields.
     */
    private boolean useNewOdometerControlVariables = true;

    //New Engine Hours
    private double engineHours = 0;
    /**
     * Engine-hours value from the last pass, compared with readEngineHours to find how much to add
     * to engineHours.
     */
    private double lastEngineHours;
    /**
     * Hours derived from timeDiff on each pass by dividing by 3600.
     */
    private double readEngineHours;
    /**
     * Set from AdapterUtilities.ProcessEngineHoursTime and read as seconds when converted to
     * hours; zeroed while the engine is off.
     */
    double timeDiff;
    private String requestVIN="";
    /**
     * Read in the read loop to choose engineHoursSet. getVehicleEngineHours declares a local
     * variable with the same name.
     */
    boolean isSuccess;
    /**
     * Created while the engine is on or starting, and cancelled when it is off or turning off.
     */
    private Timer engineHoursTimer=null;
    /**
     * Set and cleared by getVehicleEH, so the read loop launches no second request while one is
     * still pending.
     */
    boolean getVehicleEHInProgress = false;
    /**
     * Becomes true after a successful server response. Until then each read pass asks the server
     * again.
     */
    boolean getVehicleEHSet = false;
    boolean firstRequestProcessed = false;
    private int loopCounter = 0;
    private String engineHoursVehicleVIN = "";
    private String atsEngineHoursVehicleVIN;
    /**
     * 0 or 1, copied into every outgoing message; 1 once server engine hours have been stored.
     */
    private int engineHoursSet = 0;
    public String vinResult = "";
    /**
     * Snapshot of engineHours taken once per pass and put into the message.
     */
    private Double requestEngineHours;
    private String lastEngineHoursUTC;
    private String currentDate;
    /**
     * Time of the previous speed sample in milliseconds; with currentTime it gives the interval
     * used for distance.
     */
    private long previousTime;
    private long currentTime;


    /**
     * Validity flags for one read pass: all set true at the start of the pass and cleared by the
     * command error paths.
     */
    boolean obdiiOdometerValid = false;
    boolean obdiiMilesSinceResetValid = false;
    boolean obdiiVehicleSpeedValid = false;
    boolean obdiiEngineHoursValid = false;
    boolean obdiiEngineRPMValid = false;
    boolean obdiiVINValid = false;

    /**
     * Array elements are copies of the six flag values taken when the object is built. Later
     * changes to the fields do not change the elements.
     */
    boolean obdiiValidFlags[] = {
            obdiiOdometerValid,
            obdiiMilesSinceResetValid,
            obdiiVehicleSpeedValid,
            obdiiEngineHoursValid,
            obdiiEngineRPMValid,
            obdiiVINValid
        };

    private int currentSpeedResultMetric;
    private double speedInterval;
    private long timeInterval;
    private double distanceInterval;
    private double averageSpeedResultMetric;
    private String rpmResult;
    private String speedResultImperial;
    private String speedResultMetric;

    /**
     * Tag text carried into the message city field; cleared after each message is written, so a
     * tag appears in one message only.
     */
    private String messageGPSCity;
    /**
     * Package prefix of the OBD library exceptions. An exception whose toString contains it is
     * treated as a read error with a default value; any other exception falls back to the previous
     * reading.
     */
    public final static String OBDII_EXCEPTION = "com.github.pires.obd.exceptions.";

    /**
     * Main constructor
     **/

    public BluetoothReadThreadBAFXOBDII(BluetoothAdapterBAFXOBDII pAdapter, Handler pHandler) {
        // Only copies references from the adapter; nothing is opened until run().
        super();
        Log.i(LOG_TAG, ADAPTER_PROCESSING_TAG + "Constructor entered");

        mainHandler = pHandler;
        callingAdapter = pAdapter;
        bluetoothDevice = callingAdapter.bluetoothDevice;
        parcelUuid = pAdapter.parcelUuid;
        dataBase = callingAdapter.dataBase;

        Log.i(LOG_TAG, ADAPTER_PROCESSING_TAG + "Constructor exiting");

    }


        @Override
    public void run () {
        Thread.currentThread().setName(THREAD_NAME);
        Thread.currentThread().setPriority(THREAD_PRIORITY);
        threadInfo = "(" + Thread.currentThread().getName() + ", " + Thread.currentThread().getId() + ")";
        Log.i(LOG_TAG, ADAPTER_PROCESSING_TAG + "run() entry " + threadInfo);
        // When the surrogate already holds an adapter thread, this thread logs and ends without
        // connecting.
        if (ecmLinkApplicationSurrogate.getAdapterThread() != null) {
            Log.i(LOG_TAG, ADAPTER_PROCESSING_TAG + "AdapterProcessingData = Thread point is not null, returning!");
        } else {
            Log.i(LOG_TAG, ADAPTER_PROCESSING_TAG + "AdapterProcessingData = Setting Thread pointer");
            ecmLinkApplicationSurrogate.setAdapterThread(this);
            // The processing flag stays true while ProcessAsClient runs and is set back to false
            // after it returns.
            ecmLinkApplicationSurrogate.setAdapterProcessingData(true);
            Log.i(LOG_TAG, ADAPTER_PROCESSING_TAG + "AdapterProcessingData = " + ecmLinkApplicationSurrogate.isAdapterProcessingData());
            vehicleStatus = new VehicleStatus(callingAdapter.ecmlinkMainActivity);
            adapterGPSMessageDatabaseHandler = new AdapterGPSMessageDatabaseHandler(dataBase, callingAdapter);
            ATSControlRecord atsControlRecord=new ATSControlRecord(dataBase);
            // ReadRecord loads the stored row; the getters below return its values.
            atsControlRecord.ReadRecord();
            cumulativeMilesSinceReset = atsControlRecord.getMilesSinceReset();
            // The engine hours go on from the stored ones until the server's arrive.
            engineHours = atsControlRecord.getEngineHours();
            lastEngineHours = atsControlRecord.getLastEngineHours();
            // kilometers per mile
            cumulativeDistance = cumulativeMilesSinceReset * 1.6093440055847168;
            // Gives the first interval a base time, although the first sample after connecting
            // only sets the speed baseline.
            previousTime = System.currentTimeMillis();

            // Blocks here for as long as the connect loop runs.
            ProcessAsClient();

            ecmLinkApplicationSurrogate.setAdapterProcessingData(false);
            Log.i(LOG_TAG, ADAPTER_PROCESSING_TAG + "AdapterProcessingData = " + ecmLinkApplicationSurrogate.isAdapterProcessingData());
        }
    }


    /**
     * Writes the base odometer reading and miles since reset, and sets OdometerSet to "1", on the
     * ATSControl row whose ATS column is 'ATS'. The statement is built by joining text from the
     * SQLiteDBS helpers. For example, (45000, 0.0) stores base 45000 and 0.0 miles since reset.
     */
    private void UpdateATSControlOdometer(int odometerEntered, double milesSinceReset, SQLiteDatabase dataBase) {
        String LOCALLOGTAG = "UpdateATSControlOdometer";
        int baseOdometerReading = odometerEntered;
        String odometerSet = "1";

        String SqlUpdate
                = "UPDATE ATSControl SET BaseOdometerReading"
                + SQLiteDBS.SqlString(" = ", SQLiteDBS.SqlInteger(baseOdometerReading), " ")
                + " , MilesSinceReset"
                + SQLiteDBS.SqlString(" = ", String.valueOf(milesSinceReset), " ")
                + " , OdometerSet"
                + SQLiteDBS.SqlString(" = ", odometerSet, " ")
                + " WHERE ATS = 'ATS'"
                ;
        dataBase.execSQL(SqlUpdate);
        Log.i(LOG_TAG, LOCALLOGTAG + ": odometerEntered = " + String.valueOf(odometerEntered) + ", odometerSet = " + odometerSet + ", milesSinceReset = " + String.valueOf(milesSinceReset));
    }

    /**
     * Stores the given VIN on the ATSControl row whose ATS column is 'ATS', with the statement
     * joined from the SQLiteDBS helpers.
     */
    private void UpdateATSControlVIN(String VINEntered, SQLiteDatabase dataBase) {
        String SqlUpdate
                = "UPDATE ATSControl SET VIN"
                + SQLiteDBS.SqlString(" = ", VINEntered, " ")
                + " WHERE ATS = 'ATS'"
                ;
        dataBase.execSQL(SqlUpdate);
    }


    /**
     * Sets the six named flag fields together; the obdiiValidFlags array is not touched.
     */
    private void SetObdiiFlags(boolean value){
        obdiiOdometerValid = value;
        obdiiMilesSinceResetValid = value;
        obdiiVehicleSpeedValid = value;
        obdiiEngineHoursValid = value;
        obdiiEngineRPMValid = value;
        obdiiVINValid = value;
    }

    /**
     * True when at least one of five flags is set; the VIN flag is not consulted. For example,
     * only speed valid still gives true, and all five cleared gives false.
     */
    private boolean UseObdiiValuesValid(){
        boolean returnValue = false;
        if(obdiiOdometerValid)returnValue = true;
        if(obdiiMilesSinceResetValid)returnValue = true;
        if(obdiiVehicleSpeedValid)returnValue = true;
        if(obdiiEngineHoursValid)returnValue = true;
        if(obdiiEngineRPMValid)returnValue = true;
        return returnValue;
    }

    /**
     * Synchronous engine-hours request built from the stored partner, client and VIN. A non-empty
     * return string from HttpGetJSONString is logged as an error and gives false, as does a
     * failing processReturn. An exception is printed and leaves the result false. On success the
     * server hours are stored on the fields and in ATSControl, with EngineHoursSet 1.
     */
    private boolean getVehicleEngineHours(){
        boolean isSuccess = false;

        ATSControlRecord atsControlRecord=new ATSControlRecord(dataBase);
        atsControlRecord.ReadRecord();

        Context ctx = this.callingAdapter.ecmlinkMainActivity;
        String restEndPoint = "GetVehicleEngineHours";
        String PartnerID = atsControlRecord.getPartnerID();
        String ClientID = atsControlRecord.getClientID();
        String VIN = atsControlRecord.getVIN();

        ArrayList<String> parameterArrayList = new ArrayList<>();
        parameterArrayList.add(restEndPoint);
        parameterArrayList.add(PartnerID);
        parameterArrayList.add(ClientID);
        parameterArrayList.add(VIN);

        String url = UploadUtilities.BuildRestURL(parameterArrayList);
        // Seeded with one empty slot; index 0 is read as the JSON body after processReturn
        // succeeds.
        ArrayList<String> myJSONReturnList =
                new ArrayList<>(Arrays.asList(
                        ""
                ));
        try {
            String myReturn=UploadUtilities.HttpGetJSONString(ctx, url, myJSONReturnList);
            if (!myReturn.equalsIgnoreCase("")) {
                Log.e(LOG_TAG, myReturn);
                isSuccess = false;
            }
            else {
                if (UploadUtilities.processReturn(myReturn, myJSONReturnList)) {
                    engineHours = Double.parseDouble(new JSONObject(myJSONReturnList.get(0)).getString("EngineHours"));
                    lastEngineHours = Double.parseDouble(new JSONObject(myJSONReturnList.get(0)).getString("LastEngineHours"));
                    // Validates the current vinResult field through AdapterUtilities and keeps the
                    // returned VIN as the one the hours belong to.
                    vinResult = AdapterUtilities.performVINValidationReturnResult(vinResult, dataBase);
                    engineHoursVehicleVIN = vinResult;

                    ContentValues contentValues=new ContentValues();
                    contentValues.put("EngineHours", engineHours);
                    contentValues.put("LastEngineHours", lastEngineHours);
                    contentValues.put("EngineHoursVIN", engineHoursVehicleVIN);
                    contentValues.put("EngineHoursSet", 1);
                    // A null where clause updates every row of ATSControl.
                    dataBase.update("ATSControl", contentValues, null, null);
                    isSuccess = true;
                }
                else {
                    isSuccess = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * Run as client
     **/
    private void ProcessAsClient() {
        InputStream tmpIn;
        OutputStream tmpOut;
        // Fixed here to select the first polling loop, which checks validity flags and writes
        // messages. The else branch polls more plainly and posts a Bundle to the main handler.
        boolean useNewLogic = true;
        boolean connectLoop = true;

        // Records the time of the first failed connect. A later failure with the flag still set
        // raises the outage notice with that time.
        boolean connectionTimeoutValid = false;
        String connectionTimeoutDateTime = "";

        // Same scheme for read errors: the first failing pass records a time, and later ones post
        // at most once a minute.
        boolean readDataErrorValid = false;
        String readDataErrorDateTime = "";


        WriteLogCat("Connecting...");

        callingAdapter.getGpsMessageReceiverMP1();

        // Each pass closes any old socket, creates and connects a new one, takes its streams,
        // initializes the adapter and polls until the inner loop breaks.
        while (connectLoop) {
            try {
                // Closes the socket left from a previous pass before making a new one. A close
                // failure is only logged, and the field is cleared either way.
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
                // A failure to create the socket waits one second and restarts the pass.
                rfCommSocket = bluetoothDevice.createRfcommSocketToServiceRecord(parcelUuid.getUuid());

            } catch (Exception e) {
                e.printStackTrace();
                WriteLogCat("Exception: " + e.getMessage());
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                continue;
            }

            try {
                WriteLogCat("Socket connect...");
                // Blocks until connected or throws; failure closes the socket, waits a second and
                // goes to the outage bookkeeping.
                rfCommSocket.connect();

            } catch (Exception e) {
                WriteLogCat("ConnectException: " + e.getMessage());
                e.getMessage();
                // Close the socket
                try {
                    WriteLogCat("Attempting to close socket...");
                    rfCommSocket.close();
                } catch (Exception e2) {
                    e2.getMessage();
                    WriteLogCat("closeExceptionException: " + e2.getMessage());
                }

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }

                // Example: the first failure stores time T and notifies nothing. The next failure,
                // about a second later, notifies with T, and so do all later failures until a
                // connect succeeds.
                if (!connectionTimeoutValid) {
                    connectionTimeoutDateTime = SQLiteDBS.GetCurrentUTCdatetimeAsString();
                    connectionTimeoutValid = true;
                } else {
                    AdapterUtilities.ConditionalNotifyBlueToothConnectionOutage(true, mainHandler, "Bluetooth connection error!", connectionTimeoutDateTime, callingAdapter.ecmlinkMainActivity);

                    // When the third-party app status is set, out-of-vehicle processing runs with
                    // the last message built, or with null before any message has been built.
                    if (AdapterUtilities.getThirdPartyAppStatus()) {
                        ATSControlRecord atsControlRecord=new ATSControlRecord(dataBase);
                        atsControlRecord.ReadRecord();
                        AdapterUtilities.ProcessAnyOutOfVehicle(gpsMessageData, atsControlRecord, mainHandler);
                    }
                }
                continue;
            }
            // Connection successful, return any data collection functionalities
            if (connectionTimeoutValid) {
                ECMLinkMainActivity.launchMainActivityOperationNormal();
            }
            connectionTimeoutValid = false;

            try {
                WriteLogCat("Assigning Temp Input/Output streams...");
                tmpOut = rfCommSocket.getOutputStream();
                tmpIn = rfCommSocket.getInputStream();
            } catch (Exception e) {
                e.printStackTrace();
                WriteLogCat("Exception: " + e.getMessage());
                continue;
            }
            // The socket cannot be null here after a successful connect, so this check only guards
            // later changes.
            if (rfCommSocket == null) {
                try {
                    Thread.sleep(1000);
                    continue;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    continue;
                }
            }

            WriteLogCat("Assigning Final Input and Output streams...");
            socketOutStream = tmpOut;
            socketInStream = tmpIn;
            // Resets the speed baseline for the new connection, so the time spent reconnecting is
            // not integrated as distance.
            previousSpeedResultMetric = 0;
            firstTimeSpeedFlag = true;

            if (useNewLogic) {
                try {
                    // Adapter setup: echo off, line feeds off, response timeout, automatic
                    // protocol. Any failure restarts the connect loop with a new socket.
                    new EchoOffCommand().run(socketInStream, socketOutStream);
                    new LineFeedOffCommand().run(socketInStream, socketOutStream);
                    new TimeoutCommand(125).run(socketInStream, socketOutStream);
                    new SelectProtocolCommand(ObdProtocols.AUTO).run(socketInStream, socketOutStream);
                } catch (Exception e) {
                    e.printStackTrace();
                    continue;
                }
                WriteLogCat("Begin read loop...");
                boolean readLoop = true;
                // Each pass reads RPM and VIN, updates engine hours, reads speed and distance,
                // builds and stores a message, then sleeps three seconds. An IOException breaks
                // out to reconnect.
                while (readLoop) {

                    try {
                        String errorString = "";
                        // Every flag starts true each pass; only the error paths below clear them.
                        SetObdiiFlags(true);

                        try {
                            rpmCommand.run(socketInStream, socketOutStream);
                            rpmResult = rpmCommand.getCalculatedResult();
                        } catch (IOException ioe) {
                            ioe.printStackTrace();
                            break;
                        } catch (Exception nfe) {
                            String exceptionString = nfe.toString();
                            if (exceptionString.contains(OBDII_EXCEPTION)) {
                                Log.i(LOG_TAG, "rpmCommand: " + nfe.toString());
                                String s;
                                if(!vehicleStatus.getEnginePowerStatus().equalsIgnoreCase("off")) {
                                    s = exceptionString.replace(OBDII_EXCEPTION, "rpmCommand ");
                                    errorString = errorString + s + "\n";
                                }
                                obdiiEngineRPMValid = false;
                                rpmResult = "0";
                            } else {
                                nfe.printStackTrace();
                                rpmResult = String.valueOf(vehicleStatus.getPreviousEngineRPM());
                                continue;
                            }
                            obdiiEngineRPMValid = true;

                            if (!obdiiEngineRPMValid) {
                                speedResultImperial = AdapterUtilities.ProcessAnyNoDataFlags(String.valueOf(vehicleStatus.getPreviousVehicleSpeed()), mainHandler);
                                WriteLogCat("????obdiiVehicleSpeedValid = false, speedResultImperial:" + speedResultImperial);
                            }
                        }

                        WriteLogCat("RPM: " + rpmResult);

                        // Set only on success; after a failure the display call receives an empty
                        // string.
                        String VINValueorErrorMessage = "";
                        try {
                            vinCommand.run(socketInStream, socketOutStream);
                            vinResult = vinCommand.getCalculatedResult();
                            VINValueorErrorMessage = "VIN: " + vinResult.toString();
                        } catch (IOException ioe) {
                            ioe.printStackTrace();
                            String s = "VIN: " + ioe.getMessage();
                            break;
                        } catch (Exception nfe) {
                            // A library error empties the VIN. Other exceptions take the previous
                            // VIN and restart the pass.
                            String exceptionString = nfe.toString();
                            if (exceptionString.contains(OBDII_EXCEPTION)) {
                                Log.i(LOG_TAG, "vinCommand: " + nfe.toString());
                                obdiiVINValid = false;
                                vinResult = "";
                            } else {
                                nfe.printStackTrace();
                                String s = "VIN: " + nfe.getMessage();
                                vinResult = vehicleStatus.getPreviousVIN();
                                continue;
                            }
                            obdiiVINValid = true;
                        }
                        AdapterUtilities.DisplayVINValueorError(callingAdapter.ecmlinkMainActivity, VINValueorErrorMessage);
                        WriteLogCat("VIN: " + vinResult);

                        //Engine hours calculation
                        if (vehicleStatus.getEnginePowerStatus().equalsIgnoreCase("on") || vehicleStatus.getEnginePowerStatus().equalsIgnoreCase("off-to-on")) {
                            Log.d(LOG_TAG, "Engine Hours timer delete");
                            if(engineHoursTimer!=null) {
                                engineHoursTimer.cancel();
                                engineHoursTimer = null;
                            }

                            timeDiff = AdapterUtilities.ProcessEngineHoursTime(vehicleStatus);
                            Log.i(LOG_TAG, "Start Engine Hours timeDiff:" + timeDiff);

                            if(engineHoursTimer==null) {
                                Log.d(LOG_TAG, "Engine Hours timer create");
                                engineHoursTimer = new Timer();
                                engineHoursTimer.scheduleAtFixedRate(new EngineHoursTimerTask(), 6*60*1000, 6*60*1000); //every 6 minutes
                            }
                        }
                        else {
                            // Engine off: stop the timer and zero timeDiff. Turning off: take a
                            // final timeDiff, then stop the timer. Any other status leaves
                            // timeDiff as it was on the last pass.
                            if (vehicleStatus.getEnginePowerStatus().equalsIgnoreCase("off")) {
                                Log.d(LOG_TAG, "Engine Hours timer delete");
                                if (engineHoursTimer != null) {
                                    engineHoursTimer.cancel();
                                    engineHoursTimer = null;
                                }
                                timeDiff = 0;
                            } else {
                                if (vehicleStatus.getEnginePowerStatus().equalsIgnoreCase("on-to-off")) {
                                    timeDiff = AdapterUtilities.ProcessEngineHoursTime(vehicleStatus);
                                    Log.i(LOG_TAG, "Start Engine Hours timeDiff:" + timeDiff);

                                    Log.d(LOG_TAG, "Engine Hours timer delete");
                                    if (engineHoursTimer != null) {
                                        engineHoursTimer.cancel();
                                        engineHoursTimer = null;
                                    }
                                }
                            }
                        }

                        try {
                            ATSControlRecord atsControlRecord=new ATSControlRecord(dataBase);
                            atsControlRecord.ReadRecord();
                            // Reads which VIN the stored engine hours belong to, whether they are
                            // set, and the current vehicle VIN.
                            engineHoursVehicleVIN=atsControlRecord.getEngineHoursVIN();
                            engineHoursSet=atsControlRecord.getEngineHoursSet();
                            requestVIN=atsControlRecord.getVIN();
                            double engineSeconds=timeDiff;
                            // Seconds become hours: 5400 s gives 1.5.
                            readEngineHours=engineSeconds/3600;

                            // Server hours are requested when the stored VIN differs from the
                            // engine-hours VIN, when none are set, or when no request has
                            // succeeded yet. The task starts only if none is pending.
                            if (!requestVIN.equalsIgnoreCase(engineHoursVehicleVIN) || engineHoursSet == 0 || !getVehicleEHSet) {
                                Log.i(LOG_TAG, "Checking getVehicleEHInProgress");
                                if (!getVehicleEHInProgress) {
                                    new getVehicleEH().execute();
                                }
                                if (isSuccess) {
                                    atsControlRecord.ReadRecord();
                                    engineHoursSet = 1;
                                }
                                else {
                                    engineHoursSet = 0;
                                }
                            }

                            // Example: with last 1.5 and read 1.6, engineHours gains 0.1 and last
                            // becomes 1.6. A read of 0.2 below last 1.6 means a new count, so the
                            // whole 0.2 is added and last becomes 0.2. Equal values change
                            // nothing.
                            int compareEngineHours=Double.compare(readEngineHours,lastEngineHours);

                            if(compareEngineHours>0) {
                                double diffEngineHours = readEngineHours - lastEngineHours;
                                Log.i(LOG_TAG,"diffEngineHours: "+diffEngineHours);
                                engineHours=engineHours+diffEngineHours;
                                lastEngineHours=readEngineHours;
                            }
                            else {
                                if(compareEngineHours<0) {
                                    engineHours=engineHours+readEngineHours;
                                    lastEngineHours=readEngineHours;
                                }
                                else {
                                    Log.i(LOG_TAG,"Zero Engine Hours Read:");
                                }
                            }

                            Log.i(LOG_TAG,"Engine Seconds: "+  engineSeconds);
                            Log.i(LOG_TAG,"Engine Hours: "+  engineHours);
                            Log.i(LOG_TAG,"Last Engine Hours: "+ lastEngineHours);
                            Log.i(LOG_TAG,"Engine Hours Set: "+ engineHoursSet);
                            Log.i(LOG_TAG,"Engine Hours VIN: "+ engineHoursVehicleVIN);

                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            double previousEngineSeconds = vehicleStatus.getPreviousEngineHours() * 3600;
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            engineHours = vehicleStatus.getPreviousEngineHours();
                        }

                        // This snapshot is sent even when the server request is still pending.
                        requestEngineHours=engineHours;

                        lastEngineHoursUTC= SQLiteDBS.GetCurrentUTCdatetimeAsString();

                        Log.i(LOG_TAG, "run: Engine Hours = " + requestEngineHours);
                        Log.i(LOG_TAG, "run: VIN = " + requestVIN);

                        firstRequestProcessed = true;

                        try {
                            speedCommand.run(socketInStream, socketOutStream);
                            // The time is taken right after the speed read, so the interval
                            // matches this sample.
                            currentTime=System.currentTimeMillis();

                            currentSpeedResultMetric=speedCommand.getMetricSpeed();
                            speedResultImperial=String.valueOf((int)speedCommand.getImperialSpeed());             //cast to integer

                            //Speed burst handling: if speed is greater than 193 km/h (120 mph),
                            //speed and RPM are sent as 0.
                            if (currentSpeedResultMetric>193) {
                                // Keeps the raw speed for the city tag, for example
                                // "Speedkmh=200", before speed is zeroed.
                                messageGPSCity="Speedkmh="+String.valueOf(currentSpeedResultMetric);
                                currentSpeedResultMetric = 0;
                                rpmResult = "0";
                                speedResultImperial = "0";
                                WriteLogCat("Speed greater than 120;Speed and RPM being set to zero:");
                            }


                            WriteLogCat("Speed Metric: " + currentSpeedResultMetric);

                            // A pending first odometer reading zeroes both running totals, stores
                            // the base odometer and records it in the city tag. The pending flag
                            // is then cleared in both stores.
                            if (newGetFirstReadOnOdometer()) {
                                cumulativeMilesSinceReset = 0D;
                                cumulativeDistance = 0D;
                                UpdateATSControlOdometer(newGetBaseOdometerValue(), cumulativeMilesSinceReset, dataBase);
                                messageGPSCity="odoEnter="+String.valueOf(newGetBaseOdometerValue());
                                newSetFirstReadOnOdometer(false);
                            } else {
                                // The first sample after a connect only records the baseline speed
                                // and time.
                                if (firstTimeSpeedFlag) {
                                    firstTimeSpeedFlag = false;
                                } else {
                                    WriteLogCat("****previousSpeedResultMetric:" + previousSpeedResultMetric);
                                    WriteLogCat("****currentSpeedResultMetric:" + currentSpeedResultMetric);

                                    // Trapezoid step: 60 and 80 km/h over 3000 ms average 70 km/h
                                    // and add 70 × 3000 / 3600000 ≈ 0.0583 km.
                                    averageSpeedResultMetric = (previousSpeedResultMetric + currentSpeedResultMetric) / 2.0;
                                    WriteLogCat("****average speed:" + averageSpeedResultMetric);

                                    timeInterval = currentTime - previousTime;
                                    WriteLogCat("****time interval ms:" + timeInterval);
                                    distanceInterval = averageSpeedResultMetric * timeInterval / 3600000;
                                    WriteLogCat("****delta km:" + distanceInterval);

                                    WriteLogCat("****initial cumulativeDistance:" + cumulativeDistance);

                                    cumulativeDistance = cumulativeDistance + distanceInterval;
                                    WriteLogCat("****updated cumulativeDistance:" + cumulativeDistance);


                                    WriteLogCat("****initial cumulativeMilesSinceReset:" + cumulativeMilesSinceReset);
                                    // miles per kilometer
                                    cumulativeMilesSinceReset = cumulativeDistance * 0.6213712096214294;
                                    WriteLogCat("****updated cumulativeMilesSinceReset:" + cumulativeMilesSinceReset);
                                }
                            }
                            firstTimeSpeedFlag = false;

                            ATSControlRecord atsControlRecord=new ATSControlRecord(dataBase);
                            atsControlRecord.ReadRecord();
                            // Odometer is the stored base plus miles since reset, for example
                            // 45000 + 12.3 = 45012.3.
                            odometerResult = cumulativeMilesSinceReset + atsControlRecord.getBaseOdometerReading();
                            WriteLogCat("****odometer result:" + odometerResult);

                        } catch (IOException ioe) {
                            ioe.printStackTrace();
                            firstTimeSpeedFlag = true;
                            break;
                        } catch (Exception nfe) {
                            // A library error keeps the previous odometer and sends speed as "0",
                            // and the running totals are left unchanged. Other exceptions keep the
                            // previous odometer and restart the pass.
                            String exceptionString = nfe.toString();
                            if (exceptionString.contains(OBDII_EXCEPTION)) {
                                Log.i(LOG_TAG, "????speedCommand: " + nfe.toString());
                                String s;
                                if(!vehicleStatus.getEnginePowerStatus().equalsIgnoreCase("off")) {
                                    s = exceptionString.replace(OBDII_EXCEPTION, "speedCommand ");
                                    errorString = errorString + s + "\n";
                                }
                                obdiiVehicleSpeedValid = false;
                                obdiiOdometerValid = false;
                                obdiiMilesSinceResetValid = false;
                                odometerResult = vehicleStatus.getPreviousOdometer();
                                speedResultImperial = "0";
                            } else {
                                nfe.printStackTrace();
                                odometerResult = vehicleStatus.getPreviousOdometer();
                                continue;
                            }
                            // As with RPM, speed and odometer are re-flagged valid after a library
                            // error, with speed zeroed and the previous odometer kept.
                            obdiiVehicleSpeedValid = true;
                            obdiiOdometerValid = true;
                            obdiiMilesSinceResetValid = true;
                        }

                        WriteLogCat("Speed Imperial: " + speedResultImperial);

                        // Example: errors at 0 s record the time; errors at 30 s post nothing;
                        // errors at 63 s post message 3 with the error text and reset the time to
                        // 63 s; the next post can come at 123 s.
                        if (errorString.length() != 0) {
                            if (!readDataErrorValid) {
                                readDataErrorDateTime = SQLiteDBS.GetCurrentUTCdatetimeAsString();
                                readDataErrorValid = true;
                                WriteLogCat("readDataErrorValid: true 1");

                            } else {
                                if (Math.abs(SQLiteDBS.DateDiffFromStrings(SQLiteDBS.GetCurrentUTCdatetimeAsString(), readDataErrorDateTime, TimeUnit.SECONDS)) >= 60L) {
                                    String textObject = errorString;
                                    Message msg = mainHandler.obtainMessage(3, textObject);
                                    msg.sendToTarget();
                                    readDataErrorDateTime = SQLiteDBS.GetCurrentUTCdatetimeAsString();
                                    WriteLogCat("readDataErrorValid: true 2");
                                }
                            }
                        }
                        // If all five flags were cleared, wait a second and start the next pass
                        // without writing a message.
                        if (!UseObdiiValuesValid()) {
                            WriteLogCat("readDataErrorValid: true 3");
                            try {
                                Thread.currentThread();
                                Thread.sleep(1000);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            continue;
                        } else {
                            // A pass with usable values after recorded read errors restores normal
                            // operation once and clears the error state.
                            if (readDataErrorValid) {
                                ECMLinkMainActivity.launchMainActivityOperationNormal();
                                readDataErrorValid = false;
                                WriteLogCat("readDataErrorValid: true 4");
                            }
                        }
                        WriteLogCat("readDataErrorValid: true 5");

                        // A fresh message each pass. The field also serves the out-of-vehicle
                        // check in the connect loop.
                        gpsMessageData = new GPSMessageData();

                        //speedResultImperial
                        gpsMessageData.setMessageVehicleSpeed(Double.parseDouble(speedResultImperial));

                        //rpmResult
                        gpsMessageData.setMessageEngineRPM(Double.parseDouble(rpmResult));

                        //engineHours
                        gpsMessageData.setMessageEngineHours(requestEngineHours);
                        gpsMessageData.setMessageLastEngineHours(lastEngineHours);
                        gpsMessageData.setMessageEngineHoursSet(engineHoursSet);

                        //odometer
                        gpsMessageData.setMessageOdometer(odometerResult);
                        //messageEcmVehMiles
                        gpsMessageData.setMessageECMVehicleMiles(Double.toString(lastEngineHours));

                        //vinResult
                        gpsMessageData.setMessageVIN(vinResult);

                        gpsMessageData.setMessageMilesSinceReset(cumulativeMilesSinceReset);

                        // Latitude and longitude are read under the adapter lock, so the pair
                        // comes from the same location update.
                        synchronized (callingAdapter.latlongLock) {
                            gpsMessageData.setMessageLatitude(callingAdapter.locationLatitude);
                            gpsMessageData.setMessageLongitude(callingAdapter.locationLongitude);
                        }

                        // vehicleStatus derives power and motion status from the new speed and
                        // RPM, and these are copied back into the message.
                        vehicleStatus.setVehicleSpeed_New(gpsMessageData.getMessageVehicleSpeed());
                        vehicleStatus.setEnginePowerStatus_New(gpsMessageData.getMessageEngineRPM());
                        gpsMessageData.setMessageEnginePowerStatus(vehicleStatus.getEnginePowerStatus());
                        gpsMessageData.setMessageVehicleMotionStatus(vehicleStatus.getVehicleMotionStatus());

                        // Speed is forced to 0 whenever the engine is reported off.
                        if (vehicleStatus.getEnginePowerStatus().equalsIgnoreCase("off")) {
                            gpsMessageData.setMessageVehicleSpeed(0);
                        }

                        // The current sample becomes the baseline for the next distance interval.
                        previousTime = currentTime;
                        previousSpeedResultMetric = currentSpeedResultMetric;

                        // These become the fallbacks used when a command fails on a later pass.
                        vehicleStatus.setPreviousVehicleSpeed(gpsMessageData.getMessageVehicleSpeed());
                        vehicleStatus.setPreviousEngineHours(gpsMessageData.getMessageEngineHours());
                        vehicleStatus.setPreviousOdometer(gpsMessageData.getMessageOdometer());
                        vehicleStatus.setPreviousEngineRPM(gpsMessageData.getMessageEngineRPM());
                        vehicleStatus.setPreviousVIN(gpsMessageData.getMessageVIN());
                        vehicleStatus.setPreviousMilesSinceReset(gpsMessageData.getMessageMilesSinceReset());

                        // The unit ID is a fixed prefix plus the adapter's Bluetooth address.
                        gpsMessageData.setMessageGPSUnitID("ELM-" + bluetoothDevice.getAddress());

                        gpsMessageData.setMessageGPSUnitTImeUTC(SQLiteDBS.GetCurrentUTCdatetimeAsString());

                        gpsMessageData.setMessageECMConnectionID(callingAdapter.ecmlinkMainActivity.ECMConnectionID);
                        // Called after every value field of the message is filled in.
                        vehicleStatus.PerformAllStandardRounding(gpsMessageData);

                        // The city text is "PS:" plus any tag built this pass. The tag is cleared
                        // after the write so it goes into one message only.
                        messageGPSCity = AdapterUtilities.buildGPSMessageCity("PS:" + messageGPSCity);
                        gpsMessageData.setMessageGPSCity(messageGPSCity);

                        // Stores the message through the database handler.
                        adapterGPSMessageDatabaseHandler.UpdateDataFromMessage(gpsMessageData);
                        Log.i(LOG_TAG, "DataBase written...");
                        messageGPSCity="";

                        // Read again after the write, so the checks below see the current stored
                        // state.
                        ATSControlRecord atsControlRecord=new ATSControlRecord(dataBase);
                        atsControlRecord.ReadRecord();

                        AdapterUtilities.ProcessAnyOutOfVehicle(gpsMessageData, atsControlRecord, mainHandler);
                        AdapterUtilities.ProcessAnySetOdometer(gpsMessageData, atsControlRecord, mainHandler, vehicleStatus);

                        // The error flag starts false each pass. The missing-driver check runs
                        // first, and a VIN mismatch is checked only when no error was found and
                        // the stored VIN differs from the vehicle ID.
                        errorFlag = false;
                        if (!errorFlag) {
                            String missingDriver = callingAdapter.ecmlinkMainActivity.getString(R.string.GLOBAL_MissingDriver_Error);
                            errorFlag = AdapterUtilities.ProcessAnyMissingDriverError(gpsMessageData, atsControlRecord, mainHandler, missingDriver);
                        }

                        atsVIN = atsControlRecord.getVIN();
                        atsVehicleID = atsControlRecord.getVehicleID();
                        if (!atsVIN.equalsIgnoreCase(atsVehicleID) && !errorFlag) {
                            errorFlag = AdapterUtilities.ProcessAnyVINMismatch(gpsMessageData, atsControlRecord, mainHandler, atsVIN, vinResult);
                        }

                        try {
                            Thread.currentThread();
                            // Poll interval between read passes.
                            Thread.sleep(3000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }

                }
            } else {
                // Same setup sequence, but failures here are only printed and polling goes on.
                try {
                    new EchoOffCommand().run(socketInStream, socketOutStream);
                    new LineFeedOffCommand().run(socketInStream, socketOutStream);
                    new TimeoutCommand(125).run(socketInStream, socketOutStream);
                    new SelectProtocolCommand(ObdProtocols.AUTO).run(socketInStream, socketOutStream);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                WriteLogCat("Begin com loop...");
                boolean comLoop = true;

                // Polls odometer, VIN, RPM and speed once a second. An empty result ends the loop
                // after this pass, skipping the post, and the connect loop reconnects. Exceptions
                // are logged and the loop carries on.
                while (comLoop) {
                    try {
                        odometerCommand.run(socketInStream, socketOutStream);
                        // Rounds to two decimals: 1234.567 becomes 1234.57.
                        odometerResult = Math.round(odometerCommand.getImperialUnit() * 100.0) / 100.0;
                        WriteLogCat("Total Distance Miles (odometer): " + Double.toString(odometerResult));

                        vinCommand.run(socketInStream, socketOutStream);
                        vinResult = vinCommand.getCalculatedResult();
                        WriteLogCat("VIN: " + vinResult);
                        if (vinResult.equals("")) {
                            comLoop = false;
                        }

                        rpmCommand.run(socketInStream, socketOutStream);
                        rpmResult = rpmCommand.getCalculatedResult();
                        WriteLogCat("RPM: " + rpmResult);
                        if (rpmResult.equals("")) {
                            comLoop = false;
                        }

                        speedCommand.run(socketInStream, socketOutStream);
                        speedResultImperial = String.valueOf((int)speedCommand.getImperialSpeed());   //changed from double to integer
                        speedResultMetric = speedCommand.getCalculatedResult();
                        WriteLogCat("Speed Imperial: " + speedResultImperial);
                        WriteLogCat("Speed Metric: " + speedResultMetric);
                        if (speedResultImperial.equals("") || speedResultMetric.equals("")) {
                            comLoop = false;
                        }

                        if (comLoop) {
                            currentDate = SQLiteDBS.GetCurrentUTCdatetimeAsString();
                            // The handler is fetched again from the main activity and replaces the
                            // field before each post.
                            mainHandler = ECMLinkMainActivity.getMainHandler();
                            int what = 101; // OBD data message
                            Bundle comLoopResults = new Bundle();
                            comLoopResults.putDouble("Odometer", odometerResult);
                            comLoopResults.putString("VIN", vinResult);
                            comLoopResults.putString("RPM", rpmResult);
                            comLoopResults.putString("SpeedImperial", speedResultImperial);
                            comLoopResults.putString("SpeedMetric", speedResultMetric);
                            // The Bundle travels as the message's obj.
                            Message msg = Message.obtain(mainHandler, what, comLoopResults);
                            mainHandler.sendMessage(msg);
                        }


                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        WriteLogCat("Exception: " + e.getMessage());
                    }
                }
                WriteLogCat("End com loop...");
            }
        }
        WriteLogCat("End connect loop...");
    }

    /**
     * Returns the base odometer from preferences or from the main activity, chosen by
     * useNewOdometerControlVariables.
     */
    private int newGetBaseOdometerValue(){
        return useNewOdometerControlVariables ? prefs.getBaseOdometerValue() : callingAdapter.ecmlinkMainActivity.baseOdometerValue;
    }

    /**
     * Writes the base odometer to the store that useNewOdometerControlVariables selects.
     */
    private void newSetBaseOdometerValue(int value){
        if(useNewOdometerControlVariables)prefs.setBaseOdometerValue(value);
        else callingAdapter.ecmlinkMainActivity.baseOdometerValue = value;
    }

    /**
     * Reads the pending first-odometer flag from the store that useNewOdometerControlVariables
     * selects.
     */
    private boolean newGetFirstReadOnOdometer(){
        return useNewOdometerControlVariables ? prefs.getFirstReadOnOdometer() : callingAdapter.ecmlinkMainActivity.firstReadOnOdometer;
    }

    /**
     * Writes both stores regardless of the switch, so either reader sees the same value.
     */
    private void newSetFirstReadOnOdometer(boolean value){
        prefs.setFirstReadOnOdometer(value);
        callingAdapter.ecmlinkMainActivity.firstReadOnOdometer = value;
    }

    /**
     * Debug-level log line under the thread's tag.
     */
    protected void WriteLogCat(String pText) {
        Log.d(LOG_TAG, pText);
    }

    /**
     * Scheduled at a fixed six-minute rate while the engine is on; it only logs when it runs.
     */
    class EngineHoursTimerTask extends TimerTask {

        EngineHoursTimerTask() {
            super();
        }

        @Override
        public void run() {
            try {
                Log.d(LOG_TAG, "Engine Hours timer run");
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches engine hours from the server. doInBackground makes the REST call and onPostExecute
     * applies the result to shared fields and ATSControl. getVehicleEHInProgress is true from
     * onPreExecute until the end of onPostExecute.
     */
    class getVehicleEH extends AsyncTask<String,Void,ArrayList<String>> {
        final String CLASS_TAG = "getVehicleEH";

        @Override
        protected void onPreExecute() {
            getVehicleEHInProgress = true;
        }


        @Override
        protected void onPostExecute(ArrayList<String> pReturn){
            Log.i("ASYNC_TASK", "getVehicleEHonPostExecute fired: ");
            final String CLASS_TAG = "getVehicleEH onPostExecute";
            // Index 0 holds the HTTP status, which is empty on success; index 1 holds the JSON
            // body.
            String httpStatus = pReturn.get(0);
            String jsonString = pReturn.get(1);
            String returnMsg = "";
            try {
                if (httpStatus.equalsIgnoreCase("")) {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    returnMsg = JsonDD.getReturnMsg(jsonObject);
                    Log.d("ASYNC_TASK", "getVehicleEHIn " + CLASS_TAG + ": " + returnMsg);
                    // A return message containing "." is taken as success; anything else is logged
                    // and leaves the stored hours unchanged.
                    if (returnMsg.contains(".")) {
                        engineHours = Double.parseDouble(jsonObject.getString("EngineHours"));
                        lastEngineHours = Double.parseDouble(jsonObject.getString("LastEngineHours"));
                        // Validates the VIN the read loop last took from ATSControl and records it
                        // as the owner of the new hours.
                        requestVIN = AdapterUtilities.performVINValidationReturnResult(requestVIN, dataBase);
                        engineHoursVehicleVIN = requestVIN;

                        int EngineHoursSetValue = 1;

                        ContentValues contentValues = new ContentValues();
                        contentValues.put("EngineHours", engineHours);
                        contentValues.put("LastEngineHours", lastEngineHours);
                        contentValues.put("EngineHoursVIN", engineHoursVehicleVIN);
                        contentValues.put("EngineHoursSet", EngineHoursSetValue);
                        // Setting getVehicleEHSet below stops repeat requests while the stored VIN
                        // still matches the engine-hours VIN.
                        ATSControlRecord.UpdateRecord(contentValues, dataBase);
                        Log.d("ASYNC_TASK", "getVehicleEHSQLITE_COLUMN_NAME_EngineHours: " + engineHours);
                        Log.d("ASYNC_TASK", "getVehicleEHSQLITE_COLUMN_NAME_LastEngineHours: " + lastEngineHours);
                        Log.d("ASYNC_TASK", "getVehicleEHSQLITE_COLUMN_NAME_EngineHoursVIN: " + engineHoursVehicleVIN);

                        getVehicleEHSet = true;
                        engineHoursSet = 1;
                    } else {
                        Log.d("ASYNC_TASK", "getVehicleEHIn " + CLASS_TAG + ": ERROR unsuccessful REST call " + returnMsg);
                    }
                } else {
                    Log.d("ASYNC_TASK", "getVehicleEHIn " + CLASS_TAG + ": ERROR unsuccessful REST call " + httpStatus);
                }

            }catch (Exception e){
                e.printStackTrace();
            }
            Log.i("ASYNC_TASK", "getVehicleEHonPostExecute exiting: ");
            // Reached after success, failure or a caught exception, so another request can start
            // later.
            getVehicleEHInProgress = false;
        }

        @Override
        protected ArrayList<String> doInBackground(String... params) {

            Log.i("ASYNC_TASK", "getVehicleEH.doInBackground fired: ");

            ATSControlRecord atsControlRecord=new ATSControlRecord(dataBase);
            atsControlRecord.ReadRecord();
            String endPoint="GetVehicleEngineHours";
            String PartnerID=atsControlRecord.getPartnerID();
            String ClientID = atsControlRecord.getClientID();
            String VIN=atsControlRecord.getVIN();

            ArrayList<String> parameterArrayList=new ArrayList<>();
            parameterArrayList.add(endPoint);
            parameterArrayList.add(PartnerID);
            parameterArrayList.add(ClientID);
            parameterArrayList.add(VIN);

            String url = UploadUtilities.BuildRestURL(parameterArrayList);
            Log.d(LOG_TAG, "In getVehicleEH: Url: " + url);
            ArrayList<String> resultArrayList = new ArrayList<>();
            resultArrayList = RestUtilities.AsynchDoInBackgroundUrl(url,ETrackCertifiedApplication.baseContext);
            Log.i("ASYNC_TASK", "getVehicleEH.doInBackground exiting: ");

            return resultArrayList;
        }
    }
}
