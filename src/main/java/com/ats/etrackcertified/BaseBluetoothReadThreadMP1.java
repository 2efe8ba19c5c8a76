/*
 * Runs a Bluetooth RFCOMM client that connects to the adapter's device, reads raw bytes from the
 * socket and feeds them one at a time to the adapter's GPS message receiver, which processes each
 * message once it is complete. run() uses the application surrogate's adapter-thread slot as a
 * guard: it registers itself only if the slot is empty, and it keeps the processing flag true
 * while ProcessAsClient runs. The constructor copies the device, UUID and database from the
 * adapter, so the adapter must hold them before construction. Failed socket creation or connection
 * is retried after a one-second pause, and a run of consecutive failures is timed from its first
 * failure.
 */
package com.ats.etrackcertified;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.ParcelUuid;
import android.util.Log;

import com.ats.etrackcertified.directconnect.SQLiteDBS;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class BaseBluetoothReadThreadMP1 extends Thread 
{
	private static final String LOG_TAG = "BTReadThreadMP1";
	private static final String THREAD_NAME = "BTReadThreadMP1";
	private static final String ADAPTER_PROCESSING_TAG = "Adapter Processing: ";
	
	/**
	 * Applied in run(), not in the constructor, so that it affects the reading thread itself.
	 */
	private static final int THREAD_PRIORITY = Thread.MIN_PRIORITY;
	
	/**
	 * Source of the device, UUID, database, GPS message receiver and main activity used by the
	 * connect loop.
	 */
	private BaseBlueToothDeviceMP1Adapter callingAdapter;
	private BluetoothDevice bluetoothDevice;
	private ParcelUuid parcelUuid;
	private SQLiteDatabase dataBase;
	private Handler mainHandler;
	private String threadInfo = "";
	private InputStream socketInStream;
	private BluetoothSocket rfCommSocket = null;
	/**
	 * Evaluated when the object is built, so each thread object fetches the application surrogate
	 * once.
	 */
	private ETrackECMLinkApplicationSurrogate ecmLinkApplicationSurrogate = AdapterUtilities.getETrackECMLinkApplication();
	
	public BaseBluetoothReadThreadMP1 (BaseBlueToothDeviceMP1Adapter pAdapter, Handler pHandler)
	{
		Log.i(LOG_TAG, ADAPTER_PROCESSING_TAG + "Constructor entered");
		
		mainHandler = pHandler;
		callingAdapter = pAdapter;
        bluetoothDevice = callingAdapter.bluetoothDevice;
        parcelUuid = pAdapter.parcelUuid;
        dataBase = callingAdapter.dataBase;	
        
        Log.i(LOG_TAG, ADAPTER_PROCESSING_TAG + "Constructor exiting");
	}
	
	public void run()
    {
		// Inside run() currentThread() is this thread, so the name and priority land on the reader
		// and not on whichever thread constructed it.
		Thread.currentThread().setName(THREAD_NAME);
		Thread.currentThread().setPriority(THREAD_PRIORITY);
		
		threadInfo = "(" + Thread.currentThread().getName() + ", " + Thread.currentThread().getId() + ")";
		Log.i(LOG_TAG, ADAPTER_PROCESSING_TAG + "run() entry " + threadInfo);
		
		if (ecmLinkApplicationSurrogate.getAdapterThread() != null)		//If not null, there is already an adapter thread
		{
			Log.i(LOG_TAG, ADAPTER_PROCESSING_TAG + "AdapterProcessingData = Thread point is not null, returning!");
		}
		else
		{
			Log.i(LOG_TAG, ADAPTER_PROCESSING_TAG + "AdapterProcessingData = Setting Thread pointer");
			// The thread is registered before the processing flag is set, so the slot is already
			// taken by the time the flag reads true.
			ecmLinkApplicationSurrogate.setAdapterThread(this);
			ecmLinkApplicationSurrogate.setAdapterProcessingData(true);
			Log.i(LOG_TAG, ADAPTER_PROCESSING_TAG + "AdapterProcessingData = " + ecmLinkApplicationSurrogate.isAdapterProcessingData());
		
			ProcessAsClient();
		
			// Cleared only after ProcessAsClient returns.
			ecmLinkApplicationSurrogate.setAdapterProcessingData(false);
			Log.i(LOG_TAG, ADAPTER_PROCESSING_TAG + "AdapterProcessingData = " + ecmLinkApplicationSurrogate.isAdapterProcessingData());
		}
    }	
	
	private void ProcessAsClient()
	{
		boolean connectLoop = true;
		
		// True once a failure streak has started; connectionTimeoutDateTime then holds the UTC
		// time of the streak's first failure.
		boolean connectionTimeoutValid = false;
		String connectionTimeoutDateTime = "";
		
		//Client mode
		BluetoothSocket tmp;

		WriteLogCat("Connecting...");

		// Declared outside both loops, so it keeps its last value from one read to the next.
		String bytesAsString = "";

		// Fetched once and reused across every read and reconnect, so any partial message it holds
		// carries over between reads.
		BaseGPSMessageReceiverMP1 myGPSMR = callingAdapter.getGpsMessageReceiverMP1();
		
		while (connectLoop)
		{
			try 
			{
				// A socket left from the previous pass is closed before a new one is made; close
				// errors are only logged.
				if (rfCommSocket != null)
				{
					try
					{
						WriteLogCat("Attempting to close socket...");
						rfCommSocket.close();
					}
					catch(Exception ex)
					{
						ex.getMessage();
						WriteLogCat("closeExceptionException: " + ex.getMessage());
					}
		
					rfCommSocket = null;
				}

				WriteLogCat("Creating RfcommSocket...");
				// Only creates the socket for the service UUID; the link is opened later by
				// connect().
				tmp = bluetoothDevice.createRfcommSocketToServiceRecord(parcelUuid.getUuid());
			}
			catch (Exception e)
			{
				e.printStackTrace();
				WriteLogCat("Exception: " + e.getMessage());
				
				try 
				{ 
					Thread.sleep(1000); 
				} 
				catch (InterruptedException e1) 
				{ 
					e1.printStackTrace();
				}
				
				// Example: the first failure at time T records T and does not notify; a failure
				// one second later passes T to the outage notifier, and later failures keep
				// passing T until a connect succeeds.
				if (!connectionTimeoutValid)
				{
					connectionTimeoutDateTime = SQLiteDBS.GetCurrentUTCdatetimeAsString();
					connectionTimeoutValid = true;
				}
				else
				{
					AdapterUtilities.ConditionalNotifyBlueToothConnectionOutage(true, mainHandler,
							"Bluetooth connection error!", connectionTimeoutDateTime,
							callingAdapter.ecmlinkMainActivity);
				}
				
				// Restarts the connect loop, which begins by closing any existing socket.
				continue;
			}
			
			rfCommSocket = tmp;
			
	        try 
	        {
	        	WriteLogCat("Socket connect...");

	        	// Blocks until the link is up or throws, and on a throw the socket is closed and
	        	// the loop retries.
	        	rfCommSocket.connect();
	        }
	        catch (Exception connectException) 
	        {
	        	WriteLogCat("ConnectException: " + connectException.getMessage());
	            // Close the socket
	            try 
	            {
	            	WriteLogCat("Attempting to close socket...");
					rfCommSocket.close();
				} 
	            catch (Exception closeExceptionException)
                {
				    closeExceptionException.getMessage();
				    WriteLogCat("closeExceptionException: " + closeExceptionException.getMessage());
                }
	            
            	try 
            	{
					Thread.sleep(1000);
				} 
            	catch (InterruptedException e) 
            	{
					e.printStackTrace();
				}
            	
				if (!connectionTimeoutValid)
				{
					connectionTimeoutDateTime = SQLiteDBS.GetCurrentUTCdatetimeAsString();
					connectionTimeoutValid = true;
				}
				else
				{
					AdapterUtilities.ConditionalNotifyBlueToothConnectionOutage(true, mainHandler,
							"Bluetooth connection error!", connectionTimeoutDateTime,
							callingAdapter.ecmlinkMainActivity);
				}
	        	
	            continue;
	        }
	        
	        // A successful connect ends the failure streak, so the next failure starts timing
	        // again.
	        connectionTimeoutValid = false;
	        
			// Returns the main activity to normal operation once the link is up.
			ECMLinkMainActivity.launchMainActivityOperationNormal();
	        
            InputStream tmpIn;

            try 
            {
            	WriteLogCat("Assigning Temp Input/Output streams...");

                tmpIn = rfCommSocket.getInputStream();
			}
            catch (Exception e) 
            {
				e.printStackTrace();
				WriteLogCat("Exception: " + e.getMessage());
				// Goes back to the top of the connect loop, which closes this socket and
				// reconnects.
				continue;
			}           
            
            if (tmp == null)
            {
		        try 
		        { 
		        	Thread.sleep(1000); 
		        } 
		        catch (InterruptedException e) 
		        { 
		        	e.printStackTrace();
		        }
            	continue;
            }
            
            WriteLogCat("Assigning Final Input stream...");

            socketInStream = tmpIn;
			
	        // Each read returns at most 1024 bytes, so a longer message is assembled by the
	        // receiver across several reads.
	        int bufferSize = 1024;
	        byte[] buffer = new byte[bufferSize];  // buffer storage for the stream
	        boolean readLoop = true;
	        
            WriteLogCat("Begin read loop...");

	        int bytesRead;

	        while(readLoop)
	        {
	            try
	            {
	            	WriteLogCat("Begin read(buffer)...");
	            	
	                // Blocks until at least one byte arrives, returns -1 at end of stream, and
	                // throws if the socket fails.
	                bytesRead = socketInStream.read(buffer);
	            	
	            	WriteLogCat("End read(buffer) = " + String.valueOf(bytesRead) + " bytesRead, ");
	            	
	            	if (bytesRead >= 0)
	            	{
                        try 
                        {
                        	// UTF-8 is a charset every Java platform must support, so the catch is
                        	// not expected to run.
                        	bytesAsString = new String(buffer, 0, bytesRead, "UTF-8");
                        }
                        catch (UnsupportedEncodingException e)
                        {
                            e.printStackTrace();
                        }

                        // Example: the 5 bytes "ABC\r\n" become the 4 bytes "ABC\n" before they
                        // reach the receiver.
                        bytesAsString = bytesAsString.replace("\r", "");

                        WriteLogCat("bufferString: " + bytesAsString);

						byte[] stringAsBytes = bytesAsString.getBytes();

						// isMessageReceived is checked after every byte, so a chunk that holds two
						// complete messages triggers two calls to ProcessMessageFields.
						for (int i = 0; i < stringAsBytes.length; i++)
						{
							myGPSMR.ProcessInputByte(stringAsBytes[i]);
							if (myGPSMR.isMessageReceived())
							{
                                WriteLogCat("MP1 Message Received");

								ArrayList<byte[]> myMessageFields = myGPSMR.getMessageFields();
								myGPSMR.ProcessMessageFields(myMessageFields,  callingAdapter);
							}
						}
                    }
	            	else
	            	{
                        // A negative count means the stream has ended; after a one-second pause
                        // the break leaves the read loop and the connect loop reconnects.
                        WriteLogCat("Negative read count received, will attempt socket reconnect");

                        try
                        {
                            Thread.sleep(1000);
                        }
                        catch (InterruptedException e)
                        {
                            e.printStackTrace();
                        }
                        break;
                    }
	            } 
	            catch (Exception e) 
	            {
	                e.printStackTrace();
	                WriteLogCat("Exception: " + e.getMessage());
	                // Any read or processing exception also ends the read loop and leads to a
	                // reconnect.
	                break;
	            }
	        }
            WriteLogCat("End read loop...");
		}
		WriteLogCat("End connect loop...");
	}
	
	/**
	 * Brings the existing main activity to the front with intentRequest set to
	 * BluetoothConnectionOutage.
	 */
	private void NotifyBluetoothConnectionOutage()
	{
		WriteLogCat("NotifyBluetoothConnectionOutage");
		
		Intent intent = new Intent(callingAdapter.ecmlinkMainActivity, ECMLinkMainActivity.class);
        intent.putExtra("intentRequest", "BluetoothConnectionOutage");
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        
        ECMLinkMainActivity.launchMainActivity(intent);
	}
	
	/**
	 * Logs at debug level under the class tag; it is protected, so subclasses can call or override
	 * it.
	 */
	protected void WriteLogCat(String pText)
	{
		Log.d(LOG_TAG, pText);
	}
	
}
