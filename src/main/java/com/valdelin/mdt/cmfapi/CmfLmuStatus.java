package com.valdelin.mdt.cmfapi;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The LMU status the CMF app sends at the head of a CmfAppMsg. Nothing in the app reads its
 * contents; it writes and reads nothing, so the fields of the CmfAppMsg follow it directly.
 */
public class CmfLmuStatus implements Parcelable {

    public CmfLmuStatus() {
        super();
    }

    /**
     * Must read exactly what writeToParcel writes. Both are empty, and a field added to one must
     * be added to the other.
     */
    protected CmfLmuStatus(Parcel in) {
    }

    @Override
    public int describeContents() {
        // 0 because the status holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
    }

    public static final Parcelable.Creator<CmfLmuStatus> CREATOR = new Parcelable.Creator<CmfLmuStatus>() {
        @Override
        public CmfLmuStatus createFromParcel(Parcel in) {
            return new CmfLmuStatus(in);
        }

        @Override
        public CmfLmuStatus[] newArray(int size) {
            return new CmfLmuStatus[size];
        }
    };
}
