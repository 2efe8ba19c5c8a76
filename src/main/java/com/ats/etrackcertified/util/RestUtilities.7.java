package com.ats.etrackcertified.util;
import android.content.Context;

import com.ats.etrackcertified.ETrackCertifiedApplication;
import com.ats.etrackcertified.dao.ETrackCertifiedSharedPreferences;
import org.json.JSONArray;
import org.json.JSONException;

public class RestUtilities
{
    /**
     * Taken once when the class is first loaded, so the application object must already exist
     * before any handler here is used.
     */
    private static ETrackCertifiedSharedPreferences     eTrackMobileSharedPreferences = ETrackCertifiedApplication.getETrackCertifiedSharedPreferences();


    /**
     * Record of one queued REST call and its outcome. Fields are public and mutated in place by
     * the handlers; the *_MULT methods write to the same instance across every step.
     */
    public static class RestTransaction
    {
        public long   TransactionId;
        public String CreateDate;
        public int    Priority;
        public String RestURL;
        public String RestEndpoint;
        public String AdditionalCallInfo;
        public String ReturnJSON;
        public String ReturnMsg;
        public String ReturnCode;
        public boolean RESTComplete;
        public String RESTCompleteDate;
        public String UserID;

        /**
         * Package-private, so only this package creates transactions. Every string starts empty
         * rather than null, and Priority starts at 1.
         */
        RestTransaction()
        {
            // A zero id marks a transaction that has not yet been given an id.
            this.TransactionId = 0l;
            this.CreateDate = "";
            this.Priority = 1;
            this.RestURL = "";
            this.RestEndpoint = "";
            this.AdditionalCallInfo = "";
            this.ReturnJSON = "";
            this.ReturnMsg = "";
            this.ReturnCode = "";
            // A new transaction counts as not yet finished until a handler sets this.
            this.RESTComplete = false;
            this.RESTCompleteDate = "";
            this.UserID = "";
        }
    }
	
    // Each *_MULT handler parses a JSON array and hands its elements in turn to the single-endpoint handlers,
    // stopping at the first one that reports an error.
  	public static boolean Process_RESTCALL_ENDPOINT_GET_USER_LOGIN_MULT(RestTransaction aLocalTrans, String myReturnStatus, String jsonStr, Context context)
    {
        boolean  error = false;
        JSONArray jsonArray;
        String jsonLeafStr;

        try
        {
            jsonArray = new JSONArray(jsonStr);
            // An empty array is not an error: nothing is processed and false is returned. Element
            // 0 is always the login result; the later positions are fixed by order, so the server
            // must send them in exactly this sequence.
            if (jsonArray.length() > 0)
            {
                jsonLeafStr = jsonArray.getString(0);
                error = Process_RESTCALL_ENDPOINT_GET_USER_LOGIN(aLocalTrans, myReturnStatus, jsonLeafStr);
                // UserID is read from shared preferences after the login leaf has run and before
                // later leaves, so it is overwritten even when the login leaf reports an error.
                // Later leaves in this chain see the user id stored by the login step, not the one
                // the transaction arrived with.
                aLocalTrans.UserID = eTrackMobileSharedPreferences.getCurrentUserID();
                // Each deeper step runs only if every earlier one succeeded and the array is long
                // enough, so a short array such as [login, timezone] stops after two steps and
                // still returns false.
                if (!(error) && (jsonArray.length() > 1))
                {
                    jsonLeafStr = jsonArray.getString(1);
                    error = Process_RESTCALL_ENDPOINT_GET_DRIVER_TIMEZONE_INFO(aLocalTrans, myReturnStatus, jsonLeafStr);
                    if (!(error) && (jsonArray.length() > 2))
                    {
                        jsonLeafStr = jsonArray.getString(2);
                        error = Process_RESTCALL_ENDPOINT_GET_DRIVER_STATUS_DESIGNATED_DRIVER(aLocalTrans, myReturnStatus, jsonLeafStr, context);
                        if (!(error) && (jsonArray.length() > 3))
                        {
                            jsonLeafStr = jsonArray.getString(3);
                            error = Process_RESTCALL_ENDPOINT_GET_DRIVER_DAILY_LOG(aLocalTrans, myReturnStatus, jsonLeafStr);
                            if (!(error) && (jsonArray.length() > 4))
                            {
                                jsonLeafStr = jsonArray.getString(4);
                                error = Process_RESTCALL_ENDPOINT_GETRS_DRIVER_NOTIFICATIONS_UNREAD(aLocalTrans, myReturnStatus, jsonLeafStr);
                                if (!(error) && (jsonArray.length() > 5))
                                {
                                    jsonLeafStr = jsonArray.getString(5);
                                    error = Process_RESTCALL_ENDPOINT_GETRS_DRIVER_BUS_TRANS_HISTORY(aLocalTrans, myReturnStatus, jsonLeafStr);
                                }
                            }
                        }
                    }
                }
            }
        }
        catch (JSONException e)
        {
            // Any parse failure of the outer array, or a non-string-convertible element, is folded
            // into a plain true; the caller cannot tell a JSON fault from a leaf handler's own
            // error.
            error = true;
        }
        catch (Exception e)
        {
            // Catches everything else thrown by the leaf handlers as well, so an exception in a
            // later step turns a partly applied result into an error return while earlier steps'
            // side effects stay in place.
            error = true;
        }

        return (error);
    }

