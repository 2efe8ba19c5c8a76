/*
 * Holds, as constant strings, the whole schema of the app's local SQLite database, together with
 * its file name, path, version and a date format. Each table has a CREATE TABLE statement and a
 * matching table-name constant. DATABASE_TABLES_TO_CREATE and DATABASE_TABLES_TO_CLEAR gather 38
 * of these tables in the same order, so entry i of one names the table built by entry i of the
 * other. A few statements for a DeviceLogin table sit beside them. Every field is static final,
 * and the only value computed when the class loads is DATABASE_PATH, which reads
 * ETrackCertifiedApplication.applicationId at that moment.
 */
package com.ats.etrackcertified.util;

import com.ats.etrackcertified.ETrackCertifiedApplication;

import java.text.SimpleDateFormat;

/**
 * Has no methods; callers read the fields directly. Nearly every column is declared text with
 * NOCASE collation. In SQLite that makes equality, ORDER BY and comparisons on the column ignore
 * the case of ASCII letters, and TEXT affinity stores numbers inserted there as text, so they
 * compare character by character: "10" sorts before "9". A column declared without DEFAULT holds
 * NULL when an INSERT leaves it out, while one with DEFAULT '' holds an empty string, so a lookup
 * written as = '' finds only the second kind.
 */
public class ETrackCertifiedDBConstants {

    /**
     * Matches exactly what String.valueOf(false) returns. Compared against a NOCASE text column it
     * also matches a stored "FALSE" or "False", but a Java equals check against it does not.
     */
    public static final String BOOLEAN_FALSE = "false";
    /**
     * Pairs with BOOLEAN_FALSE under the same case rules: a Java equals check needs this
     * lower-case form, while SQL on a NOCASE column accepts any letter case.
     */
    public static final String BOOLEAN_TRUE = "true";
    /**
     * One shared instance, created when the class loads. The pattern has no zone field and this
     * constructor uses the default locale and time zone, so formatted text carries no offset and
     * is parsed back in whatever zone the device is set to. Every field is zero-padded to a fixed
     * width: four-digit year, then two digits each for month, day, hour on a 0 to 23 clock, minute
     * and second, 19 characters in all. For four-digit years, sorting these strings as text
     * therefore gives time order, which matters because the date columns in this schema are text.
     */
    public static final SimpleDateFormat DB_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Used as the last segment of DATABASE_PATH. It carries no extension, so the file on disk has
     * exactly this name.
     */
    public static final String DATABASE_FILENAME = "ETrackCertifiedDB";
    public static final int DATABASE_VERSION = 181;
    /**
     * Built once, by string concatenation when the class is first initialized, from the value
     * ETrackCertifiedApplication.applicationId holds at that moment. If that value is null, Java
     * concatenation puts the four letters null into the path. With an id of x the result is
     * /data/data/x/databases/ETrackCertifiedDB.
     */
    public static final String DATABASE_PATH = "/data/data/" + ETrackCertifiedApplication.applicationId + "/databases/" + DATABASE_FILENAME;
    /**
     * Removes every DeviceLogin row whose Login column equals the quoted text in the WHERE clause
     * exactly as written; rows with any other Login value stay. DeviceLogin is not among the
     * tables listed in the two arrays at the end of the class.
     */
    public static final String DELETE_DEVICE_LOGIN = "DELETE FROM DeviceLogin WHERE Login = 'login'";

    /**
     * The statement is split across several string pieces, and some column definitions run over a
     * join: CarrierFullAddress has its type on the next piece. Each piece must keep its leading
     * comma or trailing space, or the joined SQL fuses two words and CREATE TABLE fails. Only
     * DrivingDay and UserID have DEFAULT ''; every other column here has no default and is NULL
     * when an INSERT omits it.
     */
    public static final String SQLITE_CREATETABLE_GET_DRIVER_DAILYLOG_HOSRECAP_DETAIL2 = "CREATE TABLE GetDriverDailyLogHOSRecapDetail2 ( "
            + " ID integer PRIMARY KEY AUTOINCREMENT, DrivingDay text collate nocase DEFAULT '', UserID text collate nocase DEFAULT '', DrivingDayPurgeKey text collate nocase , CarrierName text collate nocase , CarrierFullAddress "
            + "text collate nocase , ShippingDocuments text collate nocase , ShiftStartTime text collate nocase , HoursDriving text collate nocase , HoursSleeperBerth text collate nocase , HoursNotDriving text collate nocase "
            + ", HoursOffDuty text collate nocase , HoursAvailable text collate nocase , HoursTotal text collate nocase , DDLStartingODO text collate nocase , DDLEndingODO text collate nocase , MilesDrivenToday text collate nocase "
            + ", DaysInWindow text collate nocase , TripNumbers text collate nocase , TruckUnitNumbers text collate nocase , TrailerUnitNumbers text collate nocase "
            + " ) ";
    /**
     * Holds hour totals as text, so ORDER BY HoursDriving puts "10.5" before "9.0", because the
     * first characters '1' and '9' are compared. Numeric order needs CAST(HoursDriving AS REAL) in
     * the query. No column is unique, so loading the same DrivingDay and UserID twice keeps both
     * sets of rows unless the old ones are deleted first.
     */
    public static final String SQLITE_CREATETABLE_GET_DRIVER_DAILYLOG_HOSRECAP_SUMMARY = "CREATE TABLE GetDriverDailyLogHOSRecapSummary ( "
            + " ID integer PRIMARY KEY AUTOINCREMENT, DrivingDay text collate nocase DEFAULT '', UserID text collate nocase DEFAULT '', DrivingDayPurgeKey text collate nocase , TableRowDate text collate nocase "
            + ", DriverID text collate nocase , ShiftStartTime text collate nocase , TableRowTime text collate nocase , HoursOffDuty text collate nocase , HoursDriving text collate nocase "
            + ", HoursAvailable text collate nocase , PartnerID text collate nocase , HoursSleeperBerth text collate nocase , HoursNotDriving text collate nocase , Total text collate nocase "
            + ", ClientID text collate nocase "
            + " ) ";
    /**
     * Shares the DrivingDay, UserID and DrivingDayPurgeKey columns with the two tables above and
     * GetDriverDailyLog below, so one WHERE clause on those columns selects or removes the same
     * day in all four. ImageOfDDL and GraphOfDDL are declared text. LastUpdatedDateTime has no
     * default, so it stays NULL until set.
     */
    public static final String SQLITE_CREATETABLE_GET_DRIVER_DAILYLOG_VIEW_DRIVING_DAY_IMAGE = "CREATE TABLE GetDriverDailyLogViewDrivingDayImage ( "
            + " ID integer PRIMARY KEY AUTOINCREMENT, DrivingDay text collate nocase DEFAULT '', UserID text collate nocase DEFAULT '', DrivingDayPurgeKey text collate nocase , ImageOfDDL text collate nocase "
            + ", GraphOfDDL text collate nocase , LastUpdatedDateTime text collate nocase "
            + " ) ";
    /**
     * The smallest of the four per-day tables. Besides the three shared key columns it holds only
     * DriverComments, which is NULL when omitted.
     */
    public static final String SQLITE_CREATETABLE_GET_DRIVER_DAILY_LOG = "CREATE TABLE GetDriverDailyLog ( "
            + " ID integer PRIMARY KEY AUTOINCREMENT, DrivingDay text collate nocase DEFAULT '', UserID text collate nocase DEFAULT '', DrivingDayPurgeKey text collate nocase , DriverComments text collate nocase "
            + " ) ";
    /**
     * TransactionId is an INTEGER PRIMARY KEY with AUTOINCREMENT, so SQLite hands out ids that
     * keep rising. It never reuses one freed by a deleted row, even after the table is emptied
     * with DELETE, because the highest id is kept in sqlite_sequence. Priority is declared int,
     * which gives INTEGER affinity, so it orders numerically (2 before 10); its NOCASE collation
     * only affects values stored as text. RESTComplete and RESTCompleteDate have no default, so a
     * row not yet marked holds NULL there, and RESTComplete = 'false' does not match NULL.
     */
    public static final String SQLITE_CREATETABLE_TRANSACTION = "CREATE TABLE PostTrans ( "
            + " TransactionId integer PRIMARY KEY AUTOINCREMENT, UserID text collate nocase DEFAULT '', CreateDate text collate nocase , Priority int collate nocase , RestURL text collate nocase "
            + ", RestEndpoint text collate nocase , AdditionalCallInfo text collate nocase , ReturnJSON text collate nocase , ReturnMsg text collate nocase , ReturnCode text collate nocase "
            + ", RESTComplete text collate nocase , RESTCompleteDate text collate nocase "
            + ") ";
    /**
     * Unlike its neighbours, the Active column has no collation, so comparisons on it are
     * case-sensitive: Active = 'true' does not match a stored 'True'. TimeZoneOffsetHours is
     * declared int and orders numerically, so 9 comes before 10 here, whereas the text offset
     * column in GetDriverStatusDesignatedDriver puts "10" first. Odometer and mileage columns are
     * text, so arithmetic on them in SQL needs a CAST.
     */
    public static final String SQLITE_CREATETABLE_GET_TRIP = "CREATE TABLE GetTrip ( "
            + " ID integer PRIMARY KEY AUTOINCREMENT, UserID text collate nocase DEFAULT '', PartnerID text collate nocase , ClientID text collate nocase , TripNumber text collate nocase , TripStartDateTime text collate nocase "
            + ", TripEndDateTime text collate nocase , VehicleID text collate nocase , VehicleYearModel text collate nocase , TrailerID text collate nocase , Driver1ID text collate nocase , Driver1Name text collate nocase "
            + ", Driver2ID text collate nocase , Driver2Name text collate nocase , StartingODO text collate nocase , EmptyMiles text collate nocase , LoadedMiles text collate nocase , EndingODO text collate nocase , TotalMiles text collate nocase "
            + ", ShippingDocuments text collate nocase , TripNotes text collate nocase , Shippers text collate nocase , Commodity text collate nocase , TripType text collate nocase , TripTypeDescription text collate nocase "
            + ", TZAbbreviation text collate nocase , TimeZoneOffsetHours int , Active text "
            + " ) ";
    /**
     * Keyed only by the autoincrement ID, so nothing stops two rows for the same UserID; a reader
     * expecting one row per user must pick among them. Comparisons on Active, Exclude and OOS
     * ignore letter case.
     */
    public static final String SQLITE_CREATETABLE_GET_PERSONNEL_ID_2 = "CREATE TABLE GetPersonnelID2 ( "
            + " ID integer PRIMARY KEY AUTOINCREMENT, UserID text collate nocase DEFAULT '', Active text collate nocase , Exclude text collate nocase , OOS text collate nocase "
            + " ) ";
    /**
     * No uniqueness on DriverID, so loading the same list twice doubles it. DriverID and
     * DriverName are NULL when omitted.
     */
    public static final String SQLITE_CREATETABLE_GET_FILTERED_ATS_DRIVERS = "CREATE TABLE GetFilteredATSDrivers ( "
            + " ID integer PRIMARY KEY AUTOINCREMENT, UserID text collate nocase DEFAULT '', DriverID text collate nocase , DriverName text collate nocase "
            + " ) ";

