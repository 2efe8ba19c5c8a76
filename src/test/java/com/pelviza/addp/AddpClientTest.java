/*
 * Tests AddpClient discovery and ADDP message layout. The first test redirects the static Globals
 * target to a WvaDeviceStandIn on loopback and runs an asynchronous search. Its listener hands
 * results to the test thread through a BlockingQueue and a CountDownLatch. The other tests build a
 * search message and parse reply byte arrays. Those reply tests check that records the client
 * skips do not stop the MAC and IP from being read.
 */
package com.pelviza.addp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelviza.addp.data.Message;
import com.pelviza.addp.data.MessageType;
import com.pelviza.addp.utils.Globals;
import com.pelviza.wva.WvaDeviceStandIn;

import org.junit.Test;

import java.net.InetAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class AddpClientTest {

    @Test
    public void searchFindsTheAdapterAndReportsItsMacIpAndName() throws Exception {
        try (WvaDeviceStandIn wva = new WvaDeviceStandIn(new byte[]{0x00, 0x40, (byte) 0x9d, 0x0a, (byte) 0xbc, 0x01}, "wva-cab", "admin", "admin")) {
            // Globals are static and read by the client, so the target is set before the search
            // starts.
            Globals.BROADCAST_IP = InetAddress.getByName("127.0.0.1");
            Globals.BROADCAST_PORT = wva.addpPort();
            final BlockingQueue<Object[]> found = new LinkedBlockingQueue<>();
            final CountDownLatch complete = new CountDownLatch(1);
            AddpClient client = new AddpClient();
            // A one-second wait lets the search finish well inside the ten-second latch timeout.
            client.setWaitTimeInSeconds(1);

            // The listener runs on the client's thread, so it only queues results and counts down;
            // the asserts stay on the test thread.
            assertTrue(client.searchForDevicesAsync(new DeviceFoundListener() {
                public void onFound(String mac, AddpDevice device) {
                    found.add(new Object[]{mac, device});
                }

                public void onSearchComplete() {
                    complete.countDown();
                }
            }));

            // The poll returns the first found device within ten seconds, or null if none was
            // found.
            Object[] first = found.poll(10, TimeUnit.SECONDS);
            // The MAC is reported in uppercase colon form.
            assertEquals("00:40:9D:0A:BC:01", first[0]);
            AddpDevice device = (AddpDevice) first[1];
            assertEquals("127.0.0.1", device.getIPAddress().getHostAddress());
            assertEquals("wva-cab", device.getName());
            assertTrue(complete.await(10, TimeUnit.SECONDS));
            // The single answering device is recorded once in the client's device list.
            assertEquals(1, client.getDevices().size());
        }
    }

    @Test
    public void searchRequestHasTheProtocolLayout() {
        byte[] bytes = Message.newSearch(Globals.COOKIES.get(0), new MacAddress("FF:FF:FF:FF:FF:FF")).getBytes();
        assertArrayEquals(new byte[]{'D', 'I', 'G', 'I', 0, 1, 0, 6, -1, -1, -1, -1, -1, -1}, bytes);
    }

    @Test
    public void replyRecordsAfterAnUnlistedFieldStillParse() throws Exception {
        byte[] reply = {'D', 'V', 'K', 'T', 0, 2, 0, 21,
                0x14, 2, 0x02, 0x00,                      // version (a record the app never reads)
                0x01, 6, 0x00, 0x40, (byte) 0x9d, 1, 2, 3,  // MAC
                0x02, 4, 10, 0, 0, 7,                     // IP
                0x11, 1, 0x00};                           // error code: success
        Message m = Message.parse(reply);
        // AddpDevice reads the MAC, IP and error records out of the parsed message.
        AddpDevice device = new AddpDevice(m);

        assertEquals(MessageType.CONF_REPLY, m.getType());
        assertEquals("DVKT", m.getMagicCookie().toString());
        assertEquals("00:40:9D:01:02:03", device.getMAC().toString());
        assertEquals("10.0.0.7", device.getIPAddress().getHostAddress());
        assertEquals(AddpDevice.AddpError.SUCCESS, device.getError());
    }

    @Test
    public void replyRecordsAfterAnUnknownOpcodeStillParse() throws Exception {
        byte[] reply = {'D', 'V', 'K', 'T', 0, 2, 0, 18,
                0x30, 2, 0x01, 0x02,                      // a record of an opcode the client does not know
                0x01, 6, 0x00, 0x40, (byte) 0x9d, 1, 2, 3,  // MAC
                0x02, 4, 10, 0, 0, 7};                    // IP
        // The unknown opcode's record is skipped by its stated length, so the MAC and IP after it
        // still parse.
        AddpDevice device = new AddpDevice(Message.parse(reply));

        assertEquals("00:40:9D:01:02:03", device.getMAC().toString());
        assertEquals("10.0.0.7", device.getIPAddress().getHostAddress());
    }
}
