/*
 * Runs a Bluetooth RFCOMM client on its own thread. It polls a vehicle device with AT commands and
 * turns the device's line-based replies into GPS message records in the local SQLite database. run
 * registers the thread with the application surrogate and calls ProcessAsClient. ProcessAsClient
 * connects with retries and starts a timer that writes the serial-number command until a serial
 * number is parsed, then the HOS command. Each received line goes to ProcessFrameLine, which keeps
 * values in instance fields. On a bus-type line it validates the bus, writes the record and runs
 * driver, VIN and odometer checks.
 */
package com.ats.etrackcertified;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelUuid;
import android.util.Log;

import com.ats.etrackcertified.directconnect.SQLiteDBS;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Extends Thread so the blocking connect and readLine calls stay off the caller's thread. The
 * timer task made in ProcessAsClient runs on a further thread and shares frameString,
 * serialNumberFound and socketOutStream with the reader.
 */
public class BluetoothReadThreadGenx extends Thread
{
	//===============================================================================
	// Class GENXMismatchException...
	//===============================================================================
	public class GENXMismatchException extends Exception
	{
		/**
		 * Raised only by the bus-type check in ProcessFrameLine. ProcessAsClient catches it, stops
		 * the timer, closes the socket and clears connectLoop, so the thread ends instead of
		 * reconnecting.
		 */
		public GENXMismatchException(String message)
		{
			super(message);
		}
	}
	
	//===============================================================================
	// Private Class Constants...
	//===============================================================================
	private static final String LOG_TAG = "BlueToothReadThreadGenX";
	private static final String THREAD_NAME = "BlueToothReadThreadGenX";
	private static final int THREAD_PRIORITY = Thread.MIN_PRIORITY;
	/**
	 * Milliseconds to sleep after a socket, connect or read failure before trying again, so a
	 * missing device is not retried in a tight loop.
	 */
	private static final long EXCEPTION_RETRY_DELAY = 1000L;
	private static final String GENX_BUSTYPE_JBUS = "BusIsJbus";
	private static final String GENX_BUSTYPE_OBDII = "BusIsOBD";
	private static final String GENX_BUSTYPE_NA = "BusIsNA";
	private static final String ADAPTER_PROCESSING_TAG = "Adapter Processing:";
	private static final String GENX_COMMAND_SEND_DATA = "AT!GXAPP DIAG HOS PVT\r";
	/**
	 * The timer task sends the SERNUM form while no serial number is known and the HOS form
	 * afterwards; each command string ends with a carriage return.
	 */
	private static final String GENX_COMMAND_SEND_DATA_HOS = "AT!GXAPP DIAG HOS\r";
	private static final String GENX_COMMAND_SEND_DATA_PVT = "AT!GXAPP DIAG PVT\r";
	private static final String GENX_COMMAND_GET_SERIALNUMBER = "AT!GXAPP DIAG SERNUM\r";
	/**
	 * getBytes() uses the platform default charset; these commands are plain ASCII, so the bytes
	 * match under any ASCII-compatible default.
	 */
	private static final byte[] GENX_COMMAND_SEND_DATA_AS_BYTES = GENX_COMMAND_SEND_DATA.getBytes();
	private static final byte[] GENX_COMMAND_SEND_DATA_AS_BYTES_HOS = GENX_COMMAND_SEND_DATA_HOS.getBytes();	
	private static final byte[] GENX_COMMAND_SEND_DATA_AS_BYTES_PVT = GENX_COMMAND_SEND_DATA_PVT.getBytes();
	private static final byte[] GENX_COMMAND_SEND_DATA_AS_BYTES_SERIALNUMBER = GENX_COMMAND_GET_SERIALNUMBER.getBytes();
	private static final String GENX_BUSTYPE_MISMATCH_ERROR = "The ECM Link Setting selected does not match the actual GENX device.\n\nPlease re-select the ECM Link Setting.";
	/**
	 * The first command goes out 5 seconds after the timer is scheduled, then every 5 seconds at a
	 * fixed rate.
	 */
	private static final long SEND_DATA_TIMER_DELAY = 5000L;
	private static final long SEND_DATE_TIMER_PERIOD = 5000L;
	
	/**
	 * Multiplies ODO and ODO DERIVED readings; for example 100 × 0.621371192 ≈ 62.14.
	 */
	private static final double CONVERT_KM_TO_MILES = 0.621371192;
	/**
	 * Multiplies SPEED readings; a reading of 38 becomes about 23.61.
	 */
	private static final double CONVERT_KPH_TO_MPH = 0.621371192;
	
	//===============================================================================
	// Private Class Variables...
	//===============================================================================
	private BluetoothAdapterGenx callingAdapter;
	private Handler mainHandler;
	private SQLiteDatabase dataBase;
	private BluetoothDevice bluetoothDevice;
	private ParcelUuid parcelUuid;
	private BluetoothSocket rfCommSocket = null;
	private InputStream socketInStream;
	private OutputStream socketOutStream;
	/**
	 * Holds the lines of the current reply joined with '|'. The timer task clears it from its own
	 * thread before each command.
	 */
	private String frameString = "";
	/**
	 * Connection type chosen for this session; it selects which odometer line is used and which
	 * bus-type lines are accepted.
	 */
	private String ECMConnectionID = "";
	private Timer sendTimer;
	private TimerTask sendTimerTask;
	private String threadInfo = "";
	private boolean sendAT;
	/**
	 * Text form of the last ODO DERIVED miles, parsed back when the first-read base odometer is
	 * stored; ODO lines clear it.
	 */
	private String milesSinceResetResult = "";
	/**
	 * Diagnostic text built during a frame and written, prefixed with the bus name and 'PS:', into
	 * the record's city field; emptied after each write.
	 */
	private String messageGPSCity = "";
	private AdapterGPSMessageDatabaseHandler adapterGPSMessageDatabaseHandler;
	/**
	 * Record for the frame in progress: created by an HOS: line, filled by later lines, written by
	 * the bus-type line.
	 */
	private GPSMessageData gpsMessageData;
	public String atsVIN = "";
	public boolean errorFlag = false;
	public boolean setOdometerButtonUsed = false;
	/**
	 * Characters accepted in a VIN or serial number; indexOf on this string gives -1 for anything
	 * else.
	 */
	String vinAlphaNumericCharacters = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
	/**
	 * Position used by readTestLine; reset to 0 each time a new BufferedReader is made in the read
	 * loop.
	 */
	private int testIndex = 0;
	/**
	 * Switches the timer from SERNUM to HOS. ProcessFrameLine sets it once a SERNUM: line is
	 * handled, even when that value failed validation.
	 */
	public boolean serialNumberFound = false;
	/**
	 * Set by an OK reply while no serial number is known, so the next non-empty line is taken as
	 * the serial number.
	 */
	public boolean SERNUMCommandOkReceived = false;
	private String geoLocLat = "";
	private String geoLocLong = "";
	private static float CONVERT_KM_PER_MILE = (float)1.609344;
	private static float CONVERT_MILES_PER_METER  = (float)0.0006213712;
	/**
	 * 1 / 1.609344 ≈ 0.6213712 miles per kilometre, in float precision.
	 */
	private static float CONVERT_MILES_PER_KILOMETER = (float)1 / CONVERT_KM_PER_MILE; // 0.62137119 miles;
	private static float CONVERT_VEHICLE_SPEED_UOM = (float)0.00390625; //(km/hr)
	/**
	 * 0.00390625 × 0.6213712 ≈ 0.0024272 per count.
	 */
	private static float CONVERT_VEHICLE_SPEED = CONVERT_VEHICLE_SPEED_UOM * CONVERT_MILES_PER_KILOMETER;
	private VehicleStatus vehicleStatus = null;
	/**
	 * localVIN and localSerialNumber are assigned only while still empty, so the first valid value
	 * is kept for the life of the thread, across reconnects.
	 */
	private String localVIN = "";
	private String localSerialNumber = "";
	/**
	 * Latest values from ODO, ODO DERIVED, ENGHOURS and DENGHOURS lines; they persist between
	 * frames, so a frame without one of these lines reuses the earlier value.
	 */
	private double odoJ1939 = 0;
	private double odoODBII = 0;
	private double engineHoursJ1939 = 0;
	private double engineHoursOBDII = 0;
	
