/*
 * Adapter that holds serial settings, framing strings and message type codes, and hands them to a
 * StarTechCableReadThreadMPx when started. Settings come from StarTechCableFT31xUARTConstants, the
 * second constructor or the setters. Start initializes the location service, creates the thread,
 * whose constructor reads the activity, database and handler back through this adapter's getters,
 * then copies the settings into it and starts it. Stop disconnects the location service and
 * interrupts the thread. Settings changed after Start do not reach a running thread.
 */
package com.ats.etrackcertified.startechcable;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.ats.etrackcertified.ECMLinkMainActivity;

public class StarTechCableMPxAdapter extends StarTechCableAdapter {

    private static final String LOG_TAG = "BaseSCDeviceMPxAdptr";

    protected ECMLinkMainActivity ecmlinkMainActivity;
    protected StarTechCableMPxAdapter callingAdapter;
    
    /**
     * Hides StarTechCableAdapter.mainHandler; the constructors fill it from the static
     * ECMLinkMainActivity.mainHandler, and the read thread takes it through getMainHandler.
     */
    protected Handler mainHandler;

    /**
     * Start copies these into the read thread; setters called afterwards only affect the next
     * Start.
     */
    protected int baudRate = StarTechCableFT31xUARTConstants.STARTECH_CABLE_FT31X_UART_DEFAULT_BAUD_RATE;
    protected byte dataBits = (byte)StarTechCableFT31xUARTConstants.STARTECH_CABLE_FT31X_UART_DEFAULT_DATA_BITS;
    protected byte stopBits = (byte)StarTechCableFT31xUARTConstants.STARTECH_CABLE_FT31X_UART_DEFAULT_STOP_BITS;
    protected byte parity = (byte)StarTechCableFT31xUARTConstants.STARTECH_CABLE_FT31X_UART_DEFAULT_PARITY;
    protected byte flowControl = (byte)StarTechCableFT31xUARTConstants.STARTECH_CABLE_FT31X_UART_DEFAULT_FLOW_CONTROL;

    /**
     * Holds the thread from the latest Start; Stop interrupts it and sets it back to null.
     */
    protected StarTechCableReadThreadMPx inputThread;
    protected Context callingContext;
    protected Context baseContext;
    protected SQLiteDatabase dataBase;

    /**
     * Nothing here assigns these, so unless a subclass does, they keep Java's default 0; Start
     * then passes 0 for all three, which in the read thread selects a receiver only.
     */
    protected int messageReceiverType;
    protected int messageFormatterType;
    protected int messageProcessorType;

    /**
     * Framing strings copied into the read thread by Start(). A subclass may pass its own values
     * to the thread instead, as StarTechCableAdapterValdelin does.
     */
    protected String STX = "<";
    protected String ETX = ">";
    protected String RS = "|";

    /**
     * The doubled backslash makes the string \|, which as a regular expression matches a literal
     * pipe, the RS value above; an unescaped | is regex alternation.
     */
    protected String splitRS = "\\|";

    public StarTechCableMPxAdapter(ECMLinkMainActivity pECMLinkMainActivity,
            SQLiteDatabase pDataBase) {
        super(pECMLinkMainActivity, pDataBase);
        // These fields hide the superclass ones, so they must be set here too
        ecmlinkMainActivity = pECMLinkMainActivity;
        dataBase = pDataBase;
        this.callingContext = pECMLinkMainActivity;
        
        this.mainHandler = ECMLinkMainActivity.mainHandler;
        
        // pECMLinkMainActivity must not be null, since getBaseContext() is called on it.
        baseContext = ecmlinkMainActivity.getBaseContext();
    }

    /**
     * Same setup as the first constructor, then overrides the default serial settings.
     */
    public StarTechCableMPxAdapter(ECMLinkMainActivity pECMLinkMainActivity,
            SQLiteDatabase pDataBase, int pBaudRate, byte pDataBits,
            byte pStopBits, byte pParity, byte pFlowControl) {
        super(pECMLinkMainActivity, pDataBase);
        ecmlinkMainActivity = pECMLinkMainActivity;
        dataBase = pDataBase;
        this.callingContext = pECMLinkMainActivity;
        this.mainHandler = ECMLinkMainActivity.mainHandler;
        baseContext = ecmlinkMainActivity.getBaseContext();
        
        baudRate = pBaudRate;
        dataBits = pDataBits;
        stopBits = pStopBits;
        parity = pParity;
        flowControl = pFlowControl;
    }

    @Override
    public String FindDevice() {
        return "";
    }

    /**
     * Call Stop before calling Start again: a second Start replaces inputThread without
     * interrupting the earlier thread.
     */
    public boolean Start() {
        // Set to true only after start() returns, so any exception during setup reports false.
        boolean returnValue = false;
        try {
            LocationServiceInitialize(ecmlinkMainActivity);

            // The thread constructor reads the activity, database and handler through this
            // adapter's getters, so they must be set before this line.
            inputThread = new StarTechCableReadThreadMPx(this);

            inputThread.setSTX(STX);
            inputThread.setETX(ETX);
            inputThread.setRS(RS);
            inputThread.setSplitRS(splitRS);

            inputThread.setBaudRate(baudRate);
            inputThread.setDataBit(dataBits);
            inputThread.setStopBit(stopBits);
            inputThread.setParity(parity);
            inputThread.setFlowControl(flowControl);

            inputThread.setMessageReceiverType(messageReceiverType);
            inputThread.setMessageFormatterType(messageFormatterType);
            inputThread.setMessageProcessorType(messageProcessorType);

            inputThread.start();
            returnValue = true;
        } catch (Exception ex) {
            ex.printStackTrace();
            returnValue = false;
        }

        return returnValue;
    }

    /**
     * If no thread is running, Stop only disconnects the location service.
     */
    public void Stop() {

        LocationServiceDisconnect();

        if (inputThread != null) {
            inputThread.interrupt();
            inputThread = null;
        }
    }

    public int getBaudRate() {
        return baudRate;
    }

    public void setBaudRate(int baudRate) {
        this.baudRate = baudRate;
    }

    public byte getDataBits() {
        return dataBits;
    }

    public void setDataBits(byte dataBits) {
        this.dataBits = dataBits;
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

    public byte getStopBits() {
        return stopBits;
    }

    public void setStopBits(byte stopBits) {
        this.stopBits = stopBits;
    }

    public String getSTX() {
        return STX;
    }

    public void setSTX(String sTX) {
        STX = sTX;
    }

    public String getRS() {
        return RS;
    }

    public void setRS(String rS) {
        RS = rS;
    }

    public String getETX() {
        return ETX;
    }

    public void setETX(String eTX) {
        ETX = eTX;
    }

    /**
     * Returns this class's hiding field, which the read thread constructor reads.
     */
    @Override
    public SQLiteDatabase getDataBase() {
        return dataBase;
    }

    public void setDataBase(SQLiteDatabase dataBase) {
        this.dataBase = dataBase;
    }

    @Override
    public ECMLinkMainActivity getECMLinkMainActivity() {
        return ecmlinkMainActivity;
    }

    public void setECMLinkMainActivity(ECMLinkMainActivity pECMLinkMainActivity) {
        this.ecmlinkMainActivity = pECMLinkMainActivity;
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    public void setMainHandler(Handler mainHandler) {
        this.mainHandler = mainHandler;
    }
}
