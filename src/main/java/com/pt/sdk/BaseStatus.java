/*
 * Wraps a control frame that answers a request, whose "S" parameter carries a numeric status code.
 * Both constructors set up that key, one from the given code and the other by requiring it in a
 * parsed frame, and getCode turns it back into an Integer.
 */
package com.pt.sdk;

import android.support.annotation.NonNull;

/**
 * Base Status wrapper.
 * 
 */
public class BaseStatus extends ControlFrame {

    /**
     * Several status types pair with a request type in BaseRequest.Type, e.g. request "RDS" is
     * answered by status "SDS".
     */
    public enum Type {
        DIAGS_START ("SDS"),
        DIAG_DUMP ("SDD"),
        SIF ("SIF"),
        SEV ("SEV"),
    	SGS ("SGS"),
        DEVICE_ANS ("SGD"),
        SET_SYS_VAR("SSV"),
        GET_SYS_VAR("SGV"),
        FT_END("SFE"),
        FT_START("SFS"),
        SET_SPN("SSS"),
        SPN_DATA_EVENT ("SSD");
        String mVal;
        Type(String type) {
            mVal = type;
        }
        public String value(){
            return mVal;
        }
    }
    
    public enum Key {
        BLE_VI("B"),
        DATE("D"),
        EVENT("E"),
        FN("F"),
        GEOLOC("G"),
        ENG_HOURS("H"),
    	FID("I"),
    	SERIAL("L"),
        MAIN_VI("M"),
        SEQ("N"),
        ODO("O"),
        PRODUCT("P"),
        RPM("R"),
        STATUS("S"),
        TIME("T"),
        UNIQUE_ID("U"),
        VELO("V"),
        SV_TAG("X"),
        SV_VAL("Y"),
        SIZE("Z"),
        ENGINE_AGE("a"),
    	LIVE_EVENT("l"),
        SPN_EVENT_NUM("n"),
    	OBD2 ("o"),
    	VIN ("v");
        
        String mVal;
        Key(String type) {
            mVal = type;
        }
        public String value(){
            return mVal;
        }
    }

    protected BaseStatus(@NonNull Type type, @NonNull Integer status) {
        super(type.value());
        mParams.put(Key.STATUS.value(), status.toString());
    }

    /**
     * A frame lacking "S" is rejected with IllegalArgumentException here, before any caller can
     * reach getCode.
     */
    public BaseStatus(@NonNull ControlFrame cf) {
        super(cf);
        if (cf.getKV().get(Key.STATUS.value())==null) {
            throw new IllegalArgumentException("Status code not found!");
        }
    }

    public String getValue(Key k) {
        return mParams.get(k.value());
    }

    /**
     * Parses the status text, e.g. "S=0" gives 0; text that is not a decimal integer throws
     * NumberFormatException.
     */
    public Integer getCode() {
        getValue(Key.STATUS).getBytes();
        return Integer.valueOf(getValue(Key.STATUS));
    }

    public Boolean containsKey(Key k) { return mParams.containsKey(k.value());}

}
