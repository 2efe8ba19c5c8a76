package com.ats.etrackcertified.GenxCable;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * Talks to an FTDI FT31x Android accessory through the accessory's file descriptor. A background
 * thread fills a 64 KiB circular buffer, and ReadData and ReadLine drain it.
 */
public class GenxCableFT31xUARTDeviceA implements GenxCableFT31xUARTBaseDeviceInterface {

    private static final String LOG_TAG = "GenxFT31xDeviceA";

    // Action name for managing permissions
    private static final String ACTION_USB_PERMISSION = "com.UARTTest.USB_PERMISSION";

    // Usb accessory infrastructure
    public UsbManager usbmanager;
    public UsbAccessory usbaccessory;
    public PendingIntent mPermissionIntent;
    public ParcelFileDescriptor filedescriptor = null;
    public FileInputStream inputstream = null;
    public FileOutputStream outputstream = null;
    public boolean mPermissionRequestPending = false;

    // Preferences
    public SharedPreferences intsharePrefSettings;

    // Internal data buffers
    private byte[] usbdata;
    private byte[] writeusbdata;
    private int readcount;

    // UART buffer
    final int maxnumbytes = 65536;
    private byte[] readBuffer;
    private String lineBuffer = "";

    // Circular buffer control
    private int readIndex;
    private int writeIndex;
    private int totalBytes;

    // Handler Message/Status Response
    public Handler handler;
    private byte status;

    // Runthread control
    public boolean datareceived = false;
    public boolean READ_ENABLE = false;
    public read_thread readThread;

    public boolean accessory_attached = false;

    // Read mode for device
    public static final int STAR_TECH_CABLE_READ_MODE_DATA = 0;
    public static final int STAR_TECH_CABLE_READ_MODE_LINE = 1;
    public static final int STAR_TECH_CABLE_READ_MODE_DEFAULT = STAR_TECH_CABLE_READ_MODE_DATA;

    // Global reference to activity context
    public Context global_context;

    // Store the read mode
    private int readMode = STAR_TECH_CABLE_READ_MODE_DEFAULT;

    // Terminate behaviour
    private final boolean killProcessOnClose = false;
    private final boolean killProcessOnReadException = false;

    // Strings that identify a supported accessory in its description
    public static String ManufacturerString = "mManufacturer=FTDI";
    public static String ModelString1 = "mModel=FTDIUARTDemo";
    public static String ModelString2 = "mModel=Android Accessory FT312D";
    public static String VersionString = "mVersion=1.0";

    public GenxCableFT31xUARTDeviceA(Context context, SharedPreferences sharePrefSettings, Handler messageHandler) {
        commonConstructorSetup(STAR_TECH_CABLE_READ_MODE_DEFAULT, context, sharePrefSettings, messageHandler);
    }

    public GenxCableFT31xUARTDeviceA(int readMode, Context context, SharedPreferences sharePrefSettings, Handler messageHandler) {
        commonConstructorSetup(readMode, context, sharePrefSettings, messageHandler);
    }

    /**
     * Buffer sizes are set here: 1024 bytes per USB read, at most 256 bytes per write, and 65536
     * for the ring.
     */
    private void commonConstructorSetup(int readMode, Context context, SharedPreferences sharePrefSettings,
                                        Handler messageHandler) {
        this.readMode = readMode;
        global_context = context;
        intsharePrefSettings = sharePrefSettings;
        usbdata = new byte[1024];
        writeusbdata = new byte[256];
        readBuffer = new byte[maxnumbytes];
        readIndex = 0;
        writeIndex = 0;

        usbmanager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        mPermissionIntent = PendingIntent.getBroadcast(context, 0, new Intent(ACTION_USB_PERMISSION), 0);
        IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
        filter.addAction(UsbManager.ACTION_USB_ACCESSORY_DETACHED);
        context.registerReceiver(mUsbReceiver, filter);

        // setting default
        inputstream = null;
        outputstream = null;


    } // end of constructor setup

