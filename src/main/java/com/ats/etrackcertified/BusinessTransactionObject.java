/*
 * Holds one business transaction row for display: up to three text values and one numeric value,
 * each paired with the column name it came under. Everything is set in the single constructor and
 * only read afterward, since the class has no setters.
 */
package com.ats.etrackcertified;

/**
 * One row of the business transactions list, as read from GetRSDriverBusTransHistory; the data
 * names are the column headers of GetDriverBusTrans.
 */
public class BusinessTransactionObject {

	/**
	 * The "" defaults are always overwritten by the constructor, so a field is null whenever null
	 * is passed in.
	 */
	private String dateTimeReceived = "";
	private String date = "";
	private String hour = "";
	private String min = "";
	private String sec = "";
	/**
	 * sequence is the only int field; numericValue is kept as a String and must be parsed before
	 * any arithmetic.
	 */
	private int sequence = 0;
	private String timeZone = "";
	private String dataValue1 = "";
	private String dataValue2 = "";
	private String dataValue3 = "";
	private String numericValue = "";
	private String dataName1 = "";
	private String dataName2 = "";
	private String dataName3 = "";
	private String numericName = "";

	/**
	 * The arguments come as the values (dataValue1 to dataValue3, then numericValue) followed by
	 * the names in the same order, so dataNameN labels dataValueN; swapped String arguments are
	 * not caught.
	 */
	public BusinessTransactionObject(String dateTimeReceived, String date, String hour, String min, String sec, int sequence,
			String timeZone, String dataValue1, String dataValue2, String dataValue3, String numericValue,
			String dataName1, String dataName2, String dataName3, String numericName) {

		this.dateTimeReceived = dateTimeReceived;
		this.date = date;
		this.hour = hour;
		this.min = min;
		this.sec = sec;
		this.sequence = sequence;
		this.timeZone = timeZone;
		this.dataValue1 = dataValue1;
		this.dataValue2 = dataValue2;
		this.dataValue3 = dataValue3;
		this.numericValue = numericValue;
		this.dataName1 = dataName1;
		this.dataName2 = dataName2;
		this.dataName3 = dataName3;
		this.numericName = numericName;
	}

	public String getDateTimeReceived() {
		return dateTimeReceived;
	}

	public String getDate() {
		return date;
	}

	public String getHour() {
		return hour;
	}

	public String getMin() {
		return min;
	}

	public String getSec() {
		return sec;
	}

	public int getSequence() {
		return sequence;
	}

	public String getTimeZone() {
		return timeZone;
	}

	public String getDataValue1() {
		return dataValue1;
	}

	public String getDataValue2() {
		return dataValue2;
	}

	public String getDataValue3() {
		return dataValue3;
	}

	public String getNumericValue() {
		return numericValue;
	}

	public String getDataName1() {
		return dataName1;
	}

	public String getDataName2() {
		return dataName2;
	}

	public String getDataName3() {
		return dataName3;
	}

	public String getNumericName() {
		return numericName;
	}
}
