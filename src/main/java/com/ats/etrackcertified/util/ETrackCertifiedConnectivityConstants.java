/*
 * Holds the settings the app uses to reach a REST service: two base URLs, a polling interval, an
 * error text, reply return codes and a long list of endpoint names. Every member is static, so the
 * class is used without an instance. The final String members with literal values are compile-time
 * constants, which Java copies into each class that reads them, so changing one means rebuilding
 * those callers. The two base URL fields are not final, so they can be reassigned while the app
 * runs, and every access reads the current value. Read as milliseconds, TimeBetweenDDLUpdates is 6
 * × 60 × 1000 = 360000, which matches its six-minute note.
 */
package com.ats.etrackcertified.util;

/**
 * Connectivity Constants
 *
 */
public class ETrackCertifiedConnectivityConstants {

    // the base Url for the REST calls (development)
    public static String REST_SERVICE_BASE_URL_DEV = "";

    // the base Url for the REST calls (production)
    public static String REST_SERVICE_BASE_URL_PROD = "";

    /** time delay for triggering the read of downloaded driver DDL file updates. */
    public static final long TimeBetweenDDLUpdates = 360000; // (six minutes)

    /** the text for unsuccessful returns from calling a remote service. */
    public static final String CONNECTION_ERROR_HTTP = "An error has occurred! \nThis may be due to connection difficulties. \n Please try again later!";

    // RESTCALL return JSON values
    public static final String RESTCALL_JSON_RETURNCODE_UNSUCCESSFUL = "";
    /**
     * These are values a reply's JSON return code can hold, so each must keep the service's exact
     * text, capitals and colon included, or a match against a reply fails.
     */
    public static final String RESTCALL_JSON_RETURNCODE_ERR_VERSION = "ERR:VERSION";
    /**
     * This code shares the "ERR:" prefix with the version code and differs only after the colon,
     * so a check must compare the whole string and not just the prefix.
     */
    public static final String RESTCALL_JSON_RETURNCODE_MUST_LOGOUT = "ERR:LOGOUT";

    /**
     * Unlike CONNECTION_ERROR_HTTP above, this message holds no \n line breaks.
     */
    public static final String RESTCALL_JSON_RETURNMSG_UNSUCCESSFUL = "Unsuccessful attempt to process!";

    // REST end-points
    public static final String RESTCALL_ENDPOINT_ELD_DDL_REQUEST = "ELD_DDLRequest";
    /**
     * Each endpoint value is a plain literal, digits included, and must match the service's name
     * exactly, since nothing here builds one name from another.
     */
    public static final String RESTCALL_ENDPOINT_GET_USER_LOGIN = "GetUserLogin4";
    /**
     * The multi name is not the single name plus "_Mult": appending "_Mult" to GetUserLogin4 gives
     * GetUserLogin4_Mult, not GetUserLogin_Mult6, so each value must be used as written.
     */
    public static final String RESTCALL_ENDPOINT_GET_USER_LOGIN_MULT = "GetUserLogin_Mult6";

    public static final String RESTCALL_ENDPOINT_GET_DRIVER_STATUS_DESIGNATED_DRIVER = "GetDriverStatusDesignatedDriver2";
    public static final String RESTCALL_ENDPOINT_GET_DRIVER_TIMEZONE_INFO = "GetDriverTimeZoneInfo";
    public static final String RESTCALL_ENDPOINT_GET_VALID_DRIVER_GPS_TRIP = "GetValidDriverGPSTrip";
    public static final String RESTCALL_ENDPOINT_GET_DRIVER_DAILY_LOG = "GetDriverDailyLog";
    /**
     * Here the multi name is the single name plus "_Mult", unlike the login pair, so that suffix
     * pattern does not hold across all pairs.
     */
    public static final String RESTCALL_ENDPOINT_GET_DRIVER_DAILY_LOG_MULT = "GetDriverDailyLog_Mult";
    public static final String RESTCALL_ENDPOINT_GET_DRIVING_IMAGES_DATES = "GetDrivingImagesDates";
    public static final String RESTCALL_ENDPOINT_GET_DRIVER_DAILYLOG_VIEW_DRIVING_DAY_IMAGE = "GetDriverDailyLogViewDrivingDayImage2";
    public static final String RESTCALL_ENDPOINT_GET_DRIVER_DAILYLOG_VIEW_DRIVING_DAY_IMAGE_GRAPH = "GetDriverDailyLogViewDrivingDayImageGraph";

