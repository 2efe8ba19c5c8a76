package com.ats.etrackcertified.util;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ats.etrackcertified.ETrackCertifiedApplication;
import com.ats.etrackcertified.dao.ETrackCertifiedSharedPreferences;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * Response handlers for the REST endpoints covering fuel types, vehicles, IFTA reporting and
 * driver trips, which parse a JSON reply and store the rows in the local database.
 */
public class RestUtilities {

    /**
     * Both static fields are read once, when the class loads, so the application's preferences and
     * database must exist before any handler is first called.
     */
    private static ETrackCertifiedSharedPreferences eTrackMobileSharedPreferences = ETrackCertifiedApplication
            .getETrackCertifiedSharedPreferences();

    private static SQLiteDatabase database = ETrackCertifiedApplication.getDatabase();

    /**
     * The caller fills in UserID, which scopes every delete and insert made by these handlers.
     * ReturnMsg and ReturnCode are overwritten with the server's reply.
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
     * Returns true when an error occurred and false on success. The reply must be a JSON array.
     * The user's stored fuel types are deleted before any row is read, so a failure partway
     * through leaves only the rows inserted before it.
     */
    public static boolean Process_RESTCALL_ENDPOINT_GET_FUEL_TYPE(RestTransaction aLocalTrans, String theStatus,
                                                                      String theResults) {
        Log.i("RestUtilities","Process_RESTCALL_ENDPOINT_GET_FUEL_TYPE");
        boolean blnErrorOccurred = false;

        try {

            // ReturnMsg is set to "." first, so an empty array leaves it at the success value with
            // no rows stored for the user.
            aLocalTrans.ReturnMsg = ".";
            aLocalTrans.ReturnCode = "";

            JSONArray rootArray = new JSONArray(theResults);

            // This delete runs before any row is checked, so even a reply whose first row fails
            // validation clears the user's fuel types.
            database.delete("Get_FuelType", " UserID = ? ", new String[]{aLocalTrans.UserID});

            for (int i=0; i< rootArray.length(); i++)
            {
                JSONObject rootObject = rootArray.getJSONObject(i);

                // Each row is checked on its own. The loop carries on only while ValidateReturnMsg
                // returns ".", and each row overwrites the previous row's message.
                aLocalTrans.ReturnMsg = ValidateReturnMsg(rootObject);

                if (".".equals(aLocalTrans.ReturnMsg)) {
                    //valid message start to process it
                    blnErrorOccurred = false;
                    //get fields that we need to save
                    String objReturnMsg = rootObject.getString("ReturnMsg");
                    String objFuelTypeCode = rootObject.getString("FuelTypeCode");
                    String objFuelTypeDescription = rootObject.getString("FuelTypeDescription");
                    String objDisplayOrder = rootObject.getString("DisplayOrder");

                    // A row whose ReturnMsg is "NONE" (any case) stores nothing. Any other value
                    // is copied into the transaction, and the loop moves on to the next row.
                    if (objReturnMsg.equals(".")) {

                        Log.i("RESULTS","INSERT ");

                        ContentValues objValues = new ContentValues();
                        objValues.put("FuelTypeCode", objFuelTypeCode);
                        objValues.put("FuelTypeDescription", objFuelTypeDescription);
                        objValues.put("DisplayOrder", objDisplayOrder);
                        objValues.put("UserID",  aLocalTrans.UserID);

                        database.insert("Get_FuelType", null, objValues);
                    }
                    else if (objReturnMsg.equalsIgnoreCase("NONE")){
                        //Do nothing - there are no fuel types
                    }
                    else {
                        //we have an error, keep the error message
                        aLocalTrans.ReturnMsg = objReturnMsg;
                    }
               }
                else {  //not empty string so invalid message ...get out
                    // Rows inserted before this one stay in the table, because the break does not
                    // undo them.
                    Log.i("RestUtilities","ReturnMsg: " + aLocalTrans.ReturnMsg);
                    blnErrorOccurred = true;
                    break;
                }
            } //end of for loop

            //once we get to here check to see if we deleted out records then get out
            if (rootArray.length() == 0) {
                // The delete at the start has already cleared these rows, so with an empty array
                // the user ends with no fuel types.
                database.delete("Get_FuelType", " UserID = ? ",
                        new String[]{aLocalTrans.UserID});
            }

        } catch (JSONException localException) {
            // A missing field makes getString throw here, after the delete and any earlier
            // inserts.
            String theExStr = localException.getMessage();
            Log.i ("RestUtilities","exception: " + theExStr);
            blnErrorOccurred = true;
        }
        catch (Exception localException) {
            String theExStr = localException.getMessage();
            Log.i("RestUtilities","exception: " + theExStr);
            blnErrorOccurred = true;
        }

        return blnErrorOccurred;
    }

