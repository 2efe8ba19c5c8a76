/*
 * Runs an Android service that finds an attached USB serial adapter by vendor id, asks the user
 * for permission, opens the adapter at 9600 baud, 8 data bits, no parity and 1 stop bit, and feeds
 * every received byte to a GPS message parser that writes completed messages through the app's
 * SQLite database. onCreate builds the parser, registers usbReceiver through setFilter, starts a
 * diagnostics thread and calls findSerialPortDevice, which requests permission. The permission
 * broadcast then opens the connection and runs ConnectionThread, which installs mCallback as the
 * read callback. The selected device lives in the shared static
 * ETrackCertifiedApplication.usbDevice, and the main activity's handler is told when its restart
 * button should turn red or go back to default. onDestroy unregisters the receiver, stops
 * diagnostics and closes the port.
 */
package com.ats.etrackcertified;

import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.ats.etrackcertified.util.LogCatterService;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class UsbServicePL2303 extends Service
{
    private static final String LOG_TAG = "UsbServicePL2303";
    /**
     * Used by ConnectionThread together with the fixed line settings 8 data bits, 1 stop bit, no
     * parity and no flow control.
     */
    private static final int BAUD_RATE = 9600;
    /**
     * usbReceiver and findSerialPortDevice compare a device's vendor id against this value; the
     * product id takes no part in either check.
     */
    private static final int PL2303_VENDOR_ID = 1659;  /* Prolific */
    private static final int PL2303_PRODUCT_ID = 8963; /*PL-2303HX(1)*/
    /**
     * Status actions this service broadcasts to report connection progress; ACTION_USB_ATTACHED
     * and ACTION_USB_DETACHED are the platform's own UsbManager action strings.
     */
    public static final String ACTION_USB_READY = "com.felhr.connectivityservices.USB_READY";
    public static final String ACTION_USB_ATTACHED = "android.hardware.usb.action.USB_DEVICE_ATTACHED";
    public static final String ACTION_USB_DETACHED = "android.hardware.usb.action.USB_DEVICE_DETACHED";
    /**
     * Action of the PendingIntent given to requestPermission; the system's answer comes back as a
     * broadcast with this action, which is why setFilter includes it.
     */
    public static final String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";
    public static final String ACTION_USB_NOT_SUPPORTED = "com.felhr.usbservice.USB_NOT_SUPPORTED";
    public static final String ACTION_NO_USB = "com.felhr.usbservice.NO_USB";
    public static final String ACTION_USB_PERMISSION_GRANTED = "com.felhr.usbservice.USB_PERMISSION_GRANTED";
    public static final String ACTION_USB_PERMISSION_NOT_GRANTED = "com.felhr.usbservice.USB_PERMISSION_NOT_GRANTED";
    public static final String ACTION_USB_DISCONNECTED = "com.felhr.usbservice.USB_DISCONNECTED";
    public static final String ACTION_USB_DEVICE_NOT_WORKING = "com.felhr.connectivityservices.ACTION_USB_DEVICE_NOT_WORKING";
    public static final int MESSAGE_FROM_SERIAL_PORT = 0;
    private static final String SERVICE_LIFE_CYCLE_EVENT_FIRED = "ServiceLifeCycleEvent fired: ";
    private static final String UNEXPECTED_EXCEPTION = "Unexpected Exception: ";

    /**
     * Background thread started at the end of onCreate and stopped in onDestroy by setting its
     * cancelled flag and interrupting it.
     */
    private DiagnosticsChecking myDiagnosticsChecking;

    /**
     * Static, so other code can test whether a service instance exists; it is set true in onCreate
     * and false in onDestroy.
     */
    public static       boolean                     SERVICE_CONNECTED   = false;
    private             Context serviceContext                          = null;
    private             SQLiteDatabase              sqLiteDatabase      = null;
    /**
     * Created in onCreate, before any port is opened, so it exists by the time the first received
     * chunk reaches processReceivedString.
     */
    private             GPSMessageReceiverValdelinSerialA myGPSMR;
    private             IBinder                     binder              = new UsbBinder();
    private             UsbManager                  usbManager          = null;
    /**
     * Opened from usbManager once permission is granted, then handed with the shared device to
     * UsbSerialDevice.createUsbSerialDevice in ConnectionThread.
     */
    private             UsbDeviceConnection         connection          = null;
    private             UsbSerialDevice             serialPort          = null;
    /**
     * Set true when permission is granted in usbReceiver and reset on detach; while true, attach
     * broadcasts do not start a new device search.
     */
    private             boolean                     serialPortConnected = false;
    /**
     * Passed to the parser with each complete message; onCreate initialises its location service
     * with the main activity.
     */
    private             BaseDeviceAdapter           baseDeviceAdapter   = new BaseDeviceAdapter();
    /**
     * Read from the application object when the instance is constructed and refreshed in
     * onStartCommand.
     */
    private             ECMLinkMainActivity         ecmLinkMainActivity = ETrackCertifiedApplication.etrackECMLinkApplicationSurrogate.getECMLinkMainActivity();
    /**
     * Weak references let the handlers' owners be garbage collected while the service keeps
     * running.
     */
    private             WeakReference<Handler>      ecmLinkHandlerReference;
    private             WeakReference<Handler>      dashBoardHandlerReference;
    private             WeakReference<Handler>      dataHandlerReference;
    private static final boolean                     msgOnCreate = false;
    private static final boolean                     msgOnStartCommand = false;
    private static final boolean                     logMessageFields = true;
    private static final boolean                     logDataCallback = false;
    private static final boolean                     logNoBytesRead = false;
    /**
     * Passed to LogCatterService.sendLogCatAuto from the catch blocks of the receiver, the read
     * path, ConnectionThread, write, findSerialPortDevice and setFilter.
     */
    private static final boolean                     autoLaunchLogCatOnError = true;

    /*
     * Different notifications from OS will be received here (USB attached, detached, permission responses...)
     */
    private final BroadcastReceiver usbReceiver = new BroadcastReceiver()
    {
        // Handles three actions: a permission answer opens the device, an attach starts a new
        // search when no port is connected, and a detach closes the port and clears the shared
        // device.
        @Override
        public void onReceive(Context argContext, Intent argIntent)
        {
            try
            {
                // A null action becomes an empty string so the permission comparison below cannot
                // throw.
                String    receivedAction = argIntent.getAction() == null ? "" : argIntent.getAction();
                Log.i(LOG_TAG, "BroadcastReceiver(usbReceiver), receivedAction: " + argIntent.getAction() );
                UsbDevice device     = argIntent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                // Intents without a device extra, including this service's own status broadcasts,
                // and devices from other vendors stop here, so only events for a matching adapter
                // reach the branches below.
                if (device == null || device.getVendorId() != PL2303_VENDOR_ID) return;

                if (receivedAction.equalsIgnoreCase(ACTION_USB_PERMISSION) )
                {
                    Log.i(LOG_TAG, "BroadcastReceiver(usbReceiver), processing : ACTION_USB_PERMISSION");
                    // EXTRA_PERMISSION_GRANTED is false when the user refused the request.
                    boolean    granted = argIntent.getExtras().getBoolean(UsbManager.EXTRA_PERMISSION_GRANTED);
                    if ( granted ) // User accepted our USB connection. Try to open the device as a serial port
                    {
                        Intent    intent = new Intent(ACTION_USB_PERMISSION_GRANTED);
                        argContext.sendBroadcast(intent);
                        // Opens the device chosen by findSerialPortDevice and kept in the shared
                        // static, not the device carried by this intent.
                        connection = usbManager.openDevice(ETrackCertifiedApplication.usbDevice);
                        // Set before the port is known to open, so later attach broadcasts skip
                        // the search until a detach resets this flag.
                        serialPortConnected = true;
                        ConnectionThread mConnectionThread = new ConnectionThread();
                        // Because run() is called directly rather than start(), port setup
                        // executes on the thread delivering this broadcast and finishes before
                        // onReceive returns.
                        mConnectionThread.run();
                    }
                    else // User not accepted our USB connection. Send an Intent to the Main Activity
                    {
                        Intent    intent = new Intent(ACTION_USB_PERMISSION_NOT_GRANTED);
                        argContext.sendBroadcast(intent);
                        // Refusal turns the main activity's restart button red so the user can try
                        // again.
                        enableRestartUSBButton();
                    }
                }
                else
                {
                    if( argIntent.getAction().equals(ACTION_USB_ATTACHED) )
                    {
                        Log.i(LOG_TAG, "BroadcastReceiver(usbReceiver), processing : ACTION_USB_ATTACHED");
                        // A search runs only while no port is connected, so re-attaching during an
                        // open session does not request permission twice.
                        if (!serialPortConnected)
                            findSerialPortDevice(); // A USB device has been attached. Try to open it as a Serial port
                    }
                    else
                    {
                        if (argIntent.getAction().equals(ACTION_USB_DETACHED))
                        {
                            Log.i(LOG_TAG, "BroadcastReceiver(usbReceiver), processing : ACTION_USB_DETACHED");
                            // Usb device was disconnected. send an intent to the Main Activity
                            if (serialPort != null)
                                serialPort.close();
                            // Clearing the flag and the shared device means the next attach must
                            // run a full search and permission request again.
                            serialPortConnected = false;
                            ETrackCertifiedApplication.usbDevice = null;
                            Intent    intent = new Intent(ACTION_USB_DISCONNECTED);
                            argContext.sendBroadcast(intent);
                        }
                        else
                            Log.i(LOG_TAG, "BroadcastReceiver(usbReceiver), no processing for received Action" );
                    }
                }
            }
            catch( Exception logOrAlertException )
            {
                // Any exception is logged and, depending on autoLaunchLogCatOnError, a logcat
                // capture is triggered instead of letting the receiver crash.
                Log.i(LOG_TAG, "BroadcastReceiver(usbReceiver), Unexpected Exception: " + logOrAlertException.getMessage() );
                logOrAlertException.printStackTrace();
                LogCatterService.sendLogCatAuto(autoLaunchLogCatOnError, getBaseContext());
            }
        }
    };

    /*
     * Alternate receiver for USB notifications; setFilter() does not register it
     */
    private final BroadcastReceiver newUsbReceiver = new BroadcastReceiver()
    {
        // Handles the same actions as usbReceiver but without the vendor filter: a granted
        // permission first closes any existing port and connection before reopening, an attach
        // always searches, and a detach closes everything and turns the button red.
        @Override
        public void onReceive(Context argContext, Intent argIntent)
        {
            String currentAction = argIntent.getAction();
            Log.i(LOG_TAG, "Current action: " + currentAction);
            if (argIntent.getAction().equals(ACTION_USB_PERMISSION))
            {
                Log.i(LOG_TAG, "BroadcastReceiver-arg1.getAction().equals(ACTION_USB_PERMISSION");
                boolean    granted = argIntent.getExtras().getBoolean(UsbManager.EXTRA_PERMISSION_GRANTED);
                if ( granted )
                {
                    Log.i(LOG_TAG, "BroadcastReceiver-UsbManager.EXTRA_PERMISSION_GRANTED-User accepted our USB connection. Try to open the device as a serial port");
                    Intent    intent = new Intent(ACTION_USB_PERMISSION_GRANTED);
                    argContext.sendBroadcast(intent);
                    if (serialPort != null)
                    {
                        Log.i(LOG_TAG, "BroadcastReceiver-serialPort != null so closing and set to null");
                        serialPort.close();
                        serialPort = null;
                    }
                    if (connection != null)
                    {
                        Log.i(LOG_TAG, "BroadcastReceiver-connection != null so closing and set to null");
                        connection.close();
                        connection = null;
                    }
                    if (serialPort == null)
                    {
                        Log.i(LOG_TAG, "BroadcastReceiver-serialPort == null,setting connection to usbManager.openDevice(device)");
                        connection = usbManager.openDevice(ETrackCertifiedApplication.usbDevice);
                        try
                        {
                            // start() runs port setup on a separate thread, so the restart button
                            // goes back to default below before the port is known to open.
                            new ConnectionThread().start();
                        }
                        catch( Exception logOrAlertException )
                        {
                            logOrAlertException.printStackTrace();
                        }
                        disableRestartUSBButton();
                    }
                }
                else
                {
                    Log.i(LOG_TAG, "BroadcastReceiver-ACTION_USB_PERMISSION_NOT_GRANTED, User not accepted our USB connection. Send an Intent to the Main Activity");
                    Intent    intent = new Intent(ACTION_USB_PERMISSION_NOT_GRANTED);
                    argContext.sendBroadcast(intent);
                    serialPortConnected = false;
                    enableRestartUSBButton();
                }
            }
            else if (argIntent.getAction().equals(ACTION_USB_ATTACHED))
            {
                Log.i(LOG_TAG, "BroadcastReceiver-ACTION_USB_ATTACHED, checking if serialPortConnected");
                // This check only logs; the search below runs whether or not a port is connected.
                if (!serialPortConnected)
                {
                    Log.i(LOG_TAG, "BroadcastReceiver-ACTION_USB_ATTACHED, and !serialPortConnected");
                }
                Log.i(LOG_TAG, "BroadcastReceiver-Before findSerialPortDevice(), A USB device has been attached. Try to open it as a Serial port");
                findSerialPortDevice();
            }
            else if (argIntent.getAction().equals(ACTION_USB_DETACHED))
            {
                Log.i(LOG_TAG, "BroadcastReceiver-ACTION_USB_DISCONNECTED, Usb device was disconnected. send an intent to the Main Activity");
                Intent    intent = new Intent(ACTION_USB_DISCONNECTED);
                argContext.sendBroadcast(intent);
                // Port and connection are released only if a session was open; both are nulled so
                // the next permission answer reopens from scratch.
                if (serialPortConnected)
                {
                    if (serialPort != null)
                    {
                        Log.i(LOG_TAG, "BroadcastReceiver-serialPort != null so closing and set to null");
                        serialPort.close();
                        serialPort = null;
                    }
                    if (connection != null)
                    {
                        Log.i(LOG_TAG, "BroadcastReceiver-connection != null so closing and set to null");
                        connection.close();
                        connection = null;
                    }
                }
                serialPortConnected = false;
                enableRestartUSBButton();
            }
        }
    };


    /*
     * UsbServicePL2303 executes a Callback function when serial device sends data
     * the callback receives byte[] data as argument
     */
    private UsbSerialInterface.UsbReadCallback mCallback = new UsbSerialInterface.UsbReadCallback()
    {
        //Defining a Callback which triggers whenever data is read.
        final String OBJECT_NAME = "UsbReadCallback";
        // Decodes each chunk as UTF-8 and passes the text and the raw bytes on; the checked
        // UnsupportedEncodingException must be caught even though every Java platform supports
        // UTF-8.
        final String METHOD_NAME_ORD = ".onReceivedData";
        @Override
        public void onReceivedData(byte[] receivedBytes)
        {
            try
            {
                String    receivedBytesAsString =  new String( receivedBytes, "UTF-8" );

                processReceivedString( receivedBytesAsString, receivedBytes );
            }
            catch( UnsupportedEncodingException logOrAlertException )
            {
                Log.i(LOG_TAG, UNEXPECTED_EXCEPTION + logOrAlertException.getMessage() );
                logOrAlertException.printStackTrace();
                LogCatterService.sendLogCatAuto( autoLaunchLogCatOnError, getBaseContext() );
            }
        }
    };

    /**
     * Removes carriage returns, re-encodes the text with the platform default charset (UTF-8 on
     * Android) and feeds it to the parser byte by byte. For example the chunk "AB\r\n" becomes
     * "AB\n", and 'A', 'B', '\n' are fed in that order. A byte that is not valid UTF-8, such as
     * 0xFF, decoded to the replacement character and reaches the parser as three bytes.
     */
    private void processReceivedString( String argReceivedBytesAsString, byte[] argReceivedBytesAsBytes )
    {
        try
        {
            String                  receivedBytesAsString = argReceivedBytesAsString.replace( "\r", "" );
            int                     receivedBytesLength = argReceivedBytesAsBytes.length;

            // A chunk consisting only of carriage returns becomes empty and is skipped.
            if (receivedBytesAsString.length() > 0)
            {
                byte[] receivedBytesAsBytes = receivedBytesAsString.getBytes();
                SQLiteDatabase sqLiteDatabase;

                for (byte nextByte : receivedBytesAsBytes)
                {
                    myGPSMR.ProcessInputByte(nextByte);
                    // Checked after every byte, so a chunk that completes several messages
                    // processes each one in turn.
                    if (myGPSMR.isMessageReceived())
                    {
                        ArrayList<byte[]> myMessageFields = myGPSMR.getMessageFields();

                        // A local database handle, separate from the field set in onCreate,
                        // fetched again for each completed message.
                        sqLiteDatabase = ETrackCertifiedApplication.etrackECMLinkApplicationSurrogate.getDirectConnectDatabaseHelper().getWritableDatabase();

                        Log.i(LOG_TAG, "MP Message Received, messageFields: " + myGPSMR.dumpMessageFields(myMessageFields));

                        myGPSMR.ProcessMessageFields(myMessageFields, baseDeviceAdapter, sqLiteDatabase);
                    }
                }
            }
        }
        catch( Exception logOrAlertException )
        {
            Log.i(LOG_TAG, UNEXPECTED_EXCEPTION + logOrAlertException.getMessage() );
            logOrAlertException.printStackTrace();
            LogCatterService.sendLogCatAuto( autoLaunchLogCatOnError, getBaseContext() );
        }
    }

    /*
     * onCreate will be executed when service is started. It configures an IntentFilter to listen for
     * incoming Intents (USB ATTACHED, USB DETACHED...) and it tries to open a serial port.
     */
    @Override
    public void onCreate()
    {
        // The database, parser and adapter are set up before the receiver is registered and the
        // search starts, so a port opened from the permission answer already has a parser to feed.
        // findSerialPortDevice comes last because it needs usbManager, assigned just above.
        Log.i(LOG_TAG, SERVICE_LIFE_CYCLE_EVENT_FIRED + "onCreate()");
        this.serviceContext = this;
        sqLiteDatabase = ETrackCertifiedApplication.etrackECMLinkApplicationSurrogate.getDirectConnectDatabaseHelper().getWritableDatabase();

        myGPSMR = new GPSMessageReceiverValdelinSerialA(serviceContext, ECMLinkMainActivity.mainHandler, sqLiteDatabase);
        baseDeviceAdapter.LocationServiceInitialize(ETrackCertifiedApplication.etrackECMLinkApplicationSurrogate.getECMLinkMainActivity());
        serialPortConnected = false;
        UsbServicePL2303.SERVICE_CONNECTED = true;
        setFilter();
        usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);

        myDiagnosticsChecking = new DiagnosticsChecking(serviceContext, "Diagnostics", ETrackCertifiedApplication.usbECMLinkMainActivity.get());

        myDiagnosticsChecking.start();

        findSerialPortDevice();
    }

    @Override
    public IBinder onBind(Intent argIntent)
    {
        Log.i(LOG_TAG, SERVICE_LIFE_CYCLE_EVENT_FIRED + "onBind()");
        return binder;
    }

    @Override
    public int onStartCommand(Intent argIntent, int argFlags, int argStartId)
    {
        // Refreshes the activity reference, marks the adapter as processing data and tells the
        // main handler the restart succeeded. START_NOT_STICKY means the system does not recreate
        // the service after killing it unless it is started again.
        Log.i(LOG_TAG, SERVICE_LIFE_CYCLE_EVENT_FIRED + "onStartCommand()");
        ecmLinkMainActivity = ETrackCertifiedApplication.etrackECMLinkApplicationSurrogate.getECMLinkMainActivity();
        ETrackCertifiedApplication.etrackECMLinkApplicationSurrogate.setAdapterProcessingData(true);
        ECMLinkMainActivity.getMainHandler().sendEmptyMessage(ECMLinkMainActivity.MAIN_HANDLER_PL2303_SERVICE_RESTART_SUCCESSFUL);
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy()
    {
        // Each cleanup step has its own try so a failure in one does not skip the rest;
        // unregisterReceiver throws if the receiver was never registered, for example when
        // setFilter failed.
        Log.i(LOG_TAG, SERVICE_LIFE_CYCLE_EVENT_FIRED + "onDestroy()");
        super.onDestroy();
        UsbServicePL2303.SERVICE_CONNECTED = false;
        try
        {
            unregisterReceiver(usbReceiver);
        }
        catch( Exception logOrAlertException )
        {
            Log.e(LOG_TAG, "uregisterReceiver(usbReceiver) - " + UNEXPECTED_EXCEPTION + logOrAlertException.getMessage() );
            logOrAlertException.printStackTrace();
        }

        try
        {
            myDiagnosticsChecking.setCancelled(true);
            myDiagnosticsChecking.interrupt();
        }
        catch( Exception logOrAlertException )
        {
                Log.e(LOG_TAG, "DiagnosticsChecking Shutdown - " + UNEXPECTED_EXCEPTION + logOrAlertException.getMessage() );
                logOrAlertException.printStackTrace();
        }

        try
        {
            if (serialPort != null)
                serialPort.close();
        }
        catch( Exception logOrAlertException )
        {
            Log.e(LOG_TAG, "SerialPort.close - " + UNEXPECTED_EXCEPTION + logOrAlertException.getMessage() );
            logOrAlertException.printStackTrace();
        }

        try
        {
            ETrackCertifiedApplication.usbDevice = null;
        }
        catch( Exception logOrAlertException )
        {
            Log.e(LOG_TAG, "usbDevice reset - " + UNEXPECTED_EXCEPTION + logOrAlertException.getMessage() );
            logOrAlertException.printStackTrace();
        }

        try
        {
            ETrackCertifiedApplication.etrackECMLinkApplicationSurrogate.setAdapterProcessingData(false);
        }
        catch( Exception logOrAlertException )
        {
            Log.e(LOG_TAG, "AdapterProcessingData reset - " + UNEXPECTED_EXCEPTION + logOrAlertException.getMessage() );
            logOrAlertException.printStackTrace();
        }
    }

//    ConnectionThread is a separate Thread to configure a SerialPort object based on specific
//    parameters
    private class ConnectionThread extends Thread
    {
        /**
         * Shadows the service's LOG_TAG so messages from run() carry this tag.
         */
        private static final String      LOG_TAG = "ConnectionThread";
        /**
         * Wraps the shared device and connection in a serial device, opens it, applies the line
         * settings, registers mCallback and broadcasts ACTION_USB_READY. A null serial device
         * broadcasts ACTION_USB_NOT_SUPPORTED, and a failed open broadcasts
         * ACTION_USB_DEVICE_NOT_WORKING.
         */
        @Override
        public void run()
        {
            try
            {
                serialPort = UsbSerialDevice.createUsbSerialDevice(ETrackCertifiedApplication.usbDevice, connection);
                if(serialPort != null)
                {
                    if(serialPort.open())
                    {
                        serialPort.setBaudRate(BAUD_RATE);
                        serialPort.setDataBits(UsbSerialInterface.DATA_BITS_8);
                        serialPort.setStopBits(UsbSerialInterface.STOP_BITS_1);
                        serialPort.setParity(UsbSerialInterface.PARITY_NONE);
                        serialPort.setFlowControl(UsbSerialInterface.FLOW_CONTROL_OFF);
                        // From here on, received chunks arrive in mCallback.onReceivedData.
                        serialPort.read(mCallback);

                        Intent    serviceIntent = new Intent(ACTION_USB_READY) ;
                        serviceContext.sendBroadcast(serviceIntent);

                    }
                    else // Serial port could not be opened
                    {
                        Intent    serviceIntent = new Intent(ACTION_USB_DEVICE_NOT_WORKING);
                        serviceContext.sendBroadcast(serviceIntent);
                    }
                }
                else // No driver for given device
                {
                    Intent    serviceIntent = new Intent(ACTION_USB_NOT_SUPPORTED);
                    serviceContext.sendBroadcast(serviceIntent);
                }
            }
            catch (Exception logOrAlertException)
            {
                Log.i(LOG_TAG, "run() - " + UNEXPECTED_EXCEPTION + logOrAlertException.getMessage());
                logOrAlertException.printStackTrace();
                LogCatterService.sendLogCatAuto(autoLaunchLogCatOnError, getBaseContext());
            }
        }
    }

    /*
     * Serial port will be written
     */
    public void write(byte[] argPayLoad)
    {
        // If ConnectionThread has not created the port yet, the resulting exception is logged here
        // and the payload is not sent.
        try
        {
            serialPort.write(argPayLoad);
        }
        catch( Exception logOrAlertException )
        {
            Log.i(LOG_TAG, UNEXPECTED_EXCEPTION + logOrAlertException.getMessage() );
            logOrAlertException.printStackTrace();
            LogCatterService.sendLogCatAuto( autoLaunchLogCatOnError, getBaseContext() );
        }
    }


    /**
     * Stored as a weak reference, so the caller must keep its own strong reference for the handler
     * to stay reachable.
     */
    public void setECMLinkHandler(Handler argHandler)
    {
        Log.i(LOG_TAG, "setECMLinkHandler called" );
        this.ecmLinkHandlerReference = new WeakReference<Handler>(argHandler);
    }

    public void setDashBoardHandler(Handler argHandler)
    {
        Log.i(LOG_TAG, "setDashBoardHandler called" );
        this.dashBoardHandlerReference = new WeakReference<Handler>(argHandler);
    }

    /**
     * Walks the system's device list and stops at the first device with the matching vendor id,
     * leaving it in ETrackCertifiedApplication.usbDevice and requesting permission for it; the
     * answer arrives later through the ACTION_USB_PERMISSION broadcast. With no devices, or none
     * from that vendor, it broadcasts ACTION_NO_USB and turns the restart button red. HashMap
     * order is unspecified, so with two matching adapters either one may be chosen.
     */
    private void findSerialPortDevice()
    {
        try
        {
            boolean deviceFound = false;
            Log.i(LOG_TAG, "findSerialPortDevice() called");
            // Request permission for the first connected device with the PL2303 vendor id
            HashMap<String, UsbDevice> usbDevices = usbManager.getDeviceList();
            if(usbDevices != null && !usbDevices.isEmpty())
            {
                // Cleared first so a search that finds nothing leaves no device or connection from
                // an earlier run.
                connection = null;
                ETrackCertifiedApplication.usbDevice = null;
                for( Map.Entry<String, UsbDevice> entry : usbDevices.entrySet() )
                {
                    ETrackCertifiedApplication.usbDevice = entry.getValue();
                    int deviceVID = ETrackCertifiedApplication.usbDevice .getVendorId();
                    int devicePID = ETrackCertifiedApplication.usbDevice .getProductId();

                    if( deviceVID == PL2303_VENDOR_ID )
                    {
                        requestUserPermission();
                        deviceFound = true;
                        break;
                    }
                    else
                    {
                        // Reset after each non-matching device, so the shared static ends null
                        // when no device matches.
                        connection = null;
                        ETrackCertifiedApplication.usbDevice = null;
                    }

                }

                if (!deviceFound)
                {
                    Log.i(LOG_TAG, "findSerialPortDevice() - USB Devices found, but none are PL2303 devices");
                    Intent intent = new Intent(ACTION_NO_USB);
                    sendBroadcast(intent);
                    enableRestartUSBButton();
                }
            }
            else
            {
                // There are no USB devices connected, send an intent to MainActivity
                Log.i(LOG_TAG, "findSerialPortDevice() - No USB devices are connected");
                Intent intent = new Intent(ACTION_NO_USB);
                sendBroadcast(intent);
                enableRestartUSBButton();
            }
        }
        catch( Exception logOrAlertException )
        {
            Log.i(LOG_TAG, "findSerialPortDevice() - " + UNEXPECTED_EXCEPTION + logOrAlertException.getMessage() );
            logOrAlertException.printStackTrace();
            LogCatterService.sendLogCatAuto( autoLaunchLogCatOnError, getBaseContext() );
        }
    }

    /**
     * Registers usbReceiver for the permission answer and for attach and detach. The service's own
     * status actions are also in the filter, but those intents carry no device extra, so
     * usbReceiver returns early for them.
     */
    private void setFilter()
    {
        Log.i(LOG_TAG, "setFilter() - setFilter called");

        try
        {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION_USB_PERMISSION);
            filter.addAction(ACTION_USB_DETACHED);
            filter.addAction(ACTION_USB_ATTACHED);
            filter.addAction(ACTION_USB_PERMISSION_GRANTED);
            filter.addAction(ACTION_NO_USB);
            filter.addAction(ACTION_USB_DISCONNECTED);
            filter.addAction(ACTION_USB_NOT_SUPPORTED);
            filter.addAction(ACTION_USB_PERMISSION_NOT_GRANTED);
            registerReceiver(usbReceiver, filter);
        }
        catch( Exception logOrAlertException )
        {
            Log.i(LOG_TAG, "setFilter() - " + UNEXPECTED_EXCEPTION + logOrAlertException.getMessage() );
            logOrAlertException.printStackTrace();
            LogCatterService.sendLogCatAuto( autoLaunchLogCatOnError, getBaseContext() );
        }
    }

    private void requestUserPermission()
    {

        // Request code 0 and flags 0; the answer comes back as an ACTION_USB_PERMISSION broadcast
        // with EXTRA_DEVICE and EXTRA_PERMISSION_GRANTED, which usbReceiver handles.
        PendingIntent mPendingIntent = PendingIntent.getBroadcast(this, 0, new Intent(ACTION_USB_PERMISSION), 0);
        // Relies on findSerialPortDevice having stored the chosen device in the shared static just
        // before this call.
        usbManager.requestPermission(ETrackCertifiedApplication.usbDevice, mPendingIntent);
    }

    /**
     * Static, so it can be called without a service instance; if the main handler is null only the
     * log line is written.
     */
    public static void enableRestartUSBButton()
    {
        Handler mainActivityHandler =  ECMLinkMainActivity.getMainHandler();
        if( mainActivityHandler != null )
            mainActivityHandler.sendEmptyMessage(ECMLinkMainActivity.MAIN_HANDLER_PL2303_BUTTON_MALFUNCTION_RED);
        Log.i(LOG_TAG, "enableRestartUSBButton-RestartUSB button is RED");
    }

    /**
     * Sends the message that returns the restart button to its default look; a null main handler
     * means only the log line is written.
     */
    public static void disableRestartUSBButton()
    {
        Handler mainActivityHandler =  ECMLinkMainActivity.getMainHandler();

        if( mainActivityHandler != null )
            mainActivityHandler.sendEmptyMessage(ECMLinkMainActivity.MAIN_HANDLER_PL2303_BUTTON_BACKGROUND_DEFAULT);
        Log.i(LOG_TAG, "disableRestartUSBButton-RestartUSB button is DEFAULT");
    }

    /*
    * Binder class
    */
    public class UsbBinder extends Binder
    {
        /**
         * Returns the running service so clients bound in the same process can call write and the
         * handler setters directly.
         */
        public UsbServicePL2303 getService()
        {
            return UsbServicePL2303.this;
        }
    }

}
