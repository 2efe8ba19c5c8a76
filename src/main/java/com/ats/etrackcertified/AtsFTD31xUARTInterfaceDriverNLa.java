package com.ats.etrackcertified;

import android.content.Context;
import android.hardware.usb.UsbAccessory;
import android.os.Handler;

import com.ats.etrackcertified.GenxCable.GenxCableFT31xUARTDeviceA;

/**
 * FT31x UART accessory driver of the ATS FTDI cable. OpenAccessory() opens the first attached
 * accessory when permission is held: 0 when the accessory is open, 1 otherwise.
 */
public class AtsFTD31xUARTInterfaceDriverNLa extends GenxCableFT31xUARTDeviceA {

	protected int handlerBaseOffset;

	public AtsFTD31xUARTInterfaceDriverNLa(Context context, Handler messageHandler, int pHandlerBaseOffset) {
		super(context, null, messageHandler);
		handlerBaseOffset = pHandlerBaseOffset;
	}

	/**
	 * Looks for an accessory only when a stream is missing. An already open accessory is reused.
	 */
	public int OpenAccessory() {
		if (inputstream == null || outputstream == null) {
			UsbAccessory[] accessories = usbmanager.getAccessoryList();
			// Only the first listed accessory is tried. It fails with 1 when none is attached or
			// permission is not held.
			if (accessories == null || !usbmanager.hasPermission(accessories[0])) {
				return 1;
			}
			OpenAccessory(accessories[0]);
		}
		// Success is judged by both streams, not by the call above.
		return (inputstream != null && outputstream != null) ? 0 : 1;
	}
}
