/*
 * Holds one certification record row: the driving day, certification type and transaction
 * date-time, all as plain strings.
 */
package com.ats.etrackcertified;

public class DutyStatusObject {

	/**
	 * Fields start as empty strings, so the no-argument constructor yields empty text rather than
	 * null; the three-argument constructor stores whatever it is given, including null.
	 */
	private String drivingDay = "";
	private String certificationType = "";
	private String transactionDateTime = "";

	public DutyStatusObject(){

	}

	public DutyStatusObject(String drivingDay, String certificationType, String transactionDateTime){

		super();
		this.drivingDay = drivingDay;
		this.certificationType = certificationType;
		this.transactionDateTime = transactionDateTime;
	}


	public String getDrivingDay() {
		return drivingDay;
	}

	public void setDrivingDay(String drivingDay) {
		this.drivingDay = drivingDay;
	}
	
	public String getCertificationType() {
		return certificationType;
	}

	public void setCertificationType(String certificationType) {
		this.certificationType = certificationType;
	}

	public String getTransactionDateTime() {
		return transactionDateTime;
	}

	public void setTransactionDateTime(String transactionDateTime) {
		this.transactionDateTime = transactionDateTime;
	}



}
