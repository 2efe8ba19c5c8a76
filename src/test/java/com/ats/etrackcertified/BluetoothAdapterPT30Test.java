package com.ats.etrackcertified;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import com.ats.etrackcertified.backoffice.BackOfficeServer;
import com.ats.etrackcertified.backoffice.BackOfficeTestSupport;
import com.pt.sdk.SimulatedPT30;
import com.pt.sdk.TrackerModel;
import com.pt.sdk.TrackerService;
import com.pt.ws.PtWebServiceStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The PT30 from the ECM link screen (connection ID "PT-30 J1939"): a simulated PT30 on Robolectric's Bluetooth LE
 * shadows, the PT web service stand-in on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothAdapterPT30Test {
    /**
     * The address shared by the simulated PT30, the stored selection, and the bonded device in the
     * last test.
     */
    private static final String ADDRESS = "00:11:22:33:44:77";
    private SimulatedPT30 pt30;
    private PtWebServiceStandIn ws;
    private BackOfficeServer backOffice;

    @Before
    public void setUp() throws Exception {
        backOffice = new BackOfficeServer().start();
        // Points the app's back-office calls at this local server before any screen is built.
        BackOfficeTestSupport.pointAppAt(backOffice);
        ETrackECMLinkApplicationSurrogate.gDeviceID = "device-1";
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        AdapterUtilities.getETrackECMLinkApplication().setAdapterThread(null);
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setAppTasks(Collections.singletonList(ShadowAppTask.newInstance()));
        ContentValues args = new ContentValues();
        args.put("ECMConnectionID", "PT-30 J1939");
        args.put("LastELDTransNumber", 7);
        ATSControlRecord.UpdateRecord(args, db());
        ws = new PtWebServiceStandIn();
        ws.install();
        // The firmware string 12,1.2.3 is what the upgrade dialog later shows as F/W:1.2.3,12.
        pt30 = new SimulatedPT30(ADDRESS, "PT30", "1FUJGLDR5CLBP8834", "SN3003", "12,1.2.3", "5,0.5");
        pt30.attach();
        SimulatedPT30.prepare(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        TrackerService.getInstance().destroy(RuntimeEnvironment.getApplication());
        ws.stop();
        backOffice.stop();
    }

    private static SQLiteDatabase db() {
        return ETrackECMLinkApplicationSurrogate.getDatabase();
    }

    /**
     * Reads a numeric column of the ATSControl row, or 0 if there is no row. Used inside waitUntil
     * polls.
     */
    private static double column(String column) {
        try (Cursor c = db().rawQuery("SELECT " + column + " FROM ATSControl", null)) {
            return c.moveToFirst() ? c.getDouble(0) : 0;
        }
    }

    private ECMLinkMainActivity startScreenWithPT30() {
        ETrackCertifiedApplication.getETrackCertifiedSharedPreferences().setPt30DeviceAddress(ADDRESS);
        // The device info is in before the sync broadcast reaches the screen, which only then takes the tracker's events.
        final boolean[] synced = {false};
        // Registering the receiver before the activity is built means a sync broadcast sent during
        // setup() is still counted. The one-element array lets the anonymous receiver set a flag
        // that the lambda below reads.
        BroadcastReceiver onSynced = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                synced[0] = true;
            }
        };
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(onSynced, new IntentFilter(TrackerModel.DEVICE_SYNC_OK));
        ECMLinkMainActivity screen = Robolectric.buildActivity(ECMLinkMainActivity.class).setup().get();
        assertTrue(SimulatedPT30.waitUntil(() -> synced[0] && TrackerService.getInstance().getDeviceInfo() != null));
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).unregisterReceiver(onSynced);
        return screen;
    }

    @Test
    public void trackerTelemetryIsStored() {
        startScreenWithPT30();
        // The readings are set before the PER event, so that event carries RPM 1450 and engine
        // hours 4321.5.
        pt30.readings.put("R", "1450");
        pt30.readings.put("H", "4321.5");

        pt30.sendEvent("PER");

        // Only the RPM is polled. EngineHours is read right after without its own wait, so both
        // must already be stored by then.
        assertTrue(SimulatedPT30.waitUntil(() -> column("RPM") == 1450.0));
        assertEquals(4321.5, column("EngineHours"), 0.01);
    }

    @Test
    public void trackerReportingNoBleVersionStillSyncs() {
        // Set before the screen syncs, so the tracker reports an empty B field. The sync must
        // still finish, and the BLE version must show n/a.
        pt30.identity.put("B", "");

        startScreenWithPT30();

        assertEquals("n/a", TrackerService.getInstance().getDeviceInfo().bvi.text);
    }

    @Test
    public void upgradeCheckOffersTheNewFirmwareAndOpensTheUpgradeScreen() {
        // A firmware entry newer than the simulated 1.2.3, so the check offers an upgrade.
        ws.addFirmware(new PtWebServiceStandIn.Entry("PT30", "1.3.0", 13, 2, "pt30-1.3.0.bin", new byte[]{1, 2, 3}));
        ECMLinkMainActivity screen = startScreenWithPT30();

        screen.findViewById(R.id.btnCheckUpgrade).performClick();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's message must show the tracker's current firmware.
        assertTrue(shadowOf(dialog).getMessage().toString().contains("F/W:1.2.3,12"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs whatever the positive button posted before the started activities are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        List<String> started = new ArrayList<>();
        // Every started intent is drained, because the upgrade screen need not be the first one
        // started.
        for (Intent i = shadowOf(screen).getNextStartedActivity(); i != null; i = shadowOf(screen).getNextStartedActivity()) {
            started.add(i.getComponent().getClassName());
        }
        assertTrue(started.toString(), started.contains(PT30FirmwareProgressActivity.class.getName()));
    }

    @Test
    public void noPT30SelectedShowsTheAdapterErrorUntilOneIsPickedAndSynced() {
        // An empty address means no tracker is selected, so the screen must show the no-device
        // text.
        ETrackCertifiedApplication.getETrackCertifiedSharedPreferences().setPt30DeviceAddress("");
        ECMLinkMainActivity screen = Robolectric.buildActivity(ECMLinkMainActivity.class).setup().get();
        TextView error = screen.findViewById(R.id.tvErrorMessage);

        assertTrue(SimulatedPT30.waitUntil(() -> error.getText().length() > 0));
        assertEquals(screen.getString(R.string.BluetoothAdapterPT30_noDevice), error.getText().toString());

        // the driver picks the paired PT30 under Connect: the error goes once the tracker is synced
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(
                Collections.singleton(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS)));
        screen.findViewById(R.id.btnConnect).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Picking the device must lead to a sync that clears the error text.
        assertTrue(SimulatedPT30.waitUntil(() -> error.getText().length() == 0));
    }
}
