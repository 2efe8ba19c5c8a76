/*
 * Holds an in-memory copy of the single ATSControl row, the one whose ATS column equals 'ATS', and
 * moves it between SQLite and this object's fields. ReadRecord selects that row and copies each
 * column into its field through the setters. It returns true only when a row was found and every
 * column was read without an exception. UpdateRecord writes only what a caller puts into
 * ContentValues; the setters change fields alone and never touch the database. The database handle
 * is shared state, set by the constructor, setSQLiteDB or the last ReadRecord(SQLiteDatabase)
 * call, and resolveDatabase fills it from the application's direct-connect helper when a read is
 * given null.
 */
package com.ats.etrackcertified;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ats.etrackcertified.directconnect.SQLiteDBD;

/**
 * Fields start at empty strings and zeros and keep them until a ReadRecord finds a row. A read
 * that throws partway leaves the columns before the failing one already copied and the later ones
 * at their previous values.
 */
public class ATSControlRecord {

    // retrieval and usage of the ATSControlRecord data
    private String ATS = "";
    /**
     * Most fields below match an ATSControl column of the same name; the three CurrentDriverStatus
     * fields are the exception. Each field's type matches the cursor getter ReadRecord uses for
     * it: getString for String, getInt for int, getDouble for double.
     */
    private String PartnerID = "";
    private String ClientID = "";
    private String DeviceID = "";
    /**
     * These counters are plain ints read with getInt; nothing in this class increments or compares
     * them.
     */
    private int LastECMTransNumber = 0;
    private int LastELDTransNumber = 0;
    private String ECMConnectionID = "";
    private String VIN = "";
    /**
     * Odometer, Speed, EngineHours, RPM and the other doubles are kept in whatever unit the column
     * holds; no conversion or rounding happens in this class.
     */
    private double Odometer = 0.00;
    private double Speed = 0.00;
    private String GPSUnitTimeUTC = "";
    private String DriverID = "";
    private String CoDriverID = "";
    /**
     * Coordinates are held as strings, so callers must parse them. TelematicsLatitude and
     * TelematicsLongitude further down are a separate pair loaded from their own columns, and
     * neither pair is derived from the other.
     */
    private String Latitude = "";
    private String Longitude = "";
    private String EnginePowerStatus = "";
    private String VehicleMotionStatus = "";
    private double EngineHours = 0.00;
    private double LastEngineHours = 0.00;
    /**
     * Flag-like ints such as EngineHoursSet and OdometerSet are stored exactly as read; this class
     * gives no meaning to their values and checks no range.
     */
    private int EngineHoursSet = 0;
    private String EngineHoursVIN = "";
    private String ECMVehicleIDNumber = "";
    private String MalfunctionStatus = "";
    private String DiagnosticStatus = "";
    private int LastID = 0;
    private int DutyStatusNumber = 0;
    private String LastDDLCheckUTCDateTime = "";
    private int DDLCheckDays = 0;
    /**
     * These seven compliance-malfunction ints and the six data-diagnostic ints that follow are
     * independent columns. MalfunctionStatus and DiagnosticStatus above are separate string
     * columns, and nothing here derives one set from the other.
     */
    private int PowerComplianceMalfunction = 0;
    private int EngineSynchComplianceMalfunction = 0;
    private int TimingComplianceMalfunction = 0;
    private int PositioningComplianceMalfunction = 0;
    private int DataRecordComplianceMalfunction = 0;
    private int DataTransferComplianceMalfunction = 0;
    private int OtherELDDetectedMalfunction = 0;
    private int PowerDataDiagnostic = 0;
    private int EngineSynchDataDiagnostic = 0;
    private int MissingRequiredDataDiagnostic = 0;
    private int DataTransferDataDiagnostic = 0;
    private int UnidentifiedDrivingDataDiagnostic = 0;
    private int OtherELDIdentifiedDataDiagnostic = 0;
    /**
     * Date-time fields are plain strings copied as stored; no parsing, formatting or time-zone
     * handling happens in this class.
     */
    private String StoppedSinceUTCDateTime = "";
    private String LatLonOverride = "";
    private String PowerComplianceUTCDateTime = "";
    private String EngineSynchUTCDateTime = "";
    private String UnidentifiedDriverUTCDateTime = "";
    private int DailyMonitoringChecks = 0;
    private int DriverExempt = 0;
    private String LastUploadGPSUnitTimeUTC = "";
    private int ECMSendEventsOnly = 0;
    private String LastCheckInDateTime = "";
    private int CheckInFrequency = 0;
    private String UnidentifiedDriverSinceUTCDateTime = "";
    private int OdometerSet = 0;
    private double BaseOdometerReading = 0.00;
    private double MilesSinceReset = 0.00;
    private int InstallMessageSent = 0;
    private String TelematicsEndpoint = "";
    private String GPSUnitID = "";
    private String LastTelematicsGPSUnitTimeUTC = "";
    private String LastECMTransmitUTC = "";
    private int ECMTransmitCount = 0;
    private int SendTelematics = 0;
    private String RGeoUTCDateTime = "";
    private int RGeoLoaded = 0;
    private String VehicleID = "";
    private String DesignatedDriverID = "";
    private String LoginDriverID = "";
    private String LoginCoDriverID = "";
    private int UsingGetDashboard = 0;
    private int OutOfVehicle = 0;
    private int CertifiedHidden = 0;
    private int ThirdPartyApp = 0;
    private int SendAppReconnect = 0;
    private String TelematicsLatitude = "";
    private String TelematicsLongitude = "";
    private double RPM = 0.00;
    /**
     * Loaded from the CurrentStatus, CurrentStatusNumber and CurrentStatusSinceDateTime columns,
     * so these field names differ from the column names. CurrentDriverStatusNumber is a String,
     * while DutyStatusNumber is an int.
     */
    private String CurrentDriverStatus = "";
    private String CurrentDriverStatusNumber = "";
    private String CurrentDriverStatusSinceDateTime = "";
    /**
     * Handle used by the no-argument ReadRecord and the instance UpdateRecord. It is reassigned by
     * the constructor, setSQLiteDB, every ReadRecord(SQLiteDatabase) call and a successful
     * resolveDatabase, so a read on one handle changes where later updates go.
     */
    private SQLiteDatabase SQLiteDB;

