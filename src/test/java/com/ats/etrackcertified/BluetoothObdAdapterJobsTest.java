package com.ats.etrackcertified;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ats.etrackcertified.backoffice.BackOfficeServer;
import com.ats.etrackcertified.backoffice.BackOfficeTestSupport;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppTask;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The OBD-II (obd-java-api), ELM325 (J1587) and Valdelin 3030 Bluetooth adapters, picked by the ECM
 * connection ID from the ECM link screen and fed by a device on Robolectric's Bluetooth shadows; the
 * reading is checked in ATSControl. The OBD-II engine hours start from the back office's value.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothObdAdapterJobsTest {

    /**
     * This VIN matches the back-office vehicle, the ATSControl record and the VIN in the 09 02
     * reply.
     */
    private static final String VIN = "1FTFW1E50PFA12345";

    private ElmBluetoothDevice device;
    private BackOfficeServer server;

    @Before
    public void setUp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        AdapterUtilities.getETrackECMLinkApplication().setAdapterThread(null);
        ETrackECMLinkApplicationSurrogate.gDeviceID = "device-1";   // Robolectric's device has no ANDROID_ID
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setAppTasks(Collections.singletonList(ShadowAppTask.newInstance()));
        server = new BackOfficeServer().start();
        BackOfficeTestSupport.pointAppAt(server);
        // The back-office vehicle gives the 1000 h the engine hours start from, with
        // LastEngineHours at 0.
        server.store().insert("vehicles", new JSONObject().put("PartnerID", "1").put("ClientID", "701")
                .put("VehicleID", "T300").put("VIN", VIN).put("EngineHours", 1000).put("LastEngineHours", 0));
    }

    @After
    public void tearDown() {
        if (device != null) device.finish();
        server.stop();
    }

    private static SQLiteDatabase db() {
        return ETrackECMLinkApplicationSurrogate.getDatabase();
    }

    /**
     * PartnerID, ClientID and VIN match the vehicle inserted in setUp.
     */
    private static void setConnectionId(String id) {
        ETrackECMLinkApplicationSurrogate.gLastELDTransNumberIsRequired = false;
        ContentValues args = new ContentValues();
        args.put("ECMConnectionID", id);
        args.put("LastELDTransNumber", 1);
        args.put("PartnerID", "1");
        args.put("ClientID", "701");
        args.put("VIN", VIN);
        ATSControlRecord.UpdateRecord(args, db());
    }

    private static ECMLinkMainActivity startScreen() {
        return Robolectric.buildActivity(ECMLinkMainActivity.class).setup().get();
    }

    /** The OBD-II IDs and the 3030 need the base odometer: the ECM link screen asks the driver for it. */
    private static void enterOdometer(ECMLinkMainActivity activity, String odometer) throws Exception {
        TextView asked = activity.findViewById(R.id.tvBaseOdometerLabel);
        // Waits at most 100 × (100 ms idle + 100 ms sleep), about 20 s, for the prompt to appear.
        for (int i = 0; i < 100 && asked.getText().length() == 0; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        assertEquals(activity.getString(R.string.Main2_tvBaseOdometerLabel_Text), asked.getText().toString());
        ((EditText) activity.findViewById(R.id.evBaseOdometerValue)).setText(odometer);
        ((Button) activity.findViewById(R.id.btnEnter)).performClick();
    }

    /** Idles the main looper until ATSControl.column is non-zero, for at most the given time. */
    private static double waitForColumn(String column, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        double value = 0;
        do {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try (Cursor c = db().rawQuery("SELECT " + column + " FROM ATSControl", null)) {
                if (c.moveToFirst()) value = c.getDouble(0);
            }
            // Returns the first non-zero value. A real 0 comes back only after the time is up, and
            // a millis of 0 reads once.
            if (value != 0) return value;
            Thread.sleep(100);
        } while (System.currentTimeMillis() < end);
        return value;
    }

    /**
     * Returns null when ATSControl has no row.
     */
    private static String stringColumn(String column) {
        try (Cursor c = db().rawQuery("SELECT " + column + " FROM ATSControl", null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    private static Map<String, String> obdReplies() {
        Map<String, String> replies = new HashMap<>();
        // Every ELM setup command is answered OK.
        for (String at : new String[]{"AT E0", "AT L0", "AT ST 7d", "AT SP 0"}) replies.put(at, "OK");
        replies.put("01 0C", "41 0C 1F 40");   // 0x1F40 / 4 = 2000 rpm
        replies.put("01 0D", "41 0D 28");      // 40 km/h = 24 mph
        replies.put("01 1F", "41 1F 1C 20");   // 7200 s run time = 2 h
        // 014 is the hex byte count: 49 02 01 plus the 17 VIN characters, 3 + 17 = 20.
        replies.put("09 02", "014\r0: 49 02 01 31 46 54\r1: 46 57 31 45 35 30 50\r2: 46 41 31 32 33 34 35");
        return replies;
    }

    @Test
    public void elm327ObdiiReadingAddsTheRunTimeToTheServerEngineHours() throws Exception {
        setConnectionId("ELM327 OBDII");
        Map<String, String> replies = obdReplies();
        // Each test uses its own device address.
        device = new ElmBluetoothDevice("OBDII-ELM", "00:11:22:33:44:60", replies);
        device.start();

        enterOdometer(startScreen(), "120000");

        // The first reading gets 20 s, to cover connecting and the odometer entry.
        assertEquals(2000.0, waitForColumn("RPM", 20000), 0.01);
        assertEquals(24.0, waitForColumn("Speed", 5000), 0.01);
        assertEquals(VIN, stringColumn("ECMVehicleIDNumber"));
        // the server's 1000 h plus the 2 h the ECU counted since the last reading (0)
        assertEquals(1002.0, waitForColumn("EngineHours", 5000), 0.01);
        // LastEngineHours holds the ECU's 7200 s run time, which is 2 h.
        assertEquals(2.0, waitForColumn("LastEngineHours", 5000), 0.01);

        // a burst over 193 km/h is recorded as speed 0 and RPM 0
        replies.put("01 0D", "41 0D C8");
        // 0xC8 is 200 km/h. The loop waits up to 15 s for a DCHosData row that notes Speedkmh=200.
        long end = System.currentTimeMillis() + 15000;
        while (DatabaseUtils.queryNumEntries(db(), "DCHosData", "City LIKE ?", new String[]{"%Speedkmh=200%"}) == 0
                && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        assertTrue(DatabaseUtils.queryNumEntries(db(), "DCHosData", "City LIKE ?", new String[]{"%Speedkmh=200%"}) > 0);
        // Every row from that burst must have both speed and RPM at 0.
        assertEquals(0, DatabaseUtils.queryNumEntries(db(), "DCHosData",
                "City LIKE ? AND (VehicleSpeed != 0 OR EngineRPM != 0)", new String[]{"%Speedkmh=200%"}));
    }

    @Test
    public void elm327ObdiiVehicleWithoutVinIsStillRecorded() throws Exception {
        setConnectionId("ELM327 OBDII");
        Map<String, String> replies = obdReplies();
        replies.remove("09 02");   // the ECU answers NO DATA to the VIN request
        device = new ElmBluetoothDevice("OBDII-ELM", "00:11:22:33:44:64", replies);
        device.start();

        enterOdometer(startScreen(), "120000");

        assertEquals(2000.0, waitForColumn("RPM", 20000), 0.01);
        assertEquals(24.0, waitForColumn("Speed", 5000), 0.01);
    }

    @Test
    public void bafxObdiiReadingIsStoredWithTheServerEngineHours() throws Exception {
        setConnectionId("BAFX OBDII");
        ContentValues stored = new ContentValues();
        stored.put("EngineHours", 990);   // kept from the last session, until the server's value arrives
        ATSControlRecord.UpdateRecord(stored, db());
        device = new ElmBluetoothDevice("OBDII-BAFX", "00:11:22:33:44:61", obdReplies());
        device.start();

        enterOdometer(startScreen(), "120000");

        assertEquals(2000.0, waitForColumn("RPM", 20000), 0.01);
        assertEquals(24.0, waitForColumn("Speed", 5000), 0.01);
        assertEquals(VIN, stringColumn("ECMVehicleIDNumber"));
        // the engine hours start from the server's 1000 h and grow with the time the engine runs
        long end = System.currentTimeMillis() + 15000;
        while (waitForColumn("EngineHours", 100) < 1000 && System.currentTimeMillis() < end) Thread.sleep(100);
        // The wait above may time out, so the value is read once more before it is checked.
        double hours = waitForColumn("EngineHours", 0);
        // The value stays below 1001 because the engine run time keeps adding to the server's 1000
        // h.
        assertTrue("engine hours " + hours, hours >= 1000 && hours < 1001);
        // No DCHosData row may fall below the 990 h kept from the last session.
        assertEquals(0, DatabaseUtils.queryNumEntries(db(), "DCHosData", "EngineHours < 990"));
        // the odometer is the entered base plus the miles integrated from the speed
        assertEquals(120000.0, waitForColumn("Odometer", 5000), 1.0);
    }

    @Test
    public void elm325J1587ReadingIsStored() throws Exception {
        setConnectionId("ELM325");
        Map<String, String> replies = new HashMap<>();
        replies.put("at sp 2", "OK");
        replies.put("at st 0F", "OK");
        replies.put("00 54 1", "80 54 64");                // 0x64 x 0.5 = 50 mph
        replies.put("00 be", "80 BE 40 1F");               // 0x1F40 x 0.25 = 2000 rpm
        replies.put("00 f5", "80 F5 04 A0 86 01 00");      // 100000 x 0.1 = 10000 mi
        replies.put("00 f7", "80 F7 04 10 27 00 00");      // 10000 x 0.05 = 500 h
        device = new ElmBluetoothDevice("MCS ELM325", "00:11:22:33:44:62", replies);
        device.start();

        // No base odometer is entered: the ELM325 reads the odometer from the bus.
        startScreen();

        assertEquals(50.0, waitForColumn("Speed", 20000), 0.01);
        assertEquals(2000.0, waitForColumn("RPM", 10000), 0.01);
        // read late in each pass, they reach the record once the dongle takes the reconnect
        assertEquals(10000.0, waitForColumn("Odometer", 20000), 0.01);
        assertEquals(500.0, waitForColumn("EngineHours", 5000), 0.01);
    }

    @Test
    public void valdelin3030FrameAddsTheRunTimeToTheServerEngineHours() throws Exception {
        setConnectionId("Valdelin 3030");
        // No replies are set: the 3030 is fed below with unprompted frames.
        device = new ElmBluetoothDevice("LMU 3030", "00:11:22:33:44:63", new HashMap<String, String>(), false);
        device.start();

        enterOdometer(startScreen(), "120000");
        // <tag|unit|VIN|speed cm/s|odometer m|engine seconds|RPM x 10>
        String frame = "<1|3030|" + VIN + "|1000|1609344|7200|12000>";
        // Resends the frame up to 50 times, waiting about 200 ms each time for RPM.
        for (int i = 0; i < 50 && waitForColumn("RPM", 200) == 0; i++) {
            device.sendUnprompted(frame);
        }
        // 12000 / 10 = 1200 rpm.
        assertEquals(1200.0, waitForColumn("RPM", 1000), 0.01);
        // 1000 cm/s is 36 km/h, or 22.4 mph, and the test expects it stored as 22.
        assertEquals(22.0, waitForColumn("Speed", 5000), 0.01);
        assertEquals(VIN, stringColumn("ECMVehicleIDNumber"));
        // The server's 1000 h plus 7200 s, which is 2 h.
        assertEquals(1002.0, waitForColumn("EngineHours", 5000), 0.01);
        // the read thread derives the odometer from the speed, on the entered base
        assertEquals(120000.0, waitForColumn("Odometer", 5000), 1.0);
    }
}
