/*
 * Persists the app's driver, session, hours-of-service, GPS, odometer and device settings in one
 * private Android SharedPreferences file, with one typed get, set and usually put method for each
 * setting. Callers normally share a single object from getInstance, which builds it once and keeps
 * one SharedPreferences handle and one Editor for the life of the process. Apart from
 * getDeviceType, the getters read the committed file and fall back to the DEFAULT_ constant paired
 * with each KEY_ constant. The set methods stage a value on the shared Editor and commit at once.
 * The put methods only stage it, so a batch of put calls becomes readable and durable only after
 * commit() or any later set call flushes that same Editor.
 */
package com.ats.etrackcertified;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * getInstance is the shared way in. The constructor is public, though, and every object built with
 * it gets its own Editor, so values staged by put on one object are not flushed by commit() on
 * another.
 */
public class ETrackECMLinkSharedPreferences
{
    /**
     * Log tag, used only by the constructor's trace line.
     */
    private static final String TAG = "ETrackECMLinkSharedPref";

    /**
     * Created lazily by getInstance and then kept for the rest of the process, together with the
     * Context, preference handle and Editor it holds.
     */
    private static ETrackECMLinkSharedPreferences eTrackMobilePreferences = null;

    /**
     * Handle to the private preference file opened in the constructor; every getter reads through
     * it and it is not reassigned afterwards.
     */
    private SharedPreferences sharedPreferences = null;
    /**
     * The single Editor that all set and put methods write into. Values placed on it stay pending,
     * and getters cannot see them, until commit runs on this Editor.
     */
    private SharedPreferences.Editor editor = null;
    /**
     * Holds the Context given to the first construction; the preference file is opened from the
     * constructor argument while the object is built.
     */
    private Context context = null;

    /**
     * Constructor
     */
    public ETrackECMLinkSharedPreferences(Context context)
    {
        // Logged each time an object is built, so two such lines in one process run mean two
        // separate instances exist.
        Log.d(TAG, "ETrackECMLinkSharedPref");


        // On a new object all three fields start null, so each guard passes once and the fields
        // are filled in this order. The editor must come last because it is obtained from
        // sharedPreferences.
        if (null == this.context)
        {
            this.context = context;
        }

        if (null == sharedPreferences)
        {
            // Opens the file named ETRACK_ECMLINK_PREFERENCES in private mode, readable only by
            // this app. If the context is null, a NullPointerException is thrown here and no
            // instance is built.
            sharedPreferences = context.getSharedPreferences("ETRACK_ECMLINK_PREFERENCES", Context.MODE_PRIVATE);
        }

        if (null == editor)
        {
            // One Editor is reused for every write. That reuse lets put calls build up and then be
            // flushed together by a single commit.
            editor = sharedPreferences.edit();
        }
    }

    /**
     * Get instance
     */
    public static ETrackECMLinkSharedPreferences getInstance(Context context)
    {

        // Only the first call builds the object, so the Context passed on later calls is ignored
        // and the file opened during the first call is used from then on.
        if (null == eTrackMobilePreferences)
        {
            eTrackMobilePreferences = new ETrackECMLinkSharedPreferences(context);
        }

        return eTrackMobilePreferences;
    }

    /**
     * Flushes every value staged by the put methods, and any other change pending on the shared
     * Editor, to the file in one synchronous write. Call it after a batch of put calls, because
     * until then the getters still return the old or default values.
     */
    public void commit() {
        // The editor is assigned during construction, so this guard only matters if construction
        // did not complete.
        if (null != editor) {
            // The success flag from commit is not passed back, so callers cannot tell whether the
            // write reached storage.
            editor.commit();
        }
    }
    //------------------------------------------------------------
    public final String DEV_USER_PREFIX_1 = "DEMODRIVER";
    /**
     * Fixed user-name prefixes exposed as non-static public constants. Callers reach them through
     * an instance, and they are never stored in the preference file.
     */
    public final String DEV_USER_PREFIX_2 = "DEMOTEST";

    //------------------------------------------------------------

    // SharedPreferences variable key name
    private final String KEY_PL2303_SERIAL_PORT_CONNECTED =               "PL2303serialPortConnected";
    /**
     * Each KEY_ string is the name saved in the file, and each DEFAULT_ value is what its getter
     * returns while that key is absent. Renaming a key strands values already saved under the old
     * name. A key must always be written and read with the same type, or the platform throws
     * ClassCastException on the read.
     */
    private final boolean DEFAULT_PL2303_SERIAL_PORT_CONNECTED =          false;

    private final String KEY_VIN_SET_FROM_DEFAULT =               "VINSetFromDefault";
    /**
     * Reads as false until setVINSetFromDefault runs or a putVINSetFromDefault is followed by a
     * commit.
     */
    private final boolean DEFAULT_VIN_SET_FROM_DEFAULT =          false;

    private final String KEY_HOS_LASTID_VALID =               "LastIDValid";
    /**
     * Reads as false until a value is committed under LastIDValid.
     */
    private final boolean DEFAULT_HOS_LASTID_VALID =          false;

    private final String KEY_LAST_DATETIME_AdapterGPSMessageDatabaseHandler_Error = "LastDateTimeAdapterGPSMessageDatabaseHandlerError";
    /**
     * With empty-string defaults a getter cannot tell a key that was never written from one
     * explicitly stored as an empty string.
     */
    private final String DEFAULT_LAST_DATETIME_AdapterGPSMessageDatabaseHandler_Error     = "";

    private final String KEY_LAST_AdapterGPSMessageDatabaseHandler_Error = "LastAdapterGPSMessageDatabaseHandlerError";
    private final String DEFAULT_LAST_AdapterGPSMessageDatabaseHandler_Error     = "";

    private final String KEY_DEVICE_ID =                   "DeviceID";
    /**
     * An empty string comes back until a device identifier has been committed.
     */
    private final String DEFAULT_DEVICE_ID =               "";

    private final String KEY_USER_ID =                     "UserID";
    private final String DEFAULT_USER_ID =                 "";

    private final String KEY_BASEURL =                     "BaseURL";
    /**
     * getBaseURL returns an empty string until a base URL is committed; nothing here checks the
     * stored text.
     */
    private final String DEFAULT_BASEURL =                 "";

    //------------------------------------------------------------

    public final String DEV_VALUE = "D";
    /**
     * DEV_VALUE and PROD_VALUE are the two named choices for DevProdFlag, but setDevProdFlag
     * stores any string it is given.
     */
    public final String PROD_VALUE = "P";
    private final String KEY_DEVPRODFLAG = "DevProdFlag";

    /**
     * With nothing stored, getDevProdFlag returns DEV_VALUE ("D") rather than an empty string.
     */
    private final String DEFAULT_DEVPRODFLAG = DEV_VALUE;

    //------------------------------------------------------------
    private final String KEY_APP_VERSION =                 "AppVersion";
    /**
     * Kept as plain text; this class does not compare or parse stored versions.
     */
    private final String DEFAULT_APP_VERSION =             "";

    private final String KEY_LOGINNAME =                 "LoginName";
    private final String DEFAULT_LOGINNAME =             "";

    private final String KEY_PASSWORD =                  "Password";
    private final String DEFAULT_PASSWORD =              "";

    //------------------------------------------------------------
    private final String KEY_USERNAME =                 "UserName";
    private final String DEFAULT_USERNAME =             "";

    //------------------------------------------------------------
    private final String KEY_TOKEN =                    "Token";
    private final String DEFAULT_TOKEN =                "";

    //------------------------------------------------------------

    private final String KEY_DRIVER_ID =                   "DriverID";
    private final String DEFAULT_DRIVER_ID =               "";

    private final String KEY_DRIVERMANAGESTRIPS =                   "DriverManagesTrips";
    private final boolean DEFAULT_DRIVERMANAGESTRIPS =               false;

    private final String KEY_USE_INTERIM =                   "UseInterim";
    /**
     * Declared as Integer but unboxed to int when passed to getIntegerValue, so the file holds a
     * plain int for UseInterim and reads 0 while unset.
     */
    private final Integer DEFAULT_USE_INTERIM =               0;

    //------------------------------------------------------------
    private final String KEY_CODRIVER_ID =                 "CoDriverID";
    private final String DEFAULT_CODRIVER_ID =             "";

    //------------------------------------------------------------
    private final String KEY_DESIGDRIVER_ID =                 "DesigDriverID";
    private final String DEFAULT_DESIGDRIVER_ID =             "";

    //------------------------------------------------------------

    private final String KEY_PARTNER_ID =                   "PartnerID";
    private final String DEFAULT_PARTNER_ID =               "";

    //------------------------------------------------------------

    private final String KEY_CLIENT_ID =                   "ClientID";
    private final String DEFAULT_CLIENT_ID =               "";

    //------------------------------------------------------------

    private final String KEY_CURRENT_STATUS =              "CurrentStatus";
    /**
     * CurrentStatus is stored as text; the separate CurrentStatusNumber key holds another string
     * and is not kept in step with it here.
     */
    private final String DEFAULT_CURRENT_STATUS =          "";

