package com.pelviza.addp.utils;

import com.pelviza.addp.MagicCookie;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

public class Globals {

    /**
     * Seconds to keep listening after the last reply.
     */
    public static final int QUERY_TIMEOUT = 5;

    /**
     * The ADDP magic cookies; a search is sent once for each.
     */
    public static final List<MagicCookie> COOKIES = Arrays.asList(
            MagicCookie.parse("DIGI"),
            MagicCookie.parse("DVKT"),
            MagicCookie.parse("DGDP"));

    /**
     * Where the search goes: the ADDP multicast group 224.0.5.128 on UDP port 2362, unless the settings
     * addp.broadcast.ip / addp.broadcast.port (system properties) name another address, e.g. 127.0.0.1.
     */
    public static InetAddress BROADCAST_IP = address(System.getProperty("addp.broadcast.ip", "224.0.5.128"));
    /**
     * Read once at class load, so setting the property later has no effect. A missing or
     * non-numeric value gives 2362.
     */
    public static int BROADCAST_PORT = Integer.getInteger("addp.broadcast.port", 2362);

    private static InetAddress address(String host) {
        try {
            return InetAddress.getByName(host);
        } catch (UnknownHostException e) {
            // An unresolvable host makes class initialization fail, so any later use of Globals
            // fails too.
            throw new IllegalArgumentException(host, e);
        }
    }
}
