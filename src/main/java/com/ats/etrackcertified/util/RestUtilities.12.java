package com.ats.etrackcertified.util;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ats.etrackcertified.ETrackCertifiedApplication;
import com.ats.etrackcertified.dao.ETrackCertifiedSharedPreferences;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers that turn REST responses into local database rows and set the result fields on
 * the transaction that made the call.
 */
public class RestUtilities {

	/**
	 * Both handles are taken once when the class is first loaded, so the application object must
	 * already hold them by then.
	 */
	private static ETrackCertifiedSharedPreferences eTrackMobileSharedPreferences = ETrackCertifiedApplication.getETrackCertifiedSharedPreferences();
	private static SQLiteDatabase database = ETrackCertifiedApplication.getDatabase();

	
	/**
	 * One queued REST call together with the response it received; the constructor sets every text
	 * field to an empty string rather than null, so readers can compare them without a null check.
	 */
	public static class RestTransaction {
		public long TransactionId;
		public String CreateDate;
		public int Priority;
		public String RestURL;
		public String RestEndpoint;
		public String AdditionalCallInfo;
		public String ReturnJSON;
		public String ReturnMsg;
		public String ReturnCode;
		public boolean RESTComplete;
		public String RESTCompleteDate;
		
		//Additional convenience fields
		public String UserID;

		RestTransaction() {
			TransactionId = 0;
			CreateDate = "";
			// New transactions start with priority 1.
			Priority = 1;
			RestURL = "";
			RestEndpoint = "";
			AdditionalCallInfo = "";
			ReturnJSON = "";
			ReturnMsg = "";
			ReturnCode = "";
			RESTComplete = false;
			RESTCompleteDate = "";
			UserID = "";
		}
		
	}