    /**
     * Order here is daily log, then designated driver status, then recap summary; element 1 needs
     * the context for the status step.
     */
    public static boolean Process_RESTCALL_ENDPOINT_GET_DRIVER_DAILYLOG_HOSRECAP_SUMMARY_MULT(RestTransaction aLocalTrans, String myReturnStatus, String jsonStr, Context context)
    {
        boolean  error = false;
        JSONArray jsonArray;
        String jsonLeafStr;

        try
        {
            jsonArray = new JSONArray(jsonStr);
            // An empty array returns false without touching the transaction.
            if (jsonArray.length() > 0)
            {
                jsonLeafStr = jsonArray.getString(0);
                error = Process_RESTCALL_ENDPOINT_GET_DRIVER_DAILY_LOG(aLocalTrans, myReturnStatus, jsonLeafStr);
                if (!(error) && (jsonArray.length() > 1))
                {
                    jsonLeafStr = jsonArray.getString(1);
                    error = Process_RESTCALL_ENDPOINT_GET_DRIVER_STATUS_DESIGNATED_DRIVER(aLocalTrans, myReturnStatus, jsonLeafStr, context);
                    if (!(error) && (jsonArray.length() > 2))
                    {
                        jsonLeafStr = jsonArray.getString(2);
                        error = Process_RESTCALL_ENDPOINT_GET_DRIVER_DAILYLOG_HOSRECAP_SUMMARY(aLocalTrans, myReturnStatus, jsonLeafStr);
                    }
                }
            }
        }
        catch (JSONException e)
        {
            error = true;
        }
        catch (Exception e)
        {
            error = true;
        }

        return (error);
    }

    /**
     * Element 0 is the designated driver status and element 1 the recap detail, the reverse of the
     * summary handler's status-first placement.
     */
    public static boolean Process_RESTCALL_ENDPOINT_GET_DRIVER_DAILYLOG_HOSRECAP_DETAIL2_MULT(RestTransaction aLocalTrans, String myReturnStatus, String jsonStr, Context context)
    {
        boolean  error = false;
        JSONArray jsonArray;
        String jsonLeafStr;

        try
        {
            jsonArray = new JSONArray(jsonStr);
            if (jsonArray.length() > 0)
            {
                jsonLeafStr = jsonArray.getString(0);
                error = Process_RESTCALL_ENDPOINT_GET_DRIVER_STATUS_DESIGNATED_DRIVER(aLocalTrans, myReturnStatus, jsonLeafStr, context);
                if (!(error) && (jsonArray.length() > 1))
                {
                    jsonLeafStr = jsonArray.getString(1);
                    error = Process_RESTCALL_ENDPOINT_GET_DRIVER_DAILYLOG_HOSRECAP_DETAIL2(aLocalTrans, myReturnStatus, jsonLeafStr);
                }
            }
        }
        catch (JSONException e)
        {
            error = true;
        }
        catch (Exception e)
        {
            error = true;
        }

        return (error);
    }

