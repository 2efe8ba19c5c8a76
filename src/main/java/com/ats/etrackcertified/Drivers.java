/*
 * Static helpers that turn duty status codes into display text and read or write driver identity
 * and per-driver settings held in ETrackCertifiedSharedPreferences. Each status code is stored as
 * a string and paired with its English name in one flat array. Both the English and the localized
 * lookups pass a pair array to searchControlArray; the localized array is rebuilt from string
 * resources on every call. getCurrentStatusText builds a header line from the stored current
 * status and its start time. The remaining methods pass straight through to the preferences object
 * and keep no state of their own.
 */
package com.ats.etrackcertified;

import android.content.Context;

import com.ats.etrackcertified.dao.ETrackCertifiedSharedPreferences;
import com.ats.etrackcertified.util.ETrackCertifiedUtilities;

/**
 * Has no instance fields, so every method works only on the preferences object or Context it is
 * given.
 */
public class Drivers {

    /**
     * Codes are compared as strings, not integers. No constant is defined for "11", so a lookup of
     * "11" finds no pair and returns "11" unchanged.
     */
    protected static final String DUTY_STATUS_NUMBER_OFF_DUTY = "1";
    protected static final String DUTY_STATUS_NUMBER_SLEEPER_BERTH = "2";
    protected static final String DUTY_STATUS_NUMBER_DRIVING = "3";
    protected static final String DUTY_STATUS_NUMBER_ON_DUTY_NOT_DRIVING = "4";
    protected static final String DUTY_STATUS_NUMBER_WAIT_ON_WELL = "5";
    protected static final String DUTY_STATUS_NUMBER_WAIT_ON_WELL_END = "6";
    protected static final String DUTY_STATUS_NUMBER_PERSONAL_CONVEYANCE = "7";
    protected static final String DUTY_STATUS_NUMBER_PERSONAL_CONVEYANCE_END = "8";
    protected static final String DUTY_STATUS_NUMBER_YARD_MOVE = "9";
    protected static final String DUTY_STATUS_NUMBER_YARD_MOVE_END = "10";
    protected static final String DUTY_STATUS_NUMBER_REST_BREAK = "12";
    protected static final String DUTY_STATUS_NUMBER_REST_BREAK_END = "13";

    protected static final String DUTY_STATUS_NAME_ENGLISH_OFF_DUTY = "Off Duty";
    protected static final String DUTY_STATUS_NAME_ENGLISH_SLEEPER_BERTH = "Sleeper Berth";
    protected static final String DUTY_STATUS_NAME_ENGLISH_DRIVING = "Driving";
    protected static final String DUTY_STATUS_NAME_ENGLISH_ON_DUTY_NOT_DRIVING = "On Duty (Not Driving)";
    protected static final String DUTY_STATUS_NAME_ENGLISH_WAIT_ON_WELL = "Wait On Well";
    protected static final String DUTY_STATUS_NAME_ENGLISH_WAIT_ON_WELL_END = "Wait On Well End";
    protected static final String DUTY_STATUS_NAME_ENGLISH_PERSONAL_CONVEYANCE = "Personal Conveyance";
    protected static final String DUTY_STATUS_NAME_ENGLISH_PERSONAL_CONVEYANCE_END = "Personal Conveyance End";
    protected static final String DUTY_STATUS_NAME_ENGLISH_YARD_MOVE = "Yard Move";
    protected static final String DUTY_STATUS_NAME_ENGLISH_YARD_MOVE_END = "Yard Move END";
    protected static final String DUTY_STATUS_NAME_ENGLISH_REST_BREAK = "Rest Break";
    protected static final String DUTY_STATUS_NAME_ENGLISH_REST_BREAK_END = "Rest Break End";