    @Override
    public void SetConfig(int baud, byte dataBits, byte stopBits, byte parity, byte flowControl) {
        Log.i(LOG_TAG, "Setting Config(Entry) = " + baud + ", " + dataBits + ", " + stopBits + ", " + parity + ", " + flowControl);
        // Eight-byte config packet. Bytes 0-3 hold the baud rate little-endian, followed by data
        // bits, stop bits, parity and flow control. Example: 9600 = 0x2580 gives 0x80, 0x25, 0x00,
        // 0x00.
        writeusbdata[0] = (byte) baud;
        writeusbdata[1] = (byte) (baud >> 8);
        writeusbdata[2] = (byte) (baud >> 16);
        writeusbdata[3] = (byte) (baud >> 24);
        writeusbdata[4] = dataBits;
        writeusbdata[5] = stopBits;
        writeusbdata[6] = parity;
        writeusbdata[7] = flowControl;
        // Nothing is written while the accessory is not open, because SendPacket skips a null
        // output stream.
        SendPacket(8);
        Log.i(LOG_TAG, "Setting Config(Entry) = " + baud + ", " + dataBits + ", " + stopBits + ", " + parity + ", " + flowControl);
    }

    @Override
    public byte SendData(int numBytes, byte[] buffer) {
        // Always returns 0. A numBytes below 1 sends nothing. A numBytes above 256 is cut to 256,
        // the size of writeusbdata, and buffer must hold at least that many bytes.
        status = 0x00;
        if (numBytes < 1) {
            return status;
        }
        if (numBytes > 256) {
            numBytes = 256;
        }
        for (int count = 0; count < numBytes; count++) {
            writeusbdata[count] = buffer[count];
        }
        // Exactly 64 bytes goes out as a 63-byte write followed by the last byte on its own. Every
        // other size goes out in a single write.
        if (numBytes != 64) {
            SendPacket(numBytes);
        } else {
            byte temp = writeusbdata[63];
            SendPacket(63);
            writeusbdata[0] = temp;
            SendPacket(1);
        }
        return status;
    }


    /**
     * A blocking readLine
     * Reads from the device until a full line is buffered and returns it without the line separator;
     * an interrupt of the reading thread ends the wait with an empty line.
     *
     * @return a String containing the next line from the device buffer.
     */
    public String ReadLine() throws Exception {
        String returnLine = "";
        boolean readLoop = true;
        while (readLoop && !Thread.currentThread().isInterrupted()) {
            //read each line sent as a string, if a line is currently available, return accordingly.
            if (testLineBufferReady()) {
                //if there is the string in the buffer we know there is a line separator, pull out the substring
                //until then.
                int indexNewLine = lineBuffer.indexOf(System.getProperty("line.separator"));
                //return the string between indexes of 0 and indexNewLine
                returnLine = lineBuffer.substring(0, indexNewLine);
                // Drops the line plus one separator character. The rest stays buffered for the
                // next call.
                lineBuffer = lineBuffer.substring(indexNewLine + 1);
                //break from the while loop that we are in
                break;
            } else {
                // wait until a read byte is available
                lineBuffer = lineBuffer + readDeviceBytesAsString();
            }
        }
        return returnLine;
    }


