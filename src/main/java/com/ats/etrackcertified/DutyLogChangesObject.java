/*
 * Holds one duty status change as plain strings behind getters and setters. DutyLogChangesActivity
 * builds one per row of the local GetRS_DutyChanges table and copies its fields into intent extras
 * for the detail screen. DutyLogChangesAdapter reads the time, number, name, reason and location
 * from it to draw a row.
 */
package com.ats.etrackcertified;

public class DutyLogChangesObject {

    /**
     * Every field starts as "", so an object made with the no-argument constructor returns empty
     * strings rather than null until its setters are called.
     */
    private String statusChangeDateTime = "";
    private String dutyStatusName = "";
    /**
     * The status number is kept as text; the adapter compares it against strings such as "1" and
     * "13".
     */
    private String dutyStatusNumber = "";
    private String manualChangeReason = "";
    private String locationFromDriver = "";
    private String dutyStatusNote = "";
    private String driver1ID = "";
    private String driver1Name = "";
    private String driver2ID = "";
    private String driver2Name = "";
    private String stateCode = "";
    
    public DutyLogChangesObject () {
        
    }

    /**
     * The full constructor stores each argument as given, so a null column value stays null.
     * Because all eleven parameters are Strings, swapping two of them still compiles; note that
     * the name comes before the number.
     */
    public DutyLogChangesObject (String statusChangeDateTime, String dutyStatusName, String dutyStatusNumber, String manualChangeReason, String locationFromDriver, String dutyStatusNote, 
    							String driver1ID, String driver1Name, String driver2ID, String driver2Name, String stateCode) {
        this.statusChangeDateTime=statusChangeDateTime;
        this.dutyStatusName=dutyStatusName;
        this.dutyStatusNumber=dutyStatusNumber;
        this.manualChangeReason=manualChangeReason;
        this.locationFromDriver=locationFromDriver;
        this.dutyStatusNote=dutyStatusNote;
        this.driver1ID=driver1ID;
        this.driver1Name=driver1Name;
        this.driver2ID=driver2ID;
        this.driver2Name=driver2Name;
        this.stateCode=stateCode;
    }

    public String getStatusChangeDateTime() {
        return statusChangeDateTime;
    }

    public void setStatusChangeDateTime(String statusChangeDateTime) {
        this.statusChangeDateTime = statusChangeDateTime;
    }

    public String getDutyStatusName() {
        return dutyStatusName;
    }

    public void setDutyStatusName(String dutyStatusName) {
        this.dutyStatusName = dutyStatusName;
    }

    public String getDutyStatusNumber() {
        return dutyStatusNumber;
    }

    public void setDutyStatusNumber(String dutyStatusNumber) {
        this.dutyStatusNumber = dutyStatusNumber;
    }

    public String getManualChangeReason() {
        return manualChangeReason;
    }

    public void setManualChangeReason(String manualChangeReason) {
        this.manualChangeReason = manualChangeReason;
    }
    
    public String getLocationFromDriver() {
        return locationFromDriver;
    }

    public void setLocationFromDriver(String locationFromDriver) {
        this.locationFromDriver = locationFromDriver;
    }
    
    public String getDutyStatusNote() {
        return dutyStatusNote;
    }

    public void setDutyStatusNote(String dutyStatusNote) {
        this.dutyStatusNote = dutyStatusNote;
    }
    
    public String getDriver1ID() {
        return driver1ID;
    }
    
    public void setDriver1ID(String driver1ID) {
        this.driver1ID = driver1ID;
    }

    public String getDriver1Name() {
        return driver1Name;
    }
    
    public void setDriver1Name(String driver1Name) {
        this.driver1Name = driver1Name;
    }
    
    public String getDriver2Name() {
        return driver2Name;
    }
    
    public void setDriver2Name(String driver2Name) {
        this.driver2Name = driver2Name;
    }
    
    public String getDriver2ID() {
        return driver2ID;
    }
    
    public void setDriver2ID(String driver2ID) {
        this.driver2ID = driver2ID;
    }
    
    public String getStateCode() {
        return stateCode;
    }
    
    public void setStateCode(String stateCode) {
        this.stateCode = stateCode;
    }
}
