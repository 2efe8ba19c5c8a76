/*
 * Part of the back-office stand-in (tests only): a stand-in for the REST back office the app calls.
 * Endpoints of fuel purchases, IFTA reports, business transactions (their types and values come with LoginEndpoints'
 * GetDriverDashboard_Mult), diagnostics and the other menu screens.
 * Tables: fuelPurchases (VehicleID, PurchaseDate "M/d/yyyy", Sequence, DriverID, City, StateCode, CountryCode, TripNumber,
 * Units, PurchaseAmount, FuelTypeCode, PurchaseID, Notes, PartnerID, ClientID), iftaReports (what SendIFTAReport
 * received, with the number of purchases of that quarter), busTransHistory (what SaveBusTransQueue received, in the
 * fields the login reply's history carries), gpsEvents (DriverID, DriverDateTime, GPSCity, GPSState, GPSEventName);
 * read: drivers, partners, vehicles (seed; a vehicle's VehicleLabel, FuelType, FuelTypeDescription, YearModel,
 * LicenseNumber, LicenseState when present), trips, dutyLogs.
 */
package com.ats.etrackcertified.backoffice;

import static com.ats.etrackcertified.backoffice.BackOfficeServer.error;
import static com.ats.etrackcertified.backoffice.BackOfficeServer.ok;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TreeSet;

public class FuelEndpoints implements EndpointGroup {
	public static final String NO_PURCHASE = "Fuel purchase not found.";
	public static final String EMAIL_REQUIRED = "An e-mail address is required.";

