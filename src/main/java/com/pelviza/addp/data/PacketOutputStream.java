/*
 * Writes numbers big-endian in the width a field calls for.
 */
package com.pelviza.addp.data;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

class PacketOutputStream extends DataOutputStream {

    public PacketOutputStream(OutputStream out) {
        super(out);
    }

    /**
     * Keeps only the low bytes: 300 written with length 1 gives 0x2C; lengths other than 1, 2 or 4
     * throw.
     */
    public void writeInt(long value, int length) throws IOException {
        switch (length) {
            case 1:
                writeByte((byte) value);
                break;
            case 2:
                writeShort((short) value);
                break;
            case 4:
                writeInt((int) value);
                break;
            default:
                throw new IOException();
        }
    }
}
