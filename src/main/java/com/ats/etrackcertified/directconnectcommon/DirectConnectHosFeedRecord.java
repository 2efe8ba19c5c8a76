/*
 * Carries one HOS feed row as a plain mutable holder: each field has a getter that returns it and
 * a setter that stores the argument as given, with no check, conversion or copy. Defaults are 0
 * for numbers and the empty string for text, so a field no setter touched reads as empty rather
 * than null. A setter passed null, however, stores null. Nothing here ties fields together, so any
 * consistency between them, such as a reading and its validity flag, is left to whoever fills the
 * record.
 */
package com.ats.etrackcertified.directconnectcommon;

/**
 * One row of the HOS feed (table DCHosData) as the provider hands it to the client side.
 */
public class DirectConnectHosFeedRecord {

    /**
     * Row number as an int, 0 until set; nothing here keeps it unique or positive.
     */
    private int ID = 0;
    /**
     * Creation time is kept as text; no format is parsed or checked here, so whatever string the
     * filler supplies is returned unchanged.
     */
    private String DateTimeCreatedIsoUTC = "";
    private String EventCode = "";
    private String GPSUnitID = "";
    /**
     * The GPS unit time is likewise plain text with no format enforced.
     */
    private String GPSUnitTImeUTC = "";
    /**
     * Latitude and Longitude are strings rather than numbers, so a caller that needs arithmetic
     * must parse them and handle the empty default.
     */
    private String Latitude = "";
    private String Longitude = "";
    private String GPSFixStatus = "";
    /**
     * OdometerValid is a long held beside Odometer and never consulted by this class, so reading
     * Odometer alone cannot tell a reported 0 from the unset default.
     */
    private long OdometerValid = 0;
    private double Odometer = 0;
    private double EngineHours = 0;
    private double EngineRPM = 0;
    private double VehicleSpeed = 0;
    private double GPSHeading = 0;
    /**
     * DistanceTraveledValid pairs with DistanceTraveled in the same way; both default to 0.
     */
    private long DistanceTraveledValid = 0;
    private double DistanceTraveled = 0;
    /**
     * City, State and Zip are independent strings; nothing derives one from another or from the
     * coordinates.
     */
    private String City = "";
    private String State = "";
    private String Zip = "";
    /**
     * TransactionSource, PartnerID and ClientID are stored as text with no validation.
     */
    private String TransactionSource = "";
    private String PartnerID = "";
    private String ClientID = "";
    /**
     * ECMDeviceID and VIN are unchecked text too; a blank VIN looks the same as an unset one.
     */
    private String ECMDeviceID = "";
    private String VIN = "";
    private String EnginePowerStatus = "";
    private String VehicleMotionStatus = "";
    /**
     * ECMVehicleMiles is text while Odometer and DistanceTraveled are doubles; no conversion
     * between them happens here.
     */
    private String ECMVehicleMiles = "";
    private String GPSSourceLogin = "";
    private String ELDTransNumber = "";
    private String ECMTransNumber = "";
    private String ELDRegistrationID = "";

    public int getID() {
        return ID;
    }

    public void setID(int pID) {
        ID = pID;
    }

    public String getDateTimeCreatedIsoUTC() {
        return DateTimeCreatedIsoUTC;
    }

    /**
     * Setters keep the reference given, so passing null replaces the empty-string default and
     * later getters return null.
     */
    public void setDateTimeCreatedIsoUTC(String pDateTimeCreatedIsoUTC) {
        DateTimeCreatedIsoUTC = pDateTimeCreatedIsoUTC;
    }

    public String getEventCode() {
        return EventCode;
    }

    public void setEventCode(String pEventCode) {
        EventCode = pEventCode;
    }

    public String getGPSUnitID() {
        return GPSUnitID;
    }

    public void setGPSUnitID(String pGPSUnitID) {
        GPSUnitID = pGPSUnitID;
    }

    /**
     * Accessor names follow the field spelling exactly, GPSUnitTImeUTC included, so a rename must
     * change the field, getter, setter and every caller together.
     */
    public String getGPSUnitTImeUTC() {
        return GPSUnitTImeUTC;
    }

