package com.ats.etrackcertified.util;

/**
 * Constants of the ECM link side.
 */
public class ETrackECMLinkConstants {

    /**
     * Connection IDs whose vehicle bus gives no odometer (the OBDII family) or whose read thread always
     * derives it (Valdelin 3030): the driver must enter a starting odometer, and the derived odometer
     * (speed integrated by DerivedOdometer) is added to it.
     */
    public static final String[] ECMConnectionIDs_Requiring_OdometerSet = {"GENX OBDII", "GENX TETHERED OBDII",
            "CMF OBDII", "PT-30 OBDII", "PT-30 AOBRD OBDII", "BAFX OBDII", "BAFX AOBRD OBDII", "ELM327 OBDII",
            "VALDELIN PL2303 OBDII", "Valdelin Serial OBDII", "Tethered ValdeLin AOBRD OBDII", "Valdelin 3030"};
}