    /**
     * Tag shared by every Log call in this class, so all its messages can be filtered together.
     */
    private static final String LOG_TAG = "ATSControlRecord";

    /**
     * Leaves SQLiteDB null. A later ReadRecord() then falls back to resolveDatabase, but
     * UpdateRecord(ContentValues) does not; it reaches db.update with null and returns -1.
     */
    public ATSControlRecord() {}
    /**
     * A null handle is accepted and only logged. The logged hashCode lets separate instances be
     * matched to the same database object when reading the log.
     */
    public ATSControlRecord(SQLiteDatabase pDB) {
        if (pDB == null) {
            Log.e(LOG_TAG, "Constructor is passed null db!");
        }else{
            Log.i(LOG_TAG, "Constructor is passed hashCode: " + pDB.hashCode());
        }
        SQLiteDB = pDB;
    }

    /**
     * Delegates to the static form with the stored handle, so it writes to whichever database the
     * last constructor call, setter or ReadRecord left in SQLiteDB.
     */
    public int UpdateRecord(ContentValues contentValues){
        Log.i(LOG_TAG, ".UpdateRecord() executing!");
        return UpdateRecord(contentValues, SQLiteDB);
    }

    /**
     * Returns the number of rows the update changed: 0 when no row has ATS = 'ATS', and -1 when
     * anything throws. A null db or an empty ContentValues both throw inside db.update and give
     * -1. For example, ContentValues holding only DriverID changes that one column and returns 1
     * when exactly one control row exists. Exceptions are swallowed, so callers must check the
     * result.
     */
    public static int UpdateRecord(ContentValues contentValues, SQLiteDatabase db) {
        String where;
        int returnValue = -1;
        try {
            Log.i(LOG_TAG, " (static) .UpdateRecord() executing!");
            where = "ATS = 'ATS'";
            // TODO check for null db
            returnValue = db.update("ATSControl", contentValues, where, null);
        }catch (Exception  e) {
                // Only the stack trace is printed, not a LOG_TAG message, and returnValue stays at
                // its initial -1.
                e.printStackTrace();
        }
        return returnValue;
    }

    /**
     * Logs which handle SQLiteDB holds, then passes it to the other overload. That overload writes
     * its argument back to SQLiteDB, so a null field here ends up holding the resolved database if
     * resolveDatabase succeeds.
     */
    public boolean ReadRecord() {
        if (SQLiteDB == null) {
            Log.e(LOG_TAG, ".ReadRecord() will use null db!");
        }else{
            Log.i(LOG_TAG, ".ReadRecord() will use hashCode: " + SQLiteDB.hashCode());
        }
        return ReadRecord(SQLiteDB);
    }

