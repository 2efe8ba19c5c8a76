package com.ats.etrackcertified.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ats.etrackcertified.ETrackCertifiedApplication;
import com.ats.etrackcertified.R;
import com.ats.etrackcertified.dao.ETrackCertifiedSharedPreferences;
import org.json.JSONException;
import org.json.JSONObject;

public class RestUtilities {
	
	/**
	 * Both statics are read once when the class loads, so the application must have set them up
	 * before this class is first used.
	 */
	private static ETrackCertifiedSharedPreferences eTrackMobileSharedPreferences = ETrackCertifiedApplication.getETrackCertifiedSharedPreferences();	
	private static SQLiteDatabase database = ETrackCertifiedApplication.getDatabase();

	/**
	 * A mutable record for one queued REST call; each Process_ method fills in ReturnMsg and
	 * ReturnCode from the response.
	 */
	public static class RestTransaction {
		public long	TransactionId = 0L;
		public String CreateDate = "";
		public int Priority = 1;
		public String RestURL = "";
		public String RestEndpoint = "";
		public String	AdditionalCallInfo = "";
		public String	ReturnJSON = "";
		public String ReturnMsg = "";
		public	String ReturnCode = "";
		public boolean RESTComplete = false;
		public String RESTCompleteDate = "";
		public String UserID = "";

		RestTransaction() {}
	}	

	/**
	 * Only messages containing "|sql_" are translated; the text from "sql_" to the end is used as
	 * a string resource name, and the original message is returned when no such resource exists.
	 */
	public static String translateReturnMessage(Context myContext, String pReturnMsg) {
		
		String returnMsg2 = pReturnMsg;
		String myReturnMsg = pReturnMsg;
		int resourceID;
		
		// pReturnMsg must not be null, or contains throws.
		if (myReturnMsg.contains("|sql_")) {
			String value = myReturnMsg.substring(myReturnMsg.indexOf("sql_"));
			resourceID = getStringIdentifier(myContext, value);
			if (resourceID > 0) {
				returnMsg2 = myContext.getString(resourceID);
			}					
		}
		
		return returnMsg2;
	}	
	
	public static int getStringIdentifier(Context context, String name) {
	    return context.getResources().getIdentifier(name, "string", context.getPackageName());
	}	
	
	/**
	 * currentStatusNumber must not be null; unmatched numbers return currentStatusName unchanged.
	 */
	public static String translateDutyStatusName(Context myContext, String currentStatusName, String currentStatusNumber) {
	
		String returnStatusName = currentStatusName;
		
		if(currentStatusNumber.equals("1")) {
    			returnStatusName = myContext.getString(R.string.GLOBAL_Off_Duty);
    	} else if(currentStatusNumber.equals("2")) { 
    			returnStatusName = myContext.getString(R.string.GLOBAL_Sleeper_Berth);;
	    } else if(currentStatusNumber.equals("3")) { 
			returnStatusName = myContext.getString(R.string.GLOBAL_Driving);
	    } else if(currentStatusNumber.equals("4")) { 
			returnStatusName = myContext.getString(R.string.GLOBAL_On_Duty_Not_Driving);
	    } else if(currentStatusNumber.equals("5")) {
			returnStatusName = myContext.getString(R.string.GLOBAL_Wait_On_Well);
	    } else if(currentStatusNumber.equals("6")) {
			returnStatusName = myContext.getString(R.string.GLOBAL_Wait_On_Well_End);
	    } else if(currentStatusNumber.equals("7")) {
			returnStatusName = myContext.getString(R.string.GLOBAL_Personal_Conveyance);
	    } else if(currentStatusNumber.equals("8")) {
			returnStatusName = myContext.getString(R.string.GLOBAL_Personal_Conveyance_End);
	    } else if(currentStatusNumber.equals("9")) {
			returnStatusName = myContext.getString(R.string.GLOBAL_Yard_Move);
	    } else if(currentStatusNumber.equals("10")) {
			returnStatusName = myContext.getString(R.string.GLOBAL_Yard_Move_End);
	    } else if(currentStatusNumber.equals("11")) {
			// Status 11 keeps the name it was given.
		} else if(currentStatusNumber.equals("12")) {
            returnStatusName = myContext.getString(R.string.GLOBAL_Rest_Break);
		} else if(currentStatusNumber.equals("13")) {
            returnStatusName = myContext.getString(R.string.GLOBAL_Rest_Break_End);
		}
		
		return returnStatusName;
	}

