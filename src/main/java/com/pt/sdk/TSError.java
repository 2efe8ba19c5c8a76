package com.pt.sdk;

/**
 * Error reported to AbstractTrackerStateObserver callbacks: a code and its cause.
 */
public class TSError {
    public final Integer mCode;
    public final String mCause;

    /**
     * The error of a failed device sync, which carries no code or cause of its own.
     */
    public TSError() {
        // Code 1 with a fixed cause, so toString() gives "1,Device sync failure".
        this(1, "Device sync failure");
    }

    public TSError(Integer code, String cause) {
        mCode = code;
        mCause = cause;
    }

    @Override
    public String toString() {
        // A null code or cause prints as "null".
        return mCode + "," + mCause;
    }
}
