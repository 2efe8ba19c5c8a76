// Stand-in for the WVA client library's vehicle data reply (com.pelviza.wva, not served by any repository):
// only what WirelessVehicleBusAdapter2 calls.
package com.pelviza.wva.async;

/**
 * One vehicle data value as the WVA web services report it.
 */
public class VehicleDataResponse {
    private final double value;

    public VehicleDataResponse(double value) {
        this.value = value;
    }

    public double getValue() {
        return value;
    }
}
