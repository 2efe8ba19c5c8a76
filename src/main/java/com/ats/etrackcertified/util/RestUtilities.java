package com.ats.etrackcertified.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.ats.etrackcertified.ETrackCertifiedApplication;
import com.ats.etrackcertified.dao.ETrackCertifiedSharedPreferences;
import com.ats.etrackcertified.directconnectclient.DirectConnectClientManager;
import com.ats.etrackcertified.directconnectcommon.DirectConnectATSControlRecord;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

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

}
