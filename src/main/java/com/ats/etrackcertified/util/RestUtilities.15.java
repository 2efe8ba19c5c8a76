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
 * Handles REST call responses for the app: parses endpoint responses and stores them in the local database.
 */
public class RestUtilities {

	/**
	 * Captured once when the class loads. Changes the application makes to these objects later are
	 * not seen here.
	 */
	private static ETrackCertifiedSharedPreferences eTrackMobileSharedPreferences = ETrackCertifiedApplication.getETrackCertifiedSharedPreferences();
	/**
	 * All handlers share this one handle. Each delete and insert is a separate statement, with no
	 * transaction around them.
	 */
	private static SQLiteDatabase database = ETrackCertifiedApplication.getDatabase();

	/**
	 * One queued REST call and its outcome. Handlers fill ReturnMsg and ReturnCode; UserID scopes
	 * every delete and insert.
	 */
	public static class RestTransaction {
		public long TransactionId = 0L;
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
	 * Replaces the stored troubleshooting list for aLocalTrans.UserID with the array in jsonStr.
	 * Returns true when parsing or storing throws. ReturnMsg is set to "." up front, the value
	 * other handlers treat as success.
	 */
	public static boolean Process_RESTCALL_ENDPOINT_GETRS_GPSUNITTROUBLESHOOTINGLIST(RestTransaction aLocalTrans, String myReturnStatus, String jsonStr){
		boolean dataError = false;

		JSONObject jsonObject = null;
		JSONArray jsonArray = null;
		String RestRecordNumber;
		String DriverDateTime;
		String GPSCity;
		String GPSState;
		String GPSEventName;
		String ISODateTime;

		dataError = false;
		try {

			aLocalTrans.ReturnMsg = ".";
			aLocalTrans.ReturnCode = "";

			// The response is parsed before the delete, so a body that is not a JSON array throws
			// here and leaves this user's stored rows in place.
			jsonArray = new JSONArray(jsonStr);

			// Replace this user's stored rows.
			database.delete("GetRSGPSUnitTroubleshootingList", " UserID = ? ",
					new String[]{aLocalTrans.UserID});

			for (int i = 0; i < jsonArray.length(); i++) {
				jsonObject = jsonArray.getJSONObject(i);
				// getString throws when a key is missing. That ends the loop, and rows inserted
				// for earlier elements stay while the user's previous rows are already deleted.
				RestRecordNumber = jsonObject.getString("RestRecordNumber");
				DriverDateTime = jsonObject.getString("DriverDateTime");
				GPSCity = jsonObject.getString("GPSCity");
				GPSState = jsonObject.getString("GPSState");
				GPSEventName = jsonObject.getString("GPSEventName");
				// Converts the server's 12-hour text into a sortable 24-hour form. For example,
				// "hh:mm:ss a" with 01:05:09 PM becomes 13:05:09 in "yyyy-MM-dd HH:mm:ss".
				ISODateTime = ETrackCertifiedUtilities.getDateTimeWithFormats(DriverDateTime, "M/d/yyyy hh:mm:ss a", "yyyy-MM-dd HH:mm:ss");

				ContentValues values = new ContentValues();
				values.put("RestRecordNumber", RestRecordNumber);
				values.put("DriverDateTime", DriverDateTime);
				values.put("GPSCity", GPSCity);
				values.put("GPSState", GPSState);
				values.put("GPSEventName", GPSEventName);
				values.put("ISODateTime", ISODateTime);
				values.put("UserID", aLocalTrans.UserID);
				database.insert("GetRSGPSUnitTroubleshootingList", null, values);
			}

			if (jsonArray.length() == 0) {
				database.delete("GetRSGPSUnitTroubleshootingList", " UserID = ? ",
						new String[]{aLocalTrans.UserID});
			}

		} catch (JSONException e) {
			String l_error = e.getMessage();
			Log.i("RestUtilities", "exception: " + l_error);
			dataError = true;

		} catch (Exception e) {
			String l_error = e.getMessage();
			Log.i("RestUtilities", "exception: " + l_error);
			dataError = true;
		}

		return dataError;
	}

