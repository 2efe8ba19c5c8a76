/*
 * Holds one duty event as seven strings that the adapter reads through getters; the fields have no
 * setters and change only through a constructor.
 */
package com.ats.etrackcertified;

public class HosDisplayObject {

	private String ID;
	private String transactionSource;
	private String driverDateTime;
	private String latitude;
	private String longitude;
	private String eventCode;
	private String odometer;

	/**
	 * Every field starts as an empty string rather than null, so the adapter's equals checks work
	 * and such a record shows blank coordinates, an unchanged empty event name and an empty
	 * odometer.
	 */
	public HosDisplayObject() {
		ID = "";
		transactionSource = "";
		driverDateTime = "";
		latitude = "";
		longitude = "";
		eventCode = "";
		odometer = "";
	}

	/**
	 * Arguments are stored as given, with no check for null or format.
	 */
	public HosDisplayObject(String ID, String transactionSource,
			String driverDateTime, String latitude, String longitude,
			String eventCode, String odometer) {
		this.ID = ID;
		this.transactionSource = transactionSource;
		this.driverDateTime = driverDateTime;
		this.latitude = latitude;
		this.longitude = longitude;
		this.eventCode = eventCode;
		this.odometer = odometer;
	}

	public String getID() {
		return ID;
	}

	public String getTransactionSource() {
		return transactionSource;
	}

	public String getDriverDateTime() {
		return driverDateTime;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getEventCode() {
		return eventCode;
	}

	public String getOdometer() {
		return odometer;
	}
}
