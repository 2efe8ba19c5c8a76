/*
 * Mirrors one row of the SQLite "AdapterControl" table in memory: last known vehicle speed, engine
 * hours, odometer, engine RPM and VIN, each with two companion timestamp strings. readRecord loads
 * the row whose AdapterID equals the AdapterID field through the setters. The instance
 * updateRecord writes all fifteen value columns back, and the static updateRecord writes whatever
 * columns a caller supplies. Neither update inserts, so the row must already exist or zero rows
 * change. Errors are caught and turned into -1 or false rather than thrown.
 */
package com.ats.etrackcertified;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ats.etrackcertified.directconnect.SQLiteDBD;

@SuppressWarnings("WeakerAccess")
public class AdapterControlRecord {
    private final static String LOG_TAG = "AdapterControlRecord";

    /**
     * Key that readRecord binds to select the row; it starts as "ATS" and readRecord overwrites it
     * with the stored value.
     */
    private String AdapterID = "ATS";

    /**
     * Fields keep these zero and empty defaults until readRecord assigns them. A read that fails
     * part-way leaves the earlier columns already replaced and the later ones at their old values.
     */
    private double LastAdapterVehicleSpeed = 0;
    /**
     * Each reading has two companion strings that are stored and copied verbatim, with no parsing
     * or format check anywhere in this class.
     */
    private String LastAdapterVehicleSpeedUTC = "";
    private String LastAdapterVehicleSpeedUpdatedUTC = "";

    private double LastAdapterEngineHours = 0;
    private String LastAdapterEngineHoursUTC = "";
    private String LastAdapterEngineHoursUpdatedUTC = "";

    private double LastAdapterOdometer = 0;
    private String LastAdapterOdometerUTC = "";
    private String LastAdapterOdometerUpdatedUTC = "";

    private double LastAdapterEngineRPM = 0;
    private String LastAdapterEngineRPMUTC = "";
    private String LastAdapterEngineRPMUpdatedUTC = "";

    /**
     * The VIN is text, unlike the four numeric readings held as doubles, and it is read and
     * written as a string column.
     */
    private String LastAdapterVIN = "";
    private String LastAdapterVINUTC = "";
    private String LastAdapterVINUpdatedUTC = "";

