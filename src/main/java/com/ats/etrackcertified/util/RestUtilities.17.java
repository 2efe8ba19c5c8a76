package com.ats.etrackcertified.util;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ats.etrackcertified.ETrackCertifiedApplication;
import com.ats.etrackcertified.dao.ETrackCertifiedSharedPreferences;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers that turn REST responses into local rows or preferences. Each Process_ method
 * returns true on error and sets ReturnMsg/ReturnCode on the transaction it is given.
 */
public class RestUtilities {

	/**
	 * Both statics are read once, when the class is first loaded, so the application must already
	 * be able to supply them by then.
	 */
	private static ETrackCertifiedSharedPreferences eTrackMobileSharedPreferences = ETrackCertifiedApplication.getETrackCertifiedSharedPreferences();
	private static SQLiteDatabase database = ETrackCertifiedApplication.getDatabase();

	/**
	 * One REST call and its outcome. Fields start as empty strings rather than null, so callers
	 * can compare them without null checks.
	 */
	public static class RestTransaction {
		RestTransaction() { }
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
	}


	/*
	 * Routines to process Get Rest responses
	 */

	/**
	 * Process the response from the GetDriverDashboardDetails endpoint.
	 * Puts results into the local database
	 * @param aLocalTrans
	 * @return true if error
	 */
	public static boolean Process_RESTCALL_ENDPOINT_GET_DRIVER_DASHBOARD_DETAILS(RestTransaction aLocalTrans, String myReturnStatus, String returnJSON)
	{
		// A missing key makes getString throw, which lands in the catch blocks. So every listed
		// field must be present for a row to be written.
		boolean error = false;
		Log.i("RestUtilities", "Process_RESTCALL_ENDPOINT_GET_DRIVER_DASHBOARD_DETAILS");

		try
		{
			JSONObject json = new JSONObject(returnJSON);
			String ELDUserName = "";
			String DOTNumber = "";
			String TotalMiles = "";
			String EngineHours = "";
			String TripNumber = "";
			String Type = "";
			String Vehicle = "";
			String CDLNumber = "";
			String State = "";
			String Malfunction = "";
			String DiagnosticStatus = "";
			String FMCSAIdentifier = "";
			String ELDAuthenticationValue = "";
			String ELDRegistrationID = "";

			aLocalTrans.ReturnMsg = ".";
			aLocalTrans.ReturnCode = "";
			// A ReturnMsg of "." means success. The "." set just before is overwritten here and
			// only stands if ValidateReturnMsg returns it.
			aLocalTrans.ReturnMsg = ValidateReturnMsg(json);
			if (".".equals(aLocalTrans.ReturnMsg))
			{

				// Replace this user's records with the ones returned by the server
				database.delete("Get_DriverDashboardDetails", " UserID = ? ", new String[]{aLocalTrans.UserID});

				// The old row is already deleted at this point. If any of these reads throws, the
				// user is left with no dashboard row until a later successful call.
				ELDUserName = json.getString("ELDUsername");
				DOTNumber = json.getString("DOTNumber");
				TotalMiles = json.getString("TotalMilesDriven");
				EngineHours = json.getString("TotalEngineHours");
				TripNumber = json.getString("TripNumber");
				Type = json.getString("TripTypeDescription");
				Vehicle = json.getString("VehicleYearModel");
				CDLNumber = json.getString("LicenseNumber");
				State = json.getString("LicenseState");
				Malfunction = json.getString("MalfunctionStatus");
				DiagnosticStatus = json.getString("DataDiagnosticStatus");
				FMCSAIdentifier = json.getString("FMCSAIdentifier");
				ELDAuthenticationValue = json.getString("ELDAuthenticationValue");
				ELDRegistrationID = json.getString("ELDRegistrationID");



				Log.i("RESULTS", "INSERT ");
				ContentValues recordValues = new ContentValues();
				recordValues.put("ELDUserName", ELDUserName);
				recordValues.put("DOTNumber", DOTNumber);
				recordValues.put("TotalMiles", TotalMiles);
				recordValues.put("EngineHours", EngineHours);
				recordValues.put("TripNumber", TripNumber);
				recordValues.put("Type", Type);
				recordValues.put("Vehicle", Vehicle);
				recordValues.put("CDLNumber", CDLNumber);
				recordValues.put("State", State);
				recordValues.put("Malfunction", Malfunction);
				recordValues.put("DiagnosticStatus", DiagnosticStatus);
				recordValues.put("FMCSAIdentifier", FMCSAIdentifier);
				recordValues.put("ELDAuthenticationValue", ELDAuthenticationValue);
				recordValues.put("ELDRegistrationID", ELDRegistrationID);

				recordValues.put("UserID", aLocalTrans.UserID);

				database.insert("Get_DriverDashboardDetails", null, recordValues);

			}
			else
			{
				Log.i("RestUtilities", "ReturnMsg: " + aLocalTrans.ReturnMsg);
				error = true;
			};

		}
		catch (JSONException jse)
		{
			String tempError = jse.getMessage();
			Log.i("RestUtilities", "exception: " + tempError);
			error = true;
		}
		catch (Exception e)
		{
			String tempError = e.getMessage();
			Log.i("RestUtilities", "exception: " + tempError);
			error = true;
		}

		return error;
	}

