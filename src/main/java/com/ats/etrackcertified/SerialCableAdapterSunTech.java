/*
 * Connects a SunTech serial cable to the app. Start brings up location services through the base
 * adapter, then launches a SunTech read thread over the given UART interface. Stop tears both down
 * in that order. The thread gets this adapter, which holds the activity, its base context and the
 * database.
 */
package com.ats.etrackcertified;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

public class SerialCableAdapterSunTech extends BaseSerialCableDeviceAdapter {

	private String LOG_TAG = "SCAdapterSunTech";
	protected ECMLinkMainActivity ecmlinkMainActivity;
	protected Context callingContext;
    protected Context baseContext;
    protected BaseSerialCableReadThreadSunTech inputThread;
    protected Handler mainHandler;

	/*
	 * constructor
	 */
	public SerialCableAdapterSunTech(ECMLinkMainActivity pECMLinkMainActivity,
			SQLiteDatabase pDataBase) {
		super();
		ecmlinkMainActivity = pECMLinkMainActivity;
		this.callingContext = pECMLinkMainActivity;
		this.dataBase = pDataBase;
		baseContext = pECMLinkMainActivity.getBaseContext();
	}

	/*
	 * Starts location services and the cable read thread.
	 */
	public void Start(SerialUsbFT31xUARTInterface pSerialUsbFT31xUARTInterface) {
		// An exception from either step is caught and printed, so Start returns normally even when
		// no thread was started.
		try {
			this.LocationServiceInitialize(ecmlinkMainActivity);
			inputThread = new BaseSerialCableReadThreadSunTech(
					this, mainHandler, pSerialUsbFT31xUARTInterface);
			inputThread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * This method will override to shutdown the reading and other activities in
	 * the specific adapter.
	 */
	public void Stop() {
		this.LocationServiceDisconnect();

		if (inputThread != null) {
			inputThread.interrupt();
			// Clearing the reference lets a second Stop skip the interrupt.
			inputThread = null;
		}
	}	
}