	/**
	 * Returns true on failure. A non-"." message, unparseable JSON, or any exception all count as
	 * errors, and myReturnStatus is not read.
	 */
	public static boolean Process_RESTCALL_ENDPOINT_HELP_REQUEST_SAVE(RestTransaction aLocalTrans, String myReturnStatus, String jsonStr) 
	{	
		boolean errorFlag = false;
		
		try {	
			JSONObject json = new JSONObject(jsonStr);
        		Log.d("RestUtilities", json.toString(4));

			aLocalTrans.ReturnMsg = RestUtilities.ValidateReturnMsg(json);
			aLocalTrans.ReturnCode = RestUtilities.ValidateReturnCode(json);
			Log.d("RestUtilities", "returnMsg = "+aLocalTrans.ReturnMsg );
			Log.d("RestUtilities", "Process_RESTCALL_ENDPOINT_HELP_REQUEST_SAVE");
			
  			// "." is the server's success marker; every other message, including an empty one, is
  			// an error.
  			if (".".equals(aLocalTrans.ReturnMsg)){
				errorFlag = false;	
  			} else {
  				errorFlag = true;
  			}  
  			
		} catch (Exception e) {
			String errorLog = "Process_RESTCALL_ENDPOINT_HELP_REQUEST_SAVE Exception: ";
			if (e != null && e.getMessage() != null){
				errorLog += e.getMessage();				
			}
			errorFlag = true;	
			Log.i("RestUtilities", errorLog);
		} 		
	
		return errorFlag;
	}
	
	public static boolean Process_RESTCALL_ENDPOINT_GET_DRIVER_TIMEZONE_INFO(RestTransaction aLocalTrans, String myReturnStatus, String jsonStr) 
	{	
		boolean errorFlag = false;
		
		try {	
			JSONObject json = new JSONObject(jsonStr);
        		Log.d("RestUtilities", json.toString(4));

			aLocalTrans.ReturnMsg = RestUtilities.ValidateReturnMsg(json);
			aLocalTrans.ReturnCode = RestUtilities.ValidateReturnCode(json);
			Log.d("RestUtilities", "returnMsg = "+aLocalTrans.ReturnMsg );
			Log.d("RestUtilities", "Process_RESTCALL_ENDPOINT_GET_DRIVER_TIMEZONE_INFO");
			
  			// A response counts as success only when ReturnMsg is exactly "."; the fields below
  			// are read only then, and a missing TZAbbreviation or TimeZoneOffsetHours throws and
  			// is reported as an error.
  			if (".".equals(aLocalTrans.ReturnMsg)){
				String TZAbbreviation = json.getString("TZAbbreviation");
				int TimeZoneOffsetHours = json.getInt("TimeZoneOffsetHours");
				// TimeZoneName is optional and falls back to "US/Central", while the abbreviation
				// and offset are required.
				String TimeZoneName = json.optString("TimeZoneName", "US/Central");
				Log.d("RestUtilities", "TZAbbreviation = "+json.getString("TZAbbreviation"));
				Log.d("RestUtilities", "TimeZoneOffsetHours = "+json.getInt("TimeZoneOffsetHours"));
				errorFlag = false;
				// Only the exact tag "driver2" writes the second driver's abbreviation and offset,
				// and that branch never stores a time zone name; any other value, or null, updates
				// the primary driver.
				if(aLocalTrans.AdditionalCallInfo != null) {
					if(aLocalTrans.AdditionalCallInfo.equals("driver2")) {
						eTrackMobileSharedPreferences.setDriverTZAbbreviation2(TZAbbreviation, aLocalTrans.UserID);
						eTrackMobileSharedPreferences.setDriverTimeZoneOffsetHours2(TimeZoneOffsetHours, aLocalTrans.UserID);
					} else {
						eTrackMobileSharedPreferences.setDriverTZAbbreviation(TZAbbreviation, aLocalTrans.UserID);
						eTrackMobileSharedPreferences.setDriverTimeZoneName(TimeZoneName, aLocalTrans.UserID);
						eTrackMobileSharedPreferences.setDriverTimeZoneOffsetHours(TimeZoneOffsetHours, aLocalTrans.UserID);					
					}
				} else {
					eTrackMobileSharedPreferences.setDriverTZAbbreviation(TZAbbreviation, aLocalTrans.UserID);
					eTrackMobileSharedPreferences.setDriverTimeZoneName(TimeZoneName, aLocalTrans.UserID);
					eTrackMobileSharedPreferences.setDriverTimeZoneOffsetHours(TimeZoneOffsetHours, aLocalTrans.UserID);
				}
  			} else {
  				errorFlag = true;
  			}             		
        	} catch (JSONException e) {
        		String message = e.getMessage();
			Log.i("RestUtilities", "exception: "+message);
			errorFlag = true;	
		} catch (Exception e) {
		        String message = e.getMessage();
			Log.i("RestUtilities", "exception: "+message);
			errorFlag = true;	
		}
	
		return errorFlag;
	}
	
