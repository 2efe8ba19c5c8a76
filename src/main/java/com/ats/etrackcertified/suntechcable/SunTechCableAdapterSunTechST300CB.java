/*
 * Runs the cable link for the ST300CB model, in the same way as the ST300CA adapter but with the
 * ST300CB read thread. Start sets up location services, then configures and starts the thread.
 * Stop undoes both, and the inputThread field links the two calls.
 */
package com.ats.etrackcertified.suntechcable;

import android.database.sqlite.SQLiteDatabase;

import com.ats.etrackcertified.ECMLinkMainActivity;

public class SunTechCableAdapterSunTechST300CB extends SunTechCableAdapter
{
    private String LOG_TAG = "SUNAdapterST300CB";

    private static final int MPX_MESSAGE_RECEIVER_TYPE          =   1;
    private static final int MPX_MESSAGE_FORMATTER_TYPE        =   101;
    private static final int MPT_MESSAGE_PROCESSOR_TYPE         =   201;

    /**
     * The serial settings are 9600 baud, 8 data bits, 1 stop bit, parity 0 and no flow control,
     * which are the package defaults.
     */
    private static final int STARTECH_CABLE_FT31X_UART_BAUD_RATE        = 9600;
    private static final int STARTECH_CABLE_FT31X_UART_STOP_BITS        = 1;
    private static final int STARTECH_CABLE_FT31X_UART_DATA_BITS        = 8;
    private static final int STARTECH_CABLE_FT31X_UART_PARITY           = 0;
    private static final int STARTECH_CABLE_FT31X_UART_FLOW_CONTROL     = 0;

    protected SunTechCableReadThreadSunTechST300CB inputThread;
    protected SunTechCableAdapter callingAdapter;
    public SunTechCableAdapterSunTechST300CB(ECMLinkMainActivity context, SQLiteDatabase dbase)
    {
        super(context, dbase);
        // Stores this adapter so that Start can hand it to the read thread.
        callingAdapter = this;
    }


    public boolean Start()
    {
        boolean retValue;
        try
        {
            LocationServiceInitialize(ecmlinkMainActivity);
            inputThread = new SunTechCableReadThreadSunTechST300CB(callingAdapter);
            // The configuration is set on the thread before start() is called.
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
            // Exceptions during setup turn into a false return, and location services may already
            // have been initialized by then.
            e.printStackTrace();
            retValue = false;
        }
        return retValue;
    }


    public void Stop()
    {
        // The interrupted read thread releases the accessory as it ends.
        LocationServiceDisconnect();
        if(inputThread != null)
        {
            inputThread.interrupt();
            // Nulling the reference lets a second Stop call pass without interrupting again.
            inputThread = null;
        }
    }

}
