/*
 * Holds a length-prefixed field. parse reads a prefix as wide as the field type's length and then
 * that many data bytes; getData returns only the data, and toByteArray writes the prefix and data
 * back. Message builds its password this way, encoding the bytes and then parsing them back.
 */
package com.pelviza.addp.data;

import java.io.ByteArrayOutputStream;

public class PacketFieldDynamic implements PacketField {

	private byte[] _data;
	private long _length;
	private FieldDataType _tLength;

	public FieldDataType getFieldDataType() {
		return _tLength;
	}

	/**
	 * Gets dynamic data type
	 */
	@Override
	public byte[] getData() {
		return _data;
	}

	@Override
	public byte[] toByteArray() {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		PacketOutputStream out = new PacketOutputStream(bout);
		try {
			// A 3-byte password with a 1-byte prefix encodes as 4 bytes: 0x03, then the data.
			out.writeInt(_length, _tLength.getLength());
			out.write(_data);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return bout.toByteArray();
	}

	@Override
	public PacketInputStream getDataAsStream() {
		return new PacketInputStream(_data);
	}

	/* Length prefix followed by the data */
	@Override
	public PacketInputStream  toDataStream() {
		return new PacketInputStream(toByteArray());
	}

	public static PacketField parse(FieldDataType type, byte[] in)
	throws Exception {
		return parse(type, new PacketInputStream(in));
	}

	public static PacketField parse(FieldDataType type, PacketInputStream in) 
	throws Exception {
		PacketFieldDynamic field = new PacketFieldDynamic();
		field._tLength = type;
		field._length = in.readInt(type.getLength());
		field._data = new byte[(int) field._length];
		in.read(field._data);
		return field;
	}
}
