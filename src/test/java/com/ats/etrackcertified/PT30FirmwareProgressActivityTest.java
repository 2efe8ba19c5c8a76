/*
 * Exercises the firmware upgrade screen with a simulated tracker connected through the SDK and a
 * local PtWebServiceStandIn serving one firmware entry. The first test waits for the screen to
 * finish on its own, then checks that the tracker received the served file and that the service
 * got one telemetry post and a firmware query built from the tracker's version data. The second
 * checks that the screen still takes progress broadcasts after a pause and resume. tearDown
 * destroys the TrackerService singleton and stops the web service so neither carries into the next
 * test.
 */
package com.ats.etrackcertified;

import android.app.Application;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ProgressBar;

import com.pt.sdk.SimulatedPT30;
import com.pt.sdk.TrackerModel;
import com.pt.sdk.TrackerService;
import com.pt.ws.PtWebServiceStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The firmware upgrade screen: it runs the upgrade with the tracker (simulated PT30) and the PT web service
 * (stand-in on 127.0.0.1), and follows its progress.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PT30FirmwareProgressActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set only by the first test, hence the null check in tearDown.
     */
    private PtWebServiceStandIn ws;

    @After
    public void tearDown() {
        TrackerService.getInstance().destroy(app);
        if (ws != null) {
            ws.stop();
        }
    }

    @Test
    public void upgradeSendsTheNewFirmwareToTheTrackerAndCloses() throws Exception {
        ws = new PtWebServiceStandIn();
        ws.install();
        // The query checked below contains mvi=1.2.3,12, built from the "12,1.2.3" string with its
        // two parts swapped.
        SimulatedPT30 pt30 = new SimulatedPT30("00:11:22:33:44:66", "PT30", "1FUJGLDR5CLBP8834", "SN2002", "12,1.2.3", "5,0.5");
        assertTrue(pt30.connectThroughSdk(app));
        byte[] image = new byte[100];
        for (int i = 0; i < image.length; i++) {
            // Each byte is i*7 cast to byte, e.g. index 40 gives 280, stored as 24, so a shifted
            // or truncated copy fails assertArrayEquals.
            image[i] = (byte) (i * 7);
        }
        // The tracker must receive exactly this file name and these bytes.
        ws.addFirmware(new PtWebServiceStandIn.Entry("PT30", "1.3.0", 13, 2, "pt30-1.3.0.bin", image));

        final ActivityController<PT30FirmwareProgressActivity> screen =
                Robolectric.buildActivity(PT30FirmwareProgressActivity.class).setup();

        // Polls until the screen finishes, which it does by itself once the upgrade ends.
        assertTrue(SimulatedPT30.waitUntil(() -> screen.get().isFinishing()));
        assertEquals("pt30-1.3.0.bin", pt30.fileName);
        assertArrayEquals(image, pt30.file);
        assertEquals(1, ws.telemetryPosts.size());
        assertTrue(ws.telemetryPosts.get(0).contains("\"serial\":\"SN2002\""));
        assertTrue(ws.fwQueries.get(0).contains("mvi=1.2.3,12"));
    }

    @Test
    public void progressIsStillShownAfterThePausedScreenResumes() {
        ActivityController<PT30FirmwareProgressActivity> screen =
                Robolectric.buildActivity(PT30FirmwareProgressActivity.class).setup();
        // The broadcast is sent only after the pause and resume, so the screen must be receiving
        // again once resumed.
        screen.pause().resume();

        Intent progress = new Intent(TrackerModel.ACTION_UPLOAD_PROGRESS).putExtra("progress", 40);
        LocalBroadcastManager.getInstance(app).sendBroadcast(progress);
        // LocalBroadcastManager delivers on the main looper; idling it runs the receiver before
        // the assertion.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals(40, ((ProgressBar) screen.get().findViewById(R.id.progressBar)).getProgress());
    }
}