	/**
	 * Returns true on failure. All nine fields are required; if any is missing, nothing is written
	 * to preferences.
	 */
	public static boolean Process_RESTCALL_ENDPOINT_GET_DRIVER_STATUS_DESIGNATED_DRIVER(RestTransaction aLocalTrans, String myReturnStatus, String jsonStr, Context passedContext) 
	{	
		boolean errorFlag = false;
		
		try {	
			JSONObject json = new JSONObject(jsonStr);
        		Log.d("RestUtilities", json.toString(4));

			aLocalTrans.ReturnMsg = RestUtilities.ValidateReturnMsg(json);
			aLocalTrans.ReturnCode = RestUtilities.ValidateReturnCode(json);
			Log.d("RestUtilities", "returnMsg = "+aLocalTrans.ReturnMsg );
			Log.d("RestUtilities", "Process_RESTCALL_ENDPOINT_GET_DRIVER_STATUS_DESIGNATED_DRIVER");
			
  			if (".".equals(aLocalTrans.ReturnMsg)){
  				String DriverID = json.getString("DriverID").trim(); 
  				String DriverName = json.getString("DriverName").trim();
  				String DutyStatusNumber = json.getString("DutyStatusNumber").trim();
				String DutyStatusName = json.getString("DutyStatusName").trim();
				String CoDriverID = json.getString("CoDriverID").trim();
				String CoDriverName = json.getString("CoDriverName").trim();
				String CoDutyStatusName = json.getString("CoDutyStatusName").trim();	
				String DesignatedDriverID = json.getString("DesignatedDriverID").trim();
				String StatusChangeDateTime = json.getString("StatusChangeDateTime").trim();	

				errorFlag = false;

				// This runs before the comparison below, while the shared preferences still hold
				// the previous status number.
				updateDutyStatusInATSControl(DutyStatusNumber, true, aLocalTrans.UserID);

				// An empty stored status number means no status has been saved yet, so the first
				// response never forces a daily log refresh; a refresh happens only when a stored
				// number exists and differs.
				if (DutyStatusNumber.equals(eTrackMobileSharedPreferences.getCurrentStatusNumber(aLocalTrans.UserID)) || eTrackMobileSharedPreferences.getCurrentStatusNumber(aLocalTrans.UserID).equals("")){
	                	}else {
	                		// THIS MEANS WE CHANGED STATUS SO IT'S A GOOD IDEA TO RELOAD THE DDL.
					String strCurrentDateTime = ETrackCertifiedUtilities.getCalendarDateTimeNowAsString(eTrackMobileSharedPreferences.getDriverTimeZoneName(aLocalTrans.UserID));
		                	// The refresh date is today's date in the driver's own time zone,
		                	// reduced from "MM/dd/yyyy HH:mm:ss" to "MM/dd/yyyy".
		                	String firstDate = ETrackCertifiedUtilities.getDateTimeWithFormats(strCurrentDateTime, "MM/dd/yyyy HH:mm:ss", "MM/dd/yyyy");
	                		ForceRefreshOfDDL(firstDate, aLocalTrans.UserID);
				}

				// The server's status name is replaced with the localized name for numbers 1 to
				// 10, 12 and 13; any other number keeps the server's text.
				DutyStatusName = translateDutyStatusName(passedContext, DutyStatusName, DutyStatusNumber);

				// Name, number and since-time are saved together so they always describe the same
				// status.
				eTrackMobileSharedPreferences.setCurrentStatus(DutyStatusName, aLocalTrans.UserID);
				eTrackMobileSharedPreferences.setCurrentStatusNumber(DutyStatusNumber, aLocalTrans.UserID);
				eTrackMobileSharedPreferences.setCurrentStatusSinceDateTime(StatusChangeDateTime, aLocalTrans.UserID);
				ETrackCertifiedUtilities.FormatPrefsHeaderLine3Content(eTrackMobileSharedPreferences, CoDriverID, CoDriverName, CoDutyStatusName, DesignatedDriverID, DriverID, DriverName, aLocalTrans.UserID, passedContext);							
  			} else {
  				errorFlag = true;
  			}           		
        	} catch (JSONException e) {
        		String message = e.getMessage();
			Log.i("RestUtilities", "exception: "+message);
			errorFlag = true;	
		} catch (Exception e) {
		        String message = e.getMessage();
			Log.i("RestUtilities", "exception: "+message);
			errorFlag = true;	
		}
	
		return errorFlag;
	} 
	
