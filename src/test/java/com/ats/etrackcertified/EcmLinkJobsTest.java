/*
 * Robolectric tests of the ECM link's jobs against a local back-office server. They cover storing
 * one GPS reading through AdapterGPSMessageDatabaseHandler, starting the link screen for a given
 * connection ID, and the uploads that send ECMData and Telematics rows and then remove them
 * locally. setUp opens the shared ECM database, points the app at a fresh server, fixes the device
 * ID and posts a charging battery state; tearDown stops the server. Several tests poll with sleeps
 * because the uploads and adapters run on other threads. All row checks go through count().
 */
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
import android.view.View;
import android.widget.TextView;
import android.database.sqlite.SQLiteDatabase;

import com.ats.etrackcertified.backoffice.BackOfficeServer;
import com.ats.etrackcertified.backoffice.BackOfficeTestSupport;
import com.ats.etrackcertified.directconnect.DirectConnectMessageContentProvider;
import com.ats.etrackcertified.directconnect.SQLiteDBS;
import com.ats.etrackcertified.directconnectcommon.DirectConnectCommon;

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

/** The ECM link's jobs from their entries: store a reading, start the link, upload to the back office. */
@RunWith(RobolectricTestRunner.class)
public class EcmLinkJobsTest {
    /**
     * The VIN written into each reading and looked up in the stored rows and in the server's
     * records.
     */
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

    /**
     * Builds one reading stamped with the current UTC time, the fixed VIN, and fixed engine and
     * position values. Speed and odometer vary per test, so rows can be matched by them.
     */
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
        // With SendTelematics set to 1 and an endpoint on the test server, storing a reading must
        // also queue a Telematics row.
        ecmDB.execSQL("UPDATE ATSControl SET TelematicsEndpoint = ?, SendTelematics = 1 WHERE ATS = 'ATS'",
                new Object[]{server.baseUrl() + "Save_Telematics2?"});
        AdapterGPSMessageDatabaseHandler handler = new AdapterGPSMessageDatabaseHandler(ecmDB, RuntimeEnvironment.getApplication());
        // One call must write HOS, ECMData, ATSControl and Telematics rows, but no DCRawFeed row.
        assertTrue(handler.UpdateDataFromMessage(reading(55.0, 120012.0)));