    /**
     * Four leaves in fixed order: driver inspection list, personnel id, trip number, trip. This
     * handler takes no context, so none of its leaves may need one.
     */
    public static boolean Process_RESTCALL_ENDPOINT_GETRS_TRIPINSPECTIONS_MULT_2(RestTransaction aLocalTrans, String myReturnStatus, String jsonStr)
    {
        boolean  error = false;
        JSONArray jsonArray;
        String jsonLeafStr;

        try
        {
            jsonArray = new JSONArray(jsonStr);
            if (jsonArray.length() > 0)
            {
                jsonLeafStr = jsonArray.getString(0);
                error = Process_RESTCALL_ENDPOINT_GETRS_TRIPINSPECTION_DRIVERLISTLONG(aLocalTrans, myReturnStatus, jsonLeafStr);
                // A failure in the inspection list stops the chain, so personnel id and trip data
                // are then left as they were.
                if (!(error) && (jsonArray.length() > 1))
                {
                    jsonLeafStr = jsonArray.getString(1);
                    error = Process_RESTCALL_ENDPOINT_GET_PERSONNEL_ID_2(aLocalTrans, myReturnStatus, jsonLeafStr);
                    if (!(error) && (jsonArray.length() > 2))
                    {
                        jsonLeafStr = jsonArray.getString(2);
                        error = Process_RESTCALL_ENDPOINT_GET_TRIP_NUMBER2(aLocalTrans, myReturnStatus, jsonLeafStr);
                        if (!(error) && (jsonArray.length() > 3))
                        {
                            jsonLeafStr = jsonArray.getString(3);
                            error = Process_RESTCALL_ENDPOINT_GET_TRIP(aLocalTrans, myReturnStatus, jsonLeafStr);
                        }
                    }
                }
            }
        }
        catch (JSONException e)
        {
            error = true;
        }
        catch (Exception e)
        {
            error = true;
        }

        return (error);
    }

    /**
     * Status comes before the daily log here, unlike the login chain where the daily log follows
     * status in position 3.
     */
    public static boolean Process_RESTCALL_ENDPOINT_GET_DRIVER_DAILY_LOG_MULT(RestTransaction aLocalTrans, String myReturnStatus, String jsonStr, Context context)
    {
        boolean  error = false;
        JSONArray jsonArray;
        String jsonLeafStr;

        try
        {
            jsonArray = new JSONArray(jsonStr);
            if (jsonArray.length() > 0)
            {
                jsonLeafStr = jsonArray.getString(0);
                error = Process_RESTCALL_ENDPOINT_GET_DRIVER_STATUS_DESIGNATED_DRIVER(aLocalTrans, myReturnStatus, jsonLeafStr, context);
                if (!(error) && (jsonArray.length() > 1))
                {
                    jsonLeafStr = jsonArray.getString(1);
                    error = Process_RESTCALL_ENDPOINT_GET_DRIVER_DAILY_LOG(aLocalTrans, myReturnStatus, jsonLeafStr);
                }
            }
        }
        catch (JSONException e)
        {
            error = true;
        }
        catch (Exception e)
        {
            error = true;
        }

        return (error);
    }

