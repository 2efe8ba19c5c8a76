/*
 * Wraps an incoming SPN data event as a new SPN_DATA_EVENT request, holding its event number and
 * its parsed event parameters.
 */
package com.pt.sdk.request;

import android.support.annotation.NonNull;

import com.pt.sdk.BaseRequest;
import com.pt.sdk.SPNEventParam;

/**
 * Handle an SPN data event request.
 */
public class SPNEventHandler extends BaseRequest {
    public final Integer mSen;
    public final SPNEventParam mSPNEv;

    public SPNEventHandler(@NonNull BaseRequest req) {
        super(Type.SPN_DATA_EVENT);

        // Integer.valueOf throws NumberFormatException if this value is not a decimal integer.
        mSen = Integer.valueOf(req.getValue(Key.SPN_EVENT_NUM));
        mSPNEv = new SPNEventParam(req);
    }
}
