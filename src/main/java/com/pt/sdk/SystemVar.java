/*
 * Tracker system variables, each paired with a two-letter code that toString returns. Printing or
 * concatenating IGN_DB_TIME, for example, yields "IT".
 */
package com.pt.sdk;

public enum SystemVar {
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

    SystemVar(String val){
        mVal = val;
    }

    public String toString(){
        return mVal;
    }

    public final String mVal;

}