    /**
     * Even indexes hold status numbers and the following odd index holds that status's English
     * name. searchControlArray and getTranslatedCurrentLocaleControlArray both step by two and
     * rely on this pairing, so a new status must add its number and then its name, keeping the
     * length even.
     */
    protected static final String[] dutyStatusEnglishArray = { DUTY_STATUS_NUMBER_OFF_DUTY, DUTY_STATUS_NAME_ENGLISH_OFF_DUTY,
        DUTY_STATUS_NUMBER_SLEEPER_BERTH, DUTY_STATUS_NAME_ENGLISH_SLEEPER_BERTH,
        DUTY_STATUS_NUMBER_DRIVING, DUTY_STATUS_NAME_ENGLISH_DRIVING,
        DUTY_STATUS_NUMBER_ON_DUTY_NOT_DRIVING, DUTY_STATUS_NAME_ENGLISH_ON_DUTY_NOT_DRIVING,
        DUTY_STATUS_NUMBER_WAIT_ON_WELL, DUTY_STATUS_NAME_ENGLISH_WAIT_ON_WELL,
        DUTY_STATUS_NUMBER_WAIT_ON_WELL_END, DUTY_STATUS_NAME_ENGLISH_WAIT_ON_WELL_END,
        DUTY_STATUS_NUMBER_PERSONAL_CONVEYANCE, DUTY_STATUS_NAME_ENGLISH_PERSONAL_CONVEYANCE,
        DUTY_STATUS_NUMBER_PERSONAL_CONVEYANCE_END, DUTY_STATUS_NAME_ENGLISH_PERSONAL_CONVEYANCE_END,
        DUTY_STATUS_NUMBER_YARD_MOVE, DUTY_STATUS_NAME_ENGLISH_YARD_MOVE,
        DUTY_STATUS_NUMBER_YARD_MOVE_END, DUTY_STATUS_NAME_ENGLISH_YARD_MOVE_END,
        DUTY_STATUS_NUMBER_REST_BREAK, DUTY_STATUS_NAME_ENGLISH_REST_BREAK,
        DUTY_STATUS_NUMBER_REST_BREAK_END, DUTY_STATUS_NAME_ENGLISH_REST_BREAK_END
    };

