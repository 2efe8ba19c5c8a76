package com.ats.etrackcertified.util;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ats.etrackcertified.ETrackCertifiedApplication;
import com.ats.etrackcertified.dao.ETrackCertifiedSharedPreferences;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses REST responses into SQLite tables and shared preferences. Each Process_ method returns
 * true when it failed and false when it succeeded, so callers must test for true to detect an
 * error.
 */
public class RestUtilities {
	/**
	 * Both statics are read once, when the class first loads, so the application must already have
	 * created its preferences and database by then.
	 */
	private static ETrackCertifiedSharedPreferences eTrackMobileSharedPreferences = ETrackCertifiedApplication.getETrackCertifiedSharedPreferences();
	private static SQLiteDatabase database = ETrackCertifiedApplication.getDatabase();

	public static class RestTransaction {
		public long     	TransactionId  = 0;  
		public String   	CreateDate   = "";
		public int    		Priority  = 1;
		public String   	RestURL   = "";
		public String   	RestEndpoint   = "";
		public String   	AdditionalCallInfo   = "";
		public String     	ReturnJSON  = "";
		public String     	ReturnMsg  = "";
		public String     	ReturnCode  = "";
		public boolean     	RESTComplete  = false;
		public String   	RESTCompleteDate   = "";
		public String     	UserID  = "";

		/**
		 * Package-private, so only code in this package can create a transaction.
		 */
		RestTransaction() {}
	}


