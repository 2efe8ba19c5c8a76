package com.pt.sdk.request;

import com.pt.sdk.BaseRequest;

/**
 * Ask the device to start its diagnostics dump (answered by SDS, then RDD chunks).
 */
public class StartDiags extends BaseRequest {

    public StartDiags() {
        // Carries only its type, with no key-values.
        super(Type.DIAGS_START);
    }
}
