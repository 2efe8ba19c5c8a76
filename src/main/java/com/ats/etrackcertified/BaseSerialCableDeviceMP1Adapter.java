/*
 * Extends the serial-cable adapter with fields for a calling adapter, input thread, SQLite
 * database, GPS message database handler and MP1 receiver. BaseSerialCableReadThreadMP1 calls
 * methods on the receiver it gets here, so the receiver must be set before that thread starts.
 */
package com.ats.etrackcertified;

import android.database.sqlite.SQLiteDatabase;

public class BaseSerialCableDeviceMP1Adapter extends BaseSerialCableDeviceAdapter {

	private static final String LOG_TAG = "BaseSCDeviceMP1Adptr";

    protected BaseSerialCableDeviceMP1Adapter callingAdapter;
	protected Thread inputThread;
	/**
	 * Read directly by BaseSerialCableReadThreadMP1's constructor.
	 */
	protected SQLiteDatabase dataBase;
	protected AdapterGPSMessageDatabaseHandler gpsMessageDatabaseHandler;
	protected BaseGPSMessageReceiverMP1 gpsMessageReceiverMP1;

	
	public BaseSerialCableDeviceMP1Adapter() {
		
	}
	
	public BaseSerialCableDeviceMP1Adapter(BaseSerialCableDeviceMP1Adapter pAdapter) {
		callingAdapter = pAdapter;
	}

    public BaseGPSMessageReceiverMP1 getGpsMessageReceiverMP1() {
        return gpsMessageReceiverMP1;
    }

    public void setGpsMessageReceiverMP1(BaseGPSMessageReceiverMP1 pGPSMessageReceiverMP1) {
        gpsMessageReceiverMP1 = pGPSMessageReceiverMP1;
    }

}
