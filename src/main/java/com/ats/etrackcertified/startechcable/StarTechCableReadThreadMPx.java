/*
 * Runs the cable's read session on its own thread: run() builds the receiver, formatter and
 * processor chosen by type codes, opens and configures the UART device, runs the receiver until it
 * returns, then releases the accessory. StarTechCableMPxAdapter.Start fills framing strings,
 * serial settings and type codes through the setters before starting the thread. Several fields
 * hide same-named fields of StarTechCableReadThread. The serial accessors are overridden so that
 * reads, writes and run() all use this class's private copies. The message classes receive this
 * thread in their constructors.
 */
package com.ats.etrackcertified.startechcable;

import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.util.Log;

import com.ats.etrackcertified.ECMLinkMainActivity;
import com.ats.etrackcertified.GPSMessageData;
import com.ats.etrackcertified.mpxmessage.BaseMPxMessageFormatter;
import com.ats.etrackcertified.mpxmessage.BaseMPxMessageProcessor;
import com.ats.etrackcertified.mpxmessage.BaseMPxMessageReceiver;
import com.ats.etrackcertified.mpxmessage.MPxMessageFormatterSinglePassThru;
import com.ats.etrackcertified.mpxmessage.MPxMessageProcessorFA;
import com.ats.etrackcertified.mpxmessage.MPxReceiverSimple;

public class StarTechCableReadThreadMPx extends StarTechCableReadThread {

    private static final String LOG_TAG = "SCMPxReadThread";

    protected GPSMessageData gpsMessageData;
    /**
     * Hides the superclass field with the more specific MPx adapter type.
     */
    protected StarTechCableMPxAdapter callingAdapter;
    protected ECMLinkMainActivity ecmlinkMainActivity;
    protected SQLiteDatabase dataBase;
    
    protected BaseMPxMessageReceiver baseMPxMessageReceiver;
    protected BaseMPxMessageFormatter baseMPxMessageFormatter;
    protected BaseMPxMessageProcessor baseMPxMessageProcessor;
    
    protected Handler mainHandler;

    /**
     * Hides the superclass uartDevice; run() assigns this field.
     */
    public StarTechCableFT31xUARTBaseDeviceInterface uartDevice = null;
    

    /**
     * Private copies hiding the superclass fields; the overridden getters and setters below keep
     * every access on these, and run() passes them to SetConfig.
     */
    private int baudRate = StarTechCableFT31xUARTConstants.STARTECH_CABLE_FT31X_UART_DEFAULT_BAUD_RATE;
    private byte dataBit = (byte)StarTechCableFT31xUARTConstants.STARTECH_CABLE_FT31X_UART_DEFAULT_DATA_BITS;
    private byte stopBit = (byte)StarTechCableFT31xUARTConstants.STARTECH_CABLE_FT31X_UART_DEFAULT_STOP_BITS;
    private byte parity = (byte)StarTechCableFT31xUARTConstants.STARTECH_CABLE_FT31X_UART_DEFAULT_PARITY;
    private byte flowControl = (byte)StarTechCableFT31xUARTConstants.STARTECH_CABLE_FT31X_UART_DEFAULT_FLOW_CONTROL;

    /**
     * Empty until the adapter's Start calls the setters.
     */
    protected String STX = "";
    protected String ETX = "";

    protected String RS = "";

    protected String splitRS = "";

    /**
     * Read once at the start of run(); see the codes checked there.
     */
    protected int messageReceiverType;

    protected int messageFormatterType;

    protected int messageProcessorType;

    /**
     * super(pAdapter) fills the superclass's own copies first; these lines then fill this class's
     * hiding fields, taking the handler from the adapter's getMainHandler instead of the static
     * field.
     */
    public StarTechCableReadThreadMPx(StarTechCableMPxAdapter pAdapter) {
        super(pAdapter);
        callingAdapter = pAdapter;
        ecmlinkMainActivity = callingAdapter.getECMLinkMainActivity();
        dataBase = callingAdapter.getDataBase();
        mainHandler = callingAdapter.getMainHandler();
    }

    /**
     * Takes stop bit before data bit, unlike the superclass constructor, and reorders them in the
     * super call.
     */
    public StarTechCableReadThreadMPx(StarTechCableMPxAdapter pAdapter,
            int pBaudRate, byte pStopBit, byte pDataBit, byte pParity,
            byte pFlowControl) {
        super(pAdapter, pBaudRate, pDataBit, pStopBit, pParity, pFlowControl);
        callingAdapter = pAdapter;
        ecmlinkMainActivity = callingAdapter.getECMLinkMainActivity();
        dataBase = callingAdapter.getDataBase();
        mainHandler = callingAdapter.getMainHandler();
        
        baudRate = pBaudRate;
        stopBit = pStopBit;
        dataBit = pDataBit;
        parity = pParity;
        flowControl = pFlowControl;

    }

