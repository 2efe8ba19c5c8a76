/*
 * Immutable holder of device identity and firmware version info sent to the web service.
 */
package com.pt.ws;

/**
 * Device info sent to the web service.
 */
public class DeviceInfo {
    public final String product;

    @Deprecated
    public final String model;
    public final String VIN;    //Vehicle ID
    public final String SN;   //Device serial number

    @Deprecated
    public final String UID;

    public final VersionInfo mvi;
    public final VersionInfo bvi;

    public DeviceInfo(String product, String vin, String sn, VersionInfo mvi, VersionInfo bvi) {
        // The deprecated fields get fixed values: UID is always the literal "deprecated" and model
        // always equals product.
        this.UID = "deprecated";

        this.product = product;
        this.model = this.product;
        this.VIN = vin;
        this.SN = sn;

        this.mvi = mvi;
        this.bvi = bvi;
    }
}
