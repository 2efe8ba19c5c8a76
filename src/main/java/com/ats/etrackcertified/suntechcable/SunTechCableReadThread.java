/*
 * Holds the serial line settings and app context that a read thread for this cable adapter needs.
 * Both constructors pull the main activity, its handler and the database from the adapter, and the
 * second also sets baud rate, frame format and flow control. The settings are plain fields with
 * getters and setters, and the UART device reference can only be read from outside.
 */
package com.ats.etrackcertified.suntechcable;

import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.util.Log;

import com.ats.etrackcertified.BaseAdapterExecutionThread;
import com.ats.etrackcertified.ECMLinkMainActivity;
import com.ats.etrackcertified.startechcable.StarTechCableFT31xUARTBaseDeviceInterface;

public class SunTechCableReadThread extends BaseAdapterExecutionThread {

    private static final String LOG_TAG = "SUNReadThread";

    protected SunTechCableAdapter callingAdapter;
    /**
     * Starts null and nothing here assigns it, so getUartDevice returns null unless a subclass
     * sets this protected field.
     */
    protected StarTechCableFT31xUARTBaseDeviceInterface uartDevice=null;
    /**
     * These defaults give 9600 baud, 8 data bits, 1 stop bit, and parity and flow control codes of
     * 0; the one-argument constructor keeps them.
     */
    protected int baudRate=9600;
    protected byte stopBit=1;
    protected byte dataBit=8;
    protected byte parity=0;
    protected SQLiteDatabase dataBase;
    protected ECMLinkMainActivity ecmlinkMainActivity;
    protected byte flowControl=0;
    protected Handler mainHandler;

    /**
     * pAdapter and its main activity must be non-null, since both are dereferenced here.
     */
    public SunTechCableReadThread(SunTechCableAdapter pAdapter){

        callingAdapter = pAdapter;
        ecmlinkMainActivity = pAdapter.getECMLinkMainActivity();
        mainHandler = ecmlinkMainActivity.mainHandler;
        dataBase = pAdapter.getDataBase();

    }

    public SunTechCableReadThread(SunTechCableAdapter pAdapter,int pBaudRate, byte pDataBit, byte pStopBit, byte pParity, byte pFlowControl) {

        callingAdapter = pAdapter;
        ecmlinkMainActivity = pAdapter.getECMLinkMainActivity();
        mainHandler = ecmlinkMainActivity.mainHandler;
        dataBase = pAdapter.getDataBase();
        baudRate=pBaudRate;
        dataBit=pDataBit;
        stopBit=pStopBit;
        parity=pParity;
        flowControl=pFlowControl;

    }

    @Override
    public void run(){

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

    /**
     * Writes at debug level under the SUNReadThread tag.
     */
    protected void WriteLogCat(String pText) {

        Log.d(LOG_TAG, pText);

    }

    public StarTechCableFT31xUARTBaseDeviceInterface getUartDevice() {
        return uartDevice;
    }

}