	/**
	 * Process the response from the GetRS_UnidentifiedDrivingSummary endpoint.
	 * Puts results into the local database
	 * @param aLocalTrans
	 * @return true if error
	 */
	public static boolean Process_RESTCALL_ENDPOINT_GETRS_UNIDENTIFIED_DRIVING_SUMMARY(RestTransaction aLocalTrans, String myReturnStatus, String returnJSON)
	{
		Log.i("RestUtilities", "Process_RESTCALL_ENDPOINT_GETRS_UNIDENTIFIED_DRIVING_SUMMARY");
		boolean error = false;
		try
		{
			aLocalTrans.ReturnMsg = ".";
			aLocalTrans.ReturnCode = "";
			// Parsing comes before the delete, so a body that is not a JSON array leaves the
			// existing rows untouched.
			JSONArray jsonArray = new JSONArray(returnJSON);

			// Replace this user's records with the ones returned by the server
			database.delete("GetRS_UnidentifiedDrivingSummary", " UserID = ? ", new String[]{aLocalTrans.UserID});

			// Rows are inserted one by one. If a later element fails validation, the rows already
			// inserted stay, so the table can hold a partial result while the method reports an
			// error.
			for(int i = 0; i < jsonArray.length(); i++)
			{
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				aLocalTrans.ReturnMsg = ValidateReturnMsg(jsonObject);
				if (".".equals(aLocalTrans.ReturnMsg))
				{

					String DrivingDay = jsonObject.getString("DrivingDay");
					String HoursOnDuty = jsonObject.getString("HoursOnDuty");
					String HoursDriving = jsonObject.getString("HoursDriving");
					String MilesDriven = jsonObject.getString("MilesDriven");

					// The day is also stored in ISO form, for example "3/7/2024" becomes
					// "2024-03-07", so it can be sorted and compared as text in SQL.
					String ISODateTime = ETrackCertifiedUtilities.getDateTimeWithFormats(DrivingDay, "M/d/yyyy", "yyyy-MM-dd");

					Log.i("RESULTS", "INSERT ISODateTime "+ ISODateTime);
					ContentValues recordValues = new ContentValues();
					recordValues.put("DrivingDay", DrivingDay);
					recordValues.put("HoursOnDuty", HoursOnDuty);
					recordValues.put("HoursDriving", HoursDriving);
					recordValues.put("MilesDriven", MilesDriven);
					recordValues.put("ISODateTime", ISODateTime);
					recordValues.put("UserID", aLocalTrans.UserID);

					database.insert("GetRS_UnidentifiedDrivingSummary", null, recordValues);
				}
				else
				{
					Log.i("RestUtilities", "ReturnMsg: " + aLocalTrans.ReturnMsg);
					error = true;
					break;
				};
			}

			// When the array is empty, the delete above has already cleared the rows, so this
			// second delete finds nothing more to remove.
			if (jsonArray.length() == 0) {
				database.delete("GetRS_UnidentifiedDrivingSummary", " UserID = ? ", new String[]{aLocalTrans.UserID});
			}
		}
		catch (JSONException jse)
		{
			String tempError = jse.getMessage();
			Log.i("RestUtilities", "exception: "+tempError);
			error = true;
		}
		catch (Exception e)
		{
			String tempError = e.getMessage();
			Log.i("RestUtilities", "exception: "+tempError);
			error = true;
		}

		return error;
	}

