package com.pelviza.addp.data;

import java.io.IOException;

/**
 * A fixed-length field; its wire form is just the raw bytes with no prefix.
 */
public class PacketFieldStatic implements PacketField {

	private byte[] _data;
	private FieldDataType _type;

	public FieldDataType getFieldDataType() {
		return _type;
	}

	/**
	 * Gets static data type as an array of bytes
	 */
	@Override
	public byte[] getData() {
		return _data;
	}

	@Override
	public byte[] toByteArray() {
		// Returns the stored array itself, so changes by the caller change the field.
		return _data;
	}

	/**
	 * Gets static data type as a stream
	 */
	@Override
	public PacketInputStream getDataAsStream() {
		return new PacketInputStream(_data);
	}

	/* Packet Field Type Static, this is the same as getDataAsStream */
	@Override
	public PacketInputStream toDataStream() {
		return getDataAsStream();
	}

	public static PacketField parse(FieldDataType type, byte[] data) throws IOException{
		return parse(type, new PacketInputStream(data));
	}
	
	public static PacketField parse(FieldDataType type, PacketInputStream in) throws IOException {
		PacketFieldStatic field = new PacketFieldStatic();
		field._type = type;
		// The size is the type's fixed length; a type of length -1 fails here with a negative
		// array size.
		field._data = new byte[type.getLength()];
		// Short input leaves the remaining bytes zero rather than failing.
		in.read(field._data);
		return field;
	}
}
