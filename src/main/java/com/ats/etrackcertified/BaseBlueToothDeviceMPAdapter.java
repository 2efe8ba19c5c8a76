package com.ats.etrackcertified;

/**
 * A Bluetooth adapter whose messages are parsed by a BaseGPSMessageReceiverMP (read by
 * BaseBluetoothReadThreadMP).
 */
public class BaseBlueToothDeviceMPAdapter extends BaseBlueToothDeviceAdapter {

	/**
	 * Set by the subclass; the getter returns null until then.
	 */
	protected BaseGPSMessageReceiverMP gpsMessageReceiverMP;

	public BaseBlueToothDeviceMPAdapter() {
	}

	public BaseGPSMessageReceiverMP getGpsMessageReceiverMP() {
		return gpsMessageReceiverMP;
	}
}