    /**
     * Returns true on error. The reply must be one JSON object, and at most one vehicle row is
     * stored per user.
     */
    public static boolean Process_RESTCALL_ENDPOINT_GET_VEHICLE_FUEL_INFO(RestTransaction aLocalTrans, String theStatus,
                                                                     String theResults) {
        Log.i("RestUtilities","Process_RESTCALL_ENDPOINT_GET_VEHICLE_FUEL_INFO");
        boolean blnErrorOccurred = false;

       try {

            JSONObject rootObject = new JSONObject(theResults);

            // First delete out the old records associated with the user that has been passed in.
            aLocalTrans.ReturnCode = "";
            // The user's row is deleted before ReturnMsg is checked, so a reply whose message is
            // not "." still clears the stored vehicle. Only a reply that fails to parse as an
            // object leaves the old row in place.
            database.delete("Get_VehicleFuelInfo", " UserID = ? ",
                    new String[]{aLocalTrans.UserID});

            //get fields that we need to save
            String objReturnMsg = rootObject.getString("ReturnMsg");
            // ReturnMsg is read straight from the reply, not through ValidateReturnMsg. A missing
            // key throws and is reported as an error.
            aLocalTrans.ReturnMsg = objReturnMsg;

            if (".".equals(aLocalTrans.ReturnMsg)) {
                //valid message start to process it
                String objPartnerID = rootObject.getString("PartnerID");
                String objClientID = rootObject.getString("ClientID");
                String objVehicleID = rootObject.getString("VehicleID");
                String objVehicleLabel = rootObject.getString("VehicleLabel");
                String objVIN = rootObject.getString("VIN");
                String objFuelTypeCode = rootObject.getString("FuelTypeCode");
                String objCountryCode = rootObject.getString("CountryCode");
                String objCity = rootObject.getString("City");

                // The state code is trimmed so that surrounding spaces from the server do not
                // reach the stored value.
                String objStateCode = rootObject.getString("StateCode").trim();

                Log.i("RESULTS", "INSERT ");

                ContentValues objValues = new ContentValues();
                objValues.put("PartnerID", objPartnerID);
                objValues.put("ClientID", objClientID);
                objValues.put("VehicleID", objVehicleID);
                objValues.put("VehicleLabel", objVehicleLabel);
                objValues.put("VIN", objVIN);
                objValues.put("FuelTypeCode", objFuelTypeCode);
                objValues.put("CountryCode", objCountryCode);
                objValues.put("City", objCity);
                objValues.put("StateCode", objStateCode);
                objValues.put("UserID", aLocalTrans.UserID);

                // A standard VIN has 17 characters. A shorter value is only logged, and the row is
                // still inserted.
                if (objVIN.length() < 17)
                    Log.i("RestUtilities", "Process_RESTCALL_ENDPOINT_GET_VEHICLE_FUEL_INFO-BAD VIN Number:" + objVIN);

                database.insert("Get_VehicleFuelInfo", null, objValues);
            } else {  //not empty string so invalid message ...get out
                Log.i("RestUtilities", "ReturnMsg: " + aLocalTrans.ReturnMsg);
                blnErrorOccurred = true;
            }
        } catch (JSONException localException) {
            String theExStr = localException.getMessage();
            Log.i("RestUtilities", "exception: " + theExStr);
            blnErrorOccurred = true;
        } catch (Exception localException) {
            String theExStr = localException.getMessage();
            Log.i("RestUtilities", "exception: " + theExStr);
            blnErrorOccurred = true;
        }

        return blnErrorOccurred;
    }

