/*
 * Robolectric tests of the CMF adapter. Each test sets ATSControl.ECMConnectionID, lets a
 * CmfAppStandIn registered on the application answer the adapter, builds ECMLinkMainActivity, then
 * polls ATSControl columns or views. The adapter also works on its own thread, so each wait both
 * idles the main looper and sleeps in real time, and every wait is bounded by wall-clock time. The
 * cases are J1939 readings, an empty VIN, OBDII engine hours taken from the BackOfficeRule server
 * after the driver enters a base odometer, and the LMU link dropping and coming back.
 */
package com.ats.etrackcertified;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ats.etrackcertified.backoffice.BackOfficeRule;
import com.valdelin.mdt.cmfapi.CmfAppStandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppTask;

import java.time.Duration;
import java.util.Collections;

/**
 * The CMF link picked by a "CMF ..." connection ID on the ECM link screen, answered by a stand-in CMF app:
 * the VIN from the vehicle ID report, the unit ID from the connect status, the LMU parameters stored as readings.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseCMFDeviceAdapterTest {

    /**
     * Each test sets vin, mobileId, params and connectedToLmu on this object before building the
     * activity; requests counts what the adapter asked it for.
     */
    private final CmfAppStandIn cmfApp = new CmfAppStandIn();

    @Rule
    public BackOfficeRule backOffice = new BackOfficeRule();

    @Before
    public void setUp() {
        // Registered before each test so it can answer as soon as the activity starts the adapter.
        cmfApp.register(RuntimeEnvironment.getApplication());
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        // Gives ActivityManager one app task, so code that lists app tasks finds one instead of an
        // empty list.
        shadowOf(am).setAppTasks(Collections.singletonList(ShadowAppTask.newInstance()));
    }

    private static SQLiteDatabase db() {
        return ETrackECMLinkApplicationSurrogate.getDatabase();
    }

    /**
     * Writes only the ECMConnectionID column; which adapter runs follows from this value when the
     * activity starts.
     */
    private static void setConnectionId(String id) {
        ContentValues args = new ContentValues();
        args.put("ECMConnectionID", id);
        ATSControlRecord.UpdateRecord(args, db());
    }

    /**
     * The column name is pasted into the SQL, so callers pass fixed names only; returns the first
     * row's value as text, or null when ATSControl has no row.
     */
    private static String atsControl(String column) {
        try (Cursor c = db().rawQuery("SELECT " + column + " FROM ATSControl", null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** Runs the clock of the loopers forward, 100 ms each 50 ms of real time (the adapter's thread also sleeps in real time). */
    private static void step() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(50);
    }

    /** Runs the loopers until ATSControl.column is non-zero, for at most the given real time. */
    private static double waitForColumn(String column, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        double value = 0;
        // Zero doubles as "not yet written": a null or empty column reads as 0, so a column whose
        // real value is 0 waits the full time and returns 0.
        while (System.currentTimeMillis() < end && value == 0) {
            step();
            String s = atsControl(column);
            value = s == null || s.isEmpty() ? 0 : Double.parseDouble(s);
        }
        return value;
    }

    @Test
    public void lmuReadingIsStored() throws Exception {
        cmfApp.vin = "1XKYD49X0DJ123456";
        cmfApp.mobileId = "4561237890";
        cmfApp.params.put(16, 2459);        // cm/s
        cmfApp.params.put(17, 12500);       // 0.1 rpm
        cmfApp.params.put(18, 16093440);    // m
        cmfApp.params.put(27, 86425);       // 0.05 h
        setConnectionId("CMF J1939");

        Robolectric.buildActivity(ECMLinkMainActivity.class).setup();

        // Engine hours are polled first and the rest read once after: 86425 × 0.05 h = 4321.25 h;
        // 2459 cm/s = 88.52 km/h ≈ 55.0 mph; 12500 × 0.1 = 1250 rpm; 16,093,440 m = 16,093.44 km =
        // 10,000 mi.
        assertEquals(4321.25, waitForColumn("EngineHours", 45000), 0.001);
        assertEquals(55.0, Double.parseDouble(atsControl("Speed")), 0.01);
        assertEquals(1250.0, Double.parseDouble(atsControl("RPM")), 0.001);
        assertEquals(10000.0, Double.parseDouble(atsControl("Odometer")), 0.01);
        assertEquals("1XKYD49X0DJ123456", atsControl("ECMVehicleIDNumber"));
        // The mobile ID becomes the GPSUnitID of the unit's DCHosData rows, and none of them may
        // show speed with a zero odometer.
        try (Cursor c = db().rawQuery("SELECT COUNT(*) FROM DCHosData WHERE GPSUnitID = ? AND Odometer = 0 AND VehicleSpeed > 0",
                new String[]{"4561237890"})) {
            c.moveToFirst();
            assertEquals("rows moving with no odometer", 0, c.getInt(0));
        }
    }

    @Test
    public void emptyVinReportStillLetsTheReadingBeStored() throws Exception {
        cmfApp.vin = "";                    // the unit has read no VIN from the bus
        cmfApp.mobileId = "4561237890";
        cmfApp.params.put(16, 2459);
        cmfApp.params.put(17, 12500);
        cmfApp.params.put(18, 16093440);
        cmfApp.params.put(27, 86425);       // 0.05 h
        setConnectionId("CMF J1939");

        Robolectric.buildActivity(ECMLinkMainActivity.class).setup();

        // Only engine hours are checked: the empty VIN report must not keep the reading from being
        // stored.
        assertEquals(4321.25, waitForColumn("EngineHours", 45000), 0.001);
    }

    @Test
    public void obdiiEngineHoursComeFromTheServer() throws Exception {
        String vin = "1XKYDP9X0JJ123456";
        // The server's vehicle record for this VIN holds EngineHours 5120.4 and LastEngineHours
        // 3.5; the trip row gets the same VIN so ATSControl matches that record.
        backOffice.server.store().find("vehicles", "VIN", vin).put("EngineHours", 5120.4).put("LastEngineHours", 3.5);
        ContentValues trip = new ContentValues();
        trip.put("VIN", vin);
        ATSControlRecord.UpdateRecord(trip, db());
        cmfApp.vin = vin;
        cmfApp.mobileId = "4561237890";
        // Unlike the J1939 tests no param 27 is set; the hours checked below start from the
        // server's 5120.4.
        cmfApp.params.put(16, 0);
        cmfApp.params.put(17, 7000);
        cmfApp.params.put(18, 16093440);
        setConnectionId("CMF OBDII");

        ECMLinkMainActivity activity = Robolectric.buildActivity(ECMLinkMainActivity.class).setup().get();
        EditText odometer = activity.findViewById(R.id.evBaseOdometerValue);
        long end = System.currentTimeMillis() + 10000;
        // Waits up to 10 s of real time for the base odometer field to show; the entry is typed in
        // either way.
        while (System.currentTimeMillis() < end && odometer.getVisibility() != View.VISIBLE) {
            step();
        }
        odometer.setText("120000");                      // the driver enters the base odometer
        activity.findViewById(R.id.btnEnter).performClick();

        // EngineHoursSet becomes 1 once the server hours are taken over; the hours check allows up
        // to one hour above 5120.4.
        assertEquals(1.0, waitForColumn("EngineHoursSet", 45000), 0);
        assertEquals(3.5, Double.parseDouble(atsControl("LastEngineHours")), 0.001);
        assertEquals(vin, atsControl("EngineHoursVIN"));
        double hours = Double.parseDouble(atsControl("EngineHours"));
        assertTrue("engine hours " + hours, hours >= 5120.4 && hours < 5121);
    }

    @Test
    public void unitNotConnectedShowsDisconnectedUntilItReconnects() throws Exception {
        cmfApp.vin = "1XKYD49X0DJ123456";
        // The unit reports no LMU connection; the error text is polled for up to 30 s.
        cmfApp.connectedToLmu = false;
        setConnectionId("CMF J1939");

        ECMLinkMainActivity activity = Robolectric.buildActivity(ECMLinkMainActivity.class).setup().get();
        TextView error = activity.findViewById(R.id.tvErrorMessage);
        String disconnected = activity.getString(R.string.baseCMFDeviceAdapter_Disconnected);
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end && !error.getText().toString().equals(disconnected)) {
            step();
        }
        assertEquals(disconnected, error.getText().toString());

        cmfApp.connectedToLmu = true;       // back on the LMU, but it has not told its mobile ID yet
        end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && error.getText().length() > 0) {
            step();
        }
        assertEquals("", error.getText().toString());
        // Two or more connect-status requests show the adapter kept asking after the first reply
        // instead of checking only once.
        assertTrue(cmfApp.requests.get("REQUEST_LMU_CONNECT_STATUS") >= 2);
    }
}
