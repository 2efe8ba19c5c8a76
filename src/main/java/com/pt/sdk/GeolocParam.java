/*
 * Parses the comma-separated G parameter of a request or status into lock state, satellite count,
 * position, speed, heading, dilution and reading age. Both public parsing constructors delegate to
 * the private string parser, which falls back to all-zero values when the text is missing or has
 * too few fields.
 */
package com.pt.sdk;

import android.text.TextUtils;
import android.util.Log;

import java.math.BigDecimal;

/**
 * The geoloc construct.
 * 
 */
public class GeolocParam {

	// G=lock,sats,lat,lon,speed,heading[,dop[,age]]
	public final boolean isLocked;
	public final Integer satCount;
	public final BigDecimal latitude;
	public final BigDecimal longitude;
	public final Integer speed;
	public final Integer heading;
	public final BigDecimal dop;
	public final Integer gpsage; // Age of Geoloc reading

    /**
     * No GPS Lock.
     */
    public GeolocParam() {
        this.isLocked = false;
        this.satCount = 0;
        this.latitude = new BigDecimal("0.0");
        this.longitude = new BigDecimal("0.0");
        this.speed = 0;
        this.heading = 0;
        this.dop = new BigDecimal("0.0");
        this.gpsage = 0;
    }

    /**
     * Parse the geoloc field from a request control frame.
     *
     * @param cf the control frame containing geoloc data.
     */
    public GeolocParam(BaseRequest cf) {
        this(cf.getValue(BaseRequest.Key.GEOLOC));
    }

    /**
     * Parse the geoloc field from a status control frame.
     *
     * @param cf the control frame containing geoloc data.
     */
    public GeolocParam(BaseStatus cf) {
        this(cf.getValue(BaseStatus.Key.GEOLOC));
    }

    /**
     * Geoloc parsing.
     *
     * @param gp The string representing geoloc data.
     */
    private GeolocParam(String gp) {
        // A frame without a G parameter arrives here as null and takes this branch.
        if (TextUtils.isEmpty(gp)) {
            this.isLocked = false;
            this.satCount = 0;
            // These fallbacks use BigDecimal scale 0 while the no-arg constructor uses "0.0" with
            // scale 1, so equals tells them apart but compareTo does not.
            this.latitude = new BigDecimal(0);
            this.longitude = new BigDecimal(0);
            this.speed = 0;
            this.heading = 0;
            this.dop = new BigDecimal("0.0");
            this.gpsage = 0;
            Log.e("PT", "NULL geoloc param:");
        } else {
            // String.split drops trailing empty fields, so "1,7,45.5,-73.6,60," yields five fields
            // and takes the fallback below.
            String [] g = gp.split(ControlFrame.SVS);
            if (g.length < 6) {
                this.isLocked = false;
                this.satCount = 0;
                this.latitude = new BigDecimal(0);
                this.longitude = new BigDecimal(0);
                this.speed = 0;
                this.heading = 0;
                this.dop = new BigDecimal("0.0");
                this.gpsage = 0;
                Log.e("PT", "Invalid geoloc param:"+gp);

            } else {
                // Only an exact "1" counts as locked. With "1,7,45.5,-73.6,60,180" this gives 7
                // satellites, latitude 45.5, longitude -73.6, speed 60 and heading 180, while dop
                // and age default to zero. A non-numeric field throws NumberFormatException out of
                // the constructor.
                this.isLocked = g[0].equals("1");
                this.satCount = Integer.parseInt(g[1]);
                this.latitude = new BigDecimal(g[2]);
                this.longitude = new BigDecimal(g[3]);
                this.speed = Integer.parseInt(g[4]);
                this.heading = Integer.parseInt(g[5]);

                if (g.length > 6) {
                    this.dop = new BigDecimal(g[6]);
                } else {
                    this.dop = new BigDecimal("0.0");
                }

                if (g.length > 7) {
                    this.gpsage = Integer.parseInt(g[7]);
                } else {
                    this.gpsage = 0;
                }
            }
        }
    }
}
