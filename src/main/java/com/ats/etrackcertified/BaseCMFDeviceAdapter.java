/*
 * Connects the app to vehicle data through broadcast intents exchanged with a CMF service, not
 * through a direct device link. Start creates the AdapterDataHandler and a background
 * HandlerThread, registers two receivers on that thread's looper, and posts a task on the same
 * looper that repeats every DELAY milliseconds. Until unitIdCompleted is true the task warns of a
 * missing mobile ID and requests LMU connect status. Once the unit ID is in, it requests LMU
 * parameter index 16 and marks the VIN done. While no VIN has been read and the VIN was not set
 * from a default, each pass first warns and sends two peg actions. The public setters change the
 * flags and connection state that the task and the UI messages depend on.
 */
package com.ats.etrackcertified;

import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.ats.etrackcertified.directconnect.SQLiteDBS;
import com.valdelin.mdt.cmfapi.CmfLmuConfigParam;
import com.valdelin.mdt.cmfapi.CmfPegAction;

public class BaseCMFDeviceAdapter extends BaseDeviceAdapter
{
	private final static String TAG = "BaseCMFDeviceAdapter";
	/**
	 * Modifier and action codes paired in the no-VIN branch: 145 with 1, then 99 with 6.
	 */
	private static final int PEG_MODIFIER_1 = 1;
	private static final int PEG_MODIFIER_6 = 6;
	private static final int PEG_ACTION_145 = 145;
	private static final int PEG_ACTION_99 = 99;
	/**
	 * Parameter ID that requestLmuParameter always sends; only the index varies.
	 */
	private static final int LMU_ACCUMULATORS_ID = 0x0A00;
	/**
	 * Period of the polling task in milliseconds; its first run comes DELAY - 2000 = 1000 ms after
	 * Start.
	 */
	public static final int DELAY = 3000;
	private static final int VIN_NOT_RECEIVED_ERROR_TIME = 60; // The number of seconds to wait to indicate that the VIN has not
																// been read
	private static final int MOBILE_ID_RECEIVED_ERROR_TIME = 60; // The number of seconds to wait to indicate that the Mobile Id has not
	// been read

	private CMFEventReceiver eventMsgReceiver;
	private CMFAppMessageReceiver appMsgReceiver;
	private IntentFilter intentFilter;
	private Handler mainHandler = null;
	private HandlerThread mHandlerThread = null;
	/**
	 * This class declares its own copy alongside the inherited field, so the constructor sets both
	 * and getEcmConnectionID returns the same value.
	 */
	private String ecmConnectionID = "";
	private AdapterDataHandler adapterDataHandler = null;
	private boolean vinCompleted = false;
	private boolean unitIdCompleted = false;
	/**
	 * Reference time for the no-VIN and no-mobile-ID warnings, set by Start or setStartUTC.
	 */
	private String startUTC = "";
	private boolean isConnected = false;
	private String lastConnectedUTC = "";
	private String lastDisconnectedUTC = "";
	private boolean VINSetFromDefault = false;
	/**
	 * Remembers that a no-VIN warning was shown, so a normal message is sent once when the VIN
	 * request goes out.
	 */
	private boolean sentVINNotifyMessage = false;

	private VehicleStatus vehicleStatus;

	public BaseCMFDeviceAdapter(ECMLinkMainActivity pECMLinkMainActivity, SQLiteDatabase pDataBase, String ecmConnectionID)
	{
		dataBase = pDataBase;
		this.ecmlinkMainActivity = pECMLinkMainActivity;
		this.ecmConnectionID = ecmConnectionID;
		super.ecmConnectionID = ecmConnectionID;
        mainHandler = ECMLinkMainActivity.getMainHandler();
		vehicleStatus = new VehicleStatus(ecmlinkMainActivity);

		Log.i(TAG, "BaseCMFDeviceAdapter: results constructor");
	}
	
	public AdapterDataHandler getAdapterDataHandler() 
	{
		return adapterDataHandler;
	}
	
	public String FindDevice()	//No need for this with CMF
	{
		return "";
	}
	
