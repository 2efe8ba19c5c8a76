package com.ats.etrackcertified;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.hardware.usb.UsbManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.ats.etrackcertified.util.ETrackCertifiedUtilities;
import com.pt.sdk.TrackerService;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ECMLinkMainActivity extends Activity
{
    private boolean runAsService = false;
	public static boolean myInitialized = false;

	public static ECMLinkMainActivity ecmlinkMainActivityInstance		= null;

	public ActivityManager.AppTask appTask;

	private Context myMainContext										= this;
	public  Activity mainActivity										= this;

	private UsbManager myUsbManager;

	private final BroadcastReceiver myUsbReceiver;

	public static Resources resources;

	public Drawable buttonBackgroundDefault;								// default background of the Restart USB button

	public TextView tvHeaderLineRight;
	public TextView tvOdometerLabel;
	public TextView tvErrorMessage;
	public TextView tvTest;
	private TextView tvECMLinkFooter;

	public EditText editText;

	public Button btnConnect;
	public Button btnSetOdometer;
	public Button btnDerivedODOOff;

	Button btnMalfunctionPower;
	Button btnMalfunctionSynchronization;
	Button btnMalfunctionTiming;
	Button btnMalfunctionPosition;
	Button btnMalfunctionDataRecording;
	Button btnMalfunctionDataTransfer;
	Button btnMalfunctionOther;
	Button btnDiagnosticPower;
	Button btnDiagnosticSynchronization;
	Button btnDiagnosticMissingData;
	Button btnDiagnosticDataTransfer;
	Button btnDiagnosticUnidentified;
	Button btnDiagnosticOther;
	private Button btnContinue;
	public Button btnOutOfVehicle;
	private Button btnCheckUpgrade;
	private Button btnSendAppReconnect;
	private Button btnRestartUsbService;
	public Button btnEnter;

	private LinearLayout llDiagnostic;
	private LinearLayout llMalfunction;

	public String firmwareVersion																	= "";

	private SQLiteDatabase myDB;

	private Timer myStayAliveTimer;
	private Timer myPurgeHosDataTimer;

	private class StayAliveTimerTask extends TimerTask
	{
		@Override
		public void run()
		{
			try
			{
				// The check runs every 15 minutes but its body is empty, so the task has no effect
				// right now.
				if (!outOfVehicleSelected && isActivityVisible)
				{
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}

	private class PurgeHosTimerTask extends TimerTask
	{
		@Override
		public void run()
		{
			try
			{
				PurgeOldHOSData();
				PurgeTelematicsHistory();
				PurgeOldRestCallLogData();

				// Cancelling here stops the Timer that ran this task; the task itself still
				// finishes, and the replacement Timer below takes over.
				if (myPurgeHosDataTimer != null)
				{
					myPurgeHosDataTimer.cancel();
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}

			// run the purge again in an hour
			myPurgeHosDataTimer = new Timer();
			myPurgeHosDataTimer.schedule(new PurgeHosTimerTask(), 1000L * 60 * 60);
		}
	}

	public void processClickCheckUpgrade(final String upgradeMessage)
	{
		// Needs a connected device: getDeviceInfo() and its mvi field are read with no null check,
		// so this throws before any dialog when either is missing.
		firmwareVersion = "F/W:" + TrackerService.getInstance().getDeviceInfo().mvi.toString();

		// Okay to install firmware?
		if (upgradeMessage.equalsIgnoreCase("Upgrade is available!"))
		{
			final AlertDialog myDialog = new AlertDialog.Builder(this).create();
			String message = resources.getString(R.string.GLOBAL_Check_Firmware_Upgrade);
			// The FIRMWAREVERSION placeholder in the string resource is replaced with the "F/W:"
			// text built above.
			message = message.replace("FIRMWAREVERSION", firmwareVersion);
			myDialog.setMessage(message);
			myDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.GLOBAL_CANCEL),
			                   new DialogInterface.OnClickListener()
			                   {
				                   @Override
				                   public void onClick(final DialogInterface dialog, final int which)
				                   {
					                   // aborting it
					                   Log.d("ECMLinkMainActivity", "btnCheckUpgrade clicked and user hit 'cancel', bypassing upgrade.");
					                   String restartReason = "btnCheckUpgrade:Cancel";
					                   WriteECM_Restart(restartReason);
				                   }
			                   }
			);

			myDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.GLOBAL_OK),
			                   new DialogInterface.OnClickListener()
			                   {
				                   @Override
				                   public void onClick(final DialogInterface dialog, final int which)
				                   {
					                   Log.d("ECMLinkMainActivity", "btnCheckUpgrade clicked and user hit 'ok', going into upgrade logic.");

					                   final String permission = "android.permission.READ_EXTERNAL_STORAGE";
					                   // checkCallingOrSelfPermission only reports the current
					                   // grant and never asks the user; when it is missing, only
					                   // an error dialog is shown.
					                   final int res = checkCallingOrSelfPermission(permission);
					                   if (res != PackageManager.PERMISSION_GRANTED)
					                   {
						                   Log.d("ECMLinkMainActivity",
							                         "btnCheckUpgrade clicked and storage permission not available to upgrade firmware.");

						                   final AlertDialog myDialog = new AlertDialog.Builder(ECMLinkMainActivity.this).create();
						                   final String message = getString(R.string.GLOBAL_upgrade_Storage_Permission_Error);
						                   myDialog.setMessage(message);
						                   myDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.GLOBAL_OK),
						                                      new DialogInterface.OnClickListener()
						                                      {
							                                      @Override
							                                      public void onClick(final DialogInterface dialog, final int which)
							                                      {
								                                      String restartReason = "btnCheckUpgrade:Ok-PermissionError";
								                                      WriteECM_Restart(restartReason);
							                                      }
						                                      }
						                   );
						                   myDialog.show();
					                   }
					                   else
					                   {
						                   Log.d("ECMLinkMainActivity",
							                         "btnCheckUpgrade clicked and user hit 'ok', starting upgrade's first step.");
						                   String restartReason = "btnCheckUpgrade:Ok-StartUpgrade";
						                   WriteECM_Restart(restartReason);

						                   // Out-of-vehicle mode is switched on before the
						                   // firmware progress screen opens; InitializeEverything
						                   // clears it again on the next start.
						                   AdapterUtilities.SetOutofVehicleStatus(true);

						                   final Intent intent = new Intent(ECMLinkMainActivity.this, PT30FirmwareProgressActivity.class);
						                   startActivity(intent);
					                   }
				                   }
			                   }
			);
			myDialog.show();
		}
		else if (upgradeMessage.equalsIgnoreCase("No updates available."))
		{
			Log.d("ECMLinkMainActivity", "btnCheckUpgrade clicked and firmware version is current.");

			final AlertDialog myDialog = new AlertDialog.Builder(this).create();
			String message = getString(R.string.GLOBAL_upgrade_No_Updates_Available);
			message = message.replace("FIRMWAREVERSION", firmwareVersion);
			myDialog.setMessage(message);
			myDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.GLOBAL_OK),
			                   new DialogInterface.OnClickListener()
			                   {
				                   @Override
				                   public void onClick(final DialogInterface dialog, final int which)
				                   {
					                   String restartReason = "btnCheckUpgrade:Ok-NotAvail";
					                   WriteECM_Restart(restartReason);
				                   }
			                   }
			);
			myDialog.show();
		}
		else
		{
			Log.d("ECMLinkMainActivity", "Error detecting if firmware is current.");

			final AlertDialog myDialog = new AlertDialog.Builder(this).create();
			myDialog.setMessage(upgradeMessage);
			myDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.GLOBAL_OK),
			                   new DialogInterface.OnClickListener()
			                   {
				                   @Override
				                   public void onClick(final DialogInterface dialog, final int which)
				                   {
					                   String restartReason = "btnCheckUpgrade:Ok-ErrorDetectVers";
					                   WriteECM_Restart(restartReason);
				                   }
			                   }
			);
			myDialog.show();
		}
	}

	public void processClickSendAppReconnect(final boolean useDialog)
	{
		if (useDialog)
		{
			final AlertDialog myDialog = new AlertDialog.Builder(this).create();
			final String message = getString(R.string.GLOBAL_reconnect_this_application);
			myDialog.setMessage(message);
			myDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.GLOBAL_CANCEL),
			                   new DialogInterface.OnClickListener()
			                   {
				                   @Override
				                   public void onClick(final DialogInterface dialog, final int which)
				                   {
				                   }
			                   }
			);
			myDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.GLOBAL_OK),
			                   new DialogInterface.OnClickListener()
			                   {
				                   @Override
				                   public void onClick(final DialogInterface dialog, final int which)
				                   {
					                   Log.d("ECMLinkMainActivity", "btnSendAppReconnect clicked and reconnecting app.");
					                   // 3000 is passed on to RestartApp along with a tag that
					                   // names where the restart came from.
					                   AdapterUtilities.RestartApp(myMainContext, ecmlinkMainActivityInstance, 3000, "btnSendAppReconnect");
				                   }
			                   }
			);
			myDialog.show();
		}
		else
		{
			// this click comes from Certified, restart without asking
			Log.d("ECMLinkMainActivity", "btnResetVehicle clicked from Certified and reconnecting app.");
			AdapterUtilities.RestartApp(myMainContext, ecmlinkMainActivityInstance, 3000, "btnResetVehicle");
		}
	}

	public void btnSendAppStop_OnClick(View view)
	{
		final AlertDialog myDialog = new AlertDialog.Builder(this).create();
		final String message = getString(R.string.GLOBAL_stop_this_application);
		myDialog.setMessage(message);
		myDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.GLOBAL_CANCEL),
		                   new DialogInterface.OnClickListener()
		                   {
			                   @Override
			                   public void onClick(final DialogInterface dialog, final int which)
			                   {
			                   }
		                   }
		);
		myDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.GLOBAL_OK),
		                   new DialogInterface.OnClickListener()
		                   {
			                   @Override
			                   public void onClick(final DialogInterface dialog, final int which)
			                   {
				                   Log.d("ECMLinkMainActivity", "btnSendAppStop clicked and stopping app.");
				                   // The reason is written before the process is killed, because
				                   // nothing after killProcess runs.
				                   WriteECM_Restart("btnSendAppStop");
				                   android.os.Process.killProcess(android.os.Process.myPid());
			                   }
		                   }
		);
		myDialog.show();
	}

	public void btnSendCurrentLogCat_OnClick(View view)
	{
		processClickSendCurrentLogCat(true);
	}

	public void processClickSendCurrentLogCat(final boolean useDialog)
	{
		if (useDialog)
		{
			final AlertDialog myDialog = new AlertDialog.Builder(this).create();
			final String message = getString(R.string.GLOBAL_Send_Current_LogCat);
			myDialog.setMessage(message);
			myDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.GLOBAL_CANCEL),
			                   new DialogInterface.OnClickListener()
			                   {
				                   @Override
				                   public void onClick(final DialogInterface dialog, final int which)
				                   {
				                   }
			                   }
			);
			myDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.GLOBAL_OK),
			                   new DialogInterface.OnClickListener()
			                   {
				                   @Override
				                   public void onClick(final DialogInterface dialog, final int which)
				                   {
					                   // The reason is written first, so the log request is
					                   // recorded even if sending the log fails.
					                   WriteECM_Restart("btnSendCurrentLogCat");
					                   LogCatter.handleLogCatRequest(mainActivity);
				                   }
			                   }
			);
			myDialog.show();
		}
		else
		{
			// start sending the LogCat immediately
			Log.d("ECMLinkMainActivity", "Sending LogCat from ATSDevice.SendLogCat flag.");
			WriteECM_Restart("ATSDevice.SendLogCat");
			LogCatter.handleLogCatRequest(mainActivity);
		}
	}

	public void tvHeaderLIneProductName_onClick(final View view)
	{
		final AlertDialog myDialog = new AlertDialog.Builder(this).create();

		final String message = ETrackCertifiedUtilities.BuildAppInfoString(mainActivity, true);

		myDialog.setMessage(message);

		myDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.GLOBAL_OK),
		                   new DialogInterface.OnClickListener()
		                   {
			                   @Override
			                   public void onClick(final DialogInterface dialog, final int which)
			                   {
			                   }
		                   }
		);

		myDialog.show();
	}

	// True while the screen's views have not been looked up yet
	private boolean initializeNullTest()
	{
		if (
				(tvErrorMessage 			== null)
				|| (tvTest 					== null)
				)
		{
			return true;
		}
		else
			return false;
	}

	private void InitializeEverything()
	{
		Log.i("ECMLinkMainActivity", "InitializeEverything entered");
		boolean doInitialize = false;


		// The screen counts as set up once tvErrorMessage and tvTest are found, so a second call
		// does nothing while both are set.
		if (initializeNullTest()) {
			Log.i("ECMLinkMainActivity",
			      "Initializing: (PERFORM_INITIALIZATION_ALWAYS_ON_NULL && initializeNullTest()}");
			doInitialize = true;
		}

		if (doInitialize) {
			Log.i("ECMLinkMainActivity", "Initializing: InitializeEverything");
			// The flag is set before the views are looked up, so it is already true if a later
			// step throws.
			myInitialized = true;

			// framework
			tvErrorMessage = (TextView) findViewById(R.id.tvErrorMessage);

			btnMalfunctionPower = (Button) findViewById(R.id.btnMalfunctionPower);
			btnMalfunctionSynchronization = (Button) findViewById(R.id.btnMalfunctionSynchronization);
			btnMalfunctionTiming = (Button) findViewById(R.id.btnMalfunctionTiming);
			btnMalfunctionPosition = (Button) findViewById(R.id.btnMalfunctionPositioning);
			btnMalfunctionDataRecording = (Button) findViewById(R.id.btnMalfunctionDataRecording);
			btnMalfunctionDataTransfer = (Button) findViewById(R.id.btnMalfunctionDataTransfer);
			btnMalfunctionOther = (Button) findViewById(R.id.btnMalfunctionOther);

			btnDiagnosticPower = (Button) findViewById(R.id.btnDiagnosticPower);
			btnDiagnosticSynchronization = (Button) findViewById(R.id.btnDiagnosticSynchronization);
			btnDiagnosticMissingData = (Button) findViewById(R.id.btnDiagnosticMissingData);
			btnDiagnosticDataTransfer = (Button) findViewById(R.id.btnDiagnosticDataTransfer);
			btnDiagnosticUnidentified = (Button) findViewById(R.id.btnDiagnosticUnidentified);
			btnDiagnosticOther = (Button) findViewById(R.id.btnDiagnosticOther);


			btnContinue = (Button) findViewById(R.id.btnContinue);

			tvHeaderLineRight = (TextView) findViewById(R.id.tvHeaderLineRight);

			btnConnect = (Button) findViewById(R.id.btnConnect);
			tvECMLinkFooter = (TextView) findViewById(R.id.tvECMLinkFooter);

			btnCheckUpgrade = (Button) findViewById(R.id.btnCheckUpgrade);
			btnSendAppReconnect = (Button) findViewById(R.id.btnSendAppReconnect);
			btnRestartUsbService = (Button) findViewById(R.id.btnRestartUsbService);

			llDiagnostic = (LinearLayout) findViewById(R.id.llDiagnostic);
			llMalfunction = (LinearLayout) findViewById(R.id.llMalfunction);

			tvTest = (TextView) findViewById(R.id.tvTest);
			editText = (EditText) findViewById(R.id.evBaseOdometerValue);
			btnEnter = (Button) findViewById(R.id.btnEnter);

			btnDerivedODOOff = (Button) findViewById(R.id.btnDerivedODOOff);
			tvOdometerLabel = (TextView) findViewById(R.id.tvBaseOdometerLabel);
			btnSetOdometer = (Button) findViewById(R.id.btnSetOdometer);
			btnOutOfVehicle = (Button) findViewById(R.id.btnOutOfVehicle);

			// The default background is saved before anything restyles the button, so it can be
			// restored later; the lookups above must have found btnRestartUsbService or this
			// throws.
			buttonBackgroundDefault = btnRestartUsbService.getBackground();

			myUsbManager = (UsbManager) getSystemService(USB_SERVICE);

            // If myDB is null here, writing records will likely fail later on.
			AdapterUtilities.getETrackECMLinkApplication();
            myDB = ETrackECMLinkApplicationSurrogate.getDatabase();

			if (myDB == null)
			{
				Log.e("ECMLinkMainActivity", "ECMLink database reference is null!");
			}

			RetrieveLocation();

			// Sends the install message if it has not been sent yet.
			CheckForInstall();

			// Safeguard against the user getting hung up in 'out of vehicle' mode.
			AdapterUtilities.SetOutofVehicleStatus(false);

			// retrieve the last ELD transaction number
			ATSControlRecord atsControlRecord 		= new ATSControlRecord(  myDB	);
			// Reads into the same record built from myDB; if the read fails, the transaction
			// number is likely 0, which forces the server lookup below.
			atsControlRecord.ReadRecord( myDB );
			int ATSControlNumber 					= atsControlRecord.getLastELDTransNumber();

			AdapterUtilities.getETrackECMLinkApplication();
			boolean runPTService =
					ETrackECMLinkApplicationSurrogate.gLastELDTransNumberIsRequired
					|| ATSControlNumber == 0;
			if (!runPTService)
			{
				if (runAsService)
				{
					StartTheService();
				}
				else
				{
					new readECMConnectionID().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			}
			else
			{
				// the last ELD transaction number has to come from the server first
				new GetLastELDTransFromServer().execute();
			}

			tvTest.setText(R.string.GLOBAL_ECMLinkType_Selection);

			myPurgeHosDataTimer = new Timer();
			// The 1 ms delay runs the first purge almost at once; the Long.MAX_VALUE period means
			// it never repeats on its own, so each run reschedules itself one hour later on a
			// fresh Timer.
			myPurgeHosDataTimer.schedule(new PurgeHosTimerTask(), 1L, Long.MAX_VALUE);

			myStayAliveTimer = new Timer();
			myStayAliveTimer.schedule(new StayAliveTimerTask(), 1000L * 60 * 15, 1000L * 60 * 15);

			final ActivityManager activityManager =
					(ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

			// getAppTasks is only called on API 22 and above; on older releases appTask stays
			// null.
			if (Build.VERSION.SDK_INT >= 22)
			{
				final List<ActivityManager.AppTask> appTasks = activityManager.getAppTasks();

				Log.d("ECMLinkMainActivity", "The number of application tasks is: " + appTasks.size());

				// Index 0 is read without a size check, so this assumes the app has at least one
				// task when it starts; an empty list would throw here.
				appTask = appTasks.get(0); // Getting task id when app starts
			}

			Log.i("ECMLinkMainActivity", "InitializeEverything registering myUsbReceiver");
			final IntentFilter filter = new IntentFilter("com.android.recipes.USB_PERMISSION");
			final boolean registerOkay = addRegisterReceiver(myUsbReceiver, filter);

			Log.i("ECMLinkMainActivity", "InitializeEverything addRegisterReceiver: " +
			      String.valueOf(registerOkay));

			checkLocationSettings();
		}
		Log.i("ECMLinkMainActivity", "InitializeEverything exiting");
	}

	private void checkLocationSettings()
	{
		if (needToLaunchLocationSourceSettings(this))
		{
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			alertDialogBuilder.setTitle(getString(R.string.GLOBAL_LOCATION_MODE_TITLE));

			alertDialogBuilder.setMessage(getString(R.string.GLOBAL_LOCATION_MODE_SETUP))
			                  .setCancelable(false)
					.setPositiveButton(getString(R.string.GLOBAL_CONTINUE),
					                   new DialogInterface.OnClickListener()
					                   {
						                   public void onClick(DialogInterface dialog, int id)
						                   {
							                   // Open location settings
							                   startActivityForResult(
									                   new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS),
									                   0
							                   );
						                   }
					                   }
					);

			// create alert dialog
			AlertDialog alertDialog = alertDialogBuilder.create();

			// show it
			alertDialog.show();
		}
	}

	private void RetrieveLocation()
	{
		String myLatitude = "";
		String myLongitude = "";
		ATSControlRecord myATSControlRecord = null;

		AdapterUtilities.getETrackECMLinkApplication();
		SQLiteDatabase myDB = ETrackECMLinkApplicationSurrogate.getDatabase();

		try
		{
			myATSControlRecord = new ATSControlRecord();

			if (myATSControlRecord.ReadRecord(myDB))
			{
				myLatitude = myATSControlRecord.getLatitude();
				myLongitude = myATSControlRecord.getLongitude();
				Log.d("ECMLinkMainActivity", "Lat/Long from ATSControl = " + myLatitude + ", " + myLongitude);
			}

			// The GPS fallback is used only when both stored values are empty; one stored value is
			// enough to skip it.
			if(   (myLatitude.length() == 0)     &&    (myLongitude.length() == 0)     )
			{
				FetchLastKnownLocation();
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	private void FetchLastKnownLocation()
	{
		// Only when Android GPS use is switched on; otherwise nothing is fetched or written.
		if(ETrackCertifiedApplication.useAndroidGPS)
		{
			LocationManager locationManager 	= null;
			Location fastLocation 				= null;
			String myLatitude 					= "";
			String myLongitude 					= "";

			Log.d("ECMLinkMainActivity", "Lat/Long FetchLastKnownLocation " + myLatitude + ", " + myLongitude);

			if ( (myLatitude.equals("")) && (myLongitude.equals("")) )

			{
				locationManager = (LocationManager)getBaseContext().getSystemService(Context.LOCATION_SERVICE);

				// Attempt to get a last known location from the GPS provider
				fastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

				if( fastLocation != null)
				{
					myLatitude = Double.toString(fastLocation.getLatitude());
					myLongitude = Double.toString(fastLocation.getLongitude());
				}
			}

			Log.d("ECMLinkMainActivity", "Latitude: " + myLatitude);
			Log.d("ECMLinkMainActivity", "Longitude: " + myLongitude);

			// Written when either value is non-empty; both come from the same Location, so in
			// practice they are set together.
			if ( (!myLatitude.equals("")) || (!myLongitude.equals("")) )
			{
				WriteLocation(myLatitude, myLongitude);
			}
		}
	}

	public void WriteLocation( String myLatitude, String myLongitude)
	{
		boolean IsTransaction 						= false;
		try
		{
			// Uses the myDB field, which InitializeEverything sets before RetrieveLocation runs;
			// calling this before that would hit a null reference, which the catch below absorbs.
			myDB.beginTransaction();
			IsTransaction = true;

			// Only the ATSControl row whose ATS column is 'ATS' is updated; if that row is
			// missing, nothing changes and no error is raised.
			String mySQL 								= " UPDATE ATSControl "
					+ "SET Latitude = ?"
					+ " , Longitude = ?"
					+ "  WHERE ATS = 'ATS';";

			myDB.execSQL(mySQL, new Object[] { myLatitude, myLongitude });

			myDB.setTransactionSuccessful();
			myDB.endTransaction();
			IsTransaction 								= false;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		// The flag is still true only when something threw after beginTransaction, so the
		// transaction is ended without being marked successful and the update rolls back.
		if(IsTransaction)
		{
			myDB.endTransaction();
		}
	}

    // Sends the install message once
	private void CheckForInstall()
	{
		AdapterUtilities.getETrackECMLinkApplication();
		SQLiteDatabase myDB = ETrackECMLinkApplicationSurrogate.getDatabase();
		ATSControlRecord myATSControlRecord = null;

		try
		{
			myATSControlRecord = new ATSControlRecord();
			if (myATSControlRecord.ReadRecord(myDB) )
			{
				// A zero flag means the install message has not been sent; a failed read leaves
				// the message unsent.
				if (myATSControlRecord.getInstallMessageSent() == 0) // no message sent yet
				{
					AdapterUtilities.getETrackECMLinkApplication();
					// The version code is added after "INSTALL", so version code 57 gives "INSTALL
					// 57".
					WriteECM_Install("INSTALL " + ETrackECMLinkApplicationSurrogate.versionCode);
				}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

}
