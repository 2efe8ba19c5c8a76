package com.ats.etrackcertified.util;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ats.etrackcertified.ETrackCertifiedApplication;
import com.ats.etrackcertified.dao.ETrackCertifiedSharedPreferences;
import com.ats.etrackcertified.directconnectclient.DirectConnectClientManager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

public class RestUtilities {
	private static final Object _LockingObject = new Object(); 
	/**
	 * Both handles are read once, when the class is loaded, and reused for every call.
	 */
	private static ETrackCertifiedSharedPreferences eTrackMobileSharedPreferences = ETrackCertifiedApplication.getETrackCertifiedSharedPreferences();
	private static SQLiteDatabase database = ETrackCertifiedApplication.getDatabase();

	public static ArrayList<String> ExecuteConnectedUrl(Context pContext, String pURL, String pEndpoint, String AdditionalInfo) {
		// Result is [message, code]. It defaults to ".D" and an empty code, which a caller also
		// receives when nothing else overwrites them.
		ArrayList<String> myReturnList = new ArrayList<String>(
    	        Arrays.asList(".D", ""));
		// The network check result is not used; the call is always treated as connected
		ConnectivityUtilities.IsNetworkAvailable(pContext);
		String aNotConnMsg = "No Network Access at this time. Please try later.";
		String aWatingForTransMsg = "Error sending information to server. Please retry in a minute.";
		RestTransaction aConnectedTrans = new RestTransaction();
		Cursor results = null;
		boolean error = false;
		boolean aIsConnected = true;
		if (aIsConnected) {
			// This lock is shared with ExecuteDisconnectedUrl, so a direct call never runs while a
			// transaction is being queued, or while a queued one is being waited on, in this
			// class.
			synchronized (_LockingObject) {
				try {
					// Any unfinished Priority 1 row in PostTrans makes the direct call refuse to
					// run, so queued high-priority work goes first. A failed query is treated the
					// same way.
					results = database.rawQuery("SELECT * FROM PostTrans WHERE RESTComplete = ? AND Priority = 1 LIMIT 1", new String[] {"0"});
					if (results.getCount() != 0){
						error = true;
					}
				} catch (Exception e) {
					error = true;
				} finally {
					if (results != null) results.close();
				}
				
				// Returns the retry message with an empty code, and nothing is sent.
				if (error) {
					myReturnList.set(0, aWatingForTransMsg);
					myReturnList.set(1,"" );
					
					return myReturnList;
				}
				
				// This transaction is only filled in memory and carries the results of
				// processReturn. It is never inserted into PostTrans here.
				aConnectedTrans.CreateDate = ETrackCertifiedDBConstants.DB_DATE_FORMAT.format(new Date());
				aConnectedTrans.Priority = 1;
				aConnectedTrans.RestURL = pURL;
				aConnectedTrans.RestEndpoint = pEndpoint;
				aConnectedTrans.AdditionalCallInfo = AdditionalInfo;
				aConnectedTrans.ReturnMsg = "";
		        aConnectedTrans.ReturnCode = "";
				aConnectedTrans.RESTComplete = false;
				aConnectedTrans.RESTCompleteDate = "";
				aConnectedTrans.UserID = eTrackMobileSharedPreferences.getCurrentUserID();
				
				//Process now
				ArrayList<String> myJSONReturnList = new ArrayList<String>(Arrays.asList(""));
				//Start trace of the execute*Call 
    			String CallUTCDateTime = ETrackCertifiedUtilities.getDateTimeInTimeZoneWithMilliSeconds("utc");
				String myReturn = HttpGetJSONString(pContext, aConnectedTrans.RestURL, myJSONReturnList);
				processReturn(aConnectedTrans, myReturn, myJSONReturnList, pContext);
				myReturnList.set(0, aConnectedTrans.ReturnMsg);
				myReturnList.set(1, aConnectedTrans.ReturnCode);

		    	// Timing is logged only when the preference is exactly 1.
		    	if (eTrackMobileSharedPreferences.getWriteRestCallLog() == 1) {
					//Record trace of the executeUrl data
	    			String ReplyUTCDateTime = ETrackCertifiedUtilities.getDateTimeInTimeZoneWithMilliSeconds("utc");
	    			Date callUTCDateTimeMilliSeconds = ETrackCertifiedUtilities.getDateTimeWithMilliSecondsAsDate(CallUTCDateTime);
	    			Date replyUTCDateTimeMilliSeconds = ETrackCertifiedUtilities.getDateTimeWithMilliSecondsAsDate(ReplyUTCDateTime);
	    			long msCall = callUTCDateTimeMilliSeconds.getTime();
		    		// The gap between the UTC strings taken before and after the call, in
		    		// milliseconds. For example, 12:00:00.250 and 12:00:01.100 give 850.
		    		int ElapsedMilliSeconds = (int)(replyUTCDateTimeMilliSeconds.getTime() - msCall);
			        ContentValues values = new ContentValues();
			        values.put("RestCallUrl", aConnectedTrans.RestURL);
			        values.put("CallUTCDateTime", CallUTCDateTime);
			        values.put("ReplyUTCDateTime", ReplyUTCDateTime);
			        values.put("ReturnMsg", aConnectedTrans.ReturnMsg);
			        values.put("ElapsedMilliSeconds", ElapsedMilliSeconds);
			        // The raw string returned by HttpGetJSONString is stored as the error text,
			        // whether or not the call succeeded.
			        values.put("ErrorString", myReturn);
			        DirectConnectClientManager myDCCM = ETrackCertifiedApplication.myClientManager;
			        myDCCM.InsertRestCallLog(values);
		    	}		    	
			}
		} else {
			myReturnList.set(0, aNotConnMsg);
			myReturnList.set(1,"" );
			return myReturnList;
		}
		
		return myReturnList;
	}
	