	/**
	 * Returns true on failure. The five hour strings are stored before the database work, so they
	 * stay saved even if a later step throws.
	 */
	public static boolean Process_RESTCALL_ENDPOINT_GET_DRIVER_DAILY_LOG(RestTransaction aLocalTrans, String myReturnStatus, String jsonStr) 
	{	
		boolean errorFlag = false;
		
		try {	
			JSONObject json = new JSONObject(jsonStr);
        		Log.d("RestUtilities", json.toString(4));

			aLocalTrans.ReturnMsg = RestUtilities.ValidateReturnMsg(json);
			aLocalTrans.ReturnCode = RestUtilities.ValidateReturnCode(json);
			Log.d("RestUtilities", "returnMsg = "+aLocalTrans.ReturnMsg );
			Log.d("RestUtilities", "Process_RESTCALL_ENDPOINT_GET_DRIVER_DAILY_LOG");
			
  			if (".".equals(aLocalTrans.ReturnMsg)){
  				String HoursAvailable = json.getString("HoursAvailableHHMM"); 

  				String HoursNotDriving = json.getString("HoursNotDrivingHHMM");

				String HoursDriving = json.getString("HoursDrivingHHMM");
				String HoursOffDuty = json.getString("HoursOffDutyHHMM");
                    String HoursSleeperBerth = json.getString("HoursSleeperBerthHHMM");
                    
				errorFlag = false;

				eTrackMobileSharedPreferences.setHoursAvailableString( HoursAvailable, aLocalTrans.UserID);
				eTrackMobileSharedPreferences.setHoursNotDrivingString( HoursNotDriving, aLocalTrans.UserID);
				eTrackMobileSharedPreferences.setHoursDrivingString( HoursDriving, aLocalTrans.UserID);
				eTrackMobileSharedPreferences.setHoursOffDutyString( HoursOffDuty, aLocalTrans.UserID);
				eTrackMobileSharedPreferences.setHoursSleeperBerthString( HoursSleeperBerth, aLocalTrans.UserID);

				String todaysDate = ETrackCertifiedUtilities.getCalendarDateTimeNowAsString();
                // Rows whose purge key is older than 14 days before today are removed for this
                // user only. For example, on 03/20 the cutoff is the key for 03/06.
                String drivingDayPurgeKey = ETrackCertifiedUtilities.getDBDatefromMDY(  ETrackCertifiedUtilities.getDateOnlyAsString(todaysDate, -14) );
    	         	database.delete("GetDriverDailyLog", "DrivingDayPurgeKey < ?" + " AND UserID = ? ", new String[] {drivingDayPurgeKey, aLocalTrans.UserID});
				String drivingDay = "";
                // AdditionalCallInfo is used as the driving day whenever it is non-null, so an
                // empty string is taken as the day; only null falls back to today in the driver's
                // time zone.
                if(aLocalTrans.AdditionalCallInfo != null) {
                	drivingDay = aLocalTrans.AdditionalCallInfo;
            		} else {
            			drivingDay = ETrackCertifiedUtilities.getCalendarDateNowAsString( eTrackMobileSharedPreferences.getDriverTimeZoneName(aLocalTrans.UserID) );
            		}  

				// DriverComments is read before any row is written, so a missing field throws and
				// leaves the table untouched apart from the purge above.
				String driverComments = json.getString("DriverComments");

				// The table holds at most one row per DrivingDay and UserID; an existing row is
				// updated in place, and a new one is inserted with its UserID.
				Cursor thisCursor = database.rawQuery("SELECT * FROM GetDriverDailyLog WHERE DrivingDay = ?" + " AND UserID = ? ", new String[] {drivingDay, aLocalTrans.UserID});
	            if(thisCursor.moveToFirst()) {
                		Log.i("RestUtilities", "UPDATE ");
	            		ContentValues cv = new ContentValues();
				cv.put("DrivingDay", drivingDay);
                    // The purge key is derived from the driving day itself, not from today, so
                    // older days that are reloaded age out at the right time.
                    cv.put("DrivingDayPurgeKey", ETrackCertifiedUtilities.getDBDatefromMDY(drivingDay));
				cv.put("DriverComments", driverComments);
	            		
	            		database.update("GetDriverDailyLog", cv, "DrivingDay = ?" + " AND UserID = ? ", new String[] {drivingDay, aLocalTrans.UserID});
	            } else {
	            		Log.i("RestUtilities", "INSERT ");
                    ContentValues cv = new ContentValues();
                    cv.put("DrivingDay", drivingDay);
                    cv.put("DrivingDayPurgeKey", ETrackCertifiedUtilities.getDBDatefromMDY(drivingDay));
                    cv.put("DriverComments", driverComments);
                    cv.put("UserID", aLocalTrans.UserID);
	            		
	            		database.insert("GetDriverDailyLog", null, cv);
	            }
	            thisCursor.close();
	            
  				
  			} else {
  				errorFlag = true;
  			}       	
        	} catch (JSONException e) {
        		String message = e.getMessage();
			Log.i("RestUtilities", "exception: "+message);
			errorFlag = true;	
		} catch (Exception e) {
		        String message = e.getMessage();
			Log.i("RestUtilities", "exception: "+message);
			errorFlag = true;	
		}
	
		return errorFlag;
	} 	

