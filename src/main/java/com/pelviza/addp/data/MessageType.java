/*
 * Numbers each message kind as written in the 2-byte type field of a packet; each reply is one
 * above its request.
 */
package com.pelviza.addp.data;

public enum MessageType {

	NULL(0x00),
	CONF_REQ(0x01),
	CONF_REPLY(0x02),
	SET_ADDR(0x03),
	SET_ADDR_REPLY(0x04),
	REBOOT(0x05),
	REBOOT_REPLY(0x06),
	DHCP(0x07),
	DHCP_REPLY(0x08),
	SET_WL(0x09),
	SET_WL_REPLY(0x0a),
	COUNTRY_LIST_REQ(0x0b),
	COUNTRY_LIST_REPLY(0x0c),
	EDP(0x0d),
	CMD_CNT(0x0e);

	private final int type;

	private MessageType(int type) {
		this.type = type;
	}

	public int intValue() {
		return type;
	}

	public static MessageType getMessageTypeByOpcode(int opcode) {
		for (MessageType type : MessageType.values()) {
			// Values ascend in declaration order, so an exact match is found before one equal to
			// opcode + 1; opcode 2 gives CONF_REPLY, and an unlisted opcode such as 0x0f gives
			// NULL.
			if (type.type == opcode || type.type == opcode + 1) {
				return type;
			}
		}
		return NULL;
	}

}
