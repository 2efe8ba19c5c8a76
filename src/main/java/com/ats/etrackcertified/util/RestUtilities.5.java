package com.ats.etrackcertified.util;

import android.content.Context;
import android.util.Log;
import java.util.ArrayList;

public class RestUtilities {

    /**
     * Holds one queued REST call and its outcome. All fields are public and are set directly by
     * callers and handlers. Dates are kept as strings, and RESTComplete is set by processReturn
     * once the reply has been handled.
     */
    public static class RestTransaction {

        /**
         * Starts at 0 in the constructor; any other value has to be assigned by the caller.
         */
        public long TransactionId;
        public String CreateDate;
        public int Priority;
        /**
         * Set by the caller before the request is sent, since the constructor leaves it empty.
         */
        public String RestURL;
        /**
         * Must be set before processReturn is called, because its exact text picks the reply
         * handler.
         */
        public String RestEndpoint;
        public String AdditionalCallInfo;
        /**
         * Starts empty and is filled only by a handler on success; nothing in processReturn writes
         * it.
         */
        public String ReturnJSON;
        /**
         * On any failure processReturn overwrites this with the error text.
         */
        public String ReturnMsg;
        /**
         * Cleared to "" whenever processReturn records an error.
         */
        public String ReturnCode;
        /**
         * Starts false and is set to true by processReturn on every outcome, whether the call
         * succeeded or failed.
         */
        public boolean RESTComplete;
        public String RESTCompleteDate;
        public String UserID;

        /**
         * Every String field starts as "" rather than null, so code such as processReturn can call
         * length() or equals() on it without a null check. Priority defaults to 1 and
         * TransactionId to 0.
         */
        RestTransaction(){

            TransactionId=0;
            CreateDate = "";
            Priority=1;
            RestURL = "";
            RestEndpoint = "";
            AdditionalCallInfo = "";
            ReturnJSON="";
            ReturnMsg = "";
            ReturnCode="";
            RESTComplete = false;
            RESTCompleteDate="";
            UserID = "";
        }

    }

