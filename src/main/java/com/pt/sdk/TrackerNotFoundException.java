package com.pt.sdk;

/**
 * This exception indicates that the tracker could not be located or is not a valid tracker.
 */

public class TrackerNotFoundException extends Exception {

    /**
     * s is the message reported to the caller.
     */
    public TrackerNotFoundException(String s) {
        super(s);
    }
}
