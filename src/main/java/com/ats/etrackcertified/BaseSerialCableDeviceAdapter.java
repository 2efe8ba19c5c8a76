/*
 * Base device adapter for serial cables, whose FindDevice returns an empty adapter class name.
 */
package com.ats.etrackcertified;

public class BaseSerialCableDeviceAdapter extends BaseDeviceAdapter {
	
	private String LOG_TAG = "BaseBSCDeviceAdptr";
	
    public String FindDevice() {
        String myAdapterClassName = "";
        return myAdapterClassName;
    }

}
