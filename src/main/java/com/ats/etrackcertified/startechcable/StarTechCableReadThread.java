/*
 * Base thread for reading from the cable: it keeps links to the calling adapter, activity,
 * database and handler, plus serial settings that start from StarTechCableFT31xUARTConstants and
 * can be replaced through the second constructor or setters. The activity and database are read
 * from the adapter once at construction, so later changes on the adapter are not seen. The handler
 * comes straight from the static ECMLinkMainActivity.mainHandler. run() is empty here;
 * StarTechCableReadThreadMPx overrides it with the actual read sequence.
 */
package com.ats.etrackcertified.startechcable;

import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.util.Log;

import com.ats.etrackcertified.BaseAdapterExecutionThread;
import com.ats.etrackcertified.ECMLinkMainActivity;

public class StarTechCableReadThread extends BaseAdapterExecutionThread {

    private static final String LOG_TAG = "STCReadThread";

    protected ECMLinkMainActivity ecmlinkMainActivity;
    protected StarTechCableAdapter callingAdapter;
    protected SQLiteDatabase dataBase;
    
    protected Handler mainHandler;
    
    /**
     * Nothing in this class assigns it, so it stays null unless a subclass writes to this field.
     */
    protected StarTechCableFT31xUARTBaseDeviceInterface uartDevice = null;

    protected int baudRate = StarTechCableFT31xUARTConstants.STARTECH_CABLE_FT31X_UART_DEFAULT_BAUD_RATE;
    protected byte stopBit = (byte)StarTechCableFT31xUARTConstants.STARTECH_CABLE_FT31X_UART_DEFAULT_STOP_BITS;
    protected byte dataBit = (byte)StarTechCableFT31xUARTConstants.STARTECH_CABLE_FT31X_UART_DEFAULT_DATA_BITS;
    protected byte parity = (byte)StarTechCableFT31xUARTConstants.STARTECH_CABLE_FT31X_UART_DEFAULT_PARITY;
    protected byte flowControl = (byte)StarTechCableFT31xUARTConstants.STARTECH_CABLE_FT31X_UART_DEFAULT_FLOW_CONTROL;

    /**
     * pAdapter must not be null; its getters are called here.
     */
    public StarTechCableReadThread(StarTechCableAdapter pAdapter) {
        callingAdapter = pAdapter;
        ecmlinkMainActivity = pAdapter.getECMLinkMainActivity();
        
        mainHandler = ECMLinkMainActivity.mainHandler;
        
        dataBase = pAdapter.getDataBase();
    }

    public StarTechCableReadThread(StarTechCableAdapter pAdapter,
            int pBaudRate, byte pDataBit, byte pStopBit,
            byte pParity, byte pFlowControl) {
        callingAdapter = pAdapter;
        ecmlinkMainActivity = pAdapter.getECMLinkMainActivity();
        mainHandler = ECMLinkMainActivity.mainHandler;
        dataBase = pAdapter.getDataBase();

        baudRate = pBaudRate;
        dataBit = pDataBit;
        stopBit = pStopBit;
        parity = pParity;
        flowControl = pFlowControl;
    }

    /**
     * Empty, so a thread of this exact class ends as soon as it starts.
     */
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
    
    /**
     * Debug logging under this class's tag; StarTechCableReadThreadMPx overrides it with its own
     * tag.
     */
    protected void WriteLogCat(String pText)
    {
        Log.d(LOG_TAG,pText);
    }

    public StarTechCableFT31xUARTBaseDeviceInterface getUartDevice() {
        return uartDevice;
    }
}