    /**
     * Same layout as GetFilteredATSDrivers: an autoincrement ID, the owning UserID, and two NOCASE
     * text columns with no defaults.
     */
    public static final String SQLITE_CREATETABLE_GET_FILTERED_VEHICLE_ID_BY_TYPE = "CREATE TABLE GetFilteredVehicleIDByType ( "
            + " ID integer PRIMARY KEY AUTOINCREMENT, UserID text collate nocase DEFAULT '', VehicleID text collate nocase , YearModel text collate nocase "
            + " ) ";
    /**
     * TripType and TripTypeDescription appear under the same names in GetTrip, and both sides are
     * NOCASE, so a join between the tables on TripType ignores letter case.
     */
    public static final String SQLITE_CREATETABLE_GET_HOS_TRIP_TYPE = "CREATE TABLE GetHOSTripType ( "
            + " ID integer PRIMARY KEY AUTOINCREMENT, UserID text collate nocase DEFAULT '', TripType text collate nocase , TripTypeDescription text collate nocase "
            + " ) ";
    /**
     * Each row carries TripType, VehicleID and CoDriverID together. None of them has a default,
     * and no column is unique.
     */
    public static final String SQLITE_CREATETABLE_GET_VEHICLE_BY_DRIVER = "CREATE TABLE GetVehicleByDriver ( "
            + " ID integer PRIMARY KEY AUTOINCREMENT, UserID text collate nocase DEFAULT '', TripType text collate nocase , VehicleID text collate nocase , CoDriverID text collate nocase "
            + " ) ";

    /**
     * ReturnCode and ReturnMsg sit beside the trip and vehicle keys as NOCASE text, so a
     * numeric-looking code is compared as characters: "10" does not equal "010".
     */
    public static final String SQLITE_CREATETABLE_GET_VEHICLE_STATUS = "CREATE TABLE GetVehicleStatus ( "
            + " ID integer PRIMARY KEY AUTOINCREMENT, UserID text collate nocase DEFAULT '', ClientID text collate nocase , PartnerID text collate nocase , TripNumber text collate nocase "
            + ", TripInspectionID text collate nocase , VehicleID text collate nocase , ReturnCode text collate nocase , ReturnMsg text collate nocase "
            + " ) ";

