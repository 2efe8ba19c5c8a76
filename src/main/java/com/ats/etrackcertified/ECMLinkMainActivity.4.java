package com.ats.etrackcertified;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import com.ats.etrackcertified.directconnect.SQLiteDBS;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * 
 * ETrackECMLink main activity class 
 *
 */
public class ECMLinkMainActivity extends Activity  {

	private ETrackECMLinkApplicationSurrogate myApp = AdapterUtilities.getETrackECMLinkApplication();
	private Context myMainContext = this;
	private ReceiverManager myReceiverManager;
	private ServiceConnection myServiceConnection;
	// ******************************************************************************
	private static final String TAG = "ECMLinkMainActivity";

	// ******************************************************************************
	public String ECMConnectionID = "";

	public static int onCreateCount = 0;
	// whether the activity is currently visible
	public boolean isActivityVisible = false;
	private SQLiteDatabase myDB;

	public void WriteECM_Install(String pCity) {

		// Write the Install ECM record with the City as Part of the ECM Record
		
		boolean isTransaction = false;

		try {
			myDB.beginTransaction();
			isTransaction = true;
			
			// Mark the install message as sent in the control record
			String mySQL = " UPDATE ATSControl"
					+ " SET InstallMessageSent = 1 "
					+ " WHERE ATS = 'ATS';";

			// Runs inside the transaction, so the flag is set only if the ECM record is also
			// written.
			myDB.execSQL(mySQL);

			// Look at the Control Rec for the Last ECM Transaction #
			ATSControlRecord myATS = new ATSControlRecord(myDB);
			myATS.ReadRecord();
			myATS.getLastECMTransNumber();
			String DeviceID = myATS.getDeviceID();
			String PartnerID = myATS.getPartnerID();
			String ClientID = myATS.getClientID();
			String RECORD_GPS_SOURCE_LOGIN = "ECMLink";
			String VIN = myATS.getECMVehicleIDNumber();
			// An empty ECM vehicle ID falls back to the VIN in the control record; a null return
			// here would throw and roll the whole transaction back.
			if (VIN.equals("")) {
				VIN = myATS.getVIN();
			}
			// reserve a raw feed row and use its ID for the ECM record
			int ecmID = SpecialRawData(null , null );
			// Insert the ECMRecord
			ECMDataRecord myECM = new ECMDataRecord(myDB);
			myECM.setID(ecmID);
			myECM.setCity(pCity);
			myECM.setECMDeviceID(DeviceID);
			myECM.setPartnerID(PartnerID);
			myECM.setClientID(ClientID);
			myECM.setGPSSourceLogin(RECORD_GPS_SOURCE_LOGIN);
			myECM.setVIN(VIN);
			myECM.setGPSUnitID("ELM-" + DeviceID);
			myECM.setGPSUnitTimeUTC(SQLiteDBS.GetCurrentUTCdatetimeAsString());
			myECM.InsertAllRecord();

			myDB.setTransactionSuccessful();
			myDB.endTransaction();
			// Cleared only after a successful commit, so the cleanup below ends the transaction
			// exactly once.
			isTransaction = false;
		} catch (Exception e) {

			e.printStackTrace();
		}

		// Kill our transaction if abnormal return
		if (isTransaction) {
			myDB.endTransaction();
		}

	}



