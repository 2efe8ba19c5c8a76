package com.ats.etrackcertified;

/**
 * A Bluetooth adapter whose messages are parsed by a BaseGPSMessageReceiverMP1 (read by
 * BaseBluetoothReadThreadMP1 and the OBDII read threads).
 */
public class BaseBlueToothDeviceMP1Adapter extends BaseBlueToothDeviceAdapter {

	/**
	 * Set by the subclass; the getter returns null until then.
	 */
	protected BaseGPSMessageReceiverMP1 gpsMessageReceiverMP1;

	public BaseBlueToothDeviceMP1Adapter() {
	}

	public BaseGPSMessageReceiverMP1 getGpsMessageReceiverMP1() {
		return gpsMessageReceiverMP1;
	}
}
