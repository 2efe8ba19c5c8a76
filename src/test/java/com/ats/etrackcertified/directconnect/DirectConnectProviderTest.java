/*
 * Registers DirectConnectMessageContentProvider under its authority, then checks the ECM database
 * through the application's DirectConnectClientManager. The first test looks in sqlite_master for
 * each listed direct-connect table and reads the seeded ATS control row. The second updates
 * ATSControl through the manager and takes two ELD transaction numbers in a row. It then logs a
 * slow REST call and checks the resulting ECMData row.
 */
package com.ats.etrackcertified.directconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ats.etrackcertified.ETrackCertifiedApplication;
import com.ats.etrackcertified.ETrackECMLinkApplicationSurrogate;
import com.ats.etrackcertified.directconnectclient.DirectConnectClientManager;
import com.ats.etrackcertified.directconnectcommon.DirectConnectCommon;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DirectConnectProviderTest {
    private SQLiteDatabase ecmDB;
    private DirectConnectClientManager manager;

    @Before
    public void setUp() {
        // Registered before every test, so manager calls that go through the authority reach this
        // provider.
        Robolectric.setupContentProvider(DirectConnectMessageContentProvider.class, DirectConnectCommon.AUTHORITY);
        ecmDB = ETrackECMLinkApplicationSurrogate.getDatabase();
        manager = ETrackCertifiedApplication.myClientManager;
    }

    @Test
    public void freshInstallHasTheDirectConnectTables() {
        for (String table : DirectConnectDatabaseHelper.SQLITE_DATABASE_TABLES_TO_DROP) {
            Cursor c = ecmDB.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{table});
            // The table name is the failure message, so a missing table is named in the report.
            assertEquals(table, 1, c.getCount());
            c.close();
        }
        Cursor ats = ecmDB.rawQuery("SELECT PartnerID, ClientID FROM ATSControl WHERE ATS = 'ATS'", null);
        assertTrue(ats.moveToFirst());
        assertEquals("1", ats.getString(0));
        assertEquals("701", ats.getString(1));
        ats.close();
    }

    @Test
    public void providerUpdatesATSControlAndHandsOutEldTransNumbers() {
        ContentValues values = new ContentValues();
        values.put("VIN", "1M8GDM9AXKP042080");
        // Updating the single ATS control row reports one row changed.
        assertEquals(1, manager.UpdateATSControl(values));
        assertEquals("1M8GDM9AXKP042080", manager.GetATSControlRecord()[0].getVIN());

        int first = nextEldTransNumber();
        // Each request hands out the next number, so two calls in a row differ by exactly one.
        assertEquals(first + 1, nextEldTransNumber());

        ContentValues call = new ContentValues();
        call.put("RestCallUrl", "http://127.0.0.1/GetUserLogin_Mult6");
        // 6000 elapsed milliseconds is logged as a slow call. The query below expects exactly one
        // ECMData row whose City holds the "Rest Call took Too Long." text.
        call.put("ElapsedMilliSeconds", 6000);
        manager.InsertRestCallLog(call);
        Cursor slow = ecmDB.rawQuery("SELECT City FROM ECMData WHERE City LIKE ?", new String[]{"%Rest Call took Too Long.%"});
        assertEquals(1, slow.getCount());
        slow.close();
    }

    private int nextEldTransNumber() {
        // Only column 0 of the first row is read; a cursor with no row fails the test.
        Cursor c = manager.GetELDTransNumberAsCursor();
        assertTrue(c.moveToFirst());
        int n = c.getInt(0);
        c.close();
        return n;
    }
}
