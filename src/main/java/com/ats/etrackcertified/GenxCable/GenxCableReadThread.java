/*
 * Holds the serial line settings and the adapter, activity, handler and database that a cable
 * reading thread works with, while its own run method does nothing. Both constructors take the
 * activity and database from the adapter and the handler from a static field on the main activity.
 * The second constructor also replaces the defaults of 9600 baud, 8 data bits, 1 stop bit, parity
 * 0 and flow control 0. The getters and setters only read and write these fields.
 */
package com.ats.etrackcertified.GenxCable;

import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.util.Log;

import com.ats.etrackcertified.BaseAdapterExecutionThread;
import com.ats.etrackcertified.ECMLinkMainActivity;

public class GenxCableReadThread extends BaseAdapterExecutionThread {
    private static final String LOG_TAG = "GenxCReadThread";

	protected Handler mainHandler;
	protected ECMLinkMainActivity ecmlinkMainActivity;
	protected SQLiteDatabase dataBase;
	protected GenxCableAdapter callingAdapter;
	/**
	 * Nothing here assigns this field, so getUartDevice returns null unless a subclass sets it.
	 */
	protected GenxCableFT31xUARTBaseDeviceInterface uartDevice = null;

	protected int baudRate = 9600;
    protected byte stopBit = 1;
    protected byte dataBit = 8;
    protected byte parity = 0;
    protected byte flowControl = 0;

	public GenxCableReadThread(GenxCableAdapter pAdapter) {
		callingAdapter = pAdapter;
		ecmlinkMainActivity = callingAdapter.getECMLinkMainActivity();
		// The static handler is copied once, when the thread is built, so a handler assigned later
		// is not seen by this instance.
		mainHandler = ECMLinkMainActivity.mainHandler;
		dataBase = callingAdapter.getDataBase();
	}
	
	/**
	 * The arguments are stored without range checks, so any int or byte value is accepted.
	 */
	public GenxCableReadThread(GenxCableAdapter pAdapter, int pBaudRate, byte pDataBit, byte pStopBit, byte pParity, byte pFlowControl) {
		callingAdapter = pAdapter;
		ecmlinkMainActivity = callingAdapter.getECMLinkMainActivity();
		mainHandler = ECMLinkMainActivity.mainHandler;
		dataBase = callingAdapter.getDataBase();

		baudRate = pBaudRate;
        dataBit  = pDataBit;
        stopBit  = pStopBit;
        parity = pParity;
        flowControl  = pFlowControl;
	}

	@Override
	public void run() {
	}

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
	
	protected void WriteLogCat(String pText) {
		Log.d(LOG_TAG, pText);
	}

	public GenxCableFT31xUARTBaseDeviceInterface getUartDevice() {
		return uartDevice;
	}

}
