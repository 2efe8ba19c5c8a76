/*
 * Holds a trip, truck and trailer number as strings, set only through the constructor and read
 * through getters. The no-argument form leaves all three empty.
 */
package com.ats.etrackcertified;

public class TripObject {

	private String tripNumber = "";
	private String truckNumber = "";
	private String trailerNumber = "";
	
	public TripObject() {
	}
	
	public TripObject(String tripNumber, 
			String truckNumber, 
			String trailerNumber) {
		this.tripNumber = tripNumber;
		this.truckNumber = truckNumber;
		this.trailerNumber = trailerNumber;
	}

	public String getTripNumber() {
		return tripNumber;
	}

	public String getTruckNumber() {
		return truckNumber;
	}

	public String getTrailerNumber() {
		return trailerNumber;
	}
	
}
