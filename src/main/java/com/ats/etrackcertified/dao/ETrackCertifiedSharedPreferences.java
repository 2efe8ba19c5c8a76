package com.ats.etrackcertified.dao;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ats.etrackcertified.ETrackCertifiedApplication;
import com.ats.etrackcertified.util.LogCatterService;

/**
 * Single store for app settings, backed by two places. Device-wide values live in the
 * "ETRACK_MOBILE_PREFERENCES" SharedPreferences file. Per-driver values live as columns of the
 * Driver table, one row per signed-in user, keyed by UserID "1" or "2". Which row the no-argument
 * getters and setters use is decided by CurrentUserID, which is itself kept in SharedPreferences,
 * so it survives a restart.
 */
public class ETrackCertifiedSharedPreferences
{
	private static final String TAG = "ETCSharedPrefs";
	/**
	 * Process-wide instance created by getInstance(). It keeps the Context it was first built with
	 * for its whole life.
	 */
	private static ETrackCertifiedSharedPreferences eTrackMobilePreferences = null;

	private SharedPreferences sharedPreferences = null;
	/**
	 * One editor is shared by every put and set call. put* changes therefore stay pending until
	 * any later set* or commit() call writes them out together.
	 */
	private SharedPreferences.Editor editor = null;
	private Context context = null;
	/**
	 * Passed to LogCatterService when a blank time zone name is rejected.
	 */
	private boolean autoLaunchLogCatOnError = true;


	public final String   KEY_displayBrightnessDriving =    "displayBrightnessDriving";
	public final int      DEFAULT_displayBrightnessDriving = 0;

	public final String   KEY_displayBrightnessStopped =    "displayBrightnessStopped";
	public final int      DEFAULT_displayBrightnessStopped = 0;

	public final String   KEY_allowDrivingBrightness =    "allowDrivingBrightness";
	public final boolean   DEFAULT_allowDrivingBrightness = true;

	public final String   KEY_ftpDateTimeLastUHX =    "ftpDateTimeLastUHX";
	/**
	 * Zero means no head-unit log transfer has been recorded yet.
	 */
	public final long      DEFAULT_ftpDateTimeLastUHX =  0 ;
	
	public final String   I_NEED_HELP =    "INeedHelp";
	public final boolean   I_NEED_HELP_DEFAULT =    false;

	public final String   SECURE_OPERATION_ENABLED =    "SecureOperationEnabled";
	public final boolean   SECURE_OPERATION_ENABLED_DEFAULT =    false;
	
	/**
	 * Login-name prefixes exposed for callers; nothing in this class tests them.
	 */
	public final String DEV_USER_PREFIX_1 = "ATSDRIVER";
	public final String DEV_USER_PREFIX_2 = "ATSTEST";

	private final String   KEY_DEVICE_ID =    "DeviceID";
	private final String   DEFAULT_DEVICE_ID =    "";
	
	private final String   KEY_PT30_DEVICE_ADDRESS =    "Pts30DeviceAddress";
	private final String   DEFAULT_PT30_DEVICE_ADDRESS =    "";

	private final String   KEY_USER_ID =    "UserID";
	private final String   DEFAULT_USER_ID =    "";

	private final String   KEY_BASEURL =    "BaseURL";
	private final String   DEFAULT_BASEURL =    "";

	/**
	 * Accepted values for DevProdFlag.
	 */
	public final  String DEV_VALUE = "D";
	public final  String PROD_VALUE = "P";
	private final String   KEY_DEVPRODFLAG =    "DevProdFlag";
	/**
	 * A fresh install reports development until setDevProdFlag() stores another value.
	 */
	private final String 	DEFAULT_DEVPRODFLAG =    DEV_VALUE;

	private final String   KEY_APP_VERSION =    "AppVersion";
	private final String   DEFAULT_APP_VERSION =    "";

	private final String   KEY_LOGINNAME =    "LoginName";
	private final String   DEFAULT_LOGINNAME =    "";

	private final String   KEY_USERNAME =    "UserName";
	private final String   DEFAULT_USERNAME =    "";
	
	private final String   KEY_TOKEN =    "Token";
	private final String   DEFAULT_TOKEN =    "";
	
	private final String   KEY_DRIVER_ID =    "DriverID";
	private final String   DEFAULT_DRIVER_ID =    "";

	private final String KEY_DRIVERMANAGESTRIPS = "DriverManagesTrips";
	private final boolean DEFAULT_DRIVERMANAGESTRIPS = false;
	
	private final String   KEY_USE_INTERIM =    "UseInterim";
	private final Integer   DEFAULT_USE_INTERIM =    0;

	private final String   KEY_CODRIVER_ID =    "CoDriverID";
	private final String   DEFAULT_CODRIVER_ID =    "";

	private final String   KEY_DESIGDRIVER_ID =    "DesigDriverID";
	private final String   DEFAULT_DESIGDRIVER_ID =    "";

	private final String   KEY_PARTNER_ID =    "PartnerID";
	private final String   DEFAULT_PARTNER_ID =    "";

	private final String 	KEY_CLIENT_ID =    "ClientID";
	private final String 	DEFAULT_CLIENT_ID =    "";

	private final String 	KEY_CURRENT_STATUS =		    "CurrentStatus";
	private final String 	DEFAULT_CURRENT_STATUS =      "";

	private final String 		KEY_USER_TYPE =		    "UserType";
	private final String 			DEFAULT_USER_TYPE =      "";

	private final String KEY_DRIVER_TZ_ABBREVIATION =		    "DriverTZAbbreviation";
	private final String 	DEFAULT_DRIVER_TZ_ABBREVIATION = "";

    private final String KEY_DRIVER_TIMEZONENAME =		    "DriverTimeZoneName";
    private final String 	DEFAULT_DRIVER_TIMEZONENAME = "";

    private final String KEY_HOS_DAYS_IN_WINDOW = "HOSDaysInWindow";
    private final int DEFAULT_HOS_DAYS_IN_WINDOW = 7;
    
	private final String KEY_DRIVER_TIMEZONE_OFFSET_HOURS =		    "DriverTimeZoneOffsetHours";
	private final int 	DEFAULT_DRIVER_TIMEZONE_OFFSET_HOURS = 0;

	private final String 	KEY_LAST_DDL_UPDATE_TIME =		    "LastDDLUpdateTime";
	private final String 		DEFAULT_LAST_DDL_UPDATE_TIME =	 "";

	private final String 		KEY_HOURS_AVAILABLE_STRING =		    "HoursAvailableString";
	/**
	 * The hours strings use two decimals, so a driver with no stored value shows "0.00" rather
	 * than blank. This only applies when the row is missing: an existing row with a NULL column is
	 * returned as stored.
	 */
	private final String 			DEFAULT_HOURS_AVAILABLE_STRING =      "0.00";

	private final String 		KEY_HOURS_DRIVING_STRING =		    "HoursDrivingString";
	private final String 			DEFAULT_HOURS_DRIVING_STRING =      "0.00";

	private final String 		KEY_HOURS_NOT_DRIVING_STRING =		    "HoursNotDrivingString";
	private final String 			DEFAULT_HOURS_NOT_DRIVING_STRING =     "0.00";

	private final String 		KEY_HOURS_SLEEPER_BERTH_STRING =		    "HoursSleeperBerthString";
	private final String 			DEFAULT_HOURS_SLEEPER_BERTH_STRING =      "0.00";

	private final String 		KEY_HOURS_OFF_DUTY_STRING =		    "HoursOffDutyString";
	private final String 			DEFAULT_HOURS_OFF_DUTY_STRING =      "0.00";

	private final String 	KEY_HEADER_LINE3_CODRIVER_TEXT =		    "HeaderLine3CoDriverText";
	private final String 		DEFAULT_HEADER_LINE3_CODRIVER_TEXT =		 "";

	private final String 	KEY_HEADER_LINE3_DESIGNATED_DRIVER_TEXT =		    "HeaderLine3DesignatedDriverText";
	private final String 		DEFAULT_HEADER_LINE3_DESIGNATED_DRIVER_TEXT =		 "";

	private final String KEY_DRIVER_DAILY_LOG_DAYS_NUMBER =		    "DriverDailyLogDaysNumber";
	/**
	 * Returned only when the current user's Driver row does not exist.
	 */
	private final int 	DEFAULT_DRIVER_DAILY_LOG_DAYS_NUMBER = 8;

	private final String 		KEY_LAST_PROCESSING_CONTROL_NUMBER =		    "LastProcessingControlNumber";
	private final String 			DEFAULT_LAST_PROCESSING_CONTROL_NUMBER = "";

	private final String 		KEY_DRIVERNAME =		    "DriverName";
	private final String 			DEFAULT_DRIVERNAME =      "";

	private final String 		KEY_TRIP_NUMBER =		    "TripNumber";
	private final String 			DEFAULT_TRIP_NUMBER =      "";

	private final String 		KEY_DRIVER_TZ_ABBREVIATION_2 =		    "DriverTZAbbreviation2";
	private final String 			DEFAULT_DRIVER_TZ_ABBREVIATION_2 = "";

	private final String KEY_DRIVER_TIMEZONE_OFFSET_HOURS_2 =		    "DriverTimeZoneOffsetHours2";
	private final int 	DEFAULT_DRIVER_TIMEZONE_OFFSET_HOURS_2 = 0;
	
	private final String KEY_LAST_TEMP_ID =		    "LastTempID";
	private final int 	DEFAULT_LAST_TEMP_ID = 0;
	
	private final String KEY_DATE_LAST_DDL = "DateLastDDL";
	private final String 	DEFAULT_DATE_LAST_DDL = "";
	
	private final String KEY_TIME_LAST_DDL = "TimeLastDDL";
	private final String 	DEFAULT_TIME_LAST_DDL = "";
		
	private final String KEY_LAST_HOS_DATA_ID = "LastHosDataID";
	private final int 	DEFAULT_LAST_HOS_DATA_ID = 0;
	
	private final String KEY_DATE_LAST_HOS_RECORD = "DateLastHosRecord";
	private final String 	DEFAULT_DATE_LAST_HOS_RECORD = "";
	
	
	/**
	 * GPS feed unit settings
	 */
	private final String KEY_CURRENT_GPS_ID = "CurrentGPSID";
	private final String DEFAULT_CURRENT_GPS_ID =  "";
	
	private final String     KEY_CHECK_GPS_UNIT_ID =	    "CheckGPSUnitID";
	private final int 	    DEFAULT_CHECK_GPS_UNIT_ID = 0;
	
	
	private final String KEY_DATE_LAST_WARNING_GPS_UNIT_ID = "DateLastWarningGPSUnitID";
	private final String DEFAULT_DATE_LAST_WARNING_GPS_UNIT_ID =  "";
	
	private final String KEY_DATE_LAST_CHECK_GPS_UNIT_ID = "DateLastCheckGPSUnitID";
	private final String DEFAULT_DATE_LAST_CHECK_GPS_UNIT_ID =  "";
	/*
	 * End GPS feed unit settings
	 */

	private final String KEY_TRIP_USE_FEED_ODO = "TripUseFeedODO";
	private final int DEFAULT_TRIP_USE_FEED_ODO =  0;
	
	
	/******************************************************************************************
	 * Vehicle maintenance settings
	 */
	private final String     KEY_IS_MECHANIC =	    "IsMechanic";
	private final int 	    DEFAULT_IS_MECHANIC = 0;
	
	private final String     KEY_REVIEWING_SIGNOFF_REQUIRED =	    "ReviewingSignoffRequired";
	private final int 	    DEFAULT_REVIEWING_SIGNOFF_REQUIRED = 0;
	/*
	 * End vehicle maintenance settings
	 */

	/*************************
	 * OBD settings
	 */
	private final String KEY_VIN_NUMBER =		    "VINNumber";
	private final String 	DEFAULT_VIN_NUMBER = "";

	private final String 		KEY_ECM_LINK_TYPE =		    "ECMLinkType";
	private final String 			DEFAULT_ECM_LINK_TYPE = "";

	private final String 	KEY_AllowPersonalConveyance =		    "AllowPersonalConveyance";
	private final int 		DEFAULT_AllowPersonalConveyance = 0;
	
	private final String KEY_AllowYardMoves =		    "AllowYardMoves";
	private final int  DEFAULT_AllowYardMoves = 0;
		
	private final String 		KEY_UseWait =		    "UseWait";
	/**
	 * Stored through the integer helpers as a 0/1 column; the boolean helpers also write 0/1, but
	 * reads here expect an int code.
	 */
	private final int 			DEFAULT_UseWait = 0;  //zero is false, 1 is true (DO NOT MAKE A BOOLEAN)
	/*
	 * END OBD settings
	 ***************************
	 */

	private final String KEY_CurrentStatusNumber =		    "CurrentStatusNumber";
	private final String 	DEFAULT_CurrentStatusNumber = "";

	private final String KEY_NumberOfDaysToCertify =  "NumberOfDaysToCertify";
	private final String DEFAULT_NumberOfDaysToCertify =  "";
	
	private final String KEY_NumberOfRequestedEdits =  "NumberOfRequestedEdits";
	private final String DEFAULT_NumberOfRequestedEdits =  "";
	
	private final String KEY_VINForCurrentTrip = "VINForCurrentTrip";
	private final String DEFAULT_VINForCurrentTrip = ""; 

	private final String KEY_LastGPSUnitTimeUTC = "LastGPSUnitTimeUTC";
	private final String DEFAULT_LastGPSUnitTimeUTC = "";
	
	private final String KEY_LastELDTransNumber_Server = "LastELDTransNumber_Server";
	/**
	 * Starts at "0" rather than blank, so a missing row reads as transaction number zero.
	 */
	private final String DEFAULT_LastELDTransNumber_Server = "0";
	
	private final String KEY_NumberOfUnidentifiedDriverRecords = "NumberOfUnidentifiedDriverRecords";
	private final String DEFAULT_NumberOfUnidentifiedDriverRecords = "";
	
	private final String KEY_LastDutyChangeUTC = "LastDutyChangeUTC";
	private final String DEFAULT_LastDutyChangeUTC = "";
	
	private final String KEY_LastStoppedSinceUTCDateTime = "LastStoppedSinceUTCDateTime";
	private final String DEFAULT_LastStoppedSinceUTCDateTime = "";
	
	private final String KEY_YardMoveHasDriven = "YardMoveHasDriven";
	private final boolean DEFAULT_YardMoveHasDriven = false;

	private final String KEY_ConfirmExistingOdometerEntry = "ConfirmExistingOdometerEntry";
	private final boolean DEFAULT_ConfirmExistingOdometerEntry = false;

	private final String KEY_NotificationECMLinkIssue = "NotificationECMLinkIssue";
	private final boolean DEFAULT_NotificationECMLinkIssue = false;
	
	private final String KEY_ConfirmExistingOdometerEnabled = "ConfirmExistingOdometerEnabled";
	private final boolean DEFAULT_ConfirmExistingOdometerEnabled = false;

	private final String KEY_PersonalConveyanceHasDriven = "PersonalConveyanceHasDriven";
	private final boolean DEFAULT_PersonalConveyanceHasDriven = false;

	private final String KEY_PersonalConveyanceTurnedOff = "PersonalConveyanceTurnedOff";
	private final boolean DEFAULT_PersonalConveyanceTurnedOff = false;
	

	
		
	private final String KEY_OffDutySinceDateTime = "OffDutySinceDateTime";
	private final String DEFAULT_OffDutySinceDateTime =  "";
	
	private final String KEY_OnBreakSinceDateTime = "OnBreakSinceDateTime";
	private final String DEFAULT_OnBreakSinceDateTime =  "";
	
	private final String KEY_ECMConnectionID = "ECMConnectionID";
	private final String DEFAULT_ECMConnectionID =  "";

	private final String KEY_CountryCode = "CountryCode";
	private final String DEFAULT_CountryCode =  "";
	
	private final String     KEY_ShouldPromptInvalidTelematics =	    "ShouldPromptInvalidTelematics";
	private final boolean DEFAULT_ShouldPromptInvalidTelematics =  false;
	
	private final String KEY_PreTripExists = "PreTripExists";
	private final int DEFAULT_PreTripExists =  0;
	
	private final String KEY_LocalCount = "LocalCount";
	private final int DEFAULT_LocalCount =  0;
	
	private final String KEY_CurrentStatusSinceDateTime = "CurrentStatusSinceDateTime";
	private final String DEFAULT_CurrentStatusSinceDateTime =  "";

	private final String KEY_LastProcessedATSCOntrolRecordDateTime = "LastProcessedATSCOntrolRecordDateTime";
	private final String DEFAULT_LastProcessedATSCOntrolRecordDateTime =  "";
	
	private final String KEY_WriteRestCallLog = "WriteRestCallLog";
	/**
	 * Rest-call logging defaults to on (1) when no row is found.
	 */
	private final int DEFAULT_WriteRestCallLog =  1;
	
	private final String KEY_VehicleID = "VehicleID";
	private final String DEFAULT_VehicleID = "";
	private final String KEY_Driver1ID = "Driver1ID";  
	private final String DEFAULT_Driver1ID = "";
	private final String KEY_Driver2ID = "Driver2ID";  
	private final String DEFAULT_Driver2ID = "";
	private final String KEY_GPSUnitID = "GPSUnitID";  
	private final String DEFAULT_GPSUnitID = "";
	
	private final String 		KEY_DriverExempt =		    "DriverExempt";
	private final int 			DEFAULT_DriverExempt = 0;
	
	private final String KEY_SendTelematics = "SendTelematics";
	private final int DEFAULT_SendTelematics =  0;
	
	private final String KEY_TelematicsEndpoint = "TelematicsEndpoint";
	private final String DEFAULT_TelematicsEndpoint =  "";

	private final String     KEY_PartnerName =	    "PartnerName";
	private final String     DEFAULT_PartnerName =	"";
	
	private final String     KEY_ClientName =	    "ClientName";
	private final String     DEFAULT_ClientName =	"";
	
	private final String     KEY_Email =	    "Email";
	private final String     DEFAULT_Email =	"";

	/******************************************
	 * IFTA related items
	 */
	private final String KEY_EmailIFTAReport = "EmailIFTAReport";
	private final int DEFAULT_EmailIFTAReport =  0;
	
	private final String KEY_ClientHideIFTA = "ClientHideIFTA";
	private final int DEFAULT_ClientHideIFTA =  0;
	/*
	 * END set of IFTA related items
	 *****************************************/
	

	
	private final String KEY_ThirdPartyApp = "ThirdPartyApp";
	private final int DEFAULT_ThirdPartyApp =  0;
	
	private final String KEY_HideFuelButton = "HideFuelButton";
	private final int DEFAULT_HideFuelButton =  0;
	
	private final String     KEY_LastDriveUTC =	    "LastDriveUTC";
	private final String     DEFAULT_LastDriveUTC =	"";
	
	private final String     KEY_LastDriveLat =	    "LastDriveLat";
	private final String     DEFAULT_LastDriveLat =	"";
	
	private final String     KEY_LastDriveLon =	    "LastDriveLon";
	private final String     DEFAULT_LastDriveLon =	"";
	
	private final String     KEY_CurrentUserID =	    "CurrentUserID";
	private final String     DEFAULT_CurrentUserID =	"";
	