    // GET Current Status
    public static String getCurrentStatusText(ETrackCertifiedSharedPreferences eTrackCertifiedPreferences, Context context) {
        String returnValue;

        // The stored start time is reformatted to drop the seconds, giving "M/d/yyyy hh:mm a". An
        // empty result here is treated below as "no start time", which leaves out the "since"
        // part.
        String statusSinceDateTime = ETrackCertifiedUtilities.getDateTimeWithFormats(eTrackCertifiedPreferences.getCurrentStatusSinceDateTime(), "M/d/yyyy hh:mm:ss a", "M/d/yyyy hh:mm a");
        // A mechanic user gets an empty header whatever the stored status is.
        if (eTrackCertifiedPreferences.getIsMechanic() == 1)
            returnValue = "";
        else {
            // For codes 1, 2, 3, 4, 5, 7 and 9 with a start time, the text is "<Status> <name>
            // <Since> <time>". For example, code "3" gives the Status label, the stored status
            // name, the Since label and the trimmed time, each separated by a space. The name
            // comes from getCurrentStatus, not from a lookup of the number. End codes (6, 8, 10,
            // 13), unknown codes and an empty start time all reach the final else, which gives
            // "<Status> <name>" with no time.
            if (eTrackCertifiedPreferences.getCurrentStatusNumber().equals(Drivers.DUTY_STATUS_NUMBER_OFF_DUTY) && !statusSinceDateTime.equals(""))
                returnValue = context.getString(R.string.ScreenHeaderManager_Status) + " " + eTrackCertifiedPreferences.getCurrentStatus() + " " + context.getString(R.string.ScreenHeaderManager_Since) + " " + statusSinceDateTime;
            else if (eTrackCertifiedPreferences.getCurrentStatusNumber().equals(Drivers.DUTY_STATUS_NUMBER_REST_BREAK) && !statusSinceDateTime.equals(""))
                returnValue = context.getString(R.string.ScreenHeaderManager_Status_On_Break_Since) + " " + statusSinceDateTime;
            else if (eTrackCertifiedPreferences.getCurrentStatusNumber().equals(Drivers.DUTY_STATUS_NUMBER_SLEEPER_BERTH) && !statusSinceDateTime.equals(""))
                returnValue = context.getString(R.string.ScreenHeaderManager_Status) + " " + eTrackCertifiedPreferences.getCurrentStatus() + " " + context.getString(R.string.ScreenHeaderManager_Since) + " " + statusSinceDateTime;
            else if (eTrackCertifiedPreferences.getCurrentStatusNumber().equals(Drivers.DUTY_STATUS_NUMBER_DRIVING) && !statusSinceDateTime.equals(""))
                returnValue = context.getString(R.string.ScreenHeaderManager_Status) + " " + eTrackCertifiedPreferences.getCurrentStatus() + " " + context.getString(R.string.ScreenHeaderManager_Since) + " " + statusSinceDateTime;
            else if (eTrackCertifiedPreferences.getCurrentStatusNumber().equals(Drivers.DUTY_STATUS_NUMBER_ON_DUTY_NOT_DRIVING) && !statusSinceDateTime.equals(""))
                returnValue = context.getString(R.string.ScreenHeaderManager_Status) + " " + eTrackCertifiedPreferences.getCurrentStatus() + " " + context.getString(R.string.ScreenHeaderManager_Since) + " " + statusSinceDateTime;
            else if (eTrackCertifiedPreferences.getCurrentStatusNumber().equals(Drivers.DUTY_STATUS_NUMBER_WAIT_ON_WELL) && !statusSinceDateTime.equals(""))
                returnValue = context.getString(R.string.ScreenHeaderManager_Status) + " " + eTrackCertifiedPreferences.getCurrentStatus() + " " + context.getString(R.string.ScreenHeaderManager_Since) + " " + statusSinceDateTime;
            else if (eTrackCertifiedPreferences.getCurrentStatusNumber().equals(Drivers.DUTY_STATUS_NUMBER_PERSONAL_CONVEYANCE) && !statusSinceDateTime.equals(""))
                returnValue = context.getString(R.string.ScreenHeaderManager_Status) + " " + eTrackCertifiedPreferences.getCurrentStatus() + " " + context.getString(R.string.ScreenHeaderManager_Since) + " " + statusSinceDateTime;
            else if (eTrackCertifiedPreferences.getCurrentStatusNumber().equals(Drivers.DUTY_STATUS_NUMBER_YARD_MOVE) && !statusSinceDateTime.equals(""))
                returnValue = context.getString(R.string.ScreenHeaderManager_Status) + " " + eTrackCertifiedPreferences.getCurrentStatus() + " " + context.getString(R.string.ScreenHeaderManager_Since) + " " + statusSinceDateTime;
            else
                returnValue = context.getString(R.string.ScreenHeaderManager_Status) + " " + eTrackCertifiedPreferences.getCurrentStatus();
        }

        // Every branch above assigns returnValue, so a string is returned on every path.
        return returnValue;
    }

    // GET and SET Current DriverID
    public static String getCurrentDriverID(ETrackCertifiedSharedPreferences eTrackCertifiedPreferences) {
        // Delegates to the preferences object. Whatever it stores as the driver ID is returned
        // unchanged.
        return eTrackCertifiedPreferences.getDriverID();
    }

    public static void setCurrentDriverID(ETrackCertifiedSharedPreferences eTrackCertifiedPreferences, String driverID) {
        // Writes through to the preferences object. No checks are made on the ID here.
        eTrackCertifiedPreferences.setDriverID(driverID);
    }

    // GET and SET Current CoDriverID
    public static String getCurrentCoDriverID(ETrackCertifiedSharedPreferences eTrackCertifiedPreferences) {
        // Reads the co-driver ID through the preferences object, in the same way as the driver ID.
        return eTrackCertifiedPreferences.getCoDriverID();
    }

    public static void setCurrentCoDriverID(ETrackCertifiedSharedPreferences eTrackCertifiedPreferences, String coDriverID) {
        eTrackCertifiedPreferences.setCoDriverID(coDriverID);
    }

