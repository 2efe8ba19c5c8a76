/*
 * Part of the back-office stand-in (tests only): a stand-in for the REST back office the app calls.
 * Endpoints of duty status, driver logs, HOS, certification, requested edits, unidentified driving, notifications.
 *
 * Tables: drivers (seed; DutyStatusNumber/Name, StatusChangeDateTime, CoDriverID, DesignatedDriverID kept here),
 * dutyLogs (DriverID, Time "yyyy-MM-dd HH:mm:ss", DutyStatusNumber, ManualChangeReason, LocationFromDriver,
 * DutyStatusNote, StateCode, Origin, SequenceNumber), dailyLogs (DriverID, DrivingDay "MM/dd/yyyy", DriverComments,
 * Updated), certifyDays (DriverID, DrivingDay, CertificationType, TransactionDateTime; Certified/NotReady set here),
 * requestedEdits (DriverID, StatusChangeDateTime "M/d/yyyy hh:mm:ss a", DutyStatusNumber, ManualChangeReason,
 * LocationFromDriver, MessageToDriver, RequestedBy, SequenceNumber; Reviewed/Confirmed/Rejected set here),
 * unidentifiedRecords (DriverID, RestRecordNumber, GPSUnitID, GPSUnitTime "M/d/yyyy hh:mm:ss a", GPSCity, GPSState,
 * GPSEventName, ElapsedSeconds, Miles; Claimed set here), ddlRequests (what ELD_DDLRequest received).
 * Hours of a day are summed from the dutyLogs rows (the status before the day's first row carries over; Off Duty
 * before the first row ever). The daily-log image is the stand-in's own PNG: one column per quarter hour, one row
 * per duty status (off, sleeper, driving, on duty), dark where the driver was in that status.
 */
package com.ats.etrackcertified.backoffice;