	/*
	 * Column name and where-clause fragments for selecting a user's row in the Driver table
	 */ 
	public final String databaseKey_UserID_INSERT =    "UserID";
	public final String databaseKey_UserID =    " UserID = ? ";
	public final String databaseKey_AND_UserID =   " AND UserID = ? ";
	public final String databaseKey_WHERE_UserID =   " WHERE UserID = ? ";

	private final String KEY_InhibitRefreshDashboard = "InhibitRefreshDashboard";
	private final boolean DEFAULT_InhibitRefreshDashboard =  false; 

private final String KEY_DispatchMessageExists = "DispatchMessageExists";
private final boolean DEFAULT_DispatchMessageExists =  false; 



	/**
	 * Driver table handle taken from the application at construction; all Driver reads and writes
	 * go through it.
	 */
	private SQLiteDatabase database = null;


	/**
	 * Normally reached through getInstance() so there is one shared editor. A second instance
	 * would get its own editor over the same preferences file, and its pending puts would not be
	 * seen by the first.
	 */
	public ETrackCertifiedSharedPreferences(Context pContext)
	{

		Log.d(TAG,"In ETrackCertifiedSharedPreferences Constructor");

		// The fields are always null in a new instance, so each branch runs once. pContext must be
		// non-null, or the preferences lookup below throws.
		if(null==context)
		{
			context = pContext;
		}

		if (null == sharedPreferences)
		{
			// Context.MODE_PRIVATE: the file is readable only by this app.
			sharedPreferences = context.getSharedPreferences("ETRACK_MOBILE_PREFERENCES", Context.MODE_PRIVATE);
		}    

		if (null == editor)
		{
			editor = sharedPreferences.edit();
		}
		
        if (null == database)
        {
        	database = ETrackCertifiedApplication.getDatabase();
        }    
	}

	/**
	 * Lazy singleton without synchronization. Two threads arriving first at the same time could
	 * each build an instance, and the Context passed on later calls is ignored.
	 */
	public static ETrackCertifiedSharedPreferences getInstance(Context pContext)
	{
		if(null == eTrackMobilePreferences)
		{
			eTrackMobilePreferences = new ETrackCertifiedSharedPreferences(pContext);			
		}
		return eTrackMobilePreferences;
	}

	/**
	 * Writes out values queued by the put* methods. Uses the synchronous commit(), so the caller
	 * waits for the disk write.
	 */
	public void commit()
	{
		if (null != editor)
		{
			editor.commit();
		}
	}

	/**
	 * getFtpDateTimeLastUHX().
	 * @return the long milliSecondsAfterEPOCHTIME when the log files came from the head unit
	 */
	public long getFtpDateTimeLastUHX()
	{
		return (getLongValue(KEY_ftpDateTimeLastUHX, DEFAULT_ftpDateTimeLastUHX));		
	}

	/**
	 * setFtpDateTimeLastUHX().
	 * @param pValue the long milliSecondsAfterEPOCHTIME when the log files came from the head unit
	 */
	public void setFtpDateTimeLastUHX(long pValue)
	{
		setLongValue(KEY_ftpDateTimeLastUHX , pValue); 		
	}

	/**
	 * putFtpDateTimeLastUHX().
	 * @param pValue the long milliSecondsAfterEPOCHTIME when the log files came from the head unit
	 */
	public void putFtpDateTimeLastUHX(long pValue)
	{
		putLongValue(KEY_ftpDateTimeLastUHX , pValue); 		
	}

	/**
	 * True when any Driver row, in either user slot, already has this login name. A query failure
	 * is swallowed and reported as not logged in.
	 */
	public  boolean isUserAlreadyLoggedIn(String pLoginName)
	{
		boolean returnValue = false;

		Cursor results = null;
		String sql = "SELECT * FROM Driver WHERE LoginName = ?";

		try
		{
			results = database.rawQuery(sql, new String[]{pLoginName});
			if (results.moveToFirst())
			{ 
				returnValue = true;
			}
		}
		catch (Exception ex)
		{
			ex.getMessage();
		}
		finally
		{
			if (null != results)
			{
				results.close();
			}
		}
		return returnValue;
	}
	
	/**
	 * Writes the password column in the row of whichever user is current at call time.
	 */
	public void currentUserEncryptedPasswordUpdate(String pEncryptedPassword)
	{
		String currentUserID = getCurrentUserID();
        userEncryptedPasswordUpdate( currentUserID, pEncryptedPassword);
	}
	
	public void userEncryptedPasswordUpdate(String pUserID, String pEncryptedPassword)
	{
		ContentValues values = new ContentValues();
		values.put("EncryptedPassword", pEncryptedPassword);
		updateDriverTable(values,  pUserID);
	}


	public String currentUserEncryptedPasswordGet()
	{
		String currentUserID = getCurrentUserID();
		return userEncryptedPasswordGet( currentUserID);
	}

	/**
	 * Returns "" when the row is missing or the read fails. A row whose column is NULL comes back
	 * as stored.
	 */
	public String userEncryptedPasswordGet(String pUserID)
	{
		return getStringValueDriverTable("EncryptedPassword", "", pUserID);
	}
	
	/**
	 * Adds a Driver row for a new login and makes it the current user. At most two rows are kept,
	 * with UserID "1" or "2". Returns the new UserID, or "" when nothing was inserted: the login
	 * name already has a row, there are already two rows, or an error occurred.
	 */
	public String insertUserIntoDriverTable(String p_LoginName)
	{
		String returnValue = "";
		

		Cursor results = null;
		String sql = "SELECT * FROM Driver WHERE LoginName = ?";
		Cursor driverCount = null;

		try
		{
			results = database.rawQuery(sql, new String[]{p_LoginName});
			// An existing row for this login name means the user is already stored, so nothing is
			// inserted and the current user stays unchanged.
			if (results.getCount() == 0) //the login name was not found so add the user (otherwise do nothing)
			{
				
				if (results != null)
				{
					// Closed early because results is reused below for the UserID = 1 lookup; the
					// finally block only closes whatever results refers to last.
					results.close();
				}
				
			sql = "SELECT * FROM Driver";
            
		driverCount = database.rawQuery(sql, null);
			// With two rows both user slots are taken, so a third login is refused silently with
			// "".
			if (driverCount.getCount() < 2)  //only add when fewer than 2 users are stored
			{
				sql = "SELECT * FROM Driver WHERE UserID = ?";
				// Slot 1 is checked rather than the row count. If user 1 logged out and only row 2
				// remains, the new user fills slot 1 again.
				results = database.rawQuery(sql, new String[]{"1"});

				if (results.moveToFirst())
				{ 
					Log.i(TAG, "INSERT User 2");
					//first record exists so add new as a second record
					ContentValues values = new ContentValues();
					// Only UserID is set. Every other column starts at its table default, which is
					// why the getters' defaults matter mainly when the row is absent.
					values.put(databaseKey_UserID_INSERT, "2");
					database.insert("Driver", null, values);
					returnValue = "2";

					// The newly inserted user becomes current right away, so later no-argument
					// setters write to the new row.
					setCurrentUserID(returnValue);
				}
				else
				{
					Log.i(TAG, "INSERT User 1");
					//add as a first record
					ContentValues values = new ContentValues();
					values.put(databaseKey_UserID_INSERT, "1");
					database.insert("Driver", null, values);
					returnValue = "1";

					setCurrentUserID(returnValue);
				}
			}
			}
		}
		catch (Exception ex)
		{
			ex.getMessage();
		}
		finally
		{
			if (null != driverCount)
			{
				driverCount.close();
			}
			if (null != results)
			{
				results.close();
			}
		}
		return returnValue;
	}

	/**
	 * Deletes the current user's row but leaves CurrentUserID pointing at it. Call
	 * switchUserDriverTable(true) afterwards so the remaining user becomes current. Until then,
	 * reads return defaults and writes match no row.
	 */
	public void deleteUserFromDriverTable()
	{
		String currentUserID = this.getCurrentUserID();
		Log.i(TAG, "DELETE User " + currentUserID);
		String clause = this.databaseKey_UserID;
		String[] whereArg = new String[1];
		whereArg[0] = currentUserID;  //Assume is 1 or 2
		database.delete("Driver", clause, whereArg);
	}
	
	
/**
 * isCoDriverLoggedIn().
 * @return true if the co-driver is also logged in (against the same database), or true when there is no co-driver
 */	
public boolean isCoDriverLoggedIn()
	{
		boolean returnValue = false;
		String coDriver = this.getCoDriverID();

		if (!coDriver.equals(""))
		{
		//there was non blank co driver 
		
		Cursor results = null;
		String sql = "SELECT * FROM Driver WHERE DriverID = ?";

		try
		{
			results = database.rawQuery(sql, new String[]{coDriver});
			if (results.moveToFirst())
			{ 
				returnValue = true;
			}
		}
		catch (Exception ex)
		{
			ex.getMessage();
		}
		finally
		{
			if (null != results)
			{
				results.close();
			}
		 }
		}
		else if (coDriver.equals("")) //no co driver
		{
			returnValue = true; //only logged in user can be current
		}
		return returnValue;
	}
	
	/**
	 * Flips CurrentUserID between "1" and "2" and returns whether it changed. On logout, pass true
	 * after the departing row is deleted: any remaining row triggers the flip. Otherwise the flip
	 * happens only when exactly two rows exist, so a single user stays current.
	 */
	public boolean switchUserDriverTable(boolean pHandleLogoutCase)  //true when called from the logout logic
	{
		String currentUserID = getCurrentUserID(); //"1" or "2"
		boolean returnValue = false;

		Cursor results = null;
		String sql = "SELECT * FROM Driver";

		try
		{
			results = database.rawQuery(sql, null);
			if (pHandleLogoutCase)
			{
				// Row presence alone is tested, not which UserID survived. The switch relies on
				// the remaining row being the other slot.
				if (results.getCount() > 0) //the remaining user becomes current
				{
					if (currentUserID.equals("1"))
					{
						// Any value other than "1", including blank, maps to "1".
						setCurrentUserID("2");
					}
					else //0r  = "1"
					{
						setCurrentUserID("1");
					}
			   
					returnValue = true;
				}
			}
			else if (results.getCount() == 2) //There are 2 records, so switch to the other one
			{
				if (currentUserID.equals("1"))
				{
					setCurrentUserID("2");
				}
				else //0r  = "1"
				{
					setCurrentUserID("1");
				}
		   
				returnValue = true;
			}
			
		}
		catch (Exception ex)
		{
			ex.getMessage();
		}
		finally
		{
			if (null != results)
			{
				results.close();
			}
		}
		return returnValue;
	}
	
	/*
	 * Updates ContentValues for the current user
	 */
public void updateDriverTable(ContentValues p_values)
{
	String currentUserID = getCurrentUserID();
	updateDriverTable(p_values, currentUserID);
}

/*
 * Updates ContentValues for the specified user
 */
public void updateDriverTable(ContentValues p_values, String p_userID)
{
		try 
		{
			String clause = this.databaseKey_UserID;
			String[] whereArg = new String[1];
			whereArg[0] = p_userID;  //Assume is 1 or 2
			database.update("Driver",
					p_values,
					clause,
					whereArg); 												    												    
			
		} 
		catch (Exception ex) 
		{
			ex.getMessage();
		}
		
}


	/*
	 * Setting a value for the current user
	 */
public void setStringValueDriverTable(String p_name, String p_value)
{
	String currentUserID = getCurrentUserID();
	setStringValueDriverTable(p_name, p_value, currentUserID);
}

/*
 * Setting a value for the specified user
 */
public void setStringValueDriverTable(String p_name, String p_value, String p_userID)
{
			ContentValues values = new ContentValues();
			values.put(p_name, p_value);
			try 
			{
				String clause = this.databaseKey_UserID;
				String[] whereArg = new String[1];
				whereArg[0] = p_userID;  //Assume is 1 or 2
				database.update("Driver",
						values,
						clause,
						whereArg); 												    												    
				
			} 
			catch (Exception ex) 
			{
				ex.getMessage();
			}
}

	/*
	 * Getting a value for the current user
	 */
public String getStringValueDriverTable(String p_name, String pDefault)
{
	String currentUserID = getCurrentUserID();
	return getStringValueDriverTable(p_name, pDefault, currentUserID);
}

/*
 * Getting a value for the specified user
 */
public String getStringValueDriverTable(String p_name, String pDefault, String p_userID)
{
	String returnValue = pDefault;
	// p_name is concatenated into the SQL as a column name. Only pass the KEY_ constants of this
	// class, never user input; the user ID itself is bound through "?".
	String sql = "SELECT " + p_name + " FROM Driver" +  this.databaseKey_WHERE_UserID + " LIMIT 1";
	Cursor results = null;

	try 
	{
		results = database.rawQuery(sql, new String[]{p_userID});
		if (results.moveToFirst())
		{
			// When the row exists, its value wins over pDefault, even when the column is NULL.
			returnValue = results.getString(results.getColumnIndex(p_name));
		}
		
	} 
	catch (Exception ex) 
	{
		ex.getMessage();
	} 
	finally
	{
		if (null != results)
		{
			results.close();
		}
	}
	
	return returnValue;
}
	
	/*****/
	//integer versions of current user and specified user routines
	/*****/
	
	public void setIntegerValueDriverTable(String p_name, int p_value)
	{
		String currentUserID = getCurrentUserID();
		setIntegerValueDriverTable(p_name, p_value, currentUserID);
	}
	
	/*
	 * Setting a value for the specified user
	 */
public void setIntegerValueDriverTable(String p_name, int p_value, String p_userID)
{
			ContentValues values = new ContentValues();
			values.put(p_name, p_value);
			try 
			{
				String clause = this.databaseKey_UserID;
				String[] whereArg = new String[1];
				whereArg[0] = p_userID;  //Assume is 1 or 2
				database.update("Driver",
						values,
						clause,
						whereArg); 												    												    
				
			} 
			catch (Exception ex) 
			{
				ex.getMessage();
			}
}
	
	/*
	 * Getting a value for the current user
	 */
public int getIntegerValueDriverTable(String p_name, int pDefault)
{
	String currentUserID = getCurrentUserID();
	return getIntegerValueDriverTable(p_name, pDefault, currentUserID);
}

/*
 * Getting a value for the specified user
 */
public int getIntegerValueDriverTable(String p_name, int pDefault, String p_userID)
{
	int returnValue = pDefault;
	// Column name is concatenated; pass only known KEY_ constants.
	String sql = "SELECT " + p_name + " FROM Driver" + this.databaseKey_WHERE_UserID + " LIMIT 1";
	Cursor results = null;

	try 
	{
		results = database.rawQuery(sql, new String[]{p_userID});
		if (results.moveToFirst())
		{
			returnValue = results.getInt(results.getColumnIndex(p_name));
		}
		
	} 
	catch (Exception ex) 
	{
		ex.getMessage();
	} 
	finally
	{
		if (null != results)
		{
			results.close();
		}
	}
	
	return returnValue;
}

	
	/******/
	//Boolean versions of current user and specified user routines
	/******/
	
	public void setBooleanValueDriverTable(String p_name, boolean p_value)
	{
		String currentUserID = getCurrentUserID();
		setBooleanValueDriverTable(p_name, p_value, currentUserID);
	}
	
	/*
	 * Setting a value for the specified user
	 */
public void setBooleanValueDriverTable(String p_name, boolean p_value, String p_userID)
{
	int storedValue= 0; //interpret as false
	if (p_value) //true
	{
		storedValue = 1;
	}
    
	ContentValues values = new ContentValues();
	values.put(p_name, storedValue);
			try 
			{
				String clause = this.databaseKey_UserID;
				String[] whereArg = new String[1];
				whereArg[0] = p_userID;  //Assume is 1 or 2
				database.update("Driver",
						values,
						clause,
						whereArg); 												    												    
				
			} 
			catch (Exception ex) 
			{
				ex.getMessage();
			}
}
	
	/*
	 * Getting a value for the current user
	 */
public boolean getBooleanValueDriverTable(String p_name, boolean pDefault)
{
	String currentUserID = getCurrentUserID();
	return getBooleanValueDriverTable(p_name, pDefault, currentUserID);
}

/*
 * Getting a value for the specified user
 */
public boolean getBooleanValueDriverTable(String p_name, boolean pDefault, String p_userID)
{
	boolean returnValue = pDefault;
	// Column name is concatenated; pass only known KEY_ constants.
	String sql = "SELECT " + p_name + " FROM Driver" + this.databaseKey_WHERE_UserID + " LIMIT 1";
	Cursor results = null;

	try 
	{
		results = database.rawQuery(sql, new String[]{p_userID});
		if (results.moveToFirst())
		{
			int integerValue = results.getInt(results.getColumnIndex(p_name));
			if (integerValue == 1)
			{
				returnValue = true;
			}
		}
		
	} 
	catch (Exception ex) 
	{
		ex.getMessage();
	} 
	finally
	{
		if (null != results)
		{
			results.close();
		}
	}
	
	return returnValue;
}


/********************************************************
 * Methods	for SharedPreferences'
 ********************************************************/
	/**
	 * Access for getDispatchMessageExists
	 */
	public boolean getDispatchMessageExists()
	{
		// Device-wide flag from SharedPreferences, shared by both user slots.
		return getBooleanValue(KEY_DispatchMessageExists, DEFAULT_DispatchMessageExists);
	}
	
	/**
	 * Set DispatchMessageExists and commit
	 */
	public void setDispatchMessageExists(boolean pValue)
	{
		setBooleanValue(KEY_DispatchMessageExists,  pValue); 
	}
	
	/**
	 * Put DispatchMessageExists without committing
	 */
	public void putDispatchMessageExists(boolean pValue)
	{
		// Queued only; it is not written until commit() or a later set* call.
		putBooleanValue(KEY_DispatchMessageExists,  pValue); 

	}	
	
	
	/***
	 * Routines for InhibitRefreshDashboard
	 ****/

	/**
	 * Get InhibitRefreshDashboard.
	 * @return a boolean indicating whether the dashboard refresh is inhibited
	 */
	public boolean getInhibitRefreshDashboard()
	{
		// Device-wide preference, not per driver.
		return getBooleanValue(KEY_InhibitRefreshDashboard, DEFAULT_InhibitRefreshDashboard);
	}
	
	/**
	 * Set InhibitRefreshDashboard.
	 * @param pValue a boolean indicating whether the dashboard refresh is inhibited
	 */
	public void setInhibitRefreshDashboard(boolean pValue)
	{
		setBooleanValue(KEY_InhibitRefreshDashboard,  pValue); 
	}
	
	/**
	 * Put InhibitRefreshDashboard.
	 * @param pValue a boolean indicating whether the dashboard refresh is inhibited
	 */
	public void putInhibitRefreshDashboard(boolean pValue)
	{
		putBooleanValue(KEY_InhibitRefreshDashboard,  pValue); 

	}
	/*******
	 * end InhibitRefreshDashboard
	 **********/
	
	/*
	 *Routines for I need help
	 */
	/**
	 * getINeedHelp().
	 * @return a boolean indicating whether the help button is displayed in the footer
	 */
	public boolean getINeedHelp()
	{
		// Device-wide preference; switching drivers does not change it.
		return getBooleanValue(I_NEED_HELP, I_NEED_HELP_DEFAULT);
	}