    /**
     * The widest display table. Each of six groups (break, daily window, drive time, hours/days,
     * off duty, restart) has a display value, a colour and two labels, plus CurrentDutyStatus,
     * DashboardUpdateDateTime and ReturnMsg. All are NOCASE text with no defaults, so any column
     * an INSERT leaves out holds NULL rather than an empty string.
     */
    public static final String SQLITE_CREATETABLE_GET_DRIVER_DASHBOARD = "CREATE TABLE GetDriverDashboard ( "
            + " ID integer PRIMARY KEY AUTOINCREMENT, UserID text collate nocase DEFAULT '', BreakLabel1 text collate nocase , BreakLabel2 text collate nocase , BreakTimeColor text collate nocase , BreakTimeDisplay text collate nocase "
            + ", ClientID text collate nocase , CurrentDutyStatus text collate nocase , DailyWindowColor text collate nocase , DailyWindowDisplay text collate nocase , DailyWindowLabel1 text collate nocase "
            + ", DailyWindowLabel2 text collate nocase , DashboardComments text collate nocase , DashboardUpdateDateTime text collate nocase , DriveTimeColor text collate nocase , DriveTimeDisplay text collate nocase "
            + ", DriveTimeLabel1 text collate nocase , DriveTimeLabel2 text collate nocase , DriverID text collate nocase , DriverName text collate nocase , HoursDaysColor text collate nocase , HoursDaysDisplay text collate nocase "
            + ", HoursDaysLabel1 text collate nocase , HoursDaysLabel2 text collate nocase , OffDutyLabel1 text collate nocase , OffDutyLabel2 text collate nocase , OffDutyTimeColor text collate nocase , OffDutyTimeDisplay text collate nocase "
            + ", PartnerID text collate nocase , RestartLabel1 text collate nocase , RestartLabel2 text collate nocase , RestartTimeColor text collate nocase , RestartTimeDisplay text collate nocase , ReturnMsg text collate nocase "
            + ", TZAbbreviation text collate nocase "
            + " ) ";
    /**
     * Holds one row per inspection, with a NOCASE text column for each item checked on the
     * vehicle, the trailer and the emergency equipment. These are followed by notes, the driver,
     * mechanic and reviewer sign-off columns, and time zone fields. Only TimeZoneOffsetHours is
     * numeric; StartODO, EndODO and MilesToday are text. InspectionDateTime and
     * InspectionDateTimeSortKey are both text, so ORDER BY on either compares characters and gives
     * time order only for values laid out most significant part first at fixed width.
     */
    public static final String SQLITE_CREATETABLE_GETRS_TRIPINSPECTION_DRIVERLISTLONG = "CREATE TABLE GetRSTripInspectionDriverListLong ( "
            + " ID integer PRIMARY KEY AUTOINCREMENT, UserID text collate nocase DEFAULT '', PartnerID text collate nocase , ClientID text collate nocase , TripNumber text collate nocase , TripInspectionID text collate nocase "
            + ", InspectionType text collate nocase , InspectionDateTime text collate nocase , InspectionDateTimeSortKey text collate nocase , InspectionFailed text collate nocase , StartODO text collate nocase "
            + ", EndODO text collate nocase , MilesToday text collate nocase , NextLube text collate nocase , BrakeLines text collate nocase , ElectricLines text collate nocase , DriveLine text collate nocase "
            + ", CouplingDevices text collate nocase , TiresWheelsRims text collate nocase , Suspension text collate nocase , Body text collate nocase , Glass text collate nocase , FuelSystem text collate nocase "
            + ", CoolingSystem text collate nocase , Engine text collate nocase , Leaks text collate nocase , Exhaust text collate nocase , FrameAssembly text collate nocase , HeadLights text collate nocase "
            + ", TailLights text collate nocase , SignalLights text collate nocase , ClearanceLights text collate nocase , Reflectors text collate nocase , AirPressure text collate nocase , OilPressure text collate nocase "
            + ", Ammeter text collate nocase , Horn text collate nocase , Wipers text collate nocase , ParkingBrakes text collate nocase , Clutch text collate nocase , Transmission text collate nocase "
            + ", RearViewMirror text collate nocase , Steering text collate nocase , ServiceBrakes text collate nocase , Speedometer text collate nocase , Other text collate nocase , OtherNote text collate nocase "
            + ", TrailerID text collate nocase , TrailerBrakes text collate nocase , TrailerBrakeConnections text collate nocase , TrailerCouplingDevices text collate nocase , TrailerKingPin text collate nocase , TrailerDoors text collate nocase "
            + ", TrailerHitch text collate nocase , TrailerLandingGear text collate nocase , TrailerLightsAll text collate nocase , TrailerRoof text collate nocase , TrailerSuspension text collate nocase "
            + ", TrailerTarpaulin text collate nocase , TrailerTires text collate nocase , TrailerWheelsRims text collate nocase , TrailerOther text collate nocase , TrailerOtherNote text collate nocase "
            + ", ReflectorTriangles text collate nocase , FireExtinguisher text collate nocase , Flags text collate nocase , SpareBulbs text collate nocase , SpareFuses text collate nocase , EmergencyReflectors text collate nocase "
            + ", TireChains text collate nocase , EmergencyContactInfo text collate nocase , FirstAidKit text collate nocase , SeatBelts text collate nocase , Map text collate nocase , Radio text collate nocase "
            + ", CellPhone text collate nocase , Flares text collate nocase , TripInspectionNotes text collate nocase , DriverName text collate nocase , DriverSignoff text collate nocase , DriverInitials text collate nocase "
            + ", MechanicID text collate nocase , MechanicName text collate nocase , MechanicSignoff text collate nocase , MechanicInitials text collate nocase , AboveDefectsCorrected text collate nocase , AboveDefectsNotNeedBe text collate nocase "
            + ", ReviewingID text collate nocase , ReviewingName text collate nocase , ReviewingSignoff text collate nocase , ReviewingInitials text collate nocase , TZAbbreviation text collate nocase , TimeZoneOffsetHours int "
            + " ) ";
    /**
     * The primary key here is PrimaryKeyID. The column named ID is a plain integer with no
     * uniqueness, so two rows may share an ID value and only PrimaryKeyID identifies a row.
     * Odometer, EngineHours, EngineRPM, VehicleSpeed and GPSHeading are REAL columns defaulting to
     * 0. DistanceTraveled has no default and is NULL when omitted, so SUM skips such rows and AVG
     * divides only by the rows that have a value. The Valid flags and both TransNumber columns are
     * integers defaulting to 0, while Latitude and Longitude are text.
     */
    public static final String SQLITE_CREATETABLE_DC_HOS_DATA = "CREATE TABLE DCHOSData ( "
            + " PrimaryKeyID integer PRIMARY KEY AUTOINCREMENT "
            + ", UserID text collate nocase DEFAULT ''"
            + ", ID integer "
            + ", DateTimeCreatedIsoUTC text collate nocase DEFAULT ''"
            + ",  EventCode text collate nocase DEFAULT ''"
            + ", GPSUnitID text collate nocase DEFAULT ''"
            + ", GPSUnitTimeUTC text collate nocase DEFAULT ''"
            + ", Latitude text collate nocase DEFAULT ''"
            + ", Longitude text collate nocase DEFAULT ''"
            + ", GPSFixStatus text DEFAULT ''"
            + ", OdometerValid integer DEFAULT 0"
            + ", Odometer double DEFAULT 0"
            + ", EngineHours double DEFAULT 0"
            + ",  EngineRPM double DEFAULT 0"
            + ",  VehicleSpeed double DEFAULT 0"
            + ",  GPSHeading double DEFAULT 0"
            + ",  DriverDateTime text collate nocase DEFAULT ''"
            + ", DistanceTraveledValid integer DEFAULT 0"
            + ", DistanceTraveled double "
            + ", City text collate nocase DEFAULT ''"
            + ", State text collate nocase DEFAULT ''"
            + ", Zip text collate nocase DEFAULT ''"
            + ", TransactionSource text collate nocase DEFAULT ''"
            + ", PartnerID text collate nocase DEFAULT ''"
            + ", ClientID text collate nocase DEFAULT ''"
            + ", ECMDeviceID text collate nocase DEFAULT ''"
            + ", VIN text collate nocase DEFAULT ''"
            + ", EnginePowerStatus text collate nocase DEFAULT ''"
            + ", VehicleMotionStatus text collate nocase DEFAULT ''"
            + ", ECMVehicleMiles text collate nocase DEFAULT ''"
            + ", GPSSourceLogin text collate nocase DEFAULT ''"
            + ", ELDTransNumber integer DEFAULT 0"
            + ", ECMTransNumber integer DEFAULT 0"
            + ", ELDRegistrationID text collate nocase DEFAULT ''"
            + ", DriverID text collate nocase DEFAULT ''"
            + ", CoDriverID text collate nocase DEFAULT ''"
            + ", DrivingDay text collate nocase DEFAULT '' "
            + " ) ";
    /**
     * RestRecordNumber is text, so ORDER BY RestRecordNumber puts "100" before "99"; numeric order
     * needs a CAST. The time is kept twice, as DriverDateTime and ISODateTime, and neither has a
     * default.
     */
    public static final String SQLITE_CREATETABLE_GETRS_GPSUNITTROUBLESHOOTINGLIST = "CREATE TABLE GetRSGPSUnitTroubleshootingList ( "
            + " ID integer PRIMARY KEY AUTOINCREMENT, UserID text collate nocase DEFAULT '', RestRecordNumber text collate nocase , DriverDateTime text collate nocase , GPSEventName text collate nocase "
            + ", GPSCity text collate nocase , GPSState text collate nocase , ISODateTime text collate nocase "
            + " ) ";
    /**
     * Every column except ID defaults to an empty string. A row inserted with only UserID
     * therefore reads '' rather than NULL in DrivingDay, CertificationType, CertifiedBy and
     * CertifiedDateTime, and a test for a missing value must compare with '' instead of using IS
     * NULL.
     */
    public static final String SQLITE_CREATETABLE_GET_DRIVER_CERTIFICATION_LOG = "CREATE TABLE GetDriverCertificationLog ( "
            + " ID integer PRIMARY KEY AUTOINCREMENT, UserID text collate nocase DEFAULT '', DrivingDay text collate nocase DEFAULT '', CertificationType text collate nocase DEFAULT '', " +
            "CertifiedBy text collate nocase DEFAULT '', CertifiedDateTime text collate nocase DEFAULT '' " +
            ") ";
    /**
     * Odometer and EngineHours are text here, while DCHOSData keeps the same names as REAL, so
     * numeric comparison between the two needs a CAST: as text, "1000" sorts before "999".
     * EventSequenceID and UTCOffsetHours are text as well, and every column defaults to ''.
     */
    public static final String SQLITE_CREATETABLE_GETRS_DRIVER_EVENTS = "CREATE TABLE GetRS_DriverEvents ( "
            + " ID integer PRIMARY KEY AUTOINCREMENT, UserID text collate nocase DEFAULT '', DrivingDay text collate nocase DEFAULT '', EventDateTime text collate nocase DEFAULT '', " +
            "GeoLocation text collate nocase DEFAULT '', Odometer text collate nocase DEFAULT '', EngineHours text collate nocase DEFAULT '', EventStatus text collate nocase DEFAULT '', " +
            "Origin text collate nocase DEFAULT '', ISODateTime text collate nocase DEFAULT '', UTCOffsetHours text collate nocase DEFAULT '', EventSequenceID text collate nocase DEFAULT '' " +
            ") ";
    /**
     * SequenceNumber is text, so ordering edits by it sorts "10" before "2" unless the query casts
     * it. All columns default to '' and none is unique, so the same edit loaded twice yields two
     * rows.
     */
    public static final String SQLITE_CREATETABLE_GETRS_REQUESTED_EDITS = "CREATE TABLE GetRS_RequestedEdits ( "
            + " ID integer PRIMARY KEY AUTOINCREMENT, UserID text collate nocase DEFAULT '', DrivingDay text collate nocase DEFAULT '', StatusChangeDateTime text collate nocase DEFAULT '', " +
            "DutyStatusName text collate nocase DEFAULT '', ManualChangeReason text collate nocase DEFAULT '', LocationFromDriver text collate nocase DEFAULT '', " +
            "MessageToDriver text collate nocase DEFAULT '', RequestedBy text collate nocase DEFAULT '', SequenceNumber text collate nocase DEFAULT '', DutyStatusNote text collate nocase DEFAULT '', " +
            "ISODateTime text collate nocase DEFAULT '' " +
            ") ";
    /**
     * DutyStatusNumber is text here but an integer in DCATSControl. When the two are compared,
     * SQLite applies numeric affinity to the text side, so "3" here equals 3 there, while a
     * non-numeric text value stays text and never equals a number. Both drivers' IDs and names sit
     * in the same row, and every column defaults to ''.
     */
    public static final String SQLITE_CREATETABLE_GETRS_DUTY_CHANGES = "CREATE TABLE GetRS_DutyChanges ( "
            + " ID integer PRIMARY KEY AUTOINCREMENT, UserID text collate nocase DEFAULT '', DrivingDay text collate nocase DEFAULT '', StatusChangeDateTime text collate nocase DEFAULT '', " +
            "DutyStatusName text collate nocase DEFAULT '', DutyStatusNumber text collate nocase DEFAULT '', ManualChangeReason text collate nocase DEFAULT '', LocationFromDriver text collate nocase DEFAULT '', " +
            "DutyStatusNote text collate nocase DEFAULT '', Driver1ID text collate nocase DEFAULT '', Driver1Name text collate nocase DEFAULT '', Driver2ID text collate nocase DEFAULT '', " +
            "Driver2Name text collate nocase DEFAULT '', StateCode text collate nocase DEFAULT '', ISODateTime text collate nocase DEFAULT '' " +
            ") ";

