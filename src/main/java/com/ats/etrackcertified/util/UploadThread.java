/*
 * Runs a background upload loop that wakes every ten seconds, reads up to 25 rows of ECMData and
 * the ATSControl row, and sends both to a web service over REST GET calls. When a check-in is due,
 * device, driver and time-zone details are sent first; the JSON reply can ask for a database or
 * logcat send and supplies a new check-in interval and events-only flag, which are stored back in
 * ATSControl. Each ECM row is then judged for upload by unidentified-driver time, the six-minute
 * transmit interval and the events-only rules. Rows that are sent successfully or not selected are
 * deleted; a failed send stops the batch so the row is retried on the next pass. An exception
 * anywhere in a pass sends one "R-Data" compliance malfunction notice, re-armed only after a row
 * is fully processed.
 */
package com.ats.etrackcertified.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.ats.etrackcertified.ATSControlRecord;
import com.ats.etrackcertified.AdapterUtilities;
import com.ats.etrackcertified.ECMLinkMainActivity;
import com.ats.etrackcertified.ETrackECMLinkApplicationSurrogate;
import com.ats.etrackcertified.ETrackECMLinkSharedPreferences;
import com.ats.etrackcertified.dao.ETrackCertifiedSharedPreferences;
import com.ats.etrackcertified.directconnect.SQLiteDBS;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class UploadThread extends Thread
{
	/**
	 * Log tag used for every Log call in this class.
	 */
	private final String           TAG             = "UploadThread";
	/**
	 * Set when a compliance malfunction notice has been sent, so repeated exceptions do not send
	 * it again; cleared after each ECM row that finishes processing.
	 */
	private boolean                mRdataComplianceFlag = false;
	/**
	 * Result of the last database send requested by a check-in reply; it is only logged here.
	 */
	private boolean                sendDatabaseSuccessful = false;
	/**
	 * Application database taken at the start of run; every query, update and delete in this class
	 * goes through it.
	 */
	private SQLiteDatabase         myDB;
	/**
	 * Pause in milliseconds at the top of every pass: ten seconds.
	 */
	private long                   loopSleepTime = 10000L;
	/**
	 * Pause in milliseconds between ECM rows within one batch.
	 */
	private long                   mSleepTimeProcessing = 50L;
	/**
	 * Upload values as strings, filled from the current ECM row or set to "ERROR" when a
	 * malfunction notice is built.
	 */
	private String                 ecmEngineHours;
	private String                 odometer;
	private String                 vehicleSpeed;
	/**
	 * Endpoint name placed at position 0 of every ECM upload and malfunction URL.
	 */
	private String                 endPoint = "ECMReceive";
	/**
	 * Seconds a moving vehicle may report an unidentified driver ("?") before a record is forced
	 * out: 360 s, six minutes.
	 */
	private static final long      UPLOAD_THREAD_WRITE_MISSING_DRIVER_SECONDS = 360L;
	/**
	 * Seconds since LastECMTransmitUTC after which the next record is always sent: 360 s.
	 */
	private static final long      UPLOAD_THREAD_ECM_SIX_MINUTES  = 360L;
	/**
	 * Row limit passed to the ECMData query, so one pass handles at most 25 records.
	 */
	private static final int       UPLOAD_THREAD_ECM_CURSOR_SELECT_LIMIT = 25;
	private static final String    ECM_SORT         = "DateTimeCreatedIsoUTC";

	public ECMLinkMainActivity     ecmlinkMainActivity;

	/**
	 * Kept in a field rather than a local so the exception path and the final cleanup after the
	 * loop can close it.
	 */
	private Cursor                 ecmCursor        = null;
	/**
	 * ID of the row being deleted, as text, for the delete where clause.
	 */
	private String                 ecmDataKey;
	/**
	 * Row count of the current batch; zero or less ends the pass early.
	 */
	private int                    ecmCursorCount = 0;


	/**
	 * Cursor over ATSControl; like ecmCursor it is closed at the end of every pass.
	 */
	private Cursor                 atsCursor        = null;
	
	/**
	 * Connection ID read (trimmed) from ATSControl; it prefixes the State value in uploads, and
	 * the exception path replaces it with the surrogate's value or "ERROR".
	 */
	private String                 ECMConnectionID             = "";
	/**
	 * GPS times of the previous and current uploaded records; they persist across passes so the
	 * gap between consecutive uploads can be measured.
	 */
	private String                 GPSUnitTimeUTC_Previous     = "";
	private String                 GPSUnitTimeUTC              = "";
	/**
	 * Public copy of LastUploadGPSUnitTimeUTC, refreshed whenever the ATSControl row is read.
	 */
	public static String           UploadGPSUnitTimeUTC		   = "";
	/**
	 * Gap in seconds reported at upload position 17.
	 */
	private double                 secondsSincePreviousRecordGenerated = 0.0;

	// ATS Supplier
	String                         ATSEndPoint             = "ATSDeviceCheckin3";
	/**
	 * Events-only flag from ATSControl or the check-in reply; 0 means every ECM row is uploaded.
	 */
	private int                    ECMSendEventsOnly = 0;
	/**
	 * Time of the last successful check-in; an empty string forces a check-in on the next pass.
	 */
	private String                 LastCheckInDateTime = "";
	/**
	 * Check-in interval in seconds, compared with the time since LastCheckInDateTime.
	 */
	private int                    CheckInFrequency = 0;
	/**
	 * Identifiers read from ATSControl and sent in the check-in URL.
	 */
	String                         DeviceID = "";
	String                         PartnerID = "";
	String                         ClientID = "";
	String                         DriverID = "";
	String                         CoDriverID = "";
	String                         ECMVehicleIDNumber = "";
	
	
	/**
	 * True while the previous upload succeeded or was skipped; false after a failure, which keeps
	 * the retried row from taking a new LastECMTransNumber.
	 */
	private boolean                okToReadNextECMRecord = true;
	/**
	 * ID of the last ECM row that received a new LastECMTransNumber; starts at 0.
	 */
	private int                    lastECMDataID = 0;
	private int                    lastELDDataID = 0;
	private String                 direction = "";	
	/**
	 * Context used for shared preferences, the battery broadcast, HTTP calls and database sends.
	 */
	Context                        mContext = null;

	
	//  Projection columns
	private static final String[]  ECM_PROJECTION = new String[] { "ID",                                   //0
			"DateTimeCreatedIsoUTC",                                                                        //1
			"PartnerID",                                                                                    //2
			"ECMDeviceID",                                                                                  //3
			"GPSUnitID",                                                                                    //4
			"VIN",                                                                                          //5
			"EnginePowerStatus",                                                                            //6
			"VehicleMotionStatus",                                                                          //7
			"ECMVehicleMiles",                                                                              //8
			"EngineHours",                                                                                  //9
			"Latitude",                                                                                     //10
			"Longitude",                                                                                    //11
			"GPSSourceLogin",                                                                               //12
			"GPSUnitTimeUTC",                                                                               //13
		 	"Odometer",                                                                                     //14
			"City",                                                                                         //15
			"State",                                                                                        //16
			"VehicleSpeed",                                                                                 //17
			"ClientID",                                                                                     //18
			"ELDRegistrationID",                                                                            //19
			"ECMTransNumber",                                                                               //20
			"ELDTransNumber",                                                                               //21
			"DriverID",                                                                                     //22
			"CoDriverID" };                                                                                 //23

    /**
     * Columns of the single ATSControl row; run reads them by name, so the order here only
     * documents them.
     */
    private static final String[]  ATS_PROJECTION = new String[] {  "ECMConnectionID",                      //0
	                                                                "LastUploadGPSUnitTimeUTC",              //1
                                                                    "ECMSendEventsOnly",                     //2
                                                                    "LastCheckInDateTime",                   //3
                                                                    "CheckInFrequency",                      //4
                                                                    "DeviceID",                              //5
                                                                    "PartnerID",                             //6
                                                                    "ClientID",                              //7
                                                                    "DriverID",                              //8
                                                                    "CoDriverID",                            //9
                                                                    "ECMVehicleIDNumber",                    //10
                                                                    "CurrentStatus",                         //11
                                                                    "CurrentStatusNumber",                   //12
                                                                    "CurrentStatusSinceDateTime"};           //13


	/**
	 * Formats the current instant in UTC with millisecond precision, year-month-day then
	 * hours:minutes:seconds.millis; a new SimpleDateFormat is made on each call because that class
	 * is not thread-safe.
	 */
	private static String GetUTCdatetimeAsString()
	{
		final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		final String utcTime = sdf.format(new Date());
		return utcTime;
	}



	
	/**
	 * Names the thread through Thread's constructor and keeps the context for later use in run.
	 */
	public UploadThread(Context context, String threadName)
	{
		super(threadName);
		this.mContext = context;
	}

	
	/**
	 * Loops until a failed check-in reply other than the connection-difficulty message clears
	 * doMainLoop, then clears the surrogate's upload-check flag and closes any open cursors.
	 */
	public void run()
	{
		// The application accessor is invoked before each use of
		// ETrackECMLinkApplicationSurrogate's static members in this method.
		AdapterUtilities.getETrackECMLinkApplication();
		myDB                     = ETrackECMLinkApplicationSurrogate.getDatabase();
		// One control-record reader for the whole run; ReadRecord is called again before each use,
		// so it sees updates written earlier in the same batch.
		final ATSControlRecord myATSControlRecord = new ATSControlRecord(myDB);
		// Start of the current unidentified-driver span as a GPS time; empty means no span is
		// open. It survives across passes.
		String unidentifiedDriverSinceUTCDateTime = "";

		// Cleared only by a failed check-in whose reply lacks the connection-difficulty text.
		boolean doMainLoop = true;
		while (doMainLoop)
		{
			try
			{
				// Sleeping first means the first pass starts ten seconds after the thread starts;
				// an interrupt is only printed and the pass goes on.
				sleep(loopSleepTime);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}

			// Any exception thrown in this pass, including from the queries, goes to the
			// compliance-malfunction handler below.
			try
			{	
				// Creates a new query and returns ecm cursor
				ecmCursor = myDB.query(
						      "ECMData",                  // The table
						      ECM_PROJECTION,             // The columns to return from the query
						      null,                       // The columns for the where clause
						      null,                       // The values for the where clause
						      null,                       // don't group the rows
						      null,                       // don't filter by row groups
						      null,                       // The sort order
						      String.valueOf(UPLOAD_THREAD_ECM_CURSOR_SELECT_LIMIT));


				// Creates a new query and returns the atsCursor
				atsCursor = myDB.query(
						      "ATSControl",               // The table
						      ATS_PROJECTION,             // The columns to return from the query
						      null,                       // The columns for the where clause
						      null,                       // The values for the where clause
						      null,                       // don't group the rows
						      null,                       // don't filter by row groups
						      null );                     // The sort order

				//
				// Do connection check-in
				//
				if (atsCursor.moveToFirst())
				{	
					// Columns are looked up by name; the connection ID is trimmed because it is
					// later joined into a comma-separated value.
					ECMConnectionID                           = atsCursor.getString(atsCursor.getColumnIndex("ECMConnectionID")).trim();
					// Published through the public static field on every read of the control row.
					UploadGPSUnitTimeUTC					    = atsCursor.getString(atsCursor.getColumnIndex("LastUploadGPSUnitTimeUTC"));
					ECMSendEventsOnly                         = atsCursor.getInt(atsCursor.getColumnIndex("ECMSendEventsOnly"));
					LastCheckInDateTime                       = atsCursor.getString(atsCursor.getColumnIndex("LastCheckInDateTime"));
					CheckInFrequency                          = atsCursor.getInt(atsCursor.getColumnIndex("CheckInFrequency"));
					DeviceID                                  = atsCursor.getString(atsCursor.getColumnIndex("DeviceID"));
					PartnerID                                 = atsCursor.getString(atsCursor.getColumnIndex("PartnerID"));
					ClientID                                  = atsCursor.getString(atsCursor.getColumnIndex("ClientID"));
					DriverID                                  = atsCursor.getString(atsCursor.getColumnIndex("DriverID"));
					CoDriverID                                = atsCursor.getString(atsCursor.getColumnIndex("CoDriverID"));
					ECMVehicleIDNumber                        = atsCursor.getString(atsCursor.getColumnIndex("ECMVehicleIDNumber"));
					String                     CurrentStatus                      = atsCursor.getString(atsCursor.getColumnIndex("CurrentStatus"));
					String                     CurrentStatusNumber                = atsCursor.getString(atsCursor.getColumnIndex("CurrentStatusNumber"));
					String                     CurrentStatusSinceDateTime         = atsCursor.getString(atsCursor.getColumnIndex("CurrentStatusSinceDateTime"));
					// Time-zone name, offset in hours and abbreviation come from the certified
					// preferences and go into the check-in at positions 14-16.
					final ETrackCertifiedSharedPreferences prefs                  = ETrackCertifiedSharedPreferences.getInstance                    (mContext);
					String                     DriverTimeZone                     = prefs.getDriverTimeZoneName();
					String                     DriverTimeZoneOffset               = String.valueOf(prefs.getDriverTimeZoneOffsetHours());
					                           ETrackECMLinkSharedPreferences.getInstance                                                           (mContext);
					String                     TimeZoneAbbreviation               = prefs.getDriverTZAbbreviation();
					// The current UTC time is used both to test whether a check-in is due and as
					// the status-since UTC value at position 17.
					String                     currentDate                        = SQLiteDBS.GetCurrentUTCdatetimeAsString();
					String                     CurrentStatusSinceDateTimeUTC      = currentDate;
					
					//
					// Send current DriverInfo if it's time.
					//
					if (LastCheckInDateTime.equals("") || (Math.abs(SQLiteDBS.DateDiffFromStrings(currentDate, LastCheckInDateTime, TimeUnit.SECONDS)) > CheckInFrequency))
					{
						// A check-in is due when none has been recorded or more than
						// CheckInFrequency seconds have passed; abs makes argument order
						// irrelevant. With CheckInFrequency 300 and a last check-in 301 s ago it
						// runs. The new time is held in memory and persisted only when the reply
						// is accepted.
						LastCheckInDateTime = currentDate;

						
	        			// Values are appended in the fixed order noted beside each one; keep that
	        			// order when adding fields.
	        			ArrayList<String> parameterArrayList = new ArrayList<String> ();
	         			//  List positions 0-17
	         			//    #, Name, Label
	         			//    0, EndPointName, ""
	         			parameterArrayList.add(ATSEndPoint);
	         			//    1, DeviceID, ThisDevice.ID
	         			parameterArrayList.add(DeviceID);
	         			//    2, PartnerID, placeholder
	         			parameterArrayList.add(PartnerID);
	         			//    3, ClientID, placeholder
	         			parameterArrayList.add(ClientID);
	         			//    4, DriverID, placeholder
						parameterArrayList.add(DriverID);
	         			//    5, CoDriverID, placeholder
	         			parameterArrayList.add(CoDriverID);
	         			//    6, ECMConnectionID, placeholder
	         			parameterArrayList.add(ECMConnectionID);
	         			//    7, ECMVehicleIDNumber, ATS ECM Vehicle ID Number
	         			parameterArrayList.add(ECMVehicleIDNumber);
	         			//    8, DeviceModel
	         			parameterArrayList.add("Android");
	 	        	    AdapterUtilities.getETrackECMLinkApplication();
	 	        	    //    9, ELDProviderID, application ID
	 	        	    parameterArrayList.add(ETrackECMLinkApplicationSurrogate.applicationId);
	 	        	    AdapterUtilities.getETrackECMLinkApplication();
	 	        	    //    10, ELDVersion, Versioncode.Versionname
	         			parameterArrayList.add(ETrackECMLinkApplicationSurrogate.versionCode + "." + ETrackECMLinkApplicationSurrogate.versionName);
	                    //    11, CurrentStatus
	                    parameterArrayList.add(CurrentStatus);
	                    //    12, CurrentStatusNumber
	                    parameterArrayList.add(CurrentStatusNumber);
	                    //    13, CurrentStatusSinceDateTime
	                    parameterArrayList.add(CurrentStatusSinceDateTime);
	         			//    14, DriverTimeZone
	         			parameterArrayList.add(DriverTimeZone);
	         			//    15, DriverTimeZoneOffset
	         			parameterArrayList.add(DriverTimeZoneOffset);
	         			//    16, DriverTZAbbreviation
	         			parameterArrayList.add(TimeZoneAbbreviation);
	         			//    17, CurrentStatusSinceDateTimeUTC
	         			parameterArrayList.add(CurrentStatusSinceDateTimeUTC);
	         			//
	         			// Build the URL.
	         			String url = UploadUtilities.BuildRestURL(parameterArrayList);
	         			// Seeded with one empty entry; index 0 is read back afterwards as the JSON
	         			// reply body.
	         			ArrayList<String>  myJSONReturnList = new ArrayList<String>(Arrays.asList(""));
	         			try
	         			{
	         				// Connect to the URL and do the GET and parse return.
	         				String myReturn = UploadUtilities.HttpGetJSONString(mContext, url, myJSONReturnList);
	         				// A non-empty return string is logged at error level, but
	         				// processReturn still decides whether the check-in succeeded.
	         				if (!myReturn.equalsIgnoreCase(""))
	         				{
	         					Log.e(TAG, myReturn);
	         				}
	         				//
	         				if (UploadUtilities.processReturn(myReturn, myJSONReturnList))
	         				{
		                        // SendDB greater than 0 sends both databases; the outcome is only
		                        // logged.
		                        if (new JSONObject(myJSONReturnList.get(0)).getInt("SendDB") > 0)
		                        {
		                            Log.i(TAG, "Sending Database...");
		                            sendDatabaseSuccessful = AdapterUtilities.SendBothDB(mContext);
		                            Log.i(TAG, "Sending Database: " + sendDatabaseSuccessful);
		                        }
		                        // SendLogCat greater than 0 asks the main activity to send the
		                        // current logcat.
		                        if (new JSONObject(myJSONReturnList.get(0)).getInt("SendLogCat") > 0)
		                        {
		                            ECMLinkMainActivity.getMainActivity().processClickSendCurrentLogCat(false);
		                        }
		                        // Interval and events-only flag from the reply replace the
		                        // in-memory values and are written, with the new check-in time, to
		                        // every ATSControl row, since the update has no where clause.
		                        CheckInFrequency = new JSONObject(myJSONReturnList.get(0)).getInt("CheckInFrequency");
		                        ECMSendEventsOnly = new JSONObject(myJSONReturnList.get(0)).getInt("ECMSendEventsOnly");
		                        
		      	    			//
		      	    			ContentValues contentValues = new ContentValues();
		     	    				contentValues.put("CheckInFrequency", CheckInFrequency);
		                            contentValues.put("ECMSendEventsOnly", ECMSendEventsOnly);
		     	    				contentValues.put("LastCheckInDateTime", LastCheckInDateTime);
		                        // Update the ATS control record
		                        myDB.update("ATSControl", contentValues, null, null);
	         				}
	         				else
	         				{
	         					// A reply containing the connection-difficulty message keeps the
	         					// thread looping; any other failure stops it after this pass.
	         					if (!myReturn.contains("An error has occurred! \nThis may be due to connection difficulties. \n Please try again later!"))
	         					{
	         						if (ECMLinkMainActivity.getMainHandler() != null)
	         						{
	         							Handler         mainHandle = ECMLinkMainActivity.getMainHandler();
	         						}
	         					
	         						// The continue below reaches the while test with this false,
	         						// so the loop ends and the cleanup after it runs.
	         						doMainLoop = false;
	         					}
	         					// Skip the ECM upload until the next check-in succeeds.
	         					ecmCursor.close();
	         					atsCursor.close();
	         					continue;
	         				}
	         			} 
	         			catch (Exception e) {
	                        // Exceptions here, such as a missing key in the reply JSON, are only
	                        // printed, and the pass continues to the ECM upload.
	                        e.printStackTrace();
	                    }
						//

					}

					
				}

				// An empty ECMData batch closes both cursors and waits for the next pass.
				ecmCursorCount = ecmCursor.getCount();
			    if (ecmCursorCount <= 0)
			    {
			    	// Close cursors
			    	ecmCursor.close();
			    	atsCursor.close();
			    	continue;
			    }
			    
				if(ecmCursor.moveToFirst())
				{
					do
					{

						// Per-row decision state, reset for every ECM row.
						boolean              sendData = false;
						boolean              missingDriver = false;
						double               missingDriverSeconds = 0.0;
						String               newLastECMTransNumber = "";
						// Taken per row; used for the six-minute transmit check and stored as
						// LastECMTransmitUTC after a successful send.
						String               currentDate = SQLiteDBS.GetCurrentUTCdatetimeAsString();
						try
						{
							// Write the UnidentifiedDriverSinceUTCDateTime
							String     DriverID                                  = ecmCursor.getString(ecmCursor.getColumnIndex("DriverID"));
							double     testVehicleSpeed                          = ecmCursor.getDouble(ecmCursor.getColumnIndex("VehicleSpeed"));
							
							if (DriverID.equalsIgnoreCase("?"))
							{
								missingDriver = true;
							}
							else
							{
								missingDriver = false;
								// A known driver ends any open unidentified-driver span.
								unidentifiedDriverSinceUTCDateTime = "";
							}
							if (!missingDriver && (unidentifiedDriverSinceUTCDateTime.trim().length() != 0))
							{
								unidentifiedDriverSinceUTCDateTime = "";
								sendData = false;
							}
							else
							{
								// We have a '?' missing but not yet one long enough to be a problem
								if (missingDriver && (testVehicleSpeed > 0))
								{
									// While an unidentified driver is moving, the first row opens
									// the span at its GPS time without forcing a send; later rows
									// measure from the span start. Example: span opened at
									// 10:00:00, row at 10:06:30 gives 390 s, over 360, so the row
									// is sent with 390 as its gap and the span restarts at
									// 10:06:30. With speed 0 the span is left untouched.
									String currentGPSUnitTimeUTC = ecmCursor.getString(ecmCursor.getColumnIndex("GPSUnitTimeUTC"));
									if (unidentifiedDriverSinceUTCDateTime.trim().length() == 0)
									{
										unidentifiedDriverSinceUTCDateTime = currentGPSUnitTimeUTC;
										sendData = false;
									}
									else
									{
										long lngMissingDriverSeconds = SQLiteDBS.DateDiffFromStrings(unidentifiedDriverSinceUTCDateTime, currentGPSUnitTimeUTC, TimeUnit.SECONDS);
										if (lngMissingDriverSeconds > UPLOAD_THREAD_WRITE_MISSING_DRIVER_SECONDS)
										{
											missingDriverSeconds = lngMissingDriverSeconds;
											sendData = true;
											unidentifiedDriverSinceUTCDateTime = currentGPSUnitTimeUTC;
										}
									}
								}
							}
							//
							// Really Send Data Check
							//
							// And if at least six minutes have passed since last transmission, then send this record.
							//
							myATSControlRecord.ReadRecord();
			                // An empty LastECMTransmitUTC, or more than 360 s since it, marks the
			                // row for sending whatever was decided above; a last transmit 400 s
			                // ago sends it.
			                String lastECMTransmitUTC = myATSControlRecord.getLastECMTransmitUTC();
							if (!(lastECMTransmitUTC.trim().length() == 0))
			                {
								if (SQLiteDBS.DateDiffFromStrings(lastECMTransmitUTC, currentDate, TimeUnit.SECONDS) > UPLOAD_THREAD_ECM_SIX_MINUTES)
			                    {
			                        sendData = true;
			                    }
			                }
							else
			                {
			                    sendData = true;
			                }
							//
							//	Really Write
							//

			    			// Begin writing
			    			myDB.beginTransaction();
			    			// Stores the current span start, or clears it when empty, on the ATS
			    			// control row inside a transaction.
			    			String mySQL = "UPDATE ATSControl SET  UnidentifiedDriverSinceUTCDateTime" + SQLiteDBS.SqlString(" = ", unidentifiedDriverSinceUTCDateTime, " ") + " WHERE ATS = 'ATS';";
			    			// Issue UPDATE
							myDB.execSQL(mySQL);
							// Success
							myDB.setTransactionSuccessful();
							// End writing
							myDB.endTransaction();
						} 
						catch(Exception e) { e.printStackTrace(); }
						// If an exception left the transaction open, ending it without
						// setTransactionSuccessful rolls it back so later transactions are not
						// nested in it.
						if (myDB.inTransaction()) {myDB.endTransaction();}
						// Rows not already chosen are still sent when events-only is off, or when
						// the row has an ELDTransNumber above 0, a City starting with "INSTALL",
						// or the rest-call-too-long note. With events-only 1, ELDTransNumber 0 and
						// an ordinary City, the row is not sent and is deleted below.
						if (!sendData && (ECMSendEventsOnly == 0 || ecmCursor.getInt(ecmCursor.getColumnIndex("ELDTransNumber")) > 0 || ecmCursor.getString(ecmCursor.getColumnIndex("City")).startsWith("INSTALL") || ecmCursor.getString(ecmCursor.getColumnIndex("City")).contains("PS: Rest Call took Too Long.")) )
						{
						    sendData = true;
						}
						// Decides below whether this row is removed from ECMData after handling.
						boolean okToDeleteECMRecord = false;
						if (sendData)
						{
							//
							// Set up for upload of this record.
							//
	
							//  get the Trip Engine Hours and distance values
							ecmEngineHours = String.valueOf(ecmCursor.getDouble(ecmCursor.getColumnIndex("EngineHours")));
							// Numeric columns are read as doubles and turned into strings for the
							// URL.
							odometer       = String.valueOf(ecmCursor.getDouble(ecmCursor.getColumnIndex("Odometer")));
		
							vehicleSpeed = String.valueOf(ecmCursor.getDouble(ecmCursor.getColumnIndex("VehicleSpeed")));
							Log.i(TAG, "upload vehicle speed = " + vehicleSpeed);

						    // Memory figures are only written to the log.
						    long maxMem = Runtime.getRuntime().maxMemory();
						    Log.i(TAG, "maxMem(mMem):" + maxMem);
		
						    long totalMem = Runtime.getRuntime().totalMemory();
						    Log.i(TAG, "reservedMem(rMem):" + totalMem);
		
						    long freeMem = Runtime.getRuntime().freeMemory();
						    Log.i(TAG, "freeMem(fMem):" + freeMem);
		
						    // Passing a null receiver returns the last sticky battery broadcast;
						    // status charging or full gives "T", and a missing level extra gives
						    // "-1". Both values are only logged here.
						    IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
						    Intent batteryStatus = mContext.registerReceiver(null, ifilter);
						    int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
						    boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
						    String power = isCharging ? "T" : "F";
		
						    Log.i(TAG, "power(Pwr):" + power);
		
						    String batteryPct = String.valueOf(batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1));
						    Log.i(TAG, "Charge(Chg):" + batteryPct);


						    // Position 15 carries the connection ID and the row's State joined by
						    // a comma.
						    String  ecmStateString = ECMConnectionID + "," + ecmCursor.getString(ecmCursor.getColumnIndex("State"));
	
	
	
							// Build up and send a query to the Web service.
				         	// Build up the REST URL by adding the parameters
				            ArrayList<String> parameterArrayList = new ArrayList<String> ();
				            //  List positions 0-23
				            //    #, Name, Label
				            //    0, EndPointName, en
	         			    parameterArrayList.add(endPoint);
				            //    1, PartnerID, prtid
	    					parameterArrayList.add(ecmCursor.getString(ecmCursor.getColumnIndex("PartnerID")));
	    					//    2, ECMDeviceID, cid
	    				    parameterArrayList.add(ecmCursor.getString(ecmCursor.getColumnIndex("ECMDeviceID")));
	    				    //    3, GPSUnitID, gid
	    				    parameterArrayList.add(ecmCursor.getString(ecmCursor.getColumnIndex("GPSUnitID")));
	    				    //    4, VIN, vin
	    				    parameterArrayList.add(ecmCursor.getString(ecmCursor.getColumnIndex("VIN")));
	    				    //    5, EnginePowerStatus, eps
	    				    parameterArrayList.add(ecmCursor.getString(ecmCursor.getColumnIndex("EnginePowerStatus")));
	    				    //    6, VehicleMotionStatus, vms
	    				    parameterArrayList.add(ecmCursor.getString(ecmCursor.getColumnIndex("VehicleMotionStatus")));
	    				    //    7, m, ECMVehicleMiles
	    				    parameterArrayList.add(ecmCursor.getString(ecmCursor.getColumnIndex("ECMVehicleMiles")));
	    				    //    8, eh, EngineHours
	    				    parameterArrayList.add(ecmEngineHours);
	    				    //    9, Lat, Latitude
	    				    parameterArrayList.add(ecmCursor.getString(ecmCursor.getColumnIndex("Latitude")));
	    				    //    10, Lng, Longitude
	    				    parameterArrayList.add(ecmCursor.getString(ecmCursor.getColumnIndex("Longitude")));
	    				    //    11, Src, GPSSourceLogin
	    				    parameterArrayList.add(ecmCursor.getString(ecmCursor.getColumnIndex("GPSSourceLogin")));
	    				    //    12, dtg, GPSUnitTimeUTC
	    				    GPSUnitTimeUTC_Previous = GPSUnitTimeUTC;
	    				    // The previous time is shifted before being overwritten, so the gap is
	    				    // measured between consecutive uploaded rows, including across passes.
	    				    GPSUnitTimeUTC =  ecmCursor.getString(ecmCursor.getColumnIndex("GPSUnitTimeUTC"));
	    				    parameterArrayList.add(GPSUnitTimeUTC);
	    				    //    13, o, Odometer
				            parameterArrayList.add(odometer);
				            //    14, City, City
				            parameterArrayList.add(ecmCursor.getString(ecmCursor.getColumnIndex("City")));
				            //    15, ECMConnectionID and State
				            parameterArrayList.add(ecmStateString);
				            //    16, Then Send ...   VehicleSpeed
				            parameterArrayList.add(vehicleSpeed);
				            // 
				            //
				            if (ecmCursor.getString(ecmCursor.getColumnIndex("VIN")).length() < 17)
				            {
				            	// A VIN shorter than 17 characters is only logged; the row is
				            	// still uploaded.
				            	Log.i(TAG, "run-1-BAD VIN Number:" + ecmCursor.getString(ecmCursor.getColumnIndex("VIN")));
				            }
				            if (missingDriver)
				            {
                                // For an unidentified-driver row the gap is the span length when
                                // the span forced the send, otherwise 0.0, because
                                // missingDriverSeconds is reset per row.
                                secondsSincePreviousRecordGenerated = missingDriverSeconds;
				            }
				            else
                            {
                                // The gap is the absolute difference in milliseconds divided by
                                // 1000; 12:00:05.500 against 12:00:00.000 gives 5500 ms, so 5.5.
                                // It is 0.0 when either time is empty, as on the first upload
                                // after the thread starts.
                                if (!GPSUnitTimeUTC.equalsIgnoreCase("") && !GPSUnitTimeUTC_Previous.equalsIgnoreCase(""))
                                {
                                    secondsSincePreviousRecordGenerated = SQLiteDBS.DateDiffFromStrings(GPSUnitTimeUTC, GPSUnitTimeUTC_Previous, TimeUnit.MILLISECONDS);
                                    secondsSincePreviousRecordGenerated = Math.abs(secondsSincePreviousRecordGenerated) / 1000.0;
                                }
                                else
                                {
                                    secondsSincePreviousRecordGenerated = 0.0;
                                }
                            }
    				        //    17, secondsSincePreviousRecordGenerated, secondsSincePreviousRecordGenerated
    				        parameterArrayList.add(String.valueOf(secondsSincePreviousRecordGenerated));
				            //    18, ccid, ClientID
				            parameterArrayList.add(ecmCursor.getString(ecmCursor.getColumnIndex("ClientID")));
	                        //    19, Rd, ELDRegistrationID
				            parameterArrayList.add(ecmCursor.getString(ecmCursor.getColumnIndex("ELDRegistrationID")));
				            
							//   20, utn, ECMTransNumber

			                String mySQL;
				            // Now we are about to read the record that we want to send.  
				            // The first time through it will be unassigned and we set the new value.
			                if (okToReadNextECMRecord)
			                {
			                	// LastECMTransNumber is incremented once per new row ID, and only
			                	// when the last upload did not fail; a retried row keeps its
			                	// earlier number.
			                	if (lastECMDataID != ecmCursor.getInt(ecmCursor.getColumnIndex("ID")))
			                	{
			                		//
			              	      // ok to read a new record.  Update the ecm data ID.
			              	      //
			              	      myDB.beginTransaction();
			              	      mySQL = "UPDATE ATSControl SET " + SQLiteDBS.SqlIncrementColumnValue("LastECMTransNumber", 1) + "  WHERE ATS = 'ATS';";
			              	      // Issue UPDATE
			              	      myDB.execSQL(mySQL);
			              	      Log.i(TAG, "newLastECMTransNumber-Setting lastECMDataID = ID:");
			              	      lastECMDataID = ecmCursor.getInt(ecmCursor.getColumnIndex("ID"));
			              	      // Success
			              	      myDB.setTransactionSuccessful();
			              	      // End writing
			              	      myDB.endTransaction();
			                	}
			                }
				            // Re-read so the incremented LastECMTransNumber is what goes into
				            // position 20.
				            myATSControlRecord.ReadRecord();
							newLastECMTransNumber = String.valueOf(myATSControlRecord.getLastECMTransNumber());
							Log.i(TAG, "newLastECMTransNumber-newLastECMTransNumber:" + newLastECMTransNumber);
							//   
				            parameterArrayList.add(newLastECMTransNumber);
				            //   
				            //   21, etn, ELDTransNumber
				            parameterArrayList.add(ecmCursor.getString(ecmCursor.getColumnIndex("ELDTransNumber")));
	                        //   22, DriverID
	                        parameterArrayList.add(ecmCursor.getString(ecmCursor.getColumnIndex("DriverID")));
	                        //   23, CoDriverID
	                        parameterArrayList.add(ecmCursor.getString(ecmCursor.getColumnIndex("CoDriverID")));                        

				            // Build the URL.
				            String url = UploadUtilities.BuildRestURL(parameterArrayList);
				            // Seeded with one entry that the HTTP helper's reply is read back
				            // from.
				            ArrayList<String>  myJSONReturnList = new ArrayList<String>(Arrays.asList(""));
				            try
				            {
				            	// Connect to the URL and do the GET and parse return.
				            	String myReturn = UploadUtilities.HttpGetJSONString(mContext, url, myJSONReturnList);
				            	// Any non-empty return string is treated as a transport error: the
				            	// row is kept and the batch stops.
				            	if (!myReturn.equalsIgnoreCase(""))
				            	{
				            		Log.e(TAG, myReturn);
				            		Log.i(TAG, "Transport (http) ERROR:");
				            		okToDeleteECMRecord = false;
				            		okToReadNextECMRecord = false;
				            	}
				            	else
				            	{
				            		//

				            		if (UploadUtilities.processReturn(myReturn, myJSONReturnList))
				            		{
				            			//  OK !
				            			okToDeleteECMRecord = true;
				            			// On an accepted reply the transmit count is incremented
				            			// and LastECMTransmitUTC is set to this row's time, which
				            			// restarts the six-minute rule for later rows.
				            			okToReadNextECMRecord = true;

				            			// Update the ATS control record
				            			// Begin writing ATS control record
				            			myDB.beginTransaction();
				            			// Form the UPDATE statement
				            			mySQL = "UPDATE ATSControl SET " + SQLiteDBS.SqlIncrementColumnValue("ECMTransmitCount", 1) + ", LastECMTransmitUTC" + SQLiteDBS.SqlString(" = ", currentDate, " ") + " WHERE ATS = 'ATS';";
				            			// Issue UPDATE
				            			myDB.execSQL(mySQL);
				            			// Success
				            			myDB.setTransactionSuccessful();
				            			// End writing
				            			myDB.endTransaction();
	         					        // Refresh Home Screen
	         					        if (ECMLinkMainActivity.getMainHandler() != null)
					            		{
	         						        // Tells the main screen to refresh its transmit count,
	         						        // when a main handler exists.
	         						        Handler         mainHandle = ECMLinkMainActivity.getMainHandler();
	         						        mainHandle.sendEmptyMessage(ECMLinkMainActivity.MAIN_HANDLER_ECMTRANSMITCOUNT);
				            		}
				            		}
				            		else
				            		{
                                        //  Failed
                                        Log.e(TAG, myReturn);
                                        Log.i(TAG, "JSON ERROR:");
                                        // A rejected reply is handled like a transport error: keep
                                        // the row and stop the batch.
                                        okToDeleteECMRecord = false;
                                        okToReadNextECMRecord = false;
				            		}
	         					    
				            	}
				            } 
				            catch (Exception e) 
				            {
				            	e.printStackTrace();
				                // Exceptions during the send also keep the row and stop the batch
				                // until the next pass.
				                okToDeleteECMRecord = false;
	                            okToReadNextECMRecord = false;  // Just break from loop and wait for next time.
				            }
						}
						else
						{
		                   // Rows not selected for upload are deleted without sending.
		                   okToDeleteECMRecord = true;  // throw a few away
		                   okToReadNextECMRecord = true;
						}
						
						
						
						if (okToDeleteECMRecord)
						{
							// Deletes by the row's numeric ID, so only the row just handled is
							// removed.
							ecmDataKey = String.valueOf(ecmCursor.getLong(ecmCursor.getColumnIndex("ID")));
							//  delete this record from the  database.
							// The DB method deletes the row, if given an "id".
							myDB.delete("ECMData", "ID = " + ecmDataKey, null);
						}
						// After a failure the rest of the batch is left in ECMData and retried
						// from the start on the next pass.
						if (!okToReadNextECMRecord)
						{
							Log.i(TAG, "newLastECMTransNumber-About to BREAK with newLastECMTransNumber:" + newLastECMTransNumber);
							break;
						}

						// Short pause between rows; reaching the next statement means the row was
						// handled, so a later exception may send a new malfunction notice.
						try { Thread.sleep(mSleepTimeProcessing);} catch(InterruptedException ie) { }

						// We have finished processing and transmitting ok if we got here.
						// Reset the r-data compliance check.
						mRdataComplianceFlag = false;	
					}
					while(ecmCursor.moveToNext());
				}
				
				//  Close cursors when finished with them.
	        	try
	        	{
	        		// Closes both cursors after the batch, whether it ended normally or by break.
	        		if (ecmCursor != null)
	        		{
	        			if (!ecmCursor.isClosed())
	        			{
	        				ecmCursor.close();
	        			}
	        		}
	        		if (atsCursor != null)
	        		{
	        			if (!atsCursor.isClosed())
	        			{
	        				atsCursor.close();
	        			}
	        		}
	        	} 
	        	catch (Exception e) {
	                e.printStackTrace();
	            }

			}
	        catch (Exception e)
	        {
				
				// Log an R-Data Complience Malfunction.
				// if we haven't posted a compliance malfunction, let's do it.
				if (mRdataComplianceFlag == false)
				{
					// Only the first exception since the last fully handled row sends a notice;
					// later ones are silent until a row completes.
					mRdataComplianceFlag = true;
					e.printStackTrace();
					//  get the engine hours and vehicle speed value
					ecmEngineHours = "ERROR";
					odometer       = "ERROR";
					vehicleSpeed = "ERROR";
	
	    			
	    			ArrayList<String> parameterArrayList = new ArrayList<String> ();
	    			//  List positions 0-23
	    			//    #, Name, Label
	    			//    0, EndPointName, en
	    			parameterArrayList.add(endPoint);
	    			//    1, PartnerID, prtid
	    			parameterArrayList.add("ERROR");
	    			//    2, ECMDeviceID, cid
	    			parameterArrayList.add("ERROR");
	    			//    3, GPSUnitID, gid
	    			parameterArrayList.add("ERROR");
	    			//    4, VIN, vin
	    			parameterArrayList.add("ERROR");
	    			//    5, EnginePowerStatus, eps
	    			parameterArrayList.add("ERROR");
	    			//    6, VehicleMotionStatus, vms
	    			parameterArrayList.add("ERROR");
	    			//    7, m, ECMVehicleMiles
	    			parameterArrayList.add("ERROR");
	    			//    8, eh, EngineHours
		            parameterArrayList.add(ecmEngineHours);
	    			//    9, Lat, Latitude
	    			parameterArrayList.add("ERROR");
	    			//    10, Lng, Longitude
	    			parameterArrayList.add("ERROR");
	    			//    11, Src, GPSSourceLogin
	    			parameterArrayList.add("ERROR");
	    			//    12, dtg, GPSUnitTimeUTC
	    			parameterArrayList.add("ERROR");
	    			//    13, o, Odometer
		            parameterArrayList.add(odometer);
		            //    14, City
		            parameterArrayList.add("R-Data Recording Compliance Malfunction");
		            //    15, ECMConnectionID, device model and OS release
		            AdapterUtilities.getETrackECMLinkApplication();
		            // The connection ID comes from the surrogate here instead of ATSControl; empty
		            // becomes "ERROR".
		            ECMConnectionID = ETrackECMLinkApplicationSurrogate.ECMConnectionId;
		            if (ECMConnectionID.equalsIgnoreCase(""))
		            {
		            	ECMConnectionID = "ERROR";
		            }
		            
		            
				    // Position 15 holds the connection ID, device model and OS release,
				    // comma-separated.
				    parameterArrayList.add(   ECMConnectionID + "," + Build.MODEL + "," + Build.VERSION.RELEASE );
				    //    16, VehicleSpeed
				    parameterArrayList.add(vehicleSpeed);
				    //    17, secondsSincePreviousRecordGenerated
		            parameterArrayList.add("ERROR");
	                //    18, ccid, ClientID
		            parameterArrayList.add("ERROR");
	                //    19, Rd, ELDRegistrationID
		            parameterArrayList.add("ERROR");
				    //   20, utn, ECMTransNumber
		            parameterArrayList.add("ERROR");
		            //   21, etn, ELDTransNumber
		            parameterArrayList.add("ERROR");
	                //   22, DriverID
	                parameterArrayList.add("ERROR");
	                //   23, CoDriverID
	                parameterArrayList.add("ERROR");                        

	    			// Build the URL.
	    			String url = UploadUtilities.BuildRestURL(parameterArrayList);
	    			//  just trying to send a notice to record the failure.
	                try 
    				{
    				     // Connect to the URL and do the GET.
    					ArrayList<String>  myJSONReturnList = new ArrayList<String>(Arrays.asList(""));
    				     // The reply is not examined; a failed send is only printed.
    				     UploadUtilities.HttpGetJSONString(mContext, url, myJSONReturnList);

		            } 
	                catch (Exception e1) 
	                {
                        e1.printStackTrace();

                    }}
				// Just close the cursors.
				try
				{
	        		// Cursors are closed after the exception path so the next pass opens fresh
	        		// ones.
	        		if (ecmCursor != null)
	        		{
	        			if (!ecmCursor.isClosed())
	        			{
	        				ecmCursor.close();
	        			}
	        		}
	        		if (atsCursor != null)
	        		{
	        			if (!atsCursor.isClosed())
	        			{
	        				atsCursor.close();
	        			}
	        		}
				} 
				catch (Exception e2) 
				{
					e2.printStackTrace();
				}


			}
		}
		AdapterUtilities.getETrackECMLinkApplication();
		// Clears the surrogate's doUploadThreadCheck flag once the loop has ended.
		ETrackECMLinkApplicationSurrogate.doUploadThreadCheck = false;

	//  Close cursors when finished with them.
	try
	{
		// Each cursor is closed in its own try so a failure on one does not leave the other open.
		if (ecmCursor != null)
		{
			if (!ecmCursor.isClosed())
			{
				ecmCursor.close();
			}
		}
	} catch (Exception e) {
		e.printStackTrace();
	}
	try
	{
		// Same null and closed checks as for the ECM cursor.
		if (atsCursor != null)
		{
			if (!atsCursor.isClosed())
			{
				atsCursor.close();
			}
		}
	} catch (Exception e) {
		e.printStackTrace();
	}

//end run
}
	//end class
	}