	/**
	 * setINeedHelp().
	 * @param iNeedHelp boolean indicating whether the help button is displayed in the footer
	 */
	public void setINeedHelp(boolean iNeedHelp)
	{
		setBooleanValue(I_NEED_HELP , iNeedHelp); 		
	}

	/**
	 * putINeedHelp().
	 * @param iNeedHelp boolean indicating whether the help button is displayed in the footer
	 */
	public void putINeedHelp(boolean iNeedHelp)
	{
		putBooleanValue(I_NEED_HELP , iNeedHelp); 		
	}  
	
	/**
	 * getSecureOperationEnabled().
	 * @return a boolean indicating whether SecureOperationEnabled is true
	 */
	public boolean getSecureOperationEnabled()
	{
		return getBooleanValue(SECURE_OPERATION_ENABLED, SECURE_OPERATION_ENABLED_DEFAULT);
	}

	/**
	 * setSecureOperationEnabled().
	 * @param secureOperationEnabled boolean indicating whether secure operation is enabled
	 */
	public void setSecureOperationEnabled(boolean secureOperationEnabled)
	{
		setBooleanValue(SECURE_OPERATION_ENABLED , secureOperationEnabled); 		
	}


	/**
	 * getDeviceType().
	 * @return the string describing the device type (Android)
	 */
	public String getDeviceType()
	{
		// Constant; nothing is stored.
		return "Android";
	}

	public String getPt30DeviceAddress()
	{
		return (getStringValue(KEY_PT30_DEVICE_ADDRESS , DEFAULT_PT30_DEVICE_ADDRESS));		
	}

	public void setPt30DeviceAddress(String pValue)
	{
		setStringValue(KEY_PT30_DEVICE_ADDRESS , pValue); 		
	}
	
	public String getDeviceID()
	{
		return (getStringValue(KEY_DEVICE_ID , DEFAULT_DEVICE_ID));		
	}

	public void setDeviceID(String pValue)
	{
		setStringValue(KEY_DEVICE_ID , pValue); 		
	}
	
	public String getBaseURL()
	{
		return (getStringValue(KEY_BASEURL, DEFAULT_BASEURL));		
	}
	
	public void setBaseURL(String pValue)
	{
		setStringValue(KEY_BASEURL , pValue); 		
	}

	/**
	 * getDevProdFlag().
	 * @return D for development or P for production
	 */
	public String getDevProdFlag()
	{
		// Falls back to DEV_VALUE when nothing was ever stored.
		return (getStringValue(KEY_DEVPRODFLAG , DEFAULT_DEVPRODFLAG));		
	}

	/**
	 * setDevProdFlag().
	 * @param pValue D for development or P for production
	 */
	public void setDevProdFlag(String pValue)
	{
		setStringValue(KEY_DEVPRODFLAG , pValue); 		
	}

	public String getAppVersion()
	{
		return (getStringValue(KEY_APP_VERSION , DEFAULT_APP_VERSION));		
	}

	public void setAppVersion(String pValue)
	{
		setStringValue(KEY_APP_VERSION , pValue); 		
	}
	
	/**
	 * getCurrentUserID().
	 * @return the UserID ("1" or "2") of the row in the Driver table for the current user
	 */
	public String getCurrentUserID()
	{
		// "" until a user is inserted. With "" the per-user helpers match no Driver row, so
		// getters return defaults and setters do nothing.
		return (getStringValue(KEY_CurrentUserID , DEFAULT_CurrentUserID));		
	}
	
	/**
	 * setCurrentUserID().
	 * @param pValue the UserID ("1" or "2") of the row in the Driver table for the current user
	 */
	public void setCurrentUserID(String pValue)
	{
		// Changes which Driver row every no-argument getter and setter uses from now on. It is
		// committed immediately.
		setStringValue(KEY_CurrentUserID , pValue); 		
	}
	

	/**
	 * getHeaderLine3CoDriverText().
	 * @return the string providing the description of the co-driver name for the 'Line 3' of the header portion of every page
	 */
	public String getHeaderLine3CoDriverText()
	{
		String currentUserID = getCurrentUserID();
		return getHeaderLine3CoDriverText( currentUserID);
	}
	
	
	/**
	 * getHeaderLine3CoDriverText().
	 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
	 * @return the string providing the description of the co-driver name for the 'Line 3' of the header portion of every page
	 */
	public String getHeaderLine3CoDriverText(String pUserID)
	{
		return (getStringValueDriverTable(KEY_HEADER_LINE3_CODRIVER_TEXT , DEFAULT_HEADER_LINE3_CODRIVER_TEXT, pUserID));		
	}
	/**
	 * setHeaderLine3CoDriverText().
	 * @param pValue the string providing the description of the co-driver name for the 'Line 3' of the header portion of every page
	 */
	public void setHeaderLine3CoDriverText(String pValue)
	{
		String currentUserID = getCurrentUserID();
		setHeaderLine3CoDriverText( pValue,  currentUserID);
	}
	
	/**
	 * setHeaderLine3CoDriverText().
	 * @param pValue the string providing the description of the co-driver name for the 'Line 3' of the header portion of every page
	 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
	 */
	public void setHeaderLine3CoDriverText(String pValue, String pUserID)
	{
		setStringValueDriverTable(KEY_HEADER_LINE3_CODRIVER_TEXT,   pValue, pUserID); 		
	}


	/**
	 * getHeaderLine3DesignatedDriverText().
	 * @return the string providing the description of the designated driver friendly name for the 'Line 3' of the header portion of every page
	 */
	public String getHeaderLine3DesignatedDriverText()
	{
		String currentUserID = getCurrentUserID();
		return getHeaderLine3DesignatedDriverText( currentUserID);
	}
	
	/**
	 * getHeaderLine3DesignatedDriverText().
	 * @param pUserID the user ID 1 or 2 (BLANK if only 1 user)
	 * @return the string providing the description of the designated driver friendly name for the 'Line 3' of the header portion of every page
	 */
	public String getHeaderLine3DesignatedDriverText(String pUserID)
	{
		return (getStringValueDriverTable(KEY_HEADER_LINE3_DESIGNATED_DRIVER_TEXT , DEFAULT_HEADER_LINE3_DESIGNATED_DRIVER_TEXT, pUserID));		
	}
	
	/**
	 * setHeaderLine3DesignatedDriverText().
	 * @param pValue the string providing the description of the designated driver friendly name for the 'Line 3' of the header portion of every page
	 */
	public void setHeaderLine3DesignatedDriverText(String pValue)
	{
		String currentUserID = getCurrentUserID();
		setHeaderLine3DesignatedDriverText( pValue,  currentUserID);
	}
	
	/**
	 * setHeaderLine3DesignatedDriverText().
	 * @param pValue the string providing the description of the designated driver friendly name for the 'Line 3' of the header portion of every page
	 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
	 */
	public void setHeaderLine3DesignatedDriverText(String pValue, String pUserID)
	{
		setStringValueDriverTable(KEY_HEADER_LINE3_DESIGNATED_DRIVER_TEXT,   pValue, pUserID); 		
	}

	/**
	 * getHoursDrivingString().
	 * @return the string describing the hours driven (to 2 decimals)
	 */
	public String getHoursDrivingString()
	{
		String currentUserID = getCurrentUserID();
		return getHoursDrivingString( currentUserID);
	}
	
	/**
	 * getHoursDrivingString().
	 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
	 * @return the string describing the hours driven (to 2 decimals, e.g. "7.39") [starts out with value of "0.00"]
	 */
	public String getHoursDrivingString(String pUserID)
	{
		return (getStringValueDriverTable(KEY_HOURS_DRIVING_STRING , DEFAULT_HOURS_DRIVING_STRING, pUserID));		
	}

	/**
	 * setHoursDrivingString().
	 * @param pValue the string describing the hours driven (to 2 decimals) eg '7.39'.
	 */
	public void setHoursDrivingString(String pValue)
	{
		String currentUserID = getCurrentUserID();
		setHoursDrivingString( pValue,  currentUserID);
	}
	
	/**
	 * setHoursDrivingString().
	 * @param pValue the string describing the hours driven (to 2 decimals) eg '7.39'.
	 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
	 */
	public void setHoursDrivingString(String pValue, String pUserID)
	{
		setStringValueDriverTable(KEY_HOURS_DRIVING_STRING,  pValue, pUserID); 		
	}
	
	/**
	 * getHoursOffDutyString().
	 * @return the string describing the hours off duty (to 2 decimals)
	 */
	public String getHoursOffDutyString()
	{
		String currentUserID = getCurrentUserID();
		return getHoursOffDutyString( currentUserID);
	}
	
	/**
	 * getHoursOffDutyString().
	 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
	 * @return the string describing the hours off duty (to 2 decimals, e.g. "7.39") [starts out with value of "0.00"]
	 */
	public String getHoursOffDutyString(String pUserID)
	{
		return (getStringValueDriverTable(KEY_HOURS_OFF_DUTY_STRING , DEFAULT_HOURS_OFF_DUTY_STRING, pUserID));		
	}
	
	/**
	 * setHoursOffDutyString().
	 * @param pValue the string describing the hours off duty (to 2 decimals) eg '7.39'.
	 */
	public void setHoursOffDutyString(String pValue)
	{
		String currentUserID = getCurrentUserID();
		setHoursOffDutyString( pValue,  currentUserID);
	}
	
	/**
	 * setHoursOffDutyString().
	 * @param pValue the string describing the hours off duty (to 2 decimals) eg '7.39'.
	 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
	 */
	public void setHoursOffDutyString(String pValue, String pUserID)
	{
		setStringValueDriverTable(KEY_HOURS_OFF_DUTY_STRING,  pValue, pUserID); 		
	}
	
	/**
	 * getHoursSleeperBerthString().
	 * @return the String indicating the hours spent in the sleeper berth
	 */
	public String getHoursSleeperBerthString()
	{
		String currentUserID = getCurrentUserID();
		return getHoursSleeperBerthString( currentUserID);
	}
	
	/**
	 * getHoursSleeperBerthString().
	 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
	 * @return the String indicating the hours spent in the sleeper berth (default starts with '0.00')
	 */
	public String getHoursSleeperBerthString(String pUserID)
	{
		return (getStringValueDriverTable(KEY_HOURS_SLEEPER_BERTH_STRING , DEFAULT_HOURS_SLEEPER_BERTH_STRING, pUserID));		
	}
	
	/**
	 * setHoursSleeperBerthString().
	 * @param pValue the String indicating the hours spent in the sleeper berth
	 */
	public void setHoursSleeperBerthString(String pValue)
	{
		String currentUserID = getCurrentUserID();
		setHoursSleeperBerthString( pValue,  currentUserID);
	}
	
	/**
	 * setHoursSleeperBerthString().
	 * @param pValue the String indicating the hours spent in the sleeper berth
	 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
	 */
	public void setHoursSleeperBerthString(String pValue, String pUserID)
	{
		setStringValueDriverTable(KEY_HOURS_SLEEPER_BERTH_STRING,  pValue, pUserID); 		
	}
	
	/**
	 * getHoursNotDrivingString().
	 * @return the string describing the hours on duty not driving (to 2 decimals)
	 */
	public String getHoursNotDrivingString()
	{
		String currentUserID = getCurrentUserID();
		return getHoursNotDrivingString( currentUserID);
	}
	
	/**
	 * getHoursNotDrivingString().
	 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
	 * @return the string describing the hours on duty not driving (to 2 decimals) [starts out with value of "0.00"]
	 */
	public String getHoursNotDrivingString(String pUserID)
	{
		return (getStringValueDriverTable(KEY_HOURS_NOT_DRIVING_STRING , DEFAULT_HOURS_NOT_DRIVING_STRING, pUserID));		
	}
	
	/**
	 * setHoursNotDrivingString().
	 * @param pValue the string describing the hours on duty not driving (decimal to 2 places) - eg. "1.25" (1 hour and 15 minutes)
	 */
	public void setHoursNotDrivingString(String pValue)
	{
		String currentUserID = getCurrentUserID();
		setHoursNotDrivingString( pValue,  currentUserID);
	}
	
	/**
	 * setHoursNotDrivingString().
	 * @param pValue the string describing the hours on duty not driving (decimal to 2 places) - eg. "1.25" (1 hour and 15 minutes)
	 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
	 */
	public void setHoursNotDrivingString(String pValue, String pUserID)
	{
		setStringValueDriverTable(KEY_HOURS_NOT_DRIVING_STRING,  pValue, pUserID); 		
	}
	
	
	/**
	 * getHoursAvailableString().
	 * @return the string describing the hours available (to 2 decimals) - eg. "1.25" (1 hour and 15 minutes)
	 */
	public String getHoursAvailableString()
	{
		String currentUserID = getCurrentUserID();
		return getHoursAvailableString( currentUserID);
	}

	/**
	 * getHoursAvailableString().
	 * @param pCurrentStatusID the user ID (1 or 2) or BLANK if only 1 user
	 * @return the string describing the hours available (to 2 decimals) - eg. "1.25" (1 hour and 15 minutes)
	 */
	public String getHoursAvailableString(String pCurrentStatusID)
	{
		return (getStringValueDriverTable(KEY_HOURS_AVAILABLE_STRING , DEFAULT_HOURS_AVAILABLE_STRING, pCurrentStatusID));		
	}

	/**
	 * setHoursAvailableString().
	 * @param pValue the string describing the hours available as a string (decimal to 2 places) - eg. "1.25" (1 hour and 15 minutes)
	 */
	public void setHoursAvailableString(String pValue)
	{
		String currentUserID = getCurrentUserID();
		setHoursAvailableString( pValue,  currentUserID);
	}
	
	/**
	 * setHoursAvailableString().
	 * @param pValue the string describing the hours available as a string (decimal to 2 places) - eg. "1.25" (1 hour and 15 minutes)
	 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
	 */
	public void setHoursAvailableString(String pValue, String pUserID)
	{
		setStringValueDriverTable(KEY_HOURS_AVAILABLE_STRING,  pValue, pUserID); 		
	}
	
	/**
	 * getLastDDLUpdateTime().
	 * @return the date/time at which the DDL update most recently completed
	 */
	public String getLastDDLUpdateTime()
	{
		String currentUserID = getCurrentUserID();
		return getLastDDLUpdateTime( currentUserID);
	}
	
	/**
	 * getLastDDLUpdateTime().
	 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
	 * @return the date/time at which the DDL update most recently completed
	 */
	public String getLastDDLUpdateTime(String pUserID)
	{
		return (getStringValueDriverTable(KEY_LAST_DDL_UPDATE_TIME , DEFAULT_LAST_DDL_UPDATE_TIME, pUserID));		
	}
	
	/**
	 * setLastDDLUpdateTime().
	 * @param pValue  the date/time at which the DDL update most recently completed
	 */
	public void setLastDDLUpdateTime(String pValue)
	{
		String currentUserID = getCurrentUserID();
		setLastDDLUpdateTime( pValue,  currentUserID);
	}
	
	/**
	 * setLastDDLUpdateTime().
	 * @param pValue  the date/time at which the DDL update most recently completed
	 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
	 */
	public void setLastDDLUpdateTime(String pValue, String pUserID)
	{
		setStringValueDriverTable(KEY_LAST_DDL_UPDATE_TIME,  pValue, pUserID); 		
	}
   
	

		/**
		 * getDriverTimeZoneOffsetHours().
		 * @return the driver offset time zone from GMT at the vehicle
		 */
		public int getDriverTimeZoneOffsetHours()
		{
			String currentUserID = getCurrentUserID();
			return getDriverTimeZoneOffsetHours( currentUserID);
		}

		/**
		 * getDriverTimeZoneOffsetHours().
		 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
		 * @return the driver offset time zone from GMT at the vehicle
		 */
		public int getDriverTimeZoneOffsetHours(String pUserID)
		{
			return (getIntegerValueDriverTable(KEY_DRIVER_TIMEZONE_OFFSET_HOURS , DEFAULT_DRIVER_TIMEZONE_OFFSET_HOURS, pUserID));		
		}
		/**
		 * setDriverTimeZoneOffsetHours().
		 * @param pValue the integer indicating hours the driver timezone offset from GMT at the vehicle
		 */
		public void setDriverTimeZoneOffsetHours(int pValue)
		{
			String currentUserID = getCurrentUserID();
			setDriverTimeZoneOffsetHours( pValue,  currentUserID);
		}
		
		/**
		 * setDriverTimeZoneOffsetHours().
		 * @param pValue the integer indicating hours the driver timezone offset from GMT at the vehicle
		 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
		 */
		public void setDriverTimeZoneOffsetHours(int pValue, String pUserID)
		{
			setIntegerValueDriverTable(KEY_DRIVER_TIMEZONE_OFFSET_HOURS,  pValue, pUserID);			
		}
		
/**
 * getDriverTZAbbreviation().
 * @return the abbreviated name for the appropriate time zone for the driver.
 */
public String getDriverTZAbbreviation()
{
	String currentUserID = getCurrentUserID();
	return this.getDriverTZAbbreviation(currentUserID);
}
/**
 * getDriverTZAbbreviation().
 * @param pUserID the user ID (1 or 2) or BLANK if only 1 
 * @return the abbreviated name for the appropriate time zone for the driver.
 */
public String getDriverTZAbbreviation(String pUserID)
{
	return (getStringValueDriverTable(KEY_DRIVER_TZ_ABBREVIATION , DEFAULT_DRIVER_TZ_ABBREVIATION, pUserID));		
}

/**
 * setDriverTZAbbreviation().
 * @param pValue the abbreviated name for the driver for the appropriate time zone
 */
public void setDriverTZAbbreviation(String pValue)
{
	String currentUserID = getCurrentUserID();
	setDriverTZAbbreviation( pValue,  currentUserID);
}

/**
 * setDriverTZAbbreviation().
 * @param pValue the abbreviated name for the driver for the appropriate time zone (blank values are ignored)
 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
 */
public void setDriverTZAbbreviation(String pValue, String pUserID)
{
	if(pValue.trim().length() != 0)
	{
		setStringValueDriverTable(KEY_DRIVER_TZ_ABBREVIATION,  pValue, pUserID); 		
	}
}

/**
 * getDriverTimeZoneName().
 * @return the full name (e.g. Eastern Standard Time) for the driver for the appropriate time zone
 */
public String getDriverTimeZoneName()
{
	String currentUserID = getCurrentUserID();
	return this.getDriverTimeZoneName( currentUserID);
}

/**
 * getDriverTimeZoneName().
 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
 * @return the full name (e.g. Eastern Standard Time) for the driver for the appropriate time zone
 */
public String getDriverTimeZoneName(String pUserID)
{
	return (getStringValueDriverTable(KEY_DRIVER_TIMEZONENAME , DEFAULT_DRIVER_TIMEZONENAME, pUserID));		
}

/**
 * setDriverTimeZoneName().
 * @param pValue the full time zone name for the driver
 */
public void setDriverTimeZoneName(String pValue)
{
	String currentUserID = getCurrentUserID();
	setDriverTimeZoneName( pValue,  currentUserID);
}

/**
 * setDriverTimeZoneName().
 * @param pValue the full time zone name for the driver (a blank value is logged and not stored)
 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
 */
public void setDriverTimeZoneName(String pValue, String pUserID)
{
	if(pValue.trim().length() != 0)
	{
		setStringValueDriverTable(KEY_DRIVER_TIMEZONENAME,  pValue, pUserID); 		
	}
	else
	{
		Log.i(TAG, "setDriverTimeZoneName() has pValue of blank");
		LogCatterService.sendLogCatAuto(autoLaunchLogCatOnError, context);
	}
}

