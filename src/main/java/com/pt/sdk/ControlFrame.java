/*
 * Holds one frame as a type string plus a map of key/value parameters, which can be parsed from
 * received text, copied from another frame or written back out. toString writes the type followed
 * by "&key=value" for each entry, and toBytes adds the leading '$' and trailing '\r'. Subclasses
 * read and fill mParams directly.
 */
package com.pt.sdk;

import android.net.Uri;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * A control frame: a frame type followed by key/value parameters,
 * framed by SOR and EOR.
 *
 */
public class ControlFrame {

    public static final char EOR = '\r';
    public static final String SVS = ",";
    public static final String KVS = "&";
    public static final String SOR = "$";

    public final String mType ;
    final HashMap<String, String> mParams = new HashMap<String, String>();

    protected ControlFrame(String type) {
        mType = type;
    }

    protected ControlFrame(ControlFrame cf) {
        mType = cf.mType;
        // The copy gets its own map, so later puts on either frame do not show in the other.
        getKV().putAll(cf.getKV());
    }

    protected ControlFrame(StringBuilder sb) {
        String request = sb.toString();
        // Drops the first and last characters, the '$' and '\r' around the frame, e.g.
        // "$SIF&S=0\r" gives type "SIF" with S=0. A frame with no parameters has no '&' and
        // throws.
        request = request.substring(1, request.length()-1);
        int pos = request.indexOf('&');
        if (pos == -1) throw new IllegalArgumentException("No frame type could be located");
        this.mType  = request.substring(0, pos);
        Uri uri = Uri.parse("?"+request.substring(pos+1));
        Set<String> keys = uri.getQueryParameterNames();
        for (String k : keys) {
            // For a key that repeats, getQueryParameter returns its first value, so later
            // duplicates are lost.
            String v = uri.getQueryParameter(k);
            mParams.put(k,v);
        }
    }


    /**
     * The live map is returned, not a copy, so callers' changes alter this frame.
     */
    public Map<String, String> getKV() {
        return mParams;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append(mType);
        Map<String,String> kvs = getKV();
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

}
