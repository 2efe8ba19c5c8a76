/*
 * Wraps SerialUsbFT31xUARTInterface unchanged, passing the context and shared preferences straight
 * to its constructor.
 */
package com.ats.etrackcertified;

import android.content.Context;
import android.content.SharedPreferences;

public class SerialUsbFT31xUARTDevice extends SerialUsbFT31xUARTInterface {

	public SerialUsbFT31xUARTDevice(Context context, SharedPreferences sharePrefSettings) {
		super(context, sharePrefSettings);
	}
}