   /**
    * Returns true on error. This method only records the reply's message and code and makes no
    * database changes.
    */
   public static boolean Process_RESTCALL_ENDPOINT_SAVE_IFTA_FUEL_PURCHASE(RestTransaction aLocalTrans, String theStatus,
                                                            String theResults) {
        boolean blnErrorOccurred = false;

        try {

           JSONObject rootObject = new JSONObject(theResults);

           Log.d("RestUtilities", rootObject.toString(4));

           aLocalTrans.ReturnMsg = ValidateReturnMsg(rootObject);
           // The return code is kept on the transaction on both success and failure, so callers
           // can inspect it either way.
           aLocalTrans.ReturnCode = ValidateReturnCode(rootObject);

           Log.d("RestUtilities", "returnMsg = " + aLocalTrans.ReturnMsg);

           if (".".equals(aLocalTrans.ReturnMsg)) {
               blnErrorOccurred = false;
           } else {  //not empty string so invalid message ...get out
               blnErrorOccurred = true;
           }
       } catch (Exception localException) {
           String theExStr = localException.getMessage();
           Log.i("RestUtilities", "exception: " + theExStr);
           blnErrorOccurred = true;
       }

        return blnErrorOccurred;
    }

    /**
     * Returns true on error. Like the fuel purchase save, it only records the reply's message and
     * code.
     */
    public static boolean Process_RESTCALL_ENDPOINT_UPDATE_TRIP_VEHICLE(RestTransaction aLocalTrans, String theStatus,
                                                            String theResults) {
        Log.i("RestUtilities","Process_RESTCALL_ENDPOINT_UPDATE_TRIP_VEHICLE");
        boolean blnErrorOccurred = false;

        try {

           JSONObject rootObject = new JSONObject(theResults);

           Log.d("RestUtilities", rootObject.toString(4));

           aLocalTrans.ReturnMsg = ValidateReturnMsg(rootObject);
           aLocalTrans.ReturnCode = ValidateReturnCode(rootObject);

           Log.d("RestUtilities", "returnMsg = " + aLocalTrans.ReturnMsg);

           if (".".equals(aLocalTrans.ReturnMsg)) {
               blnErrorOccurred = false;
           } else {  //not empty string so invalid message ...get out
               blnErrorOccurred = true;
           }
       } catch (Exception localException) {
           String theExStr = localException.getMessage();
           Log.i("RestUtilities", "exception: " + theExStr);
           blnErrorOccurred = true;
       }

        return blnErrorOccurred;
    }

    /**
     * Returns true on error. Rows in this reply are not checked with ValidateReturnMsg, so every
     * element must have an IFTAYear field or parsing stops with an error.
     */
    public static boolean Process_RESTCALL_ENDPOINT_GETRS_IFTA_YEARS(RestTransaction aLocalTrans, String theStatus,
                                                                      String theResults) {
        Log.i("RestUtilities","Process_RESTCALL_ENDPOINT_GETRS_IFTA_YEARS");
        boolean blnErrorOccurred = false;

        try {

            aLocalTrans.ReturnMsg = ".";
            aLocalTrans.ReturnCode = "";

            // If the text does not parse as an array, the exception comes before the delete, so
            // the years stored earlier are kept.
            JSONArray rootArray = new JSONArray(theResults);
            //delete all records associated with this user
            database.delete("GetRS_IFTAYears", " UserID = ? ", new String[]{aLocalTrans.UserID});

            for (int i=0; i< rootArray.length(); i++)
            {
                JSONObject rootObject = rootArray.getJSONObject(i);

                    //get fields that we need to save
                    blnErrorOccurred = false;

                    String objIFTAYear = rootObject.getString("IFTAYear");

                    Log.i("RESULTS", "INSERT ");

                    ContentValues objValues = new ContentValues();
                    // The JSON key IFTAYear is stored in the column named Year.
                    objValues.put("Year", objIFTAYear);
                    objValues.put("UserID", aLocalTrans.UserID);

                    database.insert("GetRS_IFTAYears", null, objValues);
            } //end of for loop

            //once we get to here check to see if we deleted out records then get out
            if (rootArray.length() == 0) {
                // The delete at the start has already cleared these rows, so an empty array leaves
                // the user with no years.
                database.delete("GetRS_IFTAYears", " UserID = ? ",
                        new String[]{aLocalTrans.UserID});
            }

        } catch (JSONException localException) {
            String theExStr = localException.getMessage();
            Log.i ("RestUtilities","exception: " + theExStr);
            blnErrorOccurred = true;
        }
        catch (Exception localException) {
            String theExStr = localException.getMessage();
            Log.i("RestUtilities","exception: " + theExStr);
            blnErrorOccurred = true;
        }

        return blnErrorOccurred;
    }

