package com.pt.sdk;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.pt.ws.PtWebServiceStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The tracker SDK's jobs from TrackerService, with a simulated PT30 behind Robolectric's BLE shadows and the PT
 * web service stand-in on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrackerJobsTest {
    private Application app;
    private PtWebServiceStandIn ws;
    private SimulatedPT30 pt30;
    private final TrackerService ts = TrackerService.getInstance();

    /**
     * Set only by the observer's dump callbacks and null until the SDK reports a result; the
     * diagnostics test waits until either one is set.
     */
    private String dumpFile;
    private TSError dumpError;
    private final AbstractTrackerStateObserver observer = new AbstractTrackerStateObserver() {
        @Override public void onConnected() { }
        @Override public void onDisconnected() { }
        @Override public void onDiscovered() { }
        @Override public void onError(TSError error) { }
        @Override public void onFwUptodate() { }
        @Override public void onSynced() { }
        @Override public void onFwUpgradeProgress(Integer progress) { }
        @Override public void onFwUpgradeCompleted() { }
        @Override public void onFwUpgradeFailed(TSError ec) { }
        @Override public void onDiagsDump(String dfn) { dumpFile = dfn; }
        @Override public void onDiagsDumpFailed(TSError ec) { dumpError = ec; }
    };

    @Before
    public void connect() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ws = new PtWebServiceStandIn();
        ws.install();
        pt30 = new SimulatedPT30("00:11:22:33:44:55", "PT30", "1FUJGLDR5CLBP8834", "SN1001", "12,1.2.3", "5,0.5");
        assertTrue(pt30.connectThroughSdk(app));
        // The observer is registered here and unregistered first in tearDown, so each test starts
        // with one registered observer.
        observer.register(app);
    }

    @After
    public void tearDown() {
        observer.unregister(app);
        ts.destroy(app);
        ws.stop();
    }

    @Test
    public void diagDumpIsAcknowledgedChunkByChunkAndUploaded() {
        pt30.diagLog = "boot ok; bus=J1939 up; odo 123456.7 km & 100% fuel";

        ts.runDiags();

        // The test waits for either outcome, so a failed dump shows up as a non-null error on the
        // next line rather than as a timeout.
        assertTrue(SimulatedPT30.waitUntil(() -> dumpFile != null || dumpError != null));
        assertEquals(null, dumpError);
        assertTrue(dumpFile.endsWith("_SN1001.log"));
        assertEquals(pt30.diagLog, ws.diagUploads.get(dumpFile));
        // The simulated device must have acknowledged chunks 1 to 5 of this log, in that order.
        assertEquals(Arrays.asList("1", "2", "3", "4", "5"), pt30.ackedChunks);
    }

    @Test
    public void upgradeCheckEndsWhenTheLinkDropsDuringTheRequest() throws Exception {
        pt30.dropOn = "RGD";

        // isUpgradeAvailable is run on a separate thread because it is a blocking call, and this
        // thread must stay free to move the clock forward.
        Future<Boolean> available = Executors.newSingleThreadExecutor().submit(ts::isUpgradeAvailable);
        // the request's timeout passes (the SDK's threads use the test clock for their delays)
        assertTrue(SimulatedPT30.waitUntil(() -> {
            // Each poll moves the shadow clock on by 500 ms, so the request's timeout passes
            // without real waiting.
            ShadowSystemClock.advanceBy(Duration.ofMillis(500));
            return available.isDone();
        }));

        assertFalse(available.get());
        assertTrue(ws.fwQueries.isEmpty());
    }
}