	/**
	 * The flag starts true and the catch leaves it unchanged, so any parse exception is reported
	 * as an error without being logged.
	 */
	public static boolean Process_RESTCALL_ENDPOINT_UPDATE_DESIGNATED_DRIVER(RestTransaction aLocalTrans, String myReturnStatus, String jsonStr) 
	{	
		boolean errorFlag = true;
		
		try {	
			JSONObject json = new JSONObject(jsonStr);
        		Log.d("RestUtilities", json.toString(4));

			aLocalTrans.ReturnMsg = RestUtilities.ValidateReturnMsg(json);
			aLocalTrans.ReturnCode = RestUtilities.ValidateReturnCode(json);
			Log.d("RestUtilities", "returnMsg = "+aLocalTrans.ReturnMsg );
			
  			if (".".equals(aLocalTrans.ReturnMsg)){
				errorFlag = false;	
  			} else {
  				errorFlag = true;
  			}  
  			
		} catch (Exception e) {
		}
	
		return errorFlag;
	}	
	
	/**
	 * Same contract as the designated-driver update: true means failure, and exceptions are
	 * silently treated as failures.
	 */
	public static boolean Process_RESTCALL_ENDPOINT_SAVE_DRIVER_DUTY_LOG5(RestTransaction aLocalTrans, String myReturnStatus, String jsonStr) 
	{	
		boolean errorFlag = true;
		
		try {	
			JSONObject json = new JSONObject(jsonStr);
        		Log.d("RestUtilities", json.toString(4));

			aLocalTrans.ReturnMsg = RestUtilities.ValidateReturnMsg(json);
			aLocalTrans.ReturnCode = RestUtilities.ValidateReturnCode(json);
			Log.d("RestUtilities", "returnMsg = "+aLocalTrans.ReturnMsg );
			
  			if (".".equals(aLocalTrans.ReturnMsg)){
				errorFlag = false;	
  			} else {
  				errorFlag = true;
  			}  
  			
		} catch (Exception e) {
		}
	
		return errorFlag;
	}	
	
	/**
	 * Same contract: only a "." return message yields false.
	 */
	public static boolean Process_RESTCALL_ENDPOINT_SAVE_DRIVERDUTYLOGTRIPCLOSE3(RestTransaction aLocalTrans, String myReturnStatus, String jsonStr) 
	{	
		boolean errorFlag = true;
		
		try {	
			JSONObject json = new JSONObject(jsonStr);
        		Log.d("RestUtilities", json.toString(4));

			aLocalTrans.ReturnMsg = RestUtilities.ValidateReturnMsg(json);
			aLocalTrans.ReturnCode = RestUtilities.ValidateReturnCode(json);
			Log.d("RestUtilities", "returnMsg = "+aLocalTrans.ReturnMsg );
			
  			if (".".equals(aLocalTrans.ReturnMsg)){
				errorFlag = false;	
  			} else {
  				errorFlag = true;
  			}  
  			
		} catch (Exception e) {
		}
	
		return errorFlag;
	}	
	
	/**
	 * Same contract: only a "." return message yields false, and any exception yields true.
	 */
	public static boolean Process_RESTCALL_ENDPOINT_VERIFY_APPVERSION2(RestTransaction aLocalTrans, String myReturnStatus, String jsonStr) 
	{	
		boolean errorFlag = true;
		
		try {	
			JSONObject json = new JSONObject(jsonStr);
        		Log.d("RestUtilities", json.toString(4));

			aLocalTrans.ReturnMsg = RestUtilities.ValidateReturnMsg(json);
			aLocalTrans.ReturnCode = RestUtilities.ValidateReturnCode(json);
			Log.d("RestUtilities", "returnMsg = "+aLocalTrans.ReturnMsg );
			
  			if (".".equals(aLocalTrans.ReturnMsg)){
				errorFlag = false;	
  			} else {
  				errorFlag = true;
  			}  
  			
		} catch (Exception e) {
		}
	
		return errorFlag;
	}	
	

}