    //------------------------------------------------------------

    private final String KEY_USER_TYPE =                   "UserType";
    private final String DEFAULT_USER_TYPE =               "";

    private final String KEY_DRIVER_TZ_ABBREVIATION = "DriverTZAbbreviation";
    private final String DEFAULT_DRIVER_TZ_ABBREVIATION = "";

    private final String KEY_DRIVER_TIMEZONENAME = "DriverTimeZoneName";
    private final String DEFAULT_DRIVER_TIMEZONENAME = "";

    private final String KEY_HOS_DAYS_IN_WINDOW =          "HOSDaysInWindow";
    /**
     * getHOSDaysInWindow returns 7 until another count is committed.
     */
    private final int DEFAULT_HOS_DAYS_IN_WINDOW =      7;

    private final String KEY_DRIVER_TIMEZONE_OFFSET_HOURS =      "DriverTimeZoneOffsetHours";
    /**
     * A zero offset is returned while unset, the same value an explicitly stored offset of 0 would
     * give.
     */
    private final int DEFAULT_DRIVER_TIMEZONE_OFFSET_HOURS =      0;

    private final String KEY_LAST_DDL_UPDATE_TIME =      "LastDDLUpdateTime";
    /**
     * The last DDL update time is held as caller-formatted text with an empty default; DateLastDDL
     * and TimeLastDDL are separate keys.
     */
    private final String DEFAULT_LAST_DDL_UPDATE_TIME =      "";

    private final String KEY_HOURS_AVAILABLE_STRING =      "HoursAvailableString";
    /**
     * Unlike most string settings, the five hours strings default to "0.00" instead of "", so a
     * read before any store returns numeric-looking text.
     */
    private final String DEFAULT_HOURS_AVAILABLE_STRING =      "0.00";

    private final String KEY_HOURS_DRIVING_STRING =      "HoursDrivingString";
    private final String DEFAULT_HOURS_DRIVING_STRING =      "0.00";

    private final String KEY_HOURS_NOT_DRIVING_STRING =      "HoursNotDrivingString";
    private final String DEFAULT_HOURS_NOT_DRIVING_STRING =      "0.00";

    private final String KEY_HOURS_SLEEPER_BERTH_STRING = "HoursSleeperBerthString";
    private final String DEFAULT_HOURS_SLEEPER_BERTH_STRING = "0.00";

    private final String KEY_HOURS_OFF_DUTY_STRING =           "HoursOffDutyString";
    private final String DEFAULT_HOURS_OFF_DUTY_STRING =       "0.00";

    private final String KEY_HEADER_LINE3_CODRIVER_TEXT =      "HeaderLine3CoDriverText";
    private final String DEFAULT_HEADER_LINE3_CODRIVER_TEXT =      "";

    private final String KEY_HEADER_LINE3_DESIGNATED_DRIVER_TEXT =      "HeaderLine3DesignatedDriverText";
    private final String DEFAULT_HEADER_LINE3_DESIGNATED_DRIVER_TEXT =      "";


    private final String KEY_DRIVER_DAILY_LOG_DAYS_NUMBER =           "DriverDailyLogDaysNumber";
    /**
     * getDriverDailyLogDaysNumber returns 8 until another count is committed, which differs from
     * the 7-day default of HOSDaysInWindow.
     */
    private final int DEFAULT_DRIVER_DAILY_LOG_DAYS_NUMBER =           8;

    private final String KEY_LAST_PROCESSING_CONTROL_NUMBER =           "LastProcessingControlNumber";
    /**
     * The control number is stored as a string, so no arithmetic or range check happens here.
     */
    private final String DEFAULT_LAST_PROCESSING_CONTROL_NUMBER =      "";

    private final String KEY_DRIVERNAME =          "DriverName";
    private final String DEFAULT_DRIVERNAME =      "";

    private final String KEY_TRIP_NUMBER =          "TripNumber";
    private final String DEFAULT_TRIP_NUMBER =      "";

    private final String KEY_DRIVER_TZ_ABBREVIATION_2 = "DriverTZAbbreviation2";
    /**
     * The second time-zone abbreviation and offset are their own keys, defaulting to "" and 0, and
     * are not derived from the first pair.
     */
    private final String DEFAULT_DRIVER_TZ_ABBREVIATION_2 = "";

    private final String KEY_DRIVER_TIMEZONE_OFFSET_HOURS_2 = "DriverTimeZoneOffsetHours2";
    /**
     * Stored and defaulted on its own; setting the first offset leaves this one unchanged.
     */
    private final int DEFAULT_DRIVER_TIMEZONE_OFFSET_HOURS_2 = 0;

    private final String KEY_LAST_TEMP_ID =      "LastTempID";
    /**
     * Reads as 0 until an ID is committed. Incrementing it is left to the caller's read-then-set
     * sequence.
     */
    private final int DEFAULT_LAST_TEMP_ID =      0;

    private final String KEY_DATE_LAST_DDL =      "DateLastDDL";
    private final String DEFAULT_DATE_LAST_DDL =      "";

    private final String KEY_TIME_LAST_DDL =      "TimeLastDDL";
    private final String DEFAULT_TIME_LAST_DDL =      "";

    private final String KEY_LAST_HOS_DATA_ID =           "LastHosDataID";
    /**
     * Reads as 0 while unset; stored as an int, so IDs are limited to the int range.
     */
    private final int DEFAULT_LAST_HOS_DATA_ID =          0;

    private final String KEY_DATE_LAST_HOS_RECORD =      "DateLastHosRecord";
    private final String DEFAULT_DATE_LAST_HOS_RECORD =      "";

    private final String KEY_CURRENT_GPS_ID =    "CurrentGPSID";
    private final String DEFAULT_CURRENT_GPS_ID =    "";

    private final String KEY_CHECK_GPS_UNIT_ID =          "CheckGPSUnitID";
    /**
     * An int setting defaulting to 0, kept apart from the string-valued CurrentGPSID key.
     */
    private final int DEFAULT_CHECK_GPS_UNIT_ID =          0;

    private final String KEY_DATE_LAST_WARNING_GPS_UNIT_ID =    "DateLastWarningGPSUnitID";
    private final String DEFAULT_DATE_LAST_WARNING_GPS_UNIT_ID =    "";

    private final String KEY_DATE_LAST_CHECK_GPS_UNIT_ID =   "DateLastCheckGPSUnitID";
    private final String DEFAULT_DATE_LAST_CHECK_GPS_UNIT_ID =   "";

    private final String KEY_TRIP_USE_FEED_ODO =          "TripUseFeedODO";
    private final int DEFAULT_TRIP_USE_FEED_ODO =          0;

    private final String KEY_IS_MECHANIC =          "IsMechanic";
    /**
     * Flag-like setting stored as an int rather than a boolean, defaulting to 0; callers must
     * write it with the int setters only.
     */
    private final int DEFAULT_IS_MECHANIC =          0;

    private final String KEY_REVIEWING_SIGNOFF_REQUIRED =          "ReviewingSignoffRequired";
    /**
     * Stored as an int with default 0, like IsMechanic.
     */
    private final int DEFAULT_REVIEWING_SIGNOFF_REQUIRED =          0;

    private final String KEY_VIN_NUMBER =          "VINNumber";
    private final String DEFAULT_VIN_NUMBER =          "";

    private final String KEY_ECM_LINK_TYPE =          "ECMLinkType";
    private final String DEFAULT_ECM_LINK_TYPE =          "";
    //------------------------------------------------------------

    private final String KEY_AllowPersonalConveyance =          "AllowPersonalConveyance";
    /**
     * AllowPersonalConveyance, AllowYardMoves and UseWait are ints defaulting to 0. Their setters
     * take Integer objects, which are unboxed before storing.
     */
    private final int DEFAULT_AllowPersonalConveyance =          0;

    //------------------------------------------------------------
    private final String KEY_AllowYardMoves =          "AllowYardMoves";
    private final int DEFAULT_AllowYardMoves =          0;

    //------------------------------------------------------------
    private final String KEY_UseWait =          "UseWait";
    private final int DEFAULT_UseWait =          0;

    //------------------------------------------------------------

    private final String KEY_CurrentStatusNumber =          "CurrentStatusNumber";
    /**
     * Stored as a string despite the name, with an empty default; it must not be read with the int
     * helpers.
     */
    private final String DEFAULT_CurrentStatusNumber =          "";

    //------------------------------------------------------------
    private final String KEY_Last_MainActivity_onDestroy_DateTimeUTC =          "LastMainActivityonDestroyDateTimeUTC";
    /**
     * The time is kept as text supplied by the caller; this class neither generates nor checks it.
     */
    private final String DEFAULT_Last_MainActivity_onDestroy_DateTimeUTC =          "";

