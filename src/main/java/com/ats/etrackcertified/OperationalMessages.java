/*
 * Bluetooth adapter message constants, each a numeric code and text joined by "|"; the last ends
 * with ": " so exception detail can be appended.
 */
package com.ats.etrackcertified;

public class OperationalMessages {
	public static final String OM_BLUETOOTH_ADAPTER_NO_BLUETOOTH_ADAPTER = "1001|No default Bluetooth Adapter found!";
	public static final String OM_BLUETOOTH_ADAPTER_NO_PAIRED_DEVICES = "1002|No paired devices detected!";
	public static final String OM_BLUETOOTH_ADAPTER_NO_DEVICE_FOUND = "1003|No device found that matches prefix!";
	public static final String OM_BLUETOOTH_ADAPTER_UNEXPECTED_EXCEPTION = "1004|Unexpected Exception: ";
}
