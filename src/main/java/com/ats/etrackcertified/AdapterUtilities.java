/*
 * Static helpers for the vehicle-data side of the app: VIN and numeric-string checks, event rows
 * written to the SQLite database, purging of old log files, FTP upload of database files, and
 * status messages posted to the main activity's Handler. Database work uses either a passed
 * SQLiteDatabase or the surrogate returned by getETrackECMLinkApplication, which reads a static
 * field on ETrackCertifiedApplication, so that field must be assigned before those helpers run.
 * Five private static UTC timestamp strings hold throttling state between calls. Each records the
 * last time its method acted, and an empty string means it has not acted yet. Every time
 * comparison goes through SQLiteDBS.GetCurrentUTCdatetimeAsString and DateDiffFromStrings, taking
 * the absolute difference.
 */
package com.ats.etrackcertified;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;
import android.widget.Toast;

import com.ats.etrackcertified.util.ETrackCertifiedDBConstants;
import com.ats.etrackcertified.dao.ETrackCertifiedSharedPreferences;
import com.ats.etrackcertified.directconnect.SQLiteDBS;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

public class AdapterUtilities
{
	private static final String LOG_TAG = "AdapterUtilities";
	// How the PL2303 adapters create their serial port; 3 = UsbSerialDevice.createUsbSerialDevice.
	public static final int USE_CREATE_LOGIC = 3;

	/**
	 * validateVINStringCharacters checks each VIN character against this set with String.contains,
	 * so lowercase i, o and q fail as well as the capitals.
	 */
	private static final String vinAlphaNumericCharactersForFindAsterik = "0123456789abcdefghjklmnprstuvwxyzABCDEFGHJKLMNPRSTUVWXYZ";  // note no capital "I" "O", or "Q"
	/**
	 * Sign and decimal point are accepted at any position, so a string such as "1-2.3." passes the
	 * character check.
	 */
	private static final String numericCharacters = "-.0123456789";

	/**
	 * Last UTC time ProcessAnyMissingDriverError posted a driver error, which opens its 10-second
	 * window.
	 */
	private static String lastErrorDriver = "";
	/**
	 * Last UTC time ProcessAnyVINMismatch posted a mismatch error, which opens its 15-second
	 * window.
	 */
	private static String lastErrorVIN = "";
	/**
	 * Last UTC time NotifyBusIsNA posted, which opens its 10-second window.
	 */
	private static String lastErrorBus = "";
	/**
	 * Start of the current 5-second window in ProcessAnyNoDataFlags.
	 */
	private static String lastErrorNoDataFlags = "";
	/**
	 * Reference time for ProcessEngineHoursTime. An "off-to-on" engine status clears it, and the
	 * next read sets it to now.
	 */
	private static String lastEngineStatusChange = "";

	/**
	 * A stored brightness of 0 counts as unset. Driving then gets 80 and stopped gets the screen's
	 * current brightness from DisplayUtilities, so any non-zero value already chosen is kept.
	 */
	public static void displayBrightnessInitialize(Context context, Window window, ETrackCertifiedSharedPreferences eTrackMobileSharedPreferences ) {
	// Initialize unset brightness preferences with defaults
	int currentDriving = eTrackMobileSharedPreferences.getDisplayBrightnessDriving();
	int currentStopped = eTrackMobileSharedPreferences.getDisplayBrightnessStopped();
	
	int currentBrightness = DisplayUtilities.getCurrentBrightnessLevel(context);

	if (currentDriving == 0) {
		eTrackMobileSharedPreferences.setDisplayBrightnessDriving(80);
	}
	if (currentStopped == 0) {
		eTrackMobileSharedPreferences.setDisplayBrightnessStopped(currentBrightness);
	} 

	// Read again after the possible writes so the log line shows what is now stored.
	currentDriving = eTrackMobileSharedPreferences.getDisplayBrightnessDriving();
	currentStopped = eTrackMobileSharedPreferences.getDisplayBrightnessStopped();
	currentBrightness = DisplayUtilities.getCurrentBrightnessLevel(context);
	Log.i(LOG_TAG, "currentDriving: " + String.valueOf(currentDriving) + ", currentStopped: " + String.valueOf(currentStopped) + ", currentBrightness: " + String.valueOf(currentBrightness));

	}


	/**
	 * Formats epoch milliseconds in UTC with millisecond precision, e.g. 0 gives "1970-01-01
	 * 00:00:00.000". A new formatter is built per call, so no SimpleDateFormat (not thread-safe)
	 * is shared between callers.
	 */
	public static String convertSystemMilliToStringUTC(long milliseconds)
	{
		final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

		// Without this the device's default zone would be used.
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		
		Date netDate = (new Date(milliseconds));
		
		return sdf.format(netDate);
	}
		
	
	/**
	 * Writes one ECMDataRecord whose City field carries eventText, inside a transaction on the
	 * application database. The record ID comes from SpecialRawData, which inserts a DCRawFeed row
	 * first and joins this transaction, so both inserts commit or are discarded together.
	 * Exceptions are logged and swallowed.
	 */
	public static void WriteECM_Event(String eventText)
	{
		boolean isTransaction = false;
		SQLiteDatabase myDB = null;

		try
		{
			ETrackECMLinkApplicationSurrogate eTrackECMLinkApplication = getETrackECMLinkApplication();
			myDB = eTrackECMLinkApplication.getDatabase();	        		

			// Start Transaction
			myDB.beginTransaction();
			// Set once the transaction is open, so the block after the catch knows to end it if an
			// exception skips the normal end.
			isTransaction = true;
	
			ATSControlRecord myATS = new ATSControlRecord(myDB);
			myATS.ReadRecord();
	        int   LastECMTransNumber = myATS.getLastECMTransNumber();
	        String   DeviceID = myATS.getDeviceID();
	        String PartnerID = myATS.getPartnerID();
	        String ClientID = myATS.getClientID();
			String RECORD_GPS_SOURCE_LOGIN = "ECMLink";
			String VIN = myATS.getECMVehicleIDNumber();
			// The ECM-reported VIN is used when present. Empty falls back to the control record's
			// VIN.
			if (VIN.equals(""))
			{
				VIN = myATS.getVIN();
			}
			// Called after beginTransaction, so SpecialRawData sees inTransaction() true and
			// leaves the commit to this method.
			int ecmID = SpecialRawData();

			// Write the new record

	        ECMDataRecord myECM = new ECMDataRecord(myDB);
	        myECM.setID(ecmID);
	        myECM.setECMTransNumber(LastECMTransNumber);
	        myECM.setCity(eventText);
	        myECM.setECMDeviceID(DeviceID);
	        myECM.setPartnerID(PartnerID);
	        myECM.setClientID(ClientID);
	        myECM.setGPSSourceLogin(RECORD_GPS_SOURCE_LOGIN);
			myECM.setVIN(VIN);
			// Unit ID is the device ID behind a fixed prefix, e.g. device "42" gives "ELM-42".
			myECM.setGPSUnitID("ELM-" + DeviceID);
			myECM.setGPSUnitTimeUTC(SQLiteDBS.GetCurrentUTCdatetimeAsString());
	        myECM.InsertAllRecord();

			myDB.setTransactionSuccessful();
			myDB.endTransaction();
			// Cleared so the check after the catch does not end the transaction a second time.
			isTransaction = false;
		}
		catch (Exception e) {
    		Log.e(LOG_TAG, "Unexpected Exception: " + e.getMessage());
    		e.printStackTrace();
		}
	    // Reached true only when an exception came after beginTransaction. Ending without
	    // setTransactionSuccessful discards both inserts.
	    if (isTransaction)
	    {
			myDB.endTransaction();
	    }
	}

