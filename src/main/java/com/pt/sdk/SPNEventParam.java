/*
 * Parses a request's SPN_EVENT_DATA as comma-separated spn, address and value; for example,
 * "84,0,55" gives spn 84, address 0 and value 55. Empty data, or fewer than three tokens, leaves
 * all three at 0 and logs an error.
 */
package com.pt.sdk;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

public class SPNEventParam {
    public final Integer spn;
    public final Integer address;
    public final Integer value;

    public SPNEventParam(@NonNull BaseRequest request) {
        String data = request.getValue(BaseRequest.Key.SPN_EVENT_DATA);

        if (TextUtils.isEmpty(data)) {
            spn = 0;
            address = 0;
            value = 0;
            Log.e("PT", "NULL SPN data param:");
        } else {
            final String[] tokens = data.split(",");
            if (tokens.length < 3) {
                spn = 0;
                address = 0;
                value = 0;
                Log.e("PT", "Invalid SPN data param:" + data);
            } else {
                // Tokens after the third are ignored; a non-numeric token makes Integer.valueOf
                // throw NumberFormatException.
                spn = Integer.valueOf(tokens[0]);
                address = Integer.valueOf(tokens[1]);
                value = Integer.valueOf(tokens[2]);
            }
        }
    }
}
