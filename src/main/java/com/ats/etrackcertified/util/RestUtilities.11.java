package com.ats.etrackcertified.util;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ats.etrackcertified.ETrackCertifiedApplication;
import com.ats.etrackcertified.dao.ETrackCertifiedSharedPreferences;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each Process_ method returns true on error and false on success. The myReturnStatus argument is
 * accepted but never read.
 */
public class RestUtilities {
    /**
     * Holds one REST call together with the outcome the handlers write back into it. ReturnMsg and
     * ReturnCode are filled from the response. UserID selects which cached rows are replaced.
     */
    public static class RestTransaction {
        public long TransactionId = 0;
        public String CreateDate = "";
        public int Priority = 1;
        public String RestURL = "";
        public String RestEndpoint = "";
        public String AdditionalCallInfo = "";
        public String ReturnJSON = "";
        public String ReturnMsg = "";
        public String ReturnCode = "";
        public boolean RESTComplete = false;
        public String RESTCompleteDate = "";
        public String UserID = "";

        RestTransaction() {}
    }

    /**
     * These statics are read once when the class loads, so the application object must already
     * hold its preferences and database by the first use of this class.
     */
    private static ETrackCertifiedSharedPreferences eTrackMobileSharedPreferences = ETrackCertifiedApplication.getETrackCertifiedSharedPreferences();
    private static SQLiteDatabase database = ETrackCertifiedApplication.getDatabase();

    public static boolean Process_RESTCALL_ENDPOINT_UPDATE_TRIP_INSP_MECH_SIGNOFF(
            RestTransaction aLocalTrans, String myReturnStatus, String jsonStr) {
        boolean error = false;

        try
        {
            try
            {
                JSONObject json = new JSONObject(jsonStr);
                // Logs the parsed body with a four-space indent. A body that is not a JSON object
                // has already thrown by here, so nothing is logged for it.
                Log.d("RestUtilities",json.toString(4));

                // Both fields are written to the transaction even when the call fails, so callers
                // can read the server's message afterwards.
                aLocalTrans.ReturnMsg = ValidateReturnMsg(json);
                aLocalTrans.ReturnCode = ValidateReturnCode(json);

                Log.d("RestUtilities", "returnMsg = " + aLocalTrans.ReturnMsg);
                // Only an exact "." counts as success. Any other text, including an empty string,
                // makes the method return true.
                if (!".".equals(aLocalTrans.ReturnMsg)) {
                    error = true;
                }
            }

            catch(Exception ex)
            {
                // Any parse or lookup failure is reported only through the return value and the
                // log. The transaction keeps whatever fields were set before the throw.
                error = true;
                String exMsg = ex.getMessage();
                Log.i("RestUtilities","exception: " + exMsg);
            }
        }
        finally
        {

        }

        return error;
    }

    public static boolean Process_RESTCALL_ENDPOINT_UPDATE_TRIP_INSP_REVIEWING_SIGNOFF(
            RestTransaction aLocalTrans, String myReturnStatus, String jsonStr) {
        boolean error = false;

        try
        {
            try
            {
                JSONObject json = new JSONObject(jsonStr);
                Log.d("RestUtilities",json.toString(4));

                aLocalTrans.ReturnMsg = ValidateReturnMsg(json);
                aLocalTrans.ReturnCode = ValidateReturnCode(json);

                Log.d("RestUtilities", "returnMsg = " + aLocalTrans.ReturnMsg);
                // Same rule as the other post handlers: an exact "." means success.
                if (!".".equals(aLocalTrans.ReturnMsg)) {
                    error = true;
                }
            }

            catch(Exception ex)
            {
                error = true;
                String exMsg = ex.getMessage();
                Log.i("RestUtilities","exception: " + exMsg);
            }
        }
        finally
        {

        }

        return error;
    }

