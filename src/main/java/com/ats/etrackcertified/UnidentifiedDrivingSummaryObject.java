/*
 * A mutable holder for one summary row: driving day, on-duty hours, driving hours and miles
 * driven, all kept as text. The activity builds one per cursor row and the adapter copies the
 * getters straight into text views, so values appear exactly as read from the table. Fields
 * default to "" and are stored unparsed.
 */
package com.ats.etrackcertified;

public class UnidentifiedDrivingSummaryObject {

    private String drivingDay = "";
    private String hoursOnDuty = "";
    private String hoursDriving = "";
    private String milesDriven = "";

    public UnidentifiedDrivingSummaryObject() {
    }

    ;

    /**
     * All four parameters are Strings; the activity passes them in this order, and swapping two
     * would compile but show values under the wrong columns.
     */
    public UnidentifiedDrivingSummaryObject(String drivingDay,
                                            String hoursOnDuty,
                                            String hoursDriving,
                                            String milesDriven) {

        this.drivingDay = drivingDay;
        this.hoursOnDuty = hoursOnDuty;
        this.hoursDriving = hoursDriving;
        this.milesDriven = milesDriven;
    }

    public String getDrivingDay() {
        return drivingDay;
    }

    public void setDrivingDay(String newValue) {
        this.drivingDay = newValue;
    }

    public String getHoursOnDuty() {
        return hoursOnDuty;
    }

    public void setHoursOnDuty(String newValue) {
        this.hoursOnDuty = newValue;
    }

    public String getHoursDriving() {
        return hoursDriving;
    }

    public void setHoursDriving(String newValue) {
        this.hoursDriving = newValue;
    }

    public String getMilesDriven() {
        return milesDriven;
    }

    public void setMilesDriven(String newValue) {
        this.milesDriven = newValue;
    }

}
