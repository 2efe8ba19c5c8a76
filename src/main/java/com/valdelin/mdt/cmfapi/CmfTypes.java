/*
 * Collects the shared constants for this API: connection state and interface codes, plus intent
 * action and extra names built from two string prefixes. Three enums map wire codes to constants.
 * Each builds a SparseArray lookup in a static block and falls back to a fixed constant when a
 * code is unknown.
 */
package com.valdelin.mdt.cmfapi;

import android.util.SparseArray;

public class CmfTypes {

    // Connection status values (see also EXTRA_CONNECTION_INFO_STATUS)
    public static final int LMU_COMMUNICATION_STATE_DISCONNECTED = 1;
    public static final int LMU_COMMUNICATION_STATE_HW_PLUGGED = 2;
    public static final int LMU_COMMUNICATION_STATE_CONNECTED = 3;
    public static final int LMU_COMMUNICATION_STATE_HW_UNPLUGGED = 4;
    // Connection interface types
    public static final int LMU_COMMUNICATION_INTERFACE_TYPE_BT = 1;
    public static final int LMU_COMMUNICATION_INTERFACE_TYPE_WIFI = 2;
    public static final int LMU_COMMUNICATION_INTERFACE_TYPE_USB = 3;
    /**
     * An alias with the same value as USB (3), so a receiver cannot tell serial from USB by this
     * code.
     */
    public static final int LMU_COMMUNICATION_INTERFACE_TYPE_SERIAL = LMU_COMMUNICATION_INTERFACE_TYPE_USB;

    // Prefixes of intent actions and extras
    private static final String CMF_ACTION = "com.valdelin.mdt.cmf.action";
    private static final String CMF_EXTRA = "com.valdelin.mdt.cmf.extra";

    public static final String ACTION_SEND_MSG = CMF_ACTION + ".SEND_MSG";
    /**
     * The suffix itself starts with "ACTION_", so this string is "...action.ACTION_RECEIVED_MSG";
     * match it through the constant rather than rebuilding it.
     */
    public static final String ACTION_RECEIVED_MSG = CMF_ACTION + ".ACTION_RECEIVED_MSG";
    public static final String ACTION_CONNECTION_INFO = CMF_ACTION + ".CONN_INFO";

    public static final String EXTRA_CHANNEL = CMF_EXTRA + ".CHANNEL";

    public static final String EXTRA_CONNECTION_INFO_TYPE = CMF_EXTRA + ".CONN_INFO_TYPE";
    public static final String EXTRA_CONNECTION_INFO_STATUS = CMF_EXTRA + ".CONN_INFO_STATUS";

    public static final String ACTION_QUERY_BT_PEER = CMF_ACTION + ".QUERY_BT_PEER";
    public static final String ACTION_SET_BT_PEER = CMF_ACTION + ".SET_BT_PEER";
    public static final String EXTRA_BT_PEER_ADDRESS = CMF_EXTRA + ".BT_PEER_ADDRESS";

    // Requesting LMU information
    public static final String ACTION_REQUEST_LMU_SUBSCRIBE = CMF_ACTION + ".REQUEST_LMU_SUBSCRIBE";

    public static final String ACTION_REQUEST_MULTIPLE_LMU_PARAM = CMF_ACTION + ".REQUEST_MULTIPLE_LMU_PARAM";
    public static final String ACTION_RECEIVE_MULTIPLE_LMU_PARAM = CMF_ACTION + ".RECEIVE_MULTIPLE_LMU_PARAM";

    public static final String ACTION_REQUEST_LMU_PARAM = CMF_ACTION + ".REQUEST_LMU_PARAM";
    public static final String ACTION_RECEIVED_LMU_PARAM = CMF_ACTION + ".RECEIVED_LMU_PARAM";

    public static final String ACTION_WRITE_LMU_PARAM = CMF_ACTION + ".WRITE_LMU_PARAM";
    public static final String ACTION_WRITE_LMU_PARAM_W_UPDATE_MSG = CMF_ACTION + ".WRITE_LMU_PARAM_W_UPDATE_MSG";

    public static final String ACTION_RECEIVED_LMU_LOCATE = CMF_ACTION + ".RECEIVED_LMU_LOCATE";