    public static final String RESTCALL_ENDPOINT_GET_DRIVER_NOTIFICATIONS_MULT = "GetDriverNotifications_Mult";
    /**
     * This name ends in 2, but its multi variant further down has no digit, so neither name can be
     * built from the other.
     */
    public static final String RESTCALL_ENDPOINT_GET_DRIVER_DASHBOARD = "GetDriverDashboard2";
    /**
     * This value starts with "Get_" and an underscore, unlike its neighbours, and has to keep that
     * form.
     */
    public static final String RESTCALL_ENDPOINT_GET_DRIVER_DASHBOARD_DETAILS = "Get_DriverDashboardDetails";
    public static final String RESTCALL_ENDPOINT_GET_DRIVER_DASHBOARD_MULT = "GetDriverDashboard_Mult";
    public static final String RESTCALL_ENDPOINT_GET_DRIVER_DAILYLOG_HOSRECAP_SUMMARY = "GetDriverDailyLogHOSRecapSummary";
    public static final String RESTCALL_ENDPOINT_GET_DRIVER_DAILYLOG_HOSRECAP_SUMMARY_MULT = "GetDriverDailyLogHOSRecapSummary_Mult";
    public static final String RESTCALL_ENDPOINT_GET_DRIVER_DAILYLOG_HOSRECAP_DETAIL2 = "GetDriverDailyLogHOSRecapDetail2";
    public static final String RESTCALL_ENDPOINT_GET_DRIVER_DAILYLOG_HOSRECAP_DETAIL2_MULT = "GetDriverDailyLogHOSRecapDetail2_Mult";
    /**
     * GetUserLogout3 and GetUserLogout_Mult differ by more than a suffix: the multi name drops the
     * digit.
     */
    public static final String RESTCALL_ENDPOINT_GET_USER_LOGOUT = "GetUserLogout3";
    public static final String RESTCALL_ENDPOINT_GET_USER_LOGOUT_MULT = "GetUserLogout_Mult";
    public static final String RESTCALL_ENDPOINT_GET_HOS_TRIP_TYPE = "GetHOSTripType";
    /**
     * The constant's name and its value use different wording, so a search for the value
     * GetDriverVehTripType_Mult2 will not turn up the name TRIP_DROPDOWNS.
     */
    public static final String RESTCALL_ENDPOINT_GET_TRIP_DROPDOWNS_MULT = "GetDriverVehTripType_Mult2";
    public static final String RESTCALL_ENDPOINT_GET_TRIP = "GetTrip2";
    public static final String RESTCALL_ENDPOINT_GET_TRIPS_MECHANIC = "GetTripsMechanic2";
    public static final String RESTCALL_ENDPOINT_GET_TRIP_NUMBER2 = "GetTripNumber2";
    public static final String RESTCALL_ENDPOINT_GET_TRIP_INSPECTION_DRIVER_LIST = "GetTripInspectionDriverList";
    /**
     * The constant ending in _2 holds GetTripInspection2, while the unsuffixed one below holds
     * GetTripInspection4. The digits in constant names do not track those in the values, so choose
     * a constant by its value.
     */
    public static final String RESTCALL_ENDPOINT_GET_TRIP_INSPECTION_2 = "GetTripInspection2";
    public static final String RESTCALL_ENDPOINT_GET_TRIP_INSPECTION = "GetTripInspection4";
    public static final String RESTCALL_ENDPOINT_GET_TRIP_INSPECTIONS = "GetTripInspections3";
    public static final String RESTCALL_ENDPOINT_GET_PERSONNEL_ID_2 = "GetPersonnelID2";
    public static final String RESTCALL_ENDPOINT_GET_ATS_DRIVERS = "GetATSDrivers2";
    public static final String RESTCALL_ENDPOINT_GET_FILTERED_ATS_DRIVERS = "GetFilteredATSDrivers2";
    public static final String RESTCALL_ENDPOINT_GET_VIN_FOR_CURRENT_TRIP = "Get_VINforCurrentTrip";
    public static final String RESTCALL_ENDPOINT_GET_VEHICLE_BY_DRIVER = "GetVehicleByDriver";
    public static final String RESTCALL_ENDPOINT_GET_VEHICLE_ID_BY_TYPE = "GetVehicleIdByType3";
    public static final String RESTCALL_ENDPOINT_GET_FILTERED_VEHICLE_ID_BY_TYPE = "GetFilteredVehicleIdByType3";
    public static final String RESTCALL_ENDPOINT_GET_VEHICLE_STATUS = "GetVehicleStatus";
    public static final String RESTCALL_ENDPOINT_GET_DRIVER_BUS_TRANS = "GetDriverBusTrans";
    public static final String RESTCALL_ENDPOINT_GET_PARTNER_ECM_CONNECTION_ID = "GetPartnerECMConnectionID";
    public static final String RESTCALL_ENDPOINT_GET_IFTA_FUEL_PURCHASES = "Get_IFTAFuelPurchases";
    public static final String RESTCALL_ENDPOINT_GET_FUEL_TYPE= "Get_FuelType";
    public static final String RESTCALL_ENDPOINT_GET_VEHICLE_FUEL_INFO = "Get_VehicleFuelInfo";
    public static final String RESTCALL_ENDPOINT_SAVE_REQUESTED_EDIT = "SaveRequestedEdit2";
    public static final String RESTCALL_ENDPOINT_GET_VEHICLE_ENGINEHOURS = "GetVehicleEngineHours";
    public static final String RESTCALL_ENDPOINT_GET_LAST_ELD_TRANS_NUMBER = "Get_LastELDTransNumber";
    public static final String RESTCALL_ENDPOINT_SET_IGNORE_DEVICE_ECMDATA = "SetIgnoreDeviceECMData";

