package com.pelviza.addp.data;

/**
 * The 1-byte field codes of ADDP reply payloads (all of the protocol's, so that a reply's records
 * stay in step), with the fixed data length of the address fields (-1 when the record's own length
 * byte gives it).
 */
public enum PayloadOpCode {

    ADDP_MAC(0x01, 6),
    ADDP_IPADDR(0x02, 4),
    ADDP_SUBMASK(0x03, 4),
    ADDP_NAME(0x04, -1),
    ADDP_DOMAIN(0x05, -1),
    ADDP_HWTYPE(0x06, -1),
    ADDP_HWREV(0x07, -1),
    ADDP_FEPREV(0x08, -1),
    ADDP_MSG(0x09, -1),
    ADDP_RESULT(0x0a, -1),
    ADDP_GATEWAY(0x0b, 4),
    ADDP_ADVIOSRY(0x0c, -1),
    ADDP_HWNAME(0x0d, -1),
    ADDP_REALPORT(0x0e, -1),
    ADDP_DNS(0x0f, 4),
    ADDP_DHCP(0x10, -1),
    ADDP_ERRCODE(0x11, -1),
    ADDP_PORT_CNT(0x12, -1),
    ADDP_SECURE_RP(0x13, -1),
    ADDP_VERSION(0x14, -1),
    ADDP_VENDOR_GUID(0x15, -1),
    ADDP_IF_TYPE(0x16, -1),
    ADDP_CHALLENGE(0x17, -1),
    ADDP_CAP_PORT(0x18, -1),
    ADDP_EDP_DEVID(0x19, -1),
    ADDP_EDP_ENABLED(0x1a, -1),
    ADDP_EDP_URL(0x1b, -1),
    ADDP_WL_SSID(0x1c, -1),
    ADDP_WL_AUTO_SSID(0x1d, -1),
    ADDP_WL_TX_ENH_POWER(0x1e, -1),
    ADDP_WL_AUTH_MODE(0x1f, -1),
    ADDP_WL_ENC_MODE(0x20, -1),
    ADDP_WL_ENC_KEY(0x21, -1),
    ADDP_WL_CUR_COUNTRY(0x22, -1),
    ADDP_WL_COUNTRY_LIST(0x23, -1);

    private final int code;
    private final int length;

    PayloadOpCode(int code, int length) {
        this.code = code;
        this.length = length;
    }

    public int intValue() {
        return code;
    }

    /**
     * -1 means the length comes from the record's own length byte. 6 is a MAC and 4 an IPv4
     * address.
     */
    public int length() {
        return length;
    }

    /**
     * Returns null when no field has this code.
     */
    public static PayloadOpCode parse(int code) {
        // Linear search over the 35 codes. Each code appears once, so the first match is the only
        // one.
        for (PayloadOpCode opCode : PayloadOpCode.values()) {
            if (opCode.code == code) {
                return opCode;
            }
        }
        // Any code outside 0x01 to 0x23 ends here, and callers must check for null.
        return null;
    }
}
