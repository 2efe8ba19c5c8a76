package com.ats.etrackcertified;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** DerivedOdometer integrates speed into miles since the entered base odometer. */
@RunWith(RobolectricTestRunner.class)
public class DerivedOdometerTest {
    private SQLiteDatabase ecmDB;
    private ETrackECMLinkSharedPreferences prefs;
    private DerivedOdometer odometer;

    @Before
    public void setUp() {
        ecmDB = ETrackECMLinkApplicationSurrogate.getDatabase();
        prefs = ETrackECMLinkApplicationSurrogate.getETrackMobileSharedPreferences();
        ECMLinkMainActivity activity = Robolectric.buildActivity(ECMLinkMainActivity.class).get();
        odometer = new DerivedOdometer(activity, new VehicleStatus(activity), ecmDB);
    }

    @Test
    public void speedIsIntegratedIntoMilesAboveTheBaseOdometer() throws Exception {
        prefs.setBaseOdometerValue(1000);
        // The first reading only records the base and the time, and adds no distance.
        odometer.calculateOdometerMI(3600, false);   // first reading: stores the base, adds nothing
        Thread.sleep(100);
        // 3600 mph is one mile per second, so 0.1 s gives 0.1 mile. The bounds of 0.09 to 0.3
        // allow for a sleep that overruns.
        odometer.calculateOdometerMI(3600, false);   // 3600 mph for 0.1 s = 0.1 mile
        assertTrue(String.valueOf(odometer.cumulativeMilesSinceReset),
                odometer.cumulativeMilesSinceReset > 0.09 && odometer.cumulativeMilesSinceReset < 0.3);
        // The result is always the base plus the miles counted since the reset.
        assertEquals(1000 + odometer.cumulativeMilesSinceReset, odometer.odometerResult, 0.0001);
        // The state is also written to the ATS row: base 1000, the same miles, and OdometerSet 1.
        Cursor c = ecmDB.rawQuery("SELECT BaseOdometerReading, MilesSinceReset, OdometerSet FROM ATSControl WHERE ATS = 'ATS'", null);
        assertTrue(c.moveToFirst());
        assertEquals(1000, c.getInt(0));
        assertEquals(odometer.cumulativeMilesSinceReset, c.getDouble(1), 0.0001);
        assertEquals(1, c.getInt(2));
        c.close();
    }

    @Test
    public void firstReadingAfterARestartAddsNoDistance() throws Exception {
        prefs.setBaseOdometerValue(0);
        // The base is zero and the first-read flag is cleared, which per the doc comment stands
        // for a restart.
        prefs.setFirstReadOnOdometer(false);
        odometer.calculateOdometerMI(60, true);
        Thread.sleep(50);
        odometer.calculateOdometerMI(60, true);
        assertTrue(String.valueOf(odometer.cumulativeMilesSinceReset), odometer.cumulativeMilesSinceReset < 0.01);
    }
}
