package com.pelviza.addp;

import com.pelviza.addp.data.Message;
import com.pelviza.addp.data.PacketInputStream;
import com.pelviza.addp.data.PayloadOpCode;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Allows manipulation of a devices characteristics.
 * Devices are found using AddpClient.
 * Once found one can change their network state among other things.
 */
public class AddpDevice {
    /**
     * Every getter reads from this parsed reply; nothing is cached or changeable.
     */
    private final Message _msg;

    /**
     * Creates an AddpDevice object given an ADDP message.
     * This is returned by the AddpClient as part of the Search method.
     * @param msg ADDP message
     */
    AddpDevice(Message msg) {
        this._msg = msg;
    }

    MagicCookie getMagicCookie() {
        return this._msg._cookie;
    }

    /**
     * The IP address of the device.
     * @return The IP address of the device.
     */
    public InetAddress getIPAddress() {
        byte[] data = this._msg.getData(PayloadOpCode.ADDP_IPADDR);

        if (data != null) {
            try {
                // Throws only when the byte length is not 4 or 16; in that case null is returned
                // after the trace is printed.
                return Inet4Address.getByAddress(data);
            } catch (UnknownHostException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * The Gateway address of the device.
     * @return The Gateway address of the device.
     */
    public InetAddress getGateway() {
        byte[] data = this._msg.getData(PayloadOpCode.ADDP_GATEWAY);

        if (data != null) {
            try {
                return Inet4Address.getByAddress(data);
            } catch (UnknownHostException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * The subnet mask of the device
     * @return The subnet mask of the device
     */
    public InetAddress getSubnet() {
        byte[] data = this._msg.getData(PayloadOpCode.ADDP_SUBMASK);

        if (data != null) {
            try {
                return Inet4Address.getByAddress(data);
            } catch (UnknownHostException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * The MAC address of the device.
     * You should have this, as it is used to talk/communicate with the device.
     * @return The devices MAC address
     */
    public MacAddress getMAC() {
        byte[] data = this._msg.getData(PayloadOpCode.ADDP_MAC);

        // Null when the reply has no MAC field; callers that key by MAC text would then fail.
        return data != null ? new MacAddress(data) : null;
    }

    /**
     * The name for this device.
     * @return ADDP Name
     */
    public String getName() {
        return getString(PayloadOpCode.ADDP_NAME);
    }

    /**
     * The domain name for this device
     * @return ADDP Domain name
     */
    public String getDomain() {
        return getString(PayloadOpCode.ADDP_DOMAIN);
    }

    /**
     * ADDP defined number for device hardware type.
     * @return hardware type numeric identifier
     */
    public int getHardwareType() {
        return getNumber(PayloadOpCode.ADDP_HWTYPE);
    }

    /**
     * ADDP defined number for the currently running hardware version.
     * @return Hardware version numeric identifier.
     */
    public int getHardwareRevision() {
        return getNumber(PayloadOpCode.ADDP_HWREV);
    }

    /**
     * The firmware version running on the device.
     * @return Firmware version of the device.
     */
    public String getFirmwareRevision() {
        return getString(PayloadOpCode.ADDP_FEPREV);
    }

    /***
     * Arbitrary configuration options.
     * @return Arbitrary configuration options.
     */
    public String getMessage() {
        return getString(PayloadOpCode.ADDP_MSG);
    }

    int getResult() {
        return getNumber(PayloadOpCode.ADDP_RESULT);
    }

    int getAdvisory() {
        return getNumber(PayloadOpCode.ADDP_ADVIOSRY);
    }

    /**
     * Human readable hardware name.
     * @return Hardware name of device found on the network.
     */
    public String getHardwareName() {
        return getString(PayloadOpCode.ADDP_HWNAME);
    }

    /**
     * The realport port this device  is listening on.
     * @return Realport port on this device
     */
    public int getRealportPort() {
        return getNumber(PayloadOpCode.ADDP_REALPORT);
    }

    /**
     * DNS setting for the device
     * @return DNS Address
     */
    public InetAddress getDNS() {
        byte[] data = this._msg.getData(PayloadOpCode.ADDP_DNS);

        if (data != null) {
            try {
                return Inet4Address.getByAddress(data);
            } catch (UnknownHostException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Indicates if this device is using DHCP.
     * @return DHCP setting, or -1 if not reported
     */
    public int getDHCP() {
        // Like every getNumber field, -1 means the field was absent or could not be read.
        return getNumber(PayloadOpCode.ADDP_DHCP);
    }

    /**
     * Receives any errors from the device if it rejected the search/get/reboot/etc command.
     * @return Error from device
     */
    public AddpError getError() {
        int n = getNumber(PayloadOpCode.ADDP_ERRCODE);

        // An absent error field gives -1, which maps to UNKNOWN rather than SUCCESS.
        return AddpError.getType(n);

    }

    /**
     * Number of RealPort ports supported by this device *
     * @return Number of RealPort ports supported by this device
     */
    public int getPortCount() {
        return getNumber(PayloadOpCode.ADDP_PORT_CNT);
    }

    /**
     * If the device supports (is using?) using encrypted communication *
     * @return True if the device supports encrypted communication on the RealPort interface
     */
    public boolean getRealportSecurity() {
        // An absent field reads as -1, which is not positive and so returns false.
        return getNumber(PayloadOpCode.ADDP_SECURE_RP) > 0 ? true : false;
    }

    /**
     * SSID of WLAN interface 0
     * @return WLAN interface 0 SSID
     */
    public byte[] getWlanSSID() {
        return this._msg.getData(PayloadOpCode.ADDP_WL_SSID);
    }

    /**
     * Automatic use of preferred wireless network *
     * @return If we should automatically use the preferred network
     */
    public boolean getWlanAutoSSIDEnabled() {
        // An absent field reads as -1, which is not positive and so returns false.
        return getNumber(PayloadOpCode.ADDP_WL_AUTO_SSID) > 0 ? true : false;
    }

    /**
     * Wireless authentication mode *
     * @return Wireless authentication mode
     */
    public AddpWlanAuthMode getWlanAuthMode() {
        int n = getNumber(PayloadOpCode.ADDP_WL_AUTH_MODE);

        return AddpWlanAuthMode.getType(n);
    }

    /**
     * Wireless encryption mode *
     * @return Wireless encryption mode
     */
    public AddpWlanEncMode getWlanEncryptionMode() {
        int n = getNumber(PayloadOpCode.ADDP_WL_ENC_MODE);

        return AddpWlanEncMode.getType(n);
    }

    /**
     * Wireless encryption key *
     * @return Wireless encryption key
     */
    public byte[] getWlanEncryptionKey() {
        return this._msg.getData(PayloadOpCode.ADDP_WL_ENC_KEY);
    }

    /**
     * The device's current wireless country setting *
     * @return Country code
     */
    public int getWlanCurrentCountry() {
        return getNumber(PayloadOpCode.ADDP_WL_CUR_COUNTRY);
    }

    /**
     * Digi's EDP service Device ID.
     *
     * Formatted as hex with dashes separating groups of 8 characters, for example:
     * 12345678-12345678-12345678-12345678
     * @return Device ID, or null if the device ID is not sent in the search reply.
     */
    public String getDeviceID() {
        String s = null;
        byte[] data = this._msg.getData(PayloadOpCode.ADDP_EDP_DEVID);

        // Inputs shorter than 15 bytes give null. A 16-byte ID produces 32 hex characters with
        // dashes after the 8th, 16th and 24th characters, giving four groups of 8.
        if (data != null && data.length >= 15) {
            String HEXES = "0123456789ABCDEF";
            int ind = 0;
            final StringBuilder hex = new StringBuilder(data.length * 2);
            for (byte b : data) {
                hex.append(HEXES.charAt((b & 0xF0) >> 4))
                        .append(HEXES.charAt((b & 0x0F)));
                ind += 2;

                // The limit of 32 stops a trailing dash after the last group of a 16-byte ID.
                // Longer IDs continue as undashed hex.
                if (ind % 8 == 0 && ind < 32) {
                    hex.append('-');
                }
            }

            s = hex.toString();
        }

        return s;
    }

    private String getString(PayloadOpCode type) {
        byte[] data = this._msg.getData(type);

        if (data != null) {
            try {
                // Field bytes are decoded as UTF-8 with no trimming, so any padding bytes stay in
                // the string.
                return new String(data, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Returns -1 for an absent field and for any read error; callers cannot tell the two apart.
     */
    private int getNumber(PayloadOpCode type) {
        try {
            int i = -1;

            PacketInputStream stream = this._msg.getDataAsStream(type);
            if (stream != null) {
                // The value read is narrowed to int, so values beyond the int range are truncated.
                i = (int) stream.readNumber();
            }

            return i;
        } catch (IOException ex) {
            // Swallow the exception and report -1 to the caller.
            ex.printStackTrace();
        }

        return -1;
    }

    /**
     * Dumps all public getters with their corresponding values using reflection
     */
    @Override
    public String toString() {
        // Lists every public getter through reflection, so a new public getter appears here
        // automatically. Getters that throw are skipped silently.
        StringBuilder sb = new StringBuilder();
        String name;
        Class<?> c = getClass();
        Method[] methods = c.getMethods();
        for (Method m : methods) {
            try {
                name = m.getName() + ":";
                if (!name.equals("toString") && name.startsWith("get")) {
                    // The name is left-padded to 23 characters so that the values line up in
                    // columns.
                    sb.append(String.format("%-23s", name))
                            .append(m.invoke(this, (Object[]) null))
                            .append("\r\n");
                }
            } catch (InvocationTargetException | IllegalAccessException ignored) {
            }
        }

        return sb.toString();
    }

    public enum AddpWlanEncMode {
        UNKNOWN(0),
        MODE_NONE(1),
        MODE_WEP40(2),
        MODE_WEP128(3);

        private final int _type;

        AddpWlanEncMode(int value) {
            this._type = value;
        }

        public int getValue() {
            return this._type;
        }

        /**
         * Returns the first constant in declaration order whose value equals i or i + 1, and
         * UNKNOWN when none does.
         */
        public static AddpWlanEncMode getType(int i) {
            for (AddpWlanEncMode t : AddpWlanEncMode.values()) {
                if (t._type == i || t._type == i + 1) {
                    return t;
                }
            }

            return UNKNOWN;
        }
    }

    public enum AddpWlanAuthMode {
        UNKNOWN(0),
        OPEN_SYSTEM(1),
        SHARED_KEY(2),
        OPEN_SHARED_KEY(3);
        private final int _type;

        AddpWlanAuthMode(int value) {
            this._type = value;
        }

        public int getValue() {
            return this._type;
        }

        public static AddpWlanAuthMode getType(int i) {
            for (AddpWlanAuthMode t : AddpWlanAuthMode.values()) {
                if (t._type == i || t._type == i + 1) {
                    return t;
                }
            }

            return UNKNOWN;
        }
    }

    public enum AddpError {
        /**
         * NO_RESPONSE is produced only on the client side, when no reply arrives; it is never read
         * from a device.
         */
        NO_RESPONSE(-2),
        UNKNOWN(-1),
        SUCCESS(0),
        AUTHENTICATON_FAILED(1),
        UNIT_HAS_ADDRESS(2),
        INVALID_VALUE(3),
        INVALID_DATA(4),
        UNSUPPORTED_COMMAND(5);

        private final int _type;

        AddpError(int value) {
            this._type = value;
        }

        public int getValue() {
            return this._type;
        }

        public static AddpError getType(int i) {
            for (AddpError t : AddpError.values()) {
                if (t._type == i || t._type == i + 1) {
                    return t;
                }
            }

            return UNKNOWN;
        }
    }
}
