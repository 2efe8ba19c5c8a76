/*
 * Connects to a USB serial device with vendor ID 1659 and turns its byte stream into processed GPS
 * messages. findSerialPortDevice picks a matching device and asks for permission. Once setFilter
 * has registered usbReceiver, a granted permission opens the device and starts ConnectionThread,
 * which creates the serial port, configures it and registers the read, CTS and DSR callbacks.
 * Incoming chunks go byte by byte into myGPSMR, which Start gives its framing characters; each
 * finished message is processed against the database. The device, connection, serialPort and
 * serialPortConnected fields are shared between the receiver, the connection thread and the public
 * methods, and the connected flag is mirrored into shared preferences.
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
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

	/**
	 * Pl2303Adapter configures a USB/Serial port, creates a USBService to pass
	 * the data.
	 */

public class PL2303AdapterValdelinPlus extends BaseDeviceAdapter {
	public final static String LOG_TAG = "PL2303AdapterCalampPlus";

	private AdapterDataHandler adapterDataHandler = null;

	private GPSMessageReceiverValdelinSerial myGPSMR;

	protected Context context;

	private UsbManager usbManager;

	private UsbDevice device;
	private UsbSerialDevice serialPort;

	private UsbDeviceConnection connection;

	/**
	 * Set true only after serialPort.open() succeeds, and cleared by Start and on detach; each
	 * change is also written to shared preferences. The attach and detach branches of usbReceiver
	 * rely on it.
	 */
	public boolean serialPortConnected;
	
	//Instance Variable(s) used to break up messages
	private  String allData[] = {""};

	/**
	 * Applied right after open, together with 8 data bits, 1 stop bit, no parity and no flow
	 * control.
	 */
	private static final int BAUD_RATE = 9600; 



	/**
	 * These three characters are handed to myGPSMR in Start as its start, end and field-separator
	 * characters.
	 */
	private static char charSTX = "<".charAt(0);
	private static char charETX = ">".charAt(0);
	private static char charRS = "|".charAt(0);

	/**
	 * Status is reported through context.sendBroadcast: READY after configuration, NOT_SUPPORTED
	 * when no serial device was created, DEVICE_NOT_WORKING when open fails, NO_USB when no
	 * matching device is found, and DISCONNECTED on detach. ATTACHED and DETACHED are the
	 * platform's own actions, which are received here rather than sent.
	 */
	public static final String ACTION_USB_READY = "com.felhr.connectivityservices.USB_READY";
	public static final String ACTION_USB_ATTACHED = "android.hardware.usb.action.USB_DEVICE_ATTACHED";
	public static final String ACTION_USB_DETACHED = "android.hardware.usb.action.USB_DEVICE_DETACHED";
	public static final String ACTION_USB_NOT_SUPPORTED = "com.felhr.usbservice.USB_NOT_SUPPORTED";
	public static final String ACTION_USB_PERMISSION_NOT_GRANTED = "com.felhr.usbservice.USB_PERMISSION_NOT_GRANTED";
	public static final String ACTION_USB_PERMISSION_GRANTED = "com.felhr.usbservice.USB_PERMISSION_GRANTED";
	public static final String ACTION_NO_USB = "com.felhr.usbservice.NO_USB";
	public static final String ACTION_USB_DISCONNECTED = "com.felhr.usbservice.USB_DISCONNECTED";
	public static final String ACTION_USB_DEVICE_NOT_WORKING = "com.felhr.connectivityservices.ACTION_USB_DEVICE_NOT_WORKING";
	public static boolean SERVICE_CONNECTED = false;
	public static final String ACTION_CDC_DRIVER_NOT_WORKING = "com.felhr.connectivityservices.ACTION_CDC_DRIVER_NOT_WORKING";


