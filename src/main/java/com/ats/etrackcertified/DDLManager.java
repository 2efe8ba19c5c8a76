/*
 * Keeps a per-user local SQLite table of daily driver log images in step with a REST server. Start
 * copies the login, partner, client, driver, token and device values from shared preferences into
 * fields. It then either builds a newest-first list of driving days (today in the driver's time
 * zone, then each earlier day of the hours-of-service window) and fetches and stores every day's
 * image on the calling thread, or starts a background thread that every six minutes passes today's
 * date to DDLUtilities. A second path compares local and server last-update stamps to choose which
 * days to fetch again. The static method parses one image response, purges old rows and inserts or
 * updates the day's row. The static shortAction, set by Start, tags every log line, including
 * those of the static method.
 */
package com.ats.etrackcertified;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ats.etrackcertified.dao.ETrackCertifiedSharedPreferences;
import com.ats.etrackcertified.util.ConnectivityUtilities;
import com.ats.etrackcertified.util.ETrackCertifiedUtilities;
import com.ats.etrackcertified.util.RestUtilities;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DDLManager {
	
	private static final String LOG_TAG = "DDLMgr";
	
	// Static Public Members
	public static final String DDLMANAGER_START_REFRESH_IF_NECESSARY = "REFRESH_IF_NECESSARY";
	public static final String DDLMANAGER_START_LOOP_REFRESH_IF_NECESSARY = "LOOP_REFRESH_IF_NECESSARY";
	public static final String DDLMANAGER_START_ALL = "ALL";

	/**
	 * 360000 ms is six minutes; qualifyLastUpdatedDateTimeForRefresh uses it as the minimum age of
	 * today's local image before today is rebuilt even when the server stamp is not newer.
	 */
	public static final long DDLMANAGER_FORCE_CURRENT_DRIVING_DAY_DDL_REBUILD_MILLISECONDs = 360000;
	/**
	 * Pause between passes of both endless loops, ProcessTesting and
	 * ProcessLoopRefreshIfNecessary.
	 */
	public static final long DDLMANAGER_THREADLOOP_DELAY = 360000;  // 6 minutes

	
	// Constructor Members
	private Context callingContext;
	/**
	 * Handle obtained from the constructor's context; its time-zone lookups take a user ID in
	 * ProcessTesting and none in qualifyLastUpdatedDateTimeForRefresh.
	 */
	private ETrackCertifiedSharedPreferences eTrackMobileSharedPreferences;

	
	// Private Members
	private static String shortAction = "";
	/**
	 * These request values are filled only by Start; before Start runs they stay "", and the
	 * blank-ID checks in forceImageBuild and ReadSingleDateImage then stop every request.
	 */
	private String LoginName = "";
	private String PartnerID = "";
	private String ClientID = "";
	private String DriverID = "";
	private String Token = "";
	private String DeviceID = "";
	private ArrayList<String> datesArrayList;
	
	/**
	 * Set from the application-wide preferences when the object is created, before the constructor
	 * body runs; Start and the date-list builders read it.
	 */
	private ETrackCertifiedSharedPreferences sharedPrefs = ETrackCertifiedApplication.getETrackCertifiedSharedPreferences();

	
	// Constructor
	public DDLManager(Context context) {
		Log.i(LOG_TAG, "Constructor entered");
		
		callingContext = context;
		eTrackMobileSharedPreferences = ETrackCertifiedSharedPreferences.getInstance(callingContext);

		Log.i(LOG_TAG, "Constructor exiting");
	}

	
	// Public method to start the action requested
	public void Start(String startAction) {
		// Only ALL and LOOP_REFRESH_IF_NECESSARY are matched, case-insensitively; any other value,
		// including REFRESH_IF_NECESSARY, only logs.
		Log.d(LOG_TAG, "START received startAction: " + startAction + ", useAction: " + startAction);

		String userID = "";

		// Start
		if(startAction.equalsIgnoreCase(DDLMANAGER_START_ALL)) {
			// The same seven values are loaded in both branches because the request builders read
			// the fields, not the preferences.
			shortAction = "-ALL";
			Log.d(LOG_TAG + shortAction, "START processing requested Action: ALL");

			userID = sharedPrefs.getCurrentUserID();
			LoginName = sharedPrefs.getLoginName();
			PartnerID = sharedPrefs.getPartnerID();
			ClientID = sharedPrefs.getClientID();
			DriverID = sharedPrefs.getDriverID();
			Token = sharedPrefs.getToken();
			DeviceID = sharedPrefs.getDeviceID();

			// Runs on the caller's thread and returns only once every day in the window has been
			// read and stored.
			ProcessALL(userID);
		}
		// LOOP and REFRESH If Necessary
		else if(startAction.equalsIgnoreCase(DDLMANAGER_START_LOOP_REFRESH_IF_NECESSARY)) {
			// Here Start returns at once; the loop keeps running on its own thread after the
			// completed message is logged.
			shortAction = "-LOOP";
			Log.d(LOG_TAG + shortAction, "START processing requested Action: REFRESH_IF_NECESSARY");

			userID = sharedPrefs.getCurrentUserID();
			LoginName = sharedPrefs.getLoginName();
			PartnerID = sharedPrefs.getPartnerID();
			ClientID = sharedPrefs.getClientID();
			DriverID = sharedPrefs.getDriverID();
			Token = sharedPrefs.getToken();
			DeviceID = sharedPrefs.getDeviceID();

			// Rebuild the current day's image periodically in a background thread
			ProcessTestingThread(userID);
		}

		Log.d(LOG_TAG + shortAction, "START processing completed!");
	}


	// Start the background thread that rebuilds the current day's image
	private void ProcessTestingThread(String currentUserID) {
		// The thread is started and not kept, so nothing here can stop or join it later.
		Thread threadTesting = new TestingThread(currentUserID);

		threadTesting.start();
	}

	
	// Process the LOOP/REFRESH if Necessary requested
	private void ProcessTesting(String currentUserID) {
		
		// doLoop is never cleared and an interrupt is only printed, so this loop runs until the
		// process ends.
		boolean doLoop = true;

		//Force rebuild of current day DDL every 6 minutes to get updated status for edits recently made
		while(doLoop) {

			// Testing sleep
			try {
				// The sleep comes before the work, so the first rebuild happens six minutes after
				// the thread starts.
				Thread.sleep(DDLMANAGER_THREADLOOP_DELAY);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			// call DDL processing
			String dateCurrentDay = ETrackCertifiedUtilities.getDateOnlyAsString(ETrackCertifiedUtilities.getCalendarDateTimeNowAsString(eTrackMobileSharedPreferences.getDriverTimeZoneName(currentUserID)),0);
			DDLUtilities.processCurrentDaysDLL(dateCurrentDay, callingContext);
		}
	}
	
	
	// Process the LOOP/REFRESH if Necessary requested
	private void ProcessLoopRefreshIfNecessary(String currentUserID) {
		
		// Same endless pattern as ProcessTesting, but the refresh runs first and then sleeps six
		// minutes.
		boolean doLoop = true;

		//Refresh the images every 6 minutes to get updated status for edits recently made
		while(doLoop) {
			
			// loop refresh
			ProcessRefreshIfNecessary(currentUserID);

			// Testing sleep
			try {
				Thread.sleep(DDLMANAGER_THREADLOOP_DELAY);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	// Process the REFRESH if Necessary requested
	private void ProcessRefreshIfNecessary(String currentUserID) {
				
		// build dateArray
			ArrayList<String> datesArrayList = new ArrayList<String>();
			
        	// Current date-time in the driver's time zone, cut to its date with an offset of 0; it
        	// becomes element 0, which RefreshDateArrayIfNecessary treats as today.
        	String dateString = ETrackCertifiedUtilities.getDateOnlyAsString(ETrackCertifiedUtilities.getCalendarDateTimeNowAsString(sharedPrefs.getDriverTimeZoneName()),0);
        	Log.i(LOG_TAG + shortAction,"Building dateArray from: " + dateString);
        	datesArrayList.add(dateString);
				
			// Adds HOSDaysInWindow minus one earlier days, each one day before the last. For a
			// window of 8 the list holds today and the 7 days before it, newest first; a window of
			// 1 or less gives just today.
			for (int i = 0; i < sharedPrefs.getHOSDaysInWindow() - 1; i++) {
				dateString = ETrackCertifiedUtilities.getDateOnlyAsString(dateString,-1);
				datesArrayList.add(dateString);
				Log.i(LOG_TAG + shortAction, "dateArray adding: " + dateString);
			}

		// Refresh the DateArray if Necessary
		RefreshDateArrayIfNecessary(datesArrayList, currentUserID);
	}
	

    // Test to see if the last updated date/time should result in a refresh/rebuild of the image
    private boolean qualifyLastUpdatedDateTimeForRefresh(String currentDate, String listDate, String ourLastUpdatedDateTime, String serverLastUpdatedDateTime, long msForcedRefresh)
    {
        // Returns true when the local image is missing (empty stamp) or older than the server's.
        // For today only, an up-to-date image also qualifies once it is at least msForcedRefresh
        // old. A parse failure returns false.
        boolean qualify = false;
        DateFormat dfCurrent = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US);
        DateFormat dfUpdate = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US);
        
        try {
        	Log.i(LOG_TAG + shortAction, "qualifying for first-time ''");

        	// An empty local stamp means the day was never stored, so it qualifies without parsing
        	// either stamp.
        	if(ourLastUpdatedDateTime.equalsIgnoreCase("")) {
        		qualify = true;
        	}
        	else {
	        	// Both stamps must match MM/dd/yyyy hh:mm:ss a; an empty or differently formatted
	        	// server stamp throws ParseException, and the day is then not refreshed.
	        	Date ourLastUpdatedDate = dfCurrent.parse(ourLastUpdatedDateTime);
	        	Date serverLastUpdatedDate = dfUpdate.parse(serverLastUpdatedDateTime);

	        	int dateCompare = ourLastUpdatedDate.compareTo(serverLastUpdatedDate);
		        Log.i(LOG_TAG + shortAction, "dateCompare = " + dateCompare);
		        Log.i(LOG_TAG + shortAction, "qualifying outLastUpdateDate/serverLastUpdateDate");

	        	// Strictly earlier only; equal stamps fall through to the today-only age test.
	        	if (ourLastUpdatedDate.compareTo(serverLastUpdatedDate) < 0) {
	        		qualify = true;
		        }
		        else {
		        	// if the listDate is the current date, then special processing required in order to refresh/force
		        	if(listDate.equalsIgnoreCase(currentDate)) { 
		        		// qualify...we compare dates, times, and forced-offset to determine qualification
				        Log.i(LOG_TAG + shortAction, "qualifying currentDate");
		        		
		            	// Now is taken in the driver's time zone so it can be compared with the
		            	// local stamp.
		            	Date dateCurrentTime = ETrackCertifiedUtilities.getCalendarDateTimeNowAsDate(eTrackMobileSharedPreferences.getDriverTimeZoneName());
		            	Date dateLastUpdateTime = ETrackCertifiedUtilities.getCalendarDateTimeAsDate(ourLastUpdatedDateTime);
		        		
		            	long msLastUpdate = dateLastUpdateTime.getTime();
		            	long msCurrentTime = dateCurrentTime.getTime();
		            	long msDifference = msCurrentTime - msLastUpdate;
		            	
		            	// Worked case: local and server both 10:00:00 AM on today's list date. At
		            	// 10:05 the difference is 300000 ms, below 360000, so false; at 10:06 it
		            	// is 360000, so true.
		            	qualify = (msDifference >= msForcedRefresh);
		        	}
		        }
        	}
        } catch(ParseException e) {
        	// qualify is still false here, since every assignment follows the parses.
        	e.printStackTrace();
        }
        
        return(qualify);
    }    

    
    // Force the image to be built for requested drivingDay
	private ForceImageBuildReturn forceImageBuild(String drivingDay)
	{
		// Asks the server to build and return one day's image. Blank partner, client or driver IDs
		// give returnValue false with no request. Any exception is recorded in exceptionCaught and
		// exceptionMessage rather than thrown.
		ForceImageBuildReturn forceImageBuildReturn = new ForceImageBuildReturn();
	    
	    // URL parts
	    if (PartnerID.equalsIgnoreCase("") || ClientID.equalsIgnoreCase("") || DriverID.equalsIgnoreCase("")) {
	    	// invalid parameters
    		forceImageBuildReturn.returnValue = false;
	    }
	    else {
		    try {

		    	String endPoint = "GetDriverDailyLogViewDrivingDayImage2";
		    	String graphOnly = "0";
			    
			    // Same endpoint and parameter order as ReadSingleDateImage, with graphOnly "0".
			    ArrayList<String> parameterArrayList = new ArrayList<String>();
			    parameterArrayList.add(endPoint);
			    parameterArrayList.add(LoginName);
			    parameterArrayList.add(PartnerID);
			    parameterArrayList.add(ClientID);
			    parameterArrayList.add(DriverID);
			    parameterArrayList.add(drivingDay);
			    parameterArrayList.add(Token);
			    parameterArrayList.add(DeviceID);
			    parameterArrayList.add(graphOnly);
			    
			    String url = RestUtilities.BuildRestURL(parameterArrayList);
			    
			    ArrayList<String> resultArrayList = new ArrayList<String>();

			    // Asynch
				resultArrayList = RestUtilities.AsynchDoInBackgroundUrl(url, callingContext);
	    		// The result list holds an error text at index 0 (empty on success) and the JSON
	    		// body at index 1.
	    		forceImageBuildReturn.resultArrayList = resultArrayList;
	    		
	    		// Any error?
	    		forceImageBuildReturn.httpReturn = resultArrayList.get(0);
	    		if(forceImageBuildReturn.httpReturn.equalsIgnoreCase("")) {
		    		
	    			forceImageBuildReturn.jsonString = resultArrayList.get(1);		    		
				    // A body that is not valid JSON, or one lacking ReturnCode or ReturnMsg,
				    // throws and ends in the catch block.
				    JSONObject jsonObject = new JSONObject(forceImageBuildReturn.jsonString);
				    forceImageBuildReturn.returnCode = jsonObject.getString("ReturnCode");
				    forceImageBuildReturn.returnMsg = jsonObject.getString("ReturnMsg");
				    
				    // The server signals success with a ReturnMsg of "."; only then are the image
				    // and its stamp read.
				    if (forceImageBuildReturn.returnMsg.equalsIgnoreCase(".")) {				 
				    	forceImageBuildReturn.imageData = jsonObject.getString("ImageOfDDL");
				    	forceImageBuildReturn.LastDateTimeUpdated = jsonObject.getString("LastUpdatedDateTime");
				    	forceImageBuildReturn.returnValue = true;
				    }
				    else {
				    	forceImageBuildReturn.returnValue = false;
				    }
	    		}
	    		else {
	    		    forceImageBuildReturn.returnValue = false;
	    		}
	
		    } 
		    catch ( Exception ex )
		    {    
	    		// Any failure, including a result list too short for get(1), leaves returnValue
	    		// false.
	    		ex.printStackTrace();
	    		forceImageBuildReturn.exceptionCaught = true;
	    		forceImageBuildReturn.exceptionMessage = ex.getMessage();
	    		forceImageBuildReturn.returnValue = false;
		    }
	    }
	    
	    return(forceImageBuildReturn);
	}
	

    /**
     * Result holder for forceImageBuild; every string starts as "" and the flags as false, so
     * fields not reached keep those defaults.
     */
    private class ForceImageBuildReturn
    {
		private boolean returnValue = false;
		private String returnCode = "";
		private String returnMsg = "";
		/**
		 * Empty on a successful HTTP call, otherwise the error text from RestUtilities.
		 */
		private String httpReturn = "";

		private String jsonString = "";
		private String imageData = "";
		private String LastDateTimeUpdated = "";
		private boolean exceptionCaught = false;
		private String exceptionMessage = "";
		/**
		 * Stays null when the request is never made because an ID is blank.
		 */
		private ArrayList<String> resultArrayList;
    }


	// Refresh the DateArray if Necessary
	private void RefreshDateArrayIfNecessary(ArrayList<String> dateList, String currentUserID) {		

		// Fetches the server's list of image stamps for the window ending at dateList's first
		// (newest) day. Each day whose stamp qualifies is read and stored, retrying every 10
		// seconds until processing succeeds. If the list request or its JSON fails, no day is
		// refreshed.
		Log.d(LOG_TAG + shortAction, "Refreshing dateArray of size = " + dateList.size());

		boolean readImage = false;
		boolean doSleep = false;
		boolean errorFlag = false;

		// get the list from the server
		String resumeDateString = dateList.get(0);
        String endPoint = "GetDrivingImagesDates";

        // The server expects yyyy-MM-dd, while the list holds MM/dd/yyyy strings.
        String TempDrivingDay = ETrackCertifiedUtilities.getDateTimeWithFormats(resumeDateString, "MM/dd/yyyy", "yyyy-MM-dd");
		
	    ArrayList<String> parameterArrayList = new ArrayList<String>();
	    parameterArrayList.add(endPoint);
	    parameterArrayList.add(PartnerID);
	    parameterArrayList.add(ClientID);
	    parameterArrayList.add(DriverID);
	    parameterArrayList.add(TempDrivingDay);
	    // Window length is read from the constructor's preferences handle, not from sharedPrefs,
	    // which built the list.
	    parameterArrayList.add(""+eTrackMobileSharedPreferences.getHOSDaysInWindow());
	    
	    String url = RestUtilities.BuildRestURL(parameterArrayList);
		Log.d(LOG_TAG + shortAction, "getDrivingImagesDates Url: " + url);
	    
	    ArrayList<String> resultArrayList = new ArrayList<String>();
	    // An empty return means success, with the body placed at index 0 of resultArrayList.
	    String myReturn = RestUtilities.HttpGetJSONString(callingContext, url, resultArrayList);

	    // Build the datesArray to process images
	    if (myReturn.equalsIgnoreCase("")) {
	    	// read success
			Log.i(LOG_TAG + shortAction, "URL Read successful!");
	    	String jsonString = resultArrayList.get(0);
				
			try {

				// org.json cannot parse a bare array as an object, so an array of objects is
				// wrapped under the key noname. Any other body must already be an object with
				// noname, or the JSONException branch ends the whole refresh.
				if(jsonString.startsWith("[{\""))
				{
					jsonString = "{ noname: " + jsonString + " }";
				}
				        	
		        // Create the root JSON object
        	    JSONObject jsonObj = new JSONObject(jsonString);
        	    JSONArray datesArray = jsonObj.getJSONArray("noname");
				Log.i(LOG_TAG + shortAction, "Created returned JSON Object and Array");

				// Element 0 is today because the list builders add today first.
				String currentDrivingDate = dateList.get(0); // retrieve the current day driving date
				
				for (String listDateString : dateList) {
					Log.d(LOG_TAG + shortAction, "Refreshing: " + listDateString);
					// Local stamp of the stored image for this day and user; empty means nothing
					// is stored, which always qualifies.
					String localLastUpdatedDateTime = DDLUtilities.findLocalLastUpdatedDateTime(listDateString, currentUserID);
					Log.i(LOG_TAG + shortAction, "localLastUpdatedDateTime: " + localLastUpdatedDateTime);

					String serverLastUpdatedDateTime = DDLUtilities.findServerLastUpdatedDateTime(listDateString, datesArray);
	        		Log.i(LOG_TAG + shortAction, "serverLastUpdatedDateTime: " + serverLastUpdatedDateTime);
	    			
					// Today's date is passed as currentDate, so only today's entry gets the
					// six-minute age test.
					readImage = qualifyLastUpdatedDateTimeForRefresh(currentDrivingDate, listDateString, localLastUpdatedDateTime, serverLastUpdatedDateTime, DDLMANAGER_FORCE_CURRENT_DRIVING_DAY_DDL_REBUILD_MILLISECONDs);
					Log.i(LOG_TAG + shortAction, "qualifyLastUpdatedDateTimeForRefresh: " + readImage);

					while(readImage) {
						if (ConnectivityUtilities.IsNetworkAvailable(callingContext)) {
							
									// refresh required --> force the rebuild of the image -- do not wait
					    	        if(currentDrivingDate.equalsIgnoreCase(listDateString)) {
					    	        	// Today's image is rebuilt on the server before reading;
					    	        	// the result is not read here, and the image itself comes
					    	        	// from ReadSingleDateImage below. On a retry pass this
					    	        	// call is made again.
					    	        	forceImageBuild(listDateString);
				    	        	}
					    	        
				    	        	Log.i(LOG_TAG + shortAction, "Network is available, proceed to read image for: " + listDateString);
				    	        	
				    	    		// Read the image for current date into array
				    	    		ArrayList<String> returnList = ReadSingleDateImage(listDateString);
				    	    		
				    	    		// Read successful?
				    	    		doSleep = false;
				    	    		// Success needs both an empty HTTP status (index 0) and an
				    	    		// empty result message (index 2); anything else is retried
				    	    		// after a sleep.
				    	    		if(returnList.get(0).trim().length() == 0 && returnList.get(2).trim().length() == 0) {
				    	    			Log.i(LOG_TAG + shortAction, "Image read is successful, process image...");
					    	    		
					    				// process if no error
				    	    			errorFlag = ProcessSingleDateImage(returnList, listDateString, currentUserID);
								    	Log.i(LOG_TAG + shortAction, "Image process is successful");

						    			
						    			// ProcessSingleDateImage returns true on error, so false
						    			// is the success case that ends this day's loop.
						    			if(errorFlag == false) {
						    				readImage = false;
						    				doSleep = false;
						    			}
						    			else {
								    		readImage = true;
								    		doSleep = true;
						    			}
				    	    		}
				    	    		else {
						    			// A failed read keeps the loop on the same day; there is
						    			// no retry limit.
						    			readImage = true; // if unsuccessful, try again
						    			doSleep = true;
				    	    		}
				    	    	
						        	if(doSleep) {
										try {						
											Log.d(LOG_TAG + shortAction, "RefreshDateArray is sleeping, listDateString =" + listDateString );
											// 10-second pause between attempts for the same day.
											Thread.sleep(10000);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
						        	}
						    	}
						    	else {
						    		// network not available
									Log.i(LOG_TAG + shortAction, "Network is NOT available");
						    	}
							}
						}
			} catch (JSONException e) {
				Log.e(LOG_TAG + shortAction, "JSON error!");
				e.printStackTrace();
			}
	    }
	    else {
	    	// read error
			Log.i(LOG_TAG + shortAction, "URL Read unsuccessful: " + myReturn);
	    }
	}
	

	// Process the ALL requested
	private void ProcessALL(String currentUserID) {
		
		// build dateArray
			ArrayList<String> datesArrayList = new ArrayList<String>();
			
        	// Same newest-first list as ProcessRefreshIfNecessary, without the logging.
        	String dateString = ETrackCertifiedUtilities.getDateOnlyAsString(ETrackCertifiedUtilities.getCalendarDateTimeNowAsString(sharedPrefs.getDriverTimeZoneName()),0);
        	datesArrayList.add(dateString);
				
			for (int i = 0; i < (sharedPrefs).getHOSDaysInWindow() - 1; i++) {
				dateString = ETrackCertifiedUtilities.getDateOnlyAsString(dateString,-1);
				datesArrayList.add(dateString);
			}

		// Process the DateArray
		ProcessDateArray(datesArrayList, currentUserID);
	}
	

	// Process the images --> daily, DateArray or specific environment
	// ---- Forcing the image(s) to be retrieved/build/saved EACH time
	private void ProcessDateArray(ArrayList<String> dateList, String currentUserID) {

		// Fetches and stores every day in order, with no stamp comparison. Each day is retried
		// every 10 seconds until its image is read and stored, so one failing day holds back the
		// later ones and the caller.
		Log.d(LOG_TAG + shortAction, "Processing dateArray of size = " + dateList.size());

		boolean readImage = false;
		boolean doSleep = false;
		boolean errorFlag = false;

		for (int i = 0; i < dateList.size(); i= i + 1) {
			Log.d(LOG_TAG + shortAction, "Processing dateArray index = " + i);

			// Set true before the loop so each day gets at least one attempt.
			readImage = true;
			while(readImage) {

				// assume we have success, no sleep
				readImage = false;
				// Reset each pass; only the failure branches below set them again.
				doSleep = false;

				// check for network connectivity
    			if (!ConnectivityUtilities.IsNetworkAvailable(callingContext)) {
    				// sleep if connection not available
    				doSleep = true;
    				// With no network, nothing is requested and the day is retried after the
    				// sleep.
    				readImage = true;					
    			}
        		else {
		    		// Read the image for current date into array
		    		ArrayList<String> returnList = ReadSingleDateImage(dateList.get(i));
		    		
		    		// Read successful?
		    		if(returnList.get(0).trim().length() == 0 && returnList.get(2).trim().length() == 0) {
		    			
		    			// process if no error
						errorFlag = ProcessSingleDateImage(returnList, dateList.get(i), currentUserID);

		    			// false from ProcessSingleDateImage means stored without error.
		    			if(errorFlag == false) {
		    				readImage = false;
		    				doSleep = false;
		    			}
		    			else {
		    				// sleep if unsuccessful, try again
				    		readImage = true; 
		    				doSleep = true;
		    			}
		    		}
		    		else {
		    			// sleep if read unsuccessful, try again
		    			readImage = true;
		    			// Read failure covers a blank ID, an HTTP error, an exception, or a
		    			// non-empty result message.
		    			doSleep = true;
		    		}
				}
					    	
				if(doSleep) {
					try {
						Log.d(LOG_TAG + shortAction, "ProcessDateArray is sleeping, index = " + Integer.toString(i));
						// Same 10-second retry pause as RefreshDateArrayIfNecessary.
						Thread.sleep(10000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	
	// Process SINGLE date image
	private boolean ProcessSingleDateImage(ArrayList<String> returnList, String imageDate, String currentUserID) {
	    
		// Returns true on error, the reverse of a success flag; callers loop while it is true.
		boolean error = false;

		try {
			String myReturnStatus = "";
    		// Index 1 of ReadSingleDateImage's list holds the JSON body.
    		String jsonString = returnList.get(1);

			ArrayList<String> processReturnList = new ArrayList<String>();			
			processReturnList = RestUtilities.Process_RESTCALL_ENDPOINT_GET_DRIVER_DAILYLOG_VIEW_DRIVING_DAY_IMAGE(myReturnStatus, jsonString, imageDate, currentUserID);
			// Element 0 of the processing result is read as the error flag, the same layout
			// ProcessRestCallDriverDailyLogDrivingDayImage returns. Boolean.valueOf gives true
			// only for "true", ignoring case, so any other text counts as no error.
			error = Boolean.valueOf(processReturnList.get(0));
		} catch (Exception e) {
			e.printStackTrace();

			// A thrown exception, including an empty result list, is treated as an error so the
			// caller retries.
			error = true;
		}
		
		return(error);
	}
	
		
	// Read of SINGLE date image
	private ArrayList<String> ReadSingleDateImage(String dateDDL) {
	    
		// Status, JSON string, result message
		ArrayList<String> returnList = new ArrayList<String>(Arrays.asList("","",""));
		// Pre-filled with two entries so index reads are possible even if HttpGetJSONString adds
		// nothing.
		ArrayList<String> myJSONReturnList = new ArrayList<String>(Arrays.asList("",""));

		// Same request as forceImageBuild; the returned JSON body is passed on for storing.
		String endPoint = "GetDriverDailyLogViewDrivingDayImage2";

		
	    // URL parts
	    if (PartnerID.equalsIgnoreCase("") || ClientID.equalsIgnoreCase("") || DriverID.equalsIgnoreCase("")) {
	    	// invalid parameters
	       	returnList.set(0,"Blank partner, client, or driver ID");
	    }
	    else {
			Log.d(LOG_TAG + shortAction, "ReadSingleDateImage: " + dateDDL);
    		try {
			    
			    ArrayList<String> parameterArrayList = new ArrayList<String>();
			    parameterArrayList.add(endPoint);
			    parameterArrayList.add(LoginName);
			    parameterArrayList.add(PartnerID);
			    parameterArrayList.add(ClientID);
			    parameterArrayList.add(DriverID);
			    parameterArrayList.add(dateDDL);
			    parameterArrayList.add(Token);
			    parameterArrayList.add(DeviceID);
			    parameterArrayList.add("0"); // graph-only flag
			    
			    String url = RestUtilities.BuildRestURL(parameterArrayList);
				Log.d(LOG_TAG + shortAction, "ReadSingleDateImage - Url: " + url);

				// Do Get
				String myReturn = RestUtilities.HttpGetJSONString(callingContext, url, myJSONReturnList);
			    
	    		// Report status of read and possibly image
            	returnList.set(0,myReturn);

            	// Is there a JSONReturn to pass along?
            	if(myJSONReturnList.size() >= 1)
            	{
	            	// The JSON body moves to index 1 of the returned list.
	            	returnList.set(1,myJSONReturnList.get(0));

	            	// Is there a Result message to pass along?
	            	if(myJSONReturnList.size() >= 2)
	            	{
	            		// A non-empty result message at index 2 makes both callers treat the read
	            		// as failed.
	            		returnList.set(2,myJSONReturnList.get(1));
	            	}
            	}
            	else
            	{
	            	returnList.set(1,"");
            		// Reached only if the call leaves the list with no entries; the message at
            		// index 2 then forces a retry.
            		returnList.set(2,"Invalid JSONReturnList size: " + Integer.toString(myJSONReturnList.size()));            		
            	}
    		}
    		catch(Exception ex) {
	    	  // The exception text goes in the status slot, so callers see a failure and retry.
	    	  returnList.set(0,"ReadSingleDateImage Exception: " + ex.getMessage());
    		}
	    }
	    
	    return(returnList);	
	}

	
	// Process the REST call for endPoint: GET_DRIVER_DAILYLOG_VIEW_DRIVING_DAY_IMAGE
	public static ArrayList ProcessRestCallDriverDailyLogDrivingDayImage(String jsonString, String imageDate, String currentUserID) {
		
		// create the object
		ArrayList<String> returnList = new ArrayList<String>();
		// Held outside the try so the finally block can close it whatever path is taken.
		Cursor results = null;
		
    	String ReturnMsg = "";
    	String ReturnCode = "";
    	boolean error = false;
    	

		try {
			ETrackCertifiedSharedPreferences certifiedSharedPrefs = ETrackCertifiedApplication.getETrackCertifiedSharedPreferences();
			SQLiteDatabase database = ETrackCertifiedApplication.getDatabase();

			// A missing ImageOfDDL or LastUpdatedDateTime key makes getString throw JSONException,
			// which sets error to true.
			JSONObject jsonObject = new JSONObject(RestUtilities.StripJson(jsonString));
			
			ReturnMsg = RestUtilities.ValidateReturnMsg(jsonObject);
			ReturnCode = RestUtilities.ValidateReturnCode(jsonObject);
			
			// Only a ReturnMsg of "." stores anything; any other message leaves error false and
			// comes back in element 1 for the caller.
			if (".".equals(ReturnMsg))
			{	
				if(jsonObject.getString("ImageOfDDL") != null) {
					if(jsonObject.getString("LastUpdatedDateTime") != null) {
						
						// create data values
						String DrivingDay = imageDate;
						String ImageOfDDL = jsonObject.getString("ImageOfDDL");
						String LastUpdatedDateTime = jsonObject.getString("LastUpdatedDateTime");
	
						// Delete records that are older than 14 days
		    		    String todaysDateString = ETrackCertifiedUtilities.getCalendarDateTimeNowAsString();
			    		// Removes this user's rows whose purge key is below the key of the date 14
			    		// days before now, keeping the table bounded before the new day is
			    		// written.
			    		database.delete("GetDriverDailyLogViewDrivingDayImage", 
			    			            "DrivingDayPurgeKey < ? AND " +
			    			            "UserID = ? ",
										new String [] {ETrackCertifiedUtilities.getDBDatefromMDY(ETrackCertifiedUtilities.getDateOnlyAsString(todaysDateString,-14)), currentUserID});
			
			    		// find record based on drivingDay 	 
			    		results = database.rawQuery( "SELECT * FROM GetDriverDailyLogViewDrivingDayImage" + 
			    			                         " WHERE DrivingDay = ?" + " AND UserID = ? ", 
			    			                         new String [] {DrivingDay, currentUserID} );
			    		
			    		// Entry exists --> update
			            if ( results.moveToFirst() ) {
			            	// The update keeps the existing UserID, since the WHERE clause already
			            	// matched it.
			            	Log.i(LOG_TAG + shortAction, "UPDATE " + DrivingDay + " IMAGE " + ImageOfDDL);
			    		    ContentValues values = new ContentValues();
			    		    values.put("DrivingDay", DrivingDay);
			    		    values.put("DrivingDayPurgeKey", ETrackCertifiedUtilities.getDBDatefromMDY(DrivingDay));
			    		    values.put("ImageOfDDL", ImageOfDDL);
			    		    values.put("LastUpdatedDateTime", LastUpdatedDateTime);
				    		database.update("GetDriverDailyLogViewDrivingDayImage", values, "DrivingDay = ?" + " AND UserID = ? ", new String [] {DrivingDay, currentUserID});
			            }
			            else {
			            	// A new row needs UserID, because every query here filters on it.
			            	Log.i(LOG_TAG + shortAction, "INSERT " + DrivingDay + " IMAGE " + ImageOfDDL);
			    		    ContentValues values = new ContentValues();
			    		    values.put("DrivingDay", DrivingDay);
			    		    values.put("DrivingDayPurgeKey", ETrackCertifiedUtilities.getDBDatefromMDY(DrivingDay));
			    		    values.put("ImageOfDDL", ImageOfDDL);
			    		    values.put("LastUpdatedDateTime", LastUpdatedDateTime);
			    		    values.put("UserID", currentUserID);
			    		    database.insert("GetDriverDailyLogViewDrivingDayImage", null, values);
			            }
	
			            // if we just retrieved and updated today's images, then update the last DDL date
	        		    String theTZ = certifiedSharedPrefs.getDriverTimeZoneName(currentUserID);
	             		// Today is found in this user's driver time zone so the comparison uses
	             		// the driver's calendar day.
	             		String dateTimeString = ETrackCertifiedUtilities.getDatabaseDateTimeNowAsString(theTZ);
	             		String todayDDLDrivingDayString = ETrackCertifiedUtilities.getDateTimeWithFormats(dateTimeString, "yyyy-MM-dd HH:mm:ss", "MM/dd/yyyy");
	            		String myDateLastDDLString = ETrackCertifiedUtilities.getDateTimeWithFormats(dateTimeString, "yyyy-MM-dd HH:mm:ss", "MM/dd/yyyy HH:mm");
	        		    // Only storing today's image updates the last-DDL time and clears GPS HOS
	        		    // records; earlier days leave them unchanged.
	        		    if(DrivingDay.equals(todayDDLDrivingDayString)) {
	        		    	certifiedSharedPrefs.setDateLastDDL(myDateLastDDLString, currentUserID);
	        		    	RestUtilities.deleteHosRecordsFromGPS();
	        		    }
	    	
			            // Closed here on success; the finally block covers the paths where an
			            // exception skips this line.
			            results.close();
					}
				}
			}
		}
		catch (JSONException e)
		{
			// Any failure sets error, and ReturnMsg and ReturnCode keep whatever values were read
			// before the throw.
			String errorMessage = e.getMessage();
			Log.e(LOG_TAG + shortAction, "JSONException:  " + errorMessage);
			e.printStackTrace();
			error = true;
		}
		catch (Exception e)
		{
			String errorMessage = e.getMessage();
			Log.e(LOG_TAG + shortAction, "Exception:  " + errorMessage);
			e.printStackTrace();
			error = true;
		} finally
		{
			// Closes only a cursor that was opened and is still open, so the success path is not
			// closed twice.
			if((results != null) && (results.isClosed() == false))
			{
				results.close();
		    }
		}

		// Result layout: error flag as "true"/"false", ReturnMsg, ReturnCode, then the date that
		// was processed.
		returnList.add(String.valueOf(error));
		returnList.add(ReturnMsg);
		returnList.add(ReturnCode);
		returnList.add(imageDate);
		
		return(returnList);
	}


	/**
	 * Thread wrapper that carries the user ID into ProcessTesting.
	 */
	private class TestingThread extends Thread {
		String userID = "";
		
		/**
		 * The ID is fixed at construction, so a later user change does not reach a running thread.
		 */
		private TestingThread(String myUserID) {
			userID = myUserID;
		}
		
		/**
		 * Never returns, because ProcessTesting loops forever.
		 */
		@Override		
		public void run() {
			// Periodically rebuild the current day's image
			ProcessTesting(userID);
			
		}
	}
}