    public static final String ACTION_REQUEST_LMU_CONNECT_STATUS = CMF_ACTION + ".REQUEST_LMU_CONNECT_STATUS";
    public static final String ACTION_RECEIVED_LMU_CONNECT_STATUS = CMF_ACTION + ".RECEIVED_LMU_CONNECT_STATUS";

    public static final String ACTION_RESPONSE_NAVIGATION_INFO = CMF_ACTION + ".RESPONSE_NAVIGATION_INFO";
    public static final String ACTION_REQUEST_NAVIGATION_INFO = CMF_ACTION + ".REQUEST_NAVIGATION_INFO";

    public static final String ACTION_RECEIVED_LMU_EVENT = CMF_ACTION + ".RECEIVED_LMU_EVENT";
    public static final String ACTION_RECEIVED_APP_MSG = CMF_ACTION + ".ACTION_RECEIVED_APP_MSG";

    public static final String ACTION_REPONSE_QUERY_BT_PEER = CMF_ACTION + ".RESPONSE_QUERY_BT_PEER";

    public static final String ACTION_CONFIG_REQUEST = CMF_ACTION + ".CONFIG_REQUEST";
    public static final String ACTION_CONFIG_DATA = CMF_ACTION + ".CONFIG_DATA";
    public static final String EXTRA_CONFIG_NAME = CMF_EXTRA + ".CONFIG_NAME";
    public static final String EXTRA_CONFIG_DATA = CMF_EXTRA + ".CONFIG_DATA";
    public static final String EXTRA_ENTRY_ID = CMF_EXTRA + ".ENTRY_ID";

    public static final String ACTION_PULS_FILE_UPDATED = CMF_ACTION + ".ACTION_PULS_FILE_UPDATED";
    /**
     * Written as a full literal rather than from CMF_EXTRA; it gives the same string today, but it
     * and the LAT, LON and RECEIVED_LMD_OTHER_MSG extras would not follow a change to the prefix.
     */
    public static final String EXTRA_DATA_NAME ="com.valdelin.mdt.cmf.extra.DATA_NAME";

    public static final String ACTION_RECEIVED_LMD_OTHER_MSG = CMF_ACTION + ".RECEIVED_LMD_OTHER_MSG";

    //Last read GPS locations
    public static final String EXTRA_LAT = "com.valdelin.mdt.cmf.extra.LAT";
    public static final String EXTRA_LON = "com.valdelin.mdt.cmf.extra.LON";

    //Last received lmu other msgs
    public static final String EXTRA_RECEIVED_LMD_OTHER_MSG = "com.valdelin.mdt.cmf.extra.RECEIVED_LMD_OTHER_MSG";

    // navigation info wrapper
    public static final String EXTRA_NAVIGATION_INFO = CMF_EXTRA + ".NAVIGATION_INFO";

    // Extra variables for sending unit requests
    public static final String ACTION_LMU_SEND_UNIT_REQUEST = CMF_ACTION + ".LMU_SEND_UNIT_REQUEST";
    /**
     * The action code and the three data fields are separate extras on one unit-request intent.
     */
    public static final String EXTRA_UNIT_REQUEST_ACTION_CODE = CMF_EXTRA + ".UNIT_REQUEST_ACTION_CODE";
    public static final String EXTRA_UNIT_REQUEST_DATAF_8 = CMF_EXTRA + ".UNIT_REQUEST_DATAF_8";
    public static final String EXTRA_UNIT_REQUEST_DATAF_16 = CMF_EXTRA + ".UNIT_REQUEST_DATAF_16";
    public static final String EXTRA_UNIT_REQUEST_DATAF_32 = CMF_EXTRA + ".UNIT_REQUEST_DATAF_32";

    public static final String ACTION_SEND_PEG_ACTION = CMF_ACTION + ".SEND_PEG_ACTION";
    public static final String ACTION_GENERATE_PEG_TRIGGER = CMF_ACTION + ".GENERATE_PEG_TRIGGER";

    public static final String ACTION_CHANGE_LED_STATE = CMF_ACTION + ".CHANGE_LED_STATE";

    public static final String ACTION_NAVIGATE = CMF_ACTION + ".NAVIGATE";
    public static final String ACTION_NAVIGATE_COMPLETE = CMF_ACTION + ".NAVIGATE_COMPLETE";

