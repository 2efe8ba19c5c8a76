package com.valdelin.mdt.cmfapi;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Information on the overall connection status of the device.
 */
public class CmfConnectionStatus implements Parcelable
{
    /**
     * Connection status for the associated LMU.
     */
    public CmfLmuConnectionStatus lmuConnectionStatus;

    /**
     * <code>true</code> if the device is connected to an LMU.
     */
    private boolean connectedToLmu;

    /**
     * The nested status is created up front, so a new instance never has a null
     * lmuConnectionStatus.
     */
    public CmfConnectionStatus()
    {
        super();

        lmuConnectionStatus = new CmfLmuConnectionStatus();
    }

    /**
     * Flag to indicate whether the device is connected to an LMU.
     *
     * @return <code>true</code> if connected to an LMU, <code>false</code> otherwise.
     */
    public boolean isConnectedToLmu()
    {
        return connectedToLmu;
    }

    public void setConnectedToLmu(boolean connectedToLmu)
    {
        this.connectedToLmu = connectedToLmu;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        // The flag is written as one byte, 1 or 0, before the nested parcelable. The Parcel
        // constructor must read in the same order.
        out.writeByte((byte) (connectedToLmu ? 1 : 0));
        out.writeParcelable(lmuConnectionStatus, flags);
    }

    public static final Parcelable.Creator<CmfConnectionStatus> CREATOR = new Parcelable.Creator<CmfConnectionStatus>()
    {
        public CmfConnectionStatus createFromParcel(Parcel in)
        {
            return new CmfConnectionStatus(in);
        }

        public CmfConnectionStatus[] newArray(int size)
        {
            return new CmfConnectionStatus[size];
        }
    };

    protected CmfConnectionStatus(Parcel in)
    {
        // Any nonzero byte reads back as true.
        connectedToLmu = in.readByte() != 0;
        lmuConnectionStatus = in.readParcelable(CmfLmuConnectionStatus.class.getClassLoader());
    }
}