   //------------------------------------------------------------
   private final String KEY_Last_MainActivity_onDestroy_isFinishing_DateTimeUTC =          "LastMainActivityonDestroyIsFinishingDateTimeUTC";
   private final String DEFAULT_Last_MainActivity_onDestroy_isFinishing_DateTimeUTC =          "";

   //------------------------------------------------------------
   private final String KEY_Last_MainActivity_OnNewIntent_Status_Request =          "LastMainActivityOnNewIntentStateRequest";
   private final String DEFAULT_Last_MainActivity_OnNewIntent_Status_Request =          "";

   //------------------------------------------------------------
   private final String KEY_Last_MainActivity_OnNewIntent_Status_Request_String =           "LastMainActivityOnNewIntentStatusRequestString";
   private final String DEFAULT_Last_MainActivity_OnNewIntent_Status_Request_String =          "";

   //------------------------------------------------------------
   private final String KEY_BaseOdometerValue =           "BaseOdometerValue";
   /**
    * An int, so odometer values are limited to the int range; reads as 0 while unset.
    */
   private final int DEFAULT_BaseOdometerValue =          0;

   private final String KEY_FirstReadOnOdometer =           "FirstReadOnOdometer";
   /**
    * False until a value is committed for FirstReadOnOdometer.
    */
   private final boolean DEFAULT_FirstReadOnOdometer =      false;

//------------------------------------------------------------------------------------------------------------------


    // FirstReadOnOdometer
    public boolean getFirstReadOnOdometer()
    {
        boolean pBooleanValue = false;

        // A value only staged with putFirstReadOnOdometer is not visible here until commit() or a
        // later set call flushes the editor.
        pBooleanValue = getBooleanValue(KEY_FirstReadOnOdometer, DEFAULT_FirstReadOnOdometer);
        return pBooleanValue;
    }

    // Setter method
    public boolean setFirstReadOnOdometer(boolean pValue)
    {

        // Commits at once, which also writes any other put values waiting on the shared editor.
        setBooleanValue(KEY_FirstReadOnOdometer, pValue);
        // Reads the value back after the commit, so the return reflects the stored state. For
        // example, setFirstReadOnOdometer(true) returns true once the commit has updated the
        // preferences.
        return this.getFirstReadOnOdometer();
    }


    // Put method
    public void putFirstReadOnOdometer(boolean pValue)
    {
        putBooleanValue(KEY_FirstReadOnOdometer, pValue);
    }

    //------------------------------------------------------------------------
   // BaseOdometerValue
   public int getBaseOdometerValue()
   {
       int pIntegerValue = 0;

       // Reads sharedPreferences directly instead of going through getIntegerValue; the result is
       // the same, 0 when nothing is stored.
       pIntegerValue = sharedPreferences.getInt(KEY_BaseOdometerValue, DEFAULT_BaseOdometerValue);
       return pIntegerValue;
   }

   // Setter method
   public int setBaseOdometerValue(int pValue)
   {

       // Commits through setIntegerValue. For example, setBaseOdometerValue(125000) stores 125000,
       // and the read-back below returns 125000.
       setIntegerValue(KEY_BaseOdometerValue, pValue);
       // Returns the value read back from the preferences rather than echoing pValue.
       return this.getBaseOdometerValue();
   }


   // Put method
   public void putBaseOdometerValue(int pValue)
   {
       // Writes to the editor directly, the same as putIntegerValue: the value is staged, and
       // getBaseOdometerValue keeps returning the old value until a commit.
       editor.putInt(KEY_BaseOdometerValue, pValue);
   }

    //------------------------------------------------------------------------
   // LastMainActivityonNewIntentStatusRequestString
   public String getLastMainActivityOnNewIntentStatusRequestString()
   {
       String pStringValue = "";

       // Uses the key "LastMainActivityOnNewIntentStatusRequestString", separate from the request
       // key below, so the two values never overwrite each other.
       pStringValue = getStringValue(KEY_Last_MainActivity_OnNewIntent_Status_Request_String, DEFAULT_Last_MainActivity_OnNewIntent_Status_Request_String);
       return pStringValue;
   }

   // Setter method
   public void setLastMainActivityOnNewIntentStatusRequestString(String pValue)
   {
       // Commits immediately; when several values are saved together, use the put variant for each
       // and finish with one commit().
       setStringValue(KEY_Last_MainActivity_OnNewIntent_Status_Request_String, pValue);
   }

    // Put method
    public void putLastMainActivityOnNewIntentStatusRequestString(String pValue)
    {
        // Staged only, with no disk write until the editor is committed.
        putStringValue(KEY_Last_MainActivity_OnNewIntent_Status_Request_String, pValue);
    }

   //------------------------------------------------------------------------
  // LastMainActivityonNewIntentStatusRequest
  public String getLastMainActivityOnNewIntentStatusRequest()
  {
      String pStringValue = "";

      // The stored key text is "LastMainActivityOnNewIntentStateRequest"; existing saved values
      // are found only while that exact text is kept.
      pStringValue = getStringValue(KEY_Last_MainActivity_OnNewIntent_Status_Request, DEFAULT_Last_MainActivity_OnNewIntent_Status_Request);
      return pStringValue;
  }

  // Setter method
  public void setLastMainActivityOnNewIntentStatusRequest(String pValue)
  {
      // Synchronous commit on the calling thread.
      setStringValue(KEY_Last_MainActivity_OnNewIntent_Status_Request, pValue);
  }

    // Put method
    public void putLastMainActivityOnNewIntentStatusRequest(String pValue)
    {
        // Staged on the shared editor; a later commit() or any set call writes it.
        putStringValue(KEY_Last_MainActivity_OnNewIntent_Status_Request, pValue);
    }

   //------------------------------------------------------------------------
    // LastMainActivityonDestroyIsFinishingDateTimeUTC
  public String getLastMainActivityonDestroyIsFinishingDateTimeUTC()
  {
      String pStringValue = "";

      // Returns whatever text the caller last stored; the date-time format is not parsed or
      // checked here.
      pStringValue = getStringValue(KEY_Last_MainActivity_onDestroy_isFinishing_DateTimeUTC, DEFAULT_Last_MainActivity_onDestroy_isFinishing_DateTimeUTC);
      return pStringValue;
  }

  // Setter method
  public void setLastMainActivityonDestroyIsFinishingDateTimeUTC(String pValue)
  {
      // Commits straight away so the value is on disk even if the process ends right after.
      setStringValue(KEY_Last_MainActivity_onDestroy_isFinishing_DateTimeUTC, pValue);
  }

   // Put method
   public void putLastMainActivityonDestroyIsFinishingDateTimeUTC(String pValue)
   {
       // Not durable until commit() runs, so a value staged just before the process ends is lost.
       putStringValue(KEY_Last_MainActivity_onDestroy_isFinishing_DateTimeUTC, pValue);
   }

    //------------------------------------------------------------------------
    // HOSLastIDValid
    public boolean getHOSLastIDValid()
    {
        boolean pBooleanValue = false;

        // False while LastIDValid has never been committed.
        pBooleanValue = getBooleanValue(KEY_HOS_LASTID_VALID, DEFAULT_HOS_LASTID_VALID);
        return pBooleanValue;
    }

    // Setter method
    public void setHOSLastIDValid(boolean pValue)
    {
        // Commits immediately through setBooleanValue.
        setBooleanValue(KEY_HOS_LASTID_VALID, pValue);
    }

    // Put method
    public void putHOSLastIDValid(boolean pValue)
    {
        // Staged only; getHOSLastIDValid will not see it before a commit.
        putBooleanValue(KEY_HOS_LASTID_VALID, pValue);
    }

    //------------------------------------------------------------------------
    // VINSetFromDefault
    public boolean getVINSetFromDefault()
    {
        boolean pBooleanValue = false;

        // Returns false until a committed value exists.
        pBooleanValue = getBooleanValue(KEY_VIN_SET_FROM_DEFAULT, DEFAULT_VIN_SET_FROM_DEFAULT);
        return pBooleanValue;
    }

    // Setter method
    public void setVINSetFromDefault(boolean pValue)
    {
        // Writes and commits the flag in one step.
        setBooleanValue(KEY_VIN_SET_FROM_DEFAULT, pValue);
    }

    // Put method
    public void putVINSetFromDefault(boolean pValue)
    {
        // Pending until the shared editor is committed.
        putBooleanValue(KEY_VIN_SET_FROM_DEFAULT, pValue);
    }

    //------------------------------------------------------------------------
    // PL2303serialPortConnected
    public boolean getPL2303SerialPortConnected()
    {
        boolean pBooleanValue = false;

        // Returns false while the key is absent, so a fresh install reads as not connected.
        pBooleanValue = getBooleanValue(KEY_PL2303_SERIAL_PORT_CONNECTED, DEFAULT_PL2303_SERIAL_PORT_CONNECTED);
        return pBooleanValue;
    }

    // Setter method
    public void setPL2303SerialPortConnected(boolean pValue)
    {
        // Commits at once, and so also flushes any other pending puts.
        setBooleanValue(KEY_PL2303_SERIAL_PORT_CONNECTED, pValue);
    }