    /**
     * Keeps the day twice, as DrivingDay and DrivingDayISO, both text defaulting to ''. Ordering
     * by DrivingDayISO gives date order only if its values are written year first at fixed width.
     */
    public static final String SQLITE_CREATETABLE_GETRS_DRIVER_CERTIFICATION_LIST = "CREATE TABLE GetRS_DriverCertificationList ( "
            + " ID integer PRIMARY KEY AUTOINCREMENT, UserID text collate nocase DEFAULT '', DrivingDay text collate nocase DEFAULT '', CertificationType text collate nocase DEFAULT '', " +
            "TransactionDateTime text collate nocase DEFAULT '', DrivingDayISO text collate nocase DEFAULT '' " +
            ") ";
    /**
     * One wide row layout. The ATS column defaults to the text ATS, the remaining text columns to
     * '', and every integer and REAL column to 0, so a freshly inserted row reads 0 in each
     * malfunction, diagnostic and flag column until a writer sets it. UserID is not unique, so
     * several rows per user can exist and a reader selecting by UserID must handle more than one.
     * LastELDTransNumber and LastECMTransNumber start at 0, the same default as ELDTransNumber and
     * ECMTransNumber in DCHOSData.
     */
    public static final String SQLITE_CREATETABLE_DC_ATS_CONTROL = "CREATE TABLE DCATSControl ( "
            + " ID integer PRIMARY KEY AUTOINCREMENT, UserID text collate nocase DEFAULT '', ATS text collate nocase DEFAULT 'ATS', PartnerID text collate nocase DEFAULT '', ClientID text collate nocase DEFAULT ''"
            + ", DeviceID text collate nocase DEFAULT '', LastELDTransNumber integer DEFAULT 0, LastECMTransNumber integer DEFAULT 0, ECMConnectionID text collate nocase DEFAULT '', VIN text collate nocase DEFAULT ''"
            + ", Odometer double DEFAULT 0, Speed double DEFAULT 0, GPSUnitTimeUTC text collate nocase DEFAULT '', DriverID text collate nocase DEFAULT '', CoDriverID text collate nocase DEFAULT ''"
            + ", Latitude text collate nocase DEFAULT '', Longitude text collate nocase DEFAULT '', EnginePowerStatus text collate nocase DEFAULT '', VehicleMotionStatus text collate nocase DEFAULT ''"
            + ", EngineHours double DEFAULT 0, ECMVehicleIDNumber text collate nocase DEFAULT '', MalfunctionStatus text collate nocase DEFAULT '', DiagnosticStatus text collate nocase DEFAULT ''"
            + ", LastID integer DEFAULT 0 "
            + ", DutyStatusNumber integer DEFAULT 0 "
            + ", LastDDLCheckUTCDateTime text collate nocase DEFAULT ''"
            + ", DDLCheckDays double DEFAULT 0 "
            + ", PowerComplianceMalfunction integer DEFAULT 0 "
            + ", EngineSynchComplianceMalfunction integer DEFAULT 0 "
            + ", TimingComplianceMalfunction integer DEFAULT 0 "
            + ", PositioningComplianceMalfunction integer DEFAULT 0 "
            + ", DataRecordComplianceMalfunction integer DEFAULT 0 "
            + ", DataTransferComplianceMalfunction integer DEFAULT 0 "
            + ", OtherELDDetectedMalfunction integer DEFAULT 0 "
            + ", PowerDataDiagnostic integer DEFAULT 0 "
            + ", EngineSynchDataDiagnostic integer DEFAULT 0 "
            + ", MissingRequiredDataDiagnostic integer DEFAULT 0 "
            + ", DataTransferDataDiagnostic integer DEFAULT 0 "
            + ", UnidentifiedDrivingDataDiagnostic integer DEFAULT 0 "
            + ", OtherELDIdentifiedDataDiagnostic integer DEFAULT 0 "
            + ", StoppedSinceUTCDateTime text collate nocase DEFAULT ''"
            + ", LatLonOverride text collate nocase DEFAULT ''"
            + ", PowerComplianceUTCDateTime text collate nocase DEFAULT ''"
            + ", EngineSynchUTCDateTime text collate nocase DEFAULT ''"
            + ", UnidentifiedDriverUTCDateTime text collate nocase DEFAULT ''"
            + ", DailyMonitoringChecks integer DEFAULT 0 "
            + ", DriverExempt integer DEFAULT 0"
            + ",  LastUploadGPSUnitTimeUTC text collate nocase DEFAULT ''"
            + ", ECMSendEventsOnly integer DEFAULT 0 "
            + ", LastCheckInDateTime text collate nocase DEFAULT ''"
            + ", CheckInFrequency integer DEFAULT 0 "
            + ",  UnidentifiedDriverSinceUTCDateTime text collate nocase DEFAULT ''"
            + ", OdometerSet integer DEFAULT 0 "
            + ", BaseOdometerReading double DEFAULT 0 "
            + ", MilesSinceReset double DEFAULT 0 "
            + ", InstallMessageSent integer DEFAULT 0 "
            + ", TelematicsEndpoint text collate nocase DEFAULT ''"
            + ", GPSUnitID text collate nocase DEFAULT ''"
            + ", LastTelematicsGPSUnitTimeUTC text collate nocase DEFAULT ''"
            + ", LastECMTransmitUTC text collate nocase DEFAULT ''"
            + ", ECMTransmitCount integer DEFAULT 0 "
            + ", SendTelematics integer DEFAULT 0 "
            + ", RGeoUTCDateTime text collate nocase DEFAULT ''"
            + ", LastEngineHours double DEFAULT 0 "
            + ", EngineHoursSet integer DEFAULT 0 "
            + ", EngineHoursVIN text collate nocase DEFAULT ''"
            + ", RGeoLoaded integer DEFAULT 0 "
            + ", VehicleID text collate nocase DEFAULT ''"
            + ", DesignatedDriverID text collate nocase DEFAULT ''"
            + ", LoginDriverID text collate nocase DEFAULT ''"
            + ", LoginCoDriverID text collate nocase DEFAULT ''"
            + ", UsingGetDashboard text collate nocase DEFAULT ''"
            + ", OutOfVehicle integer DEFAULT 0 "
            + ", CertifiedHidden integer DEFAULT 0 "
            + ", ThirdPartyApp integer DEFAULT 0 "
            + ", SendAppReconnect integer DEFAULT 0 "
            + ", RPM double DEFAULT 0 "
            + " ) ";
    /**
     * Holds only the owning UserID and ECMConnectionID, both defaulting to ''. Neither is unique,
     * so repeated inserts for one user add rows rather than replace one.
     */
    public static final String SQLITE_CREATETABLE_GET_PARTNER_ECM_CONNECTION_ID = "CREATE TABLE GetPartnerECMConnectionID ( "
            + " ID integer PRIMARY KEY AUTOINCREMENT, UserID text collate nocase DEFAULT '', ECMConnectionID text collate nocase DEFAULT '' "
            + ") ";
    /**
     * NotificationDateTime is text, so ordering notifications by it compares characters. Every
     * column defaults to ''.
     */
    public static final String SQLITE_CREATETABLE_GETRS_DRIVER_NOTIFICATIONS_UNREAD= "CREATE TABLE GetRS_DriverNotificationsUnread ( "
            + " ID integer PRIMARY KEY AUTOINCREMENT, UserID text collate nocase DEFAULT '', PartnerID text collate nocase DEFAULT '', ClientID text collate nocase DEFAULT '', DriverID text collate nocase DEFAULT '', " +
            "Notification text collate nocase DEFAULT '', NotificationDateTime text collate nocase DEFAULT '' " +
            ") ";
    /**
     * ElapsedSeconds and RecordNumber are text, so summing or comparing them numerically needs a
     * CAST: as text, "120" sorts before "60". Times appear three ways, as UnitDateTime,
     * ISODateTime and ISODateTimeUTC, and CheckToClaim defaults to '' like every other column.
     */
    public static final String SQLITE_CREATETABLE_GETRS_UNIDENTIFIED_DRIVING_LIST = "CREATE TABLE GetRS_UnidentifiedDrivingList ( "
            + " ID integer PRIMARY KEY AUTOINCREMENT, UserID text collate nocase DEFAULT '', CheckToClaim text collate nocase DEFAULT '', RecordNumber text collate nocase DEFAULT '', GPSUnitID text collate nocase DEFAULT '', " +
            "UnitDateTime text collate nocase DEFAULT '', City text collate nocase DEFAULT '', State text collate nocase DEFAULT '', Event text collate nocase DEFAULT '', ISODateTime text collate nocase DEFAULT '', " +
            "ISODateTimeUTC text collate nocase DEFAULT '', ElapsedSeconds text collate nocase DEFAULT '' " +
            ") ";
    /**
     * Stores DOT number, total miles, engine hours, CDL number, malfunction and diagnostic status,
     * and ELD identifiers as text defaulting to ''. No column is unique, so a reader wanting one
     * row must limit the query or clear the table before loading.
     */
    public static final String SQLITE_CREATETABLE_GET_DRIVER_DASHBOARD_DETAILS = "CREATE TABLE Get_DriverDashboardDetails ( "
            + " ID integer PRIMARY KEY AUTOINCREMENT, UserID text collate nocase DEFAULT '', ELDUserName text collate nocase DEFAULT '', DOTNumber text collate nocase DEFAULT '', TotalMiles text collate nocase DEFAULT '', EngineHours text collate nocase DEFAULT '', TripNumber text collate nocase DEFAULT '', " +
            "Type text collate nocase DEFAULT '', Vehicle text collate nocase DEFAULT '', CDLNumber text collate nocase DEFAULT '', State text collate nocase DEFAULT '', Malfunction text collate nocase DEFAULT '', DiagnosticStatus text collate nocase DEFAULT '', " +
            "FMCSAIdentifier text collate nocase DEFAULT '', ELDAuthenticationValue text collate nocase DEFAULT '', ELDRegistrationID text collate nocase DEFAULT '' " +
            ") ";