    public static final String ACTION_ACK_REQUEST_LMU_LOCATE = CMF_ACTION + ".ACK_REQUEST_LMU_LOCATE";
    public static final String ACTION_UNACK_REQUEST_LMU_LOCATE = CMF_ACTION + ".UNACK_REQUEST_LMU_LOCATE";

    public static final String EXTRA_LED_TYPE = CMF_EXTRA + ".LED_TYPE";
    public static final String EXTRA_LED_STATE = CMF_EXTRA + ".LED_STATE";

    public static final String ACTION_CHANGE_LED_TIMEOUT_AND_DEFAULT_STATE = CMF_ACTION + ".CHANGE_LED_TIMEOUT_AND_DEFAULT_STATE";
    public static final String EXTRA_LED_REPEAT_TIME_S = CMF_EXTRA + ".LED_REPEAT_TIME_S";
    public static final String EXTRA_LED_DEFAULT_TIMEOUT_S = CMF_EXTRA + ".LED_DEFAULT_TIMEOUT_S";

    /**
     * Maps LED type codes to constants; fromInt returns LED_TYPE_GREEN for any code not listed, so
     * fromInt(5) gives green.
     */
    public enum LEDType
    {
        LED_TYPE_GREEN(0),
        LED_TYPE_RED(1);

        private final int enumeration;
        /**
         * Filled in the static block because enum constants are built before the enum's other
         * static fields, so a constructor could not yet use this map.
         */
        private static final SparseArray<LEDType> ENUM_TO_TYPE = new SparseArray<>();
        LEDType(int value) { this.enumeration = value; }
        public int enumeration() { return enumeration; }

        //Static Caching
        static
        {
            for (LEDType type : values())
            {
                ENUM_TO_TYPE.put(type.enumeration, type);
            }
        }

        /**
         * The SparseArray returns null for a missing key, which triggers the green fallback.
         */
        public static LEDType fromInt(int i)
        {
            LEDType type = ENUM_TO_TYPE.get(i);
            if (type == null)
            {
                type = LED_TYPE_GREEN;
            }
            return type;
        }
    }

    /**
     * Maps LED state codes to constants; unknown codes fall back to LED_STATE_OFF, so fromInt(7)
     * gives off.
     */
    public enum LEDState
    {
        LED_STATE_ON(0),
        LED_STATE_OFF(1),
        LED_STATE_BLINK(2);

        private final int enumeration;
        private static final SparseArray<LEDState> ENUM_TO_STATE = new SparseArray<>();
        LEDState(int value) { this.enumeration = value; }
        public int enumeration() { return enumeration; }

        //Static Caching
        static
        {
            for (LEDState state : values())
            {
                ENUM_TO_STATE.put(state.enumeration, state);
            }
        }

        /**
         * A miss in the lookup gives null, which is replaced with LED_STATE_OFF.
         */
        public static LEDState fromInt(int i)
        {
            LEDState state = ENUM_TO_STATE.get(i);
            if (state == null)
            {
                state = LED_STATE_OFF;
            }
            return state;
        }
    }

    @SuppressWarnings("unused")
    public enum commsChannel
    {
        LMU_CORE((byte)0x00),
        LMU_HA((byte)0x01),
        PULS((byte)0x02),
        BES_CELL((byte)0x03),
        /**
         * The cast keeps the low eight bits, so INVALID's byte is -1 (0xFF) and fromByte((byte)
         * 0xFF) finds it through the table.
         */
        INVALID((byte) (0xFFFFFFFF));

        private final byte value;
        private static final SparseArray<commsChannel> BYTE_TO_CHANNEL = new SparseArray<>();
        commsChannel(byte c) { this.value = c; }
        public byte ChannelByte() { return this.value; }

        static
        {
            for (commsChannel c : values())
            {
                // The byte key widens to int with its sign, so INVALID is stored under -1, and
                // fromByte widens its argument the same way to match.
                BYTE_TO_CHANNEL.put(c.value, c);
            }
        }

        /**
         * Example: 0x02 returns PULS, while an unlisted byte such as 0x07 is missing from the
         * table and returns INVALID.
         */
        public static commsChannel fromByte(byte i)
        {
            commsChannel channel = BYTE_TO_CHANNEL.get(i);
            if(channel == null) channel = INVALID;
            return channel;
        }
    }
}
