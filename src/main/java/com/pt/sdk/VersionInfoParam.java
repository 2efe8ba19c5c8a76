/*
 * Parses a status value of the form "<int>,<label>" into a VersionInfo. An empty value gives 0 and
 * "n/a", a non-numeric number keeps 0, and any token count other than two throws
 * IllegalArgumentException.
 */
package com.pt.sdk;

import com.pt.ws.VersionInfo;

public class VersionInfoParam {
    public final VersionInfo vi;

    public VersionInfoParam(BaseStatus status, BaseStatus.Key key) {
        String gs = status.getValue(key);     // <int>,<label>
        String [] tokens = gs.split(",");
        Integer temp = 0;

        if (tokens.length == 0 || gs.isEmpty()) {
            this.vi = new VersionInfo(0, "n/a");
        }
        else if (tokens.length == 2) {
            try {
                temp = Integer.parseInt(tokens[0]);
            } catch (NumberFormatException e) {}
            this.vi = new VersionInfo(temp, tokens[1]);
        }
        else {
            throw new IllegalArgumentException("Bad version info = " + gs);
        }
    }
}
