package com.ats.etrackcertified.util;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ats.etrackcertified.ETrackCertifiedApplication;
import com.ats.etrackcertified.dao.ETrackCertifiedSharedPreferences;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Parses JSON responses of REST calls and stores the rows in local tables.
public class RestUtilities {
    /**
     * Mutable holder for one REST call; handlers read UserID and overwrite ReturnMsg and
     * ReturnCode in place, so callers see the result through this object rather than the return
     * value.
     */
    static public class RestTransaction {

        public long TransactionId = 0;
        public String CreateDate = "";
        public int Priority = 1;
        public String RestURL = "";
        public String RestEndpoint = "";
        public String AdditionalCallInfo = "";
        public String ReturnJSON = "";
        public String ReturnMsg = "";
        public String ReturnCode = "";
        public boolean RESTComplete = false;
        public String RESTCompleteDate = "";
        public String UserID = "";

        /**
         * Package-private, so only code in this package can create transactions; every field keeps
         * the default shown above until set.
         */
        RestTransaction() {

        }

    }

    /**
     * Read once when the class is first loaded, so the application must have created its
     * preferences before any method here runs.
     */
    private static ETrackCertifiedSharedPreferences eTrackMobileSharedPreferences = ETrackCertifiedApplication.getETrackCertifiedSharedPreferences();
    /**
     * Also captured once at class load; if the application replaces its database instance later,
     * this class keeps writing to the one it saw first.
     */
    private static SQLiteDatabase database = ETrackCertifiedApplication.getDatabase();

