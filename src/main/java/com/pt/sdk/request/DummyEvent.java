package com.pt.sdk.request;

import com.pt.sdk.BaseRequest;

import java.util.Map;

/**
 * Event request built from the given key-value pairs.
 */
@Deprecated
public class DummyEvent extends BaseRequest {

    /**
     *
     * @param kv key-value pairs of the event
     */
    public DummyEvent(Map<String, String> kv) {
        super(Type.EVENT);
        // Copies every pair into this request's map; a later pair overwrites any key already set
        // by the base request.
        getKV().putAll(kv);
    }
}