	/**
	 * getHOSDaysInWindow().
	 * @return the number of 'HOS' days in the relevant window
	 */
	public int getHOSDaysInWindow()
	{
		String currentUserID = getCurrentUserID();
		return getHOSDaysInWindow( currentUserID);
	}
	
	/**
	 * getHOSDaysInWindow().
	 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
	 * @return the number of 'HOS' days in the relevant window
	 */
	public int getHOSDaysInWindow(String pUserID)
	{
		return (getIntegerValueDriverTable(KEY_HOS_DAYS_IN_WINDOW , DEFAULT_HOS_DAYS_IN_WINDOW, pUserID));		
	}

	/**
	 * setHOSDaysInWindow().
	 * @param pValue the number of 'HOS' days in the relevant window
	 */
	public void setHOSDaysInWindow(int pValue)
	{
		String currentUserID = getCurrentUserID();
		setHOSDaysInWindow( pValue,  currentUserID);
	}
	
	/**
	 * setHOSDaysInWindow().
	 * @param pValue the number of 'HOS' days in the relevant window
	 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
	 */
	public void setHOSDaysInWindow(int pValue, String pUserID)
	{
		setIntegerValueDriverTable(KEY_HOS_DAYS_IN_WINDOW,  pValue, pUserID);			
	}
	
	/**
	 * getLoginName().
	 * @return the login name
	 */
	public String getLoginName()
	{
		String currentUserID = getCurrentUserID();
		return getLoginName( currentUserID);
	}

	/**
	 * getLoginName().
	 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
	 * @return the LoginName
	 */
	public String getLoginName(String pUserID)
	{
		return (getStringValueDriverTable(KEY_LOGINNAME , DEFAULT_LOGINNAME, pUserID));		
	}
	
	/**
	 * setLoginName().
	 * @param pValue the LoginName
	 */
	public void setLoginName(String pValue)
	{
		String currentUserID = getCurrentUserID();
		setLoginName( pValue,  currentUserID);
	}

	/**
	 * setLoginName().
	 * @param pValue the LoginName
	 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
	 */
	public void setLoginName(String pValue, String pUserID)
	{
		setStringValueDriverTable(KEY_LOGINNAME,  pValue, pUserID);
	}
	

		/**
		 * getUserName().
		 * @return the user friendly name of the Driver for display purposes
		 */
		public String getUserName()
		{
			String currentUserID = getCurrentUserID();
			return getUserName( currentUserID);
		}
		
		/**
		 * getUserName().
		 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
		 * @return the user friendly name of the Driver for display purposes
		 */
		public String getUserName(String pUserID)
		{
			return (getStringValueDriverTable(KEY_USERNAME , DEFAULT_USERNAME, pUserID));		
		}
		/**
		 * setUserName().
		 * @param pValue the user friendly name of the Driver for display purposes
		 */
		public void setUserName(String pValue)
		{
			String currentUserID = getCurrentUserID();
			setUserName( pValue,  currentUserID);
		}
		
		/**
		 * setUserName().
		 * @param pValue the user friendly name of the Driver for display purposes
		 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
		 */
		public void setUserName(String pValue, String pUserID)
		{
			setStringValueDriverTable(KEY_USERNAME,  pValue, pUserID);
		}

		/**
		 * getToken().
		 * @return the token as provided by the webservice
		 */
		public String getToken()
		{
			String currentUserID = getCurrentUserID();
			return getToken( currentUserID);
		}
		
		/**
		 * getToken().
		 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
		 * @return the token as provided by the webservice
		 */
		public String getToken(String pUserID)
		{
			return (getStringValueDriverTable(KEY_TOKEN , DEFAULT_TOKEN, pUserID));		
		}
		/**
		 * setToken().
		 * @param pValue the token as provided by the webservice
		 */
		public void setToken(String pValue)
		{
			String currentUserID = getCurrentUserID();
			setToken( pValue,  currentUserID);
		}
		
		/**
		 * setToken().
		 * @param pValue the token as provided by the webservice
		 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
		 */
		public void setToken(String pValue, String pUserID)
		{
			setStringValueDriverTable(KEY_TOKEN,  pValue, pUserID);
		}

		/**
		 * getDriverID().
		 * @return the ID of the driver for which this was setup previously
		 */
		public String getDriverID()
		{
			String currentUserID = getCurrentUserID();
			return getDriverID( currentUserID);
		}
		
		
		/**
		 * getDriverID().
		 * @param p_userID the user ID (1 or 2) or BLANK if only 1 user
		 * @return the ID of the driver for which this was setup previously
		 */
		public String getDriverID(String p_userID)
		{
			return (getStringValueDriverTable(KEY_DRIVER_ID , DEFAULT_DRIVER_ID, p_userID));		
		}
		
		/**
		 * setDriverID().
		 * @param pValue the ID of the driver for which this was setup previously
		 */
		public void setDriverID(String pValue)
		{
			String currentUserID = getCurrentUserID();
			setDriverID( pValue,  currentUserID);
		}
		
		/**
		 * setDriverID().
		 * @param pValue the ID of the driver for which this was setup previously
		 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
		 */
		public void setDriverID(String pValue, String pUserID)
		{
			setStringValueDriverTable(KEY_DRIVER_ID, pValue, pUserID);
		}
	
	/**
	 * getUseInterim().
	 * @return the integer with the code indicating whether to use the interim hours
	 */
	public int getUseInterim()
	{
		String currentUserID = getCurrentUserID();
		return getUseInterim( currentUserID);
	}

	/**
	 * getUseInterim().
	 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
	 * @return the integer with the code indicating whether to use the interim hours
	 */
	public int getUseInterim(String pUserID)
	{
		return (getIntegerValueDriverTable(KEY_USE_INTERIM , DEFAULT_USE_INTERIM, pUserID));		
	}
	
	/**
	 * setUseInterim().
	 * @param pValue the integer with the code indicating whether to use the interim hours
	 */
	public void setUseInterim(int pValue)
	{
		String currentUserID = getCurrentUserID();
		setUseInterim( pValue,  currentUserID);
	}
	
	/**
	 * setUseInterim().
	 * @param pValue the integer with the code indicating whether to use the interim hours
	 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
	 */
	public void setUseInterim(int pValue, String pUserID)
	{
		setIntegerValueDriverTable( KEY_USE_INTERIM,  pValue, pUserID);
	}
	
	/**
	 * getCoDriverID().
	 * @return the ID of the co-driver for which this was setup previously
	 */
	public String getCoDriverID()
	{
		String currentUserID = getCurrentUserID();
		return getCoDriverID( currentUserID);
	}

	/**
	 * getCoDriverID().
	 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
	 * @return the ID of the co-driver for which this was setup previously
	 */
	public String getCoDriverID(String pUserID)
	{
		return (getStringValueDriverTable(KEY_CODRIVER_ID , DEFAULT_CODRIVER_ID, pUserID));		
	}

	/**
	 * setCoDriverID().
	 * @param pValue the ID of the co-driver for which this was setup previously
	 */
	public void setCoDriverID(String pValue)
	{
		String currentUserID = getCurrentUserID();
		setCoDriverID( pValue,  currentUserID);
	}
	
	/**
	 * setCoDriverID().
	 * @param pValue the ID of the co-driver for which this was setup previously
	 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
	 */
	public void setCoDriverID(String pValue, String pUserID)
	{
		setStringValueDriverTable(KEY_CODRIVER_ID, pValue, pUserID);
	}
	/**
	 * getDesigDriverID().
	 * @return the ID of the Designated Driver for which this was setup previously
	 */
	public String getDesigDriverID()
	{
		String currentUserID = getCurrentUserID();
		return getDesigDriverID( currentUserID);
	}

	/**
	 * getDesigDriverID().
	 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
	 * @return the ID of the Designated Driver for which this was setup previously
	 */
	public String getDesigDriverID(String pUserID)
	{
		return (getStringValueDriverTable(KEY_DESIGDRIVER_ID , DEFAULT_DESIGDRIVER_ID, pUserID));		
	}

	/**
	 * setDesigDriverID().
	 * @param pValue the ID of the Designated driver for which this was setup previously
	 */
	public void setDesigDriverID(String pValue)
	{
		String currentUserID = getCurrentUserID();
		setDesigDriverID( pValue,  currentUserID);
	}
	
	/**
	 * setDesigDriverID().
	 * @param pValue the ID of the Designated Driver for which this was setup previously
	 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
	 */
	public void setDesigDriverID(String pValue, String pUserID)
	{
		setStringValueDriverTable(KEY_DESIGDRIVER_ID, pValue, pUserID);
	}
		/**
		 * getPartnerID().
		 * @return the ID of the registered Fleet Mangement group
		 */
		public String getPartnerID()
		{
			String currentUserID = getCurrentUserID();
			return getPartnerID( currentUserID);
		}
		
		/**
		 * getPartnerID().
		 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
		 * @return the ID of the registered Fleet Mangement group
		 */
		public String getPartnerID(String pUserID)
		{
			return (getStringValueDriverTable(KEY_PARTNER_ID , DEFAULT_PARTNER_ID, pUserID));		
		}
		
		/**
		 * setPartnerID().
		 * @param pValue the ID of the registered Fleet Mangement group
		 */
		public void setPartnerID(String pValue)
		{
			String currentUserID = getCurrentUserID();
			setPartnerID( pValue,  currentUserID);
		}
		
		/**
		 * setPartnerID().
		 * @param pValue the ID of the registered Fleet Mangement group
		 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
		 */
		public void setPartnerID(String pValue, String pUserID)
		{
			setStringValueDriverTable(KEY_PARTNER_ID, pValue, pUserID);
		}
	
	/**
	 * getClientID().
	 * @return the ClientID of the carrier
	 */
	public String getClientID()
	{
		String currentUserID = getCurrentUserID();
		return getClientID( currentUserID);
	}

	/**
	 * getClientID().
	 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
	 * @return the ClientID of the carrier
	 */
	public String getClientID(String pUserID)
	{
		return (getStringValueDriverTable(KEY_CLIENT_ID , DEFAULT_CLIENT_ID, pUserID));		
	}
	
	/**
	 * setClientID().
	 * @param pValue the ClientID of the carrier
	 */
	public void setClientID(String pValue)
	{
		String currentUserID = getCurrentUserID();
		setClientID( pValue,  currentUserID);
	}

	/**
	 * setClientID().
	 * @param pValue the ClientID of the carrier
	 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
	 */
	public void setClientID(String pValue, String pUserID)
	{
		setStringValueDriverTable(KEY_CLIENT_ID, pValue, pUserID);		
	}
	
	/**
	 * getCurrentStatus().
	 * @return the string indicating the current status of the driver (not validated)
	 */
	public String getCurrentStatus()
	{
		String currentUserID = getCurrentUserID();
		return getCurrentStatus( currentUserID);
	}	

	/**
	 * getCurrentStatus().
	 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
	 * @return the string indicating the current status of the driver (not validated)
	 */
	public String getCurrentStatus(String pUserID)
	{
		return (getStringValueDriverTable(KEY_CURRENT_STATUS , DEFAULT_CURRENT_STATUS, pUserID));		
	}

	/**
	 * setCurrentStatus().
	 * @param pValue the string indicating the current status of the driver (not validated)
	 */
	public void setCurrentStatus(String pValue)
	{
		String currentUserID = getCurrentUserID();
		setCurrentStatus(pValue, currentUserID);
	}

	
	/**
	 * setCurrentStatus().
	 * Also copies the value into the ATSControl table.
	 * @param pValue the string indicating the current status of the driver (not validated)
	 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
	 */
	public void setCurrentStatus(String pValue, String pUserID)
	{
		setStringValueDriverTable(KEY_CURRENT_STATUS, pValue, pUserID);
		setATSControlStringFieldValue("CurrentStatus", pValue);
	}
	