import static com.ats.etrackcertified.backoffice.BackOfficeServer.error;
import static com.ats.etrackcertified.backoffice.BackOfficeServer.mult;
import static com.ats.etrackcertified.backoffice.BackOfficeServer.ok;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class LogEndpoints implements EndpointGroup {
	static final String[] STATUS_NAMES = {"", "Off Duty", "Sleeper Berth", "Driving", "On Duty (Not Driving)", "Wait On Well",
			"Wait On Well End", "Personal Conveyance", "Personal Conveyance End", "Yard Move", "Yard Move End", "",
			"Rest Break", "Rest Break End"};
	static final String[][] STATES = {{"US", "AL", "Alabama"}, {"US", "AR", "Arkansas"}, {"US", "KS", "Kansas"},
			{"US", "LA", "Louisiana"}, {"US", "NM", "New Mexico"}, {"US", "OK", "Oklahoma"}, {"US", "TX", "Texas"},
			{"CA", "AB", "Alberta"}, {"CA", "ON", "Ontario"}, {"MX", "NL", "Nuevo Leon"}};
	static final long DAY_MS = 24L * 3600 * 1000;
	/** The drivers' local time zone (the seed partner's TimeZoneName): the app sends and reads local times. */
	static final TimeZone ZONE = TimeZone.getTimeZone("US/Central");

	@Override
	public void register(BackOfficeServer server) {
		server.add("GetDriverStatusDesignatedDriver2", (r, s) -> authed(s, r.p(6), () -> status(s, r.p(3))));
		server.add("GetRS_State", (r, s) -> authed(s, r.p(2), () -> states(r.p(7))));
		server.add("SaveDriverDutyLog9", (r, s) -> authed(s, r.p(3), () -> saveDutyLog(r, s)));
		server.add("SaveDriverDutyLog9_Mult", (r, s) -> authed(s, r.p(3), () -> {
			JSONObject saved = saveDutyLog(r, s);
			return mult(saved, status(s, r.p(6)));
		}));
		server.add("UpdateDriverStatusDesignatedDriverID2_Mult", (r, s) -> authed(s, r.p(3), () -> {
			for (String id : new String[]{r.p(6), r.p(8)}) {
				JSONObject d = driver(s, id);
				if (d != null) d.put("DesignatedDriverID", r.p(9));
			}
			return mult(ok(), status(s, r.p(6)));
		}));
		server.add("GetDriverDailyLog", (r, s) -> authed(s, r.p(2), () -> dailyLog(s, r.p(5), r.p(6))));
		server.add("GetDriverDailyLog_Mult", (r, s) -> authed(s, r.p(2), () -> mult(status(s, r.p(5)), dailyLog(s, r.p(5), r.p(6)))));
		server.add("UpdateDriverDailyLog2", (r, s) -> authed(s, r.p(2), () -> {
			dailyRow(s, r.p(5), day(r.p(6))).put("DriverComments", r.p(7) == null ? "" : r.p(7)).put("Updated", stamp());
			return ok();
		}));
		// the dashboard's refusal too carries its ReturnMsg under the coded key "A" (the client reads no other)
		server.add("GetDriverDashboard2", (r, s) -> LoginEndpoints.session(s, r.p(2)) == null
				? BackOfficeServer.reply(LoginEndpoints.INVALID_TOKEN, "ERR:LOGOUT").put("A", LoginEndpoints.INVALID_TOKEN) : dashboard(s, r.p(5)));

		server.add("GetRS_DriverCertificationList", (r, s) -> authed(s, r.p(6), () -> {
			JSONArray a = new JSONArray();
			for (JSONObject c : s.findAll("certifyDays", "DriverID", r.p(3))) {
				if (c.optBoolean("Certified")) continue;
				a.put(new JSONObject().put("DrivingDay", day(c.getString("DrivingDay")))
						.put("CertificationType", c.optString("CertificationType", "Certification"))
						.put("TransactionDateTime", c.optString("TransactionDateTime", "")));
			}
			return a;
		}));
		server.add("GetRS_CertificationRecords_Mult", (r, s) -> authed(s, r.p(7), () -> {
			String day = day(r.p(4));
			JSONArray events = new JSONArray();
			for (JSONObject e : dayEvents(s, r.p(3), day)) {
				Date t = iso(e.getString("Time"));
				events.put(new JSONObject().put("DrivingDay", day).put("EventDateTime", fmt("M/d/yyyy hh:mm:ss a", t))
						.put("GeoLocation", e.optString("LocationFromDriver")).put("Odometer", e.optString("Odometer", "0"))
						.put("EngineHours", e.optString("EngineHours", "0"))
						.put("EventStatus", STATUS_NAMES[e.getInt("DutyStatusNumber")] + " " + fmt("HH:mm:ss", t))
						.put("Origin", e.optString("Origin", "Driver")).put("UTCOffsetHours", "-6")
						.put("EventSequenceID", e.optString("SequenceNumber")));
			}
			JSONObject cert = certifyRow(s, r.p(3), day);
			JSONObject log = new JSONObject().put("DrivingDay", day)
					.put("CertificationType", cert == null ? "Certification" : cert.optString("CertificationType", "Certification"))
					.put("CertifiedBy", cert == null ? "" : cert.optString("CertifiedBy"))
					.put("CertifiedDateTime", cert == null ? "" : cert.optString("CertifiedDateTime"));
			return mult(events, log);
		}));
		server.add("Save_DriverCertificationLog3", (r, s) -> authed(s, r.p(3), () -> {
			String day = day(r.p(7));
			JSONObject cert = certifyRow(s, r.p(6), day);
			if (cert == null) cert = s.insert("certifyDays", new JSONObject().put("DriverID", r.p(6)).put("DrivingDay", day));
			if ("1".equals(r.p(8))) {
				JSONObject d = driver(s, r.p(6));
				cert.put("Certified", true).put("CertifiedBy", d == null ? r.p(1) : d.optString("UserName"))
						.put("CertifiedDateTime", LoginEndpoints.now());
			} else {
				cert.put("NotReady", "1".equals(r.p(9)));
			}
			return ok();
		}));

		server.add("GetDrivingImagesDates", (r, s) -> {
			// no token on this one: p4 the latest day "yyyy-MM-dd", p5 the days in the HOS window
			Date last = parse("yyyy-MM-dd", r.p(4));
			int days = Integer.parseInt(r.p(5));
			JSONArray a = new JSONArray();
			for (int i = 0; i < days; i++) {
				String day = fmt("MM/dd/yyyy", new Date(last.getTime() - i * DAY_MS + 12 * 3600 * 1000L));
				a.put(new JSONObject().put("DrivingDay", fmt("M/d/yyyy h:mm:ss a", parse("MM/dd/yyyy", day)))
						.put("LastUpdatedDateTime", lastUpdated(s, r.p(3), day)));
			}
			return a;
		});
		server.add("GetDriverDailyLogViewDrivingDayImage2", (r, s) -> authed(s, r.p(6), () -> {
			String day = day(r.p(5));
			return ok().put("ImageOfDDL", image(s, r.p(4), day)).put("LastUpdatedDateTime", lastUpdated(s, r.p(4), day));
		}));
		server.add("GetDriverDailyLogViewDrivingDayImageGraph", (r, s) -> authed(s, r.p(6),
				() -> ok().put("ImageOfDDL", image(s, r.p(4), day(r.p(5))))));
		server.add("GetDriverDailyLogHOSRecapSummary_Mult", (r, s) -> authed(s, r.p(6), () -> {
			String today = day(r.p(5));
			JSONArray rows = new JSONArray();
			long[] total = new long[4];
			for (int i = 0; i <= 14; i++) {
				String day = fmt("MM/dd/yyyy", new Date(parse("MM/dd/yyyy", today).getTime() - i * DAY_MS + 12 * 3600 * 1000L));
				long[] h = hours(s, r.p(4), day);
				for (int k = 0; k < 4; k++) total[k] += h[k];
				rows.put(recapRow(s, r.p(4), day, h));
			}
			rows.put(recapRow(s, r.p(4), "01/01/1900", total));
			return mult(dailyLog(s, r.p(4), today), status(s, r.p(4)), rows);
		}));
		server.add("GetDriverDailyLogHOSRecapDetail2_Mult", (r, s) -> authed(s, r.p(3), () -> {
			String day = day(r.p(8));
			long[] h = hours(s, r.p(6), day);
			JSONObject trip = LoginEndpoints.openTrip(s, r.p(6));
			JSONObject partner = s.find("partners", "PartnerID", r.p(4));
			JSONObject detail = new JSONObject().put("DrivingDay", day)
					.put("CarrierName", partner == null ? "" : partner.optString("ClientName"))
					.put("CarrierFullAddress", "").put("ShippingDocuments", "")
					.put("ShiftStartTime", shiftStart(s, r.p(6), day))
					.put("HoursDrivingHHMM", hhmm(h[2])).put("HoursSleeperBerthHHMM", hhmm(h[1]))
					.put("HoursNotDrivingHHMM", hhmm(h[3])).put("HoursOffDutyHHMM", hhmm(h[0]))
					.put("HoursAvailableHHMM", hhmm(11 * 3600000L - h[2])).put("TotalHHMM", hhmm(h[0] + h[1] + h[2] + h[3]))
					.put("DDLStartingODO", "0").put("DDLEndingODO", "0").put("MilesDrivenToday", "0").put("DaysInWindow", 8)
					.put("TripNumbers", trip == null ? "" : trip.optString("TripNumber"))
					.put("TruckUnitNumbers", trip == null ? "" : trip.optString("VehicleID")).put("TrailerUnitNumbers", "");
			return mult(status(s, r.p(6)), new JSONArray().put(detail));
		}));

		server.add("ELD_DDLRequest", (r, s) -> {
			JSONObject session = LoginEndpoints.session(s, r.p(14));
			if (session == null) return new JSONObject().put("a", LoginEndpoints.INVALID_TOKEN).put("ReturnCode", "");
			if (r.p(9) == null || r.p(9).trim().isEmpty()) return new JSONObject().put("a", "An e-mail address is required.").put("ReturnCode", "");
			String number = "PCN" + s.nextId("ddlRequest");
			s.insert("ddlRequests", new JSONObject().put("DriverID", r.p(4)).put("StartDay", r.p(5)).put("EndDay", r.p(6))
					.put("SendTo", r.p(9)).put("Recipient", r.p(10)).put("Subject", r.p(12)).put("ControlNumber", number));
			return new JSONObject().put("a", ".").put("b", number).put("ReturnCode", "");
		});

		server.add("GetRS_DutyChanges", (r, s) -> authed(s, r.p(7), () -> {
			JSONArray a = new JSONArray();
			String day = fmt("MM/dd/yyyy", parse("M/d/yyyy", r.p(4)));
			for (JSONObject e : dayEvents(s, r.p(3), day)) {
				JSONObject d = driver(s, r.p(3));
				int n = e.getInt("DutyStatusNumber");
				a.put(new JSONObject().put("StatusChangeDateTime", fmt("M/d/yyyy h:mm:ss a", iso(e.getString("Time"))))
						.put("DutyStatusName", STATUS_NAMES[n]).put("DutyStatusNumber", String.valueOf(n))
						.put("ManualChangeReason", e.optString("ManualChangeReason")).put("LocationFromDriver", e.optString("LocationFromDriver"))
						.put("DutyStatusNote", e.optString("DutyStatusNote")).put("Driver1Name", d == null ? "" : d.optString("UserName"))
						.put("Driver2Name", "").put("Driver1ID", r.p(3)).put("Driver2ID", "").put("StateCode", e.optString("StateCode")));
			}
			return a;
		}));
		server.add("Save_DutyChange5", (r, s) -> authed(s, r.p(3), () -> {
			String time = fmt("yyyy-MM-dd HH:mm:ss", parse("M/d/yyyy hh:mm:ss a", r.p(8)));
			JSONObject row = null;
			for (JSONObject e : s.findAll("dutyLogs", "DriverID", r.p(6), "Time", time)) row = e;
			String op = r.p(7);
			if ("D".equals(op)) {
				if (row == null) return error("Duty log record not found.");
				s.table("dutyLogs").remove(row);
			} else {
				if ("I".equals(op) && row != null) return error("A duty log record already exists at that time.");
				if ("U".equals(op) && row == null) return error("Duty log record not found.");
				if (row == null) row = s.insert("dutyLogs", new JSONObject().put("DriverID", r.p(6)).put("Time", time)
						.put("Origin", "Driver").put("SequenceNumber", String.valueOf(s.nextId("dutyLog"))));
				row.put("DutyStatusNumber", Integer.parseInt(r.p(9))).put("ManualChangeReason", nz(r.p(10)))
						.put("LocationFromDriver", nz(r.p(11))).put("DutyStatusNote", nz(r.p(14))).put("StateCode", nz(r.p(16)));
			}
			dailyRow(s, r.p(6), fmt("MM/dd/yyyy", iso(time))).put("Updated", stamp());
			refreshStatus(s, r.p(6));
			return ok();
		}));

		server.add("GetRS_RequestedEdits", (r, s) -> authed(s, r.p(6), () -> {
			JSONArray a = new JSONArray();
			for (JSONObject e : s.findAll("requestedEdits", "DriverID", r.p(3))) {
				if (e.optBoolean("Confirmed") || e.optBoolean("Rejected")) continue;
				a.put(new JSONObject().put("StatusChangeDateTime", e.getString("StatusChangeDateTime"))
						.put("DutyStatusName", STATUS_NAMES[e.getInt("DutyStatusNumber")])
						.put("ManualChangeReason", e.optString("ManualChangeReason")).put("LocationFromDriver", e.optString("LocationFromDriver"))
						.put("MessageToDriver", e.optString("MessageToDriver")).put("RequestedBy", e.optString("RequestedBy"))
						.put("SequenceNumber", e.optString("SequenceNumber")));
			}
			return a;
		}));
		server.add("Save_RequestedEditReview2", (r, s) -> authed(s, r.p(3), () -> {
			JSONObject e = s.find("requestedEdits", "SequenceNumber", r.p(8));
			if (e == null) return error("Requested edit not found.");
			e.put("Reviewed", true);
			return ok();
		}));
		server.add("SaveRequestedEdit2", (r, s) -> authed(s, r.p(3), () -> {
			JSONObject e = s.find("requestedEdits", "SequenceNumber", r.p(10));
			if (e == null) return error("Requested edit not found.");
			boolean confirmed = "1".equals(r.p(8));
			e.put("Confirmed", confirmed).put("Rejected", "1".equals(r.p(9))).put("DriverNote", nz(r.p(11)));
			if (confirmed) {
				Date t = parse("M/d/yyyy hh:mm:ss a", e.getString("StatusChangeDateTime"));
				s.insert("dutyLogs", new JSONObject().put("DriverID", e.getString("DriverID")).put("Time", fmt("yyyy-MM-dd HH:mm:ss", t))
						.put("DutyStatusNumber", e.getInt("DutyStatusNumber")).put("ManualChangeReason", e.optString("ManualChangeReason"))
						.put("LocationFromDriver", e.optString("LocationFromDriver")).put("Origin", "Office")
						.put("SequenceNumber", String.valueOf(s.nextId("dutyLog"))));
				dailyRow(s, e.getString("DriverID"), fmt("MM/dd/yyyy", t)).put("Updated", stamp());
				refreshStatus(s, e.getString("DriverID"));
			}
			return ok();
		}));

		server.add("GetRS_UnidentifiedDrivingList", (r, s) -> authed(s, r.p(6), () -> {
			JSONArray a = new JSONArray();
			for (JSONObject u : s.findAll("unidentifiedRecords", "DriverID", r.p(3))) {
				if (u.optBoolean("Claimed")) continue;
				Date t = parse("M/d/yyyy hh:mm:ss a", u.getString("GPSUnitTime"));
				a.put(new JSONObject().put("RestRecordNumber", u.getString("RestRecordNumber")).put("GPSUnitID", u.optString("GPSUnitID"))
						.put("GPSUnitTime", u.getString("GPSUnitTime")).put("GPSCity", u.optString("GPSCity"))
						.put("GPSState", u.optString("GPSState")).put("GPSEventName", u.optString("GPSEventName", "Drive"))
						.put("GPSUnitTimeUTC", fmt("M/d/yyyy hh:mm:ss a", new Date(t.getTime() + 6 * 3600000L)))
						.put("ElapsedSeconds", u.optString("ElapsedSeconds", "0")));
			}
			return a;
		}));
		server.add("Save_UnidentifiedDrivingRecord2", (r, s) -> authed(s, r.p(3), () -> {
			JSONObject u = s.find("unidentifiedRecords", "RestRecordNumber", r.p(9));
			if (u == null || u.optBoolean("Claimed")) return error("Unidentified driving record not found.");
			u.put("Claimed", true).put("ClaimedBy", r.p(7));
			Date t = parse("M/d/yyyy hh:mm:ss a", u.getString("GPSUnitTime"));
			s.insert("dutyLogs", new JSONObject().put("DriverID", r.p(7)).put("Time", fmt("yyyy-MM-dd HH:mm:ss", t))
					.put("DutyStatusNumber", "Drive".equalsIgnoreCase(u.optString("GPSEventName", "Drive")) ? 3 : 4)
					.put("ManualChangeReason", "Unidentified driving claimed").put("LocationFromDriver", u.optString("GPSCity"))
					.put("Origin", "Unidentified").put("SequenceNumber", String.valueOf(s.nextId("dutyLog"))));
			dailyRow(s, r.p(7), fmt("MM/dd/yyyy", t)).put("Updated", stamp());
			refreshStatus(s, r.p(7));
			return ok();
		}));
		server.add("GetRS_UnidentifiedDrivingSummary", (r, s) -> authed(s, r.p(6), () -> {
			List<String> days = new ArrayList<>();
			List<double[]> sums = new ArrayList<>();
			for (JSONObject u : s.findAll("unidentifiedRecords", "DriverID", r.p(3))) {
				if (u.optBoolean("Claimed")) continue;
				String day = fmt("M/d/yyyy", parse("M/d/yyyy hh:mm:ss a", u.getString("GPSUnitTime")));
				int i = days.indexOf(day);
				if (i < 0) {
					days.add(day);
					sums.add(new double[3]);
					i = days.size() - 1;
				}
				double hours = u.optDouble("ElapsedSeconds", 0) / 3600.0;
				sums.get(i)[0] += hours;
				if ("Drive".equalsIgnoreCase(u.optString("GPSEventName", "Drive"))) sums.get(i)[1] += hours;
				sums.get(i)[2] += u.optDouble("Miles", 0);
			}
			JSONArray a = new JSONArray();
			for (int i = 0; i < days.size(); i++) {
				a.put(ok().put("DrivingDay", days.get(i)).put("HoursOnDuty", String.format(Locale.US, "%.2f", sums.get(i)[0]))
						.put("HoursDriving", String.format(Locale.US, "%.2f", sums.get(i)[1]))
						.put("MilesDriven", String.format(Locale.US, "%.1f", sums.get(i)[2])));
			}
			return a;
		}));
	}

	// ---- helpers ----

	interface Reply {
		Object get() throws Exception;
	}

	/** The reply when the token belongs to an open session, else the stand-in's invalid-session error. */
	static Object authed(BackOfficeStore s, String token, Reply reply) throws Exception {
		if (LoginEndpoints.session(s, token) == null) return error(LoginEndpoints.INVALID_TOKEN);
		return reply.get();
	}

	static JSONObject driver(BackOfficeStore s, String driverID) {
		return s.find("drivers", "DriverID", driverID);
	}

	static String nz(String v) {
		return v == null ? "" : v;
	}

	static String fmt(String pattern, Date d) {
		SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
		f.setTimeZone(ZONE);
		return f.format(d);
	}

	static Date parse(String pattern, String v) throws ParseException {
		SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
		f.setTimeZone(ZONE);
		f.setLenient(false);
		return f.parse(v.trim());
	}

	static Date iso(String v) throws ParseException {
		return parse("yyyy-MM-dd HH:mm:ss", v);
	}

	/** A driving day as the app sends it (MM/dd/yyyy, maybe with a time or unpadded) as "MM/dd/yyyy". */
	static String day(String v) throws ParseException {
		String d = BackOfficeRequest.ipiDecode(v).trim().split(" ")[0];
		return fmt("MM/dd/yyyy", parse("M/d/yyyy", d));
	}

	static String stamp() {
		return fmt("MM/dd/yyyy hh:mm:ss a", new Date());
	}

	static String hhmm(long ms) {
		long m = Math.abs(ms) / 60000;
		return (ms < 0 ? "-" : "") + String.format(Locale.US, "%02d:%02d", m / 60, m % 60);
	}

	public static JSONObject dailyRow(BackOfficeStore s, String driverID, String day) throws Exception {
		List<JSONObject> rows = s.findAll("dailyLogs", "DriverID", driverID, "DrivingDay", day);
		if (!rows.isEmpty()) return rows.get(0);
		return s.insert("dailyLogs", new JSONObject().put("DriverID", driverID).put("DrivingDay", day)
				.put("DriverComments", "").put("Updated", "01/01/2020 12:00:00 AM"));
	}

	static String lastUpdated(BackOfficeStore s, String driverID, String day) throws Exception {
		List<JSONObject> rows = s.findAll("dailyLogs", "DriverID", driverID, "DrivingDay", day);
		return rows.isEmpty() ? "01/01/2020 12:00:00 AM" : rows.get(0).getString("Updated");
	}

	static JSONObject certifyRow(BackOfficeStore s, String driverID, String day) throws Exception {
		for (JSONObject c : s.findAll("certifyDays", "DriverID", driverID)) if (day(c.getString("DrivingDay")).equals(day)) return c;
		return null;
	}

	/** The driver's duty-log rows sorted by time. */
	static List<JSONObject> events(BackOfficeStore s, String driverID) {
		List<JSONObject> rows = new ArrayList<>(s.findAll("dutyLogs", "DriverID", driverID));
		rows.sort((a, b) -> a.optString("Time").compareTo(b.optString("Time")));
		return rows;
	}

	static List<JSONObject> dayEvents(BackOfficeStore s, String driverID, String day) throws Exception {
		String prefix = fmt("yyyy-MM-dd", parse("MM/dd/yyyy", day));
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject e : events(s, driverID)) if (e.optString("Time").startsWith(prefix)) out.add(e);
		return out;
	}

	/** 0 off duty, 1 sleeper, 2 driving, 3 on duty (not driving). */
	static int category(int statusNumber) {
		switch (statusNumber) {
			case 2: return 1;
			case 3: return 2;
			case 4: case 5: case 6: case 9: case 10: case 13: return 3;
			default: return 0;
		}
	}

	/** Milliseconds of the day (up to now for today) in each category, and the status in force at each quarter hour. */
	static long[] hours(BackOfficeStore s, String driverID, String day) throws Exception {
		long[] ms = new long[4];
		int[] quarters = quarters(s, driverID, day);
		for (int q : quarters) if (q >= 0) ms[q] += 15 * 60000L;
		return ms;
	}

	static int[] quarters(BackOfficeStore s, String driverID, String day) throws Exception {
		long start = parse("MM/dd/yyyy", day).getTime();
		long now = System.currentTimeMillis();
		List<JSONObject> events = events(s, driverID);
		int[] q = new int[96];
		for (int i = 0; i < 96; i++) {
			long t = start + i * 15 * 60000L;
			// a quarter hour that has not begun yet is not counted; a day with no row before it counts as off duty
			// only from the driver's first row on
			if (t > now || events.isEmpty() || iso(events.get(0).getString("Time")).getTime() > t + 15 * 60000L - 1) {
				q[i] = -1;
				continue;
			}
			int status = 1;
			for (JSONObject e : events) if (iso(e.getString("Time")).getTime() < t + 15 * 60000L) status = e.getInt("DutyStatusNumber");
			q[i] = category(status);
		}
		return q;
	}

	static String shiftStart(BackOfficeStore s, String driverID, String day) throws Exception {
		for (JSONObject e : dayEvents(s, driverID, day)) {
			if (category(e.getInt("DutyStatusNumber")) >= 2) return fmt("M/d/yyyy h:mm:ss a", iso(e.getString("Time")));
		}
		return fmt("M/d/yyyy h:mm:ss a", parse("MM/dd/yyyy", day));
	}

	static JSONObject recapRow(BackOfficeStore s, String driverID, String day, long[] h) throws Exception {
		JSONObject d = driver(s, driverID);
		return ok().put("DrivingDay", day).put("DriverID", driverID)
				.put("ShiftStartTime", day.equals("01/01/1900") ? "1/1/1900 12:00:00 AM" : shiftStart(s, driverID, day))
				.put("HoursOffDutyHHMM", hhmm(h[0])).put("HoursDrivingHHMM", hhmm(h[2]))
				.put("HoursAvailableHHMM", hhmm((day.equals("01/01/1900") ? 70 : 11) * 3600000L - (day.equals("01/01/1900") ? h[2] + h[3] : h[2])))
				.put("PartnerID", d == null ? "" : d.optString("PartnerID")).put("HoursSleeperBerthHHMM", hhmm(h[1]))
				.put("HoursNotDrivingHHMM", hhmm(h[3])).put("TotalHHMM", hhmm(h[0] + h[1] + h[2] + h[3]))
				.put("ClientID", d == null ? "" : d.optString("ClientID"));
	}

	/** GetDriverDailyLog's reply for one day: hours summed from the duty logs, comments from dailyLogs. */
	static JSONObject dailyLog(BackOfficeStore s, String driverID, String drivingDay) throws Exception {
		String day = day(drivingDay);
		long[] h = hours(s, driverID, day);
		return ok().put("HoursAvailableHHMM", hhmm(11 * 3600000L - h[2])).put("HoursNotDrivingHHMM", hhmm(h[3]))
				.put("HoursDrivingHHMM", hhmm(h[2])).put("HoursOffDutyHHMM", hhmm(h[0])).put("HoursSleeperBerthHHMM", hhmm(h[1]))
				.put("DriverComments", dailyRow(s, driverID, day).optString("DriverComments"));
	}

	/** GetDriverStatusDesignatedDriver2's reply: the driver's status and, for a team, the co-driver's. */
	static JSONObject status(BackOfficeStore s, String driverID) throws Exception {
		JSONObject d = driver(s, driverID);
		if (d == null) return error("Driver not found.");
		JSONObject co = driver(s, d.optString("CoDriverID", ""));
		return ok().put("DriverID", driverID).put("DriverName", d.getString("UserName"))
				.put("DutyStatusNumber", d.optString("DutyStatusNumber", "1"))
				.put("DutyStatusName", d.optString("DutyStatusName", "Off Duty"))
				.put("CoDriverID", co == null ? "" : co.getString("DriverID")).put("CoDriverName", co == null ? "" : co.getString("UserName"))
				.put("CoDutyStatusName", co == null ? "" : co.optString("DutyStatusName", "Off Duty"))
				.put("DesignatedDriverID", d.optString("DesignatedDriverID", driverID))
				.put("StatusChangeDateTime", d.optString("StatusChangeDateTime", LoginEndpoints.now()));
	}

	/** The driver's current status from the latest duty-log row. */
	static void refreshStatus(BackOfficeStore s, String driverID) throws Exception {
		JSONObject d = driver(s, driverID);
		List<JSONObject> rows = events(s, driverID);
		if (d == null || rows.isEmpty()) return;
		JSONObject last = rows.get(rows.size() - 1);
		int n = last.getInt("DutyStatusNumber");
		d.put("DutyStatusNumber", String.valueOf(n)).put("DutyStatusName", STATUS_NAMES[n])
				.put("StatusChangeDateTime", fmt("M/d/yyyy hh:mm:ss a", iso(last.getString("Time"))));
	}

	static JSONArray states(String countryCode) throws Exception {
		JSONArray a = new JSONArray();
		for (String[] st : STATES) {
			if (countryCode == null || countryCode.isEmpty() || st[0].equalsIgnoreCase(countryCode)) {
				a.put(ok().put("StateName", st[2]).put("StateCode", st[1]));
			}
		}
		return a;
	}

	/** SaveDriverDutyLog9: p6 driverID, p7 time "MM/dd/yyyy HH:mm:ss" (IPIEncoded), p8 status, p12 reason, p13 location, p14 note, p15 state. */
	static JSONObject saveDutyLog(BackOfficeRequest r, BackOfficeStore s) throws Exception {
		JSONObject d = driver(s, r.p(6));
		if (d == null) return error("Driver not found.");
		int n = Integer.parseInt(r.p(8));
		if (n < 1 || n >= STATUS_NAMES.length || STATUS_NAMES[n].isEmpty()) return error("Unknown duty status " + n + ".");
		Date t = parse("MM/dd/yyyy HH:mm:ss", r.ipi(7));
		s.insert("dutyLogs", new JSONObject().put("DriverID", r.p(6)).put("Time", fmt("yyyy-MM-dd HH:mm:ss", t))
				.put("DutyStatusNumber", n).put("ManualChangeReason", nz(r.p(12))).put("LocationFromDriver", nz(r.p(13)))
				.put("DutyStatusNote", nz(r.p(14))).put("StateCode", nz(r.p(15))).put("Origin", "Driver")
				.put("SequenceNumber", String.valueOf(s.nextId("dutyLog"))));
		dailyRow(s, r.p(6), fmt("MM/dd/yyyy", t)).put("Updated", stamp());
		refreshStatus(s, r.p(6));
		return ok();
	}

	/** GetDriverDashboard2 with its coded keys (the client's RestUtilities maps them back). */
	static JSONObject dashboard(BackOfficeStore s, String driverID) throws Exception {
		JSONObject d = driver(s, driverID);
		if (d == null) return new JSONObject().put("A", "Driver not found.").put("ReturnCode", "");
		JSONObject partner = s.find("partners", "PartnerID", d.optString("PartnerID"));
		if (partner == null) partner = new JSONObject();
		String today = fmt("MM/dd/yyyy", new Date());
		long[] h = hours(s, driverID, today);
		long drive = 11 * 3600000L - h[2], window = 14 * 3600000L - (h[1] + h[2] + h[3]), week = 70 * 3600000L - (h[2] + h[3]);
		JSONObject trip = LoginEndpoints.openTrip(s, driverID);
		return new JSONObject().put("A", ".").put("ReturnCode", "").put("B", d.optString("PartnerID")).put("C", d.optString("ClientID"))
				.put("D", driverID).put("E", d.optString("UserName")).put("F", d.optString("DutyStatusName", "Off Duty"))
				.put("G", LoginEndpoints.now()).put("H", partner.optString("TZAbbreviation", "CST"))
				.put("D1", "Drive").put("E1", "Time").put("F1", "Daily").put("G1", "Window").put("H1", "70 Hours").put("I1", "8 Days")
				.put("J1", "Break").put("K1", "Due").put("L1", "Off").put("M1", "Duty").put("N1", "Restart").put("O1", "Available")
				.put("P1", hhmm(drive)).put("Q1", hhmm(window)).put("R1", hhmm(week)).put("S1", hhmm(8 * 3600000L - h[2]))
				.put("T1", hhmm(h[0] + h[1])).put("U1", hhmm(34 * 3600000L))
				.put("V1", color(drive)).put("W1", color(window)).put("X1", color(week)).put("Y1", color(8 * 3600000L - h[2]))
				.put("Z1", "GRN").put("A2", "GRN").put("B2", dailyRow(s, driverID, today).optString("DriverComments"))
				.put("C2", partner.optInt("TimeZoneOffsetHours", -6)).put("E2", partner.optString("TimeZoneName", "US/Central"))
				.put("F2", "false").put("G2", "").put("H2", "").put("I2", trip == null ? "" : trip.optString("TripNumber"))
				.put("J2", 0).put("K2", 0).put("L2", "false").put("M2", "?").put("Q2", "0")
				.put("R2", trip == null ? "" : trip.optString("VehicleID")).put("S2", driverID).put("T2", d.optString("CoDriverID", ""))
				.put("U2", partner.optString("PartnerName")).put("V2", partner.optString("ClientName")).put("W2", d.optString("Email"))
				.put("X2", "false").put("Y2", "false").put("Z2", "false").put("A3", "true").put("B7", 1).put("B8", "false")
				.put("B9", "false").put("B5", "false").put("C3", "false");
	}

	static String color(long remaining) {
		return remaining <= 0 ? "RED" : remaining < 3600000L ? "YEL" : "GRN";
	}

	/** The day's log drawn as the stand-in's own PNG (base64). */
	static String image(BackOfficeStore s, String driverID, String day) throws Exception {
		int[] q = quarters(s, driverID, day);
		int w = 96 * 4, hgt = 4 * 16;
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < hgt; y++) {
			raw.write(0);
			for (int x = 0; x < w; x++) {
				boolean on = q[x / 4] == y / 16;
				int v = on ? 0x20 : (y % 16 == 0 || x % 16 == 0 ? 0xB0 : 0xFF);
				raw.write(v);
				raw.write(v);
				raw.write(on ? 0x80 : v);
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw.toByteArray());
		deflater.finish();
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		while (!deflater.finished()) z.write(buf, 0, deflater.deflate(buf));
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(hgt).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0).array());
		chunk(png, "IDAT", z.toByteArray());
		chunk(png, "IEND", new byte[0]);
		return Base64.getEncoder().encodeToString(png.toByteArray());
	}

	static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws Exception {
		out.write(ByteBuffer.allocate(4).putInt(data.length).array());
		byte[] t = type.getBytes("US-ASCII");
		out.write(t);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}
}