	public void Start()
	{
		try
		{
            startUTC = SQLiteDBS.GetCurrentUTCdatetimeAsString();
			// Created before the receivers, which receive it through getAdapterDataHandler;
			// setUnitIdCompleted also needs it to exist.
			adapterDataHandler = new AdapterDataHandler(this, mainHandler);
            adapterDataHandler.setDataECMConnectionID(this.ecmConnectionID);
			// Gives the receivers and the polling task a looper off the main thread, so their
			// sleeps do not block the UI thread.
			mHandlerThread = new HandlerThread("HandlerThread");
			mHandlerThread.start();
			final Handler h = new Handler(mHandlerThread.getLooper());
			
			Log.d(TAG, "Initialize the LocationService");
			
			LocationServiceInitialize(ecmlinkMainActivity);		//Turns on LocationService
			
			eventMsgReceiver = new CMFEventReceiver(getAdapterDataHandler(), ecmlinkMainActivity, this);
			appMsgReceiver = new CMFAppMessageReceiver(getAdapterDataHandler(), this);
			
			intentFilter = new IntentFilter();
			
			intentFilter.addAction("com.valdelin.mdt.cmf.action.RECEIVED_LMU_PARAM");
			intentFilter.addAction("com.valdelin.mdt.cmf.action.RECEIVED_LMU_CONNECT_STATUS");
			// With handler h, onReceive runs on the HandlerThread, the same thread as the polling
			// task, so the two never run at the same time.
			ecmlinkMainActivity.registerReceiver(eventMsgReceiver, intentFilter, null, h);
			
			IntentFilter filter = new IntentFilter("com.valdelin.mdt.cmf.action.ACTION_RECEIVED_APP_MSG");
			ecmlinkMainActivity.registerReceiver(appMsgReceiver, filter, null, h);
			
			{
				h.postDelayed(new Runnable()
				{
					@Override
					public void run() 
					{
						// Reschedules itself first, so polling continues even when this pass
						// returns early. The sleeps still push the next pass back: a pass with
						// both 6-second sleeps that starts at 1 s delays the run posted for 4 s
						// until about 13 s.
						h.postDelayed(this, DELAY);
						if (!vinCompleted)
						{
							AdapterUtilities.getETrackECMLinkApplication();
							if (!ETrackECMLinkApplicationSurrogate.getETrackMobileSharedPreferences().getVINSetFromDefault())
							{
								AdapterUtilities.ConditionalNotifyNoVinRead(true, mainHandler, 
										ecmlinkMainActivity.getString(R.string.baseCMFDeviceAdapter_NoVin),
										startUTC, VIN_NOT_RECEIVED_ERROR_TIME, ecmlinkMainActivity);
								sentVINNotifyMessage = true;

								// The two 6-second sleeps block the HandlerThread, so broadcasts
								// for the receivers wait until this pass ends.
								sendPegAction(PEG_ACTION_145, PEG_MODIFIER_1);
								try
								{
									Thread.sleep(6000);
									sendPegAction(PEG_ACTION_99, PEG_MODIFIER_6);
									Thread.sleep(6000);
								}
								catch (InterruptedException e)
								{
									e.printStackTrace();
								}
								Log.i(TAG, "results: Peg Action Sent");
								Log.i(TAG, "dataRead results, run: Thread run");
								// Skips the unit-ID and VIN steps for this pass.
								return;
							}
						}

						if (!unitIdCompleted)		//Don't request VIN until UnitId has been delivered
						{
							AdapterUtilities.ConditionalNotifyNoMobileId(true, mainHandler,
									ecmlinkMainActivity.getString(R.string.baseCMFDeviceAdapter_NoMobileID),
									startUTC, MOBILE_ID_RECEIVED_ERROR_TIME, ecmlinkMainActivity);

							try
							{
                                // The extra DELAY sleep holds this pass for another 3 seconds
                                // after the request.
                                requestLmuConnectStatus();
								Thread.sleep(DELAY);
							}
							catch (InterruptedException e)
							{
								e.printStackTrace();
							}
						}
						else
						{
							// vinCompleted is set as soon as the request is sent, without waiting
							// for a reply, so the no-VIN branch stops from the next pass.
							requestLmuParameter((byte) 16);
							vinCompleted = true;
							if (sentVINNotifyMessage)
							{
								AdapterUtilities.NotifyECMLinkNormalMessage(true, mainHandler, ecmlinkMainActivity);
								sentVINNotifyMessage = false;
							}
						}

						Log.i(TAG, "dataRead results, run: Thread run");
					}
				}, DELAY - 2000);
			}

		}//End try
		catch(Exception ex)
		{
			String myErrorMessage = "Unexpected Exception: ";
			if (ex != null)
			{
				myErrorMessage = myErrorMessage + ex.getMessage();
			}
			else
			{
				myErrorMessage = myErrorMessage + " Exception object is null!";
			}
			Log.i(TAG, myErrorMessage);
			ex.printStackTrace();
		}
	}
	
