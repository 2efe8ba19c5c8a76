package com.ats.etrackcertified;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

/*
 * This class Serves as a high level interface for users of the Morey cable.
 */
public class SerialCableAdapterMorey extends BaseSerialCableDeviceMP2Adapter {

	private String LOG_TAG = "SCAMorey";
	protected ECMLinkMainActivity ecmlinkMainActivity;
	protected Context callingContext;
	protected Context baseContext;
	protected BaseSerialCableReadThreadMorey inputThread;
	protected Handler mainHandler;

	/*
	 * constructor
	 */
	public SerialCableAdapterMorey(ECMLinkMainActivity pECMLinkMainActivity,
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
		try {
			this.LocationServiceInitialize(ecmlinkMainActivity);
			// mainHandler is never assigned in this class, so the read thread receives whatever
			// value the field holds at this point.
			inputThread = new BaseSerialCableReadThreadMorey(
					this,
					pSerialUsbFT31xUARTInterface,
					mainHandler);
			inputThread.start();
		} catch (Exception e) {
			// Any failure is only printed; the caller gets no signal, and inputThread may stay
			// unassigned if construction failed.
			e.printStackTrace();
		}
	}

	/*
	 * This method will override to shutdown the reading and other activities in
	 * the specific adapter.
	 */
	public void Stop() {
		// Location services are disconnected first, whether or not a read thread was ever started.
		this.LocationServiceDisconnect();

		if (inputThread != null) {
			inputThread.interrupt();
		}
	}
}
