/*
 * Holds one telemetry record in final fields. It can be made with defaults, with every field
 * given, or as a copy of another record under a new id. Equality and hashing use only id.
 */
package com.pt.ws;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Calendar;

/**
 * Telemetry record sent to the tm service.
 *
 */
public class Telemetery implements Serializable {
	private static final long serialVersionUID = 1L;
	public final Long id;
	public final String bdMAC;
	public final String serial;
	public final BigDecimal latitude;
	public final BigDecimal longitude;
	public final Long heading;
	public final Long odometer;
	public final String extra;
	public final String createdOn;
	public final String type;
    public final String mvi;
    public final String bvi;

    public Telemetery() {
		id = 0L;
		bdMAC = "";
		serial = "";
		latitude = new BigDecimal(0);
		longitude = new BigDecimal(0);
		heading = 0L;
		odometer = 0L;
		extra = "";
		// The time of construction, formatted by Timestamp.toString in the local time zone.
		createdOn = new Timestamp(Calendar.getInstance().getTime().getTime()).toString();
		type = "PERIODIC";
        mvi = "?,0";
        bvi = "?,0";
	}


	public Telemetery(Long uid, String mac, String s,
			BigDecimal lat, BigDecimal lon,
			Long h, Long odo,
			String dt, String extra,
			String t, String mvi, String bvi) {
		this.id = uid;
		this.bdMAC = mac;
		this.serial = s;
		this.latitude = lat;
		this.longitude = lon;
		this.heading = h;
		this.odometer = odo;
		this.extra = extra;
		this.createdOn = dt;
		this.type = t;
        this.mvi = mvi;
        this.bvi = bvi;

    }

	/**
	 * Copies the field references of tm, which must not be null, and replaces only the id.
	 */
	public Telemetery(Long uid, Telemetery tm) {
		this.id = uid;
		this.bdMAC = tm.bdMAC;
		this.serial = tm.serial;
		this.latitude = tm.latitude;
		this.longitude = tm.longitude;
		this.heading = tm.heading;
		this.odometer = tm.odometer;
		this.extra = tm.extra;
		this.createdOn = tm.createdOn;
		this.type = tm.type;
        this.mvi = tm.mvi;
        this.bvi = tm.bvi;
    }


	/**
	 * Uses only id, to match equals; a null id hashes to 0.
	 */
	@Override
    public int hashCode() {
        int hash = 0;
        hash += (this.id != null ? this.id.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Telemetery)) {
            return false;
        }
        Telemetery other = (Telemetery) object;
        // Two records with null ids are equal, and a record with a null id never equals one with a
        // non-null id, whatever the other fields hold.
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
            return false;
        }
        return true;
    }

}
