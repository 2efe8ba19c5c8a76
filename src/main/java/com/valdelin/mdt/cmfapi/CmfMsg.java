/*
 * Carries a one-byte id and a byte payload through a Parcel, writing the id and then the array.
 * The private Parcel constructor reads them back in that same order and is reached only through
 * CREATOR.
 */
package com.valdelin.mdt.cmfapi;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Generic message made of an id and a data payload.
 */
public class CmfMsg implements Parcelable {
	private byte id;
	private byte[] data;

	public CmfMsg() {
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeByte(this.id);
		// The array is written with its length first; a null payload comes back as null.
		out.writeByteArray(this.data);
	}

	/**
	 * Private, so instances are rebuilt from a Parcel only via CREATOR.
	 */
	private CmfMsg(Parcel in) {
		this.id = in.readByte();
		this.data = in.createByteArray();
	}

	public static final Parcelable.Creator<CmfMsg> CREATOR = new Parcelable.Creator<CmfMsg>() {
		@Override
		public CmfMsg createFromParcel(Parcel in) {
			return new CmfMsg(in);
		}

		@Override
		public CmfMsg[] newArray(int size) {
			return new CmfMsg[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	public byte getId() {
		return id;
	}

	public void setId(byte id) {
		this.id = id;
	}

}
