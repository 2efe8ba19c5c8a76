package com.ats.etrackcertified.directconnect;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class used to hold static values used in retrieving GPS data
 * Constants used for data entries on JSON data retrieved from the server
 */
public class JsonDD {

    /**
     * Constant names and their string values are the JSON keys that the server exchanges. Changing
     * a value breaks the matching between client and server.
     */
    public static final String JSPN_DATA_NAME_DateTimeSent = "DateTimeSent";

    public static final String JSON_DATA_NAME_DateTimeReceived = "DateTimeReceived";

    public static final String JSON_DATA_NAME_ECMLatitude = "ECMLatitude";

    public static final String JSON_DATA_NAME_ECMLongitude = "ECMLongitude";

    public static final String JSON_DATA_NAME_ECMEngineHours = "ECMEngineHours";

    public static final String JSON_DATA_NAME_ECMVehicleMotionStatus = "ECMVehicleMotionStatus";

    public static final String JSON_DATA_NAME_ECMEnginePowerStatus = "ECMEnginePowerStatus";

    public static final String JSON_DATA_NAME_ECMVIN = "ECMVIN";

    public static final String JSON_DATA_NAME_GPSUnitID = "GPSUnitID";

    public static final String JSON_DATA_NAME_GPSLastUnitTimeUTC = "GPSLastUnitTimeUTC";

    public static final String JSON_DATA_NAME_MessageNumber = "MessageNumber";

    public static final String JSON_DATA_NAME_MessageSubject = "MessageSubject";

    public static final String JSON_DATA_NAME_MessageText = "MessageText";

    public static final String JSON_DATA_NAME_MessageFromName = "MessageFromName";

    public static final String JSON_DATA_NAME_MessageFromLogin = "MessageFromLogin";

    public static final String JSON_DATA_NAME_HelpUTCDateTime = "HelpUTCDateTime";

    public static final String JSON_DATA_NAME_HelpEmail = "HelpEmail";

    public static final String JSON_DATA_NAME_INeedHelpEmail = "INeedHelpEmail";

    public static final String JSON_DATA_NAME_DeviceID = "DeviceID";

    public static final String JSON_DATA_NAME_LastELDTransNumber = "LastELDTransNumber";

    public static final String JSON_DATA_NAME_LastECMTransNumber = "LastECMTransNumber";

    // ELD Refresh interval
    public static final String JSON_DATA_NAME_ELDDataRefreshInterval = "ELDDataRefreshInterval";

    public static final String JSON_DATA_NAME_Odometer = "Odometer";

    public static final String JSON_DATA_NAME_Speed = "Speed";

    public static final String JSON_DATA_NAME_DriverCell = "DriverCell";

    public static final String JSON_DATA_NAME_VehicleID = "VehicleID";

    public static final String JSON_DATA_NAME_ResponseByLogin = "ResponseByLogin";

    public static final String JSON_DATA_NAME_ResponseDateTime = "ResponseDateTime";

    public static final String JSON_DATA_NAME_ResponseText = "ResponseText";

    public static final String JSON_DATA_NAME_ResponseReceived = "ResponseReceived";

    public static final String JSON_DATA_NAME_ResponseSent = "ResponseSent";

    public static final String JSON_DATA_NAME_ResponseSentDateTime = "ResponseSentDateTime";

    public static final String JSON_DATA_NAME_ResponseReceivedDateTime = "ResponseReceivedDateTime";

    public static final String JSON_DATA_NAME_ResponseInProgress = "ResponseInProgress";

    // "." means success
    public static final String JSON_DATA_NAME_ReturnMsg = "ReturnMsg";


    /**
     * Get the returnMsg string from a server JSON object.
     * @param pJSONObject    JSONObject used to parse returnMsg from.
     * @return    return message string.
     * @throws JSONException    error parsing JSON Object.
     * @throws NullPointerException    JSON object contains "null" msg.
     */
    public static final String getReturnMsg(JSONObject pJSONObject)
            throws JSONException, NullPointerException {

        // org.json getString throws JSONException when the key is missing. It also coerces
        // non-string values to text.
        return pJSONObject.getString(JSON_DATA_NAME_ReturnMsg);
    }



    /**
     * Checks to see if the result from the server is successful in its operation - all returnMsg's of
     * "." is successful. Returns true is ok.
     * @param pJSONObject    JSONObject holding the returnMsg.
     * @return    true if the returnMsg is ".".
     * @throws JSONException    error parsing JSON Object.
     * @throws NullPointerException    JSON object contains "null" msg.
     */
    public static final boolean isReturnMsgSuccessful(JSONObject pJSONObject)
            throws JSONException, NullPointerException {

        // Reads the key twice. A missing key throws JSONException here before the null check is
        // ever reached.
        if(getReturnMsg(pJSONObject) == null){
            throw new NullPointerException("JSON returning 'null' returnMsg!");
        }

        // The comparison ignores case. Any text other than exactly one period, including
        // whitespace around it, counts as failure.
        return getReturnMsg(pJSONObject).equalsIgnoreCase(".");   //only ok message is the "." (period)
    }





    // start of an unnamed JSON array of objects
    private static final String MESSAGE_FROM_ID_RECOGNISIZER="[{\"";


    /**
     * unnamed JSONArray pre-fix for JSON parsing.
     */
    private final static String NEW_JSON_PREFIX = "{ ";

    /**
     * unnamed JSOnArray post-fix for JSON parsing.
     */
    private final static String NEW_JSON_POSTFIX = " }";

    /**
     * Correct an unnamed JSONArray string
     * @param jsonString    unnamed JSONArray string to correct
     * @return    corrected JSON String
     */
    public static final String correctUnNamedJSONArrayString(String jsonString){
        // Uses "unnamed" as the key for the wrapping object.
        return correctUnNamedJSONArrayString(jsonString, "unnamed");
    }

    /**
     * Correct an unnamed JSONArray string
     * @param jsonString    unnamed JSONArray string to correct
     * @param useName    name given to the array
     * @return    corrected JSON String
     */
    public static final String correctUnNamedJSONArrayString(String jsonString, String useName){
        String toReturn = jsonString;

        // Leading whitespace defeats the prefix check, so the string is returned as given.
        if(jsonString.startsWith(MESSAGE_FROM_ID_RECOGNISIZER)){
            toReturn = NEW_JSON_PREFIX + useName + ": " + jsonString + NEW_JSON_POSTFIX;
        }

        return toReturn;
    }

}
