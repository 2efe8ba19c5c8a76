/*
 * Holds one opcode-tagged record from a reply payload: a 1-byte opcode, a 1-byte length and the
 * data. Payload.parse calls parse repeatedly until the input runs out and keeps the first record
 * for each opcode. Opcodes with a fixed length set the data size themselves, and toByteArray
 * writes the opcode, a 2-byte length and the data.
 */
package com.pelviza.addp.data;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class PacketFieldExtended implements PacketField {
    private PayloadOpCode _opcode;
    private byte[] _data;
    private long _length;

    public PayloadOpCode getOpcode() {
        return _opcode;
    }

    public long getLength() {
        return _length;
    }

    /**
     * Gets dynamic data type
     */
    @Override
    public byte[] getData() {
        return _data;
    }

    @Override
    public PacketInputStream getDataAsStream(){
        return new PacketInputStream(_data);
    }

    @Override
    public byte[] toByteArray() {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        PacketOutputStream out = new PacketOutputStream(bout);
        try {
            out.writeInt(_opcode.intValue(), 1);
            out.writeInt(_length, 2);
            out.write(_data);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return bout.toByteArray();
    }

    /* Opcode and length followed by the data */
    @Override
    public PacketInputStream toDataStream() {
        return new PacketInputStream(toByteArray());
    }

    public static PacketField parse(PacketInputStream in) throws IOException {
        PacketFieldExtended f = new PacketFieldExtended();
        // An unknown opcode yields null after consuming its whole record, so the loop in Payload
        // continues at the next record.
        long opcode = (in.readInt(1));
        f._opcode = PayloadOpCode.parse((int) opcode);
        if (f._opcode == null) {
            System.out.println("Unknown Field OP Code Type: " + opcode);
            // Skips the record's data using its length byte, so the stream stays aligned on the
            // next record.
            in.read(new byte[(int) in.readInt(1)]);
            /* Don't return this one */
            f = null;
        } else {
            f._length = in.readInt(1);
            // The length byte has been consumed either way; a fixed-length opcode of 6 reads 6
            // data bytes whatever that byte holds.
            if (f._opcode.length() != -1) {
                //static length validate OP-CODE
                f._length = f._opcode.length();
            }
            f._data = new byte[(int) f._length];
            in.read(f._data);
            if (f._opcode == PayloadOpCode.ADDP_MAC && f._data[0] == 1) {
            }
        }
        return f;
    }
}
