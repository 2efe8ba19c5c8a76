/*
 * Carries a message type, an LMU status and a raw byte payload across Android process boundaries
 * as a Parcelable. writeToParcel and the private Parcel constructor must use the same field order
 * (status, type, data). CREATOR is how the framework rebuilds instances through that constructor.
 */
package com.valdelin.mdt.cmfapi;

import android.os.Parcel;
import android.os.Parcelable;

public class CmfAppMsg implements Parcelable {

    private int type;

    private CmfLmuStatus lmuStatus;

    private byte[] data;

    public CmfAppMsg() {
        super();

        // Starts with an empty status object, so getLmuStatus returns a non-null value on a newly
        // built message.
        lmuStatus = new CmfLmuStatus();
    }

    public CmfLmuStatus getLmuStatus() {
        return lmuStatus;
    }

    public void setLmuStatus(CmfLmuStatus lmuStatus) {
        this.lmuStatus = lmuStatus;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeParcelable(lmuStatus, flags);
        out.writeInt(type);
        out.writeByteArray(data);
    }

    public static final Parcelable.Creator<CmfAppMsg> CREATOR
            = new Parcelable.Creator<CmfAppMsg>() {

        @Override
        public CmfAppMsg createFromParcel(Parcel in) {
            return new CmfAppMsg(in);
        }

        @Override
        public CmfAppMsg[] newArray(int size) {
            return new CmfAppMsg[size];
        }
    };

    private CmfAppMsg(Parcel in) {

        lmuStatus = in.readParcelable(CmfLmuStatus.class.getClassLoader());
        type = in.readInt();
        // createByteArray returns null when a null array was written, so a message sent without
        // data arrives with null data.
        data = in.createByteArray();
    }
}