    // Put method
    public void putPL2303SerialPortConnected(boolean pValue)
    {
        // Staged; pair it with commit() when it is part of a batch.
        putBooleanValue(KEY_PL2303_SERIAL_PORT_CONNECTED, pValue);
    }

    //------------------------------------------------------------------------

    // Getter method
    // LastAdapterGPSMessageDatabaseHandlerError
    public String getLastAdapterGPSMessageDatabaseHandlerError()
    {
        String pStringValue = "";

        // Empty string until an error text is committed.
        pStringValue = getStringValue(KEY_LAST_AdapterGPSMessageDatabaseHandler_Error, DEFAULT_LAST_AdapterGPSMessageDatabaseHandler_Error);
        return pStringValue;
    }

    // Setter method
    public void setLastAdapterGPSMessageDatabaseHandlerError(String pValue)
    {
        // Commits immediately; the text is stored as given, with no length limit here.
        setStringValue(KEY_LAST_AdapterGPSMessageDatabaseHandler_Error, pValue);
    }

    // Put method
    public void putLastAdapterGPSMessageDatabaseHandlerError(String pValue)
    {
        // Staged only, so the error text and its time can be put together and then committed as
        // one write.
        putStringValue(KEY_LAST_AdapterGPSMessageDatabaseHandler_Error, pValue);
    }

    //------------------------------------------------------------------------

    // Getter method
    // LastDateTimeAdapterGPSMessageDatabaseHandlerError
    public String getLastDateTimeAdapterGPSMessageDatabaseHandlerError()
    {
        String pStringValue = "";

        // Returns the stored time text for the last error, or "" when none has been committed.
        pStringValue = getStringValue(KEY_LAST_DATETIME_AdapterGPSMessageDatabaseHandler_Error, DEFAULT_LAST_DATETIME_AdapterGPSMessageDatabaseHandler_Error);
        return pStringValue;
    }

    // Setter method
    public void setLastDateTimeAdapterGPSMessageDatabaseHandlerError(String pValue)
    {
        // Commits right away.
        setStringValue(KEY_LAST_DATETIME_AdapterGPSMessageDatabaseHandler_Error, pValue);
    }

    // Put method
    public void putLastDateTimeAdapterGPSMessageDatabaseHandlerError(String pValue)
    {
        // Staged alongside the error text until a commit.
        putStringValue(KEY_LAST_DATETIME_AdapterGPSMessageDatabaseHandler_Error, pValue);
    }

    //------------------------------------------------------------------------

    // Getter method
   // LastMainActivityonDestroyDateTimeUTC
    public String getLastMainActivityonDestroyDateTimeUTC()
    {
        String pStringValue = "";

        // Empty string until a time has been committed.
        pStringValue = getStringValue(KEY_Last_MainActivity_onDestroy_DateTimeUTC, DEFAULT_Last_MainActivity_onDestroy_DateTimeUTC);
        return pStringValue;
    }

    // Setter method
    public void setLastMainActivityonDestroyDateTimeUTC(String pValue)
    {
        // Commits synchronously, so it reaches disk before this call returns.
        setStringValue(KEY_Last_MainActivity_onDestroy_DateTimeUTC, pValue);
    }

    // Put method
    public void putLastMainActivityonDestroyDateTimeUTC(String pValue)
    {
        // Staged; the value is lost if the process ends before a commit.
        putStringValue(KEY_Last_MainActivity_onDestroy_DateTimeUTC, pValue);
    }

    //------------------------------------------------------------------------

    // Getter method
    public String getHeaderLine3CoDriverText()
    {
        String pStringValue = "";

        // Returns "" until text has been committed.
        pStringValue = getStringValue(KEY_HEADER_LINE3_CODRIVER_TEXT, DEFAULT_HEADER_LINE3_CODRIVER_TEXT);
        return pStringValue;
    }

    // Setter method
    public void setHeaderLine3CoDriverText(String pValue)
    {
        // The HeaderLine3 texts have only get and set methods, so every change commits
        // immediately; there is no staged put variant for them.
        setStringValue(KEY_HEADER_LINE3_CODRIVER_TEXT, pValue);
    }

    //------------------------------------------------------------------------

    // Getter method
    public String getHeaderLine3DesignatedDriverText()
    {
        String pStringValue = "";

        // Returns "" until text has been committed.
        pStringValue = getStringValue(KEY_HEADER_LINE3_DESIGNATED_DRIVER_TEXT, DEFAULT_HEADER_LINE3_DESIGNATED_DRIVER_TEXT);
        return pStringValue;
    }

    // Setter method
    public void setHeaderLine3DesignatedDriverText(String pValue)
    {
        // Commits immediately, like the co-driver header text.
        setStringValue(KEY_HEADER_LINE3_DESIGNATED_DRIVER_TEXT, pValue);
    }

    //------------------------------------------------------------------------
// Getter method
    public String getHoursDrivingString()
    {
        String pStringValue = "";

        // Returns "0.00" while nothing is stored.
        pStringValue = getStringValue(KEY_HOURS_DRIVING_STRING, DEFAULT_HOURS_DRIVING_STRING);
        return pStringValue;
    }

    // Setter method
    public void setHoursDrivingString(String pValue)
    {
        // Stores the text exactly as given; it is not checked as a number.
        setStringValue(KEY_HOURS_DRIVING_STRING, pValue);
    }

    // Put method
    public void putHoursDrivingString(String pValue)
    {
        // Staged; commit after putting all the hours strings so they are written together.
        putStringValue(KEY_HOURS_DRIVING_STRING, pValue);
    }

    //------------------------------------------------------------------------

    // Getter method
    public String getHoursOffDutyString()
    {
        String pStringValue = "";

        // Returns "0.00" when unset.
        pStringValue = getStringValue(KEY_HOURS_OFF_DUTY_STRING, DEFAULT_HOURS_OFF_DUTY_STRING);
        return pStringValue;
    }

    // Setter method
    public void setHoursOffDutyString(String pValue)
    {
        // Commits at once; any other hours values that were put earlier are flushed too.
        setStringValue(KEY_HOURS_OFF_DUTY_STRING, pValue);
    }

    // Put method
    public void putHoursOffDutyString(String pValue)
    {
        // Pending until commit() or a later set call.
        putStringValue(KEY_HOURS_OFF_DUTY_STRING, pValue);
    }

    //------------------------------------------------------------------------

    // Getter method
    public String getHoursSleeperBerthString()
    {
        String pStringValue = "";

        // Returns "0.00" when unset.
        pStringValue = getStringValue(KEY_HOURS_SLEEPER_BERTH_STRING, DEFAULT_HOURS_SLEEPER_BERTH_STRING);
        return pStringValue;
    }

    // Setter method
    public void setHoursSleeperBerthString(String pValue)
    {
        // Commits immediately.
        setStringValue(KEY_HOURS_SLEEPER_BERTH_STRING, pValue);
    }

    // Put method
    public void putHoursSleeperBerthString(String pValue)
    {
        // Staged on the shared editor.
        putStringValue(KEY_HOURS_SLEEPER_BERTH_STRING, pValue);
    }


    //------------------------------------------------------------------------

    // Getter method
    public String getHoursNotDrivingString()
    {
        String pStringValue = "";

        // Returns "0.00" until a value is committed.
        pStringValue = getStringValue(KEY_HOURS_NOT_DRIVING_STRING, DEFAULT_HOURS_NOT_DRIVING_STRING);
        return pStringValue;
    }

    // Setter method
    public void setHoursNotDrivingString(String pValue)
    {
        // Commits immediately.
        setStringValue(KEY_HOURS_NOT_DRIVING_STRING, pValue);
    }

    // Put method
    public void putHoursNotDrivingString(String pValue)
    {
        // Staged only.
        putStringValue(KEY_HOURS_NOT_DRIVING_STRING, pValue);
    }

    //------------------------------------------------------------------------

    // Getter method
    public String getHoursAvailableString()
    {
        String pStringValue = "";

        // Returns "0.00" until a value is committed.
        pStringValue = getStringValue(KEY_HOURS_AVAILABLE_STRING, DEFAULT_HOURS_AVAILABLE_STRING);
        return pStringValue;
    }

    // Setter method
    public void setHoursAvailableString(String pValue)
    {
        // Commits immediately.
        setStringValue(KEY_HOURS_AVAILABLE_STRING, pValue);
    }

    // Put method
    public void putHoursAvailableString(String pValue)
    {
        // Staged only; getHoursAvailableString still returns the previous text until a commit.
        putStringValue(KEY_HOURS_AVAILABLE_STRING, pValue);
    }

    //------------------------------------------------------------------------

    // LastDDLUpdateTime
    // Getter method
    public String getLastDDLUpdateTime()
    {
        String pStringValue = "";

        // Returns "" while no update time is stored.
        pStringValue = getStringValue(KEY_LAST_DDL_UPDATE_TIME, DEFAULT_LAST_DDL_UPDATE_TIME);
        return pStringValue;
    }

