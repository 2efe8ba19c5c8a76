/*
 * Holds a PEG action as a code byte and a modifier byte and parcels them in that order. The public
 * Parcel constructor, used by CREATOR, reads the two bytes back in the same sequence. The getters
 * and setters are named getCode/getModifier rather than after the fields.
 */
package com.valdelin.mdt.cmfapi;

import android.os.Parcel;
import android.os.Parcelable;

public class CmfPegAction implements Parcelable
{
    private byte actionCode;
    private byte actionModifier;

    public CmfPegAction(){}

    /**
     * Public, unlike the other Parcel constructors here, so callers can also read an action
     * straight off a Parcel positioned at its two bytes.
     */
    public CmfPegAction(Parcel in)
    {
        this.actionCode = in.readByte();
        this.actionModifier = in.readByte();
    }

    public byte getCode() {
        return actionCode;
    }

    public void setCode(byte actionCode) {
        this.actionCode = actionCode;
    }

    public byte getModifier() {
        return actionModifier;
    }

    public void setModifier(byte actionModifier) {
        this.actionModifier = actionModifier;
    }

    @Override
    public int describeContents() 
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) 
    {
        // The code goes before the modifier, and the Parcel constructor depends on that order.
        dest.writeByte(this.actionCode);
        dest.writeByte(this.actionModifier);
    }
    
    public static final Parcelable.Creator<CmfPegAction> CREATOR = new Parcelable.Creator<CmfPegAction>() 
    {
        @Override
        public CmfPegAction createFromParcel(Parcel in)
        {
            return new CmfPegAction(in);
        }

        @Override
        public CmfPegAction[] newArray(int size) 
        {
            return new CmfPegAction[size];
        }
    };
}