	/**
	 * Binds only the creation time. The sixteen RawField columns are left unbound, which SQLite
	 * stores as NULL. The new ID is read back as MAX(ID), which is the inserted row when no other
	 * insert lands in between, and the transaction covers both steps. Returns 0 if anything
	 * throws.
	 */
	private static int SpecialRawData() 
	{
		// Inserts an empty raw feed row and returns its ID
		Log.d(LOG_TAG, "SpecialRawData");
		int lastID = 0;
		Cursor myCursor = null;
		try
		{
			ETrackECMLinkApplicationSurrogate eTrackECMLinkApplication = getETrackECMLinkApplication();
			SQLiteDatabase myDB = eTrackECMLinkApplication.getDatabase();
			SQLiteStatement myStmt = myDB.compileStatement("insert into DCRawFeed ( DateTimeCreatedIsoUTC, RawField0,  RawField1, RawField2, RawField3, RawField4, RawField5,  RawField6, RawField7, RawField8, RawField9, RawField10,  RawField11, RawField12, RawField13, RawField14, RawField15)  values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

			String myUTC = SQLiteDBS.GetCurrentUTCdatetimeAsString();
			myStmt.bindString(1, myUTC);
			// Opens and commits its own transaction only when none is active. When WriteECM_Event
			// calls it, the commit belongs to that caller.
			boolean alreadyInTransaction = myDB.inTransaction();
			if (!alreadyInTransaction)
			{
				myDB.beginTransaction();
			}
			myStmt.execute();

			myCursor = myDB.rawQuery("SELECT MAX(ID) AS LastID FROM DCRawFeed", null);
	    	myCursor.moveToFirst();
			// getLong is cast to int, which keeps the low 32 bits of the ID.
			lastID = (int) myCursor.getLong(myCursor.getColumnIndex("LastID"));
	    	myCursor.close();

			if (!alreadyInTransaction)
			{
				myDB.setTransactionSuccessful();
				myDB.endTransaction();
			}
		}
		catch (Exception e) {
    		Log.e(LOG_TAG, "Unexpected Exception: " + e.getMessage());
    		e.printStackTrace();
		}
		finally
    	{
    		// Closes the cursor when an exception skipped the close in the try block.
    		if (myCursor != null)
    		{
    			if (!myCursor.isClosed())
    			{
    				myCursor.close();
    			}
    		}
    	}
	    return lastID;
	}

	/**
	 * Length test only. A null argument throws NullPointerException, which is why the validation
	 * methods below turn null into "" first.
	 */
	public static boolean validateVINStringLength(String vinString){
		boolean result;
		result = (vinString.length() == 17);

		return result;
	}
	
	/**
	 * True only when every character is in the allowed VIN set. The scan stops at the first miss,
	 * and an empty string returns true. Each character is written to the log.
	 */
	public static boolean validateVINStringCharacters(String vinString){
		boolean result = true;
		String vinCharacter;
		
		Log.i(LOG_TAG, "vinString=" + vinString);
		for (int i = 0; i < vinString.length(); i++) {

			// A one-character substring, so contains() tests exactly that character.
			vinCharacter = vinString.substring(i, i+1);
			Log.i(LOG_TAG, "vinString.substring(i,1)=" + vinString.substring(i, i+1));
			result = CheckVINCharacter(vinAlphaNumericCharactersForFindAsterik, vinCharacter);
			if (!result){
				break;
			} 
		}

		return result;
	}
	
	/**
	 * Same scan as validateVINStringCharacters but against numericCharacters, e.g. "-81.5" passes
	 * and "81.5W" fails at 'W'.
	 */
	public static boolean validateGPSNumericStringCharacters(String numberString){
		boolean result = true;
		String numberCharacter;
		
		Log.i(LOG_TAG, "vinString=" + numberString);
		for (int i = 0; i < numberString.length(); i++) {

			numberCharacter = numberString.substring(i, i+1);
			Log.i(LOG_TAG, "numberString.substring(i,1)=" + numberString.substring(i, i+1));
			result = CheckVINCharacter(numericCharacters, numberCharacter);
			if (!result){
				break;
			} 
		}

		return result;
	}
	/**
	 * Returns the longest leading run of allowed characters. The whole input comes back when all
	 * pass, otherwise the part before the first bad character. For example, "12.5N" gives "12.5",
	 * "N12" gives "", and an empty input gives "".
	 */
	public static String validateGPSNumericStringCharactersReturnResult(String numberString){

		String useGPSValue = "";
		String numberCharacter;

		Log.i(LOG_TAG, "vinString=" + numberString);
		for (int i = 0; i < numberString.length(); i++) {

			numberCharacter = numberString.substring(i, i+1);
			Log.i(LOG_TAG, "numberString.substring(i,1)=" + numberString.substring(i, i+1));
			if (!CheckVINCharacter(numericCharacters, numberCharacter))
			{
				useGPSValue = numberString.substring(0, i);
				break;
			}
			// Reassigned on each passing character, so a fully valid string ends the loop as the
			// whole input.
			useGPSValue = numberString;
		}

		return useGPSValue;
	}

	/**
	 * Uses String.contains, so a multi-character argument passes when it occurs as a substring of
	 * the set, and an empty argument always passes.
	 */
	public static boolean CheckVINCharacter(String vinAlphaNumericCharacters, String character){
		boolean result;
		if (vinAlphaNumericCharacters.contains(character))
		{
			result = true;
		}
		else
		{
			result = false;
		}
		return result;
	}
	
	
	/**
	 * Replaces the message VIN when it is not 17 characters, has a disallowed character, or is one
	 * character repeated (e.g. seventeen '0'). The replacement is the control record's ECM vehicle
	 * ID number when that is non-empty and differs, ignoring case, from its vehicle ID. Otherwise
	 * it is the control record's VIN. The VINSetFromDefault preference is then set. A valid VIN
	 * leaves both the message and the preference unchanged.
	 */
	public static void performVINValidation(GPSMessageData gpsMessageData, SQLiteDatabase dataBase){
		
		String currentVIN = gpsMessageData.getMessageVIN();
		if(currentVIN == null){
			currentVIN = "";
		}
		boolean isLengthValid = AdapterUtilities.validateVINStringLength(currentVIN);
		boolean isCharValueValid = AdapterUtilities.validateVINStringCharacters(currentVIN);
		boolean isCharValueRepeating = AdapterUtilities.validateVINStringRepeatingChar(currentVIN);
		
		if (!isLengthValid || !isCharValueValid || isCharValueRepeating){
			//Get the VIN from default ECMLink Vehicle
			ATSControlRecord atsControlRecord = new ATSControlRecord(dataBase);
			atsControlRecord.ReadRecord();
			String useVIN;
			if ((atsControlRecord.getECMVehicleIDNumber().length() != 0) && (!atsControlRecord.getVehicleID().equalsIgnoreCase(atsControlRecord.getECMVehicleIDNumber())))
			{
				//don't want this value unless it is different than the atsControlRecord.getVehicleID
				useVIN = atsControlRecord.getECMVehicleIDNumber();
				
			}
			else
			{
				useVIN = atsControlRecord.getVIN();
			}
			
			gpsMessageData.setMessageVIN(useVIN);
			// A short replacement is only logged. It is still written into the message above.
			if (useVIN.length() < 17)
			{
				Log.i(LOG_TAG, "performVINValidation-BAD VIN Number:" + useVIN);
			}
			
			ETrackECMLinkApplicationSurrogate eTrackECMLinkApplication = AdapterUtilities.getETrackECMLinkApplication();
			ETrackECMLinkSharedPreferences eTrackMobileSharedPreferences = eTrackECMLinkApplication.getETrackMobileSharedPreferences();
			
			eTrackMobileSharedPreferences.setVINSetFromDefault(true);
		}
	}

	/**
	 * Same acceptance rules and fallback as performVINValidation, but the chosen VIN is returned
	 * rather than stored in a message. The VINSetFromDefault preference is not touched.
	 */
	public static String performVINValidationReturnResult(String readVin, SQLiteDatabase dataBase){

		String useVIN;
		String currentVIN = readVin;
		if(currentVIN == null){
			currentVIN = "";
		}
		boolean isLengthValid = AdapterUtilities.validateVINStringLength(currentVIN);
		boolean isCharValueValid = AdapterUtilities.validateVINStringCharacters(currentVIN);
		boolean isCharValueRepeating = AdapterUtilities.validateVINStringRepeatingChar(currentVIN);

		if (isLengthValid == true && isCharValueValid == true && isCharValueRepeating == false && currentVIN != null){
			useVIN = currentVIN;
		}else{
			//Get the VIN from default ECMLink Vehicle
			ATSControlRecord atsControlRecord = new ATSControlRecord(dataBase);
			atsControlRecord.ReadRecord();

			if ((atsControlRecord.getECMVehicleIDNumber().length() != 0) && (!atsControlRecord.getVehicleID().equalsIgnoreCase(atsControlRecord.getECMVehicleIDNumber())))
			{
				//don't want this value unless it is different than the atsControlRecord.getVehicleID
				useVIN = atsControlRecord.getECMVehicleIDNumber();

			}
			else
			{
				useVIN = atsControlRecord.getVIN();
			}
		}
		return useVIN;
	}


	/**
	 * True when every character equals the first one ignoring case, e.g. "AAaA" gives true and
	 * "AAB" gives false. The scan stops at the first differing pair. Strings of length 0 or 1
	 * return true.
	 */
	public static boolean validateVINStringRepeatingChar(String vinString){
		boolean result = true;
		String vinTemp;
		String vinPreviousTemp = "";
		
		Log.i(LOG_TAG, "vinString=" + vinString);
		for (int i = 0; i < vinString.length(); i++) {

			vinTemp = vinString.substring(i, i+1);
			if(i>0){
				if(!vinPreviousTemp.equalsIgnoreCase(vinTemp)){
					result = false;	
					break;
				}
				Log.i(LOG_TAG, "vinTemp=" + vinTemp + "vinPreviousTemp=" + vinPreviousTemp);
				result = true;
				vinPreviousTemp = vinTemp;
			}else{
				vinPreviousTemp = vinTemp;
			}
			
		}
		Log.i(LOG_TAG, "returnValue=" + result);
		return result;
	}


	/**
	 * Drops each ' ' character and keeps the rest in order, e.g. "1FT 8W" gives "1FT8W". Tabs and
	 * other whitespace stay.
	 */
	public static String removeSpaceFromString(String mString) {
		String mTemp;
		String useString = "";

		Log.i(LOG_TAG, "vinString=" + mString);
		for (int i = 0; i < mString.length(); i++) {

			mTemp = mString.substring(i, i+1);
			if(mTemp.equalsIgnoreCase(" ")){
				Log.i(LOG_TAG, "mTemp=" + mTemp + "Space found, removing from string.");
				useString = "" + useString;
			}else{
				useString = useString + mTemp;
			}

		}
		Log.i(LOG_TAG, "useString=" + useString);
		return useString;
	}

	/**
	 * Returns the main activity held by the static surrogate on ETrackCertifiedApplication, the
	 * same object getETrackECMLinkApplication returns.
	 */
	public static ECMLinkMainActivity getCurrentECMLinkMainActivity(ETrackCertifiedApplication eTrackMobileBaseApplication) {

		return ETrackCertifiedApplication.etrackECMLinkApplicationSurrogate.getECMLinkMainActivity();
	}


	public static ECMLinkMainActivity getCurrentECMLinkMainActivity(ETrackECMLinkApplicationSurrogate etrackECMLinkApplicationSurrogate) {

		return etrackECMLinkApplicationSurrogate.getECMLinkMainActivity();
	}

	/**
	 * Shows the toast. toastLength goes straight to Toast.makeText, so it takes Toast.LENGTH_SHORT
	 * or LENGTH_LONG.
	 */
	public static void displayToast(Context context, String toastString, int toastLength) {
		displayToast(context, toastString, toastLength, true);
	}
		
	/**
	 * With showToast false nothing is shown, so a caller can keep one call and turn display off
	 * with a flag.
	 */
	public static void displayToast(Context context, String toastString, int toastLength, boolean showToast) {
		
		if (showToast) {
			Toast.makeText(context, toastString, toastLength).show();
		}
	}

	/**
	 * Case-insensitive membership test. Either argument null logs and returns false, and a null
	 * element simply does not match.
	 */
	public static boolean findStringInStringArray(String findString, String[] stringArray) 
	{
		boolean returnValue = false;

		if (findString == null)
		{
			Log.i(LOG_TAG, "findStringInStringArray finds null 'findString'");
		}
		else
		{
			if (stringArray == null)
			{
				Log.i(LOG_TAG, "findStringInStringArray finds null 'stringArray'");
			}
			else
			{
		    	for (int i = 0; i < stringArray.length; i++)

		        {
		        	String stringValue = stringArray[i];
		        	if (findString.equalsIgnoreCase(stringValue))
		        	{
		    			returnValue = true;
		    			break;
		        	}
		        }
	    	}
		}
    	return returnValue;
	}

	/**
	 * When the named package is found, shows a non-cancelable alert and returns true at once while
	 * the dialog is still up. Its only button ends the process. A false result means not installed
	 * and nothing shown.
	 */
	public static boolean processOldECMLinkInstalled(Activity activity, String oldECMLinkIdentifier)
	{
		Log.i(LOG_TAG, "Checking for old ECMLinkIdentifier: " + oldECMLinkIdentifier);
		boolean returnValue = false;

		if (AdapterUtilities.isNamedApplicationInstalled(activity, oldECMLinkIdentifier))
		{
			Log.d(LOG_TAG, "ECMLink is Installed so alert with Dialog");
			returnValue = true;
		    // Notify user to uninstall ECMLinkApp
	         new AlertDialog.Builder(activity)
	        .setMessage(activity.getString(R.string.MainMenu_ECMLink_IsInstalled))
	        	.setPositiveButton(activity.getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
	        		@Override
	        		public void onClick(DialogInterface dialog, int which) {
					// Kills this app's own process. setCancelable(false) leaves this button as the
					// only way out of the dialog.
					android.os.Process.killProcess(android.os.Process.myPid());
	        		 }
	        })
	        .setIcon(android.R.drawable.ic_dialog_alert)
	        .setCancelable(false)
	        .show();
		}
	    return returnValue;
	}
	
