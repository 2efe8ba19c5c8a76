/*
 * Runs a Genx cable read thread. Start initializes the location service, builds the read thread
 * with this adapter and the connection ID, sets the UART parameters and starts the thread,
 * returning false if any step throws. Stop disconnects location, interrupts and drops the thread,
 * and clears the application's adapter-thread reference.
 */
package com.ats.etrackcertified.GenxCable;

import android.database.sqlite.SQLiteDatabase;

import com.ats.etrackcertified.AdapterUtilities;
import com.ats.etrackcertified.ECMLinkMainActivity;

/**
 * The Genx Cable adapter class.
 */
public class GenxCableAdapterA extends GenxCableAdapter {

    private String LOG_TAG = "GenxCAdapterA";

    /**
     * Together these give 9600 baud, 8 data bits, 1 stop bit, parity 0 and flow control 0, and
     * Start narrows all but the baud rate to bytes.
     */
    private static final int GENX_CABLE_FT31X_UART_BAUD_RATE = 9600;
    private static final int GENX_CABLE_FT31X_UART_STOP_BITS = 1;
    private static final int GENX_CABLE_FT31X_UART_DATA_BITS = 8;
    private static final int GENX_CABLE_FT31X_UART_PARITY = 0;
    private static final int GENX_CABLE_FT31X_UART_FLOW_CONTROL = 0;

    // Read thread for the USB connection
    protected GenxCableReadThreadA inputThread;

    protected GenxCableAdapter callingAdapter = this;

    // constructor stuff
    public GenxCableAdapterA(ECMLinkMainActivity p_parent, SQLiteDatabase p_dbase) {
        super(p_parent, p_dbase);
        ecmConnectionID = p_parent.ECMConnectionID;
    }

    // start up the input thread
    public boolean Start() {

        boolean returnValue = true;

        try{
            LocationServiceInitialize(ecmlinkMainActivity);
            // start up the input thread
            inputThread = new GenxCableReadThreadA(callingAdapter, ecmConnectionID);

            inputThread.setBaudRate(GENX_CABLE_FT31X_UART_BAUD_RATE);
            inputThread.setDataBit((byte) GENX_CABLE_FT31X_UART_DATA_BITS);
            inputThread.setStopBit((byte) GENX_CABLE_FT31X_UART_STOP_BITS);
            inputThread.setParity((byte) GENX_CABLE_FT31X_UART_PARITY);
            inputThread.setFlowControl((byte) GENX_CABLE_FT31X_UART_FLOW_CONTROL);

            inputThread.start();
        }catch(Exception ex){
            ex.printStackTrace();
            returnValue = false;
        }
        return returnValue;
    }

    /**
     * Close the adapter
     */
    public void Stop() {
        LocationServiceDisconnect();
        // Because of the null check, calling Stop a second time, or before any Start, skips the
        // thread cleanup.
        if (inputThread != null) {
            inputThread.interrupt();
            inputThread = null;
            AdapterUtilities.getETrackECMLinkApplication().setAdapterThread(null);
        }
    }
}
