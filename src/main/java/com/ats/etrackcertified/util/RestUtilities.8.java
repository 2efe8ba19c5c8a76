package com.ats.etrackcertified.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ats.etrackcertified.ETrackCertifiedApplication;
import com.ats.etrackcertified.dao.ETrackCertifiedSharedPreferences;
import com.ats.etrackcertified.directconnect.SQLiteDBS;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers that parse REST call responses and write the results into local storage. Both
 * static fields are read once when the class loads, so the application's preferences and database
 * must already exist before any method here is first touched.
 */
public class RestUtilities {
    private static ETrackCertifiedSharedPreferences eTrackMobileSharedPreferences = ETrackCertifiedApplication.getETrackCertifiedSharedPreferences();
    private static SQLiteDatabase database = ETrackCertifiedApplication.getDatabase();

    public  static class RestTransaction
    {
        public  long    TransactionId;
        public  String  CreateDate;
        public  int     Priority;
        public  String  RestURL;
        public  String  RestEndpoint;
        public  String  AdditionalCallInfo;
        public  String  ReturnJSON;
        public  String  ReturnMsg;
        public  String  ReturnCode;
        public  boolean RESTComplete;
        public  String  RESTCompleteDate;
        public  String  UserID;

        RestTransaction()
        {
            TransactionId = 0;
            CreateDate = "";
            Priority = 1;
            RestURL = "";
            RestEndpoint = "";
            AdditionalCallInfo = "";
            ReturnJSON = "";
            ReturnMsg = "";
            ReturnCode = "";
            RESTComplete = false;
            RESTCompleteDate = "";
            UserID = "";
        }
    }

