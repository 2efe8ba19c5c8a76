package com.ats.etrackcertified.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.ats.etrackcertified.ETrackCertifiedApplication;
import com.ats.etrackcertified.HttpUtilities;
import com.ats.etrackcertified.LaunchActivity;
import com.ats.etrackcertified.dao.ETrackCertifiedSharedPreferences;
import com.ats.etrackcertified.directconnectclient.DirectConnectClientManager;
import com.ats.etrackcertified.directconnectcommon.DirectConnectATSControlRecord;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import android.content.ContentValues;
import android.util.Log;
import com.ats.etrackcertified.R;
import com.ats.etrackcertified.directconnect.SQLiteDBS;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RestUtilities {

	private final static String TAG = "RestUtilities";
	
	
	private final static boolean useURLEncoderEncode = true;
	private final static boolean useIPIEncode = false;
	
	
	private final static Object _LockingObject = new Object();

	
	//SharedPreferences for the eTrack App
	private static ETrackCertifiedSharedPreferences eTrackMobileSharedPreferences = ETrackCertifiedApplication.getETrackCertifiedSharedPreferences();
	
	private static SQLiteDatabase database = ETrackCertifiedApplication.getDatabase();
	
	private static Context applicationBaseContext = ETrackCertifiedApplication.baseContext;
	
	//debug toggles
	private static boolean autoLaunchLogCatOnError = true;
	
	static String strTrans1 = "";
	static String strTrans2 = "";
	static String strTrans3 = "";
	
	static StringBuilder mDebugLog = new StringBuilder();
	static boolean mDebug = false;
	
	//the cache minutes for the HOS summary
	final static int CACHE_MINUTES_HOS_SUMMARY = 6;
	
	//the cache minutes for the HOS detail
	final static int CACHE_MINUTES_HOS_DETAIL = 6;
	
	//the cache minutes for the DailyDriver Log Image
	final static int CACHE_MINUTES_DDL_IMAGE = 6;
	
	//transaction priorities
	final static int TRANS_PRIORITY_HIGH = 1;
	final static int TRANS_PRIORITY_LOW = 2;
	
	/**
	 * This routine returns an ArrayList<String> of an End Point and its Parameters.
	 * @param pURL the Rest URL to process
	 * @return the ArrayList<String> of endpoint and parameters
	 */
	public static ArrayList<String> BuildURLArrayList(String pURL){

			ArrayList<String> returnArrayList = new ArrayList<String>();
			try{
				
				String urlEndpoint = FindUrlEndPointName(pURL);
				returnArrayList.add(urlEndpoint);
				Uri uri = Uri.parse(pURL);
				
		
				// Parameters are sorted by name as strings, so "p10" sorts before "p2"; the result
				// order follows that string order, not numeric order.
				ArrayList<String> parameterNames = new ArrayList<String>(uri.getQueryParameterNames());
				Collections.sort(parameterNames);
				for (String param : parameterNames) {
					// Only the first value of a repeated parameter is kept.
					String paramString = uri.getQueryParameters(param).get(0);
					// One outer brace is stripped from each end independently, reversing the
					// wrapping that setHTTPParameter adds.
					if(paramString.startsWith("{")){
						paramString = paramString.substring(1);
					}
					if(paramString.endsWith("}")){
						paramString = paramString.substring(0, paramString.length()-1);
					}
					returnArrayList.add(paramString);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any parse failure returns null rather than a partial list, so callers must check
				// for null.
				returnArrayList = null;
			}
			
		return returnArrayList;
	}
	
	
	
	/**
	 * This method returns the Index of the parameter that can be used to hash the Transaction Request. Returns index of -1 if token does not exist
	 * @param pURL the Rest URL to process
	 * @return index of the parameter
	 */
	public static int ReturnTokenParameterIndex(String pURL){
		
		int returnIndex = -1;
		
		
		// Each entry is "endpoint|index"; the index names the parameter used to hash the request.
		// Matching is case-insensitive and the first match wins.
		String[] tokenEndpoints = {"ELD_DDLRequest|14","GetDriverDailyLog|2","GetDriverDailyLog_Mult|2","GetDriverDailyLogHOSRecapDetail2_Mult|3","GetDriverDailyLogHOSRecapSummary_Mult|6","GetDriverDailyLogViewDrivingDayImage2|6","GetDriverDailyLogViewDrivingDayImageGraph|6","GetDriverDashboard2|2","Get_DriverDashboardDetails|2","GetDriverStatusDesignatedDriver2|6","GetTrip2|6","GetDriverVehTripType_Mult2|2","GetTripInspection4|7","GetTripNumber2|7","GetUserLogout_Mult|7","GetValidDriverGPSTrip|2","GetVehicleByDriver|6","Get_VINforCurrentTrip|6","GetRS_CertificationRecords_Mult|7","GetRS_DriverCertificationList|6","GetRS_DutyChanges|7","GetRS_GPSUnitTroubleshootingList|6","GetRS_RequestedEdits|6","GetRS_TripInspectionsMechanic_Mult|8","GetRS_UnidentifiedDrivingList|6","Save_DriverCertificationLog3|3","SaveDriverDutyLog9|3","SaveDriverDutyLog9_Mult|3","Save_DriverNotificationReview|3","Save_DutyChange5|3","SaveRequestedEdit2|3","Save_RequestedEditReview2|3","SaveTrip3|4","SaveTripInspection3|4","Save_UnidentifiedDrivingRecord2|3","SendSMSHOSAlert3|6","UpdateDriverStatusDesignatedDriverID2_Mult|3","UpdateDriverDailyLog2|2","UpdateTripInspectionMechanicSignoff3|3","UpdateTripInspectionReviewingSignoff2|3"};
		String urlEndPointName = FindUrlEndPointName(pURL);
		
		for(String s:tokenEndpoints){
			
			// The pipe is escaped because split takes a regular expression.
			String[] endPointEntryElements = s.split("\\|");
			
			String endPointName = endPointEntryElements[0];

			if(urlEndPointName.equalsIgnoreCase(endPointName)){
				
				int endPointTokenIndex = Integer.valueOf(endPointEntryElements[1]);
				
				returnIndex = endPointTokenIndex;
				break;
			}
		}
		
		return returnIndex;
		
	}
	
	
	
	
	/**
	 * Returns the last path segment of the URL (the endpoint name), or an empty string on failure
	 * @param pUrl the Rest URL to process
	 * @return the endpoint name
	 */
	public static String FindUrlEndPointName(String pUrl) {

		String s = "";
		try{
			Uri uri = Uri.parse(pUrl);
			String uriPath = uri.getPath();
			// With no slash lastIndexOf gives -1, so the whole path is returned. A null path
			// throws and is caught, giving an empty string.
			int indexEP = uriPath.lastIndexOf("/");
			s = uriPath.substring(indexEP+1);
			return s;
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return s;
	}

	
	
	
	
	/**
	 * Builds a query parameter with the value wrapped in braces and URL encoded
	 * @param paramNumber the parameter prefix, e.g. "&p2="
	 * @param pValue the parameter value
	 * @return the encoded parameter, or an empty string if encoding fails
	 */
	public static String setHTTPParameter(String paramNumber, String pValue) {
		String myReturn = "";
		try {
			// The braces are encoded together with the value, so the server sees "{value}"
			// decoded. A null value is sent as "{null}".
			myReturn = paramNumber
					+ URLEncoder.encode("{" + pValue + "}", "UTF-8");
		} catch (UnsupportedEncodingException ex) {

		}
		return myReturn;
	}
	
	
	/**
	 * This method creates the base url fo the transaction
	 * @param endPoint the endpoint to use
	 * @return the base rest call
	 */
	public static String GetBaseRestCall(String endPoint){
		String strReturn = "";
		String devProdFlag = eTrackMobileSharedPreferences.getDevProdFlag();
		// Only exactly "D" selects the development base URL; any other value, including lowercase
		// "d", selects production.
		if(devProdFlag.equals("D")){
			strReturn = ETrackCertifiedConnectivityConstants.REST_SERVICE_BASE_URL_DEV + endPoint;
		}else{
			strReturn = ETrackCertifiedConnectivityConstants.REST_SERVICE_BASE_URL_PROD + endPoint;
		}
		return strReturn;
	}
	
	
	
	/**
	 * This method builds a USerLogin URL Call
	 * @param endPoint the endPoint to use
	 * @param callParameters the parameters to use in the call
	 * @return  the completed url call
	 */
	public static String GetUserLoginRestURL(String endPoint, HashMap<String,String> callParameters){
		// Missing map keys give null values, which setHTTPParameter sends as "{null}".
		String myReturn = GetBaseRestCall(endPoint)
				+ setHTTPParameter("?p1=", callParameters.get("login"))
				+ setHTTPParameter("&p2=", callParameters.get("password"))
				+ setHTTPParameter("&p3=", callParameters.get("deviceID"))
				+ setHTTPParameter("&p4=", callParameters.get("dcbmobileversion"))
				+ setHTTPParameter("&p5=", callParameters.get("dcbdevicetype"));

		return myReturn;
	}
	
	

	/**
	 * This method Builds the REST URL 
	 * @param arrayList the ArrayList<String> housing the End Point and Parameters
	 * @return the rest call URL
	 */
	public static String BuildRestURL(ArrayList<String> arrayList){
		String returnString = "";
		String myComments = "";
		// Index 0 is the endpoint name; indexes 1 and up become p1, p2, and so on, with '?' before
		// the first and '&' before the rest.
		for (int i=0; i < arrayList.size(); i++) {
			if(i == 0){
				returnString = GetBaseRestCall(arrayList.get(i)); 
			}else{
				if(i == 1){
					returnString+=setHTTPParameter("?p" + Integer.toString(i) + "=", IPIUrlParameterEncode(arrayList.get(i)));
				}else{
					returnString+=setHTTPParameter("&p" + Integer.toString(i) + "=", IPIUrlParameterEncode(arrayList.get(i)));
				}
				// The comment is only captured for override endpoints, and only from index 13, so
				// it is empty when the list has 13 or fewer entries.
				if(TestEndPointRequiresLatLonOverride(arrayList.get(0))){
					if(i == 13){
						myComments = arrayList.get(i);
					}
				}
			}
	       
	    }
		
		// Calls arrayList.get(0) even when the list is empty, which throws
		// IndexOutOfBoundsException.
		boolean myTest = TestEndPointRequiresTransactionID(arrayList.get(0));
		
		// The seven trailing parameters continue numbering from the list size: with an endpoint
		// plus 12 parameters (size 13) they become p13 to p19, so any change to the caller's
		// parameter count shifts every one of them.
		if(myTest){
			DirectConnectClientManager myDCCM = ETrackCertifiedApplication.myClientManager;
			int myArrayLength = arrayList.size();
			int myNewELDTransNumber = 0;
			
			// SaveTrip3 always sends 0 as the transaction number instead of reading the stored
			// value.
			if(arrayList.get(0).equalsIgnoreCase("SaveTrip3")){
				myNewELDTransNumber = 0;
			}else{
				Cursor myCursor = myDCCM.GetELDTransNumberAsCursor();
				// When the cursor has no rows the transaction number stays 0.
				if (myCursor.moveToFirst()) {
					myNewELDTransNumber = myCursor.getInt(myCursor
							.getColumnIndex("ELDTransNumber"));
				}
				if (myCursor != null && !myCursor.isClosed()) {
					myCursor.close();
				}
			}
			
			// Only the first control record is used; the call assumes at least one is returned.
			DirectConnectATSControlRecord[] myATSRecord = myDCCM.GetATSControlRecord();
			
			String myLastELDTransNumber = setHTTPParameter("&p" + String.valueOf(myArrayLength) + "=", IPIUrlParameterEncode(String.valueOf(myNewELDTransNumber)));
			String myELDRegistrationID = setHTTPParameter("&p" + String.valueOf(myArrayLength+1) + "=", IPIUrlParameterEncode(ETrackCertifiedApplication.gELDRegistrationID));
			String myECMVehicleIDNumber = setHTTPParameter("&p" + String.valueOf(myArrayLength+2) + "=", IPIUrlParameterEncode(String.valueOf(myATSRecord[0].getECMVehicleIDNumber())));
			String myOdometer = setHTTPParameter("&p" + String.valueOf(myArrayLength+3) + "=", IPIUrlParameterEncode(String.valueOf(myATSRecord[0].getOdometer())));
			String myEngineHours = setHTTPParameter("&p" + String.valueOf(myArrayLength+4) + "=", IPIUrlParameterEncode(String.valueOf(myATSRecord[0].getEngineHours())));
			String myLatitude = "";
			String myLongitude = "";
			String myLatLonOverride = "";
			
			String Latitude = "";
			String Longitude = "";
			
				// Duty status 7 rounds coordinates to one decimal place, all others to two:
				// 41.2367 becomes 41.2 for status 7 and 41.24 otherwise. An empty coordinate is
				// sent as an empty parameter; a non-numeric one throws NumberFormatException from
				// Double.valueOf.
				if(myATSRecord[0].getDutyStatusNumber() == 7){
					if(myATSRecord[0].getLatitude().trim().length() != 0){
						Latitude = Double.toString((Math.round(Double.valueOf(myATSRecord[0].getLatitude()) * 10.0))/10.00);
					}
					if(myATSRecord[0].getLongitude().trim().length() != 0){
						Longitude = Double.toString((Math.round(Double.valueOf(myATSRecord[0].getLongitude()) * 10.0))/10.00);
					}
				}else{
					if(myATSRecord[0].getLatitude().trim().length() != 0){
						Latitude = Double.toString((Math.round(Double.valueOf(myATSRecord[0].getLatitude()) * 100.0))/100.0);
					}
					if(myATSRecord[0].getLongitude().trim().length() != 0){
						Longitude = Double.toString((Math.round(Double.valueOf(myATSRecord[0].getLongitude()) * 100.0))/100.0);
					}
				}
			
			
			// For override endpoints the override code replaces both coordinates. A value of "E"
			// is sent as is; an empty or "X" value becomes "M" when the comment at index 13 is
			// non-empty, otherwise the original value is kept.
			if(TestEndPointRequiresLatLonOverride(arrayList.get(0))){
				myLatLonOverride = myATSRecord[0].getLatLonOverride();
				if(myLatLonOverride.equalsIgnoreCase("E")){
					
				}else{
					if(myLatLonOverride.trim().length() == 0 || myLatLonOverride.equalsIgnoreCase("X")){
						if(myComments.trim().length() == 0){
							
						}else{
							myLatLonOverride = "M";
						}
					}
				}
				
				// A non-empty override code is sent in place of both latitude and longitude; only
				// an empty one falls back to the rounded coordinates.
				if(myLatLonOverride.length() != 0){
					myLatitude = setHTTPParameter("&p" + String.valueOf(myArrayLength+5) + "=", IPIUrlParameterEncode(String.valueOf(myLatLonOverride)));
					myLongitude = setHTTPParameter("&p" + String.valueOf(myArrayLength+6) + "=", IPIUrlParameterEncode(String.valueOf(myLatLonOverride)));
				}else{
					myLatitude = setHTTPParameter("&p" + String.valueOf(myArrayLength+5) + "=", IPIUrlParameterEncode(String.valueOf(Latitude)));
					myLongitude = setHTTPParameter("&p" + String.valueOf(myArrayLength+6) + "=", IPIUrlParameterEncode(String.valueOf(Longitude)));
				}
			}else{
				myLatitude = setHTTPParameter("&p" + String.valueOf(myArrayLength+5) + "=", IPIUrlParameterEncode(String.valueOf(Latitude)));
				myLongitude = setHTTPParameter("&p" + String.valueOf(myArrayLength+6) + "=", IPIUrlParameterEncode(String.valueOf(Longitude)));
			}
			
			returnString += myLastELDTransNumber + myELDRegistrationID + myECMVehicleIDNumber + myOdometer + myEngineHours + myLatitude + myLongitude;
		}
		
		
		return returnString;
	}
	
	
	/**
	 * Tests to determine whether EndPoint requires lat/lon override to be included within the rest call
	 * @param pEndPoint the endPoint to test against
	 * @return boolean
	 */
	public static boolean TestEndPointRequiresLatLonOverride(String pEndPoint){
		
		boolean myReturn = false;
		
		
		String[] myTransactionEndpoints = {"SaveDriverDutyLog9","SaveDriverDutyLog9_Mult","Save_DriverDutyLogTripClose4","SaveInspection"};
		for (int i = 0; i < myTransactionEndpoints.length; i++) {
			// Comparison ignores case, so "savedriverdutylog9" also matches.
			if(pEndPoint.compareToIgnoreCase(myTransactionEndpoints[i]) == 0){
				myReturn = true;
				break;
			}
		}
		
		return myReturn;
	}
	
	/**
	 * Tests whether EndPoint require ELDTransaction Number within the rest call 
	 * @param pEndPoint
	 * @return boolean
	 */
	public static boolean TestEndPointRequiresTransactionID(String pEndPoint){
		boolean myReturn = false;
		// Listed endpoints get seven extra parameters appended: transaction number, registration
		// ID, vehicle ID, odometer, engine hours, latitude and longitude.
		String[] myTransactionEndpoints = {"GetUserLogin4","GetUserLogin_Mult6","Save_DriverDutyLogTripClose4","Save_DriverDutyLogTripClose4_Mult","SaveDriverDutyLog9","SaveDriverDutyLog9_Mult","SaveTrip3","SaveTripInspection3","GetUserLogout3","Save_DriverCertificationLog3","SaveRequestedEdit2","Save_RequestedEditReview2","Save_DutyChange5","ChangePassword2","SendSMSHOSAlert3","Save_DriverNotificationReview","Save_UnidentifiedDrivingRecord2","ELD_DDLRequest","GetUserLogout_Mult","UpdateDriverDailyLog2","UpdateDriverStatusDesignatedDriverID2","UpdateDriverStatusDesignatedDriverID2_Mult","UpdateTripInspectionMechanicSignoff3","UpdateTripInspectionReviewingSignoff2","SaveInspection"};
		for (int i = 0; i < myTransactionEndpoints.length; i++) {
			if(pEndPoint.compareToIgnoreCase(myTransactionEndpoints[i]) == 0){
				myReturn = true;
				break;
			}
		}
		return myReturn;
	}
	
	
	/**
	 * This method builds a sparse parameter Rest URL Call
	 * @param arrayList the ArrayList<String> containing the endpoint and parameters
	 * @return the completed rest call
	 */
	public static String BuildRestURLSparse(ArrayList<String> arrayList){
		String returnString = "";
		String parameterString = "";
		for (int i=0; i < arrayList.size(); i++) {
			if(i == 0){
				returnString = GetBaseRestCall(arrayList.get(i)); 
			}else{
				// Null entries are skipped but keep their index, so parameter numbers stay tied to
				// list positions: a null at index 2 yields p1 and p3 with no p2.
				if(arrayList.get(i) != null){
					parameterString+=setHTTPParameter("&p" + Integer.toString(i) + "=", IPIUrlParameterEncode(arrayList.get(i)));
				}
			}
	    }
		
		// Every sparse parameter is built with a leading '&'; the first character is replaced by
		// '?' so the query starts correctly. When all parameters are null nothing is appended,
		// including the transaction fields.
		if(!parameterString.equalsIgnoreCase("")){
			char[] parameterChars = parameterString.toCharArray();
			parameterChars[0] = '?';
			parameterString =  String.valueOf(parameterChars);
			returnString += parameterString;
			
			boolean myTest = TestEndPointRequiresTransactionID(arrayList.get(0));
			if(myTest){
				DirectConnectClientManager myDCCM = ETrackCertifiedApplication.myClientManager;
				int myArrayLength = arrayList.size();
				int myNewELDTransNumber = 0;
				
				
				if(arrayList.get(0).equalsIgnoreCase("SaveTrip3")){
					myNewELDTransNumber = 0;
				}else{
					Cursor myCursor = myDCCM.GetELDTransNumberAsCursor();
					if (myCursor.moveToFirst()) {
						myNewELDTransNumber = myCursor.getInt(myCursor
								.getColumnIndex("ELDTransNumber"));
					}
					if (myCursor != null && !myCursor.isClosed()) {
						myCursor.close();
					}
				}
				
				DirectConnectATSControlRecord[] myATSRecord = myDCCM.GetATSControlRecord();
				
				String myLastELDTransNumber = "";
				String myELDRegistrationID = "";
				String myECMVehicleIDNumber = "";
				String myOdometer = "";
				String myEngineHours = "";
				
				String myLatitude = "";
				String myLongitude = "";
				
				String Latitude = "";
				String Longitude = "";
				
				// Same rounding as BuildRestURL: one decimal place for duty status 7, two
				// otherwise.
				if(myATSRecord[0].getDutyStatusNumber() == 7){
					if(myATSRecord[0].getLatitude().trim().length() != 0){
						Latitude = Double.toString((Math.round(Double.valueOf(myATSRecord[0].getLatitude()) * 10.0))/10.00);
					}
					if(myATSRecord[0].getLongitude().trim().length() != 0){
						Longitude = Double.toString((Math.round(Double.valueOf(myATSRecord[0].getLongitude()) * 10.0))/10.00);
					}
				}else{
					if(myATSRecord[0].getLatitude().trim().length() != 0){
						Latitude = Double.toString((Math.round(Double.valueOf(myATSRecord[0].getLatitude()) * 100.0))/100.0);
					}
					if(myATSRecord[0].getLongitude().trim().length() != 0){
						Longitude = Double.toString((Math.round(Double.valueOf(myATSRecord[0].getLongitude()) * 100.0))/100.0);
					}
				}
				
				
				// The trailing fields are numbered from the full list size, counting skipped null
				// entries, so they never collide with a positional parameter.
				myLastELDTransNumber = setHTTPParameter("&p" + String.valueOf(myArrayLength) + "=", IPIUrlParameterEncode(String.valueOf(myNewELDTransNumber)));
				myELDRegistrationID = setHTTPParameter("&p" + String.valueOf(myArrayLength+1) + "=", IPIUrlParameterEncode(ETrackCertifiedApplication.gELDRegistrationID));
				myECMVehicleIDNumber = setHTTPParameter("&p" + String.valueOf(myArrayLength+2) + "=", IPIUrlParameterEncode(String.valueOf(myATSRecord[0].getECMVehicleIDNumber())));	
				myOdometer = setHTTPParameter("&p" + String.valueOf(myArrayLength+3) + "=", IPIUrlParameterEncode(String.valueOf(myATSRecord[0].getOdometer())));
				myEngineHours = setHTTPParameter("&p" + String.valueOf(myArrayLength+4) + "=", IPIUrlParameterEncode(String.valueOf(myATSRecord[0].getEngineHours())));
				
				myLatitude = setHTTPParameter("&p" + String.valueOf(myArrayLength+5) + "=", IPIUrlParameterEncode(String.valueOf(Latitude)));
				myLongitude = setHTTPParameter("&p" + String.valueOf(myArrayLength+6) + "=", IPIUrlParameterEncode(String.valueOf(Longitude)));
				
				returnString += myLastELDTransNumber + myELDRegistrationID + myECMVehicleIDNumber + myOdometer + myEngineHours + myLatitude + myLongitude;
			}
		}
			
		return returnString;
	}
	
	/**
	 * Returns the parameter unchanged; encoding is done by setHTTPParameter
	 * @param pParameter the parameter value
	 * @return the parameter value
	 */
	public static String IPIUrlParameterEncode(String pParameter){
		// Returns its input unchanged, so every value is encoded exactly once, by
		// setHTTPParameter.
		return pParameter;
	}


    public static void ForceRefreshOfDDL(String DDDate, String pUserID) {
        final String LOG_HEADER = "RestUtilities";
        Log.i(LOG_HEADER, "ForceRefreshOfDDL " + DDDate);

        String endPoint;
        String restURL;
        String rawDateTimeString;
        String rawDateString;
        ContentValues vCV;

        // "Today" is taken in the driver's time zone, so it matches the date the caching methods
        // put into their URLs.
        rawDateTimeString = ETrackCertifiedUtilities.getCalendarDateTimeNowAsString(eTrackMobileSharedPreferences.getDriverTimeZoneName(pUserID));
        rawDateString = ETrackCertifiedUtilities.getDateOnlyAsString(rawDateTimeString, 0);

        // Without all three IDs no URL matching a cached request can be built, so nothing is
        // cleared.
        if (    (!eTrackMobileSharedPreferences.getPartnerID(pUserID).equalsIgnoreCase("")) &&
                (!eTrackMobileSharedPreferences.getClientID(pUserID).equalsIgnoreCase("")) &&
                (!eTrackMobileSharedPreferences.getDriverID(pUserID).equalsIgnoreCase("")) ) {

            // Walks forward from DDDate for getHOSDaysInWindow days (offsets 0 to window-1), while
            // the caching methods walk backward from today. A window of 8 clears DDDate and the
            // seven days after it. A window of 0 or less clears no per-day rows, but the summary
            // is still cleared.
            for (int vNumberDaysInRange = 0; vNumberDaysInRange < eTrackMobileSharedPreferences.getHOSDaysInWindow(pUserID); vNumberDaysInRange++) {
                // clearing the completion date makes the cached request run again
                String requestedDisplayDateString = ETrackCertifiedUtilities.getDateOnlyAsString(DDDate, vNumberDaysInRange);
                endPoint = "GetDriverDailyLogViewDrivingDayImage2";
                ArrayList<String> parameterArrayListDDL = new ArrayList<String>();
                parameterArrayListDDL.add(endPoint);
                parameterArrayListDDL.add(eTrackMobileSharedPreferences.getLoginName(pUserID));
                parameterArrayListDDL.add(eTrackMobileSharedPreferences.getPartnerID(pUserID));
                parameterArrayListDDL.add(eTrackMobileSharedPreferences.getClientID(pUserID));
                parameterArrayListDDL.add(eTrackMobileSharedPreferences.getDriverID(pUserID));
                parameterArrayListDDL.add(requestedDisplayDateString);
                parameterArrayListDDL.add(eTrackMobileSharedPreferences.getToken(pUserID));
                parameterArrayListDDL.add(eTrackMobileSharedPreferences.getDeviceID());
                parameterArrayListDDL.add("0");

                restURL = BuildRestURL(parameterArrayListDDL);

                vCV = new ContentValues();
                vCV.put("RESTCompleteDate", "");
                // The row is found only by an exact match on RestURL, so this parameter list must
                // match, in the same order and with the same values, the one CacheDDLData and
                // CacheDDLDataSingle build. If it differs, no row is cleared and the cached log
                // stays as it was. The trailing "0" means only non-graph requests are reset.
                database.update("PostTrans", vCV, "RestURL = ?", new String[]{restURL});

                endPoint = "GetDriverDailyLogHOSRecapDetail2_Mult";

                ArrayList<String> parameterArrayList = new ArrayList<String>();
                parameterArrayList.add(endPoint);
                parameterArrayList.add(eTrackMobileSharedPreferences.getLoginName(pUserID));
                parameterArrayList.add(eTrackMobileSharedPreferences.getDeviceID());
                parameterArrayList.add(eTrackMobileSharedPreferences.getToken(pUserID));
                parameterArrayList.add(eTrackMobileSharedPreferences.getPartnerID(pUserID));
                parameterArrayList.add(eTrackMobileSharedPreferences.getClientID(pUserID));
                parameterArrayList.add(eTrackMobileSharedPreferences.getDriverID(pUserID));
                parameterArrayList.add(rawDateString);
                parameterArrayList.add(requestedDisplayDateString);
                restURL = BuildRestURL(parameterArrayList);

                vCV = new ContentValues();
                vCV.put("RESTCompleteDate", "");
                // This list puts device ID and token before the partner ID, unlike the summary and
                // DDL lists. It must keep the order used in CacheHOSData, and it includes today's
                // date, so it only resets detail rows cached today.
                database.update("PostTrans", vCV, "RestURL = ?", new String[]{restURL});
            }

            endPoint = "GetDriverDailyLogHOSRecapSummary_Mult";

            ArrayList<String> parameterArrayList = new ArrayList<String>();
            parameterArrayList.add(endPoint);
            parameterArrayList.add(eTrackMobileSharedPreferences.getLoginName(pUserID));
            parameterArrayList.add(eTrackMobileSharedPreferences.getPartnerID(pUserID));
            parameterArrayList.add(eTrackMobileSharedPreferences.getClientID(pUserID));
            parameterArrayList.add(eTrackMobileSharedPreferences.getDriverID(pUserID));
            parameterArrayList.add(rawDateString);
            parameterArrayList.add(eTrackMobileSharedPreferences.getToken(pUserID));
            parameterArrayList.add(eTrackMobileSharedPreferences.getDeviceID());
            restURL = BuildRestURL(parameterArrayList);

            vCV = new ContentValues();
            vCV.put("RESTCompleteDate", "");
            // The summary row is reset once, not per day, because its URL carries only today's
            // date.
            database.update("PostTrans", vCV, "RestURL = ?", new String[]{restURL});
        }
    }

    public static void CacheHOSData(Context pContext) {
        String endPoint;
        String restURL;
        String rawDateString;
        String currentDateString;
        String requestedDisplayDateString;
        String firstDayInRangeString;

        ETrackCertifiedSharedPreferences eTrackMobileSharedPreferences = ETrackCertifiedSharedPreferences.getInstance(pContext);
        String pUserID = eTrackMobileSharedPreferences.getCurrentUserID();

        endPoint = "GetDriverDailyLogHOSRecapSummary_Mult";
        // Today's date comes from a different helper than the detail loop uses. Both must give the
        // same format, or the summary and detail URLs will not line up with ForceRefreshOfDDL.
        rawDateString = ETrackCertifiedUtilities.getCalendarDateNowAsString(eTrackMobileSharedPreferences.getDriverTimeZoneName());

        ArrayList<String> parameterArrayList = new ArrayList<String>();
        parameterArrayList.add(endPoint);
        parameterArrayList.add(eTrackMobileSharedPreferences.getLoginName(pUserID));
        parameterArrayList.add(eTrackMobileSharedPreferences.getPartnerID(pUserID));
        parameterArrayList.add(eTrackMobileSharedPreferences.getClientID(pUserID));
        parameterArrayList.add(eTrackMobileSharedPreferences.getDriverID(pUserID));
        parameterArrayList.add(rawDateString);
        parameterArrayList.add(eTrackMobileSharedPreferences.getToken(pUserID));
        parameterArrayList.add(eTrackMobileSharedPreferences.getDeviceID());
        restURL = BuildRestURL(parameterArrayList);
        // The refresh runs only when IsDataFresh, given 6 and true, reports the cached URL as not
        // fresh.
        if (!IsDataFresh(restURL, CACHE_MINUTES_HOS_SUMMARY, true)) {
            ExecuteDisconnectedUrl(pContext, restURL, endPoint, rawDateString, true, TRANS_PRIORITY_LOW);
        }

        // HOS recap detail for each day of the HOS window, newest first
        currentDateString = ETrackCertifiedUtilities.getDateOnlyAsString(ETrackCertifiedUtilities.getCalendarDateTimeNowAsString(eTrackMobileSharedPreferences.getDriverTimeZoneName()), 0);
        requestedDisplayDateString = currentDateString;
        // The first day is today plus (1 - window), so the range includes today. For example, a
        // window of 8 gives an offset of -7, and the loop runs 8 times. A window of 0 puts the
        // first day at tomorrow, and the loop does not run.
        firstDayInRangeString = ETrackCertifiedUtilities.getDateOnlyAsString(requestedDisplayDateString, 1 - eTrackMobileSharedPreferences.getHOSDaysInWindow());
        endPoint = "GetDriverDailyLogHOSRecapDetail2_Mult";
        // Ends the loop by comparing the dates in the year-first form "yyyyMMdd", which sorts in date order.
        while (ETrackCertifiedUtilities.getDateTimeWithFormats(requestedDisplayDateString, "MM/dd/yyyy", "yyyyMMdd").compareToIgnoreCase(ETrackCertifiedUtilities.getDateTimeWithFormats(firstDayInRangeString, "MM/dd/yyyy", "yyyyMMdd")) >= 0) {

            ArrayList<String> parameterArrayList1 = new ArrayList<String>();
            parameterArrayList1.add(endPoint);
            parameterArrayList1.add(eTrackMobileSharedPreferences.getLoginName(pUserID));
            parameterArrayList1.add(eTrackMobileSharedPreferences.getDeviceID());
            parameterArrayList1.add(eTrackMobileSharedPreferences.getToken(pUserID));
            parameterArrayList1.add(eTrackMobileSharedPreferences.getPartnerID(pUserID));
            parameterArrayList1.add(eTrackMobileSharedPreferences.getClientID(pUserID));
            parameterArrayList1.add(eTrackMobileSharedPreferences.getDriverID(pUserID));
            // currentDateString stays fixed while the requested date moves, so every detail URL
            // from one run carries the same "today".
            parameterArrayList1.add(currentDateString);
            parameterArrayList1.add(requestedDisplayDateString);
            restURL = BuildRestURL(parameterArrayList1);
            if (!IsDataFresh(restURL, CACHE_MINUTES_HOS_DETAIL, true)) {
                // Unlike the summary call, this passes an empty date argument.
                ExecuteDisconnectedUrl(pContext, restURL, endPoint, "", true, TRANS_PRIORITY_LOW);
            }

            requestedDisplayDateString = ETrackCertifiedUtilities.getDateOnlyAsString(requestedDisplayDateString, -1);
        }
    }

    public static void CacheDDLData(Context pContext) {
        String endPoint;
        String restURL;
        String rawDateString;
        String rawDateTimeString;
        String requestedDisplayDateString;
        String firstDayInRangeString;

        ETrackCertifiedSharedPreferences eTrackMobileSharedPreferences = ETrackCertifiedSharedPreferences.getInstance(pContext);

        // Reads the IDs with the no-argument getters, not per user, unlike ForceRefreshOfDDL,
        // which takes pUserID.
        if (    (!eTrackMobileSharedPreferences.getPartnerID().equalsIgnoreCase("")) &&
                (!eTrackMobileSharedPreferences.getClientID().equalsIgnoreCase("")) &&
                (!eTrackMobileSharedPreferences.getDriverID().equalsIgnoreCase("")) ) {

            endPoint = "GetDriverDailyLogViewDrivingDayImage2";

            rawDateTimeString = ETrackCertifiedUtilities.getCalendarDateTimeNowAsString(eTrackMobileSharedPreferences.getDriverTimeZoneName());
            rawDateString = ETrackCertifiedUtilities.getDateOnlyAsString(rawDateTimeString, 0);

            requestedDisplayDateString = rawDateString;
            firstDayInRangeString = ETrackCertifiedUtilities.getDateOnlyAsString(requestedDisplayDateString, 1 - eTrackMobileSharedPreferences.getHOSDaysInWindow());
            // Same newest-first walk as CacheHOSData, one DDL request per day in the window,
            // including today.
            while (ETrackCertifiedUtilities.getDateTimeWithFormats(requestedDisplayDateString, "MM/dd/yyyy", "yyyyMMdd").compareToIgnoreCase(ETrackCertifiedUtilities.getDateTimeWithFormats(firstDayInRangeString, "MM/dd/yyyy", "yyyyMMdd")) >= 0) {
                ArrayList<String> parameterArrayList = new ArrayList<String>();
                parameterArrayList.add(endPoint);
                parameterArrayList.add(eTrackMobileSharedPreferences.getLoginName());
                parameterArrayList.add(eTrackMobileSharedPreferences.getPartnerID());
                parameterArrayList.add(eTrackMobileSharedPreferences.getClientID());
                parameterArrayList.add(eTrackMobileSharedPreferences.getDriverID());
                parameterArrayList.add(requestedDisplayDateString);
                parameterArrayList.add(eTrackMobileSharedPreferences.getToken());
                parameterArrayList.add(eTrackMobileSharedPreferences.getDeviceID());
                // "0" requests no graph; this keeps the URL equal to the one ForceRefreshOfDDL
                // clears.
                parameterArrayList.add("0");

                restURL = BuildRestURL(parameterArrayList);
                if (!IsDataFresh(restURL, CACHE_MINUTES_DDL_IMAGE, true)) {
                    ExecuteDisconnectedUrl(pContext, restURL, endPoint, requestedDisplayDateString, true, TRANS_PRIORITY_LOW);
                }

                requestedDisplayDateString = ETrackCertifiedUtilities.getDateOnlyAsString(requestedDisplayDateString, -1);
            }
        }
    }

    public static ArrayList<String> CacheDDLDataSingleSpecial(Context pContext, String requestedDisplayDateString, String doGraph) {
        if (mDebug) {
            mDebugLog.setLength(0);
            mDebugLog.append("CacheDDLDataSingle()\n");
        }

        String pUserID = eTrackMobileSharedPreferences.getCurrentUserID();

        //ddl data
        ArrayList<String> vERReturn = new ArrayList<String>();
        // The requested DDL runs at priority 1, and only its result is returned. The summary and
        // detail requests that follow run at priority 2, and their results are dropped.
        vERReturn = CacheDDLDataSingleSpecial(pContext, requestedDisplayDateString,TRANS_PRIORITY_HIGH, pUserID, doGraph);

        //hos summary
        CacheHOSDataSummarySingle(pContext, TRANS_PRIORITY_LOW, pUserID);

        //hos detail
        CacheHOSDataSingle(pContext, requestedDisplayDateString, TRANS_PRIORITY_LOW, pUserID);

        return vERReturn;
    }

    public static ArrayList<String> CacheDDLDataSingleSpecial(Context pContext, String pRequestedDisplayDateString, int pPriority, String pUserID, String doGraph) {
        ArrayList<String> parameterArrayList;
        String endPoint;
        ArrayList<String> vCallReturn;

        ETrackCertifiedSharedPreferences eTrackMobileSharedPreferences = ETrackCertifiedSharedPreferences.getInstance(pContext);

        // The blank check reads the current user's IDs, but the URL below is built from pUserID.
        if (    (eTrackMobileSharedPreferences.getPartnerID().equalsIgnoreCase("")) ||
                (eTrackMobileSharedPreferences.getClientID().equalsIgnoreCase("")) ||
                (eTrackMobileSharedPreferences.getDriverID().equalsIgnoreCase("")) ) {
            // Callers get a two-element list whose first entry is the message and whose second is
            // empty.
            vCallReturn = new ArrayList<String>(Arrays.asList("Blank partner, client, or driver ID", ""));
            return vCallReturn;
        }

        endPoint = "GetDriverDailyLogViewDrivingDayImage2";

        parameterArrayList = new ArrayList<String>();
        parameterArrayList.add(endPoint);
        parameterArrayList.add(eTrackMobileSharedPreferences.getLoginName(pUserID));
        parameterArrayList.add(eTrackMobileSharedPreferences.getPartnerID(pUserID));
        parameterArrayList.add(eTrackMobileSharedPreferences.getClientID(pUserID));
        parameterArrayList.add(eTrackMobileSharedPreferences.getDriverID(pUserID));
        parameterArrayList.add(pRequestedDisplayDateString);
        parameterArrayList.add(eTrackMobileSharedPreferences.getToken(pUserID));
        parameterArrayList.add(eTrackMobileSharedPreferences.getDeviceID());
        parameterArrayList.add(doGraph);
        String vURL = BuildRestURL(parameterArrayList);
        Log.d("RestUtilities", "CacheDDLDataSingleSpecial, Url: " + vURL);
        // Default return when the request is not run; it is replaced by ExecuteDisconnectedUrl's
        // result only when it runs.
        vCallReturn = new ArrayList<String>(Arrays.asList(".D", ""));

        boolean doNotWait;
        // Only priority 2 gives doNotWait true. Every other value, including 1, waits. The same
        // flag goes to both IsDataFresh and ExecuteDisconnectedUrl.
        if (pPriority == 2) {
            doNotWait = true;
        } else {
            doNotWait = false;
        }

        // a graph request always runs, even when the cached data is fresh
        if (IsDataFresh(vURL, CACHE_MINUTES_DDL_IMAGE, doNotWait) && !doGraph.equalsIgnoreCase("1")) {
            Log.d("RestUtilities", "CacheDDLDataSingleSpecial, not running");
            if (mDebug) {
                mDebugLog.append("CacheDDLDataSingleSpecial Is Cached\n");
            }
        } else {
            if (mDebug) {
                mDebugLog.append("CacheDDLDataSingleSpecial Execute\n");
            }
            Log.d("RestUtilities", "CacheDDLDataSingleSpecial, running");
            vCallReturn = ExecuteDisconnectedUrl(pContext, vURL, endPoint, pRequestedDisplayDateString, doNotWait, pPriority);
        }

        return vCallReturn;
    }

    public static ArrayList<String> CacheDDLDataSingle(Context pContext, String pRequestedDisplayDateString) {
        // Defaults to no graph, matching the URL form that CacheDDLData caches.
        return CacheDDLDataSingle(pContext, pRequestedDisplayDateString, "0");
    }

    public static ArrayList<String> CacheDDLDataSingle(Context pContext, String pRequestedDisplayDateString, String doGraph) {
        if (mDebug) {
            mDebugLog.setLength(0);
            mDebugLog.append("CacheDDLDataSingle()\n");
        }

        String pUserID = eTrackMobileSharedPreferences.getCurrentUserID();

        //ddl data
        ArrayList<String> vERReturn = new ArrayList<String>();
        // The primary request is made at priority 1 and the other two at 2. The order here decides
        // which request the caller waits on.
        vERReturn = CacheDDLDataSingle(pContext, pRequestedDisplayDateString,TRANS_PRIORITY_HIGH, pUserID, doGraph);

        //hos summary
        CacheHOSDataSummarySingle(pContext, TRANS_PRIORITY_LOW, pUserID);

        //hos detail
        CacheHOSDataSingle(pContext, pRequestedDisplayDateString, TRANS_PRIORITY_LOW, pUserID);

        return vERReturn;
    }

    public static ArrayList<String> CacheHOSDataSingle(Context pContext, String pRequestedDisplayDateString) {
        if (mDebug) {
            mDebugLog.setLength(0);
            mDebugLog.append("CacheHOSDataSingle()\n");
        }

        String pUserID = eTrackMobileSharedPreferences.getCurrentUserID();

        //hos detail
        ArrayList<String> vERReturn = new ArrayList<String>();
        // Here HOS detail is primary, and the DDL request that follows always uses doGraph "0".
        vERReturn = CacheHOSDataSingle(pContext, pRequestedDisplayDateString, TRANS_PRIORITY_HIGH, pUserID);

        //hos summary
        CacheHOSDataSummarySingle(pContext, TRANS_PRIORITY_LOW, pUserID);

        //ddl data
        CacheDDLDataSingle(pContext, pRequestedDisplayDateString, TRANS_PRIORITY_LOW, pUserID);

        return vERReturn;
    }

    public static ArrayList<String> CacheHOSDataSummarySingle(Context pContext, String pRequestedDisplayDateString) {
        if (mDebug) {
            mDebugLog.setLength(0);
            mDebugLog.append("CacheHOSDataSummarySingle()\n");
        }

        String pUserID = eTrackMobileSharedPreferences.getCurrentUserID();

        //hos summary
        ArrayList<String> vERReturn = new ArrayList<String>();
        // The summary is primary. Its URL uses today's date, so pRequestedDisplayDateString only
        // affects the secondary requests.
        vERReturn = CacheHOSDataSummarySingle(pContext, TRANS_PRIORITY_HIGH, pUserID);

        //hos detail
        CacheHOSDataSingle(pContext, pRequestedDisplayDateString, TRANS_PRIORITY_LOW, pUserID);

        //ddl data
        CacheDDLDataSingle(pContext, pRequestedDisplayDateString, TRANS_PRIORITY_LOW, pUserID);

        return vERReturn;
    }

    public static ArrayList<String> CacheDDLDataSingle(Context pContext, String pRequestedDisplayDateString, int pPriority, String pUserID) {
        // Fixes doGraph at "0", so secondary calls never request a graph.
        return CacheDDLDataSingle(pContext, pRequestedDisplayDateString, pPriority, pUserID, "0");
    }

    public static ArrayList<String> CacheDDLDataSingle(Context pContext, String pRequestedDisplayDateString, int pPriority, String pUserID, String doGraph) {
        ArrayList<String> parameterArrayList;
        String endPoint;
        ArrayList<String> vCallReturn;

        ETrackCertifiedSharedPreferences eTrackMobileSharedPreferences = ETrackCertifiedSharedPreferences.getInstance(pContext);

        // Same blank-ID rule and return shape as CacheDDLDataSingleSpecial.
        if (    (eTrackMobileSharedPreferences.getPartnerID().equalsIgnoreCase("")) ||
                (eTrackMobileSharedPreferences.getClientID().equalsIgnoreCase("")) ||
                (eTrackMobileSharedPreferences.getDriverID().equalsIgnoreCase("")) ) {
            vCallReturn = new ArrayList<String>(Arrays.asList("Blank partner, client, or driver ID", ""));
            return vCallReturn;
        }

        endPoint = "GetDriverDailyLogViewDrivingDayImage2";

        parameterArrayList = new ArrayList<String>();
        parameterArrayList.add(endPoint);
        parameterArrayList.add(eTrackMobileSharedPreferences.getLoginName(pUserID));
        parameterArrayList.add(eTrackMobileSharedPreferences.getPartnerID(pUserID));
        parameterArrayList.add(eTrackMobileSharedPreferences.getClientID(pUserID));
        parameterArrayList.add(eTrackMobileSharedPreferences.getDriverID(pUserID));
        parameterArrayList.add(pRequestedDisplayDateString);
        parameterArrayList.add(eTrackMobileSharedPreferences.getToken(pUserID));
        parameterArrayList.add(eTrackMobileSharedPreferences.getDeviceID());
        parameterArrayList.add(doGraph);
        String vURL = BuildRestURL(parameterArrayList);
        Log.d("auditUpload", "In CacheDDLDataSingle: Url: " + vURL);
        vCallReturn = new ArrayList<String>(Arrays.asList(".D", ""));

        boolean doNotWait;
        if (pPriority == 2) {
            doNotWait = true;
        } else {
            doNotWait = false;
        }

        // Unlike the Special variant, a graph request is skipped here when the cached data is
        // fresh.
        if (!IsDataFresh(vURL, CACHE_MINUTES_DDL_IMAGE, doNotWait)) {
            if (mDebug) {
                mDebugLog.append("CacheDDLDataSingle() Execute\n");
            }
            Log.d("RestUtilities", "CacheDDLDataSingle running");
            vCallReturn  = ExecuteDisconnectedUrl(pContext, vURL, endPoint, pRequestedDisplayDateString, doNotWait, pPriority);
        } else {
            Log.d("RestUtilities", "CacheDDLDataSingle not running");
            if (mDebug) {
                mDebugLog.append("CacheDDLDataSingle() Is Cached\n");
            }
        }

        return vCallReturn;
    }


    /**
     * Builds the summary request from the current user's saved credentials and today's date in the
     * driver's time zone, and only calls the server when IsDataFresh says the cached copy for this
     * exact URL is stale. Priority 2 passes doNotWait as true. The order of parms is the order
     * BuildRestURL receives them.
     */
    public static ArrayList<String> CacheHOSDataSummarySingle(Context pContext, int transPriority, String currentUserID) {
        final String METHOD = "GetDriverDailyLogHOSRecapSummary_Mult";

        ETrackCertifiedSharedPreferences eTrackMobileSharedPreferences = ETrackCertifiedSharedPreferences.getInstance(pContext);

        String fetchDateCalendarUse = ETrackCertifiedUtilities.getCalendarDateNowAsString(eTrackMobileSharedPreferences.getDriverTimeZoneName());

        ArrayList<String> parms = new ArrayList<String>();

        parms.add(METHOD);
        parms.add(eTrackMobileSharedPreferences.getLoginName(currentUserID));
        parms.add(eTrackMobileSharedPreferences.getPartnerID(currentUserID));
        parms.add(eTrackMobileSharedPreferences.getClientID(currentUserID));
        parms.add(eTrackMobileSharedPreferences.getDriverID(currentUserID));
        parms.add(fetchDateCalendarUse);
        parms.add(eTrackMobileSharedPreferences.getToken(currentUserID));
        parms.add(eTrackMobileSharedPreferences.getDeviceID());

        String pURL = BuildRestURL(parms);
        boolean doNotWait = false;
        if(transPriority == 2)
            doNotWait=true;

        Log.d("auditUpload", "In CacheHOSDataSummarySingle: Url: " + pURL);

        // Returned unchanged when the cache is fresh, so callers get ".D" and an empty string
        // instead of a server response.
        ArrayList<String> responseArray = new ArrayList<String>(Arrays.asList(".D", ""));

        if (!IsDataFresh(pURL, CACHE_MINUTES_HOS_SUMMARY, doNotWait)) {
            if(mDebug) mDebugLog.append("CacheHOSDataSummarySingle() Execute\n");
            Log.d("RestUtilities", "CacheHOSDataSummarySingle running");
            responseArray = ExecuteDisconnectedUrl(pContext, pURL, METHOD, fetchDateCalendarUse, doNotWait, transPriority);
        }else{
            Log.d("RestUtilities", "CacheHOSDataSummarySingle not running");
            if(mDebug) mDebugLog.append("CacheHOSDataSummarySingle() Is Cached\n");
        }

        return responseArray;
    }

    /**
     * Same freshness check as the summary call, but the parameter order differs and the URL
     * includes the requested display date, so each day is cached under its own URL. An empty fetch
     * date is passed to ExecuteDisconnectedUrl here.
     */
    public static ArrayList<String> CacheHOSDataSingle(Context pContext, String requestedDisplayDateString, int transPriority, String currentUserID) {
        // This caches data for one day

        ETrackCertifiedSharedPreferences eTrackMobileSharedPreferences = ETrackCertifiedSharedPreferences.getInstance(pContext);

        ArrayList<String> parms = new ArrayList<String>();

        String fetchDateCalendarUse = ETrackCertifiedUtilities.getCalendarDateTimeNowAsString(eTrackMobileSharedPreferences.getDriverTimeZoneName());
        fetchDateCalendarUse = ETrackCertifiedUtilities.getDateOnlyAsString(fetchDateCalendarUse, 0);

        final String METHOD = "GetDriverDailyLogHOSRecapDetail2_Mult";

        parms.add(METHOD);
        parms.add(eTrackMobileSharedPreferences.getLoginName(currentUserID));
        parms.add(eTrackMobileSharedPreferences.getDeviceID());
        parms.add(eTrackMobileSharedPreferences.getToken(currentUserID));

        parms.add(eTrackMobileSharedPreferences.getPartnerID(currentUserID));
        parms.add(eTrackMobileSharedPreferences.getClientID(currentUserID));
        parms.add(eTrackMobileSharedPreferences.getDriverID(currentUserID));
        parms.add(fetchDateCalendarUse);

        parms.add(requestedDisplayDateString);

        String pURL = BuildRestURL(parms);

        boolean doNotWait = false;
        if(transPriority == 2)
            doNotWait = true;

        Log.d("auditUpload", "In CacheHOSDataSingle: Url: " + pURL);

        ArrayList<String> responseArray = new ArrayList<String>(Arrays.asList(".D", ""));

        if (!IsDataFresh(pURL, CACHE_MINUTES_HOS_DETAIL, doNotWait)) {
            if(mDebug) mDebugLog.append("CacheHOSDataSingle() Execute\n");
            Log.d("RestUtilities", "CacheHOSDataSingle running");
            responseArray = ExecuteDisconnectedUrl(pContext, pURL, METHOD, "", doNotWait, transPriority);
        }else{
            Log.d("RestUtilities", "CacheHOSDataSingle not running");
            if(mDebug) mDebugLog.append("CacheHOSDataSingle() Is Cached\n");
        }

        return responseArray;
    }

    static public void SaveLogDutyStatusChange(String statusNumber) {
        SaveLogDutyStatusChange(statusNumber, eTrackMobileSharedPreferences.getCurrentUserID());
    }


    /**
     * "DesDriv" records a designated driver change text with the user's name and does not touch
     * duty status; any other value is stored as the event code and also pushed to ATS control.
     */
    static public void SaveLogDutyStatusChange(String statusNumber, String designatedDriver_UserID) {
        String changeText;

        if(statusNumber.equals("DesDriv")){
            changeText = "Designated Driver: " + eTrackMobileSharedPreferences.getUserName(designatedDriver_UserID);
        }else{
            changeText = statusNumber;
        }

        ContentValues values = new ContentValues();

        //set date
        Date todaysDate = new Date();
        SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String DateToUse = "";
        try {
            DateToUse = dateTimeFormat.format(todaysDate);
        } catch (Exception e) {
            DateToUse = "";
        }

        // The timestamp is the device's local time converted to UTC; DrivingDay is that UTC date
        // in MM/dd/yyyy form.
        String UTCDateTime = ETrackCertifiedUtilities.getDateTimeInTimeZone(DateToUse, "UTC");
        String DrivingDay = ETrackCertifiedUtilities.getDateTimeWithFormats(UTCDateTime, "yyyy-MM-dd HH:mm:ss","MM/dd/yyyy");
        values.put("ID", 0);
        values.put("DateTimeCreatedIsoUTC", UTCDateTime);
        values.put("EventCode", changeText);
        values.put("GPSUnitID", "");
        values.put("GPSUnitTimeUTC", UTCDateTime);
        values.put("Latitude", "");
        values.put("Longitude", "");
        values.put("GPSFixStatus", "");
        values.put("OdometerValid", "0");
        values.put("Odometer", "0");
        values.put("EngineHours", "");
        values.put("EngineRPM", "");
        values.put("VehicleSpeed", "");
        values.put("GPSHeading", "");
        values.put("DistanceTraveledValid", "0");
        values.put("DistanceTraveled", "0");
        values.put("City", "");
        values.put("State", "");
        values.put("Zip", "");
        values.put("TransactionSource", "Driver");
        values.put("DriverDateTime", UTCDateTime);
        values.put("DrivingDay", DrivingDay);
        values.put("UserID", designatedDriver_UserID);

        // CONFLICT_IGNORE means a row that violates a constraint is silently skipped, and other
        // failures are swallowed here too.
        try {
            database.insertWithOnConflict("DCHOSData", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        } catch (Exception ef) {
            ef.getMessage();
        }

        if(!statusNumber.equals("DesDriv"))
            updateDutyStatusInATSControl(statusNumber, false, designatedDriver_UserID);
    }

    static public void updateDesignatedDriverIDInATSControl(String designatedDriverID){
        String LOGTAG_RU = "RestUtilities";
        Log.d(LOGTAG_RU, "updateDesignatedDriverIDInATSControl");
        DirectConnectClientManager myDCCM = ETrackCertifiedApplication.myClientManager;

        //make changes in atscontrol table
        ContentValues values = new ContentValues();
        values.put("DesignatedDriverID", designatedDriverID);

        long updated = myDCCM.UpdateATSControl(values);
        if(updated < 1) {
        }
    }

    static public void updateDutyStatusInATSControl(String statusNumber, boolean fromServer, String currentUserID){
        Log.d("RestUtilities", "updateDutyStatusInATSControl");
        DirectConnectClientManager myDCCM = ETrackCertifiedApplication.myClientManager;

        // Store the time of a duty status change in the shared preferences when the status differs
        // from the current one, or when a local change sets status 3, 5, 7 or 9.
        if ( !statusNumber.equals(eTrackMobileSharedPreferences.getCurrentStatusNumber(currentUserID)) || (!fromServer && statusNumber.equals("3")) || (!fromServer && statusNumber.equals("5")) || (!fromServer && statusNumber.equals("7")) || (!fromServer && statusNumber.equals("9")) ) {

            Log.d("RestUtilities", "setting LastDutyChangeUTC " + ETrackCertifiedUtilities.getCalendarDateTimeNowAsString("UTC"));

            eTrackMobileSharedPreferences.setLastDutyChangeUTC( ETrackCertifiedUtilities.getCalendarDateTimeNowAsString("UTC"), currentUserID );
        }

        // switch to out of vehicle on a local change to status 1
        if (!statusNumber.equals(eTrackMobileSharedPreferences.getCurrentStatusNumber(currentUserID))
                        && !fromServer
                        && statusNumber.equals("1")) {
            myDCCM.OutOfVehicle();
        }

        if( !statusNumber.equals("7") ) {
            eTrackMobileSharedPreferences.setPersonalConveyanceHasDriven(false, currentUserID);
            eTrackMobileSharedPreferences.setPersonalConveyanceTurnedOff(false, currentUserID);
        }

        //make changes in atscontrol table
        DirectConnectATSControlRecord[] myATSControlArray;
        ContentValues values;
        String myLocalDriverID;
        String myDesignatedDriver;
        int myInt;

        //only do this if we are the designated driver
        myATSControlArray = myDCCM.GetATSControlRecord();
        if (myATSControlArray.length > 0) {
            myLocalDriverID = eTrackMobileSharedPreferences.getDriverID(currentUserID);
            myDesignatedDriver = myATSControlArray[0].getDesignatedDriverID();

            try {
                if (myDesignatedDriver.equalsIgnoreCase(myLocalDriverID)) {

                    myInt = Integer.parseInt(statusNumber);

                    values = new ContentValues();
                    values.put("DutyStatusNumber", myInt);
                    myDCCM.UpdateATSControl(values);
                }

            } catch (NumberFormatException nfe) {
                System.out.println("Could not parse " + nfe);
            }

        }
    }

    static public void insertOrUpdateUnidentifiedDriverEventsAndDays(String strEventDateTime, String strElapsedSeconds) {
        String LOGTAG_RU = "RestUtilities";
        Log.d(LOGTAG_RU, "insertUnidentifiedDriverEvents");


        String UTCDateTime = ETrackCertifiedUtilities.getDateTimeWithFormats(strEventDateTime, "yyyy-MM-dd HH:mm:ss","yyyy-MM-dd HH:mm:ss.SSS");
        try {
            DirectConnectClientManager myDCCM = ETrackCertifiedApplication.myClientManager;

            //make changes in unidentifieddriverevents table
            ContentValues values;

            values = new ContentValues();
            values.put("UTCDateTime", UTCDateTime);
            values.put("ElapsedSeconds", strElapsedSeconds);

            myDCCM.InsertOrUpdateUnidentifiedDriverEventsAndDays(values);

        } catch(NumberFormatException nfe) {
            System.out.println("Could not parse " + nfe);
        }
    }

    static public void deleteHosRecordsFromGPS() {
        String LOGTAG_RU = "RestUtilities";
        try {
            // delete all local HOS records
            database.delete("DCHOSData", null, null);
        } catch (Exception ex) {
            Log.d(LOGTAG_RU, "deleteHosRecordsFromGPS: " + ex.toString());
            ex.printStackTrace();
        }
    }

    static public String CalcMilesECM() {
        double startOdo = 0;
        double endOdo = 0;
        String AT = "";

        try {

            // Start and end odometer come from the earliest and latest ECM drive rows by
            // DriverDateTime, skipping rows with a zero or empty odometer.
            Cursor cost = database.rawQuery("SELECT * FROM DCHOSData WHERE TransactionSource = ? AND VehicleMotionStatus = ? AND Odometer != '0' AND Odometer != '0.0' AND Odometer != '' ORDER BY DriverDateTime ASC Limit 1 ",
                    new String[] {ETrackCertifiedApplication.getTransactionSource_ECMLink(), "drive"});

            while(cost.moveToNext()){
                startOdo = cost.getDouble(cost.getColumnIndex("Odometer"));
            }

            cost = database.rawQuery("SELECT * FROM DCHOSData WHERE TransactionSource = ? AND VehicleMotionStatus = ? AND Odometer != '0' AND Odometer != '0.0' AND Odometer != '' ORDER BY DriverDateTime DESC Limit 1 ",
                    new String[] {ETrackCertifiedApplication.getTransactionSource_ECMLink(), "drive"});

            while(cost.moveToNext()){
                endOdo = cost.getDouble(cost.getColumnIndex("Odometer"));
            }

        } catch (Exception ef) {
            ef.getMessage();
        }

        double aMiles = endOdo - startOdo;

        AT = String.format("%01.1f", aMiles);

        return AT;
    }

    static public String CalcTimeECM() {

        Date firstStart = null;
        Date lastStart = null;
        Date thisStart = null;
        Date thisEnd = null;
        String AT = "";
        long totalDriving = 0;
        double finalSpeed = 0;

        try {
            // drive total

            Cursor cost = database.rawQuery("SELECT * FROM DCHOSData WHERE TransactionSource = ? AND VehicleMotionStatus = ? AND Odometer != '0' AND Odometer != '0.0' AND Odometer != '' ORDER BY DriverDateTime ASC Limit 1 ",
                    new String[] {ETrackCertifiedApplication.getTransactionSource_ECMLink(), "drive"});

            if(cost.moveToNext()){
                firstStart = ETrackCertifiedDBConstants.DB_DATE_FORMAT.parse(cost.getString(cost.getColumnIndex("DriverDateTime")));
            }

            cost = database.rawQuery("SELECT * FROM DCHOSData WHERE TransactionSource = ? AND VehicleMotionStatus = ? AND Odometer != '0' AND Odometer != '0.0' AND Odometer != '' ORDER BY DriverDateTime DESC Limit 1 ",
                    new String[] {ETrackCertifiedApplication.getTransactionSource_ECMLink(), "drive"});

            if(cost.moveToNext()){
                lastStart = ETrackCertifiedDBConstants.DB_DATE_FORMAT.parse(cost.getString(cost.getColumnIndex("DriverDateTime")));
            }

            // Throws NullPointerException when no ECM drive row exists; the catch below swallows
            // it and totalDriving stays 0, so the result is "00:00".
            totalDriving = lastStart.getTime() - firstStart.getTime();

            //now cancel out no motion stuff
            cost = database.rawQuery("SELECT * FROM DCHOSData WHERE TransactionSource = ? AND VehicleMotionStatus = ? AND Odometer != '0' AND Odometer != '0.0' AND Odometer != '' ORDER BY DriverDateTime ASC ",
                    new String[] {ETrackCertifiedApplication.getTransactionSource_ECMLink(), "drive"});

            while(cost.moveToNext()){
                thisStart = ETrackCertifiedDBConstants.DB_DATE_FORMAT.parse(cost.getString(cost.getColumnIndex("DriverDateTime")));
                double currentSpeed = cost.getDouble(cost.getColumnIndex("VehicleSpeed"));

                // the interval since the previous record counts as stopped when that record was below 5
                if ((finalSpeed < 5) && !(thisEnd == null)){
                    long totalStopped = thisStart.getTime() - thisEnd.getTime();
                    totalDriving = totalDriving - totalStopped;
                }

                thisEnd = thisStart;
                finalSpeed = currentSpeed;
            }

            // A speed of exactly 5 counts as stopped above but does not extend the total here, so
            // a last record at 5 adds nothing.
            if (finalSpeed > 5){// still driving at the last record
                String theTZ = eTrackMobileSharedPreferences.getDriverTimeZoneName();
                String UTCDateTime = ETrackCertifiedUtilities.getDatabaseDateTimeNowAsString(theTZ);
                SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date DateToUse = null;
                try {
                    DateToUse = dateTimeFormat.parse(UTCDateTime);
                } catch (Exception e) {

                }
                // Adds the time from the last ECM record up to now in the driver's time zone; if
                // parsing fails DateToUse stays null, the NullPointerException is caught by the
                // outer catch, and the partial total so far is kept.
                long totalStopped = DateToUse.getTime() - thisEnd.getTime();
                totalDriving = totalDriving + totalStopped;
            }

        } catch (Exception ef) {
            ef.getMessage();
        }

        // Splits milliseconds into h:mm; seconds over 30 round the minute up, e.g. 3,725,000 ms is
        // 1 h 2 min 5 s, shown as "01:02", while 3,755,000 ms (1 h 2 min 35 s) shows as "01:03".
        long aTimeDrivingSeconds = totalDriving / 1000 % 60;
        long aTimeDrivingMinutes = totalDriving / (60 * 1000) % 60;
        long aTimeDrivingHours = totalDriving / (60 * 60 * 1000);

        // Rounding can push minutes to 60 without carrying into hours, so 1 h 59 min 40 s prints
        // as "01:60".
        if (aTimeDrivingSeconds > 30){aTimeDrivingMinutes++;}

        AT = String.format("%02d:%02d", aTimeDrivingHours, aTimeDrivingMinutes);

        return AT;
    }

    /**
     * True when Test starts with any of the prefixes, ignoring case; an empty array gives false.
     */
    public static boolean compareStrings(String Test, String[] pTest) {

        boolean ReturnValue = false;

        String thisString = Test.toLowerCase();

        for(int aIdx = 0 ; aIdx < pTest.length ; aIdx++){
            if(thisString.startsWith(pTest[aIdx].toLowerCase()) == true){
                ReturnValue = true;
                break;
            }
        }

        return ReturnValue;

    }

    /**
     * Returns 1 if the current user has at least one PostTrans row not yet marked RESTComplete,
     * else 0 because of LIMIT 1; a query failure also gives 0. The lock serialises this check with
     * other users of _LockingObject.
     */
    public static int CheckRemainingUploads() {
        int returnVal = 0;

        synchronized (_LockingObject) {

            Cursor strCursor = null;

            try {

                strCursor = database.rawQuery("SELECT * FROM PostTrans " +
                                "WHERE RESTComplete = ?" + " AND UserID = ? " + "LIMIT 1",
                        new String[] {"0", eTrackMobileSharedPreferences.getCurrentUserID()} );

                returnVal =  strCursor.getCount();

            } catch (Exception ex) {
            } finally {
                if(strCursor != null) {
                    strCursor.close();
                }
            }//try

        }//sync

        return returnVal;
    }//func

    public static ArrayList<String> ExecuteConnectedUrl(Context pContext, String pURL, String pEndpoint) {
        return ExecuteConnectedUrl(pContext, pURL, pEndpoint, null);
    }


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
		return ExecuteDisconnectedUrl(pContext, pURL, pEndpoint, "", false, TRANS_PRIORITY_HIGH, designatedDriver_UserID);
	}

	public static ArrayList<String> ExecuteDisconnectedUrl(Context pContext, String pURL, String pEndpoint, String AdditionalInfo) {
		String designatedDriver_UserID = eTrackMobileSharedPreferences.getCurrentUserID();
		return ExecuteDisconnectedUrl(pContext, pURL, pEndpoint, AdditionalInfo, false, TRANS_PRIORITY_HIGH, designatedDriver_UserID);
	}
	
	/**
	 * This overload keeps the given user and defaults doNotWait to false and priority to 1.
	 */
	public static ArrayList<String> ExecuteDisconnectedUrl(Context pContext, String pURL, String pEndpoint, String AdditionalInfo, String designatedDriver_UserID) {
		return ExecuteDisconnectedUrl(pContext, pURL, pEndpoint, AdditionalInfo, false, TRANS_PRIORITY_HIGH, designatedDriver_UserID);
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


    /**
     * Routes the reply of one REST call to the handler chosen by RestEndpoint, then records any
     * error on the transaction. An empty myReturn means the transport succeeded and the payload is
     * the first element of myJSONReturnList; any other value is treated as the error text.
     * aLocalTrans must not be null, and RestEndpoint must not be null, since equals is called on
     * it.
     */
    public static void processReturn(RestTransaction aLocalTrans, String myReturn, ArrayList<String> myJSONReturnList, Context aContext) {

        String myReturnStatus;
        String myReturnJson;

        // On success the payload is read from the list before dispatch; on error it stays empty
        // and no handler runs.
        if (myReturn.length() == 0) {
            //No Error
            myReturnStatus="";
            // Only the first element of the list is passed on; any further elements are ignored
            // here.
            myReturnJson = myJSONReturnList.get(0);
        } else {
            //Error
            myReturnStatus = myReturn;
            myReturnJson = "";
        }

        // The status is still empty only on the success path, so handlers are never called for a
        // transport error.
        if (myReturnStatus.length() == 0) {
            try {

                // Endpoint names are matched exactly and case-sensitively, and the first match
                // wins. A new endpoint needs its own branch here, or it falls through to the final
                // else and is reported as an error. The _Mult variants, and a few others, also
                // receive aContext.
                if (aLocalTrans.RestEndpoint.equals("GetDriverTimeZoneInfo")) {
                    //*** GetDriverTimeZoneInfo **********************
                    Process_RESTCALL_ENDPOINT_GET_DRIVER_TIMEZONE_INFO(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("UpdateDriverStatusDesignatedDriverID2")) {
                    //**** UpdateDriverStatusDesignatedDriverID2 ********
                    Process_RESTCALL_ENDPOINT_UPDATE_DESIGNATED_DRIVER(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("UpdateDriverStatusDesignatedDriverID2_Mult")) {
                    //**** UpdateDriverStatusDesignatedDriverID2_Mult ********
                    Process_RESTCALL_ENDPOINT_UPDATE_DESIGNATED_DRIVER_MULT(aLocalTrans, myReturnStatus, myReturnJson, aContext);
                } else if (aLocalTrans.RestEndpoint.equals("SaveDriverDutyLog9")) {
                    //**** SaveDriverDutyLog9 ********
                    Process_RESTCALL_ENDPOINT_SAVE_DRIVER_DUTY_LOG5(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("SaveDriverDutyLog9_Mult")) {
                    //**** SaveDriverDutyLog9_Mult ********
                    Process_RESTCALL_ENDPOINT_SAVE_DRIVER_DUTY_LOG5_MULT(aLocalTrans, myReturnStatus, myReturnJson, aContext);
                } else if (aLocalTrans.RestEndpoint.equals("Save_DriverDutyLogTripClose4")) {
                    //**** Save_DriverDutyLogTripClose4 ********
                    Process_RESTCALL_ENDPOINT_SAVE_DRIVERDUTYLOGTRIPCLOSE3(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("Save_DriverDutyLogTripClose4_Mult")) {
                    //**** Save_DriverDutyLogTripClose4_Mult ********
                    Process_RESTCALL_ENDPOINT_SAVE_DRIVERDUTYLOGTRIPCLOSE3_MULT(aLocalTrans, myReturnStatus, myReturnJson, aContext);
                } else if (aLocalTrans.RestEndpoint.equals("GetUserLogin_Mult6")) {
                    //*** GetUserLogin_Mult6 **********************
                    Process_RESTCALL_ENDPOINT_GET_USER_LOGIN_MULT(aLocalTrans, myReturnStatus, myReturnJson, aContext);
                } else if (aLocalTrans.RestEndpoint.equals("GetUserLogin4")) {
                    //*** GetUserLogin4 **********************
                    Process_RESTCALL_ENDPOINT_GET_USER_LOGIN(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("GetDriverStatusDesignatedDriver2")) {
                    //*** GetDriverStatusDesignatedDriver2 ********
                    Process_RESTCALL_ENDPOINT_GET_DRIVER_STATUS_DESIGNATED_DRIVER(aLocalTrans, myReturnStatus, myReturnJson, aContext);
                } else if (aLocalTrans.RestEndpoint.equals("GetDriverDailyLog")) {
                    //*** GetDriverDailyLog ********
                    Process_RESTCALL_ENDPOINT_GET_DRIVER_DAILY_LOG(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("GetDriverDailyLog_Mult")) {
                    //*** GetDriverDailyLog_Mult ********
                    Process_RESTCALL_ENDPOINT_GET_DRIVER_DAILY_LOG_MULT(aLocalTrans, myReturnStatus, myReturnJson, aContext);
                } else if (aLocalTrans.RestEndpoint.equals("GetDriverDailyLogHOSRecapDetail2")) {
                    //*** GetDriverDailyLogHOSRecapDetail2 ********
                    Process_RESTCALL_ENDPOINT_GET_DRIVER_DAILYLOG_HOSRECAP_DETAIL2(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("GetDriverDailyLogHOSRecapDetail2_Mult")) {
                    //*** GetDriverDailyLogHOSRecapDetail2_Mult ********
                    Process_RESTCALL_ENDPOINT_GET_DRIVER_DAILYLOG_HOSRECAP_DETAIL2_MULT(aLocalTrans, myReturnStatus, myReturnJson, aContext);
                } else if (aLocalTrans.RestEndpoint.equals("GetDriverDailyLogHOSRecapSummary")) {
                    //*** GetDriverDailyLogHOSRecapSummary ********
                    Process_RESTCALL_ENDPOINT_GET_DRIVER_DAILYLOG_HOSRECAP_SUMMARY(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("GetDriverDailyLogHOSRecapSummary_Mult")) {
                    //*** GetDriverDailyLogHOSRecapSummary_Mult ********
                    Process_RESTCALL_ENDPOINT_GET_DRIVER_DAILYLOG_HOSRECAP_SUMMARY_MULT(aLocalTrans, myReturnStatus, myReturnJson, aContext);
                } else if (aLocalTrans.RestEndpoint.equals("GetDriverDailyLogViewDrivingDayImage2")) {
                    //*** GetDriverDailyLogViewDrivingDayImage2 ********
                    Process_RESTCALL_ENDPOINT_GET_DRIVER_DAILYLOG_VIEW_DRIVING_DAY_IMAGE(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("GetDriverDailyLogViewDrivingDayImageGraph")) {
                    //*** GetDriverDailyLogViewDrivingDayImageGraph ********
                    Process_RESTCALL_ENDPOINT_GET_DRIVER_DAILYLOG_VIEW_DRIVING_DAY_IMAGE_GRAPH(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("UpdateDriverDailyLog2")) {
                    //**** UpdateDriverDailyLog2 ********
                    Process_RESTCALL_ENDPOINT_UPDATE_DRIVER_DAILY_LOG(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("ELD_DDLRequest")) {
                    //**** ELD_DDLRequest ********
                    Log.d("RestUtilities", "Processing "+ aLocalTrans.RestEndpoint);
                    // Like Verify_AppVersion2 below, this branch logs the endpoint name before
                    // handling it; the other branches run without a log line.
                    Process_RESTCALL_ENDPOINT_ELD_DDL_REQUEST(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("Verify_AppVersion2")) {
                    //**** Verify_AppVersion2 ********
                    Log.d("RestUtilities", "Processing "+ aLocalTrans.RestEndpoint);
                    Process_RESTCALL_ENDPOINT_VERIFY_APPVERSION2(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("GetRS_TripInspections_Mult2")) {
                    //*** GetRS_TripInspections_Mult2 ********
                    Process_RESTCALL_ENDPOINT_GETRS_TRIPINSPECTIONS_MULT_2(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("GetRS_TripInspection_DriverListLong")) {
                    //*** GetRS_TripInspection_DriverListLong ********
                    Process_RESTCALL_ENDPOINT_GETRS_TRIPINSPECTION_DRIVERLISTLONG(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("GetPersonnelID2")) {
                    //**** GetPersonnelID2 ********
                    Process_RESTCALL_ENDPOINT_GET_PERSONNEL_ID_2(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("GetTripNumber2")) {
                    //**** GetTripNumber2 ********
                    Process_RESTCALL_ENDPOINT_GET_TRIP_NUMBER2(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("GetTrip2")) {
                    //**** GetTrip2 ********
                    Process_RESTCALL_ENDPOINT_GET_TRIP(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("UpdateTripInspectionMechanicSignoff3")) {
                    //**** UpdateTripInspectionMechanicSignoff3 ********
                    Process_RESTCALL_ENDPOINT_UPDATE_TRIP_INSP_MECH_SIGNOFF(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("SaveTripInspection3")) {
                    //**** SaveTripInspection3 ********
                    Process_RESTCALL_ENDPOINT_SAVE_TRIP_INSPECTION2(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("SaveTrip3")) {
                    //**** SaveTrip3 ********
                    Process_RESTCALL_ENDPOINT_SAVE_TRIP2(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("GetFilteredATSDrivers2")) {
                    //**** GetFilteredATSDrivers2 ********
                    Process_RESTCALL_ENDPOINT_GET_FILTERED_ATS_DRIVERS(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("GetFilteredVehicleIdByType3")) {
                    //**** GetFilteredVehicleIdByType3 ********
                    Process_RESTCALL_ENDPOINT_GET_FILTERED_VEHICLE_ID_BY_TYPE(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("GetHOSTripType")) {
                    //**** GetHOSTripType ********
                    Process_RESTCALL_ENDPOINT_GET_HOS_TRIP_TYPE(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("GetVehicleByDriver")) {
                    //**** GetVehicleByDriver ********
                    Process_RESTCALL_ENDPOINT_GET_VEHICLE_BY_DRIVER(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("GetDriverVehTripType_Mult2")) {
                    //**** GetDriverVehTripType_Mult2 ********
                    Process_RESTCALL_ENDPOINT_GET_TRIP_DROPDOWNS_MULT(aLocalTrans, myReturnStatus, myReturnJson);
                }  else if (aLocalTrans.RestEndpoint.equals("SendSMSHOSAlert3")) {
                    //**** SendSMSHOSAlert3 ********
                    Process_RESTCALL_ENDPOINT_SEND_SMS_HOS_ALERT(aLocalTrans, myReturnStatus, myReturnJson);
                }  else if (aLocalTrans.RestEndpoint.equals("GetVehicleStatus")) {
                    //**** GetVehicleStatus ********
                    Process_RESTCALL_ENDPOINT_GET_VEHICLE_STATUS(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("GetTripInspection4")) {
                    //**** GetTripInspection4 ********
                    Process_RESTCALL_ENDPOINT_GET_TRIP_INSPECTION(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("UpdateTripInspectionReviewingSignoff2")) {
                    //**** UpdateTripInspectionReviewingSignoff2 ********
                    Process_RESTCALL_ENDPOINT_UPDATE_TRIP_INSP_REVIEWING_SIGNOFF(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("ChangePassword2")) {
                    //**** ChangePassword2 ********
                    Process_RESTCALL_ENDPOINT_CHANGE_PASSWORD(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("GetRS_TripInspectionsMechanic_Mult")) {
                    //*** GetRS_TripInspectionsMechanic_Mult ********
                    Process_RESTCALL_ENDPOINT_GETRS_TRIPINSPECTIONSMECHANIC_MULT(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("GetRS_TripInspection_MechanicListLong")) {
                    //*** GetRS_TripInspection_MechanicListLong ********
                    Process_RESTCALL_ENDPOINT_GETRS_TRIPINSPECTION_MECHANICLISTLONG(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("GetTripsMechanic2")) {
                    //**** GetTripsMechanic2 ********
                    Process_RESTCALL_ENDPOINT_GET_TRIPS_MECHANIC(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("GetDriverDashboard2")) {
                    //**** GetDriverDashboard2  ********
                    Process_RESTCALL_ENDPOINT_GET_DRIVER_DASHBOARD(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("GetDriverDashboard2")) {
                    //**** GetDriverDashboard2 ********
                    Process_RESTCALL_ENDPOINT_GET_DRIVER_DASHBOARD(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("GetRS_GPSUnitTroubleshootingList")) {
                    //**** GetRS_GPSUnitTroubleshootingList ********
                    Process_RESTCALL_ENDPOINT_GETRS_GPSUNITTROUBLESHOOTINGLIST(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("GetValidDriverGPSTrip")) {
                    //**** GetValidDriverGPSTrip******
                    Process_RESTCALL_ENDPOINT_GET_VALID_DRIVER_GPS_TRIP(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("GetUserLogout3")) {
                    //**** GetUserLogout3******
                    Process_RESTCALL_ENDPOINT_GET_USER_LOGOUT(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("GetRS_CertificationRecords_Mult")) {
                    //*** GetRS_CertificationRecords_Mult **********************
                    Process_RESTCALL_ENDPOINT_GETRS_CERTIFICATION_RECORDS_MULT(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("Save_DriverCertificationLog3")) {
                    //**** Save_DriverCertificationLog3 ********
                    Process_RESTCALL_ENDPOINT_SAVE_DRIVER_CERTIFICATION_LOG(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("GetRS_RequestedEdits")) {
                    //**** GetRS_RequestedEdits ********
                    Process_RESTCALL_ENDPOINT_GETRS_REQUESTED_EDITS(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("SaveRequestedEdit2")) {
                    //**** SaveRequestedEdit2 ********
                    Process_RESTCALL_ENDPOINT_SAVE_REQUESTED_EDIT(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("Save_RequestedEditReview2")) {
                    //**** Save_RequestedEditReview2 ********
                    Process_RESTCALL_ENDPOINT_SAVE_REQUESTED_EDIT_REVIEW(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("GetRS_DutyChanges")) {
                    //**** GetRS_DutyChanges ********
                    Process_RESTCALL_ENDPOINT_GETRS_DUTY_CHANGES(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("Save_DutyChange5")) {
                    //**** Save_DutyChange5 ********
                    Process_RESTCALL_ENDPOINT_SAVE_DUTY_CHANGE(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("GetRS_DriverCertificationList")) {
                    //**** GetRS_DriverCertificationList ********
                    Process_RESTCALL_ENDPOINT_GETRS_DRIVER_CERTIFICATION_LIST(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("GetPartnerECMConnectionID")) {
                    //**** GetPartnerECMConnectionID ********
                    Process_RESTCALL_ENDPOINT_GET_PARTNER_ECM_CONNECTION_ID(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("Get_VINforCurrentTrip")) {
                    //**** Get_VINforCurrentTrip ********
                    Process_RESTCALL_ENDPOINT_GET_VIN_FOR_CURRENT_TRIP(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("Get_LastELDTransNumber")) {
                    //**** Get_LastELDTransNumber ********
                    Process_RESTCALL_ENDPOINT_GET_LAST_ELD_TRANS_NUMBER(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("Save_DriverNotificationReview")) {
                    //**** Save_DriverNotificationReview ********
                    Process_RESTCALL_ENDPOINT_SAVE_DRIVER_NOTIFICATIONS_REVIEW(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("GetRS_UnidentifiedDrivingList")) {
                    //**** GetRS_UnidentifiedDrivingList ********
                    Process_RESTCALL_ENDPOINT_GETRS_UNIDENTIFIED_DRIVING_LIST(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("Save_UnidentifiedDrivingRecord2")) {
                    //**** Save_UnidentifiedDrivingRecord2 ********
                    Process_RESTCALL_ENDPOINT_SAVE_UNIDENTIFIED_DRIVING_RECORD(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("Get_DriverDashboardDetails")) {
                    //**** Get_DriverDashboardDetails ********
                    Process_RESTCALL_ENDPOINT_GET_DRIVER_DASHBOARD_DETAILS(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("GetUserLogout_Mult")) {
                    //**** GetUserLogout_Mult********
                    Process_RESTCALL_ENDPOINT_GET_USER_LOGOUT_MULT(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("GetRS_UnidentifiedDrivingSummary")) {
                    //**** GetRS_UnidentifiedDrivingSummary ********
                    Process_RESTCALL_ENDPOINT_GETRS_UNIDENTIFIED_DRIVING_SUMMARY(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("GetRS_State")) {
                    //**** GetRS_State ********
                    Process_RESTCALL_ENDPOINT_GETRS_STATE(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("GetDriverNotifications_Mult")) {
                    //**** GetDriverNotifications_Mult ********
                    Process_RESTCALL_ENDPOINT_GET_DRIVER_NOTIFICATIONS_MULT(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("SaveInspection")) {
                    //**** SaveInspection ********
                    Process_RESTCALL_ENDPOINT_SAVE_INSPECTION(aLocalTrans, myReturnStatus, myReturnJson, aContext);
                } else if (aLocalTrans.RestEndpoint.equals("GetDrivingImagesDates")) {
                    //**** GetDrivingImagesDates ********
                    Process_RESTCALL_ENDPOINT_GET_DRIVING_IMAGES_DATES(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("Get_IFTAFuelPurchases")) {
                    //**** Get_IFTAFuelPurchases ********
                    Process_RESTCALL_ENDPOINT_GET_IFTA_FUEL_PURCHASES(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("Get_FuelType")) {
                    //**** Get_FuelType ********
                    Process_RESTCALL_ENDPOINT_GET_FUEL_TYPE(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("Get_VehicleFuelInfo")) {
                    //**** Get_VehicleFuelInfo ********
                    Process_RESTCALL_ENDPOINT_GET_VEHICLE_FUEL_INFO(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("Save_IFTAFuelPurchase")) {
                    //**** Save_IFTAFuelPurchase ********
                    Process_RESTCALL_ENDPOINT_SAVE_IFTA_FUEL_PURCHASE(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("UpdateTripVehicle")) {
                    //**** UpdateTripVehicle********
                    Process_RESTCALL_ENDPOINT_UPDATE_TRIP_VEHICLE(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("GetRS_IFTAYears")) {
                    //**** GetRS_IFTAYears ********
                    Process_RESTCALL_ENDPOINT_GETRS_IFTA_YEARS(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("SendIFTAReport")) {
                    //**** SendIFTAReport ********
                    Process_RESTCALL_ENDPOINT_SEND_IFTA_REPORT(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("Delete_IFTAFuelPurchase")) {
                    //**** Delete_IFTAFuelPurchase ********
                    Process_RESTCALL_ENDPOINT_DELETE_IFTA_FUEL_PURCHASE(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("Reset_Vehicle")) {
                    //**** Reset_Vehicle **************************
                    Process_RESTCALL_ENDPOINT_RESET_VEHICLE(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("GetDriverDashboard_Mult")) {
                    //**** GetDriverDashboard_Mult ********
                    Process_RESTCALL_ENDPOINT_GET_DRIVER_DASHBOARD_MULT(aLocalTrans, myReturnStatus, myReturnJson, aContext);
                } else if (aLocalTrans.RestEndpoint.equals("GetRSDriverTripVehicles")) {
                    //**** GetRSDriverTripVehicles ********
                    Process_RESTCALL_ENDPOINT_GETRS_DRIVER_TRIP_VEHICLES(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("GetDriverBusTrans")) {
                    //**** GetDriverBusTrans ********
                    Process_RESTCALL_ENDPOINT_GET_DRIVER_BUS_TRANS(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("GetRSDriverBusTransValues")) {
                    //**** GetRSDriverBusTransValues ********
                    Process_RESTCALL_ENDPOINT_GETRS_DRIVER_BUS_TRANS_VALUES(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("SaveBusTransQueue")) {
                    //**** SaveBusTransQueue ********
                    Process_RESTCALL_ENDPOINT_SAVE_BUS_TRANS_QUEUE(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("GetRSDriverBusTransHistory")) {
                    //**** GetRSDriverBusTransHistory ********
                    Process_RESTCALL_ENDPOINT_GETRS_DRIVER_BUS_TRANS_HISTORY(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("GetMessage")) {
                    //**** Process_RESTCALL_ENDPOINT_DISPATCH_MESSAGE_GET_MESSAGE ********
                    Process_RESTCALL_ENDPOINT_DISPATCH_MESSAGE_GET_MESSAGE(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("SaveHelpRequest")) {
                    //**** Process_RESTCALL_ENDPOINT_HELP_REQUEST_SAVE ********
                    Process_RESTCALL_ENDPOINT_HELP_REQUEST_SAVE(aLocalTrans, myReturnStatus, myReturnJson);
                } else if (aLocalTrans.RestEndpoint.equals("GetVehicleEngineHours")) {
                    //**** Process_RESTCALL_ENDPOINT_GET_VEHICLE_ENGINEHOURS ********
                    Process_RESTCALL_ENDPOINT_GET_VEHICLE_ENGINEHOURS(aLocalTrans, myReturnStatus, myReturnJson);
                } else {
                    // An unmatched endpoint is turned into an error status, so below it becomes
                    // ReturnMsg and ReturnCode is cleared.
                    myReturnStatus = "Error processing data (No Process_RESTCALL_* was found) " + aLocalTrans.RestEndpoint;
                    Log.d("RestUtilities",myReturnStatus);
                }

            } catch (Exception ex) {
                // String.valueOf keeps the log call from receiving null when the exception has no
                // message, for example a NullPointerException raised inside a handler.
                Log.d("RestUtilities",String.valueOf(ex.getMessage()));
                // The value set here never reaches the transaction, because the next line replaces
                // it.
                myReturnStatus=ex.getMessage();
                // This overwrites the exception message assigned just before it, so ReturnMsg
                // always carries the fixed text and the exception detail appears only in the log.
                myReturnStatus="Error processing data (1)";
            }
        }  //Return Status

        // A non-empty status here comes from one of three sources: the transport error passed in
        // as myReturn, the unknown-endpoint text, or the fixed exception text. On success the
        // handlers leave ReturnMsg and ReturnCode as they set them.
        if (myReturnStatus.length() != 0) {
            //Update for the error;
            aLocalTrans.ReturnMsg=myReturnStatus;
            // ReturnCode is cleared on every error, so callers cannot tell an error from a handler
            // that simply set no code by looking at ReturnCode alone; ReturnMsg carries the error.
            aLocalTrans.ReturnCode="";
        }

        // This check runs even on the error path, so myJSONReturnList must hold at least one
        // element whenever this method is called, or get(0) throws IndexOutOfBoundsException. An
        // empty first element replaces any message set above, including a transport error from
        // myReturn.
        if (myJSONReturnList.get(0).equals("")) {
            // No separator is placed between the endpoint name and the text, so "GetTrip2" yields
            // "GetTrip2Endpoint Not Found.".
            aLocalTrans.ReturnMsg=aLocalTrans.RestEndpoint + "Endpoint Not Found.";
            aLocalTrans.ReturnCode="";
        }

        // The transaction is marked complete on success, on error and on an unknown endpoint
        // alike, so RESTComplete means the reply was handled, not that the call succeeded.
        aLocalTrans.RESTComplete=true;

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
	

	
    // Each *_MULT handler parses a JSON array and hands its elements in turn to the single-endpoint handlers,
    // stopping at the first one that reports an error.
  	public static boolean Process_RESTCALL_ENDPOINT_GET_USER_LOGIN_MULT(RestTransaction aLocalTrans, String myReturnStatus, String jsonStr, Context context)
    {
        boolean  error = false;
        JSONArray jsonArray;
        String jsonLeafStr;

        try
        {
            jsonArray = new JSONArray(jsonStr);
            // An empty array is not an error: nothing is processed and false is returned. Element
            // 0 is always the login result; the later positions are fixed by order, so the server
            // must send them in exactly this sequence.
            if (jsonArray.length() > 0)
            {
                jsonLeafStr = jsonArray.getString(0);
                error = Process_RESTCALL_ENDPOINT_GET_USER_LOGIN(aLocalTrans, myReturnStatus, jsonLeafStr);
                // UserID is read from shared preferences after the login leaf has run and before
                // later leaves, so it is overwritten even when the login leaf reports an error.
                // Later leaves in this chain see the user id stored by the login step, not the one
                // the transaction arrived with.
                aLocalTrans.UserID = eTrackMobileSharedPreferences.getCurrentUserID();
                // Each deeper step runs only if every earlier one succeeded and the array is long
                // enough, so a short array such as [login, timezone] stops after two steps and
                // still returns false.
                if (!(error) && (jsonArray.length() > 1))
                {
                    jsonLeafStr = jsonArray.getString(1);
                    error = Process_RESTCALL_ENDPOINT_GET_DRIVER_TIMEZONE_INFO(aLocalTrans, myReturnStatus, jsonLeafStr);
                    if (!(error) && (jsonArray.length() > 2))
                    {
                        jsonLeafStr = jsonArray.getString(2);
                        error = Process_RESTCALL_ENDPOINT_GET_DRIVER_STATUS_DESIGNATED_DRIVER(aLocalTrans, myReturnStatus, jsonLeafStr, context);
                        if (!(error) && (jsonArray.length() > 3))
                        {
                            jsonLeafStr = jsonArray.getString(3);
                            error = Process_RESTCALL_ENDPOINT_GET_DRIVER_DAILY_LOG(aLocalTrans, myReturnStatus, jsonLeafStr);
                            if (!(error) && (jsonArray.length() > 4))
                            {
                                jsonLeafStr = jsonArray.getString(4);
                                error = Process_RESTCALL_ENDPOINT_GETRS_DRIVER_NOTIFICATIONS_UNREAD(aLocalTrans, myReturnStatus, jsonLeafStr);
                                if (!(error) && (jsonArray.length() > 5))
                                {
                                    jsonLeafStr = jsonArray.getString(5);
                                    error = Process_RESTCALL_ENDPOINT_GETRS_DRIVER_BUS_TRANS_HISTORY(aLocalTrans, myReturnStatus, jsonLeafStr);
                                }
                            }
                        }
                    }
                }
            }
        }
        catch (JSONException e)
        {
            // Any parse failure of the outer array, or a non-string-convertible element, is folded
            // into a plain true; the caller cannot tell a JSON fault from a leaf handler's own
            // error.
            error = true;
        }
        catch (Exception e)
        {
            // Catches everything else thrown by the leaf handlers as well, so an exception in a
            // later step turns a partly applied result into an error return while earlier steps'
            // side effects stay in place.
            error = true;
        }

        return (error);
    }

    /**
     * Order here is daily log, then designated driver status, then recap summary; element 1 needs
     * the context for the status step.
     */
    public static boolean Process_RESTCALL_ENDPOINT_GET_DRIVER_DAILYLOG_HOSRECAP_SUMMARY_MULT(RestTransaction aLocalTrans, String myReturnStatus, String jsonStr, Context context)
    {
        boolean  error = false;
        JSONArray jsonArray;
        String jsonLeafStr;

        try
        {
            jsonArray = new JSONArray(jsonStr);
            // An empty array returns false without touching the transaction.
            if (jsonArray.length() > 0)
            {
                jsonLeafStr = jsonArray.getString(0);
                error = Process_RESTCALL_ENDPOINT_GET_DRIVER_DAILY_LOG(aLocalTrans, myReturnStatus, jsonLeafStr);
                if (!(error) && (jsonArray.length() > 1))
                {
                    jsonLeafStr = jsonArray.getString(1);
                    error = Process_RESTCALL_ENDPOINT_GET_DRIVER_STATUS_DESIGNATED_DRIVER(aLocalTrans, myReturnStatus, jsonLeafStr, context);
                    if (!(error) && (jsonArray.length() > 2))
                    {
                        jsonLeafStr = jsonArray.getString(2);
                        error = Process_RESTCALL_ENDPOINT_GET_DRIVER_DAILYLOG_HOSRECAP_SUMMARY(aLocalTrans, myReturnStatus, jsonLeafStr);
                    }
                }
            }
        }
        catch (JSONException e)
        {
            error = true;
        }
        catch (Exception e)
        {
            error = true;
        }

        return (error);
    }

    /**
     * Element 0 is the designated driver status and element 1 the recap detail, the reverse of the
     * summary handler's status-first placement.
     */
    public static boolean Process_RESTCALL_ENDPOINT_GET_DRIVER_DAILYLOG_HOSRECAP_DETAIL2_MULT(RestTransaction aLocalTrans, String myReturnStatus, String jsonStr, Context context)
    {
        boolean  error = false;
        JSONArray jsonArray;
        String jsonLeafStr;

        try
        {
            jsonArray = new JSONArray(jsonStr);
            if (jsonArray.length() > 0)
            {
                jsonLeafStr = jsonArray.getString(0);
                error = Process_RESTCALL_ENDPOINT_GET_DRIVER_STATUS_DESIGNATED_DRIVER(aLocalTrans, myReturnStatus, jsonLeafStr, context);
                if (!(error) && (jsonArray.length() > 1))
                {
                    jsonLeafStr = jsonArray.getString(1);
                    error = Process_RESTCALL_ENDPOINT_GET_DRIVER_DAILYLOG_HOSRECAP_DETAIL2(aLocalTrans, myReturnStatus, jsonLeafStr);
                }
            }
        }
        catch (JSONException e)
        {
            error = true;
        }
        catch (Exception e)
        {
            error = true;
        }

        return (error);
    }

    /**
     * Four leaves in fixed order: driver inspection list, personnel id, trip number, trip. This
     * handler takes no context, so none of its leaves may need one.
     */
    public static boolean Process_RESTCALL_ENDPOINT_GETRS_TRIPINSPECTIONS_MULT_2(RestTransaction aLocalTrans, String myReturnStatus, String jsonStr)
    {
        boolean  error = false;
        JSONArray jsonArray;
        String jsonLeafStr;

        try
        {
            jsonArray = new JSONArray(jsonStr);
            if (jsonArray.length() > 0)
            {
                jsonLeafStr = jsonArray.getString(0);
                error = Process_RESTCALL_ENDPOINT_GETRS_TRIPINSPECTION_DRIVERLISTLONG(aLocalTrans, myReturnStatus, jsonLeafStr);
                // A failure in the inspection list stops the chain, so personnel id and trip data
                // are then left as they were.
                if (!(error) && (jsonArray.length() > 1))
                {
                    jsonLeafStr = jsonArray.getString(1);
                    error = Process_RESTCALL_ENDPOINT_GET_PERSONNEL_ID_2(aLocalTrans, myReturnStatus, jsonLeafStr);
                    if (!(error) && (jsonArray.length() > 2))
                    {
                        jsonLeafStr = jsonArray.getString(2);
                        error = Process_RESTCALL_ENDPOINT_GET_TRIP_NUMBER2(aLocalTrans, myReturnStatus, jsonLeafStr);
                        if (!(error) && (jsonArray.length() > 3))
                        {
                            jsonLeafStr = jsonArray.getString(3);
                            error = Process_RESTCALL_ENDPOINT_GET_TRIP(aLocalTrans, myReturnStatus, jsonLeafStr);
                        }
                    }
                }
            }
        }
        catch (JSONException e)
        {
            error = true;
        }
        catch (Exception e)
        {
            error = true;
        }

        return (error);
    }

    /**
     * Status comes before the daily log here, unlike the login chain where the daily log follows
     * status in position 3.
     */
    public static boolean Process_RESTCALL_ENDPOINT_GET_DRIVER_DAILY_LOG_MULT(RestTransaction aLocalTrans, String myReturnStatus, String jsonStr, Context context)
    {
        boolean  error = false;
        JSONArray jsonArray;
        String jsonLeafStr;

        try
        {
            jsonArray = new JSONArray(jsonStr);
            if (jsonArray.length() > 0)
            {
                jsonLeafStr = jsonArray.getString(0);
                error = Process_RESTCALL_ENDPOINT_GET_DRIVER_STATUS_DESIGNATED_DRIVER(aLocalTrans, myReturnStatus, jsonLeafStr, context);
                if (!(error) && (jsonArray.length() > 1))
                {
                    jsonLeafStr = jsonArray.getString(1);
                    error = Process_RESTCALL_ENDPOINT_GET_DRIVER_DAILY_LOG(aLocalTrans, myReturnStatus, jsonLeafStr);
                }
            }
        }
        catch (JSONException e)
        {
            error = true;
        }
        catch (Exception e)
        {
            error = true;
        }

        return (error);
    }

    /**
     * The update result is applied first so that the status read in element 1 reflects it;
     * swapping the order would apply a stale status after the update.
     */
    public static boolean Process_RESTCALL_ENDPOINT_UPDATE_DESIGNATED_DRIVER_MULT(RestTransaction aLocalTrans, String myReturnStatus, String jsonStr, Context context)
    {
        boolean  error = false;
        JSONArray jsonArray;
        String jsonLeafStr;

        try
        {
            jsonArray = new JSONArray(jsonStr);
            if (jsonArray.length() > 0)
            {
                jsonLeafStr = jsonArray.getString(0);
                error = Process_RESTCALL_ENDPOINT_UPDATE_DESIGNATED_DRIVER(aLocalTrans, myReturnStatus, jsonLeafStr);
                if (!(error) && (jsonArray.length() > 1))
                {
                    jsonLeafStr = jsonArray.getString(1);
                    error = Process_RESTCALL_ENDPOINT_GET_DRIVER_STATUS_DESIGNATED_DRIVER(aLocalTrans, myReturnStatus, jsonLeafStr, context);
                }
            }
        }
        catch (JSONException e)
        {
            error = true;
        }
        catch (Exception e)
        {
            error = true;
        }

        return (error);
    }

    /**
     * Same pattern as the designated driver update: the save result in element 0, then the
     * refreshed status in element 1.
     */
    public static boolean Process_RESTCALL_ENDPOINT_SAVE_DRIVER_DUTY_LOG5_MULT(RestTransaction aLocalTrans, String myReturnStatus, String jsonStr, Context context)
    {
        boolean  error = false;
        JSONArray jsonArray;
        String jsonLeafStr;

        try
        {
            jsonArray = new JSONArray(jsonStr);
            if (jsonArray.length() > 0)
            {
                jsonLeafStr = jsonArray.getString(0);
                error = Process_RESTCALL_ENDPOINT_SAVE_DRIVER_DUTY_LOG5(aLocalTrans, myReturnStatus, jsonLeafStr);
                if (!(error) && (jsonArray.length() > 1))
                {
                    jsonLeafStr = jsonArray.getString(1);
                    error = Process_RESTCALL_ENDPOINT_GET_DRIVER_STATUS_DESIGNATED_DRIVER(aLocalTrans, myReturnStatus, jsonLeafStr, context);
                }
            }
        }
        catch (JSONException e)
        {
            error = true;
        }
        catch (Exception e)
        {
            error = true;
        }

        return (error);
    }

    /**
     * Trip close result first, then the driver status that follows the close.
     */
    public static boolean Process_RESTCALL_ENDPOINT_SAVE_DRIVERDUTYLOGTRIPCLOSE3_MULT(RestTransaction aLocalTrans, String myReturnStatus, String jsonStr, Context context)
    {
        boolean  error = false;
        JSONArray jsonArray;
        String jsonLeafStr;

        try
        {
            jsonArray = new JSONArray(jsonStr);
            if (jsonArray.length() > 0)
            {
                jsonLeafStr = jsonArray.getString(0);
                error = Process_RESTCALL_ENDPOINT_SAVE_DRIVERDUTYLOGTRIPCLOSE3(aLocalTrans, myReturnStatus, jsonLeafStr);
                if (!(error) && (jsonArray.length() > 1))
                {
                    jsonLeafStr = jsonArray.getString(1);
                    error = Process_RESTCALL_ENDPOINT_GET_DRIVER_STATUS_DESIGNATED_DRIVER(aLocalTrans, myReturnStatus, jsonLeafStr, context);
                }
            }
        }
        catch (JSONException e)
        {
            error = true;
        }
        catch (Exception e)
        {
            error = true;
        }

        return (error);
    }

    /**
     * Dropdown data for trips: drivers, vehicle ids by type, then trip types. A failed driver list
     * leaves the other two lists unchanged.
     */
    public static boolean Process_RESTCALL_ENDPOINT_GET_TRIP_DROPDOWNS_MULT(RestTransaction aLocalTrans, String myReturnStatus, String jsonStr)
    {
        boolean  error = false;
        JSONArray jsonArray;
        String jsonLeafStr;

        try
        {
            jsonArray = new JSONArray(jsonStr);
            if (jsonArray.length() > 0)
            {
                jsonLeafStr = jsonArray.getString(0);
                error = Process_RESTCALL_ENDPOINT_GET_FILTERED_ATS_DRIVERS(aLocalTrans, myReturnStatus, jsonLeafStr);
                if (!(error) && (jsonArray.length() > 1))
                {
                    jsonLeafStr = jsonArray.getString(1);
                    error = Process_RESTCALL_ENDPOINT_GET_FILTERED_VEHICLE_ID_BY_TYPE(aLocalTrans, myReturnStatus, jsonLeafStr);
                    if (!(error) && (jsonArray.length() > 2))
                    {
                        jsonLeafStr = jsonArray.getString(2);
                        error = Process_RESTCALL_ENDPOINT_GET_HOS_TRIP_TYPE(aLocalTrans, myReturnStatus, jsonLeafStr);
                    }
                }
            }
        }
        catch (JSONException e)
        {
            error = true;
        }
        catch (Exception e)
        {
            error = true;
        }

        return (error);
    }

    /**
     * Mechanic variant of the inspection chain; it shares the personnel id step at position 1 with
     * the driver variant.
     */
    public static boolean Process_RESTCALL_ENDPOINT_GETRS_TRIPINSPECTIONSMECHANIC_MULT(RestTransaction aLocalTrans, String myReturnStatus, String jsonStr)
    {
        boolean  error = false;
        JSONArray jsonArray;
        String jsonLeafStr;

        try
        {
            jsonArray = new JSONArray(jsonStr);
            if (jsonArray.length() > 0)
            {
                jsonLeafStr = jsonArray.getString(0);
                error = Process_RESTCALL_ENDPOINT_GETRS_TRIPINSPECTION_MECHANICLISTLONG(aLocalTrans, myReturnStatus, jsonLeafStr);
                if (!(error) && (jsonArray.length() > 1))
                {
                    jsonLeafStr = jsonArray.getString(1);
                    error = Process_RESTCALL_ENDPOINT_GET_PERSONNEL_ID_2(aLocalTrans, myReturnStatus, jsonLeafStr);
                    if (!(error) && (jsonArray.length() > 2))
                    {
                        jsonLeafStr = jsonArray.getString(2);
                        error = Process_RESTCALL_ENDPOINT_GET_TRIPS_MECHANIC(aLocalTrans, myReturnStatus, jsonLeafStr);
                    }
                }
            }
        }
        catch (JSONException e)
        {
            error = true;
        }
        catch (Exception e)
        {
            error = true;
        }

        return (error);
    }

    /**
     * Driver events in element 0 and the certification log in element 1; the log is skipped if the
     * events step reports an error.
     */
    public static boolean Process_RESTCALL_ENDPOINT_GETRS_CERTIFICATION_RECORDS_MULT(RestTransaction aLocalTrans, String myReturnStatus, String jsonStr)
    {
        boolean  error = false;
        JSONArray jsonArray;
        String jsonLeafStr;

        try
        {
            jsonArray = new JSONArray(jsonStr);
            if (jsonArray.length() > 0)
            {
                jsonLeafStr = jsonArray.getString(0);
                error = Process_RESTCALL_ENDPOINT_GETRS_DRIVER_EVENTS(aLocalTrans, myReturnStatus, jsonLeafStr);
                if (!(error) && (jsonArray.length() > 1))
                {
                    jsonLeafStr = jsonArray.getString(1);
                    error = Process_RESTCALL_ENDPOINT_GET_DRIVER_CERTIFICATION_LOG(aLocalTrans, myReturnStatus, jsonLeafStr);
                }
            }
        }
        catch (JSONException e)
        {
            error = true;
        }
        catch (Exception e)
        {
            error = true;
        }

        return (error);
    }

    /**
     * The unread notification count in element 1 is refreshed only when the logout step succeeds.
     */
    public static boolean Process_RESTCALL_ENDPOINT_GET_USER_LOGOUT_MULT(RestTransaction aLocalTrans, String myReturnStatus, String jsonStr)
    {
        boolean  error = false;
        JSONArray jsonArray;
        String jsonLeafStr;

        try
        {
            jsonArray = new JSONArray(jsonStr);
            if (jsonArray.length() > 0)
            {
                jsonLeafStr = jsonArray.getString(0);
                error = Process_RESTCALL_ENDPOINT_GET_USER_LOGOUT(aLocalTrans, myReturnStatus, jsonLeafStr);
                if (!(error) && (jsonArray.length() > 1))
                {
                    jsonLeafStr = jsonArray.getString(1);
                    error = Process_RESTCALL_ENDPOINT_GETRS_DRIVER_NOTIFICATIONS_UNREAD(aLocalTrans, myReturnStatus, jsonLeafStr);
                }
            }
        }
        catch (JSONException e)
        {
            error = true;
        }
        catch (Exception e)
        {
            error = true;
        }

        return (error);
    }

    /**
     * Days-to-certify comes first; unread notifications are processed only after it succeeds.
     */
    public static boolean Process_RESTCALL_ENDPOINT_GET_DRIVER_NOTIFICATIONS_MULT(RestTransaction aLocalTrans, String myReturnStatus, String jsonStr)
    {
        boolean  error = false;
        JSONArray jsonArray;
        String jsonLeafStr;

        try
        {
            jsonArray = new JSONArray(jsonStr);
            if (jsonArray.length() > 0)
            {
                jsonLeafStr = jsonArray.getString(0);
                error = Process_RESTCALL_ENDPOINT_GET_USER_NUMBER_OF_DAYS_TO_CERTIFY(aLocalTrans, myReturnStatus, jsonLeafStr);
                if (!(error) && (jsonArray.length() > 1))
                {
                    jsonLeafStr = jsonArray.getString(1);
                    error = Process_RESTCALL_ENDPOINT_GETRS_DRIVER_NOTIFICATIONS_UNREAD(aLocalTrans, myReturnStatus, jsonLeafStr);
                }
            }
        }
        catch (JSONException e)
        {
            error = true;
        }
        catch (Exception e)
        {
            error = true;
        }

        return (error);
    }

    /**
     * Four leaves: dashboard, designated driver status (needs the context), bus transaction, then
     * bus transaction values, which follow the transaction they belong to.
     */
    public static boolean Process_RESTCALL_ENDPOINT_GET_DRIVER_DASHBOARD_MULT(RestTransaction aLocalTrans, String myReturnStatus, String jsonStr, Context context)
    {
        boolean  error = false;
        JSONArray jsonArray;
        String jsonLeafStr;

        try
        {
            jsonArray = new JSONArray(jsonStr);
            if (jsonArray.length() > 0)
            {
                jsonLeafStr = jsonArray.getString(0);
                error = Process_RESTCALL_ENDPOINT_GET_DRIVER_DASHBOARD(aLocalTrans, myReturnStatus, jsonLeafStr);
                if (!(error) && (jsonArray.length() > 1))
                {
                    jsonLeafStr = jsonArray.getString(1);
                    error = Process_RESTCALL_ENDPOINT_GET_DRIVER_STATUS_DESIGNATED_DRIVER(aLocalTrans, myReturnStatus, jsonLeafStr, context);
                    // The values step depends on the array reaching four elements; a three-element
                    // reply leaves the values untouched and returns false.
                    if (!(error) && (jsonArray.length() > 2))
                    {
                        jsonLeafStr = jsonArray.getString(2);
                        error = Process_RESTCALL_ENDPOINT_GET_DRIVER_BUS_TRANS(aLocalTrans, myReturnStatus, jsonLeafStr);
                        if (!(error) && (jsonArray.length() > 3))
                        {
                            jsonLeafStr = jsonArray.getString(3);
                            error = Process_RESTCALL_ENDPOINT_GETRS_DRIVER_BUS_TRANS_VALUES(aLocalTrans, myReturnStatus, jsonLeafStr);
                        }
                    }
                }
            }
        }
        catch (JSONException e)
        {
            error = true;
        }
        catch (Exception e)
        {
            error = true;
        }

        return (error);
    }

    /**
     * Parses the login response and stores the user's settings. Returns true on error. Fields are
     * read only when ReturnMsg is exactly "."; any other message returns true without touching
     * stored data. Every getString, getInt and getBoolean below throws on a missing key, which
     * makes the call report an error. Only TripNumber, PreTripExists and LocalCount are optional,
     * and they default to "" and 0.
     */
    public static boolean Process_RESTCALL_ENDPOINT_GET_USER_LOGIN(RestTransaction aLocalTrans, String myReturnStatus, String jsonStr)
    {
        // Set to false only after every field has parsed. A failure in the later database writes
        // still reports an error, but by then INeedHelp and the driver row may already have
        // changed.
        boolean error = true;
        try
        {
            JSONObject json = new JSONObject(jsonStr);

            // The indent of 4 only formats the log output.
            Log.d("RestUtilities",  json.toString(4));

            //get the msg and return code
            aLocalTrans.ReturnMsg = ValidateReturnMsg(json);
            aLocalTrans.ReturnCode = ValidateReturnCode(json);

            Log.d("RestUtilities","returnMsg = " + aLocalTrans.ReturnMsg);
            Log.d("RestUtilities","Process_RESTCALL_ENDPOINT_GET_USER_LOGIN");

            // Each flag starts at 0 and becomes 1 only on a matching string, so any unexpected
            // value is stored as 0.
            Integer UseInterim = 0;
            Integer TripUseFeedOdo = 0;
            Integer IsMechanic = 0;
            Integer ReviewingSignoffRequired = 0;
            Integer AllowPersonalConveyance = 0;
            Integer AllowYardMoves = 0;
            Integer UseWait = 0;
            Integer DriverExempt = 0;
            Integer SendTelematics = 0;
            Integer WriteRestCallLog = 0;
            Integer EmailIFTAReport = 0;
            Integer ThirdPartyApp = 0;
            Integer HideFuelButton = 0;

            if(".".equals(aLocalTrans.ReturnMsg))
            {
                // Read only to require the field in the response
                json.getString("Password");
                String Login = json.getString("Login");
                String UserName = json.getString("UserName");
                String UserType = json.getString("UserType");
                String PartnerID = json.getString("PartnerID");
                String ClientID = json.getString("ClientID");
                String Token = json.getString("Token");
                String DriverID = json.getString("DriverID");
                Integer HOSDaysInWindow = json.getInt("DDLDaysToDisplay");

                String UseInterimStr = json.getString("UseIntrimInspections");
                String TripUseFeedOdoStr = json.getString("TripUseFeedOdo");
                String IsMechanicStr = json.getString("IsMechanic");
                String ReviewingSignoffRequiredStr = json.getString("ReviewingSignoffRequired");
                String AllowPersonalConveyanceStr = json.getString("AllowPersonalConveyance");
                String AllowYardMovesStr = json.getString("AllowYardMoves");
                String UseWaitStr = json.getString("UseWait");
                String NumberOfDaysToCertify = json.getString("NumberOfDaysToCertify");
                String NumberOfRequestedEdits = json.getString("NumberOfRequestedEdits");
                String NumberOfUnidentifiedDriverRecords = json.getString("NumberOfUnidentifiedDriverRecords");
                String DriverExemptStr = json.getString("DriverExempt");
                String CountryCode = json.getString("CountryCode");
                String TelematicsEndpoint = json.getString("TelematicsEndpoint");
                String GPSUnitID = json.getString("GPSUnitID");
                String SendTelematicsStr = json.getString("SendTelematics");
                String WriteRestCallLogStr = json.getString("WriteRestCallLog");
                String TripNumber = json.optString("TripNumber");
                int PreTripExists = json.optInt("PreTripExists");
                int LocalCount = json.optInt("LocalCount");

                String PartnerName = json.getString("PartnerName");
                String ClientName = json.getString("ClientName");


                String Email = json.getString("Email");
                String EmailIFTAReportStr = json.getString("EmailIFTAReport");
                String ThirdPartyAppStr = json.getString("TPA");
                String HideFuelButtonStr = json.getString("HideFuelButton");

                String DriverManagesTripsStr = json.getString("DriverManagesTrips");


                String ClientHideIFTAStr = json.getString("ClientHideIFTA");

                String CloseTripDutyStatusNumberStr = json.getString("CloseTripDutyStatusNumber");
                String UsePaperDVIRStr = json.getString("UsePaperDVIR");
                String DerivedOdoStr = json.getString("DerivedOdo");

                String HideSendLogsSixMonthsStr = json.getString("HideSendLogsSixMonths");


                // These flags go through the shared SQLite converter instead of the "true" checks
                // below. The two paths are kept separate, so their handling of unusual strings may
                // differ.
                int UsePaperDVIR 						= SQLiteDBS.ConvertSqlBooleanStringToSQLiteBooleanInteger(UsePaperDVIRStr);
                int DerivedOdo 							= SQLiteDBS.ConvertSqlBooleanStringToSQLiteBooleanInteger(DerivedOdoStr);
                // Integer.valueOf throws on an empty or non-numeric value. That is caught below
                // and reported as an error, so a bad number rejects the whole login.
                int CloseTripDutyStatusNumber 			= Integer.valueOf(CloseTripDutyStatusNumberStr);
                int HideSendLogsSixMonths 				= SQLiteDBS.ConvertSqlBooleanStringToSQLiteBooleanInteger(HideSendLogsSixMonthsStr);

                boolean iINeedHelpEmail = json.getBoolean("INeedHelpEmail");
                // Read only to require the field in the response
                json.getString("DriverCell");

                // This is written before the driver row, so it stays changed even if a later step
                // throws.
                eTrackMobileSharedPreferences.setINeedHelp(iINeedHelpEmail);

                if(UseInterimStr.equalsIgnoreCase("true")) {
                    UseInterim = 1;
                }

                if(TripUseFeedOdoStr.equalsIgnoreCase("true")) {
                    TripUseFeedOdo = 1;
                }

                if(IsMechanicStr.equalsIgnoreCase("true")) {
                    IsMechanic = 1;
                }

                if(ReviewingSignoffRequiredStr.equalsIgnoreCase("true")) {
                    ReviewingSignoffRequired = 1;
                }

                if(AllowPersonalConveyanceStr.equalsIgnoreCase("true")) {
                    AllowPersonalConveyance = 1;
                }

                if(AllowYardMovesStr.equalsIgnoreCase("true")) {
                    AllowYardMoves = 1;
                }

                if(UseWaitStr.equalsIgnoreCase("true")) {
                    UseWait = 1;
                }

                if(DriverExemptStr.equalsIgnoreCase("true")) {
                    DriverExempt = 1;
                }

                if(SendTelematicsStr.equalsIgnoreCase("true")) {
                    SendTelematics = 1;
                }

                // Unlike the other flags, this one is enabled by the string "1", not "true".
                if(WriteRestCallLogStr.equalsIgnoreCase("1")) {
                    WriteRestCallLog = 1;
                }

                if(EmailIFTAReportStr.equalsIgnoreCase("true")) {
                    EmailIFTAReport = 1;
                }

                if(ThirdPartyAppStr.equalsIgnoreCase("true")) {
                    ThirdPartyApp = 1;
                }

                if(HideFuelButtonStr.equalsIgnoreCase("true")) {
                    HideFuelButton = 1;
                }



                int ClientHideIFTA = SQLiteDBS.ConvertSqlBooleanStringToSQLiteBooleanInteger(ClientHideIFTAStr);




                error = false;

                // The trimmed login is registered first. The updateDriverTable call below depends
                // on that row, and LoginName is stored with the same trim so the two values match.
                eTrackMobileSharedPreferences.insertUserIntoDriverTable(Login.trim());

                ContentValues valuesDriverTable = new ContentValues();
                valuesDriverTable.put("UserName", UserName);
                valuesDriverTable.put("UserType", UserType);
                valuesDriverTable.put("PartnerID", PartnerID);
                valuesDriverTable.put("ClientID", ClientID);
                valuesDriverTable.put("Token", Token);
                valuesDriverTable.put("DriverID", DriverID);
                valuesDriverTable.put("UseInterim", UseInterim);
                valuesDriverTable.put("HOSDaysInWindow", HOSDaysInWindow);
                valuesDriverTable.put("TripUseFeedOdo", TripUseFeedOdo);
                valuesDriverTable.put("IsMechanic", IsMechanic);
                valuesDriverTable.put("ReviewingSignoffRequired", ReviewingSignoffRequired);
                valuesDriverTable.put("AllowPersonalConveyance", AllowPersonalConveyance);
                valuesDriverTable.put("AllowYardMoves", AllowYardMoves);
                valuesDriverTable.put("UseWait", UseWait);
                // These three counts are stored as the strings the server sent, not converted to
                // numbers.
                valuesDriverTable.put("NumberOfDaysToCertify", NumberOfDaysToCertify);
                valuesDriverTable.put("NumberOfRequestedEdits", NumberOfRequestedEdits);
                valuesDriverTable.put("NumberOfUnidentifiedDriverRecords", NumberOfUnidentifiedDriverRecords);
                valuesDriverTable.put("CountryCode", CountryCode);
                valuesDriverTable.put("WriteRestCallLog", WriteRestCallLog);
                valuesDriverTable.put("DriverExempt", DriverExempt);
                valuesDriverTable.put("GPSUnitID", GPSUnitID);
                valuesDriverTable.put("SendTelematics", SendTelematics);
                valuesDriverTable.put("TelematicsEndpoint", TelematicsEndpoint);
                valuesDriverTable.put("TripNumber", TripNumber);
                valuesDriverTable.put("PreTripExists", PreTripExists);
                valuesDriverTable.put("LocalCount", LocalCount);
                valuesDriverTable.put("PartnerName", PartnerName);
                valuesDriverTable.put("ClientName", ClientName);
                valuesDriverTable.put("Email", Email);
                valuesDriverTable.put("EmailIFTAReport", EmailIFTAReport);
                valuesDriverTable.put("ThirdPartyApp", ThirdPartyApp);
                valuesDriverTable.put("HideFuelButton", HideFuelButton);
                // This puts a Boolean rather than 0/1, and it matches "True" without regard to
                // case, the same as the other flags.
                valuesDriverTable.put("DriverManagesTrips", DriverManagesTripsStr.equalsIgnoreCase("True"));

                valuesDriverTable.put("ClientHideIFTA", ClientHideIFTA);

                valuesDriverTable.put("UsePaperDVIR", UsePaperDVIR);
                valuesDriverTable.put("CloseTripDutyStatusNumber", CloseTripDutyStatusNumber);

                valuesDriverTable.put("LoginName", Login.trim());
                valuesDriverTable.put("DerivedOdo", DerivedOdo);
                valuesDriverTable.put("HideSendLogsSixMonths", HideSendLogsSixMonths);

                eTrackMobileSharedPreferences.updateDriverTable(valuesDriverTable);
            }


        }
        catch (JSONException e)
        {
            // Both exception branches only set error. The exception is not logged, so parse
            // failures and database failures look the same to the caller.
            error = true;
        }
        catch (Exception e)
        {
            error = true;
        }
        return(error);
    }

    /**
     * Parses the daily log HOS recap for one driving day and upserts it per user and day. The
     * response is either "[]" for no data, which is a success with nothing written, or a
     * one-element array that StripJson unwraps. Returns true on error. A missing key, a bad date
     * or a database exception all land in the catch blocks and report an error.
     */
    public static boolean Process_RESTCALL_ENDPOINT_GET_DRIVER_DAILYLOG_HOSRECAP_DETAIL2(RestTransaction aLocalTrans, String  myReturnStatus, String  jsonStr)
    {
        boolean error = true;
        try
        {
            // The rest call returns a JSON array with one element when there is data for DailyLogHOSRecapDetail,
            // or "[]" when there is none

            aLocalTrans.ReturnMsg = ".";
            aLocalTrans.ReturnCode = "";

            if(".".equals(aLocalTrans.ReturnMsg))
            {
                error = false;

            // An exact "[]" is the only empty form that skips parsing. Any other empty form, such
            // as one with whitespace, goes on to StripJson and the JSONObject parse.
            if(!jsonStr.equalsIgnoreCase("[]")) {

                JSONObject json = new JSONObject(StripJson(jsonStr));

                String driverDay = ETrackCertifiedUtilities.getDateOnlyAsString(json.getString("DrivingDay"), 0);
                String carrierName = json.getString("CarrierName");
                String carrierAddr = json.getString("CarrierFullAddress");
                String shipDocs = json.getString("ShippingDocuments");
                String shiftStart = json.getString("ShiftStartTime");
                shiftStart = ETrackCertifiedUtilities.getTimeOnlyAsString(shiftStart, "HH:mm");
                String haDriving = json.getString("HoursDrivingHHMM");
                String haSleeperBerth = json.getString("HoursSleeperBerthHHMM");
                String haNotDriving = json.getString("HoursNotDrivingHHMM"); //On Duty
                String haOffDuty = json.getString("HoursOffDutyHHMM");
                String daAvailable = json.getString("HoursAvailableHHMM");
                String haTotal = json.getString("TotalHHMM");
                String ddlStartODO = json.getString("DDLStartingODO");
                String ddlEndODO = json.getString("DDLEndingODO");
                String milesToday = json.getString("MilesDrivenToday");
                int ddlDaysToDisplay = json.getInt("DaysInWindow");
                String tripNumbers = json.getString("TripNumbers");
                String truckUnitNumbers = json.getString("TruckUnitNumbers");
                String trailerUnitNumbers = json.getString("TrailerUnitNumbers");

                String nowDate = ETrackCertifiedUtilities.getCalendarDateTimeNowAsString();
                // Purge this user's rows older than 14 days
                database.delete("GetDriverDailyLogHOSRecapDetail2", "DrivingDayPurgeKey < ?" + " AND UserID = ? ", new String[]{ETrackCertifiedUtilities.getDBDatefromMDY(ETrackCertifiedUtilities.getDateOnlyAsString(nowDate, (-14))), aLocalTrans.UserID});

                // The lookup matches on DrivingDay and UserID, the same key the update uses below.
                // This keeps at most one row per user per day, as long as only this method writes
                // the table.
                Cursor resultDailyLogHOSRecapDetailSet = database.rawQuery("SELECT * FROM GetDriverDailyLogHOSRecapDetail2 WHERE DrivingDay = ?" + " AND UserID = ? ", new String[]{ driverDay , aLocalTrans.UserID});

                if (resultDailyLogHOSRecapDetailSet.moveToFirst())
                {
                    // Update existing calendar
                    ContentValues valuesDailyLogHOSRecapDetail = new ContentValues();
                    valuesDailyLogHOSRecapDetail.put("DrivingDay", driverDay);
                    valuesDailyLogHOSRecapDetail.put("DrivingDayPurgeKey", ETrackCertifiedUtilities.getDBDatefromMDY(driverDay));
                    valuesDailyLogHOSRecapDetail.put("CarrierName", carrierName);
                    valuesDailyLogHOSRecapDetail.put("CarrierFullAddress", carrierAddr);
                    valuesDailyLogHOSRecapDetail.put("ShippingDocuments", shipDocs);
                    valuesDailyLogHOSRecapDetail.put("ShiftStartTime", shiftStart);
                    valuesDailyLogHOSRecapDetail.put("HoursDriving", haDriving);
                    valuesDailyLogHOSRecapDetail.put("HoursSleeperBerth", haSleeperBerth);
                    valuesDailyLogHOSRecapDetail.put("HoursNotDriving", haNotDriving);
                    valuesDailyLogHOSRecapDetail.put("HoursOffDuty", haOffDuty);
                    valuesDailyLogHOSRecapDetail.put("HoursAvailable", daAvailable);
                    valuesDailyLogHOSRecapDetail.put("HoursTotal", haTotal);
                    valuesDailyLogHOSRecapDetail.put("DDLStartingODO", ddlStartODO);
                    valuesDailyLogHOSRecapDetail.put("DDLEndingODO", ddlEndODO);
                    valuesDailyLogHOSRecapDetail.put("MilesDrivenToday", milesToday);
                    valuesDailyLogHOSRecapDetail.put("DaysInWindow", ddlDaysToDisplay);
                    valuesDailyLogHOSRecapDetail.put("TripNumbers", tripNumbers);
                    valuesDailyLogHOSRecapDetail.put("TruckUnitNumbers", truckUnitNumbers);
                    valuesDailyLogHOSRecapDetail.put("TrailerUnitNumbers", trailerUnitNumbers);

                    // Which row to update, based on the driving day and user
                    String selection = "DrivingDay = ?" + " AND UserID = ? ";
                    database.update("GetDriverDailyLogHOSRecapDetail2", valuesDailyLogHOSRecapDetail, selection, new String[]{driverDay, aLocalTrans.UserID});
                }
                else
                {
                    // Insert new calendar
                    ContentValues valuesDailyLogHOSRecapDetail = new ContentValues();
                    valuesDailyLogHOSRecapDetail.put("DrivingDay", driverDay);
                    valuesDailyLogHOSRecapDetail.put("DrivingDayPurgeKey", ETrackCertifiedUtilities.getDBDatefromMDY(driverDay));
                    valuesDailyLogHOSRecapDetail.put("CarrierName", carrierName);
                    valuesDailyLogHOSRecapDetail.put("CarrierFullAddress", carrierAddr);
                    valuesDailyLogHOSRecapDetail.put("ShippingDocuments", shipDocs);
                    valuesDailyLogHOSRecapDetail.put("ShiftStartTime", shiftStart);
                    valuesDailyLogHOSRecapDetail.put("HoursDriving", haDriving);
                    valuesDailyLogHOSRecapDetail.put("HoursSleeperBerth", haSleeperBerth);
                    valuesDailyLogHOSRecapDetail.put("HoursNotDriving", haNotDriving);
                    valuesDailyLogHOSRecapDetail.put("HoursOffDuty", haOffDuty);
                    valuesDailyLogHOSRecapDetail.put("HoursAvailable", daAvailable);
                    valuesDailyLogHOSRecapDetail.put("HoursTotal", haTotal);
                    valuesDailyLogHOSRecapDetail.put("DDLStartingODO", ddlStartODO);
                    valuesDailyLogHOSRecapDetail.put("DDLEndingODO", ddlEndODO);
                    valuesDailyLogHOSRecapDetail.put("MilesDrivenToday", milesToday);
                    valuesDailyLogHOSRecapDetail.put("DaysInWindow", ddlDaysToDisplay);
                    valuesDailyLogHOSRecapDetail.put("TripNumbers", tripNumbers);
                    valuesDailyLogHOSRecapDetail.put("TruckUnitNumbers", truckUnitNumbers);
                    valuesDailyLogHOSRecapDetail.put("TrailerUnitNumbers", trailerUnitNumbers);
                    valuesDailyLogHOSRecapDetail.put("UserID", aLocalTrans.UserID);
                    database.insert("GetDriverDailyLogHOSRecapDetail2", null, valuesDailyLogHOSRecapDetail);
                }
                resultDailyLogHOSRecapDetailSet.close();

                }

     }
        }
        catch (JSONException e)
        {
            error = true;
        }
        catch (Exception e)
        {
            error = true;
        }
        return(error);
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



	/**
	 * Replaces every cached inspection row for aLocalTrans.UserID with the rows in the returned
	 * JSON array. aReturnStatus is not read here.
	 */
	public static boolean Process_RESTCALL_ENDPOINT_GETRS_TRIPINSPECTION_DRIVERLISTLONG(RestTransaction aLocalTrans, String aReturnStatus, String aReturnJSON) {
		
		boolean ErrorExit = false;
		JSONArray jArray;
		JSONObject jObject;

	    try {
	    	// "." is the ReturnMsg value that marks success. It is set before parsing, so it stays
	    	// "." even when this method goes on to return true.
	    	aLocalTrans.ReturnMsg = ".";
	    	aLocalTrans.ReturnCode = "";
			//Convert to JSON and loop through it saving to the db
			jArray = new JSONArray(aReturnJSON);
		    // This runs only after the whole response has parsed as an array, so malformed JSON
		    // leaves the old rows untouched. A missing key found later in the loop still throws
		    // after this delete, which leaves the user with only the rows inserted before that
		    // element.
		    database.delete("GetRSTripInspectionDriverListLong", " UserID = ? ", new String[]{aLocalTrans.UserID});
			// An empty array skips the loop, so the user ends up with no rows in this table.
			for (int i = 0; i < jArray.length(); i++)
	        {	
	        	// getJSONObject throws if an element is not an object, and that aborts the
	        	// remaining inserts.
	        	jObject = jArray.getJSONObject(i);

	        	//grab values from jObject
				String PartnerID = jObject.getString("PartnerID");
				String ClientID = jObject.getString("ClientID");
				String TripNumber = jObject.getString("TripNumber");
				String TripInspectionID = jObject.getString("TripInspectionID");
				String InspectionType = jObject.getString("InspectionType");
				String InspectionDateTime = jObject.getString("InspectionDateTime");
				// This derives a separate sort-key column from the InspectionDateTime text, so
				// rows can be ordered by date while the original text is still stored as-is.
				String InspectionDateTimeSortKey = ETrackCertifiedUtilities.getDBDateTimefromMDY (InspectionDateTime);
				String InspectionFailed = jObject.getString("InspectionFailed");
				String StartODO = jObject.getString("StartODO");
				String EndODO = jObject.getString("EndODO");
				String MilesToday = jObject.getString("MilesToday");
				String NextLube = jObject.getString("NextLube");
				String BrakeLines = jObject.getString("BrakeLines");
				String ElectricLines = jObject.getString("ElectricLines");
				String DriveLine = jObject.getString("DriveLine");
				String CouplingDevices = jObject.getString("CouplingDevices");
				String TiresWheelsRims = jObject.getString("TiresWheelsRims");
				String Suspension = jObject.getString("Suspension");
				String Body = jObject.getString("Body");
				String Glass = jObject.getString("Glass");
				String FuelSystem = jObject.getString("FuelSystem");
				String CoolingSystem = jObject.getString("CoolingSystem");
				String Engine = jObject.getString("Engine");
				String Leaks = jObject.getString("Leaks");
				String Exhaust = jObject.getString("Exhaust");
				String FrameAssembly = jObject.getString("FrameAssembly");
				String HeadLights = jObject.getString("HeadLights");
				String TailLights = jObject.getString("TailLights");
				String SignalLights = jObject.getString("SignalLights");
				String ClearanceLights = jObject.getString("ClearanceLights");
				String Reflectors = jObject.getString("Reflectors");
				String AirPressure = jObject.getString("AirPressure");
				String OilPressure = jObject.getString("OilPressure");
				String Ammeter = jObject.getString("Ammeter");
				String Horn = jObject.getString("Horn");
				String Wipers = jObject.getString("Wipers");
				String ParkingBrakes = jObject.getString("ParkingBrakes");
				String Clutch = jObject.getString("Clutch");
				String Transmission = jObject.getString("Transmission");
				String RearViewMirror = jObject.getString("RearViewMirror");
				String Steering = jObject.getString("Steering");
				String ServiceBrakes = jObject.getString("ServiceBrakes");
				String Speedometer = jObject.getString("Speedometer");
				String Other = jObject.getString("Other");
				String OtherNote = jObject.getString("OtherNote");
				String TrailerID = jObject.getString("TrailerID");
				String TrailerBrakes = jObject.getString("TrailerBrakes");
				String TrailerBrakeConnections = jObject.getString("TrailerBrakeConnections");
				String TrailerCouplingDevices = jObject.getString("TrailerCouplingDevices");
				String TrailerKingPin = jObject.getString("TrailerKingPin");
				String TrailerDoors = jObject.getString("TrailerDoors");
				String TrailerHitch = jObject.getString("TrailerHitch");
				String TrailerLandingGear = jObject.getString("TrailerLandingGear");
				String TrailerLightsAll = jObject.getString("TrailerLightsAll");
				String TrailerRoof = jObject.getString("TrailerRoof");
				String TrailerSuspension = jObject.getString("TrailerSuspension");
				String TrailerTarpaulin = jObject.getString("TrailerTarpaulin");
				String TrailerTires = jObject.getString("TrailerTires");
				String TrailerWheelsRims = jObject.getString("TrailerWheelsRims");
				String TrailerOther = jObject.getString("TrailerOther");
				String TrailerOtherNote = jObject.getString("TrailerOtherNote");
				String ReflectorTriangles = jObject.getString("ReflectorTriangles");
				String FireExtinguisher = jObject.getString("FireExtinguisher");
				String Flags = jObject.getString("Flags");
				String SpareBulbs = jObject.getString("SpareBulbs");
				String SpareFuses = jObject.getString("SpareFuses");
				String EmergencyReflectors = jObject.getString("EmergencyReflectors");
				String TireChains = jObject.getString("TireChains");
				String EmergencyContactInfo = jObject.getString("EmergencyContactInfo");
				String FirstAidKit = jObject.getString("FirstAidKit");
				String SeatBelts = jObject.getString("SeatBelts");
				String Map = jObject.getString("Map");
				String Radio = jObject.getString("Radio");
				String CellPhone = jObject.getString("CellPhone");
				String Flares = jObject.getString("Flares");
				String TripInspectionNotes = jObject.getString("TripInspectionNotes");
				String DriverName = jObject.getString("DriverName");
				String DriverSignoff = jObject.getString("DriverSignoff");
				String DriverInitials = jObject.getString("DriverInitials");
				String MechanicID = jObject.getString("MechanicID");
				String MechanicName = jObject.getString("MechanicName");
				String MechanicSignoff = jObject.getString("MechanicSignoff");
				String MechanicInitials = jObject.getString("MechanicInitials");
				String AboveDefectsCorrected = jObject.getString("AboveDefectsCorrected");
				String AboveDefectsNotNeedBe = jObject.getString("AboveDefectsNotNeedBe");
				String ReviewingID = jObject.getString("ReviewingID");
				String ReviewingName = jObject.getString("ReviewingName");
				String ReviewingSignoff = jObject.getString("ReviewingSignoff");
				String ReviewingInitials = jObject.getString("ReviewingInitials");
				String TZAbbreviation = jObject.getString("TZAbbreviation");
				String TimeZoneOffsetHours = jObject.getString("TimeZoneOffsetHours");
			
			
	        	// Logs one line per inserted row.
	        	Log.i("RESULTS","INSERT " + TripNumber + " " + TripInspectionID);

				ContentValues values = new ContentValues();
				values.put("PartnerID",PartnerID);
				values.put("ClientID",ClientID);
				values.put("TripNumber",TripNumber);
				values.put("TripInspectionID",TripInspectionID);
				values.put("InspectionType",InspectionType);
				values.put("InspectionDateTime",InspectionDateTime);
				values.put("InspectionDateTimeSortKey",InspectionDateTimeSortKey);
				values.put("InspectionFailed",InspectionFailed);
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
				values.put("TrailerID",TrailerID);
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
				// Every row is tagged with the owning user, which lets the delete above clear only
				// that user's rows.
				values.put("UserID", aLocalTrans.UserID);
				// insert reports failure through its return value rather than by throwing, and
				// that value is not checked here.
				database.insert("GetRSTripInspectionDriverListLong", null, values);
	        }	  
			// This runs after the delete at the top of the method, so for an empty array it leaves
			// the table just as that delete did.
			if(jArray.length() == 0)
			{
			    database.delete("GetRSTripInspectionDriverListLong", " UserID = ? ", new String[]{aLocalTrans.UserID});
			}
	    } catch (JSONException e) {
	    	// JSON errors and all other exceptions are handled alike: they are logged and the
	    	// method returns true.
	    	Log.i("RestUtilities","exception: " + e.getMessage());
			ErrorExit = true;
		} catch (Exception e) {
			Log.i("RestUtilities","exception: " + e.getMessage());
			ErrorExit = true;
		}

		return ErrorExit;

	}
	

	/**
	 * Stores the Active, Exclude and OOS flags as a single row per user in GetPersonnelID2, and
	 * stores DriverManagesTrips in shared preferences rather than in the table.
	 */
	public static boolean Process_RESTCALL_ENDPOINT_GET_PERSONNEL_ID_2(RestTransaction aLocalTrans, String aReturnStatus, String aReturnJSON) {
		
		boolean ErrorExit = false;
		JSONObject jObject;

	    try {
	    	aLocalTrans.ReturnMsg = ".";
	    	aLocalTrans.ReturnCode = "";
			//Convert to JSON and save it to the db
	    	jObject = new JSONObject(StripJson(aReturnJSON));

        	//grab values from jObject
			String Active = jObject.getString("Active");
			String Exclude = jObject.getString("Exclude");
			String OOS = jObject.getString("OOS");
			// This is read before the delete, so a response missing it fails before any existing
			// row is removed.
			String DriverManagesTrips = jObject.getString("DriverManagesTrips");
		
		
		    // The delete followed by the insert keeps at most one row per user.
		    database.delete("GetPersonnelID2", " UserID = ? ", new String[]{aLocalTrans.UserID});
			ContentValues values = new ContentValues();
			values.put("Active",Active);
			values.put("Exclude",Exclude);
			values.put("OOS",OOS);
			values.put("UserID", aLocalTrans.UserID);
			database.insert("GetPersonnelID2", null, values);

			// Only "True", in any letter case, sets the preference to true. Any other text,
			// including "null", sets it to false.
			eTrackMobileSharedPreferences.setDriverManagesTrips(DriverManagesTrips.equalsIgnoreCase("True") ,aLocalTrans.UserID);

	    } catch (JSONException e) {
	    	Log.i("RestUtilities","exception: " + e.getMessage());
			ErrorExit = true;
		} catch (Exception e) {
			Log.i("RestUtilities","exception: " + e.getMessage());
			ErrorExit = true;
		}

		return ErrorExit;

	}
	

	/**
	 * Saves the returned trip number to shared preferences for this user. ReturnMsg and ReturnCode
	 * are left as they were.
	 */
	public static boolean Process_RESTCALL_ENDPOINT_GET_TRIP_NUMBER2(RestTransaction aLocalTrans, String aReturnStatus, String aReturnJSON) {
		
		boolean ErrorExit = false;
		JSONObject jObject;
		String TripNumber="";

	    try {
			//Convert to JSON and store the trip number
	    	jObject = new JSONObject(StripJson(aReturnJSON));

        	//grab values from jObject
			String TripNumber1 = jObject.getString("TripNumber");
			// A JSON null comes back from getString as the text "null", so it is stored as an
			// empty string instead. For example, {"TripNumber":null} stores "".
			if(null==TripNumber1 || TripNumber1.equals("null"))
			{
				TripNumber = "";
			}
			else
			{
				TripNumber = TripNumber1;
			}

			eTrackMobileSharedPreferences.setTripNumber (TripNumber,aLocalTrans.UserID);

	    } catch (Exception e) {
	    	e.getMessage();
	    	ErrorExit = true;
		}

		return ErrorExit;

	}

	/**
	 * Replaces this user's stored GetTrip row with the returned trip, but only when the response
	 * carries the "." success message.
	 */
	public static boolean Process_RESTCALL_ENDPOINT_GET_TRIP(RestTransaction aLocalTrans, String aReturnStatus, String aReturnJSON) {
		
		boolean ErrorExit = false;
		JSONObject jObject;

	    try {
	    	jObject = new JSONObject(StripJson(aReturnJSON));

			// The indent of 4 is only for readable logging. toString can throw JSONException, and
			// that is caught below.
			Log.d("RestUtilities", jObject.toString(4));
	    	// These set the transaction's message and code from the response itself. Any message
	    	// other than "." takes the else branch below.
	    	aLocalTrans.ReturnMsg = ValidateReturnMsg(jObject);
	    	aLocalTrans.ReturnCode = ValidateReturnCode(jObject);
	    	
	    	// On a non-"." message nothing is deleted or inserted, so the previously stored trip
	    	// is kept.
	    	if (".".equals(aLocalTrans.ReturnMsg)) {
	    		JSONObject  jObject1 = jObject;

				//Replace this user's stored trip with the one returned
		        	Log.i("RestUtilities","DELETE ");

		        	// The delete runs before the fields are read, so a response missing any one of
		        	// the keys below leaves this user with no GetTrip row at all.
		        	database.delete("GetTrip", " UserID = ? ", new String[]{aLocalTrans.UserID});

		    		//Get field values from the JSON object
					String PartnerID = jObject1.getString("PartnerID");
					String ClientID = jObject1.getString("ClientID");
					String TripNumber = jObject1.getString("TripNumber");
					String TripStartDateTime = jObject1.getString("TripStartDateTime");
					String TripEndDateTime = jObject1.getString("TripEndDateTime");
					String VehicleID = jObject1.getString("VehicleID");
					String VehicleYearModel = jObject1.getString("VehicleYearModel");
					String TrailerID = jObject1.getString("TrailerID");
					String Driver1ID = jObject1.getString("Driver1ID");
					String Driver1Name = jObject1.getString("Driver1Name");
					String Driver2ID = jObject1.getString("Driver2ID");
					String Driver2Name = jObject1.getString("Driver2Name");
					String StartingODO = jObject1.getString("StartingODO");
					String EmptyMiles = jObject1.getString("EmptyMiles");
					String LoadedMiles = jObject1.getString("LoadedMiles");
					String EndingODO = jObject1.getString("EndingODO");
					String TotalMiles = jObject1.getString("TotalMiles");
					String ShippingDocuments = jObject1.getString("ShippingDocuments");
					String TripNotes = jObject1.getString("TripNotes");
					String Shippers = jObject1.getString("Shippers");
					String Commodity = jObject1.getString("Commodity");
					String TripType = jObject1.getString("TripType");
					String TripTypeDescription = jObject1.getString("TripTypeDescription");
					String TZAbbreviation = jObject1.getString("TZAbbreviation");
					String TimeZoneOffsetHours = jObject1.getString("TimeZoneOffsetHours");
					String Active = jObject1.getString("Active");
				
		        	Log.i("RestUtilities","INSERT ");

					ContentValues values = new ContentValues();
					values.put("PartnerID",PartnerID);
					values.put("ClientID",ClientID);
					values.put("TripNumber",TripNumber);
					values.put("TripStartDateTime",TripStartDateTime);
					values.put("TripEndDateTime",TripEndDateTime);
					values.put("VehicleID",VehicleID);
					values.put("VehicleYearModel",VehicleYearModel);
					values.put("TrailerID",TrailerID);
					values.put("Driver1ID",Driver1ID);
					values.put("Driver1Name",Driver1Name);
					values.put("Driver2ID",Driver2ID);
					values.put("Driver2Name",Driver2Name);
					values.put("StartingODO",StartingODO);
					values.put("EmptyMiles",EmptyMiles);
					values.put("LoadedMiles",LoadedMiles);
					values.put("EndingODO",EndingODO);
					values.put("TotalMiles",TotalMiles);
					values.put("ShippingDocuments",ShippingDocuments);
					values.put("TripNotes",TripNotes);
					values.put("Shippers",Shippers);
					values.put("Commodity",Commodity);
					values.put("TripType",TripType);
					values.put("TripTypeDescription",TripTypeDescription);
					values.put("TZAbbreviation",TZAbbreviation);
					values.put("TimeZoneOffsetHours",TimeZoneOffsetHours);
					values.put("Active",Active);
					// Tagging the row with the user keeps it within the delete scope used above.
					values.put("UserID", aLocalTrans.UserID);
					database.insert("GetTrip", null, values);
			} else {
				Log.i("RestUtilities","ReturnMsg: " + aLocalTrans.ReturnMsg);
				// A non-"." message counts as failure even though no exception occurred.
				ErrorExit = true;
			}

	    } catch (JSONException e) {
	    	Log.i("RestUtilities","exception: " + e.getMessage());
			ErrorExit = true;
		} catch (Exception e) {
			Log.i("RestUtilities","exception: " + e.getMessage());
			ErrorExit = true;
		}

	    return ErrorExit;
		
	}


    public static boolean Process_RESTCALL_ENDPOINT_UPDATE_TRIP_INSP_MECH_SIGNOFF(
            RestTransaction aLocalTrans, String myReturnStatus, String jsonStr) {
        boolean error = false;

        try
        {
            try
            {
                JSONObject json = new JSONObject(jsonStr);
                // Logs the parsed body with a four-space indent. A body that is not a JSON object
                // has already thrown by here, so nothing is logged for it.
                Log.d("RestUtilities",json.toString(4));

                // Both fields are written to the transaction even when the call fails, so callers
                // can read the server's message afterwards.
                aLocalTrans.ReturnMsg = ValidateReturnMsg(json);
                aLocalTrans.ReturnCode = ValidateReturnCode(json);

                Log.d("RestUtilities", "returnMsg = " + aLocalTrans.ReturnMsg);
                // Only an exact "." counts as success. Any other text, including an empty string,
                // makes the method return true.
                if (!".".equals(aLocalTrans.ReturnMsg)) {
                    error = true;
                }
            }

            catch(Exception ex)
            {
                // Any parse or lookup failure is reported only through the return value and the
                // log. The transaction keeps whatever fields were set before the throw.
                error = true;
                String exMsg = ex.getMessage();
                Log.i("RestUtilities","exception: " + exMsg);
            }
        }
        finally
        {

        }

        return error;
    }

    public static boolean Process_RESTCALL_ENDPOINT_UPDATE_TRIP_INSP_REVIEWING_SIGNOFF(
            RestTransaction aLocalTrans, String myReturnStatus, String jsonStr) {
        boolean error = false;

        try
        {
            try
            {
                JSONObject json = new JSONObject(jsonStr);
                Log.d("RestUtilities",json.toString(4));

                aLocalTrans.ReturnMsg = ValidateReturnMsg(json);
                aLocalTrans.ReturnCode = ValidateReturnCode(json);

                Log.d("RestUtilities", "returnMsg = " + aLocalTrans.ReturnMsg);
                // Same rule as the other post handlers: an exact "." means success.
                if (!".".equals(aLocalTrans.ReturnMsg)) {
                    error = true;
                }
            }

            catch(Exception ex)
            {
                error = true;
                String exMsg = ex.getMessage();
                Log.i("RestUtilities","exception: " + exMsg);
            }
        }
        finally
        {

        }

        return error;
    }

    public static boolean Process_RESTCALL_ENDPOINT_SAVE_TRIP_INSPECTION2(
            RestTransaction aLocalTrans, String myReturnStatus, String jsonStr) {
        boolean error = false;

        try
        {
            try
            {
                JSONObject json = new JSONObject(jsonStr);
                Log.d("RestUtilities",json.toString(4));

                aLocalTrans.ReturnMsg = ValidateReturnMsg(json);
                aLocalTrans.ReturnCode = ValidateReturnCode(json);

                Log.d("RestUtilities", "returnMsg = " + aLocalTrans.ReturnMsg);
                // Same rule: an exact "." means success.
                if (!".".equals(aLocalTrans.ReturnMsg)) {
                    error = true;
                }
            }

            catch(Exception ex)
            {
                error = true;
                String exMsg = ex.getMessage();
                Log.i("RestUtilities","exception: " + exMsg);
            }
        }
        finally
        {

        }

        return error;
    }

    public static boolean Process_RESTCALL_ENDPOINT_SEND_SMS_HOS_ALERT(
            RestTransaction aLocalTrans, String myReturnStatus, String jsonStr) {
        boolean error = false;

        try
        {
            try
            {
                JSONObject json = new JSONObject(jsonStr);
                Log.d("RestUtilities",json.toString(4));

                aLocalTrans.ReturnMsg = ValidateReturnMsg(json);
                aLocalTrans.ReturnCode = ValidateReturnCode(json);

                Log.d("RestUtilities", "returnMsg = " + aLocalTrans.ReturnMsg);
                // Same rule: an exact "." means success.
                if (!".".equals(aLocalTrans.ReturnMsg)) {
                    error = true;
                }
            }

            catch(Exception ex)
            {
                error = true;
                String exMsg = ex.getMessage();
                Log.i("RestUtilities","exception: " + exMsg);
            }
        }
        finally
        {

        }

        return error;
    }

    public static boolean Process_RESTCALL_ENDPOINT_SAVE_TRIP2(
            RestTransaction aLocalTrans, String myReturnStatus, String jsonStr) {
        boolean error = false;

        try
        {
            try
            {
                JSONObject json = new JSONObject(jsonStr);
                Log.d("RestUtilities",json.toString(4));

                aLocalTrans.ReturnMsg = ValidateReturnMsg(json);
                aLocalTrans.ReturnCode = ValidateReturnCode(json);

                Log.d("RestUtilities", "returnMsg = " + aLocalTrans.ReturnMsg);
                // Same rule: an exact "." means success.
                if (!".".equals(aLocalTrans.ReturnMsg)) {
                    error = true;
                }
            }

            catch(Exception ex)
            {
                error = true;
                String exMsg = ex.getMessage();
                Log.i("RestUtilities","exception: " + exMsg);
            }
        }
        finally
        {

        }

        return error;
    }

    public static boolean Process_RESTCALL_ENDPOINT_GET_FILTERED_ATS_DRIVERS(
            RestTransaction aLocalTrans, String myReturnStatus, String jsonStr) {
        boolean error = false;

        try
        {
            try
            {
                JSONArray jsonArray = new JSONArray(jsonStr);

                // The user's cached drivers are cleared before any element is read. An empty array
                // leaves the table empty and returns false. An element that fails partway through
                // leaves only the rows inserted before it.
                database.delete("GetFilteredATSDrivers", " UserID = ? ",new String[]{aLocalTrans.UserID});

                for (int x = 0; x < jsonArray.length(); x++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(x);

                    // get the json results
                    aLocalTrans.ReturnMsg = ValidateReturnMsg(jsonObject);
                    aLocalTrans.ReturnCode = ValidateReturnCode(jsonObject);

                    // A "." message marks a good element. The first element with any other message
                    // stops the loop, so drivers inserted from earlier elements stay in the table.
                    if (!".".equals(aLocalTrans.ReturnMsg)) {
                        error = true;

                        Log.i("RestUtilities", "ReturnMsg: " + aLocalTrans.ReturnMsg);

                        // force stop
                        break;
                    }

                    // get the results
                    String DriverName = jsonObject.getString("DriverName");
                    String DriverID = jsonObject.getString("DriverID");

                    ContentValues cv = new ContentValues();
                    cv.put("DriverName", DriverName);
                    cv.put("DriverID", DriverID);
                    // Rows are tagged with the transaction's user, so the delete above only clears
                    // that user's drivers.
                    cv.put("UserID", aLocalTrans.UserID);
                    database.insert("GetFilteredATSDrivers", null, cv);
                }
            }

            catch(JSONException e)
            {
                error = true;
                String exMsg = e.getMessage();
                Log.i("RestUtilities","exception: " + exMsg);
            }

            catch(Exception ex)
            {
                error = true;
                String exMsg = ex.getMessage();
                Log.i("RestUtilities","exception: " + exMsg);
            }
        }
        finally
        {

        }

        return error;
    }

    public static boolean Process_RESTCALL_ENDPOINT_GET_FILTERED_VEHICLE_ID_BY_TYPE(
            RestTransaction aLocalTrans, String myReturnStatus, String jsonStr) {
        boolean error = false;

        try
        {
            try
            {
                JSONArray jsonArray = new JSONArray(jsonStr);

                // The same clear-then-refill pattern applies. This response has no ReturnMsg
                // check, so any array of objects that have both keys counts as success.
                database.delete("GetFilteredVehicleIDByType", " UserID = ? ",new String[]{aLocalTrans.UserID});

                for (int x = 0; x < jsonArray.length(); x++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(x);

                    // get the results
                    String YearModel = jsonObject.getString("YearModel");
                    String VehicleID = jsonObject.getString("VehicleID");

                    ContentValues cv = new ContentValues();
                    cv.put("YearModel", YearModel);
                    cv.put("VehicleID", VehicleID);
                    // Rows are tagged with the transaction's user so that the next refresh
                    // replaces only that user's rows.
                    cv.put("UserID", aLocalTrans.UserID);
                    database.insert("GetFilteredVehicleIDByType", null, cv);
                }
            }

            catch(JSONException e)
            {
                error = true;
                String exMsg = e.getMessage();
                Log.i("RestUtilities","exception: " + exMsg);
            }

            catch(Exception ex)
            {
                error = true;
                String exMsg = ex.getMessage();
                Log.i("RestUtilities","exception: " + exMsg);
            }
        }
        finally
        {

        }

        return error;
    }

    public static boolean Process_RESTCALL_ENDPOINT_GET_HOS_TRIP_TYPE(
            RestTransaction aLocalTrans, String myReturnStatus, String jsonStr) {
        boolean error = false;

        try
        {
            try
            {
                JSONArray jsonArray = new JSONArray(jsonStr);

                // The user's trip types are replaced wholesale. An empty array clears them without
                // reporting an error.
                database.delete("GetHOSTripType", " UserID = ? ",new String[]{aLocalTrans.UserID});

                for (int x = 0; x < jsonArray.length(); x++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(x);

                    // get the results
                    String TripTypeDescription = jsonObject.getString("TripTypeDescription");
                    String TripType = jsonObject.getString("TripType");

                    ContentValues cv = new ContentValues();
                    cv.put("TripTypeDescription", TripTypeDescription);
                    cv.put("TripType", TripType);
                    // Rows are tagged with the transaction's user so that the next refresh
                    // replaces only that user's rows.
                    cv.put("UserID", aLocalTrans.UserID);
                    database.insert("GetHOSTripType", null, cv);
                }
            }

            catch(JSONException e)
            {
                error = true;
                String exMsg = e.getMessage();
                Log.i("RestUtilities","exception: " + exMsg);
            }

            catch(Exception ex)
            {
                error = true;
                String exMsg = ex.getMessage();
                Log.i("RestUtilities","exception: " + exMsg);
            }
        }
        finally
        {

        }

        return error;
    }

    public static boolean Process_RESTCALL_ENDPOINT_GET_VEHICLE_BY_DRIVER(
            RestTransaction aLocalTrans, String myReturnStatus, String jsonStr) {
        boolean error = false;

        try
        {
            try
            {
                // This endpoint answers with one object rather than an array, so at most one row
                // per user is stored.
                JSONObject json = new JSONObject(jsonStr);

                // The old row is removed before the three fields are read. If any of them is
                // missing, the user ends up with no GetVehicleByDriver row and error is true.
                database.delete("GetVehicleByDriver", " UserID = ? ",new String[]{aLocalTrans.UserID});

                // get the results
                String VehicleID = json.getString("VehicleID");
                String TripType = json.getString("TripType");
                String CoDriverID = json.getString("CoDriverID");

                ContentValues cv = new ContentValues();
                cv.put("VehicleID", VehicleID);
                cv.put("TripType", TripType);
                cv.put("CoDriverID", CoDriverID);
                // Rows are tagged with the transaction's user so that the next refresh replaces
                // only that user's rows.
                cv.put("UserID", aLocalTrans.UserID);
                database.insert("GetVehicleByDriver", null, cv);
            }

            catch(JSONException e)
            {
                error = true;
                String exMsg = e.getMessage();
                Log.i("RestUtilities","exception: " + exMsg);
            }

            catch(Exception ex)
            {
                error = true;
                String exMsg = ex.getMessage();
                Log.i("RestUtilities","exception: " + exMsg);
            }
        }
        finally
        {

        }

        return error;
    }

    public static boolean Process_RESTCALL_ENDPOINT_GET_VEHICLE_STATUS(
            RestTransaction aLocalTrans, String myReturnStatus, String jsonStr) {
        boolean error = false;

        try
        {
            try
            {
                // The body goes through StripJson first. The other handlers parse jsonStr as it
                // stands.
                JSONObject json = new JSONObject(StripJson(jsonStr));

                // get the json results
                aLocalTrans.ReturnMsg = json.getString("ReturnMsg");
                aLocalTrans.ReturnCode = json.getString("ReturnCode");

                Log.i("RESULTS", "ReturnMsg: " + aLocalTrans.ReturnMsg);

                // if contains values I need to store
                if (aLocalTrans.ReturnMsg.contains("Reviewing Signoff Required")
                        || aLocalTrans.ReturnMsg.contains("Above Defects Corrected")
                        || aLocalTrans.ReturnMsg.contains("Above Defects Need Not Be Corrected"))
                {
                    String ClientID = json.getString("ClientID");
                    String PartnerID = json.getString("PartnerID");
                    String TripNumber = json.getString("TripNumber");
                    String TripInspectionID = json.getString("TripInspectionID");
                    String VehicleID = json.getString("VehicleID");
                    String ReturnCode = json.getString("ReturnCode");
                    String ReturnMsg = json.getString("ReturnMsg");

                    Log.i("RESULTS", " " +
                            ClientID + " " +
                            PartnerID + " " +
                            TripNumber + " " +
                            TripInspectionID + " " +
                            VehicleID + " " +
                            ReturnCode + " " +
                            ReturnMsg
                    );

                    // The delete runs only after every field above has been read. A missing key
                    // throws before this point, so the user's earlier row is kept.
                    database.delete("GetVehicleStatus", " UserID = ? ",new String[]{aLocalTrans.UserID});

                    ContentValues cv = new ContentValues();
                    cv.put("ClientID", ClientID);
                    cv.put("PartnerID", PartnerID);
                    cv.put("TripNumber", TripNumber);
                    cv.put("TripInspectionID", TripInspectionID);
                    cv.put("VehicleID", VehicleID);
                    cv.put("ReturnCode", ReturnCode);
                    cv.put("ReturnMsg", ReturnMsg);
                    cv.put("UserID", aLocalTrans.UserID);
                    database.insert("GetVehicleStatus", null, cv);
                }
            }

            catch(JSONException e)
            {
                error = true;
                String exMsg = e.getMessage();
                Log.i("RestUtilities","exception: " + exMsg);
            }

            catch(Exception ex)
            {
                error = true;
                String exMsg = ex.getMessage();
                Log.i("RestUtilities","exception: " + exMsg);
            }
        }
        finally
        {

        }

        return error;
    }



	// Replaces the stored trip inspection of this user with the one in the response
	public static boolean Process_RESTCALL_ENDPOINT_GET_TRIP_INSPECTION(RestTransaction aLocalTrans, String myReturnStatus, String jsonStr) {
		boolean error = false;
		JSONObject jsonObject;

		String PartnerID = "";
		String ClientID = "";
		String TripNumber = "";
		String TripInspectionID = "";
		String InspectionType = "";
		String InspectionDateTime = "";
		String InspectionDateTimeSortKey = "";
		String InspectionFailed = "";
		String StartODO = "";
		String EndODO = "";
		String MilesToday = "";
		String NextLube = "";
		String BrakeLines = "";
		String ElectricLines = "";
		String DriveLine = "";
		String CouplingDevices = "";
		String TiresWheelsRims = "";
		String Suspension = "";
		String Body = "";
		String Glass = "";
		String FuelSystem = "";
		String CoolingSystem = "";
		String Engine = "";
		String Leaks = "";
		String Exhaust = "";
		String FrameAssembly = "";
		String HeadLights = "";
		String TailLights = "";
		String SignalLights = "";
		String ClearanceLights = "";
		String Reflectors = "";
		String AirPressure = "";
		String OilPressure = "";
		String Ammeter = "";
		String Horn = "";
		String Wipers = "";
		String ParkingBrakes = "";
		String Clutch = "";
		String Transmission = "";
		String RearViewMirror = "";
		String Steering = "";
		String ServiceBrakes = "";
		String Speedometer = "";
		String Other = "";
		String OtherNote = "";
		String TrailerID = "";
		String TrailerBrakes = "";
		String TrailerBrakeConnections = "";
		String TrailerCouplingDevices = "";
		String TrailerKingPin = "";
		String TrailerDoors = "";
		String TrailerHitch = "";
		String TrailerLandingGear = "";
		String TrailerLightsAll = "";
		String TrailerRoof = "";
		String TrailerSuspension = "";
		String TrailerTarpaulin = "";
		String TrailerTires = "";
		String TrailerWheelsRims = "";
		String TrailerOther = "";
		String TrailerOtherNote = "";
		String ReflectorTriangles = "";
		String FireExtinguisher = "";
		String Flags = "";
		String SpareBulbs = "";
		String SpareFuses = "";
		String EmergencyReflectors = "";
		String TireChains = "";
		String EmergencyContactInfo = "";
		String FirstAidKit = "";
		String SeatBelts = "";
		String Map = "";
		String Radio = "";
		String CellPhone = "";
		String Flares = "";
		String TripInspectionNotes = "";
		String DriverName = "";
		String DriverSignoff = "";
		String DriverInitials = "";
		String MechanicID = "";
		String MechanicName = "";
		String MechanicSignoff = "";
		String MechanicInitials = "";
		String AboveDefectsCorrected = "";
		String AboveDefectsNotNeedBe = "";
		String ReviewingID = "";
		String ReviewingName = "";
		String ReviewingSignoff = "";
		String ReviewingInitials = "";
		String TZAbbreviation = "";
		String TimeZoneOffsetHours = "";

		try {
			// A return message of "." is treated as success elsewhere in this class, so it is set
			// before the work starts; a failure here is reported only through the returned flag,
			// not through ReturnMsg.
			aLocalTrans.ReturnMsg = ".";
			aLocalTrans.ReturnCode = "";
			// Delete all rows for this user
			database.delete("GetRSTripInspectionDriverListLong", " UserID = ? ", new String[]{aLocalTrans.UserID});
			// The delete runs before the JSON is parsed and is not in a transaction, so a
			// malformed response or any missing key still leaves this user's rows removed with
			// nothing inserted in their place. Moving the delete below the parsing would keep the
			// old row on a bad response.
			jsonObject = new JSONObject(StripJson(jsonStr));

			// Every key is read with getString, which throws JSONException when the key is absent;
			// one missing field aborts the whole method and nothing is inserted. Non-string values
			// such as numbers or booleans are returned as their text form, and a JSON null comes
			// back as the text "null" rather than as an empty string.
			PartnerID = jsonObject.getString("PartnerID");
			ClientID = jsonObject.getString("ClientID");
			TripNumber = jsonObject.getString("TripNumber");
			TripInspectionID = jsonObject.getString("TripInspectionID");
			InspectionType = jsonObject.getString("InspectionType");
			InspectionDateTime  = jsonObject.getString("InspectionDateTime");
			// The sort key is derived from the month-day-year text so rows can be ordered by date
			// in SQL; the original text is still stored alongside it for display.
			InspectionDateTimeSortKey = ETrackCertifiedUtilities.getDBDateTimefromMDY(InspectionDateTime);
			InspectionFailed = jsonObject.getString("InspectionFailed");
			StartODO = jsonObject.getString("StartODO");
			EndODO = jsonObject.getString("EndODO");
			MilesToday = jsonObject.getString("MilesToday");
			NextLube = jsonObject.getString("NextLube");
			BrakeLines = jsonObject.getString("BrakeLines");
			ElectricLines = jsonObject.getString("ElectricLines");
			DriveLine = jsonObject.getString("DriveLine");
			CouplingDevices = jsonObject.getString("CouplingDevices");
			TiresWheelsRims = jsonObject.getString("TiresWheelsRims");
			Suspension = jsonObject.getString("Suspension");
			Body = jsonObject.getString("Body");
			Glass = jsonObject.getString("Glass");
			FuelSystem = jsonObject.getString("FuelSystem");
			CoolingSystem = jsonObject.getString("CoolingSystem");
			Engine = jsonObject.getString("Engine");
			Leaks = jsonObject.getString("Leaks");
			Exhaust = jsonObject.getString("Exhaust");
			FrameAssembly = jsonObject.getString("FrameAssembly");
			HeadLights = jsonObject.getString("HeadLights");
			TailLights = jsonObject.getString("TailLights");
			SignalLights = jsonObject.getString("SignalLights");
			ClearanceLights = jsonObject.getString("ClearanceLights");
			Reflectors = jsonObject.getString("Reflectors");
			AirPressure = jsonObject.getString("AirPressure");
			OilPressure = jsonObject.getString("OilPressure");
			Ammeter = jsonObject.getString("Ammeter");
			Horn = jsonObject.getString("Horn");
			Wipers = jsonObject.getString("Wipers");
			ParkingBrakes = jsonObject.getString("ParkingBrakes");
			Clutch = jsonObject.getString("Clutch");
			Transmission = jsonObject.getString("Transmission");
			RearViewMirror = jsonObject.getString("RearViewMirror");
			Steering = jsonObject.getString("Steering");
			ServiceBrakes = jsonObject.getString("ServiceBrakes");
			Speedometer = jsonObject.getString("Speedometer");
			Other = jsonObject.getString("Other");
			OtherNote = jsonObject.getString("OtherNote");
			TrailerID = jsonObject.getString("TrailerID");
			TrailerBrakes = jsonObject.getString("TrailerBrakes");
			TrailerBrakeConnections = jsonObject.getString("TrailerBrakeConnections");
			TrailerCouplingDevices = jsonObject.getString("TrailerCouplingDevices");
			TrailerKingPin = jsonObject.getString("TrailerKingPin");
			TrailerDoors = jsonObject.getString("TrailerDoors");
			TrailerHitch = jsonObject.getString("TrailerHitch");
			TrailerLandingGear = jsonObject.getString("TrailerLandingGear");
			TrailerLightsAll = jsonObject.getString("TrailerLightsAll");
			TrailerRoof = jsonObject.getString("TrailerRoof");
			TrailerSuspension = jsonObject.getString("TrailerSuspension");
			TrailerTarpaulin = jsonObject.getString("TrailerTarpaulin");
			TrailerTires = jsonObject.getString("TrailerTires");
			TrailerWheelsRims = jsonObject.getString("TrailerWheelsRims");
			TrailerOther = jsonObject.getString("TrailerOther");
			TrailerOtherNote = jsonObject.getString("TrailerOtherNote");
			ReflectorTriangles = jsonObject.getString("ReflectorTriangles");
			FireExtinguisher = jsonObject.getString("FireExtinguisher");
			Flags = jsonObject.getString("Flags");
			SpareBulbs = jsonObject.getString("SpareBulbs");
			SpareFuses = jsonObject.getString("SpareFuses");
			EmergencyReflectors = jsonObject.getString("EmergencyReflectors");
			TireChains = jsonObject.getString("TireChains");
			EmergencyContactInfo = jsonObject.getString("EmergencyContactInfo");
			FirstAidKit = jsonObject.getString("FirstAidKit");
			SeatBelts = jsonObject.getString("SeatBelts");
			Map = jsonObject.getString("Map");
			Radio = jsonObject.getString("Radio");
			CellPhone = jsonObject.getString("CellPhone");
			Flares = jsonObject.getString("Flares");
			TripInspectionNotes = jsonObject.getString("TripInspectionNotes");
			DriverName = jsonObject.getString("DriverName");
			DriverSignoff = jsonObject.getString("DriverSignoff");
			DriverInitials = jsonObject.getString("DriverInitials");
			MechanicID = jsonObject.getString("MechanicID");
			MechanicName = jsonObject.getString("MechanicName");
			MechanicSignoff = jsonObject.getString("MechanicSignoff");
			MechanicInitials = jsonObject.getString("MechanicInitials");
			AboveDefectsCorrected = jsonObject.getString("AboveDefectsCorrected");
			AboveDefectsNotNeedBe = jsonObject.getString("AboveDefectsNotNeedBe");
			ReviewingID = jsonObject.getString("ReviewingID");
			ReviewingName = jsonObject.getString("ReviewingName");
			ReviewingSignoff = jsonObject.getString("ReviewingSignoff");
			ReviewingInitials = jsonObject.getString("ReviewingInitials");
			TZAbbreviation = jsonObject.getString("TZAbbreviation");
			TimeZoneOffsetHours = jsonObject.getString("TimeZoneOffsetHours");

			Log.i("RESULTS", "INSERT " + TripNumber + " " + TripInspectionID);

			// Column name and value
			ContentValues values = new ContentValues();

			values.put("PartnerID", PartnerID);
			values.put("ClientID", ClientID);
			values.put("TripNumber", TripNumber);
			values.put("TripInspectionID", TripInspectionID);
			values.put("InspectionType", InspectionType);
			values.put("InspectionDateTime", InspectionDateTime);
			values.put("InspectionDateTimeSortKey", InspectionDateTimeSortKey);
			values.put("InspectionFailed", InspectionFailed);
			values.put("StartODO", StartODO);
			values.put("EndODO", EndODO);
			values.put("MilesToday", MilesToday);
			values.put("NextLube", NextLube);
			values.put("BrakeLines", BrakeLines);
			values.put("ElectricLines", ElectricLines);
			values.put("DriveLine", DriveLine);
			values.put("CouplingDevices", CouplingDevices);
			values.put("TiresWheelsRims", TiresWheelsRims);
			values.put("Suspension", Suspension);
			values.put("Body", Body);
			values.put("Glass", Glass);
			values.put("FuelSystem", FuelSystem);
			values.put("CoolingSystem", CoolingSystem);
			values.put("Engine", Engine);
			values.put("Leaks", Leaks);
			values.put("Exhaust", Exhaust);
			values.put("FrameAssembly", FrameAssembly);
			values.put("HeadLights", HeadLights);
			values.put("TailLights", TailLights);
			values.put("SignalLights", SignalLights);
			values.put("ClearanceLights", ClearanceLights);
			values.put("Reflectors", Reflectors);
			values.put("AirPressure", AirPressure);
			values.put("OilPressure", OilPressure);
			values.put("Ammeter", Ammeter);
			values.put("Horn", Horn);
			values.put("Wipers", Wipers);
			values.put("ParkingBrakes", ParkingBrakes);
			values.put("Clutch", Clutch);
			values.put("Transmission", Transmission);
			values.put("RearViewMirror", RearViewMirror);
			values.put("Steering", Steering);
			values.put("ServiceBrakes", ServiceBrakes);
			values.put("Speedometer", Speedometer);
			values.put("Other", Other);
			values.put("OtherNote", OtherNote);
			values.put("TrailerID", TrailerID);
			values.put("TrailerBrakes", TrailerBrakes);
			values.put("TrailerBrakeConnections", TrailerBrakeConnections);
			values.put("TrailerCouplingDevices", TrailerCouplingDevices);
			values.put("TrailerKingPin", TrailerKingPin);
			values.put("TrailerDoors", TrailerDoors);
			values.put("TrailerHitch", TrailerHitch);
			values.put("TrailerLandingGear", TrailerLandingGear);
			values.put("TrailerLightsAll", TrailerLightsAll);
			values.put("TrailerRoof", TrailerRoof);
			values.put("TrailerSuspension", TrailerSuspension);
			values.put("TrailerTarpaulin", TrailerTarpaulin);
			values.put("TrailerTires", TrailerTires);
			values.put("TrailerWheelsRims", TrailerWheelsRims);
			values.put("TrailerOther", TrailerOther);
			values.put("TrailerOtherNote", TrailerOtherNote);
			values.put("ReflectorTriangles", ReflectorTriangles);
			values.put("FireExtinguisher", FireExtinguisher);
			values.put("Flags", Flags);
			values.put("SpareBulbs", SpareBulbs);
			values.put("SpareFuses", SpareFuses);
			values.put("EmergencyReflectors", EmergencyReflectors);
			values.put("TireChains", TireChains);
			values.put("EmergencyContactInfo", EmergencyContactInfo);
			values.put("FirstAidKit", FirstAidKit);
			values.put("SeatBelts", SeatBelts);
			values.put("Map", Map);
			values.put("Radio", Radio);
			values.put("CellPhone", CellPhone);
			values.put("Flares", Flares);
			values.put("TripInspectionNotes", TripInspectionNotes);
			values.put("DriverName", DriverName);
			values.put("DriverSignoff", DriverSignoff);
			values.put("DriverInitials", DriverInitials);
			values.put("MechanicID", MechanicID);
			values.put("MechanicName", MechanicName);
			values.put("MechanicSignoff", MechanicSignoff);
			values.put("MechanicInitials", MechanicInitials);
			values.put("AboveDefectsCorrected", AboveDefectsCorrected);
			values.put("AboveDefectsNotNeedBe", AboveDefectsNotNeedBe);
			values.put("ReviewingID", ReviewingID);
			values.put("ReviewingName", ReviewingName);
			values.put("ReviewingSignoff", ReviewingSignoff);
			values.put("ReviewingInitials", ReviewingInitials);
			values.put("TZAbbreviation", TZAbbreviation);
			values.put("TimeZoneOffsetHours", TimeZoneOffsetHours);
			// UserID comes from the transaction, not from the response, so the row is tied to the
			// same user whose rows were deleted above, whatever the server sends.
			values.put("UserID", aLocalTrans.UserID);

			// Insert Row
			database.insert("GetRSTripInspectionDriverListLong", null, values);
		} catch (JSONException e) {
			error = true;
		}  catch (Exception e2) {
			error = true;
		}
		// Returns true on error and false on success, the reverse of a usual success flag.
		return error;
	}

	/**
	 * Parses the response to a password change and copies its message and code onto the
	 * transaction. Returns true when the call failed, meaning the message is anything other than
	 * ".". myReturnStatus is not read.
	 */
	public static boolean Process_RESTCALL_ENDPOINT_CHANGE_PASSWORD(RestTransaction aLocalTrans, String myReturnStatus, String jsonStr) {
		boolean error = false;

		try {
			// Unlike the trip inspection handler, the body is parsed as given, without StripJson.
			JSONObject json = new JSONObject(jsonStr);
			// An indent of 4 pretty-prints the response for the debug log.
			Log.d("RestUtilities", json.toString(4));

			aLocalTrans.ReturnMsg = ValidateReturnMsg(json);
			aLocalTrans.ReturnCode = ValidateReturnCode(json);
			Log.d("RestUtilities", "returnMsg = " + aLocalTrans.ReturnMsg);
			// Comparing with "." on the constant side avoids a NullPointerException if ReturnMsg
			// is null.
			if (".".equals(aLocalTrans.ReturnMsg)){
				error = false;
			} else {
				error = true;
			}
		} catch (Exception e1) {
			final String msg = e1.getMessage();
			Log.i("RestUtilities", "exception: " + msg);
			error = true;
		} 
		return error;
	}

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


    /**
     * Returns true when an error occurred and false on success. The reply must be a JSON array.
     * The user's stored fuel types are deleted before any row is read, so a failure partway
     * through leaves only the rows inserted before it.
     */
    public static boolean Process_RESTCALL_ENDPOINT_GET_FUEL_TYPE(RestTransaction aLocalTrans, String theStatus,
                                                                      String theResults) {
        Log.i("RestUtilities","Process_RESTCALL_ENDPOINT_GET_FUEL_TYPE");
        boolean blnErrorOccurred = false;

        try {

            // ReturnMsg is set to "." first, so an empty array leaves it at the success value with
            // no rows stored for the user.
            aLocalTrans.ReturnMsg = ".";
            aLocalTrans.ReturnCode = "";

            JSONArray rootArray = new JSONArray(theResults);

            // This delete runs before any row is checked, so even a reply whose first row fails
            // validation clears the user's fuel types.
            database.delete("Get_FuelType", " UserID = ? ", new String[]{aLocalTrans.UserID});

            for (int i=0; i< rootArray.length(); i++)
            {
                JSONObject rootObject = rootArray.getJSONObject(i);

                // Each row is checked on its own. The loop carries on only while ValidateReturnMsg
                // returns ".", and each row overwrites the previous row's message.
                aLocalTrans.ReturnMsg = ValidateReturnMsg(rootObject);

                if (".".equals(aLocalTrans.ReturnMsg)) {
                    //valid message start to process it
                    blnErrorOccurred = false;
                    //get fields that we need to save
                    String objReturnMsg = rootObject.getString("ReturnMsg");
                    String objFuelTypeCode = rootObject.getString("FuelTypeCode");
                    String objFuelTypeDescription = rootObject.getString("FuelTypeDescription");
                    String objDisplayOrder = rootObject.getString("DisplayOrder");

                    // A row whose ReturnMsg is "NONE" (any case) stores nothing. Any other value
                    // is copied into the transaction, and the loop moves on to the next row.
                    if (objReturnMsg.equals(".")) {

                        Log.i("RESULTS","INSERT ");

                        ContentValues objValues = new ContentValues();
                        objValues.put("FuelTypeCode", objFuelTypeCode);
                        objValues.put("FuelTypeDescription", objFuelTypeDescription);
                        objValues.put("DisplayOrder", objDisplayOrder);
                        objValues.put("UserID",  aLocalTrans.UserID);

                        database.insert("Get_FuelType", null, objValues);
                    }
                    else if (objReturnMsg.equalsIgnoreCase("NONE")){
                        //Do nothing - there are no fuel types
                    }
                    else {
                        //we have an error, keep the error message
                        aLocalTrans.ReturnMsg = objReturnMsg;
                    }
               }
                else {  //not empty string so invalid message ...get out
                    // Rows inserted before this one stay in the table, because the break does not
                    // undo them.
                    Log.i("RestUtilities","ReturnMsg: " + aLocalTrans.ReturnMsg);
                    blnErrorOccurred = true;
                    break;
                }
            } //end of for loop

            //once we get to here check to see if we deleted out records then get out
            if (rootArray.length() == 0) {
                // The delete at the start has already cleared these rows, so with an empty array
                // the user ends with no fuel types.
                database.delete("Get_FuelType", " UserID = ? ",
                        new String[]{aLocalTrans.UserID});
            }

        } catch (JSONException localException) {
            // A missing field makes getString throw here, after the delete and any earlier
            // inserts.
            String theExStr = localException.getMessage();
            Log.i ("RestUtilities","exception: " + theExStr);
            blnErrorOccurred = true;
        }
        catch (Exception localException) {
            String theExStr = localException.getMessage();
            Log.i("RestUtilities","exception: " + theExStr);
            blnErrorOccurred = true;
        }

        return blnErrorOccurred;
    }

    /**
     * Returns true on error. The reply must be one JSON object, and at most one vehicle row is
     * stored per user.
     */
    public static boolean Process_RESTCALL_ENDPOINT_GET_VEHICLE_FUEL_INFO(RestTransaction aLocalTrans, String theStatus,
                                                                     String theResults) {
        Log.i("RestUtilities","Process_RESTCALL_ENDPOINT_GET_VEHICLE_FUEL_INFO");
        boolean blnErrorOccurred = false;

       try {

            JSONObject rootObject = new JSONObject(theResults);

            // First delete out the old records associated with the user that has been passed in.
            aLocalTrans.ReturnCode = "";
            // The user's row is deleted before ReturnMsg is checked, so a reply whose message is
            // not "." still clears the stored vehicle. Only a reply that fails to parse as an
            // object leaves the old row in place.
            database.delete("Get_VehicleFuelInfo", " UserID = ? ",
                    new String[]{aLocalTrans.UserID});

            //get fields that we need to save
            String objReturnMsg = rootObject.getString("ReturnMsg");
            // ReturnMsg is read straight from the reply, not through ValidateReturnMsg. A missing
            // key throws and is reported as an error.
            aLocalTrans.ReturnMsg = objReturnMsg;

            if (".".equals(aLocalTrans.ReturnMsg)) {
                //valid message start to process it
                String objPartnerID = rootObject.getString("PartnerID");
                String objClientID = rootObject.getString("ClientID");
                String objVehicleID = rootObject.getString("VehicleID");
                String objVehicleLabel = rootObject.getString("VehicleLabel");
                String objVIN = rootObject.getString("VIN");
                String objFuelTypeCode = rootObject.getString("FuelTypeCode");
                String objCountryCode = rootObject.getString("CountryCode");
                String objCity = rootObject.getString("City");

                // The state code is trimmed so that surrounding spaces from the server do not
                // reach the stored value.
                String objStateCode = rootObject.getString("StateCode").trim();

                Log.i("RESULTS", "INSERT ");

                ContentValues objValues = new ContentValues();
                objValues.put("PartnerID", objPartnerID);
                objValues.put("ClientID", objClientID);
                objValues.put("VehicleID", objVehicleID);
                objValues.put("VehicleLabel", objVehicleLabel);
                objValues.put("VIN", objVIN);
                objValues.put("FuelTypeCode", objFuelTypeCode);
                objValues.put("CountryCode", objCountryCode);
                objValues.put("City", objCity);
                objValues.put("StateCode", objStateCode);
                objValues.put("UserID", aLocalTrans.UserID);

                // A standard VIN has 17 characters. A shorter value is only logged, and the row is
                // still inserted.
                if (objVIN.length() < 17)
                    Log.i("RestUtilities", "Process_RESTCALL_ENDPOINT_GET_VEHICLE_FUEL_INFO-BAD VIN Number:" + objVIN);

                database.insert("Get_VehicleFuelInfo", null, objValues);
            } else {  //not empty string so invalid message ...get out
                Log.i("RestUtilities", "ReturnMsg: " + aLocalTrans.ReturnMsg);
                blnErrorOccurred = true;
            }
        } catch (JSONException localException) {
            String theExStr = localException.getMessage();
            Log.i("RestUtilities", "exception: " + theExStr);
            blnErrorOccurred = true;
        } catch (Exception localException) {
            String theExStr = localException.getMessage();
            Log.i("RestUtilities", "exception: " + theExStr);
            blnErrorOccurred = true;
        }

        return blnErrorOccurred;
    }

   /**
    * Returns true on error. This method only records the reply's message and code and makes no
    * database changes.
    */
   public static boolean Process_RESTCALL_ENDPOINT_SAVE_IFTA_FUEL_PURCHASE(RestTransaction aLocalTrans, String theStatus,
                                                            String theResults) {
        boolean blnErrorOccurred = false;

        try {

           JSONObject rootObject = new JSONObject(theResults);

           Log.d("RestUtilities", rootObject.toString(4));

           aLocalTrans.ReturnMsg = ValidateReturnMsg(rootObject);
           // The return code is kept on the transaction on both success and failure, so callers
           // can inspect it either way.
           aLocalTrans.ReturnCode = ValidateReturnCode(rootObject);

           Log.d("RestUtilities", "returnMsg = " + aLocalTrans.ReturnMsg);

           if (".".equals(aLocalTrans.ReturnMsg)) {
               blnErrorOccurred = false;
           } else {  //not empty string so invalid message ...get out
               blnErrorOccurred = true;
           }
       } catch (Exception localException) {
           String theExStr = localException.getMessage();
           Log.i("RestUtilities", "exception: " + theExStr);
           blnErrorOccurred = true;
       }

        return blnErrorOccurred;
    }

    /**
     * Returns true on error. Like the fuel purchase save, it only records the reply's message and
     * code.
     */
    public static boolean Process_RESTCALL_ENDPOINT_UPDATE_TRIP_VEHICLE(RestTransaction aLocalTrans, String theStatus,
                                                            String theResults) {
        Log.i("RestUtilities","Process_RESTCALL_ENDPOINT_UPDATE_TRIP_VEHICLE");
        boolean blnErrorOccurred = false;

        try {

           JSONObject rootObject = new JSONObject(theResults);

           Log.d("RestUtilities", rootObject.toString(4));

           aLocalTrans.ReturnMsg = ValidateReturnMsg(rootObject);
           aLocalTrans.ReturnCode = ValidateReturnCode(rootObject);

           Log.d("RestUtilities", "returnMsg = " + aLocalTrans.ReturnMsg);

           if (".".equals(aLocalTrans.ReturnMsg)) {
               blnErrorOccurred = false;
           } else {  //not empty string so invalid message ...get out
               blnErrorOccurred = true;
           }
       } catch (Exception localException) {
           String theExStr = localException.getMessage();
           Log.i("RestUtilities", "exception: " + theExStr);
           blnErrorOccurred = true;
       }

        return blnErrorOccurred;
    }

    /**
     * Returns true on error. Rows in this reply are not checked with ValidateReturnMsg, so every
     * element must have an IFTAYear field or parsing stops with an error.
     */
    public static boolean Process_RESTCALL_ENDPOINT_GETRS_IFTA_YEARS(RestTransaction aLocalTrans, String theStatus,
                                                                      String theResults) {
        Log.i("RestUtilities","Process_RESTCALL_ENDPOINT_GETRS_IFTA_YEARS");
        boolean blnErrorOccurred = false;

        try {

            aLocalTrans.ReturnMsg = ".";
            aLocalTrans.ReturnCode = "";

            // If the text does not parse as an array, the exception comes before the delete, so
            // the years stored earlier are kept.
            JSONArray rootArray = new JSONArray(theResults);
            //delete all records associated with this user
            database.delete("GetRS_IFTAYears", " UserID = ? ", new String[]{aLocalTrans.UserID});

            for (int i=0; i< rootArray.length(); i++)
            {
                JSONObject rootObject = rootArray.getJSONObject(i);

                    //get fields that we need to save
                    blnErrorOccurred = false;

                    String objIFTAYear = rootObject.getString("IFTAYear");

                    Log.i("RESULTS", "INSERT ");

                    ContentValues objValues = new ContentValues();
                    // The JSON key IFTAYear is stored in the column named Year.
                    objValues.put("Year", objIFTAYear);
                    objValues.put("UserID", aLocalTrans.UserID);

                    database.insert("GetRS_IFTAYears", null, objValues);
            } //end of for loop

            //once we get to here check to see if we deleted out records then get out
            if (rootArray.length() == 0) {
                // The delete at the start has already cleared these rows, so an empty array leaves
                // the user with no years.
                database.delete("GetRS_IFTAYears", " UserID = ? ",
                        new String[]{aLocalTrans.UserID});
            }

        } catch (JSONException localException) {
            String theExStr = localException.getMessage();
            Log.i ("RestUtilities","exception: " + theExStr);
            blnErrorOccurred = true;
        }
        catch (Exception localException) {
            String theExStr = localException.getMessage();
            Log.i("RestUtilities","exception: " + theExStr);
            blnErrorOccurred = true;
        }

        return blnErrorOccurred;
    }

    /**
     * Returns true on error. On success, the request record number from the reply becomes this
     * user's last processing control number.
     */
    public static boolean Process_RESTCALL_ENDPOINT_SEND_IFTA_REPORT(RestTransaction aLocalTrans, String theStatus, String theResults) {
        Log.i("RestUtilities","Process_RESTCALL_ENDPOINT_SEND_IFTA_REPORT");
        boolean blnErrorOccurred = false;

        try {

           // The reply goes through StripJson before parsing, which the other handlers do not do.
           String strippedResults = StripJson(theResults);

           JSONObject rootObject = new JSONObject(strippedResults);

           Log.d("RestUtilities", rootObject.toString(4));

           aLocalTrans.ReturnMsg = ValidateReturnMsg(rootObject);
           aLocalTrans.ReturnCode = ValidateReturnCode(rootObject);

           Log.d("RestUtilities", "returnMsg = " + aLocalTrans.ReturnMsg);

           if (".".equals(aLocalTrans.ReturnMsg)) {
               //valid message start to process it
               blnErrorOccurred = false;

               //store the returned request record number as the last processing control number
               String objRecNo = rootObject.getString("RequestRecordNumber");
               // This is stored only when ReturnMsg is ".". If RequestRecordNumber is missing, the
               // exception is reported as an error even though ReturnMsg was already set to ".".
               eTrackMobileSharedPreferences.setLastProcessingControlNumber(objRecNo, aLocalTrans.UserID);

           } else {  //not empty string so invalid message ...get out
               blnErrorOccurred = true;
           }
       } catch (Exception localException) {
           String theExStr = localException.getMessage();
           Log.i("RestUtilities", "exception: " + theExStr);
           blnErrorOccurred = true;
       }

        return blnErrorOccurred;
    }

    /**
     * Returns true on error. Only the reply's message and code are recorded, and no local rows are
     * removed here.
     */
    public static boolean Process_RESTCALL_ENDPOINT_DELETE_IFTA_FUEL_PURCHASE(RestTransaction aLocalTrans, String theStatus,
                                                            String theResults) {
        boolean blnErrorOccurred = false;

        try {
           JSONObject rootObject = new JSONObject(theResults);

           Log.d("RestUtilities", rootObject.toString(4));

           aLocalTrans.ReturnMsg = ValidateReturnMsg(rootObject);
           aLocalTrans.ReturnCode = ValidateReturnCode(rootObject);

           Log.d("RestUtilities", "returnMsg = " + aLocalTrans.ReturnMsg);

           if (".".equals(aLocalTrans.ReturnMsg)) {
               blnErrorOccurred = false;
           } else {  //not empty string so return error
               blnErrorOccurred = true;
           }
       } catch (Exception localException) {
           String theExStr = localException.getMessage();
           Log.i("RestUtilities", "exception: " + theExStr);
           blnErrorOccurred = true;
       }

        return blnErrorOccurred;
    }

    /**
     * Returns true on error. Only the reply's message and code are recorded.
     */
    public static boolean Process_RESTCALL_ENDPOINT_RESET_VEHICLE(RestTransaction aLocalTrans, String theStatus,
                                                                             String theResults) {
        boolean blnErrorOccurred = false;

        try {

            JSONObject rootObject = new JSONObject(theResults);

            Log.d("RestUtilities", rootObject.toString(4));

            aLocalTrans.ReturnMsg = ValidateReturnMsg(rootObject);
            aLocalTrans.ReturnCode = ValidateReturnCode(rootObject);

            Log.d("RestUtilities", "returnMsg = " + aLocalTrans.ReturnMsg);

            if (".".equals(aLocalTrans.ReturnMsg)) {
                blnErrorOccurred = false;
            } else {  //not empty string so return error
                blnErrorOccurred = true;
            }
        } catch (Exception localException) {
            String theExStr = localException.getMessage();
            Log.i("RestUtilities", "exception: " + theExStr);
            blnErrorOccurred = true;
        }

        return blnErrorOccurred;
    }
    /**
     * Returns true on error. It follows the same pattern as the fuel type handler: the user's rows
     * are cleared first, then rows are inserted until one fails validation.
     */
    public static boolean Process_RESTCALL_ENDPOINT_GETRS_DRIVER_TRIP_VEHICLES(RestTransaction aLocalTrans, String theStatus,
                                                                             String theResults) {
        Log.i("RestUtilities","Process_RESTCALL_ENDPOINT_GETRS_DRIVER_TRIP_VEHICLES");
        boolean blnErrorOccurred = false;

        try {

            // ReturnMsg starts at "." so an empty array reports success.
            aLocalTrans.ReturnMsg = ".";
            aLocalTrans.ReturnCode = "";

            JSONArray rootArray = new JSONArray(theResults);

            database.delete("GetRSDriverTripVehicles", " UserID = ? ", new String[]{aLocalTrans.UserID});

            for (int i=0; i< rootArray.length(); i++)
            {
                JSONObject rootObject = rootArray.getJSONObject(i);

                // A row whose message is not "." stops the loop. Rows inserted before it stay in
                // the table.
                aLocalTrans.ReturnMsg = ValidateReturnMsg(rootObject);

                if (".".equals(aLocalTrans.ReturnMsg)) {
                    //valid message start to process it
                    blnErrorOccurred = false;

                    //get fields that we need to save
                    String objPartnerID = rootObject.getString("PartnerID");
                    String objClientID = rootObject.getString("ClientID");
                    String objVehicleID = rootObject.getString("VehicleID");
                    String objVehicleLabel = rootObject.getString("VehicleLabel");
                    String objVIN = rootObject.getString("VIN");
                    String objFuelType = rootObject.getString("FuelType");
                    String objFuelTypeDescription = rootObject.getString("FuelTypeDescription");
                    String objCountryCode = rootObject.getString("CountryCode");
                    String objCity = rootObject.getString("City");
                    // The state code is trimmed before storing, as in the vehicle fuel info
                    // handler.
                    String objStateCode = rootObject.getString("StateCode").trim();

                    Log.i("RESULTS", "INSERT ");

                    ContentValues objValues = new ContentValues();
                    objValues.put("PartnerID", objPartnerID);
                    objValues.put("ClientID", objClientID);
                    objValues.put("VehicleID", objVehicleID);
                    objValues.put("VehicleLabel", objVehicleLabel);
                    objValues.put("VIN", objVIN);
                    objValues.put("FuelType", objFuelType);
                    objValues.put("FuelTypeDescription", objFuelTypeDescription);
                    objValues.put("CountryCode", objCountryCode);
                    objValues.put("City", objCity);
                    objValues.put("StateCode", objStateCode);
                    objValues.put("UserID", aLocalTrans.UserID);

                    // A VIN shorter than the standard 17 characters is only logged, and the
                    // vehicle is still stored.
                    if (objVIN.length() < 17)
                        Log.i("RestUtilities","Process_RESTCALL_ENDPOINT_GETRS_DRIVER_TRIP_VEHICLES-BAD VIN Number:" + objVIN);

                    database.insert("GetRSDriverTripVehicles", null, objValues);

                }
                else {  //not empty string so invalid message ...get out
                    Log.i("RestUtilities","ReturnMsg: " + aLocalTrans.ReturnMsg);
                    blnErrorOccurred = true;
                    break;
                }
            } //end of for loop

            //once we get to here check to see if we deleted out records then get out
            if (rootArray.length() == 0) {
                // The rows were already deleted at the start, so an empty array leaves the user
                // with no trip vehicles.
                database.delete("GetRSDriverTripVehicles", " UserID = ? ",
                        new String[]{aLocalTrans.UserID});
            }

        } catch (JSONException localException) {
            String theExStr = localException.getMessage();
            Log.i ("RestUtilities","exception: " + theExStr);
            blnErrorOccurred = true;
        }
        catch (Exception localException) {
            String theExStr = localException.getMessage();
            Log.i("RestUtilities","exception: " + theExStr);
            blnErrorOccurred = true;
        }

        return blnErrorOccurred;
    }

    /**
     * Returns true on error. The reply is one JSON object, and at most one row is stored per user.
     */
    public static boolean Process_RESTCALL_ENDPOINT_GET_DRIVER_BUS_TRANS(RestTransaction aLocalTrans, String theStatus,
                                                                      String theResults) {
        Log.i("RestUtilities","Process_RESTCALL_ENDPOINT_GET_DRIVER_BUS_TRANS");
        boolean blnErrorOccurred = false;

        try {

                JSONObject rootObject = new JSONObject(theResults);

                // First delete out the old records associated with the user that has been passed in.
                aLocalTrans.ReturnCode = "";
                // The user's row is cleared before ReturnMsg is checked, so an error reply still
                // removes it. A reply that fails to parse keeps it.
                database.delete("GetDriverBusTrans", " UserID = ? ",
                        new String[]{aLocalTrans.UserID});

                //get fields that we need to save
                String objReturnMsg = rootObject.getString("ReturnMsg");
                // A missing ReturnMsg or any missing field below throws and is reported as an
                // error, after the delete has already run.
                aLocalTrans.ReturnMsg = objReturnMsg;

                if (".".equals(aLocalTrans.ReturnMsg)) {
                    //valid message start to process it
                    String objCountDataName1 = rootObject.getString("CountDataName1");
                    String objCountDataName2 = rootObject.getString("CountDataName2");
                    String objCountDataName3 = rootObject.getString("CountDataName3");
                    String objPartnerID = rootObject.getString("PartnerID");
                    String objClientID = rootObject.getString("ClientID");
                    String objBusTransDescription = rootObject.getString("BusTransDescription");
                    String objBusTransLine1 = rootObject.getString("BusTransLine1");
                    String objBusTransLine2 = rootObject.getString("BusTransLine2");
                    String objNumericName = rootObject.getString("NumericName");
                    String objDataName1 = rootObject.getString("DataName1");
                    String objDataName2 = rootObject.getString("DataName2");
                    String objDataName3 = rootObject.getString("DataName3");
                    String objFreeForm1 = rootObject.getString("FreeForm1");
                    String objFreeForm2 = rootObject.getString("FreeForm2");
                    String objFreeForm3 = rootObject.getString("FreeForm3");
                    String objActive = rootObject.getString("Active");

                   Log.i("RESULTS", "INSERT ");

                    ContentValues objValues = new ContentValues();
                    objValues.put("CountDataName1", objCountDataName1);
                    objValues.put("CountDataName2", objCountDataName2);
                    objValues.put("CountDataName3", objCountDataName3);

                    objValues.put("PartnerID", objPartnerID);
                    objValues.put("ClientID", objClientID);
                    objValues.put("BusTransDescription", objBusTransDescription);
                    objValues.put("BusTransLine1", objBusTransLine1);
                    objValues.put("BusTransLine2", objBusTransLine2);
                    objValues.put("NumericName", objNumericName);
                    objValues.put("DataName1", objDataName1);
                    objValues.put("DataName2", objDataName2);
                    objValues.put("DataName3", objDataName3);
                    objValues.put("FreeForm1", objFreeForm1);
                    objValues.put("FreeForm2", objFreeForm2);
                    objValues.put("FreeForm3", objFreeForm3);
                    objValues.put("Active", objActive);
                    objValues.put("UserID", aLocalTrans.UserID);

                    database.insert("GetDriverBusTrans", null, objValues);
                } else {  //not empty string so invalid message ...get out
                    Log.i("RestUtilities", "ReturnMsg: " + aLocalTrans.ReturnMsg);
                    blnErrorOccurred = true;
                }
        } catch (JSONException localException) {
            String theExStr = localException.getMessage();
            Log.i("RestUtilities", "exception: " + theExStr);
            blnErrorOccurred = true;
        }
        catch (Exception localException) {
            String theExStr = localException.getMessage();
            Log.i("RestUtilities","exception: " + theExStr);
            blnErrorOccurred = true;
        }

        return blnErrorOccurred;
    }

	/**
	 * Replaces the GetRSDriverBusTransValues rows for aLocalTrans.UserID with the elements of the
	 * JSON array. Returns true on an error, meaning bad JSON, a missing key, or an element whose
	 * ReturnMsg is not ".". Returns false otherwise, including when the array is empty.
	 * myReturnStatus is not read.
	 */
	public static boolean Process_RESTCALL_ENDPOINT_GETRS_DRIVER_BUS_TRANS_VALUES(RestTransaction aLocalTrans, String myReturnStatus, String jsonStr) {
		Log.i("RestUtilities", "Process_RESTCALL_ENDPOINT_GETRS_DRIVER_BUS_TRANS_VALUES");

		boolean error = false;
		try {
			aLocalTrans.ReturnMsg = ".";
			aLocalTrans.ReturnCode = "";

			// Convert the Return List to a JSON array
			JSONArray jsonArray = new JSONArray(jsonStr);

			// Remove all old entries for the UserID
			database.delete("GetRSDriverBusTransValues", " UserID = ? ",
					new String[]{aLocalTrans.UserID});

			// The first element whose ReturnMsg is not "." stops the loop and reports an error.
			// Rows inserted before that element stay in the table, and the old rows were already
			// deleted above.
			for (int i = 0; i < jsonArray.length(); i++) {

				JSONObject jsonObject = jsonArray.getJSONObject(i);
				aLocalTrans.ReturnMsg = ValidateReturnMsg(jsonObject);
				if (".".equals(aLocalTrans.ReturnMsg)) {

					String PartnerID = jsonObject.getString("PartnerID");
					String ClientID = jsonObject.getString("ClientID");
					String DataNameNumber = jsonObject.getString("DataNameNumber");
					String BusTransValue = jsonObject.getString("BusTransValue");
					String BusTransValueDesc = jsonObject.getString("BusTransValueDesc");
					String DisplaySeq = jsonObject.getString("DisplaySeq");
					String Active = jsonObject.getString("Active");

					Log.i("RESULTS", "INSERT ");

					ContentValues values = new ContentValues();
					values.put("PartnerID", PartnerID);
					values.put("ClientID", ClientID);
					values.put("DataNameNumber", DataNameNumber);
					values.put("BusTransValue", BusTransValue);
					values.put("BusTransValueDesc", BusTransValueDesc);
					values.put("DisplaySeq", DisplaySeq);
					values.put("Active", Active);
					values.put("UserID", aLocalTrans.UserID);

					database.insert("GetRSDriverBusTransValues", null, values);
				} else {
					Log.i("RestUtilities", "ReturnMsg: " + aLocalTrans.ReturnMsg);
					error = true;
					break;
				}
			}
			// If nothing came back, make sure no old entries remain for the UserID
			if (jsonArray.length() == 0) {
				database.delete("GetRSDriverBusTransValues", " UserID = ? ",
						new String[]{aLocalTrans.UserID});
			}
		} catch (JSONException e) {
			String myerror = e.getMessage();
			Log.i("RestUtilities", "exception: " + myerror);
			error = true;
		} catch (Exception ex) {
			String myerror = ex.getMessage();
			Log.i("RestUtilities", "exception: " + myerror);
			error = true;
		}
		return error;
	}

	/**
	 * Stores the reply's ReturnMsg and ReturnCode on aLocalTrans. Returns true when the reply is
	 * not a JSON object or when ReturnMsg is anything other than ".".
	 */
	public static boolean Process_RESTCALL_ENDPOINT_SAVE_BUS_TRANS_QUEUE(RestTransaction aLocalTrans, String myReturnStatus, String jsonStr) {

		boolean error = false;
		try {

			JSONObject json = new JSONObject(jsonStr);
			Log.d("RestUtilities", json.toString(4));

			aLocalTrans.ReturnMsg = ValidateReturnMsg(json);
			aLocalTrans.ReturnCode = ValidateReturnCode(json);

			Log.d("RestUtilities", "returnMsg = " + aLocalTrans.ReturnMsg);

			if (".".equals(aLocalTrans.ReturnMsg)) {
				error = false;
			} else {
				error = true;
			}

		} catch (Exception ex) {
			String myerror = ex.getMessage();
			Log.i("RestUtilities", "exception: " + myerror);
			error = true;
		}
		return error;
	}

	/**
	 * Does nothing with the reply and always returns true.
	 */
	public static boolean Process_RESTCALL_ENDPOINT_DISPATCH_MESSAGE_GET_MESSAGE(RestTransaction aLocalTrans, String myReturnStatus, String myReturnJson) {
		Log.i("RestUtilities", "Process_RESTCALL_ENDPOINT_DISPATCH_MESSAGE_GET_MESSAGE");
		return true;
	}

	public static boolean Process_RESTCALL_ENDPOINT_GET_VEHICLE_ENGINEHOURS(RestTransaction aLocalTrans, String myReturnStatus, String myReturnJson) {
		Log.i("RestUtilities", "Process_RESTCALL_ENDPOINT_GET_VEHICLE_ENGINEHOURS");

		return true;

	}

	/**
	 * Works like the bus-trans-values processor but writes to GetRSDriverBusTransHistory and skips
	 * placeholder 1900 dates. Returns true on an error.
	 */
	public static boolean Process_RESTCALL_ENDPOINT_GETRS_DRIVER_BUS_TRANS_HISTORY(RestTransaction aLocalTrans, String myReturnStatus, String jsonStr) {
		Log.i("RestUtilities", "Process_RESTCALL_ENDPOINT_GETRS_DRIVER_BUS_TRANS_HISTORY");

		boolean error = false;
		try {
			aLocalTrans.ReturnMsg = ".";
			aLocalTrans.ReturnCode = "";

			Log.d("RestUtilities", jsonStr);

			// Convert the Return List to a JSON array
			JSONArray jsonArray = new JSONArray(jsonStr);

			// Remove all old entries for the UserID
			database.delete("GetRSDriverBusTransHistory", " UserID = ? ",
					new String[]{aLocalTrans.UserID});

			for (int i = 0; i < jsonArray.length(); i++) {

				JSONObject jsonObject = jsonArray.getJSONObject(i);
				aLocalTrans.ReturnMsg = ValidateReturnMsg(jsonObject);
				if (".".equals(aLocalTrans.ReturnMsg)) {
					String BusTransDate = jsonObject.getString("BusTransDate");
					// An element dated 1/1/1900 or 01/01/1900 is skipped without counting as an
					// error. Other spellings of that date, such as 1/01/1900, are still inserted.
					if (!BusTransDate.equalsIgnoreCase("1/1/1900") && !BusTransDate.equalsIgnoreCase("01/01/1900")) {

						String DateTimeReceived = jsonObject.getString("DateTimeReceived");
						// Converts a value such as "3/5/2021 2:07:09 PM" to "2021-03-05 14:07:09".
						// The raw value is stored next to the converted one.
						String DateTimeReceivedISO = ETrackCertifiedUtilities.getDateTimeWithFormats(DateTimeReceived
								, "M/d/yyyy h:mm:ss a", "yyyy-MM-dd HH:mm:ss");
						String PartnerID = jsonObject.getString("PartnerID");
						String ClientID = jsonObject.getString("ClientID");

						String BusTransHour = jsonObject.getString("BusTransHour");
						// Left-pads a single digit to two, so "7" becomes "07". Longer values and
						// an empty string are kept as they are.
						if (BusTransHour.length() == 1) {BusTransHour = "0" + BusTransHour;}

						String BusTransMin = jsonObject.getString("BusTransMin");
						if (BusTransMin.length() == 1) {BusTransMin = "0" + BusTransMin;}
						String BusTransSec = jsonObject.getString("BusTransSec");
						if (BusTransSec.length() == 1) {BusTransSec = "0" + BusTransSec;}

						String Sequence = jsonObject.getString("Sequence");
						String TZAbbreviation = jsonObject.getString("TZAbbreviation");
						String DriverID = jsonObject.getString("DriverID");
						String TripNumber = jsonObject.getString("TripNumber");
						String DataName1 = jsonObject.getString("DataName1");
						String DataValue1 = jsonObject.getString("DataValue1");
						String ValueDesc1 = jsonObject.getString("ValueDesc1");
						String DataName2 = jsonObject.getString("DataName2");
						String DataValue2 = jsonObject.getString("DataValue2");
						String ValueDesc2 = jsonObject.getString("ValueDesc2");
						String DataName3 = jsonObject.getString("DataName3");
						String DataValue3 = jsonObject.getString("DataValue3");
						String ValueDesc3 = jsonObject.getString("ValueDesc3");
						String NumericName = jsonObject.getString("NumericName");
						String NumericValue = jsonObject.getString("NumericValue");
						String ReasonNotProcessed = jsonObject.getString("ReasonNotProcessed");

						Log.i("RESULTS", "INSERT ");

						ContentValues values = new ContentValues();
						values.put("DateTimeReceived", DateTimeReceived);
						values.put("DateTimeReceivedISO", DateTimeReceivedISO);
						values.put("PartnerID", PartnerID);
						values.put("ClientID", ClientID);
						values.put("BusTransDate", BusTransDate);
						values.put("BusTransHour", BusTransHour);
						values.put("BusTransMin", BusTransMin);
						values.put("BusTransSec", BusTransSec);
						values.put("Sequence", Sequence);
						values.put("TZAbbreviation", TZAbbreviation);
						values.put("DriverID", DriverID);
						values.put("TripNumber", TripNumber);
						values.put("DataName1", DataName1);
						values.put("DataValue1", DataValue1);
						values.put("ValueDesc1", ValueDesc1);
						values.put("DataName2", DataName2);
						values.put("DataValue2", DataValue2);
						values.put("ValueDesc2", ValueDesc2);
						values.put("DataName3", DataName3);
						values.put("DataValue3", DataValue3);
						values.put("ValueDesc3", ValueDesc3);
						values.put("NumericName", NumericName);
						values.put("NumericValue", NumericValue);
						values.put("ReasonNotProcessed", ReasonNotProcessed);
						values.put("UserID", aLocalTrans.UserID);

						database.insert("GetRSDriverBusTransHistory", null, values);
					}
				} else {
					Log.i("RestUtilities", "ReturnMsg: " + aLocalTrans.ReturnMsg);
					error = true;
					break;
				}
			}

			// If nothing came back, make sure no old entries remain for the UserID
			if (jsonArray.length() == 0) {
				database.delete("GetRSDriverBusTransHistory", " UserID = ? ",
						new String[]{aLocalTrans.UserID});
			}
		} catch (JSONException e) {
			String myerror = e.getMessage();
			Log.i("RestUtilities", "exception: " + myerror);
			error = true;
		} catch (Exception e) {
			String myerror = e.getMessage();
			Log.i("RestUtilities", "exception: " + myerror);
			error = true;
		}

		return error;
	}

	/**
	 * Lists every PostTrans row in TransactionId order, one line per row, for logging. Any
	 * exception ends the listing early and returns what has been collected so far. Prio1Count and
	 * Prio2Count are counted but not returned.
	 */
	public static String DumpTrans() {

		int Prio1Count = 0;
		int Prio2Count = 0;

		StringBuilder aSB = new StringBuilder();
		aSB.append("");
		Cursor results = null;

		try {
			results = database.rawQuery("SELECT * FROM PostTrans ORDER BY TransactionId ASC ", new String[0]);
			results.getCount();
			while (results.moveToNext()) {

				RestTransaction aTrans = new RestTransaction();

				aTrans.TransactionId = results.getLong(results.getColumnIndex("TransactionId"));
				aTrans.CreateDate = results.getString(results.getColumnIndex("CreateDate"));
				aTrans.Priority = results.getInt(results.getColumnIndex("Priority"));
				aTrans.RestURL = results.getString(results.getColumnIndex("RestURL"));
				aTrans.RestEndpoint = results.getString(results.getColumnIndex("RestEndpoint"));
				aTrans.AdditionalCallInfo = results.getString(results.getColumnIndex("AdditionalCallInfo"));
				aTrans.ReturnJSON = "";
				aTrans.ReturnMsg = "";
				aTrans.ReturnCode = "";
				aTrans.RESTComplete = false;
				aTrans.RESTCompleteDate = results.getString(results.getColumnIndex("RESTCompleteDate"));

				aSB.append(aTrans.TransactionId + " Prio: " + aTrans.Priority + " Create:" + aTrans.CreateDate + " Complete:" + aTrans.RESTCompleteDate + " CompFlag:"
						+ results.getString(results.getColumnIndex("RESTComplete"))
						+ " "
						+ aTrans.RestEndpoint + " " + aTrans.AdditionalCallInfo +
						" RestURL:" + aTrans.RestURL + "\n");
				if (aTrans.Priority == 1) {
					Prio1Count = Prio1Count + 1;
				}
				if (aTrans.Priority == 2) {
					Prio2Count = Prio2Count + 1;
				}

			}
		} catch (Exception e) {
		} finally {
			if (results != null) {
				results.close();
			}
		}
		return aSB.toString();
	}

	/**
	 * Loops forever. It sleeps 10 s, and if the network is up it sends the queued PostTrans calls
	 * one at a time, with a 50 ms pause between them. After each pass it purges old completed
	 * rows. Interrupts are ignored, so interrupting the thread does not stop it.
	 */
	public static class UploadThread extends Thread {

		static long _sleepTime = 10000;
		static long _sleepTimeProcessing = 50;
		static int _purgeTransactionsAfterMinutes = 6;

		Context _context = null;

		public UploadThread(Context context) {
			_context = context;
		}

		public void run() {

			while (true) {

				try {
					Thread.sleep(_sleepTime);
				} catch (InterruptedException e) {
				}

				// Do the rest calls for all entries in the DB until there aren't any left
				// Do while there are records to process AND we have network connection
				if (ConnectivityUtilities.IsNetworkAvailable(_context)) {
					boolean aFinished = false;
					while (aFinished == false) {
						Cursor results = null;
						try {
							// Takes only one pending row per pass, picked lowest Priority first
							// and oldest TransactionId within a priority. Rows marked complete
							// during the inner loop therefore drop out of the next query, and the
							// loop ends once no row with RESTComplete 0 is left.
							results = database.rawQuery("SELECT * FROM PostTrans WHERE RESTComplete = ? ORDER BY Priority, TransactionId ASC LIMIT 1", new String[]{"0"});
							// The network is checked again before each row, so losing the
							// connection partway through the queue ends the pass instead of
							// recording failed calls.
							if (results.moveToFirst() && ConnectivityUtilities.IsNetworkAvailable(_context)) {
								RestTransaction aTrans = new RestTransaction();

								aTrans.TransactionId = results.getLong(results.getColumnIndex("TransactionId"));
								aTrans.CreateDate = results.getString(results.getColumnIndex("CreateDate"));
								aTrans.Priority = results.getInt(results.getColumnIndex("Priority"));
								aTrans.RestURL = results.getString(results.getColumnIndex("RestURL"));
								aTrans.RestEndpoint = results.getString(results.getColumnIndex("RestEndpoint"));
								aTrans.AdditionalCallInfo = results.getString(results.getColumnIndex("AdditionalCallInfo"));
								aTrans.ReturnJSON = "";
								aTrans.ReturnMsg = "";
								aTrans.ReturnCode = "";
								aTrans.RESTComplete = false;
								aTrans.UserID = results.getString(results.getColumnIndex("UserID"));
								//  Call the REST Process

								ArrayList<String> myJSONReturnList = new ArrayList<String>(Arrays.asList(""));

								if (ConnectivityUtilities.IsNetworkAvailable(_context)) {


									String CallUTCDateTime = ETrackCertifiedUtilities.getDateTimeInTimeZoneWithMilliSeconds("utc");
									String myReturn = RestUtilities.HttpGetJSONString(_context, aTrans.RestURL, myJSONReturnList);
									Log.d("auditUpload",  "UploadThread " + aTrans.RestEndpoint + " return " + myReturn);
									Log.d("auditUpload",  "UploadThread " + aTrans.RestEndpoint + " myJSONReturnList " + myJSONReturnList);
									// A reply holding this exact connection-failure text leaves
									// the row at RESTComplete 0 so a later wake-up retries it. Any
									// other reply, whether the processor reports an error or not,
									// marks the row complete and it is not sent again.
									if (!myReturn.contains("An error has occurred! \nThis may be due to connection difficulties. \n Please try again later!")) {
										Log.d("auditUpload",  "UploadThread Process Return");
										// processReturn fills aTrans.ReturnMsg and ReturnCode,
										// which are read just below. It must therefore run before
										// the update that stores them.
										RestUtilities.processReturn(aTrans, myReturn, myJSONReturnList, _context);
										String addDate = ETrackCertifiedDBConstants.DB_DATE_FORMAT.format(new java.util.Date());
										ContentValues values = new ContentValues();
										values.put("RESTComplete", "1");
										values.put("RESTCompleteDate", addDate);
										values.put("ReturnMsg", aTrans.ReturnMsg);
										values.put("ReturnCode", aTrans.ReturnCode);
										Log.d("auditUpload",  "UploadThread " + aTrans.RestEndpoint + " ReturnMsg " + aTrans.ReturnMsg + " ReturnCode " + aTrans.ReturnCode);

										database.update("PostTrans", values, "TransactionId = ?", new String[]{Long.toString(aTrans.TransactionId)});
									} else {
										// On a connection error leave the loop
										Log.d("auditUpload",  "UploadThread Do Not Process Return");
										aFinished = true;
									}

									// The elapsed time is measured from the recorded call and
									// reply timestamps. It therefore includes the time spent in
									// processReturn and in the row update.
									if (eTrackMobileSharedPreferences.getWriteRestCallLog(aTrans.UserID) == 1) {

										String ReplyUTCDateTime = ETrackCertifiedUtilities.getDateTimeInTimeZoneWithMilliSeconds("utc");

										Date callUTCDateTimeMilliSeconds = ETrackCertifiedUtilities.getDateTimeWithMilliSecondsAsDate(CallUTCDateTime);
										Date replyUTCDateTimeMilliSeconds = ETrackCertifiedUtilities.getDateTimeWithMilliSecondsAsDate(ReplyUTCDateTime);

										long msCall = callUTCDateTimeMilliSeconds.getTime();
										long msreply = replyUTCDateTimeMilliSeconds.getTime();
										long elapsedMilliSecondsLong = (msreply - msCall);

										ContentValues values = new ContentValues();

										values.put("RestCallUrl", aTrans.RestURL);
										values.put("CallUTCDateTime", CallUTCDateTime);
										values.put("ReplyUTCDateTime", ReplyUTCDateTime);
										values.put("ReturnMsg", aTrans.ReturnMsg);
										values.put("ElapsedMilliSeconds", elapsedMilliSecondsLong);
										values.put("ErrorString", myReturn);

										DirectConnectClientManager myDCCM = ETrackCertifiedApplication.myClientManager;
										myDCCM.InsertRestCallLog(values);
									}
								} else {
									aFinished = true;
								}

							} else {
								aFinished = true;
							}
						} catch (Exception ex) {
							ex.getMessage();
						} finally {
							if (results != null && !results.isClosed()) {
								results.close();
							}
						}
						try {
							Thread.sleep(_sleepTimeProcessing);
						} catch (InterruptedException e) {
						}
					}

					// timeout the records in the queue that are really old

					Calendar aCal = Calendar.getInstance();
					// With the default of 6, a pass running at 10:30 gives a cutoff of 10:24.
					aCal.add(Calendar.MINUTE, -_purgeTransactionsAfterMinutes);

					String aDateStr = ETrackCertifiedDBConstants.DB_DATE_FORMAT.format(aCal.getTime());
					// Remove all Completed entries older than purge time
					try {
						// Only completed rows are purged, and only when their CreateDate is more
						// than _purgeTransactionsAfterMinutes (6) minutes old. Pending rows are
						// never removed here however old they are. The string comparison matches
						// date order only as far as DB_DATE_FORMAT sorts the same as time.
						database.delete("PostTrans", "CreateDate < ? AND RESTComplete = ?", new String[]{aDateStr, "1"});

					} catch (Exception ex) {
					}
				}
			}
		}

	}

	/**
	 * GET of a REST URL: "" on success with the reply body inserted at index 0 of pJSONReturnList,
	 * else the error text. The work is done by UploadUtilities.
	 */
	public static String HttpGetJSONString(Context pContext, String pURL, ArrayList<String> pJSONReturnList) {
		return UploadUtilities.HttpGetJSONString(pContext, pURL, pJSONReturnList);
	}

	/**
	 * GET of a REST URL outside the PostTrans queue: [HTTP error text ("" on success), reply body].
	 */
	public static ArrayList<String> AsynchDoInBackgroundUrl(String pURL, Context pContext) {
		return HttpUtilities.AsynchDoInBackgroundUrl(pURL, pContext);
	}

	public static String ValidateReturnMsg(JSONObject pJSON) throws JSONException {
		return UploadUtilities.ValidateReturnMsg(pJSON);
	}

	public static String ValidateReturnMsg(JSONObject pJSON, String pReturnMsgVarName) throws JSONException {
		return UploadUtilities.ValidateReturnMsg(pJSON, pReturnMsgVarName);
	}

	/**
	 * The reply's ReturnCode ("" when absent or null), e.g. "ERR:LOGOUT" or "ERR:VERSION".
	 */
	public static String ValidateReturnCode(JSONObject pJSON) {
		String returnCode = pJSON.optString("ReturnCode", "");
		if ("null".equalsIgnoreCase(returnCode)) {
			returnCode = "";
		}
		return returnCode;
	}

	public static String IPIEncode(String pString) {
		return UploadUtilities.IPIEncode(pString);
	}

	/**
	 * Unwraps a reply sent as a one-element JSON array "[{...}]" to the object "{...}"; other text is
	 * returned as it is.
	 */
	public static String StripJson(String pJson) {
		String myReturn = pJson;
		if (myReturn != null) {
			myReturn = myReturn.trim();
			if (myReturn.startsWith("[") && myReturn.endsWith("]")) {
				myReturn = myReturn.substring(1, myReturn.length() - 1).trim();
			}
		}
		return myReturn;
	}

	/**
	 * True when the same REST URL was answered (PostTrans RESTComplete 1) less than pMinutes ago;
	 * with pDoNotWait an identical request still waiting in the queue counts as fresh as well.
	 * ForceRefreshOfDDL clears RESTCompleteDate to make a cached request run again.
	 */
	public static boolean IsDataFresh(String pURL, int pMinutes, boolean pDoNotWait) {
		boolean myReturn = false;
		Cursor results = null;
		try {
			results = database.rawQuery("SELECT RESTComplete, RESTCompleteDate FROM PostTrans WHERE RestURL = ?", new String[]{pURL});
			long now = new Date().getTime();
			while (results.moveToNext() && !myReturn) {
				String completeDate = results.getString(1);
				if (results.getInt(0) == 1) {
					if (completeDate != null && completeDate.length() > 0) {
						Date completed = ETrackCertifiedDBConstants.DB_DATE_FORMAT.parse(completeDate);
						myReturn = (now - completed.getTime()) < pMinutes * 60000L;
					}
				} else if (pDoNotWait) {
					myReturn = true;
				}
			}
		} catch (Exception e) {
			Log.i(TAG, "IsDataFresh: " + e.getMessage());
		} finally {
			if (results != null) {
				results.close();
			}
		}
		return myReturn;
	}

	/**
	 * Acts on a reply's ReturnCode: ERR:LOGOUT (session no longer valid) and ERR:VERSION (app version
	 * not accepted) log the current user out locally and return to the start screen. Returns true
	 * when the code was acted on.
	 */
	public static boolean HandleReturnCode(String pReturnCode, Activity pActivity, ETrackCertifiedSharedPreferences pPreferences) {
		boolean myReturn = false;
		if (ETrackCertifiedConnectivityConstants.RESTCALL_JSON_RETURNCODE_MUST_LOGOUT.equals(pReturnCode)
				|| ETrackCertifiedConnectivityConstants.RESTCALL_JSON_RETURNCODE_ERR_VERSION.equals(pReturnCode)) {
			logUserOut(pPreferences);
			pPreferences.switchUserDriverTable(true);
			Intent intent = new Intent(pActivity, LaunchActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			pActivity.startActivity(intent);
			pActivity.finish();
			myReturn = true;
		}
		return myReturn;
	}

	/**
	 * Marks the current driver logged out on this device: removes the current user's Driver row
	 * and the driver from ATSControl's login IDs. The caller then calls switchUserDriverTable(true).
	 */
	public static void logUserOut(ETrackCertifiedSharedPreferences pPreferences) {
		pPreferences.deleteUserFromDriverTable();
		pPreferences.commit();
		updateLoginDriverIDsInATSControlAtLogin();
	}

	/**
	 * Writes the drivers logged in on this device into ATSControl: LoginDriverID from Driver row "1",
	 * LoginCoDriverID from Driver row "2" ("" when the row is absent).
	 */
	public static void updateLoginDriverIDsInATSControlAtLogin() {
		ContentValues values = new ContentValues();
		values.put("LoginDriverID", eTrackMobileSharedPreferences.getDriverID("1"));
		values.put("LoginCoDriverID", eTrackMobileSharedPreferences.getDriverID("2"));
		ETrackCertifiedApplication.myClientManager.UpdateATSControl(values);
	}

	/**
	 * ForceRefreshOfDDL for the current user.
	 */
	public static void ForceRefreshOfDDL(String DDDate) {
		ForceRefreshOfDDL(DDDate, eTrackMobileSharedPreferences.getCurrentUserID());
	}
}
