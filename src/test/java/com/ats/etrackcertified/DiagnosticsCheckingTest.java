package com.ats.etrackcertified;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ats.etrackcertified.directconnect.SQLiteDBS;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Compliance monitoring: a pass over new HOS rows keeps the vehicle mileage and moves ATSControl.LastID on. */
@RunWith(RobolectricTestRunner.class)
public class DiagnosticsCheckingTest {

    @Test
    public void newHosRowsRecordVehicleMileageAndAdvanceLastID() throws Exception {
        SQLiteDatabase ecmDB = ETrackECMLinkApplicationSurrogate.getDatabase();
        String now = SQLiteDBS.GetCurrentUTCdatetimeAsString();
        // Three rows with ids 1 to 3 give odometers 101 to 103 and latitudes 33.01 to 33.03.
        for (int id = 1; id <= 3; id++) {
            HOSDataRecord hos = new HOSDataRecord(ecmDB);
            hos.setID(id);
            hos.setDateTimeCreatedIsoUTC(now);
            hos.setGPSUnitTImeUTC(now);
            hos.setVIN("1M8GDM9AXKP042080");
            hos.setOdometer(100 + id);
            hos.setVehicleSpeed(50);
            hos.setLatitude("33.0" + id);
            hos.setLongitude("-96.7" + id);
            hos.setVehicleMotionStatus("moving");
            hos.setEnginePowerStatus("on");
            // Every insert must succeed, or the pass would have fewer rows to process.
            assertTrue(hos.InsertAllRecord());
        }
        ECMLinkMainActivity activity = Robolectric.buildActivity(ECMLinkMainActivity.class).get();
        DiagnosticsChecking diagnostics = new DiagnosticsChecking(RuntimeEnvironment.getApplication(), "Diagnostics", activity);
        // The pass runs on its own thread; poll up to 50 times 100 ms, 5 s, for LastID to reach
        // the last row.
        diagnostics.start();
        for (int i = 0; i < 50 && lastID(ecmDB) < 3; i++) {
            Thread.sleep(100);
        }
        // Cancel and interrupt so the thread stops and does not keep using the database after the
        // test.
        diagnostics.setCancelled(true);
        diagnostics.interrupt();

        assertEquals(3, lastID(ecmDB));
        // Sorted by odometer, the last row is the highest, 103, from row 3.
        Cursor c = ecmDB.rawQuery("SELECT OdometerMile, Latitude, Longitude FROM VehicleMileage WHERE ECMVehicleIDNumber = ? ORDER BY OdometerMile",
                new String[]{"1M8GDM9AXKP042080"});
        assertTrue(c.getCount() >= 1);
        assertTrue(c.moveToLast());
        assertEquals(103, c.getInt(0));
        assertEquals("33.03", c.getString(1));
        c.close();
    }

    /** A day that passed the unidentified driving limit twice still counts, so the pass keeps the diagnostic. */
    @Test
    public void dayPastTheUnidentifiedLimitTwiceKeepsTheDiagnostic() throws Exception {
        SQLiteDatabase ecmDB = ETrackECMLinkApplicationSurrogate.getDatabase();
        String now = SQLiteDBS.GetCurrentUTCdatetimeAsString();
        // Rows 1 and 2 only give the pass something to process, so LastID shows it ran.
        for (int id = 1; id <= 2; id++) {
            HOSDataRecord hos = new HOSDataRecord(ecmDB);
            hos.setID(id);
            hos.setDateTimeCreatedIsoUTC(now);
            hos.setGPSUnitTImeUTC(now);
            hos.setVIN("1M8GDM9AXKP042080");
            assertTrue(hos.InsertAllRecord());
        }
        ECMLinkMainActivity activity = Robolectric.buildActivity(ECMLinkMainActivity.class).get();
        DiagnosticsChecking diagnostics = new DiagnosticsChecking(RuntimeEnvironment.getApplication(), "Diagnostics", activity);
        // The same day is written twice; the diagnostic must still hold afterwards.
        diagnostics.WriteUnidentifiedDriverDays(now, 1);
        diagnostics.WriteUnidentifiedDriverDays(now, 1);
        diagnostics.start();
        for (int i = 0; i < 50 && lastID(ecmDB) < 2; i++) {
            Thread.sleep(100);
        }
        diagnostics.setCancelled(true);
        diagnostics.interrupt();

        assertEquals(2, lastID(ecmDB));
        Cursor c = ecmDB.rawQuery("SELECT UnidentifiedDrivingDataDiagnostic FROM ATSControl WHERE ATS = 'ATS'", null);
        assertTrue(c.moveToFirst());
        // The diagnostic flag on the ATS row stays set at 1.
        assertEquals(1, c.getInt(0));
        c.close();
    }

    /**
     * LastID of the single ATS row; the result of moveToFirst is not checked, so the row must
     * exist.
     */
    private int lastID(SQLiteDatabase db) {
        Cursor c = db.rawQuery("SELECT LastID FROM ATSControl WHERE ATS = 'ATS'", null);
        c.moveToFirst();
        int id = c.getInt(0);
        c.close();
        return id;
    }
}
