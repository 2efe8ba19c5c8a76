/*
 * Connects to a USB serial adapter with vendor ID 1659 through the Android USB host API and turns
 * its byte stream into parsed messages. The constructor registers a broadcast receiver. Start
 * prepares the data handler and the frame delimiters. FindDevice picks a device and asks for
 * permission. When permission is granted, the receiver opens the device and starts a thread that
 * creates, opens and configures the port, then attaches read, CTS and DSR callbacks. Each received
 * byte goes to the GPS message receiver, which signals when a whole message is ready. The fields
 * device, connection, serialPort and serialPortConnected are shared by the receiver, the
 * connection thread and the callbacks; detach closes and clears them.
 */
package com.ats.etrackcertified;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Status changes are reported as broadcast intents using the public action strings below, and as
 * messages sent to the main handler.
 */
public class PL2303AdapterValdelin extends BaseDeviceAdapter {

    public static final String ACTION_CDC_DRIVER_NOT_WORKING = "com.felhr.connectivityservices.ACTION_CDC_DRIVER_NOT_WORKING";
    public static final String ACTION_NO_USB = "com.felhr.usbservice.NO_USB";
    public static final String ACTION_USB_ATTACHED = "android.hardware.usb.action.USB_DEVICE_ATTACHED";
    public static final String ACTION_USB_DETACHED = "android.hardware.usb.action.USB_DEVICE_DETACHED";
    public static final String ACTION_USB_DEVICE_NOT_WORKING = "com.felhr.connectivityservices.ACTION_USB_DEVICE_NOT_WORKING";
    public static final String ACTION_USB_DISCONNECTED = "com.felhr.usbservice.USB_DISCONNECTED";
    public static final String ACTION_USB_NOT_SUPPORTED = "com.felhr.usbservice.USB_NOT_SUPPORTED";
    public static final String ACTION_USB_PERMISSION_GRANTED = "com.felhr.usbservice.USB_PERMISSION_GRANTED";
    public static final String ACTION_USB_PERMISSION_NOT_GRANTED = "com.felhr.usbservice.USB_PERMISSION_NOT_GRANTED";
    public static final String ACTION_USB_READY = "com.felhr.connectivityservices.USB_READY";
    /**
     * The permission answer comes back under this private action, which is why setFilter registers
     * it with the receiver.
     */
    private static final String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";
    private static final String ADAPTER_PROCESSING_TAG = "Adapter Processing:";
    /**
     * Applied by the connection thread right after the port opens, together with 8 data bits, 1
     * stop bit, no parity and no flow control.
     */
    private static final int BAUD_RATE = 9600;
    /**
     * Message codes posted to mHandler by the CTS and DSR callbacks; the messages carry no line
     * state.
     */
    public static final int CTS_CHANGE = 1;
    public static final int DSR_CHANGE = 2;
    public static final String LOG_TAG = "PL2303AdapterCalamp";
    public static final int MESSAGE_FROM_SERIAL_PORT = 0;
    public static boolean SERVICE_CONNECTED = false;
    private static byte byteSTX = "<".getBytes()[0];
    private static byte byteETX = ">".getBytes()[0];
    private static byte byteRS = "|".getBytes()[0];
    /**
     * Start passes these three characters to the message receiver, so a frame has the form
     * <field|field|field>, as dumpMessageMP2 rebuilds it.
     */
    private static char charSTX = "<".charAt(0);    // 0x3C
    private static char charETX = ">".charAt(0);    // 0x3E
    private static char charRS = "|".charAt(0);    // 0x7C
    /**
     * Set by usbReceiver when permission is granted and consumed by ConnectionThread; closed and
     * nulled on detach.
     */
    private UsbDeviceConnection connection;
    /**
     * Chosen by findSerialPortDevice: the first matching entry, or null when none matches.
     */
    private UsbDevice device;
    /**
     * Created by ConnectionThread; stays null if creation never succeeds.
     */
    private UsbSerialDevice serialPort;
    private UsbManager usbManager;
    /**
     * Becomes true only after serialPort.open() succeeds; Start and the detach branch clear it.
     * Each change is mirrored into the shared preferences.
     */
    public boolean serialPortConnected;
    private Handler mHandler;
    protected Context context;

    /**
     * Null until Start runs, so callers must call Start before using it.
     */
    private AdapterDataHandler adapterDataHandler = null;

