/*
 * Serial adapter whose Start connects location services and launches a read thread set up with
 * "<", ">" and "|" as its start, end and record separators. Stop disconnects location services and
 * asks that thread to end.
 */
package com.ats.etrackcertified;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

public class SerialAtsFTDIAdapter extends BaseSerialCableDeviceMP2Adapter 
{			
	private String LOG_TAG = "SerialFTDIAdapterATS";
	
	protected BaseSerialAtsFTDIReadThreadMPx inputThread;
	
	protected Context baseContext;
	protected Context callingContext;
	protected Handler mainHandler;
	protected ECMLinkMainActivity ecmlinkMainActivity;
	protected int handlerBaseOffset = 0;
	
	
	public SerialAtsFTDIAdapter (
			ECMLinkMainActivity pECMLinkMainActivity
		,	SQLiteDatabase pDataBase
		,	Handler mainHandler
		,	int pHandlerBaseOffset
		)
	{
		ecmlinkMainActivity = pECMLinkMainActivity;
		this.mainHandler = mainHandler;
        this.handlerBaseOffset = pHandlerBaseOffset;

		callingContext = pECMLinkMainActivity;
		// dataBase is assigned before the receiver is built, so the receiver gets the database
		// handle.
		dataBase = pDataBase;
		
        gpsMessageReceiverMP2 = new GPSMessageReceiverValdelinSerial(this.callingContext, this.mainHandler, dataBase);
		baseContext = pECMLinkMainActivity.getBaseContext();
	}

	public void Start() 
	{	
		try
		{
			
			this.LocationServiceInitialize(this.ecmlinkMainActivity);
						
	        // Any exception during start-up is only printed, which can leave inputThread unset;
	        // the null check in Stop covers that case.
	        inputThread = new BaseSerialAtsFTDIReadThreadMPx(this, this.mainHandler, this.handlerBaseOffset);
	  	    inputThread.setSTX("<");
	  	    inputThread.setETX(">");
	  	    inputThread.setRS("|");

	        inputThread.start();	
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void Stop() 
	{	
		this.LocationServiceDisconnect();
        
		if (inputThread != null) 
        {
			// Sets the stop request and interrupts the thread, so a thread blocked in sleep or
			// wait wakes up and can see the request.
			inputThread.setStopRequested(true);
			inputThread.interrupt();
		}		
	}
	

}
