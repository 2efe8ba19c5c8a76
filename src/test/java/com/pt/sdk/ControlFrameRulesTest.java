/*
 * Wraps text frames in ControlFrame and reads them as BaseRequest or BaseStatus. The tests check
 * what TelemetryEvent, GeolocParam and VersionInfoParam take from the frames and what they default
 * to. A status frame with no code must throw IllegalArgumentException. A diagnostics upload to a
 * closed local port must return an error whose status is not 200. PtClient's static SCHEME and
 * HOST are changed for that test and restored in finally.
 */
package com.pt.sdk;

import android.app.Application;

import com.pt.ws.DiagsMgt;
import com.pt.ws.PtClient;
import com.pt.ws.PtError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.math.BigDecimal;
import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * The rules the tracker jobs rest on: how device frames are parsed into telemetry and device info, and how a
 * failed diagnostics upload is reported.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ControlFrameRulesTest {

    private static BaseRequest request(String frame) {
        return new BaseRequest(new ControlFrame(new StringBuilder(frame)));
    }

    private static BaseStatus status(String frame) {
        return new BaseStatus(new ControlFrame(new StringBuilder(frame)));
    }

    @Test
    public void telemetryEventIsParsedWithItsDefaults() {
        TelemetryEvent tm = new TelemetryEvent(request(
                "$REV&N=7&E=IG1&D=150324&T=101500&G=1%2C9%2C45.5%2C-73.6%2C60%2C180&O=1000.5&V=60&H=12.5&R=900&l=0\r"));

        assertEquals(EventParam.EV_IGNITION_ON, tm.mEvent);
        // D is read as day, month and two-digit year, and T as hours, minutes and seconds.
        assertEquals("2024-03-15 10:15:00", tm.mDateTime.toString());
        assertTrue(tm.mGeoloc.isLocked);
        assertEquals(new BigDecimal("45.5"), tm.mGeoloc.latitude);
        assertEquals(new BigDecimal("1000.5"), tm.mOdometer);
        assertFalse(tm.mIsLive);
        // The O2 and engine-age keys are absent, so both default to zero.
        assertEquals(Integer.valueOf(0), tm.mObd2);      // optional keys absent
        assertEquals(Integer.valueOf(0), tm.mEngineAge);
    }

    @Test
    public void shortGeolocIsNoFix() {
        // A G value with only three fields is not a fix, and latitude stays zero.
        GeolocParam g = new GeolocParam(request("$REV&G=1%2C9%2C45.5\r"));

        assertFalse(g.isLocked);
        assertEquals(0, g.latitude.signum());
    }

    @Test
    public void deviceVersionIsLevelThenLabel() {
        // M holds a level and a label separated by an encoded comma: 12 becomes the level and
        // "1.2.3" the text.
        VersionInfoParam v = new VersionInfoParam(status("$SIF&S=0&M=12%2C1.2.3\r"), BaseStatus.Key.MAIN_VI);

        assertEquals(Integer.valueOf(12), v.vi.level);
        assertEquals("1.2.3", v.vi.text);
    }

    @Test(expected = IllegalArgumentException.class)
    public void statusWithoutCodeIsRejected() {
        // Unlike the SIF frame above, this frame has no S key, so building the status throws.
        status("$SGD&O=1000\r");
    }

    @Test
    public void diagUploadWithNoAnswerIsAFailure() throws Exception {
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            // Closing the socket leaves a port that was free just now and has no listener, so the
            // upload gets no answer.
            port = s.getLocalPort();   // closed again: nothing answers there
        }
        PtClient.SCHEME = "http";
        PtClient.HOST = "127.0.0.1:" + port;
        try {
            PtError err = DiagsMgt.put("x_SN.log", "dump");
            assertNotEquals(Integer.valueOf(200), err.statusCode);
        } finally {
            PtClient.SCHEME = "https";
            PtClient.HOST = "api.tracker.example";
        }
    }
}
