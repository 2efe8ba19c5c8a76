/*
 * Holds carrier, RSSI and LMU mobile id values plus a nested holder of communication-state flags,
 * and parcels them as one object. Fields are written in the order carrier, rssi, commState,
 * lmuMobileId, and the Parcel constructor must read them back in exactly that order.
 */
package com.valdelin.mdt.cmfapi;

import android.os.Parcel;
import android.os.Parcelable;

public class CmfLmuConnectionStatus implements Parcelable {

    private int carrier;

    private int rssi;

    private String lmuMobileId;

    public CmfLmuCommState commState;

    public CmfLmuConnectionStatus() {
        super();

        // The default constructor creates an empty comm state so commState is non-null. Carrier
        // and rssi start at 0 and the mobile id starts as null.
        commState = new CmfLmuCommState();
    }

    public int getCarrier() {
        return carrier;
    }

    public void setCarrier(int carrier) {
        this.carrier = carrier;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public String getLmuMobileId() {
        return lmuMobileId;
    }

    public void setLmuMobileId(String lmuMobileId) {
        this.lmuMobileId = lmuMobileId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(carrier);
        out.writeInt(rssi);
        out.writeParcelable(commState, flags);
        out.writeString(lmuMobileId);
    }

    public static final Parcelable.Creator<CmfLmuConnectionStatus> CREATOR =
            new Parcelable.Creator<CmfLmuConnectionStatus>() {
                public CmfLmuConnectionStatus createFromParcel(Parcel in) {
                    return new CmfLmuConnectionStatus(in);
                }

                public CmfLmuConnectionStatus[] newArray(int size) {
                    return new CmfLmuConnectionStatus[size];
                }
            };

    protected CmfLmuConnectionStatus(Parcel in) {
        carrier = in.readInt();
        rssi = in.readInt();
        // The class loader is needed so readParcelable can find CmfLmuCommState's CREATOR.
        commState = in.readParcelable(CmfLmuCommState.class.getClassLoader());
        lmuMobileId = in.readString();
    }
}
