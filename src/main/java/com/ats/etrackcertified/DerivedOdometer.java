/*
 * Derives an odometer reading from a series of speed samples and keeps the running distance in the
 * ATSControl table. Each call reads the base odometer from shared preferences and reloads
 * miles-since-reset from ATSControl. It then integrates the average of the previous and current
 * speed over elapsed wall-clock time, writes the new total back and sets odometerResult to base
 * plus miles. A changed base or a set first-read flag restarts the accumulation instead of
 * integrating. Calls must come as one ordered series, because the first call after construction
 * only records its time and speed.
 */
package com.ats.etrackcertified;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ats.etrackcertified.directconnect.SQLiteDBS;

public class DerivedOdometer 
	{
	private String LOG_TAG = "DerivedOdometer";

	/**
	 * Used only by calculateOdometerMI; 60 mph becomes about 96.56 km/h.
	 */
	private static float CONVERT_KM_PER_MILE = (float) 1.609344;

	private static float CONVERT_MILES_PER_METER = (float) 0.000621371192237334;

	private static float CONVERT_MILES_PER_KILOMETER = 1 / CONVERT_KM_PER_MILE;

	private double cumulativeDistance = 0;

	/**
	 * Reloaded from ATSControl on each call whenever the record reads successfully, so the table,
	 * not this field, holds the running total between calls.
	 */
	public double cumulativeMilesSinceReset = 0;

	/**
	 * Cleared only when a call finishes without an exception, so until then no sample is
	 * integrated.
	 */
	private boolean firstTimeSpeedFlag = true;

	double previousSpeedResultMetric = 0.0;
	double averageSpeedResultMetric = 0.0;

	long timeInterval = 0;

	long currentTime = 0;

	long previousTime = 0;

	double distanceInterval = 0.0;

	private int baseOdometerValue = 0;

	/**
	 * Starts at 0, so the first call with a nonzero base counts as a base change and sets the
	 * first-read flag.
	 */
	private int previousBaseOdometerValue = 0;

	private String odometerReadText = "";

	public double odometerResult;

	private boolean odometerEnteredByUser = false;
	
	private VehicleStatus vehicleStatus;
	
	private SQLiteDatabase dataBase;
	
	private ETrackECMLinkSharedPreferences prefs = AdapterUtilities.getETrackECMLinkApplication().getETrackMobileSharedPreferences();
	private ETrackECMLinkApplicationSurrogate ecmLinkApplicationSurrogate = AdapterUtilities.getETrackECMLinkApplication();
	
	/**
	 * Because this is true, the base value and the first-read flag are read from preferences
	 * rather than from the activity's fields.
	 */
	private boolean useNewOdometerControlVariables = true;
	
	private ECMLinkMainActivity ecmlinkMainActivity;
	
	public String messageGPSCityResult = "";

	public DerivedOdometer(ECMLinkMainActivity ecmlinkMainActivity, VehicleStatus vehicleStatus, SQLiteDatabase dataBase) {
		this.ecmlinkMainActivity = ecmlinkMainActivity;
		this.vehicleStatus = vehicleStatus;
		this.dataBase = dataBase;
		firstTimeSpeedFlag = true;
	}

	public boolean calculateOdometerMI(double currentSpeedResultMiles, boolean allowZero) {
		return calculateOdometerKM(CONVERT_KM_PER_MILE * currentSpeedResultMiles, allowZero);
	}

	public boolean calculateOdometerKM(double currentSpeedResultMetric, boolean allowZero) {
		try {
			baseOdometerValue = newGetBaseOdometerValue();
			odometerEnteredByUser = ecmlinkMainActivity.odometerEnteredByUser;
			// This is the only false return: a zero base with allowZero unset leaves all state
			// untouched, while every other path, including the exception path, returns true.
			if (baseOdometerValue == 0 && !allowZero) {
				return false;
			}
			currentTime = System.currentTimeMillis();
			// a changed base odometer restarts the accumulation
			if (previousBaseOdometerValue != baseOdometerValue) {
				newSetFirstReadOnOdometer(true);
				previousBaseOdometerValue = baseOdometerValue;
			}
			ATSControlRecord atsControlRecord = new ATSControlRecord();
			// If the record cannot be read, the miles value from the previous call is kept.
			if (atsControlRecord.ReadRecord(dataBase)) {
				cumulativeMilesSinceReset = atsControlRecord.getMilesSinceReset();
				Log.d(LOG_TAG, "getMilesSinceReset from ATSControl = " + cumulativeMilesSinceReset);
			}
			if (newGetFirstReadOnOdometer()) {
				// Only a user-entered odometer zeroes the totals; otherwise the stored miles carry
				// over onto the new base and are written with OdometerSet.
				if (odometerEnteredByUser) {
					cumulativeMilesSinceReset = 0.0;
					cumulativeDistance = 0.0;
				}
				UpdateATSControlOdometer(newGetBaseOdometerValue(), cumulativeMilesSinceReset, true);
				messageGPSCityResult = "odoEnter=" + String.valueOf(newGetBaseOdometerValue());
				newSetFirstReadOnOdometer(false);
				previousTime = currentTime;
				previousSpeedResultMetric = currentSpeedResultMetric;
			} else if (!firstTimeSpeedFlag) {
				cumulativeDistance = cumulativeMilesSinceReset * 1.609344;
				// Trapezoid rule example: speeds of 80 and 100 km/h average 90, and over 10000 ms
				// give 90 * 10000 / 3600000 = 0.25 km. With 10 stored miles (16.09344 km), the
				// total becomes 16.34344 km, which is about 10.155 miles.
				averageSpeedResultMetric = (previousSpeedResultMetric + currentSpeedResultMetric) / 2.0;
				WriteLogCat("currentSpeedMetric: " + currentSpeedResultMetric + ",previousSpeedMetric: "
						+ previousSpeedResultMetric + "averageSpeedMetric: " + averageSpeedResultMetric);
				timeInterval = currentTime - previousTime;
				WriteLogCat("time interval ms: " + timeInterval);
				// km/h * ms -> km
				distanceInterval = averageSpeedResultMetric * timeInterval / 3600000.0;
				WriteLogCat("delta km:" + distanceInterval);
				WriteLogCat("initial cumulativeDistance:" + cumulativeDistance);
				cumulativeDistance += distanceInterval;
				WriteLogCat("updated cumulativeDistance: " + cumulativeDistance);
				WriteLogCat("initial cumulativeMilesSinceReset:" + cumulativeMilesSinceReset);
				cumulativeMilesSinceReset = cumulativeDistance * 0.621371192237334;
				WriteLogCat("cumulativeDistance * 0.621371192F:" + cumulativeDistance + " * 0.621371192F = "
						+ cumulativeMilesSinceReset);
				WriteLogCat("updated cumulativeMilesSinceReset:" + cumulativeMilesSinceReset);
				previousTime = currentTime;
				previousSpeedResultMetric = currentSpeedResultMetric;
				UpdateATSControlOdometer(newGetBaseOdometerValue(), cumulativeMilesSinceReset, false);
				messageGPSCityResult = "";
			} else {
				// First sample after a restart: it only starts the time base.
				previousTime = currentTime;
				previousSpeedResultMetric = currentSpeedResultMetric;
			}
			// Example: a base of 120000 plus 10.155 miles gives 120010.155.
			odometerResult = cumulativeMilesSinceReset + baseOdometerValue;
			WriteLogCat("cumulativeMilesSinceReset:" + cumulativeMilesSinceReset + "+ baseOdometerValue:" + baseOdometerValue
					+ " = odometerResult:" + odometerResult);
			firstTimeSpeedFlag = false;
		} catch (Exception e) {
			// On any exception the previous odometer from VehicleStatus is reported, and
			// firstTimeSpeedFlag stays as it was if the failure came before it was cleared.
			odometerResult = vehicleStatus.getPreviousOdometer();
			messageGPSCityResult = "";
		}
		WriteLogCat("odometerResult: " + odometerResult);
		return true;
	}

	private void UpdateATSControlOdometer(int odometerEntered, double cumulativeMilesSinceReset, boolean odometerIsSet) {
		UpdateATSControlOdometer(odometerEntered, cumulativeMilesSinceReset, odometerIsSet, dataBase);
	}

	private void UpdateATSControlOdometer(int odometerEntered, double milesSinceReset, boolean odometerIsSet,
			SQLiteDatabase dataBase) {
		String sql;
		// Both statements update only the row with ATS = 'ATS'; the first-read path also sets
		// OdometerSet to 1, and a failed statement is printed and otherwise ignored.
		if (odometerIsSet) {
			String odometerSet = "1";
			sql = "UPDATE ATSControl SET BaseOdometerReading"
					+ SQLiteDBS.SqlString(" = ", SQLiteDBS.SqlInteger(odometerEntered), " ") + " , MilesSinceReset"
					+ SQLiteDBS.SqlString(" = ", String.valueOf(milesSinceReset), " ") + " , OdometerSet"
					+ SQLiteDBS.SqlString(" = ", odometerSet, " ") + " WHERE ATS = 'ATS'";
		} else {
			sql = "UPDATE ATSControl SET BaseOdometerReading"
					+ SQLiteDBS.SqlString(" = ", SQLiteDBS.SqlInteger(odometerEntered), " ") + " , MilesSinceReset"
					+ SQLiteDBS.SqlString(" = ", String.valueOf(milesSinceReset), " ") + " WHERE ATS = 'ATS'";
		}
		try {
			dataBase.execSQL(sql);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	private int newGetBaseOdometerValue() {
		return useNewOdometerControlVariables ? prefs.getBaseOdometerValue() : ecmlinkMainActivity.baseOdometerValue;
	}

	private void newSetBaseOdometerValue(int value) {
		if (useNewOdometerControlVariables) {
			prefs.setBaseOdometerValue(value);
		} else {
			ecmlinkMainActivity.baseOdometerValue = value;
		}
	}

	private boolean newGetFirstReadOnOdometer() {
		return useNewOdometerControlVariables ? prefs.getFirstReadOnOdometer() : ecmlinkMainActivity.firstReadOnOdometer;
	}

	/**
	 * Unlike the getter, this writes both the preference and the activity field, which keeps the
	 * two sources in step whichever one is read.
	 */
	private void newSetFirstReadOnOdometer(boolean value) {
		prefs.setFirstReadOnOdometer(value);
		ecmlinkMainActivity.firstReadOnOdometer = value;
	}

	private void WriteLogCat(String logText) {
		Log.i(LOG_TAG, logText);
	}
}
