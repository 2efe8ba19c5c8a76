package com.valdelin.mdt.cmfapi;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Information on the LMU's communication network state.
 */
public class CmfLmuCommState implements Parcelable {

    /**
     * Comm interface (eHDLC) is available and polling is enabled.
     */
    final byte COMM_AVAILABLE = 0x01;

    /**
     * LMU has network service, that is on and registered with network.
     */
    final byte NETWORK_SERVICE = 0x02;

    /**
     * LMU has data service and is ready to send/receive data.
     */
    final byte DATA_SERVICE = 0x04;

    /**
     * LMU is connected to server.
     */
    final byte COMM_CONNECTED = 0x08;

    /**
     * LMU has a voice call on.
     */
    final byte VOICE_CALL = 0x10;

    /**
     * LMU is connected using roaming.
     */
    final byte ROAMING = 0x20;

    /**
     * This is a bit set of the flags above, and several can be set at once. For example, 0x0B
     * means comm available, network service and connected.
     */
    private byte commState;

    public CmfLmuCommState() {
        super();
    }

    protected CmfLmuCommState(Parcel in) {
        // Only the one byte written by writeToParcel is read.
        commState = in.readByte();
    }

    public byte getCommState() {
        return commState;
    }

    public void setCommState(byte commState) {
        this.commState = commState;
    }

    /**
     * True if the communication device is available.
     *
     * @return <code>true</code> if the communication device is available, <code>false</code>
     * otherwise.
     */
    public boolean isCommAvailable() {
        // Each test masks a single bit, so other bits do not affect the result.
        return (commState & COMM_AVAILABLE) == COMM_AVAILABLE;
    }

    /**
     * True if a network service is available.
     *
     * @return <code>true</code> if a network service is available. Note that this is different
     * than actually being connected to the network.
     */
    public boolean isNetworkServiceAvailable() {
        return (commState & NETWORK_SERVICE) == NETWORK_SERVICE;
    }

    public boolean isDataServiceAvailable() {
        return (commState & DATA_SERVICE) == DATA_SERVICE;
    }

    public boolean isCommConnected() {
        return (commState & COMM_CONNECTED) == COMM_CONNECTED;
    }

    public boolean isVoiceCallOn() {
        return (commState & VOICE_CALL) == VOICE_CALL;
    }

    public boolean isRoamingOn() {
        return (commState & ROAMING) == ROAMING;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeByte(commState);
    }

    public static final Parcelable.Creator<CmfLmuCommState> CREATOR = new Parcelable.Creator<CmfLmuCommState>() {
        public CmfLmuCommState createFromParcel(Parcel in) {
            return new CmfLmuCommState(in);
        }

        public CmfLmuCommState[] newArray(int size) {
            return new CmfLmuCommState[size];

        }
    };
}