	/**
	 * Process the response from the GetRS_State endpoint.
	 * Puts results into the local database
	 * @param aLocalTrans
	 * @return true if error
	 */
	public static boolean Process_RESTCALL_ENDPOINT_GETRS_STATE(RestTransaction aLocalTrans, String myReturnStatus, String returnJSON)
	{
		Log.i("RestUtilities", "Process_RESTCALL_ENDPOINT_GETRS_STATE");
		boolean error = false;
		try
		{
			aLocalTrans.ReturnMsg = ".";
			aLocalTrans.ReturnCode = "";
			JSONArray jsonArray = new JSONArray(returnJSON);

			// Replace this user's records with the ones returned by the server
			database.delete("GetRS_State", " UserID = ? ", new String[]{aLocalTrans.UserID});

			for(int i = 0; i < jsonArray.length(); i++)
			{
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				aLocalTrans.ReturnMsg = ValidateReturnMsg(jsonObject);
				// ReturnCode is updated for every element, so after the loop it holds the value
				// from the last element examined.
				aLocalTrans.ReturnCode = ValidateReturnCode(jsonObject);
				if (".".equals(aLocalTrans.ReturnMsg))
				{

					String StateName = jsonObject.getString("StateName");
					// StateCode is trimmed so padded codes from the server match codes compared
					// elsewhere.
					String StateCode = jsonObject.getString("StateCode").trim();

					Log.i("RESULTS", "INSERT ");
					ContentValues recordValues = new ContentValues();
					recordValues.put("StateName", StateName);
					recordValues.put("StateCode", StateCode);
					recordValues.put("UserID", aLocalTrans.UserID);

					database.insert("GetRS_State", null, recordValues);
				}
				else
				{
					Log.i("RestUtilities", "ReturnMsg: " + aLocalTrans.ReturnMsg);
					error = true;
					break;
				};
			}

			if (jsonArray.length() == 0) {
				database.delete("GetRS_State", " UserID = ? ", new String[]{aLocalTrans.UserID});
			}
		}
		catch (JSONException jse)
		{
			String tempError = jse.getMessage();
			Log.i("RestUtilities", "exception: "+tempError);
			error = true;
		}
		catch (Exception e)
		{
			String tempError = e.getMessage();
			Log.i("RestUtilities", "exception: "+tempError);
			error = true;
		}

		return error;
	}

	/**
	 * Process the response from the GetUserNumberOfDaysToCertify endpoint.
	 * Saves the number of days in the settings for the user.
	 *
	 * @param aLocalTrans
	 * @param myReturnStatus
	 * @param returnJSON
	 * @return true if error
	 */
	public static boolean Process_RESTCALL_ENDPOINT_GET_USER_NUMBER_OF_DAYS_TO_CERTIFY(RestTransaction aLocalTrans, String myReturnStatus, String returnJSON)
	{
		Log.i("RestUtilities", "Process_RESTCALL_ENDPOINT_GET_USER_NUMBER_OF_DAYS_TO_CERTIFY");
		boolean error = false;

		try
		{
			JSONObject json = new JSONObject(returnJSON);
			Log.d("RestUtilities", json.toString(4));

			aLocalTrans.ReturnMsg = ValidateReturnMsg(json);
			aLocalTrans.ReturnCode = ValidateReturnCode(json);
			Log.d("RestUtilities", "returnMsg = " + aLocalTrans.ReturnMsg);

			// A message containing "CertifyWarning" still counts as success, so a warning does not
			// block the caller.
			if (".".equals(aLocalTrans.ReturnMsg) || aLocalTrans.ReturnMsg.contains("CertifyWarning")) {
				error = false;
			} else {
				error = true;
			}

			// This runs whether or not the message was an error, so the stored day count is
			// updated even when the method returns true. If the key is missing, the exception sets
			// error and the old preference stays.
			String NumberOfDaysToCertify = json.getString("NumberOfDaysToCertify");
			eTrackMobileSharedPreferences.setNumberOfDaysToCertify(NumberOfDaysToCertify, aLocalTrans.UserID);
		}
		catch (Exception e)
		{
			String tempError = e.getMessage();
			Log.i("RestUtilities", "exception: " + tempError);
			error = true;
		}

		return error;
	}

