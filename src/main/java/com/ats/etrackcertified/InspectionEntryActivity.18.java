package com.ats.etrackcertified;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;
import com.ats.etrackcertified.util.ETrackCertifiedUtilities;
import com.ats.etrackcertified.util.RestUtilities;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Holds the inspection and trailer fields of the trip inspection form and a
 * background task that sends the inspection to the server and then stores it
 * in the local database.
 */
public class InspectionEntryActivity extends BaseActivity
{
	/**
	 * Sends the current inspection fields to the server and then writes them to the local table,
	 * in that order on the background thread. The result list is whatever the REST call returned,
	 * unless the local save throws, in which case it is replaced by an error message and an empty
	 * string.
	 */
	class saveTripInspection2 extends AsyncTask<String, Void, ArrayList<String>>
    {

        @Override
        protected ArrayList<String> doInBackground(String... params)
        {
        	String pathRoot="SaveTripInspection3";
    		ArrayList<String> restparams=new ArrayList<String>();

    		restparams.add(pathRoot);
    		// The session fields come first and in a fixed order, ahead of the operation code and
    		// the inspection data.
    		restparams.add(loginName);
    		restparams.add(partnerID);
    		restparams.add(clientID);
    		restparams.add(driverID);
    		restparams.add(token);
    		restparams.add(deviceID);

    		// The operation code starts as "U" and goes out ahead of the inspection fields.
    		restparams.add(OperationInspection);
    		
            restparams.add(TripNumber);
            restparams.add(TripInspectionID);
            restparams.add(InspectionType);
            restparams.add(InspectionDateTime);
            
            restparams.add(InspectionFailed);
            restparams.add(InspTrailerID);
            restparams.add(StartODO);
            restparams.add(EndODO);
            restparams.add(MilesToday);
            restparams.add(NextLube);
            restparams.add(BrakeLines);
            restparams.add(ElectricLines);
            restparams.add(DriveLine);
            restparams.add(CouplingDevices);
            restparams.add(TiresWheelsRims);
            restparams.add(Suspension);
            restparams.add(Body);
            restparams.add(Glass);
            restparams.add(FuelSystem);
            restparams.add(CoolingSystem);
            restparams.add(Engine);
            restparams.add(Leaks);
            restparams.add(Exhaust);
            restparams.add(FrameAssembly);
            restparams.add(HeadLights);
            restparams.add(TailLights);
            restparams.add(SignalLights);
            restparams.add(ClearanceLights);
            restparams.add(Reflectors);
            restparams.add(AirPressure);
            restparams.add(OilPressure);
            restparams.add(Ammeter);
            restparams.add(Horn);
            restparams.add(Wipers);
            restparams.add(ParkingBrakes);
            restparams.add(Clutch);
            restparams.add(Transmission);
            restparams.add(RearViewMirror);
            restparams.add(Steering);
            restparams.add(ServiceBrakes);
            restparams.add(Speedometer);
            restparams.add(Other);
            restparams.add(OtherNote);
            restparams.add(TrailerBrakes);
            restparams.add(TrailerBrakeConnections);
            restparams.add(TrailerCouplingDevices);
            restparams.add(TrailerKingPin);
            restparams.add(TrailerDoors);
            restparams.add(TrailerHitch);
            restparams.add(TrailerLandingGear);
            restparams.add(TrailerLightsAll);
            restparams.add(TrailerRoof);
            restparams.add(TrailerSuspension);
            restparams.add(TrailerTarpaulin);
            restparams.add(TrailerTires);
            restparams.add(TrailerWheelsRims);
            restparams.add(TrailerOther);
            restparams.add(TrailerOtherNote);
            restparams.add(ReflectorTriangles);
            restparams.add(FireExtinguisher);
            restparams.add(Flags);
            restparams.add(SpareBulbs);
            restparams.add(SpareFuses);
            restparams.add(EmergencyReflectors);
            restparams.add(TireChains);
            restparams.add(EmergencyContactInfo);
            restparams.add(FirstAidKit);
            restparams.add(SeatBelts);
            restparams.add(Map);
            restparams.add(Radio);
            restparams.add(CellPhone);
            restparams.add(Flares);
            restparams.add(TripInspectionNotes);
            restparams.add(DriverSignoff);
            restparams.add(DriverInitials);
            restparams.add(MechanicID);
            restparams.add(MechanicSignoff);
            restparams.add(MechanicInitials);
            // The time zone sent to the server comes from the current preferences, not from the
            // TZAbbreviation and TimeZoneOffsetHours fields that are stored locally further down.
            // The two can differ.
            restparams.add(eTrackMobileSharedPreferences.getDriverTZAbbreviation());
            // The offset is an int in preferences and is turned into a string here, because every
            // REST parameter is a string.
            restparams.add(Integer.toString(eTrackMobileSharedPreferences.getDriverTimeZoneOffsetHours()));

         	
         	// The server reads these values by position, so the order of the adds above is the
         	// wire format. Inserting, removing or reordering a field shifts every later value into
         	// the wrong slot.
         	String url=RestUtilities.BuildRestURL(restparams);

    		// The URL carries the session token, so only the endpoint is logged
    		Log.d(TAG, "In saveTripInspection2: endpoint: "+ pathRoot);
    		
    		ArrayList<String> listOfUsers=new ArrayList<String>();
 		
    		// The local save below runs whatever this call returns. A failed send does not stop
    		// the inspection being written to the database.
    		listOfUsers = RestUtilities.ExecuteDisconnectedUrl(getBaseContext(),url,pathRoot);
    		
            try
            {
            	
            	// This sort key is stored next to the display date-time so rows can be ordered by
            	// date. It is built from the same InspectionDateTime value that is stored as-is.
            	String InspectionDateTimeSortKey = ETrackCertifiedUtilities.getDBDateTimefromMDY(InspectionDateTime); 
            	SQLiteDatabase db = database;
    			// An existing row is matched on trip, inspection ID and current user together. The
    			// same trip and inspection under another user counts as a new row.
    			Cursor cur = db.rawQuery("SELECT * FROM GetRSTripInspectionDriverListLong WHERE TripNumber = ? AND TripInspectionID = ?"+" AND UserID = ? ",
    				new String[] {TripNumber, TripInspectionID, eTrackMobileSharedPreferences.getCurrentUserID()});

    			// If a matching row exists it is updated in place. Otherwise a new row is
    			// inserted.
    			if(cur.moveToFirst())
    			{
    				Log.i("RESULTS", "INSPECTION UPDATE " + TripNumber + " " + TripInspectionID);

    				ContentValues values = new ContentValues();
    				
  		            values.put("PartnerID", partnerID);
  		            values.put("ClientID", clientID);
  		            values.put("TripNumber", TripNumber);
  		            values.put("TripInspectionID", TripInspectionID);
  		            values.put("InspectionType",InspectionType);
  		            values.put("InspectionDateTime", InspectionDateTime);
  		            values.put("InspectionDateTimeSortKey", InspectionDateTimeSortKey);
  		            
  		            values.put("InspectionFailed", InspectionFailed);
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
  	            values.put("TrailerID",InspTrailerID);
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
  	            
  	            // The reviewing and time zone columns come from the fields on this class, which
  	            // the REST parameters above do not send.
  	            values.put("ReviewingID",ReviewingID);
  	            values.put("ReviewingName",ReviewingName);
  	            values.put("ReviewingSignoff",ReviewingSignoff);
  	            values.put("ReviewingInitials",ReviewingInitials);
  	            values.put("TZAbbreviation",TZAbbreviation);
  	            values.put("TimeZoneOffsetHours",TimeZoneOffsetHours);
  		            
      			    // The where clause and arguments match the lookup query above, so only the row
      			    // that was found gets changed.
      			    db.update("GetRSTripInspectionDriverListLong", values, "TripNumber = ? AND TripInspectionID = ?"+" AND UserID = ? ",
          				new String[] {TripNumber, TripInspectionID, eTrackMobileSharedPreferences.getCurrentUserID()});
    			}
    			else
    			{
    				Log.i("RESULTS", "INSPECTION INSERT " + TripNumber + " " + TripInspectionID);

    				// An inspection with no ID gets a local temporary ID taken from a counter in
    				// preferences. The counter is then moved up by one so the next new inspection
    				// gets a different value. For example, if the counter is 7, this row gets "7"
    				// and the counter becomes 8.
    				if(TripInspectionID.equals(""))
    				{
    					// Only the row stored locally sees this ID. The request was already built
    					// with the empty TripInspectionID, and the reassigned field stays on the
    					// object for later saves.
    					TripInspectionID = eTrackMobileSharedPreferences.getLastTempID() + "";
    					eTrackMobileSharedPreferences.setLastTempID(eTrackMobileSharedPreferences.getLastTempID() + 1);
    				}
    				
    				ContentValues values = new ContentValues();
   		           
    	            values.put("PartnerID", partnerID);
    	            values.put("ClientID", clientID);
    	            values.put("TripNumber", TripNumber);
    	            values.put("TripInspectionID", TripInspectionID);
    	            values.put("InspectionType",InspectionType);
    	            values.put("InspectionDateTime", InspectionDateTime);
    	            values.put("InspectionDateTimeSortKey", InspectionDateTimeSortKey);
    	            
    	            values.put("InspectionFailed", InspectionFailed);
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
    	            values.put("TrailerID",InspTrailerID);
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
    		        // UserID is set only on insert. The update path keeps the UserID the row was
    		        // found by, so this column never changes after insert.
    		        values.put("UserID",eTrackMobileSharedPreferences.getCurrentUserID());
	            
    		        db.insert("GetRSTripInspectionDriverListLong", null, values);
    			}
    			// The cursor is closed only when nothing above throws. An exception skips this
    			// line and goes to the catch.
    			cur.close();
            }
            catch(Exception e)
            {
            	Log.d(TAG, "Exception In savetrip: "+ e.toString());
            	// Replaces the server result with a two-element error list: the message, then an
            	// empty string. Callers cannot see what the server returned when the local save
            	// fails.
            	listOfUsers=new ArrayList<String>(Arrays.asList("Problem saving Trip: "+ e.toString(),""));
            }

            return listOfUsers;
        }
    }
	
