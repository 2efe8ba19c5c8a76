/*
 * Runs ECMLinkMainActivity with the control record set to the "WVA" connection and a
 * WvaDeviceStandIn listening on loopback. ADDP discovery and web-service calls are pointed there
 * through Globals and a system property. The test then pumps the main looper while real time
 * passes, until a DCHosData row holds the readings. A Wi-Fi Direct shadow makes peer discovery
 * succeed with no peers. A second test points discovery at a silent socket and reads the error
 * text once the query timeout has passed.
 */
package com.ats.etrackcertified;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Looper;
import android.widget.TextView;

import com.ats.etrackcertified.backoffice.BackOfficeRule;
import com.pelviza.addp.utils.Globals;
import com.pelviza.wva.WvaDeviceStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppTask;
import org.robolectric.shadows.ShadowWifiP2pManager;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.time.Duration;

import java.util.Collections;

/**
 * The WVA picked by the "WVA" connection ID on the ECM link screen: found by ADDP on loopback (the stand-in
 * device answers discovery and the web services), its readings stored as HOS rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WirelessVehicleBusAdapter2Test.WifiDirectWithNoPeers.class)
public class WirelessVehicleBusAdapter2Test {

    /** Wi-Fi Direct peer discovery, which Robolectric leaves out: it starts, and finds no peers. */
    @Implements(WifiP2pManager.class)
    public static class WifiDirectWithNoPeers extends ShadowWifiP2pManager {
        @Implementation
        protected void discoverPeers(WifiP2pManager.Channel channel, WifiP2pManager.ActionListener listener) {
            // The listener can be null, so success is reported only when one is given.
            if (listener != null) listener.onSuccess();
        }

        @Implementation
        protected void requestPeers(WifiP2pManager.Channel channel, WifiP2pManager.PeerListListener listener) {
            // An empty device list makes every peer request end with no peers found.
            listener.onPeersAvailable(new WifiP2pDeviceList());
        }
    }

    private WvaDeviceStandIn wva;

    @Rule
    public BackOfficeRule backOffice = new BackOfficeRule();

    @Before
    public void setUp() throws Exception {
        // Discovery broadcasts go to loopback, where the device object listens, instead of the
        // network broadcast address.
        Globals.BROADCAST_IP = InetAddress.getByName("127.0.0.1");
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        // Gives the ActivityManager shadow one app task, so code that lists the app's tasks finds
        // one.
        shadowOf(am).setAppTasks(Collections.singletonList(ShadowAppTask.newInstance()));
        ContentValues args = new ContentValues();
        args.put("ECMConnectionID", "WVA");
        args.put("DriverID", "D100");
        args.put("VIN", "1FUJGLDR5CSBJ1234");
        // The control record selects the "WVA" connection. Its VIN matches the one the device
        // reports and the query below filters on.
        ATSControlRecord.UpdateRecord(args, db());
    }

    @After
    public void tearDown() {
        if (wva != null) wva.close();
    }

    private static SQLiteDatabase db() {
        return ETrackECMLinkApplicationSurrogate.getDatabase();
    }

    /** Runs the main looper's clock forward in 100 ms steps, giving the stand-in real time to answer. */
    private static void runFor(long realMillis) throws InterruptedException {
        // Each pass advances the looper clock 100 ms but sleeps only 50 ms. For example,
        // runFor(500) makes about ten passes: it moves the looper about a second while other
        // threads get 500 ms of real time.
        long end = System.currentTimeMillis() + realMillis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    @Test
    public void readingFromTheAdapterIsStored() throws Exception {
        wva = new WvaDeviceStandIn(new byte[]{0x00, 0x40, (byte) 0x9d, 0x0a, (byte) 0xbc, 0x01}, "wva-cab", "admin", "admin");
        wva.vehicleData.put("VehicleSpeed", 88.5);          // km/h
        wva.vehicleData.put("EngineSpeed", 1250.0);         // rpm
        wva.vehicleData.put("TotalEngineHours", 4321.26);
        wva.vehicleData.put("TotalDistance", 160934.4);     // km
        wva.ecuElements.put("can0ecu0/VIN", "1FUJGLDR5CSBJ1234");
        Globals.BROADCAST_PORT = wva.addpPort();
        // The app's web-service calls read this property, which reaches the device object's own
        // HTTP port.
        System.setProperty("wva.http.port", String.valueOf(wva.httpPort()));

        Robolectric.buildActivity(ECMLinkMainActivity.class).setup();

        String[] row = null;
        // The poll gives up after 30 seconds of real time; row stays null if no matching reading
        // was stored.
        long end = System.currentTimeMillis() + 30000;
        while (row == null && System.currentTimeMillis() < end) {
            runFor(500);
            // The filters on positive EngineHours and Odometer skip rows stored before the
            // adapter's reading arrived. ORDER BY ID DESC takes the newest.
            try (Cursor c = db().rawQuery("SELECT VehicleSpeed, EngineRPM, EngineHours, Odometer, VIN, EnginePowerStatus FROM DCHosData"
                    + " WHERE VIN = ? AND EngineHours > 0 AND Odometer > 0 ORDER BY ID DESC", new String[]{"1FUJGLDR5CSBJ1234"})) {
                if (c.moveToFirst()) {
                    row = new String[]{c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5)};
                }
            }
        }
        assertNotNull("no HOS row with the adapter's reading", row);
        // 88.5 / 1.609344 = 54.99, so speed is stored in miles per hour.
        assertEquals(54.99, Double.parseDouble(row[0]), 0.001);   // 88.5 km/h in mph
        assertEquals(1250.0, Double.parseDouble(row[1]), 0.001);
        // 4321.26 engine hours are stored rounded to one decimal, 4321.3.
        assertEquals(4321.3, Double.parseDouble(row[2]), 0.001);
        // 160934.4 km is 100000 miles. The 0.05 tolerance around 99999.97 admits that value and
        // small rounding below it.
        assertEquals(99999.97, Double.parseDouble(row[3]), 0.05);  // 160934.4 km in miles
        assertEquals("on", row[5]);
        // The adapter's MAC is stored in preferences in lowercase colon form.
        assertEquals("00:40:9d:0a:bc:01", RuntimeEnvironment.getApplication()
                .getSharedPreferences("wvbaSharedPrefs", 0).getString("VbaMacAddress", ""));
    }

    @Test
    public void noAdapterAnsweringShowsTheAdapterError() throws Exception {
        // Binding a loopback UDP socket to port 0 takes a free port that receives discovery but
        // never answers it.
        try (DatagramSocket silent = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
            Globals.BROADCAST_PORT = silent.getLocalPort();   // nothing answers there

            ECMLinkMainActivity activity = Robolectric.buildActivity(ECMLinkMainActivity.class).setup().get();
            TextView error = activity.findViewById(R.id.tvErrorMessage);
            // runFor takes milliseconds, so the query timeout is scaled by 1000, with two seconds
            // more for the error to be shown.
            runFor(Globals.QUERY_TIMEOUT * 1000 + 2000);                  // the search ends unanswered
            // Only the text before the first " - " is compared, so whatever detail follows it does
            // not matter.
            assertEquals("ERROR Connecting to the WVA", error.getText().toString().split(" - ")[0]);
        }
    }
}