	/**
	 * Writes a restart ECM record; pCity carries the reason, such as the button name passed by
	 * processClickOutOfVehicle.
	 */
	public void WriteECM_Restart(String pCity) {

		// Writes a Restart ECM with the Reason for it

		boolean isTransaction = false;

		try {
			myDB.beginTransaction();
			isTransaction = true;

			// Look at the Control Rec for the Last ECM Transaction #
			ATSControlRecord myATS = new ATSControlRecord(myDB);
			myATS.ReadRecord();
			// Unlike the install record, the restart record carries the last ECM transaction
			// number read from the control record.
			int LastTransactionNumber = myATS.getLastECMTransNumber();
			String DeviceID = myATS.getDeviceID();
			String PartnerID = myATS.getPartnerID();
			String ClientID = myATS.getClientID();
			String RECORD_GPS_SOURCE_LOGIN = "ECMLink";
			String VIN = myATS.getECMVehicleIDNumber();
			if (VIN.equals("")) {
				VIN = myATS.getVIN();
			}
			// reserve a raw feed row and use its ID for the ECM record
			int ecmID = SpecialRawData(null , null  );
			// Insert the ECMRecord
			ECMDataRecord myECM = new ECMDataRecord(myDB);
			myECM.setID(ecmID);
			myECM.setECMTransNumber(LastTransactionNumber);
			myECM.setCity(pCity);
			myECM.setECMDeviceID(DeviceID);
			myECM.setPartnerID(PartnerID);
			myECM.setClientID(ClientID);
			myECM.setGPSSourceLogin(RECORD_GPS_SOURCE_LOGIN);
			myECM.setVIN(VIN);
			myECM.setGPSUnitID("ELM-" + DeviceID);
			myECM.setGPSUnitTimeUTC(SQLiteDBS.GetCurrentUTCdatetimeAsString());
			myECM.InsertAllRecord();

			myDB.setTransactionSuccessful();
			myDB.endTransaction();
			isTransaction = false;
		} catch (Exception e) {

			e.printStackTrace();
		}

		// Rolls back when an exception left the transaction open.
		if (isTransaction) {
			myDB.endTransaction();
		}

	}



