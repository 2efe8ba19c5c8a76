/*
 * Lists the fields a message payload can hold, each with its wire ID, its byte size and how it is
 * encoded. For DYNAMIC entries the size is the width of the length prefix that comes before the
 * data, and -1 marks entries with no fixed size.
 */
package com.pelviza.addp.data;

public enum FieldDataType {

	/* Static type data fields */
    IP(0x0001, 4, FieldType.STATIC),
    PASSWORD_LEN_DATA(0x0002, 1, FieldType.DYNAMIC),
    SUBNET(0x0004, 4, FieldType.STATIC),
	GATEWAY(0x0005, 4, FieldType.STATIC),
    MACADDRESS(0x0006, 6, FieldType.STATIC),
	DHCP(0x0007, 1, FieldType.STATIC),
	EDP_URL_LEN_DATA(0x0008, 1, FieldType.DYNAMIC),
	EDP_ENABLED(0x0009, -1, FieldType.STATIC),
	PAYLOAD(0x000B, -1, FieldType.EXENTED);

	private final int id;
	private final int length;
	private final FieldType type;

	private FieldDataType(int id, int length, FieldType type) {
		this.id = id;
		this.length = length;
		this.type = type;
	}

	public FieldType getFieldType() {
		return type;
	}

	public int getLength() {
		return length;
	}

	public int getID() {
		return id;
	}

	/**
	 * Linear search by ID; an ID not listed, such as 0x0003, gives null.
	 */
	public static FieldDataType parse(int id) {
		for (FieldDataType type : FieldDataType.values()) {
			if (type.getID() == id) {
				return type;
			}
		}
		return null;
	}
}
