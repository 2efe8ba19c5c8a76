/*
 * Extends the serial-cable adapter with fields for a calling adapter, input thread, SQLite
 * database, GPS message database handler and MP2 receiver, with accessors for the receiver only.
 */
package com.ats.etrackcertified;

import android.database.sqlite.SQLiteDatabase;

public class BaseSerialCableDeviceMP2Adapter extends BaseSerialCableDeviceAdapter {

    private static final String LOG_TAG = "BaseSCDeviceMP2Adptr";

    protected BaseSerialCableDeviceMP2Adapter callingAdapter;
    protected Thread inputThread;
    protected SQLiteDatabase dataBase;
    protected AdapterGPSMessageDatabaseHandler gpsMessageDatabaseHandler;
    protected BaseGPSMessageReceiverMP2 gpsMessageReceiverMP2;


    public BaseSerialCableDeviceMP2Adapter() {

    }

    public BaseSerialCableDeviceMP2Adapter(BaseSerialCableDeviceMP2Adapter pAdapter) {
        callingAdapter = pAdapter;
    }

    /**
     * Returns null until setGpsMessageReceiverMP2 is called, so any caller that configures the
     * receiver needs it set first.
     */
    public BaseGPSMessageReceiverMP2 getGpsMessageReceiverMP2() {
        return gpsMessageReceiverMP2;
    }

    /**
     * Stores the given receiver in gpsMessageReceiverMP2.
     */
    public void setGpsMessageReceiverMP2(BaseGPSMessageReceiverMP2 pGPSMessageReceiverMP2) {
        gpsMessageReceiverMP2 = pGPSMessageReceiverMP2;
    }

}
