/*
 * Shared base for the certified screens. Its field initialisers capture the current user's
 * preference values when a screen is built. setHeader fills the header through mySHM and makes the
 * title open a popup menu; onPopupMenuItemClick either navigates or runs secure-mode,
 * driver-switch or logout actions. Logout is a chain of AsyncTasks that share progressDialog and
 * atLogout. A driver's logout goes from getDriverNotifications_Mult to either the certification
 * screen or getUserLogout, and then afterLogout; a mechanic's logout goes straight to
 * getUserLogout. saveDriverDutyLogGlobal can start that same chain when atLogout is set.
 */
package com.ats.etrackcertified;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.InputType;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.ats.etrackcertified.dao.ETrackCertifiedSharedPreferences;
import com.ats.etrackcertified.directconnectclient.DirectConnectClientManager;
import com.ats.etrackcertified.directconnectcommon.DirectConnectATSControlRecord;
import com.ats.etrackcertified.util.ConnectivityUtilities;
import com.ats.etrackcertified.util.ETrackCertifiedUtilities;
import com.ats.etrackcertified.util.RestUtilities;

import java.util.ArrayList;

/**
 * Base of the certified screens: the current user's values (read when the screen is built), the header
 * (ScreenHeaderManagerNew) and its popup menu, and the logout / duty-status tasks shared by the screens.
 */
public class BaseActivity extends Activity {

	/**
	 * getClass() resolves at runtime, so log entries carry the concrete subclass's name rather
	 * than BaseActivity.
	 */
	protected String TAG = getClass().getSimpleName();
	protected Activity activity = this;

	/**
	 * Field initialisers run before the subclass's own, so the preferences and the values below are
	 * ready for them (the preferences singleton is created by the Application).
	 */
	protected ETrackCertifiedSharedPreferences eTrackMobileSharedPreferences = ETrackCertifiedSharedPreferences.getInstance(this);
	protected SQLiteDatabase database = ETrackCertifiedApplication.getDatabase();
	/**
	 * These copies are taken once, when the screen is built, and are not refreshed later; the
	 * inner tasks therefore read the preferences again at the moment they run.
	 */
	protected String deviceID = eTrackMobileSharedPreferences.getDeviceID();
	protected String token = eTrackMobileSharedPreferences.getToken();
	protected String partnerID = eTrackMobileSharedPreferences.getPartnerID();
	protected String clientID = eTrackMobileSharedPreferences.getClientID();
	protected String driverID = eTrackMobileSharedPreferences.getDriverID();
	protected String loginName = eTrackMobileSharedPreferences.getLoginName();
	protected String userName = eTrackMobileSharedPreferences.getUserName();

	/**
	 * setHeader calls methods on this without a null check, so a subclass must assign it before
	 * calling setHeader.
	 */
	protected ScreenHeaderManagerNew mySHM = null;
	protected String myScreenName = "";
	protected TextView tvHeaderWelcome = null;
	protected TextView tvHeaderCurrentStatus = null;
	protected TextView tvHeaderPageTitle = null;
	protected TextView tvHeaderDateTime = null;
	protected TextView tvHeaderDriver = null;
	protected TextView tvHeaderCoDriver = null;
	protected TextView tvHeaderFMCSAValue = null;

	/**
	 * Shared by the logout and duty-save tasks: whichever task ends a chain is the one that
	 * dismisses it.
	 */
	protected ProgressDialog progressDialog = null;

	// Set when a duty-status save is part of logging out
	protected boolean atLogout = false;

	// Pending "continue driving" prompt; VehicleStoppedActivity cancels it once the driver answers
	protected static Handler continueDrivingDialogHandlerBase = null;

