/*
 * Runs a background thread that, about every ten seconds, reads new vehicle rows from DC_HOS_DATA,
 * derives malfunction and data-diagnostic flags from them, saves the result in the single
 * ATSControl row and shows it as indicator buttons on ECMLinkMainActivity. Each pass calls
 * PerformCheckHOS, which walks the rows of one VIN from the stored LastID onward and runs the
 * per-row checks, then PerformCheckEnd, which uses the first and last rows of that walk and
 * 24-hour sums from DiagnosticEvents and UnidentifiedDriverEvents to set the malfunctions and
 * write ATSControl back. Almost all state lives in instance fields shared by these methods, and
 * helpers return their results through fields such as gTotalElapsedSeconds and gVMLatitude. When a
 * flag differs from its stored ATSControl value, a copy of the current HOS row tagged with a
 * status text is inserted as an ECM record.
 */
package com.ats.etrackcertified;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.provider.Settings;
import android.util.Log;

import com.ats.etrackcertified.directconnect.SQLiteDBD;
import com.ats.etrackcertified.directconnect.SQLiteDBS;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Started once as a thread; run repeats the check passes until cancelled, and results reach the
 * screen only through SetMalDiaRunnable posted to the activity's UI thread.
 */
public class DiagnosticsChecking extends Thread{
	
	private static final java.lang.String LOG_TAG = "DiagnosticsChecking";

	private boolean refreshMainFirstTime;
	
	/**
	 * Checked at the top of each pass and again before each sleep; changed from outside through
	 * setCancelled.
	 */
	private boolean cancelled = false;

	/**
	 * Database handle taken at construction and used by every query and write in this class except
	 * InsertRawData, which fetches its own handle the same way.
	 */
	private SQLiteDatabase myDB;

	// indicator states shown on ECMLinkMainActivity
	private boolean malPower = false;
	private boolean malSync = false;
	private boolean malTiming = false;
	private boolean malPosition = false;
	private boolean malDataRecording = false;
	private boolean malDataTransFer = false;
	private boolean malOther = false;
	private boolean diaPower = false;
	private boolean diaSync = false;
	private boolean diaMissingData = false;
	private boolean diaUnidentified = false;
	private boolean diaDataTransFer = false;
	private boolean diaOther = false;
	// indicator states of the previous pass
	private boolean prevMalPower = false;
	private boolean prevMalSync = false;
	private boolean prevMalTiming = false;
	private boolean prevMalPosition = false;
	private boolean prevMalDataRecording = false;
	private boolean prevMalDataTransFer = false;
	private boolean prevMalOther = false;
	private boolean prevDiaPower = false;
	private boolean prevDiaSync = false;
	private boolean prevDiaMissingData = false;
	private boolean prevDiaUnidentified = false;
	private boolean prevDiaDataTransFer = false;
	private boolean prevDiaOther = false;
	
	// sub PerformCheckHOS() and PerformCheckEnd()
	private String myLogTag = "ZCB";
	private String myLogMsg = "";
	/**
	 * Target length of one pass in seconds; run sleeps only for what is left of it, and the
	 * positioning check adds this many seconds to event L for each pass that finds an unchanged
	 * five-mile-back position.
	 */
	private int myLoopSeconds = 10;
	private int myThisLoopSeconds = 0;
	private String myThisLoopBegin = "";
	private String myThisLoopEnd = "";
	private int myThisLoopElapsed = 0;
	private int myLoopRecordsRead = 0;
	private int myHOSCursorCount = 0;
	private String myHOSQuery = "";			// PerformCheckHOS()
	private String mySQL = "";
	/**
	 * ID of the last DC_HOS_DATA row looked at in a pass, including the first row of a different
	 * VIN that stops the walk; PerformCheckEnd stores it as LastID so the next pass resumes from
	 * that row.
	 */
	private int myLastID = 0;
	private String myLastIDString =  "";
	private String myVIN = "";					// from DC_HOS_DATA
	private String myLastVIN = "";
	private int myLoopFinished = 0;
	private boolean myATSRead = false;
	private int myDebug = 0;
	// Mid loop for VehicleMileage
	private int myWrittenOdometerMile = 0;
	private int myOdometerMile = 0;
	private String myVehicleMileageSQL = "";
	private int myVehicleMileageCursorCount = 0;
	private String myVehicleMileageInsertSQL = "";
	private double myElapsedSeconds = 0;
	//
	private String myEventCode = "";
	private String myCity = "";
	/**
	 * Output slot of GetUnidentifiedSeconds and GetDiagnosticEventSeconds; each call resets it
	 * before querying, so a caller must read it right after its own call.
	 */
	private double gTotalElapsedSeconds = 0;
	private int myCannotPos = 0;
	private String myVehicleStatusSQL = "";
	private int myVehicleStatusCursorCount = 0;
	private double myLastOffEngineHours = 0;
	private String myLastOffEngineHoursUTCDateTime = "";
	/**
	 * Engine-hour gap between the stored last engine-off reading and the current engine-on row, in
	 * hours and in seconds; diffSeconds keeps its value across rows and gates the engine-sync
	 * start record.
	 */
	private double diffHours = 0;
	private double diffSeconds = 0;
	private double unidentifiedSeconds = 0;

	// sub PerformCheckEnd()
	private int myLocationProblem = 0;
	private double myLastLat = 0;
	private double myLastLon = 0;
	private double myFirstLat = 0;
	private double myFirstLon = 0;
	private double myFiveMileLat = 0;
	private double myFiveMileLon = 0;
	/**
	 * Result slots of GetVehicleMileage; empty strings mean no single matching VehicleMileage row
	 * was found.
	 */
	private String gVMLatitude = "";
	private String gVMLongitude = "";
	private String gVMUTCDateTime = "";

	
	// Globals
	private String gMalfunctionStatus = "";
	private String gDiagnosticStatus = "";
	/**
	 * Values loaded from the ATSControl row at the start of each pass; PerformCheckEnd writes most
	 * of them back, some after changing them.
	 */
	private int gLastID = 0;
	private String gLastDDLCheckUTCDateTime = "";
	private int gDDLCheckDays = 0;
	private int gDailyMonitoringChecks = 0;
	private String gLatLonOverride = "";
	private String gPowerComplianceUTCDateTime = "";
	private String gEngineSynchUTCDateTime = "";
	private String gUnidentifiedDriverUTCDateTime = "";
	private String gStoppedSinceUTCDateTime = "";
	private int gDriverExempt = 0;
	private String gECMConnectionID = "";
	/**
	 * Flags computed in the current pass: each is reset to 0 at the start of PerformCheckHOS and
	 * set to 1 by a check, except the two OtherELD flags, which are copied from ATSControl. run
	 * turns them into the booleans shown on screen.
	 */
	private int gPowerComplianceMalfunction = 0;
	private int gEngineSynchComplianceMalfunction = 0;
	private int gTimingComplianceMalfunction = 0;
	private int gPositioningComplianceMalfunction = 0;
	private int gDataRecordComplianceMalfunction = 0;
	private int gDataTransferComplianceMalfunction = 0;
	private int gOtherELDDetectedMalfunction = 0;
	private int gPowerDataDiagnostic = 0;
	private int gEngineSynchDataDiagnostic = 0;
	private int gMissingRequiredDataDiagnostic = 0;
	private int gDataTransferDataDiagnostic = 0;
	private int gUnidentifiedDrivingDataDiagnostic = 0;
	private int gOtherELDIdentifiedDataDiagnostic = 0;
	//
	private int oPowerComplianceMalfunction = 0;
	private int oEngineSynchComplianceMalfunction = 0;
	private int oTimingComplianceMalfunction = 0;
	private int oPositioningComplianceMalfunction = 0;
	private int oDataRecordComplianceMalfunction = 0;
	private int oDataTransferComplianceMalfunction = 0;
	private int oOtherELDDetectedMalfunction = 0;
	private int oPowerDataDiagnostic = 0;
	private int oEngineSynchDataDiagnostic = 0;
	private int oMissingRequiredDataDiagnostic = 0;
	private int oDataTransferDataDiagnostic = 0;
	private int oUnidentifiedDrivingDataDiagnostic = 0;
	private int oOtherELDIdentifiedDataDiagnostic = 0;

	// PerformCheckHOS() pieces
	private String mCurrentUTCDateTime = "";
	/**
	 * Current UTC time, its first ten characters used as the day key, and the same time moved back
	 * 24 hours, which is the lower bound of the rolling sums.
	 */
	private String mCurrentUTCDay = "";
	private String m24HourUTCDateTime = "";
	private int mMoreThanAllowed = 0;
	private int gUnidentifiedDriverDays = 0;

	// Details within loop in PerformCheckHOS()
	private int firstID = 0;
	private String firstVIN = "";
	private String firstDriverID = "";
	private String firstEnginePowerStatus = "";
	private String firstVehicleMotionStatus = "";
	private double firstOdometer = 0;
	private double firstSpeed = 0;
	private double firstEngineHours = 0;
	private String firstLatitude = "";
	private String firstLongitude = "";
	private String firstGPSUnitTimeUTC = "";
	private String firstCity = "";
	//
	private int prevID = 0;
	private String prevVIN="";
	private String prevDriverID = "";
	private String prevEnginePowerStatus = "";
	private String prevVehicleMotionStatus = "";
	private double prevOdometer = 0;
	private double prevSpeed = 0;
	private double prevEngineHours = 0;
	private String prevLatitude = "";
	private String prevLongitude = "";
	private String prevGPSUnitTimeUTC = "";
	private String prevCity = "";
	//
	private int lastID = 0;
	private String lastVIN = "";
	private String lastDriverID = "";
	private String lastEnginePowerStatus = "";
	private String lastVehicleMotionStatus = "";
	private double lastOdometer = 0;
	private double lastSpeed = 0;
	private double lastEngineHours = 0;
	private String lastLatitude = "";
	private String lastLongitude = "";
	private String lastGPSUnitTimeUTC = "";
	private String lastCity = "";

	long tcCurrentTimeMillis;
	long tcTrueTimeMillis;
	long tcDiffMilliSeconds;
    
	/**
	 * Used only to read the system automatic-time setting in the timing check.
	 */
	private Context callingContext;
	
	/**
	 * Activity that last received indicator updates; LaunchMainActivity replaces it with the one
	 * AdapterUtilities reports as current.
	 */
	private ECMLinkMainActivity ecmlinkMainActivity;
	