	/**
	 * Compares appName, lower-cased, with each installed application's process name, which
	 * defaults to its package name. A null appName returns false without querying the
	 * PackageManager.
	 */
	public static boolean isNamedApplicationInstalled(Activity activity, String appName)
	{
		boolean returnValue = false;

		if (appName != null)
		{
			PackageManager mPackageManager = activity.getPackageManager();
			List<ApplicationInfo> mAppList = mPackageManager.getInstalledApplications(PackageManager.GET_META_DATA);

			for (ApplicationInfo app : mAppList)
			{
				if (appName.toLowerCase().equals(app.processName.toLowerCase()))
				{
					returnValue = true;
					break;
				}
			}
		}
		return returnValue;
	}

	public static boolean purgeAllAppFiles()
	{
		//Purge all files default is more than 24 hours
		return purgeAllAppFiles(24);
	}

	/**
	 * Purges old .txt files from two fixed folders under external storage. purgeFiles catches its
	 * own exceptions, so true means both calls returned, not that any file was deleted.
	 */
	public static boolean purgeAllAppFiles(int purgeOlderHours)
	{
		//Purge all files older than the set input (units in hours)
		boolean doPurge = true;
		boolean returnValue = false;

		try
		{
			int fileCount = purgeFiles(Environment.getExternalStorageDirectory(), "ETrackECMLink", ".txt", TimeUnit.HOURS, purgeOlderHours, doPurge);
			Log.i(LOG_TAG, "ETrackECMLink purged count: " + fileCount);
			fileCount = purgeFiles(Environment.getExternalStorageDirectory(), "ETrackCertified", ".txt", TimeUnit.HOURS, purgeOlderHours, doPurge);
			Log.i(LOG_TAG, "ETrackCertified purged count: " + fileCount);
			returnValue = true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			returnValue = false;
		}
		return returnValue;
	}

	/**
	 * Deletes regular files directly in storageDirectoryRoot/folderName whose names end in
	 * fileSuffix, ignoring case, and whose last change is older than the limit. Subfolders are not
	 * entered. Only DAYS, HOURS and MINUTES are handled, and any other unit deletes nothing. With
	 * doPurge false the matches are only logged and 0 is returned. Any exception makes the result
	 * 0.
	 */
	public static int purgeFiles(File storageDirectoryRoot ,String folderName, String fileSuffix, TimeUnit timeUnit, long olderThanUnits, boolean doPurge)
	{
		int returnValue = 0;
		try
		{
			File sdCardRoot = null;
			File targetFolder;
			boolean validTimeUnit;
			long olderThanMilliseconds = 0;

			sdCardRoot = storageDirectoryRoot;
			targetFolder = new File(sdCardRoot,folderName);

			//check if Folder exists or not, nothing to purge if it does not
			if(!targetFolder.exists()) {
				Log.i(LOG_TAG, "Purge Folder does not exist: " + folderName);
			}
			else
			{
				Log.i(LOG_TAG, "Purge Folder exists: " + folderName);

				validTimeUnit = false;
				if (timeUnit ==TimeUnit.DAYS){
					// The limit is converted to milliseconds, e.g. 24 HOURS gives 24 × 3,600,000 =
					// 86,400,000 ms.
					olderThanMilliseconds = olderThanUnits * TimeUnit.DAYS.toMillis(1);
					validTimeUnit = true;
				}
				else if (timeUnit == TimeUnit.HOURS){
					olderThanMilliseconds = olderThanUnits * TimeUnit.HOURS.toMillis(1);
					validTimeUnit = true;
				}
				else if (timeUnit == TimeUnit.MINUTES){
					olderThanMilliseconds = olderThanUnits * TimeUnit.MINUTES.toMillis(1);
					validTimeUnit = true;
				}

				long currentMilliSeconds = System.currentTimeMillis();
				long lastModified = 0;
				long deltaTime = 0;

				//Remove all files that are older than the given parameters
				int fileCount = 0;
				if (validTimeUnit)
				{
					// listFiles returns null when the path is not a readable directory. The loop
					// then throws and the catch below returns 0.
					for(File file : targetFolder.listFiles())
					{
						if (file.isFile())
						{
							String fileName = file.getName();

							if(fileName.toUpperCase().endsWith(fileSuffix.toUpperCase()))
							{
								fileCount++;
								lastModified = file.lastModified();
								// A file qualifies when lastModified plus the limit is before now.
								// With a 24-hour limit, a file changed 25 hours ago qualifies and
								// one changed 23 hours ago does not.
								deltaTime = lastModified + olderThanMilliseconds;
								boolean qualifiesForPurge = false;
								if (deltaTime <  currentMilliSeconds)
								{
									qualifiesForPurge = true;
								}
								Log.i(LOG_TAG, "Qualify PurgeFiles: " + fileCount + ". " + fileName + ", " + lastModified + ", " + olderThanMilliseconds + ", " + deltaTime + ", " + currentMilliSeconds + ", " + qualifiesForPurge);
								if (qualifiesForPurge) {
									if (doPurge) {
										file.delete();
										returnValue = returnValue + 1;
										Log.i(LOG_TAG, "... Purged!");

									}
								}
							}
						}
					}
	    		}
			}
		}
		catch(Exception e)
		{
			returnValue = 0;
			e.printStackTrace();
		}
		return returnValue;
	}

