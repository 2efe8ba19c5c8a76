package com.ats.etrackcertified.util;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ats.etrackcertified.ETrackCertifiedApplication;
import com.ats.etrackcertified.dao.ETrackCertifiedSharedPreferences;
import com.ats.etrackcertified.directconnectclient.DirectConnectClientManager;
import com.ats.etrackcertified.directconnectcommon.DirectConnectATSControlRecord;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every Process_ method returns true when the response could not be fully applied and false on
 * success. A ReturnMsg of "." means the server reported no error.
 */
public class RestUtilities {
	
	/**
	 * Both statics are read once, when the class loads, so the application's preferences and
	 * database must exist before any method here is first called.
	 */
	private static ETrackCertifiedSharedPreferences eTrackMobileSharedPreferences = ETrackCertifiedApplication.getETrackCertifiedSharedPreferences();
	
	// Local Database Use
    private static SQLiteDatabase database = ETrackCertifiedApplication.getDatabase();
    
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
    	public String UserID;
    	
    	/**
    	 * Fields start as empty strings rather than null, so string comparisons on them do not
    	 * throw. Priority starts at 1.
    	 */
    	RestTransaction() {
    		TransactionId = 0; CreateDate = ""; Priority = 1; RestURL=""; RestEndpoint=""; AdditionalCallInfo=""; 
    		ReturnJSON = ""; ReturnMsg = ""; ReturnCode = ""; RESTComplete = false; RESTCompleteDate = "";
            UserID = "";
    	}
    }
    
    // Stores the driver's certification list (DrivingDay, CertificationType, TransactionDateTime) for the user.
    public static boolean Process_RESTCALL_ENDPOINT_GETRS_DRIVER_CERTIFICATION_LIST(RestTransaction aLocalTrans, String myReturnStatus, String jsonStr) {
		Log.i("RestUtilities", "Process_RESTCALL_ENDPOINT_GETRS_DRIVER_CERTIFICATION_LIST");
	    // Return Values
		boolean isException = false;

		try {
			aLocalTrans.ReturnMsg = ".";
			aLocalTrans.ReturnCode = "";
			// The array is parsed before anything is deleted, so a body that is not a JSON array
			// leaves the stored rows untouched and returns true.
			JSONArray jsonArray = new JSONArray(jsonStr);
			// Delete Current Contents
			database.delete("GetRS_DriverCertificationList", " UserID = ? ", new String[] { aLocalTrans.UserID });
			JSONObject jsonObject;
			for (int i = 0; i < jsonArray.length(); i++) {
				jsonObject = jsonArray.getJSONObject(i);

				String DrivingDay = jsonObject.getString("DrivingDay");
				String CertificationType = jsonObject.getString("CertificationType");
				String TransactionDateTime = jsonObject.getString("TransactionDateTime");
				
				// ISO Driving Day
				String DrivingDayISO = ETrackCertifiedUtilities.getDateTimeWithFormats(DrivingDay, "MM/dd/yyyy", "yyyy-MM-dd");

				Log.i("RESULTS", "INSERT ");
				ContentValues values = new ContentValues();

				values.put("DrivingDay", DrivingDay);
				values.put("CertificationType", CertificationType);
				values.put("TransactionDateTime", TransactionDateTime);
				
				values.put("DrivingDayISO", DrivingDayISO); // yyyy-MM-dd

				values.put("UserID", aLocalTrans.UserID);
				database.insert("GetRS_DriverCertificationList", null, values);

			}

			// With an empty array, the user ends up with no rows in this table.
			if (jsonArray.length() == 0) {
				// Delete Current Contents
				database.delete("GetRS_DriverCertificationList", " UserID = ? ", new String[] { aLocalTrans.UserID });
			}
		}

		catch (JSONException ex) {
			String myException = ex.getMessage();
			Log.i("RestUtilities", "exception: " + myException);
			isException = true;
		} catch (Exception ex) {
			String myException = ex.getMessage();
			Log.i("RestUtilities", "exception: " + myException);
			isException = true;
		} finally {
		}

		return isException;
	}
    
    
    /**
     * This replaces the user's stored ECM connection IDs with the entries from the response.
     */
    public static boolean Process_RESTCALL_ENDPOINT_GET_PARTNER_ECM_CONNECTION_ID(RestTransaction aLocalTrans, String myReturnStatus, String jsonStr) {
		Log.i("RestUtilities", "Process_RESTCALL_ENDPOINT_GET_PARTNER_ECM_CONNECTION_ID");
		// Return Values
		boolean isException = false;

		try {
			aLocalTrans.ReturnMsg = ".";
			aLocalTrans.ReturnCode = "";
			JSONArray jsonArray = new JSONArray(jsonStr);
			// Delete Current Contents
			database.delete("GetPartnerECMConnectionID", " UserID = ? ", new String[] { aLocalTrans.UserID });
			
 			// Entries before the first one with an error stay inserted. ReturnMsg and ReturnCode
 			// keep that entry's values.
 			for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
				// Stop at the first entry whose return message reports an error
				aLocalTrans.ReturnMsg = ValidateReturnMsg(jsonObject);
				aLocalTrans.ReturnCode = ValidateReturnCode(jsonObject);

				if (".".equals(aLocalTrans.ReturnMsg)) {
					String ECMConnectionID = jsonObject.getString("ECMConnectionID");

					Log.i("RESULTS", "INSERT ");
					ContentValues values = new ContentValues();

					values.put("ECMConnectionID", ECMConnectionID);

					values.put("UserID", aLocalTrans.UserID);
					database.insert("GetPartnerECMConnectionID", null, values);
				} else {
					Log.i("RestUtilities", "ReturnMsg: " + aLocalTrans.ReturnMsg);
					isException = true;
					break;
				}
			}
			

			// With an empty array, ReturnMsg stays "." and no rows remain for the user.
			if (jsonArray.length() == 0) {
				// Delete Current Contents
				database.delete("GetPartnerECMConnectionID", " UserID = ? ", new String[] { aLocalTrans.UserID });
			}
		}

		catch (JSONException ex) {
			String myException = ex.getMessage();
			Log.i("RestUtilities", "exception: " + myException);
			isException = true;
		} catch (Exception ex) {
			String myException = ex.getMessage();
			Log.i("RestUtilities", "exception: " + myException);
			isException = true;
		} finally {
		}

		return isException;
	}
    
    // Applies the server's VIN, ECM connection, vehicle and driver IDs to ATSControl and the preferences.
    public static boolean Process_RESTCALL_ENDPOINT_GET_VIN_FOR_CURRENT_TRIP(RestTransaction aLocalTrans, String myReturnStatus, String jsonStr) {
    	Log.i("RestUtilities", "Process_RESTCALL_ENDPOINT_GET_VIN_FOR_CURRENT_TRIP");
		boolean isException = false;

		try {
            JSONObject jsonObject = null;
            jsonObject = new JSONObject(jsonStr);
            Log.d("RestUtilities", jsonObject.toString(4));

			aLocalTrans.ReturnMsg = ValidateReturnMsg(jsonObject);
			Log.d("RestUtilities", "returnMsg = " + aLocalTrans.ReturnMsg);

			// A server error only marks the result as failed. Processing still continues, so the
			// values below are applied anyway whenever the fields are present.
			if (".".equals(aLocalTrans.ReturnMsg)) {
				isException = false;
			} else {
				isException = true;
			}

			//VIN assignment
			String VIN = jsonObject.getString("VIN");

			//ECMConnectionID assignment
			String ECMConnectionID = jsonObject.getString("ECMConnectionID");

			//VehicleID Assignment
			String VehicleID = jsonObject.getString("VehicleID");

			//Driver1ID Assignment
			//optString() rather than getString() so that a missing driver ID yields "" instead of an exception
			String Driver1ID = jsonObject.optString("Driver1ID");

			//Driver2ID Assignment
			String Driver2ID = jsonObject.optString("Driver2ID");


			// The control record is updated only when the client manager returns at least one
			// record, and only record 0 is consulted.
			DirectConnectClientManager myDCCM = ETrackCertifiedApplication.myClientManager;

			DirectConnectATSControlRecord[] aTSControlRecord = myDCCM
					.GetATSControlRecord();	
				
			 if(aTSControlRecord.length > 0) {
				
				//ATSControl
				ContentValues valuesATSControl = new ContentValues();

				// When the server names no Driver1ID, the driver stored for this user is kept. The
				// co-driver and both trip driver IDs in preferences are then cleared.
				String driverID = eTrackMobileSharedPreferences.getDriverID(aLocalTrans.UserID);

				//Store the Driver IDs
				if(Driver1ID.equalsIgnoreCase("")){
					valuesATSControl.put("DriverID",driverID);
					valuesATSControl.put("CoDriverID","");
					eTrackMobileSharedPreferences.setDriver1ID("", aLocalTrans.UserID);
					eTrackMobileSharedPreferences.setDriver2ID("", aLocalTrans.UserID);
				}
				else
				{

					valuesATSControl.put("DriverID",Driver1ID);
					valuesATSControl.put("CoDriverID",Driver2ID);
					eTrackMobileSharedPreferences.setDriver1ID(Driver1ID, aLocalTrans.UserID);
					eTrackMobileSharedPreferences.setDriver2ID(Driver2ID, aLocalTrans.UserID);
				}


				// An empty VIN on the controller is always replaced by the server's VIN, even when
				// the server's VIN is also empty.
				if(aTSControlRecord[0].getVIN().equals("") || aTSControlRecord[0].getVIN().length() <= 0){
					//If PC has no VIN, take the server's one:
					//write to preference and ATSControl.VIN
					valuesATSControl.put("VIN", VIN);
					
					// This only logs, and it checks the controller's old VIN, not the new one. A
					// VIN shorter than 17 characters is still written.
					if( aTSControlRecord[0].getVIN().length() < 17 ){
						Log.i("RestUtilities", "Process_RESTCALL_ENDPOINT_GET_VIN_FOR_CURRENT_TRIP-1-BAD VIN Number:"+aTSControlRecord[0].getVIN());
					}
					
					eTrackMobileSharedPreferences.setVINForCurrentTrip(VIN, aLocalTrans.UserID);

				} else  {
					// A controller that already has a VIN takes the server's VIN only when it is
					// non-empty and differs from VehicleID. Otherwise the controller's VIN is left
					// unchanged.
					if(!VIN.equals("") && !VIN.equals(VehicleID)){  // Server VIN is not empty and DOES NOT MATCH the VehicleID
						//If server has a VIN and client has a VIN, client should update in favor of server
						valuesATSControl.put("VIN", VIN);
						
						if( aTSControlRecord[0].getVIN().length() < 17 ){
							Log.i("RestUtilities", "Process_RESTCALL_ENDPOINT_GET_VIN_FOR_CURRENT_TRIP-2-BAD VIN Number:"+aTSControlRecord[0].getVIN());
						}
						
						eTrackMobileSharedPreferences.setVINForCurrentTrip(VIN, aLocalTrans.UserID);
					} 
				}
				
				// Empty server values never overwrite the stored ECM connection ID or vehicle ID.
				if(!ECMConnectionID.equals("")){
					valuesATSControl.put("ECMConnectionID",ECMConnectionID);
					eTrackMobileSharedPreferences.setECMConnectionID(ECMConnectionID, aLocalTrans.UserID);
				}
				if(!VehicleID.equals("")){
					valuesATSControl.put("VehicleID",VehicleID);
					eTrackMobileSharedPreferences.setVehicleID(VehicleID, aLocalTrans.UserID);
				}

			 	// Only the keys put above are sent, so columns not mentioned keep their current
			 	// values.
			 	myDCCM.UpdateATSControl(valuesATSControl);
			 }
		} catch (Exception ex) {
			String myException = ex.getMessage();
			Log.i("RestUtilities", "exception: " + myException);
			isException = true;
		} finally {
		}

		return isException;
	}

	/**
	 * This stores the server's last ELD transaction number for the user.
	 */
	public static boolean Process_RESTCALL_ENDPOINT_GET_LAST_ELD_TRANS_NUMBER(RestTransaction aLocalTrans, String myReturnStatus, String jsonStr) {
		Log.i("RestUtilities", "Process_RESTCALL_ENDPOINT_GET_LAST_ELD_TRANS_NUMBER");
		boolean isException = false;

		try {
			JSONObject jsonObject = null;
			jsonObject = new JSONObject(jsonStr);
			Log.d("RestUtilities", jsonObject.toString(4));

			aLocalTrans.ReturnMsg = ValidateReturnMsg(jsonObject);
			Log.d("RestUtilities", "returnMsg = " + aLocalTrans.ReturnMsg);

			// The transaction number below is still stored when the server reports an error, as
			// long as the field is present. The method then returns true anyway.
			if (".".equals(aLocalTrans.ReturnMsg)) {
				isException = false;
			} else {
				isException = true;
			}

			//LastELDTransNumber
			String LastELDTransNumber = jsonObject.getString("LastELDTransNumber");
			eTrackMobileSharedPreferences.setLastELDTransNumber_Server(LastELDTransNumber,aLocalTrans.UserID );
		} catch (Exception ex) {
			String myException = ex.getMessage();
			Log.i("RestUtilities", "exception: " + myException);
			isException = true;
		} finally {
		}

		return isException;
	}

    
    /**
     * This replaces the user's unread notifications with the server's list.
     */
    public static boolean Process_RESTCALL_ENDPOINT_GETRS_DRIVER_NOTIFICATIONS_UNREAD(RestTransaction aLocalTrans, String myReturnStatus, String jsonStr) {
    	Log.i("RestUtilities", "Process_RESTCALL_ENDPOINT_GETRS_DRIVER_NOTIFICATIONS_UNREAD");
 	    // Return Values
    	boolean isException = false;
    	
		try {
			aLocalTrans.ReturnMsg = ".";
			aLocalTrans.ReturnCode = "";
			JSONArray jsonArray = new JSONArray(jsonStr);
			Log.d("RestUtilities", jsonStr);
			
			// Delete Current Contents
			database.delete("GetRS_DriverNotificationsUnread", " UserID = ? ", new String[] { aLocalTrans.UserID });
			JSONObject jsonObject;
			for (int i = 0; i < jsonArray.length(); i++) {
				jsonObject = jsonArray.getJSONObject(i);
				
				String PartnerID = jsonObject.getString("PartnerID");
				String ClientID = jsonObject.getString("ClientID");
				String DriverID = jsonObject.getString("DriverID");
				String Notification = jsonObject.getString("Notification");
				String NotificationDateTime = jsonObject.getString("NotificationDateTime");
				
				Log.i("RESULTS", "INSERT ");
				ContentValues values = new ContentValues();
				
				values.put("PartnerID", PartnerID);
				values.put("ClientID", ClientID);
				values.put("DriverID", DriverID);
				values.put("Notification", Notification);
				values.put("NotificationDateTime", NotificationDateTime);
				
				values.put("UserID", aLocalTrans.UserID);
				database.insert("GetRS_DriverNotificationsUnread",null,values);
				
			}
			
    		if (jsonArray.length() == 0) {
    			// Delete Current Contents
    			database.delete("GetRS_DriverNotificationsUnread", " UserID = ? ", new String[] { aLocalTrans.UserID });
    		}
		} catch (JSONException ex) {
			String myException = ex.getMessage();
			Log.i("RestUtilities", "exception: " + myException);
			isException = true;
		} catch (Exception ex) {
			String myException = ex.getMessage();
			Log.i("RestUtilities", "exception: " + myException);
			isException = true;
		} finally {
		}
		
  	  return isException;
    }
    
    /**
     * This only reads the server's status for a saved notification review and writes nothing
     * locally.
     */
    public static boolean Process_RESTCALL_ENDPOINT_SAVE_DRIVER_NOTIFICATIONS_REVIEW(RestTransaction aLocalTrans, String myReturnStatus, String jsonStr) {
  	  JSONObject jsonObject = null;
  	  try {
          jsonObject = new JSONObject(jsonStr);
  		  Log.d("RestUtilities", jsonObject.toString(4));
  		  
  		  aLocalTrans.ReturnMsg = ValidateReturnMsg(jsonObject);
		  aLocalTrans.ReturnCode = ValidateReturnCode(jsonObject);
		  
		  Log.d("RestUtilities", "returnMsg = " + aLocalTrans.ReturnMsg);
		  
		  // It returns true both for a server error and for a body that cannot be parsed.
		  if( ".".equals(aLocalTrans.ReturnMsg) ) {
  			  return false;
  		  } else {
  			  return true;
  		  }
        } catch (Exception ex) {
  	        String myException = ex.getMessage();
			Log.i("RestUtilities", "exception: " + myException);
  		    return true;
  	    }
    }
    
    
	/**
	 * This replaces the user's unidentified-driving records with the server's list.
	 */
	public static boolean Process_RESTCALL_ENDPOINT_GETRS_UNIDENTIFIED_DRIVING_LIST(RestTransaction aLocalTrans, String myReturnStatus, String jsonStr) {
		Log.i("RestUtilities", "Process_RESTCALL_ENDPOINT_GETRS_UNIDENTIFIED_DRIVING_LIST");
		// Return Values
		boolean isException = false;
		
		try {
			aLocalTrans.ReturnMsg = ".";
			aLocalTrans.ReturnCode = "";
			JSONArray jsonArray = new JSONArray(jsonStr);

			// Delete Current Contents
			database.delete("GetRS_UnidentifiedDrivingList", " UserID = ? ", new String[] { aLocalTrans.UserID });
			JSONObject jsonObject;
    			for (int i = 0; i < jsonArray.length(); i++) {
    				jsonObject = jsonArray.getJSONObject(i);

    				
    				// Every record arrives pre-selected for claiming.
    				String CheckToClaim = "1";  // Set as Checked
    				// The server field RestRecordNumber is stored in the RecordNumber column.
    				String RecordNumber = jsonObject.getString("RestRecordNumber");
    				String GPSUnitID = jsonObject.getString("GPSUnitID");
    				String UnitDateTime = jsonObject.getString("GPSUnitTime");
    				String City = jsonObject.getString("GPSCity");
    				String State = jsonObject.getString("GPSState");
    				String Event = jsonObject.getString("GPSEventName");
    				// This turns a 12-hour time with AM/PM into a 24-hour ISO form, for example
    				// "1:07:09 PM" becomes "13:07:09". It applies to the local and the UTC time
    				// alike.
    				String ISODateTime = ETrackCertifiedUtilities.getDateTimeWithFormats(UnitDateTime, "M/d/yyyy hh:mm:ss a", "yyyy-MM-dd HH:mm:ss");
    				
        			String GPSUnitTimeUTC = jsonObject.getString("GPSUnitTimeUTC");
        			String ISODateTimeUTC = ETrackCertifiedUtilities.getDateTimeWithFormats(GPSUnitTimeUTC, "M/d/yyyy hh:mm:ss a", "yyyy-MM-dd HH:mm:ss");
        			String ElapsedSeconds = jsonObject.getString("ElapsedSeconds");
    				
        			Log.i("RESULTS", "INSERT ISODateTimeUTC " + ISODateTimeUTC + " ElapsedSeconds " + ElapsedSeconds);
        			ContentValues values = new ContentValues();

        			values.put("CheckToClaim", CheckToClaim);
        			values.put("RecordNumber", RecordNumber);
        			values.put("GPSUnitID", GPSUnitID);
        			values.put("UnitDateTime", UnitDateTime);
        			values.put("City", City);
        			values.put("State", State);
        			values.put("Event", Event);
        			values.put("ISODateTime", ISODateTime);
        			values.put("ISODateTimeUTC", ISODateTimeUTC);
        			values.put("ElapsedSeconds", ElapsedSeconds);
        			
        			values.put("UserID", aLocalTrans.UserID);
        			database.insert("GetRS_UnidentifiedDrivingList",null,values);

    			}
    		// With an empty array, the user is left with no unidentified-driving rows.
    		if (jsonArray.length() == 0) {
    			// Delete Current Contents
    			database.delete("GetRS_UnidentifiedDrivingList", " UserID = ? ", new String[] { aLocalTrans.UserID });
    		}

		} 
		catch (JSONException ex) {
			String myException = ex.getMessage();
			Log.i("RestUtilities", "exception: " + myException);
			isException = true;
		} 
		catch (Exception ex) {
			String myException = ex.getMessage();
			Log.i("RestUtilities", "exception: " + myException);
			isException = true;
		} 
		finally {
		}

		return isException;
	}
	/**
	 * This saves an unidentified-driving record and writes nothing locally. It returns true for a
	 * server error or an unparsable body.
	 */
	public static boolean Process_RESTCALL_ENDPOINT_SAVE_UNIDENTIFIED_DRIVING_RECORD(RestTransaction aLocalTrans, String myReturnStatus, String jsonStr) {
		  JSONObject jsonObject = null;
		  try {
	          jsonObject = new JSONObject(jsonStr);
			  Log.d("RestUtilities", jsonObject.toString(4));
			  
			  aLocalTrans.ReturnMsg = ValidateReturnMsg(jsonObject);
			  aLocalTrans.ReturnCode = ValidateReturnCode(jsonObject);
			  
			  Log.d("RestUtilities", "returnMsg = " + aLocalTrans.ReturnMsg);
			  
			  if( ".".equals(aLocalTrans.ReturnMsg) ) {
	  			  return false;
	  		  } else {
	  			  return true;
	  		  }
	        } catch (Exception ex) {
	  	        String myException = ex.getMessage();
				Log.i("RestUtilities", "exception: " + myException);
	  		    return true;
	  	    }
	    }

}
