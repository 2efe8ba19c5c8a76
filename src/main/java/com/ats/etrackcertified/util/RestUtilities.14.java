package com.ats.etrackcertified.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ats.etrackcertified.ETrackCertifiedApplication;
import com.ats.etrackcertified.dao.ETrackCertifiedSharedPreferences;
import com.ats.etrackcertified.directconnect.SQLiteDBS;
import com.ats.etrackcertified.directconnectclient.DirectConnectClientManager;
import com.ats.etrackcertified.directconnectcommon.DirectConnectATSControlRecord;
import org.json.JSONException;
import org.json.JSONObject;

public class RestUtilities {
	/**
	 * These are captured once when the class is first loaded. They therefore depend on the
	 * application having set them up before any call here.
	 */
	private static ETrackCertifiedSharedPreferences eTrackMobileSharedPreferences = ETrackCertifiedApplication.getETrackCertifiedSharedPreferences();
	private static SQLiteDatabase database = ETrackCertifiedApplication.getDatabase();
	private static Context applicationBaseContext = ETrackCertifiedApplication.baseContext;
	private static boolean autoLaunchLogCatOnError = true;
	
	/**
	 * Holds one REST call and its result. This method reads only UserID and writes ReturnMsg.
	 */
	public static class RestTransaction {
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

		RestTransaction() {}
	}