    public void setGPSUnitTImeUTC(String pGPSUnitTImeUTC) {
        GPSUnitTImeUTC = pGPSUnitTImeUTC;
    }

    public String getLatitude() {
        return Latitude;
    }

    public void setLatitude(String pLatitude) {
        Latitude = pLatitude;
    }

    public String getLongitude() {
        return Longitude;
    }

    public void setLongitude(String pLongitude) {
        Longitude = pLongitude;
    }

    public String getGPSFixStatus() {
        return GPSFixStatus;
    }

    public void setGPSFixStatus(String pGPSFixStatus) {
        GPSFixStatus = pGPSFixStatus;
    }

    public long getOdometerValid() {
        return OdometerValid;
    }

    public void setOdometerValid(long pOdometerValid) {
        OdometerValid = pOdometerValid;
    }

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

    public double getEngineRPM() {
        return EngineRPM;
    }

    public void setEngineRPM(double pEngineRPM) {
        EngineRPM = pEngineRPM;
    }

    public double getVehicleSpeed() {
        return VehicleSpeed;
    }

    public void setVehicleSpeed(double pVehicleSpeed) {
        VehicleSpeed = pVehicleSpeed;
    }

    public double getGPSHeading() {
        return GPSHeading;
    }

    public void setGPSHeading(double pGPSHeading) {
        GPSHeading = pGPSHeading;
    }

    public long getDistanceTraveledValid() {
        return DistanceTraveledValid;
    }

    public void setDistanceTraveledValid(long pDistanceTraveledValid) {
        DistanceTraveledValid = pDistanceTraveledValid;
    }

    public double getDistanceTraveled() {
        return DistanceTraveled;
    }

    public void setDistanceTraveled(double pDistanceTraveled) {
        DistanceTraveled = pDistanceTraveled;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String pCity) {
        City = pCity;
    }

    public String getState() {
        return State;
    }

    public void setState(String pState) {
        State = pState;
    }

    public String getZip() {
        return Zip;
    }

    public void setZip(String pZip) {
        Zip = pZip;
    }

    public String getTransactionSource() {
        return TransactionSource;
    }

    public void setTransactionSource(String pTransactionSource) {
        TransactionSource = pTransactionSource;
    }

    public String getPartnerID() {
        return PartnerID;
    }

    public void setPartnerID(String pPartnerID) {
        PartnerID = pPartnerID;
    }

    public String getClientID() {
        return ClientID;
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

    public String getVIN() {
        return VIN;
    }

    public void setVIN(String pVIN) {
        VIN = pVIN;
    }

    public String getEnginePowerStatus() {
        return EnginePowerStatus;
    }

    public void setEnginePowerStatus(String pEnginePowerStatus) {
        EnginePowerStatus = pEnginePowerStatus;
    }

    public String getVehicleMotionStatus() {
        return VehicleMotionStatus;
    }

    public void setVehicleMotionStatus(String pVehicleMotionStatus) {
        VehicleMotionStatus = pVehicleMotionStatus;
    }

    public String getECMVehicleMiles() {
        return ECMVehicleMiles;
    }

    public void setECMVehicleMiles(String pECMVehicleMiles) {
        ECMVehicleMiles = pECMVehicleMiles;
    }

    public String getGPSSourceLogin() {
        return GPSSourceLogin;
    }

    public void setGPSSourceLogin(String pGPSSourceLogin) {
        GPSSourceLogin = pGPSSourceLogin;
    }

    public String getELDTransNumber() {
        return ELDTransNumber;
    }

    public void setELDTransNumber(String pELDTransNumber) {
        ELDTransNumber = pELDTransNumber;
    }

    public String getECMTransNumber() {
        return ECMTransNumber;
    }

    public void setECMTransNumber(String pECMTransNumber) {
        ECMTransNumber = pECMTransNumber;
    }

    public String getELDRegistrationID() {
        return ELDRegistrationID;
    }

    public void setELDRegistrationID(String pELDRegistrationID) {
        ELDRegistrationID = pELDRegistrationID;
    }
}
