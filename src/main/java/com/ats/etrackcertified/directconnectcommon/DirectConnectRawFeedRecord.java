/*
 * Holds one raw feed row: an int ID, a creation time string and a list of byte arrays, each 0 or
 * empty until set.
 */
package com.ats.etrackcertified.directconnectcommon;

import java.util.ArrayList;

/**
 * One row of the raw feed (table DCRawFeed): its ID, creation time and raw fields.
 */
public class DirectConnectRawFeedRecord {

    private int ID = 0;
    private String DateTimeCreatedIsoUTC = "";
    private ArrayList<byte[]> RawFields = new ArrayList<>();

    public int getID() {
        return ID;
    }

    public void setID(int pID) {
        ID = pID;
    }

    public String getDateTimeCreatedIsoUTC() {
        return DateTimeCreatedIsoUTC;
    }

    public void setDateTimeCreatedIsoUTC(String pDateTimeCreatedIsoUTC) {
        DateTimeCreatedIsoUTC = pDateTimeCreatedIsoUTC;
    }

    /**
     * Returns the live list, not a copy, so adding to it changes this record; the setter likewise
     * keeps the caller's list.
     */
    public ArrayList<byte[]> getRawFields() {
        return RawFields;
    }

    public void setRawFields(ArrayList<byte[]> pRawFields) {
        RawFields = pRawFields;
    }
}
