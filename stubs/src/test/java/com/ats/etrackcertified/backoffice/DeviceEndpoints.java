/*
 * Part of the back-office stand-in (tests only): a stand-in for the REST back office the app calls.
 * Endpoints of the vehicle adapters, engine hours and the other device data.
 */
package com.ats.etrackcertified.backoffice;

import static com.ats.etrackcertified.backoffice.BackOfficeServer.error;
import static com.ats.etrackcertified.backoffice.BackOfficeServer.ok;

import org.json.JSONObject;

public class DeviceEndpoints implements EndpointGroup {
	@Override
	public void register(BackOfficeServer server) {
		// Engine hours the back office keeps for a vehicle (p1 PartnerID, p2 ClientID, p3 VIN): the vehicle row's
		// EngineHours and LastEngineHours (0 until known).
		server.add("GetVehicleEngineHours", (r, s) -> {
			JSONObject v = s.find("vehicles", "VIN", r.p(3));
			if (v == null || !v.optString("PartnerID").equals(r.p(1)) || !v.optString("ClientID").equals(r.p(2))) {
				return error("Unknown vehicle " + r.p(3));
			}
			return ok().put("EngineHours", String.valueOf(v.optDouble("EngineHours", 0)))
					.put("LastEngineHours", String.valueOf(v.optDouble("LastEngineHours", 0)));
		});
	}
}