	// Replaces the stored trip inspection of this user with the one in the response
	public static boolean Process_RESTCALL_ENDPOINT_GET_TRIP_INSPECTION(RestTransaction aLocalTrans, String myReturnStatus, String jsonStr) {
		boolean error = false;
		JSONObject jsonObject;

		String PartnerID = "";
		String ClientID = "";
		String TripNumber = "";
		String TripInspectionID = "";
		String InspectionType = "";
		String InspectionDateTime = "";
		String InspectionDateTimeSortKey = "";
		String InspectionFailed = "";
		String StartODO = "";
		String EndODO = "";
		String MilesToday = "";
		String NextLube = "";
		String BrakeLines = "";
		String ElectricLines = "";
		String DriveLine = "";
		String CouplingDevices = "";
		String TiresWheelsRims = "";
		String Suspension = "";
		String Body = "";
		String Glass = "";
		String FuelSystem = "";
		String CoolingSystem = "";
		String Engine = "";
		String Leaks = "";
		String Exhaust = "";
		String FrameAssembly = "";
		String HeadLights = "";
		String TailLights = "";
		String SignalLights = "";
		String ClearanceLights = "";
		String Reflectors = "";
		String AirPressure = "";
		String OilPressure = "";
		String Ammeter = "";
		String Horn = "";
		String Wipers = "";
		String ParkingBrakes = "";
		String Clutch = "";
		String Transmission = "";
		String RearViewMirror = "";
		String Steering = "";
		String ServiceBrakes = "";
		String Speedometer = "";
		String Other = "";
		String OtherNote = "";
		String TrailerID = "";
		String TrailerBrakes = "";
		String TrailerBrakeConnections = "";
		String TrailerCouplingDevices = "";
		String TrailerKingPin = "";
		String TrailerDoors = "";
		String TrailerHitch = "";
		String TrailerLandingGear = "";
		String TrailerLightsAll = "";
		String TrailerRoof = "";
		String TrailerSuspension = "";
		String TrailerTarpaulin = "";
		String TrailerTires = "";
		String TrailerWheelsRims = "";
		String TrailerOther = "";
		String TrailerOtherNote = "";
		String ReflectorTriangles = "";
		String FireExtinguisher = "";
		String Flags = "";
		String SpareBulbs = "";
		String SpareFuses = "";
		String EmergencyReflectors = "";
		String TireChains = "";
		String EmergencyContactInfo = "";
		String FirstAidKit = "";
		String SeatBelts = "";
		String Map = "";
		String Radio = "";
		String CellPhone = "";
		String Flares = "";
		String TripInspectionNotes = "";
		String DriverName = "";
		String DriverSignoff = "";
		String DriverInitials = "";
		String MechanicID = "";
		String MechanicName = "";
		String MechanicSignoff = "";
		String MechanicInitials = "";
		String AboveDefectsCorrected = "";
		String AboveDefectsNotNeedBe = "";
		String ReviewingID = "";
		String ReviewingName = "";
		String ReviewingSignoff = "";
		String ReviewingInitials = "";
		String TZAbbreviation = "";
		String TimeZoneOffsetHours = "";

		try {
			// A return message of "." is treated as success elsewhere in this class, so it is set
			// before the work starts; a failure here is reported only through the returned flag,
			// not through ReturnMsg.
			aLocalTrans.ReturnMsg = ".";
			aLocalTrans.ReturnCode = "";
			// Delete all rows for this user
			database.delete("GetRSTripInspectionDriverListLong", " UserID = ? ", new String[]{aLocalTrans.UserID});
			// The delete runs before the JSON is parsed and is not in a transaction, so a
			// malformed response or any missing key still leaves this user's rows removed with
			// nothing inserted in their place. Moving the delete below the parsing would keep the
			// old row on a bad response.
			jsonObject = new JSONObject(StripJson(jsonStr));

			// Every key is read with getString, which throws JSONException when the key is absent;
			// one missing field aborts the whole method and nothing is inserted. Non-string values
			// such as numbers or booleans are returned as their text form, and a JSON null comes
			// back as the text "null" rather than as an empty string.
			PartnerID = jsonObject.getString("PartnerID");
			ClientID = jsonObject.getString("ClientID");
			TripNumber = jsonObject.getString("TripNumber");
			TripInspectionID = jsonObject.getString("TripInspectionID");
			InspectionType = jsonObject.getString("InspectionType");
			InspectionDateTime  = jsonObject.getString("InspectionDateTime");
			// The sort key is derived from the month-day-year text so rows can be ordered by date
			// in SQL; the original text is still stored alongside it for display.
			InspectionDateTimeSortKey = ETrackCertifiedUtilities.getDBDateTimefromMDY(InspectionDateTime);
			InspectionFailed = jsonObject.getString("InspectionFailed");
			StartODO = jsonObject.getString("StartODO");
			EndODO = jsonObject.getString("EndODO");
			MilesToday = jsonObject.getString("MilesToday");
			NextLube = jsonObject.getString("NextLube");
			BrakeLines = jsonObject.getString("BrakeLines");
			ElectricLines = jsonObject.getString("ElectricLines");
			DriveLine = jsonObject.getString("DriveLine");
			CouplingDevices = jsonObject.getString("CouplingDevices");
			TiresWheelsRims = jsonObject.getString("TiresWheelsRims");
			Suspension = jsonObject.getString("Suspension");
			Body = jsonObject.getString("Body");
			Glass = jsonObject.getString("Glass");
			FuelSystem = jsonObject.getString("FuelSystem");
			CoolingSystem = jsonObject.getString("CoolingSystem");
			Engine = jsonObject.getString("Engine");
			Leaks = jsonObject.getString("Leaks");
			Exhaust = jsonObject.getString("Exhaust");
			FrameAssembly = jsonObject.getString("FrameAssembly");
			HeadLights = jsonObject.getString("HeadLights");
			TailLights = jsonObject.getString("TailLights");
			SignalLights = jsonObject.getString("SignalLights");
			ClearanceLights = jsonObject.getString("ClearanceLights");
			Reflectors = jsonObject.getString("Reflectors");
			AirPressure = jsonObject.getString("AirPressure");
			OilPressure = jsonObject.getString("OilPressure");
			Ammeter = jsonObject.getString("Ammeter");
			Horn = jsonObject.getString("Horn");
			Wipers = jsonObject.getString("Wipers");
			ParkingBrakes = jsonObject.getString("ParkingBrakes");
			Clutch = jsonObject.getString("Clutch");
			Transmission = jsonObject.getString("Transmission");
			RearViewMirror = jsonObject.getString("RearViewMirror");
			Steering = jsonObject.getString("Steering");
			ServiceBrakes = jsonObject.getString("ServiceBrakes");
			Speedometer = jsonObject.getString("Speedometer");
			Other = jsonObject.getString("Other");
			OtherNote = jsonObject.getString("OtherNote");
			TrailerID = jsonObject.getString("TrailerID");
			TrailerBrakes = jsonObject.getString("TrailerBrakes");
			TrailerBrakeConnections = jsonObject.getString("TrailerBrakeConnections");
			TrailerCouplingDevices = jsonObject.getString("TrailerCouplingDevices");
			TrailerKingPin = jsonObject.getString("TrailerKingPin");
			TrailerDoors = jsonObject.getString("TrailerDoors");
			TrailerHitch = jsonObject.getString("TrailerHitch");
			TrailerLandingGear = jsonObject.getString("TrailerLandingGear");
			TrailerLightsAll = jsonObject.getString("TrailerLightsAll");
			TrailerRoof = jsonObject.getString("TrailerRoof");
			TrailerSuspension = jsonObject.getString("TrailerSuspension");
			TrailerTarpaulin = jsonObject.getString("TrailerTarpaulin");
			TrailerTires = jsonObject.getString("TrailerTires");
			TrailerWheelsRims = jsonObject.getString("TrailerWheelsRims");
			TrailerOther = jsonObject.getString("TrailerOther");
			TrailerOtherNote = jsonObject.getString("TrailerOtherNote");
			ReflectorTriangles = jsonObject.getString("ReflectorTriangles");
			FireExtinguisher = jsonObject.getString("FireExtinguisher");
			Flags = jsonObject.getString("Flags");
			SpareBulbs = jsonObject.getString("SpareBulbs");
			SpareFuses = jsonObject.getString("SpareFuses");
			EmergencyReflectors = jsonObject.getString("EmergencyReflectors");
			TireChains = jsonObject.getString("TireChains");
			EmergencyContactInfo = jsonObject.getString("EmergencyContactInfo");
			FirstAidKit = jsonObject.getString("FirstAidKit");
			SeatBelts = jsonObject.getString("SeatBelts");
			Map = jsonObject.getString("Map");
			Radio = jsonObject.getString("Radio");
			CellPhone = jsonObject.getString("CellPhone");
			Flares = jsonObject.getString("Flares");
			TripInspectionNotes = jsonObject.getString("TripInspectionNotes");
			DriverName = jsonObject.getString("DriverName");
			DriverSignoff = jsonObject.getString("DriverSignoff");
			DriverInitials = jsonObject.getString("DriverInitials");
			MechanicID = jsonObject.getString("MechanicID");
			MechanicName = jsonObject.getString("MechanicName");
			MechanicSignoff = jsonObject.getString("MechanicSignoff");
			MechanicInitials = jsonObject.getString("MechanicInitials");
			AboveDefectsCorrected = jsonObject.getString("AboveDefectsCorrected");
			AboveDefectsNotNeedBe = jsonObject.getString("AboveDefectsNotNeedBe");
			ReviewingID = jsonObject.getString("ReviewingID");
			ReviewingName = jsonObject.getString("ReviewingName");
			ReviewingSignoff = jsonObject.getString("ReviewingSignoff");
			ReviewingInitials = jsonObject.getString("ReviewingInitials");
			TZAbbreviation = jsonObject.getString("TZAbbreviation");
			TimeZoneOffsetHours = jsonObject.getString("TimeZoneOffsetHours");

			Log.i("RESULTS", "INSERT " + TripNumber + " " + TripInspectionID);

			// Column name and value
			ContentValues values = new ContentValues();

			values.put("PartnerID", PartnerID);
			values.put("ClientID", ClientID);
			values.put("TripNumber", TripNumber);
			values.put("TripInspectionID", TripInspectionID);
			values.put("InspectionType", InspectionType);
			values.put("InspectionDateTime", InspectionDateTime);
			values.put("InspectionDateTimeSortKey", InspectionDateTimeSortKey);
			values.put("InspectionFailed", InspectionFailed);
			values.put("StartODO", StartODO);
			values.put("EndODO", EndODO);
			values.put("MilesToday", MilesToday);
			values.put("NextLube", NextLube);
			values.put("BrakeLines", BrakeLines);
			values.put("ElectricLines", ElectricLines);
			values.put("DriveLine", DriveLine);
			values.put("CouplingDevices", CouplingDevices);
			values.put("TiresWheelsRims", TiresWheelsRims);
			values.put("Suspension", Suspension);
			values.put("Body", Body);
			values.put("Glass", Glass);
			values.put("FuelSystem", FuelSystem);
			values.put("CoolingSystem", CoolingSystem);
			values.put("Engine", Engine);
			values.put("Leaks", Leaks);
			values.put("Exhaust", Exhaust);
			values.put("FrameAssembly", FrameAssembly);
			values.put("HeadLights", HeadLights);
			values.put("TailLights", TailLights);
			values.put("SignalLights", SignalLights);
			values.put("ClearanceLights", ClearanceLights);
			values.put("Reflectors", Reflectors);
			values.put("AirPressure", AirPressure);
			values.put("OilPressure", OilPressure);
			values.put("Ammeter", Ammeter);
			values.put("Horn", Horn);
			values.put("Wipers", Wipers);
			values.put("ParkingBrakes", ParkingBrakes);
			values.put("Clutch", Clutch);
			values.put("Transmission", Transmission);
			values.put("RearViewMirror", RearViewMirror);
			values.put("Steering", Steering);
			values.put("ServiceBrakes", ServiceBrakes);
			values.put("Speedometer", Speedometer);
			values.put("Other", Other);
			values.put("OtherNote", OtherNote);
			values.put("TrailerID", TrailerID);
			values.put("TrailerBrakes", TrailerBrakes);
			values.put("TrailerBrakeConnections", TrailerBrakeConnections);
			values.put("TrailerCouplingDevices", TrailerCouplingDevices);
			values.put("TrailerKingPin", TrailerKingPin);
			values.put("TrailerDoors", TrailerDoors);
			values.put("TrailerHitch", TrailerHitch);
			values.put("TrailerLandingGear", TrailerLandingGear);
			values.put("TrailerLightsAll", TrailerLightsAll);
			values.put("TrailerRoof", TrailerRoof);
			values.put("TrailerSuspension", TrailerSuspension);
			values.put("TrailerTarpaulin", TrailerTarpaulin);
			values.put("TrailerTires", TrailerTires);
			values.put("TrailerWheelsRims", TrailerWheelsRims);
			values.put("TrailerOther", TrailerOther);
			values.put("TrailerOtherNote", TrailerOtherNote);
			values.put("ReflectorTriangles", ReflectorTriangles);
			values.put("FireExtinguisher", FireExtinguisher);
			values.put("Flags", Flags);
			values.put("SpareBulbs", SpareBulbs);
			values.put("SpareFuses", SpareFuses);
			values.put("EmergencyReflectors", EmergencyReflectors);
			values.put("TireChains", TireChains);
			values.put("EmergencyContactInfo", EmergencyContactInfo);
			values.put("FirstAidKit", FirstAidKit);
			values.put("SeatBelts", SeatBelts);
			values.put("Map", Map);
			values.put("Radio", Radio);
			values.put("CellPhone", CellPhone);
			values.put("Flares", Flares);
			values.put("TripInspectionNotes", TripInspectionNotes);
			values.put("DriverName", DriverName);
			values.put("DriverSignoff", DriverSignoff);
			values.put("DriverInitials", DriverInitials);
			values.put("MechanicID", MechanicID);
			values.put("MechanicName", MechanicName);
			values.put("MechanicSignoff", MechanicSignoff);
			values.put("MechanicInitials", MechanicInitials);
			values.put("AboveDefectsCorrected", AboveDefectsCorrected);
			values.put("AboveDefectsNotNeedBe", AboveDefectsNotNeedBe);
			values.put("ReviewingID", ReviewingID);
			values.put("ReviewingName", ReviewingName);
			values.put("ReviewingSignoff", ReviewingSignoff);
			values.put("ReviewingInitials", ReviewingInitials);
			values.put("TZAbbreviation", TZAbbreviation);
			values.put("TimeZoneOffsetHours", TimeZoneOffsetHours);
			// UserID comes from the transaction, not from the response, so the row is tied to the
			// same user whose rows were deleted above, whatever the server sends.
			values.put("UserID", aLocalTrans.UserID);

			// Insert Row
			database.insert("GetRSTripInspectionDriverListLong", null, values);
		} catch (JSONException e) {
			error = true;
		}  catch (Exception e2) {
			error = true;
		}
		// Returns true on error and false on success, the reverse of a usual success flag.
		return error;
	}