	/**
	 * Parses a single-object response and copies its validated message and code onto aLocalTrans.
	 * Nothing is written to the database.
	 */
	public static boolean Process_RESTCALL_ENDPOINT_GET_VALID_DRIVER_GPS_TRIP(RestTransaction aLocalTrans, String myReturnStatus, String jsonStr){
		boolean dataError = false;

		JSONObject jsonReturnObj = null;
		dataError = false;
		try {

			jsonReturnObj = new JSONObject(jsonStr);
			Log.d("RestUtilities", jsonReturnObj.toString(4));

			// Validate data returned from webservice
			aLocalTrans.ReturnMsg = ValidateReturnMsg(jsonReturnObj);

			aLocalTrans.ReturnCode = ValidateReturnCode(jsonReturnObj);
			Log.d("RestUtilities", "returnMsg = " + aLocalTrans.ReturnMsg);

			// Only the exact message "." counts as success. Any other text, including an empty
			// one, returns true.
			dataError = !".".equals(aLocalTrans.ReturnMsg);

		} catch (Exception e) {
			String l_error = e.getMessage();
			Log.i("RestUtilities", "exception: " + l_error);
			dataError = true;
		}

		return dataError;
	}

	/**
	 * Parses the logout response, records its message and code on aLocalTrans, and stores
	 * NumberOfDaysToCertify for this user.
	 */
	public static boolean Process_RESTCALL_ENDPOINT_GET_USER_LOGOUT(RestTransaction aLocalTrans, String myReturnStatus, String jsonStr){
		boolean dataError;
		JSONObject jsonReturnObj = null;

		Log.i("RestUtilities", "Process_RESTCALL_ENDPOINT_GET_USER_LOGOUT");

		dataError = false;
		try {

			jsonReturnObj = new JSONObject(jsonStr);
			Log.d("RestUtilities", jsonReturnObj.toString(4));

			// Validate data returned from webservice
			aLocalTrans.ReturnMsg = ValidateReturnMsg(jsonReturnObj);
			aLocalTrans.ReturnCode = ValidateReturnCode(jsonReturnObj);
			Log.d("RestUtilities", "returnMsg = " + aLocalTrans.ReturnMsg);

			// Logout counts as successful when the message is "." or contains "CertifyWarning".
			// Any other message returns true.
			dataError = !(".".equals(aLocalTrans.ReturnMsg) || aLocalTrans.ReturnMsg.contains("CertifyWarning"));

			// This is read after dataError is set. If the key is missing, the catch forces true
			// even when the message was acceptable, and the stored day count is left unchanged.
			String NumberOfDaysToCertify = jsonReturnObj.getString("NumberOfDaysToCertify");
			eTrackMobileSharedPreferences.setNumberOfDaysToCertify(NumberOfDaysToCertify, aLocalTrans.UserID);

		} catch (Exception e) {
			String l_error = e.getMessage();
			Log.i("RestUtilities", "exception: " + l_error);
			dataError = true;
		}

		return dataError;
	}

	/**
	 * The response is one object, not an array, so after this call the user has at most one
	 * certification log row.
	 */
	public static boolean Process_RESTCALL_ENDPOINT_GET_DRIVER_CERTIFICATION_LOG(RestTransaction aLocalTrans, String myReturnStatus, String jsonStr){
		boolean dataError = false;
		JSONObject jsonObject = null;
		Log.i("RestUtilities", "Process_RESTCALL_ENDPOINT_GET_DRIVER_CERTIFICATION_LOG");
		dataError = false;
		try {
			jsonObject = new JSONObject(jsonStr);
			aLocalTrans.ReturnMsg = ".";
			aLocalTrans.ReturnCode = "";

			// Replace this user's stored rows.
			database.delete("GetDriverCertificationLog", " UserID = ? ",
					new String[]{aLocalTrans.UserID});
			// The old row is already deleted when these reads run. A missing key leaves the user
			// with no stored certification row.
			String DrivingDay = jsonObject.getString("DrivingDay");
			String CertificationType = jsonObject.getString("CertificationType");
			String CertifiedBy = jsonObject.getString("CertifiedBy");
			String CertifiedDateTime = jsonObject.getString("CertifiedDateTime");

			Log.i("RESULTS", "INSERT DAY " + DrivingDay);
				ContentValues values = new ContentValues();
				values.put("DrivingDay", DrivingDay);
				values.put("CertificationType", CertificationType);
				values.put("CertifiedBy", CertifiedBy);
				values.put("CertifiedDateTime", CertifiedDateTime);
				values.put("UserID", aLocalTrans.UserID);
				database.insert("GetDriverCertificationLog", null, values);

		} catch (JSONException e) {
			String l_error = e.getMessage();
			Log.i("RestUtilities", "exception: " + l_error);
			dataError = true;

		} catch (Exception e) {
			String l_error = e.getMessage();
			Log.i("RestUtilities", "exception: " + l_error);
			dataError = true;
		}

		return dataError;
	}

