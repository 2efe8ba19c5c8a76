package com.pelviza.addp.data;

import com.pelviza.addp.MacAddress;
import com.pelviza.addp.MagicCookie;

import java.io.ByteArrayOutputStream;
import java.net.Inet4Address;

/**
 * Wire layout: 4-byte cookie, 2-byte message type, 2-byte payload length, then the payload.
 */
public class Message {

    private MessageType _type;
    public final MagicCookie _cookie;
    private Payload _payload;

    /**
     * Creates a new blank message
     *
     * @param cookie
     */
    private Message(MagicCookie cookie, MessageType type) {
        _type = type;
        _cookie = cookie;
        _payload = new Payload(type);
    }

    public MagicCookie getMagicCookie() {
        return _cookie;
    }

    public MessageType getType() {
        return _type;
    }

    /**
     * Gets data field of a specified type as an array of bytes
     *
     * @param type to get
     * @return array of bytes of data
     */
    public byte[] getData(FieldDataType type) {
        PacketField field = _payload.getData(type);
        return field != null ? field.getData() : null;
    }

    /**
     * Gets data field of a specified type as a stream
     *
     * @param type
     * @return a stream of data for the field
     */
    public PacketInputStream getDataAsStream(FieldDataType type) {
        PacketField field = _payload.getData(type);
        return field != null ? field.getDataAsStream() : null;
    }

    /**
     * Gets data field of a specified payload as an array of bytes
     *
     * @param code to get
     * @return array of bytes of data
     */
    public byte[] getData(PayloadOpCode code) {
        PacketField field = _payload.getData(code);
        return field != null ? field.getData() : null;
    }

    /**
     * Gets data field of a specified payload as a stream
     *
     * @param code
     * @return a stream of data for the field
     */
    public PacketInputStream getDataAsStream(PayloadOpCode code) {
        PacketField field = _payload.getData(code);
        return field != null ? field.getDataAsStream() : null;
    }

    /**
     * Returns null if any field the format lists is missing, since the payload write then fails
     * and the error is caught here.
     */
    public byte[] getBytes() {
        try {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            PacketOutputStream po = new PacketOutputStream(bo);
            //Write Magic Cookie
            po.write(_cookie.getBytes());
            //write data type
            po.writeInt(_type.intValue(), 2);
            //Get Payload data
            byte[] payload = _payload.getBytes();
            //Write data length
            po.writeInt(payload.length, 2);
            //Write payload data
            po.write(payload);
            return bo.toByteArray();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Creates a new search request.
     *
     * @param cookie
     * @param mac
     * @return
     */
    public static Message newSearch(MagicCookie cookie, MacAddress mac) {
        try {
            Message message = new Message(cookie, MessageType.CONF_REQ);
            message.setMAC(mac);
            return message;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
    
    /**
     * Creates a reboot device message.  This method will not wait for the message to be 
     * sent.
     * 
     * @param cookie
     * @param mac
     * @param password
     * @return 
     */
    public static Message rebootDevice(MagicCookie cookie, MacAddress mac, String password) {
        // Returns null silently on any error.
        try {
            Message message = new Message(cookie, MessageType.REBOOT);
            message.setMAC(mac);
            message.setPassword(password);
            return message;
        } catch (Exception e) {
        }
        return null;
    }
    
    
    /**
     * Creates a DHCP change message
     * @param cookie
     * @param mac
     * @param toOn
     * @param password
     * @return 
     */
    public static Message setDHCP(MagicCookie cookie, MacAddress mac, boolean toOn, String password) {
        try {
            Message message = new Message(cookie, MessageType.DHCP);
            message.setMAC(mac);
            message.setPassword(password);
            // DHCP on is sent as 1, off as 0, in a single byte.
            message._payload.putData(FieldDataType.DHCP, PacketFieldStatic.parse(FieldDataType.DHCP, new byte[]{(byte) (toOn ? 1 : 0)}));
            return message;
        } catch (Exception e) {        }
        return null;
    }
    
    /**
     * Creates a IP set address message
     * @param cookie
     * @param mac
     * @param password
     * @return 
     */
    public static Message setNetwork(MagicCookie cookie, MacAddress mac, Inet4Address ip, Inet4Address subnet, Inet4Address gateway, String password) {
        try {
            Message message = new Message(cookie, MessageType.SET_ADDR);
            message.setMAC(mac);
            message.setPassword(password);
            message._payload.putData(FieldDataType.IP, PacketFieldStatic.parse(FieldDataType.IP, ip.getAddress()));
            message._payload.putData(FieldDataType.SUBNET, PacketFieldStatic.parse(FieldDataType.SUBNET, subnet.getAddress()));
            message._payload.putData(FieldDataType.GATEWAY, PacketFieldStatic.parse(FieldDataType.GATEWAY, gateway.getAddress()));
            return message;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Sets a password for a message as UTF-8 Strings
     *
     * @param password
     */
    private void setPassword(String password) {
        try {
            //Map field
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            PacketOutputStream pout = new PacketOutputStream(bout);
            byte[] passwordBytes = password.getBytes("UTF-8");
            // The 1-byte prefix means passwords above 255 UTF-8 bytes get a wrapped length that no
            // longer matches the bytes written.
            pout.writeInt(passwordBytes.length, FieldDataType.PASSWORD_LEN_DATA.getLength());
            pout.write(passwordBytes);
            // Reparsing the prefixed bytes stores the field in the same form Payload writes back
            // out.
            PacketField pfd = PacketFieldDynamic.parse(FieldDataType.PASSWORD_LEN_DATA, bout.toByteArray());
            _payload.putData(FieldDataType.PASSWORD_LEN_DATA, pfd);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sets a MAC address for a new message
     *
     * @param mac
     */
    private void setMAC(MacAddress mac) {
        try {
            _payload.putData(FieldDataType.MACADDRESS, PacketFieldStatic.parse(FieldDataType.MACADDRESS, mac.getBytes()));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Message parser
     *
     * @param message
     * @return
     */
    public static Message parse(byte[] message) throws Exception {
        PacketInputStream in = new PacketInputStream(message);
        //extract the magic cookie
        byte[] input = new byte[4];
        // A message shorter than 4 bytes leaves the rest of the cookie as zeros rather than
        // failing here.
        in.read(input);
        MagicCookie mc = MagicCookie.parse(input, 0);
        //extract the data type
        int type = in.readShort();

        // The lookup also matches opcode + 1, so a received type resolves to that entry or the one
        // just below it.
        Message m = new Message(mc, MessageType.getMessageTypeByOpcode(type));
        m._type = MessageType.getMessageTypeByOpcode(type);
        //extract data length
        int dataSize = (int) in.readInt(2);
        //extract payload
        input = new byte[dataSize];
        in.read(input);
        // Payload.parse returns null for types with no listed format, leaving the message with no
        // payload.
        m._payload = Payload.parse(m._type, input);
        return m;
    }
}
