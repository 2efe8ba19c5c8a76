/*
 * One Robolectric test runs the GENX Bluetooth adapter against a daemon thread that plays the
 * device over Robolectric's shadow sockets. The test grants BLUETOOTH_CONNECT, sets a device ID,
 * points ATSControl at "GENX Bluetooth" and pairs a shadow device, then builds
 * ECMLinkMainActivity. The device thread reads the app's commands until the serial number request,
 * answers it, then serves HOS requests on a second socket. The test polls ATSControl for speed,
 * odometer and engine hours, then reads the VIN.
 */
package com.ats.etrackcertified;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppTask;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowLooper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

/**
 * The GENX Bluetooth adapter picked by "GENX Bluetooth" from the ECM link screen. The GENX thread
 * reads the serial number, closes the socket and connects again; Robolectric hands out one socket
 * until ShadowBluetoothDevice.reset(), so the test device resets it and takes the next socket
 * before it answers the serial number request.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothGenxJobTest {

    /**
     * Marked daemon before start, so a thread still blocked in readLine cannot keep the JVM alive.
     */
    private Thread device;

    @After
    public void tearDown() {
        if (device != null) device.interrupt();
    }

    /**
     * Zero means not yet written; the do-while reads at least once, so millis 0 gives a single
     * idle-and-read, used for columns written along with Speed.
     */
    private static double column(String name, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        double value = 0;
        do {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try (Cursor c = ETrackECMLinkApplicationSurrogate.getDatabase().rawQuery("SELECT " + name + " FROM ATSControl", null)) {
                if (c.moveToFirst()) value = c.getDouble(0);
            }
            Thread.sleep(100);
        } while (value == 0 && System.currentTimeMillis() < end);
        return value;
    }

    @Test
    public void genxBluetoothReadingIsStored() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        AdapterUtilities.getETrackECMLinkApplication().setAdapterThread(null);
        ETrackECMLinkApplicationSurrogate.gDeviceID = "device-1";   // Robolectric's device has no ANDROID_ID
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setAppTasks(Collections.singletonList(ShadowAppTask.newInstance()));
        ETrackECMLinkApplicationSurrogate.gLastELDTransNumberIsRequired = false;
        ContentValues args = new ContentValues();
        args.put("ECMConnectionID", "GENX Bluetooth");
        args.put("LastELDTransNumber", 1);
        ATSControlRecord.UpdateRecord(args, ETrackECMLinkApplicationSurrogate.getDatabase());

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        final BluetoothDevice genx = ShadowBluetoothDevice.newInstance("00:13:43:2A:CC:F6");
        shadowOf(genx).setName("GENX_000036001282");
        shadowOf(adapter).setBondedDevices(Collections.singleton(genx));
        // Created before the activity starts; since one socket is handed out until reset, the
        // adapter's first connect gets this same socket.
        final BluetoothSocket first = genx.createRfcommSocketToServiceRecord(ElmBluetoothDevice.SPP);
        device = new Thread(() -> {
            try {
                BufferedReader in = new BufferedReader(new InputStreamReader(shadowOf(first).getOutputStreamSink()));
                // Skips any other commands sent first; readLine returns null at end of stream, and
                // the NullPointerException that follows is caught below like a closed socket.
                while (!in.readLine().trim().equals("AT!GXAPP DIAG SERNUM")) { }
                // the app reconnects once it has the serial number: hand it a fresh socket
                ShadowBluetoothDevice.reset();
                BluetoothSocket second = genx.createRfcommSocketToServiceRecord(ElmBluetoothDevice.SPP);
                // The reset and the second socket come before this answer, so the fresh socket is
                // ready before the app reconnects.
                send(shadowOf(first).getInputStreamFeeder(), "OK\r\n000036001282\r\n");
                in = new BufferedReader(new InputStreamReader(shadowOf(second).getOutputStreamSink()));
                // Each HOS request gets one reply; any other line ends the thread.
                while (in.readLine().trim().equals("AT!GXAPP DIAG HOS")) {
                    // 40.2336 km/h = 25 mph, 160935 km = 100000.4 mi
                    send(shadowOf(second).getInputStreamFeeder(), "HOS:\r\nVIN:1FTFW1E50PFA12345\r\nGPS:33.04217,-96.73682\r\n"
                            + "SPEED:40.2336\r\nODO:160935\r\nENGHOURS:512.500/0.000\r\nBusIsJBus\r\n");
                }
            } catch (Exception e) {
                // the app closed the socket
            }
        });
        device.setDaemon(true);
        device.start();

        Robolectric.buildActivity(ECMLinkMainActivity.class).setup();

        // Speed waits up to 30 s; odometer and engine hours are read once after it, and the 0.5
        // tolerance covers the 100000.4 odometer.
        assertEquals(25.0, column("Speed", 30000), 0.01);
        assertEquals(100000.0, column("Odometer", 0), 0.5);
        // The stored engine hours are the first figure of ENGHOURS 512.500/0.000.
        assertEquals(512.5, column("EngineHours", 0), 0.01);
        try (Cursor c = ETrackECMLinkApplicationSurrogate.getDatabase().rawQuery("SELECT ECMVehicleIDNumber FROM ATSControl", null)) {
            c.moveToFirst();
            assertEquals("1FTFW1E50PFA12345", c.getString(0));
        }
    }

    /**
     * Writes the text in the platform's default charset; the replies are all ASCII.
     */
    private static void send(OutputStream out, String text) throws Exception {
        out.write(text.getBytes());
        out.flush();
    }
}
