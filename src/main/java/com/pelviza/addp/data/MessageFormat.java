/*
 * Maps each message type to the fields its payload carries, in wire order. Payload writes and
 * parses fields in exactly this order, so reordering an array changes the packet layout. Reply
 * types list only PAYLOAD, which makes the parser read opcode-tagged records until the data runs
 * out. A type with no entry, such as SET_WL_REPLY, yields null.
 */
package com.pelviza.addp.data;

import java.util.HashMap;

class MessageFormat {

    private static final HashMap<MessageType, FieldDataType[]> dataOrder;

    static {
        //initialize data and insert packet format 
        dataOrder = new HashMap<>();

        dataOrder.put(MessageType.CONF_REQ, new FieldDataType[]{
            FieldDataType.MACADDRESS
        });

        dataOrder.put(MessageType.CONF_REPLY, new FieldDataType[]{
            FieldDataType.PAYLOAD
        });

        // IP, subnet and gateway take 4 bytes each and the MAC takes 6, followed by the password
        // with a 1-byte length; a 3-byte password makes 4+4+4+6+1+3 = 22 payload bytes.
        dataOrder.put(MessageType.SET_ADDR, new FieldDataType[]{
            FieldDataType.IP,
            FieldDataType.SUBNET,
            FieldDataType.GATEWAY,
            FieldDataType.MACADDRESS,
            FieldDataType.PASSWORD_LEN_DATA
        });

        dataOrder.put(MessageType.SET_ADDR_REPLY, new FieldDataType[]{
            FieldDataType.PAYLOAD
        });

        dataOrder.put(MessageType.REBOOT, new FieldDataType[]{
            FieldDataType.MACADDRESS,
            FieldDataType.PASSWORD_LEN_DATA
        });

        dataOrder.put(MessageType.REBOOT_REPLY, new FieldDataType[]{
            FieldDataType.PAYLOAD
        });

        dataOrder.put(MessageType.DHCP, new FieldDataType[]{
            FieldDataType.DHCP,
            FieldDataType.MACADDRESS,
            FieldDataType.PASSWORD_LEN_DATA
        });

        dataOrder.put(MessageType.SET_WL, new FieldDataType[]{
            FieldDataType.MACADDRESS,
            FieldDataType.PASSWORD_LEN_DATA
        });

        dataOrder.put(MessageType.EDP, new FieldDataType[]{
            FieldDataType.EDP_ENABLED,
			FieldDataType.EDP_URL_LEN_DATA,
            FieldDataType.MACADDRESS,
            FieldDataType.PASSWORD_LEN_DATA
        });

        dataOrder.put(MessageType.DHCP_REPLY, new FieldDataType[]{
			FieldDataType.PAYLOAD
		});
    }

    /**
     * Null for an unlisted type, which Payload.parse reports before returning null.
     */
    public static FieldDataType[] getFormat(MessageType type) {
        return dataOrder.get(type);
    }
}
