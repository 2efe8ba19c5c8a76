/*
 * Turns a stream of engine power and vehicle speed readings into status strings ("off",
 * "off-to-on", "on", "on-to-off"; "drive", "stop"). The engine-power and speed setters store the
 * new reading, run the matching check against the previous reading, then copy new to previous, so
 * each check compares consecutive readings. The motion check debounces stops with a zero-speed
 * timer and tells the main activity, through its handler, whether to enable the out-of-vehicle
 * button, and also the check-upgrade button for PT30 adapters. ConvertHexToDouble leaves its
 * result in shared fields that callers read back through getConvertedValue and
 * isConvertedValueValid.
 */
package com.ats.etrackcertified;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

public class VehicleStatus
{
	private static final String LOG_TAG = "VehicleStatus";

	//Fields
	public static final String VEHICLESTATUS_ENGINEPOWERSTATUS_OFF = "off";
	public static final String VEHICLESTATUS_ENGINEPOWERSTATUS_OFF_TO_ON = "off-to-on";
	public static final String VEHICLESTATUS_ENGINEPOWERSTATUS_ON = "on";
	public static final String VEHICLESTATUS_ENGINEPOWERSTATUS_ON_TO_OFF = "on-to-off";

	public static final String VEHICLESTATUS_VEHICLEMOTIONSTATUS_DRIVE = "drive";
	public static final String VEHICLESTATUS_VEHICLEMOTIONSTATUS_STOP = "stop";

	//Members
	private double enginePowerStatus_Previous = 0.0;
	private double enginePowerStatus_New = 0.0;
	private String enginePowerStatus = "";
	/**
	 * Starts as "stop", so the first switch to "drive" needs a speed above
	 * vehicleSpeedDriveThreshold.
	 */
	private String vehicleMotionStatus = VEHICLESTATUS_VEHICLEMOTIONSTATUS_STOP;
	/**
	 * Set to true by either check on a change of state; only the motion check ever clears it.
	 */
	private boolean vehicleStatusTransition = false;

	/**
	 * Compared with a strict greater-than, so a reading of exactly 5.0 does not start driving.
	 */
	public final static double vehicleSpeedDriveThreshold = 5.0;   //Vehicle Speed for Driving Threshold
	/**
	 * The elapsed time must exceed this, and it is only checked when a new speed reading arrives.
	 */
	public final static long vehicleSpeedZeroInterval =  3000L;    //Time in Milliseconds Vehicle Speed Must Stay Zero Before Status Becomes "Stop"
	private long vehicleSpeedTimer = 0;                            //Timestamp for tracking vehicle speed timeout
	/**
	 * Reset to -1 on every non-zero reading except a jump from zero straight to 25 or more, so a
	 * stop is timed from a zero reading after the latest such reset.
	 */
	private long vehicleZeroSpeedTimer = -1;                            //Timestamp of the first zero speed reading, -1 when not set

	private double vehicleSpeed_Previous = 0.0;
	private double vehicleSpeed_New = 0.0;

	private boolean outOfVehicleSelected = false;

	private double previousVehicleSpeed = 0.0;
	private double previousEngineHours = 0.0;
	private double previousOdometer = 0.0;
	private double previousEngineRPM = 0.0;
	private String previousVIN = "";
	private double previousMilesSinceReset = 0.0;

	/**
	 * Output of ConvertHexToDouble, paired with isConvertedValueValid below.
	 */
	private double convertedValue = 0.0;
	private boolean isConvertedValueValid = false;

	private String ecmConnectionID = "";

	private Context callingContext;

	private Handler mainHandler;
	private ECMLinkMainActivity ecmlinkMainActivity;

	/**
	 * Decides whether motion changes also toggle the check-upgrade button.
	 */
	private boolean isPT30 = false;

	public VehicleStatus(ECMLinkMainActivity ecmlinkMainActivity)
	{
		mainHandler = ECMLinkMainActivity.mainHandler;
		this.ecmlinkMainActivity = ecmlinkMainActivity;
		if (this.ecmlinkMainActivity == null)
		{
			Log.i("vehiclestatus", "NULL!");
		}

		ecmConnectionID = this.ecmlinkMainActivity.ECMConnectionID;


		// PT30 means the connection ID appears in either the J1939 or the OBDII list of PT30 IDs.
		if (ECMLinkMainActivity.validateAdapterECMConnectionID(ecmConnectionID, ECMLinkMainActivity.Adapter_PT30_J1939_Allowed_ECMConnectionIDs) ||
			ECMLinkMainActivity.validateAdapterECMConnectionID(ecmConnectionID, ECMLinkMainActivity.Adapter_PT30_OBDII_Allowed_ECMConnectionIDs))
		{
			isPT30 = true;
		}
		else
		{
			isPT30 = false;
		}
	}