	/**
	 * The only instance method here. Storage mounted read-write or read-only gives true, and every
	 * other state gives false.
	 */
	public boolean checkExternalMediaAvailable()
	{
		boolean returnValue = false;

		// Determine Type of Storage Available
		String state = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(state))
		{
			// We can read and write the media
			returnValue = true;
		}
		else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state))
		{
			// We can only read the media
			returnValue = true;
		}
		else
		{
			// Something else is wrong. It may be one of many other states, but all we need
			// to know is we can neither read nor write
			returnValue = false;
		}
		return returnValue;
	}


	/**
	 * Opens the database through the surrogate's direct-connect helper rather than its
	 * getDatabase() handle.
	 */
	public static SQLiteDatabase getETrackECMLinkApplicationWritableDatabase()
	{
		SQLiteDatabase returnDatabase;
		
		ETrackECMLinkApplicationSurrogate eTrackECMLinkApplication = AdapterUtilities.getETrackECMLinkApplication();
		
		returnDatabase = eTrackECMLinkApplication.getDirectConnectDatabaseHelper().getWritableDatabase();

		return returnDatabase;
	}

	/**
	 * Returns the static field on ETrackCertifiedApplication. Callers here dereference it at once,
	 * so it must be set before they run.
	 */
	public static ETrackECMLinkApplicationSurrogate getETrackECMLinkApplication()
	{
		ETrackECMLinkApplicationSurrogate returnETrackECMLinkApplication;
		returnETrackECMLinkApplication = ETrackCertifiedApplication.etrackECMLinkApplicationSurrogate;
		return returnETrackECMLinkApplication;
	}


    /**
     * Checks the array against the current UTC time.
     */
    public static boolean checkDateTimeInRangeCurrentDateTimeUTC(String[] stringDateTimeArray, long milliSeconds) {
		
		return AdapterUtilities.checkDateTimeInRange(SQLiteDBS.GetCurrentUTCdatetimeAsString(), stringDateTimeArray, milliSeconds);
	}


	/**
	 * True when any non-empty element lies within milliSeconds of stringDateTime in either
	 * direction. With a 5000 ms window, elements 3 s before or after match and one 6 s away does
	 * not. A null or empty reference time, or a null or empty array, logs an error and returns
	 * false. A null element throws.
	 */
	public static boolean checkDateTimeInRange(String stringDateTime , String[] stringDateTimeArray, long milliSeconds)
	{
		boolean returnValue = false;
		if ((stringDateTime != null) && (!stringDateTime.equalsIgnoreCase(""))) 
		{
			if ((stringDateTimeArray != null) && (stringDateTimeArray.length > 0)) 
			{
				for (String dateTimeElement : stringDateTimeArray) 
				{
					if ((!dateTimeElement.equalsIgnoreCase("")))
					{
						if (Math.abs(SQLiteDBS.DateDiffFromStrings(dateTimeElement, stringDateTime, TimeUnit.MILLISECONDS)) <= milliSeconds)
						{
							returnValue = true;
							break;
						}
					}
				}
			}
			else
			{
				Log.e(LOG_TAG, "checkDateTimeInRange stringDateTimeArray is null!");
			}
		}
		else
		{
			Log.e(LOG_TAG, "checkDateTimeInRange stringDateTime is invalid!");
		}
		return returnValue;
	}

	/**
	 * Logs each element with its index. A null array throws.
	 */
	public static void StringArrayDump(String arrayName, String[] stringArray) 
	{
		for (int i = 0; i < stringArray.length; i++)
		{
			Log.i(LOG_TAG, arrayName + "("+i+") ="+ stringArray[i]);
		}
	}
	
	public static void VehicleStatusContentLog(VehicleStatus vehicleStatus)
	{
		VehicleStatusContentLog(LOG_TAG, vehicleStatus);		
		
	}
	
	/**
	 * Writes one log line per VehicleStatus getter under the given tag, for tracing a status
	 * snapshot.
	 */
	public static void VehicleStatusContentLog(String logTag, VehicleStatus vehicleStatus)
	{
		
		Log.i(logTag, "vehicleStatus.getEnginePowerStatus: " + vehicleStatus.getEnginePowerStatus());
		Log.i(logTag, "vehicleStatus.getEnginePowerStatus_New: " + vehicleStatus.getEnginePowerStatus_New());
		Log.i(logTag, "vehicleStatus.getEnginePowerStatus_Previous: " + vehicleStatus.getEnginePowerStatus_Previous());
		Log.i(logTag, "vehicleStatus.getVehicleMotionStatus: " + vehicleStatus.getVehicleMotionStatus());
		Log.i(logTag, "vehicleStatus.getVehicleSpeed_New: " + vehicleStatus.getVehicleSpeed_New());
		Log.i(logTag, "vehicleStatus.getVehicleSpeed_Previous: " + vehicleStatus.getVehicleSpeed_Previous());
		Log.i(logTag, "vehicleStatus.getPreviousVehicleSpeed: " + vehicleStatus.getPreviousVehicleSpeed());
		Log.i(logTag, "vehicleStatus.getPreviousEngineHours: " + vehicleStatus.getPreviousEngineHours());
		Log.i(logTag, "vehicleStatus.getPreviousOdometer: " + vehicleStatus.getPreviousOdometer());
		Log.i(logTag, "vehicleStatus.getPreviousEngineRPM: " + vehicleStatus.getPreviousEngineRPM());
		Log.i(logTag, "vehicleStatus.getPreviousVIN: " + vehicleStatus.getPreviousVIN());
		Log.i(logTag, "vehicleStatus.getPreviousMilesSinceReset: " + vehicleStatus.getPreviousMilesSinceReset());
		Log.i(logTag, "vehicleStatus.getConvertedValue: " + vehicleStatus.getConvertedValue());
		Log.i(logTag, "vehicleStatus.isConvertedValueValid: " + vehicleStatus.isConvertedValueValid());
	}
	
	public static void GPSMessageDataContentLog(GPSMessageData gpsMessageData)
	{
		GPSMessageDataContentLog(LOG_TAG, gpsMessageData);
	}

	/**
	 * Writes one log line per GPSMessageData getter under the given tag.
	 */
	public static void GPSMessageDataContentLog(String logTag, GPSMessageData gpsMessageData)
	{
		Log.i(logTag,"gpsMessageData.getMessageDateTimeCreatedIsoUTC: " + gpsMessageData.getMessageDateTimeCreatedIsoUTC());
		Log.i(logTag,"gpsMessageData.getMessageVIN(): " + gpsMessageData.getMessageVIN());
		Log.i(logTag,"gpsMessageData.getMessageECMConnectionID(): " + gpsMessageData.getMessageECMConnectionID());
		Log.i(logTag,"gpsMessageData.getMessageECMVehicleMiles(): " + gpsMessageData.getMessageECMVehicleMiles());
		Log.i(logTag,"gpsMessageData.getMessageEnginePowerStatus(): " + gpsMessageData.getMessageEnginePowerStatus());
		Log.i(logTag,"gpsMessageData.getMessageGPSCity(): " + gpsMessageData.getMessageGPSCity());
		Log.i(logTag,"gpsMessageData.getMessageGPSUnitID(): " + gpsMessageData.getMessageGPSUnitID());
		Log.i(logTag,"gpsMessageData.getMessageGPSUnitTImeUTC(): " + gpsMessageData.getMessageGPSUnitTImeUTC());
		Log.i(logTag,"gpsMessageData.getMessageInvalidEngineHours(): " + gpsMessageData.getMessageInvalidEngineHours());
		Log.i(logTag,"gpsMessageData.getMessageLatitude(): " + gpsMessageData.getMessageLatitude());
		Log.i(logTag,"gpsMessageData.getMessageLongitude(): " + gpsMessageData.getMessageLongitude());
		Log.i(logTag,"gpsMessageData.getMessageVehicleMotionStatus(): " + gpsMessageData.getMessageVehicleMotionStatus());
		Log.i(logTag,"gpsMessageData.getMessageEngineHours(): " + gpsMessageData.getMessageEngineHours());
		Log.i(logTag,"gpsMessageData.getMessageEngineHoursSet(): " + gpsMessageData.getMessageEngineHoursSet());
		Log.i(logTag,"gpsMessageData.getMessageEngineRPM(): " + gpsMessageData.getMessageEngineRPM());
		Log.i(logTag,"gpsMessageData.getMessageLastEngineHours(): " + gpsMessageData.getMessageLastEngineHours());
		Log.i(logTag,"gpsMessageData.getMessageMilesSinceReset(): " + gpsMessageData.getMessageMilesSinceReset());
		Log.i(logTag,"gpsMessageData.getMessageOdometer(): " + gpsMessageData.getMessageOdometer());
		Log.i(logTag,"gpsMessageData.getMessageVehicleSpeed(): " + gpsMessageData.getMessageVehicleSpeed());
	}

	/**
	 * Uploads two database files, the direct-connect one and the Certified one, into the same
	 * remote folder under distinct prefixes. The second upload runs even if the first fails, and
	 * true needs both to succeed.
	 */
	public static boolean SendBothDB(Context context)
	{
		boolean returnValue = false;
		String ECMLinkStoreAsName = "";
		// Remote folder passed to changeWorkingDirectory before each upload.
		String ECMLinkWorkingDirectory = "/logs/eTrackCertifiedPlus/db"; /**  (Folder on Server) directory to store database files **/
		String CertifiedStoreAsName = "";
		String CertifiedWorkingDirectory = "/logs/eTrackCertifiedPlus/db"; /**  (Folder on Server) directory to store database files **/
		try
		{
			ECMLinkStoreAsName = "Plus_DirectConnectDB";
			String ECMLinkDatabasePath = "DirectConnectDB";
			boolean returnValueECMLink = SendDataBase(context, ECMLinkDatabasePath, ECMLinkWorkingDirectory, ECMLinkStoreAsName);
			CertifiedStoreAsName = "Plus_ETrackCertifiedDB";
			String CertifiedDatabasePath = ETrackCertifiedDBConstants.DATABASE_FILENAME;
			boolean returnValueCertified = SendDataBase(context, CertifiedDatabasePath, CertifiedWorkingDirectory, CertifiedStoreAsName);
			if(returnValueECMLink && returnValueCertified)
			{
				returnValue = true;
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		return returnValue;

	}

	/** FTP server (host and port) and account SendDataBase uploads to; settable, e.g. "127.0.0.1" and a local port. */
	public static String ftpServerName = "ftp.upload.example";
	/**
	 * These fields are read at the start of each SendDataBase call, so changes apply to the next
	 * upload.
	 */
	public static int ftpServerPort = 21;
	public static String ftpUserName = "FTP_USER_PLACEHOLDER";
	public static String ftpUserPassword = "FTP_PASSWORD_PLACEHOLDER";

	/**
	 * Works in three steps, each skipped once returnValue is false: connect and log in, open the
	 * local file from context.getDatabasePath, then store it under a generated remote name. The
	 * reply to storeFile decides success. The connection is always released at the end, with
	 * errors ignored.
	 */
	public static boolean SendDataBase(Context context, String databasePath, String workingDirectory, String storeAsName)
	{
		FTPClient mFtpClient = new FTPClient();
		boolean returnValue = true;
		FileInputStream srcFileStream = null;
        String server = ftpServerName;
		String user = ftpUserName;
		String password = ftpUserPassword;
		String mFileName = "";
			
		if (returnValue)
		{
			try
			{
				Log.i(LOG_TAG, "Sending Database: Connecting...");
		        mFtpClient.connect(server, ftpServerPort);
		        mFtpClient.login(user, password);
		        // The reply code here is the one from login. Only a positive reply leads to binary
		        // mode, passive mode and the folder change.
		        if (FTPReply.isPositiveCompletion(mFtpClient.getReplyCode())) 
		        {

					// Binary type keeps the database bytes unchanged, whereas ASCII mode could
					// rewrite line endings.
					mFtpClient.setFileType(FTP.BINARY_FILE_TYPE);

					// In passive mode the client opens the data connection, which copes with NAT
					// on mobile networks.
					mFtpClient.enterLocalPassiveMode();
					
		            // Change Working Directory
		            mFtpClient.changeWorkingDirectory(workingDirectory);
		            Log.i(LOG_TAG, "Sending Database: Connecting successful!");
		        }
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
				returnValue = false;
			}
		}
		if (returnValue)
		{
			try {

				Log.i(LOG_TAG, "Sending Database: Define fileStream...");
				// A bare name resolves inside the app's databases folder. A missing file gives
				// FileNotFoundException and a false result.
				File database = context.getDatabasePath(databasePath);
				srcFileStream = new FileInputStream(database);
				Log.i(LOG_TAG, "Sending Database: Define fileStream: " + database.getPath());

			} catch (FileNotFoundException e) {

				e.printStackTrace();
				returnValue = false;

			}
		}
		if (returnValue)
		{
			try 
			{
				Log.i(LOG_TAG, "Sending Database: Storing file...");
				getETrackECMLinkApplication();
				// Remote name is deviceID_storeAsName_timestamp, with spaces turned into '_' and
				// colons removed.
				mFileName = ETrackECMLinkApplicationSurrogate.gDeviceID + "_" + storeAsName + "_" + SQLiteDBS.GetDatetimeAsString(new Date()).replace(" ", "_").replace(":","");
				// Keeps the text before the first '.' and adds ".db", e.g. a name ending
				// "_103045.123" becomes "_103045.db".
				mFileName = mFileName.substring(0, mFileName.indexOf(".")) + ".db";
				Log.i(LOG_TAG, "Sending Database: Storing file: " + mFileName);
				mFtpClient.storeFile(mFileName, srcFileStream);
				// A 2xx reply after storeFile means the server accepted the file.
				if (FTPReply.isPositiveCompletion(mFtpClient.getReplyCode()))
				{
					returnValue = true;
				}
				else
				{
					returnValue = false;
				}

				Log.i(LOG_TAG, "Sending Database: Storing file result: " + returnValue );
		        srcFileStream.close();
		        mFtpClient.logout();
		        mFtpClient.disconnect();
				Log.i(LOG_TAG, "Sending Database: Storing file close, logout, disconnect" );
		        
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
				returnValue = false;
			}
		}

        
		// Repeats the close, logout and disconnect with errors ignored. This covers the paths
		// where an exception skipped the calls above, and calling them again after success is
		// harmless.
		if (srcFileStream != null)
		{
			try
			{
				srcFileStream.close();
			}
			catch(Exception e)
			{
			}
		}
		if (mFtpClient != null)
		{
			try
			{
				mFtpClient.logout();
			}
			catch (Exception e)
			{
			}
			try
			{
			mFtpClient.disconnect();
			}
			catch (Exception e)
			{
			}
		}
		Log.i(LOG_TAG, "Sending Database: returnValue = " + returnValue);
		return returnValue;
	}

	/**
	 * Rounds half up through a BigDecimal built from the double's exact binary value. So 2.5 at
	 * zero places gives 3.0, while 2.675 (stored just below 2.675) gives 2.67 at two places.
	 * Negative places throw IllegalArgumentException, and NaN or infinity throw
	 * NumberFormatException from the BigDecimal constructor.
	 */
	public static double atsRound(double Value, int places) {
        if (places < 0) throw new IllegalArgumentException();
		Log.i(LOG_TAG, "Value=" + Value );
        BigDecimal bd = new BigDecimal(Value);
        bd = bd.setScale(places, RoundingMode.HALF_UP);
		Log.i(LOG_TAG, "RoundedValue=" + bd.doubleValue() );
        return bd.doubleValue();
    }

	/**
	 * Posts the enable or disable code for the set-odometer button to the main handler. A null
	 * handler does nothing.
	 */
	public static void NotifyMainActivitySetOdometerButton(boolean pBoolean, Handler handler) {

		if (handler != null) {
			if (pBoolean)
			{
				handler.sendEmptyMessage(ECMLinkMainActivity.MAIN_HANDLER_SET_ODOMETER_ENABLE);
			}
			else
			{
				handler.sendEmptyMessage(ECMLinkMainActivity.MAIN_HANDLER_SET_ODOMETER_DISABLE);
			}
		}
	}

	/**
	 * Posts the enable or disable code for the out-of-vehicle button. A null handler does nothing.
	 */
	public static void NotifyMainActivityOutOfVehicleButton(boolean pBoolean, Handler handler) {
		if (handler != null) {
			if (pBoolean)
			{
				handler.sendEmptyMessage(ECMLinkMainActivity.MAIN_HANDLER_OUT_OF_TRUCK_ENABLE);
			}
			else
			{
				handler.sendEmptyMessage(ECMLinkMainActivity.MAIN_HANDLER_OUT_OF_TRUCK_DISABLE);
			}
		}
	}

	/**
	 * Posts the enable or disable code for the upgrade button. A null handler does nothing.
	 */
	public static void NotifyMainActivityCheckUpgradeButton(boolean pBoolean, Handler handler) {

		if (handler != null) {
			if (pBoolean)
			{
				handler.sendEmptyMessage(ECMLinkMainActivity.MAIN_HANDLER_PT30_UPGRADE_ENABLE);
			}
			else
			{
				handler.sendEmptyMessage(ECMLinkMainActivity.MAIN_HANDLER_PT30_UPGRADE_DISABLE);
			}
		}
	}
	/**
	 * Acts only when the message speed is above 0, the driver ID is "?", and the co-driver ID is
	 * "?" or blank. It then posts textString as an error at most once per 10 seconds and returns
	 * true when it does. A call inside the window posts a normal status and returns false. Calls
	 * at t=0, 4 and 12 s give error, normal, error.
	 */
	public static boolean ProcessAnyMissingDriverError(GPSMessageData gpsMessageData, ATSControlRecord atsControlRecord, Handler handler, String textString) {

		boolean returnValue = false;
		if (gpsMessageData.getMessageVehicleSpeed() > 0)
		{
			if (atsControlRecord.getDriverID().equalsIgnoreCase("?"))
			{
				if (atsControlRecord.getCoDriverID().equalsIgnoreCase("?") || (atsControlRecord.getCoDriverID().trim().equalsIgnoreCase("")))
				{
					if ((lastErrorDriver.length() == 0) || (Math.abs(SQLiteDBS.DateDiffFromStrings(SQLiteDBS.GetCurrentUTCdatetimeAsString(), lastErrorDriver, TimeUnit.SECONDS)) >= 10))
					{
						returnValue = true;
						// Recorded before posting, so the next 10-second window starts from this
						// call.
						lastErrorDriver = SQLiteDBS.GetCurrentUTCdatetimeAsString();
						String textObject = textString;
			    		Message msg = handler.obtainMessage(ECMLinkMainActivity.MAIN_HANDLER_ERROR_STATUS_MESSAGE, textObject);
			    		msg.sendToTarget();
					}
					else
					{
						if (lastErrorDriver.length() != 0)
						{
							Message msg = handler.obtainMessage(ECMLinkMainActivity.MAIN_HANDLER_NORMAL_STATUS_MESSAGE);
							msg.sendToTarget();
						}
					}
				}
			}
		}
		return returnValue;
	}

	/**
	 * Posts errorMessage as an error at most once per 10 seconds. Unlike
	 * ProcessAnyMissingDriverError, nothing is posted inside the window.
	 */
	public static void NotifyBusIsNA(boolean notify, Handler handler, String errorMessage, String NotifyBusIsNADateTime) {

		if (notify && (handler != null))
		{
			if ((lastErrorBus.length() == 0) || (Math.abs(SQLiteDBS.DateDiffFromStrings(SQLiteDBS.GetCurrentUTCdatetimeAsString(), lastErrorBus, TimeUnit.SECONDS)) >= 10))
			{
				lastErrorBus = SQLiteDBS.GetCurrentUTCdatetimeAsString();
				String textObject = errorMessage;
	    		Message msg = handler.obtainMessage(ECMLinkMainActivity.MAIN_HANDLER_ERROR_STATUS_MESSAGE, textObject);
	    		msg.sendToTarget();
			}
		}
	}
	/**
	 * Returns "0" on the first call and whenever 5 s or more have passed since the window began,
	 * starting a new window. Inside the window it returns speedResultImperial. Calls at t=0, 2, 4
	 * and 6 s return "0", speed, speed, "0". A null handler returns "" and leaves the timer alone.
	 */
	public static String ProcessAnyNoDataFlags(String speedResultImperial, Handler handler) {
		String returnValue;
		returnValue = "";
		if (handler != null)
		{
			if ((lastErrorNoDataFlags.length() != 0) && (Math.abs(SQLiteDBS.DateDiffFromStrings(SQLiteDBS.GetCurrentUTCdatetimeAsString(), lastErrorNoDataFlags, TimeUnit.SECONDS)) < 5))
			{
				returnValue = speedResultImperial;
			}
			else
			{
				lastErrorNoDataFlags = SQLiteDBS.GetCurrentUTCdatetimeAsString();
				returnValue = "0";
			}
		}

		return returnValue;
	}
	/**
	 * Returns 0 only when both firstSpeedToZeroUTC and firstRPMConstantUTC are 10 s or more from
	 * now, and otherwise rpm unchanged. Speed zero 12 s ago with RPM constant 11 s ago gives 0,
	 * but RPM constant 8 s ago keeps rpm.
	 */
	public static double ProcessCMFRPM(String firstSpeedToZeroUTC, String firstRPMConstantUTC, double rpm) {
			
		double returnValue;
		if (Math.abs(SQLiteDBS.DateDiffFromStrings(SQLiteDBS.GetCurrentUTCdatetimeAsString(), firstSpeedToZeroUTC, TimeUnit.SECONDS)) >= 10)
		{
			if (Math.abs(SQLiteDBS.DateDiffFromStrings(SQLiteDBS.GetCurrentUTCdatetimeAsString(), firstRPMConstantUTC, TimeUnit.SECONDS)) >= 10)
			{
				returnValue = 0;
			}
			else
			{
				returnValue = rpm;
			}
		}
		else
		{
			returnValue = rpm;
		}
		return returnValue;
	}
	/**
	 * Returns whole seconds since lastEngineStatusChange. An "off-to-on" status clears it, and an
	 * empty value is set to now, so that call returns about 0 and later calls count up from there.
	 */
	public static double ProcessEngineHoursTime(VehicleStatus vehicleStatus ) {
		double returnValue;

		if (vehicleStatus.getEnginePowerStatus().equalsIgnoreCase("off-to-on"))
		{
			lastEngineStatusChange = "";
		}
		if (lastEngineStatusChange.length() == 0)
		{
			lastEngineStatusChange = SQLiteDBS.GetCurrentUTCdatetimeAsString();
			returnValue = Math.abs(SQLiteDBS.DateDiffFromStrings(SQLiteDBS.GetCurrentUTCdatetimeAsString(), lastEngineStatusChange, TimeUnit.SECONDS));
		}
		else
		{
			returnValue = Math.abs(SQLiteDBS.DateDiffFromStrings(SQLiteDBS.GetCurrentUTCdatetimeAsString(), lastEngineStatusChange, TimeUnit.SECONDS));
		}
		return returnValue;
	}

	/**
	 * Enables the set-odometer button while the control record's speed is 0 or below, and disables
	 * it while moving.
	 */
	public static void ProcessAnySetOdometer(GPSMessageData gpsMessageData, ATSControlRecord atsControlRecord, Handler handler, VehicleStatus vehicleStatus) {

		if (atsControlRecord.getSpeed() > 0)
		{
			NotifyMainActivitySetOdometerButton(false, handler);
		}
		else
		{
			NotifyMainActivitySetOdometerButton(true, handler);

		}
	}

	/**
	 * Same speed rule as ProcessAnySetOdometer, applied to the out-of-vehicle button.
	 */
	public static void ProcessAnyOutOfVehicle(GPSMessageData gpsMessageData, ATSControlRecord atsControlRecord, Handler handler) {
		if (atsControlRecord.getSpeed() > 0)
		{
			NotifyMainActivityOutOfVehicleButton(false, handler);
		}
		else
		{
			NotifyMainActivityOutOfVehicleButton(true, handler);
		}
	}
	/**
	 * Writes 1 or 0 into ATSControl.OutOfVehicle on the row whose ATS column is 'ATS'. The SQL is
	 * concatenated through SQLiteDBS helpers, and status can only be 0 or 1.
	 */
	public static void SetOutofVehicleStatus(boolean pBoolean) {
		int status = 0;
		if (pBoolean)
		{
			status = 1;
		}
		String sql = "UPDATE ATSControl SET OutOfVehicle" + SQLiteDBS.SqlString(" = " , SQLiteDBS.SqlInteger(status) , " ") + " WHERE ATS = 'ATS'";
		ETrackECMLinkApplicationSurrogate eTrackECMLinkApplication = AdapterUtilities.getETrackECMLinkApplication();
		eTrackECMLinkApplication.getDatabase().execSQL(sql);
	}

	/**
	 * Rereads the control record on each call, so a change written by SetOutofVehicleStatus shows
	 * at once. Non-zero means true.
	 */
	public static boolean getOutOfVehicleStatus() {
		boolean bOutOfVehicle;
		ATSControlRecord ATSControl = new ATSControlRecord();
		ETrackECMLinkApplicationSurrogate eTrackECMLinkApplication = AdapterUtilities.getETrackECMLinkApplication();
		ATSControl.ReadRecord(eTrackECMLinkApplication.getDatabase());
		
		bOutOfVehicle = (ATSControl.getOutOfVehicle() != 0);
		
		return bOutOfVehicle;
	}

	/**
	 * Fresh control-record read, where a non-zero CertifiedHidden means true.
	 */
	public static boolean getCertifiedHiddenStatus() {
		boolean bCertifiedHidden;
		ATSControlRecord ATSControl = new ATSControlRecord();
		ETrackECMLinkApplicationSurrogate eTrackECMLinkApplication = AdapterUtilities.getETrackECMLinkApplication();
		ATSControl.ReadRecord(eTrackECMLinkApplication.getDatabase());
		
		bCertifiedHidden = (ATSControl.getCertifiedHidden() != 0);
		
		return bCertifiedHidden;
	}

	/**
	 * Fresh control-record read, where a non-zero ThirdPartyApp means true.
	 */
	public static boolean getThirdPartyAppStatus() {
		boolean bThirdPartyApp;
		ATSControlRecord ATSControl = new ATSControlRecord();
		ETrackECMLinkApplicationSurrogate eTrackECMLinkApplication = AdapterUtilities.getETrackECMLinkApplication();
		ATSControl.ReadRecord(eTrackECMLinkApplication.getDatabase());
		
		bThirdPartyApp = (ATSControl.getThirdPartyApp() != 0);
		
		return bThirdPartyApp;
	}

	public static String buildGPSMessageCity(String messageGPSCity) {
		ATSControlRecord ATSControl = new ATSControlRecord();
		ETrackECMLinkApplicationSurrogate eTrackECMLinkApplication = AdapterUtilities.getETrackECMLinkApplication();
		ATSControl.ReadRecord(eTrackECMLinkApplication.getDatabase());
		
		// Prefix of four flag values from the control record. Out-of-vehicle 1, hidden 0,
		// third-party 0 and odometer set 1 with city "X" give "O1H0T0D1,X".
		String tempString = "O" + String.valueOf(ATSControl.getOutOfVehicle()) + "H" + String.valueOf(ATSControl.getCertifiedHidden()) + "T" + String.valueOf(ATSControl.getThirdPartyApp()) + "D" + String.valueOf(ATSControl.getOdometerSet()) +"," + messageGPSCity ;
		return tempString;
	}
	
	/**
	 * Joins the four trimmed timestamps behind VS, EH, OD and RPM tags. Empty inputs leave their
	 * tag empty, so all-empty input gives "VS,EH,OD,RPM". A null argument throws
	 * NullPointerException.
	 */
	public static String buildGPSState(
			GPSMessageData gpsMessageData,
			String lastVehicleSpeedUTC,
			String lastEngineHoursUTC,
			String lastOdometerUTC,
			String lastEngineRPMUTC)
	{
		//Drop the first 5 characters (the year and dash) from each date string
		String lastVehicleSpeedUTCString = "";
		if (!lastVehicleSpeedUTC.equalsIgnoreCase(""))
		{
			lastVehicleSpeedUTCString = lastVehicleSpeedUTC.substring(5);
		}
		
		String lastEngineHoursUTCString = "";
		if (!lastEngineHoursUTC.equalsIgnoreCase(""))
		{
			lastEngineHoursUTCString = lastEngineHoursUTC.substring(5);
		}
		
		String lastOdometerUTCString = "";
		if (!lastOdometerUTC.equalsIgnoreCase(""))
		{
			lastOdometerUTCString = lastOdometerUTC.substring(5);
		}
		
		String lastEngineRPMUTCString = "";
		if (!lastEngineRPMUTC.equalsIgnoreCase(""))
		{
			lastEngineRPMUTCString = lastEngineRPMUTC.substring(5);
		}
		
		
		// Order and tags are fixed, so any reader of this string must parse VS, EH, OD, RPM in
		// this sequence.
		String tempString = "VS"+ 	lastVehicleSpeedUTCString + 
									",EH" + lastEngineHoursUTCString + 
									",OD" + lastOdometerUTCString + 
									",RPM" +lastEngineRPMUTCString;
		return tempString;
	}

	public static String buildCommandReturnStatus(
			String messageGPSCitySpeed, 
			String messageGPSCityEngineHours, 
			String messageGPSCityOdometerHighRes, 
			String messageGPSCityOdometerLowRes,
			String messageGPSCityRPM,
			String messageGPSCityVIN)
	{
		
		// Format: S<speed>,EH<engineHours>,OH<odometerHighRes>,OL<odometerLowRes>,R<rpm>,V<vin>
		String tempString = "S"+ 	messageGPSCitySpeed + 
									",EH" + messageGPSCityEngineHours + 
									",OH" + messageGPSCityOdometerHighRes + 
									",OL" + messageGPSCityOdometerLowRes +
									",R" + messageGPSCityRPM + 
									",V"+ messageGPSCityVIN;
		// Values are inserted as given, and a null value appears as the text "null".
		return tempString;
	}

	/**
	 * Posts to the static ECMLinkMainActivity.mainHandler rather than a passed handler, so that
	 * handler must exist before this call.
	 */
	public static void DisplayVINValueorError(ECMLinkMainActivity ecmlinkMainActivity, String VINValueorErrorMessage) {

		String textObject = VINValueorErrorMessage;
		Message msg = ECMLinkMainActivity.mainHandler.obtainMessage(ECMLinkMainActivity.MAIN_HANDLER_HEADER_LINE_RIGHT, textObject);
		msg.sendToTarget();
	}

	/**
	 * With notify true and a handler, posts a normal-status message with empty text, which
	 * replaces any error shown.
	 */
	public static void NotifyECMLinkNormalMessage(boolean notify, Handler handler, ECMLinkMainActivity ecmlinkMainActivity)
	{
		if (notify)
		{	
			if (handler != null) {

				String textObject = "";
				Message msg = handler.obtainMessage(ECMLinkMainActivity.MAIN_HANDLER_NORMAL_STATUS_MESSAGE, textObject);
				msg.sendToTarget();
			}
		}
	}

	/**
	 * With notify true and a handler, posts errorMessage as an error status.
	 */
	public static void NotifyECMLinkErrorMessage(boolean notify, Handler handler, String errorMessage, ECMLinkMainActivity ecmlinkMainActivity)
	{
		if (notify)
		{	
			if (handler != null) {

				String textObject = errorMessage;
				Message msg = handler.obtainMessage(ECMLinkMainActivity.MAIN_HANDLER_ERROR_STATUS_MESSAGE, textObject);
				msg.sendToTarget();
			}
		}
	}

	public static void ConditionalNotifyNoMobileId(boolean notify, Handler handler, String errorMessage, String startDateTimeUTC, int maxWaitSeconds, ECMLinkMainActivity ecmlinkMainActivity)
	{
		ConditionalNotifyECMLink(notify, handler, errorMessage, startDateTimeUTC, maxWaitSeconds, ecmlinkMainActivity);
	}

	public static void ConditionalNotifyNoVinRead(boolean notify, Handler handler, String errorMessage, String startDateTimeUTC, int maxWaitSeconds, ECMLinkMainActivity ecmlinkMainActivity)
	{
		ConditionalNotifyECMLink(notify, handler, errorMessage, startDateTimeUTC, maxWaitSeconds, ecmlinkMainActivity);
	}

	/**
	 * Posts errorMessage once maxWaitSeconds or more have passed since startDateTimeUTC. No
	 * earlier post is remembered, so each call past the deadline posts again.
	 */
	public static void ConditionalNotifyECMLink(boolean notify, Handler handler, String errorMessage, String startDateTimeUTC, int maxWaitSeconds, ECMLinkMainActivity ecmlinkMainActivity)
	{
		if (notify)
		{
			if (handler != null) {

				if (Math.abs(SQLiteDBS.DateDiffFromStrings(SQLiteDBS.GetCurrentUTCdatetimeAsString(), startDateTimeUTC, TimeUnit.SECONDS)) >= maxWaitSeconds)
				{
					String textObject = errorMessage;
					Message msg = handler.obtainMessage(ECMLinkMainActivity.MAIN_HANDLER_ERROR_STATUS_MESSAGE, textObject);
					msg.sendToTarget();
				}
			}
		}
	}
	/**
	 * Uses a fixed 60-second threshold from connectionTimeoutDateTime. Once it is reached, every
	 * call writes a restart event through WriteECM_Restart and posts the error again.
	 */
	public static void ConditionalNotifyBlueToothConnectionOutage(boolean notify, Handler handler, String errorMessage, String connectionTimeoutDateTime, ECMLinkMainActivity ecmlinkMainActivity)
	{
		long delaySeconds = 60;
		if (notify)
		{
			if (handler != null) {

				if (Math.abs(SQLiteDBS.DateDiffFromStrings(SQLiteDBS.GetCurrentUTCdatetimeAsString(), connectionTimeoutDateTime, TimeUnit.SECONDS)) >= delaySeconds)
				{
					ecmlinkMainActivity.WriteECM_Restart("BluetoothOutage");
					String textObject = errorMessage;
					Message msg = handler.obtainMessage(ECMLinkMainActivity.MAIN_HANDLER_ERROR_STATUS_MESSAGE, textObject);
					msg.sendToTarget();
				}
			}
		}
	}

	/**
	 * An outage writes a restart event and posts errorMessage as an error. Otherwise errorMessage
	 * goes out as a normal status with no restart event.
	 */
	public static void InstantNotifyBlueToothConnectionOutage(boolean notify, Handler handler, String errorMessage, ECMLinkMainActivity ecmlinkMainActivity, boolean outage)
	{
		if (notify)
		{
			if (handler != null)
			{
				if (outage)
				{
					//outage
						Log.d(LOG_TAG, "run: InstantNotifyBlueToothConnectionOutage: out");
						ecmlinkMainActivity.WriteECM_Restart("BluetoothOutage");
						String textObject = errorMessage;
						Message msg = handler.obtainMessage(ECMLinkMainActivity.MAIN_HANDLER_ERROR_STATUS_MESSAGE, textObject);
						msg.sendToTarget();
				}
				else
				{
					//in
					Log.d(LOG_TAG, "run: InstantNotifyBlueToothConnectionOutage: in");
					String textObject = errorMessage;
					Message msg = handler.obtainMessage(ECMLinkMainActivity.MAIN_HANDLER_NORMAL_STATUS_MESSAGE, textObject);
					msg.sendToTarget();
				}
			}
		}
	}

	/**
	 * Saves the error or normal status to shared preferences first. If the activity is visible, it
	 * then restarts ECMLinkMainActivity with extras read back from those preferences, so the
	 * screen shows the value just committed.
	 */
	public static void InstantNotifyBlueToothConnectionOutage(ECMLinkMainActivity ecmlinkMainActivity, boolean isOutage)
	{

		String newIntentRequestCode;
		String newIntentRequestString;

		if (isOutage)
		{
			newIntentRequestCode = "Error";
			newIntentRequestString = "BluetoothConnectionOutage";
		}
		else
		{
			newIntentRequestCode = "Normal";
			newIntentRequestString = "";
		}
		AdapterUtilities.SetLastECMMainActivityScreenStatus(newIntentRequestCode, newIntentRequestString);

		if ((ecmlinkMainActivity != null) && (ecmlinkMainActivity.isActivityVisible))
		{
			Intent intent= new Intent(ecmlinkMainActivity,ECMLinkMainActivity.class);
			ETrackECMLinkApplicationSurrogate eTrackECMLinkApplication = AdapterUtilities.getETrackECMLinkApplication();
			ETrackECMLinkSharedPreferences eTrackMobileSharedPreferences = eTrackECMLinkApplication.getETrackMobileSharedPreferences();
			intent.putExtra("intentRequest",eTrackMobileSharedPreferences.getLastMainActivityOnNewIntentStatusRequest());
			intent.putExtra("ErrorText",eTrackMobileSharedPreferences.getLastMainActivityOnNewIntentStatusRequestString());
			ecmlinkMainActivity.startActivity(intent);
		}
	}

	/**
	 * commit() writes both values before the caller reads them back for the intent.
	 */
	private static void SetLastECMMainActivityScreenStatus(String statusReguest, String statusString)
	{
		ETrackECMLinkApplicationSurrogate eTrackECMLinkApplication = AdapterUtilities.getETrackECMLinkApplication();
		ETrackECMLinkSharedPreferences eTrackMobileSharedPreferences = eTrackECMLinkApplication.getETrackMobileSharedPreferences();
		
		eTrackMobileSharedPreferences.putLastMainActivityOnNewIntentStatusRequest(statusReguest);
		eTrackMobileSharedPreferences.putLastMainActivityOnNewIntentStatusRequestString(statusString);
		eTrackMobileSharedPreferences.commit();
	}

	/**
	 * Compares trimmed control-record and message VINs, ignoring case. Equal, or an empty message
	 * VIN, returns false. A mismatch returns true every time, but the error is posted at most once
	 * per 15 s. The posted text fills the resource string's ATSVIN and HOSVIN tokens from atsVIN
	 * and hosVIN, not from the compared values.
	 */
	public static boolean ProcessAnyVINMismatch(GPSMessageData gpsMessageData, ATSControlRecord atsControlRecord, Handler handler, String atsVIN, String hosVIN) {
		boolean returnValue = false;

		Log.i(LOG_TAG, "ATSVIN:" +atsControlRecord.getVIN() +", getMessageVIN:"+ gpsMessageData.getMessageVIN());
		if (!atsControlRecord.getVIN().trim().equalsIgnoreCase(gpsMessageData.getMessageVIN().trim()))
		{
			if (gpsMessageData.getMessageVIN().trim().equalsIgnoreCase("")) {
				returnValue = false;
			}
			else
		    {
				if ((lastErrorVIN.length() != 0) && (Math.abs(SQLiteDBS.DateDiffFromStrings(SQLiteDBS.GetCurrentUTCdatetimeAsString(), lastErrorVIN, TimeUnit.SECONDS)) < 15))
				{
					returnValue = true;
				}
				else
				{
					lastErrorVIN = SQLiteDBS.GetCurrentUTCdatetimeAsString();
		    		String textObject = ECMLinkMainActivity.resources.getString(R.string.GLOBAL_VINMismatch_Error).replace("ATSVIN", atsVIN).replace("HOSVIN", hosVIN);
		    		Message msg = handler.obtainMessage(ECMLinkMainActivity.MAIN_HANDLER_ERROR_STATUS_MESSAGE, textObject);
		    		msg.sendToTarget();
		    		returnValue = true;  		
				}
		    }
		}
		return returnValue;
	}

	public static boolean CheckedForStoppedHOSData(String lastStoppedHOSUTC) 
	{

		// The absolute difference is used, so a time 30 s or more in the future also gives false.
		boolean CheckedForStoppedHOSData;
		//True when lastStoppedHOSUTC is less than 30 seconds ago
		if ((Math.abs(SQLiteDBS.DateDiffFromStrings(SQLiteDBS.GetCurrentUTCdatetimeAsString(), lastStoppedHOSUTC, TimeUnit.MILLISECONDS)) < (30 * 1000)))
		{
			CheckedForStoppedHOSData = true;
		}
		else
		{
			CheckedForStoppedHOSData = false;
		}
		return CheckedForStoppedHOSData;
	}

	public static boolean CheckedForLineReturned(String lastLineReturnedUTC) 
	{
		// A gap of exactly 995 s already counts, so 994 s gives false and 995 s gives true.
		boolean CheckedForLineReturned;
		//True when no line has been returned for 995 seconds or more
		if (Math.abs(SQLiteDBS.DateDiffFromStrings(SQLiteDBS.GetCurrentUTCdatetimeAsString(), lastLineReturnedUTC, TimeUnit.MILLISECONDS)) >= (995 * 1000))
		{
			CheckedForLineReturned = true;
		}
		else
		{
			CheckedForLineReturned = false;
		}
		return CheckedForLineReturned;
	}

	public static boolean CheckedForStopped(String lastStoppedUTC)
	{
		// The inverse of CheckedForLineReturned's test: 994 s gives true and 995 s gives false.
		boolean CheckedForStopped;
		//True when lastStoppedUTC is less than 995 seconds ago
		if (Math.abs(SQLiteDBS.DateDiffFromStrings(SQLiteDBS.GetCurrentUTCdatetimeAsString(), lastStoppedUTC, TimeUnit.MILLISECONDS)) >= (995 * 1000))
		{
			CheckedForStopped = false;
		}
		else
		{
			CheckedForStopped = true;
		}
		return CheckedForStopped;
	}

	/**
	 * Same test and threshold as CheckedForStopped.
	 */
	public static boolean CheckedForEcho(String lastStoppedUTC) {
		boolean CheckedForEcho;
		//True when lastStoppedUTC is less than 995 seconds ago
		if (Math.abs(SQLiteDBS.DateDiffFromStrings(SQLiteDBS.GetCurrentUTCdatetimeAsString(), lastStoppedUTC, TimeUnit.MILLISECONDS)) >= (995 * 1000))
		{
			CheckedForEcho = false;
		}
		else
		{
			CheckedForEcho = true;
		}
		return CheckedForEcho;
	}

	//Schedules LaunchActivity after the given delay (ms) and kills the current process
	public static void RestartApp(Context context, ECMLinkMainActivity ecmlinkMainActivity, int delay, String pCity) {
		Log.i(LOG_TAG, "Restarting App now...");
		if (ecmlinkMainActivity != null)
		{
			// Writes a restart event with pCity as its text before the process dies.
			ecmlinkMainActivity.WriteECM_Restart(pCity);
		}
		Intent mStartActivity = new Intent(context, LaunchActivity.class);
	    // With a fixed request code and FLAG_CANCEL_CURRENT, an earlier pending restart is
	    // replaced, so only the newest alarm launches.
	    int mPendingIntentId = 123456;
	    PendingIntent mPendingIntent = PendingIntent.getActivity(context, mPendingIntentId,    mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT);
	    AlarmManager mgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
	    // RTC uses wall-clock time and does not wake the device, so the launch can wait until the
	    // device is awake.
	    mgr.set(AlarmManager.RTC, System.currentTimeMillis() + delay, mPendingIntent);
	    // Ends the process, and nothing after this runs. The alarm set above brings the app back
	    // after delay ms.
	    android.os.Process.killProcess(android.os.Process.myPid());
	}
		
	/**
	 * Shows errorMessage on the main activity and raises the malfunction flag unless the driver is
	 * out of vehicle. In third-party-app mode the certified screen must also not be hidden. When a
	 * gate fails, nothing is shown and the flag is unchanged.
	 */
	public static void LaunchErrorMessage(ECMLinkMainActivity ecmlinkMainActivity, String errorMessage)
	{
		if (getThirdPartyAppStatus()) 
		{
			if (!getOutOfVehicleStatus()) 
			{
				if (!getCertifiedHiddenStatus()) 
				{
					AdapterUtilities.launchMainActivity(ecmlinkMainActivity);
					ecmlinkMainActivity.tvTest.setVisibility(View.INVISIBLE);
					ecmlinkMainActivity.tvErrorMessage.setVisibility(View.VISIBLE);
					ecmlinkMainActivity.tvErrorMessage.setText(errorMessage);
					notifyECMLinkMalfunction(true);
				}
			}
		}
		else
		{
			if (!getOutOfVehicleStatus()) 
			{
				Log.d(LOG_TAG, "LaunchErrorMessage: run:");
				AdapterUtilities.launchMainActivity(ecmlinkMainActivity);
				ecmlinkMainActivity.tvTest.setVisibility(View.INVISIBLE);
				ecmlinkMainActivity.tvErrorMessage.setVisibility(View.VISIBLE);
				ecmlinkMainActivity.tvErrorMessage.setText(errorMessage);
				notifyECMLinkMalfunction(true);
			}
		}
	}
	
	/**
	 * Shows normalMessage under the same gates as LaunchErrorMessage. The malfunction flag is
	 * cleared on every call, even when a gate stops the display.
	 */
	public static void LaunchNormalMessage(ECMLinkMainActivity ecmlinkMainActivity, String normalMessage)
	{
		if (getThirdPartyAppStatus()) 
		{
			if (!getOutOfVehicleStatus()) 
			{
				if (!getCertifiedHiddenStatus()) 
				{
					AdapterUtilities.launchMainActivity(ecmlinkMainActivity);
					ecmlinkMainActivity.tvTest.setVisibility(View.VISIBLE);
					ecmlinkMainActivity.tvErrorMessage.setVisibility(View.INVISIBLE);
					ecmlinkMainActivity.tvErrorMessage.setText("");
					ecmlinkMainActivity.tvTest.setText(normalMessage);
				}
			}
		}
		else
		{
			if (!getOutOfVehicleStatus()) 
			{
				AdapterUtilities.launchMainActivity(ecmlinkMainActivity);
				ecmlinkMainActivity.tvTest.setVisibility(View.VISIBLE);
				ecmlinkMainActivity.tvErrorMessage.setVisibility(View.INVISIBLE);
				ecmlinkMainActivity.tvErrorMessage.setText("");
				ecmlinkMainActivity.tvTest.setText(normalMessage);
			}
		}
		notifyECMLinkMalfunction(false);
	}

	/**
	 * On API 22 and up, moves the activity's stored appTask to front. Older versions start
	 * ECMLinkMainActivity with REORDER_TO_FRONT, which brings an existing instance forward instead
	 * of stacking a new one.
	 */
	public static void launchMainActivity(ECMLinkMainActivity ecmlinkMainActivity) {
		

		if (Build.VERSION.SDK_INT >= 22) {
		//Main Activity needs to be running in the background
    	
    	ecmlinkMainActivity.appTask.moveToFront();
        
		}
		else
		{
			//Main Activity needs to be launched
			Intent intent= new Intent(ecmlinkMainActivity,ECMLinkMainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.putExtra("intentRequest","launchMainActivity");
			ecmlinkMainActivity.startActivity(intent);			
		}
	}

	public static void notifyECMLinkMalfunction(boolean value)
	{
		// Stored through the shared-preferences singleton built from the application's static base
		// context, not through the surrogate's preferences.
		ETrackCertifiedSharedPreferences.getInstance(ETrackCertifiedApplication.baseContext).setNotificationECMLinkIssue(value);
	}

	/**
	 * Removes spaces, then reads two hex digits at a time as one char code, e.g. "41 42" gives
	 * "AB". Non-hex pairs throw NumberFormatException, and an odd digit count throws on the last
	 * pair.
	 */
	public static String ConvertHexAsciiToString(String string) {

		string = string.replace(" ", "");
		
		StringBuilder output = new StringBuilder();
		for (int i=0;i<string.length(); i+=2) {
			String str = string.substring(i, i+2);
			output.append((char)Integer.parseInt(str, 16));			
		}
		return output.toString();
	}

	/**
	 * Reverses by char, e.g. "abc" gives "cba". Each char is appended to a new String.
	 */
	public static String StringReverse(String str) {
	    String reverse = "";
	    int length = str.length();

	    for (int i = length - 1; i >= 0; i--)
	       reverse = reverse + str.charAt(i);

	    return reverse;
	}
	
	/**
	 * Parses with Double.valueOf, which also accepts "NaN", "Infinity" and surrounding whitespace,
	 * e.g. " 12.5 " gives 12.5. Null or unparsable text returns previousValue.
	 */
	public static double ResolveDoubleValue (String inputString, double previousValue) 
	{
		double returnValue;
		//Try to convert the string to a double value
		if (ValueIsDouble(inputString)) {
			//Value is valid assign the returnValue
			returnValue = Double.valueOf(inputString);
		}
		else {
			//Use the previous value for the return value
			returnValue = previousValue;
		}
		
		return returnValue;
	}
	/**
	 * Every failed parse, null included, prints a stack trace, so frequent bad fields fill the
	 * log.
	 */
	public static boolean ValueIsDouble (String inputString)
	{
		boolean returnValue;
		//Try to convert the string to a double value
		
		try {
			
			Double.valueOf(inputString).doubleValue();
			returnValue = true;
		} 
		catch (Exception e)
		{
			returnValue = false;
			e.printStackTrace();
		}
		
		return returnValue;

	}

	
	/**
	 * Decodes the field with the platform default charset. Parsable text clears the invalid marker
	 * and stores the value times conversionFactor, e.g. "1200" with 0.5 stores 600.0. Otherwise
	 * the raw text is kept as the invalid marker and previousEngineHours is stored unscaled.
	 * Returns the stored value.
	 */
	public static double EditCheckEngineHoursData (ArrayList<byte[]> pMessageFields, int index, double conversionFactor, GPSMessageData gpsMessageData, double previousEngineHours) {

		String tempField = new String(pMessageFields.get(index));
		if (ValueIsDouble(tempField))
		{
			gpsMessageData.setMessageInvalidEngineHours("");
			gpsMessageData.setMessageEngineHours(Double.valueOf(tempField) * conversionFactor);
		}
		else
		{
			gpsMessageData.setMessageInvalidEngineHours(tempField);
			gpsMessageData.setMessageEngineHours(AdapterUtilities.ResolveDoubleValue(tempField, previousEngineHours));
		}
		return gpsMessageData.getMessageEngineHours();
	}


	/**
	 * Takes the top activity of the first task from getRunningTasks(1) and keeps the part after
	 * the last '.'. It compares that case-insensitively with activityClassName, so
	 * "com.x.ECMLinkMainActivity" matches "ecmlinkmainactivity". A null activity returns false.
	 */
	public static boolean isActivityAtTopOfStack(Activity activity, String activityClassName) {
		boolean returnValue = false;
		if (activity != null) {
			ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);

			String currentActivityName = "";
			List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
			Log.d("topActivity", "Base CURRENT Activity :" + taskInfo.get(0).topActivity.getClassName());

			ComponentName componentInfo = taskInfo.get(0).topActivity;
			componentInfo.getPackageName();

			String mPackage = taskInfo.get(0).topActivity.getClassName();
			String[] packageArray = mPackage.split("\\.");
			int packageArrayLength = packageArray.length;

			// The last segment of the class name is the simple activity name
			for (int i=0; i<packageArrayLength; i++)
			{
				currentActivityName = packageArray[i];
				Log.d("topActivity", "package: " + currentActivityName);
			}
			returnValue = activityClassName.equalsIgnoreCase(currentActivityName);

			}

		return returnValue;
	}

	/**
	 * Pairs views and strings by index, so textString needs at least as many entries as textViews.
	 */
	public static void animatedTextViewSetText(TextView[] textViews, String[] textString) {
		int arrayLength = textViews.length;
		for (int i=0; i<arrayLength; i++) {

			animatedTextViewSetText(textViews[i],textString[i]);
		}
	}

	/**
	 * Blank text hides the view. Other text shows it blinking from alpha 1 to 0 over 300 ms,
	 * reversing forever. On the diagnostic label, the no-pre-trip text is hidden when the current
	 * driver uses paper DVIR, and the dispatch text stays steady with a blue border. Any other
	 * text there blinks with the diagnostics border.
	 */
	public static void animatedTextViewSetText (TextView textView, String textString)
	{
	      Animation animation = new AlphaAnimation(1.0f, 0.0f); // Change alpha from fully visible to invisible
	      animation.setDuration(300); // duration - 300 milliseconds
	      animation.setInterpolator(new LinearInterpolator()); // do not alter
	      animation.setRepeatCount(Animation.INFINITE); // Repeat animation
	      animation.setRepeatMode(Animation.REVERSE); // Reverse animation at the end so the button will fade back in

		// Stops any blink from an earlier call so animations do not stack and a hidden view does
		// not keep animating.
		textView.clearAnimation();

		if (textString.trim().length() == 0)
		{
			textView.setText(textString);
			textView.setVisibility(View.INVISIBLE);
			textView.clearAnimation();
		}
		else
		{
			textView.setText(textString);
			textView.setVisibility(View.VISIBLE);

			int id = textView.getId();

			if (id == R.id.tvDiagonisticLabel)
			{

				// The text is compared against resource strings read through the static
				// ECMLinkMainActivity.resources, so that field must be set.
				if ((textView.getText().toString().equalsIgnoreCase(ECMLinkMainActivity.resources.getString(R.string.DashboardFooter_No_Pre_Trip))) && (Drivers.getCurrentDriverUsePaperDVIR(ETrackCertifiedSharedPreferences.getInstance(ETrackCertifiedApplication.baseContext)))) {
					textView.setText(textString);
					textView.setVisibility(View.INVISIBLE);
					textView.clearAnimation();
				}
				else if (!textView.getText().toString().equalsIgnoreCase(ECMLinkMainActivity.resources.getString(R.string.DashboardFooter_Dispatch)))
				{
					textView.startAnimation(animation);
					textView.setBackgroundResource(R.drawable.shape_button_border_diagnostics);
				}
				else
				{
					textView.clearAnimation();
					textView.setBackgroundResource(R.drawable.shape_button_border_blue);
				}
			}
			else
			{
				textView.startAnimation(animation);
			}
		}
	}

}