    /**
     * Writes every reading and its two strings, but not AdapterID. Returns the row count reported
     * by SQLiteDatabase.update, or -1 on any exception.
     */
    public int updateRecord(SQLiteDatabase dataBase){
        int returnValue;
        // The ContentValues keys must match the AdapterControl column names exactly; renaming a
        // field changes nothing in storage, but renaming a key here does.
        ContentValues cv = new ContentValues();
        try {
            cv.put("LastAdapterVehicleSpeed", this.LastAdapterVehicleSpeed);
            cv.put("LastAdapterVehicleSpeedUTC", this.LastAdapterVehicleSpeedUTC);
            cv.put("LastAdapterVehicleSpeedUpdatedUTC", this.LastAdapterVehicleSpeedUpdatedUTC);

            cv.put("LastAdapterEngineHours", this.LastAdapterEngineHours);
            cv.put("LastAdapterEngineHoursUTC", this.LastAdapterEngineHoursUTC);
            cv.put("LastAdapterEngineHoursUpdatedUTC", this.LastAdapterEngineHoursUpdatedUTC);

            cv.put("LastAdapterOdometer", this.LastAdapterOdometer);
            cv.put("LastAdapterOdometerUTC", this.LastAdapterOdometerUTC);
            cv.put("LastAdapterOdometerUpdatedUTC", this.LastAdapterOdometerUpdatedUTC);

            cv.put("LastAdapterEngineRPM", this.LastAdapterEngineRPM);
            cv.put("LastAdapterEngineRPMUTC", this.LastAdapterEngineRPMUTC);
            cv.put("LastAdapterEngineRPMUpdatedUTC", this.LastAdapterEngineRPMUpdatedUTC);

            cv.put("LastAdapterVIN", this.LastAdapterVIN);
            cv.put("LastAdapterVINUTC", this.LastAdapterVINUTC);
            cv.put("LastAdapterVINUpdatedUTC", this.LastAdapterVINUpdatedUTC);

            // The match value is the literal "ATS", not the AdapterID field, so changing AdapterID
            // through setAdapterID does not change which row this writes.
            returnValue = dataBase.update("AdapterControl", cv,
                    "AdapterID = ?",
                    new String[]{"ATS"});
        } catch (Exception ex){
            Log.e(LOG_TAG, "Exception: " + ex.getMessage());
            // -1 separates a failure from 0, which means the update ran but no row had AdapterID
            // "ATS".
            returnValue = -1;
            ex.printStackTrace();
        }
        return returnValue;
    }
    /**
     * Returns true only when a matching row was found and every column was read without an
     * exception. With no row it returns false and leaves the fields untouched.
     */
    public boolean readRecord(SQLiteDatabase dataBase){
        boolean returnValue = false;
        Cursor readCursor = null;
        try {
            // Appends a parameterised WHERE clause to the select-all statement from SQLiteDBD,
            // binding AdapterID as an argument rather than concatenating it into the SQL.
            readCursor = dataBase.rawQuery(
                    SQLiteDBD.getTableSelectAllStatement_AdapterControl() +
                            " WHERE AdapterID = ?",
                    new String[]{this.AdapterID});
            // moveToFirst is false for an empty result, which skips all assignments and leaves
            // returnValue false. If several rows share the key, only the first is read.
            if(readCursor.moveToFirst()){
                // Each column is looked up by name through getColumnIndex, so the column order of
                // the select statement does not matter here.
                this.setAdapterID(readCursor.getString(
                        readCursor.getColumnIndex("AdapterID")));
                this.setLastAdapterVehicleSpeed(readCursor.getDouble(
                        readCursor.getColumnIndex("LastAdapterVehicleSpeed")));
                this.setLastAdapterVehicleSpeedUTC(readCursor.getString(
                        readCursor.getColumnIndex("LastAdapterVehicleSpeedUTC")));
                this.setLastAdapterVehicleSpeedUpdatedUTC(readCursor.getString(
                        readCursor.getColumnIndex("LastAdapterVehicleSpeedUpdatedUTC")));
                this.setLastAdapterEngineHours(readCursor.getDouble(
                        readCursor.getColumnIndex("LastAdapterEngineHours")));
                this.setLastAdapterEngineHoursUTC(readCursor.getString(
                        readCursor.getColumnIndex("LastAdapterEngineHoursUTC")));
                this.setLastAdapterEngineHoursUpdatedUTC(readCursor.getString(
                        readCursor.getColumnIndex("LastAdapterEngineHoursUpdatedUTC")));
                this.setLastAdapterOdometer(readCursor.getDouble(
                        readCursor.getColumnIndex("LastAdapterOdometer")));
                this.setLastAdapterOdometerUTC(readCursor.getString(
                        readCursor.getColumnIndex("LastAdapterOdometerUTC")));
                this.setLastAdapterOdometerUpdatedUTC(readCursor.getString(
                        readCursor.getColumnIndex("LastAdapterOdometerUpdatedUTC")));
                this.setLastAdapterEngineRPM(readCursor.getDouble(
                        readCursor.getColumnIndex("LastAdapterEngineRPM")));
                this.setLastAdapterEngineRPMUTC(readCursor.getString(
                        readCursor.getColumnIndex("LastAdapterEngineRPMUTC")));
                this.setLastAdapterEngineRPMUpdatedUTC(readCursor.getString(
                        readCursor.getColumnIndex("LastAdapterEngineRPMUpdatedUTC")));
                this.setLastAdapterVIN(readCursor.getString(
                        readCursor.getColumnIndex("LastAdapterVIN")));
                this.setLastAdapterVINUTC(readCursor.getString(
                        readCursor.getColumnIndex("LastAdapterVINUTC")));
                this.setLastAdapterVINUpdatedUTC(readCursor.getString(
                        readCursor.getColumnIndex("LastAdapterVINUpdatedUTC")));
                // Closing here on success means the finally block, which checks isClosed, does not
                // close the cursor twice. It still closes it when no row matched or an exception
                // interrupted the reads.
                readCursor.close();
                returnValue = true;
            }
        } catch (Exception ex){
            // Failures are logged with their message and stack trace instead of being rethrown, so
            // callers only see false.
            returnValue = false;
            Log.e(LOG_TAG, "Exception: " + ex.getMessage());
            ex.printStackTrace();
        } finally {
            if(readCursor != null && !readCursor.isClosed()){
                readCursor.close();
            }
        }
        return returnValue;
    }

    /**
     * Updates only the columns present in initialValues on the "ATS" row. The key is written
     * inline in the where clause, so no bind arguments are passed. Returns the rows changed, or -1
     * after printing the stack trace; unlike the instance method, nothing goes through Log.
     */
    public static int updateRecord(SQLiteDatabase db, ContentValues initialValues) {
        int returnValue;
        try {
            returnValue = db.update("AdapterControl", initialValues,
                    "AdapterID = 'ATS'", null);
        } catch (Exception ex) {
            returnValue = -1;
            ex.printStackTrace();
        }
        return returnValue;
    }

    public String getAdapterID() {
        return AdapterID;
    }

    /**
     * A different ID only changes which row the next readRecord selects; neither update method
     * reads this field.
     */
    public void setAdapterID(String adapterID) {
        AdapterID = adapterID;
    }