	private ETrackECMLinkSharedPreferences prefs;
	
	/*****************************************************************
	 * START REMOVE WHEN DELETING SET-ODOMETER 
	 ******************************************************************/
	private static float CONVERT_ENGINE_HOURS_UOM = (float)0.05; //(hr)
	private static float CONVERT_ENGINE_HOURS = CONVERT_ENGINE_HOURS_UOM;
	private static float CONVERT_ODOMETER_UOM_LOW_RES = (float)0.125; //(km)
	private static float CONVERT_ODOMETER_UOM_HIGH_RES = (float)5.0; //(m)
	/**
	 * 0.125 / 1.609344 ≈ 0.0776714 miles per count.
	 */
	private static float CONVERT_ODOMETER_LOW_RES = CONVERT_ODOMETER_UOM_LOW_RES / CONVERT_KM_PER_MILE; //(mi)
	/**
	 * 5.0 × 0.0006213712 ≈ 0.0031069 miles per count.
	 */
	private static float CONVERT_ODOMETER_HIGH_RES = CONVERT_ODOMETER_UOM_HIGH_RES * CONVERT_MILES_PER_METER; //(mi)
	private static float CONVERT_ENGINE_RPM_UOM = (float)0.125; //(rpm)
	private static float CONVERT_ENGINE_RPM = CONVERT_ENGINE_RPM_UOM; //(rpm)
	/*****************************************************************
	 * END REMOVE WHEN DELETING SET-ODOMETER 
	 ******************************************************************/
	
	/*****************************************************************
	 * START DERIVED ODOMETER
	 ******************************************************************/
	private DerivedOdometer derivedOdometer = null;
	/**
	 * While true, BusIsJbus and BusIsNA frames use the derived odometer whenever the stored base
	 * odometer value is nonzero.
	 */
	private boolean isDerivedOdometerEnabled = true;
	/**
	 * Application-wide holder through which run registers this thread and flags that adapter
	 * processing is active.
	 */
	private ETrackECMLinkApplicationSurrogate ecmLinkApplicationSurrogate = AdapterUtilities.getETrackECMLinkApplication();
	/**
	 * Set true in the constructor, so the newGet helpers read shared preferences rather than the
	 * main activity's fields.
	 */
	private boolean useNewOdometerControlVariables;
	
	/*****************************************************************
	 * END DERIVED ODOMETER
	 ******************************************************************/

	//===============================================================================
	// Constructors...
	//===============================================================================
	public BluetoothReadThreadGenx(BluetoothAdapterGenx pAdapter, Handler pHandler, String pECMConnectionID)
	{
		// Preferences hold the base odometer value and the first-read flag read by the odometer
		// helpers below.
		prefs = ETrackECMLinkApplicationSurrogate.getETrackMobileSharedPreferences();
		
		useNewOdometerControlVariables = true;
		Log.i(LOG_TAG, ADAPTER_PROCESSING_TAG + "Constructor entered");
		callingAdapter = pAdapter;
		// Handler, device, UUID and database are copied from the owning adapter here, so later
		// reassignments of the adapter's fields are not seen by this thread.
		mainHandler = pAdapter.mainHandler;
		bluetoothDevice = pAdapter.bluetoothDevice;
		parcelUuid = pAdapter.parcelUuid;
		dataBase = pAdapter.dataBase;
		
		// Writes completed GPSMessageData records into the same database.
		adapterGPSMessageDatabaseHandler = new AdapterGPSMessageDatabaseHandler(dataBase, pAdapter);
		ECMConnectionID = pECMConnectionID;
		Log.i(LOG_TAG, ADAPTER_PROCESSING_TAG + "Constructor exiting");
	}


	
	/**
	 * If the surrogate already holds an adapter thread, this one returns at once without
	 * connecting. Otherwise it registers itself, marks processing active, runs ProcessAsClient
	 * until it returns, then clears the processing flag.
	 */
	@Override
	public void run()
	{
		Thread.currentThread().setName(THREAD_NAME);
		Thread.currentThread().setPriority(THREAD_PRIORITY);
		// Name and id text appended to the entry and exit log lines.
		threadInfo = "(" + Thread.currentThread().getName() + ", " + Thread.currentThread().getId() + ")";
		Log.i(LOG_TAG, ADAPTER_PROCESSING_TAG + "run() entry " + threadInfo);
		if ( ecmLinkApplicationSurrogate.getAdapterThread() != null ) 
		{
			Log.i(LOG_TAG, ADAPTER_PROCESSING_TAG + "AdapterProcessingData = Thread point is not null, returning!");
		}
		else
		{
			Log.i(LOG_TAG, ADAPTER_PROCESSING_TAG + "AdapterProcessingData = Setting Thread pointer");
			ecmLinkApplicationSurrogate.setAdapterThread(this);
			ecmLinkApplicationSurrogate.setAdapterProcessingData(true);
			Log.i(LOG_TAG, ADAPTER_PROCESSING_TAG + "isAdapterProcessingData = " + ecmLinkApplicationSurrogate.isAdapterProcessingData());
			// VehicleStatus and DerivedOdometer are built here on this thread before
			// ProcessAsClient starts, because ProcessFrameLine reads and updates both for every
			// frame.
			vehicleStatus = new VehicleStatus(ECMLinkMainActivity.getMainActivity());
			derivedOdometer = new DerivedOdometer(callingAdapter.ecmlinkMainActivity, vehicleStatus, dataBase);
			ProcessAsClient();
			
			ecmLinkApplicationSurrogate.setAdapterProcessingData(false);
			Log.i(LOG_TAG, ADAPTER_PROCESSING_TAG + "isAdapterProcessingData = " + ecmLinkApplicationSurrogate.isAdapterProcessingData());
			Log.i(LOG_TAG, ADAPTER_PROCESSING_TAG + "run() exiting " + threadInfo);
		}
	}
	