    /**
     * The update result is applied first so that the status read in element 1 reflects it;
     * swapping the order would apply a stale status after the update.
     */
    public static boolean Process_RESTCALL_ENDPOINT_UPDATE_DESIGNATED_DRIVER_MULT(RestTransaction aLocalTrans, String myReturnStatus, String jsonStr, Context context)
    {
        boolean  error = false;
        JSONArray jsonArray;
        String jsonLeafStr;

        try
        {
            jsonArray = new JSONArray(jsonStr);
            if (jsonArray.length() > 0)
            {
                jsonLeafStr = jsonArray.getString(0);
                error = Process_RESTCALL_ENDPOINT_UPDATE_DESIGNATED_DRIVER(aLocalTrans, myReturnStatus, jsonLeafStr);
                if (!(error) && (jsonArray.length() > 1))
                {
                    jsonLeafStr = jsonArray.getString(1);
                    error = Process_RESTCALL_ENDPOINT_GET_DRIVER_STATUS_DESIGNATED_DRIVER(aLocalTrans, myReturnStatus, jsonLeafStr, context);
                }
            }
        }
        catch (JSONException e)
        {
            error = true;
        }
        catch (Exception e)
        {
            error = true;
        }

        return (error);
    }

    /**
     * Same pattern as the designated driver update: the save result in element 0, then the
     * refreshed status in element 1.
     */
    public static boolean Process_RESTCALL_ENDPOINT_SAVE_DRIVER_DUTY_LOG5_MULT(RestTransaction aLocalTrans, String myReturnStatus, String jsonStr, Context context)
    {
        boolean  error = false;
        JSONArray jsonArray;
        String jsonLeafStr;

        try
        {
            jsonArray = new JSONArray(jsonStr);
            if (jsonArray.length() > 0)
            {
                jsonLeafStr = jsonArray.getString(0);
                error = Process_RESTCALL_ENDPOINT_SAVE_DRIVER_DUTY_LOG5(aLocalTrans, myReturnStatus, jsonLeafStr);
                if (!(error) && (jsonArray.length() > 1))
                {
                    jsonLeafStr = jsonArray.getString(1);
                    error = Process_RESTCALL_ENDPOINT_GET_DRIVER_STATUS_DESIGNATED_DRIVER(aLocalTrans, myReturnStatus, jsonLeafStr, context);
                }
            }
        }
        catch (JSONException e)
        {
            error = true;
        }
        catch (Exception e)
        {
            error = true;
        }

        return (error);
    }

    /**
     * Trip close result first, then the driver status that follows the close.
     */
    public static boolean Process_RESTCALL_ENDPOINT_SAVE_DRIVERDUTYLOGTRIPCLOSE3_MULT(RestTransaction aLocalTrans, String myReturnStatus, String jsonStr, Context context)
    {
        boolean  error = false;
        JSONArray jsonArray;
        String jsonLeafStr;

        try
        {
            jsonArray = new JSONArray(jsonStr);
            if (jsonArray.length() > 0)
            {
                jsonLeafStr = jsonArray.getString(0);
                error = Process_RESTCALL_ENDPOINT_SAVE_DRIVERDUTYLOGTRIPCLOSE3(aLocalTrans, myReturnStatus, jsonLeafStr);
                if (!(error) && (jsonArray.length() > 1))
                {
                    jsonLeafStr = jsonArray.getString(1);
                    error = Process_RESTCALL_ENDPOINT_GET_DRIVER_STATUS_DESIGNATED_DRIVER(aLocalTrans, myReturnStatus, jsonLeafStr, context);
                }
            }
        }
        catch (JSONException e)
        {
            error = true;
        }
        catch (Exception e)
        {
            error = true;
        }

        return (error);
    }