    /**
     * Routes the reply of one REST call to the handler chosen by RestEndpoint, then records any
     * error on the transaction. An empty myReturn means the transport succeeded and the payload is
     * the first element of myJSONReturnList; any other value is treated as the error text.
     * aLocalTrans must not be null, and RestEndpoint must not be null, since equals is called on
     * it.
     */
    public static void processReturn(RestTransaction aLocalTrans, String myReturn, ArrayList<String> myJSONReturnList, Context aContext) {

        String myReturnStatus;
        String myReturnJson;

        // On success the payload is read from the list before dispatch; on error it stays empty
        // and no handler runs.
        if (myReturn.length() == 0) {
            //No Error
            myReturnStatus="";
            // Only the first element of the list is passed on; any further elements are ignored
            // here.
            myReturnJson = myJSONReturnList.get(0);
        } else {
            //Error
            myReturnStatus = myReturn;
            myReturnJson = "";
        }

        // The status is still empty only on the success path, so handlers are never called for a
        // transport error.
        if (myReturnStatus.length() == 0) {
            try {

                // Endpoint names are matched exactly and case-sensitively, and the first match
                // wins. A new endpoint needs its own branch here, or it falls through to the final
                // else and is reported as an error. The _Mult variants, and a few others, also
                // receive aContext.
                if (aLocalTrans.RestEndpoint.equals("GetDriverTimeZoneInfo")) {
                    //*** GetDriverTimeZoneInfo **********************
                    Process_RESTCALL_ENDPOINT_GET_DRIVER_TIMEZONE_INFO(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("UpdateDriverStatusDesignatedDriverID2")) {
                    //**** UpdateDriverStatusDesignatedDriverID2 ********
                    Process_RESTCALL_ENDPOINT_UPDATE_DESIGNATED_DRIVER(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("UpdateDriverStatusDesignatedDriverID2_Mult")) {
                    //**** UpdateDriverStatusDesignatedDriverID2_Mult ********
                    Process_RESTCALL_ENDPOINT_UPDATE_DESIGNATED_DRIVER_MULT(aLocalTrans, myReturnStatus, myReturnJson, aContext);
                } else if (aLocalTrans.RestEndpoint.equals("SaveDriverDutyLog9")) {
                    //**** SaveDriverDutyLog9 ********
                    Process_RESTCALL_ENDPOINT_SAVE_DRIVER_DUTY_LOG5(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("SaveDriverDutyLog9_Mult")) {
                    //**** SaveDriverDutyLog9_Mult ********
                    Process_RESTCALL_ENDPOINT_SAVE_DRIVER_DUTY_LOG5_MULT(aLocalTrans, myReturnStatus, myReturnJson, aContext);
                } else if (aLocalTrans.RestEndpoint.equals("Save_DriverDutyLogTripClose4")) {
                    //**** Save_DriverDutyLogTripClose4 ********
                    Process_RESTCALL_ENDPOINT_SAVE_DRIVERDUTYLOGTRIPCLOSE3(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("Save_DriverDutyLogTripClose4_Mult")) {
                    //**** Save_DriverDutyLogTripClose4_Mult ********
                    Process_RESTCALL_ENDPOINT_SAVE_DRIVERDUTYLOGTRIPCLOSE3_MULT(aLocalTrans, myReturnStatus, myReturnJson, aContext);
                } else if (aLocalTrans.RestEndpoint.equals("GetUserLogin_Mult6")) {
                    //*** GetUserLogin_Mult6 **********************
                    Process_RESTCALL_ENDPOINT_GET_USER_LOGIN_MULT(aLocalTrans, myReturnStatus, myReturnJson, aContext);
                } else if (aLocalTrans.RestEndpoint.equals("GetUserLogin4")) {
                    //*** GetUserLogin4 **********************
                    Process_RESTCALL_ENDPOINT_GET_USER_LOGIN(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("GetDriverStatusDesignatedDriver2")) {
                    //*** GetDriverStatusDesignatedDriver2 ********
                    Process_RESTCALL_ENDPOINT_GET_DRIVER_STATUS_DESIGNATED_DRIVER(aLocalTrans, myReturnStatus, myReturnJson, aContext);
                } else if (aLocalTrans.RestEndpoint.equals("GetDriverDailyLog")) {
                    //*** GetDriverDailyLog ********
                    Process_RESTCALL_ENDPOINT_GET_DRIVER_DAILY_LOG(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("GetDriverDailyLog_Mult")) {
                    //*** GetDriverDailyLog_Mult ********
                    Process_RESTCALL_ENDPOINT_GET_DRIVER_DAILY_LOG_MULT(aLocalTrans, myReturnStatus, myReturnJson, aContext);
                } else if (aLocalTrans.RestEndpoint.equals("GetDriverDailyLogHOSRecapDetail2")) {
                    //*** GetDriverDailyLogHOSRecapDetail2 ********
                    Process_RESTCALL_ENDPOINT_GET_DRIVER_DAILYLOG_HOSRECAP_DETAIL2(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("GetDriverDailyLogHOSRecapDetail2_Mult")) {
                    //*** GetDriverDailyLogHOSRecapDetail2_Mult ********
                    Process_RESTCALL_ENDPOINT_GET_DRIVER_DAILYLOG_HOSRECAP_DETAIL2_MULT(aLocalTrans, myReturnStatus, myReturnJson, aContext);
                } else if (aLocalTrans.RestEndpoint.equals("GetDriverDailyLogHOSRecapSummary")) {
                    //*** GetDriverDailyLogHOSRecapSummary ********
                    Process_RESTCALL_ENDPOINT_GET_DRIVER_DAILYLOG_HOSRECAP_SUMMARY(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("GetDriverDailyLogHOSRecapSummary_Mult")) {
                    //*** GetDriverDailyLogHOSRecapSummary_Mult ********
                    Process_RESTCALL_ENDPOINT_GET_DRIVER_DAILYLOG_HOSRECAP_SUMMARY_MULT(aLocalTrans, myReturnStatus, myReturnJson, aContext);
                } else if (aLocalTrans.RestEndpoint.equals("GetDriverDailyLogViewDrivingDayImage2")) {
                    //*** GetDriverDailyLogViewDrivingDayImage2 ********
                    Process_RESTCALL_ENDPOINT_GET_DRIVER_DAILYLOG_VIEW_DRIVING_DAY_IMAGE(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("GetDriverDailyLogViewDrivingDayImageGraph")) {
                    //*** GetDriverDailyLogViewDrivingDayImageGraph ********
                    Process_RESTCALL_ENDPOINT_GET_DRIVER_DAILYLOG_VIEW_DRIVING_DAY_IMAGE_GRAPH(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("UpdateDriverDailyLog2")) {
                    //**** UpdateDriverDailyLog2 ********
                    Process_RESTCALL_ENDPOINT_UPDATE_DRIVER_DAILY_LOG(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("ELD_DDLRequest")) {
                    //**** ELD_DDLRequest ********
                    Log.d("RestUtilities", "Processing "+ aLocalTrans.RestEndpoint);
                    // Like Verify_AppVersion2 below, this branch logs the endpoint name before
                    // handling it; the other branches run without a log line.
                    Process_RESTCALL_ENDPOINT_ELD_DDL_REQUEST(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("Verify_AppVersion2")) {
                    //**** Verify_AppVersion2 ********
                    Log.d("RestUtilities", "Processing "+ aLocalTrans.RestEndpoint);
                    Process_RESTCALL_ENDPOINT_VERIFY_APPVERSION2(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("GetRS_TripInspections_Mult2")) {
                    //*** GetRS_TripInspections_Mult2 ********
                    Process_RESTCALL_ENDPOINT_GETRS_TRIPINSPECTIONS_MULT_2(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("GetRS_TripInspection_DriverListLong")) {
                    //*** GetRS_TripInspection_DriverListLong ********
                    Process_RESTCALL_ENDPOINT_GETRS_TRIPINSPECTION_DRIVERLISTLONG(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("GetPersonnelID2")) {
                    //**** GetPersonnelID2 ********
                    Process_RESTCALL_ENDPOINT_GET_PERSONNEL_ID_2(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("GetTripNumber2")) {
                    //**** GetTripNumber2 ********
                    Process_RESTCALL_ENDPOINT_GET_TRIP_NUMBER2(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("GetTrip2")) {
                    //**** GetTrip2 ********
                    Process_RESTCALL_ENDPOINT_GET_TRIP(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("UpdateTripInspectionMechanicSignoff3")) {
                    //**** UpdateTripInspectionMechanicSignoff3 ********
                    Process_RESTCALL_ENDPOINT_UPDATE_TRIP_INSP_MECH_SIGNOFF(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("SaveTripInspection3")) {
                    //**** SaveTripInspection3 ********
                    Process_RESTCALL_ENDPOINT_SAVE_TRIP_INSPECTION2(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("SaveTrip3")) {
                    //**** SaveTrip3 ********
                    Process_RESTCALL_ENDPOINT_SAVE_TRIP2(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("GetFilteredATSDrivers2")) {
                    //**** GetFilteredATSDrivers2 ********
                    Process_RESTCALL_ENDPOINT_GET_FILTERED_ATS_DRIVERS(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("GetFilteredVehicleIdByType3")) {
                    //**** GetFilteredVehicleIdByType3 ********
                    Process_RESTCALL_ENDPOINT_GET_FILTERED_VEHICLE_ID_BY_TYPE(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("GetHOSTripType")) {
                    //**** GetHOSTripType ********
                    Process_RESTCALL_ENDPOINT_GET_HOS_TRIP_TYPE(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("GetVehicleByDriver")) {
                    //**** GetVehicleByDriver ********
                    Process_RESTCALL_ENDPOINT_GET_VEHICLE_BY_DRIVER(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("GetDriverVehTripType_Mult2")) {
                    //**** GetDriverVehTripType_Mult2 ********
                    Process_RESTCALL_ENDPOINT_GET_TRIP_DROPDOWNS_MULT(aLocalTrans, myReturnStatus, myReturnJson);
                }  else if (aLocalTrans.RestEndpoint.equals("SendSMSHOSAlert3")) {
                    //**** SendSMSHOSAlert3 ********
                    Process_RESTCALL_ENDPOINT_SEND_SMS_HOS_ALERT(aLocalTrans, myReturnStatus, myReturnJson);
                }  else if (aLocalTrans.RestEndpoint.equals("GetVehicleStatus")) {
                    //**** GetVehicleStatus ********
                    Process_RESTCALL_ENDPOINT_GET_VEHICLE_STATUS(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("GetTripInspection4")) {
                    //**** GetTripInspection4 ********
                    Process_RESTCALL_ENDPOINT_GET_TRIP_INSPECTION(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("UpdateTripInspectionReviewingSignoff2")) {
                    //**** UpdateTripInspectionReviewingSignoff2 ********
                    Process_RESTCALL_ENDPOINT_UPDATE_TRIP_INSP_REVIEWING_SIGNOFF(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("ChangePassword2")) {
                    //**** ChangePassword2 ********
                    Process_RESTCALL_ENDPOINT_CHANGE_PASSWORD(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("GetRS_TripInspectionsMechanic_Mult")) {
                    //*** GetRS_TripInspectionsMechanic_Mult ********
                    Process_RESTCALL_ENDPOINT_GETRS_TRIPINSPECTIONSMECHANIC_MULT(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("GetRS_TripInspection_MechanicListLong")) {
                    //*** GetRS_TripInspection_MechanicListLong ********
                    Process_RESTCALL_ENDPOINT_GETRS_TRIPINSPECTION_MECHANICLISTLONG(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("GetTripsMechanic2")) {
                    //**** GetTripsMechanic2 ********
                    Process_RESTCALL_ENDPOINT_GET_TRIPS_MECHANIC(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("GetDriverDashboard2")) {
                    //**** GetDriverDashboard2  ********
                    Process_RESTCALL_ENDPOINT_GET_DRIVER_DASHBOARD(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("GetDriverDashboard2")) {
                    //**** GetDriverDashboard2 ********
                    Process_RESTCALL_ENDPOINT_GET_DRIVER_DASHBOARD(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("GetRS_GPSUnitTroubleshootingList")) {
                    //**** GetRS_GPSUnitTroubleshootingList ********
                    Process_RESTCALL_ENDPOINT_GETRS_GPSUNITTROUBLESHOOTINGLIST(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("GetValidDriverGPSTrip")) {
                    //**** GetValidDriverGPSTrip******
                    Process_RESTCALL_ENDPOINT_GET_VALID_DRIVER_GPS_TRIP(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("GetUserLogout3")) {
                    //**** GetUserLogout3******
                    Process_RESTCALL_ENDPOINT_GET_USER_LOGOUT(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("GetRS_CertificationRecords_Mult")) {
                    //*** GetRS_CertificationRecords_Mult **********************
                    Process_RESTCALL_ENDPOINT_GETRS_CERTIFICATION_RECORDS_MULT(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("Save_DriverCertificationLog3")) {
                    //**** Save_DriverCertificationLog3 ********
                    Process_RESTCALL_ENDPOINT_SAVE_DRIVER_CERTIFICATION_LOG(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("GetRS_RequestedEdits")) {
                    //**** GetRS_RequestedEdits ********
                    Process_RESTCALL_ENDPOINT_GETRS_REQUESTED_EDITS(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("SaveRequestedEdit2")) {
                    //**** SaveRequestedEdit2 ********
                    Process_RESTCALL_ENDPOINT_SAVE_REQUESTED_EDIT(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("Save_RequestedEditReview2")) {
                    //**** Save_RequestedEditReview2 ********
                    Process_RESTCALL_ENDPOINT_SAVE_REQUESTED_EDIT_REVIEW(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("GetRS_DutyChanges")) {
                    //**** GetRS_DutyChanges ********
                    Process_RESTCALL_ENDPOINT_GETRS_DUTY_CHANGES(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("Save_DutyChange5")) {
                    //**** Save_DutyChange5 ********
                    Process_RESTCALL_ENDPOINT_SAVE_DUTY_CHANGE(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("GetRS_DriverCertificationList")) {
                    //**** GetRS_DriverCertificationList ********
                    Process_RESTCALL_ENDPOINT_GETRS_DRIVER_CERTIFICATION_LIST(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("GetPartnerECMConnectionID")) {
                    //**** GetPartnerECMConnectionID ********
                    Process_RESTCALL_ENDPOINT_GET_PARTNER_ECM_CONNECTION_ID(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("Get_VINforCurrentTrip")) {
                    //**** Get_VINforCurrentTrip ********
                    Process_RESTCALL_ENDPOINT_GET_VIN_FOR_CURRENT_TRIP(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("Get_LastELDTransNumber")) {
                    //**** Get_LastELDTransNumber ********
                    Process_RESTCALL_ENDPOINT_GET_LAST_ELD_TRANS_NUMBER(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("Save_DriverNotificationReview")) {
                    //**** Save_DriverNotificationReview ********
                    Process_RESTCALL_ENDPOINT_SAVE_DRIVER_NOTIFICATIONS_REVIEW(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("GetRS_UnidentifiedDrivingList")) {
                    //**** GetRS_UnidentifiedDrivingList ********
                    Process_RESTCALL_ENDPOINT_GETRS_UNIDENTIFIED_DRIVING_LIST(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("Save_UnidentifiedDrivingRecord2")) {
                    //**** Save_UnidentifiedDrivingRecord2 ********
                    Process_RESTCALL_ENDPOINT_SAVE_UNIDENTIFIED_DRIVING_RECORD(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("Get_DriverDashboardDetails")) {
                    //**** Get_DriverDashboardDetails ********
                    Process_RESTCALL_ENDPOINT_GET_DRIVER_DASHBOARD_DETAILS(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("GetUserLogout_Mult")) {
                    //**** GetUserLogout_Mult********
                    Process_RESTCALL_ENDPOINT_GET_USER_LOGOUT_MULT(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("GetRS_UnidentifiedDrivingSummary")) {
                    //**** GetRS_UnidentifiedDrivingSummary ********
                    Process_RESTCALL_ENDPOINT_GETRS_UNIDENTIFIED_DRIVING_SUMMARY(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("GetRS_State")) {
                    //**** GetRS_State ********
                    Process_RESTCALL_ENDPOINT_GETRS_STATE(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("GetDriverNotifications_Mult")) {
                    //**** GetDriverNotifications_Mult ********
                    Process_RESTCALL_ENDPOINT_GET_DRIVER_NOTIFICATIONS_MULT(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("SaveInspection")) {
                    //**** SaveInspection ********
                    Process_RESTCALL_ENDPOINT_SAVE_INSPECTION(aLocalTrans, myReturnStatus, myReturnJson, aContext);
                } else if (aLocalTrans.RestEndpoint.equals("GetDrivingImagesDates")) {
                    //**** GetDrivingImagesDates ********
                    Process_RESTCALL_ENDPOINT_GET_DRIVING_IMAGES_DATES(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("Get_IFTAFuelPurchases")) {
                    //**** Get_IFTAFuelPurchases ********
                    Process_RESTCALL_ENDPOINT_GET_IFTA_FUEL_PURCHASES(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("Get_FuelType")) {
                    //**** Get_FuelType ********
                    Process_RESTCALL_ENDPOINT_GET_FUEL_TYPE(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("Get_VehicleFuelInfo")) {
                    //**** Get_VehicleFuelInfo ********
                    Process_RESTCALL_ENDPOINT_GET_VEHICLE_FUEL_INFO(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("Save_IFTAFuelPurchase")) {
                    //**** Save_IFTAFuelPurchase ********
                    Process_RESTCALL_ENDPOINT_SAVE_IFTA_FUEL_PURCHASE(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("UpdateTripVehicle")) {
                    //**** UpdateTripVehicle********
                    Process_RESTCALL_ENDPOINT_UPDATE_TRIP_VEHICLE(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("GetRS_IFTAYears")) {
                    //**** GetRS_IFTAYears ********
                    Process_RESTCALL_ENDPOINT_GETRS_IFTA_YEARS(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("SendIFTAReport")) {
                    //**** SendIFTAReport ********
                    Process_RESTCALL_ENDPOINT_SEND_IFTA_REPORT(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("Delete_IFTAFuelPurchase")) {
                    //**** Delete_IFTAFuelPurchase ********
                    Process_RESTCALL_ENDPOINT_DELETE_IFTA_FUEL_PURCHASE(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("Reset_Vehicle")) {
                    //**** Reset_Vehicle **************************
                    Process_RESTCALL_ENDPOINT_RESET_VEHICLE(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("GetDriverDashboard_Mult")) {
                    //**** GetDriverDashboard_Mult ********
                    Process_RESTCALL_ENDPOINT_GET_DRIVER_DASHBOARD_MULT(aLocalTrans, myReturnStatus, myReturnJson, aContext);
                } else if (aLocalTrans.RestEndpoint.equals("GetRSDriverTripVehicles")) {
                    //**** GetRSDriverTripVehicles ********
                    Process_RESTCALL_ENDPOINT_GETRS_DRIVER_TRIP_VEHICLES(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("GetDriverBusTrans")) {
                    //**** GetDriverBusTrans ********
                    Process_RESTCALL_ENDPOINT_GET_DRIVER_BUS_TRANS(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("GetRSDriverBusTransValues")) {
                    //**** GetRSDriverBusTransValues ********
                    Process_RESTCALL_ENDPOINT_GETRS_DRIVER_BUS_TRANS_VALUES(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("SaveBusTransQueue")) {
                    //**** SaveBusTransQueue ********
                    Process_RESTCALL_ENDPOINT_SAVE_BUS_TRANS_QUEUE(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("GetRSDriverBusTransHistory")) {
                    //**** GetRSDriverBusTransHistory ********
                    Process_RESTCALL_ENDPOINT_GETRS_DRIVER_BUS_TRANS_HISTORY(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("GetMessage")) {
                    //**** Process_RESTCALL_ENDPOINT_DISPATCH_MESSAGE_GET_MESSAGE ********
                    Process_RESTCALL_ENDPOINT_DISPATCH_MESSAGE_GET_MESSAGE(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("SaveHelpRequest")) {
                    //**** Process_RESTCALL_ENDPOINT_HELP_REQUEST_SAVE ********
                    Process_RESTCALL_ENDPOINT_HELP_REQUEST_SAVE(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("GetVehicleEngineHours")) {
                    //**** Process_RESTCALL_ENDPOINT_GET_VEHICLE_ENGINEHOURS ********
                    Process_RESTCALL_ENDPOINT_GET_VEHICLE_ENGINEHOURS(aLocalTrans, myReturnStatus, myReturnJson);
                } else {
                    // An unmatched endpoint is turned into an error status, so below it becomes
                    // ReturnMsg and ReturnCode is cleared.
                    myReturnStatus = "Error processing data (No Process_RESTCALL_* was found) " + aLocalTrans.RestEndpoint;
                    Log.d("RestUtilities",myReturnStatus);
                }

            } catch (Exception ex) {
                // String.valueOf keeps the log call from receiving null when the exception has no
                // message, for example a NullPointerException raised inside a handler.
                Log.d("RestUtilities",String.valueOf(ex.getMessage()));
                // The value set here never reaches the transaction, because the next line replaces
                // it.
                myReturnStatus=ex.getMessage();
                // This overwrites the exception message assigned just before it, so ReturnMsg
                // always carries the fixed text and the exception detail appears only in the log.
                myReturnStatus="Error processing data (1)";
            }
        }  //Return Status

        // A non-empty status here comes from one of three sources: the transport error passed in
        // as myReturn, the unknown-endpoint text, or the fixed exception text. On success the
        // handlers leave ReturnMsg and ReturnCode as they set them.
        if (myReturnStatus.length() != 0) {
            //Update for the error;
            aLocalTrans.ReturnMsg=myReturnStatus;
            // ReturnCode is cleared on every error, so callers cannot tell an error from a handler
            // that simply set no code by looking at ReturnCode alone; ReturnMsg carries the error.
            aLocalTrans.ReturnCode="";
        }

        // This check runs even on the error path, so myJSONReturnList must hold at least one
        // element whenever this method is called, or get(0) throws IndexOutOfBoundsException. An
        // empty first element replaces any message set above, including a transport error from
        // myReturn.
        if (myJSONReturnList.get(0).equals("")) {
            // No separator is placed between the endpoint name and the text, so "GetTrip2" yields
            // "GetTrip2Endpoint Not Found.".
            aLocalTrans.ReturnMsg=aLocalTrans.RestEndpoint + "Endpoint Not Found.";
            aLocalTrans.ReturnCode="";
        }

        // The transaction is marked complete on success, on error and on an unknown endpoint
        // alike, so RESTComplete means the reply was handled, not that the call succeeded.
        aLocalTrans.RESTComplete=true;

    }

}