    /**
     * Parses the login response and stores the user's settings. Returns true on error. Fields are
     * read only when ReturnMsg is exactly "."; any other message returns true without touching
     * stored data. Every getString, getInt and getBoolean below throws on a missing key, which
     * makes the call report an error. Only TripNumber, PreTripExists and LocalCount are optional,
     * and they default to "" and 0.
     */
    public static boolean Process_RESTCALL_ENDPOINT_GET_USER_LOGIN(RestTransaction aLocalTrans, String myReturnStatus, String jsonStr)
    {
        // Set to false only after every field has parsed. A failure in the later database writes
        // still reports an error, but by then INeedHelp and the driver row may already have
        // changed.
        boolean error = true;
        try
        {
            JSONObject json = new JSONObject(jsonStr);

            // The indent of 4 only formats the log output.
            Log.d("RestUtilities",  json.toString(4));

            //get the msg and return code
            aLocalTrans.ReturnMsg = ValidateReturnMsg(json);
            aLocalTrans.ReturnCode = ValidateReturnCode(json);

            Log.d("RestUtilities","returnMsg = " + aLocalTrans.ReturnMsg);
            Log.d("RestUtilities","Process_RESTCALL_ENDPOINT_GET_USER_LOGIN");

            // Each flag starts at 0 and becomes 1 only on a matching string, so any unexpected
            // value is stored as 0.
            Integer UseInterim = 0;
            Integer TripUseFeedOdo = 0;
            Integer IsMechanic = 0;
            Integer ReviewingSignoffRequired = 0;
            Integer AllowPersonalConveyance = 0;
            Integer AllowYardMoves = 0;
            Integer UseWait = 0;
            Integer DriverExempt = 0;
            Integer SendTelematics = 0;
            Integer WriteRestCallLog = 0;
            Integer EmailIFTAReport = 0;
            Integer ThirdPartyApp = 0;
            Integer HideFuelButton = 0;

            if(".".equals(aLocalTrans.ReturnMsg))
            {
                // Read only to require the field in the response
                json.getString("Password");
                String Login = json.getString("Login");
                String UserName = json.getString("UserName");
                String UserType = json.getString("UserType");
                String PartnerID = json.getString("PartnerID");
                String ClientID = json.getString("ClientID");
                String Token = json.getString("Token");
                String DriverID = json.getString("DriverID");
                Integer HOSDaysInWindow = json.getInt("DDLDaysToDisplay");

                String UseInterimStr = json.getString("UseIntrimInspections");
                String TripUseFeedOdoStr = json.getString("TripUseFeedOdo");
                String IsMechanicStr = json.getString("IsMechanic");
                String ReviewingSignoffRequiredStr = json.getString("ReviewingSignoffRequired");
                String AllowPersonalConveyanceStr = json.getString("AllowPersonalConveyance");
                String AllowYardMovesStr = json.getString("AllowYardMoves");
                String UseWaitStr = json.getString("UseWait");
                String NumberOfDaysToCertify = json.getString("NumberOfDaysToCertify");
                String NumberOfRequestedEdits = json.getString("NumberOfRequestedEdits");
                String NumberOfUnidentifiedDriverRecords = json.getString("NumberOfUnidentifiedDriverRecords");
                String DriverExemptStr = json.getString("DriverExempt");
                String CountryCode = json.getString("CountryCode");
                String TelematicsEndpoint = json.getString("TelematicsEndpoint");
                String GPSUnitID = json.getString("GPSUnitID");
                String SendTelematicsStr = json.getString("SendTelematics");
                String WriteRestCallLogStr = json.getString("WriteRestCallLog");
                String TripNumber = json.optString("TripNumber");
                int PreTripExists = json.optInt("PreTripExists");
                int LocalCount = json.optInt("LocalCount");

                String PartnerName = json.getString("PartnerName");
                String ClientName = json.getString("ClientName");


                String Email = json.getString("Email");
                String EmailIFTAReportStr = json.getString("EmailIFTAReport");
                String ThirdPartyAppStr = json.getString("TPA");
                String HideFuelButtonStr = json.getString("HideFuelButton");

                String DriverManagesTripsStr = json.getString("DriverManagesTrips");


                String ClientHideIFTAStr = json.getString("ClientHideIFTA");

                String CloseTripDutyStatusNumberStr = json.getString("CloseTripDutyStatusNumber");
                String UsePaperDVIRStr = json.getString("UsePaperDVIR");
                String DerivedOdoStr = json.getString("DerivedOdo");

                String HideSendLogsSixMonthsStr = json.getString("HideSendLogsSixMonths");


                // These flags go through the shared SQLite converter instead of the "true" checks
                // below. The two paths are kept separate, so their handling of unusual strings may
                // differ.
                int UsePaperDVIR 						= SQLiteDBS.ConvertSqlBooleanStringToSQLiteBooleanInteger(UsePaperDVIRStr);
                int DerivedOdo 							= SQLiteDBS.ConvertSqlBooleanStringToSQLiteBooleanInteger(DerivedOdoStr);
                // Integer.valueOf throws on an empty or non-numeric value. That is caught below
                // and reported as an error, so a bad number rejects the whole login.
                int CloseTripDutyStatusNumber 			= Integer.valueOf(CloseTripDutyStatusNumberStr);
                int HideSendLogsSixMonths 				= SQLiteDBS.ConvertSqlBooleanStringToSQLiteBooleanInteger(HideSendLogsSixMonthsStr);

                boolean iINeedHelpEmail = json.getBoolean("INeedHelpEmail");
                // Read only to require the field in the response
                json.getString("DriverCell");

                // This is written before the driver row, so it stays changed even if a later step
                // throws.
                eTrackMobileSharedPreferences.setINeedHelp(iINeedHelpEmail);

                if(UseInterimStr.equalsIgnoreCase("true")) {
                    UseInterim = 1;
                }

                if(TripUseFeedOdoStr.equalsIgnoreCase("true")) {
                    TripUseFeedOdo = 1;
                }

                if(IsMechanicStr.equalsIgnoreCase("true")) {
                    IsMechanic = 1;
                }

                if(ReviewingSignoffRequiredStr.equalsIgnoreCase("true")) {
                    ReviewingSignoffRequired = 1;
                }

                if(AllowPersonalConveyanceStr.equalsIgnoreCase("true")) {
                    AllowPersonalConveyance = 1;
                }

                if(AllowYardMovesStr.equalsIgnoreCase("true")) {
                    AllowYardMoves = 1;
                }

                if(UseWaitStr.equalsIgnoreCase("true")) {
                    UseWait = 1;
                }

                if(DriverExemptStr.equalsIgnoreCase("true")) {
                    DriverExempt = 1;
                }

                if(SendTelematicsStr.equalsIgnoreCase("true")) {
                    SendTelematics = 1;
                }

                // Unlike the other flags, this one is enabled by the string "1", not "true".
                if(WriteRestCallLogStr.equalsIgnoreCase("1")) {
                    WriteRestCallLog = 1;
                }

                if(EmailIFTAReportStr.equalsIgnoreCase("true")) {
                    EmailIFTAReport = 1;
                }

                if(ThirdPartyAppStr.equalsIgnoreCase("true")) {
                    ThirdPartyApp = 1;
                }

                if(HideFuelButtonStr.equalsIgnoreCase("true")) {
                    HideFuelButton = 1;
                }



                int ClientHideIFTA = SQLiteDBS.ConvertSqlBooleanStringToSQLiteBooleanInteger(ClientHideIFTAStr);




                error = false;

                // The trimmed login is registered first. The updateDriverTable call below depends
                // on that row, and LoginName is stored with the same trim so the two values match.
                eTrackMobileSharedPreferences.insertUserIntoDriverTable(Login.trim());

                ContentValues valuesDriverTable = new ContentValues();
                valuesDriverTable.put("UserName", UserName);
                valuesDriverTable.put("UserType", UserType);
                valuesDriverTable.put("PartnerID", PartnerID);
                valuesDriverTable.put("ClientID", ClientID);
                valuesDriverTable.put("Token", Token);
                valuesDriverTable.put("DriverID", DriverID);
                valuesDriverTable.put("UseInterim", UseInterim);
                valuesDriverTable.put("HOSDaysInWindow", HOSDaysInWindow);
                valuesDriverTable.put("TripUseFeedOdo", TripUseFeedOdo);
                valuesDriverTable.put("IsMechanic", IsMechanic);
                valuesDriverTable.put("ReviewingSignoffRequired", ReviewingSignoffRequired);
                valuesDriverTable.put("AllowPersonalConveyance", AllowPersonalConveyance);
                valuesDriverTable.put("AllowYardMoves", AllowYardMoves);
                valuesDriverTable.put("UseWait", UseWait);
                // These three counts are stored as the strings the server sent, not converted to
                // numbers.
                valuesDriverTable.put("NumberOfDaysToCertify", NumberOfDaysToCertify);
                valuesDriverTable.put("NumberOfRequestedEdits", NumberOfRequestedEdits);
                valuesDriverTable.put("NumberOfUnidentifiedDriverRecords", NumberOfUnidentifiedDriverRecords);
                valuesDriverTable.put("CountryCode", CountryCode);
                valuesDriverTable.put("WriteRestCallLog", WriteRestCallLog);
                valuesDriverTable.put("DriverExempt", DriverExempt);
                valuesDriverTable.put("GPSUnitID", GPSUnitID);
                valuesDriverTable.put("SendTelematics", SendTelematics);
                valuesDriverTable.put("TelematicsEndpoint", TelematicsEndpoint);
                valuesDriverTable.put("TripNumber", TripNumber);
                valuesDriverTable.put("PreTripExists", PreTripExists);
                valuesDriverTable.put("LocalCount", LocalCount);
                valuesDriverTable.put("PartnerName", PartnerName);
                valuesDriverTable.put("ClientName", ClientName);
                valuesDriverTable.put("Email", Email);
                valuesDriverTable.put("EmailIFTAReport", EmailIFTAReport);
                valuesDriverTable.put("ThirdPartyApp", ThirdPartyApp);
                valuesDriverTable.put("HideFuelButton", HideFuelButton);
                // This puts a Boolean rather than 0/1, and it matches "True" without regard to
                // case, the same as the other flags.
                valuesDriverTable.put("DriverManagesTrips", DriverManagesTripsStr.equalsIgnoreCase("True"));

                valuesDriverTable.put("ClientHideIFTA", ClientHideIFTA);

                valuesDriverTable.put("UsePaperDVIR", UsePaperDVIR);
                valuesDriverTable.put("CloseTripDutyStatusNumber", CloseTripDutyStatusNumber);

                valuesDriverTable.put("LoginName", Login.trim());
                valuesDriverTable.put("DerivedOdo", DerivedOdo);
                valuesDriverTable.put("HideSendLogsSixMonths", HideSendLogsSixMonths);

                eTrackMobileSharedPreferences.updateDriverTable(valuesDriverTable);
            }


        }
        catch (JSONException e)
        {
            // Both exception branches only set error. The exception is not logged, so parse
            // failures and database failures look the same to the caller.
            error = true;
        }
        catch (Exception e)
        {
            error = true;
        }
        return(error);
    }

