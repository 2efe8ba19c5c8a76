package com.ats.etrackcertified;

import com.instacart.library.truetime.TrueTime;

import java.util.Date;

public class TrueTimeController {

    private static final String LOG_TAG = "TrueTimeController";
    /**
     * volatile lets double-checked locking publish a fully built instance to other threads.
     */
    private static volatile TrueTimeController singletonInstance = null;
    private boolean isInitialized = false;
    private long lastInitializedDateTime = 0;
    private String INSTANTIATION_ERROR = "Use getInstance() method to get the single instance of this class.";

    private TrueTimeController() {
        // Rejects a second construction through reflection once the instance exists.
        if (singletonInstance != null){
            throw new RuntimeException(INSTANTIATION_ERROR);
        }
    }

    public static TrueTimeController getInstance() {
        if (singletonInstance == null) { //check 1
            synchronized (TrueTimeController.class) {
                if (singletonInstance == null) {   //check 2
                    singletonInstance = new TrueTimeController();
                }
            }
        }
        return singletonInstance;
    }

    /**
     * Makes up to 1 + pMaxRetries attempts, sleeping pRetryMilliSeconds between them. Example: 3
     * retries at 1000 ms means 4 tries and about 3 s of waiting at most.
     */
    public boolean initialize(int pRetryMilliSeconds, int pMaxRetries) {

        int tryCount = 0;

        // Initialize First
        isInitialized = false;

        // Now try to initialize the class for NTP time access
        while (!isInitialized) {
            // attempt to initialize the NTP connection.
            try {
                TrueTime.build().initialize();
                // Wall-clock time of the last successful sync, in epoch milliseconds.
                lastInitializedDateTime = System.currentTimeMillis();
                isInitialized = true;
            } catch (Exception tempException) {
                tempException.printStackTrace();
                isInitialized = false;
            }

            // on failure and retries left increase tryCount and sleep then restart loop.
            if (!isInitialized && (tryCount < pMaxRetries)) {
                tryCount++;
                try {
                    Thread.sleep(pRetryMilliSeconds);
                } catch (InterruptedException tempException) {
                    tempException.printStackTrace();
                    // An interrupt ends the retries at once and returns false.
                    break;
                }
            } else if (!isInitialized) {
                // no retries left
                break;
            }
        }

        // return the success or failure of the operation finally after initialized is decided.
        return isInitialized;
    }

    public Date getDateFromTrueTime() {
        // Call only after a successful initialize; TrueTime throws if it has not been initialized.
        return TrueTime.now();
    }

    public boolean isInitialized() {
        return isInitialized;
    }

    public long getLastInitializedDateTime() {
        return lastInitializedDateTime;
    }

}