	/**
	 * Wraps the fixed parameter ID and the given index in a CmfLmuConfigParam and broadcasts it as
	 * a request.
	 */
	public void requestLmuParameter(byte index)
	{
		CmfLmuConfigParam txConfigParam = new CmfLmuConfigParam();
		
		int paramID = LMU_ACCUMULATORS_ID;
		byte paramIdx = index;
		
		txConfigParam.setID(paramID);
		txConfigParam.setIndex(paramIdx);
		
		Intent intent = new Intent("com.valdelin.mdt.cmf.action.REQUEST_LMU_PARAM");
		intent.putExtra("com.valdelin.mdt.cmf.extra.DATA_NAME", txConfigParam);
		ecmlinkMainActivity.sendBroadcast(intent);
	}
	
	/**
	 * The casts keep the low 8 bits, so 145 becomes the signed byte -111 (bit pattern 0x91), while
	 * 99 and 6 are unchanged.
	 */
	public void sendPegAction(int action, int modifier)
	{
		byte actionByte = (byte) action;
		byte modifierByte = (byte) modifier;
		
		Log.d(TAG, "CMF API: Sending Peg Action");
		Log.d(TAG, "CMF API:" + (String.format("Action Code: %d", action)));
		Log.d(TAG, "CMF API:" + (String.format("Action Modifier: %d", modifier)));
		
		CmfPegAction pegAction = new CmfPegAction();
		pegAction.setCode(actionByte);
		pegAction.setModifier(modifierByte);

		Intent pegActionIntent = new Intent("com.valdelin.mdt.cmf.action.SEND_PEG_ACTION");
		pegActionIntent.putExtra("com.valdelin.mdt.cmf.extra.DATA_NAME", pegAction);
		ecmlinkMainActivity.sendBroadcast(pegActionIntent);
	}
	
	public void requestLmuConnectStatus()
	{
		// Asks the CMF service for the LMU connect status.
		ecmlinkMainActivity.sendBroadcast(new Intent("com.valdelin.mdt.cmf.action.REQUEST_LMU_CONNECT_STATUS"));
	}
	
	/**
	 * Posts a normal-status message whatever value is passed.
	 */
	public void setVinCompleted(boolean vinCompleted) 
	{
		this.vinCompleted = vinCompleted;
		AdapterUtilities.NotifyECMLinkNormalMessage(true, mainHandler, this.ecmlinkMainActivity);
	}

	/**
	 * Starts the data handler's output timer on every call, so Start must have run first or
	 * adapterDataHandler is still null.
	 */
	public void setUnitIdCompleted(boolean unitIdCompleted) 
	{
		this.unitIdCompleted = unitIdCompleted;
		adapterDataHandler.startOutputTimer();
		AdapterUtilities.NotifyECMLinkNormalMessage(true, mainHandler, this.ecmlinkMainActivity);
	}

	public void setStartUTC(String startUTC) {
		this.startUTC = startUTC;
	}

	public boolean isConnected() {
		return isConnected;
	}

	/**
	 * Going disconnected posts the Disconnected error message, and going connected posts the
	 * normal message.
	 */
	public void setConnected(boolean connected) {
		isConnected = connected;
		if (!isConnected)
		{
			Handler mainHandler = ECMLinkMainActivity.getMainHandler();
			AdapterUtilities.NotifyECMLinkErrorMessage(true, mainHandler,
					ecmlinkMainActivity.getString(R.string.baseCMFDeviceAdapter_Disconnected),
					this.ecmlinkMainActivity);
		}
		else
		{
			Handler mainHandler = ECMLinkMainActivity.getMainHandler();
			AdapterUtilities.NotifyECMLinkNormalMessage(true, mainHandler, this.ecmlinkMainActivity);
		}
	}

	public String getLastConnectedUTC() {
		return lastConnectedUTC;
	}

	public void setLastConnectedUTC(String lastConnectedUTC) {
		this.lastConnectedUTC = lastConnectedUTC;
	}

	public String getLastDisconnectedUTC() {
		return lastDisconnectedUTC;
	}

	public void setLastDisconnectedUTC(String lastDisconnectedUTC) {
		this.lastDisconnectedUTC = lastDisconnectedUTC;
	}

	public VehicleStatus getVehicleStatus() {
		return vehicleStatus;
	}

	public void setVehicleStatus(VehicleStatus vehicleStatus) {
		this.vehicleStatus = vehicleStatus;
	}
}
