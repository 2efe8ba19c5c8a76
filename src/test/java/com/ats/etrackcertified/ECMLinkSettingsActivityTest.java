package com.ats.etrackcertified;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.Spinner;

import com.ats.etrackcertified.backoffice.BackOfficeRule;
import com.ats.etrackcertified.backoffice.BackOfficeServer;
import com.ats.etrackcertified.backoffice.BackOfficeTestSupport;
import com.ats.etrackcertified.dao.ETrackCertifiedSharedPreferences;
import com.ats.etrackcertified.directconnect.DirectConnectMessageContentProvider;
import com.ats.etrackcertified.directconnectcommon.DirectConnectCommon;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** ECM link settings: the adapter type and VIN chosen are written to ATSControl, then the app restarts. */
@RunWith(RobolectricTestRunner.class)
public class ECMLinkSettingsActivityTest {

    // the tests share one class loader: each hands its own Application to the app's caches and drops it after
    @Before
    public void handOverApp() throws Exception {
        BackOfficeRule.resetAppCaches();
    }

    @After
    public void releaseApp() {
        BackOfficeRule.releaseApp();
    }

    @Test
    public void setWritesTheChosenAdapterAndVinAndSchedulesTheRestart() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(DirectConnectMessageContentProvider.class, DirectConnectCommon.AUTHORITY);
        ETrackCertifiedApplication.useAndroidGPS = true;
        BackOfficeServer server = new BackOfficeServer().start();
        BackOfficeTestSupport.pointAppAt(server);
        String partner = ETrackCertifiedSharedPreferences.getInstance(app).getPartnerID();
        for (String id : new String[]{"Manual Log", "ELM327 OBDII"}) {
            server.store().insert("partnerECMConnectionIDs", new JSONObject().put("PartnerID", partner).put("ECMConnectionID", id));
        }

        ECMLinkSettingsActivity settings = Robolectric.buildActivity(ECMLinkSettingsActivity.class).setup().get();
        Spinner spinner = settings.findViewById(R.id.spnLinkType);
        for (int i = 0; i < 150 && spinner.getCount() < 2; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(2, spinner.getCount());
        spinner.setSelection(1);
        ((EditText) settings.findViewById(R.id.etVIN)).setText("1M8GDM9AXKP042080");
        settings.findViewById(R.id.btnSet).performClick();
        ShadowLooper.idleMainLooper();

        Cursor c = ETrackECMLinkApplicationSurrogate.getDatabase().rawQuery("SELECT ECMConnectionID, VIN FROM ATSControl WHERE ATS = 'ATS'", null);
        assertTrue(c.moveToFirst());
        assertEquals("ELM327 OBDII", c.getString(0));
        assertEquals("1M8GDM9AXKP042080", c.getString(1));
        c.close();
        assertNotNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
        server.stop();
    }

    /** A partner with no link types on file: Set still writes the VIN (the empty list gives no selected item). */
    @Test
    public void setWithNoLinkTypesOnFileWritesTheVin() throws Exception {
        Robolectric.setupContentProvider(DirectConnectMessageContentProvider.class, DirectConnectCommon.AUTHORITY);
        ETrackCertifiedApplication.useAndroidGPS = true;
        BackOfficeServer server = new BackOfficeServer().start();
        BackOfficeTestSupport.pointAppAt(server);

        ECMLinkSettingsActivity settings = Robolectric.buildActivity(ECMLinkSettingsActivity.class).setup().get();
        Spinner spinner = settings.findViewById(R.id.spnLinkType);
        for (int i = 0; i < 150 && spinner.getCount() > 0; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(0, spinner.getCount());
        ((EditText) settings.findViewById(R.id.etVIN)).setText("1M8GDM9AXKP042080");
        settings.findViewById(R.id.btnSet).performClick();
        ShadowLooper.idleMainLooper();

        Cursor c = ETrackECMLinkApplicationSurrogate.getDatabase().rawQuery("SELECT VIN FROM ATSControl WHERE ATS = 'ATS'", null);
        assertTrue(c.moveToFirst());
        assertEquals("1M8GDM9AXKP042080", c.getString(0));
        c.close();
        server.stop();
    }
}
