/*
 * Models a report frame as a header plus key/value parameters, built either through
 * BaseReportBuilder or by parsing received text, and turned back into wire bytes. Both paths fill
 * the same mParams map that getKV, getValue and toString read; toString writes the header and then
 * each pair as "&key=value", and toBytes wraps that text between '$' and '\r'.
 */
package com.pt.sdk;

import android.net.Uri;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Base class for unsolicited reports originating from the device.
 */
@Deprecated
public class BaseReport implements Serializable {
    public static final String SOR = "$";
    public static final String SVS = ",";
    public static final String KVS = "&";
    public static final char EOR = '\r';

    /**
     * Each constant carries the single-letter key written on the wire; setKV and getValue look
     * parameters up by this letter, not by the constant name.
     */
    public enum Key {
        SEQ("S"),
        EVENT("E"),
        DATE("D"),
        TIME("T"),
        GEOLOC("G"),
        ODO("O");
        String mVal;
        Key(String type) {
            mVal = type;
        }
        public String value(){
            return mVal;
        }
    }

    /**
     * The value string becomes the frame header when a report is built.
     */
    public enum ReportType {
        STA("STA"), // Status : event driven
        PER("PER"), // Periodic
        SAK("SAK");
        String mVal;
        ReportType(String type) {
            mVal = type;
        }
        public String value(){
            return mVal;
        }
    }


    String mHeader = null;
    HashMap<String, String> mParams = new HashMap<String, String>();

    public static class BaseReportBuilder {
        ReportType mRT;
        HashMap<String, String> mParams = new HashMap<String, String>();
        public BaseReportBuilder (ReportType rt) {
            mRT = rt;
        }

        public BaseReportBuilder setKV(Key k, String v) {
            mParams.put(k.value(), v);
            return this;
        }

        /**
         * The report takes the builder's own map rather than a copy, so setKV calls made after
         * build still change that report's parameters.
         */
        public BaseReport build() {
            return new BaseReport(this);
        }
    }

    BaseReport(BaseReportBuilder builder) {
        if (builder == null) throw new IllegalArgumentException();
        this.mHeader = builder.mRT.value();
        this.mParams = builder.mParams;
    }

    /**
     * Skips the first character, takes the header up to the first '&' and parses the rest as a URI
     * query, e.g. "$PER&S=4&E=PW1" gives header "PER" with S=4 and E=PW1. Nothing is trimmed from
     * the end, and text without any '&' throws.
     */
    BaseReport(String report) {
        int pos = report.indexOf('&');
        if (pos == -1) throw new IllegalArgumentException("No fixed header could be located");
        this.mHeader = report.substring(1, pos);
        Uri uri = Uri.parse("?"+report.substring(pos+1));
        Set<String> keys = uri.getQueryParameterNames();
        for (String k : keys) {
            String v = uri.getQueryParameter(k);
            mParams.put(k,v);
        }
    }

    public String getHdr() { return mHeader; }

    public Map<String, String> getKV() {
        return mParams;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append (mHeader);
        Map<String,String> kvs = getKV();
        // Pairs come out in HashMap iteration order, not the order they were set.
        for (Map.Entry<String, String> entry : kvs.entrySet()) {
            sb.append (KVS).
                    append(entry.getKey()).
                    append("=").
                    append(entry.getValue());
        }
        return sb.toString();
    }

    public byte[] toBytes() {
        byte [] payload = toString().getBytes();
        ByteArrayOutputStream os = new ByteArrayOutputStream(payload.length+2);
        try {
            os.write('$');
            os.write(payload);
            os.write('\r');
        } catch (IOException ioex) {
            Log.w("PT", ioex.fillInStackTrace());
        }
        return os.toByteArray();
    }

    public String getValue(Key k) {
        return mParams.get(k.value());
    }

}
