/*
 * Part of the back-office stand-in (tests only): a stand-in for the REST back office the app calls.
 * Endpoints of trips and inspections: trips, their inspections, the mechanic's and the reviewer's sign-offs, the
 * vehicle's status.
 * Tables: trips (TripNumber, DriverID, Closed and the trip fields of SaveTrip3), inspections (the inspection
 * fields of SaveInspection, with DriverID), tripTypes (TripType, TripTypeDescription; filled here when empty);
 * read: drivers, vehicles (seed).
 */
package com.ats.etrackcertified.backoffice;

import static com.ats.etrackcertified.backoffice.BackOfficeServer.error;
import static com.ats.etrackcertified.backoffice.BackOfficeServer.mult;
import static com.ats.etrackcertified.backoffice.BackOfficeServer.ok;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TripEndpoints implements EndpointGroup {
	public static final String NO_VEHICLE = "Vehicle not found.";
	public static final String NO_TRIP = "Trip not found.";
	public static final String NO_INSPECTION = "Inspection not found.";

	/** SaveInspection's inspection fields, p8 .. p86 (p1-p6 session, p7 operation). */
	static final String[] INSPECTION = ("TripNumber TripInspectionID InspectionType InspectionDateTime InspectionFailed TrailerID"
			+ " StartODO EndODO MilesToday NextLube BrakeLines ElectricLines DriveLine CouplingDevices TiresWheelsRims Suspension"
			+ " Body Glass FuelSystem CoolingSystem Engine Leaks Exhaust FrameAssembly HeadLights TailLights SignalLights"
			+ " ClearanceLights Reflectors AirPressure OilPressure Ammeter Horn Wipers ParkingBrakes Clutch Transmission"
			+ " RearViewMirror Steering ServiceBrakes Speedometer Other OtherNote TrailerBrakes TrailerBrakeConnections"
			+ " TrailerCouplingDevices TrailerKingPin TrailerDoors TrailerHitch TrailerLandingGear TrailerLightsAll TrailerRoof"
			+ " TrailerSuspension TrailerTarpaulin TrailerTires TrailerWheelsRims TrailerOther TrailerOtherNote ReflectorTriangles"
			+ " FireExtinguisher Flags SpareBulbs SpareFuses EmergencyReflectors TireChains EmergencyContactInfo FirstAidKit"
			+ " SeatBelts Map Radio CellPhone Flares TripInspectionNotes DriverSignoff DriverInitials MechanicID MechanicSignoff"
			+ " MechanicInitials TZAbbreviation TimeZoneOffsetHours").split(" ");
	/** Inspection fields the list sends that SaveInspection does not set. */
	static final String[] INSPECTION_MORE = {"DriverName", "MechanicName", "AboveDefectsCorrected", "AboveDefectsNotNeedBe",
			"ReviewingID", "ReviewingName", "ReviewingSignoff", "ReviewingInitials"};
	/** Inspection flags answered "False" while never set (the app sends "" for a sign-off not yet given). */
	static final String[] FLAGS = {"DriverSignoff", "MechanicSignoff", "ReviewingSignoff", "AboveDefectsCorrected", "AboveDefectsNotNeedBe"};
	/** SaveTrip3's trip fields, p7 .. p26 (p1-p5 session, p6 operation). */
	static final String[] TRIP = ("TripNumber TripStartDateTime TripEndDateTime VehicleID TrailerID Driver1ID Driver2ID StartingODO"
			+ " EmptyMiles LoadedMiles EndingODO TotalMiles ShippingDocuments TripNotes Shippers Commodity TripType"
			+ " TZAbbreviation TimeZoneOffsetHours Active").split(" ");
	/** The trip fields SaveInspection carries after its inspection fields: p89 .. p102 (p88 the trip operation). */
	static final String[] INSPECTION_TRIP = ("TripStartDateTime TripEndDateTime VehicleID Driver1ID Driver2ID EmptyMiles LoadedMiles"
			+ " TotalMiles ShippingDocuments TripNotes Shippers Commodity TripType Active").split(" ");

	@Override
	public void register(BackOfficeServer server) {
		BackOfficeStore store = server.store();
		if (store.table("tripTypes").isEmpty()) {
			try {
				store.insert("tripTypes", new JSONObject().put("TripType", "L").put("TripTypeDescription", "Long Haul"));
				store.insert("tripTypes", new JSONObject().put("TripType", "S").put("TripTypeDescription", "Short Haul"));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		// p1 partnerID, p2 clientID, p3 driverID, p4 start date, p5 end date, p6 login, p7 deviceID, p8 token
		server.add("GetRS_TripInspections_Mult2", withToken(8, (r, s) -> inspectionsOfDriver(s, r.p(3), r.p(4))));
		server.add("GetRS_TripInspectionsMechanic_Mult", withToken(8, (r, s) -> inspectionsForMechanic(s)));
		// p1 partnerID, p2 clientID, p3 TripNumber, p4 TripInspectionID, p5 login, p6 deviceID, p7 token, p8 driverID
		server.add("GetTripInspection4", withToken(7, (r, s) -> {
			JSONObject i = inspection(s, r.p(3), r.p(4));
			return i == null ? error(NO_INSPECTION) : inspectionReply(s, i, ok());
		}));
		// p1 partnerID, p2 clientID, p3 TripNumber, p4 login, p5 deviceID, p6 token, p7 driverID
		server.add("GetTrip2", withToken(6, (r, s) -> {
			JSONObject t = s.find("trips", "TripNumber", r.p(3));
			return t == null ? error(NO_TRIP) : tripReply(s, t, ok());
		}));
		// p1 partnerID, p2 clientID, p3 VehicleID: a vehicle whose last post-trip has defects not yet signed off
		server.add("GetVehicleStatus", (r, s) -> vehicleStatus(s, r.p(3)));
		// p1 deviceID, p2 token, p3 partnerID, p4 clientID, p5 login, p6 flag, p7 vehicle type, p8 flag, p9 driverID
		server.add("GetDriverVehTripType_Mult2", withToken(2, (r, s) -> {
			JSONArray drivers = new JSONArray(), vehicles = new JSONArray(), types = new JSONArray();
			for (JSONObject d : s.findAll("drivers", "PartnerID", r.p(3), "ClientID", r.p(4), "UserType", "Driver"))
				drivers.put(ok().put("DriverID", d.getString("DriverID")).put("DriverName", d.getString("UserName")));
			for (JSONObject v : s.findAll("vehicles", "PartnerID", r.p(3), "ClientID", r.p(4)))
				vehicles.put(ok().put("VehicleID", v.getString("VehicleID")).put("YearModel", yearModel(v)));
			for (JSONObject t : s.table("tripTypes"))
				types.put(ok().put("TripType", t.getString("TripType")).put("TripTypeDescription", t.getString("TripTypeDescription")));
			return mult(drivers, vehicles, types);
		}));
		// p1 partnerID, p2 clientID, p3 driverID, p4 login, p5 deviceID, p6 token: the vehicle of the driver's last trip
		server.add("GetVehicleByDriver", withToken(6, (r, s) -> {
			JSONObject last = null;
			for (JSONObject t : s.findAll("trips", "DriverID", r.p(3))) last = t;
			return ok().put("VehicleID", last == null ? "" : last.optString("VehicleID"))
					.put("TripType", last == null ? "" : last.optString("TripType"))
					.put("CoDriverID", last == null ? "" : last.optString("Driver2ID"));
		}));
		server.add("SaveTrip3", withToken(4, this::saveTrip));
		// p1 partnerID, p2 clientID, p3 driverID, p4 login, p5 deviceID, p6 token
		server.add("Get_VINforCurrentTrip", withToken(6, (r, s) -> {
			JSONObject t = LoginEndpoints.openTrip(s, r.p(3));
			JSONObject v = t == null ? null : s.find("vehicles", "VehicleID", t.optString("VehicleID"));
			if (v == null) return error(NO_VEHICLE);
			return ok().put("VIN", v.getString("VIN")).put("ECMConnectionID", v.optString("ECMConnectionID"))
					.put("VehicleID", v.getString("VehicleID")).put("Driver1ID", t.optString("Driver1ID", r.p(3)))
					.put("Driver2ID", t.optString("Driver2ID"));
		}));
		// p1 login, p2 partnerID, p3 clientID, p4 driverID, p5 driver date-time, p6 deviceID, p7 token
		server.add("GetTripNumber2", withToken(7, (r, s) -> {
			JSONObject t = LoginEndpoints.openTrip(s, r.p(4));
			return ok().put("TripNumber", t == null ? JSONObject.NULL : t.getString("TripNumber"));
		}));
		server.add("SaveInspection", withToken(5, this::saveInspection));
		// p1 login, p2 deviceID, p3 token, p4 partnerID, p5 clientID, p6 TripNumber, p7 TripInspectionID, p8 MechanicID,
		// p9 MechanicSignoff, p10 MechanicInitials, p11 notes, p12 AboveDefectsCorrected, p13 AboveDefectsNotNeedBe
		server.add("UpdateTripInspectionMechanicSignoff3", withToken(3, (r, s) -> {
			JSONObject i = inspection(s, r.p(6), r.p(7));
			if (i == null) return error(NO_INSPECTION);
			JSONObject mechanic = s.find("drivers", "DriverID", r.p(8));
			i.put("MechanicID", r.p(8)).put("MechanicName", mechanic == null ? "" : mechanic.getString("UserName"))
					.put("MechanicSignoff", r.p(9)).put("MechanicInitials", r.p(10)).put("TripInspectionNotes", r.p(11))
					.put("AboveDefectsCorrected", r.p(12)).put("AboveDefectsNotNeedBe", r.p(13));
			return ok();
		}));
		// p1 login, p2 deviceID, p3 token, p4 partnerID, p5 clientID, p6 TripNumber, p7 TripInspectionID, p8 ReviewingID,
		// p9 ReviewingSignoff, p10 ReviewingInitials, p11 notes
		server.add("UpdateTripInspectionReviewingSignoff2", withToken(3, (r, s) -> {
			JSONObject i = inspection(s, r.p(6), r.p(7));
			if (i == null) return error(NO_INSPECTION);
			JSONObject reviewer = s.find("drivers", "DriverID", r.p(8));
			i.put("ReviewingID", r.p(8)).put("ReviewingName", reviewer == null ? "" : reviewer.getString("UserName"))
					.put("ReviewingSignoff", r.p(9)).put("ReviewingInitials", r.p(10)).put("TripInspectionNotes", r.p(11));
			return ok();
		}));
	}

	/** The endpoint, answered only for the open session whose token is parameter p(n). */
	static Endpoint withToken(int n, Endpoint endpoint) {
		return (r, s) -> LogEndpoints.authed(s, r.p(n), () -> endpoint.handle(r, s));
	}

	static String yearModel(JSONObject vehicle) throws Exception {
		return vehicle.optString("YearModel", vehicle.getString("VehicleID"));
	}

	static JSONObject inspection(BackOfficeStore s, String tripNumber, String tripInspectionID) {
		for (JSONObject i : s.findAll("inspections", "TripNumber", tripNumber, "TripInspectionID", tripInspectionID)) return i;
		return null;
	}

	/** Copies an inspection row with every field the app reads ("" for those never set, "False" for the FLAGS). */
	static JSONObject inspectionReply(BackOfficeStore s, JSONObject i, JSONObject to) throws Exception {
		for (String f : INSPECTION) to.put(f, i.optString(f, ""));
		for (String f : INSPECTION_MORE) to.put(f, i.optString(f, ""));
		if (to.getString("TimeZoneOffsetHours").isEmpty()) to.put("TimeZoneOffsetHours", "0");
		for (String f : FLAGS) if (to.getString(f).isEmpty()) to.put(f, "False");
		return to.put("PartnerID", i.optString("PartnerID")).put("ClientID", i.optString("ClientID"));
	}

	static JSONObject tripReply(BackOfficeStore s, JSONObject t, JSONObject to) throws Exception {
		for (String f : TRIP) to.put(f, t.optString(f, ""));
		if (to.getString("TimeZoneOffsetHours").isEmpty()) to.put("TimeZoneOffsetHours", "0");
		JSONObject v = s.find("vehicles", "VehicleID", t.optString("VehicleID"));
		JSONObject d1 = s.find("drivers", "DriverID", t.optString("Driver1ID", t.optString("DriverID")));
		JSONObject d2 = s.find("drivers", "DriverID", t.optString("Driver2ID"));
		JSONObject type = s.find("tripTypes", "TripType", t.optString("TripType"));
		return to.put("Driver1ID", t.optString("Driver1ID", t.optString("DriverID")))
				.put("VehicleYearModel", v == null ? "" : yearModel(v))
				.put("Driver1Name", d1 == null ? "" : d1.getString("UserName"))
				.put("Driver2Name", d2 == null ? "" : d2.getString("UserName"))
				.put("TripTypeDescription", type == null ? "" : type.getString("TripTypeDescription"))
				.put("Active", t.optBoolean("Closed") ? "0" : "1")
				.put("PartnerID", t.optString("PartnerID")).put("ClientID", t.optString("ClientID"));
	}

	/** The driver's inspections since startDate (M/d/yyyy), the personnel flags, the open trip's number and the trip. */
	private Object inspectionsOfDriver(BackOfficeStore s, String driverID, String startDate) throws Exception {
		Date since = new SimpleDateFormat("M/d/yyyy", Locale.US).parse(startDate);
		JSONArray list = new JSONArray();
		for (JSONObject i : s.findAll("inspections", "DriverID", driverID)) {
			if (!i.has("TripInspectionID")) continue; // a seed marker without the inspection's fields
			Date when = new SimpleDateFormat("M/d/yyyy", Locale.US).parse(i.getString("InspectionDateTime"));
			if (!when.before(since)) list.put(inspectionReply(s, i, new JSONObject()));
		}
		JSONObject trip = LoginEndpoints.openTrip(s, driverID);
		JSONObject personnel = ok().put("Active", "True").put("Exclude", "False").put("OOS", "False").put("DriverManagesTrips", "True");
		JSONObject tripNumber = ok().put("TripNumber", trip == null ? JSONObject.NULL : trip.getString("TripNumber"));
		return trip == null ? mult(list, personnel, tripNumber) : mult(list, personnel, tripNumber, tripReply(s, trip, ok()));
	}

	/** Inspections with defects not signed off by a mechanic, and the open trips. */
	private Object inspectionsForMechanic(BackOfficeStore s) throws Exception {
		JSONArray list = new JSONArray(), trips = new JSONArray();
		for (JSONObject i : s.table("inspections")) {
			if (i.has("TripInspectionID") && "True".equalsIgnoreCase(i.optString("InspectionFailed"))
					&& !"True".equalsIgnoreCase(i.optString("MechanicSignoff"))) list.put(inspectionReply(s, i, new JSONObject()));
		}
		for (JSONObject t : s.table("trips")) if (!t.optBoolean("Closed")) trips.put(tripReply(s, t, ok()));
		return mult(list, ok().put("Active", "True").put("Exclude", "False").put("OOS", "False").put("DriverManagesTrips", "True"), trips);
	}

	/** "Mechanic Signoff Required" while the vehicle's last failed post-trip lacks the mechanic's sign-off;
	 * "Reviewing Signoff Required" once the mechanic signed but no driver reviewed it. */
	private Object vehicleStatus(BackOfficeStore s, String vehicleID) throws Exception {
		if (s.find("vehicles", "VehicleID", vehicleID) == null) return error(NO_VEHICLE);
		JSONObject last = null;
		for (JSONObject t : s.findAll("trips", "VehicleID", vehicleID)) {
			for (JSONObject i : s.findAll("inspections", "TripNumber", t.getString("TripNumber"), "InspectionType", "POST"))
				last = i;
		}
		String msg = ".";
		if (last != null && "True".equalsIgnoreCase(last.optString("InspectionFailed"))) {
			if (!"True".equalsIgnoreCase(last.optString("MechanicSignoff"))) msg = "Mechanic Signoff Required";
			else if (!"True".equalsIgnoreCase(last.optString("ReviewingSignoff"))) msg = "Reviewing Signoff Required";
		}
		JSONObject reply = BackOfficeServer.reply(msg, "");
		return reply.put("VehicleID", vehicleID).put("PartnerID", last == null ? "" : last.optString("PartnerID"))
				.put("ClientID", last == null ? "" : last.optString("ClientID"))
				.put("TripNumber", last == null ? "" : last.getString("TripNumber"))
				.put("TripInspectionID", last == null ? "" : last.optString("TripInspectionID"));
	}

	/** SaveTrip3: "I" opens a new trip for the driver (p12), "U" changes the fields sent (not null) of trip p7. */
	private Object saveTrip(BackOfficeRequest r, BackOfficeStore s) throws Exception {
		JSONObject trip;
		if ("I".equals(r.p(6))) {
			if (r.p(10) == null || s.find("vehicles", "VehicleID", r.p(10)) == null) return error(NO_VEHICLE);
			trip = s.insert("trips", new JSONObject().put("TripNumber", String.valueOf(nextTripNumber(s)))
					.put("DriverID", r.p(12)).put("PartnerID", r.p(2)).put("ClientID", r.p(3)).put("Closed", false));
		} else {
			trip = s.find("trips", "TripNumber", r.p(7));
			if (trip == null) return error(NO_TRIP);
		}
		for (int k = 1; k < TRIP.length; k++) if (r.p(7 + k) != null) trip.put(TRIP[k], r.p(7 + k));
		return ok();
	}

	static int nextTripNumber(BackOfficeStore s) throws Exception {
		int max = 5000;
		for (JSONObject t : s.table("trips")) max = Math.max(max, Integer.parseInt(t.getString("TripNumber")));
		return max + 1;
	}

	/** SaveInspection: the inspection (p7 "I" adds, "U" changes), the trip's fields (p88 "U"; p110 "1" closes it)
	 * and the driver's duty status (p104), answered with the driver's status. */
	private Object saveInspection(BackOfficeRequest r, BackOfficeStore s) throws Exception {
		String driverID = r.p(4);
		JSONObject driver = s.find("drivers", "DriverID", driverID);
		JSONObject trip = s.find("trips", "TripNumber", r.p(8));
		if (driver == null) return error("Driver not found.");
		if (trip == null) return error(NO_TRIP);
		String op = r.p(7);
		if (!"T".equals(op)) {
			JSONObject i = "I".equals(op) ? null : inspection(s, r.p(8), r.p(9));
			if (i == null) {
				i = s.insert("inspections", new JSONObject().put("DriverID", driverID).put("PartnerID", r.p(2))
						.put("ClientID", r.p(3)).put("DriverName", driver.getString("UserName")));
			}
			for (int k = 0; k < INSPECTION.length; k++) if (r.p(8 + k) != null) i.put(INSPECTION[k], r.p(8 + k));
			if ("I".equals(op) || i.optString("TripInspectionID").isEmpty() || i.optString("TripInspectionID").startsWith("-"))
				i.put("TripInspectionID", String.valueOf(s.nextId("tripInspection")));
		}
		if ("U".equals(r.p(88))) {
			for (int k = 0; k < INSPECTION_TRIP.length; k++)
				if (r.p(89 + k) != null && !r.p(89 + k).isEmpty()) trip.put(INSPECTION_TRIP[k], r.p(89 + k));
		}
		if ("1".equals(r.p(110))) trip.put("Closed", true);
		if (r.p(104) != null && !r.p(104).isEmpty()) {
			Date t = LogEndpoints.parse("MM/dd/yyyy HH:mm:ss", r.ipi(103));
			s.insert("dutyLogs", new JSONObject().put("DriverID", driverID).put("Time", LogEndpoints.fmt("yyyy-MM-dd HH:mm:ss", t))
					.put("DutyStatusNumber", Integer.parseInt(r.p(104))).put("ManualChangeReason", LogEndpoints.nz(r.p(106)))
					.put("LocationFromDriver", LogEndpoints.nz(r.p(107))).put("DutyStatusNote", LogEndpoints.nz(r.p(108)))
					.put("StateCode", LogEndpoints.nz(r.p(109))).put("Origin", "Driver")
					.put("SequenceNumber", String.valueOf(s.nextId("dutyLog"))));
			LogEndpoints.refreshStatus(s, driverID);
		}
		return LogEndpoints.status(s, driverID);
	}
}
