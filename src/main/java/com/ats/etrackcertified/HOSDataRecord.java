/*
 * Maps one HOS data row to fields and moves it between those fields and SQLite. The constructor
 * parses the column list of the shared insert statement once. This lets InsertAllRecord bind each
 * field by column name rather than by position, with FindIndex turning a name into its 1-based
 * placeholder number. ReadRecord runs the primary-key query and copies the first matching row back
 * into the same fields through the setters. Callers fill the fields with setters or ReadRecord and
 * then call InsertAllRecord; both methods report success as a boolean and print, rather than
 * rethrow, any exception.
 */
package com.ats.etrackcertified;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.ats.etrackcertified.directconnect.SQLiteDBD;

public class HOSDataRecord {

    private static final String LOG_TAG = "HOSDataRecord";

    /**
     * Database handle used by both InsertAllRecord and ReadRecord. It is set in the constructor
     * and can be replaced with setSQLiteDB, but the parsed insert statement and column list stay
     * the same.
     */
    private SQLiteDatabase SQLiteDB;

    /**
     * Strings default to "" and numbers to 0, so a freshly built record can be inserted without
     * any setter calls; every value is bound as it stands.
     */
    private int ID				  		= 0;
    private String DateTimeCreatedIsoUTC		= "";
    private String EventCode = "";

    private String GPSUnitID = "";
    /**
     * Bound and read under the column name GPSUnitTimeUTC; that spelling, not the field name, is
     * what FindIndex and getColumnIndex must match.
     */
    private String GPSUnitTImeUTC = "";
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
    private String DrivingDay = "";

    private int DistanceTraveledValid = 0;
    private double DistanceTraveled = 0;

    private String City = "";
    private String State = "";
    private String Zip = "";
    private String TransactionSource = "";
    private String VIN = "";
    private String EnginePowerStatus = "";
    private String VehicleMotionStatus = "";
    private String ECMVehicleMiles = "";
    private int ELDTransNumber = 0;
    private int ECMTransNumber = 0;
    private String ELDRegistrationID = "";
    private String PartnerID = "";
    private String ClientID = "";
    private String ECMDeviceID = "";
    private String GPSSourceLogin = "";
    private String DriverID = "";
    private String CoDriverID = "";

    /**
     * Full insert SQL; it is compiled again on every InsertAllRecord call.
     */
    private String InsertStatement;
    /**
     * Column names in statement order, possibly with surrounding spaces; the name at array
     * position i is bound at placeholder i+1.
     */
    private String[] InsertColumnNames;

    public HOSDataRecord(SQLiteDatabase pDB) {
        int myIndex;
        String myTemp;

        setSQLiteDB(pDB);

        InsertStatement = SQLiteDBD.getTableInsertAllStatement_DC_HOS_DATA();
        // Takes the text between the first "(" and the first ")". For INSERT INTO T (ID,
        // EventCode) VALUES (?, ?) that is "ID, EventCode", which splits into "ID" and "
        // EventCode"; FindIndex trims, so EventCode maps to 2. This only works while the column
        // list is the first parenthesised part of the statement and holds no ")" of its own.
        myIndex = InsertStatement.indexOf("(") + 1;
        myTemp = InsertStatement.substring(myIndex, InsertStatement.indexOf(")"));
        InsertColumnNames = myTemp.split(",");
    }

