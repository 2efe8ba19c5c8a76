package com.ats.etrackcertified;

import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.util.Log;

/**
 * Read thread for the Morey serial cable. It only resumes the USB accessory and configures the
 * UART at 115200 8N1. No data is read here.
 */
public class BaseSerialCableReadThreadMorey extends BaseAdapterExecutionThread {
	
	// FTDI Serial-to-USB variables
	private SerialUsbFT31xUARTInterface uartInterface = null;
	
	// FTDI SIO variables used for configuring serial port
	private static final int UART_DEFAULT_BAUD_RATE = 115200;		// Serial baud rate
	private static final int UART_DEFAULT_STOP_BITS = 1;			// Stop bits
	private static final int UART_DEFAULT_DATA_BITS = 8;			// Data bits
	private static final int UART_DEFAULT_PARITY = 0;				// No parity
	private static final int UART_DEFAULT_FLOW_CONTROL = 0;			// Flow control
	private int baudRate = UART_DEFAULT_BAUD_RATE;
	private byte stopBit = UART_DEFAULT_STOP_BITS;
	private byte dataBit = UART_DEFAULT_DATA_BITS;
	private byte parity = UART_DEFAULT_PARITY;
	private byte flowControl = UART_DEFAULT_FLOW_CONTROL;

	// Static variables utilized to define the background thread associated with this class
	private static final String LOG_TAG = "SCMP1ReadThread";

	protected BaseGPSMessageReceiverMP1 gpsMessageReceiverMP1 = null;
	
	// declare adapter references
	public SerialCableAdapterMorey callingAdapter;
	
	// Database object
	private SQLiteDatabase dataBase;

	// Reference to MainHandler object for messaging with mainApplicationActivity
	private Handler mainHandler;

	// Constructor
	public BaseSerialCableReadThreadMorey(SerialCableAdapterMorey pAdapter, SerialUsbFT31xUARTInterface pSerialUsbFT31xUARTInterface, Handler pMainHandler ) {
		
		callingAdapter = pAdapter;
		dataBase = pAdapter.dataBase;
		uartInterface = pSerialUsbFT31xUARTInterface;
		mainHandler = pMainHandler;
	
	}
	
	public void run() 
	{	

		// Name and prioritize the thread
		Thread.currentThread().setName("SerCableMP1ReadThrd");
		// This uses the lowest thread priority, the same as the MP2 thread.
		Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
		
		// Resume the USB accessory before processing
		uartInterface.ResumeAccessory();
		
		// Process the adapter utilizing the Android App Communication model (client inititated)
		ProcessAsClient();

	} 
	
	/**
	 * Configures the USB serial port.
	 */
	private void ProcessAsClient() {
		
		// The port settings are applied once, so setters called after this point have no effect
		// until a new thread runs.
		uartInterface.SetConfig(baudRate, dataBit, stopBit, parity, flowControl);
		WriteLogCat("Connecting...");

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
	
	/**
	 * Writes a debug log message with this class's log tag.
	 * @param pText- String message to be log catted
	 */
	protected void WriteLogCat(String pText){
		Log.d(LOG_TAG, pText);
	}
	
	public BaseGPSMessageReceiverMP1 getGpsMessageReceiverMP1() {
		return gpsMessageReceiverMP1;
	}

	public void setGpsMessageReceiverMP1(BaseGPSMessageReceiverMP1 pGPSMessageReceiverMP1) {
		gpsMessageReceiverMP1 = pGPSMessageReceiverMP1;
	}


} // public class BaseSerialCableReadThreadMorey..
