/*
 * Records a driver's duty-status changes and designated-driver switches, and sends each one to a
 * REST service through RestUtilities. Each status button checks the cached current status number,
 * then calls saveDriverStatusAndNote, which validates the location, note and, for a "Manual Log"
 * ECM connection, the odometer before starting saveDriverDutyLog_Mult. When that call succeeds,
 * the cached status is updated. For special statuses the code then runs getDriverDailyLog and
 * updateDriverDailyLog to append a timed Start/End line to the day's driver comments, and finally
 * returns to MainMenuActivity. The AsyncTasks share state through activity fields such as
 * statusNumber, mustAddRestBreakComment, addRestBreakCommentType, previousDesignatedDriverID,
 * drivingDay and driverComments, so these fields must be set before each task starts. onResume
 * chains getDriverStatusDesignatedDriver and then getRS_State to refresh the switch-driver button
 * and the state spinner.
 */
package com.ats.etrackcertified;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ats.etrackcertified.directconnect.SQLiteDBS;
import com.ats.etrackcertified.directconnectclient.DirectConnectClientManager;
import com.ats.etrackcertified.directconnectcommon.DirectConnectATSControlRecord;
import com.ats.etrackcertified.util.ETrackCertifiedUtilities;
import com.ats.etrackcertified.util.RestUtilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

/**
 * Relies on inherited members that are not declared here, such as eTrackMobileSharedPreferences,
 * database, progressDialog, mySHM, driverID and the login fields (deviceID, token, partnerID,
 * clientID, loginName). All of these are read from the UI thread and from the background threads
 * of the AsyncTasks.
 */
public class ChangeStatusActivity extends BaseActivity 
{	
	/**
	 * Screen for changing the driver's duty status (Off Duty, Sleeper Berth, On Duty Not Driving, Driving),
	 * logging Rest Break, Wait On Well, Personal Conveyance and Yard Move,
	 * and switching the designated driver.
	 */

	public static final String DESIGNATEDDRIVER = "DesDriv";
	/**
	 * Opened only when a manual odometer reading is saved. It comes from
	 * ETrackECMLinkApplicationSurrogate, not from the inherited database that the state list and
	 * daily log queries use.
	 */
	private SQLiteDatabase myDB;
	String TAG = "ChangeStatusActivity";
	/**
	 * Read once from preferences when the activity is constructed. getDriverStatusDesignatedDriver
	 * re-reads it after a successful refresh, and together with desigDriverID it decides whether
	 * the switch-driver button is shown.
	 */
	private String coDriverID = eTrackMobileSharedPreferences.getCoDriverID();
	private String desigDriverID = eTrackMobileSharedPreferences.getDesigDriverID();
	/**
	 * Set on the background thread of getDriverDailyLog to today's date in the driver's time zone.
	 * updateDriverDailyLog later sends and stores the comments under that same day.
	 */
	private String drivingDay = "";
	/**
	 * Holds the comments loaded for drivingDay. getDriverDailyLog then appends one "Start/End
	 * <type> at <time>" line to it before updateDriverDailyLog sends the whole text.
	 */
	private String driverComments = "";
	/**
	 * Captured from the location field at save time and sent as the location parameter of the duty
	 * log URL.
	 */
	private String statusLocation = "";
	/**
	 * Empty on every ordinary status change. switchDesignatedDriver fills it only when the current
	 * designated driver is driving. The duty log is then posted under this ID instead of driverID,
	 * and the cached status and local status-change log are left alone.
	 */
	private String previousDesignatedDriverID = "";
	/**
	 * Captured from the note field. saveDriverStatusAndNote rejects any note of 1 to 3 characters
	 * before it is sent.
	 */
	private String statusNote = "";
	/**
	 * Raw text of the odometer field. It is validated and written to ATSControl only for a "Manual
	 * Log" ECM connection.
	 */
	private String statusCurrentODO = "";
	/**
	 * Status code sent to the server and mapped to a cached status name on success. It holds
	 * "DesDriv" while a designated-driver switch is running.
	 */
	private String statusNumber = "";
	/**
	 * Chooses the daily log comment written by getDriverDailyLog. Codes 5, 7, 9 and 12 write
	 * Start; any other code writes End. Codes 5/6, 7/8 and 9/10 pick Wait On Well, Personal
	 * Conveyance and Yard Move, and every other code picks Rest Break.
	 */
	private int addRestBreakCommentType = 0;
	/**
	 * When true, a successful duty log save continues to the daily log comment tasks instead of
	 * returning straight to the main menu. onResume resets it.
	 */
	private boolean mustAddRestBreakComment = false;
	/**
	 * The main panel and the two sub-panels below share the same screen area; the handlers keep
	 * exactly one of them visible at a time.
	 */
	private LinearLayout layoutMain = null;
	private LinearLayout layoutLogRestBreak = null;
	private LinearLayout layoutVehicleAllowance = null;

	private Button btnOffDuty = null;
	private Button btnSleeperBerth = null;
	private Button btnOnDuty = null;
	private Button btnSwitchDriver = null;
	private Button btnRestBreak = null;
	private Button btnVehicleAllowance = null;
	private Button btnDriving = null;

	private Button btnRestBreakBACK = null;
	private Button btnRestBreakON = null;
	private Button btnRestBreakOFF = null;
	private Button btnWaitOnWellON = null;
	private Button btnWaitOnWellOFF = null;

	private Button btnVehicleAllowanceBACK = null;
	private Button btnPersonalConveyanceON = null;
	private Button btnPersonalConveyanceOFF = null;
	private Button btnYardMoveON = null;
	private Button btnYardMoveOFF = null;

	private Button btnRestBreakDashboard = null;
	private Button btnVehicleAllowanceDashboard = null;

	private Button btnDashboard = null;
	
	private TextView tvChangeStatusLocation = null;
	private EditText etChangeStatusLocation = null;
	private TextView tvChangeStatusNote = null;
	private EditText etChangeStatusNote = null;
	private TextView tvChangeCurrentODO = null;
	private EditText etChangeCurrentODO = null;

	/**
	 * Code of the state picked in the spinner. Empty means no state is chosen. A non-empty code
	 * with an empty location is rejected when saving.
	 */
	private String stateCode = "";
	/**
	 * Kept parallel with stateCodeArrayList, so a spinner position indexes both lists. Index 0 is
	 * always an empty placeholder.
	 */
	private ArrayList<String> stateNameArrayList = new ArrayList<String>();	
	private ArrayList<String> stateCodeArrayList = new ArrayList<String>();
	private ArrayAdapter<String> stateAdapter;
	private Spinner stateSpinner = null;

	private Button btnHomeScreen = null;
	
