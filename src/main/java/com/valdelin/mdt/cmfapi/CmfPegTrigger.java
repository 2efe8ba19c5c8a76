/*
 * Holds a PEG trigger modifier as one byte and parcels only that byte. The public Parcel
 * constructor, used by CREATOR, reads it back.
 */
package com.valdelin.mdt.cmfapi;

import android.os.Parcel;
import android.os.Parcelable;

public class CmfPegTrigger implements Parcelable
{
    private byte triggerModifier;

    public CmfPegTrigger(){}

    public CmfPegTrigger(Parcel in)
    {
        // Consumes exactly one byte, matching the single writeByte in writeToParcel.
        this.triggerModifier = in.readByte();
    }

    public byte getModifier() { return triggerModifier; }

    public void setModifier(byte actionModifier) { this.triggerModifier = actionModifier; }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeByte(this.triggerModifier);
    }
    
    public static final Parcelable.Creator<CmfPegTrigger> CREATOR = new Parcelable.Creator<CmfPegTrigger>()
    {
        @Override
        public CmfPegTrigger createFromParcel(Parcel in)
        {
            return new CmfPegTrigger(in);
        }

        @Override
        public CmfPegTrigger[] newArray(int size)
        {
            return new CmfPegTrigger[size];
        }
    };
}