	public void PerformAllStandardRounding(GPSMessageData gpsMessageData)
	{
		//Perform most of the proscribed rounding as per specifications
		gpsMessageData.setMessageOdometer(Math.floor(gpsMessageData.getMessageOdometer()));
		gpsMessageData.setMessageVehicleSpeed(AdapterUtilities.atsRound(gpsMessageData.getMessageVehicleSpeed(), 1));
		gpsMessageData.setMessageEngineRPM(AdapterUtilities.atsRound(gpsMessageData.getMessageEngineRPM(), 2));

	}

	public void ConvertHexToDouble(String hexValue, float multiplicationFactor, double numberOfDecimalPlaces, double minimumRange, double maximumRange)
	{
		try
		{
			// The hex text is read as an int, so text outside int range or with non-hex characters
			// throws; convertedValue then keeps its earlier value and only the flag turns false.
			convertedValue = Integer.parseInt(hexValue, 16) * multiplicationFactor;

			// Zero means floor to a whole number; any other value is used as a scale, e.g. 10
			// keeps one decimal.
			if (numberOfDecimalPlaces == 0)
			{
				convertedValue = Math.floor(convertedValue);
			}
			else
			{
				// Example: "1F4" (500) times 0.125 is 62.5; with a scale of 10, round(625) / 10
				// gives 62.5.
				convertedValue = Math.round(convertedValue * numberOfDecimalPlaces) / numberOfDecimalPlaces;
			}

			// Both bounds are inclusive: a value equal to minimumRange or maximumRange is valid.
			if ((convertedValue < minimumRange) || (convertedValue > maximumRange))
			{
				isConvertedValueValid = false;
			}
			else
			{
				isConvertedValueValid = true;
			}
		}
		catch (NumberFormatException nfe)
		{
			nfe.printStackTrace();
			isConvertedValueValid = false;
		}

	}

	public double getVehicleSpeed_Previous() {
		return vehicleSpeed_Previous;
	}

// Getters and Setters ////////////////////////////////////////////////////////////////////////////////////

	public double getPreviousMilesSinceReset() {
		return previousMilesSinceReset;
	}

	public void setPreviousMilesSinceReset(double previousMilesSinceReset) {
		this.previousMilesSinceReset = previousMilesSinceReset;
	}

	public double getPreviousVehicleSpeed() {
		return previousVehicleSpeed;
	}

	public void setPreviousVehicleSpeed(double previousVehicleSpeed) {
		this.previousVehicleSpeed = previousVehicleSpeed;
	}

	public double getPreviousEngineHours() {
		return previousEngineHours;
	}

	public void setPreviousEngineHours(double previousEngineHours) {
		this.previousEngineHours = previousEngineHours;
	}

	public double getPreviousOdometer() {
		return previousOdometer;
	}

	public void setPreviousOdometer(double previousOdometer) {
		this.previousOdometer = previousOdometer;
	}

	public double getPreviousEngineRPM() {
		return previousEngineRPM;
	}

	public void setPreviousEngineRPM(double previousEngineRPM) {
		this.previousEngineRPM = previousEngineRPM;
	}

	public String getPreviousVIN() {
		return previousVIN;
	}

	public void setPreviousVIN(String previousVIN) {
		this.previousVIN = previousVIN;
	}

	public double getConvertedValue() {
		return convertedValue;
	}

	public void setIsConvertedValueValid(boolean pValue)
	{
		isConvertedValueValid = pValue;
	}

	public boolean isConvertedValueValid() {
		return isConvertedValueValid;
	}

	public double getEnginePowerStatus_New() {
		return enginePowerStatus_New;
	}

	/**
	 * The check must run before the previous value is overwritten, or it would always compare the
	 * reading with itself.
	 */
	public void setEnginePowerStatus_New(double enginePowerStatus_New)
	{
		this.enginePowerStatus_New = enginePowerStatus_New;
		CheckEnginePowerStatus ();
		this.enginePowerStatus_Previous = this.enginePowerStatus_New;
	}

	public String getEnginePowerStatus() {
		return enginePowerStatus;
	}

	public String getVehicleMotionStatus()
	{
		return this.vehicleMotionStatus;
	}

	public double getVehicleSpeed_New() {
		return vehicleSpeed_New;
	}

	/**
	 * Same order as the engine setter; the motion check also reads vehicleSpeed_Previous for the
	 * zero-to-25 rule.
	 */
	public void setVehicleSpeed_New(double vehicleSpeed_New)
	{
		this.vehicleSpeed_New = vehicleSpeed_New;
		CheckVehicleMotionStatus(mainHandler);
		this.vehicleSpeed_Previous = this.vehicleSpeed_New;
	}