    /**
     * Dropdown data for trips: drivers, vehicle ids by type, then trip types. A failed driver list
     * leaves the other two lists unchanged.
     */
    public static boolean Process_RESTCALL_ENDPOINT_GET_TRIP_DROPDOWNS_MULT(RestTransaction aLocalTrans, String myReturnStatus, String jsonStr)
    {
        boolean  error = false;
        JSONArray jsonArray;
        String jsonLeafStr;

        try
        {
            jsonArray = new JSONArray(jsonStr);
            if (jsonArray.length() > 0)
            {
                jsonLeafStr = jsonArray.getString(0);
                error = Process_RESTCALL_ENDPOINT_GET_FILTERED_ATS_DRIVERS(aLocalTrans, myReturnStatus, jsonLeafStr);
                if (!(error) && (jsonArray.length() > 1))
                {
                    jsonLeafStr = jsonArray.getString(1);
                    error = Process_RESTCALL_ENDPOINT_GET_FILTERED_VEHICLE_ID_BY_TYPE(aLocalTrans, myReturnStatus, jsonLeafStr);
                    if (!(error) && (jsonArray.length() > 2))
                    {
                        jsonLeafStr = jsonArray.getString(2);
                        error = Process_RESTCALL_ENDPOINT_GET_HOS_TRIP_TYPE(aLocalTrans, myReturnStatus, jsonLeafStr);
                    }
                }
            }
        }
        catch (JSONException e)
        {
            error = true;
        }
        catch (Exception e)
        {
            error = true;
        }

        return (error);
    }

    /**
     * Mechanic variant of the inspection chain; it shares the personnel id step at position 1 with
     * the driver variant.
     */
    public static boolean Process_RESTCALL_ENDPOINT_GETRS_TRIPINSPECTIONSMECHANIC_MULT(RestTransaction aLocalTrans, String myReturnStatus, String jsonStr)
    {
        boolean  error = false;
        JSONArray jsonArray;
        String jsonLeafStr;

        try
        {
            jsonArray = new JSONArray(jsonStr);
            if (jsonArray.length() > 0)
            {
                jsonLeafStr = jsonArray.getString(0);
                error = Process_RESTCALL_ENDPOINT_GETRS_TRIPINSPECTION_MECHANICLISTLONG(aLocalTrans, myReturnStatus, jsonLeafStr);
                if (!(error) && (jsonArray.length() > 1))
                {
                    jsonLeafStr = jsonArray.getString(1);
                    error = Process_RESTCALL_ENDPOINT_GET_PERSONNEL_ID_2(aLocalTrans, myReturnStatus, jsonLeafStr);
                    if (!(error) && (jsonArray.length() > 2))
                    {
                        jsonLeafStr = jsonArray.getString(2);
                        error = Process_RESTCALL_ENDPOINT_GET_TRIPS_MECHANIC(aLocalTrans, myReturnStatus, jsonLeafStr);
                    }
                }
            }
        }
        catch (JSONException e)
        {
            error = true;
        }
        catch (Exception e)
        {
            error = true;
        }

        return (error);
    }

    /**
     * Driver events in element 0 and the certification log in element 1; the log is skipped if the
     * events step reports an error.
     */
    public static boolean Process_RESTCALL_ENDPOINT_GETRS_CERTIFICATION_RECORDS_MULT(RestTransaction aLocalTrans, String myReturnStatus, String jsonStr)
    {
        boolean  error = false;
        JSONArray jsonArray;
        String jsonLeafStr;

        try
        {
            jsonArray = new JSONArray(jsonStr);
            if (jsonArray.length() > 0)
            {
                jsonLeafStr = jsonArray.getString(0);
                error = Process_RESTCALL_ENDPOINT_GETRS_DRIVER_EVENTS(aLocalTrans, myReturnStatus, jsonLeafStr);
                if (!(error) && (jsonArray.length() > 1))
                {
                    jsonLeafStr = jsonArray.getString(1);
                    error = Process_RESTCALL_ENDPOINT_GET_DRIVER_CERTIFICATION_LOG(aLocalTrans, myReturnStatus, jsonLeafStr);
                }
            }
        }
        catch (JSONException e)
        {
            error = true;
        }
        catch (Exception e)
        {
            error = true;
        }

        return (error);
    }

