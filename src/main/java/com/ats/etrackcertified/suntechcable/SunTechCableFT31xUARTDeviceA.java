package com.ats.etrackcertified.suntechcable;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.ats.etrackcertified.GenxCable.GenxCableFT31xUARTDeviceA;
import com.ats.etrackcertified.startechcable.StarTechCableFT31xUARTBaseDeviceInterface;

/**
 * FT31x UART accessory link of the SunTech ST300 cable: the GenxCableFT31xUARTDeviceA driver under
 * the StarTech interface its read threads hold.
 */
public class SunTechCableFT31xUARTDeviceA extends GenxCableFT31xUARTDeviceA implements StarTechCableFT31xUARTBaseDeviceInterface {

	public SunTechCableFT31xUARTDeviceA(int readMode, Context context, SharedPreferences sharePrefSettings, Handler messageHandler) {
		// readMode and the handler go straight to the GenxCable driver. This class only adds the
		// StarTech interface type that the read threads hold.
		super(readMode, context, sharePrefSettings, messageHandler);
	}
}