    @Override
    public void run() {
        
        Thread.currentThread().setName("STCReadThreadMPx");
        // Minimum priority keeps this background reader from competing with the UI thread.
        Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
        
        
        // Any other receiver code leaves baseMPxMessageReceiver as it was, null unless
        // setBaseMPxMessageReceiver was called, and initialize() below then throws
        // NullPointerException; the other two codes work the same way for their fields.
        if (messageReceiverType == 0) baseMPxMessageReceiver = new MPxReceiverSimple(this);
        if (messageFormatterType == 100) baseMPxMessageFormatter = new MPxMessageFormatterSinglePassThru(this);
        if (messageProcessorType == 200) baseMPxMessageProcessor = new MPxMessageProcessorFA(this);
        
        uartDevice = new StarTechCableFT31xUARTDeviceOLD(ecmlinkMainActivity, null);
        
        // The accessory is resumed before SetConfig, so the serial settings are applied after the
        // device is brought up.
        uartDevice.ResumeAccessory();
        uartDevice.SetConfig(baudRate, dataBit, stopBit, parity, flowControl);
        
        // initialize() must run before receive(). receive() returns once the thread is
        // interrupted, and the accessory is then released.
        baseMPxMessageReceiver.initialize();
        baseMPxMessageReceiver.receive();
        uartDevice.DestroyAccessory(true);
                
    }

    /**
     * Returns this class's MPx-typed field, not the superclass one.
     */
    public StarTechCableMPxAdapter getCallingAdapter() {
        return callingAdapter;
    }

    public void setCallingAdapter(StarTechCableMPxAdapter pAdapter) {
        this.callingAdapter = pAdapter;
    }
    
    public ECMLinkMainActivity getECMLinkMainActivity() {
        return ecmlinkMainActivity;
    }

    public void setECMLinkMainActivity(ECMLinkMainActivity pActivity) {
        this.ecmlinkMainActivity = pActivity;
    }
    
    public BaseMPxMessageFormatter getBaseMPxMessageFormatter() {
        return baseMPxMessageFormatter;
    }

    public void setBaseMPxMessageFormatter(
            BaseMPxMessageFormatter baseMPxMessageFormatter) {
        this.baseMPxMessageFormatter = baseMPxMessageFormatter;
    }

    public BaseMPxMessageProcessor getBaseMPxMessageProcessor() {
        return baseMPxMessageProcessor;
    }

    public void setBaseMPxMessageProcessor(
            BaseMPxMessageProcessor baseMPxMessageProcessor) {
        this.baseMPxMessageProcessor = baseMPxMessageProcessor;
    }

    public BaseMPxMessageReceiver getBaseMPxMessageReceiver() {
        return baseMPxMessageReceiver;
    }

    public void setBaseMPxMessageReceiver(
            BaseMPxMessageReceiver baseMPxMessageReceiver) {
        this.baseMPxMessageReceiver = baseMPxMessageReceiver;
    }
    
    /**
     * Overridden so callers read and write this class's private copy, the one run() uses.
     */
    @Override
    public int getBaudRate() {
        return baudRate;
    }

    @Override
    public void setBaudRate(int baudRate) {
        this.baudRate = baudRate;
    }

    @Override
    public byte getDataBit() {
        return dataBit;
    }

    @Override
    public void setDataBit(byte dataBit) {
        this.dataBit = dataBit;
    }

    @Override
    public byte getFlowControl() {
        return flowControl;
    }

    @Override
    public void setFlowControl(byte flowControl) {
        this.flowControl = flowControl;
    }

    @Override
    public byte getParity() {
        return parity;
    }

    @Override
    public void setParity(byte parity) {
        this.parity = parity;
    }

    @Override
    public byte getStopBit() {
        return stopBit;
    }

    @Override
    public void setStopBit(byte stopBit) {
        this.stopBit = stopBit;
    }
    
    /**
     * Overridden to log under this class's tag instead of the superclass one.
     */
    @Override
    protected void WriteLogCat(String pText)
    {
        Log.d(LOG_TAG,pText);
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

    public int getMessageFormatterType() {
        return messageFormatterType;
    }

    public void setMessageFormatterType(int messageFormatterType) {
        this.messageFormatterType = messageFormatterType;
    }

    public int getMessageProcessorType() {
        return messageProcessorType;
    }

    public void setMessageProcessorType(int messageProcessorType) {
        this.messageProcessorType = messageProcessorType;
    }

    public int getMessageReceiverType() {
        return messageReceiverType;
    }

    public void setMessageReceiverType(int messageReceiverType) {
        this.messageReceiverType = messageReceiverType;
    }

    /**
     * Regular expression form of RS; the adapter passes \\| so a literal pipe is matched.
     */
    public String getSplitRS() {
        return splitRS;
    }

    public void setSplitRS(String splitRS) {
        this.splitRS = splitRS;
    }
    
    
}