	/*
	 * Notifications from UsbService will be received here.
	 */
	private final BroadcastReceiver usbReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context receiverContext, Intent receivedIntent) {
			// Permission replies arrive through the PendingIntent built in requestUserPermission.
			// On a grant, the device chosen by findSerialPortDevice is opened here, and driver
			// creation moves to a new ConnectionThread.
			if (receivedIntent.getAction().equals(ACTION_USB_PERMISSION)) {
				boolean granted = receivedIntent.getExtras().getBoolean(
						UsbManager.EXTRA_PERMISSION_GRANTED);
				if (granted) // User accepted our USB connection. Try to open
								// the device as a serial port
				{
					Intent intent = new Intent(ACTION_USB_PERMISSION_GRANTED);
					receiverContext.sendBroadcast(intent);
					connection = usbManager.openDevice(device);
					new ConnectionThread().start();
				} else // User not accepted our USB connection. Send an Intent
						// to the Main Activity
				{
					Intent intent = new Intent(ACTION_USB_PERMISSION_NOT_GRANTED);
					receiverContext.sendBroadcast(intent);
				}
			} else if (receivedIntent.getAction().equals(ACTION_USB_ATTACHED)) {
				// The rescan happens only while no port is open, so attaching another device
				// leaves the working device and connection untouched.
				if (!serialPortConnected)
					findSerialPortDevice();

			} else if (receivedIntent.getAction().equals(ACTION_USB_DETACHED)) {
				// Usb device was disconnected. send an intent to the Main
				// Activity
				Intent intent = new Intent(ACTION_USB_DISCONNECTED);
				receiverContext.sendBroadcast(intent);
				// serialPort is guaranteed to be an open port only while the flag is set, so the
				// close is guarded by it.
				if (serialPortConnected) {
					serialPort.close();
				}
				serialPortConnected = false;
				AdapterUtilities.getETrackECMLinkApplication().getETrackMobileSharedPreferences().setPL2303SerialPortConnected(false);
			}
		}
	};

	/*
	 * This handler will be passed to UsbService. Data received from serial port
	 * is displayed through this handler
	 */
	private Handler mHandler; 

	private static final String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";
	
	/**
	 * The fields dataBase, ecmlinkMainActivity and ecmConnectionID are inherited. The activity's
	 * main handler is shared by myGPSMR, AdapterDataHandler and the CTS/DSR callbacks. Nothing
	 * USB-related is registered or searched here.
	 */
	public PL2303AdapterValdelinPlus(ECMLinkMainActivity pECMLinkMainActivity, SQLiteDatabase pDataBase, String ecmConnectionID) {
		this.dataBase = pDataBase;
		this.ecmlinkMainActivity = pECMLinkMainActivity;
		this.ecmConnectionID = ecmConnectionID;
		this.mHandler = ECMLinkMainActivity.getMainHandler();
		context = pECMLinkMainActivity.getBaseContext();
		usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
		
		myGPSMR = new GPSMessageReceiverValdelinSerial(context, mHandler, dataBase);
		
		Log.d(LOG_TAG,"Initialize the LocationService");
		this.LocationServiceInitialize(this.ecmlinkMainActivity);
	}
	
	/**
	 * The activity and handler are published as weak references in static application fields, so
	 * the started service can reach them without keeping the activity alive. All flags are set
	 * before startService, so they are in place when the service starts.
	 */
	public void StartService() {		
		ETrackCertifiedApplication.usbECMLinkMainActivity = new WeakReference<>(ecmlinkMainActivity);
		ETrackCertifiedApplication.usbDevice = null;
		ETrackCertifiedApplication.usbInitialCheck = true;
		ETrackCertifiedApplication.useSerial = true;
		ETrackCertifiedApplication.usbHandler = new WeakReference<>(mHandler); 
		Intent intent = new Intent(context, UsbServicePL2303.class);
		context.startService(intent);
	}
	
	/*
	 * Get the AdapterDataHandler
	 */
	public AdapterDataHandler getAdapterDataHandler() {
		// Returns null until Start has run.
		return adapterDataHandler;
	}
	

	/**
	 * Start must run before any data arrives, because it gives myGPSMR the framing characters that
	 * the read callback depends on.
	 */
	public void Start() {
		adapterDataHandler = new AdapterDataHandler(this, mHandler);
		adapterDataHandler.setDataECMConnectionID(ecmConnectionID);
		myGPSMR.setCharSTX(charSTX);
		myGPSMR.setCharRS(charRS);
		myGPSMR.setCharETX(charETX);
		
			this.serialPortConnected = false;
			AdapterUtilities.getETrackECMLinkApplication().getETrackMobileSharedPreferences().setPL2303SerialPortConnected(false);							
	}

	/**
	 * Looks for a connected PL2303 device and requests permission to use it.
	 * 
	 * @return empty string if a device was found, "No Device Found" otherwise
	 */
	public String FindDevice() {
		// A non-empty device list with a match yields an empty string, but at that point only
		// permission has been requested and the port is not open yet. With only other vendors
		// attached, the scan nulls device and "No Device Found" is returned.
		findSerialPortDevice();
		return (device != null) ? "" : "No Device Found";
	}
	
	private class ConnectionThread extends Thread {
		final String CLASS_NAME = "ConnectionThread";

		private ConnectionThread() {
		}

		@Override
		public void run() {
			ETrackECMLinkApplicationSurrogate ecmLinkApplicationSurrogate = AdapterUtilities.getETrackECMLinkApplication();
			// The processing flag is cleared first and set again only after the port is fully
			// configured, so it stays false throughout setup and on every failure path.
			ecmLinkApplicationSurrogate.setAdapterProcessingData(false);		
			Log.i(LOG_TAG, CLASS_NAME + ",run()" + "Adapter Processing: isAdapterProcessingData = " + ecmLinkApplicationSurrogate.isAdapterProcessingData() + ", USE_CREATE_LOGIC: " + String.valueOf(AdapterUtilities.USE_CREATE_LOGIC));
			try {
				// With any other USE_CREATE_LOGIC value, serialPort keeps its previous value; on a
				// first run that is null, which leads to the NOT_SUPPORTED branch.
				if (AdapterUtilities.USE_CREATE_LOGIC == 3) {
					serialPort = UsbSerialDevice.createUsbSerialDevice(device,
							connection);
				}
			} catch (Exception e) {
				// A creation failure ends the thread with no status broadcast and the processing
				// flag still false. The exception is handed to LogCatter for the context.
				Log.i(LOG_TAG,"");	
				e.printStackTrace();

				LogCatter.handleLogCatRequestTypeAuto(context);
				return;
			}
			
			if (serialPort != null) {								
				if (serialPort.open()) {
					// The flag is set and persisted as soon as open() returns true, before the
					// line settings are applied.
					serialPortConnected = true;
					AdapterUtilities.getETrackECMLinkApplication().getETrackMobileSharedPreferences().setPL2303SerialPortConnected(true);					
					serialPort.setBaudRate(BAUD_RATE);
					serialPort
							.setDataBits(UsbSerialInterface.DATA_BITS_8);
					serialPort
							.setStopBits(UsbSerialInterface.STOP_BITS_1);
					serialPort
							.setParity(UsbSerialInterface.PARITY_NONE);
					serialPort
							.setFlowControl(UsbSerialInterface.FLOW_CONTROL_OFF);
					// From here on, incoming data goes to mCallback, and CTS and DSR changes go to
					// their callbacks.
					serialPort.read(mCallback);
					serialPort.getCTS(ctsCallback);
					serialPort.getDSR(dsrCallback);

					Log.i(LOG_TAG, "ACTION_USB_READY");
					Intent intent = new Intent(ACTION_USB_READY);
					context.sendBroadcast(intent);
					ecmLinkApplicationSurrogate.setAdapterProcessingData(true);	
					Log.i(LOG_TAG,"Adapter Processing:isAdapterProcessingData = " + ecmLinkApplicationSurrogate.isAdapterProcessingData());

				} else {
					// Serial port could not be opened, maybe an I/O error.
					// Send an Intent to Main Activity
					Log.i(LOG_TAG, "ACTION_USB_DEVICE_NOT_WORKING");
					Intent intent = new Intent(ACTION_USB_DEVICE_NOT_WORKING);
					context.sendBroadcast(intent);
				}
			} else {
				// No driver for given device, even generic CDC driver could not
				// be loaded
				Log.i(LOG_TAG, "ACTION_USB_NOT_SUPPORTED");
				Intent intent = new Intent(ACTION_USB_NOT_SUPPORTED);
				context.sendBroadcast(intent);
			}
		}
	}	
	
	
	/*
	 * Finds the first connected PL2303 device and requests permission to use it.
	 */
	private void findSerialPortDevice() {
		// HashMap iteration order is unspecified, so if several matching devices are attached,
		// which one gets picked is not defined.
		HashMap<String, UsbDevice> usbDevices = usbManager.getDeviceList();
		if (!usbDevices.isEmpty()) {
			boolean keep = true;
			for (Map.Entry<String, UsbDevice> entry : usbDevices.entrySet()) {
				// Inside the loop, any non-matching entry resets device and connection to null, so
				// the loop ends with device set only on a match.
				device = entry.getValue();
				int deviceVID = device.getVendorId();
				int devicePID = device.getProductId();
				// 1659 (0x067B) is the Prolific vendor ID
				if (deviceVID == 1659) {
					// There is a device connected to our Android device. Try to
					// open it as a Serial Port.
					this.requestUserPermission();
					// Clearing keep stops the loop at the first match and suppresses the NO_USB
					// broadcast. The permission reply comes back later and asynchronously to
					// usbReceiver.
					keep = false;
				} else {
					connection = null;
					device = null;
				}
				if (!keep)
					break;
			}
			if (keep) {
				// There is no USB devices connected (but usb host were listed).
				// Send an intent to MainActivity
				Intent intent = new Intent(ACTION_NO_USB);
				context.sendBroadcast(intent);
			}
		} else {
			// There is no USB devices connected. Send an intent to
			// MainActivity
			Intent intent = new Intent(ACTION_NO_USB);
			context.sendBroadcast(intent);
		}
	}

	/**
	 * The receiver must be registered before requestUserPermission's reply can reach onReceive.
	 */
	private void setFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_USB_PERMISSION);
		filter.addAction(ACTION_USB_DETACHED);
		filter.addAction(ACTION_USB_ATTACHED);
		context.registerReceiver(usbReceiver, filter);
	}

	private void requestUserPermission() {
		// UsbManager fires this broadcast with EXTRA_PERMISSION_GRANTED, which onReceive reads.
		PendingIntent mPendingIntent = PendingIntent.getBroadcast(context, 0,
				new Intent(ACTION_USB_PERMISSION), 0);
		usbManager.requestPermission(device, mPendingIntent);
	}
	
	private void processSerialDeviceCreateException(String messageText) {
		// A fixed string resource is shown through the shared handler; messageText does not appear
		// in the notice.
		AdapterUtilities.NotifyECMLinkErrorMessage(true, mHandler, context.getString(R.string.ecmlink_pl2303_create_serialdevice_exception),ecmlinkMainActivity);
		Log.i(LOG_TAG, "processSerialDeviceCreateException() - NotifyECMLinkErrorMessage sent message to ecmLinkActivity");		
	}
	
	//////////////////////////////////////////////////////////////////
	///////////ASYNC USB SERIAL/////////////////////////////////////////

	/*
	 * Defining of CallbackS and asynchronous responses
	 */
	// Callback which triggers whenever data is read.
	private UsbSerialInterface.UsbReadCallback mCallback = new UsbSerialInterface.UsbReadCallback() {
		@Override
		public void onReceivedData(byte[] data) {
			try {
				
				WriteLogCat("Callback entered");

				// Example: the chunk "<A|B>\r" decodes to "<A|B>", and its five bytes are fed in
				// turn. isMessageReceived is checked after every byte, so one chunk holding two
				// complete messages gets both processed in a single call.
				final byte[] finalData = data;
				int dataSize = 0;
				dataSize = finalData.length;

				if (dataSize > 0) {
				
					String bufferString = "";
					try {
						// Every Java platform supports UTF-8, so this catch never leaves
						// bufferString empty in practice.
						bufferString = new String(finalData, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
	
					bufferString = bufferString.replace("\r", "");
					
					WriteLogCat("bufferString: " + bufferString);

					// getBytes() uses the platform default charset; for ASCII input it returns the
					// same bytes that were decoded.
					byte byteBuffer[] = bufferString.getBytes();

					for (int i = 0; i < byteBuffer.length; i++) {
						myGPSMR.ProcessInputByte(byteBuffer[i]);
						if (myGPSMR.isMessageReceived()) {
							WriteLogCat("MP Message Received");
							ArrayList<byte[]> messageFields = myGPSMR.getMessageFields();
							myGPSMR.ProcessMessageFields(messageFields,  PL2303AdapterValdelinPlus.this, dataBase);

						}
					}
				} else {
					Log.d(LOG_TAG, "No bytes read!");
				}
			} catch (Exception e) {
				// An exception is printed and swallowed, so the remaining bytes of this chunk are
				// skipped instead of propagating out of the callback.
				e.printStackTrace();
			}
		}
	};

	private UsbSerialInterface.UsbCTSCallback ctsCallback = new UsbSerialInterface.UsbCTSCallback() {
		@Override
		public void onCTSChanged(boolean state) {
			// The message carries only the CTS_CHANGE code; the new line state is not attached.
			if (mHandler != null)
				mHandler.obtainMessage(CTS_CHANGE).sendToTarget();
		}
	};

	private UsbSerialInterface.UsbDSRCallback dsrCallback = new UsbSerialInterface.UsbDSRCallback() {
		@Override
		public void onDSRChanged(boolean state) {
			// As with CTS, only the DSR_CHANGE code is posted, without the state.
			if (mHandler != null)
				mHandler.obtainMessage(DSR_CHANGE).sendToTarget();
		}
	};

	/**
	 * Message.what codes on mHandler; CTS_CHANGE and DSR_CHANGE are posted by the line-state
	 * callbacks.
	 */
	public static final int MESSAGE_FROM_SERIAL_PORT = 0;
	public static final int CTS_CHANGE = 1;
	public static final int DSR_CHANGE = 2;

}
