package com.ats.etrackcertified;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import com.ats.etrackcertified.util.ETrackCertifiedUtilities;

/**
 * Screen state for one trip inspection. The fields hold the values that
 * processSavePre_Interim_PostInspection writes into the GetRSTripInspectionDriverListLong and
 * GetTrip tables. Every String field starts as "" rather than null, so the equals("") checks below
 * never see null unless a field is later set to null.
 */
public class InspectionEntryActivity extends BaseActivity {

    String TAG = "InspectionEntryActivity";

    /**
     * When true, saving clears the current trip number in shared preferences, so the driver no
     * longer has an active trip afterwards.
     */
    private boolean TripIsEnding = false;
    /**
     * Only "4" and "1" change the stored duty status at the end of a save. Any other value,
     * including "", leaves the current status as it was.
     */
    private String statusNumber = "";
    private String TripStartDateTime = "";
    private String TripEndDateTime = "";
    private String VehicleID = "";
    private String VehicleYearModel = "";
    /**
     * Written to the TrailerID column of GetTrip. InspTrailerID is a separate field, and it goes
     * to the column of the same name in the inspection table. The two can differ.
     */
    private String TripTrailerID = "";
    private String Driver1ID = "";
    private String Driver1Name = "";
    private String Driver2ID = "";
    private String Driver2Name = "";
    private String StartingODO = "";
    private String EmptyMiles = "";
    private String LoadedMiles = "";
    private String EndingODO = "";
    private String TotalMiles = "";
    private String ShippingDocuments = "";
    private String TripNotes = "";
    private String Shippers = "";
    private String Commodity = "";
    private String TripType = "";
    private String TripTypeDescription = "";
    private String Active = "";

	/**
	 * The trip key for both tables. An empty value still saves the inspection, but it skips the
	 * GetTrip write entirely.
	 */
	private String TripNumber = "";
	/**
	 * Empty means the inspection has no ID yet. On insert it is replaced by a temporary local ID,
	 * and the field keeps that value.
	 */
	private String TripInspectionID = "";
	private String InspectionType = "";
	private String InspectionDateTime = "";
	private String InspectionFailed = "";
	private String StartODO = "";
	private String EndODO = "";
	private String MilesToday = "";
	private String NextLube = "";
	private String BrakeLines = "";
	private String ElectricLines = "";
	private String DriveLine = "";
	private String CouplingDevices = "";
	private String TiresWheelsRims = "";
	private String Suspension = "";
	private String Body = "";
	private String Glass = "";
	private String FuelSystem = "";
	private String CoolingSystem = "";
	private String Engine = "";
	private String Leaks = "";
	private String Exhaust = "";
	private String FrameAssembly = "";
	private String HeadLights = "";
	private String TailLights = "";
	private String SignalLights = "";
	private String ClearanceLights = "";
	private String Reflectors = "";
	private String AirPressure = "";
	private String OilPressure = "";
	private String Ammeter = "";
	private String Horn = "";
	private String Wipers = "";
	private String ParkingBrakes = "";
	private String Clutch = "";
	private String Transmission = "";
	private String RearViewMirror = "";
	private String Steering = "";
	private String ServiceBrakes = "";
	private String Speedometer = "";
	private String Other = "";
	private String OtherNote = "";
	private String InspTrailerID = "";
	private String TrailerBrakes = "";
	private String TrailerBrakeConnections = "";
	private String TrailerCouplingDevices = "";
	private String TrailerKingPin = "";
	private String TrailerDoors = "";
	private String TrailerHitch = "";
	private String TrailerLandingGear = "";
	private String TrailerLightsAll = "";
	private String TrailerRoof = "";
	private String TrailerSuspension = "";
	private String TrailerTarpaulin = "";
	private String TrailerTires = "";
	private String TrailerWheelsRims = "";
	private String TrailerOther = "";
	private String TrailerOtherNote = "";
	private String ReflectorTriangles = "";
	private String FireExtinguisher = "";
	private String Flags = "";
	private String SpareBulbs = "";
	private String SpareFuses = "";
	private String EmergencyReflectors = "";
	private String TireChains = "";
	private String EmergencyContactInfo = "";
	private String FirstAidKit = "";
	private String SeatBelts = "";
	private String Map = "";
	private String Radio = "";
	private String CellPhone = "";
	private String Flares = "";
	private String TripInspectionNotes = "";
	private String DriverName = "";
	private String DriverSignoff = "";
	private String DriverInitials = "";
	private String MechanicID = "";
	private String MechanicName = "";
	private String MechanicSignoff = "";
	private String MechanicInitials = "";
	private String AboveDefectsCorrected = "";
	private String AboveDefectsNotNeedBe = "";
	private String ReviewingID = "";
	private String ReviewingName = "";
	private String ReviewingSignoff = "";
	private String ReviewingInitials = "";
    private String TZAbbreviation = "";
    /**
     * Stored as an integer column in both tables, unlike every other field, which is stored as
     * text.
     */
    private int TimeZoneOffsetHours = 0;

