package com.pt.ws;

import android.util.Log;

import com.google.gson.Gson;
import com.pt.sdk.BaseStatus;
import com.pt.sdk.DateTimeParam;
import com.pt.sdk.GeolocParam;
import com.pt.sdk.Sdk;
import com.pt.sdk.TrackerService;

/**
 * Client side of the telemetry web service endpoint.
 *
 */
public class TelemeteryMgt {

	public static final String SERVICE = "tm";
	
	public static final String TAG			= "WS";

	public TelemeteryMgt() {
	}

	/**
	 * Posts a new telemetry record built from the given status.
	 * @param mac Bluetooth address of the device
	 * @param bs current status, may be null
	 * @param di device info supplying the firmware versions
	 * @return the error, EC_NONE on success
	 */
	public static PtError post(String mac, BaseStatus bs, DeviceInfo di) {
		// Starts as success. It is replaced only when device info is missing or the server answers
		// with a status other than 200.
		PtError err = new PtError();
		Telemetery tm = null;
		String ak = Sdk.getInstance().getApiKey();
		PtClient ptc = new PtClient.ParamsBuilder(ak)
		.build();
		String serial ="";
		GeolocParam geoloc = new GeolocParam();
		DateTimeParam dt = new DateTimeParam();
		String odo = "000.00";
		if ( bs != null ) {
			geoloc = new GeolocParam(bs);
			dt = new DateTimeParam(bs);
			odo = bs.getValue(BaseStatus.Key.ODO);
		}
		StringBuilder query = new StringBuilder();
		// The serial comes from the service's device info, not from di. di supplies only the
		// firmware versions and must not be null.
		DeviceInfo device = TrackerService.getInstance().getDeviceInfo();
		if(device == null) {
			err =  new PtError(400,PtError.EC_FAIL,"No Device info!");
		} else {
			// "aa:bb:cc:dd:ee:ff" becomes "AABBCCDDEEFF".
			String bdMAC = mac.toUpperCase().replace(":", "");
			serial = device.SN;
			Long heading = geoloc.heading.longValue();
			Long odometer = 0L;
			try {
				if(!odo.isEmpty()) {
					// Keep only the integer part of the odometer value
					int pos = odo.indexOf(".");
					String todo;
					if(pos > 0) {
						todo = odo.substring(0, pos);
					} else {
						todo = odo;
					}
					odometer = Long.parseLong(todo);
				}
			} catch (NumberFormatException nfe) {
				// Do nothing...
			}
			String extra = "";
			// Always sent with id 0 and type "UPGRADE"; extra is empty.
			tm = new Telemetery( 0L, bdMAC, serial, geoloc.latitude, geoloc.longitude, heading, odometer, dt.toString(), extra,"UPGRADE", di.mvi.toString(), di.bvi.toString());
			Gson gson = new Gson();
			Log.d(TAG, gson.toJson(tm));
			PtResponse response = ptc.post(SERVICE, null, gson.toJson(tm));
			if ( response != null ) {
				if ( response.mStatusCode != 200 && err != null )
					err = new PtError(response.mStatusCode, PtError.EC_FAIL, response.mJson);
			}
		}
		return err;
	}
}
