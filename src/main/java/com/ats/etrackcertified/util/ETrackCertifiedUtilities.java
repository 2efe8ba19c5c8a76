package com.ats.etrackcertified.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.Gravity;
import android.widget.Toast;

import com.ats.etrackcertified.AndroidScreenParameters;
import com.ats.etrackcertified.DisplayUtilities;
import com.ats.etrackcertified.ETrackCertifiedApplication;
import com.ats.etrackcertified.ETrackECMLinkApplicationSurrogate;
import com.ats.etrackcertified.R;
import com.ats.etrackcertified.dao.ETrackCertifiedSharedPreferences;

import java.io.File;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class ETrackCertifiedUtilities {

	/*
	* checks if the current string is "null"
	* if so, replace it with the default replace string
	*/
	public static String NullDataCheckReplace(String stringToCheck, String stringReplacement) {
		// This throws if stringToCheck is null. Only the literal text "null", in any case, is
		// replaced. An empty string is returned as it is.
		if (!(stringToCheck.equalsIgnoreCase("null"))) {
			return stringToCheck;
		} else {
			return stringReplacement;
		}
	}

	/*
	* build the app info display string for the info (i) button dialog
	*/
	public static String BuildAppInfoString(Activity activityContext, boolean includeDatabaseSizes) {
		String myReturn = "";
		AndroidScreenParameters screenParameters = new AndroidScreenParameters(activityContext);
		String theVersion = ETrackCertifiedUtilities.getActivityPackageVersionNormalized(activityContext);
		myReturn = "Version: " + theVersion;
		myReturn += "\ndeviceID = " + ETrackECMLinkApplicationSurrogate.gDeviceID;
		myReturn += "\nbuildType = " + ETrackCertifiedApplication.buildType;
		myReturn += "\nproductFlavor = " + ETrackCertifiedApplication.productFlavor;
		myReturn += "\nproductName = " + ETrackCertifiedApplication.productName;
		myReturn += "\nproductType = " + ETrackCertifiedApplication.productType;
		myReturn += "\nversionCode = " + ETrackCertifiedApplication.versionCode + ", versionName = " + ETrackCertifiedApplication.versionName;
		myReturn += "\nuseAndroidGPS = " + ETrackCertifiedApplication.useAndroidGPS;
		myReturn += "\ndimensResolvedLocation = " + activityContext.getResources().getString(R.string.dimens_resolved_location);
		myReturn += "\nscreenParameters.density = " + screenParameters.densityCode + ", " + screenParameters.densityText;
		myReturn += "\nscreenParameters.screenSize = " + screenParameters.screenSize + ", " + screenParameters.screenSizeText;
		myReturn += "\nscreenParameters.metricsPixel = " + screenParameters.metricsPixelText;
		myReturn += "\ndisplayBrightness = " + String.valueOf(DisplayUtilities.getCurrentBrightnessLevel(activityContext));
		if (includeDatabaseSizes) {
			File ETrackCertifiedDB = activityContext.getDatabasePath("ETrackCertifiedDB");
			File DirectConnectDB = activityContext.getDatabasePath("DirectConnectDB");
			// Both sizes come from File.length(), which is 0 for a database file that does not
			// exist. They are grouped the US way, for example 1,048,576, whatever the device
			// locale.
			myReturn += "\nETrackCertifiedDB Size = " + NumberFormat.getNumberInstance(Locale.US).format(ETrackCertifiedDB.length());
			myReturn += "\nDirectConnectDB Size = " + NumberFormat.getNumberInstance(Locale.US).format(DirectConnectDB.length());
		}
		// The REST URL prefixes are only listed in debug builds.
		if (ETrackCertifiedApplication.isDebug) {
			myReturn += "\nisDebug = " + ETrackCertifiedApplication.isDebug;
			myReturn += "\nrestServiceBaseUrlPrefixDEV = " + ETrackCertifiedApplication.restServiceBaseUrlPrefixDEV;
			myReturn += "\nrestServiceBaseUrlPrefixPROD = " + ETrackCertifiedApplication.restServiceBaseUrlPrefixPROD;
		}
		// The application ID and package name each show in debug builds, or in release builds when
		// their own flag is set.
		if (ETrackCertifiedApplication.isDebug || ETrackCertifiedApplication.showInfoReleaseApplicationID) {
			myReturn += "\napplicationId = " + ETrackCertifiedApplication.applicationId;
		}
		if (ETrackCertifiedApplication.isDebug || ETrackCertifiedApplication.showInfoReleasePackageName) {
			myReturn += "\npackageName = " + ETrackCertifiedApplication.packageName;
		}
		return myReturn;
	}

	/*
	*Format the text for the screen header line 3 for Co-Driver and Designated Drivers
	*/
	public static void FormatPrefsHeaderLine3Content(ETrackCertifiedSharedPreferences eTrackMobileSharedPreferences, String coDriverID, String coDriverName, String coDutyStatusName, String designatedDriverID, String driverID, String driverName, String currentUserID, Context context) {
		// Both header texts are cleared first so that text from an earlier call never survives.
		// The later steps only set them again in some branches.
		eTrackMobileSharedPreferences.setHeaderLine3CoDriverText("", currentUserID);
		eTrackMobileSharedPreferences.setHeaderLine3DesignatedDriverText("", currentUserID);
		eTrackMobileSharedPreferences.setCoDriverID(coDriverID, currentUserID);
		eTrackMobileSharedPreferences.setDesigDriverID(designatedDriverID, currentUserID);
		eTrackMobileSharedPreferences.setDriverName(driverName, currentUserID);
		// The designated driver ID is sent on every call, before the co-driver check, so it is
		// pushed even when no header text is built.
		RestUtilities.updateDesignatedDriverIDInATSControl(designatedDriverID);

		// All header work below needs a co-driver ID. With an empty one, both header texts stay at
		// the empty values set above, and no designated driver text is built even if a designated
		// driver ID is given.
		if (coDriverID.length() != 0) {
			//the following are the cases
			//Co-D blank = Not in Team Driving mode
			//Co-D blank = Unknown Co-Driver
			//DD blank = Unknown Designated Driver
			//DD has Data = DD is Driver
			//DD has Data = DD is Co-Driver
			if (coDriverID.length() != 0) {
				eTrackMobileSharedPreferences.setHeaderLine3CoDriverText(context.getString(R.string.ScreenHeaderManager_Co_Driver) + " " + coDriverName, currentUserID);
			} else {
				//can never get here because the initial if statement is based on the co-driver ID
				eTrackMobileSharedPreferences.setHeaderLine3CoDriverText(context.getString(R.string.ScreenHeaderManager_Co_Driver_Unknown), currentUserID);
			}

			//append the duty status
			if (coDutyStatusName.length() != 0) {
				// This reads back the co-driver text just stored and adds to it. It must stay
				// after the write above, or the duty status is appended to the cleared value.
				eTrackMobileSharedPreferences.setHeaderLine3CoDriverText(eTrackMobileSharedPreferences.getHeaderLine3CoDriverText(currentUserID) + " - " + coDutyStatusName, currentUserID);
			}

			//deal with the designated driver name
			if (designatedDriverID.length() != 0 && designatedDriverID.compareToIgnoreCase(driverID) == 0) {
				eTrackMobileSharedPreferences.setHeaderLine3DesignatedDriverText(context.getString(R.string.ScreenHeaderManager_Designated_Driver) + " " + driverName, currentUserID);
			} else if (designatedDriverID.length() != 0 && designatedDriverID.compareToIgnoreCase(coDriverID) == 0) {
				eTrackMobileSharedPreferences.setHeaderLine3DesignatedDriverText(context.getString(R.string.ScreenHeaderManager_Designated_Driver) + " " + coDriverName, currentUserID);
			} else {
				// Reached for an empty designated driver ID and also for an ID that matches
				// neither the driver nor the co-driver.
				eTrackMobileSharedPreferences.setHeaderLine3DesignatedDriverText(context.getString(R.string.ScreenHeaderManager_Designated_Driver_Unknown), currentUserID);
			}
		}
	}

	/*
	*Convert the text to a number and if that fails then return the default
	*/
	public static double getNumber(String theTextNumber, double theDefault) {
		double theReturn = 0;
		try {
			// parseDouble also accepts forms like "1e3", "NaN" and "Infinity". A null or empty
			// string ends in the catch and returns the default.
			theReturn = Double.parseDouble(theTextNumber);
		} catch (Exception e) {
			theReturn = theDefault;
		}
		return theReturn;
	}

	/*
	 *Convert an h:mm text to decimal hours and if that fails then return the default
	 */
	public static double getTimeInDecimal(String theTextNumber, double theDefault) {
		double theReturn = 0;
		double aSign = 1.0;
		// The sign comes from the text as written, so "-0:30" still gives -0.5 even though its
		// whole part parses as zero.
		if (theTextNumber.startsWith("-")) {
			aSign = -1.0;
		}
		String aWhole = theTextNumber;
		// Holds minutes until divided by 60. Without a colon it stays "0", so "8" gives 8.0 hours.
		String aFrac = "0";
		int aColonIdx = theTextNumber.indexOf(":");
		if (aColonIdx != -1){
			aWhole = theTextNumber.substring(0, aColonIdx);
			aFrac = theTextNumber.substring(aColonIdx + 1);
		}
		try {
			theReturn = Double.parseDouble(aWhole);
			// The sign goes only on the minutes, because the whole part already carries its own
			// minus. Example: "-1:30" gives -1 + (30 / 60) * -1 = -1.5. Text like "1.5:30" parses
			// as 1.5 + 0.5 = 2.0.
			theReturn += ((Double.parseDouble(aFrac)) / 60) * aSign;
		} catch (Exception e) {
			theReturn = theDefault;
		}
		return theReturn;
	}

	/*
	*Show the dialog on a click event for generic. Pass the button name
	*/
	public static void underConstructionDialog(Activity activity, final String textString) {
		AlertDialog myDialog = new AlertDialog.Builder(activity).create();//this is the calling activity
		myDialog.setMessage(textString + " is under construction!");
		myDialog.setButton(DialogInterface.BUTTON_NEUTRAL, activity.getString(R.string.GLOBAL_Continue), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		myDialog.show();
	}

	/*
	*Show the progress spinner, creating one if none is passed in
	*/
	public static ProgressDialog progressDialogShow(Activity pActivity, ProgressDialog pSpinner, String pMessage) {
		ProgressDialog myReturn = null;
		// With a null spinner a new dialog is made. The caller must keep the returned one to
		// dismiss it later, because nothing else holds it.
		if (pSpinner == null) {
			myReturn = new ProgressDialog(pActivity);
		} else {
			myReturn = pSpinner;
		}
		//do not cancel the progress message by touching outside the box
		myReturn.setCanceledOnTouchOutside(false);
		//set the message and display
		myReturn.setMessage(pMessage);
		// show() is called again even when a passed-in spinner is already showing. The message is
		// updated in either case.
		myReturn.show();

		return myReturn;
	}

	/*
	*stop the progress spinner.
	* The spinner is passed in as an input parameter
	*/
	public static ProgressDialog progressDialogDismiss(ProgressDialog pSpinner) {
		// This always returns null, so callers can assign the result back to their spinner field
		// to drop the reference.
		ProgressDialog myReturn = null;
		try {
			if (pSpinner != null) {
				if (pSpinner.isShowing()) {
					// Dismissing can throw IllegalArgumentException when the dialog's window is
					// already gone. Every exception is swallowed here so that cleanup never fails
					// the caller.
					pSpinner.dismiss();
				}
			}
			//return nothing meaning the spinner was dismissed, hidden, or wasn't in use initially
		}
		catch (IllegalArgumentException e) {
			//ignore errors from dismissing the spinner
		}
		catch (Exception e) {

		}
		return myReturn;
	}

	/*
	*Display a center toast based on a string message that is passed in
	*/
	public static void ToastDisplayCentered(Context pContext, String pMessage, int pDuration) {
		Toast myToast = Toast.makeText(pContext, pMessage, pDuration);
		myToast.setGravity(Gravity.CENTER, 0, 0);
		myToast.show();
	}

	/*
	*Get the package name of the calling activity
	*/
	public static String getActivityPackageName(Activity pActivity) {
		String myName = "";
		myName = pActivity.getPackageName();
		// A null package name is turned into "", so the lookup below gets a string and never null.
		if (myName == null) {
			myName = "";
		}
		return myName;
	}

	/*
	*Get the package version of the calling activity
	*/
	public static String getActivityPackageVersion(Activity pActivity) {
		String version = ""; // initialize String
		PackageInfo pInfo = null;
		try {
			String packageName = getActivityPackageName(pActivity);
			// If the package is not found, pInfo stays null and the method returns "".
			pInfo = pActivity.getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
		}

		if (pInfo != null) {
			// The result is the version code, a dot, then the version name. For example, code 12
			// and name "3.4" give "12.3.4".
			version = "" + pInfo.versionCode + "." + pInfo.versionName;
		}
		return version;
	}

	/*
	*Create a string with a dot between the version code and version name.
	 */
	public static String getActivityPackageVersionNormalized(Activity pActivity) {
		String version = ""; // initialize String
		PackageInfo pInfo = null;
		try {
			String packageName = getActivityPackageName(pActivity);
			pInfo = pActivity.getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
		}

		if (pInfo != null) {
			// This builds the same string as getActivityPackageVersion.
			version = "" + pInfo.versionCode  + "." + pInfo.versionName;
		}
		return version;
	}

	/*
	*Check if the user is logged in
	*/
	public static Boolean isLoggedIn(Context context) {
		Boolean myReturn = false;
		ETrackCertifiedSharedPreferences eTrackMobileSharedPreferences = ETrackCertifiedSharedPreferences.getInstance(context);
		// Logged in means only that a login name is stored and not empty.
		if (!(eTrackMobileSharedPreferences.getLoginName().isEmpty())) {
			//user is logged in
			myReturn = true;
		}

		return myReturn;
	}

	/*
	*Get the Calendar date of the phone based in the local calender in MM/dd/yyyy HH:mm:ss format
	 */
	public static String getCalendarDateTimeNowAsString() {
		String myReturn;
		// This uses the device's default time zone and locale.
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
		Date todaysDate = new Date();
		myReturn = sdf.format(todaysDate);
		return myReturn;
	}

	/*
	*Get the Database date of the phone based in the local calender in yyyy-MM-dd HH:mm:ss format
	 */
	public static String getISODateTimeNowAsString() {
		String myReturn;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date todaysDate = new Date();
		myReturn = sdf.format(todaysDate);
		return myReturn;
	}



	/**
	 * This is used because of the way that the DateTime is stored in the DB
	 * This may need to be changed if we change the way it is stored
	 *
	 * @param dateTimeString - The String that needs to get exchanged
	 * @return String - A new string that is formatted as MM/dd/yyyy
	 */
	public static String XchangeDateFromDBToRegularDate(String dateTimeString) {
		//initialize and set the format for the time
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

		//setup the new date. Then check to see if the string can be parsed into a date
		Date newDate = null;
		try {
			// On a parse failure "" is returned. The text
			// after yyyy-MM-dd, such as a time, is ignored by parse.
			newDate = format.parse(dateTimeString);
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}
		//set up the new format for the string
		SimpleDateFormat format1 = new SimpleDateFormat("MM/dd/yyyy");
		//format the newdate
		String date = format1.format(newDate);

		//send the newly formatted date back
		return date;
	}


	/*
	*Get the date only formatted in database yyyy-MM-dd format
	 */
	public static String XgetDBDateOnlyAsString(Date theDate) {
		String myReturn;
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		myReturn = formatter.format(theDate);
		return myReturn;
	}

	/*
	*Get the date and time formatted in database yyyy-MM-dd HH:mm:ss format
	 */
	public static String XgetDBDateTimeAsString(Date theDate) {
		String myReturn;
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		myReturn = formatter.format(theDate);
		return myReturn;
	}

	/*
	*Get the date only with a day offset formatted in database yyyy-MM-dd format
	 */
	public static String XgetDBDateOnlyAsString(Date theDate, int daysOffset) {
		Calendar calendar = Calendar.getInstance();
		try {
			// If the date cannot be set, the calendar keeps the current time, so the offset is
			// counted from now.
			calendar.setTime(theDate);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A negative offset moves back in time. Month and year rollover is handled by Calendar, so
		// 2020-02-28 plus 2 days gives 2020-03-01.
		calendar.add(Calendar.DAY_OF_MONTH, daysOffset);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date aDateRet = calendar.getTime();
		return formatter.format(aDateRet);
	}

	/*
	*Get the database date/time now in the given time zone in the yyyy-MM-dd HH:mm:ss format
	 */
	public static String getDatabaseDateTimeNowAsString(String theTZ) {
		String todaysDateStr = "";
		Date todaysDate = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			// An unknown ID makes getTimeZone return GMT and not throw, so a bad zone name gives
			// GMT time, not "".
			sdf.setTimeZone(TimeZone.getTimeZone(theTZ));
			todaysDateStr = sdf.format(todaysDate);
		} catch (Exception e) {
			todaysDateStr = "";
		}

		return todaysDateStr;
	}


	/*
	 *Change the Date from a string and get a certain date offset of the phone formatted as MM/dd/yyyy
	 */
	public static String getDateOnlyAsString(String dateTimeString, int daysOffset) {
		SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
		Calendar calendar = Calendar.getInstance();
		try {
			// On a parse failure the calendar keeps the current time, so the offset is counted
			// from today.
			calendar.setTime(formatter.parse(dateTimeString));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		calendar.add(Calendar.DAY_OF_MONTH, daysOffset);

		return formatter.format(calendar.getTime());
	}

	/*
	 *Parse the date from a string in GMT and return it formatted as MM/dd/yyyy hh:mm:ss (the offset is not applied to the result)
	 */
	public static String TESTINGgetDateOnlyAsString(String dateTimeString, int daysOffset) {
		// hh is the 12-hour clock and the pattern has no AM/PM field, so afternoon times come out
		// as 01 to 12.
		SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss");
		formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		Date aDateRet = new Date();
		try {
			// If parsing fails, aDateRet stays at now and now is what gets formatted.
			aDateRet = formatter.parse(dateTimeString);
			calendar.setTime(aDateRet);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		calendar.add(Calendar.DAY_OF_MONTH, daysOffset);

		// This result is discarded. The returned string is built from aDateRet, which has no
		// offset applied.
		formatter.format(calendar.getTime());

		return formatter.format(aDateRet);
	}

	/*
	 *Get the Date from a string formatted as MM/dd/yyyy
	 */
	public static Date getDateFromString(String dateTimeString) {
		SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(formatter.parse(dateTimeString));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// If parsing fails, this returns the current date and time, not midnight.
		return calendar.getTime();
	}

	/*
	 *Change the date time string and return it in the given output format
	 */
	public static String getTimeOnlyAsString(String dateTimeString, String outFormat) {
		SimpleDateFormat formatterOut = new SimpleDateFormat(outFormat);
		// This is a lenient single-digit pattern with an AM/PM marker. Locale.US is set so that
		// "AM" and "PM" parse on any device language.
		SimpleDateFormat formatterIn = new SimpleDateFormat("M/d/yyyy h:m:s a", Locale.US);

		Calendar calendar = Calendar.getInstance();
		try {
			//get and change the time
			calendar.setTime(formatterIn.parse(dateTimeString));

		} catch (ParseException e) {
			e.printStackTrace();
		}

		//format and return the string
		return formatterOut.format(calendar.getTime());
	}

	/*
	 *Change the datetimestring by an hour offset and it will return a new string
	 */
	public static String getDateTimeWithHourOffset(String dateTimeString, int hoursOffset) {
		SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(formatter.parse(dateTimeString));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Calendar.HOUR adds whole hours just like HOUR_OF_DAY does, so 23:00 plus 2 hours gives
		// 01:00 of the next day.
		calendar.add(Calendar.HOUR, hoursOffset);
		return formatter.format(calendar.getTime());
	}

	/*
	 *Change the Date from a string and get a certain date offset of the phone formatted as yyyy-MM-dd
	 */
	public static String XgetDBDateOnlyAsString(String dateTimeString, int daysOffset) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		try {
			// If parsing fails, the offset is added to today.
			calendar.setTime(formatter.parse(dateTimeString));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		calendar.add(Calendar.DAY_OF_MONTH, daysOffset);

		return formatter.format(calendar.getTime());
	}
	/*
	 *get the Calendar date now in MM/dd/yyyy HH:mm:ss format in the given time zone
	 */
	public static String getCalendarDateTimeNowAsString(String theTZ) {
		String todaysDateStr = "";
		Date todaysDate = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
		try {
			sdf.setTimeZone(TimeZone.getTimeZone(theTZ));
			todaysDateStr = sdf.format(todaysDate);
		} catch (Exception e) {
			todaysDateStr = "";
		}
		return todaysDateStr;
	}

	/*
	 *get the Calendar date now in the given format and time zone
	 */
	public static String getCalendarDateTimeNowAsStringWithTZ(String myformat, String theTZ) {
		String todaysDateStr = "";
		Date todaysDate = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat(myformat);
		try {
			sdf.setTimeZone(TimeZone.getTimeZone(theTZ));
			todaysDateStr = sdf.format(todaysDate);
		} catch (Exception e) {
			todaysDateStr = "";
		}
		return todaysDateStr;
	}

	/*
	 *Get the Calendar date now in the given time zone in MM/dd/yyyy HH:mm:ss for display
	 */
	public static String getCalendarDateTimeNowAsDisplayString(String theTZ) {
		String todaysDateStr = "";
		Date todaysDate = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
		try {
			sdf.setTimeZone(TimeZone.getTimeZone(theTZ));
			todaysDateStr = sdf.format(todaysDate);
		} catch (Exception e) {
			todaysDateStr = "";
		}
		return todaysDateStr;
	}

	/*
	 *Get the Calendar date now in the given time zone in M/d/yyyy hh:mm:ss a for display
	 */
	public static String getCalendarDateTimeNowAsDisplayString1(String theTZ) {
		String todaysDateStr = "";
		Date todaysDate = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("M/d/yyyy hh:mm:ss a");
		try {
			sdf.setTimeZone(TimeZone.getTimeZone(theTZ));
			todaysDateStr = sdf.format(todaysDate);
		} catch (Exception e) {
			todaysDateStr = "";
		}
		return todaysDateStr;
	}

	/*
	*Get the Calendar date now in the given time zone in MM/dd/yyyy format
	 */
	public static String getCalendarDateNowAsString(String theTZ) {
		String todaysDateStr = "";
		Date todaysDate = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
		try {
			sdf.setTimeZone(TimeZone.getTimeZone(theTZ));
			todaysDateStr = sdf.format(todaysDate);
		} catch (Exception e) {
			todaysDateStr = "";
		}
		return todaysDateStr;
	}

	/*
	*Get the date time now as the original date format
	 */
	public static Date getCalendarDateTimeNowAsDate(String theTZ) {
		Date todaysDate = null;
		//convert to string then back to date
		String todaysDateStr = getCalendarDateTimeNowAsString(theTZ);
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
		try {
			todaysDate = sdf.parse(todaysDateStr);
		} catch (Exception e) {
			// This also catches the "" that comes back when formatting fails, and falls back to
			// the true current time.
			todaysDate = new Date();
		}
		return todaysDate;
	}

	/*
	*Parse a MM/dd/yyyy HH:mm:ss string into a date, or now if that fails
	 */
	public static Date getCalendarDateTimeAsDate(String theDateTime) {
		Date todaysDate = null;
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
		try {
			todaysDate = sdf.parse(theDateTime);
		} catch (Exception e) {
			// If parsing fails, this returns the current time, so callers cannot tell bad input
			// apart from now.
			todaysDate = new Date();
		}
		return todaysDate;
	}

	/*
	*Parse a yyyy-MM-dd HH:mm:ss.SSS string into a date, or now if that fails
	 */
	public static Date getECMLinkDateTimeAsDate(String theDateTime) {
		Date todaysDate = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		try {
			todaysDate = sdf.parse(theDateTime);
		} catch (Exception e) {
			todaysDate = new Date();
		}
		return todaysDate;
	}
	/*
	 *get the database string date from the MDY date/time
	 */
	public static String getDBDatefromMDY(String theDateTime) {
		String outDateStr = "";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat mdy = new SimpleDateFormat("MM/dd/yyyy");
		Date todaysDate = new Date();
		try {
			todaysDate = mdy.parse(theDateTime);
			outDateStr = sdf.format(todaysDate);
		} catch (Exception e) {
			outDateStr = "";
		}
		return outDateStr;
	}


	/*
	*get the database string date from the MDY date/time
	 */
	public static String getDBDateTimefromMDY(String theDateTime) {
		String outDateStr = "";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// This pattern has no Locale, so "AM" and "PM" are parsed with the device locale's
		// markers.
		SimpleDateFormat mdy = new SimpleDateFormat("M/d/yyyy hh:mm:ss a");
		Date todaysDate = new Date();
		try {
			todaysDate = mdy.parse(theDateTime);
			outDateStr = sdf.format(todaysDate);
		} catch (Exception e) {
			outDateStr = "";
		}
		return outDateStr;
	}

	/*
	*convert a yyyy-MM-dd HH:mm:ss date/time string in the phone time zone to the given time zone
	 */
	public static String getDateTimeInTimeZone(String dateTime, String theTZ) {
		String todaysDateStr = "";
		Date todaysDate = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			// This parses in the device zone and then formats in theTZ. Both steps use the same
			// formatter, so the zone must be set only after parse.
			todaysDate = sdf.parse(dateTime);
			sdf.setTimeZone(TimeZone.getTimeZone(theTZ));
			todaysDateStr = sdf.format(todaysDate);
		} catch (Exception e) {
			todaysDateStr = "";
		}

		return todaysDateStr;
	}

	/*
	*get the date/time now in the given time zone with milliseconds
	 */
	public static String getDateTimeInTimeZoneWithMilliSeconds(String theTZ) {
		String todaysDateStr = "";
		Date todaysDate = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		try {
			sdf.setTimeZone(TimeZone.getTimeZone(theTZ));
			todaysDateStr = sdf.format(todaysDate);
		} catch (Exception e) {
			todaysDateStr = "";
		}

		return todaysDateStr;
	}

	/*
	*parse a date/time string with milliseconds into a date, or now if that fails
	 */
	public static Date getDateTimeWithMilliSecondsAsDate(String theDateTime) {
		Date todaysDate = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		try {
			todaysDate = sdf.parse(theDateTime);
		} catch (Exception e) {
			todaysDate = new Date();
		}
		return todaysDate;
	}

	/*
	*convert a date/time string from the input format to the output format
	 */
	public static String getDateTimeWithFormats(String theDateTime, String inFormat, String outFormat) {
		String outDateStr = "";
		SimpleDateFormat sdf = new SimpleDateFormat(outFormat);
		SimpleDateFormat mdy = new SimpleDateFormat(inFormat);
		Date todaysDate = new Date();
		try {
			todaysDate = mdy.parse(theDateTime);
			outDateStr = sdf.format(todaysDate);
		} catch (Exception e) {
			outDateStr = "";
		}
		return outDateStr;
	}

	/*
	*get the date/time in the given time zone from a date/time string in UTC form
	* works for database date/time changed to the phone date/time
	 */
	public static String getDateTimeInTimeZoneFromUTC(String dateTime, String theTZ) {
		String todaysDateStr = "";
		Date todaysDate = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			// Zone IDs are matched by getTimeZone. "utc" in lower case may not be matched, and
			// then GMT is used, which has the same offset.
			sdf.setTimeZone(TimeZone.getTimeZone("utc"));
			todaysDate = sdf.parse(dateTime);
			sdf2.setTimeZone(TimeZone.getTimeZone(theTZ));
			todaysDateStr = sdf2.format(todaysDate);
		} catch (Exception e) {
			todaysDateStr = "";
		}

		return todaysDateStr;
	}

	/*
	*convert a date/time string in the given time zone to GMT
	 */
	public static String getDateTimeInTimeZoneInUTC(String dateTime, String theTZ) {
		String todaysDateStr = "";
		Date todaysDate = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("M/d/yyyy hh:mm:ss a");
		SimpleDateFormat sdf2 = new SimpleDateFormat("M/d/yyyy HH:mm:ss");
		try {
			sdf.setTimeZone(TimeZone.getTimeZone(theTZ));
			// The input has 12-hour time with AM/PM. The output is 24-hour GMT time without a
			// marker, for example "1/2/2020 01:00:00 PM" in UTC-5 gives "1/2/2020 18:00:00".
			todaysDate = sdf.parse(dateTime);
			sdf2.setTimeZone(TimeZone.getTimeZone("GMT"));
			todaysDateStr = sdf2.format(todaysDate);
		} catch (Exception e) {
			todaysDateStr = "";
		}

		return todaysDateStr;
	}

	/*
	*convert a date/time string in the given format from the first time zone to the second time zone
	 */
	public static String changeDateTimeZone(String dateTime, String format, String firstTZ, String secondTZ) {
		String todaysDateStr = "";
		Date todaysDate = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		SimpleDateFormat sdf2 = new SimpleDateFormat(format);
		try {
			sdf.setTimeZone(TimeZone.getTimeZone(firstTZ));
			// Any parse failure, including text that does not match format, returns "".
			todaysDate = sdf.parse(dateTime);
			sdf2.setTimeZone(TimeZone.getTimeZone(secondTZ));
			todaysDateStr = sdf2.format(todaysDate);
		} catch (Exception e) {
			todaysDateStr = "";
		}
		return todaysDateStr;
	}

}