    public static boolean Process_RESTCALL_ENDPOINT_SAVE_TRIP_INSPECTION2(
            RestTransaction aLocalTrans, String myReturnStatus, String jsonStr) {
        boolean error = false;

        try
        {
            try
            {
                JSONObject json = new JSONObject(jsonStr);
                Log.d("RestUtilities",json.toString(4));

                aLocalTrans.ReturnMsg = ValidateReturnMsg(json);
                aLocalTrans.ReturnCode = ValidateReturnCode(json);

                Log.d("RestUtilities", "returnMsg = " + aLocalTrans.ReturnMsg);
                // Same rule: an exact "." means success.
                if (!".".equals(aLocalTrans.ReturnMsg)) {
                    error = true;
                }
            }

            catch(Exception ex)
            {
                error = true;
                String exMsg = ex.getMessage();
                Log.i("RestUtilities","exception: " + exMsg);
            }
        }
        finally
        {

        }

        return error;
    }

    public static boolean Process_RESTCALL_ENDPOINT_SEND_SMS_HOS_ALERT(
            RestTransaction aLocalTrans, String myReturnStatus, String jsonStr) {
        boolean error = false;

        try
        {
            try
            {
                JSONObject json = new JSONObject(jsonStr);
                Log.d("RestUtilities",json.toString(4));

                aLocalTrans.ReturnMsg = ValidateReturnMsg(json);
                aLocalTrans.ReturnCode = ValidateReturnCode(json);

                Log.d("RestUtilities", "returnMsg = " + aLocalTrans.ReturnMsg);
                // Same rule: an exact "." means success.
                if (!".".equals(aLocalTrans.ReturnMsg)) {
                    error = true;
                }
            }

            catch(Exception ex)
            {
                error = true;
                String exMsg = ex.getMessage();
                Log.i("RestUtilities","exception: " + exMsg);
            }
        }
        finally
        {

        }

        return error;
    }

    public static boolean Process_RESTCALL_ENDPOINT_SAVE_TRIP2(
            RestTransaction aLocalTrans, String myReturnStatus, String jsonStr) {
        boolean error = false;

        try
        {
            try
            {
                JSONObject json = new JSONObject(jsonStr);
                Log.d("RestUtilities",json.toString(4));

                aLocalTrans.ReturnMsg = ValidateReturnMsg(json);
                aLocalTrans.ReturnCode = ValidateReturnCode(json);

                Log.d("RestUtilities", "returnMsg = " + aLocalTrans.ReturnMsg);
                // Same rule: an exact "." means success.
                if (!".".equals(aLocalTrans.ReturnMsg)) {
                    error = true;
                }
            }

            catch(Exception ex)
            {
                error = true;
                String exMsg = ex.getMessage();
                Log.i("RestUtilities","exception: " + exMsg);
            }
        }
        finally
        {

        }

        return error;
    }

    public static boolean Process_RESTCALL_ENDPOINT_GET_FILTERED_ATS_DRIVERS(
            RestTransaction aLocalTrans, String myReturnStatus, String jsonStr) {
        boolean error = false;

        try
        {
            try
            {
                JSONArray jsonArray = new JSONArray(jsonStr);

                // The user's cached drivers are cleared before any element is read. An empty array
                // leaves the table empty and returns false. An element that fails partway through
                // leaves only the rows inserted before it.
                database.delete("GetFilteredATSDrivers", " UserID = ? ",new String[]{aLocalTrans.UserID});

                for (int x = 0; x < jsonArray.length(); x++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(x);

                    // get the json results
                    aLocalTrans.ReturnMsg = ValidateReturnMsg(jsonObject);
                    aLocalTrans.ReturnCode = ValidateReturnCode(jsonObject);

                    // A "." message marks a good element. The first element with any other message
                    // stops the loop, so drivers inserted from earlier elements stay in the table.
                    if (!".".equals(aLocalTrans.ReturnMsg)) {
                        error = true;

                        Log.i("RestUtilities", "ReturnMsg: " + aLocalTrans.ReturnMsg);

                        // force stop
                        break;
                    }

                    // get the results
                    String DriverName = jsonObject.getString("DriverName");
                    String DriverID = jsonObject.getString("DriverID");

                    ContentValues cv = new ContentValues();
                    cv.put("DriverName", DriverName);
                    cv.put("DriverID", DriverID);
                    // Rows are tagged with the transaction's user, so the delete above only clears
                    // that user's drivers.
                    cv.put("UserID", aLocalTrans.UserID);
                    database.insert("GetFilteredATSDrivers", null, cv);
                }
            }

            catch(JSONException e)
            {
                error = true;
                String exMsg = e.getMessage();
                Log.i("RestUtilities","exception: " + exMsg);
            }

            catch(Exception ex)
            {
                error = true;
                String exMsg = ex.getMessage();
                Log.i("RestUtilities","exception: " + exMsg);
            }
        }
        finally
        {

        }

        return error;
    }

