/*
 * Serial cable adapter whose Start marks the application surrogate as processing adapter data,
 * connects location services and launches a read thread over the given FT31x UART interface. Stop
 * clears that mark and disconnects location services.
 */
package com.ats.etrackcertified;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.util.Log;

public class SerialCableAdapterValdelin extends BaseSerialCableDeviceMP2Adapter 
{			
	private String LOG_TAG = "BTACalamp4225";
	
	protected BaseSerialCableReadThreadMP2 inputThread;
	
	protected Context baseContext;
	protected Context callingContext;
	protected Handler mainHandler;
	protected ECMLinkMainActivity ecmlinkMainActivity;

	/**
	 * Field initializers run before the constructor body, so the surrogate is ready for Start and
	 * Stop on every instance.
	 */
	ETrackECMLinkApplicationSurrogate ecmLinkApplicationSurrogate = AdapterUtilities.getETrackECMLinkApplication();
	final String ADAPTER_PROCESSING_TAG = "Adapter Processing:";
	
	public SerialCableAdapterValdelin (
			ECMLinkMainActivity pECMLinkMainActivity
		,	SQLiteDatabase pDataBase
		,	Handler mainHandler
		)
	{
		ecmlinkMainActivity = pECMLinkMainActivity;
		this.mainHandler = mainHandler;

		callingContext = pECMLinkMainActivity;
		dataBase = pDataBase;
		
		// The receiver is built after dataBase is assigned, so it receives the database handle.
		gpsMessageReceiverMP2 = new GPSMessageReceiverValdelinSerialA(this.callingContext, this.mainHandler, dataBase);
		baseContext = pECMLinkMainActivity.getBaseContext();
	}


	public void Start(SerialUsbFT31xUARTInterface pSerialUsbFT31xUARTInterface)
	{
		try
		{
			// The processing flag is set before the read thread exists, so it is true while
			// start-up runs; it is cleared again if start-up fails in the code below.
			ecmLinkApplicationSurrogate.setAdapterProcessingData(true);

			Log.i(LOG_TAG, ADAPTER_PROCESSING_TAG + "isAdapterProcessingData = " + ecmLinkApplicationSurrogate.isAdapterProcessingData()); 

			this.LocationServiceInitialize(this.ecmlinkMainActivity);
		
	        // The UART interface goes straight to the read thread; this class keeps no other
	        // reference to it.
	        inputThread = new BaseSerialCableReadThreadMP2(this, this.mainHandler, pSerialUsbFT31xUARTInterface);
	     	
	        inputThread.start();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			ecmLinkApplicationSurrogate.setAdapterProcessingData(false);
		}
	}
	
	public void Stop() 
	{
		
		// Cleared first, so the flag is false even if the later disconnect throws.
		ecmLinkApplicationSurrogate.setAdapterProcessingData(false);

		Log.i(LOG_TAG, ADAPTER_PROCESSING_TAG + "isAdapterProcessingData = " + ecmLinkApplicationSurrogate.isAdapterProcessingData()); 
		
		this.LocationServiceDisconnect();
        
		if (inputThread != null) 
        {
		}		
	}
	

}