    /**
     * The unread notification count in element 1 is refreshed only when the logout step succeeds.
     */
    public static boolean Process_RESTCALL_ENDPOINT_GET_USER_LOGOUT_MULT(RestTransaction aLocalTrans, String myReturnStatus, String jsonStr)
    {
        boolean  error = false;
        JSONArray jsonArray;
        String jsonLeafStr;

        try
        {
            jsonArray = new JSONArray(jsonStr);
            if (jsonArray.length() > 0)
            {
                jsonLeafStr = jsonArray.getString(0);
                error = Process_RESTCALL_ENDPOINT_GET_USER_LOGOUT(aLocalTrans, myReturnStatus, jsonLeafStr);
                if (!(error) && (jsonArray.length() > 1))
                {
                    jsonLeafStr = jsonArray.getString(1);
                    error = Process_RESTCALL_ENDPOINT_GETRS_DRIVER_NOTIFICATIONS_UNREAD(aLocalTrans, myReturnStatus, jsonLeafStr);
                }
            }
        }
        catch (JSONException e)
        {
            error = true;
        }
        catch (Exception e)
        {
            error = true;
        }

        return (error);
    }

    /**
     * Days-to-certify comes first; unread notifications are processed only after it succeeds.
     */
    public static boolean Process_RESTCALL_ENDPOINT_GET_DRIVER_NOTIFICATIONS_MULT(RestTransaction aLocalTrans, String myReturnStatus, String jsonStr)
    {
        boolean  error = false;
        JSONArray jsonArray;
        String jsonLeafStr;

        try
        {
            jsonArray = new JSONArray(jsonStr);
            if (jsonArray.length() > 0)
            {
                jsonLeafStr = jsonArray.getString(0);
                error = Process_RESTCALL_ENDPOINT_GET_USER_NUMBER_OF_DAYS_TO_CERTIFY(aLocalTrans, myReturnStatus, jsonLeafStr);
                if (!(error) && (jsonArray.length() > 1))
                {
                    jsonLeafStr = jsonArray.getString(1);
                    error = Process_RESTCALL_ENDPOINT_GETRS_DRIVER_NOTIFICATIONS_UNREAD(aLocalTrans, myReturnStatus, jsonLeafStr);
                }
            }
        }
        catch (JSONException e)
        {
            error = true;
        }
        catch (Exception e)
        {
            error = true;
        }

        return (error);
    }

    /**
     * Four leaves: dashboard, designated driver status (needs the context), bus transaction, then
     * bus transaction values, which follow the transaction they belong to.
     */
    public static boolean Process_RESTCALL_ENDPOINT_GET_DRIVER_DASHBOARD_MULT(RestTransaction aLocalTrans, String myReturnStatus, String jsonStr, Context context)
    {
        boolean  error = false;
        JSONArray jsonArray;
        String jsonLeafStr;

        try
        {
            jsonArray = new JSONArray(jsonStr);
            if (jsonArray.length() > 0)
            {
                jsonLeafStr = jsonArray.getString(0);
                error = Process_RESTCALL_ENDPOINT_GET_DRIVER_DASHBOARD(aLocalTrans, myReturnStatus, jsonLeafStr);
                if (!(error) && (jsonArray.length() > 1))
                {
                    jsonLeafStr = jsonArray.getString(1);
                    error = Process_RESTCALL_ENDPOINT_GET_DRIVER_STATUS_DESIGNATED_DRIVER(aLocalTrans, myReturnStatus, jsonLeafStr, context);
                    // The values step depends on the array reaching four elements; a three-element
                    // reply leaves the values untouched and returns false.
                    if (!(error) && (jsonArray.length() > 2))
                    {
                        jsonLeafStr = jsonArray.getString(2);
                        error = Process_RESTCALL_ENDPOINT_GET_DRIVER_BUS_TRANS(aLocalTrans, myReturnStatus, jsonLeafStr);
                        if (!(error) && (jsonArray.length() > 3))
                        {
                            jsonLeafStr = jsonArray.getString(3);
                            error = Process_RESTCALL_ENDPOINT_GETRS_DRIVER_BUS_TRANS_VALUES(aLocalTrans, myReturnStatus, jsonLeafStr);
                        }
                    }
                }
            }
        }
        catch (JSONException e)
        {
            error = true;
        }
        catch (Exception e)
        {
            error = true;
        }

        return (error);
    }
}
