/*
 * Holds one device's current state as a mutable record of plain fields, each reached through its
 * own public getter and setter. Every String field starts as an empty string and every number
 * starts at zero, so a new instance never returns null until a setter is passed null. No method
 * reads or changes any field other than its own, so the setters can be called in any order and
 * nothing is derived or checked when a value changes. The class holds no locks, so callers that
 * share one instance between threads must coordinate access themselves.
 */
package com.ats.etrackcertified.directconnectcommon;

/**
 * Relies on the implicit no-argument constructor, so every field begins at its declared default.
 * Nothing distinguishes a field that was never set from one that was explicitly set to "" or 0.
 */
public class DirectConnectATSControlRecord {
    /**
     * Field names begin with a capital letter, and the accessors add get or set in front of them,
     * for example ATS with getATS and setATS. Where a setter parameter has exactly the field's
     * name, the setter must write this. before the field.
     */
    private String ATS = "";
    private String PartnerID = "";
    private String ClientID = "";
    private String DeviceID = "";  //  Device ID of this ATS
    /**
     * The two transaction counters are separate ints that are only stored and returned, never
     * incremented here. A caller that adds one to 2147483647 gets -2147483648 under Java int
     * arithmetic, so any wrap handling belongs to the caller.
     */
    private int LastELDTransNumber = 0;
    private int LastECMTransNumber = 0;
    private String ECMConnectionID = "";
    private String VIN = "";
    /**
     * Odometer and Speed are doubles whose units this class does not fix. A value such as 1234.5
     * passed to setOdometer comes back unchanged from getOdometer, with no rounding or range
     * check.
     */
    private double Odometer = 0;
    private double Speed = 0;
    /**
     * Timestamps are kept as text and are never parsed or validated. Any ordering or age
     * comparison therefore depends on the format the caller writes, and an empty string is the
     * only value an untouched instance holds.
     */
    private String GPSUnitTimeUTC = "";
    private String DriverID = "";
    private String CoDriverID = "";
    /**
     * Latitude and Longitude are Strings, unlike the numeric Odometer and Speed. No range or
     * format check is applied, so any text, including "", is stored as given.
     */
    private String Latitude = "";
    private String Longitude = "";
    private String EnginePowerStatus = "";
    private String VehicleMotionStatus = "";
    private double EngineHours = 0;
    private String ECMVehicleIDNumber = "";
    /**
     * MalfunctionStatus and DiagnosticStatus are free-form Strings and are kept apart from the int
     * malfunction and diagnostic fields below. Setting one never updates the others.
     */
    private String MalfunctionStatus = "";
    private String DiagnosticStatus = "";
    private int LastID = 0;
    private int DutyStatusNumber = 0;
    private String LastDDLCheckUTCDateTime = "";
    private double DDLCheckDays = 0;
    /**
     * The malfunction indicators are ints rather than booleans, so any int value is stored. The
     * class never combines them into a single state or into MalfunctionStatus.
     */
    private int PowerComplianceMalfunction = 0;
    private int EngineSynchComplianceMalfunction = 0;
    private int TimingComplianceMalfunction = 0;
    private int PositioningComplianceMalfunction = 0;
    private int DataRecordComplianceMalfunction = 0;
    private int DataTransferComplianceMalfunction = 0;
    private int OtherELDDetectedMalfunction = 0;
    /**
     * The data-diagnostic indicators follow the same pattern as the malfunction block: independent
     * ints, defaulting to 0, with no method that totals them.
     */
    private int PowerDataDiagnostic = 0;
    private int EngineSynchDataDiagnostic = 0;
    private int MissingRequiredDataDiagnostic = 0;
    private int DataTransferDataDiagnostic = 0;
    private int UnidentifiedDrivingDataDiagnostic = 0;
    private int OtherELDIdentifiedDataDiagnostic = 0;
    private String StoppedSinceUTCDateTime = "";
    private String LatLonOverride = "";
    private String PowerComplianceUTCDateTime = "";
    private String EngineSynchUTCDateTime = "";
    private String UnidentifiedDriverUTCDateTime = "";
    /**
     * These int flags have no enforced range. A value such as 2 or -1 is stored and returned
     * exactly as set.
     */
    private int DailyMonitoringChecks = 0;
    private int DriverExempt = 0;
    private String LastUploadGPSUnitTimeUTC = "";
    private int ECMSendEventsOnly = 0;
    private String LastCheckInDateTime = "";
    /**
     * CheckInFrequency is stored as an int whose unit this class does not define, and
     * LastCheckInDateTime beside it is plain text. No method compares the two.
     */
    private int CheckInFrequency = 0;
    private String UnidentifiedDriverSinceUTCDateTime = "";
    /**
     * OdometerSet, BaseOdometerReading and MilesSinceReset are stored independently of Odometer.
     * For example, after setOdometer(500) and setBaseOdometerReading(100), getMilesSinceReset
     * still returns whatever was last set, not 400.
     */
    private int OdometerSet = 0;
    private double BaseOdometerReading = 0;
    private double MilesSinceReset = 0;
    private int InstallMessageSent = 0;
    private String TelematicsEndpoint = "";
    private String GPSUnitID = "";
    private String LastTelematicsGPSUnitTimeUTC = "";
    private String LastECMTransmitUTC = "";
    private int ECMTransmitCount = 0;
    private int SendTelematics = 0;
    private String RGeoUTCDateTime = "";
    /**
     * LastEngineHours and EngineHoursVIN are separate from EngineHours and VIN. Updating
     * EngineHours leaves LastEngineHours unchanged.
     */
    private double LastEngineHours = 0;
    private int EngineHoursSet = 0;
    private String EngineHoursVIN = "";
    private int RGeoLoaded = 0;
    /**
     * Five driver-related IDs exist side by side: DriverID, CoDriverID, DesignatedDriverID,
     * LoginDriverID and LoginCoDriverID. None is copied into or checked against another.
     */
    private String VehicleID = "";
    private String DesignatedDriverID = "";
    private String LoginDriverID = "";
    private String LoginCoDriverID = "";
    private int UsingGetDashboard = 0;
    private int OutOfVehicle = 0;
    private int CertifiedHidden = 0;
    private int ThirdPartyApp = 0;
    private int SendAppReconnect = 0;
    /**
     * RPM is declared last, but its accessors sit among the odometer methods. The order of methods
     * has no effect on behaviour.
     */
    private double RPM = 0;


