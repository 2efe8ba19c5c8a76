/*
 * Holds one row for the ECMData table and inserts it with a single prepared statement. The
 * constructor takes the column list from the table's insert statement. Each bind then finds its
 * parameter position by column name, so the order of the Bind calls does not matter. Callers fill
 * the row through the setters, then call InsertAllRecord, which reports success as a boolean.
 */
package com.ats.etrackcertified;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.ats.etrackcertified.directconnect.SQLiteDBD;

/**
 * One row of the ECMData table (the records waiting for upload), the twin of HOSDataRecord for that
 * table: plain fields, written column by column through the table's insert statement.
 */
public class ECMDataRecord {

    private static final String LOG_TAG = "ECMDataRecord";

    /**
     * The database handle is supplied by the caller and is only used, never opened or closed,
     * here.
     */
    private SQLiteDatabase SQLiteDB;


    private int ID = 0;
    private String DateTimeCreatedIsoUTC = "";
    private String EventCode = "";
    private String GPSUnitID = "";
    private String GPSUnitTimeUTC = "";
    private String Latitude = "";
    private String Longitude = "";
    private String GPSFixStatus = "";
    private int OdometerValid = 0;
    private double Odometer = 0;
    private double EngineHours = 0;
    private double EngineRPM = 0;
    private double VehicleSpeed = 0;
    private double GPSHeading = 0;
    private String DriverDateTime = "";
    private int DistanceTraveledValid = 0;
    private double DistanceTraveled = 0;
    private String City = "";
    private String State = "";
    private String Zip = "";
    private String TransactionSource = "";
    private String PartnerID = "";
    private String ClientID = "";
    private String ECMDeviceID = "";
    private String VIN = "";
    private String EnginePowerStatus = "";
    private String VehicleMotionStatus = "";
    private String ECMVehicleMiles = "";
    private String GPSSourceLogin = "";
    private int ELDTransNumber = 0;
    private int ECMTransNumber = 0;
    private String ELDRegistrationID = "";
    private String DriverID = "";
    private String CoDriverID = "";
    private String DrivingDay = "";

    /**
     * The full insert SQL; its first parenthesised group must be the column list in parameter
     * order.
     */
    private String InsertStatement;
    /**
     * Column names in statement order, possibly with surrounding spaces, which FindIndex trims
     * away.
     */
    private String[] InsertColumnNames;

    public ECMDataRecord(SQLiteDatabase pDB) {
        int myIndex;
        String myTemp;

        SQLiteDB = pDB;

        // Example: for "INSERT INTO ECMData (ID, EventCode) VALUES (?, ?)" the text between the
        // first "(" and the first ")" is "ID, EventCode", which splits into "ID" and " EventCode".
        InsertStatement = SQLiteDBD.getTableInsertAllStatement_ECM_DATA();
        myIndex = InsertStatement.indexOf("(") + 1;
        myTemp = InsertStatement.substring(myIndex, InsertStatement.indexOf(")"));
        InsertColumnNames = myTemp.split(",");
    }

