/*
 * Links the ECM link screen to a PT30 tracker and turns each tracker telemetry event into a stored
 * GPS message row. FindDevice checks the Bluetooth state and the saved address. Start brings up
 * the SDK and runs a countdown timer that keeps asking TrackerService to connect until it accepts.
 * When the observer's onSynced fires, the request handlers are installed. Telemetry then moves
 * from the SDK thread through a concurrent queue to processRequestResult on the main thread, which
 * reuses one GPSMessageData and one VehicleStatus for every row.
 */
package com.ats.etrackcertified;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.util.Log;

import com.ats.etrackcertified.directconnect.SQLiteDBS;
import com.pt.sdk.AbstractTrackerStateObserver;
import com.pt.sdk.BaseRequest;
import com.pt.sdk.RequestHandler;
import com.pt.sdk.Sdk;
import com.pt.sdk.TSError;
import com.pt.sdk.TelemetryEvent;
import com.pt.sdk.TrackerAlreadyConnectedException;
import com.pt.sdk.TrackerNotFoundException;
import com.pt.sdk.TrackerService;
import com.pt.sdk.request.SPNEventHandler;
import com.pt.sdk.request.TelemetryEventHandler;
import com.pt.sdk.status.AckSPNEvent;
import com.pt.ws.DeviceInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Adapter for the PT30 tracker (Bluetooth LE, through the PT SDK's TrackerService). The device
 * address is the one stored by selectDevice. The tracker's telemetry events are stored as
 * GPSMessageData rows; the events arrive on the SDK's thread and are written on the main thread
 * (main handler message 2001, processRequestResult).
 */
public class BluetoothAdapterPT30 extends BaseDeviceAdapter
{
	private static final String TAG = "BluetoothAdapterPT30";

	/**
	 * Time allowed for the SDK service to bind and the link to come up, and the retry period, in ms.
	 */
	private static final long CONNECT_TIME_OUT = 30000;
	private static final long CONNECT_TICK = 1000;

	/**
	 * The single adapter for the current screen; getInstance replaces it whenever a different
	 * activity asks.
	 */
	private static BluetoothAdapterPT30 instance = null;

	private Handler mainHandler;
	/**
	 * One message object is reused for every event, so each storeTelemetry call overwrites every
	 * field it writes; only the main thread touches it.
	 */
	private GPSMessageData gpsMessageData;
	/**
	 * Carries the previous speed, RPM, hours, odometer and VIN from one event to the next, so the
	 * power and motion status of a row depend on the event before it.
	 */
	private VehicleStatus vehicleStatus;
	private AdapterGPSMessageDatabaseHandler adapterGPSMessageDatabaseHandler;
	/**
	 * Stays "" until FindDevice reads the saved address; the connect timer and the unit ID of
	 * every row use whatever value is here.
	 */
	private String deviceAddress = "";
	/**
	 * At most one timer is kept; Start cancels the old one before creating a new one.
	 */
	private MyCountDownTimer connectTimer = null;
	/**
	 * The same observer instance is unregistered and registered again in Start, so the pair always
	 * refers to one object.
	 */
	private final TrackerObserver trackerObserver = new TrackerObserver();
	/**
	 * Handoff between the SDK thread, which adds events, and the main thread, which polls them;
	 * the concurrent queue needs no extra lock.
	 */
	private final ConcurrentLinkedQueue<TelemetryEvent> telemetryEvents = new ConcurrentLinkedQueue<TelemetryEvent>();

	/**
	 * One adapter per ECM link screen; a new screen gets a new adapter.
	 */
	public static synchronized BluetoothAdapterPT30 getInstance(ECMLinkMainActivity pECMLinkMainActivity, SQLiteDatabase pDataBase)
	{
		// This is a reference comparison, so a recreated activity gets a fresh adapter with its
		// own queue, timer and connection ID, and the previous adapter is no longer returned from
		// here.
		if (instance == null || instance.ecmlinkMainActivity != pECMLinkMainActivity)
		{
			instance = new BluetoothAdapterPT30(pECMLinkMainActivity, pDataBase);
		}
		return instance;
	}

	/**
	 * Private, so adapters are made only through getInstance.
	 */
	private BluetoothAdapterPT30(ECMLinkMainActivity pECMLinkMainActivity, SQLiteDatabase pDataBase)
	{
		ecmlinkMainActivity = pECMLinkMainActivity;
		dataBase = pDataBase;
		// The connection ID is captured once, so every row this adapter writes carries the ID the
		// screen had when the adapter was built.
		ecmConnectionID = pECMLinkMainActivity.ECMConnectionID;
		mainHandler = ECMLinkMainActivity.getMainHandler();
		gpsMessageData = new GPSMessageData();
		vehicleStatus = new VehicleStatus(ecmlinkMainActivity);
		adapterGPSMessageDatabaseHandler = new AdapterGPSMessageDatabaseHandler(dataBase, this, ecmlinkMainActivity.getBaseContext());
	}

	/**
	 * Checks that Bluetooth is on and a PT30 is selected, and answers through main handler message
	 * 2000: "" (go on with Start) or the error text.
	 */
	public String FindDevice()
	{
		String myReturn = "";
		// The address is re-read on every call, so an address just stored by selectDevice is the
		// one checked and connected to.
		deviceAddress = ETrackCertifiedApplication.getETrackCertifiedSharedPreferences().getPt30DeviceAddress();
		BluetoothAdapter btAdapter = getBluetoothAdapter();
		// The Bluetooth check comes first, so with Bluetooth off the driver sees that error even
		// when no device is selected.
		if (btAdapter == null || !btAdapter.isEnabled())
		{
			myReturn = ecmlinkMainActivity.getString(R.string.BluetoothAdapterPT30_bluetoothOff);
		}
		else if (deviceAddress.equals("") || !BluetoothAdapter.checkBluetoothAddress(deviceAddress))
		{
			myReturn = ecmlinkMainActivity.getString(R.string.BluetoothAdapterPT30_noDevice);
		}
		Log.i(TAG, "FindDevice: " + deviceAddress + " '" + myReturn + "'");
		// The answer is posted even on success, as "", so the screen always hears back once per
		// call.
		mainHandler.sendMessage(mainHandler.obtainMessage(ECMLinkMainActivity.MAIN_HANDLER_PT30_FIND_DEVICES_RETURN, myReturn));
		return myReturn;
	}

	/**
	 * Starts the SDK and its service, then connects (MyCountDownTimer) with the selected PT30.
	 */
	public void Start()
	{
		LocationServiceInitialize(ecmlinkMainActivity);

		Context context = ecmlinkMainActivity.getApplicationContext();
		// The SDK is initialised and given its API key before TrackerService is initialised; all
		// three use the application context rather than the activity.
		Sdk.getInstance().initialize(context);
		Sdk.getInstance().setApiKey(ecmlinkMainActivity.getString(R.string.BluetoothAdapterPT30_apiKey));
		TrackerService.getInstance().initialize(context);

		// Unregistering first keeps repeated Start calls from stacking registrations of the same
		// observer.
		trackerObserver.unregister(context);
		trackerObserver.register(context);

		// Without this cancel, an earlier timer could keep calling connect and later report a
		// not-found error of its own.
		if (connectTimer != null)
		{
			connectTimer.cancel();
		}
		// With 30000 ms and 1000 ms ticks, connect is tried about once a second for up to 30
		// seconds.
		connectTimer = new MyCountDownTimer(CONNECT_TIME_OUT, CONNECT_TICK);
		connectTimer.start();
	}

	/**
	 * Drops the link and starts again (main handler message 2002).
	 */
	public void restart()
	{
		if (TrackerService.getInstance().isConnected())
		{
			TrackerService.getInstance().disconnect();
		}
		mainHandler.sendEmptyMessage(ECMLinkMainActivity.MAIN_HANDLER_PT30_RESTART_DEVICE);
	}

	/**
	 * @return "Upgrade is available!", "No updates available." or the error text
	 */
	public String checkUpgrade()
	{
		try
		{
			// A RuntimeException from the SDK is returned as its localized text, which is null
			// when the exception carries no message.
			return TrackerService.getInstance().isUpgradeAvailable() ? "Upgrade is available!" : "No updates available.";
		}
		catch (RuntimeException ex)
		{
			Log.w(TAG, "checkUpgrade: " + ex.getMessage());
			return ex.getLocalizedMessage();
		}
	}

	/**
	 * Lets the driver pick the PT30 among the paired devices, stores its address and looks for it.
	 */
	public void selectDevice()
	{
		// Addresses and labels are filled in the same loop, so the index the dialog passes to
		// onClick points at the same device in both lists.
		final List<String> addresses = new ArrayList<String>();
		List<String> names = new ArrayList<String>();
		BluetoothAdapter btAdapter = getBluetoothAdapter();
		Set<BluetoothDevice> bonded = btAdapter != null ? btAdapter.getBondedDevices() : null;
		if (bonded != null)
		{
			for (BluetoothDevice d : bonded)
			{
				addresses.add(d.getAddress());
				// The label is "<name> <address>", with an empty name when the device reports
				// none.
				names.add((d.getName() != null ? d.getName() : "") + " " + d.getAddress());
			}
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(ecmlinkMainActivity);
		builder.setTitle(R.string.BluetoothAdapterPT30_selectDevice);
		// With no paired devices, or no Bluetooth adapter, only a message is shown, but the button
		// to pair a new device is still offered.
		if (addresses.isEmpty())
		{
			builder.setMessage(R.string.BluetoothAdapterPT30_looking);
		}
		else
		{
			builder.setItems(names.toArray(new String[names.size()]), new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// The address is stored before FindDevice runs, because FindDevice reads it
					// back from the preferences; any current link is dropped first.
					ETrackCertifiedApplication.getETrackCertifiedSharedPreferences().setPt30DeviceAddress(addresses.get(which));
					if (TrackerService.getInstance().isConnected())
					{
						TrackerService.getInstance().disconnect();
					}
					FindDevice();
				}
			});
		}
		builder.setPositiveButton(R.string.BluetoothAdapterPT30_btnConnectNew, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// Opens the system Bluetooth settings; a device paired there shows up the next
				// time selectDevice builds its list.
				ecmlinkMainActivity.startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
			}
		});
		builder.show();
	}

	/**
	 * Stores the telemetry events received since the last call (main thread).
	 */
	public void processRequestResult()
	{
		TelemetryEvent tm;
		// Polling until the queue is empty also drains events that arrive during the loop, so
		// later 2001 messages may find nothing to do.
		while ((tm = telemetryEvents.poll()) != null)
		{
			storeTelemetry(tm);
		}
	}

	private void storeTelemetry(TelemetryEvent tm)
	{
		// Rows are stamped with the phone's current UTC time, not an event time, and the same
		// value is passed four times to buildGPSState.
		String nowUTC = SQLiteDBS.GetCurrentUTCdatetimeAsString();
		// Device info can be missing, for example before sync; the VIN is then stored as "".
		DeviceInfo deviceInfo = TrackerService.getInstance().getDeviceInfo();

		gpsMessageData.setMessageECMConnectionID(ecmConnectionID);
		// The unit ID is "PT30-" followed by the stored address, or just "PT30-" while the address
		// is "".
		gpsMessageData.setMessageGPSUnitID("PT30-" + deviceAddress);
		gpsMessageData.setMessageGPSUnitTImeUTC(nowUTC);
		gpsMessageData.setMessageVIN(deviceInfo != null && deviceInfo.VIN != null ? deviceInfo.VIN : "");
		gpsMessageData.setMessageVehicleSpeed(tm.mVelocity.doubleValue());
		gpsMessageData.setMessageOdometer(tm.mOdometer.doubleValue());
		gpsMessageData.setMessageEngineHours(tm.mEngineHours.doubleValue());
		gpsMessageData.setMessageEngineRPM(tm.mRpm.doubleValue());

		// The tracker's own fix when it has one, else the phone's.
		if (tm.mGeoloc.isLocked)
		{
			// toPlainString keeps a value such as 0.00001 from being written as 1E-5.
			gpsMessageData.setMessageLatitude(tm.mGeoloc.latitude.toPlainString());
			gpsMessageData.setMessageLongitude(tm.mGeoloc.longitude.toPlainString());
		}
		else
		{
			// Holding latlongLock reads the phone's latitude and longitude as one pair.
			synchronized (latlongLock)
			{
				gpsMessageData.setMessageLatitude(locationLatitude);
				gpsMessageData.setMessageLongitude(locationLongitude);
			}
		}

		// The new speed and RPM are given before the two statuses are read, and the previous-value
		// setters run only afterward, so the next event sees this event's values as the previous
		// ones.
		vehicleStatus.setVehicleSpeed_New(gpsMessageData.getMessageVehicleSpeed());
		vehicleStatus.setEnginePowerStatus_New(gpsMessageData.getMessageEngineRPM());
		gpsMessageData.setMessageEnginePowerStatus(vehicleStatus.getEnginePowerStatus());
		gpsMessageData.setMessageVehicleMotionStatus(vehicleStatus.getVehicleMotionStatus());
		vehicleStatus.setPreviousVehicleSpeed(gpsMessageData.getMessageVehicleSpeed());
		vehicleStatus.setPreviousEngineHours(gpsMessageData.getMessageEngineHours());
		vehicleStatus.setPreviousOdometer(gpsMessageData.getMessageOdometer());
		vehicleStatus.setPreviousEngineRPM(gpsMessageData.getMessageEngineRPM());
		vehicleStatus.setPreviousVIN(gpsMessageData.getMessageVIN());

		// The city field carries "PS:" followed by the tracker's event type.
		gpsMessageData.setMessageGPSCity(AdapterUtilities.buildGPSMessageCity("PS:" + tm.mEvent.toString()));
		gpsMessageData.setMessageGPSState(AdapterUtilities.buildGPSState(gpsMessageData, nowUTC, nowUTC, nowUTC, nowUTC));

		// The row is written from the shared object; nothing of this event is kept after the call.
		adapterGPSMessageDatabaseHandler.UpdateDataFromMessage(gpsMessageData);
		Log.i(TAG, "Telemetry " + tm.mSeq + " written");
	}

	/**
	 * Tracker requests: telemetry events are queued for processRequestResult, SPN data events
	 * are acknowledged. They run on the SDK's message thread.
	 */
	private final RequestHandler telemetryHandler = new RequestHandler()
	{
		@Override
		public void onRecv(@NonNull Context context, @NonNull BaseRequest request)
		{
			try
			{
				// If parsing throws, the event is logged and dropped and no message is posted.
				telemetryEvents.add(new TelemetryEventHandler(request).mTm);
				// One message is posted per event; processRequestResult drains everything queued,
				// so extra messages are harmless.
				mainHandler.sendEmptyMessage(ECMLinkMainActivity.MAIN_HANDLER_PT30_PROCESS_REQUEST_RESULT);
			}
			catch (RuntimeException ex)
			{
				Log.w(TAG, "Bad telemetry event: " + request.toString());
			}
		}
	};

	private final RequestHandler spnHandler = new RequestHandler()
	{
		@Override
		public void onRecv(@NonNull Context context, @NonNull BaseRequest request)
		{
			try
			{
				SPNEventHandler spn = new SPNEventHandler(request);
				Log.i(TAG, "SPN event " + spn.mSen + ": spn=" + spn.mSPNEv.spn + " value=" + spn.mSPNEv.value);
				// Each SPN event is only logged and acknowledged with its own sequence number,
				// from the SDK thread; nothing is stored.
				TrackerService.getInstance().sendStatus(new AckSPNEvent(0, spn.mSen));
			}
			catch (RuntimeException ex)
			{
				Log.w(TAG, "Bad SPN event: " + request.toString());
			}
		}
	};

	private BluetoothAdapter getBluetoothAdapter()
	{
		// Either step can yield null, and every caller treats null as no Bluetooth.
		BluetoothManager bm = (BluetoothManager) ecmlinkMainActivity.getSystemService(Context.BLUETOOTH_SERVICE);
		return bm != null ? bm.getAdapter() : null;
	}

	private void reportError(String error)
	{
		// Errors reuse the FindDevice answer message 2000, always with non-empty text, so the
		// screen handles them the same way.
		mainHandler.sendMessage(mainHandler.obtainMessage(ECMLinkMainActivity.MAIN_HANDLER_PT30_FIND_DEVICES_RETURN, error));
	}

	/**
	 * Connects once the SDK's service is bound; reports the PT30 as not found when the link is not
	 * up in time.
	 */
	public class MyCountDownTimer extends CountDownTimer
	{
		/**
		 * Each new timer starts false, so every Start retries connect from scratch.
		 */
		private boolean connectStarted = false;

		public MyCountDownTimer(long millisInFuture, long countDownInterval)
		{
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished)
		{
			if (connectStarted)
			{
				return;
			}
			try
			{
				// A false result leaves the flag unset, so the next tick tries again.
				connectStarted = TrackerService.getInstance().connect(deviceAddress);
			}
			catch (IllegalStateException ex)
			{
				// service not bound yet
			}
			catch (TrackerAlreadyConnectedException ex)
			{
				// A link that is already up counts as started, so no more attempts are made.
				connectStarted = true;
			}
			catch (TrackerNotFoundException ex)
			{
				// Cancelling stops further ticks and the onFinish call, so not-found is reported
				// once, with the SDK's text.
				cancel();
				reportError(ex.getMessage());
			}
		}

		@Override
		public void onFinish()
		{
			// onSynced cancels the timer, so this runs only when sync was not reached in time; a
			// link that is up but not yet synced gives no error.
			if (!TrackerService.getInstance().isConnected())
			{
				reportError(ecmlinkMainActivity.getString(R.string.BluetoothAdapterPT30_notFound));
			}
		}
	}

	class TrackerObserver extends AbstractTrackerStateObserver
	{
		@Override
		public void onConnected()
		{
			Log.i(TAG, "PT30 connected");
		}

		@Override
		public void onDisconnected()
		{
			Log.i(TAG, "PT30 disconnected");
			// Counterpart of the upgrade-enable message posted in onSynced.
			mainHandler.sendEmptyMessage(ECMLinkMainActivity.MAIN_HANDLER_PT30_UPGRADE_DISABLE);
		}

		@Override
		public void onDiscovered()
		{
		}

		@Override
		public void onError(TSError error)
		{
			// The error is reported as the code, a comma, then the cause.
			reportError(error.mCode + "," + error.mCause);
		}

		@Override
		public void onFwUptodate()
		{
		}

		/**
		 * The tracker is known (device info read): take its requests, offer the upgrade check.
		 */
		@Override
		public void onSynced()
		{
			// Cancelling here keeps onFinish from reporting not-found once the tracker has synced.
			if (connectTimer != null)
			{
				connectTimer.cancel();
			}
			// The handlers are installed only after sync, so requests are taken by this adapter
			// from that point on.
			TrackerService.getInstance().setReqHandler(BaseRequest.Type.EVENT, telemetryHandler);
			TrackerService.getInstance().setReqHandler(BaseRequest.Type.SPN_DATA_EVENT, spnHandler);
			mainHandler.sendEmptyMessage(ECMLinkMainActivity.MAIN_HANDLER_PT30_UPGRADE_ENABLE);
			AdapterUtilities.NotifyECMLinkNormalMessage(true, mainHandler, ecmlinkMainActivity);
		}

		@Override
		public void onFwUpgradeProgress(Integer progress)
		{
		}

		@Override
		public void onFwUpgradeCompleted()
		{
		}

		@Override
		public void onFwUpgradeFailed(TSError ec)
		{
		}
	}

	@Override
	protected void WriteLogCat(String pText)
	{
		Log.i(TAG, pText);
	}
}