    /**
     * Built in the constructor and kept for the adapter's lifetime, so it keeps its parsing state
     * from one read callback to the next.
     */
    private GPSMessageReceiverValdelinSerialA myGPSMR;

    public AdapterDataHandler getAdapterDataHandler() {
        return adapterDataHandler;
    }

    private String[] allData = {""};

    /**
     * The context must be assigned before the message receiver is built and before setFilter
     * registers usbReceiver, because both use it.
     */
    public PL2303AdapterValdelin(ECMLinkMainActivity pECMLinkMainActivity, SQLiteDatabase pDataBase, String ecmConnectionID) {
        dataBase = pDataBase;
        ecmlinkMainActivity = pECMLinkMainActivity;
        this.ecmConnectionID = ecmConnectionID;
        this.mHandler = ECMLinkMainActivity.getMainHandler();
        this.context = pECMLinkMainActivity.getBaseContext();
        myGPSMR = new GPSMessageReceiverValdelinSerialA(context, mHandler, dataBase);
        setFilter();
        usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        Log.d(LOG_TAG, "Initialize the LocationService");
        LocationServiceInitialize(ecmlinkMainActivity);
    }

    /**
     * Start does not look for hardware; FindDevice must be called to begin the permission and
     * connection sequence. Both the field and the stored preference are reset to disconnected.
     */
    public void Start() {
        adapterDataHandler = new AdapterDataHandler(this, mHandler);
        adapterDataHandler.setDataECMConnectionID(this.ecmConnectionID);
        myGPSMR.setCharSTX(charSTX);
        myGPSMR.setCharRS(charRS);
        myGPSMR.setCharETX(charETX);
        serialPortConnected = false;
        AdapterUtilities.getETrackECMLinkApplication();
        ETrackECMLinkApplicationSurrogate.getETrackMobileSharedPreferences().setPL2303SerialPortConnected(false);
    }

    public void ProcessMessageFields(ArrayList<byte[]> messageFields) {

    }

    /**
     * A blank result only means a matching device was found and permission was requested. Opening
     * the port happens later, once the permission broadcast arrives.
     */
    public String FindDevice( ) {
        String errormsg = "";

        findSerialPortDevice();
        if (device == null) {
            errormsg = "No Device Found";
        }
        return errormsg;
    }

    /*
     * This method will try to find a Serial Port device by parsing all the USB devices connected to the host.
     * It will only parse devices with Vendor Id = 1659 (Prolific Vendor Id). If the device is not available or the permission is not
     * granted it will send different intents to the Main Activity ( see below )
     * */
    private void findSerialPortDevice() {
        HashMap<String, UsbDevice> usbDevices = usbManager.getDeviceList();
        if (!usbDevices.isEmpty()) {
            boolean keep = true;
            // HashMap iteration order is unspecified, so if two adapters with vendor ID 1659 are
            // attached, which one is chosen is not defined.
            for (Map.Entry<String, UsbDevice> entry : usbDevices.entrySet()) {
                // The device field is overwritten on every pass and cleared again for non-matching
                // entries. After the loop it holds either the match or null.
                this.device = entry.getValue();
                int deviceVID = this.device.getVendorId();
                int devicePID = this.device.getProductId();
                if (deviceVID == 1659) {
                    // There is a device connected to our Android device. Try to open it as a Serial Port.
                    Log.i(LOG_TAG, "Before requestUserPermission()," +
                            "device connected to our Android device. Try to open it as a Serial Port:");
                    // The permission request is asynchronous. Its result reaches usbReceiver as an
                    // ACTION_USB_PERMISSION broadcast.
                    requestUserPermission();
                    keep = false;
                } else {
                    this.connection = null;
                    this.device = null;
                }
                if (!keep) {
                    break;
                }
            }
            // keep is still true only when no entry matched the vendor ID.
            if (keep) {
                // There is no USB devices connected (but usb host were listed). Send an intent to MainActivity.
                Log.i(LOG_TAG, "ACTION_NO_USB. (but usb host were listed) Send an intent to MainActivity:");
                Intent intent = new Intent(ACTION_NO_USB);
                context.sendBroadcast(intent);
            }
        } else {
            // There is no USB devices connected. Send an intent to MainActivity
            Log.i(LOG_TAG, "ACTION_NO_USB. Send an intent to MainActivity:");
            Intent intent = new Intent(ACTION_NO_USB);
            context.sendBroadcast(intent);
        }
    }