	//================================================================================
	// Private Class Method...UpdateATSControlOdometer
	//================================================================================
	private void UpdateATSControlOdometer(int odometerEntered, double milesSinceReset, SQLiteDatabase dataBase)
	{
		String separator = " ";
		int baseOdometerReading = 0;
		String odometerSet = "1";
		
		// The base is the entered odometer minus the whole miles already counted: entering 50000
		// with 1234.7 miles since reset gives 50000 − 1234 = 48766.
		baseOdometerReading = prefs.setBaseOdometerValue(odometerEntered - Integer.parseInt(String.valueOf((int) Math.floor(milesSinceReset))));
		
		// Writes the base returned by the preference setter, the unrounded miles and OdometerSet =
		// 1 to the ATSControl row where ATS = 'ATS'.
		String sqlString = "UPDATE ATSControl SET BaseOdometerReading" + SQLiteDBS.SqlString(" = ", SQLiteDBS.SqlInteger(baseOdometerReading), separator) + " , MilesSinceReset" + SQLiteDBS.SqlString(" = ", String.valueOf(milesSinceReset), separator) + " , OdometerSet" + SQLiteDBS.SqlString(" = ", odometerSet, separator) + " WHERE ATS = 'ATS'";

		dataBase.execSQL(sqlString);
		return;
	}
	