	/**
	 * Replaces this user's driver events with the array in jsonStr. ISODateTime is derived from
	 * EventDateTime so rows can be ordered as text.
	 */
	public static boolean Process_RESTCALL_ENDPOINT_GETRS_DRIVER_EVENTS(RestTransaction aLocalTrans, String myReturnStatus, String jsonStr){
		boolean dataError;
		JSONObject jsonObject = null;
		JSONArray jsonArray = null;

		String DrivingDay;
		String EventDateTime;
		String GeoLocation;
		String Odometer;
		String EngineHours;
		String EventStatus;
		String Origin;
		String ISODateTime;
		String UTCOffsetHours;
		String EventSequenceID;

		Log.i("RestUtilities", "Process_RESTCALL_ENDPOINT_GETRS_DRIVER_EVENTS");

		dataError = false;
		try {

			aLocalTrans.ReturnMsg = ".";
			aLocalTrans.ReturnCode = "";

			jsonArray = new JSONArray(jsonStr);

			// Replace this user's stored rows.
			database.delete("GetRS_DriverEvents", " UserID = ? ",
					new String[]{aLocalTrans.UserID});

			for (int i = 0; i < jsonArray.length(); i++) {
				jsonObject = jsonArray.getJSONObject(i);
				DrivingDay = jsonObject.getString("DrivingDay");
				EventDateTime = jsonObject.getString("EventDateTime");
				GeoLocation = jsonObject.getString("GeoLocation");
				Odometer = jsonObject.getString("Odometer");
				EngineHours = jsonObject.getString("EngineHours");
				EventStatus = jsonObject.getString("EventStatus");
				Origin = jsonObject.getString("Origin");
				// If EventDateTime is not in "M/d/yyyy hh:mm:ss a" form, the result depends on
				// getDateTimeWithFormats.
				ISODateTime = ETrackCertifiedUtilities.getDateTimeWithFormats(EventDateTime, "M/d/yyyy hh:mm:ss a", "yyyy-MM-dd HH:mm:ss");
				// These two fields are read after the date conversion. A missing UTCOffsetHours or
				// EventSequenceID still aborts the element before insert.
				UTCOffsetHours = jsonObject.getString("UTCOffsetHours");
				EventSequenceID = jsonObject.getString("EventSequenceID");

				Log.i("RESULTS", "INSERT ");
				ContentValues values = new ContentValues();
				values.put("DrivingDay", DrivingDay);
				values.put("EventDateTime", EventDateTime);
				values.put("GeoLocation", GeoLocation);
				values.put("Odometer", Odometer);
				values.put("EngineHours", EngineHours);
				values.put("EventStatus", EventStatus);
				values.put("Origin", Origin);
				values.put("ISODateTime", ISODateTime);
				values.put("UTCOffsetHours", UTCOffsetHours);
				values.put("EventSequenceID", EventSequenceID);
				values.put("UserID", aLocalTrans.UserID);
				database.insert("GetRS_DriverEvents", null, values);
			}

			if (jsonArray.length() == 0) {
				database.delete("GetRS_DriverEvents", " UserID = ? ",
						new String[]{aLocalTrans.UserID});
			}

		} catch (JSONException e) {
			String l_error = e.getMessage();
			Log.i("RestUtilities", "exception: " + l_error);
			dataError = true;

		} catch (Exception e) {
			String l_error = e.getMessage();
			Log.i("RestUtilities", "exception: " + l_error);
			dataError = true;
		}

		return dataError;
	}