    /**
     * Replaces the current user's rows in GetRSTripInspectionDriverListLong with the rows in a
     * JSON array response. Returns true when any step threw, false on success; myReturnStatus is
     * not read. Rows belonging to other UserID values are left alone.
     */
    static public boolean Process_RESTCALL_ENDPOINT_GETRS_TRIPINSPECTION_MECHANICLISTLONG(RestTransaction aLocalTrans, String myReturnStatus, String vResultsJsonString) {
        boolean
                vHasAnyFailures = false;

        try {

            JSONArray vResultsJsonArray;

            JSONObject vResponseJSON;

            // "." is the value that means no error message, the same sentinel the trip handler
            // compares against; it is reset here so a message from an earlier call does not carry
            // over.
            aLocalTrans.ReturnMsg = ".";
            aLocalTrans.ReturnCode = "";

            // Parse the response array
            JSONArray vResultsJsonFullArray = new JSONArray(vResultsJsonString);

            // Both names refer to the same array object; no subset is taken.
            vResultsJsonArray = vResultsJsonFullArray;

            // Delete the list and start getting the current data
            database.delete("GetRSTripInspectionDriverListLong", " UserID = ? ",
                    new String[] { aLocalTrans.UserID });

            // Loop through the jSON return and write to the db
            for (int i = 0; i < vResultsJsonArray.length(); i++) {
                // getJSONObject throws JSONException if an element is not an object, which stops
                // the loop and reports failure. Rows already inserted for earlier elements remain
                // in the table, and the delete above has already removed the old rows.
                vResponseJSON = vResultsJsonArray.getJSONObject(i);

                // Every getString below throws JSONException when its key is absent, so a single
                // missing field fails the whole response. A JSON null is read back as the text
                // "null" and stored as that text; numbers and booleans are stored in their string
                // form.
                String PartnerID = vResponseJSON.getString("PartnerID");
                String ClientID = vResponseJSON.getString("ClientID");
                String TripNumber = vResponseJSON.getString("TripNumber");
                String TripInspectionID = vResponseJSON.getString("TripInspectionID");
                String InspectionType = vResponseJSON.getString("InspectionType");
                String InspectionDateTime = vResponseJSON.getString("InspectionDateTime");
                // Derived column stored next to the raw text so rows can be ordered by inspection
                // time; the raw InspectionDateTime is kept unchanged for display.
                String InspectionDateTimeSortKey = ETrackCertifiedUtilities.getDBDateTimefromMDY(InspectionDateTime);
                String InspectionFailed = vResponseJSON.getString("InspectionFailed");
                String StartODO = vResponseJSON.getString("StartODO");
                String EndODO = vResponseJSON.getString("EndODO");
                String MilesToday = vResponseJSON.getString("MilesToday");
                String NextLube = vResponseJSON.getString("NextLube");
                String BrakeLines = vResponseJSON.getString("BrakeLines");
                String ElectricLines = vResponseJSON.getString("ElectricLines");
                String DriveLine = vResponseJSON.getString("DriveLine");
                String CouplingDevices = vResponseJSON.getString("CouplingDevices");
                String TiresWheelsRims = vResponseJSON.getString("TiresWheelsRims");
                String Suspension = vResponseJSON.getString("Suspension");
                String Body = vResponseJSON.getString("Body");
                String Glass = vResponseJSON.getString("Glass");
                String FuelSystem = vResponseJSON.getString("FuelSystem");
                String CoolingSystem = vResponseJSON.getString("CoolingSystem");
                String Engine = vResponseJSON.getString("Engine");
                String Leaks = vResponseJSON.getString("Leaks");
                String Exhaust = vResponseJSON.getString("Exhaust");
                String FrameAssembly = vResponseJSON.getString("FrameAssembly");
                String HeadLights = vResponseJSON.getString("HeadLights");
                String TailLights = vResponseJSON.getString("TailLights");
                String SignalLights = vResponseJSON.getString("SignalLights");
                String ClearanceLights = vResponseJSON.getString("ClearanceLights");
                String Reflectors = vResponseJSON.getString("Reflectors");
                String AirPressure = vResponseJSON.getString("AirPressure");
                String OilPressure = vResponseJSON.getString("OilPressure");
                String Ammeter = vResponseJSON.getString("Ammeter");
                String Horn = vResponseJSON.getString("Horn");
                String Wipers = vResponseJSON.getString("Wipers");
                String ParkingBrakes = vResponseJSON.getString("ParkingBrakes");
                String Clutch = vResponseJSON.getString("Clutch");
                String Transmission = vResponseJSON.getString("Transmission");
                String RearViewMirror = vResponseJSON.getString("RearViewMirror");
                String Steering = vResponseJSON.getString("Steering");
                String ServiceBrakes = vResponseJSON.getString("ServiceBrakes");
                String Speedometer = vResponseJSON.getString("Speedometer");
                String Other = vResponseJSON.getString("Other");
                String OtherNote = vResponseJSON.getString("OtherNote");
                String TrailerID = vResponseJSON.getString("TrailerID");
                String TrailerBrakes = vResponseJSON.getString("TrailerBrakes");
                String TrailerBrakeConnections = vResponseJSON.getString("TrailerBrakeConnections");
                String TrailerCouplingDevices = vResponseJSON.getString("TrailerCouplingDevices");
                String TrailerKingPin = vResponseJSON.getString("TrailerKingPin");
                String TrailerDoors = vResponseJSON.getString("TrailerDoors");
                String TrailerHitch = vResponseJSON.getString("TrailerHitch");
                String TrailerLandingGear = vResponseJSON.getString("TrailerLandingGear");
                String TrailerLightsAll = vResponseJSON.getString("TrailerLightsAll");
                String TrailerRoof = vResponseJSON.getString("TrailerRoof");
                String TrailerSuspension = vResponseJSON.getString("TrailerSuspension");
                String TrailerTarpaulin = vResponseJSON.getString("TrailerTarpaulin");
                String TrailerTires = vResponseJSON.getString("TrailerTires");
                String TrailerWheelsRims = vResponseJSON.getString("TrailerWheelsRims");
                String TrailerOther = vResponseJSON.getString("TrailerOther");
                String TrailerOtherNote = vResponseJSON.getString("TrailerOtherNote");
                String ReflectorTriangles = vResponseJSON.getString("ReflectorTriangles");
                String FireExtinguisher = vResponseJSON.getString("FireExtinguisher");
                String Flags = vResponseJSON.getString("Flags");
                String SpareBulbs = vResponseJSON.getString("SpareBulbs");
                String SpareFuses = vResponseJSON.getString("SpareFuses");
                String EmergencyReflectors = vResponseJSON.getString("EmergencyReflectors");
                String TireChains = vResponseJSON.getString("TireChains");
                String EmergencyContactInfo = vResponseJSON.getString("EmergencyContactInfo");
                String FirstAidKit = vResponseJSON.getString("FirstAidKit");
                String SeatBelts = vResponseJSON.getString("SeatBelts");
                String Map = vResponseJSON.getString("Map");
                String Radio = vResponseJSON.getString("Radio");
                String CellPhone = vResponseJSON.getString("CellPhone");
                String Flares = vResponseJSON.getString("Flares");
                String TripInspectionNotes = vResponseJSON.getString("TripInspectionNotes");
                String DriverName = vResponseJSON.getString("DriverName");
                String DriverSignoff = vResponseJSON.getString("DriverSignoff");
                String DriverInitials = vResponseJSON.getString("DriverInitials");
                String MechanicID = vResponseJSON.getString("MechanicID");
                String MechanicName = vResponseJSON.getString("MechanicName");
                String MechanicSignoff = vResponseJSON.getString("MechanicSignoff");
                String MechanicInitials = vResponseJSON.getString("MechanicInitials");
                String AboveDefectsCorrected = vResponseJSON.getString("AboveDefectsCorrected");
                String AboveDefectsNotNeedBe = vResponseJSON.getString("AboveDefectsNotNeedBe");
                String ReviewingID = vResponseJSON.getString("ReviewingID");
                String ReviewingName = vResponseJSON.getString("ReviewingName");
                String ReviewingSignoff = vResponseJSON.getString("ReviewingSignoff");
                String ReviewingInitials = vResponseJSON.getString("ReviewingInitials");
                String TZAbbreviation = vResponseJSON.getString("TZAbbreviation");
                String TimeZoneOffsetHours = vResponseJSON.getString("TimeZoneOffsetHours");

                // Logs the trip number and inspection ID of each row before it is written.
                Log.i("RESULTS", "INSERT " + TripNumber + " " + TripInspectionID);

                // A fresh ContentValues per element keeps one row's values from leaking into the
                // next.
                ContentValues vValues = new ContentValues();

                vValues.put("PartnerID", PartnerID);
                vValues.put("ClientID", ClientID);
                vValues.put("TripNumber", TripNumber);
                vValues.put("TripInspectionID", TripInspectionID);
                vValues.put("InspectionType", InspectionType);
                vValues.put("InspectionDateTime", InspectionDateTime);
                vValues.put("InspectionDateTimeSortKey",InspectionDateTimeSortKey);
                vValues.put("InspectionFailed", InspectionFailed);
                vValues.put("StartODO", StartODO);
                vValues.put("EndODO", EndODO);
                vValues.put("MilesToday", MilesToday);
                vValues.put("NextLube", NextLube);
                vValues.put("BrakeLines", BrakeLines);
                vValues.put("ElectricLines", ElectricLines);
                vValues.put("DriveLine", DriveLine);
                vValues.put("CouplingDevices", CouplingDevices);
                vValues.put("TiresWheelsRims", TiresWheelsRims);
                vValues.put("Suspension", Suspension);
                vValues.put("Body", Body);
                vValues.put("Glass", Glass);
                vValues.put("FuelSystem", FuelSystem);
                vValues.put("CoolingSystem", CoolingSystem);
                vValues.put("Engine", Engine);
                vValues.put("Leaks", Leaks);
                vValues.put("Exhaust", Exhaust);
                vValues.put("FrameAssembly", FrameAssembly);
                vValues.put("HeadLights", HeadLights);
                vValues.put("TailLights", TailLights);
                vValues.put("SignalLights", SignalLights);
                vValues.put("ClearanceLights", ClearanceLights);
                vValues.put("Reflectors", Reflectors);
                vValues.put("AirPressure", AirPressure);
                vValues.put("OilPressure", OilPressure);
                vValues.put("Ammeter", Ammeter);
                vValues.put("Horn", Horn);
                vValues.put("Wipers", Wipers);
                vValues.put("ParkingBrakes", ParkingBrakes);
                vValues.put("Clutch", Clutch);
                vValues.put("Transmission", Transmission);
                vValues.put("RearViewMirror", RearViewMirror);
                vValues.put("Steering", Steering);
                vValues.put("ServiceBrakes", ServiceBrakes);
                vValues.put("Speedometer", Speedometer);
                vValues.put("Other", Other);
                vValues.put("OtherNote", OtherNote);
                vValues.put("TrailerID", TrailerID);
                vValues.put("TrailerBrakes", TrailerBrakes);
                vValues.put("TrailerBrakeConnections", TrailerBrakeConnections);
                vValues.put("TrailerCouplingDevices", TrailerCouplingDevices);
                vValues.put("TrailerKingPin", TrailerKingPin);
                vValues.put("TrailerDoors", TrailerDoors);
                vValues.put("TrailerHitch", TrailerHitch);
                vValues.put("TrailerLandingGear", TrailerLandingGear);
                vValues.put("TrailerLightsAll", TrailerLightsAll);
                vValues.put("TrailerRoof", TrailerRoof);
                vValues.put("TrailerSuspension", TrailerSuspension);
                vValues.put("TrailerTarpaulin", TrailerTarpaulin);
                vValues.put("TrailerTires", TrailerTires);
                vValues.put("TrailerWheelsRims", TrailerWheelsRims);
                vValues.put("TrailerOther", TrailerOther);
                vValues.put("TrailerOtherNote", TrailerOtherNote);
                vValues.put("ReflectorTriangles", ReflectorTriangles);
                vValues.put("FireExtinguisher", FireExtinguisher);
                vValues.put("Flags", Flags);
                vValues.put("SpareBulbs", SpareBulbs);
                vValues.put("SpareFuses", SpareFuses);
                vValues.put("EmergencyReflectors", EmergencyReflectors);
                vValues.put("TireChains", TireChains);
                vValues.put("EmergencyContactInfo", EmergencyContactInfo);
                vValues.put("FirstAidKit", FirstAidKit);
                vValues.put("SeatBelts", SeatBelts);
                vValues.put("Map", Map);
                vValues.put("Radio", Radio);
                vValues.put("CellPhone", CellPhone);
                vValues.put("Flares", Flares);
                vValues.put("TripInspectionNotes", TripInspectionNotes);
                vValues.put("DriverName", DriverName);
                vValues.put("DriverSignoff", DriverSignoff);
                vValues.put("DriverInitials", DriverInitials);
                vValues.put("MechanicID", MechanicID);
                vValues.put("MechanicName", MechanicName);
                vValues.put("MechanicSignoff", MechanicSignoff);
                vValues.put("MechanicInitials", MechanicInitials);
                vValues.put("AboveDefectsCorrected", AboveDefectsCorrected);
                vValues.put("AboveDefectsNotNeedBe", AboveDefectsNotNeedBe);
                vValues.put("ReviewingID", ReviewingID);
                vValues.put("ReviewingName", ReviewingName);
                vValues.put("ReviewingSignoff", ReviewingSignoff);
                vValues.put("ReviewingInitials", ReviewingInitials);
                vValues.put("TZAbbreviation", TZAbbreviation);
                vValues.put("TimeZoneOffsetHours", TimeZoneOffsetHours);
                // UserID comes from the transaction, not the response, so the delete at the start
                // of the next call finds exactly these rows.
                vValues.put("UserID", aLocalTrans.UserID);

                // insert reports errors through its return value rather than by throwing, so a row
                // rejected by the table is not counted as a failure here.
                database.insert("GetRSTripInspectionDriverListLong", null, vValues);
            }

            // Runs only for an empty array, when the loop inserted nothing; the table then holds
            // no rows for this user.
            if (vResultsJsonArray.length() == 0) {
                database.delete("GetRSTripInspectionDriverListLong", " UserID = ? ",
                        new String[]{aLocalTrans.UserID});
            }

        } catch (JSONException eJSE) {
            // A JSONException here means the body was not a JSON array, or an element or field was
            // missing or of the wrong type.
            String vMsg = eJSE.getMessage();
            Log.i("RestUtilities", "exception: " + vMsg);
            vHasAnyFailures = true;
        } catch (Exception e) {
            // Any other exception, including database errors raised during delete or insert, is
            // logged and turned into the failure flag instead of being passed to the caller.
            String vMsg = e.getMessage();
            Log.i("RestUtilities", "exception: " + vMsg);
            vHasAnyFailures = true;
        }

        // true means at least one failure; callers must not read it as success.
        return vHasAnyFailures;
    }

