/*
 * Runs a background reader for a USB serial accessory through AtsFTD31xUARTInterfaceDriverNLa, and
 * keeps the serial settings, marker strings and stop flags that other threads set through the
 * accessors. run() names the thread, lowers its priority, records its id and then calls
 * performTestLogic, which waits for the accessory, opens and configures it, and reads and logs it
 * about every three seconds until reading is disabled or a stop is requested.
 * performThreadProcessing takes a second path: it polls the accessory count, reads up to 4096
 * bytes per pass and feeds them to the adapter's MP2 receiver, which processes each completed
 * message with the adapter and database. Both loops check stopRequested only at their heads, so a
 * stop takes effect after the current sleep or read.
 */
package com.ats.etrackcertified;

import android.os.Handler;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class BaseSerialAtsFTDIReadThreadMPx extends BaseAdapterExecutionThread {

	private final static String LOG_TAG = "SCAtsFTDIReadThreadMPx";
    private static final String THREAD_NAME = "SCAtsFTDIReadThreadMPx";
    private static final String DATETIME_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";

    private static final int UART_DEFAULT_BAUD_RATE = 9600;
    private static final byte UART_DEFAULT_DATA_BITS = 8;
    private static final byte UART_DEFAULT_PARITY = 0;
    private static final byte UART_DEFAULT_STOP_BITS = 1;
    private static final byte UART_DEFAULT_FLOW_CONTROL = 0;
    private static final int THREAD_PRIORITY = Thread.MIN_PRIORITY;

    private String THREAD_PROCESSING_STATUS_SLEEPING = "TestAdapterA11Thread is Sleeping...";
    private String THREAD_PROCESSING_STATUS_EXCEPTION_BLOCK = "'Exception' block executed";
    private String THREAD_PROCESSING_STATUS_FINALLY_BLOCK = "'Finally' block executed";
    private String THREAD_PROCESSING_EXIT_REQUESTED_NO_EXCEPTION = "Stop was requested and no exception was thrown";
    private String THREAD_PROCESSING_EXIT_NOT_REQUESTED_EXCEPTION = "No stop was requested but an exception was thrown";
    private String THREAD_PROCESSING_EXIT_REQUESTED_EXCEPTION = "Stop was requested and an exception was thrown";

    /**
     * Used only by performThreadProcessing: the pause between accessory-count polls, the pause
     * after an empty read, and its read buffer size.
     */
    private int THREAD_PROCESSING_ACCESSORY_WAIT_SLEEP = 3000;
    private int THREAD_PROCESSING_READ_SLEEP_MILLISECONDS = 1000;
    private int THREAD_PROCESSING_READ_BUFFER_SIZE = 4096;

    /**
     * Passed to the driver that performTestLogic creates; performThreadProcessing creates its
     * driver with 0 instead.
     */
    protected int handlerBaseOffset = 0;
	protected Handler mainHandler;
	protected SerialAtsFTDIAdapter callingAdapter;
	protected AtsFTD31xUARTInterfaceDriverNLa uartDevice = null;
	protected BaseGPSMessageReceiverMP2 gpsMessageReceiverMPx = null;
	
	/**
	 * Defaults are 9600 baud, 8 data bits, parity 0, 1 stop bit and flow control 0. They reach the
	 * device only through SetConfig after each successful open, so a setter call takes effect at
	 * the next open.
	 */
	private int baudRate = UART_DEFAULT_BAUD_RATE;
	private byte stopBits = UART_DEFAULT_STOP_BITS;
	private byte dataBits = UART_DEFAULT_DATA_BITS;
	private byte parity = UART_DEFAULT_PARITY;
	private byte flowControl = UART_DEFAULT_FLOW_CONTROL;

	/**
	 * setStopRequested(true) also stamps stopRequestedUTC and clears the in-progress and completed
	 * pairs.
	 */
	private boolean stopRequested = false;
	private String stopRequestedUTC = "";
	private boolean stopInProgress = false;
	private String stopInProgressUTC = "";
	private boolean stopCompleted = false;
	private String stopCompletedUTC = "";
	private long threadID = -1;
	
	/**
	 * Set by performThreadProcessing on any exception, including an interrupt; it ends that
	 * method's outer loop at the next check.
	 */
	boolean exceptionThrown = false;

	/**
	 * The first character of each is passed to the receiver's setCharSTX, setCharETX and
	 * setCharRS. All three must be non-empty before performThreadProcessing starts, because it
	 * reads charAt(0) of each.
	 */
	private String STX = "";
	private String ETX = "";
	private String RS = "";

    /**
     * Set true by performThreadProcessing when exactly one accessory is counted, and reset to
     * false after performTestLogic closes the device.
     */
    private boolean accessoryAttached = false;
    private int accessoryCount = 0;

	
	/**
	 * Takes the database from the adapter, and keeps the handler and offset for the driver and for
	 * status messages.
	 */
	public BaseSerialAtsFTDIReadThreadMPx(SerialAtsFTDIAdapter pAdapter, Handler pMainHandler, int pHandlerBaseOffset ) {
		callingAdapter = pAdapter;
		dataBase = pAdapter.dataBase;
		mainHandler = pMainHandler;
        handlerBaseOffset = pHandlerBaseOffset;
	}

    @Override
    public void run() {
        // show that Thread is up and running
        Thread.currentThread().setName(THREAD_NAME);
        Thread.currentThread().setPriority(THREAD_PRIORITY);
        // Kept so notifyHandler can prefix each message with the thread id; it stays -1 until run
        // starts.
        threadID = Thread.currentThread().getId();
        performTestLogic();
    }

    /**
     * Outer loop re-creates the driver if needed, waits for an accessory, opens it and then reads
     * until READ_ENABLE goes false; it ends on a stop request, an interrupt, any read exception or
     * a failed open.
     */
    private void performTestLogic() {

        String bytesAsString = "";
        byte[] dataRead;
        byte readStatus;
        int[] actualByteCounts = new int[]{0, 0};
        boolean performMainLoop = true;
        int lastReadCount;
        long totalReadCount = 0;

        WriteLogCat("performTestLogic: sending 'waiting on accessory attach");
        // Sends an empty message with what 25 once, before the first wait for the accessory.
        mainHandler.sendEmptyMessage(25);

        while (performMainLoop && !stopRequested) {
            if (uartDevice == null) {
                WriteLogCat("performTestLogic: creating new interface driver object");
                // Created only while the field is null, so later passes reuse the same driver
                // after CloseAccessory.
                uartDevice = new AtsFTD31xUARTInterfaceDriverNLa(callingAdapter.baseContext, mainHandler, handlerBaseOffset);
            }

            // wait until an accessory has been attached
            int verifyReturn = uartDevice.ResumeAccessory();
            // Only return codes 0 and 1 count as attached; anything else retries every 5 seconds
            // without limit, and an interrupt during this sleep is printed and ends the outer
            // loop.
            if ((verifyReturn != 0) && (verifyReturn != 1)) {
                // an accessory is not attached
                try {
                    Thread.sleep(5000);
                } catch (Exception e) {
                    e.printStackTrace();
                    performMainLoop = false;
                }
                continue;
            }

            // Any nonzero result leaves the outer loop through the else branch below, so a failed
            // open is not retried.
            int openReturn = uartDevice.OpenAccessory();

            if (openReturn == 0) {
                // Applies the current settings; setter changes made after this point wait for the
                // next open.
                uartDevice.SetConfig(baudRate, dataBits, stopBits, parity, flowControl);

                // Each pass sleeps 3000 ms first, so at most one read of up to 1024 bytes happens
                // about every three seconds.
                while (uartDevice.READ_ENABLE && !stopRequested) {
                    try {
                        // first, pause for a bit
                        Thread.sleep(3000);
                        // do the actual reading
                        actualByteCounts = new int[]{0, 0};
                        // The count array and the buffer are both renewed each pass, so a pass
                        // where ReadData reports nothing logs a count of 0 rather than the
                        // previous count.
                        dataRead = new byte[1024];
                        readStatus = uartDevice.ReadData(1024, dataRead, actualByteCounts);

                        bytesAsString = "";
                        if (actualByteCounts[0] > 0) {
                            for (int i = 0; i < actualByteCounts[0]; i++) {
                                // Each byte is decoded on its own with the platform charset, so a
                                // multi-byte character shows up as several separate characters.
                                bytesAsString = bytesAsString + new String(new byte[]{dataRead[i]});
                            }
                        }
                        Log.i(LOG_TAG, "readStatus: " + Byte.toString(readStatus) + ", " + readStatus + ", actualByteCount: " + actualByteCounts[0] + ", bytesAsString: '" + bytesAsString + "'");

                        lastReadCount = actualByteCounts[0];
                        // get the UTC date and time for now
                        getCurrentUTCdatetimeAsString();
                        // The total is reset before the add once it passes 1,000,000. For example,
                        // a total of 1,000,010 becomes 0 and then gains only this pass's count.
                        if (totalReadCount > 1000000) {
                            totalReadCount = 0;
                        }
                        totalReadCount = totalReadCount + lastReadCount;
                    } catch (InterruptedException e) {
                        // An interrupt leaves the inner loop at once and ends the outer loop.
                        performMainLoop = false;
                        break;
                    } catch (Exception e) {
                        performMainLoop = false;
                        e.printStackTrace();
                    }
                } // END: while (uartDevice.READ_ENABLE)

                uartDevice.CloseAccessory();
                accessoryAttached = false;
            } else {
                // the accessory could not be opened
                break;
            }
        } // END: while (performMainLoop)
    }

	/**
	 * Posts what 0 with the object "threadID: message" and logs it; does nothing when no handler
	 * was given.
	 */
	private void notifyHandler(String messageString) {
		if (mainHandler != null) {
			mainHandler.sendMessage(mainHandler.obtainMessage(0, threadID + ": " + messageString));
			Log.i(LOG_TAG, "Sent message to handler: '" + messageString + "'");
		}
	}

    /**
     * Each outer pass waits until exactly one accessory is counted, then opens and configures the
     * device and does a single read. It feeds the read bytes to the receiver and reports status.
     * It repeats until a stop is requested or an exception is recorded, and leaves early if the
     * open fails.
     */
    private void performThreadProcessing() {

        WriteLogCat("performThreadProcessing...");

        gpsMessageReceiverMPx = callingAdapter.getGpsMessageReceiverMP2();
        // The receiver's marker characters come from the first character of the strings set on
        // this thread.
        gpsMessageReceiverMPx.setCharSTX(getSTX().charAt(0));
        gpsMessageReceiverMPx.setCharETX(getETX().charAt(0));
        gpsMessageReceiverMPx.setCharRS(getRS().charAt(0));

        byte[] buffer = new byte[THREAD_PROCESSING_READ_BUFFER_SIZE];
        int[] actualNumBytes = new int[1];
        int bytesRead = 0;
        byte status = 0;
        String bufferString = "";
        byte[] stringAsBytes;
        int bytesInMessage = 0;

        while (!(stopRequested) && !(exceptionThrown)) {

            while (!accessoryAttached) {
                accessoryCount = AtsUsbAccessory.getAccessoryCount(callingAdapter.baseContext);
                // A count of zero sleeps 3 s and polls again. Exactly one sends what 12 and ends
                // the wait. More than one sends what 13 and polls again at once, with no sleep.
                if (accessoryCount == 0) {
                    accessoryAttached = false;
                    try {
                        Log.i(LOG_TAG, "Waiting for accessory to attach");
                        Thread.sleep(THREAD_PROCESSING_ACCESSORY_WAIT_SLEEP);
                    } catch (InterruptedException e) {
                        // This flag ends only the outer loop, so polling here goes on until
                        // exactly one accessory is counted.
                        exceptionThrown = true;
                        Log.i(LOG_TAG, THREAD_PROCESSING_STATUS_EXCEPTION_BLOCK);
                        notifyHandler(THREAD_PROCESSING_STATUS_EXCEPTION_BLOCK);
                        e.printStackTrace();
                    }
                } else {
                    if (accessoryCount == 1) {
                        mainHandler.sendEmptyMessage(12);
                        accessoryAttached = true;
                    } else {
                        mainHandler.sendEmptyMessage(13);
                        accessoryAttached=false;
                    }
                }
            } // END: while (!accessoryAttached)

            if (!accessoryAttached) {
                // we should not get here!
                break;
            }

            if (uartDevice == null) {
                // Built with offset 0, unlike the driver in performTestLogic, which gets
                // handlerBaseOffset.
                uartDevice = new AtsFTD31xUARTInterfaceDriverNLa(callingAdapter.baseContext, mainHandler, 0);
            }
            uartDevice.ResumeAccessory();

            // try to open the accessory
            int openReturn = uartDevice.OpenAccessory();

            // Open and SetConfig run on every outer pass, and each is followed by just one read.
            if (openReturn == 0) {
                // the Opening of the UART interface was a success; set its configuration
                uartDevice.SetConfig(baudRate, dataBits, stopBits, parity, flowControl);
                try {

                    buffer = new byte[THREAD_PROCESSING_READ_BUFFER_SIZE];

                    // bytesRead stays 0 unless the status is 0 and at least one byte arrived, so a
                    // failed read is handled like an empty one.
                    status = uartDevice.ReadData(4096, buffer, actualNumBytes);
                    if (status == 0 && actualNumBytes[0] > 0) {
                        bytesRead = actualNumBytes[0];
                    } else {
                        bytesRead = 0;
                    }
                    bufferString = "";
                    // try to convert the read bytes to a readable string
                    if (bytesRead <= 0) {
                        Log.d(LOG_TAG, "No bytes read!");
                        // An interrupt during this pause reaches the outer catch and sets
                        // exceptionThrown.
                        Thread.sleep(THREAD_PROCESSING_READ_SLEEP_MILLISECONDS);
                    } else {
                        try {
                            // If the charset is rejected, bufferString stays empty and the loop
                            // below feeds nothing.
                            bufferString = new String(buffer, 0, bytesRead, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                        // Carriage returns are dropped first, so "\r\n" line ends reach the
                        // receiver as "\n".
                        bufferString = bufferString.replace("\r", "");
                        WriteLogCat("bufferString: " + bufferString);

                        // process each byte looking for message patterns
                        stringAsBytes = bufferString.getBytes();
                        // The text is re-encoded with the platform default charset, so the
                        // receiver sees these bytes rather than the raw read.
                        bytesInMessage = stringAsBytes.length;

                        for (int i = 0; i < bytesInMessage; i++) {

                            gpsMessageReceiverMPx.ProcessInputByte(stringAsBytes[i]);

                            // Checked after every byte, so each completed message is processed as
                            // soon as its last byte arrives, and one read can yield several.
                            if (gpsMessageReceiverMPx.isMessageReceived()) {

                                WriteLogCat("MP Message Received");

                                ArrayList<byte[]> myMessageFields = gpsMessageReceiverMPx.getMessageFields();
                                gpsMessageReceiverMPx.ProcessMessageFields(myMessageFields, callingAdapter, dataBase);

                            }
                        }
                    }
                } catch (Exception e) {
                    exceptionThrown = true;
                    Log.i(LOG_TAG, THREAD_PROCESSING_STATUS_EXCEPTION_BLOCK);
                    notifyHandler(THREAD_PROCESSING_STATUS_EXCEPTION_BLOCK);
                    e.printStackTrace();
                } finally {
                    // Runs after every read pass, so the handler gets this message once per outer
                    // iteration, not only on exit.
                    Log.i(LOG_TAG, THREAD_PROCESSING_STATUS_FINALLY_BLOCK);
                    notifyHandler(THREAD_PROCESSING_STATUS_FINALLY_BLOCK);
                }
            } else {
                // we should not get here!
                break;
            }

            // At most one of these three reports fires per pass; when neither flag is set, none
            // fires.
            if (stopRequested && !exceptionThrown) {
                Log.i(LOG_TAG, THREAD_PROCESSING_EXIT_REQUESTED_NO_EXCEPTION);
                notifyHandler(THREAD_PROCESSING_EXIT_REQUESTED_NO_EXCEPTION);
            }
            if (!stopRequested && exceptionThrown) {
                Log.i(LOG_TAG, THREAD_PROCESSING_EXIT_NOT_REQUESTED_EXCEPTION);
                notifyHandler(THREAD_PROCESSING_EXIT_NOT_REQUESTED_EXCEPTION);
            }
            if (stopRequested && exceptionThrown) {
                Log.i(LOG_TAG, THREAD_PROCESSING_EXIT_REQUESTED_EXCEPTION);
                notifyHandler(THREAD_PROCESSING_EXIT_REQUESTED_EXCEPTION);
            }

        } // END: while (!stopRequested) AND while (!exceptionThrown)
    } // END: performThreadProcessing()

    private String getDatetimeAsString(Date pDate) {
		// A new formatter per call avoids sharing a SimpleDateFormat, which is not thread-safe;
		// output is UTC with milliseconds.
		SimpleDateFormat sdf = new SimpleDateFormat(DATETIME_FORMAT);
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
	    return sdf.format(pDate);
	}
	private String getCurrentUTCdatetimeAsString() {
		Date now = new Date();
		return getDatetimeAsString(now);
	}
	
	public int getBaudRate() {
		return baudRate;
	}
	/**
	 * These setters only change stored values; the serial ones reach the device at the next
	 * SetConfig.
	 */
	public void setBaudRate(int baudRate) {
		this.baudRate = baudRate;
	}
	public byte getDataBit() {
		return dataBits;
	}
	public void setDataBit(byte dataBit) {
		this.dataBits = dataBit;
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
		return stopBits;
	}
	public void setStopBit(byte stopBit) {
		this.stopBits = stopBit;
	}
	protected void WriteLogCat(String pText) {
		Log.i(LOG_TAG,pText);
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

	public boolean isStopRequested() {
		return stopRequested;
	}
	/**
	 * Setting true stamps the request time and clears the in-progress and completed flags and
	 * times. Setting false clears only the flag and leaves the recorded times.
	 */
	public void setStopRequested(boolean stopRequested) {
		this.stopRequested = stopRequested;
		if (this.stopRequested) {
			stopRequestedUTC = getCurrentUTCdatetimeAsString();
			stopInProgress = false;
			stopInProgressUTC = "";
			stopCompleted = false;
			stopCompletedUTC = "";
		}
	}
	public boolean isStopInProgress() {
		return stopInProgress;
	}
	/**
	 * Stores the flag without a timestamp; stopInProgressUTC is only ever cleared, by
	 * setStopRequested(true).
	 */
	public void setStopInProgress(boolean stopInProgress) {
		this.stopInProgress = stopInProgress;
	}
	public boolean isStopCompleted() {
		return stopCompleted;
	}
	public void setStopCompleted(boolean stopCompleted) {
		this.stopCompleted = stopCompleted;
	}

}