	/**
	 * Replaces every cached inspection row for aLocalTrans.UserID with the rows in the returned
	 * JSON array. aReturnStatus is not read here.
	 */
	public static boolean Process_RESTCALL_ENDPOINT_GETRS_TRIPINSPECTION_DRIVERLISTLONG(RestTransaction aLocalTrans, String aReturnStatus, String aReturnJSON) {
		
		boolean ErrorExit = false;
		JSONArray jArray;
		JSONObject jObject;

	    try {
	    	// "." is the ReturnMsg value that marks success. It is set before parsing, so it stays
	    	// "." even when this method goes on to return true.
	    	aLocalTrans.ReturnMsg = ".";
	    	aLocalTrans.ReturnCode = "";
			//Convert to JSON and loop through it saving to the db
			jArray = new JSONArray(aReturnJSON);
		    // This runs only after the whole response has parsed as an array, so malformed JSON
		    // leaves the old rows untouched. A missing key found later in the loop still throws
		    // after this delete, which leaves the user with only the rows inserted before that
		    // element.
		    database.delete("GetRSTripInspectionDriverListLong", " UserID = ? ", new String[]{aLocalTrans.UserID});
			// An empty array skips the loop, so the user ends up with no rows in this table.
			for (int i = 0; i < jArray.length(); i++)
	        {	
	        	// getJSONObject throws if an element is not an object, and that aborts the
	        	// remaining inserts.
	        	jObject = jArray.getJSONObject(i);

	        	//grab values from jObject
				String PartnerID = jObject.getString("PartnerID");
				String ClientID = jObject.getString("ClientID");
				String TripNumber = jObject.getString("TripNumber");
				String TripInspectionID = jObject.getString("TripInspectionID");
				String InspectionType = jObject.getString("InspectionType");
				String InspectionDateTime = jObject.getString("InspectionDateTime");
				// This derives a separate sort-key column from the InspectionDateTime text, so
				// rows can be ordered by date while the original text is still stored as-is.
				String InspectionDateTimeSortKey = ETrackCertifiedUtilities.getDBDateTimefromMDY (InspectionDateTime);
				String InspectionFailed = jObject.getString("InspectionFailed");
				String StartODO = jObject.getString("StartODO");
				String EndODO = jObject.getString("EndODO");
				String MilesToday = jObject.getString("MilesToday");
				String NextLube = jObject.getString("NextLube");
				String BrakeLines = jObject.getString("BrakeLines");
				String ElectricLines = jObject.getString("ElectricLines");
				String DriveLine = jObject.getString("DriveLine");
				String CouplingDevices = jObject.getString("CouplingDevices");
				String TiresWheelsRims = jObject.getString("TiresWheelsRims");
				String Suspension = jObject.getString("Suspension");
				String Body = jObject.getString("Body");
				String Glass = jObject.getString("Glass");
				String FuelSystem = jObject.getString("FuelSystem");
				String CoolingSystem = jObject.getString("CoolingSystem");
				String Engine = jObject.getString("Engine");
				String Leaks = jObject.getString("Leaks");
				String Exhaust = jObject.getString("Exhaust");
				String FrameAssembly = jObject.getString("FrameAssembly");
				String HeadLights = jObject.getString("HeadLights");
				String TailLights = jObject.getString("TailLights");
				String SignalLights = jObject.getString("SignalLights");
				String ClearanceLights = jObject.getString("ClearanceLights");
				String Reflectors = jObject.getString("Reflectors");
				String AirPressure = jObject.getString("AirPressure");
				String OilPressure = jObject.getString("OilPressure");
				String Ammeter = jObject.getString("Ammeter");
				String Horn = jObject.getString("Horn");
				String Wipers = jObject.getString("Wipers");
				String ParkingBrakes = jObject.getString("ParkingBrakes");
				String Clutch = jObject.getString("Clutch");
				String Transmission = jObject.getString("Transmission");
				String RearViewMirror = jObject.getString("RearViewMirror");
				String Steering = jObject.getString("Steering");
				String ServiceBrakes = jObject.getString("ServiceBrakes");
				String Speedometer = jObject.getString("Speedometer");
				String Other = jObject.getString("Other");
				String OtherNote = jObject.getString("OtherNote");
				String TrailerID = jObject.getString("TrailerID");
				String TrailerBrakes = jObject.getString("TrailerBrakes");
				String TrailerBrakeConnections = jObject.getString("TrailerBrakeConnections");
				String TrailerCouplingDevices = jObject.getString("TrailerCouplingDevices");
				String TrailerKingPin = jObject.getString("TrailerKingPin");
				String TrailerDoors = jObject.getString("TrailerDoors");
				String TrailerHitch = jObject.getString("TrailerHitch");
				String TrailerLandingGear = jObject.getString("TrailerLandingGear");
				String TrailerLightsAll = jObject.getString("TrailerLightsAll");
				String TrailerRoof = jObject.getString("TrailerRoof");
				String TrailerSuspension = jObject.getString("TrailerSuspension");
				String TrailerTarpaulin = jObject.getString("TrailerTarpaulin");
				String TrailerTires = jObject.getString("TrailerTires");
				String TrailerWheelsRims = jObject.getString("TrailerWheelsRims");
				String TrailerOther = jObject.getString("TrailerOther");
				String TrailerOtherNote = jObject.getString("TrailerOtherNote");
				String ReflectorTriangles = jObject.getString("ReflectorTriangles");
				String FireExtinguisher = jObject.getString("FireExtinguisher");
				String Flags = jObject.getString("Flags");
				String SpareBulbs = jObject.getString("SpareBulbs");
				String SpareFuses = jObject.getString("SpareFuses");
				String EmergencyReflectors = jObject.getString("EmergencyReflectors");
				String TireChains = jObject.getString("TireChains");
				String EmergencyContactInfo = jObject.getString("EmergencyContactInfo");
				String FirstAidKit = jObject.getString("FirstAidKit");
				String SeatBelts = jObject.getString("SeatBelts");
				String Map = jObject.getString("Map");
				String Radio = jObject.getString("Radio");
				String CellPhone = jObject.getString("CellPhone");
				String Flares = jObject.getString("Flares");
				String TripInspectionNotes = jObject.getString("TripInspectionNotes");
				String DriverName = jObject.getString("DriverName");
				String DriverSignoff = jObject.getString("DriverSignoff");
				String DriverInitials = jObject.getString("DriverInitials");
				String MechanicID = jObject.getString("MechanicID");
				String MechanicName = jObject.getString("MechanicName");
				String MechanicSignoff = jObject.getString("MechanicSignoff");
				String MechanicInitials = jObject.getString("MechanicInitials");
				String AboveDefectsCorrected = jObject.getString("AboveDefectsCorrected");
				String AboveDefectsNotNeedBe = jObject.getString("AboveDefectsNotNeedBe");
				String ReviewingID = jObject.getString("ReviewingID");
				String ReviewingName = jObject.getString("ReviewingName");
				String ReviewingSignoff = jObject.getString("ReviewingSignoff");
				String ReviewingInitials = jObject.getString("ReviewingInitials");
				String TZAbbreviation = jObject.getString("TZAbbreviation");
				String TimeZoneOffsetHours = jObject.getString("TimeZoneOffsetHours");
			
			
	        	// Logs one line per inserted row.
	        	Log.i("RESULTS","INSERT " + TripNumber + " " + TripInspectionID);

				ContentValues values = new ContentValues();
				values.put("PartnerID",PartnerID);
				values.put("ClientID",ClientID);
				values.put("TripNumber",TripNumber);
				values.put("TripInspectionID",TripInspectionID);
				values.put("InspectionType",InspectionType);
				values.put("InspectionDateTime",InspectionDateTime);
				values.put("InspectionDateTimeSortKey",InspectionDateTimeSortKey);
				values.put("InspectionFailed",InspectionFailed);
				values.put("StartODO",StartODO);
				values.put("EndODO",EndODO);
				values.put("MilesToday",MilesToday);
				values.put("NextLube",NextLube);
				values.put("BrakeLines",BrakeLines);
				values.put("ElectricLines",ElectricLines);
				values.put("DriveLine",DriveLine);
				values.put("CouplingDevices",CouplingDevices);
				values.put("TiresWheelsRims",TiresWheelsRims);
				values.put("Suspension",Suspension);
				values.put("Body",Body);
				values.put("Glass",Glass);
				values.put("FuelSystem",FuelSystem);
				values.put("CoolingSystem",CoolingSystem);
				values.put("Engine",Engine);
				values.put("Leaks",Leaks);
				values.put("Exhaust",Exhaust);
				values.put("FrameAssembly",FrameAssembly);
				values.put("HeadLights",HeadLights);
				values.put("TailLights",TailLights);
				values.put("SignalLights",SignalLights);
				values.put("ClearanceLights",ClearanceLights);
				values.put("Reflectors",Reflectors);
				values.put("AirPressure",AirPressure);
				values.put("OilPressure",OilPressure);
				values.put("Ammeter",Ammeter);
				values.put("Horn",Horn);
				values.put("Wipers",Wipers);
				values.put("ParkingBrakes",ParkingBrakes);
				values.put("Clutch",Clutch);
				values.put("Transmission",Transmission);
				values.put("RearViewMirror",RearViewMirror);
				values.put("Steering",Steering);
				values.put("ServiceBrakes",ServiceBrakes);
				values.put("Speedometer",Speedometer);
				values.put("Other",Other);
				values.put("OtherNote",OtherNote);
				values.put("TrailerID",TrailerID);
				values.put("TrailerBrakes",TrailerBrakes);
				values.put("TrailerBrakeConnections",TrailerBrakeConnections);
				values.put("TrailerCouplingDevices",TrailerCouplingDevices);
				values.put("TrailerKingPin",TrailerKingPin);
				values.put("TrailerDoors",TrailerDoors);
				values.put("TrailerHitch",TrailerHitch);
				values.put("TrailerLandingGear",TrailerLandingGear);
				values.put("TrailerLightsAll",TrailerLightsAll);
				values.put("TrailerRoof",TrailerRoof);
				values.put("TrailerSuspension",TrailerSuspension);
				values.put("TrailerTarpaulin",TrailerTarpaulin);
				values.put("TrailerTires",TrailerTires);
				values.put("TrailerWheelsRims",TrailerWheelsRims);
				values.put("TrailerOther",TrailerOther);
				values.put("TrailerOtherNote",TrailerOtherNote);
				values.put("ReflectorTriangles",ReflectorTriangles);
				values.put("FireExtinguisher",FireExtinguisher);
				values.put("Flags",Flags);
				values.put("SpareBulbs",SpareBulbs);
				values.put("SpareFuses",SpareFuses);
				values.put("EmergencyReflectors",EmergencyReflectors);
				values.put("TireChains",TireChains);
				values.put("EmergencyContactInfo",EmergencyContactInfo);
				values.put("FirstAidKit",FirstAidKit);
				values.put("SeatBelts",SeatBelts);
				values.put("Map",Map);
				values.put("Radio",Radio);
				values.put("CellPhone",CellPhone);
				values.put("Flares",Flares);
				values.put("TripInspectionNotes",TripInspectionNotes);
				values.put("DriverName",DriverName);
				values.put("DriverSignoff",DriverSignoff);
				values.put("DriverInitials",DriverInitials);
				values.put("MechanicID",MechanicID);
				values.put("MechanicName",MechanicName);
				values.put("MechanicSignoff",MechanicSignoff);
				values.put("MechanicInitials",MechanicInitials);
				values.put("AboveDefectsCorrected",AboveDefectsCorrected);
				values.put("AboveDefectsNotNeedBe",AboveDefectsNotNeedBe);
				values.put("ReviewingID",ReviewingID);
				values.put("ReviewingName",ReviewingName);
				values.put("ReviewingSignoff",ReviewingSignoff);
				values.put("ReviewingInitials",ReviewingInitials);
				values.put("TZAbbreviation",TZAbbreviation);
				values.put("TimeZoneOffsetHours",TimeZoneOffsetHours);
				// Every row is tagged with the owning user, which lets the delete above clear only
				// that user's rows.
				values.put("UserID", aLocalTrans.UserID);
				// insert reports failure through its return value rather than by throwing, and
				// that value is not checked here.
				database.insert("GetRSTripInspectionDriverListLong", null, values);
	        }	  
			// This runs after the delete at the top of the method, so for an empty array it leaves
			// the table just as that delete did.
			if(jArray.length() == 0)
			{
			    database.delete("GetRSTripInspectionDriverListLong", " UserID = ? ", new String[]{aLocalTrans.UserID});
			}
	    } catch (JSONException e) {
	    	// JSON errors and all other exceptions are handled alike: they are logged and the
	    	// method returns true.
	    	Log.i("RestUtilities","exception: " + e.getMessage());
			ErrorExit = true;
		} catch (Exception e) {
			Log.i("RestUtilities","exception: " + e.getMessage());
			ErrorExit = true;
		}

		return ErrorExit;

	}
	