    /**
     * Returns true on error. On success, the request record number from the reply becomes this
     * user's last processing control number.
     */
    public static boolean Process_RESTCALL_ENDPOINT_SEND_IFTA_REPORT(RestTransaction aLocalTrans, String theStatus, String theResults) {
        Log.i("RestUtilities","Process_RESTCALL_ENDPOINT_SEND_IFTA_REPORT");
        boolean blnErrorOccurred = false;

        try {

           // The reply goes through StripJson before parsing, which the other handlers do not do.
           String strippedResults = StripJson(theResults);

           JSONObject rootObject = new JSONObject(strippedResults);

           Log.d("RestUtilities", rootObject.toString(4));

           aLocalTrans.ReturnMsg = ValidateReturnMsg(rootObject);
           aLocalTrans.ReturnCode = ValidateReturnCode(rootObject);

           Log.d("RestUtilities", "returnMsg = " + aLocalTrans.ReturnMsg);

           if (".".equals(aLocalTrans.ReturnMsg)) {
               //valid message start to process it
               blnErrorOccurred = false;

               //store the returned request record number as the last processing control number
               String objRecNo = rootObject.getString("RequestRecordNumber");
               // This is stored only when ReturnMsg is ".". If RequestRecordNumber is missing, the
               // exception is reported as an error even though ReturnMsg was already set to ".".
               eTrackMobileSharedPreferences.setLastProcessingControlNumber(objRecNo, aLocalTrans.UserID);

           } else {  //not empty string so invalid message ...get out
               blnErrorOccurred = true;
           }
       } catch (Exception localException) {
           String theExStr = localException.getMessage();
           Log.i("RestUtilities", "exception: " + theExStr);
           blnErrorOccurred = true;
       }

        return blnErrorOccurred;
    }

    /**
     * Returns true on error. Only the reply's message and code are recorded, and no local rows are
     * removed here.
     */
    public static boolean Process_RESTCALL_ENDPOINT_DELETE_IFTA_FUEL_PURCHASE(RestTransaction aLocalTrans, String theStatus,
                                                            String theResults) {
        boolean blnErrorOccurred = false;

        try {
           JSONObject rootObject = new JSONObject(theResults);

           Log.d("RestUtilities", rootObject.toString(4));

           aLocalTrans.ReturnMsg = ValidateReturnMsg(rootObject);
           aLocalTrans.ReturnCode = ValidateReturnCode(rootObject);

           Log.d("RestUtilities", "returnMsg = " + aLocalTrans.ReturnMsg);

           if (".".equals(aLocalTrans.ReturnMsg)) {
               blnErrorOccurred = false;
           } else {  //not empty string so return error
               blnErrorOccurred = true;
           }
       } catch (Exception localException) {
           String theExStr = localException.getMessage();
           Log.i("RestUtilities", "exception: " + theExStr);
           blnErrorOccurred = true;
       }

        return blnErrorOccurred;
    }

