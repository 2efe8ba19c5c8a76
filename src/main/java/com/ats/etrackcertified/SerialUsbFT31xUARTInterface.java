package com.ats.etrackcertified;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.usb.UsbDevice;

import com.ats.etrackcertified.GenxCable.GenxCableFT31xUARTDeviceA;

/**
 * FTDI FT31x UART accessory driver taken by the Valdelin serial cable adapters: the FT31x
 * accessory link of GenxCableFT31xUARTDeviceA (no screen handler) plus GetConfig.
 */
public class SerialUsbFT31xUARTInterface extends GenxCableFT31xUARTDeviceA {

	/**
	 * These defaults only describe what GetConfig reports before SetConfig runs; the port itself
	 * is set up only by super.SetConfig.
	 */
	private int configBaud = 9600;
	private byte configDataBits = 8;
	private byte configStopBits = 1;
	private byte configParity = 0;
	private byte configFlowControl = 0;

	public SerialUsbFT31xUARTInterface(Context context, SharedPreferences sharePrefSettings) {
		super(context, sharePrefSettings, null);
	}

	@Override
	public void SetConfig(int baud, byte dataBits, byte stopBits, byte parity, byte flowControl) {
		configBaud = baud;
		configDataBits = dataBits;
		configStopBits = stopBits;
		configParity = parity;
		configFlowControl = flowControl;
		// The values are saved before the driver call, so GetConfig shows them even if that call
		// fails.
		super.SetConfig(baud, dataBits, stopBits, parity, flowControl);
	}

	/**
	 * Describes the USB device and the UART configuration last set.
	 */
	public String GetConfig(UsbDevice device) {
		String myDevice = (device == null) ? "" : device.getDeviceName() + " (VID " + device.getVendorId() + ", PID " + device.getProductId() + "), ";
		return myDevice + "Baud " + configBaud + ", Data bits " + configDataBits + ", Stop bits " + configStopBits
				+ ", Parity " + configParity + ", Flow control " + configFlowControl;
	}
}
