/*
 * Turns a device's DATE and TIME values into a Date read as UTC, and prints it back in UTC. It
 * falls back to the current time when either value is empty or does not parse.
 */
package com.pt.sdk;

import android.text.TextUtils;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The date and time of a device reading: D=ddMMyy, T=HHmmss, in UTC.
 */
public class DateTimeParam {
    public final Date mDateTime;

    /**
     * Now.
     */
    public DateTimeParam() {
        mDateTime = new Date();
    }

    public DateTimeParam(BaseRequest cf) {
        this(cf.getValue(BaseRequest.Key.DATE), cf.getValue(BaseRequest.Key.TIME));
    }

    public DateTimeParam(BaseStatus cf) {
        this(cf.getValue(BaseStatus.Key.DATE), cf.getValue(BaseStatus.Key.TIME));
    }

    private DateTimeParam(String d, String t) {
        Date dt = null;
        if (!TextUtils.isEmpty(d) && !TextUtils.isEmpty(t)) {
            // The two parts are joined as ddMMyy followed by HHmmss. Non-lenient parsing rejects
            // out-of-range values, such as month 13, instead of rolling them over.
            SimpleDateFormat fmt = new SimpleDateFormat("ddMMyyHHmmss", Locale.US);
            fmt.setTimeZone(TimeZone.getTimeZone("UTC"));
            fmt.setLenient(false);
            try {
                dt = fmt.parse(d + t);
            } catch (ParseException e) {
                dt = null;
            }
        }
        if (dt == null) {
            // Same as the no-arg form: the time of receipt.
            Log.e("PT", "Invalid date/time param:" + d + "," + t);
            dt = new Date();
        }
        mDateTime = dt;
    }

    /**
     * @return UTC "yyyy-MM-dd HH:mm:ss"
     */
    @Override
    public String toString() {
        // A new formatter per call means no SimpleDateFormat, which is not thread-safe, is shared
        // between callers.
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        fmt.setTimeZone(TimeZone.getTimeZone("UTC"));
        return fmt.format(mDateTime);
    }
}
