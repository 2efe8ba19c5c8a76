package com.pelviza.addp.data;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Hashtable;

/**
 * Fixed fields are keyed by field type, opcode records by opcode; both keep one entry per key.
 */
public class Payload {
    private final Hashtable<PayloadOpCode, PacketField> _dyn_payload = new Hashtable<>();
    private final Hashtable<FieldDataType, PacketField> _sta_payload = new Hashtable<>();
    private final MessageType _msgType;

    /**
     * Payload used by Messages
     * 
     * @param msgType
     */
    public Payload(MessageType msgType) {
        _msgType = msgType;
    }

    /**
     * Get the dynamic payload data for the specified OpCode
     * 
     * @param opcode
     * @return data of the opcode
     */
    public PacketField getData(PayloadOpCode opcode) {
        return _dyn_payload.get(opcode);
    }

    /**
     * Get the Static payload data for the specified Field data type
     * 
     * @param type
     * @return data of the field
     */
    public PacketField getData(FieldDataType type) {
        return _sta_payload.get(type);
    }

    /**
     * Set an dynamic Payload field
     * 
     * @param opcode
     * @param field
     */
    public void putData(PayloadOpCode opcode, PacketField field) {
        _dyn_payload.put(opcode, field);
    }

    /**
     * Set a Static payload field
     * 
     * @param type
     * @param field
     */
    public void putData(FieldDataType type, PacketField field) {
        _sta_payload.put(type, field);
    }

    /**
     * Get the Byte[] form of payload
     * 
     * @return the payload
     */
    public byte[] getBytes() throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        PacketOutputStream po = new PacketOutputStream(bo);

        // A type without a format gives null and the loop throws.
        FieldDataType[] fields = MessageFormat.getFormat(_msgType);

        // EXENTED fields are skipped, so opcode records are never written back out.
        for(FieldDataType field: fields) {
            switch(field.getFieldType()) {
                case STATIC:
                case DYNAMIC:
                    PacketField pf = _sta_payload.get(field);
                    // A field listed in the format but never set gives null here and the write
                    // throws.
                    po.write(pf.toByteArray());
                    break;
            }
        }
        return bo.toByteArray();
    }

    /**
     * Parses a set of data into a payload structure
     * 
     * @param msgType
     * @param data
     * @return Payload of the data
     */
    public static Payload parse(MessageType msgType, byte[] data) throws Exception {

        Payload ret = new Payload(msgType);
        PacketInputStream in = new PacketInputStream(data);

        FieldDataType[] types = MessageFormat.getFormat(msgType);

        if(types == null) {
            System.out.println("MessageFormat for " + msgType.toString() + " Doesn't exist.");
            return null;
        }

        PacketField pf;
        for(FieldDataType field: types) {
            switch (field.getFieldType()) {
                case EXENTED:
                    // Consumes every remaining byte, so any field listed after PAYLOAD would get
                    // nothing.
                    while(in.available() > 0) {
                        pf = PacketFieldExtended.parse(in);
                        // On a repeated opcode the first record is kept and later ones are
                        // dropped.
                        if (pf != null && !ret._dyn_payload.containsKey(((PacketFieldExtended)pf).getOpcode())) {
                            ret._dyn_payload.put(((PacketFieldExtended)pf).getOpcode(), pf);
                        }
                    }
                    break;
                case DYNAMIC:
                    pf = PacketFieldDynamic.parse(field, in);
                    if (pf != null && !ret._sta_payload.containsKey(((PacketFieldDynamic)pf).getFieldDataType())) {
                        ret._sta_payload.put(((PacketFieldDynamic)pf).getFieldDataType(), pf);
                    }
                    break;
                case STATIC:
                    pf = PacketFieldStatic.parse(field, in);
                    if (pf != null && !ret._sta_payload.containsKey(((PacketFieldStatic)pf).getFieldDataType())) {
                        ret._sta_payload.put(((PacketFieldStatic)pf).getFieldDataType(), pf);
                    }
                    break;
            }
        }
        return ret;
    }
}