    /**
     * Returns true on error. Only the reply's message and code are recorded.
     */
    public static boolean Process_RESTCALL_ENDPOINT_RESET_VEHICLE(RestTransaction aLocalTrans, String theStatus,
                                                                             String theResults) {
        boolean blnErrorOccurred = false;

        try {

            JSONObject rootObject = new JSONObject(theResults);

            Log.d("RestUtilities", rootObject.toString(4));

            aLocalTrans.ReturnMsg = ValidateReturnMsg(rootObject);
            aLocalTrans.ReturnCode = ValidateReturnCode(rootObject);

            Log.d("RestUtilities", "returnMsg = " + aLocalTrans.ReturnMsg);

            if (".".equals(aLocalTrans.ReturnMsg)) {
                blnErrorOccurred = false;
            } else {  //not empty string so return error
                blnErrorOccurred = true;
            }
        } catch (Exception localException) {
            String theExStr = localException.getMessage();
            Log.i("RestUtilities", "exception: " + theExStr);
            blnErrorOccurred = true;
        }

        return blnErrorOccurred;
    }
    /**
     * Returns true on error. It follows the same pattern as the fuel type handler: the user's rows
     * are cleared first, then rows are inserted until one fails validation.
     */
    public static boolean Process_RESTCALL_ENDPOINT_GETRS_DRIVER_TRIP_VEHICLES(RestTransaction aLocalTrans, String theStatus,
                                                                             String theResults) {
        Log.i("RestUtilities","Process_RESTCALL_ENDPOINT_GETRS_DRIVER_TRIP_VEHICLES");
        boolean blnErrorOccurred = false;

        try {

            // ReturnMsg starts at "." so an empty array reports success.
            aLocalTrans.ReturnMsg = ".";
            aLocalTrans.ReturnCode = "";

            JSONArray rootArray = new JSONArray(theResults);

            database.delete("GetRSDriverTripVehicles", " UserID = ? ", new String[]{aLocalTrans.UserID});

            for (int i=0; i< rootArray.length(); i++)
            {
                JSONObject rootObject = rootArray.getJSONObject(i);

                // A row whose message is not "." stops the loop. Rows inserted before it stay in
                // the table.
                aLocalTrans.ReturnMsg = ValidateReturnMsg(rootObject);

                if (".".equals(aLocalTrans.ReturnMsg)) {
                    //valid message start to process it
                    blnErrorOccurred = false;

                    //get fields that we need to save
                    String objPartnerID = rootObject.getString("PartnerID");
                    String objClientID = rootObject.getString("ClientID");
                    String objVehicleID = rootObject.getString("VehicleID");
                    String objVehicleLabel = rootObject.getString("VehicleLabel");
                    String objVIN = rootObject.getString("VIN");
                    String objFuelType = rootObject.getString("FuelType");
                    String objFuelTypeDescription = rootObject.getString("FuelTypeDescription");
                    String objCountryCode = rootObject.getString("CountryCode");
                    String objCity = rootObject.getString("City");
                    // The state code is trimmed before storing, as in the vehicle fuel info
                    // handler.
                    String objStateCode = rootObject.getString("StateCode").trim();

                    Log.i("RESULTS", "INSERT ");

                    ContentValues objValues = new ContentValues();
                    objValues.put("PartnerID", objPartnerID);
                    objValues.put("ClientID", objClientID);
                    objValues.put("VehicleID", objVehicleID);
                    objValues.put("VehicleLabel", objVehicleLabel);
                    objValues.put("VIN", objVIN);
                    objValues.put("FuelType", objFuelType);
                    objValues.put("FuelTypeDescription", objFuelTypeDescription);
                    objValues.put("CountryCode", objCountryCode);
                    objValues.put("City", objCity);
                    objValues.put("StateCode", objStateCode);
                    objValues.put("UserID", aLocalTrans.UserID);

                    // A VIN shorter than the standard 17 characters is only logged, and the
                    // vehicle is still stored.
                    if (objVIN.length() < 17)
                        Log.i("RestUtilities","Process_RESTCALL_ENDPOINT_GETRS_DRIVER_TRIP_VEHICLES-BAD VIN Number:" + objVIN);

                    database.insert("GetRSDriverTripVehicles", null, objValues);

                }
                else {  //not empty string so invalid message ...get out
                    Log.i("RestUtilities","ReturnMsg: " + aLocalTrans.ReturnMsg);
                    blnErrorOccurred = true;
                    break;
                }
            } //end of for loop

            //once we get to here check to see if we deleted out records then get out
            if (rootArray.length() == 0) {
                // The rows were already deleted at the start, so an empty array leaves the user
                // with no trip vehicles.
                database.delete("GetRSDriverTripVehicles", " UserID = ? ",
                        new String[]{aLocalTrans.UserID});
            }

        } catch (JSONException localException) {
            String theExStr = localException.getMessage();
            Log.i ("RestUtilities","exception: " + theExStr);
            blnErrorOccurred = true;
        }
        catch (Exception localException) {
            String theExStr = localException.getMessage();
            Log.i("RestUtilities","exception: " + theExStr);
            blnErrorOccurred = true;
        }

        return blnErrorOccurred;
    }