	/**
	 * Same success rule as the other save handlers: only the message "." is success. The response
	 * is not stored.
	 */
	public static boolean Process_RESTCALL_ENDPOINT_SAVE_DRIVER_CERTIFICATION_LOG(RestTransaction aLocalTrans, String myReturnStatus, String jsonStr){
		boolean dataError;
		JSONObject jsonReturnObj = null;
		dataError = false;
		try {
			jsonReturnObj = new JSONObject(jsonStr);
			Log.d("RestUtilities", jsonReturnObj.toString(4));
			// Validate data returned from webservice
			aLocalTrans.ReturnMsg = ValidateReturnMsg(jsonReturnObj);
			aLocalTrans.ReturnCode = ValidateReturnCode(jsonReturnObj);
			Log.d("RestUtilities", "returnMsg = " + aLocalTrans.ReturnMsg);

			dataError = !".".equals(aLocalTrans.ReturnMsg);

		} catch (Exception e) {
			String l_error = e.getMessage();
			Log.i("RestUtilities", "exception: " + l_error);
			dataError = true;
		}

		return dataError;
	}

	/**
	 * Replaces this user's requested edits with the array in jsonStr. ISODateTime comes from
	 * StatusChangeDateTime.
	 */
	public static boolean Process_RESTCALL_ENDPOINT_GETRS_REQUESTED_EDITS(RestTransaction aLocalTrans, String myReturnStatus, String jsonStr){
		boolean dataError = false;
		JSONObject jsonObject = null;
		JSONArray jsonArray = null;

		String StatusChangeDateTime;
		String DutyStatusName;
		String ManualChangeReason;
		String LocationFromDriver;
		String MessageToDriver;
		String RequestedBy;
		String SequenceNumber;
		String ISODateTime;

		Log.i("RestUtilities", "Process_RESTCALL_ENDPOINT_GETRS_REQUESTED_EDITS");

		dataError = false;
		try {
			aLocalTrans.ReturnMsg = ".";
			aLocalTrans.ReturnCode = "";

			jsonArray = new JSONArray(jsonStr);

			// Replace this user's stored rows.
			database.delete("GetRS_RequestedEdits", " UserID = ? ",
					new String[]{aLocalTrans.UserID});

			for (int i = 0; i < jsonArray.length(); i++) {
				jsonObject = jsonArray.getJSONObject(i);
				StatusChangeDateTime = jsonObject.getString("StatusChangeDateTime");
				DutyStatusName = jsonObject.getString("DutyStatusName");
				ManualChangeReason = jsonObject.getString("ManualChangeReason");
				LocationFromDriver = jsonObject.getString("LocationFromDriver");
				MessageToDriver = jsonObject.getString("MessageToDriver");
				RequestedBy = jsonObject.getString("RequestedBy");
				SequenceNumber = jsonObject.getString("SequenceNumber");
				ISODateTime = ETrackCertifiedUtilities.getDateTimeWithFormats(StatusChangeDateTime, "M/d/yyyy hh:mm:ss a", "yyyy-MM-dd HH:mm:ss");

				Log.i("RESULTS", "INSERT ");
				ContentValues values = new ContentValues();
				values.put("StatusChangeDateTime", StatusChangeDateTime);
				values.put("DutyStatusName", DutyStatusName);
				values.put("ManualChangeReason", ManualChangeReason);
				values.put("LocationFromDriver", LocationFromDriver);
				values.put("MessageToDriver", MessageToDriver);
				values.put("RequestedBy", RequestedBy);
				values.put("SequenceNumber", SequenceNumber);
				values.put("ISODateTime", ISODateTime);
				values.put("UserID", aLocalTrans.UserID);
				database.insert("GetRS_RequestedEdits", null, values);
			}
			if (jsonArray.length() == 0) {
				database.delete("GetRS_RequestedEdits", " UserID = ? ",
						new String[]{aLocalTrans.UserID});
			}

		} catch (JSONException e) {
			String l_error = e.getMessage();
			Log.i("RestUtilities", "exception: " + l_error);
			dataError = true;

		} catch (Exception e) {
			String l_error = e.getMessage();
			Log.i("RestUtilities", "exception: " + l_error);
			dataError = true;
		}

		return dataError;
	}

