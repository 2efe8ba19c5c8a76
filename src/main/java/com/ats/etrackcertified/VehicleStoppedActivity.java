/*
 * An Android screen asks a driver whose vehicle has stopped while in Driving status either to keep
 * driving (status 3) or to switch to On Duty Not Driving (status 4), with an optional location,
 * state and note. On resume it shows a progress dialog and runs a driver-status request; when that
 * succeeds it chains a state lookup, which closes the dialog and fills the state spinner from a
 * local table. A button press validates the inputs and copies them into fields that the duty-log
 * task later reads, since that task takes no parameters. The task sends the status change and its
 * vehicle readings to the server, updates the locally stored status when the reply is ".D", and
 * then leaves for the home screen or the main menu.
 */
package com.ats.etrackcertified;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.ats.etrackcertified.directconnectclient.DirectConnectClientManager;
import com.ats.etrackcertified.directconnectcommon.DirectConnectATSControlRecord;
import com.ats.etrackcertified.util.ETrackCertifiedUtilities;
import com.ats.etrackcertified.util.RestUtilities;

import java.util.ArrayList;

/**
 * Fields such as eTrackMobileSharedPreferences, database, progressDialog, partnerID, driverID and
 * continueDrivingDialogHandlerBase are not declared here, so they come from BaseActivity.
 */
public class VehicleStoppedActivity extends BaseActivity {

	private final String TAG = "VehicleStoppedActivity";
	public final static String DESIGNATEDDRIVER = "DesDriv";
	/**
	 * One of these texts is sent as the manual change reason parameter of the duty-log call; the
	 * button path and the automatic path each pick their own.
	 */
	public static final String VEHICLE_STOPPED_CHANGE_REASON_DRIVER_PRESS_CONTINUE = "Driver pressed Continue Driving";
	public static final String VEHICLE_STOPPED_CHANGE_REASON_DRIVER_TIME_OUT_ON_DUTY = "Driver timeout On Duty";
	public static final String VEHICLE_STOPPED_CHANGE_REASON_ON_STOP_ON_DUTY = "On Stop set On Duty";
	public static final String VEHICLE_STOPPED_CHANGE_REASON_DRIVER_PRESS_ON_DUTY = "Driver pressed On Duty";

	/**
	 * Both IDs are read from preferences when the object is built, and are read again after the
	 * designated-driver request succeeds.
	 */
	private String coDriverID = eTrackMobileSharedPreferences.getCoDriverID();
	private String desigDriverID = eTrackMobileSharedPreferences.getDesigDriverID();
	private String drivingDay = "";
	private String driverComments = "";
	private String statusLocation = "";
	/**
	 * Both save methods reset this to empty, so the duty-log task records the status change
	 * locally and forces a DDL refresh before it sends.
	 */
	private String previousDesignatedDriverID = "";
	private String statusNote = "";
	/**
	 * Status code sent to the server and used to pick the local status text: "3" keeps Driving and
	 * "4" is On Duty Not Driving.
	 */
	private String statusNumber = "";
	private String manualChangeReason = "";
	/**
	 * These two copy the save methods' type and addComment arguments, and onResume clears the
	 * flag.
	 */
	private int addRestBreakCommentType = 0;
	private boolean mustAddRestBreakComment = false;

	private  Button btnOnDutyNotDriving = null;
	private  Button btnContinueDriving = null;
	private TextView tvChangeStatusLocation = null;
	private EditText etChangeStatusLocation = null;
	private TextView tvChangeStatusNote = null;
	private EditText etChangeStatusNote = null;
	/**
	 * Code of the state picked in the spinner; it stays empty until real states are loaded and a
	 * row is chosen, and an empty value skips the location check.
	 */
	private String stateCode = "";
	/**
	 * These are parallel lists, so the same index gives a state's name and its code; index 0 is
	 * always a blank entry.
	 */
	private ArrayList<String> stateNameArrayList = new ArrayList<String>();;
	private ArrayList<String> stateCodeArrayList = new ArrayList<String>();;
	private ArrayAdapter<String> stateAdapter;
	private Spinner stateSpinner = null;