    /**
     * Returns true only when execute finishes; any exception, including a failed bind, is printed
     * and gives false with nothing inserted.
     */
    public boolean InsertAllRecord() {
        boolean returnValue;
        SQLiteStatement myStmt;

        returnValue = false;
        try {
            // A new statement is compiled on every call from the SQL kept at construction.
            myStmt = SQLiteDB.compileStatement(InsertStatement);
            // Each value is bound by name, so a column in the SQL that is not bound here goes in
            // as SQLite's NULL.
            BindLong(myStmt, "ID", ID);
            BindString(myStmt, "DateTimeCreatedIsoUTC", DateTimeCreatedIsoUTC);
            BindString(myStmt, "EventCode", EventCode);
            BindString(myStmt, "GPSUnitID", GPSUnitID);
            BindString(myStmt, "GPSUnitTimeUTC", GPSUnitTimeUTC);
            BindString(myStmt, "Latitude", Latitude);
            BindString(myStmt, "Longitude", Longitude);
            BindString(myStmt, "GPSFixStatus", GPSFixStatus);
            BindLong(myStmt, "OdometerValid", OdometerValid);
            BindDouble(myStmt, "Odometer", Odometer);
            BindDouble(myStmt, "EngineHours", EngineHours);
            BindDouble(myStmt, "EngineRPM", EngineRPM);
            BindDouble(myStmt, "VehicleSpeed", VehicleSpeed);
            BindDouble(myStmt, "GPSHeading", GPSHeading);
            BindString(myStmt, "DriverDateTime", DriverDateTime);
            BindLong(myStmt, "DistanceTraveledValid", DistanceTraveledValid);
            BindDouble(myStmt, "DistanceTraveled", DistanceTraveled);
            BindString(myStmt, "City", City);
            BindString(myStmt, "State", State);
            BindString(myStmt, "Zip", Zip);
            BindString(myStmt, "TransactionSource", TransactionSource);
            BindString(myStmt, "PartnerID", PartnerID);
            BindString(myStmt, "ClientID", ClientID);
            BindString(myStmt, "ECMDeviceID", ECMDeviceID);
            BindString(myStmt, "VIN", VIN);
            BindString(myStmt, "EnginePowerStatus", EnginePowerStatus);
            BindString(myStmt, "VehicleMotionStatus", VehicleMotionStatus);
            BindString(myStmt, "ECMVehicleMiles", ECMVehicleMiles);
            BindString(myStmt, "GPSSourceLogin", GPSSourceLogin);
            BindLong(myStmt, "ELDTransNumber", ELDTransNumber);
            BindLong(myStmt, "ECMTransNumber", ECMTransNumber);
            BindString(myStmt, "ELDRegistrationID", ELDRegistrationID);
            BindString(myStmt, "DriverID", DriverID);
            BindString(myStmt, "CoDriverID", CoDriverID);
            BindString(myStmt, "DrivingDay", DrivingDay);
            // A VIN shorter than 17 characters is only logged; the row is still inserted.
            if(VIN.length() < 17) {
                Log.i(LOG_TAG, "InsertAllRecord-BAD VIN Number:" + VIN);
            }

            myStmt.execute();
            returnValue = true;
        } catch(Exception e) {
            e.printStackTrace();
        }
        return returnValue;
    }

    /**
     * bindString does not accept null, so a null String field makes InsertAllRecord fail and
     * return false; use "" for an empty value.
     */
    private void BindString(SQLiteStatement pStatement, String pColumnName, String pValue) {
        pStatement.bindString(FindIndex(pColumnName), pValue);
    }

    private void BindLong(SQLiteStatement pStatement, String pColumnName, long pValue) {
        pStatement.bindLong(FindIndex(pColumnName), pValue);
    }

    private void BindDouble(SQLiteStatement pStatement, String pColumnName, double pValue) {
        pStatement.bindDouble(FindIndex(pColumnName), pValue);
    }

    /**
     * Returns the 1-based parameter position of the column, for example ID is 1 and EventCode is 2
     * in the statement above, or 0 when the name is absent, which makes the following bind throw.
     */
    private int FindIndex(String pColumnName) {
        int tempValue;
        int indexValue;

        tempValue = 1;
        indexValue = 0;

        for (String columnName : InsertColumnNames) {
            // Both sides are trimmed, so spaces after the commas in the SQL do not matter.
            if (columnName.trim().equals(pColumnName.trim())) {
                indexValue = tempValue;
                break;
            }

            tempValue += 1;
        }

        return indexValue;
    }

    public void setID(int pID) {
        ID = pID;
    }

    public void setDateTimeCreatedIsoUTC(String pDateTimeCreatedIsoUTC) {
        DateTimeCreatedIsoUTC = pDateTimeCreatedIsoUTC;
    }

    public void setEventCode(String pEventCode) {
        EventCode = pEventCode;
    }

