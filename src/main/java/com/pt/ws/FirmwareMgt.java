/*
 * Asks the firmware web service which firmware fits a device, sending model, MAC, serial and both
 * version infos as a query string, and parsing a JSON list from a 200 reply. For any other status
 * code, the code, "EC_FAIL" and the response body are written into the caller's PtError; on any
 * failure the list returned is null.
 */
package com.pt.ws;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pt.sdk.Sdk;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Firmware Management class.
 *
 * Firmware management service wrapper to PT web service.
 */
public class FirmwareMgt {
    public static final String SERVICE = "fw";
    public static final String TAG = "WS";

    public static List<Firmware> get(String pt1MacRaw, DeviceInfo di, PtError ptErr) {
        List<Firmware> fw = null;
        String apiKey = Sdk.getInstance().getApiKey();
        PtClient client = new PtClient.ParamsBuilder(apiKey).build();
        StringBuilder sb = new StringBuilder();
        // MAC without colons, all zeros if none given
        String COLON_MAC = "000000000000";
        // For example "aa:bb:cc:dd:ee:ff" becomes "AABBCCDDEEFF".
        if (!TextUtils.isEmpty(pt1MacRaw)) {
            COLON_MAC = pt1MacRaw.toUpperCase().replace(":", "");
        }

        sb.append("model=").append(di.product).append("&").append("bdMAC=").append(COLON_MAC).append("&").append("serial=").append(di.SN).append("&").append("mvi=").append(di.mvi.toString()).append("&").append("bvi=").append(di.bvi.toString());
        PtResponse res = client.get(SERVICE, sb.toString());
        Gson gson = new Gson();
        // With no response at all, ptErr is left untouched and null is returned, so callers must
        // check the list, not only ptErr.
        if (res != null) {
            if (res.mStatusCode == 200) {
                // The anonymous TypeToken subclass keeps the List<Firmware> element type so Gson
                // builds Firmware objects.
                Type listType = new TypeToken<List<Firmware>>() {
                }.getType();
                fw = gson.fromJson(res.mJson, listType);
            } else {
                ptErr.statusCode = res.mStatusCode;
                ptErr.error = "EC_FAIL";
                ptErr.cause = res.mJson;
            }
        }
        return fw;
    }
}