	private Handler continueDrivingDialogHandler = null;
	/**
	 * Set from the launching intent. It chooses the prompt text and whether a finished save hides
	 * the app or returns to the main menu.
	 */
	private boolean isMovingToBackground = false;
	private String message = "";
	private TextView tvContinueDriving;
	/**
	 * Wires the views and header, leaves the screen if no stop prompt is pending, and attaches the
	 * button, spinner and editor listeners.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vehicle_stopped);

		database = ETrackCertifiedApplication.getDatabase();

		tvChangeStatusLocation = (TextView) findViewById(R.id.tvChangeStatusLocation);
		etChangeStatusLocation = (EditText) findViewById(R.id.etChangeStatusLocation);
		tvChangeStatusNote = (TextView) findViewById(R.id.tvChangeStatusNote);
		etChangeStatusNote = (EditText) findViewById(R.id.etChangeStatusNote);
		stateSpinner = (Spinner) findViewById(R.id.spn_cds_State);
		btnOnDutyNotDriving = (Button) findViewById(R.id.btnOnDutyNotDriving);
		btnContinueDriving = (Button) findViewById(R.id.btnContinueDriving);
		tvContinueDriving = (TextView) findViewById(R.id.vs_tvContinue_Driving);

		// Header fields
		tvHeaderWelcome = (TextView) findViewById(R.id.tvHeaderWelcome);
		tvHeaderCurrentStatus = (TextView) findViewById(R.id.tvHeaderCurrentStatus);
		tvHeaderPageTitle = (TextView) findViewById(R.id.tvHeaderPageTitle);
		tvHeaderDateTime = (TextView) findViewById(R.id.tvHeaderDateTime);
		tvHeaderDriver = (TextView) findViewById(R.id.tvHeaderDriver);
		tvHeaderCoDriver = (TextView) findViewById(R.id.tvHeaderCoDriver);
		tvHeaderFMCSAValue = (TextView) findViewById(R.id.tvFMCSAValue);
		// The header manager is given the header views and preferences, then started, so it keeps
		// the header fields up to date.
		mySHM = new ScreenHeaderManagerNew(this, tvHeaderWelcome, tvHeaderCurrentStatus, tvHeaderPageTitle,
				tvHeaderDateTime, tvHeaderDriver, tvHeaderCoDriver, tvHeaderFMCSAValue, 61);
		mySHM.setTimezoneAbbreviation(eTrackMobileSharedPreferences.getDriverTZAbbreviation());
		mySHM.seteTrackMobileSharedPreferences(eTrackMobileSharedPreferences);

		mySHM.start();

		ETrackCertifiedApplication app = (ETrackCertifiedApplication) getApplication();
		// The screen is only valid while the application still wants the prompt and the stored
		// status is "3"; otherwise the main menu is brought to the top. finish() does not return
		// from this method, so the rest of the setup still runs.
		if (!app.shouldPromptContinueDriving || !eTrackMobileSharedPreferences.getCurrentStatusNumber().equals("3")) {
			Intent intent = new Intent(this, MainMenuActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			this.finish();
		}

		Bundle extras = getIntent().getExtras();
		if ( extras != null ) {
			// The extra defaults to false when the intent carries no extras or lacks the key.
			isMovingToBackground = extras.getBoolean("IsMovingToBackground", false);
		}
		Log.d(TAG, "onStop isMovingToBackground "+ isMovingToBackground);;
		if ( isMovingToBackground ) {
			message = getString(R.string.VehicleStopped_Stopped_Vehicle_Background);
		} else {
			message = getString(R.string.VehicleStopped_Stopped_Vehicle);
		}
		tvContinueDriving.setText(message);

		// Continue Driving cancels any pending callbacks on the inherited dialog handler, so a
		// queued timeout cannot act after the driver has chosen, and then saves status 3.
		btnContinueDriving.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ETrackCertifiedApplication app = (ETrackCertifiedApplication) getApplication();
				Log.d(TAG, "onStop " + app.isInForeground);
				if ( continueDrivingDialogHandlerBase != null ) {
					continueDrivingDialogHandlerBase.removeCallbacksAndMessages(null);
					continueDrivingDialogHandlerBase = null;
				}
				Log.d(TAG, "onStop continueDrivingDialog date: " + app.stoppedSinceUTCDateTime);


				// Passing "3" makes the save method choose the Driver pressed Continue Driving
				// reason.
				saveDriverStatusAndNote("3", 3, false);
			}
		});

		// On Duty Not Driving cancels the same handler and saves status 4, which gets the Driver
		// pressed On Duty reason.
		btnOnDutyNotDriving.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ETrackCertifiedApplication app = (ETrackCertifiedApplication) getApplication();

				Log.d(TAG, "onStop " + app.isInForeground);
				if ( continueDrivingDialogHandlerBase != null ) {
					continueDrivingDialogHandlerBase.removeCallbacksAndMessages(null);
					continueDrivingDialogHandlerBase = null;
				}
				Log.d(TAG, "continueDrivingDialog date: " + app.stoppedSinceUTCDateTime);

				saveDriverStatusAndNote("4", 4, false);

			}
		});

		// A blank first entry keeps the spinner usable before the state list loads, and it lets
		// the driver leave the state empty.
		stateNameArrayList.add("");
		stateCodeArrayList.add("");

		stateAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, stateNameArrayList);
		stateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		stateSpinner.setAdapter(stateAdapter);

		stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The selection is copied only after real states have loaded; while only the blank
				// entry exists, stateCode stays "". Picking position 0 later sets it back to "".
				if (stateCodeArrayList.size() > 1) {
					stateCode = stateCodeArrayList.get(position);
					Log.d(TAG, "stateCode " + stateCode);
				}
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}

		});

		stateSpinner.setFocusable(true);

		// Pressing Next in the location field hides the keyboard, moves focus to the state spinner
		// and opens its list. Returning true consumes every editor action, including ones other
		// than Next.
		etChangeStatusLocation.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_NEXT) {
					hideKeyboard();
					v.clearFocus();
					stateSpinner.requestFocus();
					stateSpinner.performClick();
				}
				return true;
			}
		});

	}

	/**
	 * Hides the soft keyboard through the window token of the focused view; the editor listener
	 * calls it while the location field still holds focus.
	 */
	private void hideKeyboard() {
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Undoes the two settings made in onResume: the dashboard refresh is allowed again and the
	 * screen may turn off.
	 */
	public void onPause() {
		super.onPause();
		eTrackMobileSharedPreferences.setInhibitRefreshDashboard(false);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * Keeps the screen on and blocks dashboard refresh while the prompt is visible. The progress
	 * dialog opened here stays up until the state lookup or the request's error path closes it.
	 */
	public void onResume() {
		super.onResume();

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		eTrackMobileSharedPreferences.setInhibitRefreshDashboard(true);

		mustAddRestBreakComment = false;
		myScreenName = getString(R.string.GLOBAL_Vehicle_Stopped);
		setHeader(this.myScreenName);

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		progressDialog = ETrackCertifiedUtilities.progressDialogShow(this, progressDialog,
				getString(R.string.GLOBAL_PleaseWait));

		// Starts the request chain: designated driver first, and then the state lookup on success.
		new getDriverStatusDesignatedDriver().execute();

	}

	/**
	 * Calls the GetDriverStatusDesignatedDriver2 endpoint with the driver's partner, client,
	 * driver, login, device and token values.
	 */
	class getDriverStatusDesignatedDriver extends AsyncTask<String, Void, ArrayList<String>> {
		protected ArrayList<String> doInBackground(String... pParam) {
			String endPoint = "GetDriverStatusDesignatedDriver2";
			ArrayList<String> parameterArrayList = new ArrayList<String>();

			// The endpoint name goes first, and the list is turned into a URL by BuildRestURL.
			parameterArrayList.add(endPoint);
			parameterArrayList.add(partnerID);
			parameterArrayList.add(clientID);
			parameterArrayList.add(driverID);
			parameterArrayList.add(loginName);
			parameterArrayList.add(eTrackMobileSharedPreferences.getDeviceID());
			parameterArrayList.add(eTrackMobileSharedPreferences.getToken());

			String myRestURL = RestUtilities.BuildRestURL(parameterArrayList);
			Log.d(TAG, "In getDriverStatusDesignatedDriver: Url: " + myRestURL);

			ArrayList<String> myReturn = new ArrayList<String>();
			myReturn = RestUtilities.ExecuteDisconnectedUrl(getBaseContext(), myRestURL, endPoint);
			return myReturn;
		}

		/**
		 * Index 0 of the reply is the return message and index 1 the result. Only "." or ".D"
		 * count as success. On success the co-driver and designated-driver IDs are read again from
		 * preferences, not from the reply.
		 */
		protected void onPostExecute(ArrayList<String> pReturn) {
			boolean error = false;
			String returnMsg = pReturn.get(0);
			String ResultObject = pReturn.get(1);

			if (".".equals(returnMsg) || ".D".equals(returnMsg)) {
				error = false;
				coDriverID = eTrackMobileSharedPreferences.getCoDriverID();
				desigDriverID = eTrackMobileSharedPreferences.getDesigDriverID();
			} else {
				error = true;
			}

			if (!error) {
				setHeader(myScreenName);

				// The progress dialog is left open here because getRS_State closes it.
				new getRS_State().execute();
			} else {
				progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
				// An empty message becomes the generic HTTP error text. No alert is shown when the
				// message counts as a connection difficulty.
				if (returnMsg.length() == 0) {
					returnMsg = getString(R.string.GLOBAL_HTTP_ERROR);
				}
				if (!isConnectionDifficulty(returnMsg)) {
					AlertDialog myDialog = new AlertDialog.Builder(VehicleStoppedActivity.this).create();
					myDialog.setMessage(translateReturnMessage(getBaseContext(), returnMsg));
					myDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {

								}
							});
					myDialog.show();
				}
			}
		}
	}