    /**
     * Eight actions are registered, but onReceive acts only on the permission, attach and detach
     * actions; the others are just logged.
     */
    private void setFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_USB_PERMISSION);
        filter.addAction(ACTION_USB_DETACHED);
        filter.addAction(ACTION_USB_ATTACHED);
        filter.addAction(ACTION_USB_PERMISSION_GRANTED);
        filter.addAction(ACTION_NO_USB);
        filter.addAction(ACTION_USB_DISCONNECTED);
        filter.addAction(ACTION_USB_NOT_SUPPORTED);
        filter.addAction(ACTION_USB_PERMISSION_NOT_GRANTED);
        context.registerReceiver(usbReceiver, filter);
    }

    /*
     * Some droid devices do not trigger the ACTION_USB_DEVICE_ATTACHED in the intent-filter.
     * If the application does not trigger the USB Connection automatically after connecting the droid to the usb-serial converter,
     * unplug and plug it back.
     * */
    private void requestUserPermission() {
        // The PendingIntent wraps the private permission action, so the system's answer is
        // delivered to usbReceiver with the EXTRA_PERMISSION_GRANTED extra.
        PendingIntent mPendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(ACTION_USB_PERMISSION), 0);
        usbManager.requestPermission(device, mPendingIntent);
        Log.i(LOG_TAG, "Inside requestUserPermission():");
    }

    /**
     * Reports a fixed, localized creation-failure message to the main activity through the
     * handler.
     */
    private void processSerialDeviceCreateException(String messageText) {
        AdapterUtilities.NotifyECMLinkErrorMessage(true, this.mHandler, context.getString(R.string.ecmlink_pl2303_create_serialdevice_exception), this.ecmlinkMainActivity);
        Log.i(LOG_TAG, "NotifyECMLinkErrorMessage sent message to ecmLinkActivity");
    }

    /*
     * A simple thread to open a serial port.
     * Although it should be a fast operation. moving usb operations away from UI thread is a good thing.
     */
    private class ConnectionThread extends Thread {
        /**
         * Run clears the adapter-processing flag, tries to create the serial device, then opens
         * and configures it. It raises the flag again only when the port is ready, and broadcasts
         * one of three outcomes: ready, not working or not supported.
         */
        @Override
        public void run() {
            boolean useNewLogic = true;
            String exceptionMessage = "";
            int ecmLinkUSBErrorCount = 0;
            ETrackECMLinkApplicationSurrogate ecmLinkApplicationSurrogate = AdapterUtilities.getETrackECMLinkApplication();
            {
                ecmLinkApplicationSurrogate.setAdapterProcessingData(false);
                Log.i(LOG_TAG, ADAPTER_PROCESSING_TAG + "isAdapterProcessingData = " + ecmLinkApplicationSurrogate.isAdapterProcessingData() + ", useNewLogic: " + String.valueOf(useNewLogic));
            }

            if (useNewLogic) {
                Log.i(LOG_TAG, "ConnectionThread using new logic");
                ecmLinkUSBErrorCount = 0;
                // Retry creating the serial device up to 5 times
                while (ecmLinkUSBErrorCount < 5) {
                    ecmLinkUSBErrorCount++;
                    try {
                        // If creation returns null instead of throwing, the hashCode call on the
                        // next line throws, so that case is retried like any other failure.
                        serialPort = UsbSerialDevice.createUsbSerialDevice(device, connection);
                        Log.i(LOG_TAG, "PL23Connection SerialPort: " + String.valueOf(serialPort.hashCode()));
                        // Cleared on success so that only a failure of the last attempt is
                        // reported after the loop.
                        exceptionMessage = "";
                        AdapterUtilities.NotifyECMLinkNormalMessage(true, mHandler, ecmlinkMainActivity);
                        Log.i(LOG_TAG, "ConnectionThread created USBserialdevice");
                        break;
                    } catch (Exception e) {
                        Log.e(LOG_TAG, ADAPTER_PROCESSING_TAG + " - Exception thrown: " + e.getMessage());
                        exceptionMessage = e.getMessage();
                        try {
                            Log.i(LOG_TAG, "Sleeping for retry, ecmLinkUSBErrorCount: " + String.valueOf(ecmLinkUSBErrorCount));
                            Thread.sleep(1000); //milliseconds
                        } catch (InterruptedException exception) {
                            exception.printStackTrace();
                        }
                    }
                }

                // After the loop, a non-empty exceptionMessage means all five attempts failed, so
                // the error is reported; otherwise the normal status is sent.
                try {
                    if (!exceptionMessage.equalsIgnoreCase("")) {
                        processSerialDeviceCreateException(exceptionMessage);
                    } else {
                        AdapterUtilities.NotifyECMLinkNormalMessage(true, mHandler, ecmlinkMainActivity);
                    }
                } catch (Exception ex) {
                    Log.e(LOG_TAG, ADAPTER_PROCESSING_TAG + "Unexpected Exception: " + ex.getMessage());
                    ex.printStackTrace();
                }
                Log.i(LOG_TAG, "ConnectionThread NewLogic exiting:");
            } else {
                serialPort = UsbSerialDevice.createUsbSerialDevice(device, connection);
            }
            // Null here means no serial driver could be created for the device, which is reported
            // as ACTION_USB_NOT_SUPPORTED.
            if (serialPort != null) {
                if (serialPort.open()) {
                    //Set Serial Connection Parameters.
                    Log.i(LOG_TAG, "serialPort has been opened:");
                    // The flag is set before the line settings are applied, so the detach branch
                    // closes the port even if detach arrives during configuration.
                    serialPortConnected = true;
                    AdapterUtilities.getETrackECMLinkApplication();
                    ETrackECMLinkApplicationSurrogate.getETrackMobileSharedPreferences().setPL2303SerialPortConnected(true);
                    serialPort.setBaudRate(BAUD_RATE);
                    serialPort.setDataBits(UsbSerialInterface.DATA_BITS_8);
                    serialPort.setStopBits(UsbSerialInterface.STOP_BITS_1);
                    serialPort.setParity(UsbSerialInterface.PARITY_NONE);
                    serialPort.setFlowControl(UsbSerialInterface.FLOW_CONTROL_OFF);
                    // From here on, received data arrives through mCallback, and line changes
                    // through ctsCallback and dsrCallback.
                    serialPort.read(mCallback);
                    serialPort.getCTS(ctsCallback);
                    serialPort.getDSR(dsrCallback);

                    //Creating the intent to broadcast to the Main Activity the status of the connection
                    // (e.g.: serial port is open in that case)
                    Log.i(LOG_TAG, "ACTION_USB_READY-Everything went as expected. Send an intent to MainActivity");
                    Intent intent = new Intent(ACTION_USB_READY);
                    context.sendBroadcast(intent);
                    // The processing flag, cleared at the start of run, is raised only on this
                    // success path.
                    if (useNewLogic) {
                        ecmLinkApplicationSurrogate.setAdapterProcessingData(true);
                        Log.i(LOG_TAG, ADAPTER_PROCESSING_TAG + "isAdapterProcessingData = " + ecmLinkApplicationSurrogate.isAdapterProcessingData());
                    }
                } else {
                    // Serial port could not be opened, maybe an I/O error or if CDC driver was chosen, it does not really fit
                    // Send an Intent to the Main Activity
                    Log.i(LOG_TAG, "ACTION_USB_DEVICE_NOT_WORKING-Serial port could not be opened");
                    Intent intent = new Intent(ACTION_USB_DEVICE_NOT_WORKING);
                    context.sendBroadcast(intent);
                }
            } else {
                // No driver for given device, even generic CDC driver could not be loaded
                // Send an Intent to the Main Activity
                Log.i(LOG_TAG, "ACTION_USB_NOT_SUPPORTED-No driver for given device");
                Intent intent = new Intent(ACTION_USB_NOT_SUPPORTED);
                context.sendBroadcast(intent);
            }
            Log.i(LOG_TAG, "ConnectionThread exiting:");
        }
    }

    /*
     * Data received from serial port will be received here.
     */
    private UsbSerialInterface.UsbReadCallback mCallback = new UsbSerialInterface.UsbReadCallback() {
        @Override
        public void onReceivedData(byte[] stringAsBytes) {
            try {
                WriteLogCat("Callback entered");
                int bytesRead = stringAsBytes.length;
                String bufferString = "";
                if (bytesRead > 0) {
                    try {
                        // Every Java platform must support UTF-8, so this catch is not expected to
                        // run; if it did, bufferString would stay empty and nothing would be fed.
                        bufferString = new String(stringAsBytes, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // Carriage returns are stripped before the bytes are parsed
                    bufferString = bufferString.replace("\r", "");
                    WriteLogCat("bufferString: " + bufferString);

                    // Re-encoding uses the platform default charset, which is UTF-8 on Android, so
                    // valid input reaches the parser unchanged apart from the removed carriage
                    // returns.
                    byte[] abByteData = bufferString.getBytes();
                    int byteLen = abByteData.length;
                    for (int indexA = 0; indexA < byteLen; indexA++) {
                        myGPSMR.ProcessInputByte(abByteData[indexA]);

                        if (myGPSMR.isMessageReceived()) {
                            WriteLogCat("MP Message Received");
                            ArrayList<byte[]>myMessageFields = myGPSMR.getMessageFields();
                            myGPSMR.ProcessMessageFields(myMessageFields, PL2303AdapterValdelin.this, dataBase);
                        }
                    }

                } else if (bytesRead == 0) {
                    Log.d(LOG_TAG,"No bytes read!");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /*
     * State changes in the CTS line will be received here
     */
    private UsbSerialInterface.UsbCTSCallback ctsCallback = new UsbSerialInterface.UsbCTSCallback() {
        @Override
        public void onCTSChanged(boolean b) {
            // The boolean state of the line is not forwarded; the handler only learns that CTS
            // changed.
            if (mHandler != null) {
                mHandler.obtainMessage(CTS_CHANGE).sendToTarget();
            }
        }
    };

    /*
     * State changes in the DSR line will be received here
     */
    private UsbSerialInterface.UsbDSRCallback dsrCallback = new UsbSerialInterface.UsbDSRCallback() {
        @Override
        public void onDSRChanged(boolean b) {
            if (mHandler != null) {
                mHandler.obtainMessage(DSR_CHANGE).sendToTarget();
            }
        }
    };

    /*
     * Different notifications from OS will be received here (USB attached, detached, permission responses...)
     */
    private final BroadcastReceiver usbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            String currentAction = arg1.getAction();
            Log.i(LOG_TAG, "Current action: " + currentAction);
            if (arg1.getAction().equals(ACTION_USB_PERMISSION)) {
                Log.i(LOG_TAG, "BroadcastReceiver-arg1.getAction().equals(ACTION_USB_PERMISSION");
                // Android puts the user's decision in this extra on the permission broadcast.
                boolean grantedUSBPermission = arg1.getExtras().getBoolean(UsbManager.EXTRA_PERMISSION_GRANTED);
                if (grantedUSBPermission) {
                    Log.i(LOG_TAG, "BroadcastReceiver-UsbManager.EXTRA_PERMISSION_GRANTED-User accepted our USB connection. Try to open the device as a serial port");
                    Intent intent = new Intent(ACTION_USB_PERMISSION_GRANTED);
                    arg0.sendBroadcast(intent);
                    // The connection must be opened before the thread starts, because
                    // ConnectionThread reads the connection and device fields. Each grant starts a
                    // new thread.
                    connection = usbManager.openDevice(device);
                    new ConnectionThread().start();
                } else {
                    //User not accepted our USB connection. Send an Intent to the Main Activity
                    Log.i(LOG_TAG, "BroadcastReceiver-ACTION_USB_PERMISSION_NOT_GRANTED, User not accepted our USB connection. Send an Intent to the Main Activity");
                    Intent intent = new Intent(ACTION_USB_PERMISSION_NOT_GRANTED);
                    arg0.sendBroadcast(intent);
                }
            } else if (arg1.getAction().equals(ACTION_USB_ATTACHED)) {
                Log.i(LOG_TAG, "BroadcastReceiver-ACTION_USB_ATTACHED, checking if serialPortConnected");
                // This check only logs; findSerialPortDevice runs whether or not a port is already
                // connected.
                if (!serialPortConnected) {
                    Log.i(LOG_TAG, "BroadcastReceiver-ACTION_USB_ATTACHED, and !serialPortConnected");
                }
                Log.i(LOG_TAG, "BroadcastReceiver-Before findSerialPortDevice(), A USB device has been attached. Try to open it as a Serial port");
                findSerialPortDevice();
            } else if (arg1.getAction().equals(ACTION_USB_DETACHED)) {
                // Usb device was disconnected. send an intent to the Main Activity
                Log.i(LOG_TAG, "BroadcastReceiver-ACTION_USB_DISCONNECTED, Usb device was disconnected. send an intent to the Main Activity");
                Intent intent = new Intent(ACTION_USB_DISCONNECTED);
                arg0.sendBroadcast(intent);
                // The port is closed before its underlying connection, and both fields are nulled
                // so that a later attach starts from scratch.
                if (serialPortConnected) {
                    if (serialPort != null) {
                        Log.i(LOG_TAG, "BroadcastReceiver-serialPort != null so closing and set to null");
                        serialPort.close();
                        serialPort = null;
                    }
                    if (connection != null) {
                        Log.i(LOG_TAG, "BroadcastReceiver-connection != null so closing and set to null");
                        connection.close();
                        connection = null;
                    }
                }
                // Cleared even when no port was open, so the stored preference always reads
                // disconnected after a detach.
                serialPortConnected = false;
                // We need to flag it to the calling application a disconnect occurred.
                AdapterUtilities.getETrackECMLinkApplication();
                ETrackECMLinkApplicationSurrogate.getETrackMobileSharedPreferences().setPL2303SerialPortConnected(false);
            }
        }
    };

    /**
     * Formats a parsed message as readable lines, keyed by the first field. ZJ1 needs exactly five
     * fields, and its speed is multiplied by 0.022369399666786194, so a raw 1000 prints as about
     * 22.369. Any other type or field count returns an empty string. An empty list makes get(0)
     * throw, and a non-numeric field makes Double.valueOf throw.
     */
    private static String dumpMessage(final ArrayList<byte[]> messageFields) {
        String fullLine = "";
        String lineType = new String(messageFields.get(0));
        if (lineType.equalsIgnoreCase("ZJ1")) {
            if (messageFields.size() == 4 + 1) {
                String itemDateTime = "dateTime = " + new String(messageFields.get(1));
                String itemECMNumber = "ecmNumber = " + new String(messageFields.get(2));
                String itemVIN = "VIN = " + new String(messageFields.get(3));
                String itemSpeedInMiles = "" + new String(messageFields.get(4));
                // Raw speed scaled to miles per hour
                itemSpeedInMiles = "vehicleSpeed = " + String.valueOf(Double.valueOf(itemSpeedInMiles) * 0.022369399666786194);
                fullLine += itemDateTime + "\n"
                        + itemECMNumber + "\n"
                        + itemVIN + "\n"
                        + itemSpeedInMiles + "\n";
            }
        } else if (lineType.equalsIgnoreCase("ZJ2")) {
            if (messageFields.size() == 3 + 1) {
                String itemOdometer = "" + new String(messageFields.get(1));
                // Meters to miles
                itemOdometer = "odometer = " + String.valueOf(Double.valueOf(itemOdometer) * 0.0006213709712028503);
                String itemEngineHours = "" + new String(messageFields.get(2));
                // Divided by 20, so a raw 100 prints as 5.0.
                itemEngineHours = "engineHours = " + String.valueOf(Double.valueOf(itemEngineHours) / 20.0);
                String itemEngineRPM = "" + new String(messageFields.get(3));
                // The last character of the RPM field is dropped before parsing
                itemEngineRPM = itemEngineRPM.substring(0, itemEngineRPM.length() - 1);
                itemEngineRPM = "engineRPM = " + String.valueOf(Double.valueOf(itemEngineRPM) / 10.0);
                fullLine += itemOdometer + "\n"
                        + itemEngineHours + "\n"
                        + itemEngineRPM + "\n";
            }
        }
        return fullLine;
    }

    private static String dumpMessageMP1(final byte[] bytes, final ArrayList<byte[]> messageFields) {
        // Returns the raw frame bytes as a string plus a newline; the fields are not consulted.
        String fullLine = new String(bytes) + "\n";
        return fullLine;
    }

    /**
     * Rebuilds the delimited frame from its fields. With delimiters '<', '|' and '>', the fields
     * ZJ2, 10 and 20 give "<ZJ2|10|20|", and the last character is then swapped to give
     * "<ZJ2|10|20>". An empty list gives just ">", because the substring removes the opening
     * character.
     */
    private static String dumpMessageMP2(final ArrayList<byte[]> messageFields, final BaseGPSMessageReceiverMP2 myGPSMR) {
        String fullLine = String.valueOf(myGPSMR.getCharSTX());
        for (byte[] item : messageFields) {
            fullLine += new String(item) + String.valueOf(myGPSMR.getCharRS());
        }
        // Replace the trailing separator with the end-of-message character
        fullLine = fullLine.substring(0, fullLine.length() - 1) + String.valueOf(myGPSMR.getCharETX());
        return fullLine;
    }

}
