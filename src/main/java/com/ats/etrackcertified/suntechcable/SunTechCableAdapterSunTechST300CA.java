/*
 * Runs the cable link for the ST300CA model. Start initializes location services with the main
 * activity, then builds a read thread bound to this adapter, applies fixed serial settings and
 * starts it. Stop disconnects location services, interrupts the stored thread and clears the
 * reference.
 */
package com.ats.etrackcertified.suntechcable;

import android.database.sqlite.SQLiteDatabase;

import com.ats.etrackcertified.ECMLinkMainActivity;

public class SunTechCableAdapterSunTechST300CA extends SunTechCableAdapter
{
    private String LOG_TAG = "SUNAdapterST300CA";

    private static final int MPX_MESSAGE_RECEIVER_TYPE          =   1;
    private static final int MPX_MESSAGE_FORMATTER_TYPE        =   101;
    private static final int MPT_MESSAGE_PROCESSOR_TYPE         =   201;

    /**
     * The serial line is 9600 baud, 8 data bits, 1 stop bit, parity 0 and flow control 0, the same
     * values as the defaults in SunTechCableFT31xUARTConstants.
     */
    private static final int STARTECH_CABLE_FT31X_UART_BAUD_RATE        = 9600;
    private static final int STARTECH_CABLE_FT31X_UART_STOP_BITS        = 1;
    private static final int STARTECH_CABLE_FT31X_UART_DATA_BITS        = 8;
    private static final int STARTECH_CABLE_FT31X_UART_PARITY           = 0;
    private static final int STARTECH_CABLE_FT31X_UART_FLOW_CONTROL     = 0;

    protected SunTechCableReadThreadSunTechST300CA inputThread;
    protected SunTechCableAdapter callingAdapter;
    public SunTechCableAdapterSunTechST300CA(ECMLinkMainActivity context, SQLiteDatabase dbase)
    {
        super(context, dbase);
        // Always this adapter; the read thread is constructed with it.
        callingAdapter = this;
    }


    public boolean Start()
    {
        boolean retValue;
        try
        {
            LocationServiceInitialize(ecmlinkMainActivity);
            inputThread = new SunTechCableReadThreadSunTechST300CA(callingAdapter);
            // Every setting is applied before start(), so the thread has all of them from its
            // first run.
            inputThread.setBaudRate(STARTECH_CABLE_FT31X_UART_BAUD_RATE);
            inputThread.setDataBit((byte) STARTECH_CABLE_FT31X_UART_DATA_BITS);
            inputThread.setStopBit((byte) STARTECH_CABLE_FT31X_UART_STOP_BITS);
            inputThread.setParity((byte) STARTECH_CABLE_FT31X_UART_PARITY);
            inputThread.setFlowControl((byte) STARTECH_CABLE_FT31X_UART_FLOW_CONTROL);
            inputThread.start();

            retValue = true;
        }
        catch (Exception e)
        {
            // Any failure is printed and reported as false, and location services may already be
            // initialized by then.
            e.printStackTrace();
            retValue = false;
        }
        return retValue;
    }


    /**
     * Disconnects location services and interrupts the read thread, which then releases the
     * accessory.
     */
    public void Stop()
    {
        LocationServiceDisconnect();
        if(inputThread != null)
        {
            inputThread.interrupt();
            // Clearing the field makes a repeated Stop skip the interrupt.
            inputThread = null;
        }
    }

}