    /**
     * Parses the daily log HOS recap for one driving day and upserts it per user and day. The
     * response is either "[]" for no data, which is a success with nothing written, or a
     * one-element array that StripJson unwraps. Returns true on error. A missing key, a bad date
     * or a database exception all land in the catch blocks and report an error.
     */
    public static boolean Process_RESTCALL_ENDPOINT_GET_DRIVER_DAILYLOG_HOSRECAP_DETAIL2(RestTransaction aLocalTrans, String  myReturnStatus, String  jsonStr)
    {
        boolean error = true;
        try
        {
            // The rest call returns a JSON array with one element when there is data for DailyLogHOSRecapDetail,
            // or "[]" when there is none

            aLocalTrans.ReturnMsg = ".";
            aLocalTrans.ReturnCode = "";

            if(".".equals(aLocalTrans.ReturnMsg))
            {
                error = false;

            // An exact "[]" is the only empty form that skips parsing. Any other empty form, such
            // as one with whitespace, goes on to StripJson and the JSONObject parse.
            if(!jsonStr.equalsIgnoreCase("[]")) {

                JSONObject json = new JSONObject(StripJson(jsonStr));

                String driverDay = ETrackCertifiedUtilities.getDateOnlyAsString(json.getString("DrivingDay"), 0);
                String carrierName = json.getString("CarrierName");
                String carrierAddr = json.getString("CarrierFullAddress");
                String shipDocs = json.getString("ShippingDocuments");
                String shiftStart = json.getString("ShiftStartTime");
                shiftStart = ETrackCertifiedUtilities.getTimeOnlyAsString(shiftStart, "HH:mm");
                String haDriving = json.getString("HoursDrivingHHMM");
                String haSleeperBerth = json.getString("HoursSleeperBerthHHMM");
                String haNotDriving = json.getString("HoursNotDrivingHHMM"); //On Duty
                String haOffDuty = json.getString("HoursOffDutyHHMM");
                String daAvailable = json.getString("HoursAvailableHHMM");
                String haTotal = json.getString("TotalHHMM");
                String ddlStartODO = json.getString("DDLStartingODO");
                String ddlEndODO = json.getString("DDLEndingODO");
                String milesToday = json.getString("MilesDrivenToday");
                int ddlDaysToDisplay = json.getInt("DaysInWindow");
                String tripNumbers = json.getString("TripNumbers");
                String truckUnitNumbers = json.getString("TruckUnitNumbers");
                String trailerUnitNumbers = json.getString("TrailerUnitNumbers");

                String nowDate = ETrackCertifiedUtilities.getCalendarDateTimeNowAsString();
                // Purge this user's rows older than 14 days
                database.delete("GetDriverDailyLogHOSRecapDetail2", "DrivingDayPurgeKey < ?" + " AND UserID = ? ", new String[]{ETrackCertifiedUtilities.getDBDatefromMDY(ETrackCertifiedUtilities.getDateOnlyAsString(nowDate, (-14))), aLocalTrans.UserID});

                // The lookup matches on DrivingDay and UserID, the same key the update uses below.
                // This keeps at most one row per user per day, as long as only this method writes
                // the table.
                Cursor resultDailyLogHOSRecapDetailSet = database.rawQuery("SELECT * FROM GetDriverDailyLogHOSRecapDetail2 WHERE DrivingDay = ?" + " AND UserID = ? ", new String[]{ driverDay , aLocalTrans.UserID});

                if (resultDailyLogHOSRecapDetailSet.moveToFirst())
                {
                    // Update existing calendar
                    ContentValues valuesDailyLogHOSRecapDetail = new ContentValues();
                    valuesDailyLogHOSRecapDetail.put("DrivingDay", driverDay);
                    valuesDailyLogHOSRecapDetail.put("DrivingDayPurgeKey", ETrackCertifiedUtilities.getDBDatefromMDY(driverDay));
                    valuesDailyLogHOSRecapDetail.put("CarrierName", carrierName);
                    valuesDailyLogHOSRecapDetail.put("CarrierFullAddress", carrierAddr);
                    valuesDailyLogHOSRecapDetail.put("ShippingDocuments", shipDocs);
                    valuesDailyLogHOSRecapDetail.put("ShiftStartTime", shiftStart);
                    valuesDailyLogHOSRecapDetail.put("HoursDriving", haDriving);
                    valuesDailyLogHOSRecapDetail.put("HoursSleeperBerth", haSleeperBerth);
                    valuesDailyLogHOSRecapDetail.put("HoursNotDriving", haNotDriving);
                    valuesDailyLogHOSRecapDetail.put("HoursOffDuty", haOffDuty);
                    valuesDailyLogHOSRecapDetail.put("HoursAvailable", daAvailable);
                    valuesDailyLogHOSRecapDetail.put("HoursTotal", haTotal);
                    valuesDailyLogHOSRecapDetail.put("DDLStartingODO", ddlStartODO);
                    valuesDailyLogHOSRecapDetail.put("DDLEndingODO", ddlEndODO);
                    valuesDailyLogHOSRecapDetail.put("MilesDrivenToday", milesToday);
                    valuesDailyLogHOSRecapDetail.put("DaysInWindow", ddlDaysToDisplay);
                    valuesDailyLogHOSRecapDetail.put("TripNumbers", tripNumbers);
                    valuesDailyLogHOSRecapDetail.put("TruckUnitNumbers", truckUnitNumbers);
                    valuesDailyLogHOSRecapDetail.put("TrailerUnitNumbers", trailerUnitNumbers);

                    // Which row to update, based on the driving day and user
                    String selection = "DrivingDay = ?" + " AND UserID = ? ";
                    database.update("GetDriverDailyLogHOSRecapDetail2", valuesDailyLogHOSRecapDetail, selection, new String[]{driverDay, aLocalTrans.UserID});
                }
                else
                {
                    // Insert new calendar
                    ContentValues valuesDailyLogHOSRecapDetail = new ContentValues();
                    valuesDailyLogHOSRecapDetail.put("DrivingDay", driverDay);
                    valuesDailyLogHOSRecapDetail.put("DrivingDayPurgeKey", ETrackCertifiedUtilities.getDBDatefromMDY(driverDay));
                    valuesDailyLogHOSRecapDetail.put("CarrierName", carrierName);
                    valuesDailyLogHOSRecapDetail.put("CarrierFullAddress", carrierAddr);
                    valuesDailyLogHOSRecapDetail.put("ShippingDocuments", shipDocs);
                    valuesDailyLogHOSRecapDetail.put("ShiftStartTime", shiftStart);
                    valuesDailyLogHOSRecapDetail.put("HoursDriving", haDriving);
                    valuesDailyLogHOSRecapDetail.put("HoursSleeperBerth", haSleeperBerth);
                    valuesDailyLogHOSRecapDetail.put("HoursNotDriving", haNotDriving);
                    valuesDailyLogHOSRecapDetail.put("HoursOffDuty", haOffDuty);
                    valuesDailyLogHOSRecapDetail.put("HoursAvailable", daAvailable);
                    valuesDailyLogHOSRecapDetail.put("HoursTotal", haTotal);
                    valuesDailyLogHOSRecapDetail.put("DDLStartingODO", ddlStartODO);
                    valuesDailyLogHOSRecapDetail.put("DDLEndingODO", ddlEndODO);
                    valuesDailyLogHOSRecapDetail.put("MilesDrivenToday", milesToday);
                    valuesDailyLogHOSRecapDetail.put("DaysInWindow", ddlDaysToDisplay);
                    valuesDailyLogHOSRecapDetail.put("TripNumbers", tripNumbers);
                    valuesDailyLogHOSRecapDetail.put("TruckUnitNumbers", truckUnitNumbers);
                    valuesDailyLogHOSRecapDetail.put("TrailerUnitNumbers", trailerUnitNumbers);
                    valuesDailyLogHOSRecapDetail.put("UserID", aLocalTrans.UserID);
                    database.insert("GetDriverDailyLogHOSRecapDetail2", null, valuesDailyLogHOSRecapDetail);
                }
                resultDailyLogHOSRecapDetailSet.close();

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
        return(error);
    }


}
