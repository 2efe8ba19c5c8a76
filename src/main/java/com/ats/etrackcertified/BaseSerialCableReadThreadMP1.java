/*
 * Reads messages from a USB serial accessory on a background thread, through a
 * SerialUsbFT31xUARTInterface supplied by the caller. run() names the thread, lowers its priority,
 * calls ResumeAccessory and hands over to ProcessAsClient. ProcessAsClient applies the stored
 * serial settings once and then loops without end: it sleeps one second, reads up to 4096 bytes,
 * decodes them as UTF-8, drops carriage returns and feeds each byte to the adapter's MP1 receiver.
 * Each message the receiver completes has its fields passed to ProcessMessageFields with the
 * adapter.
 */
package com.ats.etrackcertified;

import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class BaseSerialCableReadThreadMP1 extends BaseAdapterExecutionThread {

    private static final String LOG_TAG = "SCMP1ReadThread";

	private final static int UART_DEFAULT_BAUD_RATE = 9600;
    private final static byte UART_DEFAULT_STOP_BITS = 1;
    private final static byte UART_DEFAULT_DATA_BITS = 8;
    private final static byte UART_DEFAULT_PARITY = 0;
    private final static byte UART_DEFAULT_FLOW_CONTROL = 0; 

    public BaseSerialCableDeviceMP1Adapter callingAdapter;
    private SQLiteDatabase dataBase;

    private SerialUsbFT31xUARTInterface uartInterface = null;
	/**
	 * ProcessAsClient uses the adapter's receiver, not this field; these accessors only store and
	 * return it.
	 */
	protected BaseGPSMessageReceiverMP1 gpsMessageReceiverMP1 = null;
	private Handler mainHandler;

	/**
	 * Applied by a single SetConfig call before the read loop, so setters called after the thread
	 * starts no longer reach the device.
	 */
	private int baudRate = UART_DEFAULT_BAUD_RATE;
    private byte stopBit = UART_DEFAULT_STOP_BITS;
    private byte dataBit = UART_DEFAULT_DATA_BITS;
    private byte parity = UART_DEFAULT_PARITY;
    private byte flowControl = UART_DEFAULT_FLOW_CONTROL;

	/**
	 * Must be non-empty before the thread starts, because ProcessAsClient reads charAt(0) of each.
	 */
	private String STX = "";
	private String ETX = "";
	private String RS = "";

    public BaseSerialCableReadThreadMP1(BaseSerialCableDeviceMP1Adapter pAdapter, SerialUsbFT31xUARTInterface pSerialUsbFT31xUARTInterface, Handler pMainHandler) {
        callingAdapter = pAdapter;
        dataBase = pAdapter.dataBase;
        uartInterface = pSerialUsbFT31xUARTInterface;
        mainHandler = pMainHandler;
    }

    @Override
    public void run() {

        // show that Thread is up and running
        Thread.currentThread().setName("SerCableMP1ReadThrd");

        Thread.currentThread().setPriority(Thread.MIN_PRIORITY);

        // Call the resume method to check for an attached accessory
        uartInterface.ResumeAccessory();

        ProcessAsClient();
    }

    private void ProcessAsClient() {

        WriteLogCat("Connecting...");

        BaseGPSMessageReceiverMP1 myGPSMR = callingAdapter.getGpsMessageReceiverMP1();

        myGPSMR.setCharSTX(getSTX().charAt(0));
        myGPSMR.setCharETX(getETX().charAt(0));
        myGPSMR.setCharRS(getRS().charAt(0));

        byte[] buffer = new byte[4096];
        int bytesRead = 0;
        byte status = 0;
        String bufferString = "";
        byte[] stringAsBytes;

        int[] actualNumBytes = new int[1];
        uartInterface.SetConfig(baudRate, dataBit, stopBit, parity, flowControl);

        boolean myFlag = true;

        while (myFlag) {

            try {
                // An interrupt during the pause is printed and the loop goes on.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            buffer = new byte[4096];
            status = uartInterface.ReadData(4096, buffer, actualNumBytes);
            // A nonzero status or a zero count is treated as no data for this pass.
            if (status == 0 && actualNumBytes[0] > 0) {
                bytesRead = actualNumBytes[0];
            } else {
                bytesRead = 0;
            }
            bufferString = "";
            // try to convert the read bytes to a readable string
            if (bytesRead <= 0) {
                Log.d(LOG_TAG, "No bytes read!");
            } else {
                try {
                    // If the charset is rejected, bufferString stays empty and nothing is fed to
                    // the receiver.
                    bufferString = new String(buffer, 0, bytesRead, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                // Removes carriage returns so the receiver never sees them.
                bufferString = bufferString.replace("\r", "");
                WriteLogCat("bufferString: " + bufferString);

                // process each byte looking for message patterns
                stringAsBytes = bufferString.getBytes();

                // These bytes come from re-encoding the text with the platform default charset.
                // The receiver is checked after each byte, so several messages in one read are all
                // handled.
                for (int i = 0; i < stringAsBytes.length; i++) {

				    myGPSMR.ProcessInputByte(stringAsBytes[i]);
				    
				    if (myGPSMR.isMessageReceived()) {
					
					    WriteLogCat("MP Message Received");

					    ArrayList<byte[]> myMessageFields = myGPSMR.getMessageFields();
					    // The MP1 receiver takes only the adapter here, with no database argument.
					    myGPSMR.ProcessMessageFields(myMessageFields, callingAdapter);
				    
				    }
                }
            }
        }
    }

    public int getBaudRate() {
        return baudRate;
    }

    public void setBaudRate(int baudRate) {
        this.baudRate = baudRate;
    }

    public byte getDataBit() {
        return dataBit;
    }

    public void setDataBit(byte dataBit) {
        this.dataBit = dataBit;
    }

    public byte getFlowControl() {
        return flowControl;
    }

    public void setFlowControl(byte flowControl) {
        this.flowControl = flowControl;
    }

    public byte getParity() {
        return parity;
    }

    public void setParity(byte parity) {
        this.parity = parity;
    }

    public byte getStopBit() {
        return stopBit;
    }

    public void setStopBit(byte stopBit) {
        this.stopBit = stopBit;
    }

    protected void WriteLogCat(String pText) {
        // Logs at debug level, unlike the info-level WriteLogCat in the FTDI MPx thread.
        Log.d(LOG_TAG,pText);
    }

    public String getSTX() {
        return STX;
    }

    public void setSTX(String sTX) {
        STX = sTX;
    }

    public String getRS() {
        return RS;
    }

    public void setRS(String rS) {
        RS = rS;
    }

    public String getETX() {
        return ETX;
    }

    public void setETX(String eTX) {
        ETX = eTX;
    }

    public BaseGPSMessageReceiverMP1 getGpsMessageReceiverMP1() {
        return gpsMessageReceiverMP1;
    }

    public void setGpsMessageReceiverMP1(BaseGPSMessageReceiverMP1 pGPSMessageReceiverMP1) {
        gpsMessageReceiverMP1 = pGPSMessageReceiverMP1;
    }

}