	/**
	 * The overloads without a user default to the current user, with doNotWait false and priority
	 * 1.
	 */
	public static ArrayList<String> ExecuteDisconnectedUrl(Context pContext, String pURL, String pEndpoint) {
		String designatedDriver_UserID = eTrackMobileSharedPreferences.getCurrentUserID();
		return ExecuteDisconnectedUrl(pContext, pURL, pEndpoint, "", false, 1, designatedDriver_UserID);
	}

	public static ArrayList<String> ExecuteDisconnectedUrl(Context pContext, String pURL, String pEndpoint, String AdditionalInfo) {
		String designatedDriver_UserID = eTrackMobileSharedPreferences.getCurrentUserID();
		return ExecuteDisconnectedUrl(pContext, pURL, pEndpoint, AdditionalInfo, false, 1, designatedDriver_UserID);
	}
	
	/**
	 * This overload keeps the given user and defaults doNotWait to false and priority to 1.
	 */
	public static ArrayList<String> ExecuteDisconnectedUrl(Context pContext, String pURL, String pEndpoint, String AdditionalInfo, String designatedDriver_UserID) {
		return ExecuteDisconnectedUrl(pContext, pURL, pEndpoint, AdditionalInfo, false, 1, designatedDriver_UserID);
	}
	
	/**
	 * The current user is used, with the caller's doNotWait and priority.
	 */
	public static ArrayList<String> ExecuteDisconnectedUrl(Context pContext, String pURL, String pEndpoint, String AdditionalInfo, boolean doNotWait, int priority) {
		String designatedDriver_UserID = eTrackMobileSharedPreferences.getCurrentUserID();
		return ExecuteDisconnectedUrl(pContext, pURL, pEndpoint, AdditionalInfo, doNotWait, priority, designatedDriver_UserID);
	}
	
