/*
 * Carries one flag saying whether a navigation app is installed, parcelled as a single int. The
 * Parcel constructor, called through CREATOR, reads that int back.
 */
package com.valdelin.mdt.cmfapi;

import android.os.Parcel;
import android.os.Parcelable;

public class CmfNavigationInfo implements Parcelable {

    private boolean isNavigationAppInstalled;

    public CmfNavigationInfo(){}

    public boolean isNavigationAppInstalled() {
        return isNavigationAppInstalled;
    }

    public void setNavigationAppInstalled(boolean navigationAppInstalled) {
        isNavigationAppInstalled = navigationAppInstalled;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Stored as an int, 1 for true and 0 for false.
        dest.writeInt(this.isNavigationAppInstalled ? 1 : 0);
    }

    protected CmfNavigationInfo(Parcel in) {
        // Any nonzero value reads as true, so only 0 gives false.
        isNavigationAppInstalled = in.readInt() != 0;
    }

    public static final Parcelable.Creator<CmfNavigationInfo> CREATOR = new Parcelable.Creator<CmfNavigationInfo>() {
        @Override
        public CmfNavigationInfo createFromParcel(Parcel in) {
            return new CmfNavigationInfo(in);
        }

        @Override
        public CmfNavigationInfo[] newArray(int size) {
            return new CmfNavigationInfo[size];
        }
    };
}
