package com.pt.sdk;

import android.bluetooth.BluetoothDevice;

/**
 * This exception indicates that a connection already exists
 */

public class TrackerAlreadyConnectedException extends Exception {

    /**
     * The device that already holds the connection.
     */
    public final BluetoothDevice mBluetoothDevice;

    public TrackerAlreadyConnectedException(BluetoothDevice d) {
        // d must not be null, since its address is read for the message.
        super("Already connected with " + d.getAddress());
        mBluetoothDevice = d;
    }
}