    /**
     * Read data from the device and return it as a string.  This is a blocking call.
     * Logic will repeat until a read is successful or the thread is interrupted.  If an exception
     * occurs, the exception is reported and the application continues.
     *
     * @return a string that was read from the device.
     */
    private String readDeviceBytesAsString() {
        int[] lineNumBytes = new int[1];
        boolean myFlag = true;
        byte[] deviceBytes;
        String bytesAsString = "";

        while (myFlag) {
            try {
                // Polls once a second, so each chunk can arrive up to a second late. An
                // interruption is printed and ends the polling, and the thread stays interrupted.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
                break;
            }

            // Takes up to 4096 buffered bytes per poll. Each chunk is decoded on its own.
            deviceBytes = new byte[4096];
            // basic read request, take whatever bytes are buffered from the device.
            int bytesRead = 0;
            if (ReadData(deviceBytes.length, deviceBytes, lineNumBytes) == 0 && lineNumBytes[0] > 0) {
                //successful if bytes are read
                bytesRead = lineNumBytes[0];
            }
            //if bytes were read, process them
            if (bytesRead > 0) {
                try {
                    bytesAsString = new String(deviceBytes, 0, bytesRead, "UTF-8");
                    Log.i(LOG_TAG, "bytesAsString: " + bytesAsString);

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                //need to get rid of carriage return chars, since they are sometime inserted.
                bytesAsString = bytesAsString.replace("\r", "");
                Log.i(LOG_TAG, "bufferString: " + bytesAsString);

                myFlag = false;
            } else {
                // no bytes were read.
                Log.d(LOG_TAG, "No bytes read!");
            }
        }
        return bytesAsString;

    }

    /**
     * Determine if a line is ready to be read from the string buffer.
     *
     * @return returns true if there is operating system line separator in the current string buffer.
     */
    private boolean testLineBufferReady() {
        // logic to determine if a line in the buffer is ready to be read.
        // uses string parsing, with the internal operating system line separator.
        return (lineBuffer.contains(System.getProperty("line.separator")));
    }

    @Override
    public byte ReadData(int numBytes, byte[] buffer, int[] bytesReturned) {
        // Returns 0x01 with a count of 0 when numBytes < 1 or nothing is buffered. Otherwise it
        // returns 0x00 and copies min(numBytes, totalBytes) bytes. Example: readIndex 65535 with 3
        // bytes buffered reads indexes 65535, 0 and 1.
        status = 0x00;
        int count;
        if ((numBytes < 1) || (totalBytes == 0)) {
            bytesReturned[0] = 0;
            status = 0x01;
            return status;
        }
        if (numBytes > totalBytes) {
            numBytes = totalBytes;
        }
        totalBytes = totalBytes - numBytes;
        bytesReturned[0] = numBytes;
        for (count = 0; count < numBytes; count++) {
            buffer[count] = readBuffer[readIndex];
            readIndex++;
            readIndex %= maxnumbytes;
        }

        return status;
    }

    // Return ----  0 - Success, resume path,
    //              1 - unsupported accessory, or the streams are already open
    //              2 - no accessory attached.
    public int ResumeAccessory() {
        int res = 0;
        // There are 2 scenario's where this function is called.
        // It may be a resume or it may be a new device.
        if (inputstream == null || outputstream == null) {
            UsbAccessory accessory;
            UsbAccessory[] accessories = usbmanager.getAccessoryList();
            if (accessories != null) {
                if (accessories == null) {
                    accessory = null;
                } else {
                    // Only the first listed accessory is examined.
                    accessory = accessories[0];
                }
                if (accessory != null) {
                    if ((-1 == accessory.toString().indexOf(ManufacturerString)) ||
                            ((-1 == accessory.toString().indexOf(ModelString1)) &&
                                    (-1 == accessory.toString().indexOf(ModelString2))) ||
                            (-1 == accessory.toString().indexOf(VersionString))) {
                        res = 1;
                    } else {
                        final String attachedAccessoryDescription =
                                accessory.getManufacturer() + ", "
                                        + accessory.getModel() + ", "
                                        + accessory.getVersion() + ", "
                                        + accessory.getSerial() + ", "
                                        + accessory.getDescription();
                        accessory_attached = true;
                        // Without permission, a request is sent only once until a reply arrives in
                        // mUsbReceiver, which opens the accessory on grant. The result stays 0
                        // even though the streams are not open yet.
                        if (usbmanager.hasPermission(accessory)) {
                            OpenAccessory(accessory);
                        } else {
                            synchronized (mUsbReceiver) {
                                if (!mPermissionRequestPending) {
                                    usbmanager.requestPermission(accessory, mPermissionIntent);
                                    mPermissionRequestPending = true;
                                }
                            }
                        }

                    }
                }
            } else {
                accessory_attached = false;
                res = 2;
            }
        } else {
            res = 1;
        }
        return res;
    }

    /**
     * Returns 1 if any accessory is listed and 0 otherwise. Nothing is opened.
     */
    public int CheckAccessory() {
        int res = 0;
        UsbAccessory[] accessories = usbmanager.getAccessoryList();
        if (accessories != null) {
            res = 1;
        }
        return res;
    }

    /**
     * READ_ENABLE is cleared before the one-byte 0x00 command, so the read loop stops at its next
     * check. When bConfiged is false, a config packet goes first, and the defaults are saved if an
     * accessory was attached. The receiver is unregistered last; a second call finds it gone.
     */
    public void DestroyAccessory(boolean bConfiged) {
        if (true == bConfiged) {
            // Disable the read thread first.
            READ_ENABLE = false;

            // Send one byte command to the device.
            writeusbdata[0] = 0x00;
            SendPacket(1);
        } else {
            SetConfig(9600, (byte) 8, (byte) 1, (byte) 0, (byte) 0);
            //Sleep more than 1 msec
            try {
                Thread.sleep(10);
            } catch (Exception e) {
            }
            // Disable the read thread first.
            READ_ENABLE = false;

            // Send one byte command to the device.
            writeusbdata[0] = 0x00;
            SendPacket(1);

            if (true == accessory_attached) {
                saveDefaultPreference();
            }
        }

        //Sleep 10 msec.
        try {
            // Gives the device 10 ms after the last packet before the descriptors are closed.
            Thread.sleep(10);
        } catch (Exception e) {
        }
        // Clean up - close all the file descriptors.
        CloseAccessory();
        try {
            global_context.unregisterReceiver(mUsbReceiver);
        } catch (IllegalArgumentException e) {
        }
    }

    /**
     * Both streams share the accessory's single file descriptor. A read thread starts only while
     * READ_ENABLE is false, so opening again during reading keeps the existing thread.
     */
    public void OpenAccessory(UsbAccessory accessory) {
        FileDescriptor fd;
        filedescriptor = usbmanager.openAccessory(accessory);
        if (filedescriptor != null) {
            usbaccessory = accessory;
            fd = filedescriptor.getFileDescriptor();
            inputstream = new FileInputStream(fd);
            outputstream = new FileOutputStream(fd);

            if (inputstream != null && outputstream != null) {
                if (readMode == STAR_TECH_CABLE_READ_MODE_DATA || readMode == STAR_TECH_CABLE_READ_MODE_LINE) {
                    //set up the read thread once, running it directly on the input stream.
                    if (READ_ENABLE == false) {
                        READ_ENABLE = true;
                        readThread = new read_thread(inputstream);
                        readThread.start();

                    }
                }
            }
        }
    }


    /**
     * Close failures are ignored. The fields are nulled regardless, so ResumeAccessory treats the
     * link as closed afterwards.
     */
    public void CloseAccessory() {
        try {
            if (filedescriptor != null) {
                filedescriptor.close();
            }
        } catch (IOException e) {

        }
        try {
            if (inputstream != null) {
                inputstream.close();
            }
        } catch (IOException e) {

        }
        try {
            if (outputstream != null) {
                outputstream.close();
            }
        } catch (IOException e) {

        }


        filedescriptor = null;
        inputstream = null;
        outputstream = null;
    }

    protected void saveDetachPreference() {
        // Save data to preference;
        if (intsharePrefSettings != null) {
            intsharePrefSettings.edit().putString("configed", "FALSE").commit();
        }

    }

    /**
     * Records the 9600 baud, 8 data bits, 1 stop bit, no parity, no flow control defaults, and
     * marks the device configured.
     */
    protected void saveDefaultPreference() {
        // Save data to preference;
        if (intsharePrefSettings != null) {
            intsharePrefSettings.edit().putString("configed", "TRUE").commit();
            intsharePrefSettings.edit().putInt("baudRate", 9600).commit();
            intsharePrefSettings.edit().putInt("stopBit", 1).commit();
            intsharePrefSettings.edit().putInt("dataBit", 8).commit();
            intsharePrefSettings.edit().putInt("parity", 0).commit();
            intsharePrefSettings.edit().putInt("flowControl", 0).commit();
        }
    }

    private void sendScreenMessage(Handler handler, String messageString) {

        if (handler != null) {
            String textObject = messageString;
            // Message code 3 carries the text as obj. Nothing is sent when the handler is null.
            Message msg = handler.obtainMessage(3, textObject);
            msg.sendToTarget();
        }
    }

    private class read_thread extends Thread {
        FileInputStream instream;
        boolean isInterrupted = false;

        boolean readThreadRunning = false;


        read_thread(FileInputStream stream) {
            instream = stream;
            this.setPriority(Thread.MAX_PRIORITY);
            this.setName("read_thread");
            isInterrupted = false;
        }

        public void run() {
            sendScreenMessage(handler, "read thread is running! \n");

            while (READ_ENABLE == true && !isInterrupted) {
                readThreadRunning = true;
                // Pauses reading while fewer than 1024 bytes are free, so one full read cannot
                // overwrite unread data. Example: a totalBytes of 64513 or more waits.
                while (totalBytes > maxnumbytes - 1024) {
                    try {
                        //Only sleep when there isn't enough buffer to hold incoming data.
                        //Otherwise we will be slow down the response time.
                        Log.d("UART", "Invoking Sleep");
                        Thread.sleep(50);
                        Log.d("UART", "Return from Sleep");
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        isInterrupted = true;
                    }

                }

                try {
                    if (instream != null) {
                        Log.d("UART", "Issuing Read");
                        sendScreenMessage(handler, "Issuing Read! \n");
                        // Blocks until the accessory delivers data, taking up to 1024 bytes per
                        // read.
                        readcount = instream.read(usbdata, 0, 1024);
                        Log.d("UART", "Return Read: " + Integer.toString(readcount));
                        sendScreenMessage(handler, "Return Read: " + Integer.toString(readcount));
                        if (readcount < 0) {
                            // Nothing to read at the end of the stream: pause before reading
                            // again instead of spinning.
                            try {
                                Thread.sleep(50);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                isInterrupted = true;
                            }
                        }
                        if (readcount > 0) {

                            for (int count = 0; count < readcount; count++) {
                                readBuffer[writeIndex] = usbdata[count];
                                writeIndex++;
                                writeIndex %= maxnumbytes;
                            }
                            // totalBytes is recomputed from the indexes. The 1024-byte headroom
                            // keeps the ring from filling, so equal indexes mean empty. Example:
                            // readIndex 65000 and writeIndex 500 give 65536 - 65000 + 500 = 1036.
                            if (writeIndex >= readIndex) {
                                totalBytes = writeIndex - readIndex;
                            } else {
                                totalBytes = maxnumbytes - readIndex + writeIndex;

                            }
                        }

                    } else {
                        Log.d("UART", "inputStream is NULL");
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    // A read failure shuts the device down. That clears READ_ENABLE, which ends
                    // this loop.
                    DestroyAccessory(true);
                    CloseAccessory();
                }
            }

            readThreadRunning = false;

            sendScreenMessage(handler, "read thread is exiting! \n");
        }


    }

    // Writes the first numBytes of writeusbdata to the accessory
    private void SendPacket(int numBytes) {
        Log.i(LOG_TAG, "Sending Packet = " + numBytes);
        try {
            if (outputstream != null) {
                outputstream.write(writeusbdata, 0, numBytes);

            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }


    // The broadcast receiver
    private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The pending flag is cleared whether or not permission was granted, so a later
            // ResumeAccessory can ask again.
            if (ACTION_USB_PERMISSION.equals(action)) {
                synchronized (this) {
                    UsbAccessory accessory = (UsbAccessory) intent.getParcelableExtra(UsbManager.EXTRA_ACCESSORY);
                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {

                        //call method to set up accessory communication
                        OpenAccessory(accessory);
                    } else {
                        Log.d("LED", "permission denied for accessory " + accessory);
                    }
                    mPermissionRequestPending = false;
                }
            } else if
                    (UsbManager.ACTION_USB_ACCESSORY_DETACHED.equals(action)) {
                // clean up and close communication with the accessory
                saveDetachPreference();
                DestroyAccessory(true);
                CloseAccessory();
            } else {
                Log.d("LED", "....");
            }
        }
    };

}
