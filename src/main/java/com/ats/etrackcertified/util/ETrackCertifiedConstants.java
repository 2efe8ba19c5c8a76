/*
 * Holds app-wide constants: a brightness default, three feature switches, a restart delay in
 * milliseconds, two fixed strings and the text form of a SQL null date.
 */
package com.ats.etrackcertified.util;

public class ETrackCertifiedConstants {

    // default display brightness while driving
    public static final int DISPLAY_BRIGHTNESS_DRIVING_DEFAULT = 80;

    /**
     * These switches are compile-time constants copied into callers, so flipping one needs a
     * rebuild.
     */
    public static final boolean CONFIRM_ODOMETER_FEATURE_ENABLED = true;
    public static final boolean RGL_FILE_SERVICE_FEATURE_ENABLED = false;
    public static final boolean DOWNLOAD_RGEO_FILE_ENABLED = false;

    public static final int RESTART_APP_DELAY = 3000; // (ms)
    public static final String ASYNC_TAG = "ASYNC_TASK";
    public static final String DUTY_STATUS_SWITCH = "Designated Driver: ";

    // SQL default "null" date value (as string)
    public static final String SQL_NULL_DATE_AS_STRING = "1900-01-01 00:00:00.000";

}
