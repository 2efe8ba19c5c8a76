package com.ats.etrackcertified.startechcable;

import android.content.Context;
import android.content.SharedPreferences;

import com.ats.etrackcertified.GenxCable.GenxCableFT31xUARTDeviceA;

/**
 * FT31x UART accessory link of the StarTech cable (data read mode, no screen handler).
 */
public class StarTechCableFT31xUARTDeviceOLD extends GenxCableFT31xUARTDeviceA implements StarTechCableFT31xUARTBaseDeviceInterface {

	public StarTechCableFT31xUARTDeviceOLD(Context context, SharedPreferences sharePrefSettings) {
		// Passes null as the message handler, so the base driver has no Handler to post to.
		super(context, sharePrefSettings, null);
	}
}