	public static ArrayList<String> ExecuteDisconnectedUrl(Context pContext, String pURL, String pEndpoint, String AdditionalInfo, boolean doNotWait, int priority, String designatedDriver_UserID) {
		Log.d("auditUpload","ExecuteDisconnectedUrl "+pEndpoint);
		ArrayList<String> myReturnList = new ArrayList<String>(
    	        Arrays.asList(".D", ""));
		boolean aIsConnected = ConnectivityUtilities.IsNetworkAvailable(pContext);
		if (AdditionalInfo == null) AdditionalInfo = "";
		synchronized (_LockingObject) {
			// Superseded read rows for the same URL are cleared before the insert, so the new row
			// stays pending.
			ClearUnprocessedReadTrans (pEndpoint, pURL);
			
			ContentValues DriverID = new ContentValues();
			DriverID.put("CreateDate", ETrackCertifiedDBConstants.DB_DATE_FORMAT.format(new Date()));
			DriverID.put("Priority", priority);
			DriverID.put("RestURL", pURL);
			DriverID.put("RestEndpoint", pEndpoint);
			DriverID.put("AdditionalCallInfo", AdditionalInfo);
			DriverID.put("ReturnMsg", "");
			DriverID.put("ReturnCode", "");
			DriverID.put("RESTComplete", "0");
			DriverID.put("RESTCompleteDate", "");
			DriverID.put("UserID", designatedDriver_UserID);
			long aRecordID = -1;
			try {
				// insert returns -1 on failure. A thrown exception also leaves -1, and both paths
				// report the local error.
				aRecordID = database.insert("PostTrans", null, DriverID);
			} catch (Exception e) {}
			if (aRecordID == -1 ) {
				myReturnList.set(0, "Error adding transaction locally (0)");
				myReturnList.set(1,"" );
				return myReturnList;
			}
			
			//Process now
			if (aIsConnected && doNotWait) {
				ETrackCertifiedApplication.getUploadThread().interrupt();
			} else if (aIsConnected) {
				ETrackCertifiedApplication.getUploadThread().interrupt();
				int counter = 0;
				// Poll for up to 30 seconds until the upload thread completes the transaction
				while (counter++ < 30) {
					try {
						// An interrupt only shortens this sleep. The loop keeps polling.
						Thread.sleep(1000);
					} catch (InterruptedException ie) {
					
					}
					Cursor results = null;
					try {
						results = database.rawQuery("SELECT * FROM PostTrans WHERE TransactionId = ?", new String[] {Long.toString(aRecordID)});
						if ( results.moveToFirst() && 
								results.getString(results.getColumnIndex("RESTComplete")).equals("1") ) {
							String aReturnMsg = results.getString(results.getColumnIndex("ReturnMsg"));
							String aReturnCode = results.getString(results.getColumnIndex("ReturnCode"));
							myReturnList.set(0, aReturnMsg);
							myReturnList.set(1,aReturnCode );
							Log.d("auditUpload","ExecuteDisconnectedUrl "+pEndpoint+" 2 return "+myReturnList);

							return myReturnList;
						}
					} catch (Exception e) {
						// Read errors on one poll are ignored, and the next poll tries again.
						e.getMessage();
					} finally {
						if (results != null) results.close();
					}
				}
			}
		}

		Log.d("auditUpload","ExecuteDisconnectedUrl "+pEndpoint+" 1 return "+myReturnList);
		
		return myReturnList;
	}
	
