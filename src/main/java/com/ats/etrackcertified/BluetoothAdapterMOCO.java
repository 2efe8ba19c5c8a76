/*
 * Polls a Bluetooth serial vehicle adapter for speed, RPM, engine hours, odometer and VIN, and
 * regularly writes the latest readings into a GPS message record. Start connects to a bonded
 * device, registers a listener that routes each reply to setData, and posts a Handler loop that
 * sends the read command every DELAY ms and starts the send timer once. setData parses replies
 * into the data fields and stamps each with a UTC time. sendToBeanOnly runs on a java.util.Timer
 * thread: it reads those fields, updates vehicle status, stores the message through the database
 * handler and runs the out-of-vehicle, missing-driver and VIN-mismatch checks. The constructor
 * must run before Start, because Start uses the activity and context the constructor stores.
 */
package com.ats.etrackcertified;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.ats.etrackcertified.directconnect.SQLiteDBS;
import com.ats.etrackcertified.myspplibrary.BluetoothSPP;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class BluetoothAdapterMOCO extends BaseBlueToothDeviceAdapter{

    private static final String TAG = "BluetoothAdapterMOCO";
    public static String COMMAND_READ_VIN = "ED";
    /**
     * Sent on every run of the polling loop in Start; setData parses the replies by looking for
     * the tokens 54, BE, F7 and F5.
     */
    public static String COMMAND_READ_ALL_OTHERS = "00 54 00 BE 00 F7 00 F5";
    /**
     * Milliseconds between polls of COMMAND_READ_ALL_OTHERS; the first poll goes out 1000 ms after
     * Start.
     */
    public static int DELAY = 3000;

    BluetoothSPP bt;
    private Set<BluetoothDevice> pairedDevices;

    private BluetoothAdapter mBtAdapter;

    boolean deviceConnected = false;
    /**
     * Set by the first reply containing "ED ". From then on, such replies go to the ordinary data
     * branch of setData instead of being read as the VIN.
     */
    boolean vinReadCompleted = false;

    private static final double DEFAULT_DATA_VALUE_SPEED = 0;
    private static final double DEFAULT_DATA_VALUE_ENGINE_RPM = 0;
    private static final double DEFAULT_DATA_VALUE_ENGINE_HOURS = 0.0;
    private static final double DEFAULT_DATA_VALUE_ODOMETER = 0.0;
    private static final String DEFAULT_DATA_VALUE_LAST_DATE_TIME = "";
    private static final String DEFAULT_DATA_VALUE_VIN = "";

    String DEVICE_PREFIX_MOCO = "MCS-";
    private String dataVIN = DEFAULT_DATA_VALUE_VIN;
    private double dataEngineHours = DEFAULT_DATA_VALUE_ENGINE_HOURS;
    private double dataEngineRPM = DEFAULT_DATA_VALUE_ENGINE_RPM;
    private double dataSpeed = DEFAULT_DATA_VALUE_SPEED;
    private double dataOdometer = DEFAULT_DATA_VALUE_ODOMETER;
    /**
     * Each last...UTC stamp is set when its value is parsed. sendToBeanOnly passes the stamps to
     * the freshness check and the state builder.
     */
    private String lastVINUTC = DEFAULT_DATA_VALUE_LAST_DATE_TIME;
    private String lastEngineHoursUTC = DEFAULT_DATA_VALUE_LAST_DATE_TIME;
    private String lastEngineRPMUTC = DEFAULT_DATA_VALUE_LAST_DATE_TIME;
    private String lastVehicleSpeedUTC = DEFAULT_DATA_VALUE_LAST_DATE_TIME;
    private String lastOdometerUTC = DEFAULT_DATA_VALUE_LAST_DATE_TIME;

    List<String> devicePrefixArray;

    VehicleStatus vehicleStatus = null;
    GPSMessageData gpsMessageData = null;
    AdapterGPSMessageDatabaseHandler adapterGPSMessageDatabaseHandler = null;
    private String messageGPSCity = "";
    private boolean lineIsValidAfterConversion = false;
    private boolean errorFlag = false;

    private boolean readVIN = false;
    private String currentVIN = "";
    private String atsVIN = "";
    private String atsVehicleID = "";

    private Timer sendBeanTimer;
    private TimerTask sendBeanTimerTask;
    /**
     * The send task first runs 3000 ms after it is scheduled, then every 3000 ms at a fixed rate.
     */
    private int SEND_BEAN_TIMER_DELAY = 3000;
    private int SEND_BEAN_TIMER_PERIOD = 3000;
    boolean sendBeanTimerActive = false;

    boolean resetDone = false;

    protected Context baseContext;
    protected Context callingContext;

    protected Handler mainHandler;

    /**
     * Set to this instance in the constructor and handed to the database handler.
     */
    private BluetoothAdapterMOCO callingAdapter;

    public BluetoothAdapterMOCO(ECMLinkMainActivity pECMLinkMainActivity, SQLiteDatabase pDataBase, String pBluetoothConnectionId)
    {
        devicePrefixArray = Arrays.asList(DEVICE_PREFIX_MOCO);

        ecmConnectionID = pBluetoothConnectionId;
        ecmlinkMainActivity = pECMLinkMainActivity;
        callingContext = (Context) pECMLinkMainActivity;
        dataBase = pDataBase;
        mainHandler = ecmlinkMainActivity.getMainHandler();

        setDeviceList(devicePrefixArray);

        baseContext = pECMLinkMainActivity.getBaseContext();

        gpsMessageData = new GPSMessageData();
        // callingAdapter has to be set before the database handler is built, because the handler
        // receives it.
        callingAdapter = this;
        vehicleStatus = new VehicleStatus(ecmlinkMainActivity);
        adapterGPSMessageDatabaseHandler = new AdapterGPSMessageDatabaseHandler(dataBase, callingAdapter);
    }

    public void Start() {
        this.LocationServiceInitialize(ecmlinkMainActivity);
        bt = new BluetoothSPP(callingContext);

        bt.setupService();
        bt.startService(false);

        // Only a toast is shown here; setup goes on either way.
        if (!bt.isBluetoothAvailable()) {
            Toast.makeText(callingContext, "Bluetooth is not available", Toast.LENGTH_SHORT).show();
        }

        mBtAdapter = BluetoothAdapter.getDefaultAdapter();

        pairedDevices = mBtAdapter.getBondedDevices();

        // Every bonded device whose name contains "MCS-J1708" gets a connect call, so with several
        // matches the last call is the one that counts. A device with a null name is skipped.
        if (pairedDevices.size() > 0) {
            for(BluetoothDevice d : pairedDevices) {
                if (d.getName() != null && d.getName().contains("MCS-J1708")) {
                    if ( mBtAdapter.isDiscovering() ) mBtAdapter.cancelDiscovery();
                    bt.connect(d.getAddress());
                }
            }
        }

        // A reply containing "ED " is taken as the VIN only until the first such reply arrives.
        // Other replies are parsed as data unless they contain ">" or "NO DAT".
        bt.setOnDataReceivedListener(new BluetoothSPP.OnDataReceivedListener() {
            public void onDataReceived(byte[] data, String message) {
                if (message.contains("ED ") && !vinReadCompleted) {
                    vinReadCompleted = true;
                    setData(message, true);
                } else if (!message.contains(">") && !message.contains("NO DAT")) // filter out random messages
                {
                    setData(message, false);
                }

                Log.i(TAG, "onDataReceivedListener.onDataReceived fired: " + message);
            }
        });

        bt.setBluetoothConnectionListener(new BluetoothSPP.BluetoothConnectionListener() {
            public void onDeviceDisconnected() {
                Log.i(TAG, "BluetoothConnectionListener.onDeviceDisconnected fired");
            }

            public void onDeviceConnectionFailed() {
                Log.i(TAG, "BluetoothConnectionListener.onDeviceConnectionFailed fired");
            }

            public void onDeviceConnected(String name, String address) {
                Log.i(TAG, "BluetoothConnectionListener.onDeviceConnected fired: connected to " + name);
                deviceConnected = true;
            }
        });

        // If Bluetooth is off, the user is asked to turn it on and the service is not restarted
        // here. Otherwise the service is set up and started again only when it is not yet
        // available.
        if (!bt.isBluetoothEnabled()) {
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            ecmlinkMainActivity.startActivityForResult(intent, 385);
        } else {
            if (!bt.isServiceAvailable()) {
                bt.setupService();
                bt.startService(true);
            }
        }

        // The final copy lets the anonymous Runnable use bt.
        final BluetoothSPP finalBt = bt;
        final Handler h = new Handler();
        // The Runnable re-posts itself before sending, so after its first run at 1000 ms it
        // repeats every DELAY ms on the Handler's thread; nothing in this class removes it.
        h.postDelayed(new Runnable(){
            public void run(){
                Log.i(TAG, "Runnable fired");
                h.postDelayed(this, DELAY);
                Log.i(TAG, "DELAY posted");
                finalBt.send(COMMAND_READ_ALL_OTHERS, true);
                Log.i(TAG, "Runnable send Read all others command");

                // The send timer is started once and then runs at its own period.
                if (!sendBeanTimerActive) startSendBeanTimer();
                Log.i(TAG, "Runnable completed");
            }
        }, 1000);
    }

    /**
     * With vin true, the sentence is handled as a hex-ASCII VIN reply. Otherwise it is split on
     * single spaces and scanned for the IDs 54, BE, F7 and F5, each followed by its data bytes.
     */
    public void setData(String sentence, boolean vin) {
        if(vin) {
            // substring(2) drops the first two characters, which are the "ED" when the reply
            // starts with it. The converted text then loses its first character if it has any.
            String expression = sentence.substring(2);
            dataVIN = AdapterUtilities.ConvertHexAsciiToString(expression);
            dataVIN = dataVIN.length() > 0 ? dataVIN.substring(1) : dataVIN;
            currentVIN = dataVIN;
            lastVINUTC = SQLiteDBS.GetCurrentUTCdatetimeAsString();
        } else {
            // Splitting on single spaces turns a doubled space into an empty token. If that token
            // lands on a data position, hexStringToDouble throws NumberFormatException.
            String sentenceSplit[] = sentence.split(" ");
            int s = 0;
            try {
            // Each case moves s past its ID and its data bytes, so those data bytes are never
            // matched as IDs. Any unmatched token moves s on by one.
            while (s < sentenceSplit.length) {
                if(s < sentenceSplit.length) {
                    switch (sentenceSplit[s]){
                        case "54":
                            // If a reply is cut short, s is set to the length so the loop ends;
                            // the break only leaves the switch.
                            if (s + 1 >= sentenceSplit.length) {
                                s = sentenceSplit.length;
                                break;
                            }
                            // One data byte, halved: "54 64" gives 0x64 = 100, so dataSpeed = 50.
                            dataSpeed = hexStringToDouble(sentenceSplit[s+1]) / 2;
                            s+=2;
                            lastVehicleSpeedUTC = SQLiteDBS.GetCurrentUTCdatetimeAsString();
                            break;
                        case "BE":
                            if (s + 2 >= sentenceSplit.length) {
                                s = sentenceSplit.length;
                                break;
                            }
                            // Two bytes, low byte first: "BE 10 27" joins to "2710" = 10000, and
                            // dividing by 4 gives 2500.
                            String sentenceTemp = sentenceSplit[s+2];
                            sentenceTemp = sentenceTemp + sentenceSplit[s+1];
                            dataEngineRPM = hexStringToDouble(sentenceTemp) / 4;
                            s+=3;
                            lastEngineRPMUTC = SQLiteDBS.GetCurrentUTCdatetimeAsString();
                            break;
                        case "F7":
                            if (s + 5 >= sentenceSplit.length) {
                                s = sentenceSplit.length;
                                break;
                            }
                            // The four bytes at s+2..s+5 are joined in reverse order and the byte
                            // at s+1 is skipped. For example, "F7 05 A0 86 01 00" gives "000186A0"
                            // = 100000, and dividing by 20 gives 5000.
                            String sentenceTemp2 = sentenceSplit[s+5];
                            sentenceTemp2 = sentenceTemp2 + sentenceSplit[s+4];
                            sentenceTemp2 = sentenceTemp2 + sentenceSplit[s+3];
                            sentenceTemp2 = sentenceTemp2 + sentenceSplit[s+2];
                            dataEngineHours = hexStringToDouble(sentenceTemp2) / 20;
                            s+=6;
                            lastEngineHoursUTC = SQLiteDBS.GetCurrentUTCdatetimeAsString();
                            break;
                        case "F5":
                            if (s + 5 >= sentenceSplit.length) {
                                s = sentenceSplit.length;
                                break;
                            }
                            String sentenceTemp3 = sentenceSplit[s+5];
                            sentenceTemp3 = sentenceTemp3 + sentenceSplit[s+4];
                            sentenceTemp3 = sentenceTemp3 + sentenceSplit[s+3];
                            sentenceTemp3 = sentenceTemp3 + sentenceSplit[s+2];
                            // Same layout as F7 but divided by 10. A zero result leaves the
                            // previous odometer in place, while its timestamp is still updated.
                            double dataOdometerTemp = hexStringToDouble(sentenceTemp3) / 10;
                            if ( dataOdometerTemp > 0 )
                                dataOdometer = dataOdometerTemp;
                            s+=6;
                            lastOdometerUTC = SQLiteDBS.GetCurrentUTCdatetimeAsString();
                            break;

                        default:
                            s++;
                            break;
                    }
                }
            }
            } catch (NumberFormatException e) {
                // A bad hex token ends parsing of this reply; fields already set from earlier
                // tokens keep their new values.
                Log.i(TAG, "setData: unable to parse message: " + sentence);
            }
            Log.i(TAG, "setData: dataVIN = " + dataVIN);
            Log.i(TAG, "setData: dataSpeed = " + dataSpeed + " dataEngineRPM = " + dataEngineRPM);
            Log.i(TAG, "setData: dataEngineHours = " + dataEngineHours + " dataOdometer = " + dataOdometer);
        }
    }

    /**
     * Parses in base 16 into a long, so up to 16 hex digits fit: "FFFFFFFF" gives 4294967295.0.
     * Non-hex or empty input throws NumberFormatException.
     */
    public double hexStringToDouble(String hex){
        Long i = Long.parseLong(hex, 16);
        return (double )i.longValue();

    }

    /**
     * A fresh Timer and TimerTask are built each time, because a cancelled Timer cannot schedule
     * again and a TimerTask cannot be scheduled twice.
     */
    private void initializeSendBeanTimer(){
        sendBeanTimer = new Timer();

        sendBeanTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Exceptions are caught inside the task because a java.util.Timer stops for good
                // when a task throws.
                try {
                    Log.i(TAG, "sendToBeanOnly()...");
                    sendToBeanOnly();
                    Log.i(TAG, "sendToBeanOnly() executed...");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Clearing the flag lets the polling loop in Start restart the timer on its next run.
     */
    private void stopSendBeanTimer(){
        sendBeanTimerActive = false;
        try {
            if (sendBeanTimer != null) {
                sendBeanTimer.cancel();
                sendBeanTimer.purge();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void startSendBeanTimer(){
        try {
            // Any old timer is cancelled first, so restarting does not leave a second timer
            // running.
            if (sendBeanTimer != null)
            {
                sendBeanTimer.cancel();
                sendBeanTimer.purge();
            }

            initializeSendBeanTimer();
            sendBeanTimerActive = true;
            sendBeanTimer.scheduleAtFixedRate(sendBeanTimerTask, SEND_BEAN_TIMER_DELAY, SEND_BEAN_TIMER_PERIOD);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Does nothing unless the helper accepts the five last-update stamps against a 60000 ms
     * window. When it does, it copies the latest readings into gpsMessageData, derives status,
     * stores the message and runs the control-record checks.
     */
    private void sendToBeanOnly() {
        String[] arrayLastDateTimeUTC = {lastVehicleSpeedUTC, lastEngineHoursUTC, lastOdometerUTC, lastEngineRPMUTC, lastVINUTC};

        boolean okayToSend = AdapterUtilities.checkDateTimeInRangeCurrentDateTimeUTC(arrayLastDateTimeUTC, 60000L);
        if(okayToSend) {
            gpsMessageData.setMessageEngineHours(dataEngineHours);
            gpsMessageData.setMessageVehicleSpeed(dataSpeed);
            gpsMessageData.setMessageOdometer(dataOdometer);
            gpsMessageData.setMessageEngineRPM(dataEngineRPM);
            gpsMessageData.setMessageVIN(currentVIN);

            // Both coordinates are read inside one block synchronized on latlongLock, so they are
            // taken together relative to any other code holding that lock.
            synchronized (callingAdapter.latlongLock) {
                gpsMessageData.setMessageLatitude(callingAdapter.locationLatitude);
                gpsMessageData.setMessageLongitude(callingAdapter.locationLongitude);
            }

            // The status getters are read only after the _New setters have received this sample's
            // speed and RPM; the Previous setters then record this sample.
            vehicleStatus.setVehicleSpeed_New(gpsMessageData.getMessageVehicleSpeed());
            vehicleStatus.setEnginePowerStatus_New(gpsMessageData.getMessageEngineRPM());
            gpsMessageData.setMessageEnginePowerStatus(vehicleStatus.getEnginePowerStatus());
            gpsMessageData.setMessageVehicleMotionStatus(vehicleStatus.getVehicleMotionStatus());
            vehicleStatus.setPreviousVehicleSpeed(gpsMessageData.getMessageVehicleSpeed());
            vehicleStatus.setPreviousEngineHours(gpsMessageData.getMessageEngineHours());
            vehicleStatus.setPreviousOdometer(gpsMessageData.getMessageOdometer());
            vehicleStatus.setPreviousEngineRPM(gpsMessageData.getMessageEngineRPM());
            vehicleStatus.setPreviousVIN(gpsMessageData.getMessageVIN());
            vehicleStatus.setPreviousMilesSinceReset(gpsMessageData.getMessageMilesSinceReset());

            gpsMessageData.setMessageGPSUnitID("MOCO-" +  bluetoothDevice.getAddress());

            //We should calculate the UTCDateTime new when transmitting to the Bean
            gpsMessageData.setMessageGPSUnitTImeUTC(SQLiteDBS.GetCurrentUTCdatetimeAsString());

            if ( !vinReadCompleted ) //If from Bluetooth, we should have the VIN number but if not the Bluetooth, what should we use
            {
                //Use currentVIN
                Log.i(TAG, "Use currentVIN...");
                gpsMessageData.setMessageVIN(currentVIN);
            } //else leave this value with what it received from Bluetooth

            messageGPSCity = "PS:" + messageGPSCity;
            messageGPSCity = AdapterUtilities.buildGPSMessageCity(messageGPSCity);
            gpsMessageData.setMessageGPSCity(messageGPSCity);

            // The state string is built from the filled message plus the four reading stamps; the
            // VIN stamp is not passed.
            String buildStateString = AdapterUtilities.buildGPSState(gpsMessageData, lastVehicleSpeedUTC, lastEngineHoursUTC, lastOdometerUTC, lastEngineRPMUTC);
            gpsMessageData.setMessageGPSState(buildStateString);
            Log.i(TAG, "buildsStateString: '" + buildStateString + "'");

            adapterGPSMessageDatabaseHandler.UpdateDataFromMessage(gpsMessageData);

            Log.i(TAG, "DataBase written...");

            // Without this reset, the next tick would add "PS:" in front of the previous result.
            messageGPSCity = "";

            lineIsValidAfterConversion = false;

            //Check if there is an Out-OF-Vehicle event this instance of a sendToBeanOnly
            ATSControlRecord atsControlRecord = new ATSControlRecord(dataBase);
            // The control record is read again on every send, so a change to it takes effect on
            // the next tick.
            atsControlRecord.ReadRecord();

            // errorFlag is cleared each tick. A missing-driver error found below stops the
            // VIN-mismatch check from running.
            errorFlag = false;
            AdapterUtilities.ProcessAnyOutOfVehicle(gpsMessageData, atsControlRecord, mainHandler);
            if (!errorFlag)
                errorFlag = AdapterUtilities.ProcessAnyMissingDriverError(gpsMessageData, atsControlRecord, mainHandler, callingAdapter.ecmlinkMainActivity.getString(R.string.GLOBAL_MissingDriver_Error));
            atsVIN = atsControlRecord.getVIN();
            atsVehicleID = atsControlRecord.getVehicleID();
            // The mismatch check runs only when the control record's VIN differs, ignoring case,
            // from its vehicle ID.
            if ( !atsVIN.equalsIgnoreCase(atsVehicleID) && !errorFlag) {
                //VIN mismatch event criteria met
                errorFlag = AdapterUtilities.ProcessAnyVINMismatch(gpsMessageData, atsControlRecord, mainHandler, atsVIN, currentVIN);
            }
        }
    }

    /**
     * Sets VIN on the ATSControl row whose ATS column is 'ATS', with the value formatted into the
     * SQL text by SqlString.
     */
    private void UpdateATSControlVIN(String VINEntered, SQLiteDatabase dataBase) {
        String sql;
        sql = "UPDATE ATSControl SET VIN";
        sql = sql + SQLiteDBS.SqlString(" = ", VINEntered, " ");
        sql = sql + " WHERE ATS = 'ATS'";
        dataBase.execSQL(sql);
    }

    /**
     * Sends base-class log text to Logcat under this class's tag.
     */
    @Override
    protected void WriteLogCat(String pText)
    {
        Log.i(TAG, pText);
    }
}