	/**
	 * Parses the response to a password change and copies its message and code onto the
	 * transaction. Returns true when the call failed, meaning the message is anything other than
	 * ".". myReturnStatus is not read.
	 */
	public static boolean Process_RESTCALL_ENDPOINT_CHANGE_PASSWORD(RestTransaction aLocalTrans, String myReturnStatus, String jsonStr) {
		boolean error = false;

		try {
			// Unlike the trip inspection handler, the body is parsed as given, without StripJson.
			JSONObject json = new JSONObject(jsonStr);
			// An indent of 4 pretty-prints the response for the debug log.
			Log.d("RestUtilities", json.toString(4));

			aLocalTrans.ReturnMsg = ValidateReturnMsg(json);
			aLocalTrans.ReturnCode = ValidateReturnCode(json);
			Log.d("RestUtilities", "returnMsg = " + aLocalTrans.ReturnMsg);
			// Comparing with "." on the constant side avoids a NullPointerException if ReturnMsg
			// is null.
			if (".".equals(aLocalTrans.ReturnMsg)){
				error = false;
			} else {
				error = true;
			}
		} catch (Exception e1) {
			final String msg = e1.getMessage();
			Log.i("RestUtilities", "exception: " + msg);
			error = true;
		} 
		return error;
	}
}
