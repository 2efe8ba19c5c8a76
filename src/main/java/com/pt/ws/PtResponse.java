package com.pt.ws;

/**
 * HTTP status and body of a PT web service call.
 */
public class PtResponse {
    public final int mStatusCode;
    /**
     * The raw response body, kept as text; nothing here parses it.
     */
    public final String mJson;

    public PtResponse(int statusCode, String json) {
        mStatusCode = statusCode;
        mJson = json;
    }
}