	//*********************************************************************************************************
	//*********************************************************************************************************
	private int SpecialRawData(byte[] pByteArray, 
							   ArrayList<byte[]> pByteArrayArrayList) 
	{
		Log.d(TAG, "Running InsertRawData()");
		
			AdapterUtilities.getETrackECMLinkApplication();
			// This local myDB hides the field of the same name; the insert runs against the
			// application database, which must be the same connection as the field for the
			// caller's transaction to cover it.
			SQLiteDatabase myDB = ETrackECMLinkApplicationSurrogate.getDatabase();
		
		// special for saving off raw data
		String STMT_INSERT_RAW_DATA_FIELDS = "insert into DCRawFeed" 
			+ " ( DateTimeCreatedIsoUTC," // 1
			+ " RawField0,  RawField1, RawField2, RawField3,"// 2 - 5
			+ " RawField4, RawField5,  RawField6, RawField7," // 6 - 9
			+ " RawField8, RawField9, RawField10,  RawField11," // 10 - 13
			+ " RawField12, RawField13, RawField14, RawField15)" // 14 - 17
			+ "  values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

		// Only parameter 1 is bound; RawField0 to RawField15 stay unbound and are inserted as
		// NULL, so both byte array arguments are ignored here.
		SQLiteStatement myStmt = myDB.compileStatement(STMT_INSERT_RAW_DATA_FIELDS);
		
		// Bind parameters
		// 1 DateTimeCreatedIsoUTC
		String myUTC = SQLiteDBS.GetCurrentUTCdatetimeAsString();
		myStmt.bindString(1, myUTC);

		// When a caller already holds a transaction (WriteECM_Install and WriteECM_Restart do),
		// this method must not start or end one of its own, so the raw row and the ECM row commit
		// or roll back together.
		boolean alreadyInTransaction = myDB.inTransaction();
		if (!alreadyInTransaction) {
			myDB.beginTransaction();
		}

		myStmt.execute();

		// MAX(ID) is read inside the same transaction as the insert, so no other writer using this
		// connection can add a row in between; the value returned is taken as the ID of the row
		// just inserted. If the table is empty after the insert fails, the cursor holds a null and
		// getLong yields 0.
		Cursor myCursor = myDB.rawQuery("SELECT MAX(ID) AS LastID FROM DCRawFeed",
				null);
		myCursor.moveToFirst();
		// The ID is narrowed from long to int; an ID above Integer.MAX_VALUE would wrap to a
		// negative number.
		int lastID = (int)myCursor.getLong(myCursor.getColumnIndex("LastID"));
		myCursor.close();

		if (!alreadyInTransaction) {
			myDB.setTransactionSuccessful();
			myDB.endTransaction();
		}
		
		return lastID;
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestroy lifeCycle event fired");
		// Cleared first so nothing reaches this activity through the application object while it
		// is being torn down.
		myApp.setETrackECMLinkApplication(null);
		
		// write to preferences the date time that we stopped
		AdapterUtilities.getETrackECMLinkApplication();
		ETrackECMLinkSharedPreferences myPrefs = ETrackECMLinkApplicationSurrogate.getETrackMobileSharedPreferences();
		
		// isFinishing separates a user or code driven finish from a system destroy, and each case
		// records its own timestamp.
		if (isFinishing()) {
			Log.d(TAG, "onDestroy lifeCycle event fired, isFinishing = true");
			myPrefs.setLastMainActivityonDestroyIsFinishingDateTimeUTC(SQLiteDBS.GetCurrentUTCdatetimeAsString());
		} else {
			Log.d(TAG, "onDestroy lifeCycle event fired, isFinishing = false");
			myPrefs.setLastMainActivityonDestroyDateTimeUTC(SQLiteDBS.GetCurrentUTCdatetimeAsString());
		}
		
		// remove all receivers registered through the ReceiverManager
		if (myReceiverManager != null) {
			try {
				String receiverList = myReceiverManager.listReceivers();
				Log.i(TAG, "ReceiverManager pre-Remove List: " + receiverList);
				myReceiverManager.removeAllReceivers(myMainContext);
				receiverList = myReceiverManager.listReceivers();
				Log.i(TAG, "ReceiverManager post-Remove List: " + receiverList);
			} catch (Exception e) {
				Log.e(TAG, "onDestroy myReceiverManager.removeAllReceivers exception: " + e.getMessage());
				e.printStackTrace();
			}
		}
		ETrackCertifiedApplication.isECMLinkRunning = false;
		// Reset so the next creation of the activity counts from zero again.
		onCreateCount = 0;
		Log.i(TAG, "onDestroy lifeCycle event exit: onCreateCount = " + onCreateCount);
		Log.i(TAG, "onDestroy lifeCycle event exit: isAdapterProcessingData = " + myApp.isAdapterProcessingData());
		Log.i(TAG, "onDestroy lifeCycle event exit: isECMLinkRunning = " + ETrackCertifiedApplication.isECMLinkRunning);
	}

	// ****************************************************************************************************
	// ****** SERVICE METHODS
	// ****************************************************************************************************
	private void StartTheService() {

		LogNotifications("Starting the Service");
		Intent myIntent = new Intent(myMainContext, ETrackECMLinkService.class);
		// pass the ECM connection ID to the service
		myIntent.putExtra("ECMConnectionID", ECMConnectionID);
		// start the service
		startService(myIntent);

		// bind to the service itself
		Intent bindIntent = new Intent(myMainContext, ETrackECMLinkService.class);
		// BIND_AUTO_CREATE keeps the service alive while bound even if the started instance stops.
		bindService(bindIntent, myServiceConnection,  Context.BIND_AUTO_CREATE );

	}

	private void SendTestBroadcast(String pActionCode) {
		Intent myIntent = new Intent();
		// The filter is built but never registered, so only receivers registered elsewhere for
		// pActionCode get this broadcast.
		IntentFilter myReceiverIntentFilter = new IntentFilter();
		myReceiverIntentFilter.addAction(pActionCode);
		myIntent.setAction(pActionCode);
		sendBroadcast(myIntent);
	}

	// ****************************************************************************************************
	// ****** UI BUTTON CLICK EVENTS
	// ****************************************************************************************************

