package com.ats.etrackcertified;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.BatteryManager;
import android.database.sqlite.SQLiteDatabase;

import com.ats.etrackcertified.backoffice.BackOfficeServer;
import com.ats.etrackcertified.backoffice.BackOfficeTestSupport;
import com.ats.etrackcertified.directconnect.DirectConnectMessageContentProvider;
import com.ats.etrackcertified.directconnect.SQLiteDBS;
import com.ats.etrackcertified.directconnectcommon.DirectConnectCommon;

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

/** The ECM link's jobs from their entries: store a reading, start the link, upload to the back office. */
@RunWith(RobolectricTestRunner.class)
public class EcmLinkJobsTest {
    private static final String VIN = "1M8GDM9AXKP042080";
    private SQLiteDatabase ecmDB;
    private BackOfficeServer server;

    @Before
    public void setUp() {
        ecmDB = ETrackECMLinkApplicationSurrogate.getDatabase();
        server = new BackOfficeServer().start();
        BackOfficeTestSupport.pointAppAt(server);
        ETrackECMLinkApplicationSurrogate.gDeviceID = "device-1";
        // the upload reads the battery state from the sticky broadcast
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING).putExtra(BatteryManager.EXTRA_LEVEL, 80));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private GPSMessageData reading(double speed, double odometer) {
        GPSMessageData data = new GPSMessageData();
        data.setMessageDateTimeCreatedIsoUTC(SQLiteDBS.GetCurrentUTCdatetimeAsString());
        data.setMessageGPSUnitTImeUTC(SQLiteDBS.GetCurrentUTCdatetimeAsString());
        data.setMessageGPSUnitID("ELM-00:1D:A5:14:B3:E7");
        data.setMessageVIN(VIN);
        data.setMessageVehicleSpeed(speed);
        data.setMessageOdometer(odometer);
        data.setMessageEngineHours(1234.5);
        data.setMessageEnginePowerStatus("on");
        data.setMessageVehicleMotionStatus("moving");
        data.setMessageLatitude("33.04");
        data.setMessageLongitude("-96.74");
        return data;
    }

    @Test
    public void storeAReadingWritesHosEcmControlAndTelematicsRows() {
        ecmDB.execSQL("UPDATE ATSControl SET TelematicsEndpoint = ?, SendTelematics = 1 WHERE ATS = 'ATS'",
                new Object[]{server.baseUrl() + "Save_Telematics2?"});
        AdapterGPSMessageDatabaseHandler handler = new AdapterGPSMessageDatabaseHandler(ecmDB, RuntimeEnvironment.getApplication());
        assertTrue(handler.UpdateDataFromMessage(reading(55.0, 120012.0)));

        assertEquals(1, count("SELECT ID FROM DCHosData WHERE VIN = ? AND Odometer = 120012.0", VIN));
        assertEquals(1, count("SELECT ID FROM ECMData WHERE VIN = ? AND TransactionSource = 'ECMLink'", VIN));
        assertEquals(0, count("SELECT ID FROM DCRawFeed"));
        assertEquals(1, count("SELECT ATS FROM ATSControl WHERE Speed = 55.0 AND Odometer = 120012.0"));
        assertEquals(1, count("SELECT ID FROM Telematics WHERE EnginePowerStatus = 'on' AND EngineHours = 1234.5"));
    }

    private ECMLinkMainActivity startLink(String ecmConnectionID) throws Exception {
        ecmDB.execSQL("UPDATE ATSControl SET ECMConnectionID = ?, LastELDTransNumber = 7 WHERE ATS = 'ATS'", new Object[]{ecmConnectionID});
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setAppTasks(Collections.singletonList(ShadowAppTask.newInstance()));
        ECMLinkMainActivity activity = Robolectric.buildActivity(ECMLinkMainActivity.class).setup().get();
        for (int i = 0; i < 100 && activity.myManualLog == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        return activity;
    }

    @Test
    public void ecmLinkStartBuildsTheAdapterOfTheConnectionIDAndPurgesOldHosRows() throws Exception {
        ecmDB.execSQL("INSERT INTO DCHosData (ID, DateTimeCreatedIsoUTC, VIN) VALUES (1, ?, ?)", new Object[]{"2020-01-01 00:00:00.000", VIN});
        ECMLinkMainActivity activity = startLink("Manual Log");
        assertNotNull(activity.myManualLog);
        assertEquals("Manual Log", activity.ECMConnectionID);
        assertEquals(0, count("SELECT ID FROM DCHosData WHERE ID = 1"));
        activity.myManualLog.Stop();
        assertEquals(null, AdapterUtilities.getETrackECMLinkApplication().getAdapterThread());
    }

    @Test
    public void outOfVehicleFromTheProviderMarksATSControl() throws Exception {
        Robolectric.setupContentProvider(DirectConnectMessageContentProvider.class, DirectConnectCommon.AUTHORITY);
        ECMLinkMainActivity activity = startLink("Manual Log");
        ETrackCertifiedApplication.myClientManager.OutOfVehicle();
        assertEquals(1, count("SELECT ATS FROM ATSControl WHERE OutOfVehicle = 1"));
        assertEquals(1, count("SELECT ID FROM ECMData WHERE City LIKE ?", "%btnOutOfVehicle%"));
        activity.myManualLog.Stop();
    }

    @Test
    public void uploadThreadSendsEcmRowsToTheBackOfficeAndDeletesThem() throws Exception {
        ECMDataRecord ecm = new ECMDataRecord(ecmDB);
        ecm.setID(900);
        ecm.setPartnerID("1");
        ecm.setClientID("701");
        ecm.setECMDeviceID("device-1");
        ecm.setVIN(VIN);
        ecm.setCity("INSTALL 445");
        ecm.setGPSUnitTimeUTC(SQLiteDBS.GetCurrentUTCdatetimeAsString());
        assertTrue(ecm.InsertAllRecord());

        for (int i = 0; i < 300 && count("SELECT ID FROM ECMData WHERE ID = 900") > 0; i++) {
            Thread.sleep(100);
        }
        assertEquals(0, count("SELECT ID FROM ECMData WHERE ID = 900"));
        assertEquals(VIN, server.store().find("ecmRecords", "City", "INSTALL 445").getString("VIN"));
        assertTrue(server.store().requests("ATSDeviceCheckin3").size() > 0);
    }

    private int count(String sql, String... args) {
        Cursor c = ecmDB.rawQuery(sql, args);
        int n = c.getCount();
        c.close();
        return n;
    }
}