    public double getLastAdapterVehicleSpeed() {
        return LastAdapterVehicleSpeed;
    }

    /**
     * Setters only assign the field; nothing reaches the database until the instance updateRecord
     * is called.
     */
    public void setLastAdapterVehicleSpeed(double lastAdapterVehicleSpeed) {
        LastAdapterVehicleSpeed = lastAdapterVehicleSpeed;
    }

    public String getLastAdapterVehicleSpeedUTC() {
        return LastAdapterVehicleSpeedUTC;
    }

    public void setLastAdapterVehicleSpeedUTC(String lastAdapterVehicleSpeedUTC) {
        LastAdapterVehicleSpeedUTC = lastAdapterVehicleSpeedUTC;
    }

    public String getLastAdapterVehicleSpeedUpdatedUTC() {
        return LastAdapterVehicleSpeedUpdatedUTC;
    }

    public void setLastAdapterVehicleSpeedUpdatedUTC(String lastAdapterVehicleSpeedUpdatedUTC) {
        LastAdapterVehicleSpeedUpdatedUTC = lastAdapterVehicleSpeedUpdatedUTC;
    }

    public double getLastAdapterEngineHours() {
        return LastAdapterEngineHours;
    }

    public void setLastAdapterEngineHours(double lastAdapterEngineHours) {
        LastAdapterEngineHours = lastAdapterEngineHours;
    }

    public String getLastAdapterEngineHoursUTC() {
        return LastAdapterEngineHoursUTC;
    }

    public void setLastAdapterEngineHoursUTC(String lastAdapterEngineHoursUTC) {
        LastAdapterEngineHoursUTC = lastAdapterEngineHoursUTC;
    }

    public String getLastAdapterEngineHoursUpdatedUTC() {
        return LastAdapterEngineHoursUpdatedUTC;
    }

    public void setLastAdapterEngineHoursUpdatedUTC(String lastAdapterEngineHoursUpdatedUTC) {
        LastAdapterEngineHoursUpdatedUTC = lastAdapterEngineHoursUpdatedUTC;
    }

    public double getLastAdapterOdometer() {
        return LastAdapterOdometer;
    }

    public void setLastAdapterOdometer(double lastAdapterOdometer) {
        LastAdapterOdometer = lastAdapterOdometer;
    }

    public String getLastAdapterOdometerUTC() {
        return LastAdapterOdometerUTC;
    }

    public void setLastAdapterOdometerUTC(String lastAdapterOdometerUTC) {
        LastAdapterOdometerUTC = lastAdapterOdometerUTC;
    }

    public String getLastAdapterOdometerUpdatedUTC() {
        return LastAdapterOdometerUpdatedUTC;
    }

    public void setLastAdapterOdometerUpdatedUTC(String lastAdapterOdometerUpdatedUTC) {
        LastAdapterOdometerUpdatedUTC = lastAdapterOdometerUpdatedUTC;
    }

    public double getLastAdapterEngineRPM() {
        return LastAdapterEngineRPM;
    }

    public void setLastAdapterEngineRPM(double lastAdapterEngineRPM) {
        LastAdapterEngineRPM = lastAdapterEngineRPM;
    }

    public String getLastAdapterEngineRPMUTC() {
        return LastAdapterEngineRPMUTC;
    }

    public void setLastAdapterEngineRPMUTC(String lastAdapterEngineRPMUTC) {
        LastAdapterEngineRPMUTC = lastAdapterEngineRPMUTC;
    }

    public String getLastAdapterEngineRPMUpdatedUTC() {
        return LastAdapterEngineRPMUpdatedUTC;
    }

    public void setLastAdapterEngineRPMUpdatedUTC(String lastAdapterEngineRPMUpdatedUTC) {
        LastAdapterEngineRPMUpdatedUTC = lastAdapterEngineRPMUpdatedUTC;
    }

    public String getLastAdapterVIN() {
        return LastAdapterVIN;
    }

    public void setLastAdapterVIN(String lastAdapterVIN) {
        LastAdapterVIN = lastAdapterVIN;
    }

    public String getLastAdapterVINUTC() {
        return LastAdapterVINUTC;
    }

    public void setLastAdapterVINUTC(String lastAdapterVINUTC) {
        LastAdapterVINUTC = lastAdapterVINUTC;
    }

    public String getLastAdapterVINUpdatedUTC() {
        return LastAdapterVINUpdatedUTC;
    }

    /**
     * Like every setter here, this performs no validation, and null is accepted and later passed
     * as-is into ContentValues.
     */
    public void setLastAdapterVINUpdatedUTC(String lastAdapterVINUpdatedUTC) {
        LastAdapterVINUpdatedUTC = lastAdapterVINUpdatedUTC;
    }
}