	/**
	 * Stores the Active, Exclude and OOS flags as a single row per user in GetPersonnelID2, and
	 * stores DriverManagesTrips in shared preferences rather than in the table.
	 */
	public static boolean Process_RESTCALL_ENDPOINT_GET_PERSONNEL_ID_2(RestTransaction aLocalTrans, String aReturnStatus, String aReturnJSON) {
		
		boolean ErrorExit = false;
		JSONObject jObject;

	    try {
	    	aLocalTrans.ReturnMsg = ".";
	    	aLocalTrans.ReturnCode = "";
			//Convert to JSON and save it to the db
	    	jObject = new JSONObject(StripJson(aReturnJSON));

        	//grab values from jObject
			String Active = jObject.getString("Active");
			String Exclude = jObject.getString("Exclude");
			String OOS = jObject.getString("OOS");
			// This is read before the delete, so a response missing it fails before any existing
			// row is removed.
			String DriverManagesTrips = jObject.getString("DriverManagesTrips");
		
		
		    // The delete followed by the insert keeps at most one row per user.
		    database.delete("GetPersonnelID2", " UserID = ? ", new String[]{aLocalTrans.UserID});
			ContentValues values = new ContentValues();
			values.put("Active",Active);
			values.put("Exclude",Exclude);
			values.put("OOS",OOS);
			values.put("UserID", aLocalTrans.UserID);
			database.insert("GetPersonnelID2", null, values);

			// Only "True", in any letter case, sets the preference to true. Any other text,
			// including "null", sets it to false.
			eTrackMobileSharedPreferences.setDriverManagesTrips(DriverManagesTrips.equalsIgnoreCase("True") ,aLocalTrans.UserID);

	    } catch (JSONException e) {
	    	Log.i("RestUtilities","exception: " + e.getMessage());
			ErrorExit = true;
		} catch (Exception e) {
			Log.i("RestUtilities","exception: " + e.getMessage());
			ErrorExit = true;
		}

		return ErrorExit;

	}
	