    // Setter method
    public void setLastDDLUpdateTime(String pValue)
    {
        // Commits right away.
        setStringValue(KEY_LAST_DDL_UPDATE_TIME, pValue);
    }

    // Put method
    public void putLastDDLUpdateTime(String pValue)
    {
        // Staged until the editor is committed.
        putStringValue(KEY_LAST_DDL_UPDATE_TIME, pValue);
    }

    //------------------------------------------------------------------------

    // DriverTimeZoneOffsetHours
    // Getter method
    public int getDriverTimeZoneOffsetHours()
    {
        int pIntegerValue = 0;

        // Returns 0 while the key is absent, which cannot be told apart from a stored offset of 0.
        pIntegerValue = getIntegerValue(KEY_DRIVER_TIMEZONE_OFFSET_HOURS, DEFAULT_DRIVER_TIMEZONE_OFFSET_HOURS);
        return pIntegerValue;
    }

    // Setter method
    public void setDriverTimeZoneOffsetHours(int pValue)
    {
        // Accepts any int, including negative offsets; no range check is applied.
        setIntegerValue(KEY_DRIVER_TIMEZONE_OFFSET_HOURS, pValue);
    }

    // Put method
    public void putDriverTimeZoneOffsetHours(int pValue)
    {
        // Staged only.
        putIntegerValue(KEY_DRIVER_TIMEZONE_OFFSET_HOURS, pValue);
    }

    //------------------------------------------------------------------------

    // DriverTZAbbreviation
    // Getter method
    public String getDriverTZAbbreviation()
    {
        String pStringValue = "";

        // Returns "" while unset.
        pStringValue = getStringValue(KEY_DRIVER_TZ_ABBREVIATION, DEFAULT_DRIVER_TZ_ABBREVIATION);
        return pStringValue;
    }

    // Setter method
    public void setDriverTZAbbreviation(String pValue)
    {
        // Commits immediately.
        setStringValue(KEY_DRIVER_TZ_ABBREVIATION, pValue);
    }

    // Put method
    public void putDriverTZAbbreviation(String pValue)
    {
        // Staged, so it can be committed together with the offset and zone name.
        putStringValue(KEY_DRIVER_TZ_ABBREVIATION, pValue);
    }

    //------------------------------------------------------------------------

    // DriverTimeZoneName
    // Getter method
    public String getDriverTimeZoneName()
    {
        String pStringValue = "";

        // Returns "" while unset.
        pStringValue = getStringValue(KEY_DRIVER_TIMEZONENAME, DEFAULT_DRIVER_TIMEZONENAME);
        return pStringValue;
    }

    // Setter method
    public void setDriverTimeZoneName(String pValue)
    {
        // Commits immediately.
        setStringValue(KEY_DRIVER_TIMEZONENAME, pValue);
    }

    // Put method
    public void putDriverTimeZoneName(String pValue)
    {
        // Staged only.
        putStringValue(KEY_DRIVER_TIMEZONENAME, pValue);
    }

    //------------------------------------------------------------------------

    // HOSDaysInWindow
    // Getter method
    public int getHOSDaysInWindow()
    {
        int pIntegerValue = 0;

        // Returns 7 while unset.
        pIntegerValue = getIntegerValue(KEY_HOS_DAYS_IN_WINDOW, DEFAULT_HOS_DAYS_IN_WINDOW);
        return pIntegerValue;
    }

    // Setter method
    public void setHOSDaysInWindow(int pValue)
    {
        // Any int is accepted, including zero or negative counts.
        setIntegerValue(KEY_HOS_DAYS_IN_WINDOW, pValue);
    }

    // Put method
    public void putHOSDaysInWindow(int pValue)
    {
        // Staged until a commit.
        putIntegerValue(KEY_HOS_DAYS_IN_WINDOW, pValue);
    }

    //------------------------------------------------------------------------

    // Hard coded device type
    public String getDeviceType()
    {
        // Fixed value, never read from or written to the preferences; with no setter, every call
        // returns "Android".
        String pStringValue = "Android";
        return pStringValue;
    }

    //------------------------------------------------------------------------
    // DeviceID
    public String getDeviceID()
    {
        String pStringValue = "";

        // Returns "" until a device ID has been committed.
        pStringValue = getStringValue(KEY_DEVICE_ID, DEFAULT_DEVICE_ID);
        return pStringValue;
    }

    // Setter method
    public void setDeviceID(String pValue)
    {
        // Commits immediately.
        setStringValue(KEY_DEVICE_ID, pValue);
    }

    // Put method
    public void putDeviceID(String pValue)
    {
        // Staged only.
        putStringValue(KEY_DEVICE_ID, pValue);
    }

    //------------------------------------------------------------------------
    // UserID
    // Getter method
    public String getUserID()
    {
        String pStringValue = "";

        // Returns "" until a user ID is committed.
        pStringValue = getStringValue(KEY_USER_ID, DEFAULT_USER_ID);
        return pStringValue;
    }

    // Setter method
    public void setUserID(String pValue)
    {
        // Commits immediately.
        setStringValue(KEY_USER_ID, pValue);
    }

    // Put method
    public void putUserID(String pValue)
    {
        // Staged only.
        putStringValue(KEY_USER_ID, pValue);
    }

    //------------------------------------------------------------------------
    // Server Base URL
    // Getter method
    public String getBaseURL()
    {
        String pStringValue = "";

        // Returns "" while no base URL is stored.
        pStringValue = getStringValue(KEY_BASEURL, DEFAULT_BASEURL);
        return pStringValue;
    }

    // Setter method
    public void setBaseURL(String pValue)
    {
        // Commits immediately; the URL text is stored without checks.
        setStringValue(KEY_BASEURL, pValue);
    }

    // Put method
    public void putBaseURL(String pValue)
    {
        // Staged only.
        putStringValue(KEY_BASEURL, pValue);
    }

    //------------------------------------------------------------------------
    // Dev/Prod Flag
    // Getter method
    public String getDevProdFlag()
    {
        String pStringValue = "";

        // Returns "D" (DEV_VALUE) when unset.
        pStringValue = getStringValue(KEY_DEVPRODFLAG, DEFAULT_DEVPRODFLAG);
        return pStringValue;
    }

    // Setter method
    public void setDevProdFlag(String pValue)
    {
        // Stores any string; nothing restricts it to DEV_VALUE or PROD_VALUE.
        setStringValue(KEY_DEVPRODFLAG, pValue);
    }

    // Put method
    public void putDevProdFlag(String pValue)
    {
        // Staged; the old flag stays readable until a commit.
        putStringValue(KEY_DEVPRODFLAG, pValue);
    }

    //------------------------------------------------------------------------
    // App Version
    // Getter method
    public String getAppVersion()
    {
        String pStringValue = "";

        // Returns "" while unset.
        pStringValue = getStringValue(KEY_APP_VERSION, DEFAULT_APP_VERSION);
        return pStringValue;
    }

    // Setter method
    public void setAppVersion(String pValue)
    {
        // Commits immediately.
        setStringValue(KEY_APP_VERSION, pValue);
    }

    // Put method
    public void putAppVersion(String pValue)
    {
        // Staged only.
        putStringValue(KEY_APP_VERSION, pValue);
    }

    //------------------------------------------------------------------------
    // LoginName
    // Getter method
    public String getLoginName()
    {
        String pStringValue = "";

        // Returns "" while unset.
        pStringValue = getStringValue(KEY_LOGINNAME, DEFAULT_LOGINNAME);
        return pStringValue;
    }

    // Setter method
    public void setLoginName(String pValue)
    {
        // Commits immediately.
        setStringValue(KEY_LOGINNAME, pValue);
    }

    // Put method
    public void putLoginName(String pValue)
    {
        // Staged only.
        putStringValue(KEY_LOGINNAME, pValue);
    }

    //------------------------------------------------------------------------
    // UserName
    // Getter method
    public String getUserName()
    {
        String pStringValue = "";

        // Returns "" while unset.
        pStringValue = getStringValue(KEY_USERNAME, DEFAULT_USERNAME);
        return pStringValue;
    }

    // Setter method
    public void setUserName(String pValue)
    {
        // Commits immediately.
        setStringValue(KEY_USERNAME, pValue);
    }

    // Put method
    public void putUserName(String pValue)
    {
        // Staged only.
        putStringValue(KEY_USERNAME, pValue);
    }

    //------------------------------------------------------------------------
    // Token
    // Getter method
    public String getToken()
    {
        String pStringValue = "";

        // Returns "" until a token is committed.
        pStringValue = getStringValue(KEY_TOKEN, DEFAULT_TOKEN);
        return pStringValue;
    }

    // Setter method
    public void setToken(String pValue)
    {
        // Commits immediately, so the token is on disk at once.
        setStringValue(KEY_TOKEN, pValue);
    }