    /**
     * Compiles the insert and binds every field by column name, so the order of the Bind calls
     * below doesn't matter, only that each name is present in InsertColumnNames. It returns true
     * once execute succeeds; any exception, including a failed bind, is printed and gives false.
     * Every String field must be non-null at this point, since SQLiteStatement.bindString rejects
     * null with an exception.
     */
    public boolean InsertAllRecord() {
        boolean returnValue;
        SQLiteStatement myStmt;

        returnValue = false;
        try {
            myStmt = SQLiteDB.compileStatement(InsertStatement);
            // ID is bound with the field's value, so a record loaded by ReadRecord is inserted
            // under the same ID, and a fresh record uses 0 unless setID was called.
            BindLong(myStmt, "ID", ID);
            BindString(myStmt, "DateTimeCreatedIsoUTC", DateTimeCreatedIsoUTC);
            BindString(myStmt, "EventCode", EventCode);
            BindString(myStmt, "GPSUnitID", GPSUnitID);
            BindString(myStmt, "GPSUnitTimeUTC", GPSUnitTImeUTC);
            BindString(myStmt, "Latitude", Latitude);
            BindString(myStmt, "Longitude", Longitude);
            BindString(myStmt, "GPSFixStatus", GPSFixStatus);
            // Int flags go through bindLong; an int widens to long with no loss.
            BindLong(myStmt, "OdometerValid", OdometerValid);
            BindDouble(myStmt, "Odometer", Odometer);
            BindDouble(myStmt, "EngineHours", EngineHours);
            BindDouble(myStmt, "EngineRPM", EngineRPM);
            BindDouble(myStmt, "VehicleSpeed", VehicleSpeed);
            BindDouble(myStmt, "GPSHeading", GPSHeading);
            BindString(myStmt, "DrivingDay", DrivingDay);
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
            // A VIN under 17 characters is only logged and the insert still goes ahead. A null VIN
            // would throw here and end in false.
            if(VIN.length() < 17) {
                Log.i(LOG_TAG, "InsertAllRecord-BAD VIN Number:" + VIN);
            }

            // A failure in execute, such as a constraint violation, throws and is caught below, so
            // returnValue is only set to true after a completed insert.
            myStmt.execute();
            returnValue = true;
        } catch(Exception e) {
            e.printStackTrace();
        }
        return returnValue;
    }

