/*
 * Part of the back-office stand-in (tests only): a stand-in for the REST back office the app calls.
 * Endpoints of the ECM link: uploads (ATSDeviceCheckin3, ECMReceive, ...), check-in, telematics (SaveTelematicsLog).
 * Tables: devices (DeviceID, LastCheckIn, SendDB, SendLogCat, CheckInFrequency, ECMSendEventsOnly: set by a test to
 * order a database or log upload), ecmRecords (one row per ECMReceive), telematics (one row per primary telematics
 * call, endpoint Save_Telematics / Save_Telematics2), telematicsLog (SaveTelematicsLog), gpsUnits (GPSUnitID and the
 * last reading GETGPSCertifiedData2 hands out), partnerECMConnectionIDs (PartnerID, ECMConnectionID: the adapter
 * types GetPartnerECMConnectionID offers), tripVehicles (UpdateTripVehicle / Reset_Vehicle).
 */
package com.ats.etrackcertified.backoffice;

import static com.ats.etrackcertified.backoffice.BackOfficeServer.error;
import static com.ats.etrackcertified.backoffice.BackOfficeServer.ok;

import org.json.JSONArray;
import org.json.JSONObject;

public class EcmLinkEndpoints implements EndpointGroup {
	static final String[] ECM_RECEIVE_FIELDS = {"PartnerID", "ECMDeviceID", "GPSUnitID", "VIN", "EnginePowerStatus",
			"VehicleMotionStatus", "ECMVehicleMiles", "EngineHours", "Latitude", "Longitude", "GPSSourceLogin",
			"GPSUnitTimeUTC", "Odometer", "City", "ECMConnectionIDState", "VehicleSpeed", "SecondsSincePrevious",
			"ClientID", "ELDRegistrationID", "ECMTransNumber", "ELDTransNumber", "DriverID", "CoDriverID"};
	static final String[] TELEMATICS_FIELDS = {"GPSUnitID", "PartnerID", "ClientID", "DeviceID", "UTCDateTime", "VIN",
			"Latitude", "Longitude", "Speed", "Odometer", "EnginePowerStatus", "EngineHours"};

	@Override
	public void register(BackOfficeServer server) {
		server.add("ATSDeviceCheckin3", (r, s) -> {
			JSONObject d = LoginEndpoints.device(s, r.p(1));
			d.put("LastCheckIn", LoginEndpoints.now()).put("ECMConnectionID", r.p(6)).put("ELDVersion", r.p(10));
			return ok().put("SendDB", d.optInt("SendDB")).put("SendLogCat", d.optInt("SendLogCat"))
					.put("CheckInFrequency", d.optInt("CheckInFrequency", 300))
					.put("ECMSendEventsOnly", d.optInt("ECMSendEventsOnly"));
		});
		server.add("ECMReceive", (r, s) -> {
			s.insert("ecmRecords", fields(r, ECM_RECEIVE_FIELDS, 0));
			return ok();
		});
		server.add("Save_Telematics", (r, s) -> {
			s.insert("telematics", fields(r, TELEMATICS_FIELDS, 0));
			return ok();
		});
		server.add("Save_Telematics2", (r, s) -> {
			s.insert("telematics", fields(r, TELEMATICS_FIELDS, 0));
			return ok();
		});
		server.add("SaveTelematicsLog", (r, s) -> {
			JSONObject row = fields(r, TELEMATICS_FIELDS, 0);
			row.put("Endpoint", r.p(11)).put("Url", r.p(12)).put("ServerMessage", r.p(13));
			s.insert("telematicsLog", row);
			return ok();
		});
		server.add("GETGPSCertifiedData2", (r, s) -> {
			JSONObject unit = s.find("gpsUnits", "GPSUnitID", r.p(3));
			if (unit == null) return error("Unknown GPS unit " + r.p(3));
			JSONObject reply = ok();
			for (String k : new String[]{"GPSUnitID", "GPSLastUnitTimeUTC", "ECMLatitude", "ECMLongitude", "Speed",
					"Odometer", "ECMEngineHours", "ECMVIN", "ECMEnginePowerStatus", "ECMVehicleMotionStatus"}) {
				reply.put(k, unit.opt(k) == null ? "" : unit.get(k));
			}
			return reply;
		});
		server.add("GetPartnerECMConnectionID", (r, s) -> {
			JSONArray ids = new JSONArray();
			for (JSONObject row : s.findAll("partnerECMConnectionIDs", "PartnerID", r.p(1))) {
				ids.put(ok().put("ECMConnectionID", row.getString("ECMConnectionID")));
			}
			return ids;
		});
		server.add("UpdateTripVehicle", (r, s) -> {
			s.insert("tripVehicles", new JSONObject().put("DriverID", r.p(6)).put("TripNumber", r.p(7))
					.put("VIN", r.p(8)).put("ECMConnectionID", r.p(9)).put("VehicleID", r.p(10)));
			return ok();
		});
		server.add("Reset_Vehicle", (r, s) -> {
			for (JSONObject t : s.findAll("tripVehicles", "VehicleID", r.p(6))) t.put("VIN", "");
			return ok();
		});
	}

	/** The request's p(first+1)... as named fields. */
	static JSONObject fields(BackOfficeRequest r, String[] names, int first) throws Exception {
		JSONObject row = new JSONObject();
		for (int i = 0; i < names.length; i++) row.put(names[i], r.p(first + i + 1));
		return row;
	}
}