	/**
	 * Process the response from the Save Inspection endpoint.
	 * Updates the current duty status and the driver details from the returned values.
	 * @param aLocalTrans
	 * @param myReturnStatus
	 * @param returnJSON
	 * @param theActivity
	 * @return true if error
	 */
	public static boolean Process_RESTCALL_ENDPOINT_SAVE_INSPECTION(RestTransaction aLocalTrans, String myReturnStatus, String returnJSON, Context theActivity)
	{
		boolean error = false;

		String strCoDriverID = "";
		String strCoDriverName = "";
		String strCoDutyStatusName = "";
		String strDesignatedDriverID = "";

		try
		{
			JSONObject json = new JSONObject(returnJSON);
			Log.d("RestUtilities", json.toString(4));

			aLocalTrans.ReturnMsg = ValidateReturnMsg(json);
			aLocalTrans.ReturnCode = ValidateReturnCode(json);
			Log.d("RestUtilities", "returnMsg = " + aLocalTrans.ReturnMsg);
			Log.d("RestUtilities", "Process_RESTCALL_ENDPOINT_SAVE_INSPECTION");

			// Nothing is written to preferences unless ReturnMsg is "." exactly. Any other
			// message, warnings included, only sets error.
			if (".".equals(aLocalTrans.ReturnMsg)) {
				// Get all the data returned from this call
				String strDriverID = json.getString("DriverID").trim();
				String strDriverName = json.getString("DriverName").trim();
				// Here trim() is applied to the key literal and not to the value, so unlike the
				// other fields this status number is not trimmed.
				String strDutyStatusNumber = json.getString("DutyStatusNumber".trim());
				String strDutyStatusName = json.getString("DutyStatusName").trim();
				strCoDriverID = json.getString("CoDriverID").trim();
				strCoDriverName = json.getString("CoDriverName").trim();
				strCoDutyStatusName = json.getString("CoDutyStatusName").trim();
				strDesignatedDriverID = json.getString("DesignatedDriverID").trim();
				String strStatusChangeDateTime = json.getString("StatusChangeDateTime").trim();

				// Update the duty status
				updateDutyStatusInATSControl(strDutyStatusNumber, true, aLocalTrans.UserID);

				// When the duty status differs from a known current one, refresh today's daily log
				if ((!strDutyStatusNumber.equals(eTrackMobileSharedPreferences.getCurrentStatusNumber(aLocalTrans.UserID)))
						&& (!eTrackMobileSharedPreferences.getCurrentStatusNumber(aLocalTrans.UserID).equals(""))) //Not initial status
				{
					// Today's date is taken in the driver's time zone, then cut to the date part,
					// for example "03/07/2024 14:05:00" becomes "03/07/2024".
					String strCurrentDateTime = ETrackCertifiedUtilities.getCalendarDateTimeNowAsString(eTrackMobileSharedPreferences.getDriverTimeZoneName(aLocalTrans.UserID));
					ForceRefreshOfDDL(ETrackCertifiedUtilities.getDateTimeWithFormats(strCurrentDateTime, "MM/dd/yyyy HH:mm:ss", "MM/dd/yyyy"), aLocalTrans.UserID);

				}

				// The name is translated only after the number check above, and it is then saved
				// together with the number and the change time, so those three preferences stay
				// consistent.
				strDutyStatusName = translateDutyStatusName(theActivity, strDutyStatusName, strDutyStatusNumber);
				eTrackMobileSharedPreferences.setCurrentStatus(strDutyStatusName, aLocalTrans.UserID);
				eTrackMobileSharedPreferences.setCurrentStatusNumber(strDutyStatusNumber, aLocalTrans.UserID);
				eTrackMobileSharedPreferences.setCurrentStatusSinceDateTime(strStatusChangeDateTime, aLocalTrans.UserID);
				// Complete processing on the codriver details
				ETrackCertifiedUtilities.FormatPrefsHeaderLine3Content(eTrackMobileSharedPreferences, strCoDriverID, strCoDriverName, strCoDutyStatusName, strDesignatedDriverID, strDriverID, strDriverName, aLocalTrans.UserID, theActivity);
			} else {
				error = true;
			};

		}
		catch (JSONException jse)
		{
			String tempError = jse.getMessage();
			Log.i("RestUtilities", "exception: "+tempError);
			error = true;
		}
		catch (Exception e)
		{
			String tempError = e.getMessage();
			Log.i("RestUtilities", "exception: "+tempError);
			error = true;
		}

		return error;
	}