    public static boolean Process_RESTCALL_ENDPOINT_GET_FILTERED_VEHICLE_ID_BY_TYPE(
            RestTransaction aLocalTrans, String myReturnStatus, String jsonStr) {
        boolean error = false;

        try
        {
            try
            {
                JSONArray jsonArray = new JSONArray(jsonStr);

                // The same clear-then-refill pattern applies. This response has no ReturnMsg
                // check, so any array of objects that have both keys counts as success.
                database.delete("GetFilteredVehicleIDByType", " UserID = ? ",new String[]{aLocalTrans.UserID});

                for (int x = 0; x < jsonArray.length(); x++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(x);

                    // get the results
                    String YearModel = jsonObject.getString("YearModel");
                    String VehicleID = jsonObject.getString("VehicleID");

                    ContentValues cv = new ContentValues();
                    cv.put("YearModel", YearModel);
                    cv.put("VehicleID", VehicleID);
                    // Rows are tagged with the transaction's user so that the next refresh
                    // replaces only that user's rows.
                    cv.put("UserID", aLocalTrans.UserID);
                    database.insert("GetFilteredVehicleIDByType", null, cv);
                }
            }

            catch(JSONException e)
            {
                error = true;
                String exMsg = e.getMessage();
                Log.i("RestUtilities","exception: " + exMsg);
            }

            catch(Exception ex)
            {
                error = true;
                String exMsg = ex.getMessage();
                Log.i("RestUtilities","exception: " + exMsg);
            }
        }
        finally
        {

        }

        return error;
    }

    public static boolean Process_RESTCALL_ENDPOINT_GET_HOS_TRIP_TYPE(
            RestTransaction aLocalTrans, String myReturnStatus, String jsonStr) {
        boolean error = false;

        try
        {
            try
            {
                JSONArray jsonArray = new JSONArray(jsonStr);

                // The user's trip types are replaced wholesale. An empty array clears them without
                // reporting an error.
                database.delete("GetHOSTripType", " UserID = ? ",new String[]{aLocalTrans.UserID});

                for (int x = 0; x < jsonArray.length(); x++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(x);

                    // get the results
                    String TripTypeDescription = jsonObject.getString("TripTypeDescription");
                    String TripType = jsonObject.getString("TripType");

                    ContentValues cv = new ContentValues();
                    cv.put("TripTypeDescription", TripTypeDescription);
                    cv.put("TripType", TripType);
                    // Rows are tagged with the transaction's user so that the next refresh
                    // replaces only that user's rows.
                    cv.put("UserID", aLocalTrans.UserID);
                    database.insert("GetHOSTripType", null, cv);
                }
            }

            catch(JSONException e)
            {
                error = true;
                String exMsg = e.getMessage();
                Log.i("RestUtilities","exception: " + exMsg);
            }

            catch(Exception ex)
            {
                error = true;
                String exMsg = ex.getMessage();
                Log.i("RestUtilities","exception: " + exMsg);
            }
        }
        finally
        {

        }

        return error;
    }

