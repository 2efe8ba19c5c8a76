/*
 * Starts and stops a cable read thread using fixed framing strings, serial settings and message
 * type codes, not the fields inherited from StarTechCableMPxAdapter. Start builds a
 * StarTechCableReadThreadMPx, copies every setting into it through its setters and then starts it.
 * Stop disconnects the location service and interrupts that thread.
 */
package com.ats.etrackcertified.startechcable;

import android.database.sqlite.SQLiteDatabase;

import com.ats.etrackcertified.ECMLinkMainActivity;

public class StarTechCableAdapterValdelin extends StarTechCableMPxAdapter {
    
    private String LOG_TAG = "STCACalampMP1";
    
    /**
     * In StarTechCableReadThreadMPx.run these codes select MPxReceiverSimple (0),
     * MPxMessageFormatterSinglePassThru (100) and MPxMessageProcessorFA (200).
     */
    private static final int MPX_MESSAGE_RECEIVER_TYPE = 0;
    private static final int MPX_MESSAGE_FORMATTER_TYPE = 100;
    private static final int MPT_MESSAGE_PROCESSOR_TYPE = 200;
    
    /**
     * These match the defaults in StarTechCableFT31xUARTConstants but are fixed here, so
     * setBaudRate and the other adapter setters have no effect on this subclass's Start.
     */
    private static final int STARTECH_CABLE_FT31X_UART_BAUD_RATE = 9600;
    private static final int STARTECH_CABLE_FT31X_UART_DATA_BITS = 8;
    private static final int STARTECH_CABLE_FT31X_UART_STOP_BITS = 1;
    private static final int STARTECH_CABLE_FT31X_UART_PARITY = 0;
    private static final int STARTECH_CABLE_FT31X_UART_FLOW_CONTROL = 0;

    /**
     * Hides the superclass inputThread, so Stop is overridden to interrupt this field rather than
     * the inherited one.
     */
    protected StarTechCableReadThreadMPx inputThread;

    public StarTechCableAdapterValdelin(ECMLinkMainActivity pECMLinkMainActivity,
            SQLiteDatabase pDataBase) {
        super(pECMLinkMainActivity, pDataBase);
        callingAdapter = this;
    }
    
    @Override
    public boolean Start() {
        // Starts true, so only an exception during setup makes Start report failure.
        boolean returnValue = true;
        try {
            LocationServiceInitialize(ecmlinkMainActivity);
            
            inputThread = new StarTechCableReadThreadMPx(this);
            
            
            inputThread.setSTX("<");
            inputThread.setETX(">");
            inputThread.setRS("|");
            inputThread.setSplitRS("\\|");
            
            inputThread.setBaudRate(STARTECH_CABLE_FT31X_UART_BAUD_RATE);
            inputThread.setDataBit((byte)STARTECH_CABLE_FT31X_UART_DATA_BITS);
            inputThread.setStopBit((byte)STARTECH_CABLE_FT31X_UART_STOP_BITS);
            inputThread.setParity((byte)STARTECH_CABLE_FT31X_UART_PARITY);
            inputThread.setFlowControl((byte)STARTECH_CABLE_FT31X_UART_FLOW_CONTROL);
            
            inputThread.setMessageReceiverType(MPX_MESSAGE_RECEIVER_TYPE);
            inputThread.setMessageFormatterType(MPX_MESSAGE_FORMATTER_TYPE);
            inputThread.setMessageProcessorType(MPT_MESSAGE_PROCESSOR_TYPE);
            
            // Comes after every setter because run() reads these values once, before its receive
            // loop begins.
            inputThread.start();
            
        }
        catch (Exception ex) {
            ex.printStackTrace();
            returnValue = false;
        }
        
        return returnValue;
    }

    @Override
    public void Stop() {
        LocationServiceDisconnect();
        
        if (inputThread != null) {
            // Stop does not wait for the thread to end.
            inputThread.interrupt();
            inputThread = null;
        }
        
    }
}
