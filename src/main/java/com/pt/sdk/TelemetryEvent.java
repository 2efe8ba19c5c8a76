/*
 * Turns one tracker message, either a BaseRequest or a BaseStatus, into an immutable record of
 * parsed telemetry fields. Both constructors read the same keys in the same order from their
 * source's string values and parse each into a number, an event, a date-time or a location, so a
 * change to one constructor has to be mirrored in the other. OBD2 and ENGINE_AGE are optional and
 * fall back to 0, while every other key is read without a presence check.
 */
package com.pt.sdk;

import android.support.annotation.NonNull;

import java.math.BigDecimal;

/**
 * Contains various Tracker data of an event.
 */

public class TelemetryEvent {
    public final Integer mSeq;
    public final EventParam mEvent;
    public final DateTimeParam mDateTime;
    public final GeolocParam mGeoloc;
    public final BigDecimal mOdometer;
    public final BigDecimal mVelocity;
    public final BigDecimal mEngineHours;
    public final Integer mRpm;
    /**
     * True only when the value is exactly the string "1"; any other text, such as "0" or "01",
     * gives false.
     */
    public final Boolean mIsLive; /* 0-Not Live, 1-Live */
    public final Integer mEngineAge;

    public final Integer mObd2;

    public TelemetryEvent(@NonNull BaseRequest r) {
        // Integer.valueOf and the BigDecimal constructors below throw NumberFormatException for
        // text that is not a number, so one malformed field makes the whole constructor fail.
        mSeq = Integer.valueOf(r.getValue(BaseRequest.Key.SEQ));
        mEvent = EventParam.fromString(r.getValue(BaseRequest.Key.EVENT));
        mDateTime = new DateTimeParam(r);

        mGeoloc = new GeolocParam(r);

        mOdometer = new BigDecimal(r.getValue(BaseRequest.Key.ODO));
        mVelocity = new BigDecimal(r.getValue(BaseRequest.Key.VELO));
        mEngineHours = new BigDecimal(r.getValue(BaseRequest.Key.ENG_HOURS));
        mRpm = Integer.valueOf(r.getValue(BaseRequest.Key.RPM));
        mIsLive = r.getValue(BaseRequest.Key.LIVE_EVENT).equals("1");

        // An absent key gives 0, so a 0 here cannot tell an unsent value from a reported zero.
        if (r.containsKey(BaseRequest.Key.OBD2)) {
            mObd2 = Integer.valueOf(r.getValue(BaseRequest.Key.OBD2));
        } else {
            mObd2 = 0;
        }

        if (r.containsKey(BaseRequest.Key.ENGINE_AGE)) {
            mEngineAge = Integer.valueOf(r.getValue(BaseRequest.Key.ENGINE_AGE));
        } else {
            mEngineAge = 0;
        }
    }

    public TelemetryEvent(@NonNull BaseStatus s) {
        mSeq = Integer.valueOf(s.getValue(BaseStatus.Key.SEQ));
        mEvent = EventParam.fromString(s.getValue(BaseStatus.Key.EVENT));
        mDateTime = new DateTimeParam(s);

        mGeoloc = new GeolocParam(s);

        mOdometer = new BigDecimal(s.getValue(BaseStatus.Key.ODO));
        mVelocity = new BigDecimal(s.getValue(BaseStatus.Key.VELO));
        mEngineHours = new BigDecimal(s.getValue(BaseStatus.Key.ENG_HOURS));
        mRpm = Integer.valueOf(s.getValue(BaseStatus.Key.RPM));
        mIsLive = s.getValue(BaseStatus.Key.LIVE_EVENT).equals("1");

        // Same optional handling as the BaseRequest constructor: a missing OBD2 or ENGINE_AGE key
        // becomes 0.
        if (s.containsKey(BaseStatus.Key.OBD2)) {
            mObd2 = Integer.valueOf(s.getValue(BaseStatus.Key.OBD2));
        } else {
            mObd2 = 0;
        }

        if (s.containsKey(BaseStatus.Key.ENGINE_AGE)) {
            mEngineAge = Integer.valueOf(s.getValue(BaseStatus.Key.ENGINE_AGE));
        } else {
            mEngineAge = 0;
        }
    }
}
