package com.pt.ws;

/**
 * Diags Management class.
 *
 * Diags management service wrapper to PT web service.
 */
public class DiagsMgt {
    public static final String SERVICE = "pt-diags";
    public static final String TAG = "WS";

    public static PtError put(String fn, String zip) {
        PtError ptErr = new PtError();

        // Built with an empty key, unlike the firmware query which uses the SDK key.
        PtClient client = new PtClient.ParamsBuilder("").build();
        String urlParams = "";
        String api = "pt-diags" + "/" + fn;
        PtResponse res = client.put("diags-api", "trial", api, urlParams, zip);
        // A null response (no answer) is a failure.
        if (res == null) {
            ptErr = new PtError(-1, "EC_FAIL", "WS no response");
        }
        if (res != null) {
            // Only a non-200 status is reported, with the code kept in the error.
            if (res.mStatusCode != 200) {
                ptErr = new PtError(res.mStatusCode, "EC_FAIL", "WS fail");
            }
        }
        return ptErr;
    }
}
