/*
 * Reads big-endian numbers, in the width a field gives, from an in-memory byte array.
 */
package com.pelviza.addp.data;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class PacketInputStream extends DataInputStream {

	public PacketInputStream(byte[] data) {
		super(new ByteArrayInputStream(data));
	}

	/**
	 * 1- and 2-byte values come back unsigned (bytes 0x01 0x2C give 300), while 4-byte values keep
	 * their sign; any other size throws.
	 */
	public long readInt(int size) throws IOException {
		long l = 0;
		switch (size) {
			case 1:
				l = (0x00FF & read());
				break;
			case 2:
				l = readShort() & 0xFFFF;
				break;
			case 4:
				l = readInt();
				break;
			default:
				throw new IOException("Could not parse data.");
		}
		return l;
	}

	/**
	 * Reads all remaining bytes as one number, so only 1, 2 or 4 remaining bytes are accepted.
	 */
	public long readNumber() throws IOException {
		int l = available();
		return readInt(l);
	}
}
