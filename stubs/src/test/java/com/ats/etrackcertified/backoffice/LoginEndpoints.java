/*
 * Part of the back-office stand-in (tests only): a stand-in for the REST back office the app calls.
 * Endpoints of login and the main menu: login, logout, password, dashboard, dispatch messages, help requests, alerts.
 * Tables: drivers/partners/vehicles (seed), sessions (one row per login: Token, Login, DriverID, DeviceID,
 * LoggedIn, LoginTime, LogoutTime), devices (DeviceID, LastELDTransNumber, IgnoreECMData), messages, helpRequests,
 * alerts; read when present: trips (DriverID, TripNumber, Closed), inspections (TripNumber, InspectionType),
 * certifyDays / requestedEdits / unidentifiedRecords / notifications (DriverID ...), busTransHistory; busTrans (seed: a
 * client's business transaction type, PartnerID, ClientID and the fields of GetDriverBusTrans) and busTransValues (seed:
 * PartnerID, ClientID, DataNameNumber, BusTransValue, BusTransValueDesc, DisplaySeq, Active). A driver's record may
 * set the driver's settings (SETTINGS).
 */
package com.ats.etrackcertified.backoffice;

import static com.ats.etrackcertified.backoffice.BackOfficeServer.error;
import static com.ats.etrackcertified.backoffice.BackOfficeServer.mult;
import static com.ats.etrackcertified.backoffice.BackOfficeServer.ok;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LoginEndpoints implements EndpointGroup {
	public static final String INVALID_LOGIN = "Invalid login name or password.";
	public static final String INVALID_TOKEN = "Your session is no longer valid. Please log in again.";
	public static final String WRONG_OLD_PASSWORD = "The old password is not correct.";
	/** GetHelpResponse's HelpUTCDateTime when no answer is waiting. */
	public static final String NO_HELP_RESPONSE = "1900-01-01 00:00:00.000";
	/** The per-driver settings of the login reply, each with its short key in the dashboard ("-": none). A driver's
	 * record sets them ("true"/"false" ...); the replies' own values stand for those it leaves out. */
	static final String[] SETTINGS = ("UseIntrimInspections - TripUseFeedOdo - ReviewingSignoffRequired - AllowPersonalConveyance -"
			+ " AllowYardMoves - UseWait F2 DriverExempt - TelematicsEndpoint M2 GPSUnitID - SendTelematics L2 WriteRestCallLog Q2"
			+ " EmailIFTAReport X2 TPA Y2 HideFuelButton Z2 DriverManagesTrips A3 ClientHideIFTA B5 CloseTripDutyStatusNumber B7"
			+ " UsePaperDVIR B8 DerivedOdo B9 HideSendLogsSixMonths C3").split(" ");

	@Override
	public void register(BackOfficeServer server) {
		server.add("Get_LastELDTransNumber", (r, s) -> ok().put("LastELDTransNumber", device(s, r.p(1)).optInt("LastELDTransNumber")));
		server.add("GetUserLogin_Mult6", this::login);
		// GetUserLogout3: p1 partner, p2 client, p3 driver, p4 bypass warning, p5 login, p6 device, p7 token
		server.add("GetUserLogout3", (r, s) -> logout(s, r.p(7)));
		// Save_DriverNotificationReview: p1 login, p2 device, p3 token, p4 partner, p5 client, p6 driver, p7 NotificationDateTime
		server.add("Save_DriverNotificationReview", (r, s) -> {
			if (session(s, r.p(3)) == null) return BackOfficeServer.reply(INVALID_TOKEN, "ERR:LOGOUT");
			for (JSONObject n : s.findAll("notifications", "DriverID", r.p(6), "NotificationDateTime", r.p(7))) n.put("Read", true);
			return ok();
		});
		// GetDriverNotifications_Mult: p1 device, p2 token, p3 partner, p4 client, p5 driver, p6 login
		server.add("GetDriverNotifications_Mult", (r, s) -> mult(
				ok().put("NumberOfDaysToCertify", String.valueOf(s.findAll("certifyDays", "DriverID", r.p(5)).size())),
				notificationsUnread(s, r.p(5))));
		// SetIgnoreDeviceECMData: p1 device
		server.add("SetIgnoreDeviceECMData", (r, s) -> {
			device(s, r.p(1)).put("IgnoreECMData", true).put("IgnoreECMDataSince", now());
			return ok();
		});
		// ChangePassword2: p1 login, p2 device, p3 old password, p4 new password, p5 partner, p6 driver (+ ELD trailer)
		server.add("ChangePassword2", (r, s) -> {
			JSONObject driver = s.find("drivers", "Login", r.p(1));
			if (driver == null || !driver.optString("Password").equals(r.p(3))) return error(WRONG_OLD_PASSWORD);
			driver.put("Password", r.p(4));
			return ok();
		});
		// SendSMSHOSAlert3: p1 partner, p2 client, p3 subject, p4 body, p5 device, p6 token, p7 driver (+ ELD trailer)
		server.add("SendSMSHOSAlert3", (r, s) -> {
			if (session(s, r.p(6)) == null) return BackOfficeServer.reply(INVALID_TOKEN, "ERR:LOGOUT");
			s.insert("alerts", new JSONObject().put("PartnerID", r.p(1)).put("ClientID", r.p(2)).put("Subject", r.p(3))
					.put("Body", r.p(4)).put("DeviceID", r.p(5)).put("DriverID", r.p(7)).put("ReceivedAt", now()));
			return ok();
		});
		// GetDriverDashboard_Mult: p1 device, p2 token, p3 partner, p4 client, p5 driver, p6 login
		// -> [dashboard, driver status, GetDriverBusTrans, its values] (the last two when the client has a busTrans row)
		server.add("GetDriverDashboard_Mult", (r, s) -> {
			JSONObject driver = s.find("drivers", "DriverID", r.p(5));
			if (driver == null || session(s, r.p(2)) == null) return mult(BackOfficeServer.reply(INVALID_TOKEN, "ERR:LOGOUT").put("A", INVALID_TOKEN));
			String partner = driver.optString("PartnerID"), client = driver.optString("ClientID");
			List<JSONObject> busTrans = s.findAll("busTrans", "PartnerID", partner, "ClientID", client);
			JSONArray reply = mult(dashboard(s, driver), LogEndpoints.status(s, driver.getString("DriverID")));
			if (busTrans.isEmpty()) return reply;
			JSONObject type = copy(busTrans.get(0), ok(), "PartnerID", "ClientID", "BusTransDescription", "BusTransLine1", "BusTransLine2",
					"NumericName", "DataName1", "DataName2", "DataName3", "FreeForm1", "FreeForm2", "FreeForm3", "Active");
			JSONArray values = new JSONArray();
			for (JSONObject v : s.findAll("busTransValues", "PartnerID", partner, "ClientID", client))
				values.put(copy(v, ok(), "PartnerID", "ClientID", "DataNameNumber", "BusTransValue", "BusTransValueDesc", "DisplaySeq", "Active"));
			for (int n = 1; n <= 3; n++) type.put("CountDataName" + n,
					String.valueOf(s.findAll("busTransValues", "PartnerID", partner, "ClientID", client, "DataNameNumber", "" + n).size()));
			return reply.put(type).put(values);
		});
		// Dispatch messages (parameters IPIEncode'd): p1 device, p2 token, p3 partner, p4 client, p5 driver [, p6 number [, p7 reply]]
		server.add("GetMessage", (r, s) -> {
			JSONObject m = nextMessage(s, r.ipi(5));
			if (m == null) return ok().put("MessageNumber", 0).put("MessageText", "").put("MessageFromLogin", "")
					.put("MessageFromName", "").put("MessageSubject", "").put("DateTimeSent", "");
			return copy(m, ok(), "MessageNumber", "MessageText", "MessageFromLogin", "MessageFromName", "MessageSubject", "DateTimeSent");
		});
		server.add("SaveMessageReceived", (r, s) -> {
			JSONObject m = message(s, r.ipi(5), r.ipi(6));
			if (m == null) return error("Message not found.");
			m.put("Received", true).put("ReceivedAt", now());
			return ok();
		});
		server.add("SaveMessageResponse", (r, s) -> {
			JSONObject m = message(s, r.ipi(5), r.ipi(6));
			if (m == null) return error("Message not found.");
			m.put("Received", true).put("Response", r.ipi(7)).put("ResponseAt", now());
			return ok();
		});
		// Help requests (parameters IPIEncode'd): p1 device, p2 token, p3 partner, p4 client, p5 driver, then
		// SaveHelpRequest: p6 HelpUTCDateTime, p7 driver name, p8 cell, p9 vehicle, p10 VIN, p11 trip, p12 text;
		// HelpReceived: p6 HelpUTCDateTime. A dispatcher answers by setting ResponseText/ResponseDateTime on the row.
		server.add("SaveHelpRequest", (r, s) -> {
			s.insert("helpRequests", new JSONObject().put("DeviceID", r.ipi(1)).put("PartnerID", r.ipi(3)).put("ClientID", r.ipi(4))
					.put("DriverID", r.ipi(5)).put("HelpUTCDateTime", r.ipi(6)).put("DriverName", r.ipi(7)).put("Cell", r.ipi(8))
					.put("VehicleID", r.ipi(9)).put("VIN", r.ipi(10)).put("TripNumber", r.ipi(11)).put("RequestText", r.ipi(12))
					.put("ResponseText", "").put("ResponseDateTime", "").put("Received", false));
			return ok();
		});
		server.add("GetHelpResponse", (r, s) -> {
			for (JSONObject h : s.findAll("helpRequests", "DeviceID", r.ipi(1))) {
				if (!h.optBoolean("Received") && h.optString("ResponseText").length() > 0) {
					return copy(h, ok(), "HelpUTCDateTime", "DeviceID", "ResponseText", "ResponseDateTime");
				}
			}
			return ok().put("HelpUTCDateTime", NO_HELP_RESPONSE).put("DeviceID", r.ipi(1)).put("ResponseText", "").put("ResponseDateTime", "");
		});
		server.add("HelpReceived", (r, s) -> {
			List<JSONObject> rows = s.findAll("helpRequests", "DeviceID", r.ipi(1), "HelpUTCDateTime", r.ipi(6));
			if (rows.isEmpty()) return error("Help request not found.");
			for (JSONObject h : rows) h.put("Received", true);
			return ok();
		});
	}

	// ---- helpers shared by the endpoints (other groups may use them too) ----

	/** The device row for a device id (created on first use). */
	public static JSONObject device(BackOfficeStore s, String deviceID) throws Exception {
		JSONObject d = s.find("devices", "DeviceID", deviceID);
		if (d == null) d = s.insert("devices", new JSONObject().put("DeviceID", deviceID).put("LastELDTransNumber", 0));
		return d;
	}

	/** The open session of a token, or null. */
	public static JSONObject session(BackOfficeStore s, String token) {
		JSONObject session = s.find("sessions", "Token", token);
		return session != null && session.optBoolean("LoggedIn") ? session : null;
	}

	public static String now() {
		return LogEndpoints.fmt("M/d/yyyy hh:mm:ss a", new Date());
	}

	private static JSONObject copy(JSONObject from, JSONObject to, String... fields) throws Exception {
		for (String f : fields) to.put(f, from.opt(f) == null ? "" : from.get(f));
		return to;
	}

	private Object login(BackOfficeRequest r, BackOfficeStore s) throws Exception {
		String login = r.p(1), password = r.p(2), deviceID = r.p(3);
		JSONObject driver = s.find("drivers", "Login", login == null ? null : login.trim());
		if (driver == null || !driver.optString("Password").equals(password)) {
			return mult(error(INVALID_LOGIN));
		}
		JSONObject partner = s.find("partners", "PartnerID", driver.optString("PartnerID"));
		if (partner == null) partner = new JSONObject();
		String driverID = driver.getString("DriverID");
		String token = "T" + s.nextId("token") + "-" + driverID;
		s.insert("sessions", new JSONObject().put("Token", token).put("Login", driver.getString("Login"))
				.put("DriverID", driverID).put("DeviceID", deviceID).put("LoggedIn", true).put("LoginTime", now()));

		JSONObject loginReply = copy(driver, ok(), "Login", "Password", "UserName", "UserType", "PartnerID", "ClientID",
				"DriverID", "IsMechanic", "Email", "DriverCell");
		copy(partner, loginReply, "PartnerName", "ClientName", "CountryCode");
		loginReply.put("Token", token).put("DDLDaysToDisplay", 8)
				.put("UseIntrimInspections", "false").put("TripUseFeedOdo", "false").put("ReviewingSignoffRequired", "false")
				.put("AllowPersonalConveyance", "true").put("AllowYardMoves", "true").put("UseWait", "false")
				.put("NumberOfDaysToCertify", String.valueOf(s.findAll("certifyDays", "DriverID", driverID).size()))
				.put("NumberOfRequestedEdits", String.valueOf(s.findAll("requestedEdits", "DriverID", driverID).size()))
				.put("NumberOfUnidentifiedDriverRecords", String.valueOf(s.findAll("unidentifiedRecords", "DriverID", driverID).size()))
				.put("DriverExempt", "false").put("TelematicsEndpoint", "").put("GPSUnitID", "").put("SendTelematics", "false")
				.put("WriteRestCallLog", "0").put("EmailIFTAReport", "false").put("TPA", "false").put("HideFuelButton", "false")
				.put("DriverManagesTrips", "true").put("ClientHideIFTA", "false").put("CloseTripDutyStatusNumber", "1")
				.put("UsePaperDVIR", "false").put("DerivedOdo", "false").put("HideSendLogsSixMonths", "false")
				.put("INeedHelpEmail", true);
		for (int k = 0; k < SETTINGS.length; k += 2) if (driver.has(SETTINGS[k])) loginReply.put(SETTINGS[k], driver.getString(SETTINGS[k]));
		JSONObject trip = openTrip(s, driverID);
		if (trip != null) {
			String tripNumber = trip.getString("TripNumber");
			loginReply.put("TripNumber", tripNumber)
					.put("PreTripExists", s.findAll("inspections", "TripNumber", tripNumber, "InspectionType", "PRE").size());
		}

		JSONObject timeZone = copy(partner, ok(), "TZAbbreviation", "TimeZoneOffsetHours", "TimeZoneName");
		return mult(loginReply, timeZone, LogEndpoints.status(s, driverID), LogEndpoints.dailyLog(s, driverID, today()),
				notificationsUnread(s, driverID), new JSONArray(s.findAll("busTransHistory", "DriverID", driverID)));
	}

	/** The open trip (trips table, Closed not true) the driver is on as driver (DriverID) or co-driver (Driver2ID), or null. */
	public static JSONObject openTrip(BackOfficeStore s, String driverID) {
		for (JSONObject t : s.findAll("trips", "DriverID", driverID)) if (!t.optBoolean("Closed")) return t;
		for (JSONObject t : s.findAll("trips", "Driver2ID", driverID)) if (!t.optBoolean("Closed")) return t;
		return null;
	}

	/** Unread notifications of a driver (notifications rows with Read not true). */
	public static JSONArray notificationsUnread(BackOfficeStore s, String driverID) {
		JSONArray a = new JSONArray();
		for (JSONObject n : s.findAll("notifications", "DriverID", driverID)) if (!n.optBoolean("Read")) a.put(n);
		return a;
	}

	private static JSONObject logout(BackOfficeStore s, String token) throws Exception {
		JSONObject session = session(s, token);
		if (session == null) return BackOfficeServer.reply(INVALID_TOKEN, "ERR:LOGOUT").put("NumberOfDaysToCertify", "0");
		session.put("LoggedIn", false).put("LogoutTime", now());
		return ok().put("NumberOfDaysToCertify", String.valueOf(s.findAll("certifyDays", "DriverID", session.getString("DriverID")).size()));
	}

	private static int minutes(String hhmm) {
		String[] p = hhmm.replace("-", "").split(":");
		int m = Integer.parseInt(p[0].trim()) * 60 + Integer.parseInt(p[1].trim());
		return hhmm.startsWith("-") ? -m : m;
	}

	/** Today's driving day as the client writes it. */
	public static String today() {
		return LogEndpoints.fmt("MM/dd/yyyy", new Date());
	}

	private static String hhmm(int minutes) {
		minutes = Math.max(0, minutes);
		return String.format(Locale.US, "%02d:%02d", minutes / 60, minutes % 60);
	}

	/**
	 * GetDriverDashboard reply (short keys as the client reads them): the HOS clocks computed from the
	 * driver's totals of today (LogEndpoints' duty logs; 11 h driving, 14 h window, 70 h / 8 days, 8 h to a break,
	 * 34 h restart).
	 */
	public static JSONObject dashboard(BackOfficeStore s, JSONObject driver) throws Exception {
		JSONObject log = LogEndpoints.dailyLog(s, driver.getString("DriverID"), today());
		int driving = minutes(log.getString("HoursDrivingHHMM"));
		int onDuty = minutes(log.getString("HoursNotDrivingHHMM"));
		int offDuty = minutes(log.getString("HoursOffDutyHHMM")) + minutes(log.getString("HoursSleeperBerthHHMM"));
		JSONObject partner = s.find("partners", "PartnerID", driver.optString("PartnerID"));
		if (partner == null) partner = new JSONObject();
		JSONObject trip = openTrip(s, driver.getString("DriverID"));
		JSONObject d = new JSONObject().put("A", ".").put("B", driver.optString("PartnerID")).put("C", driver.optString("ClientID"))
				.put("D", driver.getString("DriverID")).put("E", driver.optString("UserName"))
				.put("F", driver.optString("DutyStatusName", "Off Duty")).put("G", now())
				.put("H", partner.optString("TZAbbreviation")).put("C2", partner.optInt("TimeZoneOffsetHours"))
				.put("E2", partner.optString("TimeZoneName", "US/Central"))
				.put("D1", "Drive").put("E1", "Time").put("F1", "Daily").put("G1", "Window").put("H1", "70 Hr").put("I1", "8 Days")
				.put("J1", "Break").put("K1", "Time").put("L1", "Off").put("M1", "Duty").put("N1", "34 Hr").put("O1", "Restart")
				.put("P1", hhmm(11 * 60 - driving)).put("Q1", hhmm(14 * 60 - driving - onDuty)).put("R1", hhmm(70 * 60 - driving - onDuty))
				.put("S1", hhmm(8 * 60 - driving)).put("T1", hhmm(offDuty)).put("U1", hhmm(34 * 60 - offDuty));
		for (String k : new String[]{"V1", "W1", "X1", "Y1", "Z1", "A2"}) d.put(k, "Green");
		d.put("B2", log.optString("DriverComments")).put("F2", "false").put("G2", "").put("H2", "")
				.put("I2", trip == null ? "" : trip.optString("TripNumber"))
				.put("J2", trip == null ? 0 : s.findAll("inspections", "TripNumber", trip.optString("TripNumber"), "InspectionType", "PRE").size())
				.put("K2", 0).put("L2", "false").put("M2", "").put("Q2", "0")
				.put("R2", trip == null ? "" : trip.optString("VehicleID")).put("S2", trip == null ? "" : trip.optString("DriverID"))
				.put("T2", trip == null ? "" : trip.optString("Driver2ID"))
				.put("U2", partner.optString("PartnerName")).put("V2", partner.optString("ClientName")).put("W2", driver.optString("Email"))
				.put("X2", "false").put("Y2", "false").put("Z2", "false").put("A3", "true").put("B7", "1").put("B8", "false")
				.put("B9", "false").put("B5", "false").put("C3", "false");
		for (int k = 0; k < SETTINGS.length; k += 2)
			if (driver.has(SETTINGS[k]) && !SETTINGS[k + 1].equals("-")) d.put(SETTINGS[k + 1], driver.getString(SETTINGS[k]));
		return d;
	}

	/** The driver's oldest dispatch message not yet received (messages table), or null. */
	private static JSONObject nextMessage(BackOfficeStore s, String driverID) {
		for (JSONObject m : s.findAll("messages", "DriverID", driverID)) if (!m.optBoolean("Received")) return m;
		return null;
	}

	private static JSONObject message(BackOfficeStore s, String driverID, String number) {
		List<JSONObject> rows = s.findAll("messages", "DriverID", driverID, "MessageNumber", number);
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** A dispatcher's message to a driver (as the back office's dispatch screen would store it). */
	public static JSONObject sendMessage(BackOfficeStore s, String driverID, String fromLogin, String fromName, String subject, String text) throws Exception {
		return s.insert("messages", new JSONObject().put("MessageNumber", s.nextId("message")).put("DriverID", driverID)
				.put("MessageFromLogin", fromLogin).put("MessageFromName", fromName).put("MessageSubject", subject)
				.put("MessageText", text).put("DateTimeSent", now()).put("Received", false));
	}
}
