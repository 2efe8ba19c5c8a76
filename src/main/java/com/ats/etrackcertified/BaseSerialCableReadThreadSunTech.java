package com.ats.etrackcertified;

import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.util.Log;

/**
 * Extends Thread directly rather than BaseAdapterExecutionThread, so it takes no part in the
 * adapter thread registration used by the MP2 thread.
 */
public class BaseSerialCableReadThreadSunTech extends Thread {
	
	// FTDI Serial-to-USB variables
	private SerialUsbFT31xUARTInterface uartInterface = null;
	
	// FTDI SIO variables used for configuring serial port
	private static final int UART_DEFAULT_BAUD_RATE = 9600;	
	/**
	 * The UART settings are stored but never applied, because ProcessAsClient does not call
	 * SetConfig.
	 */
	private static final int UART_DEFAULT_STOP_BITS = 1;		// Stop bits
	private static final int UART_DEFAULT_DATA_BITS = 8;		// Data bits
	private static final int UART_DEFAULT_PARITY = 0;			// No parity
	private static final int UART_DEFAULT_FLOW_CONTROL = 0;		// Flow control
	private int baudRate = UART_DEFAULT_BAUD_RATE;
	private byte stopBit = UART_DEFAULT_STOP_BITS;
	private byte dataBit = UART_DEFAULT_DATA_BITS;
	private byte parity = UART_DEFAULT_PARITY;
	private byte flowControl = UART_DEFAULT_FLOW_CONTROL;

	// Static variables utilized to define the background thread associated with this class
	private static final String LOG_TAG = "BSCReadThreadSunTech";
	
	// declare adapter references
	private SerialCableAdapterSunTech callingAdapter;
	
	// Database object
	private SQLiteDatabase dataBase;

	// Reference to MainHandler object for messaging with mainApplicationActivity
	private Handler mainHandler;

	// Constructor
	public BaseSerialCableReadThreadSunTech(SerialCableAdapterSunTech pAdapter, Handler pMainHandler, SerialUsbFT31xUARTInterface pSerialUsbFT31xUARTInterface ) {
		
		callingAdapter = pAdapter;
		dataBase = pAdapter.dataBase;
		uartInterface = pSerialUsbFT31xUARTInterface;
		mainHandler = pMainHandler;
	
	}
	
	@Override
	public void run() 
	{
		// Name and prioritize the thread
		Thread.currentThread().setName("BSCReadThreadSunTech");
		Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
		
		// Resume the USB accessory before processing
		uartInterface.ResumeAccessory();
		
		// Process the adapter utilizing the Android App Communication model (client inititated)
		ProcessAsClient();

	} 
	
	/**
	 * Repeatedly processes the current line text.
	 */
	private void ProcessAsClient() {

		String lineText = "";
		boolean readFlag = true;
		// lineText is never reassigned and readFlag is never cleared, so this is a busy loop that
		// logs an empty line on every pass and never exits.
		while (readFlag) {
	
			Log.i("BSCReadThreadSunTech", "lineText = " + lineText);
			
			if (lineText != null) {
				processLineText(lineText);
				if (!lineText.equalsIgnoreCase("")) {
				}
			} // if (lineText != null)..
			
		} // while (readFlag) 
		
	} 
	
	// processLineText() - method accepts a string with possible line text and performs tasks based on the text received.
	private void processLineText(String lineText) {
		
		// Check to make sure we are not processing blank text
		if (lineText.trim().length() == 0) {
			
		}
		
	} // processLineText()...

} // public class BaseSerialCableReadThreadSunTech..
