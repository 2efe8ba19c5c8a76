/*
 * Holds a four-byte tag; both parse overloads copy the first four bytes found at an offset, and
 * toString decodes them back as UTF-8, falling back to a byte list.
 */
package com.pelviza.addp;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public class MagicCookie {
    private byte[] _cookie = new byte[4];

    private MagicCookie() { }

    public byte[] getBytes() { return this._cookie; }

    public void setBytes(byte[] data) { this._cookie = data; }

    /**
     * The text is UTF-8 encoded first, so a longer string keeps only its first four bytes and a
     * shorter one throws from the byte overload.
     */
    public static MagicCookie parse(String cookie) {
        MagicCookie parsed = null;

        try {
            parsed = MagicCookie.parse(cookie.getBytes("UTF-8"), 0);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return parsed;
    }

    public static MagicCookie parse(byte[] data, int start) {
        // Throws when fewer than four bytes remain: length 5 with start 2 leaves 3.
        if (data.length - start < 4)
        {
            throw new IndexOutOfBoundsException("Less than four bytes of data to extract as magic cookie");
        }

        MagicCookie cookie = new MagicCookie();

        cookie._cookie[0] = data[start];
        cookie._cookie[1] = data[start + 1];
        cookie._cookie[2] = data[start + 2];
        cookie._cookie[3] = data[start + 3];

        return cookie;
    }

    @Override
    public String toString() {
        String s;
        try {
            s = new String(this.getBytes(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            s = Arrays.toString(this.getBytes());
        }

        return s;
    }
}