	public void onClickContinue(View v) {
		Intent intent = new Intent(this, MainMenuActivity.class);
		startActivity(intent);
	}

	public void onClickOutOfVehicle(View v) {
		processClickOutOfVehicle(true);
	}

	/**
	 * The restart record is written before the task is moved back and before the out of vehicle
	 * flags are set.
	 */
	public void processClickOutOfVehicle(boolean moveTaskToBack) {
		WriteECM_Restart("btnOutOfVehicle");
		if (moveTaskToBack) {
			moveTaskToBack(true);
		}
		AdapterUtilities.SetOutofVehicleStatus(true);
		WirelessVehicleBusAdapter2.outOfVehicleSelected = true;
	}

	public void onClickSendDb(View v) {
		new FtpLogFile().execute();
	}

	public void sendDB() {
		new FtpLogFile().execute();
	}

	// Warns that the installed app is not the expected one and exits on confirmation
	public void invalidApp() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String wrongAppWarning = getString(R.string.GLOBAL_WrongApp_Warning);
		String appIdWarning = getString(R.string.GLOBAL_AppID_Warning);
		AdapterUtilities.getETrackECMLinkApplication();
		String applicationId = ETrackECMLinkApplicationSurrogate.applicationId;
		String appVersionWarning = getString(R.string.GLOBAL_AppVersion_Warning);
		AdapterUtilities.getETrackECMLinkApplication();
		int versionCode = ETrackECMLinkApplicationSurrogate.versionCode;
		AdapterUtilities.getETrackECMLinkApplication();
		builder.setMessage(wrongAppWarning + "\n" + appIdWarning + " " + applicationId + "\n"
				+ appVersionWarning + " " + versionCode + "."
				+ ETrackECMLinkApplicationSurrogate.versionName + "\n"
				+ getString(R.string.GLOBAL_RestartApp_Warning))
				.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Ends the whole process rather than just this activity.
						System.exit(0);
					}
				}).setIcon(android.R.drawable.ic_dialog_alert).show();
	}

	public void onClickMalfunction(View v) {
		int id = v.getId();
		switch (id) {
			default:
				return;
		}
	}

	public void onClickDiagnostic(View v) {
		int id = v.getId();
		switch (id) {
			default:
				return;
		}
	}

	// ****************************************************************************************************
	// ****** DATA PURGE METHODS
	// ****************************************************************************************************

	// removes RestCallLog rows older than three days
	private void PurgeOldRestCallLogData() {
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());
		// DAY_OF_WEEK is added like DAY_OF_MONTH here, so this subtracts three calendar days; for
		// example 2:00 on the 10th gives a limit of 2:00 on the 7th.
		cal.add(Calendar.DAY_OF_WEEK, -3);
		Date myDate = cal.getTime();
		String myDateLimit = GetUTCDateTimeAsString(myDate);
		// The limit is compared as text; this only orders correctly because the stored values and
		// the limit use the same yyyy-MM-dd HH:mm:ss.SSS UTC layout.
		String mySQL = "DELETE FROM RestCallLog WHERE CallUTCDateTime < '" + myDateLimit + "'";
		try {
			myDB.execSQL(mySQL);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	// removes DCHosData rows older than eight hours
	private void PurgeOldHOSData() {
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());
		cal.add(Calendar.HOUR_OF_DAY, -8);
		Date myDate = cal.getTime();
		String myDateLimit = GetUTCDateTimeAsString(myDate);
		String mySQL = "DELETE FROM DCHosData WHERE DateTimeCreatedIsoUTC < '" + myDateLimit + "'";
		try {
			myDB.execSQL(mySQL);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	// removes TelematicsHistory rows older than eight days
	private void PurgeTelematicsHistory() {
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());
		// Eight calendar days back; the comparison below is the same string ordering as in the
		// other purges.
		cal.add(Calendar.DAY_OF_WEEK, -8);
		Date myDate = cal.getTime();
		String myDateLimit = GetUTCDateTimeAsString(myDate);
		String mySQL = "DELETE FROM TelematicsHistory WHERE UTCDateTime < '" + myDateLimit + "'";
		try {
			myDB.execSQL(mySQL);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	private static String GetUTCDateTimeAsString(Date pDate) {
		// A fresh formatter per call, because SimpleDateFormat is not thread safe; the fixed width
		// layout lets these strings sort in time order.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		return sdf.format(pDate);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.i(TAG, "onPause lifeCycle event fired");

		isActivityVisible = false;
		// The screen is only kept on while the activity is in front.
		getWindow().clearFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
	}



	
	private String buildNormalStatusMessageText() {
		Log.d(TAG, "myNormalStatusMessage from ATSControl = " + getString(R.string.GLOBAL_Now_Running));
		ATSControlRecord atsControlRecord = null;
		String myNormalStatusMessage = getString(R.string.GLOBAL_Now_Running);
		try {
			atsControlRecord = new ATSControlRecord();
			// When no control record is read, the message stays the plain running text without the
			// connection ID prefix.
			if (atsControlRecord.ReadRecord(myDB)) {
				myNormalStatusMessage = atsControlRecord.getECMConnectionID() + " " + myNormalStatusMessage;
				Log.d(TAG, "myNormalStatusMessage from ATSControl = " + myNormalStatusMessage);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return myNormalStatusMessage;
	}

	private String buildECMLinkFooter() {
		String buildECMLinkFooterText = buildAdapterGPSMessageDatabaseHandlerError();
		// The value from the line above is overwritten; the footer is transmit count, HOS ID and
		// GPS error joined by " | ".
		buildECMLinkFooterText = buildECMTransmitCount() + " | " + buildECMHOSID() + " | " + buildAdapterGPSMessageDatabaseHandlerError();
		return buildECMLinkFooterText;
	}

	private String buildAdapterGPSMessageDatabaseHandlerError() {
		String buildAdapterGPSMessageDatabaseHandlerErrorText = "";
		AdapterUtilities.getETrackECMLinkApplication();
		ETrackECMLinkSharedPreferences prefs = ETrackECMLinkApplicationSurrogate.getETrackMobileSharedPreferences();

		buildAdapterGPSMessageDatabaseHandlerErrorText = "GPSLastERROR: "
				+ prefs.getLastAdapterGPSMessageDatabaseHandlerError() + " "
				+ prefs.getLastDateTimeAdapterGPSMessageDatabaseHandlerError();
		
		return buildAdapterGPSMessageDatabaseHandlerErrorText;
	}

	private String buildECMHOSID() {
		String buildHOSHistoryIDText = "";
		AdapterUtilities.getETrackECMLinkApplication();
		ETrackECMLinkSharedPreferences prefs = ETrackECMLinkApplicationSurrogate.getETrackMobileSharedPreferences();

		buildHOSHistoryIDText = "HOSLastID: "
				+ prefs.getLastHosDataID() + " "
				+ prefs.getDateLastHosRecord() + " " + String.valueOf(prefs.getHOSLastIDValid());
		
		return buildHOSHistoryIDText;
	}

	private String buildECMTransmitCount() {
		ATSControlRecord atsControlRecord = null;
		String myECMTransmitCount = "ECMTransmitCount: ";

		try {
			atsControlRecord = new ATSControlRecord();
			// If the control record cannot be read, only the "ECMTransmitCount: " label is
			// returned.
			if (atsControlRecord.ReadRecord(myDB)) {
				myECMTransmitCount = myECMTransmitCount
				+ String.valueOf(atsControlRecord.getECMTransmitCount())
				+ " "
				+ atsControlRecord.getLastECMTransmitUTC();
				Log.d(TAG, "myECMTransmitCount from ATSControl = " + myECMTransmitCount);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return myECMTransmitCount;
	}

}