	/**
	 * Writes a column of the ATSControl table through the direct-connect database helper, not this
	 * class's Driver database. The where-clause selects rows whose ATS column is 'ATS',
	 * independent of the current user. Failures are logged and not rethrown.
	 */
	private void setATSControlStringFieldValue(String columnName, String value){
		ContentValues contentValues = new ContentValues();
		contentValues.put(columnName, value);
		// A writable handle is fetched on every call instead of caching the connection.
		SQLiteDatabase db = ETrackCertifiedApplication.etrackECMLinkApplicationSurrogate.getDirectConnectDatabaseHelper().getWritableDatabase();
		try{
		db.update("ATSControl", contentValues, "ATS = 'ATS'", null);
		}catch(Exception e){
			Log.e(TAG,"Unexpected Exception: "+ e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * getUserType().
	 * @return the string indicating the current user type
	 */
	public String getUserType()
	{
		String currentUserID = getCurrentUserID();
		return getUserType( currentUserID);
	}

	/**
	 * getUserType().
	 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
	 * @return the string indicating the current user type
	 */
	public String getUserType(String pUserID)
	{
		return (getStringValueDriverTable(KEY_USER_TYPE , DEFAULT_USER_TYPE, pUserID));		
	}

	/**
	 * setUserType().
	 * @param pValue the string indicating the current user type
	 */
	public void setUserType(String pValue)
	{
		String currentUserID = getCurrentUserID();
		setUserType(pValue, currentUserID);
	}
	

		/**
		 * setUserType().
		 * @param pValue the string indicating the current user type
		 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
		 */
		public void setUserType(String pValue, String pUserID)
		{
			setStringValueDriverTable(KEY_USER_TYPE,  pValue, pUserID);
		}
	
		/**
		 * getDriverDailyLogDaysNumber().
		 * @return the integer indicating the total number of daily log days to keep for the driver
		 */		
		public int getDriverDailyLogDaysNumber()
		{
			String currentUserID = getCurrentUserID();
			return getDriverDailyLogDaysNumber( currentUserID);
		}
		
		/**
		 * getDriverDailyLogDaysNumber().
		 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
		 * @return the integer indicating the total number of daily log days to keep for the driver
		 */		
		public int getDriverDailyLogDaysNumber(String pUserID)
		{
			return (getIntegerValueDriverTable(KEY_DRIVER_DAILY_LOG_DAYS_NUMBER , DEFAULT_DRIVER_DAILY_LOG_DAYS_NUMBER, pUserID));		
		}

		/**
		 * setDriverDailyLogDaysNumber().
		 * @param pValue the integer indicating the total number of daily log days to keep for the driver
		 */
		public void setDriverDailyLogDaysNumber(int pValue)
		{
			String currentUserID = getCurrentUserID();
			setDriverDailyLogDaysNumber( pValue,  currentUserID);
		}
		
		/**
		 * setDriverDailyLogDaysNumber().
		 * @param pValue the integer indicating the total number of daily log days to keep for the driver
		 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
		 */
		public void setDriverDailyLogDaysNumber(int pValue, String pUserID)
		{
			setIntegerValueDriverTable(KEY_DRIVER_DAILY_LOG_DAYS_NUMBER,  pValue, pUserID);			
		}
		
		/**
		 * getLastProcessingControlNumber().
		 * @return the most recently acknowledged processing control number
		 */			
		public String getLastProcessingControlNumber()
		{
			String currentUserID = getCurrentUserID();
			return getLastProcessingControlNumber( currentUserID);
		}

		/**
		 * getLastProcessingControlNumber().
		 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
		 * @return the most recently acknowledged processing control number
		 */			
		public String getLastProcessingControlNumber(String pUserID)
		{
			return (getStringValueDriverTable(KEY_LAST_PROCESSING_CONTROL_NUMBER , DEFAULT_LAST_PROCESSING_CONTROL_NUMBER, pUserID));		
		}
		
		/**
		 * setLastProcessingControlNumber().
		 * @param pValue the most recently acknowledged processing control number
		 */	
		public void setLastProcessingControlNumber(String pValue)
		{
			String currentUserID = getCurrentUserID();
			setLastProcessingControlNumber( pValue,  currentUserID);
		}
		
		/**
		 * setLastProcessingControlNumber().
		 * @param pValue the most recently acknowledged processing control number
		 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
		 */	
		public void setLastProcessingControlNumber(String pValue, String pUserID)
		{
			setStringValueDriverTable(KEY_LAST_PROCESSING_CONTROL_NUMBER, pValue, pUserID);		
		}
		

			/**
			 * getDriverName().
			 * @return the string indicating the name of the Driver
			 */			
			public String getDriverName()
			{
				String currentUserID = getCurrentUserID();
				return getDriverName( currentUserID);
			}
			
			/**
			 * getDriverName().
			 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
			 * @return the string indicating the name of the Driver
			 */			
			public String getDriverName(String pUserID)
			{
				return (getStringValueDriverTable(KEY_DRIVERNAME , DEFAULT_DRIVERNAME, pUserID));		
			}
			/**
			 * setDriverName().
			 * @param pValue the string indicating the name of the Driver
			 */			
			public void setDriverName(String pValue)
			{
				String currentUserID = getCurrentUserID();
				setDriverName( pValue,  currentUserID);
			}
			
			/**
			 * setDriverName().
			 * @param pValue the string indicating the name of the Driver
			 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
			 */			
			public void setDriverName(String pValue, String pUserID)
			{
				setStringValueDriverTable(KEY_DRIVERNAME, pValue, pUserID);		
			}

				/**
				 * getTripNumber().
				 * @return the ID number of the Driver's current trip
				 */
				public String getTripNumber()
				{
					String currentUserID = getCurrentUserID();
					return getTripNumber( currentUserID);
				}
				
				/**
				 * getTripNumber().
				 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
				 * @return the ID number of the Driver's current trip
				 */
				public String getTripNumber(String pUserID)
				{
					return (getStringValueDriverTable(KEY_TRIP_NUMBER , DEFAULT_TRIP_NUMBER, pUserID));		
				}
				
				/**
				 * setTripNumber().
				 * @param pValue the ID number of the Driver's current trip.
				 */
				public void setTripNumber(String pValue)
				{
					String currentUserID = getCurrentUserID();
					setTripNumber( pValue,  currentUserID);	
				}
				
				/**
				 * setTripNumber().
				 * @param pValue the ID number of the Driver's current trip.
				 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
				 */
				public void setTripNumber(String pValue, String pUserID)
				{
					setStringValueDriverTable(KEY_TRIP_NUMBER, pValue, pUserID);		
				}
		
				/**
				 * getDriverTimeZoneOffsetHours2().
				 * @return the alternate driver offset time zone from GMT at the vehicle
				 */
				public int getDriverTimeZoneOffsetHours2()
				{
					String currentUserID = getCurrentUserID();
					return getDriverTimeZoneOffsetHours2( currentUserID);
				}

				/**
				 * getDriverTimeZoneOffsetHours2().
				 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
				 * @return the alternate driver offset time zone from GMT at the vehicle
				 */
				public int getDriverTimeZoneOffsetHours2(String pUserID)
				{
					return (getIntegerValueDriverTable(KEY_DRIVER_TIMEZONE_OFFSET_HOURS_2 , DEFAULT_DRIVER_TIMEZONE_OFFSET_HOURS_2, pUserID));		
				}
				/**
				 * setDriverTimeZoneOffsetHours2().
				 * @param pValue the integer indicating hours the alternate driver timezone offset from GMT at the vehicle
				 */
				public void setDriverTimeZoneOffsetHours2(int pValue)
				{
					String currentUserID = getCurrentUserID();
					setDriverTimeZoneOffsetHours2( pValue,  currentUserID);
				}
				
				/**
				 * setDriverTimeZoneOffsetHours2().
				 * @param pValue the integer indicating hours the alternate driver timezone offset from GMT at the vehicle
				 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
				 */
				public void setDriverTimeZoneOffsetHours2(int pValue, String pUserID)
				{
					setIntegerValueDriverTable(KEY_DRIVER_TIMEZONE_OFFSET_HOURS_2,  pValue, pUserID);			
				}
			
				
				/**
				 * getDriverTZAbbreviation2().
				 * @return the alternate abbreviated name for the appropriate time zone for the driver.
				 */
				public String getDriverTZAbbreviation2()
				{
					String currentUserID = getCurrentUserID();
					return this.getDriverTZAbbreviation2(currentUserID);
				}
				/**
				 * getDriverTZAbbreviation2().
				 * @param pUserID the user ID (1 or 2) or BLANK if only 1 
				 * @return the alternate abbreviated name for the appropriate time zone for the driver.
				 */
				public String getDriverTZAbbreviation2(String pUserID)
				{
					return (getStringValueDriverTable(KEY_DRIVER_TZ_ABBREVIATION_2 , DEFAULT_DRIVER_TZ_ABBREVIATION_2, pUserID));		
				}

			/**
			 * setDriverTZAbbreviation2().
			 * @param pValue the alternate abbreviated name for the driver for the appropriate time zone
			 */
			public void setDriverTZAbbreviation2(String pValue)
			{
				String currentUserID = getCurrentUserID();
				setDriverTZAbbreviation2( pValue,  currentUserID);
			}

			/**
			 * setDriverTZAbbreviation2().
			 * @param pValue the alternate abbreviated name for the driver for the appropriate time zone (blank values are ignored)
			 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
			 */
			public void setDriverTZAbbreviation2(String pValue, String pUserID)
			{
				if(pValue.trim().length() != 0)
				{
					setStringValueDriverTable(KEY_DRIVER_TZ_ABBREVIATION_2,  pValue, pUserID); 		
				}
			}
				
				/**
				 * getLastTempID().
				 * @return the last temp ID number used.  Used to allocate new temp ID 
				 */
				public int getLastTempID()
				{
					String currentUserID = getCurrentUserID();
					return getLastTempID( currentUserID);
				}

				/**
				 * getLastTempID().
				 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
				 * @return the last temp ID number used.  Used to allocate new temp ID 
				 */
				public int getLastTempID(String pUserID)
				{
					return (getIntegerValueDriverTable(KEY_LAST_TEMP_ID , DEFAULT_LAST_TEMP_ID, pUserID));		
				}
				
				/**
				 * setLastTempID().
				 * @param pValue the last temp ID number used.  Used to allocate new temp ID 
				 */
				public void setLastTempID(int pValue)
				{
					String currentUserID = getCurrentUserID();
					setLastTempID( pValue,  currentUserID);
				}
				
				/**
				 * setLastTempID().
				 * @param pValue the last temp ID number used.  Used to allocate new temp ID 
				 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
				 */
				public void setLastTempID(int pValue, String pUserID)
				{
					setIntegerValueDriverTable(KEY_LAST_TEMP_ID,  pValue, pUserID);			
				}
				
				/**
				 * getDriverManagesTrips().
				 * @return whether the driver manages his own trips
				 */
				public boolean getDriverManagesTrips()
				{
					String currentUserID = getCurrentUserID();
					return getDriverManagesTrips( currentUserID);
				}

				/**
				 * getDriverManagesTrips().
				 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
				 * @return whether the driver manages his own trips
				 */
				public boolean getDriverManagesTrips(String pUserID)
				{
					return (getBooleanValueDriverTable(KEY_DRIVERMANAGESTRIPS , DEFAULT_DRIVERMANAGESTRIPS, pUserID));		
				}
				
				/**
				 * setDriverManagesTrips().
				 * @param pValue whether the driver manages his own trips
				 */
				public void setDriverManagesTrips(boolean pValue)
				{
					String currentUserID = getCurrentUserID();
					setDriverManagesTrips( pValue,  currentUserID);
				}
				
				/**
				 * setDriverManagesTrips().
				 * @param pValue whether the driver manages his own trips
				 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
				 */
				public void setDriverManagesTrips(boolean pValue, String pUserID)
				{
					setBooleanValueDriverTable(KEY_DRIVERMANAGESTRIPS,  pValue, pUserID);			
				}
		
				/**
				 * getDateLastDDL().
				 * @return the date on which the DDL update most recently occurred
				 */
				public String getDateLastDDL()
				{
					String currentUserID = getCurrentUserID();
					return getDateLastDDL( currentUserID);
				}

				/**
				 * getDateLastDDL().
				 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
				 * @return the date on which the DDL update most recently occurred
				 */
				public String getDateLastDDL(String pUserID)
				{
					return (getStringValueDriverTable(KEY_DATE_LAST_DDL , DEFAULT_DATE_LAST_DDL, pUserID));		
				}
				
				/**
				 * setDateLastDDL().
				 * @param pValue the date on which the DDL update most recently occurred
				 */
				public void setDateLastDDL(String pValue)
				{
					String currentUserID = getCurrentUserID();
					setDateLastDDL( pValue,  currentUserID);
				}

                /**
		         * setDateLastDDL().
		         * @param pValue the date on which the DDL update most recently occurred
		         * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
		         */
		        public void setDateLastDDL(String pValue, String pUserID)
				{
					setStringValueDriverTable(KEY_DATE_LAST_DDL,  pValue, pUserID);			
				}

				/**
				 * getTimeLastDDL().
				 * @return the time of day at which the DDL update most recently occurred (eg. "12:52:19")
				 */
				public String getTimeLastDDL()
				{
					String currentUserID = getCurrentUserID();
					return getTimeLastDDL( currentUserID);
				}

				/**
				 * getTimeLastDDL().
				 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
				 * @return the time of day at which the DDL update most recently occurred (eg. "12:52:19")
				 */
				public String getTimeLastDDL(String pUserID)
				{
					return (getStringValueDriverTable(KEY_TIME_LAST_DDL , DEFAULT_TIME_LAST_DDL, pUserID));		
				}
				
				/**
				 * setTimeLastDDL().
				 * @param pValue the time of day at which the DDL update most recently occurred (eg. "12:52:19")
				 */
				public void setTimeLastDDL(String pValue)
				{
					String currentUserID = getCurrentUserID();
					setTimeLastDDL( pValue,  currentUserID);
				}

                /**
		         * setTimeLastDDL().
		         * @param pValue the time of day at which the DDL update most recently occurred (eg. "12:52:19")
		         * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
		         */
		        public void setTimeLastDDL(String pValue, String pUserID)
				{
					setStringValueDriverTable(KEY_TIME_LAST_DDL,  pValue, pUserID);			
				}

		
				/**
				 * getLastHosDataID().
				 * @return the ID of the last HOS data record
				 */
				public int getLastHosDataID()
				{
					String currentUserID = getCurrentUserID();
					return getLastHosDataID( currentUserID);
				}

				/**
				 * getLastHosDataID().
				 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
				 * @return the ID of the last HOS data record
				 */
				public int getLastHosDataID(String pUserID)
				{
					return (getIntegerValueDriverTable(KEY_LAST_HOS_DATA_ID , DEFAULT_LAST_HOS_DATA_ID, pUserID));		
				}
				
				/**
				 * setLastHosDataID().
				 * @param pValue the ID of the last HOS data record
				 */
				public void setLastHosDataID(int pValue)
				{
					String currentUserID = getCurrentUserID();
					setLastHosDataID( pValue,  currentUserID);
				}
				
				/**
				 * setLastHosDataID().
				 * @param pValue the ID of the last HOS data record
				 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
				 */
				public void setLastHosDataID(int pValue, String pUserID)
				{
					setIntegerValueDriverTable(KEY_LAST_HOS_DATA_ID , pValue, pUserID);			
				}
				
	
			/**
			 * getDateLastHosRecord().
			 * @return the date of the last HOS record
			*/
			public String getDateLastHosRecord()
			{
				String currentUserID = getCurrentUserID();
				return getDateLastHosRecord( currentUserID);
			}

			/**
			 * getDateLastHosRecord().
			 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
			 * @return the date of the last HOS record
			*/
			public String getDateLastHosRecord(String pUserID)
			{
				return (getStringValueDriverTable(KEY_DATE_LAST_HOS_RECORD , DEFAULT_DATE_LAST_HOS_RECORD, pUserID));		
			}
				
			/**
			 * setDateLastHosRecord().
			 * @param pValue  the date of the last HOS record
			 */
			public void setDateLastHosRecord(String pValue)
			{
				String currentUserID = getCurrentUserID();
				setDateLastHosRecord( pValue, currentUserID);
			}
				
			/**
			 * setDateLastHosRecord().
			 * @param pValue  the date of the last HOS record
			 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
			 */
			public void setDateLastHosRecord(String pValue, String pUserID)
			{
				setStringValueDriverTable(KEY_DATE_LAST_HOS_RECORD,  pValue, pUserID);
			}
			//end DateLastHosRecord RELATED
		
				/**
				 * getCurrentGPSID().
				 * @return the current GPS Unit ID
				*/
				public String getCurrentGPSID()
				{
					String currentUserID = getCurrentUserID();
					return getCurrentGPSID( currentUserID);
				}

				/**
				 * getCurrentGPSID().
				 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
				 * @return the current GPS Unit ID
				*/
				public String getCurrentGPSID(String pUserID)
				{
					return (getStringValueDriverTable(KEY_CURRENT_GPS_ID , DEFAULT_CURRENT_GPS_ID, pUserID));		
				}
					
				/**
				 * setCurrentGPSID().
				 * @param pValue  the current gps ID
				 */
				public void setCurrentGPSID(String pValue)
				{
					String currentUserID = getCurrentUserID();
					setCurrentGPSID( pValue,  currentUserID);
				}
					
				/**
				 * setCurrentGPSID().
				 * @param pValue  the current gps ID
				 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
				 */
				public void setCurrentGPSID(String pValue, String pUserID)
				{
					setStringValueDriverTable(KEY_CURRENT_GPS_ID,  pValue, pUserID);	
				}
			
			/**
			 * end CurrentGPSID RELATED
			 */
		
			/**
			 * CheckGPSUnitID RELATED
			 */
				/**
				 * getCheckGPSUnitID().
				 * @return whether or not to check the GPS Unit ID (1 for 'check', 0 for don't check)
				 */
				public int getCheckGPSUnitID()
				{
					String currentUserID = getCurrentUserID();
					return getCheckGPSUnitID( currentUserID);
				}

				/**
				 * getCheckGPSUnitID().
				 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
				 * @return 1 to check GPS unit (or 0 to NOT check)
				 */
				public int getCheckGPSUnitID(String pUserID)
				{
					return (getIntegerValueDriverTable(KEY_CHECK_GPS_UNIT_ID , DEFAULT_CHECK_GPS_UNIT_ID, pUserID));		
				}
				
				/**
				 * setCheckGPSUnitID().
				 * @param pValue 1 to check GPS unit (or 0 to NOT check)
				 */
				public void setCheckGPSUnitID(int pValue)
				{
					String currentUserID = getCurrentUserID();
					setCheckGPSUnitID( pValue,  currentUserID);
				}
				
				/**
				 * setCheckGPSUnitID().
				 * @param pValue 1 to check GPS unit (or 0 to NOT check)
				 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
				 */
				public void setCheckGPSUnitID(int pValue, String pUserID)
				{
					setIntegerValueDriverTable(KEY_CHECK_GPS_UNIT_ID , pValue, pUserID);			
				}
				/*
				 * CheckGPSUnitID RELATED
				 */
				
			/**
			 * getDateLastWarningGPSUnitID().
			 * @return the date of the last GPS unit ID warning
			*/
			public String getDateLastWarningGPSUnitID()
			{
				String currentUserID = getCurrentUserID();
				return getDateLastWarningGPSUnitID( currentUserID);
			}

			/**
			 * getDateLastWarningGPSUnitID().
			 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
			 * @return the date of the last GPS unit ID warning
			*/
			public String getDateLastWarningGPSUnitID(String pUserID)
			{
				return (getStringValueDriverTable(KEY_DATE_LAST_WARNING_GPS_UNIT_ID , DEFAULT_DATE_LAST_WARNING_GPS_UNIT_ID, pUserID));		
			}
				
			/**
			 * setDateLastWarningGPSUnitID().
			 * @param pValue  the date of the last GPS unit ID warning
			 */
			public void setDateLastWarningGPSUnitID(String pValue)
			{
				String currentUserID = getCurrentUserID();
				setDateLastWarningGPSUnitID( pValue,  currentUserID);
			}
				
			/**
			 * setDateLastWarningGPSUnitID().
			 * @param pValue  the date of the last GPS unit ID warning
			 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
			 */
			public void setDateLastWarningGPSUnitID(String pValue, String pUserID)
			{
				setStringValueDriverTable(KEY_DATE_LAST_WARNING_GPS_UNIT_ID,  pValue, pUserID); 			
			}
			//end DateLastWarningGPSUnitID RELATED
			
			/**
			 * getDateLastCheckGPSUnitID().
			 * @return the date of the last GPS unit ID check
			*/
			public String getDateLastCheckGPSUnitID()
			{
				String currentUserID = getCurrentUserID();
				return getDateLastCheckGPSUnitID( currentUserID);
			}

			/**
			 * getDateLastCheckGPSUnitID().
			 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
			 * @return the date of the last GPS unit ID check
			*/
			public String getDateLastCheckGPSUnitID(String pUserID)
			{
				return (getStringValueDriverTable(KEY_DATE_LAST_CHECK_GPS_UNIT_ID , DEFAULT_DATE_LAST_CHECK_GPS_UNIT_ID, pUserID));		
			}
				
			/**
			 * setDateLastCheckGPSUnitID().
			 * @param pValue the date of the last GPS unit ID check
			 */
			public void setDateLastCheckGPSUnitID(String pValue)
			{
				String currentUserID = getCurrentUserID();
				setDateLastCheckGPSUnitID( pValue,  currentUserID);
			}
				
			/**
			 * setDateLastCheckGPSUnitID().
			 * @param pValue the date of the last GPS unit ID check
			 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
			 */
			public void setDateLastCheckGPSUnitID(String pValue, String pUserID)
			{
				setStringValueDriverTable(KEY_DATE_LAST_CHECK_GPS_UNIT_ID,  pValue, pUserID); 
			}
			//end DateLastCheckGPSUnitID
			
			/**
			 * getTripUseFeedODO().
			 * @return whether or not the trip uses the feed odometer
			 */
			public int getTripUseFeedODO()
			{
				String currentUserID = getCurrentUserID();
				return getTripUseFeedODO( currentUserID);
			}

			/**
			 * getTripUseFeedODO().
			 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
			 * @return whether or not the trip uses the feed odometer
			 */
			public int getTripUseFeedODO(String pUserID)
			{
				// The cast only boxes and unboxes the int; the result is the same as the plain
				// call.
				return ((Integer)getIntegerValueDriverTable(KEY_TRIP_USE_FEED_ODO , DEFAULT_TRIP_USE_FEED_ODO, pUserID));		
			}
			
			/**
			 * setTripUseFeedODO().
			 * @param pValue whether or not the trip uses the feed odometer
			 */
			public void setTripUseFeedODO(int pValue)
			{
				String currentUserID = getCurrentUserID();
				setTripUseFeedODO( pValue,  currentUserID);
			}
			
			/**
			 * setTripUseFeedODO().
			 * @param pValue whether or not the trip uses the feed odometer
			 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
			 */
			public void setTripUseFeedODO(int pValue, String pUserID)
			{
				setIntegerValueDriverTable(KEY_TRIP_USE_FEED_ODO,  pValue, pUserID); 
			}
			//end KEY_TRIP_USE_FEED_ODO		
		
			/****************************************
			 * Vehicle maintenance
			 */
			
			
			/**
			 * getIsMechanic()
			 * @return whether or not the driver is a mechanic
			 */
			public int getIsMechanic()
			{
				String currentUserID = getCurrentUserID();
				return getIsMechanic( currentUserID);
			}

			/**
			 * getIsMechanic()
			 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
			 * @return whether or not the driver is a mechanic
			 */
			public int getIsMechanic(String pUserID)
			{
				return ((Integer)getIntegerValueDriverTable(KEY_IS_MECHANIC , DEFAULT_IS_MECHANIC, pUserID));		
			}
			
			/**
			 * setIsMechanic()
			 * @param pValue whether or not the driver is a mechanic
			 */
			public void setIsMechanic(int pValue)
			{
				String currentUserID = getCurrentUserID();
				setIsMechanic( pValue,  currentUserID);
			}
			
			/**
			 * setIsMechanic()
			 * @param pValue whether or not the driver is a mechanic
			 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
			 */
			public void setIsMechanic(int pValue, String pUserID)
			{
				setIntegerValueDriverTable(KEY_IS_MECHANIC,  pValue, pUserID); 
			}
			//end KEY_IS_MECHANIC	


			/**
			 * getReviewingSignoffRequired()
			 * @return the code indicating whether a reviewing signoff is required
			 */
			public int getReviewingSignoffRequired()
			{
				String currentUserID = getCurrentUserID();
				return getReviewingSignoffRequired( currentUserID);
			}

			/**
			 * getReviewingSignoffRequired()
			 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
			 * @return the code indicating whether a reviewing signoff is required
			 */
			public int getReviewingSignoffRequired(String pUserID)
			{
				return ((Integer)getIntegerValueDriverTable(KEY_REVIEWING_SIGNOFF_REQUIRED , DEFAULT_REVIEWING_SIGNOFF_REQUIRED, pUserID));		
			}
			
			/**
			 * setReviewingSignoffRequired()
			 * @param pValue the code indicating whether a reviewing signoff is required
			 */
			public void setReviewingSignoffRequired(int pValue)
			{
				String currentUserID = getCurrentUserID();
				setReviewingSignoffRequired( pValue,  currentUserID);
			}
			
			/**
			 * setReviewingSignoffRequired()
			 * @param pValue the code indicating whether a reviewing signoff is required
			 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
			 */
			public void setReviewingSignoffRequired(int pValue, String pUserID)
			{
				setIntegerValueDriverTable(KEY_REVIEWING_SIGNOFF_REQUIRED,  pValue, pUserID); 
			}
			//end KEY_REVIEWING_SIGNOFF_REQUIRED
					
			/*************************
			 * OBD settings
			 */

				/**
				 * getECMLinkType
				 * @return the value indicating the link type to use
				 */
				public String getECMLinkType()
				{
					String currentUserID = getCurrentUserID();
					return getECMLinkType( currentUserID);
				}

				/**
				 * getECMLinkType
				 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
				 * @return the value indicating the link type to use
				 */
				public String getECMLinkType(String pUserID)
				{
					return getStringValueDriverTable(KEY_ECM_LINK_TYPE , DEFAULT_ECM_LINK_TYPE, pUserID);			
				}
				
				/**
				 * setECMLinkType
				 * @param pValue the value indicating the link type used by the ECM
				 */
				public void setECMLinkType(String pValue)
				{
					String currentUserID = getCurrentUserID();
					setECMLinkType( pValue,  currentUserID);
				}
				
				/**
				 * setECMLinkType
				 * @param pValue the value indicating the link type used by the ECM
				 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
				 */
				public void setECMLinkType(String pValue, String pUserID)
				{
					setStringValueDriverTable(KEY_ECM_LINK_TYPE,  pValue, pUserID); 
				}
				
			//end KEY_ECM_LINK_TYPE
				

				/**
				 * getAllowPersonalConveyance
				 * @return 1 if allows personal conveyance else 0
				 */
				public int getAllowPersonalConveyance()
				{
					String currentUserID = getCurrentUserID();
					return getAllowPersonalConveyance( currentUserID);
				}

				/**
				 * getAllowPersonalConveyance
				 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
				 * @return 1 if allows personal conveyance else 0
				 */
				public int getAllowPersonalConveyance(String pUserID)
				{
					return getIntegerValueDriverTable(KEY_AllowPersonalConveyance , DEFAULT_AllowPersonalConveyance, pUserID);			
				}
				
				/**
				 * setAllowPersonalConveyance
				 * @param pValue 1 if allows personal conveyance else 0
				 */
				public void setAllowPersonalConveyance(int pValue)
				{
					String currentUserID = getCurrentUserID();
					setAllowPersonalConveyance( pValue,  currentUserID);
				}

				/**
				 * setAllowPersonalConveyance
				 * @param pValue 1 if allows personal conveyance else 0
				 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
				 */
				public void setAllowPersonalConveyance(int pValue, String pUserID)
				{
					setIntegerValueDriverTable(KEY_AllowPersonalConveyance,  pValue, pUserID); 
				}
				
				/**
				 * getAllowYardMoves
				 * @return 1 if allows Yard Moves else 0
				 */
				public int getAllowYardMoves()
				{
					String currentUserID = getCurrentUserID();
					return getAllowYardMoves( currentUserID);
				}

				/**
				 * getAllowYardMoves
				 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
				 * @return 1 if allows Yard Moves else 0
				 */
				public int getAllowYardMoves(String pUserID)
				{
					return getIntegerValueDriverTable(KEY_AllowYardMoves , DEFAULT_AllowYardMoves, pUserID);			
				}
				
				/**
				 * setAllowYardMoves
				 * @param pValue 1 if allows Yard Moves else 0
				 */
				public void setAllowYardMoves(int pValue)
				{
					String currentUserID = getCurrentUserID();
					setAllowYardMoves( pValue,  currentUserID);
				}

				/**
				 * setAllowYardMoves
				 * @param pValue 1 if allows Yard Moves else 0
				 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
				 */
				public void setAllowYardMoves(int pValue, String pUserID)
				{
					setIntegerValueDriverTable(KEY_AllowYardMoves,  pValue, pUserID); 
				}
				
				/**
				 * getUseWait
				 * @return 1 if wait status to be allowed
				 */
				public int getUseWait()
				{
					String currentUserID = getCurrentUserID();
					return getUseWait( currentUserID);
				}

				/**
				 * getUseWait
				 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
				 * @return 1 if wait status to be allowed else 0
				 */
				public int getUseWait(String pUserID)
				{
					return getIntegerValueDriverTable(KEY_UseWait , DEFAULT_UseWait, pUserID);			
				}
				
				/**
				 * setUseWait
				 * @param pValue 1 if wait status to be allowed else 0
				 */
				public void setUseWait(int pValue)
				{
					String currentUserID = getCurrentUserID();
					setUseWait( pValue,  currentUserID);
				}

				/**
				 * setUseWait
				 * @param pValue 1 if wait status to be allowed else 0
				 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
				 */
				public void setUseWait(int pValue, String pUserID)
				{
					setIntegerValueDriverTable(KEY_UseWait,  pValue, pUserID); 
				}
				

			/*
			 * END OBD settings
			 */		
		
			/**
			 * getCurrentStatusNumber().
			 * @return the String providing the code of the current status.
			 */
			public String getCurrentStatusNumber()
			{
				String currentUserID = getCurrentUserID();
				return getCurrentStatusNumber( currentUserID);
			}
			
			/**
			 * getCurrentStatusNumber().
			 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
			 * @return the String providing the code of the current status.
			 */
			public String getCurrentStatusNumber(String pUserID)
			{
				return (getStringValueDriverTable(KEY_CurrentStatusNumber , DEFAULT_CurrentStatusNumber, pUserID));		
			}
			
			/**
			 * setCurrentStatusNumber().
			 * @param pValue the String providing the code of the current status.
			 */
			public void setCurrentStatusNumber(String pValue)
			{
				String currentUserID = getCurrentUserID();
				setCurrentStatusNumber( pValue,  currentUserID);
			}
			
			/**
			 * setCurrentStatusNumber().
			 * Also copies the value into the ATSControl table.
			 * @param pValue the String providing the code of the current status.
			 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
			 */
			public void setCurrentStatusNumber(String pValue, String pUserID)
			{
				setStringValueDriverTable(KEY_CurrentStatusNumber,  pValue, pUserID); 
				setATSControlStringFieldValue("CurrentStatusNumber", pValue);
			}
			//End KEY_CurrentStatusNumber
			
			/**
			 * getNumberOfDaysToCertify().
			 * @return the String providing the number of days to certify
			 */
			public String getNumberOfDaysToCertify()
			{
				String currentUserID = getCurrentUserID();
				return getNumberOfDaysToCertify( currentUserID);
			}
			
			/**
			 * getNumberOfDaysToCertify().
			 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
			 * @return the String providing the number of days to certify
			 */
			public String getNumberOfDaysToCertify(String pUserID)
			{
				return (getStringValueDriverTable(KEY_NumberOfDaysToCertify , DEFAULT_NumberOfDaysToCertify, pUserID));		
			}
			
			/**
			 * setNumberOfDaysToCertify().
			 * @param pValue the String providing the number of days to certify
			 */
			public void setNumberOfDaysToCertify(String pValue)
			{
				String currentUserID = getCurrentUserID();
				setNumberOfDaysToCertify( pValue,  currentUserID);
			}
			
			/**
			 * setNumberOfDaysToCertify().
			 * @param pValue the String providing the number of days to certify
			 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
			 */
			public void setNumberOfDaysToCertify(String pValue, String pUserID)
			{
				setStringValueDriverTable(KEY_NumberOfDaysToCertify,  pValue, pUserID); 
			}
			//End KEY_NumberOfDaysToCertify
			
			/**
			 * getNumberOfRequestedEdits().
			 * @return the String providing the number of requested edits
			 */
			public String getNumberOfRequestedEdits()
			{
				String currentUserID = getCurrentUserID();
				return getNumberOfRequestedEdits( currentUserID);
			}
			
			/**
			 * getNumberOfRequestedEdits().
			 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
			 * @return the String providing the number of requested edits
			 */
			public String getNumberOfRequestedEdits(String pUserID)
			{
				return (getStringValueDriverTable(KEY_NumberOfRequestedEdits , DEFAULT_NumberOfRequestedEdits, pUserID));		
			}
			
			/**
			 * setNumberOfRequestedEdits().
			 * @param pValue the String providing the number of requested edits
			 */
			public void setNumberOfRequestedEdits(String pValue)
			{
				String currentUserID = getCurrentUserID();
				setNumberOfRequestedEdits( pValue,  currentUserID);
			}
			
			/**
			 * setNumberOfRequestedEdits().
			 * @param pValue the String providing the number of requested edits
			 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
			 */
			public void setNumberOfRequestedEdits(String pValue, String pUserID)
			{
				setStringValueDriverTable(KEY_NumberOfRequestedEdits,  pValue, pUserID); 
			}
			//End KEY_NumberOfRequestedEdits
			
			/**
			 * getVINForCurrentTrip.
			 * @return the String providing the VIN assigned to the current trip
			 */
			public String getVINForCurrentTrip()
			{
				String currentUserID = getCurrentUserID();
				return getVINForCurrentTrip( currentUserID);
			}
			
			/**
			 * getVINForCurrentTrip().
			 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
			 * @return the String providing the VIN assigned to the current trip
			 */
			public String getVINForCurrentTrip(String pUserID)
			{
				return (getStringValueDriverTable(KEY_VINForCurrentTrip , DEFAULT_VINForCurrentTrip, pUserID));		
			}
			
			/**
			 * setVINForCurrentTrip().
			 * @param pValue the String providing the VIN assigned to the current trip
			 */
			public void setVINForCurrentTrip(String pValue)
			{
				String currentUserID = getCurrentUserID();
				setVINForCurrentTrip( pValue,  currentUserID);
			}
			
			/**
			 * setVINForCurrentTrip().
			 * @param pValue the String providing the VIN assigned to the current trip
			 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
			 */
			public void setVINForCurrentTrip(String pValue, String pUserID)
			{
				setStringValueDriverTable(KEY_VINForCurrentTrip,  pValue, pUserID); 
			}
			//End KEY_VINForCurrentTrip 
		
			/**
			 * getLastGPSUnitTimeUTC().
			 * @return the String providing the last GPS unit time (UTC)
			 */
			public String getLastGPSUnitTimeUTC()
			{
				String currentUserID = getCurrentUserID();
				return getLastGPSUnitTimeUTC( currentUserID);
			}
			
			/**
			 * getLastGPSUnitTimeUTC().
			 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
			 * @return the String providing the last GPS unit time (UTC)
			 */
			public String getLastGPSUnitTimeUTC(String pUserID)
			{
				return (getStringValueDriverTable(KEY_LastGPSUnitTimeUTC , DEFAULT_LastGPSUnitTimeUTC, pUserID));		
			}
			
			/**
			 * setLastGPSUnitTimeUTC().
			 * @param pValue the String providing the last GPS unit time (UTC)
			 */
			public void setLastGPSUnitTimeUTC(String pValue)
			{
				String currentUserID = getCurrentUserID();
				setLastGPSUnitTimeUTC( pValue,  currentUserID);
			}
			
			/**
			 * setLastGPSUnitTimeUTC().
			 * @param pValue the String providing the last GPS unit time (UTC)
			 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
			 */
			public void setLastGPSUnitTimeUTC(String pValue, String pUserID)
			{
				setStringValueDriverTable(KEY_LastGPSUnitTimeUTC,  pValue, pUserID); 
			}
			//End KEY_LastGPSUnitTimeUTC 
			
			/**
			 * setLastELDTransNumber_Server().
			 * @param pValue the String providing the number of the most recently submitted ELD transaction
			 */
			public void setLastELDTransNumber_Server(String pValue)
			{
				String currentUserID = getCurrentUserID();
				setLastELDTransNumber_Server( pValue,  currentUserID);
			}
			
			/**
			 * setLastELDTransNumber_Server().
			 * @param pValue the String providing the number of the most recently submitted ELD transaction
			 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
			 */
			public void setLastELDTransNumber_Server(String pValue, String pUserID)
			{
				setStringValueDriverTable(KEY_LastELDTransNumber_Server,  pValue, pUserID); 
			}
			
			/**
			 * getLastELDTransNumber_Server().
			 * @return the String providing the number of the most recently submitted ELD transaction
			 */
			public String getLastELDTransNumber_Server()
			{
				String currentUserID = getCurrentUserID();
				return getLastELDTransNumber_Server( currentUserID);
			}
			
			/**
			 * getLastELDTransNumber_Server().
			 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
			 * @return the String providing the number of the most recently submitted ELD transaction
			 */
			public String getLastELDTransNumber_Server(String pUserID)
			{
				return (getStringValueDriverTable(KEY_LastELDTransNumber_Server , DEFAULT_LastELDTransNumber_Server, pUserID));		
			}
			//End KEY_LastELDTransNumber_Server
			
			/**
			 * getNumberOfUnidentifiedDriverRecords().
			 * @return the String providing the count of unidentified driver records
			 */
			public String getNumberOfUnidentifiedDriverRecords()
			{
				String currentUserID = getCurrentUserID();
				return getNumberOfUnidentifiedDriverRecords( currentUserID);
			}
			
			/**
			 * getNumberOfUnidentifiedDriverRecords().
			 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
			 * @return the String providing the count of unidentified driver records
			 */
			public String getNumberOfUnidentifiedDriverRecords(String pUserID)
			{
				return (getStringValueDriverTable(KEY_NumberOfUnidentifiedDriverRecords , DEFAULT_NumberOfUnidentifiedDriverRecords, pUserID));		
			}
			
			/**
			 * setNumberOfUnidentifiedDriverRecords().
			 * @param pValue the String providing the count of unidentified driver records
			 */
			public void setNumberOfUnidentifiedDriverRecords(String pValue)
			{
				String currentUserID = getCurrentUserID();
				setNumberOfUnidentifiedDriverRecords( pValue,  currentUserID);
			}
			
			/**
			 * setNumberOfUnidentifiedDriverRecords().
			 * @param pValue the String providing the count of unidentified driver records
			 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
			 */
			public void setNumberOfUnidentifiedDriverRecords(String pValue, String pUserID)
			{
				setStringValueDriverTable(KEY_NumberOfUnidentifiedDriverRecords,  pValue, pUserID); 
			}
			//End KEY_NumberOfUnidentifiedDriverRecords 
			
			/**
			 * getLastDutyChangeUTC().
			 * @return the UTC date/time string of the last duty change
			 */
			public String getLastDutyChangeUTC()
			{
				String currentUserID = getCurrentUserID();
				return getLastDutyChangeUTC( currentUserID);
			}
			
			/**
			 * getLastDutyChangeUTC().
			 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
			 * @return the UTC date/time string of the last duty change
			 */
			public String getLastDutyChangeUTC(String pUserID)
			{
				return (getStringValueDriverTable(KEY_LastDutyChangeUTC , DEFAULT_LastDutyChangeUTC, pUserID));		
			}
			
			/**
			 * setLastDutyChangeUTC().
			 * @param pValue the UTC date/time string of the last duty change
			 */
			public void setLastDutyChangeUTC(String pValue)
			{
				String currentUserID = getCurrentUserID();
				setLastDutyChangeUTC( pValue,  currentUserID);
			}
			
			/**
			 * setLastDutyChangeUTC().
			 * @param pValue the UTC date/time string of the last duty change
			 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
			 */
			public void setLastDutyChangeUTC(String pValue, String pUserID)
			{
				setStringValueDriverTable(KEY_LastDutyChangeUTC,  pValue, pUserID); 
			}
			//End KEY_LastDutyChangeUTC 
			
			/**
			 * getLastStoppedSinceUTCDateTime().
			 * @return the UTC date/time string since which the vehicle has been stopped
			 */
			public String getLastStoppedSinceUTCDateTime()
			{
				String currentUserID = getCurrentUserID();
				return getLastStoppedSinceUTCDateTime( currentUserID);
			}
			
			/**
			 * getLastStoppedSinceUTCDateTime().
			 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
			 * @return the UTC date/time string since which the vehicle has been stopped
			 */
			public String getLastStoppedSinceUTCDateTime(String pUserID)
			{
				return (getStringValueDriverTable(KEY_LastStoppedSinceUTCDateTime , DEFAULT_LastStoppedSinceUTCDateTime, pUserID));		
			}
			
			/**
			 * setLastStoppedSinceUTCDateTime().
			 * @param pValue the UTC date/time string since which the vehicle has been stopped
			 */
			public void setLastStoppedSinceUTCDateTime(String pValue)
			{
				String currentUserID = getCurrentUserID();
				setLastStoppedSinceUTCDateTime( pValue,  currentUserID);
			}
			
			/**
			 * setLastStoppedSinceUTCDateTime().
			 * @param pValue the UTC date/time string since which the vehicle has been stopped
			 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
			 */
			public void setLastStoppedSinceUTCDateTime(String pValue, String pUserID)
			{
				setStringValueDriverTable(KEY_LastStoppedSinceUTCDateTime,  pValue, pUserID); 
			}
			//End KEY_LastStoppedSinceUTCDateTime 

			/**
			 * getConfirmExistingOdometerEnabled().
			 * @return the boolean indicating whether confirming the existing odometer entry is enabled
			 */
			public boolean getConfirmExistingOdometerEnabled()
			{
				return getBooleanValue(KEY_ConfirmExistingOdometerEnabled, DEFAULT_ConfirmExistingOdometerEnabled);
			}

			/**
			 * setConfirmExistingOdometerEnabled().
			 * @param pValue boolean indicating whether confirming the existing odometer entry is enabled
			 */
			public void setConfirmExistingOdometerEnabled(boolean pValue)
			{
				setBooleanValue(KEY_ConfirmExistingOdometerEnabled , pValue); 		
			}

			/**
			 * putConfirmExistingOdometerEnabled().
			 * @param pValue boolean indicating whether confirming the existing odometer entry is enabled
			 */
			public void putConfirmExistingOdometerEnabled(boolean pValue)
			{
				putBooleanValue(KEY_ConfirmExistingOdometerEnabled, pValue); 		
			}  
			
			/**
			 * getConfirmExistingOdometerEntry().
			 * @return the boolean indicating whether the existing odometer entry was confirmed
			 */
			public boolean getConfirmExistingOdometerEntry()
			{
				return getBooleanValue(KEY_ConfirmExistingOdometerEntry, DEFAULT_ConfirmExistingOdometerEntry);
			}

			/**
			 * setConfirmExistingOdometerEntry().
			 * @param pValue boolean indicating whether the existing odometer entry was confirmed
			 */
			public void setConfirmExistingOdometerEntry(boolean pValue)
			{
				setBooleanValue(KEY_ConfirmExistingOdometerEntry , pValue); 		
			}

			/**
			 * putConfirmExistingOdometerEntry().
			 * @param pValue boolean indicating whether the existing odometer entry was confirmed
			 */
			public void putConfirmExistingOdometerEntry(boolean pValue)
			{
				putBooleanValue(KEY_ConfirmExistingOdometerEntry, pValue); 		
			}  
			
			/**
			 * getYardMoveHasDriven().
			 * @return boolean indicating whether the vehicle has been driven during a yard move
			 */
			public boolean getYardMoveHasDriven()
			{
				String currentUserID = getCurrentUserID();
				return getYardMoveHasDriven( currentUserID);
			}

			/**
			 * getYardMoveHasDriven().
			 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
			 * @return boolean indicating whether the vehicle has been driven during a yard move
			 */
			public boolean getYardMoveHasDriven(String pUserID)
			{
				return (getBooleanValueDriverTable(KEY_YardMoveHasDriven , DEFAULT_YardMoveHasDriven, pUserID));		
			}
			
			/**
			 * setYardMoveHasDriven().
			 * @param pValue boolean indicating whether the vehicle has been driven during a yard move
			 */
			public void setYardMoveHasDriven(boolean pValue)
			{
				String currentUserID = getCurrentUserID();
				setYardMoveHasDriven( pValue,  currentUserID);
			}
			
			/**
			 * setYardMoveHasDriven().
			 * @param pValue boolean indicating whether the vehicle has been driven during a yard move
			 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
			 */
			public void setYardMoveHasDriven(boolean pValue, String pUserID)
			{
				setBooleanValueDriverTable(KEY_YardMoveHasDriven,  pValue, pUserID); 
			}
			//End KEY_YardMoveHasDriven
			
			/**
			 * getPersonalConveyanceHasDriven().
			 * @return boolean indicating whether the vehicle has been driven during personal conveyance
			 */
			public boolean getPersonalConveyanceHasDriven()
			{
				String currentUserID = getCurrentUserID();
				return getPersonalConveyanceHasDriven( currentUserID);
			}

			/**
			 * getPersonalConveyanceHasDriven().
			 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
			 * @return boolean indicating whether the vehicle has been driven during personal conveyance
			 */
			public boolean getPersonalConveyanceHasDriven(String pUserID)
			{
				return (getBooleanValueDriverTable(KEY_PersonalConveyanceHasDriven , DEFAULT_PersonalConveyanceHasDriven, pUserID));		
			}
			
			/**
			 * setPersonalConveyanceHasDriven().
			 * @param pValue boolean indicating whether the vehicle has been driven during personal conveyance
			 */
			public void setPersonalConveyanceHasDriven(boolean pValue)
			{
				String currentUserID = getCurrentUserID();
				setPersonalConveyanceHasDriven( pValue,  currentUserID);
			}
			
			/**
			 * setPersonalConveyanceHasDriven().
			 * @param pValue boolean indicating whether the vehicle has been driven during personal conveyance
			 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
			 */
			public void setPersonalConveyanceHasDriven(boolean pValue, String pUserID)
			{
				setBooleanValueDriverTable(KEY_PersonalConveyanceHasDriven,  pValue, pUserID); 
			}
			//End KEY_PersonalConveyanceHasDriven
			
			/**
			 * getPersonalConveyanceTurnedOff().
			 * @return boolean indicating whether personal conveyance has been turned off
			 */
			public boolean getPersonalConveyanceTurnedOff()
			{
				String currentUserID = getCurrentUserID();
				return getPersonalConveyanceTurnedOff( currentUserID);
			}

			/**
			 * getPersonalConveyanceTurnedOff().
			 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
			 * @return boolean indicating whether personal conveyance has been turned off
			 */
			public boolean getPersonalConveyanceTurnedOff(String pUserID)
			{
				return (getBooleanValueDriverTable(KEY_PersonalConveyanceTurnedOff , DEFAULT_PersonalConveyanceTurnedOff, pUserID));		
			}
			
			/**
			 * setPersonalConveyanceTurnedOff().
			 * @param pValue boolean indicating whether personal conveyance has been turned off
			 */
			public void setPersonalConveyanceTurnedOff(boolean pValue)
			{
				String currentUserID = getCurrentUserID();
				setPersonalConveyanceTurnedOff( pValue,  currentUserID);
			}
			
			/**
			 * setPersonalConveyanceTurnedOff().
			 * @param pValue boolean indicating whether personal conveyance has been turned off
			 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
			 */
			public void setPersonalConveyanceTurnedOff(boolean pValue, String pUserID)
			{
				setBooleanValueDriverTable(KEY_PersonalConveyanceTurnedOff,  pValue, pUserID); 
			}
			//End KEY_PersonalConveyanceTurnedOff
			
			
			/**
			 * getOffDutySinceDateTime().
			 * @return the date/time string since which the driver has been off duty
			 */
			public String getOffDutySinceDateTime()
			{
				String currentUserID = getCurrentUserID();
				return getOffDutySinceDateTime( currentUserID);
			}
			
			/**
			 * getOffDutySinceDateTime().
			 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
			 * @return the date/time string since which the driver has been off duty
			 */
			public String getOffDutySinceDateTime(String pUserID)
			{
				return (getStringValueDriverTable(KEY_OffDutySinceDateTime , DEFAULT_OffDutySinceDateTime, pUserID));		
			}
			
			/**
			 * setOffDutySinceDateTime().
			 * @param pValue the date/time string since which the driver has been off duty
			 */
			public void setOffDutySinceDateTime(String pValue)
			{
				String currentUserID = getCurrentUserID();
				setOffDutySinceDateTime( pValue,  currentUserID);
			}
			
			/**
			 * setOffDutySinceDateTime().
			 * @param pValue the date/time string since which the driver has been off duty
			 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
			 */
			public void setOffDutySinceDateTime(String pValue, String pUserID)
			{
				setStringValueDriverTable(KEY_OffDutySinceDateTime,  pValue, pUserID); 
			}
			//End KEY_OffDutySinceDateTime 
			
			/**
			 * getOnBreakSinceDateTime().
			 * @return the date/time string since which the driver has been on break
			 */
			public String getOnBreakSinceDateTime()
			{
				String currentUserID = getCurrentUserID();
				return getOnBreakSinceDateTime( currentUserID);
			}
			
			/**
			 * getOnBreakSinceDateTime().
			 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
			 * @return the date/time string since which the driver has been on break
			 */
			public String getOnBreakSinceDateTime(String pUserID)
			{
				return (getStringValueDriverTable(KEY_OnBreakSinceDateTime , DEFAULT_OnBreakSinceDateTime, pUserID));		
			}
			
			/**
			 * setOnBreakSinceDateTime().
			 * @param pValue the date/time string since which the driver has been on break
			 */
			public void setOnBreakSinceDateTime(String pValue)
			{
				String currentUserID = getCurrentUserID();
				setOnBreakSinceDateTime( pValue,  currentUserID);
			}
			
			/**
			 * setOnBreakSinceDateTime().
			 * @param pValue the date/time string since which the driver has been on break
			 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
			 */
			public void setOnBreakSinceDateTime(String pValue, String pUserID)
			{
				setStringValueDriverTable(KEY_OnBreakSinceDateTime,  pValue, pUserID); 
			}
			//End KEY_OnBreakSinceDateTime 
			
			/**
			 * getECMConnectionID().
			 * @return the ECM connection ID
			 */
			public String getECMConnectionID()
			{
				String currentUserID = getCurrentUserID();
				return getECMConnectionID( currentUserID);
			}
			
			/**
			 * getECMConnectionID().
			 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
			 * @return the ECM connection ID
			 */
			public String getECMConnectionID(String pUserID)
			{
				return (getStringValueDriverTable(KEY_ECMConnectionID , DEFAULT_ECMConnectionID, pUserID));		
			}
			
			/**
			 * setECMConnectionID().
			 * @param pValue the ECM connection ID
			 */
			public void setECMConnectionID(String pValue)
			{
				String currentUserID = getCurrentUserID();
				setECMConnectionID( pValue,  currentUserID);
			}
			
			/**
			 * setECMConnectionID().
			 * @param pValue the ECM connection ID
			 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
			 */
			public void setECMConnectionID(String pValue, String pUserID)
			{
				setStringValueDriverTable(KEY_ECMConnectionID, pValue, pUserID); 
			}
			//End KEY_ECMConnectionID
			
			/**
			 * getCountryCode().
			 * @return the country code
			 */
			public String getCountryCode()
			{
				String currentUserID = getCurrentUserID();
				return getCountryCode( currentUserID);
			}
			
			/**
			 * getCountryCode().
			 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
			 * @return the country code
			 */
			public String getCountryCode(String pUserID)
			{
				return (getStringValueDriverTable(KEY_CountryCode , DEFAULT_CountryCode, pUserID));		
			}
			
			/**
			 * setCountryCode().
			 * @param pValue the country code
			 */
			public void setCountryCode(String pValue)
			{
				String currentUserID = getCurrentUserID();
				setCountryCode( pValue,  currentUserID);
			}
			
			/**
			 * setCountryCode().
			 * @param pValue the country code
			 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
			 */
			public void setCountryCode(String pValue, String pUserID)
			{
				setStringValueDriverTable(KEY_CountryCode, pValue, pUserID); 
			}
			//End KEY_CountryCode
			
	
		/**
		 * getShouldPromptInvalidTelematics().
		 * @return whether to prompt about invalid telematics
		 */
		public boolean getShouldPromptInvalidTelematics()
		{
			String currentUserID = getCurrentUserID();
			return getShouldPromptInvalidTelematics( currentUserID);
		}
		
		/**
		 * getShouldPromptInvalidTelematics().
		 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
		 * @return whether to prompt about invalid telematics
		 */
		public boolean getShouldPromptInvalidTelematics(String pUserID)
		{
			return (getBooleanValueDriverTable(KEY_ShouldPromptInvalidTelematics , DEFAULT_ShouldPromptInvalidTelematics, pUserID));		
		}
		
		/**
		 * setShouldPromptInvalidTelematics().
		 * @param pValue whether to prompt about invalid telematics
		 */
		public void setShouldPromptInvalidTelematics(boolean pValue)
		{
			String currentUserID = getCurrentUserID();
			setShouldPromptInvalidTelematics( pValue,  currentUserID);
		}
		
		/**
		 * setShouldPromptInvalidTelematics().
		 * @param pValue whether to prompt about invalid telematics
		 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
		 */
		public void setShouldPromptInvalidTelematics(boolean pValue, String pUserID)
		{
			setBooleanValueDriverTable(KEY_ShouldPromptInvalidTelematics, pValue, pUserID); 
		}
		//End KEY_ShouldPromptInvalidTelematics
		
		
					
				/**
				 * getPreTripExists().
				 * @return whether a pre-trip exists
				 */
				public int getPreTripExists()
				{
					String currentUserID = getCurrentUserID();
					return getPreTripExists( currentUserID);
				}
				
				/**
				 * getPreTripExists().
				 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
				 * @return whether a pre-trip exists
				 */
				public int getPreTripExists(String pUserID)
				{
					return (getIntegerValueDriverTable(KEY_PreTripExists , DEFAULT_PreTripExists, pUserID));		
				}
				
				/**
				 * setPreTripExists().
				 * @param pValue whether a pre-trip exists
				 */
				public void setPreTripExists(int pValue)
				{
					String currentUserID = getCurrentUserID();
					setPreTripExists( pValue,  currentUserID);
				}
				
				/**
				 * setPreTripExists().
				 * @param pValue whether a pre-trip exists
				 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
				 */
				public void setPreTripExists(int pValue, String pUserID)
				{
					setIntegerValueDriverTable(KEY_PreTripExists, pValue, pUserID); 
				}
				//End PreTripExists
	
			/**
			 * getLocalCount().
			 * @return the local count
			 */
			public int getLocalCount()
			{
				String currentUserID = getCurrentUserID();
				return getLocalCount( currentUserID);
			}
			
			/**
			 * getLocalCount().
			 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
			 * @return the local count
			 */
			public int getLocalCount(String pUserID)
			{
				return (getIntegerValueDriverTable(KEY_LocalCount , DEFAULT_LocalCount, pUserID));		
			}
			
			/**
			 * setLocalCount().
			 * @param pValue the local count
			 */
			public void setLocalCount(int pValue)
			{
				String currentUserID = getCurrentUserID();
				setLocalCount( pValue,  currentUserID);
			}
			
			/**
			 * setLocalCount().
			 * @param pValue the local count
			 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
			 */
			public void setLocalCount(int pValue, String pUserID)
			{
				setIntegerValueDriverTable(KEY_LocalCount, pValue, pUserID); 
			}
			//End LocalCount
			
			
			/**
			 * getCurrentStatusSinceDateTime().
			 * @return the time stamp of when the current status (as indicated by CurrentStatusNumber) began
			 */
			public String getCurrentStatusSinceDateTime()
			{
				String currentUserID = getCurrentUserID();
				return getCurrentStatusSinceDateTime( currentUserID);
			}
			
			/**
			 * setCurrentStatusSinceDateTime().
			 * @param pValue the time stamp of when the current status (as indicated by CurrentStatusNumber) began
			 */
			public void setCurrentStatusSinceDateTime(String pValue)
			{
				String currentUserID = getCurrentUserID();
				setCurrentStatusSinceDateTime( pValue,  currentUserID);
			}
			
			/**
			 * getCurrentStatusSinceDateTime().
			 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
			 * @return the time stamp of when the current status (as indicated by CurrentStatusNumber) began
			 */
			public String getCurrentStatusSinceDateTime(String pUserID)
			{
				return (getStringValueDriverTable(KEY_CurrentStatusSinceDateTime , DEFAULT_CurrentStatusSinceDateTime, pUserID));		
			}
			
			/**
			 * setCurrentStatusSinceDateTime().
			 * Also copies the value into the ATSControl table.
			 * @param pValue the time stamp of when the current status (as indicated by CurrentStatusNumber) began
			 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
			 */
			public void setCurrentStatusSinceDateTime(String pValue, String pUserID)
			{
				setStringValueDriverTable(KEY_CurrentStatusSinceDateTime,  pValue, pUserID);
				setATSControlStringFieldValue("CurrentStatusSinceDateTime", pValue);
			}
			//End KEY_CurrentStatusSinceDateTime 

			
			/**
			 * getLastProcessedATSCOntrolRecordDateTime().
			 * @return the time stamp of the last processed ATSControl record
			 */
			public String getLastProcessedATSCOntrolRecordDateTime()
			{
				String currentUserID = getCurrentUserID();
				return getLastProcessedATSCOntrolRecordDateTime( currentUserID);
			}
			
			/**
			 * getLastProcessedATSCOntrolRecordDateTime().
			 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
			 * @return the time stamp of the last processed ATSControl record
			 */
			public String getLastProcessedATSCOntrolRecordDateTime(String pUserID)
			{
				return (getStringValueDriverTable(KEY_LastProcessedATSCOntrolRecordDateTime , DEFAULT_LastProcessedATSCOntrolRecordDateTime, pUserID));		
			}
			
			/**
			 * setLastProcessedATSCOntrolRecordDateTime().
			 * @param pValue the time stamp of the last processed ATSControl record
			 */
			public void setLastProcessedATSCOntrolRecordDateTime(String pValue)
			{
				String currentUserID = getCurrentUserID();
				setLastProcessedATSCOntrolRecordDateTime( pValue,  currentUserID);
			}
			
			/**
			 * setLastProcessedATSCOntrolRecordDateTime().
			 * @param pValue the time stamp of the last processed ATSControl record
			 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
			 */
			public void setLastProcessedATSCOntrolRecordDateTime(String pValue, String pUserID)
			{
				setStringValueDriverTable(KEY_LastProcessedATSCOntrolRecordDateTime,  pValue, pUserID); 
			}
			//End KEY_LastProcessedATSCOntrolRecordDateTime 

			/**
			 * getWriteRestCallLog().
			 * @return int indicating WriteRestCallLog
			 */
			public int getWriteRestCallLog()
			{
				String currentUserID = getCurrentUserID();
				return getWriteRestCallLog( currentUserID);
			}

			/**
			 * getWriteRestCallLog().
			 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
			 * @return int indicating WriteRestCallLog
			 */
			public int getWriteRestCallLog(String pUserID)
			{
				return (getIntegerValueDriverTable(KEY_WriteRestCallLog , DEFAULT_WriteRestCallLog, pUserID));		
			}

			/**
			 * setWriteRestCallLog().
			 * @param pValue the int indicating WriteRestCallLog
			 */
			public void setWriteRestCallLog(int pValue)
			{
				String currentUserID = getCurrentUserID();
				setWriteRestCallLog( pValue,  currentUserID);
			}

			/**
			 * setWriteRestCallLog().
			 * @param pValue the int indicating WriteRestCallLog
			 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
			 */
			public void setWriteRestCallLog(int pValue, String pUserID)
			{
				setIntegerValueDriverTable(KEY_WriteRestCallLog,  pValue, pUserID);
			}
			//End KEY_WriteRestCallLog

			/**
			 * getVehicleID().
			 * @return String indicating VehicleID
			 */
			public String getVehicleID()
			{
				String currentUserID = getCurrentUserID();
				return getVehicleID( currentUserID);
			}

			/**
			 * getVehicleID().
			 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
			 * @return String indicating VehicleID
			 */
			public String getVehicleID(String pUserID)
			{
				return (getStringValueDriverTable(KEY_VehicleID , DEFAULT_VehicleID, pUserID));		
			}

			/**
			 * setVehicleID().
			 * @param pValue the String indicating VehicleID
			 */
			public void setVehicleID(String pValue)
			{
				String currentUserID = getCurrentUserID();
				setVehicleID( pValue,  currentUserID);
			}

			/**
			 * setVehicleID().
			 * @param pValue the String indicating VehicleID
			 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
			 */
			public void setVehicleID(String pValue, String pUserID)
			{
				setStringValueDriverTable(KEY_VehicleID,  pValue, pUserID);
			}
			//End KEY_VehicleID
			
			/**
			 * getDriver1ID().
			 * @return String indicating Driver1ID
			 */
			public String getDriver1ID()
			{
				String currentUserID = getCurrentUserID();
				return getDriver1ID( currentUserID);
			}

			/**
			 * getDriver1ID().
 			 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
			 * @return String indicating Driver1ID
			 */
			public String getDriver1ID(String pUserID)
			{
				return (getStringValueDriverTable(KEY_Driver1ID , DEFAULT_Driver1ID, pUserID));		
			}

			/**
			 * setDriver1ID().
			 * @param pValue the String indicating Driver1ID
			 */
			public void setDriver1ID(String pValue)
			{
				String currentUserID = getCurrentUserID();
				setDriver1ID( pValue,  currentUserID);
			}

			/**
			 * setDriver1ID().
			 * @param pValue the String indicating Driver1ID
			 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
			 */
			public void setDriver1ID(String pValue, String pUserID)
			{
				setStringValueDriverTable(KEY_Driver1ID,  pValue, pUserID);
			}
			//End KEY_Driver1ID
			/**
			 * getDriver2ID().
			 * @return String indicating Driver2ID
			 */
			public String getDriver2ID()
			{
				String currentUserID = getCurrentUserID();
				return getDriver2ID( currentUserID);
			}

			/**
			 * getDriver2ID().
			 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
			 * @return String indicating Driver2ID
			 */
			public String getDriver2ID(String pUserID)
			{
				return (getStringValueDriverTable(KEY_Driver2ID , DEFAULT_Driver2ID, pUserID));		
			}

			/**
			 * setDriver2ID().
			 * @param pValue the String indicating Driver2ID
			 */
			public void setDriver2ID(String pValue)
			{
				String currentUserID = getCurrentUserID();
				setDriver2ID( pValue,  currentUserID);
			}

			/**
			 * setDriver2ID().
			 * @param pValue the String indicating Driver2ID
			 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
			 */
			public void setDriver2ID(String pValue, String pUserID)
			{
				setStringValueDriverTable(KEY_Driver2ID,  pValue, pUserID);
			}
			//End KEY_Driver2ID
			
			/**
			 * getGPSUnitID().
			 * @return String indicating GPSUnitID
			 */
			public String getGPSUnitID()
			{
				String currentUserID = getCurrentUserID();
				return getGPSUnitID( currentUserID);
			}

			/**
			 * getGPSUnitID().
 			 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
			 * @return String indicating GPSUnitID
			 */
			public String getGPSUnitID(String pUserID)
			{
				return (getStringValueDriverTable(KEY_GPSUnitID , DEFAULT_GPSUnitID, pUserID));		
			}

			/**
			 * setGPSUnitID().
			 * @param pValue the String indicating GPSUnitID
			 */
			public void setGPSUnitID(String pValue)
			{
				String currentUserID = getCurrentUserID();
				setGPSUnitID( pValue,  currentUserID);
			}

			/**
			 * setGPSUnitID().
			 * @param pValue the String indicating GPSUnitID
			 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
			 */
			public void setGPSUnitID(String pValue, String pUserID)
			{
				setStringValueDriverTable(KEY_GPSUnitID,  pValue, pUserID);
			}
			//End KEY_GPSUnitID
			
			/**
			 * getDriverExempt().
			 * @return EXEMPT code
			 */
			public int getDriverExempt()
			{
				String currentUserID = getCurrentUserID();
				return getDriverExempt( currentUserID);
			}
			
			/**
			 * getDriverExempt().
			 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
			 * @return EXEMPT code
			 */
			public int getDriverExempt(String pUserID)
			{
				return (getIntegerValueDriverTable(KEY_DriverExempt , DEFAULT_DriverExempt, pUserID));		
			}
			
			/**
			 * setDriverExempt().
			 * @param pValue EXEMPT code
			 */
			public void setDriverExempt(int pValue)
			{
				String currentUserID = getCurrentUserID();
				setDriverExempt( pValue,  currentUserID);
			}
			
			/**
			 * setDriverExempt().
			 * @param pValue EXEMPT code
			 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
			 */
			public void setDriverExempt(int pValue, String pUserID)
			{
				setIntegerValueDriverTable(KEY_DriverExempt, pValue, pUserID); 
			}
			//End DriverExempt

			/**
			 * getSendTelematics().
			 * @return whether to send telematics
			 */
			public int getSendTelematics()
			{
				String currentUserID = getCurrentUserID();
				return getSendTelematics( currentUserID);
			}

			/**
			 * getSendTelematics().
			 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
			 * @return whether to send telematics
			 */
			public int getSendTelematics(String pUserID)
			{
				return (getIntegerValueDriverTable(KEY_SendTelematics , DEFAULT_SendTelematics, pUserID));		
			}

			/**
			 * setSendTelematics().
			 * @param pValue whether to send telematics
			 */
			public void setSendTelematics(int pValue)
			{
				String currentUserID = getCurrentUserID();
				setSendTelematics( pValue,  currentUserID);
			}

			/**
			 * setSendTelematics().
			 * @param pValue whether to send telematics
			 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
			 */
			public void setSendTelematics(int pValue, String pUserID)
			{
				setIntegerValueDriverTable(KEY_SendTelematics, pValue, pUserID); 
			}
			//End KEY_SendTelematics


			/**
			 * getTelematicsEndpoint().
			 * @return String indicating TelematicsEndpoint
			 */
			public String getTelematicsEndpoint()
			{
				String currentUserID = getCurrentUserID();
				return getTelematicsEndpoint( currentUserID);
			}

			/**
			 * getTelematicsEndpoint().
			 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
			 * @return String indicating TelematicsEndpoint
			 */
			public String getTelematicsEndpoint(String pUserID)
			{
				return (getStringValueDriverTable(KEY_TelematicsEndpoint , DEFAULT_TelematicsEndpoint, pUserID));		
			}

			/**
			 * setTelematicsEndpoint().
			 * @param pValue the String indicating TelematicsEndpoint
			 */
			public void setTelematicsEndpoint(String pValue)
			{
				String currentUserID = getCurrentUserID();
				setTelematicsEndpoint( pValue,  currentUserID);
			}

			/**
			 * setTelematicsEndpoint().
			 * @param pValue the String indicating TelematicsEndpoint
			 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
			 */
			public void setTelematicsEndpoint(String pValue, String pUserID)
			{
				setStringValueDriverTable(KEY_TelematicsEndpoint,  pValue, pUserID);
			}
			//End KEY_TelematicsEndpoint


			/**
			 * getPartnerName().
			 * @return String indicating PartnerName
			 */
			public String getPartnerName()
			{
				String currentUserID = getCurrentUserID();
				return getPartnerName( currentUserID);
			}

			/**
			 * getPartnerName().
			 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
			 * @return String indicating PartnerName
			 */
			public String getPartnerName(String pUserID)
			{
				return (getStringValueDriverTable(KEY_PartnerName , DEFAULT_PartnerName, pUserID));		
			}

			/**
			 * setPartnerName().
			 * @param pValue the String indicating PartnerName
			 */
			public void setPartnerName(String pValue)
			{
				String currentUserID = getCurrentUserID();
				setPartnerName( pValue,  currentUserID);
			}

			/**
			 * setPartnerName().
			 * @param pValue the String indicating PartnerName
			 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
			 */
			public void setPartnerName(String pValue, String pUserID)
			{
				setStringValueDriverTable(KEY_PartnerName,  pValue, pUserID);
			}
			//End KEY_PartnerName

			/**
			 * getClientName().
			 * @return String indicating ClientName
			 */
			public String getClientName()
			{
				String currentUserID = getCurrentUserID();
				return getClientName( currentUserID);
			}

			/**
			 * getClientName().
			 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
			 * @return String indicating ClientName
			 */
			public String getClientName(String pUserID)
			{
				return (getStringValueDriverTable(KEY_ClientName , DEFAULT_ClientName, pUserID));		
			}

			/**
			 * setClientName().
			 * @param pValue the String indicating ClientName
			 */
			public void setClientName(String pValue)
			{
				String currentUserID = getCurrentUserID();
				setClientName( pValue,  currentUserID);
			}

			/**
			 * setClientName().
			 * @param pValue the String indicating ClientName
			 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
			 */
			public void setClientName(String pValue, String pUserID)
			{
				setStringValueDriverTable(KEY_ClientName,  pValue, pUserID);
			}
			//End KEY_ClientName


			/**
			 * getEmail().
			 * @return String indicating Email
			 */
			public String getEmail()
			{
				String currentUserID = getCurrentUserID();
				return getEmail( currentUserID);
			}

			/**
			 * getEmail().
			 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
			 * @return String indicating Email
			 */
			public String getEmail(String pUserID)
			{
				return (getStringValueDriverTable(KEY_Email , DEFAULT_Email, pUserID));		
			}

			/**
			 * setEmail().
			 * @param pValue the String indicating Email
			 */
			public void setEmail(String pValue)
			{
				String currentUserID = getCurrentUserID();
				setEmail( pValue,  currentUserID);
			}

			/**
			 * setEmail().
			 * @param pValue the String indicating Email
			 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
			 */
			public void setEmail(String pValue, String pUserID)
			{
				setStringValueDriverTable(KEY_Email,  pValue, pUserID);
			}
			//End KEY_Email

			/***************************************************
			 * IFTA related items
			 */

			/**
			 * getEmailIFTAReport().
			 * @return whether to email the IFTA report
			 */
			public int getEmailIFTAReport()
			{
				String currentUserID = getCurrentUserID();
				return getEmailIFTAReport( currentUserID);
			}

			/**
			 * getEmailIFTAReport().
			 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
			 * @return whether to email the IFTA report
			 */
			public int getEmailIFTAReport(String pUserID)
			{
				return (getIntegerValueDriverTable(KEY_EmailIFTAReport , DEFAULT_EmailIFTAReport, pUserID));		
			}

			/**
			 * setEmailIFTAReport().
			 * @param pValue whether to email the IFTA report
			 */
			public void setEmailIFTAReport(int pValue)
			{
				String currentUserID = getCurrentUserID();
				setEmailIFTAReport( pValue,  currentUserID);
			}

			/**
			 * setEmailIFTAReport().
			 * @param pValue whether to email the IFTA report
			 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
			 */
			public void setEmailIFTAReport(int pValue, String pUserID)
			{
				setIntegerValueDriverTable(KEY_EmailIFTAReport, pValue, pUserID); 
			}
			//End KEY_EmailIFTAReport

			/**
			 * getClientHideIFTA().
			 * @return whether the client hides IFTA
			 */
			public int getClientHideIFTA()
			{
				String currentUserID = getCurrentUserID();
				return getClientHideIFTA( currentUserID);
			}

			/**
			 * getClientHideIFTA().
			 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
			 * @return whether the client hides IFTA
			 */
			public int getClientHideIFTA(String pUserID)
			{
				return (getIntegerValueDriverTable(KEY_ClientHideIFTA , DEFAULT_ClientHideIFTA, pUserID));		
			}

			/**
			 * setClientHideIFTA().
			 * @param pValue whether the client hides IFTA
			 */
			public void setClientHideIFTA(int pValue)
			{
				String currentUserID = getCurrentUserID();
				setClientHideIFTA( pValue,  currentUserID);
			}

			/**
			 * setClientHideIFTA().
			 * @param pValue whether the client hides IFTA
			 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
			 */
			public void setClientHideIFTA(int pValue, String pUserID)
			{
				setIntegerValueDriverTable(KEY_ClientHideIFTA, pValue, pUserID); 
			}
			//End KEY_ClientHideIFTA
			
			
			/*
			 * END set of IFTA related items
			 ******************************************************************/
			
			/**
			 * getThirdPartyApp().
			 * @return the third party app setting
			 */
			public int getThirdPartyApp()
			{
				String currentUserID = getCurrentUserID();
				return getThirdPartyApp( currentUserID);
			}

			/**
			 * getThirdPartyApp().
			 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
			 * @return the third party app setting
			 */
			public int getThirdPartyApp(String pUserID)
			{
				return (getIntegerValueDriverTable(KEY_ThirdPartyApp , DEFAULT_ThirdPartyApp, pUserID));		
			}

			/**
			 * setThirdPartyApp().
			 * @param pValue the third party app setting
			 */
			public void setThirdPartyApp(int pValue)
			{
				String currentUserID = getCurrentUserID();
				setThirdPartyApp( pValue,  currentUserID);
			}

			/**
			 * setThirdPartyApp().
			 * @param pValue the third party app setting
			 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
			 */
			public void setThirdPartyApp(int pValue, String pUserID)
			{
				setIntegerValueDriverTable(KEY_ThirdPartyApp, pValue, pUserID); 
			}
			//End KEY_ThirdPartyApp
			
			/**
			 * getHideFuelButton().
			 * @return whether the fuel button is hidden
			 */
			public int getHideFuelButton()
			{
				String currentUserID = getCurrentUserID();
				return getHideFuelButton( currentUserID);
			}

			/**
			 * getHideFuelButton().
			 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
			 * @return whether the fuel button is hidden
			 */
			public int getHideFuelButton(String pUserID)
			{
				return (getIntegerValueDriverTable(KEY_HideFuelButton , DEFAULT_HideFuelButton, pUserID));		
			}

			/**
			 * setHideFuelButton().
			 * @param pValue whether the fuel button is hidden
			 */
			public void setHideFuelButton(int pValue)
			{
				String currentUserID = getCurrentUserID();
				setHideFuelButton( pValue,  currentUserID);
			}

			/**
			 * setHideFuelButton().
			 * @param pValue whether the fuel button is hidden
			 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
			 */
			public void setHideFuelButton(int pValue, String pUserID)
			{
				setIntegerValueDriverTable(KEY_HideFuelButton, pValue, pUserID); 
			}
//End KEY_HideFuelButton
		
			
			/******************************************************
			 * last drive information
			 */
			
			/**
			 * getLastDriveUTC().
			 * @return String indicating LastDriveUTC
			 */
			public String getLastDriveUTC()
			{
				String currentUserID = getCurrentUserID();
				return getLastDriveUTC( currentUserID);
			}

			/**
			 * getLastDriveUTC().
			 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
			 * @return String indicating LastDriveUTC
			 */
			public String getLastDriveUTC(String pUserID)
			{
				return (getStringValueDriverTable(KEY_LastDriveUTC , DEFAULT_LastDriveUTC, pUserID));		
			}

			/**
			 * setLastDriveUTC().
			 * @param pValue the String indicating LastDriveUTC
			 */
			public void setLastDriveUTC(String pValue)
			{
				String currentUserID = getCurrentUserID();
				setLastDriveUTC( pValue,  currentUserID);
			}

			/**
			 * setLastDriveUTC().
			 * @param pValue the String indicating LastDriveUTC
			 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
			 */
			public void setLastDriveUTC(String pValue, String pUserID)
			{
				setStringValueDriverTable(KEY_LastDriveUTC,  pValue, pUserID);
			}
			//End KEY_LastDriveUTC

			/**
			 * getLastDriveLat().
			 * @return String indicating LastDriveLat
			 */
			public String getLastDriveLat()
			{
				String currentUserID = getCurrentUserID();
				return getLastDriveLat( currentUserID);
			}

			/**
			 * getLastDriveLat().
			 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
			 * @return String indicating LastDriveLat
			 */
			public String getLastDriveLat(String pUserID)
			{
				return (getStringValueDriverTable(KEY_LastDriveLat , DEFAULT_LastDriveLat, pUserID));		
			}

			/**
			 * setLastDriveLat().
			 * @param pValue the String indicating LastDriveLat
			 */
			public void setLastDriveLat(String pValue)
			{
				String currentUserID = getCurrentUserID();
				setLastDriveLat( pValue,  currentUserID);
			}

			/**
			 * setLastDriveLat().
			 * @param pValue the String indicating LastDriveLat
			 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
			 */
			public void setLastDriveLat(String pValue, String pUserID)
			{
				setStringValueDriverTable(KEY_LastDriveLat,  pValue, pUserID);
			}
			//End KEY_LastDriveLat

			/**
			 * getLastDriveLon().
			 * @return String indicating LastDriveLon
			 */
			public String getLastDriveLon()
			{
				String currentUserID = getCurrentUserID();
				return getLastDriveLon( currentUserID);
			}

			/**
			 * getLastDriveLon().
			 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
			 * @return String indicating LastDriveLon
			 */
			public String getLastDriveLon(String pUserID)
			{
				return (getStringValueDriverTable(KEY_LastDriveLon , DEFAULT_LastDriveLon, pUserID));		
			}

			/**
			 * setLastDriveLon().
			 * @param pValue the String indicating LastDriveLon
			 */
			public void setLastDriveLon(String pValue)
			{
				String currentUserID = getCurrentUserID();
				setLastDriveLon( pValue,  currentUserID);
			}

			/**
			 * setLastDriveLon().
			 * @param pValue the String indicating LastDriveLon
			 * @param pUserID the user ID (1 or 2) or BLANK if only 1 user
			 */
			public void setLastDriveLon(String pValue, String pUserID)
			{
				setStringValueDriverTable(KEY_LastDriveLon,  pValue, pUserID);
			}
			//End KEY_LastDriveLon
			
			/**
			 * getNotificationECMLinkIssue().
			 * @return boolean indicating whether a notification of an issue with the ECM Link service was received
			 */
			public boolean getNotificationECMLinkIssue()
			{
				return getBooleanValue(KEY_NotificationECMLinkIssue, DEFAULT_NotificationECMLinkIssue);
			}

			/**
			 * setNotificationECMLinkIssue().
			 * @param pValue boolean indicating whether a notification of an issue with the ECM Link service was received
			 */
			public void setNotificationECMLinkIssue(boolean pValue)
			{
				// Logged to help trace when an ECM Link issue notice is set or cleared.
				Log.i(TAG, "setNotificationECMLinkIssue: " + pValue);
				setBooleanValue(KEY_NotificationECMLinkIssue , pValue); 		
			}

			/**
			 * putNotificationECMLinkIssue().
			 * @param pValue  boolean indicating whether a notification of an issue with the ECM Link service was received
			 */
			public void putNotificationECMLinkIssue(boolean pValue)
			{
				putBooleanValue(KEY_NotificationECMLinkIssue, pValue); 		
			}  
			
		
	/*
	 * Display brightness settings
	 */
	public int getDisplayBrightnessDriving()
	{
		// Brightness values are device-wide, so they are kept when drivers switch.
		return getIntegerValue(KEY_displayBrightnessDriving, DEFAULT_displayBrightnessDriving);
	}

	public void setDisplayBrightnessDriving(int pValue)
	{
		setIntegerValue(KEY_displayBrightnessDriving, pValue);
	}

	public void putDisplayBrightnessDriving(int pValue)
	{
		putIntegerValue(KEY_displayBrightnessDriving, pValue);
	}

	public int getDisplayBrightnessStopped()
	{
		return getIntegerValue(KEY_displayBrightnessStopped, DEFAULT_displayBrightnessStopped);
	}

	public void setDisplayBrightnessStopped(int pValue)
	{
		setIntegerValue(KEY_displayBrightnessStopped, pValue);
	}

	public void putDisplayBrightnessStopped(int pValue)
	{
		putIntegerValue(KEY_displayBrightnessStopped, pValue);
	}

	public boolean getAllowDrivingBrightness()
	{
		return getBooleanValue(KEY_allowDrivingBrightness, DEFAULT_allowDrivingBrightness);
	}

	public void setAllowDrivingBrightness(boolean pValue)
	{
		setBooleanValue(KEY_allowDrivingBrightness, pValue);
	}

	public void putAllowDrivingBrightness(boolean pValue)
	{
		putBooleanValue(KEY_allowDrivingBrightness, pValue);
	}


	/*
	 * Helpers to modify shared preferences (set commits, put does not)
	 */
	
	private String getStringValue(String pKey, String pDefaultValue)
	{
		// Returns pDefaultValue when the key is absent. A key stored with another type makes
		// SharedPreferences throw ClassCastException.
		return (sharedPreferences.getString(pKey, pDefaultValue));
	}

	private void setStringValue(String pKey, String pValue)
	{
		editor.putString(pKey, pValue);
		// commit() blocks until the file is written. Calling this on the main thread makes the UI
		// wait for the disk.
		editor.commit();
	}

	private void putStringValue(String pKey, String pValue)
	{
		editor.putString(pKey, pValue);
	}

	private long getLongValue(String pKey, long pDefaultValue)
	{
		return (sharedPreferences.getLong(pKey, pDefaultValue));
	}

	private void setLongValue(String pKey, long pValue)
	{
		editor.putLong(pKey, pValue);
		editor.commit();
	}

	private void putLongValue(String pKey, long pValue)
	{
		// Not persisted until something commits the editor.
		editor.putLong(pKey, pValue);
	}

	private int getIntegerValue(String pKey, int pDefaultValue)
	{
		return (sharedPreferences.getInt(pKey, pDefaultValue));
	}

	private void setIntegerValue(String pKey, int pValue)
	{
		editor.putInt(pKey, pValue);
		editor.commit();
	}

	private void putIntegerValue(String pKey, int pValue)
	{
		editor.putInt(pKey, pValue);
	}

	private boolean getBooleanValue(String pKey, boolean pDefaultValue)
	{
		return (sharedPreferences.getBoolean(pKey, pDefaultValue));
	}

	private void setBooleanValue(String pKey, boolean pValue)
	{
		editor.putBoolean(pKey, pValue);
		editor.commit();
	}

	private void putBooleanValue(String pKey, boolean pValue)
	{
		editor.putBoolean(pKey, pValue);
	}

}