	/**
	 * Process the response from the GetDrivingImagesDates endpoint.
	 * Puts results into the local database
	 * @param aLocalTrans
	 * @return true if error
	 */
	public static boolean Process_RESTCALL_ENDPOINT_GET_DRIVING_IMAGES_DATES(RestTransaction aLocalTrans, String myReturnStatus, String returnJSON)
	{
		Log.i("RestUtilities", "Process_RESTCALL_ENDPOINT_GET_DRIVING_IMAGES_DATES");
		boolean error = false;

		try
		{
			aLocalTrans.ReturnMsg = ".";
			aLocalTrans.ReturnCode = "";
			JSONArray jsonArray = new JSONArray(returnJSON);

			// Replace this user's records with the ones returned by the server
			database.delete("GetDrivingImagesDates", " UserID = ? ", new String[]{aLocalTrans.UserID});

			for(int i = 0; i < jsonArray.length(); i++)
			{
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				String DrivingDayISO;
				String DrivingDay;
				String LastUpdatedDateTime;


				String DrivingDayTemp = jsonObject.getString("DrivingDay");
				// The server sends a date-time like "3/7/2024 2:05:00 PM". It is reduced to
				// "2024-03-07" and then re-expanded to "03/07/2024", so both stored forms come
				// from the same parsed day.
				DrivingDayISO = ETrackCertifiedUtilities.getDateTimeWithFormats(DrivingDayTemp, "M/d/yyyy h:mm:ss a", "yyyy-MM-dd");
				DrivingDay = ETrackCertifiedUtilities.getDateTimeWithFormats(DrivingDayISO, "yyyy-MM-dd", "MM/dd/yyyy");
				// Elements here are not passed through ValidateReturnMsg, so ReturnMsg stays "."
				// unless an exception occurs.
				LastUpdatedDateTime = jsonObject.getString("LastUpdatedDateTime");
				Log.i("RESULTS", "INSERT ");
				ContentValues recordValues = new ContentValues();
				recordValues.put("DrivingDayISO", DrivingDayISO);
				recordValues.put("DrivingDay", DrivingDay);
				recordValues.put("LastUpdatedDateTime", LastUpdatedDateTime);
				recordValues.put("UserID", aLocalTrans.UserID);

				database.insert("GetDrivingImagesDates", null, recordValues);
			}

			if (jsonArray.length() == 0) {
				database.delete("GetDrivingImagesDates", " UserID = ? ", new String[]{aLocalTrans.UserID});
			}
		}
		catch (JSONException jse)
		{
			String tempError = jse.getMessage();
			Log.i("RestUtilities", "exception: "+tempError);
			error = true;
		}
		catch (Exception e)
		{
			String tempError = e.getMessage();
			Log.i("RestUtilities", "exception: "+tempError);
			error = true;
		}

		return error;
	}