    /**
     * Replaces the current user's rows in GetTrip with the trips in a JSON array response. Unlike
     * the inspection handler, each element is first checked for a server error message. Returns
     * true on any failure, including that check.
     */
    static public boolean Process_RESTCALL_ENDPOINT_GET_TRIPS_MECHANIC(RestTransaction aLocalTrans, String myReturnStatus, String vResultsJsonString) {
        boolean
                vHasAnyFailures = false;

        try {

            JSONArray vResultsJsonArray;

            JSONObject vResponseJSON;

            // Reset so that an empty array leaves ReturnMsg at "." and ReturnCode empty, which
            // reads as no error.
            aLocalTrans.ReturnMsg = ".";
            aLocalTrans.ReturnCode = "";

            // Parse the response array
            JSONArray vResultsJsonFullArray = new JSONArray(vResultsJsonString);

            // Both names refer to the same array object.
            vResultsJsonArray = vResultsJsonFullArray;

            // Delete the list and start getting the current data
            database.delete("GetTrip", " UserID = ? ",
                    new String[] { aLocalTrans.UserID });

            // Loop through the jSON return and write to the db
            for (int i = 0; i < vResultsJsonArray.length(); i++) {
                // An element that is not a JSON object throws JSONException, and the catch below
                // reports it as a failure.
                vResponseJSON = vResultsJsonArray.getJSONObject(i);
                // Call ValidateReturnMsg without a Variable Name
                aLocalTrans.ReturnMsg = ValidateReturnMsg(vResponseJSON);
                // ReturnMsg and ReturnCode are overwritten for each element, so after a full run
                // they hold the values taken from the last element.
                aLocalTrans.ReturnCode = ValidateReturnCode(vResponseJSON);
                // If there is something in the ValidateReturnMsg, we have a problem and won't process, so stop
                if (!".".equals(aLocalTrans.ReturnMsg)) {
                    // Returns at once without reaching the catch blocks. The delete has already
                    // cleared this user's trips, and trips inserted for earlier elements remain,
                    // so a message in element 3 leaves only elements 0 to 2 stored.
                    Log.i("RestUtilities", "ReturnMsg: " + aLocalTrans.ReturnMsg);
                    // true here means the same as a thrown exception: the response was not fully
                    // applied.
                    return true;
                }
                // Each getString throws JSONException when its key is missing, and stores a JSON
                // null as the text "null".
                String PartnerID = vResponseJSON.getString("PartnerID");
                String ClientID = vResponseJSON.getString("ClientID");
                String TripNumber = vResponseJSON.getString("TripNumber");
                String TripStartDateTime = vResponseJSON.getString("TripStartDateTime");
                String TripEndDateTime = vResponseJSON.getString("TripEndDateTime");
                String VehicleID = vResponseJSON.getString("VehicleID");
                String VehicleYearModel = vResponseJSON.getString("VehicleYearModel");
                String TrailerID = vResponseJSON.getString("TrailerID");
                String Driver1ID = vResponseJSON.getString("Driver1ID");
                String Driver1Name = vResponseJSON.getString("Driver1Name");
                String Driver2ID = vResponseJSON.getString("Driver2ID");
                String Driver2Name = vResponseJSON.getString("Driver2Name");
                String StartingODO = vResponseJSON.getString("StartingODO");
                String EmptyMiles = vResponseJSON.getString("EmptyMiles");
                String LoadedMiles = vResponseJSON.getString("LoadedMiles");
                String EndingODO = vResponseJSON.getString("EndingODO");
                String TotalMiles = vResponseJSON.getString("TotalMiles");
                String ShippingDocuments = vResponseJSON.getString("ShippingDocuments");
                String TripNotes = vResponseJSON.getString("TripNotes");
                String Shippers = vResponseJSON.getString("Shippers");
                String Commodity = vResponseJSON.getString("Commodity");
                String TripType = vResponseJSON.getString("TripType");
                String TripTypeDescription = vResponseJSON.getString("TripTypeDescription");
                String TZAbbreviation = vResponseJSON.getString("TZAbbreviation");
                String TimeZoneOffsetHours = vResponseJSON.getString("TimeZoneOffsetHours");
                String Active = vResponseJSON.getString("Active");

                // Logs each trip number before it is written.
                Log.i("RestUtilities", "INSERT " + TripNumber);

                // A new ContentValues for each trip, so values are never carried over from one row
                // to the next.
                ContentValues vValues = new ContentValues();

                vValues.put("PartnerID", PartnerID);
                vValues.put("ClientID", ClientID);
                vValues.put("TripNumber", TripNumber);
                vValues.put("TripStartDateTime", TripStartDateTime);
                vValues.put("TripEndDateTime", TripEndDateTime);
                vValues.put("VehicleID", VehicleID);
                vValues.put("VehicleYearModel", VehicleYearModel);
                vValues.put("TrailerID", TrailerID);
                vValues.put("Driver1ID", Driver1ID);
                vValues.put("Driver1Name", Driver1Name);
                vValues.put("Driver2ID", Driver2ID);
                vValues.put("Driver2Name", Driver2Name);
                vValues.put("StartingODO", StartingODO);
                vValues.put("EmptyMiles", EmptyMiles);
                vValues.put("LoadedMiles", LoadedMiles);
                vValues.put("EndingODO", EndingODO);
                vValues.put("TotalMiles", TotalMiles);
                vValues.put("ShippingDocuments", ShippingDocuments);
                vValues.put("TripNotes", TripNotes);
                vValues.put("Shippers", Shippers);
                vValues.put("Commodity", Commodity);
                vValues.put("TripType", TripType);
                vValues.put("TripTypeDescription", TripTypeDescription);
                vValues.put("TZAbbreviation", TZAbbreviation);
                vValues.put("TimeZoneOffsetHours", TimeZoneOffsetHours);
                vValues.put("Active", Active);
                // Tags the row with the requesting user so the delete at the top of the next call
                // can remove it.
                vValues.put("UserID", aLocalTrans.UserID);

                // A row the table rejects is shown only by insert's return value, which is not
                // checked, so it does not set the failure flag.
                database.insert("GetTrip", null, vValues);
            }

        } catch (JSONException eJSE) {
            // Covers a body that is not a JSON array and any element with a missing or wrongly
            // typed field.
            String vMsg = eJSE.getMessage();
            Log.i("RestUtilities", "exception: " + vMsg);
            vHasAnyFailures = true;
        } catch (Exception e) {
            // Database errors and any other runtime exception end up here and are reported only
            // through the return value.
            String vMsg = e.getMessage();
            Log.i("RestUtilities", "exception: " + vMsg);
            vHasAnyFailures = true;
        }

        // false only when every element passed the message check and was written without an
        // exception.
        return vHasAnyFailures;
    }

}
