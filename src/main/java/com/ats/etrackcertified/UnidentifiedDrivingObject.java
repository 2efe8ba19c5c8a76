/*
 * A mutable holder for one unidentified driving record, keeping the unit's GPS ID, two date-times,
 * location, event, elapsed seconds and a claim value, all as plain text. Nothing is parsed or
 * checked: each value is stored and returned exactly as given. Every field starts as an empty
 * string, so an instance made with the no-argument constructor returns "" rather than null until a
 * setter or the full constructor assigns something else, including null.
 */
package com.ats.etrackcertified;

public class UnidentifiedDrivingObject {

    /**
     * Kept as text like every other field here; nothing in this class converts it to a boolean.
     */
    private String checkToClaim = "";
    private String recordNumber = "";
    private String gPSUnitID = "";
    private String unitDateTime = "";
    private String city = "";
    private String state = "";
    private String event = "";
    private String uTCDateTime = "";
    /**
     * Held as a string, so any arithmetic on it needs parsing by the caller first.
     */
    private String elapsedSeconds = "";

    public UnidentifiedDrivingObject() {
    }

    ;

    /**
     * All nine parameters are Strings, so passing two of them in the wrong order still compiles
     * and silently stores each value in the wrong field; callers must follow this exact order.
     */
    public UnidentifiedDrivingObject(String checkToClaim,
                                     String recordNumber,
                                     String gPSUnitID,
                                     String unitDateTime,
                                     String city,
                                     String state,
                                     String event,
                                     String uTCDateTime,
                                     String elapsedSeconds) {

        this.checkToClaim = checkToClaim;
        this.recordNumber = recordNumber;
        this.gPSUnitID = gPSUnitID;
        this.unitDateTime = unitDateTime;
        this.city = city;
        this.state = state;
        this.event = event;
        this.uTCDateTime = uTCDateTime;
        this.elapsedSeconds = elapsedSeconds;
    }



    public String getCheckToClaim() {
        return checkToClaim;
    }

    public void setCheckToClaim(String newValue) {
        this.checkToClaim = newValue;
    }

    public String getRecordNumber() {
        return recordNumber;
    }

    public void setRecordNumber(String newValue) {
        this.recordNumber = newValue;
    }

    public String getGPSUnitID() {
        return gPSUnitID;
    }

    public void setGPSUnitID(String newValue) {
        this.gPSUnitID = newValue;
    }

    public String getUnitDateTime() {
        return unitDateTime;
    }

    public void setUnitDateTime(String newValue) {
        this.unitDateTime = newValue;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String newValue) {
        this.city = newValue;
    }

    public String getState() {
        return state;
    }

    public void setState(String newValue) {
        this.state = newValue;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String newValue) {
        this.event = newValue;
    }

    public String getUTCDateTime() {
        return uTCDateTime;
    }

    public void setUTCDateTime(String newValue) {
        this.uTCDateTime = newValue;
    }

    public String getElapsedSeconds() {
        return elapsedSeconds;
    }

    public void setElapsedSeconds(String newValue) {
        this.elapsedSeconds = newValue;
    }

}
