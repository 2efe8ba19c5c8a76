/*
 * Wraps a control frame the device sends as a request, giving typed access to its parameters
 * through the Type and Key enums, whose strings are the frame types and single-letter keys seen on
 * the wire.
 */
package com.pt.sdk;

import android.support.annotation.NonNull;

/**
 * Base Request wrapper.
 *
 */
public class BaseRequest extends ControlFrame {

    public enum Type {
        DIAGS_START("RDS"),
        DIAGS_DUMP ("RDD"),
        GET_DEV_INFO("RIF"),
        EVENT("REV"),
        GET_DEVICE("RGD"),
        SET_SYS_VAR("RSV"),
        GET_SYS_VAR("RGV"),
        FT_END("RFE"),
        SET_SPN("RSS"),
        SPN_DATA_EVENT ("RSD"),
        FT_START("RFS")
        ;
        String mVal;
        Type(String type) {
            mVal = type;
        }
        public String value(){
            return mVal;
        }
    }

    /**
     * Keys are case-sensitive, so "O" (ODO) and "o" (OBD2) name different parameters.
     */
    public enum Key {
        FILECMD("C"),
        DATE("D"),
        EVENT("E"),
        FN("F"),
        GEOLOC("G"),
    	ENG_HOURS ("H"),
        FID("I"),
        SEQ("N"),
        ODO("O"),
        RPM("R"),
        TIME("T"),
        VELO("V"),
        SV_TAG("X"),
        SV_VAL("Y"),
        SIZE("Z"),
    	ENGINE_AGE("a"),
    	SPN_EVENT_DATA ("d"),
    	LIVE_EVENT("l"),
        SPN_EVENT_NUM("n"),
        OBD2("o"),
        PAYLOAD("p"),
    	SPN_EVENT_DEF ("s"),
        fus("u");
        String mVal;
        Key(String type) {
            mVal = type;
        }
        public String value(){
            return mVal;
        }
    }

    /**
     * Copies the frame's type and parameters without checking that the type is one of the request
     * types.
     */
    public BaseRequest(@NonNull ControlFrame cf) {
        super (cf);
    }

    protected BaseRequest(Type type) {
        super(type.value());
    }

    /**
     * Returns null when the key is absent from the frame.
     */
    public String getValue(Key k) {
        return mParams.get(k.value());
    }

    public Boolean containsKey(Key k) { return mParams.containsKey(k.value());}
}
