package com.ats.etrackcertified.util;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ats.etrackcertified.ETrackCertifiedApplication;
import com.ats.etrackcertified.dao.ETrackCertifiedSharedPreferences;
import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RestUtilities {

	/**
	 * Both are read once when the class loads, so the application must have its preferences and
	 * database ready before any method here is used.
	 */
	private static ETrackCertifiedSharedPreferences eTrackMobileSharedPreferences = ETrackCertifiedApplication.getETrackCertifiedSharedPreferences();
	private static SQLiteDatabase database = ETrackCertifiedApplication.getDatabase();

	/**
	 * A queued REST call and its outcome; the Process methods fill in ReturnMsg and ReturnCode,
	 * where "." means the server reported no problem.
	 */
	public static class RestTransaction  {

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

	public static boolean Process_RESTCALL_ENDPOINT_GET_DRIVER_DAILYLOG_HOSRECAP_SUMMARY(RestTransaction aLocalTrans, String myReturnStatus, String myJSONicsURLReturn)
	{
		Cursor cursor;
		ContentValues cv;

		boolean error = false;

		aLocalTrans.ReturnMsg = ".";
		aLocalTrans.ReturnCode = "";

		try
		{

			//initial parsing of JSON Array
			JSONArray jStatusArray = new JSONArray(myJSONicsURLReturn);

			//empty the table for this user
			database.delete("GetDriverDailyLogHOSRecapSummary", " UserID = ? ", new String[] { (aLocalTrans.UserID) });
			for(int i=0; i< jStatusArray.length(); i++)
			{
				JSONObject singleJSONObject = jStatusArray.getJSONObject(i);
				aLocalTrans.ReturnMsg = ValidateReturnMsg(singleJSONObject);
				// A row carrying a message other than "." stops processing and returns true; rows
				// already written stay, and the earlier delete still applies.
				if(!".".equals(aLocalTrans.ReturnMsg))
				{
					Log.i("RestUtilities", "ReturnMsg: " + aLocalTrans.ReturnMsg);
					// The cursor is not yet open on this path, so returning here leaves nothing to
					// close.
					return true;
				}

				String theDrivingDay = singleJSONObject.getString("DrivingDay");
				// DrivingDay is reduced to its date only, so both the lookup key and TableRowDate
				// hold the same date-only string.
				theDrivingDay = ETrackCertifiedUtilities.getDateOnlyAsString(theDrivingDay, 0);
				String theDrivingDayFormattedJustTheDate = ETrackCertifiedUtilities.getDateOnlyAsString(theDrivingDay, 0);
				String theDriverID = singleJSONObject.getString("DriverID");
				String theShiftStartTime = singleJSONObject.getString("ShiftStartTime");
				String theShiftStartTimeFormattedJustTheTime = ETrackCertifiedUtilities.getTimeOnlyAsString(theShiftStartTime, "HH:mm");
				String theHoursOffDutyHHMM = singleJSONObject.getString("HoursOffDutyHHMM");
				String theHoursDrivingHHMM = singleJSONObject.getString("HoursDrivingHHMM");
				String theHoursAvailableHHMM = singleJSONObject.getString("HoursAvailableHHMM");
				String thePartnerID = singleJSONObject.getString("PartnerID");
				String theHoursSleeperBerthHHMM = singleJSONObject.getString("HoursSleeperBerthHHMM");
				String theHoursNotDrivingHHMM = singleJSONObject.getString("HoursNotDrivingHHMM");
				String theTotalHHMM = singleJSONObject.getString("TotalHHMM");
				String theClientID = singleJSONObject.getString("ClientID");

				/*************************************************************************************************************************************/
				// See if there is a GetDriverDailyLogHOSRecapSummary record for this user and driving day
				cursor = database.rawQuery("SELECT * FROM GetDriverDailyLogHOSRecapSummary WHERE DrivingDay = ?" + " AND UserID = ? ", new String[] { theDrivingDay, (aLocalTrans.UserID) });
				// After the delete above, only an earlier element of this same response with the
				// same driving day can match, and the later element then overwrites it.
				if (cursor.moveToFirst()) 
				{
					cv = new ContentValues();
					cv.put("DrivingDay", theDrivingDay);
					cv.put("DrivingDayPurgeKey", ETrackCertifiedUtilities.getDBDatefromMDY(theDrivingDay));
					cv.put("TableRowDate", theDrivingDayFormattedJustTheDate);
					cv.put("DriverID", theDriverID);
					cv.put("ShiftStartTime", theShiftStartTime);
					cv.put("TableRowTime", theShiftStartTimeFormattedJustTheTime);
					cv.put("HoursOffDuty", theHoursOffDutyHHMM);
					cv.put("HoursDriving", theHoursDrivingHHMM);
					cv.put("HoursAvailable", theHoursAvailableHHMM);
					cv.put("PartnerID", thePartnerID);
					cv.put("HoursSleeperBerth", theHoursSleeperBerthHHMM);
					cv.put("HoursNotDriving", theHoursNotDrivingHHMM);
					cv.put("Total", theTotalHHMM);
					cv.put("ClientID", theClientID);

					String whereClause = "DrivingDay = ?" + " AND UserID = ? ";
					database.update("GetDriverDailyLogHOSRecapSummary", cv, whereClause, new String[] { theDrivingDay, (aLocalTrans.UserID) });
				} 
				else 
				{
					cv = new ContentValues();
					cv.put("DrivingDay", theDrivingDay);
					cv.put("DrivingDayPurgeKey", ETrackCertifiedUtilities.getDBDatefromMDY(theDrivingDay));
					cv.put("TableRowDate", theDrivingDayFormattedJustTheDate);
					cv.put("DriverID", theDriverID);
					cv.put("ShiftStartTime", theShiftStartTime);
					cv.put("TableRowTime", theShiftStartTimeFormattedJustTheTime);
					cv.put("HoursOffDuty", theHoursOffDutyHHMM);
					cv.put("HoursDriving", theHoursDrivingHHMM);
					cv.put("HoursAvailable", theHoursAvailableHHMM);
					cv.put("PartnerID", thePartnerID);
					cv.put("HoursSleeperBerth", theHoursSleeperBerthHHMM);
					cv.put("HoursNotDriving", theHoursNotDrivingHHMM);
					cv.put("Total", theTotalHHMM);
					cv.put("ClientID", theClientID);
					cv.put("UserID", aLocalTrans.UserID);

					database.insert("GetDriverDailyLogHOSRecapSummary", null, cv);
				}
				cursor.close();
			}
			/*************************************************************************************************************************************/

		} 
		catch (JSONException jre) 
		{
			error = true;
		} 
		catch (Exception e) 
		{

			error = true;

		} 

		// A parse failure or missing field sets error, but rows written before the failure remain
		// in the table.
		return error;

	}

	/**
	 *
	 * Process REST Call Get the view driving day image for the given day and user
	 *
	 * @param myReturnStatus
	 * @param myJSONicsURLReturn
	 * @param theDrivingDayImageDateMDY
	 * @param myCurrentUserID
	 * @return list of error flag, return message, return code and the driving day
	 */
	public static ArrayList Process_RESTCALL_ENDPOINT_GET_DRIVER_DAILYLOG_VIEW_DRIVING_DAY_IMAGE(String myReturnStatus, String myJSONicsURLReturn, String theDrivingDayImageDateMDY, String myCurrentUserID)
	{
		String returnMsg = "";
		String returnCode = "";
		Cursor cursor = null;
		ContentValues cv;
		final String METHOD_TAG = "Process_RESTCALL_ENDPOINT_GET_DRIVER_DAILYLOG_VIEW_DRIVING_DAY_IMAGE";

		boolean error = false;
		ArrayList al = new ArrayList();

		try
		{

			JSONObject aSingleObject = new JSONObject(StripJson(myJSONicsURLReturn));
			returnMsg = ValidateReturnMsg(aSingleObject);
			returnCode = ValidateReturnCode(aSingleObject);
			boolean boolProceedWithImageUpdate = false;

			// A return message other than "." means the server reported a problem, so the stored
			// image is left as it is while the message and code are still returned.
			if(!".".equals(returnMsg))
			{
				boolProceedWithImageUpdate = false;
			}
			else if(aSingleObject.getString("ImageOfDDL") == null)
			{
				boolProceedWithImageUpdate = false;
			}
			else if(aSingleObject.getString("LastUpdatedDateTime") == null)
			{
				boolProceedWithImageUpdate = false;
			}
			else
			{
				boolProceedWithImageUpdate = true;
			}



			if(boolProceedWithImageUpdate)
			{

				String theDrivingDay = theDrivingDayImageDateMDY;
				String theImageOfDDL = aSingleObject.getString("ImageOfDDL");
				String theLastUpdatedDateTime = aSingleObject.getString("LastUpdatedDateTime");

				Log.i("RestUtilities", METHOD_TAG + ", lastUpdatedDateTime: " + theLastUpdatedDateTime);

				//Delete records older than 14 days for this user
				String curDate = ETrackCertifiedUtilities.getCalendarDateTimeNowAsString();
				// The cutoff is today minus 14 days; for example, with today 03/20/2024 the cutoff
				// is 03/06/2024, and this user's rows with an earlier purge key are removed before
				// the new image is stored.
				curDate = ETrackCertifiedUtilities.getDateOnlyAsString(curDate, -14);

				// The purge compares DrivingDayPurgeKey, the database-format date, and not the
				// MM/dd/yyyy DrivingDay, because MM/dd/yyyy strings do not sort by date across
				// years.
				database.delete("GetDriverDailyLogViewDrivingDayImage", "DrivingDayPurgeKey < ?" + " AND UserID = ? ", new String[] { ETrackCertifiedUtilities.getDBDatefromMDY(curDate),(myCurrentUserID) });

				//See if we have this image stored for this user
				cursor = database.rawQuery("SELECT * FROM GetDriverDailyLogViewDrivingDayImage WHERE DrivingDay = ?" + " AND UserID = ? ", new String[] { theDrivingDay, (myCurrentUserID) });
				if (cursor.moveToFirst())
				{
					Log.i("RestUtilities", "UPDATE " + theDrivingDay + " IMAGE " + theImageOfDDL);

					cv = new ContentValues();

					cv.put("DrivingDay", theDrivingDay);
					cv.put("DrivingDayPurgeKey", ETrackCertifiedUtilities.getDBDatefromMDY(theDrivingDay));
					cv.put("ImageOfDDL", theImageOfDDL);
					cv.put("LastUpdatedDateTime", theLastUpdatedDateTime);

					String whereClause = "DrivingDay = ?" + " AND UserID = ? ";
					database.update("GetDriverDailyLogViewDrivingDayImage", cv, whereClause, new String[] { theDrivingDay, (myCurrentUserID) });

				}
				else
				{
					Log.i("RestUtilities", "INSERT " + theDrivingDay + " IMAGE " + theImageOfDDL);

					cv = new ContentValues();

					cv.put("DrivingDay", theDrivingDay);
					cv.put("DrivingDayPurgeKey", ETrackCertifiedUtilities.getDBDatefromMDY(theDrivingDay));
					cv.put("ImageOfDDL", theImageOfDDL);
					cv.put("LastUpdatedDateTime", theLastUpdatedDateTime);
					cv.put("UserID", myCurrentUserID);

					database.insert("GetDriverDailyLogViewDrivingDayImage", null, cv);

				}



				//Timestamp the last DDL sync when the day of interest is today
				String theDriverTimeZoneName = eTrackMobileSharedPreferences.getDriverTimeZoneName(myCurrentUserID);
				String theCurrentDrivingDay = ETrackCertifiedUtilities.getDatabaseDateTimeNowAsString(theDriverTimeZoneName);

				String theCurrentDrivingDayDateOnly = theCurrentDrivingDay;
				// The current date-time arrives as yyyy-MM-dd HH:mm:ss and is reformatted to
				// MM/dd/yyyy so it can be compared as a string with the requested driving day.
				theCurrentDrivingDayDateOnly = ETrackCertifiedUtilities.getDateTimeWithFormats(theCurrentDrivingDayDateOnly, "yyyy-MM-dd HH:mm:ss", "MM/dd/yyyy");

				String dateTimeLastHOSSyncHHmm = ETrackCertifiedUtilities.getDateTimeWithFormats(theCurrentDrivingDay, "yyyy-MM-dd HH:mm:ss", "MM/dd/yyyy HH:mm");

				// The last-DDL timestamp and the GPS HOS cleanup happen only when the requested
				// day equals today in the driver's time zone, so fetching an older day never
				// clears pending GPS records.
				if(theDrivingDay.equals(theCurrentDrivingDayDateOnly))
				{
					eTrackMobileSharedPreferences.setDateLastDDL(dateTimeLastHOSSyncHHmm, myCurrentUserID);

					//Delete the HOS records from the GPS since we now have a fresh image
					deleteHosRecordsFromGPS();
				}

			}

		} 
		catch (JSONException jre) 
		{
			error = true;
			String errMsg = jre.getMessage();
			Log.e("RestUtilities", "JSONException:  " + errMsg);
			jre.printStackTrace();


		} 
		catch (Exception e)
		{

			String errMsg = e.getMessage();
			Log.e("RestUtilities", "Exception:  " + errMsg);
			e.printStackTrace();

			error = true;

		} 

		// The cursor is closed here, after both catch blocks, so it is released even when the
		// update or insert throws.
		if(cursor != null && !cursor.isClosed())
		{
			cursor.close();
		}

		// Callers read this list by position: 0 is the error flag as a string, 1 the return
		// message, 2 the return code and 3 the requested driving day.
		al.add(String.valueOf(error));
		al.add(returnMsg);
		al.add(returnCode);
		al.add(theDrivingDayImageDateMDY);

		return al;
	}


	/************************************************************************************************************************/
	/**
	 * 
	 * Process REST Call Get the view driving day image
	 * 
	 * @param aLocalTrans
	 * @param myReturnStatus
	 * @param myJSONicsURLReturn
	 * @return
	 */
	public static boolean Process_RESTCALL_ENDPOINT_GET_DRIVER_DAILYLOG_VIEW_DRIVING_DAY_IMAGE(RestTransaction aLocalTrans, String myReturnStatus, String myJSONicsURLReturn) 
	{
		boolean error = true;
		ArrayList al = null;
		try 
		{

			// The wrapper passes AdditionalCallInfo as the MM/dd/yyyy driving day, so the caller
			// must fill it with that date before the call.
			al = Process_RESTCALL_ENDPOINT_GET_DRIVER_DAILYLOG_VIEW_DRIVING_DAY_IMAGE(myReturnStatus, myJSONicsURLReturn, aLocalTrans.AdditionalCallInfo, aLocalTrans.UserID);
			// The first list entry is the error flag as a string, so it is parsed back; if the
			// call throws, error stays true and the message fields are left untouched.
			error = Boolean.valueOf((String)al.get(0));
		} 
		catch (Exception e) 
		{
			
			
		} 
		
		// ReturnMsg and ReturnCode are copied only on success; on failure the transaction keeps
		// whatever values it held before.
		if(!error)
		{
			aLocalTrans.ReturnMsg = (String)al.get(1);
			aLocalTrans.ReturnCode = (String)al.get(2);
		}

		return error;
	}

	/************************************************************************************************************************/
	/**
	 * 
	 * Process REST Call GET_DRIVER_DAILYLOG_VIEW_DRIVING_DAY_IMAGE_GRAPH
	 * 
	 * @param aLocalTrans
	 * @param myReturnStatus
	 * @param myJSONicsURLReturn
	 * @return
	 */
	public static boolean Process_RESTCALL_ENDPOINT_GET_DRIVER_DAILYLOG_VIEW_DRIVING_DAY_IMAGE_GRAPH(RestTransaction aLocalTrans, String myReturnStatus, String myJSONicsURLReturn) 
	{
		Cursor cursor;
		ContentValues cv;

		boolean error = false;

		try 
		{

			JSONObject aSingleObject = new JSONObject(StripJson(myJSONicsURLReturn));
			aLocalTrans.ReturnMsg = ValidateReturnMsg(aSingleObject);
			aLocalTrans.ReturnCode = ValidateReturnCode(aSingleObject);
			boolean boolProceedWithImageUpdate = false;

			// Like the image call, this writes nothing when the server reports a message other
			// than ".".
			if(!".".equals(aLocalTrans.ReturnMsg))
			{
				boolProceedWithImageUpdate = false;
			}
			else if(aSingleObject.getString("ImageOfDDL") == null)
			{
				boolProceedWithImageUpdate = false;
			}
			else
			{
				boolProceedWithImageUpdate = true;
			}



			if(boolProceedWithImageUpdate)
			{

				String theDrivingDay = aLocalTrans.AdditionalCallInfo;
				String theImageOfDDL = aSingleObject.getString("ImageOfDDL");

				//Delete records older than 14 days
				String curDate = ETrackCertifiedUtilities.getCalendarDateTimeNowAsString();
				curDate = ETrackCertifiedUtilities.getDateOnlyAsString(curDate, -14);

				database.delete("GetDriverDailyLogViewDrivingDayImage", "DrivingDayPurgeKey < ?" + " AND UserID = ? ", new String[] { ETrackCertifiedUtilities.getDBDatefromMDY(curDate),(aLocalTrans.UserID) });

				//See if we have this image stored
				cursor = database.rawQuery("SELECT * FROM GetDriverDailyLogViewDrivingDayImage WHERE DrivingDay = ?" + " AND UserID = ? ", new String[] { theDrivingDay, (aLocalTrans.UserID) });
				if (cursor.moveToFirst()) 
				{
					cv = new ContentValues();

					cv.put("DrivingDay", theDrivingDay);
					cv.put("DrivingDayPurgeKey", ETrackCertifiedUtilities.getDBDatefromMDY(theDrivingDay));
					// The graph goes into GraphOfDDL on the same per-day row that holds
					// ImageOfDDL; an update changes only that column and keeps any image already
					// stored for the day.
					cv.put("GraphOfDDL", theImageOfDDL);

					String whereClause = "DrivingDay = ?" + " AND UserID = ? ";
					database.update("GetDriverDailyLogViewDrivingDayImage", cv, whereClause, new String[] { theDrivingDay, (aLocalTrans.UserID) });

				}
				else 
				{
					cv = new ContentValues();

					cv.put("DrivingDay", theDrivingDay);
					cv.put("DrivingDayPurgeKey", ETrackCertifiedUtilities.getDBDatefromMDY(theDrivingDay));
					cv.put("GraphOfDDL", theImageOfDDL);
					// UserID is set only on insert; on update it is already part of the where
					// clause.
					cv.put("UserID", aLocalTrans.UserID);

					database.insert("GetDriverDailyLogViewDrivingDayImage", null, cv);

				}
				cursor.close();

			}

		} 
		catch (JSONException jre) 
		{
			error = true;
			String errMsg = jre.getMessage();


		} 
		catch (Exception e) 
		{
			error = true;
			String errMsg = e.getMessage();



		} 

		return error;

	}

	public static boolean Process_RESTCALL_ENDPOINT_UPDATE_DRIVER_DAILY_LOG(RestTransaction aLocalTrans, String myReturnStatus, String myJSONicsURLReturn)
	{
		boolean error = true;
		JSONObject json;

		try {
			json = new JSONObject(myJSONicsURLReturn);
			Log.d("RestUtilities", json.toString(4));

			aLocalTrans.ReturnMsg = ValidateReturnMsg(json);
			aLocalTrans.ReturnCode = ValidateReturnCode(json);
			Log.d("RestUtilities", "returnMsg = " + aLocalTrans.ReturnMsg);
			// For this call success means only that the return message is "."; no data is stored.
			if(".".equals(aLocalTrans.ReturnMsg))
			{
				error = false;
			}
			else
			{
				error = true;
			}
		} 
		catch (Exception e) 
		{

			error = true;

		} 
		return error;

	}






	/**********************************************************************************************************************************************************************************/
	public static boolean Process_RESTCALL_ENDPOINT_ELD_DDL_REQUEST(RestTransaction aLocalTrans, String myReturnStatus, String myJSONicsURLReturn)
	{
		// Error starts false and is set to true when the message is not "." or when parsing fails.
		boolean error = false;
		JSONObject json;

		try {
			json = new JSONObject(StripJson(myJSONicsURLReturn));
			Log.d("RestUtilities", json.toString(4));

			// Here the return message is read from key "a", not from the default key used by the
			// other calls.
			aLocalTrans.ReturnMsg = ValidateReturnMsg(json, "a");
			aLocalTrans.ReturnCode = ValidateReturnCode(json);
			Log.d("RestUtilities", "returnMsg = " + aLocalTrans.ReturnMsg);
			if(".".equals(aLocalTrans.ReturnMsg))
			{
				error = false;
				// Key "b" is read and saved per user only on success, so the value stored before
				// stays if the call fails.
				String theCurLastProcessingControlNumber = json.getString("b");
				eTrackMobileSharedPreferences.setLastProcessingControlNumber(theCurLastProcessingControlNumber, aLocalTrans.UserID);

			}
			else
			{
				error = true;
			}

		}catch (Exception e) {

			String errMsg = e.getMessage();
			Log.i("RestUtilities", "exception: " + errMsg);
			// A missing key "b" also lands here and marks the call as failed, even though
			// ReturnMsg was already set to ".".
			error = true;

		}
		return error;
	}

}