	public double getEnginePowerStatus_Previous()
	{
		return enginePowerStatus_Previous;
	}



//---------------------------------------------- Engine Power Status --------------------------------------------------------------
	private void CheckEnginePowerStatus ()
	{
		// Examples: 0 then 1.5 gives off-to-on, 1.5 then 0 gives on-to-off, 0 then 0 gives off,
		// 1.5 then 2 gives on. The steady states leave vehicleStatusTransition as it was.
		if ((enginePowerStatus_Previous == 0.0) && (enginePowerStatus_New > 0.0))
		{
			enginePowerStatus = VEHICLESTATUS_ENGINEPOWERSTATUS_OFF_TO_ON;
			vehicleStatusTransition = true;
		}
		else if ((enginePowerStatus_Previous > 0.0) && (enginePowerStatus_New == 0.0))
		{
			enginePowerStatus = VEHICLESTATUS_ENGINEPOWERSTATUS_ON_TO_OFF;
			vehicleStatusTransition = true;
		}
		else if (enginePowerStatus_New == 0)
		{
			enginePowerStatus = VEHICLESTATUS_ENGINEPOWERSTATUS_OFF;
		}
		else
		{
			enginePowerStatus = VEHICLESTATUS_ENGINEPOWERSTATUS_ON;
		}
	}