	/**
	 * Takes the shared database handle and resets every state field to its starting value;
	 * pThreadName becomes the thread name and pECMLinkMainActivity the first target for indicator
	 * updates. Nothing runs until the thread is started.
	 */
	public DiagnosticsChecking(Context pContext, String pThreadName, ECMLinkMainActivity pECMLinkMainActivity) {
		AdapterUtilities.getETrackECMLinkApplication();
		myDB = ETrackECMLinkApplicationSurrogate.getDatabase();
		malPower = false;
		malSync = false;
		malTiming = false;
		malPosition = false;
		malDataRecording = false;
		malDataTransFer = false;
		malOther = false;
		diaPower = false;
		diaSync = false;
		diaMissingData = false;
		diaUnidentified = false;
		diaDataTransFer = false;
		diaOther = false;
		prevMalPower = false;
		prevMalSync = false;
		prevMalTiming = false;
		prevMalPosition = false;
		prevMalDataRecording = false;
		prevMalDataTransFer = false;
		prevMalOther = false;
		prevDiaPower = false;
		prevDiaSync = false;
		prevDiaMissingData = false;
		prevDiaUnidentified = false;
		prevDiaDataTransFer = false;
		prevDiaOther = false;
		// sub PerformCheckHOS() and PerformCheckEnd()
		myLogTag = "ZCB";
		myLogMsg = "";
		myLoopSeconds = 10;
		myThisLoopSeconds = 0;
		myThisLoopBegin = "";
		myThisLoopEnd = "";
		myThisLoopElapsed = 0;
		myLoopRecordsRead = 0;
		myHOSCursorCount = 0;
		myHOSQuery = "";			// PerformCheckHOS()
		mySQL = "";
		myLastID = 0;
		myLastIDString =  "";
		myVIN = "";					// from DC_HOS_DATA
		myLastVIN = "";
		myLoopFinished = 0;
		myATSRead = false;
		myDebug = 0;
		// Mid loop for VehicleMileage
		myWrittenOdometerMile = 0;
		myOdometerMile = 0;
		myVehicleMileageSQL = "";
		myVehicleMileageCursorCount = 0;
		myVehicleMileageInsertSQL = "";
		myElapsedSeconds = 0;
		//
		myEventCode = "";
		myCity = "";
		gTotalElapsedSeconds = 0;
		myCannotPos = 0;
		myVehicleStatusSQL = "";
		myVehicleStatusCursorCount = 0;
		myLastOffEngineHours = 0;
		myLastOffEngineHoursUTCDateTime = "";
		diffHours = 0;
		diffSeconds = 0;
		unidentifiedSeconds = 0;
		// sub PerformCheckEnd()
		myLocationProblem = 0;
		myLastLat = 0;
		myLastLon = 0;
		myFirstLat = 0;
		myFirstLon = 0;
		myFiveMileLat = 0;
		myFiveMileLon = 0;
		gVMLatitude = "";
		gVMLongitude = "";
		gVMUTCDateTime = "";
		// Globals
		gMalfunctionStatus = "";
		gDiagnosticStatus = "";
		gLastID = 0;
		gLastDDLCheckUTCDateTime = "";
		gDDLCheckDays = 0;
		gDailyMonitoringChecks = 0;
		gLatLonOverride = "";
		gPowerComplianceUTCDateTime = "";
		gEngineSynchUTCDateTime = "";
		gUnidentifiedDriverUTCDateTime = "";
		gStoppedSinceUTCDateTime = "";
		gDriverExempt = 0;
		gECMConnectionID = "";
		gPowerComplianceMalfunction = 0;
		gEngineSynchComplianceMalfunction = 0;
		gTimingComplianceMalfunction = 0;
		gPositioningComplianceMalfunction = 0;
		gDataRecordComplianceMalfunction = 0;
		gDataTransferComplianceMalfunction = 0;
		gOtherELDDetectedMalfunction = 0;
		gPowerDataDiagnostic = 0;
		gEngineSynchDataDiagnostic = 0;
		gMissingRequiredDataDiagnostic = 0;
		gDataTransferDataDiagnostic = 0;
		gUnidentifiedDrivingDataDiagnostic = 0;
		gOtherELDIdentifiedDataDiagnostic = 0;
		//
		oPowerComplianceMalfunction = 0;
		oEngineSynchComplianceMalfunction = 0;
		oTimingComplianceMalfunction = 0;
		oPositioningComplianceMalfunction = 0;
		oDataRecordComplianceMalfunction = 0;
		oDataTransferComplianceMalfunction = 0;
		oOtherELDDetectedMalfunction = 0;
		oPowerDataDiagnostic = 0;
		oEngineSynchDataDiagnostic = 0;
		oMissingRequiredDataDiagnostic = 0;
		oDataTransferDataDiagnostic = 0;
		oUnidentifiedDrivingDataDiagnostic = 0;
		oOtherELDIdentifiedDataDiagnostic = 0;
		// PerformCheckHOS() pieces
		mCurrentUTCDateTime = "";
		mCurrentUTCDay = "";
		m24HourUTCDateTime = "";
		mMoreThanAllowed = 0;
		gUnidentifiedDriverDays = 0;
		// Details within loop in PerformCheckHOS()
		firstID = 0;
		firstVIN = "";
		firstDriverID = "";
		firstEnginePowerStatus = "";
		firstVehicleMotionStatus = "";
		firstOdometer = 0;
		firstSpeed = 0;
		firstEngineHours = 0;
		firstLatitude = "";
		firstLongitude = "";
		firstGPSUnitTimeUTC = "";
		firstCity = "";
		//
		prevID = 0;
		prevVIN="";
		prevDriverID = "";
		prevEnginePowerStatus = "";
		prevVehicleMotionStatus = "";
		prevOdometer = 0;
		prevSpeed = 0;
		prevEngineHours = 0;
		prevLatitude = "";
		prevLongitude = "";
		prevGPSUnitTimeUTC = "";
		prevCity = "";
		//
		lastID = 0;
		lastVIN = "";
		lastDriverID = "";
		lastEnginePowerStatus = "";
		lastVehicleMotionStatus = "";
		lastOdometer = 0;
		lastSpeed = 0;
		lastEngineHours = 0;
		lastLatitude = "";
		lastLongitude = "";
		lastGPSUnitTimeUTC = "";
		lastCity = "";
		tcCurrentTimeMillis = 0;
		tcTrueTimeMillis = 0;
		tcDiffMilliSeconds = 0;
		
		callingContext = pContext;
		setName(pThreadName);
		// get access to MainActivity
		this.ecmlinkMainActivity = pECMLinkMainActivity;
	}
	
	@Override
	public void run() {
		String logString = "";
		logString = "Diagnostics Checking is started!";
		Log.i(LOG_TAG, logString);
		
		// Each pass records its start time, runs the HOS walk and the end-of-pass checks, maps the
		// g flags to booleans, pushes them to the activity, and then sleeps for what remains of
		// myLoopSeconds.
		myThisLoopSeconds = myLoopSeconds;
		while(!cancelled){
			myThisLoopBegin = SQLiteDBS.GetCurrentUTCdatetimeAsString();
	    	
    		// PerformCheckEnd relies on myLoopRecordsRead and the first and last rows left by
    		// PerformCheckHOS, so these two calls must stay in this order.
    		PerformCheckHOS();
    		PerformCheckEnd();

    		// Any non-zero stored flag counts as on, so a value of 2 also lights the indicator.
    		malPower = ConvertIntegerToBoolean(gPowerComplianceMalfunction);
    		malSync = ConvertIntegerToBoolean(gEngineSynchComplianceMalfunction);
    		malTiming = ConvertIntegerToBoolean(gTimingComplianceMalfunction);
    		malPosition = ConvertIntegerToBoolean(gPositioningComplianceMalfunction);
    		malDataRecording = ConvertIntegerToBoolean(gDataRecordComplianceMalfunction);
    		malDataTransFer = ConvertIntegerToBoolean(gDataTransferComplianceMalfunction);
    		malOther = ConvertIntegerToBoolean(gOtherELDDetectedMalfunction);
    		diaPower = ConvertIntegerToBoolean(gPowerDataDiagnostic);
    		diaSync = ConvertIntegerToBoolean(gEngineSynchDataDiagnostic);
    		diaMissingData = ConvertIntegerToBoolean(gMissingRequiredDataDiagnostic);
    		diaUnidentified = ConvertIntegerToBoolean(gUnidentifiedDrivingDataDiagnostic);
    		diaDataTransFer = ConvertIntegerToBoolean(gDataTransferDataDiagnostic);
    		diaOther = ConvertIntegerToBoolean(gOtherELDIdentifiedDataDiagnostic);
			
    		// TestForRefreshMainActivity always returns true, so the indicators are pushed on
    		// every pass.
    		if (TestForRefreshMainActivity()) {
    			LaunchMainActivity();
    		}
    		
    		SavePreviousMalDiaState();

	    	myThisLoopEnd = SQLiteDBS.GetCurrentUTCdatetimeAsString();
			// Example: a pass that starts at 12:00:00 and ends at 12:00:03 has 3 seconds elapsed
			// and sleeps 7; a 12 second pass gives -2, which is clamped to 0 so the next pass
			// starts at once.
			myThisLoopElapsed = (int) SQLiteDBS.DateDiffFromStrings(myThisLoopBegin, myThisLoopEnd,
             TimeUnit.SECONDS);        	
	    	myThisLoopSeconds = myLoopSeconds - myThisLoopElapsed;
	    	if (myThisLoopSeconds < 0) { myThisLoopSeconds = 0; }
	    	
	    	// and sleep for rest and then loop!
			if(!isCancelled()) {
				try {
					// An interrupt ends the sleep early; if cancelled is set the log notes it,
					// otherwise the trace is printed and the loop goes on, and the while condition
					// ends the thread once cancelled is true.
					Thread.sleep(myThisLoopSeconds * 1000);
		        	
				} catch (InterruptedException e) {
					if (isCancelled()) {
						logString = "Diagnostics Checking is interrupted!";
						Log.i(LOG_TAG, logString);
					} else {
						e.printStackTrace();
					}
				}
			}else{
				// Cancelled during the pass, so the thread leaves without sleeping.
				logString = "Diagnostics Checking is cancelled!";
				Log.i(LOG_TAG, logString);
				break;
			}
		} // loop on !cancelled
		logString = "Diagnostics Checking is exiting!";
		Log.i(LOG_TAG, logString);
	}

	/**
	 * Copies the current indicator booleans into the prev set after each pass's push to the
	 * activity.
	 */
	private void SavePreviousMalDiaState() {
		prevMalPower = malPower;
		prevMalSync = malSync;
		prevMalTiming = malTiming;
		prevMalPosition = malPosition;
		prevMalDataRecording = malDataRecording;
		prevMalDataTransFer = malDataTransFer;
		prevMalOther = malOther;
		prevDiaPower = diaPower;
		prevDiaSync = diaSync;
		prevDiaMissingData = diaMissingData;
		prevDiaUnidentified = diaUnidentified;
		prevDiaDataTransFer = diaDataTransFer;
		prevDiaOther = diaOther;
	}

	private boolean TestForRefreshMainActivity() {
		// placeholder
		return true;
	}

	/**
	 * Maps a stored flag to a boolean by testing for non-zero, so 0 gives false and 1 or 2 give
	 * true.
	 */
	private boolean ConvertIntegerToBoolean(int pInteger) {
		boolean pValue = false;
		if (pInteger != 0) {
			pValue = true;
		}
		return pValue;
	}

	// manual test sequences for the indicators
	private void doSimpleTestForZ() {
		// Both sequences block the calling thread: PerformTestA runs for about 25 seconds and
		// PerformTestB for about 22.
		PerformTestA();
		PerformTestB();
	}

