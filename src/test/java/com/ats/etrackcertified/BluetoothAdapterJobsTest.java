/*
 * Robolectric tests that store an ECM connection ID in ATSControl, start a simulated ELM-style
 * Bluetooth device and the ECM link screen, then poll ATSControl until the adapter chosen for that
 * ID has stored a reading. Each test's device either answers commands from a reply map or sends
 * frames on its own, and tearDown finishes it. setUp clears the application's adapter thread and
 * fixes the device ID before any screen starts. The waits idle the main looper between database
 * reads, because Robolectric runs posted main-thread work only when the looper is idled.
 */
package com.ats.etrackcertified;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppTask;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Bluetooth adapters picked by the ECM connection ID from the ECM link screen, fed by a device on
 * Robolectric's Bluetooth shadows; the reading is checked in ATSControl.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothAdapterJobsTest {

    /**
     * The simulated adapter of the current test. It stays null in the tests that start none, which
     * is why tearDown checks it before finishing it.
     */
    private ElmBluetoothDevice device;
    private ActivityController<ECMLinkMainActivity> controller;

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        // Clears any adapter thread still registered with the application before this test's
        // screen starts.
        AdapterUtilities.getETrackECMLinkApplication().setAdapterThread(null);
        ETrackECMLinkApplicationSurrogate.gDeviceID = "device-1";   // Robolectric's device has no ANDROID_ID
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        // Gives the shadow ActivityManager one app task, so getAppTasks returns a non-empty list
        // while the screen runs.
        shadowOf(am).setAppTasks(Collections.singletonList(ShadowAppTask.newInstance()));
    }

    @After
    public void tearDown() {
        if (device != null) device.finish();
    }

    private static SQLiteDatabase db() {
        return ETrackECMLinkApplicationSurrogate.getDatabase();
    }

    private static void setConnectionId(String id) {
        // The static flag is cleared before the write. UpdateRecord changes the ATSControl row,
        // from which the screen takes its connection ID.
        ETrackECMLinkApplicationSurrogate.gLastELDTransNumberIsRequired = false;
        ContentValues args = new ContentValues();
        args.put("ECMConnectionID", id);
        args.put("LastELDTransNumber", 1);
        ATSControlRecord.UpdateRecord(args, db());
    }

    /**
     * Robolectric's setup() drives the screen through create, start and resume before returning
     * it. The controller is kept in the field.
     */
    private ECMLinkMainActivity startScreen() {
        controller = Robolectric.buildActivity(ECMLinkMainActivity.class).setup();
        return controller.get();
    }

    /** Idles the main looper until ATSControl.column is non-zero, for at most the given time. */
    private static double waitForColumn(String column, long millis) throws Exception {
        // The loop is a do-while, so a call with zero millis still idles and reads once. Each pass
        // sleeps 100 ms of real time, so a 5000 ms limit gives up to about 50 passes. A zero value
        // counts as not stored yet and is returned as 0 when time runs out; the caller's assertion
        // then fails.
        long end = System.currentTimeMillis() + millis;
        double value = 0;
        do {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try (Cursor c = db().rawQuery("SELECT " + column + " FROM ATSControl", null)) {
                if (c.moveToFirst()) value = c.getDouble(0);
            }
            if (value != 0) return value;
            Thread.sleep(100);
        } while (System.currentTimeMillis() < end);
        return value;
    }

    /**
     * Reads one text column of the single ATSControl row without waiting, and returns null if the
     * table has no row.
     */
    private static String stringColumn(String column) {
        try (Cursor c = db().rawQuery("SELECT " + column + " FROM ATSControl", null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /**
     * Shared by both J1939 tests, so the BAFX and ELM327 adapters must decode the same replies
     * into the same asserted values.
     */
    private static Map<String, String> j1939Replies() {
        Map<String, String> replies = new HashMap<>();
        replies.put("AT SP A", "OK");
        replies.put("00FEF1", "FF 00 28 FF FF FF FF FF");   // 0x2800/256 = 40 km/h = 25 mph
        replies.put("00FEE5", "E8 03 00 00 FF FF FF FF");   // 1000 x 0.05 = 50 h
        replies.put("00FEC1", "40 42 0F 00 FF FF FF FF");   // 1000000 x 5 m
        replies.put("00F004", "FF FF FF 40 1F FF FF FF");   // 0x1F40 x 0.125 = 1000 rpm
        // A multi-frame reply: a length line, then frames prefixed 0:, 1: and 2:, separated by
        // carriage returns. The tests expect it to be read as the VIN asserted below.
        replies.put("00FEEC", "012\r0: 31 46 54 46 57 31 45\r1: 35 30 50 46 41 31 32\r2: 33 34 35 2A 00 00 00");
        return replies;
    }

    @Test
    public void bafxJ1939ReadingIsStored() throws Exception {
        setConnectionId("BAFX J1939");
        device = new ElmBluetoothDevice("OBDII-BAFX", "00:11:22:33:44:55", j1939Replies());
        device.start();

        startScreen();

        // The first wait allows 20 s, which covers connecting and the first round of commands.
        // Later columns get 5 s each.
        assertEquals(1000.0, waitForColumn("RPM", 20000), 0.01);
        assertEquals(25.0, waitForColumn("Speed", 5000), 0.01);
        assertEquals(50.0, waitForColumn("EngineHours", 5000), 0.01);
        // length() turns the text column into a number, so the wait returns once the VIN string is
        // non-empty.
        waitForColumn("length(ECMVehicleIDNumber)", 5000);   // the VIN is the loop's last command
        assertEquals("1FTFW1E50PFA12345", stringColumn("ECMVehicleIDNumber"));
        // the HOS and ECMData rows are written in the same transaction as ATSControl
        assertTrue(DatabaseUtils.queryNumEntries(db(), "DCHosData", "EngineRPM = 1000") > 0);
        assertTrue(DatabaseUtils.queryNumEntries(db(), "ECMData", "EngineRPM = 1000") > 0);
    }

    @Test
    public void elm327J1939ReadingIsStored() throws Exception {
        setConnectionId("ELM327 J1939");
        device = new ElmBluetoothDevice("V-LINK 1", "00:11:22:33:44:56", j1939Replies());
        device.start();

        startScreen();

        // Same replies and VIN as the BAFX test, but a different device name and connection ID. A
        // different adapter must therefore reach the same values.
        assertEquals(1000.0, waitForColumn("RPM", 20000), 0.01);
        assertEquals(25.0, waitForColumn("Speed", 5000), 0.01);
        assertEquals("1FTFW1E50PFA12345", stringColumn("ECMVehicleIDNumber"));
    }

    @Test
    public void mocoReadingIsStored() throws Exception {
        setConnectionId("MO-CO");
        Map<String, String> replies = new HashMap<>();
        // speed 0x64/2 = 50, RPM 0x1F40/4 = 2000, hours 0x2710/20 = 500, odometer 0x186A0/10 = 10000
        replies.put(BluetoothAdapterMOCO.COMMAND_READ_ALL_OTHERS, "54 64 BE 40 1F F7 00 10 27 00 00 F5 00 A0 86 01 00");
        device = new ElmBluetoothDevice("MCS-J1708 7", "00:11:22:33:44:57", replies, false);
        device.start();

        startScreen();

        assertEquals(2000.0, waitForColumn("RPM", 20000), 0.01);
        assertEquals(50.0, waitForColumn("Speed", 5000), 0.01);
        assertEquals(500.0, waitForColumn("EngineHours", 5000), 0.01);
    }

    @Test
    public void mocoReadingIsStoredBesideABondedDeviceWithoutAName() throws Exception {
        setConnectionId("MO-CO");
        Map<String, String> replies = new HashMap<>();
        replies.put(BluetoothAdapterMOCO.COMMAND_READ_ALL_OTHERS, "54 64 BE 40 1F F7 00 10 27 00 00 F5 00 A0 86 01 00");
        device = new ElmBluetoothDevice("MCS-J1708 7", "00:11:22:33:44:57", replies, false);
        // The ElmBluetoothDevice constructor must already have bonded its device, since next() is
        // taken before start(). The bonded set is rebuilt with that device plus one known only by
        // its address. The adapter search must skip the nameless entry and still reach the
        // MCS-J1708 device.
        android.bluetooth.BluetoothAdapter adapter = android.bluetooth.BluetoothAdapter.getDefaultAdapter();
        // a paired device whose name the system has not fetched yet
        shadowOf(adapter).setBondedDevices(new java.util.HashSet<>(java.util.Arrays.asList(
                adapter.getBondedDevices().iterator().next(), ShadowBluetoothDevice.newInstance("00:11:22:33:44:59"))));
        device.start();

        startScreen();

        assertEquals(2000.0, waitForColumn("RPM", 20000), 0.01);
    }

    @Test
    public void valdelin4225FramesAreStoredWithTheEngineOnFromRpm() throws Exception {
        setConnectionId("Valdelin 4225 BT");
        device = new ElmBluetoothDevice("LMU_4225", "00:11:22:33:44:58", new HashMap<String, String>(), false);
        device.start();

        startScreen();
        // <tag|unit|VIN|speed cm/s|odometer m|hours / 0.05|RPM x 10>: an idling truck, then a moving one
        String idling = "<1|4225|1FTFW1E50PFA12345|0|1609344|10000|7000>";
        // Sends the idling frame up to 50 times and stops as soon as an RPM is stored. Each wait
        // lasts at most about 200 ms, so the frame keeps being resent until one is stored.
        for (int i = 0; i < 50 && waitForColumn("RPM", 200) == 0; i++) {
            device.sendUnprompted(idling);
        }
        assertEquals(700.0, waitForColumn("RPM", 1000), 0.01);
        // replace() accepts either on or off-to-on for the first frame, which carries no separate
        // engine field beyond RPM 7000 divided by 10, which is 700.
        assertEquals("on", stringColumn("EnginePowerStatus").replace("off-to-", ""));
        device.sendUnprompted("<1|4225|1FTFW1E50PFA12345|1000|1609344|10000|12000>");
        // The speed field of 1000 cm/s is 10 m/s, which is 22.37 mph.
        assertEquals(22.37, waitForColumn("Speed", 10000), 0.01);
        // Zero millis still reads once. The moving frame's RPM field of 12000 divided by 10 gives
        // 1200.
        assertEquals(1200.0, waitForColumn("RPM", 0), 0.01);
        // After the moving frame, the status must be plain on, no longer off-to-on.
        assertEquals("on", stringColumn("EnginePowerStatus"));
    }

    @Test
    public void futureBufferedReaderReadsEachLineOfItsReader() throws Exception {
        // Each readLine must return the next line without its terminator, including the lone
        // prompt line.
        FutureBufferedReader reader = new FutureBufferedReader(new java.io.BufferedReader(new java.io.StringReader("41 0D 28\n>\n")));
        assertEquals("41 0D 28", reader.readLine());
        assertEquals(">", reader.readLine());
    }

    @Test
    public void noBondedDeviceShowsTheAdapterError() throws Exception {
        // No ElmBluetoothDevice is made here, so the enabled adapter has no bonded device. The
        // screen must show that error within 15 s.
        setConnectionId("BAFX J1939");
        shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setEnabled(true);

        ECMLinkMainActivity activity = startScreen();
        long end = System.currentTimeMillis() + 15000;
        TextView error = activity.findViewById(R.id.tvErrorMessage);
        // Polls until the error view has text, idling the looper so that posted UI updates run.
        while (System.currentTimeMillis() < end && error.getText().length() == 0) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        assertEquals(OperationalMessages.OM_BLUETOOTH_ADAPTER_NO_PAIRED_DEVICES, error.getText().toString());
    }
}
