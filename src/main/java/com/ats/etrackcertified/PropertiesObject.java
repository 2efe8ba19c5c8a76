package com.ats.etrackcertified;

/**
 * One row of the properties list: a field name of the ATSControl record and its value.
 */
public class PropertiesObject {

	private String propertyName = "";
	private String propertyValue = "";

	/**
	 * Name and value are stored as given, null included, with no conversion.
	 */
	public PropertiesObject(String propertyName, String propertyValue) {

		this.propertyName = propertyName;
		this.propertyValue = propertyValue;
	}

	public String getPropertyName() {
		return propertyName;
	}

	public String getPropertyValue() {
		return propertyValue;
	}
}