    /**
     * HoursOnDuty, HoursDriving and MilesDriven are text. SUM converts each value to a number and
     * treats non-numeric text, including '', as 0, so rows holding '2.5', '' and '4' sum to 6.5.
     */
    public static final String SQLITE_CREATETABLE_GETRS_UNIDENTIFIED_DRIVING_SUMMARY = "CREATE TABLE GetRS_UnidentifiedDrivingSummary ( "
            + " ID integer PRIMARY KEY AUTOINCREMENT, UserID text collate nocase DEFAULT '', DrivingDay text collate nocase DEFAULT '', HoursOnDuty text collate nocase DEFAULT '', " +
            "HoursDriving text collate nocase DEFAULT '', MilesDriven text collate nocase DEFAULT '', ISODateTime text collate nocase DEFAULT '' " +
            ") ";
    /**
     * A per-user lookup of StateName and StateCode. Because StateCode is NOCASE, WHERE StateCode =
     * 'ab' matches a stored 'AB'.
     */
    public static final String SQLITE_CREATETABLE_GETRS_STATE = "CREATE TABLE GetRS_State ( "
            + " ID integer PRIMARY KEY AUTOINCREMENT, UserID text collate nocase DEFAULT '', StateName text collate nocase DEFAULT '', StateCode text collate nocase DEFAULT '' " +
            ") ";
    /**
     * DrivingDay has DEFAULT '' but DrivingDayISO and LastUpdatedDateTime have none, so they are
     * NULL until written. Comparing LastUpdatedDateTime with text from DB_DATE_FORMAT gives time
     * order only if stored values use the same fixed-width layout.
     */
    public static final String SQLITE_CREATETABLE_GET_DRIVING_IMAGES_DATES = "CREATE TABLE GetDrivingImagesDates ( "
            + " ID integer PRIMARY KEY AUTOINCREMENT, DrivingDay text collate nocase DEFAULT '', UserID text collate nocase DEFAULT '', DrivingDayISO text collate nocase , LastUpdatedDateTime text collate nocase "
            + " ) ";
    /**
     * Sequence is an integer defaulting to 0 and orders numerically, while Units and
     * PurchaseAmount are text, so totals rely on a CAST or on SUM's conversion. PurchaseDate and
     * PurchaseDateFormatted hold the date in two text forms.
     */
    public static final String SQLITE_CREATETABLE_GET_IFTA_FUEL_PURCHASES = "CREATE TABLE Get_IFTAFuelPurchases ( "
            + " ID integer PRIMARY KEY AUTOINCREMENT, UserID text collate nocase DEFAULT '', PartnerID text collate nocase DEFAULT '', ClientID text collate nocase DEFAULT '', VehicleID text collate nocase DEFAULT '', " +
            "PurchaseDate text collate nocase DEFAULT '', Sequence integer DEFAULT 0 , CountryCode text collate nocase DEFAULT '', City text collate nocase DEFAULT '', " +
            "StateCode text collate nocase DEFAULT '', TripNumber text collate nocase DEFAULT '', Units text collate nocase DEFAULT '', PurchaseAmount text collate nocase DEFAULT '', " +
            "FuelTypeCode text collate nocase DEFAULT '', PurchaseID text collate nocase DEFAULT '', PurchaseDateFormatted text collate nocase DEFAULT '', Notes text collate nocase DEFAULT '' " +
            ") ";
    /**
     * DisplayOrder is text, so ORDER BY DisplayOrder lists "10" before "2"; ordering by
     * CAST(DisplayOrder AS INTEGER) puts 2 first.
     */
    public static final String SQLITE_CREATETABLE_GET_FUEL_TYPE = "CREATE TABLE Get_FuelType ( "
            + " ID integer PRIMARY KEY AUTOINCREMENT, UserID text collate nocase DEFAULT '', FuelTypeCode text collate nocase DEFAULT '', FuelTypeDescription text collate nocase DEFAULT '', " +
            "DisplayOrder text collate nocase DEFAULT '' " +
            ") ";
    /**
     * GetRSDriverTripVehicles has the same column set, with FuelType and FuelTypeDescription in
     * place of FuelTypeCode. All columns here default to ''.
     */
    public static final String SQLITE_CREATETABLE_GET_VEHICLE_FUEL_INFO = "CREATE TABLE Get_VehicleFuelInfo ( "
            + " ID integer PRIMARY KEY AUTOINCREMENT, UserID text collate nocase DEFAULT '', PartnerID text collate nocase DEFAULT '', ClientID text collate nocase DEFAULT '', " +
            "VehicleID text collate nocase DEFAULT '', VehicleLabel text collate nocase DEFAULT '', VIN text collate nocase DEFAULT '', FuelTypeCode text collate nocase DEFAULT '', " +
            "CountryCode  text collate nocase DEFAULT '', City text collate nocase DEFAULT '', StateCode text collate nocase DEFAULT '' " +
            ") ";
    /**
     * Year is text. Four-digit years still sort correctly as text, because they all share one
     * width.
     */
    public static final String SQLITE_CREATETABLE_GETRS_IFTA_YEARS = "CREATE TABLE GetRS_IFTAYears ( "
            + " ID integer PRIMARY KEY AUTOINCREMENT, UserID text collate nocase DEFAULT '', Year text collate nocase DEFAULT '' " +
            ") ";
    /**
     * The only table keyed by UserID itself: UserID is the PRIMARY KEY with NOCASE collation, so
     * IDs differing only in letter case count as the same key. A plain INSERT for an existing user
     * fails with a constraint error, and INSERT OR REPLACE deletes the old row first. SQLite does
     * not make a text primary key NOT NULL, so uniqueness binds only non-null values. A new row
     * gets 7 in HOSDaysInWindow, 8 in DriverDailyLogDaysNumber, 0 in every other integer column
     * and '' in every other text column.
     */
    public static final String SQLITE_CREATETABLE_DRIVER = "CREATE TABLE Driver ( "
            + " UserID text collate nocase PRIMARY KEY, PartnerID text collate nocase DEFAULT '', ClientID text collate nocase DEFAULT '', DriverID text collate nocase DEFAULT ''"
            + ", CoDriverID text collate nocase DEFAULT '', DesigDriverID text collate nocase DEFAULT '', LoginName text collate nocase DEFAULT ''"
            + ", UserName text collate nocase DEFAULT '', Token text collate nocase DEFAULT '', DriverManagesTrips integer DEFAULT 0 "
            + ", UseInterim integer DEFAULT 0 "
            + ", CurrentStatus text collate nocase DEFAULT ''"
            + ", UserType text collate nocase DEFAULT ''"
            + ", DriverTZAbbreviation text collate nocase DEFAULT ''"
            + ", DriverTimeZoneName text collate nocase DEFAULT ''"
            + ", HOSDaysInWindow integer DEFAULT 7 "
            + ", DriverTimeZoneOffsetHours integer DEFAULT 0 "
            + ", LastDDLUpdateTime text collate nocase DEFAULT ''"
            + ", HoursAvailableString text collate nocase DEFAULT ''"
            + ", HoursDrivingString text collate nocase DEFAULT ''"
            + ", HoursNotDrivingString text collate nocase DEFAULT ''"
            + ", HoursSleeperBerthString text collate nocase DEFAULT ''"
            + ", HoursOffDutyString text collate nocase DEFAULT ''"
            + ", HeaderLine3CoDriverText text collate nocase DEFAULT ''"
            + ", HeaderLine3DesignatedDriverText text collate nocase DEFAULT ''"
            + ", DriverDailyLogDaysNumber integer DEFAULT 8 "
            + ", LastProcessingControlNumber text collate nocase DEFAULT ''"
            + ", DriverName text collate nocase DEFAULT ''"
            + ", TripNumber text collate nocase DEFAULT ''"
            + ", DriverTZAbbreviation2 text collate nocase DEFAULT ''"
            + ", DriverTimeZoneOffsetHours2 integer DEFAULT 0 "
            + ", LastTempID integer DEFAULT 0 "
            + ", DateLastDDL text collate nocase DEFAULT ''"
            + ", TimeLastDDL text collate nocase DEFAULT ''"
            + ", LastHosDataID integer DEFAULT 0 "
            + ", DateLastHosRecord text collate nocase DEFAULT ''"
            + ", CurrentGPSID text collate nocase DEFAULT ''"
            + ", CheckGPSUnitID integer DEFAULT 0 "
            + ", DateLastWarningGPSUnitID text collate nocase DEFAULT ''"
            + ", DateLastCheckGPSUnitID text collate nocase DEFAULT ''"
            + ", TripUseFeedODO integer DEFAULT 0 "
            + ", IsMechanic integer DEFAULT 0 "
            + ", ReviewingSignoffRequired integer DEFAULT 0 "
            + ", VINNumber text collate nocase DEFAULT ''"
            + ", ECMLinkType text collate nocase DEFAULT ''"
            + ", AllowPersonalConveyance integer DEFAULT 0 "
            + ", AllowYardMoves integer DEFAULT 0 "
            + ", UseWait integer DEFAULT 0 "
            + ", CurrentStatusNumber text collate nocase DEFAULT ''"
            + ", NumberOfDaysToCertify text collate nocase DEFAULT ''"
            + ", NumberOfRequestedEdits text collate nocase DEFAULT ''"
            + ", VINForCurrentTrip text collate nocase DEFAULT ''"
            + ", LastGPSUnitTimeUTC text collate nocase DEFAULT ''"
            + ", LastELDTransNumber_Server text collate nocase DEFAULT ''"
            + ", NumberOfUnidentifiedDriverRecords text collate nocase DEFAULT ''"
            + ", LastDutyChangeUTC text collate nocase DEFAULT ''"
            + ", LastStoppedSinceUTCDateTime text collate nocase DEFAULT ''"
            + ", YardMoveHasDriven integer DEFAULT 0 "
            + ", PersonalConveyanceHasDriven integer DEFAULT 0 "
            + ", PersonalConveyanceTurnedOff integer DEFAULT 0 "
            + ", OffDutySinceDateTime text collate nocase DEFAULT ''"
            + ", OnBreakSinceDateTime text collate nocase DEFAULT ''"
            + ", ECMConnectionID text collate nocase DEFAULT ''"
            + ", CountryCode text collate nocase DEFAULT ''"
            + ", ShouldPromptInvalidTelematics integer DEFAULT 0 "
            + ", PreTripExists integer DEFAULT 0 "
            + ", LocalCount integer DEFAULT 0 "
            + ", CurrentStatusSinceDateTime text collate nocase DEFAULT ''"
            + ", LastProcessedATSCOntrolRecordDateTime text collate nocase DEFAULT ''"
            + ", WriteRestCallLog integer DEFAULT 0 "
            + ", VehicleID text collate nocase DEFAULT ''"
            + ", Driver1ID text collate nocase DEFAULT ''"
            + ", Driver2ID text collate nocase DEFAULT ''"
            + ", GPSUnitID text collate nocase DEFAULT ''"
            + ", DriverExempt integer DEFAULT 0 "
            + ", SendTelematics integer DEFAULT 0 "
            + ", TelematicsEndpoint text collate nocase DEFAULT ''"
            + ", PartnerName text collate nocase DEFAULT ''"
            + ", ClientName text collate nocase DEFAULT ''"
            + ", Email text collate nocase DEFAULT ''"
            + ", EmailIFTAReport integer DEFAULT 0 "
            + ", ThirdPartyApp integer DEFAULT 0 "
            + ", HideFuelButton integer DEFAULT 0 "
            + ", LastDriveUTC text collate nocase DEFAULT ''"
            + ", LastDriveLat text collate nocase DEFAULT ''"
            + ", LastDriveLon text collate nocase DEFAULT ''"
            + ", EncryptedPassword text collate nocase DEFAULT ''"
            + ", ClientHideIFTA integer DEFAULT 0 "
            + ", UsePaperDVIR integer DEFAULT 0 "
            + ", CloseTripDutyStatusNumber integer DEFAULT 0 "
            + ", DerivedOdo integer DEFAULT 0 "
            + ", HideSendLogsSixMonths integer DEFAULT 0 "
            + " ) ";
    /**
     * Follows the layout of Get_VehicleFuelInfo, with FuelType and FuelTypeDescription where that
     * table has FuelTypeCode. All columns default to ''.
     */
    public static final String SQLITE_CREATETABLE_GETRS_DRIVER_TRIP_VEHICLES = "CREATE TABLE GetRSDriverTripVehicles ( "
            + " ID integer PRIMARY KEY AUTOINCREMENT, UserID text collate nocase DEFAULT '', PartnerID text collate nocase DEFAULT '', ClientID text collate nocase DEFAULT '', " +
            "VehicleID text collate nocase DEFAULT '', VehicleLabel text collate nocase DEFAULT '', VIN text collate nocase DEFAULT '', FuelType text collate nocase DEFAULT '', " +
            "FuelTypeDescription text collate nocase DEFAULT '', CountryCode  text collate nocase DEFAULT '', City text collate nocase DEFAULT '', StateCode text collate nocase DEFAULT '' " +
            ") ";
    /**
     * Each row carries three DataName, three CountDataName and three FreeForm columns, a
     * NumericName, a description and two BusTransLine texts, all defaulting to ''. Active is
     * NOCASE here, unlike the case-sensitive Active in GetTrip.
     */
    public static final String SQLITE_CREATETABLE_GET_DRIVER_BUS_TRANS = "CREATE TABLE GetDriverBusTrans ( "
            + " ID integer PRIMARY KEY AUTOINCREMENT, UserID text collate nocase DEFAULT '', CountDataName1 text collate nocase DEFAULT '', CountDataName2 text collate nocase DEFAULT '', " +
            "CountDataName3 text collate nocase DEFAULT '', PartnerID text collate nocase DEFAULT '', ClientID text collate nocase DEFAULT '', BusTransDescription text collate nocase DEFAULT '', " +
            "BusTransLine1  text collate nocase DEFAULT '', BusTransLine2 text collate nocase DEFAULT '', NumericName text collate nocase DEFAULT '', " +
            "DataName1 text collate nocase DEFAULT '', DataName2 text collate nocase DEFAULT '', DataName3 text collate nocase DEFAULT '', " +
            "FreeForm1 text collate nocase DEFAULT '', FreeForm2 text collate nocase DEFAULT '', FreeForm3 text collate nocase DEFAULT '', " +
            "Active text collate nocase DEFAULT '' " +
            ") ";
    /**
     * Rows are keyed by DataNameNumber and carry a value, a description and a DisplaySeq.
     * DisplaySeq is text, so ordering by it needs a CAST to put 2 before 10.
     */
    public static final String SQLITE_CREATETABLE_GETRS_DRIVER_BUS_TRANS_VALUES = "CREATE TABLE GetRSDriverBusTransValues ( "
            + " ID integer PRIMARY KEY AUTOINCREMENT, UserID text collate nocase DEFAULT '', PartnerID text collate nocase DEFAULT '', ClientID text collate nocase DEFAULT '', " +
            "DataNameNumber text collate nocase DEFAULT '', BusTransValue text collate nocase DEFAULT '', BusTransValueDesc text collate nocase DEFAULT '', DisplaySeq text collate nocase DEFAULT '', " +
            "Active text collate nocase DEFAULT '' " +
            ") ";
    /**
     * The date, hour, minute and second are stored as separate text columns, next to up to three
     * name, value and description triples and one numeric name and value. Sequence is the one
     * integer column and defaults to 1, not 0 as in Get_IFTAFuelPurchases. ReasonNotProcessed
     * defaults to '', so a row without a reason reads as empty rather than NULL.
     */
    public static final String SQLITE_CREATETABLE_GETRS_DRIVER_BUS_TRANS_HISTORY = "CREATE TABLE GetRSDriverBusTransHistory ( "
            + " ID integer PRIMARY KEY AUTOINCREMENT, UserID text collate nocase DEFAULT '', DateTimeReceived text collate nocase DEFAULT '', DateTimeReceivedISO text collate nocase DEFAULT '', " +
            "PartnerID text collate nocase DEFAULT '', ClientID text collate nocase DEFAULT '', BusTransDate text collate nocase DEFAULT '', BusTransHour text collate nocase DEFAULT '', BusTransMin text collate nocase DEFAULT '', " +
            "BusTransSec text collate nocase DEFAULT '', Sequence integer DEFAULT 1, TZAbbreviation text collate nocase DEFAULT '', DriverID text collate nocase DEFAULT '', TripNumber text collate nocase DEFAULT '', " +
            "DataName1 text collate nocase DEFAULT '', DataValue1 text collate nocase DEFAULT '', ValueDesc1 text collate nocase DEFAULT '', DataName2 text collate nocase DEFAULT '', DataValue2 text collate nocase DEFAULT '', " +
            "ValueDesc2 text collate nocase DEFAULT '', DataName3 text collate nocase DEFAULT '', DataValue3 text collate nocase DEFAULT '', ValueDesc3 text collate nocase DEFAULT '', " +
            "NumericName text collate nocase DEFAULT '', NumericValue text collate nocase DEFAULT '', ReasonNotProcessed text collate nocase DEFAULT '' " +
            ") ";
    /**
     * Creates a table named DDLRequest2, the name held in SQLITE_TABLENAME_DDLREQUEST. This
     * statement and the next two are not entries of DATABASE_TABLES_TO_CREATE, and their names are
     * not in DATABASE_TABLES_TO_CLEAR, so code working from those arrays does not touch these
     * tables. No column except UserID has a default.
     */
    public static final String SQLITE_CREATETABLE_DDLREQUEST = "CREATE TABLE DDLRequest2 ( "
            + " ID integer PRIMARY KEY AUTOINCREMENT, UserID text collate nocase DEFAULT '', DrivingDayStart text collate nocase , DrivingDayEnd text collate nocase , StrCurrentDateTime text collate nocase "
            + ", Fax text collate nocase , SendToEmail text collate nocase , Recipient text collate nocase , RecipientControlNumber text collate nocase , Subject text collate nocase "
            + " ) ";
    /**
     * Keeps driver and co-driver status side by side, with DutyStatusNumber and CoDutyStatusNumber
     * as text. TimeZoneOffsetHours is text here although GetTrip declares it int, so offsets here
     * compare as characters.
     */
    public static final String SQLITE_CREATETABLE_GET_DRIVER_STATUS_DESIGNATED_DRIVER = "CREATE TABLE GetDriverStatusDesignatedDriver ( "
            + " ID integer PRIMARY KEY AUTOINCREMENT, UserID text collate nocase DEFAULT '', DriverName text collate nocase , DutyStatusNumber text collate nocase , DutyStatusName text collate nocase "
            + ", CoDriverID text collate nocase , CoDriverName text collate nocase , CoDutyStatusNumber text collate nocase , CoDutyStatusName text collate nocase , CurrentTripID text collate nocase "
            + ", CurrentGPSUnitID text collate nocase , TZAbbreviation text collate nocase , TimeZoneOffsetHours text collate nocase , DesignatedDriverID text collate nocase , DriverID text collate nocase "
            + " ) ";
    /**
     * Holds daily-log fields (co-driver, unit numbers, odometers, comments, shipping data) as text
     * with no defaults. Omitted fields are therefore NULL and can be told apart from fields set to
     * ''.
     */
    public static final String SQLITE_CREATETABLE_UPDATE_DRIVER_DAILY_LOG = "CREATE TABLE UpdateDriverDailyLog ( "
            + " ID integer PRIMARY KEY AUTOINCREMENT, UserID text collate nocase DEFAULT '', Driver2ID text collate nocase , Driver2Name text collate nocase , TruckUnitNumbers text collate nocase "
            + ", TrailerUnitNumbers text collate nocase , DDLStartingODO text collate nocase , DDLEndingODO text collate nocase , DriverComments text collate nocase , Shippers text collate nocase "
            + ", ShippingDocuments text collate nocase , Commodity text collate nocase "
            + " ) ";

