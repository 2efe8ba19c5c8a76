/*
 * Holds one data feed row as five strings set by the constructor and read through getters; the
 * class has no setters.
 */
package com.ats.etrackcertified;

public class DataFeedObject {
	
	 /**
	  * The empty-string defaults mean an instance from the no-argument constructor returns "" from
	  * every getter, while the five-argument constructor stores whatever it is given, null
	  * included.
	  */
	 private String recordNumber = "";
	 private String dateTime = "";
	 private String city = "";
	 private String state = "";
	 private String event = "";
	
	
	 public DataFeedObject(String recordNumber, String dateTime, String city, String state, String event){
		
		 this.recordNumber = recordNumber;
		 this.dateTime = dateTime;
		 this.city = city;
		 this.state = state;
		 this.event = event;
		 
		
	 }
	 
	 
	 public DataFeedObject() {
			super();
	 }


	public String getRecordNumber() {
		return recordNumber;
	}


	public String getDateTime() {
		return dateTime;
	}


	public String getCity() {
		return city;
	}


	public String getState() {
		return state;
	}


	public String getEvent() {
		return event;
	}


	

}
