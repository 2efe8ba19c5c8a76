package com.ats.etrackcertified;

import android.app.PendingIntent;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Environment;
import android.os.Handler;
import android.os.ParcelUuid;
import android.util.Log;

import com.ats.etrackcertified.directconnect.SQLiteDBS;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Background thread that polls an FTDI USB serial interface and feeds the received bytes to the
 * adapter's MP2 GPS message receiver. Only one adapter thread may be registered with the
 * application surrogate at a time.
 */
public class BaseSerialCableReadThreadMP2 extends BaseAdapterExecutionThread {
	
	// FTDI Serial-to-USB variables
	private SerialUsbFT31xUARTInterface uartInterface = null;
	
	// FTDI SIO variables used for configuring serial port
	private static final int UART_DEFAULT_BAUD_RATE = 9600;		// Serial baud rate
	/**
	 * These defaults describe a 9600 baud, 8 data bit, no parity, 1 stop bit line (9600 8N1) with
	 * no flow control. The setters below must be called before run(), because the values are
	 * applied once, in ProcessAsClient.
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
	private static final String LOG_TAG = "SCMP2ReadThread";
	private static final String THREAD_NAME = "SCMP2ReadThread";
	private static final int THREAD_PRIORITY = Thread.MIN_PRIORITY;			// Thread priority
	private static final String ADAPTER_PROCESSING_TAG = "Adapter Processing:";
	private Handler mainHandler = null;					// Pointer the main thread's Handler object
	/**
	 * Holds the thread name and id, for example "(BlueToothMP1ReadThread, 42)", and is built at
	 * the start of run() for log messages.
	 */
	private String threadInfo = "";		// Name string for Thread saved for log/display reference purposes 
	private ETrackECMLinkApplicationSurrogate ecmLinkApplicationSurrogate;
	
	// Bluetooth socket objects
	private InputStream socketInStream;
	private BluetoothSocket rfCommSocket = null;
	private BluetoothDevice bluetoothDevice;
	private ParcelUuid parcelUuid;
	
	// USB host objects
	private PendingIntent myPermissionIntent;
	private UsbManager myUsbManager;
	private UsbDevice myUsbDevice;

	// declare adapter references
	public BaseSerialCableDeviceMP2Adapter callingAdapter;
	
	// Database object
	private SQLiteDatabase dataBase;
	
	// Constructor
	public BaseSerialCableReadThreadMP2(BaseSerialCableDeviceMP2Adapter pAdapter, Handler pHandler, SerialUsbFT31xUARTInterface pSerialUsbFT31xUARTInterface ) {
		
		callingAdapter = pAdapter;
		dataBase = pAdapter.dataBase;
		uartInterface = pSerialUsbFT31xUARTInterface;
	
	}
	
	/**
	 * The thread name set here differs from THREAD_NAME and LOG_TAG, so logcat filters on the name
	 * will not match the tag.
	 */
	public void run() 
	{	

		// Name and prioritize the thread
		Thread.currentThread().setName("BlueToothMP1ReadThread");
		Thread.currentThread().setPriority(THREAD_PRIORITY);
		
		// Manage isAdapterProcessingData to disable static messages
		ecmLinkApplicationSurrogate = AdapterUtilities.getETrackECMLinkApplication();
		// This must run after setName so that the logged name is the one just assigned.
		threadInfo = "(" + Thread.currentThread().getName() + ", " + Thread.currentThread().getId() + ")";
		Log.i(LOG_TAG, ADAPTER_PROCESSING_TAG + "run() entry " + threadInfo);	
		
		// Commence thread processing
		if (ecmLinkApplicationSurrogate.getAdapterThread() != null) {
			
			// Only one adapter thread may run at a time
			Log.i(LOG_TAG, ADAPTER_PROCESSING_TAG + "AdapterProcessingData = Thread point is not null, returning!");
		
		} else { 
			
			// Set Adapter Thread reference
			Log.i(LOG_TAG, ADAPTER_PROCESSING_TAG + "AdapterProcessingData = Setting Thread pointer");
			// The thread registers itself before processing starts, so a second thread that
			// reaches the null check sees this one and returns. The check and the set are two
			// separate calls, so two threads starting together could both pass the check.
			ecmLinkApplicationSurrogate.setAdapterThread(this);
							
			// Indicate AdapterProcessingData is active within the Application Surrogate
			ecmLinkApplicationSurrogate.setAdapterProcessingData(true);
			Log.i(LOG_TAG, ADAPTER_PROCESSING_TAG + "isAdapterProcessingData = " + ecmLinkApplicationSurrogate.isAdapterProcessingData());
			
			// Resume the USB accessory before processing
			uartInterface.ResumeAccessory();
			
			// Process the adapter utilizing the Android App Communication model (client inititated)
			ProcessAsClient();
			
			// When returning from Run, need to clear Adapter active CPA Data flag
			ecmLinkApplicationSurrogate.setAdapterProcessingData(false);
			// ProcessAsClient loops while readLoop is true and nothing clears it, so this line is
			// only reached if ProcessAsClient throws nothing and somehow returns. The adapter
			// thread reference is never cleared here.
			Log.i(LOG_TAG, ADAPTER_PROCESSING_TAG + "isAdapterProcessingData = " + ecmLinkApplicationSurrogate.isAdapterProcessingData());
			
		} // If (ecmLinkApplicationSurrogate..
	  
	} // public void run..
	