	/**
	 * Reads ATSControl and, unless the driver is exempt (DriverExempt 1) or the connection ID is
	 * AOBRD, walks DC_HOS_DATA from the stored LastID for as long as rows share the first row's
	 * VIN. The first row only seeds the first and prev values; each later row goes through the
	 * stop-time, per-mile position, power-gap, engine-sync, missing-data and unidentified-driving
	 * checks, writing an ECM record when a flag changes. myLoopRecordsRead counts the rows of that
	 * VIN and tells PerformCheckEnd whether to run.
	 */
	private void PerformCheckHOS() {
    	// Reset before anything else, and all g and o flags after it, so a failed control read, an
    	// exempt driver or an AOBRD connection leaves PerformCheckEnd with nothing to do and every
    	// flag at 0.
    	myLoopRecordsRead = 0;
    	//
    	// Globals
		gPowerComplianceMalfunction = 0;
		gEngineSynchComplianceMalfunction = 0;
		gTimingComplianceMalfunction = 0;
		gPositioningComplianceMalfunction = 0;
		gDataRecordComplianceMalfunction = 0;
		gDataTransferComplianceMalfunction = 0;
		gOtherELDDetectedMalfunction = 0;
		gPowerDataDiagnostic = 0;
		gEngineSynchDataDiagnostic = 0;
		gMissingRequiredDataDiagnostic = 0;
		gDataTransferDataDiagnostic = 0;
		gUnidentifiedDrivingDataDiagnostic = 0;
		gOtherELDIdentifiedDataDiagnostic = 0;
		//
		oPowerComplianceMalfunction = 0;
		oEngineSynchComplianceMalfunction = 0;
		oTimingComplianceMalfunction = 0;
		oPositioningComplianceMalfunction = 0;
		oDataRecordComplianceMalfunction = 0;
		oDataTransferComplianceMalfunction = 0;
		oOtherELDDetectedMalfunction = 0;
		oPowerDataDiagnostic = 0;
		oEngineSynchDataDiagnostic = 0;
		oMissingRequiredDataDiagnostic = 0;
		oDataTransferDataDiagnostic  = 0;
		oUnidentifiedDrivingDataDiagnostic = 0;
		oOtherELDIdentifiedDataDiagnostic = 0;
		//
		ATSControlRecord myATS = new ATSControlRecord();
		// If the control row cannot be read, nothing below runs and every flag stays 0 for this
		// pass.
		myATSRead = myATS.ReadRecord(myDB);
		if (myATSRead) {
			gLastID = myATS.getLastID();
			gLastDDLCheckUTCDateTime = myATS.getLastDDLCheckUTCDateTime();
			gDDLCheckDays = myATS.getDDLCheckDays();
			gDailyMonitoringChecks = myATS.getDailyMonitoringChecks();
			gLatLonOverride = myATS.getLatLonOverride();
			gPowerComplianceUTCDateTime = myATS.getPowerComplianceUTCDateTime();
			gEngineSynchUTCDateTime = myATS.getEngineSynchUTCDateTime();
			gUnidentifiedDriverUTCDateTime = myATS.getUnidentifiedDriverUTCDateTime();
			gStoppedSinceUTCDateTime = myATS.getStoppedSinceUTCDateTime();

			gDriverExempt = myATS.getDriverExempt();
			gECMConnectionID = myATS.getECMConnectionID();

			oPowerComplianceMalfunction = myATS.getPowerComplianceMalfunction();
			oEngineSynchComplianceMalfunction = myATS.getEngineSynchComplianceMalfunction();
			oTimingComplianceMalfunction = myATS.getTimingComplianceMalfunction();
			oPositioningComplianceMalfunction = myATS.getPositioningComplianceMalfunction();
			oDataRecordComplianceMalfunction = myATS.getDataRecordComplianceMalfunction();
			oDataTransferComplianceMalfunction = myATS.getDataTransferComplianceMalfunction();
			oOtherELDDetectedMalfunction = myATS.getOtherELDDetectedMalfunction();

			oPowerDataDiagnostic = myATS.getPowerDataDiagnostic();
			oEngineSynchDataDiagnostic = myATS.getEngineSynchDataDiagnostic();
			oMissingRequiredDataDiagnostic = myATS.getMissingRequiredDataDiagnostic();
			oDataTransferDataDiagnostic = myATS.getDataTransferDataDiagnostic();
			oUnidentifiedDrivingDataDiagnostic = myATS.getUnidentifiedDrivingDataDiagnostic();
			oOtherELDIdentifiedDataDiagnostic = myATS.getOtherELDIdentifiedDataDiagnostic();
			
			// monitoring only for non-exempt drivers and non-AOBRD connections
			if (gDriverExempt != 1) {
				// Only on this path are the two OtherELD flags copied from the stored values; they
				// are never computed here, and for an exempt driver or AOBRD they stay 0.
				if (!(gECMConnectionID.equalsIgnoreCase("AOBRD"))) {
					//
					gOtherELDDetectedMalfunction = myATS.getOtherELDDetectedMalfunction();
					gOtherELDIdentifiedDataDiagnostic = myATS.getOtherELDIdentifiedDataDiagnostic();
					// 
					myLastIDString = String.valueOf(gLastID);
					// Using >= rather than > makes the row stored as LastID the first row again,
					// so it becomes the baseline that the following rows are compared with.
					myHOSQuery = SQLiteDBD.getTableSelectAllStatement_DC_HOS_DATA()
					// NO COUNT(*) in query
						+ " WHERE ID >= " + myLastIDString;
					Cursor myHOSCursor = null;
					myHOSCursorCount = 0;
					
					try {
						myHOSCursor = myDB.rawQuery(myHOSQuery, null);
						// A failed query leaves the count at 0, which closes the cursor and skips
						// the walk.
						myHOSCursorCount = myHOSCursor.getCount();
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (myHOSCursorCount == 0) {
						if (myHOSCursor != null) {
							if (!myHOSCursor.isClosed()) {
								myHOSCursor.close();
							}
						}
					}
					
					if (myHOSCursorCount > 0) {
						if (myHOSCursor != null) {
							try { 
								// The first row's VIN fixes which vehicle this pass processes;
								// rows of any other VIN wait for a later pass.
								myHOSCursor.moveToFirst();
								myLastID = myHOSCursor.getInt(myHOSCursor.getColumnIndex("ID"));
								myVIN = myHOSCursor.getString(myHOSCursor.getColumnIndex("VIN"));
								
							} catch (Exception e) {
								e.printStackTrace();
							}
						}				
						// Loop through records in DC_HOS_DATA
						myLoopFinished = 0;
						myLoopRecordsRead = 0;
						
						while (myLoopFinished == 0) {
							myLastVIN = myHOSCursor.getString(myHOSCursor.getColumnIndex("VIN"));
							if (myLastVIN.equalsIgnoreCase("")) {
								myDebug = myDebug+1;
							}
							// Set before the VIN test, so when the walk stops at another vehicle
							// myLastID points at that vehicle's first row and the next pass starts
							// there.
							myLastID = myHOSCursor.getInt(myHOSCursor.getColumnIndex("ID"));
							//						Loop while VIN of records the same
							if (myVIN.equals(myLastVIN)) {
								myLoopRecordsRead = myLoopRecordsRead + 1;
								// load "last" first, then assign
								lastID = myHOSCursor.getInt(myHOSCursor.getColumnIndex("ID"));
								lastVIN = myHOSCursor.getString(myHOSCursor.getColumnIndex("VIN"));
								lastDriverID = myHOSCursor.getString(myHOSCursor.getColumnIndex("DriverID"));
								lastEnginePowerStatus = myHOSCursor.getString(myHOSCursor.getColumnIndex("EnginePowerStatus"));
								lastVehicleMotionStatus = myHOSCursor.getString(myHOSCursor.getColumnIndex("VehicleMotionStatus"));
								lastOdometer = myHOSCursor.getDouble(myHOSCursor.getColumnIndex("Odometer"));
								lastSpeed = myHOSCursor.getDouble(myHOSCursor.getColumnIndex("VehicleSpeed"));
								lastEngineHours = myHOSCursor.getDouble(myHOSCursor.getColumnIndex("EngineHours"));
								lastLatitude = myHOSCursor.getString(myHOSCursor.getColumnIndex("Latitude"));
								lastLongitude = myHOSCursor.getString(myHOSCursor.getColumnIndex("Longitude"));
								lastGPSUnitTimeUTC = myHOSCursor.getString(myHOSCursor.getColumnIndex("GPSUnitTimeUTC"));
								lastCity = myHOSCursor.getString(myHOSCursor.getColumnIndex("City"));
								if (!lastLatitude.equalsIgnoreCase("")) {
									myDebug++;
								}
								// The first row only seeds the first values and, below, the prev
								// values; the checks start with the second row because each
								// compares a row with its predecessor.
								if (myLoopRecordsRead == 1) {
									// Set First
									firstID = lastID;
									firstVIN = lastVIN;
									firstDriverID = lastDriverID;
									firstEnginePowerStatus = lastEnginePowerStatus;
									firstVehicleMotionStatus = lastVehicleMotionStatus;
									firstOdometer = lastOdometer;
									firstSpeed = lastSpeed;
									firstEngineHours = lastEngineHours;
									firstLatitude = lastLatitude;
									firstLongitude = lastLongitude;
									firstGPSUnitTimeUTC = lastGPSUnitTimeUTC;
									firstCity = lastCity;
								
								} else {				
									// Perform checks and data looping business
									mCurrentUTCDateTime = SQLiteDBS.GetCurrentUTCdatetimeAsString();
									// Recomputed for every row so the 24-hour window start follows
									// the clock during a long walk; the day key is the first ten
									// characters of the time string.
									mCurrentUTCDay = mCurrentUTCDateTime.substring(0, 10);
									m24HourUTCDateTime = SQLiteDBS.AdjustDateStringPlusHours(mCurrentUTCDateTime, -24);
		
									// Track since when the vehicle is stopped
									if (lastVehicleMotionStatus.contains("stop")) {
										// so just write if not already set
										if (gStoppedSinceUTCDateTime.equalsIgnoreCase("")) {
											// Kept from the first row whose motion status contains
											// "stop" and cleared by any row without it, so it
											// marks the start of the current stop and is written
											// to ATSControl at the end of the pass.
											gStoppedSinceUTCDateTime = lastGPSUnitTimeUTC;
										}
									} else {
										gStoppedSinceUTCDateTime = "";
									}
		
		
									// Write VehicleMileage
									if ((!lastLatitude.equalsIgnoreCase("")) && (!lastLongitude.equalsIgnoreCase(""))) {
		
										// Positions are recorded once per whole odometer mile per
										// VIN: for example 1234.9 truncates to mile 1234; if 1234
										// was the last mile written nothing happens, otherwise a
										// row is inserted only when VehicleMileage has none for
										// this VIN and mile. The positioning check later reads the
										// row five miles back.
										myOdometerMile = (int) lastOdometer;
										if (myOdometerMile != myWrittenOdometerMile) {
											myVehicleMileageSQL = "select * from VehicleMileage where ECMVehicleIDNumber = ?"
										+ " and OdometerMile = " + Integer.toString(myOdometerMile);
											Cursor myVehicleMileageCursor = null;
											myVehicleMileageCursorCount = 0;
											try {
												myVehicleMileageCursor = myDB.rawQuery(myVehicleMileageSQL, new String[] { myVIN });
												myVehicleMileageCursorCount = myVehicleMileageCursor.getCount();
												
											} catch (Exception e) {
												e.printStackTrace();
											}
		
											if (myVehicleMileageCursor != null) {
												if (!myVehicleMileageCursor.isClosed()) {
													myVehicleMileageCursor.close();
												}
											}
		
											// A failed lookup also leaves the count at 0, so it
											// leads to an insert attempt as well.
											if (myVehicleMileageCursorCount <= 0) {
												myVehicleMileageInsertSQL = "insert into VehicleMileage (ECMVehicleIDNumber, OdometerMile, Latitude, Longitude, UTCDateTime)"
										+ "  Values(?, ?, ?, ?, ?)";
												try {
													SQLiteStatement myVehicleMileageInsert = myDB.compileStatement(myVehicleMileageInsertSQL);
													myVehicleMileageInsert.bindString(1, myVIN);
													myVehicleMileageInsert.bindLong(2, myOdometerMile);
													myVehicleMileageInsert.bindString(3, lastLatitude);
													myVehicleMileageInsert.bindString(4, lastLongitude);
													myVehicleMileageInsert.bindString(5, lastGPSUnitTimeUTC);
													myVehicleMileageInsert.execute();
													myVehicleMileageInsert.close();
												} catch (Exception e) {
													e.printStackTrace();
												}
												// Set even if the insert failed, so the same mile is
												// not tried again on the following rows of this
												// walk.
												myWrittenOdometerMile = myOdometerMile;
											}
										}
									}
		
		
									// Data Diagnostic Type 1 - Power Compliance Monitoring Diagnostic
									myCity = "1-Power Compliance Monitoring Diagnostic";
									// A power gap is counted when odometer or engine hours moved
									// between adjacent rows while their GPS times are more than 60
									// seconds apart. Example: rows at 10:00:00 and 10:02:30 with
									// the odometer advanced give 150 seconds, added to
									// DiagnosticEvents under code 1 at the later row's time, and
									// flag 1 is set for this pass.
									if ((prevOdometer != lastOdometer)
											|| (prevEngineHours != lastEngineHours)) {
										if ((!prevGPSUnitTimeUTC.equalsIgnoreCase("")) && (!lastGPSUnitTimeUTC.equalsIgnoreCase(""))) {
		
											if (Math.abs(SQLiteDBS.DateDiffFromStrings
											(prevGPSUnitTimeUTC, lastGPSUnitTimeUTC, TimeUnit.SECONDS)) > 60) {
												gPowerDataDiagnostic = 1;
												myEventCode = "1";
												if ((!prevGPSUnitTimeUTC.equalsIgnoreCase(""))
														&& (!lastGPSUnitTimeUTC.equalsIgnoreCase(""))) {												
			
													myElapsedSeconds = Math.abs(SQLiteDBS.DateDiffFromStrings
					(prevGPSUnitTimeUTC, lastGPSUnitTimeUTC, TimeUnit.SECONDS));
												} else {
													myElapsedSeconds = 0;
												}
											
												WriteDataDiagnostic(myEventCode, lastGPSUnitTimeUTC, myElapsedSeconds);
											}
										} else {
											Log.i(LOG_TAG, "prevGPSUnitTimeUTC: " + prevGPSUnitTimeUTC + ", lastGPSUnitTimeUTC: "
										+ lastGPSUnitTimeUTC);
										}
									}
											
									// A start or end compared with the stored value writes one ECM
									// copy of the current row tagged with this text, then o takes
									// the g value so later rows of this pass do not write the same
									// change again.
									if ((gPowerDataDiagnostic == 1) && (oPowerDataDiagnostic == 0)) {
										myCity = "1-3-Power Compliance Monitoring Diagnostic";
										WriteECM(lastID, myCity);
										oPowerDataDiagnostic = gPowerDataDiagnostic;
									}
	
									if ((gPowerDataDiagnostic == 0) && (oPowerDataDiagnostic == 1)) {
										myCity = "1-4-Power Compliance Monitoring Diagnostic";
										WriteECM(lastID, myCity);
										oPowerDataDiagnostic = gPowerDataDiagnostic;
									}
		
		
									// Data Diagnostic Type 2 - Engine Synchronization
									myCity = "2-Engine Synchronization Compliance";
		
									// indexOf gives -1 when the city text lacks the phrase and 0
									// only when the text starts with it, so the second clause
									// below holds for every row with non-zero engine hours unless
									// the city starts with the phrase.
									myCannotPos = lastCity.toUpperCase().indexOf("CANNOT REACH".toUpperCase()); 
		
									// WriteVehicleStatus stores the current engine hours as
									// LastOffEngineHours for this VIN, which the next engine-on
									// row is compared with.
									if ((lastEnginePowerStatus.equalsIgnoreCase("on-to-off"))
											|| ((myCannotPos != 0) && (lastEngineHours != 0))) {
										WriteVehicleStatus();
									}
		
									// On an engine-on row the engine hours are compared with the
									// stored last-off reading. Example: stored 1200.00 h and
									// current 1200.25 h give 0.25 h, or 900 seconds, recorded
									// under code 2 and setting flag 2; any non-zero difference
									// counts, and a stored reading of 0 or no VehicleStatus row
									// skips the check.
									if (((lastEnginePowerStatus.equalsIgnoreCase("off-to-on"))
											|| (lastEnginePowerStatus.equalsIgnoreCase("on")))
											&& (lastEngineHours != 0)) {
										myVehicleStatusSQL = "select * from VehicleStatus where ECMVehicleIDNumber = ?";
										Cursor myVehicleStatusCursor = null;
										myVehicleStatusCursorCount = 0;
										try {
											myVehicleStatusCursor = myDB.rawQuery(myVehicleStatusSQL, new String[] { myVIN });
											myVehicleStatusCursorCount = myVehicleStatusCursor.getCount();
											if (myVehicleStatusCursorCount > 0) {
												myVehicleStatusCursor.moveToFirst();
												myLastOffEngineHours = 
											myVehicleStatusCursor.getDouble(myVehicleStatusCursor.getColumnIndex("LastOffEngineHours"));
												myLastOffEngineHoursUTCDateTime = 
												myVehicleStatusCursor.getString(myVehicleStatusCursor.getColumnIndex("LastOffEngineHoursUTCDateTime"));
											} else {
												myLastOffEngineHours = 0;
												myLastOffEngineHoursUTCDateTime = "";
											}
										
											if (myLastOffEngineHours != 0) {
												diffHours = lastEngineHours - myLastOffEngineHours;
												diffSeconds = diffHours * 3600;
												if (diffSeconds != 0) {		
													gEngineSynchDataDiagnostic = 1;
													myEventCode = "2";
													WriteDataDiagnostic(myEventCode, lastGPSUnitTimeUTC, diffSeconds);
												}
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
										if (myVehicleStatusCursor != null) {
											if (!myVehicleStatusCursor.isClosed()) {
												myVehicleStatusCursor.close();
											}
										}
									}
											
									if ((gEngineSynchDataDiagnostic == 1) && (oEngineSynchDataDiagnostic == 0)) {
										myCity = "2-3-Engine Synchronization Compliance";
										// The start record needs a gap above 5 seconds; otherwise
										// o stays 0 and a later row of this pass may still write
										// it.
										if (diffSeconds > 5) {
											WriteECM(lastID, myCity);
											oEngineSynchDataDiagnostic = gEngineSynchDataDiagnostic;
										}
									}
		
									if ((gEngineSynchDataDiagnostic == 0) && (oEngineSynchDataDiagnostic == 1)) {
										myCity = "2-4-Engine Synchronization Compliance";
										WriteECM(lastID, myCity);
										oEngineSynchDataDiagnostic = gEngineSynchDataDiagnostic;
									}
		
		
									// Data Diagnostic Type 3 - Missing Required Data
									myCity = "3-Missing Required Data";
									// Flag 3 is set when the latest ID is 0 or the row has no
									// latitude or longitude once blanks are trimmed.
									if ((myLastID == 0)
											|| (lastLatitude.trim().length() == 0) 
											|| (lastLongitude.trim().length() == 0)) {
										gMissingRequiredDataDiagnostic = 1;
									}
									if ((gMissingRequiredDataDiagnostic == 1) &&  (oMissingRequiredDataDiagnostic == 0)) {
										myCity = "3-3-Missing Required Data";
										WriteECM(lastID, myCity);
										oMissingRequiredDataDiagnostic = gMissingRequiredDataDiagnostic;
									}
									if ((gMissingRequiredDataDiagnostic == 0) &&  (oMissingRequiredDataDiagnostic == 1)) {
										myCity = "3-4-Missing Required Data";
										WriteECM(lastID, myCity);
										oMissingRequiredDataDiagnostic = gMissingRequiredDataDiagnostic;
									}
		
		
									// Data Diagnostic Type 5 - Unidentified Driver Profile
									myCity = "5-Unidentified Driver Profile";
									// Rows with driver ID "?" count as unidentified driving. The
									// gap to the previous row is taken in milliseconds and divided
									// by 1000, so 2500 ms gives 2.5 seconds, and that amount is
									// added to UnidentifiedDriverEvents at this row's time.
									if (lastDriverID.equalsIgnoreCase("?")) {
		
										if ((!prevGPSUnitTimeUTC.equalsIgnoreCase("")
												&& (!lastGPSUnitTimeUTC.equalsIgnoreCase("")))) {
		
											unidentifiedSeconds = Math.abs(SQLiteDBS.DateDiffFromStrings
			(prevGPSUnitTimeUTC, lastGPSUnitTimeUTC, TimeUnit.MILLISECONDS));
											unidentifiedSeconds = unidentifiedSeconds / 1000.0;
										} else {
											unidentifiedSeconds = 0;
										}
		
										WriteUnidentifiedEvents(lastGPSUnitTimeUTC, unidentifiedSeconds);
		
										// If the 24-hour unidentified total exceeds 1800 seconds
										// and the stored UnidentifiedDriverUTCDateTime sorts after
										// the window start as a string, the stored time is moved
										// to now, flag 5 is set and today's count in
										// UnidentifiedDriverDays rises by one. An empty stored
										// time sorts before any non-empty window start, so that
										// test fails while it is empty.
										GetUnidentifiedSeconds(m24HourUTCDateTime);
										if (gTotalElapsedSeconds > (0.5 * 60 * 60)) {										
											if (m24HourUTCDateTime.compareTo(gUnidentifiedDriverUTCDateTime) < 0) {
												gUnidentifiedDriverUTCDateTime = mCurrentUTCDateTime;
												gUnidentifiedDrivingDataDiagnostic = 1;
		
												mMoreThanAllowed = 1;
												WriteUnidentifiedDriverDays(mCurrentUTCDay, mMoreThanAllowed);
		
											}
										}
									}
		
									if ((gUnidentifiedDrivingDataDiagnostic == 1)
											&& (oUnidentifiedDrivingDataDiagnostic == 0)) {
										myCity = "5-3-Unidentified Driver Profile";
										WriteECM(lastID, myCity);
										oUnidentifiedDrivingDataDiagnostic = gUnidentifiedDrivingDataDiagnostic;
									}
		
									if ((gUnidentifiedDrivingDataDiagnostic == 0)
											&& (oUnidentifiedDrivingDataDiagnostic == 1)) {
										myCity = "5-4-Unidentified Driver Profile";
										WriteECM(lastID, myCity);
										oUnidentifiedDrivingDataDiagnostic = gUnidentifiedDrivingDataDiagnostic;
									}
								}
								// Assign current values to previous for next loop
								prevID = lastID;	
								// Every row of the VIN, including the first, becomes the previous
								// row here, so the next row is always compared with its direct
								// neighbour.
								prevVIN = lastVIN;
								prevDriverID = lastDriverID;
								prevEnginePowerStatus = lastEnginePowerStatus;
								prevVehicleMotionStatus = lastVehicleMotionStatus;
								prevOdometer = lastOdometer;
								prevSpeed = lastSpeed;
								prevEngineHours = lastEngineHours;
								prevLatitude = lastLatitude;
								prevLongitude = lastLongitude;
								prevGPSUnitTimeUTC = lastGPSUnitTimeUTC;
								prevCity = lastCity;
							} else {					
								// A different VIN ends the walk; resetting the written mile lets
								// the first mile of the next vehicle be recorded.
								myWrittenOdometerMile = 0;
								myLoopFinished = 1;
							}
							
							// Running out of rows also ends the walk.
							if (!myHOSCursor.moveToNext()) { myLoopFinished = 1; }
						} // loop
						myHOSCursor.close();
					} // if any DC_HOS_DATA records
				} 
			} 
		}
	}  // PerformCheckHOS()


	/**
	 * Runs only after a walk that read rows of one VIN. It sets the malfunction flags P, E, T and
	 * L from 24-hour sums and the device time setting, the unidentified-driving diagnostic from
	 * recent day counts, writes ECM records for flag changes, saves the vehicle status, and writes
	 * all flags, the summary strings and LastID back to ATSControl in one transaction.
	 */
	private void PerformCheckEnd() {
		if (gDriverExempt != 1) {
			if (!(gECMConnectionID.equalsIgnoreCase("AOBRD"))) {
				if (myLoopRecordsRead > 0 ) {
					String logString = "";
					// Recomputed here because the walk may have stopped some time ago or may have
					// read only its first row and done no checks.
					mCurrentUTCDateTime = SQLiteDBS.GetCurrentUTCdatetimeAsString();
					mCurrentUTCDay = mCurrentUTCDateTime.substring(0, 10);
					m24HourUTCDateTime = SQLiteDBS.AdjustDateStringPlusHours(mCurrentUTCDateTime, -24);
					
					
					// P Power Compliance Malfunction indicator
					myEventCode = "1";
					myCity = "P-Power Compliance Malfunction";
					// P is set when the power gaps (code 1) summed over 24 hours reach 1800
					// seconds, for example twelve gaps of 150 seconds, and the window start sorts
					// before the stored PowerComplianceUTCDateTime.
					GetDiagnosticEventSeconds(myEventCode, m24HourUTCDateTime);
					if (gTotalElapsedSeconds >= (0.5 * 60 * 60)) {										
						if (m24HourUTCDateTime.compareTo(gPowerComplianceUTCDateTime) < 0) {
							gPowerComplianceMalfunction = 1;
						}
					}
					
					
					if ((gPowerComplianceMalfunction == 1)
							&& (oPowerComplianceMalfunction == 0)) {
						// gPowerComplianceMalfunction INITIATED
						myCity = "P-1-Power Compliance Malfunction";
						WriteECM(lastID, myCity);
						oPowerComplianceMalfunction = gPowerComplianceMalfunction;
					}		
		
					if ((gPowerComplianceMalfunction == 0)
							&& (oPowerComplianceMalfunction == 1)) {
						// gPowerComplianceMalfunction TERMINATED
						myCity = "P-2-Power Compliance Malfunction";
						WriteECM(lastID, myCity);
						oPowerComplianceMalfunction = gPowerComplianceMalfunction;
					}
		

					// E Engine Synchronization Compliance Malfunction indicator
					myEventCode = "2";
					myCity = "E-Engine Synch Compliance Malfunction";
					// E follows the same rule on the engine-sync gaps (code 2) and the stored
					// EngineSynchUTCDateTime.
					GetDiagnosticEventSeconds(myEventCode, m24HourUTCDateTime);
					if (gTotalElapsedSeconds >= (0.5 * 60 * 60)) {										
						if (m24HourUTCDateTime.compareTo(gEngineSynchUTCDateTime) < 0) {
							gEngineSynchComplianceMalfunction = 1;
						}
					}
		
		
					if ((gEngineSynchComplianceMalfunction == 1)
								&& (oEngineSynchComplianceMalfunction == 0)) {
		            	// gEngineSynchComplianceMalfunction INITIATED
						myCity = "E-1-Engine Synch Compliance Malfunction";
						WriteECM(lastID, myCity);
						oEngineSynchComplianceMalfunction = gEngineSynchComplianceMalfunction;
					}
					
					if ((gEngineSynchComplianceMalfunction == 0)
							&& (oEngineSynchComplianceMalfunction == 1)) {
						// gEngineSynchComplianceMalfunction TERMINATED
						myCity = "E-2-Engine Synch Compliance Malfunction";
						WriteECM(lastID, myCity);
						oEngineSynchComplianceMalfunction = gEngineSynchComplianceMalfunction;
					}
		

					// T Timing Compliance Malfunction indicator
					myCity = "T-Timing Compliance Malfunction";
		      	
		            // The automatic time setting is read each pass and 0 means off, which sets T;
		            // a missing setting also leaves timeSettings at 0 and sets T.
		            int timeSettings = 0;
		            try {
						timeSettings = Settings.System.getInt(callingContext.getContentResolver(), Settings.System.AUTO_TIME);
					} catch (Settings.SettingNotFoundException e) {
						e.printStackTrace();
					}

					logString = "timeSettings: " + String.valueOf(timeSettings);
					Log.i(LOG_TAG, logString);
					
					if (timeSettings == 0) {
						gTimingComplianceMalfunction = 1;
					}
					
					if ((gTimingComplianceMalfunction == 1)
							&& (oTimingComplianceMalfunction == 0)) {
						// gTimingComplianceMalfunction INITIATED
						myCity = "T-1-Timing Compliance Malfunction";
						WriteECM(lastID, myCity);
						oTimingComplianceMalfunction = gTimingComplianceMalfunction;
					}
		
					if ((gTimingComplianceMalfunction == 0)
							&& (oTimingComplianceMalfunction == 1)) {
		            	// gTimingComplianceMalfunction TERMINATED
						myCity = "T-2-Timing Compliance Malfunction";
						WriteECM(lastID, myCity);
						oTimingComplianceMalfunction = gTimingComplianceMalfunction;
					}
		

					// L Position Compliance Malfunction indicator
					// Check for location changes before posting 
					myEventCode = "L";
					myCity = "L-Positioning Compliance Malfunction";

					// default 
		            gLatLonOverride = "";	
					// LatLonOverride is recomputed each pass: empty by default, X when this pass
					// finds a position problem, E when the positioning malfunction is on.
					myLocationProblem = 0;

					// Blank coordinates become "0" so they can be parsed; a last position of 0,0
					// counts as a position problem.
					if (lastLatitude.equalsIgnoreCase("")) {
						lastLatitude = "0";						
					}
					if (lastLongitude.equalsIgnoreCase("")) {
						lastLongitude = "0";						
					}  
					if (firstLatitude.equalsIgnoreCase("")) {
						firstLatitude = "0";				
					}
					if (firstLongitude.equalsIgnoreCase("")) {
						firstLongitude = "0";
					}
					
					myLastLat = Double.parseDouble(lastLatitude);
					myLastLon = Double.parseDouble(lastLongitude);
					if ((myLastLat == 0) && (myLastLon == 0)) {
						myLocationProblem = 1;
					}
		
					myFirstLat = Double.parseDouble(firstLatitude);
					myFirstLon = Double.parseDouble(firstLongitude);
					// position unchanged although the odometer moved
					if ((myFirstLat == myLastLat) && (myFirstLon == myLastLon)) {
						if (firstOdometer != lastOdometer) {
							myLocationProblem = 1;
						}
					}


					if (myLocationProblem == 1) {
						gLatLonOverride = "X";

						// Look up the position stored five whole miles back, for example odometer
						// 1234.7 gives mile 1234 and then mile 1229. If that position equals the
						// current one, the vehicle has covered five miles without its position
						// changing, and myLoopSeconds, 10, is added to event L at the last row's
						// time.
						myOdometerMile = (int) lastOdometer;
		                // position recorded 5 miles back
						myOdometerMile = myOdometerMile - 5;
						
						GetVehicleMileage(lastVIN, myOdometerMile);
						if ((!gVMLatitude.equalsIgnoreCase("")) && (!gVMLongitude.equalsIgnoreCase("")) && (!gVMUTCDateTime.equalsIgnoreCase(""))) {
							myFiveMileLat = Double.parseDouble(gVMLatitude);
							myFiveMileLon = Double.parseDouble(gVMLongitude);
							if ((myFiveMileLat == myLastLat) && (myFiveMileLon == myLastLon)) {
		                        // SAME LOCATION
								WriteDataDiagnostic(myEventCode, lastGPSUnitTimeUTC, myLoopSeconds);
							}
						}
					}
					// L is set when those seconds exceed 3600 within 24 hours, for example 361
					// passes of 10 seconds each; the override then becomes E.
					GetDiagnosticEventSeconds(myEventCode, m24HourUTCDateTime);
					if (gTotalElapsedSeconds > (1.0 * 60 * 60)) {	
						gPositioningComplianceMalfunction = 1;
						gLatLonOverride = "E";
						
						if (m24HourUTCDateTime.compareTo(gPowerComplianceUTCDateTime) < 0) {
							gUnidentifiedDriverUTCDateTime = mCurrentUTCDateTime;
						}
					}
		
					
					if ((gPositioningComplianceMalfunction == 1)
							&& (oPositioningComplianceMalfunction == 0)) {
						// gPositioningComplianceMalfunction INITIATED
						myCity = "L-1-Positioning Compliance Malfunction";
						WriteECM(lastID, myCity);
						oPositioningComplianceMalfunction = gPositioningComplianceMalfunction;
					}
					
					if ((gPositioningComplianceMalfunction == 0)
							&& (oPositioningComplianceMalfunction == 1)) {
						// gPositioningComplianceMalfunction TERMINATED
						myCity = "L-2-Positioning Compliance Malfunction";
						WriteECM(lastID, myCity);
						oPositioningComplianceMalfunction = gPositioningComplianceMalfunction;
					}
		

					// U Unidentified Driver Profile Diagnostic indicator
					// Count recent days with too much unidentified driving
					GetUnidentifiedDriverDays();
					// Any day in the counted range with the unidentified limit exceeded keeps flag
					// 5 on, even when this pass found no unidentified rows.
					if (gUnidentifiedDriverDays != 0) {
						gUnidentifiedDrivingDataDiagnostic = 1;
					}
		
		
					// Write Vehicle Status
					WriteVehicleStatus();
		
		
					// Set flags are joined in the fixed order P, E, T, L, R, S, O with commas, so
					// power and timing on give "P,T"; the diagnostic list below uses 1 to 6 the
					// same way, so power and missing data give "1,3".
					gMalfunctionStatus = "";
					//
					if (gPowerComplianceMalfunction == 1) {
						if (gMalfunctionStatus.equalsIgnoreCase("")) {
		                    gMalfunctionStatus = "P"; 
						} else {
		                    gMalfunctionStatus = gMalfunctionStatus + ",P";
						}
					}
					if (gEngineSynchComplianceMalfunction == 1) {
						if (gMalfunctionStatus.equalsIgnoreCase("")) {
		                    gMalfunctionStatus = "E"; 
						} else {
		                    gMalfunctionStatus = gMalfunctionStatus + ",E";
						}
		            }
		            if (gTimingComplianceMalfunction == 1) {
						if (gMalfunctionStatus.equalsIgnoreCase("")) {
		                    gMalfunctionStatus = "T"; 
						} else {
		                    gMalfunctionStatus = gMalfunctionStatus + ",T";
						}
					}					
					if (gPositioningComplianceMalfunction == 1) {
						if (gMalfunctionStatus.equalsIgnoreCase("")) {
		                    gMalfunctionStatus = "L"; 
						} else {
		                    gMalfunctionStatus = gMalfunctionStatus + ",L";
						}
					}					
					if (gDataRecordComplianceMalfunction == 1) {
						if (gMalfunctionStatus.equalsIgnoreCase("")) {
		                    gMalfunctionStatus = "R"; 
						} else {
		                    gMalfunctionStatus = gMalfunctionStatus + ",R";
						}
					}					
					if (gDataTransferComplianceMalfunction == 1) {
						if (gMalfunctionStatus.equalsIgnoreCase("")) {
		                    gMalfunctionStatus = "S"; 
						} else {
		                    gMalfunctionStatus = gMalfunctionStatus + ",S";
						}
					}					
					if (gOtherELDDetectedMalfunction == 1) {
						if (gMalfunctionStatus.equalsIgnoreCase("")) {
		                    gMalfunctionStatus = "O"; 
						} else {
		                    gMalfunctionStatus = gMalfunctionStatus + ",O";
						}
					}
		
					gDiagnosticStatus = "";
					if (gPowerDataDiagnostic == 1) {
						if (gDiagnosticStatus.equalsIgnoreCase("")) {
		                    gDiagnosticStatus = "1"; 
						} else {
		                    gDiagnosticStatus = gDiagnosticStatus + ",1";
						}
					}
					if (gEngineSynchDataDiagnostic == 1) {
						if (gDiagnosticStatus.equalsIgnoreCase("")) {
		                    gDiagnosticStatus = "2"; 
						} else {
		                    gDiagnosticStatus = gDiagnosticStatus + ",2";
						}
					}
					if (gMissingRequiredDataDiagnostic == 1) {
						if (gDiagnosticStatus.equalsIgnoreCase("")) {
		                    gDiagnosticStatus = "3"; 
						} else {
		                    gDiagnosticStatus = gDiagnosticStatus + ",3";
						}
					}					
					if (gDataTransferDataDiagnostic == 1) {
						if (gDiagnosticStatus.equalsIgnoreCase("")) {
		                    gDiagnosticStatus = "4"; 
						} else {
		                    gDiagnosticStatus = gDiagnosticStatus + ",4";
						}
					}					
					if (gUnidentifiedDrivingDataDiagnostic == 1) {
						if (gDiagnosticStatus.equalsIgnoreCase("")) {
		                    gDiagnosticStatus = "5"; 
						} else {
		                    gDiagnosticStatus = gDiagnosticStatus + ",5";
						}
					}					
					if (gOtherELDIdentifiedDataDiagnostic == 1) {
						if (gDiagnosticStatus.equalsIgnoreCase("")) {
		                    gDiagnosticStatus = "6"; 
						} else {
		                    gDiagnosticStatus = gDiagnosticStatus + ",6";
						}
					}
		            
					// LastID receives myLastID, so the next pass resumes at the last row read or
					// at the first row of the next vehicle.
					myLogMsg = "Update ATSControl BegID=" + Integer.toString(gLastID) + " EndID=" + Integer.toString(myLastID)
							+ " VIN=" + lastVIN;
					
					Log.d(myLogTag, myLogMsg);
		        
					// The values are placed into the statement text inside quotes; the single
					// control row is the one with ATS = 'ATS'.
					mySQL = "UPDATE ATSControl "
					+ " SET "
					+ "MalfunctionStatus = " + "'" + gMalfunctionStatus + "'"
					+ ", " + "DiagnosticStatus = " + "'" + gDiagnosticStatus + "'"
					+ ", " + "LastID = " + Integer.toString(myLastID) 
					+ ", " + "LastDDLCheckUTCDateTime = " + "'" + gLastDDLCheckUTCDateTime + "'"
					+ ", " + "DDLCheckDays = " + Integer.toString(gDDLCheckDays) 
					+ ", " + "DailyMonitoringChecks = " + Integer.toString(gDailyMonitoringChecks) 
					+ ", " + "LatLonOverride = " + "'" + gLatLonOverride + "'"
					+ ", " + "PowerComplianceUTCDateTime = " + "'" + gPowerComplianceUTCDateTime + "'"
					+ ", " + "EngineSynchUTCDateTime = " + "'" + gEngineSynchUTCDateTime + "'"
					+ ", " + "UnidentifiedDriverUTCDateTime = " + "'" + gUnidentifiedDriverUTCDateTime + "'"
					+ ", " + "PowerComplianceMalfunction = " + Integer.toString(gPowerComplianceMalfunction)
					+ ", " + "EngineSynchComplianceMalfunction = " + Integer.toString(gEngineSynchComplianceMalfunction)
					+ ", " + "TimingComplianceMalfunction = " + Integer.toString(gTimingComplianceMalfunction)
					+ ", " + "PositioningComplianceMalfunction = " + Integer.toString(gPositioningComplianceMalfunction)
		    		+ ", " + "DataRecordComplianceMalfunction = " + Integer.toString(gDataRecordComplianceMalfunction)
		    		+ ", " + "DataTransferComplianceMalfunction = " + Integer.toString(gDataTransferComplianceMalfunction)
		    		+ ", " + "OtherELDDetectedMalfunction = " + Integer.toString(gOtherELDDetectedMalfunction)
		    		+ ", " + "PowerDataDiagnostic = " + Integer.toString(gPowerDataDiagnostic)
		    		+ ", " + "EngineSynchDataDiagnostic = " + Integer.toString(gEngineSynchDataDiagnostic)
		    		+ ", " + "MissingRequiredDataDiagnostic = " + Integer.toString(gMissingRequiredDataDiagnostic)
		    		+ ", " + "DataTransferDataDiagnostic = " + Integer.toString(gDataTransferDataDiagnostic)
		    		+ ", " + "UnidentifiedDrivingDataDiagnostic = " + Integer.toString(gUnidentifiedDrivingDataDiagnostic)
		    		+ ", " + "OtherELDIdentifiedDataDiagnostic = " + Integer.toString(gOtherELDIdentifiedDataDiagnostic)

		    		+ ", " + "StoppedSinceUTCDateTime = " + "'" + gStoppedSinceUTCDateTime + "'"
					+ " WHERE ATS = 'ATS'";
		        
		    		// If execSQL fails, setTransactionSuccessful is skipped and endTransaction
		    		// rolls back, so ATSControl keeps its earlier flags and the next pass loads
		    		// the same o values.
		    		try {
		    			myDB.beginTransaction();
		    			try {
		    				myDB.execSQL(mySQL);
		    				myDB.setTransactionSuccessful();
		    			} finally {
		    				myDB.endTransaction();
		    			}
		    		
		    		} catch (SQLException e) {
		    			e.printStackTrace();
		    		}
		
        	} 
		} 
    } 
	} // PerformCheckEnd


	/**
	 * Adds pElapsedSeconds to the DiagnosticEvents row keyed by event code and time when exactly
	 * one such row exists, and inserts a new row otherwise; two calls with code 1 at the same time
	 * and 150 and 90 seconds leave one row of 240. Any exception skips setTransactionSuccessful,
	 * so endTransaction discards the write. GetDiagnosticEventSeconds later sums these rows.
	 */
	private void WriteDataDiagnostic(String pEventCode, String pUTCDateTime, double pElapsedSeconds) {
		
		String mySQL = SQLiteDBD.getTableReadAllByPrimaryKey_DiagnosticEvents();
		Cursor myCursor = null;
		boolean isTransaction = false;

		try {
			myDB.beginTransaction();
			isTransaction = true;
			myCursor = myDB.rawQuery(mySQL, new String[] { pEventCode, pUTCDateTime });
			if (myCursor.getCount() == 1) {
				mySQL = " UPDATE DiagnosticEvents SET "
				+ "ElapsedSeconds" + " = ElapsedSeconds" 
				+ SQLiteDBS.SqlDouble(" + ", pElapsedSeconds, "")
				+ " WHERE EventCode = ? AND UTCDateTime = ?;";
				myDB.execSQL(mySQL, new Object[] { pEventCode, pUTCDateTime });
			} else {
				mySQL = SQLiteDBD.getTableInsertAllStatement_DiagnosticEvents();
				SQLiteStatement myStmt = myDB.compileStatement(mySQL);
				int index = 0;
				myStmt.bindString(++index, pEventCode);
				myStmt.bindString(++index, pUTCDateTime);					
				myStmt.bindDouble(++index, pElapsedSeconds);
				myStmt.execute();
			}
			myDB.setTransactionSuccessful();
		} catch (Exception e) {
			{ e.printStackTrace(); }
		}

		// The transaction is ended only when beginTransaction succeeded, which keeps begin and end
		// paired.
		if (isTransaction) {
			myDB.endTransaction();
		}
		if (myCursor != null) {
			if (!myCursor.isClosed()) {
				myCursor.close();
			}
		}
	}
	
	/**
	 * Same add-or-insert pattern as WriteDataDiagnostic but keyed by time alone, into
	 * UnidentifiedDriverEvents; two calls at the same time with 2.5 and 4 seconds leave one row of
	 * 6.5, and GetUnidentifiedSeconds sums these rows.
	 */
	private void WriteUnidentifiedEvents(String pUTCDateTime, double pElapsedSeconds) {
		
		Cursor myCursor = null;
		boolean isTransaction = false;

		try {
			myDB.beginTransaction();
			isTransaction = true;
			String mySQL = SQLiteDBD.getTableReadAllByPrimaryKey_UnidentifiedDriverEvents();
			myCursor = myDB.rawQuery(mySQL, new String[] {  pUTCDateTime });
			if (myCursor.getCount() == 1) {
				mySQL = " UPDATE UnidentifiedDriverEvents SET "
				+ "ElapsedSeconds" + " = ElapsedSeconds" 
				+ SQLiteDBS.SqlDouble(" + ", pElapsedSeconds, "")
				+ " WHERE UTCDateTime = ?;";
				myDB.execSQL(mySQL, new Object[] { pUTCDateTime });
			} else {
				String mySQL1 = SQLiteDBD.getTableInsertAllStatement_UnidentifiedDriverEvents();
				SQLiteStatement myStmt = myDB.compileStatement(mySQL1);
				int index = 0;
				myStmt.bindString(++index, pUTCDateTime);					
				myStmt.bindDouble(++index, pElapsedSeconds);
				myStmt.execute();
			}
			myDB.setTransactionSuccessful();
		} catch (Exception e) {
			{e.printStackTrace();}
		}

		if (isTransaction) {
			myDB.endTransaction();
		}
		if (myCursor != null) {
			if (!myCursor.isClosed()) {
				myCursor.close();
			}
		}
	}

	/**
	 * Sums ElapsedSeconds of the UnidentifiedDriverEvents rows whose time sorts after pUTCDateTime
	 * into gTotalElapsedSeconds; the total is reset to 0 first, so a failed query reads as no
	 * unidentified time.
	 */
	private void GetUnidentifiedSeconds(String pUTCDateTime) {

		Cursor myCursor = null;
		gTotalElapsedSeconds = 0;

		try {
			String mySQL = " SELECT SUM(ElapsedSeconds) AS ElapsedSeconds FROM UnidentifiedDriverEvents WHERE UTCDateTime > " + SQLiteDBS.SqlString("", pUTCDateTime, "") + ";";
			myCursor = myDB.rawQuery(mySQL, null);
			if (myCursor.moveToFirst()) { 
				gTotalElapsedSeconds = myCursor.getDouble(myCursor.getColumnIndex("ElapsedSeconds")); 
			}
		} catch (Exception e) {
			{e.printStackTrace();}
		}

		if (myCursor != null) {
			if (!myCursor.isClosed()) {
				myCursor.close();
			}
		}
	}


	/**
	 * Same as GetUnidentifiedSeconds, restricted to one event code in DiagnosticEvents;
	 * PerformCheckEnd calls it for codes 1, 2 and L.
	 */
	private void GetDiagnosticEventSeconds(String pEventCode, String pUTCDateTime) {
		
		Cursor myCursor = null;
		gTotalElapsedSeconds = 0;

		try {
			String mySQL = " SELECT SUM(ElapsedSeconds) AS ElapsedSeconds FROM DiagnosticEvents WHERE EventCode = " + SQLiteDBS.SqlString(pEventCode) + " AND UTCDateTime > " + SQLiteDBS.SqlString(pUTCDateTime) + ";";
			myCursor = myDB.rawQuery(mySQL, null);
			if (myCursor.moveToFirst()) { 
				gTotalElapsedSeconds = myCursor.getDouble(myCursor.getColumnIndex("ElapsedSeconds")); 
			}
		} catch (Exception e) {
			{e.printStackTrace();}
		}

		if (myCursor != null) {
			if (!myCursor.isClosed()) {
				myCursor.close();
			}
		}
	}


	/**
	 * Raises MoreThanAllowed by pMoreThanAllowed for the day given by the first ten characters of
	 * pUTCDateTime, inserting the day when it has no single row; with 1 per call the value counts
	 * how often that day passed the limit. GetUnidentifiedDriverDays counts days where it is at
	 * least 1.
	 */
	public void WriteUnidentifiedDriverDays(String pUTCDateTime, int pMoreThanAllowed) {

		String mySQL, myKeyValue;
		SQLiteStatement myStmt;
		Cursor myCursor = null;
		boolean isTransaction = false;

		try {
			mySQL = SQLiteDBD.getTableReadAllByPrimaryKey_UnidentifiedDriverDays();
			myKeyValue = pUTCDateTime.substring(0, 10);
			myDB.beginTransaction();
			isTransaction = true;
			myCursor = myDB.rawQuery(mySQL, new String[] { myKeyValue });
			if (myCursor.getCount() == 1) {
				mySQL = " UPDATE UnidentifiedDriverDays SET "
				+ "MoreThanAllowed" + " = MoreThanAllowed" 
				+ SQLiteDBS.SqlInteger(" + ", pMoreThanAllowed)
				+ " WHERE UTCDay" + SQLiteDBS.SqlString(" = ", myKeyValue, ";");
				myDB.execSQL(mySQL);
			} else {
				mySQL = SQLiteDBD.getTableInsertAllStatement_UnidentifiedDriverDays();
				myStmt = myDB.compileStatement(mySQL);
				int index = 0;
				myStmt.bindString(++index, myKeyValue);
				myStmt.bindLong(++index, pMoreThanAllowed);
				myStmt.execute();
			} 
			myDB.setTransactionSuccessful();
		} catch (Exception e) {
			{e.printStackTrace();}
		}

		if (isTransaction) {
			myDB.endTransaction();
		}
		if (myCursor != null) {
			if (!myCursor.isClosed()) {
				myCursor.close();
			}
		}
	}

	/**
	 * Writes pText to the debug log under this class's tag.
	 */
	protected void WriteLogCat(String pText) {

		String logString = "";
		logString = pText;
		Log.d(LOG_TAG, logString);
	}

	// copies the HOS record with ID pID into a new ECM record tagged with pCity
	private void WriteECM(int pID, String pCity) {
		Cursor myCursor = null;
		boolean isTransaction = false;
		String[] myArgs;
		
		try	{
			// build the select statement -- set up query arguments
			String mySQL = SQLiteDBD.getTableReadAllByPrimaryKey_DC_HOS_DATA();
			myArgs = new String[] { String.valueOf(pID) };

			// Looks up the HOS row by ID; unless exactly one row matches, no transaction starts
			// and nothing is written.
			myCursor = myDB.rawQuery(mySQL, myArgs);

			// only proceed if record found
			if (myCursor.getCount() == 1) {
				// prepare for db write(s), start transaction
				myDB.beginTransaction();
				isTransaction = true;

				// advance the LastELDTransNumber in Control record
				mySQL = " UPDATE ATSControl SET "
				+ SQLiteDBS.SqlIncrementColumnValue("LastELDTransNumber", 1)
				+ "  WHERE ATS = 'ATS';";
				myDB.execSQL(mySQL);

				// obtain the new value for LastELDTransNumber
				ATSControlRecord myATS = new ATSControlRecord(myDB);
				myATS.ReadRecord();
				// Read back inside the same transaction, so the number is the one just incremented
				// and belongs to this ECM record alone.
				int LastELDTransNumber = myATS.getLastELDTransNumber();

				// obtain the HOS record to be copied
				HOSDataRecord myHOS = new HOSDataRecord(myDB);
				myHOS.ReadRecord(pID);
				
				// ID of a new DCRawFeed row
				int ecmID = InsertRawData(null, null);
				// create ECM record to be inserted
				ECMDataRecord myECM = new ECMDataRecord(myDB);
				// copy relevant fields
				CopyHosToEcm(myHOS, myECM);
				// set special fields
				myECM.setID(ecmID);
				// CopyHosToEcm also set the ID from the HOS row, and the ID is replaced by the
				// DCRawFeed ID only after it, so the copy must come before these setters; City
				// ends as the status text, for example "1-3-Power Compliance Monitoring
				// Diagnostic".
				myECM.setELDTransNumber(LastELDTransNumber); 
				myECM.setCity(pCity);
				// insert the ECM
				myECM.InsertAllRecord();

				myDB.setTransactionSuccessful();
				// Ending here and clearing the flag keeps the cleanup below from ending the
				// transaction a second time; an exception before this point lets the cleanup end
				// it without success, discarding the counter increment, the raw row and the ECM
				// row together.
				myDB.endTransaction();
				// override the global transaction flag
				isTransaction = false;

			}	// close count of record == 1
		} catch (Exception e) {
			{e.printStackTrace();}
		}

		// final close/cleanup if any opened transaction is pending
		if (isTransaction) {
			myDB.endTransaction();
		}
		if (myCursor != null) {
			if (!myCursor.isClosed()) { myCursor.close(); }
		}
	}

	// inserts an empty DCRawFeed row and returns its autoincrement ID
	// a transaction is opened only if the caller has none
	private int InsertRawData(byte[] pMessageBytes, ArrayList<byte[]> pArrayList) {

		String logString = "";
		logString = "Running InsertRawData()";
		Log.d(LOG_TAG, logString);

		AdapterUtilities.getETrackECMLinkApplication();
		SQLiteDatabase myDB = ETrackECMLinkApplicationSurrogate.getDatabase();
		// Only the first of the 17 placeholders is bound; SQLite stores NULL for unbound
		// parameters, so the row carries just its creation time.
		SQLiteStatement myStmt = myDB.compileStatement(
			"insert into DCRawFeed (" +
			" DateTimeCreatedIsoUTC" +
			", RawField0" +
			", RawField1" +
			", RawField2" +
			", RawField3" +
			", RawField4" +
			", RawField5" +
			", RawField6" +
			", RawField7" +
			", RawField8" +
			", RawField9" +
			", RawField10" +
			", RawField11" +
			", RawField12" +
			", RawField13" +
			", RawField14" +
			", RawField15" +
			")" +
			"  values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

		// string variant of UTC
		String myUTC = SQLiteDBS.GetCurrentUTCdatetimeAsString();
		int index = 0;
		myStmt.bindString(++index, myUTC);

		// Called from WriteECM inside its transaction, so the insert joins that one; a caller with
		// no transaction gets one of its own around the insert and the MAX(ID) read.
		boolean alreadyInTransaction = myDB.inTransaction();
		if (!alreadyInTransaction) { myDB.beginTransaction(); }

		myStmt.execute();

		// get last autoincrement value and return it
		Cursor myCursor = myDB.rawQuery("SELECT MAX(ID) AS LastID FROM DCRawFeed", null);
		myCursor.moveToFirst();
		// The new row's ID is read as the largest ID in DCRawFeed while the transaction is still
		// open.
		int lastID = (int) myCursor.getLong(myCursor.getColumnIndex("LastID"));
		myCursor.close();

		if (!alreadyInTransaction) {
			myDB.setTransactionSuccessful();
			myDB.endTransaction();
		}

		return lastID;
	}

	
	// For when we change Miles, get beginning Lat and Lon 
	private void WriteVehicleMileage(String pECMVehicleIDNumber, int pOdometerMile, 
			String pLatitude, String pPrevLongitude, String pUTCDateTime) {

		// Updates the position and time of the VehicleMileage row for this VIN and mile when
		// exactly one exists, or inserts a new row; the values are put into the statement text,
		// and the Longitude column receives pPrevLongitude. Same transaction and cleanup pattern
		// as WriteDataDiagnostic.
		String mySQL;
		SQLiteStatement myStmt;
		Cursor myCursor = null;
		boolean isTransaction = false;

		try {
			myDB.beginTransaction();
			isTransaction = true;

			mySQL = " SELECT * FROM VehicleMileage WHERE "
			+ "ECMVehicleIDNumber" + SQLiteDBS.SqlString(" = ", pECMVehicleIDNumber, " ")
			+ "AND" + " " + "OdometerMile" + SQLiteDBS.SqlInteger(" = ", pOdometerMile, ";"); 
			
			myCursor = myDB.rawQuery(mySQL, null);
			if (myCursor.getCount() == 1) {
				mySQL = " UPDATE VehicleMileage SET "
				+ "Latitude" + SQLiteDBS.SqlString(" = ", pLatitude, ", ")
				+ "Longitude" + SQLiteDBS.SqlString(" = ", pPrevLongitude, ", ")
				+ "UTCDateTime" + SQLiteDBS.SqlString(" = ", pUTCDateTime, "")
				+ " WHERE ECMVehicleIDNumber" + SQLiteDBS.SqlString(" = ", pECMVehicleIDNumber, " ")
				+ "AND" + " " + "OdometerMile" + SQLiteDBS.SqlInteger(" = ", pOdometerMile, ";");
				myDB.execSQL(mySQL);
			} else {
				mySQL = SQLiteDBD.getTableInsertAllStatement_VehicleMileage();
				myStmt = myDB.compileStatement(mySQL);
				int index = 0;
				myStmt.bindString(++index, pECMVehicleIDNumber);
				myStmt.bindLong(++index, pOdometerMile);
				myStmt.bindString(++index, pLatitude);
				myStmt.bindString(++index, pPrevLongitude);
				myStmt.bindString(++index, pUTCDateTime);
				myStmt.execute();
			}
			myDB.setTransactionSuccessful();
		} catch (Exception e) {
			{ e.printStackTrace(); }
		}

		if (isTransaction) {
			myDB.endTransaction();
		}
		if (myCursor != null) {
			if (!myCursor.isClosed()) {
				myCursor.close();
			}
		}
	}

	
	/**
	 * Fills gVMLatitude, gVMLongitude and gVMUTCDateTime from the VehicleMileage row for pVIN and
	 * pOdometerMile. They are cleared first, so a missing row, several matching rows or a failed
	 * query leaves them empty, and the positioning check then makes no comparison.
	 */
	private void GetVehicleMileage(String pVIN,	int pOdometerMile) {

		String mySQL;
		Cursor myCursor = null;

		try {
			gVMLatitude = "";
			gVMLongitude = "";
			gVMUTCDateTime = "";
			mySQL = SQLiteDBD.getTableSelectAllStatement_VehicleMileage()
			+ " WHERE ECMVehicleIDNumber" + SQLiteDBS.SqlString(" = ", pVIN, " ")
			+ "AND" + " " + "OdometerMile" + SQLiteDBS.SqlInteger(" = ", pOdometerMile, ";");
			myCursor = myDB.rawQuery(mySQL, null);
			if (myCursor.getCount() == 1) { 
				myCursor.moveToFirst();
				gVMLatitude = myCursor.getString(myCursor.getColumnIndex("Latitude"));
				gVMLongitude = myCursor.getString(myCursor.getColumnIndex("Longitude"));
				gVMUTCDateTime = myCursor.getString(myCursor.getColumnIndex("UTCDateTime"));
			}
		} catch (Exception e) {
			{ e.printStackTrace(); }
		}
		if (myCursor != null) {
			if (!myCursor.isClosed()) {
				myCursor.close();
			}
		}
	}


	/**
	 * Stores the last row as the VehicleStatus of lastVIN, updating the existing row or inserting
	 * one. LastOffEngineHours and its time are always set to the current engine hours and GPS
	 * time, whatever the power status, and the engine-on check compares later engine hours with
	 * them. It is called from the engine-off branch and once at the end of each pass that read
	 * rows.
	 */
	private void WriteVehicleStatus() {
		
		Cursor myCursor = null;
		boolean isTransaction = false;

		try {
			myDB.beginTransaction();
			isTransaction = true;
			String mySQL = SQLiteDBD.getTableReadAllByPrimaryKey_VehicleStatus();
			myCursor = myDB.rawQuery(mySQL, new String[] { lastVIN });
			if (myCursor.getCount() == 1) {
				mySQL = " UPDATE VehicleStatus SET "
				+ "GPSUnitTimeUTC" + SQLiteDBS.SqlString(" = ", lastGPSUnitTimeUTC, ", ")
				+ "EngineHours" + SQLiteDBS.SqlDouble(" = ", lastEngineHours, ", ")
				+ "Odometer" + SQLiteDBS.SqlDouble(" = ", lastOdometer, ", ")
				+ "VehicleSpeed" + SQLiteDBS.SqlDouble(" = ", lastSpeed, ", ")
				+ "EnginePowerStatus" + SQLiteDBS.SqlString(" = ", lastEnginePowerStatus, ", ")
				+ "VehicleMotionStatus" 
				+ SQLiteDBS.SqlString(" = ", lastVehicleMotionStatus, ", ")
				+ "LastOffEngineHours" + SQLiteDBS.SqlDouble(" = ", lastEngineHours, ", ")
				+ "LastOffEngineHoursUTCDateTime" 
				+ SQLiteDBS.SqlString(" = ", lastGPSUnitTimeUTC, "")
				+ " WHERE ECMVehicleIDNumber = ?;";
				myDB.execSQL(mySQL, new Object[] { lastVIN });
			} else {
				String mySQL1 = SQLiteDBD.getTableInsertAllStatement_VehicleStatus();
				SQLiteStatement myStmt = myDB.compileStatement(mySQL1);
				int index = 0;
				myStmt.bindString(++index, lastVIN); 
				myStmt.bindString(++index, lastGPSUnitTimeUTC); 
				myStmt.bindDouble(++index, lastEngineHours); 
				myStmt.bindDouble(++index, lastOdometer);
				myStmt.bindDouble(++index, lastSpeed); 
				myStmt.bindString(++index, lastEnginePowerStatus); 
				myStmt.bindString(++index, lastVehicleMotionStatus); 
				myStmt.bindDouble(++index, lastEngineHours); 
				myStmt.bindString(++index, lastGPSUnitTimeUTC); 
				myStmt.execute();
			}
			myDB.setTransactionSuccessful();
		} catch (Exception e) {
			{e.printStackTrace();}
		}

		if (isTransaction) {
			myDB.endTransaction();
		}
		if (myCursor != null) {
			if (!myCursor.isClosed()) {
				myCursor.close();
			}
		}
	}


	/**
	 * Counts UnidentifiedDriverDays rows in the recent range whose MoreThanAllowed is at least 1
	 * and puts the count in gUnidentifiedDriverDays; on a query error the previous count stays.
	 */
	public void GetUnidentifiedDriverDays() {

		Cursor myCursor = null;
		try {
			// The cutoff is the current time moved back eight days and cut to its first ten
			// characters, compared as a string with UTCDay, so today and the eight days before it
			// are counted.
			String myUTCDay = SQLiteDBS.AdjustDateStringPlusDays(SQLiteDBS.GetCurrentUTCdatetimeAsString(), -8).substring(0, 10);
			String mySQL = " SELECT Count(*) as Count FROM UnidentifiedDriverDays WHERE UTCDay >= "
			+ SQLiteDBS.SqlString(myUTCDay) 
			+ " AND MoreThanAllowed >= " + SQLiteDBS.SqlInteger(1) + ";";
			
			myCursor = myDB.rawQuery(mySQL, null);
			if (myCursor.getCount() == 1) { 
				myCursor.moveToFirst();
				gUnidentifiedDriverDays = myCursor.getInt(myCursor.getColumnIndex("Count"));
			} else {
				gUnidentifiedDriverDays = 0;
			}
		} catch (Exception e) {
			{ e.printStackTrace(); }
		}

		if (myCursor != null) {
			if (!myCursor.isClosed()) {
				myCursor.close();
			}
		}

	}


	/**
	 * Test sequence: the counter drops by two per round, so 10 gives five rounds five seconds
	 * apart that set every indicator to false, true, false, true, false in turn and push each
	 * state to the activity. An interrupt during a sleep ends the sequence before the next push.
	 */
	private void PerformTestA() {
		// toggles all indicators on and off every 5 seconds
		int tLoopCounter = 10;
		boolean isInterrupted = false;
		boolean tBoolean = false;	
                
		while (tLoopCounter > 0) {
			tLoopCounter = tLoopCounter - 1;

			try { Thread.sleep(5 * 1000); } catch (InterruptedException e) { e.printStackTrace(); isInterrupted = true; }
			if (isInterrupted) { tLoopCounter = 0; continue; }
			SetMalDiaValues(tBoolean);
			LaunchMainActivity();

			if (!tBoolean) {
				tBoolean = true;
			} else {
				tBoolean = false;
			}

			tLoopCounter = tLoopCounter - 1;
		}
	}


	/**
	 * Test sequence in two-second steps: step 1 turns every indicator on, steps 2 to 11 alternate
	 * the two half patterns of SetMalDiaValues_TestB, and after step 11 the counter becomes -1,
	 * which ends the loop; every indicator is then turned off. Interrupts are printed and ignored,
	 * so all eleven steps always run.
	 */
	private void PerformTestB() {
		int tLoopCounter = 0;
		
		while (tLoopCounter >= 0) {
			tLoopCounter = tLoopCounter + 1;
	    	
			try { Thread.sleep(2 * 1000); } catch  (InterruptedException e) { e.printStackTrace(); }
			if (tLoopCounter == 1) {
				SetMalDiaValues(true);
				LaunchMainActivity();
			} else if (tLoopCounter > 1) {
				SetMalDiaValues_TestB(tLoopCounter);
				LaunchMainActivity();
				if (tLoopCounter > 10) {
                    tLoopCounter = -1;
				}
    		}
		}
		SetMalDiaValues(false);
		LaunchMainActivity();
	}


	/**
	 * Sets all thirteen indicator booleans, seven malfunctions and six diagnostics, to pValue.
	 */
	private void SetMalDiaValues(boolean pValue) {		
		this.malPower = pValue;
		this.malSync = pValue;
		this.malTiming = pValue;
		this.malPosition = pValue;
		this.malDataRecording = pValue;
		this.malDataTransFer = pValue;
		this.malOther = pValue;
		
		this.diaPower = pValue;
		this.diaSync = pValue;
		this.diaMissingData = pValue;
		this.diaDataTransFer = pValue;
		this.diaUnidentified = pValue;
		this.diaOther = pValue;
	}
	
	
	/**
	 * Even counters turn on the Sync, Position and DataTransfer malfunctions and the Power,
	 * MissingData and Unidentified diagnostics and turn the rest off; odd counters turn on the
	 * other seven and off those six. Each call sets all thirteen.
	 */
	private void SetMalDiaValues_TestB(int pLoopCounter) {
		boolean pValue_a = false;
		boolean pValue_b = false;
		
		if (pLoopCounter % 2 == 0) {
			pValue_b = true;
			
			this.malPower = pValue_a;
			this.malSync = pValue_b;
			this.malTiming = pValue_a;
			this.malPosition = pValue_b;
			this.malDataRecording = pValue_a;
			this.malDataTransFer = pValue_b;
			this.malOther = pValue_a;
			
			this.diaPower = pValue_b;
			this.diaSync = pValue_a;
			this.diaMissingData = pValue_b;
			this.diaDataTransFer = pValue_a;
			this.diaUnidentified = pValue_b;
			this.diaOther = pValue_a;
			
		} else {
			pValue_a = true;
			
			this.malPower = pValue_a;
			this.malSync = pValue_b;
			this.malTiming = pValue_a;
			this.malPosition = pValue_b;
			this.malDataRecording = pValue_a;
			this.malDataTransFer = pValue_b;
			this.malOther = pValue_a;
			
			this.diaPower = pValue_b;
			this.diaSync = pValue_a;
			this.diaMissingData = pValue_b;
			this.diaDataTransFer = pValue_a;
			this.diaUnidentified = pValue_b;
			this.diaOther = pValue_a;
		}
		
	}

	
	/**
	 * Snapshots the thirteen indicator booleans into a MalDiaData, finds the activity
	 * AdapterUtilities reports as current, logs their hash codes when it differs from the stored
	 * one, stores it as the new target and posts a SetMalDiaRunnable to its UI thread. With no
	 * current activity nothing is posted, and the states appear only on a later call.
	 */
	private void LaunchMainActivity() {
		Log.d("DiagnosticsChecking", "launching ECMLinkMainActivity");

		
		// A new snapshot per call, so the UI thread reads the values as they were when posted
		// rather than the fields this thread keeps changing.
		MalDiaData mdData = new MalDiaData();
		
		mdData.setBlnMalfunctionPower(malPower);
		mdData.setBlnMalfunctionSynchronization(malSync);
		mdData.setBlnMalfunctionTiming(malTiming);
		mdData.setBlnMalfunctionPosition(malPosition);
		mdData.setBlnMalfunctionDataRecording(malDataRecording);
		mdData.setBlnMalfunctionDataTransfer(malDataTransFer);
		mdData.setBlnMalfunctionOther(malOther);
		
		mdData.setBlnDiagnosticPower(diaPower);
		mdData.setBlnDiagnosticSynchronization(diaSync);
		mdData.setBlnDiagnosticMissingData(diaMissingData);
		mdData.setBlnDiagnosticDataTransfer(diaDataTransFer);
		mdData.setBlnDiagnosticUnidentified(diaUnidentified);
		mdData.setBlnDiagnosticOther(diaOther);
		
		// use AdapterUtilities to detect recreation of ECMLinkMainActivity that is
		// not being tracked by the Thread used by DiagnosticsChecking
		ECMLinkMainActivity malDiaECMLinkMainActivity = AdapterUtilities.getCurrentECMLinkMainActivity(
			AdapterUtilities.getETrackECMLinkApplication());
		if (malDiaECMLinkMainActivity != ecmlinkMainActivity) {
			String malDiaID;
			if (malDiaECMLinkMainActivity == null) {
				malDiaID = "null";
			}
			else {
				malDiaID = String.valueOf(malDiaECMLinkMainActivity.hashCode());
			}
			String ecmMainID;
			if (ecmlinkMainActivity == null) {
				ecmMainID = "null";
			}
			else {
				ecmMainID = String.valueOf(ecmlinkMainActivity.hashCode());
			}
			String logString = "DiagnosticsChecking detects ecmLinkMainActivity mismatch: " + 
				malDiaID + ", " + ecmMainID;
			Log.i(LOG_TAG, logString);
		}
			
		// place context information in Runnable object
		SetMalDiaRunnable setMalDiaRunnable = new SetMalDiaRunnable(malDiaECMLinkMainActivity, mdData);
		// replace the global with possible diff version
		ecmlinkMainActivity = malDiaECMLinkMainActivity;
		// finally, run the Runnable on the UI thread of the current activity
		if (ecmlinkMainActivity != null) {
			// runOnUiThread is used because Android views may only be changed on the activity's
			// main thread.
			ecmlinkMainActivity.runOnUiThread(setMalDiaRunnable);
		}
	}

	/**
	 * Plain holder of the thirteen indicator states handed from this thread to the UI thread; its
	 * getters and setters do nothing else.
	 */
	public class MalDiaData {
		boolean blnMalfunctionPower = false;
    	boolean blnMalfunctionSynchronization = false;
    	boolean blnMalfunctionTiming = false;
    	boolean blnMalfunctionPosition = false;
    	boolean blnMalfunctionDataRecording = false;
    	boolean blnMalfunctionDataTransfer = false;
    	boolean blnMalfunctionOther = false;
    	
    	boolean blnDiagnosticPower = false;
    	boolean blnDiagnosticSynchronization = false;
    	boolean blnDiagnosticMissingData = false;
    	boolean blnDiagnosticDataTransfer = false;
    	boolean blnDiagnosticUnidentified = false;
    	boolean blnDiagnosticOther = false;
			
		public boolean isBlnDiagnosticDataTransfer() {
			return blnDiagnosticDataTransfer;
		}
		public void setBlnDiagnosticDataTransfer(boolean blnDiagnosticDataTransfer) {
			this.blnDiagnosticDataTransfer = blnDiagnosticDataTransfer;
		}
		public boolean isBlnDiagnosticMissingData() {
			return blnDiagnosticMissingData;
		}
		public void setBlnDiagnosticMissingData(boolean blnDiagnosticMissingData) {
			this.blnDiagnosticMissingData = blnDiagnosticMissingData;
		}
		public boolean isBlnDiagnosticOther() {
			return blnDiagnosticOther;
		}
		public void setBlnDiagnosticOther(boolean blnDiagnosticOther) {
			this.blnDiagnosticOther = blnDiagnosticOther;
		}
		public boolean isBlnDiagnosticPower() {
			return blnDiagnosticPower;
		}
		public void setBlnDiagnosticPower(boolean blnDiagnosticPower) {
			this.blnDiagnosticPower = blnDiagnosticPower;
		}
		public boolean isBlnDiagnosticSynchronization() {
			return blnDiagnosticSynchronization;
		}
		public void setBlnDiagnosticSynchronization(boolean blnDiagnosticSynchronization) {
			this.blnDiagnosticSynchronization = blnDiagnosticSynchronization;
		}
		public boolean isBlnDiagnosticUnidentified() {
			return blnDiagnosticUnidentified;
		}
		public void setBlnDiagnosticUnidentified(boolean blnDiagnosticUnidentified) {
			this.blnDiagnosticUnidentified = blnDiagnosticUnidentified;
		}
		public boolean isBlnMalfunctionDataRecording() {
			return blnMalfunctionDataRecording;
		}
		public void setBlnMalfunctionDataRecording(boolean blnMalfunctionDataRecording) {
			this.blnMalfunctionDataRecording = blnMalfunctionDataRecording;
		}
		public boolean isBlnMalfunctionDataTransfer() {
			return blnMalfunctionDataTransfer;
		}
		public void setBlnMalfunctionDataTransfer(boolean blnMalfunctionDataTransfer) {
			this.blnMalfunctionDataTransfer = blnMalfunctionDataTransfer;
		}
		public boolean isBlnMalfunctionOther() {
			return blnMalfunctionOther;
		}
		public void setBlnMalfunctionOther(boolean blnMalfunctionOther) {
			this.blnMalfunctionOther = blnMalfunctionOther;
		}
		public boolean isBlnMalfunctionPosition() {
			return blnMalfunctionPosition;
		}
		public void setBlnMalfunctionPosition(boolean blnMalfunctionPosition) {
			this.blnMalfunctionPosition = blnMalfunctionPosition;
		}
		public boolean isBlnMalfunctionPower() {
			return blnMalfunctionPower;
		}
		public void setBlnMalfunctionPower(boolean blnMalfunctionPower) {
			this.blnMalfunctionPower = blnMalfunctionPower;
		}
		public boolean isBlnMalfunctionSynchronization() {
			return blnMalfunctionSynchronization;
		}
		public void setBlnMalfunctionSynchronization(boolean blnMalfunctionSynchronization) {
			this.blnMalfunctionSynchronization = blnMalfunctionSynchronization;
		}
		public boolean isBlnMalfunctionTiming() {
			return blnMalfunctionTiming;
		}
		public void setBlnMalfunctionTiming(boolean blnMalfunctionTiming) {
			this.blnMalfunctionTiming = blnMalfunctionTiming;
		}
	}
	
	// applies the indicator states to the buttons of ECMLinkMainActivity
	public class SetMalDiaRunnable implements Runnable {
		private ECMLinkMainActivity ecmlinkMainActivity;
		private MalDiaData data;

		public SetMalDiaRunnable(ECMLinkMainActivity _ECMLink_mainActivity, MalDiaData _data) {
			data = _data;
			ecmlinkMainActivity = _ECMLink_mainActivity;
		}

		@Override
		public void run() {
			// The activity captured at creation is used even if another becomes current later, and
			// a null activity makes the run do nothing; each button is set from the snapshot
			// through SetButtonVisiblity.
			if(ecmlinkMainActivity != null) {
				ecmlinkMainActivity.SetButtonVisiblity(ecmlinkMainActivity.btnMalfunctionPower, data.isBlnMalfunctionPower());
				ecmlinkMainActivity.SetButtonVisiblity(ecmlinkMainActivity.btnMalfunctionSynchronization, data.isBlnMalfunctionSynchronization());
				// Timing indicator stays hidden for CMF OBDII and J1939 connections
				if ((!ECMLinkMainActivity.validateAdapterECMConnectionID(ecmlinkMainActivity.ECMConnectionID, ECMLinkMainActivity.Adapter_CMF_OBDII_Allowed_ECMConnectionIDs))
						&& (!ECMLinkMainActivity.validateAdapterECMConnectionID(ecmlinkMainActivity.ECMConnectionID, ECMLinkMainActivity.Adapter_CMF_J1939_Allowed_ECMConnectionIDs)) 
				) {
					ecmlinkMainActivity.SetButtonVisiblity(ecmlinkMainActivity.btnMalfunctionTiming, data.isBlnMalfunctionTiming());
				} else {
					ecmlinkMainActivity.SetButtonVisiblity(ecmlinkMainActivity.btnMalfunctionTiming, false);
				}
				ecmlinkMainActivity.SetButtonVisiblity(ecmlinkMainActivity.btnMalfunctionPosition, data.isBlnMalfunctionPosition());
				ecmlinkMainActivity.SetButtonVisiblity(ecmlinkMainActivity.btnMalfunctionDataRecording, data.isBlnMalfunctionDataRecording());
				ecmlinkMainActivity.SetButtonVisiblity(ecmlinkMainActivity.btnMalfunctionDataTransfer, data.isBlnMalfunctionDataTransfer());
				ecmlinkMainActivity.SetButtonVisiblity(ecmlinkMainActivity.btnMalfunctionOther, data.isBlnMalfunctionOther());
	
				ecmlinkMainActivity.SetButtonVisiblity(ecmlinkMainActivity.btnDiagnosticPower, data.isBlnDiagnosticPower());
				ecmlinkMainActivity.SetButtonVisiblity(ecmlinkMainActivity.btnDiagnosticSynchronization, data.isBlnDiagnosticSynchronization());
				ecmlinkMainActivity.SetButtonVisiblity(ecmlinkMainActivity.btnDiagnosticMissingData, data.isBlnDiagnosticMissingData());
				ecmlinkMainActivity.SetButtonVisiblity(ecmlinkMainActivity.btnDiagnosticDataTransfer, data.isBlnDiagnosticDataTransfer());
				ecmlinkMainActivity.SetButtonVisiblity(ecmlinkMainActivity.btnDiagnosticUnidentified, data.isBlnDiagnosticUnidentified());
				ecmlinkMainActivity.SetButtonVisiblity(ecmlinkMainActivity.btnDiagnosticOther, data.isBlnDiagnosticOther());
			}

		}

	}

	/**
	 * Copies the HOS fields one by one onto the ECM record and returns true once all setters have
	 * run; an exception stops the copy midway and returns false, with the earlier fields already
	 * set. WriteECM ignores the result and overwrites ID, ELDTransNumber and City afterwards.
	 */
	private boolean CopyHosToEcm(HOSDataRecord pHOS, ECMDataRecord pECM) {	
		boolean isSuccess = false;
		
		try {
			pECM.setID(pHOS.getID());
			pECM.setDateTimeCreatedIsoUTC(pHOS.getDateTimeCreatedIsoUTC());
			// ELDTransNumber is not copied
			pECM.setEventCode(pHOS.getEventCode());
			pECM.setGPSUnitID(pHOS.getGPSUnitID());
			pECM.setGPSUnitTimeUTC(pHOS.getGPSUnitTImeUTC());
			pECM.setLatitude(pHOS.getLatitude());
			pECM.setLongitude(pHOS.getLongitude());
			pECM.setGPSFixStatus(pHOS.getGPSFixStatus());
			pECM.setOdometerValid(pHOS.getOdometerValid());
			pECM.setOdometer(pHOS.getOdometer());
			pECM.setEngineHours(pHOS.getEngineHours());
			pECM.setEngineRPM(pHOS.getEngineRPM());
			pECM.setVehicleSpeed(pHOS.getVehicleSpeed());
			pECM.setGPSHeading(pHOS.getGPSHeading());
			pECM.setDriverDateTime(pHOS.getDriverDateTime());
			pECM.setDistanceTraveledValid(pHOS.getDistanceTraveledValid());
			pECM.setDistanceTraveled(pHOS.getDistanceTraveled());
			pECM.setCity(pHOS.getCity());
			pECM.setState(pHOS.getState());
			pECM.setZip(pHOS.getZip());
			pECM.setTransactionSource(pHOS.getTransactionSource());
			pECM.setPartnerID(pHOS.getPartnerID());
			pECM.setClientID(pHOS.getClientID());
			pECM.setECMDeviceID(pHOS.getECMDeviceID());
			pECM.setVIN(pHOS.getVIN());
			pECM.setEnginePowerStatus(pHOS.getEnginePowerStatus());
			pECM.setVehicleMotionStatus(pHOS.getVehicleMotionStatus());
			pECM.setECMVehicleMiles(pHOS.getECMVehicleMiles());
			pECM.setGPSSourceLogin(pHOS.getGPSSourceLogin());
			pECM.setELDRegistrationID(pHOS.getELDRegistrationID());
			pECM.setDriverID(pHOS.getDriverID());
			pECM.setCoDriverID(pHOS.getCoDriverID());
			pECM.setDrivingDay(pHOS.getDrivingDay());

			isSuccess = true;
		} catch (Exception e) {
			{ e.printStackTrace(); }
		}
		
		return isSuccess;
	}

	/**
	 * Read by run to choose between sleeping and leaving the loop.
	 */
	public boolean isCancelled() {
		return cancelled;
	}

	/**
	 * Setting true stops run at its next check; it does not wake a sleeping thread, so leaving can
	 * take up to myLoopSeconds unless the thread is also interrupted.
	 */
	public void setCancelled(boolean cancel) {
		this.cancelled = cancel;
	}
}
