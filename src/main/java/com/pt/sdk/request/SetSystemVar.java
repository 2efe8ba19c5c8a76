package com.pt.sdk.request;

import com.pt.sdk.BaseRequest;
import com.pt.sdk.SystemVar;

/**
 * Configure system variables.
 */
public class SetSystemVar extends BaseRequest {

    public SetSystemVar() {
        super(Type.SET_SYS_VAR);
    }

    /**
     * @deprecated Use API with enum SystemVar
     */
    @Deprecated
    public void setBoolean(SetSystemVar.Key tag, Boolean val) {
        getKV().put(BaseRequest.Key.SV_TAG.value(), tag.value());
        // Booleans travel as "1" or "0"; a null val throws on unboxing.
        getKV().put(BaseRequest.Key.SV_VAL.value(), val ? "1" : "0");
    }

    /**
     * Set system var as Boolean.
     *
     * @param sysVarTag system var tag
     * @param val value
     */
    public void setBoolean(SystemVar sysVarTag, Boolean val) {
        // Every setter overwrites the same two keys, so one request carries only the last tag and
        // value set.
        getKV().put(BaseRequest.Key.SV_TAG.value(), sysVarTag.mVal);
        getKV().put(BaseRequest.Key.SV_VAL.value(), val ? "1" : "0");
    }

    /**
     * @deprecated Use API with enum SystemVar
     */
    @Deprecated
    public void setValue(SetSystemVar.Key tag, Integer val) {
        getKV().put(BaseRequest.Key.SV_TAG.value(), tag.value());
        // A null val throws NullPointerException here.
        getKV().put(BaseRequest.Key.SV_VAL.value(), val.toString());
    }

    /**
     * Set system var as Integer.
     *
     * @param sysVarTag system var tag
     * @param val value
     */
    public void setValue(SystemVar sysVarTag, Integer val) {
        getKV().put(BaseRequest.Key.SV_TAG.value(), sysVarTag.mVal);
        getKV().put(BaseRequest.Key.SV_VAL.value(), val.toString());
    }

    /**
     * @deprecated Use API with enum SystemVar
     */
    @Deprecated
    public void setValue(SetSystemVar.Key key, String data) {
        getKV().put(BaseRequest.Key.SV_TAG.value(), key.value());
        getKV().put(BaseRequest.Key.SV_VAL.value(), data);
    }

    public void setValue(SystemVar sysKey, String data) {
        // Unlike setVar, the tag comes from the enum's mVal.
        getKV().put(BaseRequest.Key.SV_TAG.value(), sysKey.mVal);
        getKV().put(BaseRequest.Key.SV_VAL.value(), data);
    }

    /**
     * Generic setter.
     *
     * @param tag system var tag
     * @param val value
     */
    public void setVar(String tag, String val) {
        // No check is made on tag or val; they are sent as given.
        getKV().put(BaseRequest.Key.SV_TAG.value(), tag);
        getKV().put(BaseRequest.Key.SV_VAL.value(), val);
    }

    /**
     * SystemVar to replace this list.
     * @deprecated Use SystemVar enum.
     */

    @Deprecated
    public enum Key {
        /**
         * Each constant maps to a two-letter wire tag returned by value().
         */
        PERIODIC_EVENT_GAP("PE"),
        EVENT("BE"),
        UART_STREAM_TOGGLE("UE"),
        IGN_DB_TIME("IT"),
        MIN_RPM_FOR_RUNNING("RM"),
        RPM_DB_TIME("RT"),
        MIN_SPEED_FOR_ST("SS"),
        MIN_TM_FOR_ST("TS"),
        MIN_SPEED_FOR_ET("SE"),
        MIN_TM_FOR_ET("TE"),
        ;
        String mVal;

        Key(String type) {
            mVal = type;
        }

        public String value() {
            return mVal;
        }
    }
}
