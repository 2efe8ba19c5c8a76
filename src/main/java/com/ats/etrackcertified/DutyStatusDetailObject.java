/*
 * Read-only holder for one duty-status event, with every value kept as text.
 */
package com.ats.etrackcertified;

/**
 * Holds one event row of a driving day's certification records; the fields default to "".
 */
public class DutyStatusDetailObject {

	private String eventSequenceID = "";
	private String eventTime = "";
	private String location = "";
	private String odometer = "";
	private String engineHours = "";
	private String eventTypeStatus = "";
	private String origin = "";

	/**
	 * Each field is replaced here, so a null argument stays null; odometer and engine hours arrive
	 * as unchecked text.
	 */
	public DutyStatusDetailObject(String eventSequenceID, String eventTime, String location, String odometer, String engineHours, String eventTypeStatus, String origin){

		super();
		this.eventSequenceID = eventSequenceID;
		this.eventTime = eventTime;
		this.location = location;
		this.odometer = odometer;
		this.engineHours = engineHours;
		this.eventTypeStatus = eventTypeStatus;
		this.origin = origin;
	}

	public String getEventSequenceID() {
		return eventSequenceID;
	}

	public String getEventTime() {
		return eventTime;
	}

	public String getLocation() {
		return location;
	}

	public String getOdometer() {
		return odometer;
	}

	public String getEngineHours() {
		return engineHours;
	}

	public String getEventTypeStatus() {
		return eventTypeStatus;
	}

	public String getOrigin() {
		return origin;
	}

}
