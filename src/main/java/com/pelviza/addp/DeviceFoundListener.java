package com.pelviza.addp;

/**
 * Use this class to be notified of devices found when doing an asynchronous discovery.
 */
public interface DeviceFoundListener {
    /**
     * This function will be called as devices are found.
     * @param mac MAC address of the device, as given by MacAddress.toString().
     * @param device New device
     */
    void onFound(String mac, AddpDevice device);

    /**
     * This function is called when all devices are found and no more devices are expected to arrive.
     * The device discovery timed out.
     */
    void onSearchComplete();
}