    // GET and SET Current DesignatedDriverID
    public static String getCurrentDesignatedDriverID(ETrackCertifiedSharedPreferences eTrackCertifiedPreferences) {
        // Reads the designated driver ID, which the preferences object stores separately from the
        // driver and co-driver IDs.
        return eTrackCertifiedPreferences.getDesigDriverID();
    }

    public static void setCurrentDesignatedDriverID(ETrackCertifiedSharedPreferences eTrackCertifiedPreferences, String designatedDriverID) {
        eTrackCertifiedPreferences.setDesigDriverID(designatedDriverID);
    }

    // GET isCoDriverLoggedIn
    public static boolean isCoDriverLoggedIn(ETrackCertifiedSharedPreferences eTrackCertifiedPreferences) {
        // The logged-in state is decided by the preferences object, not worked out from the IDs
        // above.
        return eTrackCertifiedPreferences.isCoDriverLoggedIn();
    }

    public static boolean switchUserDriverTable(ETrackCertifiedSharedPreferences eTrackCertifiedPreferences, boolean atLogout) {
        // Passes atLogout through and returns the preferences object's result unchanged.
        return eTrackCertifiedPreferences.switchUserDriverTable(atLogout);
    }

    // UsePaperDVIR
    public static boolean getCurrentDriverUsePaperDVIR(ETrackCertifiedSharedPreferences eTrackCertifiedPreferences) {
        // Per-driver flags are read from the driver table by key name. The second argument, false,
        // is the default passed to the reader.
        return eTrackCertifiedPreferences.getBooleanValueDriverTable("UsePaperDVIR", false);
    }

    // DerivedOdo
    public static boolean getCurrentDriverDerivedOdo(ETrackCertifiedSharedPreferences eTrackCertifiedPreferences) {
        return eTrackCertifiedPreferences.getBooleanValueDriverTable("DerivedOdo", false);
    }

    // HideSendLogsSixMonths
    public static boolean getCurrentDriverHideSendLogsSixMonths(ETrackCertifiedSharedPreferences eTrackCertifiedPreferences) {
        return eTrackCertifiedPreferences.getBooleanValueDriverTable("HideSendLogsSixMonths", false);
    }

    // CloseTripDutyStatusNumber
    public static int getCurrentDriverCloseTripDutyStatusNumber(ETrackCertifiedSharedPreferences eTrackCertifiedPreferences) {
        // 0 is the default passed to the reader, and 0 is not one of the status numbers defined
        // above.
        return eTrackCertifiedPreferences.getIntegerValueDriverTable("CloseTripDutyStatusNumber", 0);
    }

    // DUTY STATUSES
    public static String getDutyStatusNameEnglish(String dutyStatusNumber) {
        // Returns the English name for a known code, such as "3" to "Driving". An unknown code
        // such as "11" comes back as the code itself, so callers cannot tell a miss from a hit by
        // null.
        return searchControlArray(dutyStatusEnglishArray, dutyStatusNumber);
    }

    // Get translated duty status name from the duty status number
    public static String getTranslatedCurrentLocaleStatusName(Context context, String engStatusName, String statusNumber) {
        String returnValue;

        // The localized pair array is rebuilt on each call, so changing the locale takes effect on
        // the next lookup. The cost is one resource read per status on every call.
        String[] tempArray = getTranslatedCurrentLocaleControlArray(context);
        // The lookup is by status number only. As with the English lookup, an unknown number comes
        // back unchanged.
        returnValue = searchControlArray(tempArray, statusNumber);

        return returnValue;
    }

    // Build the translated duty status array
    private static String[] getTranslatedCurrentLocaleControlArray(Context context) {
        // The new array has the same length and pair layout as the English array, so
        // searchControlArray can read either one.
        String[] returnArray = new String[dutyStatusEnglishArray.length];

        // Steps by two so that i always points at a number slot and i+1 at its name slot.
        for (int i = 0; i < dutyStatusEnglishArray.length; i+= 2) {
            returnArray[i]= dutyStatusEnglishArray[i];
            // The translation is chosen from the status number, not from the English name, so both
            // name columns stay lined up with the same keys.
            returnArray[i+1] = getTranslatedLocaleStatusName(context, dutyStatusEnglishArray[i]);
        }

        return returnArray;
    }