	/**
	 * Log tag used by the background task.
	 */
	String TAG="InspectionEntryActivity";
	
    /**
     * Every form field starts as an empty string, not null. So the REST parameters and
     * ContentValues always get a value even if the user never set the field.
     */
    private String TripNumber="";
    /**
     * An empty value here marks an inspection not yet saved. The insert path gives it a temporary
     * ID from preferences.
     */
    private String TripInspectionID="";
    private String InspectionType="";
    private String InspectionDateTime="";
    private String InspectionFailed="";
    private String StartODO="";
    private String EndODO="";
    private String MilesToday="";
    private String NextLube="";
    private String BrakeLines="";
    private String ElectricLines="";
    private String DriveLine="";
    private String CouplingDevices="";
    private String TiresWheelsRims="";
    private String Suspension="";
    private String Body="";
    private String Glass="";
    private String FuelSystem="";
    private String CoolingSystem="";
    private String Engine="";
    private String Leaks="";
    private String Exhaust="";
    private String FrameAssembly="";
    private String HeadLights="";
    private String TailLights="";
    private String SignalLights="";
    private String ClearanceLights="";
    private String Reflectors="";
    private String AirPressure="";
    private String OilPressure="";
    private String Ammeter="";
    private String Horn="";
    private String Wipers="";
    private String ParkingBrakes="";
    private String Clutch="";
    private String Transmission="";
    private String RearViewMirror="";
    private String Steering="";
    private String ServiceBrakes="";
    private String Speedometer="";
    private String Other="";
    private String OtherNote="";
    /**
     * This field is stored in the "TrailerID" column, not in a column with its own name.
     */
    private String InspTrailerID="";
    private String TrailerBrakes="";
    private String TrailerBrakeConnections="";
    private String TrailerCouplingDevices="";
    private String TrailerKingPin="";
    private String TrailerDoors="";
    private String TrailerHitch="";
    private String TrailerLandingGear="";
    private String TrailerLightsAll="";
    private String TrailerRoof="";
    private String TrailerSuspension="";
    private String TrailerTarpaulin="";
    private String TrailerTires="";
    private String TrailerWheelsRims="";
    private String TrailerOther="";
    private String TrailerOtherNote="";
    private String ReflectorTriangles="";
    private String FireExtinguisher="";
    private String Flags="";
    private String SpareBulbs="";
    private String SpareFuses="";
    private String EmergencyReflectors="";
    private String TireChains="";
    private String EmergencyContactInfo="";
    private String FirstAidKit="";
    private String SeatBelts="";
    private String Map="";
    private String Radio="";
    private String CellPhone="";
    private String Flares="";
    private String TripInspectionNotes="";
    /**
     * The name fields below, and the defect and reviewing fields, are stored locally but are not
     * among the REST parameters.
     */
    private String DriverName="";
    private String DriverSignoff="";
    private String DriverInitials="";
    private String MechanicID="";
    private String MechanicName="";
    private String MechanicSignoff="";
    private String MechanicInitials="";
    private String AboveDefectsCorrected="";
    private String AboveDefectsNotNeedBe="";
    private String ReviewingID="";
    private String ReviewingName="";
    private String ReviewingSignoff="";
    private String ReviewingInitials="";
    private String TZAbbreviation="";
    /**
     * Stored locally as a number. This is the only field that is not a string, and it starts at
     * zero.
     */
    private int TimeZoneOffsetHours=0;  
	/**
	 * The operation code sent to the server right after the session parameters.
	 */
	private String OperationInspection="U";
}
