/*
 * Classifies caught exceptions by a case-insensitive search of their message text. On a match it
 * logs one of two fixed notes; otherwise it logs the raw message. The two public check methods
 * both search for the same ".timeout" text, so for any exception they return the same answer and
 * differ only in the note logged on a match.
 */
package com.ats.etrackcertified;

import android.util.Log;

@SuppressWarnings("WeakerAccess")
public class ATSExceptionCatcher {
    public final static String ATSCatchPrefix = "ATSCatcher: ";
    public final static String ATS_LOG_TAG = "ATSCatcher";
    public final static String ATSCatch_AllowedTimeout = ATSCatchPrefix + "Allowed timeout";
    public final static String ATSCatch_AllowedFBRTimeout = ATSCatchPrefix + "Allowed timeout on FutureBufferedReader";
    public final static String ATSCatch_Contains_AllowedTimeout = ".timeout";
    public final static String ATSCatch_Contains_AllowedFBFTimeout = ".timeout";

    // Case-insensitive check whether the exception message contains the given text
    public static boolean CheckForStringIsContained (Exception e, String toCheck){
        boolean Contained = false;
        if(e.getMessage() != null && e.getMessage().toUpperCase().contains(toCheck.toUpperCase())){Contained = true;}
        return Contained;
    }
    /**
     * Returns true only when the message contains ".timeout". On a miss it logs the message
     * (written as "null" when absent) and prints the stack trace only if DemandStackPrint is set.
     */
    public static boolean CheckForAllowedTimeoutFutureBufferedReader (Exception e,
                                                                      String LOG_TAG,
                                                                      boolean DemandStackPrint){
        boolean Catched = false;
        if(CheckForStringIsContained(e, ATSCatch_Contains_AllowedFBFTimeout)){
            Catched = true;
            Log.i(useLogTag(LOG_TAG), ATSCatch_AllowedFBRTimeout);
        } else {
            Log.i(useLogTag(LOG_TAG), String.valueOf(e.getMessage()));
            if (DemandStackPrint){e.printStackTrace();}
        }
        return Catched;
    }
    /**
     * Runs the same test as the method above, inlined rather than delegated to
     * CheckForStringIsContained, but logs the general allowed-timeout note on a match.
     */
    public static boolean CheckForAllowedTimeout(Exception e,
                                      String LOG_TAG,
                                      boolean DemandStackPrint){
        boolean Catched;
        if (e.getMessage() != null && e.getMessage().toUpperCase().contains(ATSCatch_Contains_AllowedTimeout.toUpperCase())){
            Log.i(useLogTag(LOG_TAG), ATSCatch_AllowedTimeout);
            Catched = true;
        } else {
            Catched = false;
            Log.i(useLogTag(LOG_TAG), String.valueOf(e.getMessage()));
            if (DemandStackPrint){e.printStackTrace();}
        }
        return Catched;
    }

    // Falls back to the default tag when an empty tag is given
    private static String useLogTag(String LOG_TAG){
        // LOG_TAG must not be null because equalsIgnoreCase is called on it. For example, "" gives
        // "ATSCatcher" and "Reader" is returned unchanged.
        if (LOG_TAG.equalsIgnoreCase("")){return ATS_LOG_TAG;} else {return LOG_TAG;}
    }
}