    // Put method
    public void putToken(String pValue)
    {
        // Staged only.
        putStringValue(KEY_TOKEN, pValue);
    }

    //------------------------------------------------------------------------
    // DriverID
    // Getter method
    public String getDriverID()
    {
        String pStringValue = "";

        // Returns "" until a driver ID is committed.
        pStringValue = getStringValue(KEY_DRIVER_ID, DEFAULT_DRIVER_ID);
        return pStringValue;
    }

    // Setter method
    public void setDriverID(String pValue)
    {
        // Commits immediately.
        setStringValue(KEY_DRIVER_ID, pValue);
    }

    // Put method
    public void putDriverID(String pValue)
    {
        // Staged only.
        putStringValue(KEY_DRIVER_ID, pValue);
    }

    //------------------------------------------------------------------------
    // UseInterimInspections
    // Getter method
    public int getUseIntrimInspections()
    {
        // Stored under UseInterim and returns 0 when unset.
        return getIntegerValue(KEY_USE_INTERIM, DEFAULT_USE_INTERIM);
    }

    // Setter method
    public void setUseIntrimInspections(int pValue)
    {
        // Commits immediately.
        setIntegerValue(KEY_USE_INTERIM, pValue);
    }

    // Put method
    public void putUseIntrimInspections(int pValue)
    {
        // Staged only.
        putIntegerValue(KEY_USE_INTERIM, pValue);
    }

    //------------------------------------------------------------------------
    // CoDriverID
    // Getter method
    public String getCoDriverID()
    {
        String pStringValue = "";

        // Returns "" while no co-driver is stored.
        pStringValue = getStringValue(KEY_CODRIVER_ID, DEFAULT_CODRIVER_ID);
        return pStringValue;
    }

    // Setter method
    public void setCoDriverID(String pValue)
    {
        // Commits immediately.
        setStringValue(KEY_CODRIVER_ID, pValue);
    }

    // Put method
    public void putCoDriverID(String pValue)
    {
        // Staged only.
        putStringValue(KEY_CODRIVER_ID, pValue);
    }

    //------------------------------------------------------------------------
    // DesignatedDriverID
    // Getter method
    public String getDesigDriverID()
    {
        String pStringValue = "";

        // Returns "" while unset.
        pStringValue = getStringValue(KEY_DESIGDRIVER_ID, DEFAULT_DESIGDRIVER_ID);
        return pStringValue;
    }

    // Setter method
    public void setDesigDriverID(String pValue)
    {
        // Commits immediately.
        setStringValue(KEY_DESIGDRIVER_ID, pValue);
    }

    // Put method
    public void putDesigDriverID(String pValue)
    {
        // Staged only.
        putStringValue(KEY_DESIGDRIVER_ID, pValue);
    }

    //------------------------------------------------------------------------
    // PartnerID
    // Getter method
    public String getPartnerID()
    {
        String pStringValue = "";

        // Returns "" while unset.
        pStringValue = getStringValue(KEY_PARTNER_ID, DEFAULT_PARTNER_ID);
        return pStringValue;
    }

    // Setter method
    public void setPartnerID(String pValue)
    {
        // Commits immediately.
        setStringValue(KEY_PARTNER_ID, pValue);
    }

    // Put method
    public void putPartnerID(String pValue)
    {
        // Staged only.
        putStringValue(KEY_PARTNER_ID, pValue);
    }

    //------------------------------------------------------------------------
    // ClientID
    // Getter method
    public String getClientID()
    {
        String pStringValue = "";

        // Returns "" while unset.
        pStringValue = getStringValue(KEY_CLIENT_ID, DEFAULT_CLIENT_ID);
        return pStringValue;
    }

    // Setter method
    public void setClientID(String pValue)
    {
        // Commits immediately.
        setStringValue(KEY_CLIENT_ID, pValue);
    }

    // Put method
    public void putClientID(String pValue)
    {
        // Staged only.
        putStringValue(KEY_CLIENT_ID, pValue);
    }

    //------------------------------------------------------------------------
    // CurrentStatus
    // Getter method
    public String getCurrentStatus()
    {
        String pStringValue = "";

        // Returns "" while unset.
        pStringValue = getStringValue(KEY_CURRENT_STATUS, DEFAULT_CURRENT_STATUS);
        return pStringValue;
    }

    // Setter method
    public void setCurrentStatus(String pValue)
    {
        // Commits immediately, and flushes any pending puts with it.
        setStringValue(KEY_CURRENT_STATUS, pValue);
    }

    // Put method
    public void putCurrentStatus(String pValue)
    {
        // Staged only.
        putStringValue(KEY_CURRENT_STATUS, pValue);
    }

    //------------------------------------------------------------------------
    // UserType
    // Getter method
    public String getUserType()
    {
        String pStringValue = "";

        // Returns "" while unset.
        pStringValue = getStringValue(KEY_USER_TYPE, DEFAULT_USER_TYPE);
        return pStringValue;
    }

    // Setter method
    public void setUserType(String pValue)
    {
        // Commits immediately.
        setStringValue(KEY_USER_TYPE, pValue);
    }

    // Put method
    public void putUserType(String pValue)
    {
        // Staged only.
        putStringValue(KEY_USER_TYPE, pValue);
    }

    //------------------------------------------------------------------------

    // DriverDailyLogDaysNumber
    // Getter method
    public int getDriverDailyLogDaysNumber()
    {
        // This starting 8 is overwritten at once; the stored value, or
        // DEFAULT_DRIVER_DAILY_LOG_DAYS_NUMBER when absent, decides the result.
        int pIntegerValue = 8;

        pIntegerValue = getIntegerValue(KEY_DRIVER_DAILY_LOG_DAYS_NUMBER, DEFAULT_DRIVER_DAILY_LOG_DAYS_NUMBER);
        return pIntegerValue;
    }

    // Setter method
    public void setDriverDailyLogDaysNumber(int pValue)
    {
        // Any int is accepted without range checks.
        setIntegerValue(KEY_DRIVER_DAILY_LOG_DAYS_NUMBER, pValue);
    }

    // Put method
    public void putDriverDailyLogDaysNumber(int pValue)
    {
        // Staged only.
        putIntegerValue(KEY_DRIVER_DAILY_LOG_DAYS_NUMBER, pValue);
    }

    //------------------------------------------------------------------------

    // LastProcessingControlNumber
    // Getter method
    public String getLastProcessingControlNumber()
    {
        String pStringValue = "";

        // Returns "" while unset.
        pStringValue = getStringValue(KEY_LAST_PROCESSING_CONTROL_NUMBER, DEFAULT_LAST_PROCESSING_CONTROL_NUMBER);
        return pStringValue;
    }

    // Setter method
    public void setLastProcessingControlNumber(String pValue)
    {
        // Commits immediately.
        setStringValue(KEY_LAST_PROCESSING_CONTROL_NUMBER, pValue);
    }

    // Put method
    public void putLastProcessingControlNumber(String pValue)
    {
        // Staged only.
        putStringValue(KEY_LAST_PROCESSING_CONTROL_NUMBER, pValue);
    }

    //------------------------------------------------------------------------

    // DriverName
    // Getter method
    public String getDriverName()
    {
        String pStringValue = "";

        // Returns "" while unset.
        pStringValue = getStringValue(KEY_DRIVERNAME, DEFAULT_DRIVERNAME);
        return pStringValue;
    }

    // Setter method
    public void setDriverName(String pValue)
    {
        // Commits immediately.
        setStringValue(KEY_DRIVERNAME, pValue);
    }

    // Put method
    public void putDriverName(String pValue)
    {
        // Staged only.
        putStringValue(KEY_DRIVERNAME, pValue);
    }

    //------------------------------------------------------------------------

    // TripNumber
    // Getter method
    public String getTripNumber()
    {
        String pStringValue = "";

        // Returns "" while no trip number is stored.
        pStringValue = getStringValue(KEY_TRIP_NUMBER, DEFAULT_TRIP_NUMBER);
        return pStringValue;
    }

    // Setter method
    public void setTripNumber(String pValue)
    {
        // Commits immediately.
        setStringValue(KEY_TRIP_NUMBER, pValue);
    }

    // Put method
    public void putTripNumber(String pValue)
    {
        // Staged only.
        putStringValue(KEY_TRIP_NUMBER, pValue);
    }

    //------------------------------------------------------------------------

    // DriverTimeZoneOffsetHours2
    // Getter method
    public int getDriverTimeZoneOffsetHours2()
    {
        int pIntegerValue = 0;

        // Returns 0 while unset, independent of getDriverTimeZoneOffsetHours.
        pIntegerValue = getIntegerValue(KEY_DRIVER_TIMEZONE_OFFSET_HOURS_2, DEFAULT_DRIVER_TIMEZONE_OFFSET_HOURS_2);
        return pIntegerValue;
    }

    // Setter method
    public void setDriverTimeZoneOffsetHours2(int pValue)
    {
        // Commits immediately.
        setIntegerValue(KEY_DRIVER_TIMEZONE_OFFSET_HOURS_2, pValue);
    }