    /**
     * Returns true on error. The reply is one JSON object, and at most one row is stored per user.
     */
    public static boolean Process_RESTCALL_ENDPOINT_GET_DRIVER_BUS_TRANS(RestTransaction aLocalTrans, String theStatus,
                                                                      String theResults) {
        Log.i("RestUtilities","Process_RESTCALL_ENDPOINT_GET_DRIVER_BUS_TRANS");
        boolean blnErrorOccurred = false;

        try {

                JSONObject rootObject = new JSONObject(theResults);

                // First delete out the old records associated with the user that has been passed in.
                aLocalTrans.ReturnCode = "";
                // The user's row is cleared before ReturnMsg is checked, so an error reply still
                // removes it. A reply that fails to parse keeps it.
                database.delete("GetDriverBusTrans", " UserID = ? ",
                        new String[]{aLocalTrans.UserID});

                //get fields that we need to save
                String objReturnMsg = rootObject.getString("ReturnMsg");
                // A missing ReturnMsg or any missing field below throws and is reported as an
                // error, after the delete has already run.
                aLocalTrans.ReturnMsg = objReturnMsg;

                if (".".equals(aLocalTrans.ReturnMsg)) {
                    //valid message start to process it
                    String objCountDataName1 = rootObject.getString("CountDataName1");
                    String objCountDataName2 = rootObject.getString("CountDataName2");
                    String objCountDataName3 = rootObject.getString("CountDataName3");
                    String objPartnerID = rootObject.getString("PartnerID");
                    String objClientID = rootObject.getString("ClientID");
                    String objBusTransDescription = rootObject.getString("BusTransDescription");
                    String objBusTransLine1 = rootObject.getString("BusTransLine1");
                    String objBusTransLine2 = rootObject.getString("BusTransLine2");
                    String objNumericName = rootObject.getString("NumericName");
                    String objDataName1 = rootObject.getString("DataName1");
                    String objDataName2 = rootObject.getString("DataName2");
                    String objDataName3 = rootObject.getString("DataName3");
                    String objFreeForm1 = rootObject.getString("FreeForm1");
                    String objFreeForm2 = rootObject.getString("FreeForm2");
                    String objFreeForm3 = rootObject.getString("FreeForm3");
                    String objActive = rootObject.getString("Active");

                   Log.i("RESULTS", "INSERT ");

                    ContentValues objValues = new ContentValues();
                    objValues.put("CountDataName1", objCountDataName1);
                    objValues.put("CountDataName2", objCountDataName2);
                    objValues.put("CountDataName3", objCountDataName3);

                    objValues.put("PartnerID", objPartnerID);
                    objValues.put("ClientID", objClientID);
                    objValues.put("BusTransDescription", objBusTransDescription);
                    objValues.put("BusTransLine1", objBusTransLine1);
                    objValues.put("BusTransLine2", objBusTransLine2);
                    objValues.put("NumericName", objNumericName);
                    objValues.put("DataName1", objDataName1);
                    objValues.put("DataName2", objDataName2);
                    objValues.put("DataName3", objDataName3);
                    objValues.put("FreeForm1", objFreeForm1);
                    objValues.put("FreeForm2", objFreeForm2);
                    objValues.put("FreeForm3", objFreeForm3);
                    objValues.put("Active", objActive);
                    objValues.put("UserID", aLocalTrans.UserID);

                    database.insert("GetDriverBusTrans", null, objValues);
                } else {  //not empty string so invalid message ...get out
                    Log.i("RestUtilities", "ReturnMsg: " + aLocalTrans.ReturnMsg);
                    blnErrorOccurred = true;
                }
        } catch (JSONException localException) {
            String theExStr = localException.getMessage();
            Log.i("RestUtilities", "exception: " + theExStr);
            blnErrorOccurred = true;
        }
        catch (Exception localException) {
            String theExStr = localException.getMessage();
            Log.i("RestUtilities","exception: " + theExStr);
            blnErrorOccurred = true;
        }

        return blnErrorOccurred;
    }
}
