/*
 * Wraps an incoming telemetry request, built from that request, and parses the same request into a
 * TelemetryEvent for callers.
 */
package com.pt.sdk.request;

import android.support.annotation.NonNull;

import com.pt.sdk.BaseRequest;
import com.pt.sdk.TelemetryEvent;

/**
 * Handle a telemetry event request.
 */
public class TelemetryEventHandler extends BaseRequest {
    public final TelemetryEvent mTm;

    public TelemetryEventHandler(@NonNull BaseRequest req) {
        super(req);
        mTm = new TelemetryEvent(req);
    }
}
