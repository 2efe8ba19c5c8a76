package com.pt.sdk.request;

import com.pt.sdk.BaseRequest;
import com.pt.sdk.BaseStatus;
import com.pt.sdk.TelemetryEvent;

/**
 * Query device status.
 *
 */
public class GetDeviceStatus extends BaseRequest {

    public GetDeviceStatus() {
        super(Type.GET_DEVICE);
    }

    /**
     *
     * @param bs BaseStatus received for this request
     * @return null if failure, else device status
     */
    public static Status getStatus(BaseStatus bs) {
        // Any non-zero code counts as failure and yields null, so callers must null-check before
        // reading fields.
        return bs.getCode() != 0 ? null : new Status(bs);
    }

    /**
     * Built only from a successful BaseStatus, wrapping it as telemetry.
     */
    public static class Status {
        public final TelemetryEvent mTm;

        Status(BaseStatus bs) {
            mTm = new TelemetryEvent(bs);
        }
    }
}