    /**
     * The eight columns and eight quoted values pair up by position: DeviceID takes the first
     * value, Login the second, and so on to DriverID and the eighth. Adding or moving a column
     * means moving its value the same way; otherwise values land in the wrong columns, or SQLite
     * rejects a count mismatch.
     */
    public static final String INSERT_DEVICE_LOGIN = "INSERT INTO DeviceLogin ( DeviceID, Login, Password, UserName, UserType, PartnerID, ClientID, DriverID" +
            " ) VALUES ('id', 'login', 'password', 'userName', 'userType', 'partnerID', 'clientID', 'driverID' )";

    /**
     * Selects DeviceID from every DeviceLogin row, with no WHERE or ORDER BY. Several rows come
     * back in no defined order, and an empty table yields no rows.
     */
    public static final String SELECT_DEVICE_LOGIN = "SELECT DeviceLogin.DeviceID FROM DeviceLogin";


    /**
     * Each name below equals the table name inside the matching CREATE string above. Renaming a
     * table means changing both strings, or a statement built from the name constant targets a
     * table that does not exist.
     */
    public static final String SQLITE_TABLENAME_GET_DRIVER_DAILYLOG_HOSRECAP_DETAIL2 = "GetDriverDailyLogHOSRecapDetail2";
    public static final String SQLITE_TABLENAME_GET_DRIVER_DASHBOARD = "GetDriverDashboard";
    public static final String SQLITE_TABLENAME_GET_DRIVER_DAILYLOG_HOSRECAP_SUMMARY = "GetDriverDailyLogHOSRecapSummary";
    public static final String SQLITE_TABLENAME_GET_DRIVER_DAILYLOG_VIEW_DRIVING_DAY_IMAGE = "GetDriverDailyLogViewDrivingDayImage";
    public static final String SQLITE_TABLENAME_GET_DRIVER_DAILY_LOG = "GetDriverDailyLog";
    public static final String SQLITE_TABLENAME_GET_TRIP = "GetTrip";
    public static final String SQLITE_TABLENAME_GET_PERSONNEL_ID_2 = "GetPersonnelID2";
    public static final String SQLITE_TABLENAME_GETRS_TRIPINSPECTION_DRIVERLISTLONG = "GetRSTripInspectionDriverListLong";
    public static final String SQLITE_TABLENAME_GET_FILTERED_ATS_DRIVERS = "GetFilteredATSDrivers";
    public static final String SQLITE_TABLENAME_GET_FILTERED_VEHICLE_ID_BY_TYPE = "GetFilteredVehicleIDByType";
    public static final String SQLITE_TABLENAME_GET_HOS_TRIP_TYPE = "GetHOSTripType";
    public static final String SQLITE_TABLENAME_GET_VEHICLE_BY_DRIVER = "GetVehicleByDriver";
    public static final String SQLITE_TABLENAME_GET_VEHICLE_STATUS = "GetVehicleStatus";
    public static final String SQLITE_TABLENAME_GETRS_GPSUNITTROUBLESHOOTINGLIST = "GetRSGPSUnitTroubleshootingList";
    public static final String SQLITE_TABLENAME_DC_HOS_DATA = "DCHOSData";
    /**
     * The table PostTrans is held under a constant called TRANSACTION, matching
     * SQLITE_CREATETABLE_TRANSACTION.
     */
    public static final String SQLITE_TABLENAME_TRANSACTION = "PostTrans";
    public static final String SQLITE_TABLENAME_GET_DRIVER_CERTIFICATION_LOG = "GetDriverCertificationLog";
    public static final String SQLITE_TABLENAME_GETRS_DRIVER_EVENTS = "GetRS_DriverEvents";
    public static final String SQLITE_TABLENAME_GETRS_REQUESTED_EDITS = "GetRS_RequestedEdits";
    public static final String SQLITE_TABLENAME_GETRS_DUTY_CHANGES = "GetRS_DutyChanges";
    public static final String SQLITE_TABLENAME_GETRS_DRIVER_CERTIFICATION_LIST = "GetRS_DriverCertificationList";
    /**
     * Listed in DATABASE_TABLES_TO_CLEAR, so clearing every listed table also empties the control
     * rows.
     */
    public static final String SQLITE_TABLENAME_DC_ATS_CONTROL = "DCATSControl";
    public static final String SQLITE_TABLENAME_GET_PARTNER_ECM_CONNECTION_ID = "GetPartnerECMConnectionID";
    public static final String SQLITE_TABLENAME_GETRS_DRIVER_NOTIFICATIONS_UNREAD = "GetRS_DriverNotificationsUnread";
    public static final String SQLITE_TABLENAME_GETRS_UNIDENTIFIED_DRIVING_LIST = "GetRS_UnidentifiedDrivingList";
    public static final String SQLITE_TABLENAME_GET_DRIVER_DASHBOARD_DETAILS = "Get_DriverDashboardDetails";
    public static final String SQLITE_TABLENAME_GETRS_UNIDENTIFIED_DRIVING_SUMMARY = "GetRS_UnidentifiedDrivingSummary";
    public static final String SQLITE_TABLENAME_GETRS_STATE = "GetRS_State";
    public static final String SQLITE_TABLENAME_GET_DRIVING_IMAGES_DATES = "GetDrivingImagesDates";
    public static final String SQLITE_TABLENAME_GET_IFTA_FUEL_PURCHASES = "Get_IFTAFuelPurchases";
    public static final String SQLITE_TABLENAME_GET_FUEL_TYPE = "Get_FuelType";
    public static final String SQLITE_TABLENAME_GET_VEHICLE_FUEL_INFO = "Get_VehicleFuelInfo";
    public static final String SQLITE_TABLENAME_GETRS_IFTA_YEARS = "GetRS_IFTAYears";
    /**
     * Also in DATABASE_TABLES_TO_CLEAR, so clearing every listed table removes the Driver row
     * along with the rest.
     */
    public static final String SQLITE_TABLENAME_DRIVER = "Driver";
    public static final String SQLITE_TABLENAME_GETRS_DRIVER_TRIP_VEHICLES = "GetRSDriverTripVehicles";
    public static final String SQLITE_TABLENAME_GET_DRIVER_BUS_TRANS = "GetDriverBusTrans";
    public static final String SQLITE_TABLENAME_GETRS_DRIVER_BUS_TRANS_VALUES = "GetRSDriverBusTransValues";
    public static final String SQLITE_TABLENAME_GETRS_DRIVER_BUS_TRANS_HISTORY = "GetRSDriverBusTransHistory";
    public static final String SQLITE_TABLENAME_DDLREQUEST = "DDLRequest2";
    public static final String SQLITE_TABLENAME_GET_DRIVER_STATUS_DESIGNATED_DRIVER = "GetDriverStatusDesignatedDriver";
    public static final String SQLITE_TABLENAME_GET_TRIP_NUMBER = "GetTripNumber";
    public static final String SQLITE_TABLENAME_UPDATE_DRIVER_DAILY_LOG = "UpdateDriverDailyLog";