    // Put method
    public void putDriverTimeZoneOffsetHours2(int pValue)
    {
        // Staged only.
        putIntegerValue(KEY_DRIVER_TIMEZONE_OFFSET_HOURS_2, pValue);
    }

    //------------------------------------------------------------------------

    // DriverTZAbbreviation2
    // Getter method
    public String getDriverTZAbbreviation2()
    {
        String pStringValue = "";

        // Returns "" while unset.
        pStringValue = getStringValue(KEY_DRIVER_TZ_ABBREVIATION_2, DEFAULT_DRIVER_TZ_ABBREVIATION_2);
        return pStringValue;
    }

    // Setter method
    public void setDriverTZAbbreviation2(String pValue)
    {
        // Commits immediately.
        setStringValue(KEY_DRIVER_TZ_ABBREVIATION_2, pValue);
    }

    // Put method
    public void putDriverTZAbbreviation2(String pValue)
    {
        // Staged only.
        putStringValue(KEY_DRIVER_TZ_ABBREVIATION_2, pValue);
    }

    //------------------------------------------------------------------------

    // LastTempID
    // Getter method
    public int getLastTempID()
    {
        int pIntegerValue = 0;

        // Returns 0 while unset.
        pIntegerValue = getIntegerValue(KEY_LAST_TEMP_ID, DEFAULT_LAST_TEMP_ID);
        return pIntegerValue;
    }

    // Setter method
    public void setLastTempID(int pValue)
    {
        // Commits immediately; a caller doing read, add one, set gets no protection against
        // another writer in between.
        setIntegerValue(KEY_LAST_TEMP_ID, pValue);
    }

    // Put method
    public void putLastTempID(int pValue)
    {
        // Staged only.
        putIntegerValue(KEY_LAST_TEMP_ID, pValue);
    }

    //------------------------------------------------------------------------

    // DriverManagesTrips
    // Getter method
    public boolean getDriverManagesTrips()
    {
        boolean pBooleanValue = false;

        // Returns false while unset.
        pBooleanValue = getBooleanValue(KEY_DRIVERMANAGESTRIPS, DEFAULT_DRIVERMANAGESTRIPS);
        return pBooleanValue;
    }

    // Setter method
    public void setDriverManagesTrips(boolean pValue)
    {
        // Commits immediately.
        setBooleanValue(KEY_DRIVERMANAGESTRIPS, pValue);
    }

    // Put method
    public void putDriverManagesTrips(boolean pValue)
    {
        // Staged only.
        putBooleanValue(KEY_DRIVERMANAGESTRIPS, pValue);
    }

    //------------------------------------------------------------------------

    // DateLastDDL
    // Getter method
    public String getDateLastDDL()
    {
        String pStringValue = "";

        // Date and time of the last DDL are separate keys, so a caller updating both should put
        // each and then commit once to keep them consistent in the file.
        pStringValue = getStringValue(KEY_DATE_LAST_DDL, DEFAULT_DATE_LAST_DDL);
        return pStringValue;
    }

    // Setter method
    public void setDateLastDDL(String pValue)
    {
        // Commits only the date; the time key keeps its previous value.
        setStringValue(KEY_DATE_LAST_DDL, pValue);
    }

    // Put method
    public void putDateLastDDL(String pValue)
    {
        // Staged only.
        putStringValue(KEY_DATE_LAST_DDL, pValue);
    }

    //------------------------------------------------------------------------
    // TimeLastDDL
    // Getter method
    public String getTimeLastDDL()
    {
        String pStringValue = "";

        // Returns "" while unset.
        pStringValue = getStringValue(KEY_TIME_LAST_DDL, DEFAULT_TIME_LAST_DDL);
        return pStringValue;
    }

    // Setter method
    public void setTimeLastDDL(String pValue)
    {
        // Commits only the time.
        setStringValue(KEY_TIME_LAST_DDL, pValue);
    }

    // Put method
    public void putTimeLastDDL(String pValue)
    {
        // Staged only.
        putStringValue(KEY_TIME_LAST_DDL, pValue);
    }

    //------------------------------------------------------------------------
    // LastHosDataID
    // Getter method
    public int getLastHosDataID()
    {
        int pIntegerValue = 0;

        // Returns 0 while unset.
        pIntegerValue = getIntegerValue(KEY_LAST_HOS_DATA_ID, DEFAULT_LAST_HOS_DATA_ID);
        return pIntegerValue;
    }

    // Setter method
    public void setLastHosDataID(int pValue)
    {
        // Commits immediately.
        setIntegerValue(KEY_LAST_HOS_DATA_ID, pValue);
    }

    // Put method
    public void putLastHosDataID(int pValue)
    {
        // Staged only.
        putIntegerValue(KEY_LAST_HOS_DATA_ID, pValue);
    }

    //------------------------------------------------------------------------
    // DateLastHosRecord
    // Getter method
    public String getDateLastHosRecord()
    {
        String pStringValue = "";

        // Returns "" while unset.
        pStringValue = getStringValue(KEY_DATE_LAST_HOS_RECORD, DEFAULT_DATE_LAST_HOS_RECORD);
        return pStringValue;
    }

    // Setter method
    public void setDateLastHosRecord(String pValue)
    {
        // Commits immediately.
        setStringValue(KEY_DATE_LAST_HOS_RECORD, pValue);
    }

    // Put method
    public void putDateLastHosRecord(String pValue)
    {
        // Staged only.
        putStringValue(KEY_DATE_LAST_HOS_RECORD, pValue);
    }

    //------------------------------------------------------------------------

    // CurrentGPSID
    // Getter method
    public String getCurrentGPSID()
    {
        String pStringValue = "";

        // Returns "" while unset; stored as text, unlike the int CheckGPSUnitID.
        pStringValue = getStringValue(KEY_CURRENT_GPS_ID, DEFAULT_CURRENT_GPS_ID);
        return pStringValue;
    }

    // Setter method
    public void setCurrentGPSID(String pValue)
    {
        // Commits immediately.
        setStringValue(KEY_CURRENT_GPS_ID, pValue);
    }

    // Put method
    public void putCurrentGPSID(String pValue)
    {
        // Staged only.
        putStringValue(KEY_CURRENT_GPS_ID, pValue);
    }

    //------------------------------------------------------------------------

    // CheckGPSUnitID
    // Getter method
    public int getCheckGPSUnitID()
    {
        int pIntegerValue = 0;

        // Returns 0 while unset.
        pIntegerValue = getIntegerValue(KEY_CHECK_GPS_UNIT_ID, DEFAULT_CHECK_GPS_UNIT_ID);
        return pIntegerValue;
    }

    // Setter method
    public void setCheckGPSUnitID(int pValue)
    {
        // Commits immediately.
        setIntegerValue(KEY_CHECK_GPS_UNIT_ID, pValue);
    }

    // Put method
    public void putCheckGPSUnitID(int pValue)
    {
        // Staged only.
        putIntegerValue(KEY_CHECK_GPS_UNIT_ID, pValue);
    }

    //------------------------------------------------------------------------

    // DateLastWarningGPSUnitID
    // Getter method
    public String getDateLastWarningGPSUnitID()
    {
        String pStringValue = "";

        // Returns "" while unset.
        pStringValue = getStringValue(KEY_DATE_LAST_WARNING_GPS_UNIT_ID, DEFAULT_DATE_LAST_WARNING_GPS_UNIT_ID);
        return pStringValue;
    }

    // Setter method
    public void setDateLastWarningGPSUnitID(String pValue)
    {
        // Commits immediately.
        setStringValue(KEY_DATE_LAST_WARNING_GPS_UNIT_ID, pValue);
    }

    // Put method
    public void putDateLastWarningGPSUnitID(String pValue)
    {
        // Staged only.
        putStringValue(KEY_DATE_LAST_WARNING_GPS_UNIT_ID, pValue);
    }

    //------------------------------------------------------------------------


    // DateLastCheckGPSUnitID
    // Getter method
    public String getDateLastCheckGPSUnitID()
    {
        String pStringValue = "";

        // Returns "" while unset.
        pStringValue = getStringValue(KEY_DATE_LAST_CHECK_GPS_UNIT_ID, DEFAULT_DATE_LAST_CHECK_GPS_UNIT_ID);
        return pStringValue;
    }

    // Setter method
    public void setDateLastCheckGPSUnitID(String pValue)
    {
        // Commits immediately.
        setStringValue(KEY_DATE_LAST_CHECK_GPS_UNIT_ID, pValue);
    }

    // Put method
    public void putDateLastCheckGPSUnitID(String pValue)
    {
        // Staged only.
        putStringValue(KEY_DATE_LAST_CHECK_GPS_UNIT_ID, pValue);
    }

    //------------------------------------------------------------------------