	/**
	 * Validates the inputs for the button path. A state with no location is rejected, for example
	 * state picked and location blank. A note of 1 to 3 characters is rejected, while an empty
	 * note or one of 4 or more characters passes. Either failure shows an alert and returns before
	 * any status is saved.
	 */
	private void saveDriverStatusAndNote(String num, int type, boolean addComment) {

		AlertDialog myDialog;
		previousDesignatedDriverID = "";
		statusLocation = etChangeStatusLocation.getText().toString();
		statusNote = etChangeStatusNote.getText().toString();

		if (statusLocation.equals("")) {

			if (!stateCode.equals("")) {

				myDialog = new AlertDialog.Builder(VehicleStoppedActivity.this).create();
				myDialog.setMessage(getString(R.string.ChangeStatus_Please_enter_a_location));
				myDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {

							}
						});
				myDialog.show();

				return;

			}

		}

		if (!statusNote.equals("")) {

			if (statusNote.length() <= 3) {

				myDialog = new AlertDialog.Builder(VehicleStoppedActivity.this).create();
				myDialog.setMessage(getString(R.string.ChangeStatus_Please_enter_a_note));
				myDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {

							}
						});
				myDialog.show();

				return;

			}

		}


		progressDialog = ETrackCertifiedUtilities.progressDialogShow(this, progressDialog,
				getString(R.string.ChangeStatus_Changing_Status));
		// These fields carry the request into saveDriverDutyLog_Mult, so they must be set before
		// the task is executed.
		mustAddRestBreakComment = addComment;
		statusNumber = num;
		addRestBreakCommentType = type;
		ETrackCertifiedApplication app = (ETrackCertifiedApplication) getApplication();
		// The stop time held by the application is kept as both the last stopped time and the last
		// drive time, and is then cleared along with the prompt flag. That makes onCreate redirect
		// to the main menu if this screen is opened again.
		eTrackMobileSharedPreferences.setLastStoppedSinceUTCDateTime(app.stoppedSinceUTCDateTime);
		eTrackMobileSharedPreferences.setLastDriveUTC(app.stoppedSinceUTCDateTime);
		app.stoppedSinceUTCDateTime = "";
		app.shouldPromptContinueDriving = false;
		// Any number other than "3" is reported as the driver pressing On Duty.
		if (statusNumber.equals("3")) {
			manualChangeReason = VEHICLE_STOPPED_CHANGE_REASON_DRIVER_PRESS_CONTINUE;
		} else {
			manualChangeReason = VEHICLE_STOPPED_CHANGE_REASON_DRIVER_PRESS_ON_DUTY;
		}
		Log.d(TAG, "About to saveDriverDutyLog_Mult().execute():");
		new saveDriverDutyLog_Mult().execute();

	}

	/**
	 * Calls the GetRS_State endpoint for the driver's country. Its parameters follow a different
	 * order from the designated-driver call, with device and token before partner and client.
	 */
	class getRS_State extends AsyncTask<String, Void, ArrayList<String>> {
		protected ArrayList<String> doInBackground(String... pParam) {
			String endPoint = "GetRS_State";
			String countryCode = eTrackMobileSharedPreferences.getCountryCode();
			ArrayList<String> parameterArrayList = new ArrayList<String>();

			parameterArrayList.add(endPoint);
			parameterArrayList.add(deviceID);
			parameterArrayList.add(token);
			parameterArrayList.add(partnerID);
			parameterArrayList.add(clientID);
			parameterArrayList.add(loginName);
			parameterArrayList.add(driverID);
			parameterArrayList.add(countryCode);

			String myRestURL = RestUtilities.BuildRestURL(parameterArrayList);
			Log.d(TAG, "In getRS_State: Url: " + myRestURL);

			ArrayList<String> myReturn = new ArrayList<String>();
			myReturn = RestUtilities.ExecuteDisconnectedUrl(getBaseContext(), myRestURL, endPoint);
			return myReturn;
		}

		protected void onPostExecute(ArrayList<String> pReturn) {
			boolean error = false;
			String returnMsg = pReturn.get(0);
			String resultObject = pReturn.get(1);

			// This closes the progress dialog that onResume opened.
			progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);

			// the state list is always loaded from the local table, whatever the call returned
			returnMsg = ".";

			if (".".equals(returnMsg) || ".D".equals(returnMsg)) {
				error = false;
				processGetRS_State();
			} else {
				error = true;
			}

			if (error) {
				if (!isConnectionDifficulty(returnMsg)) {
					AlertDialog myDialog = new AlertDialog.Builder(VehicleStoppedActivity.this).create();
					myDialog.setMessage(translateReturnMessage(getBaseContext(), returnMsg));
					myDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {

								}
							});
					myDialog.show();
				}
			}
		}
	}

	/**
	 * Rebuilds both spinner lists from the local GetRS_State table rows for the current user.
	 * Names and codes are trimmed and stay index-aligned behind the blank first entry.
	 */
	public void processGetRS_State() {

		Log.d(TAG, "processGetRS_State: ");

		stateNameArrayList.clear();
		stateCodeArrayList.clear();
		stateNameArrayList.add("");
		stateCodeArrayList.add("");

		try {
			String myStateName;
			String myStateCode;
			Cursor result = database.rawQuery("SELECT * FROM GetRS_State" + " WHERE UserID = ? ",
					new String[] { eTrackMobileSharedPreferences.getCurrentUserID() });

			while (result.moveToNext()) {
				myStateName = result.getString(result.getColumnIndex("StateName")).trim();
				myStateCode = result.getString(result.getColumnIndex("StateCode")).trim();
				stateNameArrayList.add(myStateName);
				stateCodeArrayList.add(myStateCode);
			}

			result.close();
			// Notifying the adapter is what makes the spinner show the reloaded names.
			stateAdapter.notifyDataSetChanged();

		} catch (Exception e) {
			// Any exception is only logged. If it happens partway through, the lists may hold some
			// rows and the adapter is not notified.
			Log.d(TAG, "Exception In processGetRS_State: " + e.toString());
			String exceptMsg = "Problem in processGetRS_State: " + e.toString();
		}

	}

	/**
	 * Sends the status change held in the activity fields, together with the current vehicle
	 * readings, and then navigates away once the reply is handled.
	 */
	class saveDriverDutyLog_Mult extends AsyncTask<String, Void, ArrayList<String>> {
		protected ArrayList<String> doInBackground(String... pParam) {

			// The event time is taken now, in the driver's time zone, formatted as MM/dd/yyyy
			// HH:mm:ss, which the reformatting calls below expect.
			String strCurrentDateTime = ETrackCertifiedUtilities
					.getCalendarDateTimeNowAsString(eTrackMobileSharedPreferences.getDriverTimeZoneName());

			// read the current vehicle state for the duty log event
			DirectConnectClientManager myDCCM = ETrackCertifiedApplication.myClientManager;
			// Speed, engine power, motion, diagnostic status and ECM connection are all read from
			// the first ATS control record.
			DirectConnectATSControlRecord[] myATSRecord = myDCCM.GetATSControlRecord();

			// The trip close flag, event type and elapsed seconds are fixed as "0", "1" and "0"
			// for this event.
			String closeTrip = "0";
			String eventTypeCode = "1";
			String speed = String.valueOf(myATSRecord[0].getSpeed());
			String enginePowerStatus = myATSRecord[0].getEnginePowerStatus();
			String vehicleMotionStatus = myATSRecord[0].getVehicleMotionStatus();
			String elapsedSeconds = "0";
			String diagnostic = myATSRecord[0].getDiagnosticStatus();
			String eCMConnectionID = myATSRecord[0].getECMConnectionID();


			String endPoint = "SaveDriverDutyLog9_Mult";
			ArrayList<String> parameterArrayList = new ArrayList<String>();

			parameterArrayList.add(endPoint);
			parameterArrayList.add(loginName);
			parameterArrayList.add(deviceID);
			parameterArrayList.add(token);
			parameterArrayList.add(partnerID);
			parameterArrayList.add(clientID);
			parameterArrayList.add(driverID);
			// The same encoded timestamp fills two positions in the request.
			parameterArrayList.add(RestUtilities.IPIEncode(strCurrentDateTime));
			parameterArrayList.add(statusNumber);
			parameterArrayList.add(RestUtilities.IPIEncode(strCurrentDateTime));
			parameterArrayList.add(eTrackMobileSharedPreferences.getDriverTZAbbreviation());
			parameterArrayList.add(Integer.toString(eTrackMobileSharedPreferences.getDriverTimeZoneOffsetHours()));
			parameterArrayList.add(manualChangeReason);
			parameterArrayList.add(statusLocation);
			parameterArrayList.add(statusNote);
			parameterArrayList.add(stateCode);
			parameterArrayList.add(closeTrip);
			parameterArrayList.add(eventTypeCode);
			parameterArrayList.add(speed);
			parameterArrayList.add(enginePowerStatus);
			parameterArrayList.add(vehicleMotionStatus);
			parameterArrayList.add(elapsedSeconds);
			parameterArrayList.add(diagnostic);
			parameterArrayList.add(eCMConnectionID);


			String myRestURL = RestUtilities.BuildRestURL(parameterArrayList);
			Log.d(TAG, "In saveDriverDutyLog: Url: " + myRestURL);

			if (previousDesignatedDriverID.equals("")) {
				// The status change is recorded locally and the driver's DDL is refreshed for the
				// date part alone (MM/dd/yyyy) before the network call.
				RestUtilities.SaveLogDutyStatusChange(statusNumber);
				// force refresh, driver's DDL
				RestUtilities.ForceRefreshOfDDL(ETrackCertifiedUtilities.getDateTimeWithFormats(strCurrentDateTime,
						"MM/dd/yyyy HH:mm:ss", "MM/dd/yyyy"));
			}

			ArrayList<String> myReturn = new ArrayList<String>();
			myReturn = RestUtilities.ExecuteDisconnectedUrl(getBaseContext(), myRestURL, endPoint);

			// A 12-hour form of the event time is appended as index 2 of the reply, and
			// onPostExecute stores it as the time the status began.
			myReturn.add(ETrackCertifiedUtilities.getDateTimeWithFormats(strCurrentDateTime, "MM/dd/yyyy HH:mm:ss",
					"M/d/yyyy hh:mm:ss a"));

			return myReturn;

		}

		/**
		 * "." succeeds with no local change. ".D" also succeeds and updates the stored status
		 * text, number and since-time according to statusNumber; any other message is an error.
		 */
		protected void onPostExecute(ArrayList<String> pReturn) {
			boolean error = false;
			String returnMsg = pReturn.get(0);
			String resultObject = pReturn.get(1);
			String strCurrentDateTime = pReturn.get(2);

			if (".".equals(returnMsg)) {
				error = false;
			} else if (".D".equals(returnMsg)) {
				error = false;
				// A status of "3" matches none of these branches, so continuing to drive leaves
				// the stored status unchanged.
				if (statusNumber.equals("1") || statusNumber.equals("8")) {
					eTrackMobileSharedPreferences.setCurrentStatus(getString(R.string.GLOBAL_Off_Duty));
					eTrackMobileSharedPreferences.setCurrentStatusNumber(statusNumber);
					eTrackMobileSharedPreferences.setCurrentStatusSinceDateTime(strCurrentDateTime);
				} else if (statusNumber.equals("2")) {
					eTrackMobileSharedPreferences.setCurrentStatus(getString(R.string.GLOBAL_Sleeper_Berth));
					eTrackMobileSharedPreferences.setCurrentStatusNumber(statusNumber);
					eTrackMobileSharedPreferences.setCurrentStatusSinceDateTime(strCurrentDateTime);
				} else if (statusNumber.equals("4") || statusNumber.equals("6") || statusNumber.equals("10") || statusNumber.equals("13")) {
					eTrackMobileSharedPreferences.setCurrentStatus(getString(R.string.GLOBAL_On_Duty_Not_Driving));
					eTrackMobileSharedPreferences.setCurrentStatusNumber(statusNumber);
					eTrackMobileSharedPreferences.setCurrentStatusSinceDateTime(strCurrentDateTime);
				} else if (statusNumber.equals("5")) {
					eTrackMobileSharedPreferences.setCurrentStatus(getString(R.string.GLOBAL_Wait_On_Well));
					eTrackMobileSharedPreferences.setCurrentStatusNumber(statusNumber);
					eTrackMobileSharedPreferences.setCurrentStatusSinceDateTime(strCurrentDateTime);
				} else if (statusNumber.equals("7")) {
					eTrackMobileSharedPreferences.setCurrentStatus(getString(R.string.GLOBAL_Personal_Conveyance));
					eTrackMobileSharedPreferences.setCurrentStatusNumber(statusNumber);
					eTrackMobileSharedPreferences.setCurrentStatusSinceDateTime(strCurrentDateTime);
				} else if (statusNumber.equals("9")) {
					eTrackMobileSharedPreferences.setCurrentStatus(getString(R.string.GLOBAL_Yard_Move));
					eTrackMobileSharedPreferences.setCurrentStatusNumber(statusNumber);
					eTrackMobileSharedPreferences.setCurrentStatusSinceDateTime(strCurrentDateTime);
				} else if (statusNumber.equals("12")) {
					eTrackMobileSharedPreferences.setCurrentStatus(getString(R.string.GLOBAL_Rest_Break));
					eTrackMobileSharedPreferences.setCurrentStatusNumber(statusNumber);
					eTrackMobileSharedPreferences.setCurrentStatusSinceDateTime(strCurrentDateTime);
				}
			} else {
				error = true;
			}

			if (!error) {
				progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
				// In background mode CertifiedHidden is set to 1 through the client manager and
				// the activity finishes. The home screen is launched only if the application is
				// still in the foreground.
				if ( isMovingToBackground ) {
					DirectConnectClientManager myDCCM = ETrackCertifiedApplication.myClientManager;
					Log.d(TAG, "onStop CertifiedHidden 1");
					ContentValues valuesATSControl = new ContentValues();
					valuesATSControl.put("CertifiedHidden", 1);
					myDCCM.UpdateATSControl(valuesATSControl);
					finish();

					ETrackCertifiedApplication myApp = (ETrackCertifiedApplication) getApplication();

					if (myApp.isInForeground) {
						Intent startMain = new Intent(Intent.ACTION_MAIN);
						startMain.addCategory(Intent.CATEGORY_HOME);
						startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(startMain);
					}
				} else {
					// CLEAR_TOP returns to an existing main menu and removes this screen from the
					// stack above it.
					Intent intent = new Intent(VehicleStoppedActivity.this, MainMenuActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			} else {
				// On failure the same navigation runs only after the driver taps OK. For a
				// connection difficulty no alert appears, so the screen stays open with the
				// progress dialog closed.
				progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
				if (!isConnectionDifficulty(returnMsg)) {
					AlertDialog myDialog = new AlertDialog.Builder(VehicleStoppedActivity.this).create();
					myDialog.setMessage(translateReturnMessage(getBaseContext(), returnMsg));
					myDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									if ( isMovingToBackground ) {
										DirectConnectClientManager myDCCM = ETrackCertifiedApplication.myClientManager;
										Log.d(TAG, "onStop CertifiedHidden 1");
										ContentValues valuesATSControl = new ContentValues();
										valuesATSControl.put("CertifiedHidden", 1);
										myDCCM.UpdateATSControl(valuesATSControl);
										finish();

										ETrackCertifiedApplication myApp = (ETrackCertifiedApplication) getApplication();

										if (myApp.isInForeground) {
											Intent startMain = new Intent(Intent.ACTION_MAIN);
											startMain.addCategory(Intent.CATEGORY_HOME);
											startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											startActivity(startMain);
										}
									} else {
										Intent intent = new Intent(VehicleStoppedActivity.this, MainMenuActivity.class);
										intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										startActivity(intent);
									}
								}
							});
					myDialog.show();
				}
			}

		}
	}

	/**
	 * Runs the same validation and duty-log call as the button path, but reports the timeout
	 * reason. Unlike saveDriverStatusAndNote, it neither stores the stop time nor clears the
	 * prompt flag.
	 */
	private void autoSaveDriverStatusAndNote(String num, int type, boolean addComment) {

		AlertDialog myDialog;
		previousDesignatedDriverID = "";
		statusLocation = etChangeStatusLocation.getText().toString();
		statusNote = etChangeStatusNote.getText().toString();

		if (statusLocation.equals("")) {

			if (!stateCode.equals("")) {

				myDialog = new AlertDialog.Builder(VehicleStoppedActivity.this).create();
				myDialog.setMessage(getString(R.string.ChangeStatus_Please_enter_a_location));
				myDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {

							}
						});
				myDialog.show();

				return;

			}

		}

		if (!statusNote.equals("")) {

			if (statusNote.length() <= 3) {

				myDialog = new AlertDialog.Builder(VehicleStoppedActivity.this).create();
				myDialog.setMessage(getString(R.string.ChangeStatus_Please_enter_a_note));
				myDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {

							}
						});
				myDialog.show();

				return;

			}

		}

		progressDialog = ETrackCertifiedUtilities.progressDialogShow(this, progressDialog,
				getString(R.string.ChangeStatus_Changing_Status));
		mustAddRestBreakComment = addComment;
		statusNumber = num;
		addRestBreakCommentType = type;
		// The timeout reason is applied whatever status number is passed in.
		manualChangeReason = VEHICLE_STOPPED_CHANGE_REASON_DRIVER_TIME_OUT_ON_DUTY;
		Log.d(TAG, "About to saveDriverDutyLog_Mult().execute():");
		new saveDriverDutyLog_Mult().execute();

	}


}