    /**
     * Stores pDB in SQLiteDB first, so passing null discards any handle held before and forces
     * resolveDatabase. On success every field except SQLiteDB is overwritten from the row and true
     * is returned. False means no matching row, a database still null after resolution, or an
     * exception while reading.
     */
    public boolean ReadRecord(SQLiteDatabase pDB) {
        String sql = "";
        Cursor myCursor = null;
        boolean returnValue = false;
        try {
            // The assignment comes before the null check so that the resolved handle, not the null
            // argument, is what stays in the field for later calls.
            SQLiteDB = pDB;
            if (SQLiteDB == null) {
                Log.e(LOG_TAG, ".ReadRecord is passed null db!");
                resolveDatabase();
            }
            // Resolution can fail and leave the handle null. In that case the rawQuery below
            // throws a NullPointerException, which the catch turns into a false return.
            if (SQLiteDB == null) {
                Log.e(LOG_TAG, ".ReadRecord is using null pointer to database!");
            }else{
                Log.i(LOG_TAG, ".ReadRecord is using database hashCode: " + SQLiteDB.hashCode());
            }

            // The key filter is appended as text, so the statement from SQLiteDBD must end where a
            // WHERE clause can follow. The key value itself is bound as a parameter rather than
            // inlined.
            sql = SQLiteDBD.getTableSelectAllStatement_ATS_CONTROL() + " WHERE ATS = ?";
            myCursor = SQLiteDB.rawQuery(sql, new String[]{"ATS"});

            // Only the first row is read. If more than one row had ATS = 'ATS', the rest would be
            // ignored here, while UpdateRecord would change all of them.
            if (myCursor.moveToFirst()) {
                // getColumnIndex returns -1 for a column missing from the result, and the getter
                // that follows then throws. The copy stops at that column, leaving the earlier
                // fields already changed.
                setATS(myCursor.getString(myCursor.getColumnIndex("ATS")));
                setPartnerID(myCursor.getString(myCursor.getColumnIndex("PartnerID")));
                setClientID(myCursor.getString(myCursor.getColumnIndex("ClientID")));
                setDeviceID(myCursor.getString(myCursor.getColumnIndex("DeviceID")));
                setLastECMTransNumber(myCursor.getInt(myCursor.getColumnIndex("LastECMTransNumber")));
                setLastELDTransNumber(myCursor.getInt(myCursor.getColumnIndex("LastELDTransNumber")));
                setECMConnectionID(myCursor.getString(myCursor.getColumnIndex("ECMConnectionID")));
                // A NULL VIN column comes back from getString as null. setVIN stores it
                // without the length check, and the read continues.
                setVIN(myCursor.getString(myCursor.getColumnIndex("VIN")));
                setOdometer(myCursor.getDouble(myCursor.getColumnIndex("Odometer")));
                setSpeed(myCursor.getDouble(myCursor.getColumnIndex("Speed")));
                setGPSUnitTimeUTC(myCursor.getString(myCursor.getColumnIndex("GPSUnitTimeUTC")));
                setDriverID(myCursor.getString(myCursor.getColumnIndex("DriverID")));
                setCoDriverID(myCursor.getString(myCursor.getColumnIndex("CoDriverID")));
                setLatitude(myCursor.getString(myCursor.getColumnIndex("Latitude")));
                setLongitude(myCursor.getString(myCursor.getColumnIndex("Longitude")));
                setEnginePowerStatus(myCursor.getString(myCursor.getColumnIndex("EnginePowerStatus")));
                setVehicleMotionStatus(myCursor.getString(myCursor.getColumnIndex("VehicleMotionStatus")));
                setEngineHours(myCursor.getDouble(myCursor.getColumnIndex("EngineHours")));
                setLastEngineHours(myCursor.getDouble(myCursor.getColumnIndex("LastEngineHours")));
                setEngineHoursSet(myCursor.getInt(myCursor.getColumnIndex("EngineHoursSet")));
                setEngineHoursVIN(myCursor.getString(myCursor.getColumnIndex("EngineHoursVIN")));
                setECMVehicleIDNumber(myCursor.getString(myCursor.getColumnIndex("ECMVehicleIDNumber")));
                setMalfunctionStatus(myCursor.getString(myCursor.getColumnIndex("MalfunctionStatus")));
                setDiagnosticStatus(myCursor.getString(myCursor.getColumnIndex("DiagnosticStatus")));
                setLatLonOverride(myCursor.getString(myCursor.getColumnIndex("LatLonOverride")));
                setPowerComplianceUTCDateTime(myCursor.getString(myCursor.getColumnIndex("PowerComplianceUTCDateTime")));
                setEngineSynchUTCDateTime(myCursor.getString(myCursor.getColumnIndex("EngineSynchUTCDateTime")));
                setUnidentifiedDriverUTCDateTime(myCursor.getString(myCursor.getColumnIndex("UnidentifiedDriverUTCDateTime")));
                // LastID and DutyStatusNumber are read with getInt like the other int fields, in
                // the same order as the remaining columns; the order only matters for which fields
                // are already set if a later column fails.
                setLastID(myCursor.getInt(myCursor.getColumnIndex("LastID")));
                setDutyStatusNumber(myCursor.getInt(myCursor.getColumnIndex("DutyStatusNumber")));
                setLastDDLCheckUTCDateTime(myCursor.getString(myCursor.getColumnIndex("LastDDLCheckUTCDateTime")));
                setDDLCheckDays(myCursor.getInt(myCursor.getColumnIndex("DDLCheckDays")));
                setPowerComplianceMalfunction(myCursor.getInt(myCursor.getColumnIndex("PowerComplianceMalfunction")));
                setEngineSynchComplianceMalfunction(myCursor.getInt(myCursor.getColumnIndex("EngineSynchComplianceMalfunction")));
                setTimingComplianceMalfunction(myCursor.getInt(myCursor.getColumnIndex("TimingComplianceMalfunction")));
                setPositioningComplianceMalfunction(myCursor.getInt(myCursor.getColumnIndex("PositioningComplianceMalfunction")));
                setDataRecordComplianceMalfunction(myCursor.getInt(myCursor.getColumnIndex("DataRecordComplianceMalfunction")));
                setDataTransferComplianceMalfunction(myCursor.getInt(myCursor.getColumnIndex("DataTransferComplianceMalfunction")));
                setOtherELDDetectedMalfunction(myCursor.getInt(myCursor.getColumnIndex("OtherELDDetectedMalfunction")));
                setPowerDataDiagnostic(myCursor.getInt(myCursor.getColumnIndex("PowerDataDiagnostic")));
                setEngineSynchDataDiagnostic(myCursor.getInt(myCursor.getColumnIndex("EngineSynchDataDiagnostic")));
                setMissingRequiredDataDiagnostic(myCursor.getInt(myCursor.getColumnIndex("MissingRequiredDataDiagnostic")));
                setDataTransferDataDiagnostic(myCursor.getInt(myCursor.getColumnIndex("DataTransferDataDiagnostic")));
                setUnidentifiedDrivingDataDiagnostic(myCursor.getInt(myCursor.getColumnIndex("UnidentifiedDrivingDataDiagnostic")));
                setOtherELDIdentifiedDataDiagnostic(myCursor.getInt(myCursor.getColumnIndex("OtherELDIdentifiedDataDiagnostic")));
                setDailyMonitoringChecks(myCursor.getInt(myCursor.getColumnIndex("DailyMonitoringChecks")));
                setStoppedSinceUTCDateTime(myCursor.getString(myCursor.getColumnIndex("StoppedSinceUTCDateTime")));
                setDriverExempt(myCursor.getInt(myCursor.getColumnIndex("DriverExempt")));
                setLastUploadGPSUnitTimeUTC(myCursor.getString(myCursor.getColumnIndex("LastUploadGPSUnitTimeUTC")));
                setECMSendEventsOnly(myCursor.getInt(myCursor.getColumnIndex("ECMSendEventsOnly")));
                setLastCheckInDateTime(myCursor.getString(myCursor.getColumnIndex("LastCheckInDateTime")));
                setCheckInFrequency(myCursor.getInt(myCursor.getColumnIndex("CheckInFrequency")));
                setUnidentifiedDriverSinceUTCDateTime(myCursor.getString(myCursor.getColumnIndex("UnidentifiedDriverSinceUTCDateTime")));
                setOdometerSet(myCursor.getInt(myCursor.getColumnIndex("OdometerSet")));
                setBaseOdometerReading(myCursor.getDouble(myCursor.getColumnIndex("BaseOdometerReading")));
                setMilesSinceReset(myCursor.getDouble(myCursor.getColumnIndex("MilesSinceReset")));
                setInstallMessageSent(myCursor.getInt(myCursor.getColumnIndex("InstallMessageSent")));
                setTelematicsEndpoint(myCursor.getString(myCursor.getColumnIndex("TelematicsEndpoint")));
                setGPSUnitID(myCursor.getString(myCursor.getColumnIndex("GPSUnitID")));
                setLastTelematicsGPSUnitTimeUTC(myCursor.getString(myCursor.getColumnIndex("LastTelematicsGPSUnitTimeUTC")));
                setLastECMTransmitUTC(myCursor.getString(myCursor.getColumnIndex("LastECMTransmitUTC")));
                setECMTransmitCount(myCursor.getInt(myCursor.getColumnIndex("ECMTransmitCount")));
                setSendTelematics(myCursor.getInt(myCursor.getColumnIndex("SendTelematics")));
                setRGeoUTCDateTime(myCursor.getString(myCursor.getColumnIndex("RGeoUTCDateTime")));
                setRGeoLoaded(myCursor.getInt(myCursor.getColumnIndex("RGeoLoaded")));
                setVehicleID(myCursor.getString(myCursor.getColumnIndex("VehicleID")));
                setDesignatedDriverID(myCursor.getString(myCursor.getColumnIndex("DesignatedDriverID")));
                setLoginDriverID(myCursor.getString(myCursor.getColumnIndex("LoginDriverID")));
                setLoginCoDriverID(myCursor.getString(myCursor.getColumnIndex("LoginCoDriverID")));
                setUsingGetDashboard(myCursor.getInt(myCursor.getColumnIndex("UsingGetDashboard")));
                setOutOfVehicle(myCursor.getInt(myCursor.getColumnIndex("OutOfVehicle")));
                setCertifiedHidden(myCursor.getInt(myCursor.getColumnIndex("CertifiedHidden")));
                setThirdPartyApp(myCursor.getInt(myCursor.getColumnIndex("ThirdPartyApp")));
                setSendAppReconnect(myCursor.getInt(myCursor.getColumnIndex("SendAppReconnect")));
                setTelematicsLatitude(myCursor.getString(myCursor.getColumnIndex("TelematicsLatitude")));
                setTelematicsLongitude(myCursor.getString(myCursor.getColumnIndex("TelematicsLongitude")));
                setRPM(myCursor.getDouble(myCursor.getColumnIndex("RPM")));
                // If a column is renamed on either side, this mapping does not fail at compile
                // time. It throws at run time through the -1 column index, and the read returns
                // false.
                setCurrentDriverStatus(myCursor.getString(myCursor.getColumnIndex("CurrentStatus")));
                setCurrentDriverStatusNumber(myCursor.getString(myCursor.getColumnIndex("CurrentStatusNumber")));
                setCurrentDriverStatusSinceDateTime(myCursor.getString(myCursor.getColumnIndex("CurrentStatusSinceDateTime")));
                // Set only after the last column is copied, so true means every field was
                // refreshed from the row.
                returnValue = true;
            }else {
                // An empty result changes no field, so values from an earlier successful read, or
                // the initial defaults, remain.
                Log.e(LOG_TAG, "empty cursor returned!");
                returnValue = false;
            }
        } catch (Exception ex) {
            // Only the message is logged and returnValue is forced to false; fields copied before
            // the failing column keep their new values.
            Log.e(LOG_TAG, ".ReadRecord exception: " + ex.getMessage());
            ex.printStackTrace();
            returnValue = false;
        }
        // Runs after both the try and the catch. myCursor is still null when rawQuery itself
        // threw, so this check avoids a second exception.
        if (myCursor != null)
            if (!myCursor.isClosed()) myCursor.close();
        Log.i(LOG_TAG, ".ReadRecord returns " + returnValue);
        return returnValue;
    }

