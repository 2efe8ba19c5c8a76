/*
 * Checks the path of a new HOS feed row from the ECM database into the app's database. A
 * HOSDataRecord with ID 42 is inserted, the client manager's receiver is registered, and the
 * new-feed broadcast is sent. The test checks which service the receiver started, runs its handler
 * on the test thread, and reads row 42 from the app's DCHOSData.
 */
package com.ats.etrackcertified.directconnectclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;

import com.ats.etrackcertified.ETrackCertifiedApplication;
import com.ats.etrackcertified.ETrackECMLinkApplicationSurrogate;
import com.ats.etrackcertified.HOSDataRecord;
import com.ats.etrackcertified.directconnect.DirectConnectMessageContentProvider;
import com.ats.etrackcertified.directconnectcommon.DirectConnectCommon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** A new HOS feed row is broadcast; the receiver starts the intent service that copies it into the app's DB. */
@RunWith(RobolectricTestRunner.class)
public class DirectConnectFeedTest {

    @Test
    public void newFeedBroadcastCopiesTheHosRowIntoTheAppDatabase() {
        Application app = RuntimeEnvironment.getApplication();
        // The provider must be registered before the service runs, because the service reads the
        // feed through this authority.
        Robolectric.setupContentProvider(DirectConnectMessageContentProvider.class, DirectConnectCommon.AUTHORITY);

        HOSDataRecord hos = new HOSDataRecord(ETrackECMLinkApplicationSurrogate.getDatabase());
        hos.setID(42);
        hos.setDateTimeCreatedIsoUTC("2026-03-05 16:10:00.000");
        hos.setGPSUnitTImeUTC("2026-03-05 16:10:00.000");
        hos.setVIN("1M8GDM9AXKP042080");
        hos.setOdometer(120012.5);
        // The insert must succeed; otherwise the service would find no row to copy.
        assertTrue(hos.InsertAllRecord());

        ETrackCertifiedApplication.myClientManager.BroadcastReceiverRegister();
        app.sendBroadcast(new Intent(DirectConnectClientManager.DirectConnectIntentFilterActionNewFeed));
        // Broadcasts are delivered on the main looper, so it is idled before the started service
        // is checked.
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        assertEquals(DirectConnectClientReadNextFeedIntentService.class.getName(), started.getComponent().getClassName());

        // Robolectric only records a started service, so onHandleIntent is called directly on a
        // created instance and the copy finishes before the query.
        Robolectric.buildIntentService(DirectConnectClientReadNextFeedIntentService.class, started).create().get().onHandleIntent(started);

        Cursor c = ETrackCertifiedApplication.getDatabase().rawQuery("SELECT VIN, Odometer, DrivingDay FROM DCHOSData WHERE ID = ?", new String[]{"42"});
        assertTrue(c.moveToFirst());
        assertEquals("1M8GDM9AXKP042080", c.getString(0));
        assertEquals(120012.5, c.getDouble(1), 0.001);
        // The copied row gains a DrivingDay in month/day/year form, taken from the record's
        // timestamps.
        assertEquals("03/05/2026", c.getString(2));
        c.close();
    }
}
