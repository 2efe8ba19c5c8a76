package com.pelviza.addp;

import com.pelviza.addp.utils.Convert;

public class MacAddress {
    private final byte[] _mac;

    /**
     * Device MAC address construction from bytes
     * @param Mac Byte array of MAC address data.  Must be 6 bytes.
     */
    public MacAddress(byte[] Mac) {
        // The array is stored as given, not copied. A length other than 6 only prints a warning,
        // and toString then fails on short arrays.
        this._mac = Mac;
        if (this._mac.length != 6) {
            System.out.print("bad mac!");
        }
    }

    /**
     * Device MAC address construction from string
     * @param Mac String access of MAC address split by colons.
     */
    public MacAddress(String Mac) {
        // Expects six hex octets separated by colons, such as "FF:FF:FF:FF:FF:FF". Fewer parts
        // throw during the loop below, and extra parts are ignored.
        String[] parsed = Mac.split(":");

        if (parsed.length != 6) {
            System.out.print("bad mac!");
        }

        this._mac = new byte[6];
        for (int i = 0; i < 6; i++) {
            this._mac[i] = (byte) Integer.parseInt(parsed[i], 16);
        }
    }

    /**
     * Access the raw MAC address in case you need it.
     * @return Six bytes containing MAC address of device.
     */
    public byte[] getBytes() {
        // Returns the internal array, so changes made by the caller alter this address.
        return this._mac;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        // Writes five octets each followed by a colon, then the last octet, giving the form
        // AA:BB:CC:DD:EE:FF.
        for (int i = 0; i < 5; i++) {
            sb.append(Convert.toHex(this._mac[i])).append(':');
        }
        sb.append(Convert.toHex(this._mac[5]));

        return sb.toString();
    }
}