	/**
	 * Returns true on failure and false on success, the reverse of a usual success flag. Anything
	 * other than a "." return message, a missing required key, a bad number or any other exception
	 * yields true.
	 */
	public static boolean Process_RESTCALL_ENDPOINT_GET_DRIVER_DASHBOARD(RestTransaction aLocalTrans, String myReturnStatus, String jsonStr) {
		boolean error = false;

		try{
			Log.i("RestUtilities", "Process_RESTCALL_ENDPOINT_GET_DRIVER_DASHBOARD");
			
			String ReturnMsg_json = "A";
			String PartnerID_json = "B";
			String ClientID_json = "C";
			String DriverID_json = "D";
			String DriverName_json = "E";
			String CurrentDutyStatus_json = "F";
			String DashboardUpdateDateTime_json = "G";
			String TZAbbreviation_json = "H"; 

			String DriveTimeLabel1_json = "D1";
			String DriveTimeLabel2_json = "E1";
			String DailyWindowLabel1_json = "F1";
			String DailyWindowLabel2_json = "G1";
			String HoursDaysLabel1_json = "H1";
			String HoursDaysLabel2_json = "I1";
			String BreakLabel1_json = "J1";
			String BreakLabel2_json = "K1";
			String OffDutyLabel1_json = "L1";
			String OffDutyLabel2_json = "M1";
			String RestartLabel1_json = "N1";
			String RestartLabel2_json = "O1";

			String DriveTimeDisplay_json = "P1";	
			String DailyWindowDisplay_json = "Q1";	
			String HoursDaysDisplay_json = "R1";	
			String BreakTimeDisplay_json = "S1";	
			String OffDutyTimeDisplay_json = "T1";	
			String RestartTimeDisplay_json = "U1";	

			String DriveTimeColor_json = "V1";		
			String DailyWindowColor_json = "W1";	 
			String HoursDaysColor_json = "X1";		
			String BreakTimeColor_json = "Y1";		
			String OffDutyTimeColor_json = "Z1";	 
			String RestartTimeColor_json = "A2";		

			String DashboardComments_json = "B2";		
			String TimeZoneOffsetHours_json ="C2";
			String TimeZoneName_json = "E2";
			String UseWait_json = "F2";
			String TripGPSUnitID_json = "G2";
			String TripVIN_json = "H2";
			String TripNumber_json = "I2";
			String PreTripExists_json = "J2";
			String LocalCount_json = "K2";
			String SendTelematics_json = "L2";
			String TelematicsEndpoint_json = "M2";
			String WriteRestCallLog_json = "Q2";
			String VehicleID_json = "R2";
			String Driver1ID_json = "S2";
			String Driver2ID_json = "T2";
			String PartnerName_json = "U2";
			String ClientName_json = "V2";
			String Email_json = "W2";
			String EmailIFTAReport_json = "X2";
			String ThirdPartyApp_json = "Y2";
			String HideFuelButton_json = "Z2";
			String DriverManagesTrips_json = "A3";
			String CloseTripDutyStatusNumber_json = "B7";
			String UsePaperDVIR_json = "B8";
			
			String DerivedOdo_json = "B9";

			String ClientHideIFTA_json = "B5";

			String HideSendLogsSixMonths_json = "C3";
				
			JSONObject json = new JSONObject(jsonStr);

			String ReturnMsg = json.getString(ReturnMsg_json);
			aLocalTrans.ReturnMsg = ReturnMsg;
			Log.d("RestUtilities", "returnMsg = " + aLocalTrans.ReturnMsg);
			// Only a "." return message counts as success. Any other message skips every write
			// below and reports an error.
			if(".".equals(aLocalTrans.ReturnMsg)) {
				String BreakLabel1 = json.getString(BreakLabel1_json);
				String BreakLabel2 = json.getString(BreakLabel2_json);
				String BreakTimeColor = json.getString(BreakTimeColor_json);
				String BreakTimeDisplay = json.getString(BreakTimeDisplay_json);
				String ClientID = json.getString(ClientID_json);
				String CurrentDutyStatus = json.getString(CurrentDutyStatus_json);
				String DailyWindowColor = json.getString(DailyWindowColor_json);
				String DailyWindowDisplay = json.getString(DailyWindowDisplay_json);
				String DailyWindowLabel1 = json.getString(DailyWindowLabel1_json);
				String DailyWindowLabel2 = json.getString(DailyWindowLabel2_json);
				String DashboardComments = json.getString(DashboardComments_json);
				String DashboardUpdateDateTime = json.getString(DashboardUpdateDateTime_json);
				String DriveTimeColor = json.getString(DriveTimeColor_json);
				String DriveTimeDisplay = json.getString(DriveTimeDisplay_json);
				String DriveTimeLabel1 = json.getString(DriveTimeLabel1_json);
				String DriveTimeLabel2 = json.getString(DriveTimeLabel2_json);
				String DriverID = json.getString(DriverID_json);
				String DriverName = json.getString(DriverName_json);
				String HoursDaysColor = json.getString(HoursDaysColor_json);
				String HoursDaysDisplay = json.getString(HoursDaysDisplay_json);
				String HoursDaysLabel1 = json.getString(HoursDaysLabel1_json);
				String HoursDaysLabel2 = json.getString(HoursDaysLabel2_json);
				String OffDutyLabel1 = json.getString(OffDutyLabel1_json);
				String OffDutyLabel2 = json.getString(OffDutyLabel2_json);
				String OffDutyTimeColor = json.getString(OffDutyTimeColor_json);
				String OffDutyTimeDisplay = json.getString(OffDutyTimeDisplay_json);
				String PartnerID = json.getString(PartnerID_json);
				String RestartLabel1 = json.getString(RestartLabel1_json);
				String RestartLabel2 = json.getString(RestartLabel2_json);
				String RestartTimeColor = json.getString(RestartTimeColor_json);
				String RestartTimeDisplay = json.getString(RestartTimeDisplay_json);
				String TZAbbreviation = json.getString(TZAbbreviation_json); 
				String UseWaitStr = json.getString(UseWait_json);
				String WriteRestCallLogStr = json.getString(WriteRestCallLog_json);
				// getInt throws when the key is missing or not numeric. Because every required
				// read comes before the delete, such a failure leaves the stored dashboard row
				// untouched.
				int TimeZoneOffsetHours = json.getInt(TimeZoneOffsetHours_json);
				// The "US/Central" default applies only when the key is absent. A key present with
				// an empty value stays empty and takes the blank branch further down.
				String TimeZoneName = json.optString(TimeZoneName_json,"US/Central");
				String Driver1ID = json.optString(Driver1ID_json);
				String Driver2ID = json.optString(Driver2ID_json);
				String VehicleID = json.optString(VehicleID_json);
				String TripGPSUnitID = json.optString(TripGPSUnitID_json);
				String TripVIN = json.optString(TripVIN_json);
				String TelematicsEndpoint = json.getString(TelematicsEndpoint_json);
				String SendTelematicsStr = json.getString(SendTelematics_json);
				String TripNumber = json.optString(TripNumber_json);
				// optInt gives 0 when the key is absent or not numeric, so a missing flag reads
				// the same as "no pre-trip".
				int PreTripExists = json.optInt(PreTripExists_json);//1, 0
				int LocalCount = json.optInt(LocalCount_json);
				String PartnerName = json.getString(PartnerName_json);
				String ClientName = json.getString(ClientName_json);
				String Email = json.getString(Email_json);
				String EmailIFTAReportStr = json.getString(EmailIFTAReport_json);
				String ThirdPartyAppStr = json.getString(ThirdPartyApp_json);
				String HideFuelButtonStr = json.getString(HideFuelButton_json);
				String DriverManagesTripsStr = json.getString(DriverManagesTrips_json);
				String ClientHideIFTAStr = json.getString(ClientHideIFTA_json);
			
				// Deleting before inserting keeps at most one dashboard row per UserID, so
				// repeated polls replace the row rather than pile up.
				database.delete("GetDriverDashboard", " UserID = ? ", new String[] { aLocalTrans.UserID });

				ContentValues values = new ContentValues();
								
				values.put("BreakLabel1", BreakLabel1);
				values.put("BreakLabel2", BreakLabel2);
				values.put("BreakTimeColor", BreakTimeColor);
				values.put("BreakTimeDisplay", BreakTimeDisplay);
				values.put("ClientID", ClientID);
				values.put("CurrentDutyStatus", CurrentDutyStatus);
				values.put("DailyWindowColor", DailyWindowColor);
				values.put("DailyWindowDisplay", DailyWindowDisplay);
				values.put("DailyWindowLabel1", DailyWindowLabel1);
				values.put("DailyWindowLabel2", DailyWindowLabel2);
				values.put("DashboardComments", DashboardComments);
				values.put("DashboardUpdateDateTime", DashboardUpdateDateTime);
				values.put("DriveTimeColor", DriveTimeColor);
				values.put("DriveTimeDisplay", DriveTimeDisplay);
				values.put("DriveTimeLabel1", DriveTimeLabel1);
				values.put("DriveTimeLabel2", DriveTimeLabel2);
				values.put("DriverID", DriverID);
				values.put("DriverName", DriverName);
				values.put("HoursDaysColor", HoursDaysColor);
				values.put("HoursDaysDisplay", HoursDaysDisplay);
				values.put("HoursDaysLabel1", HoursDaysLabel1);
				values.put("HoursDaysLabel2", HoursDaysLabel2);
				values.put("OffDutyLabel1", OffDutyLabel1);
				values.put("OffDutyLabel2", OffDutyLabel2);
				values.put("OffDutyTimeColor", OffDutyTimeColor);
				values.put("OffDutyTimeDisplay", OffDutyTimeDisplay);
				values.put("PartnerID", PartnerID);
				values.put("RestartLabel1", RestartLabel1);
				values.put("RestartLabel2", RestartLabel2);
				values.put("RestartTimeColor", RestartTimeColor);
				values.put("RestartTimeDisplay", RestartTimeDisplay);	
				values.put("ReturnMsg", ReturnMsg);
				values.put("TZAbbreviation", TZAbbreviation);
				values.put("UserID", aLocalTrans.UserID);
				
				// The reads below happen after the insert. If one of those keys is missing or
				// malformed, the new dashboard row is kept but the driver table and control record
				// are not updated, and the method still returns true.
				database.insert("GetDriverDashboard", null, values);
				Integer UseWait = 0;
				// UseWait, SendTelematics, EmailIFTAReport, ThirdPartyApp and HideFuelButton
				// become 1 only for "true" in any case. Every other value, including "1", gives 0.
				if(UseWaitStr.equalsIgnoreCase("true")) { UseWait = 1; }
				Integer WriteRestCallLog = 0;
				// WriteRestCallLog is the exception: it is 1 only for the string "1", so "true"
				// gives 0 here.
				if(WriteRestCallLogStr.equalsIgnoreCase("1")) { WriteRestCallLog = 1; }
				Integer SendTelematics = 0;
				if(SendTelematicsStr.equalsIgnoreCase("true")) { SendTelematics = 1; }
				Integer EmailIFTAReport = 0;
				if(EmailIFTAReportStr.equalsIgnoreCase("true")) { EmailIFTAReport = 1; }
				Integer ThirdPartyApp = 0;
				if(ThirdPartyAppStr.equalsIgnoreCase("true")) { ThirdPartyApp = 1; }
				Integer HideFuelButton = 0;
				if(HideFuelButtonStr.equalsIgnoreCase("true")) { HideFuelButton = 1; }
				int ClientHideIFTA = SQLiteDBS.ConvertSqlBooleanStringToSQLiteBooleanInteger(ClientHideIFTAStr);
				// A non-numeric value throws NumberFormatException, which the generic catch turns
				// into an error return.
				int CloseTripDutyStatusNumber = Integer.valueOf(json.getString(CloseTripDutyStatusNumber_json));
				int UsePaperDVIR =  SQLiteDBS.ConvertSqlBooleanStringToSQLiteBooleanInteger(json.getString(UsePaperDVIR_json));
				
				int DerivedOdo = SQLiteDBS.ConvertSqlBooleanStringToSQLiteBooleanInteger(json.getString(DerivedOdo_json));
				
				int HideSendLogsSixMonths = SQLiteDBS.ConvertSqlBooleanStringToSQLiteBooleanInteger(json.getString(HideSendLogsSixMonths_json));
				
				ContentValues valuesDriverTable = new ContentValues();
				valuesDriverTable.put("UseWait", UseWait);
				valuesDriverTable.put("WriteRestCallLog", WriteRestCallLog);
				valuesDriverTable.put("DriverTZAbbreviation", TZAbbreviation);
				// On a blank time zone name the stored one is left as is. The logcat report is
				// sent, and processing continues.
				if(!TimeZoneName.equalsIgnoreCase("")){
					valuesDriverTable.put("DriverTimeZoneName", TimeZoneName);
				}else{
					Log.i("RestUtilities", "TimeZoneName from Process_RESTCALL_ENDPOINT_GET_DRIVER_DASHBOARD() is blank");
					LogCatterService.sendLogCatAuto(autoLaunchLogCatOnError,applicationBaseContext);
				}
				valuesDriverTable.put("DriverTimeZoneOffsetHours", TimeZoneOffsetHours);
				valuesDriverTable.put("TripNumber", TripNumber);
				valuesDriverTable.put("PreTripExists", PreTripExists);
				valuesDriverTable.put("LocalCount", LocalCount);
				valuesDriverTable.put("PartnerName", PartnerName);
				valuesDriverTable.put("ClientName", ClientName);
				valuesDriverTable.put("Email", Email);
				//Data type boolean is 1 when true, 0 false
				valuesDriverTable.put("EmailIFTAReport", EmailIFTAReport);
				valuesDriverTable.put("ThirdPartyApp", ThirdPartyApp);
				valuesDriverTable.put("HideFuelButton", HideFuelButton);
				// This stores a Boolean rather than the 0/1 Integer used by the neighbouring
				// flags. The comparison ignores case.
				valuesDriverTable.put("DriverManagesTrips", DriverManagesTripsStr.equalsIgnoreCase("True"));
				valuesDriverTable.put("ClientHideIFTA ", ClientHideIFTA);
				valuesDriverTable.put("CloseTripDutyStatusNumber", CloseTripDutyStatusNumber);
				valuesDriverTable.put("UsePaperDVIR", UsePaperDVIR);	
				valuesDriverTable.put("DerivedOdo", DerivedOdo);
				valuesDriverTable.put("HideSendLogsSixMonths", HideSendLogsSixMonths);
				eTrackMobileSharedPreferences.updateDriverTable(valuesDriverTable,aLocalTrans.UserID);
				/*
				At any polling for dash information we update the local control record with dashboard data
				*/				
				DirectConnectClientManager myDCCM = ETrackCertifiedApplication.myClientManager;
				// Only the first control record is consulted. With no records, the control record,
				// vehicle, VIN and driver IDs are not updated at all.
				DirectConnectATSControlRecord[] myDirectConnectATSControlRecord = myDCCM.GetATSControlRecord();
				if(myDirectConnectATSControlRecord.length > 0){
					ContentValues atsControlValues = new ContentValues();
					// The vehicle ID changes only when the dashboard sends a non-blank value that
					// differs from the stored one. A blank value never clears it.
					if(!myDirectConnectATSControlRecord[0].getVehicleID().equals(VehicleID) && VehicleID.equals("") == false){
						atsControlValues.put("VehicleID", VehicleID);	
						eTrackMobileSharedPreferences.setVehicleID(VehicleID, aLocalTrans.UserID);
					}
					//if the control record already has a VIN, only replace it with a different, non-blank dashboard VIN
					if(!myDirectConnectATSControlRecord[0].getVIN().equals("") && myDirectConnectATSControlRecord[0].getVIN().length() > 0){
					    // A VIN equal to the vehicle ID is not taken as a VIN. A blank VIN never
					    // replaces an existing one.
					    if(!myDirectConnectATSControlRecord[0].getVIN().equals(TripVIN) && !VehicleID.equals(TripVIN) && !TripVIN.equals("") )
					    {
						    atsControlValues.put("VIN",TripVIN);
						    // A VIN under 17 characters is only logged; it is still stored.
						    if(TripVIN.length() < 17){
						    	Log.i("RestUtilities", "Process_RESTCALL_ENDPOINT_GET_DRIVER_DASHBOARD-2-BAD VIN Number:" + TripVIN);
						    }
						    eTrackMobileSharedPreferences.setVINForCurrentTrip(TripVIN, aLocalTrans.UserID);
					    }	    
					}else{
						 // With no stored VIN, the dashboard VIN is taken as is, even when blank
						 // or equal to the vehicle ID.
						 atsControlValues.put("VIN",TripVIN);
						 if(TripVIN.length() < 17){
							Log.i("RestUtilities", "Process_RESTCALL_ENDPOINT_GET_DRIVER_DASHBOARD-BAD VIN Number:" + TripVIN);
						 }
						 eTrackMobileSharedPreferences.setVINForCurrentTrip(TripVIN, aLocalTrans.UserID);
					}
				    // The GPS unit ID is copied whenever it differs, so a blank value from the
				    // dashboard clears the stored one.
				    if (!myDirectConnectATSControlRecord[0].getGPSUnitID().equals(TripGPSUnitID)) {
				    	atsControlValues.put("GPSUnitID", TripGPSUnitID);
				    }
				    //DirectConnectATSControlRecord.SendTelematics is int
				    if (myDirectConnectATSControlRecord[0].getSendTelematics() != SendTelematics) {
				    	atsControlValues.put("SendTelematics", SendTelematics);
				    }  

				    //if there is an endpoint, and it doesn't end with a ? then the telematics unit is incorrect
				    if(TelematicsEndpoint.equals("") == false && TelematicsEndpoint.endsWith("?") == false){
				    	//flag the telematics unit as incorrect and clear its endpoint
				    	eTrackMobileSharedPreferences.setShouldPromptInvalidTelematics(true, aLocalTrans.UserID);
					    // The invalid-telematics prompt flag is only ever set to true here.
					    // Nothing in this method clears it.
					    atsControlValues.put("TelematicsEndpoint", "" );
			    	}else{
			    		//if it is valid and now different then we update the endpoint
			    		if(myDirectConnectATSControlRecord[0].getTelematicsEndpoint().equals(TelematicsEndpoint) == false){
			    			atsControlValues.put("TelematicsEndpoint", TelematicsEndpoint );
			    		} 		
			    	}
				    if(myDirectConnectATSControlRecord[0].getThirdPartyApp() != ThirdPartyApp){
				    	atsControlValues.put("ThirdPartyApp", ThirdPartyApp );
				    }
				    
					String driverID = eTrackMobileSharedPreferences.getDriverID(aLocalTrans.UserID);
					// A blank Driver1ID clears both driver slots in preferences, but keeps the
					// stored driver as the control record's DriverID.
					if(Driver1ID.equalsIgnoreCase("")){
						//no driver info from the web site, keep the stored driver and clear the co-driver
						atsControlValues.put("DriverID", driverID);
						atsControlValues.put("CoDriverID", "");
						eTrackMobileSharedPreferences.setDriver1ID("",aLocalTrans.UserID);
						eTrackMobileSharedPreferences.setDriver2ID("",aLocalTrans.UserID);
					}else{
						//we change to what is coming in from the web site regardless of what current settings are internally
						atsControlValues.put("DriverID", Driver1ID); 
						atsControlValues.put("CoDriverID", Driver2ID);
						eTrackMobileSharedPreferences.setDriver1ID(Driver1ID,aLocalTrans.UserID);
						eTrackMobileSharedPreferences.setDriver2ID(Driver2ID,aLocalTrans.UserID);
					}
				    
					// This is called even when nothing above differs, so atsControlValues may hold
					// only the driver IDs.
					myDCCM.UpdateATSControl(atsControlValues);
				}
				
			}else{
				error = true;
			}

			Log.i("RestUtilities", "Process_RESTCALL_ENDPOINT_GET_DRIVER_DASHBOARD END");
			
		} catch (JSONException e) {
			String err = e.getMessage();
			Log.i("RestUtilities", "exception: " + err);
			error = true;
		} catch (Exception e) {
			String err = e.getMessage();
			Log.i("RestUtilities", "exception: " + err);
			error = true;
		}
		
		return error;
	}//  Process_RESTCALL_ENDPOINT_GET_DRIVER_DASHBOARD
}