	@Override
	public void register(BackOfficeServer server) {
		// p1 deviceID, p2 token, p3 partnerID, p4 clientID, p5 driverID, p6 login: the client's vehicles
		server.add("GetRSDriverTripVehicles", TripEndpoints.withToken(2, (r, s) -> {
			JSONObject partner = s.find("partners", "ClientID", r.p(4));
			JSONArray rows = new JSONArray();
			for (JSONObject v : s.findAll("vehicles", "PartnerID", r.p(3), "ClientID", r.p(4))) {
				rows.put(ok().put("PartnerID", r.p(3)).put("ClientID", r.p(4)).put("VehicleID", v.getString("VehicleID"))
						.put("VehicleLabel", v.optString("VehicleLabel", v.getString("VehicleID"))).put("VIN", v.optString("VIN"))
						.put("FuelType", v.optString("FuelType", "D")).put("FuelTypeDescription", v.optString("FuelTypeDescription", "Diesel"))
						.put("CountryCode", partner == null ? "US" : partner.optString("CountryCode", "US"))
						.put("City", v.optString("City")).put("StateCode", v.optString("StateCode")));
			}
			return rows;
		}));
		// p1 partnerID, p2 clientID, p3 vehicleID, p4 day (M/d/yyyy): the vehicle's purchases of that day
		server.add("Get_IFTAFuelPurchases", (r, s) -> {
			JSONArray rows = new JSONArray();
			for (JSONObject p : s.findAll("fuelPurchases", "ClientID", r.p(2), "VehicleID", r.p(3), "PurchaseDate", day(r.p(4)))) {
				JSONObject row = ok();
				for (String f : new String[]{"PartnerID", "ClientID", "VehicleID", "Sequence", "CountryCode", "City", "StateCode",
						"TripNumber", "Units", "PurchaseAmount", "FuelTypeCode", "PurchaseID", "Notes"}) row.put(f, p.optString(f));
				rows.put(row.put("PurchaseDate", p.getString("PurchaseDate") + " 00:00:00 AM"));
			}
			return rows;
		});
		server.add("Save_IFTAFuelPurchase", TripEndpoints.withToken(2, this::savePurchase));
		// p1 partnerID, p2 clientID, p3 vehicleID, p4 purchase date, p5 sequence
		server.add("Delete_IFTAFuelPurchase", (r, s) -> {
			JSONObject p = purchase(s, r.p(2), r.p(3), day(r.p(4)), r.p(5));
			if (p == null) return error(NO_PURCHASE);
			s.table("fuelPurchases").remove(p);
			return ok();
		});
		// p1 partnerID, p2 clientID: this year and every year with a purchase
		server.add("GetRS_IFTAYears", (r, s) -> {
			TreeSet<String> years = new TreeSet<>();
			years.add(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)));
			for (JSONObject p : s.findAll("fuelPurchases", "ClientID", r.p(2))) {
				String d = p.getString("PurchaseDate");
				years.add(d.substring(d.lastIndexOf('/') + 1));
			}
			JSONArray rows = new JSONArray();
			for (String y : years.descendingSet()) rows.put(ok().put("IFTAYear", y));
			return rows;
		});
		// p1 login, p2 partnerID, p3 clientID, p4 driverID, p5 quarter, p6 year, p7 request time, p8 e-mail, p9 token, p10 deviceID
		server.add("SendIFTAReport", TripEndpoints.withToken(9, (r, s) -> {
			if (r.p(8) == null || r.p(8).trim().isEmpty()) return error(EMAIL_REQUIRED);
			int quarter = Integer.parseInt(r.p(5)), purchases = 0;
			for (JSONObject p : s.findAll("fuelPurchases", "ClientID", r.p(3))) {
				Calendar c = Calendar.getInstance();
				c.setTime(new SimpleDateFormat("M/d/yyyy", Locale.US).parse(p.getString("PurchaseDate")));
				if (String.valueOf(c.get(Calendar.YEAR)).equals(r.p(6)) && c.get(Calendar.MONTH) / 3 + 1 == quarter) purchases++;
			}
			int number = s.nextId("iftaReport");
			s.insert("iftaReports", new JSONObject().put("RequestRecordNumber", number).put("ClientID", r.p(3)).put("DriverID", r.p(4))
					.put("Quarter", quarter).put("Year", r.p(6)).put("Email", r.p(8)).put("RequestDateTime", r.ipi(7))
					.put("Purchases", purchases));
			return ok().put("RequestRecordNumber", String.valueOf(number));
		}));
		server.add("SaveBusTransQueue", TripEndpoints.withToken(3, this::saveBusTrans));
		// p1 partnerID, p2 clientID, p3 driverID, p4 login, p5 deviceID, p6 token
		server.add("GetRS_GPSUnitTroubleshootingList", TripEndpoints.withToken(6, (r, s) -> {
			JSONArray rows = new JSONArray();
			for (JSONObject e : s.findAll("gpsEvents", "DriverID", r.p(3))) {
				rows.put(ok().put("RestRecordNumber", e.optString("RestRecordNumber", String.valueOf(rows.length() + 1)))
						.put("DriverDateTime", e.getString("DriverDateTime")).put("GPSCity", e.optString("GPSCity"))
						.put("GPSState", e.optString("GPSState")).put("GPSEventName", e.optString("GPSEventName")));
			}
			return rows;
		}));
		// p1 deviceID, p2 token, p3 partnerID, p4 clientID, p5 driverID, p6 login
		server.add("Get_DriverDashboardDetails", TripEndpoints.withToken(2, (r, s) -> dashboardDetails(s, r.p(5))));
	}

	/** A date the app sends ("M/d/yyyy", "MM/dd/yyyy", with or without a time) as the day "M/d/yyyy". */
	static String day(String date) throws Exception {
		Date d = new SimpleDateFormat("M/d/yyyy", Locale.US).parse(date.trim());
		return new SimpleDateFormat("M/d/yyyy", Locale.US).format(d);
	}

	static JSONObject purchase(BackOfficeStore s, String clientID, String vehicleID, String day, String sequence) {
		for (JSONObject p : s.findAll("fuelPurchases", "ClientID", clientID, "VehicleID", vehicleID, "PurchaseDate", day, "Sequence", sequence))
			return p;
		return null;
	}

	/** Save_IFTAFuelPurchase: p1 deviceID, p2 token, p3 operation ("I" adds with the next sequence of the day, "U" changes),
	 * p4 login, p5 partnerID, p6 clientID, p7 vehicleID, p8 driverID, p9 purchase date, p10 sequence, p11 VIN, p12 country,
	 * p13 city, p14 state, p15 fuel type, p16 trip number, p17 note, p18 units, p19 price, p20 purchaseID. */
	private Object savePurchase(BackOfficeRequest r, BackOfficeStore s) throws Exception {
		String day = day(r.p(9));
		JSONObject p;
		if ("I".equals(r.p(3))) {
			int sequence = 0;
			for (JSONObject o : s.findAll("fuelPurchases", "ClientID", r.p(6), "VehicleID", r.p(7), "PurchaseDate", day))
				sequence = Math.max(sequence, o.getInt("Sequence"));
			p = s.insert("fuelPurchases", new JSONObject().put("PartnerID", r.p(5)).put("ClientID", r.p(6)).put("VehicleID", r.p(7))
					.put("PurchaseDate", day).put("Sequence", sequence + 1).put("PurchaseID", String.valueOf(s.nextId("fuelPurchase"))));
		} else {
			p = purchase(s, r.p(6), r.p(7), day, r.p(10));
			if (p == null) return error(NO_PURCHASE);
		}
		p.put("DriverID", r.p(8)).put("CountryCode", r.p(12)).put("City", r.p(13)).put("StateCode", r.p(14))
				.put("FuelTypeCode", r.p(15)).put("TripNumber", r.p(16)).put("Notes", r.p(17)).put("Units", r.p(18))
				.put("PurchaseAmount", r.p(19));
		return ok();
	}

	/** SaveBusTransQueue: p1 login, p2 deviceID, p3 token, p4 partnerID, p5 clientID, p6 driverID, p7 received, p8 date, p9 hour,
	 * p10 minute, p11 second, p12 sequence, p13 time zone, p14 trip number, p15-p23 three (name, value, description),
	 * p24 numeric name, p25 numeric value. */
	private Object saveBusTrans(BackOfficeRequest r, BackOfficeStore s) throws Exception {
		JSONObject row = new JSONObject().put("PartnerID", r.p(4)).put("ClientID", r.p(5)).put("DriverID", r.p(6))
				.put("DateTimeReceived", r.p(7)).put("BusTransDate", r.p(8)).put("BusTransHour", r.p(9)).put("BusTransMin", r.p(10))
				.put("BusTransSec", r.p(11)).put("Sequence", r.p(12)).put("TZAbbreviation", r.p(13)).put("TripNumber", r.p(14))
				.put("NumericName", r.p(24)).put("NumericValue", r.p(25)).put("ReasonNotProcessed", "");
		for (int k = 0; k < 3; k++) {
			row.put("DataName" + (k + 1), r.p(15 + 3 * k)).put("DataValue" + (k + 1), r.p(16 + 3 * k))
					.put("ValueDesc" + (k + 1), r.p(17 + 3 * k));
		}
		s.insert("busTransHistory", row);
		return ok();
	}

	/** The driver's ELD details: the open trip and its vehicle, the miles of the driver's closed trips. */
	private Object dashboardDetails(BackOfficeStore s, String driverID) throws Exception {
		JSONObject d = s.find("drivers", "DriverID", driverID);
		if (d == null) return error("Driver not found.");
		JSONObject trip = LoginEndpoints.openTrip(s, driverID);
		JSONObject vehicle = trip == null ? null : s.find("vehicles", "VehicleID", trip.optString("VehicleID"));
		JSONObject type = trip == null ? null : s.find("tripTypes", "TripType", trip.optString("TripType"));
		double miles = 0;
		for (JSONObject t : s.findAll("trips", "DriverID", driverID)) miles += t.optDouble("TotalMiles", 0);
		return ok().put("ELDUsername", d.getString("Login")).put("DOTNumber", d.optString("DOTNumber"))
				.put("TotalMilesDriven", String.valueOf((long) miles)).put("TotalEngineHours", d.optString("TotalEngineHours", "0"))
				.put("TripNumber", trip == null ? "" : trip.getString("TripNumber"))
				.put("TripTypeDescription", type == null ? "" : type.getString("TripTypeDescription"))
				.put("VehicleYearModel", vehicle == null ? "" : TripEndpoints.yearModel(vehicle))
				.put("LicenseNumber", d.optString("LicenseNumber")).put("LicenseState", d.optString("LicenseState"))
				.put("MalfunctionStatus", d.optString("MalfunctionStatus", "0"))
				.put("DataDiagnosticStatus", d.optString("DataDiagnosticStatus", "0"))
				.put("FMCSAIdentifier", d.optString("FMCSAIdentifier")).put("ELDAuthenticationValue", d.optString("ELDAuthenticationValue"))
				.put("ELDRegistrationID", d.optString("ELDRegistrationID"));
	}
}