	// Marks pending transactions for the same URL of read-only endpoints as complete
	public static void ClearUnprocessedReadTrans (String pEndpoint, String pURL) { 
		// Only these read endpoints are deduplicated. Any other endpoint leaves earlier pending
		// rows untouched.
		if (pEndpoint.equals("GetDriverDailyLog") || 
			pEndpoint.equals("GetDriverDailyLog_Mult") ||
			pEndpoint.equals("GetDriverDailyLogHOSRecapDetail2") ||
			pEndpoint.equals("GetDriverDailyLogHOSRecapDetail2_Mult") ||
			pEndpoint.equals("GetATSDrivers2") ||
			pEndpoint.equals("GetDriverTimeZoneInfo") ||
			pEndpoint.equals("GetDriverDailyLogViewDrivingDayImage2") ||
			pEndpoint.equals("GetDriverDailyLogViewDrivingDayImageGraph") ||
			pEndpoint.equals("GetTripInspectionDriverList") ||
			pEndpoint.equals("GetTripInspection2") ||
			pEndpoint.equals("GetTripInspection4") ||
			pEndpoint.equals("GetTrip2") ||
			pEndpoint.equals("GetDriverDailyLogHOSRecapSummary") ||
			pEndpoint.equals("GetDriverDailyLogHOSRecapSummary_Mult") ||
			pEndpoint.equals("GetVehicleIdByType3") ||
			pEndpoint.equals("GetTripNumber2") ||
			pEndpoint.equals("GetTripInspections3") ||
			pEndpoint.equals("GetDriverVehTripType_Mult2") ||
			pEndpoint.equals("GetHOSTripType") ||
			pEndpoint.equals("GetDriverStatusDesignatedDriver2") ||
			pEndpoint.equals("GetVehicleByDriver") ||
			pEndpoint.equals("GetFilteredATSDrivers2") ||
			pEndpoint.equals("GetFilteredVehicleIdByType3") ||
			pEndpoint.equals("GetPersonnelID2") ||
			pEndpoint.equals("Verify_AppVersion") ||
			pEndpoint.equals("Verify_AppVersion2") ||
			pEndpoint.equals("GetRS_TripInspections_Mult") ||
			pEndpoint.equals("GetRS_TripInspections_Mult2") ||
			pEndpoint.equals("GetRS_TripInspectionsMechanic_Mult") ||
			pEndpoint.equals("GetRS_TripInspection_DriverListLong") ||
			pEndpoint.equals("GetRS_TripInspection_MechanicListLong") ||
			pEndpoint.equals("GetVehicleStatus") ||
			pEndpoint.equals("GetTripsMechanic2") ||
			pEndpoint.equals("GetDriverDashboard2") ||
			pEndpoint.equals("GetRS_GPSUnitTroubleshootingList") ||
			pEndpoint.equals("GetValidDriverGPSTrip") ||
			pEndpoint.equals("GetRS_CertificationRecords_Mult") ||
			pEndpoint.equals("GetRS_RequestedEdits") ||
			pEndpoint.equals("GetRS_DutyChanges") ||
			pEndpoint.equals("GetRS_DriverCertificationList") ||
			pEndpoint.equals("Get_VINforCurrentTrip") ||
			pEndpoint.equals("GetPartnerECMConnectionID") ||
			pEndpoint.equals("Get_LastELDTransNumber") ||
			pEndpoint.equals("GetRS_UnidentifiedDrivingList") ||
			pEndpoint.equals("Get_DriverDashboardDetails") ||
			pEndpoint.equals("GetRS_UnidentifiedDrivingSummary") ||
			pEndpoint.equals("GetRS_State") || 
			pEndpoint.equals("GetDriverNotifications_Mult") ||
			pEndpoint.equals("GetDrivingImagesDates") ||
			pEndpoint.equals("Get_IFTAFuelPurchases") ||
			pEndpoint.equals("Get_FuelType") ||
			pEndpoint.equals("Get_VehicleFuelInfo") ||
			pEndpoint.equals("GetDriverDashboard_Mult") ||
			pEndpoint.equals("GetVehicleEngineHours") ||
			pEndpoint.equals("GetRS_IFTAYears")
			) {
			try {
				String RESTCompleteDate = ETrackCertifiedDBConstants.DB_DATE_FORMAT.format(new Date());
				ContentValues values = new ContentValues();
		        values.put("RESTComplete", "1");
		        values.put("RESTCompleteDate", RESTCompleteDate);
		        values.put("ReturnMsg", ".D");
		        values.put("ReturnCode", "");
	        	// Every pending row whose RestURL matches exactly is closed with ".D" and an empty
	        	// code, whatever its endpoint. Update errors are ignored, so queuing still goes
	        	// ahead.
	        	database.update("PostTrans", values, 
	    		   "RESTComplete = 0 AND RestURL=?", new String[] {pURL});
			} catch (Exception e) {}
		}
	}

	
	/**
	 * In-memory form of a PostTrans row. Field names match the column names used when queuing.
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

}