    /**
     * None of these statements declares a foreign key, so their order does not affect whether
     * creation succeeds. The order does match DATABASE_TABLES_TO_CLEAR entry for entry (38 each),
     * and a table added here needs its name at the same position there. No statement uses IF NOT
     * EXISTS, so running one against a database that already has that table fails with a
     * table-already-exists error.
     */
    public static final String[] DATABASE_TABLES_TO_CREATE = {
            SQLITE_CREATETABLE_GET_DRIVER_DAILYLOG_HOSRECAP_DETAIL2,
            SQLITE_CREATETABLE_GET_DRIVER_DAILYLOG_HOSRECAP_SUMMARY,
            SQLITE_CREATETABLE_GET_DRIVER_DAILYLOG_VIEW_DRIVING_DAY_IMAGE,
            SQLITE_CREATETABLE_GET_DRIVER_DAILY_LOG,
            SQLITE_CREATETABLE_TRANSACTION,
            SQLITE_CREATETABLE_GET_TRIP,
            SQLITE_CREATETABLE_GET_PERSONNEL_ID_2,
            SQLITE_CREATETABLE_GETRS_TRIPINSPECTION_DRIVERLISTLONG,
            SQLITE_CREATETABLE_GET_FILTERED_ATS_DRIVERS,
            SQLITE_CREATETABLE_GET_FILTERED_VEHICLE_ID_BY_TYPE,
            SQLITE_CREATETABLE_GET_HOS_TRIP_TYPE,
            SQLITE_CREATETABLE_GET_VEHICLE_BY_DRIVER,
            SQLITE_CREATETABLE_GET_VEHICLE_STATUS,
            SQLITE_CREATETABLE_GET_DRIVER_DASHBOARD,
            SQLITE_CREATETABLE_GETRS_GPSUNITTROUBLESHOOTINGLIST,
            SQLITE_CREATETABLE_DC_HOS_DATA,
            SQLITE_CREATETABLE_GET_DRIVER_CERTIFICATION_LOG,
            SQLITE_CREATETABLE_GETRS_DRIVER_EVENTS,
            SQLITE_CREATETABLE_GETRS_REQUESTED_EDITS,
            SQLITE_CREATETABLE_GETRS_DUTY_CHANGES,
            SQLITE_CREATETABLE_GETRS_DRIVER_CERTIFICATION_LIST,
            SQLITE_CREATETABLE_DC_ATS_CONTROL,
            SQLITE_CREATETABLE_GET_PARTNER_ECM_CONNECTION_ID,
            SQLITE_CREATETABLE_GETRS_DRIVER_NOTIFICATIONS_UNREAD,
            SQLITE_CREATETABLE_GETRS_UNIDENTIFIED_DRIVING_LIST,
            SQLITE_CREATETABLE_GET_DRIVER_DASHBOARD_DETAILS,
            SQLITE_CREATETABLE_GETRS_UNIDENTIFIED_DRIVING_SUMMARY,
            SQLITE_CREATETABLE_GETRS_STATE,
            SQLITE_CREATETABLE_GET_DRIVING_IMAGES_DATES,
            SQLITE_CREATETABLE_GET_IFTA_FUEL_PURCHASES,
            SQLITE_CREATETABLE_GET_FUEL_TYPE,
            SQLITE_CREATETABLE_GET_VEHICLE_FUEL_INFO,
            SQLITE_CREATETABLE_GETRS_IFTA_YEARS,
            SQLITE_CREATETABLE_DRIVER,
            SQLITE_CREATETABLE_GETRS_DRIVER_TRIP_VEHICLES,
            SQLITE_CREATETABLE_GET_DRIVER_BUS_TRANS,
            SQLITE_CREATETABLE_GETRS_DRIVER_BUS_TRANS_VALUES,
            SQLITE_CREATETABLE_GETRS_DRIVER_BUS_TRANS_HISTORY

    };
    /**
     * Lists the names of the same 38 tables in the same order as DATABASE_TABLES_TO_CREATE. It
     * includes Driver, DCATSControl and PostTrans, so clearing every listed table removes the
     * user's row, the control rows and the PostTrans rows as well. If rows are removed with DELETE
     * rather than by dropping the tables, AUTOINCREMENT ids keep counting up from the old maximum.
     */
    public static final String []DATABASE_TABLES_TO_CLEAR = {
            SQLITE_TABLENAME_GET_DRIVER_DAILYLOG_HOSRECAP_DETAIL2,
            SQLITE_TABLENAME_GET_DRIVER_DAILYLOG_HOSRECAP_SUMMARY,
            SQLITE_TABLENAME_GET_DRIVER_DAILYLOG_VIEW_DRIVING_DAY_IMAGE,
            SQLITE_TABLENAME_GET_DRIVER_DAILY_LOG,
            SQLITE_TABLENAME_TRANSACTION,
            SQLITE_TABLENAME_GET_TRIP,
            SQLITE_TABLENAME_GET_PERSONNEL_ID_2,
            SQLITE_TABLENAME_GETRS_TRIPINSPECTION_DRIVERLISTLONG,
            SQLITE_TABLENAME_GET_FILTERED_ATS_DRIVERS,
            SQLITE_TABLENAME_GET_FILTERED_VEHICLE_ID_BY_TYPE,
            SQLITE_TABLENAME_GET_HOS_TRIP_TYPE,
            SQLITE_TABLENAME_GET_VEHICLE_BY_DRIVER,
            SQLITE_TABLENAME_GET_VEHICLE_STATUS,
            SQLITE_TABLENAME_GET_DRIVER_DASHBOARD,
            SQLITE_TABLENAME_GETRS_GPSUNITTROUBLESHOOTINGLIST,
            SQLITE_TABLENAME_DC_HOS_DATA,
            SQLITE_TABLENAME_GET_DRIVER_CERTIFICATION_LOG,
            SQLITE_TABLENAME_GETRS_DRIVER_EVENTS,
            SQLITE_TABLENAME_GETRS_REQUESTED_EDITS,
            SQLITE_TABLENAME_GETRS_DUTY_CHANGES,
            SQLITE_TABLENAME_GETRS_DRIVER_CERTIFICATION_LIST,
            SQLITE_TABLENAME_DC_ATS_CONTROL,
            SQLITE_TABLENAME_GET_PARTNER_ECM_CONNECTION_ID,
            SQLITE_TABLENAME_GETRS_DRIVER_NOTIFICATIONS_UNREAD,
            SQLITE_TABLENAME_GETRS_UNIDENTIFIED_DRIVING_LIST,
            SQLITE_TABLENAME_GET_DRIVER_DASHBOARD_DETAILS,
            SQLITE_TABLENAME_GETRS_UNIDENTIFIED_DRIVING_SUMMARY,
            SQLITE_TABLENAME_GETRS_STATE,
            SQLITE_TABLENAME_GET_DRIVING_IMAGES_DATES,
            SQLITE_TABLENAME_GET_IFTA_FUEL_PURCHASES,
            SQLITE_TABLENAME_GET_FUEL_TYPE,
            SQLITE_TABLENAME_GET_VEHICLE_FUEL_INFO,
            SQLITE_TABLENAME_GETRS_IFTA_YEARS,
            SQLITE_TABLENAME_DRIVER,
            SQLITE_TABLENAME_GETRS_DRIVER_TRIP_VEHICLES,
            SQLITE_TABLENAME_GET_DRIVER_BUS_TRANS,
            SQLITE_TABLENAME_GETRS_DRIVER_BUS_TRANS_VALUES,
            SQLITE_TABLENAME_GETRS_DRIVER_BUS_TRANS_HISTORY
    };


}