	/**
	 * A vehicle that stops while its driver is Driving asks whether to continue driving
	 * (VehicleStoppedActivity, which clears the prompt once answered).
	 */
	private void PromptContinueDriving()
	{
		Context context = ETrackCertifiedApplication.baseContext;
		if (context == null || !ETrackCertifiedApplication.getETrackCertifiedSharedPreferences().getCurrentStatusNumber().equals("3"))
		{
			return;
		}
		// The flag and the UTC stop time are stored on the application object before the activity
		// starts, so they are set before the prompt is shown.
		ETrackCertifiedApplication app = (ETrackCertifiedApplication) context.getApplicationContext();
		app.shouldPromptContinueDriving = true;
		app.stoppedSinceUTCDateTime = com.ats.etrackcertified.util.ETrackCertifiedUtilities.getCalendarDateTimeNowAsString("UTC");
		Intent intent = new Intent(app, VehicleStoppedActivity.class);
		// Needed because the activity is started from the application context rather than from an
		// activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Tells the prompt whether the app was in the background when the stop was detected.
		intent.putExtra("IsMovingToBackground", !app.isInForeground);
		app.startActivity(intent);
	}

//---------------------------------------------- Vehicle Motion Status --------------------------------------------------------------
	private void CheckVehicleMotionStatus (Handler mainHandler)
	{
		String newVehicleMotionStatus = "";
		// The state before this reading is captured for the change logs.
		String currentVehicleMotionStatus = this.vehicleMotionStatus;
		boolean currentVehicleStatusTransition = this.vehicleStatusTransition;

		long currentTimeMillis = System.currentTimeMillis();

		if (vehicleSpeed_New == 0.0)
		{
			// The first zero reading only starts the timer. Example: zeros at 0 ms and 2000 ms do
			// nothing, and a zero at 3500 ms sets "stop".
			if(vehicleZeroSpeedTimer == -1)
			{
				vehicleZeroSpeedTimer  = currentTimeMillis;
			}
			else if (System.currentTimeMillis() - vehicleZeroSpeedTimer > vehicleSpeedZeroInterval)
			{
				newVehicleMotionStatus = VEHICLESTATUS_VEHICLEMOTIONSTATUS_STOP;
				// Logging, the transition flag and the prompt happen only on an actual change into
				// "stop".
				if (!this.vehicleMotionStatus.equalsIgnoreCase(newVehicleMotionStatus))
				{
					this.vehicleStatusTransition = true;
					this.vehicleMotionStatus = newVehicleMotionStatus;
					String localECMConnectionID = this.ecmConnectionID;
					Log.i(LOG_TAG, "vehicleMotionStatus change (" + localECMConnectionID + ") - currentVehicleMotionStatus: " + currentVehicleMotionStatus + ", newVehicleMotionStatus: " + newVehicleMotionStatus + ", vehicleSpeed_New: " + String.valueOf(vehicleSpeed_New) + ", vehicleSpeed_Previous: " + String.valueOf(vehicleSpeed_Previous) + ", currentTimeMillis: " + String.valueOf(currentTimeMillis) + ", vehicleSpeedTimer: " + String.valueOf(vehicleSpeedTimer) + ", vehicleSpeedZeroInterval: " + String.valueOf(vehicleSpeedZeroInterval) + ", currentVehicleStatusTransition: " + String.valueOf(currentVehicleStatusTransition) + ", newVehicleStatusTransition: " + String.valueOf(this.vehicleStatusTransition));
					// The continue-driving prompt is raised only when the stop follows "drive".
					if (currentVehicleMotionStatus.equals(VEHICLESTATUS_VEHICLEMOTIONSTATUS_DRIVE))
					{
						PromptContinueDriving();
					}
				}
				this.vehicleMotionStatus = newVehicleMotionStatus;
				// Once the interval has passed, every further zero reading sends the enable notice
				// again.
				AdapterUtilities.NotifyMainActivityOutOfVehicleButton(true, mainHandler);
				if(isPT30)
				{
					AdapterUtilities.NotifyMainActivityCheckUpgradeButton(true, mainHandler);
				}
			}
		}
		else
		{
			// Drive is entered only from "stop" and only above the threshold; while already
			// driving, non-zero readings fall to the last branch.
			if((vehicleMotionStatus.equals(VehicleStatus.VEHICLESTATUS_VEHICLEMOTIONSTATUS_STOP)) &&(vehicleSpeed_New > vehicleSpeedDriveThreshold))
			{

				Log.i(LOG_TAG, "vehicleMotionStatus in VehicleStatus is set to:" + VEHICLESTATUS_VEHICLEMOTIONSTATUS_STOP);
				Log.i(LOG_TAG, "vehicleSpeed_New in VehicleStatus is set to:" + vehicleSpeed_New );
				//A jump from zero straight to 25 or more keeps the vehicle stopped
				if(vehicleSpeed_Previous == 0.0 && (vehicleSpeed_New >= 25.0))
				{
					// The zero-speed timer is left running here, so a zero reading right after can
					// still complete the stop timing.
					this.vehicleMotionStatus = VEHICLESTATUS_VEHICLEMOTIONSTATUS_STOP;
					this.vehicleStatusTransition = false;
					AdapterUtilities.NotifyMainActivityOutOfVehicleButton(true, mainHandler);
					if(isPT30)
					{
						AdapterUtilities.NotifyMainActivityCheckUpgradeButton(true, mainHandler);
					}
				}
				else
				{
					// Example: from "stop" with previous 3.0 and new 12.0, the timer is cleared,
					// status becomes "drive" and the out-of-vehicle button is disabled.
					vehicleZeroSpeedTimer = -1;
					newVehicleMotionStatus = VEHICLESTATUS_VEHICLEMOTIONSTATUS_DRIVE;
					this.vehicleMotionStatus = newVehicleMotionStatus;
					Log.i(LOG_TAG, "vehicleMotionStatus in VehicleStatus being set to:" + VEHICLESTATUS_VEHICLEMOTIONSTATUS_DRIVE);
					this.vehicleStatusTransition = true;
					String localECMConnectionID = this.ecmConnectionID;
					Log.i(LOG_TAG, "vehicleMotionStatus change (" + localECMConnectionID + ") - currentVehicleMotionStatus: " + currentVehicleMotionStatus + ", newVehicleMotionStatus: " + newVehicleMotionStatus + ", vehicleSpeed_New: " + String.valueOf(vehicleSpeed_New) + ", vehicleSpeed_Previous: " + String.valueOf(vehicleSpeed_Previous) + ", currentTimeMillis: " + String.valueOf(currentTimeMillis) + ", vehicleSpeedTimer: " + String.valueOf(vehicleSpeedTimer) + ", vehicleSpeedZeroInterval: " + String.valueOf(vehicleSpeedZeroInterval) + ", currentVehicleStatusTransition: " + String.valueOf(currentVehicleStatusTransition) + ", newVehicleStatusTransition: " + String.valueOf(this.vehicleStatusTransition));

					AdapterUtilities.NotifyMainActivityOutOfVehicleButton(false, mainHandler);
					AdapterUtilities.SetOutofVehicleStatus(false);
					if(isPT30)
					{
						AdapterUtilities.NotifyMainActivityCheckUpgradeButton(false, mainHandler);
					}
				}
			}
			else
			{
				// Reached when already driving, or when stopped at a speed of 5.0 or less; either
				// way the out-of-vehicle button is disabled and stop timing starts over.
				AdapterUtilities.NotifyMainActivityOutOfVehicleButton(false, mainHandler);
				AdapterUtilities.SetOutofVehicleStatus(false);
				this.vehicleStatusTransition = false;
				vehicleZeroSpeedTimer = -1;

				if(isPT30)
				{
					AdapterUtilities.NotifyMainActivityCheckUpgradeButton(false, mainHandler);
				}
			}

		}

	}




}