    /**
     * Here the multi name is the single name with "_Mult" appended after the digit.
     */
    public static final String RESTCALL_ENDPOINT_SAVE_DRIVERDUTYLOGTRIPCLOSE = "Save_DriverDutyLogTripClose4";
    public static final String RESTCALL_ENDPOINT_SAVE_DRIVERDUTYLOGTRIPCLOSE_MULT = "Save_DriverDutyLogTripClose4_Mult";


    public static final String RESTCALL_ENDPOINT_GETRS_GPSUNITTROUBLESHOOTINGLIST = "GetRS_GPSUnitTroubleshootingList";
    public static final String RESTCALL_ENDPOINT_GETRS_CERTIFICATION_RECORDS_MULT = "GetRS_CertificationRecords_Mult";
    public static final String RESTCALL_ENDPOINT_GETRS_DRIVER_TRIP_VEHICLES = "GetRSDriverTripVehicles";
    public static final String RESTCALL_ENDPOINT_GETRS_STATE = "GetRS_State";
    public static final String RESTCALL_ENDPOINT_GETRS_IFTA_YEARS = "GetRS_IFTAYears";
    /**
     * Both app-version checks are separate endpoint names, and the constant ending in 2 holds the
     * value ending in 2.
     */
    public static final String RESTCALL_ENDPOINT_VERIFY_APPVERSION = "Verify_AppVersion";
    public static final String RESTCALL_ENDPOINT_VERIFY_APPVERSION2 = "Verify_AppVersion2";
    public static final String RESTCALL_ENDPOINT_UPDATE_DESIGNATED_DRIVER = "UpdateDriverStatusDesignatedDriverID2";
    public static final String RESTCALL_ENDPOINT_UPDATE_DESIGNATED_DRIVER_MULT = "UpdateDriverStatusDesignatedDriverID2_Mult";
    /**
     * As with the trip-close pair, the multi name is this value with "_Mult" appended, digit kept.
     */
    public static final String RESTCALL_ENDPOINT_SAVE_DRIVER_DUTY_LOG = "SaveDriverDutyLog9";
    public static final String RESTCALL_ENDPOINT_SAVE_DRIVER_DUTY_LOG_MULT = "SaveDriverDutyLog9_Mult";
    public static final String RESTCALL_ENDPOINT_SAVE_TRIP = "SaveTrip3";
    public static final String RESTCALL_ENDPOINT_UPDATE_TRIP_VEHICLE = "UpdateTripVehicle";
    public static final String RESTCALL_ENDPOINT_SAVE_DUTY_CHANGE = "Save_DutyChange5";
    public static final String RESTCALL_ENDPOINT_UPDATE_DRIVER_DAILY_LOG = "UpdateDriverDailyLog2";
    public static final String RESTCALL_ENDPOINT_SAVE_TELEMATICS_LOG = "SaveTelematicsLog";
    public static final String RESTCALL_ENDPOINT_SEND_SMS_HOS_ALERT = "SendSMSHOSAlert3";
    public static final String RESTCALL_ENDPOINT_RESET_VEHICLE = "Reset_Vehicle";
    public static final String RESTCALL_ENDPOINT_SAVE_UNIDENTIFIED_DRIVING_RECORD = "Save_UnidentifiedDrivingRecord2";
    public static final String RESTCALL_ENDPOINT_SAVE_INSPECTION = "SaveInspection";
    public static final String RESTCALL_ENDPOINT_SAVE_TRIP_INSPECTION = "SaveTripInspection3";

