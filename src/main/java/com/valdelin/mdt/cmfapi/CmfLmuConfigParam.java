/*
 * Represents a configuration parameter addressed by an id and a byte index, with a raw data
 * payload, that can be parcelled and sorted. Equality, hashing and ordering use only id and index,
 * so two instances that differ only in data are equal and sort together. Ordering treats the index
 * as unsigned.
 */
package com.valdelin.mdt.cmfapi;

import android.os.Parcel;
import android.os.Parcelable;

public class CmfLmuConfigParam implements Parcelable, Comparable<CmfLmuConfigParam> {

    /**
     * Masks a signed byte to its unsigned value, 0 to 255.
     */
    private static final int BYTE_MASK = 0xFF;

    private int id;

    private byte index;

    private byte[] data;

    public CmfLmuConfigParam() {
        super();
    }

    public void setID(int ID) {
        id = ID;
    }

    public void setIndex(byte Index) {
        index = Index;
    }

    public void setData(byte[] Data) {
        data = Data;
    }

    public int getId() {
        return id;
    }

    public byte getIndex() {
        return index;
    }

    public byte[] getData() {
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeByte(index);
        dest.writeByteArray(data);
    }

    protected CmfLmuConfigParam(Parcel in) {
        id = in.readInt();
        index = in.readByte();
        data = in.createByteArray();
    }

    @Override
    public String toString() {
        // An index set from (byte) 200 is stored as -56 but is printed here as 200.
        return "Id " + id + ", index " + (index & BYTE_MASK);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + id;
        // Uses the signed index, and equal objects hold the same byte, so hashes still agree with
        // equals.
        result = prime * result + index;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof CmfLmuConfigParam)) {
            return false;
        }

        CmfLmuConfigParam other = (CmfLmuConfigParam) obj;
        if (this.id != other.id) {
            return false;
        }

        if (this.index != other.index) {
            return false;
        }

        return true;
    }

    @Override
    public int compareTo(CmfLmuConfigParam param) {
        int lastCmp = this.id - param.id;

        if (lastCmp == 0) {
            // Ids are compared first; on a tie the indexes are compared unsigned, so index 200
            // (stored as -56) sorts after index 1.
            lastCmp = (this.index & BYTE_MASK) - (param.index & BYTE_MASK);
        }

        return lastCmp;
    }

    public static final Parcelable.Creator<CmfLmuConfigParam> CREATOR = new Parcelable.Creator<CmfLmuConfigParam>() {
        @Override
        public CmfLmuConfigParam createFromParcel(Parcel in) {
            return new CmfLmuConfigParam(in);
        }

        @Override
        public CmfLmuConfigParam[] newArray(int size) {
            return new CmfLmuConfigParam[size];
        }
    };
}