    /**
     * Loads the row whose primary key equals pID, passed as a bound string argument. Only the
     * first row of the result is copied. With no row, the fields keep their previous values and
     * the result is false.
     */
    public boolean ReadRecord(int pID) {
        boolean returnValue;
        Cursor myCursor;
        String mySQL;
        String[] myArgs;

        myCursor = null;
        returnValue = false;
        try {
            mySQL = SQLiteDBD.getTableReadAllByPrimaryKey_DC_HOS_DATA();
            myArgs = new String[]{String.valueOf(pID)};

            myCursor = SQLiteDB.rawQuery(mySQL, myArgs);
            if (myCursor.moveToFirst()) {
                // getColumnIndex returns -1 for a name the query doesn't return, and reading at -1
                // throws. Each name here must therefore be in the query's result; a throw partway
                // through leaves the fields set before it already overwritten and the result
                // false.
                setID(myCursor.getInt(myCursor.getColumnIndex("ID")));
                setDateTimeCreatedIsoUTC(myCursor.getString(myCursor.getColumnIndex("DateTimeCreatedIsoUTC")));
                setEventCode(myCursor.getString(myCursor.getColumnIndex("EventCode")));
                setGPSUnitID(myCursor.getString(myCursor.getColumnIndex("GPSUnitID")));
                setGPSUnitTImeUTC(myCursor.getString(myCursor.getColumnIndex("GPSUnitTimeUTC")));
                setLatitude(myCursor.getString(myCursor.getColumnIndex("Latitude")));
                setLongitude(myCursor.getString(myCursor.getColumnIndex("Longitude")));
                setGPSFixStatus(myCursor.getString(myCursor.getColumnIndex("GPSFixStatus")));
                setOdometerValid(myCursor.getInt(myCursor.getColumnIndex("OdometerValid")));
                setOdometer(myCursor.getDouble(myCursor.getColumnIndex("Odometer")));
                setEngineHours(myCursor.getDouble(myCursor.getColumnIndex("EngineHours")));
                setEngineRPM(myCursor.getDouble(myCursor.getColumnIndex("EngineRPM")));
                setVehicleSpeed(myCursor.getDouble(myCursor.getColumnIndex("VehicleSpeed")));
                setGPSHeading(myCursor.getDouble(myCursor.getColumnIndex("GPSHeading")));
                setDriverDateTime(myCursor.getString(myCursor.getColumnIndex("DriverDateTime")));
                setDrivingDay(myCursor.getString(myCursor.getColumnIndex("DrivingDay")));
                setDistanceTraveledValid(myCursor.getInt(myCursor.getColumnIndex("DistanceTraveledValid")));
                setDistanceTraveled(myCursor.getDouble(myCursor.getColumnIndex("DistanceTraveled")));
                setCity(myCursor.getString(myCursor.getColumnIndex("City")));
                setState(myCursor.getString(myCursor.getColumnIndex("State")));
                setZip(myCursor.getString(myCursor.getColumnIndex("Zip")));
                setTransactionSource(myCursor.getString(myCursor.getColumnIndex("TransactionSource")));
                setVIN(myCursor.getString(myCursor.getColumnIndex("VIN")));
                setEnginePowerStatus(myCursor.getString(myCursor.getColumnIndex("EnginePowerStatus")));
                setVehicleMotionStatus(myCursor.getString(myCursor.getColumnIndex("VehicleMotionStatus")));
                setECMVehicleMiles(myCursor.getString(myCursor.getColumnIndex("ECMVehicleMiles")));
                setELDTransNumber(myCursor.getInt(myCursor.getColumnIndex("ELDTransNumber")));
                setECMTransNumber(myCursor.getInt(myCursor.getColumnIndex("ECMTransNumber")));
                setELDRegistrationID(myCursor.getString(myCursor.getColumnIndex("ELDRegistrationID")));
                setPartnerID(myCursor.getString(myCursor.getColumnIndex("PartnerID")));
                setClientID(myCursor.getString(myCursor.getColumnIndex("ClientID")));
                setECMDeviceID(myCursor.getString(myCursor.getColumnIndex("ECMDeviceID")));
                setGPSSourceLogin(myCursor.getString(myCursor.getColumnIndex("GPSSourceLogin")));
                setDriverID(myCursor.getString(myCursor.getColumnIndex("DriverID")));
                setCoDriverID(myCursor.getString(myCursor.getColumnIndex("CoDriverID")));
                // Reads the VIN from the cursor again rather than from the field set above. A
                // short VIN is only logged and the read still counts as a success.
                if (myCursor.getString(myCursor.getColumnIndex("VIN")).length() < 17) {
                    Log.i(LOG_TAG, "ReadRecord-BAD VIN Number:" + myCursor.getString(myCursor.getColumnIndex("VIN")));
                }

                returnValue = true;
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }
        // Placed after the try so the cursor is released whether the read found a row, found none
        // or threw. The null test covers a failure before rawQuery returned.
        if(myCursor != null && !myCursor.isClosed())
            myCursor.close();

        return returnValue;
    }

    /**
     * Each Bind helper turns the column name into its placeholder number and binds there. A name
     * not in the list gives index 0, which SQLiteStatement refuses with an exception, so
     * InsertAllRecord then returns false.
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
     * Linear search of InsertColumnNames that returns the 1-based position of the first match, or
     * 0 when none matches. Both sides are trimmed but equals is case-sensitive, so "vin" would not
     * match "VIN". For example, with the names "ID", " EventCode" and " GPSUnitID", a lookup of
     * "GPSUnitID" returns 3.
     */
    private int FindIndex(String pColumnName) {
        int tempValue;
        int indexValue;

        // Starts at 1 because SQLite bind indexes are 1-based.
        tempValue = 1;
        // 0 is the not-found result and is never a valid bind index.
        indexValue = 0;

        for (String columnName : InsertColumnNames) {
            if (columnName.trim().equals(pColumnName.trim())) {
                indexValue = tempValue;
                break;
            }

            tempValue += 1;
        }

        return indexValue;
    }

    public SQLiteDatabase getSQLiteDB() {
        return SQLiteDB;
    }

    /**
     * Only affects later InsertAllRecord and ReadRecord calls; the statement text parsed in the
     * constructor is kept.
     */
    public void setSQLiteDB(SQLiteDatabase SQLiteDB) {
        this.SQLiteDB = SQLiteDB;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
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

    public String getDateTimeCreatedIsoUTC() {
        return DateTimeCreatedIsoUTC;
    }

    public void setDateTimeCreatedIsoUTC(String dateTimeCreatedIsoUTC) {
        DateTimeCreatedIsoUTC = dateTimeCreatedIsoUTC;
    }

    public double getDistanceTraveled() {
        return DistanceTraveled;
    }

    public void setDistanceTraveled(double distanceTraveled) {
        DistanceTraveled = distanceTraveled;
    }

    public int getDistanceTraveledValid() {
        return DistanceTraveledValid;
    }

    public void setDistanceTraveledValid(int distanceTraveledValid) {
        DistanceTraveledValid = distanceTraveledValid;
    }

    public String getDriverDateTime() {
        return DriverDateTime;
    }

    public void setDriverDateTime(String driverDateTime) {
        DriverDateTime = driverDateTime;
    }

    public String getDriverID() {
        return DriverID;
    }

    public void setDriverID(String driverID) {
        DriverID = driverID;
    }

    public String getDrivingDay() {
        return DrivingDay;
    }

    public void setDrivingDay(String drivingDay) {
        DrivingDay = drivingDay;
    }

    public String getECMDeviceID() {
        return ECMDeviceID;
    }

    public void setECMDeviceID(String ECMDeviceID) {
        this.ECMDeviceID = ECMDeviceID;
    }

    public int getECMTransNumber() {
        return ECMTransNumber;
    }

    public void setECMTransNumber(int ECMTransNumber) {
        this.ECMTransNumber = ECMTransNumber;
    }

    public String getECMVehicleMiles() {
        return ECMVehicleMiles;
    }

    public void setECMVehicleMiles(String ECMVehicleMiles) {
        this.ECMVehicleMiles = ECMVehicleMiles;
    }

    public String getELDRegistrationID() {
        return ELDRegistrationID;
    }

    public void setELDRegistrationID(String ELDRegistrationID) {
        this.ELDRegistrationID = ELDRegistrationID;
    }

    public int getELDTransNumber() {
        return ELDTransNumber;
    }

    public void setELDTransNumber(int ELDTransNumber) {
        this.ELDTransNumber = ELDTransNumber;
    }

    public double getEngineHours() {
        return EngineHours;
    }

    public void setEngineHours(double engineHours) {
        EngineHours = engineHours;
    }

    public String getEnginePowerStatus() {
        return EnginePowerStatus;
    }

    public void setEnginePowerStatus(String enginePowerStatus) {
        EnginePowerStatus = enginePowerStatus;
    }

    public double getEngineRPM() {
        return EngineRPM;
    }

    public void setEngineRPM(double engineRPM) {
        EngineRPM = engineRPM;
    }

    public String getEventCode() {
        return EventCode;
    }

    public void setEventCode(String eventCode) {
        EventCode = eventCode;
    }

    public String getGPSFixStatus() {
        return GPSFixStatus;
    }

    public void setGPSFixStatus(String GPSFixStatus) {
        this.GPSFixStatus = GPSFixStatus;
    }

    public double getGPSHeading() {
        return GPSHeading;
    }

    public void setGPSHeading(double GPSHeading) {
        this.GPSHeading = GPSHeading;
    }

    public String getGPSSourceLogin() {
        return GPSSourceLogin;
    }

    public void setGPSSourceLogin(String GPSSourceLogin) {
        this.GPSSourceLogin = GPSSourceLogin;
    }

    public String getGPSUnitID() {
        return GPSUnitID;
    }

    public void setGPSUnitID(String GPSUnitID) {
        this.GPSUnitID = GPSUnitID;
    }

    public String getGPSUnitTImeUTC() {
        return GPSUnitTImeUTC;
    }

    public void setGPSUnitTImeUTC(String GPSUnitTImeUTC) {
        this.GPSUnitTImeUTC = GPSUnitTImeUTC;
    }

    public int getID() {
        return ID;
    }

    /**
     * The primary key value that InsertAllRecord binds; ReadRecord overwrites it with the ID of
     * the row it loads.
     */
    public void setID(int ID) {
        this.ID = ID;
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

    public double getOdometer() {
        return Odometer;
    }

    public void setOdometer(double odometer) {
        Odometer = odometer;
    }

    public int getOdometerValid() {
        return OdometerValid;
    }

    public void setOdometerValid(int odometerValid) {
        OdometerValid = odometerValid;
    }

    public String getPartnerID() {
        return PartnerID;
    }

    public void setPartnerID(String partnerID) {
        PartnerID = partnerID;
    }

    public String getState() {
        return State;
    }

    public void setState(String state) {
        State = state;
    }

    public String getTransactionSource() {
        return TransactionSource;
    }

    public void setTransactionSource(String transactionSource) {
        TransactionSource = transactionSource;
    }

    public String getVehicleMotionStatus() {
        return VehicleMotionStatus;
    }

    public void setVehicleMotionStatus(String vehicleMotionStatus) {
        VehicleMotionStatus = vehicleMotionStatus;
    }

    public double getVehicleSpeed() {
        return VehicleSpeed;
    }

    public void setVehicleSpeed(double vehicleSpeed) {
        VehicleSpeed = vehicleSpeed;
    }

    public String getVIN() {
        return VIN;
    }

    /**
     * No length check is done here; a short VIN is only logged later, by InsertAllRecord and
     * ReadRecord.
     */
    public void setVIN(String VIN) {
        this.VIN = VIN;
    }

    public String getZip() {
        return Zip;
    }

    public void setZip(String zip) {
        Zip = zip;
    }
}