	/**
	 * Polls the USB serial port and passes the received bytes to the GPS message receiver.
	 */
	private void ProcessAsClient() {
		
		byte[] buffer;
		boolean readLoop = true;
		// This is a one-element array used as an out-parameter, which ReadData fills with the
		// count of bytes actually read.
		int[] actualNumBytes = new int[1];
		
		WriteLogCat("Connecting...");
		
		// Get reference to Base GPS Message Receiver
		BaseGPSMessageReceiverMP2 myGPSMR = callingAdapter.getGpsMessageReceiverMP2(); 
		
		// Message framing characters
		myGPSMR.setCharSTX('<');
		// Framing characters are set before any byte is processed. Messages are expected as '<'
		// field '|' field ... '>'.
		myGPSMR.setCharETX('>');
		myGPSMR.setCharRS('|');
		
		// Configure the serial port
		uartInterface.SetConfig(baudRate, dataBit, stopBit, parity, flowControl);
		
		while (readLoop) {
			
			// Poll once per second
			try {
				// Polling is fixed at one read per second, so anything the interface buffers
				// beyond 4096 bytes per second is left for later polls. An interrupt is logged and
				// then ignored, so interrupting does not stop this thread.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			buffer = new byte[4096];
			byte status = uartInterface.ReadData(4096, buffer, actualNumBytes);
			int bytesRead = 0;
			// A nonzero status, or a count of zero, is treated as "nothing read", and the buffer
			// is then discarded.
			if (status == 0 && actualNumBytes[0] > 0) {
				bytesRead = actualNumBytes[0];
			}
			
			String bufferString = "";
			
			// If bytes were read, process the bytes as a characterInput
			if (bytesRead > 0) {
				
				// Convert the bytes into a string
				try {
					// The bytes are decoded as UTF-8 and re-encoded with the platform default
					// charset, so they only pass through unchanged when both charsets agree, as
					// with ASCII data.
					bufferString = new String(buffer, 0, bytesRead, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				// Strip CR from string so only newlines are remaining
				bufferString = bufferString.replace("\r", "");
				
				WriteLogCat("bufferString: " + bufferString);
				
				// Convert string to byte array and process accordingly
				byte[] inData = bufferString.getBytes();
				// Bytes are fed to the receiver one at a time, and the receiver's state carries
				// over between polls. A message split across two reads is therefore still
				// assembled.
				for (int i = 0; i < inData.length; i++ ) {

					myGPSMR.ProcessInputByte(inData[i]);
					if (myGPSMR.isMessageReceived()) {
						WriteLogCat("MP Message Received");	
						
						ArrayList<byte[]> myMessageFields = myGPSMR.getMessageFields();
						// Each completed message is handled as soon as it is recognized, within
						// the same byte loop.
						myGPSMR.ProcessMessageFields(myMessageFields, callingAdapter, dataBase);
					}
				}
				
			} else {
				Log.d(LOG_TAG, "No bytes read!");
			}
			
		} // while (readLoop)
			
	} 
	
	/**
	 * This is a variant that replays "CAPTURE.TXT" from external storage through the same
	 * receiver, in chunks of 100 bytes.
	 */
	private void ProcessAsClientTEST() {
		
		byte[] bytes;
		BufferedInputStream buf;
		boolean readLoop;
		
		WriteLogCat("Connecting...");
		
		// Get reference to Base GPS Message Receiver
		BaseGPSMessageReceiverMP2 myGPSMR = callingAdapter.getGpsMessageReceiverMP2(); 
		
		// Create reference to File Input Stream
		try {
			
			// Establish access to local storage
			File sdcard = Environment.getExternalStorageDirectory();
			
			//Get the text file
			File textFile = new File(sdcard.getAbsolutePath() + File.separator + "CAPTURE.TXT");

			// File Input Stream reference for processing
			buf = new BufferedInputStream(new FileInputStream(textFile));

			// Keep reading the file stream
			readLoop = true;
			while (readLoop) {
				bytes = new byte[100];
				
				int bytesRead = buf.read(bytes, 0, bytes.length);
				
				if (bytesRead > 0) {
					// This loop runs over the whole array, not just bytesRead, so a short read
					// also feeds stale bytes from earlier iterations or zero bytes. At end of
					// file, read returns -1 and the loop keeps spinning.
					for (int i = 0; i < bytes.length; i++ ) {

						myGPSMR.ProcessInputByte(bytes[i]);
						if (myGPSMR.isMessageReceived()) {
							WriteLogCat("MP Message Received");	
							
							ArrayList<byte[]> myMessageFields = myGPSMR.getMessageFields();
							myGPSMR.ProcessMessageFields(myMessageFields, callingAdapter, dataBase);
						}
					}
				}
				
			} // while (readLoop == true)..
			
			// Close the File stream
			buf.close();
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * This is the Bluetooth RFCOMM variant. It loops forever: it creates a socket, connects, and
	 * reads until a negative count is returned, then reconnects.
	 */
	private void ProcessAsClient_OLD() {
		
		BluetoothSocket tmp;
		byte[] buffer;
		int bufferSize = 1024;
		boolean readLoop;
		boolean connectLoop = true;
		boolean connectionTimeoutValid = false;
		String connectionTimeoutDateTime = "";
		
		// While loop to continue to try to establish a bluetooth connection on the given rfcomm channel
		String bufferString = "";
		
		WriteLogCat("Connecting...");
		
		// Get reference to Base GPS Message Receiver
		BaseGPSMessageReceiverMP2 myGPSMR = callingAdapter.getGpsMessageReceiverMP2(); 
		
		// Any failure while creating the socket retries after one second. Nothing ever sets
		// connectLoop to false.
		while (connectLoop) {
			try{
				
				// If the rfCommSocket is valid, clear it!
				if (rfCommSocket != null) {
					
					try{
						WriteLogCat("Attempting to close socket...");
						rfCommSocket.close();
					} catch (Exception closeException) {
						closeException.getMessage();
						WriteLogCat("closeExceptionException: " + closeException.getMessage());
					}
					rfCommSocket = null;
				}

				// Get an new bluetooth rfcomm socket
				WriteLogCat("Creating RfcommSocket...");
				// This requires bluetoothDevice and parcelUuid to be set, but nothing in this
				// class assigns them. A NullPointerException here is caught and retried each
				// second.
				tmp = bluetoothDevice.createRfcommSocketToServiceRecord(parcelUuid.getUuid());
				
			} catch(Exception e) {
				e.printStackTrace();
				WriteLogCat("Exception: " + e.getMessage());
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				continue;
			} // try{
			
			rfCommSocket = tmp;
				
			// Attempt to connect this socket.  If connection fails, 
			// this could be a Bluetooth outage and we need to inform the user immediately
			try {
				WriteLogCat("Socket connect...");
				rfCommSocket.connect();
			} catch (Exception connectException) {
				WriteLogCat("ConnectException: " +  connectException.getMessage()); 
				// The user is alerted on every failed connect attempt, which is roughly once per
				// second while the outage lasts.
				ECMLinkMainActivity.launchMainActivityOperationError("BluetoothConnectionOutage(" + connectException.getMessage() + ")");					
				
				// Close the socket
				try{
					WriteLogCat("Attempting to close socket...");
					rfCommSocket.close();
				} catch (Exception closeException) {
					closeException.getMessage();
					WriteLogCat("closeExceptionException: " + closeException.getMessage());
				}
				
				// Allow 1 second until trying again
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				// Track connection time outage for 60 seconds, if still down then broadcast event back to main activity for popup messaging
				if (!connectionTimeoutValid) {
					// The first failure records when the outage started. Later failures compare
					// against that start time.
					connectionTimeoutDateTime = SQLiteDBS.GetCurrentUTCdatetimeAsString();
					connectionTimeoutValid = true;
					
				} else {
					
					// Calculate time difference between now and reconnection timestamp
					long deltaSeconds = Math.abs(SQLiteDBS.DateDiffFromStrings(SQLiteDBS.GetCurrentUTCdatetimeAsString(), connectionTimeoutDateTime, TimeUnit.SECONDS));
					// For example, failures at 12:00:00 and 12:01:00 give a deltaSeconds of 60,
					// and the notification fires. It then repeats on every later failed attempt
					// until a connect succeeds and resets the flag.
					if (deltaSeconds >= 60) {
						NotifySerialCableConnectionOutage();
					}						 
				}
				
				continue;
			}				
			
			// If a valid connection is established, then clear timeout status
			connectionTimeoutValid = false;
			
			// Insure mainActivity operation notifications are set to normal
			ECMLinkMainActivity.launchMainActivityOperationNormal();

			// Establish a tmp Input stream
			InputStream tmpIn;
			try {
				WriteLogCat("Assigning Temp Input/Output streams...");
				tmpIn = rfCommSocket.getInputStream();
			} catch (Exception e) {
				e.printStackTrace();
				WriteLogCat("Exception: " +  e.getMessage());
				// If getting the input stream fails, the whole connect loop ends instead of
				// retrying.
				return;
			}
			
			// If the socket is not connected then sleep and continue
			if (tmp == null) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				continue;
			}
			
			// Now that we are connected, assign the socketInstream.
			WriteLogCat("Assigning Final Input stream...");
			socketInStream = tmpIn;
				
			// Keep listening to the InputStream while connected
			readLoop = true;
			buffer = new byte[bufferSize];
			WriteLogCat("Begin read loop...");
			while (readLoop) {
				
				try {
					
					WriteLogCat("Begin read(buffer)...");
					int bytesRead;
						
					// Read native encoding from input stream
					bytesRead = socketInStream.read(buffer);
					WriteLogCat ("End read(buffer) = " + String.valueOf(bytesRead) + " bytesRead, " );
				
					// If bytes were read, process the bytes as a characterInput
					if (bytesRead >= 0) {
						
						// Convert the bytes into a string
						try {
							bufferString = new String(buffer, 0, bytesRead, "UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}

						// Strip CR from string so only newlines are remaining
						bufferString = bufferString.replace("\r", "");
						
						WriteLogCat("bufferString: " + bufferString);
						
						// Convert string to byte array and process accordingly
						byte[] inData = bufferString.getBytes();
						for (int i = 0; i < inData.length; i++ ) {

							myGPSMR.ProcessInputByte(inData[i]);
							if (myGPSMR.isMessageReceived()) {
								WriteLogCat("MP Message Received");	
								
								// In this variant the message fields are fetched but never
								// processed.
								myGPSMR.getMessageFields();
							}
						}
							
					} else {
						WriteLogCat ("Negative read count received, will attempt socket reconnect");
						readLoop = false;
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					} // if(bytesRead >= 0.. 
					
				} catch (Exception e) {
					// Any exception, including IOException from a closed socket, is logged and the
					// read is retried, so a broken socket can loop here without ever reconnecting.
					e.printStackTrace();
					WriteLogCat("Exception: " + e.getMessage());
				} // try{

			} // while (readLoop == true)..
			
			WriteLogCat("End read loop...");
			
		} // while (connectLoop) {
		
		WriteLogCat("End connect loop...");
		
	}

	
	private void NotifySerialCableConnectionOutage(){
		
		WriteLogCat("NotifySerialConnectionOutage");
		// Brings the main activity to the front, asking it to handle
		// "SerialCableConnectionOutage".
		Intent intent = new Intent(callingAdapter.ecmlinkMainActivity, ECMLinkMainActivity.class);
		intent.putExtra("intentRequest", "SerialCableConnectionOutage");
		intent.addFlags(intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		ECMLinkMainActivity.launchMainActivity(intent);
		
	}
	
	// Accessor methods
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

} // public class BaseSerialCableReadThreadMP2..