	// Saves the inspection and its trip to the local database (update if present, else insert),
	// then updates the current duty status.
	public void processSavePre_Interim_PostInspection(String strCurrentDateTime){
		try {
            // The sort key is derived once, before the branch, so update and insert store the same
            // value. If the conversion throws, nothing is written to the inspection table, but the
            // trip and status steps still run.
            String InspectionDateTimeSortKey = ETrackCertifiedUtilities.getDBDateTimefromMDY(InspectionDateTime);

            // The row is matched on trip, inspection ID and current user together. The same
            // inspection saved under another user is a different row. A match here decides between
            // update and insert.
            Cursor cs = database.rawQuery("SELECT * FROM GetRSTripInspectionDriverListLong WHERE TripNumber = ? AND TripInspectionID = ?" + " AND UserID = ? ", new String[]{TripNumber, TripInspectionID, eTrackMobileSharedPreferences.getCurrentUserID()});
            if (cs.moveToFirst()) {
                Log.i("RESULTS", "INSPECTION UPDATE " + TripNumber + " " + TripInspectionID);
                // The update rewrites every column from the fields, not just the changed ones. Any
                // field left at "" clears the stored value.
                ContentValues updateList = new ContentValues();
                updateList.put("PartnerID", partnerID);
                updateList.put("ClientID", clientID);
                updateList.put("TripNumber", TripNumber);
                updateList.put("TripInspectionID", TripInspectionID);
                updateList.put("InspectionType", InspectionType);
                updateList.put("InspectionDateTime", InspectionDateTime);
                updateList.put("InspectionDateTimeSortKey", InspectionDateTimeSortKey);
                updateList.put("InspectionFailed", InspectionFailed);
                updateList.put("StartODO", StartODO);
                updateList.put("EndODO", EndODO);
                updateList.put("MilesToday", MilesToday);
                updateList.put("NextLube", NextLube);
                updateList.put("BrakeLines", BrakeLines);
                updateList.put("ElectricLines", ElectricLines);
                updateList.put("DriveLine", DriveLine);
                updateList.put("CouplingDevices", CouplingDevices);
                updateList.put("TiresWheelsRims", TiresWheelsRims);
                updateList.put("Suspension", Suspension);
                updateList.put("Body", Body);
                updateList.put("Glass", Glass);
                updateList.put("FuelSystem", FuelSystem);
                updateList.put("CoolingSystem", CoolingSystem);
                updateList.put("Engine", Engine);
                updateList.put("Leaks", Leaks);
                updateList.put("Exhaust", Exhaust);
                updateList.put("FrameAssembly", FrameAssembly);
                updateList.put("HeadLights", HeadLights);
                updateList.put("TailLights", TailLights);
                updateList.put("SignalLights", SignalLights);
                updateList.put("ClearanceLights", ClearanceLights);
                updateList.put("Reflectors", Reflectors);
                updateList.put("AirPressure", AirPressure);
                updateList.put("OilPressure", OilPressure);
                updateList.put("Ammeter", Ammeter);
                updateList.put("Horn", Horn);
                updateList.put("Wipers", Wipers);
                updateList.put("ParkingBrakes", ParkingBrakes);
                updateList.put("Clutch", Clutch);
                updateList.put("Transmission", Transmission);
                updateList.put("RearViewMirror", RearViewMirror);
                updateList.put("Steering", Steering);
                updateList.put("ServiceBrakes", ServiceBrakes);
                updateList.put("Speedometer", Speedometer);
                updateList.put("Other", Other);
                updateList.put("OtherNote", OtherNote);
                // The inspection's trailer comes from InspTrailerID, not TripTrailerID.
                updateList.put("TrailerID", InspTrailerID);
                updateList.put("TrailerBrakes", TrailerBrakes);
                updateList.put("TrailerBrakeConnections", TrailerBrakeConnections);
                updateList.put("TrailerCouplingDevices", TrailerCouplingDevices);
                updateList.put("TrailerKingPin", TrailerKingPin);
                updateList.put("TrailerDoors", TrailerDoors);
                updateList.put("TrailerHitch", TrailerHitch);
                updateList.put("TrailerLandingGear", TrailerLandingGear);
                updateList.put("TrailerLightsAll", TrailerLightsAll);
                updateList.put("TrailerRoof", TrailerRoof);
                updateList.put("TrailerSuspension", TrailerSuspension);
                updateList.put("TrailerTarpaulin", TrailerTarpaulin);
                updateList.put("TrailerTires", TrailerTires);
                updateList.put("TrailerWheelsRims", TrailerWheelsRims);
                updateList.put("TrailerOther", TrailerOther);
                updateList.put("TrailerOtherNote", TrailerOtherNote);
                updateList.put("ReflectorTriangles", ReflectorTriangles);
                updateList.put("FireExtinguisher", FireExtinguisher);
                updateList.put("Flags", Flags);
                updateList.put("SpareBulbs", SpareBulbs);
                updateList.put("SpareFuses", SpareFuses);
                updateList.put("EmergencyReflectors", EmergencyReflectors);
                updateList.put("TireChains", TireChains);
                updateList.put("EmergencyContactInfo", EmergencyContactInfo);
                updateList.put("FirstAidKit", FirstAidKit);
                updateList.put("SeatBelts", SeatBelts);
                updateList.put("Map", Map);
                updateList.put("Radio", Radio);
                updateList.put("CellPhone", CellPhone);
                updateList.put("Flares", Flares);
                updateList.put("TripInspectionNotes", TripInspectionNotes);
                updateList.put("DriverName", DriverName);
                updateList.put("DriverSignoff", DriverSignoff);
                updateList.put("DriverInitials", DriverInitials);
                updateList.put("MechanicID", MechanicID);
                updateList.put("MechanicName", MechanicName);
                updateList.put("MechanicSignoff", MechanicSignoff);
                updateList.put("MechanicInitials", MechanicInitials);
                updateList.put("AboveDefectsCorrected", AboveDefectsCorrected);
                updateList.put("AboveDefectsNotNeedBe", AboveDefectsNotNeedBe);
                updateList.put("ReviewingID", ReviewingID);
                updateList.put("ReviewingName", ReviewingName);
                updateList.put("ReviewingSignoff", ReviewingSignoff);
                updateList.put("ReviewingInitials", ReviewingInitials);
                updateList.put("TZAbbreviation", TZAbbreviation);
                updateList.put("TimeZoneOffsetHours",TimeZoneOffsetHours);
                // The where clause repeats the three keys used in the lookup, so only the row just
                // found is changed. UserID is not in the values because the match already fixes
                // it.
                database.update("GetRSTripInspectionDriverListLong", updateList, "TripNumber = ? AND TripInspectionID = ?" + " AND UserID = ? ", new String[]{TripNumber, TripInspectionID, eTrackMobileSharedPreferences.getCurrentUserID()});

            } else {
                Log.i("RESULTS", "INSPECTION INSERT " + TripNumber + " " + TripInspectionID);

                // New inspections without a server ID get a temporary local ID
                if (TripInspectionID.equals("")) {
                    // The counter is read, used, then stored plus one. Because the field itself is
                    // reassigned, a second save from the same screen finds this row and updates it
                    // instead of inserting again. If two saves read the counter before either
                    // writes it back, both get the same ID.
                    TripInspectionID = "" + eTrackMobileSharedPreferences.getLastTempID();
                    // The counter is advanced only after the ID is taken. If the insert below then
                    // fails, that ID is simply skipped.
                    eTrackMobileSharedPreferences.setLastTempID(eTrackMobileSharedPreferences.getLastTempID() + 1);
                }

                ContentValues insertList = new ContentValues();
                insertList.put("PartnerID", partnerID);
                insertList.put("ClientID", clientID);
                insertList.put("TripNumber", TripNumber);
                insertList.put("TripInspectionID", TripInspectionID);
                insertList.put("InspectionType", InspectionType);
                insertList.put("InspectionDateTime", InspectionDateTime);
                insertList.put("InspectionDateTimeSortKey", InspectionDateTimeSortKey);
                insertList.put("InspectionFailed", InspectionFailed);
                insertList.put("StartODO", StartODO);
                insertList.put("EndODO", EndODO);
                insertList.put("MilesToday", MilesToday);
                insertList.put("NextLube", NextLube);
                insertList.put("BrakeLines", BrakeLines);
                insertList.put("ElectricLines", ElectricLines);
                insertList.put("DriveLine", DriveLine);
                insertList.put("CouplingDevices", CouplingDevices);
                insertList.put("TiresWheelsRims", TiresWheelsRims);
                insertList.put("Suspension", Suspension);
                insertList.put("Body", Body);
                insertList.put("Glass", Glass);
                insertList.put("FuelSystem", FuelSystem);
                insertList.put("CoolingSystem", CoolingSystem);
                insertList.put("Engine", Engine);
                insertList.put("Leaks", Leaks);
                insertList.put("Exhaust", Exhaust);
                insertList.put("FrameAssembly", FrameAssembly);
                insertList.put("HeadLights", HeadLights);
                insertList.put("TailLights", TailLights);
                insertList.put("SignalLights", SignalLights);
                insertList.put("ClearanceLights", ClearanceLights);
                insertList.put("Reflectors", Reflectors);
                insertList.put("AirPressure", AirPressure);
                insertList.put("OilPressure", OilPressure);
                insertList.put("Ammeter", Ammeter);
                insertList.put("Horn", Horn);
                insertList.put("Wipers", Wipers);
                insertList.put("ParkingBrakes", ParkingBrakes);
                insertList.put("Clutch", Clutch);
                insertList.put("Transmission", Transmission);
                insertList.put("RearViewMirror", RearViewMirror);
                insertList.put("Steering", Steering);
                insertList.put("ServiceBrakes", ServiceBrakes);
                insertList.put("Speedometer", Speedometer);
                insertList.put("Other", Other);
                insertList.put("OtherNote", OtherNote);
                insertList.put("TrailerID", InspTrailerID);
                insertList.put("TrailerBrakes", TrailerBrakes);
                insertList.put("TrailerBrakeConnections", TrailerBrakeConnections);
                insertList.put("TrailerCouplingDevices", TrailerCouplingDevices);
                insertList.put("TrailerKingPin", TrailerKingPin);
                insertList.put("TrailerDoors", TrailerDoors);
                insertList.put("TrailerHitch", TrailerHitch);
                insertList.put("TrailerLandingGear", TrailerLandingGear);
                insertList.put("TrailerLightsAll", TrailerLightsAll);
                insertList.put("TrailerRoof", TrailerRoof);
                insertList.put("TrailerSuspension", TrailerSuspension);
                insertList.put("TrailerTarpaulin", TrailerTarpaulin);
                insertList.put("TrailerTires", TrailerTires);
                insertList.put("TrailerWheelsRims", TrailerWheelsRims);
                insertList.put("TrailerOther", TrailerOther);
                insertList.put("TrailerOtherNote", TrailerOtherNote);
                insertList.put("ReflectorTriangles", ReflectorTriangles);
                insertList.put("FireExtinguisher", FireExtinguisher);
                insertList.put("Flags", Flags);
                insertList.put("SpareBulbs", SpareBulbs);
                insertList.put("SpareFuses", SpareFuses);
                insertList.put("EmergencyReflectors", EmergencyReflectors);
                insertList.put("TireChains", TireChains);
                insertList.put("EmergencyContactInfo", EmergencyContactInfo);
                insertList.put("FirstAidKit", FirstAidKit);
                insertList.put("SeatBelts", SeatBelts);
                insertList.put("Map", Map);
                insertList.put("Radio", Radio);
                insertList.put("CellPhone", CellPhone);
                insertList.put("Flares", Flares);
                insertList.put("TripInspectionNotes", TripInspectionNotes);
                insertList.put("DriverName", DriverName);
                insertList.put("DriverSignoff", DriverSignoff);
                insertList.put("DriverInitials", DriverInitials);
                insertList.put("MechanicID", MechanicID);
                insertList.put("MechanicName", MechanicName);
                insertList.put("MechanicSignoff", MechanicSignoff);
                insertList.put("MechanicInitials", MechanicInitials);
                insertList.put("AboveDefectsCorrected", AboveDefectsCorrected);
                insertList.put("AboveDefectsNotNeedBe", AboveDefectsNotNeedBe);
                insertList.put("ReviewingID", ReviewingID);
                insertList.put("ReviewingName", ReviewingName);
                insertList.put("ReviewingSignoff", ReviewingSignoff);
                insertList.put("ReviewingInitials", ReviewingInitials);
                insertList.put("TZAbbreviation", TZAbbreviation);
                insertList.put("TimeZoneOffsetHours",TimeZoneOffsetHours);
                // UserID is set only on insert. Updates match on it instead, so it never changes
                // for an existing row.
                insertList.put("UserID", eTrackMobileSharedPreferences.getCurrentUserID());
                // The return value is not checked. A failed insert leaves no row, and the next
                // save will try to insert again.
                database.insert("GetRSTripInspectionDriverListLong", null, insertList);
            }

            // The cursor is closed only when no exception occurred above. If the update or insert
            // throws, it is left open.
            cs.close();

		} catch (Exception ex){
            Log.d(TAG, "Exception In processSavePreInterimInspection: " + ex.toString());
        }

		// A trip row is written only when the inspection belongs to a trip.
		if (!TripNumber.equals("")) {
            try {
                // The current trip number is cleared before the GetTrip write. It stays cleared
                // even if that write fails.
                if (TripIsEnding) {
					eTrackMobileSharedPreferences.setTripNumber("");
				}

                // The trip row is matched on trip number and user, the same pair used in the
                // update below.
                Cursor cs = database.rawQuery("SELECT * FROM GetTrip WHERE TripNumber = ?" + " AND UserID = ? ", new String[]{TripNumber, eTrackMobileSharedPreferences.getCurrentUserID()});
                if (cs.moveToFirst()) {
                    Log.i(TAG, "Trip UPDATE " + TripNumber);

                    // As with the inspection, every trip column is overwritten from the fields on
                    // update.
                    ContentValues updateList = new ContentValues();
                    updateList.put("PartnerID", partnerID);
                    updateList.put("ClientID", clientID);
                    updateList.put("TripNumber", TripNumber);
                    updateList.put("TripStartDateTime", TripStartDateTime);
                    updateList.put("TripEndDateTime", TripEndDateTime);
                    updateList.put("VehicleID", VehicleID);
                    updateList.put("VehicleYearModel", VehicleYearModel);
                    updateList.put("TrailerID", TripTrailerID);
                    updateList.put("Driver1ID", Driver1ID);
                    updateList.put("Driver1Name", Driver1Name);
                    updateList.put("Driver2ID", Driver2ID);
                    updateList.put("Driver2Name", Driver2Name);
                    updateList.put("StartingODO", StartingODO);
                    updateList.put("EmptyMiles", EmptyMiles);
                    updateList.put("LoadedMiles", LoadedMiles);
                    updateList.put("EndingODO", EndingODO);
                    updateList.put("TotalMiles", TotalMiles);
                    updateList.put("ShippingDocuments", ShippingDocuments);
                    updateList.put("TripNotes", TripNotes);
                    updateList.put("Shippers", Shippers);
                    updateList.put("Commodity", Commodity);
                    updateList.put("TripType", TripType);
                    updateList.put("TripTypeDescription", TripTypeDescription);
                    updateList.put("TZAbbreviation", TZAbbreviation);
                    updateList.put("TimeZoneOffsetHours",TimeZoneOffsetHours);
                    updateList.put("Active", Active);
                    // Only the row found above is rewritten. UserID is left out because the where
                    // clause already fixes it.
                    database.update("GetTrip", updateList, "TripNumber = ?" + " AND UserID = ? ", new String[]{TripNumber, eTrackMobileSharedPreferences.getCurrentUserID()});

                } else {
                    Log.i(TAG, "Trip INSERT " + TripNumber);

                    ContentValues insertList = new ContentValues();
                    insertList.put("PartnerID", partnerID);
                    insertList.put("ClientID", clientID);
                    insertList.put("TripNumber", TripNumber);
                    insertList.put("TripStartDateTime", TripStartDateTime);
                    insertList.put("TripEndDateTime", TripEndDateTime);
                    insertList.put("VehicleID", VehicleID);
                    insertList.put("VehicleYearModel", VehicleYearModel);
                    insertList.put("TrailerID", TripTrailerID);
                    insertList.put("Driver1ID", Driver1ID);
                    insertList.put("Driver1Name", Driver1Name);
                    insertList.put("Driver2ID", Driver2ID);
                    insertList.put("Driver2Name", Driver2Name);
                    insertList.put("StartingODO", StartingODO);
                    insertList.put("EmptyMiles", EmptyMiles);
                    insertList.put("LoadedMiles", LoadedMiles);
                    insertList.put("EndingODO", EndingODO);
                    insertList.put("TotalMiles", TotalMiles);
                    insertList.put("ShippingDocuments", ShippingDocuments);
                    insertList.put("TripNotes", TripNotes);
                    insertList.put("Shippers", Shippers);
                    insertList.put("Commodity", Commodity);
                    insertList.put("TripType", TripType);
                    insertList.put("TripTypeDescription", TripTypeDescription);
                    insertList.put("TZAbbreviation", TZAbbreviation);
                    insertList.put("TimeZoneOffsetHours",TimeZoneOffsetHours);
                    insertList.put("Active", Active);
                    // As for inspections, UserID is added only when the trip row is first created.
                    insertList.put("UserID", eTrackMobileSharedPreferences.getCurrentUserID());
                    database.insert("GetTrip", null, insertList);
                }

                // This cursor is also closed only on success. An exception during the trip write
                // leaves it open.
                cs.close();
            } catch (Exception ex) {
                // The error message names the inspection method, so the log alone does not tell
                // whether this came from the trip step or the inspection step.
                Log.d(TAG, "Exception In processSavePreInterimInspection: " + ex.toString());
            }
		}

        // This runs regardless of whether either database write succeeded. The status and its
        // start time come from the current save time, not from InspectionDateTime.
        if (statusNumber.equals("4")) {
            eTrackMobileSharedPreferences.setCurrentStatus(getString(R.string.GLOBAL_On_Duty_Not_Driving));
            eTrackMobileSharedPreferences.setCurrentStatusNumber("4");
            // The time is reformatted from a 24-hour, zero-padded form to a 12-hour form with
            // AM/PM. For example, month/day "03/05" becomes "3/5", and "14:07:09" becomes
            // "02:07:09 PM". The hour keeps its leading zero because the output pattern uses "hh".
            eTrackMobileSharedPreferences.setCurrentStatusSinceDateTime(ETrackCertifiedUtilities.getDateTimeWithFormats(strCurrentDateTime, "MM/dd/yyyy HH:mm:ss", "M/d/yyyy hh:mm:ss a"));
        } else  if (statusNumber.equals("1")) {
            eTrackMobileSharedPreferences.setCurrentStatus(getString(R.string.GLOBAL_Off_Duty));
            eTrackMobileSharedPreferences.setCurrentStatusNumber("1");
            // Off duty uses the same conversion as status 4, so both statuses store their start
            // time in one format.
            eTrackMobileSharedPreferences.setCurrentStatusSinceDateTime(ETrackCertifiedUtilities.getDateTimeWithFormats(strCurrentDateTime, "MM/dd/yyyy HH:mm:ss", "M/d/yyyy hh:mm:ss a"));
        }

	}
}