    public void setGPSUnitID(String pGPSUnitID) {
        GPSUnitID = pGPSUnitID;
    }

    public void setGPSUnitTimeUTC(String pGPSUnitTimeUTC) {
        GPSUnitTimeUTC = pGPSUnitTimeUTC;
    }

    public void setLatitude(String pLatitude) {
        Latitude = pLatitude;
    }

    public void setLongitude(String pLongitude) {
        Longitude = pLongitude;
    }

    public void setGPSFixStatus(String pGPSFixStatus) {
        GPSFixStatus = pGPSFixStatus;
    }

    public void setOdometerValid(int pOdometerValid) {
        OdometerValid = pOdometerValid;
    }

    /**
     * Odometer and engine hours have getters as well as setters.
     */
    public double getOdometer() {
        return Odometer;
    }

    public void setOdometer(double pOdometer) {
        Odometer = pOdometer;
    }

    public double getEngineHours() {
        return EngineHours;
    }

    public void setEngineHours(double pEngineHours) {
        EngineHours = pEngineHours;
    }

    public void setEngineRPM(double pEngineRPM) {
        EngineRPM = pEngineRPM;
    }

    public void setVehicleSpeed(double pVehicleSpeed) {
        VehicleSpeed = pVehicleSpeed;
    }

    public void setGPSHeading(double pGPSHeading) {
        GPSHeading = pGPSHeading;
    }

    public void setDriverDateTime(String pDriverDateTime) {
        DriverDateTime = pDriverDateTime;
    }

    public void setDistanceTraveledValid(int pDistanceTraveledValid) {
        DistanceTraveledValid = pDistanceTraveledValid;
    }

    public void setDistanceTraveled(double pDistanceTraveled) {
        DistanceTraveled = pDistanceTraveled;
    }

    public void setCity(String pCity) {
        City = pCity;
    }

    public void setState(String pState) {
        State = pState;
    }

    public void setZip(String pZip) {
        Zip = pZip;
    }

    public void setTransactionSource(String pTransactionSource) {
        TransactionSource = pTransactionSource;
    }

    public void setPartnerID(String pPartnerID) {
        PartnerID = pPartnerID;
    }

    public void setClientID(String pClientID) {
        ClientID = pClientID;
    }

    public String getECMDeviceID() {
        return ECMDeviceID;
    }

    public void setECMDeviceID(String pECMDeviceID) {
        ECMDeviceID = pECMDeviceID;
    }

    /**
     * Returns the VIN as set, with no length check; only InsertAllRecord logs short values.
     */
    public String getVIN() {
        return VIN;
    }

    public void setVIN(String pVIN) {
        VIN = pVIN;
    }

    public void setEnginePowerStatus(String pEnginePowerStatus) {
        EnginePowerStatus = pEnginePowerStatus;
    }

    public void setVehicleMotionStatus(String pVehicleMotionStatus) {
        VehicleMotionStatus = pVehicleMotionStatus;
    }

    public void setECMVehicleMiles(String pECMVehicleMiles) {
        ECMVehicleMiles = pECMVehicleMiles;
    }

    public void setGPSSourceLogin(String pGPSSourceLogin) {
        GPSSourceLogin = pGPSSourceLogin;
    }

    public void setELDTransNumber(int pELDTransNumber) {
        ELDTransNumber = pELDTransNumber;
    }

    public void setECMTransNumber(int pECMTransNumber) {
        ECMTransNumber = pECMTransNumber;
    }

    public void setELDRegistrationID(String pELDRegistrationID) {
        ELDRegistrationID = pELDRegistrationID;
    }

    public void setDriverID(String pDriverID) {
        DriverID = pDriverID;
    }

    public void setCoDriverID(String pCoDriverID) {
        CoDriverID = pCoDriverID;
    }

    /**
     * The driving day is bound as text exactly as given.
     */
    public void setDrivingDay(String pDrivingDay) {
        DrivingDay = pDrivingDay;
    }
}