	/**
	 * Saves the returned trip number to shared preferences for this user. ReturnMsg and ReturnCode
	 * are left as they were.
	 */
	public static boolean Process_RESTCALL_ENDPOINT_GET_TRIP_NUMBER2(RestTransaction aLocalTrans, String aReturnStatus, String aReturnJSON) {
		
		boolean ErrorExit = false;
		JSONObject jObject;
		String TripNumber="";

	    try {
			//Convert to JSON and store the trip number
	    	jObject = new JSONObject(StripJson(aReturnJSON));

        	//grab values from jObject
			String TripNumber1 = jObject.getString("TripNumber");
			// A JSON null comes back from getString as the text "null", so it is stored as an
			// empty string instead. For example, {"TripNumber":null} stores "".
			if(null==TripNumber1 || TripNumber1.equals("null"))
			{
				TripNumber = "";
			}
			else
			{
				TripNumber = TripNumber1;
			}

			eTrackMobileSharedPreferences.setTripNumber (TripNumber,aLocalTrans.UserID);

	    } catch (Exception e) {
	    	e.getMessage();
	    	ErrorExit = true;
		}

		return ErrorExit;

	}

	/**
	 * Replaces this user's stored GetTrip row with the returned trip, but only when the response
	 * carries the "." success message.
	 */
	public static boolean Process_RESTCALL_ENDPOINT_GET_TRIP(RestTransaction aLocalTrans, String aReturnStatus, String aReturnJSON) {
		
		boolean ErrorExit = false;
		JSONObject jObject;

	    try {
	    	jObject = new JSONObject(StripJson(aReturnJSON));

			// The indent of 4 is only for readable logging. toString can throw JSONException, and
			// that is caught below.
			Log.d("RestUtilities", jObject.toString(4));
	    	// These set the transaction's message and code from the response itself. Any message
	    	// other than "." takes the else branch below.
	    	aLocalTrans.ReturnMsg = ValidateReturnMsg(jObject);
	    	aLocalTrans.ReturnCode = ValidateReturnCode(jObject);
	    	
	    	// On a non-"." message nothing is deleted or inserted, so the previously stored trip
	    	// is kept.
	    	if (".".equals(aLocalTrans.ReturnMsg)) {
	    		JSONObject  jObject1 = jObject;

				//Replace this user's stored trip with the one returned
		        	Log.i("RestUtilities","DELETE ");

		        	// The delete runs before the fields are read, so a response missing any one of
		        	// the keys below leaves this user with no GetTrip row at all.
		        	database.delete("GetTrip", " UserID = ? ", new String[]{aLocalTrans.UserID});

		    		//Get field values from the JSON object
					String PartnerID = jObject1.getString("PartnerID");
					String ClientID = jObject1.getString("ClientID");
					String TripNumber = jObject1.getString("TripNumber");
					String TripStartDateTime = jObject1.getString("TripStartDateTime");
					String TripEndDateTime = jObject1.getString("TripEndDateTime");
					String VehicleID = jObject1.getString("VehicleID");
					String VehicleYearModel = jObject1.getString("VehicleYearModel");
					String TrailerID = jObject1.getString("TrailerID");
					String Driver1ID = jObject1.getString("Driver1ID");
					String Driver1Name = jObject1.getString("Driver1Name");
					String Driver2ID = jObject1.getString("Driver2ID");
					String Driver2Name = jObject1.getString("Driver2Name");
					String StartingODO = jObject1.getString("StartingODO");
					String EmptyMiles = jObject1.getString("EmptyMiles");
					String LoadedMiles = jObject1.getString("LoadedMiles");
					String EndingODO = jObject1.getString("EndingODO");
					String TotalMiles = jObject1.getString("TotalMiles");
					String ShippingDocuments = jObject1.getString("ShippingDocuments");
					String TripNotes = jObject1.getString("TripNotes");
					String Shippers = jObject1.getString("Shippers");
					String Commodity = jObject1.getString("Commodity");
					String TripType = jObject1.getString("TripType");
					String TripTypeDescription = jObject1.getString("TripTypeDescription");
					String TZAbbreviation = jObject1.getString("TZAbbreviation");
					String TimeZoneOffsetHours = jObject1.getString("TimeZoneOffsetHours");
					String Active = jObject1.getString("Active");
				
		        	Log.i("RestUtilities","INSERT ");

					ContentValues values = new ContentValues();
					values.put("PartnerID",PartnerID);
					values.put("ClientID",ClientID);
					values.put("TripNumber",TripNumber);
					values.put("TripStartDateTime",TripStartDateTime);
					values.put("TripEndDateTime",TripEndDateTime);
					values.put("VehicleID",VehicleID);
					values.put("VehicleYearModel",VehicleYearModel);
					values.put("TrailerID",TrailerID);
					values.put("Driver1ID",Driver1ID);
					values.put("Driver1Name",Driver1Name);
					values.put("Driver2ID",Driver2ID);
					values.put("Driver2Name",Driver2Name);
					values.put("StartingODO",StartingODO);
					values.put("EmptyMiles",EmptyMiles);
					values.put("LoadedMiles",LoadedMiles);
					values.put("EndingODO",EndingODO);
					values.put("TotalMiles",TotalMiles);
					values.put("ShippingDocuments",ShippingDocuments);
					values.put("TripNotes",TripNotes);
					values.put("Shippers",Shippers);
					values.put("Commodity",Commodity);
					values.put("TripType",TripType);
					values.put("TripTypeDescription",TripTypeDescription);
					values.put("TZAbbreviation",TZAbbreviation);
					values.put("TimeZoneOffsetHours",TimeZoneOffsetHours);
					values.put("Active",Active);
					// Tagging the row with the user keeps it within the delete scope used above.
					values.put("UserID", aLocalTrans.UserID);
					database.insert("GetTrip", null, values);
			} else {
				Log.i("RestUtilities","ReturnMsg: " + aLocalTrans.ReturnMsg);
				// A non-"." message counts as failure even though no exception occurred.
				ErrorExit = true;
			}

	    } catch (JSONException e) {
	    	Log.i("RestUtilities","exception: " + e.getMessage());
			ErrorExit = true;
		} catch (Exception e) {
			Log.i("RestUtilities","exception: " + e.getMessage());
			ErrorExit = true;
		}

	    return ErrorExit;
		
	}

}
