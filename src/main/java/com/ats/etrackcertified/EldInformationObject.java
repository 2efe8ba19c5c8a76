package com.ats.etrackcertified;

/**
 * One row of the ELD information list: a label and its value.
 */
public class EldInformationObject {

	private String name = "";
	private String value = "";

	/**
	 * Both fields start empty, but the constructor stores whatever it is given, null included.
	 */
	public EldInformationObject(String name, String value) {

		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