	/**
	 * Fills the header (welcome, FMCSA number, status, title, driver, co-driver); the title is marked
	 * Offline without network. Tapping the title opens the popup menu.
	 */
	protected void setHeader(String title) {
		String myTitle = title;
		if (!ConnectivityUtilities.IsNetworkAvailable(this)) {
			myTitle = title + " " + getString(R.string.GLOBAL_Offline);
		}
		mySHM.updateWelcome();
		mySHM.updateFMCSANbr();
		mySHM.updateCurrentStatus();
		mySHM.updateTitle(myTitle);
		mySHM.updateDriver();
		mySHM.updateCoDriver();

		// The header title view is optional; screens without it get no popup menu.
		if (tvHeaderPageTitle != null) {
			tvHeaderPageTitle.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					showPopupMenu(v);
				}
			});
		}
	}

	protected void showPopupMenu(View anchor) {
		PopupMenu popup = new PopupMenu(this, anchor);
		// A mechanic (flag equal to 1) gets the mechanic menu; every other value gets the driver
		// menu.
		if (eTrackMobileSharedPreferences.getIsMechanic() == 1) {
			popup.getMenuInflater().inflate(R.menu.popup_menu_mechanic, popup.getMenu());
		} else {
			popup.getMenuInflater().inflate(R.menu.popup_menu, popup.getMenu());
		}
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			public boolean onMenuItemClick(MenuItem item) {
				return onPopupMenuItemClick(item.getItemId());
			}
		});
		popup.show();
	}

	/**
	 * Returns true when the id is handled and false for unknown ids. Plain screens are chosen as a
	 * target class and opened with CLEAR_TOP, which reuses an existing instance and drops the
	 * activities above it. ECM link, secure mode, driver switch and logout are handled inline
	 * instead.
	 */
	protected boolean onPopupMenuItemClick(int itemId) {
		Class<?> target = null;
		if (itemId == R.id.item_driver_logs) {
			target = DriverLogsMenuActivity.class;
		} else if (itemId == R.id.item_dashboard) {
			target = MainMenuActivity.class;
		} else if (itemId == R.id.item_fuel_purchases) {
			target = FuelPurchasesActivity.class;
		} else if (itemId == R.id.item_ifta) {
			target = IFTAMenuActivity.class;
		} else if (itemId == R.id.item_business_transactions) {
			target = BusinessTransactionActivity.class;
		} else if (itemId == R.id.item_diagnostics) {
			target = DiagnosticsMenuActivity.class;
		} else if (itemId == R.id.item_support) {
			target = SupportMenuActivity.class;
		} else if (itemId == R.id.item_changepassword) {
			target = ChangePasswordActivity.class;
		} else if (itemId == R.id.item_ecm_link) {
			Intent ecmLinkIntent = new Intent(this, ECMLinkMainActivity.class);
			ecmLinkIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The extra tells ECMLinkMainActivity that it is being brought to the top from the
			// menu.
			ecmLinkIntent.putExtra("intentRequest", "MainMenu_ECMLink_BringToTop");
			startActivity(ecmLinkIntent);
			return true;
		} else if (itemId == R.id.item_secure) {
			toggleSecureOperation();
			return true;
		} else if (itemId == R.id.item_switch_driver) {
			switchDriver();
			return true;
		} else if (itemId == R.id.item_logout) {
			logout();
			return true;
		}
		if (target == null) {
			return false;
		}
		Intent intent = new Intent(this, target);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		return true;
	}

	/**
	 * Secure mode on at once; off only with the driver's password
	 */
	private void toggleSecureOperation() {
		// Turning secure mode on needs no check; only turning it off asks for the password below.
		if (!SecureOperation.getSecureEnabled(eTrackMobileSharedPreferences)) {
			SecureOperation.setSecureEnabled(eTrackMobileSharedPreferences, true);
			restartScreen();
			return;
		}
		final EditText etPassword = new EditText(this);
		etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		new AlertDialog.Builder(this)
				.setMessage(getString(R.string.login_text_password))
				.setView(etPassword)
				.setPositiveButton(getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// On a wrong password secure mode stays on, and the neutral button's empty
						// listener only closes the message.
						if (SecureOperation.validateSecurePassword(eTrackMobileSharedPreferences, etPassword.getText().toString())) {
							SecureOperation.setSecureEnabled(eTrackMobileSharedPreferences, false);
							restartScreen();
						} else {
							AlertDialog myDialog = new AlertDialog.Builder(BaseActivity.this).create();
							myDialog.setMessage(getString(R.string.sql_invalid_password));
							myDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {public void onClick(DialogInterface dialog, int which){}});
							myDialog.show();
						}
					}
				})
				.setNegativeButton(getString(R.string.GLOBAL_CANCEL), null)
				.show();
	}

	/**
	 * Returns to the main menu with CLEAR_TOP, so the screens above it are dropped and the menu
	 * shows the new secure state.
	 */
	private void restartScreen() {
		Intent intent = new Intent(this, MainMenuActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * Logs the current user out (as MainMenu's log-out buttons), refused while uploads are pending
	 */
	private void logout() {
		// Any nonzero count of pending uploads blocks logout before any network call is made.
		if (RestUtilities.CheckRemainingUploads() != 0) {
			AlertDialog myDialog = new AlertDialog.Builder(this).create();
			myDialog.setMessage(getString(R.string.GLOBAL_Cannot_Logout_Upload));
			myDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {public void onClick(DialogInterface dialog, int which){}});
			myDialog.show();
			return;
		}
		// Shown here and dismissed later by the task that ends the chain, not by this method.
		progressDialog = ETrackCertifiedUtilities.progressDialogShow(this, progressDialog, getString(R.string.GLOBAL_PleaseWait));
		// Mechanics skip the certification check and log out directly; drivers first query
		// notifications.
		if (eTrackMobileSharedPreferences.getIsMechanic() == 1) {
			new getUserLogout().execute(new String[0]);
		} else {
			new getDriverNotifications_Mult().execute(new String[0]);
		}
	}

	/**
	 * Opens the login screen to add or switch to the second driver
	 */
	protected void switchDriver() {
		Intent intent = new Intent(this, LoginScreenActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("SwitchDriver", true);
		startActivity(intent);
	}

	/**
	 * A plain substring match on the server text. A null result would throw, so callers pass the
	 * return message string.
	 */
	protected boolean isConnectionDifficulty(String result) {
		boolean returnVal = false;
		if (result.contains("This may be due to connection difficulties.")) {
			returnVal = true;
		}
		return returnVal;
	}

	public static String translateReturnMessage(Context context, String pReturnMsg) {
		return LoginScreenActivity.translateReturnMessage(context, pReturnMsg);
	}

	/**
	 * Duty status name in the current language
	 */
	protected String translateDutyStatusName(String statusName, String statusNumber) {
		return RestUtilities.translateDutyStatusName(this, statusName, statusNumber);
	}

	/**
	 * English duty status name of a status number
	 */
	protected String translateDutyStatusNumberEnglish(String statusNumber) {
		return Drivers.getDutyStatusNameEnglish(statusNumber);
	}

	/**
	 * After logging out: the start screen routes to the remaining driver or to the login screen
	 */
	private void afterLogout() {
		// Secure state is cleared before the launch screen starts, and finish() removes this
		// screen so Back cannot return to it.
		SecureOperation.logoutSecureEnabled(eTrackMobileSharedPreferences);
		Intent intent = new Intent(this, LaunchActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	/**
	 * Logs the current user out at the server (GetUserLogout3); the user is marked logged out locally
	 * whatever the reply.
	 */
	protected class getUserLogout extends AsyncTask<String, Void, ArrayList<String>> {
		@Override
		protected ArrayList<String> doInBackground(String... params) {
			Log.i("ASYNC_TASK", "getUserLogout.doInBackground fired: ");

			String RESTName = "GetUserLogout3";
			// Passed to the server as the logout's bypass-warning flag.
			String bypassWarning = "1";

			// The list is positional: the endpoint name comes first, then the values in the order
			// the endpoint expects, so reordering these lines changes the request.
			ArrayList<String> parametersList = new ArrayList<String>();
			parametersList.add(RESTName);
			parametersList.add(eTrackMobileSharedPreferences.getPartnerID());
			parametersList.add(eTrackMobileSharedPreferences.getClientID());
			parametersList.add(eTrackMobileSharedPreferences.getDriverID());
			parametersList.add(bypassWarning);
			parametersList.add(eTrackMobileSharedPreferences.getLoginName());
			parametersList.add(eTrackMobileSharedPreferences.getDeviceID());
			parametersList.add(eTrackMobileSharedPreferences.getToken());

			String myRestUrl = RestUtilities.BuildRestURL(parametersList);
			Log.i("ASYNC_TASK", "getUserLogout Url: " + myRestUrl);

			// The first element of the returned list is the server's return message, which
			// onPostExecute reads.
			return RestUtilities.ExecuteConnectedUrl(getBaseContext(), myRestUrl, RESTName);
		}

		@Override
		protected void onPostExecute(ArrayList<String> pReturn) {
			Log.i("ASYNC_TASK", "getUserLogout.onPostExecute fired: ");
			String returnMsg = pReturn.get(0);

			progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);

			// "." and ".D" are the success replies throughout this class. Any other reply still
			// ends in a local logout, but only after the user dismisses the message.
			if (".".equals(returnMsg) || ".D".equals(returnMsg)) {
				RestUtilities.logUserOut(eTrackMobileSharedPreferences);
				eTrackMobileSharedPreferences.switchUserDriverTable(true);
				afterLogout();
			} else {
				// An empty reply is shown as the generic HTTP error instead of a blank dialog.
				if (returnMsg.length() == 0) {
					returnMsg = getString(R.string.GLOBAL_HTTP_ERROR);
				}
				AlertDialog myDialog = new AlertDialog.Builder(BaseActivity.this).create();
				myDialog.setMessage(translateReturnMessage(getBaseContext(), returnMsg));
				myDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Even though this failed, mark the user logged out locally so that the operation can occur
						RestUtilities.logUserOut(eTrackMobileSharedPreferences);
						eTrackMobileSharedPreferences.switchUserDriverTable(true);
						afterLogout();
					}
				});
				myDialog.show();
			}
		}
	}

	/**
	 * Reads the days still to certify and the unread notifications before logging out
	 * (GetDriverNotifications_Mult); days to certify open the certification messages, else the logout runs.
	 */
	protected class getDriverNotifications_Mult extends AsyncTask<String, Void, ArrayList<String>> {
		@Override
		protected ArrayList<String> doInBackground(String... params) {
			Log.i("ASYNC_TASK", "getDriverNotifications_Mult.doInBackground fired: ");

			String endPoint = "GetDriverNotifications_Mult";
			// This endpoint takes device ID and token first, unlike the logout request, so the two
			// lists cannot be shared.
			ArrayList<String> parameterArrayList = new ArrayList<String>();
			parameterArrayList.add(endPoint);
			parameterArrayList.add(eTrackMobileSharedPreferences.getDeviceID());
			parameterArrayList.add(eTrackMobileSharedPreferences.getToken());
			parameterArrayList.add(eTrackMobileSharedPreferences.getPartnerID());
			parameterArrayList.add(eTrackMobileSharedPreferences.getClientID());
			parameterArrayList.add(eTrackMobileSharedPreferences.getDriverID());
			parameterArrayList.add(eTrackMobileSharedPreferences.getLoginName());

			String url = RestUtilities.BuildRestURL(parameterArrayList);
			Log.d(TAG, "In getDriverNotifications_Mult: Url: " + url);

			return RestUtilities.ExecuteConnectedUrl(getBaseContext(), url, endPoint);
		}

		@Override
		protected void onPostExecute(ArrayList<String> pReturn) {
			String returnMsg = pReturn.get(0);

			// Only a successful reply with a days-to-certify value other than "0" diverts to the
			// certification screen. For example, "2" opens CertifiedMessagesActivity with
			// LoggingOut set and ends this chain, so the dialog is dismissed here. "0" or a failed
			// reply goes on to getUserLogout, which dismisses the dialog itself.
			if ((".".equals(returnMsg) || ".D".equals(returnMsg)) && !eTrackMobileSharedPreferences.getNumberOfDaysToCertify().equals("0")) {
				progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
				Intent intent = new Intent(BaseActivity.this, CertifiedMessagesActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("LoggingOut", true);
				startActivity(intent);
			} else {
				new getUserLogout().execute(new String[0]);
			}
		}
	}

	/**
	 * Saves a duty status (SaveDriverDutyLog9): params new status number, event type code, "true" when
	 * ending a special status (Off Duty is then saved next), user ID. At logout the logout follows.
	 */
	protected class saveDriverDutyLogGlobal extends AsyncTask<String, Void, ArrayList<String>> {
		/**
		 * Set in doInBackground and read in onPostExecute, which AsyncTask runs after the
		 * background step has finished.
		 */
		private String statusNumber = "";
		private String endingSpecialStatus = "false";
		private String userID = "";

		@Override
		protected ArrayList<String> doInBackground(String... params) {
			// Expects exactly the four parameters in this order; fewer would throw an
			// ArrayIndexOutOfBoundsException.
			statusNumber = params[0];
			String eventTypeCode = params[1];
			endingSpecialStatus = params[2];
			userID = params[3];

			// The time in the driver's time zone, in the "MM/dd/yyyy HH:mm:ss" form that the
			// conversions below parse.
			String strCurrentDateTime = ETrackCertifiedUtilities.getCalendarDateTimeNowAsString(eTrackMobileSharedPreferences.getDriverTimeZoneName());

			DirectConnectClientManager myDCCM = ETrackCertifiedApplication.myClientManager;
			// Only the first control record is read, for speed, power, motion, diagnostic and ECM
			// connection values.
			DirectConnectATSControlRecord[] myATSRecord = myDCCM.GetATSControlRecord();

			String manualChangeReason = "";
			String closeTrip = "0";
			String speed = String.valueOf(myATSRecord[0].getSpeed());
			String enginePowerStatus = myATSRecord[0].getEnginePowerStatus();
			String vehicleMotionStatus = myATSRecord[0].getVehicleMotionStatus();
			String elapsedSeconds = "0";
			String diagnostic = myATSRecord[0].getDiagnosticStatus();
			String eCMConnectionID = myATSRecord[0].getECMConnectionID();

			String endPoint = "SaveDriverDutyLog9";
			ArrayList<String> parameterArrayList = new ArrayList<String>();
			parameterArrayList.add(endPoint);
			// The identity values are looked up for userID rather than for the current user, so a
			// status can be saved for either driver.
			parameterArrayList.add(eTrackMobileSharedPreferences.getLoginName(userID));
			parameterArrayList.add(eTrackMobileSharedPreferences.getDeviceID());
			parameterArrayList.add(eTrackMobileSharedPreferences.getToken(userID));
			parameterArrayList.add(eTrackMobileSharedPreferences.getPartnerID(userID));
			parameterArrayList.add(eTrackMobileSharedPreferences.getClientID(userID));
			parameterArrayList.add(eTrackMobileSharedPreferences.getDriverID(userID));
			parameterArrayList.add(RestUtilities.IPIEncode(strCurrentDateTime));
			parameterArrayList.add(statusNumber);
			// The same timestamp fills both date-time positions of the request.
			parameterArrayList.add(RestUtilities.IPIEncode(strCurrentDateTime));
			parameterArrayList.add(eTrackMobileSharedPreferences.getDriverTZAbbreviation());
			parameterArrayList.add(Integer.toString(eTrackMobileSharedPreferences.getDriverTimeZoneOffsetHours()));
			parameterArrayList.add(manualChangeReason);
			parameterArrayList.add("");
			parameterArrayList.add("");
			parameterArrayList.add("");
			parameterArrayList.add(closeTrip);
			parameterArrayList.add(eventTypeCode);
			parameterArrayList.add(speed);
			parameterArrayList.add(enginePowerStatus);
			parameterArrayList.add(vehicleMotionStatus);
			parameterArrayList.add(elapsedSeconds);
			parameterArrayList.add(diagnostic);
			parameterArrayList.add(eCMConnectionID);
			String url = RestUtilities.BuildRestURL(parameterArrayList);

			Log.d(TAG, "In saveDriverDutyLogGlobal: Url: " + url);
			// The local log entry and the refresh of that day's log happen before the request and
			// whatever its result.
			RestUtilities.SaveLogDutyStatusChange(statusNumber);
			RestUtilities.ForceRefreshOfDDL(ETrackCertifiedUtilities.getDateTimeWithFormats(strCurrentDateTime, "MM/dd/yyyy HH:mm:ss", "MM/dd/yyyy"));

			// The disconnected executor's list gets the display-formatted time appended, and
			// onPostExecute reads it at index 2. That relies on the executor returning exactly two
			// entries before it.
			ArrayList<String> resultArrayList = RestUtilities.ExecuteDisconnectedUrl(getBaseContext(), url, endPoint);
			resultArrayList.add(ETrackCertifiedUtilities.getDateTimeWithFormats(strCurrentDateTime, "MM/dd/yyyy HH:mm:ss", "M/d/yyyy hh:mm:ss a"));
			return resultArrayList;
		}

		@Override
		protected void onPostExecute(ArrayList<String> pReturn) {
			String returnMsg = pReturn.get(0);
			String strCurrentDateTime = pReturn.get(2);

			if (".".equals(returnMsg) || ".D".equals(returnMsg)) {
				// On ".D" the local status is set directly: status "1" becomes Off Duty, and any
				// other number becomes On Duty Not Driving.
				if (".D".equals(returnMsg)) {
					if (statusNumber.equals("1")) {
						eTrackMobileSharedPreferences.setCurrentStatus(getString(R.string.GLOBAL_Off_Duty));
					} else {
						eTrackMobileSharedPreferences.setCurrentStatus(getString(R.string.GLOBAL_On_Duty_Not_Driving));
					}
					eTrackMobileSharedPreferences.setCurrentStatusNumber(statusNumber);
					eTrackMobileSharedPreferences.setCurrentStatusSinceDateTime(strCurrentDateTime);
				}
				// The chained save passes "false", so it runs once and then follows the atLogout
				// path itself. The dialog stays open across the chain.
				if ("true".equals(endingSpecialStatus)) {
					// the special status is ended: now Off Duty
					new saveDriverDutyLogGlobal().execute("1", "1", "false", userID);
				} else if (atLogout) {
					new getDriverNotifications_Mult().execute(new String[0]);
				} else {
					progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
				}
			} else {
				// Clearing atLogout on failure stops a later, unrelated save from continuing into
				// logout. Connection-difficulty replies are not shown in a dialog.
				atLogout = false;
				progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
				if (!isConnectionDifficulty(returnMsg)) {
					AlertDialog myDialog = new AlertDialog.Builder(BaseActivity.this).create();
					myDialog.setMessage(translateReturnMessage(getBaseContext(), returnMsg));
					myDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() {public void onClick(DialogInterface dialog, int which){}});
					myDialog.show();
				}
			}
		}
	}
}
