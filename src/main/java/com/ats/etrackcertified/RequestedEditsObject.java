/*
 * Holds one requested edit to a driver's duty status as seven text fields, each starting as an
 * empty string. It can be built empty and filled through setters, or filled at once through the
 * all-fields constructor. Nothing is parsed or checked, so the date-time and sequence number stay
 * as plain text.
 */
package com.ats.etrackcertified;

public class RequestedEditsObject {
	
	private String statusChangeDateTime = "";
	private String dutyStatusName = "";
	private String manualChangeReason = "";
	private String locationFromDriver = "";
	private String messageToDriver = "";
	private String requestedBy = "";
	private String sequenceNumber = "";
	
	public RequestedEditsObject(){}
	
	/**
	 * Arguments are stored as given, so passing null replaces the empty-string default with null,
	 * and a later getter returns that null.
	 */
	public RequestedEditsObject(String statusChangeDateTime, String dutyStatusName, 
			String manualChangeReason, String locationFromDriver, String messageToDriver, 
			String requestedBy,  String sequenceNumber){
		
		this.statusChangeDateTime = statusChangeDateTime;
		this.dutyStatusName = dutyStatusName;
		this.manualChangeReason = manualChangeReason;
		this.locationFromDriver = locationFromDriver;
		this.messageToDriver = messageToDriver;
		this.requestedBy = requestedBy;
		this.sequenceNumber = sequenceNumber;
		
	}

	public String getStatusChangeDateTime() {
		return statusChangeDateTime;
	}

	/**
	 * Like every setter here, this assigns the value without trimming, validating or checking for
	 * null.
	 */
	public void setStatusChangeDateTime(String statusChangeDateTime) {
		this.statusChangeDateTime = statusChangeDateTime;
	}

	public String getDutyStatusName() {
		return dutyStatusName;
	}

	public void setDutyStatusName(String dutyStatusName) {
		this.dutyStatusName = dutyStatusName;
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

	public String getMessageToDriver() {
		return messageToDriver;
	}

	public void setMessageToDriver(String messageToDriver) {
		this.messageToDriver = messageToDriver;
	}

	public String getRequestedBy() {
		return requestedBy;
	}

	public void setRequestedBy(String requestedBy) {
		this.requestedBy = requestedBy;
	}

	public String getSequenceNumber() {
		return sequenceNumber;
	}

	public void setSequenceNumber(String sequenceNumber) {
		this.sequenceNumber = sequenceNumber;
	}

}