    public static boolean Process_RESTCALL_ENDPOINT_GET_VEHICLE_BY_DRIVER(
            RestTransaction aLocalTrans, String myReturnStatus, String jsonStr) {
        boolean error = false;

        try
        {
            try
            {
                // This endpoint answers with one object rather than an array, so at most one row
                // per user is stored.
                JSONObject json = new JSONObject(jsonStr);

                // The old row is removed before the three fields are read. If any of them is
                // missing, the user ends up with no GetVehicleByDriver row and error is true.
                database.delete("GetVehicleByDriver", " UserID = ? ",new String[]{aLocalTrans.UserID});

                // get the results
                String VehicleID = json.getString("VehicleID");
                String TripType = json.getString("TripType");
                String CoDriverID = json.getString("CoDriverID");

                ContentValues cv = new ContentValues();
                cv.put("VehicleID", VehicleID);
                cv.put("TripType", TripType);
                cv.put("CoDriverID", CoDriverID);
                // Rows are tagged with the transaction's user so that the next refresh replaces
                // only that user's rows.
                cv.put("UserID", aLocalTrans.UserID);
                database.insert("GetVehicleByDriver", null, cv);
            }

            catch(JSONException e)
            {
                error = true;
                String exMsg = e.getMessage();
                Log.i("RestUtilities","exception: " + exMsg);
            }

            catch(Exception ex)
            {
                error = true;
                String exMsg = ex.getMessage();
                Log.i("RestUtilities","exception: " + exMsg);
            }
        }
        finally
        {

        }

        return error;
    }

    public static boolean Process_RESTCALL_ENDPOINT_GET_VEHICLE_STATUS(
            RestTransaction aLocalTrans, String myReturnStatus, String jsonStr) {
        boolean error = false;

        try
        {
            try
            {
                // The body goes through StripJson first. The other handlers parse jsonStr as it
                // stands.
                JSONObject json = new JSONObject(StripJson(jsonStr));

                // get the json results
                aLocalTrans.ReturnMsg = json.getString("ReturnMsg");
                aLocalTrans.ReturnCode = json.getString("ReturnCode");

                Log.i("RESULTS", "ReturnMsg: " + aLocalTrans.ReturnMsg);

                // if contains values I need to store
                if (aLocalTrans.ReturnMsg.contains("Reviewing Signoff Required")
                        || aLocalTrans.ReturnMsg.contains("Above Defects Corrected")
                        || aLocalTrans.ReturnMsg.contains("Above Defects Need Not Be Corrected"))
                {
                    String ClientID = json.getString("ClientID");
                    String PartnerID = json.getString("PartnerID");
                    String TripNumber = json.getString("TripNumber");
                    String TripInspectionID = json.getString("TripInspectionID");
                    String VehicleID = json.getString("VehicleID");
                    String ReturnCode = json.getString("ReturnCode");
                    String ReturnMsg = json.getString("ReturnMsg");

                    Log.i("RESULTS", " " +
                            ClientID + " " +
                            PartnerID + " " +
                            TripNumber + " " +
                            TripInspectionID + " " +
                            VehicleID + " " +
                            ReturnCode + " " +
                            ReturnMsg
                    );

                    // The delete runs only after every field above has been read. A missing key
                    // throws before this point, so the user's earlier row is kept.
                    database.delete("GetVehicleStatus", " UserID = ? ",new String[]{aLocalTrans.UserID});

                    ContentValues cv = new ContentValues();
                    cv.put("ClientID", ClientID);
                    cv.put("PartnerID", PartnerID);
                    cv.put("TripNumber", TripNumber);
                    cv.put("TripInspectionID", TripInspectionID);
                    cv.put("VehicleID", VehicleID);
                    cv.put("ReturnCode", ReturnCode);
                    cv.put("ReturnMsg", ReturnMsg);
                    cv.put("UserID", aLocalTrans.UserID);
                    database.insert("GetVehicleStatus", null, cv);
                }
            }

            catch(JSONException e)
            {
                error = true;
                String exMsg = e.getMessage();
                Log.i("RestUtilities","exception: " + exMsg);
            }

            catch(Exception ex)
            {
                error = true;
                String exMsg = ex.getMessage();
                Log.i("RestUtilities","exception: " + exMsg);
            }
        }
        finally
        {

        }

        return error;
    }


}
