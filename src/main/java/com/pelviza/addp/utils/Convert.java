package com.pelviza.addp.utils;

public class Convert {

    private static final String HEXES = "0123456789ABCDEF";

    /**
     * Two upper-case hex digits for one byte, e.g. 0x0A gives "0A".
     */
    public static String toHex(byte b) {
        // Masking first stops sign extension of negative bytes, so (byte) 0xFF gives "FF", not an
        // index error.
        return new StringBuilder(2)
                .append(HEXES.charAt((b & 0xF0) >> 4))
                .append(HEXES.charAt(b & 0x0F))
                .toString();
    }
}