    public static final String RESTCALL_ENDPOINT_GETRS_UNIDENTIFIED_DRIVING_LIST = "GetRS_UnidentifiedDrivingList";
    public static final String RESTCALL_ENDPOINT_GETRS_UNIDENTIFIED_DRIVING_SUMMARY = "GetRS_UnidentifiedDrivingSummary";
    public static final String RESTCALL_ENDPOINT_GETRS_REQUESTED_EDITS = "GetRS_RequestedEdits";
    public static final String RESTCALL_ENDPOINT_GETRS_DRIVER_BUS_TRANS_VALUES = "GetRSDriverBusTransValues";
    public static final String RESTCALL_ENDPOINT_GETRS_DRIVER_BUS_TRANS_HISTORY = "GetRSDriverBusTransHistory";
    public static final String RESTCALL_ENDPOINT_GETRS_DRIVER_CERTIFICATION_LIST = "GetRS_DriverCertificationList";

    /**
     * This value ends in 3, while the reviewing sign-off name further down ends in 2, so the two
     * sign-off names do not share a digit.
     */
    public static final String RESTCALL_ENDPOINT_UPDATE_TRIP_INSP_MECH_SIGNOFF = "UpdateTripInspectionMechanicSignoff3";
    public static final String RESTCALL_ENDPOINT_GETRS_TRIPINSPECTION_DRIVERLISTLONG = "GetRS_TripInspection_DriverListLong";
    public static final String RESTCALL_ENDPOINT_GETRS_TRIPINSPECTION_MECHANICLISTLONG = "GetRS_TripInspection_MechanicListLong";
    /**
     * The _Mult and _Mult2 names are distinct endpoints, not aliases, so switching between them
     * changes which service call is made.
     */
    public static final String RESTCALL_ENDPOINT_GETRS_TRIPINSPECTIONS_MULT = "GetRS_TripInspections_Mult";
    public static final String RESTCALL_ENDPOINT_GETRS_TRIPINSPECTIONS_MULT_2 = "GetRS_TripInspections_Mult2";
    public static final String RESTCALL_ENDPOINT_GETRS_TRIPINSPECTIONSMECHANIC_MULT = "GetRS_TripInspectionsMechanic_Mult";

    public static final String RESTCALL_ENDPOINT_SAVE_IFTA_FUEL_PURCHASE = "Save_IFTAFuelPurchase";
    public static final String RESTCALL_ENDPOINT_DELETE_IFTA_FUEL_PURCHASE = "Delete_IFTAFuelPurchase";

    public static final String RESTCALL_ENDPOINT_CHANGE_PASSWORD = "ChangePassword2";
    public static final String RESTCALL_ENDPOINT_SAVE_DRIVER_CERTIFICATION_LOG = "Save_DriverCertificationLog3";
    public static final String RESTCALL_ENDPOINT_SAVE_BUS_TRANS_QUEUE = "SaveBusTransQueue";
    public static final String RESTCALL_ENDPOINT_SAVE_DRIVER_NOTIFICATIONS_REVIEW = "Save_DriverNotificationReview";
    public static final String RESTCALL_ENDPOINT_SAVE_REQUESTED_EDIT_REVIEW="Save_RequestedEditReview2";
    public static final String RESTCALL_ENDPOINT_UPDATE_TRIP_INSP_REVIEWING_SIGNOFF = "UpdateTripInspectionReviewingSignoff2";

    public static final String RESTCALL_ENDPOINT_HELP_REQUEST_RECEIVED = "HelpReceived";
    public static final String RESTCALL_ENDPOINT_HELP_REQUEST_SAVE = "SaveHelpRequest";
    public static final String RESTCALL_ENDPOINT_HELP_REQUEST_GET_RESPONSE = "GetHelpResponse";

    public static final String RESTCALL_ENDPOINT_SEND_IFTA_REPORT = "SendIFTAReport";

    /**
     * Only the constant names mark these as dispatch-message calls; the values themselves carry no
     * prefix for it.
     */
    public static final String RESTCALL_ENDPOINT_DISPATCH_MESSAGE_GET_MESSAGE = "GetMessage";
    public static final String RESTCALL_ENDPOINT_DISPATCH_MESSAGE_SAVE_MESSAGE_RECEIVED = "SaveMessageReceived";
    public static final String RESTCALL_ENDPOINT_DISPATCH_MESSAGE_SAVE_MESSAGE_RESPONSE = "SaveMessageResponse";


}
