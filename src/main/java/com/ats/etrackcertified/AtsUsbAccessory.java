/*
 * Counts the USB accessories that the system USB manager reports as attached; a null accessory
 * list counts as zero.
 */
package com.ats.etrackcertified;

import android.content.Context;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;

/**
 * USB accessory helpers of the ATS FTDI cable.
 */
public class AtsUsbAccessory {

	public static int getAccessoryCount(Context context) {
		UsbManager myUsbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
		UsbAccessory[] myAccessories = myUsbManager.getAccessoryList();
		return (myAccessories == null) ? 0 : myAccessories.length;
	}
}
