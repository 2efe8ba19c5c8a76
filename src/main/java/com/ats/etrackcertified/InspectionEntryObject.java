/*
 * Holds one inspection row that cannot change once built: the constructor sets all seven text
 * values once and getters read them back. The odometer readings and the failed flag are kept as
 * text and are not parsed here.
 */
package com.ats.etrackcertified;

/**
 * One row of the inspections list: the trip, the inspection and its odometer readings, as read
 * from GetRSTripInspectionDriverListLong.
 */
public class InspectionEntryObject {

	private String tripInspectionID = "";
	private String tripNumber = "";
	private String inspectionType = "";
	private String inspectionDateTime = "";
	private String startODO = "";
	private String endODO = "";
	private String inspectionFailed = "";

	public InspectionEntryObject(String tripInspectionID, String tripNumber, String inspectionType,
			String inspectionDateTime, String startODO, String endODO, String inspectionFailed) {

		this.tripInspectionID = tripInspectionID;
		this.tripNumber = tripNumber;
		this.inspectionType = inspectionType;
		this.inspectionDateTime = inspectionDateTime;
		this.startODO = startODO;
		this.endODO = endODO;
		this.inspectionFailed = inspectionFailed;
	}

	public String getTripInspectionID() {
		return tripInspectionID;
	}

	public String getTripNumber() {
		return tripNumber;
	}

	public String getInspectionType() {
		return inspectionType;
	}

	/**
	 * Returns the whole inspectionDateTime value despite the getter's name; no date part is split
	 * off.
	 */
	public String getInspectionDate() {
		return inspectionDateTime;
	}

	public String getStartODO() {
		return startODO;
	}

	public String getEndODO() {
		return endODO;
	}

	public String getInspectionFailed() {
		return inspectionFailed;
	}
}