    // TripUseFeedODO
    // Getter method
    public int getTripUseFeedODO()
    {
        int pIntegerValue = 0;

        // Returns 0 while unset.
        pIntegerValue = getIntegerValue(KEY_TRIP_USE_FEED_ODO, DEFAULT_TRIP_USE_FEED_ODO);
        return pIntegerValue;
    }

    // Setter method
    public void setTripUseFeedODO(int pValue)
    {
        // Commits immediately.
        setIntegerValue(KEY_TRIP_USE_FEED_ODO, pValue);
    }

    // Put method
    public void putTripUseFeedODO(int pValue)
    {
        // Staged only.
        putIntegerValue(KEY_TRIP_USE_FEED_ODO, pValue);
    }

    //------------------------------------------------------------------------
    // IsMechanic
    // Getter method
    public int getIsMechanic()
    {
        int pIntegerValue = 0;

        // Returns 0 while unset.
        pIntegerValue = getIntegerValue(KEY_IS_MECHANIC, DEFAULT_IS_MECHANIC);
        return pIntegerValue;
    }

    // Setter method
    public void setIsMechanic(int pValue)
    {
        // Commits immediately; any int is stored, not only 0 or 1.
        setIntegerValue(KEY_IS_MECHANIC, pValue);
    }

    // Put method
    public void putIsMechanic(int pValue)
    {
        // Staged only.
        putIntegerValue(KEY_IS_MECHANIC, pValue);
    }

    //------------------------------------------------------------------------
    // ReviewingSignoffRequired
    // Getter method
    public int getReviewingSignoffRequired()
    {
        int pIntegerValue = 0;

        // Returns 0 while unset.
        pIntegerValue = getIntegerValue(KEY_REVIEWING_SIGNOFF_REQUIRED, DEFAULT_REVIEWING_SIGNOFF_REQUIRED);
        return pIntegerValue;
    }

    // Setter method
    public void setReviewingSignoffRequired(int pValue)
    {
        // Commits immediately.
        setIntegerValue(KEY_REVIEWING_SIGNOFF_REQUIRED, pValue);
    }

    // Put method
    public void putReviewingSignoffRequired(int pValue)
    {
        // Staged only.
        putIntegerValue(KEY_REVIEWING_SIGNOFF_REQUIRED, pValue);
    }

    //------------------------------------------------------------------------
    // ECMLinkType
    // Getter method
    public String getECMLinkType()
    {
        String pStringValue = "";

        // Returns "" while unset.
        pStringValue = getStringValue(KEY_ECM_LINK_TYPE, DEFAULT_ECM_LINK_TYPE);
        return pStringValue;
    }

    // Setter method
    public void setECMLinkType(String pValue)
    {
        // Commits immediately.
        setStringValue(KEY_ECM_LINK_TYPE, pValue);
    }

    // Put method
    public void putECMLinkType(String pValue)
    {
        // Staged only.
        putStringValue(KEY_ECM_LINK_TYPE, pValue);
    }

    //------------------------------------------------------------------------
    //------------------------------------------------------------------------
    // AllowPersonalConveyance

    // Getter method
    public int getAllowPersonalConveyance()
    {
        int pIntegerValue = 0;

        // Returns 0 while unset.
        pIntegerValue = getIntegerValue(KEY_AllowPersonalConveyance, DEFAULT_AllowPersonalConveyance);
        return pIntegerValue;
    }

    // Setter method
    public void setAllowPersonalConveyance(Integer pValue)
    {
        // pValue is unboxed to int, so a null argument throws NullPointerException before anything
        // is stored.
        setIntegerValue(KEY_AllowPersonalConveyance, pValue);
    }

    // Put method
    public void putAllowPersonalConveyance(Integer pValue)
    {
        // Same unboxing as the setter; staged only.
        putIntegerValue(KEY_AllowPersonalConveyance, pValue);
    }

    //------------------------------------------------------------------------
    //------------------------------------------------------------------------
    // AllowYardMoves

    // Getter method
    public int getAllowYardMoves()
    {
        int pIntegerValue = 0;

        // Returns 0 while unset.
        pIntegerValue = getIntegerValue(KEY_AllowYardMoves, DEFAULT_AllowYardMoves);
        return pIntegerValue;
    }

    // Setter method
    public void setAllowYardMoves(Integer pValue)
    {
        // A null Integer throws NullPointerException when it is unboxed here.
        setIntegerValue(KEY_AllowYardMoves, pValue);
    }

    // Put method
    public void putAllowYardMoves(Integer pValue)
    {
        // Staged only; null is rejected by unboxing.
        putIntegerValue(KEY_AllowYardMoves, pValue);
    }

    //------------------------------------------------------------------------
    //------------------------------------------------------------------------
    // UseWait

    // Getter method
    public int getUseWait()
    {
        int pIntegerValue = 0;

        // Returns 0 while unset.
        pIntegerValue = getIntegerValue(KEY_UseWait, DEFAULT_UseWait);
        return pIntegerValue;
    }

    // Setter method
    public void setUseWait(Integer pValue)
    {
        // A null Integer throws NullPointerException when it is unboxed here.
        setIntegerValue(KEY_UseWait, pValue);
    }

    // Put method
    public void putUseWait(Integer pValue)
    {
        // Staged only; null is rejected by unboxing.
        putIntegerValue(KEY_UseWait, pValue);
    }

    //------------------------------------------------------------------------
    //------------------------------------------------------------------------
    // CurrentStatusNumber

    // Getter method
    public String getCurrentStatusNumber()
    {
        String pStringValue = "";

        // Returns "" while unset.
        pStringValue = getStringValue(KEY_CurrentStatusNumber, DEFAULT_CurrentStatusNumber);
        return pStringValue;
    }

    // Setter method
    public void setCurrentStatusNumber(String pValue)
    {
        // Commits immediately.
        setStringValue(KEY_CurrentStatusNumber, pValue);
    }

    // Put method
    public void putCurrentStatusNumber(String pValue)
    {
        // Staged only.
        putStringValue(KEY_CurrentStatusNumber, pValue);
    }

    //------------------------------------------------------------------------
    //------------------------------------------------------------------------

    // Method to read string from preference
    private String getStringValue(String pKey, String pDefaultValue)
    {
        // Returns pDefaultValue when the key is absent. A key holding a non-string value makes the
        // platform throw ClassCastException.
        return this.sharedPreferences.getString(pKey, pDefaultValue);
    }

    // Method to store string in preference
    private void setStringValue(String pKey, String pValue)
    {
        // Stages the value on the shared editor first, so the commit below writes it together with
        // any earlier puts.
        this.editor.putString(pKey, pValue);
        // commit writes synchronously on the calling thread and blocks until the file is written;
        // its boolean result is dropped.
        this.editor.commit();
    }

    // Method to store string in preference
    private void putStringValue(String pKey, String pValue)
    {
        // Staging only; the value is neither readable through sharedPreferences nor on disk until
        // the editor is committed.
        this.editor.putString(pKey, pValue);
    }

    // Method to read long from preference
    private long getLongValue(String pKey, long pDefaultValue)
    {
        // The long helpers follow the same read, commit-write and staged-write pattern; a key
        // saved as an int cannot be read back through getLong.
        return this.sharedPreferences.getLong(pKey, pDefaultValue);
    }

    // Method to store long in preference
    private void setLongValue(String pKey, long pValue)
    {
        this.editor.putLong(pKey, pValue);
        // Synchronous commit, the same as in setStringValue.
        this.editor.commit();
    }

    // Method to store long in preference
    private void putLongValue(String pKey, long pValue)
    {
        this.editor.putLong(pKey, pValue);
    }

    // Method to read int from preference
    private int getIntegerValue(String pKey, int pDefaultValue)
    {
        // Returns pDefaultValue when the key is absent, for example 7 for HOSDaysInWindow.
        return this.sharedPreferences.getInt(pKey, pDefaultValue);
    }

    // Method to store int in preference
    private void setIntegerValue(String pKey, int pValue)
    {
        this.editor.putInt(pKey, pValue);
        // Synchronous commit of this value and of everything else pending on the editor.
        this.editor.commit();
    }

    // Method to store int in preference
    private void putIntegerValue(String pKey, int pValue)
    {
        // Staging only, flushed by the next commit on this editor.
        this.editor.putInt(pKey, pValue);
    }

    // Method to read boolean from preference
    private boolean getBooleanValue(String pKey, boolean pDefaultValue)
    {
        // Returns pDefaultValue when absent; reading a key saved with another type throws
        // ClassCastException.
        return this.sharedPreferences.getBoolean(pKey, pDefaultValue);
    }

    // Method to store boolean in preference
    private void setBooleanValue(String pKey, boolean pValue)
    {
        this.editor.putBoolean(pKey, pValue);
        // Commits this flag and any other staged values in one synchronous write.
        this.editor.commit();
    }

    // Method to store boolean in preference
    private void putBooleanValue(String pKey, boolean pValue)
    {
        // Staging only; it has no effect on reads until a commit.
        this.editor.putBoolean(pKey, pValue);
    }
}