	/**
	 * Stops the header manager thread that onCreate started, so it does not keep running after the
	 * screen is gone.
	 */
	@Override
	protected void onDestroy() 
	{		
		super.onDestroy();
		if (mySHM != null)
		{		
			mySHM.interrupt();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById call below; otherwise every lookup would
		// return null.
		setContentView(R.layout.activity_change_status);		
		database = ETrackCertifiedApplication.getDatabase();
		layoutMain = (LinearLayout)findViewById(R.id.cs_llBackground2);
		layoutLogRestBreak  = (LinearLayout)findViewById(R.id.cs_llLogRestBreak2);
		layoutVehicleAllowance = (LinearLayout)findViewById(R.id.cs_llVehicleAllowance2);

		// The screen opens on the main status panel with both sub-panels hidden.
		layoutMain.setVisibility(View.VISIBLE);
		layoutLogRestBreak.setVisibility(View.INVISIBLE);
		layoutVehicleAllowance.setVisibility(View.INVISIBLE);

		btnOffDuty = (Button)findViewById(R.id.btnOffDuty);
		btnSleeperBerth = (Button)findViewById(R.id.btnSleeperBerth);
		btnRestBreak = (Button)findViewById(R.id.btnRestBreak);
		btnVehicleAllowance = (Button)findViewById(R.id.btnVehicleAllowance);

		btnRestBreakBACK = (Button)findViewById(R.id.btnRestBreakBACK);
		btnRestBreakON = (Button)findViewById(R.id.btnRestBreakON);
		btnRestBreakOFF = (Button)findViewById(R.id.btnRestBreakOFF);
		btnWaitOnWellON = (Button)findViewById(R.id.btnWaitOnWellON);
		btnWaitOnWellOFF = (Button)findViewById(R.id.btnWaitOnWellOFF);

		btnVehicleAllowanceBACK = (Button)findViewById(R.id.btnVehicleAllowanceBACK);
		btnPersonalConveyanceON = (Button)findViewById(R.id.btnPersonalConveyanceON);
		btnPersonalConveyanceOFF = (Button)findViewById(R.id.btnPersonalConveyanceOFF);
		btnYardMoveON = (Button)findViewById(R.id.btnYardMoveON);
		btnYardMoveOFF = (Button)findViewById(R.id.btnYardMoveOFF);

		btnRestBreakDashboard = (Button)findViewById(R.id.btnRestBreakDashboard);
		btnVehicleAllowanceDashboard = (Button)findViewById(R.id.btnVehicleAllowanceDashboard);

		btnDashboard = (Button)findViewById(R.id.btnDashboard);

		tvChangeStatusLocation = (TextView)findViewById(R.id.tvChangeStatusLocation);
		etChangeStatusLocation = (EditText)findViewById(R.id.etChangeStatusLocation);
		tvChangeStatusNote = (TextView)findViewById(R.id.tvChangeStatusNote);
		etChangeStatusNote = (EditText)findViewById(R.id.etChangeStatusNote);
		tvChangeCurrentODO = (TextView)findViewById(R.id.tvChangeCurrentODO);
		etChangeCurrentODO = (EditText)findViewById(R.id.etChangeCurrentODO);

		stateSpinner = (Spinner)findViewById(R.id.spn_cds_State);
		// Each OFF button shows two lines: the action, then a smaller line naming the status the
		// driver ends up in. Personal Conveyance OFF names Off Duty; the other three name On Duty
		// Not Driving.
		btnRestBreakOFF.setText(Html.fromHtml(getString(R.string.ChangeStatus_Go_OFF_Rest_Break) + "<br/><small><small><small>" + getString(R.string.ChangeStatus_Sets_Status_to_On_Duty_Not_Driving) + "</small><small><small>"));
		btnWaitOnWellOFF.setText(Html.fromHtml(getString(R.string.ChangeStatus_Go_OFF_Wait_On_Well) + "<br/><small><small><small>" + getString(R.string.ChangeStatus_Sets_Status_to_On_Duty_Not_Driving) + "</small><small><small>"));
		btnPersonalConveyanceOFF.setText(Html.fromHtml(getString(R.string.ChangeStatus_Go_OFF_Personal_Conveyance) + "<br/><small><small><small>" + getString(R.string.ChangeStatus_Sets_Status_to_Off_Duty)+ "</small><small><small>"));
		btnYardMoveOFF.setText(Html.fromHtml(getString(R.string.ChangeStatus_Go_OFF_Yard_Move) + "<br/><small><small><small>" + getString(R.string.ChangeStatus_Sets_Status_to_On_Duty_Not_Driving) + "</small><small><small>"));

		btnOnDuty = (Button)findViewById(R.id.btnOnDuty);
		btnSwitchDriver = (Button)findViewById(R.id.btnSwitchDriver);
		btnDriving = (Button)findViewById(R.id.btnDriving);

		tvHeaderWelcome = (TextView)findViewById(R.id.tvHeaderWelcome);		
		tvHeaderCurrentStatus = (TextView)findViewById(R.id.tvHeaderCurrentStatus);
		tvHeaderPageTitle = (TextView)findViewById(R.id.tvHeaderPageTitle);
		tvHeaderDateTime = (TextView)findViewById(R.id.tvHeaderDateTime);
		tvHeaderDriver = (TextView)findViewById(R.id.tvHeaderDriver);
		tvHeaderCoDriver = (TextView)findViewById(R.id.tvHeaderCoDriver);
		tvHeaderFMCSAValue = (TextView)findViewById(R.id.tvFMCSAValue);
		// Drives the header views from its own thread. It is started here and interrupted in
		// onDestroy.
		mySHM = new ScreenHeaderManagerNew(this, tvHeaderWelcome, tvHeaderCurrentStatus, tvHeaderPageTitle, tvHeaderDateTime, tvHeaderDriver, tvHeaderCoDriver, tvHeaderFMCSAValue, 61);
		mySHM.setTimezoneAbbreviation(eTrackMobileSharedPreferences.getDriverTZAbbreviation());
		mySHM.seteTrackMobileSharedPreferences(eTrackMobileSharedPreferences);
		mySHM.start();

		btnOffDuty.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Statuses 5, 7, 9 and 12 are the special statuses (Wait On Well, Personal
				// Conveyance, Yard Move and Rest Break, as cached by saveDriverDutyLog_Mult).
				// While one of them is active, the driver must end it before picking Off Duty.
				if(eTrackMobileSharedPreferences.getCurrentStatusNumber().equals("5") || eTrackMobileSharedPreferences.getCurrentStatusNumber().equals("7") ||
						eTrackMobileSharedPreferences.getCurrentStatusNumber().equals("9") || eTrackMobileSharedPreferences.getCurrentStatusNumber().equals("12"))
				{
					// The OK button has an empty handler, so tapping it only dismisses the dialog
					// and the status stays unchanged.
					AlertDialog myDialog = new AlertDialog.Builder(ChangeStatusActivity.this).create();						
					myDialog.setMessage(getString(R.string.ChangeStatus_Error_Must_go_OFF) + " " + eTrackMobileSharedPreferences.getCurrentStatus() + " " + getString(R.string.ChangeStatus_before_continuing));					
					myDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() 
						{							
							@Override
							public void onClick(DialogInterface dialog, int which) 
							{
								
							}
						});
						myDialog.show();
				}
				else
				{
							// Off Duty is code "1" with no daily log comment.
							saveDriverStatusAndNote("1", 1, false);
				}
			}
		});

		btnSleeperBerth.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Same guard as Off Duty: no Sleeper Berth while a special status is active.
				if(eTrackMobileSharedPreferences.getCurrentStatusNumber().equals("5") || eTrackMobileSharedPreferences.getCurrentStatusNumber().equals("7") ||
						eTrackMobileSharedPreferences.getCurrentStatusNumber().equals("9") || eTrackMobileSharedPreferences.getCurrentStatusNumber().equals("12"))
				{
					AlertDialog myDialog = new AlertDialog.Builder(ChangeStatusActivity.this).create();						
					myDialog.setMessage(getString(R.string.ChangeStatus_Error_Must_go_OFF) + " " + eTrackMobileSharedPreferences.getCurrentStatus() + " " + getString(R.string.ChangeStatus_before_continuing));					
					myDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() 
						{							
							@Override
							public void onClick(DialogInterface dialog, int which) 
							{

							}
						});
						myDialog.show();
				}
				else
				{
							// Sleeper Berth is code "2" with no daily log comment.
							saveDriverStatusAndNote("2", 2, false);
				}
			}
		});

		btnOnDuty.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Same special-status guard for On Duty Not Driving.
				if(eTrackMobileSharedPreferences.getCurrentStatusNumber().equals("5") || eTrackMobileSharedPreferences.getCurrentStatusNumber().equals("7") ||
						eTrackMobileSharedPreferences.getCurrentStatusNumber().equals("9") || eTrackMobileSharedPreferences.getCurrentStatusNumber().equals("12"))
				{
					AlertDialog myDialog = new AlertDialog.Builder(ChangeStatusActivity.this).create();						
					myDialog.setMessage(getString(R.string.ChangeStatus_Error_Must_go_OFF) + " " + eTrackMobileSharedPreferences.getCurrentStatus() + " " + getString(R.string.ChangeStatus_before_continuing));					
					myDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() 
						{							
							@Override
							public void onClick(DialogInterface dialog, int which) 
							{
							
							}
						});
						myDialog.show();
				}
				else
				{
							// On Duty Not Driving is code "4" with no daily log comment.
							saveDriverStatusAndNote("4", 4, false);
				}
			}
		});

		btnRestBreak.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Only swaps panels; nothing is saved until an ON or OFF button on the Rest Break
				// panel is tapped.
				layoutMain.setVisibility(View.INVISIBLE);
				layoutLogRestBreak.setVisibility(View.VISIBLE);
			}
		});

		btnVehicleAllowance.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Opens the Personal Conveyance / Yard Move panel in place of the main panel.
				layoutMain.setVisibility(View.INVISIBLE);
				layoutVehicleAllowance.setVisibility(View.VISIBLE);
			}
		});

		btnSwitchDriver.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Makes this driver the designated driver; see switchDesignatedDriver.
				switchDesignatedDriver();
			}
		});

		btnRestBreakBACK.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Returns from the Rest Break panel to the main panel without saving anything.
				layoutMain.setVisibility(View.VISIBLE);
				layoutLogRestBreak.setVisibility(View.INVISIBLE);
			}
		});

		btnRestBreakON.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// The list includes 12, so a rest break cannot be started while one is already
				// running.
				if(eTrackMobileSharedPreferences.getCurrentStatusNumber().equals("5") || eTrackMobileSharedPreferences.getCurrentStatusNumber().equals("7") ||
						eTrackMobileSharedPreferences.getCurrentStatusNumber().equals("9") || eTrackMobileSharedPreferences.getCurrentStatusNumber().equals("12"))
				{
					AlertDialog myDialog = new AlertDialog.Builder(ChangeStatusActivity.this).create();						
					myDialog.setMessage(getString(R.string.ChangeStatus_Error_Must_go_OFF) + " " + eTrackMobileSharedPreferences.getCurrentStatus() + " " + getString(R.string.ChangeStatus_before_continuing));					
					myDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() 
						{							
							@Override
							public void onClick(DialogInterface dialog, int which) 
							{
							
							}
						});
						myDialog.show();
				}
				else
				{
							// Code "12" starts a rest break and asks for a "Start Rest Break" line
							// in the daily log.
							saveDriverStatusAndNote("12", 12, true);
				}
			}
		});

		btnRestBreakOFF.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Going off a rest break is refused while a different special status (5, 7 or 9)
				// is active.
				if(eTrackMobileSharedPreferences.getCurrentStatusNumber().equals("5") || eTrackMobileSharedPreferences.getCurrentStatusNumber().equals("7") ||
						eTrackMobileSharedPreferences.getCurrentStatusNumber().equals("9"))
				{
					AlertDialog myDialog = new AlertDialog.Builder(ChangeStatusActivity.this).create();						
					myDialog.setMessage(getString(R.string.ChangeStatus_Error_Must_go_OFF) + " " + eTrackMobileSharedPreferences.getCurrentStatus() + " " + getString(R.string.ChangeStatus_before_continuing));					
					myDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() 
						{							
							@Override
							public void onClick(DialogInterface dialog, int which) 
							{
							
							}
						});
						myDialog.show();
				}
				else if(eTrackMobileSharedPreferences.getCurrentStatusNumber().equals("12"))
				{
							// Code "13" ends the rest break. The save tasks cache it as On Duty
							// Not Driving, and the comment type 13 produces an "End Rest Break"
							// line.
							saveDriverStatusAndNote("13", 13, true);
				}
				else
				{
					// Reached when no special status is active at all, so there is no rest break
					// to end.
					AlertDialog myDialog = new AlertDialog.Builder(ChangeStatusActivity.this).create();						
					myDialog.setMessage(getString(R.string.ChangeStatus_Error_Can_not_go_off) + " " + getString(R.string.GLOBAL_Rest_Break));					
					myDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() 
						{							
							@Override
							public void onClick(DialogInterface dialog, int which) 
							{
							
							}
						});
						myDialog.show();
				}
			}
		});

		btnWaitOnWellON.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Wait On Well ON uses the same four-status guard, which includes 5 and so blocks
				// a second start.
				if(eTrackMobileSharedPreferences.getCurrentStatusNumber().equals("5") || eTrackMobileSharedPreferences.getCurrentStatusNumber().equals("7") ||
						eTrackMobileSharedPreferences.getCurrentStatusNumber().equals("9") || eTrackMobileSharedPreferences.getCurrentStatusNumber().equals("12"))
				{
					AlertDialog myDialog = new AlertDialog.Builder(ChangeStatusActivity.this).create();						
					myDialog.setMessage(getString(R.string.ChangeStatus_Error_Must_go_OFF) + " " + eTrackMobileSharedPreferences.getCurrentStatus() + " " + getString(R.string.ChangeStatus_before_continuing));					
					myDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() 
						{							
							@Override
							public void onClick(DialogInterface dialog, int which) 
							{
							
							}
						});
						myDialog.show();
				}
				else
				{
							// Code "5" starts Wait On Well, with a "Start Wait On Well" daily log
							// line.
							saveDriverStatusAndNote("5", 5, true);
				}
			}
		});

		btnWaitOnWellOFF.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Guards against the other special statuses only. Status 5 falls through to the
				// next branch, which ends it.
				if(eTrackMobileSharedPreferences.getCurrentStatusNumber().equals("7") || eTrackMobileSharedPreferences.getCurrentStatusNumber().equals("9") ||
						eTrackMobileSharedPreferences.getCurrentStatusNumber().equals("12"))
				{
					AlertDialog myDialog = new AlertDialog.Builder(ChangeStatusActivity.this).create();						
					myDialog.setMessage(getString(R.string.ChangeStatus_Error_Must_go_OFF) + " " + eTrackMobileSharedPreferences.getCurrentStatus() + " " + getString(R.string.ChangeStatus_before_continuing));					
					myDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() 
						{							
							@Override
							public void onClick(DialogInterface dialog, int which) 
							{
							
							}
						});
						myDialog.show();
				}
				else if(eTrackMobileSharedPreferences.getCurrentStatusNumber().equals("5"))
				{
							// Code "6" ends Wait On Well. It is cached as On Duty Not Driving, and
							// the daily log line reads "End Wait On Well".
							saveDriverStatusAndNote("6", 6, true);
				}
				else
				{
					// No special status is active, so there is no Wait On Well to end.
					AlertDialog myDialog = new AlertDialog.Builder(ChangeStatusActivity.this).create();						
					myDialog.setMessage(getString(R.string.ChangeStatus_Error_Can_not_go_off) + " " + getString(R.string.GLOBAL_Wait_On_Well));					
					myDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() 
						{							
							@Override
							public void onClick(DialogInterface dialog, int which) 
							{
							
							}
						});
						myDialog.show();
				}
			}
		});

		btnVehicleAllowanceBACK.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Returns from the Personal Conveyance / Yard Move panel to the main panel without
				// saving.
				layoutMain.setVisibility(View.VISIBLE);
				layoutVehicleAllowance.setVisibility(View.INVISIBLE);
			}
		});

		btnPersonalConveyanceON.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Personal Conveyance ON is blocked while any special status, including Personal
				// Conveyance itself (7), is active.
				if(eTrackMobileSharedPreferences.getCurrentStatusNumber().equals("5") || eTrackMobileSharedPreferences.getCurrentStatusNumber().equals("7") ||
						eTrackMobileSharedPreferences.getCurrentStatusNumber().equals("9") || eTrackMobileSharedPreferences.getCurrentStatusNumber().equals("12"))
				{
					AlertDialog myDialog = new AlertDialog.Builder(ChangeStatusActivity.this).create();						
					myDialog.setMessage(getString(R.string.ChangeStatus_Error_Must_go_OFF) + " " + eTrackMobileSharedPreferences.getCurrentStatus() + " " + getString(R.string.ChangeStatus_before_continuing));					
					myDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() 
						{							
							@Override
							public void onClick(DialogInterface dialog, int which) 
							{
							
							}
						});
						myDialog.show();
				}
				else
				{
							// Code "7" starts Personal Conveyance, with a daily log Start line.
							saveDriverStatusAndNote("7", 7, true);
				}
			}
		});

		btnPersonalConveyanceOFF.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Blocks ending Personal Conveyance while Wait On Well, Yard Move or Rest Break is
				// active. Status 7 passes on to the next branch.
				if(eTrackMobileSharedPreferences.getCurrentStatusNumber().equals("5") || eTrackMobileSharedPreferences.getCurrentStatusNumber().equals("9") ||
						eTrackMobileSharedPreferences.getCurrentStatusNumber().equals("12"))
				{
					AlertDialog myDialog = new AlertDialog.Builder(ChangeStatusActivity.this).create();						
					myDialog.setMessage(getString(R.string.ChangeStatus_Error_Must_go_OFF) + " " + eTrackMobileSharedPreferences.getCurrentStatus() + " " + getString(R.string.ChangeStatus_before_continuing));					
					myDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() 
						{							
							@Override
							public void onClick(DialogInterface dialog, int which) 
							{
							
							}
						});
						myDialog.show();
				}
				else if(eTrackMobileSharedPreferences.getCurrentStatusNumber().equals("7"))
				{
							// Code "8" ends Personal Conveyance. saveDriverDutyLog_Mult caches
							// code 8 as Off Duty, which matches this button's second line.
							saveDriverStatusAndNote("8", 8, true);
				}
				else
				{
					// No special status is active, so there is no Personal Conveyance to end.
					AlertDialog myDialog = new AlertDialog.Builder(ChangeStatusActivity.this).create();						
					myDialog.setMessage(getString(R.string.ChangeStatus_Error_Can_not_go_off) + " " + getString(R.string.GLOBAL_Personal_Conveyance));					
					myDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() 
						{							
							@Override
							public void onClick(DialogInterface dialog, int which) 
							{
							
							}
						});
						myDialog.show();
				}
			}
		});

		btnYardMoveON.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Yard Move ON is blocked while any special status, including Yard Move itself
				// (9), is active.
				if(eTrackMobileSharedPreferences.getCurrentStatusNumber().equals("5") || eTrackMobileSharedPreferences.getCurrentStatusNumber().equals("7") ||
						eTrackMobileSharedPreferences.getCurrentStatusNumber().equals("9") || eTrackMobileSharedPreferences.getCurrentStatusNumber().equals("12"))
				{
					AlertDialog myDialog = new AlertDialog.Builder(ChangeStatusActivity.this).create();						
					myDialog.setMessage(getString(R.string.ChangeStatus_Error_Must_go_OFF) + " " + eTrackMobileSharedPreferences.getCurrentStatus() + " " + getString(R.string.ChangeStatus_before_continuing));					
					myDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() 
						{							
							@Override
							public void onClick(DialogInterface dialog, int which) 
							{
							
							}
						});
						myDialog.show();
				}
				else
				{
							// Code "9" starts Yard Move, with a daily log Start line.
							saveDriverStatusAndNote("9", 9, true);
				}
			}
		});

		btnYardMoveOFF.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Blocks ending Yard Move while another special status is active. Status 9 passes
				// on to the next branch.
				if(eTrackMobileSharedPreferences.getCurrentStatusNumber().equals("5") || eTrackMobileSharedPreferences.getCurrentStatusNumber().equals("7") ||
						eTrackMobileSharedPreferences.getCurrentStatusNumber().equals("12"))
				{
					AlertDialog myDialog = new AlertDialog.Builder(ChangeStatusActivity.this).create();						
					myDialog.setMessage(getString(R.string.ChangeStatus_Error_Must_go_OFF) + " " + eTrackMobileSharedPreferences.getCurrentStatus() + " " + getString(R.string.ChangeStatus_before_continuing));					
					myDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() 
						{							
							@Override
							public void onClick(DialogInterface dialog, int which) 
							{
							
							}
						});
						myDialog.show();
				}
				else if(eTrackMobileSharedPreferences.getCurrentStatusNumber().equals("9"))
				{
							// Code "10" ends Yard Move. It is cached as On Duty Not Driving.
							saveDriverStatusAndNote("10", 10, true);
				}
				else
				{
					// No special status is active, so there is no Yard Move to end.
					AlertDialog myDialog = new AlertDialog.Builder(ChangeStatusActivity.this).create();						
					myDialog.setMessage(getString(R.string.ChangeStatus_Error_Can_not_go_off) + " " + getString(R.string.GLOBAL_Yard_Move));					
					myDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() 
						{							
							@Override
							public void onClick(DialogInterface dialog, int which) 
							{
							
							}
						});
						myDialog.show();
				}
			}
		});

		btnVehicleAllowanceDashboard.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// CLEAR_TOP removes any activities above an existing MainMenuActivity in the task.
				// finish() then closes this screen so Back does not return to it.
				Intent intent = new Intent(ChangeStatusActivity.this, MainMenuActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});

		btnRestBreakDashboard.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent(ChangeStatusActivity.this, MainMenuActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});

		btnDashboard.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent(ChangeStatusActivity.this, MainMenuActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});

		btnDriving.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Driving uses the same special-status guard. The button is visible only for a
				// "Manual Log" ECM connection, as set further down in onCreate.
				if(eTrackMobileSharedPreferences.getCurrentStatusNumber().equals("5") || eTrackMobileSharedPreferences.getCurrentStatusNumber().equals("7") ||
						eTrackMobileSharedPreferences.getCurrentStatusNumber().equals("9") || eTrackMobileSharedPreferences.getCurrentStatusNumber().equals("12"))
				{
					AlertDialog myDialog = new AlertDialog.Builder(ChangeStatusActivity.this).create();						
					myDialog.setMessage(getString(R.string.ChangeStatus_Error_Must_go_OFF) + " " + eTrackMobileSharedPreferences.getCurrentStatus() + " " + getString(R.string.ChangeStatus_before_continuing));					
					myDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() 
						{							
							@Override
							public void onClick(DialogInterface dialog, int which) 
							{
							
							}
						});
						myDialog.show();
				}
				else
				{
							// Driving is code "3" with no daily log comment.
							// saveDriverDutyLog_Mult caches it under the Driving name.
							saveDriverStatusAndNote("3", 3, false);
				}
			}
		});

		// Each feature flag counts as enabled only when it equals exactly 1. Any other value hides
		// that feature's ON and OFF buttons.
		if(eTrackMobileSharedPreferences.getUseWait() == 1)
		{
			btnWaitOnWellON.setVisibility(View.VISIBLE);
			btnWaitOnWellOFF.setVisibility(View.VISIBLE);
		}
		else
		{
			btnWaitOnWellON.setVisibility(View.INVISIBLE);
			btnWaitOnWellOFF.setVisibility(View.INVISIBLE);
		}

		if(eTrackMobileSharedPreferences.getAllowPersonalConveyance() == 1)
		{
			btnPersonalConveyanceON.setVisibility(View.VISIBLE);
			btnPersonalConveyanceOFF.setVisibility(View.VISIBLE);
		}
		else
		{
			btnPersonalConveyanceON.setVisibility(View.INVISIBLE);
			btnPersonalConveyanceOFF.setVisibility(View.INVISIBLE);
		}

		if(eTrackMobileSharedPreferences.getAllowYardMoves() == 1)
		{
			btnYardMoveON.setVisibility(View.VISIBLE);
			btnYardMoveOFF.setVisibility(View.VISIBLE);
			
		}
		else
		{
			btnYardMoveON.setVisibility(View.INVISIBLE);
			btnYardMoveOFF.setVisibility(View.INVISIBLE);
		}
		
		// The Vehicle Allowance entry is hidden only when both Yard Move and Personal Conveyance
		// are disabled. setScreenForPersonalConveyanceYardMoves recomputes this on every resume.
		if (eTrackMobileSharedPreferences.getAllowYardMoves() != 1 && eTrackMobileSharedPreferences.getAllowPersonalConveyance() != 1)
		{
		  btnVehicleAllowance.setVisibility(View.INVISIBLE);
		}
		else
		{
		  btnVehicleAllowance.setVisibility(View.VISIBLE);
		}
		
		
		/**
		 * The Driving button and the current odometer entry are shown only
		 * when the ECM connection is "Manual Log".
		 */
		DirectConnectClientManager myDCCM = ETrackCertifiedApplication.myClientManager;			
		// Reads the first control record to find out how the ECM is connected. onResume and
		// saveDriverStatusAndNote repeat the same check.
		DirectConnectATSControlRecord[] myATSRecord = myDCCM.GetATSControlRecord();		
		
		// Case-insensitive match, so "MANUAL LOG" also selects the manual path, which needs a
		// typed odometer.
		if (myATSRecord[0].getECMConnectionID().equalsIgnoreCase("Manual Log"))
		{
			/** 
			 * show driving button,
			 * show text view and edit text for odometer
			*/
			btnDriving.setVisibility(View.VISIBLE);
			tvChangeCurrentODO.setVisibility(View.VISIBLE);
			etChangeCurrentODO.setVisibility(View.VISIBLE);
		}
		else
		{
			/**
			 * hide the driving button,
			 * hide the text view and editText for odometer
			 */
			btnDriving.setVisibility(View.INVISIBLE);
			// GONE, unlike the INVISIBLE used for the Driving button, removes the odometer row
			// from the layout so the rows below move up.
			tvChangeCurrentODO.setVisibility(View.GONE);
			etChangeCurrentODO.setVisibility(View.GONE);
		}
				
		// Seeds the placeholder at index 0 so the spinner starts blank. The real states arrive
		// later through processGetRS_State.
		stateNameArrayList.add("");
		stateCodeArrayList.add("");
		 stateAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, stateNameArrayList);
		stateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);		
		stateSpinner.setAdapter(stateAdapter);
		
	    stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
			{
				// While only the placeholder is loaded, selection events are ignored and stateCode
				// stays empty. Once states are loaded, choosing position 0 sets stateCode back to
				// "".
				if(stateCodeArrayList.size() > 1) 
				{
					stateCode = stateCodeArrayList.get(position);
					Log.d(TAG, "stateCode " + stateCode);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) 
			{
				
			}
		});
	    
	    // Lets the spinner take focus, so the location field's Next action can move to it.
	    stateSpinner.setFocusable(true);
	    
	    etChangeStatusLocation.setOnEditorActionListener(new TextView.OnEditorActionListener() {
	    	    @Override
	    	    public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
	    	        // The Next key on the location field closes the keyboard and opens the state
	    	        // drop-down, so the driver goes from location straight to state.
	    	        if (actionId == EditorInfo.IME_ACTION_NEXT) {
	    	        	// Move on from the location field to the state spinner
	    	        	hideKeyboard();
	    	        	v.clearFocus();     //Removes cursor from editText
	    	        	stateSpinner.requestFocus();
	    	        	stateSpinner.performClick();
	    	        }
	    	        // Returns true for every editor action, including ones other than Next, so the
	    	        // default handling of those actions is consumed as well.
	    	        return true;
	    	    }
	    	});
	}
	
	/**
	 * Uses the window token of the view that currently has focus. It is called while the location
	 * field still holds focus, before that focus is cleared.
	 */
	private void hideKeyboard() {   
	    InputMethodManager inputMethodManager = (InputMethodManager) 
	    getSystemService(Activity.INPUT_METHOD_SERVICE);
	    inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	/**
	 * Disables the main status buttons and the Rest Break buttons once a save or switch starts, so
	 * another tap cannot start a second task while the first is running.
	 */
	private void turnOffButtons()
	{
		btnOffDuty.setEnabled(false);
		btnSwitchDriver.setEnabled(false);
		btnSleeperBerth.setEnabled(false);
		btnRestBreak.setEnabled(false);										
		btnRestBreakON.setEnabled(false);
		btnRestBreakOFF.setEnabled(false);
		btnOnDuty.setEnabled(false);
		btnDriving.setEnabled(false);
	}
		
	@Override
	public void onResume() 
	{
		super.onResume();

		// Clears any comment request left from an earlier save; each button press sets it again
		// through saveDriverStatusAndNote.
		mustAddRestBreakComment = false;

		// Every resume brings back the main panel and hides the Rest Break panel.
		layoutMain.setVisibility(View.VISIBLE);
		layoutLogRestBreak.setVisibility(View.INVISIBLE);
		myScreenName = getString(R.string.GLOBAL_Change_Duty_Status);
		setHeader(myScreenName);

		// Keeps the soft keyboard closed when the screen appears, even though the odometer field
		// may request focus below.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		// This progress dialog stays open through the refresh chain. It is dismissed by
		// getRS_State, or by the error branch of getDriverStatusDesignatedDriver.
		progressDialog = ETrackCertifiedUtilities.progressDialogShow(ChangeStatusActivity.this, progressDialog, getString(R.string.GLOBAL_PleaseWait));
		setScreenForPersonalConveyanceYardMoves();
		// Refreshes the designated-driver data from the server. On success that task starts
		// getRS_State.
		new getDriverStatusDesignatedDriver().execute();

		// Sets the switch button right away from cached IDs. It shows only when a co-driver exists
		// and this driver is not already designated. The server reply re-evaluates this later.
		if(coDriverID.length() != 0 && !this.driverID.equals(desigDriverID)) 
		{
			btnSwitchDriver.setVisibility(View.VISIBLE);
		}
		else 
		{
			btnSwitchDriver.setVisibility(View.INVISIBLE);
		}
	
		/**
		 * For a "Manual Log" ECM connection, prefill the current odometer entry.
		 */
		DirectConnectClientManager myDCCM = ETrackCertifiedApplication.myClientManager;			
		DirectConnectATSControlRecord[] myATSRecord = myDCCM.GetATSControlRecord();		
		
		// For a manual log the odometer field is prefilled so the driver only has to correct it.
		if (myATSRecord[0].getECMConnectionID().equalsIgnoreCase("Manual Log"))
		{
			/**
			 * Load the last saved odometer value.
			 */
			double atsOdometer = myATSRecord[0].getOdometer();
			// Multiplying by 100 and then dividing by 100 cancel out, so this rounds to the
			// nearest whole number: 12345.6 becomes 12346, and 0.4 becomes 0.
			int roundedOdometer = (int)Math.round(atsOdometer * 100 / 100);						
			String odometerValue;
			// A zero reading shows an empty field, so the driver must type a value;
			// saveDriverStatusAndNote rejects an empty odometer.
			if (roundedOdometer != 0)
			{
				odometerValue = String.valueOf(roundedOdometer);
			}
			else
			{
				odometerValue = "";
			}
			etChangeCurrentODO.setText(odometerValue);
			etChangeCurrentODO.requestFocus();
		}
	}
	
	/**
	 * Shows the Vehicle Allowance button when either Personal Conveyance or Yard Move is allowed,
	 * and hides it otherwise.
	 */
	private void setScreenForPersonalConveyanceYardMoves()
	{
		int indexAOBRD = 0;
		
		String ecmConnectionID = "";		
		int newVisibility = View.INVISIBLE;
		
		// Converts the integer flags stored in preferences into booleans through the SQLiteDBS
		// helper.
		boolean allowPersonalConveyance = SQLiteDBS.ConvertSQLiteBooleanIntegerToBooleanValue(eTrackMobileSharedPreferences.getAllowPersonalConveyance());
		boolean allowYardMove = SQLiteDBS.ConvertSQLiteBooleanIntegerToBooleanValue(eTrackMobileSharedPreferences.getAllowYardMoves());
		
		if (allowPersonalConveyance == true || allowYardMove == true)
		{
			newVisibility = View.VISIBLE;
		}				
		Log.i(TAG, "allowPersonalConveyance: " + allowPersonalConveyance + ", allowYardMove: " + allowYardMove + ", ecmConnectionID: " + ecmConnectionID + ", indexAOBRD: " + indexAOBRD);
		btnVehicleAllowance.setVisibility(newVisibility);
	}
	
	/**
	 * num is the status code sent to the server. pType picks the daily log Start/End line and its
	 * label. addComment decides whether that line is written. Checks run in this order: location
	 * against state, then note length, then (manual log only) odometer. Only after all of them
	 * pass are the buttons disabled and saveDriverDutyLog_Mult started.
	 */
	private void saveDriverStatusAndNote(String num, int pType, boolean addComment)
	{		
		Log.d(TAG, "Begin saveDriverStatusAndNote:");
		// Clears any value left by a driver switch, so this change is logged under driverID and
		// updates the cached status.
		previousDesignatedDriverID = "";
		statusLocation = etChangeStatusLocation.getText().toString();
		statusNote = etChangeStatusNote.getText().toString();
		statusCurrentODO = etChangeCurrentODO.getText().toString();
		int type = pType;
		
		// A state with no location is rejected. A location with no state, or neither one, is
		// accepted.
		if(statusLocation.equals("") && !stateCode.equals("")) 
		{
			AlertDialog myDialog = new AlertDialog.Builder(ChangeStatusActivity.this).create();						
			myDialog.setMessage(getString(R.string.ChangeStatus_Please_enter_a_location));					
			myDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() 
			{						
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
							
				}
			});
			myDialog.show();
		}
		else if(((!statusNote.equals(""))) && (statusNote.length() <= 3))
		{
			AlertDialog myDialog = new AlertDialog.Builder(ChangeStatusActivity.this).create();						
			myDialog.setMessage(getString(R.string.ChangeStatus_Please_enter_a_note));					
			myDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() 
			{						
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
						
				}
			});
			myDialog.show();
		}
		else
		{
		// The odometer is checked only for a "Manual Log" ECM connection; other connections go
		// straight to the else branch below.
		DirectConnectClientManager myDCCM = ETrackCertifiedApplication.myClientManager;
		DirectConnectATSControlRecord[] myATSRecord = myDCCM.GetATSControlRecord();
		if (myATSRecord[0].getECMConnectionID().equalsIgnoreCase("Manual Log"))
		{
			// A blank or whitespace-only odometer stops the save and returns focus to the field.
			if (statusCurrentODO.toString().trim().length() == 0)
			{
				AlertDialog myDialog = new AlertDialog.Builder(ChangeStatusActivity.this).create();						
				myDialog.setMessage(getString(R.string.GLOBAL_Current_Odometer_Entered));					
				myDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() 
				{						
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
					}
				});
				myDialog.show();
				etChangeCurrentODO.requestFocus();
				return;
			}
			else if (statusCurrentODO.equalsIgnoreCase("0") || statusCurrentODO.contains("-"))
			{
				// if currentODO is zero or negative, return			
				AlertDialog myDialog = new AlertDialog.Builder(ChangeStatusActivity.this).create();						
				myDialog.setMessage(getString(R.string.GLOBAL_Current_Odometer_GreaterThanZero));					
				myDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() 
				{						
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
					}
				});
				myDialog.show();
				etChangeCurrentODO.requestFocus();
				return;
			}
			else 
			{
				// At this point, currentODO is a valid value, update with it.			
				AdapterUtilities.getETrackECMLinkApplication();
				myDB = ETrackECMLinkApplicationSurrogate.getDatabase();
				/**begin convert current odo to base odo**/
				UpdateATSControlOdometer(statusCurrentODO, myDB);				
			}
			// Reached only after a valid odometer has been written. The buttons are then locked
			// while the save runs.
			turnOffButtons();			

			progressDialog = ETrackCertifiedUtilities.progressDialogShow(ChangeStatusActivity.this, progressDialog, getString(R.string.ChangeStatus_Changing_Status));
			// These fields must be set before the task starts, because both its background step
			// and onPostExecute read them.
			mustAddRestBreakComment = addComment;
			statusNumber = num;
			addRestBreakCommentType = type;
			Log.d(TAG, "About to saveDriverDutyLog_Mult().execute():");
			new saveDriverDutyLog_Mult().execute();
		}
		else
		{											
			// Non-manual connections skip the odometer entirely but follow the same lock, dialog
			// and save steps.
			turnOffButtons();			

			progressDialog = ETrackCertifiedUtilities.progressDialogShow(ChangeStatusActivity.this, progressDialog, getString(R.string.ChangeStatus_Changing_Status));
			mustAddRestBreakComment = addComment;
			statusNumber = num;
			addRestBreakCommentType = type;
			Log.d(TAG, "About to saveDriverDutyLog_Mult().execute():");
			new saveDriverDutyLog_Mult().execute();
		}			
		}
	}
	
	/**
	 * Writes the typed reading, exactly as typed, into both BaseOdometerReading and Odometer of
	 * the ATSControl row whose ATS column equals 'ATS'. SqlString wraps each value between the
	 * given prefix and suffix.
	 */
	private void UpdateATSControlOdometer(String BaseOdometerReading, SQLiteDatabase dataBase)
	{
		String sql = "UPDATE ATSControl SET"
				+ " " + "BaseOdometerReading" + SQLiteDBS.SqlString(" = ", BaseOdometerReading, " ")										
				+ " " + ", Odometer" + SQLiteDBS.SqlString(" = ", String.valueOf(BaseOdometerReading), " ")										
				+ " " + "WHERE ATS = 'ATS'";
		// execSQL runs the statement directly, and any SQLite error is thrown to the caller.
		dataBase.execSQL(sql);				
		Log.i(TAG, "UpdateATSControl: BaseOdometerReading = " + BaseOdometerReading);
	}
			

	/**
	 * Makes the logged-in driver the designated driver. If the previous designated driver was
	 * driving, the server is also told to put that driver On Duty Not Driving.
	 */
	private void switchDesignatedDriver()
	{
		previousDesignatedDriverID = "";
		
		DirectConnectClientManager myDCCM = ETrackCertifiedApplication.myClientManager;
		DirectConnectATSControlRecord[] aTSControlRecord = myDCCM.GetATSControlRecord();		
		
		// Without a control record, previousDesignatedDriverID stays empty and only the switch
		// itself is sent.
		if (aTSControlRecord.length > 0)
		{
			String driver1ID = aTSControlRecord[0].getDriverID();
			String driver2ID = aTSControlRecord[0].getCoDriverID();
			String currentDesignatedDriverID = aTSControlRecord[0].getDesignatedDriverID();
			int currentDesignatedDriverStatus = aTSControlRecord[0].getDutyStatusNumber();
			// Remembers the old designated driver only when both drivers and a designated driver
			// are set and the duty status is 3 (Driving).
			// updateDriverStatusDesignatedDriverID_Mult then logs that driver with status 4.
			if (!driver1ID.equals("") && !driver2ID.equals("") && !currentDesignatedDriverID.equals("") && currentDesignatedDriverStatus == 3)
			{
				previousDesignatedDriverID = currentDesignatedDriverID;
			}
		}
		
		// The buttons are locked for the switch the same way as for a status save.
		turnOffButtons();			
		
		progressDialog = ETrackCertifiedUtilities.progressDialogShow(ChangeStatusActivity.this, progressDialog, getString(R.string.ChangeStatus_Changing_Status));
		// This literal equals the DESIGNATEDDRIVER constant. onPostExecute of the switch task
		// checks it before storing the new designated driver.
		statusNumber = "DesDriv";
		// On success this task may chain saveDriverDutyLog for the previous designated driver.
		new updateDriverStatusDesignatedDriverID_Mult().execute();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.change_status, menu);
		return true;
	}
	
	/**
	 * Rebuilds both state lists from the local GetRS_State table for the current user, keeping the
	 * empty placeholder at index 0 so positions stay aligned. Any exception is only logged, and
	 * the lists keep the placeholder plus any rows read before the failure.
	 */
	public void processGetRS_State()
	{
		Log.d(TAG, "processGetRS_State: ");
		stateNameArrayList.clear();
		stateCodeArrayList.clear();
		stateNameArrayList.add("");
		stateCodeArrayList.add("");
		
		try
		{
			Cursor results =
				database.rawQuery("SELECT * FROM GetRS_State" +
						" WHERE UserID = ? ", new String[]{eTrackMobileSharedPreferences.getCurrentUserID()});
			
			// One row per state; each row adds a name and its code at the same index.
			while (results.moveToNext())
			{
				// Names and codes are trimmed before use, so padded database values still match.
				String myStateName = results.getString(results.getColumnIndex("StateName")).trim();
				String myStateCode = results.getString(results.getColumnIndex("StateCode")).trim();
				stateNameArrayList.add(myStateName);
				stateCodeArrayList.add(myStateCode);
			}
			results.close();
			
			// Tells the spinner its backing list changed. Without this the spinner would keep
			// showing only the placeholder.
			stateAdapter.notifyDataSetChanged();
		}
		catch (Exception e)
		{
			Log.d(TAG, "Exception In processGetRS_State: " + e.toString());
			String exceptionMessage = "Problem in processGetRS_State: " + e.toString();
		}
	}
	
	/**
	 * Asks the service for the state list of the driver's country code. onPostExecute then fills
	 * the spinner from the local table.
	 */
	class getRS_State extends AsyncTask<String, Void, ArrayList<String>>
	{
		@Override
		protected ArrayList<String> doInBackground(String... invalidParam)
		{
			String endPoint = "GetRS_State";			
			String countryCode = eTrackMobileSharedPreferences.getCountryCode();
			ArrayList<String> parameterArrayList = new ArrayList<String>();
			parameterArrayList.add(endPoint);
			parameterArrayList.add(ChangeStatusActivity.this.deviceID);
			parameterArrayList.add(ChangeStatusActivity.this.token);
			parameterArrayList.add(ChangeStatusActivity.this.partnerID);
			parameterArrayList.add(ChangeStatusActivity.this.clientID);			
			parameterArrayList.add(ChangeStatusActivity.this.loginName);
			parameterArrayList.add(ChangeStatusActivity.this.driverID);
			parameterArrayList.add(countryCode);
			String url = RestUtilities.BuildRestURL(parameterArrayList);
			
			Log.d(TAG, "In getRS_State: Url: " + url);
			ArrayList<String> resultArrayList = new ArrayList<String>();
			// The result list is read positionally: index 0 holds the status message and index 1
			// the full return.
			resultArrayList = RestUtilities.ExecuteDisconnectedUrl(getBaseContext(), url, endPoint);
							
			return resultArrayList;
		}

		@Override
		protected void onPostExecute(ArrayList<String> pReturn)
		{
			String returnMsg = pReturn.get(0);
			String fullReturn = pReturn.get(1);
			boolean error = true;
			
			// Closes the progress dialog that onResume opened; this task is the last step of the
			// refresh chain.
			progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
			// The locally stored state list is loaded whatever the server returned.
			returnMsg = ".";
			if (".".equals(returnMsg) || ".D".equals(returnMsg))
			{
				error = false;
				// Loads the states from the local table into the spinner lists.
				processGetRS_State();
			}
			
			if (error && !isConnectionDifficulty(returnMsg))
			{
				AlertDialog myDialog = new AlertDialog.Builder(ChangeStatusActivity.this).create();						
				myDialog.setMessage(BaseActivity.translateReturnMessage(getBaseContext(), returnMsg));					
				myDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() 
				{						
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
					}
				});
				myDialog.show();	
			}
		}

	
	}
	
	/**
	 * Refreshes the driver and designated-driver status from the server. This endpoint takes its
	 * parameters in a different order from the others: partner, client and driver first, with
	 * device and token at the end.
	 */
	class getDriverStatusDesignatedDriver extends AsyncTask<String, Void, ArrayList<String>>
	{
		@Override
		protected ArrayList<String> doInBackground(String... invalidParam)
		{
			String endPoint = "GetDriverStatusDesignatedDriver2";			
			ArrayList<String> parameterArrayList = new ArrayList<String>();
			parameterArrayList.add(endPoint);
			parameterArrayList.add(ChangeStatusActivity.this.partnerID);
			parameterArrayList.add(ChangeStatusActivity.this.clientID);
			parameterArrayList.add(ChangeStatusActivity.this.driverID);
			parameterArrayList.add(ChangeStatusActivity.this.loginName);
			parameterArrayList.add(eTrackMobileSharedPreferences.getDeviceID());
			parameterArrayList.add(eTrackMobileSharedPreferences.getToken());			
			String url = RestUtilities.BuildRestURL(parameterArrayList);
			
			Log.d(TAG, "In getDriverStatusDesignatedDriver: Url: " + url);
			ArrayList<String> resultArrayList = new ArrayList<String>();
			resultArrayList = RestUtilities.ExecuteDisconnectedUrl(getBaseContext(), url, endPoint);
							
			return resultArrayList;
		}

		@Override
		protected void onPostExecute(ArrayList<String> pReturn)
		{
			String returnMsg = pReturn.get(0);
			String fullReturn = pReturn.get(1);
			boolean error = true;
					
			// "." and ".D" both count as success for this call.
			if (".".equals(returnMsg) || ".D".equals(returnMsg))
			{
				error = false;
				
				// Re-reads the co-driver and designated-driver IDs from preferences, so the button
				// check below uses whatever values are stored there now, not the values from
				// construction.
				coDriverID = eTrackMobileSharedPreferences.getCoDriverID();
				desigDriverID = eTrackMobileSharedPreferences.getDesigDriverID();							
				
				// Same rule as in onResume: show the switch button only when a co-driver exists
				// and this driver is not the designated one.
				if (coDriverID.length() != 0 && !driverID.equals(desigDriverID)) 
				{
					btnSwitchDriver.setVisibility(View.VISIBLE);
				}
				else 
				{
					btnSwitchDriver.setVisibility(View.INVISIBLE);
				}
			}				
			if (!error)		
			{						
				// Redraws the header with the screen title after a successful refresh.
				setHeader(myScreenName);	

				// Continues the chain with the state list and leaves the progress dialog open for
				// getRS_State to close.
				new getRS_State().execute();
			}
			else
			{
				progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
				// An empty status message is replaced with the generic HTTP error text so the
				// dialog has something to show.
				if (returnMsg.length() == 0)
				{
					returnMsg = getString(R.string.GLOBAL_HTTP_ERROR);
				}
				
				// No dialog is shown when isConnectionDifficulty reports true for the message.
				if (!isConnectionDifficulty(returnMsg))
				{
					AlertDialog myDialog = new AlertDialog.Builder(ChangeStatusActivity.this).create();						
					myDialog.setMessage(BaseActivity.translateReturnMessage(getBaseContext(), returnMsg));					
					myDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() 
					{						
						@Override
						public void onClick(DialogInterface dialog, int which) 
						{
						}
					});
					myDialog.show();	
				}
			}
		}
	}
	
	
	/**
	 * Fetches today's daily log at most once per throttle window. If the last fetch was recent, it
	 * returns a success-shaped list (".", "") without calling the service. onPostExecute does
	 * nothing with the result.
	 */
	class getDriverDailyLog_Footer extends AsyncTask<String, Void, ArrayList<String>>
	{
		@Override
		protected ArrayList<String> doInBackground(String... invalidParam)
		{
			Object resultValue;
			
			// Default result used by the throttled branch: status "." with an empty full return.
			ArrayList<String> resultArrayList = new ArrayList<String>(Arrays.asList(".", ""));
		
				Date dateCurrentTime = ETrackCertifiedUtilities.getCalendarDateTimeNowAsDate(eTrackMobileSharedPreferences.getDriverTimeZoneName());
				String strLastUpdateTime = eTrackMobileSharedPreferences.getLastDDLUpdateTime();
				// An empty last-update time always leads to a fetch.
				if (strLastUpdateTime.length() != 0)
				{
					Date dateLastUpdateTime = ETrackCertifiedUtilities.getCalendarDateTimeAsDate(strLastUpdateTime);
					long msLastUpdate = dateLastUpdateTime.getTime();
					long msCurrentTime = dateCurrentTime.getTime();
					// 360000 ms is 6 minutes. For example, a last update at 10:00:00 and a current
					// time of 10:05:00 give 300000 ms, which is under the limit, so no request is
					// sent.
					if (msCurrentTime - msLastUpdate < 360000L)
					{
						resultValue = resultArrayList;
						return (ArrayList<String>) resultValue;
					}
				}
				// Update the LastDDLUpdateTime value.
				eTrackMobileSharedPreferences.setLastDDLUpdateTime(ETrackCertifiedUtilities.getCalendarDateTimeNowAsString(eTrackMobileSharedPreferences.getDriverTimeZoneName()));
				
				String endPoint = "GetDriverDailyLog";			
				// This local variable shadows the drivingDay field, so the field that
				// updateDriverDailyLog uses is not changed here.
				String drivingDay = ETrackCertifiedUtilities.getCalendarDateNowAsString(eTrackMobileSharedPreferences.getDriverTimeZoneName());	
				ArrayList<String> parameterArrayList = new ArrayList<String>();
				parameterArrayList.add(endPoint);
				parameterArrayList.add(ChangeStatusActivity.this.deviceID);
				parameterArrayList.add(ChangeStatusActivity.this.token);
				parameterArrayList.add(ChangeStatusActivity.this.partnerID);
				parameterArrayList.add(ChangeStatusActivity.this.clientID);
				parameterArrayList.add(ChangeStatusActivity.this.driverID);
				parameterArrayList.add(drivingDay);
				parameterArrayList.add(ChangeStatusActivity.this.loginName);
				String url = RestUtilities.BuildRestURL(parameterArrayList);
			
				Log.d(TAG, "In getDriverDailyLog: Url: " + url);
				ArrayList<String> resultArrayList2 = new ArrayList<String>();
				// The driving day is passed as an extra argument for this endpoint, as it is in
				// getDriverDailyLog.
				resultArrayList2 = RestUtilities.ExecuteDisconnectedUrl(getBaseContext(), url, endPoint, drivingDay);
					
				resultValue = resultArrayList2;
				return (ArrayList<String>) resultValue;
		}

		@Override
		protected void onPostExecute(ArrayList<String> pReturn)
		{
			
		}
		
	}
	
	/**
	 * Sends driverComments for drivingDay to the service, then saves the same text in the local
	 * GetDriverDailyLog table. On completion it returns to the main menu whether or not the call
	 * succeeded, showing an error dialog first when the call failed.
	 */
	class updateDriverDailyLog extends AsyncTask<String, Void, ArrayList<String>>
	{
		@Override
		protected ArrayList<String> doInBackground(String... invalidParam)
		{
			String endPoint = "UpdateDriverDailyLog2";			
			ArrayList<String> parameterArrayList = new ArrayList<String>();
			parameterArrayList.add(endPoint);
			parameterArrayList.add(ChangeStatusActivity.this.deviceID);
			parameterArrayList.add(ChangeStatusActivity.this.token);
			parameterArrayList.add(ChangeStatusActivity.this.partnerID);
			parameterArrayList.add(ChangeStatusActivity.this.clientID);
			parameterArrayList.add(ChangeStatusActivity.this.driverID);
			parameterArrayList.add(ChangeStatusActivity.this.drivingDay);	
			parameterArrayList.add(ChangeStatusActivity.this.driverComments);
			parameterArrayList.add(ChangeStatusActivity.this.loginName);
			// Uses BuildRestURLSparse here, while the other calls in this class use BuildRestURL.
			String url = RestUtilities.BuildRestURLSparse(parameterArrayList);
			
			Log.d(TAG, "In updateDriverDailyLog: Url: " + url);
			ArrayList<String> resultArrayList = new ArrayList<String>();
			resultArrayList = RestUtilities.ExecuteDisconnectedUrl(getBaseContext(), url, endPoint);	
			
			// Save the daily log data.
			try
			{
				Cursor results =
					database.rawQuery("SELECT * FROM GetDriverDailyLog" +
							" WHERE DrivingDay = ?" + " AND UserID = ? ", new String[]{ChangeStatusActivity.this.drivingDay, eTrackMobileSharedPreferences.getCurrentUserID()});
						
				// Update-or-insert keyed by driving day and current user, so each user keeps one
				// local row per day.
				if (results.moveToFirst())
				{
					ContentValues values = new ContentValues();
					values.put("DrivingDay", ChangeStatusActivity.this.drivingDay);	
					values.put("DriverComments", ChangeStatusActivity.this.driverComments);
					
					database.update
					(
						"GetDriverDailyLog",
						values,
						"DrivingDay = ?" + " AND UserID = ? ",
						new String[]{ChangeStatusActivity.this.drivingDay, eTrackMobileSharedPreferences.getCurrentUserID()}
					);
				}
				else
				{
					ContentValues values = new ContentValues();
					values.put("DrivingDay", ChangeStatusActivity.this.drivingDay);
					values.put("DriverComments", ChangeStatusActivity.this.driverComments);
					values.put("UserID", eTrackMobileSharedPreferences.getCurrentUserID());
					database.insert("GetDriverDailyLog", null, values);
				}
				results.close();
			}
			catch (Exception e)
			{
				// A local save failure replaces the server's status message, so onPostExecute
				// treats the whole update as failed even if the server accepted it.
				resultArrayList.set(0, "Error saving Driver Daily Log: " + e.toString());
			}
			return resultArrayList;
		}

		@Override
		protected void onPostExecute(ArrayList<String> pReturn)
		{
			String returnMsg = pReturn.get(0);
			String fullReturn = pReturn.get(1);
			boolean error = true;
			
			// Closes the dialog that stayed open through the comment chain.
			progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
			Log.i(TAG, "updateDriverDailyLog onPostExecute " + returnMsg);
			
			if (".".equals(returnMsg) || ".D".equals(returnMsg))
			{
				error = false;
			}
			
			// On success the main menu is brought forward; unlike the dashboard buttons, this path
			// does not call finish().
			if (!error)
			{
				Intent intent = new Intent(ChangeStatusActivity.this, MainMenuActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
			else
			{
				// An empty message becomes the generic HTTP error text before it is checked and
				// shown.
				if (returnMsg.length() == 0)
				{
					returnMsg = getString(R.string.GLOBAL_HTTP_ERROR);
				}
				
				if (!isConnectionDifficulty(returnMsg))
				{
					AlertDialog myDialog = new AlertDialog.Builder(ChangeStatusActivity.this).create();						
					myDialog.setMessage(BaseActivity.translateReturnMessage(getBaseContext(), returnMsg));					
					// The only button is Continue, and it still opens the main menu, so a failed
					// comment save does not keep the driver on this screen.
					myDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.GLOBAL_Continue), new DialogInterface.OnClickListener() 
					{						
						@Override
						public void onClick(DialogInterface dialog, int which) 
						{
							Intent intent = new Intent(ChangeStatusActivity.this, MainMenuActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
						}
					});
					myDialog.show();	
				}
			}
		}
	}
	
	/**
	 * Loads today's daily log comments so getDriverDailyLog can append one Start/End line to them
	 * and then hand off to updateDriverDailyLog.
	 */
	class getDriverDailyLog extends AsyncTask<String, Void, ArrayList<String>>
	{
		@Override
		protected ArrayList<String> doInBackground(String... invalidParam)
		{
			String endPoint = "GetDriverDailyLog";			
			// Sets the field, not a local, so updateDriverDailyLog writes back to the same day
			// that was read.
			drivingDay = ETrackCertifiedUtilities.getCalendarDateNowAsString(eTrackMobileSharedPreferences.getDriverTimeZoneName());	
			ArrayList<String> parameterArrayList = new ArrayList<String>();
			parameterArrayList.add(endPoint);
			parameterArrayList.add(ChangeStatusActivity.this.deviceID);
			parameterArrayList.add(ChangeStatusActivity.this.token);
			parameterArrayList.add(ChangeStatusActivity.this.partnerID);
			parameterArrayList.add(ChangeStatusActivity.this.clientID);
			parameterArrayList.add(ChangeStatusActivity.this.driverID);
			parameterArrayList.add(drivingDay);
			parameterArrayList.add(ChangeStatusActivity.this.loginName);
			String url = RestUtilities.BuildRestURL(parameterArrayList);
			
			Log.d(TAG, "In getDriverDailyLog: Url: " + url);
			ArrayList<String> resultArrayList = new ArrayList<String>();
			resultArrayList = RestUtilities.ExecuteDisconnectedUrl(getBaseContext(), url, endPoint, drivingDay);
							
			return resultArrayList;
		}

		@Override
		protected void onPostExecute(ArrayList<String> pReturn)
		{
			String returnMsg = pReturn.get(0);
			String fullReturn = pReturn.get(1);
			boolean error = true;
					
			// Only a successful server reply leads to reading the local table.
			if (".".equals(returnMsg) || ".D".equals(returnMsg))
			{
				error = false;
					
				try
				{
					Cursor results =
						database.rawQuery("SELECT * FROM GetDriverDailyLog" +
								" WHERE DrivingDay = ?" + " AND UserID = ? ", new String[]{drivingDay, eTrackMobileSharedPreferences.getCurrentUserID()});
					
					if (results.moveToFirst())
					{
						// When no row exists for the day, driverComments keeps its current value.
						driverComments = results.getString(results.getColumnIndex("DriverComments"));
					}
					results.close();
				}
				catch (Exception e)
				{
					// A cursor error is turned into a failure message and handled by the error
					// branch below.
					error = true;
					returnMsg = "Error reading Driver Daily Log: " + e.toString();
				}
			}
				
			if (!error)		
			{						
				// Existing comments get a CRLF separator, so the new entry starts on its own line;
				// an empty log gets no leading break.
				if (driverComments.length() > 0)
				{
					driverComments = driverComments + "\r\n";
				}
				
				// Codes 1, 5, 7, 9 and 12 write the Start text. Every other code, such as 6, 8, 10
				// or 13, writes the End text.
				if (addRestBreakCommentType == 1 || addRestBreakCommentType == 5 || addRestBreakCommentType == 7 || addRestBreakCommentType == 9 || addRestBreakCommentType == 12)
				{
					driverComments = driverComments + getString(R.string.GLOBAL_Start) + " ";
				}
				else
				{
					driverComments = driverComments + getString(R.string.GLOBAL_End) + " ";
				}
				
				String type;
				// Pairs 5/6, 7/8 and 9/10 pick their feature labels; any other code, including 12
				// and 13, gets the Rest Break label.
				if (addRestBreakCommentType == 5 || addRestBreakCommentType == 6)
				{
					type = getString(R.string.GLOBAL_Wait_On_Well);
				}
				else if (addRestBreakCommentType == 7 || addRestBreakCommentType == 8)
				{
					type = getString(R.string.GLOBAL_Personal_Conveyance);
				}		
				else if (addRestBreakCommentType == 9 || addRestBreakCommentType == 10)
				{
					type = getString(R.string.GLOBAL_Yard_Move);
				}
				else
				{
					type = getString(R.string.GLOBAL_Rest_Break);
				}

				// For example, existing comments "Fuel" with type 12 become "Fuel", CRLF, then the
				// Start text, "Rest Break", the "at" text and the current date and time in the
				// driver's time zone.
				driverComments = driverComments + type + " " + getString(R.string.GLOBAL_at) + " " +
					ETrackCertifiedUtilities.getCalendarDateTimeNowAsDisplayString(eTrackMobileSharedPreferences.getDriverTimeZoneName());
						
				Log.d(TAG, "driverComments: " + driverComments);
				
			
				// Sends and saves the combined comments; that task also closes the progress
				// dialog.
				new updateDriverDailyLog().execute();
			}
			else
			{
				// On failure the progress dialog is closed here because no further task will run.
				progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
				if (returnMsg.length() == 0)
				{
					returnMsg = getString(R.string.GLOBAL_HTTP_ERROR);
				}
			
				if (!isConnectionDifficulty(returnMsg))
				{
					AlertDialog myDialog = new AlertDialog.Builder(ChangeStatusActivity.this).create();						
					myDialog.setMessage(BaseActivity.translateReturnMessage(getBaseContext(), returnMsg));					
					myDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.GLOBAL_Continue), new DialogInterface.OnClickListener() 
					{						
						@Override
						public void onClick(DialogInterface dialog, int which) 
						{
							Intent intent = new Intent(ChangeStatusActivity.this, MainMenuActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
						}
					});
					myDialog.show();	
				}
			}
		}
	}
	
	/**
	 * Posts one duty-status change to the SaveDriverDutyLog9 endpoint. In this class it is started
	 * only after a designated-driver switch. Its status-name mapping caches code 8 as On Duty Not
	 * Driving and has no case for code 3.
	 */
	class saveDriverDutyLog extends AsyncTask<String, Void, ArrayList<String>>
	{
		@Override
		protected ArrayList<String> doInBackground(String... invalidParam)
		{
			// One timestamp in the driver's time zone, in MM/dd/yyyy HH:mm:ss form, is used for
			// both time parameters and for the cached status time.
			String strCurrentDateTime = ETrackCertifiedUtilities.getCalendarDateTimeNowAsString(eTrackMobileSharedPreferences.getDriverTimeZoneName());			
			
			DirectConnectClientManager myDCCM = ETrackCertifiedApplication.myClientManager;
			DirectConnectATSControlRecord[] myATSRecord = myDCCM.GetATSControlRecord();
			
			String manualChangeReason = "";
			String closeTrip = "0";
			String eventTypeCode = "1";
			// Snapshot of the vehicle state from the first control record; these values are sent
			// along with the status.
			String speed = String.valueOf(myATSRecord[0].getSpeed());
			String enginePowerStatus = myATSRecord[0].getEnginePowerStatus();
			String vehicleMotionStatus = myATSRecord[0].getVehicleMotionStatus();
			String elapsedSeconds = "0";
			String diagnostic = myATSRecord[0].getDiagnosticStatus();
			String eCMConnectionID = myATSRecord[0].getECMConnectionID();
			
			String endPoint = "SaveDriverDutyLog9";			
			ArrayList<String> parameterArrayList = new ArrayList<String>();
			parameterArrayList.add(endPoint);
			parameterArrayList.add(loginName);
			parameterArrayList.add(deviceID);
			parameterArrayList.add(token);
			parameterArrayList.add(partnerID);
			parameterArrayList.add(clientID);
			// After a switch from a driving designated driver, the status is logged for that
			// previous driver instead of the logged-in one.
			if (!previousDesignatedDriverID.equals(""))
			{
				parameterArrayList.add(previousDesignatedDriverID);
			}
			else
			{
				parameterArrayList.add(driverID);	
			}
			// The same encoded time is sent in two positions of the URL.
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
			String url = RestUtilities.BuildRestURL(parameterArrayList);
			
			Log.d(TAG, "In saveDriverDutyLog: Url: " + url);
			// The local status-change log and the daily log refresh are updated only when the
			// change is for the logged-in driver.
			if (previousDesignatedDriverID.equals(""))
			{
				RestUtilities.SaveLogDutyStatusChange(statusNumber);
				// The reformat keeps only the date part (MM/dd/yyyy) of the timestamp for the
				// daily log refresh.
				RestUtilities.ForceRefreshOfDDL(ETrackCertifiedUtilities.getDateTimeWithFormats(strCurrentDateTime, "MM/dd/yyyy HH:mm:ss", "MM/dd/yyyy"));
			}
			ArrayList<String> resultArrayList = new ArrayList<String>();
			resultArrayList = RestUtilities.ExecuteDisconnectedUrl(getBaseContext(), url, endPoint);
			// Appends the timestamp in 12-hour M/d/yyyy hh:mm:ss a form as index 2, which
			// onPostExecute stores as the status start time.
			resultArrayList.add(ETrackCertifiedUtilities.getDateTimeWithFormats(strCurrentDateTime, "MM/dd/yyyy HH:mm:ss", "M/d/yyyy hh:mm:ss a"));
							
			return resultArrayList;
		}

		@Override
		protected void onPostExecute(ArrayList<String> pReturn)
		{
			String returnMsg = pReturn.get(0);
			String fullReturn = pReturn.get(1);
			String strCurrentDateTime = pReturn.get(2);
			boolean error = true;
					
			// "." is treated as success without touching the cached status. Only ".D" also updates
			// the cached status name, number and start time.
			if (".".equals(returnMsg))
			{
				error = false;
			}
			else if (".D".equals(returnMsg))
			{
				error = false;
				
				// Changes logged for a previous designated driver leave the logged-in driver's
				// cached status alone.
				if (previousDesignatedDriverID.equals(""))
				{
					if (statusNumber.equals("1"))
					{
						eTrackMobileSharedPreferences.setCurrentStatus(getString(R.string.GLOBAL_Off_Duty));
						eTrackMobileSharedPreferences.setCurrentStatusNumber(statusNumber);			
						eTrackMobileSharedPreferences.setCurrentStatusSinceDateTime(strCurrentDateTime);
					}
					else if (statusNumber.equals("2"))
					{
						eTrackMobileSharedPreferences.setCurrentStatus(getString(R.string.GLOBAL_Sleeper_Berth));
						eTrackMobileSharedPreferences.setCurrentStatusNumber(statusNumber);
						eTrackMobileSharedPreferences.setCurrentStatusSinceDateTime(strCurrentDateTime);

					}
					else if (statusNumber.equals("4") || statusNumber.equals("6") || statusNumber.equals("8") || statusNumber.equals("10") || statusNumber.equals("13"))
					{
						eTrackMobileSharedPreferences.setCurrentStatus(getString(R.string.GLOBAL_On_Duty_Not_Driving));
						eTrackMobileSharedPreferences.setCurrentStatusNumber(statusNumber);
						eTrackMobileSharedPreferences.setCurrentStatusSinceDateTime(strCurrentDateTime);

					}
					else if (statusNumber.equals("5"))
					{
						eTrackMobileSharedPreferences.setCurrentStatus(getString(R.string.GLOBAL_Wait_On_Well));
						eTrackMobileSharedPreferences.setCurrentStatusNumber(statusNumber);
						eTrackMobileSharedPreferences.setCurrentStatusSinceDateTime(strCurrentDateTime);
					}
					else if (statusNumber.equals("7"))
					{
						eTrackMobileSharedPreferences.setCurrentStatus(getString(R.string.GLOBAL_Personal_Conveyance));
						eTrackMobileSharedPreferences.setCurrentStatusNumber(statusNumber);
						eTrackMobileSharedPreferences.setCurrentStatusSinceDateTime(strCurrentDateTime);
					}
					else if (statusNumber.equals("9"))
					{
						eTrackMobileSharedPreferences.setCurrentStatus(getString(R.string.GLOBAL_Yard_Move));
						eTrackMobileSharedPreferences.setCurrentStatusNumber(statusNumber);
						eTrackMobileSharedPreferences.setCurrentStatusSinceDateTime(strCurrentDateTime);
					}
					else if (statusNumber.equals("12"))
					{
						eTrackMobileSharedPreferences.setCurrentStatus(getString(R.string.GLOBAL_Rest_Break));
						eTrackMobileSharedPreferences.setCurrentStatusNumber(statusNumber);
						eTrackMobileSharedPreferences.setCurrentStatusSinceDateTime(strCurrentDateTime);
					}
				}
			}	
			if (!error)		
			{
				// A requested comment continues the chain and keeps the progress dialog open;
				// otherwise the dialog closes and the main menu opens.
				if (mustAddRestBreakComment)
				{
					new getDriverDailyLog().execute();
				}
				else
				{
					progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
					Intent intent = new Intent(ChangeStatusActivity.this, MainMenuActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			}
			else
			{
				progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
				// The error dialog's OK button still leads to the main menu; when
				// isConnectionDifficulty is true, no dialog is shown and the screen stays put.
				if (!isConnectionDifficulty(returnMsg))
				{
					AlertDialog myDialog = new AlertDialog.Builder(ChangeStatusActivity.this).create();						
					myDialog.setMessage(BaseActivity.translateReturnMessage(getBaseContext(), returnMsg));					
					myDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() 
					{						
						@Override
						public void onClick(DialogInterface dialog, int which) 
						{
							Intent intent = new Intent(ChangeStatusActivity.this, MainMenuActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
						}
					});
					myDialog.show();	
				}
			}
		}
	}
	
	
	
	
	/**
	 * Same request and flow as saveDriverDutyLog, sent to SaveDriverDutyLog9_Mult. Every status
	 * button on this screen goes through this task, by way of saveDriverStatusAndNote.
	 */
	class saveDriverDutyLog_Mult extends AsyncTask<String, Void, ArrayList<String>>
	{
		@Override
		protected ArrayList<String> doInBackground(String... invalidParam)
		{
			// The timestamp is taken on the background thread at send time, not when the button
			// was tapped.
			String strCurrentDateTime = ETrackCertifiedUtilities.getCalendarDateTimeNowAsString(eTrackMobileSharedPreferences.getDriverTimeZoneName());			
			
			DirectConnectClientManager myDCCM = ETrackCertifiedApplication.myClientManager;
			DirectConnectATSControlRecord[] myATSRecord = myDCCM.GetATSControlRecord();
			
			String manualChangeReason = "";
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
			// previousDesignatedDriverID is cleared by saveDriverStatusAndNote, so this path posts
			// under driverID.
			if (!previousDesignatedDriverID.equals(""))
			{
				parameterArrayList.add(previousDesignatedDriverID);
			}
			else
			{
				parameterArrayList.add(driverID);	
			}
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
			String url = RestUtilities.BuildRestURL(parameterArrayList);
			
			Log.d(TAG, "In saveDriverDutyLog: Url: " + url);
			if (previousDesignatedDriverID.equals(""))
			{
				// Records the status change locally and forces a daily log refresh for the
				// change's date before the request is sent.
				RestUtilities.SaveLogDutyStatusChange(statusNumber);
				RestUtilities.ForceRefreshOfDDL(ETrackCertifiedUtilities.getDateTimeWithFormats(strCurrentDateTime, "MM/dd/yyyy HH:mm:ss", "MM/dd/yyyy"));
			}
			ArrayList<String> resultArrayList = new ArrayList<String>();
			resultArrayList = RestUtilities.ExecuteDisconnectedUrl(getBaseContext(), url, endPoint);
			// Index 2 of the result carries the 12-hour display timestamp for onPostExecute.
			resultArrayList.add(ETrackCertifiedUtilities.getDateTimeWithFormats(strCurrentDateTime, "MM/dd/yyyy HH:mm:ss", "M/d/yyyy hh:mm:ss a"));
							
			return resultArrayList;
		}

		@Override
		protected void onPostExecute(ArrayList<String> pReturn)
		{
			String returnMsg = pReturn.get(0);
			String fullReturn = pReturn.get(1);
			String strCurrentDateTime = pReturn.get(2);
			boolean error = true;
					
			if (".".equals(returnMsg))
			{
				error = false;
			}
			else if (".D".equals(returnMsg))
			{
				error = false;
				
				if (previousDesignatedDriverID.equals(""))
				{
					// Code 1 (Off Duty) and code 8 (end of Personal Conveyance) are both cached as
					// Off Duty.
					if (statusNumber.equals("1") || statusNumber.equals("8"))
					{
						eTrackMobileSharedPreferences.setCurrentStatus(getString(R.string.GLOBAL_Off_Duty));
						eTrackMobileSharedPreferences.setCurrentStatusNumber(statusNumber);			
						eTrackMobileSharedPreferences.setCurrentStatusSinceDateTime(strCurrentDateTime);
					}
					else if (statusNumber.equals("2"))
					{
						eTrackMobileSharedPreferences.setCurrentStatus(getString(R.string.GLOBAL_Sleeper_Berth));
						eTrackMobileSharedPreferences.setCurrentStatusNumber(statusNumber);
						eTrackMobileSharedPreferences.setCurrentStatusSinceDateTime(strCurrentDateTime);

					}
					else if (statusNumber.equals("3"))
					{
						// Code 3 is cached under the Driving name; only this task has a case for
						// it.
						eTrackMobileSharedPreferences.setCurrentStatus(getString(R.string.GLOBAL_Driving));
						eTrackMobileSharedPreferences.setCurrentStatusNumber(statusNumber);
						eTrackMobileSharedPreferences.setCurrentStatusSinceDateTime(strCurrentDateTime);
					}
					else if (statusNumber.equals("4") || statusNumber.equals("6") || statusNumber.equals("10") || statusNumber.equals("13"))
					{
						eTrackMobileSharedPreferences.setCurrentStatus(getString(R.string.GLOBAL_On_Duty_Not_Driving));
						eTrackMobileSharedPreferences.setCurrentStatusNumber(statusNumber);
						eTrackMobileSharedPreferences.setCurrentStatusSinceDateTime(strCurrentDateTime);

					}
					else if (statusNumber.equals("5"))
					{
						// Codes 5, 7, 9 and 12 cache their special-status names; the status button
						// guards compare against these same numbers.
						eTrackMobileSharedPreferences.setCurrentStatus(getString(R.string.GLOBAL_Wait_On_Well));
						eTrackMobileSharedPreferences.setCurrentStatusNumber(statusNumber);
						eTrackMobileSharedPreferences.setCurrentStatusSinceDateTime(strCurrentDateTime);
					}
					else if (statusNumber.equals("7"))
					{
						eTrackMobileSharedPreferences.setCurrentStatus(getString(R.string.GLOBAL_Personal_Conveyance));
						eTrackMobileSharedPreferences.setCurrentStatusNumber(statusNumber);
						eTrackMobileSharedPreferences.setCurrentStatusSinceDateTime(strCurrentDateTime);
					}
					else if (statusNumber.equals("9"))
					{
						eTrackMobileSharedPreferences.setCurrentStatus(getString(R.string.GLOBAL_Yard_Move));
						eTrackMobileSharedPreferences.setCurrentStatusNumber(statusNumber);
						eTrackMobileSharedPreferences.setCurrentStatusSinceDateTime(strCurrentDateTime);
					}
					else if (statusNumber.equals("12"))
					{
						eTrackMobileSharedPreferences.setCurrentStatus(getString(R.string.GLOBAL_Rest_Break));
						eTrackMobileSharedPreferences.setCurrentStatusNumber(statusNumber);
						eTrackMobileSharedPreferences.setCurrentStatusSinceDateTime(strCurrentDateTime);
					}
				}
			}	
			if (!error)		
			{
				// With a comment requested, the chain continues with getDriverDailyLog and the
				// progress dialog stays open.
				if (mustAddRestBreakComment)
				{
					new getDriverDailyLog().execute();
				}
				else
				{
					progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
					Intent intent = new Intent(ChangeStatusActivity.this, MainMenuActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			}
			else
			{
				// Failure closes the dialog. The buttons disabled by turnOffButtons are not
				// re-enabled here.
				progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
				if (!isConnectionDifficulty(returnMsg))
				{
					AlertDialog myDialog = new AlertDialog.Builder(ChangeStatusActivity.this).create();						
					myDialog.setMessage(BaseActivity.translateReturnMessage(getBaseContext(), returnMsg));					
					myDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() 
					{						
						@Override
						public void onClick(DialogInterface dialog, int which) 
						{
							Intent intent = new Intent(ChangeStatusActivity.this, MainMenuActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
						}
					});
					myDialog.show();	
				}
			}
		}
	}
	
	
	/**
	 * Tells the service that the logged-in driver is now designated. driverID is sent twice, with
	 * coDriverID between them, along with the time and time zone.
	 */
	class updateDriverStatusDesignatedDriverID_Mult extends AsyncTask<String, Void, ArrayList<String>>
	{
		@Override
		protected ArrayList<String> doInBackground(String... invalidParam)
		{
			
			String strCurrentDateTime = ETrackCertifiedUtilities.getCalendarDateTimeNowAsString(eTrackMobileSharedPreferences.getDriverTimeZoneName());
			String endPoint = "UpdateDriverStatusDesignatedDriverID2_Mult";			
			ArrayList<String> parameterArrayList = new ArrayList<String>();
			parameterArrayList.add(endPoint);
			parameterArrayList.add(ChangeStatusActivity.this.loginName);			
			parameterArrayList.add(ChangeStatusActivity.this.deviceID);
			parameterArrayList.add(ChangeStatusActivity.this.token);
			parameterArrayList.add(ChangeStatusActivity.this.partnerID);			
			parameterArrayList.add(ChangeStatusActivity.this.clientID);
			parameterArrayList.add(ChangeStatusActivity.this.driverID);
			parameterArrayList.add(RestUtilities.IPIEncode(strCurrentDateTime));
			parameterArrayList.add(ChangeStatusActivity.this.coDriverID);
			parameterArrayList.add(ChangeStatusActivity.this.driverID);			
			parameterArrayList.add(eTrackMobileSharedPreferences.getDriverTZAbbreviation());
			parameterArrayList.add(Integer.toString(eTrackMobileSharedPreferences.getDriverTimeZoneOffsetHours()));						
			String url = RestUtilities.BuildRestURL(parameterArrayList);
			
			Log.d(TAG, "In UpdateDriverStatusDesignatedDriverID2_Mult: Url: " + url);
			// Logs "DesDriv" as a status change and refreshes today's daily log before sending the
			// request.
			RestUtilities.SaveLogDutyStatusChange(statusNumber);
			RestUtilities.ForceRefreshOfDDL(ETrackCertifiedUtilities.getDateTimeWithFormats(strCurrentDateTime, "MM/dd/yyyy HH:mm:ss", "MM/dd/yyyy"));
			ArrayList<String> resultArrayList = new ArrayList<String>();
			resultArrayList = RestUtilities.ExecuteDisconnectedUrl(getBaseContext(), url, endPoint);
			// Index 2 of the result carries the display timestamp, following the same result
			// layout as the save tasks.
			resultArrayList.add(ETrackCertifiedUtilities.getDateTimeWithFormats(strCurrentDateTime, "MM/dd/yyyy HH:mm:ss", "M/d/yyyy hh:mm:ss a"));
							
			return resultArrayList;
		}

		@Override
		protected void onPostExecute(ArrayList<String> pReturn)
		{
			String returnMsg = pReturn.get(0);
			String fullReturn = pReturn.get(1);
			String strCurrentDateTime = pReturn.get(2);
			boolean error = true;
					
			if (".".equals(returnMsg))
			{
				error = false;
			}
			else if (".D".equals(returnMsg))
			{
				error = false;

				// Only on ".D" is the new designated driver stored: in the header text, in
				// preferences and in the ATS control record.
				if (statusNumber.equals("DesDriv"))
				{
					eTrackMobileSharedPreferences.setHeaderLine3DesignatedDriverText(getString(R.string.ChangeStatus_Designated_Driver) + ": " + eTrackMobileSharedPreferences.getDriverName());
					eTrackMobileSharedPreferences.setDesigDriverID(driverID);
					RestUtilities.updateDesignatedDriverIDInATSControl(driverID);
				}
			}
				
			if (!error)		
			{
				// If the previous designated driver was driving, a second request puts that driver
				// On Duty Not Driving. Because previousDesignatedDriverID is set,
				// saveDriverDutyLog posts under that ID and leaves the cached status alone.
				if (!previousDesignatedDriverID.equals(""))
				{
					// These fields are set before the chained task starts because it reads them:
					// no comment, status "4", comment type 4.
					mustAddRestBreakComment = false;
					statusNumber = "4";
					addRestBreakCommentType = 4;
					new saveDriverDutyLog().execute();
				}
				else
				{
					// With no previous driving driver, the switch is complete and the main menu
					// opens.
					progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
					Intent intent = new Intent(ChangeStatusActivity.this, MainMenuActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			}
			else
			{
				progressDialog = ETrackCertifiedUtilities.progressDialogDismiss(progressDialog);
				if (!isConnectionDifficulty(returnMsg))
				{
					AlertDialog myDialog = new AlertDialog.Builder(ChangeStatusActivity.this).create();						
					myDialog.setMessage(BaseActivity.translateReturnMessage(getBaseContext(), returnMsg));					
					myDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK), new DialogInterface.OnClickListener() 
					{						
						@Override
						public void onClick(DialogInterface dialog, int which) 
						{
							Intent intent = new Intent(ChangeStatusActivity.this, MainMenuActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
						}
					});
					myDialog.show();	
				}
			}
		}
	}

}