    /**
     * Returns the stored int as is. Each int getter below works the same way and never computes
     * its result.
     */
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

    public int getOutOfVehicle() {
        return OutOfVehicle;
    }

    public void setOutOfVehicle(int outOfVehicle) {
        OutOfVehicle = outOfVehicle;
    }

    public int getUsingGetDashboard() {
        return UsingGetDashboard;
    }

    public void setUsingGetDashboard(int usingGetDashboard) {
        UsingGetDashboard = usingGetDashboard;
    }

    /**
     * Returns the stored String reference. Strings are immutable, so a caller holding it cannot
     * alter the field.
     */
    public String getLoginDriverID() {
        return LoginDriverID;
    }

    /**
     * Stores the argument unchecked. Passing null makes getLoginDriverID return null from then on
     * instead of "".
     */
    public void setLoginDriverID(String loginDriverID) {
        LoginDriverID = loginDriverID;
    }

    public String getLoginCoDriverID() {
        return LoginCoDriverID;
    }

    public void setLoginCoDriverID(String loginCoDriverID) {
        LoginCoDriverID = loginCoDriverID;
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

    public int getRGeoLoaded() {
        return RGeoLoaded;
    }

    public void setRGeoLoaded(int rGeoLoaded) {
        RGeoLoaded = rGeoLoaded;
    }

    public String getEngineHoursVIN() {
        return EngineHoursVIN;
    }

    public void setEngineHoursVIN(String engineHoursVIN) {
        EngineHoursVIN = engineHoursVIN;
    }

    public int getEngineHoursSet() {
        return EngineHoursSet;
    }

    public void setEngineHoursSet(int engineHoursSet) {
        EngineHoursSet = engineHoursSet;
    }

    public double getLastEngineHours() {
        return LastEngineHours;
    }

    public void setLastEngineHours(double lastEngineHours) {
        LastEngineHours = lastEngineHours;
    }

    public String getRGeoUTCDateTime() {
        return RGeoUTCDateTime;
    }

    public void setRGeoUTCDateTime(String rGeoUTCDateTime) {
        RGeoUTCDateTime = rGeoUTCDateTime;
    }

    public int getSendTelematics() {
        return SendTelematics;
    }

    public void setSendTelematics(int sendTelematics) {
        SendTelematics = sendTelematics;
    }

    public int getECMTransmitCount() {
        return ECMTransmitCount;
    }

    /**
     * The parameter shadows the field, so this. is required; without it the assignment would write
     * the parameter to itself and leave the field unchanged. The same holds for the other setters
     * that use this.
     */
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

    /**
     * GPSUnitID is kept apart from DeviceID and ECMConnectionID. Setting one never fills in
     * another.
     */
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

    public double getMilesSinceReset() {
        return MilesSinceReset;
    }

    /**
     * Stores the value directly. The class never recalculates it from Odometer or
     * BaseOdometerReading.
     */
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

    public double getRPM() {
        return RPM;
    }

    /**
     * Uses this. because the parameter is also named RPM. Any double, including a negative one or
     * NaN, is stored.
     */
    public void setRPM(double RPM) {
        this.RPM = RPM;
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

    public String getATS() {
        return ATS;
    }

    /**
     * Uses this. for the same reason as the other same-named setters. An ATS value of "" is
     * indistinguishable from the default.
     */
    public void setATS(String ATS) {
        this.ATS = ATS;
    }

    public String getPartnerID() {
        return PartnerID;
    }

    public void setPartnerID(String partnerID) {
        PartnerID = partnerID;
    }

    public String getClientID() {
        return ClientID;
    }

    public void setClientID(String clientID) {
        ClientID = clientID;
    }

    public String getDeviceID() {
        return DeviceID;
    }

    public void setDeviceID(String deviceID) {
        DeviceID = deviceID;
    }

    public int getLastELDTransNumber() {
        return LastELDTransNumber;
    }

    /**
     * Overwrites the counter with the given value. Lower values are accepted too, since nothing
     * compares them with the previous value.
     */
    public void setLastELDTransNumber(int lastELDTransNumber) {
        LastELDTransNumber = lastELDTransNumber;
    }

    public int getLastECMTransNumber() {
        return LastECMTransNumber;
    }

    public void setLastECMTransNumber(int lastECMTransNumber) {
        LastECMTransNumber = lastECMTransNumber;
    }

    public String getECMConnectionID() {
        return ECMConnectionID;
    }

    public void setECMConnectionID(String ECMConnectionID) {
        this.ECMConnectionID = ECMConnectionID;
    }

    public String getVIN() {
        return VIN;
    }

    /**
     * Sets VIN only. ECMVehicleIDNumber and EngineHoursVIN keep their own values, so any check
     * that they match has to be made by the caller.
     */
    public void setVIN(String VIN) {
        this.VIN = VIN;
    }

    public double getOdometer() {
        return Odometer;
    }

    public void setOdometer(double odometer) {
        Odometer = odometer;
    }

    public double getSpeed() {
        return Speed;
    }

    public void setSpeed(double speed) {
        Speed = speed;
    }

    public String getGPSUnitTimeUTC() {
        return GPSUnitTimeUTC;
    }

    /**
     * Replaces the GPS time text. LastUploadGPSUnitTimeUTC and LastTelematicsGPSUnitTimeUTC are
     * not touched and must be updated by separate calls.
     */
    public void setGPSUnitTimeUTC(String GPSUnitTimeUTC) {
        this.GPSUnitTimeUTC = GPSUnitTimeUTC;
    }

    public String getDriverID() {
        return DriverID;
    }

    public void setDriverID(String driverID) {
        DriverID = driverID;
    }

    public String getCoDriverID() {
        return CoDriverID;
    }

    public void setCoDriverID(String coDriverID) {
        CoDriverID = coDriverID;
    }

    public String getECMVehicleIDNumber() {
        return ECMVehicleIDNumber;
    }

    public void setECMVehicleIDNumber(String ECMVehicleIDNumber) {
        this.ECMVehicleIDNumber = ECMVehicleIDNumber;
    }

    public double getEngineHours() {
        return EngineHours;
    }

    /**
     * Stores the new engine hours without moving the old value into LastEngineHours. A caller that
     * needs both must read the old value before calling this.
     */
    public void setEngineHours(double engineHours) {
        EngineHours = engineHours;
    }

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

    public int getLastID() {
        return LastID;
    }

    public void setLastID(int lastID) {
        LastID = lastID;
    }

    /**
     * Returns the duty status number exactly as last set. The class keeps no mapping or list of
     * allowed values.
     */
    public int getDutyStatusNumber() {
        return DutyStatusNumber;
    }

    public void setDutyStatusNumber(int dutyStatusNumber) {
        DutyStatusNumber = dutyStatusNumber;
    }

    public String getLastDDLCheckUTCDateTime() {
        return LastDDLCheckUTCDateTime;
    }

    public void setLastDDLCheckUTCDateTime(String lastDDLCheckUTCDateTime) {
        LastDDLCheckUTCDateTime = lastDDLCheckUTCDateTime;
    }

    public double getDDLCheckDays() {
        return DDLCheckDays;
    }

    /**
     * DDLCheckDays is a double, so fractional days such as 0.5 are kept. Nothing here compares it
     * with LastDDLCheckUTCDateTime.
     */
    public void setDDLCheckDays(double DDLCheckDays) {
        this.DDLCheckDays = DDLCheckDays;
    }

    public int getPowerComplianceMalfunction() {
        return PowerComplianceMalfunction;
    }

    public void setPowerComplianceMalfunction(int powerComplianceMalfunction) {
        PowerComplianceMalfunction = powerComplianceMalfunction;
    }

    public int getEngineSynchComplianceMalfunction() {
        return EngineSynchComplianceMalfunction;
    }

    public void setEngineSynchComplianceMalfunction(int engineSynchComplianceMalfunction) {
        EngineSynchComplianceMalfunction = engineSynchComplianceMalfunction;
    }

    public int getTimingComplianceMalfunction() {
        return TimingComplianceMalfunction;
    }

    public void setTimingComplianceMalfunction(int timingComplianceMalfunction) {
        TimingComplianceMalfunction = timingComplianceMalfunction;
    }

    public int getPositioningComplianceMalfunction() {
        return PositioningComplianceMalfunction;
    }

    public void setPositioningComplianceMalfunction(int positioningComplianceMalfunction) {
        PositioningComplianceMalfunction = positioningComplianceMalfunction;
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

    public int getOtherELDDetectedMalfunction() {
        return OtherELDDetectedMalfunction;
    }

    public void setOtherELDDetectedMalfunction(int otherELDDetectedMalfunction) {
        OtherELDDetectedMalfunction = otherELDDetectedMalfunction;
    }

    public int getPowerDataDiagnostic() {
        return PowerDataDiagnostic;
    }

    public void setPowerDataDiagnostic(int powerDataDiagnostic) {
        PowerDataDiagnostic = powerDataDiagnostic;
    }

    public int getEngineSynchDataDiagnostic() {
        return EngineSynchDataDiagnostic;
    }

    public void setEngineSynchDataDiagnostic(int engineSynchDataDiagnostic) {
        EngineSynchDataDiagnostic = engineSynchDataDiagnostic;
    }

    public int getMissingRequiredDataDiagnostic() {
        return MissingRequiredDataDiagnostic;
    }

    public void setMissingRequiredDataDiagnostic(int missingRequiredDataDiagnostic) {
        MissingRequiredDataDiagnostic = missingRequiredDataDiagnostic;
    }

    public int getDataTransferDataDiagnostic() {
        return DataTransferDataDiagnostic;
    }

    public void setDataTransferDataDiagnostic(int dataTransferDataDiagnostic) {
        DataTransferDataDiagnostic = dataTransferDataDiagnostic;
    }

    public int getUnidentifiedDrivingDataDiagnostic() {
        return UnidentifiedDrivingDataDiagnostic;
    }

    public void setUnidentifiedDrivingDataDiagnostic(int unidentifiedDrivingDataDiagnostic) {
        UnidentifiedDrivingDataDiagnostic = unidentifiedDrivingDataDiagnostic;
    }

    public int getOtherELDIdentifiedDataDiagnostic() {
        return OtherELDIdentifiedDataDiagnostic;
    }

    public void setOtherELDIdentifiedDataDiagnostic(int otherELDIdentifiedDataDiagnostic) {
        OtherELDIdentifiedDataDiagnostic = otherELDIdentifiedDataDiagnostic;
    }

    /**
     * Returns the text last given to setStoppedSinceUTCDateTime. VehicleMotionStatus and Speed do
     * not affect it.
     */
    public String getStoppedSinceUTCDateTime() {
        return StoppedSinceUTCDateTime;
    }

    public void setStoppedSinceUTCDateTime(String stoppedSinceUTCDateTime) {
        StoppedSinceUTCDateTime = stoppedSinceUTCDateTime;
    }

    public String getLatLonOverride() {
        return LatLonOverride;
    }

    /**
     * LatLonOverride is stored as plain text. Setting it does not change Latitude or Longitude,
     * and no getter consults it.
     */
    public void setLatLonOverride(String latLonOverride) {
        LatLonOverride = latLonOverride;
    }

    public String getPowerComplianceUTCDateTime() {
        return PowerComplianceUTCDateTime;
    }

    public void setPowerComplianceUTCDateTime(String powerComplianceUTCDateTime) {
        PowerComplianceUTCDateTime = powerComplianceUTCDateTime;
    }

    public String getEngineSynchUTCDateTime() {
        return EngineSynchUTCDateTime;
    }

    public void setEngineSynchUTCDateTime(String engineSynchUTCDateTime) {
        EngineSynchUTCDateTime = engineSynchUTCDateTime;
    }

    public String getUnidentifiedDriverUTCDateTime() {
        return UnidentifiedDriverUTCDateTime;
    }

    public void setUnidentifiedDriverUTCDateTime(String unidentifiedDriverUTCDateTime) {
        UnidentifiedDriverUTCDateTime = unidentifiedDriverUTCDateTime;
    }

    public int getDailyMonitoringChecks() {
        return DailyMonitoringChecks;
    }

    /**
     * Stores the int as given. Like the other flags, 0 is both the default and a value a caller
     * may set on purpose.
     */
    public void setDailyMonitoringChecks(int dailyMonitoringChecks) {
        DailyMonitoringChecks = dailyMonitoringChecks;
    }

    public int getDriverExempt() {
        return DriverExempt;
    }

    /**
     * Last of the setters. It overwrites DriverExempt alone, and it and every other setter leave
     * all other fields unchanged.
     */
    public void setDriverExempt(int driverExempt) {
        DriverExempt = driverExempt;
    }

}
