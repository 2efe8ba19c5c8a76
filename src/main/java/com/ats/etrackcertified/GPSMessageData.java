/*
 * Carries one vehicle reading as plain fields, each with a getter and setter and no logic, so
 * whatever an adapter sets is passed on unchanged. Fields an adapter does not set keep their
 * defaults, so the object is always complete even when the source reports only part of the data.
 * For example, GPSCertifiedDataAdapter leaves RPM, city and state untouched.
 */
package com.ats.etrackcertified;

/**
 * One reading from a vehicle adapter (time, unit, VIN, speed, RPM, odometer, engine hours, position,
 * power and motion status). Every adapter fills one and AdapterGPSMessageDatabaseHandler.UpdateDataFromMessage
 * writes it to the database. Text values start empty, numbers at 0.
 */
public class GPSMessageData {

	/**
	 * Records when the object was built, as UTC text from the device clock;
	 * GPSCertifiedDataAdapter fills it from SQLiteDBS.GetCurrentUTCdatetimeAsString. It is
	 * separate from the unit's own time below.
	 */
	private String messageDateTimeCreatedIsoUTC = "";
	private String messageECMConnectionID = "";
	private String messageGPSUnitID = "";
	/**
	 * The unit's own timestamp, kept as text; GPSCertifiedDataAdapter compares it as a string with
	 * the last stored one, so any change in its format counts as a new reading.
	 */
	private String messageGPSUnitTImeUTC = "";
	private String messageVIN = "";
	/**
	 * Numeric readings are doubles that default to 0, so a value the source never reported looks
	 * the same as a real zero.
	 */
	private double messageVehicleSpeed = 0;
	private double messageEngineRPM = 0;
	private double messageOdometer = 0;
	private double messageEngineHours = 0;
	private double messageLastEngineHours = 0;
	private int messageEngineHoursSet = 0;
	private double messageMilesSinceReset = 0;
	private String messageECMVehicleMiles = "";
	private String messageInvalidEngineHours = "";
	/**
	 * Latitude and longitude are kept as text exactly as the source gives them; the empty default
	 * stays when no position is supplied.
	 */
	private String messageLatitude = "";
	private String messageLongitude = "";
	private String messageGPSCity = "";
	private String messageGPSState = "";
	/**
	 * Power and motion status are free text copied from the source, with no check against a fixed
	 * set of values.
	 */
	private String messageEnginePowerStatus = "";
	private String messageVehicleMotionStatus = "";

	public String getMessageDateTimeCreatedIsoUTC() {
		return messageDateTimeCreatedIsoUTC;
	}

	public void setMessageDateTimeCreatedIsoUTC(String messageDateTimeCreatedIsoUTC) {
		this.messageDateTimeCreatedIsoUTC = messageDateTimeCreatedIsoUTC;
	}

	public String getMessageECMConnectionID() {
		return messageECMConnectionID;
	}

	public void setMessageECMConnectionID(String messageECMConnectionID) {
		this.messageECMConnectionID = messageECMConnectionID;
	}

	public String getMessageGPSUnitID() {
		return messageGPSUnitID;
	}

	public void setMessageGPSUnitID(String messageGPSUnitID) {
		this.messageGPSUnitID = messageGPSUnitID;
	}

	public String getMessageGPSUnitTImeUTC() {
		return messageGPSUnitTImeUTC;
	}

	public void setMessageGPSUnitTImeUTC(String messageGPSUnitTImeUTC) {
		this.messageGPSUnitTImeUTC = messageGPSUnitTImeUTC;
	}

	public String getMessageVIN() {
		return messageVIN;
	}

	public void setMessageVIN(String messageVIN) {
		this.messageVIN = messageVIN;
	}

	public double getMessageVehicleSpeed() {
		return messageVehicleSpeed;
	}

	public void setMessageVehicleSpeed(double messageVehicleSpeed) {
		this.messageVehicleSpeed = messageVehicleSpeed;
	}

	public double getMessageEngineRPM() {
		return messageEngineRPM;
	}

	public void setMessageEngineRPM(double messageEngineRPM) {
		this.messageEngineRPM = messageEngineRPM;
	}

	public double getMessageOdometer() {
		return messageOdometer;
	}

	public void setMessageOdometer(double messageOdometer) {
		this.messageOdometer = messageOdometer;
	}

	public double getMessageEngineHours() {
		return messageEngineHours;
	}

	public void setMessageEngineHours(double messageEngineHours) {
		this.messageEngineHours = messageEngineHours;
	}

	public double getMessageLastEngineHours() {
		return messageLastEngineHours;
	}

	public void setMessageLastEngineHours(double messageLastEngineHours) {
		this.messageLastEngineHours = messageLastEngineHours;
	}

	public int getMessageEngineHoursSet() {
		return messageEngineHoursSet;
	}

	public void setMessageEngineHoursSet(int messageEngineHoursSet) {
		this.messageEngineHoursSet = messageEngineHoursSet;
	}

	public double getMessageMilesSinceReset() {
		return messageMilesSinceReset;
	}

	public void setMessageMilesSinceReset(double messageMilesSinceReset) {
		this.messageMilesSinceReset = messageMilesSinceReset;
	}

	public String getMessageECMVehicleMiles() {
		return messageECMVehicleMiles;
	}

	public void setMessageECMVehicleMiles(String messageECMVehicleMiles) {
		this.messageECMVehicleMiles = messageECMVehicleMiles;
	}

	public String getMessageInvalidEngineHours() {
		return messageInvalidEngineHours;
	}

	public void setMessageInvalidEngineHours(String messageInvalidEngineHours) {
		this.messageInvalidEngineHours = messageInvalidEngineHours;
	}

	public String getMessageLatitude() {
		return messageLatitude;
	}

	public void setMessageLatitude(String messageLatitude) {
		this.messageLatitude = messageLatitude;
	}

	public String getMessageLongitude() {
		return messageLongitude;
	}

	public void setMessageLongitude(String messageLongitude) {
		this.messageLongitude = messageLongitude;
	}

	public String getMessageGPSCity() {
		return messageGPSCity;
	}

	public void setMessageGPSCity(String messageGPSCity) {
		this.messageGPSCity = messageGPSCity;
	}

	public String getMessageGPSState() {
		return messageGPSState;
	}

	public void setMessageGPSState(String messageGPSState) {
		this.messageGPSState = messageGPSState;
	}

	public String getMessageEnginePowerStatus() {
		return messageEnginePowerStatus;
	}

	public void setMessageEnginePowerStatus(String messageEnginePowerStatus) {
		this.messageEnginePowerStatus = messageEnginePowerStatus;
	}

	public String getMessageVehicleMotionStatus() {
		return messageVehicleMotionStatus;
	}

	public void setMessageVehicleMotionStatus(String messageVehicleMotionStatus) {
		this.messageVehicleMotionStatus = messageVehicleMotionStatus;
	}
}
