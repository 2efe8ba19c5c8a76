// A stand-in for com.instacart.library.truetime.TrueTime (instacart TrueTime, not on Maven Central).
// Only the members TrueTimeController calls: build(), initialize(), now(). It asks an NTP server through
// commons-net's NTP client; the server's host and port are settings (ntpHost, ntpPort).
package com.instacart.library.truetime;

import org.apache.commons.net.ntp.NTPUDPClient;
import org.apache.commons.net.ntp.TimeInfo;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Date;

public class TrueTime {

    /** NTP server asked by initialize(). */
    public static String ntpHost = "time.google.com";
    public static int ntpPort = 123;
    public static int timeoutMilliSeconds = 5000;

    private static final TrueTime INSTANCE = new TrueTime();
    // Offset of the server clock from the device clock, known once initialize() has succeeded.
    private static volatile Long clockOffsetMilliSeconds = null;

    public static TrueTime build() {
        return INSTANCE;
    }

    public void initialize() throws IOException {
        NTPUDPClient client = new NTPUDPClient();
        client.setDefaultTimeout(timeoutMilliSeconds);
        try {
            client.open();
            TimeInfo info = client.getTime(InetAddress.getByName(ntpHost), ntpPort);
            info.computeDetails();
            Long offset = info.getOffset();
            if (offset == null) {
                throw new IOException("NTP reply without a usable time from " + ntpHost);
            }
            clockOffsetMilliSeconds = offset;
        } finally {
            client.close();
        }
    }

    public static boolean isInitialized() {
        return clockOffsetMilliSeconds != null;
    }

    public static Date now() {
        if (clockOffsetMilliSeconds == null) {
            throw new IllegalStateException("You need to call init() on TrueTime at least once.");
        }
        return new Date(System.currentTimeMillis() + clockOffsetMilliSeconds);
    }
}
