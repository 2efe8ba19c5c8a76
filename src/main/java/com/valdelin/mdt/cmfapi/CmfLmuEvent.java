/*
 * Holds one LMU event record (time, position, heading, speed, three packed status bytes, inputs,
 * event code and accumulator values) and carries it between Android components as a Parcelable.
 * The packed bytes are decoded only on read: fixAndSats, commAndUnit and accumCountAndFmt are
 * stored as given, and the getters pull single bits or bit fields out with the masks.
 * writeToParcel and the Parcel constructor must handle the same fields in the same order, and
 * CREATOR rebuilds instances through that constructor.
 */
package com.valdelin.mdt.cmfapi;

import android.os.Parcel;
import android.os.Parcelable;

public class CmfLmuEvent implements Parcelable {
	private long updateTime;
	private int latitude;
	private int longitude;
	private int heading;
	private int speed;
	/**
	 * Low four bits hold the satellite count and the upper four are flags; the invalid-time and
	 * invalid-fix bits mean a fault when set, so their getters test for the bit being clear.
	 */
	private byte fixAndSats;
	/**
	 * The masks are final instance fields set by their initializers in every constructor,
	 * including the Parcel one, so they are never parcelled.
	 */
	final byte SATELLITES_MASK = (byte) 0x0f;
	final byte GPS_INVALID_TIME = (byte) 0x10;
	final byte GPS_INVALID_FIX = (byte) 0x20;
	final byte GPS_LAST_KNOWN_FIX = (byte) 0x40;
	final byte GPS_HISTORIC_FIX = (byte) 0x80;
	/**
	 * Bits 0x01 to 0x20 report a condition when set, while 0x40 and 0x80 are inverted: set means
	 * antenna error or tracking off.
	 */
	private byte commAndUnit;
	final byte COMM_AVAILABLE = (byte) 0x01;
	final byte NETWORK_SERVICE = (byte) 0x02;
	final byte DATA_SERVICE = (byte) 0x04;
	final byte COMM_CONNECTED = (byte) 0x08;
	final byte VOICE_CALL = (byte) 0x10;
	final byte ROAMING = (byte) 0x20;
	final byte GPS_ANTENNA_ERR = (byte) 0x40;
	final byte GPS_TRACKING_OFF = (byte) 0x80;
	private byte inputs;
	private byte eventCode;
	/**
	 * Low six bits give the accumulator count (0..63) and the top two bits give the format (0..3).
	 */
	private byte accumCountAndFmt;
	final byte ACCUM_COUNT_MASK = (byte) 0x3f;
	final byte ACCUM_FORMAT_MASK = (byte) 0xC0;
	private int[] accums;

