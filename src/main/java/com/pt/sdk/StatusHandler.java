package com.pt.sdk;

import android.content.Context;
import android.support.annotation.NonNull;

/**
 * Callbacks run on the MsgHandlerThread looper.
 */
public interface StatusHandler {
    // receive one status
    void onRecv(@NonNull Context context, @NonNull BaseStatus status);
    // receive one error
    void onError(@NonNull Context context);
}