	/**
	 * Process the response from the GetIFTAFuelPurchases endpoint.
	 * Puts results into the local database
	 * @param aLocalTrans
	 * @param myReturnStatus
	 * @param returnJSON
	 * @return true if error
	 */
	public static boolean Process_RESTCALL_ENDPOINT_GET_IFTA_FUEL_PURCHASES(RestTransaction aLocalTrans, String myReturnStatus, String returnJSON)
	{
		Log.i("RestUtilities", "Process_RESTCALL_ENDPOINT_GET_IFTA_FUEL_PURCHASES");
		boolean error = false;

		try
		{
			aLocalTrans.ReturnMsg = ".";
			aLocalTrans.ReturnCode = "";
			JSONArray jsonArray = new JSONArray(returnJSON);

			// Replace this user's records with the ones returned by the server
			database.delete("Get_IFTAFuelPurchases", " UserID = ? ", new String[]{aLocalTrans.UserID});

			for(int i = 0; i < jsonArray.length(); i++)
			{
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				aLocalTrans.ReturnMsg = ValidateReturnMsg(jsonObject);
				if (".".equals(aLocalTrans.ReturnMsg))
				{

					// Read the returned values
					String ReturnMsg = jsonObject.getString("ReturnMsg");
                    String PartnerID = jsonObject.getString("PartnerID");
                    String ClientID = jsonObject.getString("ClientID");
                    String VehicleID = jsonObject.getString("VehicleID");
                    String PurchaseDate = jsonObject.getString("PurchaseDate");
                    String Sequence = jsonObject.getString("Sequence");
                    String CountryCode = jsonObject.getString("CountryCode");
                    String City = jsonObject.getString("City");
                    String StateCode = jsonObject.getString("StateCode").trim();
                    String TripNumber = jsonObject.getString("TripNumber");
                    String Units = jsonObject.getString("Units");
                    String PurchaseAmount = jsonObject.getString("PurchaseAmount");
                    String FuelTypeCode = jsonObject.getString("FuelTypeCode");
					String PurchaseID = jsonObject.getString("PurchaseID");
					// The pattern mixes HH with the a marker. How a date such as "3/7/2024 2:05:00
					// PM" parses depends on that helper, and only the date part is kept.
					String PurchaseDateFormatted = ETrackCertifiedUtilities.getDateTimeWithFormats(PurchaseDate, "M/d/yyyy HH:mm:ss a", "M/d/yyyy");
					String Notes = jsonObject.getString("Notes");

					// Each element carries its own ReturnMsg. Only "." is stored. "NONE" is
					// skipped without any note. Any other text is copied to the transaction
					// without setting error, so the last such text is the one the caller sees.
					if (ReturnMsg.equals("."))
					{
						Log.i("RESULTS", "INSERT ");
						ContentValues recordValues = new ContentValues();
						recordValues.put("PartnerID", PartnerID);
						recordValues.put("ClientID", ClientID);
						recordValues.put("VehicleID", VehicleID);
						recordValues.put("PurchaseDate", PurchaseDate);
						recordValues.put("Sequence", Sequence);
						recordValues.put("CountryCode", CountryCode);
						recordValues.put("City", City);
						recordValues.put("StateCode", StateCode);
						recordValues.put("TripNumber", TripNumber);
						recordValues.put("Units", Units);
						recordValues.put("PurchaseAmount", PurchaseAmount);
						recordValues.put("FuelTypeCode", FuelTypeCode);
						recordValues.put("PurchaseID", PurchaseID);
						recordValues.put("PurchaseDateFormatted", PurchaseDateFormatted);
						recordValues.put("Notes", Notes);
						recordValues.put("UserID", aLocalTrans.UserID);
						database.insert("Get_IFTAFuelPurchases", null, recordValues);
					}
					else if (!ReturnMsg.equalsIgnoreCase("NONE")) {
						aLocalTrans.ReturnMsg = ReturnMsg;
					}
				}
				else
				{
					Log.i("RestUtilities", "ReturnMsg: " + aLocalTrans.ReturnMsg);
					error = true;
					break;
				};
			}

			// For an empty array the earlier delete has already cleared this user's purchases, so
			// none remain.
			if (jsonArray.length() == 0) {
				database.delete("Get_IFTAFuelPurchases", " UserID = ? ", new String[]{aLocalTrans.UserID});
			}
		}
		catch (JSONException jse)
		{
			String tempError = jse.getMessage();
			Log.i("RestUtilities", "exception: "+tempError);
			error = true;
		}
		catch (Exception e)
		{
			String tempError = e.getMessage();
			Log.i("RestUtilities", "exception: "+tempError);
			error = true;
		}

		return error;
	}

}