	/**
	 * Only the message "." is success. The response is not stored.
	 */
	public static boolean Process_RESTCALL_ENDPOINT_SAVE_REQUESTED_EDIT(RestTransaction aLocalTrans, String myReturnStatus, String jsonStr){
		boolean dataError;
		JSONObject jsonReturnObj = null;
		dataError = false;
		try {
			jsonReturnObj = new JSONObject(jsonStr);
			Log.d("RestUtilities", jsonReturnObj.toString(4));
			// Validate data returned from webservice
			aLocalTrans.ReturnMsg = ValidateReturnMsg(jsonReturnObj);
			aLocalTrans.ReturnCode = ValidateReturnCode(jsonReturnObj);
			Log.d("RestUtilities", "returnMsg = " + aLocalTrans.ReturnMsg);

			dataError = !".".equals(aLocalTrans.ReturnMsg);

		} catch (Exception e) {
			String l_error = e.getMessage();
			Log.i("RestUtilities", "exception: " + l_error);
			dataError = true;
		}

		return dataError;
	}

	/**
	 * Only the message "." is success. The response is not stored.
	 */
	public static boolean Process_RESTCALL_ENDPOINT_SAVE_REQUESTED_EDIT_REVIEW(RestTransaction aLocalTrans, String myReturnStatus, String jsonStr){
		boolean dataError;
		JSONObject jsonReturnObj = null;
		dataError = false;
		try {
			jsonReturnObj = new JSONObject(jsonStr);
			Log.d("RestUtilities", jsonReturnObj.toString(4));
			// Validate data returned from webservice
			aLocalTrans.ReturnMsg = ValidateReturnMsg(jsonReturnObj);
			aLocalTrans.ReturnCode = ValidateReturnCode(jsonReturnObj);
			Log.d("RestUtilities", "returnMsg = " + aLocalTrans.ReturnMsg);

			dataError = !".".equals(aLocalTrans.ReturnMsg);

		} catch (Exception e) {
			String l_error = e.getMessage();
			Log.i("RestUtilities", "exception: " + l_error);
			dataError = true;
		}

		return dataError;
	}