    /**
     * Tries to take the writable database from the application's direct-connect helper, checking
     * the surrogate, the helper and the returned database for null in turn. On any null or
     * exception it only logs, leaving SQLiteDB unchanged, which is null when called from
     * ReadRecord. On success getWritableDatabase is called twice; SQLiteOpenHelper keeps its open
     * database, so both calls return the same object.
     */
    private void resolveDatabase() {
        try {
            Log.e(LOG_TAG, "resolveDatabase...");
            if (ETrackCertifiedApplication.etrackECMLinkApplicationSurrogate != null) {
                if (ETrackCertifiedApplication.etrackECMLinkApplicationSurrogate.getDirectConnectDatabaseHelper() != null) {
                    if (ETrackCertifiedApplication.etrackECMLinkApplicationSurrogate.getDirectConnectDatabaseHelper().getWritableDatabase() != null){
                        SQLiteDB = ETrackCertifiedApplication.etrackECMLinkApplicationSurrogate.getDirectConnectDatabaseHelper().getWritableDatabase();
                        Log.i(LOG_TAG, "resolved database to .getWriteableDatabase!");
                    }else{
                        Log.e(LOG_TAG, "ETrackCertifiedApplication.etrackECMLinkApplicationSurrogate.getDirectConnectDatabaseHelper().getWritableDatabase() is null!");
                    }
                }else{
                    Log.e(LOG_TAG, "ETrackCertifiedApplication.etrackECMLinkApplicationSurrogate.getDirectConnectDatabaseHelper() is null");
                }
            }else{
                Log.e(LOG_TAG, "ETrackCertifiedApplication.etrackECMLinkApplicationSurrogate is null!");
            }
        }catch (Exception e) {
            // Failures to open the database inside getWritableDatabase land here too, and SQLiteDB
            // is not changed.
            Log.e(LOG_TAG, "resolveDatabase exception: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * This getter and the others below are plain field access, apart from the logging in the VIN
     * pair. None touches the database, so a changed value is saved only when the caller also puts
     * it into ContentValues for UpdateRecord.
     */
    public String getTelematicsLatitude() {
        return TelematicsLatitude;
    }

    public void setTelematicsLatitude(String telematicsLatitude) {
        TelematicsLatitude = telematicsLatitude;
    }

    public String getTelematicsLongitude() {
        return TelematicsLongitude;
    }

    public void setTelematicsLongitude(String telematicsLongitude) {
        TelematicsLongitude = telematicsLongitude;
    }

    public int getSendAppReconnect() {
        return SendAppReconnect;
    }

    public void setSendAppReconnect(int sendAppReconnect) {
        SendAppReconnect = sendAppReconnect;
    }

    public int getThirdPartyApp() {
        return ThirdPartyApp;
    }

    public void setThirdPartyApp(int thirdPartyApp) {
        ThirdPartyApp = thirdPartyApp;
    }

    public int getCertifiedHidden() {
        return CertifiedHidden;
    }

    public void setCertifiedHidden(int certifiedHidden) {
        CertifiedHidden = certifiedHidden;
    }

    /**
     * One-line forms. The int returned is whatever ReadRecord or a setter last stored, with no
     * range check.
     */
    public int getOutOfVehicle() {return OutOfVehicle; }
    public void setOutOfVehicle(int outOfVehicle) { OutOfVehicle = outOfVehicle;}

    public int getUsingGetDashboard() {return UsingGetDashboard; }
    public void setUsingGetDashboard(int usingGetDashboard) {UsingGetDashboard = usingGetDashboard;}


    /**
     * LoginDriverID, LoginCoDriverID and DesignatedDriverID are separate columns from DriverID and
     * CoDriverID; setting one never changes the others.
     */
    public String getLoginCoDriverID() {
        return LoginCoDriverID;
    }

    public void setLoginCoDriverID(String loginCoDriverID) {
        LoginCoDriverID = loginCoDriverID;
    }

    public String getLoginDriverID() {
        return LoginDriverID;
    }

    public void setLoginDriverID(String loginDriverID) {
        LoginDriverID = loginDriverID;
    }

    public String getDesignatedDriverID() {
        return DesignatedDriverID;
    }

    public void setDesignatedDriverID(String designatedDriverID) {
        DesignatedDriverID = designatedDriverID;
    }

    public String getVehicleID() {
        return VehicleID;
    }

    public void setVehicleID(String vehicleID) {
        VehicleID = vehicleID;
    }

    /**
     * RGeoLoaded and RGeoUTCDateTime are stored independently; setting one does not touch the
     * other.
     */
    public int getRGeoLoaded() {
        return RGeoLoaded;
    }

    public void setRGeoLoaded(int RGeoLoaded) {
        this.RGeoLoaded = RGeoLoaded;
    }

    public String getRGeoUTCDateTime() {
        return RGeoUTCDateTime;
    }

    public void setRGeoUTCDateTime(String RGeoUTCDateTime) {
        this.RGeoUTCDateTime = RGeoUTCDateTime;
    }

    public int getSendTelematics() {
        return SendTelematics;
    }

    public void setSendTelematics(int sendTelematics) {
        SendTelematics = sendTelematics;
    }

    /**
     * A plain int with no bound. A caller adding to it past Integer.MAX_VALUE gets ordinary Java
     * int wrap-around to a negative value.
     */
    public int getECMTransmitCount() {
        return ECMTransmitCount;
    }

    public void setECMTransmitCount(int ECMTransmitCount) {
        this.ECMTransmitCount = ECMTransmitCount;
    }

    public String getLastECMTransmitUTC() {
        return LastECMTransmitUTC;
    }

    public void setLastECMTransmitUTC(String lastECMTransmitUTC) {
        LastECMTransmitUTC = lastECMTransmitUTC;
    }

    public String getLastTelematicsGPSUnitTimeUTC() {
        return LastTelematicsGPSUnitTimeUTC;
    }

    public void setLastTelematicsGPSUnitTimeUTC(String lastTelematicsGPSUnitTimeUTC) {
        LastTelematicsGPSUnitTimeUTC = lastTelematicsGPSUnitTimeUTC;
    }

    public String getGPSUnitID() {
        return GPSUnitID;
    }

    public void setGPSUnitID(String GPSUnitID) {
        this.GPSUnitID = GPSUnitID;
    }

    public String getTelematicsEndpoint() {
        return TelematicsEndpoint;
    }

    public void setTelematicsEndpoint(String telematicsEndpoint) {
        TelematicsEndpoint = telematicsEndpoint;
    }

    public int getInstallMessageSent() {
        return InstallMessageSent;
    }

    public void setInstallMessageSent(int installMessageSent) {
        InstallMessageSent = installMessageSent;
    }

    /**
     * MilesSinceReset, BaseOdometerReading and OdometerSet are each stored as given; none is
     * computed from the others in this class.
     */
    public double getMilesSinceReset() {
        return MilesSinceReset;
    }

    public void setMilesSinceReset(double milesSinceReset) {
        MilesSinceReset = milesSinceReset;
    }

    public double getBaseOdometerReading() {
        return BaseOdometerReading;
    }

    public void setBaseOdometerReading(double baseOdometerReading) {
        BaseOdometerReading = baseOdometerReading;
    }

    public int getOdometerSet() {
        return OdometerSet;
    }

    public void setOdometerSet(int odometerSet) {
        OdometerSet = odometerSet;
    }

    public String getUnidentifiedDriverSinceUTCDateTime() {
        return UnidentifiedDriverSinceUTCDateTime;
    }

    public void setUnidentifiedDriverSinceUTCDateTime(String unidentifiedDriverSinceUTCDateTime) {
        UnidentifiedDriverSinceUTCDateTime = unidentifiedDriverSinceUTCDateTime;
    }

    public int getCheckInFrequency() {
        return CheckInFrequency;
    }

    public void setCheckInFrequency(int checkInFrequency) {
        CheckInFrequency = checkInFrequency;
    }

    public int getECMSendEventsOnly() {
        return ECMSendEventsOnly;
    }

    public void setECMSendEventsOnly(int ECMSendEventsOnly) {
        this.ECMSendEventsOnly = ECMSendEventsOnly;
    }

    public String getLastCheckInDateTime() {
        return LastCheckInDateTime;
    }

    public void setLastCheckInDateTime(String lastCheckInDateTime) {
        LastCheckInDateTime = lastCheckInDateTime;
    }

    public String getLastUploadGPSUnitTimeUTC() {
        return LastUploadGPSUnitTimeUTC;
    }

    public void setLastUploadGPSUnitTimeUTC(String lastUploadGPSUnitTimeUTC) {
        LastUploadGPSUnitTimeUTC = lastUploadGPSUnitTimeUTC;
    }

    public int getDriverExempt() {
        return DriverExempt;
    }

    public void setDriverExempt(int DriverExempt) {
        this.DriverExempt = DriverExempt;
    }

    public int getDailyMonitoringChecks() {
        return DailyMonitoringChecks;
    }

    public void setDailyMonitoringChecks(int dailyMonitoringChecks) {
        DailyMonitoringChecks = dailyMonitoringChecks;
    }

    public String getEngineSynchUTCDateTime() {
        return EngineSynchUTCDateTime;
    }

    public void setEngineSynchUTCDateTime(String engineSynchUTCDateTime) {
        EngineSynchUTCDateTime = engineSynchUTCDateTime;
    }

    public String getLatLonOverride() {
        return LatLonOverride;
    }

    public void setLatLonOverride(String latLonOverride) {
        LatLonOverride = latLonOverride;
    }

    public String getPowerComplianceUTCDateTime() {
        return PowerComplianceUTCDateTime;
    }

    public void setPowerComplianceUTCDateTime(String powerComplianceUTCDateTime) {
        PowerComplianceUTCDateTime = powerComplianceUTCDateTime;
    }

    public String getUnidentifiedDriverUTCDateTime() {
        return UnidentifiedDriverUTCDateTime;
    }

    public void setUnidentifiedDriverUTCDateTime(String unidentifiedDriverUTCDateTime) {
        UnidentifiedDriverUTCDateTime = unidentifiedDriverUTCDateTime;
    }

    /**
     * ReadRecord sets this to the key of the matched row. Changing it here does not change which
     * row UpdateRecord or ReadRecord targets, because both use the fixed key 'ATS'.
     */
    public String getATS() {
        return ATS;
    }

    public void setATS(String ATS) {
        this.ATS = ATS;
    }

    public String getClientID() {
        return ClientID;
    }

    public void setClientID(String clientID) {
        ClientID = clientID;
    }

    public String getCoDriverID() {
        return CoDriverID;
    }

    public void setCoDriverID(String coDriverID) {
        CoDriverID = coDriverID;
    }

    public String getDeviceID() {
        return DeviceID;
    }

    public void setDeviceID(String deviceID) {
        DeviceID = deviceID;
    }

    public String getDriverID() {
        return DriverID;
    }

    public void setDriverID(String driverID) {
        DriverID = driverID;
    }

    public String getECMConnectionID() {
        return ECMConnectionID;
    }

    public void setECMConnectionID(String ECMConnectionID) {
        this.ECMConnectionID = ECMConnectionID;
    }

    public String getGPSUnitTimeUTC() {
        return GPSUnitTimeUTC;
    }

    public void setGPSUnitTimeUTC(String GPSUnitTimeUTC) {
        this.GPSUnitTimeUTC = GPSUnitTimeUTC;
    }

    public int getLastECMTransNumber() {
        return LastECMTransNumber;
    }

    public void setLastECMTransNumber(int lastECMTransNumber) {
        LastECMTransNumber = lastECMTransNumber;
    }

    public int getLastELDTransNumber() {
        return LastELDTransNumber;
    }

    public void setLastELDTransNumber(int lastELDTransNumber) {
        LastELDTransNumber = lastELDTransNumber;
    }

    /**
     * Odometer is returned exactly as read or set; it is not adjusted by BaseOdometerReading or
     * MilesSinceReset anywhere in this class.
     */
    public double getOdometer() {
        return Odometer;
    }

    public void setOdometer(double odometer) {
        Odometer = odometer;
    }

    public double getRPM() {
        return RPM;
    }

    public void setRPM(double RPM) {
        this.RPM = RPM;
    }

    public String getPartnerID() {
        return PartnerID;
    }

    public void setPartnerID(String partnerID) {
        PartnerID = partnerID;
    }

    public double getSpeed() {
        return Speed;
    }

    public void setSpeed(double speed) {
        Speed = speed;
    }

    public String getVIN() {
        // A length other than 17 is only logged; the value is still returned. A null VIN, possible
        // through setVIN(null), is returned as null without the length check.
        if (VIN != null && VIN.length() != 17) Log.e(LOG_TAG, "Getting bad VIN:" + VIN);
        return VIN;
    }

    /**
     * The value is stored before it is checked, so a wrong-length VIN is kept and only logged. A
     * null argument is stored without the length check.
     */
    public void setVIN(String VIN) {
        this.VIN = VIN;
        if (this.VIN != null && this.VIN.length() != 17) Log.e(LOG_TAG, "Setting bad VIN:" + this.VIN);
    }

    public String getECMVehicleIDNumber() {
        return ECMVehicleIDNumber;
    }

    /**
     * ECMVehicleIDNumber and EngineHoursVIN are separate from VIN. They are stored without the
     * 17-character length logging that the VIN pair applies.
     */
    public void setECMVehicleIDNumber(String ECMVehicleIDNumber) {
        this.ECMVehicleIDNumber = ECMVehicleIDNumber;
    }

    public double getEngineHours() {
        return EngineHours;
    }

    public void setEngineHours(double engineHours) {
        EngineHours = engineHours;
    }
    /**
     * LastEngineHours is its own column; setEngineHours does not copy the previous value into it,
     * so callers keep the two in step themselves.
     */
    public double getLastEngineHours() {return LastEngineHours;}
    public void setLastEngineHours(double lastEngineHours) {LastEngineHours = lastEngineHours;}

    public int getEngineHoursSet(){ return EngineHoursSet;}

    public void setEngineHoursSet(int engineHoursSet) { EngineHoursSet = engineHoursSet;}

    public String getEngineHoursVIN(){return EngineHoursVIN;}

    public void setEngineHoursVIN(String pEngineHoursVIN){EngineHoursVIN = pEngineHoursVIN;}

    public String getEnginePowerStatus() {
        return EnginePowerStatus;
    }

    public void setEnginePowerStatus(String enginePowerStatus) {
        EnginePowerStatus = enginePowerStatus;
    }

    public String getLatitude() {
        return Latitude;
    }

    public void setLatitude(String latitude) {
        Latitude = latitude;
    }

    public String getLongitude() {
        return Longitude;
    }

    public void setLongitude(String longitude) {
        Longitude = longitude;
    }

    public String getVehicleMotionStatus() {
        return VehicleMotionStatus;
    }

    public void setVehicleMotionStatus(String vehicleMotionStatus) {
        VehicleMotionStatus = vehicleMotionStatus;
    }

    public String getDiagnosticStatus() {
        return DiagnosticStatus;
    }

    public void setDiagnosticStatus(String diagnosticStatus) {
        DiagnosticStatus = diagnosticStatus;
    }

    public String getMalfunctionStatus() {
        return MalfunctionStatus;
    }

    public void setMalfunctionStatus(String malfunctionStatus) {
        MalfunctionStatus = malfunctionStatus;
    }

    public int getDataRecordComplianceMalfunction() {
        return DataRecordComplianceMalfunction;
    }

    public void setDataRecordComplianceMalfunction(int dataRecordComplianceMalfunction) {
        DataRecordComplianceMalfunction = dataRecordComplianceMalfunction;
    }

    public int getDataTransferComplianceMalfunction() {
        return DataTransferComplianceMalfunction;
    }

    public void setDataTransferComplianceMalfunction(int dataTransferComplianceMalfunction) {
        DataTransferComplianceMalfunction = dataTransferComplianceMalfunction;
    }

    public int getDataTransferDataDiagnostic() {
        return DataTransferDataDiagnostic;
    }

    public void setDataTransferDataDiagnostic(int dataTransferDataDiagnostic) {
        DataTransferDataDiagnostic = dataTransferDataDiagnostic;
    }

    public int getDDLCheckDays() {
        return DDLCheckDays;
    }

    public void setDDLCheckDays(int DDLCheckDays) {
        this.DDLCheckDays = DDLCheckDays;
    }

    /**
     * DutyStatusNumber is an int column and is not linked in this class to the String
     * CurrentDriverStatusNumber.
     */
    public int getDutyStatusNumber() {
        return DutyStatusNumber;
    }

    public void setDutyStatusNumber(int dutyStatusNumber) {
        DutyStatusNumber = dutyStatusNumber;
    }

    public int getEngineSynchComplianceMalfunction() {
        return EngineSynchComplianceMalfunction;
    }

    public void setEngineSynchComplianceMalfunction(int engineSynchComplianceMalfunction) {
        EngineSynchComplianceMalfunction = engineSynchComplianceMalfunction;
    }

    public int getEngineSynchDataDiagnostic() {
        return EngineSynchDataDiagnostic;
    }

    public void setEngineSynchDataDiagnostic(int engineSynchDataDiagnostic) {
        EngineSynchDataDiagnostic = engineSynchDataDiagnostic;
    }

    public String getLastDDLCheckUTCDateTime() {
        return LastDDLCheckUTCDateTime;
    }

    public void setLastDDLCheckUTCDateTime(String lastDDLCheckUTCDateTime) {
        LastDDLCheckUTCDateTime = lastDDLCheckUTCDateTime;
    }

    public int getLastID() {
        return LastID;
    }

    public void setLastID(int lastID) {
        LastID = lastID;
    }

    public int getMissingRequiredDataDiagnostic() {
        return MissingRequiredDataDiagnostic;
    }

    public void setMissingRequiredDataDiagnostic(int missingRequiredDataDiagnostic) {
        MissingRequiredDataDiagnostic = missingRequiredDataDiagnostic;
    }

    public int getOtherELDDetectedMalfunction() {
        return OtherELDDetectedMalfunction;
    }

    public void setOtherELDDetectedMalfunction(int otherELDDetectedMalfunction) {
        OtherELDDetectedMalfunction = otherELDDetectedMalfunction;
    }

    public int getOtherELDIdentifiedDataDiagnostic() {
        return OtherELDIdentifiedDataDiagnostic;
    }

    public void setOtherELDIdentifiedDataDiagnostic(int otherELDIdentifiedDataDiagnostic) {
        OtherELDIdentifiedDataDiagnostic = otherELDIdentifiedDataDiagnostic;
    }

    public int getPositioningComplianceMalfunction() {
        return PositioningComplianceMalfunction;
    }

    public void setPositioningComplianceMalfunction(int positioningComplianceMalfunction) {
        PositioningComplianceMalfunction = positioningComplianceMalfunction;
    }

    public int getPowerComplianceMalfunction() {
        return PowerComplianceMalfunction;
    }

    public void setPowerComplianceMalfunction(int powerComplianceMalfunction) {
        PowerComplianceMalfunction = powerComplianceMalfunction;
    }

    public int getPowerDataDiagnostic() {
        return PowerDataDiagnostic;
    }

    public void setPowerDataDiagnostic(int powerDataDiagnostic) {
        PowerDataDiagnostic = powerDataDiagnostic;
    }

    public int getTimingComplianceMalfunction() {
        return TimingComplianceMalfunction;
    }

    public void setTimingComplianceMalfunction(int timingComplianceMalfunction) {
        TimingComplianceMalfunction = timingComplianceMalfunction;
    }

    public int getUnidentifiedDrivingDataDiagnostic() {
        return UnidentifiedDrivingDataDiagnostic;
    }

    public void setUnidentifiedDrivingDataDiagnostic(int unidentifiedDrivingDataDiagnostic) {
        UnidentifiedDrivingDataDiagnostic = unidentifiedDrivingDataDiagnostic;
    }

    public String getStoppedSinceUTCDateTime() {
        return StoppedSinceUTCDateTime;
    }

    public void setStoppedSinceUTCDateTime(String stoppedSinceUTCDateTime) {
        StoppedSinceUTCDateTime = stoppedSinceUTCDateTime;
    }

    /**
     * Returns the handle as last assigned. After a ReadRecord that had to resolve the database,
     * this is the helper's writable database, not the null that was passed in.
     */
    public SQLiteDatabase getSQLiteDB() {
        return SQLiteDB;
    }

    /**
     * Redirects the no-argument ReadRecord and the instance UpdateRecord. A null here makes
     * UpdateRecord(ContentValues) return -1 and makes ReadRecord() resolve through the
     * application.
     */
    public void setSQLiteDB(SQLiteDatabase SQLiteDB) {
        this.SQLiteDB = SQLiteDB;
    }

    /**
     * Returns the value loaded from the CurrentStatus column, since there is no column named
     * CurrentDriverStatus in the read.
     */
    public String getCurrentDriverStatus() {
        return CurrentDriverStatus;
    }

    public void setCurrentDriverStatus(String currentDriverStatus) {
        CurrentDriverStatus = currentDriverStatus;
    }

    public String getCurrentDriverStatusNumber() {
        return CurrentDriverStatusNumber;
    }

    public void setCurrentDriverStatusNumber(String currentDriverStatusNumber) {
        CurrentDriverStatusNumber = currentDriverStatusNumber;
    }

    /**
     * Loaded from the CurrentStatusSinceDateTime column and kept as an unparsed string.
     */
    public String getCurrentDriverStatusSinceDateTime() {
        return CurrentDriverStatusSinceDateTime;
    }

    public void setCurrentDriverStatusSinceDateTime(String currentDriverStatusSinceDateTime) {
        CurrentDriverStatusSinceDateTime = currentDriverStatusSinceDateTime;
    }
}