	public CmfLmuEvent() {
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public int getLatitude() {
		return latitude;
	}

	public void setLatitude(int latitude) {
		this.latitude = latitude;
	}

	public int getLongitude() {
		return longitude;
	}

	public void setLongitude(int longitude) {
		this.longitude = longitude;
	}

	public int getHeading() {
		return heading;
	}

	public void setHeading(int heading) {
		this.heading = heading;
	}

	public int getSpeed() {
		return speed;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}

	public byte getFixAndSats() {
		return fixAndSats;
	}

	public void setFixAndSats(byte fixAndSats) {
		this.fixAndSats = fixAndSats;
	}

	/**
	 * Example: fixAndSats 0x27 gives 7 satellites, and its 0x20 bit makes isGpsFixValid false.
	 */
	public byte getSatellites() {
		return (byte) (this.fixAndSats & SATELLITES_MASK);
	}

	public boolean isGpsFixTimeValid() {
		return (this.fixAndSats & GPS_INVALID_TIME) != GPS_INVALID_TIME;
	}

	public boolean isGpsFixValid() {
		return (this.fixAndSats & GPS_INVALID_FIX) != GPS_INVALID_FIX;
	}

	public boolean isGpsFixLastKnown() {
		return (this.fixAndSats & GPS_LAST_KNOWN_FIX) == GPS_LAST_KNOWN_FIX;
	}

	/**
	 * Both operands widen to int with sign extension, so when the top bit is set the AND gives
	 * -128, which equals the widened mask and the test still holds.
	 */
	public boolean isGpsFixHistoric() {
		return (this.fixAndSats & GPS_HISTORIC_FIX) == GPS_HISTORIC_FIX;
	}

	public byte getCommAndUnit() {
		return commAndUnit;
	}

	public void setCommAndUnit(byte commAndUnit) {
		this.commAndUnit = commAndUnit;
	}

	public boolean isCommAvailable() {
		return (this.commAndUnit & COMM_AVAILABLE) == COMM_AVAILABLE;
	}

	public boolean isNetworkServiceAvailable() {
		return (this.commAndUnit & NETWORK_SERVICE) == NETWORK_SERVICE;
	}

	public boolean isDataServiceAvailable() {
		return (this.commAndUnit & DATA_SERVICE) == DATA_SERVICE;
	}

	public boolean isCommConnected() {
		return (this.commAndUnit & COMM_CONNECTED) == COMM_CONNECTED;
	}

	public boolean isVoiceCallOn() {
		return (this.commAndUnit & VOICE_CALL) == VOICE_CALL;
	}

	public boolean isRoamingOn() {
		return (this.commAndUnit & ROAMING) == ROAMING;
	}

	public boolean isGpsAntennaOperational() {
		return (this.commAndUnit & GPS_ANTENNA_ERR) != GPS_ANTENNA_ERR;
	}

	/**
	 * Same sign-extension case as the historic-fix bit: 0x80 widens to -128 on both sides, so this
	 * returns false when the top bit is set.
	 */
	public boolean isGpsTrackingOn() {
		return (this.commAndUnit & GPS_TRACKING_OFF) != GPS_TRACKING_OFF;
	}

	public byte getInputs() {
		return inputs;
	}

	public void setInputs(byte inputs) {
		this.inputs = inputs;
	}

	public byte getEventCode() {
		return eventCode;
	}

	public void setEventCode(byte eventCode) {
		this.eventCode = eventCode;
	}

	public byte getAccumCountAndFmt() {
		return accumCountAndFmt;
	}

	public void setAccumCountAndFmt(byte accumCountAndFmt) {
		this.accumCountAndFmt = accumCountAndFmt;
	}

	/**
	 * Example: 0xC5 gives count 5 here and format 3 from getAccumFormat.
	 */
	public byte getAccumCount() {
		return (byte) (this.accumCountAndFmt & ACCUM_COUNT_MASK);
	}

	public byte getAccumFormat() {
		// mask to unsigned so the top two bits give a value of 0..3
		return (byte) ((this.accumCountAndFmt & ACCUM_FORMAT_MASK & 0xff) >> 6);
	}

	/**
	 * Returns the stored array itself, and setAccums keeps the caller's array, so changes on
	 * either side show through; nothing ties the array length to the count bits.
	 */
	public int[] getAccums() {
		return accums;
	}

	public void setAccums(int accums[]) {
		this.accums = accums;
	}

	@Override
	public int describeContents() {
		// Zero because no file descriptors are written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// This order is the wire format; the Parcel constructor reads the fields back in exactly
		// this sequence, so a field added or moved here must match there.
		out.writeLong(updateTime);
		out.writeInt(latitude);
		out.writeInt(longitude);
		out.writeInt(heading);
		out.writeInt(speed);
		out.writeByte(fixAndSats);
		out.writeByte(commAndUnit);
		out.writeByte(inputs);
		out.writeByte(eventCode);
		out.writeByte(accumCountAndFmt);
		// writeIntArray puts the length before the elements; a null array goes out as length -1
		// and createIntArray turns it back into null.
		out.writeIntArray(accums);
	}

	/**
	 * Android looks up this static field to rebuild events from a Parcel and to allocate typed
	 * arrays of them.
	 */
	public static final Parcelable.Creator<CmfLmuEvent> CREATOR = new Parcelable.Creator<CmfLmuEvent>() {
		@Override
		public CmfLmuEvent createFromParcel(Parcel in) {
			return new CmfLmuEvent(in);
		}

		@Override
		public CmfLmuEvent[] newArray(int size) {
			return new CmfLmuEvent[size];
		}
	};

	/**
	 * Reads in the order writeToParcel wrote; a mismatch would shift every later field.
	 */
	protected CmfLmuEvent(Parcel in) {
		this.updateTime = in.readLong();
		this.latitude = in.readInt();
		this.longitude = in.readInt();
		this.heading = in.readInt();
		this.speed = in.readInt();
		this.fixAndSats = in.readByte();
		this.commAndUnit = in.readByte();
		this.inputs = in.readByte();
		this.eventCode = in.readByte();
		this.accumCountAndFmt = in.readByte();
		this.accums = in.createIntArray();
	}
}