	/**
	 * Replaces this user's duty changes with the array in jsonStr. DrivingDay and ISODateTime are
	 * both derived from StatusChangeDateTime.
	 */
	public static boolean Process_RESTCALL_ENDPOINT_GETRS_DUTY_CHANGES(RestTransaction aLocalTrans, String myReturnStatus, String jsonStr){
		boolean dataError = false;
		JSONObject jsonObject = null;
		JSONArray jsonArray = null;

		String DrivingDay;
		String StatusChangeDateTime;
		String DutyStatusName;
		String DutyStatusNumber;
		String ManualChangeReason;
		String LocationFromDriver;
		String DutyStatusNote;
		String Driver1Name;
		String Driver2Name;
		String Driver1ID;
		String Driver2ID;
		String StateCode;
		String ISODateTime;

		Log.i("RestUtilities", "Process_RESTCALL_ENDPOINT_GETRS_DUTY_CHANGES");
		dataError = false;
		try {

			aLocalTrans.ReturnMsg = ".";
			aLocalTrans.ReturnCode = "";

			jsonArray = new JSONArray(jsonStr);

			// Replace this user's stored rows.
			database.delete("GetRS_DutyChanges", " UserID = ? ",
					new String[]{aLocalTrans.UserID});

			for (int i = 0; i < jsonArray.length(); i++) {

				jsonObject = jsonArray.getJSONObject(i);

				// Reads StatusChangeDateTime on purpose; the date of the change is what groups
				// rows into a driving day.
				DrivingDay = jsonObject.getString("StatusChangeDateTime");
				// DrivingDay keeps only the date part, so "M/d/yyyy hh:mm:ss a" input yields
				// "M/d/yyyy" with the time dropped. Any DrivingDay key in the response is not
				// used.
				DrivingDay = ETrackCertifiedUtilities.getDateTimeWithFormats(DrivingDay, "M/d/yyyy hh:mm:ss a", "M/d/yyyy");
				StatusChangeDateTime = jsonObject.getString("StatusChangeDateTime");
				DutyStatusName = jsonObject.getString("DutyStatusName");
				DutyStatusNumber = jsonObject.getString("DutyStatusNumber");
				ManualChangeReason = jsonObject.getString("ManualChangeReason");
				LocationFromDriver = jsonObject.getString("LocationFromDriver");
				DutyStatusNote = jsonObject.getString("DutyStatusNote");
				Driver1Name = jsonObject.getString("Driver1Name");
				Driver2Name = jsonObject.getString("Driver2Name");
				Driver1ID = jsonObject.getString("Driver1ID");
				Driver2ID = jsonObject.getString("Driver2ID");
				StateCode = jsonObject.getString("StateCode");
				// Surrounding spaces are stripped before storing, so padded codes compare equal to
				// unpadded ones.
				StateCode = StateCode.trim();
				ISODateTime = ETrackCertifiedUtilities.getDateTimeWithFormats(StatusChangeDateTime, "M/d/yyyy hh:mm:ss a", "yyyy-MM-dd HH:mm:ss");

				Log.i("RESULTS", "INSERT ");
				ContentValues values = new ContentValues();
				values.put("DrivingDay", DrivingDay);
				values.put("StatusChangeDateTime", StatusChangeDateTime);
				values.put("DutyStatusName", DutyStatusName);
				values.put("DutyStatusNumber", DutyStatusNumber);
				values.put("ManualChangeReason", ManualChangeReason);
				values.put("LocationFromDriver", LocationFromDriver);
				values.put("DutyStatusNote", DutyStatusNote);
				values.put("Driver1Name", Driver1Name);
				values.put("Driver2Name", Driver2Name);
				values.put("Driver1ID", Driver1ID);
				values.put("Driver2ID", Driver2ID);
				values.put("StateCode", StateCode);
				values.put("ISODateTime", ISODateTime);
				values.put("UserID", aLocalTrans.UserID);
				database.insert("GetRS_DutyChanges", null, values);
			}

			if (jsonArray.length() == 0) {
				database.delete("GetRS_DutyChanges", " UserID = ? ",
						new String[]{aLocalTrans.UserID});
			}
		} catch (JSONException e) {
			String l_error = e.getMessage();
			Log.i("RestUtilities", "exception: " + l_error);
			dataError = true;

		} catch (Exception e) {
			String l_error = e.getMessage();
			Log.i("RestUtilities", "exception: " + l_error);
			dataError = true;
		}

		return dataError;
	}

	/**
	 * Only the message "." is success. The response is not stored.
	 */
	public static boolean Process_RESTCALL_ENDPOINT_SAVE_DUTY_CHANGE(RestTransaction aLocalTrans, String myReturnStatus, String jsonStr){
		boolean dataError;
		JSONObject jsonReturnObj = null;
		dataError = false;
		try {
			jsonReturnObj = new JSONObject(jsonStr);
			Log.d("RestUtilities", jsonReturnObj.toString(4));
			// Validate data returned from webservice
			aLocalTrans.ReturnMsg = ValidateReturnMsg(jsonReturnObj);
			aLocalTrans.ReturnCode = ValidateReturnCode(jsonReturnObj);
			Log.d("RestUtilities", "returnMsg = " + aLocalTrans.ReturnMsg);

			dataError = !".".equals(aLocalTrans.ReturnMsg);

		} catch (Exception e) {
			String l_error = e.getMessage();
			Log.i("RestUtilities", "exception: " + l_error);
			dataError = true;
		}

		return dataError;
	}
}