        assertEquals(1, count("SELECT ID FROM DCHosData WHERE VIN = ? AND Odometer = 120012.0", VIN));
        assertEquals(1, count("SELECT ID FROM ECMData WHERE VIN = ? AND TransactionSource = 'ECMLink'", VIN));
        assertEquals(0, count("SELECT ID FROM DCRawFeed"));
        assertEquals(1, count("SELECT ATS FROM ATSControl WHERE Speed = 55.0 AND Odometer = 120012.0"));
        assertEquals(1, count("SELECT ID FROM Telematics WHERE EnginePowerStatus = 'on' AND EngineHours = 1234.5"));
    }

    private ECMLinkMainActivity startLink(String ecmConnectionID) throws Exception {
        // Updates the ATSControl row in place with the connection ID and a transaction number
        // before the screen is built.
        ecmDB.execSQL("UPDATE ATSControl SET ECMConnectionID = ?, LastELDTransNumber = 7 WHERE ATS = 'ATS'", new Object[]{ecmConnectionID});
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setAppTasks(Collections.singletonList(ShadowAppTask.newInstance()));
        ECMLinkMainActivity activity = Robolectric.buildActivity(ECMLinkMainActivity.class).setup().get();
        // Startup counts as done once either the manual-log adapter exists or the odometer prompt
        // is up. Which one happens depends on the connection ID.
        waitFor(() -> activity.myManualLog != null || activity.odometerSetScreenIsRunning);
        return activity;
    }

    /**
     * Polls up to 100 times, sleeping 100 ms and idling the main looper on each pass, so about 10
     * s. It returns silently on timeout, and the caller's assertions fail instead.
     */
    private void waitFor(java.util.function.BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void connectionWithoutBusOdometerAsksForTheStartingOdometer() throws Exception {
        // An ELM327 OBDII link must prompt for the starting odometer and hide the derived-odometer
        // button.
        ECMLinkMainActivity activity = startLink("ELM327 OBDII");
        TextView label = activity.findViewById(R.id.tvBaseOdometerLabel);
        waitFor(() -> label.getText().length() > 0);   // the prompt is posted to the screen
        assertEquals(View.VISIBLE, label.getVisibility());
        assertEquals(activity.getString(R.string.Main2_tvBaseOdometerLabel_Text), label.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.btnDerivedODOOff).getVisibility());
        ((android.widget.EditText) activity.findViewById(R.id.evBaseOdometerValue)).setText("120000");
        // Enter must save the typed 120000 as the base odometer in shared preferences.
        activity.findViewById(R.id.btnEnter).performClick();
        assertEquals(120000, ETrackECMLinkApplicationSurrogate.getETrackMobileSharedPreferences().getBaseOdometerValue());
    }

    @Test
    public void ecmLinkStartBuildsTheAdapterOfTheConnectionIDAndPurgesOldHosRows() throws Exception {
        // A HOS row dated well in the past, which starting the link must purge.
        ecmDB.execSQL("INSERT INTO DCHosData (ID, DateTimeCreatedIsoUTC, VIN) VALUES (1, ?, ?)", new Object[]{"2020-01-01 00:00:00.000", VIN});
        ECMLinkMainActivity activity = startLink("Manual Log");
        assertNotNull(activity.myManualLog);
        assertEquals("Manual Log", activity.ECMConnectionID);
        assertEquals(0, count("SELECT ID FROM DCHosData WHERE ID = 1"));
        // Stop must release the adapter thread held by the application.
        activity.myManualLog.Stop();
        assertEquals(null, AdapterUtilities.getETrackECMLinkApplication().getAdapterThread());
    }

    @Test
    public void outOfVehicleFromTheProviderMarksATSControl() throws Exception {
        // Registers the content provider under its authority, so OutOfVehicle can reach it.
        Robolectric.setupContentProvider(DirectConnectMessageContentProvider.class, DirectConnectCommon.AUTHORITY);
        ECMLinkMainActivity activity = startLink("Manual Log");
        ETrackCertifiedApplication.myClientManager.OutOfVehicle();
        // OutOfVehicle must set the flag on ATSControl and log an ECMData row whose City holds the
        // button name.
        assertEquals(1, count("SELECT ATS FROM ATSControl WHERE OutOfVehicle = 1"));
        assertEquals(1, count("SELECT ID FROM ECMData WHERE City LIKE ?", "%btnOutOfVehicle%"));
        activity.myManualLog.Stop();
    }

    @Test
    public void uploadThreadSendsEcmRowsToTheBackOfficeAndDeletesThem() throws Exception {
        ECMDataRecord ecm = new ECMDataRecord(ecmDB);
        // The fixed ID 900 lets the wait below find exactly this row. Nothing in the test starts
        // an upload; it only waits up to 30 s for the row to disappear.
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
        // The server must hold the row under its City text and must have received a check-in
        // request.
        assertEquals(VIN, server.store().find("ecmRecords", "City", "INSTALL 445").getString("VIN"));
        assertTrue(server.store().requests("ATSDeviceCheckin3").size() > 0);
    }

    @Test
    public void telematicsRowsGoToThePartnerEndpointAndIntoTheHistory() throws Exception {
        ecmDB.execSQL("UPDATE ATSControl SET TelematicsEndpoint = ?, SendTelematics = 1, GPSUnitID = ? WHERE ATS = 'ATS'",
                new Object[]{server.baseUrl() + "Save_Telematics2?", "GPS-77"});
        assertTrue(new AdapterGPSMessageDatabaseHandler(ecmDB, RuntimeEnvironment.getApplication()).UpdateDataFromMessage(reading(55.0, 120012.0)));
        // Polls up to 30 s until the sent row appears in TelematicsHistory. Telematics must then
        // be empty, because sending moves the row.
        for (int i = 0; i < 300 && count("SELECT ID FROM TelematicsHistory WHERE EnginePowerStatus = 'on'") == 0; i++) {
            Thread.sleep(100);
        }
        assertEquals(1, count("SELECT ID FROM TelematicsHistory WHERE EnginePowerStatus = 'on'"));
        assertEquals(0, count("SELECT ID FROM Telematics"));
        // The posted JSON must carry the reading's engine status and hours.
        JSONObject sent = server.store().find("telematics", "VIN", VIN);
        assertEquals("on", sent.getString("EnginePowerStatus"));
        assertEquals(1234.5, sent.getDouble("EngineHours"), 0.001);
        assertTrue(server.store().requests("SaveTelematicsLog").size() > 0);
    }

    @Test
    public void statusScreenShowsTheErrorAnAdapterReports() throws Exception {
        ECMLinkMainActivity activity = startLink("Manual Log");
        // An intent with intentRequest Error and an ErrorText extra must show that text in the
        // visible error view.
        activity.onNewIntent(new Intent().putExtra("intentRequest", "Error").putExtra("ErrorText", "Adapter not found"));
        TextView error = activity.findViewById(R.id.tvErrorMessage);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("Adapter not found", error.getText().toString());
        activity.myManualLog.Stop();
    }

    @Test
    public void gpsCertifiedDataConnectionStoresTheBackOfficeReading() throws Exception {
        // GPSCertifiedData takes its readings from the back office for unit GPS-77 rather than
        // from a Bluetooth device.
        ecmDB.execSQL("UPDATE ATSControl SET ECMConnectionID = ?, LastELDTransNumber = 7, GPSUnitID = ? WHERE ATS = 'ATS'", new Object[]{"GPSCertifiedData", "GPS-77"});
        // The server's unit record supplies the odometer, speed and position that the link must
        // copy into a HOS row.
        server.store().insert("gpsUnits", new JSONObject().put("GPSUnitID", "GPS-77").put("GPSLastUnitTimeUTC", "2026-03-05 16:10:00.000")
                .put("ECMVIN", VIN).put("Odometer", 5000.5).put("Speed", 30).put("ECMLatitude", "33.04").put("ECMLongitude", "-96.74"));
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setAppTasks(Collections.singletonList(ShadowAppTask.newInstance()));
        Robolectric.buildActivity(ECMLinkMainActivity.class).setup();
        waitFor(() -> count("SELECT ID FROM DCHosData WHERE VIN = ? AND Odometer = 5000.5", VIN) > 0);
        assertEquals(1, count("SELECT ID FROM DCHosData WHERE VIN = ? AND Odometer = 5000.5", VIN));
        // The unit's last time must also be stored in ATSControl as its last telematics time.
        assertEquals(1, count("SELECT ATS FROM ATSControl WHERE LastTelematicsGPSUnitTimeUTC = ?", "2026-03-05 16:10:00.000"));
    }

    @Test
    public void ecmLinkServiceStartedTwiceRunsOneAdapter() throws Exception {
        ecmDB.execSQL("UPDATE ATSControl SET ECMConnectionID = ? WHERE ATS = 'ATS'", new Object[]{"GPSCertifiedData"});
        // Counted before the starts, so only the threads added by this test are compared.
        long before = pollingTimers();
        // Two start commands with start IDs 1 and 2 on one service instance must leave exactly one
        // more polling thread.
        Robolectric.buildService(ETrackECMLinkService.class).create().startCommand(0, 1).startCommand(0, 2);
        waitFor(() -> pollingTimers() > before);
        Thread.sleep(1000);   // the second start's connection ID is read by then
        ShadowLooper.idleMainLooper();
        assertEquals(before + 1, pollingTimers());
    }

    private static long pollingTimers() {
        // Counts the live threads named GPSCertifiedDataAdapter across the whole JVM.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("GPSCertifiedDataAdapter")).count();
    }

    @Test
    public void bootReceiverOpensTheEcmLink() {
        // ACTION_BOOT_COMPLETED must start the ECM link screen as the next activity.
        new BootReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent(Intent.ACTION_BOOT_COMPLETED));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ECMLinkMainActivity.class.getName(), started.getComponent().getClassName());
    }

    /**
     * Returns the number of rows a query yields. The args fill its ? placeholders in order, and
     * the cursor is closed before returning.
     */
    private int count(String sql, String... args) {
        Cursor c = ecmDB.rawQuery(sql, args);
        int n = c.getCount();
        c.close();
        return n;
    }
}
