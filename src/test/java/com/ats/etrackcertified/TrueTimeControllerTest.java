/*
 * Checks that TrueTimeController reports failure when nothing answers at the NTP address, and
 * success once a loopback responder replies. After the reply, its date runs about one hour ahead,
 * as the responder's clock does. The test points TrueTime's static host, port and timeout at the
 * responder. These are static fields, so the settings stay in place for later tests in the same
 * JVM. The responder thread answers exactly one request and then ends.
 */
package com.ats.etrackcertified;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.instacart.library.truetime.TrueTime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;

/** NTP time: TrueTimeController initializes against an NTP server (a loopback responder) and then gives its time. */
@RunWith(RobolectricTestRunner.class)
public class TrueTimeControllerTest {
    private static final long HOUR = 3600_000L;

    @Test
    public void initializeAsksTheNtpServerAndTrueTimeFollowsIt() throws Exception {
        // A one-second timeout keeps the failing attempt against the silent port short.
        TrueTime.timeoutMilliSeconds = 1000;
        TrueTime.ntpHost = "127.0.0.1";
        TrueTime.ntpPort = 9;   // nothing answers: every try fails
        assertFalse(TrueTimeController.getInstance().initialize(10, 1));

        // Port 0 lets the system pick a free loopback port, which is read back and handed to
        // TrueTime; the socket closes when the block ends.
        try (DatagramSocket responder = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            Thread server = new Thread(() -> answer(responder, HOUR));
            server.start();
            TrueTime.ntpPort = responder.getLocalPort();
            assertTrue(TrueTimeController.getInstance().initialize(10, 2));
            long skew = TrueTimeController.getInstance().getDateFromTrueTime().getTime() - System.currentTimeMillis();
            // The skew should sit near HOUR; the 5 s margin absorbs the round trip and the
            // start-up of the responder thread.
            assertTrue(String.valueOf(skew), Math.abs(skew - HOUR) < 5000);
            // A bounded join, so a responder that never finishes cannot hang the test.
            server.join(2000);
        }
    }

    /** One NTP reply whose clock runs pOffset ms ahead of this machine's. */
    private static void answer(DatagramSocket socket, long pOffset) {
        try {
            DatagramPacket request = new DatagramPacket(new byte[48], 48);
            socket.receive(request);
            ByteBuffer reply = ByteBuffer.allocate(48);
            reply.put(0, (byte) 0x24);   // version 4, mode 4 (server)
            reply.put(1, (byte) 1);      // stratum 1
            // Receive and transmit share one instant, so the offset the client computes comes out
            // close to pOffset.
            long now = System.currentTimeMillis() + pOffset;
            reply.putLong(16, ntp(now));
            reply.putLong(24, ByteBuffer.wrap(request.getData()).getLong(40));   // originate = client's transmit
            reply.putLong(32, ntp(now));
            reply.putLong(40, ntp(now));
            socket.send(new DatagramPacket(reply.array(), 48, request.getSocketAddress()));
        } catch (Exception e) {
            // A failure ends the responder thread with this exception, and no reply is sent, so
            // the initialize assertion fails.
            throw new RuntimeException(e);
        }
    }

    private static long ntp(long millis) {
        // Builds an NTP 64-bit timestamp: whole seconds plus a fixed offset go in the high 32
        // bits, and the millisecond remainder becomes a binary fraction in the low 32 bits. For
        // example, 500 ms gives 500 × 2^32 / 1000 = 0x80000000.
        long seconds = millis / 1000 + 2208988800L;
        long fraction = (millis % 1000) * 0x100000000L / 1000;
        return (seconds << 32) | fraction;
    }
}
