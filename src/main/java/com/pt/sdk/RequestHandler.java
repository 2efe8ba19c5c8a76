package com.pt.sdk;

import android.content.Context;
import android.support.annotation.NonNull;

/**
 * Handler for requests sent by the device, set per request type with TrackerService.setReqHandler.
 * Callbacks run on the MsgHandlerThread looper.
 */
public interface RequestHandler {
    // receive one request
    void onRecv(@NonNull Context context, @NonNull BaseRequest request);
}