	//================================================================================
	// Private Class Method...ProcessAsClient
	//================================================================================
	private void ProcessAsClient()
	{
		// One pass of the outer loop per connection attempt. connectLoop is cleared only by the
		// mismatch handler; socket, connect and read failures loop back here, and so does the end
		// of the serial-number phase.
		boolean connectLoop = true;
		// Outage tracking: the first failed connect's time is kept so later failures can report
		// it, and the next success restores normal operation.
		boolean _connectionTimeoutValid = false;
		String _connectionTimeoutDateTime = "";
	
		WriteLogCat("Connecting...");;
		//=============================================================================
		// Connect loop to establish bluetooth not paired connection...
		//=============================================================================
		while(connectLoop)
		{
			BluetoothSocket tmp;
			InputStream tmpIn;
			OutputStream tmpOut;
			
			//=========================================================================
			// Setup BlueToot socket to RFComm socket...
			//=========================================================================
			try
			{
				// A socket left from the previous pass is closed and its timer cancelled before a
				// new one is made, so the old timer stops writing to the old stream.
				if (rfCommSocket != null)
				{
					try
					{
						WriteLogCat("Attempting to close socket...");
						rfCommSocket.close();
						if (sendTimer != null)
						{
							sendTimer.cancel();
							sendTimer.purge();
						}
					}
					catch (IOException closeException)
					{
						WriteLogCat("closeExceptionException: " + closeException.getMessage());
					}
					rfCommSocket = null;
				}
				
				WriteLogCat("Creating RfcommSocket...");
				// Builds the socket for the UUID taken from the adapter; any failure here waits a
				// second and starts the pass again.
				tmp = bluetoothDevice.createRfcommSocketToServiceRecord(parcelUuid.getUuid());
			}
	    	catch (Exception socketException)
	    	{
	    		socketException.printStackTrace();	  
	    		WriteLogCat("Exception: " + socketException.getMessage());;
	    		try
	    		{
					Thread.sleep(EXCEPTION_RETRY_DELAY);
				}
	    		catch (InterruptedException e)
				{
					e.printStackTrace();
				}
	    		continue;
	    	}
		
			//=========================================================================
			// Connect RFCommSocket...
			//=========================================================================
			boolean connectionError = false;
			rfCommSocket = tmp;
        	try
        	{
        		WriteLogCat("Socket connect...");
        		// connect() blocks until the device accepts or the attempt fails with an
        		// IOException.
        		rfCommSocket.connect();
        	}
        	catch (IOException connectException)
        	{
        		WriteLogCat("ConnectException: " + connectException.getMessage());
        		try 
        		{
        			WriteLogCat("Attempting to close socket...");
        			rfCommSocket.close();
        			if (sendTimer != null)
        			{
        				sendTimer.cancel();
        				sendTimer.purge();
        			}
				} 
        		catch (IOException closeException) 
				{
					WriteLogCat("closeExceptionException: " + closeException.getMessage());;
				}
        		
        		
        		try 
        		{
					Thread.sleep(EXCEPTION_RETRY_DELAY);
				} 
        		catch (InterruptedException e) 
				{
					e.printStackTrace();
				}
        		// The first failure only records the time and retries quietly. Each later failure
        		// passes that first time to the outage notifier, until a connect succeeds.
        		if ( _connectionTimeoutValid == false )
        		{
        			_connectionTimeoutDateTime = SQLiteDBS.GetCurrentUTCdatetimeAsString();
        			_connectionTimeoutValid = true;
        			continue;
        		}
        		AdapterUtilities.ConditionalNotifyBlueToothConnectionOutage
				(
					true, 
					mainHandler, 
					"Bluetooth connection error!",
					_connectionTimeoutDateTime,
					callingAdapter.ecmlinkMainActivity
				);
        		continue;
			}
        	
			// A success after at least one failure returns the main activity to normal operation
			// and clears the outage state.
			if ( _connectionTimeoutValid == true )
			{
				ECMLinkMainActivity.launchMainActivityOperationNormal();
				_connectionTimeoutValid = false;
			}
			//=========================================================================
			// Assign RfcommSocket streams...
			//=========================================================================
			try
			{
				WriteLogCat("Assigning Temp Input/Output streams...");
				tmpIn = rfCommSocket.getInputStream();
				tmpOut = rfCommSocket.getOutputStream();
			}
			catch (IOException e)
			{
				e.printStackTrace();
				WriteLogCat("Exception: " + e.getMessage());
		   		continue;
			}
			
			// If no socket was obtained, wait and start the connection pass again.
			if (tmp == null) 
			{
	    		try 
	    		{
					Thread.sleep(EXCEPTION_RETRY_DELAY);
				} 
	    		catch (InterruptedException e) 
				{
					e.printStackTrace();
				}
	    		continue;
	    	}
			
			//=========================================================================
			// Assign final input/output stream
			//=========================================================================
			WriteLogCat("Assigning Final Input/Output stream...");
			socketInStream = tmpIn;
			socketOutStream = tmpOut;

			WriteLogCat("Begin read loop...");
			
			/*****************************************************************
			 * START Call Send Timer logic to submit AT Command
			 ******************************************************************/
			sendTimer = new Timer();
			// Runs on the Timer's thread every 5 seconds: clears frameString, then sends SERNUM
			// until serialNumberFound is true and HOS after that. Write errors are only printed; a
			// broken link shows up as the reader's IOException, and the next connect pass cancels
			// this timer.
			sendTimerTask = new TimerTask()
			{   
				@Override
				public void run()
				{
					byte[] bytesAT;
					try
					{
						//=====================================================
						// Set frame string to blank...
						//=====================================================
						frameString = "";
						//=====================================================
						// Send AT command...HOS or SERNUM
						//=====================================================
						if (serialNumberFound)
						{
							bytesAT = GENX_COMMAND_SEND_DATA_AS_BYTES_HOS;
							Log.i(LOG_TAG, "writing HOS command:" + GENX_COMMAND_SEND_DATA_AS_BYTES_HOS);
							socketOutStream.write(bytesAT);
						}
						else
						{
							bytesAT = GENX_COMMAND_SEND_DATA_AS_BYTES_SERIALNUMBER;
							Log.i(LOG_TAG, "writing Serial Number command:" + GENX_COMMAND_SEND_DATA_AS_BYTES_SERIALNUMBER);
							socketOutStream.write(bytesAT);
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			};	
			
			// sendAT is set just before the check, so every successful connection schedules the
			// timer.
			sendAT = true;
			if ( sendAT ) sendTimer.scheduleAtFixedRate (sendTimerTask, SEND_DATA_TIMER_DELAY, SEND_DATE_TIMER_PERIOD);		
			/*****************************************************************
			 * END Call Send Timer logic to submit AT Command
			 ******************************************************************/
			
			//=========================================================================
			// Loop to read all the incoming data frame...until !connectionError			
			//=========================================================================
			boolean readLoop = true;
			// startFrame is threaded through ProcessFrameLine, which turns it on at an HOS: line.
			boolean startFrame = false;
			while(readLoop)
			{
				connectionError = false;
				try
				{
					String line;
					
					testIndex = 0;
					// Wraps the socket stream with the default charset; readLine blocks until a
					// line ends or the stream closes.
					BufferedReader r = new BufferedReader(new InputStreamReader(socketInStream));
					while ( readLoop )
					{
						//===================================================
						// Process one line at a time...
						//===================================================
						line = r.readLine();
						// A null line, the end of the stream, is logged and reading is tried again
						// rather than leaving the loop.
						if (line != null)
						{
							Log.i(LOG_TAG,"line=" + line);
						}
						else 
						{
							Log.i(LOG_TAG,"line=NULL!" + line);
							continue;
						}
						// Blank lines are skipped before any prefix matching.
						if (line.length() == 0) continue;
						//===================================================
						// Get serial number of unit...
						//===================================================
						if (serialNumberFound)
						{
							frameString += line + "|";
							Log.i("PVT frameString=", frameString);
							startFrame = ProcessFrameLine(line,startFrame);
						}
						else if (line.toUpperCase().contains("OK"))
						{
							Log.i(LOG_TAG, "Configure response OK Received for SERNUM. Next line should be Serial Number...");
							SERNUMCommandOkReceived = true;	
						}
						else if(SERNUMCommandOkReceived)
						{
							line="SERNUM:"+line;	
							frameString += line + "|";
							Log.i("SERNUM frameString=", frameString);
							startFrame = ProcessFrameLine(line, startFrame);
							// Falling out of both loops leads to the next connect pass, which
							// closes this socket and cancels its timer.
							readLoop = false;	
						}
											
					}
				}
				catch ( GENXMismatchException gme )
				{
					// A bus mismatch is final: the timer and socket are shut down and connectLoop
					// is cleared, so run returns after this.
					if (sendTimer != null)
					{
						sendTimer.cancel();
						sendTimer.purge();
					}
					try
					{
						rfCommSocket.close();
					}
					catch (IOException closeException)
					{
						WriteLogCat("closeExceptionException: " + closeException.getMessage());
					}
					connectLoop = false;
					break;
				}
				catch (IOException e1)
				{
					// A read failure is treated as a lost link: pause one second, then break out
					// so the connect loop builds a new socket.
					connectionError = true;
					e1.printStackTrace();
				}
				//=====================================================================
				// Check for connection error(s)...if true enter retry connect loop...
				//=====================================================================
				if ( connectionError )
				{	
					try
					{
						Thread.sleep(EXCEPTION_RETRY_DELAY);
					}
					catch (InterruptedException e1)
					{
						e1.printStackTrace();
					}
					break;
				}
			}
			WriteLogCat("End read loop...");;
		}
		WriteLogCat("End connect loop...");;
	}
	
	/*****************************************************************
	 * START DEBUG CODE
	 ******************************************************************/

	private String readTestLine(int index)
	{
		// Returns the canned line at index, a sample device reply of 20 entries, while testIndex
		// advances and wraps back to 0 after the last entry.
		String returnString;
		ArrayList<String> testLines = new ArrayList<String>();
		testLines.add("AT!GXAPP DIAG HOS PVT"); // Echo On
		testLines.add(""); // Line Feed
		testLines.add(""); // Carriage Return
		testLines.add("OK");
		testLines.add("GPS:33.04217,-96.73682,194,1.0,0,01/19/2017 16:13:52(GMT),ON,IDLING");
		testLines.add("HOS:");
		testLines.add("TIME:01/19/2017 16:13:52");
		testLines.add("GPS STATUS:GOOD");
		testLines.add("GPS:33.04217,-96.73682");
		testLines.add("ECM STATUS:0");
		testLines.add("SPEED:38");
		testLines.add("ODO:382.375");
		testLines.add("ODO DERIVED:35470.790");
		testLines.add("ENGINE:ON");
		testLines.add("ENGHOURS:512.500/0.000");
		testLines.add("BT STATUS:CONNECTED");
		testLines.add("BT NAME:GENX_000036001282(0013432ACCF6)");
		testLines.add("BT PIN:1234");
		testLines.add("BusIsJBus");
		testLines.add("VIN:u0015Au0080%@8@B*");
		returnString = testLines.get(index);
		testIndex++;
		if (testIndex >= testLines.size())
		{
			testIndex=0;
		}
		return returnString;
	}
	/*****************************************************************
	 * END DEBUG CODE
	 ******************************************************************/
	
	
	private boolean validateVINString(String vinString)
	{
	// method to check for alpha numeric characters....
		boolean returnValue = true;
		// Checks one character at a time and stops at the first miss, so "AB-1" fails at '-'. An
		// empty string passes because the loop never runs. Also used for serial numbers.
		int i;
		String newVINString;
		
		Log.i(LOG_TAG,"vinString=" + vinString);
		for (i=0; i<vinString.length(); i++)
		{
			newVINString = vinString.substring(i,i+1);
			if (CheckVINCharacter(vinAlphaNumericCharacters,newVINString) >= 0)
			{
				Log.i(LOG_TAG,"newVINString=" + newVINString);
			}
			else
			{
				returnValue = false;
				break;
			}
		}
		return returnValue; 
	}

	/**
	 * Position of character in the allowed set, or -1; for a one-character string this is a
	 * membership test.
	 */
	private int CheckVINCharacter(String vinAlphaNumericCharacters, String character)
	{
		return vinAlphaNumericCharacters.indexOf(character); 		
	}
	
	/**
	 * Matches on the upper-cased line prefix, and the else-if chain runs at most one branch per
	 * line. Value lines fill fields or the current record. A bus-type line (BusIsOBD, BusIsJbus or
	 * BusIsNA) closes the frame: it validates the bus, writes the record and runs the GUI checks.
	 * Returns startFrame, which HOS: turns on. Throws the mismatch exception when the bus does not
	 * fit ECMConnectionID.
	 */
	private boolean ProcessFrameLine(String line, boolean startFrame) throws GENXMismatchException
	{
		boolean returnStackFrame = startFrame;
		if (line.toUpperCase().startsWith("HOS:"))
		{
			// A new record per HOS: line. The SPEED, ENGINE and bus-type branches write into it,
			// so they rely on an HOS: line having arrived first.
			returnStackFrame = true;
			gpsMessageData = new GPSMessageData();
		}
		else if ( line.toUpperCase().startsWith("VIN:") )
		{
			// The value is the text after the first colon; each branch below splits the same way.
			String myData = line.substring(line.indexOf(":") + 1);
			WriteLogCat("VIN: " + myData);
			// The VIN is taken once. After localVIN is set, later VIN lines are only logged. '*'
			// is removed before validation, and an invalid VIN leaves localVIN empty so the next
			// VIN line is tried.
			if ( localVIN.length() == 0 )
			{
				if (myData.contains("*")) myData=myData.replace("*", "");
				if (validateVINString(myData)) 
				{
					localVIN = myData;
				}
				else
				{
					localVIN = "";
					WriteLogCat("VIN is not AlphaNumeric setting to blank: " + localVIN);										
				}
			}
			
			WriteLogCat("localVIN: " + localVIN);
		}
		else if ( line.toUpperCase().startsWith("GPS:") )
		{
			try
			{
				String myData = line.substring(line.indexOf(":") + 1);
				Log.i(LOG_TAG, "GPS: " + myData);
				// Only the first two comma fields are used: "GPS:33.04217,-96.73682,194,..." gives
				// latitude 33.04217 and longitude -96.73682. A line without a comma sets the
				// latitude, then fails on index 1 and keeps the previous longitude.
				String geoLocSplit[] = myData.split(",");
				geoLocLat = geoLocSplit[0];
				Log.i(LOG_TAG, "geoLocLat: " + geoLocLat);
				geoLocLong = geoLocSplit[1];
				Log.i(LOG_TAG,  "geoLocLong: " + geoLocLong);
				// Each coordinate then goes through the shared GPS string check before being
				// stored.
				geoLocLat = AdapterUtilities.validateGPSNumericStringCharactersReturnResult(geoLocLat);
				Log.i(LOG_TAG,  "geoLocLat after numericformat: " + geoLocLat);
				geoLocLong = AdapterUtilities.validateGPSNumericStringCharactersReturnResult(geoLocLong);
				Log.i(LOG_TAG,  "geoLocLong after numericformat: " + geoLocLong);
			} 
			catch (NumberFormatException e)
			{
				e.printStackTrace();
			}
			catch (ArrayIndexOutOfBoundsException e)
			{
				e.printStackTrace();
			}
		}
		else if ( line.toUpperCase().startsWith("SERNUM:") )
		{
			String myData = line.substring(line.indexOf(":") + 1);
			WriteLogCat("SERNUM: " + myData);
			// The serial number is stored once. serialNumberFound is set even when validation
			// blanks it, so the HOS phase still begins.
			if ( localSerialNumber.length() == 0 )
			{			
				if (validateVINString(myData)) 
				{
					localSerialNumber = myData;
				}
				else
				{
					localSerialNumber = "";
					WriteLogCat("SerialNumber is not AlphaNumeric setting to blank: " + localSerialNumber);										
				}
			}
			
			serialNumberFound = true;
			WriteLogCat("localSerialNumber: " + localSerialNumber);
		}
		else if ( line.toUpperCase().startsWith("SPEED:") )
		{
			double mySpeed = 0.0d;
			String sSpeed = line.substring(line.indexOf(":") + 1);
			try
			{
				// For example, a reading of 38 becomes 38 × 0.621371192 ≈ 23.61.
				mySpeed = Double.parseDouble(sSpeed) * CONVERT_KPH_TO_MPH;
			} 
			catch (NumberFormatException e)
			{
				// Set prevBTspeed if extraction fails (already in mph)
				e.printStackTrace();
				mySpeed = vehicleStatus.getPreviousVehicleSpeed();
			}
			
			WriteLogCat("mySpeed: " + mySpeed);
			gpsMessageData.setMessageVehicleSpeed(mySpeed);
			vehicleStatus.setVehicleSpeed_New(mySpeed);
		}
		else if ( line.toUpperCase().startsWith("ODO:") && (ECMConnectionID.equalsIgnoreCase("GENX J1939") || ECMConnectionID.equalsIgnoreCase("GENX J1708") || ECMConnectionID.equalsIgnoreCase("GENX Bluetooth")) )
		{
			double myODO = 0.0d;
			String sODO = line.substring(line.indexOf(":") + 1);
			try
			{
				myODO = Double.parseDouble(sODO) * CONVERT_KM_TO_MILES;
			} 
			catch (NumberFormatException e)
			{
				// Use previous odometer if extraction fails
				e.printStackTrace();
				myODO = vehicleStatus.getPreviousOdometer();
			}
			
			WriteLogCat("myODO: " + myODO);
			odoJ1939 = myODO;
			milesSinceResetResult = "";
		}
		else if ( line.toUpperCase().startsWith("ODO DERIVED:") && ECMConnectionID.equalsIgnoreCase("GENX OBDII") )
		{
			double myODODERIVED = 0.0d;
			String sODODERIVED = line.substring(line.indexOf(":") + 1);
			try
			{
				myODODERIVED = Double.parseDouble(sODODERIVED) * CONVERT_KM_TO_MILES;
			} 
			catch (NumberFormatException e)
			{
				// Use previous odometer if extraction fails
				e.printStackTrace();
				myODODERIVED = vehicleStatus.getPreviousOdometer();
			}
			
			WriteLogCat("myODODERIVED: " + myODODERIVED);
			odoODBII = myODODERIVED;
			milesSinceResetResult = String.valueOf(myODODERIVED);
			// On the first reading while the first-read flag is set, the stored base value and
			// these miles rebase ATSControl, the city text notes the entered value, and the flag
			// is cleared so the rebase happens once.
			if ( newGetFirstReadOnOdometer() )
			{
				UpdateATSControlOdometer(newGetBaseOdometerValue(), Double.parseDouble(milesSinceResetResult), dataBase);
				messageGPSCity = "odoEnter=" + String.valueOf(newGetBaseOdometerValue());
				newSetFirstReadOnOdometer(false);
			}
			ATSControlRecord atsControlRecord = new ATSControlRecord();
			atsControlRecord.ReadRecord(dataBase);
			// The reported OBDII odometer is these miles plus ATSControl's base, read after any
			// rebase above: base 48766 with 1234.7 miles gives 50000.7.
			odoODBII += atsControlRecord.getBaseOdometerReading();
		}
		else if ( line.toUpperCase().startsWith("ENGINE:") )
		{
			double myEngineRPM = 0.0d;
			String sEngineRPM = line.substring(line.indexOf(":") + 1);
			if (sEngineRPM.equalsIgnoreCase("ON"))
			{
				// ON maps to 1000 and OFF to 0; any other text keeps the previous RPM. Engine
				// power status is then set from that number.
				myEngineRPM = 1000.0d;
			}
			else if (sEngineRPM.equalsIgnoreCase("OFF"))
			{
				myEngineRPM = 0.0d;
			}
			else
			{
				// Set prevBTEngineRPM if extraction fails
				myEngineRPM = vehicleStatus.getPreviousEngineRPM();
			}
			
			WriteLogCat("myEngineRPM: " + myEngineRPM);
			gpsMessageData.setMessageEngineRPM(myEngineRPM);
			vehicleStatus.setEnginePowerStatus_New(myEngineRPM);
		}
		else if ( line.toUpperCase().startsWith("ENGHOURS:") )
		{
			double myTotalEngineHours = 0.0d;
			try
			{
				String sTotalEngineHours = line.substring(line.indexOf(":") + 1);
				// "512.500/0.000" gives 512.5, the part before the slash. A value with no slash,
				// or an unparsable one, keeps the previous engine hours.
				if ( sTotalEngineHours.indexOf("/") >= 0 ) 
				{
					// Parse data for "/" J1939 EngineHours...
					myTotalEngineHours = Double.parseDouble(sTotalEngineHours.substring(0,sTotalEngineHours.indexOf("/")));
				}
				else
				{
					// Set prevBTengineHours if extraction fails...
					myTotalEngineHours = vehicleStatus.getPreviousEngineHours();
				}
			} 
			catch (NumberFormatException e)
			{
				// Set prevBTengineHours if extraction fails
				e.printStackTrace();
				myTotalEngineHours = vehicleStatus.getPreviousEngineHours();
			}
			
			WriteLogCat("myTotalEngineHours: " + myTotalEngineHours);
			engineHoursJ1939 = myTotalEngineHours;
		}
		else if ( line.toUpperCase().startsWith("DENGHOURS:") )
		{
			// "DENGHOURS:" does not start with "ENGHOURS:", so these lines reach this branch,
			// which fills engineHoursOBDII the same way.
			double myTotalEngineHours = 0.0d;
			try
			{
				String sTotalEngineHours = line.substring(line.indexOf(":") + 1);
				if ( sTotalEngineHours.indexOf("/") >= 0 ) 
				{
					// Parse data for "/" OBDII EngineHours...
					myTotalEngineHours = Double.parseDouble(sTotalEngineHours.substring(0,sTotalEngineHours.indexOf("/")));
				}
				else
				{
					// Set prevBTengineHours if extraction fails...
					myTotalEngineHours = vehicleStatus.getPreviousEngineHours();
				}
			} 
			catch (NumberFormatException e)
			{
				// Set prevBTengineHours if extraction fails
				e.printStackTrace();
				myTotalEngineHours = vehicleStatus.getPreviousEngineHours();
			}
			
			WriteLogCat("myTotalEngineHours(Derived): " + myTotalEngineHours);
			engineHoursOBDII = myTotalEngineHours;
		}
		else if ( line.toUpperCase().startsWith(GENX_BUSTYPE_OBDII.toUpperCase()) || 
				  line.toUpperCase().startsWith(GENX_BUSTYPE_JBUS.toUpperCase())  ||  
			      line.toUpperCase().startsWith(GENX_BUSTYPE_NA.toUpperCase()) )
		{
			WriteLogCat("Bus..." + line);
			//=================================================================
			// Validate requested bluetooth device type...
			//=================================================================
			boolean selectedBusTypeValid = false;
			// NA is accepted for any connection, and any bus for "GENX Bluetooth". Otherwise OBDII
			// must match an OBDII connection and JBus a J1939 or J1708 one.
			if ( (ECMConnectionID.equalsIgnoreCase("GENX OBDII") && line.toUpperCase().startsWith(GENX_BUSTYPE_OBDII.toUpperCase())) ||
				 ((ECMConnectionID.equalsIgnoreCase("GENX J1939") || ECMConnectionID.equalsIgnoreCase("GENX J1708")) && line.toUpperCase().startsWith(GENX_BUSTYPE_JBUS.toUpperCase())) ||
				 ECMConnectionID.equalsIgnoreCase("GENX Bluetooth") ||
				 line.toUpperCase().startsWith(GENX_BUSTYPE_NA.toUpperCase()))
			{
				// Any accepted combination lets the frame be written; otherwise the handler is
				// told and the exception stops the thread.
				selectedBusTypeValid = true;
			}
			//=================================================================
			// Display error dialog if ECMConnectionID does not match bluetooth
			// device...
			//=================================================================
			if ( !selectedBusTypeValid )
			{
				String textObject = GENX_BUSTYPE_MISMATCH_ERROR;
				// Message 6 reports the bus type mismatch to the main handler
				Message msg = mainHandler.obtainMessage(6, textObject);
				msg.sendToTarget();
				// Throwing here skips the record write and the GUI checks for this frame.
				throw new GENXMismatchException(GENX_BUSTYPE_MISMATCH_ERROR );
			}
			
			//=================================================================
			// Populate gpsMessageData, vehicleStatus,ATSControlRecord and send
			// to database and trigger database update event...
			//=================================================================
			if ( localVIN == null )
			{
				Log.i(LOG_TAG,"NULL VIN!!");
				gpsMessageData.setMessageVIN("");
			}
			else
			{
				gpsMessageData.setMessageVIN(localVIN);
			}
			// OBDII frames use the rebased derived odometer and the DENGHOURS value, and turn on
			// set-odometer processing.
			if ( line.toUpperCase().startsWith(GENX_BUSTYPE_OBDII.toUpperCase()) )
			{
				gpsMessageData.setMessageOdometer(odoODBII);
				gpsMessageData.setMessageECMVehicleMiles(Double.toString(engineHoursOBDII));
				gpsMessageData.setMessageEngineHours(engineHoursOBDII);
				setOdometerButtonUsed = true;
				messageGPSCity = GENX_BUSTYPE_OBDII + "," + messageGPSCity;
			}
			else if ( line.toUpperCase().startsWith(GENX_BUSTYPE_JBUS.toUpperCase()) )
			{
				/*****************************************************************
				 * START DERIVED ODOMETER 
				 ******************************************************************/
				boolean useDerivedValue = false;
				// The derived odometer runs only when enabled and a nonzero base value is stored.
				// It gets the current speed, and its cumulative miles since reset go into the
				// record whichever odometer is chosen.
				if ( isDerivedOdometerEnabled && newGetBaseOdometerValue() != 0 )
				{
					useDerivedValue = derivedOdometer.calculateOdometerMI(gpsMessageData.getMessageVehicleSpeed(),false); //control variable passed to force session end (true or false)
					//set derived odometer values into gpsMessageData before writing to Gpsmessage table
					if (useDerivedValue)
					{
						gpsMessageData.setMessageOdometer(derivedOdometer.odometerResult);
						messageGPSCity = String.valueOf(derivedOdometer.messageGPSCityResult);
					}
					else
					{
						gpsMessageData.setMessageOdometer(vehicleStatus.getPreviousOdometer()); //use the previous odometer value for PS calculations
					}
					setOdometerButtonUsed = true;
					gpsMessageData.setMessageMilesSinceReset(derivedOdometer.cumulativeMilesSinceReset);
					gpsMessageData.setMessageEngineHours(engineHoursJ1939);
				}
				else
				{
					// With no base value, the record takes the raw ODO miles and set-odometer
					// processing is skipped.
					gpsMessageData.setMessageOdometer(odoJ1939);
					gpsMessageData.setMessageEngineHours(engineHoursJ1939);
					setOdometerButtonUsed = false;
				}
				messageGPSCity = GENX_BUSTYPE_JBUS + "," + messageGPSCity;
				/*****************************************************************
				 * END DERIVED ODOMETER
				 ******************************************************************/	
			}
			else if ( line.toUpperCase().startsWith(GENX_BUSTYPE_NA.toUpperCase()) )
			{
				
				/*****************************************************************
				* START DERIVED ODOMETER            
				******************************************************************/
				boolean useDerivedValue = false;
				// Same odometer choice as the BusIsJbus branch, using the J1939 engine hours.
				if ( isDerivedOdometerEnabled && newGetBaseOdometerValue() != 0 )
				{
					useDerivedValue = derivedOdometer.calculateOdometerMI(gpsMessageData.getMessageVehicleSpeed(),false); //control variable passed to force session end (true or false)
					//set derived odometer values into gpsMessageData before writing to Gpsmessage table
					if (useDerivedValue)
					{
						gpsMessageData.setMessageOdometer(derivedOdometer.odometerResult);
						messageGPSCity = String.valueOf(derivedOdometer.messageGPSCityResult);
					}
					else
					{
						gpsMessageData.setMessageOdometer(vehicleStatus.getPreviousOdometer()); //use the previous odometer value for PS calculations
					}
					setOdometerButtonUsed = true;
					gpsMessageData.setMessageMilesSinceReset(derivedOdometer.cumulativeMilesSinceReset);
					gpsMessageData.setMessageEngineHours(engineHoursJ1939);
				}
				else
				{
					gpsMessageData.setMessageOdometer(odoJ1939);
					gpsMessageData.setMessageEngineHours(engineHoursJ1939);
					setOdometerButtonUsed = false;
				}
				messageGPSCity = GENX_BUSTYPE_NA + "," + messageGPSCity;
				// BusIsNA frames always skip set-odometer processing, even after the derived
				// branch turned it on.
				setOdometerButtonUsed = false;
				/*****************************************************************
				 * END DERIVED ODOMETER
				 ******************************************************************/
			}
			// Coordinates come from the most recent GPS line, which may belong to an earlier
			// frame.
			gpsMessageData.setMessageLatitude(geoLocLat);
			gpsMessageData.setMessageLongitude(geoLocLong);
			// With no VIN from the device, the record takes ATSControl's VIN. If that is blank
			// after trimming, it takes the ECM vehicle ID number.
			if (gpsMessageData.getMessageVIN().length() == 0 || gpsMessageData.getMessageVIN().equalsIgnoreCase(""))
			{
				Log.i(LOG_TAG,"Special VIN, VIN=" + gpsMessageData.getMessageVIN());
				ATSControlRecord atsControlRecord = new ATSControlRecord(dataBase);
				atsControlRecord.ReadRecord(dataBase);
				String myVIN = atsControlRecord.getVIN().trim();
				Log.i(LOG_TAG,"Special VIN, ATSVIN=" + myVIN);
				if ( myVIN.length() == 0 ) 
				{
					myVIN = atsControlRecord.getECMVehicleIDNumber();
					Log.i(LOG_TAG,"Special VIN, ECMVehicleIDNumber=" + myVIN);
				}
				gpsMessageData.setMessageVIN(myVIN);
			}
			
			gpsMessageData.setMessageEnginePowerStatus(vehicleStatus.getEnginePowerStatus());
			gpsMessageData.setMessageVehicleMotionStatus(vehicleStatus.getVehicleMotionStatus());
					
			// Saved as previous values so that parse failures in the next frame fall back to this
			// frame's numbers.
			vehicleStatus.setPreviousVehicleSpeed(gpsMessageData.getMessageVehicleSpeed());
			vehicleStatus.setPreviousEngineHours(gpsMessageData.getMessageEngineHours());
			vehicleStatus.setPreviousOdometer(gpsMessageData.getMessageOdometer());
			vehicleStatus.setPreviousEngineRPM(gpsMessageData.getMessageEngineRPM());
			vehicleStatus.setPreviousVIN(gpsMessageData.getMessageVIN());
			
			vehicleStatus.setPreviousVehicleSpeed(gpsMessageData.getMessageVehicleSpeed());
			vehicleStatus.setPreviousEngineHours(gpsMessageData.getMessageEngineHours());
			vehicleStatus.setPreviousOdometer(gpsMessageData.getMessageOdometer());
			vehicleStatus.setPreviousEngineRPM(gpsMessageData.getMessageEngineRPM());
			vehicleStatus.setPreviousVIN(gpsMessageData.getMessageVIN());

			
			// Rounding is applied to the record before it is timestamped and written.
			vehicleStatus.PerformAllStandardRounding(gpsMessageData);

			// Both timestamps are the phone's current UTC time; the unit ID is the serial number
			// from the first phase.
			gpsMessageData.setMessageDateTimeCreatedIsoUTC(SQLiteDBS.GetCurrentUTCdatetimeAsString());
			gpsMessageData.setMessageGPSUnitTImeUTC(SQLiteDBS.GetCurrentUTCdatetimeAsString());
			gpsMessageData.setMessageGPSUnitID(localSerialNumber);
			// For example, "PS:BusIsOBD,odoEnter=50000" on the first OBDII frame after a base
			// value of 50000 was entered.
			gpsMessageData.setMessageGPSCity("PS:" + messageGPSCity);
			adapterGPSMessageDatabaseHandler.UpdateDataFromMessage(gpsMessageData);
			Log.i(LOG_TAG,"DataBase written...");
			// Emptied so the next frame's city text starts fresh.
			messageGPSCity = "";
			
			//=================================================================
			// Update GUI items for OutOfVehicle, VINMismatch and Error checking
			// outstanding as well as any set-odometer postings...
			//=================================================================
			ATSControlRecord atsControlRecord = new ATSControlRecord(dataBase);
			atsControlRecord.ReadRecord();

			// The out-of-vehicle check runs for every written frame.
			AdapterUtilities.ProcessAnyOutOfVehicle(gpsMessageData, atsControlRecord, mainHandler);
			
			if ( setOdometerButtonUsed ) AdapterUtilities.ProcessAnySetOdometer(gpsMessageData, atsControlRecord, mainHandler, vehicleStatus);

			// Reset errorFlag
			errorFlag = false;
			// The VIN mismatch check runs only when the missing-driver check returns false, so a
			// missing driver skips the VIN comparison for that frame.
			if (!errorFlag) errorFlag = AdapterUtilities.ProcessAnyMissingDriverError(gpsMessageData, atsControlRecord, mainHandler, callingAdapter.ecmlinkMainActivity.getString(R.string.GLOBAL_MissingDriver_Error));
			if (!errorFlag) 
			{
				//=================================================================
				// Read ATSVIN...check for VIN Mismatch...process accordingly... 
				//=================================================================
				atsVIN = atsControlRecord.getVIN();
				// Compares ATSControl's VIN with the VIN first taken from the device.
				errorFlag = AdapterUtilities.ProcessAnyVINMismatch(gpsMessageData, atsControlRecord, mainHandler, atsVIN, localVIN);
			}
		}
		return returnStackFrame;	
	}

	private int newGetBaseOdometerValue()
	{
		// useNewOdometerControlVariables is set true in the constructor, so this reads the
		// preference value.
		return (useNewOdometerControlVariables ? prefs.getBaseOdometerValue() : callingAdapter.ecmlinkMainActivity.baseOdometerValue);
	}

	/**
	 * Writes to whichever store newGetBaseOdometerValue reads, chosen by the same flag.
	 */
	@SuppressWarnings("unused")
	private void newSetBaseOdometerValue(int value)
	{
		if ( useNewOdometerControlVariables ) prefs.setBaseOdometerValue(value);
		else callingAdapter.ecmlinkMainActivity.baseOdometerValue = value;
	}

	/**
	 * Chooses the same store as newGetBaseOdometerValue; while it returns true, the next ODO
	 * DERIVED line rebases ATSControl.
	 */
	private boolean newGetFirstReadOnOdometer()
	{
		return (useNewOdometerControlVariables ? prefs.getFirstReadOnOdometer() : callingAdapter.ecmlinkMainActivity.firstReadOnOdometer);
	}

	private void newSetFirstReadOnOdometer(boolean value)
	{
		//The Preference value is set in all cases to aid in setting odometer
		prefs.setFirstReadOnOdometer(value);
		// Keeps the activity field equal to the preference, so either store reads the same value
		// after this call.
		callingAdapter.ecmlinkMainActivity.firstReadOnOdometer = value;
	}

	//================================================================================
	// Protected Class Method...WriteLogCat
	//================================================================================
	protected void WriteLogCat(String pText)
	{
		// Debug-level log under the class tag, used for connection progress and parsed values.
		Log.d(LOG_TAG, pText);
	}
}