    // Obtain specific translated duty status name depending on the duty status number
    private static String getTranslatedLocaleStatusName(Context context, String statusNumber) {
        // Starts as the number itself, so a code that none of the branches match is returned as
        // given rather than as null.
        String returnValue = statusNumber;

        // The branches compare against the same twelve number constants as the pair array, so each
        // even slot in the rebuilt array gets a matching resource string.
        if (statusNumber.equalsIgnoreCase(DUTY_STATUS_NUMBER_OFF_DUTY))
        {
            returnValue = context.getString(R.string.GLOBAL_Off_Duty);
        }
        else if (statusNumber.equalsIgnoreCase(DUTY_STATUS_NUMBER_SLEEPER_BERTH))
        {
            returnValue = context.getString(R.string.GLOBAL_Sleeper_Berth);
        }
        else if (statusNumber.equalsIgnoreCase(DUTY_STATUS_NUMBER_DRIVING))
        {
            returnValue = context.getString(R.string.GLOBAL_Driving);
        }
        else if (statusNumber.equalsIgnoreCase(DUTY_STATUS_NUMBER_ON_DUTY_NOT_DRIVING))
        {
            returnValue = context.getString(R.string.GLOBAL_On_Duty_Not_Driving);
        }
        else if (statusNumber.equalsIgnoreCase(DUTY_STATUS_NUMBER_WAIT_ON_WELL))
        {
            returnValue = context.getString(R.string.GLOBAL_Wait_On_Well);
        }
        else if (statusNumber.equalsIgnoreCase(DUTY_STATUS_NUMBER_WAIT_ON_WELL_END))
        {
            returnValue = context.getString(R.string.GLOBAL_Wait_On_Well_End);
        }
        else if (statusNumber.equalsIgnoreCase(DUTY_STATUS_NUMBER_PERSONAL_CONVEYANCE))
        {
            returnValue = context.getString(R.string.GLOBAL_Personal_Conveyance);
        }
        else if (statusNumber.equalsIgnoreCase(DUTY_STATUS_NUMBER_PERSONAL_CONVEYANCE_END))
        {
            returnValue = context.getString(R.string.GLOBAL_Personal_Conveyance_End);
        }
        else if (statusNumber.equalsIgnoreCase(DUTY_STATUS_NUMBER_YARD_MOVE))
        {
            returnValue = context.getString(R.string.GLOBAL_Yard_Move);
        }
        else if (statusNumber.equalsIgnoreCase(DUTY_STATUS_NUMBER_YARD_MOVE_END))
        {
            returnValue = context.getString(R.string.GLOBAL_Yard_Move_End);
        }
        else if (statusNumber.equalsIgnoreCase(DUTY_STATUS_NUMBER_REST_BREAK))
        {
            returnValue = context.getString(R.string.GLOBAL_Rest_Break);
        }
        else if (statusNumber.equalsIgnoreCase(DUTY_STATUS_NUMBER_REST_BREAK_END))
        {
            returnValue = context.getString(R.string.GLOBAL_Rest_Break_End);
        }

        // Holds either the resource text for a matched code or the input number when nothing
        // matched.
        return  returnValue;
    }

    // Look up the value paired with a key in a key/value string array; returns the key if not found
    private static String searchControlArray(String[] stringArray, String searchString) {
        // Only even slots (keys) are compared, so a name that equals the search text is never
        // matched. The loop assumes an even length, because a key in the last slot would make
        // stringArray[i+1] go out of bounds.
        for (int i = 0; i < stringArray.length; i += 2) {
            // A null searchString never matches, because equalsIgnoreCase returns false for null,
            // so null is returned. A null key in the array would throw here.
            if (stringArray[i].equalsIgnoreCase(searchString)) {
                // The parameter is reused as the result. Because of the break, the first matching
                // pair wins when a key appears more than once.
                searchString = stringArray[i+1];
                break;
            }
        }

        return searchString;
    }
}
